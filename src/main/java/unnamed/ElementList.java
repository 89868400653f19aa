/*
 * Keeps a Vector of Card objects that subclasses fill; drawAll paints them in insertion order, so
 * later cards overlap earlier ones.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ElementList {

    protected Vector items;
    public String[] labels;
    public static int counter;
    private boolean dirty;

    static {
        Static.regClass(5);
        ElementList.initStatics();
    }
    public ElementList() {
        items = new Vector();
        dirty = false;
    }

    public final int size() {
        return items.size();
    }

    /**
     * Casts the stored element to Card, so any other type placed in items fails here and in
     * drawAll.
     */
    public final Card getItem(int index) {
        return (Card)items.elementAt(index);
    }

    public void clear() {
        items.removeAllElements();
    }

    public void drawAll(Graphics graphics) {
        int index = 0;
        while (index < items.size()) {
            ((Card)items.elementAt(index)).paint(graphics);
            ++index;
        }
    }

    public static void initStatics() {
        counter = 0;
    }

    public static void clearStatics() {
        counter = 0;
    }
}
