/*
 * Runs equip menu options for its CurrentUser: option 3 enters map 201 and runs equip action 22,
 * and option 10 shows string 1, sends packet 430 and calls rest twice; other options are ignored.
 */
package game;

public final class EquipCommandHandler implements CommandListener
{
	private final CurrentUser owner;

	EquipCommandHandler(final CurrentUser owner)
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
				CurrentUser.setTransition();
				CurrentUser.runEquipAction(this.owner, (short)22);
				break;
			}
			case 10:
			{
				this.owner.inputBox.show(Strings.getString(1), true);
				PacketSender2.getInstance();
				PacketSender2.sendIdPacket430(CurrentUser.accountId);
				CurrentUser.player.rest();
				CurrentUser.player.rest();
				break;
			}
		}
	}
}
