package unnamed;

/**
 * Maps command ids to a map change or a cursor move with an action, depending on
 * the previous map.
 */
public final class CommandHandlerE implements CommandListener {
	private final GameScreen2 game;
	
	CommandHandlerE(GameScreen2 game) { this.game = game; }
	
	public final void handle(int commandId) {
		switch (commandId) {
			case 4:
				if (LevelLoader.prevState == 300) {
					game.changeMap(300, 8);
				}
			   
				if (LevelLoader.prevState == 100) {
					game.changeMap(100, 8);
				}
	    
				PacketSender2.getInstance();
				PacketSender2.sendValue420(GameScreen2.sessionId);
				GameScreen2.setMapChange();
				GameScreen2.enterMapG(game, (short) 22);
				break;
			case 5:
				GameScreen2.player.setCursor(GameScreen2.player.getCursorX() - 10, GameScreen2.player.getCursorY() + 5);
		    
				if (LevelLoader.prevState == 300) {
					GameScreen2.runAction(game, 5);
				}
		    
				if (LevelLoader.prevState == 100) {
					GameScreen2.runAction(game, 5);
				}
				return;
			default:
				return;
		}
	}

}
