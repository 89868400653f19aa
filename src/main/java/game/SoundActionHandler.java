/*
 * Turns a numeric action id into calls on the GameScreen2 given to the constructor. Id 10 sends
 * packet 430 with the account id and steps the player up twice, and id 3 enters map (1, 1) before
 * running the OK action with 22.
 */
package game;

public final class SoundActionHandler implements Handler {

    public void handle(int actionId) {
        switch (actionId) {
            case 10:
                owner.inputBox.showText(StringTable.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket430(GameScreen2.accountId);
                GameScreen2.player.walkUp();
                GameScreen2.player.walkUp();
                break;
            case 3:
                owner.enterMap(1, 1);
                GameScreen2.setTransition();
                GameScreen2.runOkAction(owner, (short) 22);
                break;
        }
    }

    private final GameScreen2 owner;

    SoundActionHandler(GameScreen2 owner) {
        this.owner = owner;
    }
}
