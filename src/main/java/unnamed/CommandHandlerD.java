package unnamed;

/**
 * Maps command ids to a map change or a cursor move with an action, depending on
 * the previous map.
 */
public final class CommandHandlerD implements CommandListener {
	private final GameScreen2 game;
	
	CommandHandlerD(GameScreen2 game) { this.game = game; }
	
	public final void handle(int commandId) {
		switch (commandId) {
			case 4:
				if (LevelLoader.prevState == 300) {
					game.changeMap(300, 12);
				}
			   
				if (LevelLoader.prevState == 100) {
					game.changeMap(100, 12);
				}
	    
				PacketSender2.getInstance();
				PacketSender2.sendValue420(GameScreen2.sessionId);
				GameScreen2.setMapChange();
				GameScreen2.enterMapF(game, (short) 22);
				break;
			case 5:
				GameScreen2.player.setCursor(GameScreen2.player.getCursorX() - 10, GameScreen2.player.getCursorY() + 5);
		    
				if (LevelLoader.prevState == 300) {
					GameScreen2.runAction(game, 6);
				}
		    
				if (LevelLoader.prevState == 100) {
					GameScreen2.runAction(game, 6);
				}
				return;
			default:
				return;
		}
	}

}
