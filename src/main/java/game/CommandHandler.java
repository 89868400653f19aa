/*
 * Turns an integer command code into actions on the owning GameScreen2, its player and outgoing
 * packets; codes without a case do nothing.
 */
package game;

public final class CommandHandler implements Handler
{
    private final GameScreen2 owner;
    
    CommandHandler(final GameScreen2 owner) {
        super();
        this.owner = owner;
    }
    
    public final void handle(final int value) {
        switch (value) {
            // Enters map 201 with 4, sends packet 420 with the account id, starts a transition,
            // then passes 22 to runExitAction, in that order.
            case 2: {
                this.owner.enterMap(201, 4);
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket420(GameScreen2.accountId);
                GameScreen2.setTransition();
                GameScreen2.runExitAction(this.owner, (short)22);
                break;
            }
            // Codes 22 and 23 buy shop item 1 or 3 respectively; 22 then calls walkDown twice.
            case 22: {
                GameScreen2.buyShopItem(this.owner, 1);
                GameScreen2.player.walkDown();
                GameScreen2.player.walkDown();
                break;
            }
            case 23: {
                GameScreen2.buyShopItem(this.owner, 3);
                GameScreen2.player.updateShadow();
                break;
            }
            // Shows string 1 in the input box, sends packet 430, then adds 10 to the player's y
            // before updating its shadow.
            case 10: {
                this.owner.inputBox.showText(StringTable.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket430(GameScreen2.accountId);
                GameScreen2.player.setPosY(GameScreen2.player.getY() + 10);
                GameScreen2.player.updateShadow();
                break;
            }
            case 31: {
                GameScreen2.sendChatMessage(this.owner, "B\u1ea1n c\u00f3 mu\u1ed1n b\u00e1n c\u00e1?");
                GameScreen2.player.setPosY(GameScreen2.player.getY() + 10);
                break;
            }
            case 28: {
                PacketSender2.getInstance();
                PacketSender2.sendAction186();
                GameScreen2.player.setPosY(GameScreen2.player.getY() + 15);
                break;
            }
        }
    }
}
