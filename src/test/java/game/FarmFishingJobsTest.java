package game;

import static game.Emulator.*;
import static org.junit.Assert.*;
import org.junit.*;
import org.junit.runners.MethodSorters;
import standin.Frame;

/** Jobs 29 and 30, one after the other: fishing and its ranking; the farm, barn, livestock, visits, ranking. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FarmFishingJobsTest {
	static java.net.Socket neighbor; // the other user's connection, kept open
	static final int[] LAKE = { UP, LEFT }, FARM = { DOWN, LEFT }; // world map areas: the arrows lead there from any area
	@BeforeClass public static void startProgram() throws Exception {
		System.setProperty("standin.growSeconds", "3"); // a crop grows in 3 s
		System.setProperty("standin.animalSeconds", "3"); // a fed animal makes its produce in 3 s
		start(); sleep(3000); // the login screen settles
		registerAndLogin("angler1", "abc123");
		assertTrue("avatar screen", waitFor(() -> state() == 18, 15000));
		key(FIRE);
		assertTrue("world map", waitFor(() -> state() == 21, 15000));
		chooseArea(LAKE);
		route("m200");
	}

	@Test public void a_fishAndSell() {
		startOn(200, LAKE, "");
		route("y34 m201 y34 m203 y195 x148"); // zone 2 of map 200, zone 2 of map 201 (the lake), seat 0
		assertTrue("sat, baits", waitFor(() -> (Integer) get("FarmState.instance.activeSlot") == 0 && phase() == 5, 5000));
		key(FIRE); // cast with the first bait
		int[] arrows = { DOWN, UP, LEFT, RIGHT }; // the key FarmState.fishFrames[barIndex] asks for
		for (long end = System.currentTimeMillis() + 30000; phase() != 0 && System.currentTimeMillis() < end;)
			if (phase() == 3) key(arrows[(Integer) get("FarmState.instance.barIndex")]); else sleep(50);
		assertEquals("a fish caught", 1, ((java.util.Map<?, ?>) field("standin.Games", "fishCaught")).size());
		key(BACK); // stand up
		route("x251 y446 m201 x300 y34"); // zone 4: map 201; zone 31: sell the fish?
		key(MENU); // yes
		assertTrue("sold", waitFor(() -> message().contains("30 xu"), 5000));
	}

	@Test public void b_seatTakenGetsItsMessage() throws Exception {
		startOn(201, LAKE, "y34 m201");
		neighbor("neighbor1", 20300, 1); // another user sits on seat 1
		route("y120 x240 y34 m203 y243 x148"); // onto seat 1
		assertTrue(waitFor(() -> message().equals(call("StringTable", "getString", 70)), 5000));
		assertEquals(-1, get("FarmState.instance.activeSlot"));
	}

	@Test public void c_fishingRanking() {
		startOn(203, LAKE, "y34 m201 y34 m203");
		route("x251 y446 m201 y446 m200 x180 y34"); // zone 28 of map 200
		assertTrue(waitFor(() -> (Boolean) get("FarmState.instance.menuOpen"), 5000));
		assertEquals("angler1", call(get("FarmState.instance"), "getPendingText")); // the one angler with a catch
		key(BACK);
	}

	@Test public void d_plantCareAndHarvest() throws Exception {
		startOn(200, LAKE, "");
		route("x240 y446 w"); // the bus to the world map
		chooseArea(FARM);
		route("m500 x60 y34 m501 y257 x402"); // zone 2: own farm, beside cell 1
		keys(FIRE, FIRE, FIRE); // menu, plant, the first seed
		assertTrue("planted", waitFor(() -> (Boolean) call(cell1(), "isPlanted"), 3000));
		keys(FIRE, FIRE); // fertilize
		for (String need : new String[] { "isNeedsWater", "isNeedsCare" }) { // it stops for water, then for care
			reenterUntil(() -> (Boolean) call(cell1(), need));
			keys(FIRE, FIRE); // menu, the watering can / the pest spray
		}
		reenterUntil(() -> (Boolean) call(cell1(), "isStageReady"));
		keys(FIRE, FIRE); // harvest
		assertTrue("harvested", waitFor(() -> "+ 3".equals(field(cell1(), "floatText")), 3000));
	}

	@Test public void e_sellAtTheBarn() {
		startOn(501, FARM, "x60 y34 m501");
		route("x120 y34"); // zone 18: the barn
		assertTrue(waitFor(() -> (Boolean) get("FarmManager.instance.popupOpen"), 5000));
		for (int k = 0; k < 20 && !Integer.valueOf(401).equals(call(get("FarmManager.instance.selectionPopup"), "getItemId")); k++) key(RIGHT);
		key(FIRE); // sell it
		assertTrue("sold", waitFor(() -> message().equals(call("StringTable", "getString", 124)), 5000));
	}

	@Test public void f_buyAndFeedAnimal() {
		startOn(501, FARM, "x60 y34 m501");
		route("y120 x240 y446 m500 x120 y34"); // zone 5 of map 500: livestock
		assertTrue(waitFor(() -> Integer.valueOf(26).equals(get("GameScreen2.instance.uiState")), 5000));
		key(FIRE); type("1"); key(FIRE); // the first animal, amount 1
		assertTrue("bought", waitFor(() -> message().equals(call("StringTable", "getString", 124)), 5000));
		key(BACK); // close the shop
		route("y78 x60 y34 m501"); // own farm
		nearAnimal(call(get("FarmManager.instance"), "getPlot", 0));
		key(FIRE);
		assertTrue("its menu", waitFor(() -> (Boolean) get("FarmManager.instance.menuOpen"), 3000));
		key(FIRE); // feed
		assertTrue("fed", waitFor(() -> ((java.util.Map<?, ?>) field("standin.Games", "farms")).values().stream() // the stand-in's farms
				.flatMap(f -> ((java.util.List<?>) field(f, "animals")).stream()).anyMatch(an -> (Integer) field(an, "fed") == 1), 5000));
		reenterUntil(() -> (Boolean) call(get("FarmManager.instance"), "isSlotUnlocked", (byte) 1)); // the hen has laid
		route("x240 y34"); // zone 24: pen 1
		key(FIRE); // collect
		assertTrue("collected", waitFor(() -> message().equals(call("StringTable", "getString", 126)), 5000));
		assertEquals("an egg in the barn", 1, ((int[]) field(farm("angler1"), "produce"))[4]);
	}

	@Test public void g_visitAnotherFarm() throws Exception {
		startOn(501, FARM, "x60 y34 m501");
		if (neighbor == null) neighbor("neighbor1", 20300, 1);
		ask(new Frame(816, 41).i(501).i(1).i(1), -816); // neighbor1 buys a hen and feeds it,
		neighbor.getOutputStream().write(new Frame(809, 41).i(1).i(1).i(1).toBytes());
		ask(new Frame(807, 41).i(1).i(101), -807); // plants cell 1, waters it and cares for it when it asks
		for (int op : new int[] { 4, 5 }) assertTrue(waitFor(() -> ask(new Frame(808, 41).i(1).i(op), -808).readInt() == op, 5000));
		Object crop = ((java.util.List<?>) field(farm("neighbor1"), "cells")).get(0);
		assertTrue("ripe", waitFor(() -> (Integer) call(crop, "remaining") == 0, 5000));
		route("x240 y446 m500 x360 y34"); // zone 26: the farms to visit
		assertTrue(waitFor(() -> Integer.valueOf(25).equals(get("GameScreen2.instance.uiState")), 5000));
		key(FIRE); route("m501"); // neighbor1's farm
		assertEquals(false, get("FarmController.hidden"));
		assertEquals("neighbo...", get("FarmController.label"));
		route("y257 x402"); keys(FIRE, FIRE); // beside cell 1: pick the crop
		route("x240 y34"); key(FIRE); // zone 24: pen 1, take the eggs
		int[] mine = (int[]) field(farm("angler1"), "produce"), before = mine.clone();
		route("x251 y446 m500"); // leaving sends what was picked
		assertTrue("picked", waitFor(() -> mine[0] == before[0] + 3 && mine[4] == before[4] + 1, 5000));
		assertEquals("harvested there", -3, call(crop, "remaining"));
		route("y78 x60 y34 m501"); // own farm
	}

	@Test public void h_farmRanking() throws Exception {
		startOn(501, FARM, "x60 y34 m501");
		if (neighbor == null) neighbor("neighbor1", 20300, 1);
		route("x240 y446 m500 x420 y34"); // zone 28
		assertTrue(waitFor(() -> (Boolean) call(get("FarmController.instance"), "isActive"), 5000));
		for (int k = 0; k < 5 && !"neighbor1".equals(call(get("FarmController.instance"), "getSelectedName")); k++) key(DOWN);
		key(FIRE); type("hi"); key(FIRE); // a message to that row's user
		Frame mail = ask(null, -417); // it reaches neighbor1
		mail.readInt();
		assertEquals("angler1", mail.readString());
		mail.readInt();
		assertEquals("hi", mail.readString());
	}

	@Test public void i_feedingWithNoFeedLeftIsRefused() {
		startOn(501, FARM, "x60 y34 m501");
		route("x120 y34"); // zone 18: the barn
		assertTrue(waitFor(() -> (Boolean) get("FarmManager.instance.popupOpen"), 5000));
		for (int k = 0; k < 20 && !Integer.valueOf(301).equals(call(get("FarmManager.instance.selectionPopup"), "getItemId")); k++) key(RIGHT);
		key(FIRE); // sell back all the hen's feed
		assertTrue("sold", waitFor(() -> ((int[]) field(farm("angler1"), "feeds"))[0] == 0, 5000));
		if ((Boolean) get("FarmManager.instance.popupOpen")) key(BACK);
		nearAnimal(call(get("FarmManager.instance"), "getPlot", 0)); // the hen of f_, hungry again
		keys(FIRE, FIRE); // its menu; feed
		assertTrue("no feed", waitFor(() -> message().equals(call("StringTable", "getString", 88) + "" + call("StringTable", "getString", 75)), 3000));
	}

	@Test public void j_aCropOfHalfAnHourCountsDownInMinutes() throws Exception {
		startOn(501, FARM, "x60 y34 m501");
		if (neighbor == null) neighbor("neighbor1", 20300, 1);
		System.setProperty("standin.growSeconds", "1800");
		try { ask(new Frame(807, 41).i(2).i(102), -807); } finally { System.setProperty("standin.growSeconds", "3"); } // neighbor1 plants cell 2
		route("x240 y446 m500 x360 y34"); // zone 26: the farms to visit
		assertTrue(waitFor(() -> Integer.valueOf(25).equals(get("GameScreen2.instance.uiState")), 5000));
		key(FIRE); route("m501"); // neighbor1's farm
		Object cell2 = ((Object[]) get("FarmManager.instance.cells"))[1];
		int left = (Integer) field(cell2, "remainingTime");
		assertTrue(left > 1440);
		assertEquals(left / 60 + ":" + (left % 60 < 10 ? "0" : "") + left % 60, call(cell2, "formatCountdown"));
		route("x251 y446 m500 y78 x60 y34 m501"); // own farm
	}

	/** Walks: each step holds an arrow key until the player's feet (x + 11, y + 34) reach x or y; mN, w wait for map N, the world map. */
	static void route(String steps) {
		for (String step : steps.split(" ")) {
			char c = step.charAt(0);
			int n = c == 'w' ? 0 : Integer.parseInt(step.substring(1)), axis = c == 'x' ? 0 : 1, to = n - (axis == 0 ? 11 : 34);
			if (c == 'w' || c == 'm') for (int k = 0; k < 2; k++, sleep(700)) assertTrue(step, waitFor(() -> c == 'w' ? state() == 21 : state() == 4
					&& -1 == (Integer) get("GameScreen2.instance.mode") && n == (Integer) get("GameScreen2.instance.currentMap") && get("GameScreen2.player") != null, 15000));
			else if (Math.abs(pos(axis) - to) > 1) walk(axis, to);
		}
	}

	static void walk(int axis, int to) {
		boolean less = to < pos(axis);
		int code = axis == 0 ? (less ? LEFT : RIGHT) : (less ? UP : DOWN), map = (Integer) get("GameScreen2.instance.currentMap");
		call(get("Core.GMain.gMidlet.m_canvas"), "keyPressed", code);
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && walking(map) && (less ? pos(axis) > to : pos(axis) < to);) sleep(5);
		call(get("Core.GMain.gMidlet.m_canvas"), "keyReleased", code);
		sleep(300);
	}

	/** Still walking on the map: no zone has opened a menu or led elsewhere. */
	static boolean walking(int map) {
		return state() == 4 && (Integer) get("GameScreen2.instance.currentMap") == map && (Integer) get("GameScreen2.instance.uiState") == 1
				&& (Integer) get("GameScreen2.instance.mode") == -1;
	}

	/** Where a test starts: what the test before left open is closed; from another map the program goes there by the world map. */
	static void startOn(int map, int[] area, String way) {
		waitFor(() -> state() == 4 || state() == 21, 15000);
		for (int k = 0; k < 4 && state() == 4 && (Integer) get("GameScreen2.instance.uiState") != 1; k++) key(BACK);
		if (walking(map)) return;
		if (state() == 4) { // the map menu: its third item, the world map
			key(MENU);
			for (int k = 0; k < 3 && (Integer) call(get("GameScreen2.instance.dialogMenu"), "getSelectedIndex") != 2; k++) key(DOWN);
			key(FIRE);
		}
		route("w");
		chooseArea(area);
		route(("m" + map / 100 * 100 + " " + way).trim());
	}

	/** Walks toward the wandering animal until the program selects it (FarmManager.plotMode); the feet stay below the zones along the top. */
	static void nearAnimal(Object animal) {
		java.util.function.BooleanSupplier near = () -> (Boolean) get("FarmManager.instance.plotMode");
		for (long end = System.currentTimeMillis() + 60000; !near.getAsBoolean() && System.currentTimeMillis() < end;) {
			int dx = (Integer) call(animal, "getX") - pos(0), dy = Math.max(26, (Integer) call(animal, "getY")) - pos(1), axis = Math.abs(dx) > Math.abs(dy) ? 0 : 1;
			int to = pos(axis) + (axis == 0 ? dx : dy), code = axis == 0 ? (dx < 0 ? LEFT : RIGHT) : (dy < 0 ? UP : DOWN);
			call(get("Core.GMain.gMidlet.m_canvas"), "keyPressed", code);
			for (long stop = System.currentTimeMillis() + 500; System.currentTimeMillis() < stop && !near.getAsBoolean() && (code == LEFT || code == UP ? pos(axis) > to : pos(axis) < to);) sleep(5);
			call(get("Core.GMain.gMidlet.m_canvas"), "keyReleased", code);
			sleep(100);
		}
		assertTrue("beside the animal", near.getAsBoolean());
	}
	static int pos(int axis) { return (Integer) call(get("GameScreen2.player"), axis == 0 ? "getX" : "getY"); }
	static int phase() { return ((Number) get("FarmState.instance.phase")).intValue(); }
	static String message() { return (String) get("GameScreen2.instance.inputBox.text"); }
	static Object cell1() { return ((Object[]) get("FarmManager.instance.cells"))[0]; }

	/** Out of the own farm and back in beside cell 1 until the farm, as the client reads it on entering, shows the condition. */
	static void reenterUntil(java.util.function.BooleanSupplier shown) {
		for (int k = 0; k < 5; k++) {
			route("x251 y446 m500 y34 m501 y257 x402");
			if (waitFor(shown, 1000)) return;
		}
		fail("not shown on entering the farm");
	}

	/** The stand-in's farm of a user. */
	static Object farm(String nick) {
		return ((java.util.Map<?, ?>) field("standin.Games", "farms")).get(field(call(server.world, "byName", nick), "id"));
	}

	/** A field of an object, or a static field of a class named by a string (the stand-in's state). */
	static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = (o instanceof String ? Class.forName((String) o) : o.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o instanceof String ? null : o);
		} catch (Exception e) { throw new IllegalStateException(e); }
	}

	/** Another user on a second connection (its few answers stay unread): registers, logs in, joins a zone, sits on a seat. */
	static void neighbor(String nick, int zone, int seat) throws Exception {
		java.io.OutputStream out = (neighbor = new java.net.Socket(host, 16800)).getOutputStream();
		String user = (String) call("Hasher", "encode", nick), pass = (String) call("Hasher", "encode", "abc123");
		for (Frame f : new Frame[] { new Frame(2, 13).s(user).s(pass).s("").b(1).s("0912000000"), new Frame(1, 13).s(user).s(pass),
				new Frame(419, 40).i(zone).i(100).i(300), new Frame(1, 42).i(seat) }) out.write(f.toBytes());
		sleep(500);
	}

	/** The neighbor sends a frame (if any) and reads its answers up to the one with the command cmd. */
	static Frame ask(Frame f, int cmd) {
		try {
			if (f != null) neighbor.getOutputStream().write(f.toBytes());
			neighbor.setSoTimeout(10000);
			java.io.DataInputStream in = new java.io.DataInputStream(neighbor.getInputStream());
			for (Frame r;;) if ((r = Frame.read(in)).cmd == cmd) return r;
		} catch (java.io.IOException e) { throw new IllegalStateException(e); }
	}
}
