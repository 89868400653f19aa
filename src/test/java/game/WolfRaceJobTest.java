package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 31: from map 1 zone 2 the user enters the wolf race (state 25), sees the time to the next race, places
 * bets (one beyond the coins gets the client's message for it), watches the race run and sees the result, and
 * the coins change by what the stand-in computed from the bets.
 */
public class WolfRaceJobTest {
	static final long PERIOD = 20000;

	@BeforeClass
	public static void startProgram() throws Exception {
		System.setProperty("standin.racePeriodMs", "" + PERIOD);
		start();
	}

	static int pos(String getter) {
		return ((Number) call(get("GameScreen2.player"), getter)).intValue();
	}

	static Object race(String field) {
		return get("LuckyCycleScreen." + field);
	}

	static void hold(int code, long ms) {
		Object canvas = get("Core.GMain.gMidlet.m_canvas");
		call(canvas, "keyPressed", code);
		sleep(ms);
		call(canvas, "keyReleased", code);
		sleep(150);
	}

	/** Walks with the arrow keys until the player's feet reach the map spot at (x, y) and the screen leaves. */
	static void walkToSpot(int x, int y) {
		Object screen = get("GameScreen2.instance");
		for (int i = 0; i < 80 && state() == 4 && get("GameScreen2.instance") == screen; i++) {
			int dx = x - 11 - pos("getX"), dy = y - 34 - pos("getY");
			if (Math.abs(dx) > 3) hold(dx > 0 ? RIGHT : LEFT, Math.min(600, Math.max(50, Math.abs(dx) * 6)));
			else hold(dy > 0 ? DOWN : UP, Math.min(600, Math.max(50, Math.abs(dy) * 6)));
		}
	}

	/** A field of the stand-in's state (package standin). */
	static Object standin(Object owner, String name) {
		try {
			Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stand-in's coins of the (only) account. */
	static int coins() {
		return (Integer) standin(((Map<?, ?>) standin(server.world, "byUser")).values().iterator().next(), "coins");
	}

	/** From the race lobby: the left stand, a racer (menu row), an amount (menu row); waits for the answer. */
	static void bet(int racer, int amount) {
		waitFor(() -> ((Number) race("currentState")).intValue() == 0 && !(Boolean) race("dialogOpen"), 5000);
		key(FIRE);
		assertTrue("bet screen", waitFor(() -> ((Number) race("currentSubState")).intValue() == 1, 5000));
		for (int i = 0; i < racer; i++) key(DOWN);
		key(FIRE);
		assertTrue("amounts", waitFor(() -> ((Number) race("currentSubState")).intValue() == 2, 5000));
		for (int i = 0; i < amount; i++) key(DOWN);
		key(FIRE);
		sleep(1500);
	}

	@Test
	public void betWatchTheRaceAndCollect() throws Exception {
		sleep(2000); // the login screen settles
		registerAndLogin("racer1", "abc123");
		assertTrue("avatar screen", waitFor(() -> state() == 18, 8000));
		key(FIRE);
		assertTrue(waitFor(() -> state() == 21, 8000));
		chooseArea(); // the park
		assertTrue("town map", waitFor(() -> state() == 4, 10000));
		sleep(2000);
		walkToSpot(240, 34); // map 0, zone 2: to map 1
		assertTrue("map 1", waitFor(() -> state() == 4 && Integer.valueOf(1).equals(get("GameScreen2.instance.currentMap")), 10000));
		sleep(2000);
		walkToSpot(240, 34); // map 1, zone 2: the race
		assertTrue("race", waitFor(() -> state() == 25, 10000));
		assertTrue("time to the next race", waitFor(() -> !"".equals(get("LuckyCycleScreen.instance.timeText")), 5000));

		bet(1, 2); // 20000 xu, beyond the 5000 of a new account
		String shown = (String) get("LuckyCycleScreen.messageBox.text");
		assertEquals(call("StringTable", "getString", 327) + "  ", shown);
		assertEquals(5000, coins());
		key(BACK);

		bet(1, 0); // 2000 xu on racer 1
		assertEquals(3000, coins());
		assertArrayEquals(new int[] { 1, 2000 }, (int[]) race("winList"));
		key(BACK);

		// after the period ends the race is run; the right stand shows it
		sleep(PERIOD - System.currentTimeMillis() % PERIOD + 500);
		waitFor(() -> ((Number) race("currentState")).intValue() == 0, 5000);
		key(RIGHT);
		key(FIRE);
		assertTrue("the race runs", waitFor(() -> ((Number) race("currentState")).intValue() == 7, 5000));
		assertTrue("the result", waitFor(() -> ((Number) race("currentState")).intValue() == 9, 60000));
		int[] order = (int[]) race("selectedOrder");
		assertArrayEquals("the order the stand-in ran", (int[]) standin(Class.forName("standin.Games"), "lastOrder"), order);
		assertEquals(3000 + (order[0] == 1 ? 10000 : 0), coins());
	}
}
