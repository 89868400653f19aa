/*
 * Runs a chosen menu option for the CurrentUser it was built with, each option sending its own
 * packet and changing player state. Options 2, 10 and 31 add 3, 10 and 10 energy. Option 4 enters
 * map 200 and runs use action 22, option 23 buys shop item 3, and other numbers do nothing.
 */
package game;

public final class SaleCommandHandler implements CommandListener
{
	private final CurrentUser owner;

	SaleCommandHandler(final CurrentUser owner)
	{
		this.owner = owner;
	}

	public final void handle(final int option)
	{
		switch (option)
		{
			case 2:
			{
				this.owner.showMessage(Strings.getString(1), true);
				PacketSender2.getInstance();
				PacketSender2.sendIdPacket10(20300);
				CurrentUser.player.setEnergy(CurrentUser.player.getEnergy() + 3);
				CurrentUser.player.refreshPlayer();
				// Triggers are reset before trigger 203 fires.
				Triggers.reset();
				Triggers.fire((short)203);
				break;
			}
			case 4:
			{
				this.owner.enterMap(200, 2);
				PacketSender2.getInstance();
				PacketSender2.sendIdPacket420(CurrentUser.accountId);
				CurrentUser.setTransition();
				CurrentUser.runUseAction(this.owner, (short)22);
				break;
			}
			case 10:
			{
				this.owner.inputBox.show(Strings.getString(1), true);
				PacketSender2.getInstance();
				PacketSender2.sendIdPacket430(CurrentUser.accountId);
				CurrentUser.player.setEnergy(CurrentUser.player.getEnergy() + 10);
				CurrentUser.player.refreshPlayer();
				break;
			}
			case 23:
			{
				CurrentUser.buyShopItem(this.owner, 3);
				CurrentUser.player.refreshPlayer();
				break;
			}
			case 31:
			{
				CurrentUser.sendChatMessage(this.owner, "B\u1ea1n c\u00f3 mu\u1ed1n b\u00e1n c\u00e1?");
				CurrentUser.player.setEnergy(CurrentUser.player.getEnergy() + 10);
				break;
			}
		}
	}
}
