package game;

import static game.Emulator.*;

import org.junit.Test;

public class D4ScratchTest {
	static Object p() { return get("GameScreen2.player"); }
	static String st() {
		Object g = get("GameScreen2.instance");
		if (g == null) return "state " + state();
		return "state " + state() + " map " + get("GameScreen2.instance.currentMap") + " ui " + get("GameScreen2.instance.uiState")
				+ " mode " + get("GameScreen2.instance.mode") + " pos " + call(p(), "getX") + "," + call(p(), "getY")
				+ " fs.phase " + get("FarmState.instance.phase") + " slot " + get("FarmState.instance.activeSlot");
	}
	static Object fish() { try { java.lang.reflect.Field f = Class.forName("standin.Games").getDeclaredField("fishCaught"); f.setAccessible(true); return f.get(null); } catch (Exception e) { return e; } }
	static Object field(Object o, String n) { try { java.lang.reflect.Field f = o.getClass().getDeclaredField(n); f.setAccessible(true); return f.get(o); } catch (Exception e) { return e; } }
	static void at(int x, int y) { call(p(), "setPosition", x, y); }
	static void hold(int code, long ms) {
		Object canvas = get("Core.GMain.gMidlet.m_canvas");
		call(canvas, "keyPressed", code);
		sleep(ms);
		call(canvas, "keyReleased", code);
		sleep(200);
	}

	@Test
	public void fishing() throws Exception {
		start();
		registerAndLogin("fisher1", "abc123");
		waitFor(() -> state() == 18, 8000);
		key(FIRE);
		waitFor(() -> state() == 21, 8000);
		for (int k = 0; k < 20; k++) {
			Object cs = get("Core.GameEngine.instance.currentState");
			System.out.println("D4 ws " + get("Core.GameEngine.instance.currentState.state") + " cam " + call(field(cs, "mapView"), "getCameraX") + "," + call(field(cs, "mapView"), "getCameraY")
				+ " scroll " + call(field(cs, "mapView"), "canScrollUp") + call(field(cs, "mapView"), "canScrollDown") + call(field(cs, "mapView"), "canScrollLeft") + call(field(cs, "mapView"), "canScrollRight")
				+ " by " + field(cs, "balloonY") + " sel " + field(cs, "selectedArea") + " w " + get("Core.GameEngine.screenWidth"));
			sleep(1000);
		}
	}
}
