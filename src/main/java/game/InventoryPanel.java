/*
 * Shows a six-tab character panel. The tabs are a profile with a copy of the avatar, quests with
 * rewards, follower details, progress bars, and two five-column item grids backed by the inventory
 * and stash vectors. The editing flag decides what the side keys do: while it is set they switch
 * tabs, and otherwise they move a cursor (subIndex) through the grid of tab 4 or 5. Every cursor
 * move calls updateScroll, which derives the on-screen row and first drawn row, and then
 * layoutPopup, which sizes the item popup that paintItemGrid draws after a short delay. Callers
 * fill the tabs through setInfo, setProgress, setQuests and the add and remove item methods.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InventoryPanel extends OptionBox {
    /**
     * Row labels per tab, indexed first by selectedIndex; taken from Layout.rowLabels in the
     * constructor and also used as popup line prefixes.
     */
    private String[][] texts = null;
    /**
     * Screen row of the grid cursor, 0 to 3, written only by updateScroll and reset to 0 on tab
     * changes and on entering a grid.
     */
    private int rowIndex = 0;
    /**
     * List row drawn at the top of the grid; the item under the cursor is found at (firstRow +
     * rowIndex) * 5 + subIndex % 5.
     */
    private int firstRow = 0;
    private String[] info = null;
    /**
     * Follower name, energy text and a visibility label; without a follower only entry 0 is set,
     * to a hint text.
     */
    private String[] details = null;
    /**
     * Filled bar widths in pixels for tab 3, one per label row.
     */
    private int[] progress = null;
    /**
     * Starts empty so tab 1 shows its no-quest message until setQuests is called.
     */
    private String[][] questData = new String[0][0];
    private int[] rewardCounts = new int[0];
    private Vector inventory;
    private Vector stash;
    private Avatar2 player = null;
    private Follower detailPanel = null;
    private boolean hasDetail = false;
    /**
     * Set once the cursor has rested for the blink delay; every cursor move clears it, so the
     * popup hides until the delay passes again.
     */
    private boolean blinkOn = false;
    private ImageSet iconSet;
    /**
     * Popup rectangle computed by layoutPopup and drawn by paintItemGrid.
     */
    private int popupX = 0;
    private int popupY = 0;
    private int popupW = 0;
    private int popupH = 0;
    /**
     * Size of the grid on show and its number of five-item rows, recomputed by setItemCount only
     * when a grid tab is entered.
     */
    private int itemCount = 0;
    private int pageCount = 0;
    /**
     * Frame counter for the popup delay, advanced once per grid paint while the cursor is inside
     * the grid.
     */
    private int blinkTick = 0;
    private Image diamondIcon = null;
    private Image goldIcon = null;

    /**
     * Builds the profile copy of the avatar with its name and bar hidden and, when the avatar has
     * a follower, a follower view plus its detail strings. All steps share one try block, so a
     * failure such as a missing image leaves the later fields unset and is only logged.
     */
    public InventoryPanel(Avatar2 av) {
        super(Layout.leftX, Layout.rowYC, 195, 184);
        try {
            this.iconSet = ImageSet.forPrefix("Item");
            this.details = new String[3];
            this.info = new String[5];
            this.progress = new int[6];
            this.inventory = new Vector();
            this.stash = new Vector();
            this.player = new Avatar2(av);
            this.player.nameVisible = 0;
            this.player.petVisible = av.petVisible;
            this.player.setPosition(Layout.leftX + 85, Layout.panelY);
            this.player.barVisible = 0;
            this.hasDetail = av.hasFollower();
            if (this.hasDetail) {
                this.detailPanel = Follower.create(av, av.getFollower().getType());
                this.detailPanel.setVisible(true);
                this.detailPanel.setPosition(Layout.leftX + 85, Layout.panelY);
                this.details[0] = av.getFollower().getName();
                // The energy value is turned into a string so that paintDetail can draw it beside
                // its label.
                this.details[1] = new StringBuffer().append("").append(av.getFollower().getEnergy()).toString();
                // The third detail is one of two fixed labels, chosen by whether petVisible is
                // positive; setLevel applies the same rule later.
                if (av.petVisible <= 0) {
                    this.details[2] = "\u1ea8n";
                } else {
                    this.details[2] = "Hi\u1ec7n";
                }
            } else {
                this.details[0] = Layout.petHintText[0];
            }
            // The tab names become the OptionBox items, so items.size() bounds tab switching in
            // handleKey.
            setItems(Layout.tabNames);
            // Starts with the tab strip focused, so the side keys change tabs rather than move a
            // grid cursor.
            this.editing = true;
            this.texts = Layout.rowLabels;
            this.goldIcon = Image.createImage("/obj/gold.png");
            this.diamondIcon = Image.createImage("/obj/diamond.png");
        } catch (Exception ex) {
            Log.write(ex.toString());
        }
    }

    /**
     * Stores the level as the avatar copy's petVisible and relabels the third follower detail by
     * the same positive or non-positive rule as the constructor.
     */
    public final void setValue(int level) {
        this.player.petVisible = level;
        if (level <= 0) {
            this.details[2] = "\u1ea8n";
        } else {
            this.details[2] = "Hi\u1ec7n";
        }
    }

    public final int getAmount() {
        return this.player.petVisible;
    }

    /**
     * Returns the count field of the item at subIndex in the inventory (tab 4) or the stash (tab
     * 5). It returns -1 on other tabs, on an empty list or with a negative cursor.
     */
    public final int getSelectedItem() {
        int id = -1;
        if (this.selectedIndex == 4 && this.inventory.size() > 0 && this.subIndex >= 0) {
            id = ((Item)this.inventory.elementAt(this.subIndex)).count;
        }
        if (this.selectedIndex == 5 && this.stash.size() > 0 && this.subIndex >= 0) {
            id = ((Item)this.stash.elementAt(this.subIndex)).count;
        }
        return id;
    }

    public final Vector getItems() {
        return this.stash;
    }

    /**
     * Same lookup as getSelectedId, but returns the item's typeCode.
     */
    public final int getSelectedSlot() {
        int count = -1;
        if (this.selectedIndex == 4 && this.inventory.size() > 0 && this.subIndex >= 0) {
            count = ((Item)this.inventory.elementAt(this.subIndex)).typeCode;
        }
        if (this.selectedIndex == 5 && this.stash.size() > 0 && this.subIndex >= 0) {
            count = ((Item)this.stash.elementAt(this.subIndex)).typeCode;
        }
        return count;
    }

    /**
     * Derives the row count by ceiling division and caps the visible rows at four. Example: 12
     * items give 12 / 5 = 2 rows plus one row for the remainder of 2, so pageCount is 3 and
     * visibleRows is 3; 23 items give 5 rows and visibleRows 4. A count of zero or less clears
     * both counts but leaves visibleRows as it was.
     */
    private void setItemCount(int count) {
        if (count <= 0) {
            this.itemCount = 0;
            this.pageCount = 0;
            return;
        }
        this.itemCount = count;
        this.pageCount = this.itemCount / 5;
        if (this.itemCount - this.pageCount * 5 > 0) {
            ++this.pageCount;
        }
        if (this.pageCount >= 4) {
            this.visibleRows = 4;
        } else {
            this.visibleRows = this.pageCount;
        }
    }

    /**
     * Drops the lists, images and helper objects after the base class has released its own; paint
     * and key handling dereference these fields, so they must not run after this.
     */
    public final void release() {
        super.release();
        this.iconSet = null;
        this.inventory = null;
        this.info = null;
        this.progress = null;
        this.player = null;
        this.stash = null;
        this.diamondIcon = null;
        this.texts = null;
        this.goldIcon = null;
        this.details = null;
        this.detailPanel = null;
    }

    /**
     * Returns the first profile string given to setInfo.
     */
    public final String getOwnerName() {
        return this.info[0];
    }

    /**
     * Profile values drawn beside the tab 0 labels; the fourth and fifth lines also get the
     * diamond and gold icons.
     */
    public final void setHeader(String s, String s2, String s3, String s4, String s5) {
        this.info[0] = s;
        this.info[1] = s2;
        this.info[2] = s3;
        this.info[3] = s4;
        this.info[4] = s5;
    }

    /**
     * Values are used directly as filled widths of 100-pixel bars and are printed with a percent
     * sign, so the range 0 to 100 goes from empty to full.
     */
    public final void setStats(int n, int n2, int n3, int n4, int n5) {
        this.progress[0] = n;
        this.progress[1] = n2;
        this.progress[2] = n3;
        this.progress[3] = n4;
        this.progress[4] = n5;
    }

    /**
     * Keeps the caller's arrays and rewraps the second quest line in place at width 174 with "|"
     * passed as separator. rewardCounts needs at least as many entries as questData[2], since
     * paintExtra reads them in pairs.
     */
    public final void setExtras(String[][] quests, int[] rewards) {
        this.questData = quests;
        this.rewardCounts = rewards;
        if (this.questData.length > 0) {
            this.questData[1][0] = TextUtils.wrapText(quests[1][0], "|", 174);
        }
    }

    /**
     * Appends to the end of the inventory and refuses null with false; itemCount is not updated
     * until the grid tab is entered again.
     */
    public final boolean addItem(Item item) {
        if (item == null) {
            return false;
        }
        this.inventory.addElement(item);
        return true;
    }

    /**
     * Removes the first inventory item whose count field equals itemId. If the cursor has fallen
     * past the end, it is pulled back to the new last item, and then the scroll and popup are
     * recomputed for the item now under the cursor; when the list becomes empty neither is
     * recomputed.
     */
    public final Item removeItem(int itemId) {
        Item item = null;
        for (int i = 0; i < this.inventory.size(); ++i) {
            item = (Item)this.inventory.elementAt(i);
            if (item.count == itemId) {
                this.inventory.removeElementAt(i);
                if (this.subIndex >= this.inventory.size() && this.inventory.size() > 0) {
                    this.subIndex = this.inventory.size() - 1;
                }
                if (this.inventory.isEmpty() || this.subIndex < 0) return item;
                this.updateScroll();
                this.layoutPopup((Item)this.inventory.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
                return item;
            }
        }
        return null;
    }

    /**
     * Applies the same removal and cursor repair as removeItem to the stash.
     */
    public final Item removeStashItem(int itemId) {
        Item item = null;
        for (int i = 0; i < this.stash.size(); ++i) {
            item = (Item)this.stash.elementAt(i);
            if (item.count == itemId) {
                this.stash.removeElementAt(i);
                if (this.subIndex >= this.stash.size() && this.stash.size() > 0) {
                    this.subIndex = this.stash.size() - 1;
                }
                if (this.stash.isEmpty() || this.subIndex < 0) return item;
                this.updateScroll();
                this.layoutPopup((Item)this.stash.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
                return item;
            }
        }
        return null;
    }

    /**
     * Appends to the end of the stash and refuses null with false.
     */
    public final boolean addStashItem(Item item) {
        if (item == null) {
            return false;
        }
        this.stash.addElement(item);
        return true;
    }

    public final int getSelectedAction() {
        return this.selectedIndex;
    }

    public final void paint(Graphics g) {
        super.paint(g);
    }

    /**
     * Draws the body of the tab in selectedIndex. Tabs 0 to 5 are profile, quests, follower,
     * progress, inventory grid and stash grid.
     */
    protected final void paintExtra(Graphics g) {
        switch (this.selectedIndex) {
            case 0: {
                this.player.paint(g, 0, 0);
                // Label rows are 18 pixels apart, and info[i] sits beside label i, so info needs
                // at least as many entries as there are tab 0 labels.
                for (int i = 0; i < this.texts[this.selectedIndex].length; ++i) {
                    TextUtils.metrics.drawText(g, this.texts[this.selectedIndex][i], Layout.listX, Layout.listBottomY + i * 18, 0);
                    TextUtils.metrics.drawText(g, this.info[i], Layout.listY, Layout.listBottomY + i * 18, 0);
                    // Rows 3 and 4 get the diamond and gold icons at the right inner edge, using
                    // anchor 24 (TOP | RIGHT).
                    if (i == 3) {
                        g.drawImage(this.diamondIcon, this.x + this.width - this.paddingX - this.paddingY, Layout.listBottomY + i * 18 + 3, 24);
                    }
                    if (i == 4) {
                        g.drawImage(this.goldIcon, this.x + this.width - this.paddingX - this.paddingY, Layout.listBottomY + i * 18 + 3, 24);
                    }
                }
                break;
            }
            case 1: {
                if (this.questData.length == 0) {
                    TextUtils.metrics.drawText(g, "B\u1ea1n ch\u01b0a nh\u1eadn nhi\u1ec7m v\u1ee5 n\u00e0o!", Layout.sideX, Layout.buttonY, 0);
                    break;
                }
                TextUtils.metrics.drawText(g, "Nhi\u1ec7m v\u1ee5:", this.innerX + this.paddingY, Layout.buttonY, 0);
                // Two quest lines are drawn, at 18 and 36 pixels below the heading.
                TextUtils.metrics.drawText(g, this.questData[0][0], this.innerX + this.paddingY, Layout.buttonY + 18, 0);
                TextUtils.metrics.drawText(g, this.questData[1][0], this.innerX + this.paddingY, Layout.buttonY + 36, 0);
                TextUtils.metrics.drawText(g, "Ph\u1ea7n th\u01b0\u1edfng:", this.innerX + this.paddingY, Layout.buttonY + 90, 0);
                // Reward rows start six rows down, at a y offset of 108, and each one pairs
                // questData[2][i] with rewardCounts[i].
                for (int i = 0; i < this.questData[2].length; ++i) {
                    TextUtils.metrics.drawText(g, new StringBuffer().append(this.questData[2][i]).append("  ").append(this.rewardCounts[i]).toString(), this.innerX + this.paddingY, Layout.buttonY + (i + 6) * 18, 0);
                }
                break;
            }
            case 2: {
                this.paintDetail(g);
                break;
            }
            case 3: {
                this.paintProgress(g);
                break;
            }
            case 4: {
                this.paintItemGrid(g, this.inventory);
                break;
            }
            case 5: {
                this.paintItemGrid(g, this.stash);
                break;
            }
        }
        // While the tab strip has focus on a grid tab, a white triangle under the tab row marks
        // that the grid can be entered.
        if (this.editing) {
            g.setColor(16777215);
            if (this.selectedIndex == 4 || this.selectedIndex == 5) {
                g.fillTriangle(Layout.halfWidth, this.y + this.headerHeight, Layout.halfWidth - 7, this.y + this.headerHeight - 4, Layout.halfWidth + 7, this.y + this.headerHeight - 4);
            }
        }
    }

    /**
     * With a follower, draws its view and the first two label and value rows, then the third row
     * on a filled strip 36 pixels down in textFont. Without a follower it draws only the hint held
     * in details[0].
     */
    private void paintDetail(Graphics g) {
        if (this.hasDetail) {
            this.detailPanel.paint(g, 0, 0);
            for (int i = 0; i < this.texts[this.selectedIndex].length - 1; ++i) {
                TextUtils.metrics.drawText(g, this.texts[this.selectedIndex][i], Layout.listX, Layout.listBottomY + i * 18, 0);
                TextUtils.metrics.drawText(g, this.details[i], Layout.listY, Layout.listBottomY + i * 18, 0);
            }
            g.setColor(this.palette[4]);
            g.fillRoundRect(this.innerX, Layout.listBottomY + 36, this.width - 2 * this.paddingX - 2 * this.paddingY, 18, 5, 5);
            TextUtils.textFont.drawText(g, this.texts[this.selectedIndex][2], Layout.listX, Layout.listBottomY + 36, 0);
            TextUtils.textFont.drawText(g, this.details[2], Layout.listY, Layout.listBottomY + 36, 0);
        } else {
            TextUtils.metrics.drawText(g, this.details[0], Layout.sideX, Layout.buttonY, 0);
        }
    }

    /**
     * Each row draws a 100-pixel bar in palette[0] and overdraws a bar progress[i] pixels wide in
     * palette[3], then prints the value as a percentage. Example: a progress of 40 fills 40 of the
     * 100 pixels and prints "40%".
     */
    private void paintProgress(Graphics g) {
        for (int i = 0; i < this.texts[this.selectedIndex].length; ++i) {
            TextUtils.metrics.drawText(g, this.texts[this.selectedIndex][i], Layout.listX, Layout.buttonY2 + i * 18, 0);
            g.setColor(this.palette[0]);
            g.fillRoundRect(Layout.rightX, Layout.footerY + i * 18, 100, 10, 0, 0);
            g.setColor(this.palette[3]);
            g.fillRoundRect(Layout.rightX, Layout.footerY + i * 18, this.progress[i], 10, 0, 0);
            TextUtils.metrics.drawText(g, new StringBuffer().append("").append(this.progress[i]).append("%").toString(), Layout.farX, Layout.farY + i * 18, 0);
        }
    }

    /**
     * Draws up to visibleRows rows of five 29-pixel cells on a 35-pixel pitch, starting at item
     * subScroll, each with the top-left 16x16 region of the item icon. The highlight cell is drawn
     * only while the cursor is inside the grid.
     */
    private void paintItemGrid(Graphics g, Vector itemList) {
        g.setColor(this.palette[3]);
        if (!this.editing) {
            g.fillRoundRect(Layout.textX + 35 * (this.subIndex % 5), Layout.rowYD + this.rowIndex * 35, 29, 29, 7, 7);
        }
        g.setColor(this.palette[0]);
        int indent = 5;
        int idx = this.subScroll;
        for (int r = 0; r < this.visibleRows; ++r) {
            // Only the last visible row can be short, and only when it is also the last row of the
            // list, in which case it gets itemCount % 5 cells. Example: with 12 items, firstRow 0
            // and visibleRows 3, rows 0 and 1 get five cells and row 2 gets 2.
            if (r == this.visibleRows - 1) {
                if (this.itemCount % 5 == 0) {
                    indent = 5;
                } else if (this.firstRow + r + 1 == this.pageCount) {
                    indent = this.itemCount % 5;
                }
            }
            for (int c = 0; c < indent; ++c) {
                g.drawRoundRect(Layout.textX + c * 35, Layout.rowYD + r * 35, 29, 29, 7, 7);
                // Cells past the end of the list stay as empty outlines.
                if (idx < itemList.size() && itemList.elementAt(idx) != null) {
                    g.drawRegion(((Item)itemList.elementAt(idx)).icon, 0, 0, 16, 16, 0, Layout.textX + 7 + c * 35, Layout.rowYD + 6 + r * 35, 0);
                }
                ++idx;
            }
        }
        if (this.subIndex >= 0 && this.subIndex < itemList.size() && !this.editing) {
            // The item popup appears once the selection has rested for a number of frames.
            int blinkDelay = 20;
            // At 20 frames blinkTick wraps to 0 and sets blinkOn, which stays set until a cursor
            // move clears it.
            ++this.blinkTick;
            if (this.blinkTick == blinkDelay) {
                this.blinkTick = 0;
                this.blinkOn = true;
            }
            if (this.blinkOn) {
                // The shown item is recomputed from the scroll position and the column of
                // subIndex.
                Item item = (Item)itemList.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5);
                int textY = this.popupY + 5;
                if (item != null) {
                    g.setColor(16576847);
                    g.fillRoundRect(this.popupX, this.popupY, this.popupW, this.popupH, 8, 8);
                    g.setColor(0);
                    g.drawRoundRect(this.popupX, this.popupY, this.popupW, this.popupH, 8, 8);
                    // The name line is always drawn; the expiry line appears only when present and
                    // the level line only above level 1, each one line height lower. layoutPopup
                    // sizes the box by the same rules.
                    TextUtils.metrics.drawText(g, new StringBuffer().append(this.texts[this.selectedIndex][0]).append(" ").append(item.itemName).toString(), this.popupX + 5, textY, 0);
                    if (item.expiryText != null) {
                        textY += TextUtils.metrics.getHeight();
                        TextUtils.metrics.drawText(g, new StringBuffer().append(this.texts[this.selectedIndex][1]).append(" ").append(item.expiryText).toString(), this.popupX + 5, textY, 0);
                    }
                    if (item.level > 1) {
                        textY += TextUtils.metrics.getHeight();
                        TextUtils.metrics.drawText(g, new StringBuffer().append(this.texts[this.selectedIndex][2]).append(" ").append(item.level).toString(), this.popupX + 5, textY, 0);
                    }
                }
            }
        }
    }

    /**
     * Handles key codes 12 to 15. Codes 12 and 13 move the grid cursor back or forward a row of
     * five; codes 14 and 15 either switch tabs or move the cursor one cell, depending on editing.
     */
    public final void handleKey(int btn) {
        switch (btn) {
            case 12: {
                switch (this.selectedIndex) {
                    case 4: {
                        this.moveRowUp();
                        return;
                    }
                    case 5: {
                        this.moveRowUp();
                        return;
                    }
                }
                return;
            }
            case 13: {
                // From the tab strip on a grid tab, this key enters the grid only if its list is
                // non-empty. The cursor and scroll are reset to the first cell either way, and the
                // popup is laid out for item 0.
                if (this.editing && (this.selectedIndex == 4 || this.selectedIndex == 5)) {
                    if (this.selectedIndex == 4 && this.inventory.size() > 0) {
                        this.editing = !this.editing;
                    } else if (this.selectedIndex == 5 && this.stash.size() > 0) {
                        this.editing = !this.editing;
                    }
                    this.subIndex = 0;
                    this.subScroll = 0;
                    this.rowIndex = 0;
                    this.firstRow = 0;
                    if (this.selectedIndex == 4 && !this.inventory.isEmpty()) {
                        this.layoutPopup((Item)this.inventory.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
                    }
                    if (this.selectedIndex == 5 && !this.stash.isEmpty()) {
                        this.layoutPopup((Item)this.stash.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
                    }
                    return;
                }
                switch (this.selectedIndex) {
                    case 4: {
                        if (this.inventory.isEmpty()) return;
                        // Moving a row forward from the last row clamps to the last item. Example:
                        // with 12 items, subIndex 8 becomes 13 and is then clamped to 11.
                        this.subIndex += 5;
                        if (this.subIndex >= this.inventory.size()) {
                            this.subIndex = this.inventory.size() - 1;
                        }
                        this.blinkOn = false;
                        this.updateScroll();
                        this.layoutPopup((Item)this.inventory.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
                        return;
                    }
                    case 5: {
                        if (this.stash.isEmpty()) return;
                        this.subIndex += 5;
                        if (this.subIndex >= this.stash.size()) {
                            this.subIndex = this.stash.size() - 1;
                        }
                        this.updateScroll();
                        this.layoutPopup((Item)this.stash.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
                        this.blinkOn = false;
                        return;
                    }
                }
                return;
            }
            case 14: {
                // With the tab strip focused, steps to the previous tab, stopping at 0, and resets
                // the scroll; the item counts are recomputed when it lands on a grid tab.
                if (this.editing) {
                    --this.selectedIndex;
                    this.subScroll = 0;
                    this.firstRow = 0;
                    this.rowIndex = 0;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                    }
                    if (this.selectedIndex == 4) {
                        this.setItemCount(this.inventory.size());
                    }
                    if (this.selectedIndex == 5) {
                        this.setItemCount(this.stash.size());
                    }
                    return;
                }
                switch (this.selectedIndex) {
                    case 4: {
                        // Moving back from the first item returns focus to the tab strip without
                        // recomputing the scroll.
                        --this.subIndex;
                        if (this.subIndex < 0) {
                            this.editing = true;
                            return;
                        }
                        this.updateScroll();
                        this.layoutPopup((Item)this.inventory.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
                        this.blinkOn = false;
                        return;
                    }
                    case 5: {
                        --this.subIndex;
                        if (this.subIndex < 0) {
                            this.editing = true;
                            return;
                        }
                        this.updateScroll();
                        this.stash.size();
                        this.layoutPopup((Item)this.stash.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
                        this.blinkOn = false;
                        return;
                    }
                }
                return;
            }
            case 15: {
                // Steps to the next tab, stopping at the last one, and resets the cursor and
                // scroll.
                if (this.editing) {
                    ++this.selectedIndex;
                    this.subIndex = 0;
                    this.subScroll = 0;
                    this.firstRow = 0;
                    this.rowIndex = 0;
                    if (this.selectedIndex == this.items.size()) {
                        this.selectedIndex = this.items.size() - 1;
                    }
                    if (this.selectedIndex == 4) {
                        this.setItemCount(this.inventory.size());
                    }
                    if (this.selectedIndex == 5) {
                        this.setItemCount(this.stash.size());
                    }
                    return;
                }
                switch (this.selectedIndex) {
                    case 4: {
                        if (this.inventory.isEmpty()) return;
                        // Moving forward from the last item wraps back to the first.
                        ++this.subIndex;
                        if (this.subIndex >= this.inventory.size()) {
                            this.subIndex = 0;
                        }
                        this.updateScroll();
                        this.layoutPopup((Item)this.inventory.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
                        this.blinkOn = false;
                        return;
                    }
                    case 5: {
                        if (this.stash.isEmpty()) return;
                        ++this.subIndex;
                        if (this.subIndex >= this.stash.size()) {
                            this.subIndex = 0;
                        }
                        this.updateScroll();
                        this.layoutPopup((Item)this.stash.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
                        this.blinkOn = false;
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Moves the cursor back one row; above the first row, focus returns to the tab strip and the
     * scroll and popup are left as they were.
     */
    private void moveRowUp() {
        this.subIndex -= 5;
        this.blinkOn = false;
        if (this.subIndex < 0) {
            this.editing = true;
            return;
        }
        this.updateScroll();
        if (this.selectedIndex == 4 && !this.inventory.isEmpty()) {
            this.layoutPopup((Item)this.inventory.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
        }
        if (this.selectedIndex == 5 && !this.stash.isEmpty()) {
            this.layoutPopup((Item)this.stash.elementAt((this.firstRow + this.rowIndex) * 5 + this.subIndex % 5));
        }
    }

    /**
     * Derives the screen row and the first drawn row from subIndex so that the cursor's row stays
     * visible. Example: with visibleRows 4 and subIndex 27, the list row is 5, rowIndex is capped
     * at 3, firstRow is 5 - 4 + 1 = 2 and subScroll is 10; then (2 + 3) * 5 + 27 % 5 = 27 points
     * back at the same item.
     */
    private void updateScroll() {
        this.rowIndex = this.subIndex / 5;
        if (this.rowIndex >= this.visibleRows) {
            this.rowIndex = this.visibleRows - 1;
        }
        if (this.subIndex / 5 > this.visibleRows - 1) {
            this.firstRow = this.subIndex / 5 - this.visibleRows + 1;
        } else {
            this.firstRow = 0;
        }
        this.subScroll = this.firstRow * 5;
    }

    /**
     * Sizes the popup for the item: its width is the widest label line plus 10, its height is one
     * line height per drawn line plus 10, and it is placed just below the cursor cell. It does
     * nothing while subIndex is negative.
     */
    private void layoutPopup(Item item) {
        if (this.subIndex < 0) {
            return;
        }
        int maxWidth = TextUtils.metrics.stringWidth(new StringBuffer().append(this.texts[this.selectedIndex][0]).append(item.itemName).toString());
        this.popupH = TextUtils.metrics.getHeight();
        if (item.expiryText != null) {
            int w = TextUtils.metrics.stringWidth(new StringBuffer().append(this.texts[this.selectedIndex][1]).append(item.expiryText).toString());
            this.popupH += TextUtils.metrics.getHeight();
            if (w > maxWidth) {
                maxWidth = w;
            }
        }
        if (item.level > 1) {
            this.popupH += TextUtils.metrics.getHeight();
            int w2 = TextUtils.metrics.stringWidth(new StringBuffer().append(this.texts[this.selectedIndex][2]).append(item.level).toString());
            if (w2 > maxWidth) {
                maxWidth = w2;
            }
        }
        this.popupX = Layout.textX + 35 * (this.subIndex % 5);
        this.popupY = Layout.rowYD + (this.rowIndex + 1) * 35 - 4;
        this.popupW = maxWidth + 10;
        this.popupH += 10;
        // Shift the popup left by whole cells when it would run past the right edge.
        if (this.popupX + this.popupW >= 193) {
            // Example: if popupX + popupW is 240, the overflow is 45 and ceil(45 / 35) = 2, so the
            // popup starts two cells left of the cursor's column.
            int overflow = this.popupX + this.popupW - 195;
            int shiftCount = (int)Math.ceil(overflow / 35.0);
            this.popupX = Layout.textX + 35 * (this.subIndex % 5 - shiftCount);
        }
    }

    /**
     * Scans both lists and gives every item whose itemId matches the image that the item icon set
     * returns for that id.
     */
    public final void refreshIcon(int id) {
        for (int i = 0; i < this.inventory.size(); ++i) {
            if (((Item)this.inventory.elementAt(i)).itemId == id) {
                ((Item)this.inventory.elementAt(i)).icon = this.iconSet.getImage(id);
            }
        }
        for (int i = 0; i < this.stash.size(); ++i) {
            if (((Item)this.stash.elementAt(i)).itemId == id) {
                ((Item)this.stash.elementAt(i)).icon = this.iconSet.getImage(id);
            }
        }
    }
}
