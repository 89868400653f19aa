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
				SharedState.cinitclone();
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
				SharedCache.cinitclone();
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
				MapLayout.cinitclone();
				return;
			case 15:
				CurrentUser.cinitclone();
				return;
			case 16:
				SettingsStore.cinitclone();
				return;
			case 17:
				BankScreen.cinitclone();
				return;
			case 18:
				Strings.cinitclone();
				return;
			case 19:
				NpcSprite.cinitclone();
				return;
			case 20:
				Wolf.cinitclone();
				return;
			case 21:
				MiniGame.cinitclone();
				return;
			case 22:
				SharedTables.cinitclone();
				return;
			case 23:
				FarmState.cinitclone();
				return;
			case 24:
				Log.cinitclone();
				return;
			case 25:
				Config.cinitclone();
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
				BetScreen.cinitclone();
				return;
			case 30:
				PasswordStore.cinitclone();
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
				CardPart.cinitclone();
				return;
			case 36:
				ListItem.cinitclone();
				return;
			case 37:
				Hasher.cinitclone();
				return;
			case 38:
				CardScreen.cinitclone();
				return;
			case 39:
				BoardScreen.cinitclone();
				return;
			case 40:
				DiceScreen.cinitclone();
				return;
			case 41:
				InputDialog.cinitclone();
				return;
			case 42:
				SharedData.cinitclone();
				return;
			case 43:
				Avatar.cinitclone();
				return;
			case 44:
				Fonts.cinitclone();
				return;
			case 45:
				AvatarEditScreen.cinitclone();
				return;
			case 46:
				FarmController.cinitclone();
				return;
			case 47:
				Keys.cinitclone();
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
				Navigator.cinitclone();
				return;
			case 55:
				Account.cinitclone();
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
				SharedState.clears();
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
				SharedCache.clears();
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
				MapLayout.clears();
				return;
			case 15:
				CurrentUser.clears();
				return;
			case 16:
				SettingsStore.clears();
				return;
			case 17:
				BankScreen.clears();
				return;
			case 18:
				Strings.clears();
				return;
			case 19:
				NpcSprite.clears();
				return;
			case 20:
				Wolf.clears();
				return;
			case 21:
				MiniGame.clears();
				return;
			case 22:
				SharedTables.clears();
				return;
			case 23:
				FarmState.clears();
				return;
			case 24:
				Log.clears();
				return;
			case 25:
				Config.clears();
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
				BetScreen.clears();
				return;
			case 30:
				PasswordStore.clears();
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
				CardPart.clears();
				return;
			case 36:
				ListItem.clears();
				return;
			case 37:
				Hasher.clears();
				return;
			case 38:
				CardScreen.clears();
				return;
			case 39:
				BoardScreen.clears();
				return;
			case 40:
				DiceScreen.clears();
				return;
			case 41:
				InputDialog.clears();
				return;
			case 42:
				SharedData.clears();
				return;
			case 43:
				Avatar.clears();
				return;
			case 44:
				Fonts.clears();
				return;
			case 45:
				AvatarEditScreen.clears();
				return;
			case 46:
				FarmController.clears();
				return;
			case 47:
				Keys.clears();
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
				Navigator.clears();
				return;
			case 55:
				Account.clears();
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
