/*
 * Holds server ports and hosts, matched by index; clears drops them and initStatics refills them.
 */
package game;

import game.Core.GMain;

public final class ServerDefaults {
   public static int[] ports;
   public static String[] hosts;

   static {
      Static.regClass(22);
      initStatics();
   }

   public static void clears() {
      ports = null;
      hosts = null;
   }

   /**
    * The game server's address: the MIDlet property Server-Host when it is set, else the default
    * address. The port (ports[0]), the server list (http://host/server.txt) and the update
    * (http://host/pi8x79/pi.jar) keep their own port and paths.
    */
   public static String host() {
      String host = GMain.gMidlet == null ? null : GMain.gMidlet.getAppProperty("Server-Host");
      return host == null || host.trim().length() == 0 ? "203.0.113.10" : host.trim();
   }

   public static void initStatics() {
      ports = new int[]{16800};
      hosts = new String[]{host()};
   }
}
