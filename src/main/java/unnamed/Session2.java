/*
 * Holds static session counters and a Vector of entries; initStatics creates the vector, and reset
 * or clears drop it. findEntry and releaseEntries read the vector's size, so it must exist when
 * they run.
 */
package unnamed;

import java.util.Vector;

public final class Session2 {

    public static int selectedIndex;
    public static int focusIndex;
    public static int phase;
    public static int turns;
    public static int total;
    private static Vector entries;

    public static void reset() {
        entries = null;
    }

    public static int findEntry(int type, int flag1) {
        for (int i = 0; i < entries.size(); i++) {
            entries.elementAt(i);
            // The range test holds only when both arguments are 0. In that case any non-empty
            // vector gives 0; otherwise the result is -1.
            if (type >= 0 && type <= 0 && flag1 >= 0 && flag1 <= 0) {
                return 0;
            }
        }
        return -1;
    }

    public static void releaseEntries() {
        for (int i = 0; i < entries.size(); i++) {
            entries.elementAt(i);
        }
        entries.removeAllElements();
        // Empties the vector and asks the VM to collect garbage.
        System.gc();
    }

    public static void initStatics() {
        // Uses -1 to mark no selection or focus here, while clears sets both to 0.
        selectedIndex = -1;
        focusIndex = -1;
        phase = 0;
        entries = new Vector();
    }

    public static void clears() {
        selectedIndex = 0;
        focusIndex = 0;
        phase = 0;
        turns = 0;
        total = 0;
        entries = null;
    }

    static {
        // Registers the class under id 52, then initialises the statics.
        Static.regClass(52);
        initStatics();
    }
}
