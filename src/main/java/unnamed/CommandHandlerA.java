/*
 * Turns a command id into a game-screen step: a map change that enters the new map and usually
 * tells the server, a screen action, a back step, or a message plus a server request. Before any
 * case runs, the current map id is stored in LevelLoader.prevState, so code that branches on the
 * previous map sees the map that was showing when the command arrived.
 */
package unnamed;

/**
 * Maps command ids to map changes, server requests and window actions.
 */
public final class CommandHandlerA implements CommandListener {
	private final GameScreen2 game;
	
	CommandHandlerA(GameScreen2 game) { this.game = game; }
	
	public final void handle(int commandId) {
		// Stored even for ids that reach the default case and do nothing else.
		LevelLoader.prevState = game.mapId;
		
		switch (commandId) {
			case 7:
				// changeMap comes before setMapChange and the enterMap call; cases 7, 8 and 12
				// then send the session id with sendValue420, while case 13 sends nothing.
				game.changeMap(700, 4);
				GameScreen2.setMapChange();
				GameScreen2.enterMapA(game, (short) 22);
				PacketSender2.getInstance();
				PacketSender2.sendValue420(GameScreen2.sessionId);
				return;
			case 21:
				GameScreen2.runAction(game, 2);
				return;
			case 29:	
				PacketSender2.getInstance();
			    PacketSender2.sendValue126(2);
				// After the request, the player's cursor moves up by 5.
				GameScreen2.player.setCursorY(GameScreen2.player.getCursorY() - 5);
				return;
			case 8:
				game.changeMap(800, 4);
				GameScreen2.setMapChange();
				GameScreen2.enterMapB(game, (short) 22);
				PacketSender2.getInstance();
				PacketSender2.sendValue420(GameScreen2.sessionId);
				return;
			case 13:
				game.changeMap(301, 4);
				GameScreen2.setMapChange();
				GameScreen2.enterMapD(game, (short) 22);
				return;
			case 12:
				game.changeMap(900, 4);
				GameScreen2.setMapChange();
				GameScreen2.enterMapC(game, (short) 22);
				PacketSender2.getInstance();
				PacketSender2.sendValue420(GameScreen2.sessionId);
				return;
			case 6:
				GameScreen2.goBack(game);
				return;
			case 22:
				GameScreen2.runAction(game, 1);
				GameScreen2.player.countRowsInWindow();
				GameScreen2.player.countRowsInWindow();
				return;
			case 10:
				// Shows string 1 with a true flag, sends the session id through sendValue430, then
				// refreshes the player's window twice.
				game.messageBox.showMessage(Strings.getString(1), true);
				PacketSender2.getInstance();
				PacketSender2.sendValue430(GameScreen2.sessionId);
				GameScreen2.player.updateWindow();
				GameScreen2.player.updateWindow();
				break;
			default:
				return;
		}
	}

}
