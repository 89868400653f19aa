package game;

public final class ConfirmActionHandler implements Handler {
    private final CurrentUser game;

    ConfirmActionHandler(CurrentUser mainGame) { this.game = mainGame; }

    public final void handle(int i) {
    	switch(i) {
		case 4:
	    	if(GameData.currentMap == 300)
	    	{
	    		game.enterMap(300, 8);
	    	}
	        if(GameData.currentMap == 100)
	        {
	        	game.enterMap(100, 8);
	        }
	        Navigator.getInstance();
	        Navigator.sendIdPacket420(CurrentUser.accountId);
	        CurrentUser.setTransition();
	        CurrentUser.runSettingsAction(this.game, (short) 22);
	    	break;
		case 5:
		CurrentUser.player.scrollTo(CurrentUser.player.getScrollX() - 10, CurrentUser.player.getScrollY() + 5);
		
		if(GameData.currentMap == 300)
    	{
			CurrentUser.buyShopItem(this.game, 5);
        }
        if(GameData.currentMap == 100)
        {
        	CurrentUser.buyShopItem(this.game, 5);
        	break;
        }
		}

    }
}
