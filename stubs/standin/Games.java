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
	// The farm as FarmHandler reads it (-802): land cells (FarmPlot2), animals (FarmPlot), seeds
	// (plant ids), tools (type 5 care, 6 water, 7 fertilizer) and feed/medicine (kind 1..4 feeds the
	// animal of that kind, 8..10 cure). A crop grows from planting for standin.growSeconds (a setting,
	// default 60); fertilizing takes a fifth off; it stops a third of the way until watered and two
	// thirds of the way until cared for. A fed and well animal makes one produce in standin.animalSeconds
	// (default 60), then is hungry again. The client shows the farm as it is when it enters it.
	static final String[] SEEDS = { "Lua", "Ngo", "Ca rot", "Dua hau" }; // seed ids 101..
	static final String[] PRODUCE = { "Lua", "Ngo", "Ca rot", "Dua hau", "Trung", "Sua" }; // ids 401..: crops, eggs, milk
	static final String[] ANIMALS = { "Ga", "Heo", "Bo", "Vit" }; // animal kinds 1..4, image and shop ids 501..
	static final String[] TOOLS = { "Thuoc sau", "Binh tuoi", "Phan bon" }; // ids 201.., types 5, 6, 7
	static final String[] FEEDS = { "Thoc", "Cam heo", "Co", "Thoc vit", "Thuoc 1", "Thuoc 2", "Thuoc 3" }; // ids 301.., kinds 1-4, 8-10
	static final int[] FEED_KINDS = { 1, 2, 3, 4, 8, 9, 10 };
	static final int ANIMAL_PRICE = 500, LAND_PRICE = 1000, PRODUCE_PRICE = 20, HARVEST = 3, MAX_ANIMALS = 6;
	// cell flags as the client reads them: 1|2 needs care, 4 needs water, 8 weeds, 16 may be fertilized
	static final int CARE = 1, WATER = 4, WEEDS = 8, FERTILIZE = 16;
	// animal flags as the client reads them: 1 hungry; 4, 8, 2 ill, cured by the feeds of kind 8, 9, 10
	static final int[] ILLS = { 4, 8, 2 };

	static int growSeconds() {
		return Integer.getInteger("standin.growSeconds", 60);
	}

	static int animalSeconds() {
		return Integer.getInteger("standin.animalSeconds", 60);
	}

	/** Where the produce of an animal kind goes in the barn: hens (1) lay eggs, cows (3) give milk; the
	 *  client collects from these two pens (810 and 820 name the pen by the kind). */
	static int product(int kind) {
		return kind == 1 ? 4 : kind == 3 ? 5 : -1;
	}

	static final class Cell {
		int crop, flags; // crop 0 = empty; else the seed id
		int total; // growing time, seconds
		long grown; // ms grown up to growingSince (fertilizer adds a fifth of the time)
		long growingSince = -1; // -1: stopped until it is given water or care
		int needs; // the needs that have come so far: 1 water, 2 water then care
		boolean harvested;

		/** Brings the growth up to now: a third of the way it stops and needs water, two thirds care. */
		void grow() {
			if (crop == 0 || growingSince < 0) return;
			long now = System.currentTimeMillis(), before = grown, at = total * 1000L * (needs + 1) / 3;
			grown += now - growingSince;
			growingSince = now;
			if (needs < 2 && grown >= at) {
				grown = Math.max(at, before);
				growingSince = -1;
				flags |= needs++ == 0 ? WATER : CARE;
			}
		}

		int remaining() {
			if (harvested) return -3;
			grow();
			return (int) Math.max(0, total - grown / 1000);
		}
	}

	static final class Animal {
		final int kind, key;
		int flags = 1, fed, made; // flags: 1 hungry, ILLS; made: produce not collected yet
		long since = -1; // fed and well since

		/** Brings the animal up to now: fed and well for standin.animalSeconds, it makes one produce and
		 *  is hungry again; every third time it also falls ill, with the next of the illnesses. */
		void live() {
			if (flags == 0 && since >= 0 && System.currentTimeMillis() - since >= animalSeconds() * 1000L) {
				made++;
				flags = 1 | (fed % 3 == 0 ? ILLS[fed / 3 % 3] : 0);
				since = -1;
			}
		}

		Animal(int kind, int key) {
			this.kind = kind;
			this.key = key;
		}
	}

	static final class Farm {
		final List<Cell> cells = new ArrayList<Cell>();
		final List<Animal> animals = new ArrayList<Animal>();
		final int[] seeds = { 5, 5, 5, 5 };
		final int[] tools = { 5, 5, 5 };
		final int[] feeds = { 5, 5, 5, 5, 2, 2, 2 };
		final int[] produce = new int[PRODUCE.length];
		int nextKey = 1;

		Farm() {
			for (int k = 0; k < 6; k++) cells.add(new Cell());
		}
	}

	static final Map<Integer, Farm> farms = new HashMap<Integer, Farm>();

	static Farm farmOf(World.Account a) {
		Farm f = farms.get(a.id);
		if (f == null) farms.put(a.id, f = new Farm());
		return f;
	}

	/** The cell of a plot id (the client's cell number, from 1). */
	static Cell cell(Farm farm, int plotId) {
		return plotId >= 1 && plotId <= farm.cells.size() ? farm.cells.get(plotId - 1) : null;
	}

	/** Whose farm each visiting client is in (the owner's account id). */
	static final Map<GameServer.Client, Integer> visiting = new HashMap<GameServer.Client, Integer>();

	static void farm(World w, GameServer.Client c, Frame f) {
		World.Account a = c.account;
		if (a == null) return;
		Integer ownerId = visiting.get(c);
		World.Account owner = ownerId == null ? a : w.byId.get(ownerId);
		if (owner == null) owner = a;
		Farm farm = farmOf(owner);
		switch (f.cmd) {
			case 813: visiting.remove(c); return; // back on the farm hub
			case 801: { // the farms to visit: every other user's (friends list empty), name (coins)
				List<World.Account> others = new ArrayList<World.Account>();
				for (World.Account b : w.byUser.values()) if (b != a) others.add(b);
				Frame r = new Frame(-801, 41).i(0).i(others.size());
				for (World.Account b : others) r.s(World.name(b)).i(b.id).i(b.coins);
				c.send(r);
				return;
			}
			case 802: { // enter a farm: 0 = own, else the owner's id
				int id = f.readInt();
				World.Account o = id == 0 ? a : w.byId.get(id);
				if (o == null) {
					c.send(new Frame(-802, 41).i(0));
					return;
				}
				if (o == a) visiting.remove(c);
				else visiting.put(c, o.id);
				c.send(farmFrame(o, farmOf(o)));
				return;
			}
			case 807: { // plant a seed on a cell
				Cell cell = cell(farm, f.readInt());
				int seed = f.readInt() - 101;
				if (owner != a || cell == null || cell.crop != 0 || (cell.flags & WEEDS) != 0 || seed < 0
						|| seed >= SEEDS.length || farm.seeds[seed] <= 0) {
					c.send(new Frame(-807, 41).i(-1));
					return;
				}
				farm.seeds[seed]--;
				cell.crop = 101 + seed;
				cell.flags = FERTILIZE;
				cell.total = growSeconds();
				cell.grown = 0;
				cell.needs = 0;
				cell.growingSince = System.currentTimeMillis();
				cell.harvested = false;
				c.send(new Frame(-807, 41).i(cell.total));
				return;
			}
			case 808: { // care for a cell: 1 weed, 2 clear, 3 fertilize, 4 water, 5 cure, 6 harvest
				Cell cell = cell(farm, f.readInt());
				int op = f.readInt();
				if (cell == null || owner != a && op != 6) {
					c.send(new Frame(-808, 41).i(2));
					return;
				}
				cell.grow();
				switch (op) {
					case 1: cell.flags &= ~WEEDS; c.send(new Frame(-808, 41).i(1)); return;
					case 2: // clear the land: empty and ready to plant
						cell.crop = 0;
						cell.flags = 0;
						cell.harvested = false;
						c.send(new Frame(-808, 41).i(2));
						return;
					case 3:
						if (!use(farm.tools, 2) || cell.crop == 0) break;
						cell.flags &= ~FERTILIZE;
						cell.grown += cell.total * 1000L / 5;
						cell.grow();
						c.send(new Frame(-808, 41).i(3));
						return;
					case 4: // water and care: it grows on
						if ((cell.flags & WATER) == 0 || !use(farm.tools, 1)) break;
						cell.flags &= ~WATER;
						cell.growingSince = System.currentTimeMillis();
						c.send(new Frame(-808, 41).i(4));
						return;
					case 5:
						if ((cell.flags & (CARE | 2)) == 0 || !use(farm.tools, 0)) break;
						cell.flags &= ~(CARE | 2);
						cell.growingSince = System.currentTimeMillis();
						c.send(new Frame(-808, 41).i(5).i(cell.total));
						return;
					case 6: // harvest a ripe crop
						int got = pick(cell, farmOf(a));
						if (got == 0) break;
						c.send(new Frame(-808, 41).i(6).i(got));
						return;
					default:
				}
				c.send(new Frame(-808, 41).i(2));
				return;
			}
			case 823: { // dig up the crop of a cell
				Cell cell = cell(farm, f.readInt());
				if (owner == a && cell != null) {
					cell.crop = 0;
					cell.flags = 0;
					cell.harvested = false;
				}
				c.send(new Frame(-823, 41));
				return;
			}
			case 814: { // buy one more cell of land
				if (a.coins < LAND_PRICE || farm.cells.size() >= 60) {
					c.send(new Frame(-814, 41).i(0));
					return;
				}
				a.coins -= LAND_PRICE;
				Cell cell = new Cell();
				cell.flags = WEEDS;
				farm.cells.add(cell);
				c.send(new Frame(-814, 41).i(1).i(a.coins));
				return;
			}
			case 815: { // the livestock shop: own animals, then the kinds for sale (price in xu, none in gems)
				Farm mine = farmOf(a);
				Frame r = new Frame(-815, 41).i(0).i(mine.animals.size()).i(ANIMALS.length).i(0);
				for (Animal an : mine.animals) r.i(500 + an.kind).s(ANIMALS[an.kind - 1]).i(1).i(an.fed).i(an.kind).i(an.fed);
				for (int t = 1; t <= ANIMALS.length; t++)
					r.i(500 + t).s(ANIMALS[t - 1]).i(1).i(0).i(t).i(ANIMAL_PRICE * t).i(0).i(400 + t).i(1).i(1).s(FEEDS[t - 1]);
				c.send(r);
				return;
			}
			case 816: { // buy animals: kind, amount, pay in xu (1)
				Farm mine = farmOf(a);
				int kind = f.readInt() - 500, amount = f.readInt();
				f.readInt();
				int price = ANIMAL_PRICE * kind * amount;
				if (mine.animals.size() + amount > MAX_ANIMALS) c.send(new Frame(-816, 41).i(2).i(MAX_ANIMALS));
				else if (kind < 1 || kind > ANIMALS.length || amount < 1 || a.coins < price)
					c.send(new Frame(-816, 41).i(0).i(a.coins < price ? 0 : 1));
				else {
					a.coins -= price;
					for (int k = 0; k < amount; k++) mine.animals.add(new Animal(kind, mine.nextKey++));
					c.send(new Frame(-816, 41).i(1));
				}
				return;
			}
			case 809: { // feed (1) or cure (2..4) an animal: kind, key, op
				int kind = f.readInt(), key = f.readInt(), op = f.readInt();
				Animal an = null;
				for (Animal x : farm.animals) if (x.key == key && x.kind == kind) an = x;
				if (an == null || owner != a) return;
				an.live();
				int need = op == 1 ? 1 : op == 2 ? 4 : op == 3 ? 8 : op == 4 ? 2 : 0;
				if ((an.flags & need) == 0 || !use(farm.feeds, op == 1 ? kind - 1 : op + 2)) return;
				an.flags &= ~need;
				if (op == 1) an.fed++;
				if (an.flags == 0) an.since = System.currentTimeMillis(); // fed and well: it makes produce
				return;
			}
			case 811: { // remove a dead animal
				int kind = f.readInt(), key = f.readInt();
				for (int k = 0; k < farm.animals.size(); k++)
					if (owner == a && farm.animals.get(k).key == key && farm.animals.get(k).kind == kind) farm.animals.remove(k--);
				c.send(new Frame(-811, 41));
				return;
			}
			case 810: { // collect from a pen (the animal kind) into the barn
				int kind = f.readInt();
				if (owner == a) collect(farm, kind, farm);
				c.send(new Frame(-810, 41));
				return;
			}
			case 819: case 820: { // a visitor's picks, sent on leaving: 819 ripe cells, 820 pens (the animal kind)
				if (f.cmd == 819) f.readInt(); // 6, the harvest op
				if (f.readInt() != owner.id || owner == a) return;
				for (int n = f.readInt(); n > 0; n--) {
					int id = f.readInt();
					if (f.cmd == 819) pick(cell(farm, id), farmOf(a));
					else collect(farm, id, farmOf(a));
				}
				return;
			}
			case 821: visiting.remove(c); return; // the owner's guard caught the visitor: it takes nothing
			case 812: { // barn: the produce (quantity, price each)
				Farm mine = farmOf(a);
				int n = 0;
				for (int p : mine.produce) if (p > 0) n++;
				Frame r = new Frame(-812, 41).i(n);
				for (int t = 0; t < PRODUCE.length; t++)
					if (mine.produce[t] > 0) r.i(401 + t).s(PRODUCE[t]).i(mine.produce[t]).i(PRODUCE_PRICE);
				c.send(r);
				return;
			}
			case 818: { // sell one kind of produce at the market
				Farm mine = farmOf(a);
				int t = f.readInt() - 401;
				if (t < 0 || t >= PRODUCE.length || mine.produce[t] == 0) {
					c.send(new Frame(-818, 41).i(0));
					return;
				}
				a.coins += mine.produce[t] * PRODUCE_PRICE;
				mine.produce[t] = 0;
				c.send(new Frame(-818, 41).i(1).i(a.coins));
				return;
			}
			case 822: { // sell back all of a seed, tool or feed
				Farm mine = farmOf(a);
				int id = f.readInt();
				int[] stock = id / 100 == 1 ? mine.seeds : id / 100 == 2 ? mine.tools : id / 100 == 3 ? mine.feeds : null;
				int k = id % 100 - 1;
				if (stock != null && k >= 0 && k < stock.length) {
					a.coins += stock[k] * 10;
					stock[k] = 0;
				}
				c.send(new Frame(-822, 41));
				return;
			}
			case 817: { // farm images (stored by the client as "Farm<id>")
				int n = f.readInt();
				Frame r = new Frame(-817, 41).i(n);
				for (int k = 0; k < n; k++) {
					int id = f.readInt();
					r.i(id).i(1).bytes(farmImage(id));
				}
				c.send(r);
				return;
			}
			default:
		}
	}

	/**
	 * A plain placeholder image for a farm id: an animal (501..) is a 24 px block and two 24 px frames
	 * (FarmPlot), a crop (seed id 101..) seven 24 px growth frames (FarmPlot2), anything else one icon.
	 */
	static byte[] farmImage(int id) {
		int frames = id > 500 ? 3 : id > 100 && id < 200 ? 7 : 1;
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(24 * frames, 24, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new java.awt.Color(120 + id * 37 % 120, 200 - id * 17 % 100, 90 + id * 53 % 150));
		for (int k = 0; k < frames; k++) {
			g.fillRect(24 * k + 4, 24 - 4 - 3 * Math.min(k, 5), 16, 4 + 3 * Math.min(k, 5));
			g.drawRect(24 * k, 0, 23, 23);
		}
		g.dispose();
		return png(img);
	}

	/** An image as the PNG bytes the client's Image.createImage reads. */
	static byte[] png(java.awt.image.BufferedImage img) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Picks a ripe crop into a barn: the whole crop, and the cell shows harvested. */
	static int pick(Cell cell, Farm to) {
		if (cell == null || cell.crop == 0 || cell.remaining() != 0) return 0;
		to.produce[cell.crop - 101] += HARVEST;
		cell.harvested = true;
		return HARVEST;
	}

	/** Moves what the animals of a kind made into a barn. */
	static void collect(Farm from, int kind, Farm to) {
		for (Animal an : from.animals) {
			an.live();
			if (an.kind == kind && product(kind) >= 0) {
				to.produce[product(kind)] += an.made;
				an.made = 0;
			}
		}
	}

	static boolean use(int[] stock, int k) {
		if (k < 0 || k >= stock.length || stock[k] <= 0) return false;
		stock[k]--;
		return true;
	}

	static Frame farmFrame(World.Account owner, Farm farm) {
		Frame r = new Frame(-802, 41).i(1).i(owner.coins).i(farm.animals.size()).i(farm.cells.size()).i(SEEDS.length)
				.i(TOOLS.length).i(FEEDS.length).i(0);
		for (Animal an : farm.animals) { // image id, kind, key, flags, -, life (-1 dead), -, -, produce
			an.live();
			r.i(500 + an.kind).i(an.kind).i(an.key).i(an.flags).i(0).i(100).i(0).i(0).i(an.made);
		}
		for (Cell cell : farm.cells) {
			int left = cell.remaining(); // grows it first: its flags are then up to date
			r.i(0).i(cell.crop).i(cell.flags).i(cell.total).i(left);
		}
		for (int t = 0; t < SEEDS.length; t++) r.i(101 + t).s(SEEDS[t]).i(farm.seeds[t]);
		for (int t = 0; t < TOOLS.length; t++) r.i(201 + t).s(TOOLS[t]).i(5 + t).i(farm.tools[t]);
		for (int t = 0; t < FEEDS.length; t++) r.i(301 + t).s(FEEDS[t]).i(FEED_KINDS[t]).i(farm.feeds[t]);
		return r;
	}

	// ================================================================== fishing (service 42)
	static final int SEATS = 6, FISH_PRICE = 30;
	static final Map<Integer, GameServer.Client[]> lakes = new HashMap<Integer, GameServer.Client[]>();
	static final Map<GameServer.Client, int[]> anglers = new HashMap<GameServer.Client, int[]>(); // {lake, seat}
	static final Map<Integer, Integer> fishCaught = new HashMap<Integer, Integer>(); // account -> fish not sold yet
	static final Map<Integer, Integer> fishTotals = new HashMap<Integer, Integer>(); // account -> fish caught in all

	static int fishTotal(World.Account a) {
		return fishTotals.getOrDefault(a.id, 0);
	}

	static GameServer.Client[] lake(int id) {
		GameServer.Client[] l = lakes.get(id);
		if (l == null) lakes.put(id, l = new GameServer.Client[SEATS]);
		return l;
	}

	/** Tells the others at c's lake what c's hook does (the client moves its own hook itself). */
	static void lakeCast(GameServer.Client c, Frame f) {
		int[] st = anglers.get(c);
		if (st == null) return;
		for (GameServer.Client o : lake(st[0])) if (o != null && o != c) o.send(f);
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
					c.send(new Frame(-1, 42).i(3));
					return;
				}
				if (l[seat] != null && l[seat] != c) { // taken: answer 2, the client's message for it
					c.send(new Frame(-1, 42).i(2));
					return;
				}
				standUp(c);
				l[seat] = c;
				anglers.put(c, new int[] { lakeId, seat });
				lakeCast(c, new Frame(-1, 42).i(0).i(seat).i(a.id)); // the others see who sat down
				// the baits: id, name, casts left, wait (x15 ticks)
				c.send(new Frame(-1, 42).i(1).i(2).i(1).s("Giun").i(20).i(2).i(2).s("Tom").i(20).i(3));
				return;
			}
			case 2: if (st != null) lakeCast(c, new Frame(-2, 42).i(st[1])); return; // cast
			case 3: if (st != null) lakeCast(c, new Frame(-3, 42).i(st[1])); return; // a bite
			case 4: { // reel in: win flag and the bait used
				boolean win = f.readByte() == 1;
				if (st == null) return;
				if (win) {
					fishCaught.put(a.id, fishCaught.getOrDefault(a.id, 0) + 1);
					fishTotals.put(a.id, fishTotal(a) + 1);
				}
				lakeCast(c, new Frame(-4, 42).i(st[1]).b(win ? 1 : 0));
				return;
			}
			case 9: if (st != null) lakeCast(c, new Frame(-9, 42).i(st[1])); return; // back to idle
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
	/** A race runs at the end of each period; the setting standin.racePeriodMs (milliseconds) shortens it. */
	static long racePeriod() {
		return Long.getLong("standin.racePeriodMs", 120000L);
	}

	static final int RACERS = 6;
	/** The pet type the racers are drawn with (the client draws types 1..4). */
	static final int RACER_TYPE = 2;
	static final Map<Integer, long[]> raceBets = new LinkedHashMap<Integer, long[]>(); // account -> amount per racer
	static long raceNo = -1;
	static int[] lastOrder = new int[0];
	static final Map<Integer, Long> lastWinnings = new HashMap<Integer, Long>();
	static final Map<Integer, Long> totalWinnings = new HashMap<Integer, Long>();
	static final Map<Integer, Long> unseenWinnings = new HashMap<Integer, Long>(); // not yet told to the user (459)
	static final Map<String, List<GameServer.Client>> groups = new HashMap<String, List<GameServer.Client>>();

	/** Runs the race whose time has come: a random order of racers 0..5; the bets on the winner pay five times. */
	static void settleRaces(World w) {
		long now = System.currentTimeMillis() / racePeriod();
		if (raceNo < 0) raceNo = now;
		if (now == raceNo) return;
		raceNo = now;
		List<Integer> order = new ArrayList<Integer>();
		for (int k = 0; k < RACERS; k++) order.add(k);
		Collections.shuffle(order, random);
		lastOrder = new int[RACERS];
		for (int k = 0; k < RACERS; k++) lastOrder[k] = order.get(k);
		lastWinnings.clear();
		for (Map.Entry<Integer, long[]> e : raceBets.entrySet()) {
			World.Account b = w.byId.get(e.getKey());
			long won = e.getValue()[lastOrder[0]] * 5;
			b.coins += won;
			lastWinnings.put(b.id, won);
			Long total = totalWinnings.get(b.id);
			totalWinnings.put(b.id, (total == null ? 0 : total) + won);
			Long unseen = unseenWinnings.get(b.id);
			if (won > 0) unseenWinnings.put(b.id, (unseen == null ? 0 : unseen) + won);
		}
		System.out.println("race " + raceNo + ": order " + java.util.Arrays.toString(lastOrder) + ", winnings " + lastWinnings);
		raceBets.clear();
	}

	/** The user's bets on the next race as the client reads them: pairs of racer row and amount. */
	static Frame bets(Frame r, long[] mine) {
		int n = 0;
		if (mine != null) for (long m : mine) if (m > 0) n++;
		r.i(2 * n);
		if (mine != null) for (int k = 0; k < RACERS; k++) if (mine[k] > 0) r.i(k).i((int) mine[k]);
		return r;
	}

	static void race(World w, GameServer.Client c, Frame f) {
		World.Account a = c.account;
		settleRaces(w);
		long[] mine = raceBets.get(a.id);
		switch (f.cmd) {
			case 461: c.send(new Frame(-461, 40).l(racePeriod() - System.currentTimeMillis() % racePeriod())); return;
			case 440: c.send(new Frame(-440, 40).i(RACER_TYPE)); return;
			case 441: { // bet an amount on a racer of the next race
				int racer = f.readInt(), amount = f.readInt();
				if (racer < 0 || racer >= RACERS || amount <= 0) {
					c.send(new Frame(-441, 40).i(-2));
					return;
				}
				if (a.coins < amount) {
					c.send(new Frame(-441, 40).i(-1));
					return;
				}
				a.coins -= amount;
				if (mine == null) raceBets.put(a.id, mine = new long[RACERS]);
				mine[racer] += amount;
				c.send(bets(new Frame(-441, 40), mine));
				return;
			}
			case 444: c.send(bets(new Frame(-444, 40), mine)); return;
			case 442: { // the last race run: the racers' type and their finishing order
				Frame r = new Frame(-442, 40).i(RACER_TYPE).z(lastOrder.length > 0);
				if (lastOrder.length > 0) {
					r.i(lastOrder.length);
					for (int k : lastOrder) r.i(k);
				}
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
			case 458: { // the top winners: 0 of the last race, 1 of all races
				Map<Integer, Long> won = f.readInt() == 0 ? lastWinnings : totalWinnings;
				List<Map.Entry<Integer, Long>> list = new ArrayList<Map.Entry<Integer, Long>>();
				for (Map.Entry<Integer, Long> e : won.entrySet()) if (e.getValue() > 0) list.add(e);
				list.sort((p, q) -> Long.compare(q.getValue(), p.getValue()));
				Frame r = new Frame(-458, 40).i(list.size());
				for (Map.Entry<Integer, Long> e : list) r.i(e.getKey()).s(World.name(w.byId.get(e.getKey()))).l(e.getValue());
				c.send(r);
				return;
			}
			case 459: { // the winnings not yet told to this user
				Long won = unseenWinnings.remove(a.id);
				boolean any = won != null;
				Frame r = new Frame(-459, 40).z(any);
				if (any) r.i(1).i(a.id).l(won);
				c.send(r);
				return;
			}
			case 445: { // create or join a group
				String name = f.readString();
				List<GameServer.Client> g = groups.get(name);
				if (g == null) groups.put(name, g = new ArrayList<GameServer.Client>());
				if (!g.contains(c)) g.add(c);
				Frame r = new Frame(-445, 40).z(true).i(1).i(0).z(g.get(0) == c).i(g.size());
				for (GameServer.Client o : g) r.s(World.name(o.account)).i(o.account.level).z(o == g.get(0)).z(false);
				c.send(r);
				for (GameServer.Client o : g) if (o != c) o.send(new Frame(-445, 40).z(false).s(World.name(a)).i(a.level));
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
		// Ba Cây: the host ("chương") and the player asked to be the next one, the round, who said "Xong", the bets
		String host, nextHost;
		int round;
		final List<String> done = new ArrayList<String>();
		final List<Bet> bets = new ArrayList<Bet>();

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

	/** Ba Cây: a side bet (type 1) between two players, or a ké cửa (type 0) on other's hand against the
	 *  host, for amount stakes; to is the one asked (the other player, or the host). */
	static final class Bet {
		final byte type;
		final String from, to, other;
		final long amount;
		boolean agreed;

		Bet(byte type, String from, String to, String other, long amount) {
			this.type = type;
			this.from = from;
			this.to = to;
			this.other = other;
			this.amount = amount;
		}
	}

	static final Map<String, Table> tables = new LinkedHashMap<String, Table>();
	static final int BET_SECONDS = 20, FLIP_SECONDS = 30; // Ba Cây: betting time (the client's own), time to turn the cards
	static final java.util.Timer timer = new java.util.Timer("ba-cay", true);

	static String prefix(int gid) {
		return gid == 33 ? "TL" : gid == 37 ? "CA" : gid == 333 ? "BC" : "DL";
	}

	static Table table(int gid, int level, int no) {
		String code = prefix(gid) + String.format("%04d%02d", level, no);
		Table t = tables.get(code);
		if (t == null) tables.put(code, t = new Table(gid, level, code));
		return t;
	}

	/** The table of a code (prefix, 4-digit level, 2-digit table), made on first use: a code can come
	 *  from an invitation, as for Ba Cây, whose hall zone is closed. */
	static Table table(String code) {
		if (tables.get(code) == null && code != null && code.matches("(TL|CA|BC|DL)\\d{6}")) {
			String p = code.substring(0, 2);
			int gid = p.equals("TL") ? 33 : p.equals("CA") ? 37 : p.equals("BC") ? 333 : 39;
			table(gid, Integer.parseInt(code.substring(2, 6)), Integer.parseInt(code.substring(6)));
		}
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
					c.send(new Frame(315, gid).b(2).s("").l(0).i(0).z(false));
				} else if (t.players.size() >= t.max() && !t.players.contains(c)) {
					c.send(new Frame(315, gid).b(2).s(t.code).l(t.stake).i(0).z(false));
				} else if (a.coins < t.stake) {
					c.send(new Frame(315, gid).b(3).s(t.code).l(t.stake).i(0).z(false));
				} else if (t.password.length() > 0 && !t.password.equals(game.Hasher.encode(pwd)) && !t.players.contains(c)) {
					// locked: 4 asks for the password, 5 says it is wrong
					c.send(new Frame(315, gid).b(pwd.length() == 0 ? 4 : 5).s(t.code).l(t.stake).i(0).z(false));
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
				if (t.players.size() >= 2 && t.ready.size() == t.players.size()) start(w, t);
				else {
					Frame r = frame307(t).i(t.level).s(t.code).z(false).i(t.ready.size());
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
			case 309: if (gid == 333) done(c, f); else move(c, f, gid); return;
			case 200: offer(c, f); return;
			case 202: answer(c, f); return;
			case 206: { // Ba Cây: the player asked accepts to be the next host; all hear of the change (207)
				f.readInt();
				Table t = table(f.readString());
				String me = World.name(a);
				if (t == null || t.running || !me.equals(t.nextHost)) return;
				String old = host(t);
				t.host = me;
				t.nextHost = null;
				t.cast(new Frame(207, gid).i(t.level).s(t.code).s(me).s(old));
				return;
			}
			case 304: pass(c, f, gid); return;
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
				if (ok) t.password = pwd; // the client's encoded password; empty unlocks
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

	/** The room state (307); Ba Cây's begins with a bool ok (false: a string message follows). */
	static Frame frame307(Table t) {
		Frame r = new Frame(307, t.gid);
		return t.gid == 333 ? r.z(true) : r;
	}

	static Frame seats(Table t) {
		Frame r = new Frame(315, t.gid).b(1).s(t.code).l(t.stake).i(t.players.size()).z(t.running);
		for (GameServer.Client o : t.players)
			r.s(World.name(o.account)).l(o.account.coins).i(o.account.level).i(0).i(0).z(false);
		r.i(t.running ? 1 : 0);
		if (t.gid == 333) r.s(host(t));
		return r;
	}

	static void start(World w, Table t) {
		t.running = true;
		t.ready.clear();
		t.turn = 0;
		t.passes = 0;
		java.util.Arrays.fill(t.board, (byte) 0);
		if (t.gid == 37) {
			t.cast(new Frame(307, t.gid).i(t.level).s(t.code).z(true).s(t.name(0)).i(30));
			return;
		}
		t.cast(frame307(t).i(t.level).s(t.code).z(true).s(t.name(0)).i(30));
		List<Byte> deck = new ArrayList<Byte>();
		// card = rank * 4 + suit; Tiến Lên ranks 3..15 (14 ace, 15 two), Ba Cây ranks 1..9 (1 ace; the client
		// counts a hand's points as the sum of its ranks)
		for (int k = 0; k < (t.gid == 333 ? 36 : 52); k++) deck.add((byte) (k + (t.gid == 333 ? 4 : 12)));
		Collections.shuffle(deck, random);
		int per = t.gid == 333 ? 3 : 13;
		t.hands.clear();
		for (int p = 0; p < t.players.size(); p++) {
			List<Byte> hand = new ArrayList<Byte>(deck.subList(p * per, p * per + per));
			Collections.sort(hand);
			t.hands.put(t.name(p), hand);
			Frame r = new Frame(313, t.gid).i(t.level).s(t.code).s(t.name(p)).bytes(bytes(hand));
			if (t.gid == 333) r.i(BET_SECONDS);
			else r.s(t.name(0)).z(true);
			t.players.get(p).send(r);
		}
		if (t.gid != 333) return;
		t.round++;
		t.done.clear();
		t.bets.clear();
		t.host = host(t);
		later(w, t, BET_SECONDS, () -> { // the betting time is over: the cards are turned (213), then the round ends
			t.cast(new Frame(213, t.gid).i(FLIP_SECONDS));
			later(w, t, FLIP_SECONDS, () -> endBaCay(t));
		});
	}

	/** Runs r on the stand-in's lock after the seconds, if the table's round is still the same. */
	static void later(World w, Table t, int seconds, Runnable r) {
		int round = t.round;
		timer.schedule(new java.util.TimerTask() {
			public void run() {
				synchronized (w) {
					if (t.running && t.round == round) r.run();
				}
			}
		}, seconds * 1000L);
	}

	/** Ba Cây: the player at the table of a name, or null. */
	static GameServer.Client seat(Table t, String name) {
		for (GameServer.Client o : t.players) if (World.name(o.account).equals(name)) return o;
		return null;
	}

	/** Ba Cây: the host, or the first player when the host has left. */
	static String host(Table t) {
		return seat(t, t.host) != null ? t.host : t.players.isEmpty() ? "" : t.name(0);
	}

	/** Ba Cây (200): a side bet (type 1) offered to another player, or a ké cửa (type 0) on another player's
	 *  hand asked of the host; the one asked gets 201 result 2 and answers 202, the one who offers 201 result 1. */
	static void offer(GameServer.Client c, Frame f) {
		byte type = f.readByte();
		f.readInt();
		Table t = table(f.readString());
		String other = f.readString();
		long amount = f.readLong();
		if (t == null || !t.running || !t.players.contains(c)) return;
		String me = World.name(c.account), host = host(t);
		GameServer.Client asked = seat(t, type == 1 ? other : host);
		long cost = type == 1 ? amount : amount * t.stake;
		String no = seat(t, other) == null || other.equals(me) || other.equals(host) || me.equals(host) || amount <= 0
				? "Khong cuoc duoc voi " + other : c.account.coins < cost || asked.account.coins < cost ? "Khong du tien" : null;
		if (no != null) {
			c.send(new Frame(201, t.gid).b(type).b(0).s(no));
			return;
		}
		t.bets.add(new Bet(type, me, World.name(asked.account), other, amount));
		c.send(new Frame(201, t.gid).b(type).b(1));
		asked.send(new Frame(201, t.gid).b(type).b(2).i(t.level).s(t.code).s(me).l(amount).s(other));
	}

	/** Ba Cây (202): the one asked accepts or refuses an offer; both hear of an accepted bet (203 result 1,
	 *  each with the other's name), the one who offered of a refusal (203 result 0). */
	static void answer(GameServer.Client c, Frame f) {
		byte type = f.readByte();
		boolean yes = f.readBool();
		f.readInt();
		Table t = table(f.readString());
		String from = f.readString();
		f.readLong();
		String other = f.readString(), me = World.name(c.account);
		Bet bet = null;
		if (t != null && t.running)
			for (Bet b : t.bets) if (!b.agreed && b.type == type && b.from.equals(from) && b.to.equals(me) && b.other.equals(other)) bet = b;
		GameServer.Client offerer = bet == null ? null : seat(t, from);
		if (offerer == null) return;
		if (!yes) {
			t.bets.remove(bet);
			offerer.send(new Frame(203, t.gid).b(type).b(0).s(me + " khong dong y"));
			return;
		}
		bet.agreed = true;
		offerer.send(new Frame(203, t.gid).b(type).b(1).i(t.level).s(t.code).s(me).l(bet.amount).s(other));
		c.send(new Frame(203, t.gid).b(type).b(1).i(t.level).s(t.code).s(from).l(bet.amount).s(other));
	}

	/** Ba Cây (309): a player has turned the cards, "Xong", told to all; when every player has, the round ends. */
	static void done(GameServer.Client c, Frame f) {
		f.readInt();
		Table t = table(f.readString());
		String me = World.name(c.account);
		if (t == null || !t.running || !t.players.contains(c) || t.done.contains(me)) return;
		t.done.add(me);
		t.cast(new Frame(309, t.gid).i(t.level).s(t.code).s(me));
		boolean all = true;
		for (int k = 0; k < t.players.size(); k++) all &= t.done.contains(t.name(k));
		if (all) endBaCay(t);
	}

	/** Ba Cây: a hand's points as the client counts them (CalloutPanel.setEntries): the sum of its ranks
	 *  mod 10, where 0 counts 10, the best; a 10 holding card 7 or else card 39, which the client marks, is above. */
	static int points(List<Byte> hand) {
		int sum = 0;
		for (byte b : hand) sum += b / 4;
		return sum % 10 != 0 ? sum % 10 : hand.contains((byte) 7) ? 12 : hand.contains((byte) 39) ? 11 : 10;
	}

	/** Ba Cây round end (311): each player's hand against the host's for the stake, each side bet between
	 *  the two hands, each ké cửa by the other's hand against the host's, for the stakes it names; equal
	 *  hands draw; no fee or pot is taken. The player after the host is asked to be the next host. */
	static void endBaCay(Table t) {
		t.running = false;
		String host = host(t);
		Map<String, World.Account> dealt = new LinkedHashMap<String, World.Account>();
		Map<String, long[]> res = new HashMap<String, long[]>(); // won or lost, side bets, ké cửa
		for (GameServer.Client o : t.players) {
			String n = World.name(o.account);
			if (t.hands.containsKey(n)) dealt.put(n, o.account);
			res.put(n, new long[3]);
		}
		for (String p : dealt.keySet()) if (!p.equals(host)) settle(t, dealt, res, 0, p, host, p, t.stake);
		for (Bet b : t.bets) {
			if (b.agreed && b.type == 1) settle(t, dealt, res, 1, b.from, b.to, b.from, b.amount);
			if (b.agreed && b.type == 0) settle(t, dealt, res, 2, b.from, b.to, b.other, b.amount * t.stake);
		}
		Frame r = new Frame(311, t.gid).i(t.level).s(t.code).i(dealt.size());
		for (String p : dealt.keySet()) {
			long[] x = res.get(p);
			r.s(p).l(x[0]).l(dealt.get(p).coins).bytes(bytes(t.hands.get(p))).l(0).l(x[1]).l(x[2]).l(0);
		}
		r.i(t.players.size());
		for (int p = 0; p < t.players.size(); p++) r.s(t.name(p));
		int h = t.players.indexOf(seat(t, host));
		t.nextHost = h < 0 ? null : t.name((h + 1) % t.players.size());
		t.cast(r.s(t.nextHost == null ? "" : t.nextHost));
	}

	/** Ba Cây: a's bet against b for the amount, won by the better of hand (a's, or the hand a bets on) and b's. */
	static void settle(Table t, Map<String, World.Account> dealt, Map<String, long[]> res, int k, String a, String b,
			String hand, long amount) {
		if (!dealt.containsKey(a) || !dealt.containsKey(b) || !dealt.containsKey(hand)) return;
		int d = points(t.hands.get(hand)) - points(t.hands.get(b));
		if (d == 0) return;
		World.Account win = dealt.get(d > 0 ? a : b), lose = dealt.get(d > 0 ? b : a);
		long paid = Math.min(amount, lose.coins);
		lose.coins -= paid;
		win.coins += paid;
		res.get(d > 0 ? a : b)[k] += paid;
		res.get(d > 0 ? b : a)[k] -= paid;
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
			boolean won = five(t.board, cell);
			if (!won) t.turn = (t.turn + 1) % t.players.size();
			// the last string names who moves next (the client's turn check reads it)
			t.cast(new Frame(309, gid).i(t.level).s(t.code).s(nick).i(cell).s(won ? "" : t.name(t.turn)));
			if (won) end(t, t.turn);
			return;
		}
		int combo = f.readInt();
		byte[] cards = f.readBytes();
		List<Byte> hand = t.hands.get(nick);
		for (byte b : cards) if (hand == null || !hand.contains(b)) return;
		for (byte b : cards) hand.remove(Byte.valueOf(b));
		t.passes = 0;
		t.turn = (t.turn + 1) % t.players.size();
		// who played, the combination and cards, who plays next, whether a new round begins
		t.cast(new Frame(309, gid).i(t.level).s(t.code).s(nick).i(combo).bytes(cards).s(t.name(t.turn)).z(false));
		if (hand.isEmpty()) end(t, t.players.indexOf(c));
	}

	/** Tiến Lên: a player passes (304); when all the others have passed, the last one to play leads a new round. */
	static void pass(GameServer.Client c, Frame f, int gid) {
		f.readInt();
		Table t = table(f.readString());
		String nick = f.readString();
		if (t == null || !t.running || t.players.get(t.turn) != c) return;
		t.passes++;
		boolean newRound = t.passes >= t.players.size() - 1;
		if (newRound) t.passes = 0;
		t.turn = (t.turn + 1) % t.players.size();
		t.cast(new Frame(304, gid).i(t.level).s(t.code).s(nick).s(t.name(t.turn)).z(newRound));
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
		// result 0 (a normal round end), the players winner first: name, money won (or lost), money now;
		// then the players who stay at the table
		Frame r = new Frame(311, t.gid).i(t.level).s(t.code);
		if (t.gid != 37) r.i(0);
		r.i(n);
		for (int k = 0; k < n; k++) {
			int p = (winner + k) % n;
			r.s(t.name(p)).l(win[p]).l(t.players.get(p).account.coins);
			if (t.gid != 37) {
				List<Byte> h = t.hands.get(t.name(p));
				r.bytes(new byte[0]).i(h == null ? 0 : h.size()).bytes(h == null ? new byte[0] : bytes(h));
			}
		}
		r.i(n);
		for (int p = 0; p < n; p++) r.s(t.name(p));
		t.cast(r);
	}

	static void leave(Table t, GameServer.Client c) {
		c.send(new Frame(316, t.gid).s(t.code).s(World.name(c.account)).z(true));
		drop(t, c);
	}

	static void drop(Table t, GameServer.Client c) {
		int idx = t.players.indexOf(c);
		if (idx < 0) return;
		String name = World.name(c.account);
		if (t.running && t.players.size() == 2 && t.gid != 333) end(t, 1 - idx);
		t.players.remove(c);
		t.ready.remove(name);
		c.table = null;
		if (t.turn >= t.players.size()) t.turn = 0;
		Frame r = new Frame(310, t.gid).s(t.code).s(name).z(false);
		if (t.gid == 333) r.s(host(t));
		t.cast(r);
	}

	static void leaveAll(World w, GameServer.Client c) {
		if (c.table != null && tables.get(c.table) != null) drop(tables.get(c.table), c);
		if (anglers.containsKey(c)) standUp(c);
		for (List<GameServer.Client> g : groups.values()) g.remove(c);
	}
}
