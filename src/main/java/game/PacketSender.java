/*
 * Writes queued packets to the network stream on its own thread. enqueue appends to a Vector and
 * run takes packets from its head in order, writing each as big-endian four-byte length, kind and
 * id followed by the payload. It paces to at least 100 ms per packet and polls every 50 ms when
 * empty. The thread keeps the socket it started with and stops when the connection closes or a
 * newer socket replaces it.
 */
package game;

import java.io.IOException;
import java.util.Vector;

public final class PacketSender implements Runnable {

    private final Vector queue;

    public PacketSender() {
        queue = new Vector();
    }

    public final void enqueue(Packet packet) {
        queue.addElement(packet);
    }

    /**
     * Most significant byte first: 0x01020304 becomes 1, 2, 3, 4, and -1 becomes four 0xFF bytes.
     */
    private static byte[] toBigEndian4(int value) {
        byte[] bytes = new byte[4];
        for(int i = 3; i >= 0; i--) {
            bytes[i] = (byte)value;
            value >>= 8;
        }

        return bytes;
    }

    public final void run() {
        // Socket at start, compared by replaced to detect a newer session.
        Object own = NetworkManager.getSocket();
        do {
            if(!NetworkManager.isConnected())
                break;
            if(replaced(own))
                return;
            try {
                while(queue.size() > 0 && !replaced(own)) {
                    long startTime = System.currentTimeMillis();
                    Packet packet = (Packet)queue.elementAt(0);
                    // Removed before writing, so a packet whose write fails is not retried.
                    queue.removeElementAt(0);
                    ByteBuffer buffer = packet.getStream();
                    // frame layout: length, kind, id, payload
                    int totalLength = buffer.getLength() + 8;
                    // The length counts kind, id and payload but not itself: a 10-byte payload
                    // gives 18, and 22 bytes go out, which is what bytesSent adds.
                    byte[] lengthBytes = toBigEndian4(totalLength);
                    NetworkManager.getOutputStream().write(lengthBytes, 0, 4);
                    byte[] kindBytes = toBigEndian4(packet.getKind());
                    NetworkManager.getOutputStream().write(kindBytes, 0, 4);
                    byte[] idBytes = toBigEndian4(packet.getId());
                    NetworkManager.getOutputStream().write(idBytes, 0, 4);
                    NetworkManager.getOutputStream().write(buffer.getData(), 0, totalLength - 8);
                    NetworkManager.bytesSent += totalLength + 4;
                    NetworkManager.getOutputStream().flush();
                    long elapsed = System.currentTimeMillis() - startTime;
                    long waitTime = 100L - elapsed;
                    if(waitTime > 0L)
                        Thread.sleep(waitTime);
                }
                Thread.sleep(50L);
            }
            catch(IOException e) {
                e.printStackTrace();
                // Any failure disconnects; the loop then checks the connection again and leaves if
                // it is closed.
                NetworkManager.disconnect();
            }
            catch(Exception e) {
                e.printStackTrace();
                NetworkManager.disconnect();
            }
        } while(true);
        // A replaced writer returns earlier and never reaches this, so only the current session's
        // writer calls end, and not while a new connection is being made.
        if(!NetworkManager.connecting && NetworkManager.handler != null)
            NetworkManager.handler.end();
    }

    // A reconnect opens a new socket with its own reader and a new writer over this same queue;
    // the older threads stop without ending the new session.
    static boolean replaced(Object own) {
        Object now = NetworkManager.getSocket();
        // A null socket does not count as replaced.
        return now != null && now != own;
    }

    static Vector getQueue(PacketSender sender) {
        // Returns the queue field itself, so packets added through it reach the running writer.
        return sender.queue;
    }
}
