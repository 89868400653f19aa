/*
 * Option widget that shows one entry of a string list in a header, with triangles when earlier or
 * later entries exist. Each entry can also own a list of sub-items. In editing mode, handleKey
 * steps the selection with wrap-around and leaves editing when the chosen entry has sub-items.
 * Outside editing mode, handleKey passes keys to the onKey hook, and paintExtra lets subclasses
 * draw below the header. clampScroll and updateVisibleRows keep the sub-item window consistent
 * through cursorRow, subScroll and visibleRows.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class OptionBox extends Widget
{
    protected int         headerHeight;
    protected int         rowCount;
    protected int         visibleRows;
    protected int         cursorRow;
    protected int         selectedIndex;
    protected boolean     editing;
    protected Vector      items;
    /**
     * Parallel to items: slot i holds the sub-items of entry i, or null.
     */
    protected Vector[]    subItems;
    protected int         subIndex;
    protected int         subScroll;
    protected int         innerX;
    protected int         innerY;

    public OptionBox()
    {
        init();
    }
    
    public OptionBox(int x, int y, int width, int height) {
        super(x, y, width, height);
        init();
    }
    private void init() {
        // The header is one text line plus 6 px.
        headerHeight = TextUtils.metrics.getHeight() + 6;

        selectedIndex = 0;
        editing = false;
        // Worked out once from the position at construction, so later changes to x or y do not
        // move these values.
        innerX = x + paddingX + paddingY;
        innerY = y + 2*paddingY + headerHeight + paddingX;
        items = new Vector();
        subItems = new Vector[1];
    }
    
    /**
     * Appends to any existing entries without clearing them. subItems is replaced by an array of
     * null slots sized to this argument's length, which discards earlier sub-item vectors. Null or
     * empty input changes nothing.
     */
    public final void setItems(String[] items) {
        if(items == null || items.length <= 0) {
            return;
        }
        
        for(int i = 0; i < items.length; i++) {
            this.items.addElement(items[i]);
        }
        subItems = new Vector[items.length];
    }
    
    /**
     * Rows at or beyond items.size() and rows whose slot is null are ignored.
     */
    public final void clearSubItems(int row) {
        if(row >= items.size()) {
            return;
        }
        if(subItems[row] != null) {
            subItems[row].removeAllElements();
        }
    }
    
    public final void addItem(String item) {
        items.addElement(item);
        syncSubItems();
    }
    
    /**
     * After this, paint draws only the empty frame because items is null.
     */
    public void release() {
        subItems = null;
        items = null;
        editing = false;
    }
    
    /**
     * Grows subItems to items.size() and gives the newest slot an empty Vector. For example, 2
     * slots and 3 items copies slots 0 and 1 and creates slot 2. subItems must not be longer than
     * items, or the first arraycopy throws.
     */
    public final void syncSubItems() {
        Vector[] newSub = new Vector[items.size()];
        System.arraycopy(subItems, 0, newSub, 0, subItems.length);
        subItems = new Vector[newSub.length];
        System.arraycopy(newSub, 0, subItems, 0, newSub.length-1);
        subItems[newSub.length-1] = new Vector();
    }
    
    public void onFocus() {}
    
    public void paint(Graphics g)
    {
        g.setColor(palette[3]);
        g.fillRoundRect(x, y, width, height, 20, 20);
        g.setColor(palette[0]);
        g.drawRoundRect(x, y, width, height, 20, 20);
        // With no entries, only an inner frame is drawn: no header, text or triangles.
        if(items == null || items.isEmpty()) {
            g.setColor(palette[2]);
            g.fillRoundRect(x+paddingX, y+paddingX, width-2*paddingX, height-2*paddingX, 20, 20);
            g.setColor(palette[0]);
            g.drawRoundRect(x+paddingX, y+paddingX, width-2*paddingX, height-2*paddingX, 20, 20);
        }
        else {
            g.setColor(palette[5]);
            g.fillRoundRect(x+paddingX, y+paddingX, width-2*paddingX, headerHeight, 8, 8);
            g.setColor(palette[0]);
            g.drawRoundRect(x+paddingX, y+paddingX, width-2*paddingX, headerHeight, 8, 8);
            // The header uses TextUtils.metrics when not editing and the list has more than one
            // entry, and TextUtils.textFont otherwise.
            if(!(editing) && items.size() != 1) {
                TextUtils.metrics.drawText(g, (String)items.elementAt(selectedIndex), Layout.halfWidth, y+headerHeight/2-paddingY-paddingX-2, 1);
            }
            else {
                TextUtils.textFont.drawText(g, (String)items.elementAt(selectedIndex), Layout.halfWidth, y+headerHeight/2-paddingY-paddingX-2, 1);
            }
            g.setColor(16777215);
            g.fillRoundRect(x+paddingX, y+paddingX+headerHeight+1, width-2*paddingX, height-2*paddingY-headerHeight, 8, 8);
            g.setColor(palette[0]);
            g.drawRoundRect(x+paddingX, y+paddingX+headerHeight+1, width-2*paddingX, height-2*paddingY-headerHeight, 8, 8);
            if(items.size() > 1) {
                g.setColor(16777215);
                // Left triangle only when an earlier entry exists, right triangle only when a
                // later one does.
                if(selectedIndex > 0) {
                    g.fillTriangle(x+paddingX+paddingY,
                                   y+paddingX+headerHeight/2-1, 
                                   x+paddingX+paddingY+5, 
                                   y+paddingX+paddingY, 
                                   x+paddingX+paddingY+5, 
                                   y+paddingX+headerHeight-paddingY);
                }
                if(selectedIndex < items.size() - 1) {
                    g.fillTriangle(x+width-paddingX-paddingY,
                                   y+paddingX+headerHeight/2-1, 
                                   x+width-paddingX-paddingY-5, 
                                   y+paddingX+paddingY, 
                                   x+width-paddingX-paddingY-5, 
                                   y+paddingX+headerHeight-paddingY);
                }
            }
        }
        paintExtra(g);
    }
    protected void paintExtra(Graphics g){}
    public void handleKey(int key)
    {
        if(!(editing)) {
            onKey(key);
            return;
        }
        switch(key) {
            // Keys 14 and 12 both step back, wrapping from the first entry to the last. Key 15
            // steps forward, wrapping to 0.
            case 14: {
                if(--selectedIndex < 0) {
                    selectedIndex = items.size() - 1;
                }
                return;
            }
            case 15:
            {
                if(++selectedIndex >= items.size()) {
                    selectedIndex = 0;
                }
                return;
            }
            case 13: {
                // Leaves editing only when the selected entry has a non-empty sub-item list, and
                // restarts its cursor and scroll at 0.
                if(subItems[selectedIndex] != null && !(subItems[selectedIndex].isEmpty())) {
                    editing = false;
                    subScroll = subIndex = 0;
                    return;
                }
                return;
            }
            case 12:
            {
                if(items.isEmpty()) {
                    return;
                }
                if(--selectedIndex < 0) {
                    selectedIndex = items.size() - 1;
                }
                return;
            }
        }
    }
    
    protected void onKey(int key){}
    
    /**
     * Caps the window at rowCount: value 7 with rowCount 5 gives 5.
     */
    public final void updateVisibleRows(int value) {
        if(value <= rowCount) {
            visibleRows = value;
        }
        else {
            visibleRows = rowCount;
        }
    }
    
    // Keeps the cursor inside the visible rows, scrolling the list as needed.
    protected final void clampScroll(int maxItems) {
        // With visibleRows 4 and maxItems 6, moving the cursor to row 4 at subScroll 2 sets
        // subScroll to 3 and the cursor to 3. Since 3+4 > 6, both then reset to 0, so moving past
        // the end wraps to the top. Moving above row 0 scrolls back one step, never below 0.
        if(cursorRow > visibleRows - 1) {
            ++subScroll;
            cursorRow = visibleRows - 1;
        }
        if(subScroll+visibleRows > maxItems) {
            cursorRow = subScroll = 0;
        }
        if(cursorRow < 0) {
            cursorRow = 0;
            if(--subScroll < 0) {
                subScroll = 0;
            }
        }
    }
}
