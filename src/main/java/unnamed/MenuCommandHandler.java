/*
 * Carries out menu commands for a GameScreen2 screen by dispatching on the command number. Each
 * case combines server requests, screen or page changes and coin updates on the shared player.
 */
package unnamed;

public final class MenuCommandHandler implements CommandListener {
   private final GameScreen2 screen;

   MenuCommandHandler(GameScreen2 screen) {
      this.screen = screen;
   }

   public final void handle(int commandId) {
      switch(commandId) {
      case 2:
         this.screen.changeMap(201, 4);
         PacketSender2.getInstance();
         // Switches the map first, then reports the player id and opens page 22.
         PacketSender2.sendValue420(GameScreen2.playerId);
         GameScreen2.setMapChange();
         GameScreen2.openPage(this.screen, (short)22);
         return;
      case 10:
         this.screen.messages.showMessage(Strings.getString(1), true);
         PacketSender2.getInstance();
         PacketSender2.sendValue430(GameScreen2.playerId);
         // After the request is sent, 10 coins are added to the local coin count and the player is
         // refreshed.
         GameScreen2.player.setCoins(GameScreen2.player.getCoins() + 10);
         GameScreen2.player.refresh();
         return;

      case 22:
         GameScreen2.changeScreen(this.screen, 1);
         GameScreen2.player.reset();
         GameScreen2.player.reset();
         return;
      case 23:
         GameScreen2.changeScreen(this.screen, 3);
         GameScreen2.player.refresh();
         return;
      case 28:
        PacketSender2.getInstance();
         PacketSender2.sendAction186();
        GameScreen2.player.setCoins(GameScreen2.player.getCoins() + 15);
        return;
      case 31:
        // Shows a confirmation prompt and adds 10 coins straight away, without waiting for the
        // answer.
        GameScreen2.showConfirm(this.screen, "Bạn có muốn bán cá?");
        GameScreen2.player.setCoins(GameScreen2.player.getCoins() + 10);

      }



   }
}
