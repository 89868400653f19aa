/*
 * Runs the lobby waiting screen through static state shared by all callers. Per-player data sits
 * in parallel arrays filled elsewhere; setupPlayers turns them into seat tags (rooms 33, 37 and
 * 39) or a list panel (room 333), rotated so the local player comes first. init resets readiness
 * and, with two or more players, starts the Format countdown, which update ticks and paint draws
 * under the tags or list. handleKey is a state machine on the byte state (0 waiting, 1 options
 * banner, 2 chat input, 3 amount input, 4 and 6 player pick banners, 5 text input, 7 chat panel, 8
 * chat exit choice), and show maps that state to the three bottom labels.
 */
package game;

import game.Core.GameEngine;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

/**
 * Lobby waiting screen.
 * Shows player tags or the player list, a countdown,
 * and handles key events for the room options.
 */
public final class Dialog {
    // ---- Countdown ----
    public static long timeout;                // countdown value
    /**
     * Besides running and secondsLeft, this object's period and duration fields are used here as
     * the x and y of the countdown text, set in init.
     */
    public static Format format;           // countdown display

    // ---- Player tags ----
    public static PlayerTag[] seats;      // player tag panels

    // ---- Player list (used in room 333) ----
    public static ItemBar current;     // player list panel

    // ---- Per-player data ----
    public static String[] names;
    /**
     * Parallel to names: entry i of each array describes the same player, and only indexes below
     * GameScreen.playerCount are read.
     */
    public static long[] userIds;
    public static int[] levels;
    public static int[] positions;
    public static int[] statuses;    // status per player
    public static boolean timerShown;
    public static boolean[] pendingFlags; // pending flag per player

    public static Dialog instance;  // singleton reference
    /**
     * Only handleKey changes this after init, and show reads it to pick the bottom labels.
     */
    private  byte state;                    // which sub-dialog is active
    /**
     * refresh cancels any earlier timer before making a new one, so at most one task scheduled
     * from here is pending.
     */
    public static Timer countdownTimer;

    private static TimerTask timerTask;
    public static String hint;

    /**
     * Each new Dialog replaces the static instance and resets the shared countdown, so the last
     * one built owns the screen. The countdown sits centred horizontally, 110 pixels above the
     * bottom.
     */
    public Dialog() {
        instance = this;
        PlayerTag.pending = false;
        timeout = GameScreen.timeoutSeconds;
        format = new Format(
            GameEngine.screenWidth / 2,
            GameEngine.screenHeight - 110
        );
    }

    public final void init() {
        state = 0;

        // For room 333, setupPlayers is not called here, so the player count comes from a list
        // panel built by an earlier setupPlayers call.
        if (GameScreen.roomId != 333) {
            setupPlayers();
        }

        if (GameScreen.roomId == 333 && current != null) {
            GameScreen.playerCount = current.size();
        }

        GameScreen.selfReady = false;
        GameScreen.sessionList.removeAllElements();

        // With one player the countdown is stopped and hint is empty; show only puts hint in the
        // middle label with two or more players.
        if (GameScreen.playerCount == 1) {
            if (format != null) {
                format.running = false;
            }
            hint = "";
        } else {
            hint = StringTable.getString(171);
        }

        // selfReady was just cleared, so both checks reduce to playerCount >= 2.
        if (!timerShown && !GameScreen.selfReady && GameScreen.playerCount >= 2) {
            timerShown = true;
        }

        if (timerShown && !GameScreen.selfReady && GameScreen.playerCount >= 2) {
            try {
                // period is the x that centres "(secondsLeft)" and duration the y that centres one
                // text line; on screens 176 wide or less the text moves 15 pixels up. For example,
                // width 240 and a text width of 24 give period 108, and paint adds the half width
                // back to draw at 120.
                format.period =
                    GameEngine.screenWidth / 2
                    - TextUtils.metrics.stringWidth(
                        "(" + format.secondsLeft + ")"
                    ) / 2;
                format.duration =
                    GameEngine.screenHeight / 2
                    - TextUtils.metrics.getHeight() / 2;
                if (GameEngine.screenWidth <= 176) {
                    format.duration -= 15;
                }
            } catch (Exception e) {
            }

            format.start(timeout);
        }
    }

    /** Advance the countdown, once per frame */
    public static void update() {
        format.tick();
    }

    public static void resetTimer() {
        format.stop();
    }

