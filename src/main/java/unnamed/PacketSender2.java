/*
 * Builds and sends the client's outgoing server messages and pushes some received data into the
 * screens. Nearly every static send method creates a MessageReader with a command number and a
 * channel number, appends fields through PacketReader2 in a fixed order and passes it to
 * Connection.send, so the write order is the wire layout. The single instance, made lazily by
 * getInstance, registers PacketHandler, FarmMessageHandler and StateSync on Connection for their
 * channel numbers and becomes their listener. Shared static state includes imageTarget:
 * setClientData sets it before requesting item images, so that a later refreshItemImages call
 * updates the matching list.
 */
package unnamed;

import java.io.IOException;

public final class PacketSender2 implements Runnable {
	// selects which view refreshItemImages updates
	public static int imageTarget;

	/**
	 * Created lazily by getInstance. initStatics and clears set it back to null, so the next
	 * getInstance builds a fresh instance and runs the handler registration again.
	 */
	private static PacketSender2 instance;

	static {
		Static.regClass(54);
		// initStatics only nulls instance here, so handler registration waits for the first
		// getInstance call.
		initStatics();
	}

	/**
	 * Stores the received card arrays in CardMenu's static fields by reference, without copying. c
	 * is stored as the count independently of the array lengths. The card room is opened only
	 * after every field is assigned, so it reads the new data.
	 */
	public static void setClientData(int c, int[] IDs, String[] _Names,
			int[] prices, int[] ColorIDs, int[] AtkLvs, String[] Descriptions) {
		CardMenu.cardCount = c;
		CardMenu.cardIds = IDs;
		CardMenu.cardNames = _Names;
		CardMenu.cardPrices = prices;
		CardMenu.cardCopies = ColorIDs;
		CardMenu.cardDescriptions = Descriptions;
		CardMenu.cardColors = AtkLvs;
		GameScreen.instance.openCardRoom();
	}

	/**
	 * Turns the parallel arrays into ShopItem objects, asks the server for any item images not yet
	 * cached, then hands the items to GameScreen2. ids.length fixes the item count, and every
	 * other array must be at least that long or the loop throws ArrayIndexOutOfBoundsException.
	 * For three ids, three ShopItems are built from index 0, 1 and 2 of each array.
	 */
	public void setClientData(int shopType, int[] ids, String[] names, int[] prices,
			int[] colorIds, int[] attacks, int[] defences, int[] weights, int[] levels,
			String[] descriptions, String[] infos, int[] sellPrices, int[] categories,
			int[] kinds, int[] counts) {
		ShopItem[] items = new ShopItem[ids.length];
		// ShopItem's argument order is not the parameter order: defences precedes attacks, and
		// counts precedes categories and kinds.
		for (int index = 0; index < items.length; index++)
			items[index] = new ShopItem(ids[index], names[index], prices[index],
					colorIds[index], defences[index], attacks[index], weights[index],
					levels[index], descriptions[index], infos[index], sellPrices[index],
					counts[index], categories[index], kinds[index]);
		int[] missingIds;
		// A non-null result from the Item cache is the list of ids whose images must be fetched;
		// null skips the request.
		if ((missingIds = ImageCache
				.forPrefix("Item").missingIds(ids)) != null) {
			// imageTarget is set before the request goes out, so a later refreshItemImages call
			// updates the right list. Shop types 4, 5 and 6 map to 2 (specialItemList) and any
			// other type maps to 0 (itemList); for example, shopType 5 gives 2.
			imageTarget = shopType == 6 || shopType == 4 || shopType == 5 ? 2 : 0;
			sendIntList105(missingIds);
		}
		// Items are handed over whether or not images were missing; their icons can be updated
		// afterwards through refreshItemImages.
		GameScreen2.instance.setShopItems(shopType, items);
	}

	/**
	 * Builds one HistoryItem per name and shows them in the lobby. names.length sets the count, so
	 * amounts, times and statuses must be at least as long. Every item gets the same value, the
	 * current GameScreen.tableStyle.
	 */
	public void setServerList(String[] names, int[] amounts, long[] times, int[] statuses) {
		// In mode 333, round images are loaded before the list is built.
		if (GameScreen.mode_ == 333)
			GameScreen.loadRoundImages();
		HistoryItem[] items = new HistoryItem[names.length];
		for (int i = 0; i < names.length; i++) {
			items[i] = new HistoryItem();
			items[i].value = GameScreen.tableStyle;
			items[i].text = names[i];
			items[i].type = amounts[i];
			items[i].time = times[i];
			items[i].id = statuses[i];
		}
		// The current room is left only when the navigator is not already in state 23. In that
		// case it sends command 420 with currentRoomId, clears the pending map change and
		// navigates to 23. A second call while already in 23 therefore sends no second 420.
		if ((Core.midlet.navigator.getState() != 23)) {
			sendValue420(GameScreen2.currentRoomId);
			GameScreen2.clearMapChange();
			Core.midlet.navigator.navigate((short) 23, false);
		}
		// Items are stored after navigation and before openLobby, so the lobby opens with the new
		// list.
		LobbyScreen.historyItems = items;
		GameScreen.instance.openLobby();
	}

	/**
	 * forwardIntArray, forwardIntArrays and forwardArrays pass their arguments straight to
	 * GameScreen2.instance. They throw NullPointerException if that instance is not yet set.
	 */
	public static void forwardIntArray(int[] ids) {
		GameScreen2.instance.setItems(ids);
	}

	static void forwardIntArrays(int[] first, int[] second, int[] third,
			int[] fourth) {
		GameScreen2.instance.applyIntItems(first, second, third, fourth);
	}

	public static void forwardArrays(int[] ids, String[] names, int[] values, boolean[] flags) {
		GameScreen2.instance.applyItems(ids, names, values, flags);
	}

