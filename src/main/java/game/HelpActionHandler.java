/*
 * Turns a numeric action id into calls on the GameScreen2 given to the constructor, and ignores
 * ids other than 1, 5 and 10. Id 10 sends packet 430 with the account id and steps the player up
 * twice. Id 1 enters map (1, 3) before it sets the transition and runs help action 22.
 */
package game;

public final class HelpActionHandler implements Handler {

    public void handle(int actionId) {
        switch (actionId) {
            case 5:
                GameScreen2.buyShopItem(owner, 1);
                break;
            case 10:
                owner.inputBox.showText(StringTable.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket430(GameScreen2.accountId);
                GameScreen2.player.walkUp();
                GameScreen2.player.walkUp();
                break;
            case 1:
                owner.enterMap(1, 3);
                GameScreen2.setTransition();
                GameScreen2.runHelpAction(owner, (short) 22);
                break;
        }
    }

    private final GameScreen2 owner;

    HelpActionHandler(GameScreen2 owner) {
        this.owner = owner;
    }
}
