/*
 * Shows a list of string options as one header bar naming the selected item, with side triangles
 * that appear when there are items before or after it. items holds the labels, and itemLists holds
 * one Vector per item, kept parallel by addItem and addSlot. handleKey acts only while expanded
 * and otherwise passes the key to the handleOtherKey hook. paint ends by calling the paintOverlay
 * hook. visibleCount, pageStart and cursorInPage hold paging state for subclasses, which clampPage
 * keeps within range.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class OptionSelector extends Widget2
{
    protected int itemHeight;        // Chiều cao của mỗi ô item trong danh sách
    protected int visibleCap;        // capacity of the selector
    protected int visibleCount;        // number of the items displayed in a page
    protected int cursorInPage;      // index of the cursor in the current page
    protected int selectedIndex;     // index of the current chosen item
    protected boolean expanded;
    protected Vector items;
    protected Vector[] itemLists;
    protected int subPosition;
    protected int pageStart;            // index of the first item in the current page
    protected int textX;         // position of the text (x)
    protected int textY;         // position of the text (y)

    // constructors
    public OptionSelector()
    {
        initLayout();
    }

    public OptionSelector(int x, int y, int w, int h)
    {
        super(x, y, w, h);
        initLayout();
    }

    private void initLayout()
    {
        // One row is the measure font's height plus 6 px of padding.
        itemHeight = TextUtil.measureFont.getHeight() + 6;

        selectedIndex = 0;
        expanded = false;

        // Text origin is computed once from the position set at construction and does not follow
        // later moves.
        textX = super.posX + paddingX + paddingY;
        textY = super.posY + 2 * paddingY + itemHeight + paddingX;
        items = new Vector();
        itemLists = new Vector[1];
    }


    public final void setItems(String[] arr)
    {
        // A null or empty array leaves the selector unchanged.
        if (arr == null || arr.length <= 0)
        {
            return;
        }
        for (int i = 0; i < arr.length; i++)
        {
            items.addElement(arr[i]);
        }

        // Items are appended to any already present, but the per-item lists are replaced by
        // arr.length null slots, so earlier lists are dropped.
        itemLists = new Vector[arr.length];
    }

    public final void clearItems(int index)
    {
        if (index >= items.size())
            return;
        // Empties the item's list but keeps its slot; a null slot is left null.
        if (itemLists[index] != null)
        {
            itemLists[index].removeAllElements();
        }
    }

    public final void addItem(String item)
    {
        // Must be added before addSlot runs, because addSlot sizes the array from items.size().
        items.addElement(item);
        addSlot();
    }

    public void release()
    {
        itemLists = null;
        items = null;
        expanded = false;
    }

    public final void addSlot()
    {
        // Grows itemLists to match items and gives the newest item an empty Vector. For example,
        // with 2 items and 2 slots, adding a third copies slots 0 and 1 and creates slot 2. This
        // needs itemLists to have no more entries than items.
        Vector[] temp = new Vector[items.size()];
        System.arraycopy(itemLists, 0, temp, 0, itemLists.length);
        itemLists = new Vector[temp.length];
        System.arraycopy(temp, 0, itemLists, 0, temp.length - 1);
        itemLists[temp.length - 1] = new Vector();
    }



    public void onShow()
    {
    }

    public void paint(Graphics g)
    {
        // paint background
        g.setColor(palette[3]);
        g.fillRoundRect(posX, posY, width, height, 20, 20);

        // paint border
        g.setColor(palette[0]);
        g.drawRoundRect(posX, posY, width, height, 20, 20);

        if (items == null || items.isEmpty())
        {
            g.setColor(palette[2]);
            g.fillRoundRect(posX + paddingX, posY + paddingX, width - 2 * paddingX, height - 2 * paddingX, 20, 20);

            // paint border
            g.setColor(palette[0]);
            g.drawRoundRect(posX + paddingX, posY + paddingX, width - 2 * paddingX, height - 2 * paddingX, 20, 20);
        }
        else
        {    //paint option viewer box
            g.setColor(palette[5]);
            g.fillRoundRect(posX + paddingX, posY + paddingX, width - 2 * paddingX, itemHeight, 8, 8);

            // fill the box again with the border colour
            g.setColor(palette[0]);
            // The same rectangle is filled again straight away, so the header shows palette[0].
            g.fillRoundRect(posX + paddingX, posY + paddingX, width - 2 * paddingX, itemHeight, 8, 8);

            // paint current selected item
            if (expanded == false && items.size() != 1)
            {
                TextUtil.measureFont.drawString(g, (String) items.elementAt(selectedIndex), Layout.centerX, posY + itemHeight / 2 - paddingY - paddingX - 2, 1);
            }
            else
            {
                TextUtil.plainFont.drawString(g, (String) items.elementAt(selectedIndex), Layout.centerX, posY + itemHeight / 2 - paddingY - paddingX - 2, 1);
            }

            g.setColor(0x00FFFFFF);
            g.fillRoundRect(posX + paddingX, posY + paddingX + itemHeight + 1, width - 2 * paddingX, height - 2 * paddingY - itemHeight, 8, 8);

            // paint border
            g.setColor(palette[0]);
            g.drawRoundRect(posX + paddingX, posY + paddingX + itemHeight + 1, width - 2 * paddingX, height - 2 * paddingY - itemHeight, 8, 8);

            if (items.size() > 1)
            {
                //Ve mui ten thuc hien lua chon dropdown
                g.setColor(0x00FFFFFF);
                // A left-pointing triangle appears when there are items before the selection, and
                // a right-pointing one appears when there are items after it.
                if (selectedIndex > 0)
                {
                    g.fillTriangle(posX + paddingX + paddingY, posY + paddingX + itemHeight / 2 - 1,
                            posX + paddingX + paddingY + 5, posY + paddingX + paddingY,
                            posX + paddingX + paddingY + 5, posY + paddingX + itemHeight - paddingY);
                }
                if (selectedIndex < items.size() - 1)
                {
                    g.fillTriangle(posX + width - paddingX - paddingY, posY + paddingX + itemHeight / 2 - 1,
                            posX + width - paddingX - paddingY - 5, posY + paddingX + paddingY,
                            posX + width - paddingX - paddingY - 5, posY + paddingX + itemHeight - paddingY);
                }
            }
        }

        paintOverlay(g);
    }

    protected void paintOverlay(Graphics g)
    {

    }

    public void handleKey(int key)
    {
        if (expanded)
        {
            switch (key)
            {
                // Keys 12 and 14 both step back and wrap to the last item; only 12 checks for an
                // empty list first.
                case 12:
                    if (!items.isEmpty())
                    {
                        selectedIndex--;
                        if (selectedIndex < 0)
                            selectedIndex = items.size() - 1;
                    }
                    break;
                case 13:
                    // Collapses only when the selected item has a non-empty list, and then resets
                    // the sub-position and page to the top.
                    if (itemLists[selectedIndex] != null && (!itemLists[selectedIndex].isEmpty()))
                    {
                        expanded = false;
                        subPosition = 0;
                        pageStart = 0;
                    }
                    break;
                case 14:
                    selectedIndex--;
                    if (selectedIndex < 0)
                        selectedIndex = items.size() - 1;
                    break;
                case 15:
                    // Steps forward and wraps back to the first item.
                    selectedIndex++;
                    if (selectedIndex >= items.size())
                        selectedIndex = 0;
                    break;
                default:
                    break;
            }
        }
        else
        {
            handleOtherKey(key);
        }
    }

    protected void handleOtherKey(int key)
    {
    }

    public final void setVisibleCount(int visibleCount)
    {
        // The page size is capped at visibleCap.
        if (visibleCount > visibleCap)
        {
            this.visibleCount = visibleCap;
        }
        else
        {
            this.visibleCount = visibleCount;
        }
    }

    protected final void clampPage(int numOptions)
    {
        // If the cursor moves past the last visible row, the page scrolls by one. If the page then
        // runs past the end, paging restarts at the top. For example, with 4 visible rows and 10
        // options, pageStart 6 and cursor 4 give pageStart 7 and cursor 3; since 7+4 > 10, both
        // reset to 0.
        if (cursorInPage > visibleCount - 1)
        {
            ++pageStart;
            cursorInPage = visibleCount - 1;
        }
        if (pageStart + visibleCount > numOptions)
        {
            pageStart = 0;
            cursorInPage = 0;
        }
        // Moving above the first row scrolls up one page step, but never before item 0.
        if (cursorInPage < 0)
        {
            cursorInPage = 0;
            --pageStart;
            if (pageStart < 0)
            {
                pageStart = 0;
            }
        }
    }
}
