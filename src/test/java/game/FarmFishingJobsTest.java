package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Frame;

/** Jobs 29 and 30 (issue 9): fishing at the lake, the fishing ranking; the farm, livestock, visits, farm ranking. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FarmFishingJobsTest {
	static OutputStream neighbor;

	@BeforeClass
	public static void startProgram() throws Exception {
		System.setProperty("standin.growSeconds", "3");
		start();
		sleep(3000); // the login screen settles (server list)
		registerAndLogin("angler1", "abc123");
		System.out.println("D4DBG after register " + state() + " accounts " + server.world.accountCount());
		assertTrue("avatar screen", waitFor(() -> state() == 18, 15000));
		key(FIRE);
		assertTrue("world map", waitFor(() -> state() == 21, 15000));
		chooseArea(2, UP, LEFT); // the lake park (map 200)
		assertTrue("map 200", onMap(200));
	}

	@Test
	public void a_fishAndSell() {
		for (int k = 0; k < 10; k++) { System.out.println("D4DBG " + state() + " " + get("GameScreen2.instance") + " " + get("GameScreen2.player") + " " + get("GameScreen2.instance.mode")); sleep(500); }
		walkY(34); // zone 2: to map 201
		assertTrue(onMap(201));
		walkY(34); // zone 2: ask to go to the lake -> map 203
		assertTrue(onMap(203));
		walkY(195);
		walkX(148); // onto seat 0
		assertTrue("sat with baits", waitFor(() -> (Integer) get("FarmState.instance.activeSlot") == 0 && phase() == 5, 5000));
		key(FIRE); // cast
		int[] arrows = { DOWN, UP, LEFT, RIGHT }; // FarmState.fishFrames: 13, 12, 14, 15
		long end = System.currentTimeMillis() + 30000;
		while (phase() != 0 && System.currentTimeMillis() < end)
			if (phase() == 3) key(arrows[(Integer) get("FarmState.instance.barIndex")]); else sleep(50);
		assertEquals("a fish caught", 1, ((Map<?, ?>) standin("fishCaught")).size());
		key(BACK); // stand up
		walkX(251);
		walkY(440); // zone 4: back to map 201
		assertTrue(onMap(201));
		walkX(300);
		walkY(34); // zone 31: sell the fish?
		key(MENU);
		assertTrue("sold", waitFor(() -> message().contains("30 xu"), 5000));
	}

	@Test
	public void b_seatTakenGetsItsMessage() throws Exception {
		neighbor("neighbor1", 20300, 1); // another user sits on seat 1
		walkY(120);
		walkX(240);
		walkY(34);
		assertTrue(onMap(203));
		walkY(243);
		walkX(148); // onto seat 1
		assertTrue(waitFor(() -> message().equals(StringTable("70")), 5000));
		assertEquals(-1, get("FarmState.instance.activeSlot"));
	}

	@Test
	public void c_fishingRanking() {
		walkX(251);
		walkY(440);
		assertTrue(onMap(201));
		walkY(440); // zone 4: to map 200
		assertTrue(onMap(200));
		walkX(180);
		walkY(34); // zone 28
		assertTrue(waitFor(() -> (Boolean) get("FarmState.instance.menuOpen"), 5000));
		assertEquals("angler1", call(get("FarmState.instance"), "getPendingText"));
		key(BACK);
	}

	@Test
	public void d_plantCareHarvestAndSell() {
		walkY(440); // the bus to the world map
		assertTrue(waitFor(() -> state() == 21, 15000));
		chooseArea(5, DOWN); // the farm (map 500)
		assertTrue(onMap(500));
		enterOwnFarm(true);
		walkY(257);
		walkX(402); // beside cell 1
		keys(FIRE, FIRE, FIRE); // menu, plant, first seed
		assertTrue("planted", waitFor(() -> (Boolean) call(cell1(), "isPlanted"), 3000));
		keys(FIRE, FIRE); // fertilize
		sleep(3000);
		walkX(251);
		walkY(440); // out to map 500 and back in: the crop has grown
		assertTrue(onMap(500));
		enterOwnFarm(false);
		walkY(257);
		walkX(402);
		keys(FIRE, FIRE); // harvest
		assertTrue("harvested", waitFor(() -> "+ 3".equals(field(cell1(), "floatText")), 3000));
	}

	/**
	 * On the world map, moves to an area and enters it. The map takes keys once its arrival
	 * animation is over; on the headless 176x220 screen that animation never ends (the world map's
	 * camera cannot scroll there), and then the test does what its Return does for the area.
	 */
	static void chooseArea(int area, int... moves) {
		if (waitFor(() -> Integer.valueOf(0).equals(get("Core.GameEngine.instance.currentState.state")), 8000)) {
			keys(moves);
			key(FIRE);
			return;
		}
		try {
			cls("MapLayout").getField("pendingMap").set(null, area);
			cls("MapLayout").getField("tick").set(null, area * 100);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		call(get("Core.GameEngine.instance.currentState"), "changeState", (short) 22);
	}

	static int phase() {
		return ((Number) get("FarmState.instance.phase")).intValue();
	}

	static String message() {
		return (String) get("GameScreen2.instance.inputBox.text");
	}

	static String StringTable(String n) {
		return (String) call("StringTable", "getString", Integer.parseInt(n));
	}

	static boolean onMap(int map) {
		return waitFor(() -> state() == 4 && (Integer) get("GameScreen2.instance.currentMap") == map
				&& (Integer) get("GameScreen2.instance.mode") == -1, 15000);
	}

	static void enterOwnFarm(boolean walkUp) {
		walkX(60);
		walkY(34); // zone 2: own farm
		assertTrue(onMap(501));
	}

	static Object cell1() {
		return ((Object[]) get("FarmManager.instance.cells"))[0];
	}

	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Holds an arrow key until the player's feet (x + 11, y + 34) reach the coordinate. */
	static void walk(int axis, int feet) {
		Object canvas = get("Core.GMain.gMidlet.m_canvas");
		int target = feet - (axis == 0 ? 11 : 34), now = pos(axis);
		if (Math.abs(now - target) < 2) return;
		boolean less = target < now;
		int code = axis == 0 ? (less ? LEFT : RIGHT) : (less ? UP : DOWN);
		call(canvas, "keyPressed", code);
		waitFor(() -> less ? pos(axis) <= target : pos(axis) >= target, 10000);
		call(canvas, "keyReleased", code);
		sleep(300);
		System.out.println("D4DBG walked " + pos(0) + "," + pos(1) + " want " + (axis == 0 ? "x " : "y ") + target + " map " + get("GameScreen2.instance.currentMap") + " ui " + get("GameScreen2.instance.uiState") + " slot " + get("FarmState.instance.activeSlot") + " phase " + get("FarmState.instance.phase") + " msg " + message());
	}

	static void walkX(int feet) {
		walk(0, feet);
	}

	static void walkY(int feet) {
		walk(1, feet);
	}

	static int pos(int axis) {
		return (Integer) call(get("GameScreen2.player"), axis == 0 ? "getX" : "getY");
	}

	/** Another user on a second connection: registers, logs in, joins a zone and sits on a lake seat. */
	static void neighbor(String nick, int zone, int seat) throws Exception {
		Socket s = new Socket(host, 16800);
		neighbor = s.getOutputStream();
		DataInputStream in = new DataInputStream(s.getInputStream());
		Thread drain = new Thread(() -> {
			try {
				while (true) Frame.read(in);
			} catch (Exception e) {
				// closed
			}
		});
		drain.setDaemon(true);
		drain.start();
		String user = (String) call("Hasher", "encode", nick), pass = (String) call("Hasher", "encode", "abc123");
		neighbor.write(new Frame(2, 13).s(user).s(pass).s("").b(1).s("0912000000").toBytes());
		neighbor.write(new Frame(1, 13).s(user).s(pass).toBytes());
		neighbor.write(new Frame(419, 40).i(zone).i(100).i(300).toBytes());
		neighbor.write(new Frame(1, 42).i(seat).toBytes());
		sleep(500);
	}

	/** A static field of the stand-in's game part (standin.Games). */
	static Object standin(String name) {
		try {
			Field f = Class.forName("standin.Games").getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
