/*
 * Holds one shop item's prices, timings and stats and turns them into display lines and an icon.
 * Every public constructor but the first chains to the private base constructor, which sets shared
 * fields and loads images, then assigns its own fields and builds the description, since
 * buildDescription reads fields set only afterwards. Most numeric fields default to -1, which
 * buildDescription treats as absent. The gold and diamond images are static, loaded by the first
 * loadImages call and reset by initStatics and clearStatics.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ShopItem {
    int itemId;
    String itemName = null;
    /**
     * A value of -1 marks an unset field; buildDescription prints numeric fields only when
     * positive, and level only above 1.
     */
    int tier = -1;
    private int price = -1;
    private int discountPrice = -1;
    private int vipPrice = -1;
    private int vipDiscountPrice = -1;
    private int useDays = -1;
    String expiryText = null;
    private String description = null;
    private int useCount = -1;
    int level = -1;
    Image icon = null;
    int slot = -1;
    private int quantity = -1;
    private int health = -1;
    private int ability = -1;
    private int reserved = 0;
    private int sellPrice = -1;
    private int harvestMinutes = -1;
    private int lifespanDays = -1;
    private int growthMinutes = -1;
    String[] lines = null;
    /**
     * Shared by all items: loaded by the first loadImages call that finds them null, and cleared
     * by initStatics and clearStatics.
     */
    public static Image diamondImage;
    public static Image goldImage;
    private String category = "Item";
    /**
     * When neither price nor discount price is positive, true adds the free-of-charge line to the
     * description.
     */
    private boolean freeWhenNoPrice = true;

    static {
        Static.regClass(32);
        initStatics();
    }

    /**
     * Does not chain to the base constructor, so it sets lines itself; the tier is fixed at 23 and
     * the category stays at its default.
     */
    public ShopItem(int itemId, String name, int price, int candyPrice) {
        this.lines = new String[0];
        this.itemId = itemId;
        this.itemName = name;
        this.price = price;
        this.tier = 23;
        this.buildDescription();
        this.loadImages();
    }

    public ShopItem(int itemId, String name, int tier, int price, int vipPrice,
                    int discountPrice, int vipDiscountPrice, int useDays,
                    String expiryText, String description, int useCount, int level,
                    int health, int ability) {
        this(itemId, name, tier, expiryText, description, useCount, level);
        this.price = price;
        this.discountPrice = discountPrice;
        this.vipPrice = vipPrice;
        this.vipDiscountPrice = vipDiscountPrice;
        this.useDays = useDays;
        this.health = health;
        this.ability = ability;
        this.buildDescription();
        this.loadImages();
    }

    public ShopItem(int itemId, int slot, String name, int tier, String expiryText,
                    String description, int useCount, int level) {
        this(itemId, name, tier, expiryText, description, useCount, level);
        this.slot = slot;
        // With every price left at -1 and freeWhenNoPrice true by default, the price check falls
        // through to the free line, so 'Miễn phí' follows the name.
        this.buildDescription();
    }

    public ShopItem(int itemId, String name, int tier, int price, int vipPrice,
                    int discountPrice, int vipDiscountPrice, int useDays,
                    String expiryText, String description, int useCount, int level,
                    int sellPrice, int health, int quantity, String category,
                    boolean freeWhenNoPrice) {
        // Passes null text and -1 counts to the base, so no expiry, description, use-count or
        // level lines appear.
        this(itemId, name, tier, null, null, -1, -1);
        this.price = price;
        this.discountPrice = discountPrice;
        this.vipPrice = vipPrice;
        this.vipDiscountPrice = vipDiscountPrice;
        this.useDays = -1;
        this.quantity = quantity;
        this.health = health;
        this.sellPrice = sellPrice;
        this.harvestMinutes = -1;
        this.category = category;
        this.freeWhenNoPrice = freeWhenNoPrice;
        // Images are loaded again after category is set, because the base constructor's lookup for
        // ids 12 and up used the default category.
        this.loadImages();
        this.buildDescription();
    }

    public ShopItem(int itemId, String name, int tier, int price, int vipPrice,
                    int discountPrice, int vipDiscountPrice, int useDays,
                    String expiryText, String description, int useCount, int level,
                    int sellPrice, int health, int harvestMinutes, int lifespanDays,
                    int growthMinutes, String category) {
        this(itemId, name, tier, null, description, -1, -1);
        this.price = price;
        this.discountPrice = discountPrice;
        this.vipPrice = vipPrice;
        this.vipDiscountPrice = vipDiscountPrice;
        this.useDays = -1;
        this.quantity = -1;
        this.sellPrice = sellPrice;
        this.harvestMinutes = harvestMinutes;
        this.category = category;
        this.growthMinutes = growthMinutes;
        this.lifespanDays = lifespanDays;
        this.loadImages();
        this.buildDescription();
    }

    /**
     * Sets the fields shared by the chaining constructors; it builds no description, so each
     * caller must call buildDescription after assigning its own fields.
     */
    private ShopItem(int itemId, String name, int tier, String expiryText,
                     String description, int useCount, int level) {
        this.lines = new String[0];
        this.itemId = itemId;
        this.itemName = name;
        this.tier = tier;
        this.expiryText = expiryText;
        this.description = description;
        this.useCount = useCount;
        this.level = level;
        this.loadImages();
    }

    public final int getDiscountPrice() {
        return this.discountPrice;
    }

    public final int getPrice() {
        return this.price;
    }

    public final int getSlot() {
        return this.slot;
    }

    /**
     * Reads the icon from the cache for the current category, with no bundled-file path for low
     * ids and no fallback image.
     */
    public final void reloadIcon() {
        this.icon = ImageCache.forPrefix(this.category).getImage(this.itemId);
    }

    private void loadImages() {
        try {
            if (goldImage == null) {
                goldImage = Image.createImage("/obj/gold.png");
            }
            if (diamondImage == null) {
                diamondImage = Image.createImage("/obj/diamond.png");
            }
            // Ids below 12 come from bundled files, e.g. id 5 from /obj/Items/item5.png; higher
            // ids come from the category's ImageCache, and a null result falls back to item0.
            if (this.itemId < 12) {
                this.icon = Image.createImage(
                    new StringBuffer().append("/obj/Items/item").append(this.itemId)
                        .append(".png").toString());
            } else {
                this.icon = ImageCache.forPrefix(this.category).getImage(this.itemId);
            }
            if (this.icon == null) {
                this.icon = Image.createImage("/obj/Items/item0.png");
            }
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
    }

    /**
     * Appends one 'label: value|' segment per set field, in a fixed order, then splits the text on
     * '|' into lines.
     */
    private void buildDescription() {
        StringBuffer buf = new StringBuffer();
        if (this.itemName != null) {
            buf.append(this.itemName).append("|");
        }
        if (this.price > 0) {
            // Both prices share one segment, the base price followed by '$' and the discount by
            // '@'; e.g. price 1500 and discount 0 give 'Giá: 1.500$|'.
            if (this.discountPrice > 0) {
                buf.append("Giá: ").append(formatPrice(this.price)).append('$');
                buf.append(formatPrice(this.discountPrice)).append('@').append("|");
            } else {
                buf.append("Giá: ").append(formatPrice(this.price)).append('$').append("|");
            }
        } else if (this.price <= 0) {
            // With no base price, a positive discount prints alone, e.g. 20 gives 'Giá: 20@|'.
            if (this.discountPrice > 0) {
                buf.append("Giá: ").append(formatPrice(this.discountPrice)).append('@').append("|");
            } else if (this.freeWhenNoPrice) {
                buf.append("Miễn phí|");
            }
        }
        if (this.vipPrice > 0) {
            if (this.vipDiscountPrice > 0) {
                buf.append("Giá VIP: ").append(formatPrice(this.vipPrice)).append('$');
                buf.append(formatPrice(this.vipDiscountPrice)).append('@').append("|");
            } else {
                buf.append("Giá VIP: ").append(formatPrice(this.vipPrice)).append('$').append("|");
            }
        } else if (this.vipPrice <= 0 && this.vipDiscountPrice > 0) {
            buf.append("Giá VIP: ").append(formatPrice(this.vipDiscountPrice)).append('@').append("|");
        }
        if (this.sellPrice > 0) {
            buf.append("Tiền bán: ").append(formatPrice(this.sellPrice)).append('@').append("|");
        }
        if (this.useDays > 0) {
            buf.append("Sử dụng: ").append(this.useDays).append(" ngày").append("|");
        }
        if (this.expiryText != null) {
            buf.append("Thời hạn: ").append(this.expiryText).append("|");
        }
        if (this.description != null && this.description.length() > 0) {
            buf.append("Mô tả: ").append(this.description).append("|");
        }
        if (this.useCount > 0) {
            buf.append("Sử dụng: ").append(this.useCount).append(" lần").append("|");
        }
        if (this.level > 1) {
            buf.append("Cấp độ: ").append(this.level).append("|");
        }
        if (this.quantity > 0) {
            buf.append("Số lượng: ").append(this.quantity).append("|");
        }
        if (this.health > 0) {
            buf.append("Sức khỏe: ").append(this.health).append("|");
        }
        if (this.ability > 0) {
            buf.append("Sành điệu: ").append(this.ability).append("|");
        }
        if (this.lifespanDays > 0) {
            // These three segments end with a space before the separator, so their lines keep a
            // trailing space.
            buf.append("Thời gian sống: ").append(this.lifespanDays).append(" ngày |");
        }
        if (this.growthMinutes > 0) {
            buf.append("Thời gian sinh trưởng: ").append(this.growthMinutes).append(" phút |");
        }
        if (this.harvestMinutes > 0) {
            buf.append("Thời gian thu hoạch: ").append(this.harvestMinutes).append(" phút |");
        }
        this.lines = TextUtil.split(buf.toString(), "|");
    }

    /**
     * Inserts a dot every three digits from the right; working right to left keeps the smaller
     * indices valid after each insertion. For '1234567', i is 4 then 1, giving '1234.567' then
     * '1.234.567'.
     */
    private static String formatGroups(String amount) {
        String result = amount;
        int len = amount.length();
        for (int i = len - 3; i > 0; i -= 3) {
            result = new StringBuffer().append(result.substring(0, i)).append(".")
                .append(result.substring(i)).toString();
        }
        return result;
    }

    private static String formatPrice(long price) {
        // Every caller passes only positive amounts, so the string holds digits alone; int prices
        // widen to long.
        String str = new StringBuffer().append(price).append("").toString();
        String result = formatGroups(str);
        return result;
    }

    /**
     * Nulls the shared images so the next loadImages call reloads them; clearStatics does the
     * same.
     */
    public static void initStatics() {
        diamondImage = null;
        goldImage = null;
    }

    public static void clearStatics() {
        diamondImage = null;
        goldImage = null;
    }
}
