/*
 * Builds and sends outgoing network packets for many screens, and applies a few server results
 * directly to the UI. Each send method creates a Packet from a command number and a service
 * number, writes fields through PacketReader in a fixed order, and passes it to
 * NetworkManager.send. The server reads the fields in that order, so writes must not be reordered.
 * The singleton constructor registers handlers for several service numbers and makes this object
 * the callback target of ClientHandler, FarmHandler and PacketRouter. The static mode is set by
 * sendItemBatch before it requests missing item images, and flushByMode reads it to pick which
 * screen refreshes the given ids.
 */
package game;

import game.Core.GameEngine;
import game.Core.GameState;
import java.io.IOException;

public final class PacketSender2
implements Runnable {
    /**
     * Lazily created by getInstance; initStatics and clears set it back to null, so the next
     * getInstance call builds a new object and registers handlers again.
     */
    private static PacketSender2 instance;
    /**
     * Selects the refresh target in flushByMode. In this class sendItemBatch sets it to 0 or 2 and
     * clears resets it to 0; initStatics leaves it unchanged.
     */
    public static int mode;

    static {
        // Class load first registers with Static under 54, then resets the singleton so the first
        // getInstance call creates it.
        Static.regClass(54);
        PacketSender2.initStatics();
    }

    /**
     * Not synchronized: two threads calling at once while instance is null could each run the
     * constructor and its registrations.
     */
    public static PacketSender2 getInstance() {
        if (PacketSender2.instance == null) {
            PacketSender2.instance = new PacketSender2();
        }
        return PacketSender2.instance;
    }

    /**
     * Routes service numbers 0, 1, 13, 33, 37, 333, 39 and 40 to ClientHandler, 41 to FarmHandler
     * and 42 to PacketRouter. Several of these numbers reappear below as the second Packet
     * argument.
     */
    public PacketSender2() {
        NetworkManager.registerHandler(0, ClientHandler.getInstance());
        NetworkManager.registerHandler(1, ClientHandler.getInstance());
        NetworkManager.registerHandler(13, ClientHandler.getInstance());
        NetworkManager.registerHandler(33, ClientHandler.getInstance());
        NetworkManager.registerHandler(37, ClientHandler.getInstance());
        NetworkManager.registerHandler(333, ClientHandler.getInstance());
        NetworkManager.registerHandler(39, ClientHandler.getInstance());
        NetworkManager.registerHandler(40, ClientHandler.getInstance());
        NetworkManager.registerHandler(41, FarmHandler.getInstance());
        NetworkManager.registerHandler(42, PacketRouter.getInstance());
        // After the handlers are registered, each one gets this instance as its callback target,
        // so incoming data can reach instance methods such as applyServerList, sendItemBatch and
        // openListScreen.
        ClientHandler.setGameHandler(this);
        FarmHandler.setListener(this);
        PacketRouter.setScreen(this);
    }

    /**
     * Resets only the singleton; clears also zeroes mode.
     */
    public static void initStatics() {
        PacketSender2.instance = null;
    }

    /**
     * Turns four parallel arrays into Notice objects. counts, timestamps and codes must each be at
     * least texts.length long, or the loop throws ArrayIndexOutOfBoundsException. An empty texts
     * array still produces an empty list and the return home.
     */
    public final void applyServerList(String[] texts, int[] counts, long[] timestamps, int[] codes) {
        // In room 333 the images are loaded before the list is built.
        if (GameScreen.roomId == 333) {
            GameScreen.loadBacayImages();
        }
        Notice[] notices = new Notice[texts.length];
        for (int i = 0; i < texts.length; ++i) {
            notices[i] = new Notice();
            // Every notice gets the same level, the connection state at the time of the call.
            notices[i].level = GameScreen.connectionState;
            notices[i].text = texts[i];
            notices[i].count = counts[i];
            notices[i].timestamp = timestamps[i];
            notices[i].code = codes[i];
        }
        // Only when the engine is not already in state 23: send 420 with the account id, clear the
        // transition, then switch to 23. Repeat calls while in 23 only replace the items and
        // return home.
        if (GameEngine.instance.getStateId() != 23) {
            PacketSender2.sendIdPacket420(GameScreen2.accountId);
            GameScreen2.clearTransition();
            GameEngine.instance.switchState((short)23, false);
        }
        // Replaces the whole item array rather than merging with the previous list.
        LobbyScreen.items = notices;
        GameScreen.instance.returnToHome();
    }

    /**
     * Full reset: drops the singleton and sets mode back to 0 so flushByMode starts from its first
     * branch.
     */
    public static void clears() {
        PacketSender2.instance = null;
        mode = 0;
    }

    /**
     * Layout is int first, text, the local player name, int second, then the raw bytes with no
     * length prefix. data must not be null. sendStringPacket309 writes the same header without the
     * bytes on service 37.
     */
    public static void sendBlobPacket(String text, int first, int second, byte[] data, int serviceId) {
        Packet packet = new Packet(309, serviceId);
        PacketReader.writeInt(first, packet);
        PacketReader.writeString(text, packet);
        PacketReader.writeString(GameScreen2.myName, packet);
        PacketReader.writeInt(second, packet);
        PacketReader.writeBytes(data, 0, data.length, packet);
        NetworkManager.send(packet);
    }

    /**
     * The int is written before the text even though the text is the first parameter, followed by
     * the local player name.
     */
    public static void sendTableAction(String text, int value, int serviceId) {
        Packet packet = new Packet(304, serviceId);
        PacketReader.writeInt(value, packet);
        PacketReader.writeString(text, packet);
        PacketReader.writeString(GameScreen2.myName, packet);
        NetworkManager.send(packet);
    }

    /**
     * Trims account and password, so a null account throws before anything is sent. The wire order
     * differs from the parameter order: account, password, third, flag, ninth, tenth, sixth,
     * fourth, seventh, eighth, eleventh.
     */
    public static void sendLoginPacket(String account, String password, String third, String fourth, byte flag, String sixth, String seventh, String eighth, String ninth, String tenth, String eleventh) {
        account = account.trim();
        password = password.trim();
        // SessionState keeps the trimmed plain values, while the packet carries the Hasher-encoded
        // forms.
        SessionState.pendingText = account;
        SessionState.pendingHint = password;
        // Command 2 on service 13; sendNamePacket uses command 1 on the same service with a
        // different layout.
        Packet packet = new Packet(2, 13);
        PacketReader.writeString(Hasher.encode(account), packet);
        PacketReader.writeString(Hasher.encode(password), packet);
        PacketReader.writeString(third, packet);
        // The single flag byte sits between third and ninth.
        PacketReader.writeByte(flag, packet);
        PacketReader.writeString(ninth, packet);
        PacketReader.writeString(tenth, packet);
        PacketReader.writeString(sixth, packet);
        PacketReader.writeString(fourth, packet);
        PacketReader.writeString(seventh, packet);
        PacketReader.writeString(eighth, packet);
        PacketReader.writeString(eleventh, packet);
        NetworkManager.send(packet);
    }

    /**
     * Three strings written in parameter order as command 407 on service 8.
     */
    public static void sendRegisterPacket(String first, String second, String third) {
        Packet packet = new Packet(407, 8);
        PacketReader.writeString(first, packet);
        PacketReader.writeString(second, packet);
        PacketReader.writeString(third, packet);
        NetworkManager.send(packet);
    }

    /**
     * Sets the SessionState entry keyed by value to 0; setFlag writes 1 to the same entry.
     */
    public static void clearFlag(int value) {
        SessionState.set(value, 0);
    }

    /**
     * Six strings: app version, the microedition.platform system property, screen width and height
     * as decimal text, a fixed constant, then the caller's text.
     */
    public static void sendDeviceInfo(String text) {
        Packet packet = new Packet(4, 13);
        PacketReader.writeString(LoginScreen.appVersion, packet);
        PacketReader.writeString(System.getProperty("microedition.platform"), packet);
        PacketReader.writeString(String.valueOf(GameEngine.screenWidth), packet);
        PacketReader.writeString(String.valueOf(GameEngine.screenHeight), packet);
        PacketReader.writeString("8579", packet);
        PacketReader.writeString(text, packet);
        NetworkManager.send(packet);
    }

    /**
     * Compares the version received from the server with the local app version. Any existing
     * message box is reset first, and a null or empty version stops there. A newer server version
     * leads either to a notice on the login screen (state 20) or to a confirm dialog in any other
     * state. A same-or-older version only matters in state 20, where a message is shown and the
     * connection is closed.
     */
    static void handleRedirect(String version, String target) {
        if (LoginScreen.messageBox != null) {
            LoginScreen.messageBox.reset();
        }
        if (version == null || version.equals("")) {
            return;
        }
        if (compareVersions(version, LoginScreen.appVersion) > 0) {
            if (GameEngine.instance.getStateId() == 20) {
                // The notice text is string 256, then the version, then string 322.
                LoginScreen.getInstance().showNotice(new StringBuffer(String.valueOf(StringTable.getString(256))).append(version).append(StringTable.getString(322)).toString(), false);
            } else {
                SelectMapScreen.showConfirmDialog(version, target);
            }
        } else if (GameEngine.instance.getStateId() == 20) {
            LoginScreen.getInstance().showMessage(StringTable.getString(323), false);
            // Disconnects only if a connection exists.
            if (NetworkManager.isConnected()) {
                NetworkManager.disconnect();
            }
        }
    }

    /**
     * Compares dot-separated numeric segments left to right. A missing segment counts as 0, so
     * "1.2" equals "1.2.0", and "1.10" is greater than "1.9" because 10 > 9. Numeric results are
     * -1, 0 or 1. A non-digit character in either string switches to String.compareTo on the whole
     * strings, whose sign alone is meaningful.
     */
    private static int compareVersions(String a, String b) {
        int i = 0, j = 0;
        while (i < a.length() || j < b.length()) {
            int x = 0, y = 0;
            // Accumulates digits up to the next dot or the end. At the end x stays 0, which is how
            // a shorter version is padded.
            for (; i < a.length() && a.charAt(i) != '.'; i++) {
                if (!Character.isDigit(a.charAt(i))) {
                    return a.compareTo(b);
                }
                x = x * 10 + (a.charAt(i) - '0');
            }
            for (; j < b.length() && b.charAt(j) != '.'; j++) {
                if (!Character.isDigit(b.charAt(j))) {
                    return a.compareTo(b);
                }
                y = y * 10 + (b.charAt(j) - '0');
            }
            if (x != y) {
                return x < y ? -1 : 1;
            }
            // Steps past the dot. Past the end, an index exceeds length but still fails the <
            // checks, so the loop ends. Trace for "2.0" against "2": first 2=2, then 0 against the
            // padded 0, then i=4 and j=3, and the result is 0.
            i++;
            j++;
        }
        return 0;
    }

    /**
     * Command 437 with one zero byte; sendEmptyPacket438 has the same shape with 438.
     */
    public static void toLobby() {
        Packet packet = new Packet(437, 40);
        PacketReader.writeByte((byte)0, packet);
        NetworkManager.send(packet);
    }

    public static void sendEmptyPacket438() {
        Packet packet = new Packet(438, 40);
        PacketReader.writeByte((byte)0, packet);
        NetworkManager.send(packet);
    }

    /**
     * presence is -1 for a null account and 1 otherwise. The raw account and password go into
     * SessionState, and their Hasher encodings go on the wire. An empty string and a fixed int
     * close the packet.
     */
    public static void sendNamePacket(String account, String password) {
        int presence = account == null ? -1 : 1;
        SessionState.pendingText = account;
        SessionState.pendingHint = password;
        Packet packet = new Packet(1, 13);
        PacketReader.writeString(Hasher.encode(account), packet);
        PacketReader.writeString(Hasher.encode(password), packet);
        PacketReader.writeInt(presence, packet);
        PacketReader.writeString("", packet);
        PacketReader.writeInt(9552, packet);
        NetworkManager.send(packet);
    }

    /**
     * Command 813 on service 41 with no payload.
     */
    public static void sendEmptyAction813() {
        Packet packet = new Packet(813, 41);
        NetworkManager.send(packet);
    }

    /**
     * Stores the send time in milliseconds in LuckyCycleScreen.playerCoins before sending. The 441
     * to 453 sends below do the same, while 452, 458, 459 and 461 do not.
     */
    public static void sendTimedAction440() {
        LuckyCycleScreen.playerCoins = System.currentTimeMillis();
        Packet packet = new Packet(440, 40);
        NetworkManager.send(packet);
    }

    /**
     * Two ints in parameter order after the timestamp update.
     */
    public static void sendPairPacket441(int first, int second) {
        LuckyCycleScreen.playerCoins = System.currentTimeMillis();
        Packet packet = new Packet(441, 40);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        NetworkManager.send(packet);
    }

    public static void sendTimedAction444() {
        LuckyCycleScreen.playerCoins = System.currentTimeMillis();
        Packet packet = new Packet(444, 40);
        NetworkManager.send(packet);
    }

    public static void sendTimedAction442() {
        LuckyCycleScreen.playerCoins = System.currentTimeMillis();
        Packet packet = new Packet(442, 40);
        NetworkManager.send(packet);
    }

    /**
     * Empty command 461 on service 40, with no timestamp update.
     */
    public static void sendAction461() {
        Packet packet = new Packet(461, 40);
        NetworkManager.send(packet);
    }

    public static void sendTimedAction443() {
        LuckyCycleScreen.playerCoins = System.currentTimeMillis();
        Packet packet = new Packet(443, 40);
        NetworkManager.send(packet);
    }

    /**
     * One string after the timestamp update; sendTimedStringPacket446 has the same layout with
     * command 446.
     */
    public static void sendTimedStringPacket445(String text) {
        LuckyCycleScreen.playerCoins = System.currentTimeMillis();
        Packet packet = new Packet(445, 40);
        PacketReader.writeString(text, packet);
        NetworkManager.send(packet);
    }

    /**
     * The string is followed by a one-value boolean.
     */
    public static void sendStringBoolPacket448(String text, boolean flag) {
        LuckyCycleScreen.playerCoins = System.currentTimeMillis();
        Packet packet = new Packet(448, 40);
        PacketReader.writeString(text, packet);
        PacketReader.writeBoolean(flag, packet);
        NetworkManager.send(packet);
    }

    public static void sendTimedStringPacket446(String text) {
        LuckyCycleScreen.playerCoins = System.currentTimeMillis();
        Packet packet = new Packet(446, 40);
        PacketReader.writeString(text, packet);
        NetworkManager.send(packet);
    }

    /**
     * Both strings in parameter order, after the timestamp update.
     */
    public static void sendStringPairPacket453(String first, String second) {
        LuckyCycleScreen.playerCoins = System.currentTimeMillis();
        Packet packet = new Packet(453, 40);
        PacketReader.writeString(first, packet);
        PacketReader.writeString(second, packet);
        NetworkManager.send(packet);
    }

    /**
     * The string comes before the int here, the reverse of sendStringIntPacket.
     */
    public static void sendStringIntPacket447(String text, int value) {
        LuckyCycleScreen.playerCoins = System.currentTimeMillis();
        Packet packet = new Packet(447, 40);
        PacketReader.writeString(text, packet);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * One long, with no timestamp update.
     */
    public static void sendLongPacket452(long value) {
        Packet packet = new Packet(452, 40);
        PacketReader.writeLong(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Command 458 with no payload.
     */
    public static void sendAction458() {
        Packet packet = new Packet(458, 40);
        NetworkManager.send(packet);
    }

    /**
     * Sends command 458 with one int; sendAction458 sends the same command with no payload.
     */
    public static void sendIdPacket459(int value) {
        Packet packet = new Packet(458, 40);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Command 459 with no payload.
     */
    public static void sendAction459() {
        Packet packet = new Packet(459, 40);
        NetworkManager.send(packet);
    }

    /**
     * Command 426 on service 40 carrying one int.
     */
    public static void sendEmoteAction(int value) {
        Packet packet = new Packet(426, 40);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Same command number as sendRequestById but on service 8 instead of 40.
     */
    public static void sendIdPacket427(int value) {
        Packet packet = new Packet(427, 8);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Command 418 on service 8 carrying one int.
     */
    public static void sendIdPacket418(int value) {
        Packet packet = new Packet(418, 8);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Command 425 on service 40 carrying one int.
     */
    public static void sendIdPacket425(int value) {
        Packet packet = new Packet(425, 40);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    // Asks for another player's profile; the answer is -427.
    public static void sendRequestById(int userId) {
        Packet packet = new Packet(427, 40);
        PacketReader.writeInt(userId, packet);
        NetworkManager.send(packet);
    }

    /**
     * Three ints in parameter order.
     */
    public static void sendTriplePacket428(int first, int second, int third) {
        Packet packet = new Packet(428, 40);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        PacketReader.writeInt(third, packet);
        NetworkManager.send(packet);
    }

    /**
     * Command 404 on service 8 with the int before the text. sendTextPacket uses the same command
     * with two strings.
     */
    public static void sendStringIntPacket(String text, int value) {
        Packet packet = new Packet(404, 8);
        PacketReader.writeInt(value, packet);
        PacketReader.writeString(text, packet);
        NetworkManager.send(packet);
    }

    /**
     * All three ints come first and the text last, even though the text is the third parameter.
     */
    public static void sendStringTriplePacket80(int first, int second, String text, int third) {
        Packet packet = new Packet(416, 8);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        PacketReader.writeInt(third, packet);
        PacketReader.writeString(text, packet);
        NetworkManager.send(packet);
    }

    /**
     * Command 405 on service 8 with no payload.
     */
    public static void sendAction405() {
        Packet packet = new Packet(405, 8);
        NetworkManager.send(packet);
    }

    /**
     * Length-prefixed int list: count, then each element. A null array throws, and an empty array
     * sends just a 0.
     */
    public static void sendIntArrayPacket406(int[] values) {
        Packet packet = new Packet(406, 8);
        PacketReader.writeInt(values.length, packet);
        for (int i = 0; i < values.length; ++i) {
            PacketReader.writeInt(values[i], packet);
        }
        NetworkManager.send(packet);
    }

    /**
     * Two ints in parameter order.
     */
    public static void sendIntPairPacket424(int first, int second) {
        Packet packet = new Packet(424, 40);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        NetworkManager.send(packet);
    }

    /**
     * Three ints in parameter order.
     */
    public static void sendTriplePacket419(int first, int second, int third) {
        Packet packet = new Packet(419, 40);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        PacketReader.writeInt(third, packet);
        NetworkManager.send(packet);
    }

    /**
     * Also sent by applyServerList and openListScreen with the account id before they switch
     * state.
     */
    public static void sendIdPacket420(int value) {
        Packet packet = new Packet(420, 40);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Command 403 on service 8 with no payload.
     */
    public static void sendAction403() {
        Packet packet = new Packet(403, 8);
        NetworkManager.send(packet);
    }

    /**
     * One string as command 401 on service 8.
     */
    public static void sendStringPacket401(String text) {
        Packet packet = new Packet(401, 8);
        PacketReader.writeString(text, packet);
        NetworkManager.send(packet);
    }

    /**
     * Same length-prefixed layout as sendIntArrayPacket406, with command 402.
     */
    public static void sendIntArrayPacket402(int[] values) {
        Packet packet = new Packet(402, 8);
        PacketReader.writeInt(values.length, packet);
        for (int i = 0; i < values.length; ++i) {
            PacketReader.writeInt(values[i], packet);
        }
        NetworkManager.send(packet);
    }

    /**
     * Sends nothing when second is empty; a null second throws.
     */
    public static void sendTextPacket(String first, String second) {
        if (second.length() == 0) {
            return;
        }
        Packet packet = new Packet(404, 8);
        PacketReader.writeString(first, packet);
        PacketReader.writeString(second, packet);
        NetworkManager.send(packet);
    }

    /**
     * Skipped for a null or empty first. second is not checked.
     */
    public static void sendStringPairPacket302(int value, String first, String second, int serviceId) {
        if (first == null || first.length() == 0) {
            return;
        }
        Packet packet = new Packet(302, serviceId);
        PacketReader.writeInt(value, packet);
        PacketReader.writeString(first, packet);
        PacketReader.writeString(second, packet);
        NetworkManager.send(packet);
    }

    /**
     * Six ints in parameter order as command 7 on service 1.
     */
    public static void sendSixIntPacket(int first, int second, int third, int fourth, int fifth, int sixth) {
        Packet packet = new Packet(7, 1);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        PacketReader.writeInt(third, packet);
        PacketReader.writeInt(fourth, packet);
        PacketReader.writeInt(fifth, packet);
        PacketReader.writeInt(sixth, packet);
        NetworkManager.send(packet);
    }

    /**
     * One string as command 422 on service 40.
     */
    public static void sendStringPacket422(String text) {
        Packet packet = new Packet(422, 40);
        PacketReader.writeString(text, packet);
        NetworkManager.send(packet);
    }

    /**
     * Three ints as command 104 on service 1.
     */
    public static void sendTripleAltPacket(int first, int second, int third) {
        Packet packet = new Packet(104, 1);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        PacketReader.writeInt(third, packet);
        NetworkManager.send(packet);
    }

    /**
     * One int as command 432 on service 1.
     */
    public static void sendIdPacket432(int value) {
        Packet packet = new Packet(432, 1);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    public static void setFlag(int value) {
        SessionState.set(value, 1);
    }

    /**
     * One int as command 102 on service 1.
     */
    public static void sendIdPacket102(int value) {
        Packet packet = new Packet(102, 1);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Builds one Item per id from parallel arrays, which must all be at least ids.length long. The
     * constructor takes values5 before values4, and values11 before values9 and values10, so
     * argument order matters. The menu opens right away, whether or not any images are missing.
     */
    public final void sendItemBatch(int menuType, int[] ids, String[] names, int[] values2, int[] values3, int[] values4, int[] values5, int[] values6, int[] values7, String[] texts2, String[] texts3, int[] values8, int[] values9, int[] values10, int[] values11) {
        Item[] items = new Item[ids.length];
        for (int i = 0; i < items.length; ++i) {
            items[i] = new Item(ids[i], names[i], values2[i], values3[i], values5[i], values4[i], values6[i], values7[i], texts2[i], texts3[i], values8[i], values11[i], values9[i], values10[i]);
        }
        // A null result means the Item image set has every id, and no request is sent.
        int[] missing = ImageSet.forPrefix("Item").filterMissing(ids);
        if (missing != null) {
            // mode is set before the request so flushByMode knows the target. For example,
            // menuType 5 with two missing ids gives mode 2 and packet 105 carrying 2, id1, id2,
            // and flushByMode then refreshes the salon menu.
            PacketSender2.mode = menuType == 6 || menuType == 4 || menuType == 5 ? 2 : 0;
            PacketSender2.sendIntArrayPacket105(missing);
        }
        GameScreen2.instance.openItemMenu(menuType, items);
    }

    /**
     * Length-prefixed id list on command 105, service 1.
     */
    public static void sendIntArrayPacket105(int[] values) {
        Packet packet = new Packet(105, 1);
        PacketReader.writeInt(values.length, packet);
        for (int i = 0; i < values.length; ++i) {
            PacketReader.writeInt(values[i], packet);
        }
        NetworkManager.send(packet);
    }

    /**
     * The leading value comes before the length prefix and the elements.
     */
    public static void sendIndexedArrayPacket433(int value, int[] values) {
        Packet packet = new Packet(433, 1);
        PacketReader.writeInt(value, packet);
        PacketReader.writeInt(values.length, packet);
        for (int i = 0; i < values.length; ++i) {
            PacketReader.writeInt(values[i], packet);
        }
        NetworkManager.send(packet);
    }

    /**
     * Length-prefixed int list on command 817, service 41.
     */
    public static void sendIntArrayPacket817(int[] values) {
        Packet packet = new Packet(817, 41);
        PacketReader.writeInt(values.length, packet);
        for (int i = 0; i < values.length; ++i) {
            PacketReader.writeInt(values[i], packet);
        }
        NetworkManager.send(packet);
    }

    /**
     * Mode 0 refreshes the item menu, 1 inventory icons and 2 the salon menu, one id at a time.
     * Mode 3 hands the whole array to FarmController, 4 reloads FarmManager images and ignores
     * values, and 5 and 6 pass the array to FarmManager. Any other mode does nothing.
     */
    public static void flushByMode(int[] values) {
        switch (mode) {
            case 0: {
                for (int i = 0; i < values.length; ++i) {
                    GameScreen2.instance.itemMenu.refreshItem(values[i]);
                }
                break;
            }
            case 1: {
                for (int i = 0; i < values.length; ++i) {
                    GameScreen2.instance.getInventory().refreshIcon(values[i]);
                }
                break;
            }
            case 2: {
                for (int i = 0; i < values.length; ++i) {
                    GameScreen2.instance.salonMenu.refresh(values[i]);
                }
                break;
            }
            case 3: {
                FarmController.getInstance().applyItems(values);
                break;
            }
            case 4: {
                FarmManager.getInstance().loadImages();
                break;
            }
            case 5: 
            case 6: {
                FarmManager.getInstance().applyItems(values);
                break;
            }
        }
    }

    /**
     * Command 318 on the given service with no payload.
     */
    public static void sendIdPacket318(int serviceId) {
        Packet packet = new Packet(318, serviceId);
        NetworkManager.send(packet);
    }

    /**
     * Passes the four arrays straight to showPicker, unchanged.
     */
    static void forwardFourArrays(int[] first, int[] second, int[] third, int[] fourth) {
        GameScreen2.instance.showPicker(first, second, third, fourth);
    }

    /**
     * One string as command 300 on the given service.
     */
    public static void sendStringPacket300(String text, int serviceId) {
        Packet packet = new Packet(300, serviceId);
        PacketReader.writeString(text, packet);
        NetworkManager.send(packet);
    }

    /**
     * Result 1 is handled as success. If no game is running, betting starts and nothing else
     * happens. Otherwise CardList is cleared and missing images are loaded for games 33, 39 or
     * 333. Results 2 and 5 show messages, 3 depends on a saved setting, 4 refreshes the room list,
     * and any other value is ignored.
     */
    public static void handleJoinResult(byte result, int gameId) {
        if (result == 1) {
            if (!GameScreen.gameRunning) {
                GameScreen.instance.startBetting();
                return;
            }
            CardList.clears();
            // Games 33 and 39 share one loaded check, while 333 has its own check for its image
            // set.
            if ((gameId == 33 || gameId == 39) && !GameScreen.areImagesLoaded()) {
                GameScreen.instance.loadImagesFor(gameId);
            }
            if (gameId == 333 && !GameScreen.areBacayImagesLoaded()) {
                GameScreen.instance.loadImagesFor(gameId);
                return;
            }
        } else {
            switch (result) {
                case 2: {
                    GameScreen.instance.showMessage(StringTable.getString(226), false);
                    return;
                }
                case 3: {
                    // A stored value at Config2 key 4 turns the plain message into a confirm
                    // prompt.
                    String saved = Config2.getValue(4);
                    if (saved == null) {
                        GameScreen.instance.showMessage(StringTable.getString(228), false);
                        return;
                    }
                    GameScreen.instance.showConfirm(StringTable.getString(334), false);
                    return;
                }
                case 4: {
                    GameScreen.instance.refreshRooms();
                    return;
                }
                case 5: {
                    GameScreen.instance.showMessage(StringTable.getString(227), false);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Two strings in parameter order on the given service.
     */
    public static void sendStringPairPacket310(String first, String second, int serviceId) {
        Packet packet = new Packet(310, serviceId);
        PacketReader.writeString(first, packet);
        PacketReader.writeString(second, packet);
        NetworkManager.send(packet);
    }

    /**
     * One int as command 818 on service 41.
     */
    public static void sendIdPacket818(int value) {
        Packet packet = new Packet(818, 41);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Shows string 1 with flag true before sending. sendAction812, sendAction801 and
     * sendIdPacket802 do the same, and the other service 41 sends do not.
     */
    public static void sendAction815() {
        GameScreen2.instance.showMessage(StringTable.getString(1), true);
        Packet packet = new Packet(815, 41);
        NetworkManager.send(packet);
    }

    /**
     * One int as command 823 on service 41.
     */
    public static void sendIdPacket823(int value) {
        Packet packet = new Packet(823, 41);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Writes a fixed 6, then value, count and the first count elements; count must not exceed
     * values.length. Example: values {5,7,9} with count 2 sends 6, value, 2, 5, 7.
     */
    public static void sendIntArrayPacket819(int value, int[] values, int count) {
        Packet packet = new Packet(819, 41);
        PacketReader.writeInt(6, packet);
        PacketReader.writeInt(value, packet);
        PacketReader.writeInt(count, packet);
        for (int i = 0; i < count; ++i) {
            PacketReader.writeInt(values[i], packet);
        }
        NetworkManager.send(packet);
    }

    /**
     * One int as command 822 on service 41.
     */
    public static void sendIdPacket822(int value) {
        Packet packet = new Packet(822, 41);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    public static void sendAction812() {
        GameScreen2.instance.showMessage(StringTable.getString(1), true);
        Packet packet = new Packet(812, 41);
        NetworkManager.send(packet);
    }

    /**
     * Three ints in parameter order.
     */
    public static void sendTriplePacket816(int first, int second, int third) {
        Packet packet = new Packet(816, 41);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        PacketReader.writeInt(third, packet);
        NetworkManager.send(packet);
    }

    public static void sendAction801() {
        GameScreen2.instance.showMessage(StringTable.getString(1), true);
        Packet packet = new Packet(801, 41);
        NetworkManager.send(packet);
    }

    /**
     * Command 814 on service 41 with no payload.
     */
    public static void sendAction814() {
        Packet packet = new Packet(814, 41);
        NetworkManager.send(packet);
    }

    /**
     * One int as command 810 on service 41.
     */
    public static void sendIdPacket810(int value) {
        Packet packet = new Packet(810, 41);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Two ints in parameter order.
     */
    public static void sendPairPacket811(int first, int second) {
        Packet packet = new Packet(811, 41);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        NetworkManager.send(packet);
    }

    /**
     * Same as 819 without the leading 6: value, count, then the first count elements.
     */
    public static void sendIndexListPacket820(int value, int[] values, int count) {
        Packet packet = new Packet(820, 41);
        PacketReader.writeInt(value, packet);
        PacketReader.writeInt(count, packet);
        for (int i = 0; i < count; ++i) {
            PacketReader.writeInt(values[i], packet);
        }
        NetworkManager.send(packet);
    }

    /**
     * Command 821 on service 41 with no payload.
     */
    public static void sendAction821() {
        Packet packet = new Packet(821, 41);
        NetworkManager.send(packet);
    }

    /**
     * Three ints in parameter order.
     */
    public static void sendTriplePacket809(int first, int second, int third) {
        Packet packet = new Packet(809, 41);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        PacketReader.writeInt(third, packet);
        NetworkManager.send(packet);
    }

    /**
     * Writes value followed by a fixed 6, the same bytes as sendIntPairPacket808(value, 6).
     */
    public static void sendIdPacket808(int value) {
        Packet packet = new Packet(808, 41);
        PacketReader.writeInt(value, packet);
        PacketReader.writeInt(6, packet);
        NetworkManager.send(packet);
    }

    public static void sendIntPairPacket808(int first, int second) {
        Packet packet = new Packet(808, 41);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        NetworkManager.send(packet);
    }

    /**
     * Two ints in parameter order.
     */
    public static void sendIntPairPacket807(int first, int second) {
        Packet packet = new Packet(807, 41);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        NetworkManager.send(packet);
    }

    public static void sendIdPacket802(int value) {
        GameScreen2.instance.showMessage(StringTable.getString(1), true);
        Packet packet = new Packet(802, 41);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Three strings in parameter order on the given service.
     */
    public static void sendStringTriplePacket308(String first, String second, String third, int serviceId) {
        Packet packet = new Packet(308, serviceId);
        PacketReader.writeString(first, packet);
        PacketReader.writeString(second, packet);
        PacketReader.writeString(third, packet);
        NetworkManager.send(packet);
    }

    /**
     * One int as command 430 on service 40.
     */
    public static void sendIdPacket430(int value) {
        Packet packet = new Packet(430, 40);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * One int as command 489 on service 40.
     */
    public static void sendIdPacket489(int value) {
        Packet packet = new Packet(489, 40);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Also sent by refreshGifts after it resets the countdown fields.
     */
    public static void sendAction481() {
        Packet packet = new Packet(481, 40);
        NetworkManager.send(packet);
    }

    /**
     * Command 482 on service 40 with no payload.
     */
    public static void sendAction482() {
        Packet packet = new Packet(482, 40);
        NetworkManager.send(packet);
    }

    public static void sendAction486(int value) {
        Packet packet = new Packet(486, 40);
        NetworkManager.send(packet);
    }

    /**
     * Sends nothing for empty text; null text throws.
     */
    public static void sendStringPacket488(String text, int value) {
        if (text.length() == 0) {
            return;
        }
        Packet packet = new Packet(488, 40);
        PacketReader.writeString(text, packet);
        NetworkManager.send(packet);
    }

    /**
     * Layout is int, string, then boolean.
     */
    public static void sendMixedPacket306(int value, String text, boolean flag, int serviceId) {
        Packet packet = new Packet(306, serviceId);
        PacketReader.writeInt(value, packet);
        PacketReader.writeString(text, packet);
        PacketReader.writeBoolean(flag, packet);
        NetworkManager.send(packet);
    }

    /**
     * The service 42 commands from here on go to the service PacketRouter was registered for in
     * the constructor.
     */
    public static void sendAction13() {
        Packet packet = new Packet(13, 42);
        NetworkManager.send(packet);
    }

    /**
     * Length-prefixed int list on command 12, service 42.
     */
    public static void sendIntArrayPacket12(int[] values) {
        Packet packet = new Packet(12, 42);
        PacketReader.writeInt(values.length, packet);
        for (int i = 0; i < values.length; ++i) {
            PacketReader.writeInt(values[i], packet);
        }
        NetworkManager.send(packet);
    }

    public final void run() {
    }

    /**
     * One int as command 1 on service 42.
     */
    public static void sendIdPacket1(int value) {
        Packet packet = new Packet(1, 42);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    public static void sendAction7() {
        Packet packet = new Packet(7, 42);
        NetworkManager.send(packet);
    }

    public static void sendAction8() {
        Packet packet = new Packet(8, 42);
        NetworkManager.send(packet);
    }

    /**
     * One int as command 2 on service 42.
     */
    public static void sendIdPacket2(int value) {
        Packet packet = new Packet(2, 42);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * One int as command 10 on service 42.
     */
    public static void sendAction10(int value) {
        Packet packet = new Packet(10, 42);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * The byte type comes before the int.
     */
    public static void sendBytePacket4(byte type, int value) {
        Packet packet = new Packet(4, 42);
        PacketReader.writeByte(type, packet);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    public static void sendAction3() {
        Packet packet = new Packet(3, 42);
        NetworkManager.send(packet);
    }

    public static void sendAction9() {
        Packet packet = new Packet(9, 42);
        NetworkManager.send(packet);
    }

    /**
     * Command 303 on the given service with no payload.
     */
    public static void sendIdPacket303(int serviceId) {
        Packet packet = new Packet(303, serviceId);
        NetworkManager.send(packet);
    }

    /**
     * Layout is int, string, then the long amount.
     */
    public static void sendLongPacket305(int value, String text, long amount, int serviceId) {
        Packet packet = new Packet(305, serviceId);
        PacketReader.writeInt(value, packet);
        PacketReader.writeString(text, packet);
        PacketReader.writeLong(amount, packet);
        NetworkManager.send(packet);
    }

    /**
     * Two strings in parameter order on the given service.
     */
    public static void sendStringPacket320(String first, String second, int serviceId) {
        Packet packet = new Packet(320, serviceId);
        PacketReader.writeString(first, packet);
        PacketReader.writeString(second, packet);
        NetworkManager.send(packet);
    }

    /**
     * The text goes as given, and only the password is Hasher-encoded.
     */
    public static void sendStringPacket122(String text, String password, int serviceId) {
        Packet packet = new Packet(122, serviceId);
        PacketReader.writeString(text, packet);
        PacketReader.writeString(Hasher.encode(password), packet);
        NetworkManager.send(packet);
    }

    /**
     * Writes first followed by a constant 0.
     */
    public static void sendTriplePacket120(int first, int second, int serviceId) {
        Packet packet = new Packet(120, serviceId);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(0, packet);
        NetworkManager.send(packet);
    }

    /**
     * Stores the given array references in CardList's static fields, then starts the result
     * screen. All fields are assigned before startResult runs.
     */
    public static void applyCardList(int count, int[] ids, String[] names, int[] values, int[] counts, int[] colors, String[] descriptions) {
        CardList.cardCount = count;
        CardList.ids = ids;
        CardList.names = names;
        CardList.values = values;
        CardList.counts = counts;
        CardList.descriptions = descriptions;
        CardList.colors = colors;
        GameScreen.instance.startResult();
    }

    /**
     * The text is written before the int, the reverse of the parameter order.
     */
    public static void sendStringPacket121(int value, String text, int serviceId) {
        Packet packet = new Packet(121, serviceId);
        PacketReader.writeString(text, packet);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    /**
     * Command 434 on service 40 with no payload; sendSecondOption sends 436 the same way.
     */
    public static void sendFirstOption() {
        Packet packet = new Packet(434, 40);
        NetworkManager.send(packet);
    }

    /**
     * One int as command 435 on service 40.
     */
    public static void sendIdPacket435(int value) {
        Packet packet = new Packet(435, 40);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    public static void sendSecondOption() {
        Packet packet = new Packet(436, 40);
        NetworkManager.send(packet);
    }

    /**
     * Same header as sendBlobPacket on fixed service 37, without the byte payload.
     */
    public static void sendStringPacket309(String text, int first, int second) {
        Packet packet = new Packet(309, 37);
        PacketReader.writeInt(first, packet);
        PacketReader.writeString(text, packet);
        PacketReader.writeString(GameScreen2.myName, packet);
        PacketReader.writeInt(second, packet);
        NetworkManager.send(packet);
    }

    /**
     * Three strings, then the selected server index plus one, so index 0 goes out as 1.
     */
    public static void sendCardPacket(String first, String second, String third) {
        Packet packet = new Packet(80, 1);
        PacketReader.writeString(first, packet);
        PacketReader.writeString(second, packet);
        PacketReader.writeString(third, packet);
        PacketReader.writeInt(LoginScreen.serverIndex + 1, packet);
        NetworkManager.send(packet);
    }

    /**
     * Same opening sequence as applyServerList (send 420, clear the transition, switch state) but
     * into state 24. The bet amount and prize list are set on LuckyCycleScreen2 after the switch.
     */
    public final void openListScreen(int type, int[] entries) {
        PacketSender2.sendIdPacket420(GameScreen2.accountId);
        GameScreen2.clearTransition();
        GameEngine.instance.switchState((short)24, false);
        LuckyCycleScreen2.instance.setBetAmount(type);
        LuckyCycleScreen2.setPrizeAmounts(entries);
    }

    /**
     * Two ints as command 2000 on service 13.
     */
    public static void sendIntPairPacket2000(int first, int second) {
        Packet packet = new Packet(2000, 13);
        PacketReader.writeInt(first, packet);
        PacketReader.writeInt(second, packet);
        NetworkManager.send(packet);
    }

    /**
     * Command 110 on service 13 with no payload.
     */
    public static void sendAction110() {
        Packet packet = new Packet(110, 13);
        NetworkManager.send(packet);
    }

    /**
     * Command 186 on service 13 with no payload.
     */
    public static void sendAction186() {
        Packet packet = new Packet(186, 13);
        NetworkManager.send(packet);
    }

    /**
     * Command 309 on service 333, carrying the current bet, the current user and the local player
     * name.
     */
    public static void sendRoutePacket() {
        Packet packet = new Packet(309, 333);
        PacketReader.writeInt(GameScreen.currentBet, packet);
        PacketReader.writeString(GameScreen.currentUser, packet);
        PacketReader.writeString(GameScreen2.myName, packet);
        NetworkManager.send(packet);
    }

    /**
     * The type byte leads, followed by the current bet and user from GameScreen, then the text and
     * the amount.
     */
    public static void sendLongBytePacket200(String text, long amount, byte type) {
        Packet packet = new Packet(200, 333);
        PacketReader.writeByte(type, packet);
        PacketReader.writeInt(GameScreen.currentBet, packet);
        PacketReader.writeString(GameScreen.currentUser, packet);
        PacketReader.writeString(text, packet);
        PacketReader.writeLong(amount, packet);
        NetworkManager.send(packet);
    }

    /**
     * Order is type, flag, bet, user, first, then the amount before second.
     */
    public static void answerRequest(String first, String second, boolean flag, long amount, byte type) {
        Packet packet = new Packet(202, 333);
        PacketReader.writeByte(type, packet);
        PacketReader.writeBoolean(flag, packet);
        PacketReader.writeInt(GameScreen.currentBet, packet);
        PacketReader.writeString(GameScreen.currentUser, packet);
        PacketReader.writeString(first, packet);
        PacketReader.writeLong(amount, packet);
        PacketReader.writeString(second, packet);
        NetworkManager.send(packet);
    }

    /**
     * Only the current bet and user.
     */
    public static void confirmAction() {
        Packet packet = new Packet(206, 333);
        PacketReader.writeInt(GameScreen.currentBet, packet);
        PacketReader.writeString(GameScreen.currentUser, packet);
        NetworkManager.send(packet);
    }

    /**
     * Command 124 on service 40 with no payload; 125 and 128 below are sent the same way.
     */
    public static void sendNoticeAck() {
        Packet packet = new Packet(124, 40);
        NetworkManager.send(packet);
    }

    public static void sendAction125() {
        Packet packet = new Packet(125, 40);
        NetworkManager.send(packet);
    }

    public static void sendAction128() {
        Packet packet = new Packet(128, 40);
        NetworkManager.send(packet);
    }

    /**
     * One int as command 126 on service 40.
     */
    public static void sendIdPacket126(int value) {
        Packet packet = new Packet(126, 40);
        PacketReader.writeInt(value, packet);
        NetworkManager.send(packet);
    }

    // Downloads the server list, stores it and refreshes the server menu on the login screen.
    public static void checkServerList() {
        try {
            HttpFetcher.getInstance();
            String serverData = HttpFetcher.fetchText("http://" + ServerDefaults.host() + "/server.txt");
            // setServerData runs before the rest and may set serverListChanged, which the block
            // below reads.
            LoginScreen.getInstance().setServerData(serverData);
            Log.write(new StringBuffer().append(" $ CHUOI NHAN DUOC TU SERVER :").append(serverData).toString());
            // An empty response is not saved, so the previously stored "srv" record stays.
            if (serverData.length() > 0) {
                RecordStorage.writeString("srv", serverData);
            }
            // The flag is cleared before the rebuild, so later calls skip the rebuild unless
            // setServerData sets it again.
            if (LoginScreen.getInstance().serverListChanged) {
                LoginScreen.getInstance().serverListChanged = false;
                if (LoginScreen.getInstance().serverList != null) {
                    String[] names = LoginScreen.getInstance().serverNames;
                    int[] ids = LoginScreen.getInstance().serverStatuses;
                    LoginScreen.getInstance().serverList.clearSubItems(0);
                    // names and statuses are parallel. Each entry gets label string 335, its name,
                    // its index i and its status.
                    for (int i = 0; i < names.length; ++i) {
                        LoginScreen.getInstance().serverList.addItemWithValue(0, StringTable.getString(335), names[i], i, ids[i]);
                    }
                }
            }
            LoginScreen.getInstance().showServerList();
            LoginScreen.messageBox.reset();
            return;
        } catch (Exception e) {
            if (LoginScreen.messageBox != null) {
                LoginScreen.messageBox.reset();
            }
            LoginScreen.getInstance().showMessage(StringTable.getString(255), false);
            return;
        }
    }

    /**
     * Casts the current state to LoginScreen, so the engine must be on the login screen or a
     * ClassCastException follows. Code 1 shows nothing; 2, 3, 5, 6 and 7 map to strings 257, 259,
     * 258, 261 and 262; 8, 9 and 10 use inline text; 4 and any other code show 255.
     */
    public static void dispatchServerMessage(int code) {
        switch (code) {
            case 1: {
                break;
            }
            case 2: {
                ((LoginScreen)GameEngine.instance.currentState).showMessage(StringTable.getString(257), false);
                break;
            }
            case 3: {
                ((LoginScreen)GameEngine.instance.currentState).showMessage(StringTable.getString(259), false);
                break;
            }
            case 5: {
                ((LoginScreen)GameEngine.instance.currentState).showMessage(StringTable.getString(258), false);
                break;
            }
            case 6: {
                ((LoginScreen)GameEngine.instance.currentState).showMessage(StringTable.getString(261), false);
                break;
            }
            case 7: {
                ((LoginScreen)GameEngine.instance.currentState).showMessage(StringTable.getString(262), false);
                break;
            }
            case 8: {
                ((LoginScreen)GameEngine.instance.currentState).showMessage("B\u1ea1n \u0111\u00e3 ch\u01a1i qu\u00e1 5h trong ng\u00e0y|Vui l\u00f2ng ngh\u1ec9 ng\u01a1i gi\u1eef g\u00ecn s\u1ee9c kh\u1ecfe", false);
                break;
            }
            case 9: {
                ((LoginScreen)GameEngine.instance.currentState).showMessage("Server \u0111ang b\u1ea3o tr\u00ec|trong v\u00f2ng v\u00e0i ng\u00e0y|B\u1ea1n vui l\u00f2ng quay l\u1ea1i sau nh\u00e9", false);
                break;
            }
            case 10: {
                ((LoginScreen)GameEngine.instance.currentState).showMessage("Server \u0111\u00e3 \u0111\u1ea7y|B\u1ea1n vui l\u00f2ng ch\u1ecdn server kh\u00e1c", false);
                break;
            }
            default: {
                ((LoginScreen)GameEngine.instance.currentState).showMessage(StringTable.getString(255), false);
            }
        }
    }

    /**
     * Resets effects and disconnects, then shows string 255. The cast requires the current state
     * to be a LoginScreen.
     */
    public static void handleLogout() {
        EffectManager.getInstance().reset();
        NetworkManager.disconnect();
        ((LoginScreen)GameEngine.instance.currentState).showMessage(StringTable.getString(255), false);
    }

    /**
     * Resets effects and the clock display. Outside state 20 it clears any transition, switches to
     * state 20 and shows string 255. In state 20 nothing else happens.
     */
    public static void handleServerReset() {
        EffectManager.getInstance().reset();
        if (GameEngine.showClock) {
            GameEngine.instance.setSeconds(-1);
        }
        // The cast after the switch relies on state 20 being a LoginScreen.
        if (GameEngine.instance.currentState.stateId != 20) {
            if (GameScreen2.instance != null) {
                GameScreen2.clearTransition();
            }
            GameEngine.instance.switchState((short)20, false);
            ((LoginScreen)GameEngine.instance.currentState).showMessage(StringTable.getString(255), false);
        }
    }

    /**
     * After the online gift is received (-486): hides the gift box, re-arms the countdown and asks
     * for the next one (481/40, answered by -481).
     */
    public static void refreshGifts() {
        GameScreen2.countdownMillis = -1L;
        GameScreen2.countdownDone = false;
        PacketSender2.sendAction481();
    }

    /**
     * Command 12 on service 1 with no payload.
     */
    public static void sendAction12() {
        Packet packet = new Packet(12, 1);
        NetworkManager.send(packet);
    }

    /**
     * Passes the four arrays straight to openChoices, unchanged.
     */
    public static void forwardItemArrays(int[] ids, String[] names, int[] values, boolean[] flags) {
        GameScreen2.instance.openChoices(ids, names, values, flags);
    }

    /**
     * Passes the array straight to addChoiceCodes.
     */
    public static void forwardIntArray(int[] values) {
        GameScreen2.instance.addChoiceCodes(values);
    }
}
