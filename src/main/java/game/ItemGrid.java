/*
 * Shows a selectable grid of item sprites, five columns wide, over two rounded panels. The
 * constructor takes the sprite strip and palette from Layout and works out the row count from
 * Layout.itemCodes. handleKey moves the selection, paint draws the grid only while visible is
 * true, and getLabel returns the code in the selected cell.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemGrid
{
    private int[] palette;
    /**
     * Number of grid rows: the item count divided by five, rounded up.
     */
    private int rowCount;
    private int selRow = 0;
    private int selCol = 0;
    private Image sprites;
    public boolean visible = false;

    public ItemGrid()
    {
        try
        {
            this.sprites = Layout.logoImage;
            this.palette = Layout.palette;
        }
        catch (Exception e)
        {
            Log.write(e.toString());
        }
        // Ceiling division: 12 codes give 12 / 5 = 2 with remainder 2, so rowCount becomes 3.
        this.rowCount = Layout.itemCodes.length / 5;
        if (Layout.itemCodes.length % 5 > 0)
            this.rowCount++;
    }

    public final String getLabel()
    {
        // Cells are numbered row by row, five per row, so row 1, column 3 maps to index 8.
        return Layout.itemCodes[this.selCol + 5 * this.selRow];
    }

    /**
     * Clears both references taken from Layout in the constructor; paint reads them, so call this
     * only once the grid is no longer painted while visible.
     */
    public final void release()
    {
        this.palette = null;
        this.sprites = null;
    }

    public final void paint(Graphics g)
    {
        if (!this.visible)
            return;
        g.setColor(this.palette[3]);
        g.fillRoundRect(0, Layout.topMargin - 3, 116, 147, 20, 20);
        g.setColor(this.palette[0]);
        g.drawRoundRect(0, Layout.topMargin - 3, 116, 147, 20, 20);
        g.setColor(this.palette[2]);
        g.fillRoundRect(Layout.clipHeight, Layout.topMargin, 110, 141, 15, 15);
        g.setColor(this.palette[0]);
        g.drawRoundRect(Layout.clipHeight, Layout.topMargin, 110, 141, 15, 15);
        // The highlight is drawn on at most six rows, so the row is clamped to 5 before it is
        // used.
        if (this.selRow >= 5)
            this.selRow = 5;
        g.setColor(this.palette[3]);
        g.fillRoundRect(Layout.offsetX + 22 * this.selCol, Layout.bottomPanelY + this.selRow * 22, 18, 18, 0, 0);
        g.setColor(this.palette[0]);
        // Draws up to 6 rows of 5. Cell n uses the 18-pixel-wide frame starting at x = 18 * n in
        // the sprite strip, so cell 7 reads from x 126. Cells sit on a 22-pixel pitch, matching
        // the highlight.
        for (int i = 0; i < 6; i++)
        {
            for (int j = 0; j < 5; j++)
                if (j + i * 5 < Layout.itemCodes.length)
                    g.drawRegion(this.sprites, 18 * (j + 5 * i), 0, 18, 18, 0, Layout.offsetX + j * 22, Layout.bottomPanelY + i * 22, Graphics.LEFT | Graphics.TOP);

        }

    }

    public final void handleKey(int keyCode)
    {
        switch (keyCode)
        {
        default:
            break;

        case 12:
            this.selRow--;
            if (this.selRow < 0)
                this.selRow = 0;
            break;

        case 13:
            // Moving down wraps to row 0 after the last row: with 3 rows, row 2 goes to 0.
            this.selRow = (this.selRow + 1) % this.rowCount;
            if (this.selRow > 5)
                this.selRow--;
            break;

        case 14:
            if (this.selCol > 0)
                this.selCol--;
            break;

        case 15:
            // Moving right wraps from column 4 back to column 0.
            this.selCol = (this.selCol + 1) % 5;
            break;
        }
        // A move that lands past the last item resets the selection to the first cell; with 12
        // items, column 2 of row 2 is index 12 and is reset.
        if (this.selCol + 5 * this.selRow >= Layout.itemCodes.length)
        {
            this.selCol = 0;
            this.selRow = 0;
        }
    }
}
