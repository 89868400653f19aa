package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Frame;
import standin.World;

/** Jobs 20-28: friends, inbox, shops and gifts, online gift, gift code, notice board, lottery, lucky wheel, top-up. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialShopJobsTest {
	static OutputStream friend; // a second user, "friend2", on its own connection

	@BeforeClass
	public static void startProgram() throws Exception {
		World.giftWaitMillis = 4000;
		System.setProperty("standin.giftCodes", "gc1");
		start();
		connect("shopper1", false).close(); // registered (registering through the screens is AccountJobsTest's)
		type("shopper1");
		key(DOWN);
		type("abc123");
		for (int i = 0; i < 3 && !waitFor(() -> state() == 18, 6000); i++) key(FIRE); // log in (again if a key was lost)
		friend = connect("friend2", true);
		press(FIRE, () -> state() == 21); // the avatar
		expect("world map", () -> state() == 21, 8000);
		chooseArea(); // the park (map 0)
		assertTrue("map 0", onMap(0));
	}

	@Test
	public void a_friendsAddMessageDelete() {
		addByNick("nobody");
		expect("unknown nick", () -> msg().equals(s(274)), 5000);
		addByNick("friend2");
		expect("added", () -> msg().equals(s(275) + "friend2"), 5000);
		wheel(4);
		expect("listed", () -> ui() == 13 && ((List<?>) get("GameScreen2.instance.choiceList.friends")).size() == 1, 5000);
		keys(FIRE); // message the friend
		type("hello");
		key(FIRE);
		expect("in the friend's inbox", () -> mails("friend2").stream().anyMatch(m -> "hello".equals(field(m, "body"))), 5000);
		press(MENU, () -> ui() == 15);
		pick(2); // delete, then confirm
		keys(FIRE, MENU);
		expect("deleted", () -> ((List<?>) field(account("shopper1"), "friends")).isEmpty(), 5000);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void a_friendsScrolledDeleteTheLastThenDown() throws Exception { // six friends: the last deleted, a step down, a message
		List<Object> friends = (List<Object>) field(account("shopper1"), "friends");
		for (int i = 1; i <= 6; i++) {
			connect("pal" + i, false).close();
			friends.add(field(account("pal" + i), "id"));
		}
		wheel(4);
		expect("six listed", () -> ui() == 13 && ((List<?>) get("GameScreen2.instance.choiceList.friends")).size() == 6, 5000);
		keys(DOWN, DOWN, DOWN, DOWN, DOWN); // the window scrolls to the sixth
		press(MENU, () -> ui() == 15);
		pick(2); // delete, then confirm
		keys(FIRE, MENU);
		expect("five left", () -> ((List<?>) get("GameScreen2.instance.choiceList.friends")).size() == 5, 5000);
		keys(DOWN, FIRE);
		type("hi");
		key(FIRE);
		expect("a friend's inbox", () -> java.util.stream.IntStream.rangeClosed(1, 5)
				.anyMatch(i -> mails("pal" + i).stream().anyMatch(m -> "hi".equals(field(m, "body")))), 5000);
		friends.clear();
	}

	@Test
	public void b_inboxAcceptAndDelete() throws Exception {
		wheel(3); // the inbox, fetched: empty, and closed
		expect("inbox", () -> ui() == 10, 5000);
		key(BACK);
		expect("closed", () -> ui() == 1, 3000);
		friend.write(new Frame(401, 8).s("shopper1").toBytes()); // a friend request
		expect("the request is pushed into the inbox", () -> ui() == 10 && selectedType() == 1, 5000);
		key(FIRE); // accept
		expect("friends", () -> ((List<?>) field(account("shopper1"), "friends")).size() == 1, 5000);
		friend.write(new Frame(404, 8).i((Integer) field(account("shopper1"), "id")).s("hi there").toBytes());
		expect("the message is pushed into the open inbox", () -> selectedType() == 0, 5000);
		key(BACK); // delete it
		expect("deleted", () -> mails("shopper1").isEmpty(), 5000);
		press(MENU, () -> ui() == 33);
		pick(1); // clear the page and leave
		key(FIRE);
		expect("left", () -> ui() == 1, 3000);
	}

	@Test
	public void b_inboxDeleteOneGroupThenAll() throws Exception {
		OutputStream third = connect("friend3", true);
		int me = (Integer) field(account("shopper1"), "id");
		friend.write(new Frame(419, 40).i((Integer) get("GameScreen2.accountId")).i(pos(0)).i(pos(1)).toBytes());
		friend.write(new Frame(422, 40).s("hi all").toBytes()); // said in the zone: the inbox's chat page, which stays
		friend.write(new Frame(404, 8).i(me).s("one").toBytes());
		third.write(new Frame(404, 8).i(me).s("two").toBytes()); // two senders: two groups, pushed into the inbox
		expect("two groups", () -> ui() == 10 && senders().size() == 2 && mails("shopper1").size() == 2, 5000);
		for (int i = 0; i < 3 && selectedType() != 0; i++) key(LEFT);
		int deleted = selectedCode();
		menu33(0); // delete this group
		expect("the other kept at both ends", () -> senders().size() == 1 && !senders().contains(deleted)
				&& mails("shopper1").size() == 1 && senders().contains(field(mails("shopper1").get(0), "senderId")), 5000);
		for (int i = 0; i < 3 && selectedType() != 2; i++) key(RIGHT);
		menu33(0); // on the chat page: leaves
		expect("left", () -> ui() == 1, 3000);
		wheel(3);
		expect("kept after reopening", () -> ui() == 10 && senders().size() == 1 && mails("shopper1").size() == 1, 5000);
		menu33(1); // delete all
		expect("both gone at both ends", () -> ui() == 1 && mails("shopper1").isEmpty(), 5000);
		wheel(3);
		expect("none after reopening", () -> ui() == 10 && senders().isEmpty(), 5000);
		menu33(0);
		third.close();
	}

	@Test
	public void c_buyAndGift() throws Exception {
		int coins = coins();
		enter(60, 34, "shop", () -> ui() == 4); // zone 5: shop 1
		key(FIRE);
		expect("bought", () -> chest("shopper1") == 1 && coins() < coins, 5000);
		keys(RIGHT, FIRE); // and the next item
		expect("bought two", () -> chest("shopper1") == 2, 5000);
		wheel(2); // own profile: the chest tab shows them, each with the image the server sent as its icon
		expect("in the chest", () -> drawn("stash", 2), 5000);
		keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE); // tab "Rương đồ": wear the first
		expect("worn", () -> drawn("inventory", 1) && drawn("stash", 1), 5000); // the tab "Đồ sử dụng" has it
		assertEquals(1, ((List<?>) field(account("shopper1"), "chest")).stream().filter(it -> (Boolean) field(it, "equipped")).count());
		back();
		friend.write(new Frame(419, 40).i((Integer) get("GameScreen2.accountId")).i(pos(0)).i(pos(1) + 10).toBytes());
		expect("friend near", () -> (Integer) call(get("UserManager.instance"), "getUserCount") == 1, 5000);
		key(DOWN); // a step toward the friend
		wheel(5); // trade, then its third item: a present
		for (int i = 0; i < 8 && (Integer) get("GameScreen2.instance.menuOverlay.frame") != 2; i++) key(LEFT);
		key(FIRE);
		expect("gift shop", () -> ui() == 4, 5000);
		key(FIRE);
		expect("given", () -> chest("friend2") == 1, 5000);
	}

	@Test
	public void d_onlineGiftBox() {
		expect("the box is ready", () -> Boolean.TRUE.equals(get("GameScreen2.hopquaOpened")), 8000);
		int coins = coins();
		menu(1, 0); // gifts: "Nhận quà online"
		expect("gift", () -> msg().contains("Xu") && coins() == coins + 100, 5000);
	}

	@Test
	public void e_giftCode() {
		int coins = coins();
		for (String answer : new String[] { "Gift code: +500 xu", "Gift code khong hop le" }) { // accepted once, refused the second time
			menu(1, 1); // gifts: "Gift Code"
			expect("code", () -> ui() == 14, 3000);
			type("gc1");
			key(FIRE);
			expect(answer, () -> msg().equals(answer), 5000);
			assertEquals(coins + 500, coins());
		}
	}

	@Test
	public void f_noticeBoard() {
		List<?> notices = (List<?>) field(server.world, "notices");
		Object id = field(account("shopper1"), "id");
		enter(360, 446, "notice", () -> ui() == 40); // zone 29: board 1
		keys(FIRE, FIRE); // the question, then accept
		expect("the answers", () -> ui() == 42 && ((List<?>) field(notices.get(0), "accepted")).contains(id), 5000);
		key(FIRE);
		enter(360, 446, "the next notice", () -> ui() == 40);
		keys(FIRE, BACK); // decline
		expect("the answers", () -> ui() == 43 && ((List<?>) field(notices.get(1), "declined")).contains(id), 5000);
		key(FIRE); // seen
		expect("closed", () -> ui() == 1, 3000);
	}

	@Test
	public void g_lottery() {
		enter(150, 34, "lottery", () -> ui() == 20); // zone 19
		press(FIRE, () -> ui() == 21); // the numbers
		keys(RIGHT, RIGHT);
		server.world.lotteryNumber = 2;
		int coins = coins();
		key(FIRE); // buy 002
		expect("ticket", () -> ((List<?>) field(account("shopper1"), "tickets")).contains(2), 5000);
		keys(DOWN, FIRE); // the draw
		expect("won", () -> msg().equals(s(154) + 7000) && coins() == coins - 100 + 7000, 5000);
	}

	@Test
	public void h_luckyWheel() {
		enter(330, 34, "wheel", () -> state() == 24); // zone 27
		keys(FIRE, MENU); // spin with no gems
		expect("top-up prompt", () -> ((Number) get("LuckyCycleScreen2.screenState")).intValue() == 4, 5000);
		set(account("shopper1"), "gems", 3);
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
		menu(2, -1); // to the world map
		expect("world map", () -> state() == 21, 5000);
		chooseArea(UP); // the amusement area (map 300)
		assertTrue(onMap(300));
		int coins = coins();
		Object gems = field(account("shopper1"), "gems");
		enter(60, 34, "services", () -> ui() == 35); // zone 6
		press(FIRE, () -> ui() == 37); // scratch card
		type("123456789012");
		key(FIRE);
		expect("unpaid", () -> msg().contains("chua thanh toan"), 5000);
		while ((Integer) call(get("GameScreen2.instance.serviceMenu"), "getSelectedValue") != 5) key(DOWN);
		key(FIRE); // SMS
		expect("sent", () -> msg().equals(s(48)), 5000);
		assertEquals("nothing credited", gems, field(account("shopper1"), "gems"));
		assertEquals(coins, coins());
	}

	// ---------------------------------------------------------------- helpers
	static boolean onMap(int map) {
		return waitFor(() -> state() == 4 && (Integer) get("GameScreen2.instance.currentMap") == map && (Integer) get("GameScreen2.instance.mode") == -1, 15000);
	}

	/** Walks along the middle of the map, then holds an arrow key until the feet (x + 11, y + 34) reach each coordinate. */
	static void walkTo(int x, int y) {
		back();
		int[] feet = { 240, x, y };
		for (int k = 0; k < 3; k++) {
			int axis = k == 1 ? 0 : 1, target = feet[k] - (axis == 0 ? 11 : 34);
			if (Math.abs(pos(axis) - target) < 2) continue;
			boolean less = target < pos(axis);
			int code = axis == 0 ? (less ? LEFT : RIGHT) : (less ? UP : DOWN);
			call(get("Core.GMain.gMidlet.m_canvas"), "keyPressed", code);
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && ui() == 1
					&& (less ? pos(axis) > target : pos(axis) < target);) sleep(5);
			call(get("Core.GMain.gMidlet.m_canvas"), "keyReleased", code);
			sleep(300);
		}
	}

	/** Walks onto a zone (twice if it did not open). */
	static void enter(int x, int y, String what, BooleanSupplier opened) {
		walkTo(x, y);
		if (!waitFor(opened, 4000)) walkTo(x, y);
		expect(what, opened, 4000);
	}

	static int pos(int axis) { return (Integer) call(get("GameScreen2.player"), axis == 0 ? "getX" : "getY"); }
	static int ui() { return (Integer) get("GameScreen2.instance.uiState"); }
	static String msg() { return String.valueOf(get("GameScreen2.instance.inputBox.text")); }
	static String s(int n) { return (String) call("StringTable", "getString", n); }
	static int selectedCode() { return (Integer) call(get("GameScreen2.instance.shopList"), "getSelectedCode"); }
	static List<Object> senders() { // the sender of each group of mail in the inbox
		List<Object> r = new java.util.ArrayList<Object>();
		for (Object g : (List<?>) get("GameScreen2.instance.shopList.items3")) if ((Integer) field(g, "y") != 2) r.add(field(g, "x"));
		return r;
	}
	static void menu33(int item) { // the inbox's menu: delete this group (0) or all (1)
		press(MENU, () -> ui() == 33);
		pick(item);
		key(FIRE);
	}
	static int selectedType() { return (Integer) call(get("GameScreen2.instance.shopList"), "getSelectedType"); }
	static Object account(String nick) { return call(server.world, "byName", nick); }
	static int coins() { return (Integer) field(account("shopper1"), "coins"); }
	static List<?> mails(String nick) { return (List<?>) field(account(nick), "inbox"); }
	static int chest(String nick) { return ((List<?>) field(account(nick), "chest")).size(); }
	static boolean drawn(String tab, int n) { // n items in a profile tab, each with its image stored and as its icon
		List<?> items = (List<?>) get("GameScreen2.instance.inventoryPanel." + tab);
		return items.size() == n && items.stream().allMatch(it -> field(it, "icon") != null
				&& call("RecordStorage", "readRecord", "Item" + field(it, "itemId")) != null);
	}

	static void expect(String what, BooleanSupplier condition, long millis) {
		if (!waitFor(condition, millis)) fail(what + ": state " + state() + (state() != 4 ? "" : ", uiState " + ui() + ", message " + msg() + ", at " + pos(0) + "," + pos(1)));
	}

	/** A key, again if the screen did not take it. */
	static void press(int code, BooleanSupplier taken) {
		for (int i = 0; i < 3; i++) {
			key(code);
			if (waitFor(taken, 1500)) return;
		}
	}

	/** Back to walking on the map. */
	static void back() { for (int i = 0; i < 4 && ui() != 1; i++) key(BACK); }

	/** Opens the action wheel and chooses its item n. */
	static void wheel(int n) {
		back();
		press(FIRE, () -> ui() == 2);
		for (int i = 0; i < 8 && (Integer) get("GameScreen2.instance.menuOverlay.frame") != n; i++) key(LEFT);
		key(FIRE);
	}

	/** The map menu (key 19), its item n and, when sub >= 0, item sub of the menu that opens. */
	static void menu(int n, int sub) {
		back();
		press(MENU, () -> ui() == 8);
		pick(n);
		key(FIRE);
		if (sub < 0) return;
		pick(sub);
		key(FIRE);
	}

	static void pick(int i) { for (int k = 0; k < 6 && (Integer) call(get("GameScreen2.instance.dialogMenu"), "getSelectedIndex") != i; k++) key(DOWN); }

	static void addByNick(String nick) {
		wheel(4); // friends
		expect("friends", () -> ui() == 13, 5000);
		press(MENU, () -> ui() == 15);
		pick(((List<?>) get("GameScreen2.instance.choiceList.friends")).isEmpty() ? 0 : 1);
		key(FIRE);
		type(nick);
		key(FIRE);
	}

	static Object field(Object o, String name) {
		try {
			return access(o, name).get(o);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a field of the stand-in's state, or a static field when o is a class. */
	static void set(Object o, String name, Object value) {
		try {
			access(o, name).set(o instanceof Class ? null : o, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Field access(Object o, String name) throws Exception {
		Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Another connection: registers a user and, if asked, logs it in. */
	static OutputStream connect(String nick, boolean login) throws Exception {
		Socket socket = new Socket(host, 16800);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread drain = new Thread(() -> {
			try { while (true) Frame.read(in); } catch (Exception e) { /* closed */ }
		});
		drain.setDaemon(true);
		drain.start();
		OutputStream out = socket.getOutputStream();
		String user = (String) call("Hasher", "encode", nick), pass = (String) call("Hasher", "encode", "abc123");
		out.write(new Frame(2, 13).s(user).s(pass).s("").b(1).s("0912000000").toBytes());
		if (login) out.write(new Frame(1, 13).s(user).s(pass).toBytes());
		sleep(500);
		return out;
	}
}
