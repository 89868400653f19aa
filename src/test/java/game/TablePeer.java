/*
 * Opens a second client on port 16800 whose daemon thread adds each frame it reads to got until
 * the socket closes, then registers and logs in with the hashed nick. Tests send frames and check
 * the replies by command.
 */
package game;

import static game.Emulator.*;

import java.io.*;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Frame;

/** A second player at a card or caro table: a plain connection to the stand-in speaking the protocol, registered and logged in. */
final class TablePeer {
	/**
	 * Copy-on-write, because the reader thread appends while test code streams over the list.
	 */
	final List<Frame> got = new CopyOnWriteArrayList<Frame>();
	final Socket socket;

	TablePeer(String nick) throws IOException {
		socket = new Socket(host, 16800);
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		Thread reader = new Thread(() -> {
			try {
				while (true) got.add(Frame.read(in));
			} catch (IOException e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		String user = (String) call("Hasher", "encode", nick), pass = (String) call("Hasher", "encode", "abc123");
		send(new Frame(2, 13).s(user).s(pass).s("").b(0).s("0912345678"));
		send(new Frame(1, 13).s(user).s(pass));
	}

	void send(Frame f) throws IOException {
		socket.getOutputStream().write(f.toBytes());
		// Gives the server time to answer before callers inspect got.
		sleep(300);
	}

	boolean got(int cmd) { return got.stream().anyMatch(f -> f.cmd == cmd); }

	/**
	 * Throws NoSuchElementException if no frame with that command has arrived.
	 */
	Frame first(int cmd) { return got.stream().filter(f -> f.cmd == cmd).findFirst().get(); }
}
