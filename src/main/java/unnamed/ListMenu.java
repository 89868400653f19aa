/*
 * A paged, selectable list drawn inside a BaseScreen panel. Entries are Records holding an id and
 * a name, all appended to list 0, with an optional parallel vector of per-row strings shown either
 * as right-hand detail text or as a colored mark. Each add recomputes how many 18-pixel rows fit
 * below textY. paintOverlay draws the highlight bar, optional header labels with a separator, and
 * then visibleCount rows starting at pageStart. Key codes 12 and 13 move cursorInPage, and the
 * getters read the Record at pageStart + cursorInPage.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListMenu
        extends BaseScreen {

    /**
     * Per-row strings parallel to list 0: detail text from addItemWithDetail or a mark digit from
     * addItemWithMark. paintOverlay reads entry pageStart + i, so there must be one entry for each
     * drawn row while details or marks are shown.
     */
    private Vector subtitles;
    public boolean showDetails = false;
    private Image goldIcon = null;
    private boolean disabled = false;
    private boolean showColorMarks = false;
    /**
     * Fill colors as 0xRRGGBB values for marks "0", "1" and "2", in that order.
     */
    private int[] markColors = { 0xff0000, 0xfa9100, 0x64ff18 };
    /**
     * Header labels drawn one line above the first row: element 0 at the left, element 1 near the
     * right edge.
     */
    private String[] footerLabels = null;

    /**
     * Uses the panel position constants with a 200×171 size; visibleCap and expanded are inherited
     * from BaseScreen.
     */
    public ListMenu() {
        super(Constants.H, Constants.I, 200, 171);
        visibleCap = 10;
        expanded = false;
        subtitles = new Vector();
    }

    public ListMenu(int x, int y, int width, int height) {
        super(x, y, width, height);
        visibleCap = 10;
        expanded = false;
        subtitles = new Vector();
    }

    public final void release() {
        super.release();
        return;
    }

    /**
     * A non-empty array moves the rows down by one font height, leaving room for the labels drawn
     * a line above textY. Every such call shifts the rows again, and setting the labels to null
     * later does not move them back.
     */
    public final void setFooters(String[] footers) {
        footerLabels = footers;
        if (footers != null && footers.length != 0) {
            textY += TextUtil.measureFont.getHeight();
        }
        return;
    }

    /**
     * Reads the Record at pageStart + cursorInPage in the selected list, which is the highlighted
     * row's absolute index. An empty list makes elementAt throw.
     */
    public final int getSelectedValue() {
        return ((Record) super.itemLists[selectedIndex].elementAt(
                  pageStart + cursorInPage)).getId();
    }

    public final String getSelectedText() {
        return ((Record) super.itemLists[selectedIndex].elementAt(
                  pageStart + cursorInPage)).getName();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Every add variant ignores idx and appends to list 0. The first call also stores the title,
     * reserves a slot with addSlot and creates that list. Plain entries add nothing to subtitles.
     */
    public final void addItem(int idx, String title, String name,
                              int id) {
        if (0 >= items.size()) {
            items.addElement(title);
            addSlot();
            super.itemLists[0] = new Vector();
        }
        super.itemLists[0].addElement(new Record(this, id, name));
        recalcVisibleCount();
        return;
    }

    public final void addItemWithDetail(int idx, String title,
                                        String name, String detail,
                                        int id) {
        if (0 >= items.size()) {
            items.addElement(title);
            addSlot();
            super.itemLists[0] = new Vector();
        }
        super.itemLists[0].addElement(new Record(this, id, name));
        recalcVisibleCount();
        subtitles.addElement(detail);
        return;
    }

    /**
     * Stores the mark as its decimal string and turns on colored marks for the whole list.
     * paintOverlay recognises only "0", "1" and "2".
     */
    public final void addItemWithMark(int idx, String title,
                                      String name, int id, int mark) {
        if (0 >= items.size()) {
            items.addElement(title);
            addSlot();
            super.itemLists[0] = new Vector();
        }
        super.itemLists[0].addElement(new Record(this, id, name));
        recalcVisibleCount();
        subtitles.addElement(mark + "");
        showColorMarks = true;
    }

    /**
     * Starts from the size of the longest list, then drops rows until they fit in 18-pixel steps
     * below textY. Example: textY 40, posY 20 and height 171 give a limit of 191; 10 rows need
     * 220, 9 need 202 and 8 need 184, so visibleCount becomes 8. The add methods always put an
     * entry in list 0 first, so maxIdx is set before use.
     */
    private void recalcVisibleCount() {
        int maxIdx = -1;
        int maxSize = 0;
        for (int i = 0; i < items.size(); i++) {
            if (super.itemLists[i].size() > maxSize) {
                maxSize = super.itemLists[i].size();
                maxIdx = i;
            }
        }
        visibleCount = super.itemLists[maxIdx].size();
        while (textY + visibleCount * 18 > posY + height) {
            visibleCount--;
        }
        return;
    }

    protected final void paintOverlay(Graphics g) {
        // The highlight bar is drawn before the text so the row paints over it. It is hidden while
        // the panel is expanded.
        if (!expanded) {
            g.setColor(palette[4]);
            g.fillRoundRect(textX,
                            textY +
                            cursorInPage *
                            TextUtil.measureFont.getHeight(),
                            width - 2 * paddingX - 2 * paddingY,
                            18, 5, 5);
        }
        // Rows are drawn only when a title exists and the selected list has entries.
        if (items != null && !items.isEmpty() &&
            super.itemLists[selectedIndex] != null &&
            super.itemLists[selectedIndex].isEmpty() != true) {
            if (footerLabels != null && footerLabels.length != 0) {
                TextUtil.measureFont.drawString(g, footerLabels[0],
                                           textX,
                                           textY -
                                           TextUtil.measureFont.
                                           getHeight() - 3,
                                           0);
                if (footerLabels.length > 1)
                TextUtil.measureFont.drawString(g, footerLabels[1],
                                           posX +
                                           width -
                                           paddingX -
                                           paddingY - 3,
                                           textY -
                                           TextUtil.measureFont.
                                           getHeight() - 3,
                                           2);
                g.setColor(palette[3]);
                // Two adjacent one-pixel lines form a two-pixel separator just above the first
                // row.
                g.drawLine(textX, textY - 3,
                           posX + width - paddingX -
                           paddingY, textY - 3);
                g.drawLine(textX, textY - 2,
                           posX + width - paddingX -
                           paddingY, textY - 2);
            }
            int startX = textX + paddingY + 7;
            for (int i = 0; i < visibleCount; i++) {
                // The highlighted row uses plainFont and the others use measureFont, but both step
                // down by measureFont's height.
                if (i == cursorInPage) {
                    TextUtil.plainFont.
                            drawString(g,
                              ((Record) super.itemLists[selectedIndex].
                               elementAt(i + pageStart)).
                              getName(), startX,
                              textY + i * TextUtil.measureFont.getHeight(),
                              0);
                    if (showDetails) {
                        TextUtil.plainFont.drawString(
                          g,
                          (String) subtitles.elementAt(i + pageStart),
                          posX + width - paddingX - 17,
                          textY + i * TextUtil.measureFont.getHeight(),
                          2);
                    }
                } else {
                    TextUtil.measureFont.drawString(
                      g,
                      ((Record) super.itemLists[selectedIndex].elementAt(
                        i + pageStart)).getName(),
                      startX,
                      textY + i * TextUtil.measureFont.getHeight(),
                      0);
                    if (showDetails) {
                        TextUtil.measureFont.drawString(
                          g,
                          (String) subtitles.elementAt(i + pageStart),
                          posX + width - paddingX - 17,
                          textY + i * TextUtil.measureFont.getHeight(),
                          2);
                    }
                }
                if (goldIcon != null) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT. The icon sits 15 pixels in from
                    // the right padding on each drawn row.
                    g.drawImage(goldIcon, posX + width - paddingX -
                                15,
                                textY +
                                i * TextUtil.measureFont.getHeight() + 3, 20);
                }
                if (showColorMarks) {
                    // A mark other than "0", "1" or "2" sets no color, so its box takes whatever
                    // color was last set during this paint.
                    String s = (String) subtitles.elementAt(i + pageStart);
                    if (s.equals("0")) {
                        g.setColor(markColors[0]);
                    } else if (s.equals("1")) {
                        g.setColor(markColors[1]);
                    } else if (s.equals("2")) {
                        g.setColor(markColors[2]);
                    }
                    g.fillRect(posX + width - paddingX - 20,
                               textY +
                               i * TextUtil.measureFont.getHeight() + 3, 16,
                               12);
                }
            }
        }
        return;
    }

    protected final void handleOtherKey(int keyCode) {
        switch (keyCode) {
        // Code 12 moves the cursor one row back and 13 one row forward. clampPage is then called
        // with the size of the selected list.
        case 12:
            cursorInPage--;
            clampPage(super.itemLists[selectedIndex].size());
            break;
        case 13:
            cursorInPage++;
            clampPage(super.itemLists[selectedIndex].size());
            break;
        }
        return;
    }

    public final void setDetailsVisible(boolean visible) {
        showDetails = visible;
        // The icon is loaded only on the first call that turns details on. If loading fails, the
        // stack trace is printed and goldIcon stays null, so paintOverlay draws no icon.
        if (visible && goldIcon == null) {
            try {
                goldIcon = Image.createImage("/obj/gold.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return;
    }

}
