/*
 * Holds server ports and hosts, matched by index; clears drops them and cinitclone refills them.
 */
package game;

public final class ServerDefaults {
   public static int[] ports;
   public static String[] hosts;

   static {
      Static.regClass(22);
      cinitclone();
   }

   public static void clears() {
      ports = null;
      hosts = null;
   }

   public static void cinitclone() {
      ports = new int[]{16800};
      hosts = new String[]{"203.0.113.10"};
   }
}
