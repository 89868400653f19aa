/*
 * Handles five command ids for the owning GameScreen2, mostly by sending a request through
 * Navigator and adding to the player's score; unknown ids do nothing.
 */
package unnamed;

public final class ShopCommands implements CommandListener {
	private final GameScreen2 owner;

	ShopCommands(GameScreen2 pb) {
		this.owner = pb;
	}

	public final void handle(int id) {
		switch (id) {
		// Sends a leave request for the current target, marks a map change and queues state 22.
		case 4: {
			this.owner.startAction(200, 2);
			Navigator.reset();
			Navigator.sendLeave(GameScreen2.targetId);
			GameScreen2.setMapChange();
			GameScreen2.setNextState(this.owner, (short) 22);
			return;
		}
		case 10: {
			this.owner.statusBar.show(Strings.getString(1), true);

			// packet
			Navigator.reset();
			Navigator.sendUse(GameScreen2.targetId);

			GameScreen2.player.setScore(GameScreen2.player.getScore() + 10);
			GameScreen2.player.updateScore();
			return;
		}
		// Sends action 20300, adds 3 points, then starts tracking entry 203.
		case 2: {
			this.owner.showNotice(Strings.getString(1), true);
			// packet
			Navigator.reset();
			Navigator.sendAction(20300); // packet

			GameScreen2.player.setScore(GameScreen2.player.getScore() + 3);
			GameScreen2.player.updateScore();

			Tracker.begin();
			Tracker.track((short) 203);
			return;
		}
		case 23: {
			GameScreen2.openPanel(this.owner, 3);

			GameScreen2.player.updateScore();
			return;
		}
		// Adds 10 points in the same call that opens the prompt.
		case 31: {
			GameScreen2.askConfirm(this.owner, "B\u1ea1n c\u00f3 mu\u1ed1n b\u00e1n c\u00e1?");
			GameScreen2.player.setScore(GameScreen2.player.getScore() + 10);
			return;
		}
		default:
			return;
		}
	}
}
