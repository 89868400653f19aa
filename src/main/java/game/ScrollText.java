/*
 * Draws a rounded pop-up list of text lines near the bottom of the screen, with a highlighted
 * cursor row and vertical scrolling. Text given to addText or setItems is word-wrapped into the
 * lines vector, so the cursor and getSelectedIndex count wrapped lines, not the original strings.
 * layout() recomputes visibleLines, height and top whenever the line count, maxVisible or
 * lineHeight changes. handleKey moves selected and scrollOffset, and paint draws visibleLines rows
 * starting at scrollOffset.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollText {
    public int left;
    public int top;
    public int width;
    public int height;
    private int[] palette;
    public boolean visible = false;        // trạng thái hiển thị
    public boolean cursorVisible; //hiển thị thanh con trỏ
    private Vector lines;        // danh sách dòng
    private int scrollOffset = 0; // dòng đầu tiên đang hiển thị khi cuộn
    private int maxVisible = 5; // số dòng hiển thị tối đa
    private int lineCount; // số dòng thực tế
    private int visibleLines = 0;    // số dòng thực sự hiển thị
    int selected = 0; // mục chọn
    private int lineHeight = 18;

    public ScrollText() {
        int[] numbers = {1, 2, 3, 4, 5};
        this.cursorVisible = true;
        this.lines = new Vector();
        // Default geometry is half the screen height, 16 px above the bottom edge, and a little
        // over half the screen wide; any exception here is only logged.
        try {
            this.palette = Layout.palette;
            this.height = Layout.screenHeight >> 1;
            this.left = 2;
            this.top = Layout.screenHeight - this.height - 16;
            this.width = (Layout.screenWidth >> 1) + 20;
            // khoi tao cac thong so  default
            this.selected = 0;
            this.visibleLines = 0;
        } catch (Exception e) {
            Log.write(e.toString());
        }
    }

    private void layout() {
        // Shows at most maxVisible rows. For example 3 lines at lineHeight 18 give height 84, and
        // on a 320-high screen top becomes 218.
        this.visibleLines = this.lineCount > this.maxVisible ? this.maxVisible : this.lineCount;
        this.height = this.visibleLines * this.lineHeight + 30;
        this.top = Layout.screenHeight - this.height - 18;
    }

    public final void addText(String text) {
        // Wraps to the box width minus 25 px, so one text may add several lines.
        String[] lines = TextUtils.metrics.splitLines(text, this.width - 25);

        for (int i = 0; i < lines.length; i++) {
            this.lines.addElement(lines[i]);
        }
        this.lineCount = this.lines.size();
        this.layout();
    }

    public final void setItems(String[] texts) {
        // Starts from an empty list scrolled to the top; each text is trimmed before wrapping.
        this.lines.removeAllElements();
        this.scrollOffset = 0;
        for (int i = 0; i < texts.length; i++) {
            this.addText(texts[i].trim());
        }
        this.lineCount = this.lines.size();
    }

    public final void clear() {
        this.lines.removeAllElements();
        // layout() is not called here, so visibleLines keeps its old value; paint's check against
        // lineCount is what stops it reading the emptied list.
        this.lineCount = 0;
    }

    public final void release() {
        this.lines.removeAllElements();
        this.lines = null;
    }

    /**
     * Calls layout(), which overwrites any top or height set by setPosition or setSize.
     */
    public final void setMaxVisible(int n) {
        this.maxVisible = n;
        this.layout();
    }

    public final void setVisible(boolean v) {
        this.visible = v;
        // Showing the list moves the cursor back to the first line.
        if (v) {
            this.visible = v;
            this.selected = 0;
            this.scrollOffset = 0;
        }

    }

    public final void setLineHeight(int height) {
        this.lineHeight = height;
        this.layout();
    }

    public final void setPosition(int x, int top) {
        this.left = x;
        this.top = top;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getSelectedIndex() {
        return this.selected == this.maxVisible ? this.selected + this.scrollOffset - 1 : this.selected + this.scrollOffset;
    }

    public final String getSelectedText() {
        return this.selected == this.maxVisible ? this.lines.elementAt(this.selected + this.scrollOffset - 1).toString() : this.lines.elementAt(this.selected + this.scrollOffset).toString();
    }

    public final void paint(Graphics g) {
        if (this.visible) {
            g.setColor(this.palette[3]);
            g.fillRoundRect(this.left, this.top, this.width, this.height, 20, 20);
            g.setColor(this.palette[0]);
            g.drawRoundRect(this.left, this.top, this.width, this.height, 20, 20);
            g.setColor(this.palette[2]);
            g.fillRoundRect(this.left + 3, this.top + 3, this.width - 6, this.height - 6, 15, 15);
            g.setColor(this.palette[0]);
            g.drawRoundRect(this.left + 3, this.top + 3, this.width - 6, this.height - 6, 15, 15);
            int textY = this.top + 15;
            if (this.cursorVisible) {

                // Clamps a cursor left one past the last row by handleKey; the highlight bar is 20
                // px high.
                if (this.selected > this.maxVisible -1) this.selected = this.maxVisible -1;
                g.setColor(this.palette[4]);
                g.fillRoundRect(this.left + 5, textY + this.selected * this.lineHeight, this.width - 10, 20, 5, 5);
            }

            for (int i = 0; i < this.visibleLines; ++i) {
                if (i < this.lineCount) {
                    // The cursor row uses textFont; the other rows use the normal metrics font.
                    if (i == this.selected && this.cursorVisible) {
                        TextUtils.textFont.drawText(g, (String) this.lines.elementAt(i + this.scrollOffset), this.left + 10, textY + i * this.lineHeight, 0);
                    } else {
                        TextUtils.metrics.drawText(g, (String) this.lines.elementAt(i + this.scrollOffset), this.left + 10, textY + i * this.lineHeight, 0);
                    }
                }
            }

        }
    }

    // 12: lên, 13: xuống
    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case 12:
                --this.selected;
                if (this.selected < 0) {
                    --this.scrollOffset;
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = this.lineCount - this.visibleLines;
                        this.selected = this.visibleLines - 1;
                        return;
                    }

                    this.selected = 0;
                    return;
                }

                return;
            case 13:
                if (this.lines.isEmpty()) {
                    return;
                }

                ++this.selected;
                // Moving below the last row scrolls down one line.
                if (this.selected > this.visibleLines - 1) {
                    ++this.scrollOffset;
                }

                // Scrolling past the end wraps to the top: with 8 lines and 5 visible, a down key
                // at scrollOffset 3 gives 4 + 5 > 8, so both values reset to 0.
                if (this.scrollOffset + this.visibleLines > this.lineCount) {
                    this.scrollOffset = 0;
                    this.selected = 0;
                    return;
                }
            default:
        }
    }
}
