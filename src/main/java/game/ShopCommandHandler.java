/*
 * Handles commands for the owning CurrentUser: 4 enters map 201, runs the trade action and sends
 * action 7; 10 shows an input box, sends packet 430 and action 7, and walks the player up twice.
 * Other ids are ignored.
 */
package game;

public final class ShopCommandHandler implements CommandListener {
   private final CurrentUser owner;

   ShopCommandHandler(CurrentUser owner) {
      this.owner = owner;
   }

   public final void handle(int command) {
      switch(command) {
      case 4:
         this.owner.enterMap(201, 2);
         CurrentUser.setTransition();
         CurrentUser.runTradeAction(this.owner, (short)22);
         Navigator.getInstance();
         Navigator.sendAction7();
         return;
      case 10:
         this.owner.inputBox.show(Strings.getString(1), true);
         Navigator.getInstance();
         Navigator.sendIdPacket430(CurrentUser.accountId);
         Navigator.getInstance();
         Navigator.sendAction7();
         CurrentUser.player.walkUp();
         CurrentUser.player.walkUp();
         break;
      }

   }
}
