/*
 * Follows the same pattern as the cancel handler with other targets: index 4 re-enters map 300 or
 * 100 at entry 8 when current, then sends packet 420, starts a transition and runs the settings
 * action; index 5 shifts the player and, on map 300 or 100, buys shop item 5.
 */
package game;

public final class ConfirmActionHandler implements Handler {
    private final GameScreen2 game;

    ConfirmActionHandler(GameScreen2 mainGame) { this.game = mainGame; }

    public final void handle(int i) {
    	switch(i) {
		case 4:
	    	if(MapLayout.currentMap == 300)
	    	{
	    		game.enterMap(300, 8);
	    	}
	        if(MapLayout.currentMap == 100)
	        {
	        	game.enterMap(100, 8);
	        }
	        PacketSender2.getInstance();
	        PacketSender2.sendIdPacket420(GameScreen2.accountId);
	        GameScreen2.setTransition();
	        GameScreen2.runSettingsAction(this.game, (short) 22);
	    	break;
		case 5:
		GameScreen2.player.setPosition(GameScreen2.player.getX() - 10, GameScreen2.player.getY() + 5);
		
		if(MapLayout.currentMap == 300)
    	{
			GameScreen2.buyShopItem(this.game, 5);
        }
        if(MapLayout.currentMap == 100)
        {
        	GameScreen2.buyShopItem(this.game, 5);
        	break;
        }
		}

    }
}
