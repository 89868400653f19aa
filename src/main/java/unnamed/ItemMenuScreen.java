/*
 * Draws a six-tab character menu and moves a cursor through it. Tab 0 shows the avatar with five
 * text values, tab 1 a quest, tab 2 pet details and tab 3 percentage bars. Tabs 4 and 5 show paged
 * five-column grids of the bag and equip lists. The inherited selectedIndex picks the tab,
 * subPosition picks the grid cell, and the expanded flag decides whether keys move between tabs or
 * inside a grid. handleKey and the remove methods change subPosition, then updatePage derives the
 * visible rows and updatePopupLayout sizes the item popup that paintItemGrid draws later.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenuScreen extends OptionSelector
{
    /**
     * Per-tab row labels, indexed [tab][row]. On tabs 4 and 5, entries 0 to 2 serve as the popup's
     * name, expiry and level prefixes.
     */
    private String[][] detailLabels;
    /**
     * Screen row of the grid cursor. updatePage caps it at 3 so it stays inside the four visible
     * rows.
     */
    private int pageRow;
    /**
     * Number of grid rows scrolled off the top, so pageOffset + pageRow is the absolute row of the
     * cursor.
     */
    private int pageOffset;
    /**
     * Five texts shown beside the tab 0 labels; element 0 is also what getTitle returns.
     */
    private String[] values;
    /**
     * Pet tab texts: name, energy, and a two-state label chosen by the sign of detailPanel.facing.
     * Without a pet, only element 0 is set, to a help message.
     */
    private String[] valueTexts;
    /**
     * Stat bar fills in pixels on a 100-pixel track, so values belong in 0 to 100. setPercents
     * fills only the first five.
     */
    private int[] percents;
    /**
     * Quest rows: [0][0] is the title, [1][0] the wrapped description, and [2] the reward names,
     * matched by index with rewards. An empty array means no quest.
     */
    private String[][] quests;
    private int[] rewards;
    private Vector bagItems;
    private Vector equipItems;
    /**
     * Copy of the avatar drawn on tab 0. Its facing field also holds the show/hide value behind
     * setGold and getGold.
     */
    private Avatar detailPanel;
    private Pet portrait;
    /**
     * Set from the avatar at construction; paintInfoTab touches portrait only when this is true.
     */
    private boolean hasOwner;
    /**
     * Set when blinkTicks reaches 20 and cleared on every cursor move; the item popup is drawn
     * only while it is true.
     */
    private boolean blinkOn;
    /**
     * Image cache for the "Item" prefix, used by refreshItemName to swap icons by item id.
     */
    private ImageCache itemNames;
    /**
     * Popup bounds written by updatePopupLayout and read only by paintItemGrid.
     */
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int popupHeight;
    /**
     * Item count of the current grid tab. setItemCount records it only when a grid tab is entered,
     * so adds and removes do not change it.
     */
    private int itemCount;
    /**
     * Rows needed for itemCount at five items per row, rounded up.
     */
    private int pageCount;
    /**
     * Counts paint calls while the grid has focus.
     */
    private int blinkTicks;
    private Image diamondIcon;

    private Image goldIcon;

    /**
     * Builds every array and the avatar copy inside one try block. If something fails part way,
     * fields assigned after the failure, such as the icons, stay null and the exception is only
     * logged.
     */
    public ItemMenuScreen(final Avatar avatar) {
        super(Layout.menuX, Layout.panelBottomY, 195, 184);
        this.detailLabels = null;
        this.pageRow = 0;
        this.pageOffset = 0;
        this.values = null;
        this.valueTexts = null;
        this.percents = null;
        this.quests = new String[0][0];
        this.rewards = new int[0];
        this.detailPanel = null;
        this.portrait = null;
        this.hasOwner = false;
        this.blinkOn = false;
        this.popupX = 0;
        this.popupY = 0;
        this.popupWidth = 0;
        this.popupHeight = 0;
        this.itemCount = 0;
        this.pageCount = 0;
        this.blinkTicks = 0;
        this.diamondIcon = null;
        this.goldIcon = null;
        try {
            this.itemNames = ImageCache.forPrefix("Item");
            this.valueTexts = new String[3];
            this.values = new String[5];
            this.percents = new int[6];
            this.bagItems = new Vector();
            this.equipItems = new Vector();
            (this.detailPanel = new Avatar(avatar)).nameVisible = 0;
            this.detailPanel.facing = avatar.facing;
            this.detailPanel.setPosition(Layout.menuX + 85, Layout.panelTopY);
            this.detailPanel.hpVisible = 0;
            // Pet state is sampled once here. Afterwards only the show/hide label changes, through
            // setGold.
            this.hasOwner = avatar.hasPet();
            if (this.hasOwner) {
                (this.portrait = Pet.create(avatar, avatar.getPet().getType())).setActive(true);
                this.portrait.setPosition(Layout.menuX + 85, Layout.panelTopY);
                this.valueTexts[0] = avatar.getPet().getName();
                this.valueTexts[1] = "" + avatar.getPet().getEnergy();
                // The label depends only on the sign of facing: positive gives the first text,
                // zero or negative the second.
                this.valueTexts[2] = ((avatar.facing > 0) ? "Hiện" : "Ẩn");
            }
            else {
                this.valueTexts[0] = Layout.helpMessage[0];
            }
            this.setItems(Layout.mainMenuNames);
            // Start with focus on the tab row rather than inside a grid.
            this.expanded = true;
            this.detailLabels = Layout.detailLabels;
            this.goldIcon = Image.createImage("/obj/gold.png");
            this.diamondIcon = Image.createImage("/obj/diamond.png");
        }
        catch (Exception ex) {
            Log.log(ex.toString());
        }
    }
    
    /**
     * Stores the value in detailPanel.facing and re-derives valueTexts[2] from its sign, so the
     * pet tab label stays in step with what getGold returns.
     */
    public final void setGold(final int facing) {
        this.detailPanel.facing = facing;
        this.valueTexts[2] = ((facing > 0) ? "Hiện" : "Ẩn");
    }
    
    public final int getGold() {
        return this.detailPanel.facing;
    }
    
    /**
     * Returns the slot of the item under the cursor on tab 4 or 5. It returns -1 on other tabs, on
     * an empty list, or while subPosition is negative. subPosition is used directly as the vector
     * index.
     */
    public final int getSelectedItemId() {
        int slot = -1;
        if (this.selectedIndex == 4 && this.bagItems.size() > 0 && this.subPosition >= 0) {
            slot = ((ShopItem)this.bagItems.elementAt(this.subPosition)).slot;
        }
        if (this.selectedIndex == 5 && this.equipItems.size() > 0 && this.subPosition >= 0) {
            slot = ((ShopItem)this.equipItems.elementAt(this.subPosition)).slot;
        }
        return slot;
    }

    public final Vector getEquipItems() {
        return this.equipItems;
    }
    
    /**
     * Same lookup as getSelectedItemId, but returns the item's tier.
     */
    public final int getSelectedItemType() {
        int tier = -1;
        if (this.selectedIndex == 4 && this.bagItems.size() > 0 && this.subPosition >= 0) {
            tier = ((ShopItem)this.bagItems.elementAt(this.subPosition)).tier;
        }
        if (this.selectedIndex == 5 && this.equipItems.size() > 0 && this.subPosition >= 0) {
            tier = ((ShopItem)this.equipItems.elementAt(this.subPosition)).tier;
        }
        return tier;
    }
    
    /**
     * Derives pageCount = ceil(count / 5) and visibleCount = min(pageCount, 4). Example: 12 items
     * give 2 full rows plus a remainder of 2, so pageCount is 3 and visibleCount is 3; 23 items
     * give 5 rows, of which 4 are visible. A zero or negative count zeroes both counts but leaves
     * visibleCount as it was.
     */
    private void setItemCount(final int itemCount) {
        if (itemCount <= 0) {
            this.itemCount = 0;
            this.pageCount = 0;
            return;
        }
        this.itemCount = itemCount;
        this.pageCount = itemCount / 5;
        if (itemCount - this.pageCount * 5 > 0) {
            ++this.pageCount;
        }
        if (this.pageCount >= 4) {
            this.visibleCount = 4;
        }
        else {
            this.visibleCount = this.pageCount;
        }
    }
    
    /**
     * Drops references to the lists, images and avatar copies. Methods that read these fields must
     * not be called afterwards.
     */
    public final void release() {
        super.release();
        this.itemNames = null;
        this.values = null;
        this.percents = null;
        this.detailPanel = null;
        this.bagItems = null;
        this.equipItems = null;
        this.goldIcon = null;
        this.diamondIcon = null;
        this.detailLabels = null;
        this.valueTexts = null;
        this.portrait = null;
    }
    
    public final String getTitle() {
        return this.values[0];
    }
    
    /**
     * Fills the tab 0 values in row order; row 3 is drawn with the diamond icon and row 4 with the
     * gold icon.
     */
    public final void setValues(final String s, final String s2, final String s3, final String s4, final String s5) {
        this.values[0] = s;
        this.values[1] = s2;
        this.values[2] = s3;
        this.values[3] = s4;
        this.values[4] = s5;
    }
    
    /**
     * Each value becomes that many filled pixels of a 100-pixel bar and is printed with a percent
     * sign.
     */
    public final void setPercents(final int n, final int n2, final int n3, final int n4, final int n5) {
        this.percents[0] = n;
        this.percents[1] = n2;
        this.percents[2] = n3;
        this.percents[3] = n4;
        this.percents[4] = n5;
    }
    
    /**
     * Keeps the caller's arrays and rewrites quests[1][0] in place through TextUtil.wrapText with
     * "|" and width 174. For painting, a non-empty array needs at least three rows, and rewards
     * must be at least as long as quests[2].
     */
    public final void setQuests(final String[][] quests, final int[] rewards) {
        this.quests = quests;
        this.rewards = rewards;
        if (this.quests.length > 0) {
            this.quests[1][0] = TextUtil.wrapText(quests[1][0], "|", 174);
        }
    }
    
    /**
     * Appends without checking for duplicates and rejects null with false. Paging is not
     * recomputed here.
     */
    public final boolean addBagItem(final ShopItem shopItem) {
        if (shopItem == null) {
            return false;
        }
        this.bagItems.addElement(shopItem);
        return true;
    }
    
    /**
     * Finds the first item with the given slot by linear search. On a match it removes the item,
     * clamps the cursor and recomputes paging and popup for the cell now under the cursor.
     */
    public final ShopItem removeBagItem(final int n) {
        ShopItem shopItem = null;
        for (int i = 0; i < this.bagItems.size(); ++i) {
            shopItem = (ShopItem) this.bagItems.elementAt(i);
            if (shopItem.slot == n) {
                this.bagItems.removeElementAt(i);
                // Clamps only while items remain. An emptied list keeps the old cursor, and no
                // popup is computed for it.
                if (this.subPosition >= this.bagItems.size() && this.bagItems.size() > 0) {
                    this.subPosition = this.bagItems.size() - 1;
                }
                if (!this.bagItems.isEmpty()) {
                    this.updatePage();
                    // (pageOffset + pageRow) * 5 + subPosition % 5 rebuilds the absolute index
                    // from the scrolled row and the column; after updatePage it equals
                    // subPosition.
                    this.updatePopupLayout((ShopItem)this.bagItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
                    break;
                }
                break;
            }
        }
        return (shopItem != null && shopItem.slot == n) ? shopItem : null;
    }
    
    /**
     * Equip-list counterpart of removeBagItem, with the same clamping and refresh.
     */
    public final ShopItem removeEquipItem(final int n) {
        ShopItem shopItem = null;
        for (int i = 0; i < this.equipItems.size(); ++i) {
            shopItem = (ShopItem) this.equipItems.elementAt(i);
            if (shopItem.slot == n) {
                this.equipItems.removeElementAt(i);
                if (this.subPosition >= this.equipItems.size() && this.equipItems.size() > 0) {
                    this.subPosition = this.equipItems.size() - 1;
                }
                if (!this.equipItems.isEmpty()) {
                    this.updatePage();
                    this.updatePopupLayout((ShopItem)this.equipItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
                    break;
                }
                break;
            }
        }
        return (shopItem != null && shopItem.slot == n) ? shopItem : null;
    }
    
    public final boolean addEquipItem(final ShopItem shopItem) {
        if (shopItem == null) {
            return false;
        }
        this.equipItems.addElement(shopItem);
        return true;
    }
    
    public final int getTab() {
        return this.selectedIndex;
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        super.paint(graphics);
    }
    
    /**
     * Draws the body of the selected tab. On tabs 4 and 5, while focus is on the tab row, it also
     * draws a triangle at the bottom of the menu row.
     */
    @Override
    protected final void paintOverlay(final Graphics graphics) {
        switch (this.selectedIndex) {
            case 0: {
                this.detailPanel.draw(graphics, 0, 0);
                for (int i = 0; i < this.detailLabels[this.selectedIndex].length; ++i) {
                    // Rows are 18 pixels apart and label and value share an index, so values must
                    // have at least as many entries as the tab 0 labels.
                    TextUtil.measureFont.drawText(graphics, this.detailLabels[this.selectedIndex][i], Layout.rowX, Layout.detailY + i * 18, 0);
                    TextUtil.measureFont.drawText(graphics, this.values[i], Layout.detailX, Layout.detailY + i * 18, 0);
                    if (i == 3) {
                        // Anchor 24 is Graphics.RIGHT | Graphics.TOP, so the icon's right edge
                        // sits on the panel's inner right edge.
                        graphics.drawImage(this.diamondIcon, this.posX + this.width - this.paddingX - this.paddingY, Layout.detailY + i * 18 + 3, 24);
                    }
                    if (i == 4) {
                        graphics.drawImage(this.goldIcon, this.posX + this.width - this.paddingX - this.paddingY, Layout.detailY + i * 18 + 3, 24);
                    }
                }
                break;
            }
            case 1: {
                // An empty quest array shows a fixed message instead of the details.
                if (this.quests.length == 0) {
                    TextUtil.measureFont.drawText(graphics, "Bạn chưa nhận nhiệm vụ nào!", Layout.badgeX, Layout.badgeY, 0);
                    break;
                }
                TextUtil.measureFont.drawText(graphics, "Nhiệm vụ:", this.textX + this.paddingY, Layout.badgeY, 0);
                TextUtil.measureFont.drawText(graphics, this.quests[0][0], this.textX + this.paddingY, Layout.badgeY + 18, 0);
                TextUtil.measureFont.drawText(graphics, this.quests[1][0], this.textX + this.paddingY, Layout.badgeY + 36, 0);
                TextUtil.measureFont.drawText(graphics, "Phần thưởng:", this.textX + this.paddingY, Layout.badgeY + 90, 0);
                // Reward lines start at row 6 (badgeY + 108), each showing a reward name followed
                // by its amount.
                for (int j = 0; j < this.quests[2].length; ++j) {
                    TextUtil.measureFont.drawText(graphics, this.quests[2][j] + "  " + this.rewards[j], this.textX + this.paddingY, Layout.badgeY + (j + 6) * 18, 0);
                }
                break;
            }
            case 2: {
                this.paintInfoTab(graphics);
                break;
            }
            case 3: {
                this.paintStatsTab(graphics);
                break;
            }
            case 4: {
                this.paintItemGrid(graphics, this.bagItems);
                break;
            }
            case 5: {
                this.paintItemGrid(graphics, this.equipItems);
                break;
            }
        }
        if (this.expanded) {
            graphics.setColor(16777215);
            if (this.selectedIndex == 4 || this.selectedIndex == 5) {
                graphics.fillTriangle(Layout.halfWidth, this.posY + this.itemHeight, Layout.halfWidth - 7, this.posY + this.itemHeight - 4, Layout.halfWidth + 7, this.posY + this.itemHeight - 4);
            }
        }
    }
    
    /**
     * With a pet, draws the portrait and the first label rows with their texts, then draws row 2
     * (36 pixels down) on a filled bar in the plain font. Without a pet, only the help text in
     * valueTexts[0] is shown.
     */
    private void paintInfoTab(final Graphics graphics) {
        if (this.hasOwner) {
            this.portrait.render(graphics, 0, 0);
            for (int i = 0; i < this.detailLabels[this.selectedIndex].length - 1; ++i) {
                TextUtil.measureFont.drawText(graphics, this.detailLabels[this.selectedIndex][i], Layout.rowX, Layout.detailY + i * 18, 0);
                TextUtil.measureFont.drawText(graphics, this.valueTexts[i], Layout.detailX, Layout.detailY + i * 18, 0);
            }
            graphics.setColor(OptionSelector.palette[4]);
            // The bar spans the panel's inner width, behind the show/hide row.
            graphics.fillRoundRect(this.textX, Layout.detailY + 36, this.width - 2 * this.paddingX - 2 * this.paddingY, 18, 5, 5);
            TextUtil.plainFont.drawText(graphics, this.detailLabels[this.selectedIndex][2], Layout.rowX, Layout.detailY + 36, 0);
            TextUtil.plainFont.drawText(graphics, this.valueTexts[2], Layout.detailX, Layout.detailY + 36, 0);
        }
        else {
            TextUtil.measureFont.drawText(graphics, this.valueTexts[0], Layout.badgeX, Layout.badgeY, 0);
        }
    }
    
    /**
     * One row per label: a full 100-pixel track in palette[0], a fill of percents[i] pixels in
     * palette[3], then the number. Example: 40 fills 40 of the 100 pixels and prints 40%.
     */
    private void paintStatsTab(final Graphics graphics) {
        for (int i = 0; i < this.detailLabels[this.selectedIndex].length; ++i) {
            TextUtil.measureFont.drawText(graphics, this.detailLabels[this.selectedIndex][i], Layout.rowX, Layout.labelY + i * 18, 0);
            graphics.setColor(OptionSelector.palette[0]);
            graphics.fillRoundRect(Layout.valueX, Layout.valueY + i * 18, 100, 10, 0, 0);
            graphics.setColor(OptionSelector.palette[3]);
            graphics.fillRoundRect(Layout.valueX, Layout.valueY + i * 18, this.percents[i], 10, 0, 0);
            TextUtil.measureFont.drawText(graphics, "" + this.percents[i] + "%", Layout.buttonX, Layout.buttonY + i * 18, 0);
        }
    }
    
    /**
     * Draws up to visibleCount rows of five cell outlines, starting at item pageStart. It adds the
     * cursor highlight while the grid has focus and, once blinkOn is set, a popup for the item
     * under the cursor.
     */
    private void paintItemGrid(final Graphics graphics, final Vector vector) {
        graphics.setColor(OptionSelector.palette[3]);
        if (!this.expanded) {
            // The highlight uses the screen row pageRow rather than the absolute row, because
            // drawing already starts at the scrolled-to item pageStart.
            graphics.fillRoundRect(Layout.menuIconX + 35 * (this.subPosition % 5), Layout.panelTitleY + this.pageRow * 35, 29, 29, 7, 7);
        }
        graphics.setColor(OptionSelector.palette[0]);
        int n = this.pageStart;
        int n2 = 5;
        for (int i = 0; i < this.visibleCount; ++i) {
            // Only the last visible row can be short. When it is the final row of the list and the
            // count is not a multiple of five, it draws itemCount % 5 cells. Example: with 12
            // items and pageOffset 0, row 2 gives 0 + 2 + 1 == 3 pages, so it draws 2 cells.
            if (i == this.visibleCount - 1) {
                if (this.itemCount % 5 == 0) {
                    n2 = 5;
                }
                else if (this.pageOffset + i + 1 == this.pageCount) {
                    n2 = this.itemCount % 5;
                }
            }
            for (int j = 0; j < n2; ++j) {
                graphics.drawRoundRect(Layout.menuIconX + j * 35, Layout.panelTitleY + i * 35, 29, 29, 7, 7);
                // Indexes past the vector's end, or holding null, get an outline but no icon. The
                // icon is drawn from a 16x16 region of the item image.
                if (n < vector.size() && vector.elementAt(n) != null) {
                    graphics.drawRegion(((ShopItem)vector.elementAt(n)).icon, 0, 0, 16, 16, 0, Layout.menuIconX + 7 + j * 35, Layout.panelTitleY + 6 + i * 35, 0);
                }
                ++n;
            }
        }
        // The detail popup only shows once the selection has rested for 20 frames.
        drawPopup: {
            // No popup without a valid cursor. While the tab row has focus the method also returns
            // before the popup.
            if (this.subPosition >= 0 && this.subPosition < vector.size()) {
                if (!this.expanded) {
                    // blinkTicks advances once per paint and wraps to 0 at 20. blinkOn then stays
                    // true until a key handler clears it.
                    ++this.blinkTicks;
                    if (this.blinkTicks == 20) {
                        this.blinkTicks = 0;
                        this.blinkOn = true;
                    }
                    if (this.blinkOn) {
                        break drawPopup;
                    }
                }
                return;
            }
            return;
        }
        // Rebuilds the absolute index from scroll offset, screen row and column; it must match
        // subPosition or the popup describes a different item.
        final ShopItem shopItem = (ShopItem)vector.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5);
        // Text starts 5 pixels inside the popup, and each optional line adds one lineHeight,
        // matching the height reserved by updatePopupLayout.
        int n3 = this.popupY + 5;
        if (shopItem != null) {
            graphics.setColor(16576847);
            graphics.fillRoundRect(this.popupX, this.popupY, this.popupWidth, this.popupHeight, 8, 8);
            graphics.setColor(0);
            graphics.drawRoundRect(this.popupX, this.popupY, this.popupWidth, this.popupHeight, 8, 8);
            TextUtil.measureFont.drawText(graphics, this.detailLabels[this.selectedIndex][0] + " " + shopItem.itemName, this.popupX + 5, n3, 0);
            // The expiry line appears only when expiryText is set, and the level line only when
            // level is above 1; updatePopupLayout uses the same two tests.
            if (shopItem.expiryText != null) {
                n3 += TextUtil.measureFont.lineHeight();
                TextUtil.measureFont.drawText(graphics, this.detailLabels[this.selectedIndex][1] + " " + shopItem.expiryText, this.popupX + 5, n3, 0);
            }
            if (shopItem.level > 1) {
                n3 += TextUtil.measureFont.lineHeight();
                TextUtil.measureFont.drawText(graphics, this.detailLabels[this.selectedIndex][2] + " " + shopItem.level, this.popupX + 5, n3, 0);
            }
        }
    }
    
    /**
     * Handles key codes 12 to 15. With focus on the tab row, 15 and 14 step the tab, and 13 on a
     * non-empty grid tab moves focus into the grid. Inside a grid, 13 moves a row forward, 12 a
     * row back, 15 one cell forward with wrap to 0, and 14 one cell back. Stepping back before
     * cell 0 returns focus to the tab row.
     */
    public final void handleKey(final int n) {
        switch (n) {
            case 13: {
                // Runs when the grid has focus, or when the tab has no grid; on tabs 0 to 3 it
                // does nothing.
                if (!this.expanded || (this.selectedIndex != 4 && this.selectedIndex != 5)) {
                    switch (this.selectedIndex) {
                        case 4: {
                            if (this.bagItems.isEmpty()) {
                                break;
                            }
                            // Moves down one row and lands on the last item instead of wrapping.
                            // Example: with 12 items, cursor 8 becomes 13 and is clamped to 11.
                            this.subPosition += 5;
                            if (this.subPosition >= this.bagItems.size()) {
                                this.subPosition = this.bagItems.size() - 1;
                            }
                            this.blinkOn = false;
                            this.updatePage();
                            this.updatePopupLayout((ShopItem)this.bagItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
                            break;
                        }
                        case 5: {
                            if (this.equipItems.isEmpty()) {
                                break;
                            }
                            this.subPosition += 5;
                            if (this.subPosition >= this.equipItems.size()) {
                                this.subPosition = this.equipItems.size() - 1;
                            }
                            this.updatePage();
                            this.updatePopupLayout((ShopItem)this.equipItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
                            this.blinkOn = false;
                            break;
                        }
                    }
                    break;
                }
                // Enters the grid only if it holds items. Either way, cursor and scroll reset to
                // the first cell.
                if (this.selectedIndex == 4 && this.bagItems.size() > 0) {
                    this.expanded = !this.expanded;
                }
                else if (this.selectedIndex == 5 && this.equipItems.size() > 0) {
                    this.expanded = !this.expanded;
                }
                this.subPosition = (this.pageStart = (this.pageRow = (this.pageOffset = 0)));
                if (this.selectedIndex == 4 && !this.bagItems.isEmpty()) {
                    this.updatePopupLayout((ShopItem)this.bagItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
                }
                if (this.selectedIndex == 5 && !this.equipItems.isEmpty()) {
                    this.updatePopupLayout((ShopItem)this.equipItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
                    break;
                }
                break;
            }
            case 15: {
                if (this.expanded) {
                    // Next tab, clamped to the last one. Entering tab 4 or 5 recomputes the page
                    // counts from the current list size.
                    ++this.selectedIndex;
                    this.subPosition = (this.pageStart = (this.pageOffset = (this.pageRow = 0)));
                    if (this.selectedIndex == this.items.size()) {
                        this.selectedIndex = this.items.size() - 1;
                    }
                    if (this.selectedIndex == 4) {
                        this.setItemCount(this.bagItems.size());
                    }
                    if (this.selectedIndex == 5) {
                        this.setItemCount(this.equipItems.size());
                    }
                    break;
                }
                switch (this.selectedIndex) {
                    case 4: {
                        if (this.bagItems.isEmpty()) {
                            break;
                        }
                        ++this.subPosition;
                        // Stepping past the last item wraps to cell 0.
                        if (this.subPosition >= this.bagItems.size()) {
                            this.subPosition = 0;
                        }
                        this.updatePage();
                        this.updatePopupLayout((ShopItem)this.bagItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
                        this.blinkOn = false;
                        break;
                    }
                    case 5: {
                        if (this.equipItems.isEmpty()) {
                            break;
                        }
                        ++this.subPosition;
                        if (this.subPosition >= this.equipItems.size()) {
                            this.subPosition = 0;
                        }
                        this.updatePage();
                        this.updatePopupLayout((ShopItem)this.equipItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
                        this.blinkOn = false;
                        break;
                    }
                }
                break;
            }
            case 14: {
                if (this.expanded) {
                    // Previous tab, clamped at 0, with the same page-count refresh for grid tabs.
                    --this.selectedIndex;
                    this.pageStart = (this.pageOffset = (this.pageRow = 0));
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                    }
                    if (this.selectedIndex == 4) {
                        this.setItemCount(this.bagItems.size());
                    }
                    if (this.selectedIndex == 5) {
                        this.setItemCount(this.equipItems.size());
                    }
                    break;
                }
                switch (this.selectedIndex) {
                    case 4: {
                        // A negative cursor returns focus to the tab row. The cursor stays
                        // negative until entering the grid or changing tab resets it to 0.
                        --this.subPosition;
                        if (this.subPosition < 0) {
                            this.expanded = true;
                            break;
                        }
                        this.updatePage();
                        this.updatePopupLayout((ShopItem)this.bagItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
                        this.blinkOn = false;
                        break;
                    }
                    case 5: {
                        --this.subPosition;
                        if (this.subPosition < 0) {
                            this.expanded = true;
                            break;
                        }
                        this.updatePage();
                        this.equipItems.size();
                        this.updatePopupLayout((ShopItem)this.equipItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
                        this.blinkOn = false;
                        break;
                    }
                }
                break;
            }
            case 12: {
                // On either grid tab, key 12 moves the cursor up one row.
                switch (this.selectedIndex) {
                    case 5: {
                        this.moveCursorUp();
                        break;
                    }
                    case 4: {
                        this.moveCursorUp();
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Example: cursor 7 becomes 2. Cursor 3 becomes -2, so focus goes back to the tab row and no
     * page or popup update is made.
     */
    private void moveCursorUp() {
        this.subPosition -= 5;
        this.blinkOn = false;
        if (this.subPosition < 0) {
            this.expanded = true;
            return;
        }
        this.updatePage();
        if (this.selectedIndex == 4 && !this.bagItems.isEmpty()) {
            this.updatePopupLayout((ShopItem)this.bagItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
        }
        if (this.selectedIndex == 5 && !this.equipItems.isEmpty()) {
            this.updatePopupLayout((ShopItem)this.equipItems.elementAt((this.pageOffset + this.pageRow) * 5 + this.subPosition % 5));
        }
    }
    
    /**
     * The absolute row is subPosition / 5, and pageRow is that row capped at 3. Once the cursor
     * passes the visible window, the scroll keeps it on the last visible row. Example with
     * visibleCount 4: cursor 27 is row 5, giving pageRow 3, pageOffset 2 and pageStart 10.
     */
    private void updatePage() {
        this.pageRow = this.subPosition / 5;
        if (this.pageRow >= 4) {
            this.pageRow = 3;
        }
        if (this.subPosition / 5 > this.visibleCount - 1) {
            this.pageOffset = this.subPosition / 5 - this.visibleCount + 1;
        }
        else {
            this.pageOffset = 0;
        }
        this.pageStart = this.pageOffset * 5;
    }
    
    /**
     * Makes the popup as wide as its widest line plus 10 pixels and as tall as its line count
     * times lineHeight plus 10. It is placed in the cursor's column, 31 pixels below the top of
     * the cursor's row, and skipped while the cursor is negative.
     */
    private void updatePopupLayout(final ShopItem shopItem) {
        if (this.subPosition < 0) {
            return;
        }
        int stringWidth = TextUtil.measureFont.measureWidth(this.detailLabels[this.selectedIndex][0] + shopItem.itemName);
        this.popupHeight = TextUtil.measureFont.lineHeight();
        if (shopItem.expiryText != null) {
            final int n = TextUtil.measureFont.measureWidth(this.detailLabels[this.selectedIndex][1] + shopItem.expiryText);
            this.popupHeight += TextUtil.measureFont.lineHeight();
            if (n > stringWidth) {
                stringWidth = n;
            }
        }
        if (shopItem.level > 1) {
            this.popupHeight += TextUtil.measureFont.lineHeight();
            final int n2 = TextUtil.measureFont.measureWidth(this.detailLabels[this.selectedIndex][2] + shopItem.level);
            if (n2 > stringWidth) {
                stringWidth = n2;
            }
        }
        this.popupX = Layout.menuIconX + 35 * (this.subPosition % 5);
        this.popupY = Layout.panelTitleY + (this.pageRow + 1) * 35 - 4;
        this.popupWidth = stringWidth + 10;
        this.popupHeight += 10;
        // Shift the popup left by whole cells when it would run past the right edge.
        if (this.popupX + this.popupWidth >= 193) {
            // Example: an overflow of 50 pixels gives ceil(50 / 35.0) = 2, so the popup starts two
            // columns left of the cursor. A sum of 193 or 194 gives a negative overflow, which
            // rounds to no shift.
            final int n3 = this.popupX + this.popupWidth - 195;
            this.popupX = Layout.menuIconX + 35 * (this.subPosition % 5 - (int)Math.ceil(n3 / 35.0));
        }
    }
    
    /**
     * Replaces the icon of every bag and equip item whose itemId is n with the image from
     * itemNames for n. Every matching entry in both lists is updated.
     */
    public final void refreshItemName(final int n) {
        for (int i = 0; i < this.bagItems.size(); ++i) {
            if (((ShopItem)this.bagItems.elementAt(i)).itemId == n) {
                ((ShopItem)this.bagItems.elementAt(i)).icon = this.itemNames.getImage(n);
            }
        }
        for (int j = 0; j < this.equipItems.size(); ++j) {
            if (((ShopItem)this.equipItems.elementAt(j)).itemId == n) {
                ((ShopItem)this.equipItems.elementAt(j)).icon = this.itemNames.getImage(n);
            }
        }
    }
}
