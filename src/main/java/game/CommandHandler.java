package game;

public final class CommandHandler implements Handler
{
    private final CurrentUser owner;
    
    CommandHandler(final CurrentUser owner) {
        super();
        this.owner = owner;
    }
    
    public final void handle(final int value) {
        switch (value) {
            case 2: {
                this.owner.enterMap(201, 4);
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket420(CurrentUser.accountId);
                CurrentUser.setTransition();
                CurrentUser.runExitAction(this.owner, (short)22);
                break;
            }
            case 22: {
                CurrentUser.buyShopItem(this.owner, 1);
                CurrentUser.player.refreshItems();
                CurrentUser.player.refreshItems();
                break;
            }
            case 23: {
                CurrentUser.buyShopItem(this.owner, 3);
                CurrentUser.player.refreshView();
                break;
            }
            case 10: {
                this.owner.inputBox.showMessage(StringTable.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket430(CurrentUser.accountId);
                CurrentUser.player.setCoins(CurrentUser.player.getCoins() + 10);
                CurrentUser.player.refreshView();
                break;
            }
            case 31: {
                CurrentUser.sendChatMessage(this.owner, "B\u1ea1n c\u00f3 mu\u1ed1n b\u00e1n c\u00e1?");
                CurrentUser.player.setCoins(CurrentUser.player.getCoins() + 10);
                break;
            }
            case 28: {
                PacketSender2.getInstance();
                PacketSender2.sendAction186();
                CurrentUser.player.setCoins(CurrentUser.player.getCoins() + 15);
                break;
            }
        }
    }
}
