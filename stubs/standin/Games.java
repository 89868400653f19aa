/*
 * Stand-in game server (see GameServer): farm (service 41), fishing (42), wolf race (service 40,
 * commands 440-461) and the card/caro tables (service = game id 33/37/39/333). Each answer is
 * computed from the requests and the state kept here.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Games {
	private Games() {
	}

	static final Random random = new Random();

	// ================================================================== farm (service 41)
	static final String[] SEEDS = { "Lua", "Ngo", "Ca rot", "Dua hau" };
	static final String[] ANIMALS = { "Ga", "Vit", "Heo", "Bo" };
	static final int ANIMAL_PRICE = 500, SEED_PRICE = 50, LAND_PRICE = 1000, MAX_ANIMALS = 6;

	static final class Plot {
		final int id, cell, seed;
		int stage, flags; // stage 0..3 (3 = ripe); flags: needs water 1, bugs 4, weeds 8

		Plot(int id, int cell, int seed) {
			this.id = id;
			this.cell = cell;
			this.seed = seed;
		}
	}

	static final class Farm {
		final List<Plot> plots = new ArrayList<Plot>();
		final int[] seeds = { 5, 5, 5, 5 };
		final int[] produce = new int[SEEDS.length];
		final List<int[]> animals = new ArrayList<int[]>(); // {type, level, exp, food}
		int land = 6, nextPlot = 1;
	}

	static final Map<Integer, Farm> farms = new HashMap<Integer, Farm>();

	static Farm farmOf(World.Account a) {
		Farm f = farms.get(a.id);
		if (f == null) farms.put(a.id, f = new Farm());
		return f;
	}

	static Plot plot(Farm farm, int id) {
		for (Plot p : farm.plots) if (p.id == id) return p;
		return null;
	}

	static void farm(World w, GameServer.Client c, Frame f) {
		World.Account a = c.account;
		if (a == null) return;
		Farm farm = farmOf(a);
		switch (f.cmd) {
			case 813: return;
			case 801: { // the farms to visit: every other user's
				List<World.Account> others = new ArrayList<World.Account>();
				for (World.Account b : w.byUser.values()) if (b != a) others.add(b);
				Frame r = new Frame(-801, 41).i(farm.animals.size()).i(others.size());
				for (int[] an : farm.animals) r.s(ANIMALS[an[0]]).i(an[0]).i(an[1]);
				for (World.Account b : others) r.s(World.name(b)).i(b.id).i(b.coins);
				c.send(r);
				return;
			}
			case 802: { // enter a farm: 0 = own, else the owner's id
				int ownerId = f.readInt();
				World.Account owner = ownerId == 0 ? a : w.byId.get(ownerId);
				if (owner == null) {
					c.send(new Frame(-802, 41).i(0));
					return;
				}
				c.send(farmFrame(owner, farmOf(owner)));
				return;
			}
			case 807: { // plant a seed on a cell
				int cell = f.readInt() - 1, seed = f.readInt();
				boolean free = cell >= 0 && cell < farm.land;
				for (Plot p : farm.plots) if (p.cell == cell) free = false;
				if (!free || seed < 0 || seed >= SEEDS.length || farm.seeds[seed] <= 0) {
					c.send(new Frame(-807, 41).i(-1));
					return;
				}
				farm.seeds[seed]--;
				Plot p = new Plot(farm.nextPlot++, cell, seed);
				p.flags = 1;
				farm.plots.add(p);
				c.send(new Frame(-807, 41).i(p.id));
				return;
			}
			case 808: { // care for a plot: 1 water, 2 bugs, 3 weeds, 4 harvest, 5 progress, 6 type
				Plot p = plot(farm, f.readInt());
				int op = f.readInt();
				if (p == null) {
					c.send(new Frame(-808, 41).i(2));
					return;
				}
				switch (op) {
					case 1: case 2: case 3:
						p.flags &= ~(op == 1 ? 1 : op == 2 ? 4 : 8);
						if (p.flags == 0 && p.stage < 3) {
							p.stage++;
							if (p.stage < 3) p.flags = 1 | (p.stage == 1 ? 4 : 8);
						}
						c.send(new Frame(-808, 41).i(p.stage == 3 ? 1 : 3));
						return;
					case 4:
						if (p.stage < 3) {
							c.send(new Frame(-808, 41).i(2));
							return;
						}
						farm.plots.remove(p);
						farm.produce[p.seed] += 3;
						c.send(new Frame(-808, 41).i(4));
						return;
					case 5: c.send(new Frame(-808, 41).i(5).i(p.stage * 100 / 3)); return;
					default: c.send(new Frame(-808, 41).i(6).i(p.seed)); return;
				}
			}
			case 823: { // fertilize: one stage more
				Plot p = plot(farm, f.readInt());
				if (p != null && p.stage < 3) p.stage++;
				c.send(new Frame(-823, 41));
				return;
			}
			case 814: { // buy one more cell of land
				if (a.coins < LAND_PRICE) {
					c.send(new Frame(-814, 41).i(0));
					return;
				}
				a.coins -= LAND_PRICE;
				farm.land++;
				c.send(new Frame(-814, 41).i(1).i(a.coins));
				return;
			}
			case 815: { // the livestock shop
				Frame r = new Frame(-815, 41).i(0).i(farm.animals.size()).i(ANIMALS.length).i(0);
				for (int[] an : farm.animals) r.i(an[0]).s(ANIMALS[an[0]]).i(an[1]).i(an[2]).i(an[3]).i(1);
				for (int t = 0; t < ANIMALS.length; t++)
					r.i(t).s(ANIMALS[t]).i(1).i(0).i(0).i(ANIMAL_PRICE * (t + 1)).i(10).i(t).i(0).i(3).s(SEEDS[t]);
				c.send(r);
				return;
			}
			case 816: { // buy an animal
				int type = f.readInt(), amount = Math.max(1, f.readInt());
				int price = ANIMAL_PRICE * (type + 1) * amount;
				if (farm.animals.size() + amount > MAX_ANIMALS) c.send(new Frame(-816, 41).i(2).i(MAX_ANIMALS));
				else if (type < 0 || type >= ANIMALS.length || a.coins < price) c.send(new Frame(-816, 41).i(0).i(type));
				else {
					a.coins -= price;
					for (int k = 0; k < amount; k++) farm.animals.add(new int[] { type, 1, 0, 0 });
					c.send(new Frame(-816, 41).i(1));
				}
				return;
			}
			case 809: { // feed (1) or cure (2..4) an animal
				int kind = f.readInt(), idx = f.readInt(), op = f.readInt();
				if (idx >= 0 && idx < farm.animals.size() && farm.animals.get(idx)[0] == kind) {
					int[] an = farm.animals.get(idx);
					if (op == 1) {
						an[3]++;
						an[2] += 10;
						if (an[2] >= 100) {
							an[1]++;
							an[2] = 0;
						}
					}
				}
				return;
			}
			case 811: { // remove an animal
				int kind = f.readInt(), idx = f.readInt();
				if (idx >= 0 && idx < farm.animals.size() && farm.animals.get(idx)[0] == kind) farm.animals.remove(idx);
				c.send(new Frame(-811, 41));
				return;
			}
			case 810: f.readInt(); c.send(new Frame(-810, 41)); return;
			case 812: { // barn: what the farm produced
				Frame r = new Frame(-812, 41).i(SEEDS.length);
				for (int t = 0; t < SEEDS.length; t++) r.i(t).s(SEEDS[t]).i(0).i(farm.produce[t]);
				c.send(r);
				return;
			}
			case 818: { // sell one kind of produce at the market
				int t = f.readInt();
				if (t < 0 || t >= SEEDS.length || farm.produce[t] == 0) {
					c.send(new Frame(-818, 41).i(0));
					return;
				}
				a.coins += farm.produce[t] * 20;
				farm.produce[t] = 0;
				c.send(new Frame(-818, 41).i(1).i(a.coins));
				return;
			}
			case 822: { // buy seeds of one kind
				int t = f.readInt();
				if (t >= 0 && t < SEEDS.length && a.coins >= SEED_PRICE) {
					a.coins -= SEED_PRICE;
					farm.seeds[t]++;
				}
				c.send(new Frame(-822, 41));
				return;
			}
			case 817: { // farm images: the stand-in has none
				int n = f.readInt();
				Frame r = new Frame(-817, 41).i(n);
				for (int k = 0; k < n; k++) r.i(f.readInt()).i(0);
				c.send(r);
				return;
			}
			default:
		}
	}

	static Frame farmFrame(World.Account owner, Farm farm) {
		Frame r = new Frame(-802, 41).i(1).i(owner.coins).i(farm.plots.size()).i(farm.animals.size()).i(SEEDS.length)
				.i(SEEDS.length).i(0).i(0);
		for (Plot p : farm.plots) r.i(p.id).i(p.seed).i(p.cell).i(p.stage).i(0).i(p.flags).i(p.cell % 6).i(p.cell / 6).i(3);
		int k = 0;
		for (int[] an : farm.animals) r.i(k++).i(an[0]).i(an[1]).i(k % 6).i(k / 6);
		for (int t = 0; t < SEEDS.length; t++) r.i(t).s(SEEDS[t]).i(farm.produce[t]);
		for (int t = 0; t < SEEDS.length; t++) r.i(t).s(SEEDS[t]).i(t).i(farm.seeds[t]);
		return r;
	}

	// ================================================================== fishing (service 42)
	static final int SEATS = 6, FISH_PRICE = 30;
	static final Map<Integer, GameServer.Client[]> lakes = new HashMap<Integer, GameServer.Client[]>();
	static final Map<GameServer.Client, int[]> anglers = new HashMap<GameServer.Client, int[]>(); // {lake, seat}
	static final Map<Integer, Integer> fishCaught = new HashMap<Integer, Integer>(); // account -> fish not sold yet

	static GameServer.Client[] lake(int id) {
		GameServer.Client[] l = lakes.get(id);
		if (l == null) lakes.put(id, l = new GameServer.Client[SEATS]);
		return l;
	}

	static void lakeCast(GameServer.Client c, Frame f) {
		int[] st = anglers.get(c);
		if (st == null) return;
		for (GameServer.Client o : lake(st[0])) if (o != null) o.send(f);
	}

	static void fishing(World w, GameServer.Client c, Frame f) {
		World.Account a = c.account;
		if (a == null) return;
		int lakeId = c.zone / 100;
		int[] st = anglers.get(c);
		switch (f.cmd) {
			case 10: { // ask to go to a lake
				f.readInt();
				c.send(new Frame(-10, 42).z(true));
				return;
			}
			case 8: { // who sits where
				GameServer.Client[] l = lake(lakeId);
				Frame r = new Frame(-8, 42).i(SEATS);
				for (GameServer.Client o : l) r.i(o == null ? 0 : o.account.id);
				c.send(r);
				return;
			}
			case 1: { // sit on a seat
				int seat = f.readInt();
				GameServer.Client[] l = lake(lakeId);
				if (seat < 0 || seat >= SEATS) {
					c.send(new Frame(-1, 42).i(2));
					return;
				}
				if (l[seat] != null && l[seat] != c) {
					c.send(new Frame(-1, 42).i(0).i(seat).i(l[seat].account.id));
					return;
				}
				standUp(c);
				l[seat] = c;
				anglers.put(c, new int[] { lakeId, seat });
				c.send(new Frame(-1, 42).i(1).i(2).i(1).s("Giun").i(0).i(0).i(2).s("Tom").i(0).i(0));
				return;
			}
			case 2: if (st != null) lakeCast(c, new Frame(-3, 42).i(st[1])); return; // cast
			case 3: return; // a bite: the client reels in and reports
			case 4: { // reel in: win flag and the bait used
				boolean win = f.readByte() == 1;
				if (st == null) return;
				if (win) fishCaught.put(a.id, fishCaught.getOrDefault(a.id, 0) + 1);
				lakeCast(c, new Frame(-4, 42).i(st[1]).b(win ? 1 : 0));
				return;
			}
			case 9: if (st != null) lakeCast(c, new Frame(-2, 42).i(st[1])); return;
			case 7: standUp(c); return;
			case 12: {
				int n = f.readInt();
				Frame r = new Frame(-12, 42).i(n);
				for (int k = 0; k < n; k++) r.i(f.readInt()).i(0);
				c.send(r);
				return;
			}
			case 13: { // sell the fish caught
				Integer fish = fishCaught.remove(a.id);
				int coins = fish == null ? 0 : fish * FISH_PRICE;
				a.coins += coins;
				c.send(new Frame(-13, 42).i(coins));
				return;
			}
			default:
		}
	}

	static void standUp(GameServer.Client c) {
		int[] st = anglers.get(c);
		if (st == null) return;
		lakeCast(c, new Frame(-7, 42).i(st[1]));
		lake(st[0])[st[1]] = null;
		anglers.remove(c);
	}

	// ================================================================== wolf race (service 40)
	static final long RACE_PERIOD = 120000L;
	static final int RACERS = 6;
	static final long[] BETS = { 100, 500, 1000, 5000 };
	static final Map<Integer, List<long[]>> raceBets = new LinkedHashMap<Integer, List<long[]>>(); // account -> {racer, amount}
	static long raceNo = -1;
	static int[] lastOrder = new int[0];
	static final Map<Integer, Long> lastWinnings = new HashMap<Integer, Long>();
	static final Map<String, List<GameServer.Client>> groups = new HashMap<String, List<GameServer.Client>>();

	/** Runs the races whose time has come: a random order, the bets on the winner pay five times. */
	static void settleRaces(World w) {
		long now = System.currentTimeMillis() / RACE_PERIOD;
		if (raceNo < 0) raceNo = now;
		if (now == raceNo) return;
		raceNo = now;
		List<Integer> order = new ArrayList<Integer>();
		for (int k = 1; k <= RACERS; k++) order.add(k);
		Collections.shuffle(order, random);
		lastOrder = new int[RACERS];
		for (int k = 0; k < RACERS; k++) lastOrder[k] = order.get(k);
		lastWinnings.clear();
		for (Map.Entry<Integer, List<long[]>> e : raceBets.entrySet()) {
			World.Account b = w.byId.get(e.getKey());
			long won = 0;
			for (long[] bet : e.getValue()) if (bet[0] == lastOrder[0]) won += bet[1] * 5;
			b.coins += won;
			lastWinnings.put(b.id, won);
			if (b.online != null) b.online.send(new Frame(-449, 40).i((int) won));
		}
		raceBets.clear();
	}

	static void race(World w, GameServer.Client c, Frame f) {
		World.Account a = c.account;
		settleRaces(w);
		List<long[]> mine = raceBets.get(a.id);
		switch (f.cmd) {
			case 461: c.send(new Frame(-461, 40).l(RACE_PERIOD - System.currentTimeMillis() % RACE_PERIOD)); return;
			case 440: c.send(new Frame(-440, 40).i(a.pet)); return;
			case 441: { // bet on a racer: the amount by its index
				int racer = f.readInt(), idx = f.readInt();
				long amount = idx >= 0 && idx < BETS.length ? BETS[idx] : -1;
				if (racer < 1 || racer > RACERS || amount < 0) {
					c.send(new Frame(-441, 40).i(-2));
					return;
				}
				if (a.coins < amount) {
					c.send(new Frame(-441, 40).i(-1));
					return;
				}
				a.coins -= amount;
				if (mine == null) raceBets.put(a.id, mine = new ArrayList<long[]>());
				mine.add(new long[] { racer, amount });
				Frame r = new Frame(-441, 40).i(mine.size());
				for (long[] b : mine) r.i((int) b[0]);
				c.send(r);
				return;
			}
			case 442: {
				Frame r = new Frame(-442, 40).i(a.pet).z(true).i(RACERS);
				for (int k = 1; k <= RACERS; k++) r.i(k);
				c.send(r);
				return;
			}
			case 443: { // ranking by coins
				List<World.Account> all = new ArrayList<World.Account>(w.byUser.values());
				all.sort((p, q) -> q.coins - p.coins);
				Frame r = new Frame(-443, 40).i(all.size());
				for (World.Account b : all) r.s(World.name(b)).i(b.level).l(b.coins).i(b.id);
				c.send(r);
				return;
			}
			case 444: {
				Frame r = new Frame(-444, 40).i(RACERS);
				for (int k = 1; k <= RACERS; k++) r.i(k);
				c.send(r);
				return;
			}
			case 458: { // the bets placed for the next race
				f.readInt();
				List<long[]> list = mine == null ? new ArrayList<long[]>() : mine;
				Frame r = new Frame(-458, 40).i(list.size());
				for (long[] b : list) r.i((int) b[0]).s(World.name(a)).l(b[1]);
				c.send(r);
				return;
			}
			case 459: { // the last race's order and this user's winnings
				Long won = lastWinnings.get(a.id);
				Frame r = new Frame(-459, 40).z(lastOrder.length > 0).i(lastOrder.length);
				for (int k = 0; k < lastOrder.length; k++) r.i(lastOrder[k]).l(k == 0 && won != null ? won : 0);
				c.send(r);
				return;
			}
			case 445: { // create or join a group
				String name = f.readString();
				List<GameServer.Client> g = groups.get(name);
				if (g == null) groups.put(name, g = new ArrayList<GameServer.Client>());
				if (!g.contains(c)) g.add(c);
				Frame r = new Frame(-445, 40).z(true).i(1).i(0).z(g.get(0) == c).i(g.size());
				for (GameServer.Client o : g) r.s(World.name(o.account)).i(o.account.level).z(false).z(false);
				c.send(r);
				return;
			}
			case 446: { // leave a group
				String name = f.readString();
				List<GameServer.Client> g = groups.get(name);
				if (g != null) {
					g.remove(c);
					for (GameServer.Client o : g) o.send(new Frame(-446, 40).z(false).s(World.name(a)));
				}
				c.send(new Frame(-446, 40).z(true).i(1));
				return;
			}
			case 448: { // ready in a group
				String name = f.readString();
				boolean ready = f.readBool();
				List<GameServer.Client> g = groups.get(name);
				if (g != null) for (GameServer.Client o : g) o.send(new Frame(-448, 40).z(false).s(World.name(a)).z(ready));
				return;
			}
			case 453: { // invite a player into a group
				String player = f.readString(), entry = f.readString();
				World.Account b = w.byName(player);
				if (b == null || b.online == null) c.send(new Frame(-453, 40).z(false).s(player));
				else {
					b.online.send(new Frame(-451, 40).s(entry));
					c.send(new Frame(-453, 40).z(true));
				}
				return;
			}
			case 447: { // a group bet
				f.readString();
				long amount = f.readInt();
				if (a.coins < amount) c.send(new Frame(-447, 40).z(true).i(3));
				else {
					a.coins -= amount;
					c.send(new Frame(-447, 40).z(false).l(amount));
				}
				return;
			}
			default:
		}
	}

	// ================================================================== card and caro tables
	static final class Table {
		final int gid, level;
		final String code;
		final List<GameServer.Client> players = new ArrayList<GameServer.Client>();
		final List<String> ready = new ArrayList<String>();
		long stake = 100;
		String password = "";
		boolean running;
		int turn;
		final byte[] board = new byte[400];
		final Map<String, List<Byte>> hands = new HashMap<String, List<Byte>>();
		int passes;

		Table(int gid, int level, String code) {
			this.gid = gid;
			this.level = level;
			this.code = code;
		}

		int max() {
			return gid == 37 ? 2 : gid == 333 ? 6 : 4;
		}

		void cast(Frame f) {
			for (GameServer.Client o : players) o.send(f);
		}

		String name(int k) {
			return World.name(players.get(k).account);
		}
	}

	static final Map<String, Table> tables = new LinkedHashMap<String, Table>();

	static String prefix(int gid) {
		return gid == 33 ? "TL" : gid == 37 ? "CA" : gid == 333 ? "BC" : "DL";
	}

	static Table table(int gid, int level, int no) {
		String code = prefix(gid) + String.format("%04d%02d", level, no);
		Table t = tables.get(code);
		if (t == null) tables.put(code, t = new Table(gid, level, code));
		return t;
	}

	static Table table(String code) {
		return tables.get(code);
	}

	static void table(World w, GameServer.Client c, Frame f) {
		World.Account a = c.account;
		if (a == null) return;
		int gid = f.service;
		switch (f.cmd) {
			case 318: { // levels
				Frame r = new Frame(-318, gid).i(3);
				for (int lv = 1; lv <= 3; lv++) {
					int n = 0;
					for (int k = 0; k < 6; k++) n += table(gid, lv, k).players.size();
					r.s(prefix(gid) + String.format("%04d", lv)).i(gid).i(n).i(lv);
				}
				c.send(r);
				return;
			}
			case 300: case 303: { // tables of a level
				String levelCode = f.cmd == 300 ? f.readString() : null;
				int lv = levelCode != null && levelCode.length() >= 6 ? Integer.parseInt(levelCode.substring(2, 6)) : 1;
				Frame r = new Frame(301, gid).i(6);
				for (int k = 0; k < 6; k++) {
					Table t = table(gid, lv, k);
					r.s(t.code).i(t.players.size()).l(t.stake).i(t.running ? 1 : 0);
				}
				c.send(r);
				return;
			}
			case 302: { // sit at a table
				f.readInt();
				Table t = table(f.readString());
				String pwd = f.readString();
				if (t == null) {
					c.send(new Frame(315, gid).b(4).s("").l(0).i(0).z(false));
				} else if (t.players.size() >= t.max() && !t.players.contains(c)) {
					c.send(new Frame(315, gid).b(2).s(t.code).l(t.stake).i(0).z(false));
				} else if (a.coins < t.stake) {
					c.send(new Frame(315, gid).b(3).s(t.code).l(t.stake).i(0).z(false));
				} else if (t.password.length() > 0 && !t.password.equals(pwd) && !t.players.contains(c)) {
					c.send(new Frame(315, gid).b(5).s(t.code).l(t.stake).i(0).z(false));
				} else {
					leaveAll(w, c);
					t.players.add(c);
					c.table = t.code;
					t.cast(seats(t));
				}
				return;
			}
			case 306: { // ready
				f.readInt();
				Table t = table(f.readString());
				boolean ready = f.readBool();
				if (t == null || t.running) return;
				String me = World.name(a);
				t.ready.remove(me);
				if (ready) t.ready.add(me);
				if (t.players.size() >= 2 && t.ready.size() == t.players.size()) start(t);
				else {
					Frame r = new Frame(307, gid).i(t.level).s(t.code).z(false).i(t.ready.size());
					for (String n : t.ready) r.s(n);
					t.cast(r);
				}
				return;
			}
			case 308: { // chat
				Table t = table(f.readString());
				String nick = f.readString(), text = f.readString();
				if (t != null) t.cast(new Frame(308, gid).s(t.code).s(nick).s(text));
				return;
			}
			case 309: move(c, f, gid); return;
			case 310: { // leave
				Table t = table(f.readString());
				if (t != null) leave(t, c);
				return;
			}
			case 320: { // the host kicks a player
				Table t = table(f.readString());
				String nick = f.readString();
				if (t == null || t.players.isEmpty() || t.players.get(0) != c || t.running) return;
				for (GameServer.Client o : new ArrayList<GameServer.Client>(t.players)) {
					if (World.name(o.account).equals(nick) && o != c) {
						o.send(new Frame(-320, gid).s(t.code));
						drop(t, o);
					}
				}
				return;
			}
			case 305: { // the host sets the stake
				f.readInt();
				Table t = table(f.readString());
				long stake = f.readLong();
				if (t == null) return;
				boolean ok = !t.players.isEmpty() && t.players.get(0) == c && !t.running && stake > 0;
				for (GameServer.Client o : t.players) if (o.account.coins < stake) ok = false;
				if (ok) {
					t.stake = stake;
					t.ready.clear();
					t.cast(new Frame(312, gid).i(t.level).s(t.code).z(true).l(stake));
				} else {
					c.send(new Frame(312, gid).i(t.level).s(t.code).z(false).l(t.stake).i(0).s("Khong doi duoc tien cuoc"));
				}
				return;
			}
			case 122: { // lock / unlock with a password
				Table t = table(f.readString());
				String pwd = f.readString();
				boolean ok = t != null && !t.players.isEmpty() && t.players.get(0) == c;
				if (ok) t.password = t.password.length() > 0 ? "" : pwd;
				c.send(new Frame(-122, gid).b(ok ? 1 : 0).s(ok ? (t.password.length() > 0 ? "Da khoa ban" : "Da mo khoa ban") : "Chi chu ban"));
				return;
			}
			case 120: { // who can be invited: online users at no table
				f.readInt();
				List<GameServer.Client> free = new ArrayList<GameServer.Client>();
				for (GameServer.Client o : w.clients) if (o != c && o.account != null && o.table == null) free.add(o);
				Frame r = new Frame(-120, gid).i(free.size());
				for (GameServer.Client o : free)
					r.i(o.account.id).s(World.name(o.account)).i(o.account.level).i(0).i(0).s("").i(o.account.coins);
				c.send(r.i(0));
				return;
			}
			case 121: { // invite
				Table t = table(f.readString());
				World.Account b = w.byId.get(f.readInt());
				if (t == null || b == null || b.online == null) {
					c.send(new Frame(-121, gid).i(0));
					return;
				}
				b.online.send(new Frame(-121, gid).i(2).s(t.code).s(World.name(a)));
				c.send(new Frame(-121, gid).i(1));
				return;
			}
			default:
		}
	}

	static Frame seats(Table t) {
		Frame r = new Frame(315, t.gid).b(1).s(t.code).l(t.stake).i(t.players.size()).z(t.running);
		for (GameServer.Client o : t.players)
			r.s(World.name(o.account)).l(o.account.coins).i(o.account.level).i(0).i(0).z(false);
		r.i(t.running ? 1 : 0);
		if (t.gid == 333) r.s(t.players.isEmpty() ? "" : t.name(0));
		return r;
	}

	static void start(Table t) {
		t.running = true;
		t.ready.clear();
		t.turn = 0;
		t.passes = 0;
		java.util.Arrays.fill(t.board, (byte) 0);
		if (t.gid == 37) {
			t.cast(new Frame(307, t.gid).i(t.level).s(t.code).z(true).s(t.name(0)).i(30));
			return;
		}
		t.cast(new Frame(307, t.gid).i(t.level).s(t.code).z(true).s(t.name(0)).i(30));
		List<Byte> deck = new ArrayList<Byte>();
		for (int k = 0; k < 52; k++) deck.add((byte) k);
		Collections.shuffle(deck, random);
		int per = t.gid == 333 ? 3 : 13;
		t.hands.clear();
		for (int p = 0; p < t.players.size(); p++) {
			List<Byte> hand = new ArrayList<Byte>(deck.subList(p * per, p * per + per));
			t.hands.put(t.name(p), hand);
			Frame r = new Frame(313, t.gid).i(t.level).s(t.code).s(t.name(p)).bytes(bytes(hand));
			if (t.gid == 333) r.i(30);
			else r.s(t.name(0)).z(true);
			t.players.get(p).send(r);
		}
	}

	static byte[] bytes(List<Byte> list) {
		byte[] b = new byte[list.size()];
		for (int k = 0; k < b.length; k++) b[k] = list.get(k);
		return b;
	}

	static void move(GameServer.Client c, Frame f, int gid) {
		f.readInt();
		Table t = table(f.readString());
		String nick = f.readString();
		if (t == null || !t.running || t.players.get(t.turn) != c) return;
		if (gid == 37) {
			int cell = f.readInt();
			if (cell < 0 || cell >= 400 || t.board[cell] != 0) return;
			t.board[cell] = (byte) (t.turn + 1);
			t.cast(new Frame(309, gid).i(t.level).s(t.code).s(nick).i(cell).s(""));
			if (five(t.board, cell)) end(t, t.turn);
			else t.turn = (t.turn + 1) % t.players.size();
			return;
		}
		int combo = f.readInt();
		byte[] cards = f.readBytes();
		List<Byte> hand = t.hands.get(nick);
		for (byte b : cards) if (hand == null || !hand.contains(b)) return;
		for (byte b : cards) hand.remove(Byte.valueOf(b));
		t.passes = cards.length == 0 ? t.passes + 1 : 0;
		boolean newRound = t.passes >= t.players.size() - 1;
		if (newRound) t.passes = 0;
		t.turn = (t.turn + 1) % t.players.size();
		t.cast(new Frame(309, gid).i(t.level).s(t.code).s("").i(combo).bytes(cards).s(nick).z(newRound));
		if (hand.isEmpty()) {
			end(t, t.players.indexOf(c));
			return;
		}
		for (int p = 0; p < t.players.size(); p++) {
			List<Byte> h = t.hands.get(t.name(p));
			Frame r = new Frame(319, gid).s(t.code).s(t.name(p)).z(false).b(h.size());
			for (byte b : h) r.b(b);
			r.z(newRound).i(combo).s(t.name(t.turn));
			for (int q = 0; q < t.players.size(); q++) r.z(q == t.turn);
			t.players.get(p).send(r);
		}
	}

	/** Five in a row through the cell on the 20 x 20 board. */
	static boolean five(byte[] board, int cell) {
		int x0 = cell % 20, y0 = cell / 20, me = board[cell];
		int[][] dirs = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };
		for (int[] d : dirs) {
			int n = 1;
			for (int s = -1; s <= 1; s += 2) {
				int x = x0 + s * d[0], y = y0 + s * d[1];
				while (x >= 0 && x < 20 && y >= 0 && y < 20 && board[y * 20 + x] == me) {
					n++;
					x += s * d[0];
					y += s * d[1];
				}
			}
			if (n >= 5) return true;
		}
		return false;
	}

	/** Round end: the winner takes the stake from each other player. */
	static void end(Table t, int winner) {
		t.running = false;
		int n = t.players.size();
		long[] win = new long[n];
		for (int p = 0; p < n; p++) {
			if (p == winner) continue;
			World.Account b = t.players.get(p).account;
			long lost = Math.min(t.stake, b.coins);
			b.coins -= lost;
			win[p] = -lost;
			win[winner] += lost;
		}
		t.players.get(winner).account.coins += win[winner];
		Frame r = new Frame(311, t.gid).i(t.level).s(t.code);
		if (t.gid != 37) r.i(1);
		r.i(n);
		for (int p = 0; p < n; p++) {
			r.s(t.name(p)).l(t.players.get(p).account.coins).l(win[p]);
			if (t.gid != 37) {
				List<Byte> h = t.hands.get(t.name(p));
				r.bytes(new byte[0]).i(h == null ? 0 : h.size()).bytes(h == null ? new byte[0] : bytes(h));
			}
		}
		t.cast(r.i(0));
	}

	static void leave(Table t, GameServer.Client c) {
		c.send(new Frame(316, t.gid).s(t.code).s(World.name(c.account)).z(true));
		drop(t, c);
	}

	static void drop(Table t, GameServer.Client c) {
		int idx = t.players.indexOf(c);
		if (idx < 0) return;
		String name = World.name(c.account);
		if (t.running && t.players.size() == 2) end(t, 1 - idx);
		t.players.remove(c);
		t.ready.remove(name);
		c.table = null;
		if (t.turn >= t.players.size()) t.turn = 0;
		Frame r = new Frame(310, t.gid).s(t.code).s(name).z(false);
		if (t.gid == 333) r.s(t.players.isEmpty() ? "" : t.name(0));
		t.cast(r);
	}

	static void leaveAll(World w, GameServer.Client c) {
		if (c.table != null && tables.get(c.table) != null) drop(tables.get(c.table), c);
		if (anglers.containsKey(c)) standUp(c);
		for (List<GameServer.Client> g : groups.values()) g.remove(c);
	}
}
