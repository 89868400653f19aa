package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import java.io.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import standin.Frame;

/** Jobs 12-18: the town map, with a second user on another connection in the same zone. */
@FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class TownJobsTest {
	static OutputStream toOther;
	static final LinkedBlockingQueue<Frame> heard = new LinkedBlockingQueue<Frame>();
	static int otherId, myId;

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
		sleep(3000); // the login screen's opening animation
		registerAndLogin("walker1", "abc123");
		waitFor(() -> state() == 18, 8000); key(FIRE); // the avatar as offered
		until("world map", () -> state() == 21);
		chooseArea(); // the park
		assertTrue(onMap(0));
		myId = (Integer) get("GameScreen2.mapNumber"); // the user id
		java.net.Socket s = new java.net.Socket(host, 16800); // the other user
		toOther = s.getOutputStream(); DataInputStream in = new DataInputStream(s.getInputStream());
		Thread reader = new Thread(() -> { try { while (true) heard.add(Frame.read(in)); } catch (Exception e) { /* closed */ } });
		reader.setDaemon(true); reader.start();
		String user = (String) call("Hasher", "encode", "other1"), pass = (String) call("Hasher", "encode", "abc123");
		send(new Frame(2, 13).s(user).s(pass).s("").b(1).s("0912000000")); send(new Frame(1, 13).s(user).s(pass));
		otherId = hear(-5).readInt();
		send(new Frame(419, 40).i(0).i(240).i(290)); // zone 0 of map 0
	}

	@Before
	public void closeWhatIsOpen() { // what the test before left open: back to walking
		for (int k = 0; k < 4 && state() == 4 && (Integer) get("GameScreen2.instance.uiState") != 1; k++) key(BACK);
	}

	@Test
	public void a_enterWalkAndSeeOthers() throws Exception {
		until("the other user shows", () -> other() != null);
		walk(1, 334);
		Frame move = hear(424);
		assertEquals(myId, move.skipInt().readInt()); assertTrue(Math.abs(move.skipInt().readInt() - 300) < 6);
		send(new Frame(424, 40).i(200).i(290)); until("the other walks", () -> (Integer) call(other(), "getX") == 200);
	}

	@Test
	public void b_publicChat() throws Exception {
		type("hello"); key(FIRE);
		Frame chat = hear(422);
		assertEquals(myId, chat.skipInt().readInt()); assertEquals("hello", chat.readString());
		send(new Frame(422, 40).s("hi")); until("his bubble", () -> "hi".equals(field(field(other(), "speechBubble"), "text")));
	}

	@Test
	public void c_emote() throws Exception {
		keys(FIRE, FIRE, FIRE); // the action wheel, "Cảm xúc", "Khóc"
		Frame emote = hear(-418);
		assertEquals(myId, emote.skipInt().readInt()); assertEquals(70, emote.readInt());
		send(new Frame(426, 40).i(71)); // "Buồn"
		until("his emotion", () -> ((Number) field(other(), "emoteState")).intValue() == 1);
	}

	@Test
	public void d_playerInfoPrivateChatGiftAndAddFriend() throws Exception {
		walk(0, 222); // beside the other user
		keys(FIRE, RIGHT, FIRE, LEFT, FIRE); // the wheel, "Giao dịch", "Thông tin"
		until("his profile", () -> "other1".equals(call(get("GameScreen2.instance.inventoryPanel"), "getOwnerName")));
		keys(BACK, FIRE, RIGHT, FIRE, FIRE); // "Chat riêng"
		type("psst"); key(FIRE);
		Frame mail = hear(-417);
		assertEquals("walker1", mail.skipInt().readString()); assertEquals("psst", mail.skipInt().readString());
		keys(FIRE, RIGHT, FIRE, LEFT, LEFT, FIRE); // "Tặng quà": the gift shop, buy its first item
		until("gift shop", () -> get("GameScreen2.instance.itemMenu") != null);
		key(FIRE); // buy
		until("a gift in his chest", () -> ((List<?>) field(account("other1"), "chest")).size() == 1);
		keys(BACK, FIRE, RIGHT, FIRE, RIGHT, FIRE); // "Kết bạn"
		until("friends", () -> ((List<?>) field(account("walker1"), "friends")).contains(otherId));
		key(BACK); // closes "added"
	}

	@Test
	public void e_ownProfileWearAndTakeOff() throws Exception {
		send(new Frame(104, 1).i(3).i(myId).i(1)); // the other gives an item of category 5
		until("a gift in the chest", () -> ((List<?>) field(account("walker1"), "chest")).size() == 1);
		keys(FIRE, LEFT, LEFT, FIRE); // the wheel, "Cá nhân"
		until("own profile", () -> "walker1".equals(call(get("GameScreen2.instance.inventoryPanel"), "getOwnerName")));
		keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE); // tab "Rương đồ": wear
		Object item = ((List<?>) field(account("walker1"), "chest")).get(0);
		until("worn", () -> (Boolean) field(item, "equipped"));
		keys(LEFT, FIRE); // tab "Đồ sử dụng": take off
		until("taken off", () -> !(Boolean) field(item, "equipped")); key(BACK);
	}

	@Test
	public void f_switchZone() throws Exception {
		walk(0, 120); walk(1, 442); // zone 10: the zone list
		until("zone list", () -> get("GameScreen2.instance.teleportMenu") != null);
		keys(RIGHT, FIRE); // "Khu vực 2"
		until("in zone 1", () -> (Integer) get("GameScreen2.accountId") == 1);
		until("the other user stays in zone 0", () -> (Integer) call(users(), "getUserCount") == 0);
	}

	@Test
	public void g_portalsBetweenMaps() throws Exception {
		// x/y N: walk until the feet reach N on that axis; m N: arrived on map N and joined its zone
		for (String step : "x240 y34 m1 y240 x46 m2 x440 m1 x440 m3 x46 m1 x240 y442 m0".split(" ")) {
			int n = Integer.parseInt(step.substring(1));
			if (step.charAt(0) != 'm') walk(step.charAt(0) == 'x' ? 0 : 1, n);
			else assertTrue("map " + n + " " + get("GameScreen2.instance.currentMap") + " " + pos(0) + "," + pos(1) + " state " + state() + " mode " + get("GameScreen2.instance.mode")
					+ " zone " + get("GameScreen2.accountId"), onMap(n) && waitFor(() -> (Integer) get("GameScreen2.accountId") / 100 == n, 10000));
		}
	}

	static boolean onMap(int map) { // the map is open, its bus has arrived and the player walks
		return waitFor(() -> state() == 4 && (Integer) get("GameScreen2.instance.currentMap") == map && get("GameScreen2.instance.menuOverlay") != null
				&& (Integer) get("GameScreen2.instance.mode") == -1 && (Boolean) get("GameScreen2.player.active"), 15000);
	}

	static void walk(int axis, int feet) { // holds an arrow until the feet (x + 11, y + 34) reach feet on axis 0 = x, 1 = y
		int target = feet - (axis == 0 ? 11 : 34);
		int map = (Integer) get("GameScreen2.instance.currentMap");
		for (int tries = 0; tries < 4 && Math.abs(pos(axis) - target) > 4 && walking(map); tries++) { // back after an overshoot
			boolean less = target < pos(axis);
			int code = axis == 0 ? (less ? LEFT : RIGHT) : (less ? UP : DOWN);
			call(get("Core.GMain.gMidlet.m_canvas"), "keyPressed", code);
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
					&& (less ? pos(axis) > target : pos(axis) < target);) sleep(2);
			call(get("Core.GMain.gMidlet.m_canvas"), "keyReleased", code); sleep(300);
		}
	}

	static boolean walking(int map) { // still on the map, no menu or list opened by a zone
		return state() == 4 && (Integer) get("GameScreen2.instance.currentMap") == map
				&& (Integer) get("GameScreen2.instance.uiState") == 1 && (Integer) get("GameScreen2.instance.mode") == -1;
	}

	static int pos(int axis) { return (Integer) call(get("GameScreen2.player"), axis == 0 ? "getX" : "getY"); }
	static Object users() { return call("UserManager", "getInstance"); }
	static Object other() { return call(users(), "findUser", otherId); }
	static Object account(String nick) { return call(server.world, "byName", nick); }
	static void send(Frame f) throws Exception { toOther.write(f.toBytes()); }
	static void until(String what, BooleanSupplier condition) { assertTrue(what, waitFor(condition, 10000)); }
	static Frame hear(int cmd) throws Exception { // the next frame with this command the other user receives
		for (Frame f; (f = heard.poll(5, TimeUnit.SECONDS)) != null;) if (f.cmd == cmd) return f;
		throw new AssertionError("no frame " + cmd);
	}
	static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) { throw new IllegalStateException(e); }
	}
}