	/**
	 * Sends the login request as command 2 on channel 13. user and password are trimmed, so a null
	 * argument throws NullPointerException. The trimmed values are kept in Session and then
	 * encoded with PasswordCodec for the wire. Fields go out in this order: user, password, os,
	 * auto, versionId, imei, screen, pl, rom, netWork, userId, which is not the parameter order.
	 */
	public static void tryLogin(String user, String password, String os,
			String pl, byte auto, String screen, String rom, String netWork,
			String versionId, String imei, String userId) {
		user = user.trim();
		password = password.trim();
		Session.sessionKey = user;
		Session.sessionToken = password;
		MessageReader writer = new MessageReader(2, 13);
		PacketReader2.writeString(PasswordCodec.encode(user), writer);
		PacketReader2.writeString(PasswordCodec.encode(password),
				writer);
		PacketReader2.writeString(os, writer);
		PacketReader2.writeByte(auto, writer);
		PacketReader2.writeString(versionId, writer);
		PacketReader2.writeString(imei, writer);
		PacketReader2.writeString(screen, writer);
		PacketReader2.writeString(pl, writer);
		PacketReader2.writeString(rom, writer);
		PacketReader2.writeString(netWork, writer);
		PacketReader2.writeString(userId, writer);
		Connection.send(writer);
	}

	/**
	 * Command 407 on channel 8 carries three strings in argument order.
	 */
	public static void tripleRecord(String u, String p, String dealerId) {
		MessageReader writer = new MessageReader(407, 8);
		PacketReader2.writeString(u, writer);
		PacketReader2.writeString(p, writer);
		PacketReader2.writeString(dealerId, writer);
		Connection.send(writer);
	}

	/**
	 * Bodyless commands on channel 41, the number the constructor registers FarmMessageHandler
	 * for, carry only their command number.
	 */
	public static void sendAction813() {
		MessageReader writer = new MessageReader(813, 41);
		Connection.send(writer);
	}

	/**
	 * Shows the waiting text (string 1) before sending, so the user sees feedback while the
	 * request is out. sendAction812, sendAction815 and sendSelect802 do the same.
	 */
	public static void sendAction801() {
		GameScreen2.instance.showMessage(
				Strings.getString(1), true);
		MessageReader writer = new MessageReader(801, 41);
		Connection.send(writer);
	}

	public static void sendAction812() {
		GameScreen2.instance.showMessage(
				Strings.getString(1), true);
		MessageReader writer = new MessageReader(812, 41);
		Connection.send(writer);
	}

	/**
	 * Writes i and then a fixed 6. sendPair808 sends the same command with a caller-chosen second
	 * int.
	 */
	public static void sendValue808(int i) {
		MessageReader writer = new MessageReader(808, 41);
		PacketReader2.writeInt(i, writer);
		PacketReader2.writeInt(6, writer);
		Connection.send(writer);
	}

	public static void sendSelect802(int i) {
		GameScreen2.instance.showMessage(
				Strings.getString(1), true);
		MessageReader writer = new MessageReader(802, 41);
		PacketReader2.writeInt(i, writer);
		Connection.send(writer);
	}

	/**
	 * Writes a fixed 6, then gX, then the count l, then the first l entries of cX. cX must hold at
	 * least l values, and entries beyond l are not sent. With l = 2 and cX = {5, 9, 4}, the body
	 * is 6, gX, 2, 5, 9.
	 */
	public static void sendIntArray819(int gX, int[] cX, int l) {
		MessageReader writer = new MessageReader(819, 41);
		PacketReader2.writeInt(6, writer);
		PacketReader2.writeInt(gX, writer);
		PacketReader2.writeInt(l, writer);
		for (int i = 0; i < l; i++)
			PacketReader2.writeInt(cX[i], writer);
		Connection.send(writer);
	}

	/**
	 * Unlike sendValue808, the second int here comes from the caller.
	 */
	public static void sendPair808(int data, int data2) {
		MessageReader writer = new MessageReader(808, 41);
		PacketReader2.writeInt(data, writer);
		PacketReader2.writeInt(data2, writer);
		Connection.send(writer);
	}

	public static void sendPair807(int data, int data2) {
		MessageReader writer = new MessageReader(807, 41);
		PacketReader2.writeInt(data, writer);
		PacketReader2.writeInt(data2, writer);
		Connection.send(writer);
	}

	public static void sendAction814() {
		MessageReader writer = new MessageReader(814, 41);
		Connection.send(writer);
	}

	public static void sendAction815() {
		GameScreen2.instance.showMessage(
				Strings.getString(1), true);
		MessageReader writer = new MessageReader(815, 41);
		Connection.send(writer);
	}

	/**
	 * Three ints in argument order on channel 41; sendTriple809 has the same layout under command
	 * 809.
	 */
	public static void sendTriple816(int iX, int iY, int iD) {
		MessageReader writer = new MessageReader(816, 41);
		PacketReader2.writeInt(iX, writer);
		PacketReader2.writeInt(iY, writer);
		PacketReader2.writeInt(iD, writer);
		Connection.send(writer);
	}

	public static void sendValue818(int i) {
		MessageReader writer = new MessageReader(818, 41);
		PacketReader2.writeInt(i, writer);
		Connection.send(writer);
	}

	public static void sendValue822(int i) {
		MessageReader writer = new MessageReader(822, 41);
		PacketReader2.writeInt(i, writer);
		Connection.send(writer);
	}

	public static void sendValue823(int i) {
		MessageReader writer = new MessageReader(823, 41);
		PacketReader2.writeInt(i, writer);
		Connection.send(writer);
	}

	public static void sendTriple809(int mX, int mY, int mD) {
		MessageReader writer = new MessageReader(809, 41);
		PacketReader2.writeInt(mX, writer);
		PacketReader2.writeInt(mY, writer);
		PacketReader2.writeInt(mD, writer);
		Connection.send(writer);
	}

	public static void sendPair811(int type, int price) {
		MessageReader writer = new MessageReader(811, 41);
		PacketReader2.writeInt(type, writer);
		PacketReader2.writeInt(price, writer);
		Connection.send(writer);
	}

	public static void sendValue810(int i) {
		MessageReader writer = new MessageReader(810, 41);
		PacketReader2.writeInt(i, writer);
		Connection.send(writer);
	}

	/**
	 * Same layout as sendIntArray819 but without the leading 6: gX, then l, then cX[0] to cX[l-1].
	 */
	public static void sendIntArray820(int gX, int[] cX, int l) {
		MessageReader writer = new MessageReader(820, 41);
		PacketReader2.writeInt(gX, writer);
		PacketReader2.writeInt(l, writer);
		for (int i = 0; i < l; i++)
			PacketReader2.writeInt(cX[i], writer);
		Connection.send(writer);
	}

	public static void sendAction821() {
		MessageReader writer = new MessageReader(821, 41);
		Connection.send(writer);
	}

