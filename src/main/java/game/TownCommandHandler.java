/*
 * Dispatches numeric commands for the owning CurrentUser. Commands 7, 8 and 12 switch to maps 700,
 * 800 and 900 with a transition, then send packet 420 with the account id; 6 opens the service
 * menu; 10 shows an input box and sends packet 430; 21 and 22 buy shop items 7 and 1. Other ids do
 * nothing beyond the map sync.
 */
package game;

public final class TownCommandHandler implements Handler {
   private final GameScreen2 owner;

   TownCommandHandler(GameScreen2 owner) {
      this.owner = owner;
   }

   public final void handle(int command) {
      // Copied before the switch, so even ignored commands update GameData.currentMap.
      MapLayout.currentMap = this.owner.currentMap;
      switch(command) {
      case 6:
         GameScreen2.openServiceMenu(this.owner);
         return;
      case 7:
         this.owner.enterMap(700, 4);
         GameScreen2.setTransition();
         GameScreen2.runGiftAction(this.owner, (short)22);
         PacketSender2.getInstance();
         PacketSender2.sendIdPacket420(GameScreen2.accountId);
         return;
      case 8:
         this.owner.enterMap(800, 4);
         GameScreen2.setTransition();
         GameScreen2.runPetAction(this.owner, (short)22);
         PacketSender2.getInstance();
         PacketSender2.sendIdPacket420(GameScreen2.accountId);
         return;
      case 10:
         this.owner.inputBox.showText(StringTable.getString(1), true);
         PacketSender2.getInstance();
         PacketSender2.sendIdPacket430(GameScreen2.accountId);
         GameScreen2.player.walkUp();
         GameScreen2.player.walkUp();
         break;
      case 12:
         this.owner.enterMap(900, 4);
         GameScreen2.setTransition();
         GameScreen2.runMailAction(this.owner, (short)22);
         PacketSender2.getInstance();
         PacketSender2.sendIdPacket420(GameScreen2.accountId);
         return;
      case 21:
         GameScreen2.buyShopItem(this.owner, 7);
         return;
      case 22:
         GameScreen2.buyShopItem(this.owner, 1);
         GameScreen2.player.walkDown();
         GameScreen2.player.walkDown();
         return;
      }

   }
}
