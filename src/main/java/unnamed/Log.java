/*
 * Prints debug text to standard output only while enabled is set; the static initialiser turns it
 * on and clears turns it off.
 */
package unnamed;

public final class Log
{
    public static boolean enabled;

    static
    {
        Static.regClass(24);

        initStatics();
    }

    public static void log(String message)
    {
        if (enabled)
            System.out.println(message);
    }

    public static void logStep(String step, String detail)
    {
        if (enabled)
            System.out.println("DEBUG : " + step + "   ---> " + detail + " .....(OK) ");
    }

    public static void initStatics()
    {
        enabled = true;
    }

    public static void clears() {
        enabled = false;
    }
}
