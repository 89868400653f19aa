/*
 * Runs the in-room game UI by routing each frame's update, key handling and painting to one active
 * sub screen. It picks that screen from currentGameType and subState, keeping the lobby, bet and
 * card screens itself and calling singletons for the bank, board and dice screens. The open* and
 * show* methods set both values together and then call updateFooter so the three soft key labels
 * match. handleSoftKey uses subState to route a key and, in dialog states, to choose a network
 * request and a return state. Images live in static fields that initGame loads lazily and
 * releaseResources or clears drop. applyRoundResult applies a round's cash and seating changes
 * before reopening the bet room.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Construct it, then call initGame before update, handleSoftKey or drawScreen. Those methods
 * dereference senderChars, messageBox, mainMenu, the sub screens and footerTexts, which are only
 * created in initGame.
 */
public final class GameScreen extends Core.Screen {

    public static boolean loaded;

    // Arguments of the pending account-detail request
    public static byte    payCode;
    /**
     * handleSoftKey reads these in sub state 0xb and sends them unchanged with either true or
     * false. showPayDialog never assigns them, so the caller has to set them before opening that
     * dialog.
     */
    public static String  payTitle;
    public static long    payAmount;
    public static String  payDescription;

    static boolean dirty;

    /**
     * Each open* method rebuilds it, and drawScreen centres it in the 18-pixel top band.
     */
    private String statusText;   // Title shown in the top bar

    /**
     * Modes 0x21, 0x25 and 0x27 use four bubble views and 0x14d uses six, in update, drawScreen
     * and highlightPlayer. Any other value shows and expires no bubbles.
     */
    public static int currentGameMode;     // 33, 37, 39 or 333

    /**
     * One box serves the message, result, notice, prompt, pay, join and room sub states. Callers
     * check isVisible before each hide.
     */
    MessageBox messageBox;
    public  MainMenu mainMenu;

    /**
     * Values used: 0 lobby, 1 message, 2 bet, 3 bank, 4 chat input, 5 result, 6 card, 7 notice, 8
     * board, 9 SMS prompt, 0xa dice, 0xb pay, 0xc join and 0xd room. Both updateFooter and
     * handleSoftKey switch on it, so a new state needs a case in each.
     */
    public static byte subState;           // Sub state of the game screen

    /**
     * drawScreen resets lx and ly to 0 on every call, and they carry no meaning between frames.
     */
    private int lx; // x position while tiling the background
    private int ly; // y position while tiling the background

    /**
     * The open* methods set 0 lobby, 1 bet, 2 bank, 3 card, 4 board or 5 dice. When a plain
     * message closes, handleSoftKey maps it back to a subState: 0 to 0, 1 to 2, 2 to 3, 3 to 6, 4
     * to 8 and 5 to 0xa.
     */
    public static byte currentGameType;    // Which screen is active (0..5)

    /**
     * drawScreen draws index 0 left-aligned at x 5, index 1 centred and index 2 right-aligned at
     * width minus 5, all 20 pixels above the bottom. Entries stay null until a label is first
     * assigned.
     */
    public  String[] footerTexts;  // Array of soft key labels

    public static long sessionTimeout;

    /**
     * drawScreen steps its tiling by this image's width and height, so it has to be loaded before
     * the first paint.
     */
    private static Image bg1;
    /**
     * drawScreen repeats it across the full width at y 0.
     */
    private static Image topBar;
    /**
     * drawScreen repeats it across the width starting 20 pixels above the bottom edge, under the
     * soft key labels.
     */
    private static Image bottomBar;

    public static Image tileImage0;
    public static Image tileImage1;
    public static Image tileImage2;
    public static Image tileImage3;
    public static Image tileImage4;

    public static Image imgliu;
    public static Image loadingbar;
    public static Image bairen;
    public static Image deny;
    public static Image firstImage;
    public static Image secondImage;
    public static Image cong;
    public static Image lock;
    public static Image ready;
    public static Image cardBackGround;
    public static Image cardBackGround1;
    public static Image card0;
    /**
     * Holds /card/card1.png. When card0.png fails to load, the left 14 pixels of this image become
     * card0.
     */
    public static Image ballImage15;
    public static Image card7;
    private static Image card6;
    /**
     * When card4.png fails to load, the left 10 pixels of this image become card4.
     */
    public static Image card5;
    public static Image card4;
    public static Image hand;
    public static Image move;
    private static Image ballImage16;
    public static Image funny;
    public static Image result;
    public static Image boss;
    private static Image druidwimg;

    /**
     * Twelve images, /card/c0.png to /card/c11.png; an entry is null if its file could not be
     * loaded.
     */
    public static Image[] cardImages;
    /**
     * Thirteen images, /card/g0.png to /card/g12.png; an entry is null if its file fails.
     */
    public static Image[] g0;
    /**
     * Thirteen images, /card/f0.png to /card/f12.png; an entry is null if its file fails.
     */
    public static Image[] f3;

    private LobbyScreen lobbyScreen;
    private BetScreen betScreen;
    /**
     * updateFooter reads its state field in sub state 6 to choose the labels.
     */
    public CardScreen cardScreen;

    /**
     * The lobby, bet and card room titles include this value.
     */
    public static int roomLevel;
    /**
     * Value 3 makes drawScreen centre the bairen image over the canvas while the bet screen is
     * active.
     */
    public static int roomType;

    /**
     * The constructor sets it and clears resets it to null. Static code such as applyRoundResult
     * reaches the live screen through it.
     */
    public static GameScreen instance;

    /**
     * openBetRoom and openCardRoom parse the characters from index 6 onward as a room number and
     * add one. For example, a tail of "04" is shown as room 5.
     */
    public static String roomId;
    /**
     * Sent with roomId and the game mode in every room state request.
     */
    public static int bet;

    public static boolean isFlipped;
    public static boolean receivedCardCount;
    public static boolean isOwner;

    /**
     * Counts the valid entries in BetScreen's parallel page arrays; applyRoundResult replaces it
     * with nPlayers.
     */
    public static int playerCount;

    public static String lastMessage;

    /**
     * The bet and card room titles show it through Money.format, followed by "$".
     */
    public static long balance;
    /**
     * While false, the bank sub state ignores every key except 0x14. onGameSelected clears it for
     * modes 0x21 and 0x27.
     */
    public static boolean isJoined;

    /**
     * applyRoundResult picks string 188 or 213 for the position-0 title depending on whether this
     * is empty. It then empties the vector at the end of every round.
     */
    public static Vector pendingResults;
    public static Vector chatLines;
    /**
     * releaseResources empties it and sets it to null, and initGame creates a new one.
     */
    public static Vector messages;

    public static boolean isWaiting;
    /**
     * When set, the next openLobby hides the main menu, shows string 169 as a message and clears
     * the flag.
     */
    public static boolean isResting;

    /**
     * openChatInput creates it on demand, and both exits from sub state 4 set it back to null.
     * drawScreen paints it only while hasInput is true.
     */
    public  InputDialog inputDialog;
    public boolean hasInput = false;

    /**
     * Selects the seat that highlightPlayer places the bubble over; while null, no bubble is
     * positioned.
     */
    public static String selectedPlayerName;

    /**
     * Six views, one per seat; the four-seat modes touch only indices 0 to 3. releaseResources
     * sets it to null, so initGame must run again before the next update or paint.
     */
    private PlayerView[] senderChars = null;

    /**
     * highlightPlayer computes these per-seat bubble positions, and drawScreen passes them to each
     * view's paint.
     */
    private int smilieX[];
    private int smilieY[];

    public ChatPanel chatPanel;

    private static long timerStart;

    // Bacay textures
    public static Image bellImage;
    public static Image cuoc_bien;
    public static Image keImage;
    /**
     * Seven slots that loadRoundImages fills.
     */
    public static Image[] bacay_dicesImages;

    public static String lastCommand;

    static {
        Static.regClass(8);
        // Runs once during class initialisation, so the defaults below are in place before the
        // first instance exists.
        initStatics();
    }

    // Constructor
    public GameScreen() {
        // Only records the instance; all other setup waits for initGame.
        instance  = this;
    } 	// GameScreen()

