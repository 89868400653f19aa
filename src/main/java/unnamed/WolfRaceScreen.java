/*
 * Runs a numbered state machine for a wolf-race betting screen: a lobby with two clickable
 * characters, a room grid, a player list, a bet-amount input, two race views, a result reveal,
 * rules pages and a ranking list. Callers queue a change with setNextState or setNextSubState.
 * update applies the queued state through setState and the queued sub-state through
 * onStateEntered, then advances the active state's animation, and paint draws the same state.
 * onKeyPressed turns keys into server requests through PacketSender2 and into further state
 * changes, while public static setters let other code fill in bet rows, players, payouts and the
 * finish order. Almost all data is static and shared by every caller; loadImages must run before
 * update, paint or any message method, because it creates the message box, menu, random source and
 * HUD array.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A singleton screen that keeps almost all of its data in static fields, so those values outlive
 * any one instance until clears or initStatics resets them.
 */
public final class WolfRaceScreen extends Core.Screen {
   /**
    * Fixed bet choices listed in sub-state 2 of state 8; the menu index picks the amount that
    * sendPair441 sends.
    */
   private static int[] betAmounts;
   /**
    * Height of the vertical scrollbar track in the room grid of state 2, which is the display
    * height minus 50.
    */
   private static int panelHeight;
   /**
    * Six rows of four RGB values: row 0 holds the colours searched for in the wolf image, and rows
    * 1 to 5 hold the replacements that recolorImage applies to wolves 1 to 5.
    */
   private static int[][] colorPalettes;
   /**
    * Six display names whose index matches the wolf index in setupRaceMenu and the values stored
    * in finishOrder.
    */
   private static String[] wolfNames;
   /**
    * Set by buildPlayerMenu, so the next key 18 in state 4 picks a player from that menu instead
    * of running the option menu.
    */
   private static boolean awaitingSelection;
   public static long coins;
   public static long pendingAmount;
   private static String[] racerLabels;
   /**
    * Flipped after each key 18 in state 3; it chooses HUD text 171 or 172 and is sent with the
    * room name through sendStringFlag448.
    */
   private static boolean sortAscending;
   private static boolean showingRanking;
   /**
    * Pet type used for all six wolves in states 7 and 8; wolves 1 to 5 are then recoloured from
    * it.
    */
   public static byte wolfType;
   /**
    * Flat pairs of wolf index and amount, read two at a time; for example {1, 500, 4, 200} puts
    * 500 on the row for wolf 1 and 200 on the row for wolf 4.
    */
   public static int[] payouts;
   /**
    * Wolf indices in finishing place order, first place at index 0; updateRaceRun steers speeds by
    * it, and state 9 lays out result rows by it.
    */
   public static int[] finishOrder;
   /**
    * Finish line x in track coordinates, so the screen position is finishLine plus trackOffset and
    * the line scrolls with the road.
    */
   private static int finishLine;
   /**
    * Page number 1, 2 or 3 of the rules view, set by sub-states 6, 7 and 8 and shown in the state
    * 10 title.
    */
   private static int raceMode;
   /**
    * Horizontal track scroll, never positive in the shown code: boosting lowers it by 2 per
    * update, and a wolf's screen x is its world x plus this value.
    */
   private static int trackOffset;
   /**
    * Vertical shift of the 336-pixel race scene, eased by updateRaceTrack until the scene's bottom
    * meets the screen's bottom.
    */
   private static int groundOffsetY;
   /**
    * Grass scroll, lowered by 1 per boosting update against the track's 2, so the background moves
    * at half speed.
    */
   private static int backgroundOffsetX;
   /**
    * Top-left corner of the 150 by 150 result panel centred on screen in state 9.
    */
   private static int panelX;
   private static int panelY;
   /**
    * Top of the clip rectangle used to reveal the result rows; it starts just below the last row
    * and rises 25 pixels per second.
    */
   private static int scrollY;
   /**
    * Coin amount shown in the ranking header, taken from the chosen room's row or from the typed
    * bet.
    */
   public static long playerCoins;
   /**
    * Wolf index highlighted in sub-state 1 of state 8 and sent together with the chosen amount.
    */
   private static int selectedIndex;
   private static int selectedAmount;
   /**
    * Pending values of -1 mean that nothing is queued; update copies nextState into currentState
    * and moves the old value into previousState.
    */
   private static int previousState;
   private static int currentState;
   private static int nextState;
   private static int previousSubState;
   private static int currentSubState;
   private static int nextSubState;
   /**
    * Time of the last random speed shuffle, which is gated to every 200 ms; state 9 reuses it as
    * its one-second reveal timer.
    */
   private static long lastMoveTime;
   /**
    * Start of the countdown in sub-state 4 and, once startRace runs, of the race itself; the speed
    * rules measure 7.5, 15 and 20 seconds from it.
    */
   private static long raceStartTime;
   /**
    * Three string ids for the left, centre and right labels of the bottom bar, all passed to
    * Strings.getString when drawn, -1 included.
    */
   private static int[] hudTexts;
   private static boolean needsHud;
   /**
    * True while the finish line is drawn; setFinishLine sets it, and updateRaceTrack clears it
    * once the line has scrolled past the left edge.
    */
   private static boolean finishing;
   private static boolean racing;
   /**
    * Once true, the random speed shuffles stop and the wolves keep the fixed final speeds they
    * were given.
    */
   private static boolean racersSet;
   private static boolean boosting;
   /**
    * Makes sendAction458 go out once per race in state 6; startRace resets it.
    */
   private static boolean finishSent;
   /**
    * When true, paint draws into offscreenBuffer and then copies that buffer to the screen, which
    * leaves a frozen frame for sub-state 2 of state 8 to reuse as its backdrop.
    */
   private static boolean offscreenActive;
   /**
    * While true, the message box is modal: onKeyPressed ignores every key except 20, which closes
    * it.
    */
   private static boolean dialogShowing;
   /**
    * Set by setHasTicket or by markEntryPaid for the local player; the two options of state 4
    * require it.
    */
   private boolean hasTicket;
   private static Image bottomBarImage;
   private static Image grassTile;
   private static Image roadTile;
   private static Image roadStripe;
   private static Image tileA;
   private static Image tileB;
   /**
    * Full-screen image created by setupRaceMenu; it holds the last race-select frame drawn while
    * offscreenActive was true.
    */
   private static Image offscreenBuffer;
   private static Image bannerImage;
   private static Image shadowImage;
   private static Image clickIcon;
   private static Image negativeIcon;
   private static Image coinIcon;
   private static Pet[] wolves;
   private static MessageBox messageBox;
   private static ScrollMenu menu;
   private static Random random;
   private Graphics canvasGraphics;
   private Graphics savedGraphics;
   /**
    * Rows of Object[] in which [0] is the room name String, [2] is a Long coin amount and [3] is
    * an Integer count of filled slots, from 0 to 4.
    */
   public static Vector betEntries;
   /**
    * Rows of Object[] in which [0] is the player name, [1] is an Integer pet type, and [2] and [3]
    * are Boolean flags drawn as the owner tag and as string 171.
    */
   public static Vector playerEntries;
   /**
    * Index into betEntries, laid out three per row in the state 2 grid.
    */
   private static int selectedEntry;
   /**
    * Time of the last non-modal message; paint hides such a message after 1000 ms.
    */
   private static long messageShownAt;
   private static InputField amountInput;
   private static ListMenu rankingView;
   /**
    * Holds the two lobby characters, whose positions come from leftPanelY and rightPanelX, where
    * paint also draws their shadows and the click icon.
    */
   private NpcManager racePanel;
   private Avatar touchState = new Avatar("VIVOO", -1, (byte)1);
   /**
    * Which lobby character the blinking click icon marks; it also decides whether key 5 or 18
    * sends action 440 or 442.
    */
   private boolean pointerOnLeft = true;
   private static int leftPanelY;
   private static int rightPanelX;
   private String countdownText = "";
   /**
    * Seconds left on the banner countdown; -1 means no countdown, and update stops at 0.
    */
   private int countdownSeconds = -1;
   private long countdownTickAt = -1L;
   private static WolfRaceScreen instance;

   static {
      // Reads Core.display through initStatics, so the display must be set before this class is
      // first loaded.
      Static.regClass(21);
      initStatics();
   }

   private WolfRaceScreen() {
   }

   /**
    * Creates the instance on first use; release and clears null it, so the next call builds a
    * fresh one that still needs loadImages.
    */
   public static synchronized WolfRaceScreen getInstance() {
      if (instance == null) {
         instance = new WolfRaceScreen();
      }

      return instance;
   }

