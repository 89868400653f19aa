package game;

import static game.Emulator.*;

import org.junit.Test;

public class D4FarmScratchTest {
	static Object p() { return get("GameScreen2.player"); }
	static String st() {
		Object g = get("GameScreen2.instance");
		if (g == null) return "state " + state();
		return "state " + state() + " map " + get("GameScreen2.instance.currentMap") + " ui " + get("GameScreen2.instance.uiState")
				+ " mode " + get("GameScreen2.instance.mode") + " pos " + call(p(), "getX") + "," + call(p(), "getY")
				+ " sel " + get("FarmManager.instance.selectedCell") + " plotMode " + get("FarmManager.instance.plotMode")
				+ " menu " + get("FarmManager.instance.menuOpen") + " msg " + get("FarmManager.instance.message")
				+ " hidden " + get("FarmController.hidden") + " fc.msg " + get("FarmController.instance.message");
	}
	static void at(int x, int y) { call(p(), "setPosition", x, y); }
	static int px() { return (Integer) call(p(), "getX"); }
	static int py() { return (Integer) call(p(), "getY"); }
	/** Walks with the arrow keys until the player's feet (x+11, y+34) reach (fx, fy), x first. */
	static void walkTo(int fx, int fy) {
		Object canvas = get("Core.GMain.gMidlet.m_canvas");
		for (int axis = 0; axis < 2; axis++) {
			int target = axis == 0 ? fx - 11 : fy - 34;
			int now = axis == 0 ? px() : py();
			if (Math.abs(now - target) < 3) continue;
			int code = axis == 0 ? (target < now ? LEFT : RIGHT) : (target < now ? UP : DOWN);
			boolean less = target < now;
			call(canvas, "keyPressed", code);
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				now = axis == 0 ? px() : py();
				if (less ? now <= target : now >= target) break;
				sleep(10);
			}
			call(canvas, "keyReleased", code);
			sleep(150);
			System.out.println("D4 walked to " + px() + "," + py() + " want " + (fx - 11) + "," + (fy - 34));
		}
	}
	static Object farms() { try { java.lang.reflect.Field f = Class.forName("standin.Games").getDeclaredField("farms"); f.setAccessible(true); return f.get(null); } catch (Exception e) { return e; } }

	static String dump() {
		try {
			Object fm = ((java.util.Map) farms()).values().iterator().next();
			StringBuilder b = new StringBuilder();
			for (String n : new String[] { "produce", "seeds", "tools", "feeds" }) {
				java.lang.reflect.Field f = fm.getClass().getDeclaredField(n); f.setAccessible(true);
				b.append(n).append(java.util.Arrays.toString((int[]) f.get(fm))).append(' ');
			}
			java.lang.reflect.Field f = fm.getClass().getDeclaredField("animals"); f.setAccessible(true);
			for (Object an : (java.util.List) f.get(fm)) {
				java.lang.reflect.Field fl = an.getClass().getDeclaredField("flags"); fl.setAccessible(true);
				java.lang.reflect.Field fd = an.getClass().getDeclaredField("fed"); fd.setAccessible(true);
				b.append("animal flags ").append(fl.get(an)).append(" fed ").append(fd.get(an)).append(' ');
			}
			return b.toString();
		} catch (Exception e) { return e.toString(); }
	}

	@Test
	public void farm() throws Exception {
		System.setProperty("standin.growSeconds", "4");
		start();
		registerAndLogin("farmer1", "abc123");
		waitFor(() -> state() == 18, 8000);
		key(FIRE);
		waitFor(() -> state() == 21, 8000);
		cls("MapLayout").getField("tick").set(null, 500);
		call(get("Core.GameEngine.instance.currentState"), "changeState", (short) 22);
		waitFor(() -> state() == 4, 8000);
		sleep(4000);
		System.out.println("D4 on map " + st());
		at(120 - 11, 0);
		sleep(2500);
		System.out.println("D4 shop " + st() + " open " + call(get("FarmController.instance"), "isOpen"));
		key(FIRE);
		sleep(500);
		System.out.println("D4 shop fire " + st());
		type("1");
		key(FIRE);
		sleep(1500);
		System.out.println("D4 bought " + st());
		key(BACK);
		sleep(500);
		at(240 - 11, 300);
		sleep(500);
		at(60 - 11, 0);
		sleep(4000);
		System.out.println("D4 own farm " + st());
		at(390, 220);
		sleep(500);
		System.out.println("D4 by cell " + st());
		key(FIRE);
		sleep(500);
		System.out.println("D4 menu " + st());
		key(FIRE);
		sleep(800);
		System.out.println("D4 popup " + st());
		key(FIRE);
		sleep(1500);
		System.out.println("D4 planted " + st());
		key(FIRE);
		sleep(500);
		System.out.println("D4 menu2 " + st());
		key(FIRE);
		sleep(1500);
		System.out.println("D4 fertilized " + st());
		sleep(4000);
		at(240 - 11, 446 - 34);
		sleep(4000);
		System.out.println("D4 hub " + st());
		at(60 - 11, 0);
		sleep(4000);
		System.out.println("D4 own farm again " + st());
		at(390, 220);
		sleep(500);
		key(FIRE);
		sleep(500);
		System.out.println("D4 menu3 " + st());
		key(FIRE);
		sleep(1500);
		System.out.println("D4 harvested " + st());
		System.out.println("D4 farm " + dump());
		Object plot = call(get("FarmManager.instance"), "getPlot", 0);
		System.out.println("D4 animal at " + call(plot, "getX") + "," + call(plot, "getY"));
		for (int k = 0; k < 5 && !(Boolean) get("FarmManager.instance.plotMode"); k++) {
			walkTo((Integer) call(plot, "getX") + 11, (Integer) call(plot, "getY") + 34);
			System.out.println("D4 animal now " + call(plot, "getX") + "," + call(plot, "getY") + " plotMode " + get("FarmManager.instance.plotMode"));
		}
		System.out.println("D4 by animal " + st());
		key(FIRE);
		sleep(500);
		System.out.println("D4 animal menu " + st());
		key(FIRE);
		sleep(1500);
		System.out.println("D4 fed " + st() + " " + dump());
		key(BACK);
		at(120 - 11, 0);
		sleep(2500);
		System.out.println("D4 barn " + st() + " popup " + get("FarmManager.instance.popupOpen"));
		for (int k = 0; k < 3; k++) { key(RIGHT); System.out.println("D4 barn item " + call(get("FarmManager.instance.selectionPopup"), "getItemId")); }
		key(FIRE);
		sleep(1500);
		System.out.println("D4 sold " + st() + " " + dump());
	}
}
