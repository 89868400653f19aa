package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Frame;

/** Jobs 12-18 (issue 7): the town map, with a second user on another connection in the same zone. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownJobsTest {
	static OutputStream other;
	static final LinkedBlockingQueue<Frame> heard = new LinkedBlockingQueue<Frame>();
	static int otherId, myId;

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
		sleep(3000); // the login screen's opening animation
		registerAndLogin("walker1", "abc123");
		waitFor(() -> state() == 18, 8000);
		key(FIRE);
		assertTrue(waitFor(() -> state() == 21, 8000));
		FarmFishingJobsTest.chooseArea(0); // the park, map 0, zone 0
		assertTrue(FarmFishingJobsTest.onMap(0));
		myId = (Integer) get("GameScreen2.mapNumber");
		Socket s = new Socket(host, 16800);
		other = s.getOutputStream();
		DataInputStream in = new DataInputStream(s.getInputStream());
		Thread reader = new Thread(() -> {
			try {
				while (true) heard.add(Frame.read(in));
			} catch (Exception e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		String user = (String) call("Hasher", "encode", "other1"), pass = (String) call("Hasher", "encode", "abc123");
		send(new Frame(2, 13).s(user).s(pass).s("").b(1).s("0912000000"));
		send(new Frame(1, 13).s(user).s(pass));
		otherId = hear(-5).readInt();
		send(new Frame(419, 40).i(0).i(240).i(290));
	}

	@Test
	public void a_enterWalkAndSeeOthers() throws Exception {
		assertTrue("the other user shows", waitFor(() -> call(users(), "findUser", otherId) != null, 10000));
		FarmFishingJobsTest.walkY(334);
		Frame move = hear(424);
		assertEquals(0, move.readInt());
		assertEquals(myId, move.readInt());
		move.readInt();
		assertTrue(Math.abs(move.readInt() - 300) < 6);
		send(new Frame(424, 40).i(200).i(290));
		boolean walked = waitFor(() -> (Integer) call(call(users(), "findUser", otherId), "getX") == 200, 10000);
		System.out.println("DBG x=" + call(call(users(), "findUser", otherId), "getX") + " acc=" + get("GameScreen2.accountId") + " other=" + otherId);
		assertTrue("the other walks", walked);
	}

	@Test
	public void b_publicChat() throws Exception {
		type("hello");
		key(FIRE);
		Frame chat = hear(422);
		assertEquals(myId, chat.skipInt().readInt());
		assertEquals("hello", chat.readString());
		send(new Frame(422, 40).s("hi"));
		assertTrue(waitFor(() -> "hi".equals(field(field(call(users(), "findUser", otherId), "speechBubble"), "text")), 10000));
	}

	@Test
	public void c_emote() throws Exception {
		keys(FIRE, FIRE, FIRE); // wheel, "Cảm xúc", "Khóc"
		Frame emote = hear(-418);
		assertEquals(myId, emote.skipInt().readInt());
		assertEquals(70, emote.readInt());
		send(new Frame(426, 40).i(71)); // "Buồn"
		assertTrue(waitFor(() -> ((Number) field(call(users(), "findUser", otherId), "emoteState")).intValue() == 1, 10000));
	}

	@Test
	public void d_playerInfo() throws Exception {
		FarmFishingJobsTest.walkX(222); // beside the other user
		System.out.println("DBG near=" + get("GameScreen2.instance.nearbyPlayerFound") + " me=" + call(get("GameScreen2.player"), "getX") + "," + call(get("GameScreen2.player"), "getY") + " ui=" + get("GameScreen2.instance.uiState"));
		keys(FIRE, RIGHT, FIRE, LEFT, FIRE); // wheel, "Giao dịch", "Thông tin"
		sleep(1000);
		System.out.println("DBG ui=" + get("GameScreen2.instance.uiState") + " mode=" + get("GameScreen2.instance.mode"));
		assertTrue(waitFor(() -> "other1".equals(call(get("GameScreen2.instance.inventoryPanel"), "getOwnerName")), 10000));
		key(BACK);
	}

	@Test
	public void e_privateChat() throws Exception {
		keys(FIRE, RIGHT, FIRE, FIRE); // "Chat riêng"
		type("psst");
		key(FIRE);
		Frame mail = hear(-417);
		assertEquals("walker1", mail.skipInt().readString());
		assertEquals(myId, mail.readInt());
		assertEquals("psst", mail.readString());
	}

	@Test
	public void f_giftAndAddFriend() throws Exception {
		keys(FIRE, RIGHT, FIRE, LEFT, LEFT, FIRE); // "Tặng quà": the gift shop
		assertTrue(waitFor(() -> get("GameScreen2.instance.itemMenu") != null, 10000));
		key(FIRE);
		assertTrue("the gift is in his chest", waitFor(() -> ((List<?>) field(account("other1"), "chest")).size() == 1, 10000));
		key(BACK);
		keys(FIRE, RIGHT, FIRE, RIGHT, FIRE); // "Kết bạn"
		assertTrue(waitFor(() -> ((List<?>) field(account("walker1"), "friends")).contains(otherId), 10000));
		key(BACK); // closes "added"
	}

	@Test
	public void g_ownProfileWearAndTakeOff() throws Exception {
		send(new Frame(104, 1).i(3).i(myId).i(1)); // the other gives an item of category 5
		sleep(500);
		keys(FIRE, LEFT, LEFT, FIRE); // wheel, "Cá nhân"
		assertTrue(waitFor(() -> "walker1".equals(call(get("GameScreen2.instance.inventoryPanel"), "getOwnerName")), 10000));
		keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE); // tab "Rương đồ": wear
		Object item = ((List<?>) field(account("walker1"), "chest")).get(0);
		assertTrue("worn", waitFor(() -> (Boolean) field(item, "equipped"), 10000));
		keys(LEFT, FIRE); // tab "Đồ sử dụng": take off
		assertTrue("taken off", waitFor(() -> !(Boolean) field(item, "equipped"), 10000));
		key(BACK);
	}

	@Test
	public void h_switchZone() throws Exception {
		FarmFishingJobsTest.walkX(120);
		FarmFishingJobsTest.walkY(442); // zone 10: the zone list
		assertTrue(waitFor(() -> get("GameScreen2.instance.teleportMenu") != null, 10000));
		keys(RIGHT, FIRE); // "Khu vực 2"
		assertTrue(waitFor(() -> (Integer) get("GameScreen2.accountId") == 1, 10000));
		assertTrue("the other user stays in zone 0", waitFor(() -> (Integer) call(users(), "getUserCount") == 0, 10000));
	}

	@Test
	public void i_portalToAnotherMap() throws Exception {
		FarmFishingJobsTest.walkX(240);
		FarmFishingJobsTest.walkY(34); // zone 2 of map 0: to map 1
		assertTrue(FarmFishingJobsTest.onMap(1));
		FarmFishingJobsTest.walkY(442); // zone 4 of map 1: back to map 0
		assertTrue(FarmFishingJobsTest.onMap(0));
	}

	@Test
	public void j_eachTownMap() throws Exception {
		int[][] maps = { { 2, 3 }, { 3, 1 }, { 4, 2 }, { 100, 7 }, { 200, 2 }, { 201, 4 }, { 202, 4 }, { 203, 4 }, { 204, 4 },
				{ 300, 7 }, { 301, 4 }, { 700, 4 }, { 800, 4 }, { 900, 4 }, { 0, 2 } };
		for (int[] m : maps) { // what a handler does at a portal: the next map, the transition, then the map
			call(get("GameScreen2.instance"), "enterMap", m[0], m[1]);
			call(get("Core.GameEngine.instance.currentState"), "changeState", (short) 22);
			System.out.println("DBG map " + m[0] + " " + FarmFishingJobsTest.onMap(m[0]) + " zone " + get("GameScreen2.accountId"));
		}
	}

	static Object users() {
		return call("UserManager", "getInstance");
	}

	static Object account(String nick) {
		return call(server.world, "byName", nick);
	}

	static void send(Frame f) throws Exception {
		other.write(f.toBytes());
		other.flush();
	}

	/** The next frame with this command the other connection receives. */
	static Frame hear(int cmd) throws Exception {
		for (Frame f; (f = heard.poll(5, TimeUnit.SECONDS)) != null;) if (f.cmd == cmd) return f;
		throw new AssertionError("no frame " + cmd);
	}

	static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
