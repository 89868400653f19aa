/*
 * Handles farm command codes. Code 4 enters map 500. On the first entry (farmDone false) it syncs
 * the harvest queue and passes 26, then sets farmDone so later entries pass 2. Code 18 sends
 * sendAction812 only once farmDone is set. Codes 24 and 25 do nothing once the farm is completed.
 * Otherwise they move the player 15 pixels down and, if category 1 or 3 is open, record a pending
 * action with that code and open the special menu; if it is not open, they show message 128 or 129
 * for 1500 ms.
 */
package unnamed;

public final class FarmCommands implements CommandListener
{
    private final GameScreen2 game;

    FarmCommands(final GameScreen2 game) {
        this.game = game;
    }

    public final void handle(final int n) {
        switch (n) {
            case 4: {
                if (!FarmMenu.farmDone) {
                    FarmManager.getInstance().syncHarvestQueue();
                    this.game.changeMap(500, 26);
                    FarmMenu.farmDone = true;
                }
                else {
                    this.game.changeMap(500, 2);
                }
                // Both entry paths flag the map change and set the farm delay to 22.
                GameScreen2.setMapChange();
                GameScreen2.setFarmDelay(this.game, (short)22);
                break;
            }
            case 18: {
                if (FarmMenu.farmDone) {
                    PacketSender2.getInstance();
                    PacketSender2.sendAction812();
                    GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
                    break;
                }
                break;
            }
            case 24: {
                if (FarmManager.getInstance().isCompleted()) {
                    break;
                }
                GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
                if (FarmManager.getInstance().isCategoryOpen((byte)1)) {
                    FarmManager.getInstance().actionPending = true;
                    FarmManager.getInstance().actionCode = 1;
                    this.game.openSpecialMenu();
                    break;
                }
                this.game.showMessage(Strings.getString(128), 1500, false);
                break;
            }
            case 25: {
                if (FarmManager.getInstance().isCompleted()) {
                    break;
                }
                GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
                if (FarmManager.getInstance().isCategoryOpen((byte)3)) {
                    FarmManager.getInstance().actionPending = true;
                    FarmManager.getInstance().actionCode = 3;
                    this.game.openSpecialMenu();
                    break;
                }
                this.game.showMessage(Strings.getString(129), 1500, false);
                break;
            }
            default:
        }
    }
}