   /**
    * Builds every image from the tile sheet and fixed resource paths, asks the server for action
    * 461, then creates the UI objects and enters state 0 directly. If any image load throws, the
    * rest of the try block is skipped and only the stack trace is printed, but the objects after
    * it are still created.
    */
   public final void loadImages() {
      try {
         grassTile = Image.createImage(LevelLoader.adjustImagePath(GameAssets.mapTable[0][3]));
         bottomBarImage = Image.createImage("/luckyCycle/bottom.png");
         Image.createImage("/luckyCycle/bg.png");
         negativeIcon = Image.createImage("/obj/pet_negative.png");
         coinIcon = Image.createImage("/obj/gold.png");
         bannerImage = Image.createImage("/mapobj/bannerpet.png");
         shadowImage = Image.createImage("/obj/shadow.png");
         clickIcon = Image.createImage("/click.png");
         // The sheet is cut into 24-pixel tiles, so a tile in column c and row r starts at x = c *
         // 24 and y = r * 24; for example, {10, 0} in the stripe table starts at x 240.
         Image sheet = Image.createImage(GameAssets.mapTable[0][2]);
         tileA = Image.createImage(sheet, 96, 0, 24, 24, 0);
         tileB = Image.createImage(sheet, 192, 0, 24, 24, 0);
         // The road tile stacks two sheet tiles into one 24 by 48 image, and the stripe stacks the
         // table's tiles 24 pixels apart inside a 24 by 144 image.
         roadTile = Image.createImage(24, 48);
         roadStripe = Image.createImage(24, 144);
         Graphics roadGraphics = roadTile.getGraphics();
         roadGraphics.drawImage(Image.createImage(sheet, 168, 48, 24, 24, 0), 0, 0, 0);
         roadGraphics.drawImage(Image.createImage(sheet, 264, 48, 24, 24, 0), 0, 24, 0);
         Graphics stripeGraphics = roadStripe.getGraphics();
         int[][] stripeTiles = new int[][]{{8, 0}, {8, 0}, {8, 0}, {10, 0}, {0, 0}, {0, 0}, {0, 0}};

         for(int i = 0; i < stripeTiles.length; ++i) {
            stripeGraphics.drawImage(Image.createImage(sheet, stripeTiles[i][0] * 24, stripeTiles[i][1] * 24, 24, 24, 0), 0, i * 24, 0);
         }

         // Draws two 2-pixel lines across the tile seams at y 23 and y 47 of the stripe.
         stripeGraphics.setColor(16777215);
         stripeGraphics.fillRect(0, 23, 24, 2);
         stripeGraphics.fillRect(0, 47, 24, 2);
         PacketSender2.getInstance().sendAction461();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // These objects are created outside the try block, so they exist even when an image failed
      // to load.
      messageBox = new MessageBox(Core.display.width, Core.display.height);
      random = new Random();
      menu = new ScrollMenu();
      hudTexts = new int[3];
      payouts = new int[0];
      this.racePanel = new NpcManager(new int[][]{{11, 40, leftPanelY}, {12, rightPanelX, leftPanelY}}, 5);
      this.touchState.setPosition(0, 0);
      dialogShowing = false;
      racing = false;
      currentState = 0;
      nextSubState = -1;
      nextState = -1;
      offscreenActive = false;
      // Calls setState directly instead of queuing it, because nextState was just set to -1 and
      // the next update must not enter state 0 a second time.
      this.setState(currentState);
   }

   /**
    * Runs the entry actions of a state: it builds that state's menu, sets the HUD labels, places
    * the sprites or sends the opening request. update calls it once a queued change applies, and
    * key handlers also call it to refresh the current state.
    */
   private void setState(int state) {
      switch(state) {
      case 0:
         setHudText(10, 2, 224);
         nextSubState = -1;
         needsHud = true;
         groundOffsetY = 0;
         trackOffset = 0;
         break;
      case 1:
         menu = null;
         menu = new ScrollMenu();
         menu.setLines(new String[]{Strings.getString(354), Strings.getString(353), Strings.getString(318)});
         menu.setVisible(true);
         menu.setPosition(2, Core.display.height - bottomBarImage.getHeight() - menu.height);
         needsHud = true;
         setHudText(-1, 2, 14);
         break;
      case 2:
         // Clears both lists before sendAction443, so the grid in paint stays empty until other
         // code stores fresh rows into betEntries.
         playerEntries = null;
         betEntries = null;
         PacketSender2.getInstance().sendAction443();
         needsHud = true;
         setHudText(-1, 15, 224);
         break;
      case 3:
         needsHud = true;
         // Refreshes the centre HUD label so it shows which way the next key 18 will sort.
         if (sortAscending) {
            setHudText(10, 171, 9);
         } else {
            setHudText(10, 172, 9);
         }
         break;
      case 4:
         menu = null;
         menu = new ScrollMenu();
         menu.setLines(new String[]{Strings.getString(345), Strings.getString(196)});
         menu.setVisible(true);
         menu.setPosition(2, Core.display.height - bottomBarImage.getHeight() - menu.height);
         needsHud = true;
         setHudText(-1, 2, 14);
         break;
      case 5:
         if (amountInput == null) {
            amountInput = new InputField("", 20, 1);
         }

         // Centres the 125 by 25 field inside the 210-wide box that paint draws for state 5, 10
         // pixels in from its left edge.
         amountInput.setBounds((Core.display.width - 210 >> 1) + 10, 150, 125, 25, 11154176, Core.display.width, Core.display.height);
         amountInput.setText("");
         amountInput.activate();
         needsHud = true;
         setHudText(-1, 252, 224);
         break;
      case 6:
         // Builds one racer for each player row plus one extra slot for the local player, who is
         // always last, so updateWolves can treat the last index as the local player.
         wolves = new Pet[playerEntries.size() + 1];
         racerLabels = new String[playerEntries.size() + 1];

         int index;
         for(index = 0; index < playerEntries.size(); ++index) {
            Object[] entry = (Object[])playerEntries.elementAt(index);
            racerLabels[index] = (String)entry[0];
            wolves[index] = Pet.create(null, (byte)((Integer)entry[1]).intValue());
            wolves[index].init();
            wolves[index].run();
            // Lanes are 24 pixels apart from y 168, and each sprite's bottom sits 19 pixels into
            // its lane; a 15-pixel sprite at index 2 lands at 168 + 4 + 48 = 220, and x = 35 -
            // width puts its front edge at x 35.
            wolves[index].setPosition(35 - wolves[index].getWidth(), 168 + (19 - wolves[index].getHeight()) + index * 24);
            wolves[index].setActive(true);
         }

         // After the loop, index equals playerEntries.size(), so the lines below set up the local
         // player's wolf stored here.
         wolves[playerEntries.size()] = Pet.create(null, GameScreen2.petType);
         wolves[index].init();
         wolves[index].run();
         wolves[index].setPosition(35 - wolves[index].getWidth(), 168 + (19 - wolves[index].getHeight()) + index * 24);
         wolves[index].setActive(true);
         racerLabels[playerEntries.size()] = GameScreen2.playerName;
         setHudText(-1, 349, -1);
         needsHud = true;
         break;
      case 7:
         wolves = new Pet[6];
         racerLabels = null;

         for(int i = 0; i < wolves.length; ++i) {
            wolves[i] = Pet.create(null, wolfType);
            wolves[i].init();
            wolves[i].run();
            wolves[i].setPosition(35 - wolves[i].getWidth(), 168 + (19 - wolves[i].getHeight()) + i * 24);
            wolves[i].setActive(true);
            if (i != 0) {
               // Wolf 0 keeps its original colours, and every other wolf gets the palette row with
               // its own index.
               wolves[i].setImage(recolorImage(wolves[i].getImage(), colorPalettes[0], colorPalettes[i]));
            }
         }

         setHudText(-1, -1, 224);
         needsHud = true;
         // Queues sub-state 4, which is the 4-second countdown that updateRaceRun waits out before
         // startRace.
         nextSubState = 4;
         raceStartTime = System.currentTimeMillis();
         racing = false;
         racersSet = false;
         boosting = false;
         trackOffset = 0;
         // Places a start line at screen x 35, where the wolves' front edges sit; it stays drawn
         // until the track has scrolled it off the left edge.
         setFinishLine(35);
         break;
      case 8:
         PacketSender2.getInstance().sendAction813();
         // Enters sub-state 1 on the same update, since update handles the queued sub-state right
         // after setState returns.
         nextSubState = 1;
         break;
      case 9:
         menu = null;
         menu = new ScrollMenu();
         menu.setVisible(true);
         menu.highlightEnabled = false;
         menu.setSize(170, 180);
         // The results menu sits 50 pixels higher than the other menus; drawBetResult moves it
         // again to the panel corner every frame.
         menu.setPosition(20, Core.display.height - bottomBarImage.getHeight() - menu.height - 50);
         needsHud = true;
         setHudText(-1, -1, 224);
         groundOffsetY = 0;
         trackOffset = 0;
         panelX = (Core.display.width - 150 >> 1);
         panelY = (Core.display.height - 150 >> 1);
         lastMoveTime = 0L;

         // Lines up the wolves in finishing order, 25 pixels apart, to the right of the names; for
         // 6 wolves with panelY 100, the rows span 100 to 225 and scrollY starts at 250.
         for(int i = 0; i < finishOrder.length; ++i) {
            wolves[finishOrder[i]].setPosition(panelX + 100, panelY + i * 25);
            wolves[finishOrder[i]].setSpeed(0);
         }

         scrollY = panelY + finishOrder.length * 25;
         break;
      case 10:
         needsHud = true;
         menu.highlightEnabled = false;
         nextSubState = 6;
         break;
      case 11:
         setHudText(355, -1, 224);
      }

   }

   /**
    * Runs the entry actions of a sub-state, used for the race-select steps (1 to 3), the race
    * countdown (4) and the three rules pages (6 to 8). Sub-state 8 falls through into the break of
    * case 4, while 5 and unknown values return at once.
    */
   private void onStateEntered(int subState) {
      int i;
      switch(subState) {
      case 1:
         menu.highlightEnabled = true;
         setHudText(-1, 2, 224);
         setupRaceMenu();
         break;
      case 2:
         // Turns off the offscreen redirect, so the buffer keeps the last race-select frame, which
         // drawRaceSelect paints behind the amount menu.
         offscreenActive = false;
         menu.highlightEnabled = true;
         menu.clearLines();

         for(i = 0; i < betAmounts.length; ++i) {
            menu.addWrappedText(Money.format(betAmounts[i] + ""));
         }

         menu.setVisible(true);
         menu.setPosition(Core.display.width - menu.width >> 1, Core.display.height - menu.height >> 1);
         break;
      case 3:
         setHudText(-1, -1, 224);
         menu.highlightEnabled = false;
         offscreenActive = false;
         setupRaceMenu();
         break;
      case 6:
         raceMode = 1;
         menu.clearLines();
         // The rules pages use a menu 50 pixels smaller than the screen in both directions,
         // centred.
         menu.setSize(Core.display.width - 50, Core.display.height - 50);
         menu.setMaxVisible(10);
         menu.addWrappedText(Strings.getString(329));
         menu.setPosition(Core.display.width - menu.width >> 1, Core.display.height - menu.height >> 1);
         setHudText(-1, 3, 14);
         break;
      case 7:
         raceMode = 2;
         menu.clearLines();
         menu.setSize(Core.display.width - 50, Core.display.height - 50);
         menu.addWrappedText(Strings.getString(330));
         menu.setPosition(Core.display.width - menu.width >> 1, Core.display.height - menu.height >> 1);
         setHudText(-1, 3, 14);
         break;
      case 8:
         raceMode = 3;
         menu.clearLines();
         menu.setSize(Core.display.width - 50, Core.display.height - 50);
         menu.addWrappedText(Strings.getString(331));
         menu.setPosition(Core.display.width - menu.width >> 1, Core.display.height - menu.height >> 1);
         setHudText(-1, 224, 14);
      case 4:
         break;
      case 5:
      default:
         return;
      }

   }

   /**
    * Replaces the shared menu with one line per player name, centred and 150 wide, and arms
    * awaitingSelection so the next key 18 in state 4 chooses a player.
    */
   private static void buildPlayerMenu() {
      menu = null;
      menu = new ScrollMenu();

      for(int i = 0; i < playerEntries.size(); ++i) {
         Object[] entry = (Object[])((Object[])playerEntries.elementAt(i));
         String name = (String)entry[0];
         menu.addWrappedText(name);
      }

      menu.setVisible(true);
      menu.setMaxVisible(3);
      menu.setSize(150, menu.height);
      menu.setPosition(Core.display.width - menu.width >> 1, Core.display.height - menu.height >> 1);
      awaitingSelection = true;
   }

   /**
    * Sets up the race-select view: it creates the offscreen buffer, lists the six wolf names in
    * 25-pixel lines and places six idle wolves at the right end of those lines, recoloured like
    * the racing wolves. The wolf y is menu.posY + 10 + i * 25, since 25 * 3 / 5 - 5 is 10.
    */
   private static void setupRaceMenu() {
      offscreenActive = true;
      selectedIndex = 0;
      offscreenBuffer = Image.createImage(Core.display.width, Core.display.height);
      menu.setLines(wolfNames);
      menu.setVisible(true);
      menu.setMaxVisible(6);
      menu.setLineHeight(25);
      menu.setSize(200, menu.height);
      menu.setPosition(Core.display.width - menu.width >> 1, Core.display.height - menu.height >> 1);
      wolves = new Pet[6];
      racerLabels = null;

      for(int i = 0; i < wolves.length; ++i) {
         wolves[i] = Pet.create(null, wolfType);
         wolves[i].setPosition(menu.posX + menu.width - wolves[i].getWidth() - 10, menu.posY + 25 * 3 / 5 - 5 + i * 25);
         wolves[i].setActive(true);
         wolves[i].setSpeed(0);
         wolves[i].init();
         wolves[i].idle();
         wolves[i].update();
         if (i != 0) {
            wolves[i].setImage(recolorImage(wolves[i].getImage(), colorPalettes[0], colorPalettes[i]));
         }
      }

   }

   /**
    * Handles one frame of logic: it first applies a queued state, then a queued sub-state, so a
    * state entered this frame can queue its first sub-state and have it entered on the same call.
    * It then ticks the banner countdown and advances the active state.
    */
   public final void update() {
      if (nextState != -1) {
         Log.debug("+++++++++++++++++++++++++m_iNextState: " + nextState);
         previousState = currentState;
         currentState = nextState;
         nextState = -1;
         this.setState(currentState);
      }

      if (nextSubState != -1) {
         previousSubState = currentSubState;
         currentSubState = nextSubState;
         nextSubState = -1;
         this.onStateEntered(currentSubState);
      }

      // Counts down at most once per second and stops at 0; because countdownTickAt starts at -1,
      // the first decrement happens on the first update after setCountdown.
      if (System.currentTimeMillis() - this.countdownTickAt >= 1000L && this.countdownSeconds > 0) {
         --this.countdownSeconds;
         this.countdownTickAt = System.currentTimeMillis();
         this.countdownText = formatTime(this.countdownSeconds);
      }

      switch(currentState) {
      case 0:
      case 1:
         this.racePanel.updateNpcs(this.touchState);
         break;
      case 5:
         amountInput.tick();
         break;
      case 6:
         updateRaceTrack();
         this.updateWolves();
         break;
      case 7:
         updateRaceTrack();
         this.updateRaceRun();
         break;
      case 8:
         updateRaceSelect();
         break;
      case 9:
         updateFinish();
      }

      // Drops the modal flag once the message box reports itself hidden.
      if (dialogShowing) {
         messageBox.update();
         if (!messageBox.isVisible()) {
            dialogShowing = false;
         }

      }
   }

   /**
    * Moves the scene up by half of its remaining overflow each frame and snaps when the gap drops
    * below 2. With a 320-pixel screen and offset 0, the offset goes to -8, -12, -14 and -15, then
    * snaps to -16. A screen taller than 336 pixels is left unshifted.
    */
   private static void updateRaceTrack() {
      int overflow = 336 + groundOffsetY;
      if (overflow > Core.display.height) {
         overflow -= Core.display.height;
         groundOffsetY -= overflow >> 1;
         if (336 + groundOffsetY - Core.display.height < 2) {
            groundOffsetY = Core.display.height - 336;
         }
      }

      if (boosting) {
         --backgroundOffsetX;
         trackOffset -= 2;
      }

      // Clears the finish flag once the 4-pixel line has fully left the screen on the left.
      if (finishing && finishLine + trackOffset + 4 < 0) {
         finishing = false;
      }

   }

   /**
    * Advances the multiplayer race of state 6: until racersSet is true, it reassigns speeds so
    * that wolves left of screen x 60 run at 4 and wolves between 60 and 150 run at 3. The rest get
    * a random 1 to 3, since nextInt(3) + 2 - 1 gives 1, 2 or 3.
    */
   private void updateWolves() {
      if (!racersSet && System.currentTimeMillis() - lastMoveTime > 200L) {
         for(int i = 0; i < wolves.length; ++i) {
            int speed = random.nextInt(3) + 2 - 1;
            if (wolves[i].getX() + trackOffset - 60 < 0) {
               wolves[i].setSpeed(4);
            } else if (wolves[i].getX() + trackOffset - 60 > 0 && wolves[i].getX() + trackOffset - 150 < 0) {
               wolves[i].setSpeed(3);
            } else {
               wolves[i].setSpeed(speed);
            }
         }
      }

      if (racing) {
         for(int i = 0; i < wolves.length; ++i) {
            wolves[i].update();
            // A wolf at world x 700 or beyond stops running and halts the scrolling.
            if (wolves[i].getX() >= 700) {
               wolves[i].idle();
               boosting = false;
               // The last racer is the local player, as setState 6 places them, so the finish
               // request goes out once when the local wolf reaches x 700.
               if (i == racerLabels.length - 1 && !finishSent) {
                  finishSent = true;
                  PacketSender2.getInstance().sendAction458();
               }
            } else {
               wolves[i].run();
            }

            // When finishOrder is set, the race ends once the wolf at index 2 passes the finish
            // line in world coordinates.
            if (racersSet && finishOrder != null && 2 == i && wolves[i].getX() > finishLine) {
               racing = false;
               setNextState(9);
            }
         }
      }

   }

   /**
    * Advances the single-player race of state 7: it waits 4 seconds in sub-state 4, then
    * reshuffles speeds every 200 ms, steers the outcome toward finishOrder after 15 seconds and
    * places a finish line. When that line reaches its mark, it freezes the final speeds and ends
    * the race once wolf 2 crosses.
    */
   private void updateRaceRun() {
      if (currentSubState == 4) {
         // The 4000 ms wait matches the 3, 2, 1, GO sequence that paint shows during sub-state 4.
         if (System.currentTimeMillis() - raceStartTime > 4000L) {
            startRace();
            raceStartTime = System.currentTimeMillis();
            nextSubState = 5;
         }
      } else {
         int leadX = 0;
         int leader = 0;
         int speed = 0;
         if (!racersSet) {
            if (System.currentTimeMillis() - lastMoveTime > 200L) {
               for(int i = 0; i < wolves.length; ++i) {
                  if (wolves[i].getX() > leadX) {
                     leadX = wolves[i].getX();
                     leader = i;
                  }

                  speed = random.nextInt(3) + 2 - 1;
                  // Any wolf that falls behind screen x 20 is pulled back into view at speed 3.
                  if (wolves[i].getX() + trackOffset - 20 < 0) {
                     wolves[i].setSpeed(3);
                  } else if (System.currentTimeMillis() - raceStartTime > 15000L) {
                     // Late in the race the first two finishers speed up, the third may too, the rest slow down
                     if (finishOrder[0] != i && finishOrder[1] != i) {
                        if (finishOrder[2] == i) {
                           if (speed < 2) {
                              ++speed;
                           }
                        } else if (speed > 2) {
                           speed = 2;
                        }
                     } else if (speed <= 2) {
                        ++speed;
                     }

                     wolves[i].setSpeed(speed);
                  } else {
                     wolves[i].setSpeed(speed);
                  }
               }

               // The test reads speed as left by the last wolf in the loop, and it slows the
               // current leader to 2 only after 7.5 seconds of racing.
               if (leadX == wolves[leader].getX() && System.currentTimeMillis() - raceStartTime > 7500L && speed > 2 && (finishOrder[0] != leader || finishOrder[1] != leader || finishOrder[2] != leader)) {
                  wolves[leader].setSpeed(2);
               }

               lastMoveTime = System.currentTimeMillis();
            }

            if (!finishing) {
               // The line appears at the right screen edge when the leader passes two thirds of
               // the width (160 on a 240-pixel screen) or after 20 seconds.
               if (leadX + trackOffset > (Core.display.width << 1) / 3 || System.currentTimeMillis() - raceStartTime > 20000L) {
                  setFinishLine(Core.display.width);
               }
            } else if (Math.abs(finishLine + trackOffset + 50 - Core.display.width) < 2) {
               // The fixed final speeds need one finishOrder entry for each wolf; the winner runs
               // at 3 and the rest at 2.
               if (finishOrder.length == wolves.length) {
                  for(int i = 0; i < wolves.length; ++i) {
                     if (wolves[i] != null) {
                        if (finishOrder[0] == i) {
                           wolves[i].setSpeed(3);
                        } else {
                           wolves[i].setSpeed(2);
                        }
                     }
                  }
               }

               boosting = false;
               racersSet = true;
            }
         }

         if (racing) {
            for(int i = 0; i < wolves.length; ++i) {
               wolves[i].update();
               wolves[i].run();
               if (racersSet && finishOrder != null && 2 == i && wolves[i].getX() > finishLine) {
                  racing = false;
                  setNextState(9);
               }
            }
         }

      }
   }

   /**
    * Animates the race-select view: in sub-state 1 only the highlighted wolf plays its selected
    * animation and the one it left goes back to idle, while in sub-state 3 all six play it.
    */
   private static void updateRaceSelect() {
      if (currentSubState == 1) {
         int previous = selectedIndex;
         selectedIndex = menu.getSelectedIndex();
         if (previous != selectedIndex) {
            wolves[previous].idle();
            wolves[previous].update();
         }

         wolves[selectedIndex].playSelected();
         wolves[selectedIndex].update();
      } else if (currentSubState == 3) {
         for(int i = 0; i < wolves.length; ++i) {
            wolves[i].playSelected();
            wolves[i].update();
         }
      }

   }

   /**
    * Animates the result wolves and raises the clip top by one 25-pixel row each second until it
    * passes panelY, which reveals the rows from the bottom up.
    */
   private static void updateFinish() {
      for(int i = 0; i < wolves.length; ++i) {
         wolves[i].playSelected();
         wolves[i].update();
      }

      if (scrollY >= panelY && System.currentTimeMillis() - lastMoveTime > 1000L) {
         scrollY -= 25;
         lastMoveTime = System.currentTimeMillis();
      }

   }

   /**
    * Draws the current state. The first Graphics it receives is kept as canvasGraphics, and while
    * offscreenActive is true, drawing goes to offscreenBuffer and is copied to the screen
    * afterwards. The HUD and the message box are drawn last, on top.
    */
   public final void paint(Graphics g) {
      if (this.canvasGraphics == null) {
         this.canvasGraphics = g;
      }

      if (offscreenActive) {
         Graphics bufferGraphics = offscreenBuffer.getGraphics();
         this.savedGraphics = this.canvasGraphics;
         this.canvasGraphics = bufferGraphics;
      }

      switch(currentState) {
      case 0:
      case 1:
         this.drawTrack();
         this.racePanel.drawHidden(this.canvasGraphics, 0, 0);
         this.racePanel.drawVisible(this.canvasGraphics, 0, 0);
         this.canvasGraphics.drawImage(shadowImage, 65, leftPanelY + 28, 0);
         this.canvasGraphics.drawImage(shadowImage, rightPanelX - 20, leftPanelY + 28, 0);
         if (this.pointerOnLeft) {
            // The click icon moves 2 pixels up and down on an 800 ms cycle.
            if (System.currentTimeMillis() % 800L < 400L) {
               this.canvasGraphics.drawImage(clickIcon, 70, leftPanelY + 5, 0);
            } else {
               this.canvasGraphics.drawImage(clickIcon, 70, leftPanelY + 7, 0);
            }
         } else if (System.currentTimeMillis() % 800L < 400L) {
            this.canvasGraphics.drawImage(clickIcon, rightPanelX - 15, leftPanelY + 5, 0);
         } else {
            this.canvasGraphics.drawImage(clickIcon, rightPanelX - 15, leftPanelY + 7, 0);
         }

         if (currentState == 1) {
            menu.paint(this.canvasGraphics);
         }
         break;
      case 2:
         this.canvasGraphics.setColor(44700);
         this.canvasGraphics.fillRect(0, 0, Core.display.width, Core.display.height);
         this.canvasGraphics.setColor(16777215);
         TextUtil.normalFont.drawString(this.canvasGraphics, Strings.getString(352), 75, 1, 0);
         if (betEntries != null) {
            int count = betEntries.size();
            // Shows at most four rows of the three-column grid around the selected row. For 14
            // entries (5 rows), selecting entry 13 (row 4) shows rows 1 to 4, and selecting entry
            // 0 shows rows 0 to 3.
            int selectedRow = selectedEntry / 3;
            int rows = (count + 2) / 3;
            int firstRow = selectedRow > 2 ? (selectedRow >= rows - 1 ? rows - 3 - 1 : selectedRow - 2) : 0;
            int lastRow = selectedRow <= 2 ? Math.min(3, rows - 1) : (selectedRow >= rows - 1 ? rows - 1 : selectedRow + 1);

            for(int row = firstRow; row <= lastRow; ++row) {
               int cellY = 45 + (row - firstRow) * 68;
               // A last row that is only partly filled gets count % 3 cells; for 14 entries, that
               // is 2 cells.
               int columns = row == rows - 1 && count % 3 != 0 ? count % 3 : 3;

               for(int column = 0; column < columns; ++column) {
                  int cellX = 32 + column * 83;
                  this.canvasGraphics.setColor(16711680);
                  this.canvasGraphics.fillRect(cellX - 20, cellY, 40, 2);
                  this.canvasGraphics.fillRect(cellX, cellY - 20, 2, 40);
                  this.canvasGraphics.setColor(16317888);
                  int entryIndex = row * 3 + column;
                  Object[] entry = (Object[])((Object[])betEntries.elementAt(entryIndex));
                  int filledSlots = (Integer)entry[3];

                  // Each cell has four corner slots; the first entry[3] of them show the icon and
                  // the rest show a dash.
                  for(int slot = 0; slot < 4; ++slot) {
                     int slotX = slot % 2 == 0 ? cellX - 20 : cellX + 20 - 12;
                     int slotY = slot < 2 ? cellY - 20 : cellY + 20 - 12;
                     if (slot < filledSlots) {
                        this.canvasGraphics.drawImage(negativeIcon, slotX, slotY, 0);
                     } else {
                        this.canvasGraphics.drawString("-", slotX, slotY, 0);
                     }
                  }

                  if (entryIndex == selectedEntry) {
                     this.canvasGraphics.setColor(255);
                     this.canvasGraphics.drawRect(cellX - 20 - 6, cellY - 20 - 6, 52, 52);
                  }

                  this.canvasGraphics.setColor(16777215);
                  TextUtil.normalFont.drawString(this.canvasGraphics, (Long)entry[2] + "xu", cellX - 20, cellY + 20 + 3, 0);
               }
            }

            this.canvasGraphics.setColor(16777215);
            TextUtil.normalFont.drawString(this.canvasGraphics, selectedEntry + 1 + "", Core.display.width - 12, (Core.display.height - panelHeight >> 1) - 20, 0);
            this.canvasGraphics.setColor(255);
            this.canvasGraphics.fillRect(Core.display.width - 12, Core.display.height - panelHeight >> 1, 6, panelHeight);
            // Moves the scrollbar thumb in proportion to the first visible row, using at least 1
            // as the divisor so that grids of 3 rows or fewer do not divide by zero.
            int thumbY = (Core.display.height - panelHeight >> 1) + firstRow * panelHeight / Math.max(rows - 3, 1);
            this.canvasGraphics.setColor(16711935);
            this.canvasGraphics.fillRect(Core.display.width - 11, thumbY, 4, 37);
         }
         break;
      case 3:
         this.drawRankingList();
         break;
      case 4:
         this.drawRankingList();
         menu.paint(this.canvasGraphics);
         break;
      case 5:
         int boxX = Core.display.width - 210 >> 1;
         // Clips to the 214 by 94 box so that nothing drawn here spills outside it, and resets the
         // clip after the input is drawn.
         this.canvasGraphics.setClip(boxX - 2, 118, 214, 94);
         this.canvasGraphics.setColor(11162880);
         this.canvasGraphics.fillRoundRect(boxX - 2, 118, 214, 94, 15, 15);
         this.canvasGraphics.setColor(9631231);
         this.canvasGraphics.fillRoundRect(boxX, 120, 210, 90, 15, 15);
         TextUtil.smallFont.drawString(this.canvasGraphics, "Nhập số tiền cược:", (Core.display.width - 210 >> 1) + 10, 125, 0);
         amountInput.paint(this.canvasGraphics);
         this.canvasGraphics.setClip(0, 0, Core.display.width, Core.display.height);
         break;
      case 6:
      case 7:
         this.drawBackground();
         this.drawRoad();
         this.drawWolves();
         if (4 == currentSubState && 5 != nextSubState) {
            // Maps elapsed ms to a countdown: 1 to 1000 shows 3, 1001 to 2000 shows 2, 2001 to
            // 3000 shows 1, and 3001 to 4000 shows GO.
            int secondsLeft = 3 - (int)(System.currentTimeMillis() - raceStartTime - 1L) / 1000;
            if (secondsLeft > 0) {
               TextUtil.normalFont.drawString(this.canvasGraphics, String.valueOf(secondsLeft), Core.display.width >> 1, Core.display.height >> 1, 0);
            } else if (secondsLeft == 0) {
               TextUtil.normalFont.drawString(this.canvasGraphics, "GO !!!!!!", Core.display.width >> 1, Core.display.height >> 1, 0);
            }
         }
         break;
      case 8:
         this.drawTrack();
         this.drawRaceSelect();
         break;
      case 9:
         this.drawTrack();
         this.drawBetResult();
         break;
      case 10:
         this.drawTrack();
         TextUtil.normalFont.drawString(this.canvasGraphics, Strings.getString(318) + " " + raceMode, Core.display.width >> 1, 1, 1);
         menu.paint(this.canvasGraphics);
         break;
      case 11:
         this.drawTrack();
         if (showingRanking) {
            rankingView.paint(this.canvasGraphics);
         }
      }

      // Restores the real canvas and copies this frame's buffer onto it.
      if (offscreenActive) {
         this.canvasGraphics = this.savedGraphics;
         this.savedGraphics.drawImage(offscreenBuffer, 0, 0, 0);
      }

      if (needsHud) {
         this.drawHud();
      }

      if (messageBox.isVisible()) {
         // Modal messages stay until closed, while other messages are hidden 1000 ms after
         // messageShownAt.
         if (dialogShowing || System.currentTimeMillis() - messageShownAt < 1000L) {
            messageBox.paint(g);
         } else {
            messageBox.hide();
         }
      }

   }

   /**
    * Tiles the bottom bar image at every pixel step from x 0 until x passes the width, with anchor
    * 20 (TOP | LEFT), then draws the three HUD labels at the left, centre and right.
    */
   private void drawHud() {
      int x = 0;
      do {
         if (x > Core.display.width) {
            TextUtil.normalFont.drawString(this.canvasGraphics, Strings.getString(hudTexts[0]), 5, Core.display.height - 20, 0);
            TextUtil.normalFont.drawString(this.canvasGraphics, Strings.getString(hudTexts[1]), Core.display.width >> 1, Core.display.height - 20, 1);
            TextUtil.normalFont.drawString(this.canvasGraphics, Strings.getString(hudTexts[2]), Core.display.width - 5, Core.display.height - 20, 2);
            break;
         }

         this.canvasGraphics.drawImage(bottomBarImage, x++, Core.display.height - 20, 20);
      } while(true);
   }

   /**
    * Draws the lobby-style scene: the background, a row of stripe tiles at y 168, and the banner
    * with string 357 and the countdown text. Because trackOffset is never positive, trackOffset %
    * 24 starts the tiles between x -23 and 0, so the left edge stays covered.
    */
   private void drawTrack() {
      this.drawBackground();

      for(int x = trackOffset % 24; x < Core.display.width; x += 24) {
         this.canvasGraphics.drawImage(roadStripe, x, 168 + groundOffsetY, 0);
      }

      int bannerY = 168 - bannerImage.getHeight();
      this.canvasGraphics.drawImage(bannerImage, Core.display.width - bannerImage.getWidth() >> 1, bannerY - 12, 0);
      TextUtil.normalFont.drawString(this.canvasGraphics, Strings.getString(357), Core.display.width >> 1, bannerY - 5, 1);
      TextUtil.normalFont.drawString(this.canvasGraphics, this.countdownText, Core.display.width >> 1, bannerY + 10, 1);
   }

   /**
    * Draws the room screen: the header with the room number and coins, then one row per player
    * with optional tags from the Boolean flags in entry[3] and entry[2].
    */
   private void drawRankingList() {
      this.canvasGraphics.setColor(44700);
      this.canvasGraphics.fillRect(0, 0, Core.display.width, Core.display.height);
      this.canvasGraphics.setColor(16777215);
      TextUtil.normalFont.drawString(this.canvasGraphics, Strings.getString(358) + (selectedEntry + 1), 75, 1, 0);
      TextUtil.normalFont.drawString(this.canvasGraphics, Strings.getString(351) + playerCoins + " xu", 115, 21, 0);
      TextUtil.normalFont.drawString(this.canvasGraphics, GameScreen2.playerName, 40, 21, 0);
      if (playerEntries == null) {
         return;
      }

      for(int i = 0; i < playerEntries.size(); ++i) {
         Object[] entry = (Object[])((Object[])playerEntries.elementAt(i));
         TextUtil.smallFont.drawString(this.canvasGraphics, (String)entry[0], 100, i * TextUtil.smallFont.getHeight() + 100, 0);
         if ((Boolean)entry[3]) {
            TextUtil.normalFont.drawString(this.canvasGraphics, Strings.getString(171), TextUtil.smallFont.stringWidth((String)entry[0]) + 107, i * TextUtil.smallFont.getHeight() + 100, 0);
         }

         if ((Boolean)entry[2]) {
            TextUtil.normalFont.drawString(this.canvasGraphics, "Chủ", 70, i * TextUtil.smallFont.getHeight() + 100, 0);
         }
      }

   }

   /**
    * Draws the race-select view: in sub-states 1 and 3 it shows the wolf menu with its sprites and
    * the payout amounts beside their rows, and in sub-state 2 it shows the frozen buffer with the
    * amount menu and a coin icon per amount.
    */
   private void drawRaceSelect() {
      if (currentSubState == 1 || currentSubState == 3) {
         menu.paint(this.canvasGraphics);
         this.drawWolves();

         for(int i = 0; i < payouts.length; i += 2) {
            TextUtil.smallFont.drawString(this.canvasGraphics, Money.format(payouts[i + 1] + ""), menu.posX + (menu.width >> 1) + 30, menu.posY + 15 + payouts[i] * 25, 2);
            this.canvasGraphics.drawImage(coinIcon, menu.posX + (menu.width >> 1) + 35, menu.posY + 15 + payouts[i] * 25 + 3, 20);
         }

         if (currentSubState == 3) {
            this.drawPayouts();
         }
      } else if (currentSubState == 2) {
         this.canvasGraphics.drawImage(offscreenBuffer, 0, 0, 0);
         menu.paint(this.canvasGraphics);

         for(int i = 0; i < betAmounts.length; ++i) {
            this.canvasGraphics.drawImage(coinIcon, menu.posX + 50, menu.posY + 15 + i * 25 + 3, 20);
         }
      }

   }

   /**
    * Adds the payout header and redraws each amount unformatted on its wolf's row, only when
    * payouts has entries.
    */
   private void drawPayouts() {
      if (payouts.length > 0) {
         TextUtil.plainFont.drawString(this.canvasGraphics, Strings.getString(94), Core.display.width >> 1, 10, 1);

         for(int i = 0; i < payouts.length; i += 2) {
            TextUtil.smallFont.drawString(this.canvasGraphics, payouts[i + 1] + "", menu.posX + (menu.width >> 1) + 30, menu.posY + 15 + payouts[i] * 25, 2);
            this.canvasGraphics.drawImage(coinIcon, menu.posX + (menu.width >> 1) + 35, menu.posY + 15 + payouts[i] * 25 + 3, 20);
         }

      }
   }

   /**
    * Paints each wolf shifted by the track scroll, with its label 25 pixels above; a label equal
    * to the local player's name is drawn bold. racerLabels, when set, must have an entry for each
    * wolf.
    */
   private void drawWolves() {
      for(int i = 0; i < wolves.length; ++i) {
         if (wolves[i] != null) {
            wolves[i].paint(this.canvasGraphics, trackOffset, groundOffsetY);
         }

         if (racerLabels != null && racerLabels.length > 0) {
            if (racerLabels[i].equals(GameScreen2.playerName)) {
               TextUtil.boldFont.drawString(this.canvasGraphics, racerLabels[i], trackOffset + wolves[i].getX(), wolves[i].getY() - 25, 0);
            } else {
               TextUtil.smallFont.drawString(this.canvasGraphics, racerLabels[i], trackOffset + wolves[i].getX(), wolves[i].getY() - 25, 0);
            }
         }
      }

   }

   /**
    * Draws the result panel and clips everything below it to start at scrollY, so only the rows
    * already revealed by updateFinish are visible.
    */
   private void drawBetResult() {
      TextUtil.plainFont.drawString(this.canvasGraphics, Strings.getString(324), Core.display.width >> 1, 10, 1);
      menu.posX = panelX - 20;
      menu.posY = panelY - 10;
      menu.paint(this.canvasGraphics);
      this.canvasGraphics.setClip(0, scrollY, Core.display.width, Core.display.height);

      for(int i = 0; i < finishOrder.length; ++i) {
         int rowY = panelY + i * 25;
         TextUtil.boldFont.drawString(this.canvasGraphics, i + 1 + "", panelX, rowY + 10, 0);
         TextUtil.smallFont.drawString(this.canvasGraphics, wolfNames[finishOrder[i]], panelX + 10, rowY + 5, 0);
      }

      this.drawWolves();
      this.canvasGraphics.setClip(0, 0, Core.display.width, Core.display.height);
   }

   /**
    * Tiles the grass image every 144 pixels using the half-speed offset, then the road tile every
    * 24 pixels at y 120, both shifted by their scroll.
    */
   private void drawBackground() {
      int start = backgroundOffsetX % 144;

      int x;
      for(x = start; x < Core.display.width; x += 144) {
         this.canvasGraphics.drawImage(grassTile, x, groundOffsetY, 0);
      }

      start = trackOffset % 24;

      for(x = start; x < Core.display.width; x += 24) {
         this.canvasGraphics.drawImage(roadTile, x, 120 + groundOffsetY, 0);
      }

   }

   private void drawRoad() {
      int x = trackOffset % 24;
      int y = 168 + groundOffsetY;
      // Takes the starting tile from the parity of the scrolled tile count, so the pattern stays
      // in step as it scrolls; at trackOffset -30, x starts at -6 and -30 / 24 % 2 is -1, so the
      // row starts with tileB.
      boolean rowStartsWithA = trackOffset / 24 % 2 == 0;
      boolean useTileA = rowStartsWithA;

      // Checkerboard of two tiles, each row starting with the other tile
      while (y < Core.display.height) {
         if (useTileA) {
            this.canvasGraphics.drawImage(tileA, x, y, 0);
         } else {
            this.canvasGraphics.drawImage(tileB, x, y, 0);
         }

         x += 24;
         useTileA = !useTileA;
         if (x > Core.display.width) {
            // Draws a 2-pixel line under each finished row; the colour set here also applies to
            // the finish line below.
            this.canvasGraphics.setColor(-1);
            this.canvasGraphics.fillRect(0, y, Core.display.width, 2);
            rowStartsWithA = !rowStartsWithA;
            useTileA = rowStartsWithA;
            x = trackOffset % 24;
            y += 24;
         }
      }

      if (finishing) {
         this.canvasGraphics.fillRect(finishLine + trackOffset, 168 + groundOffsetY, 4, 168);
      }

   }

   /**
    * Routes a key to the current state. While a modal message is up, only key 20 acts: it closes
    * the message and re-runs the entry actions of the current state. Many branches only send a
    * request and show a modal message, leaving the next state to be queued by other code.
    */
   public final void onKeyPressed(int key) {
      if (dialogShowing) {
         if (key == 20) {
            hideDialog();
            this.setState(currentState);
         }

         return;
      }

      switch(currentState) {
      case 0:
         switch(key) {
         case 4:
         case 14:
            this.pointerOnLeft = true;
            break;
         case 5:
         case 18:
            if (this.pointerOnLeft) {
               PacketSender2.getInstance().sendAction440();
            } else {
               PacketSender2.getInstance().sendAction442();
            }

            this.showMessage(1, true);
            break;
         case 6:
         case 15:
            this.pointerOnLeft = false;
            break;
         case 19:
            setNextState(1);
            break;
         case 20:
            // Leaves the race screen for screen 22 after setting the player's state and the map
            // change.
            if (key == 20) {
               GameScreen2.player.setState(1, 2);
               GameScreen2.setMapChange();
               changeScreen((short)22);
            }
         default:
            break;
         }
         break;
      case 1:
         menu.handleKey(key);
         int selected = menu.getSelectedIndex();
         if (key == 18) {
            switch(selected) {
            case 0:
               PacketSender2.getInstance().sendValue458(0);
               this.showMessage(1, true);
               break;
            case 1:
               PacketSender2.getInstance().sendValue458(1);
               this.showMessage(1, true);
               break;
            case 2:
               setNextState(10);
               break;
            default:
               break;
            }
         } else if (key == 20) {
            // setNextState reads its argument before overwriting previousState, so this returns to
            // the state shown before the menu.
            setNextState(previousState);
         }
         break;
      case 2:
         // Key 20 queues the lobby but falls through to the grid checks, which can still move the
         // selection on the same key.
         if (key == 20) {
            setNextState(0);
         }

         if (betEntries != null) {
            if (key == 12 || key == 8) {
               // Up and down move by one row of 3 and stop at the first or last row; left and
               // right move by 1 and stop at the ends.
               if (selectedEntry < 3) {
                  break;
               }

               selectedEntry -= 3;
               break;
            }

            if (key == 13 || key == 2) {
               if (selectedEntry >= betEntries.size() - 3) {
                  break;
               }

               selectedEntry += 3;
               break;
            }

            if (key == 14 || key == 4) {
               if (selectedEntry <= 0) {
                  break;
               }

               --selectedEntry;
               break;
            }

            if (key == 15 || key == 6) {
               if (selectedEntry >= betEntries.size() - 1) {
                  break;
               }

               ++selectedEntry;
               break;
            }

            // Selecting the final entry does nothing; for any other entry, the room's coins are
            // stored and the room name is sent.
            if ((key == 18 || key == 5) && selectedEntry != betEntries.size() - 1) {
               Object[] entry = (Object[])((Object[])betEntries.elementAt(selectedEntry));
               String roomName = (String)entry[0];
               playerCoins = (Long)entry[2];
               PacketSender2.getInstance().sendString445(roomName);
               break;
            }
         }
         break;
      case 3:
         switch(key) {
         case 18:
            PacketSender2.getInstance().sendStringFlag448((String)((Object[])betEntries.elementAt(selectedEntry))[0], sortAscending);
            // The flag is sent first and flipped afterwards; setState then refreshes the HUD
            // label.
            sortAscending = !sortAscending;
            this.setState(currentState);
            break;
         case 19:
            setNextState(4);
            break;
         case 20:
            PacketSender2.getInstance().sendString446((String)((Object[])betEntries.elementAt(selectedEntry))[0]);
            break;
         default:
            break;
         }
         break;
      case 4:
         menu.handleKey(key);
         int option = menu.getSelectedIndex();
         if (key == 18) {
            // Picks the highlighted player: the row is removed locally, the room and player names
            // are sent, and state 3 is queued. setState re-runs the state 4 entry before the
            // queued state applies.
            if (awaitingSelection) {
               if (playerEntries.size() <= 0) {
                  this.showMessageWithText(-1, Strings.getString(359), false);
                  break;
               }

               Object[] player = (Object[])playerEntries.elementAt(option);
               String playerName = (String)player[0];
               String roomName = (String)((Object[])betEntries.elementAt(selectedEntry))[0];
               playerEntries.removeElementAt(option);
               PacketSender2.getInstance().sendStringPair453(roomName, playerName);
               menu.setVisible(false);
               setNextState(3);
               awaitingSelection = false;
               this.setState(currentState);
               break;
            }

            switch(option) {
            case 0:
               if (!this.hasTicket) {
                  this.showMessage(348, false);
                  break;
               }

               setNextState(5);
               break;
            case 1:
               if (!this.hasTicket) {
                  this.showMessage(344, false);
                  break;
               }

               if (playerEntries.size() <= 0) {
                  this.showMessageWithText(-1, Strings.getString(359), false);
                  break;
               }

               buildPlayerMenu();
               break;
            default:
               break;
            }
         }

         if (key == 20) {
            setNextState(previousState);
         }
         break;
      case 5:
         // Checks the typed amount in order: empty, not a number, not above 0, above 100000. For
         // example, 150000 fails the last check; an error clears the field and is shown as a
         // non-modal message.
         String error = null;
         switch(key) {
         case 18:
            if ("".equals(amountInput.getText())) {
               error = Strings.getString(120);
               amountInput.setText("");
               break;
            }

            int amount;
            try {
               amount = Integer.parseInt(amountInput.getText());
            } catch (NumberFormatException ex) {
               ex.printStackTrace();
               error = Strings.getString(122) + 100000 + "|và lớn hơn 0";
               amountInput.setText("");
               break;
            }

            if (amount <= 0) {
               error = Strings.getString(121) + 0;
               amountInput.setText("");
               break;
            }

            if (amount > 100000) {
               error = Strings.getString(122) + 100000;
               amountInput.setText("");
               break;
            }

            String roomName = (String)((Object[])betEntries.elementAt(selectedEntry))[0];
            playerCoins = (long)amount;
            // A valid bet is sent and state 3 is queued; the case then falls through, so the key
            // also reaches amountInput like every other key that does not break out earlier.
            PacketSender2.getInstance().sendStringValue447(roomName, amount);
            setNextState(3);
         case 20:
            setNextState(3);
         default:
            amountInput.handleKey(key, KeyMap.current);
            break;
         }

         if (error != null) {
            messageBox.showSimpleMessage(error, false);
            messageShownAt = System.currentTimeMillis();
         }
         break;
      case 6:
         break;
      case 7:
         switch(key) {
         case 20:
            // Drops the wolves so the garbage collector can free them before returning to the
            // lobby.
            wolves = null;
            System.gc();
            setNextState(0);
            break;
         default:
            break;
         }
         break;
      case 8:
         menu.handleKey(key);
         if (key == 18) {
            if (currentSubState == 1) {
               selectedIndex = menu.getSelectedIndex();
               nextSubState = 2;
            } else if (currentSubState == 2) {
               // Maps the amount menu index to betAmounts and sends it with the wolf chosen in
               // sub-state 1.
               selectedAmount = betAmounts[menu.getSelectedIndex()];
               PacketSender2.getInstance().sendPair441(selectedIndex, selectedAmount);
               this.showMessage(1, true);
            }
         } else if (key == 20) {
            if (currentSubState == 1) {
               setNextState(0);
            } else if (currentSubState == 2) {
               nextSubState = 1;
            } else if (currentSubState == 3) {
               if (previousSubState == 1) {
                  nextSubState = previousSubState;
               } else {
                  nextSubState = 1;
               }
            }
         }
         break;
      case 9:
         // Exit works only once the reveal has reached the top row.
         if (key == 20 && scrollY <= panelY) {
            setNextState(0);
         }
         break;
      case 10:
         // Key 18 cycles the rules pages 6, 7, 8 and back to 6.
         if (currentSubState == 6) {
            if (key == 18) {
               nextSubState = 7;
            }
         } else if (currentSubState == 7) {
            if (key == 18) {
               nextSubState = 8;
            }
         } else if (currentSubState == 8 && key == 18) {
            nextSubState = 6;
         }

         if (key == 20) {
            setNextState(0);
         }
         break;
      case 11:
         rankingView.handleKey(key);
         switch(key) {
         case 19:
            this.showMessage(1, true);
            PacketSender2.getInstance().sendAction459();
            break;
         case 20:
            showingRanking = false;
            setNextState(0);
         }
      }

   }

   /**
    * Drops the images, lists, UI objects and the singleton; loadImages must run again before the
    * screen is used.
    */
   public final void release() {
      shadowImage = null;
      clickIcon = null;
      tileB = null;
      tileA = null;
      bannerImage = null;
      grassTile = null;
      negativeIcon = null;
      roadStripe = null;
      roadTile = null;
      offscreenBuffer = null;
      bottomBarImage = null;
      payouts = null;
      hudTexts = null;
      finishOrder = null;
      betEntries = null;
      amountInput = null;
      wolves = null;
      menu = null;
      this.savedGraphics = null;
      this.canvasGraphics = null;
      instance = null;
      random = null;
      messageBox = null;
      this.racePanel = null;
      this.touchState = null;
   }

   /**
    * Recolours an image pixel by pixel: the low 24 bits of each pixel are compared with each
    * colour in fromColors, and the first match is replaced by the colour at the same index in
    * toColors, keeping the pixel's top alpha byte. Returns a new image with alpha enabled.
    */
   private static Image recolorImage(Image source, int[] fromColors, int[] toColors) {
      int width = source.getWidth();
      int height = source.getHeight();
      int[] pixels = new int[width * height];
      source.getRGB(pixels, 0, width, 0, 0, width, height);

      for(int i = 0; i < pixels.length; ++i) {
         for(int c = 0; c < fromColors.length; ++c) {
            if (fromColors[c] == (pixels[i] & 16777215)) {
               pixels[i] = toColors[c] | pixels[i] & -16777216;
               break;
            }
         }
      }

      return Image.createRGBImage(pixels, width, height, true);
   }

   /**
    * -1 is stored like any other id and is also passed to Strings.getString when the HUD is drawn.
    */
   private static void setHudText(int left, int center, int right) {
      hudTexts[0] = left;
      hudTexts[1] = center;
      hudTexts[2] = right;
   }

   /**
    * Converts a screen x to track coordinates; with trackOffset -300, setFinishLine(240) stores
    * 540, which paint draws at 540 - 300 = 240.
    */
   private static void setFinishLine(int x) {
      finishing = true;
      finishLine = x - trackOffset;
   }

   /**
    * Starts the scroll and the wolf updates, and re-arms the finish request and the speed shuffles
    * for a new race.
    */
   private static void startRace() {
      finishSent = false;
      boosting = true;
      racing = true;
      racersSet = false;
   }

   public static void setNextSubState(int subState) {
      nextSubState = subState;
   }

   /**
    * Records the current state as previous; the change itself happens at the start of the next
    * update.
    */
   public static void setNextState(int state) {
      previousState = currentState;
      nextState = state;
   }

   public final void setHasTicket(boolean value) {
      this.hasTicket = value;
   }

   /**
    * Sets ascending sorting regardless of the value passed in.
    */
   public static void resetSortFlag(boolean value) {
      sortAscending = true;
   }

   /**
    * Updates the [3] flag of the first row whose name matches, putting the row back at the same
    * index so the order is unchanged; if no row matches, nothing changes.
    */
   public static void setEntryFlag(String name, boolean flag) {
      for (int i = 0; i < playerEntries.size(); i++) {
         Object[] entry = (Object[]) playerEntries.elementAt(i);
         if (((String) entry[0]).equals(name)) {
            if (flag) {
               entry[3] = Boolean.TRUE;
            } else {
               entry[3] = Boolean.FALSE;
            }

            playerEntries.removeElementAt(i);
            playerEntries.insertElementAt(entry, i);
            return;
         }
      }
   }

   /**
    * Removes the first player row whose name matches, if there is one.
    */
   public static void removeEntry(String print) {
    for (int i = 0; i < playerEntries.size(); i++) {
        Object[] row = (Object[]) playerEntries.elementAt(i);
        String name = (String) row[0]; // tên người chơi

        if (name.equals(print)) {
            playerEntries.removeElementAt(i);
            return;
        }
    }
    }

   /**
    * Marks the named player as owner and clears their other flag; when that player is the local
    * one, it also grants the ticket and resets sorting and the HUD to the ascending state 3
    * labels.
    */
   public final void markEntryPaid(String print) {
    // Nếu là người chơi hiện tại
    if (print.equals(GameScreen2.playerName)) {
        this.hasTicket = true;
        sortAscending = true;
        setHudText(10, 171, 9);
    }

    // Tìm dòng dữ liệu tương ứng trong danh sách
    for (int i = 0; i < playerEntries.size(); i++) {
        Object[] entry = (Object[]) playerEntries.elementAt(i);
        String name = (String) entry[0];

        if (name.equals(print)) {
            entry[2] = Boolean.TRUE;
            entry[3] = Boolean.FALSE;

            // Thay dòng dữ liệu tại cùng vị trí
            playerEntries.removeElementAt(i);
            playerEntries.insertElementAt(entry, i);
            return;
        }
    }
    }

   /**
    * Forwards the amount to the server unchanged.
    */
   public static void showBalance(long amount) {
      PacketSender2.getInstance().sendLong452(amount);
   }

   /**
    * Queues the multiplayer race and starts it at once, so racing is already true when state 6 is
    * entered, and shows string 350 for 2 seconds.
    */
   public final void showTimeout(long amount) {
      setNextState(6);
      startRace();
      showTimedMessage(-1, Strings.getString(350), true, true);
      pendingAmount = amount;
   }

   /**
    * Converts milliseconds to whole seconds, dropping any remainder, and formats them right away
    * so the banner changes before the next tick.
    */
   public final void setCountdown(long millis) {
      this.countdownSeconds = (int)(millis / 1000L);
      this.countdownText = formatTime(this.countdownSeconds);
   }

   /**
    * Shows only hours when there is at least one hour, otherwise minutes and seconds, otherwise
    * seconds alone: 3725 gives "1" with string 367, 125 gives "2" with 368 and "5" with 369, and
    * 45 gives "45" with 369. A negative value gives an empty string.
    */
   private static String formatTime(int seconds) {
      if (seconds < 0) {
         return "";
      } else {
         int minutes = seconds / 60;
         int restSeconds = seconds % 60;
         int hours;
         if ((hours = minutes / 60) > 0) {
            return hours + " " + Strings.getString(367);
         } else {
            return minutes > 0 ? minutes + " " + Strings.getString(368) + " " + restSeconds + " " + Strings.getString(369) : restSeconds + " " + Strings.getString(369);
         }
      }
   }

   /**
    * Builds the ranking list, placed lower and shorter on portrait screens, adds one item per rank
    * and queues state 11. names and amounts must have at least ranks.length elements, and a null
    * or empty names array only shows a message.
    */
   public final void showRanking(int[] ranks, String[] names, long[] amounts) {
      if (names != null && names.length != 0) {
         if (Core.display.width > Core.display.height) {
            rankingView = new ListMenu(Constants.centerX - (Core.display.width - 40) / 2, 5, Core.display.width - 40, Core.display.height - 5);
         } else {
            rankingView = new ListMenu(Constants.centerX - (Core.display.width - 40) / 2, 50, Core.display.width - 40, Core.display.height - 100);
         }

         rankingView.setFooters(new String[]{Strings.getString(20), "Số tiền đã thắng"});
         int count = ranks.length;

         for(int i = 0; i < count; ++i) {
            rankingView.addItemWithDetail(0, "Top người đặt cược", names[i], Money.formatAmount(amounts[i]), ranks[i]);
         }

         showingRanking = true;
         rankingView.setDetailsVisible(true);
         setNextState(11);
      } else {
         this.showMessageWithText(-1, "Chưa có thống kê", false);
      }
   }

   /**
    * Fills the placeholders in string 356 with the amounts in order, for example "A {} B {}" with
    * 5 and 7 gives "A 5 B 7"; amounts beyond the last placeholder are dropped, and the result is
    * shown modally.
    */
   public final void showBetResults(boolean hasGift, int[] itemIds, long[] amounts) {
      if (!hasGift) {
         this.showMessageWithText(-1, "Bạn không có quà!!", false);
      } else if (itemIds != null && amounts != null) {
         String[] values = new String[amounts.length];

         for(int i = 0; i < values.length; ++i) {
            values[i] = String.valueOf(amounts[i]);
         }

         String[] args = values;
         String template = Strings.getString(356);
         StringBuffer buffer = new StringBuffer("");
         int position = 0;
         int length = template.length();

         // Replace each "{}" placeholder in order
         for(int i = 0; i < args.length; ++i) {
            int placeholder;
            if ((placeholder = template.indexOf("{}", position)) != -1) {
               buffer.append(template.substring(position, placeholder));
               buffer.append(args[i]);
               position = placeholder + 2;
            }
         }

         buffer.append(template.substring(position, length));
         messageBox.showSimpleMessage(buffer.toString(), false);
         dialogShowing = true;
         setHudText(-1, -1, 14);
      }

   }

   /**
    * Clears the modal flag and hides the box; the next key is then routed normally.
    */
   public static void hideDialog() {
      dialogShowing = false;
      messageBox.hide();
   }

   public final void showMessage(int textId, boolean flag) {
      this.showMessageWithText(textId, "", flag);
   }

   /**
    * Shows the text id, two spaces and the extra text as a modal message, and sets the HUD to
    * right label 14 only.
    */
   public final void showMessageWithText(int textId, String text, boolean flag) {
      messageBox.showSimpleMessage(Strings.getString(textId) + "  " + text, flag);
      dialogShowing = true;
      setHudText(-1, -1, 14);
   }

   /**
    * Shows Strings.getString(-1) followed by text for 2000 ms and marks it modal until update sees
    * the box hidden.
    */
   public static void showTimedMessage(int textId, String text, boolean flag, boolean unused) {
      messageBox.showForMillis(Strings.getString(-1) + text, 2000L, flag, true);
      dialogShowing = true;
   }

   /**
    * Sets the fixed tables and the layout values that depend on the display size; it runs from the
    * static block and can be called again to restore them after clears.
    */
   public static void initStatics() {
      betAmounts = new int[]{2000, 5000, 20000, 50000, 100000};
      panelHeight = Core.display.height - 50;
      colorPalettes = new int[][]{{16312512, 16304264, 12615744, 5775368}, {16645371, 12171448, 6710886, 3552822}, {7303023, 4737096, 6710886, 197379}, {16687618, 16608516, 16596741, 197379}, {189438, 168582, 85344, 197379}, {9284606, 5146878, 4218878, 197379}};
      wolfNames = new String[]{"Tia Chớp", "Nanh Trắng", "Sói Xám", "Tốc Độ", "Chậm Chạp", "Siêu Khuyển"};
      awaitingSelection = false;
      coins = 0L;
      pendingAmount = 0L;
      sortAscending = true;
      showingRanking = false;
      betEntries = null;
      playerEntries = null;
      selectedEntry = 0;
      messageShownAt = 0L;
      rankingView = null;
      leftPanelY = Core.display.height - 80;
      rightPanelX = Core.display.width - 70;
   }

   /**
    * Resets every static to zero, false or null, including the tables that initStatics builds, so
    * initStatics and loadImages must both run before the screen is used again. nextState and
    * nextSubState become 0 rather than -1, and loadImages sets both back to -1.
    */
   public static void clears() {
    // ⚠️ Các biến kích thước, cấu hình game
    betAmounts = null;
    panelHeight = 0;
    colorPalettes = null;
    wolfNames = null;

    // 💰 Tiền và cược
    awaitingSelection = false;
    coins = 0L;
    pendingAmount = 0L;

    // 🧠 Dữ liệu người chơi và đội
    playerEntries = null;
    betEntries = null;
    racerLabels = null;
    sortAscending = false;
    showingRanking = false;
    selectedEntry = 0;
    playerCoins = 0L;

    // 🏁 Kết quả đua
    finishOrder = null;
    finishLine = 0;
    raceMode = 0;
    payouts = null;
    wolfType = 0;

    // 🏃‍♂️ Vị trí sói, nền đua
    trackOffset = 0;
    groundOffsetY = 0;
    backgroundOffsetX = 0;
    panelX = 0;
    panelY = 0;
    scrollY = 0;

    // 📊 Trạng thái hiện tại
    previousState = 0;
    currentState = 0;
    nextState = 0;
    previousSubState = 0;
    currentSubState = 0;
    nextSubState = 0;
    selectedIndex = 0;
    selectedAmount = 0;
    lastMoveTime = 0L;
    raceStartTime = 0L;

    // 🧭 HUD
    hudTexts = null;
    needsHud = false;
    finishing = false;
    racing = false;
    racersSet = false;
    boosting = false;

    // 🖼️ Đồ họa
    offscreenActive = false;
    dialogShowing = false;
    bottomBarImage = null;
    grassTile = null;
    roadTile = null;
    roadStripe = null;
    tileA = null;
    tileB = null;
    offscreenBuffer = null;
    bannerImage = null;
    shadowImage = null;
    clickIcon = null;
    negativeIcon = null;
    coinIcon = null;

    // ⚙️ UI Objects
    wolves = null;
    messageBox = null;
    menu = null;
    random = null;
    rankingView = null;

    // 💬 Tin nhắn
    messageShownAt = 0L;
    amountInput = null;

    // 📐 UI layout
    leftPanelY = 0;
    rightPanelX = 0;

    instance = null;
}
}
