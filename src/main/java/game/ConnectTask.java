/*
 * Runs one connection attempt on its own thread, trying the primary host and then, if that fails,
 * a distinct backup host when one is given, and records the outcome in NetworkManager's shared flags. If no
 * attempt succeeds it disconnects and calls begin on the packet handler. If one does, it starts a
 * writer thread over the send queue and a reader thread. connect opens the socket and stores it,
 * together with its streams, in NetworkManager for those threads.
 */
package game;

import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

public final class ConnectTask implements Runnable {
    private final String host;
    private final String backupHost;
    private final int port;
    private final int backupPort;

    ConnectTask(String host, String backupHost, int port, int backupPort) {
        this.host = host;
        this.backupHost = backupHost;
        this.port = port;
        this.backupPort = backupPort;
    }

    public final void run() {
        // connected starts false so that only a successful connect below can set it.
        NetworkManager.connecting = true;
        NetworkManager.connected = false;
        // Without a current handler, the first one from the registered handlers is taken.
        if (NetworkManager.handler == null) {
            NetworkManager.handler = (PacketHandler)NetworkManager.getHandlers().elements().nextElement();
        }
        try {
            System.out.println(new StringBuffer().append("Try to connect: ").append(this.host).append(":").append(this.port).toString());
            ConnectTask.connect(this.host, this.port);
            NetworkManager.connected = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The backup is skipped when the primary connected, or when it is null, empty, or the
            // same string as the primary host.
            if (!NetworkManager.connected && this.backupHost != null && this.backupHost.length() > 0 && !this.host.equals(this.backupHost)) {
                System.out.println(new StringBuffer().append("Try to connect: ").append(this.backupHost).append(":").append(this.backupPort).toString());
                ConnectTask.connect(this.backupHost, this.backupPort);
                NetworkManager.connected = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetworkManager.connected) {
            try {
                if (NetworkManager.handler != null) {
                    NetworkManager.disconnect();
                    NetworkManager.handler.begin();
                    return;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The writer and reader threads start only on this path, after connect has stored the
        // streams they use.
        NetworkManager.writerThread = new Thread(NetworkManager.getQueue());
        NetworkManager.writerThread.start();
        NetworkManager.readerThread = new Thread(new PacketReader2());
        NetworkManager.readerThread.start();
        NetworkManager.connecting = false;
        if (NetworkManager.handler != null) return;
    }

    private static void connect(String host, int port) throws IOException {
        System.out.println(new StringBuffer().append("IP = ").append(host).append(":").append(port).toString());
        try {
            NetworkManager.setSocket((SocketConnection)Connector.open(new StringBuffer().append("socket://").append(host).append(":").append(port).toString()));
        }
        catch (Exception e) {
            System.out.println(new StringBuffer().append("sc ").append(e.toString()).toString());
            throw new IOException();
        }
        try {
            // Sets option 2 (SocketConnection.KEEPALIVE) to 1.
            NetworkManager.getSocket().setSocketOption((byte)2, 1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // An exception while opening either stream propagates to run as a failed attempt.
        NetworkManager.setOutput(NetworkManager.getSocket().openDataOutputStream());
        NetworkManager.input = NetworkManager.getSocket().openInputStream();
    }
}
