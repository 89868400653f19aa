/*
 * Holds one socket connection in static state shared across the program. connect starts a
 * ConnectTask on its own thread, send only puts a packet on the PacketSender queue, and
 * closeStreams resets the flags and closes the socket, output and input. Handlers are kept in a
 * Hashtable keyed by integer service id. initStatics, run from the static block, creates the queue
 * and the table, so send and registerHandler depend on it having run. clears sets all of that
 * state back to null, false or zero.
 */
package game;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.SocketConnection;

public final class NetworkManager  {
	private static DataOutputStream output;
	public static InputStream input;
	public static PacketHandler handler;
	private static SocketConnection socket;

	public static boolean connected;
	public static boolean connecting;
	private static PacketSender queue;
	private static Thread connectThread;
	public static Thread readerThread;
	public static Thread writerThread;

	public static int bytesSent;
	public static int bytesRead;

	private static int maxRetries;
	private static Hashtable handlers ;
	
	public static boolean isConnected(){
		return connected;
	}
	static {
		Static.regClass(6);
		initStatics();
	}
	
	/**
	 * @param servId
	 * @param callback
	 */
	public static void registerHandler(int servId, PacketHandler callback)
	{
		Integer key = new Integer(servId);
		// A second registration for the same id replaces the earlier handler.
		if (getHandlers().containsKey(key))
			getHandlers().remove(key);
		getHandlers().put(key, callback);
	}

	
	/**
	 * Starts connecting on a new thread unless already connected or connecting.
	 */
	public static void connect(String url,String url1, int port, int port2){
		// Calling while connected or connecting does nothing. The connecting flag is not set here.
		if (connected || connecting)
		{
			return;
		}
		
		socket = null;
		connectThread = new Thread(new ConnectTask(url,url1, port,port2));
		connectThread.start();
	}

	
	
	/**
	 * send request
	 * @param p packet
	 */
	public static void send(Packet p)
	{
		queue.enqueue(p);
	}
	
	
	/**
	 * Disconnect socket.
	 */
	public static void disconnect() {
			closeStreams();
	}

	private static void closeStreams()
	{
		try
		{
			// The flags are cleared first, so the state reads disconnected even if a close call
			// fails. An exception skips the remaining closes and the thread resets.
			connected = false;
			connecting = false;

			if (getSocket() != null)
			{
				getSocket().close();
				setSocket(null);
			}

			if (getOutputStream() != null)
			{
				getOutputStream().close();
				setOutput(null);
			}

			if (input != null)
			{
				input.close();
				input = null;
			}

			writerThread = null;
			readerThread = null;

			System.gc();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Clears the send queue.
	 */
	public static void clearQueue() {
		// Only the queue's contents are removed; the same PacketSender stays in use.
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
	static SocketConnection setSocket(SocketConnection socket) {
		NetworkManager.socket = socket;
		return socket;
	}
	static SocketConnection getSocket() {
		return socket;
	}
	static DataOutputStream setOutput(DataOutputStream output) {
		NetworkManager.output = output;
		return output;
	}
	static DataOutputStream getOutputStream() {
		return output;
	}
	static void shutdown() {
		closeStreams();
	}
	static int readLength() {
		return maxRetries;
	}
	
	public static void initStatics() {
		maxRetries = 4;
		queue = new PacketSender();
		handlers = new Hashtable();
	}
	
	public static void clears() {
		output = null;
		input = null;
		handler = null;
		socket = null;
		connected = false;
		connecting = false;
		queue = null;
		connectThread = null;
		readerThread = null;
		writerThread = null;
		bytesSent = 0;
		bytesRead = 0;
		maxRetries = 0;
		handlers = null;
	}
}
