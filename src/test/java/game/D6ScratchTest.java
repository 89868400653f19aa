package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import java.io.*;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import standin.Frame;
import org.junit.Test;

public class D6ScratchTest {
	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	static int pos(String getter) {
		return ((Number) call(get("GameScreen2.player"), getter)).intValue();
	}

	static void hold(int code, long ms) {
		Object canvas = get("Core.GMain.gMidlet.m_canvas");
		call(canvas, "keyPressed", code);
		sleep(ms);
		call(canvas, "keyReleased", code);
		sleep(150);
	}

	static void walkToSpot(int x, int y) {
		Object screen = get("GameScreen2.instance");
		for (int i = 0; i < 80 && state() == 4 && get("GameScreen2.instance") == screen; i++) {
			int dx = x - 11 - pos("getX"), dy = y - 34 - pos("getY");
			if (Math.abs(dx) > 3) hold(dx > 0 ? RIGHT : LEFT, Math.min(600, Math.max(50, Math.abs(dx) * 6)));
			else hold(dy > 0 ? DOWN : UP, Math.min(600, Math.max(50, Math.abs(dy) * 6)));
		}
	}

	/** A second player: a plain connection speaking the protocol with the stand-in's Frame. */
	static final class Peer implements Runnable {
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;
		final List<Frame> got = new CopyOnWriteArrayList<Frame>();
		final String nick;

		Peer(String nick) throws IOException {
			this.nick = nick;
			socket = new Socket(host, 16800);
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = socket.getOutputStream();
			Thread t = new Thread(this);
			t.setDaemon(true);
			t.start();
			String user = (String) call("Hasher", "encode", nick), pass = (String) call("Hasher", "encode", "abc123");
			send(new Frame(2, 13).s(user).s(pass).s("").b(0).s("0912345678"));
			sleep(300);
			send(new Frame(1, 13).s(user).s(pass));
			sleep(300);
		}

		public void run() {
			try {
				while (true) {
					Frame f = Frame.read(in);
					got.add(f);
					p("peer got " + f.cmd + "/" + f.service);
				}
			} catch (IOException e) {
				// closed
			}
		}

		void send(Frame f) {
			try {
				out.write(f.toBytes());
				out.flush();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	static void p(String s) { System.out.println("D6 " + s); }

	static int num(String path) { return ((Number) get(path)).intValue(); }

	/** Registers, logs in and walks to map 301. */
	static void toHall() {
		sleep(3000);
		registerAndLogin("carop1", "abc123");
		assertTrue(waitFor(() -> state() == 18, 15000));
		key(FIRE);
		assertTrue(waitFor(() -> state() == 21, 8000));
		waitFor(() -> Integer.valueOf(0).equals(get("Core.GameEngine.instance.currentState.state")), 20000);
		key(UP);
		key(FIRE);
		sleep(3000);
		if (state() == 21) {
			p("world map stuck: ws " + get("Core.GameEngine.instance.currentState.state"));
			try { cls("MapLayout").getField("tick").set(null, 300); } catch (Exception e) { throw new RuntimeException(e); }
			call(get("Core.GameEngine.instance.currentState"), "changeState", (short) 22);
		}
		assertTrue("town map", waitFor(() -> state() == 4, 10000));
		sleep(2000);
		walkToSpot(300, 34);
		assertTrue("map 301", waitFor(() -> state() == 4 && Integer.valueOf(301).equals(get("GameScreen2.instance.currentMap")), 10000));
		sleep(2000);
	}

	/** From map 301: the zone at x, a level, the first table; then a peer sits and readies. */
	static Peer sit(int x, int gid, String peerNick) throws IOException {
		walkToSpot(x, 34);
		assertTrue("levels", waitFor(() -> Integer.valueOf(12).equals(get("GameScreen2.instance.uiState")), 5000));
		key(FIRE); key(DOWN); key(FIRE);
		assertTrue("lobby", waitFor(() -> state() == 23, 5000));
		sleep(1000);
		key(FIRE);
		assertTrue("room", waitFor(() -> num("GameScreen.screenState") == 2, 5000));
		String table = (String) get("GameScreen.currentUser");
		Peer peer = new Peer(peerNick);
		peer.send(new Frame(302, gid).i(0).s(table).s(""));
		assertTrue("two players", waitFor(() -> num("GameScreen.playerCount") == 2, 5000));
		sleep(500);
		peer.send(new Frame(306, gid).i(1).s(table).z(true));
		sleep(800);
		key(FIRE);
		return peer;
	}

	@Test
	public void tienLen() throws Exception {
		toHall();
		Peer peer = sit(360, 39, "tlp2");
		String table = (String) get("GameScreen.currentUser");
		assertTrue("cards dealt", waitFor(() -> num("GameScreen.screenState") == 3 && num("BankScreen.cardCount") == 13 && !(Boolean) get("BankScreen.isDealing") && num("BankScreen.instance.state") == 0, 10000));
		p("current " + get("BankScreen.currentPlayer") + " msg " + get("BankScreen.instance.message"));
		key(UP);
		key(FIRE);
		assertTrue("played", waitFor(() -> num("BankScreen.cardCount") == 12, 5000));
		p("current " + get("BankScreen.currentPlayer"));
		Frame deal = null;
		for (Frame f : peer.got) if (f.cmd == 313) deal = f;
		deal.readInt(); deal.readString(); deal.readString();
		byte[] hand = deal.readBytes();
		peer.send(new Frame(309, 39).i(0).s(table).s("tlp2").i(1).bytes(new byte[] { hand[12] }));
		assertTrue("peer played", waitFor(() -> "carop1".equals(get("BankScreen.currentPlayer")), 5000));
		p("last " + ((Object[]) get("BankScreen.instance.lastCards")).length + " screen " + get("GameScreen.screenState"));
		key(FIRE); // nothing chosen: the pass prompt
		p("screen " + get("GameScreen.screenState"));
		key(MENU);
		assertTrue("passed", waitFor(() -> "tlp2".equals(get("BankScreen.currentPlayer")), 5000));
		p("replay " + get("BankScreen.isReplay") + " screen " + get("GameScreen.screenState"));
	}
}