    /**
     * Creates the player views, chat panel, dialogs, sub screens and loads the images.
     */
    public final void initGame() {
        // Six views match mode 0x14d, which uses all six seats.
        senderChars = new PlayerView[6];
        for (int i = 0; i < 6; i++) {
            senderChars[i] = new PlayerView();
        }
        chatPanel = new ChatPanel();
        smilieX = new int[6];  // bubble x
        smilieY = new int[6];  // bubble y

        isFlipped = false;
        pendingResults      = new Vector();
        chatLines         = new Vector();
        messages     = new Vector();

        // Sized to the full canvas, so Core.canvas must already know its width and height at this
        // point.
        messageBox = new MessageBox(Core.canvas.width, Core.canvas.height);
        mainMenu = new MainMenu();
        // loadImages skips any image that is already present, so calling initGame again reloads
        // only what releaseResources or clears dropped.
        loadImages();
        Layout.reset();
        Layout.iconOffsetX   = 5;
        Layout.iconOffsetY   = 10;
        Layout.labelOffsetX = 5;
        Layout.labelOffsetY = 20;
        isOwner = true;

        // Prepare footer softkey labels
        footerTexts = new String[3];
        lobbyScreen = new LobbyScreen();
        cardScreen  = new CardScreen();
        betScreen = new BetScreen();

    } // initGame()

    /**
     * The files are "/Bacay/t" + i + "6.png" for i from 0 to 6. The early return fires whenever
     * the array already has seven slots, which holds after the first call even if some files
     * failed. Those slots then stay null until the array is cleared.
     */
    public static void loadRoundImages() {
        // Check if already loaded
        if (bacay_dicesImages != null && bacay_dicesImages.length == 7) {
            return;
        }
        if (bacay_dicesImages == null) {
            bacay_dicesImages = new Image[7];
        }
        for (int i = 0; i < bacay_dicesImages.length; i++) {
            try {
                // A missing file throws IOException, which is swallowed and leaves that slot null
                // while the rest still load.
                bacay_dicesImages[i] = Image.createImage("/Bacay/t" + i + "6.png");
            } catch(IOException ie){}
        }
    }

