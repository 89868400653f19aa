/*
 * Handles scene menu indices: 2, 5 and 28 each send one packet and move the player 15 down, 6
 * opens the service menu, 22 buys shop item 1 and walks down twice, and 26 gates packet 801 on
 * health and power.
 */
package game;

public final class SceneActionHandler implements Handler {
    private final GameScreen2 game;

    SceneActionHandler(GameScreen2 mainGame) { this.game = mainGame; }

    public final void handle(int menuItem) {
        switch(menuItem) {
        case 2:
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket802(0);
            GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
            return;
        case 5:
            PacketSender2.getInstance();
            PacketSender2.sendAction815();
            GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
            return;
        case 6:
            GameScreen2.openServiceMenu(this.game);
            return;
        case 22:
        	GameScreen2.buyShopItem(this.game, 1);
            GameScreen2.player.walkDown();
            GameScreen2.player.walkDown();
            return;
        case 26:
            // Health is checked first, so health 10 with power 90 shows only message 106; health
            // 30 with power 50 passes both checks, sends 801 and moves the player 25 down instead
            // of 15.
            if (GameScreen2.health < 20) {
                this.game.showMessage(StringTable.getString(106), false);
                GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
            } else if (GameScreen2.playerPower > 80) {
                this.game.showMessage(StringTable.getString(107), false);
                GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
            } else {
                PacketSender2.getInstance();
                PacketSender2.sendAction801();
                GameScreen2.player.setPosY(GameScreen2.player.getY() + 15 + 10);
            }
            return;
        case 28:
            PacketSender2.getInstance();
            PacketSender2.sendAction110();
            GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
            return;
		}
    }
}
