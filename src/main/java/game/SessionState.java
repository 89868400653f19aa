/*
 * Sends packet 429 carrying two ints, and keeps two pending strings that clears resets.
 */
package game;

public final class SessionState {
	public static String pendingText;
	public static String pendingHint;
	/**
	 * first is written before second, which fixes their order in the packet.
	 */
	public static void set(int first, int second) {
		Packet command = new Packet(429, 8);
		PacketReader.writeInt(first, command);
		PacketReader.writeInt(second, command);
		NetworkManager.send(command);
	}

	static {
		Static.regClass(30);
		initStatics();
	}
	public static void initStatics() {
	}

	public static void clears() {
		pendingText = null;
		pendingHint = null;
	}

}
