/*
 * Handles two actions: code 3 loads map (1, 1) and enters the idle state 22, and code 10 shows the
 * wait message, sends request 430 with returnState and calls walkUp twice. Other codes do nothing.
 */
package unnamed;

public final class MenuCommandsC implements CommandListener {

    private final MapScene game;

    MenuCommandsC(MapScene game) {
        this.game = game;
    }

    public final void handle(int action) {
        switch (action) {
            case 3: {
                game.changeMap(1, 1);
                MapScene.setMapChange();
                MapScene.enterIdleState(game, (short) 22);
                break;
            }
            case 10: {
                game.screen.showMessage(Strings.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendValue430(MapScene.returnState);
                MapScene.player.walkUp();
                MapScene.player.walkUp();
                break;
            }
        }
    }
}
