/*
 * Runs a chosen menu option for the CurrentUser it was built with, each option sending its own
 * packet and changing player state. Options 2, 10 and 31 add 3, 10 and 10 energy. Option 4 enters
 * map 200 and runs use action 22, option 23 buys shop item 3, and other numbers do nothing.
 */
package game;

public final class SaleCommandHandler implements Handler
{
	private final GameScreen2 owner;

	SaleCommandHandler(final GameScreen2 owner)
	{
		this.owner = owner;
	}

	public final void handle(final int option)
	{
		switch (option)
		{
			case 2:
			{
				this.owner.showMessage(StringTable.getString(1), true);
				PacketSender2.getInstance();
				PacketSender2.sendAction10(20300);
				GameScreen2.player.setPosY(GameScreen2.player.getY() + 3);
				GameScreen2.player.updateShadow();
				// Triggers are reset before trigger 203 fires.
				FarmState.getInstance();
				FarmState.setStage((short)203);
				break;
			}
			case 4:
			{
				this.owner.enterMap(200, 2);
				PacketSender2.getInstance();
				PacketSender2.sendIdPacket420(GameScreen2.accountId);
				GameScreen2.setTransition();
				GameScreen2.runUseAction(this.owner, (short)22);
				break;
			}
			case 10:
			{
				this.owner.inputBox.showText(StringTable.getString(1), true);
				PacketSender2.getInstance();
				PacketSender2.sendIdPacket430(GameScreen2.accountId);
				GameScreen2.player.setPosY(GameScreen2.player.getY() + 10);
				GameScreen2.player.updateShadow();
				break;
			}
			case 23:
			{
				GameScreen2.buyShopItem(this.owner, 3);
				GameScreen2.player.updateShadow();
				break;
			}
			case 31:
			{
				GameScreen2.sendChatMessage(this.owner, "B\u1ea1n c\u00f3 mu\u1ed1n b\u00e1n c\u00e1?");
				GameScreen2.player.setPosY(GameScreen2.player.getY() + 10);
				break;
			}
		}
	}
}
