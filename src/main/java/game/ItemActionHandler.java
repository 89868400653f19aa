package game;

public final class ItemActionHandler implements Handler {
    private final GameScreen2 game;
    ItemActionHandler(GameScreen2 game) { this.game = game; }

    public final void handle(int index) {
        MapLayout.currentMap = this.game.currentMap;
        switch(index) {
        case 6:
            GameScreen2.openServiceMenu(this.game);
            return;
        case 7:
            this.game.enterMap(700, 4);
            GameScreen2.setTransition();
            GameScreen2.runFriendAction(this.game, (short) 22);
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket420(GameScreen2.accountId);
            return;
        case 8:
            this.game.enterMap(800, 4);
            GameScreen2.setTransition();
            GameScreen2.runQuestAction(this.game, (short) 22);
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket420(GameScreen2.accountId);
            return;
        case 10:
            this.game.inputBox.show(StringTable.getString(1), true);
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket436(GameScreen2.accountId);
            GameScreen2.player.refresh();
            GameScreen2.player.refresh();
            break;
        case 12:
            this.game.enterMap(900, 4);
            GameScreen2.setTransition();
            GameScreen2.runRankAction(this.game, (short) 22);
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket420(GameScreen2.accountId);
            return;
        case 13:
            this.game.enterMap(301, 4);
            GameScreen2.setTransition();
            GameScreen2.runChatAction(this.game, (short) 22);
            return;
        case 21:
            GameScreen2.buyShopItem(this.game, 2);
            return;
        case 22:
            GameScreen2.buyShopItem(this.game, 1);
            GameScreen2.player.reload();
            GameScreen2.player.reload();
            return;
        case 29:
            PacketSender2.getInstance();
            PacketSender2.sendOption(2);
            GameScreen2.player.setScrollY(GameScreen2.player.getScrollY() - 5);
            return;
        }
    }
}
