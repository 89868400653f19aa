/*
 * Runs the local player's card-hand screen. It keeps the hand as Avatar objects in the static
 * cards array, lays them out and animates the deal. It paints the table, the hints and the turn
 * timer, turns key presses into selecting, reordering and playing cards, and computes automatic
 * play suggestions. Server callbacks (setRoundCards, openRoom, joinRoom, updateTurn) write shared
 * static state that enter, update, paint and onKey then read. setRoundCards must store the dealt
 * bytes before enter builds the hand, and update counts the banner down, then runs the deal, then
 * starts the turn timer. Each card value is a byte: value / 4 is stored as pose and value % 4 as
 * frame, and most rule checks compare poses.
 */
package game;

import game.Core.GameEngine;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One shared instance lives in instance, but most hand and round state is static. That state
 * therefore outlives any instance and is wiped only by clears or put back to defaults by
 * initStatics.
 */
public final class BankScreen
{
    private static BankScreen instance;
    /**
     * The card, card-back and cursor images are borrowed from GameScreen on the first enter and
     * released again by releaseImages.
     */
    private static Image cardImage;
    private static Image cardBackImage;
    private static Image cursorImage;
    /**
     * Number of hand cards currently flagged lowered. countSelected recomputes it, and
     * selectedCards sizes its copy from it, so it must be refreshed before that call.
     */
    private static int selectedCount;
    /**
     * Count of live hand entries at the front of cards. The array can be longer (updateTurn
     * allocates 13 slots), so loops are bounded by this count and not by cards.length.
     */
    private static int cardCount;
    /**
     * Copies of the lowered cards, made when the player confirms a play. removeCards later lays
     * them out in the table area.
     */
    private static Avatar[] selectedCards;
    /**
     * The hand, kept in display order; swaps in move mode exchange card values between slots
     * instead of moving the Avatar objects.
     */
    private static Avatar[] cards;
    /**
     * Card bytes given by setRoundCards and turned into the hand by enter; reset replaces them
     * with an empty array.
     */
    private byte[] initialCardBytes;
    /**
     * The byte values sent to the server for the current play, in hand order.
     */
    private byte[] chosenCardBytes;
    /**
     * Index into cards of the card under the cursor; key 14 and key 15 wrap it around the live
     * count.
     */
    private int cursorIndex;
    private int originY;
    public static String currentPlayer;
    /**
     * Set as a side effect of isValidSet and sent with the play packet, so it holds the type of
     * the last selection that validated.
     */
    private static int comboType;
    /**
     * Combo type of the cards now on the table (lastCards); it chooses which suggestion search and
     * match rule apply. reset sets it to 0.
     */
    private int lastType;
    /**
     * Cards most recently played to the table, built by openRoom. The last entry is the one that
     * validation and suggestions try to beat.
     */
    private Avatar[] lastCards;
    /**
     * Three markers placed by enter and drawn only while isReplay holds; the last one is drawn
     * with the flag set.
     */
    private Avatar[] buttons;
    /**
     * Turn start time in milliseconds. timeLimit is in seconds, and paint subtracts whole elapsed
     * seconds from it.
     */
    public static long timerStart;
    public static long timeLimit;
    /**
     * True while the local player leads freely. A free play must include the lowest card in the
     * hand, as isValidPlay checks.
     */
    private boolean isFree = false;
    public static boolean needRefresh;
    public static boolean isReplay;
    /**
     * Copied in openRoom from the isReplay value that held before that play; paint needs it to
     * draw the combo effect.
     */
    private boolean isActive = false;
    /**
     * Kind of suggestion that the next press of key 20 tries first. The suggestion switches
     * advance it so repeated presses cycle through kinds, and resetState puts it back to 4.
     */
    private int strategy = 4;
    /**
     * Seconds left in the turn, recomputed on every paint while the timer runs. The bar is drawn
     * two pixels wide for each second.
     */
    private int countdown;
    static String currentTurn = "";
    /**
     * timerRunning lets paint count down. timerEnabled is cleared when the timeout fires, so
     * onTurnTimeout is called once per armed timer.
     */
    private boolean timerRunning;
    private boolean timerEnabled;
    /**
     * True during the deal animation. While it holds, paint draws only the deal and onKey ignores
     * play keys.
     */
    public static boolean isDealing;
    /**
     * dealIndex is the card in flight and dealPhase (0 or 1) is the step of its flight.
     * dealInterval and dealLastTime pace the steps in milliseconds.
     */
    private int dealIndex;
    private int dealPhase;
    private long dealInterval;
    private long dealLastTime;
    private static Image dealImage;
    /**
     * Horizontal distance between overlapping cards, set to 14 on screens at least 230 wide.
     */
    private static int cardGap;
    private static int startX;
    /**
     * Distance of the hand row above the bottom edge, used by layoutCards.
     */
    private static int cardDropY;
    /**
     * Request to show the pass notice; paint draws it only while passCount is -1.
     */
    private static boolean isPassNotice;
    /**
     * Enables suggestion building on key 20. initStatics sets it true and clears sets it false.
     */
    private static boolean autoPlay;
    /**
     * Suggestions given since the last empty press. An empty press turns 0 into -1, and -1 shows
     * the pass notice.
     */
    private static int passCount;
    private static boolean hintShown;
    /**
     * Highest value of the last suggestion, used as the floor for the next search so that repeated
     * presses move upward. -1 means start from the bottom.
     */
    private static int lastValue;
    /**
     * Set to 10 after a combo suggestion was offered against the table. The next press then only
     * clears it and yields no suggestion.
     */
    private static int roundFlag;
    /**
     * Length of straight tried next when a new round opens; it starts at 3 and grows as longer
     * runs are found.
     */
    private static int searchDepth;
    private Random random;
    /**
     * Random value from 0 to 2, chosen once per instance; it picks which third of the combo effect
     * image is drawn.
     */
    private int frame;
    /**
     * Cursor offsets: move mode uses 10 and 25, otherwise 0 and 15.
     */
    private int offsetX;
    private int cursorOffsetY;
    private static boolean showMessage;
    /**
     * Paints left for the hint label and for the pass notice. Both count it down and reset it to
     * 20 when they finish.
     */
    private int messageTimer;
    /**
     * Which hint label to show: a value from comboKind, or 6 for a single card. -1 or any unlisted
     * value shows nothing.
     */
    private int messageType;
    /**
     * Pixels a lowered card is lifted in layoutCards. The key handlers move cards by a fixed 20,
     * the same as the default set here.
     */
    private static int raiseOffset;
    /**
     * Index of the rightmost lowered card, or -1 when none is lowered. After a suggestion, that
     * card receives the selected flag.
     */
    private int highestSelected;
    /**
     * Set when a play is sent and cleared when openRoom reports a play.
     */
    public static boolean waitingServer;
    private int screenWidth;
    private int screenHeight;
    /**
     * Input mode read by onKey and updateSoftKeys: 0 plays cards, 1 is the main menu banner, 2 is
     * text input, 3 is the player-name list, 4 is the chat panel, 5 is the options shown from text
     * input, and 6 is the blank mode set on entry.
     */
    private byte state;
    /**
     * Text of the middle soft key. While it is empty, key 18 does nothing.
     */
    private String message;
    /**
     * Ticks left on the opening banner; when the countdown reaches zero, update starts the deal. A
     * negative value (set by updateTurn) skips both banner and deal.
     */
    private static int bannerTimer;
    private static boolean bannerShown;
    /**
     * Numeric text shown in the banner; paint adds its value once to every seat.
     */
    public static String bannerText;

    
    static  {
        Static.regClass(17);
        initStatics();
    }
    
    /**
     * Creates the instance on the first call and returns that same object until clears or
     * initStatics drops it.
     */
    public static BankScreen getInstance() {
        if (BankScreen.instance == null) {
            BankScreen.instance = new BankScreen();
        }
        return BankScreen.instance;
    }
    
    /**
     * messageTimer 20 and cursorOffsetY 15 are the resting values that the key handlers restore;
     * frame picks one of three effect rows.
     */
    public BankScreen() {
        this.random = new Random();
        this.frame = this.random.nextInt(3);
        this.offsetX = 0;
        this.cursorOffsetY = 15;
        this.messageTimer = 20;
        this.messageType = -1;
        this.highestSelected = -1;
        this.screenWidth = GameEngine.screenWidth;
        this.screenHeight = GameEngine.screenHeight;
        this.message = "";
    }
    
    /**
     * Prepares the screen when it is shown. It copies images, sets layout for wide screens and
     * places the three markers. In bet mode it also builds the hand from initialCardBytes and
     * restarts the banner countdown that leads into the deal; outside bet mode it goes straight to
     * state 0.
     */
    public final void enter() {
        // State 6 blanks the soft keys while setup runs.
        this.state = 6;
        this.updateSoftKeys();
        GameScreen.cardsDealt = false;
        try {
            if (BankScreen.cardImage == null) {
                BankScreen.cardImage = GameScreen.cardBgImage;
            }
            if (BankScreen.cardBackImage == null) {
                BankScreen.cardBackImage = GameScreen.cardBg1Image;
            }
            if (BankScreen.dealImage == null) {
                BankScreen.dealImage = GameScreen.card1Image;
            }
            // Layout constants change only on screens at least 230 wide; narrower screens keep
            // whatever the statics already hold.
            if (this.screenWidth >= 230) {
                Avatar.offsetX = 5;
                Avatar.offsetY = 10;
                Avatar.iconOffsetX = 5;
                Avatar.iconOffsetY = 20;
                BankScreen.cardGap = 14;
                this.originY = GameEngine.screenHeight - 80;
                BankScreen.cardDropY = 90;
            }
            // Centres a full row of 13 cards, which spans one card width plus twelve gaps.
            // Example: width 240, card 40 and gap 14 give (240 − 208) / 2 = 16. layoutCards later
            // recomputes startX for the real card count.
            BankScreen.startX = (this.screenWidth - (BankScreen.cardImage.getWidth() + 12 * BankScreen.cardGap)) / 2;
            if (BankScreen.cursorImage == null) {
                BankScreen.cursorImage = GameScreen.cursorImage;
            }
        }
        catch (Exception e1) {
            final Exception e = e1;
            e1.printStackTrace();
        }
        this.buttons = new Avatar[3];
        for (int i = 0; i < this.buttons.length; ++i) {
            this.buttons[i] = new Avatar();
            if (this.screenWidth >= 230) {
                this.buttons[i].setPosition(this.screenWidth / 2 - 50 + i * 10, (GameEngine.screenHeight - 140) / 2 + 10);
            }
        }
        // Outside bet mode there is no hand to build, so setup stops here in play state.
        if (!GameScreen.inBetMode) {
            this.state = 0;
            this.updateSoftKeys();
            return;
        }
        BankScreen.selectedCount = 0;
        this.countdown = 15;
        // A null initialCardBytes yields an empty hand instead of a failure.
        BankScreen.cardCount = ((this.initialCardBytes != null) ? this.initialCardBytes.length : 0);
        BankScreen.cards = new Avatar[BankScreen.cardCount];
        // selectedCount was just set to 0, so the selection and table arrays start empty.
        BankScreen.selectedCards = new Avatar[BankScreen.selectedCount];
        this.lastCards = new Avatar[BankScreen.selectedCount];
        for (int i = 0; i < BankScreen.selectedCount; ++i) {
            this.lastCards[i] = new Avatar();
        }
        for (int i = 0; i < BankScreen.cardCount; ++i) {
            BankScreen.cards[i] = new Avatar();
            BankScreen.cards[i].state = this.initialCardBytes[i];
            // The byte splits into pose (value / 4) and frame (value % 4). Example: 27 gives pose
            // 6 and frame 3.
            BankScreen.cards[i].pose = (byte)(this.initialCardBytes[i] / 4);
            BankScreen.cards[i].frame = (byte)(this.initialCardBytes[i] % 4);
            final int posX = (this.screenWidth - (BankScreen.cardImage.getWidth() + BankScreen.cardGap * (BankScreen.cardCount - 1))) / 2 + i * BankScreen.cardGap;
            if (this.screenWidth > 128) {
                BankScreen.cards[i].setPosition(posX, GameEngine.screenHeight - 100);
            }
            // The last card carries the selected flag, which updateCardFlags also keeps on it.
            if (i == BankScreen.cardCount - 1) {
                BankScreen.cards[i].selected = true;
            }
        }
        this.cursorIndex = 0;
        // layoutCards replaces the positions just set, using cardDropY instead of the fixed 100.
        this.layoutCards();
        // Restarting at 40 makes update start the deal 40 ticks later, and bannerShown false lets
        // paint apply the banner value again.
        BankScreen.bannerTimer = 40;
        BankScreen.bannerShown = false;
        BankScreen.bannerText = null;
    }
    
