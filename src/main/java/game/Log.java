/*
 * Prints debug lines to standard output only while enabled is true. Class initialization registers
 * id 24 and turns output on; clears() turns it off.
 */
package game;

public final class Log {
    public static boolean enabled;

    public static void write(String s) {
        if (enabled) {
            System.out.println(s);
        }
    }

    public static void write(String tag, String step) {
        if (enabled) {
            System.out.println("DEBUG : " + tag + "   ---> " + step + " .....(OK) ");
        }
    }

    public static void initStatics() {
        Log.enabled = true;
    }

    public static void clears() {
        Log.enabled = false;
    }

    static {
        Static.regClass(24);
        Log.initStatics();
    }
}
