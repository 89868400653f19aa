/*
 * Provides a popup text list anchored near the bottom-left of the screen, with a highlighted row
 * and vertical scrolling. Text is word-wrapped into `lines`. `recalcSize` derives `visibleRows`
 * and the box height from `lineCount`, `maxVisible` and `lineHeight`. The selection on screen is
 * `selectedIndex` within a window starting at `topIndex`, so the selected line is `topIndex +
 * selectedIndex`. `handleKey` moves this window, and `paint` clamps the row and draws only while
 * visible.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollMenu 
{
    public int posX;
    public int posY;
    public int width;
    public int height;
    private int[] colors;
    public boolean visible = false;
    public boolean highlightEnabled;
    private Vector lines;
    private int topIndex = 0;
    private int maxVisible = 5;
    private int lineCount;
    private int visibleRows = 0;
    private int selectedIndex = 0;
    private int lineHeight = 18;
    
    public ScrollMenu() 
    {
        int[] values = {1,2,3,4,5};
        highlightEnabled = true;
        lines = new Vector();
        try {
            // Initial geometry: half the screen height, raised 16 pixels from the bottom, and half
            // the screen width plus 20. Any exception is logged and leaves the remaining defaults.
            colors = Constants.palette;
            this.height = Constants.screenHeight >> 1;
            posX = 2;
            posY = Constants.screenHeight - height - 16;
            width = (Constants.screenWidth >> 1) + 20;
            selectedIndex = 0;
            visibleRows = 0;
        } catch (Exception e) {
            Log.error(e.toString());
        }
    }
    
    private void recalcSize() 
    {
        // Rows shown are `min(lineCount, maxVisible)`. Example: 3 lines at 18 pixels give a height
        // of 3 * 18 + 30 = 84, with the box 18 pixels above the bottom.
        visibleRows = lineCount > maxVisible ? maxVisible : lineCount;
        height = visibleRows * lineHeight + 10 + 20;
        posY = Constants.screenHeight - height - 18;
    }
    
    public final void addWrappedText(String text) 
    {
        // Wraps to the width minus 25 pixels of padding, then resizes the box to the new line
        // count.
        String[] wrappedLines = TextUtil.measureFont.wrapLines(text, width - 25);
        for (int i = 0; i < wrappedLines.length; i++) {
            lines.addElement(wrappedLines[i]);
        }
        lineCount = lines.size();
        recalcSize();
    }
    
    /**
     * Replaces all text. Each entry is trimmed and wrapped separately, and scrolling returns to
     * the top.
     */
    public final void setLines(String[] inputLines) 
    {
        lines.removeAllElements();
        topIndex = 0;
        for (int i = 0; i < inputLines.length; i++) {
            addWrappedText(inputLines[i].trim());
        }
        lineCount = lines.size();
    }
    
    /**
     * Leaves the height and `visibleRows` unchanged, so nothing is drawn until text is added
     * again.
     */
    public final void clearLines() 
    {
        lines.removeAllElements();
        lineCount = 0;
    }
    
    public final void destroy() 
    {
        lines.removeAllElements();
        lines = null;
    }
    
    public final void setMaxVisible(int visible) 
    {
        maxVisible = visible;
        recalcSize();
    }
    
    public final void setVisible(boolean visible) 
    {
        this.visible = visible;
        // Showing the menu resets the selection and scroll to the first line.
        if (visible) {
            this.visible = visible;
            selectedIndex = 0;
            topIndex = 0;
        }
    }
    
    public final void setLineHeight(int lineHeight) 
    {
        this.lineHeight = lineHeight;
        recalcSize();
    }
    
    public final void setPosition(int posX, int posY) 
    {
        this.posX = posX;
        this.posY = posY;
    }
    
    public final void setSize(int width, int height) 
    {
        this.width = width;
        this.height = height;
    }
    
    /**
     * After key 13 the row can reach `maxVisible` before `paint` clamps it, so 1 is subtracted
     * then. Example: `maxVisible` 5, `topIndex` 2, row 5 gives 6.
     */
    public final int getSelectedIndex() 
    {
        if (selectedIndex == maxVisible) {
            return selectedIndex + topIndex - 1;
        } else {
            return selectedIndex + topIndex;
        }
    }
    
    public final String getSelectedText() 
    {
        if (selectedIndex == maxVisible) {
            return lines.elementAt(selectedIndex + topIndex - 1).toString();
        }
        return lines.elementAt(selectedIndex + topIndex).toString();
    }
    
    public final void paint(Graphics graphics) 
    {
        if (!visible) return;
        
        graphics.setColor(colors[3]);
        graphics.fillRoundRect(posX, posY, width, height, 20, 20);
        graphics.setColor(colors[0]);
        graphics.drawRoundRect(posX, posY, width, height, 20, 20);
        graphics.setColor(colors[2]);
        graphics.fillRoundRect(posX + 3, posY + 3, width - 6, height - 6, 15, 15);
        graphics.setColor(colors[0]);
        graphics.drawRoundRect(posX + 3, posY + 3, width - 6, height - 6, 15, 15);
        
        int yPos = posY + 15;
        if (highlightEnabled) {
            // Clamps an overshooting row back to the last visible slot before drawing the 20-pixel
            // highlight bar.
            if (selectedIndex > maxVisible - 1) selectedIndex = maxVisible - 1;
            graphics.setColor(colors[4]);
            graphics.fillRoundRect(posX + 5, yPos + selectedIndex * lineHeight, width - 10, 20, 5, 5);
        }
        
        for (int i = 0; i < visibleRows; i++) {
            if (i < lineCount) {
                // The highlighted line uses `plainFont`, and the other lines use `measureFont`.
                if (i == selectedIndex && highlightEnabled) {
                    TextUtil.plainFont.drawString(graphics, (String)lines.elementAt(i + topIndex), posX + 10, yPos + i * lineHeight, 0);
                } else {
                    TextUtil.measureFont.drawString(graphics, (String)lines.elementAt(i + topIndex), posX + 10, yPos + i * lineHeight, 0);
                }
            }
        }
    }
    
    public final void handleKey(int key) 
    {
        switch (key) {
            case 12:
                selectedIndex--;
                if (selectedIndex < 0) {
                    topIndex--;
                    if (topIndex < 0) {
                        topIndex = lineCount - visibleRows;
                        selectedIndex = visibleRows - 1;
                    } else {
                        selectedIndex = 0;
                    }
                }
                return;
                
            case 13:
                if (!lines.isEmpty()) {
                    selectedIndex++;
                    // Key 13: past the last visible row the window scrolls, while `selectedIndex`
                    // stays one past the last row. Reaching the end wraps to the top. Example: 8
                    // lines, 5 rows and `topIndex` 3 become 4, and 4 + 5 > 8 resets both to 0.
                    if (selectedIndex > visibleRows - 1) {
                        topIndex++;
                    }
                    if (topIndex + visibleRows > lineCount) {
                        topIndex = 0;
                        selectedIndex = 0;
                    }
                }
                return;
                
            default:
                return;
        }
    }
}
