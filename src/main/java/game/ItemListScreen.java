/*
 * Shows items grouped by type code, with one item selected at a time and its neighbours sliding in
 * a clipped strip. The constructor sorts the items into groups and sets up a three-index cursor.
 * handleKey switches groups or starts a slide, update advances the slide and shifts the cursor
 * when it ends, and updateDetail puts the selected item's icon on the detail panel. paintExtra
 * draws the panel, the item's name, its level, two description lines with currency icons, and the
 * neighbour icons; the getters read fields of the selected item.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ItemListScreen
extends OptionBox
{
    /**
     * One array per distinct type code, in the order the codes first appear; there are ten slots,
     * and the unused ones stay as empty arrays.
     */
    private Item[][] groups;
    /**
     * Type code of each group, parallel to groups up to groupCount.
     */
    private int[] groupIds;
    private int groupCount;
    private int selectedGroup = 0;
    private Image iconImage = null;
    private Image symbolImage = null;
    /**
     * Pixels the neighbour icons have slid so far; grows by 10 on each update while scrolling.
     */
    private int scrollOffset = 0;
    private boolean scrolling = false;
    /**
     * Either 1 or -1; multiplies scrollOffset when the neighbour icons are placed.
     */
    private int scrollDir = 1;
    private Avatar2 detailPanel = null;
    /**
     * Indices of the previous, selected and next item in the selected group. The outer two may
     * fall outside the group (-1 or length), and paint skips them in that case.
     */
    private int[] cursor;
    public boolean skipAnimation = false;

    public ItemListScreen(Item[] items, Avatar2 avatar)
    {
        super(Layout.titleX, Layout.titleRowY, 195, 210);
        this.setItems(new String[] {
            "Cửa hàng"
        });
        this.editing = false;
        // The detail panel is built from the given avatar, with nameVisible and barVisible set to
        // 0, and placed above the strip.
        this.detailPanel = new Avatar2(avatar);
        this.detailPanel.nameVisible = 0;
        this.detailPanel.barVisible = 0;
        this.detailPanel.setPosition(Layout.leftX + 94 - 10, Layout.panelY + 23);
        this.groupCount = 0;
        this.groupIds = new int[10];
        this.groups = new Item[10][0];
        for (int i = 0; i < items.length; i++)
        {
            int groupIdx = -1;
            // Linear search for an existing group with this item's type code.
            for (int j = 0; j < this.groupCount; j++)
            {
                if (this.groupIds[j] != items[i].typeCode)
                    continue;
                groupIdx = j;
                break;
            }
            if (groupIdx == -1)
            {
                // a new type code opens the next free group
                groupIdx = this.groupCount;
                this.groupIds[this.groupCount++] = items[i].typeCode;
            }
            Item itm = items[i];
            {
                int k = groupIdx;
                Item item = itm;
                ItemListScreen screen = this;
                // Appends by copying into an array one element longer, so a group holding 3 items
                // becomes a new 4-element array.
                Item[] extended = new Item[screen.groups[k].length + 1];
                System.arraycopy(screen.groups[k], 0, extended, 0, screen.groups[k].length);
                extended[extended.length - 1] = item;
                this.groups[k] = extended;
            }
        }
        // Moves selectedGroup forward to a non-empty group; the loop is skipped when no items were
        // given.
        while (this.groupCount > 0 && this.groups[this.selectedGroup].length == 0) 
            this.selectedGroup = (this.selectedGroup + 1) % this.groups.length;
        try
        {
            if (this.symbolImage == null)
                this.symbolImage = Image.createImage("/symbol.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Starts with no previous item, item 0 selected and item 1 next.
        this.cursor = (new int[] {
            -1, 0, 1
        });
        updateDetail();
    }

    /**
     * Drops the group arrays and the cursor; every other method reads them, so none should run
     * after this.
     */
    public final void release()
    {
        if (this.groupIds != null)
            this.groupIds = null;
        if (this.groups != null)
            this.groups = null;
        if (this.cursor != null)
            this.cursor = null;
    }

    /**
     * Type code of the selected item, or -1 when the selected group is empty or the slot is null.
     */
    public final int getCardId()
    {
        int value = -1;
        if (this.groups[this.selectedGroup].length > 0 && this.groups[this.selectedGroup][this.cursor[1]] != null)
            value = this.groups[this.selectedGroup][this.cursor[1]].typeCode;
        return value;
    }

    /**
     * Same checks as getCardId, but returns the item's itemId.
     */
    public final int getCardValue()
    {
        int value = -1;
        if (this.groups[this.selectedGroup].length > 0 && this.groups[this.selectedGroup][this.cursor[1]] != null)
            value = this.groups[this.selectedGroup][this.cursor[1]].itemId;
        return value;
    }

    /**
     * Returns getResalePrice of the selected item. Unlike the two getters above it has no
     * emptiness check, so the selected group needs an item at cursor[1].
     */
    public final int getCardLevel()
    {
        return this.groups[this.selectedGroup][this.cursor[1]].getResalePrice();
    }

    /**
     * Returns getPrice of the selected item, under the same precondition as getCardLevel.
     */
    public final int getCardStars()
    {
        return this.groups[this.selectedGroup][this.cursor[1]].getPrice();
    }

    /**
     * Advances a slide started by handleKey. Each call adds 10 to scrollOffset; the call that
     * finds it above 55 (at 60, after six steps) ends the slide, shifts the cursor by one item and
     * refreshes the detail panel.
     */
    public final void update()
    {
        if (this.scrolling)
        {
            if (this.scrollOffset > 55)
            {
                this.scrolling = false;
                this.scrollOffset = 0;
                if (this.scrollDir == 1)
                {
                    int prevIdx = this.cursor[1];
                    int curIdx = this.cursor[2];
                    int nextIdx = this.cursor[2] + 1;
                    // The forward shift happens only while the new next index stays within length.
                    // With 3 items, {-1,0,1} becomes {0,1,2}, then {1,2,3}, and then stays, so the
                    // selection stops on the last item.
                    if (nextIdx <= this.groups[this.selectedGroup].length)
                    {
                        this.cursor[0] = prevIdx;
                        this.cursor[1] = curIdx;
                        this.cursor[2] = nextIdx;
                    }
                } else
                {
                    int nextIdx = this.cursor[0] - 1;
                    int curIdx = this.cursor[0];
                    int prevIdx = this.cursor[1];
                    // The backward shift mirrors it: {0,1,2} becomes {-1,0,1}, and from there
                    // nextIdx would be -2, so the cursor stays on the first item.
                    if (nextIdx >= -1)
                    {
                        this.cursor[0] = nextIdx;
                        this.cursor[1] = curIdx;
                        this.cursor[2] = prevIdx;
                    }
                }
                updateDetail();
                return;
            }
            this.scrollOffset += 10;
        }
    }

    /**
     * Puts the selected item's icon on a layer of the detail panel chosen by its type code. Codes
     * 2 to 6 do this only when the icon is not exactly 16 by 16; codes 20, 21, 22, 12 and 13
     * always do it; other codes do nothing. Nothing happens when cursor[1] is past the end of the
     * group.
     */
    private void updateDetail()
    {
        if (this.cursor[1] < this.groups[this.selectedGroup].length && this.groups[this.selectedGroup][this.cursor[1]] != null)
            switch (this.groups[this.selectedGroup][this.cursor[1]].typeCode)
            {
            case 4:
                if (this.groups[this.selectedGroup][this.cursor[1]].icon.getWidth() != 16 || this.groups[this.selectedGroup][this.cursor[1]].icon.getHeight() != 16)
                    this.detailPanel.setLayer((byte)5, this.groups[this.selectedGroup][this.cursor[1]].icon);
                break;

            case 5:
                if (this.groups[this.selectedGroup][this.cursor[1]].icon.getWidth() != 16 || this.groups[this.selectedGroup][this.cursor[1]].icon.getHeight() != 16)
                    this.detailPanel.setLayer((byte)3, this.groups[this.selectedGroup][this.cursor[1]].icon);
                break;

            case 3:
                if (this.groups[this.selectedGroup][this.cursor[1]].icon.getWidth() != 16 || this.groups[this.selectedGroup][this.cursor[1]].icon.getHeight() != 16)
                    this.detailPanel.setLayer((byte)0, this.groups[this.selectedGroup][this.cursor[1]].icon);
                break;

            case 2:
                if (this.groups[this.selectedGroup][this.cursor[1]].icon.getWidth() != 16 || this.groups[this.selectedGroup][this.cursor[1]].icon.getHeight() != 16)
                    this.detailPanel.setLayer((byte)1, this.groups[this.selectedGroup][this.cursor[1]].icon);
                break;

            case 6:
                if (this.groups[this.selectedGroup][this.cursor[1]].icon.getWidth() != 16 || this.groups[this.selectedGroup][this.cursor[1]].icon.getHeight() != 16)
                    this.detailPanel.setLayer((byte)2, this.groups[this.selectedGroup][this.cursor[1]].icon);
                break;

            case 20:
                this.detailPanel.setLayer((byte)8, this.groups[this.selectedGroup][this.cursor[1]].icon);
                break;

            case 21:
                this.detailPanel.setLayer((byte)6, this.groups[this.selectedGroup][this.cursor[1]].icon);
                break;

            case 22:
                this.detailPanel.setLayer((byte)7, this.groups[this.selectedGroup][this.cursor[1]].icon);
                break;

            case 12:
            case 13:
                this.detailPanel.setLayer((byte)9, this.groups[this.selectedGroup][this.cursor[1]].icon);
                break;
            }
    }

    /**
     * Draws the strip background, the detail panel and the same 16x16 region of symbolImage
     * rotated four ways around the strip. Then it draws the selected item's text and finally the
     * neighbour icons.
     */
    protected final void paintExtra(Graphics g)
    {
        g.setColor(Layout.palette[3]);
        g.fillRoundRect(this.innerX, Layout.panelY + 20, (this.width - 2 * this.paddingX) - 2 * this.paddingY + 2, 40, 5, 5);
        this.detailPanel.paint(g, 0, 0);
        g.drawRegion(this.symbolImage, 80, 0, 16, 16, Sprite.TRANS_ROT180, Layout.leftX + 94 - 10, Layout.panelY, Graphics.LEFT | Graphics.TOP);
        g.drawRegion(this.symbolImage, 80, 0, 16, 16, Sprite.TRANS_NONE, Layout.leftX + 94 - 10, Layout.panelY + 65, Graphics.LEFT | Graphics.TOP);
        g.drawRegion(this.symbolImage, 80, 0, 16, 16, Sprite.TRANS_ROT90, Layout.leftX, Layout.panelY + 30, Graphics.LEFT | Graphics.TOP);
        g.drawRegion(this.symbolImage, 80, 0, 16, 16, Sprite.TRANS_ROT270, Layout.leftX + 189 - 15, Layout.panelY + 30, Graphics.LEFT | Graphics.TOP);
        g.setColor(Layout.palette[0]);
        if (this.cursor[1] < this.groups[this.selectedGroup].length && this.groups[this.selectedGroup][this.cursor[1]] != null)
        {
            Item item = this.groups[this.selectedGroup][this.cursor[1]];
            // The name is centred; the level line appears only for levels above 1.
            TextUtils.metrics.drawText(g, item.itemName, Layout.halfWidth, Layout.topY + 80, Graphics.HCENTER);
            if (item.level > 1)
                TextUtils.metrics.drawText(g, "Cấp độ: " + item.level, this.x + 15, Layout.topY + 100, 0);
            // A '$' or '@' in a description line marks where a diamond or gold icon goes. The text
            // before each marker is collected and measured so the icon sits right after it. For a
            // line "A$B@", the diamond goes after "A" and the gold icon after "A      B", and that
            // text is drawn once both icons are placed.
            int diamondIdx = item.descriptionLines[1].indexOf('$');
            int goldIdx = item.descriptionLines[1].indexOf('@');
            StringBuffer textBuf = new StringBuffer();
            if (diamondIdx != -1)
            {
                textBuf.append(item.descriptionLines[1].substring(0, diamondIdx));
                g.drawImage(Item.diamondIcon, this.x + 15 + TextUtils.metrics.stringWidth(textBuf.toString()), Layout.topY + 123, Graphics.LEFT | Graphics.TOP);
            }
            if (goldIdx != -1)
            {
                if (diamondIdx != -1)
                    textBuf.append("      ").append(item.descriptionLines[1].substring(diamondIdx + 1, goldIdx));
                else
                    textBuf.append(item.descriptionLines[1].substring(0, goldIdx));
                g.drawImage(Item.goldIcon, this.x + 15 + TextUtils.metrics.stringWidth(textBuf.toString()), Layout.topY + 123, Graphics.LEFT | Graphics.TOP);
            }
            if (!textBuf.toString().equals(""))
                TextUtils.metrics.drawText(g, textBuf.toString(), this.x + 15, Layout.topY + 120, 0);
            textBuf.delete(0, textBuf.length());
            diamondIdx = item.descriptionLines[2].indexOf('$');
            goldIdx = item.descriptionLines[2].indexOf('@');
            if (diamondIdx != -1)
            {
                textBuf.append(item.descriptionLines[2].substring(0, diamondIdx));
                g.drawImage(Item.diamondIcon, this.x + 15 + TextUtils.metrics.stringWidth(textBuf.toString()), Layout.topY + 143, Graphics.LEFT | Graphics.TOP);
            }
            if (goldIdx != -1)
            {
                if (diamondIdx != -1)
                    textBuf.append("       ").append(item.descriptionLines[2].substring(diamondIdx + 1, goldIdx));
                else
                    textBuf.append(item.descriptionLines[2].substring(0, goldIdx));
                g.drawImage(Item.goldIcon, this.x + 15 + TextUtils.metrics.stringWidth(textBuf.toString()), Layout.topY + 143, Graphics.LEFT | Graphics.TOP);
            }
            if (!textBuf.toString().equals(""))
                TextUtils.metrics.drawText(g, textBuf.toString(), this.x + 15, Layout.topY + 140, 0);
        }
        // Clips to the strip so sliding icons are cut off at its edges.
        g.setClip(Layout.leftX + 10, Layout.panelY + 20, 169, 40);
        // The previous item's icon is drawn at the strip's left point, moved by scrollOffset *
        // scrollDir. With skipAnimation, only the top-left 16x16 of the icon is drawn; otherwise a
        // type 4 icon larger than 16x16 is drawn without its first 16 columns.
        if (this.cursor[0] >= 0 && this.groups[this.selectedGroup][this.cursor[0]] != null)
            if (this.skipAnimation)
                g.drawRegion(this.groups[this.selectedGroup][this.cursor[0]].icon, 0, 0, 16, 16, 0, (Layout.textX + 20) - this.scrollOffset * this.scrollDir, Layout.panelY + 30, Graphics.LEFT | Graphics.TOP);
            else
            if (this.groups[this.selectedGroup][this.cursor[0]].typeCode != 4)
                g.drawImage(this.groups[this.selectedGroup][this.cursor[0]].icon, (Layout.textX + 20) - this.scrollOffset * this.scrollDir, Layout.panelY + 30, Graphics.LEFT | Graphics.TOP);
            else
            if (this.groups[this.selectedGroup][this.cursor[0]].icon.getHeight() == 16 && this.groups[this.selectedGroup][this.cursor[0]].icon.getWidth() == 16)
                g.drawImage(this.groups[this.selectedGroup][this.cursor[0]].icon, (Layout.textX + 20) - this.scrollOffset * this.scrollDir, Layout.panelY + 30, Graphics.LEFT | Graphics.TOP);
            else
                g.drawRegion(this.groups[this.selectedGroup][this.cursor[0]].icon, 16, 0, this.groups[this.selectedGroup][this.cursor[0]].icon.getWidth() - 16, this.groups[this.selectedGroup][this.cursor[0]].icon.getHeight(), 0, (Layout.textX + 20) - this.scrollOffset * this.scrollDir, Layout.panelY + 30, Graphics.LEFT | Graphics.TOP);
        // Same drawing for the next item, 110 pixels further right; skipped when cursor[2] is past
        // the end of the group.
        if (this.cursor[2] < this.groups[this.selectedGroup].length && this.groups[this.selectedGroup][this.cursor[2]] != null)
            if (this.skipAnimation)
                g.drawRegion(this.groups[this.selectedGroup][this.cursor[2]].icon, 0, 0, 16, 16, 0, ((Layout.textX + 20) - this.scrollOffset * this.scrollDir) + 110, Layout.panelY + 30, Graphics.LEFT | Graphics.TOP);
            else
            if (this.groups[this.selectedGroup][this.cursor[2]].typeCode != 4)
                g.drawImage(this.groups[this.selectedGroup][this.cursor[2]].icon, ((Layout.textX + 20) - this.scrollOffset * this.scrollDir) + 110, Layout.panelY + 30, Graphics.LEFT | Graphics.TOP);
            else
            if (this.groups[this.selectedGroup][this.cursor[2]].icon.getHeight() == 16 && this.groups[this.selectedGroup][this.cursor[2]].icon.getWidth() == 16)
                g.drawImage(this.groups[this.selectedGroup][this.cursor[2]].icon, ((Layout.textX + 20) - this.scrollOffset * this.scrollDir) + 110, Layout.panelY + 30, Graphics.LEFT | Graphics.TOP);
            else
                g.drawRegion(this.groups[this.selectedGroup][this.cursor[2]].icon, 16, 0, this.groups[this.selectedGroup][this.cursor[2]].icon.getWidth() - 16, this.groups[this.selectedGroup][this.cursor[2]].icon.getHeight(), 0, ((Layout.textX + 20) - this.scrollOffset * this.scrollDir) + 110, Layout.panelY + 30, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Codes 12 and 13 change the group and reset the cursor to the group's first item. Codes 14
     * and 15 start a slide, with direction 1 or -1, that update then finishes.
     */
    public final void handleKey(int keyCode)
    {
        switch (keyCode)
        {
        default:
            return;

        case 12:
            this.selectedGroup--;
            // Going back from group 0 wraps to the last filled group.
            if (this.selectedGroup < 0)
                this.selectedGroup = this.groupCount - 1;
            this.cursor = (new int[] {
                -1, 0, 1
            });
            updateDetail();
            return;

        case 13:
            this.selectedGroup = (this.selectedGroup + 1) % this.groups.length;
            // Going forward steps through all ten slots and skips the empty ones, so after the
            // last filled group it comes back to group 0.
            for (; this.groups[this.selectedGroup].length == 0; this.selectedGroup = (this.selectedGroup + 1) % this.groups.length) { }
            this.cursor = (new int[] {
                -1, 0, 1
            });
            updateDetail();
            return;

        case 14:
            this.scrolling = true;
            this.scrollDir = 1;
            return;

        case 15:
            this.scrolling = true;
            this.scrollDir = -1;
            break;
        }
    }

    /**
     * Calls reloadIcon on every item with the given itemId, in any group, then refreshes the
     * detail panel in case the selected item's icon changed. Returns early when the first group
     * slot is null.
     */
    public final void refresh(int itemId)
    {
        if (this.groups[0] == null)
            return;
        for (int i = 0; i < this.groups.length; i++)
        {
            for (int j = 0; j < this.groups[i].length; j++)
                if (this.groups[i][j].itemId == itemId)
                    this.groups[i][j].reloadIcon();

        }

        updateDetail();
    }
}
