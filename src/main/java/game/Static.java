package game;

import game.Core.GMain;
import game.Core.GameEngine;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

	private static Vector staticvector = new Vector();

	public Static() {
		super(staticvector);
	}

	public static void regClass(int i) {
		staticvector.addElement(new Integer(i));
	}

	public final void cinitclones(int i) {
		switch(i) {
			case 0:
				GameEngine.cinitclone();
				return;
			case 1:
				GMain.cinitclone();
				return;
			case 2:
				TextInput.cinitclone();
				return;
			case 3:
				FarmPlot.cinitclone();
				return;
			case 4:
				EffectManager.cinitclone();
				return;
			case 5:
				ItemList.cinitclone();
				return;
			case 6:
				NetworkManager.cinitclone();
				return;
			case 7:
				PlotRegistry.cinitclone();
				return;
			case 8:
				GameScreen.cinitclone();
				return;
			case 9:
				Layout.cinitclone();
				return;
			case 10:
				HttpFetcher.cinitclone();
				return;
			case 11:
				FarmConfig.cinitclone();
				return;
			case 12:
				Card.cinitclone();
				return;
			case 13:
				FarmManager.cinitclone();
				return;
			case 14:
				MapLayout.cinitclone();
				return;
			case 15:
				GameScreen2.cinitclone();
				return;
			case 16:
				RecordStorage.cinitclone();
				return;
			case 17:
				BankScreen.cinitclone();
				return;
			case 18:
				StringTable.cinitclone();
				return;
			case 19:
				NpcSprite.cinitclone();
				return;
			case 20:
				Follower.cinitclone();
				return;
			case 21:
				LuckyCycleScreen.cinitclone();
				return;
			case 22:
				ServerDefaults.cinitclone();
				return;
			case 23:
				FarmState.cinitclone();
				return;
			case 24:
				Log.cinitclone();
				return;
			case 25:
				LoginScreen.cinitclone();
				return;
			case 26:
				IndexTable.cinitclone();
				return;
			case 27:
				RodAnimation.cinitclone();
				return;
			case 28:
				LuckyCycleScreen2.cinitclone();
				return;
			case 29:
				Dialog.cinitclone();
				return;
			case 30:
				SessionState.cinitclone();
				return;
			case 31:
				SelectMapScreen.cinitclone();
				return;
			case 32:
				Item.cinitclone();
				return;
			case 33:
				CalloutPanel.cinitclone();
				return;
			case 34:
				ImageSet.cinitclone();
				return;
			case 35:
				Avatar.cinitclone();
				return;
			case 36:
				PlayerTag.cinitclone();
				return;
			case 37:
				Hasher.cinitclone();
				return;
			case 38:
				CardList.cinitclone();
				return;
			case 39:
				CaroBoard.cinitclone();
				return;
			case 40:
				BacayTable.cinitclone();
				return;
			case 41:
				TextInput2.cinitclone();
				return;
			case 42:
				CheckBox.cinitclone();
				return;
			case 43:
				Avatar2.cinitclone();
				return;
			case 44:
				TextUtils.cinitclone();
				return;
			case 45:
				AvatarEditScreen.cinitclone();
				return;
			case 46:
				FarmController.cinitclone();
				return;
			case 47:
				KeyCodes.cinitclone();
				return;
			case 48:
				Font2.cinitclone();
				return;
			case 49:
				Config2.cinitclone();
				return;
			case 50:
				FarmPlot2.cinitclone();
				return;
			case 51:
				FarmHandler.cinitclone();
				return;
			case 52:
				TouchInput.cinitclone();
				return;
			case 53:
				LobbyScreen.cinitclone();
				return;
			case 54:
				PacketSender2.cinitclone();
				return;
			case 55:
				ClientHandler.cinitclone();
				return;
			case 56:
				PacketRouter.cinitclone();
				return;
			case 57:
				UserManager.cinitclone();
				return;
		}
	}
	public final void clears(int i) {
		switch(i) {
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
