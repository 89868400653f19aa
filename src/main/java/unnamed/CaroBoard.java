package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Caro (gomoku) board controller.
 *
 * Renders a 20×20 grid together with the player seat cards, handles key input
 * on the board and its menus, and applies move and result events.
 *
 * State machine — use named constants below instead of raw integers.
 */
public final class CaroBoard {

    // -----------------------------------------------------------------------
    // State machine constants
    // -----------------------------------------------------------------------
    private static final int STATE_BOARD_ACTIVE     = 0;
    private static final int STATE_MENU_OPEN        = 1;
    private static final int STATE_INPUT_DIALOG     = 2;
    private static final int STATE_PLAYER_SELECT    = 6;
    private static final int STATE_CHAT_TARGET_PICK = 7;
    private static final int STATE_INPUT_MENU       = 8;
    private static final int STATE_INACTIVE         = 9;  // waiting for the board reveal / result

    static {
        Static.regClass(39);
        initStatics();
    }

    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------
    private static Image[] stoneImages;
    public static CaroBoard instance;
    public static long timerDuration;
    private static boolean showingOverlay;
    private static boolean ownTurn;
    private static int introCountdown;
    public static long turnStart;
    private static int timerSeconds;
    private static boolean bonusApplied;

    public static String statusText;

    public byte[] grid;

    private int boardOffset;
    private int boardOffset1;
    private int boardOffset2;
    private int winLineStart;
    private int winLineEnd;

    // Instance state
    private byte currentState;

    // -----------------------------------------------------------------------
    // Singleton lifecycle
    // -----------------------------------------------------------------------

    public static CaroBoard getInstance() {
        if (instance == null) {
            instance = new CaroBoard();
        }
        return instance;
    }

    static void releaseInstance() {
        if (stoneImages != null) { stoneImages = null; }
        if (instance != null)    { instance = null; }
    }

    // -----------------------------------------------------------------------
    // Setup
    // -----------------------------------------------------------------------

    /** Initialise grid and stone images. When restoring, skip the reveal. */
    public final void init() {
        this.winLineEnd   = -1;
        this.winLineStart = -1;
        this.boardOffset2 = -1;
        this.boardOffset1 = 200;
        grid = new byte[400];
        int idx = 0;
        do {
            grid[idx] = (byte) -1;
            idx++;
        } while (idx < 400);

        stoneImages = new Image[2];
        try {
            stoneImages[0] = Image.createImage("/caro/cr0.png");
            stoneImages[1] = Image.createImage("/caro/cr1.png");
        } catch (Exception ignored) { }

        if (restoring) {
            currentState = CaroBoard.STATE_BOARD_ACTIVE;
            updateMenuLabels();
            showingOverlay = false;
        } else {
            currentState = CaroBoard.STATE_INACTIVE;
            updateMenuLabels();
            introCountdown = 40;  // intro delay before board appears
            bonusApplied = false;
            statusText = null;
        }
    }

    // -----------------------------------------------------------------------
    // Game loop tick
    // -----------------------------------------------------------------------

    /**
     * Per-tick game logic: intro delay countdown, board reveal, and turn timer.
     * When the own turn runs out, a random empty cell is played.
     */
    final void tick() {

        // --- Intro countdown ---
        if (introCountdown > 0 && --introCountdown <= 0) {
            CaroBoard.showingOverlay = true;
            this.boardOffset = 0;
        }

        // --- Board reveal animation ---
        if (CaroBoard.showingOverlay) {
            this.boardOffset += 10;
            if (this.boardOffset > 180) {
                this.boardOffset = 180;
                CaroBoard.showingOverlay = false;
                CaroBoard.turnStart      = System.currentTimeMillis();
                CaroBoard.timerDuration  = GAME_TIMER_SECONDS;
                this.currentState        = CaroBoard.STATE_BOARD_ACTIVE;
                this.updateMenuLabels();
            }
            return;
        }

        // --- Turn timer ---
        final CaroBoard board  = this;
        long currentTime       = System.currentTimeMillis();
        long elapsed           = currentTime - CaroBoard.turnStart;
        int elapsedSeconds     = (int) (elapsed / 1000L);
        CaroBoard.timerSeconds = (int) (CaroBoard.timerDuration - elapsedSeconds);

        if (ProfileStore.playerName.equals(GameScreen.currentTurnSeat)
                && CaroBoard.timerSeconds == 0
                && !CaroBoard.ownTurn
                && board.hasEmptyCell()) {

            Random random = new Random();
            int suggestedCell;
            do {
                suggestedCell = random.nextInt(400);
                if (board.grid[suggestedCell] == -1) {
                    board.boardOffset1 = suggestedCell;
                    GameScreen.currentTurnSeat = "";
                    PacketReceiver.getInstance();
                    PacketReceiver.sendStringTriple309(
                            GameScreen.roomName,
                            GameScreen.tableKey, board.boardOffset1);
                }
            } while (board.grid[suggestedCell] != -1);
        }
    }

