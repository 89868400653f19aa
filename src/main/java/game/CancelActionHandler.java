package game;

public final class CancelActionHandler implements Handler {
    private final CurrentUser game;

    CancelActionHandler(CurrentUser mainGame) { this.game = mainGame; }

    public final void handle(int index) {
        switch(index) {
		case 4:
        	if(GameData.currentMap == 300)
        	{
        		game.enterMap(300, 12);
        	}
            if(GameData.currentMap == 100)
            {
            	game.enterMap(100, 12);
            }
            Navigator.getInstance();
            Navigator.sendIdPacket420(CurrentUser.accountId);
            CurrentUser.setTransition();
            CurrentUser.runRefreshAction(this.game, (short) 22);
        	break;
		case 5:
		CurrentUser.player.scrollTo(CurrentUser.player.getScrollX() - 10, CurrentUser.player.getScrollY() + 5);
		if(GameData.currentMap == 300)
    	{
			CurrentUser.buyShopItem(this.game, 6);
        }
        if(GameData.currentMap == 100)
        {
        	CurrentUser.buyShopItem(this.game, 6);
        	break;
        }
		}
    }
}