    /**
     * Recentres the hand for the current card count and places each card. Lowered cards are lifted
     * by raiseOffset and cards in move mode drop by 10. Example: height 320 and cardDropY 90 give
     * y 230, so a lowered card sits at 210 and a moving card at 240. Positions change only on
     * screens wider than 128.
     */
    private void layoutCards() {
        BankScreen.startX = (this.screenWidth - (BankScreen.cardImage.getWidth() + BankScreen.cardGap * (BankScreen.cardCount - 1))) / 2;
        for (int i = 0; i < BankScreen.cardCount; ++i) {
            int lift = 0;
            if (BankScreen.cards[i].lowered) {
                lift = -BankScreen.raiseOffset;
            }
            else if (BankScreen.cards[i].raised) {
                lift = 10;
            }
            if (this.screenWidth > 128) {
                BankScreen.cards[i].setPosition(BankScreen.startX + i * BankScreen.cardGap, GameEngine.screenHeight - BankScreen.cardDropY + lift);
            }
        }
        updateCardFlags();
    }
    
    /**
     * Draws the seats first. In bet mode, either the banner or the deal animation ends painting
     * early. Otherwise it draws the table cards and special marker, then the hand, timer bar,
     * cursor, hint label and pass notice, and finally the tag or combo effect overlay.
     */
    public final void paint(final Graphics graphics) {
        for (int i = 0; i < GameScreen.playerCount; ++i) {
            Dialog.seats[i].draw(graphics);
        }
        if (GameScreen.inBetMode) {
            if (BankScreen.bannerTimer > 0) {
                final int centerX = this.screenWidth >> 1;
                // The banner slides upward as the timer falls: at 40 it sits 20 pixels below
                // anchorY − 40, at 2 it sits one pixel below.
                final int centerY = Dialog.seats[0].anchorY - 40 + BankScreen.bannerTimer / 2;
                graphics.setColor(16773120);
                if (BankScreen.bannerText != null) {
                    // bannerShown makes the coin adjustment run once per banner, even though paint
                    // repeats. The text must parse as an integer or parseInt throws.
                    if (!BankScreen.bannerShown) {
                        BankScreen.bannerShown = true;
                        final int delta = Integer.parseInt(BankScreen.bannerText);
                        for (int j = 0; j < GameScreen.playerCount; ++j) {
                            final long coins = Dialog.seats[j].getUserId();
                            Dialog.seats[j].setUserId(coins + delta);
                        }
                    }
                    graphics.drawString(BankScreen.bannerText, centerX, centerY, 33);
                }
                return;
            }
            if (BankScreen.isDealing) {
                final int centerX = this.screenWidth / 2 - 50;
                final int centerY = (GameEngine.screenHeight - 140) / 2;
                // The deck image stays at the deal origin while a second copy flies toward the
                // current card.
                graphics.drawImage(BankScreen.dealImage, centerX, centerY, 20);
                if (this.dealIndex < BankScreen.cardCount) {
                    // The flying card covers a third of the distance per phase: phase 0 draws it
                    // at 1/3 of the way and phase 1 at 2/3. Example: origin 70 and target 220 give
                    // 120, then 170.
                    final int deltaX = (BankScreen.cards[this.dealIndex].x - centerX) * (this.dealPhase + 1) / 3;
                    final int deltaY = (BankScreen.cards[this.dealIndex].y - centerY) * (this.dealPhase + 1) / 3;
                    graphics.drawImage(BankScreen.dealImage, centerX + deltaX, centerY + deltaY, 20);
                }
                // Cards already dealt are drawn while the deal is still in progress.
                for (int i = 0; i < this.dealIndex; ++i) {
                    if (!BankScreen.cards[i].hidden && this.dealIndex < BankScreen.cardCount) {
                        BankScreen.cards[i].draw(graphics);
                    }
                }
                return;
            }
        }
        if (this.lastCards != null && this.lastCards.length != 0) {
            try {
                for (int k = 0; k < this.lastCards.length; ++k) {
                    if (this.lastCards[k] != null) {
                        this.lastCards[k].draw(graphics);
                    }
                }
                if (BankScreen.isReplay) {
                    for (int k = 0; k < this.buttons.length; ++k) {
                        if (this.buttons[k] != null) {
                            // Every marker except the last is drawn with false; the last is drawn
                            // with true.
                            if (k != this.buttons.length - 1) {
                                this.buttons[k].drawFrame(graphics, false);
                            }
                            else {
                                this.buttons[k].drawFrame(graphics, true);
                            }
                        }
                    }
                }
                if (this.lastCards != null) {
                    // The table type and the last table card select the special marker: type 4
                    // ending on 59, or type 3 ending above 59. startTimer uses the same test to
                    // cut the timeout to 3 seconds.
                    final int state = this.lastCards[this.lastCards.length - 1].state;
                    if ((this.lastType == 4 && state == 59) || (this.lastType == 3 && state > 59)) {
                        // Landscape screens place the marker half a card height below the top of
                        // the table cards; portrait screens place it 5 pixels above.
                        if (this.screenWidth > GameEngine.screenHeight) {
                            graphics.drawImage(GameScreen.specialPlayImage, this.screenWidth / 2, this.lastCards[0].y + (Avatar.getImageHeight() >> 1), 33);
                        }
                        else {
                            graphics.drawImage(GameScreen.specialPlayImage, this.screenWidth / 2, this.lastCards[0].y - 5, 33);
                        }
                    }
                }
            }
            catch (NullPointerException e1) {
                final NullPointerException e = e1;
                e1.printStackTrace();
            }
        }
        if (GameScreen.inBetMode) {
            for (int i = 0; i < BankScreen.cardCount; ++i) {
                if (!BankScreen.cards[i].hidden) {
                    BankScreen.cards[i].draw(graphics);
                }
            }
            // Only the local player's turn counts down. Elapsed time is truncated to whole
            // seconds, so a 20-second limit with 7.5 s elapsed gives 13. At zero the timeout fires
            // once: timerEnabled is cleared and suggestion state is reset before GameScreen
            // handles the timeout.
            if (BankScreen.currentPlayer != null && GameScreen2.myName.equals(BankScreen.currentPlayer) && this.timerRunning) {
                final long now = System.currentTimeMillis();
                final int elapsed = (int)((now - BankScreen.timerStart) / 1000L);
                this.countdown = (int)(BankScreen.timeLimit - elapsed);
                if (this.countdown <= 0 && this.timerEnabled) {
                    this.timerEnabled = false;
                    this.resetState();
                    GameScreen.onTurnTimeout();
                }
            }
            if (BankScreen.currentPlayer != null && GameScreen2.myName.equals(BankScreen.currentPlayer)) {
                graphics.setColor(16777215);
                graphics.setFont(Font.getFont(0, 0, 16));
                // The bar frame is 42 by 6 and sits right of the first seat's card. The fill
                // starts one pixel inside, is 4 high and countdown × 2 wide, so 20 seconds fill 40
                // pixels.
                int barX = 0;
                int barY = 0;
                int barW = 0;
                int barH = 0;
                if (this.countdown >= 0) {
                    try {
                        barX = Dialog.seats[0].anchorX + Dialog.seats[0].cardImage.getWidth() + 3;
                        barY = Dialog.seats[0].anchorY - 32 - 6;
                        barW = 42;
                        barH = 6;
                        graphics.setColor(5652522);
                        graphics.fillRect(barX, barY, barW, barH);
                        graphics.setColor(34816);
                        barX += 1;
                        barY += 1;
                        barW = this.countdown << 1;
                        barH = 4;
                    }
                    catch (Exception ex) {}
                    try {
                        // Tiles the bar image across the fill width and draws the remainder as a
                        // partial tile. Example: a 10-pixel tile and width 26 draw two tiles, then
                        // 6 pixels. Any exception from these draws falls back to a plain filled
                        // rectangle.
                        while (barW / GameScreen.loadingBarImage.getWidth() > 0) {
                            graphics.drawRegion(GameScreen.loadingBarImage, 0, 0, GameScreen.loadingBarImage.getWidth(), barH, 0, barX, barY, 20);
                            barW -= GameScreen.loadingBarImage.getWidth();
                            barX += GameScreen.loadingBarImage.getWidth();
                        }
                        graphics.drawRegion(GameScreen.loadingBarImage, 0, 0, barW, barH, 0, barX, barY, 20);
                    }
                    catch (Exception ex2) {
                        graphics.fillRect(barX, barY, barW, barH);
                    }
                    graphics.setColor(16777215);
                }
            }
            // The cursor sits under the card at cursorIndex, shifted left by offsetX while in move
            // mode.
            if (BankScreen.cardCount > 0) {
                graphics.drawImage(BankScreen.cursorImage, BankScreen.startX + this.cursorIndex * BankScreen.cardGap - this.offsetX, this.originY + this.cursorOffsetY, 0);
            }
            // The hint label appears only on the local player's turn; messageType selects the
            // string, with 6 used for a single card.
            if (BankScreen.showMessage && GameScreen2.myName.equals(BankScreen.currentPlayer)) {
                String label = null;
                switch (this.messageType) {
                    case 0: {
                        label = StringTable.getString(177);
                        break;
                    }
                    case 1: {
                        label = StringTable.getString(175);
                        break;
                    }
                    case 2: {
                        label = StringTable.getString(176);
                        break;
                    }
                    case 3: {
                        label = StringTable.getString(178);
                        break;
                    }
                    case 4: {
                        label = StringTable.getString(182);
                        break;
                    }
                    case 5: {
                        label = StringTable.getString(181);
                        break;
                    }
                    case 6: {
                        label = StringTable.getString(179);
                        break;
                    }
                }
                if (label != null) {
                    final int lx = (this.screenWidth - TextUtils.metrics.stringWidth(label)) / 2;
                    graphics.setColor(0);
                    // A black box one pixel larger on each side frames a white box sized to the
                    // label plus one space. The label is centred horizontally, 18 pixels above
                    // mid-height.
                    graphics.fillRect(lx - 1, GameEngine.screenHeight / 2 - 18 - 1, TextUtils.metrics.stringWidth(label + " ") + 2, TextUtils.metrics.getHeight() + 2);
                    graphics.setColor(16777215);
                    graphics.fillRect(lx, GameEngine.screenHeight / 2 - 18, TextUtils.metrics.stringWidth(label + " "), TextUtils.metrics.getHeight());
                    TextUtils.metrics.drawText(graphics, label, lx, GameEngine.screenHeight / 2 - 18, 0);
                    // messageTimer counts paints, so the label stays for 21 paints. It is then
                    // hidden, and the timer is reset for the next label.
                    if (this.messageTimer > 0) {
                        --this.messageTimer;
                    }
                    else {
                        this.messageTimer = 20;
                        BankScreen.showMessage = false;
                    }
                }
            }
            // Shares messageTimer with the hint label, so both count down together when shown at
            // the same time.
            if (BankScreen.isPassNotice && BankScreen.passCount == -1) {
                final String passText = StringTable.getString(185);
                final int lx2 = (this.screenWidth - TextUtils.metrics.stringWidth(passText)) / 2;
                graphics.setColor(0);
                graphics.fillRect(lx2 - 1, GameEngine.screenHeight / 2 - 18 - 1, TextUtils.metrics.stringWidth(passText + " ") + 2, TextUtils.metrics.getHeight() + 2);
                graphics.setColor(16777215);
                graphics.fillRect(lx2, GameEngine.screenHeight / 2 - 18, TextUtils.metrics.stringWidth(passText + " "), TextUtils.metrics.getHeight());
                TextUtils.metrics.drawText(graphics, StringTable.getString(185), lx2 + 1, GameEngine.screenHeight / 2 - 18, 0);
                if (this.messageTimer > 0) {
                    --this.messageTimer;
                }
                else {
                    this.messageTimer = 20;
                    BankScreen.isPassNotice = false;
                }
            }
        }
        // The tag text image holds 14 rows of equal height. Slots 7 and above draw row 7 with row
        // slot beneath it; lower slots draw one row. Example: a 140-high image has 10-pixel rows,
        // so slot 9 draws from source y 70 and then from 90.
        if (PlayerTag.pending) {
            final int slot = PlayerTag.pendingSlot;
            if (slot >= 7) {
                graphics.drawRegion(GameScreen.tagTextImage, 0, 7 * (GameScreen.tagTextImage.getHeight() / 14), GameScreen.tagTextImage.getWidth(), GameScreen.tagTextImage.getHeight() / 14, 0, this.screenWidth >> 1, 45, 17);
                graphics.drawRegion(GameScreen.tagTextImage, 0, slot * (GameScreen.tagTextImage.getHeight() / 14), GameScreen.tagTextImage.getWidth(), GameScreen.tagTextImage.getHeight() / 14, 0, this.screenWidth >> 1, 45 + GameScreen.tagTextImage.getHeight() / 14, 17);
            }
            else {
                graphics.drawRegion(GameScreen.tagTextImage, 0, slot * (GameScreen.tagTextImage.getHeight() / 14), GameScreen.tagTextImage.getWidth(), GameScreen.tagTextImage.getHeight() / 14, 0, this.screenWidth >> 1, 45, 17);
            }
        }
        else if ((this.lastType == 11 || this.lastType == 10 || this.lastType == 12) && !BankScreen.isReplay && this.isActive) {
            graphics.drawRegion(GameScreen.comboEffectImage, 0, this.frame * GameScreen.comboEffectImage.getHeight() / 3, GameScreen.comboEffectImage.getWidth(), GameScreen.comboEffectImage.getHeight() / 3, 0, this.screenWidth >> 1, 64, 33);
        }
    }
    
