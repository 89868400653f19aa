package unnamed;

import Core.CoreData;
import Core.GMain;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

	private static Vector staticvector = new Vector();
    public static void regClass(int i) {
            staticvector.addElement(new Integer(i));
	}

    public Static() {
                super(staticvector);
    }

    public final void cinitclones(int i) {
		switch (i) {
			case 0: 
                                CoreData.cinitclone();
				return;
			case 1: 
                        	GMain.cinitclone();
				return;
			case 2: 
                        	TextInput.cinitclone();
				return;
			case 3: 
                        	FarmPlant.cinitclone();
				return;
			case 4: 
                        	SharedData.cinitclone();
				return;
			case 5: 
                        	GameSettings.cinitclone();
				return;
			case 6: 
                        	Connection.cinitclone();
				return;
			case 7: 
                        	LayerManager.cinitclone();
				return;
			case 8: 
                        	GameScreen.cinitclone();
				return;
			case 9: 
                        	Constants.cinitclone();
				return;
			case 10: 
                        	ScreenState.cinitclone();
				return;
			case 11: 
                        	MapView.cinitclone();
				return;
			case 12: 
                        	Card.cinitclone();
				return;
			case 13: 
                        	FarmManager.cinitclone();
				return;
			case 14: 
                        	LevelLoader.cinitclone();
				return;
			case 15: 
                        	GameScreen2.cinitclone();
				return;
			case 16: 
                        	RecordStorage.cinitclone();
				return;
			case 17: 
                        	CardTableScreen.cinitclone();
				return;
			case 18: 
                        	Strings.cinitclone();
				return;
			case 19: 
                        	PlayerState.cinitclone();
				return;
			case 20: 
                        	Pet.cinitclone();
				return;
			case 21: 
                        	WolfRaceScreen.cinitclone();
				return;
			case 22: 
                        	ServerConfig.cinitclone();
				return;
			case 23: 
                        	ItemData.cinitclone();
				return;
			case 24: 
                        	Log.cinitclone();
				return;
			case 25: 
                        	LoginScreen.cinitclone();
				return;
			case 26: 
                        	ChatData.cinitclone();
				return;
			case 27: 
                        	FishingRodAnimation.cinitclone();
				return;
			case 28: 
                        	LuckyCycleScreen.cinitclone();
				return;
			case 29: 
                        	PageManager.cinitclone();
				return;
			case 30: 
                        	Session.cinitclone();
				return;
			case 31: 
                        	MapSelectScreen.cinitclone();
				return;
			case 32: 
                        	ShopItem.cinitclone();
				return;
			case 33: 
                        	ContextMenu.cinitclone();
				return;
			case 34: 
                        	ImageCache.cinitclone();
				return;
			case 35: 
                        	TileView.cinitclone();
				return;
			case 36: 
                        	PlayerLabel.cinitclone();
				return;
			case 37: 
                        	PasswordCodec.cinitclone();
				return;
			case 38: 
                        	CardMenu.cinitclone();
				return;
			case 39: 
                        	CaroBoard.cinitclone();
				return;
			case 40: 
                        	BacayTable.cinitclone();
				return;
			case 41: 
                        	TextBox.cinitclone();
				return;
			case 42: 
                        	CheckBox.cinitclone();
				return;
			case 43: 
                        	Avatar.cinitclone();
				return;
			case 44: 
                        	TextUtil.cinitclone();
				return;
			case 45: 
                        	AvatarScreen.cinitclone();
				return;
			case 46: 
                        	FarmMenu.cinitclone();
				return;
			case 47: 
                        	KeyMap.cinitclone();
				return;
			case 48: 
                        	TextFont.cinitclone();
				return;
			case 49: 
                        	SmsStore.cinitclone();
				return;
			case 50: 
                        	FarmLand.cinitclone();
				return;
			case 51: 
                        	FarmMessageHandler.cinitclone();
				return;
			case 52: 
                        	ResourceData.cinitclone();
				return;
			case 53: 
                        	SoundData.cinitclone();
				return;
			case 54: 
                        	PacketSender2.cinitclone();
				return;
			case 55: 
                        	PacketHandler.cinitclone();
				return;
			case 56: 
                        	NetworkData.cinitclone();
				return;
			case 57: 
                        	PetManager.cinitclone();
				return;
			}

		}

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
			case 57: 
                        	PetManager.clears();
				return;
			}

		}

	}
