package game;

public final class SceneActionHandler implements Handler {
    private final CurrentUser game;

    SceneActionHandler(CurrentUser mainGame) { this.game = mainGame; }

    public final void handle(int menuItem) {
        switch(menuItem) {
        case 2:
            Navigator.getInstance();
            Navigator.sendIdPacket802(0);
            CurrentUser.player.setScrollY(CurrentUser.player.getScrollY() + 15);
            return;
        case 5:
            Navigator.getInstance();
            Navigator.sendAction815();
            CurrentUser.player.setScrollY(CurrentUser.player.getScrollY() + 15);
            return;
        case 6:
            CurrentUser.openServiceMenu(this.game);
            return;
        case 22:
        	CurrentUser.buyShopItem(this.game, 1);
            CurrentUser.player.reload();
            CurrentUser.player.reload();
            return;
        case 26:
            if (CurrentUser.health < 20) {
                this.game.showMessage(Strings.getString(106), false);
                CurrentUser.player.setScrollY(CurrentUser.player.getScrollY() + 15);
            } else if (CurrentUser.playerPower > 80) {
                this.game.showMessage(Strings.getString(107), false);
                CurrentUser.player.setScrollY(CurrentUser.player.getScrollY() + 15);
            } else {
                Navigator.getInstance();
                Navigator.sendAction801();
                CurrentUser.player.setScrollY(CurrentUser.player.getScrollY() + 15 + 10);
            }
            return;
        case 28:
            Navigator.getInstance();
            Navigator.sendAction110();
            CurrentUser.player.setScrollY(CurrentUser.player.getScrollY() + 15);
            return;
		}
    }
}
