/*
 * Acts on menu indices 4 and 5 only. Index 4 re-enters map 300 or 100 at entry 12 when that map is
 * current, then on any map sends packet 420 with the account id, starts a transition and runs the
 * refresh action.
 */
package game;

public final class CancelActionHandler implements Handler {
    private final GameScreen2 game;

    CancelActionHandler(GameScreen2 mainGame) { this.game = mainGame; }

    public final void handle(int index) {
        switch(index) {
		case 4:
        	if(MapLayout.currentMap == 300)
        	{
        		game.enterMap(300, 12);
        	}
            if(MapLayout.currentMap == 100)
            {
            	game.enterMap(100, 12);
            }
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket420(GameScreen2.accountId);
            GameScreen2.setTransition();
            GameScreen2.runRefreshAction(this.game, (short) 22);
        	break;
		case 5:
		// The shift of 10 left and 5 down happens on any map, but shop item 6 is bought only on
		// map 300 or 100.
		GameScreen2.player.setPosition(GameScreen2.player.getX() - 10, GameScreen2.player.getY() + 5);
		if(MapLayout.currentMap == 300)
    	{
			GameScreen2.buyShopItem(this.game, 6);
        }
        if(MapLayout.currentMap == 100)
        {
        	GameScreen2.buyShopItem(this.game, 6);
        	break;
        }
		}
    }
}
