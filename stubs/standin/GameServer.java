/*
 * Stand-in game server (the real one can't be had here). It listens on this machine only, serves
 * the server list over HTTP the way the client reads it, and answers the client's frames (see
 * Frame) from its own state in memory: accounts, players in map zones, friends and messages,
 * items and money, farm, fishing, wolf race and card/caro tables. Nothing is kept beyond the run.
 * A top-up (card or SMS) answers unpaid: no money is credited.
 *
 * Start: java -cp target/classes standin.GameServer [gamePort [httpPort [loopbackAddress]]]
 * Set at the start (system properties, see World): -Dstandin.version=... (its current version),
 * -Dstandin.promoCodes=A,B and -Dstandin.giftCodes=C,D (the codes it holds).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class GameServer {
	/** The loopback address it listens on (any of 127.0.0.0/8; default 127.0.0.1). */
	public static String HOST = "127.0.0.1";

	public final World world = new World();
	private final int gamePort;
	private ServerSocket serverSocket;
	private HttpServer http;

	public GameServer(int gamePort) {
		this.gamePort = gamePort;
	}

	public static void main(String[] args) throws IOException {
		int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : 16800;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		if (args.length > 2) HOST = args[2];
		GameServer server = new GameServer(gamePort);
		server.startHttp(httpPort);
		server.start();
		System.out.println("stand-in server: game port " + server.getPort() + ", server list http://" + HOST + ":"
				+ httpPort + "/server.txt");
	}

	/** The server list as the login screen parses it: name|host:port:a.b.status (status 1 = open). */
	public String serverList() {
		return "Local|" + HOST + ":" + getPort() + ":1.1.1";
	}

	public void startHttp(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
		http.createContext("/server.txt", exchange -> { // the only path it serves: any other answers 404
			byte[] body = serverList().getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		http.start();
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket(gamePort, 50, InetAddress.getByName(HOST));
		Thread accept = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					Client client = new Client(this, socket);
					Thread t = new Thread(client, "client-" + socket.getPort());
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "accept");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return serverSocket == null ? gamePort : serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			if (serverSocket != null) serverSocket.close();
		} catch (IOException e) {
		}
		if (http != null) http.stop(0);
	}

	/** One connected client: reads its frames and hands each to the world. */
	public static final class Client implements Runnable {
		final GameServer server;
		final Socket socket;
		private OutputStream out;
		World.Account account;
		int zone = -1;
		int x, y;
		String table;

		Client(GameServer server, Socket socket) {
			this.server = server;
			this.socket = socket;
		}

		public void run() {
			try {
				out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					Frame f = Frame.read(in);
					server.world.handle(this, f);
				}
			} catch (IOException e) {
				// connection closed
			} finally {
				server.world.disconnect(this);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		public synchronized void send(Frame f) {
			try {
				out.write(f.toBytes());
				out.flush();
			} catch (IOException e) {
				// the reader thread sees the closed socket
			}
		}
	}

	static <T> List<T> list() {
		return new ArrayList<T>();
	}
}
