/*
 * Checks the client's network layer without the emulator. One test constructs PacketSender2 and
 * checks which handler NetworkManager's static map holds for each service. The other opens a real
 * loopback socket, decodes the login frame the client writes, and answers with a frame that must
 * reach the handler of service 13 and no other. The @After disconnect runs after each test, so the
 * next one starts without a live connection.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorImpl;

/**
 * One frame each way over a real socket: PacketSender2 builds the login request, PacketSender
 * writes it as [L = 8 + payload][cmd][service][payload], and a frame written back is read by
 * PacketReader2 and handed to the handler registered for its service.
 */
public class NetworkPathTest {

	/** Records what the reader thread hands over. */
	static final class Recorder extends PacketHandler {
		/**
		 * The reader thread adds packets here, and the test thread waits on the queue with a
		 * timeout.
		 */
		final LinkedBlockingQueue<Packet> packets = new LinkedBlockingQueue<Packet>();

		public void begin() {
		}

		protected void handle(Packet p) {
			packets.add(p);
		}

		public void end() {
		}
	}

	@After
	public void close() {
		NetworkManager.disconnect();
	}

	@Test
	public void senderRegistersTheHandlersPerService() {
		new PacketSender2();
		int[] client = {0, 1, 13, 33, 37, 39, 40, 333};
		for (int i = 0; i < client.length; i++) {
			// The map is keyed by boxed service numbers, and all eight services share the one
			// ClientHandler.
			assertSame(ClientHandler.getInstance(), NetworkManager.getHandlers().get(new Integer(client[i])));
		}
		assertSame(FarmHandler.getInstance(), NetworkManager.getHandlers().get(new Integer(41)));
		assertSame(PacketRouter.getInstance(), NetworkManager.getHandlers().get(new Integer(42)));
	}

	@Test
	public void frameGoesThroughSenderSocketReaderToHandler() throws Exception {
		// Gives the Generic Connection Framework an implementation outside a running MIDlet, for
		// NetworkManager.connect to use.
		ImplFactory.registerGCF(ImplFactory.DEFAULT, new ConnectorImpl());
		Recorder login = new Recorder();
		Recorder other = new Recorder();
		NetworkManager.registerHandler(13, login);
		NetworkManager.registerHandler(40, other);

		// Port 0 picks a free port, and the 5 s timeout makes accept fail instead of hanging.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(5000);
		try {
			NetworkManager.connect("127.0.0.1", "127.0.0.1", server.getLocalPort(), server.getLocalPort());
			Socket socket = server.accept();
			socket.setSoTimeout(5000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());

			PacketSender2.sendNamePacket("nick", "secret");
			// L counts cmd and service (8 bytes) plus the payload, so the payload is length - 8.
			int length = in.readInt();
			assertEquals(1, in.readInt());
			assertEquals(13, in.readInt());
			byte[] payload = new byte[length - 8];
			in.readFully(payload);
			Packet request = new Packet(1, 13, payload);
			assertEquals("nick", Hasher.decode(PacketReader.readString(request)));
			assertEquals("secret", Hasher.decode(PacketReader.readString(request)));
			assertEquals(1, PacketReader.readInt(request));
			assertEquals("", PacketReader.readString(request));
			assertEquals(9552, PacketReader.readInt(request));
			assertTrue(!request.hasMore());

			// -5 on service 13: int, then a string of 2 chars.
			out.writeInt(8 + 4 + 4 + 4);
			out.writeInt(-5);
			out.writeInt(13);
			// The payload is 12 bytes: int 77 (4), string length 2 (4) and two chars of 2 bytes
			// each (4), giving 8+4+4+4.
			out.writeInt(77);
			out.writeInt(2);
			out.writeChar('o');
			out.writeChar('k');
			out.flush();

			// poll returns null after 5 s, so a lost reply fails at getKind.
			Packet reply = login.packets.poll(5, TimeUnit.SECONDS);
			assertEquals(-5, reply.getKind());
			assertEquals(13, reply.getId());
			assertEquals(77, PacketReader.readInt(reply));
			assertEquals("ok", PacketReader.readString(reply));
			// Service 40's recorder stays empty, so the reader dispatched by service.
			assertEquals(0, other.packets.size());
			socket.close();
		} finally {
			// Closing the listener in finally frees the port even when an assertion fails.
			server.close();
		}
	}
}
