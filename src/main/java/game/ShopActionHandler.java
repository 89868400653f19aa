package game;

public final class ShopActionHandler implements Handler {
    private final CurrentUser game;
    ShopActionHandler(CurrentUser game) { this.game = game; }

    public final void handle(int index) {
        switch(index) {
        case 4:
            this.game.enterMap(300, 13);
            Navigator.getInstance();
            Navigator.sendIdPacket420(CurrentUser.accountId);
            CurrentUser.setTransition();
            CurrentUser.runLogoutAction(this.game, (short) 22);
            return;
        case 5:
            CurrentUser.buyShopItem(this.game, 8);
            return;
        case 10:
            this.game.inputBox.show(Strings.getString(1), true);
            Navigator.getInstance();
            Navigator.sendIdPacket436(CurrentUser.accountId);
            CurrentUser.player.refresh();
            CurrentUser.player.refresh();
            break;
        case 14:
            this.game.showMessage(Strings.getString(379), false);
            if (CurrentUser.player != null) {
                CurrentUser.player.reload();
                CurrentUser.player.reload();
                return;
            }
            break;
        case 15:
            this.game.showMessage(Strings.getString(1), true);
            GameScreen.roomId = 37;
            Navigator.getInstance();
            Navigator.sendIdPacket318(GameScreen.roomId);
            if (CurrentUser.player != null) {
                CurrentUser.player.reload();
                CurrentUser.player.reload();
                return;
            }
            break;
        case 17:
            this.game.showMessage(Strings.getString(379), false);
            if (CurrentUser.player != null) {
                CurrentUser.player.reload();
                CurrentUser.player.reload();
                return;
            }
            break;
        case 30:
            this.game.showMessage(Strings.getString(1), true);
            GameScreen.roomId = 39;
            Navigator.getInstance();
            Navigator.sendIdPacket318(GameScreen.roomId);
            if (CurrentUser.player != null) {
                CurrentUser.player.reload();
                CurrentUser.player.reload();
                return;
            }
            break;
        }
    }
}