    /** Build the player tags or, in room 333, the player list, starting from the local player */
    public static void setupPlayers() {
        // Rooms 33, 37 and 39 use seat tags and room 333 the list panel; for any other room
        // nothing is built.
        if (GameScreen.roomId != 33 && GameScreen.roomId != 37 && GameScreen.roomId != 39) {
            if (GameScreen.roomId == 333) {
                current = new ItemBar();
                current.labels = names;
                int i = 0;
                // Finds the local player's slot; if it is absent or its name is null, the rotation
                // starts at slot 0.
                for (int j = 0; j < GameScreen.playerCount; j++) {
                    if (names[j] != null && names[j].equals(GameScreen2.myName)) {
                        i = j;
                        break;
                    }
                }
                // Walks playerCount slots from the local player, wrapping with the modulo, so
                // entry k is the k-th player after the local one. With three players and the local
                // player at slot 1, the order is 1, 2, 0. A null name adds no entry, but k still
                // counts it.
                for (int k = 0; k < GameScreen.playerCount; k++) {
                    if (names[i] != null) {
                        current.add(new CalloutPanel(
                            names[i], userIds[i], levels[i],
                            positions[i], pendingFlags[i], statuses[i], k));
                    }
                    i = (i + 1) % GameScreen.playerCount;
                }
                current.updateHost(null, GameScreen.lastRoomName);
                return;
            }
            return;
        }
        // The seat array holds four tags, is allocated once and reused; tags are created only when
        // a slot is empty and are unhighlighted on every call.
        if (seats == null) {
            seats = new PlayerTag[4];
        }
        for (int i = 0; i < GameScreen.playerCount; i++) {
            if (seats[i] == null) {
                seats[i] = new PlayerTag();
            }
            seats[i].setHighlighted(false);
        }
        // Same rotation as the list, with an explicit wrap: four players and the local player at
        // slot 2 give order 2, 3, 0, 1, so seat 0 is the local player.
        int[] order = new int[GameScreen.playerCount];
        int i = 0;
        for (int j = 0; j < GameScreen.playerCount; j++) {
            if (GameScreen2.myName.equals(names[j])) {
                i = j;
                break;
            }
        }
        for (int k = 0; k < GameScreen.playerCount; k++) {
            order[k] = i;
            if (i == GameScreen.playerCount - 1) {
                i = 0;
            } else {
                i++;
            }
        }
        for (int k = 0; k < GameScreen.playerCount; k++) {
            int l = order[k];
            if (names[l] != null) {
                // Status value 2 is the only one passed to setup as true.
                seats[k].setup(
                    names[l], userIds[l], levels[l],
                    positions[l], statuses[l] == 2, k);
                GameScreen2.myName.equals(seats[k].name);
            }
        }
    }

    /** Draw the overlay (player tags or list + countdown) */
    public static void paint(Graphics g) {
        // Nothing is drawn unless currentUser is exactly 8 characters long.
        if (GameScreen.currentUser == null || GameScreen.currentUser.length() != 8) {
            return;
        }
        if (GameScreen.roomId != 33 && GameScreen.roomId != 37 && GameScreen.roomId != 39) {
            if (GameScreen.roomId == 333) {
                current.paint(g);
            }
        } else {
            for (int k = 0; k < GameScreen.playerCount; k++) {
                seats[k].draw(g);
            }
        }
        Format format = Dialog.format;
        Graphics g2 = g;
        Format fmt = format;
        if (format.running) {
            String s = "";
            // One-digit values are padded, so 7 seconds shows as "(07)"; negative values are never
            // drawn.
            if (fmt.secondsLeft < 10) {
                s = "(0" + fmt.secondsLeft + ")";
            } else {
                s = "(" + fmt.secondsLeft + ")";
            }
            if (fmt.secondsLeft >= 0) {
                TextUtils.metrics.drawText(g2, s, fmt.period + TextUtils.metrics.stringWidth(s) / 2, fmt.duration, 1);
            }
        }
    }

