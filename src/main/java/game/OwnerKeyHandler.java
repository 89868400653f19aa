package game;

import game.Core.GameState;

public class OwnerKeyHandler implements Handler {

	private GameScreen2 owner;

	OwnerKeyHandler(GameScreen2 x) {

		this.owner = x;

	}

	public final void handle(int i) {

		switch(i) {
			case 10:

				owner.inputBox.showText(StringTable.getString(1), true);
				PacketSender2.getInstance();
				PacketSender2.sendIdPacket430(GameScreen2.accountId);
				GameScreen2.player.walkUp();
				GameScreen2.player.walkUp();
				break;
			case 4:
				owner.enterMap(1, 2);
				GameScreen2.setTransition();
				GameScreen2.runInfoAction(owner, (short)22);
				break;
		}

	}

	public OwnerKeyHandler () {


	}


	/**
	 * Creates the game state for the given state type.
	 *
	 * @param type 0=StartScreen, 4-6=CurrentUser, 18-25=the other screens
	 * @return the newly created game state instance, or null for an unknown type
	 */
	public static GameState create(short type) {
		switch (type) {
			case 4:
			case 5:
			case 6:
				return new GameScreen2(type);
			case 20:
				return new LoginScreen();
			case 18:
				return new AvatarEditScreen();
			case 23:
				return new GameScreen();
			case 22:
				return new CurtainState();
			case 25:
				return LuckyCycleScreen.getInstance();
			case 24:
				return new LuckyCycleScreen2();
			case 21:
				return new SelectMapScreen();
			case 0:
				return new StartScreen();
			default:
				return null;
		}
	}

}
