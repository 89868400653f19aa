/*
 * Runs equip menu options for its CurrentUser: option 3 enters map 201 and runs equip action 22,
 * and option 10 shows string 1, sends packet 430 and calls rest twice; other options are ignored.
 */
package game;

public final class EquipCommandHandler implements Handler
{
	private final GameScreen2 owner;

	EquipCommandHandler(final GameScreen2 owner)
	{
		this.owner = owner;
	}

	public final void handle(final int option)
	{
		switch (option)
		{
			case 3:
			{
				this.owner.enterMap(201, 1);
				GameScreen2.setTransition();
				GameScreen2.runEquipAction(this.owner, (short)22);
				break;
			}
			case 10:
			{
				this.owner.inputBox.showText(StringTable.getString(1), true);
				PacketSender2.getInstance();
				PacketSender2.sendIdPacket430(GameScreen2.accountId);
				GameScreen2.player.walkUp();
				GameScreen2.player.walkUp();
				break;
			}
		}
	}
}
