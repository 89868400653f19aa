/*
 * Runs one card-table game screen as a singleton. setup loads the result images and puts the table
 * into waiting mode. onKey routes key presses either through a small menu and text-input state
 * machine held in uiState, or, in the main state, into card moves and round actions sent through
 * Navigator. update advances the timed phases kept in the static mode field, and paint draws
 * whatever the current mode needs. dealCards starts a dealing animation that update and paint step
 * together through cardsLeft and tickPhase; applyResult later reveals hands, shows a result line
 * and resets the round. Footer soft-key texts come from updateButtons, so label changes go through
 * setLeftLabel and setRightLabel.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BacayTable {
    private Image deckImage;
    /**
     * Transitions: dealCards sets 0; update moves 0 to 5 once every card has landed and 5 to 1
     * after 20 seconds; showResults sets 2 and update moves 2 to 3 after 10 seconds; closeRound
     * sets 4; startRound sets 5 or 1; beginTurn sets 1.
     */
    public static int mode; // 0: dealing, 1: peeking, 2: results, 3: waiting, 4: closed, 5: betting
    /**
     * Number of cards dealt to player 0 in the current hand; paint uses cardTotal - cardsLeft[0]
     * as the index of the card in flight, so 3 cards with 2 left gives index 1.
     */
    private static int cardTotal;
    /**
     * Cards still to land per list entry; dealCards allocates a single entry for player 0, and
     * paint draws parts.length - cardsLeft[i] cards as already dealt.
     */
    private static int[] cardsLeft;
    /**
     * Recomputed by drawTimer on every paint as timeLimit minus whole seconds since startTime;
     * paint clears the left label once it reaches 0.
     */
    private int countdownSec;
    /**
     * Set by update when dealing finishes and not reset when betting turns into peeking, so the
     * betting and peeking bars both count from this moment.
     */
    public static long startTime;
    /**
     * Set when results are shown; update switches to waiting once more than 10000 ms have passed
     * since then.
     */
    private static long phaseStartTime;
    /**
     * Timer length in seconds: initStatics sets 60 and clears sets 0. drawTimer divides by it, and
     * the main key state ignores keys while it is not positive during a busy round outside modes 2
     * and 3.
     */
    public static long timeLimit;
    private static long lastTickTime;  // timestamp of last tick interval
    private static int tickPhase;  // ticks since start of current card deal (0-2)
    private static int resultFlag;
    /**
     * Built by showResults from every non-null name and passed to the confirm dialog.
     */
    private static String resultText;
    /**
     * Index of the card player 0 works on while peeking. Arrow keys move parts[drawCount] only
     * while it is below 3; fire on " Mở thêm" increments it, while " Lật bài" and revealCards jump
     * straight to 3. clearHands resets it to 0.
     */
    private static int drawCount;
    private static boolean revealed;
    /**
     * Half the canvas height minus two thirds of twice the tile height; for a height of 320 and
     * tiles 60 high this is 160 - 120/3 = 120.
     */
    public static int centerX;
    public static Vector messageQueue;
    public static Vector eventQueue;
    public static Image winImage;
    public static Image loseImage;
    public static Image numberImage;

    /**
     * Centre and right footer texts for the main state; updateButtons copies them into
     * footerTexts[1] and [2], and onKey compares those footer texts to decide what fire and the
     * right soft key do.
     */
    private String leftLabel = "";
    private String rightLabel = "";

    private static BacayTable instance;
    /**
     * Key-handling state: 0 main, 1 overlay menu, 2 message edit, 3 choose a player, 4 preset
     * message, 5 keep-or-drop menu while editing, 6 and 7 choose a player for a bet, 8 enter a bet
     * amount. updateButtons picks the footer texts from it.
     */
    private byte uiState;
    /**
     * Name chosen in states 6 or 7, read when the bet is sent.
     */
    private String selectedPlayer;

    /**
     * Lazily creates the shared instance; release and clears null it, so the next call builds a
     * fresh one.
     */
    public static BacayTable getInstance() {
        if (instance == null) {
            instance = new BacayTable();
        }
        return instance;
    }

    /**
     * Points the deck at the card-back image, sets tile offsets and enters waiting mode. Each
     * image is loaded only when still null, so repeated setups reuse them; a load failure is
     * printed and leaves that image null.
     */
    public final void setup() {
        ContextMenu.frozen = false;

        deckImage = GameScreen.card5Image;
        TileView.iconOffsetX = 6;
        TileView.iconOffsetY = 8;
        TileView.labelOffsetX = 6;
        TileView.labelOffsetY = 21;

        centerX = (Core.canvas.height >> 1) - (TileView.getImageHeight() << 1) / 3;
        countdownSec = 60;
        // mode and uiState are set before updateButtons because it reads both to fill the footer.
        mode = 3;
        uiState = 0;
        updateButtons();
        try {
            if (winImage == null) {
                winImage = Image.createImage("/Bacay/thang.png");
            }
            if (loseImage == null) {
                loseImage = Image.createImage("/Bacay/thua.png");
            }
            if (numberImage == null) {
                numberImage = Image.createImage("/Bacay/number.png");
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Each uiState except 0 passes the key to its active widget first; keys 18 and 19 confirm a
     * choice and 20 cancels back to the main state.
     */
    public final void onKey(int key) {
        long value;
        String target;

        if (uiState == 1) { // overlay menu
            GameScreen.instance.overlay.handleKey(key);
            // The overlay is hidden before its selected text is read; that text is compared with
            // each known entry to choose the next state.
            if (key == 19 || key == 18) {
                GameScreen.instance.overlay.setVisible(false);
                if (GameScreen.instance.overlay.getSelectedText().equals(Strings.getString(192))) {
                    GameScreen.instance.chatPanel.visible = true;
                    uiState = 4;
                }
                if (GameScreen.instance.overlay.getSelectedText().equals(Strings.getString(193))) {
                    GameScreen.instance.hasInput = true;
                    Core.canvas.keyInput.clear();
                    if (GameScreen.instance.inputDialog == null) {
                        GameScreen.instance.inputDialog = new TextBox("", 0, true);
                    }
                    uiState = 2;
                }
                if (GameScreen.instance.overlay.getSelectedText().equals("Cược biên")) {
                    // Slots exclude entry 0, which the loop skips, and the owner; with 4 entries
                    // where entry 2 is the owner, entries 1 and 3 fill the 2 slots.
                    String[] names = new String[PageManager.pageList.size() - 2];
                    int idx = 0;
                    for (int i = 1; i < PageManager.pageList.size(); i++) {
                        if (!PageManager.pageList.getPlayer(i).name.equals(PageManager.pageList.getOwnerName())) {
                            names[idx++] = PageManager.pageList.getPlayer(i).name;
                        }
                    }
                    GameScreen.instance.overlay.setItems(names);
                    GameScreen.instance.overlay.setVisible(true);
                    uiState = 6;
                }
                if (GameScreen.instance.overlay.getSelectedText().equals("Kê cửa")) {
                    // Same name list as the side bet, but the pick leads to state 7 and a door
                    // bet.
                    String[] names = new String[PageManager.pageList.size() - 2];
                    int idx = 0;
                    for (int i = 1; i < PageManager.pageList.size(); i++) {
                        if (!PageManager.pageList.getPlayer(i).name.equals(PageManager.pageList.getOwnerName())) {
                            names[idx++] = PageManager.pageList.getPlayer(i).name;
                        }
                    }
                    GameScreen.instance.overlay.setItems(names);
                    GameScreen.instance.overlay.setVisible(true);
                    uiState = 7;
                }
                if (GameScreen.instance.overlay.getSelectedText().equals(Strings.getString(271))) {
                    // One slot fewer than playerCount, leaving out the local player; null page
                    // names are skipped, so with 3 players and the local one at 0 the other two
                    // fill both slots.
                    String[] opponents = new String[GameScreen.playerCount - 1];
                    int idx = 0;
                    for (int i = 0; i < GameScreen.playerCount; i++) {
                        if (PageManager.pageNames[i] != null && !PageManager.pageNames[i].equals(GameScreen2.playerName)) {
                            opponents[idx++] = PageManager.pageNames[i];
                        }
                    }
                    GameScreen.instance.overlay.setItems(opponents);
                    GameScreen.instance.overlay.setVisible(true);
                    uiState = 3;
                }
                if (GameScreen.instance.overlay.getSelectedText().equals(Strings.getString(195))) {
                    // While a round is busy this shows the result screen; otherwise it sends the
                    // leave request. Either way the main state resumes.
                    if (GameScreen.isBusy) {
                        GameScreen.instance.showResult();
                    } else {
                        Navigator.getInstance();
                        Navigator.sendLeaveSupplyPoints307(GameScreen.roomName, GameScreen2.playerName, GameScreen.gameType);
                    }
                    uiState = 0;
                }
            }
            if (key == 20) {
                GameScreen.instance.overlay.setVisible(false);
                uiState = 0;
            }

        } else if (uiState == 6) { // select player → set side bet
            GameScreen.instance.overlay.handleKey(key);
            if (key == 19 || key == 18) {
                // Choosing a player opens the amount input in state 8, reusing an existing dialog
                // if there is one.
                GameScreen.instance.overlay.setVisible(false);
                selectedPlayer = GameScreen.instance.overlay.getSelectedText();
                GameScreen.instance.hasInput = true;
                Core.canvas.keyInput.clear();
                if (GameScreen.instance.inputDialog == null) {
                    GameScreen.instance.inputDialog = new TextBox("", 1);
                }
                uiState = 8;
            }
            if (key == 20) {
                GameScreen.instance.overlay.setVisible(false);
                uiState = 0;
            }

        } else if (uiState == 8) { // enter side bet amount
            // On fire, text that fails Integer.parseInt, including anything beyond int range,
            // leaves value 0 and nothing is sent; "500" sends a bet of 500 with flag 1. Both fire
            // and left soft discard the dialog.
            GameScreen.instance.inputDialog.handleKey(key, KeyMap.lastChar);
            if (key == 18) {
                target = GameScreen.instance.inputDialog.getText();
                if (target.length() > 0) {
                    value = 0;
                    try {
                        value = Integer.parseInt(target);
                    } catch (Exception ex) {
                    }
                    if (value > 0) {
                        Navigator.getInstance();
                        Navigator.sendBet(selectedPlayer, value, (byte) 1);
                    }
                }
                GameScreen.instance.hasInput = false;
                uiState = 0;
                GameScreen.instance.inputDialog = null;
            }
            if (key == 19) {
                GameScreen.instance.hasInput = false;
                uiState = 0;
                GameScreen.instance.inputDialog = null;
            }

        } else if (uiState == 7) { // select player → set door bet
            GameScreen.instance.overlay.handleKey(key);
            // A door bet sends a fixed amount of 1 with flag 0, with no amount prompt.
            if (key == 19 || key == 18) {
                GameScreen.instance.overlay.setVisible(false);
                selectedPlayer = GameScreen.instance.overlay.getSelectedText();
                Navigator.getInstance();
                Navigator.sendBet(selectedPlayer, 1L, (byte) 0);
                uiState = 0;
            }
            if (key == 20) {
                GameScreen.instance.overlay.setVisible(false);
                uiState = 0;
            }

        } else if (uiState == 4) { // pick a preset message
            // The chosen preset is copied into the message dialog, new or existing, and editing
            // continues in state 2.
            GameScreen.instance.chatPanel.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.chatPanel.visible = false;
                GameScreen.instance.hasInput = true;
                Core.canvas.keyInput.clear();
                if (GameScreen.instance.inputDialog == null) {
                    GameScreen.instance.inputDialog = new TextBox(GameScreen.instance.chatPanel.getSelectedText(), 0, true);
                } else {
                    GameScreen.instance.inputDialog.setText(GameScreen.instance.chatPanel.getSelectedText());
                }
                uiState = 2;
            }
            // Cancel returns to editing when a dialog is already open, so a message in progress is
            // kept.
            if (key == 20) {
                GameScreen.instance.chatPanel.visible = false;
                if (GameScreen.instance.inputDialog == null) {
                    uiState = 0;
                } else {
                    uiState = 2;
                }
            }

        } else if (uiState == 3) { // choose a player
            GameScreen.instance.overlay.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.overlay.setVisible(false);
                Navigator.getInstance();
                // Sends the selected opponent name and returns to the main state.
                Navigator.sendString401(GameScreen.instance.overlay.getSelectedText());
                uiState = 0;
            }
            if (key == 20) {
                GameScreen.instance.overlay.setVisible(false);
                uiState = 0;
            }

        } else if (uiState == 2) { // edit message
            // Fire sends non-empty text with room, player name and game type, then closes the
            // dialog; empty text is dropped. Key 20 only goes to the dialog.
            GameScreen.instance.inputDialog.handleKey(key, KeyMap.lastChar);
            if (key == 18) {
                target = GameScreen.instance.inputDialog.getText();
                if (target.length() > 0) {
                    Navigator.getInstance();
                    Navigator.sendTriple308(GameScreen.roomName, GameScreen2.playerName, target, GameScreen.gameType);
                }
                GameScreen.instance.hasInput = false;
                uiState = 0;
                GameScreen.instance.inputDialog = null;
            }
            // Left soft keeps the dialog open and shows a two-item menu handled in state 5.
            if (key == 19) {
                GameScreen.instance.overlay.setItems(new String[]{Strings.getString(192), Strings.getString(224)});
                GameScreen.instance.overlay.setVisible(true);
                uiState = 5;
            }

        } else if (uiState == 5) {
            GameScreen.instance.overlay.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.overlay.setVisible(false);
                // Index 0 goes back to the preset list; index 1 drops the dialog; key 20 resumes
                // editing.
                if (GameScreen.instance.overlay.getSelectedIndex() == 0) {
                    GameScreen.instance.chatPanel.visible = true;
                    uiState = 4;
                }
                if (GameScreen.instance.overlay.getSelectedIndex() == 1) {
                    GameScreen.instance.hasInput = false;
                    uiState = 0;
                    GameScreen.instance.inputDialog = null;
                }
            }
            if (key == 20) {
                GameScreen.instance.overlay.setVisible(false);
                uiState = 2;
            }

        } else if (uiState == 0) { // main state
            // Main state: keys do nothing while cards are flying.
            if (mode == 0) {
                return; // dealing in progress, no input
            }
            // During a busy round with no positive time limit, only the result and waiting modes
            // accept keys.
            if (timeLimit <= 0 && GameScreen.isBusy && mode != 2 && mode != 3) {
                return;
            }
            switch (key) {
            case 12: // up
                // While peeking, each arrow press moves player 0's current card one pixel;
                // drawCount < 3 keeps the index below 3.
                if (drawCount < 3 && mode == 1) {
                    PageManager.pageList.getPlayer(0).parts[drawCount].posY--;
                    break;
                }
                break;
            case 13: // down
                if (drawCount < 3 && mode == 1) {
                    PageManager.pageList.getPlayer(0).parts[drawCount].posY++;
                    break;
                }
                break;
            case 14: // left
                if (drawCount < 3 && mode == 1) {
                    PageManager.pageList.getPlayer(0).parts[drawCount].posX--;
                    break;
                }
                break;
            case 15: // right
                if (drawCount < 3 && mode == 1) {
                    PageManager.pageList.getPlayer(0).parts[drawCount].posX++;
                    break;
                }
                break;
            case 18: // fire/action button
                if (mode == 1) {
                    // Fire acts on the footer text: it must match setLeftLabel's " Mở thêm"
                    // exactly, leading space included, to open the next card, or "Xong" to send
                    // the status request.
                    if (GameScreen.instance.footerTexts[1].equals(" Mở thêm")) {
                        drawCount++;
                        advanceTurn();
                        break;
                    }
                    if (GameScreen.instance.footerTexts[1].equals("Xong")) {
                        Navigator.getInstance();
                        Navigator.sendAccountStatus309();
                    }
                    break;
                }
                if (mode == 3 && !GameScreen.instance.footerTexts[1].equals("sansang") && GameScreen.instance.footerTexts[1].equals("kosansang")) {
                    break;
                }
                break;
            case 19: // left soft key
                // setItems replaces any earlier list. The two bet items appear only in betting
                // mode when the local player is not the owner and the list has more than 2
                // entries, the player item only when more than one player is present, and item 195
                // is always last.
                GameScreen.instance.overlay.setItems(new String[]{Strings.getString(192), Strings.getString(193)});
                if (mode == 5 && !PageManager.pageList.getOwnerName().equals(GameScreen2.playerName) && PageManager.pageList.size() > 2) {
                    GameScreen.instance.overlay.addItem("Cược biên");
                    GameScreen.instance.overlay.addItem("Kê cửa");
                }
                if (GameScreen.playerCount > 1) {
                    GameScreen.instance.overlay.addItem(Strings.getString(271));
                }
                GameScreen.instance.overlay.addItem(Strings.getString(195));
                GameScreen.instance.overlay.setVisible(true);
                uiState = 1;
                break;
            case 20: // right soft key
                // "Đóng" is shown after closeRound and sends the leave request; " Lật bài" sets
                // drawCount to 3, which advanceTurn treats as every card opened.
                if (GameScreen.instance.footerTexts[2].equals("Đóng")) {
                    Navigator.getInstance();
                    Navigator.sendLeaveSupplyPoints307(GameScreen.roomName, GameScreen2.playerName, GameScreen.gameType);
                } else if (GameScreen.instance.footerTexts[2].equals(" Lật bài")) {
                    drawCount = 3;
                    advanceTurn();
                }
                break;
            default:
                // Any other key opens the message input in state 2, so typing starts a message
                // directly.
                GameScreen.instance.hasInput = true;
                Core.canvas.keyInput.clear();
                if (GameScreen.instance.inputDialog == null) {
                    GameScreen.instance.inputDialog = new TextBox("", 0, true);
                }
                uiState = 2;
                break;
            }
        }
    }

    /**
     * Nothing advances without players or while waiting.
     */
    public final void update() {
        if (PageManager.pageList == null || PageManager.pageList.size() == 0) {
            return;
        }
        if (mode == 3) {
            return;
        }
        int i;
        long now;

        switch (mode) {
        case 0: // card dealing animation
            // Only once player 0 has no cards left are all entries checked; when every count is
            // zero, dealing ends, betting starts and startTime is stamped.
            if (cardsLeft[0] == 0) {
                resultFlag = 0;
                boolean allDealt = true;
                for (i = 0; i < cardsLeft.length; i++) {
                    if (cardsLeft[i] > 0) {
                        allDealt = false;
                    }
                }
                if (allDealt) {
                    if (drawCount != -1 && mode == 0) {
                        mode = 5;
                        startTime = System.currentTimeMillis();
                    }
                    break;
                }
            }

            now = System.currentTimeMillis();
            // A tick needs at least 10 ms and every third tick lands a card, so 3 cards take at
            // least 9 ticks, about 90 ms.
            if (now - lastTickTime >= 10) {
                lastTickTime = now;
                tickPhase = (tickPhase + 1) % 3;
                if (tickPhase == 0) {
                    cardsLeft[0]--;
                    resultFlag = 0;
                }
            }
            break;
        case 1: // action phase (countdown)
            break;
        case 2: // result notification
            if (System.currentTimeMillis() - phaseStartTime > 10000) {
                mode = 3;
            }
            break;
        case 4: // round closed
            break;
        case 5: // betting phase
            // After 20 seconds of betting the table moves to peeking, sets the open and flip
            // labels and expands player 0's hand.
            if (System.currentTimeMillis() - startTime > 20000) {
                mode = 1;
                setLeftLabel(" Mở thêm");
                setRightLabel(" Lật bài");
                ((ContextMenu) PageManager.pageList.getPlayer(0)).compactMode = false;
            }
            break;
        }
    }

    /**
     * Starts peeking. During a busy round the labels go through the setters, refreshing the
     * footer, only when screenState is 10; otherwise only the fields change and the footer keeps
     * its old texts until the next updateButtons.
     */
    public final void beginTurn() {
        mode = 1;
        if (GameScreen.isBusy) {
            if (GameScreen.screenState == 10) {
                setLeftLabel(" Mở thêm");
                setRightLabel(" Lật bài");
            } else {
                leftLabel = " Mở thêm";
                rightLabel = " Lật bài";
            }
            ((ContextMenu) PageManager.pageList.getPlayer(0)).compactMode = false;
        }
    }

    /**
     * Draws the logo, then the player list, then mode-specific layers; waiting mode stops after
     * the list.
     */
    public final void paint(Graphics g) {
        if (PageManager.pageList == null || PageManager.pageList.size() == 0) {
            return;
        }

        // logo background
        if (GameScreen.tableStyle == 3 && GameScreen.logoImage != null) {
            int lx = Core.canvas.width >> 1;
            int ly = Core.canvas.height >> 1;
            g.drawImage(GameScreen.logoImage, lx, ly, 3);
        }
        if (PageManager.pageList != null) {
            PageManager.pageList.paint(g);
        }

        if (mode == 3) {
            return;
        }

        int i;
        int deckX;
        int deckY;
        int dealX;
        int dealY;
        int offset;

        if (mode == 0) { // dealing animation
            // draw deck position and fly-out cards
            int marginX = Core.canvas.width / 2 - 24 - 4;
            deckX = marginX;
            int deckTop = 30;
            deckY = deckTop;

            for (i = 0; i < PageManager.pageList.size(); i++) { // draw the cards already dealt
                if (PageManager.pageList.getPlayer(i).parts != null) {
                    ((ContextMenu) PageManager.pageList.getPlayer(i)).drawFirstCards(g, PageManager.pageList.getPlayer(i).parts.length - cardsLeft[i]);
                }
            }

            g.drawImage(deckImage, deckX, deckY, 20);

            // draw flying card
            if (cardsLeft[0] > 0) {
                // The flying card moves a third of the way per tick toward its target slot; with
                // deckX 92 and target 20, tickPhase 0 draws it at 92 + (-72)*1/3 = 68, and
                // tickPhase 2 draws it on the target.
                dealX = PageManager.pageList.getPlayer(0).parts[cardTotal - cardsLeft[0]].posX;
                dealY = PageManager.pageList.getPlayer(0).parts[cardTotal - cardsLeft[0]].posY;
                int cx = deckX + (dealX - deckX) * (tickPhase + 1) / 3;
                int cy = deckTop + (dealY - deckTop) * (tickPhase + 1) / 3;
                g.drawImage(deckImage, cx, cy, 20);
            }
            return;
        }
        if (mode == 5) {
            drawTimer(g); // betting countdown
        }
        for (i = 0; i < PageManager.pageList.size(); i++) {
            // While drawCount is below 2, player 0's first drawCount + 2 cards are drawn; arrow
            // hints follow only when peeking in a busy round, otherwise the loop stops after
            // player 0.
            if (drawCount < 2) {
                ((ContextMenu) PageManager.pageList.getPlayer(0)).drawFirstCards(g, drawCount + 2);

                if (mode != 1 || !GameScreen.isBusy) {
                    break;
                }
                // Hint centre: in portrait, half the width less 4, below 200 wide moved 20 down;
                // on 240x320 that is x 116, y 160 - 5 = 155. Landscape uses two thirds of the
                // width and 20 above centre.
                dealX = (Core.canvas.width < Core.canvas.height) ? ((Core.canvas.width - 8) >> 1) : ((Core.canvas.width << 1) / 3);
                dealY = (Core.canvas.height >> 1) - ((Core.canvas.width < Core.canvas.height) ? 5 : 20) + ((Core.canvas.width < 200) ? 20 : 0);
                // The offset is 45 only when bits 1 and 4 of the clock are both clear, so the
                // arrows shift by two pixels as time passes.
                offset = (System.currentTimeMillis() & 0x12L) == 0L ? 45 : 43;
                // Four 8x16 arrows centred left, above, right and below the hint point, using
                // Sprite transforms NONE, ROT90, ROT180 and ROT270; anchor 3 is HCENTER|VCENTER.
                g.drawRegion(GameScreen.moveImage, 0, 0, 8, 16, 0, dealX - offset + ((Core.canvas.width < Core.canvas.height) ? 8 : 0), dealY, 3);
                g.drawRegion(GameScreen.moveImage, 0, 0, 8, 16, 5, dealX, dealY - offset, 3);
                g.drawRegion(GameScreen.moveImage, 0, 0, 8, 16, 3, dealX + offset, dealY, 3);
                g.drawRegion(GameScreen.moveImage, 0, 0, 8, 16, 6, dealX, dealY + offset, 3);
            } else {
                // From the third card on, every player's cards are drawn normally.
                PageManager.pageList.getPlayer(i).drawCards(g);
            }
        }

        if (mode == 1) {
            drawTimer(g);
            // When time runs out the open label is cleared, so fire no longer matches " Mở thêm".
            if (countdownSec <= 0) {
                setLeftLabel("");
            }
        }
        if (mode == 2) {
            for (i = 0; i < PageManager.pageList.size(); i++) {
                ((ContextMenu) PageManager.pageList.getPlayer(i)).drawResultMark(g);
            }
        }
    }

    /**
     * Computes countdownSec from startTime; with timeLimit 60 and 15.4 s elapsed it is 60 - 15 =
     * 45.
     */
    private void drawTimer(Graphics g) {
        long now = System.currentTimeMillis();
        int elapsedSec = (int) ((now - startTime) / 1000L);
        countdownSec = (int) (timeLimit - elapsedSec);

        // Bar left edge: 50 on screens up to 200 wide; wider screens use 70 in portrait and 30 in
        // landscape.
        int barX = 50;
        if (Core.canvas.width > 200) {
            if (Core.canvas.width < Core.canvas.height) {
                barX = 70;
            } else {
                barX = 30;
            }
        }
        int barY = (Core.canvas.height >> 1) - 28;
        if (Core.canvas.width < Core.canvas.height) {
            barY = (Core.canvas.height >> 1) - TileView.getImageHeight() - 10;
        }
        barY += (Core.canvas.width < 200) ? 25 : 0;

        // Nothing is drawn once the countdown is negative; the label sits one font height above
        // the bar, anchored TOP|HCENTER.
        if (countdownSec >= 0) {
            String label = (mode == 5) ? "Thời gian cược" : "Thời gian nặn bài";
            int labelFont = TextUtil.measureFont.getHeight();
            TextUtil.measureFont.drawString(g, label, (Core.canvas.width < Core.canvas.height) ? Core.canvas.width >> 1 : (Core.canvas.width - barX) / 4, barY - labelFont, 17);
            g.setColor(0x563D27);
            // Track width is the full width in portrait or half in landscape, minus both margins;
            // on a 240 portrait screen 240 - 140 = 100. The fill is inset 2 pixels, so 45 of 60
            // seconds gives 0.75 * (240 - 144) = 72 pixels.
            g.fillRect(barX, barY, ((Core.canvas.width < Core.canvas.height) ? Core.canvas.width : Core.canvas.width >> 1) - barX * 2, 7);
            barX += 2;
            barY += 2;
            g.setColor(0xF1A406);
            g.fillRect(barX, barY, (int) ((countdownSec / (float) timeLimit) * ((((Core.canvas.width < Core.canvas.height) ? Core.canvas.width : Core.canvas.width >> 1) - barX * 2))), 3);
            g.setColor(0xffffff);
        }
    }

    /**
     * Finds the local player's index and lists results from there, wrapping round: with 4 names
     * and the local player at 2 the order is 2, 3, 0, 1.
     */
    private void showResults(String[] names, long[] results, long[] newMoney, long[] winnings, long[] losses, long[] winValue) {

        int perspectiveOffset = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && names != null && names[i].equals(GameScreen2.playerName)) {
                perspectiveOffset = i;
                break;
            }
        }

        resultText = "";
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null) {
                int idx = (perspectiveOffset + i) % names.length;
                // Each entry says won or lost and the absolute amount, adding the fee only when
                // positive and the side-bet, door-bet and pot parts only when non-zero.
                resultText = resultText + names[idx] + (results[idx] >= 0 ? " thắng " : " thua ") + Math.abs(results[idx]) +
                        (newMoney[idx] <= 0 ? "" : " (-" + newMoney[idx] + " phí)") +
                        (winnings[idx] != 0 ? ", cược biên " + winnings[idx] : "") +
                        (losses[idx] != 0 ? ", kê cửa " + losses[idx] : "") +
                        (winValue[idx] != 0 ? ", tiền hồ " + winValue[idx] : "") + ". ";
                // Win or lose marks use the unrotated index i, matched to list entries by name; a
                // result of exactly 0 marks a loss here while the text says won.
                for (int j = 0; j < PageManager.pageList.size(); j++) {
                    if (names[i].equals(PageManager.pageList.getPlayer(j).name)) {
                        ((ContextMenu) PageManager.pageList.getPlayer(j)).selectItem(results[i] > 0);
                        break;
                    }
                }
            }
        }
        GameScreen.instance.showConfirm(resultText, false, true);
        mode = 2;
        phaseStartTime = System.currentTimeMillis();
        long start = System.currentTimeMillis();
        int elapsed;

        // busy-wait until more than six seconds have passed
        while ((elapsed = (int) ((System.currentTimeMillis() - start) / 1000)) <= 6) {
        }
        resetRound();
    }

    /**
     * Gives player 0 its cards in compact form, resets every player, clears the footer labels and
     * starts the dealing animation with all cards still to land.
     */
    public final void dealCards(byte[] cards) {
        PageManager.pageList.getPlayer(0).setParts(cards);
        ((ContextMenu) PageManager.pageList.getPlayer(0)).compactMode = true;

        for (int i = 0; i < PageManager.pageList.size(); i++) {
            PageManager.pageList.getPlayer(i).resetState();
        }
        ContextMenu.frozen = false;
        cardsLeft = new int[1];
        cardTotal = 0;
        setLeftLabel("");
        setRightLabel("");
        cardsLeft[0] = cards.length;
        tickPhase = 0;
        cardTotal = cards.length;
        mode = 0;
    }

    /**
     * Matches each name to its list entry; a null hand is skipped, a one-byte hand only switches
     * the entry to compact form, and any longer hand is set, laid out and expanded.
     */
    private void revealCards(String[] names, byte[][] hands) {
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null) {
                for (int j = 0; j < PageManager.pageList.size(); j++) {
                    if (names[i].equals(PageManager.pageList.getPlayer(j).name)) {
                        if (hands[i] == null) {
                            break;
                        }

                        if (hands[i].length == 1) {
                            ((ContextMenu) PageManager.pageList.getPlayer(j)).compactMode = true;
                        } else {
                            ((ContextMenu) PageManager.pageList.getPlayer(j)).setParts(hands[i]);
                            ((ContextMenu) PageManager.pageList.getPlayer(j)).layoutItems();
                            ((ContextMenu) PageManager.pageList.getPlayer(j)).compactMode = false;
                        }
                    }
                }
            }
        }

        // drawCount 3 stops the arrow keys and makes paint draw every player's cards.
        drawCount = 3;
        setLeftLabel("");
        setRightLabel("");
    }

    /**
     * Ends the round: resets players, clears busy, and leaves only "Đóng" on the right soft key
     * for leaving.
     */
    public final void closeRound() {
        for (int i = 0; i < PageManager.pageList.size(); i++) {
            PageManager.pageList.getPlayer(i).resetState();
        }
        mode = 4;
        GameScreen.isBusy = false;
        tickPhase = -1;
        revealed = false;
        setRightLabel("Đóng");
        setLeftLabel("");
    }

    /**
     * An active start goes to betting with player 0 compact; otherwise it goes straight to peeking
     * with the open and flip labels. startTime is not set here, so the betting timer counts from
     * whatever it already holds.
     */
    public final void startRound(boolean isActive) {
        mode = isActive ? 5 : 1;
        ((ContextMenu) PageManager.pageList.getPlayer(0)).compactMode = isActive;
        if (!isActive) {
            setLeftLabel(" Mở thêm");
            setRightLabel(" Lật bài");
        }
        GameScreen.isBusy = true;
        tickPhase = -1;
        revealed = false;
    }

    /**
     * Drops every player's cards and the deal counters; static so destroy can use it without an
     * instance.
     */
    private static void clearHands() {
        if (PageManager.pageList != null) {
            for (int i = 0; i < PageManager.pageList.size(); i++) {
                PageManager.pageList.getPlayer(i).parts = null;
            }
        }
        cardsLeft = null;
        cardTotal = 0;
        drawCount = 0;
    }

    private void advanceTurn() {
        if (drawCount == 1) {
            // After the first extra card, card 0 moves to the bottom centre; on 240x320 with 40x60
            // tiles that is x 100, y 320 - 60 - 23 = 237.
            PageManager.pageList.getPlayer(0).parts[0].setPosition((Core.canvas.width - TileView.getImageWidth()) >> 1, Core.canvas.height - TileView.getImageHeight() - 3 - 20);
        } else if (drawCount >= 2) {
            ((ContextMenu) PageManager.pageList.getPlayer(0)).layoutItems();
            ((ContextMenu) PageManager.pageList.getPlayer(0)).compactMode = false;
            setLeftLabel("Xong");
            setRightLabel("");
        }
    }

    /**
     * Queues the message; a message equal to the local player's name also clears both soft-key
     * labels.
     */
    public final void addMessage(String msg) {
        GameScreen.messages.addElement(msg);
        if (GameScreen2.playerName.equals(msg)) {
            setLeftLabel("");
            setRightLabel("");
        }
    }

    /**
     * Both setters refresh the footer at once through updateButtons.
     */
    private void setLeftLabel(String label) {
        leftLabel = label;
        updateButtons();
    }

    private void setRightLabel(String label) {
        rightLabel = label;
        updateButtons();
    }

    /**
     * Main state shows the stored labels, with the left text blank once the round is closed;
     * states 8 and 2 show input controls, and all menu states share one set.
     */
    final void updateButtons() {
        switch (uiState) {
        case 0:
            if (mode == 4) {
                GameScreen.instance.footerTexts[0] = "";
            } else {
                GameScreen.instance.footerTexts[0] = Strings.getString(10);
            }
            GameScreen.instance.footerTexts[1] = leftLabel;
            GameScreen.instance.footerTexts[2] = rightLabel;
            break;
        case 8:
            GameScreen.instance.footerTexts[0] = Strings.getString(14);
            GameScreen.instance.footerTexts[1] = Strings.getString(197);
            GameScreen.instance.footerTexts[2] = Strings.getString(12);
            break;
        case 2:
            GameScreen.instance.footerTexts[0] = Strings.getString(10);
            GameScreen.instance.footerTexts[1] = Strings.getString(201);
            GameScreen.instance.footerTexts[2] = Strings.getString(12);
            break;
        case 1:
        case 5:
        case 3:
        case 4:
        case 6:
        case 7:
            GameScreen.instance.footerTexts[0] = Strings.getString(15);
            GameScreen.instance.footerTexts[1] = "";
            GameScreen.instance.footerTexts[2] = Strings.getString(14);
            break;
        }
    }

    /**
     * Called after results: clears hands, freezes the menu, marks the screen busy and not ready,
     * resets every player and returns keys to the main state.
     */
    private void resetRound() {
        clearHands();
        ContextMenu.frozen = true;
        GameScreen.isReady = false;
        GameScreen.isBusy = true;
        messageQueue = null;
        eventQueue = null;
        PageManager.pageList.reset();

        for (int i = 0; i < PageManager.pageList.size(); i++) {
            PageManager.pageList.getPlayer(i).resetState();
            ((ContextMenu) PageManager.pageList.getPlayer(i)).reset();
        }
        GameScreen.instance.release();
        uiState = 0;
    }

    /**
     * When playerCount is below state, every list entry whose name is missing from names goes into
     * leftPlayers, scanning from the last entry.
     */
    public final void applyResult(int state, String[] nnames, long[] nPoints, long[] nBets, byte[][] nHands, long[] results, long[] newMoney, long[] winnings, long[] losses, int playerCount,
            String[] names) {
        PageManager.pageList.playerNames = names;

        if (playerCount < state) {
            PageManager.pageList.leftPlayers = new Vector();
            for (int i = PageManager.pageList.size() - 1; i >= 0; i--) {
                int j;
                for (j = 0; j < names.length; j++) {
                    if (PageManager.pageList.getPlayer(i).name.equals(names[j])) {
                        break;
                    }
                }
                if (j == names.length) {
                    PageManager.pageList.leftPlayers.addElement(PageManager.pageList.getPlayer(i).name);
                }
            }
        }
        GameScreen.messages.removeAllElements();
        // Results are shown only when state is positive; showResults receives nPoints as the
        // amounts and the following four arrays in its fee, side-bet, door-bet and pot slots.
        PageManager.updatePageSizes(state, nnames, nBets);
        if (state > 0) {
            revealCards(nnames, nHands);
            showResults(nnames, nPoints, results, newMoney, winnings, losses);
        }
    }

    /**
     * Drops images and queues and nulls the shared instance, so getInstance builds a new one next
     * time.
     */
    final void release() {
        if (deckImage != null) deckImage = null;
        if (messageQueue != null) {
            messageQueue.removeAllElements();
            messageQueue = null;
        }
        if (eventQueue != null) {
            eventQueue.removeAllElements();
            eventQueue = null;
        }
        if (winImage != null) winImage = null;
        if (loseImage != null) loseImage = null;
        if (numberImage != null) numberImage = null;
        if (instance != null) instance = null;
    }

    /**
     * Clears the whole table; pageList becomes null, so update and paint return early afterwards.
     */
    public static void destroy() {
        clearHands();
        revealed = false;
        GameScreen.roomName = null;
        GameScreen.messages.removeAllElements();
        PageManager.pageList.clear();
        PageManager.pageList = null;
        GameScreen.isConnected = false;
        GameScreen.isReady = false;
        messageQueue = null;
        eventQueue = null;
        numberImage = null;
        loseImage = null;
        winImage = null;
    }

    /**
     * Defaults applied at class load, including a 60-second timer; it reads Core.canvas, which
     * must exist by then.
     */
    public static void initStatics() {
        cardTotal = 0;
        timeLimit = 60;
        resultFlag = 0;
        drawCount = 0;
        revealed = false;
        centerX = (Core.canvas.height >> 1) - (TileView.getImageHeight() << 1) / 3;
        messageQueue = null;
        eventQueue = null;
        winImage = null;
        loseImage = null;
        numberImage = null;
    }

    /**
     * Zeroes every static, including timeLimit and the shared instance.
     */
    public static void clears() {
        mode = 0;
        cardTotal = 0;
        cardsLeft = null;
        startTime = 0;
        phaseStartTime = 0;
        timeLimit = 0;
        lastTickTime = 0;
        tickPhase = 0;
        resultFlag = 0;
        resultText = null;
        drawCount = 0;
        revealed = false;
        centerX = 0;
        messageQueue = null;
        eventQueue = null;
        winImage = null;
        loseImage = null;
        numberImage = null;
        instance = null;
    }

    static {
        Static.regClass(40);
        // Runs registration first, then sets the static defaults.
        initStatics();
    }
}
