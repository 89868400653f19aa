package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Frame;
import standin.World;

/** Jobs 20-28 (issue 8): friends, inbox, shops and gifts, online gift, gift code, notice board, lottery, lucky wheel, top-up. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialShopJobsTest {
	static OutputStream friend;

	@BeforeClass
	public static void startProgram() throws Exception {
		World.giftWaitMillis = 4000;
		start();
		friend = connect("friend2");
		registerAndLogin("shopper1", "abc123");
		waitFor(() -> state() == 18, 8000);
		key(FIRE);
		expect("", () -> state() == 21, 8000);
		chooseArea(0); // the park (map 0)
		assertTrue("map 0", onMap(0));
	}

	@Test
	public void a_friendsAddMessageDelete() {
		wheel(4);
		expect("", () -> ui() == 13, 5000);
		addByNick("nobody");
		expect("unknown nick", () -> msg().equals(s(274)), 5000);
		back();
		wheel(4);
		addByNick("friend2");
		expect("", () -> msg().equals(s(275) + "friend2"), 5000);
		back();
		wheel(4);
		expect("", () -> ui() == 13 && ((List<?>) get("GameScreen2.instance.choiceList.friends")).size() == 1, 5000);
		keys(FIRE); // message the friend
		type("hello");
		key(FIRE);
		expect("", () -> mails("friend2").stream().anyMatch(m -> "hello".equals(field(m, "body"))), 5000);
		key(MENU);
		pick(2); // delete
		key(FIRE);
		key(MENU); // confirm
		expect("", () -> ((List<?>) field(account("shopper1"), "friends")).isEmpty(), 5000);
		back();
	}

	@Test
	public void b_inboxAcceptAndDelete() throws Exception {
		friend.write(new Frame(401, 8).s("shopper1").toBytes()); // a friend request
		sleep(500);
		wheel(3);
		expect("", () -> ui() == 10 && selectedType() == 1, 5000);
		key(FIRE); // accept
		expect("", () -> ((List<?>) field(account("shopper1"), "friends")).size() == 1, 5000);
		friend.write(new Frame(404, 8).i((Integer) field(account("shopper1"), "id")).s("hi there").toBytes());
		expect("the message is pushed into the open inbox", () -> selectedType() == 0, 5000);
		key(BACK); // delete it
		expect("", () -> mails("shopper1").isEmpty(), 5000);
		key(MENU);
		pick(1); // clear the page and leave
		key(FIRE);
		expect("", () -> ui() == 1, 3000);
	}

	@Test
	public void c_buyAndGift() throws Exception {
		back();
		int coins = (Integer) field(account("shopper1"), "coins");
		walkY(240);
		walkX(60);
		walkY(34); // zone 5: shop 1
		expect("", () -> ui() == 4, 5000);
		key(FIRE);
		expect("", () -> chest("shopper1") == 1, 5000);
		assertTrue((Integer) field(account("shopper1"), "coins") < coins);
		back();
		wheel(2); // own profile: the chest tab shows it
		expect("", () -> ((List<?>) get("GameScreen2.instance.inventoryPanel.stash")).size() == 1, 5000);
		back();
		int x = pos(0), y = pos(1);
		friend.write(new Frame(419, 40).i((Integer) get("GameScreen2.accountId")).i(x).i(y + 10).toBytes());
		expect("", () -> (Integer) call(get("UserManager.instance"), "getUserCount") == 1, 5000);
		key(DOWN); // a step toward the friend
		wheel(5);
		keys(LEFT, LEFT, FIRE); // give a present
		expect("", () -> ui() == 4, 5000);
		key(FIRE);
		expect("", () -> chest("friend2") == 1, 5000);
		back();
	}

	@Test
	public void d_onlineGiftBox() {
		expect("the box is ready", () -> Boolean.TRUE.equals(get("GameScreen2.hopquaOpened")), 8000);
		int coins = coins();
		menu(1);
		pick(0); // "Nhận quà online"
		key(FIRE);
		expect("", () -> msg().contains("Xu"), 5000);
		assertEquals(coins + 100, coins());
		back();
	}

	@Test
	public void e_giftCode() {
		menu(1);
		pick(1); // "Gift Code"
		key(FIRE);
		expect("", () -> ui() == 14, 3000);
		type("abc");
		key(FIRE);
		expect("", () -> msg().equals("Gift code khong hop le"), 5000);
		back();
	}

	@Test
	public void f_noticeBoard() {
		walkY(240);
		walkX(360);
		walkY(446); // zone 29
		expect("", () -> ui() == 40 && "Thong bao".equals(get("GameScreen2.instance.noticeName")), 5000);
		key(FIRE);
		expect("", () -> ui() == 1, 3000);
	}

	@Test
	public void g_lottery() {
		walkY(240);
		walkX(150);
		walkY(34); // zone 19
		expect("", () -> ui() == 20, 5000);
		key(FIRE);
		expect("the numbers", () -> ui() == 21, 5000);
		keys(RIGHT, RIGHT);
		server.world.lotteryNumber = 2;
		int coins = coins();
		key(FIRE); // number 002
		expect("", () -> ((List<?>) field(account("shopper1"), "tickets")).contains(2), 5000);
		key(DOWN);
		key(FIRE); // the draw
		expect("", () -> msg().equals(s(154) + 7000), 5000);
		assertEquals(coins - 100 + 7000, coins());
		back();
	}

	@Test
	public void h_luckyWheel() {
		walkY(240);
		walkX(330);
		walkY(34); // zone 27
		expect("", () -> state() == 24, 5000);
		keys(FIRE, MENU); // spin: no gems
		expect("top-up prompt", () -> ((Number) get("LuckyCycleScreen2.screenState")).intValue() == 4, 5000);
		setField(account("shopper1"), "gems", 3);
		keys(BACK, FIRE); // spin again
		expect("spinning", () -> s(316).equals(((String[]) get("LuckyCycleScreen2.instance.labels"))[1]), 5000);
		key(FIRE); // stop
		expect("the result", () -> ((Number) get("LuckyCycleScreen2.screenState")).intValue() == 1, 20000);
		assertNotEquals(3, field(account("shopper1"), "gems"));
		keys(FIRE, BACK);
		assertTrue(onMap(0));
	}

	@Test
	public void i_topUpByCardAndSms() {
		menu(2); // to the world map
		expect("", () -> state() == 21, 5000);
		chooseArea(3, UP); // the amusement area (map 300)
		assertTrue(onMap(300));
		int coins = coins();
		Object gems = field(account("shopper1"), "gems");
		walkY(240);
		walkX(60);
		walkY(34); // zone 6
		expect("", () -> ui() == 35, 5000);
		key(FIRE); // scratch card
		expect("", () -> ui() == 37, 3000);
		type("123456789012");
		key(FIRE);
		expect("", () -> msg().contains("chua thanh toan"), 5000);
		while ((Integer) call(get("GameScreen2.instance.serviceMenu"), "getSelectedValue") != 5) key(DOWN);
		key(FIRE); // SMS
		expect("", () -> msg().equals(s(48)), 5000);
		assertEquals("nothing credited", gems, field(account("shopper1"), "gems"));
		assertEquals(coins, coins());
	}

	// ---------------------------------------------------------------- helpers
	/** On the world map, moves to an area and enters it; where the map's arrival animation never ends (headless), does what its Return does. */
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
		call("PacketSender2", "sendAction481"); // the Return also starts the online-gift countdown
		call(get("Core.GameEngine.instance.currentState"), "changeState", (short) 22);
	}

	static boolean onMap(int map) {
		return waitFor(() -> state() == 4 && (Integer) get("GameScreen2.instance.currentMap") == map
				&& (Integer) get("GameScreen2.instance.mode") == -1, 15000);
	}

	/** Holds an arrow key until the player's feet (x + 11, y + 34) reach the coordinate. */
	static void walk(int axis, int feet) {
		Object canvas = get("Core.GMain.gMidlet.m_canvas");
		int target = feet - (axis == 0 ? 11 : 34), now = pos(axis);
		if (Math.abs(now - target) < 2) return;
		boolean less = target < now;
		int code = axis == 0 ? (less ? LEFT : RIGHT) : (less ? UP : DOWN);
		call(canvas, "keyPressed", code);
		waitFor(() -> ui() != 1 || (less ? pos(axis) <= target : pos(axis) >= target), 10000);
		call(canvas, "keyReleased", code);
		sleep(300);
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

	static void expect(String what, java.util.function.BooleanSupplier condition, long millis) {
		if (!waitFor(condition, millis)) fail(what + " ui=" + ui() + " mode=" + get("GameScreen2.instance.mode") + " state=" + state() + " msg=" + msg());
	}

	static int ui() {
		return (Integer) get("GameScreen2.instance.uiState");
	}

	static String msg() {
		return String.valueOf(get("GameScreen2.instance.inputBox.text"));
	}

	static String s(int n) {
		return (String) call("StringTable", "getString", n);
	}

	/** Opens the action wheel at its first item and chooses item n. */
	static void wheel(int n) {
		back();
		for (int i = 0; i < 3 && ui() != 2; i++) key(FIRE);
		key(BACK); // closing it turns the wheel back to its first item
		for (int i = 0; i < 3 && ui() != 2; i++) key(FIRE);
		for (int i = 0; i < n; i++) key(LEFT);
		key(FIRE);
	}

	static int coins() {
		return (Integer) field(account("shopper1"), "coins");
	}

	/** The map menu (key 19) and its item n. */
	static void menu(int n) {
		back();
		key(MENU);
		expect("menu", () -> ui() == 8, 3000);
		pick(n);
		key(FIRE);
	}

	/** Back to walking on the map. */
	static void back() {
		for (int i = 0; i < 4 && ui() != 1; i++) key(BACK);
	}

	static void pick(int index) {
		for (int i = 0; i < 6 && (Integer) call(get("GameScreen2.instance.dialogMenu"), "getSelectedIndex") != index; i++) key(DOWN);
	}

	static void addByNick(String nick) {
		key(MENU);
		waitFor(() -> ui() == 15, 2000);
		pick(((List<?>) get("GameScreen2.instance.choiceList.friends")).isEmpty() ? 0 : 1);
		key(FIRE);
		type(nick);
		key(FIRE);
	}

	static int selectedType() {
		return (Integer) call(get("GameScreen2.instance.shopList"), "getSelectedType");
	}

	static Object account(String nick) {
		return call(server.world, "byName", nick);
	}

	static List<?> mails(String nick) {
		return (List<?>) field(account(nick), "inbox");
	}

	static int chest(String nick) {
		return ((List<?>) field(account(nick), "chest")).size();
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

	static void setField(Object o, String name, Object value) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Another user on a second connection: registers and logs in. */
	static OutputStream connect(String nick) throws Exception {
		Socket socket = new Socket(host, 16800);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread drain = new Thread(() -> {
			try {
				while (true) Frame.read(in);
			} catch (Exception e) {
				// closed
			}
		});
		drain.setDaemon(true);
		drain.start();
		OutputStream out = socket.getOutputStream();
		String user = (String) call("Hasher", "encode", nick), pass = (String) call("Hasher", "encode", "abc123");
		out.write(new Frame(2, 13).s(user).s(pass).s("").b(1).s("0912000000").toBytes());
		out.write(new Frame(1, 13).s(user).s(pass).toBytes());
		sleep(500);
		return out;
	}
}
