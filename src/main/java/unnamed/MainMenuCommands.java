/*
 * Maps main-menu command codes to actions on the shared GameScreen2. Codes 12, 8 and 7 change to
 * maps 900, 800 or 700, flag the map change, set that map's delay to 22 and send the current value
 * with sendValue420. Code 10 shows a notice, sends sendValue430 and steps the player up twice.
 * Code 22 sets menu state 1 and steps the player down twice, 21 sets menu state 7, 6 opens
 * options, and other codes do nothing.
 */
package unnamed;

public final class MainMenuCommands implements CommandListener
{
    private final GameScreen2 game;

    MainMenuCommands(final GameScreen2 game) {
        this.game = game;
    }

    public final void handle(final int n) {
        // Saved before any code is handled, so handlers such as FishingCommands can return to this
        // map later.
        LevelLoader.prevState = this.game.mapId;
        switch (n) {
            case 12: {
                this.game.changeMap(900, 4);
                GameScreen2.setMapChange();
                GameScreen2.setMap900Delay(this.game, (short)22);
                PacketSender2.getInstance();
                PacketSender2.sendValue420(GameScreen2.currentValue);
                break;
            }
            case 21: {
                GameScreen2.setMenuState(this.game, 7);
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
            case 22: {
                GameScreen2.setMenuState(this.game, 1);
                GameScreen2.player.walkDown();
                GameScreen2.player.walkDown();
                break;
            }
            case 8: {
                this.game.changeMap(800, 4);
                GameScreen2.setMapChange();
                GameScreen2.setMap800Delay(this.game, (short)22);
                PacketSender2.getInstance();
                PacketSender2.sendValue420(GameScreen2.currentValue);
                break;
            }
            case 7: {
                this.game.changeMap(700, 4);
                GameScreen2.setMapChange();
                GameScreen2.setMap700Delay(this.game, (short)22);
                PacketSender2.getInstance();
                PacketSender2.sendValue420(GameScreen2.currentValue);
                break;
            }
            case 6: {
                GameScreen2.openOptions(this.game);
                break;
            }
            default: {}
        }
    }
}