    /**
     * Called each tick. It counts the banner down and starts the deal when the count hits zero,
     * then advances the deal animation by elapsed time.
     */
    public final void update() {
        // The decrement happens only while the value is positive, so a negative bannerTimer never
        // starts a deal.
        if (BankScreen.bannerTimer > 0 && --BankScreen.bannerTimer <= 0) {
            BankScreen.isDealing = true;
            this.dealIndex = 0;
            this.dealPhase = 0;
            this.dealInterval = 5L;
            this.dealLastTime = System.currentTimeMillis();
        }
        if (BankScreen.isDealing) {
            final long now = System.currentTimeMillis();
            // Each step waits dealInterval (5 ms) and flips dealPhase; every second flip moves to
            // the next card. Example: 13 cards need 14 advances, 28 steps in all, because the deal
            // ends only once dealIndex passes cardCount.
            if (now - this.dealLastTime >= this.dealInterval) {
                this.dealLastTime = now;
                this.dealPhase = (this.dealPhase + 1) % 2;
                if (this.dealPhase == 0) {
                    ++this.dealIndex;
                    if (this.dealIndex > BankScreen.cardCount) {
                        BankScreen.isDealing = false;
                        this.dealIndex = 0;
                        // When the deal ends, the 20-second turn timer starts for lastSessionId
                        // and the screen enters play state.
                        GameScreen.cardsDealt = true;
                        this.startTimer(20L, GameScreen.lastSessionId);
                        this.state = 0;
                        this.updateSoftKeys();
                    }
                }
            }
        }
    }
    
    /**
     * Arms the turn timer and picks the middle soft key text for player; timeout is in seconds.
     * timerRunning and timerEnabled are set only when player is the local name, but the start time
     * and limit are reset for every player.
     */
    public final void startTimer(long timeout, final String player) {
        // Outside replay and free play, the same table test that draws the special marker cuts the
        // time to 3 seconds.
        if (!BankScreen.isReplay && !this.isFree && this.lastCards != null && this.lastCards.length > 0) {
            final int topValue = this.lastCards[this.lastCards.length - 1].state;
            if ((this.lastType == 4 && topValue == 59) || (this.lastType == 3 && topValue > 59)) {
                timeout = 3L;
            }
        }
        // In screen state 3, setMessage also refreshes the soft keys. Otherwise only the text is
        // stored, and it appears at the next updateSoftKeys.
        if (GameScreen.screenState == 3) {
            if (GameScreen2.myName.equals(player)) {
                this.timerRunning = true;
                this.timerEnabled = true;
                if (BankScreen.selectedCount > 0) {
                    this.setMessage(StringTable.getString(183));
                }
                else {
                    this.setMessage(StringTable.getString(184));
                }
            }
            else {
                this.setMessage("");
            }
        }
        else if (GameScreen2.myName.equals(player)) {
            this.timerRunning = true;
            this.timerEnabled = true;
            if (BankScreen.selectedCount > 0) {
                this.message = StringTable.getString(183);
            }
            else {
                this.message = StringTable.getString(184);
            }
        }
        else {
            this.message = "";
        }
        BankScreen.timeLimit = timeout;
        BankScreen.timerStart = System.currentTimeMillis();
    }
    
