/*
 * Handles shop menu indices, mostly by showing a string, at times sending a packet, and walking
 * the player down two steps. Index 4 enters map 300 at entry 13, sends packet 420 with the account
 * id before starting the transition and running the logout action; 5 buys shop item 8; 10 prompts,
 * sends 430 and walks up.
 */
package game;

public final class ShopActionHandler implements Handler {
    private final GameScreen2 game;
    ShopActionHandler(GameScreen2 game) { this.game = game; }

    public final void handle(int index) {
        switch(index) {
        case 4:
            this.game.enterMap(300, 13);
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket420(GameScreen2.accountId);
            GameScreen2.setTransition();
            GameScreen2.runLogoutAction(this.game, (short) 22);
            return;
        case 5:
            GameScreen2.buyShopItem(this.game, 8);
            return;
        case 10:
            this.game.inputBox.showText(StringTable.getString(1), true);
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket430(GameScreen2.accountId);
            GameScreen2.player.walkUp();
            GameScreen2.player.walkUp();
            break;
        case 14:
            this.game.showMessage(StringTable.getString(379), false);
            // Walking is skipped when there is no player; index 17 repeats this case exactly.
            if (GameScreen2.player != null) {
                GameScreen2.player.walkDown();
                GameScreen2.player.walkDown();
                return;
            }
            break;
        case 15:
            this.game.showMessage(StringTable.getString(1), true);
            // Sets the room id on GameScreen, not GameScreen2, and sends it in packet 318; index
            // 30 does the same with room 39.
            GameScreen.roomId = 37;
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket318(GameScreen.roomId);
            if (GameScreen2.player != null) {
                GameScreen2.player.walkDown();
                GameScreen2.player.walkDown();
                return;
            }
            break;
        case 17:
            this.game.showMessage(StringTable.getString(379), false);
            if (GameScreen2.player != null) {
                GameScreen2.player.walkDown();
                GameScreen2.player.walkDown();
                return;
            }
            break;
        case 30:
            this.game.showMessage(StringTable.getString(1), true);
            GameScreen.roomId = 39;
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket318(GameScreen.roomId);
            if (GameScreen2.player != null) {
                GameScreen2.player.walkDown();
                GameScreen2.player.walkDown();
                return;
            }
            break;
        }
    }
}
