/*
 * Runs a pet-racing mini-game as one GameState: a lobby with two spots, entry and bet lists, an
 * amount form, a race, a result reveal, rules pages and a ranking panel. Nearly all data is
 * static. currentState (0 to 11) and currentSubState select what onUpdate, onPaint and
 * onKeyPressed do. Transitions are queued in nextState and pendingSubState and applied at the
 * start of the next onUpdate, which calls enterState and enterSubState for one-time setup.
 * Requests go out through PacketSender2, and public methods fill lists, start the race and open
 * dialogs. onEnter loads images, and onExit drops them and the singleton.
 */
package game;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Core.GameEngine;
import game.Core.GameState;

/**
 * Pet racing mini-game.
 * Handles room selection, betting, racing animation, scrolling results, and the ranking list.
 */
public final class LuckyCycleScreen extends GameState {

    // ------------------------------------------------------------------ //
    // Data tables
    // ------------------------------------------------------------------ //

    /** Preset bet amounts */
    private static int[] betAmounts;
    /** Height of the scroll bar in the entry list */
    private static int barBaseY;
    /** Color palettes used to recolor the racers */
    private static int[][] colorPalettes;
    /** Racer names */
    private static String[] petNames;
    /** True while the bet entry list is shown in the menu */
    private static boolean betListShown;

    public static long playerCoins;
    /** Last amount passed to showWinningsDialog */
    public static long pendingReward;
    /** Names drawn above the racers */
    private static String[] racerNames;
    /** Selects the footer label in state 3; toggled after each join/leave request */
    private static boolean bettingFlag;
    /** True while the ranking panel is shown */
    private static boolean rankingShown;
    /** Pet type used for the racers */
    public static byte petType;
    /** Pairs of row index and reward amount */
    public static int[] winList;
    /** Finishing order of the racers */
    public static int[] selectedOrder;

    // ------------------------------------------------------------------ //
    // Race state
    // ------------------------------------------------------------------ //

    /** Frame coordinate used to decide where to draw the finish line */
    private static int finishLineX;
    /** Page number of the rules list */
    private static int tierIndex;
    /** X offset of the track scroll */
    private static int trackOffset;
    /** Y offset of the track ground */
    private static int groundOffsetY;
    /** Background scroll offset */
    private static int bgOffset;
    /** Ranking screen position */
    private static int rankingX;
    /**
     * Top of the first result row in state 9, set so that a 150 px block is centred on the screen.
     */
    private static int rankingTopY;
    /** Top of the clip area on the ranking screen */
    private static int scrollY;
    /** Amount of coins to bet */
    public static long betAmount;
    /** Index of the selected racer */
    private static int selectedRacer;
    /** Chosen bet amount */
    private static int selectedBet;

    // ------------------------------------------------------------------ //
    // Finite-state machine
    // ------------------------------------------------------------------ //

    private static int previousState;
    /**
     * nextState and pendingSubState hold -1 when nothing is queued. previousState and
     * previousSubState let the back actions return to where the player came from.
     */
    private static int currentState;
    private static int nextState;
    private static int previousSubState;
    private static int currentSubState;
    private static int pendingSubState;

    /** Timestamp of the last race frame tick */
    private static long lastRaceTickMs;
    /** Timestamp when the race currently running began */
    private static long raceStartMs;
    /** String ids of the footer labels (left, center, right) */
    private static int[] messageArgs;
    /** Whether the footer strip should be redrawn */
    private static boolean needsFooter;
    /** Whether the finish line is present on the track */
    private static boolean finishLineActive;
    /** Become true/false depending on the current race phase */
    private static boolean racing;
    /**
     * raceFinished stops animation picking once the finish line is in place. boosting scrolls the
     * track. finishSent limits the finish packet to one per race.
     */
    private static boolean raceFinished;
    private static boolean boosting;
    private static boolean finishSent;
    /** Enable off-screen rendering while picking a racer or choosing a bet */
    private static boolean offscreenMode;

    /** Whether the win / alert popup is currently visible */
    private static boolean dialogOpen;
    /** Whether the player may use the bet and list options */
    private boolean canBet;

    // ------------------------------------------------------------------ //
    // Resources
    // ------------------------------------------------------------------ //

    /** Bottom bar */
    private static Image bottomBarImage;
    /**
     * Track images cut from the runner sheet and assembled in onEnter.
     */
    private static Image trackTileImage;
    private static Image trackGrassImage;
    private static Image trackStripImage;
    private static Image runnerFrameA;
    private static Image runnerFrameB;
    /** Draw horses off-screen, then flip to screen in one pass */
    private static Image offscreenImage;
    /** Banner image */
    private static Image bannerImage;
    /** Shadow image */
    private static Image shadowImage;
    private static Image clickImage;
    /**
     * Racer sprites; index i runs in lane i and, in the pick list, sits beside menu row i.
     */
    private static Follower[] racers;
    /**
     * Shared dialog; while dialogOpen is true, onKeyPressed accepts only action 20.
     */
    private static BusyAnimation messageBox;
    /**
     * Shared list widget, recreated or refilled by most states.
     */
    private static ScrollText menu;
    private static Random random;
    private Graphics currentGraphics; // store graphics from system paint to support offscreen rendering
    private Graphics mainGraphics; // store graphics from system paint to support offscreen rendering

    /** Player entries for betting */
    public static Vector playerEntries;
    /**
     * Entries are Object[]: [0] name, [1] Integer pet type used for racers in state 6, [2] Boolean
     * owner mark, [3] Boolean flag drawn as label 171. playerEntries rows use [0] name, [2] Long
     * amount and [3] Integer count of filled slots.
     */
    public static Vector betEntries;
    /** Icon for filled slots in the entry list */
    private static Image petNegativeIcon;
    private static Image goldIcon;
    /** Currently highlighted player slot */
    private static int selectedEntry;
    /** Timestamp when the toast/alert was displayed */
    private static long toastShownAt;
    /** Numeric bet entry form */
    private static TextInput betInput;
    /** Ranking panel for player list */
    private static OptionList rankingPanel;

    // ------------------------------------------------------------------ //
    // Character / map-screen objects
    // ------------------------------------------------------------------ //

    private NpcManager characterView;
    /**
     * Passed to NpcManager.updateNpcs on every frame in states 0 and 1.
     */
    private Avatar2 character;
    /** True when the left spot is highlighted, false for the right one */
    private boolean facingLeft;

    /** Y of the two NPC spots */
    private static int panelTopY;
    /** X of the right NPC spot */
    private static int panelRightX;

    // ------------------------------------------------------------------ //
    // Singleton
    // ------------------------------------------------------------------ //

    private static LuckyCycleScreen instance;

    /** Remaining time text */
    private String timeText;
    /**
     * -1 means no timer; setTimeLimit starts the countdown.
     */
    private int remainingSeconds;
    private long lastTimerTickMs;

    static {
        Static.regClass(21);
        initStatics();
    }

    private LuckyCycleScreen() {
        // The timer starts idle, with remainingSeconds at -1 and empty text, until setTimeLimit
        // runs.
        character = new Avatar2("VIVOO", -1, (byte) 1);
        facingLeft = true;
        timeText = "";
        remainingSeconds = -1;
        lastTimerTickMs = -1L;
    }

    public static synchronized LuckyCycleScreen getInstance() {
        // Built lazily. onExit clears instance, so the next call makes a fresh screen with a new
        // character.
        if (instance == null) {
            instance = new LuckyCycleScreen();
        }
        return instance;
    }

    // ------------------------------------------------------------------ //
    // GameState lifecycle
    // ------------------------------------------------------------------ //

