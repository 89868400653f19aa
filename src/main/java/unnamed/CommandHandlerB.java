/*
 * Turns a command id into a server request followed by a downward cursor move, a screen action, or
 * a back step; unknown ids do nothing.
 */
package unnamed;

/**
 * Maps command ids to server requests and cursor moves.
 */
public final class CommandHandlerB implements CommandListener {
	private final GameScreen2 game;
	
	CommandHandlerB(GameScreen2 game) { this.game = game; }
	
	public final void handle(int commandId) {
		switch (commandId) {
			case 26:
				// Two guards run before the request: health below 20 or hunger above 80 shows a
				// message, moves the cursor down 15 and sends nothing. For example, health 19
				// stops at the first check even when hunger is fine.
				if (GameScreen2.health < 20) {
					game.showMessage(Strings.getString(106), false);
					
					GameScreen2.player.setCursorY((GameScreen2.player.getCursorY() + 15));
					return;
				}
				
				if (GameScreen2.hunger > 80) {
					game.showMessage(Strings.getString(107), false);
					
					GameScreen2.player.setCursorY((GameScreen2.player.getCursorY() + 15));
					return;
				}
				
				PacketSender2.getInstance();
				PacketSender2.sendAction801();
				
				// On success the cursor moves down 25, which is 10 further than when a guard
				// refuses.
				GameScreen2.player.setCursorY((GameScreen2.player.getCursorY() + 15 + 10));
				return;
			case 2:
				PacketSender2.getInstance();
				PacketSender2.sendSelect802(0);
				GameScreen2.player.setCursorY((GameScreen2.player.getCursorY() + 15));
				return;
			case 5:
				PacketSender2.getInstance();
				PacketSender2.sendAction815();
				GameScreen2.player.setCursorY((GameScreen2.player.getCursorY() + 15));
				return;
			case 22:
				// Same as case 22 of CommandHandlerA: action 1, then two row counts on the player.
				GameScreen2.runAction(game, 1);
				GameScreen2.player.countRowsInWindow();
				GameScreen2.player.countRowsInWindow();
				return;
			case 28:
				PacketSender2.getInstance();
				PacketSender2.sendAction110();
				GameScreen2.player.setCursorY((GameScreen2.player.getCursorY() + 15));
				return;
			case 6:
				GameScreen2.goBack(game);
				return;
			default:
				break;
		}
	}
}
