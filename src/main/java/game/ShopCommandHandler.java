/*
 * Handles commands for the owning CurrentUser: 4 enters map 201, runs the trade action and sends
 * action 7; 10 shows an input box, sends packet 430 and action 7, and walks the player up twice.
 * Other ids are ignored.
 */
package game;

public final class ShopCommandHandler implements Handler {
   private final GameScreen2 owner;

   ShopCommandHandler(GameScreen2 owner) {
      this.owner = owner;
   }

   public final void handle(int command) {
      switch(command) {
      case 4:
         this.owner.enterMap(201, 2);
         GameScreen2.setTransition();
         GameScreen2.runTradeAction(this.owner, (short)22);
         PacketSender2.getInstance();
         PacketSender2.sendAction7();
         return;
      case 10:
         this.owner.inputBox.showText(StringTable.getString(1), true);
         PacketSender2.getInstance();
         PacketSender2.sendIdPacket430(GameScreen2.accountId);
         PacketSender2.getInstance();
         PacketSender2.sendAction7();
         GameScreen2.player.walkUp();
         GameScreen2.player.walkUp();
         break;
      }

   }
}
