/*
 * Stand-in game server (see GameServer): the state in memory and the answer to each request,
 * computed from the requests. Frame layouts follow what the client's handlers read.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class World {

	/** One registered user. Name and password are kept as the client sends them (its own encoding). */
	public static final class Account {
		final int id;
		final String user;
		String password;
		final String phone;
		boolean hasAvatar;
		/** Activation comes by SMS, which never reaches a server here: a phone number starting with
		 *  0000 registers an account that stays not activated (only the park open), for that job. */
		boolean activated;
		int gender, hair, head, eyes, shirt, pants;
		int accessory, pet;
		int level = 1, exp = 0, hp = 100, maxHp = 100, power = 0;
		int coins = 5000; // "xu"
		int gems = 0; // "ngọc": only a top-up brings them, and the stand-in credits none
		final List<Integer> friends = new ArrayList<Integer>();
		final List<Mail> inbox = new ArrayList<Mail>();
		final List<Item> chest = new ArrayList<Item>();
		boolean petShown = true;
		final List<Integer> tickets = new ArrayList<Integer>(); // lottery numbers bought for the next draw
		final List<String> codesUsed = new ArrayList<String>(); // promo and gift codes this account has used
		long giftAt; // when the online-time gift box opens (0: no countdown)
		boolean giftReady;
		Farm farm;
		Notice notice; // the notice a board showed last: 125/128 answer it
		GameServer.Client online;

		Account(int id, String user, String password, String phone) {
			this.id = id;
			this.user = user;
			this.password = password;
			this.phone = phone;
		}
	}

	public static final class Mail {
		final int id, senderId, type;
		final String sender, body;
		final long time = System.currentTimeMillis();

		Mail(int id, String sender, int senderId, String body, int type) {
			this.id = id;
			this.sender = sender;
			this.senderId = senderId;
			this.body = body;
			this.type = type;
		}
	}

	/** A notice on a board (zone 29) that asks the town; each user answers it once. */
	public static final class Notice {
		final int board;
		final String title, body, detail;
		final List<Integer> accepted = new ArrayList<Integer>(), declined = new ArrayList<Integer>();

		Notice(int board, String title, String body, String detail) {
			this.board = board;
			this.title = title;
			this.body = body;
			this.detail = detail;
		}

		boolean answered(Account a) {
			return accepted.contains(a.id) || declined.contains(a.id);
		}
	}

	public static final class Item {
		final int id, category, price;
		final String name;
		boolean equipped;

		Item(int id, String name, int category, int price) {
			this.id = id;
			this.name = name;
			this.category = category;
			this.price = price;
		}
	}

	public static final class Farm {
		final int[] plotSeed = new int[12];
		final int[] plotStage = new int[12];
		final List<int[]> animals = new ArrayList<int[]>(); // {type, fed}
		int land = 6;
	}

	final Map<String, Account> byUser = new LinkedHashMap<String, Account>();
	final Map<Integer, Account> byId = new HashMap<Integer, Account>();
	final List<GameServer.Client> clients = new ArrayList<GameServer.Client>();
	/** Online time before each gift box (10 minutes; a test may shorten it). */
	public static long giftWaitMillis = 10 * 60 * 1000L;
	static final int GIFT_COINS = 100;
	static final int LOTTERY_PRICE = 100;
	static final int WHEEL_COST = 1;
	static final int[] WHEEL_PRIZES = { 1000, 500, 200, 100, 50, 10 };
	/** The coins a promo code (404) and a gift code (488) credit. */
	static final int PROMO_COINS = 1000, GIFT_CODE_COINS = 500;
	/** Set when the stand-in starts, by system properties: the current version the version check
	 *  answers (default the client's 1.0.0), and the promo and gift codes it holds (comma-separated,
	 *  none by default), each good once per account. */
	final String version = System.getProperty("standin.version", "1.0.0");
	final List<String> promoCodes = codes("standin.promoCodes"), giftCodes = codes("standin.giftCodes");
	/** The number the next lottery draw picks (0..999). */
	public int lotteryNumber = (int) (Math.random() * 1000);
	/** The notices the boards hold from the start: board 1 in the park, board 2 in the amusement area. */
	final List<Notice> notices = new ArrayList<Notice>(java.util.Arrays.asList(
			new Notice(1, "Hoi cho", "Chu nhat nay co hoi cho o cong vien.", "Ban se den hoi cho chu?"),
			new Notice(1, "Trong cay", "Cung trong cay quanh ho cong vien.", "Ban tham gia trong cay chu?"),
			new Notice(2, "Giai dua soi", "Giai dua soi cuoi tuan o khu giai tri.", "Ban dang ky du giai chu?")));
	private int nextId = 10;
	private int nextMailId = 1;

	static List<String> codes(String property) {
		List<String> r = new ArrayList<String>();
		for (String code : System.getProperty(property, "").split(",")) if (code.trim().length() > 0) r.add(code.trim());
		return r;
	}

	/** Uses a code for an account: true (and the coins credited) if it is one of codes and unused there. */
	static boolean useCode(Account a, List<String> codes, String code, int coins) {
		if (!codes.contains(code) || a.codesUsed.contains(code)) return false;
		a.codesUsed.add(code);
		a.coins += coins;
		return true;
	}

	public synchronized int accountCount() {
		return byUser.size();
	}

	// ------------------------------------------------------------------ dispatch
	public void handle(GameServer.Client c, Frame f) {
		synchronized (this) {
			if (!clients.contains(c)) clients.add(c);
			switch (f.service) {
				case 13: account(c, f); return;
				case 1: player(c, f); return;
				case 8: social(c, f); return;
				case 40: town(c, f); return;
				case 41: Games.farm(this, c, f); return;
				case 42: Games.fishing(this, c, f); return;
				case 33: case 37: case 39: case 333: Games.table(this, c, f); return;
				default: return;
			}
		}
	}

	public void disconnect(GameServer.Client c) {
		synchronized (this) {
			leaveZone(c);
			Games.leaveAll(this, c);
			clients.remove(c);
			if (c.account != null && c.account.online == c) c.account.online = null;
		}
	}

	// ------------------------------------------------------------------ account (service 13)
	private void account(GameServer.Client c, Frame f) {
		switch (f.cmd) {
			case 1: { // log in
				String user = f.readString(), pass = f.readString();
				Account a = byUser.get(user);
				if (a == null || !a.password.equals(pass)) {
					c.send(new Frame(-1, 13).i(2));
					return;
				}
				if (a.online != null && a.online != c) {
					c.send(new Frame(-1, 13).i(5));
					return;
				}
				a.online = c;
				c.account = a;
				c.send(new Frame(-5, 13).i(a.id).i(0).i(0).z(a.activated).s("").i(0).i(0).z(false).z(a.hasAvatar));
				if (a.hasAvatar) c.send(character(a));
				return;
			}
			case 2: { // register
				String user = f.readString(), pass = f.readString();
				f.readString();
				f.readByte();
				String phone = f.readString();
				if (byUser.containsKey(user)) {
					c.send(new Frame(-3, 13).i(0));
					return;
				}
				Account a = new Account(nextId++, user, pass, phone);
				a.activated = !phone.startsWith("0000");
				byUser.put(user, a);
				byId.put(a.id, a);
				c.send(new Frame(-2, 13).s(user).s(pass));
				return;
			}
			case 4: // version check: answers with the stand-in's current version (newer than the client's: the update is offered)
				c.send(new Frame(-4, 13).s(version).s(""));
				return;
			case 110: case 186: { // farm ranking by coins; fishing ranking by fish caught (anglers only)
				List<Account> all = new ArrayList<Account>(byUser.values());
				if (f.cmd == 186) all.removeIf(a -> Games.fishTotal(a) == 0);
				all.sort((p, q) -> f.cmd == 186 ? Games.fishTotal(q) - Games.fishTotal(p) : q.coins - p.coins);
				Frame r = new Frame(-f.cmd, 13).i(all.size());
				for (Account a : all) {
					if (f.cmd == 110) r.i(a.id).s(name(a)).l(a.coins).i(0).i(a.id); // the row's user id first, as the client reads it
					else r.i(a.id).s(name(a)).i(Games.fishTotal(a)).i(a.coins);
				}
				c.send(r);
				return;
			}
			case 2000: { // money transfer to a friend
				int amount = f.readInt();
				Account to = byId.get(f.readInt());
				Account a = c.account;
				if (a == null || to == null || amount <= 0 || a.coins < amount) {
					c.send(new Frame(-2000, 13).b(0));
					return;
				}
				a.coins -= amount;
				to.coins += amount;
				c.send(new Frame(-2000, 13).b(1));
				if (to.online != null) to.online.send(new Frame(-2000, 13).b(2).i(amount).s(name(a)));
				return;
			}
			default:
		}
	}

	/** The -6 frame: the whole character, then the client opens the world map. */
	Frame character(Account a) {
		return new Frame(-6, 13).i(a.level).i(a.exp).b(a.gender).b(a.eyes).i(a.head).i(a.hair).i(a.eyes).i(a.shirt)
				.i(a.pants).i(a.coins).i(a.accessory).i(0).b(0).b(0).i(a.hp).i(a.maxHp).i(a.power).b(0).b(a.pet)
				.i(0).i(a.petShown ? 1 : 0).bytes(a.activated ? new byte[] { 1, 1, 1, 1, 1, 1 } : new byte[] { 1, 0, 0, 0, 0, 0 });
	}

	/** The name others see: the client's own codec turns the stored name back. */
	static String name(Account a) {
		return game.Hasher.decode(a.user);
	}

	Account byName(String plain) {
		for (Account a : byUser.values()) if (name(a).equals(plain)) return a;
		return null;
	}

	// ------------------------------------------------------------------ own player (service 1)
	private void player(GameServer.Client c, Frame f) {
		Account a = c.account;
		if (a == null) return;
		switch (f.cmd) {
			case 7: // first avatar
				a.gender = f.readInt(); a.hair = f.readInt(); a.head = f.readInt();
				a.eyes = f.readInt(); a.shirt = f.readInt(); a.pants = f.readInt();
				a.hasAvatar = true;
				c.send(new Frame(-7, 1).i(1));
				c.send(character(a));
				return;
			case 12: c.send(profile(a, new Frame(-12, 1))); return;
			case 80: // scratch card top-up: billing stand-in, never paid
				f.readString(); f.readString(); f.readString(); f.readInt();
				c.send(new Frame(-80, 1).s("Nap the khong thanh cong: chua thanh toan"));
				return;
			case 102: c.send(shop(f.readInt())); return;
			case 104: buy(c, f.readInt(), f.readInt(), f.readInt()); return;
			case 105: case 433: { // item images: each id answers a blank placeholder image
				if (f.cmd == 433) f.readInt();
				int n = f.readInt();
				Frame r = new Frame(f.cmd == 105 ? -105 : 433, 1);
				if (f.cmd == 433) r.i(a.id);
				r.i(n);
				for (int k = 0; k < n; k++) r.i(f.readInt()).i(1).bytes(itemImage());
				c.send(r);
				return;
			}
			case 432: { // discard from the chest
				Item it = item(a, f.readInt());
				if (it != null) a.chest.remove(it);
				c.send(new Frame(-432, 1).b(it != null ? 1 : 0));
				return;
			}
			default:
		}
	}

	Frame profile(Account a, Frame r) {
		// the profile tab's lines: level, experience, gems ("TK ngọc"), coins ("TK xu")
		r.i(a.level).i(a.exp).i(a.gems).i(a.coins).b(a.level).b(a.gender).i(a.shirt).i(a.pants).i(a.hair).i(a.eyes).i(a.accessory).i(0)
				.i(0).i(a.pet).b(0).b(0).b(0).b(0).i(0).i(a.petShown ? 1 : 0).b(0).i(0).i(a.chest.size());
		// each item as the client's Item(count, itemId, name, typeCode, ..., useCount, level) takes it:
		// the id 418/427 send back, the image id, name, category, level, two dates (the second is the
		// expiry shown), uses, then 1 for "in use" (tab Đồ sử dụng) or 0 for the chest (Rương đồ)
		for (Item it : a.chest) {
			r.i(it.id).i(it.id).s(it.name).i(it.category).i(0).date(System.currentTimeMillis())
					.date(System.currentTimeMillis() + 30L * 86400000L).i(0).i(it.equipped ? 1 : 0);
		}
		return r.i(0);
	}

	/**
	 * A blank placeholder item image: the top-left 16 px square is the icon the item lists draw, the
	 * whole 88 x 20 px the frames a worn item is cut from on the avatar (Avatar2.paintLayer).
	 */
	static byte[] itemImage() {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(88, 20, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.LIGHT_GRAY);
		g.fillRect(0, 0, 88, 20);
		g.setColor(java.awt.Color.GRAY);
		g.drawRect(0, 0, 15, 15);
		g.dispose();
		return Games.png(img);
	}

	static Item catalogue(int shopId, int k) {
		int id = shopId * 100 + k;
		return new Item(id, "Item " + id, 2 + k % 6, 100 * (k + 1));
	}

	private Frame shop(int shopId) {
		Frame r = new Frame(-102, 1).i(shopId).i(6);
		for (int k = 0; k < 6; k++) {
			Item it = catalogue(shopId, k);
			// id, name, type (the category the client groups and sends back), price in xu, price in gems,
			// two VIP prices, days of use, expiry, description, uses, vitality, skill, (unused), level, byte
			r.i(it.id).s(it.name).i(it.category).i(it.price).i(0).i(0).i(0).i(0).date(System.currentTimeMillis() + 30L * 86400000L)
					.s("").i(0).i(0).i(0).i(0).i(0).b(0);
		}
		return r;
	}

	private void buy(GameServer.Client c, int itemId, int target, int flag) {
		Account a = c.account;
		Item it = catalogue(itemId / 100, itemId % 100);
		Account owner = byId.containsKey(target) ? byId.get(target) : a;
		// flag 1 on a purchase for oneself pays in gems (status 1 when short): the stand-in's items have
		// only a price in xu; a gift (target = a user) is paid in xu
		boolean inGems = flag == 1 && owner == a;
		if (inGems || a.coins < it.price) {
			c.send(new Frame(-104, 1).i(0).i(inGems ? 1 : 0).i(a.id).i(itemId).i(it.category).b(0));
			return;
		}
		a.coins -= it.price;
		owner.chest.add(it);
		c.send(new Frame(-104, 1).i(owner == a ? 1 : 2).i(1).i(a.id).i(itemId).i(it.category).b(0));
	}

	static Item item(Account a, int id) {
		for (Item it : a.chest) if (it.id == id) return it;
		return null;
	}

	// ------------------------------------------------------------------ friends, mail, password (service 8)
	// The client registers no handler for service 8: the answers go out on service 1.
	private void social(GameServer.Client c, Frame f) {
		Account a = c.account;
		if (a == null) return;
		switch (f.cmd) {
			case 401: { // add a friend by nick
				String nick = f.readString();
				Account b = byName(nick);
				if (b == null) c.send(new Frame(-401, 1).i(1));
				else if (b == a) c.send(new Frame(-401, 1).i(3));
				else if (a.friends.contains(b.id)) c.send(new Frame(-401, 1).i(2));
				else {
					a.friends.add(b.id);
					b.inbox.add(new Mail(nextMailId++, name(a), a.id, name(a), 1));
					if (b.online != null) b.online.send(mailPush(b.inbox.get(b.inbox.size() - 1)));
					c.send(new Frame(-401, 1).i(0).s(nick));
				}
				return;
			}
			case 402: { // delete friends
				int n = f.readInt();
				Frame r = new Frame(-402, 1).i(1).i(n);
				for (int k = 0; k < n; k++) {
					int id = f.readInt();
					a.friends.remove(Integer.valueOf(id));
					r.i(id);
				}
				c.send(r);
				return;
			}
			case 403: {
				Frame r = new Frame(-403, 1).i(a.friends.size());
				for (int id : a.friends) {
					Account b = byId.get(id);
					r.i(id).s(name(b)).i(b.level).z(b.online != null);
				}
				c.send(r);
				return;
			}
			case 404: { // a message to a user (int id, text) or a promo code (nick, code)
				byte[] rest = f.readBytes0();
				Frame promo = new Frame(404, 8, rest);
				if (promo.readString().equals(name(a))) { // promo code: own nick first
					c.send(new Frame(-404, 1).z(useCode(a, promoCodes, promo.readString(), PROMO_COINS)));
					return;
				}
				Frame p = new Frame(404, 8, rest);
				int id = p.readInt();
				Account b = byId.get(id);
				if (b != null && rest.length >= 8) {
					String text = new Frame(404, 8, rest).skipInt().readString();
					b.inbox.add(new Mail(nextMailId++, name(a), a.id, text, 0));
					if (b.online != null) b.online.send(mailPush(b.inbox.get(b.inbox.size() - 1)));
					c.send(new Frame(-404, 1).z(true));
				} else {
					c.send(new Frame(-404, 1).z(false)); // no such user
				}
				return;
			}
			case 405: {
				Frame r = new Frame(-406, 1).i(a.inbox.size());
				for (Mail m : a.inbox) r.i(m.id).s(m.sender).i(m.senderId).s(m.body).i(0).i(m.type).date(m.time);
				c.send(r);
				return;
			}
			case 406: {
				int n = f.readInt();
				for (int k = 0; k < n; k++) {
					int id = f.readInt();
					for (Iterator<Mail> it = a.inbox.iterator(); it.hasNext();) if (it.next().id == id) it.remove();
				}
				return;
			}
			case 407: { // change password: old, new, new again, in plain text (log in sends them encoded)
				String old = f.readString(), nw = f.readString(), again = f.readString();
				boolean ok = game.Hasher.encode(old).equals(a.password) && nw.equals(again) && nw.length() > 0;
				if (ok) a.password = game.Hasher.encode(nw);
				c.send(new Frame(-407, 1).i(ok ? 1 : 0));
				return;
			}
			case 416: { // answer a mail (mail id, its type, its sender): accept a friend request with "1"
				int mailId = f.readInt(), type = f.readInt(), senderId = f.readInt();
				String text = f.readString();
				Account b = byId.get(senderId);
				boolean ok = b != null;
				if (ok && type != 0 && "1".equals(text)) {
					if (!a.friends.contains(b.id)) a.friends.add(b.id);
					if (!b.friends.contains(a.id)) b.friends.add(a.id);
					for (Iterator<Mail> it = a.inbox.iterator(); it.hasNext();) if (it.next().id == mailId) it.remove();
				} else if (ok) {
					b.inbox.add(new Mail(nextMailId++, name(a), a.id, text, 0));
					if (b.online != null) b.online.send(mailPush(b.inbox.get(b.inbox.size() - 1)));
				}
				c.send(new Frame(-416, 1).z(ok));
				return;
			}
			case 418: case 427: { // take off / wear
				Item it = item(a, f.readInt());
				if (it == null) {
					c.send(new Frame(-429, 1).i(0));
					return;
				}
				it.equipped = f.cmd == 427;
				c.send(new Frame(-429, 1).i(1).i(it.id).i(it.category).i(it.equipped ? 1 : 0));
				return;
			}
			default:
		}
	}

	Frame mailPush(Mail m) {
		return new Frame(-417, 1).i(m.id).s(m.sender).i(m.senderId).s(m.body).i(m.type).date(m.time);
	}

	// ------------------------------------------------------------------ town map (service 40)
	private void town(GameServer.Client c, Frame f) {
		Account a = c.account;
		if (a == null) return;
		switch (f.cmd) {
			case 481: // online-time gift: the countdown to the next box
				a.giftAt = System.currentTimeMillis() + giftWaitMillis;
				c.send(new Frame(-481, 40).l(giftWaitMillis));
				return;
			case 482: // the countdown ran out: the box is ready if the time has passed
				if (a.giftAt > 0 && System.currentTimeMillis() >= a.giftAt - 1000) {
					a.giftReady = true;
					c.send(new Frame(-487, 40));
				}
				return;
			case 303: case 486: // open the box: one gift of coins, or none
				if (!a.giftReady) {
					c.send(new Frame(-486, 40).i(0));
					return;
				}
				a.giftReady = false;
				a.coins += GIFT_COINS;
				c.send(new Frame(-486, 40).i(1).s("Xu").i(GIFT_COINS));
				return;
			case 419: { // join a zone: zone id = map * 100 + zone index (0 = "Khu vực 1", where a map is entered)
				int zone = f.readInt();
				leaveZone(c);
				c.zone = zone;
				c.x = f.readInt();
				c.y = f.readInt();
				List<GameServer.Client> others = inZone(c.zone, c);
				Frame r = new Frame(-419, 40).i(1).i(c.zone).i(others.size());
				for (GameServer.Client o : others) user(r, o);
				c.send(r);
				Frame join = user(new Frame(-419, 40).i(2).i(c.zone), c);
				for (GameServer.Client o : others) o.send(join);
				return;
			}
			case 427: { // another player's profile (action wheel "Thông tin"): -427 int ok, name, then as -12
				Account b = byId.get(f.readInt());
				c.send(b == null ? new Frame(-427, 40).i(0) : profile(b, new Frame(-427, 40).i(1).s(name(b))));
				return;
			}
			case 420: leaveZone(c); return;
			case 422: zoneCast(c, new Frame(422, 40).i(c.zone).i(a.id).s(f.readString()), true); return;
			case 424:
				c.x = f.readInt();
				c.y = f.readInt();
				zoneCast(c, new Frame(424, 40).i(c.zone).i(a.id).i(c.x).i(c.y), false);
				return;
			case 425: zoneCast(c, new Frame(425, 40).i(c.zone).i(a.id).i(f.readInt()), true); return;
			case 426: zoneCast(c, new Frame(-418, 40).i(c.zone).i(a.id).i(f.readInt()), true); return;
			case 430: { // zones of the current map: a zone's capacity, how near it counts as almost full, then each one's players
				int map = f.readInt() / 100;
				Frame r = new Frame(-430, 40).i(ZONE_CAPACITY).i(2).i(10);
				for (int z = 0; z < 10; z++) r.i(inZone(map * 100 + z, null).size());
				c.send(r);
				return;
			}
			case 488: // gift code: the answer is a message
				c.send(new Frame(-80, 1).s(useCode(a, giftCodes, f.readString(), GIFT_CODE_COINS) ? "Gift code: +" + GIFT_CODE_COINS + " xu"
						: "Gift code khong hop le"));
				return;
			case 489: {
				a.petShown = f.readInt() == 1;
				zoneCast(c, new Frame(-489, 40).b(1).i(c.zone).i(a.id).i(a.petShown ? 1 : 0), true);
				return;
			}
			case 126: { // a board: its first notice this user has not answered, else its last one, only to read
				int board = f.readInt();
				Notice shown = null;
				for (Notice n : notices) {
					if (n.board != board) continue;
					shown = n;
					if (!n.answered(a)) break;
				}
				a.notice = shown;
				if (shown != null) c.send(new Frame(-126, 40).s(shown.title).s(shown.body).s(shown.detail).z(shown.answered(a)));
				return;
			}
			case 125: case 128: { // accept or decline the notice shown (one only read is not counted again): the answers so far
				Notice n = a.notice;
				if (n == null) return;
				boolean counted = !n.answered(a);
				if (counted) (f.cmd == 125 ? n.accepted : n.declined).add(a.id);
				Frame r = (f.cmd == 125 ? new Frame(-124, 40).z(counted) : new Frame(-127, 40)).i(2)
						.s("Dong y").i(n.accepted.size()).s("Tu choi").i(n.declined.size());
				c.send(f.cmd == 125 ? r : r.s(n.title));
				return;
			}
			case 434: { // lottery: the ticket price and the numbers this user can still buy
				Frame r = new Frame(-434, 40).i(LOTTERY_PRICE).i(1000 - a.tickets.size());
				for (int n = 0; n < 1000; n++) if (!a.tickets.contains(n)) r.i(n);
				c.send(r);
				return;
			}
			case 435: { // buy a ticket: 1 bought, 2 not enough coins, 3 not on sale
				int number = f.readInt();
				int code = number < 0 || number > 999 || a.tickets.contains(number) ? 3 : a.coins < LOTTERY_PRICE ? 2 : 1;
				if (code == 1) {
					a.coins -= LOTTERY_PRICE;
					a.tickets.add(number);
				}
				c.send(new Frame(-435, 40).i(code));
				return;
			}
			case 436: { // the draw: the prize if one of the user's tickets has the number; the tickets are used up
				int bonus = a.tickets.contains(lotteryNumber) ? 70 * LOTTERY_PRICE : 0;
				a.coins += bonus;
				a.tickets.clear();
				lotteryNumber = (int) (Math.random() * 1000);
				c.send(new Frame(-436, 40).i(bonus));
				return;
			}
			case 438: { // lucky wheel: the gems one spin costs and the six prizes
				f.readByte();
				Frame r = new Frame(-438, 40).i(WHEEL_COST);
				for (int prize : WHEEL_PRIZES) r.i(prize);
				c.send(r);
				return;
			}
			case 437: { // one spin: 0 not enough gems; -1 no prize; 1, prize index 0..5, gems won
				f.readByte();
				if (a.gems < WHEEL_COST) {
					c.send(new Frame(-437, 40).b(0));
					return;
				}
				a.gems -= WHEEL_COST;
				int prize = (int) (Math.random() * (WHEEL_PRIZES.length + 1));
				if (prize == WHEEL_PRIZES.length) {
					c.send(new Frame(-437, 40).b(-1));
					return;
				}
				a.gems += WHEEL_PRIZES[prize];
				c.send(new Frame(-437, 40).b(1).b(prize).i(WHEEL_PRIZES[prize]));
				return;
			}
			default:
				Games.race(this, c, f);
		}
	}

	static final int ZONE_CAPACITY = 20;

	static Frame user(Frame r, GameServer.Client o) {
		Account b = o.account;
		return r.s(name(b)).i(b.id).i(o.x).i(o.y).b(b.level).b(b.gender).i(b.shirt).i(b.pants).i(b.hair).i(b.eyes)
				.i(b.accessory).i(0).i(0).i(b.pet).i(b.hp).b(0).i(b.petShown ? 1 : 0);
	}

	List<GameServer.Client> inZone(int zone, GameServer.Client except) {
		List<GameServer.Client> r = new ArrayList<GameServer.Client>();
		for (GameServer.Client o : clients) if (o != except && o.zone == zone && o.account != null) r.add(o);
		return r;
	}

	void zoneCast(GameServer.Client c, Frame f, boolean self) {
		for (GameServer.Client o : inZone(c.zone, self ? null : c)) o.send(f);
	}

	void leaveZone(GameServer.Client c) {
		if (c.zone < 0 || c.account == null) return;
		Frame left = new Frame(-420, 40).i(c.zone).s(name(c.account));
		for (GameServer.Client o : inZone(c.zone, c)) o.send(left);
		c.zone = -1;
	}
}