	/**
	 * Maps a server result code to a notice on the login screen. Every branch casts
	 * navigator.current to LoginScreen, so a call while another screen is current throws
	 * ClassCastException. Code 1 shows nothing. Codes 2, 3, 5, 6 and 7 use localized strings, and
	 * 8, 9 and 10 use fixed literal texts. Any other code, including 4, falls to string 255.
	 */
	public static void showServerMessage(int id) {
		switch (id) {
		case 1:
			break;

		case 2:
			((LoginScreen) Core.midlet.navigator.current)
					.showNotice(Strings.getString(257), false);
			break;

		case 3:
			((LoginScreen) Core.midlet.navigator.current)
					.showNotice(Strings.getString(259), false);
			break;

		case 5:
			((LoginScreen) Core.midlet.navigator.current)
					.showNotice(Strings.getString(258), false);
			break;

		case 6:
			((LoginScreen) Core.midlet.navigator.current)
					.showNotice(Strings.getString(261), false);
			break;

		case 7:
			((LoginScreen) Core.midlet.navigator.current)
					.showNotice(Strings.getString(262), false);
			break;

		case 8:
			((LoginScreen) Core.midlet.navigator.current)
					.showNotice("Bạn đã chơi quá 5h trong ngày|Vui lòng nghỉ ngơi giữ gìn sức khỏe",
									false);
			break;

		case 9:
			((LoginScreen) Core.midlet.navigator.current)
					.showNotice(
									"Server đang bảo trì|trong vòng vài ngày|Bạn vui lòng quay lại sau nhé",
									false);
			break;

		case 10:
			((LoginScreen) Core.midlet.navigator.current)
					.showNotice("Server đã đầy|Bạn vui lòng chọn server khác",
							false);
			break;

		default:
			((LoginScreen) Core.midlet.navigator.current)
					.showNotice(Strings.getString(255), false);
			break;
		}
	}

	/**
	 * Closes the session manager before the connection, then reports string 255. The cast assumes
	 * the login screen is current.
	 */
	public static void showOfflineMessage() {
		SessionManager.getInstance().close();
		Connection.close();
		((LoginScreen) Core.midlet.navigator.current)
				.showNotice(Strings.getString(255), false);
	}

	/**
	 * Tears down the session and, if a connection attempt is running, sets the connect state to
	 * -1. The notice is shown only when the current screen's state is not already 20: the pending
	 * map change is cleared if GameScreen2 exists, and the navigator moves to state 20. Only after
	 * that is current cast to LoginScreen. When the state is already 20, nothing is shown.
	 */
	public static void showMaintenanceMessage() {
		SessionManager.getInstance().close();
		if (Core.midlet.connecting)
			Core.midlet.setConnectState(-1);
		if (((Core.Screen) Core.midlet.navigator.current).state != 20) {
			if (GameScreen2.instance != null)
				GameScreen2.clearMapChange();
			Core.midlet.navigator.navigate((short) 20, false);
			((LoginScreen) Core.midlet.navigator.current)
					.showNotice(Strings.getString(255), false);
		}
	}

	/**
	 * Bodyless command 12 on channel 1; sendIntList12 uses command number 12 on channel 42.
	 */
	public static void sendAction12() {
		MessageReader writer = new MessageReader(12, 1);
		Connection.send(writer);
	}

	/**
	 * Writes the int t before the string s. sendStringPair404 uses the same command number with
	 * two strings.
	 */
	public static void sendStringValue404(String s, int t) {
		MessageReader writer = new MessageReader(404, 8);
		PacketReader2.writeInt(t, writer);
		PacketReader2.writeString(s, writer);
		Connection.send(writer);
	}

	/**
	 * Sends nothing when second is empty; a null second throws NullPointerException at length().
	 */
	public static void sendStringPair404(String first, String second) {
		if (second.length() != 0) {
			MessageReader writer = new MessageReader(404, 8);
			PacketReader2.writeString(first, writer);
			PacketReader2.writeString(second, writer);
			Connection.send(writer);
		}
	}

	/**
	 * t is the channel, not a payload field; only s is written.
	 */
	public static void sendStringValue300(String s, int t) {
		MessageReader writer = new MessageReader(300, t);
		PacketReader2.writeString(s, writer);
		Connection.send(writer);
	}

	public static void sendString422(String text) {
		MessageReader writer = new MessageReader(422, 40);
		PacketReader2.writeString(text, writer);
		Connection.send(writer);
	}

	/**
	 * The single-int and bodyless commands here use channel 40, one of the numbers the constructor
	 * registers PacketHandler for.
	 */
	public static void sendAction434() {
		MessageReader writer = new MessageReader(434, 40);
		Connection.send(writer);
	}

	public static void sendValue435(int value) {
		MessageReader writer = new MessageReader(435, 40);
		PacketReader2.writeInt(value, writer);
		Connection.send(writer);
	}

	public static void sendValue426(int value) {
		MessageReader writer = new MessageReader(426, 40);
		PacketReader2.writeInt(value, writer);
		Connection.send(writer);
	}

	/**
	 * Commands 427 and 418 go on channel 8 rather than 40.
	 */
	public static void sendValue427(int i) {
		MessageReader writer = new MessageReader(427, 8);
		PacketReader2.writeInt(i, writer);
		Connection.send(writer);
	}

	public static void sendValue418(int i) {
		MessageReader writer = new MessageReader(418, 8);
		PacketReader2.writeInt(i, writer);
		Connection.send(writer);
	}

	public static void sendValue425(int i) {
		MessageReader writer = new MessageReader(425, 40);
		PacketReader2.writeInt(i, writer);
		Connection.send(writer);
	}

	public static void sendPair424(int c, int id) {
		MessageReader writer = new MessageReader(424, 40);
		PacketReader2.writeInt(c, writer);
		PacketReader2.writeInt(id, writer);
		Connection.send(writer);
	}

	public static void sendAction436() {
		MessageReader writer = new MessageReader(436, 40);
		Connection.send(writer);
	}

	public static void sendValue430(int id) {
		MessageReader writer = new MessageReader(430, 40);
		PacketReader2.writeInt(id, writer);
		Connection.send(writer);
	}

	/**
	 * Three ints in argument order; sendTriple419 differs only in command number.
	 */
	public static void sendTriple428(int x, int y, int cards_setnum) {
		MessageReader writer = new MessageReader(428, 40);
		PacketReader2.writeInt(x, writer);
		PacketReader2.writeInt(y, writer);
		PacketReader2.writeInt(cards_setnum, writer);
		Connection.send(writer);
	}

