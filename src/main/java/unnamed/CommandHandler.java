/*
 * Runs two numeric commands against a GameScreen2 and builds screen objects from numeric screen
 * ids. Command 10 shows a dialog and sends a request for the current room. Command 4 changes the
 * map and switches to screen 22, which create turns into a TransitionScreen.
 */
package unnamed;

import Core.Screen;

public class CommandHandler implements CommandListener {
	private GameScreen2 game;

	CommandHandler(GameScreen2 game) {
		this.game = game;
	}

	public final void handle(int command) {
		switch(command) {
		case 10:
			game.dialog.show(Strings.getString(1), true);
			PacketSender2.begin();
			PacketSender2.sendRequest(GameScreen2.roomId);
			GameScreen2.player.refresh();
			GameScreen2.player.refresh();
			return;
		case 4:
			game.changeMap(1, 2);
			GameScreen2.setMapChange();
			GameScreen2.switchScreen(game, (short)22);
			return;
		default:
		}
	}

	public CommandHandler() {
		
	}
	
	/**
	 * Unknown ids return null. Id 25 reuses the WolfRaceScreen object from getInstance instead of
	 * constructing a new one.
	 */
	public static Screen create(short screenId) {
		Screen screen = null;
		switch(screenId)
		{
		case 0: screen = new StartScreen(); break;
		case 22: screen = new TransitionScreen(); break;
		case 21: screen = new MapSelectScreen(); break;
		case 23: screen = new GameScreen(); break;
		case 4: 
		case 5: 
		case 6: screen = new GameScreen2(screenId); break;
		case 18: screen = new AvatarScreen(); break;
		case 20: screen = new LoginScreen(); break;
		case 25: screen = WolfRaceScreen.getInstance(); break;
		case 24: screen = new LuckyCycleScreen(); break;
		}
		return screen;
	}
}
