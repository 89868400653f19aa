/*
 * Maps small integer class ids to the static setup and reset methods of the game's classes. Each
 * class calls regClass with its own id from its static initializer, so the shared vector lists ids
 * in the order the classes were first initialized. That vector goes to the Stack base class.
 * initStatics or clears, given an id, runs the matching class's method. The id a class passes to
 * regClass must equal its case number in both switches, or another class's statics get set up or
 * reset in its place.
 */
package game;

import game.Core.GMain;
import game.Core.GameEngine;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

	/**
	 * Static, so every Static instance is built over this same vector object.
	 */
	private static Vector staticvector = new Vector();

	/**
	 * Each instance hands the one shared registry vector to Stack.
	 */
	public Static() {
		super(staticvector);
	}

	/**
	 * Boxes the id as an Integer because a Vector stores only objects. Registering the same id
	 * twice adds it twice.
	 */
	public static void regClass(int i) {
		staticvector.addElement(new Integer(i));
	}

	/**
	 * Runs the static setup of the class whose id is i. An id outside 0 to 57 matches no case and
	 * does nothing. Example: TextInput's static block registers 2, and case 2 calls
	 * TextInput.initStatics.
	 */
	public final void initStatics(int i) {
		switch(i) {
			case 0:
				GameEngine.initStatics();
				return;
			case 1:
				GMain.initStatics();
				return;
			// Must stay in step with the Static.regClass(2) call in TextInput's static block.
			case 2:
				TextInput.initStatics();
				return;
			case 3:
				FarmPlot.initStatics();
				return;
			case 4:
				EffectManager.initStatics();
				return;
			case 5:
				ItemList.initStatics();
				return;
			case 6:
				NetworkManager.initStatics();
				return;
			case 7:
				PlotRegistry.initStatics();
				return;
			case 8:
				GameScreen.initStatics();
				return;
			case 9:
				Layout.initStatics();
				return;
			case 10:
				HttpFetcher.initStatics();
				return;
			case 11:
				FarmConfig.initStatics();
				return;
			case 12:
				Card.initStatics();
				return;
			case 13:
				FarmManager.initStatics();
				return;
			case 14:
				MapLayout.initStatics();
				return;
			case 15:
				GameScreen2.initStatics();
				return;
			case 16:
				RecordStorage.initStatics();
				return;
			case 17:
				BankScreen.initStatics();
				return;
			case 18:
				StringTable.initStatics();
				return;
			case 19:
				NpcSprite.initStatics();
				return;
			case 20:
				Follower.initStatics();
				return;
			case 21:
				LuckyCycleScreen.initStatics();
				return;
			case 22:
				ServerDefaults.initStatics();
				return;
			case 23:
				FarmState.initStatics();
				return;
			case 24:
				Log.initStatics();
				return;
			case 25:
				LoginScreen.initStatics();
				return;
			case 26:
				IndexTable.initStatics();
				return;
			case 27:
				RodAnimation.initStatics();
				return;
			case 28:
				LuckyCycleScreen2.initStatics();
				return;
			case 29:
				Dialog.initStatics();
				return;
			case 30:
				SessionState.initStatics();
				return;
			case 31:
				SelectMapScreen.initStatics();
				return;
			case 32:
				Item.initStatics();
				return;
			case 33:
				CalloutPanel.initStatics();
				return;
			case 34:
				ImageSet.initStatics();
				return;
			case 35:
				Avatar.initStatics();
				return;
			case 36:
				PlayerTag.initStatics();
				return;
			case 37:
				Hasher.initStatics();
				return;
			case 38:
				CardList.initStatics();
				return;
			case 39:
				CaroBoard.initStatics();
				return;
			case 40:
				BacayTable.initStatics();
				return;
			case 41:
				TextInput2.initStatics();
				return;
			case 42:
				CheckBox.initStatics();
				return;
			case 43:
				Avatar2.initStatics();
				return;
			case 44:
				TextUtils.initStatics();
				return;
			case 45:
				AvatarEditScreen.initStatics();
				return;
			case 46:
				FarmController.initStatics();
				return;
			case 47:
				KeyCodes.initStatics();
				return;
			case 48:
				Font2.initStatics();
				return;
			case 49:
				Config2.initStatics();
				return;
			case 50:
				FarmPlot2.initStatics();
				return;
			case 51:
				FarmHandler.initStatics();
				return;
			case 52:
				TouchInput.initStatics();
				return;
			case 53:
				LobbyScreen.initStatics();
				return;
			case 54:
				PacketSender2.initStatics();
				return;
			case 55:
				ClientHandler.initStatics();
				return;
			case 56:
				PacketRouter.initStatics();
				return;
			case 57:
				UserManager.initStatics();
				return;
		}
	}
	/**
	 * Uses the same id table as initStatics but calls each class's reset method, so a new class
	 * needs the same id added to both switches. Example: clears(2) sets TextInput's shared shift
	 * flag back to false.
	 */
	public final void clears(int i) {
		switch(i) {
			// The case order here does not set the order of resets; that follows the sequence of
			// ids the caller passes in.
			case 0:
				GameEngine.clears();
				return;
			case 1:
				GMain.clears();
				return;
			case 2:
				TextInput.clears();
				return;
			case 3:
				FarmPlot.clears();
				return;
			case 4:
				EffectManager.clears();
				return;
			case 5:
				ItemList.clears();
				return;
			case 6:
				NetworkManager.clears();
				return;
			case 7:
				PlotRegistry.clears();
				return;
			case 8:
				GameScreen.clears();
				return;
			case 9:
				Layout.clears();
				return;
			case 10:
				HttpFetcher.clears();
				return;
			case 11:
				FarmConfig.clears();
				return;
			case 12:
				Card.clears();
				return;
			case 13:
				FarmManager.clears();
				return;
			case 14:
				MapLayout.clears();
				return;
			case 15:
				GameScreen2.clears();
				return;
			case 16:
				RecordStorage.clears();
				return;
			case 17:
				BankScreen.clears();
				return;
			case 18:
				StringTable.clears();
				return;
			case 19:
				NpcSprite.clears();
				return;
			case 20:
				Follower.clears();
				return;
			case 21:
				LuckyCycleScreen.clears();
				return;
			case 22:
				ServerDefaults.clears();
				return;
			case 23:
				FarmState.clears();
				return;
			case 24:
				Log.clears();
				return;
			case 25:
				LoginScreen.clears();
				return;
			case 26:
				IndexTable.clears();
				return;
			case 27:
				RodAnimation.clears();
				return;
			case 28:
				LuckyCycleScreen2.clears();
				return;
			case 29:
				Dialog.clears();
				return;
			case 30:
				SessionState.clears();
				return;
			case 31:
				SelectMapScreen.clears();
				return;
			case 32:
				Item.clears();
				return;
			case 33:
				CalloutPanel.clears();
				return;
			case 34:
				ImageSet.clears();
				return;
			case 35:
				Avatar.clears();
				return;
			case 36:
				PlayerTag.clears();
				return;
			case 37:
				Hasher.clears();
				return;
			case 38:
				CardList.clears();
				return;
			case 39:
				CaroBoard.clears();
				return;
			case 40:
				BacayTable.clears();
				return;
			case 41:
				TextInput2.clears();
				return;
			case 42:
				CheckBox.clears();
				return;
			case 43:
				Avatar2.clears();
				return;
			case 44:
				TextUtils.clears();
				return;
			case 45:
				AvatarEditScreen.clears();
				return;
			case 46:
				FarmController.clears();
				return;
			case 47:
				KeyCodes.clears();
				return;
			case 48:
				Font2.clears();
				return;
			case 49:
				Config2.clears();
				return;
			case 50:
				FarmPlot2.clears();
				return;
			case 51:
				FarmHandler.clears();
				return;
			case 52:
				TouchInput.clears();
				return;
			case 53:
				LobbyScreen.clears();
				return;
			case 54:
				PacketSender2.clears();
				return;
			case 55:
				ClientHandler.clears();
				return;
			case 56:
				PacketRouter.clears();
				return;
			case 57:
				UserManager.clears();
				return;
		}
	}
}