	public static void sendTriple419(int a, int b, int c) {
		MessageReader writer = new MessageReader(419, 40);
		PacketReader2.writeInt(a, writer);
		PacketReader2.writeInt(b, writer);
		PacketReader2.writeInt(c, writer);
		Connection.send(writer);
	}

	/**
	 * The channel comes from the caller, and the body is id, text, flag.
	 */
	public static void sendMixed306(int id, String text, boolean flag,
			int channel) {
		MessageReader writer = new MessageReader(306, channel);
		PacketReader2.writeInt(id, writer);
		PacketReader2.writeString(text, writer);
		PacketReader2.writeBoolean(flag, writer);
		Connection.send(writer);
	}

	/**
	 * The wire order is first, second, third and then text, which differs from the parameter order
	 * where text sits between second and third.
	 */
	public static void sendMixed416(int first, int second, String text, int third) {
		MessageReader writer = new MessageReader(416, 8);
		PacketReader2.writeInt(first, writer);
		PacketReader2.writeInt(second, writer);
		PacketReader2.writeInt(third, writer);
		PacketReader2.writeString(text, writer);
		Connection.send(writer);
	}

	/**
	 * The body is id, referID, then amount as a long, on the caller's channel.
	 */
	public static void sendMixed305(int id, String referID, long amount, int channel) {
		MessageReader writer = new MessageReader(305, channel);
		PacketReader2.writeInt(id, writer);
		PacketReader2.writeString(referID, writer);
		PacketReader2.writeLong(amount, writer);
		Connection.send(writer);
	}

	/**
	 * setServerList and sendReload also send command 420 with GameScreen2.currentRoomId before
	 * they navigate away.
	 */
	public static void sendValue420(int referID) {
		MessageReader writer = new MessageReader(420, 40);
		PacketReader2.writeInt(referID, writer);
		Connection.send(writer);
	}
	
    /**
     * Registers PacketHandler's singleton for channels 0, 1, 13, 33, 37, 333, 39 and 40,
     * FarmMessageHandler for 41 and StateSync for 42. It then makes this object the listener of
     * all three. Each construction repeats this, so a new instance after clears or initStatics
     * re-registers with itself as listener.
     */
    public PacketSender2(){
        Connection.registerHandler(0, PacketHandler.getInstance());
        Connection.registerHandler(1, PacketHandler.getInstance());
        Connection.registerHandler(13, PacketHandler.getInstance());
        Connection.registerHandler(33, PacketHandler.getInstance());
        Connection.registerHandler(37, PacketHandler.getInstance());
        Connection.registerHandler(333, PacketHandler.getInstance());
        Connection.registerHandler(39, PacketHandler.getInstance());
        Connection.registerHandler(40, PacketHandler.getInstance());
        Connection.registerHandler(41, FarmMessageHandler.getInstance());
        Connection.registerHandler(42, StateSync.getInstance());
        PacketHandler.setHandler(this);
        FarmMessageHandler.setListener(this);
        StateSync.setListener(this);
    }

	public static void sendAction403() {
		MessageReader writer = new MessageReader(403, 8);
		Connection.send(writer);
	}

	public static void sendAction405() {
		MessageReader writer = new MessageReader(405, 8);
		Connection.send(writer);
	}

	/**
	 * Empty body: running this Runnable does nothing.
	 */
	public void run() {
	}

	/**
	 * Six ints in argument order as command 7 on channel 1; sendAction7 uses number 7 on channel
	 * 42 with no body.
	 */
	public static void sendSextuple7(int first, int second, int third, int fourth,
			int fifth, int sixth) {
		MessageReader writer = new MessageReader(7, 1);
		PacketReader2.writeInt(first, writer);
		PacketReader2.writeInt(second, writer);
		PacketReader2.writeInt(third, writer);
		PacketReader2.writeInt(fourth, writer);
		PacketReader2.writeInt(fifth, writer);
		PacketReader2.writeInt(sixth, writer);
		Connection.send(writer);
	}

	public static void sendValue432(int value) {
		MessageReader writer = new MessageReader(432, 1);
		PacketReader2.writeInt(value, writer);
		Connection.send(writer);
	}

	/**
	 * Writes id, then the length of values, then each value; an empty array sends id and 0.
	 */
	public static void sendIntList433(int id, int[] values) {
		MessageReader writer = new MessageReader(433, 1);
		PacketReader2.writeInt(id, writer);
		PacketReader2.writeInt(values.length, writer);
		for (int i = 0; i < values.length; i++)
			PacketReader2.writeInt(values[i], writer);
		Connection.send(writer);
	}

	/**
	 * Tells the view chosen by imageTarget that images for ids are ready. Value 0 updates itemList
	 * once per id, 1 updates the inventory icons once per id, and 2 updates specialItemList once
	 * per id. Value 3 passes the whole array to ItemGallery, 4 refreshes ItemViewer without using
	 * ids, 5 and 6 pass ids to ItemViewer, and any other value does nothing. setClientData only
	 * sets 0 or 2; other values come from direct assignments to the public field.
	 */
	public static void refreshItemImages(int[] ids) {
		switch (imageTarget) {
		case 0:
			for (int i = 0; i < ids.length; i++)
				GameScreen2.instance.itemList.onImageLoaded(ids[i]);
			return;
		case 1:
			for (int i = 0; i < ids.length; i++)
				GameScreen2.instance.getInventory().refreshIcon(ids[i]);
			return;
		case 2:
			for (int i = 0; i < ids.length; i++)
				GameScreen2.instance.specialItemList.onImageLoaded(ids[i]);
			return;
		case 3:
			ItemGallery.getInstance().onImagesLoaded(ids);
			return;
		case 4:
			ItemViewer.getInstance().refresh();
			return;
		case 5:
		case 6:
			ItemViewer.getInstance().onImagesLoaded(ids);
			break;
		default:
			break;
		}
	}

	/**
	 * The caller's channel is the only argument, and the body is empty.
	 */
	public static void sendAction318(int channel) {
		MessageReader writer = new MessageReader(318, channel);
		Connection.send(writer);
	}

	public static void sendAction486(int channel) {
		MessageReader writer = new MessageReader(486, 40);
		Connection.send(writer);
	}

