/*
 * Dispatches item menu indices to map changes, packets and shop purchases on the shared
 * GameScreen2 state. Indices 7, 8 and 12 enter maps 700, 800 and 900 at entry 4, start a
 * transition, run a screen action and only then send packet 420; index 13 does the same for map
 * 301 without a packet.
 */
package game;

public final class ItemActionHandler implements Handler {
    private final GameScreen2 game;
    ItemActionHandler(GameScreen2 game) { this.game = game; }

    public final void handle(int index) {
        // This runs before the switch, so every index, even one with no case, copies the game's
        // map into MapLayout.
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
            // Shows string 1 in the input box, sends packet 430 and moves the player up two steps,
            // the same sequence as index 10 in the shop handler.
            this.game.inputBox.showText(StringTable.getString(1), true);
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket430(GameScreen2.accountId);
            GameScreen2.player.walkUp();
            GameScreen2.player.walkUp();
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
            GameScreen2.player.walkDown();
            GameScreen2.player.walkDown();
            return;
        // Sends packet 126 with value 2 and moves the player up by 5.
        case 29:
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket126(2);
            GameScreen2.player.setPosY(GameScreen2.player.getY() - 5);
            return;
        }
    }
}
