/*
 * Routes two command ids from a dialog to actions on the owning GameScreen2; any other id is
 * ignored.
 */
package unnamed;

public final class ConfirmCommands implements CommandListener {

	private final GameScreen2 owner;

	ConfirmCommands(GameScreen2 ownerScreen) {
		this.owner = ownerScreen;
	}

	public final void handle(int commandId) {
		switch (commandId) {
		case 3: {
			this.owner.startAction(201, 1);
			GameScreen2.setMapChange();
			GameScreen2.setPendingState(this.owner, (short) 22);
			return;
		}
		// Shows a status text, sends a use request for the current target, then ticks the player
		// twice.
		case 10: {
			this.owner.statusBar.show(Strings.getString(1), true);

			// packet
			Navigator.reset();
			Navigator.sendUse(GameScreen2.targetId);

			GameScreen2.player.tick();
			GameScreen2.player.tick();
			return;
		}
		}
	}
}
