/*
 * Shows one scrollable column of labelled rows inside the box inherited from OptionBox, with an
 * optional header line and, per row, an optional value, image or coloured square. Each add method
 * puts a CodeLabel into subItems[0], creates the single category on its first call, and then
 * recomputes how many rows fit. items2 holds one string per row in the same order, and paintExtra
 * reads it at each row's index. Keys 12 and 13 move cursorRow, and clampScroll keeps the visible
 * window around the cursor.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionList extends OptionBox {

    /**
     * One string per row, in the same order as subItems[0]. Only addItemWithDetail and
     * addItemWithValue append here, so when showValues or showColors is on, every row must come
     * through those methods, because paintExtra reads this vector at the row's index.
     */
    private Vector items2;
    public boolean showValues = false;
    private Image icon = null;
    private boolean reserved = false;
    private boolean showColors = false;
    /**
     * Square colours, used when a row's items2 text is "0", "1" or "2" respectively.
     */
    private int colors[] = {0xff0000, 0xfa9100, 0x64ff18};
    /**
     * Header texts drawn just above the first row: index 0 at the left, index 1 right-aligned.
     */
    private String footers[] = null;

    /**
     * Places the box at the layout's title position, 200 by 171 pixels.
     */
    public OptionList() {
        super(Layout.titleX, Layout.titleRowY, 200, 171);
        rowCount = 10;
        editing = false;
        items2 = new Vector();
    }

    public OptionList(int i, int j, int k, int l) {
        super(i, j, k, l);
        rowCount = 10;
        editing = false;
        items2 = new Vector();
    }

    public final void release() {
        super.release();
    }

    /**
     * A non-empty array moves innerY down by one text line to make room for the header, and each
     * such call moves it again. layoutRows measures from innerY, so call this before adding rows.
     */
    public final void setFooters(String as[]) {
        footers = as;
        if (as != null && as.length != 0) {
            innerY += TextUtils.metrics.getHeight();
        }
    }

    /**
     * The row under the cursor is subScroll + cursorRow within the selected category; this returns
     * that label's code.
     */
    public final int getSelectedValue() {
        return (((CodeLabel) subItems[selectedIndex].elementAt(subScroll + cursorRow)).getCode());
    }

    public final String getSelectedText() {
        return (((CodeLabel) subItems[selectedIndex].elementAt(subScroll + cursorRow)).getLabel());
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only the first call uses s, as the name of the one category; later calls append to the same
     * list. Example: three calls give one name in items and three labels in subItems[0].
     */
    public final void addOption(int i, String s, String s1, int j) {
        if (0 >= items.size()) {
            items.addElement(s);
            syncSubItems();
            subItems[0] = new Vector();
        }
        subItems[0].addElement(new CodeLabel(this, j, s1));
        layoutRows();
    }

    public final void addItemWithDetail(int i, String s, String s1, String s2, int j) {
        if (0 >= items.size()) {
            items.addElement(s);
            syncSubItems();
            subItems[0] = new Vector();
        }
        subItems[0].addElement(new CodeLabel(this, j, s1));
        layoutRows();
        items2.addElement(s2);
    }

    /**
     * k is stored as decimal text, so the colour lookup matches only 0, 1 and 2. Any other value
     * leaves the square in whatever colour was set last.
     */
    public final void addItemWithValue(int i, String s, String s1, int j, int k) {
        if (0 >= items.size()) {
            items.addElement(s);
            syncSubItems();
            subItems[0] = new Vector();
        }
        subItems[0].addElement(new CodeLabel(this, j, s1));
        layoutRows();
        items2.addElement(k + "");
        showColors = true;
    }

    /**
     * Takes the length of the longest category as the row count, then removes rows until they fit
     * above y + height at 18 pixels each. Example: innerY 40, y 20 and height 171 give a bottom of
     * 191, so at most 8 rows fit, because 40 + 9 * 18 = 202.
     */
    private void layoutRows() {
        int i = -1;
        int j = 0;
        for (int k = 0; k < items.size(); k++) {
            if (subItems[k].size() > j) {
                j = subItems[k].size();
                i = k;
            }
        }

        visibleRows = subItems[i].size();
        while ((innerY + visibleRows * 18) > (y + height)) {
            visibleRows--;
        }
    }

    /**
     * The highlight bar is drawn before the texts so they paint over it. It is left out while
     * editing.
     */
    protected final void paintExtra(Graphics g) {
        if (!editing) {
            g.setColor(palette[4]);
            g.fillRoundRect(innerX, innerY + cursorRow * TextUtils.metrics.getHeight(), (width - 2 * paddingX) - 2 * paddingY, 18, 5, 5);
        }
        if (items != null && !items.isEmpty() && subItems[selectedIndex] != null && !subItems[selectedIndex].isEmpty()) {
            if (footers != null && footers.length != 0) {
                TextUtils.metrics.drawText(g, footers[0], innerX, (innerY - TextUtils.metrics.getHeight()) - 3, 0);
                if (footers.length > 1)
                TextUtils.metrics.drawText(g, footers[1], (x + width - paddingX - paddingY) - 3, (innerY - TextUtils.metrics.getHeight()) - 3, 2);
                g.setColor(palette[3]);
                g.drawLine(innerX, innerY - 3, x + width - paddingX - paddingY, innerY - 3);
                g.drawLine(innerX, innerY - 2, x + width - paddingX - paddingY, innerY - 2);
            }
            // Labels start 7 pixels past the padded left edge; values, the image and the squares
            // are placed from the right edge instead.
            int i = (innerX + paddingY) + 7;
            for (int j = 0; j < visibleRows; j++) {
                // The cursor row is drawn with textFont and the other rows with metrics, which
                // sets the selected row apart.
                if (j == cursorRow) {
                    TextUtils.textFont.drawText(g, ((CodeLabel) subItems[selectedIndex].elementAt(j + subScroll)).getLabel(), i, innerY + j * TextUtils.metrics.getHeight(), 0);
                    if (showValues) {
                        TextUtils.textFont.drawText(g, (String) items2.elementAt(j + subScroll), (x + width - paddingX) - 17, innerY + j * TextUtils.metrics.getHeight(), 2);
                    }
                } else {
                    TextUtils.metrics.drawText(g, ((CodeLabel) subItems[selectedIndex].elementAt(j + subScroll)).getLabel(), i, innerY + j * TextUtils.metrics.getHeight(), 0);
                    if (showValues) {
                        TextUtils.metrics.drawText(g, (String) items2.elementAt(j + subScroll), (x + width - paddingX) - 17, innerY + j * TextUtils.metrics.getHeight(), 2);
                    }
                }
                if (icon != null) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                    g.drawImage(icon, (x + width - paddingX) - 15, (innerY + j * TextUtils.metrics.getHeight()) + 3, 20);
                }
                if (showColors) {
                    String s;
                    if ((s = (String) items2.elementAt(j + subScroll)).equals("0")) {
                        g.setColor(colors[0]);
                    } else if (s.equals("1")) {
                        g.setColor(colors[1]);
                    } else if (s.equals("2")) {
                        g.setColor(colors[2]);
                    }
                    g.fillRect((x + width - paddingX) - 20, (innerY + j * TextUtils.metrics.getHeight()) + 3, 16, 12);
                }
            }
        }

    }

    /**
     * Key 13 moves the cursor down and key 12 moves it up; clampScroll then brings cursorRow and
     * subScroll back within the selected category's size. Other keys do nothing.
     */
    protected final void onKey(int i) {
        switch (i) {
            case 13:
                cursorRow++;
                clampScroll(subItems[selectedIndex].size());
                return;
            case 12:
                cursorRow--;
                clampScroll(subItems[selectedIndex].size());
                return;
        }
    }

    /**
     * Also turns the value text on or off. The image is loaded once and kept. If loading fails,
     * icon stays null and the values still show without it.
     */
    public final void showIcon(boolean flag) {
        showValues = flag;
        if (!flag) {
            icon = null;
        } else if (icon == null) {
            try {
                icon = Image.createImage("/obj/gold.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
