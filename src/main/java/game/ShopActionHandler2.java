/*
 * Turns a numeric action id into calls on the GameScreen2 given to the constructor, and ignores
 * unlisted ids. Ids 10 and 29 send a packet and step the player up twice, while 27 and 5 step the
 * player down twice. Id 2 enters map (1, 4), sends packet 420 and runs the select action. Id 19
 * moves the player 15 in Y and opens a two-option list popup before switching the UI state and
 * mode.
 */
package game;

public final class ShopActionHandler2 implements Handler {

    public void handle(int actionId) {
        switch (actionId) {
            case 10:
                owner.inputBox.showText(StringTable.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket430(GameScreen2.accountId);
                GameScreen2.player.walkUp();
                GameScreen2.player.walkUp();
                break;
            case 2:
                owner.enterMap(1, 4);
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket420(GameScreen2.accountId);
                GameScreen2.setTransition();
                GameScreen2.runSelectAction(owner, (short) 22);
                break;
            case 29:
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket126(1);
                GameScreen2.player.walkUp();
                GameScreen2.player.walkUp();
                break;
            case 19:
                GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
                // The popup is built only the first time, so later uses of id 19 reuse it and
                // don't add the options again.
                if (GameScreen2.getListPopup(owner) == null) {
                    GameScreen2.setListPopup(owner, new OptionList());
                    // Both options share title string 151; the entry with value 0 (string 153) is
                    // added before the one with value 1 (string 152).
                    GameScreen2.getListPopup(owner).addOption(0, StringTable.getString(151), StringTable.getString(153), 0);
                    GameScreen2.getListPopup(owner).addOption(0, StringTable.getString(151), StringTable.getString(152), 1);
                }
                owner.setUiState(20);
                owner.setMode(25);
                owner.updateHints(owner.mode);
                break;
            case 27:
                owner.inputBox.showText(StringTable.getString(1), true);
                // Only id 27 checks the player for null; the other cases call it directly.
                if (GameScreen2.player != null) {
                    GameScreen2.player.walkDown();
                    GameScreen2.player.walkDown();
                }
                PacketSender2.getInstance();
                PacketSender2.sendEmptyPacket438();
                break;
            case 5:
                GameScreen2.buyShopItem(owner, 1);
                GameScreen2.player.walkDown();
                GameScreen2.player.walkDown();
                break;
        }
    }

    private final GameScreen2 owner;

    ShopActionHandler2(GameScreen2 owner) {
        this.owner = owner;
    }
}
