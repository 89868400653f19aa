/*
 * Shows a tabbed grid of items, five cells per row, with a movable cursor and a pop-up description
 * box for the item under it. There is one tab per item category, or a single "Shop" tab. The
 * constructor sorts items into the groups vector and also into the inherited tab labels and
 * subItems lists, so tab i, groups element i and subItems[i] describe the same category. handleKey
 * moves column, row and scrollRow2, then calls updateLayout, which measures the current item's
 * description so drawDetail can keep the pop-up on screen. paintExtra draws the grid on every
 * paint and shows the pop-up once blinkTicks next reaches 20; any key press hides it again.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class InventoryGrid extends OptionBox {
    /**
     * Number of five-cell rows, rounded up. It is first taken from the total entry count and is
     * recomputed for the selected group on each down key.
     */
    private int pageCount;
    /**
     * Cursor row within the five visible rows (0 to 4); the item index is column + 5 * (row +
     * scrollRow2).
     */
    private int row = 0;
    private int column = 0;
    /**
     * Count of grid rows scrolled off above the visible five.
     */
    private int scrollRow2 = 0;
    /**
     * Counts paintExtra calls; at 20 it resets and turns on blinking, which is what makes the
     * pop-up appear.
     */
    private int blinkTicks = 0;
    /**
     * Number of tabs the right key cycles through, capped at 5 even when more groups exist.
     */
    private int visibleGroups = 0;
    private boolean blinking = false;
    private int id;
    /**
     * When set, the selected item is looked up in the first group by singleIndex instead of by row
     * and scrollRow2, and cells show item names instead of icons.
     */
    private boolean singleMode = false;
    private Vector groups;
    /**
     * Width of the widest description line of the current item, set by updateLayout and used for
     * the pop-up width.
     */
    private int textWidth = 0;
    /**
     * Pop-up origin, shifted left or up by updateLayout when the box would run past the screen
     * edge.
     */
    private int originX = 0;
    private int originY = 0;
    /**
     * Chooses which drawDetail layout is used; the constructor sets it to true.
     */
    private boolean compact;
    private Avatar2 detailSelection = null;
    /**
     * Row index used in single mode, clamped to 0 and pageCount - 1 by the up and down keys.
     */
    private int singleIndex = 0;

    public final int getId() {
        return this.id;
    }

    public InventoryGrid(int id, Item[] entries, boolean grouped) {
        super(Layout.leftX, Layout.rowYC, 195, 210);
        this.id = id;
        this.groups = new Vector();
        this.compact = true;

        int i;
        for (i = 0; i < entries.length; ++i) {
            Item entry = entries[i];
            // Grouped mode makes one group per typeCode; otherwise every entry goes into a single
            // shop group.
            if (grouped) {
                this.addItem(entry);
            } else {
                this.addShopItem(entry);
            }
        }

        // Measures the first item up front, so a pop-up drawn before any key press already has its
        // size and origin.
        if (!this.groups.isEmpty()) {
            this.updateLayout((Item) ((ItemGroup) this.groups.elementAt(0)).items.elementAt(0));
        }
        // Rounds up to whole rows, for example 12 entries give 12 / 5 = 2 plus 1 for the
        // remainder, so 3.
        this.pageCount = entries.length / 5;
        if (entries.length % 5 > 0) {
            ++this.pageCount;
        }

        // Editing is on only when there is more than one tab.
        if (this.items.size() > 1) {
            this.editing = true;
        } else {
            this.editing = false;
        }
    }

    public final void setSingleMode(boolean enabled) {
        this.singleMode = enabled;
    }

    private void addItem(Item item) {
        if (item != null) {
            // The new group is built before the search and kept only when no existing group has
            // this typeCode; categoryNames is indexed by typeCode, so typeCode must be in range.
            ItemGroup newGroup = new ItemGroup(this, item.typeCode, Layout.categoryNames[item.typeCode]);
            int found = 0;

            // Each typeCode gets its own group, so at most one group matches; the same index i
            // selects its subItems list.
            for (int i = 0; i < this.groups.size(); ++i) {
                ItemGroup group = (ItemGroup) this.groups.elementAt(i);
                if (newGroup.typeCode == group.typeCode) {
                    ((ItemGroup) this.groups.elementAt(i)).items.addElement(item);
                    super.subItems[i].addElement(item);
                    found = 1;
                }
            }

            if (found == 0) {
                newGroup.items.addElement(item);
                // Adds a tab label for the category; the next line indexes subItems by the last
                // position in items so the new list lines up with that label.
                this.addItem(Layout.categoryNames[item.typeCode]);
                super.subItems[super.items.size() - 1].addElement(item);
                this.groups.addElement(newGroup);
                // Groups beyond the fifth are still stored, but visibleGroups stays at 5, so the
                // right key never reaches them.
                if (this.groups.size() > 5) {
                    this.visibleGroups = 5;
                } else {
                    this.visibleGroups = this.groups.size();
                }
            }

        }
    }

    private void addShopItem(Item item) {
        // Every shop entry lands in the group with typeCode 0; the first call creates it together
        // with its tab.
        ItemGroup newGroup = new ItemGroup(this, 0, "Shop");
        int result = 0;

        for (int i = 0; i < this.groups.size(); ++i) {
            ItemGroup group = (ItemGroup) this.groups.elementAt(i);
            if (group.typeCode == 0) {
                ((ItemGroup) this.groups.elementAt(i)).items.addElement(item);
                super.subItems[i].addElement(item);
                result = 1;

            }
        }

        if (result == 0) {
            this.addItem("Shop");
            super.subItems[super.items.size() - 1].addElement(item);
            newGroup.items.addElement(item);
            this.groups.addElement(newGroup);
            if (this.groups.size() > 5) {
                this.visibleGroups = 5;
            } else {
                this.visibleGroups = this.groups.size();
            }
        }
    }

    /**
     * Clears and drops the groups; the null checks in paintExtra, drawDetail and handleKey then
     * skip their work.
     */
    public final void release() {
        super.release();
        if (this.groups != null) {
            this.groups.removeAllElements();
        }

        this.groups = null;
    }

    public final int getItemId() {
        // In single mode the row comes from singleIndex in the first group, for example column 2
        // and singleIndex 1 give index 7.
        if (this.singleMode) {
            return ((Item) ((ItemGroup) this.groups.elementAt(0)).items.elementAt(this.column + 5 * this.singleIndex)).itemId;
        } else {
            return ((Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(this.column + 5 * (this.row + this.scrollRow2))).itemId;
        }
    }

    public final int getItemValue() {
        // The index includes the scroll offset, for example column 1, row 2 and scrollRow2 3 give
        // 1 + 5 * 5 = 26; it returns the item's getResalePrice().
        return ((Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(this.column + 5 * (this.row + this.scrollRow2))).getResalePrice();
    }

    public final int getItemWeight() {
        // Same index as getItemValue, but it returns the item's getPrice().
        return ((Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(this.column + 5 * (this.row + this.scrollRow2))).getPrice();
    }

    /**
     * Removes the item under the cursor and returns true only when that emptied the last remaining
     * tab.
     */
    public final boolean removeCurrent() {
        boolean result = false;
        ItemGroup itemGroup;
        if (this.singleMode) {
            itemGroup = (ItemGroup) this.groups.elementAt(0);
            itemGroup.items.removeElementAt(this.column + 5 * this.singleIndex);
        } else {
            itemGroup = (ItemGroup) this.groups.elementAt(this.selectedIndex);
            itemGroup.items.removeElementAt(this.column + 5 * (this.row + this.scrollRow2));
        }

        // An emptied group is removed together with its tab label, and the selection steps back
        // one tab unless it is already on the first.
        if (((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.isEmpty()) {
            this.groups.removeElementAt(this.selectedIndex);
            this.items.removeElementAt(this.selectedIndex);
            if (this.items.isEmpty()) {
                result = true;
            }

            --this.visibleGroups;
            if (this.selectedIndex != 0) {
                --this.selectedIndex;
            }
        } else {
            // lay out for the item before the removed one, or the first item
            this.updateLayout((Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(Math.max(0, this.column - 1 + 5 * this.row)));
        }

        // The cursor always returns to the first cell, so it never points past the shortened
        // group.
        this.column = 0;
        this.singleIndex = 0;
        this.row = 0;
        this.scrollRow2 = 0;
        return result;
    }

    public final int getItemType() {
        // Single mode reads from the selected group here, using singleIndex as the row.
        return this.singleMode ? ((Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(this.column + this.singleIndex * 5)).typeCode
                : ((Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(this.column + 5 * (this.row + this.scrollRow2))).typeCode;
    }

    /**
     * Draws the description pop-up for item next to the cursor cell, using originX, originY and
     * textWidth prepared by updateLayout.
     */
    private void drawDetail(Graphics g, Item item) {
        if (this.groups != null) {
            if (this.blinking) {
                g.setColor(palette[0]);
            }

            int boxX;
            int boxY;
            // The box starts one cell left of the cursor; with originX 10 and column 0 this gives
            // -25, which is reset to 10 and then moved 35 right by the column 0 rule below.
            boxX = 35 * (this.column - 1) + this.originX;
            boxY = this.originY;
            if (boxX < 0) {
                boxX = this.originX;
            }

            // On the bottom visible row the box moves up one cell and sideways by two cells,
            // toward the side of the grid with more room.
            if (this.row == 4) {
                boxY -= 35;
                if (this.column <= 2) {
                    boxX += 70;
                } else {
                    boxX -= 70;
                }
            } else if (this.column == 0) {
                boxX += 35;
            } else if (this.column == 4) {
                boxX -= 35;
            }

            if (!this.compact) {
                g.fillRoundRect(boxX, boxY - 1 + (this.row + 1) * 35 - 3, this.textWidth + 15, 18 * (item.descriptionLines.length - 2) + 3, 15, 15);
                g.setColor(16576847);
                g.fillRoundRect(boxX + 1, boxY + (this.row + 1) * 35 - 3, this.textWidth + 13, 18 * (item.descriptionLines.length - 2) + 1, 15, 15);
            } else {
                g.fillRoundRect(boxX, boxY - 1 + (this.row + 1) * 35 - 3, this.textWidth + 15, 18 * (item.descriptionLines.length - 1) + 3, 15, 15);
                g.setColor(16576847);
                g.fillRoundRect(boxX + 1, boxY + (this.row + 1) * 35 - 3, this.textWidth + 13, 18 * (item.descriptionLines.length - 1) + 1, 15, 15);
            }

            for (int i = 0; i < item.descriptionLines.length; ++i) {
                String line = item.descriptionLines[i];
                StringBuffer text = new StringBuffer();
                // '$' and '@' mark where the price icons are drawn
                int diamondPos = line.indexOf('$');
                int goldPos = line.indexOf('@');
                if (!this.compact) {
                    if (i > 1) {
                        TextUtils.metrics.drawText(g, line, boxX + 4, boxY + 18 * (i - 1) + (this.row + 1) * 35, 0);
                    }

                    if (i == 0) {
                        TextUtils.metrics.drawText(g, line, boxX + 4, boxY + (this.row + 1) * 35, 0);
                    }
                } else {
                    // For "10$" the text becomes "10" and the diamond icon is drawn right after
                    // its width.
                    if (diamondPos != -1) {
                        if (goldPos != -1) {
                            text.append(line.substring(0, diamondPos));
                        } else {
                            text.append(line.substring(0, diamondPos));
                        }

                        g.drawImage(Item.diamondIcon, boxX + 4 + TextUtils.metrics.stringWidth(text.toString()), boxY + i * 18 + (this.row + 1) * 35 + 2, 0);
                    }

                    if (goldPos != -1) {
                        if (diamondPos != -1) {
                            // For "10$ 5@" the text becomes "10", then five spaces, then " 5". The
                            // gold icon follows that width, and the last character is cut, which
                            // removes a trailing '@'.
                            text.append("     ").append(line.substring(diamondPos + 1, line.length() - 1));
                        } else {
                            text.append(line.substring(0, line.length() - 1));
                        }

                        g.drawImage(Item.goldIcon, boxX + 4 + TextUtils.metrics.stringWidth(text.toString()), boxY + i * 18 + (this.row + 1) * 35 + 2, 0);
                    }

                    TextUtils.metrics.drawText(g, text.toString(), boxX + 4, boxY + i * 18 + (this.row + 1) * 35, 0);
                    // The first description line is drawn again on every pass, so the title row
                    // always shows.
                    TextUtils.metrics.drawText(g, item.descriptionLines[0], boxX + 4, boxY + (this.row + 1) * 35, 0);
                    // A line with neither marker leaves the buffer empty, so the whole line is
                    // drawn unchanged.
                    if (text.toString().equals("")) {
                        TextUtils.metrics.drawText(g, line, boxX + 4, boxY + i * 18 + (this.row + 1) * 35, 0);
                    }
                }
            }

        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
    }

    protected final void paintExtra(Graphics g) {
        if (this.groups != null) {
            // Keeps the cursor within the five drawn rows.
            if (this.row >= 4) {
                this.row = 4;
            }

            g.setColor(palette[3]);
            if (!this.groups.isEmpty() && this.groups.elementAt(this.selectedIndex) != null && !((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.isEmpty()) {
                // The highlight is filled only when the cursor's cell holds an item, using the
                // unscrolled index column + 5 * row.
                if (this.column + 5 * this.row < ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.size()) {
                    g.fillRect(Layout.textX + 35 * this.column, Layout.rowYD + this.row * 35, 29, 29);
                }
            }

            g.setColor(palette[0]);
            if (!this.groups.isEmpty() && this.groups.elementAt(this.selectedIndex) != null && !((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.isEmpty()) {
                int gridRow;
                // Draws up to 25 cells, starting at the first scrolled row, and skips positions
                // past the end of the group.
                for (gridRow = this.scrollRow2; gridRow < 5 + this.scrollRow2; ++gridRow) {
                    for (int gridColumn = 0; gridColumn < 5; ++gridColumn) {
                        if (gridColumn + gridRow * 5 < ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.size()) {
                            g.drawRect(Layout.textX + gridColumn * 35, Layout.rowYD + (gridRow - this.scrollRow2) * 35, 29, 29);
                            if (this.singleMode) {
                                TextUtils.metrics.drawText(g, ((Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(gridColumn + gridRow * 5)).itemName, Layout.textX + 15 + gridColumn * 35, Layout.rowYD + 5 + (gridRow - this.scrollRow2) * 35, 1);
                            } else if (((Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(gridColumn + gridRow * 5)).icon != null) {
                                try {
                                    g.drawRegion(((Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(gridColumn + gridRow * 5)).icon, 0, 0, 16, 16, 0, Layout.textX + 7 + gridColumn * 35, Layout.rowYD + 5 + (gridRow - this.scrollRow2) * 35, 0);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            } else {
                // When the selected group is missing or empty, a fixed text message is drawn in
                // place of the grid.
                TextUtils.metrics.drawText(g, "           Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m !", Layout.textX + 7, Layout.rowYD + 5 + 70, 0);
            }

            int blinkPeriod = 20;
            InventoryGrid grid = this;
            // Only the counter reset turns blinking on; the key handlers turn it off, so the
            // pop-up reappears when blinkTicks next reaches 20.
            ++grid.blinkTicks;
            if (this.blinkTicks == 20) {
                this.blinkTicks = 0;
                this.blinking = true;
            }

            if (this.blinking && !this.groups.isEmpty() && this.groups.elementAt(this.selectedIndex) != null && !((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.isEmpty()) {
                if (this.singleMode && this.column + 5 * this.singleIndex < ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.size()) {
                    this.drawDetail(g, (Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(this.column + 5 * this.singleIndex));
                } else if (this.column + 5 * this.row < ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.size()) {
                    try {
                        this.drawDetail(g, (Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(this.column + 5 * this.row));
                    } catch (Exception e) {
                    }
                }

            }
        }
    }

    // key codes: 12 up, 13 down, 14 left, 15 right
    public final void handleKey(int keyCode) {
        // Does nothing after release, when groups is null.
        if (this.groups != null) {
            switch (keyCode) {
                case 12:
                    --this.row;
                    if (this.singleMode) {
                        --this.singleIndex;
                    }

                    // Moving above the top visible row scrolls up one row instead, never past row
                    // 0.
                    if (this.row < 0) {
                        --this.scrollRow2;
                        this.row = 0;
                    }

                    if (this.singleMode && this.singleIndex < 0) {
                        this.singleIndex = 0;
                    }

                    if (this.scrollRow2 < 0) {
                        this.scrollRow2 = 0;
                    }

                    this.blinking = false;
                    break;
                case 13:
                    if (this.singleMode) {
                        ++this.singleIndex;
                        // In single mode the row is clamped to the last row, using pageCount as it
                        // was before the recount below.
                        if (this.singleIndex >= this.pageCount) {
                            this.singleIndex = this.pageCount - 1;
                        }
                    }

                    // Counts the rows of the selected group, for example 12 items give 3 rows.
                    this.pageCount = ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.size() / 5;
                    if (((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.size() % 5 > 0) {
                        ++this.pageCount;
                    }

                    if (this.pageCount != 0) {
                        // The row wraps modulo the row count, so with 3 rows the down key from row
                        // 2 goes back to row 0.
                        this.row = (this.row + 1) % this.pageCount;
                        // The row can exceed 4 only when there are more than five rows; the cursor
                        // then stays on the bottom row and the grid scrolls one row.
                        if (this.row > 4) {
                            --this.row;
                            ++this.scrollRow2;
                        }

                        if (this.scrollRow2 + 5 > this.pageCount && this.pageCount > 5) {
                            --this.scrollRow2;
                        }

                        this.blinking = false;
                    }

                    // If the new cell is past the group's last item, for example column 3 on row 2
                    // of 12 items (index 13), the cursor jumps back to the first cell.
                    if (this.column + 5 * (this.row + this.scrollRow2) >= ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.size()) {
                        this.column = 0;
                        this.row = 0;
                        this.scrollRow2 = 0;
                    }
                    break;
                case 14:
                    // At the left edge the key moves to the previous tab, if any, and restarts at
                    // its first cell.
                    if (this.column > 0) {
                        --this.column;
                    } else {
                        if (this.selectedIndex > 0) {
                            --this.selectedIndex;
                        }

                        this.column = 0;
                        this.row = 0;
                        this.scrollRow2 = 0;
                    }

                    this.blinking = false;
                    break;
                case 15:
                    if (((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.size() > 0) {
                        // Moving right past column 4 gives 5, which moves to the next tab. With 3
                        // tabs, from tab 2 this wraps to tab 0.
                        this.column = (this.column + 1) % 6;
                        if (this.column == 5) {
                            this.selectedIndex = (this.selectedIndex + 1) % this.visibleGroups;
                            this.scrollRow2 = 0;
                            this.row = 0;
                            this.column = 0;
                            if (this.selectedIndex >= this.visibleGroups - 1) {
                                this.selectedIndex = this.visibleGroups - 1;
                            }
                        }
                    }

                    // Stepping onto an empty cell in a partly filled row also moves to the next
                    // tab, at its first cell.
                    if (this.column + 5 * (this.row + this.scrollRow2) >= ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.size()) {
                        this.column = 0;
                        this.row = 0;
                        this.scrollRow2 = 0;
                        this.selectedIndex = (this.selectedIndex + 1) % this.visibleGroups;
                        this.blinking = false;
                        if (this.selectedIndex >= this.visibleGroups - 1) {
                            this.selectedIndex = this.visibleGroups - 1;
                        }
                    }

                    this.blinking = false;
            }

            // Every key, including unhandled codes, re-measures the item at the cursor's visible
            // position so the pop-up fits its new place.
            this.updateLayout((Item) ((ItemGroup) this.groups.elementAt(this.selectedIndex)).items.elementAt(this.column + 5 * this.row));

        }
    }

    private void updateLayout(Item item) {
        InventoryGrid grid = this;
        Item measured = item;
        int maxWidth = -1;
        int lineCount = measured.descriptionLines.length;
        int right, bottom;

        for (int i = 0; i < lineCount; ++i) {
            // The widest description line sets textWidth.
            if (TextUtils.metrics.stringWidth(measured.descriptionLines[i]) > maxWidth) {
                maxWidth = TextUtils.metrics.stringWidth(measured.descriptionLines[i]);
            }
        }

        grid.textWidth = maxWidth;
        // Estimated right edge of the pop-up. For example, textX 10, column 4 and text width 150
        // give 10 + 105 + 150 + 18 = 283; on a 240-wide screen originX becomes 10 - 43 = -33.
        right = Layout.textX + 35 * (grid.column - 1) + grid.textWidth + 18;
        // Estimated bottom edge: 18 px per description line below the cursor row; any overflow is
        // taken off originY.
        bottom = Layout.rowYD - 1 + (grid.row + 1) * 35 + 18 * item.descriptionLines.length - 2;
        if (right > Layout.screenWidth) {
            grid.originX = Layout.textX - (right - Layout.screenWidth);
        } else {
            grid.originX = Layout.textX;
        }

        if (bottom > Layout.screenHeight) {
            grid.originY = Layout.rowYD - (bottom - Layout.screenHeight);
        } else {
            grid.originY = Layout.rowYD;
        }
    }

    public final void refreshItem(int itemId) {
        // In non-single mode every item with a matching itemId, in any group, reloads its icon, so
        // duplicates are all refreshed.
        if (!singleMode) {
            for (int i = 0; i < groups.size(); i++) {
                for (int j = 0; j < ((ItemGroup) groups.elementAt(i)).items.size(); j++) {
                    if (((Item) ((ItemGroup) groups.elementAt(i)).items.elementAt(j)).itemId == itemId) {
                        ((Item) ((ItemGroup) InventoryGrid.this.groups.elementAt(i)).items.elementAt(j)).reloadIcon();
                    }
                }
            }

        }
    }
}
