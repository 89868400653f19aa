/*
 * Handles race commands for the owning CurrentUser; map changes and purchases happen only on maps
 * 300 and 100.
 */
package game;

public final class RaceCommandHandler implements Handler {
   private final GameScreen2 owner;

   RaceCommandHandler(GameScreen2 owner) {
      this.owner = owner;
   }

   public final void handle(int command) {
      switch(command) {
      case 4:
         // Only on map 300 or 100 is the current map re-entered with 7, but the packet, transition
         // and load action run on every map.
         if(MapLayout.currentMap == 300) {
            this.owner.enterMap(300, 7);
         }

         if(MapLayout.currentMap == 100) {
            this.owner.enterMap(100, 7);
         }

         PacketSender2.getInstance();
         PacketSender2.sendIdPacket420(GameScreen2.accountId);
         GameScreen2.setTransition();
         GameScreen2.runLoadAction(this.owner, (short)22);
         return;
      case 5:
         // The player moves 10 left and 5 down before the purchase, on every map.
         GameScreen2.player.setPosition(GameScreen2.player.getX() - 10, GameScreen2.player.getY() + 5);
         if(MapLayout.currentMap == 300) {
            GameScreen2.buyShopItem(this.owner, 4);
         }

         if(MapLayout.currentMap == 100) {
            GameScreen2.buyShopItem(this.owner, 4);
            return;
         }
      }

   }
}
