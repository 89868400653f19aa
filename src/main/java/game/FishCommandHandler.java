/*
 * Handles commands for the owning CurrentUser: 1 enters map 201 and runs the drop action without
 * any network send; 10 opens the input box, sends packet 430 and walks the player up twice.
 */
package game;

public final class FishCommandHandler implements CommandListener {
   private final CurrentUser owner;

   FishCommandHandler(CurrentUser owner) {
      this.owner = owner;
   }

   public final void handle(int command) {
      switch(command) {
      case 1:
         this.owner.enterMap(201, 3);
         CurrentUser.setTransition();
         CurrentUser.runDropAction(this.owner, (short)22);
         return;
      case 10:
         this.owner.inputBox.show(Strings.getString(1), true);
         Navigator.getInstance();
         Navigator.sendIdPacket430(CurrentUser.accountId);
         CurrentUser.player.walkUp();
         CurrentUser.player.walkUp();
         break;
      }

   }
}
