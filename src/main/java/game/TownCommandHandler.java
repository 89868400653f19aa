/*
 * Dispatches numeric commands for the owning CurrentUser. Commands 7, 8 and 12 switch to maps 700,
 * 800 and 900 with a transition, then send packet 420 with the account id; 6 opens the service
 * menu; 10 shows an input box and sends packet 430; 21 and 22 buy shop items 7 and 1. Other ids do
 * nothing beyond the map sync.
 */
package game;

public final class TownCommandHandler implements CommandListener {
   private final CurrentUser owner;

   TownCommandHandler(CurrentUser owner) {
      this.owner = owner;
   }

   public final void handle(int command) {
      // Copied before the switch, so even ignored commands update GameData.currentMap.
      GameData.currentMap = this.owner.currentMap;
      switch(command) {
      case 6:
         CurrentUser.openServiceMenu(this.owner);
         return;
      case 7:
         this.owner.enterMap(700, 4);
         CurrentUser.setTransition();
         CurrentUser.runGiftAction(this.owner, (short)22);
         Navigator.getInstance();
         Navigator.sendIdPacket420(CurrentUser.accountId);
         return;
      case 8:
         this.owner.enterMap(800, 4);
         CurrentUser.setTransition();
         CurrentUser.runPetAction(this.owner, (short)22);
         Navigator.getInstance();
         Navigator.sendIdPacket420(CurrentUser.accountId);
         return;
      case 10:
         this.owner.inputBox.show(Strings.getString(1), true);
         Navigator.getInstance();
         Navigator.sendIdPacket430(CurrentUser.accountId);
         CurrentUser.player.walkUp();
         CurrentUser.player.walkUp();
         break;
      case 12:
         this.owner.enterMap(900, 4);
         CurrentUser.setTransition();
         CurrentUser.runMailAction(this.owner, (short)22);
         Navigator.getInstance();
         Navigator.sendIdPacket420(CurrentUser.accountId);
         return;
      case 21:
         CurrentUser.buyShopItem(this.owner, 7);
         return;
      case 22:
         CurrentUser.buyShopItem(this.owner, 1);
         CurrentUser.player.walkDown();
         CurrentUser.player.walkDown();
         return;
      }

   }
}
