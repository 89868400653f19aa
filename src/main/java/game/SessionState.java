package game;

public final class SessionState {
	public static String pendingText;
	public static String pendingHint;
	public static void sendPair(int first, int second) {
		Packet command = new Packet(429, 8);
		PacketReader2.writeInt(first, command);
		PacketReader2.writeInt(second, command);
		NetworkManager.send(command);
	}

	static {
		Static.regClass(30);
		initStatics();
	}
	public static void initStatics() {
	}

	public static void clearStatics() {
		pendingText = null;
		pendingHint = null;
	}

}
