/*
 * Turns a command id into a message, a game-type request, a map change or a screen action. Cases
 * 15 and 30 store a value in the shared GameScreen.gameType and then send that field with
 * sendValue318, so the value sent is always the one just stored. Cases 14 and 17 only show a
 * message.
 */
package unnamed;

/**
 * Maps command ids to messages, game type requests and map changes.
 */
public final class CommandHandlerC implements CommandListener {
	private final GameScreen2 game;
	
	CommandHandlerC(GameScreen2 game) { this.game = game; }
	
	public final void handle(int commandId) {
		switch (commandId) {
			case 14:
				game.showMessage(Strings.getString(379), false);
				
				// The null check covers only the two row counts; the message is shown either way.
				if (GameScreen2.player != null) {
					GameScreen2.player.countRowsInWindow();
					GameScreen2.player.countRowsInWindow();
				}
				return;
			case 17:
				game.showMessage(Strings.getString(379), false);
				
				if (GameScreen2.player != null) {
					GameScreen2.player.countRowsInWindow();
					GameScreen2.player.countRowsInWindow();
				}
				return;
			case 15:
				game.showMessage(Strings.getString(1), true);
	   
			    // The value is 37 here and 39 in case 30, and the shared field keeps the chosen
			    // type after this handler returns.
			    GameScreen.gameType = 37;
			    
			    PacketSender2.getInstance();
			    PacketSender2.sendValue318(GameScreen.gameType);
			    if (GameScreen2.player != null) {
			      GameScreen2.player.countRowsInWindow();
			      GameScreen2.player.countRowsInWindow();
			    }
				return;
			case 30:
				game.showMessage(Strings.getString(1), true);
				  GameScreen.gameType = 39;

				  PacketSender2.getInstance();
				  PacketSender2.sendValue318(GameScreen.gameType);
				  if (GameScreen2.player != null) {
				    GameScreen2.player.countRowsInWindow();
				    GameScreen2.player.countRowsInWindow();
				  }
				  break;
			case 4:
				// Unlike the map changes in CommandHandlerA, the session id is sent before
				// setMapChange and before the new map is entered.
				game.changeMap(300, 13);
				PacketSender2.getInstance();
				PacketSender2.sendValue420(GameScreen2.sessionId);
				GameScreen2.setMapChange();
				GameScreen2.enterMapE(game, (short) 22);
				return;
			case 5:
				GameScreen2.runAction(game, 8);
				return;
			case 10:
				// Goes through game.messageBox rather than game.showMessage, as case 10 of
				// CommandHandlerA does.
				game.messageBox.showMessage(Strings.getString(1), true);
			
				PacketSender2.getInstance();
				PacketSender2.sendValue430(GameScreen2.sessionId);

				GameScreen2.player.updateWindow();
				GameScreen2.player.updateWindow();
				break;
			default:
				break;
		}
	}
}
