/*
 * Holds two shared int tables, filled by initStatics when the class loads and set to null by
 * clears.
 */
package unnamed;

public final class Tables
{
    public static int[] levelCaps;
    public static int[] offsetTable;

    static
    {
        Static.regClass(26);

        initStatics();
    }

    public static void initStatics()
    {
        int[] steps = { 0, 1, 3, 10 };

        levelCaps = new int[] { 
            0, 1, 2, 3, 4, 5, 5, 5, 5, 5 };

        offsetTable = new int[] { 
            0, 0, 0, 0, 1, -1, -1, 2, 3, 4, 5, 6 };
    }

    public static void clears()
    {
        levelCaps = null;
        offsetTable = null;
    }
}