    /**
     * Loads all required resources and initialises core state when the
     * mini-game screen becomes active.
     */
    public final void onEnter() {
        // A failed load skips the rest of this block, including the request, but the state setup
        // after the catch still runs.
        try {
            trackTileImage = Image.createImage(MapLayout.selectImageVariant(MapTable.mapData[0][3]));
            bottomBarImage = Image.createImage("/luckyCycle/bottom.png");
            Image.createImage("/luckyCycle/bg.png");
            petNegativeIcon = Image.createImage("/obj/pet_negative.png");
            goldIcon = Image.createImage("/obj/gold.png");
            bannerImage = Image.createImage("/mapobj/bannerpet.png");
            shadowImage = Image.createImage("/obj/shadow.png");
            clickImage = Image.createImage("/click.png");

            // The two runner frames, at x 96 and 192, become the alternating lane tiles drawn by
            // drawLanes.
            Image runnerSheet = Image.createImage(MapTable.mapData[0][2]);
            runnerFrameA = Image.createImage(runnerSheet, 96, 0, 24, 24, 0);
            runnerFrameB = Image.createImage(runnerSheet, 192, 0, 24, 24, 0);

            // Build the looping track images from sprite frames
            trackGrassImage = Image.createImage(24, 48);
            trackStripImage = Image.createImage(24, 144);

            Graphics g = trackGrassImage.getGraphics();
            g.drawImage(Image.createImage(runnerSheet, 168, 48, 24, 24, 0), 0, 0, 0);
            g.drawImage(Image.createImage(runnerSheet, 264, 48, 24, 24, 0), 0, 24, 0);

            Graphics g2 = trackStripImage.getGraphics();
            int[][] tileCoords = new int[][]{
                    {8, 0}, {8, 0}, {8, 0}, {10, 0},
                    {0, 0}, {0, 0}, {0, 0}
            };
            for (int i = 0; i < tileCoords.length; i++) {
                g2.drawImage(
                        Image.createImage(runnerSheet, tileCoords[i][0] * 24, tileCoords[i][1] * 24, 24, 24, 0),
                        0, i * 24, 0);
            }
            g2.setColor(0xFFFFFF);
            g2.fillRect(0, 23, 24, 2);
            g2.fillRect(0, 47, 24, 2);

            // Request server data for the mini-game UI
            PacketSender2.getInstance();
            PacketSender2.sendAction461();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs whether or not loading succeeded; currentState 0 and the two -1 queues give a clean
        // start.
        messageBox = new BusyAnimation(GameEngine.screenWidth, GameEngine.screenHeight);
        random = new Random();
        menu = new ScrollText();
        currentState = 0;
        pendingSubState = -1;
        nextState = -1;
        messageArgs = new int[3];
        winList = new int[0];
        // Each row carries a value followed by an x and a y; these positions match the shadows and
        // click marker drawn in onPaint.
        int[][] labelArgs = new int[][]{
                {11, 40, panelTopY},
                {12, panelRightX, panelTopY}
        };
        characterView = new NpcManager(labelArgs, 5);
        character.setPosition(0, 0);
        racing = dialogOpen = offscreenMode = false;
        // Called directly rather than queued, so the footer and offsets of state 0 are set before
        // the first paint.
        enterState(currentState);
    }

    /**
     * Runs one-time setup for the given state when we transition into it.
     */
    private void enterState(int state) {
        switch (state) {
            case 0:
                // Footer values are StringTable ids for the left, centre and right labels that
                // drawFooter reads.
                setFooterText(10, 2, 224);
                pendingSubState = -1;
                needsFooter = true;
                trackOffset = groundOffsetY = 0;
                break;
            case 1:
                // Options 0 and 1 send 459 with their index; option 2 opens the rules pages in
                // state 10.
                menu = null;
                menu = new ScrollText();
                menu.setItems(new String[]{
                        StringTable.getString(354),
                        StringTable.getString(353),
                        StringTable.getString(318)
                });
                menu.setVisible(true);
                // Placed just above the bottom bar.
                menu.setPosition(2, GameEngine.screenHeight - bottomBarImage.getHeight() - menu.height);
                needsFooter = true;
                setFooterText(-1, 2, 14);
                break;
            case 2:
                // Both lists are dropped until they are filled again after request 443; onPaint
                // skips the grid while playerEntries is null.
                betEntries = playerEntries = null;
                PacketSender2.getInstance();
                PacketSender2.sendTimedAction443();
                needsFooter = true;
                setFooterText(-1, 15, 224);
                break;
            case 3:
                needsFooter = true;
                // bettingFlag selects label 171 or 172. onKeyPressed flips it after each request
                // and re-enters this state to refresh the label.
                if (bettingFlag) {
                    setFooterText(10, 171, 9);
                } else setFooterText(10, 172, 9);
                break;
            case 4:
                // Option 0 opens the amount form in state 5 and option 1 the bet list; both need
                // canBet.
                menu = null;
                menu = new ScrollText();
                menu.setItems(new String[]{
                        StringTable.getString(345),
                        StringTable.getString(196)
                });
                menu.setVisible(true);
                menu.setPosition(2, GameEngine.screenHeight - bottomBarImage.getHeight() - menu.height);
                needsFooter = true;
                setFooterText(-1, 2, 14);
                break;
            case 5:
                // One TextInput is kept across entries and its text is cleared each time. It sits
                // inside a 210 px popup centred horizontally.
                if (betInput == null) {
                    betInput = new TextInput("", 20, 1);
                }
                betInput.setBounds((GameEngine.screenWidth - 210 >> 1) + 10, 150, 125, 25, 11154176,
                        GameEngine.screenWidth, GameEngine.screenHeight);
                betInput.setText("");
                betInput.activate();
                needsFooter = true;
                setFooterText(-1, 252, 224);
                break;
            case 6:
            {
                // One lane per betEntries entry plus a final lane for the player, so
                // racerNames.length - 1 is the player's index. Lanes are 24 px apart from y 168
                // and each sprite ends at x 35; for i 2 and a sprite 19 px tall, y is 168 + 0 + 48
                // = 216.
                int petCount = betEntries.size();
                racers = new Follower[petCount + 1];
                racerNames = new String[petCount + 1];
                for (int i = 0; i < petCount; i++) {
                    Object[] entry = (Object[]) betEntries.elementAt(i);
                    racerNames[i] = (String) entry[0];
                    racers[i] = Follower.create(null, (byte) ((Integer) entry[1]).intValue());
                    racers[i].init();
                    racers[i].move();
                    racers[i].setPosition(
                            35 - racers[i].getWidth(),
                            168 + (19 - racers[i].getHeight()) + i * 24
                    );
                    racers[i].setVisible(true);
                }
                // Add the current user's own racer.
                racers[petCount] = Follower.create(null, GameScreen2.costumeId);
                racers[petCount].init();
                racers[petCount].move();
                racers[petCount].setPosition(
                        35 - racers[petCount].getWidth(),
                        168 + (19 - racers[petCount].getHeight()) + petCount * 24
                );
                racers[petCount].setVisible(true);
                racerNames[petCount] = GameScreen2.myName;
                setFooterText(-1, 349, -1);
                needsFooter = true;
                break;
            }
            case 7: {
                //start game
                racers = new Follower[6];
                // With racerNames null, drawRacers draws no name labels in this race.
                racerNames = null;
                for (int i = 0; i < racers.length; i++) {
                    racers[i] = Follower.create(null, petType);
                    racers[i].init();
                    racers[i].move();
                    racers[i].setPosition(
                            35 - racers[i].getWidth(),
                            168 + (19 - racers[i].getHeight()) + i * 24
                    );
                    racers[i].setVisible(true);
                    if (i != 0) { //recolor pet
                        racers[i].setImage(recolorImage(racers[i].getImage(), colorPalettes[0], colorPalettes[i]));
                    }
                }
                setFooterText(-1, -1, 224);
                needsFooter = true;
                // Sub-state 4 is the countdown. onUpdate applies it in the same call, right after
                // enterState returns, and raceStartMs marks its start.
                pendingSubState = 4;
                raceStartMs = System.currentTimeMillis();
                racing = raceFinished = boosting = false;
                trackOffset = 0;
                // trackOffset is 0 here, so the line starts at screen x 35, where the sprites end.
                setFinishLine(35);

                break;
            }
            case 8: {
                PacketSender2.getInstance();
                // Sends 444 and opens racer picking in sub-state 1.
                PacketSender2.sendTimedAction444();
                pendingSubState = 1;
                break;
            }
            case 9: // show result position pet
            {
                menu = null;
                menu = new ScrollText();
                menu.setVisible(true);
                menu.cursorVisible = false;
                menu.setSize(170, 180);
                menu.setPosition(20, GameEngine.screenHeight - bottomBarImage.getHeight() - menu.height - 50);
                needsFooter = true;
                setFooterText(-1, -1, 224);
                trackOffset = groundOffsetY = 0;
                rankingX = (GameEngine.screenWidth - 150) >> 1;
                rankingTopY = (GameEngine.screenHeight - 150) >> 1;
                lastRaceTickMs = 0;
                // place the racers in finishing order
                for (int i = 0; i < selectedOrder.length; i++) {
                    // Racer selectedOrder[i] is placed on row i, 25 px apart, to the right of its
                    // rank and name.
                    racers[selectedOrder[i]].setPosition(rankingX + 100, rankingTopY + i * 25);
                    racers[selectedOrder[i]].setAnimation(0);
                }
                // scrollY starts just below the last row, and updateResults lifts it 25 px per
                // second. With six racers it reaches rankingTopY after six steps, and only then
                // can action 20 leave.
                scrollY = rankingTopY + (selectedOrder.length * 25);
                break;
            }
            case 10: {
                needsFooter = true;
                // The rules start at page 1, which is sub-state 6.
                menu.cursorVisible = false;
                pendingSubState = 6;
                break;
            }
            case 11: //paging ranking list
            {
                setFooterText(355, -1, 224);
                break;
            }
        }
    }

    /**
     * Performs per-substate setup when we enter a specific mini-game phase.
     */
    private void enterSubState(int subState) {
        switch (subState) {
            case 1: {
                // Sub-state 1 is racer picking, with the cursor on the name list.
                menu.cursorVisible = true;
                setFooterText(-1, 2, 224);
                setupRacers();
                break;
            }
            case 2: {
                // Sub-state 2 lists betAmounts. offscreenImage still holds the last picking frame,
                // and drawBetList draws it behind this list.
                offscreenMode = false;
                menu.cursorVisible = true;
                menu.clear();
                for (int i = 0; i < betAmounts.length; i++) {
                    menu.addText(Format.addSeparators("" + betAmounts[i]));
                }
                menu.setVisible(true);
                menu.setPosition((GameEngine.screenWidth - menu.width) >> 1,
                        (GameEngine.screenHeight - menu.height) >> 1);
                break;
            }
            case 3:
            {
                // Sub-state 3 shows all racers with no cursor.
                setFooterText(-1, -1, 224);
                menu.cursorVisible = false;
                offscreenMode = false;
                setupRacers();
                break;
            }
            case 6: {
                // Pages 6, 7 and 8 set tierIndex to 1, 2 and 3 for the title; action 18 cycles
                // through them back to 6.
                tierIndex = 1;
                menu.clear();
                menu.setSize(GameEngine.screenWidth - 50, GameEngine.screenHeight - 50);
                menu.setMaxVisible(10);
                menu.addText(StringTable.getString(329));
                menu.setPosition((GameEngine.screenWidth - menu.width) >> 1,
                        (GameEngine.screenHeight - menu.height) >> 1);
                setFooterText(-1, 3, 14);
                break;
            }
            case 7: {
                tierIndex = 2;
                menu.clear();
                menu.setSize(GameEngine.screenWidth - 50, GameEngine.screenHeight - 50);
                menu.addText(StringTable.getString(330));
                menu.setPosition((GameEngine.screenWidth - menu.width) >> 1,
                        (GameEngine.screenHeight - menu.height) >> 1);
                setFooterText(-1, 3, 14);
                break;
            }
            case 8: {
                tierIndex = 3;
                menu.clear();
                menu.setSize(GameEngine.screenWidth - 50, GameEngine.screenHeight - 50);
                menu.addText(StringTable.getString(331));
                menu.setPosition((GameEngine.screenWidth - menu.width) >> 1,
                        (GameEngine.screenHeight - menu.height) >> 1);
                // The last page shows label 224 in the centre instead of 3.
                setFooterText(-1, 224, 14);
                break;
            }
        }
    }

    /**
     * Show bet participation list
     */
    private static void showBetMenu() {
        // betListShown makes action 18 in state 4 pick one of these names instead of a menu
        // option.
        menu = null;
        menu = new ScrollText();
        for (int i = 0; i < betEntries.size(); i++) {
            Object[] entry = (Object[]) betEntries.elementAt(i);
            String name = (String) entry[0];
            menu.addText(name);
        }
        menu.setVisible(true);
        menu.setMaxVisible(3);
        menu.setSize(150, menu.height);
        menu.setPosition((GameEngine.screenWidth - menu.width) >> 1,
                (GameEngine.screenHeight - menu.height) >> 1);
        betListShown = true;
    }

    /**
     * Initialises the racer objects for the horse selection phase.
     */
    private static void setupRacers() {
        // With offscreenMode set, onPaint renders into offscreenImage and copies it to the screen
        // at the end.
        offscreenMode = true;
        selectedRacer = 0;
        offscreenImage = Image.createImage(GameEngine.screenWidth, GameEngine.screenHeight);
        menu.setItems(petNames);
        menu.setVisible(true);
        menu.setMaxVisible(6);
        menu.setLineHeight(25);
        menu.setSize(200, menu.height);
        menu.setPosition((GameEngine.screenWidth - menu.width) >> 1,
                (GameEngine.screenHeight - menu.height) >> 1);
        racers = new Follower[6];
        racerNames = null;
        for (int i = 0; i < racers.length; i++) {
            racers[i] = Follower.create(null, petType);
            // Racers sit at the right of the menu, 25 px apart to match setLineHeight(25), so each
            // one is beside its name.
            racers[i].setPosition(menu.left + menu.width - racers[i].getWidth() - 10,
                    menu.top + 15 - 5 + i * 25);
            racers[i].setVisible(true);
            racers[i].setAnimation(0);
            racers[i].init();
            racers[i].reset();
            racers[i].update();
            if (i != 0) {
                racers[i].setImage(
                        recolorImage(racers[i].getImage(), colorPalettes[0], colorPalettes[i])
                );
            }
        }
    }

    /**
     * Per-frame update: process queued FSM transitions, drive time counters,
     * and tick the active racer animations or ranking screen timers.
     */
    public final void onUpdate() {
        // The queued state is applied first, then the queued sub-state. enterState for states 7, 8
        // and 10 sets pendingSubState, so that sub-state's setup also runs in this call.
        if (nextState != -1) {
            Log.write("+++++++++++++++++++++++++m_iNextState: " + nextState);
            previousState = currentState;
            currentState = nextState;
            nextState = -1;
            enterState(currentState);
        }
        if (pendingSubState != -1) {
            previousSubState = currentSubState;
            currentSubState = pendingSubState;
            pendingSubState = -1;
            enterSubState(currentSubState);
        }
        // Counts down once per second while above 0; at 0 or -1 the tick time stops moving.
        // setTimeLimit(90500) gives 90 s, shown as 1 minute 30 seconds.
        if (System.currentTimeMillis() - lastTimerTickMs >= 1000) {
            if (remainingSeconds > 0) {
                remainingSeconds--;
                lastTimerTickMs = System.currentTimeMillis();
                timeText = formatTime(remainingSeconds);
            }
        }
        switch (currentState) {
            case 0:
            case 1:
                characterView.updateNpcs(character);
                break;
            case 5:
                betInput.tickTimers();
                break;
            case 6:
                updateTrack();
                updateRacers();
                break;
            case 7: { // start game
                updateTrack();
                //countdown 3..2..1.. start game
                updateRaceSprint();
                break;
            }
            case 8: {
                updateSelection();
                break;
            }
            case 9: {
                //show result
                updateResults();
                break;
            }
        }
        // Keeps the dialog animating, and clears dialogOpen once messageBox reports it inactive,
        // which lets keys through again.
        if (dialogOpen) {
            messageBox.update();
            if (!messageBox.isActive()) {
                dialogOpen = false; // dialog timed out — sync flag
            }
            return;
        }
    }

    /**
     * Applies track scrolling and off-screen clipping.
     */
    private static void updateTrack() {
        // Track.
        if (336 + groundOffsetY > GameEngine.screenHeight) {
            // Lifts the ground until the 336 px track fits the screen, halving the overflow each
            // frame and snapping when it drops under 2. At height 320 the offset goes -8, -12, -14
            // and then -16.
            int delta = 336 + groundOffsetY - GameEngine.screenHeight;
            groundOffsetY -= (delta >> 1);
            if (336 + groundOffsetY - GameEngine.screenHeight < 2) {
                groundOffsetY = GameEngine.screenHeight - 336;
            }
        }
        // scrolling when boosting; clear finish line.
        if (boosting) {
            // Boosting scrolls the background 1 px and the track 2 px per frame.
            bgOffset--;
            trackOffset -= 2;
        }
        // Drops the 4 px finish line once it has scrolled fully off the left edge.
        if (finishLineX + trackOffset + 4 < 0) {
            finishLineActive = false;
        }
    }

    /**
     * Moves the racers forward with a bit of randomness.
     */
    private void updateRacers() {
        int animIndex;
        // Every 200 ms, random.nextInt(3)+2-1 gives animation 1 to 3. Racers within 60 px of the
        // view's left edge take 4 instead, and those between 60 and 150 px take 3.
        if (!raceFinished && System.currentTimeMillis() - lastRaceTickMs > 200) {
            lastRaceTickMs = System.currentTimeMillis();
            for (int i = 0; i < racers.length; i++) {
                animIndex = random.nextInt(3) + 2 - 1;
                if (racers[i].getPosX() + trackOffset - 60 < 0) {
                    racers[i].setAnimation(4);
                } else if (racers[i].getPosX() + trackOffset - 60 > 0
                        && racers[i].getPosX() + trackOffset - 150 < 0) {
                    racers[i].setAnimation(3);
                } else {
                    racers[i].setAnimation(animIndex);
                }
            }
        }
        // While racing, a racer that reaches x 700 is reset and boosting stops. The first time the
        // player's racer, at the last index, does so, 458 is sent.
        if (racing) {
            for (int i = 0; i < racers.length; i++) {
                racers[i].update();
                if (racers[i].getPosX() >= 700) {
                    racers[i].reset();
                    boosting = false;
                    if (i == racerNames.length - 1 && !finishSent) {
                        finishSent = true;
                        PacketSender2.getInstance();
                        PacketSender2.sendAction458();
                    }
                } else {
                    racers[i].move();
                }
                // Once raceFinished is set, racer 2 crossing finishLineX ends the race and queues
                // the result screen.
                if (raceFinished && selectedOrder != null && 2 == i) {
                    if (racers[i].getPosX() > finishLineX) {
                        racing = false;
                        queueState(9);
                    }
                }
            }
        }
    }

    /**
     * Drives the sprint phase and triggers the results state when ready.
     */
    private void updateRaceSprint() {
        // count down start race
        if (currentSubState == 4) {
            // Countdown: after 4 s the race starts, the start time is reset and sub-state 5 takes
            // over, so later time checks count from the start signal.
            if (System.currentTimeMillis() - raceStartMs > 4000) {
                startRace();
                raceStartMs = System.currentTimeMillis();
                pendingSubState = 5;
            }
            return;
        }
        int maxPosX = 0;
        int zeroIndex = 0;
        int animIndex = 0;
        if (!raceFinished) {
            if (System.currentTimeMillis() - lastRaceTickMs > 200) {
                // Every 200 ms the loop tracks the leader, keeping the lowest index on ties, and
                // rolls each racer an animation from 1 to 3. Racers within 20 px of the left edge
                // take 3.
                for (int i = 0; i < racers.length; i++) {
                    if (racers[i].getPosX() > maxPosX) {
                        maxPosX = racers[i].getPosX();
                        zeroIndex = i;
                    }
                    animIndex = random.nextInt(3) + 2 - 1;
                    if (racers[i].getPosX() + trackOffset - 20 < 0) {
                        racers[i].setAnimation(3);
                    } else if (System.currentTimeMillis() - raceStartMs > 15000) {
                        if (selectedOrder[0] == i || selectedOrder[1] == i) {
                            if (animIndex <= 2) {
                                animIndex++;
                            }
                        } else if (selectedOrder[2] == i) { //speed up
                            if (animIndex < 2) {
                                animIndex++;
                            }
                        } else if (animIndex > 2) { //decrease speed
                            animIndex = 2;
                        }
                        racers[i].setAnimation(animIndex);
                    } else {
                        racers[i].setAnimation(animIndex);
                    }
                }
                // After 7.5 s, a leader outside the first three of selectedOrder is slowed to 2.
                // animIndex here holds the value rolled for the last racer in the loop.
                if (maxPosX == racers[zeroIndex].getPosX() && System.currentTimeMillis() - raceStartMs > 7500) {
                    if (animIndex > 2 && (selectedOrder[0] != zeroIndex
                            && selectedOrder[1] != zeroIndex
                            && selectedOrder[2] != zeroIndex)) {
                        racers[zeroIndex].setAnimation(2);
                    }

                }
                lastRaceTickMs = System.currentTimeMillis();
            }
            if (!finishLineActive) {
                // The finish line appears at the right edge once the leader passes two thirds of
                // the screen (160 px on a 240 px screen) or after 20 s.
                if (maxPosX + trackOffset > (GameEngine.screenWidth << 1) / 3
                        || System.currentTimeMillis() - raceStartMs > 20000) {
                    setFinishLine(GameEngine.screenWidth);
                }
            } else if (Math.abs(finishLineX + trackOffset + 50 - GameEngine.screenWidth) < 2) {
                boosting = false;
                raceFinished = true;
                if (selectedOrder.length == racers.length) {
                    for (int i = 0; i < racers.length; i++) {
                        if (racers[i] != null) {
                            if (selectedOrder[0] == i) {
                                racers[i].setAnimation(3);
                            } else {
                                racers[i].setAnimation(2);
                            }
                        }
                    }
                }
            }
        }
        // Racers keep moving after raceFinished until racer 2 passes the finish line, which queues
        // state 9.
        if (racing) {
            for (int i = 0; i < racers.length; i++) {
                racers[i].update();
                racers[i].move();
                if (raceFinished && selectedOrder != null && 2 == i) {
                    if (racers[i].getPosX() > finishLineX) {
                        racing = false;
                        queueState(9);
                    }
                }
            }
        }
    }

    /**
     * Updates selection logic when choosing a horse.
     */
    private static void updateSelection() {
        // In sub-state 1 only the racer under the menu cursor gets select(); the previously chosen
        // racer is reset when the cursor moves.
        if (currentSubState == 1) {
            int byIndex = selectedRacer;
            selectedRacer = menu.getSelectedIndex();
            if (byIndex != selectedRacer) {
                racers[byIndex].reset();
                racers[byIndex].update();
            }
            racers[selectedRacer].select();
            racers[selectedRacer].update();
        } else if (currentSubState == 3) {
            for (int i = 0; i < racers.length; i++) {
                racers[i].select();
                racers[i].update();
            }
        }
    }

    /**
     * Scrolls the ranking screen after the sprint ends.
     */
    private static void updateResults() {
        for (int i = 0; i < racers.length; i++) {
            racers[i].select();
            racers[i].update();
        }
        // Reveals one result row per second, moving the clip top up 25 px until it passes
        // rankingTopY.
        if (scrollY >= rankingTopY && System.currentTimeMillis() - lastRaceTickMs > 1000) {
            scrollY -= 25;
            lastRaceTickMs = System.currentTimeMillis();
        }
    }

    /**
     * Main render entry point that delegates to the state-specific draw routine.
     */
    public final void onPaint(Graphics g) {
        // Keeps the first Graphics it receives. Offscreen mode then redirects drawing into
        // offscreenImage and copies the result back at the end.
        if (currentGraphics == null) {
            currentGraphics = g;
        }
        if (offscreenMode) { // draw horses directly to the off-screen buffer
            Graphics gCache = offscreenImage.getGraphics();
            mainGraphics = currentGraphics; // remember the main back-buffer
            currentGraphics = gCache;
        }
        switch (currentState) {
            case 0: // main room
            case 1: {
                drawTrack();
                characterView.drawInactive(currentGraphics, 0, 0);
                characterView.drawActive(currentGraphics, 0, 0);
                currentGraphics.drawImage(shadowImage, 65, panelTopY + 28, 0);
                currentGraphics.drawImage(shadowImage, panelRightX - 20, panelTopY + 28, 0);

                // The click marker bobs 2 px every 400 ms over the selected spot.
                if (facingLeft) {
                    if (System.currentTimeMillis() % 800 < 400) {
                        currentGraphics.drawImage(clickImage, 70, panelTopY + 5, 0);
                    } else {
                        currentGraphics.drawImage(clickImage, 70, panelTopY + 7, 0);
                    }
                } else {
                    if (System.currentTimeMillis() % 800 < 400) {
                        currentGraphics.drawImage(clickImage, panelRightX - 15, panelTopY + 5, 0);
                    } else {
                        currentGraphics.drawImage(clickImage, panelRightX - 15, panelTopY + 7, 0);
                    }
                }
                if (currentState == 1) {
                    menu.paint(currentGraphics);
                }

                break;
            }
            case 2: // entry list
            {
                // draw title
                currentGraphics.setColor(44700);
                currentGraphics.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                currentGraphics.setColor(0xffffff);
                TextUtils.textFont.drawText(currentGraphics, StringTable.getString(352), 75, 1, 0);
                // draw list
                if (playerEntries != null) {
                    int count = playerEntries.size();
                    // A grid of three columns, 68 px per row, showing at most four rows. Once the
                    // selected row passes 2, the window follows it: 20 entries make 7 rows, entry
                    // 10 (row 3) shows rows 1 to 4, and entry 19 (row 6) shows rows 3 to 6.
                    int currentRow = selectedEntry / 3;
                    int totalRows = (count + 2) / 3;
                    int startRow = 0, endRow = Math.min(3, totalRows - 1);
                    if (currentRow > 2) {
                        if (currentRow >= totalRows - 1) {
                            startRow = totalRows - 3 - 1;
                            endRow = totalRows - 1;
                        } else {
                            startRow = currentRow - 2;
                            endRow = currentRow + 1;
                        }
                    }
                    for (int row = startRow; row <= endRow; row++) {
                        int y = 45 + (row - startRow) * 68;
                        // The last row holds count % 3 entries when that value is not 0.
                        int cols = (row == totalRows - 1 && count % 3 != 0) ? count % 3 : 3;
                        for (int col = 0; col < cols; col++) {
                            int x = 32 + col * 83;
                            currentGraphics.setColor(16711680);
                            currentGraphics.fillRect(x - 20, y, 40, 2);
                            currentGraphics.fillRect(x, y - 20, 2, 40);
                            currentGraphics.setColor(16317888);
                            int entryIdx = row * 3 + col;
                            Object[] entryData = (Object[]) playerEntries.elementAt(entryIdx);
                            int sizeLevel = ((Integer) entryData[3]).intValue();
                            // Each entry has four corner slots, in the order top-left, top-right,
                            // bottom-left, bottom-right. Slots below the entry's count show the
                            // icon and the rest show a dash.
                            for (int i = 0; i < 4; i++) {
                                int offsetX = (i % 2) == 0 ? x - 20 : x + 20 - 12;
                                int offsetY = (i < 2) ? y - 20 : y + 20 - 12;
                                if (i < sizeLevel) {
                                    currentGraphics.drawImage(petNegativeIcon, offsetX, offsetY, 0);
                                } else {
                                    currentGraphics.drawString("-", offsetX, offsetY, 0);
                                }
                            }
                            // Frame around the selected entry.
                            if (entryIdx == selectedEntry) {
                                currentGraphics.setColor(255);
                                currentGraphics.drawRect(x - 20 - 6, y - 20 - 6, 52, 52);
                            }
                            currentGraphics.setColor(0xffffff);
                            TextUtils.textFont.drawText(
                                    currentGraphics,
                                    "" + ((Long) entryData[2]).longValue() + "xu",
                                    x - 20,
                                    y + 20 + 3,
                                    0
                            );
                        }
                    }
                    // selected number and scroll bar
                    currentGraphics.setColor(0xffffff);
                    TextUtils.textFont.drawText(
                            currentGraphics,
                            "" + (selectedEntry + 1),
                            GameEngine.screenWidth - 12,
                            ((GameEngine.screenHeight - barBaseY) >> 1) - 20,
                            0
                    );
                    currentGraphics.setColor(255);
                    currentGraphics.fillRect(GameEngine.screenWidth - 12,
                            (GameEngine.screenHeight - barBaseY) >> 1, 6, barBaseY);
                    // Thumb position in a bar barBaseY tall: with 7 rows, startRow 3 and barBaseY
                    // 270, it sits 270*3/4 = 202 px below the bar top. With 3 rows or fewer it
                    // stays at the top.
                    int orowSelect = (GameEngine.screenHeight - barBaseY >> 1)
                            + (totalRows > 3 ? (barBaseY * startRow) / (totalRows - 3) : 0);
                    currentGraphics.setColor(16711935);
                    currentGraphics.fillRect(GameEngine.screenWidth - 11, orowSelect, 4, 37);
                }
                break;
            }
            case 3:
            {
                drawRankingList();
                break;
            }
            case 4:
            {
                drawRankingList();
                menu.paint(currentGraphics);
                break;
            }
            case 5: // set money invest
            {
                int panelX = (GameEngine.screenWidth - 210) >> 1;
                // The clip limits drawing to the popup and is reset to the full screen afterwards.
                currentGraphics.setClip(panelX - 2, 118, 214, 94);
                // draw popup
                currentGraphics.setColor(11162880);
                currentGraphics.fillRoundRect(panelX - 2, 118, 214, 94, 15, 15);
                currentGraphics.setColor(9631231);
                currentGraphics.fillRoundRect(panelX, 120, 210, 90, 15, 15);
                TextUtils.metrics.drawText(
                        currentGraphics,
                        "Nhập số tiền cược:",
                        ((GameEngine.screenWidth - 210) >> 1) + 10,
                        125,
                        0
                );
                betInput.paint(currentGraphics);
                currentGraphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                break;
            }
            case 6: // start game
            case 7: {
                //draw background
                drawBackground();
                //draw lanes
                drawLanes();
                //draw racer
                drawRacers();
                // Shows 3, 2, 1 and then GO, computed as 3 minus (elapsed - 1)/1000: 500 ms shows
                // 3 and 3500 ms shows GO. It is hidden once sub-state 5 is queued.
                if (4 == currentSubState && 5 != pendingSubState) {
                    int countDown = 3 - (int) (System.currentTimeMillis() - raceStartMs - 1L) / 1000;
                    if (countDown > 0) {
                        TextUtils.textFont.drawText(currentGraphics, String.valueOf(countDown), GameEngine.screenWidth >> 1,
                                GameEngine.screenHeight >> 1, 0);
                    } else if (countDown == 0) {
                        TextUtils.textFont.drawText(currentGraphics, "GO !!!!!!", GameEngine.screenWidth >> 1,
                                GameEngine.screenHeight >> 1, 0);
                    }
                }
                break;
            }
            case 8:
            {
                drawTrack();
                drawBetList();
                break;
            }
            case 9:
            {
                drawTrack();
                drawResults();
                break;
            }
            case 10: // Menu rule
            {
                drawTrack();
                TextUtils.textFont.drawText(currentGraphics, StringTable.getString(318) + " " + tierIndex,
                        GameEngine.screenWidth >> 1, 1, Graphics.HCENTER);
                menu.paint(currentGraphics);
                break;
            }
            case 11: //show paging ranking
            {
                drawTrack();
                if (rankingShown) {
                    rankingPanel.paint(currentGraphics);
                }
                break;
            }
        }
        // flip the off-screen image back onto the main back-buffer
        if (offscreenMode) {
            currentGraphics = mainGraphics;
            // draw main back-buffer
            mainGraphics.drawImage(offscreenImage, 0, 0, 0);
        }
        // overlay command bar and dialog
        if (needsFooter) {
            drawFooter();
        }
        // The dialog always draws on g, never off-screen. A toast with dialogOpen false stays
        // visible for 1 s after toastShownAt and is then reset.
        if (messageBox.isActive()) {
            if (dialogOpen || System.currentTimeMillis() - toastShownAt < 1000) {
                messageBox.paint(g);
            } else {
                messageBox.reset();
            }
        }
    }

    /**
     * Draws the footer command bar with the configured left/center/right labels.
     */
    private void drawFooter() {
        // draw footer
        int tile = 0;
        // Draws the bar image at every x from 0 to the screen width, 20 px above the bottom edge.
        while (tile <= GameEngine.screenWidth) {
            currentGraphics.drawImage(bottomBarImage, tile++, GameEngine.screenHeight - 20, 20);
        }
        // draw command
        TextUtils.textFont.drawText(
                currentGraphics,
                StringTable.getString(messageArgs[0]),
                5,
                GameEngine.screenHeight - 20,
                0
        );
        // The centre label is horizontally centred, and the right label is drawn 5 px from the
        // right edge.
        TextUtils.textFont.drawText(
                currentGraphics,
                StringTable.getString(messageArgs[1]),
                GameEngine.screenWidth >> 1,
                GameEngine.screenHeight - 20,
                Graphics.HCENTER
        );
        TextUtils.textFont.drawText(
                currentGraphics,
                StringTable.getString(messageArgs[2]),
                GameEngine.screenWidth - 5,
                GameEngine.screenHeight - 20,
                2
        );
    }

    private void drawTrack() {
        drawBackground();
        // trackOffset only ever decreases from 0, so trackOffset % 24 is 0 or negative and the
        // first tile starts at or left of x 0.
        for (int i = trackOffset % 24; i < GameEngine.screenWidth; i += 24) {
            currentGraphics.drawImage(trackStripImage, i, 168 + groundOffsetY, 0);
        }
        // The banner, its title and the time text sit above the track top at y 168.
        int y = 168 - bannerImage.getHeight();
        currentGraphics.drawImage(bannerImage, (GameEngine.screenWidth - bannerImage.getWidth()) >> 1, y - 12, 0);
        TextUtils.textFont.drawText(currentGraphics, StringTable.getString(357), GameEngine.screenWidth >> 1,
                y - 5, Graphics.HCENTER);
        //draw time play
        TextUtils.textFont.drawText(currentGraphics, timeText, GameEngine.screenWidth >> 1,
                y + 10, Graphics.HCENTER);
    }

    private void drawRankingList() {
        currentGraphics.setColor(44700);
        currentGraphics.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        currentGraphics.setColor(0xffffff);
        TextUtils.textFont.drawText(currentGraphics, StringTable.getString(358) + (selectedEntry + 1), 75, 1, 0);
        TextUtils.textFont.drawText(currentGraphics, StringTable.getString(351) + betAmount + " xu",
                115, 21, 0);
        TextUtils.textFont.drawText(currentGraphics, GameScreen2.myName, 40, 21, 0);
        if (betEntries == null) {
            return;
        }
        // One line per entry from y 100. Label 171 follows the name when entry[3] is true, and a
        // marker at x 70 precedes it when entry[2] is true.
        for (int i = 0; i < betEntries.size(); i++) {
            Object[] entry = (Object[]) betEntries.elementAt(i);
            TextUtils.metrics.drawText(currentGraphics, (String) entry[0], 100,
                    i * TextUtils.metrics.getHeight() + 100, 0);
            if (((Boolean) entry[3]).booleanValue()) {
                TextUtils.textFont.drawText(currentGraphics, StringTable.getString(171),
                        TextUtils.metrics.stringWidth(((String) entry[0])) + 107, i * TextUtils.metrics.getHeight() + 100, 0);
            }
            if (((Boolean) entry[2]).booleanValue()) {
                TextUtils.textFont.drawText(currentGraphics, "Chủ", 70, i * TextUtils.metrics.getHeight() + 100, 0);
            }
        }
    }

    /**
     * Draws the bet selection overlay and highlighted rewards.
     */
    private void drawBetList() {
        // Sub-states 1 and 3 draw racers and rewards over the list. Sub-state 2 draws the saved
        // picking frame under the amount menu, with a gold icon on each row.
        if (currentSubState != 1 && currentSubState != 3) {
            // Sub-state 2: amount selection
            if (currentSubState == 2) {
                currentGraphics.drawImage(offscreenImage, 0, 0, 0);
                menu.paint(currentGraphics);
                for (int i = 0; i < betAmounts.length; i++) {
                    currentGraphics.drawImage(goldIcon,
                            menu.left + 50,
                            menu.top + 15 + i * 25 + 3, 20);
                }
            }
        } else {  //draw reward racer
            menu.paint(currentGraphics);
            drawRacers();
            // winList holds pairs of menu row and reward, 25 px per row: {0, 2000, 3, 5000} puts
            // the separated 2000 beside row 0 and 5000 beside row 3.
            for (int i = 0; i < winList.length; i += 2) {
                //draw reward value
                TextUtils.metrics.drawText(currentGraphics,
                        Format.addSeparators(winList[i + 1] + ""),
                        menu.left + (menu.width >> 1) + 30,
                        menu.top + 15 + winList[i] * 25, 2);
                currentGraphics.drawImage(goldIcon,
                        menu.left + (menu.width >> 1) + 35,
                        menu.top + 15 + winList[i] * 25 + 3,
                        20);
            }
            if (currentSubState == 3) {
                drawWinners();
            }
        }
    }

    /**
     * Renders the winner list and any claimed rewards.
     */
    private void drawWinners() {
        // Adds the title and draws the same pairs again, this time without separators.
        if (winList.length <= 0) {
            return;
        }
        //Title
        TextUtils.resourcePool.drawText(currentGraphics, StringTable.getString(94),
                GameEngine.screenWidth >> 1, 10, Graphics.HCENTER);
        for (int i = 0; i < winList.length; i += 2) {
            //draw reward value
            TextUtils.metrics.drawText(currentGraphics,
                    winList[i + 1] + "",
                    menu.left + (menu.width >> 1) + 30,
                    menu.top + 15 + winList[i] * 25, 2);
            currentGraphics.drawImage(goldIcon,
                    menu.left + (menu.width >> 1) + 35,
                    menu.top + 15 + winList[i] * 25 + 3, 20);
        }
    }

    /**
     * Renders all racer sprites and competitor name labels.
     */
    private void drawRacers() {
        for (int i = 0; i < racers.length; i++) {
            if (racers[i] != null) {
                racers[i].paint(currentGraphics, trackOffset, groundOffsetY);
            }
            // When racerNames is set it must be as long as racers. Names are drawn 25 px above
            // each sprite, and the player's own name uses nameFont.
            if (racerNames != null && racerNames.length > 0) {
                if (racerNames[i].equals(GameScreen2.myName)) {
                    TextUtils.nameFont.drawText(currentGraphics, racerNames[i],
                            trackOffset + racers[i].getPosX(), racers[i].getPosY() - 25, 0);
                } else {
                    TextUtils.metrics.drawText(currentGraphics, racerNames[i],
                            trackOffset + racers[i].getPosX(), racers[i].getPosY() - 25, 0);
                }
            }
        }
    }

    /**
     * Renders the bottom results list once the sprint completes.
     */
    private void drawResults() {
        int startY;
        TextUtils.resourcePool.drawText(currentGraphics, StringTable.getString(324),
                GameEngine.screenWidth >> 1, 10, Graphics.HCENTER);
        menu.left = rankingX - 20;
        menu.top = rankingTopY - 10;
        menu.paint(currentGraphics);
        // Rows above scrollY are clipped, so as scrollY rises toward rankingTopY the rows appear
        // from last place up to first.
        currentGraphics.setClip(0, scrollY, GameEngine.screenWidth, GameEngine.screenHeight);
        for (int i = 0; i < selectedOrder.length; i++) {
            startY = rankingTopY + i * 25;
            //draw ranking result
            TextUtils.nameFont.drawText(currentGraphics, (i + 1) + "", rankingX, startY + 10, 0);
            TextUtils.metrics.drawText(currentGraphics, petNames[selectedOrder[i]], rankingX + 10, startY + 5, 0);
        }
        drawRacers();
        currentGraphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
    }

    /**
     * Draws the scrolling meadow and track strip backgrounds.
     */
    private void drawBackground() {
        // The background tile repeats every 144 px and the grass every 24 px at y 120; both follow
        // the ground offset.
        for (int i = bgOffset % 144; i < GameEngine.screenWidth; i += 144) {
            currentGraphics.drawImage(trackTileImage, i, groundOffsetY, 0);
        }
        for (int i = trackOffset % 24; i < GameEngine.screenWidth; i += 24) {
            currentGraphics.drawImage(trackGrassImage, i, 120 + groundOffsetY, 0);
        }
    }

    /**
     * Renders the alternating lane tiles and the optional finish line.
     */
    private void drawLanes() {
        int dx = trackOffset % 24;
        int dy = 168 + groundOffsetY;
        // The two lane frames alternate along each row and between rows. The phase comes from
        // trackOffset / 24, so the pattern moves with the track, and each row starts with a white
        // 2 px rule.
        int frameToggle = ((trackOffset / 24) % 2 == 0) ? 1 : 0;
        int startToggle = frameToggle;
        while (dy < GameEngine.screenHeight) {
            if (frameToggle != 0) {
                currentGraphics.drawImage(runnerFrameA, dx, dy, 0);
            } else {
                currentGraphics.drawImage(runnerFrameB, dx, dy, 0);
            }
            dx += 24;
            frameToggle = frameToggle == 0 ? 1 : 0;
            if (dx > GameEngine.screenWidth) {
                currentGraphics.setColor(-1);
                currentGraphics.fillRect(0, dy, GameEngine.screenWidth, 2);
                dx = trackOffset % 24;
                dy += 24;
                startToggle = startToggle == 0 ? 1 : 0;
                frameToggle = startToggle;
            }
        }
        // The finish line uses the current colour, which is white once a row has been drawn, and
        // spans 168 px of lanes.
        if (finishLineActive) {
            currentGraphics.fillRect(finishLineX + trackOffset, 168 + groundOffsetY, 4, 168);
        }
    }

    // ------------------------------------------------------------------ //
    // Input handling
    // ------------------------------------------------------------------ //

    /**
     * Routes key input depending on the active UI mode.
     */
    public final void onKeyPressed(int key) {
        String msg = null;
        // While a dialog is open only action 20 works. It closes the dialog and reruns enterState,
        // which restores the footer that showMessageText replaced.
        if (dialogOpen) {
            if (key == 20) {
                closeDialog();
                enterState(currentState);
            }
            return;
        }
        int kc;
        switch (currentState) {
            case 0: {
                switch (kc = key) {
                    // Actions 4/14 and 6/15 choose the left or right spot. Actions 5/18 send 440
                    // or 442 for that spot and open a blocking dialog with string 1.
                    case 4:
                    case 14: {
                        facingLeft = true;
                        break;
                    }
                    case 5:
                    case 18: {
                        if (facingLeft) {
                            PacketSender2.getInstance();
                            PacketSender2.sendTimedAction440();
                        } else {
                            PacketSender2.getInstance();
                            PacketSender2.sendTimedAction442();
                        }
                        showMessage(1, true);
                        break;
                    }
                    case 6:
                    case 15: {
                        facingLeft = false;
                        break;
                    }
                    case 19: {
                        queueState(1);
                        break;
                    }
                    case 20: {
                        // Action 20 leaves to the map and switches the engine to state 22.
                        GameScreen2.instance.enterMap(1, 2);
                        GameScreen2.setTransition();
                        changeState((short) 22);
                        break;
                    }
                }
                break;
            }
            case 1: {
                int sel;
                menu.handleKey(kc = key);
                sel = menu.getSelectedIndex();
                if (kc == 18) {
                    switch (sel) {
                        case 0: {
                            PacketSender2.getInstance();
                            PacketSender2.sendIdPacket459(0);
                            showMessage(1, true);
                            break;
                        }
                        case 1: {
                            PacketSender2.getInstance();
                            PacketSender2.sendIdPacket459(1);
                            showMessage(1, true);
                            break;
                        }
                        case 2: {
                            queueState(10);
                            break;
                        }
                    }
                }
                if (kc == 20) {
                    // Returns to the state this one was entered from; queueState then stores 1 as
                    // the new previousState.
                    queueState(previousState);
                }
                break;
            }
            case 2: { // view the entry list
                kc = key;
                if (kc == 20) {
                    queueState(0);
                }
                if (playerEntries != null) {
                    if (kc == 12 || kc == 8) {
                        // Up and down move by a row of three and left and right by one, each only
                        // within the list; break leaves the switch once the move is made.
                        if (selectedEntry >= 3) {
                            selectedEntry -= 3;
                            break;
                        }
                    } else if (kc == 13 || kc == 2) {
                        if (selectedEntry < playerEntries.size() - 3) {
                            selectedEntry += 3;
                            break;
                        }
                    } else if (kc == 14 || kc == 4) {
                        if (selectedEntry > 0) {
                            selectedEntry--;
                            break;
                        }
                    } else if (kc == 15 || kc == 6) {
                        if (selectedEntry < playerEntries.size() - 1) {
                            selectedEntry++;
                            break;
                        }
                    } else if ((kc == 18 || kc == 5) && selectedEntry != playerEntries.size() - 1) {
                        Object[] boxVals = (Object[]) playerEntries.elementAt(selectedEntry);
                        String entryName = (String) boxVals[0];
                        betAmount = ((Long) boxVals[2]).longValue();
                        PacketSender2.getInstance();
                        PacketSender2.sendTimedStringPacket445(entryName);
                    }
                }
                break;
            }
            case 3: {
                switch (kc = key) {
                    case 18:
                        PacketSender2.getInstance();
                        // Sends the selected entry's name with the current flag, then flips the
                        // flag and re-enters state 3 so the footer label follows.
                        PacketSender2.sendStringBoolPacket448((String) ((Object[]) playerEntries.elementAt(selectedEntry))[0],
                                bettingFlag);
                        bettingFlag = !bettingFlag;
                        enterState(currentState);
                        break;
                    case 19:
                        queueState(4);
                        break;
                    case 20:
                        PacketSender2.getInstance();
                        PacketSender2.sendTimedStringPacket446(
                                (String) ((Object[]) playerEntries.elementAt(selectedEntry))[0]);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 4: {
                int sel;
                menu.handleKey(kc = key);
                sel = menu.getSelectedIndex();
                if (kc == 18) {
                    if (betListShown) {
                        // With the bet list up, confirming removes the picked name from betEntries
                        // at once, sends 453 with it and the selected player entry, and queues
                        // state 3. enterState here runs the state 4 setup again, because the
                        // queued state only applies on the next onUpdate.
                        if (betEntries.size() <= 0) {
                            showMessageText(-1, StringTable.getString(359), false);
                            break;
                        }
                        Object[] entry = (Object[]) betEntries.elementAt(sel);
                        String entryName = (String) entry[0];
                        String playerName = (String) ((Object[]) playerEntries.elementAt(selectedEntry))[0];
                        betEntries.removeElementAt(sel);
                        PacketSender2.getInstance();
                        PacketSender2.sendStringPairPacket453(playerName, entryName);
                        menu.setVisible(false);
                        queueState(3);
                        betListShown = false;
                        enterState(currentState);
                        break;
                    }
                    switch (sel) {
                        case 0: {
                            // Both options need canBet, which setCanBet sets, or selectEntry when
                            // it receives the player's own name; otherwise message 348 or 344 is
                            // shown.
                            if (!canBet) {
                                showMessage(348, false);
                                break;
                            }
                            queueState(5);
                            break;
                        }
                        case 1: {
                            if (!canBet) {
                                showMessage(344, false);
                                break;
                            }
                            if (betEntries.size() <= 0) {
                                showMessageText(-1, StringTable.getString(359), false);
                                break;
                            }
                            showBetMenu();
                            break;
                        }
                    }
                }
                if (kc == 20) {
                    queueState(previousState);
                }
                break;
            }
            case 5: { // set money invest
                kc = key;
                switch (kc) {
                    case 18: {
                        // Checks run in order: empty text, not an integer, 0 or less, then over
                        // 100000. Each one shows its message, clears the field and leaves the
                        // switch.
                        if ("".equals(betInput.getText())) {
                            msg = StringTable.getString(120);
                            betInput.setText("");
                            break;
                        }
                        int num = 0;
                        try {
                            num = Integer.parseInt(betInput.getText());
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                            msg = StringTable.getString(122) + 100000 + "|và lớn hơn 0";
                            betInput.setText("");
                            break;
                        }
                        if (num <= 0) {
                            msg = StringTable.getString(121) + 0;
                            betInput.setText("");
                            break;
                        }
                        if (num > 100000) {
                            msg = StringTable.getString(122) + 100000;
                            betInput.setText("");
                            break;
                        }
                        //send server
                        String petName = (String) ((Object[]) playerEntries.elementAt(selectedEntry))[0];
                        // A valid amount is stored and sent with the selected entry's name, and
                        // state 3 is queued.
                        betAmount = num;
                        PacketSender2.getInstance();
                        PacketSender2.sendStringIntPacket447(petName, num);
                        queueState(3);
                        // falls through
                    }
                    case 20: {
                        queueState(3);
                        // falls through
                    }
                    default: {
                        betInput.onKeyPress(kc, KeyCodes.lastChar);
                        break;
                    }
                }
                // Errors show as a toast without setting dialogOpen, so input is not blocked;
                // onPaint keeps the toast up for 1 s.
                if (msg != null) {
                    messageBox.showText(msg, false);
                    toastShownAt = System.currentTimeMillis();
                }
                break;
            }
            case 6: { // start game
                // Keys are ignored while state 6 runs.
                return;
            }
            case 7: { // start game
                switch (kc = key) {
                    case 20: {
                        // Leaving mid-race drops the racers and returns to the lobby.
                        racers = null;
                        System.gc();
                        queueState(0);
                        break;
                    }
                }
                break;
            }
            case 8: { //bet select
                kc = key;
                menu.handleKey(kc);
                if (kc == 18) {
                    switch (currentSubState) {
                        case 2: {
                            // In sub-state 2 the chosen amount is sent with the chosen racer as
                            // 441. In sub-state 1, choosing a racer opens the amount list.
                            selectedBet = betAmounts[menu.getSelectedIndex()];
                            PacketSender2.getInstance();
                            PacketSender2.sendPairPacket441(selectedRacer, selectedBet);
                            showMessage(1, true);
                            break;
                        }
                        case 1: {
                            selectedRacer = menu.getSelectedIndex();
                            pendingSubState = 2;
                            break;
                        }
                    }
                } else if (kc == 20) {
                    // Back from sub-state 1 leaves to the lobby; sub-states 2 and 3 both return to
                    // sub-state 1.
                    switch (currentSubState) {
                        case 1: {
                            queueState(0);
                            break;
                        }
                        case 3: {
                            if (previousSubState == 1) {
                                pendingSubState = previousSubState;
                                break;
                            }
                            // falls through
                        }
                        case 2: {
                            pendingSubState = 1;
                            break;
                        }
                    }
                }
                break;
            }
            case 9: { // race results
                switch (kc = key) {
                    case 20: {
                        // Leaving is allowed only once every result row has been revealed.
                        if (scrollY <= rankingTopY) {
                            queueState(0);
                        }
                        break;
                    }
                }
                break;
            }
            case 10: { // rules pages
                kc = key;
                // Action 18 steps through pages 6, 7 and 8 and back to 6.
                if (currentSubState == 6) {
                    if (kc == 18) {
                        pendingSubState = 7;
                    }
                } else if (currentSubState == 7) {
                    if (kc == 18) {
                        pendingSubState = 8;
                    }
                } else if (currentSubState == 8) {
                    if (kc == 18) {
                        pendingSubState = 6;
                    }
                }
                if (kc == 20) {
                    queueState(0);
                }
                break;
            }
            case 11: { //paging ranking
                kc = key;
                // The panel sees every key first. Action 19 then requests 459, and action 20
                // closes the panel.
                rankingPanel.handleKey(kc);
                switch (kc) {
                    case 19: {
                        showMessage(1, true);
                        PacketSender2.getInstance();
                        PacketSender2.sendAction459();
                        break;
                    }
                    case 20: {
                        rankingShown = false;
                        queueState(0);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Releases references and resources when leaving the mini-game state.
     */
    public final void onExit() {
        // Clears images, lists and the singleton, so the next getInstance builds a fresh screen;
        // onEnter reloads what it needs.
        shadowImage = null;
        clickImage = null;
        runnerFrameB = null;
        runnerFrameA = null;
        bannerImage = null;
        trackTileImage = null;
        petNegativeIcon = null;
        trackStripImage = null;
        trackGrassImage = null;
        offscreenImage = null;
        bottomBarImage = null;
        winList = null;
        messageArgs = null;
        selectedOrder = null;
        playerEntries = null;
        betInput = null;
        racers = null;
        menu = null;
        mainGraphics = null;
        currentGraphics = null;
        instance = null;
        random = null;
        messageBox = null;
        characterView = null;
        character = null;
    }

    /**
     * Returns a recolored copy of the supplied image based on palette swaps.
     */
    private static Image recolorImage(Image src, int[] fromColors, int[] toColors) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getRGB(pixels, 0, width, 0, 0, width, height);
        // Compares only the low 24 bits, keeps the alpha byte, and uses the first matching index;
        // toColors needs as many entries as fromColors. With palettes 0 and 1, a pixel 0xFFF8E8C0
        // (palette 0's first colour) becomes 0xFFFDFCFB.
        for (int idx = 0; idx < pixels.length; idx++) {
            for (int c = 0; c < fromColors.length; c++) {
                if (fromColors[c] == (pixels[idx] & 0xffffff)) {
                    pixels[idx] = toColors[c] | pixels[idx] & ~0xffffff;
                    break;
                }
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    private static void setFooterText(int left, int center, int right) {
        // Stores StringTable ids that drawFooter reads on every paint.
        messageArgs[0] = left;
        messageArgs[1] = center;
        messageArgs[2] = right;
    }

    /**
     * Slides the finish line into view when it should appear.
     */
    private static void setFinishLine(int x) {
        finishLineActive = true;
        // Stored in track coordinates, so the on-screen x, finishLineX + trackOffset, follows the
        // scrolling. With trackOffset -40 and x 240, finishLineX is 280 and the line first draws
        // at 240.
        finishLineX = x - trackOffset; // off-screen finish position
    }

    /**
     * Starts the sprint and enables scrolling/racing flags.
     */
    private static void startRace() {
        // Clearing finishSent allows one new finish packet for this race.
        finishSent = false;
        boosting = true;
        racing = true;
        raceFinished = false;
    }

    public static void queueSubState(int state) {
        // Applied at the start of the next onUpdate.
        pendingSubState = state;
    }

    public static void queueState(int state) {
        // previousState is recorded at queue time, and onUpdate sets it again when it applies the
        // change.
        previousState = currentState;
        nextState = state;
    }

    public final void setCanBet(boolean bettingOpen) {
        canBet = bettingOpen;
    }

    public static void resetBettingFlag(boolean flag) {
        bettingFlag = true;
    }

    /**
     * Sets the flag of the entry with the given name.
     */
    public static void updateEntryFlag(String name, boolean setFlag) {
        // Changes only the first entry with that name; removing it and reinserting at the same
        // index keeps the order.
        for (int idx = 0; idx < betEntries.size(); idx++) {
            Object[] entry = (Object[]) betEntries.elementAt(idx);
            String label = (String) entry[0];
            if (label.equals(name)) {
                if (setFlag) {
                    entry[3] = Boolean.TRUE;
                } else {
                    entry[3] = Boolean.FALSE;
                }
                betEntries.removeElementAt(idx);
                betEntries.insertElementAt(entry, idx);
                return;
            }
        }
    }

    public static void removeEntry(String name) {
        // Removes only the first match; an unknown name leaves the list unchanged.
        for (int idx = 0; idx < betEntries.size(); idx++) {
            Object[] entry = (Object[]) betEntries.elementAt(idx);
            String label = (String) entry[0];
            if (label.equals(name)) {
                betEntries.removeElementAt(idx);
                return;
            }
        }
    }

    /**
     * Marks the entry with the given name as the owner.
     */
    public final void selectEntry(String name) {
        // For the player's own name, betting opens and the footer shows label 171. The matching
        // entry is marked as owner and its flag is cleared.
        if (name.equals(GameScreen2.myName)) {
            canBet = true;
            bettingFlag = true;
            setFooterText(10, 171, 9);
        }
        for (int i = 0; i < betEntries.size(); i++) {
            Object[] entry = (Object[]) betEntries.elementAt(i);
            String label = (String) entry[0];
            if (!label.equals(name)) continue;
            entry[2] = Boolean.TRUE;
            entry[3] = Boolean.FALSE;
            betEntries.removeElementAt(i);
            betEntries.insertElementAt(entry, i);
            return;
        }
    }

    /**
     * Sends the given amount to the server.
     */
    public static void showCoinsDialog(long coins) {
        PacketSender2.getInstance();
        PacketSender2.sendLongPacket452(coins);
    }

    /**
     * Starts the race screen, shows the blurb and stores the pending reward amount.
     */
    public final void showWinningsDialog(long winnings) {
        // startRace runs now, so racing is already true when state 6 builds its racers on the next
        // onUpdate; the toast lasts 2 s.
        queueState(6);
        startRace();
        showToast(-1, StringTable.getString(350), true, true);
        pendingReward = winnings;
    }

    /**
     * Converts and displays the countdown timer label.
     */
    public final void setTimeLimit(long remainingMillis) {
        // Milliseconds are truncated to whole seconds, so 90500 gives 90.
        remainingSeconds = (int) (remainingMillis / 1000);
        timeText = formatTime(remainingSeconds);
    }

    /**
     * Formats seconds as hours, as minutes and seconds, or as seconds.
     */
    private static String formatTime(int totalSeconds) {
        // Negative input, such as the idle -1, gives an empty string.
        if (totalSeconds < 0) {
            return "";
        }
        int mins = totalSeconds / 60;
        int secs = totalSeconds % 60;
        int hours = mins / 60;
        // Hours drop the minutes and seconds: 3725 s gives 62 minutes, so only 1 with label 367 is
        // shown, while 90 s gives 1 minute 30 seconds.
        if (hours > 0) {
            return hours + " " + StringTable.getString(367);
        }
        if (mins > 0) {
            return mins + " " + StringTable.getString(368) + " " + secs + " " + StringTable.getString(369);
        }
        return secs + " " + StringTable.getString(369);
    }

    /**
     * Populates and displays the ranking list supplied by the server.
     */
    public final void showRanking(int[] top3, String[] names, long[] totals) {
        // An empty name list shows a message instead of the panel.
        if (names == null || names.length == 0) {
            showMessageText(-1, "Chưa có thống kê", false);
            return;
        }
        // Landscape screens get a taller panel starting at y 5; portrait screens start it at y 50
        // and leave 100 px free.
        if (GameEngine.screenWidth > GameEngine.screenHeight) {
            rankingPanel = new OptionList(Layout.halfWidth - (GameEngine.screenWidth - 40) / 2, 5,
                    GameEngine.screenWidth - 40, GameEngine.screenHeight - 5);
        } else {
            rankingPanel = new OptionList(Layout.halfWidth - (GameEngine.screenWidth - 40) / 2, 50,
                    GameEngine.screenWidth - 40, GameEngine.screenHeight - 100);
        }
        rankingPanel.setFooters(new String[]{StringTable.getString(20), "Số tiền đã thắng"});
        // The row count follows top3.length, so names and totals need at least as many items.
        int count = top3.length;
        for (int i = 0; i < count; i++) {
            rankingPanel.addItemWithDetail(0, "Top người đặt cược", names[i], Format.formatNumber(totals[i]), top3[i]);
        }
        rankingShown = true;
        rankingPanel.showIcon(true);
        queueState(11);
    }

    /**
     * Shows the reward summary after winnings are credited.
     */
    public final void showResultMessage(boolean received, int[] winCount, long[] earnings) {
        if (!received) {
            showMessageText(-1, "Bạn không có quà!!", false);
            return;
        }
        if (winCount == null || earnings == null) {
            return;
        }
        String[] rewardStrings = new String[earnings.length];
        for (int i = 0; i < rewardStrings.length; i++) {
            rewardStrings[i] = String.valueOf(earnings[i]);
        }
        String template = StringTable.getString(356);
        StringBuffer buff = new StringBuffer("");
        // Each "{}" in template 356 takes the next value: "A {} B {}" with earnings {5, 7} gives
        // "A 5 B 7". Values with no placeholder left are dropped, and unused placeholders stay in
        // the text.
        int next = 0, length = template.length();
        // replace each "{}" placeholder with the next reward value
        for (int i = 0; i < rewardStrings.length; i++) {
            int find = template.indexOf("{}", next);
            if (find != -1) {
                buff.append(template.substring(next, find));
                buff.append(rewardStrings[i]);
                next = find + 2;
            }
        }
        buff.append(template.substring(next, length));
        messageBox.showText(buff.toString(), false);
        dialogOpen = true;
        setFooterText(-1, -1, 14);
    }

    /**
     * Hides the active message dialog.
     */
    public static void closeDialog() {
        // Also resets messageBox, so onPaint stops drawing it.
        dialogOpen = false;
        messageBox.reset();
    }

    public final void showMessage(int combineId, boolean paused) {
        showMessageText(combineId, "", paused);
    }

    public final void showMessageText(int combineId, String info, boolean paused) {
        // Replaces the footer with label 14 alone; closing through onKeyPressed reruns enterState
        // to restore it.
        messageBox.showText(StringTable.getString(combineId) + "  " + info, paused);
        dialogOpen = true;
        setFooterText(-1, -1, 14);
    }

    /**
     * Shows a short lived toast message for two seconds.
     */
    public static void showToast(int combineId, String description, boolean paused, boolean skippable) {
        // The message stays for 2000 ms. dialogOpen blocks keys until messageBox turns inactive in
        // onUpdate or action 20 closes it.
        messageBox.showForMillis(
                StringTable.getString(-1) + description, 2000L,
                paused, true);
        dialogOpen = true;
    }

    public static void initStatics() {
        // Runs from the static block. The two spots sit 80 px above the bottom, and the right one
        // 70 px from the right edge.
        betListShown = false;
        bettingFlag = true;
        rankingShown = false;
        playerEntries = null;
        betEntries = null;
        selectedEntry = 0;
        toastShownAt = 0L;
        rankingPanel = null;
        panelTopY = GameEngine.screenHeight - 80;
        panelRightX = GameEngine.screenWidth - 70;
        // Five bet choices for sub-state 2, six palettes (one per racer, with palette 0 as the
        // source colours) and six names indexed by racer, as drawResults reads
        // petNames[selectedOrder[i]].
        betAmounts = new int[]{2000, 5000, 20000, 50000, 100000};
        barBaseY = GameEngine.screenHeight - 50;
        colorPalettes = new int[][]{
                {16312512, 16304264, 12615744, 5775368},
                {16645371, 12171448, 6710886, 3552822},
                {7303023, 4737096, 6710886, 197379},
                {16687618, 16608516, 16596741, 197379},
                {189438, 168582, 85344, 197379},
                {9284606, 5146878, 4218878, 197379}
        };
        petNames = new String[]{
                "Tia Chớp",
                "Nanh Trắng",
                "Sói Xám",
                "Tốc Độ",
                "Chậm Chạp",
                "Siêu Khuyển"
        };
        playerCoins = 0L;
        pendingReward = 0L;
    }

    public static void clears() {
        // Resets every static field, including the singleton. onEnter sets nextState and
        // pendingSubState back to -1 before they are used.
        betAmounts = null;
        barBaseY = 0;
        colorPalettes = null;
        petNames = null;
        betListShown = false;
        playerCoins = 0L;
        pendingReward = 0L;
        racerNames = null;
        bettingFlag = false;
        rankingShown = false;
        petType = 0;
        winList = null;
        selectedOrder = null;
        finishLineX = 0;
        tierIndex = 0;
        trackOffset = 0;
        groundOffsetY = 0;
        bgOffset = 0;
        rankingX = 0;
        rankingTopY = 0;
        scrollY = 0;
        betAmount = 0L;
        selectedRacer = 0;
        selectedBet = 0;
        previousState = 0;
        currentState = 0;
        nextState = 0;
        previousSubState = 0;
        currentSubState = 0;
        pendingSubState = 0;
        lastRaceTickMs = 0L;
        raceStartMs = 0L;
        messageArgs = null;
        needsFooter = false;
        finishLineActive = false;
        racing = false;
        raceFinished = false;
        boosting = false;
        offscreenMode = false;
        dialogOpen = false;
        bottomBarImage = null;
        trackTileImage = null;
        trackGrassImage = null;
        trackStripImage = null;
        runnerFrameA = null;
        runnerFrameB = null;
        offscreenImage = null;
        bannerImage = null;
        shadowImage = null;
        clickImage = null;
        racers = null;
        messageBox = null;
        menu = null;
        random = null;
        playerEntries = null;
        betEntries = null;
        petNegativeIcon = null;
        goldIcon = null;
        selectedEntry = 0;
        toastShownAt = 0L;
        betInput = null;
        rankingPanel = null;
        panelTopY = 0;
        panelRightX = 0;
        instance = null;
    }

}
