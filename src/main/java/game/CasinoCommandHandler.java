/*
 * Handles casino and farm commands for the owning CurrentUser, with Session.hidden as a shared
 * flag that changes how map 500 is entered.
 */
package game;

public final class CasinoCommandHandler implements Handler {
   private final GameScreen2 owner;

   CasinoCommandHandler(GameScreen2 owner) {
      this.owner = owner;
   }

   public final void handle(int command) {
      switch(command) {
      case 4:
         // The first entry flushes pending farm items, enters map 500 with 26 and sets
         // Session.hidden, so later entries use 2; nothing here clears the flag.
         if(!FarmController.hidden) {
            FarmManager.getInstance().sendPendingItems();
            this.owner.enterMap(500, 26);
            FarmController.hidden = true;
         } else {
            this.owner.enterMap(500, 2);
         }

         GameScreen2.setTransition();
         GameScreen2.runSaveAction(this.owner, (short)22);
         return;
      case 18:
         // Acts only while Session.hidden is set: it sends action 812 and shifts the player 15
         // pixels down.
         if(FarmController.hidden) {
            PacketSender2.getInstance();
            PacketSender2.sendAction812();
            GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
         }
         break;
      case 24:
         // Commands 24 and 25 work alike: they are ignored while farm status is shown; otherwise
         // the player moves 15 down and either the farm menu opens with slot 1 or 3 as the pending
         // action, or, if that slot is locked, string 128 or 129 shows for 1500 ms.
         if(FarmManager.getInstance().isStatusShown()) {
            return;
         }

         GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
         if(FarmManager.getInstance().isSlotUnlocked((byte)1)) {
            FarmManager.getInstance().actionMode = true;
            FarmManager.getInstance().pendingAction = 1;
            this.owner.openFarmMenu();
            return;
         }

         this.owner.showTimedMessage(StringTable.getString(128), 1500, false);
         return;
      case 25:
         if(FarmManager.getInstance().isStatusShown()) {
            return;
         }

         GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
         if(FarmManager.getInstance().isSlotUnlocked((byte)3)) {
            FarmManager.getInstance().actionMode = true;
            FarmManager.getInstance().pendingAction = 3;
            this.owner.openFarmMenu();
            return;
         }

         this.owner.showTimedMessage(StringTable.getString(129), 1500, false);
      }

   }
}
