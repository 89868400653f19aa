/*
 * Static hub for one socket connection. connect starts a background ConnectTask unless a
 * connection exists or is in progress, send only queues packets on a PacketSender, and
 * registerHandler keeps one MessageHandler per packet id. Package-level accessors share the
 * socket, output stream, queue, handler table and retry limit with other classes in the package.
 * disconnect and reset both go through closeAll. initStatics must run before send or
 * registerHandler, which otherwise reach a null queue or table.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.SocketConnection;

public final class Connection {

    private static DataOutputStream outputStream;
    public static InputStream inputStream;
    public static MessageHandler handler;

    private static SocketConnection socket;
    public static boolean connected;
    public static boolean connecting;
    private static PacketSender queue;

    private static Thread connectThread;
    public static Thread readerThread;
    public static Thread writerThread;

    public static int sendCount;
    public static int receiveCount;

    private static int retryLimit;
    private static Hashtable handlers;

    static {
        Static.regClass(6);
        Connection.initStatics();
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * A later registration for the same id replaces the earlier handler.
     */
    public static void registerHandler(int packetId, MessageHandler messageHandler) {
        Integer key = new Integer(packetId);
        if (handlers.containsKey(key)) {
            handlers.remove(key);
        }

        handlers.put(key, messageHandler);
    }

    public static void connect(String host, String url, int port, int port2) {
        // While connected or connecting is true, no second connect thread starts; socket is
        // cleared so the new task begins without the old one.
        if (!connected && !connecting) {
            socket = null;
            connectThread = new Thread(new ConnectTask(host, url, port, port2));
            connectThread.start();
        }
    }

    public static void send(Packet packet) {
        queue.enqueue(packet);
    }

    public static void disconnect() {
        Connection.closeAll();
    }

    /**
     * Drops queued packets without touching the connection, and does nothing when the queue or its
     * list is absent.
     */
    public static void clearQueue() {
        if (queue != null && PacketSender.getQueue(queue) != null) {
            PacketSender.getQueue(queue).removeAllElements();
        }
    }

    static Hashtable getHandlers() {
        return handlers;
    }

    static PacketSender getQueue() {
        return queue;
    }

    static SocketConnection setSocket(SocketConnection SocketConnection) {
        socket = SocketConnection;
        return SocketConnection;
    }

    static SocketConnection getSocket() {
        return socket;
    }

    static DataOutputStream setOutputStream(DataOutputStream DataOutputStream) {
        outputStream = DataOutputStream;
        return DataOutputStream;
    }

    static DataOutputStream getOutputStream() {
        return outputStream;
    }

    static void reset() {
        Connection.closeAll();
    }

    static int getRetryLimit() {
        return retryLimit;
    }
    private static void closeAll() {
        try {
            // Flags are cleared before any close call, so they read false even if a close throws.
            // An exception skips the remaining steps and is only printed. The threads are
            // dereferenced here, not stopped.
            connected = false;
            connecting = false;
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            writerThread = null;
            readerThread = null;
            System.gc();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void initStatics() {
        retryLimit = 4;
        queue = new PacketSender();
        handlers = new Hashtable();
    }

    public static void clearStatics() {
        outputStream = null;
        inputStream = null;
        handler = null;
        socket = null;
        connected = false;
        connecting = false;
        queue = null;
        connectThread = null;
        readerThread = null;
        writerThread = null;
        sendCount = 0;
        receiveCount = 0;
        retryLimit = 0;
        handlers = null;
    }
}
