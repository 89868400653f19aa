/*
 * Keeps the room's per-player data in parallel static arrays and builds on-screen entries from
 * them. Game types 33, 37 and 39 fill fixed PlayerLabel slots, and type 333 fills a PageList of
 * ContextMenu entries. Both layouts are rotated so the local player's entry comes first. handleKey
 * runs a state machine in menuState: 0 is idle, and the other states drive an options overlay,
 * player pickers, a chat name list and text or amount input. Each confirmed action is sent through
 * PacketSender2, and updateFooter maps the current state onto three footer labels. A countdown
 * popup shows while players are not ready; the static fields outlive an instance until clears
 * resets them.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public final class PageManager {

    /**
     * Current input mode, 0 to 8. It selects the branch of handleKey and the footer labels in
     * updateFooter. Every completed or cancelled action returns it to 0.
     */
    private byte menuState = 0;

    /**
     * Start value for the countdown popup. It is copied from GameScreen.sessionTimeout in the
     * constructor and passed to statusPopup.setValue.
     */
    public static long startTime = 0;
    /**
     * pageIds, pageTypes, pageCounts, pageLevels, pageLocked and pageNames are parallel arrays
     * indexed by player position, so index i in each describes the same player. removePage shifts
     * all six together to keep them aligned.
     */
    public static long[] pageIds;
    public static int[] pageTypes;
    public static int[] pageCounts;
    public static int[] pageLevels;
    /**
     * True while the countdown popup is running. updateScreen sets it, and a ready toggle,
     * quitting or leaving clear it.
     */
    public static boolean loadingActive = false;
    public static boolean[] pageLocked;
    public static PageManager instance;
    public static Timer refreshTimer;
    private static TimerTask refreshTask;
    public static String statusText;

    public static PopupBubble statusPopup = null;

    public static PlayerLabel[] pageSlots = null;

    public static PageList pageList = null;

    public static String[] pageNames = null;

    public PageManager() {
        // Registers this object as the shared instance and creates the popup centred horizontally,
        // 110 px above the bottom of the screen.
        instance = this;
        PlayerLabel.refreshPending = false;
        startTime = GameScreen.sessionTimeout;
        statusPopup = new PopupBubble(
                Core.screen.width / 2, Core.screen.height - 110);
    }

    public final void updateScreen() {
        menuState = 0;

        // Type 333 skips the rebuild here, so an existing pageList is reused, and its size then
        // replaces playerCount.
        if (GameScreen.gameType != 333)
            buildPageList();

        if (GameScreen.gameType == 333 && pageList != null) {
            GameScreen.playerCount = pageList.size();
        }

        // isReady is cleared before the checks below, so their !isReady test always passes in this
        // method.
        GameScreen.isReady = false;
        GameScreen.messages.removeAllElements();

        if (GameScreen.playerCount == 1) {
            if (PageManager.statusPopup != null)
                PageManager.statusPopup.visible = false;

            statusText = "";
        } else {
            statusText = Strings.getString(171);
        }

        // Turns loadingActive on when it is off and there are at least two players. Combined with
        // isReady being false, the countdown starts for any room of two or more players.
        if (loadingActive || GameScreen.isReady || GameScreen.playerCount < 2) {
        } else {
            loadingActive = true;
        }

        if (loadingActive && !GameScreen.isReady
                && GameScreen.playerCount >= 2) {
            try {
                // Centres the popup on the width of the text "(count)": on a 240 px screen with
                // text 20 px wide, x is 110. The popup is also centred vertically, and screens 176
                // px wide or narrower raise it by 15 px.
                statusPopup.x = Core.screen.width
                        / 2
                        - TextUtil.measureFont.measureWidth("("
                                + statusPopup.count + ")") / 2;
                statusPopup.y = Core.screen.height / 2
                        - TextUtil.measureFont.getHeight() / 2;

                if (Core.screen.width <= 176)
                    statusPopup.y -= 15;
            } catch (Exception ex) {

            }
            // Restarts the countdown from startTime each time the screen is updated with two or
            // more players.
            statusPopup.setValue(startTime);
        }
    }

    public static void layoutStatus() {
        statusPopup.layout();
    }

    /**
     * Builds the visible entries from the parallel arrays for the current game type, putting the
     * local player first.
     */
    public static void buildPageList() {
        int startIndex = 0;

        if (GameScreen.gameType == 33 || GameScreen.gameType == 37
                || GameScreen.gameType == 39) {
            // The slot array has a fixed size of 4 and is reused across calls, so playerCount must
            // not exceed 4 here.
            if (pageSlots == null) {
                pageSlots = new PlayerLabel[4];
            }

            for (int i = 0; i < GameScreen.playerCount; i++) {
                // Missing labels are created, and every label in use has its highlight cleared
                // before it is refilled.
                if (pageSlots[i] == null)
                    pageSlots[i] = new PlayerLabel();

                pageSlots[i].setHighlighted(false);
            }

            int[] slotOrder = new int[GameScreen.playerCount];
            int selfIndex = 0;

            // Finds the local player's position by name. If the name is absent, selfIndex stays 0
            // and the order is unchanged.
            for (int j = 0; j < GameScreen.playerCount; j++) {
                if (GameScreen2.playerName.equals(pageNames[j])) {
                    selfIndex = j;
                    break;
                }
            }

            // Rotates the order to start at selfIndex. With 3 players and the local player at
            // index 1, slotOrder is 1, 2, 0, so the local player lands in slot 0.
            for (int j = 0; j < GameScreen.playerCount; j++) {
                slotOrder[j] = selfIndex;

                if (selfIndex == GameScreen.playerCount - 1)
                    selfIndex = 0;
                else
                    selfIndex++;
            }

            for (int j = 0; j < GameScreen.playerCount; j++) {
                int pageIdx = slotOrder[j];

                // A slot whose player name is null is left with its earlier content.
                if (pageNames[pageIdx] == null)
                    continue;

                // A level of 2 becomes a boolean flag for the label, and j passes the label's slot
                // position.
                pageSlots[j].init(pageNames[pageIdx], pageIds[pageIdx],
                        pageTypes[pageIdx], pageCounts[pageIdx],
                        pageLevels[pageIdx] == 2, j);

                GameScreen2.playerName.equals(pageSlots[j].name);

            }

        } else if (GameScreen.gameType == 333) {
            // A new PageList is created on every rebuild. Its names field refers to the same
            // pageNames array, not a copy.
            pageList = new PageList();

            pageList.names = pageNames;

            for (int i = 0; i < GameScreen.playerCount; i++) {
                // The start defaults to 0 when the local player is not found.
                if (pageNames[i] != null
                        && pageNames[i].equals(GameScreen2.playerName)) {
                    startIndex = i;
                    break;
                }

            }

            // Uses the same rotation as the slot layout, with a modulo wrap. A null name adds no
            // entry but still advances the index, so k keeps the rotated position even when
            // entries are skipped.
            for (int k = 0; k < GameScreen.playerCount; k++) {
                if (pageNames[startIndex] != null) {
                    pageList.add(new ContextMenu(pageNames[startIndex],
                            pageIds[startIndex], pageTypes[startIndex],
                            pageCounts[startIndex], pageLocked[startIndex],
                            pageLevels[startIndex], k));
                }
                startIndex = (startIndex + 1) % GameScreen.playerCount;
            }

            pageList.add(null, GameScreen.lastCommand);
        }
    }

    public static void paintScreen(Graphics g) {
        // Nothing is drawn unless the room name is exactly 8 characters long.
        if (GameScreen.roomName == null || GameScreen.roomName.length() != 8) {
            return;
        }
        if (GameScreen.gameType == 33 || GameScreen.gameType == 37
                || GameScreen.gameType == 39) {
            for (int i = 0; i < GameScreen.playerCount; i++) {
                // Relies on buildPageList having created at least playerCount slots.
                pageSlots[i].paint(g);
            }
        } else if (GameScreen.gameType == 333) {
            pageList.paint(g);
        }
        PopupBubble statusPopup1 = statusPopup;
        Graphics g1 = g;
        if (statusPopup.visible) {
            String popupText = "";
            // Counts below 10 are zero-padded, so 7 shows as "(07)". Negative counts are not drawn
            // at all.
            if (statusPopup1.count < 10) {
                popupText = "(" + "0" + statusPopup1.count + ")";
            } else {
                popupText = "(" + statusPopup1.count + ")";
            }
            if (statusPopup1.count >= 0) {
                // Drawn at the popup's x plus half the text width, to match the centring done in
                // updateScreen.
                TextUtil.measureFont
                        .drawText(g1, popupText, statusPopup1.x
                                + TextUtil.measureFont
                                        .measureWidth(popupText) / 2,
                                statusPopup1.y, 1);
            }
        }
    }

    /**
     * Routes the key to the current mode's component first, then acts on keys 18, 19 and 20 to
     * confirm or cancel and change menuState.
     */
    public final void handleKey(int key) {
        // State 1: options overlay. After the overlay handles the key, 18 or 19 closes it and
        // compares the selected item with localized strings to pick the next state. 20 closes it
        // without acting.
        if (menuState == 1) {
            GameScreen.instance.overlay.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.overlay.setActive(false);
                if (GameScreen.instance.overlay.getSelectedItem().equals(
                        Strings.getString(192))) {
                    GameScreen.instance.chatPanel.visible = true;
                    menuState = 7;
                }
                if (GameScreen.instance.overlay.getSelectedItem().equals(
                        Strings.getString(193))) {
                    GameScreen.instance.hasInput = true;
                    Core.screen.display.repaint();
                    // An existing input dialog is reused, and a new one starts empty. State 2 then
                    // collects the chat text.
                    if (GameScreen.instance.inputDialog == null) {
                        GameScreen.instance.inputDialog = new TextBox("", 0,
                                true);
                    }
                    menuState = 2;
                }
                if (GameScreen.instance.overlay.getSelectedItem().equals(
                        Strings.getString(197))) {
                    GameScreen.instance.hasInput = true;
                    Core.screen.display.repaint();
                    if (GameScreen.instance.inputDialog == null) {
                        // The amount dialog starts with "1000" and leads to state 3.
                        GameScreen.instance.inputDialog = new TextBox("1000", 1);
                    }
                    menuState = 3;
                }
                if (GameScreen.instance.overlay.getSelectedItem().equals(
                        Strings.getString(198))) {
                    // Sends sendAddPage directly with no further input, and the menu returns to
                    // idle.
                    PacketSender2.getInstance();
                    PacketSender2.sendAddPage(0, 0, GameScreen.gameType);
                    menuState = 0;
                }
                if (GameScreen.instance.overlay.getSelectedItem().equals(
                        Strings.getString(271))) {
                    // The list is sized playerCount - 1 and leaves out null names and the local
                    // player's own name.
                    String inviteTargets[] = new String[GameScreen.playerCount - 1];
                    int j = 0;
                    for (int i = 0; i < GameScreen.playerCount; i++) {
                        if (pageNames[i] != null
                                && !pageNames[i]
                                        .equals(GameScreen2.playerName)) {
                            inviteTargets[j] = pageNames[i];
                            j++;
                        }
                    }

                    GameScreen.instance.overlay.setOptions(inviteTargets);
                    GameScreen.instance.overlay.setActive(true);
                    menuState = 6;
                }
                if (GameScreen.instance.overlay.getSelectedItem().equals(
                        Strings.getString(196))) {
                    String kickTargets[] = new String[GameScreen.playerCount - 1];
                    int j = 0;
                    for (int i = 0; i < GameScreen.playerCount; i++) {
                        if (pageNames[i] != null
                                && !pageNames[i]
                                        .equals(GameScreen2.playerName)) {
                            kickTargets[j] = pageNames[i];
                            j++;
                        }
                    }

                    GameScreen.instance.overlay.setOptions(kickTargets);
                    GameScreen.instance.overlay.setActive(true);
                    menuState = 4;
                }
                if (GameScreen.instance.overlay.getSelectedItem().equals(
                        Strings.getString(199))) {
                    // Text input in state 5 is offered only when GameScreen.loaded is true;
                    // otherwise message 219 is shown and the menu returns to idle.
                    if (GameScreen.loaded) {
                        GameScreen.instance.hasInput = true;
                        Core.screen.display.repaint();
                        if (GameScreen.instance.inputDialog == null)
                            GameScreen.instance.inputDialog = new TextBox("", 0);
                        menuState = 5;
                    } else {
                        GameScreen.instance.showMessage(
                                Strings.getString(219),
                                false);
                        menuState = 0;
                    }
                }
                if (GameScreen.instance.overlay.getSelectedItem().equals(
                        Strings.getString(200))) {
                    PacketSender2.getInstance();
                    PacketSender2.sendStringPair122(GameScreen.roomName, null,
                            GameScreen.gameType);
                    menuState = 0;
                }
            }
            if (key == 20) {
                GameScreen.instance.overlay.setActive(false);
                menuState = 0;
            }

        } else if (menuState == 7) {
            // State 7: chat name list. Confirming copies the selected name into the input dialog,
            // creating it if needed, and moves to state 2. Cancelling returns to state 2 if a
            // dialog exists, or to 0 if not.
            GameScreen.instance.chatPanel.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.chatPanel.visible = false;
                GameScreen.instance.hasInput = true;
                Core.screen.display.repaint();
                if (GameScreen.instance.inputDialog == null) {
                    GameScreen.instance.inputDialog = new TextBox(
                            GameScreen.instance.chatPanel.getSelectedName(), 0,
                            true);
                } else {
                    GameScreen.instance.inputDialog
                            .setText(GameScreen.instance.chatPanel
                                    .getSelectedName());
                }
                menuState = 2;
            }
            if (key == 20) {
                GameScreen.instance.chatPanel.visible = false;
                if (GameScreen.instance.inputDialog == null)
                    menuState = 0;
                else
                    menuState = 2;
            }
        } else if (menuState == 5) {
            // State 5: key 18 sends non-empty text with sendStringPair122, and key 19 discards it.
            // Both keys clear the dialog and return to idle.
            GameScreen.instance.inputDialog.handleKey(key, KeyMap.lastChar);
            if (key == 18) {
                String input = GameScreen.instance.inputDialog.getText();
                if (input.length() > 0) {
                    PacketSender2.getInstance();
                    PacketSender2.sendStringPair122(GameScreen.roomName, input,
                            GameScreen.gameType);
                }
                GameScreen.instance.hasInput = false;
                GameScreen.instance.inputDialog = null;
                menuState = 0;
            }
            if (key == 19) {
                GameScreen.instance.hasInput = false;
                menuState = 0;
                GameScreen.instance.inputDialog = null;
            }
        } else if (menuState == 4) {
            // State 4: player picker. It finds the picked name in pageNames, and a locked player
            // gets message 215 instead of a sendStringPair320 packet.
            GameScreen.instance.overlay.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.overlay.setActive(false);
                for (int j = 0; j < GameScreen.playerCount; j++) {
                    if (pageNames[j] != null
                            && pageNames[j].equals(GameScreen.instance.overlay
                            .getSelectedItem())) {
                        if (pageLocked[j] == false) {
                            PacketSender2.getInstance();
                            PacketSender2.sendStringPair320(GameScreen.roomName,
                                    pageNames[j], GameScreen.gameType);
                        } else {
                            GameScreen.instance.showMessage(
                                    Strings.getString(215),
                                    false);
                        }
                        menuState = 0;
                        break;
                    }
                }
            }
            if (key == 20) {
                GameScreen.instance.overlay.setActive(false);
                menuState = 0;
            }
        } else if (menuState == 6) {
            // State 6: sends the selected name with In401 and returns to idle.
            GameScreen.instance.overlay.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.overlay.setActive(false);
                PacketSender2.getInstance();
                PacketSender2.In401(GameScreen.instance.overlay
                        .getSelectedItem());
                menuState = 0;
            }
            if (key == 20) {
                GameScreen.instance.overlay.setActive(false);
                menuState = 0;
            }
        } else if (menuState == 2) {
            // State 2: key 18 sends non-empty text together with the local player's name. Key 19
            // does not discard the text; it opens a two-item choice in state 8.
            GameScreen.instance.inputDialog.handleKey(key, KeyMap.lastChar);
            if (key == 18) {
                String input = GameScreen.instance.inputDialog.getText();
                if (input.length() > 0) {
                    PacketSender2.getInstance();
                    PacketSender2.sendStringQuad(GameScreen.roomName,
                            GameScreen2.playerName, input, GameScreen.gameType);
                }
                GameScreen.instance.hasInput = false;
                menuState = 0;
                GameScreen.instance.inputDialog = null;
            }
            if (key == 19) {
                GameScreen.instance.overlay.setOptions(new String[] {
                        Strings.getString(192),
                        Strings.getString(224) });
                GameScreen.instance.overlay.setActive(true);
                menuState = 8;
            }
        } else if (menuState == 8) {
            // State 8: index 0 goes back to the chat name list, and index 1 discards the text and
            // returns to idle. Key 20 returns to editing in state 2.
            GameScreen.instance.overlay.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.overlay.setActive(false);
                if (GameScreen.instance.overlay.getSelectedIndex() == 0) {
                    GameScreen.instance.chatPanel.visible = true;
                    menuState = 7;
                }
                if (GameScreen.instance.overlay.getSelectedIndex() == 1) {
                    GameScreen.instance.hasInput = false;
                    menuState = 0;
                    GameScreen.instance.inputDialog = null;
                }
            }
            if (key == 20) {
                GameScreen.instance.overlay.setActive(false);
                menuState = 2;
            }
        } else if (menuState == 3) {
            // State 3: the text is parsed as a long. A negative value, or one equal to the current
            // balance, is not sent.
            GameScreen.instance.inputDialog.handleKey(key, KeyMap.lastChar);
            if (key == 18) {
                String input = GameScreen.instance.inputDialog.getText();
                if (input.length() > 0) {
                    long amount = Long.parseLong(input);
                    if (amount >= 0 && amount != GameScreen.balance) {
                        PacketSender2.getInstance();
                        PacketSender2.IAmountInBet(GameScreen.roomLevel,
                                GameScreen.roomName, amount, GameScreen.gameType);
                    }
                }
                GameScreen.instance.hasInput = false;
                menuState = 0;
                GameScreen.instance.inputDialog = null;
            }
            if (key == 19) {
                GameScreen.instance.hasInput = false;
                menuState = 0;
                GameScreen.instance.inputDialog = null;
            }
        } else if (menuState == 0) {
            // State 0: idle. Keys 12 to 15 do nothing, 18 toggles ready, 19 opens the options
            // overlay, 20 quits, and any other key opens chat input.
            switch (key) {
            case 15:
                break;
            case 14:
                break;
            case 12: // Up
                break;
            case 13: // Down
                break;
            case 18:
                // The middle footer text is empty when there are fewer than two players, or after
                // onReadyStateChanged has cleared statusText. In that case the ready toggle is
                // ignored.
                if ((GameScreen.instance.footerTexts[1]).equals("")) {
                    break;
                }
                PacketSender2.getInstance();
                // Sends the opposite of the current isReady and stops the local countdown.
                PacketSender2.sendReadyState(GameScreen.roomLevel,
                        GameScreen.roomName, !GameScreen.isReady,
                        GameScreen.gameType);
                statusPopup.visible = false;
                loadingActive = false;
                break;

            case 19: // Left: options
                // Items 192 and 193 are always present. 196 needs the local player to be
                // pageNames[0] and more than one player, and 271 needs more than one player. The
                // block below adds further items only when the local player is pageNames[0].
                GameScreen.instance.overlay.setOptions(new String[] {
                        Strings.getString(192),
                        Strings.getString(193) });
                if (GameScreen2.playerName != null
                        && GameScreen2.playerName.equals(pageNames[0])
                        && GameScreen.playerCount > 1) {
                    GameScreen.instance.overlay.addItem(Strings
                            .getString(196));
                }
                if (GameScreen.playerCount > 1) {
                    GameScreen.instance.overlay.addItem(Strings
                            .getString(271));
                }
                if (GameScreen2.playerName != null
                        && pageNames != null
                        && GameScreen2.playerName.equals(pageNames[0])) {
                    GameScreen.instance.overlay.addItem(Strings
                            .getString(197));
                    // 198 is offered only while there are fewer than 4 players, matching the
                    // 4-slot layout. Except in type 37, 200 or 199 is added depending on
                    // isRejoining.
                    if (GameScreen.playerCount < 4) {
                        GameScreen.instance.overlay.addItem(Strings
                                .getString(198));
                    }
                    if (GameScreen.gameType != 37) {
                        if (GameScreen.isRejoining) {
                            GameScreen.instance.overlay.addItem(Strings
                                    .getString(200));
                        } else {
                            GameScreen.instance.overlay.addItem(Strings
                                    .getString(199));
                        }
                    }
                }
                GameScreen.instance.overlay.setActive(true);
                menuState = 1;
                break;

            case 20: // Right: quit
                // Message 1 is shown first. When connected, the result screen is shown; otherwise
                // any ready and countdown state is reset and the leave packet is sent.
                GameScreen.instance.showMessage(
                        Strings.getString(1), true);
                if (GameScreen.isConnected) {
                    GameScreen.instance.showResult();
                } else {
                    if (GameScreen.playerCount >= 2) {
                        GameScreen.isReady = false;
                        loadingActive = false;
                        statusPopup.visible = false;
                    }
                    PacketSender2.getInstance();
                    PacketSender2.sendTriple120(GameScreen.roomName,
                            GameScreen2.playerName, GameScreen.gameType);
                }
                break;

            default:
                // Any unlisted key starts chat input in state 2, reusing an existing dialog.
                GameScreen.instance.hasInput = true;
                Core.screen.display.repaint();
                if (GameScreen.instance.inputDialog == null)
                    GameScreen.instance.inputDialog = new TextBox("", 0, true);

                menuState = 2;
                break;
            }
        }
    }

    public static void leaveRoom() {
        // Marks the player as leaving and stops the countdown before sending the same packet as
        // the quit key.
        GameScreen.isLeavingRoom = true;
        loadingActive = false;
        statusPopup.visible = false;

        PacketSender2.getInstance();
        PacketSender2.sendTriple120(GameScreen.roomName, GameScreen2.playerName,
                GameScreen.gameType);
    }

    /**
     * Removes a player by shifting later entries in all six arrays down one place. Names [A, B, C]
     * with A removed become [B, C, C]; the last entry is left in place and playerCount is not
     * changed here. A null name or a name not found changes nothing.
     */
    public static void removePage(String name) {
        if (name == null) {
            return;
        }
        // Find target page entry by matching player name
        for (int i = 0; i < GameScreen.playerCount; i++) {
            if (name.equals(pageNames[i])) {
                // Shift all subsequent entries forward by one
                for (int s = i; s < GameScreen.playerCount - 1; s++) {
                    pageNames[s] = pageNames[s + 1];
                    pageIds[s] = pageIds[s + 1];
                    pageTypes[s] = pageTypes[s + 1];
                    pageCounts[s] = pageCounts[s + 1];
                    pageLevels[s] = pageLevels[s + 1];
                    pageLocked[s] = pageLocked[s + 1];
                }
                break;
            }
        }
    }

    public static void applyPageStates(boolean[] states) {
        // states is indexed like pageNames, but slots are rotated, so each state is matched to its
        // slot by name. This needs pageSlots to be built and every name within playerCount to be
        // non-null.
        for (int i = 0; i < GameScreen.playerCount; i++) {
            for (int j = 0; j < GameScreen.playerCount; j++) {
                if (pageNames[i].equals(pageSlots[j].name)) {
                    pageSlots[j].setHighlighted(states[i]);
                    break;
                }
            }
        }
    }

    static void releasePages() {
        if (pageSlots != null)
            pageSlots = null;

        // The list is released before its reference is dropped.
        if (pageList != null) {
            pageList.release();
            pageList = null;
        }
    }

    /**
     * Sets the three footer labels for the current menuState. States 1, 4, 6, 7 and 8 share one
     * layout, and an unlisted state leaves the labels unchanged.
     */
    final void updateFooter() {
        switch (menuState) {
        case 0:
            GameScreen.instance.footerTexts[0] = Strings
                    .getString(10);
            // The middle label shows statusText only with two or more players; handleKey's ready
            // toggle checks this label before acting.
            if (GameScreen.playerCount >= 2) {
                GameScreen.instance.footerTexts[1] = statusText;
            } else {
                GameScreen.instance.footerTexts[1] = "";
            }
            GameScreen.instance.footerTexts[2] = Strings
                    .getString(14);
            break;

        case 1:
        case 4:
        case 6:
        case 7:
        case 8:
            GameScreen.instance.footerTexts[0] = Strings
                    .getString(15);
            GameScreen.instance.footerTexts[1] = "";
            GameScreen.instance.footerTexts[2] = Strings
                    .getString(14);
            break;

        case 2:
            GameScreen.instance.footerTexts[0] = Strings
                    .getString(10);
            GameScreen.instance.footerTexts[1] = Strings
                    .getString(201);
            GameScreen.instance.footerTexts[2] = Strings
                    .getString(12);
            break;

        case 3:
            GameScreen.instance.footerTexts[0] = Strings
                    .getString(14);
            GameScreen.instance.footerTexts[1] = Strings
                    .getString(197);
            GameScreen.instance.footerTexts[2] = Strings
                    .getString(12);
            break;

        case 5:
            GameScreen.instance.footerTexts[0] = Strings
                    .getString(14);
            GameScreen.instance.footerTexts[1] = Strings
                    .getString(2);
            GameScreen.instance.footerTexts[2] = Strings
                    .getString(12);
            break;
        }

    }

    /**
     * Reacts to a ready-state change. When ready, it stops a running countdown; when not ready, it
     * restarts the countdown from startTime. It then refreshes the footer and schedules the status
     * task.
     */
    public final void onReadyStateChanged() {

        statusText = "";
        if (GameScreen.isReady) {
            if (loadingActive) {
                statusPopup.visible = false;
                loadingActive = false;
            }
        } else {
            loadingActive = true;
            statusPopup.setValue(startTime);
        }
        updateFooter();

        // Runs the status task once after five seconds
        if (refreshTimer != null)
            refreshTimer.cancel();
        // Cancelling the old Timer discards its pending task, so at most one status task waits at
        // a time.
        refreshTimer = new Timer();
        refreshTask = new StatusTimerTask(this);
        refreshTimer.schedule(refreshTask, 5000L);
    }

    /**
     * For each list entry, finds the player with the same name among the first count entries of
     * players and sets that entry's timestamp from balances at the same index. An exception for
     * any one pair, such as an array shorter than count, is ignored and the loop continues.
     */
    public static void updatePageSizes(int count, String[] players,
            long[] balances) {
        if (pageList == null) {
            return;
        }

        for (int k = 0; k < pageList.size(); k++) {
            for (int i = 0; i < count; i++) {
                try {
                    if (pageList.get(k).name != null
                            && pageList.get(k).name.equals(players[i]))
                        pageList.get(k).setTimestamp(balances[i]);

                } catch (Exception e) {
                }
            }
        }
    }

    static public void initStatics() {
        // Resets the countdown start and flag; the static initializer below calls this when the
        // class loads.
        startTime = 0L;
        loadingActive = false;
    }

    /**
     * Drops every static reference and resets the counters. The timer is cancelled first so its
     * pending task cannot run after the data is gone.
     */
    static public void clears() {
        statusPopup = null;
        pageSlots = null;
        pageList = null;
        pageNames = null;
        pageIds = null;
        pageTypes = null;
        pageCounts = null;
        pageLevels = null;
        pageLocked = null;
        instance = null;
        if (refreshTimer != null)
            refreshTimer.cancel();
        refreshTimer = null;
        refreshTask = null;
        statusText = null;
        startTime = 0;
        loadingActive = false;

    }

    static {
        // Runs once when the class loads: registers with Static under 29, then resets the
        // countdown statics.
        Static.regClass(29);
        initStatics();
    }
}
