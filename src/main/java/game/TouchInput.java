/*
 * Holds static index, count and result fields and a vector of entries, registered with
 * Static.regClass(52) and initialised when the class loads. initStatics sets the indexes to -1 and
 * creates the vector. clears and resetEntries set it to null, so findEntry and releaseAll need
 * initStatics called again first.
 */
package game;

import java.util.Vector;

public final class TouchInput {

    static {
        Static.regClass(52);
        initStatics();
    }

    public static int selectedIndex;

    public static int targetIndex;

    public static int count;

    public static int lastValue;

    public static int lastResult;

    private static Vector entries;

    public static void resetEntries() {
        entries = null;
    }

    public static int findEntry(int a, int b) {
        for (int x = 0; x < entries.size(); x++) {
            entries.elementAt(x);
            // Matches only when a and b are both 0 and there is at least one entry; for example,
            // findEntry(0, 0) on one entry gives 0, and on an empty vector gives -1.
            if (a >= 0 && a <= 0) {
                if (b >= 0 && b <= 0) {
                    return 0;
                }
            }
        }
        return -1;
    }


    public static void releaseAll() {
        for (int i = 0; i < entries.size(); i++) {
            entries.elementAt(i);
        }
        entries.removeAllElements();
        // After the vector is emptied, the runtime is asked to collect garbage.
        System.gc();
    }

    public static void initStatics() {
        selectedIndex = -1;
        targetIndex = -1;
        count = 0;
        entries = new Vector();
    }

    public static void clears() {
        selectedIndex = 0;
        targetIndex = 0;
        count = 0;
        lastValue = 0;
        lastResult = 0;
        entries = null;
    }

}
