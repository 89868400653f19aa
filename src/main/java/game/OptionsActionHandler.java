/*
 * Turns a numeric action id into calls on the GameScreen2 given to the constructor, and ignores
 * unlisted ids. Ids 1, 3 and 4 each enter a different map, set the transition and run a different
 * screen action with 22. Id 5 buys with 1, and id 10 sends packet 430 with the account id and
 * steps the player up twice.
 */
package game;

public final class OptionsActionHandler implements Handler {

    public void handle(int actionId) {
        switch (actionId) {
            case 10:
                owner.inputBox.showText(StringTable.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket430(GameScreen2.accountId);
                GameScreen2.player.walkUp();
                GameScreen2.player.walkUp();
                break;
            case 5:
                GameScreen2.buyShopItem(owner, 1);
                break;
            case 1:
                owner.enterMap(2, 3);
                GameScreen2.setTransition();
                GameScreen2.runBackAction(owner, (short) 22);
                break;
            case 4:
                owner.enterMap(0, 2);
                GameScreen2.setTransition();
                GameScreen2.runCancelAction(owner, (short) 22);
                break;
            case 3:
                owner.enterMap(3, 1);
                GameScreen2.setTransition();
                GameScreen2.runMenuAction(owner, (short) 22);
                break;
            case 2:
                // Unlike the map cases, id 2 sends packet 420, clears the transition instead of
                // setting it and switches the engine to state 25 without entering a map.
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket420(GameScreen2.accountId);
                GameScreen2.clearTransition();
                game.Core.GameEngine.instance.switchState((short) 25, false);
                break;
        }
    }

    private final GameScreen2 owner;

    OptionsActionHandler(GameScreen2 owner) {
        this.owner = owner;
    }
}
