/*
 * Turns raw device key codes into logical keys 0 to 20 and tracks how long each logical key has
 * been held. mapKey first folds the codes of platforms 5, 6 and 3 onto one shared set, then maps
 * digits to 0 to 9, directions to 12 to 15, and the other known keys to 10, 11 and 16 to 20;
 * unknown codes give -1. A press with state -2 sets a key's counter to 1, any other state sets it
 * to 0, and tickKeys counts held keys upward.
 */
package unnamed;

public final class KeyMap {
	private static short[] keyStates;
	public static char lastChar;

	static {
		Static.regClass(47);
		KeyMap.initStatics();
	}

	public static int mapKey(int keyCode, short state) {
		// chuyen ve normal key
		int npc = -1;
		// Codes below 32 are not printable, so lastChar is 0 for them; code 65 gives 'A'.
		KeyMap.lastChar = keyCode >= 32 ? (char) keyCode : 0;
		if (Core.display.platform == 5) {
			switch (keyCode) {
			case -23:
				keyCode = -8;
				break;
			case -22:
				keyCode = -7;
				break;
			case -21:
				keyCode = -6;
				break;
			case -20:
				keyCode = -5;
				break;
			case -6:
				keyCode = -2;
				break;
			case -5:
				keyCode = -4;
				break;
			case -2:
				keyCode = -3;
			}
		} else if (Core.display.platform == 6) {
			switch (keyCode) {
			case -62:
				keyCode = -4;
				break;
			case -61:
				keyCode = -3;
				break;
			case -60:
				keyCode = -2;
				break;
			case -59:
				keyCode = -1;
				break;
			case -26:
				keyCode = -5;
				break;
			case -4:
				keyCode = -7;
				break;
			case -1:
				keyCode = -6;
			}
		} else if (Core.display.platform == 3) {
			if (keyCode == 113 || keyCode == 35 || keyCode == 81) {
				keyCode = -6;
			} else if (keyCode == 112 || keyCode == 64 || keyCode == 80) {
				keyCode = -7;
			}
		}
		switch (keyCode) {
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			npc = (keyCode - 48);
			break;
		case 2:
		case -3:
			npc = 14;
			break;
		case 5:
		case -4:
			npc = 15;
			break;
		case 6:
		case -2:
			npc = 13;
			break;
		case 1:
		case -1:
			npc = 12;
			break;
		case 10:
		case 13:
		case -5:
			npc = 18;
			break;
		case -11:
			npc = 17;
			break;
		case 8:
		case -8:
			npc = 16;
			break;
		case -7:
			npc = 20;
			break;
		case -6:
			npc = 19;
			break;
		case 42:
			npc = 11;
			break;
		case 35:
			npc = 10;
		}
		if (npc != -1) {
			// keyCode 53 with state -2 sets keyStates[5] to 1.
			KeyMap.keyStates[npc] = (short) (state == -2 ? 1 : 0);
		}
		return npc;
	}

	/**
	 * Trả về true nếu phím được ấn
	 */
	public static boolean isKeyDown(short key) {
		if (KeyMap.keyStates[key] > 0) {
			return true;
		}

		return false;
	}

	public static void clearKeys() {
		for (int i = 0; i < 21; i++) {
			KeyMap.keyStates[i] = 0;
		}
	}

	public static void tickKeys() {
		for (int i = 0; i < 21; i++) {
			// The counter stops at 32767 so the short never wraps to a negative value.
			if (KeyMap.keyStates[i] > 0 && KeyMap.keyStates[i] < 32767) {
				KeyMap.keyStates[i]++;
			}

		}
	}

	public static void initStatics() {
		KeyMap.keyStates = new short[21];
	}

	public static void clears() {
		KeyMap.lastChar = 0;
		KeyMap.keyStates = null;
	}
}