	/**
	 * Empty text sends nothing; null text throws NullPointerException.
	 */
	public static void sendString488(String text, int channel) {
		if (text.length() != 0) {
			MessageReader writer = new MessageReader(488, 40);
			PacketReader2.writeString(text, writer);
			Connection.send(writer);
		}
	}

	public static void sendAction481() {
		MessageReader writer = new MessageReader(481, 40);
		Connection.send(writer);
	}

	public static void sendAction482() {
		MessageReader writer = new MessageReader(482, 40);
		Connection.send(writer);
	}

	/**
	 * Commands on channel 42, the number the constructor registers StateSync for, use small
	 * command numbers such as 1, 2, 7 and 12 that other methods also send on other channels.
	 */
	public static void sendAction13() {
		MessageReader writer = new MessageReader(13, 42);
		Connection.send(writer);
	}

	/**
	 * Writes a length prefix, then each item.
	 */
	public static void sendIntList12(int[] items) {
		MessageReader writer = new MessageReader(12, 42);
		PacketReader2.writeInt(items.length, writer);
		for (int i = 0; i < items.length; i++)
			PacketReader2.writeInt(items[i], writer);
		Connection.send(writer);
	}

	public static void sendValue10(int itemId) {
		MessageReader writer = new MessageReader(10, 42);
		PacketReader2.writeInt(itemId, writer);
		Connection.send(writer);
	}

	public static void sendValue1(int referID) {
		MessageReader writer = new MessageReader(1, 42);
		PacketReader2.writeInt(referID, writer);
		Connection.send(writer);
	}

	public static void sendAction7() {
		MessageReader writer = new MessageReader(7, 42);
		Connection.send(writer);
	}

	public static void sendAction8() {
		MessageReader writer = new MessageReader(8, 42);
		Connection.send(writer);
	}

	public static void sendValue2(int referID) {
		MessageReader writer = new MessageReader(2, 42);
		PacketReader2.writeInt(referID, writer);
		Connection.send(writer);
	}

	/**
	 * The byte option precedes the int itemId.
	 */
	public static void sendByteValue4(byte option, int itemId) {
		MessageReader writer = new MessageReader(4, 42);
		PacketReader2.writeByte(option, writer);
		PacketReader2.writeInt(itemId, writer);
		Connection.send(writer);
	}

	public static void sendAction3() {
		MessageReader writer = new MessageReader(3, 42);
		Connection.send(writer);
	}

	public static void sendAction9() {
		MessageReader writer = new MessageReader(9, 42);
		Connection.send(writer);
	}

	/**
	 * Writes no body; the argument only picks the channel.
	 */
	public static void sendValue303(int channel) {
		MessageReader writer = new MessageReader(303, channel);
		Connection.send(writer);
	}

	public static void sendAction110() {
		MessageReader writer = new MessageReader(110, 13);
		Connection.send(writer);
	}

	/**
	 * The body is id, text, the current GameScreen2.playerName, value and then the raw bytes of
	 * data. data must not be null. The player name is read when this runs, so it reflects whatever
	 * is set at send time.
	 */
	public static void sendMixed309(String text, int id, int value, byte[] data, int channel) {
		MessageReader writer = new MessageReader(309, channel);
		PacketReader2.writeInt(id, writer);
		PacketReader2.writeString(text, writer);
		PacketReader2.writeString(GameScreen2.playerName, writer);
		PacketReader2.writeInt(value, writer);
		PacketReader2.writeBytes(data, 0, data.length, writer);
		Connection.send(writer);
	}

	/**
	 * Same opening as sendMixed309 (id, text, playerName) but without value and bytes.
	 */
	public static void sendMixed304(String text, int id, int channel) {
		MessageReader writer = new MessageReader(304, channel);
		PacketReader2.writeInt(id, writer);
		PacketReader2.writeString(text, writer);
		PacketReader2.writeString(GameScreen2.playerName, writer);
		Connection.send(writer);
	}

	public static void sendAction186() {
		MessageReader writer = new MessageReader(186, 13);
		Connection.send(writer);
	}

	/**
	 * Messages on channel 333 start with the current GameScreen.betAmount and roomName read from
	 * static state; this one adds playerName.
	 */
	public static void sendAccountStatus309() {
		MessageReader write = new MessageReader(309, 333);
		PacketReader2.writeInt(GameScreen.betAmount, write);
		PacketReader2.writeString(GameScreen.roomName, write);
		PacketReader2.writeString(GameScreen2.playerName, write);
		Connection.send(write);
	}

	/**
	 * Order on the wire: option byte, betAmount, roomName, text, then amount as a long.
	 */
	public static void sendStringLongByte200(String text, long amount,
			byte option) {
		MessageReader writer = new MessageReader(200, 333);
		PacketReader2.writeByte(option, writer);
		PacketReader2.writeInt(GameScreen.betAmount, writer);
		PacketReader2.writeString(GameScreen.roomName, writer);
		PacketReader2.writeString(text, writer);
		PacketReader2.writeLong(amount, writer);
		Connection.send(writer);
	}

	/**
	 * Order on the wire: option, flag, betAmount, roomName, text, amount, extra. extra comes last
	 * although it is the second parameter.
	 */
	public static void sendAccountDetail202(String text, String extra,
			boolean flag, long amount, byte option) {
		MessageReader writer = new MessageReader(202, 333);
		PacketReader2.writeByte(option, writer);
		PacketReader2.writeBoolean(flag, writer);
		PacketReader2.writeInt(GameScreen.betAmount, writer);
		PacketReader2.writeString(GameScreen.roomName, writer);
		PacketReader2.writeString(text, writer);
		PacketReader2.writeLong(amount, writer);
		PacketReader2.writeString(extra, writer);
		Connection.send(writer);
	}

	public static void sendAction206() {
		MessageReader writer = new MessageReader(206, 333);
		PacketReader2.writeInt(GameScreen.betAmount, writer);
		PacketReader2.writeString(GameScreen.roomName, writer);
		Connection.send(writer);
	}

	/**
	 * Length prefix, then the ints, as command 817 on channel 41.
	 */
	public static void sendIntList817(int[] s) {
		MessageReader writer = new MessageReader(817, 41);
		PacketReader2.writeInt(s.length, writer);
		for (int i = 0; i < s.length; i++)
			PacketReader2.writeInt(s[i], writer);
		Connection.send(writer);
	}

	public static void sendAction124() {
		MessageReader writer = new MessageReader(124, 40);
		Connection.send(writer);
	}

