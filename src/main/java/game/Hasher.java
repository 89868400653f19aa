/*
 * Reversible codec for the user name and password: login, register and the locked tables send
 * encode(text), the remembered password is stored encoded and read back with decode. Each char
 * becomes four hex digits of its UTF-16 code unit; decode turns each group of four back.
 */
package game;

public final class Hasher {

	static {
		Static.regClass(37);
		initStatics();
	}

	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer out = new StringBuffer(text.length() * 4);
		for (int i = 0; i < text.length(); i++) {
			out.append(Integer.toHexString(0x10000 | text.charAt(i)).substring(1));
		}
		return out.toString();
	}

	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer out = new StringBuffer(text.length() / 4);
		for (int i = 0; i + 4 <= text.length(); i += 4) {
			out.append((char) Integer.parseInt(text.substring(i, i + 4), 16));
		}
		return out.toString();
	}

	public static void initStatics() {
	}

	public static void clears() {
	}
}
