/*
 * Describes one item and turns its prices, durations and stats into display lines. Each public
 * constructor either chains to the private base constructor or repeats its defaults. It then
 * overwrites the fields it carries and calls buildDescription, which writes each field that has a
 * value into a '|'-separated string and splits that into descriptionLines. loadImages fills the
 * gold and diamond icons shared by all items on first use and picks the item's own icon by id and
 * category. The static block registers the class with Static and clears the shared icons.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Item {
	int itemId;
	String itemName;
	int typeCode;
	private int price;
	private int resalePrice;
	private int vipPrice;
	private int vipResalePrice;
	private int useDays;
	String expiryText;
	private String description;
	private int useCount;
	int level;
	Image icon;
	int count;
	private int quantity;
	private int vitality;
	private int skill;
	private int unusedCounter;
	private int sellPrice;
	private int harvestMinutes;
	private int lifespanDays;
	private int growMinutes;
	/**
	 * Display lines from buildDescription; empty until it runs, and every constructor path ends by
	 * calling it.
	 */
	String[] descriptionLines;
	/**
	 * Shared by all items; loaded once by the first loadImages and dropped by initStatics and
	 * clears, after which the next item to load images fetches them again.
	 */
	public static Image diamondIcon;
	public static Image goldIcon;
	private String category;
	/**
	 * When true and neither price nor resalePrice is positive, buildDescription adds the free
	 * line; when false it adds no price line at all.
	 */
	private boolean freeIfNoPrice;

	/**
	 * Standalone constructor that repeats the private constructor's defaults; the third argument
	 * is stored as price and the type code is fixed at 23.
	 */
	public Item(int itemId, String itemName, int typeCode, int count) {
		this.itemName = null;
		this.typeCode = -1;
		this.price = -1;
		this.resalePrice = -1;
		this.vipPrice = -1;
		this.vipResalePrice = -1;
		this.useDays = -1;
		this.expiryText = null;
		this.description = null;
		this.useCount = -1;
		this.level = -1;
		this.icon = null;
		this.count = -1;
		this.quantity = -1;
		this.vitality = -1;
		this.skill = -1;
		this.unusedCounter = 0;
		this.sellPrice = -1;
		this.harvestMinutes = -1;
		this.lifespanDays = -1;
		this.growMinutes = -1;
		this.descriptionLines = new String[0];
		this.category = "Item";
		this.freeIfNoPrice = true;
		this.itemId = itemId;
		this.itemName = itemName;
		this.price = typeCode;
		this.typeCode = 23;
		this.buildDescription();
		this.loadImages();
	}

	/**
	 * Chains to the private constructor, then sets prices, days and stats and builds the lines;
	 * the private constructor already loaded images, so loadImages runs a second time here.
	 */
	public Item(int itemId, String itemName, int typeCode, int price, int vipPrice, int resalePrice, int vipResalePrice,
			int useDays, String expiryText, String description, int useCount, int level, int vitality, int skill) {
		this(itemId, itemName, typeCode, expiryText, description, useCount, level);
		this.price = price;
		this.resalePrice = resalePrice;
		this.vipPrice = vipPrice;
		this.vipResalePrice = vipResalePrice;
		this.useDays = useDays;
		this.vitality = vitality;
		this.skill = skill;
		this.buildDescription();
		this.loadImages();
	}

	/**
	 * Only count differs from the base; images were already loaded by the private constructor, so
	 * only the description is built.
	 */
	public Item(int itemId, int count, String itemName, int typeCode, String expiryText, String description,
			int useCount, int level) {
		this(itemId, itemName, typeCode, expiryText, description, useCount, level);
		this.count = count;
		this.buildDescription();
	}

	/**
	 * Shop-style variant: useDays is forced to -1 whatever is passed, reserved is stored as
	 * vitality, and a quantity line appears when quantity is positive.
	 */
	public Item(int itemId, String itemName, int typeCode, int price, int vipPrice, int resalePrice, int vipResalePrice,
			int useDays, String expiryText, String description, int useCount, int level, int sellPrice, int reserved,
			int quantity, String category, boolean freeIfNoPrice) {
		this(itemId, itemName, typeCode, (String) null, (String) null, -1, -1);
		this.price = price;
		this.resalePrice = resalePrice;
		this.vipPrice = vipPrice;
		this.vipResalePrice = vipResalePrice;
		this.useDays = -1;
		this.quantity = quantity;
		this.vitality = reserved;
		this.sellPrice = sellPrice;
		this.harvestMinutes = -1;
		// category must be set before loadImages runs again: the private constructor loaded the
		// icon while category was still "Item", and items with ids of 12 or more take their icon
		// from their category's ImageSet.
		this.category = category;
		this.freeIfNoPrice = freeIfNoPrice;
		this.loadImages();
		this.buildDescription();
	}

	/**
	 * Crop-style variant: keeps the description, drops expiry, use count and level, and adds
	 * harvest, lifespan and grow times to the lines.
	 */
	public Item(int itemId, String itemName, int typeCode, int price, int vipPrice, int resalePrice, int vipResalePrice,
			int useDays, String expiryText, String description, int useCount, int level, int sellPrice, int reserved,
			int harvestMinutes, int lifespanDays, int growMinutes, String category) {
		this(itemId, itemName, typeCode, (String) null, description, -1, -1);
		this.price = price;
		this.resalePrice = resalePrice;
		this.vipPrice = vipPrice;
		this.vipResalePrice = vipResalePrice;
		this.useDays = -1;
		this.quantity = -1;
		this.sellPrice = sellPrice;
		this.harvestMinutes = harvestMinutes;
		// Set before loadImages for the same reason as in the shop-style constructor.
		this.category = category;
		this.growMinutes = growMinutes;
		this.lifespanDays = lifespanDays;
		this.loadImages();
		this.buildDescription();
	}

	/**
	 * Base of the chain: resets every field to its default (-1, null, no lines, category "Item",
	 * free when unpriced), stores the shared arguments and loads images. It leaves
	 * buildDescription to the caller, so the lines are built after the caller's own fields are
	 * set.
	 */
	private Item(int itemId, String itemName, int typeCode, String expiryText, String description, int useCount,
			int level) {
		this.itemName = null;
		this.typeCode = -1;
		this.price = -1;
		this.resalePrice = -1;
		this.vipPrice = -1;
		this.vipResalePrice = -1;
		this.useDays = -1;
		this.expiryText = null;
		this.description = null;
		this.useCount = -1;
		this.level = -1;
		this.icon = null;
		this.count = -1;
		this.quantity = -1;
		this.vitality = -1;
		this.skill = -1;
		this.unusedCounter = 0;
		this.sellPrice = -1;
		this.harvestMinutes = -1;
		this.lifespanDays = -1;
		this.growMinutes = -1;
		this.descriptionLines = new String[0];
		this.category = "Item";
		this.freeIfNoPrice = true;
		this.itemId = itemId;
		this.itemName = itemName;
		this.typeCode = typeCode;
		this.expiryText = expiryText;
		this.description = description;
		this.useCount = useCount;
		this.level = level;
		this.loadImages();
	}

	public final int getResalePrice() {
		return this.resalePrice;
	}

	public final int getPrice() {
		return this.price;
	}

	private void loadImages() {
		try {
			if (goldIcon == null) {
				goldIcon = Image.createImage("/obj/gold.png");
			}

			if (diamondIcon == null) {
				diamondIcon = Image.createImage("/obj/diamond.png");
			}

			// Ids below 12 come from numbered resource files; larger ids come from the category's
			// ImageSet, which may return null.
			if (this.itemId < 12) {
				this.icon = Image.createImage("/obj/Items/item" + this.itemId + ".png");
			} else {
				int id = this.itemId;
				this.icon = ImageSet.forPrefix(this.category).getImage(id);
			}
			// Falls back to item0.png only when the lookup returned null; an IOException from any
			// createImage call jumps to the catch, which prints the trace and leaves the icon as
			// it was.
			if (this.icon == null) {
				this.icon = Image.createImage("/obj/Items/item0.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public final int getCount() {
		return this.count;
	}

	/**
	 * Fetches again from the category's ImageSet without the item0 fallback, so the icon can
	 * become null here.
	 */
	public final void reloadIcon() {
		this.icon = ImageSet.forPrefix(this.category).getImage(this.itemId);
	}

	/**
	 * Appends one '|'-terminated segment for each field with a value, treating zero or negative
	 * numbers and an empty description as absent. Example: name "Hat", price 1500 and resalePrice
	 * 20 give "Hat|Giá: 1.500$20@|".
	 */
	private void buildDescription() {
		StringBuffer desc = new StringBuffer();
		if (this.itemName != null) {
			desc.append(this.itemName).append("|");
		}

		// price gets '$'; if resalePrice is also positive it follows on the same line with '@'.
		// resalePrice alone gets its own line. With neither, only freeIfNoPrice decides whether
		// the free line appears.
		if (this.price > 0) {
			if (this.resalePrice > 0) {
				desc.append("Gi\u00E1: ").append(formatMoney((long) this.price)).append('$');
				desc.append(formatMoney((long) this.resalePrice)).append('@').append("|");
			} else {
				desc.append("Gi\u00E1: ").append(formatMoney((long) this.price)).append('$').append("|");
			}
		} else if (this.price <= 0) {
			if (this.resalePrice > 0) {
				desc.append("Gi\u00E1: ").append(formatMoney((long) this.resalePrice)).append('@').append("|");
			} else if (this.freeIfNoPrice) {
				desc.append("Miễn phí").append("|");
			}
		}

		// The VIP line follows the same rule, except that nothing is written when neither VIP
		// value is positive.
		if (this.vipPrice > 0) {
			if (this.vipResalePrice > 0) {
				desc.append("Gi\u00E1 VIP: ").append(formatMoney((long) this.vipPrice)).append('$');
				desc.append(formatMoney((long) this.vipResalePrice)).append('@').append("|");
			} else {
				desc.append("Gi\u00E1 VIP: ").append(formatMoney((long) this.vipPrice)).append('$').append("|");
			}
		} else if (this.vipPrice <= 0 && this.vipResalePrice > 0) {
			desc.append("Gi\u00E1 VIP: ").append(formatMoney((long) this.vipResalePrice)).append('@').append("|");
		}

		if (this.sellPrice > 0) {
			desc.append("Tiền bán: ").append(formatMoney((long) this.sellPrice)).append('@').append("|");
		}

		if (this.useDays > 0) {
			desc.append("Sử dụng: ").append(this.useDays).append(" ng\u00E0y").append("|");
		}

		if (this.expiryText != null) {
			desc.append("Thời hạn: ").append(this.expiryText).append("|");
		}

		if (this.description != null && this.description.length() > 0) {
			desc.append("M\u00F4 tả: ").append(this.description).append("|");
		}

		if (this.useCount > 0) {
			desc.append("Sử dụng: ").append(this.useCount).append(" lần").append("|");
		}

		// Level 1 is not shown; only levels above it are.
		if (this.level > 1) {
			desc.append("Cấp độ: ").append(this.level).append("|");
		}

		if (this.quantity > 0) {
			desc.append("Số lượng: ").append(this.quantity).append("|");
		}

		if (this.vitality > 0) {
			desc.append("Sức khỏe: ").append(this.vitality).append("|");
		}

		if (this.skill > 0) {
			desc.append("Sành điệu: ").append(this.skill).append("|");
		}

		if (this.lifespanDays > 0) {
			desc.append("Thời gian sống: ").append(this.lifespanDays).append(" ngày |");
		}

		if (this.growMinutes > 0) {
			desc.append("Thời gian sinh trưởng: ").append(this.growMinutes).append(" phút |");
		}

		if (this.harvestMinutes > 0) {
			desc.append("Thời gian thu hoạch: ").append(this.harvestMinutes).append(" phút |");
		}

		this.descriptionLines = TextUtils.split(desc.toString(), "|");
	}

	// Inserts a '.' between every group of three digits, counted from the right
	private static String formatThousands(String value) {
		String result = value;

		int pos;
		// Moves pos left by three from the end and inserts a dot while pos stays positive:
		// "1234567" becomes "1234.567" and then "1.234.567", while "500" is left as it is. Each
		// insert lies left of the previous one, so the earlier offsets stay valid.
		for (pos = value.length(); (pos = pos - 3) > 0; result = result.substring(0, pos) + "." + result.substring(pos)) {
		}

		return result;
	}

	/**
	 * Every caller passes a positive amount, so no minus sign reaches the grouping.
	 */
	private static String formatMoney(long amount) {
		String digits = "" + amount;
		String formatted;
		formatted = formatThousands(digits);
		return formatted;
	}

	static {
		// Registers the class with Static under 32 before clearing the shared icons.
		Static.regClass(32);
		initStatics();
	}
	/**
	 * Resets the shared icons so the next loadImages loads them again; clears does the same.
	 */
	public static void initStatics() {
		diamondIcon = null;
		goldIcon = null;
	}

	public static void clears() {
		diamondIcon = null;
		goldIcon = null;
	}

}
