/*
 * Handles bank command codes. Code 1 changes to map 201, flags the map change and sets the bank
 * delay, without sending anything. Code 10 shows a notice, sends sendValue430 and steps the player
 * up twice.
 */
package unnamed;

public final class BankCommands implements CommandListener
{
    private final GameScreen2 game;

    BankCommands(final GameScreen2 game) {
        this.game = game;
    }

    public final void handle(final int n) {
        switch (n) {
            case 1: {
                this.game.changeMap(201, 3);
                GameScreen2.setMapChange();
                GameScreen2.setBankDelay(this.game, (short)22);
                break;
            }
            case 10: {
                this.game.notice.show(Strings.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendValue430(GameScreen2.currentValue);
                GameScreen2.player.walkUp();
                GameScreen2.player.walkUp();
                break;
            }
            default: {}
        }
    }
}