    /**
     * Dispatches a key by state. Keys 18 and 19 accept the current banner or dialog choice, and
     * key 20 backs out. Menu choices are recognised by comparing the selected label with string
     * table entries.
     */
    public final void onKey(final int key) {
        if (this.state == 1) {
            // The banner handles every key first, so navigation keys move its selection before the
            // accept checks run.
            GameScreen.instance.banner.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.banner.setVisible(false);
                // The four checks are separate ifs on the same selected text, and each sets its
                // own next state.
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(192))) {
                    GameScreen.instance.chatPanel.visible = true;
                    this.state = 4;
                }
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(193))) {
                    GameScreen.instance.inputVisible = true;
                    GameEngine.instance.markLayoutClean();
                    if (GameScreen.instance.inputDialog == null) {
                        GameScreen.instance.inputDialog = new TextInput2("", 0, true);
                    }
                    this.state = 2;
                }
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(271))) {
                    // Lists every other named player. The array holds playerCount − 1 slots, and
                    // any left unfilled stay null.
                    final String[] playerNames = new String[GameScreen.playerCount - 1];
                    int idx = 0;
                    for (int i = 0; i < GameScreen.playerCount; ++i) {
                        if (Dialog.names[i] != null && !Dialog.names[i].equals(GameScreen2.myName)) {
                            playerNames[idx] = Dialog.names[i];
                            ++idx;
                        }
                    }
                    GameScreen.instance.banner.setItems(playerNames);
                    GameScreen.instance.banner.setVisible(true);
                    this.state = 3;
                }
                if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(195))) {
                    // In bet mode the round starts locally; otherwise packet 310 is sent with the
                    // user, name and room.
                    if (GameScreen.inBetMode) {
                        GameScreen.instance.startRound();
                    }
                    else {
                        PacketSender2.getInstance();
                        PacketSender2.sendStringPairPacket310(GameScreen.currentUser, GameScreen2.myName, GameScreen.roomId);
                    }
                    this.state = 0;
                }
            }
            // Key 20 closes the menu without taking any action.
            if (key == 20) {
                GameScreen.instance.banner.setVisible(false);
                this.state = 0;
            }
        }
        else if (this.state == 4) {
            // The chat panel takes the key. Accepting copies its label into the input dialog,
            // creating the dialog if needed, and switches to text input.
            GameScreen.instance.chatPanel.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.chatPanel.visible = false;
                GameScreen.instance.inputVisible = true;
                GameEngine.instance.markLayoutClean();
                if (GameScreen.instance.inputDialog == null) {
                    GameScreen.instance.inputDialog = new TextInput2(GameScreen.instance.chatPanel.getLabel(), 0, true);
                }
                else {
                    GameScreen.instance.inputDialog.setText(GameScreen.instance.chatPanel.getLabel());
                }
                this.state = 2;
            }
            // Backing out returns to text input when a dialog is open, otherwise to play.
            if (key == 20) {
                GameScreen.instance.chatPanel.visible = false;
                if (GameScreen.instance.inputDialog == null) {
                    this.state = 0;
                }
                else {
                    this.state = 2;
                }
            }
        }
        else if (this.state == 3) {
            GameScreen.instance.banner.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.banner.setVisible(false);
                PacketSender2.getInstance();
                // Sends the chosen player name with packet 401.
                PacketSender2.sendStringPacket401(GameScreen.instance.banner.getSelectedText());
                this.state = 0;
            }
            if (key == 20) {
                GameScreen.instance.banner.setVisible(false);
                this.state = 0;
            }
        }
        else if (this.state == 2) {
            // The dialog receives every key, together with the last typed character, before the
            // accept checks run.
            GameScreen.instance.inputDialog.handleKey(key, KeyCodes.lastChar);
            if (key == 18) {
                final String inputText = GameScreen.instance.inputDialog.getText();
                // Empty text is not sent, but the dialog is closed and discarded either way.
                if (inputText.length() > 0) {
                    PacketSender2.getInstance();
                    PacketSender2.sendStringTriplePacket308(GameScreen.currentUser, GameScreen2.myName, inputText, GameScreen.roomId);
                }
                GameScreen.instance.inputVisible = false;
                this.state = 0;
                GameScreen.instance.inputDialog = null;
            }
            // Key 19 opens a two-item banner: index 0 reopens the chat panel and index 1 discards
            // the input.
            if (key == 19) {
                final String[] options = { StringTable.getString(192), StringTable.getString(224) };
                GameScreen.instance.banner.setItems(options);
                GameScreen.instance.banner.setVisible(true);
                this.state = 5;
            }
        }
        else if (this.state == 5) {
            GameScreen.instance.banner.handleKey(key);
            if (key == 19 || key == 18) {
                GameScreen.instance.banner.setVisible(false);
                if (GameScreen.instance.banner.getSelectedIndex() == 0) {
                    GameScreen.instance.chatPanel.visible = true;
                    this.state = 4;
                }
                if (GameScreen.instance.banner.getSelectedIndex() == 1) {
                    GameScreen.instance.inputVisible = false;
                    this.state = 0;
                    GameScreen.instance.inputDialog = null;
                }
            }
            if (key == 20) {
                GameScreen.instance.banner.setVisible(false);
                this.state = 2;
            }
        }
        else if (this.state == 0) {
            // Play keys are ignored until the deal finishes.
            if (BankScreen.isDealing) {
                return;
            }
            switch (key) {
                // Key 12: in move mode it ends moving the card, with no further swap. Otherwise it
                // lowers the cursor card into the selection, records it as rightmost if needed,
                // and refreshes the hint type.
                case 12: {
                    if (GameScreen.inBetMode && BankScreen.cardCount != 0) {
                        if (BankScreen.cards[this.cursorIndex].raised) {
                            BankScreen.cards[this.cursorIndex].raised = false;
                            final Avatar avatar = BankScreen.cards[this.cursorIndex];
                            avatar.y -= 10;
                            BankScreen.cursorImage = GameScreen.cursorImage;
                            this.offsetX = 0;
                            this.cursorOffsetY = 15;
                            return;
                        }
                        // Restarting the timer keeps the new hint visible for its full time.
                        this.messageTimer = 20;
                        if (!BankScreen.cards[this.cursorIndex].lowered) {
                            BankScreen.cards[this.cursorIndex].lowered = true;
                            final Avatar avatar2 = BankScreen.cards[this.cursorIndex];
                            avatar2.y -= 20;
                            if (this.cursorIndex > this.highestSelected) {
                                this.highestSelected = this.cursorIndex;
                            }
                            if (GameScreen2.myName.equals(BankScreen.currentPlayer)) {
                                this.setMessage(StringTable.getString(183));
                            }
                            // selectedCount is recomputed before comboKind, which sizes its copy
                            // from it.
                            BankScreen.selectedCount = countSelected();
                            if (BankScreen.selectedCount > 1) {
                                this.messageType = comboKind();
                            }
                            else if (BankScreen.selectedCount == 1) {
                                this.messageType = 6;
                            }
                            else {
                                BankScreen.showMessage = false;
                            }
                            BankScreen.showMessage = true;
                        }
                        updateCardFlags();
                    }
                    break;
                }
                // Key 13 unselects a lowered cursor card. If the card is neither lowered nor
                // moving, it starts move mode with the move cursor instead. Afterwards the soft
                // key text follows the remaining selection.
                case 13: {
                    if (GameScreen.inBetMode && BankScreen.cardCount != 0) {
                        if (BankScreen.cards[this.cursorIndex].lowered) {
                            BankScreen.cards[this.cursorIndex].lowered = false;
                            final Avatar avatar3 = BankScreen.cards[this.cursorIndex];
                            avatar3.y += 20;
                            if (this.cursorIndex != BankScreen.cardCount - 1) {
                                BankScreen.cards[this.cursorIndex].selected = false;
                            }
                            // When the rightmost selected card is removed, a scan from the right
                            // finds the next lowered card, or leaves -1 if there is none.
                            if (this.cursorIndex == this.highestSelected) {
                                this.highestSelected = -1;
                                for (int i = BankScreen.cardCount - 1; i >= 0; --i) {
                                    if (BankScreen.cards[i].lowered) {
                                        BankScreen.cards[i].selected = true;
                                        this.highestSelected = i;
                                        break;
                                    }
                                }
                            }
                            BankScreen.selectedCount = countSelected();
                            if (BankScreen.selectedCount > 1) {
                                this.messageType = comboKind();
                                BankScreen.showMessage = true;
                            }
                            else if (BankScreen.selectedCount == 1) {
                                this.messageType = 6;
                                BankScreen.showMessage = true;
                            }
                            else {
                                BankScreen.showMessage = false;
                                this.highestSelected = -1;
                                this.messageTimer = 20;
                            }
                        }
                        else if (!BankScreen.cards[this.cursorIndex].raised) {
                            BankScreen.cards[this.cursorIndex].raised = true;
                            final Avatar avatar4 = BankScreen.cards[this.cursorIndex];
                            avatar4.y += 10;
                            BankScreen.cursorImage = GameScreen.moveImage;
                            this.offsetX = 10;
                            this.cursorOffsetY = 25;
                        }
                        updateCardFlags();
                        if (GameScreen2.myName.equals(BankScreen.currentPlayer)) {
                            if (BankScreen.selectedCount > 0) {
                                this.setMessage(StringTable.getString(183));
                            }
                            else {
                                this.setMessage(StringTable.getString(184));
                            }
                        }
                    }
                    break;
                }
                // Key 14: in move mode it swaps the cursor card's value, frame and pose with its
                // left neighbour and moves the cursor along, doing nothing at index 0. The Avatar
                // objects stay in place, so positions need no relayout. Without move mode the
                // cursor steps left and wraps to the last card. Example: moving card 3 swaps with
                // card 2, and the cursor becomes 2.
                case 14: {
                    if (GameScreen.inBetMode && BankScreen.cardCount != 0) {
                        if (BankScreen.cards[this.cursorIndex].raised) {
                            if (this.cursorIndex > 0) {
                                BankScreen.cards[this.cursorIndex].raised = false;
                                final Avatar avatar5 = BankScreen.cards[this.cursorIndex];
                                avatar5.y -= 10;
                                // tmp only holds the values during the swap.
                                final Avatar tmp = new Avatar();
                                tmp.state = BankScreen.cards[this.cursorIndex].state;
                                BankScreen.cards[this.cursorIndex].state = BankScreen.cards[this.cursorIndex - 1].state;
                                BankScreen.cards[this.cursorIndex - 1].state = tmp.state;
                                tmp.frame = BankScreen.cards[this.cursorIndex].frame;
                                BankScreen.cards[this.cursorIndex].frame = BankScreen.cards[this.cursorIndex - 1].frame;
                                BankScreen.cards[this.cursorIndex - 1].frame = tmp.frame;
                                tmp.pose = BankScreen.cards[this.cursorIndex].pose;
                                BankScreen.cards[this.cursorIndex].pose = BankScreen.cards[this.cursorIndex - 1].pose;
                                BankScreen.cards[this.cursorIndex - 1].pose = tmp.pose;
                                --this.cursorIndex;
                                BankScreen.cards[this.cursorIndex].raised = true;
                                final Avatar avatar6 = BankScreen.cards[this.cursorIndex];
                                avatar6.y += 10;
                                return;
                            }
                            break;
                        }
                        else {
                            --this.cursorIndex;
                            if (this.cursorIndex < 0) {
                                this.cursorIndex = BankScreen.cardCount - 1;
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                // Key 15 mirrors key 14 to the right. In move mode it swaps with the next card and
                // stops at the last card; otherwise the cursor wraps from the last card to 0.
                case 15: {
                    if (GameScreen.inBetMode && BankScreen.cardCount != 0) {
                        if (BankScreen.cards[this.cursorIndex].raised) {
                            if (this.cursorIndex < BankScreen.cardCount - 1) {
                                BankScreen.cards[this.cursorIndex].raised = false;
                                final Avatar avatar7 = BankScreen.cards[this.cursorIndex];
                                avatar7.y -= 10;
                                final Avatar tmp = new Avatar();
                                tmp.state = BankScreen.cards[this.cursorIndex].state;
                                BankScreen.cards[this.cursorIndex].state = BankScreen.cards[this.cursorIndex + 1].state;
                                BankScreen.cards[this.cursorIndex + 1].state = tmp.state;
                                tmp.frame = BankScreen.cards[this.cursorIndex].frame;
                                BankScreen.cards[this.cursorIndex].frame = BankScreen.cards[this.cursorIndex + 1].frame;
                                BankScreen.cards[this.cursorIndex + 1].frame = tmp.frame;
                                tmp.pose = BankScreen.cards[this.cursorIndex].pose;
                                BankScreen.cards[this.cursorIndex].pose = BankScreen.cards[this.cursorIndex + 1].pose;
                                BankScreen.cards[this.cursorIndex + 1].pose = tmp.pose;
                                ++this.cursorIndex;
                                BankScreen.cards[this.cursorIndex].raised = true;
                                final Avatar avatar8 = BankScreen.cards[this.cursorIndex];
                                avatar8.y += 10;
                                return;
                            }
                            break;
                        }
                        else {
                            ++this.cursorIndex;
                            if (this.cursorIndex > BankScreen.cardCount - 1) {
                                this.cursorIndex = 0;
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                // Key 19 opens the main menu: two fixed items, a player-list item when more than
                // one player sits, and a final item, then state 1.
                case 19: {
                    if (GameScreen.inBetMode) {
                        final String[] options = { StringTable.getString(192), StringTable.getString(193) };
                        GameScreen.instance.banner.setItems(options);
                        if (GameScreen.playerCount > 1) {
                            GameScreen.instance.banner.addText(StringTable.getString(271));
                        }
                        GameScreen.instance.banner.addText(StringTable.getString(195));
                        GameScreen.instance.banner.setVisible(true);
                        this.state = 1;
                        return;
                    }
                    break;
                }
                // Key 18 plays. It is ignored while the middle soft key is empty, and a moving
                // card just leaves move mode. For the local player it copies the lowered cards in
                // hand order, validates them and, when valid, sends them and waits for the server.
                // The hand shrinks only when openRoom reports the play.
                case 18: {
                    if (!this.message.equals("")) {
                        if (BankScreen.cards[this.cursorIndex].raised) {
                            BankScreen.cards[this.cursorIndex].raised = false;
                            final Avatar avatar9 = BankScreen.cards[this.cursorIndex];
                            avatar9.y -= 10;
                            BankScreen.cursorImage = GameScreen.cursorImage;
                            this.offsetX = 0;
                            this.cursorOffsetY = 15;
                            return;
                        }
                        if (GameScreen2.myName.equals(BankScreen.currentPlayer)) {
                            BankScreen.selectedCount = countSelected();
                            // With nothing selected, a dialog appears instead of a play, worded by
                            // whether a new round is open.
                            if (BankScreen.selectedCount == 0) {
                                if (!BankScreen.isReplay) {
                                    GameScreen.instance.startSettings(StringTable.getString(214), false);
                                }
                                else {
                                    GameScreen.instance.showMessage(StringTable.getString(365), false);
                                }
                                return;
                            }
                            BankScreen.selectedCards = new Avatar[BankScreen.selectedCount];
                            this.chosenCardBytes = new byte[BankScreen.selectedCount];
                            int idx = 0;
                            for (int j = 0; j < BankScreen.cardCount; ++j) {
                                if (BankScreen.cards[j].lowered) {
                                    BankScreen.selectedCards[idx] = new Avatar();
                                    BankScreen.selectedCards[idx].state = BankScreen.cards[j].state;
                                    BankScreen.selectedCards[idx].pose = BankScreen.cards[j].pose;
                                    BankScreen.selectedCards[idx].frame = BankScreen.cards[j].frame;
                                    ++idx;
                                }
                            }
                            // isValidPlay sets comboType through isValidSet, so the packet below
                            // carries the type of this selection.
                            if (this.isValidPlay(BankScreen.selectedCards)) {
                                for (int j = 0; j < BankScreen.selectedCount; ++j) {
                                    this.chosenCardBytes[j] = (byte)BankScreen.selectedCards[j].state;
                                }
                                BankScreen.waitingServer = true;
                                PacketSender2.sendBlobPacket(GameScreen.currentUser, GameScreen.currentBet, BankScreen.comboType, this.chosenCardBytes, GameScreen.roomId);
                            }
                            else {
                                // An invalid play clears every selection. layoutCards then puts
                                // the cards back down, because this loop clears only the flag and
                                // not the lifted y.
                                for (int j = 0; j < BankScreen.cardCount; ++j) {
                                    if (BankScreen.cards[j].lowered) {
                                        BankScreen.cards[j].lowered = false;
                                    }
                                }
                                BankScreen.selectedCount = 0;
                                this.setMessage(StringTable.getString(184));
                                this.resetState();
                                this.layoutCards();
                                // The cursor is pulled back inside the live count.
                                if (this.cursorIndex >= BankScreen.cardCount) {
                                    this.cursorIndex = BankScreen.cardCount - 1;
                                }
                            }
                            updateCardFlags();
                            return;
                        }
                    }
                    break;
                }
                // Key 20: outside bet mode it shows a message and sends packet 310. In bet mode
                // with autoPlay it clears the selection and, on the local player's turn, lowers a
                // suggested play. The suggestion comes from one of three searches: free lead, new
                // round, or beating the table.
                case 20: {
                    if (!GameScreen.inBetMode) {
                        GameScreen.instance.showMessage(StringTable.getString(1), true);
                        PacketSender2.getInstance();
                        PacketSender2.sendStringPairPacket310(GameScreen.currentUser, GameScreen2.myName, GameScreen.roomId);
                    }
                    else if (BankScreen.autoPlay) {
                        this.highestSelected = -1;
                        // Each lowered card goes back down 20 pixels, and only the last card keeps
                        // the selected flag.
                        for (int i = 0; i < BankScreen.cardCount; ++i) {
                            if (BankScreen.cards[i].lowered) {
                                final Avatar avatar10 = BankScreen.cards[i];
                                avatar10.y += 20;
                                BankScreen.cards[i].lowered = false;
                                BankScreen.cards[i].selected = (i == BankScreen.cardCount - 1);
                            }
                        }
                        if (GameScreen2.myName.equals(BankScreen.currentPlayer)) {
                            if (this.isFree) {
                                // Free lead: every suggestion here contains the lowest card,
                                // because isValidPlay rejects a free play whose lowest value
                                // differs from the hand's lowest. targetIdx is the last index
                                // holding that value.
                                final int[] values = cardValues();
                                final int lowestValue = sortInts(values)[0];
                                int targetIdx = -1;
                                for (int j = 0; j < BankScreen.cardCount; ++j) {
                                    if (values[j] == lowestValue) {
                                        targetIdx = j;
                                    }
                                }
                                int[] icecream = null;
                                // Free lead: tries straight, triple, pair, pair sequence, then the lowest single card
                                switch (this.strategy) {
                                    case 4: {
                                        // Straight from the lowest card: one left-to-right scan
                                        // collects cards whose pose equals the next expected pose,
                                        // so it finds the run only where those cards lie in
                                        // ascending order. Example: values 8, 13, 17, 30 have
                                        // poses 2, 3, 4, 7 and give indices 0, 1, 2. Unused slots
                                        // stay -1, which ends the lowering loop below.
                                        int startRank = lowestValue / 4;
                                        final int[] straight = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
                                        int count = 0;
                                        for (int i2 = 0; i2 < BankScreen.cardCount && count < 13; ++i2) {
                                            if (values[i2] / 4 == startRank) {
                                                ++startRank;
                                                straight[count++] = i2;
                                            }
                                        }
                                        // Each kind sets strategy to the next kind before testing
                                        // its result. A success makes the next press start one
                                        // kind later, and a failure falls straight through to that
                                        // kind.
                                        this.strategy = 3;
                                        if (count > 2) {
                                            icecream = straight;
                                            break;
                                        }
                                    }
                                    case 3: {
                                        // Triple: needs at least three cards of the lowest pose;
                                        // with four, the last partner found overwrites slot 2.
                                        if (countValue(values, lowestValue / 4) > 2) {
                                            icecream = new int[] { targetIdx, -1, -1 };
                                            for (int j = 0; j < BankScreen.cardCount; ++j) {
                                                if (j != targetIdx && values[j] / 4 == lowestValue / 4) {
                                                    if (icecream[1] == -1) {
                                                        icecream[1] = j;
                                                    }
                                                    else {
                                                        icecream[2] = j;
                                                    }
                                                }
                                            }
                                        }
                                        this.strategy = 2;
                                        if (icecream != null) {
                                            break;
                                        }
                                    }
                                    case 2: {
                                        // Pair: the lowest card plus the smallest other card of
                                        // its pose.
                                        if (countValue(values, lowestValue / 4) > 1) {
                                            icecream = new int[] { targetIdx, -1 };
                                            for (int j = 0; j < BankScreen.cardCount; ++j) {
                                                if (j != targetIdx && values[j] / 4 == lowestValue / 4 && (icecream[1] == -1 || values[j] < values[icecream[1]])) {
                                                    icecream[1] = j;
                                                }
                                            }
                                        }
                                        this.strategy = 10;
                                        if (icecream != null) {
                                            break;
                                        }
                                    }
                                    // Pair sequence from findCombo, kept only if it contains the
                                    // lowest card. Otherwise the single lowest card is offered and
                                    // the cycle restarts at 4.
                                    case 10: {
                                        icecream = findCombo(values, 10, -1);
                                        if (icecream != null) {
                                            int k = 0;
                                            while (k < icecream.length && icecream[k] != targetIdx) {
                                                ++k;
                                            }
                                            this.strategy = 1;
                                            if (k == icecream.length) {
                                                icecream = new int[] { targetIdx };
                                                this.strategy = 4;
                                            }
                                            break;
                                        }
                                    }
                                    // Single lowest card; the next press starts with a straight
                                    // again.
                                    case 1: {
                                        icecream = new int[] { targetIdx };
                                        this.strategy = 4;
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                                // Suggestions hold indices into values. Each one is matched back
                                // to the hand card with the same value, which is then lowered and
                                // lifted 20 pixels.
                                for (int j = 0; j < icecream.length && icecream[j] != -1; ++j) {
                                    for (int k = 0; k < BankScreen.cardCount; ++k) {
                                        if (BankScreen.cards[k].state == values[icecream[j]]) {
                                            BankScreen.cards[k].lowered = true;
                                            final Avatar avatar11 = BankScreen.cards[k];
                                            avatar11.y -= 20;
                                            if (k > this.highestSelected) {
                                                this.highestSelected = k;
                                                break;
                                            }
                                            break;
                                        }
                                    }
                                }
                                // The rightmost lowered card gets the selected flag.
                                BankScreen.cards[this.highestSelected].selected = true;
                                this.setMessage(StringTable.getString(183));
                                this.updateHint();
                            }
                            else if (BankScreen.isReplay) {
                                final int[] values = cardValues();
                                int[] icecream = null;
                                // New round: tries straights, pair sequence, triple, pair, then single
                                switch (this.strategy) {
                                    case 4: {
                                        // Tries straights of growing length searchDepth above
                                        // lastValue. A found run is kept only if no card below 60
                                        // has the pose just above its top card (icecream[0]); then
                                        // its top becomes lastValue and the length resets to 3.
                                        // Example: with poses 3 to 6, length 3 finds a run topped
                                        // by pose 5, but pose 6 exists, so length 4 returns the
                                        // run topped by 6, which is kept.
                                        while (BankScreen.searchDepth <= BankScreen.cardCount) {
                                            icecream = findStraight(values, BankScreen.lastValue, BankScreen.searchDepth++);
                                            if (icecream == null) {
                                                break;
                                            }
                                            final int c = icecream[0];
                                            int k = 0;
                                            while (k < values.length && (values[k] >= 60 || values[k] / 4 != values[c] / 4 + 1)) {
                                                ++k;
                                            }
                                            if (k == values.length) {
                                                BankScreen.lastValue = values[c];
                                                BankScreen.searchDepth = 3;
                                                break;
                                            }
                                        }
                                        if (icecream != null) {
                                            break;
                                        }
                                        // No straight is left, so the floor and length reset and
                                        // the search falls through to the next kind.
                                        BankScreen.lastValue = -1;
                                        BankScreen.searchDepth = 3;
                                        this.strategy = 10;
                                    }
                                    case 10: {
                                        icecream = findCombo(values, 10, -1);
                                        this.strategy = 3;
                                        if (icecream != null) {
                                            break;
                                        }
                                    }
                                    case 3: {
                                        // findPlay sets lastValue to the highest value it returns,
                                        // or -1 when it finds nothing. Each kind below therefore
                                        // starts from the bottom once the previous kind is used
                                        // up.
                                        icecream = findPlay(values, 3, BankScreen.lastValue, 0);
                                        if (icecream != null) {
                                            break;
                                        }
                                        this.strategy = 2;
                                    }
                                    case 2: {
                                        icecream = findPlay(values, 2, BankScreen.lastValue, 0);
                                        if (icecream != null) {
                                            break;
                                        }
                                        this.strategy = 1;
                                    }
                                    case 1: {
                                        icecream = findPlay(values, 1, BankScreen.lastValue, 0);
                                        // Nothing is playable: the soft key switches to string
                                        // 184, and the next press starts with straights again.
                                        if (icecream == null) {
                                            this.setMessage(StringTable.getString(184));
                                            this.strategy = 4;
                                        }
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                                if (icecream != null) {
                                    for (int j = 0; j < icecream.length; ++j) {
                                        final int temp = icecream[j];
                                        BankScreen.cards[temp].lowered = true;
                                        final Avatar avatar12 = BankScreen.cards[temp];
                                        avatar12.y -= 20;
                                        if (temp > this.highestSelected) {
                                            this.highestSelected = temp;
                                        }
                                    }
                                    BankScreen.cards[this.highestSelected].selected = true;
                                    this.setMessage(StringTable.getString(183));
                                    this.updateHint();
                                }
                            }
                            else {
                                // Following a play, suggestions must match the table type (and its
                                // length for straights) and beat its last card. lastValue starts
                                // from that card and rises with each suggestion, so repeated
                                // presses step through higher plays.
                                final int[] values = cardValues();
                                final int lastVal = this.lastCards[this.lastCards.length - 1].state;
                                if (BankScreen.lastValue == -1) {
                                    BankScreen.lastValue = lastVal;
                                }
                                int[] icecream = null;
                                if (BankScreen.roundFlag != 10) {
                                    icecream = findPlay(values, this.lastType, BankScreen.lastValue, this.lastCards.length);
                                    // When nothing of the same type exists, the table's last card
                                    // is above 59 and fewer than three cards lie on the table, a
                                    // combo may beat it. roundFlag 10 then makes the next press
                                    // yield nothing.
                                    if (icecream == null && lastVal > 59 && this.lastCards.length < 3) {
                                        icecream = findCombo(values, this.lastType, lastVal);
                                        if (icecream != null) {
                                            BankScreen.roundFlag = 10;
                                        }
                                    }
                                }
                                else {
                                    // The press after a combo suggestion only clears roundFlag,
                                    // leaving no suggestion, so the empty branch runs.
                                    BankScreen.roundFlag = -1;
                                }
                                if (icecream != null) {
                                    for (int j = 0; j < icecream.length; ++j) {
                                        final int temp = icecream[j];
                                        BankScreen.cards[temp].lowered = true;
                                        final Avatar avatar13 = BankScreen.cards[temp];
                                        avatar13.y -= 20;
                                        if (temp > this.highestSelected) {
                                            this.highestSelected = temp;
                                        }
                                    }
                                    BankScreen.cards[this.highestSelected].selected = true;
                                    this.setMessage(StringTable.getString(183));
                                    // passCount counts the suggestions given in this cycle.
                                    ++BankScreen.passCount;
                                    this.updateHint();
                                }
                                else {
                                    // With no suggestion, the floor goes back to the table card so
                                    // the next press restarts from the lowest beating play, and
                                    // every card goes down.
                                    BankScreen.lastValue = lastVal;
                                    this.setMessage(StringTable.getString(184));
                                    for (int j = 0; j < BankScreen.cardCount; ++j) {
                                        if (BankScreen.cards[j].lowered) {
                                            BankScreen.cards[j].lowered = false;
                                            final Avatar avatar14 = BankScreen.cards[j];
                                            avatar14.y += 20;
                                        }
                                    }
                                    // An empty press after earlier suggestions resets the count to
                                    // 0, and an empty press with the count at 0 sets -1, which
                                    // shows the pass notice. Example: two suggestions followed by
                                    // two empty presses give 2, then 0, then -1.
                                    if (BankScreen.passCount > 0) {
                                        BankScreen.passCount = 0;
                                    }
                                    else if (BankScreen.passCount == 0) {
                                        BankScreen.passCount = -1;
                                    }
                                }
                                BankScreen.isPassNotice = true;
                            }
                        }
                    }
                    break;
                }
                default: {
                    // Any other key opens the text input dialog in state 2.
                    GameScreen.instance.inputVisible = true;
                    GameEngine.instance.markLayoutClean();
                    if (GameScreen.instance.inputDialog == null) {
                        GameScreen.instance.inputDialog = new TextInput2("", 0, true);
                    }
                    this.state = 2;
                    break;
                }
            }
        }
    }
    
    /**
     * Classifies sorted poses by count and sets comboType. One card gives 1 and two equal cards
     * give 2. Three cards give 4 as a sequence, else 3 as a triple. Four give 4 as a sequence,
     * else 11 if all equal. Six give 4, else 10 as a pair sequence; eight give 4, else 12 as a
     * pair sequence. Lengths 5, 7 and 9 to 12 count only as sequences. Other sizes are invalid and
     * leave comboType unchanged, and the sort reorders the caller's array.
     */
    private static boolean isValidSet(final int[] values) {
        sortInts(values);
        int valid = 0;
        switch (values.length) {
            case 1: {
                BankScreen.comboType = 1;
                valid = 1;
                break;
            }
            case 2: {
                if (isPair(values)) {
                    BankScreen.comboType = 2;
                    valid = 1;
                    break;
                }
                break;
            }
            case 3: {
                if (isSequence(values)) {
                    BankScreen.comboType = 4;
                    valid = 1;
                    break;
                }
                if (isTriple(values)) {
                    BankScreen.comboType = 3;
                    valid = 1;
                    break;
                }
                break;
            }
            case 4: {
                if (isSequence(values)) {
                    BankScreen.comboType = 4;
                    valid = 1;
                    break;
                }
                if (isBomb(values)) {
                    BankScreen.comboType = 11;
                    valid = 1;
                    break;
                }
                break;
            }
            case 5: {
                if (isSequence(values)) {
                    BankScreen.comboType = 4;
                    valid = 1;
                    break;
                }
                break;
            }
            // Example: poses 5, 5, 6, 6, 7, 7 are not a sequence but form a pair sequence, giving
            // 10.
            case 6: {
                if (isSequence(values)) {
                    BankScreen.comboType = 4;
                    valid = 1;
                    break;
                }
                if (isPairSequence(values)) {
                    BankScreen.comboType = 10;
                    valid = 1;
                    break;
                }
                break;
            }
            case 7: {
                if (isSequence(values)) {
                    BankScreen.comboType = 4;
                    valid = 1;
                    break;
                }
                break;
            }
            case 8: {
                if (isSequence(values)) {
                    BankScreen.comboType = 4;
                    valid = 1;
                    break;
                }
                if (isPairSequence(values)) {
                    BankScreen.comboType = 12;
                    valid = 1;
                    break;
                }
                break;
            }
            case 9: {
                if (isSequence(values)) {
                    BankScreen.comboType = 4;
                    valid = 1;
                    break;
                }
                break;
            }
            case 10: {
                if (isSequence(values)) {
                    BankScreen.comboType = 4;
                    valid = 1;
                    break;
                }
                break;
            }
            case 11: {
                if (isSequence(values)) {
                    BankScreen.comboType = 4;
                    valid = 1;
                    break;
                }
                break;
            }
            case 12: {
                if (isSequence(values)) {
                    BankScreen.comboType = 4;
                    valid = 1;
                    break;
                }
                break;
            }
        }
        return valid != 0;
    }
    
    /**
     * Validates the lowered copies by pose, and only on the local player's turn. A free lead must
     * include the hand's lowest value and pass isValidSet, which then clears isFree. Otherwise the
     * selection must pass isValidSet and, outside a new round, isValidMatch against the table. Any
     * exception leaves the result false.
     */
    private boolean isValidPlay(final Avatar[] players) {
        boolean validity = false;
        try {
            final int[] values = new int[players.length];
            for (int i = 0; i < players.length; ++i) {
                values[i] = players[i].pose;
            }
            if (GameScreen2.myName.equals(BankScreen.currentPlayer)) {
                // When the player leads freely but the lowest card is missing, neither branch runs
                // and the play is invalid.
                if (this.isFree && minValue(players) == minValue(BankScreen.cards)) {
                    validity = isValidSet(values);
                    if (validity) {
                        this.isFree = false;
                    }
                }
                else if (!this.isFree) {
                    validity = isValidSet(values);
                    if (validity && !BankScreen.isReplay) {
                        validity = isValidMatch(BankScreen.comboType, BankScreen.selectedCards, this.lastType, this.lastCards);
                    }
                }
            }
            else {
                validity = false;
            }
        }
        catch (Exception e1) {
            final Exception e = e1;
            e1.printStackTrace();
        }
        return validity;
    }
    
    /**
     * With the same type, the play wins when the card count matches and the highest selected value
     * exceeds the table's last card. Example: table 20, 22 against 25, 27 passes because 27 > 22.
     * Otherwise, a table ending in pose 15 is beaten as a single by types 10, 11 or 12, and as a
     * pair by 11 or 12. Type 10 falls to 11 or 12, and type 11 to 12.
     */
    private static boolean isValidMatch(final int myType, final Avatar[] mySelected, final int prevType, final Avatar[] prevCards) {
        boolean valid = false;
        if (myType == prevType) {
            int maxMyValue = mySelected[0].state;
            for (int i = 1; i < mySelected.length; ++i) {
                if (mySelected[i].state > maxMyValue) {
                    maxMyValue = mySelected[i].state;
                }
            }
            if (mySelected.length == prevCards.length && maxMyValue > prevCards[prevCards.length - 1].state) {
                valid = true;
            }
        }
        else if (prevCards[prevCards.length - 1].pose == 15) {
            if (prevCards.length == 1 && (myType == 10 || myType == 11 || myType == 12)) {
                valid = true;
            }
            else if (prevCards.length == 2 && (myType == 11 || myType == 12)) {
                valid = true;
            }
        }
        else if (prevType == 10 && (myType == 12 || myType == 11)) {
            valid = true;
        }
        else if (prevType == 11 && myType == 12) {
            valid = true;
        }
        return valid;
    }
    
    /**
     * Smallest state in the list, or 0 for an empty list.
     */
    private static int minValue(final Avatar[] list) {
        int min = 0;
        if (list.length == 0) {
            return 0;
        }
        min = list[0].state;
        for (int i = 0; i < list.length; ++i) {
            if (min > list[i].state) {
                min = list[i].state;
            }
        }
        return min;
    }
    
    /**
     * Expects sorted input and splits it into even and odd positions. Both halves must be
     * sequences starting on the same pose, which forces every pair to be equal. Example: 5, 5, 6,
     * 6, 7, 7 gives halves 5, 6, 7 and 5, 6, 7. Fewer than six elements fail, because isSequence
     * needs three.
     */
    private static boolean isPairSequence(final int[] set) {
        boolean valid = false;
        if (set.length % 2 == 0) {
            final int half = set.length >> 1;
            final int[] firsts = new int[half];
            final int[] seconds = new int[half];
            for (int i = 0; i < half; ++i) {
                firsts[i] = set[i << 1];
                seconds[i] = set[1 + (i << 1)];
            }
            if (isSequence(firsts) && isSequence(seconds) && firsts[0] == seconds[0]) {
                valid = true;
            }
        }
        return valid;
    }
    
    /**
     * Expects sorted input of at least three elements, each one above the previous; a set whose
     * last element is 15 is rejected. Example: 3, 4, 5 passes and 13, 14, 15 fails.
     */
    private static boolean isSequence(final int[] set) {
        boolean valid = true;
        if (set.length < 3) {
            return false;
        }
        if (set[set.length - 1] != 15) {
            for (int i = 0; i < set.length - 1; ++i) {
                if (set[i + 1] - 1 != set[i]) {
                    valid = false;
                    break;
                }
            }
        }
        else {
            valid = false;
        }
        return valid;
    }
    
    /**
     * Sorts its own array, so argument order does not matter; equal values never pass.
     */
    private static boolean isConsecutive3(final int a, final int b, final int c) {
        final int[] set = { a, b, c };
        sortInts(set);
        return isSequence(set);
    }
    
    /**
     * Index of the smallest element above threshold, keeping the first on ties, or -1 when none
     * exists.
     */
    private static int findNextGreater(final int[] set, final int threshold) {
        int rank = -1;
        for (int i = 0; i < set.length; ++i) {
            if (set[i] > threshold && (rank == -1 || set[i] < set[rank])) {
                rank = i;
            }
        }
        return rank;
    }
    
    /**
     * Tries start cards in rising value, above threshold and below 60. For each it walks down pose
     * by pose, taking the smallest-valued card of each lower pose, and succeeds when all length
     * cards are found; result[0] is the top card. Example: values 12, 17, 22, threshold -1, length
     * 3: starts 12 and 17 lack lower poses, and 22 finds 17 and 12, giving 2, 1, 0.
     */
    private static int[] findStraight(final int[] set, final int threshold, final int length) {
        if (set.length < length) {
            return null;
        }
        for (int start = findNextGreater(set, threshold); start != -1 && set[start] < 60; start = findNextGreater(set, set[start])) {
            final int[] result = new int[length];
            int filled = 0;
            result[filled++] = start;
            for (int rank = set[start] / 4, nextRank = rank - 1; nextRank > rank - length; --nextRank) {
                int nextIdx = -1;
                for (int i = 0; i < set.length; ++i) {
                    if (set[i] / 4 == nextRank && (nextIdx == -1 || set[i] < set[nextIdx])) {
                        nextIdx = i;
                    }
                }
                if (nextIdx >= 0) {
                    result[filled++] = nextIdx;
                }
            }
            if (filled == length) {
                return result;
            }
        }
        return null;
    }
    
    /**
     * Number of entries whose value divided by four equals rank.
     */
    private static int countValue(final int[] set, final int rank) {
        int total = 0;
        for (int i = 0; i < set.length; ++i) {
            if (set[i] / 4 == rank) {
                ++total;
            }
        }
        return total;
    }
    
    /**
     * Looks for four consecutive poses, each held at least twice, and returns eight indices, two
     * per pose, in hand order. Any run qualifies when threshold is above 59 or the type is 10 or
     * 11; for type 12, one of the four chosen cards must exceed threshold. Example: poses 3, 3, 4,
     * 4, 5, 5, 6, 6 return all eight indices.
     */
    private static int[] findBomb(final int[] set, final int comboType, final int threshold) {
        for (int a = 0; a < set.length - 3; ++a) {
            for (int b = a + 1; b < set.length - 2; ++b) {
                for (int c = b + 1; c < set.length - 1; ++c) {
                    for (int d = c + 1; d < set.length; ++d) {
                        if (threshold > 59 || comboType == 10 || comboType == 11 || (comboType == 12 && (set[a] > threshold || set[b] > threshold || set[c] > threshold || set[d] > threshold))) {
                            final int[] check = { set[a] / 4, set[b] / 4, set[c] / 4, set[d] / 4 };
                            sortInts(check);
                            if (isSequence(check) && countValue(set, set[a] / 4) > 1 && countValue(set, set[b] / 4) > 1 && countValue(set, set[c] / 4) > 1 && countValue(set, set[d] / 4) > 1) {
                                final int[] bomb = new int[8];
                                int bombIdx = 0;
                                int countA = 0;
                                int countB = 0;
                                int countC = 0;
                                int countD = 0;
                                for (int i = 0; i < set.length; ++i) {
                                    if (set[i] / 4 == set[a] / 4 && countA < 2) {
                                        bomb[bombIdx++] = i;
                                        ++countA;
                                    }
                                    if (set[i] / 4 == set[b] / 4 && countB < 2) {
                                        bomb[bombIdx++] = i;
                                        ++countB;
                                    }
                                    if (set[i] / 4 == set[c] / 4 && countC < 2) {
                                        bomb[bombIdx++] = i;
                                        ++countC;
                                    }
                                    if (set[i] / 4 == set[d] / 4 && countD < 2) {
                                        bomb[bombIdx++] = i;
                                        ++countD;
                                    }
                                }
                                return bomb;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Finds the first index whose pose occurs four times and that passes the gate: threshold above
     * 59, type 10, or type 11 with a value above threshold. Indices of that pose are collected
     * from that index onward.
     */
    private static int[] findQuad(final int[] set, final int comboType, final int threshold) {
        for (int i = 0; i < set.length; ++i) {
            if ((threshold > 59 || comboType == 10 || (comboType == 11 && set[i] > threshold)) && countValue(set, set[i] / 4) == 4) {
                final int[] quad = new int[4];
                int quadIdx = 0;
                for (int j = i; j < set.length; ++j) {
                    if (set[j] / 4 == set[i] / 4) {
                        quad[quadIdx++] = j;
                    }
                }
                return quad;
            }
        }
        return null;
    }
    
    /**
     * Finds a combo that can answer lastType, or null when none fits. For 1 or 10 it tries an
     * eight-card run, then three consecutive poses held twice each (six indices), then four of a
     * pose. For 2 or 11 it tries four of a pose, then falls through to the eight-card run used for
     * 12.
     */
    private static int[] findCombo(final int[] set, final int lastType, final int threshold) {
        int[] result = null;
        switch (lastType) {
            case 1:
            case 10: {
                result = findBomb(set, lastType, threshold);
                if (result == null) {
                    int a = -1;
                    int b = -1;
                    int c = -1;
                    search: {
                        int i = 0;
                        while (i < set.length - 2) {
                            int j = i + 1;
                            while (j < set.length - 1) {
                                int k = j + 1;
                                while (k < set.length) {
                                    // A candidate triple is skipped when all three cards are at or
                                    // below a threshold of 59 or less, when their poses are not
                                    // consecutive, or when any of their poses is held only once.
                                    if ((threshold <= 59 && set[i] <= threshold && set[j] <= threshold && set[k] <= threshold) || !isConsecutive3(set[i] / 4, set[j] / 4, set[k] / 4) || countValue(set, set[i] / 4) <= 1 || countValue(set, set[j] / 4) <= 1 || countValue(set, set[k] / 4) <= 1) {
                                        ++k;
                                    }
                                    else {
                                        a = i;
                                        b = j;
                                        c = k;
                                        break search;
                                    }
                                }
                                ++j;
                            }
                            ++i;
                        }
                    }
                    // Two cards per pose are collected in hand order, interleaved across the three
                    // poses.
                    if (a != -1) {
                        result = new int[6];
                        int count = 0;
                        int countA = 0;
                        int countB = 0;
                        int countC = 0;
                        for (int i = 0; i < set.length; ++i) {
                            if (set[i] / 4 == set[a] / 4 && countA < 2) {
                                result[count++] = i;
                                ++countA;
                            }
                            if (set[i] / 4 == set[b] / 4 && countB < 2) {
                                result[count++] = i;
                                ++countB;
                            }
                            if (set[i] / 4 == set[c] / 4 && countC < 2) {
                                result[count++] = i;
                                ++countC;
                            }
                        }
                    }
                }
                if (result == null) {
                    result = findQuad(set, lastType, threshold);
                }
                return result;
            }
            case 2:
            case 11: {
                if ((result = findQuad(set, lastType, threshold)) != null) {
                    return result;
                }
            }
            case 12: {
                result = findBomb(set, lastType, threshold);
                break;
            }
        }
        return result;
    }
    
    /**
     * Finds the lowest play of comboType above threshold; length matters only for straights. It
     * records the play's highest value in lastValue, or -1 when nothing is found, but types 10 to
     * 12 return before that update.
     */
    private static int[] findPlay(final int[] set, final int comboType, final int threshold, final int length) {
        int[] result = null;
        switch (comboType) {
            // Single: scans cards above threshold and tracks the smallest as fallback. A lone-pose
            // card becomes the target unless it forms a three-pose run with another lone-pose
            // card. A paired card qualifies only if it completes a run with two lone-pose cards,
            // and a triple's card only with two poses held at least twice; quads never qualify.
            // With no target, the fallback is used.
            case 1: {
                int target = -1;
                int fallback = -1;
                for (int i = 0; i < set.length; ++i) {
                    if (set[i] > threshold) {
                        if (fallback == -1 || set[i] < set[fallback]) {
                            fallback = i;
                        }
                        if (target == -1 || set[i] < set[target]) {
                            switch (countValue(set, set[i] / 4)) {
                                case 1: {
                                    int candidate = i;
                                    for (int j = 0; j < set.length; ++j) {
                                        for (int k = 0; k < set.length; ++k) {
                                            if (isConsecutive3(set[i] / 4, set[j] / 4, set[k] / 4) && (countValue(set, set[j] / 4) == 1 || countValue(set, set[k] / 4) == 1)) {
                                                candidate = target;
                                            }
                                        }
                                    }
                                    target = candidate;
                                    break;
                                }
                                case 2: {
                                    for (int j = 0; j < set.length; ++j) {
                                        for (int k = 0; k < set.length; ++k) {
                                            if (isConsecutive3(set[i] / 4, set[j] / 4, set[k] / 4) && countValue(set, set[j] / 4) == 1 && countValue(set, set[k] / 4) == 1) {
                                                target = i;
                                            }
                                        }
                                    }
                                    break;
                                }
                                case 3: {
                                    for (int j = 0; j < set.length; ++j) {
                                        for (int k = 0; k < set.length; ++k) {
                                            if (isConsecutive3(set[i] / 4, set[j] / 4, set[k] / 4) && countValue(set, set[j] / 4) > 1 && countValue(set, set[k] / 4) > 1) {
                                                target = i;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                if (target == -1) {
                    target = fallback;
                }
                result = ((target != -1) ? new int[] { target } : null);
                break;
            }
            // Pair: the smallest value above threshold whose pose is held at least twice, plus the
            // smallest other card of that pose.
            case 2: {
                int pair1 = -1;
                int[] pair2 = null;
                for (int i = 0; i < set.length; ++i) {
                    if (countValue(set, set[i] / 4) > 1 && set[i] > threshold && (pair1 == -1 || set[i] < set[pair1])) {
                        pair1 = i;
                    }
                }
                if (pair1 != -1) {
                    pair2 = new int[] { pair1, -1 };
                    for (int i = 0; i < set.length; ++i) {
                        if (i != pair1 && set[i] / 4 == set[pair1] / 4 && (pair2[1] == -1 || set[i] < set[pair2[1]])) {
                            pair2[1] = i;
                        }
                    }
                }
                result = pair2;
                break;
            }
            // Triple: the smallest value above threshold whose pose is held at least three times,
            // plus two others of that pose; with four, the last one found fills slot 2.
            case 3: {
                int trip1 = -1;
                int[] trip2 = null;
                for (int i = 0; i < set.length; ++i) {
                    if (countValue(set, set[i] / 4) > 2 && set[i] > threshold && (trip1 == -1 || set[i] < set[trip1])) {
                        trip1 = i;
                    }
                }
                if (trip1 != -1) {
                    trip2 = new int[] { trip1, -1, -1 };
                    for (int i = 0; i < set.length; ++i) {
                        if (i != trip1 && set[i] / 4 == set[trip1] / 4) {
                            if (trip2[1] == -1) {
                                trip2[1] = i;
                            }
                            else {
                                trip2[2] = i;
                            }
                        }
                    }
                }
                result = trip2;
                break;
            }
            case 4: {
                result = findStraight(set, threshold, length);
                break;
            }
            case 10:
            case 11:
            case 12: {
                if ((result = findCombo(set, comboType, threshold)) != null) {
                    return result;
                }
                break;
            }
        }
        if (result != null) {
            // Example: result values 17 and 19 set lastValue to 19, so the next call using it as
            // threshold skips both.
            BankScreen.lastValue = set[result[0]];
            for (int i = 0; i < result.length; ++i) {
                if (set[result[i]] > BankScreen.lastValue) {
                    BankScreen.lastValue = set[result[i]];
                }
            }
        }
        else {
            BankScreen.lastValue = -1;
        }
        return result;
    }
    
    /**
     * Restarts the suggestion cycle: straights first, no floor, straight length 3, no pass count
     * and no combo flag.
     */
    private void resetState() {
        this.strategy = 4;
        BankScreen.lastValue = -1;
        BankScreen.searchDepth = 3;
        BankScreen.passCount = 0;
        BankScreen.roundFlag = -1;
    }
    
    /**
     * Values come out in hand order, so an index into the result is also an index into cards.
     */
    private static int[] cardValues() {
        final int[] values = new int[BankScreen.cardCount];
        for (int i = 0; i < BankScreen.cardCount; ++i) {
            values[i] = BankScreen.cards[i].state;
        }
        return values;
    }
    
    /**
     * Refreshes the hint after a suggestion, using the same rule as key 12.
     */
    private void updateHint() {
        BankScreen.selectedCount = countSelected();
        if (BankScreen.selectedCount > 1) {
            this.messageType = comboKind();
        }
        else if (BankScreen.selectedCount == 1) {
            this.messageType = 6;
        }
        else {
            BankScreen.showMessage = false;
            this.messageTimer = 20;
        }
        BankScreen.showMessage = true;
    }
    
    /**
     * Selection sort, ascending and in place; returns the same array so calls can be chained.
     */
    private static int[] sortInts(final int[] set) {
        for (int i = 0; i < set.length - 1; ++i) {
            int minIdx = i;
            for (int j = i + 1; j < set.length; ++j) {
                if (set[j] < set[minIdx]) {
                    minIdx = j;
                }
            }
            final int temp = set[minIdx];
            set[minIdx] = set[i];
            set[i] = temp;
        }
        return set;
    }
    
    /**
     * True only for exactly four equal entries.
     */
    private static boolean isBomb(final int[] set) {
        boolean valid = false;
        if (set.length == 4 && set[0] == set[1] && set[2] == set[3] && set[0] == set[2]) {
            valid = true;
        }
        return valid;
    }
    
    private static boolean isPair(final int[] set) {
        return set.length == 2 && set[0] == set[1];
    }
    
    private static boolean isTriple(final int[] set) {
        return set.length == 3 && set[0] == set[1] && set[1] == set[2];
    }
    
    /**
     * Hint label type for the lowered cards, by pose: sequence 3, eight-card pair sequence 0,
     * six-card pair sequence 2, triple 4, four equal 1, pair 5, else -1, which paint shows as
     * nothing. selectedCount must be current, because selectedCards sizes its copy from it.
     */
    private static int comboKind() {
        final Avatar[] players = selectedCards();
        final Avatar[] list = players;
        final Avatar[] list2 = players;
        final int[] values = new int[players.length];
        for (int i = 0; i < list2.length; ++i) {
            values[i] = list[i].pose;
        }
        // values is sorted in place, and set refers to the same array.
        final int[] set = values;
        sortInts(values);
        if (isSequence(set)) {
            return 3;
        }
        if (isPairSequence(set)) {
            if (BankScreen.selectedCount == 8) {
                return 0;
            }
            if (BankScreen.selectedCount == 6) {
                return 2;
            }
        }
        if (isTriple(set)) {
            return 4;
        }
        if (isBomb(set)) {
            return 1;
        }
        if (isPair(set)) {
            return 5;
        }
        return -1;
    }
    
    private static int countSelected() {
        int total = 0;
        for (int i = 0; i < BankScreen.cardCount; ++i) {
            if (BankScreen.cards[i].lowered) {
                ++total;
            }
        }
        return total;
    }
    
    /**
     * Copies the lowered cards, in hand order, into an array of selectedCount slots. If the count
     * is stale, exceptions are ignored, so extra cards are dropped or unfilled slots stay null.
     */
    private static Avatar[] selectedCards() {
        final Avatar[] result = new Avatar[BankScreen.selectedCount];
        int idx = 0;
        for (int i = 0; i < BankScreen.cardCount; ++i) {
            try {
                if (BankScreen.cards[i].lowered) {
                    result[idx] = new Avatar();
                    result[idx].state = BankScreen.cards[i].state;
                    result[idx].pose = BankScreen.cards[i].pose;
                    result[idx].frame = BankScreen.cards[i].frame;
                    ++idx;
                }
            }
            catch (Exception ex) {}
        }
        return result;
    }
    
    /**
     * Removes every hand card whose value appears in toRemove: matches are flagged hidden and
     * skipped, and survivors slide to the front in order. cardCount drops by toRemove.length, so
     * each value is expected once in the hand. Example: hand 4, 9, 13, 20 minus 9, 20 leaves 4, 13
     * with count 2. It then centres the played copies in the table area, clears the selection,
     * restarts suggestions, relays the hand and clamps the cursor.
     */
    private void removeCards(final byte[] toRemove) {
        int kept = 0;
        for (int i = 0; i < BankScreen.cardCount; ++i) {
            // matched counts non-matching entries; it reaches toRemove.length only when nothing
            // matched.
            int matched = 0;
            for (int j = 0; j < toRemove.length; ++j) {
                if (BankScreen.cards[i].state == toRemove[j]) {
                    BankScreen.cards[i].hidden = true;
                    break;
                }
                ++matched;
            }
            if (matched == toRemove.length) {
                BankScreen.cards[kept++] = BankScreen.cards[i];
            }
        }
        // Slots beyond the new count keep their old references.
        BankScreen.cardCount -= toRemove.length;
        if (BankScreen.cardCount > 0) {
            BankScreen.cards[BankScreen.cardCount - 1].selected = true;
        }
        for (int i = 0; i < BankScreen.selectedCount && i < BankScreen.selectedCards.length; ++i) {
            final int selectedStartX = (this.screenWidth - (BankScreen.cardImage.getWidth() + BankScreen.cardGap * (BankScreen.selectedCount - 1))) / 2 + i * BankScreen.cardGap;
            if (this.screenWidth >= 230) {
                BankScreen.selectedCards[i].setPosition(selectedStartX, (GameEngine.screenHeight - 140) / 2);
            }
            if (i == BankScreen.selectedCount - 1) {
                BankScreen.selectedCards[i].selected = true;
            }
        }
        this.highestSelected = -1;
        BankScreen.selectedCount = 0;
        this.resetState();
        this.layoutCards();
        if (this.cursorIndex >= BankScreen.cardCount) {
            this.cursorIndex = BankScreen.cardCount - 1;
        }
    }
    
    /**
     * Stores the middle soft key text and redraws the soft keys.
     */
    public final void setMessage(final String message) {
        this.message = message;
        this.updateSoftKeys();
    }
    
    /**
     * Marks a card selected when it is lowered, fills the last array slot or is the last live
     * card. A null slot stops the scan and marks the previous slot instead, which covers the
     * 13-slot array from updateTurn.
     */
    private static void updateCardFlags() {
        if (BankScreen.cards == null) {
            return;
        }
        for (int i = 0; i < BankScreen.cards.length; ++i) {
            if (BankScreen.cards[i] == null && i > 0) {
                BankScreen.cards[i - 1].selected = true;
                return;
            }
            BankScreen.cards[i].selected = (BankScreen.cards[i].lowered || i == BankScreen.cards.length - 1 || i == BankScreen.cardCount - 1);
        }
        if (BankScreen.cardCount > 0) {
            BankScreen.cards[BankScreen.cardCount - 1].selected = true;
        }
    }
    
    /**
     * Handles a play reported by the server. When the local player made it, those cards leave the
     * hand. The played cards become the table, centred horizontally and placed above the middle on
     * wide screens, and the 20-second timer starts for the next player.
     */
    public final void openRoom(final String ownerPlayer, final int comboType, final byte[] playedCards, final String nextPlayer, final boolean isReplayMode) {
        BankScreen.waitingServer = false;
        // isActive reads isReplay before the overwrite below, so it reflects whether the table was
        // in a new round before this play.
        this.isActive = !BankScreen.isReplay;
        BankScreen.isReplay = isReplayMode;
        BankScreen.currentPlayer = nextPlayer;
        if (ownerPlayer.equals(GameScreen2.myName)) {
            this.removeCards(playedCards);
        }
        GameScreen.lastSessionId = nextPlayer;
        this.lastType = comboType;
        this.isFree = false;
        this.lastCards = new Avatar[playedCards.length];
        final int cardWidth = BankScreen.cardImage.getWidth();
        final int gap = BankScreen.cardGap;
        for (int i = 0; i < playedCards.length; ++i) {
            this.lastCards[i] = new Avatar();
            this.lastCards[i].state = playedCards[i];
            this.lastCards[i].pose = playedCards[i] / 4;
            this.lastCards[i].frame = playedCards[i] % 4;
            this.lastCards[i].x = (this.screenWidth - (cardWidth + gap * (playedCards.length - 1))) / 2 + i * gap;
            if (this.screenWidth >= 230) {
                this.lastCards[i].y = (this.screenHeight - 140) / 2 - 10;
            }
            if (i == playedCards.length - 1) {
                this.lastCards[i].selected = true;
            }
        }
        // In a new round no seat stays highlighted.
        if (BankScreen.isReplay) {
            BankScreen.needRefresh = false;
            for (int i = 0; i < GameScreen.playerCount; ++i) {
                Dialog.seats[i].setHighlighted(false);
            }
        }
        this.startTimer(20L, nextPlayer);
    }
    
    /**
     * Hands the turn to nextPlayer without a play; outside a new round, the seat named playerName
     * is highlighted. The free flag clears and the timer restarts at 20 seconds. Exceptions are
     * printed, and a garbage collection is requested at the end.
     */
    public final void joinRoom(final String playerName, final String nextPlayer, final boolean isReplayMode) {
        try {
            BankScreen.isReplay = isReplayMode;
            BankScreen.currentPlayer = nextPlayer;
            GameScreen.lastSessionId = nextPlayer;
            this.currentTurn = playerName;
            if (this.isFree) {
                this.isFree = false;
            }
            if (BankScreen.isReplay) {
                BankScreen.needRefresh = false;
                for (int i = 0; i < GameScreen.playerCount; ++i) {
                    if (Dialog.seats[i] != null) {
                        Dialog.seats[i].setHighlighted(false);
                    }
                }
            }
            else {
                for (int i = 0; i < GameScreen.playerCount; ++i) {
                    if (Dialog.seats[i] != null && Dialog.seats[i].name.equals(this.currentTurn)) {
                        Dialog.seats[i].setHighlighted(true);
                    }
                }
            }
            this.startTimer(20L, nextPlayer);
        }
        catch (Exception e1) {
            final Exception e = e1;
            e1.printStackTrace();
        }
        Runtime.getRuntime().gc();
    }
    
    /**
     * Only displays a message: sender|receiver|state, or sender|state when receiver is null.
     * Example: "a", null, "ready" shows "a|ready".
     */
    public static void sendRoomMessage(String senderName, String receiverName, String playerState) {
        String displayMessage = senderName;
        if (receiverName != null) {
            displayMessage = displayMessage + "|" + receiverName;
        }
        displayMessage += "|" + playerState;
        GameScreen.instance.showMessage(displayMessage, false);
    }
    
    /**
     * Clears the table type and the pending deal bytes, so a later enter builds an empty hand.
     */
    public final void reset() {
        this.lastType = 0;
        this.initialCardBytes = new byte[0];
    }
    
    /**
     * Brings the hand in line with the server's list of count cards. Extra local cards are found
     * by value and removed, and missing ones are appended. An empty hand instead gets a fresh
     * 13-slot array, bet mode starts and the banner is skipped. Only the local player gets the
     * timer with the server's limit, but the notice shows in every case.
     */
    public final void updateTurn(final boolean isReplayMode, final boolean freePlay, final String currentPlayerName, final int timeLimitSeconds, final int count, final byte[] cards) {
        this.state = 0;
        this.updateSoftKeys();
        BankScreen.isReplay = isReplayMode;
        this.isFree = freePlay;
        BankScreen.currentPlayer = currentPlayerName;
        // When the counts already match, the hand is left unchanged.
        if (BankScreen.cardCount > count) {
            int removeIdx = 0;
            final byte[] stale = new byte[BankScreen.cardCount - count];
            // Collects every hand value that is absent from cards; stale has exactly cardCount −
            // count slots.
            for (byte total = 0; total < BankScreen.cardCount; ++total) {
                int match;
                for (match = 0; match < count && BankScreen.cards[total].state != cards[match]; ++match) {}
                if (match == count) {
                    stale[removeIdx++] = (byte)BankScreen.cards[total].state;
                }
            }
            this.removeCards(stale);
        }
        else if (BankScreen.cardCount < count) {
            if (BankScreen.cards == null || BankScreen.cardCount == 0) {
                BankScreen.cards = new Avatar[13];
                for (int i = 0; i < count; ++i) {
                    BankScreen.cards[i] = new Avatar();
                    BankScreen.cards[i].state = cards[i];
                    BankScreen.cards[i].pose = cards[i] / 4;
                    BankScreen.cards[i].frame = cards[i] % 4;
                    BankScreen.cards[i].lowered = false;
                    BankScreen.cards[i].hidden = false;
                    if (i == count - 1) {
                        BankScreen.cards[i].selected = true;
                    }
                }
                GameScreen.inBetMode = true;
                // -1 makes update skip the banner countdown and the deal animation for this hand.
                BankScreen.bannerTimer = -1;
            }
            else {
                int nextIdx = BankScreen.cardCount;
                for (int i = 0; i < count; ++i) {
                    int k = 0;
                    while (k < BankScreen.cardCount && BankScreen.cards[k].state != cards[i]) {
                        ++k;
                    }
                    if (k == BankScreen.cardCount) {
                        BankScreen.cards[nextIdx] = new Avatar();
                        BankScreen.cards[nextIdx].state = cards[i];
                        BankScreen.cards[nextIdx].pose = cards[i] / 4;
                        BankScreen.cards[nextIdx].frame = cards[i] % 4;
                        BankScreen.cards[nextIdx].lowered = false;
                        BankScreen.cards[nextIdx].hidden = false;
                        ++nextIdx;
                    }
                }
            }
            BankScreen.cardCount = count;
            this.layoutCards();
        }
        if (GameScreen2.myName.equals(currentPlayerName)) {
            this.startTimer((long)timeLimitSeconds, currentPlayerName);
        }
        GameScreen.instance.showMessage(StringTable.getString(225), false);
    }
    
    /**
     * Stores the dealt bytes for enter, marks the round as new and records whether the local
     * player leads freely.
     */
    public final void setRoundCards(final byte[] cards, final boolean isSpecialCards, final String currentPlayerName) {
        this.isFree = isSpecialCards;
        this.initialCardBytes = cards;
        BankScreen.currentPlayer = currentPlayerName;
        BankScreen.isReplay = true;
        BankScreen.needRefresh = false;
    }
    
    /**
     * Fills the three soft key labels for the current state. In play state the middle label is
     * message, and the right label appears only on the local player's turn.
     */
    final void updateSoftKeys() {
        switch (this.state) {
            case 0: {
                if (!GameScreen.inBetMode) {
                    GameScreen.instance.bottomTexts[0] = "";
                    GameScreen.instance.bottomTexts[1] = "";
                    GameScreen.instance.bottomTexts[2] = StringTable.getString(14);
                    return;
                }
                GameScreen.instance.bottomTexts[0] = StringTable.getString(10);
                GameScreen.instance.bottomTexts[1] = this.message;
                if (GameScreen2.myName.equals(BankScreen.currentPlayer)) {
                    GameScreen.instance.bottomTexts[2] = StringTable.getString(186);
                    return;
                }
                GameScreen.instance.bottomTexts[2] = "";
                return;
            }
            case 1:
            case 3:
            case 4:
            case 5: {
                GameScreen.instance.bottomTexts[0] = StringTable.getString(15);
                GameScreen.instance.bottomTexts[1] = "";
                GameScreen.instance.bottomTexts[2] = StringTable.getString(14);
                break;
            }
            case 2: {
                GameScreen.instance.bottomTexts[0] = StringTable.getString(10);
                GameScreen.instance.bottomTexts[1] = StringTable.getString(201);
                GameScreen.instance.bottomTexts[2] = StringTable.getString(12);
                break;
            }
            case 6: {
                GameScreen.instance.bottomTexts[0] = "";
                GameScreen.instance.bottomTexts[1] = "";
                GameScreen.instance.bottomTexts[2] = "";
                break;
            }
        }
    }
    
    /**
     * Drops only the card, back and cursor references; dealImage is kept.
     */
    static void releaseImages() {
        if (BankScreen.cardImage != null) {
            BankScreen.cardImage = null;
        }
        if (BankScreen.cardBackImage != null) {
            BankScreen.cardBackImage = null;
        }
        if (BankScreen.cursorImage != null) {
            BankScreen.cursorImage = null;
        }
    }
    
    /**
     * Defaults for a fresh session: autoPlay on, no floor, straight length 3, lift 20 and a
     * 40-tick banner.
     */
    public static void initStatics() {
        instance = null;
        needRefresh = false;
        isReplay = false;
        isPassNotice = false;
        autoPlay = true;
        passCount = 0;
        hintShown = false;
        lastValue = -1;
        roundFlag = -1;
        searchDepth = 3;
        showMessage = false;
        raiseOffset = 20;
        bannerTimer = 40;
        bannerShown = false;
        bannerText = null;
    }
    
    /**
     * Nulls or zeroes every static. Several values differ from initStatics (autoPlay false,
     * lastValue 0, searchDepth 0, raiseOffset 0, bannerTimer 0), so initStatics is what restores
     * the defaults.
     */
    public static void clears() {
        instance = null;
        cardImage = null;
        cardBackImage = null;
        cursorImage = null;
        selectedCount = 0;
        cardCount = 0;
        selectedCards = null;
        cards = null;
        currentPlayer = null;
        comboType = 0;
        timerStart = 0L;
        timeLimit = 0L;
        needRefresh = false;
        isReplay = false;
        isDealing = false;
        dealImage = null;
        cardGap = 0;
        startX = 0;
        cardDropY = 0;
        isPassNotice = false;
        autoPlay = false;
        passCount = 0;
        hintShown = false;
        lastValue = 0;
        roundFlag = 0;
        searchDepth = 0;
        showMessage = false;
        raiseOffset = 0;
        waitingServer = false;
        bannerTimer = 0;
        bannerShown = false;
        bannerText = null;
    }
}
