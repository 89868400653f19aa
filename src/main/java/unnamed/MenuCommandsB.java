/*
 * Handles the menu actions of another map area. Codes 1, 3 and 4 each load a different map pair,
 * mark a map change and enter state 22 through a different MapScene entry method. Code 2 reports
 * returnState and moves to state 25 with the map change cleared, and code 10 behaves as in
 * MenuCommandsA.
 */
package unnamed;

public final class MenuCommandsB implements CommandListener {

    private final MapScene game;

    MenuCommandsB(MapScene game) {
        this.game = game;
    }

    public final void handle(int action) {
        switch (action) {
            case 5: {
                // Code 5 only flashes status 1 and does not move the player.
                MapScene.flashStatus(game, 1);
                return;
            }
            case 1: {
                game.changeMap(2, 3);
                MapScene.setMapChange();
                MapScene.enterSelectState(game, (short) 22);
                return;
            }
            case 3: {
                game.changeMap(3, 1);
                MapScene.setMapChange();
                MapScene.enterTradeState(game, (short) 22);
                return;
            }
            case 4: {
                game.changeMap(0, 2);
                MapScene.setMapChange();
                MapScene.enterMoveState(game, (short) 22);
                return;
            }
            case 2: {
                PacketSender2.getInstance();
                PacketSender2.sendValue420(MapScene.returnState);
                MapScene.clearMapChange();
                // Leaves through the engine's state manager directly rather than a MapScene entry
                // method.
                Core.engine.stateManager.setState((short) 25, false);
                return;
            }
            case 10: {
                game.screen.showMessage(Strings.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendValue430(MapScene.returnState);
                MapScene.player.walkUp();
                MapScene.player.walkUp();
                return;
            }
            default:
        }
    }
}
