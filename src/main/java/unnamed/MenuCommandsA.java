/*
 * Maps menu action codes from MapScene to scene changes and server requests; unknown codes do
 * nothing. Several cases send a request and then call the player's walk method twice, and every
 * case works on the shared static MapScene.player or scene statics.
 */
package unnamed;

public final class MenuCommandsA implements CommandListener {

    private final MapScene game;

    MenuCommandsA(MapScene game) {
        this.game = game;
    }

    public final void handle(int action) {
        switch (action) {
            case 5: {
                // Flashes status 1 and calls walkDown on the player twice.
                MapScene.flashStatus(game, 1);
                MapScene.player.walkDown();
                MapScene.player.walkDown();
                return;
            }
            case 19: {
                // Nudges the player 15 pixels down and builds the two-entry list menu once,
                // reusing it on later calls. It then switches mode and action and refreshes the
                // soft keys for the new action.
                MapScene.player.setPosY(MapScene.player.getY() + 15);
                if (MapScene.getListMenu(game) == null) {
                    MapScene.setListMenu(game, new ListMenu());
                    MapScene.getListMenu(game).addItem(0, Strings.getString(151), Strings.getString(153), 0);
                    MapScene.getListMenu(game).addItem(0, Strings.getString(151), Strings.getString(152), 1);
                }
                game.setMode(20);
                game.setAction(25);
                game.updateSoftKeys(game.action);
                return;
            }
            case 2: {
                // Loads map (1, 4), reports returnState with request 420, marks the map change and
                // enters state 22.
                game.changeMap(1, 4);
                PacketSender2.getInstance();
                PacketSender2.sendValue420(MapScene.returnState);
                MapScene.setMapChange();
                MapScene.enterState(game, (short) 22);
                return;
            }
            case 27: {
                game.screen.showMessage(Strings.getString(1), true);
                // This is the only case here that checks the player for null before walking.
                if (MapScene.player != null) {
                    MapScene.player.walkDown();
                    MapScene.player.walkDown();
                }
                PacketSender2.getInstance();
                PacketSender2.sendEmpty438();
                return;
            }
            case 10: {
                // Shows wait message string 1 and sends request 430 with returnState before
                // walking up.
                game.screen.showMessage(Strings.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendValue430(MapScene.returnState);
                MapScene.player.walkUp();
                MapScene.player.walkUp();
                return;
            }
            case 29: {
                PacketSender2.getInstance();
                // Sends request 126 with value 1 and shows no message.
                PacketSender2.sendValue126(1);
                MapScene.player.walkUp();
                MapScene.player.walkUp();
                return;
            }
            default:
        }
    }
}