	public static void sendAction125() {
		MessageReader writer = new MessageReader(125, 40);
		Connection.send(writer);
	}

	public static void sendAction128() {
		MessageReader writer = new MessageReader(128, 40);
		Connection.send(writer);
	}

	public static void sendValue126(int referID) {
		MessageReader writer = new MessageReader(126, 40);
		PacketReader2.writeInt(referID, writer);
		Connection.send(writer);
	}

	/**
	 * Fetches the server list over HTTP, parses it into LoginScreen, stores it and rebuilds the
	 * shown list, then returns to the main menu. The caller waits for the response string, because
	 * the result is used directly.
	 */
	public static void fetchServerList() {
		try {
			HttpClient.init();
			String serverJson = HttpClient
					.get("http://203.0.113.10/server.txt");
			// Parsing happens before the length check, so an empty response is still handed to
			// parseServerList.
			LoginScreen.getInstance().parseServerList(serverJson);
			Log.log(" $ CHUOI NHAN DUOC TU SERVER :" + serverJson);
			// Only a non-empty response overwrites the stored "srv" record, so a blank reply keeps
			// the previously saved text.
			if (serverJson.length() > 0) {
				RecordStorage.writeString("srv", serverJson);
			}

			LoginScreen screen = LoginScreen.getInstance();
			// The visible list is rebuilt only when a refresh was requested. The flag is cleared
			// first so the request is handled once.
			if (screen.refreshRequested) {

				screen.refreshRequested = false;

				if (screen.serverList != null) {

					String[] servers = LoginScreen.getInstance().serverNames;
					int[] status = LoginScreen.getInstance().serverStatuses;

					LoginScreen.getInstance().serverList.clearItems(0);

					// serverNames and serverStatuses are read as parallel arrays, so statuses must
					// be at least as long as names. Each row gets string 335 as its label, plus
					// the name, its index as id and its status.
					for (int i = 0; i < servers.length; i++) {
						LoginScreen.getInstance().serverList.addServer(
								0,
								Strings.getString(335),
								servers[i],
								i,
								status[i]);
					}
				}
			}
			
			// The success path and the IOException path both show the main menu and hide the
			// message box; only the failure path adds the string-255 notice.
			LoginScreen.getInstance().showMainMenu();
			LoginScreen.messageBox.hide();

		} catch (IOException e) {
			LoginScreen.getInstance().showMainMenu();
			LoginScreen.messageBox.hide();
			LoginScreen.getInstance().showNotice(Strings.getString(255), false);
		}
	}

	/**
	 * Before sending, WolfRaceScreen.coins is set to System.currentTimeMillis(). The same stamp
	 * precedes 446, 447, 448, 453 and 440 to 444, but not 452, 458, 459 or 461.
	 */
	public static void sendString445(String text) {
		WolfRaceScreen.coins = System.currentTimeMillis();
		MessageReader writer = new MessageReader(445, 40);
		PacketReader2.writeString(text, writer);
		Connection.send(writer);
	}

	public static void sendString446(String text) {
		WolfRaceScreen.coins = System.currentTimeMillis();
		MessageReader writer = new MessageReader(446, 40);
		PacketReader2.writeString(text, writer);
		Connection.send(writer);
	}

	public static void sendStringPair453(String s, String second) {
		WolfRaceScreen.coins = System.currentTimeMillis();
		MessageReader writer = new MessageReader(453, 40);
		PacketReader2.writeString(s, writer);
		PacketReader2.writeString(second, writer);
		Connection.send(writer);
	}

	public static void sendStringValue447(String s, int id) {
		WolfRaceScreen.coins = System.currentTimeMillis();
		MessageReader writer = new MessageReader(447, 40);
		PacketReader2.writeString(s, writer);
		PacketReader2.writeInt(id, writer);
		Connection.send(writer);
	}

	public static void sendStringFlag448(String s, boolean flag) {
		WolfRaceScreen.coins = System.currentTimeMillis();
		MessageReader writer = new MessageReader(448, 40);
		PacketReader2.writeString(s, writer);
		PacketReader2.writeBoolean(flag, writer);
		Connection.send(writer);
	}

	/**
	 * A single long with no timestamp update.
	 */
	public static void sendLong452(long value) {
		MessageReader writer = new MessageReader(452, 40);
		PacketReader2.writeLong(value, writer);
		Connection.send(writer);
	}

	public static void sendAction458() {
		MessageReader writer = new MessageReader(458, 40);
		Connection.send(writer);
	}

	public static void sendAction459() {
		MessageReader writer = new MessageReader(459, 40);
		Connection.send(writer);
	}

	public static void sendAction440() {
		WolfRaceScreen.coins = System.currentTimeMillis();
		MessageReader writer = new MessageReader(440, 40);
		Connection.send(writer);
	}

	public static void sendPair441(int first, int second) {
		WolfRaceScreen.coins = System.currentTimeMillis();
		MessageReader writer = new MessageReader(441, 40);
		PacketReader2.writeInt(first, writer);
		PacketReader2.writeInt(second, writer);
		Connection.send(writer);
	}

	public static void sendAction442() {
		WolfRaceScreen.coins = System.currentTimeMillis();
		MessageReader writer = new MessageReader(442, 40);
		Connection.send(writer);
	}

	public static void sendAction444() {
		WolfRaceScreen.coins = System.currentTimeMillis();
		MessageReader writer = new MessageReader(444, 40);
		Connection.send(writer);
	}

	public static void sendAction443() {
		WolfRaceScreen.coins = System.currentTimeMillis();
		MessageReader writer = new MessageReader(443, 40);
		Connection.send(writer);
	}

	public static void sendAction461() {
		MessageReader writer = new MessageReader(461, 40);
		Connection.send(writer);
	}

	/**
	 * Command 458 with an int body; sendAction458 sends the same command with no body.
	 */
	public static void sendValue458(int i) {
		MessageReader writer = new MessageReader(458, 40);
		PacketReader2.writeInt(i, writer);
		Connection.send(writer);
	}

	/**
	 * The fourth field is LoginScreen.selectedServer plus one, so a selected index of 0 is sent as
	 * 1.
	 */
	public static void sendTriple80(String userId, String imei,
			String bankNumber) {
		MessageReader writer = new MessageReader(80, 1);
		PacketReader2.writeString(userId, writer);
		PacketReader2.writeString(imei, writer);
		PacketReader2.writeString(bankNumber, writer);
		PacketReader2.writeInt(LoginScreen.selectedServer + 1, writer);
		Connection.send(writer);
	}

