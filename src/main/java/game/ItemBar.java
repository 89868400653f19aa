/*
 * Keeps the panels drawn around a table, plus a labels array of names in which currentIndex marks
 * the current host and pendingName holds a name waiting to be asked. add gives each unplaced panel
 * the lowest free align slot from 0 to 5. removeSeat and removePending delete panels, shift the
 * matching label left, and in some cases close the gap in align numbers. updateHost moves
 * currentIndex to a name, setResultText stores a name for askNextHost, and paint draws every
 * panel.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemBar extends ItemList {

    /**
     * Index into labels of the current host; clear resets it to 0, updateHost moves it by name,
     * and removeSeat lowers it when an earlier label is removed.
     */
    private int currentIndex = 0;

    /**
     * Titles whose panels removePending deletes; the field is set to null at the end of every
     * call, so each batch is used once.
     */
    public Vector pendingRemovals = null;

    /**
     * Set by setResultText and cleared by askNextHost only when it equals GameScreen2.myName, so a
     * name for another player stays stored.
     */
    private String pendingName = null;

    private boolean hasPending = false;

    public final void removePending() {
        if (pendingRemovals != null) {
            // Walks backwards so that removeElementAt(i) shifts only entries that have already
            // been checked.
            for (int i = items.size() - 1; i >= 0; i--) {
                String txt = ((CalloutPanel) items.elementAt(i)).title;
                if (pendingRemovals.contains(txt)) {
                    for (int k = 0; k < labels.length; k++) {
                        if (labels[k] != null && labels[k].equals(txt)) {
                            // Labels after the match move left one place, so the order of the
                            // remaining names is kept.
                            for (int v = k; v < labels.length - 1; v++) {
                                labels[v] = labels[v + 1];
                            }
                            break;
                        }
                    }
                    // The removed panel's align is read first so that later panels above it can
                    // move down one; for example, removing align 2 turns 3 and 4 into 2 and 3. The
                    // renumbering loop starts at 1, so the first panel's align is left as it is.
                    int align = ((CalloutPanel) items.elementAt(i)).getAlign();
                    items.setElementAt(null, i);
                    items.removeElementAt(i);
                    for (int k = 1; k < items.size(); k++) {
                        int a = ((CalloutPanel) items.elementAt(k)).getAlign();
                        if (a > align) {
                            ((CalloutPanel) items.elementAt(k)).setAlign(a - 1);
                        }
                    }
                    // The title is dropped once it has been handled, so a second panel with the
                    // same title further down is kept.
                    pendingRemovals.removeElement(txt);
                }
            }
        }
        pendingRemovals = null;
    }

    /** After a round, back at the table's room: the player the server names as the next host is asked */
    public final void askNextHost() {
        if (pendingName != null && pendingName.equals(GameScreen2.myName)) {
            GameScreen.instance.startHistory("Bạn có muốn làm chương không?", false);
            pendingName = null;
        }
    }

    public final String getSelfName() {
        // Returns the empty string when labels is missing or currentIndex is past its end.
        if (labels == null || labels.length <= currentIndex) {
            return "";
        }
        return labels[currentIndex];
    }

    public final void setResultText(String name) {
        // name must be non-null, and labels must hold currentIndex; a name equal to the current
        // host is not stored.
        if (name.equals(labels[currentIndex])) {
            return;
        }
        pendingName = name;
    }

    public final void updateHost(String msg, String name) {
        // A null msg only skips the message, and if no label matches name, currentIndex keeps its
        // old value.
        if (msg != null) {
            GameScreen.instance.showMessage(msg + " đã chuyển chương qua " + name, false);
        }
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null && labels[i].equals(name)) {
                currentIndex = i;
                return;
            }
        }
    }

    public final void add(CalloutPanel item) {
        // An align of -1 means the panel has no slot yet; any other value is kept as given, even
        // if another panel holds it.
        if (item.getAlign() == -1) {
            // pick the lowest alignment slot not already taken
            int slot = 0;
            int i;
            for (; slot < 6; slot++) {
                // The loop has an empty body and stops at the first panel holding slot; i == size
                // means no panel holds it. For example, with aligns 0, 1 and 3 taken, slot 2 is
                // chosen, and if 0 to 5 are all taken, slot ends at 6.
                for (i = 0; i < items.size() && ((CalloutPanel) items.elementAt(i)).getAlign() != slot; i++) {
                }
                if (i == items.size()) {
                    break;
                }
            }
            item.setAlign(slot);
            items.addElement(item);
        } else {
            items.addElement(item);
        }
    }

    public final void removeSeat(int idx) {
        for (int i = 0; i < labels.length; i++) {
            // idx must be a valid index into items.
            if (labels[i] != null && labels[i].equals(((CalloutPanel) items.elementAt(idx)).title)) {
                for (int k = i; k < labels.length - 1; k++) {
                    labels[k] = labels[k + 1];
                }
                // Keeps currentIndex on the same name. For example, with labels A, B, C and index
                // 2 (C), removing A shifts C to 1 and the index follows it.
                if (i < currentIndex) {
                    currentIndex--;
                }
                break;
            }
        }
        // Align gaps are closed only when BacayTable.phase is 3; in other phases the remaining
        // panels keep their align values.
        if (BacayTable.phase != 3) {
            items.setElementAt(null, idx);
            items.removeElementAt(idx);
        } else {
            int align = ((CalloutPanel) items.elementAt(idx)).getAlign();
            items.setElementAt(null, idx);
            items.removeElementAt(idx);
            for (int k = 1; k < items.size(); k++) {
                int a = ((CalloutPanel) items.elementAt(k)).getAlign();
                if (a > align) {
                    ((CalloutPanel) items.elementAt(k)).setAlign(a - 1);
                }
            }
        }
    }

    public final void clear() {
        // Labels and pendingName are not touched here.
        currentIndex = 0;
        items.removeAllElements();
    }

    /**
     * Panels are drawn in list order, so later ones paint over earlier ones.
     */
    public final void paint(Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            ((CalloutPanel) items.elementAt(i)).paint(g);
        }
    }
}