    private boolean hasEmptyCell() {
        for (int c = 0; c < 400; c++) {
            if (grid[c] == -1) {
                return true;
            }
        }
        return false;
    }

    // -----------------------------------------------------------------------
    // Rendering
    // -----------------------------------------------------------------------

    /**
     * Render seat cards and the 20×20 board grid, then the turn timer bar.
     */
    public final void paint(final Graphics g) {

        // ---- Seat cards ----
        for (int seatIdx = 0; seatIdx < GameScreen.playerCount; seatIdx++) {
            PlayerList.seats[seatIdx].paint(g);
        }

        if (GameScreen.inMatch) {
            // ---- Bonus text drifting above the seat cards ----
            if (introCountdown > 0) {
                g.setColor(16773120);
                int centerX = Core.screen.width >> 1;
                int yPos    = PlayerList.seats[0].slotY - 40 + introCountdown / 2;

                if (CaroBoard.statusText != null) {
                    if (!bonusApplied) {
                        bonusApplied = true;
                        int scoreBonus = Integer.parseInt(CaroBoard.statusText);

                        // Add the bonus to every seat once
                        for (int p = 0; p < GameScreen.playerCount; p++) {
                            long currentScore = PlayerList.seats[p].getId();
                            PlayerList.seats[p].setId(currentScore + scoreBonus);
                        }
                    }
                    g.drawString(CaroBoard.statusText, centerX, yPos, 33);
                }
                return;
            }

            // ---- Board reveal: an empty grid growing to full size ----
            if (CaroBoard.showingOverlay) {
                int origin_X = (Core.screen.width - 180) >> 1;
                int origin_Y;
                if (Core.screen.height >= 320) {
                    origin_Y = 18 + ((Core.screen.height - 18 - 180 - 32 - 20) >> 1);
                } else {
                    origin_Y = 18 + ((Core.screen.height - 18 - 180 - 20) >> 1);
                }
                g.translate(origin_X, origin_Y);

                // White background with a border
                g.setColor(16777215);
                g.fillRect(-2, -2, this.boardOffset + 4, this.boardOffset + 4);
                g.setColor(12573412);
                g.drawRect(-2, -2, this.boardOffset + 4, this.boardOffset + 4);

                // Horizontal lines every 3 px, darker on cell edges
                int horizLines = this.boardOffset / 9 * 3 + 1;
                for (int i = 0; i < horizLines; i++) {
                    boolean isAccent = (i % 3 == 0);
                    g.setColor(isAccent ? 10995668 : 15661308);
                    g.fillRect(0, i * 3, this.boardOffset, 1);
                }

                // Vertical cell lines every 9 px
                g.setColor(10995668);
                int vertLines = this.boardOffset / 9 + 1;
                for (int i = 0; i < vertLines; i++) {
                    g.fillRect(i * 9, 0, 1, this.boardOffset);
                }

                g.translate(-g.getTranslateX(), -g.getTranslateY());
                return;
            }
        }

        // ---- Full board ----
        int origin_X = (Core.screen.width - 180) >> 1;
        int origin_Y;
        if (Core.screen.height >= 320) {
            origin_Y = 18 + ((Core.screen.height - 18 - 180 - 32 - 20) >> 1);
        } else {
            origin_Y = 18 + ((Core.screen.height - 18 - 180 - 20) >> 1);
        }
        g.translate(origin_X, origin_Y);

        // White background with a border
        g.setColor(16777215);
        g.fillRect(-2, -2, 184, 184);
        g.setColor(12573412);
        g.drawRect(-2, -2, 184, 184);

        // Horizontal lines every 3 px, darker on cell edges
        for (int i = 0; i < 61; i++) {
            boolean isAccent = (i % 3 == 0);
            g.setColor(isAccent ? 10995668 : 15661308);
            g.fillRect(0, i * 3, 180, 1);
        }

        // Vertical cell lines every 9 px
        g.setColor(10995668);
        for (int i = 0; i < 21; i++) {
            g.fillRect(i * 9, 0, 1, 180);
        }

        // --- Last move box ---
        if (this.boardOffset2 != -1) {
            g.setColor(16766082);
            g.fillRect(
                this.boardOffset2 % 20 * 9 + 1,
                this.boardOffset2 / 20 * 9 + 1,
                8,
                8
            );
        }

        // --- Win line ---
        if (this.winLineStart != -1) {
            g.setColor(12723746);
            g.drawLine(
                this.winLineStart % 20 * 9 + 5,
                this.winLineStart / 20 * 9 + 5,
                this.winLineEnd % 20 * 9 + 5,
                this.winLineEnd / 20 * 9 + 5
            );
        }

        // --- Stones ---
        for (int cell = 0; cell < 400; cell++) {

            // -1 is empty, otherwise 0 (own) or 1 (opponent)
            if (grid[cell] != -1) {
                int stoneType = grid[cell];
                Image stoneImg = stoneImages[stoneType];

                int drawX = cell % 20 * 9 + 5;
                int drawY = cell / 20 * 9 + 5;

                g.drawImage(stoneImg, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        // --- Cursor: red on own turn, green otherwise ---
        if (GameScreen.currentTurnSeat != null) {
            boolean isMyTurn = GameScreen.currentTurnSeat.equals(ProfileStore.playerName);
            g.setColor(isMyTurn ? 16711680 : 43520);
            g.drawRect(
                this.boardOffset1 % 20 * 9,
                this.boardOffset1 / 20 * 9,
                9, 9
            );
        }

        // Translate back to (0,0) and continue drawing in screen space
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        // --- Turn timer bar ---
        if (GameScreen.inMatch
                && GameScreen.currentTurnSeat != null
                && ProfileStore.playerName.equals(GameScreen.currentTurnSeat)) {

            g.setColor(16777215);
            int arcX = 0;
            int arcY = 0;
            int arcWidth = 0;
            int arcHeight = 0;

            if (timerSeconds >= 0) {
                try {
                    // Position bar beside the first seat card
                    if (Core.screen.height < 320) {
                        int cardRight = PlayerList.seats[0].slotX;
                        arcX = cardRight + 3;
                    } else {
                        arcX = PlayerList.seats[0].slotX
                                + PlayerList.seats[0].cardImage.getWidth()
                                + 3;
                    }

                    arcY = PlayerList.seats[0].slotY - 32 - 6;
                    arcWidth = TIMER_BAR_MAX_WIDTH;
                    arcHeight = 6;

                    // Draw dark track
                    g.setColor(5652522);
                    g.fillRect(arcX, arcY, arcWidth, arcHeight);

                    // Fill area inside the track, 2 px per remaining second
                    g.setColor(34816);
                    arcX++;
                    arcY++;
                    arcWidth = timerSeconds << 1;
                    arcHeight = 4;
                } catch (Exception ignored) { }

                try {
                    // Tile timer bar sprites across the filled width
                    while (arcWidth / GameScreen.loadingBarImage.getWidth() > 0) {
                        g.drawRegion(
                                GameScreen.loadingBarImage,
                                0, 0,
                                GameScreen.loadingBarImage.getWidth(),
                                arcHeight,
                                Sprite.TRANS_NONE,
                                arcX, arcY,
                                Graphics.TOP | Graphics.LEFT);
                        arcWidth -= GameScreen.loadingBarImage.getWidth();
                        arcX += GameScreen.loadingBarImage.getWidth();
                    }
                    // Draw remaining partial tile
                    g.drawRegion(
                            GameScreen.loadingBarImage,
                            0, 0, arcWidth, arcHeight,
                            Sprite.TRANS_NONE,
                            arcX, arcY,
                            Graphics.TOP | Graphics.LEFT);
                } catch (Exception ignored) {
                    // Fallback: plain rect
                    g.fillRect(arcX, arcY, arcWidth, arcHeight);
                }

                g.setColor(16777215);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Menu label (soft-key row)
    // -----------------------------------------------------------------------

    /**
     * Update the three soft-key labels in the bottom menu bar
     * to reflect the current interaction state.
     */
    final void updateMenuLabels() {
        switch (this.currentState) {
            case CaroBoard.STATE_BOARD_ACTIVE:
                GameScreen.instance.footerTexts[0] = Strings.getString(10);
                GameScreen.instance.footerTexts[1] = Strings.getString(183);
                GameScreen.instance.footerTexts[2] = Strings.getString(195);
                return;

            case CaroBoard.STATE_MENU_OPEN:
            case 4:
            case CaroBoard.STATE_PLAYER_SELECT:
            case CaroBoard.STATE_CHAT_TARGET_PICK:
            case CaroBoard.STATE_INPUT_MENU:
                // A list is open
                GameScreen.instance.footerTexts[0] = Strings.getString(15);
                GameScreen.instance.footerTexts[1] = "";
                GameScreen.instance.footerTexts[2] = Strings.getString(14);
                return;

            case CaroBoard.STATE_INPUT_DIALOG:
                GameScreen.instance.footerTexts[0] = Strings.getString(10);
                GameScreen.instance.footerTexts[1] = Strings.getString(201);
                GameScreen.instance.footerTexts[2] = Strings.getString(12);
                return;

            case 3:
                GameScreen.instance.footerTexts[0] = Strings.getString(14);
                GameScreen.instance.footerTexts[1] = Strings.getString(197);
                GameScreen.instance.footerTexts[2] = Strings.getString(12);
                return;

            case 5:
                GameScreen.instance.footerTexts[0] = Strings.getString(14);
                GameScreen.instance.footerTexts[1] = Strings.getString(2);
                GameScreen.instance.footerTexts[2] = Strings.getString(12);
                return;

            case CaroBoard.STATE_INACTIVE:
                // Not yet started — no labels shown
                GameScreen.instance.footerTexts[0] = "";
                GameScreen.instance.footerTexts[1] = "";
                GameScreen.instance.footerTexts[2] = "";
                break;

            default:
                break;
        }
    }

    // -----------------------------------------------------------------------
    // Input event handler
    // -----------------------------------------------------------------------

    /**
     * Dispatch a key event based on the current interaction state.
     *
     * <ul>
     *   <li>STATE_BOARD_ACTIVE     — arrow keys move the cursor, select places a stone,
     *                                menu opens the in-game menu, back asks to leave</li>
     *   <li>STATE_MENU_OPEN        — in-game menu</li>
     *   <li>STATE_INPUT_DIALOG     — text compose mode</li>
     *   <li>STATE_PLAYER_SELECT    — player list</li>
     *   <li>STATE_CHAT_TARGET_PICK — chat panel pick, fills the compose box</li>
     *   <li>STATE_INPUT_MENU       — menu opened from the compose box</li>
     * </ul>
     */
    final void handleKey(int key) {

        // ---- STATE_MENU_OPEN: in-game menu ----
        if (this.currentState == CaroBoard.STATE_MENU_OPEN) {
            GameScreen.instance.overlay.handleKey(key);

            if (key == KEY_MENU || key == KEY_SELECT) {
                GameScreen.instance.overlay.setVisible(false);

                // Item 192 → pick from the chat panel
                if (GameScreen.instance.overlay.getSelectedText()
                        .equals(Strings.getString(192))) {
                    GameScreen.instance.chatPanel.visible = true;
                    this.currentState = CaroBoard.STATE_CHAT_TARGET_PICK;
                }

                // Item 193 → open compose box directly
                if (GameScreen.instance.overlay.getSelectedText().equals(Strings.getString(193))) {
                    GameScreen.instance.hasInput = true;
                    Core.screen.display.flush();

                    if (GameScreen.instance.inputDialog == null) {
                        GameScreen.instance.inputDialog = new TextBox("", 0, true);
                    }
                    this.currentState = CaroBoard.STATE_INPUT_DIALOG;
                }

                // Item 271 → list the other players
                if (GameScreen.instance.overlay.getSelectedText().equals(Strings.getString(271))) {
                    String[] names = new String[GameScreen.playerCount - 1];
                    int idx = 0;
                    for (int i = 0; i < GameScreen.playerCount; i++) {
                        if (PlayerList.players[i] != null
                                && !PlayerList.players[i].equals(ProfileStore.playerName)) {
                            names[idx] = PlayerList.players[i];
                            idx++;
                        }
                    }
                    GameScreen.instance.overlay.setItems(names);
                    GameScreen.instance.overlay.setVisible(true);
                    this.currentState = CaroBoard.STATE_PLAYER_SELECT;
                }
            }

            if (key == KEY_BACK) {
                GameScreen.instance.overlay.setVisible(false);
                this.currentState = CaroBoard.STATE_BOARD_ACTIVE;
            }
            return;
        }

        // ---- STATE_CHAT_TARGET_PICK: chat panel pick ----
        if (this.currentState == CaroBoard.STATE_CHAT_TARGET_PICK) {
            GameScreen.instance.chatPanel.handleKey(key);

            if (key == KEY_MENU || key == KEY_SELECT) {
                GameScreen.instance.chatPanel.visible = false;
                GameScreen.instance.hasInput = true;
                Core.screen.display.flush();
                if (GameScreen.instance.inputDialog == null) {
                    GameScreen.instance.inputDialog =
                            new TextBox(GameScreen.instance.chatPanel.getSelectedName(), 0, true);
                } else {
                    GameScreen.instance.inputDialog.setText(
                            GameScreen.instance.chatPanel.getSelectedName());
                }
                this.currentState = CaroBoard.STATE_INPUT_DIALOG;
            }

            if (key == KEY_BACK) {
                GameScreen.instance.chatPanel.visible = false;
                if (GameScreen.instance.inputDialog == null) {
                    this.currentState = CaroBoard.STATE_BOARD_ACTIVE;
                    return;
                }
                this.currentState = CaroBoard.STATE_INPUT_DIALOG;
            }
            return;
        }

        // ---- STATE_PLAYER_SELECT: player picker ----
        if (this.currentState == CaroBoard.STATE_PLAYER_SELECT) {
            GameScreen.instance.overlay.handleKey(key);

            if (key == KEY_MENU || key == KEY_SELECT) {
                GameScreen.instance.overlay.setVisible(false);
                PacketReceiver.getInstance();
                PacketReceiver.sendString401(GameScreen.instance.overlay.getSelectedText());
                this.currentState = CaroBoard.STATE_BOARD_ACTIVE;
            }

            if (key == KEY_BACK) {
                GameScreen.instance.overlay.setVisible(false);
                this.currentState = CaroBoard.STATE_BOARD_ACTIVE;
            }
            return;
        }

        // ---- STATE_INPUT_DIALOG: free-text compose ----
        if (this.currentState == CaroBoard.STATE_INPUT_DIALOG) {
            GameScreen.instance.inputDialog.handleKey(key, KeyMap.lastChar);

            // Select → send the message if it is not empty
            if (key == KEY_SELECT) {
                String text = GameScreen.instance.inputDialog.getText();
                if (text.length() > 0) {
                    PacketReceiver.getInstance();
                    PacketReceiver.sendTriple308(
                            GameScreen.roomName,
                            ProfileStore.playerName,
                            text,
                            GameScreen.gameType);
                }
                GameScreen.instance.hasInput = false;
                this.currentState = CaroBoard.STATE_BOARD_ACTIVE;
                GameScreen.instance.inputDialog = null;
            }

            // Menu → options for the compose box
            if (key == KEY_MENU) {
                GameScreen.instance.overlay.setItems(new String[] {
                    Strings.getString(192),
                    Strings.getString(224)
                });
                GameScreen.instance.overlay.setVisible(true);
                this.currentState = CaroBoard.STATE_INPUT_MENU;
            }
            return;
        }

        // ---- STATE_INPUT_MENU: options for the compose box ----
        if (this.currentState == CaroBoard.STATE_INPUT_MENU) {
            GameScreen.instance.overlay.handleKey(key);

            if (key == KEY_MENU || key == KEY_SELECT) {
                GameScreen.instance.overlay.setVisible(false);

                // Index 0 → pick from the chat panel
                if (GameScreen.instance.overlay.getSelectedIndex() == 0) {
                    GameScreen.instance.chatPanel.visible = true;
                    this.currentState = CaroBoard.STATE_CHAT_TARGET_PICK;
                }

                // Index 1 → close the compose box
                if (GameScreen.instance.overlay.getSelectedIndex() == 1) {
                    GameScreen.instance.hasInput = false;
                    this.currentState = CaroBoard.STATE_BOARD_ACTIVE;
                    GameScreen.instance.inputDialog = null;
                }
            }

            if (key == KEY_BACK) {
                GameScreen.instance.overlay.setVisible(false);
                this.currentState = CaroBoard.STATE_INPUT_DIALOG;
            }
            return;
        }

        // ---- STATE_BOARD_ACTIVE: normal in-game board interaction ----
        if (this.currentState == CaroBoard.STATE_BOARD_ACTIVE) {
            switch (key) {

                case KEY_UP:
                    this.boardOffset1 -= 20;
                    if (this.boardOffset1 < 0) {
                        this.boardOffset1 = 400 + this.boardOffset1;
                    }
                    return;

                case KEY_DOWN:
                    this.boardOffset1 += 20;
                    if (this.boardOffset1 > 399) {
                        this.boardOffset1 -= 400;
                    }
                    return;

                case KEY_LEFT:
                    this.boardOffset1--;
                    if (this.boardOffset1 < 0) {
                        this.boardOffset1 = 19;
                    } else if (this.boardOffset1 % 20 == 19) {
                        this.boardOffset1 += 20;
                    }
                    return;

                case KEY_RIGHT:
                    this.boardOffset1++;
                    if (this.boardOffset1 % 20 == 0) {
                        this.boardOffset1 -= 20;
                    }
                    return;

                case KEY_SELECT:
                    // Place stone (only on own turn, on empty cell)
                    if (ProfileStore.playerName.equals(GameScreen.currentTurnSeat)) {
                        if (grid[this.boardOffset1] != -1) {
                            return; // cell already occupied
                        }
                        CaroBoard.ownTurn = true;
                        GameScreen.currentTurnSeat = "";
                        PacketReceiver.getInstance();
                        PacketReceiver.sendStringTriple309(
                                GameScreen.roomName,
                                GameScreen.tableKey,
                                this.boardOffset1);
                    }
                    return;

                case KEY_MENU:
                    // Open in-game menu
                    GameScreen.instance.overlay.setItems(new String[] {
                        Strings.getString(192),
                        Strings.getString(193)
                    });

                    if (GameScreen.playerCount > 1) {
                        GameScreen.instance.overlay.addItem(Strings.getString(271));
                    }

                    GameScreen.instance.overlay.setVisible(true);
                    this.currentState = CaroBoard.STATE_MENU_OPEN;
                    return;

                case KEY_BACK:
                    GameScreen.instance.showMessage(Strings.getString(1), true);
                    if (GameScreen.gameInProgress) {
                        GameScreen.instance.showResult();
                    }
                    return;
            }

            // Default: any other key opens compose box directly
            GameScreen.instance.hasInput = true;
            Core.screen.display.flush();

            if (GameScreen.instance.inputDialog == null) {
                GameScreen.instance.inputDialog = new TextBox("", 0, true);
            }
            this.currentState = CaroBoard.STATE_INPUT_DIALOG;
        }
    }

    // -----------------------------------------------------------------------
    // Network event handler
    // -----------------------------------------------------------------------

    /**
     * A player placed a stone. Update the local grid and restart the turn timer.
     *
     * @param seatKey   name of the player who moved
     * @param cellIndex grid cell index (0–399) where the stone was placed
     * @param nextSeat  player whose turn it now is
     */
    public final void setMove(String seatKey, int cellIndex, String nextSeat) {
        CaroBoard.ownTurn = false;
        GameScreen.currentTurnSeat = nextSeat;
        CaroBoard.timerDuration = GAME_TIMER_SECONDS;
        CaroBoard.turnStart = System.currentTimeMillis();
        this.boardOffset2 = cellIndex;

        if (ProfileStore.playerName.equals(seatKey)) {
            grid[cellIndex] = (byte) 0;
        } else {
            grid[cellIndex] = (byte) 1;
        }
    }

    /**
     * Show a dialog with a title and body separated by "|".
     */
    private static void sendMessage(String title, String body) {
        String combined = title + "|" + body;
        GameScreen.instance.dialog.show(combined, false);
    }

    /**
     * Handles the end of a game: marks the winning line, applies the new scores,
     * shows the result dialog and installs the new seat list.
     *
     * @param count      number of entries in seatKeys, scores and freeCoins
     * @param seatKeys   player name for each entry
     * @param scores     score change per entry; negative = loss
     * @param freeCoins  new coin value per entry
     * @param newCount   number of entries in rawSeats
     * @param rawSeats   player names of the new seat list
     */
    public final void onGameResult(int count, String[] seatKeys, long[] scores,
                                   long[] freeCoins, int newCount, String[] rawSeats) {

        this.currentState = CaroBoard.STATE_INACTIVE;
        this.updateMenuLabels();

        // ---- Find the winning row/col/diagonal through the last move and mark its ends ----
        if (this.boardOffset2 >= 0) {
            int targetCell = this.boardOffset2;
            CaroBoard board = this;
            byte stoneType = grid[targetCell];
            int col = targetCell % 20;
            int row = targetCell / 20;
            int c1 = col;
            int c2 = col;

            // Scan horizontal (West)
            while (c1 >= 0 && board.grid[c1 + row * 20] == stoneType) {
                c1--;
            }
            // Scan horizontal (East)
            while (c2 <= 19 && board.grid[c2 + row * 20] == stoneType) {
                c2++;
            }
            // Both ends are exclusive, so a difference of 6 means five in a row
            if (c2 - c1 >= 6) {
                board.winLineStart = c1 + 1 + row * 20;
                board.winLineEnd = c2 - 1 + row * 20;
            } else {

                // Horizontal wasn't the winner, check Vertical
                int r1 = row;
                int r2 = row;
                // Scan vertical (North)
                while (r1 >= 0 && board.grid[col + r1 * 20] == stoneType) {
                    r1--;
                }

                // Scan vertical (South)
                while (r2 <= 19 && board.grid[col + r2 * 20] == stoneType) {
                    r2++;
                }

                if (r2 - r1 >= 6) {
                    board.winLineStart = col + (r1 + 1) * 20;
                    board.winLineEnd = col + (r2 - 1) * 20;
                } else {
                    // Diagonal 1: NW to SE (Top-Left to Bottom-Right)
                    int d1c1 = col;
                    int d1c2 = col;
                    int d1Up = 0;
                    int d1Down = 0;

                    // Scan North-West
                    while (d1c1 >= 0 && row - d1Up >= 0
                            && board.grid[d1c1 + (row - d1Up) * 20] == stoneType) {
                        d1c1--;
                        d1Up++;
                    }

                    // Scan South-East
                    while (d1c2 <= 19 && row + d1Down <= 19
                            && board.grid[d1c2 + (row + d1Down) * 20] == stoneType) {
                        d1Down++;
                        d1c2++;
                    }

                    if (d1c2 - d1c1 >= 6) {
                        board.winLineStart = d1c1 + 1 + (row - (d1Up - 1)) * 20;
                        board.winLineEnd = d1c2 - 1 + (row + (d1Down - 1)) * 20;
                    } else {
                        // Diagonal 2: SW to NE (Bottom-Left to Top-Right)
                        int d2c1 = col;
                        int d2c2 = col;
                        int d2Up = 0;
                        int d2Down = 0;

                        // Scan South-West
                        while (d2c1 >= 0 && row + d2Down <= 19
                                && board.grid[d2c1 + (row + d2Down) * 20] == stoneType) {
                            d2c1--;
                            d2Down++;
                        }

                        // Scan North-East
                        while (d2c2 <= 19 && row - d2Up >= 0
                                && board.grid[d2c2 + (row - d2Up) * 20] == stoneType) {
                            d2Up++;
                            d2c2++;
                        }
                        if (d2c2 - d2c1 >= 6) {
                            board.winLineStart = d2c1 + 1 + (row + (d2Down - 1)) * 20;
                            board.winLineEnd = d2c2 - 1 + (row - (d2Up - 1)) * 20;
                        }
                    }
                }
            }
        }

        // ---- Apply updated coin values to seats ----
        long[] freeUsedArr = freeCoins;
        String[] seatsUsedArr = seatKeys;
        int countArg = count;
        int si = 0;
        while (si < GameScreen.playerCount) {
            int ri = 0;
            while (ri < countArg) {
                // Match seat card by player name
                if (PlayerList.seats[si] != null
                        && PlayerList.seats[si].name.equals(seatsUsedArr[ri])) {
                    PlayerList.seats[si].setId(freeUsedArr[ri]);
                    PlayerList.seats[si].setHighlighted(false);
                }
                // Keep the stored coin value in sync
                if (PlayerList.players[si] != null
                        && PlayerList.players[si].equals(seatsUsedArr[ri])) {
                    PlayerList.freeCoins[si] = freeUsedArr[ri];
                }
                ri++;
            }
            si++;
        }

        // ---- Find own slot and build result message ----
        int mySlot = -1;
        for (int i = 0; i < count; i++) {
            if (ProfileStore.playerName.equals(seatKeys[i])) {
                mySlot = i;
                break;
            }
        }

        // Determine if own player won or lost
        long myScore = scores[mySlot];
        String resultKey;
        if (myScore >= 0) {
            resultKey = Strings.getString(209);
        } else {
            resultKey = Strings.getString(210);
        }

        long startTime = System.currentTimeMillis();
        boolean running = true;

        // Busy-wait before showing the result dialog
        do {
            long now = System.currentTimeMillis();
            int elapsed = (int) (now - startTime) / 1000;

            if (elapsed > GAME_DELAY_SECONDS) {

                switch (mySlot) {
                    case 0: {
                            getInstance();
                            sendMessage(
                                    new StringBuffer()
                                            .append(seatKeys[mySlot])
                                            .append(" ")
                                            .append(Strings.getString(243))
                                            .toString(),
                                    new StringBuffer()
                                            .append(resultKey)
                                            .append(scores[mySlot])
                                            .toString());
                            running = false;
                            break;
                        }
                    case 1: {
                            getInstance();
                            sendMessage(
                                    new StringBuffer()
                                            .append(seatKeys[mySlot])
                                            .append(" ")
                                            .append(Strings.getString(244))
                                            .toString(),
                                    new StringBuffer()
                                            .append(resultKey)
                                            .append(scores[mySlot])
                                            .toString());
                            running = false;
                            break;
                        }
                }
            }
        } while (running);

        // ---- Rebuild per-seat arrays for the new seat list ----
        long[] newFreeCoins = new long[newCount];
        int[] playerTypes = new int[newCount];
        int[] crystalCounts = new int[newCount];
        int[] playerStars = new int[newCount];
        boolean[] activeFlags = new boolean[newCount];

        // Stays true for old seats that are not in the new list
        boolean[] stillPresent = new boolean[GameScreen.playerCount];
        PopupBubble.fill(stillPresent, true);

        // For each seat in the new list, copy its data from the old list
        for (int newIdx = 0; newIdx < newCount; newIdx++) {

            String rawSeat = rawSeats[newIdx];

            int oldIdx = 0;
            while (oldIdx < GameScreen.playerCount) {
                if (!PlayerList.players[oldIdx].equals(rawSeat)) {
                    oldIdx++;
                    continue; // not a match
                }

                // Found in the new list
                stillPresent[oldIdx] = false;

                // Copy data from old slot to new slot
                newFreeCoins[newIdx] = PlayerList.freeCoins[oldIdx];
                playerTypes[newIdx] = PlayerList.playerTypes[oldIdx];
                crystalCounts[newIdx] = PlayerList.crystalCounts[oldIdx];
                playerStars[newIdx] = PlayerList.playerStars[oldIdx];
                activeFlags[newIdx] = PlayerList.playerActive[oldIdx];
                break;
            }
        }

        // Remove old seats that are missing from the new list by shifting the rest down
        for (int oldIdx = 0; oldIdx < GameScreen.playerCount; oldIdx++) {
            if (stillPresent[oldIdx]) {
                for (int k = oldIdx; k < GameScreen.playerCount - 1; k++) {
                    PlayerList.players[k] = PlayerList.players[k + 1];
                    PlayerList.freeCoins[k] = PlayerList.freeCoins[k + 1];
                    PlayerList.playerTypes[k] = PlayerList.playerTypes[k + 1];
                    PlayerList.crystalCounts[k] = PlayerList.crystalCounts[k + 1];
                    PlayerList.playerStars[k] = PlayerList.playerStars[k + 1];
                    PlayerList.playerActive[k] = PlayerList.playerActive[k + 1];
                }
            }
        }

        // Wait a few seconds before applying new seat layout
        long waitStart = System.currentTimeMillis();
        boolean waiting = true;
        do {
            long now = System.currentTimeMillis();
            int elapsed = (int) (now - waitStart) / 1000;
            if (elapsed > 4) {
                waiting = false;
            }
        } while (waiting);

        // ---- Apply new seat layout ----
        GameScreen.playerCount = newCount;
        PlayerList.players = rawSeats;
        PlayerList.freeCoins = newFreeCoins;
        PlayerList.playerTypes = playerTypes;
        PlayerList.crystalCounts = crystalCounts;
        PlayerList.playerStars = playerStars;
        PlayerList.playerActive = activeFlags;

        PacketRouter.PT_preSwap = false;

        // Return to the bet room
        GameScreen.instance.openBetRoom();
        this.currentState = CaroBoard.STATE_BOARD_ACTIVE;
    }

    // -----------------------------------------------------------------------
    // Static state reset
    // -----------------------------------------------------------------------

    public static void initStatics() {
        restoring = false;
        bonusApplied = false;
        statusText = null;
    }

    public static void clears() {
        instance = null;
        timerDuration = 0L;
        stoneImages = null;
        ownTurn = false;
        showingOverlay = false;
        restoring = false;
        introCountdown = 0;
        bonusApplied = false;
        statusText = null;
        turnStart = 0L;
        timerSeconds = 0;
    }

    // =========================================================================
    // NAMED CONSTANTS — Timer & Game Config
    // =========================================================================

    /** Seconds allotted to each player per turn. */
    private static final int GAME_TIMER_SECONDS = 20;

    /** Pixel width of the turn timer bar track. */
    private static final int TIMER_BAR_MAX_WIDTH = 42;

    /** Seconds to wait before showing the result dialog. */
    private static final int GAME_DELAY_SECONDS = 2;

    // =========================================================================
    // NAMED CONSTANTS — Key Codes (in-game context)
    // =========================================================================

    private static final int KEY_UP = 12;
    private static final int KEY_DOWN = 13;
    private static final int KEY_LEFT = 14;
    private static final int KEY_RIGHT = 15;

    /** Places a stone, sends the compose-box message, confirms lists. */
    private static final int KEY_SELECT = 18;

    /** Opens the in-game menu or the compose-box menu, confirms lists. */
    private static final int KEY_MENU = 19;

    /** Closes lists; on the board asks to leave. */
    private static final int KEY_BACK = 20;

    public static boolean restoring;
}
