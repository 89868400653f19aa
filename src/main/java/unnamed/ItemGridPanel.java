/*
 * Shows shop items as a 5-column grid of 29-pixel cells on a 35-pixel pitch. Items are sorted into
 * groups, either one per tier or a single shared group. Each group's title and item list are also
 * registered with the base screen at the same index, so `groups`, `items` and `itemLists` must
 * stay aligned. `handleKey` moves the cursor (`cellCol`, `cellRow`, `scrollRow`, `groupCellRow`)
 * and switches groups through the inherited `selectedIndex`, then calls `updateTooltipPos`.
 * `paintOverlay` draws the grid and, after a blink delay, the tooltip at the computed origin.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemGridPanel extends BaseScreen 
{
    /**
     * Number of 5-item rows. It is first derived from the total item count and later recomputed
     * from the selected group's size on each key 13.
     */
    private int pageCount;
    /**
     * Visible row of the cursor inside the 5-row window, kept between 0 and 4.
     */
    private int cellRow = 0;
    private int cellCol = 0;
    /**
     * Number of rows scrolled past the top, so the absolute item index is `cellCol + 5 * (cellRow
     * + scrollRow)`.
     */
    private int scrollRow = 0;
    /**
     * Counts paint calls. Every 20th call sets `blinkOn`, so the tooltip appears only once the
     * cursor has rested.
     */
    private int blinkTick = 0;
    /**
     * Group count capped at 5, used as the modulus when key 15 moves to the next group.
     */
    private int groupCount = 0;
    private boolean blinkOn = false;
    private int shopId;
    /**
     * When set, the cursor row comes from `groupCellRow` instead of `cellRow`, and cells show item
     * names instead of icons.
     */
    private boolean singleGroup = false;
    /**
     * Parallel to the base screen's `items` and `itemLists`: index i in each refers to the same
     * group.
     */
    private Vector groups; // Vector of ItemGroup objects
    /**
     * Pixel width of the widest tooltip line, set by `updateTooltipPos` and used for the tooltip
     * box width.
     */
    private int textWidth = 0;
    private int originX = 0;
    private int originY = 0;
    /**
     * Chooses the tooltip layout in `drawItemTooltip`. It is only ever set to true, in the
     * constructor.
     */
    private boolean multiLine;
    private Avatar infoPanel = null;
    private int groupCellRow = 0;
    
    public final int getShopId()
    {
        return this.shopId;
    }

    public ItemGridPanel(int shopId, ShopItem[] shopItems, boolean grouped) 
    {
        // Fixed 195x210 panel. The items are then routed either into per-tier groups or into one
        // shared group.
        super(Constants.panelX, Constants.panelY, 195, 210);
        this.shopId = shopId;
        groups = new Vector();
        multiLine = true;
        for (int i = 0; i < shopItems.length; i++) 
        {
            ShopItem shopItem = shopItems[i];
            if (grouped) {
                addItem(shopItem);
            } else {
                addToShop(shopItem);
            }
        }
        
        // Update tooltip position using the first item in the group
        if (!groups.isEmpty()) updateTooltipPos((ShopItem)((ItemGroup)groups.elementAt(0)).items.elementAt(0));
        // Ceiling of count/5. For example, 12 items give 2 rows, plus 1 for the remainder, making
        // 3.
        pageCount = shopItems.length / 5;
        if (shopItems.length % 5 > 0) pageCount++;
        // `items` holds one title per group, so the panel is expanded only when there are at least
        // two groups.
        if (items.size() > 1) {
            expanded = true;
        } else {
            expanded = false;
        }
    }
    public final void setSingleGroup(boolean value) 
    {
        this.singleGroup = value;
        return;
    }
    
    /**
     * Groups by tier. A new `ItemGroup` is built only to obtain its key, and it is kept only if no
     * existing group matches that key.
     */
    private void addItem(ShopItem shopItem) 
    {
        if (shopItem == null) return;
        ItemGroup group = new ItemGroup(this, shopItem.tier, Constants.tierNames[shopItem.tier]);
        boolean added = false;
        
        for (int idx = 0; idx < groups.size(); idx++) {
            ItemGroup existing = (ItemGroup)groups.elementAt(idx);
            if (group.key == existing.key) {
                ((ItemGroup)groups.elementAt(idx)).items.addElement(shopItem);
                // Keeps the base screen's list at the same index in step with the group's own
                // list.
                super.itemLists[idx].addElement(shopItem);
                added = true;
            }
        }
        
        if (!added) {
            group.items.addElement(shopItem);
            // Adds the tier title first, so the new list slot is the last one, at `items.size() -
            // 1`.
            super.addItem(Constants.tierNames[shopItem.tier]);
            super.itemLists[super.items.size() - 1].addElement(shopItem);
            groups.addElement(group);
            // Caps `groupCount` at 5 even when more tiers exist, so groups beyond the fifth cannot
            // be reached with key 15.
            if (groups.size() > 5) {
                groupCount = 5;
            } else {
                groupCount = groups.size();
            }
        }
    }
    
    /**
     * Puts every item into one group with key 0 titled "Shop". Only the first call creates that
     * group.
     */
    private void addToShop(ShopItem shopItem) 
    {
        ItemGroup group = new ItemGroup(this, 0, "Shop");
        boolean added = false;
        
        for (int idx = 0; idx < groups.size(); idx++) {
            ItemGroup existing = (ItemGroup)groups.elementAt(idx);
            if (existing.key == 0) {
                ((ItemGroup)groups.elementAt(idx)).items.addElement(shopItem);
                super.itemLists[idx].addElement(shopItem);
                added = true;
            }
        }
        
        if (!added) {
            super.addItem("Shop");
            super.itemLists[super.items.size() - 1].addElement(shopItem);
            group.items.addElement(shopItem);
            groups.addElement(group);
            if (groups.size() > 5) {
                groupCount = 5;
            } else {
                groupCount = groups.size();
            }
        }
    }
    
    /**
     * Clears the groups and drops the reference. `paintOverlay`, `drawItemTooltip` and `handleKey`
     * test for null and return early afterwards.
     */
    public final void release() 
    {
        super.release();
        if (groups != null) groups.removeAllElements();
        groups = null;
    }
    
    public final int getCurrentItemId() 
    {
        // Returns the itemId of the currently highlighted item based on cursor position
        if (this.singleGroup) {
            return ((ShopItem)((ItemGroup)groups.elementAt(0)).items.elementAt(cellCol + 5 * groupCellRow)).itemId;
        }
        // Example: column 2, visible row 1, 3 rows scrolled gives index 2 + 5 * 4 = 22 in the
        // selected group.
        return ((ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(cellCol + 5 * (cellRow + scrollRow))).itemId;
    }
    
    public final int getCurrentCount() 
    {
        // Same cursor index as `getCurrentPrice`, but it returns the item's discount price.
        return ((ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(cellCol + 5 * (cellRow + scrollRow))).getDiscountPrice();
    }
    
    public final int getCurrentPrice() 
    {
        // Returns the price of the currently highlighted item based on cursor position
        return ((ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(cellCol + 5 * (cellRow + scrollRow))).getPrice();
    }
    
    /**
     * Removes the item under the cursor. If its group becomes empty, the group and its base title
     * are removed too. Returns true once no titles remain.
     */
    public final boolean removeCurrent() 
    {
        boolean listEmpty = false;
        if (this.singleGroup) {
            ((ItemGroup)groups.elementAt(0)).items.removeElementAt(cellCol + 5 * groupCellRow);
        } else {
            ((ItemGroup)groups.elementAt(selectedIndex)).items.removeElementAt(cellCol + 5 * (cellRow + scrollRow));
        }

        if (((ItemGroup)groups.elementAt(selectedIndex)).items.isEmpty()) {
            groups.removeElementAt(selectedIndex);
            super.items.removeElementAt(selectedIndex);
            if (super.items.isEmpty()) {
                listEmpty = true;
            }
            groupCount--;
            // Moves the selection one group back, unless it was already the first, so it still
            // points inside the shrunken list.
            if (selectedIndex != 0) selectedIndex--;
        } else {
            // Re-measures the tooltip for the item just left of the old cursor, clamped to index
            // 0.
            updateTooltipPos((ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(Math.max(0, cellCol - 1 + 5 * cellRow)));
        }
        
        // Every removal puts the cursor back at the top-left cell and unscrolls the grid.
        cellCol = 0;
        groupCellRow = 0;
        cellRow = 0;
        scrollRow = 0;
        
        return listEmpty;
    }

    public final int getCurrentItemKind() 
    {
        if (this.singleGroup) {
            return ((ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(cellCol + 5 * groupCellRow)).tier;
        }
        return ((ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(cellCol + 5 * cellRow)).tier;
    }

    private void drawItemTooltip(Graphics graphics, ShopItem shopItem) 
    {
        if (groups == null) return;
        if (blinkOn) graphics.setColor(super.palette[0]);
        // The tooltip starts one cell left of the cursor column. A negative x, such as column 0
        // with origin 0 giving -35, is clamped to the origin.
        int col = originX + 35 * (cellCol - 1);
        int row = originY;
        String line = null;
        StringBuffer sb = null;
        if (col < 0) col = originX;

        // On the bottom visible row the box is raised one cell, and pushed 70 pixels right for
        // columns 0 to 2 or left for columns 3 to 4. Edge columns otherwise shift one cell inward.
        if (cellRow == 4) {
            row -= 35;
            if (cellCol <= 2) {
                col += 70;
            } else {
                col -= 70;
            }
        } else if (cellCol == 0) {
            col += 35;
        } else if (cellCol == 4) {
            col -= 35;
        }

        if (!this.multiLine) {
            graphics.fillRoundRect(col, -1 + (1 + cellRow) * 35 + row - 3, 15 + textWidth, 3 + 18 * (shopItem.lines.length - 2), 15, 15);
            graphics.setColor(16576847);
            graphics.fillRoundRect(col + 1, (1 + cellRow) * 35 + row - 3, 13 + textWidth, 1 + 18 * (shopItem.lines.length - 2), 15, 15);
        } else {
            // Each box is drawn twice: an outer rectangle in the current colour, then a
            // fixed-colour inner rectangle inset by one pixel.
            graphics.fillRoundRect(col, -1 + (1 + cellRow) * 35 + row - 3, 15 + textWidth, 3 + 18 * (shopItem.lines.length - 1), 15, 15);
            graphics.setColor(16576847);
            graphics.fillRoundRect(col + 1, (1 + cellRow) * 35 + row - 3, 13 + textWidth, 1 + 18 * (shopItem.lines.length - 1), 15, 15);
        }

        int idx = 0;
        while (idx < shopItem.lines.length) {
            line = shopItem.lines[idx];
            sb = new StringBuffer();
            int idx2 = line.indexOf('$');
            int idx3 = line.indexOf('@');

            if (!this.multiLine) {
                if (idx > 1) {
                    TextUtil.measureFont.drawString(graphics, line, col + 4, row + 18 * (idx - 1) + (1 + cellRow) * 35, 0);
                }
                if (idx == 0) {
                    TextUtil.measureFont.drawString(graphics, line, col + 4, row + (1 + cellRow) * 35, 0);
                }
            } else {
                // A '$' marker: the text before it is kept, and the diamond image is placed right
                // after that text's measured width.
                if (idx2 != -1) {
                    if (idx3 != -1) {
                        String str = line.substring(0, idx2);
                        sb.append(str);
                    } else {
                        sb.append(line.substring(0, idx2));
                    }
                    graphics.drawImage(ShopItem.diamondImage, col + 4 + TextUtil.measureFont.stringWidth(sb.toString()), row + idx * 18 + (1 + cellRow) * 35 + 2, 0);
                }
                // An '@' marker: with a '$', five spaces then the text after '$' are appended,
                // without the last character. Without a '$', the whole line except its last
                // character is used. The gold image follows the measured width.
                if (idx3 != -1) {
                    if (idx2 != -1) {
                        sb.append("     ").append(line.substring(idx2 + 1, line.length() - 1));
                    } else {
                        sb.append(line.substring(0, line.length() - 1));
                    }
                    graphics.drawImage(ShopItem.goldImage, col + 4 + TextUtil.measureFont.stringWidth(sb.toString()), row + idx * 18 + (1 + cellRow) * 35 + 2, 0);
                }
                TextUtil.measureFont.drawString(graphics, sb.toString(), col + 4, row + idx * 18 + (1 + cellRow) * 35, 0);
                TextUtil.measureFont.drawString(graphics, shopItem.lines[0], col + 4, row + (1 + cellRow) * 35, 0);
                // Lines with neither marker leave the buffer empty, so the raw line is drawn
                // instead.
                if (sb.toString().equals("")) {
                    TextUtil.measureFont.drawString(graphics, line, col + 4, row + idx * 18 + (1 + cellRow) * 35, 0);
                }
            }
            idx++;
        }
    }
    
    public final void paint(Graphics graphics) 
    {
        super.paint(graphics);
    }
    
    protected final void paintOverlay(Graphics graphics) 
    {
        if (groups == null) return;
        // Clamps the visible row to 4, the last row of the 5-row window.
        if (cellRow >= 4) {
            cellRow = 4;
        }

        // Draw background of selected cell
        graphics.setColor(super.palette[3]);
        if (!groups.isEmpty() && groups.elementAt(selectedIndex) != null) {
            if (!((ItemGroup)groups.elementAt(selectedIndex)).items.isEmpty()) {
                // Highlights the cell only if the cursor index, which ignores `scrollRow`, is
                // inside the selected group.
                if (cellCol + 5 * cellRow < ((ItemGroup)groups.elementAt(selectedIndex)).items.size()) {
                    graphics.fillRect(Constants.gridX + 35 * cellCol, Constants.gridY + cellRow * 35, 29, 29);
                }
            }
        }

        // Draw grid
        graphics.setColor(super.palette[0]);
        if (!groups.isEmpty() && groups.elementAt(selectedIndex) != null
                && !((ItemGroup)groups.elementAt(selectedIndex)).items.isEmpty()) {
            // Draws the 5x5 window starting at `scrollRow`. A cell is outlined only when its
            // absolute index `col + row * 5` exists.
            for (int row = this.scrollRow; row < 5 + this.scrollRow; row++) {
                for (int col = 0; col < 5; col++) {
                    if (col + row * 5 < ((ItemGroup)groups.elementAt(selectedIndex)).items.size()) {
                        graphics.drawRect(Constants.gridX + col * 35, Constants.gridY + (row - this.scrollRow) * 35, 29, 29);
                        if (this.singleGroup) {
                            TextUtil.measureFont.drawString(graphics, ((ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(col + row * 5)).itemName, Constants.gridX + 15 + col * 35, Constants.gridY + 5 + (row - this.scrollRow) * 35, 1);
                        } else if (((ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(col + row * 5)).icon != null) {
                            try {
                                // Draws the top-left 16x16 region of the icon. Any drawing
                                // exception is ignored, leaving that cell with only its outline.
                                graphics.drawRegion(((ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(col + row * 5)).icon, 0, 0, 16, 16, 0, Constants.gridX + 7 + col * 35, Constants.gridY + 5 + (row - this.scrollRow) * 35, 0);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        } else {
            // Shown when there is no group or the selected group is empty.
            TextUtil.measureFont.drawString(graphics, "           Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m !", Constants.gridX + 7, Constants.gridY + 5 + 70, 0);
        }

        blinkTick++;
        if (blinkTick == 20) {
            blinkTick = 0;
            blinkOn = true;
        }
        // The tooltip uses `groupCellRow` in single-group mode and `cellRow` otherwise. Its item
        // index does not add `scrollRow`.
        if (blinkOn && !groups.isEmpty() && groups.elementAt(selectedIndex) != null) {
            if (!((ItemGroup)groups.elementAt(selectedIndex)).items.isEmpty()) {
                if (this.singleGroup && (cellCol + 5 * groupCellRow < ((ItemGroup)groups.elementAt(selectedIndex)).items.size())) {
                    drawItemTooltip(graphics, (ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(cellCol + 5 * groupCellRow));
                } else if (cellCol + 5 * cellRow < ((ItemGroup)groups.elementAt(selectedIndex)).items.size()) {
                    try {
                        drawItemTooltip(graphics, (ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(cellCol + 5 * cellRow));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
    
    public final void handleKey(int key) 
    {
        if (groups == null) return;
        switch (key) {
            // Key 12 moves up a row. Going above the top row scrolls the window up instead, and
            // both counters stop at 0.
            case 12:
                cellRow--;
                if (singleGroup) {
                    groupCellRow--;
                }
                if (cellRow < 0) {
                    scrollRow--;
                    cellRow = 0;
                }
                if (singleGroup && groupCellRow < 0) {
                    groupCellRow = 0;
                }
                if (scrollRow < 0) {
                    scrollRow = 0; 
                }
                blinkOn = false;
                break;

            case 13:
                // Key 13 first advances `groupCellRow`, capped by the `pageCount` from before it
                // is recomputed from the selected group.
                if (singleGroup) {
                    groupCellRow++;
                    if (groupCellRow >= pageCount) {
                        groupCellRow = pageCount - 1;
                    }
                }
                pageCount = ((ItemGroup)groups.elementAt(selectedIndex)).items.size() / 5;
                if (((ItemGroup)groups.elementAt(selectedIndex)).items.size() % 5 > 0) {
                    pageCount++;
                }
                if (pageCount != 0) {
                    // Wraps to the first row after the last. Example: 7 items give `pageCount` 2,
                    // so row 1 becomes (1 + 1) % 2 = 0.
                    cellRow = (cellRow + 1) % pageCount;
                    if (cellRow > 4) {
                        cellRow--;
                        scrollRow++;
                    }
                    // With more than 5 rows, this keeps the window from scrolling past the last
                    // row.
                    if (scrollRow + 5 > pageCount && pageCount > 5) scrollRow--;
                    blinkOn = false;
                }
                // If the new cell is past the group's last item, the cursor returns to the
                // top-left cell.
                if (cellCol + 5 * (cellRow + scrollRow) >= ((ItemGroup)groups.elementAt(selectedIndex)).items.size()) {
                    cellCol = 0;
                    cellRow = 0;
                    scrollRow = 0;
                }
                break;

            // Key 14 moves left. From column 0 it selects the previous group, if there is one, and
            // resets the cursor.
            case 14:
                if (cellCol > 0) {
                    cellCol--;
                } else {
                    if (selectedIndex > 0) selectedIndex--;
                    cellCol = 0;
                    cellRow = 0;
                    scrollRow = 0;
                }
                blinkOn = false;
                break;

            case 15:
                if (((ItemGroup)groups.elementAt(selectedIndex)).items.size() > 0) {
                    // Key 15 moves right. Column 5 is off-grid and means advance to the next
                    // group, wrapping modulo `groupCount`.
                    cellCol = (cellCol + 1) % 6;
                    if (cellCol == 5) {
                        selectedIndex = (selectedIndex + 1) % groupCount;
                        scrollRow = 0;
                        cellRow = 0;
                        cellCol = 0;
                        if (selectedIndex >= groupCount - 1) selectedIndex = groupCount - 1;
                    }
                }
                // Moving right past the group's last item also advances to the next group with a
                // reset cursor.
                if (cellCol + 5 * (cellRow + scrollRow) >= ((ItemGroup)groups.elementAt(selectedIndex)).items.size()) {
                    cellCol = 0;
                    cellRow = 0;
                    scrollRow = 0;
                    selectedIndex = (selectedIndex + 1) % groupCount;
                    blinkOn = false;
                    if (selectedIndex >= groupCount - 1) selectedIndex = groupCount - 1;
                }
                blinkOn = false;
                break;
        }
        // Update tooltip position after key press
        updateTooltipPos((ShopItem)((ItemGroup)groups.elementAt(selectedIndex)).items.elementAt(cellCol + 5 * cellRow));
    }

    private void updateTooltipPos(ShopItem shopItem) 
    {
        ShopItem tempItem = shopItem;
        int maxWidth = -1;
        int len = tempItem.lines.length;
        for (int i = 0; i < len; i++) {
            if (TextUtil.measureFont.stringWidth(tempItem.lines[i]) > maxWidth) {
                maxWidth = TextUtil.measureFont.stringWidth(tempItem.lines[i]);
            }
        }
        
        textWidth = maxWidth;
        // Estimates the tooltip's right and bottom edges on screen. Example: if `gridX` were 10,
        // column 4 with a 120-pixel text gives 10 + 105 + 120 + 18 = 253.
        int right = Constants.gridX + 35 * (cellCol - 1) + textWidth + 18;
        int bottom = -1 + Constants.gridY + 35 * (1 + cellRow) + 18 * shopItem.lines.length - 2;
        // Shifts the origin left or up by exactly the overflow. With the 253 above and a 240-pixel
        // screen, `originX` becomes 10 - 13 = -3.
        if (right > Constants.screenWidth) {
            originX = Constants.gridX - (right - Constants.screenWidth);
        } else {
            originX = Constants.gridX;
        }
        if (bottom > Constants.screenHeight) {
            originY = Constants.gridY - (bottom - Constants.screenHeight);
        } else {
            originY = Constants.gridY;
        }
        return;
    }
    
    /**
     * Reloads the icon of every item, in every group, that carries the given id. Does nothing in
     * single-group mode.
     */
    public final void updateItemState(int itemId) 
    {
        if (singleGroup) return;
        
        for (int idx = 0; idx < groups.size(); idx++) {
            for (int idx2 = 0; idx2 < ((ItemGroup)groups.elementAt(idx)).items.size(); idx2++) {
                if (((ShopItem)((ItemGroup)groups.elementAt(idx)).items.elementAt(idx2)).itemId == itemId) {
                    ((ShopItem)((ItemGroup)groups.elementAt(idx)).items.elementAt(idx2)).reloadIcon();
                }
            }
        }
    }
}