    // Loads one image; returns null if it is missing or cannot be decoded
    private static Image loadImage(String path) {
        // Catches any Exception, not only IOException, so undecodable data also gives null instead
        // of ending loadImages early.
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each field loads only while it is null, using a local temporary for the test. This makes a
     * release followed by initGame restore exactly the dropped images.
     */
    private static void loadImages() {
        // Because loadImage catches its own failures, this outer catch only sees errors from the
        // direct Image.createImage crops below. Such an error skips every load after it until the
        // next call.
        try {
            // Load background image
            Image image = bg1;
            if (image == null) {
                bg1 = loadImage("/luckyCycle/bg.png");
            }
            image = topBar;
            if (image == null) {
                topBar = loadImage("/luckyCycle/top.png");
            }
            image = bottomBar;
            if (image == null) {
                bottomBar = loadImage("/luckyCycle/bottom.png");
            }
            image = tileImage0;
            if (image == null) {
                tileImage0 = loadImage("/card/t0.png");
            }
            image = tileImage1;
            if (image == null) {
                tileImage1 = loadImage("/card/t1.png");
            }
            image = tileImage2;
            if (image == null) {
                tileImage2 = loadImage("/card/t2.png");
            }
            image = tileImage3;
            if (image == null) {
                tileImage3 = loadImage("/card/t3.png");
            }
            image = tileImage4;
            if (image == null) {
                tileImage4 = loadImage("/card/t4.png");
            }

            // Load various icons
            image = imgliu;
            if (image == null) {
                imgliu = loadImage("/card/owner.png");
            }
            image = loadingbar;
            if (image == null) {
                loadingbar = loadImage("/card/loadingbar.png");
            }
            image = bairen;
            if (image == null) {
                bairen = loadImage("/card/logo_playing.png");
            }
            image = deny;
            if (image == null) {
                deny = loadImage("/card/deny.png");
            }
            image = firstImage;
            if (image == null) {
                firstImage = loadImage("/card/first.png");
            }
            image = secondImage;
            if (image == null) {
                secondImage = loadImage("/card/second.png");
            }
            image = cong;
            if (image == null) {
                cong = loadImage("/card/cong.png");
            }
            image = lock;
            if (image == null) {
                lock = loadImage("/card/lock.png");
            }
            image = ready;
            if (image == null) {
                ready = loadImage("/card/ready.png");
            }
            image = cardBackGround;
            if (image == null) {
                cardBackGround = loadImage("/card/cardbg.png");
            }
            image = cardBackGround1;
            if (image == null) {
                cardBackGround1 = loadImage("/card/cardbg1.png");
            }

            // Load card images
            image = card0;
            if (image == null) {
                card0 = loadImage("/card/card0.png");
            }
            // card4 is tried before card5 so that the crop below runs only when card4.png itself
            // could not be loaded.
            image = card4;
            if (image == null)
            {
                card4 = loadImage("/card/card4.png");
            }
            image = ballImage15;
            if (image == null) {
                // card0 was tried earlier, so the crop below runs only when card0.png was missing
                // and card1.png is being loaded for the first time.
                ballImage15 = loadImage("/card/card1.png");

                // Cut card0 out of card1.png if it could not be loaded
                if (card0 == null && ballImage15 != null)
                {
                    image = ballImage15;
                    // Copies the region at x 0, y 0, 14 pixels wide and full height with no
                    // transform. The platform throws IllegalArgumentException if card1.png is
                    // narrower than 14 pixels, and the outer catch stops further loading.
                    card0 = Image.createImage(image, 0, 0, 14, image.getHeight(), 0);
                }
            }
            image = card7;
            if (image == null) {
                card7 = loadImage("/card/card7.png");
            }
            image = card6;
            if (image == null) {
                card6 = loadImage("/card/card6.png");
            }
            image = card5;
            if (image == null)
            {
                card5 = loadImage("/card/card5.png");

                // Cut card4 out of card5.png if it could not be loaded
                if (card4 == null && card5 != null)
                {
                    image = card5;
                    // Copies the region 10 pixels wide from the left edge at full height.
                    card4 = Image.createImage(image, 0, 0, 10, image.getHeight(), 0);
                }

            }
            image = hand;
            if (image == null) {
                hand = loadImage("/card/hand.png");
            }
            image = move;
            if (image == null) {
                move = loadImage("/card/move.png");
            }
            image = ballImage16;
            if (image == null) {
                ballImage16 = loadImage("/card/busy.png");
            }
            image = funny;
            if (image == null) {
                funny = loadImage("/card/funny.png");
            }
            image = result;
            if (image == null) {
                result = loadImage("/card/result.png");
            }
            image = boss;
            if (image == null) {
                boss= loadImage("/card/boss.png");
            }
            image = druidwimg;
            if (image == null) {
                druidwimg = loadImage("/card/arrowup.png");
            }
            // The array is allocated before its loop, so once it exists the array is never
            // reloaded, even if some entries came back null.
            Image[] itemImages2 = cardImages;
            if (itemImages2 == null) {
                cardImages = new Image[12];
                for (int k = 0; k < 12; k++) {
                    cardImages[k] = loadImage("/card/c" + String.valueOf(k) + ".png");
                }
            }
            Image[] iPhoneAssets = g0;
            if (iPhoneAssets == null) {
                g0 = new Image[13];
                for (int k = 0; k < 13; k++) {
                    g0[k] = loadImage("/card/g" + String.valueOf(k) + ".png");
                }
            }
            Image[] avatarImages = f3;
            if (avatarImages == null) {
                f3 = new Image[13];
                for (int k = 0; k < 13; k++) {
                    f3[k] = loadImage("/card/f" + String.valueOf(k) + ".png");
                }
            }

            // Load Bacay textures
            if (GameScreen.bellImage == null) {
                // The Bacay textures follow the same load-while-null rule without the local
                // temporary.
                GameScreen.bellImage = loadImage("/Bacay/chuong.png");
            }
            if (GameScreen.cuoc_bien == null) {
                GameScreen.cuoc_bien = loadImage("/Bacay/cuoc_bien.png");
            }
            if (GameScreen.keImage == null) {
                GameScreen.keImage = loadImage("/Bacay/ke.png");
            }

        } catch (Exception e) {
            // The failure is only printed. Fields after the failing step stay null until a later
            // call retries them.
            e.printStackTrace();
        }
    } 	// loadImages()

    /**
     * Update soft key labels based on current sub-state.
     *
     *  @param subState Current sub-state determines soft key labels
     */
    private void updateFooter(byte subState) {
        // Called after every subState change so the bottom bar matches it. Sub states with no case
        // here keep their previous labels.
        switch (subState) {
            // Lobby state: delegate to LobbyScreen
            case 0x0:
                lobbyScreen.updateSoftKeys();
                break;

            // Message dialog state
            case 0x1:
                footerTexts[0] = "";
                // Only the centre label is set; handleSoftKey closes this message on key 0x12.
                footerTexts[1] = Strings.getString(14);
                footerTexts[2] = "";
                break;

            // Bet state: delegate to BetScreen
            case 0x2:
                betScreen.updateSoftKeys();
                break;

            // Bank state: delegate to BankScreen
            case 0x3:
                BankScreen.getInstance().updateSoftKeys();
                break;

            // Chat input state
            case 0x4:
                footerTexts[0] = Strings.getString(14);
                footerTexts[1] = Strings.getString(2);
                footerTexts[2] = Strings.getString(12);
                break;

            // Confirmation dialog states
            case 0x5:
            case 0x7:
            case 0x9:
            case 0xb:
            case 0xc:
            case 0xd:
                // These two-choice dialogs share left and right labels. In each of these states
                // handleSoftKey treats 0x13 as the confirming key (0x12 too in state 5) and 0x14
                // as the cancelling one.
                footerTexts[0] = Strings.getString(221);
                footerTexts[1] = "";
                footerTexts[2] = Strings.getString(222);
                break;

            // Card screen state
            case 0x6:
                // In card state 0 the centre label appears only while CardScreen.cardCount is
                // positive. Card states other than 0 and 1 keep whatever labels were there before.
                switch (cardScreen.state) {
                    case 0:
                        instance.footerTexts[0] = Strings.getString(10);
                        if (CardScreen.cardCount > 0) {
                            instance.footerTexts[1] = Strings.getString(198);
                        } else {
                            instance.footerTexts[1] = "";
                        }
                        instance.footerTexts[2] = Strings.getString(14);
                        break;
                    case 1:
                        instance.footerTexts[0] = Strings.getString(15);
                        instance.footerTexts[1] = "";
                        instance.footerTexts[2] = Strings.getString(14);
                        break;

                }
                break;

            // Board screen state
            case 0x8:
                BoardScreen.getInstance().updateSoftKeys();
                break;

            // Dice screen state
            case 0xa:
                DiceScreen.getInstance().updateSoftKeys();
                break;
        }
    } // updateFooter()

    /**
     * Releases the sub screens and drops the loaded images.
     */
    public final void releaseResources() {
        // Releases the sub screens, clears the chat panel and dialogs and nulls every image field.
        // The lobby, bet and card screen references stay, so initGame has to run again before the
        // screen is used.
        if (lobbyScreen != null) {
            // LobbyScreen and BetScreen release through static methods, while cardScreen releases
            // through its instance.
            LobbyScreen.release();
        }
        if (betScreen != null) {
            BetScreen.release();
        }
        if (cardScreen != null) {
            cardScreen.release();
        }
        if (BankScreen.getInstance() != null) {
            BankScreen.getInstance();
            BankScreen.release();
        }
        if (BoardScreen.getInstance() != null) {
            BoardScreen.getInstance();
            BoardScreen.release();
        }
        if (DiceScreen.getInstance() != null) {
            DiceScreen.getInstance().release();
        }
        if (senderChars != null) {
            senderChars = null;
        }
        if (chatPanel != null) {
            chatPanel.clear();
        }
        if (messageBox != null) {
            messageBox.release();
        }
        if (mainMenu != null) {
            mainMenu.release();
        }
        // messages is emptied and dropped, while pendingResults and chatLines keep their contents.
        if (messages != null) {
            messages.removeAllElements();
            messages = null;
        }

        bg1 = null;
        topBar = null;
        bottomBar = null;
        tileImage0 = null;
        tileImage1 = null;
        tileImage2 = null;
        tileImage3 = null;
        tileImage4 = null;
        imgliu = null;
        loadingbar = null;
        bairen = null;
        deny = null;
        firstImage = null;
        secondImage = null;
        cong = null;
        lock = null;
        ready = null;
        cardBackGround = null;
        cardBackGround1 = null;
        card0 = null;
        card4 = null;
        ballImage15 = null;
        card7 = null;
        card6 = null;
        card5 = null;
        hand = null;
        move = null;
        ballImage16 = null;
        funny = null;
        result = null;
        boss = null;
        druidwimg = null;
        cardImages = null;
        g0 = null;
        f3 = null;

        if (bacay_dicesImages != null) {
            bacay_dicesImages = null;
        }
        if (GameScreen.bellImage != null) {
            GameScreen.bellImage = null;
        }
        if (GameScreen.cuoc_bien != null) {
            GameScreen.cuoc_bien = null;
        }
        if (GameScreen.keImage != null) {
            GameScreen.keImage = null;
        }
    }  // releaseResources()

    /**
     * Updates the player views, the active sub screen and the message box once per frame.
     */
    public final void update() {
        // Update player views depending on the game mode
        if (currentGameMode == 0x21 || currentGameMode == 0x25 || currentGameMode == 0x27)
        {
            // Four-seat modes call expire on bubbles 0 to 3 and mode 0x14d on all six; other modes
            // leave them alone.
            for (int i = 0; i < 4; i++) {
                senderChars[i].expire();
            }
        }
        else if (currentGameMode == 0x14d)
        {
            for (int i = 0; i < 6; i++) {
                senderChars[i].expire();
            }
        }

        // hasInput and inputDialog are set together by openChatInput and cleared together by the
        // chat input handler.
        if (hasInput && inputDialog != null) {
            inputDialog.update();
        }
        // Only sub states 0, 2, 3, 8 and 0xa have per-frame work. In the card state and in every
        // dialog state, only the message box below updates.
        if (subState == 0x0) {
            lobbyScreen.update();
        }
        if (subState == 0x2) {
            BetScreen.update();
        }
        if (subState == 0x3) {
            BankScreen.getInstance().update();
        }
        if (subState == 0x8) {
            BoardScreen.getInstance().update();
        }
        if (subState == 0xa) {
            DiceScreen.getInstance().update();
        }

        messageBox.update();
        if (messageBox.isVisible() && 0L != 0L && System.currentTimeMillis() >= 0L) {
            handleSoftKey(18);
        }

    } // update()

    /**
     * Handles a key depending on the current sub state.
     *
     * @param choice Key code
     */
    public final void handleSoftKey(int choice) {
        // Each handled branch ends by calling updateFooter with the possibly changed subState; an
        // unlisted subState returns without changes.
        if (subState == 0x1) {
            // Key 0x12 closes the message and returns to the sub state of the screen that
            // currentGameType names. If the box is already hidden, or any other key arrives,
            // subState stays 1.
            if (choice == 0x12) {
                if (messageBox.isVisible()) {
                    messageBox.hide();
                    if (currentGameType == 0x0)
                        subState = 0x0;
                    if (currentGameType == 0x1)
                        subState = 0x2;
                    if (currentGameType == 0x2)
                        subState = 0x3;
                    if (currentGameType == 0x3)
                        subState = 0x6;
                    if (currentGameType == 0x4)
                        subState = 0x8;
                    if (currentGameType == 0x5)
                        subState = 0xa;
                }
            }
            updateFooter(subState);

        }
        else if (subState == 0x5)  // result dialog
        {
            // Keys 0x12 and 0x13 hide the result and request the room state again. The return
            // state is set only for the bank, board and dice screens, so from any other screen
            // subState stays 5 with the confirm labels.
            if ((choice == 0x12 || choice == 0x13) && messageBox.isVisible()) {
                messageBox.hide();
                Navigator.getInstance();
                Navigator.sendStringRequest(roomId, CurrentUser.playerName, currentGameMode);
                if (currentGameType == 0x2)
                    subState = 0x3;
                if (currentGameType == 0x4)
                    subState = 0x8;
                if (currentGameType == 0x5)
                    subState = 0xa;
            }
            // Key 0x14 only hides the box; from the dice screen subState stays 5.
            if (choice == 0x14 && messageBox.isVisible()) {
                messageBox.hide();
                if (currentGameType == 0x2)
                    subState = 0x3;
                if (currentGameType == 0x4)
                    subState = 0x8;
            }
            updateFooter(subState);
        }

        // Notice dialog state
        else if (subState == 0x7)
        {
            // Confirming sends the pending account code with the account game type. Only the lobby
            // gets its sub state back; from other screens subState stays 7.
            if (choice == 0x13) {
                if (messageBox.isVisible()) {
                    messageBox.hide();
                }
                Navigator.getInstance();
                Navigator.sendStringPair302(0, Account.pendingCode, null, Account.gameType);
                if (currentGameType == 0x0) {
                    subState = 0x0;
                }
            }
            if (choice == 0x14) {  // Cancel
                if (messageBox.isVisible()) {
                    messageBox.hide();
                }
                // Cancel always switches to sub state 0, whatever currentGameType is, so the two
                // values can disagree afterwards.
                subState = 0x0;
            }
            updateFooter(subState);

        }
        // Prompt answered by sending an SMS
        else if (subState == 0x9)
        {
            if (choice == 0x13) {
                if (messageBox.isVisible()) {
                    messageBox.hide();
                }

                // SMS number and text prefix from the stored config or defaults
                String body = Config2.loadSms(3);
                String to   = Config2.loadSms(4);
                // When slot 3 of the stored SMS settings is missing, both values fall back to the
                // built-in pair, even if slot 4 was stored.
                if (body == null) {
                    body = "8779";
                    to = "PI NAP";
                }

                // The text is the prefix, the player name and the 1-based server number separated
                // by spaces; for example, server index 0 sends 1. The address is the sms: scheme
                // followed by body.
                CurrentUser.sendSms(to + " " + CurrentUser.playerName + " " + (Config.serverIndex + 1), "sms://" + body);

                if (currentGameType == 0x0) {
                    subState = 0x0;
                }
            }

            if (choice == 0x14) {  // Cancel
                if (messageBox.isVisible()) {
                    messageBox.hide();
                }
                subState = 0x0;
            }
            updateFooter(subState);
        }

        // Payment dialog state
        else if (subState == 0xb)
        {
            // Both answers send the same stored pay fields and differ only in the boolean. Either
            // way the dice sub state 0xa follows.
            if (choice == 0x13) { // Payment confirmed
                if (messageBox.isVisible()) {
                    messageBox.hide();
                }
                Navigator.getInstance();
                Navigator.sendAccountDetail202(payTitle, payDescription, true, payAmount, payCode);
                subState = 0xa;
            }
            if (choice == 0x14) {  // Payment declined
                if (messageBox.isVisible()) {
                    messageBox.hide();
                }
                Navigator.getInstance();
                Navigator.sendAccountDetail202(payTitle, payDescription, false, payAmount, payCode);
                subState = 0xa;
            }
            updateFooter(subState);

        } else if (subState == 0xc) {
            if (choice == 0x13) {
                if (messageBox.isVisible()) {
                    messageBox.hide();
                }
                Navigator.getInstance();
                // Confirming fetches the server list, and both answers return to the dice sub
                // state.
                Navigator.fetchServerList();
                subState = 0xa;
            }

            if (choice == 0x14) {  // Cancel
                if (messageBox.isVisible()) {
                    messageBox.hide();
                }
                subState = 0xa;
            }
            updateFooter(subState);
        }
        else if (subState == 0xd)
        {
            if (choice == 0x13) { // Confirm
                if (messageBox.isVisible()) {
                    messageBox.hide();
                }
                // Confirming requests the room state with the current bet, and both answers return
                // to the bank sub state 3.
                Navigator.sendRoomRequest(roomId, bet, currentGameMode);
                subState = 0x3;
            }
            if (choice == 0x14) { // Cancel
                if (messageBox.isVisible()) {
                    messageBox.hide();
                }
                subState = 0x3;
            }
            updateFooter(subState);
        }

        // Route key to lobby screen
        else if (subState == 0x0) {
            lobbyScreen.handleKey(choice);
            updateFooter(subState);
        }
        else if (subState == 0x6) {
            cardScreen.handleKey(choice);
            updateFooter(subState);
        }
        // Chat input dialog
        else if (subState == 0x4)
        {
            // The dialog sees every key first, together with the last typed character, before keys
            // 0x12 and 0x13 are checked.
            inputDialog.handleKey(choice, Keys.lastChar);
            if (choice == 0x12) {
                // Key 0x12 sends non-empty text to the room as chat and closes the dialog; empty
                // text closes it without sending.
                String text = inputDialog.getText();
                if (text.length() > 0) {
                    Navigator.getInstance();
                    Navigator.sendStringPair302(0, roomId, text, currentGameMode);
                }
                hasInput = false;
                inputDialog      = null;
                subState        = 0x0;
            }

            // Key 0x13 discards the text. Both exits return to sub state 0, even when a non-lobby
            // screen is active.
            if (choice == 0x13) {
                hasInput = false;
                subState        = 0x0;
                inputDialog      = null;
            }
            updateFooter(subState);
        }
        else if (subState == 0x2) {
            betScreen.handleKey(choice);
            updateFooter(subState);
        }
        else if (subState == 0x8) {
            BoardScreen.getInstance().handleKey(choice);
            updateFooter(subState);
        }
        else if (subState == 0x3) {
            // Before joining, only key 0x14 does anything: it shows string 1 and asks for the room
            // state again. Other keys are dropped.
            if (isJoined) {
                BankScreen.getInstance().handleKey(choice);
            } else {
                if (choice == 0x14) {
                    messageBox.show(Strings.getString(1), true);
                    Navigator.getInstance();
                    Navigator.sendStringRequest(roomId, CurrentUser.playerName, currentGameMode);
                }
            }
            updateFooter(subState);
        }
        else if (subState == 0xa) {
            DiceScreen.getInstance().handleKey(choice);
            updateFooter(subState);
        } else return;
    } // handleSoftKey()

    /**
     * Shows the result dialog text for the current game mode.
     */
    public final void showResult() {
        // Mode 0x21 shows string 229, and modes 0x25, 0x27 and 0x14d share string 230. Any other
        // mode shows nothing new but still switches to result sub state 5.
        if (currentGameMode == 0x21) {
            messageBox.show(Strings.getString(229), false);
        }
        if (currentGameMode == 0x25) {
            messageBox.show(Strings.getString(230), false);
        }
        if (currentGameMode == 0x14d) {
            messageBox.show(Strings.getString(230), false);
        }
        if (currentGameMode == 0x27) {
            messageBox.show(Strings.getString(230), false);
        }
        subState = 0x5;
        updateFooter(subState);
    } 	// showResult()

    /**
     * Draws the background, the active sub screen, the top bar,
     * the chat bubbles, the dialogs and the soft key bar.
     *
     * @param g Graphics to draw on
     */
    public final void drawScreen(Graphics g) {
        // The paint order decides what is on top: background, logo, sub screen, top bar and title,
        // bubbles, chat input, menu, message box, chat panel, then the bottom bar and labels.
        GameScreen mainGame = this;
        mainGame.ly = 0;
        lx = 0;

        // Draw background tiled left->right, top->bottom
        while (mainGame.ly < Core.canvas.height) {
            // Anchor 0x14 is TOP|LEFT. Tiles advance until lx passes the width and then wrap to
            // the next row. With a 240-pixel canvas and a 100-pixel tile, tiles go at x 0, 100 and
            // 200; lx then becomes 300 and the row wraps.
            g.drawImage(bg1, mainGame.lx, mainGame.ly, 0x14);
            mainGame.lx += bg1.getWidth();
            if (mainGame.lx > Core.canvas.width) {
                mainGame.lx = 0;
                mainGame.ly += bg1.getHeight();
            }
        }

        // bairen appears only in rooms of type 3 while the bet screen is active.
        if (roomType == 3 && bairen != null) {
            if (currentGameType != 0 && currentGameType == 1) {
                g.drawImage(bairen, Core.canvas.width / 2, (Core.canvas.height - bairen.getHeight()) / 2, 0x3);
            }
        }

        // Delegate to the active sub screen
        if (currentGameType == 0) {
            // At most one branch runs for types 0 to 5, and any other type paints no sub screen.
            lobbyScreen.paint(g);
        }
        if (currentGameType == 1) {
            BetScreen.paint(g);
        }
        if (currentGameType == 3) {
            cardScreen.paint(g);
        }
        if (currentGameType == 2) {
            BankScreen.getInstance().paint(g);
        }
        if (currentGameType == 4) {
            BoardScreen.getInstance().paint(g);
        }
        if (currentGameType == 5) {
            DiceScreen.getInstance().paint(g);
        }

        mainGame = this;
        int i = 0;
        // Drawn after the sub screen so the bar covers whatever the sub screen drew in that band.
        while (i < Core.canvas.width) {
            g.drawImage(topBar, i, 0, 0);
            i += topBar.getWidth();
        }

        // Centred horizontally and inside an 18-pixel band; with a 12-pixel font, y = (18 - 12) /
        // 2 = 3. The last argument 1 is the same value the centred footer label uses.
        Fonts.plainFont.drawString(g, mainGame.statusText, Core.canvas.width / 2,
                                        (18 - Fonts.plainFont.getHeight()) / 2, 1);

        // Bubbles appear only outside the lobby and only in the four-seat and six-seat modes.
        if (currentGameType != 0) {
            if (currentGameMode == 0x21 || currentGameMode == 0x25 || currentGameMode == 0x27) {
                for (i = 0; i < 4; i++) senderChars[i].paint(g, smilieX[i], smilieY[i]);
            } else if (currentGameMode == 0x14d) {
                for (i = 0; i < 6; i++) senderChars[i].paint(g, smilieX[i], smilieY[i]);
            }
        }

        // The chat input is painted below the menu and the message box, so those cover it.
        if (hasInput) {
            inputDialog.paint(g);
        }
        mainMenu.paint(g);
        messageBox.paint(g);

        chatPanel.paint(g);

        mainGame = this;

        i = 0;
        while (i < Core.canvas.width) {
            // The bar starts 20 pixels above the bottom, the same y used for the three labels.
            g.drawImage(bottomBar, i, Core.canvas.height - 20, 0);
            i += bottomBar.getWidth();
        }

        Fonts.plainFont.drawString(g, mainGame.footerTexts[0], 5, Core.canvas.height - 20, 0);
        Fonts.plainFont.drawString(g, mainGame.footerTexts[1], (Core.canvas.width >> 1),
                                        Core.canvas.height - 20, 1);
        Fonts.plainFont.drawString(g, mainGame.footerTexts[2], Core.canvas.width - 5,
                                        Core.canvas.height - 20, 2);
    } // drawScreen()

    /**
     * Switches to the bet screen and sets the room title.
     */
    public final void openBetRoom() {
        // Hides any dialog, enters the bet screen, then rebuilds the title from roomLevel, the
        // room number and the formatted balance.
        resetDialogs();
        betScreen.enter();
        // A non-numeric tail throws NumberFormatException, and a roomId shorter than 6 characters
        // throws StringIndexOutOfBoundsException.
        int musicNum = Integer.parseInt(roomId.substring(6)) + 1;
        statusText = Strings.getString(166)
                      + roomLevel + " - " + Strings.getString(167) + musicNum
                      + " " + Strings.getString(168)
                      + Money.format("" + balance) + "$";

        // If the bet screen is already active, only message state 1 is turned back into 2, and
        // other dialog states are kept. Otherwise the bet screen becomes the active one.
        if (currentGameType == 0x1) {
            if (subState == 0x1) {
                subState = 0x2;
            }
            updateFooter(subState);
        } else {
            currentGameType   = 0x1;
            subState     = 0x2;
            updateFooter(subState);
        }
    } 	// openBetRoom()

    /**
     * Returns to the lobby screen.
     */
    public final void openLobby() {
        resetDialogs();
        lobbyScreen.enter();
        statusText = Strings.getString(158) + " " + String.valueOf(roomLevel);
        currentGameType   = 0x0;
        subState = 0x0;
        updateFooter(subState);
        // showMessage runs after the lobby state is set, so the message sits over the lobby and
        // closes back to sub state 0.
        if (isResting) {
            mainMenu.setVisible(false);
            showMessage(Strings.getString(169), false);
            isResting = false;
        }
    } 	// openLobby()

    /**
     * Switches to the card screen and sets the room title.
     */
    public final void openCardRoom() {
        // Unlike the other open methods, it only hides the message box and leaves the menu, chat
        // panel and hasInput as they were.
        if (messageBox.isVisible()) {
            messageBox.hide();
        }
        cardScreen.enter();
        int musicNum = Integer.parseInt(roomId.substring(6)) + 1;
        statusText = Strings.getString(166)
                      + roomLevel + " - " + Strings.getString(167) + musicNum
                      + " " + Strings.getString(168)
                      + Money.format("" + balance) + "$";

        currentGameType   = 0x3;
        subState = 0x6;
        updateFooter(subState);
    } 	// openCardRoom()

    /**
     * Show informational message dialog.
     */
    public final void showMessage(String title, boolean large) {
        // Sub state 1 closes on key 0x12 back to the current screen's sub state.
        messageBox.show(title, large);
        subState = 0x1;
        updateFooter(subState);
    } 	// showMessage()

    /**
     * Display confirmation dialog message.
     */
    public final void showConfirm(String title, boolean flag, boolean large) {
        // Uses the plain message sub state 1, so this dialog closes like a message on key 0x12.
        messageBox.showWithOptions(title, false, true);
        subState = 0x1;
        updateFooter(subState);
    } 	// showConfirm()

    /**
     * Requests the room state, unless the bank screen asked to skip one request.
     */
    public static void showSessionInfo() {
        // The flag suppresses exactly one request and is consumed here.
        if (BankScreen.skipRefresh) {
            BankScreen.skipRefresh = false;
            return;
        }
        Navigator.sendRoomRequest(roomId, bet, currentGameMode);
    } 	// showSessionInfo()

    /**
     * Switches to the bank screen.
     */
    public final void openBankScreen() {
        resetDialogs();
        BankScreen.getInstance().enter();
        statusText = CurrentUser.playerName;
        currentGameType   = 0x2;
        subState = 0x3;
        updateFooter(subState);
    } 	// openBankScreen()

    /**
     * Returns null when the scan finds every entry zero. Otherwise the first non-zero entry's sign
     * picks string 203 for positive or 202 for negative. Each non-zero entry among the first six
     * then follows as its absolute value and its own label, comma separated. For example, {0, -2,
     * 3, 0, 0, 0} gives string 202, then "2" and string 204, ", ", then "3" and string 176.
     */
    private static String formatWinnings(byte[] stake){
        String message = null;
        int index = 0;
        // Stops at the first non-zero byte, so the signs of later entries do not affect the
        // opening string.
        while( index < stake.length ) if( stake[index]  > 0 ) {
            message = Strings.getString(203);
            break;
        } else if( stake[index] < 0 ) {
            message = Strings.getString(202);
            break;
        } else index++;
        if( message == null) {
            return null;
        }

        if(stake[0] != 0){
            message +=  Math.abs(stake[0]) + Strings.getString(205);
        }
        if(stake[1] != 0){
            if(stake[0] != 0){
                message += ", ";
            }
            message +=  Math.abs(stake[1]) + Strings.getString(204);
        }
        if(stake[2] != 0){
            if(stake[0] != 0 || stake[1] != 0){
                message += ", ";
            }
            message +=  Math.abs(stake[2]) + Strings.getString(176);
        }
        if(stake[3] != 0){
            if(stake[0] != 0 || stake[1] != 0 || stake[2] != 0){
                message += ", ";
            }
            message +=  Math.abs(stake[3]) + Strings.getString(177);
        }
        if(stake[4] != 0){
            if(stake[0] != 0 || stake[1] != 0 || stake[2] != 0 || stake[3] != 0){
                message += ", ";
            }
            message +=  Math.abs(stake[4]) + Strings.getString(175);
        }
        if(stake[5] != 0){
            if(stake[0] != 0 || stake[1] != 0 || stake[2] != 0 || stake[3] != 0 || stake[4] != 0){
                message += ", ";
            }
            message +=  Math.abs(stake[5]) + Strings.getString(206);
        }
        return message;
    }

    /**
     * Applies the result of a round: updates the cash of the seated players,
     * shows the current user's result and rebuilds the list of seated players.
     */
    public static void applyRoundResult(int action, int nSlots, String[] sourceNames, long[] values, long[] newIds, byte[][] playerCards,int[] cardCount,
											byte[][] stake2d, int nPlayers, String[] names) {
        // For every seated player whose name appears in sourceNames, copies the matching newIds
        // value into the slot and into pageIds, and clears the slot highlight. Expects pageSlots
        // and pageNames to hold at least playerCount entries, and sourceNames and newIds at least
        // nSlots.
        for (int s = 0; s < playerCount; s++) {
            for (int k = 0; k < nSlots; k++) {
                if (BetScreen.pageSlots[s] != null && BetScreen.pageSlots[s].name.equals(sourceNames[k])) {
                    BetScreen.pageSlots[s].setId(newIds[k]);
                    BetScreen.pageSlots[s].setHighlighted(false);
                }
                if (BetScreen.pageNames[s] != null && BetScreen.pageNames[s].equals(sourceNames[k])) {
                    BetScreen.pageIds[s] = newIds[k];
                }
            }
        }

        // Actions 0 and 2 report the current user's own line. Actions 11 to 16 report with list
        // item action minus 3, that is 8 to 13, and other actions skip reporting.
        switch(action){
            case 0x0:
                int winnerIndex   =   -1;    // index of the current user in the result
                // winnerIndex is the current user's position in sourceNames. It stays -1 when the
                // user is not in this result, and then nothing is reported.
                for (int i = 0; i < nSlots; i++) {
                    if (CurrentUser.playerName.equals(sourceNames[i])) {
                        winnerIndex = i;
                        break;
                    }
                }
                if(winnerIndex != -1 ){
                    // update the current user's slot with the new cash
                    for (int i = 0; i < nSlots; i++) {
                        // Searches only the first nSlots slots by name, so the user's slot has to
                        // lie among them.
                        if (BetScreen.pageSlots[i] != null && CurrentUser.playerName.equals(BetScreen.pageSlots[i].name)) {
                            BetScreen.pageSlots[i].setId(newIds[winnerIndex]);
                            break;
                        }
                    }
                    // build card to string
					String playerCards1 = formatWinnings(playerCards[winnerIndex]);
					// The sign of the user's value picks the prefix, with zero counted as
					// positive.
					String sMoney = (values[winnerIndex] >= 0) ? Strings.getString(209) : Strings.getString(210);

                    // Position 0 uses list item 0. Positions 1 to 3 are reported only in modes
                    // 0x21 and 0x27, and positions 4 and above are not reported.
                    switch(winnerIndex){
                        case 0:
                            ListItem.requestRefresh(0);
							BankScreen.getInstance();
                            BankScreen.sendResult(
									sourceNames[winnerIndex] + (pendingResults.isEmpty() ? Strings.getString(188) : Strings.getString(213)),
									playerCards1, sMoney + values[winnerIndex]);
                            break;
                        case 2:
                        case 3:
                        case 1:
                            if (currentGameMode == 0x21) {
								// In mode 0x21, a 13-entry stake row uses item 4 and string 187.
								// Otherwise the last slot uses item 3 and string 191. Any other
								// position uses its own index and string 189 or 190. For example,
								// with nSlots 4 the user at 2 gets item 2 and string 190, and at 3
								// gets item 3 and string 191.
								ListItem.requestRefresh(stake2d[winnerIndex].length == 13? 4 : ((winnerIndex == nSlots -1) ? 3 : winnerIndex));
								String playerOne = (winnerIndex == 1) ? Strings.getString(189) : ((winnerIndex == 2) ? Strings.getString(190): Strings.getString(191));
								BankScreen.getInstance();
								BankScreen.sendResult(
										sourceNames[winnerIndex] +
										(stake2d[winnerIndex].length == 13? (Strings.getString(187)): ((winnerIndex == nSlots -1) ? Strings.getString(191) : playerOne)),
											playerCards1, sMoney + values[winnerIndex]);
							}
							if (currentGameMode == 0x27) {
								ListItem.requestRefresh(stake2d[winnerIndex].length == 13? 4 : 3);
								// Mode 0x27 uses item 3 and titles with the user's card count: for
								// example, 5 cards gives string 244, a space, 5 and the literal
								// suffix.
								String playerOne = Strings.getString(244) + " " + cardCount[winnerIndex] + " lá";
								BankScreen.getInstance();
								BankScreen.sendResult(
										sourceNames[winnerIndex] +
										(stake2d[winnerIndex].length == 13? (Strings.getString(187)): playerOne),
											playerCards1, sMoney + values[winnerIndex]);
							}

                            break;
                        }

                }
                break;
            // Like action 0, but position 0 gets item 5 with prefix 209, and any other position
            // gets item 6 with prefix 210, whatever the sign of the value.
            case 0x2:
                winnerIndex   =   -1;    // index of the current user in the result
                for (int i = 0; i < nSlots; i++) {
                    if (CurrentUser.playerName.equals(sourceNames[i])) {
                        winnerIndex = i;
                        break;
                    }
                }
                if(winnerIndex != -1 ){
                    // update the current user's slot with the new cash
                    for (int i = 0; i < nSlots; i++) {
                        if (BetScreen.pageSlots[i] != null && CurrentUser.playerName.equals(BetScreen.pageSlots[i].name)) {
                            BetScreen.pageSlots[i].setId(newIds[winnerIndex]);
                            break;
                        }
                    }
                    // build card to string
                    String sCard = formatWinnings(playerCards[winnerIndex]);
                    switch(winnerIndex){
                        case 0:
                            ListItem.requestRefresh(5);
                            BankScreen.getInstance();
							BankScreen.sendResult(
								sourceNames[winnerIndex] + Strings.getString(207),
                                sCard,
									(Strings.getString(209)) + values[winnerIndex]);
							break;
						default:
                            ListItem.requestRefresh(6);
                            BankScreen.getInstance();
							BankScreen.sendResult(
								sourceNames[winnerIndex] + Strings.getString(207),
								sCard,
									(Strings.getString(210)) + values[winnerIndex]);
                            break;
						}
					}

				break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                    // Each slot that matches the user reports, and the title uses the first slot's
                    // name followed by string 211.
                    for (int i = 0; i < nSlots; i++) {
                        if (CurrentUser.playerName.equals(sourceNames[i])) {
                            String sMoney = (values[i] >= 0) ? Strings.getString(209) : Strings.getString(210);
                            ListItem.requestRefresh(action - 3);
							BankScreen.getInstance();
							BankScreen.sendResult(
								sourceNames[0] + Strings.getString(211),
									null, sMoney + values[i]);
						}
					}
                break;
        }

        // The new arrays follow the order of names. Each entry is copied from the seat with the
        // same name, and players who were not seated before keep zero and false.
        long[] newCashRemain = new long[nPlayers];
        int[] newSpeclevel = new int[nPlayers];
        int[] newBalute = new int[nPlayers];
        int[] newParamX5 = new int[nPlayers];
        boolean[] newState = new boolean[nPlayers];

        // mark the seated players that are no longer in the list
        boolean[] isRemovePlayer = new boolean[playerCount];
        // After this fill, a seat whose name appears in names is unmarked in the loop below.
        Money.fill(isRemovePlayer, true);
        for (int i = 0; i < nPlayers; i++) {
            String  namePlayerNeedSetValue =    names[i];
            for (int j = 0; j < playerCount; j++) {
                if( BetScreen.pageNames[j].equals(namePlayerNeedSetValue)){
                    isRemovePlayer[j] = false;
                    newCashRemain[i] = BetScreen.pageIds[j];
                    newSpeclevel[i] = BetScreen.pageTypes[j];
                    newBalute[i]  = BetScreen.pageCounts[j];
                    newParamX5[i] = BetScreen.pageLevels[j];
                    newState[i] = BetScreen.pageLocked[j] ;

                    break;
                }
            }
        }
        for (int i = 0; i < playerCount; i++) {
            if(isRemovePlayer[i]){
                for (int j = i; j < playerCount - 1; j++) {
                    BetScreen.pageNames[j]= BetScreen.pageNames[j + 1];
                    BetScreen.pageIds[j] = BetScreen.pageIds[j + 1];
                    BetScreen.pageTypes[j] = BetScreen.pageTypes[j + 1];
                    BetScreen.pageCounts[j] = BetScreen.pageCounts[j + 1];
                    BetScreen.pageLevels[j] = BetScreen.pageLevels[j + 1];

                    BetScreen.pageLocked[j] = BetScreen.pageLocked[j + 1];
                }

            }
        }
        // busy-wait about five seconds before applying the new seating
        long startTime = System.currentTimeMillis();
        // spent counts whole seconds, so the loop ends once it reaches 5, that is after at least
        // 5000 ms. The calling thread is blocked for that whole time.
        long spent = 0;
        do{
           long diffTime = System.currentTimeMillis();
           spent =  diffTime - startTime;
            spent /= 1000;
        }while(spent <= 4);

        // names becomes BetScreen.pageNames by reference, so later changes to the caller's array
        // show up there.
        playerCount       = nPlayers;
        BetScreen.pageNames = names ;
        BetScreen.pageIds   = newCashRemain;
        BetScreen.pageTypes = newSpeclevel;
        BetScreen.pageCounts = newBalute;
        BetScreen.pageLevels = newParamX5;
        BetScreen.pageLocked  = newState;
        ListItem.refreshPending  = false;

        // After this clear, the next position-0 title uses string 188 unless results are added
        // first.
        pendingResults.removeAllElements();

        BankScreen.getInstance().resetRound();
        // Reopening the bet room refreshes the title with the current balance and the soft keys.
        instance.openBetRoom();
    }

    //----------------------------------------------------------

    // Positions the chat bubble of the selected player and shows the message in it
    public final void highlightPlayer(String message) {

		// In the four-seat modes, the first of pageSlots 0 to 3 whose name matches gets the
		// bubble. Seats 0 and 3 offset it right of anchorX by half the text width. Seats 1 and 2
		// offset it left by half the text plus half the card image. For example, anchorX 100 and a
		// 40-pixel text give seat 0 an x of 100 + 20 - 3 = 117.
		if (currentGameMode == 0x21 || currentGameMode == 0x25 || currentGameMode == 0x27)
        {
            if (BetScreen.pageSlots != null && BetScreen.pageSlots[0] != null && selectedPlayerName != null && selectedPlayerName.equals(BetScreen.pageSlots[0].name)) {
                smilieX[0] = BetScreen.pageSlots[0].anchorX + Fonts.measureFont.stringWidth(message) / 2  - 3;

                if (smilieX[0] < 0) {
                    smilieX[0] = 0;
                }
                // Seats 0 and 1 sit 35 pixels above their anchor, while seats 2 and 3 sit at the
                // anchor itself.
                smilieY[0] = BetScreen.pageSlots[0].anchorY - 35;

                setPlayerBubble(0, message);

            } else if (BetScreen.pageSlots != null && BetScreen.pageSlots[1] != null && selectedPlayerName != null && selectedPlayerName.equals(BetScreen.pageSlots[1].name)) {
                // Clamped at 0 so a long message near the left edge stays on screen; seat 3 has no
                // such clamp.
                smilieX[1] = BetScreen.pageSlots[1].anchorX - Fonts.measureFont.stringWidth(message) / 2 - BetScreen.pageSlots[1].cardImage.getWidth() / 2 - 3;

                if (smilieX[1] < 0) {
                    smilieX[1] = 0;
                }
                smilieY[1] = BetScreen.pageSlots[1].anchorY - 35;

                setPlayerBubble(1, message);

            } else if (BetScreen.pageSlots != null && BetScreen.pageSlots[2] != null && selectedPlayerName != null && selectedPlayerName.equals(BetScreen.pageSlots[2].name)) {
                smilieX[2] = BetScreen.pageSlots[2].anchorX - Fonts.measureFont.stringWidth(message) / 2 - BetScreen.pageSlots[2].cardImage.getWidth() / 2 - 3;

                if (smilieX[2] < 0) {
                    smilieX[2] = 0;
                }
                smilieY[2] =  BetScreen.pageSlots[2].anchorY;

                setPlayerBubble(2, message);

            } else if (BetScreen.pageSlots != null && BetScreen.pageSlots[3] != null && selectedPlayerName != null && selectedPlayerName.equals(BetScreen.pageSlots[3].name)) {
                smilieX[3] = BetScreen.pageSlots[3].anchorX + Fonts.measureFont.stringWidth(message) / 2 - 3;
                smilieY[3] = BetScreen.pageSlots[3].anchorY ;

                setPlayerBubble(3, message);

            }
        } else if (currentGameMode == 0x14d)
        {
            // Mode 0x14d looks the name up in pageList, where the list position selects both the
            // bubble and its offset. Here the entry's id field serves as the x base.
            if (BetScreen.pageList != null) {
                if (selectedPlayerName != null) {
                    for (int i = 0; i < BetScreen.pageList.size(); i++) {
                        if (BetScreen.pageList.elementAt(i).name.equals(selectedPlayerName)) {
                            // Portrait layout: positions 0, 3 and 5 put the bubble right of the
                            // base, while 1, 2 and 4 put it left by half the text plus 16. All of
                            // them sit 35 pixels above anchorY.
                            if (Core.canvas.width < Core.canvas.height) {
                                switch (i) {
                                    case 0:
                                        smilieX[0] = BetScreen.pageList.elementAt(i).id + Fonts.measureFont.stringWidth(message) / 2 - 3;
                                        if (smilieX[0] < 0) {
                                            smilieX[0] = 0;
                                        }
                                        smilieY[0] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(0, message);

                                        break;
                                    case 5:
                                        smilieX[5] = BetScreen.pageList.elementAt(i).id + Fonts.measureFont.stringWidth(message) / 2 - 3;
                                        if (smilieX[5] < 0) {
                                            smilieX[5] = 0;
                                        }
                                        smilieY[5] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(5, message);

                                        break;
                                    case 4:
                                        smilieX[4] = BetScreen.pageList.elementAt(i).id - Fonts.measureFont.stringWidth(message) / 2 - 16 - 3;
                                        if (smilieX[4] < 0) {
                                            smilieX[4] = 0;
                                        }
                                        smilieY[4] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(4, message);

                                        break;
                                    case 1:
                                        smilieX[1] = BetScreen.pageList.elementAt(i).id - Fonts.measureFont.stringWidth(message) / 2 - 16 - 3;
                                        if (smilieX[1] < 0) {
                                            smilieX[1] = 0;
                                        }
                                        smilieY[1] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(1, message);

                                        break;
                                    case 2:
                                        smilieX[2] = BetScreen.pageList.elementAt(i).id - Fonts.measureFont.stringWidth(message) / 2 - 16 - 3;
                                        if (smilieX[2] < 0) {
                                            smilieX[2] = 0;
                                        }
                                        smilieY[2] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(2, message);

                                        break;
                                    case 3:
                                        smilieX[3] = BetScreen.pageList.elementAt(i).id + Fonts.measureFont.stringWidth(message) / 2 - 3;
                                        if (smilieX[3] < 0) {
                                            smilieX[3] = 0;
                                        }
                                        smilieY[3] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(3, message);

                                        break;
                                }
                            } else {
                                // The landscape layout matches portrait for positions 0 to 3.
                                // Positions 4 and 5 use the base minus 3, with no text offset and
                                // no clamp.
                                switch (i) {
                                    case 0:
                                        smilieX[0] = BetScreen.pageList.elementAt(i).id + Fonts.measureFont.stringWidth(message) / 2 - 3;
                                        if (smilieX[0] < 0) {
                                            smilieX[0] = 0;
                                        }
                                        smilieY[0] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(0, message);

                                        break;
                                    case 1:
                                        smilieX[1] = BetScreen.pageList.elementAt(i).id - Fonts.measureFont.stringWidth(message) / 2 - 16 - 3;
                                        if (smilieX[1] < 0) {
                                            smilieX[1] = 0;
                                        }
                                        smilieY[1] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(1, message);

                                        break;
                                    case 2:
                                        smilieX[2] = BetScreen.pageList.elementAt(i).id - Fonts.measureFont.stringWidth(message) / 2 - 16 - 3;
                                        if (smilieX[2] < 0) {
                                            smilieX[2] = 0;
                                        }
                                        smilieY[2] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(2, message);

                                        break;
                                    case 3:
                                        smilieX[3] = BetScreen.pageList.elementAt(i).id + Fonts.measureFont.stringWidth(message) / 2 - 3;
                                        if (smilieX[3] < 0) {
                                            smilieX[3] = 0;
                                        }
                                        smilieY[3] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(3, message);

                                        break;
                                    case 4:
                                        smilieX[4] = BetScreen.pageList.elementAt(i).id - 3;
                                        smilieY[4] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(4, message);

                                        break;
                                    case 5:
                                        smilieX[5] = BetScreen.pageList.elementAt(i).id - 3;
                                        smilieY[5] = BetScreen.pageList.elementAt(i).anchorY - 35;

                                        instance.setPlayerBubble(5, message);

                                        break;
                                }
                            }
                            // Stops at the first entry that carries the name.
                            break;
                        }
                    }
                }
            }
        }
    }

    //Sets player chat bubble text
    private void setPlayerBubble(int index, String str) {
        // index has to be below six, the size of senderChars.
        senderChars[index].setText(str);
        senderChars[index].setVisible(true);
    }

    //----------------------------------------------------------

    public static boolean isBankScreen() {
        return (currentGameType == 2);
    }

    public static boolean isCardScreen() {
        return (currentGameType == 4);
    }

    public static boolean isLobbyScreen() {
        return (currentGameType == 0);
    }

    // Opens chat input dialog
    public final void openChatInput() {
        // An existing dialog is reused. Both chat exits in handleSoftKey set it to null, so after
        // those a fresh empty dialog is created here.
        if (messageBox.isVisible()) {
            messageBox.hide();
        }
        hasInput = true;
        Core.canvas.keyState.reset();
        if (inputDialog == null) {
            inputDialog = new InputDialog("", 0);
        }
        subState = 0x4;
        updateFooter(subState);
    }

    public final void onGameSelected(int i) {
        // Acts only when i equals the current mode. Modes 0x21 and 0x27 go to the bank screen as
        // not joined, and 0x14d opens and starts the dice room. Every matching mode, 0x25
        // included, then shows the timed string 223.
        if (i == currentGameMode) {
            if(i == 0x21 || i == 0x27){
                isJoined  = false;
                openBankScreen();
            }
            if (i == 0x14d) {
                openDiceRoom();
                DiceScreen.getInstance().startGame();
            }

            String str = Strings.getString(223);
            messageBox.showTimed(str, 20, false, false);
        }

    }

    /**
     * In sub state 7, confirming sends the pending account request and cancelling returns to sub
     * state 0.
     */
    public final void showNotice(String msg, boolean dm) {
        messageBox.show(msg, false);
        subState = 0x7;
        updateFooter(subState);
    } 	// showNotice()

    // Finish and return to menu
    public final void onBackPressed() {
        // Each mode moves the user to its own map before setMapChange and key 0x16 run through
        // handleSoftKey. In mode 0x25 while BoardScreen is restoring, it only clears that flag and
        // sends key 0x15.
        if (currentGameMode == 0x21) {
            CurrentUser.instance.changeMap(0x12d, 0xe);
        }
        if (currentGameMode == 0x25) {
            if (BoardScreen.restoring) {
                BoardScreen.restoring = false;
                handleSoftKey(0x15);
                return;
            } else {
                CurrentUser.instance.changeMap(0x12d, 0xf);
            }

        }
        if (currentGameMode == 0x14d) {
            CurrentUser.instance.changeMap(0x12d, 0x11);
        }
        if (currentGameMode == 0x27) {
            CurrentUser.instance.changeMap(0x12d, 0x1e);
        }

        CurrentUser.setMapChange();

        handleSoftKey(0x16);
    }  // onBackPressed()

    public final void  openCardBoard() {
        resetDialogs();
        BoardScreen.getInstance().enter();
        statusText = CurrentUser.playerName;
        currentGameType   = 0x4;
        subState = 0x8;
        updateFooter(subState);
    }

    /**
     * In sub state 9, confirming sends the SMS built in handleSoftKey, and cancelling returns to
     * sub state 0.
     */
    public  final void showPrompt(String msg, boolean dm) {
        messageBox.show(msg, false);
        subState = 0x9;
        updateFooter(subState);
    }

    public final void openDiceRoom() {
        resetDialogs();
        DiceScreen.getInstance().enter();
        statusText = CurrentUser.playerName;
        currentGameType   = 0x5;
        subState = 0xa;
        updateFooter(subState);
    }

    public static boolean isDiceScreen(){
        return (currentGameType == 0x5);
    }

    public final void showPayDialog(String title, boolean VIPshow, boolean showVipPayBySms) {
        messageBox.showWithOptions(title, false, true);
        subState = 0xb;
        updateFooter(subState);
    }

    /**
     * In sub state 0xc, confirming fetches the server list, and both answers return to the dice
     * sub state.
     */
    final void showJoinDialog(String msg, boolean dm) {
        messageBox.show(msg, false);
        subState = 0xc;
        updateFooter(subState);
    }

    /**
     * In sub state 0xd, confirming requests the room with the current bet, and both answers return
     * to the bank sub state.
     */
    final void showRoomDialog(String msg, boolean dm) {
        messageBox.show(msg, false);
        subState = 0xd;
        updateFooter(subState);
    }

    // Hides dialogs
    private void resetDialogs() {
        // Called before entering a sub screen so no dialog, menu, chat panel or chat input stays
        // over it. It leaves subState alone, which the caller sets next.
        hasInput = false;

        if (messageBox.isVisible()) {
            messageBox.hide();
        }
        if (mainMenu.visible) {
            mainMenu.setVisible(false);
        }
        if (this.chatPanel.visible) {
            this.chatPanel.visible = false;
        }
    }

    // Static defaults applied when the class is initialised
    public static void initStatics() {
        // The static initialiser runs this. clears later sets sessionTimeout to 0, so these
        // defaults come back only if this method is called again.
        sessionTimeout = 30L;
        isFlipped = false;
        receivedCardCount = false;
        isOwner = false;
        balance = 0L;
        isJoined = false;
        timerStart = 0L;
    }

    // Clear static reference
    public static void clears() {
        // Resets all of the class's static fields, including instance and the shared vectors, so a
        // new GameScreen and initGame are needed afterwards. Unlike releaseResources, it calls no
        // release on sub screens or dialogs.
        loaded         = false;
        payCode        = 0;
        payTitle       = null;
        payAmount      = 0L;
        payDescription = null;
        dirty          = false;
        currentGameMode = 0;
        subState       = 0;
        currentGameType = 0;
        sessionTimeout = 0L;

        bg1 = null;
        topBar = null;
        bottomBar = null;
        tileImage0 = null;
        tileImage1 = null;
        tileImage2 = null;
        tileImage3 = null;
        tileImage4 = null;
        imgliu = null;
        loadingbar = null;
        bairen = null;
        deny = null;
        firstImage = null;
        secondImage = null;
        cong = null;
        lock = null;
        ready = null;
        cardBackGround = null;
        cardBackGround1 = null;
        card0 = null;
        ballImage15 = null;
        card7 = null;
        card6 = null;
        card5 = null;
        card4 = null;
        hand = null;
        move = null;
        ballImage16 = null;
        funny = null;
        result = null;
        boss = null;
        druidwimg = null;
        cardImages = null;
        g0 = null;
        f3 = null;

        roomLevel = 0;
        roomType = 0;
        instance = null;
        roomId = null;
        bet = 0;
        isFlipped = false;
        receivedCardCount = false;
        isOwner = false;
        playerCount = 0;
        lastMessage = null;
        balance = 0L;
        isJoined = false;
        pendingResults = null;
        chatLines = null;
        messages = null;
        isWaiting = false;
        isResting = false;
        selectedPlayerName = null;
        timerStart = 0L;

        bellImage = null;
        cuoc_bien = null;
        keImage = null;
        bacay_dicesImages = null;

        lastCommand = null;

    }  // clears()

} // GameScreen
