/*
 * Holds server hosts and ports as parallel arrays indexed together. initStatics fills one entry,
 * and clearStatics nulls both until it runs again.
 */
package unnamed;

public final class ServerConfig
{
    public static int[] ports;
    public static String[] hosts;

    static {
        Static.regClass(22);
        initStatics();
    }

    public static void initStatics() {
        ports = new int[] { 16800 };
        hosts = new String[] { "203.0.113.10" };
    }

    public static void clearStatics() {
        ServerConfig.ports = null;
        ServerConfig.hosts = null;
    }
}