    /** Handle key events in BetScreen context */
    public final void handleKey(int keyCode) {
        // In state 1 the banner gets every key first. On key 19 or 18 the selected text is
        // compared with the string of each option that the state 0 menu may have added, and the
        // matching branch picks the next state.
        if (state == 1) {
            GameScreen.instance.banner.handleKey(keyCode);
            if (keyCode == 19 || keyCode == 18) {
                GameScreen.instance.banner.setVisible(false);
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(192))) {
                    GameScreen.instance.chatPanel.visible = true;
                    state = 7;
                }
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(193))) {
                    GameScreen.instance.inputVisible = true;
                    GameEngine.instance.markLayoutClean();
                    if (GameScreen.instance.inputDialog == null) {
                        GameScreen.instance.inputDialog = new TextInput2("", 0, true);
                    }
                    state = 2;
                }
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(197))) {
                    GameScreen.instance.inputVisible = true;
                    GameEngine.instance.markLayoutClean();
                    if (GameScreen.instance.inputDialog == null) {
                        GameScreen.instance.inputDialog = new TextInput2("1000", 1);
                    }
                    state = 3;
                }
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(198))) {
                    // Sends packet 120 with two zeros and the room id, then returns to waiting.
                    PacketSender2.getInstance();
                    PacketSender2.sendTriplePacket120(0, 0, GameScreen.roomId);
                    state = 0;
                }
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(271))) {
                    // The list holds everyone except the local player, found by name, so four
                    // players give three entries.
                    String[] oplist = new String[GameScreen.playerCount - 1];
                    int j = 0;
                    for (int k = 0; k < GameScreen.playerCount; k++) {
                        if (names[k] != null && !names[k].equals(GameScreen2.myName)) {
                            oplist[j] = names[k];
                            j++;
                        }
                    }
                    GameScreen.instance.banner.setItems(oplist);
                    GameScreen.instance.banner.setVisible(true);
                    state = 6;
                }
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(196))) {
                    String[] oplist = new String[GameScreen.playerCount - 1];
                    int j = 0;
                    for (int k = 0; k < GameScreen.playerCount; k++) {
                        if (names[k] != null && !names[k].equals(GameScreen2.myName)) {
                            oplist[j] = names[k];
                            j++;
                        }
                    }
                    GameScreen.instance.banner.setItems(oplist);
                    GameScreen.instance.banner.setVisible(true);
                    state = 4;
                }
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(199))) {
                    // This option opens a text input only while GameScreen.isActive is set;
                    // otherwise message 219 is shown and the screen goes back to waiting.
                    if (GameScreen.isActive) {
                        GameScreen.instance.inputVisible = true;
                        GameEngine.instance.markLayoutClean();
                        if (GameScreen.instance.inputDialog == null) {
                            GameScreen.instance.inputDialog = new TextInput2("", 0);
                        }
                        state = 5;
                    } else {
                        GameScreen.instance.showMessage(
                            StringTable.getString(219), false);
                        state = 0;
                    }
                }
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(200))) {
                    PacketSender2.getInstance();
                    PacketSender2.sendStringPacket122(GameScreen.currentUser, null, GameScreen.roomId);
                    state = 0;
                }
            }
            // Key 20 in any banner state hides it and returns to waiting without sending anything.
            if (keyCode == 20) {
                GameScreen.instance.banner.setVisible(false);
                state = 0;
            }
        } else if (state == 7) {
            // In the chat panel, key 19 or 18 copies the chosen label into the input dialog,
            // creating the dialog if needed, and moves to chat input.
            GameScreen.instance.chatPanel.handleKey(keyCode);
            if (keyCode == 19 || keyCode == 18) {
                GameScreen.instance.chatPanel.visible = false;
                GameScreen.instance.inputVisible = true;
                GameEngine.instance.markLayoutClean();
                if (GameScreen.instance.inputDialog == null) {
                    GameScreen.instance.inputDialog = new TextInput2(
                        GameScreen.instance.chatPanel.getLabel(), 0, true);
                } else {
                    GameScreen.instance.inputDialog.setText(
                        GameScreen.instance.chatPanel.getLabel());
                }
                state = 2;
            }
            // Backing out of the chat panel returns to the chat input if one is open, otherwise to
            // waiting.
            if (keyCode == 20) {
                GameScreen.instance.chatPanel.visible = false;
                if (GameScreen.instance.inputDialog == null) {
                    state = 0;
                } else {
                    state = 2;
                }
            }
        } else if (state == 5) {
            // Key 18 sends packet 122 only for non-empty text; both 18 and 19 drop the input
            // dialog so the next opening starts fresh.
            GameScreen.instance.inputDialog.handleKey(keyCode, KeyCodes.lastChar);
            if (keyCode == 18) {
                String text = GameScreen.instance.inputDialog.getText();
                if (text.length() > 0) {
                    PacketSender2.getInstance();
                    PacketSender2.sendStringPacket122(GameScreen.currentUser, text, GameScreen.roomId);
                }
                GameScreen.instance.inputVisible = false;
                GameScreen.instance.inputDialog = null;
                state = 0;
            }
            if (keyCode == 19) {
                GameScreen.instance.inputVisible = false;
                state = 0;
                GameScreen.instance.inputDialog = null;
            }
        } else if (state == 4) {
            GameScreen.instance.banner.handleKey(keyCode);
            if (keyCode == 19 || keyCode == 18) {
                GameScreen.instance.banner.setVisible(false);
                for (int i = 0; i < GameScreen.playerCount; i++) {
                    // The selected name is matched against the player slots; a player whose
                    // pending flag is set gets message 215 instead of packet 320.
                    if (names[i] != null && names[i].equals(GameScreen.instance.banner.getSelectedText())) {
                        if (!pendingFlags[i]) {
                            PacketSender2.getInstance();
                            PacketSender2.sendStringPacket320(GameScreen.currentUser, names[i], GameScreen.roomId);
                        } else {
                            GameScreen.instance.showMessage(
                                StringTable.getString(215), false);
                        }
                        state = 0;
                        break;
                    }
                }
            }
            if (keyCode == 20) {
                GameScreen.instance.banner.setVisible(false);
                state = 0;
            }
        } else if (state == 6) {
            GameScreen.instance.banner.handleKey(keyCode);
            if (keyCode == 19 || keyCode == 18) {
                GameScreen.instance.banner.setVisible(false);
                PacketSender2.getInstance();
                // Packet 401 carries only the selected player's name.
                PacketSender2.sendStringPacket401(GameScreen.instance.banner.getSelectedText());
                state = 0;
            }
            if (keyCode == 20) {
                GameScreen.instance.banner.setVisible(false);
                state = 0;
            }
        } else if (state == 2) {
            // Key 18 sends the chat text as packet 308 with the user and local name when it is not
            // empty. Key 19 keeps the dialog and its text and asks, through a two-item banner,
            // whether to go back to the chat panel or leave the input.
            GameScreen.instance.inputDialog.handleKey(keyCode, KeyCodes.lastChar);
            if (keyCode == 18) {
                String text = GameScreen.instance.inputDialog.getText();
                if (text.length() > 0) {
                    PacketSender2.getInstance();
                    PacketSender2.sendStringTriplePacket308(GameScreen.currentUser, GameScreen2.myName, text, GameScreen.roomId);
                }
                GameScreen.instance.inputVisible = false;
                state = 0;
                GameScreen.instance.inputDialog = null;
            }
            if (keyCode == 19) {
                GameScreen.instance.banner.setItems(new String[] {
                    StringTable.getString(192),
                    StringTable.getString(224)
                });
                GameScreen.instance.banner.setVisible(true);
                state = 8;
            }
        } else if (state == 8) {
            GameScreen.instance.banner.handleKey(keyCode);
            if (keyCode == 19 || keyCode == 18) {
                GameScreen.instance.banner.setVisible(false);
                // Index 0 reopens the chat panel; index 1 drops the input dialog and returns to
                // waiting; key 20 returns to the same input.
                if (GameScreen.instance.banner.getSelectedIndex() == 0) {
                    GameScreen.instance.chatPanel.visible = true;
                    state = 7;
                }
                if (GameScreen.instance.banner.getSelectedIndex() == 1) {
                    GameScreen.instance.inputVisible = false;
                    state = 0;
                    GameScreen.instance.inputDialog = null;
                }
            }
            if (keyCode == 20) {
                GameScreen.instance.banner.setVisible(false);
                state = 2;
            }
        } else if (state == 3) {
            // The amount dialog starts at "1000" only when it is newly created here. Key 18 parses
            // the text as a long and sends packet 305 only if it is non-negative and differs from
            // GameScreen.balance: with a balance of 1000, entering 500 sends it and entering 1000
            // sends nothing.
            GameScreen.instance.inputDialog.handleKey(keyCode, KeyCodes.lastChar);
            if (keyCode == 18) {
                String text = GameScreen.instance.inputDialog.getText();
                if (text.length() > 0) {
                    long betAmount = Long.parseLong(text);
                    if (betAmount >= 0L && betAmount != GameScreen.balance) {
                        PacketSender2.getInstance();
                        PacketSender2.sendLongPacket305(GameScreen.userLevel, GameScreen.currentUser, betAmount, GameScreen.roomId);
                    }
                }
                GameScreen.instance.inputVisible = false;
                state = 0;
                GameScreen.instance.inputDialog = null;
            }
            if (keyCode == 19) {
                GameScreen.instance.inputVisible = false;
                state = 0;
                GameScreen.instance.inputDialog = null;
            }
        } else if (state == 0) {
            switch (keyCode) {
                case 12:
                case 13:
                case 14:
                case 15:
                    break; // ignored
                // While a game is running, back starts a round; otherwise it stops the countdown
                // when two or more players wait and sends packet 310, as onTimeout does.
                case 20: // back
                    GameScreen.instance.showMessage(
                        StringTable.getString(1), true);
                    if (GameScreen.gameRunning) {
                        GameScreen.instance.startRound();
                    } else {
                        if (GameScreen.playerCount >= 2) {
                            GameScreen.selfReady = false;
                            timerShown = false;
                            format.running = false;
                        }
                        PacketSender2.getInstance();
                        PacketSender2.sendStringPairPacket310(GameScreen.currentUser, GameScreen2.myName, GameScreen.roomId);
                    }
                    break;
                case 18: // send ready toggle
                    // The ready key works only when the middle label is non-empty, which show
                    // arranges in state 0 only with two or more players and a non-empty hint. It
                    // sends the opposite of selfReady without changing selfReady here, and stops
                    // the countdown.
                    if (!GameScreen.instance.bottomTexts[1].equals("")) {
                        PacketSender2.getInstance();
                        PacketSender2.sendMixedPacket306(GameScreen.userLevel, GameScreen.currentUser, !GameScreen.selfReady, GameScreen.roomId);
                        format.running = false;
                        timerShown = false;
                    }
                    break;
                case 19: // options menu
                    // The options always include 192 and 193. 196 needs the local player in slot 0
                    // and other players, and 271 needs other players. The slot 0 player also gets
                    // 197, 198 while fewer than four players wait, and, outside room 37, either
                    // 200 or 199 depending on specialModeOn.
                    GameScreen.instance.banner.setItems(new String[] {
                        StringTable.getString(192),
                        StringTable.getString(193)
                    });
                    if (GameScreen2.myName != null &&
                        GameScreen2.myName.equals(names[0]) &&
                        GameScreen.playerCount > 1) {
                        GameScreen.instance.banner.addText(
                            StringTable.getString(196));
                    }
                    if (GameScreen.playerCount > 1) {
                        GameScreen.instance.banner.addText(
                            StringTable.getString(271));
                    }
                    if (GameScreen2.myName != null && names != null &&
                        GameScreen2.myName.equals(names[0])) {
                        GameScreen.instance.banner.addText(
                            StringTable.getString(197));
                        if (GameScreen.playerCount < 4) {
                            GameScreen.instance.banner.addText(
                                StringTable.getString(198));
                        }
                        if (GameScreen.roomId != 37) {
                            if (GameScreen.specialModeOn) {
                                GameScreen.instance.banner.addText(
                                    StringTable.getString(200));
                            } else {
                                GameScreen.instance.banner.addText(
                                    StringTable.getString(199));
                            }
                        }
                    }
                    GameScreen.instance.banner.setVisible(true);
                    state = 1;
                    break;
                // Any other key opens the chat input, reusing an existing dialog.
                default:
                    GameScreen.instance.inputVisible = true;
                    GameEngine.instance.markLayoutClean();
                    if (GameScreen.instance.inputDialog == null) {
                        GameScreen.instance.inputDialog = new TextInput2("", 0, true);
                    }
                    state = 2;
            }
        }
    }

    /** Leave the room */
    public static void onTimeout() {
        // Sends packet 310 with the user and local name, and sets showReturnNotice.
        GameScreen.showReturnNotice = true;
        timerShown = false;
        format.running = false;
        PacketSender2.getInstance();
        PacketSender2.sendStringPairPacket310(GameScreen.currentUser, GameScreen2.myName, GameScreen.roomId);
    }

    /** Remove a player from the arrays (when someone leaves) */
    public static void removePlayer(String name) {
        if (name == null) {
            return;
        }
        // Only the first matching slot is removed: later entries shift down by one. playerCount is
        // not changed here, and the last slot keeps its old values.
        for (int i = 0; i < GameScreen.playerCount; i++) {
            if (name.equals(names[i])) {
                for (int j = i; j < GameScreen.playerCount - 1; j++) {
                    names[j] = names[j + 1];
                    userIds[j] = userIds[j + 1];
                    levels[j] = levels[j + 1];
                    positions[j] = positions[j + 1];
                    statuses[j] = statuses[j + 1];
                    pendingFlags[j] = pendingFlags[j + 1];
                }
                return;
            }
        }
    }

    /** Set pending state on PlayerTag panels by matching names */
    public static void setTurnFlags(boolean[] pending) {
        // pending is indexed in array order while seats are rotated, so each player's seat is
        // found by name. names must be non-null and seats built for the first playerCount slots.
        for (int i = 0; i < GameScreen.playerCount; i++) {
            for (int j = 0; j < GameScreen.playerCount; j++) {
                if (names[i].equals(seats[j].name)) {
                    seats[j].setHighlighted(pending[i]);
                    break;
                }
            }
        }
    }

    /** Clean up PlayerTag panels and player list */
    static void release() {
        // Seat tags are dropped while the list panel is cleared before its reference is released.
        if (seats != null) {
            seats = null;
        }
        if (current != null) {
            current.clear();
            current = null;
        }
    }

    /** Update bottom menu labels in GameScreen based on current state */
    final void show() {
        // bottomTexts holds the left, middle and right labels; states not listed keep the labels
        // they already have.
        switch (state) {
            case 0: // waiting
                GameScreen.instance.bottomTexts[0] = StringTable.getString(10);
                if (GameScreen.playerCount >= 2) {
                    GameScreen.instance.bottomTexts[1] = hint;
                } else {
                    GameScreen.instance.bottomTexts[1] = "";
                }
                GameScreen.instance.bottomTexts[2] = StringTable.getString(14);
                break;
            case 1: // menus and chat panel
            case 4:
            case 6:
            case 7:
            case 8:
                GameScreen.instance.bottomTexts[0] = StringTable.getString(15);
                GameScreen.instance.bottomTexts[1] = "";
                GameScreen.instance.bottomTexts[2] = StringTable.getString(14);
                break;
            case 2: // input dialog (chat)
                GameScreen.instance.bottomTexts[0] = StringTable.getString(10);
                GameScreen.instance.bottomTexts[1] = StringTable.getString(201);
                GameScreen.instance.bottomTexts[2] = StringTable.getString(12);
                break;
            case 3: // amount input dialog
                GameScreen.instance.bottomTexts[0] = StringTable.getString(14);
                GameScreen.instance.bottomTexts[1] = StringTable.getString(197);
                GameScreen.instance.bottomTexts[2] = StringTable.getString(12);
                break;
            case 5: // text input dialog
                GameScreen.instance.bottomTexts[0] = StringTable.getString(14);
                GameScreen.instance.bottomTexts[1] = StringTable.getString(2);
                GameScreen.instance.bottomTexts[2] = StringTable.getString(12);
                break;
            default: // other states — leave menu as-is
                break;
        }
    }

    /** Start the countdown and menu */
    public final void refresh() {
        // With hint empty, show leaves the middle label empty in state 0, so the ready key does
        // nothing until hint is set again.
        hint = "";
        // A ready player loses the countdown; a player not ready gets it restarted from timeout.
        if (GameScreen.selfReady) {
            if (timerShown) {
                format.running = false;
                timerShown = false;
            }
        } else {
            timerShown = true;
            format.start(timeout);
        }
        show();
        // Cancelling first stops the earlier timer's pending task from running, then a MessageTask
        // is scheduled once, 5000 ms later.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        timerTask = new MessageTask(this);
        countdownTimer.schedule(timerTask, 5000L);
    }

    /** Update player IDs in the player list */
    public static void setPlayers(int count, String[] playerNames, long[] ids) {
        // List entries are matched to the given names by title, and each match receives the id at
        // the same index through setTime.
        if (current == null) {
            return;
        }
        for (int i = 0; i < current.size(); i++) {
            for (int j = 0; j < count; j++) {
                // An exception for any pair, such as count running past the arrays, is ignored and
                // only that pair is skipped.
                try {
                    if (current.get(i).title != null &&
                        current.get(i).title.equals(playerNames[j])) {
                        current.get(i).setTime(ids[j]);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Reset static fields to initial values.
     */
    public static void initStatics() {
        // Run from the static block at class load; clears resets the same values and drops every
        // other static reference.
        timeout = 0L;
        timerShown = false;
    }

    /**
     * Release all static references.
     */
    public static void clears() {
        timeout = 0L;
        format = null;
        seats = null;
        current = null;
        names = null;
        userIds = null;
        levels = null;
        positions = null;
        statuses = null;
        timerShown = false;
        pendingFlags = null;
        instance = null;
        // The timer is cancelled before its reference is dropped, so a scheduled task cannot fire
        // after the clear.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
        timerTask = null;
        hint = null;
    }

    static {
        Static.regClass(29);
        initStatics(); // set initial values for static fields
    }
}
