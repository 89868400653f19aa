/*
 * A two-level event list built on OptionBox. For each category, items holds its title, items3 its
 * Location (x is the code, y the type) and groups a Group of IntLabel details; the three Vectors
 * are kept index-aligned. selectedIndex picks the category, subScroll is the first detail shown
 * and subIndex the cursor offset from it. Details are wrapped at 195 px with '|' and each wrapped
 * line is 18 px tall, so the highlight's position (lineOffset) and height (selectedLines) are
 * counted in lines, not in details. addEntry and the remove methods change all three Vectors
 * together; updateScroll sets visibleRows, paintExtra draws, and handleKey moves the cursor.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EventListScreen extends OptionBox {
    /**
     * Location for each category, at the same index as its title in items and its Group in groups.
     */
    public Vector items3 = null;
    public Vector groups = null;
    /**
     * Wrapped line count of the highlighted detail; zero makes paintExtra recompute it.
     */
    private int selectedLines = 0;
    /**
     * Wrapped lines above the cursor within the shown page; it sets the highlight's y.
     */
    private int lineOffset = 0;
    private int[] flatIds;

    public EventListScreen() {
        super(Layout.col2X, Layout.panelY, 220, 184);
        rowCount = 8;
        try {
            this.groups = new Vector();
            this.items3 = new Vector();
        } catch (Exception ex) {
            Log.write(ex.toString());
        }
    }

    /**
     * Absolute index of the detail under the cursor in the selected category.
     */
    private int cursorIndex() {
        return subScroll + subIndex;
    }

    /**
     * Selects the first category and the top of its details; selectedLines is then taken from that
     * category's first detail, or 0 when there is none.
     */
    private void resetCursor() {
        selectedIndex = 0;
        subScroll = 0;
        subIndex = 0;
        selectedLines = linesAt(subScroll);
        lineOffset = 0;
    }

    /**
     * Drops every detail whose value equals code from all categories except type 2. j-- rechecks
     * the slot that the next detail shifts into. Categories left with no details stay in the list.
     */
    public final void removeByCode(int code) {
        for (int i = 0; i < this.groups.size(); i++) {
            Group item = (Group) this.groups.elementAt(i);
            if (((Location) this.items3.elementAt(i)).y != 2) {
                for (int j = 0; j < item.labels.size(); j++) {
                    int id;
                    if ((id = ((IntLabel) item.labels.elementAt(j)).value) == code) {
                        ((Group) this.groups.elementAt(i)).labels.removeElementAt(j);
                        j--;
                    }
                }
            }
        }
        this.resetCursor();
    }

    /**
     * Removes every category whose type is not 2 from all three Vectors, leaving only type-2
     * categories.
     */
    public final void removeDeletable() {
        for (int i = 0; i < this.groups.size(); i++) {
            if (((Location) this.items3.elementAt(i)).y != 2) {
                this.items3.removeElementAt(i);
                this.items.removeElementAt(i);
                this.groups.removeElementAt(i);
                if (this.items3.isEmpty()) {
                    this.selectedIndex = -1;
                } else {
                    this.selectedIndex = this.items.size() - 1;
                }
                this.resetCursor();
                // the next entry has moved into slot i
                i--;
            }
        }
    }

    /**
     * Removes the selected category from all three Vectors, then resets the cursor; an empty list
     * is left untouched.
     */
    public final void removeSelected() {
        if (!this.items3.isEmpty()) {
            this.items3.removeElementAt(this.selectedIndex);
            this.items.removeElementAt(this.selectedIndex);
            this.groups.removeElementAt(this.selectedIndex);
            if (this.items3.isEmpty()) {
                this.selectedIndex = -1;
            } else {
                this.selectedIndex = this.items.size() - 1;
            }
            this.resetCursor();
        }
    }

    /**
     * Wrapped line count of one detail in the selected category: '|' count plus one, so "a|b"
     * gives 2. Returns 0 when there are no categories or the selected one has no details.
     */
    private int linesAt(int index) {
        int count = 1;
        if (this.groups.isEmpty()) {
            return 0;
        }
        Group group;
        if ((group = (Group) this.groups.elementAt(this.selectedIndex)).labels.isEmpty()) {
            return 0;
        }
        IntLabel label;
        String text = TextUtils.wrapText((label = (IntLabel) group.labels.elementAt(index)).label, "|", 195);
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '|') {
                count++;
            }
        }
        return count;
    }

    /**
     * Sums the wrapped lines from subScroll to the end and lowers the sum until innerY + lines *
     * 18 fits inside the box. It then counts how many whole details from subScroll fit in that
     * many lines. Example: 174 px of room fits 9 lines; details of 1, 3, 2 and 4 lines give
     * running sums 1, 4, 6 and 10, so visibleRows becomes 3.
     */
    public final void updateScroll() {
        if (this.groups.isEmpty()) {
            return;
        }
        int total;
        if ((total = ((Group) this.groups.elementAt(this.selectedIndex)).labels.size()) <= 0) {
            return;
        }
        int visibleLines = 0;
        for (int i = this.subScroll; i < total; i++) {
            visibleLines += this.linesAt(i);
        }
        // shrink until the lines fit inside the box
        while (this.innerY + visibleLines * 18 > this.y + this.height) {
            visibleLines--;
        }
        this.visibleRows = 0;
        int count = 0;
        int lineCount = this.subScroll;
        // The loop stops at the first detail that would overflow, so a detail that only partly
        // fits is not counted.
        while (lineCount < total && (count += this.linesAt(lineCount)) <= visibleLines) {
            this.visibleRows++;
            lineCount++;
        }
    }

    /**
     * Wrapped lines taken by the details from subScroll up to, but not including, the cursor; this
     * is the highlight's line offset.
     */
    private int countLinesInPage() {
        int total = 0;
        Group group = (Group) this.groups.elementAt(this.selectedIndex);
        for (int i = this.subScroll; i < this.subScroll + this.subIndex; i++) {
            IntLabel label;
            String text = TextUtils.wrapText((label = (IntLabel) group.labels.elementAt(i)).label, "|", 195);
            for (int j = 0; j < text.length(); j++) {
                if (text.charAt(j) == '|') {
                    total++;
                }
            }
            total++;
        }
        return total;
    }

    /**
     * Code of the selected category, or 0 when the list is empty.
     */
    public final int getSelectedCode() {
        int value = 0;
        if (!this.items3.isEmpty()) {
            Location label;
            value = (label = (Location) this.items3.elementAt(this.selectedIndex)).x;
        }
        return value;
    }

    /**
     * Type of the selected category, or 0 when the list is empty.
     */
    public final int getSelectedType() {
        int value = 0;
        if (!this.items3.isEmpty()) {
            Location label;
            value = (label = (Location) this.items3.elementAt(this.selectedIndex)).y;
        }
        return value;
    }

    /**
     * The detail is added to each existing category with the same code and a type other than 2. A
     * type-2 entry is added to each existing type-2 category. Otherwise a new category is made:
     * code 0 goes first; a non-type-2 entry goes just before the last slot when any type-2
     * category exists; anything else is appended.
     */
    public final void addEntry(int code, String text, String detail, int value, int type) {
        Location label = new Location(this, code, text, type);
        boolean inserted = false;
        boolean markerFound = false;
        for (int i = 0; i < this.items3.size(); i++) {
            Location other = (Location) this.items3.elementAt(i);
            if (label.x == other.x && label.y == other.y && label.y != 2) {
                this.addItem(i, detail, value);
                inserted = true;
            }
            if (label.y == other.y && label.y == 2) {
                this.addItem(i, detail, value);
                inserted = true;
            }
            if (other.y == 2) {
                markerFound = true;
            }
        }
        if (!inserted) {
            if (code == 0) {
                this.items.insertElementAt(text, 0);
                this.items3.insertElementAt(label, 0);
                IntLabel intLabel = new IntLabel(this, value, detail);
                Group group;
                (group = new Group(this)).add(intLabel);
                this.groups.insertElementAt(group, 0);
            } else {
                if (type != 2 && markerFound && code != 0) {
                    this.items.insertElementAt(text, this.items.size() - 1);
                    this.items3.insertElementAt(label, this.items3.size() - 1);
                    IntLabel intLabel = new IntLabel(this, value, detail);
                    Group group;
                    (group = new Group(this)).add(intLabel);
                    this.groups.insertElementAt(group, this.groups.size() - 1);
                } else {
                    this.items.addElement(text);
                    this.items3.addElement(label);
                    IntLabel intLabel = new IntLabel(this, value, detail);
                    Group group;
                    (group = new Group(this)).add(intLabel);
                    this.groups.addElement(group);
                }
            }
        }
        this.updateScroll();
    }

    /**
     * Values of all details in non-type-2 categories in list order; the array grows by one slot
     * per value.
     */
    public final int[] getAllIds() {
        this.flatIds = new int[0];
        for (int i = 0; i < this.groups.size(); i++) {
            Group group = (Group) this.groups.elementAt(i);
            if (((Location) this.items3.elementAt(i)).y != 2) {
                for (int j = 0; j < group.labels.size(); j++) {
                    int value = ((IntLabel) group.labels.elementAt(j)).value;
                    int[] copy = new int[this.flatIds.length];
                    System.arraycopy(this.flatIds, 0, copy, 0, copy.length);
                    this.flatIds = new int[this.flatIds.length + 1];
                    System.arraycopy(copy, 0, this.flatIds, 0, copy.length);
                    this.flatIds[this.flatIds.length - 1] = value;
                }
            }
        }
        return this.flatIds;
    }

    /**
     * Values of the selected category's details in order, or an empty array when there are none.
     */
    public final int[] getGroupIds() {
        int[] ids;
        if (this.groups.isEmpty()) {
            return new int[0];
        }
        if (this.groups.isEmpty() && this.groups.elementAt(this.selectedIndex) == null) {
            return new int[0];
        }
        if (((Group) this.groups.elementAt(this.selectedIndex)).labels.isEmpty()) {
            ids = new int[0];
        } else {
            ids = new int[((Group) this.groups.elementAt(this.selectedIndex)).labels.size()];
            Vector labels;
            for (int i = 0; i < (labels = ((Group) this.groups.elementAt(this.selectedIndex)).labels).size(); i++) {
                ids[i] = ((IntLabel) labels.elementAt(i)).value;
            }
        }
        return ids;
    }

    /**
     * Value of the detail under the cursor, or -1 when there is no category.
     */
    public final int getCurrentId() {
        int value = -1;
        if (this.groups.isEmpty()) {
            return -1;
        }
        if (!this.groups.isEmpty() && this.groups.elementAt(this.selectedIndex) != null) {
            Group group;
            if (!(group = (Group) this.groups.elementAt(this.selectedIndex)).labels.isEmpty() && group.labels.elementAt(this.cursorIndex()) != null) {
                IntLabel label;
                value = (label = (IntLabel) group.labels.elementAt(this.cursorIndex())).value;
            }
        }
        return value;
    }

    private void addItem(int index, String detail, int value) {
        ((Group) this.groups.elementAt(index)).add(new IntLabel(this, value, detail));
    }

    /**
     * The highlight bar sits at innerY + lineOffset * 18 and is 18 * selectedLines tall;
     * lineOffset 3 and 2 lines give a bar 54 px down and 36 px tall.
     */
    protected final void paintExtra(Graphics g) {
        if (!this.items3.isEmpty()) {
            g.setColor(this.palette[4]);
            if (this.selectedLines == 0) {
                this.selectedLines = this.linesAt(this.cursorIndex());
            }
            g.fillRoundRect(this.innerX, this.innerY + this.lineOffset * 18, this.x + this.width - this.innerX - this.paddingX - this.paddingY, 18 * this.selectedLines, 7, 7);
        }
        if (!this.groups.isEmpty()) {
            // This local count shadows the field: each multi-line detail pushes the next detail
            // down by its extra lines.
            int lineOffset = 0;
            for (int i = 0; i < this.visibleRows; i++) {
                if (i < ((Group) this.groups.elementAt(this.selectedIndex)).labels.size() && ((Group) this.groups.elementAt(this.selectedIndex)).labels.elementAt(this.subScroll + i) != null) {
                    IntLabel label;
                    String wrapped = TextUtils.wrapText((label = (IntLabel) ((Group) this.groups.elementAt(this.selectedIndex)).labels.elementAt(i + this.subScroll)).label, "|", 195);
                    TextUtils.metrics.drawText(g, wrapped, this.innerX + this.paddingY, this.innerY + (i + lineOffset) * 18, 0);
                    for (int j = 0; j < wrapped.length(); j++) {
                        if (wrapped.charAt(j) == '|') {
                            lineOffset++;
                        }
                    }
                }
            }
        } else {
            // With no categories, a fixed no-events message is drawn instead.
            TextUtils.metrics.drawText(g, "           Không có sự kiện !", Layout.leftX + 15, Layout.listBottomY - this.subScroll - 15 + 72, 0);
        }
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
    }

    /**
     * Keys 12 and 13 move the cursor to the previous or next detail in the category; 14 and 15
     * move to the previous or next category, stopping at the ends, and restart the cursor at the
     * top.
     */
    public final void handleKey(int key) {
        switch (key) {
            case 12: {
                if (this.groups.isEmpty()) {
                    return;
                }
                if (((Group) this.groups.elementAt(this.selectedIndex)).labels.isEmpty()) {
                    return;
                }
                this.subIndex--;
                this.clampScroll(((Group) this.groups.elementAt(this.selectedIndex)).labels.size());
                // After the cursor is clamped, the highlight offset and height are recomputed from
                // the new cursor position.
                this.lineOffset = this.countLinesInPage();
                this.selectedLines = this.linesAt(this.cursorIndex());
                this.updateScroll();
                break;
            }
            case 13: {
                if (!this.groups.isEmpty() && !((Group) this.groups.elementAt(this.selectedIndex)).labels.isEmpty()) {
                    this.subIndex++;
                    this.clampScroll(((Group) this.groups.elementAt(this.selectedIndex)).labels.size());
                    this.lineOffset = this.countLinesInPage();
                    this.selectedLines = this.linesAt(this.cursorIndex());
                    // When the newly selected detail spans 2 or more lines and the list is already
                    // scrolled, the list scrolls by one more detail. If the top detail was
                    // multi-line, lineOffset also drops by its extra lines; a 3-line top detail
                    // takes off 2.
                    if (this.selectedLines >= 2 && this.subScroll != 0) {
                        if (this.linesAt(this.subScroll) >= 2) {
                            this.lineOffset -= this.linesAt(this.subScroll) - 1;
                        }
                        this.subScroll++;
                    }
                    this.updateScroll();
                    return;
                }
                break;
            }
            case 14: {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
                this.subIndex = 0;
                this.subScroll = 0;
                this.lineOffset = 0;
                this.selectedLines = 0;
                this.updateScroll();
                return;
            }
            case 15: {
                if (!this.items.isEmpty()) {
                    this.selectedIndex++;
                    // Moving past the last category keeps the last one selected.
                    if (this.selectedIndex == this.items.size()) {
                        this.selectedIndex = this.items.size() - 1;
                    }
                    this.subIndex = 0;
                    this.subScroll = 0;
                    this.lineOffset = 0;
                    this.selectedLines = 0;
                    this.updateScroll();
                    return;
                }
                break;
            }
            default:
                break;
        }
    }
}
