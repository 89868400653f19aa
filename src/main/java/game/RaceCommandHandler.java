/*
 * Handles race commands for the owning CurrentUser; map changes and purchases happen only on maps
 * 300 and 100.
 */
package game;

public final class RaceCommandHandler implements CommandListener {
   private final CurrentUser owner;

   RaceCommandHandler(CurrentUser owner) {
      this.owner = owner;
   }

   public final void handle(int command) {
      switch(command) {
      case 4:
         // Only on map 300 or 100 is the current map re-entered with 7, but the packet, transition
         // and load action run on every map.
         if(GameData.currentMap == 300) {
            this.owner.enterMap(300, 7);
         }

         if(GameData.currentMap == 100) {
            this.owner.enterMap(100, 7);
         }

         Navigator.getInstance();
         Navigator.sendIdPacket420(CurrentUser.accountId);
         CurrentUser.setTransition();
         CurrentUser.runLoadAction(this.owner, (short)22);
         return;
      case 5:
         // The player moves 10 left and 5 down before the purchase, on every map.
         CurrentUser.player.setPosition(CurrentUser.player.getX() - 10, CurrentUser.player.getY() + 5);
         if(GameData.currentMap == 300) {
            CurrentUser.buyShopItem(this.owner, 4);
         }

         if(GameData.currentMap == 100) {
            CurrentUser.buyShopItem(this.owner, 4);
            return;
         }
      }

   }
}