	public static void sendTriple104(int int1, int int2, int int3) {
		MessageReader writer = new MessageReader(104, 1);
		PacketReader2.writeInt(int1, writer);
		PacketReader2.writeInt(int2, writer);
		PacketReader2.writeInt(int3, writer);
		Connection.send(writer);
	}

	/**
	 * setClientData calls this with the ids missing from the Item image cache; it writes a length
	 * prefix, then each id.
	 */
	public static void sendIntList105(int[] ints) {
		MessageReader writer = new MessageReader(105, 1);
		PacketReader2.writeInt(ints.length, writer);
		for (int i = 0; i < ints.length; i++)
			PacketReader2.writeInt(ints[i], writer);
		Connection.send(writer);
	}

	public static void sendValue102(int int1) {
		MessageReader writer = new MessageReader(102, 1);
		PacketReader2.writeInt(int1, writer);
		Connection.send(writer);
	}

	/**
	 * Alternative login as command 1 on channel 13. The fourth field is -1 when username is null
	 * and 1 otherwise, followed by an empty string and the fixed int 9552. As in tryLogin, the
	 * credentials are saved in Session before encoding, but here they are not trimmed.
	 */
	public static void sendAccount(String username, String password) {
		int imsi = username == null ? -1 : 1;
		Session.sessionKey = username;
		Session.sessionToken = password;
		MessageReader writer = new MessageReader(1, 13);
		PacketReader2.writeString(PasswordCodec.encode(username),
				writer);
		PacketReader2.writeString(PasswordCodec.encode(password),
				writer);
		PacketReader2.writeInt(imsi, writer);
		PacketReader2.writeString("", writer);
		PacketReader2.writeInt(9552, writer);
		Connection.send(writer);
	}

	/**
	 * Only pin goes through PasswordCodec; pass is written as given, and s is the channel.
	 */
	public static void sendStringPair122(String pass, String pin, int s) {
		MessageReader w = new MessageReader(122, s);
		PacketReader2.writeString(pass, w);
		PacketReader2.writeString(PasswordCodec.encode(pin), w);
		Connection.send(w);
	}

	/**
	 * The second int on the wire is always 0; the middle parameter is not written.
	 */
	public static void sendValue120(int id, int ignored, int channel) {
		MessageReader packet = new MessageReader(120, channel);
		PacketReader2.writeInt(id, packet);
		PacketReader2.writeInt(0, packet);
		Connection.send(packet);
	}

	/**
	 * text is written before value, the reverse of the parameter order.
	 */
	public static void sendStringValue121(int value, String text, int channel) {
		MessageReader writer = new MessageReader(121, channel);
		PacketReader2.writeString(text, writer);
		PacketReader2.writeInt(value, writer);
		Connection.send(writer);
	}

	public static void sendPair2000(int first, int second) {
		MessageReader writer = new MessageReader(2000, 13);
		PacketReader2.writeInt(first, writer);
		PacketReader2.writeInt(second, writer);
		Connection.send(writer);
	}
	
	/**
	 * Reacts to a state code from the server. Code 1 opens the bet room when not connected.
	 * Otherwise it resets CardScreen and opens game 33 or 39 unless the bank screen is up, or game
	 * 333 unless the dice screen is up, so a game already on screen is not reopened. Codes 2 and 5
	 * show fixed messages, 3 shows a prompt or a message, 4 opens chat input, and any other code
	 * does nothing.
	 */
	public static void handleStateCode(byte count, int dealers) {
		if (count == 1) {
			if (!GameScreen.isConnected) {
				GameScreen.instance.openBetRoom();
			} else {
				CardScreen.reset();
				if ((dealers == 33 || dealers == 39)
						&& !GameScreen.isBankScreen())
					GameScreen.instance.onGameSelected(dealers);
				if ((dealers == 333) && !GameScreen.isDiceScreen()) {
					GameScreen.instance.onGameSelected(dealers);
				}
			}
		} else if (count == 2) {
			GameScreen.instance.showMessage(Strings
					.getString(226), false);
		} else if (count == 3) {
			// Stored SMS entry 4 decides the branch: when it is absent, message 228 is shown;
			// otherwise prompt 334 is shown.
			String imsi = SmsStore.loadSms(4);
			if (imsi == null) {
				GameScreen.instance.showMessage(Strings
						.getString(228), false);
			} else {
				GameScreen.instance
						.showPrompt(
								Strings.getString(334),
								false);
			}
		} else if (count == 4) {
			GameScreen.instance.openChatInput();
		} else if (count == 5) {
			GameScreen.instance.showMessage(Strings
					.getString(227), false);
		}
	}

	/**
	 * Device report as command 4 on channel 13. It writes, in this order: app version, the
	 * microedition.platform system property, device id, device model, the fixed string "8579" and
	 * imsi.
	 */
	public static void sendDeviceInfo(String imsi) {
		MessageReader writer = new MessageReader(4, 13);
		PacketReader2.writeString(LoginScreen.appVersion, writer);
		PacketReader2.writeString(System.getProperty("microedition.platform"),
				writer);
		PacketReader2.writeString(Core.midlet.deviceId, writer);
		PacketReader2.writeString(Core.midlet.deviceModel, writer);
		PacketReader2.writeString("8579", writer);
		PacketReader2.writeString(imsi, writer);
		Connection.send(writer);
	}

	/**
	 * setFlagOn and setFlagOff store 1 or 0 in Session for the given command number.
	 */
	public static void setFlagOn(int cm) {
		int cmd = cm;
		Session.setFlag(cmd, 1);
	}

	public static void setFlagOff(int cm) {
		int cmd = cm;
		Session.setFlag(cmd, 0);
	}

