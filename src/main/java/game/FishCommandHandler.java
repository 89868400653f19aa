/*
 * Handles commands for the owning CurrentUser: 1 enters map 201 and runs the drop action without
 * any network send; 10 opens the input box, sends packet 430 and walks the player up twice.
 */
package game;

public final class FishCommandHandler implements Handler {
   private final GameScreen2 owner;

   FishCommandHandler(GameScreen2 owner) {
      this.owner = owner;
   }

   public final void handle(int command) {
      switch(command) {
      case 1:
         this.owner.enterMap(201, 3);
         GameScreen2.setTransition();
         GameScreen2.runDropAction(this.owner, (short)22);
         return;
      case 10:
         this.owner.inputBox.showText(StringTable.getString(1), true);
         PacketSender2.getInstance();
         PacketSender2.sendIdPacket430(GameScreen2.accountId);
         GameScreen2.player.walkUp();
         GameScreen2.player.walkUp();
         break;
      }

   }
}
