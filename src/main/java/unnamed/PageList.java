/*
 * Keeps the seated players of a table (items, holding SeatPlayer objects) alongside an ordered
 * array of player names (labels), with currentIndex pointing at the current name. Removals shift
 * later names left and adjust currentIndex so it keeps naming the same player, and in some cases
 * they close the gap in seat numbers (alignments). Names queued in removedNames are dropped in one
 * pass by removeMarked, which also raises the join prompt when the pending name is the local
 * player's.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PageList extends ElementList {

    private int currentIndex;
    /**
     * Names to drop on the next removeMarked call; the list is set to null once processed.
     */
    public Vector removedNames;
    /**
     * Name recorded by setPending; removeMarked shows the join prompt when it equals the local
     * player's name.
     */
    private String pendingChapter;
    private boolean changed;

    public PageList() {
        currentIndex = 0;
        removedNames = null;
        pendingChapter = null;
        changed = false;
    }

    public final void removeMarked() {
        if (removedNames != null) {
            // Walks backwards so that removing an element does not shift entries not yet visited.
            for (int i = items.size() - 1; i >= 0; i--) {
                String name = ((SeatPlayer) items.elementAt(i)).name;
                if (removedNames.contains(name)) {
                    // Removes the first matching name by shifting later names left. For example,
                    // labels [A, B, C, null] with currentIndex 2 become [B, C, null, null] after
                    // removing A, and currentIndex drops to 1 so that it still names C.
                    for (int j = 0; j < labels.length; j++) {
                        if (labels[j] != null && labels[j].equals(name)) {
                            for (int k = j; k < labels.length - 1; k++) {
                                labels[k] = labels[k + 1];
                            }
                            labels[labels.length - 1] = null;
                            if (j < currentIndex) {
                                currentIndex--;
                            }
                            break;
                        }
                    }
                    int removedAlignment = ((SeatPlayer) items.elementAt(i)).getAlignment();
                    items.setElementAt(null, i);
                    items.removeElementAt(i);
                    // Seats above the removed one move down by one. The loop starts at index 1, so
                    // the first item's seat is never renumbered.
                    for (int l = 1; l < items.size(); l++) {
                        int alignment;
                        if ((alignment = ((SeatPlayer) items.elementAt(l)).getAlignment()) > removedAlignment) {
                            ((SeatPlayer) items.elementAt(l)).setAlignment(alignment - 1);
                        }
                    }
                    removedNames.removeElement(name);
                }
            }
            // Any queued names not found among the items are discarded here.
            removedNames = null;
        }
        if (pendingChapter != null && pendingChapter.equals(MapScene.playerName)) {
            MainScreen.instance.showJoinDialog("Bạn có muốn làm chương không?", false);
            pendingChapter = null;
        }
    }

    public final String getCurrent() {
        // Returns "" when there are no labels or currentIndex is past the end.
        if (labels != null && labels.length > currentIndex) {
            return labels[currentIndex];
        }
        return "";
    }

    public final void setPending(String chapter) {
        // Records the name only if it is not already current; labels must be non-null here.
        if (!chapter.equals(labels[currentIndex])) {
            pendingChapter = chapter;
        }
    }

    public final void switchTo(String from, String to) {
        if (from != null) {
            MainScreen.instance.showMessage(from + " đã chuyển chương qua "
                    + to, false);
        }
        // Jumps to the first label equal to the target name; if none matches, currentIndex is
        // unchanged.
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null && labels[i].equals(to)) {
                currentIndex = i;
                break;
            }
        }
    }

    public final void addItem(SeatPlayer item) {
        // An item that already has a seat keeps it.
        if (item.getAlignment() != -1) {
            items.addElement(item);
            return;
        }
        int freeIndex;
        // Otherwise picks the lowest seat from 0 to 5 that no item uses: seats {0, 1, 3} give 2.
        // If all six are taken, the search ends with 6.
        for (freeIndex = 0; freeIndex < 6; freeIndex++) {
            int j;
            for (j = 0; j < items.size()
                    && ((SeatPlayer) items.elementAt(j)).getAlignment() != freeIndex; j++) {
            }
            if (j == items.size()) {
                break;
            }
        }
        item.setAlignment(freeIndex);
        items.addElement(item);
    }

    public final void removeAt(int index) {
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null && labels[i].equals(((SeatPlayer) items.elementAt(index)).name)) {
                for (int j = i; j < labels.length - 1; j++) {
                    labels[j] = labels[j + 1];
                }
                labels[labels.length - 1] = null;
                if (i < currentIndex) {
                    currentIndex--;
                }
                break;
            }
        }
        // Seat numbers are compacted only when BacayTable.mode is 3; in other modes the remaining
        // players keep their seats.
        if (BacayTable.mode != 3) {
            items.setElementAt(null, index);
            items.removeElementAt(index);
            return;
        }
        int removedAlignment = ((SeatPlayer) items.elementAt(index)).getAlignment();
        items.setElementAt(null, index);
        items.removeElementAt(index);
        for (int k = 1; k < items.size(); k++) {
            int alignment;
            if ((alignment = ((SeatPlayer) items.elementAt(k)).getAlignment()) > removedAlignment) {
                ((SeatPlayer) items.elementAt(k)).setAlignment(alignment - 1);
            }
        }
    }

    public final void clear() {
        // Clears the players and the current index but leaves the labels array as it is.
        currentIndex = 0;
        items.removeAllElements();
    }

    public final void drawAll(Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            ((SeatPlayer) items.elementAt(i)).paint(g);
        }
    }
}
