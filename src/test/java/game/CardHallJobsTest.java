package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.*;
import org.junit.runners.MethodSorters;
import standin.Frame;

/** Job 32: from map 301 the game hall, a level, a table and its room; Caro, Tiến Lên Đếm Lá, Ba Cây; stake and kick.
 *  The other player is a second connection (TablePeer). Tests run in name order, each from where the last ended. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CardHallJobsTest {
	static String table; // the code of the table the user sits at
	@BeforeClass
	public static void startProgram() throws Exception {
		start();
		sleep(3000);
		registerAndLogin("hall1", "abc123");
		assertTrue(waitFor(() -> state() == 18, 15000));
		key(FIRE); // the avatar: the world map
		assertTrue(waitFor(() -> state() == 21, 8000));
		chooseArea(UP); // area 3: map 300
		waitFor(() -> state() == 4, 15000);
		walkToSpot(300, 34); // zone 13: map 301
		assertTrue("map 301", waitFor(() -> state() == 4 && Integer.valueOf(301).equals(get("GameScreen2.instance.currentMap")), 10000));
	}

	static int num(String path) { return ((Number) get(path)).intValue(); }
	static void walkToSpot(int x, int y) {
		sleep(2000);
		Object screen = get("GameScreen2.instance"), canvas = get("Core.GMain.gMidlet.m_canvas");
		for (int i = 0; i < 80 && state() == 4 && get("GameScreen2.instance") == screen; i++) {
			int dx = x - 11 - (Integer) call(get("GameScreen2.player"), "getX"), dy = y - 34 - (Integer) call(get("GameScreen2.player"), "getY");
			int code = Math.abs(dx) > 3 ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP);
			call(canvas, "keyPressed", code);
			sleep(Math.min(600, Math.max(50, Math.abs(Math.abs(dx) > 3 ? dx : dy) * 6)));
			call(canvas, "keyReleased", code);
			sleep(150);
		}
	}

	/** From map 301 (or the hall): the zone at x, the first level, a table; a peer sits beside. */
	static TablePeer sit(int x, int gid, String peerNick, int tableNo) throws IOException {
		for (int k = 0; k < 4 && state() == 23; k++) key(BACK); // a room the test before left, the hall's exit: back on map 301
		assertTrue("map 301", waitFor(() -> state() == 4, 15000));
		walkToSpot(x, 34);
		assertTrue("levels", waitFor(() -> Integer.valueOf(12).equals(get("GameScreen2.instance.uiState")), 5000));
		keys(FIRE, DOWN, FIRE);
		assertTrue("hall", waitFor(() -> state() == 23 && num("GameScreen.screenState") == 0, 5000));
		for (int i = 0; i < tableNo; i++) key(RIGHT);
		for (int i = 0; i < 3 && num("GameScreen.screenState") != 2; i++) { // a key can be lost while the hall opens
			if (num("GameScreen.screenState") == 0) key(FIRE);
			waitFor(() -> num("GameScreen.screenState") == 2, 3000);
		}
		assertEquals("table room", 2, num("GameScreen.screenState"));
		TablePeer peer = new TablePeer(peerNick);
		peer.send(new Frame(302, gid).i(0).s(table = (String) get("GameScreen.currentUser")).s(""));
		assertTrue("two players", waitFor(() -> num("GameScreen.playerCount") == 2, 5000));
		return peer;
	}

	static void choose(Object label) { // the room's options menu (key 19): down to the item (string N or a text), chosen
		key(MENU);
		Object text = label instanceof Integer ? call("StringTable", "getString", label) : label;
		for (int i = 0; i < 9 && !text.equals(call(get("GameScreen.instance.banner"), "getSelectedText")); i++) key(DOWN);
		key(FIRE);
	}

	static void ready(TablePeer peer, int gid) throws IOException { // the peer, then the user: the game starts
		peer.send(new Frame(306, gid).i(0).s(table).z(true));
		key(FIRE);
	}

	@Test
	public void caroToAWinAndBackToTheHall() throws IOException {
		TablePeer peer = sit(180, 37, "caro2", 0);
		ready(peer, 37); // the host moves first
		assertTrue("board", waitFor(() -> num("GameScreen.screenState") == 8 && num("CaroBoard.instance.state") == 0, 10000));
		for (int k = 0; k < 5; k++) {
			assertTrue("my turn", waitFor(() -> "hall1".equals(get("GameScreen.lastSessionId")), 5000));
			if (k == 1) { // the cell just taken: the client's own check sends nothing, the turn stays mine
				keys(LEFT, FIRE);
				assertEquals("hall1", get("GameScreen.lastSessionId"));
				key(RIGHT);
			}
			int cell = 200 + k;
			key(FIRE);
			assertTrue("my stone", waitFor(() -> ((byte[]) get("CaroBoard.instance.cells"))[cell] == 0, 5000));
			key(RIGHT);
			if (k < 4) peer.send(new Frame(309, 37).i(0).s(table).s("caro2").i(k));
		}
		assertTrue("back in the room", waitFor(() -> num("GameScreen.screenState") == 2 && num("GameScreen.playerCount") == 2, 15000));
		key(BACK);
		assertTrue("back in the hall", waitFor(() -> num("GameScreen.screenState") == 0 && get("GameScreen.currentUser") == null, 5000));
	}

	@Test
	public void hostSetsTheStakeAndKicks() throws IOException {
		TablePeer peer = sit(180, 37, "kick2", 1);
		choose(197); // the stake
		type("1000");
		key(FIRE);
		assertTrue("stake set", waitFor(() -> ((Number) get("GameScreen.balance")).longValue() == 1000L && peer.got(312), 5000));
		choose(196); // kick: the other player
		key(FIRE);
		assertTrue("kicked", waitFor(() -> peer.got(-320) && num("GameScreen.playerCount") == 1, 5000));
		key(BACK);
		assertTrue("back in the hall", waitFor(() -> num("GameScreen.screenState") == 0, 5000));
	}

	@Test
	public void tienLenDemLaDealtAndPlayedInTurn() throws IOException {
		TablePeer peer = sit(360, 39, "tlen2", 0);
		ready(peer, 39);
		assertTrue("dealt", waitFor(() -> num("GameScreen.screenState") == 3 && num("BankScreen.cardCount") == 13
				&& !(Boolean) get("BankScreen.isDealing") && num("BankScreen.instance.state") == 0, 10000));
		keys(UP, FIRE); // the lowest card leads
		assertTrue("played", waitFor(() -> num("BankScreen.cardCount") == 12 && "tlen2".equals(get("BankScreen.currentPlayer")), 5000));
		Frame deal = peer.first(313).skipInt(); // level, table, player, cards
		deal.readString();
		deal.readString();
		peer.send(new Frame(309, 39).i(0).s(table).s("tlen2").i(1).bytes(new byte[] { deal.readBytes()[12] }));
		assertTrue("the peer's card shown", waitFor(() -> "hall1".equals(get("BankScreen.currentPlayer")), 5000));
		assertEquals(1, ((Object[]) get("BankScreen.instance.lastCards")).length);
		keys(FIRE, MENU); // nothing chosen: pass, confirmed
		assertTrue("passed", waitFor(() -> "tlen2".equals(get("BankScreen.currentPlayer")) && peer.got(304), 5000));
		assertTrue("the peer leads a new round", (Boolean) get("BankScreen.isReplay"));
		peer.send(new Frame(310, 39).s(table).s("tlen2")); // the peer leaves: the round ends, the table waits
		assertTrue("round end", waitFor(() -> num("GameScreen.screenState") == 2 && num("GameScreen.playerCount") == 1, 15000));
		key(BACK);
		assertTrue("back in the hall", waitFor(() -> num("GameScreen.screenState") == 0, 5000));
	}

	static int points(byte[] hand) { // Ba Cây as the client counts a hand: the ranks' sum mod 10, 0 counting 10
		int sum = 0;
		for (byte b : hand) sum += b / 4;
		return sum % 10 == 0 ? 10 : sum % 10;
	}

	/** Three at the table, the user's side bet and ké cửa answered by the peers, every player's "Xong", the
	 *  round's results and money, then the user, after the host, is asked to be the next host and accepts. */
	@Test
	public void zone17ClosedBaCayByInvitationARoundToTheNextHost() throws Exception {
		TablePeer host = new TablePeer("bacay2");
		host.send(new Frame(302, 333).i(0).s(table = "BC000100").s(""));
		host.send(new Frame(120, 333).i(0).i(0)); // who can be invited
		host.send(new Frame(121, 333).s("BC000100").i(host.first(-120).skipInt().readInt())); // invite the user
		assertTrue("invitation shown", waitFor(() -> num("GameScreen.screenState") == 7, 5000));
		key(MENU); // accept
		assertTrue("Ba Cay room", waitFor(() -> num("GameScreen.screenState") == 2 && num("GameScreen.playerCount") == 2, 5000));
		assertEquals(333, num("GameScreen.roomId"));
		TablePeer third = new TablePeer("bacay3");
		third.send(new Frame(302, 333).i(0).s(table).s(""));
		assertTrue("three players", waitFor(() -> num("GameScreen.playerCount") == 3, 5000));
		third.send(new Frame(306, 333).i(0).s(table).z(true));
		ready(host, 333);
		assertTrue("dealt, betting time", waitFor(() -> num("GameScreen.screenState") == 10 && num("BacayTable.phase") == 5, 10000));

		choose("Cược biên"); // a side bet with the other player (the only one listed)
		key(FIRE);
		type("50");
		key(FIRE);
		assertTrue("asked", waitFor(() -> third.got(201), 5000));
		Frame ask = third.first(201); // type, result 2, level, table, from, amount, other: accepted as the client does
		assertEquals(1, ask.readByte());
		assertEquals(2, ask.readByte());
		ask.skipInt().readString();
		third.send(new Frame(202, 333).b(1).z(true).i(0).s(table).s(ask.readString()).l(ask.readLong()).s(ask.readString()));
		assertTrue("side bet", waitFor(() -> ((Vector<?>) get("BacayTable.cardList")).contains("bacay3"), 5000));
		key(FIRE); // the message read
		choose("Ké cửa"); // on the other player's hand, asked of the host
		key(FIRE);
		assertTrue("host asked", waitFor(() -> host.got(201), 5000));
		ask = host.first(201);
		assertEquals(0, ask.readByte());
		assertEquals(2, ask.readByte());
		ask.skipInt().readString();
		host.send(new Frame(202, 333).b(0).z(true).i(0).s(table).s(ask.readString()).l(ask.readLong()).s(ask.readString()));
		assertTrue("ke cua", waitFor(() -> ((Vector<?>) get("BacayTable.seatList")).contains("bacay3"), 5000));
		key(FIRE);

		assertTrue("turning time", waitFor(() -> third.got(213) && num("BacayTable.phase") == 1
				&& " Lật bài".equals(((String[]) get("GameScreen.instance.bottomTexts"))[2]), 25000));
		choose(195); // leave during the round: asked, declined, back at the table
		key(BACK);
		assertEquals("the table again", 10, num("GameScreen.screenState"));
		third.send(new Frame(309, 333).i(0).s(table).s("bacay3"));
		key(BACK); // all cards turned
		assertEquals("Xong", ((String[]) get("GameScreen.instance.bottomTexts"))[1]);
		key(FIRE);
		assertTrue("done", waitFor(() -> ((Vector<?>) get("GameScreen.sessionList")).containsAll(Arrays.asList("hall1", "bacay3")), 5000));
		assertFalse("no end before every player is done", third.got(311));
		host.send(new Frame(309, 333).i(0).s(table).s("bacay2"));
		assertTrue("round end", waitFor(() -> third.got(311), 5000));

		Frame seats = third.first(315); // money before: mode, table, stake, n, running, n x (name, money, int, int, int, bool)
		seats.readByte();
		seats.readString();
		long stake = seats.readLong();
		Map<String, Long> before = new HashMap<String, Long>();
		assertEquals(3, seats.readInt());
		seats.readBool();
		for (int k = 0; k < 3; k++) {
			before.put(seats.readString(), seats.readLong());
			seats.skipInt().skipInt().skipInt().readBool();
		}
		Frame end = third.first(311).skipInt(); // level, table, n x (name, won, money, cards, fee, side bet, ké cửa, pot), staying, next host
		end.readString();
		assertEquals(3, end.readInt());
		Map<String, long[]> r = new HashMap<String, long[]>(); // won, money, side bet, ké cửa, points
		for (int k = 0; k < 3; k++) {
			String name = end.readString();
			long won = end.readLong(), money = end.readLong();
			int pts = points(end.readBytes());
			assertEquals("fee", 0, end.readLong());
			r.put(name, new long[] { won, money, end.readLong(), end.readLong(), pts });
			assertEquals("pot", 0, end.readLong());
			assertEquals(name, before.get(name) + won + r.get(name)[2] + r.get(name)[3], money);
		}
		long[] me = r.get("hall1"), other = r.get("bacay3"), chief = r.get("bacay2");
		for (long[] p : new long[][] { me, other }) // each against the host for the stake
			if (p[4] != chief[4]) assertEquals(p[4] > chief[4] ? stake : -stake, p[0]);
		assertEquals(0, me[0] + other[0] + chief[0]);
		if (me[4] != other[4]) assertEquals(me[4] > other[4] ? 50 : -50, me[2]); // the side bet
		assertEquals(0, me[2] + other[2] + chief[2]);
		assertEquals(Long.signum(other[0]) * stake, me[3]); // ké cửa: the other's hand against the host's
		assertEquals(0, me[3] + chief[3]);
		assertEquals(3, end.readInt());
		for (int k = 0; k < 3; k++) end.readString();
		assertEquals("next host", "hall1", end.readString());
		String shown = "hall1" + (me[0] >= 0 ? " thắng " : " thua ") + Math.abs(me[0]) + (me[2] != 0 ? ", cược biên " + me[2] : "")
				+ (me[3] != 0 ? ", ké cửa " + me[3] : "") + ". ";
		assertTrue("results shown", waitFor(() -> String.valueOf(get("BacayTable.resultText")).startsWith(shown), 5000));
		Field money = cls("Card").getDeclaredField("subtitle");
		money.setAccessible(true);
		assertEquals(call("Format", "formatNumber", me[1]), money.get(call(get("Dialog.current"), "get", 0)));

		assertTrue("asked to be the next host", waitFor(() -> num("GameScreen.screenState") == 12, 15000));
		key(MENU); // yes
		assertTrue("host changed", waitFor(() -> host.got(207) && "hall1".equals(call(get("Dialog.current"), "getSelfName")), 5000));
		key(FIRE); // the message read: back in the room
		assertTrue("room", waitFor(() -> num("GameScreen.screenState") == 2 && num("GameScreen.currentView") == 1, 5000));
	}
}
