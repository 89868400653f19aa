/*
 * Handles three actions: code 5 flashes status 1, code 1 marks a map change after loading map (1,
 * 3) and enters the farm state 22, and code 10 sends request 430 with returnState after the wait
 * message and calls walkUp twice.
 */
package unnamed;

public final class MenuCommandsD implements CommandListener {

    private final MapScene game;

    MenuCommandsD(MapScene game) {
        this.game = game;
    }

    public final void handle(int action) {
        switch (action) {
            case 5: {
                MapScene.flashStatus(game, 1);
                return;
            }
            case 1: {
                game.changeMap(1, 3);
                MapScene.setMapChange();
                MapScene.enterFarmState(game, (short) 22);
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
