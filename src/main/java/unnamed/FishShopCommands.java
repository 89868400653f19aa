/*
 * Handles fish-shop command codes. Code 4 changes to map 201, flags the map change, sets the
 * fish-shop delay and sends sendAction7. Code 10 shows a notice, sends sendValue430 then
 * sendAction7, and steps the player up twice. Other codes are ignored.
 */
package unnamed;

public final class FishShopCommands implements CommandListener
{
    private final GameScreen2 game;

    FishShopCommands(final GameScreen2 game) {
        this.game = game;
    }

    public final void handle(final int n) {
        switch (n) {
            case 4: {
                this.game.changeMap(201, 2);
                GameScreen2.setMapChange();
                GameScreen2.setFishShopDelay(this.game, (short)22);
                PacketSender2.getInstance();
                PacketSender2.sendAction7();
                break;
            }
            case 10: {
                this.game.notice.show(Strings.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendValue430(GameScreen2.currentValue);
                PacketSender2.getInstance();
                PacketSender2.sendAction7();
                GameScreen2.player.walkUp();
                GameScreen2.player.walkUp();
                break;
            }
            default: {}
        }
    }
}
