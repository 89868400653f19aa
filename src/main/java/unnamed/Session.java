/*
 * Keeps a session key and token in static fields and sends a request packet carrying two ints;
 * clearStatics nulls both strings, while initStatics, run from the static block, does nothing.
 */
package unnamed;

public final class Session {
    public static String sessionKey;
    public static String sessionToken;

    static {
        Static.regClass(30);
        initStatics();
    }

    public static void sendRequest(int requestId, int param) {
        Packet packet = new Packet(429, 8);
        PacketReader.writeInt(requestId, packet);
        PacketReader.writeInt(param, packet);
        Connection.send(packet);
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        sessionKey = null;
        sessionToken = null;
    }
}
