/*
 * Opens a socket to the primary address and, when that fails and a distinct backup host is given, to
 * that one instead. Success is recorded in Connection's shared static flags. On success it starts the writer
 * and reader threads. If no attempt succeeded, it disconnects and stops the handler.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class ConnectTask implements Runnable
{
    private final String host;
    private final String backupHost;
    private final int port;
    private final int backupPort;
    
    ConnectTask(final String host, final String backupHost, final int port, final int backupPort) {
        this.host = host;
        this.backupHost = backupHost;
        this.port = port;
        this.backupPort = backupPort;
    }
    
    @Override
    public final void run() {
        // connecting marks an attempt in progress; only the success path sets it back to false.
        Connection.connecting = true;
        Connection.connected = false;
        // Falls back to the first registered handler when none is set.
        if (Connection.handler == null) {
            Connection.handler = (MessageHandler)Connection.getHandlers().elements().nextElement();
        }
        try {
            System.out.println("Try to connect: " + this.host + ":" + this.port);
            connect(this.host, this.port);
            Connection.connected = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The backup is skipped when the primary connected, or when it is null, empty or equal to
            // the primary host; the ports play no part in that check.
            if (!Connection.connected && this.backupHost != null && this.backupHost.length() > 0 && !this.host.equals(this.backupHost)) {
                System.out.println("Try to connect: " + this.backupHost + ":" + this.backupPort);
                connect(this.backupHost, this.backupPort);
                Connection.connected = true;
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        // If every attempt failed, tears down and returns without starting the I/O threads.
        if (!Connection.connected) {
            try {
                if (Connection.handler != null) {
                    Connection.disconnect();
                    Connection.handler.stop();
                }
                return;
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
                return;
            }
        }
        // The writer thread runs the shared queue and the reader thread a new PacketReader. Both
        // start only after connect has set the streams.
        Connection.writerThread = new Thread(Connection.getQueue());
        Connection.writerThread.start();
        Connection.readerThread = new Thread(new PacketReader());
        Connection.readerThread.start();
        Connection.connecting = false;
        if (Connection.handler != null) {
            return;
        }
    }
    
    private static void connect(final String s, final int n) throws IOException {
        System.out.println("IP = " + s + ":" + n);
        try {
            Connection.setSocket((SocketConnection)Connector.open("socket://" + s + ":" + n));
        }
        catch (Exception ex) {
            System.out.println("sc " + ex.toString());
            throw new IOException();
        }
        try {
            Connection.getSocket().setSocketOption((byte)2, 1);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        Connection.setOutputStream(Connection.getSocket().openDataOutputStream());
        Connection.inputStream = Connection.getSocket().openInputStream();
    }
}
