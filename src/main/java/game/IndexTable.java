/*
 * Holds two static int tables, levels with ten entries and offsets with twelve (two of them -1);
 * they are built at class initialization after registering id 26 and nulled by clears().
 */
package game;

public final class IndexTable {
    public static int[] levels;
    public static int[] offsets;

    public static void initStatics() {
        int[] steps = {0, 1, 3, 10};

        IndexTable.levels = new int[]{
                0, 1, 2, 3, 4, 5, 5, 5, 5, 5,
        };

        IndexTable.offsets = new int[]{
                0, 0, 0, 0, 1, -1, -1, 2, 3, 4, 5, 6,
        };
    }

    public static void clears() {
        IndexTable.levels = null;
        IndexTable.offsets = null;
    }

    static {
        Static.regClass(26);
        IndexTable.initStatics();
    }
}
