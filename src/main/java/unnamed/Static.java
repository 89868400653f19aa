/*
 * Keeps a registry of numeric class ids and maps each id to one class's static setup or reset
 * routine. Classes add their id through regClass; TextInput does this with id 2 from its static
 * initializer, so ids enter the vector as classes are first loaded. A Static object hands that
 * vector to its Stack superclass. initStatics(i) and clears(i) then call the matching class's
 * initStatics or clears. Both switches use the same id for the same class, from 0 to 57, and the
 * number passed to regClass must agree with them.
 */
package unnamed;

import Core.CoreData;
import Core.GMain;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

	/**
	 * Shared by every Static object and every registering class. The vector is created during
	 * Static's own class initialization, which Java completes before a regClass call from another
	 * class's static block runs, so registration finds it ready.
	 */
	private static Vector staticvector = new Vector();
    /**
     * Ids are boxed as Integer because Vector holds objects. Duplicates are not filtered, so a
     * class registering twice appears twice.
     */
    public static void regClass(int i) {
            staticvector.addElement(new Integer(i));
	}

    /**
     * Passes the registry vector to the Stack superclass constructor.
     */
    public Static() {
                super(staticvector);
    }

    /**
     * Runs the static setup of the class registered under id i. Ids outside 0–57 match no case and
     * do nothing. For TextInput (id 2) the called method is empty.
     */
    public final void initStatics(int i) {
		switch (i) {
			// Ids 0 and 1 call classes from the Core package; every other case calls a class in
			// this package.
			case 0: 
                                CoreData.initStatics();
				return;
			case 1: 
                        	GMain.initStatics();
				return;
			// Matches the Static.regClass(2) call in TextInput's static block.
			case 2: 
                        	TextInput.initStatics();
				return;
			case 3: 
                        	FarmPlant.initStatics();
				return;
			case 4: 
                        	SharedData.initStatics();
				return;
			case 5: 
                        	GameSettings.initStatics();
				return;
			case 6: 
                        	Connection.initStatics();
				return;
			case 7: 
                        	LayerManager.initStatics();
				return;
			case 8: 
                        	GameScreen.initStatics();
				return;
			case 9: 
                        	Constants.initStatics();
				return;
			case 10: 
                        	ScreenState.initStatics();
				return;
			case 11: 
                        	MapView.initStatics();
				return;
			case 12: 
                        	Card.initStatics();
				return;
			case 13: 
                        	FarmManager.initStatics();
				return;
			case 14: 
                        	LevelLoader.initStatics();
				return;
			case 15: 
                        	GameScreen2.initStatics();
				return;
			case 16: 
                        	RecordStorage.initStatics();
				return;
			case 17: 
                        	CardTableScreen.initStatics();
				return;
			case 18: 
                        	Strings.initStatics();
				return;
			case 19: 
                        	PlayerState.initStatics();
				return;
			case 20: 
                        	Pet.initStatics();
				return;
			case 21: 
                        	WolfRaceScreen.initStatics();
				return;
			case 22: 
                        	ServerConfig.initStatics();
				return;
			case 23: 
                        	ItemData.initStatics();
				return;
			case 24: 
                        	Log.initStatics();
				return;
			case 25: 
                        	LoginScreen.initStatics();
				return;
			case 26: 
                        	ChatData.initStatics();
				return;
			case 27: 
                        	FishingRodAnimation.initStatics();
				return;
			case 28: 
                        	LuckyCycleScreen.initStatics();
				return;
			case 29: 
                        	PageManager.initStatics();
				return;
			case 30: 
                        	Session.initStatics();
				return;
			case 31: 
                        	MapSelectScreen.initStatics();
				return;
			case 32: 
                        	ShopItem.initStatics();
				return;
			case 33: 
                        	ContextMenu.initStatics();
				return;
			case 34: 
                        	ImageCache.initStatics();
				return;
			case 35: 
                        	TileView.initStatics();
				return;
			case 36: 
                        	PlayerLabel.initStatics();
				return;
			case 37: 
                        	PasswordCodec.initStatics();
				return;
			case 38: 
                        	CardMenu.initStatics();
				return;
			case 39: 
                        	CaroBoard.initStatics();
				return;
			case 40: 
                        	BacayTable.initStatics();
				return;
			case 41: 
                        	TextBox.initStatics();
				return;
			case 42: 
                        	CheckBox.initStatics();
				return;
			case 43: 
                        	Avatar.initStatics();
				return;
			case 44: 
                        	TextUtil.initStatics();
				return;
			case 45: 
                        	AvatarScreen.initStatics();
				return;
			case 46: 
                        	FarmMenu.initStatics();
				return;
			case 47: 
                        	KeyMap.initStatics();
				return;
			case 48: 
                        	TextFont.initStatics();
				return;
			case 49: 
                        	SmsStore.initStatics();
				return;
			case 50: 
                        	FarmLand.initStatics();
				return;
			case 51: 
                        	FarmMessageHandler.initStatics();
				return;
			case 52: 
                        	ResourceData.initStatics();
				return;
			case 53: 
                        	SoundData.initStatics();
				return;
			case 54: 
                        	PacketSender2.initStatics();
				return;
			case 55: 
                        	PacketHandler.initStatics();
				return;
			case 56: 
                        	NetworkData.initStatics();
				return;
			// Highest id in both switches. A new class needs a case with the same number in this
			// switch and in clears, plus a matching regClass call.
			case 57: 
                        	PetManager.initStatics();
				return;
			}

		}

    /**
     * Resets the static state of the class registered under id i, using the same id-to-class table
     * as initStatics; out-of-range ids do nothing. For id 2 this sets TextInput's shared alphaMode
     * flag back to false, so every text field skips the direct-character path until a letter code
     * arrives again.
     */
    public final void clears(int i) {
		switch (i) {
			case 0: 
                                CoreData.clears();
				return;
			case 1: 
                        	GMain.clears();
				return;
			case 2: 
                        	TextInput.clears();
				return;
			case 3: 
                        	FarmPlant.clears();
				return;
			case 4: 
                        	SharedData.clears();
				return;
			case 5: 
                        	GameSettings.clears();
				return;
			case 6: 
                        	Connection.clears();
				return;
			case 7: 
                        	LayerManager.clears();
				return;
			case 8: 
                        	GameScreen.clears();
				return;
			case 9: 
                        	Constants.clears();
				return;
			case 10: 
                        	ScreenState.clears();
				return;
			case 11: 
                        	MapView.clears();
				return;
			case 12: 
                        	Card.clears();
				return;
			case 13: 
                        	FarmManager.clears();
				return;
			case 14: 
                        	LevelLoader.clears();
				return;
			case 15: 
                        	GameScreen2.clears();
				return;
			case 16: 
                        	RecordStorage.clears();
				return;
			case 17: 
                        	CardTableScreen.clears();
				return;
			case 18: 
                        	Strings.clears();
				return;
			case 19: 
                        	PlayerState.clears();
				return;
			case 20: 
                        	Pet.clears();
				return;
			case 21: 
                        	WolfRaceScreen.clears();
				return;
			case 22: 
                        	ServerConfig.clears();
				return;
			case 23: 
                        	ItemData.clears();
				return;
			case 24: 
                        	Log.clears();
				return;
			case 25: 
                        	LoginScreen.clears();
				return;
			case 26: 
                        	ChatData.clears();
				return;
			case 27: 
                        	FishingRodAnimation.clears();
				return;
			case 28: 
                        	LuckyCycleScreen.clears();
				return;
			case 29: 
                        	PageManager.clears();
				return;
			case 30: 
                        	Session.clears();
				return;
			case 31: 
                        	MapSelectScreen.clears();
				return;
			case 32: 
                        	ShopItem.clears();
				return;
			case 33: 
                        	ContextMenu.clears();
				return;
			case 34: 
                        	ImageCache.clears();
				return;
			case 35: 
                        	TileView.clears();
				return;
			case 36: 
                        	PlayerLabel.clears();
				return;
			case 37: 
                        	PasswordCodec.clears();
				return;
			case 38: 
                        	CardMenu.clears();
				return;
			case 39: 
                        	CaroBoard.clears();
				return;
			case 40: 
                        	BacayTable.clears();
				return;
			case 41: 
                        	TextBox.clears();
				return;
			case 42: 
                        	CheckBox.clears();
				return;
			case 43: 
                        	Avatar.clears();
				return;
			case 44: 
                        	TextUtil.clears();
				return;
			case 45: 
                        	AvatarScreen.clears();
				return;
			case 46: 
                        	FarmMenu.clears();
				return;
			case 47: 
                        	KeyMap.clears();
				return;
			case 48: 
                        	TextFont.clears();
				return;
			case 49: 
                        	SmsStore.clears();
				return;
			case 50: 
                        	FarmLand.clears();
				return;
			case 51: 
                        	FarmMessageHandler.clears();
				return;
			case 52: 
                        	ResourceData.clears();
				return;
			case 53: 
                        	SoundData.clears();
				return;
			case 54: 
                        	PacketSender2.clears();
				return;
			case 55: 
                        	PacketHandler.clears();
				return;
			case 56: 
                        	NetworkData.clears();
				return;
			// Keep this table in the same order and numbering as the one in initStatics.
			case 57: 
                        	PetManager.clears();
				return;
			}

		}

	}
