/*
 * Handles fishing-spot command codes using LevelLoader.prevState, the map saved by
 * MainMenuCommands. Code 5 moves the player 10 pixels left and 5 down and, when the previous map
 * was 300 or 100, sets menu state 4. Code 4 changes back to that previous map, handling only 300
 * or 100. It then sends sendValue420, flags the map change and sets the fishing delay. Other codes
 * are ignored.
 */
package unnamed;

public final class FishingCommands implements CommandListener
{
    private final GameScreen2 game;

    FishingCommands(final GameScreen2 game) {
        this.game = game;
    }

    public final void handle(final int n) {
        switch (n) {
            case 5: {
                GameScreen2.player.setPosition(GameScreen2.player.getX() - 10, GameScreen2.player.getY() + 5);
                if (LevelLoader.prevState == 300) {
                    GameScreen2.setMenuState(this.game, 4);
                }
                if (LevelLoader.prevState == 100) {
                    GameScreen2.setMenuState(this.game, 4);
                }
                break;
            }
            case 4: {
                if (LevelLoader.prevState == 300) {
                    this.game.changeMap(300, 7);
                }
                if (LevelLoader.prevState == 100) {
                    this.game.changeMap(100, 7);
                }
                PacketSender2.getInstance();
                PacketSender2.sendValue420(GameScreen2.currentValue);
                GameScreen2.setMapChange();
                GameScreen2.setFishingDelay(this.game, (short)22);
                break;
            }
            default: {}
        }
    }
}
