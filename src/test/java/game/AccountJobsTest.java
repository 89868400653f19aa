/*
 * Drives the client, run in an emulator, through account tasks against a test server whose world
 * holds the accounts: register, log in, promo code, settings, password change, remembered login,
 * server-list failure, password by SMS, version offer and exit. The program starts once and the
 * tests run in name order on one session, each starting from the screen the previous one left. The
 * helpers read client fields by dotted path, call client methods by class name and read the saved
 * records.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1-11 and 19, from the program's start; each test goes on where the one before ended. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountJobsTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		System.setProperty("standin.version", "1.0.1"); // the stand-in's version, above the client's 1.0.0
		// The promo code known to the server, typed twice by b_promoCodeAnsweredOnTheWorldMap.
		System.setProperty("standin.promoCodes", "km1");
		start();
		sleep(3000); // the server list arrives
	}

	/**
	 * Texts come from the client's own string table, so assertions follow its messages by index.
	 */
	static String s(int i) { return (String) call("StringTable", "getString", i); }
	static Object loginMsg() { return get("LoginScreen.messageBox.text"); }
	static Object mapMsg() { return get("SelectMapScreen.messageBox.text"); }
	static int loginState() { return ((Number) get("LoginScreen.instance.screenState")).intValue(); }
	static int mapState() { return ((Number) get("SelectMapScreen.state")).intValue(); }
	static int rmsInt(String k) { return ((Number) call("RecordStorage", "readInt", k)).intValue(); }
	static String rmsStr(String k) { return (String) call("RecordStorage", "readString", k); }
	static boolean worldMap() { return waitFor(() -> state() == 21 && mapState() == 0, 25000); }
	static boolean loggedIn() { // the world map offers the newer version after log in: declined
		if (!waitFor(() -> state() == 21 && mapState() == 9, 25000)) return false;
		key(BACK);
		return worldMap();
	}
	static boolean town() { // the bus arrives (mode 0), then the player walks (mode -1)
		return waitFor(() -> state() == 4 && ((Number) get("GameScreen2.instance.mode")).intValue() == 0, 10000)
				&& waitFor(() -> ((Number) get("GameScreen2.instance.mode")).intValue() == -1, 10000);
	}
	static void enterTownAndLogOut() { // from the world map, by the code "000lgout" typed in the town
		key(FIRE);
		assertTrue(town());
		sleep(1000);
		type("000lgout"); key(FIRE);
		assertTrue("logged out", waitFor(() -> state() == 20, 8000));
		sleep(1000);
	}
	static String encoded(String text) { return (String) call("Hasher", "encode", text); }
	static int coins(String nick) throws Exception { // what the stand-in holds for the account
		Object account = call(server.world, "byName", nick);
		java.lang.reflect.Field f = account.getClass().getDeclaredField("coins");
		f.setAccessible(true);
		return f.getInt(account);
	}

	static Object nameText() { return call(get("LoginScreen.instance.nameField"), "getText"); }

	/**
	 * Press and release go straight to the canvas with no pause between keys; both chars must
	 * appear within 3 s, and two BACKs then empty the field for the next test.
	 */
	@Test
	public void a0_keysWithinOneFrameAllReachTheNameField() {
		Object canvas = get("Core.GMain.gMidlet.m_canvas");
		for (char ch : "ab".toCharArray()) {
			call(canvas, "keyPressed", (int) ch);
			call(canvas, "keyReleased", (int) ch);
		}
		assertTrue(waitFor(() -> "ab".equals(nameText()), 3000));
		keys(BACK, BACK);
		assertEquals("", nameText());
	}

	@Test
	public void a1_doubleDashInsideTheNameKeepsWhatFollows() {
		// The two dashes are typed with the cursor between c and d; the expected c_d shows them as
		// one underscore with d kept after it.
		type("cd"); key(LEFT); type("--");
		assertEquals("c_d", nameText());
		keys(RIGHT, BACK, BACK, BACK);
		assertEquals("", nameText());
	}

	@Test
	public void a_registerRefusesEmptyNickAndShortPassword() {
		// The first submit, with every field empty, must give string 36; the next, with a two-char
		// password, gives string 38 and creates no account.
		keys(MENU, FIRE);
		key(FIRE);
		assertEquals(s(36), loginMsg());
		key(BACK);
		type("dmap1"); key(DOWN); type("ab"); key(DOWN); type("ab"); key(DOWN); type("0912345678"); key(FIRE);
		assertEquals(s(38), loginMsg());
		assertEquals(0, server.world.accountCount());
		key(BACK);
		// Typing goes on after the existing "ab", so both password fields end as abc123, the value
		// the log-in test checks.
		type("c123"); key(DOWN); type("c123"); key(DOWN); key(FIRE);
		assertTrue("registered", waitFor(() -> server.world.accountCount() == 1, 5000));
		sleep(1500);
	}

	@Test
	public void b_logInRemembersAndCreatesTheAvatar() {
		// The record store must then hold the nick and the encoded, not the plain, password.
		key(FIRE); sleep(1000); key(FIRE);
		assertTrue("avatar screen", waitFor(() -> state() == 18, 8000));
		assertEquals("dmap1", rmsStr("user"));
		assertEquals(encoded("abc123"), rmsStr("password"));
		keys(RIGHT, DOWN, RIGHT, FIRE);
		assertTrue("world map", loggedIn());
	}

	@Test
	public void b_promoCodeAnsweredOnTheWorldMap() throws Exception { // the town never entered yet
		int coins = coins("dmap1");
		// Both rounds compare with the starting balance, so the 1000 must be credited once: 0
		// before, 1000 after the accepted code and still 1000 after the refused one.
		for (String answer : new String[] { s(301), s(279) }) { // accepted once, refused the second time
			keys(MENU, DOWN, DOWN, DOWN, FIRE);
			assertEquals(5, mapState());
			type("km1"); key(FIRE);
			assertTrue(answer, waitFor(() -> answer.equals(mapMsg()), 5000));
			assertEquals(coins + 1000, coins("dmap1"));
			sleep(3500);
		}
	}

	@Test
	public void c_areaChoiceOpensTheTownMap() {
		key(FIRE);
		assertTrue("town map", town());
		assertEquals(0, ((Number) get("GameScreen2.instance.currentMap")).intValue());
		sleep(1000);
		keys(MENU, DOWN, DOWN, FIRE);
		assertTrue("back on the world map", worldMap());
	}

	@Test
	public void d_settingsPersist() {
		keys(MENU, DOWN, FIRE);
		// RIGHT flips the name option and BACK saves it, which shows as 0 in the showName record
		// and in the player's nameVisible in town.
		assertEquals(3, mapState());
		keys(RIGHT, BACK);
		assertEquals(0, rmsInt("showName"));
		key(FIRE);
		assertTrue(town());
		sleep(1000);
		assertEquals(0, ((Number) get("GameScreen2.player.nameVisible")).intValue());
		keys(MENU, DOWN, DOWN, FIRE);
		assertTrue(worldMap());
	}

	@Test
	public void e_changePasswordAndLogInWithTheNewOne() {
		keys(MENU, DOWN, DOWN, FIRE);
		assertEquals(4, mapState());
		// The old password, then the new one twice; afterwards the saved record holds the encoded
		// new password.
		type("abc123"); key(DOWN); type("xyz789"); key(DOWN); type("xyz789"); key(FIRE);
		assertTrue(waitFor(() -> "Đã đổi mật khẩu".equals(mapMsg()), 5000));
		assertEquals(encoded("xyz789"), rmsStr("password"));
		sleep(3500);
		enterTownAndLogOut();
		assertEquals("xyz789", call(get("LoginScreen.instance.passwordField"), "getText"));
		key(FIRE); sleep(1000); key(FIRE);
		assertTrue("the new password logs in", loggedIn());
		enterTownAndLogOut();
	}

	@Test
	public void e_rememberOffForgetsTheLogin() {
		for (int i = 0; i < 3 && ((Number) get("LoginScreen.instance.selectedIndex")).intValue() != 2; i++) key(DOWN);
		key(FIRE); // unticks the box the saved login ticked
		assertEquals(false, get("LoginScreen.instance.rememberBox.checked"));
		keys(UP, UP, FIRE); // the server list
		int list = loginState();
		// Both records are read while the server list is open, before BACK, and must be empty
		// strings.
		String user = rmsStr("user"), password = rmsStr("password");
		key(BACK);
		assertEquals(10, list);
		assertEquals("", user);
		assertEquals("", password);
	}

	@Test
	public void e_serverListRefreshFailureIsTold() throws Exception {
		key(FIRE); // the server list
		assertEquals(10, loginState());
		java.lang.reflect.Field http = server.getClass().getDeclaredField("http");
		http.setAccessible(true);
		((com.sun.net.httpserver.HttpServer) http.get(server)).stop(0); // the list's host is down
		boolean told;
		// The finally block restarts HTTP on port 80 even if the wait throws, so later tests still
		// reach the list.
		try {
			key(MENU); // refresh
			told = waitFor(() -> s(255).equals(loginMsg()), 5000);
		} finally {
			server.startHttp(80);
		}
		keys(BACK, BACK); // the notice, then the list
		assertTrue("told", told);
		assertEquals(0, loginState());
	}

	@Test
	public void f_passwordBySmsCreditsNothing() throws Exception {
		int coins = coins("dmap1");
		keys(MENU, DOWN, FIRE);
		assertEquals(5, ((Number) get("LoginScreen.instance.screenState")).intValue());
		type("dmap1"); key(FIRE);
		assertEquals(s(48), loginMsg());
		// Asking for the password of dmap1 must show string 48 and leave the coin balance as it
		// was.
		assertEquals(coins, coins("dmap1"));
		sleep(3500);
	}

	@Test
	public void f_versionCheckOffersTheUpdate() throws Exception {
		java.util.concurrent.BlockingQueue<String> asked = new java.util.concurrent.LinkedBlockingQueue<String>();
		// Keeps the text of any device message from its http part on, which is how the opened
		// address is captured.
		org.microemu.app.ui.Message.addListener((level, title, text, e) -> {
			if (text != null && text.contains("http://")) asked.add(text.substring(text.indexOf("http://")));
		});
		keys(MENU, DOWN, DOWN, DOWN, DOWN, FIRE); // "dmap1" typed
		assertTrue("offered", waitFor(() -> loginState() == 9, 8000));
		// The offer names 1.0.1, the version set in startProgram; the captured address must point
		// at the download path on the test host and answer 404.
		assertEquals(s(256) + "1.0.1" + s(322), loginMsg());
		key(FIRE); // the device opens the link
		String url = asked.poll(5, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("http://" + host + "/pi8x79/pi.jar", url);
		assertEquals("the stand-in has no such file", 404, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
		for (int i = 0; i < 3 && loginState() == 9; i++) { // closes the notice (a key is lost while the link opens)
			key(BACK);
			waitFor(() -> loginState() == 0, 1500);
		}
	}

	@Test
	public void g_exitEndsTheMidlet() {
		keys(MENU, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE, FIRE);
		// bigFont becoming null is taken as the sign that the midlet was destroyed.
		assertTrue("destroyed", waitFor(() -> get("Core.GameEngine.instance.bigFont") == null, 5000));
	}
}