	/**
	 * Handles the version reply after hiding any message box. A null or empty version does nothing
	 * more. A version newer than LoginScreen.appVersion shows an exit prompt (strings 256 and 322
	 * around the version) in navigator state 20, or the activation prompt in any other state. An
	 * equal or older version in state 20 shows notice 323 and disconnects if connected; in other
	 * states it does nothing.
	 */
	static void handleServerChange(String version, String uri) {
		if (LoginScreen.messageBox != null)
			LoginScreen.messageBox.hide();
		if (version == null || version.equals("")) {
			// no version information received
		} else if (compareVersions(version, LoginScreen.appVersion) > 0) {
			if (Core.midlet.navigator.getState() == 20)
				LoginScreen.getInstance()
						.showExitPrompt(
										Strings.getString(256)
												+ version + Strings.getString(322), false);
			else {
				MapSelectScreen.showActivationPrompt(version, uri);
			}
		} else if (Core.midlet.navigator.getState() == 20) {
			LoginScreen.getInstance().showNotice(
					Strings.getString(323), false);
			if (Connection.isConnected())
				Connection.disconnect();
		}
	}

	/**
	 * Compares dotted numeric versions segment by segment and returns -1, 0 or 1. Each pass reads
	 * one dot-separated segment from each string into x and y, treating a missing segment as 0.
	 * For example, "1.10" against "1.9" gives 1 == 1, then 10 > 9, so 1; "1.0" against "1" ends
	 * equal and returns 0. A non-digit before a dot makes it return a.compareTo(b), the plain
	 * lexicographic result, which can be any int.
	 */
	private static int compareVersions(String a, String b) {
		int i = 0, j = 0;
		while (i < a.length() || j < b.length()) {
			int x = 0, y = 0;
			for (; i < a.length() && a.charAt(i) != '.'; i++) {
				if (!Character.isDigit(a.charAt(i)))
					return a.compareTo(b);
				// Accumulates the segment in base ten: the characters '1' then '2' give 12.
				x = x * 10 + (a.charAt(i) - '0');
			}
			for (; j < b.length() && b.charAt(j) != '.'; j++) {
				if (!Character.isDigit(b.charAt(j)))
					return a.compareTo(b);
				y = y * 10 + (b.charAt(j) - '0');
			}
			if (x != y)
				return x < y ? -1 : 1;
			// Steps past the dot. Once a string is used up, its index stays beyond its length, so
			// its later segments read as 0.
			i++;
			j++;
		}
		return 0;
	}

	/**
	 * Writes pass, then otp, on channel i.
	 */
	public static void sendStringPair320(String pass, String otp, int i) {
		MessageReader w = new MessageReader(320, i);
		PacketReader2.writeString(pass, w);
		PacketReader2.writeString(otp, w);
		Connection.send(w);
	}

	/**
	 * Uses the fixed channel 37 and writes i, pass, the current playerName, then j.
	 */
	public static void sendStringTriple309(String pass, int i, int j) {
		MessageReader w = new MessageReader(309, 37);
		PacketReader2.writeInt(i, w);
		PacketReader2.writeString(pass, w);
		PacketReader2.writeString(GameScreen2.playerName, w);
		PacketReader2.writeInt(j, w);
		Connection.send(w);
	}

	/**
	 * Nothing is sent when otp is null or empty; sig is the channel.
	 */
	public static void sendStringPair302(int i, String otp, String pass, int sig) {
		if (otp == null || otp.length() == 0)
			return;
		MessageReader w = new MessageReader(302, sig);
		PacketReader2.writeInt(i, w);
		PacketReader2.writeString(otp, w);
		PacketReader2.writeString(pass, w);
		Connection.send(w);
	}

	public static void sendStringPair310(String pass, String otp, int i) {
		MessageReader w = new MessageReader(310, i);
		PacketReader2.writeString(pass, w);
		PacketReader2.writeString(otp, w);
		Connection.send(w);
	}

	/**
	 * Three strings in argument order on channel i.
	 */
	public static void sendTriple308(String otp, String imei, String imsi, int i) {
		MessageReader w = new MessageReader(308, i);
		PacketReader2.writeString(otp, w);
		PacketReader2.writeString(imei, w);
		PacketReader2.writeString(imsi, w);
		Connection.send(w);
	}

	/**
	 * Commands 402 and 406 share the same layout on channel 8: a length prefix, then each int.
	 */
	public static void sendIntList402(int[] s) {
		MessageReader p = new MessageReader(402, 8);
		PacketReader2.writeInt(s.length, p);
		for (int i = 0; i < s.length; i++)
			PacketReader2.writeInt(s[i], p);
		Connection.send(p);
	}

	public static void sendString401(String pass) {
		MessageReader w = new MessageReader(401, 8);
		PacketReader2.writeString(pass, w);
		Connection.send(w);
	}

	public static void sendIntList406(int[] s) {
		MessageReader p = new MessageReader(406, 8);
		PacketReader2.writeInt(s.length, p);
		for (int i = 0; i < s.length; i++)
			PacketReader2.writeInt(s[i], p);
		Connection.send(p);
	}

	/**
	 * Leaves the current room the same way setServerList does: command 420 with currentRoomId,
	 * then clearing the map change. It then navigates to state 24 and sets the stake and prize
	 * amounts on LuckyCycleScreen.instance, which must exist at that point.
	 */
	public final void sendReload(int re, int[] prices) {
		sendValue420(GameScreen2.currentRoomId);
		GameScreen2.clearMapChange();
		Core.midlet.navigator.navigate((short) 24, false);
		LuckyCycleScreen.instance.setStake(re);
		LuckyCycleScreen.setPrizeAmounts(prices);
	}

	/**
	 * The body is a single zero byte; sendEmpty438 does the same for command 438.
	 */
	public static void sendEmpty437() {
		MessageReader p = new MessageReader(437, 40);
		PacketReader2.writeByte((byte) 0, p);
		Connection.send(p);
	}

	public static void sendEmpty438() {
		MessageReader p = new MessageReader(438, 40);
		PacketReader2.writeByte((byte) 0, p);
		Connection.send(p);
	}

	public static void sendAction489(int value) {
		MessageReader writer = new MessageReader(489, 40);
		PacketReader2.writeInt(value, writer);
		Connection.send(writer);
	}

	/**
	 * Called from the static initializer; unlike clears, it leaves imageTarget alone.
	 */
	public static void initStatics() {
		instance = null;
	}

	/**
	 * Creates the instance on demand, so the constructor's handler registration runs on the first
	 * call and again after every reset.
	 */
	public static PacketSender2 getInstance() {
		if (instance == null)
			instance = new PacketSender2();

		return instance;
	}

	/**
	 * Drops the instance and resets imageTarget to 0. A later refreshItemImages call then goes to
	 * itemList until setClientData sets the target again.
	 */
	public static void clears() {
		instance = null;
		imageTarget = 0;
	}
}
