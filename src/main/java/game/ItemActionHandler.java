package game;

public final class ItemActionHandler implements Handler {
    private final CurrentUser game;
    ItemActionHandler(CurrentUser game) { this.game = game; }

    public final void handle(int index) {
        GameData.currentMap = this.game.currentMap;
        switch(index) {
        case 6:
            CurrentUser.openServiceMenu(this.game);
            return;
        case 7:
            this.game.enterMap(700, 4);
            CurrentUser.setTransition();
            CurrentUser.runFriendAction(this.game, (short) 22);
            Navigator.getInstance();
            Navigator.sendIdPacket420(CurrentUser.accountId);
            return;
        case 8:
            this.game.enterMap(800, 4);
            CurrentUser.setTransition();
            CurrentUser.runQuestAction(this.game, (short) 22);
            Navigator.getInstance();
            Navigator.sendIdPacket420(CurrentUser.accountId);
            return;
        case 10:
            this.game.inputBox.show(Strings.getString(1), true);
            Navigator.getInstance();
            Navigator.sendIdPacket436(CurrentUser.accountId);
            CurrentUser.player.refresh();
            CurrentUser.player.refresh();
            break;
        case 12:
            this.game.enterMap(900, 4);
            CurrentUser.setTransition();
            CurrentUser.runRankAction(this.game, (short) 22);
            Navigator.getInstance();
            Navigator.sendIdPacket420(CurrentUser.accountId);
            return;
        case 13:
            this.game.enterMap(301, 4);
            CurrentUser.setTransition();
            CurrentUser.runChatAction(this.game, (short) 22);
            return;
        case 21:
            CurrentUser.buyShopItem(this.game, 2);
            return;
        case 22:
            CurrentUser.buyShopItem(this.game, 1);
            CurrentUser.player.reload();
            CurrentUser.player.reload();
            return;
        case 29:
            Navigator.getInstance();
            Navigator.sendOption(2);
            CurrentUser.player.setScrollY(CurrentUser.player.getScrollY() - 5);
            return;
        }
    }
}
