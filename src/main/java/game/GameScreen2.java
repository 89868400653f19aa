/*
 * Runs the in-map game screen: onEnter builds the map view, the player from the static profile
 * fields and a per-map handler, onUpdate moves the bus, the player and the farm helpers each
 * frame, and onPaint draws the layers and whichever panel is open. Keys reach onKeyPressed, where
 * uiState picks the one block that handles them and mode picks the hint row and the bus phases 0
 * and 4. Public methods called by other code open panels by setting both values, and sub-screens
 * go back through lastUiState and lastMode. Maps 500, 501 and 202 to 204 poll FarmController,
 * FarmManager and FarmState every frame and copy their state into uiState and mode.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Core.GameEngine;
import game.Core.GameState;

public final class GameScreen2 extends GameState {
    /**
     * Set by onExit and cleared by onEnter. onUpdate and onPaint return at once while it is true
     * and check it again after steps that can end the screen, so the rest of that frame is
     * skipped.
     */
    private boolean destroyed = false;
    /**
     * Second state value: -1 is the free hint set, 0 and 4 are the bus arriving and leaving,
     * during which keys are ignored, and other values pick a hint row in updateHints. Modes 14,
     * 16, 17, 19 and 43 can also make onPaint draw the choice list.
     */
    int mode = -1;
    /**
     * Value mode had before the last setMode that changed it; the chat box (uiState 5), the
     * message box (uiState 14) and notice modes 46 and 47 go back to it.
     */
    private int lastMode = -1;
    /**
     * Chooses the one block of onKeyPressed that receives keys and the panel onPaint draws; 1 is
     * free walking, 7 a message box that only key 20 closes, and 6 the shared confirm menu.
     */
    private int uiState = 1;
    /**
     * Where a sub-screen returns: setUiState saves the state it leaves and openConfirmMenu stores
     * its argument. uiState 6 reads it to draw and send for the item menu (4) or the card screen
     * (31), and uiState 14 reads it to choose the receiver of a typed message.
     */
    private int lastUiState = 1;
    /**
     * Set by the constructor to the newest screen; FarmController reaches the screen through it to
     * open the confirm menu and show messages.
     */
    public static GameScreen2 instance;
    /**
     * Message box shared by showMessage, the timed messages and the wait texts; onUpdate advances
     * it every frame except in uiState 44, and most panels reset it when they open.
     */
    public BusyAnimation inputBox = null;
    /**
     * Local player, rebuilt by each onEnter from the static profile fields below and added to
     * PlotRegistry.
     */
    public static Avatar2 player;
    /**
     * Index into UserManager of the closest user, chosen by updateNearestPlayer; the walk-to, give
     * and name actions use it.
     */
    public int nearestPlayerIndex = 0;
    /**
     * Own name; enterMapCompact compares it with the requested name to show the player's own bag,
     * and onEnter replaces an empty one with MapLayout.titleText.
     */
    public static String myName;
    public static int mapNumber;
    public static byte playerGender;
    public static byte playerFace;
    /**
     * Start x for the new avatar; onEnter turns a negative value into 0.
     */
    public static int startX;
    public static int posX;
    public static int posY;
    public static int playerHair;
    public static int playerLevel;
    public static int playerExp;
    public static int playerMoney;
    public static int playerGold;
    public static int playerAttack;
    public static int playerDefense;
    public static int extraHp;
    public static int extraMp;
    public static byte playerState;
    /**
     * Action 54 is refused when this is above 80 or health is below 5, each case with its own
     * message.
     */
    public static int playerPower;
    public static byte playerDir;
    public static byte playerAnim;
    public static int health;
    public static int maxHealth;
    public static byte costumeId;
    /**
     * Handed to setPetVisible in onEnter when a costume is worn, and overwritten with the panel
     * amount by bag action 2.
     */
    public static int itemCount;
    /**
     * Exit and logout send it in packet 420 (the exit marker only when it is 0 to 49999), and a
     * teleport keeps its hundreds: 20305 with cell 2 sends 20302.
     */
    public static int accountId;
    /**
     * Closed and opened gift icons, drawn at 5,5 while countdownMillis is not negative;
     * hopquaOpened picks which one.
     */
    private Image hopquaOpenImage = null;
    private Image hopquaImage = null;
    public static boolean hopquaOpened;
    // Set false when the gift answer (-486) comes in.
    public static boolean giftRequestPending;
    // Seconds left on a fishing seat (-4 of service 42).
    public static String countdownText;
    private boolean giftMenuOpen = false;
    /**
     * Countdown length in milliseconds from countdownStart; a negative value hides the gift icon
     * and the timer, and countdownDone makes the expiry packet 482 go out once.
     */
    public static long countdownMillis;
    public static long countdownStart;
    public static boolean countdownDone;
    /**
     * Map renderer and camera; in onPaint a world position plus getCameraX and getCameraY gives
     * the screen position.
     */
    public FarmConfig mapView;
    /**
     * NPC layer taken over from MapLayout in onEnter, updated with the player every frame and
     * released in onExit.
     */
    private NpcManager worldLayer;
    public int currentMap = 0;
    /**
     * Screen centre; moveDirection scrolls the camera once the player comes within 3 pixels of it.
     */
    private int screenCenterX;
    private int screenCenterY;
    private boolean debugVisible = false;
    /**
     * Action menu opened by Select in free walking (uiState 2) and drawn next to the player while
     * mode is 1.
     */
    private ActionMenu menuOverlay = null;
    /**
     * True while dialogBox takes typed text; onPaint then draws the box, and a typed character in
     * free walking opens a new box only while this is false.
     */
    private boolean hasDialog = false;
    private TextInput2 dialogBox = null;
    /**
     * Two 44 by 39 frames side by side, alternated over hidden avatars.
     */
    private Image effectImage = null;
    /**
     * Seat and exit markers of the current map; labelMode comes from the stored "showway" value
     * and is changed by the settings panel.
     */
    public static MarkerLayer showWay;
    /**
     * Teleport grid of uiState 3, built by showItemList only when none exists.
     */
    private ZoneGrid teleportMenu = null;
    /**
     * Item grid of uiState 4 from openItemMenu; it is also drawn under the confirm menu when
     * uiState 6 returns to 4.
     */
    public InventoryGrid itemMenu = null;
    /**
     * Card screen of uiState 31 for menu types 4, 5 and 6.
     */
    public ItemListScreen salonMenu = null;
    /**
     * Profile and bag panel of uiStates 11 and 34, rebuilt by enterMapCompact.
     */
    private InventoryPanel inventoryPanel = null;
    /**
     * Item picked in the bag panel for packets 418 and 427.
     */
    private int pendingItemId = -1;
    /**
     * Entry list of uiStates 10, 17 and 33, filled by showShopList, showShopEntry and
     * addChatEntry.
     */
    private EventListScreen shopList = null;
    /**
     * Entry list of uiState 13, built by openChoices and trimmed by addChoiceCodes.
     */
    private Parent choiceList = null;
    /**
     * Small text menu reused by uiStates 8, 15 and 33; its items are replaced each time it opens.
     */
    private ScrollText dialogMenu = null;
    /**
     * Single-choice id grid of uiState 21 from showIdList.
     */
    private InventoryGrid itemListMenu = null;
    /**
     * Two-choice popup of uiState 20, set through setListPopup; value 0 sends the first option and
     * any other the second.
     */
    private OptionList listPopup = null;
    /**
     * Service menu of uiState 35, built once by openServiceMenu.
     */
    private OptionList serviceMenu = null;
    /**
     * Confirm menu of uiState 6, built once by openConfirmMenu with values 0 and 1.
     */
    private OptionList confirmMenu = null;
    /**
     * Notice box of uiStates 40 to 43.
     */
    private ScrollText messageBox = null;
    /**
     * Number typed in uiState 36 and sent with the card in uiState 37; menu values 0 and 1
     * overwrite it with "0000".
     */
    private String phoneNumber = null;
    /**
     * Grid of uiState 22; only key 20 closes it.
     */
    private InventoryGrid pendingMenu = null;
    private SettingsScreen settingsPanel = null;
    /**
     * Room picker of uiState 12, built by showPicker.
     */
    private RoomPanel pickerPanel = null;
    /**
     * Target of the auto walk set by action 53; onUpdate steps toward it while moveToTarget is
     * set, and any key press cancels it.
     */
    private static int lastTargetX;
    private static int lastTargetY;
    public static boolean moveToTarget;
    /**
     * Set with moveToTarget by action 53; when both are set and the target user is within 22
     * pixels across and 3 down, the two meet and packet 425 goes out.
     */
    private static boolean movingToPlayer;
    /**
     * Set once the player sits on a seat that sends the seat packets, so those packets go out only
     * once while it stays set.
     */
    public static boolean sittingOnChair;
    /**
     * Amount shown as "+", this text and string 250 by showFloatingText, rising one pixel per
     * paint.
     */
    public static String floatingText;
    private boolean floatingTextVisible = false;
    private int floatingTextTimer = 0;
    private int floatingTextX;
    private int floatingTextY;
    /**
     * Number on the TV label, refreshed by refreshMapTVMain.
     */
    public static int score;
    /**
     * Choose which entries openServiceMenu adds when it first builds the menu.
     */
    public static boolean hasBasicMenu;
    public static boolean hasExtraMenu;
    public static boolean hasGiftMenu;
    /**
     * TV label placed 14 right and 16 below MapLayout.tvSpot; refreshMapTVMain finds it again at
     * that point.
     */
    private TextLabel nameTag = null;
    /**
     * Damage bubble from showDamageText; onUpdate raises it one pixel per frame and hides it after
     * 20.
     */
    private boolean bubbleActive;
    private int bubbleY;
    private int bubbleX;
    private int bubbleLimitY;
    private String bubbleText;
    /**
     * Entry returned by the action menu for the last key.
     */
    private int pendingAction = -1;
    private int teleportSlot = -1;
    /**
     * Player position before the last move in handleCollision; the hidden-player flash is drawn
     * there.
     */
    private int lastPosX = 0;
    private int lastPosY = 0;
    /**
     * Bus image; objectX is its left edge on screen, objectPhase 1 is the slow stop at mid screen,
     * objectFrame counts that stop and objectArrived keeps the stop from starting twice in one
     * run.
     */
    private Image mapObjImage = null;
    private int objectX = 0;
    private byte objectFrame = 0;
    private byte objectPhase = 0;
    private boolean objectArrived = false;
    /**
     * Markers under the player this frame: exitIndex from findMarkerAt and sitIndex from
     * findHitBox, -1 for none.
     */
    private int exitIndex = -1;
    private int sitIndex = -1;
    /**
     * Per-map handler chosen in onEnter; it receives exit marker indexes other than exit 0 in free
     * walking.
     */
    private Handler stateHandler;
    /**
     * flashFrame picks one of the two effect frames; flashTimer is shared by all flashes and ends
     * one after it passes 20.
     */
    private int flashFrame = 0;
    private int flashTimer = 0;
    /**
     * Icon sheet; the 16 by 16 cell at x 80 marks the nearby player.
     */
    private static Image symbolImage;
    /**
     * Closest user from updateNearestPlayer, set only when the squared distance is under 1000.
     */
    public boolean nearbyPlayerFound = false;
    public int nearbyX = -1;
    public int nearbyY = -1;
    public int nearbyPlayerId = -1;
    /**
     * Hint row texts for the left, centre and right of the bottom row.
     */
    private String[] hintLines = {".", ".", "."};
    /**
     * Height of the hint row from the screen bottom: the big font height plus 10.
     */
    private int hintY;
    private boolean hintVisible;
    private Image msgImage;
    /**
     * One counter shared by every everyNFrames call.
     */
    private int frameCounter;
    private String fpsText;
    /**
     * Notice title, detail and the flag that makes Select close it, kept by openNotice for mode
     * 44.
     */
    private String noticeName;
    private String noticeText;
    private boolean noticeClosable;

    static {
        // Registers the class and resets the statics when the class loads.
        Static.regClass(15);
        initStatics();
    }

    /**
     * Only sets the hint height and the fps text and publishes itself as instance; the map and the
     * player are built in onEnter.
     */
    public GameScreen2(int mapId) {
        this.hintY = GameEngine.instance.bigFont.height + 10;
        this.hintVisible = true;
        this.msgImage = null;
        this.frameCounter = 0;
        this.fpsText = "";
        instance = this;
        this.setFpsText(posX, posY);
    }

    public final void onEnter() {
        // Lets the gift countdown send its expiry packet again on this map.
        countdownDone = false;
        this.destroyed = false;
        this.dialogMenu = new ScrollText();
        this.settingsPanel = new SettingsScreen();
        this.inputBox = new BusyAnimation(GameEngine.screenWidth, GameEngine.screenHeight);
        this.shopList = new EventListScreen();
        // MapLayout.tick names the map to enter; enterMap sets it.
        this.currentMap = MapLayout.tick;
        showWay = new MarkerLayer(this.currentMap);
        // A negative stored value becomes 1.
        showWay.labelMode = RecordStorage.readInt("showway");
        if (showWay.labelMode < 0) {
            showWay.labelMode = 1;
        }
        // During a transition the map name, info and image stored by enterMap are used; otherwise
        // the MapTable.mapData row of this map gives columns 1 and 2 and an image variant of
        // column 3.
        if (MapLayout.inTransition) {
            this.mapView = new FarmConfig(MapLayout.mapName, MapLayout.mapInfo, MapLayout.mapImage);
        } else {
            int mapIndex = findMapIndex(this.currentMap);
            String mapFile = MapTable.mapData[mapIndex][3];
            String mapTitle = MapLayout.selectImageVariant(mapFile);
            this.mapView = new FarmConfig(MapTable.mapData[mapIndex][1], MapTable.mapData[mapIndex][2], mapTitle);
        }
        // Maps 800, 700, 900 and 301 and fixed-camera maps draw no backdrop.
        if (this.currentMap != 800 && this.currentMap != 700 && this.currentMap != 900 && this.currentMap != 301 && !MapLayout.fixedCamera) {
            this.mapView.setShowBackdrop(true);
        } else {
            this.mapView.setShowBackdrop(false);
        }
        PlotRegistry.getInstance().init();
        // Arriving through enterMap skips the bus with mode -1; otherwise mode 0 runs the bus
        // arrival in onUpdate.
        if (MapLayout.inTransition) {
            this.mode = -1;
        } else {
            this.mode = 0;
        }
        // The NPC layer is taken from MapLayout and detached there, so this screen updates and
        // releases it.
        this.worldLayer = MapLayout.worldLayer;
        MapLayout.detachWorldLayer();
        this.layout(GameEngine.screenWidth, GameEngine.screenHeight, 0);
        this.mapView.setViewport(0, 0, this.viewWidth, this.viewHeight, GameEngine.screenWidth, GameEngine.screenHeight);
        // Transition arrivals put the camera on the spawn point; other arrivals centre it.
        if (MapLayout.inTransition) {
            this.mapView.setCameraPos(MapLayout.spawnX, MapLayout.spawnY);
        } else {
            this.mapView.centerCamera();
        }
        // Copies of the profile statics; x and gender are clamped to 0 and an empty name is
        // replaced before the avatar is built.
        GameScreen2 self = this;
        byte gender = playerGender;
        String name = myName;
        int mapNum = mapNumber;
        int x = startX;
        int hair = playerHair;
        int money = playerMoney;
        int exp = playerExp;
        byte face = playerFace;
        int level = playerLevel;
        int defense = playerDefense;
        int attack = playerAttack;
        int gold = playerGold;
        int hp = extraHp;
        int mp = extraMp;
        if (x < 0) {
            x = 0;
        }
        if (gender < 0) {
            gender = 0;
        }
        if (name.length() <= 0) {
            name = MapLayout.titleText;
        }
        player = new Avatar2(name, mapNum, gender, money, exp, hair, x, level, face, gold, attack, defense);
        // Only positive extraHp and extraMp add the flying and sliding items.
        if (hp > 0) {
            player.setFlyingItem(hp);
        }
        if (mp > 0) {
            player.setSlidingItem(mp);
        }
        player.setHp(health);
        player.setMaxHp(maxHealth);
        Log.write("Health: " + health);
        Log.write("Max health: " + maxHealth);
        // Equipment ids with no image in the Item bank are asked for in packet 433 together with
        // mapNumber.
        int[] itemIds;
        if ((itemIds = ImageSet.forPrefix("Item").filterMissing(player.getEquipIds())) != null) {
            PacketSender2.getInstance();
            PacketSender2.sendIndexedArrayPacket433(mapNumber, itemIds);
        }
        player.setListener(new ProximityListener(self));
        // A non-zero costume id adds a follower, shown with itemCount.
        if (costumeId != 0) {
            player.setFollower(Follower.create(player, costumeId));
            player.setPetVisible(itemCount);
        }
        // A negative stored showName value becomes 1.
        player.nameVisible = RecordStorage.readInt("showName");
        if (player.nameVisible < 0) {
            player.nameVisible = 1;
        }
        if (player != null) {
            this.inventoryPanel = new InventoryPanel(player);
        }
        // On a transition the player stands on the spawn point and the follower 20 pixels below
        // it.
        if (MapLayout.inTransition) {
            player.setPosition(MapLayout.spawnX, MapLayout.spawnY);
            if (player.hasFollower()) {
                player.getFollower().setVisible(true);
                player.getFollower().setPosition(player.getX(), player.getY() + 20);
            }
        } else {
            // Screen point turned into world coordinates by subtracting the camera: on a 240-wide
            // screen with camera x -100 the player starts at x 220, and regionD.height above the
            // screen bottom.
            player.setPosition((GameEngine.screenWidth >> 1) - this.mapView.getCameraX(), GameEngine.screenHeight - MapTable.regionD.height - this.mapView.getCameraY());
        }
        if (player != null) {
            PlotRegistry.getInstance().add(player);
        }
        // Drops keys pressed while the map was loading.
        KeyCodes.reset();
        // Only a normal arrival loads the bus; the player stays inactive until the bus stops in
        // onUpdate.
        if (!MapLayout.inTransition) {
            try {
                if (this.mapObjImage == null) {
                    this.mapObjImage = Image.createImage("/mapobj/objGame.png");
                    this.objectX = GameEngine.screenWidth;
                    this.objectFrame = 0;
                    this.objectPhase = 0;
                    player.active = false;
                }
            } catch (Exception e) {
                Log.write(e.toString());
            }
        }
        this.menuOverlay = new ActionMenu();
        this.menuOverlay.init();
        try {
            this.hopquaImage = Image.createImage("/obj/hopqua.png");
            this.hopquaOpenImage = Image.createImage("/obj/hopquamo.png");
            this.effectImage = Image.createImage("/obj/effect.png");
        } catch (IOException e) {
            Log.write("IMAGE DANHLON can't found ..." + e.toString());
        }
        try {
            // Debug backdrop scaled to the full width and half the height.
            this.msgImage = Image.createImage(ItemTable.scaleImage(Image.createImage("/msg.png"), GameEngine.screenWidth, GameEngine.screenHeight / 2));
        } catch (Exception e) {
            Log.write(e.toString());
        }
        this.screenCenterX = GameEngine.screenWidth >> 1;
        this.screenCenterY = GameEngine.screenHeight >> 1;
        this.updateHints(this.mode);
        try {
            symbolImage = Image.createImage("/symbol.png");
        } catch (Exception e) {
            Log.write(e.toString());
        }
        // Handler chosen by map id; ids not listed leave the field as it was.
        switch (this.currentMap) {
            case 0:
                this.stateHandler = new ShopActionHandler2(this);
                break;
            case 1:
                this.stateHandler = new OptionsActionHandler(this);
                break;
            case 2:
                this.stateHandler = new SoundActionHandler(this);
                break;
            case 3:
                this.stateHandler = new HelpActionHandler(this);
                break;
            case 4:
                this.stateHandler = new OwnerKeyHandler(this);
                break;
            case 100:
                this.stateHandler = new TownCommandHandler(this);
                break;
            case 200:
                this.stateHandler = new CommandHandler(this);
                break;
            case 201:
                this.stateHandler = new SaleCommandHandler(this);
                break;
            case 202:
                this.stateHandler = new EquipCommandHandler(this);
                break;
            case 203:
                this.stateHandler = new ShopCommandHandler(this);
                break;
            case 204:
                this.stateHandler = new FishCommandHandler(this);
                break;
            case 300:
                this.stateHandler = new ItemActionHandler(this);
                break;
            case 301:
                this.stateHandler = new ShopActionHandler(this);
                break;
            case 500:
                this.stateHandler = new SceneActionHandler(this);
                break;
            case 501:
                this.stateHandler = new CasinoCommandHandler(this);
                break;
            case 700:
                this.stateHandler = new RaceCommandHandler(this);
                break;
            case 800:
                this.stateHandler = new ConfirmActionHandler(this);
                break;
            case 900:
                this.stateHandler = new CancelActionHandler(this);
                break;
            default:
                break;
        }
        // Map 500 sends packet 813 on entry.
        if (this.currentMap == 500) {
            PacketSender2.getInstance();
            PacketSender2.sendEmptyAction813();
        }
        // Maps below 500 send 419 with the map id times 100 and the position, so map 203 sends
        // 20300.
        if (this.currentMap < 500) {
            PacketSender2.getInstance();
            PacketSender2.sendTriplePacket419(this.currentMap * 100, player.getX(), player.getY());
        }
        // Maps 202 to 204 open FarmState with 6 and send action 8.
        if (this.currentMap == 203 || this.currentMap == 202 || this.currentMap == 204) {
            FarmState.getInstance().open(6);
            PacketSender2.getInstance();
            PacketSender2.sendAction8();
        }
        if (this.currentMap == 501) {
            FarmManager.getInstance().init();
        }
        // The TV label starts with the current score and is added to PlotRegistry so it is drawn
        // with the map objects.
        if (MapLayout.tvSpot != null) {
            this.nameTag = new TextLabel("" + score, MapLayout.tvSpot.x + 14, MapLayout.tvSpot.y + 16, 1, 30);
            PlotRegistry.getInstance().add(this.nameTag);
        }
    }

    /**
     * Per-frame step; an exception is logged and ends the frame. The map branches at the end
     * return as soon as they have changed uiState or mode.
     */
    public final void onUpdate() {
        if (this.destroyed) {
            return;
        }
        try {
            // The bubble rises until it is 20 pixels above where it started.
            if (this.bubbleActive) {
                this.bubbleY--;
                if (this.bubbleY < this.bubbleLimitY) {
                    this.bubbleActive = false;
                }
            }
            // The message box is frozen in uiState 44, set by sendChatMessage.
            if (this.uiState != 44) {
                this.inputBox.update();
            }
            UserManager.getInstance().update();
            this.mapView.update();
            player.update();
            // Walking to a player ends when the target is within 22 pixels across and 3 down: both
            // play message 14, the target turns toward the player, packet 425 goes out with
            // nearbyPlayerId, and both flags clear.
            if (movingToPlayer && moveToTarget) {
                Avatar2 target;
                if ((target = UserManager.getInstance().getUser(this.nearestPlayerIndex)) != null && target.getX() > player.getX() - 22 && target.getX() < player.getX() + 22
                        && target.getY() > player.getY() - 3 && target.getY() < player.getY() + 3) {
                    player.handleMessage(14);
                    target.handleMessage(14);
                    if (player.getX() < target.getX()) {
                        target.setFacing(2);
                    } else {
                        target.setFacing(0);
                    }
                    PacketSender2.getInstance();
                    PacketSender2.sendIdPacket425(this.nearbyPlayerId);
                    moveToTarget = false;
                    movingToPlayer = false;
                }
            } else if (!moveToTarget) {
                movingToPlayer = false;
            }
            if (this.salonMenu != null) {
                this.salonMenu.update();
            }
            // On maps 202 to 204 FarmState flags 5, 1 and 4 set modes 33, 28 and 29 in that order,
            // so a later flag wins: with 5 and 4 both active the mode ends as 29. Modes 3 and 46
            // are kept.
            if (this.currentMap == 203 || this.currentMap == 202 || this.currentMap == 204) {
                FarmState.getInstance().update();
                if (this.mode != 3 && this.mode != 46) {
                    if (FarmState.getInstance().isActive((byte) 5)) {
                        this.mode = 33;
                        this.updateHints(this.mode);
                    }
                    if (FarmState.getInstance().isActive((byte) 1)) {
                        this.mode = 28;
                        this.updateHints(this.mode);
                    }
                    if (FarmState.getInstance().isActive((byte) 4)) {
                        this.mode = 29;
                        this.updateHints(this.mode);
                    }
                }
                // An open FarmState menu overrides all of that with mode 30 and uiState 24.
                if (FarmState.getInstance().menuOpen) {
                    this.mode = 30;
                    this.uiState = 24;
                    this.updateHints(this.mode);
                }
            }
            PlotRegistry.getInstance().update();
            this.worldLayer.updateNpcs(player);
            if (this.mode == 0) {
                // bus arriving: slides in, stops halfway, then drops the player at spot 0
                KeyCodes.reset();
                // From x at the screen width the bus moves 10 pixels a frame; on a 240-wide screen
                // it reaches 120 after 12 frames, then moves 1 pixel a frame until objectFrame
                // passes 40, which takes 41 frames.
                if (this.objectX <= GameEngine.screenWidth >> 1 && !this.objectArrived) {
                    this.objectPhase = 1;
                    this.objectArrived = true;
                }
                if (this.objectPhase == 1) {
                    this.objectX--;
                    this.objectFrame++;
                    if (this.objectFrame > 40) {
                        this.objectPhase = 0;
                        player.active = true;
                        Log.write("------- [JOIN MAP]---------");
                        // The player lands 44 pixels above spot 0 and its position goes out in
                        // packet 424; objectPhase returning to 0 makes this run once.
                        player.setPosition(MapLayout.getSpot(0).x, MapLayout.getSpot(0).y - 34 - 10);
                        PacketSender2.getInstance();
                        PacketSender2.sendIntPairPacket424(player.getX(), player.getY());
                        if (player.hasFollower()) {
                            player.getFollower().setPosition(player.getX(), player.getY() + 20);
                            player.getFollower().setVisible(true);
                        }
                    }
                } else {
                    this.objectX -= 10;
                }
                // Once the whole image has passed the left edge the arrival ends and free walking
                // begins.
                if (this.objectX + this.mapObjImage.getWidth() < 0) {
                    this.objectArrived = false;
                    this.mode = -1;
                    this.updateHints(this.mode);
                }
                // Nothing else runs during the arrival, key handling included.
                return;
            }
            if (this.mode == 4) {
                // bus leaving: picks the player up, then switches state once off screen
                Log.write("BUS END-UPDATE");
                KeyCodes.reset();
                // At mid screen the player and follower vanish and the bus pauses until
                // objectFrame passes 30; once its left edge goes below 0 the screen switches to
                // state 21 with inTransition cleared.
                if (this.objectX <= GameEngine.screenWidth >> 1 && !this.objectArrived) {
                    this.objectArrived = true;
                    this.objectPhase = 1;
                    player.active = false;
                    if (player.hasFollower()) {
                        player.getFollower().setVisible(false);
                    }
                }
                if (this.objectPhase == 1) {
                    this.objectX--;
                    this.objectFrame++;
                    if (this.objectFrame > 30) {
                        this.objectPhase = 0;
                    }
                } else {
                    this.objectX -= 10;
                }
                if (this.objectX < 0) {
                    this.objectArrived = false;
                    MapLayout.inTransition = false;
                    changeState((short) 21);
                }
                return;
            }
            int playerPosX = player.getX();
            int playerPosY = player.getY();
            // Seats and exits are checked only while state2 is 0 or 1, with a 22 by 34 player box.
            if (player.state2 == 0 || player.state2 == 1) {
                this.sitIndex = showWay.findHitBox(playerPosX, playerPosY, 22, 34);
                if (this.sitIndex >= 0) {
                    // Map 204 sits on seat 0 only and map 202 on seats 0 and 1 without any packet;
                    // maps outside 202 to 204 lift the player 5 pixels into state 7; the other
                    // seats of 202 to 204 sit once and send the position, the FarmState seat and
                    // packet 1 with the seat index.
                    if (this.currentMap == 204 && this.sitIndex <= 0) {
                        sitDown();
                    } else if (this.currentMap == 202 && this.sitIndex < 2) {
                        sitDown();
                    } else if (this.currentMap != 203 && this.currentMap != 202 && this.currentMap != 204) {
                        player.setPosY(player.getY() - 5);
                        player.setState((byte) 7);
                        player.setBaseY(player.getBaseY() + 5);
                        Log.write("___________________Character Sitting Chair ..........");
                    } else if (!sittingOnChair) {
                        sittingOnChair = true;
                        sitDown();
                        PacketSender2.getInstance();
                        PacketSender2.sendIntPairPacket424(player.getX(), player.getY());
                        FarmState.getInstance().sit(this.sitIndex);
                        PacketSender2.getInstance();
                        PacketSender2.sendIdPacket1(this.sitIndex);
                    }
                }
                // Exit 0 in free walking starts the bus leaving (mode 4), puts the bus back at the
                // right edge and sends packet 420; other exits, and exit 0 in other states, go to
                // stateHandler.
                this.exitIndex = showWay.findMarkerAt(playerPosX, playerPosY, 22, 34);
                if (this.exitIndex >= 0) {
                    if (this.exitIndex == 0) {
                        this.mode = 4;
                        if (this.uiState == 1) {
                            Log.write("TOUCH EXIT EVENTS");
                            this.loadObjImage();
                            if (accountId >= 0 && accountId < 50000) {
                                PacketSender2.getInstance();
                                PacketSender2.sendIdPacket420(accountId);
                            }
                            this.mode = 4;
                            MapLayout.inTransition = false;
                        } else {
                            this.stateHandler.handle(this.exitIndex);
                        }
                    } else {
                        this.stateHandler.handle(this.exitIndex);
                    }
                }
            }
            // Rechecked after the marker handler.
            if (this.destroyed) {
                return;
            }
            // Held keys are polled in the order right, left, down, up, so one move happens per
            // frame and right wins over left.
            if (KeyCodes.isPressed((short) 15)) {
                this.handleCollision((short) 15);
            } else if (KeyCodes.isPressed((short) 14)) {
                this.handleCollision((short) 14);
            } else if (KeyCodes.isPressed((short) 13)) {
                this.handleCollision((short) 13);
            } else if (KeyCodes.isPressed((short) 12)) {
                this.handleCollision((short) 12);
            } else if (moveToTarget) {
                boolean moved = false;
                if (player.getX() < lastTargetX - 2) {
                    this.handleCollision((short) 15);
                    moved = true;
                }
                if (player.getX() > lastTargetX + 2) {
                    this.handleCollision((short) 14);
                    moved = true;
                }
                if (player.getY() < lastTargetY - 2) {
                    this.handleCollision((short) 13);
                    moved = true;
                }
                if (player.getY() > lastTargetY + 2) {
                    this.handleCollision((short) 12);
                    moved = true;
                }
                if (!moved) {
                    moveToTarget = false;
                }
            }
            // The typing box needs its own update only while it is open.
            if (this.hasDialog && this.dialogBox != null) {
                this.dialogBox.update();
            }
            if (this.destroyed) {
                return;
            }
            // Map 501: a FarmManager message is shown and cleared first. Text starting with "#5#"
            // loses that prefix, gets string 125 in front and stays 5 seconds; other text stays
            // 1.5 seconds.
            if (this.currentMap == 501) {
                FarmManager.getInstance().updateCursor();
                if (FarmManager.getInstance().getMessage() != null) {
                    if (this.inputBox.isActive()) {
                        this.closeMenu();
                    }
                    if (FarmManager.getInstance().getMessage().startsWith("#5#")) {
                        this.showTimedMessage(StringTable.getString(125) + FarmManager.getInstance().getMessage().substring(3, FarmManager.getInstance().getMessage().length()), 5000, false);
                    } else {
                        this.showTimedMessage(FarmManager.getInstance().getMessage(), 1500, false);
                    }
                    FarmManager.getInstance().setMessage((String) null);
                    return;
                }
                // Farm action mode sends keys to uiState 30; an open popup sends them to uiState
                // 29 with mode 23 at the limit and 37 otherwise.
                if (FarmManager.getInstance().actionMode && this.uiState != 30) {
                    this.uiState = 30;
                    this.mode = 25;
                    this.updateHints(this.mode);
                    return;
                }
                if (FarmManager.getInstance().isPopupOpen()) {
                    this.uiState = 29;
                    if (FarmManager.getInstance().hasReachedLimit()) {
                        this.mode = 23;
                    } else {
                        this.mode = 37;
                    }
                    this.updateHints(this.mode);
                    return;
                }
            } else if (this.currentMap == 500) {
                // Map 500 copies FarmController into the states: the list path while isActive,
                // otherwise the board path while isOpen. setMessage("") empties the amount field
                // and setPrompt(null) clears the message, so each text is shown once.
                FarmController.getInstance().tick();
                if (FarmController.getInstance().isActive()) {
                    if (FarmController.getInstance().getMessage() != null) {
                        this.showTimedMessage(FarmController.getInstance().getMessage(), 1500, false);
                        FarmController.getInstance().setMessage("");
                        FarmController.getInstance().setPrompt((String) null);
                        return;
                    }
                    // An open amount panel takes the keys as uiState 27 unless a message box
                    // (uiState 7) is up.
                    if (this.uiState != 7 && FarmController.getInstance().hasChoices()) {
                        this.uiState = 27;
                        this.mode = 26;
                        this.updateHints(this.mode);
                        return;
                    }
                    // Without an open dialog the list takes the keys as uiState 25 with mode 20;
                    // mode becomes 24 while hidden is false, or 25 when hidden and confirming.
                    if (this.uiState != 7) {
                        if (!this.hasDialog) {
                            this.uiState = 25;
                            this.mode = 20;
                        }
                        if (!FarmController.hidden) {
                            this.mode = 24;
                        } else if (FarmController.getInstance().isSelected()) {
                            this.mode = 25;
                        }
                        this.updateHints(this.mode);
                        return;
                    }
                } else {
                    if (FarmController.getInstance().getMessage() != null) {
                        // Board path: a message first closes any open message box.
                        if (this.inputBox.isActive()) {
                            this.closeMenu();
                        }
                        this.showTimedMessage(FarmController.getInstance().getMessage(), 1500, false);
                        FarmController.getInstance().setMessage("");
                        FarmController.getInstance().setPrompt((String) null);
                        return;
                    }
                    // The board takes the keys as uiState 26 unless the confirm menu (uiState 6)
                    // is up; mode 23 while the item under the cursor is type 15 or 16, else 22.
                    if (FarmController.getInstance().isOpen() && this.uiState != 6) {
                        if (FarmController.getInstance().getMessage() != null) {
                            this.showTimedMessage(FarmController.getInstance().getMessage(), 1500, false);
                            FarmController.getInstance().setPrompt((String) null);
                            FarmController.getInstance().setMessage("");
                            return;
                        }
                        if (this.uiState != 7 && FarmController.getInstance().hasChoices()) {
                            this.uiState = 27;
                            this.mode = 26;
                            this.updateHints(this.mode);
                            return;
                        }
                        if (this.uiState != 7) {
                            this.uiState = 26;
                            this.mode = 22;
                            if (FarmController.getInstance().isSelected()) {
                                this.mode = 23;
                            } else {
                                this.mode = 22;
                            }
                            this.updateHints(this.mode);
                        }
                    }
                }
            }
            return;
        } catch (Exception e) {
            // A failure anywhere in the frame is only logged.
            Log.write(e.toString());
            return;
        }
    }

    /**
     * Starts the damage bubble at the player with string 251, the damage and "!!!"; onUpdate lifts
     * it 20 pixels.
     */
    public final void showDamageText(int damage) {
        this.bubbleActive = true;
        this.bubbleText = StringTable.getString(251) + damage + "!!!";
        this.bubbleX = player.getX();
        this.bubbleY = player.getY();
        this.bubbleLimitY = this.bubbleY - 20;
    }

    /**
     * Draws back to front: map, back plots, inactive markers and NPCs, farm, front plots, flashes,
     * overlay, active NPCs and markers, bus, open panel, hint row, farm panels, message boxes and
     * timers.
     */
    public final void onPaint(Graphics g) {
        if (this.destroyed) {
            return;
        }
        // Black first, so areas the map does not cover stay black.
        g.setColor(0);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        this.mapView.paint(g);
        PlotRegistry.getInstance().paintBack(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        showWay.paintInactive(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        this.worldLayer.drawInactive(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        if (this.destroyed) {
            return;
        }
        // Map 501 paints the farm here, under the avatars; on map 500 getInstance only makes sure
        // a FarmController session exists.
        if (FarmManager.getInstance() != null && this.currentMap == 501) {
            FarmManager.getInstance().paintFarm(g);
        } else if (this.currentMap == 500) {
            FarmController.getInstance();
        }
        PlotRegistry.getInstance().paintFront(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        // Each hidden user shows the flash at its position until flashTimer passes 20, then is
        // shown again and setPairState releases it together with the user in its lastAction.
        for (int k = 0; k < UserManager.getInstance().getUserCount(); k++) {
            Avatar2 aUsr;
            if ((aUsr = UserManager.getInstance().getUser(k)) != null && aUsr.hidden) {
                int ux = aUsr.getX();
                int uy = aUsr.getY();
                // Each call advances the shared counter, so more hidden avatars flip the frame
                // sooner.
                if (this.everyNFrames(5)) {
                    this.flashFrame = (this.flashFrame + 1) % 2;
                }
                g.drawRegion(this.effectImage, this.flashFrame * 44, 0, 44, 39, 0, ux + this.mapView.getCameraX(), uy + this.mapView.getCameraY(), 0);
                this.flashTimer++;
                if (this.flashTimer > 20) {
                    aUsr.hidden = false;
                    this.flashTimer = 0;
                    setPairState(aUsr.hidden, k, aUsr.lastAction);
                }
            }
        }
        UserManager.getInstance();
        // The player's flash is drawn at lastPosX and lastPosY, the spot before the last move, and
        // ends through setChatState with false.
        if (player.hidden) {
            if (this.everyNFrames(5)) {
                this.flashFrame = (this.flashFrame + 1) % 2;
            }
            g.drawRegion(this.effectImage, this.flashFrame * 44, 0, 44, 39, 0, this.lastPosX + this.mapView.getCameraX(), this.lastPosY + this.mapView.getCameraY(), 0);
            this.flashTimer++;
            if (this.flashTimer > 20) {
                player.hidden = false;
                this.flashTimer = 0;
                setChatState(player.hidden, player.lastAction);
            }
        }
        // Mark drawn 2 right of and 30 above the nearby user.
        if (this.nearbyPlayerFound) {
            g.drawRegion(symbolImage, 80, 0, 16, 16, 0, this.nearbyX + this.mapView.getCameraX() + 2, this.nearbyY + this.mapView.getCameraY() - 30, 0);
        }
        PlotRegistry.getInstance().paintOverlay(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        this.worldLayer.drawActive(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        showWay.paintActive(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        // On map 501 the name spot shows the player's name while FarmController.hidden is set,
        // else FarmController.label.
        if (this.currentMap == 501) {
            if (FarmController.hidden) {
                TextUtils.nameFont.drawText(g, player.getName(), MapLayout.nameSpot.x + this.mapView.getCameraX(), MapLayout.nameSpot.y + this.mapView.getCameraY(), 0);
            } else {
                TextUtils.nameFont.drawText(g, FarmController.label, MapLayout.nameSpot.x + this.mapView.getCameraX(), MapLayout.nameSpot.y + this.mapView.getCameraY(), 0);
            }
        }
        // Anchor 36 is BOTTOM | LEFT, so the bus stands on the bottom edge of the map with its
        // left edge at objectX.
        if (this.mode == 0 || this.mode == 4) {
            g.drawRegion(this.mapObjImage, MapTable.regionD.x, MapTable.regionD.y, MapTable.regionD.width, MapTable.regionD.height, 0, this.objectX,
                    this.mapView.getCameraY() + this.mapView.mapPixelHeight, 36);
        }
        // Debug view toggled by a typed code, drawn on the scaled backdrop a quarter down the
        // screen.
        if (this.debugVisible) {
            if (this.msgImage != null) {
                g.drawImage(this.msgImage, 0, GameEngine.screenHeight / 4, 20);
                TextUtils.metrics.drawText(g, "@User :INFO", GameEngine.screenWidth >> 1, 10 + GameEngine.screenHeight / 4, 1);
                TextUtils.metrics.drawText(g, "-MAP: X,Y=(" + this.mapView.getCameraX() + "," + this.mapView.getCameraY() + ")   - W= " + this.mapView.mapPixelWidth + " H= " + this.mapView.mapPixelHeight, 10, 25 + GameEngine.screenHeight / 4, 0);
                TextUtils.metrics.drawText(g, "-CH: X: " + player.getX() + "   Y: " + player.getY() + "   W: " + 22 + "  H: " + 34, 10, 40 + GameEngine.screenHeight / 4, 0);
                if (player.hasFollower()) {
                    TextUtils.metrics.drawText(g, "-PET: X: " + player.getFollower().getPosX() + "   Y: " + player.getFollower().getPosY() + "   W: " + player.getFollower().getWidth() + "  H: " + player.getFollower().getHeight(), 10, 55 + GameEngine.screenHeight / 4, 0);
                }
                TextUtils.metrics.drawText(g, "-Screen:  WIDTH: " + GameEngine.screenWidth + "   HEIGHT: " + GameEngine.screenHeight, 10, 70 + GameEngine.screenHeight / 4, 0);
                TextUtils.metrics.drawText(g, "-UserOnline:  Size: " + UserManager.getInstance().pets.size() + "   FPS: " + GameEngine.instance.fps, 10, 85 + GameEngine.screenHeight / 4, 0);
                TextUtils.metrics.drawText(g, "-NetWork Send: " + NetworkManager.bytesSent + " byte(s)   Recieved: " + NetworkManager.bytesSent + " byte(s)", 10, 100 + GameEngine.screenHeight / 4, 0);
            }
        }
        // The action menu opens 11 right and 15 below the player's position.
        if (this.mode == 1) {
            this.menuOverlay.draw(g, player.getX() + 11 + this.mapView.getCameraX(), player.getY() + 15 + this.mapView.getCameraY());
        }
        if (FarmState.getInstance().menuOpen && this.currentMap == 200) {
            FarmState.getInstance().paint(g);
        }
        // FarmState draws with the camera on maps 202 to 204.
        if (this.currentMap == 203 || this.currentMap == 202 || this.currentMap == 204) {
            FarmState.getInstance().paint(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        }
        // One panel is drawn, picked by uiState; the confirm menu (6) is drawn over the item or
        // card menu it returns to.
        if (this.uiState == 3) {
            if (this.teleportMenu != null) {
                this.teleportMenu.paint(g);
            }
        } else if (this.uiState == 4) {
            this.itemMenu.paint(g);
        } else if (this.uiState == 31) {
            this.salonMenu.paint(g);
            // The card screen changes the clip, so it is reset to the full screen.
            g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        } else if (this.uiState == 6) {
            if (this.lastUiState == 4 && this.itemMenu != null) {
                this.itemMenu.paint(g);
            } else if (this.lastUiState == 31 && this.salonMenu != null) {
                this.salonMenu.paint(g);
                g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
            }
            this.confirmMenu.paint(g);
        } else if (this.uiState != 11 && this.uiState != 34) {
            if (this.uiState != 10 && this.uiState != 17 && this.uiState != 33) {
                if (this.uiState != 13 && this.mode != 14 && this.mode != 17 && this.mode != 19 && this.mode != 16 && this.mode != 43) {
                    if (this.uiState == 9) {
                        this.settingsPanel.paint(g);
                    } else if (this.uiState == 12) {
                        this.pickerPanel.paint(g);
                    } else if (this.uiState == 20) {
                        this.listPopup.paint(g);
                    } else if (this.uiState != 35 && this.uiState != 36 && this.uiState != 37 && this.uiState != 38) {
                        if (this.uiState == 21) {
                            this.itemListMenu.paint(g);
                        } else if (this.uiState == 22) {
                            this.pendingMenu.paint(g);
                        } else if (this.uiState >= 40 && this.uiState <= 43 && this.messageBox != null) {
                            this.messageBox.paint(g);
                        }
                    } else {
                        this.serviceMenu.paint(g);
                        g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                    }
                } else {
                    this.choiceList.paint(g);
                }
            } else {
                this.shopList.paint(g);
            }
        } else {
            this.inventoryPanel.paint(g);
        }
        // Left hint at x 5, centre hint centred, right hint ending 5 pixels from the right, with
        // tops hintY minus 5 above the bottom.
        if (this.hintVisible) {
            TextUtils.resourcePool.drawText(g, this.hintLines[0], 5, GameEngine.screenHeight - this.hintY + 5, 0);
            TextUtils.resourcePool.drawText(g, this.hintLines[1], GameEngine.screenWidth >> 1, GameEngine.screenHeight - this.hintY + 5, 1);
            TextUtils.resourcePool.drawText(g, this.hintLines[2], GameEngine.screenWidth - 5, GameEngine.screenHeight - this.hintY + 5, 2);
        }
        if (this.destroyed) {
            return;
        }
        // Farm menus are drawn above the hint row.
        if (this.currentMap == 501) {
            if (FarmManager.getInstance().isMenuOpen()) {
                FarmManager.getInstance().paintMenu(g);
            } else if (FarmManager.getInstance().isPopupOpen() || FarmManager.getInstance().isAwaitingSelection()) {
                FarmManager.getInstance().paintPopup(g);
            }
            FarmManager.getInstance().paintSelectedCell(g);
        } else if (this.currentMap == 500) {
            // The list and its amount panel while the list is active; otherwise the board, with
            // the amount panel or the confirm menu over it, so the confirm menu stays above the
            // board.
            if (FarmController.getInstance().isActive()) {
                FarmController.getInstance().paint(g);
                if (FarmController.getInstance().hasChoices()) {
                    FarmController.getInstance().paintChoices(g);
                }
            } else if (FarmController.getInstance().isOpen()) {
                FarmController.getInstance().paintPanel(g);
                if (FarmController.getInstance().hasChoices()) {
                    FarmController.getInstance().paintChoices(g);
                } else if (this.uiState == 6) {
                    this.confirmMenu.paint(g);
                }
            }
        }
        // Right-aligned fps text at the top right, drawn with the prepared width from setFpsText.
        this.drawText(g, this.fpsText, GameEngine.screenWidth - 5, 0, 2, 14256860);
        // Message boxes are drawn last so they cover panels.
        this.inputBox.paint(g);
        this.dialogMenu.paint(g);
        if (this.hasDialog) {
            this.dialogBox.paint(g);
        }
        if (this.bubbleActive) {
            int cameraX = this.mapView.getCameraX();
            int cameraY = this.mapView.getCameraY();
            TextUtils.nameFont.drawText(g, this.bubbleText, this.bubbleX + cameraX + 10, this.bubbleY + cameraY, 1);
        }
        // everyNFrames(1) is always true but zeroes the shared counter; the text rises one pixel
        // per paint and is hidden on its 29th paint.
        if (this.floatingTextVisible && this.everyNFrames(1)) {
            if (this.floatingTextTimer++ > 27) {
                this.floatingTextVisible = false;
                this.floatingTextTimer = 0;
            }
            TextUtils.nameFont.drawText(g, "+" + floatingText + StringTable.getString(250), this.floatingTextX, this.floatingTextY - this.floatingTextTimer, 1);
        }
        // The gift icon shows while a countdown length is set.
        if (countdownMillis >= 0L) {
            if (hopquaOpened) {
                g.drawImage(this.hopquaOpenImage, 5, 5, 20);
            } else {
                g.drawImage(this.hopquaImage, 5, 5, 20);
            }
        }
        // A negative length stays negative and draws nothing; an elapsed one sends packet 482 once
        // and counts as 0, so a length of 0 expires on the first paint.
        long remaining;
        if (countdownMillis < 0L) {
            remaining = countdownMillis;
        } else if (System.currentTimeMillis() - countdownStart >= countdownMillis) {
            if (!countdownDone) {
                countdownDone = true;
                PacketSender2.getInstance();
                PacketSender2.sendAction482();
            }
            remaining = 0L;
        } else {
            remaining = countdownMillis - (System.currentTimeMillis() - countdownStart);
        }
        long seconds;
        // Whole seconds only: 125 seconds draws "2:05", 7 seconds "07", and under one second
        // nothing.
        if ((seconds = remaining / 1000L) > 0L) {
            if (seconds >= 60L) {
                long rest;
                String ss = (rest = seconds % 60L) > 9L ? "" + rest : "0" + rest;
                TextUtils.metrics.drawText(g, seconds / 60L + ":" + ss, 43, 20, 0);
                return;
            }
            String tmp = seconds > 9L ? "" + seconds : "0" + seconds;
            TextUtils.metrics.drawText(g, tmp, 43, 20, 0);
        }
    }

    /**
     * Releases the panels, images and helpers the screen built; afterwards onUpdate and onPaint
     * return at once.
     */
    public final void onExit() {
        this.destroyed = true;
        this.nameTag = null;
        if (this.inputBox != null) {
            this.inputBox.release();
        }
        if (this.dialogMenu != null) {
            this.dialogMenu.release();
        }
        if (this.inventoryPanel != null) {
            this.inventoryPanel.release();
        }
        if (this.shopList != null) {
            this.shopList.release();
        }
        if (this.choiceList != null) {
            this.choiceList.release();
        }
        if (this.pickerPanel != null) {
            this.pickerPanel.release();
        }
        if (this.settingsPanel != null) {
            this.settingsPanel.release();
        }
        if (this.msgImage != null) {
            this.msgImage = null;
        }
        // Other avatars are released before the map they stand on.
        UserManager.getInstance().releaseAll();
        Log.write("MAIN GAME", "SEVER");
        this.mapView.release();
        this.mapView = null;
        MapLayout.releaseSpots();
        Log.write("MAIN GAME", "MAP");
        this.menuOverlay.release();
        this.menuOverlay = null;
        this.effectImage = null;
        Log.write("MAIN GAME", "ACTION");
        showWay.release();
        showWay = null;
        Log.write("MAIN GAME", "EVENPOS");
        if (this.teleportMenu != null) {
            this.teleportMenu.release();
            this.teleportMenu = null;
        }
        Log.write("MAIN GAME", "TELEPOS");
        if (this.itemMenu != null) {
            this.itemMenu.release();
            this.itemMenu = null;
        }
        if (this.salonMenu != null) {
            this.salonMenu.release();
            this.salonMenu = null;
        }
        if (this.itemListMenu != null) {
            this.itemListMenu.release();
            this.itemListMenu = null;
        }
        if (this.listPopup != null) {
            this.listPopup.release();
            this.listPopup = null;
        }
        if (this.serviceMenu != null) {
            this.serviceMenu.release();
            this.serviceMenu = null;
        }
        FarmState.getInstance().release();
        if (symbolImage != null) {
            symbolImage = null;
        }
        PlotRegistry.getInstance().release();
        // getInstance builds a session if none exists, so this ends with no FarmController
        // session.
        FarmController.getInstance().release();
        if (this.worldLayer != null) {
            this.worldLayer.release();
        }
        if (this.currentMap == 501) {
            Log.write("MAIN GAME", "nong trai top ok");
            FarmManager.getInstance().release();
        }
        Log.write("MAIN GAME", "DESTROY");
    }

    /**
     * In free walking, releasing a key while state2 is 1 stands the player up, and for state2 1 or
     * 7 the position goes out in packet 424; bus modes send nothing.
     */
    public final void onKeyReleased() {
        if (this.mode != 4 && this.mode != 0) {
            if (this.uiState == 1 && player != null && (player.state2 == 1 || player.state2 == 7)) {
                if (player.state2 == 1) {
                    player.stand();
                }
                PacketSender2.getInstance();
                PacketSender2.sendIntPairPacket424(player.getX(), player.getY());
            }
        }
    }

    /**
     * Routes one key to the block of the current uiState. Key 18 selects, 20 mostly closes, 19
     * opens menus or confirms, 12 to 15 are up, down, left and right, and other keys are typed
     * characters.
     */
    public final void onKeyPressed(int keyCode) {
        // Any key cancels an auto walk.
        if (player != null && moveToTarget) {
            moveToTarget = false;
            movingToPlayer = false;
        }
        // Keys are ignored while the bus runs.
        if (this.mode == 0 || this.mode == 4) {
            return;
        }
        // Refreshes the hint row for the current mode before the key is handled.
        this.updateHints(this.mode);
        // A message box blocks every key but 20, which closes it to free walking.
        if (this.uiState == 7) {
            if (keyCode == 20) {
                this.inputBox.reset();
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            return;
        }
        // uiState 44 from sendChatMessage: key 19 shows the wait message and sends action 13, key
        // 20 closes.
        if (this.uiState == 44) {
            if (keyCode == 19) {
                this.showMessage(StringTable.getString(1), true);
                PacketSender2.getInstance();
                PacketSender2.sendAction13();
            }
            if (keyCode == 20) {
                this.inputBox.reset();
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            return;
        }
        // Either soft key closes this box.
        if (this.uiState == 32) {
            if (keyCode == 20 || keyCode == 19) {
                this.inputBox.reset();
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            return;
        }
        // The panel sees the key first, so the selection read below already includes it.
        if (this.uiState == 11) {
            this.inventoryPanel.handleKey(keyCode);
            switch (keyCode) {
                case 18:
                    // Only the player's own bag can act.
                    if (this.inventoryPanel.getOwnerName().equals(myName)) {
                        int action;
                        if ((action = this.inventoryPanel.getSelectedAction()) == 4) {
                            this.pendingItemId = this.inventoryPanel.getSelectedItem();
                            if (this.pendingItemId != -1) {
                                int slotType;
                                // Slot types 12 and 13 also need all four sides of the player
                                // free, else a fixed text asks for another place.
                                if ((slotType = this.inventoryPanel.getSelectedSlot()) == 13 || slotType == 12) {
                                    boolean placeFree = !this.mapView.isLeftBlocked(player.getX(), player.getY(), 34)
                                            && !this.mapView.isUpBlocked(player.getX(), player.getY(), 22, 34)
                                            && !this.mapView.isRightBlocked(player.getX(), player.getY(), 22, 34)
                                            && !this.mapView.isDownBlocked(player.getX(), player.getY(), 22, 34);
                                    if (!placeFree) {
                                        this.showTimedMessage("Kh\u00f4ng th\u1ec3 c\u1ea5t \u0111\u1ed3 t\u1ea1i \u0111\u00e2y|Xin ch\u1ecdn v\u1ecb tr\u00ed kh\u00e1c!", 2000, false);
                                        break;
                                    }
                                }
                                // Types other than 2, 3 and 4 go out in packet 418; type 4 shows a
                                // fixed text and types 2 and 3 string 295.
                                if (slotType != 2 && slotType != 3 && slotType != 4) {
                                    PacketSender2.getInstance();
                                    PacketSender2.sendIdPacket418(this.pendingItemId);
                                    break;
                                }
                                if (slotType != 4) {
                                    this.showTimedMessage(StringTable.getString(295), 3000, false);
                                    break;
                                }
                                this.showTimedMessage("B\u1ea1n kh\u00f4ng th\u1ec3 c\u1ea5t t\u00f3c", 3000, false);
                            }
                            break;
                        }
                        // Action 5 sends the picked item in packet 427.
                        if (action == 5) {
                            this.pendingItemId = this.inventoryPanel.getSelectedItem();
                            if (this.pendingItemId != -1) {
                                PacketSender2.getInstance();
                                PacketSender2.sendIdPacket427(this.pendingItemId);
                            }
                            break;
                        }
                        // Action 2 sends 489 with 1 for an amount of 0 or less and with 0
                        // otherwise, stores the amount in the static itemCount and returns to free
                        // walking.
                        if (action == 2) {
                            if ((itemCount = this.inventoryPanel.getAmount()) <= 0) {
                                PacketSender2.getInstance();
                                PacketSender2.sendIdPacket489(1);
                            } else if (itemCount > 0) {
                                PacketSender2.getInstance();
                                PacketSender2.sendIdPacket489(0);
                            }
                            this.uiState = 1;
                            this.mode = -1;
                        }
                    }
                    break;
                // Key 19 on action 5 with an item asks for confirmation as uiState 34, whose key
                // 19 sends packet 432.
                case 19:
                    if (this.inventoryPanel.getSelectedAction() == 5) {
                        if (this.inventoryPanel.getSelectedItem() != -1) {
                            this.showMessage(StringTable.getString(296), false);
                            this.uiState = 34;
                            this.mode = 38;
                        }
                    }
                    break;
                case 20:
                    this.uiState = 1;
                    this.mode = -1;
                    break;
                default:
                    break;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 10) {
            this.shopList.handleKey(keyCode);
            switch (keyCode) {
                case 18:
                    // Type 0 entries open a reply box (uiState 17); other types are answered at
                    // once with packet 80 and text "1" and removed.
                    if (this.shopList.getSelectedType() == 0) {
                        this.hasDialog = true;
                        GameEngine.instance.markLayoutClean();
                        if (this.dialogBox == null) {
                            this.dialogBox = new TextInput2();
                        }
                        this.mode = 18;
                        this.uiState = 17;
                        break;
                    }
                    PacketSender2.getInstance();
                    PacketSender2.sendStringTriplePacket80(this.shopList.getCurrentId(), this.shopList.getSelectedType(), "1", this.shopList.getSelectedCode());
                    this.shopList.removeSelected();
                    break;
                // Key 19 offers string 14 or 163 in the small menu as uiState 33.
                case 19:
                    this.dialogMenu.setItems(new String[]{StringTable.getString(14), StringTable.getString(163)});
                    this.dialogMenu.setVisible(true);
                    this.uiState = 33;
                    this.mode = 36;
                    break;
                // Key 20 deletes the current entry when it is not type 2 and its id is not
                // negative, sending the id in packet 406; only an empty list closes.
                case 20:
                    if (this.shopList.items.size() > 0) {
                        int currentId;
                        if (this.shopList.getSelectedType() != 2 && (currentId = this.shopList.getCurrentId()) >= 0) {
                            this.shopList.removeByCode(currentId);
                            this.shopList.updateScroll();
                            PacketSender2.getInstance();
                            PacketSender2.sendIntArrayPacket406(new int[]{currentId});
                        }
                        break;
                    }
                    this.mode = -1;
                    this.uiState = 1;
                    break;
                default:
                    break;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 33) {
            this.dialogMenu.handleKey(keyCode);
            switch (keyCode) {
                case 18:
                    // String 14 deletes the selected group unless it is type 2 and stays in the
                    // list while entries remain; the other choice deletes every deletable entry
                    // and closes.
                    if (this.dialogMenu.getSelectedText().equals(StringTable.getString(14))) {
                        if (this.shopList.getSelectedType() != 2) {
                            PacketSender2.getInstance();
                            PacketSender2.sendIntArrayPacket406(this.shopList.getGroupIds());
                            this.shopList.removeSelected();
                            if (this.shopList.items.size() > 0) {
                                this.uiState = 10;
                                this.mode = 8;
                            } else {
                                this.uiState = 1;
                                this.mode = -1;
                            }
                        } else {
                            this.uiState = 1;
                            this.mode = -1;
                        }
                    } else {
                        PacketSender2.getInstance();
                        PacketSender2.sendIntArrayPacket406(this.shopList.getAllIds());
                        this.shopList.removeDeletable();
                        this.uiState = 1;
                        this.mode = -1;
                    }
                    this.dialogMenu.setVisible(false);
                    break;
                case 20:
                    this.dialogMenu.setVisible(false);
                    this.uiState = 10;
                    this.mode = 8;
                    break;
                default:
                    break;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 13) {
            this.choiceList.handleKey(keyCode);
            switch (keyCode) {
                case 18:
                    // Select works only when the centre hint reads string 303, which
                    // updateHints(13) leaves there only while an entry is selected.
                    if (this.hintLines[1].equals(StringTable.getString(303))) {
                        this.hasDialog = true;
                        GameEngine.instance.markLayoutClean();
                        if (this.dialogBox == null) {
                            this.dialogBox = new TextInput2();
                        }
                        this.setUiState(14);
                        this.setMode(14);
                    }
                    break;
                case 19:
                    // Without a selection the menu offers only string 307.
                    if (this.choiceList.getSelectedIndex() == -1) {
                        this.dialogMenu.setItems(new String[]{StringTable.getString(307)});
                    } else {
                        this.dialogMenu.setItems(new String[]{StringTable.getString(306), StringTable.getString(307), StringTable.getString(308)});
                    }
                    this.dialogMenu.setVisible(true);
                    this.mode = 16;
                    this.uiState = 15;
                    break;
                case 20:
                    this.uiState = 1;
                    this.mode = -1;
                    this.choiceList.release();
                    break;
                default:
                    break;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 15) {
            this.dialogMenu.handleKey(keyCode);
            // Keys 18 and 19 run the chosen text: 306 sends a request for the selected index and
            // waits, 307 opens a text box (uiState 18), 308 asks for confirmation (uiState 16),
            // 333 opens a number box (uiState 39).
            if (keyCode == 19 || keyCode == 18) {
                this.dialogMenu.setVisible(false);
                if (this.dialogMenu.getSelectedText().equals(StringTable.getString(306))) {
                    this.uiState = 7;
                    this.mode = 5;
                    this.hasDialog = false;
                    this.inputBox.showText(StringTable.getString(1), true);
                    PacketSender2.getInstance();
                    PacketSender2.sendRequestById(this.choiceList.getSelectedIndex());
                }
                if (this.dialogMenu.getSelectedText().equals(StringTable.getString(307))) {
                    this.hasDialog = true;
                    GameEngine.instance.markLayoutClean();
                    if (this.dialogBox == null) {
                        this.dialogBox = new TextInput2();
                    }
                    this.mode = 19;
                    this.uiState = 18;
                }
                if (this.dialogMenu.getSelectedText().equals(StringTable.getString(308))) {
                    this.inputBox.showText(StringTable.getString(302), false);
                    this.mode = 17;
                    this.uiState = 16;
                }
                if (this.dialogMenu.getSelectedText().equals(StringTable.getString(333))) {
                    this.hasDialog = true;
                    GameEngine.instance.markLayoutClean();
                    if (this.dialogBox == null) {
                        this.dialogBox = new TextInput2("", 1);
                    }
                    this.mode = 43;
                    this.uiState = 39;
                }
            }
            if (keyCode == 20) {
                this.dialogMenu.setVisible(false);
                this.uiState = 13;
                this.mode = 13;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 39) {
            this.dialogBox.handleKey(keyCode, KeyCodes.lastChar);
            if (keyCode == 18) {
                String text;
                // Select sends the number with the selected index in packet 2000 unless
                // handleSecretCode takes the text; Select and 19 both return to the list.
                if ((text = this.dialogBox.getText()).length() > 0 && !this.handleSecretCode(text)) {
                    PacketSender2.getInstance();
                    PacketSender2.sendIntPairPacket2000(Integer.parseInt(text), this.choiceList.getSelectedIndex());
                }
                this.hasDialog = false;
                this.mode = 13;
                this.uiState = 13;
                this.dialogBox.clear();
                this.dialogBox = null;
            }
            if (keyCode == 19) {
                this.hasDialog = false;
                this.mode = 13;
                this.uiState = 13;
                this.dialogBox.clear();
                this.dialogBox = null;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 18) {
            this.dialogBox.handleKey(keyCode, KeyCodes.lastChar);
            if (keyCode == 18) {
                String text;
                // Select sends the text in packet 401 unless it is a code; both keys return to the
                // list.
                if ((text = this.dialogBox.getText()).length() > 0 && !this.handleSecretCode(text)) {
                    PacketSender2.getInstance();
                    PacketSender2.sendStringPacket401(text);
                }
                this.hasDialog = false;
                this.mode = 13;
                this.uiState = 13;
                this.dialogBox.clear();
                this.dialogBox = null;
            }
            if (keyCode == 19) {
                this.hasDialog = false;
                this.mode = 13;
                this.uiState = 13;
                this.dialogBox.clear();
                this.dialogBox = null;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 16) {
            // Key 19 sends the selected index in packet 402 and waits; key 20 goes back to the
            // list.
            if (keyCode == 19) {
                this.inputBox.reset();
                PacketSender2.getInstance();
                PacketSender2.sendIntArrayPacket402(new int[]{this.choiceList.getSelectedIndex()});
                this.inputBox.showText(StringTable.getString(1), false);
                this.mode = 5;
                this.uiState = 7;
                this.hasDialog = false;
            }
            if (keyCode == 20) {
                this.inputBox.reset();
                this.mode = 13;
                this.uiState = 13;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 34) {
            switch (keyCode) {
                // Key 19 sends the picked bag item in packet 432; key 20 goes back to the bag
                // panel.
                case 19:
                    this.inputBox.reset();
                    PacketSender2.getInstance();
                    PacketSender2.sendIdPacket432(this.inventoryPanel.getSelectedItem());
                    this.inputBox.showText(StringTable.getString(1), false);
                    this.mode = -1;
                    this.uiState = 1;
                    break;
                case 20:
                    this.inputBox.reset();
                    this.mode = 9;
                    this.uiState = 11;
                    break;
                default:
                    break;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 12) {
            this.pickerPanel.handleKey(keyCode);
            // Select on a row that is not a header stores the id and size in GameScreen and sends
            // packet 300 with the formatted code and room id, then waits.
            if (keyCode == 18 && !this.pickerPanel.isCurrentHeader()) {
                this.inputBox.showText(StringTable.getString(1), true);
                this.uiState = 7;
                this.mode = 5;
                this.hasDialog = false;
                GameScreen.userLevel = this.pickerPanel.getCurrentId();
                GameScreen.selectedSize = this.pickerPanel.currentSize();
                PacketSender2.getInstance();
                PacketSender2.sendStringPacket300(RoomPanel.formatCode(this.pickerPanel.getCurrentId(), GameScreen.roomId), GameScreen.roomId);
            }
            if (keyCode == 20) {
                this.pickerPanel.release();
                this.uiState = 1;
                this.mode = -1;
            }
            this.updateHints(this.mode);
            return;
        }
        // Chat box from free walking: Select sends the text in packet 422 unless handleSecretCode
        // takes it, and both keys return to the states setMode and setUiState saved.
        if (this.uiState == 5) {
            this.dialogBox.handleKey(keyCode, KeyCodes.lastChar);
            if (keyCode == 18) {
                String text;
                if ((text = this.dialogBox.getText()).length() > 0 && !this.handleSecretCode(text)) {
                    PacketSender2.getInstance();
                    PacketSender2.sendStringPacket422(text);
                }
                this.hasDialog = false;
                this.setMode(this.lastMode);
                this.setUiState(this.lastUiState);
                this.dialogBox.clear();
                this.dialogBox = null;
            }
            if (keyCode == 19) {
                this.hasDialog = false;
                this.setMode(this.lastMode);
                this.setUiState(this.lastUiState);
                this.dialogBox.clear();
                this.dialogBox = null;
            }
            return;
        }
        if (this.uiState == 17) {
            this.dialogBox.handleKey(keyCode, KeyCodes.lastChar);
            if (keyCode == 18) {
                String text;
                // Select sends the reply with the current entry's id, type and code in packet 80;
                // both keys return to the entry list.
                if ((text = this.dialogBox.getText()).length() > 0 && !this.handleSecretCode(text)) {
                    PacketSender2.getInstance();
                    PacketSender2.sendStringTriplePacket80(this.shopList.getCurrentId(), this.shopList.getSelectedType(), text, this.shopList.getSelectedCode());
                }
                this.hasDialog = false;
                this.mode = 8;
                this.uiState = 10;
                this.dialogBox.clear();
                this.dialogBox = null;
            }
            if (keyCode == 19) {
                this.hasDialog = false;
                this.mode = 8;
                this.uiState = 10;
                this.dialogBox.clear();
                this.dialogBox = null;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 14) {
            this.dialogBox.handleKey(keyCode, KeyCodes.lastChar);
            if (keyCode == 18) {
                String text;
                if ((text = this.dialogBox.getText()).length() > 0 && !this.handleSecretCode(text)) {
                    // The receiver depends on lastUiState: 13 the selected entry, 1 the nearby
                    // player, 24 the FarmState code, 25 the FarmController choice, 8 a gift code
                    // in packet 488 with 40.
                    if (this.lastUiState == 13) {
                        PacketSender2.getInstance();
                        PacketSender2.sendStringIntPacket(text, this.choiceList.getSelectedIndex());
                    } else if (this.lastUiState == 1) {
                        PacketSender2.getInstance();
                        PacketSender2.sendStringIntPacket(text, this.nearbyPlayerId);
                    } else if (this.lastUiState == 24) {
                        PacketSender2.getInstance();
                        PacketSender2.sendStringIntPacket(text, FarmState.getInstance().getSelectedCode());
                    } else if (this.lastUiState == 25) {
                        PacketSender2.getInstance();
                        PacketSender2.sendStringIntPacket(text, FarmController.getInstance().getChoice());
                    } else if (this.lastUiState == 8) {
                        PacketSender2.getInstance();
                        PacketSender2.sendStringPacket488(text, 40);
                    }
                }
                this.hasDialog = false;
                // From the character menu (8) the box returns to free walking, otherwise to the
                // saved states.
                if (this.lastUiState == 8) {
                    this.mode = -1;
                    this.uiState = 1;
                } else {
                    this.mode = this.lastMode;
                    this.uiState = this.lastUiState;
                }
                this.dialogBox.clear();
                this.dialogBox = null;
            }
            if (keyCode == 19) {
                this.hasDialog = false;
                if (this.lastUiState == 8) {
                    this.mode = -1;
                    this.uiState = 1;
                } else {
                    this.mode = this.lastMode;
                    this.uiState = this.lastUiState;
                }
                this.dialogBox.clear();
                this.dialogBox = null;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 2) {
            // The overlay returns the chosen entry for every key, but only Select acts on it.
            this.pendingAction = this.menuOverlay.handleKey(keyCode);
            if (keyCode == 18) {
                if (this.pendingAction == 2) {
                    this.inputBox.showText(StringTable.getString(1), true);
                    this.uiState = 7;
                    this.mode = 5;
                    this.hasDialog = false;
                    this.updateHints(this.mode);
                    PacketSender2.getInstance();
                    PacketSender2.sendAction12();
                    return;
                }
                // Action 3 shows the entry list at once when items3 has entries, else sends action
                // 405 and waits.
                if (this.pendingAction == 3) {
                    if (this.shopList != null && !this.shopList.items3.isEmpty()) {
                        this.uiState = 10;
                        this.mode = 8;
                        this.hasDialog = false;
                        this.updateHints(this.mode);
                        return;
                    }
                    this.uiState = 7;
                    this.mode = 5;
                    this.hasDialog = false;
                    this.updateHints(this.mode);
                    this.inputBox.showText(StringTable.getString(1), true);
                    PacketSender2.getInstance();
                    PacketSender2.sendAction405();
                    return;
                }
                if (this.pendingAction == 4) {
                    this.inputBox.showText(StringTable.getString(1), true);
                    this.uiState = 7;
                    this.mode = 5;
                    this.hasDialog = false;
                    this.updateHints(this.mode);
                    PacketSender2.getInstance();
                    PacketSender2.sendAction403();
                    return;
                }
                // Actions 50 to 55 need a nearby player: 55 sends the nearest name in 401, 50
                // opens a message box for nearbyPlayerId, 51 sends a request for it, 52 sends 102
                // with 0, 53 walks to it and 54 starts the paired action.
                if (this.pendingAction == 55 && this.nearbyPlayerFound) {
                    Avatar2 target;
                    if ((target = UserManager.getInstance().getUser(this.nearestPlayerIndex)) != null) {
                        PacketSender2.getInstance();
                        PacketSender2.sendStringPacket401(target.name);
                        this.mode = -1;
                        this.uiState = 1;
                        this.updateHints(this.mode);
                    }
                    return;
                }
                if (this.pendingAction == 50 && this.nearbyPlayerFound) {
                    this.hasDialog = true;
                    GameEngine.instance.markLayoutClean();
                    this.dialogBox = new TextInput2();
                    this.mode = 15;
                    this.uiState = 14;
                    // lastUiState 1 makes the message box send to nearbyPlayerId.
                    this.lastUiState = 1;
                    this.lastMode = -1;
                    this.updateHints(this.mode);
                    return;
                }
                if (this.pendingAction == 51 && this.nearbyPlayerFound) {
                    this.uiState = 7;
                    this.mode = 5;
                    this.hasDialog = false;
                    this.updateHints(this.mode);
                    this.inputBox.showText(StringTable.getString(1), true);
                    PacketSender2.getInstance();
                    PacketSender2.sendRequestById(this.nearbyPlayerId);
                    return;
                }
                if (this.pendingAction == 52 && this.nearbyPlayerFound) {
                    this.showMessage(StringTable.getString(1), true);
                    PacketSender2.getInstance();
                    PacketSender2.sendIdPacket102(0);
                    return;
                }
                if (this.pendingAction == 53 && this.nearbyPlayerFound) {
                    Avatar2 target;
                    // Walking to oneself is refused with string 268.
                    if ((target = UserManager.getInstance().getUser(this.nearestPlayerIndex)) != null && target.avatarId != player.avatarId) {
                        moveToTarget = true;
                        movingToPlayer = true;
                        lastTargetX = target.getX();
                        lastTargetY = target.getY();
                        this.mode = -1;
                        this.uiState = 1;
                    } else {
                        this.inputBox.showText(StringTable.getString(268), false);
                        this.uiState = 7;
                        this.mode = 5;
                        this.hasDialog = false;
                    }
                    this.updateHints(this.mode);
                    return;
                }
                if (this.pendingAction == 54 && this.nearbyPlayerFound) {
                    // Action 54 needs health 5 or more and power 80 or less; it sends 428 and
                    // hides the player with the nearest user until the flash in onPaint ends.
                    if (health >= 5 && playerPower <= 80) {
                        player.lastAction = this.nearestPlayerIndex;
                        PacketSender2.getInstance();
                        PacketSender2.sendTriplePacket428(this.nearbyPlayerId, accountId, 1);
                        setChatState(true, player.lastAction);
                        this.mode = -1;
                        this.uiState = 1;
                    } else {
                        if (health < 5) {
                            this.inputBox.showText(StringTable.getString(269), false);
                        } else if (playerPower > 80) {
                            this.inputBox.showText(StringTable.getString(270), false);
                        }
                        this.uiState = 7;
                        this.mode = 5;
                        this.hasDialog = false;
                    }
                    this.updateHints(this.mode);
                    return;
                }
                // Any other entry except -1 and 13 is an emote played locally and sent.
                if (this.pendingAction != -1 && this.pendingAction != 13) {
                    Log.write("GAME ACTION MSG=" + this.pendingAction);
                    player.handleMessage(this.pendingAction);
                    PacketSender2.getInstance();
                    PacketSender2.sendEmoteAction(this.pendingAction);
                    this.mode = -1;
                    this.uiState = 1;
                    this.updateHints(this.mode);
                    this.pendingAction = -1;
                    return;
                }
            }
            if (keyCode == 20) {
                this.menuOverlay.reset();
                this.mode = -1;
                this.uiState = 1;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 1) {
            if (keyCode == 18) {
                // Select on map 501 acts on the active farm cell, sending packet 814 or opening
                // the farm menu, and opens the action menu only when no cell is active; other maps
                // open the action menu.
                if (this.currentMap == 501) {
                    if (FarmManager.getInstance().hasActiveCell()) {
                        if (FarmManager.getInstance().isInfoSelected()) {
                            PacketSender2.getInstance();
                            PacketSender2.sendAction814();
                        } else if (FarmManager.getInstance().hasSelection() && !FarmManager.getInstance().isAwaitingDrop()) {
                            FarmManager.getInstance().openMenu();
                            this.uiState = 30;
                            this.mode = 25;
                            this.updateHints(this.mode);
                        }
                    } else {
                        this.mode = 1;
                        this.uiState = 2;
                    }
                } else {
                    this.mode = 1;
                    this.uiState = 2;
                }
            }
            // A character key opens the chat box (uiState 5) with that character already typed;
            // setMode and setUiState save the free states for the return.
            boolean typedChar = keyCode != 18 && keyCode != 19 && keyCode != 20 && keyCode != 15 && keyCode != 12 && keyCode != 14 && keyCode != 13;
            if (typedChar && !this.hasDialog && this.mode != 4 && this.mode != 0) {
                this.hasDialog = true;
                this.dialogBox = new TextInput2();
                this.dialogBox.handleKey(keyCode, KeyCodes.lastChar);
                this.setMode(3);
                this.setUiState(5);
                return;
            }
            // Key 19 opens the character menu with strings 263, 355 and 9 as uiState 8.
            if (keyCode == 19) {
                Log.write("MENU CHARACTER");
                System.out.print("vao roi");
                this.dialogMenu.setItems(new String[]{StringTable.getString(263), StringTable.getString(355), StringTable.getString(9)});
                this.dialogMenu.setVisible(true);
                this.mode = 6;
                this.uiState = 8;
                this.updateHints(this.mode);
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 4) {
            if (this.inputBox.isActive()) {
                this.inputBox.reset();
            }
            this.itemMenu.handleKey(keyCode);
            if (keyCode == 18) {
                // Menu id 0 gives the item to the nearest user; other menus confirm when value and
                // weight are both positive, else send with flag 1 for a positive value, so value 5
                // with weight 0 sends flag 1.
                if (this.itemMenu.getId() == 0) {
                    Avatar2 target;
                    if ((target = UserManager.getInstance().getUser(this.nearestPlayerIndex)) != null) {
                        PacketSender2.getInstance();
                        PacketSender2.sendTripleAltPacket(this.itemMenu.getItemId(), target.avatarId, 1);
                    }
                } else {
                    int itemValue = this.itemMenu.getItemValue();
                    int itemWeight = this.itemMenu.getItemWeight();
                    if (itemValue > 0 && itemWeight > 0) {
                        this.openConfirmMenu(4);
                    } else {
                        int flag = itemValue > 0 ? 1 : 0;
                        PacketSender2.getInstance();
                        PacketSender2.sendTripleAltPacket(this.itemMenu.getItemId(), this.itemMenu.getItemType(), flag);
                    }
                }
            }
            // Closing walks the player down two steps and releases the menu.
            if (keyCode == 20) {
                player.walkDown();
                player.walkDown();
                this.mode = -1;
                this.uiState = 1;
                this.itemMenu.release();
                this.itemMenu = null;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 31) {
            Log.write("On key down salon");
            if (this.inputBox.isActive()) {
                this.inputBox.reset();
            }
            this.salonMenu.handleKey(keyCode);
            if (keyCode == 18) {
                int stars = this.salonMenu.getCardStars();
                int level = this.salonMenu.getCardLevel();
                // Cards confirm when stars and level are both positive, else send with flag 1 for
                // a positive level.
                if (stars > 0 && level > 0) {
                    this.openConfirmMenu(31);
                } else {
                    PacketSender2.getInstance();
                    PacketSender2.sendTripleAltPacket(this.salonMenu.getCardValue(), this.salonMenu.getCardId(), level > 0 ? 1 : 0);
                }
            }
            if (keyCode == 20) {
                player.walkDown();
                player.walkDown();
                this.mode = -1;
                this.uiState = 1;
                this.salonMenu.release();
                this.salonMenu = null;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 6) {
            this.confirmMenu.handleKey(keyCode);
            switch (keyCode) {
                case 18:
                    // With the FarmController board open the value goes to selectChoice as the
                    // packet 816 flag; otherwise value 0 gives flag 0 and any other 1, with the
                    // item from the item menu (return state 4) or the card screen.
                    if (FarmController.getInstance().isOpen()) {
                        FarmController.getInstance().selectChoice(this.confirmMenu.getSelectedValue());
                    } else {
                        int flag = this.confirmMenu.getSelectedValue() == 0 ? 0 : 1;
                        int itemId = this.lastUiState == 4 ? this.itemMenu.getItemId() : this.salonMenu.getCardValue();
                        int itemType = this.lastUiState == 4 ? this.itemMenu.getItemType() : this.salonMenu.getCardId();
                        PacketSender2.getInstance();
                        PacketSender2.sendTripleAltPacket(itemId, itemType, flag);
                    }
                    // Select and 20 both return to lastUiState with mode 10.
                    this.uiState = this.lastUiState;
                    this.mode = 10;
                    break;
                case 20:
                    this.uiState = this.lastUiState;
                    this.mode = 10;
                    return;
                default:
                    break;
            }
            return;
        }
        if (this.uiState == 20) {
            this.listPopup.handleKey(keyCode);
            if (keyCode == 18) {
                // Each Select sends an option and keeps the popup open; only key 20 closes it.
                if (this.listPopup.getSelectedValue() == 0) {
                    PacketSender2.getInstance();
                    PacketSender2.sendFirstOption();
                    return;
                }
                PacketSender2.getInstance();
                PacketSender2.sendSecondOption();
                return;
            }
            if (keyCode == 20) {
                this.setMode(-1);
                this.setUiState(1);
                this.updateHints(this.mode);
            }
            return;
        }
        if (this.uiState == 21) {
            this.itemListMenu.handleKey(keyCode);
            // Select sends the picked id in packet 435; both keys go back to the popup of uiState
            // 20 and release the grid.
            if (keyCode == 18) {
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket435(this.itemListMenu.getItemId());
                this.setUiState(20);
                this.setMode(25);
                this.updateHints(this.mode);
                this.itemListMenu.release();
                this.itemListMenu = null;
                return;
            }
            if (keyCode == 20) {
                this.setUiState(20);
                this.setMode(25);
                this.updateHints(this.mode);
                this.itemListMenu.release();
                this.itemListMenu = null;
            }
            return;
        }
        if (this.uiState == 22) {
            // Only key 20 closes this grid, walking the player down two steps.
            if (instance.inputBox.isActive()) {
                instance.inputBox.reset();
            }
            this.pendingMenu.handleKey(keyCode);
            if (keyCode == 20) {
                player.walkDown();
                player.walkDown();
                this.mode = -1;
                this.uiState = 1;
                this.pendingMenu.release();
                this.pendingMenu = null;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 3) {
            this.teleportMenu.handleKey(keyCode);
            if (keyCode == 18) {
                this.teleportSlot = this.teleportMenu.selectedCell();
                // A cell of -1 shows string 319; any other sends 419 with the hundreds of
                // accountId plus the cell.
                if (this.teleportSlot == -1) {
                    this.inputBox.showText(StringTable.getString(319), false);
                    this.mode = 5;
                    this.uiState = 7;
                    this.hasDialog = false;
                } else {
                    PacketSender2.getInstance();
                    PacketSender2.sendTriplePacket419(accountId / 100 * 100 + this.teleportSlot, player.getX(), player.getY());
                    this.mode = -1;
                    this.uiState = 1;
                }
            }
            if (keyCode == 20) {
                this.mode = -1;
                this.uiState = 1;
                if (this.teleportMenu != null) {
                    this.teleportMenu.release();
                    this.teleportMenu = null;
                }
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 24) {
            // Select opens a message box for the FarmState code, and 19 sends the pending text in
            // 401 and closes the menu; whenever the menu ends up closed, free walking resumes.
            FarmState.getInstance().handleKey(keyCode);
            switch (keyCode) {
                case 18:
                    this.hasDialog = true;
                    GameEngine.instance.markLayoutClean();
                    if (this.dialogBox == null) {
                        this.dialogBox = new TextInput2();
                    }
                    this.setUiState(14);
                    this.setMode(31);
                    break;
                case 19:
                    PacketSender2.getInstance();
                    PacketSender2.sendStringPacket401(FarmState.getInstance().getPendingText());
                    this.mode = -1;
                    this.uiState = 1;
                    this.updateHints(this.mode);
                    FarmState.getInstance().menuOpen = false;
                    break;
                default:
                    break;
            }
            if (!FarmState.getInstance().menuOpen) {
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            return;
        }
        // As && binds tighter than ||, uiState 23 enters only on maps 202 to 204 and uiState 19 on
        // any map.
        if ((this.currentMap == 203 || this.currentMap == 202 || this.currentMap == 204) && this.uiState == 23 || this.uiState == 19) {
            // A key FarmState refuses shows string 65 under 10 hp or the map's own text, then
            // restores the player.
            if (!FarmState.getInstance().canUse(keyCode)) {
                if (player.getHp() < 10) {
                    this.showMessage(StringTable.getString(65), false);
                } else {
                    switch (this.currentMap) {
                        case 202:
                            this.showMessage(StringTable.getString(144), false);
                            break;
                        case 203:
                            this.showMessage(StringTable.getString(69), false);
                            break;
                        case 204:
                            this.showMessage(StringTable.getString(143), false);
                            break;
                        default:
                            break;
                    }
                }
                restorePlayer();
            }
            if (keyCode == 20) {
                // Key 20 resets FarmState to 4 while neither 0 nor 5 is active; only when one of
                // them is active does it return to free walking.
                if (!FarmState.getInstance().isActive((byte) 0) && !FarmState.getInstance().isActive((byte) 5)) {
                    FarmState.getInstance().reset();
                    FarmState.getInstance().apply((byte) 4, player.getFacing());
                    return;
                }
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
                restorePlayer();
                return;
            }
            // A character key opens the chat box here too, when no box is open.
            boolean inputAllowed = keyCode != 18 && keyCode != 19 && keyCode != 20 && keyCode != 15 && keyCode != 12 && keyCode != 14 && keyCode != 13;
            if (inputAllowed && !this.hasDialog) {
                this.hasDialog = true;
                this.dialogBox = new TextInput2();
                this.dialogBox.handleKey(keyCode, KeyCodes.lastChar);
                this.setMode(3);
                this.setUiState(5);
                return;
            }
        }
        // This block has no return, so a state set here is checked by the blocks below with the
        // same key.
        if (this.uiState == 8) {
            this.dialogMenu.handleKey(keyCode);
            if (keyCode == 18) {
                this.dialogMenu.setVisible(false);
                int selected = this.dialogMenu.getSelectedIndex();
                // In the gift submenu entry 0 sends 486 with 40, and entry 1 opens a gift-code box
                // whose saved return state is 8, so the code goes out in packet 488.
                if (this.giftMenuOpen) {
                    if (selected == 0) {
                        PacketSender2.getInstance();
                        PacketSender2.sendAction486(40);
                    }
                    if (selected == 1) {
                        this.setUiState(14);
                        this.setMode(15);
                        this.hasDialog = true;
                        if (this.dialogBox == null) {
                            this.dialogBox = new TextInput2();
                        }
                    }
                    this.giftMenuOpen = false;
                    // Selected index 2 is left on the menu for the next opening.
                    this.dialogMenu.selected = 2;
                } else {
                    // In the main menu 0 opens settings, 1 replaces the items with the gift
                    // submenu, and 2 sends 420 and switches to state 21.
                    if (selected == 0) {
                        this.mode = 7;
                        this.uiState = 9;
                        this.updateHints(this.mode);
                    }
                    if (selected == 1) {
                        this.dialogMenu.setItems(new String[]{"Nh\u1eadn qu\u00e0 online", "Gift Code"});
                        this.giftMenuOpen = true;
                        this.dialogMenu.setPosition(Layout.halfWidth - 70, Layout.halfHeight - 30);
                        this.dialogMenu.setVisible(true);
                    }
                    if (selected == 2) {
                        MapLayout.inTransition = false;
                        PacketSender2.getInstance();
                        PacketSender2.sendIdPacket420(accountId);
                        changeState((short) 21);
                    }
                }
            }
            if (keyCode == 20) {
                this.dialogMenu.setVisible(false);
                this.dialogMenu.selected = 2;
                this.giftMenuOpen = false;
                this.updateHints(this.mode);
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
        }
        if (this.uiState == 9) {
            // Key 19 leaves without applying; key 20 calls reset and then copies selections 0 and
            // 1 into the name and marker label settings.
            this.settingsPanel.handleKey(keyCode);
            if (keyCode == 19) {
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            if (keyCode == 20) {
                this.settingsPanel.reset();
                player.nameVisible = this.settingsPanel.selections[0];
                showWay.labelMode = this.settingsPanel.selections[1];
                Log.write("SHOW WAY = " + this.settingsPanel.selections[1]);
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            return;
        }
        if (this.uiState == 30) {
            String message;
            // A text from the farm menu is shown in a message box; once the menu closes, keys go
            // to uiState 28 while a selection is awaited, else to free walking.
            if ((message = FarmManager.getInstance().handleMenuKey(keyCode)) != null) {
                this.showMessage(message, false);
                return;
            }
            if (!FarmManager.getInstance().isMenuOpen()) {
                if (FarmManager.getInstance().isAwaitingSelection()) {
                    this.uiState = 28;
                    this.mode = 25;
                    this.updateHints(this.mode);
                    return;
                }
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            return;
        }
        if (this.uiState == 28) {
            FarmManager.getInstance().handleCommand(keyCode);
            if (!FarmManager.getInstance().isAwaitingSelection()) {
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            return;
        }
        if (this.uiState == 29) {
            FarmManager.getInstance().handlePopupKey(keyCode);
            if (!FarmManager.getInstance().isPopupOpen()) {
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            return;
        }
        if (this.uiState == 25) {
            // FarmController.handleKey runs first, so labelShown already reflects this Select;
            // when it is set nothing more happens, otherwise Select opens a message box for
            // getChoice.
            FarmController.getInstance().handleKey(keyCode);
            switch (keyCode) {
                case 18:
                    if (FarmController.labelShown) {
                        return;
                    }
                    this.hasDialog = true;
                    GameEngine.instance.markLayoutClean();
                    if (this.dialogBox == null) {
                        this.dialogBox = new TextInput2();
                    }
                    this.setUiState(14);
                    this.setMode(21);
                    this.updateHints(21);
                    break;
                case 19:
                    PacketSender2.getInstance();
                    // Key 19 sends the selected name in 401 and closes the list.
                    PacketSender2.sendStringPacket401(FarmController.getInstance().getSelectedName());
                    this.mode = -1;
                    this.uiState = 1;
                    this.updateHints(this.mode);
                    FarmController.getInstance().setOpen(false);
                    break;
                default:
                    break;
            }
            if (!FarmController.getInstance().isActive()) {
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            return;
        }
        if (this.uiState == 26) {
            // Key 20 on the board releases it, which ends this state.
            FarmController.getInstance().handleChoice(keyCode);
            if (!FarmController.getInstance().isOpen()) {
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            return;
        }
        if (this.uiState == 27) {
            FarmController.getInstance().handleInput(keyCode);
            // If handleInput opened the confirm menu (uiState 6) the state is left alone; once the
            // panel closes, keys go back to the list, the board or free walking.
            if (!FarmController.getInstance().hasChoices() && this.uiState != 6) {
                if (FarmController.getInstance().isActive()) {
                    this.uiState = 25;
                    this.mode = 22;
                    this.updateHints(this.mode);
                    return;
                }
                if (FarmController.getInstance().isOpen()) {
                    this.uiState = 26;
                    this.mode = 22;
                    this.updateHints(this.mode);
                    return;
                }
                this.uiState = 1;
                this.mode = -1;
                this.updateHints(this.mode);
            }
            return;
        }
        if (this.uiState == 35) {
            this.serviceMenu.handleKey(keyCode);
            switch (keyCode) {
                case 18:
                    // Values 0 and 1 go straight to the card box, 2 to 4 ask for a phone number
                    // first, 5 sends a text message built from Config2 values 3 and 4, 6 asks for
                    // a code to send the same way, and 7 is unsupported.
                    switch (this.serviceMenu.getSelectedValue()) {
                        case 0:
                        case 1:
                            this.hasDialog = true;
                            GameEngine.instance.markLayoutClean();
                            if (this.dialogBox == null) {
                                this.dialogBox = new TextInput2("", 1);
                                this.dialogBox.setTitle(StringTable.getString(60));
                            }
                            this.mode = 41;
                            this.uiState = 37;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            this.hasDialog = true;
                            GameEngine.instance.markLayoutClean();
                            if (this.dialogBox == null) {
                                this.dialogBox = new TextInput2("", 0);
                                this.dialogBox.setTitle(StringTable.getString(61));
                            }
                            this.mode = 40;
                            this.uiState = 36;
                            break;
                        case 5: {
                            String phone;
                            String keyword;
                            if (this.serviceMenu.getSelectedValue() == 5) {
                                phone = Config2.getValue(3);
                                keyword = Config2.getValue(4);
                            } else {
                                phone = Config2.getValue(11);
                                keyword = Config2.getValue(12);
                            }
                            try {
                                // The text holds the keyword, the player's name and the server
                                // number counted from 1.
                                openSmsThread(keyword + " " + myName + " " + (LoginScreen.serverIndex + 1), "sms://" + phone);
                                this.showTimedMessage(StringTable.getString(48), 3000, false);
                            } catch (Exception e) {
                                this.showTimedMessage(StringTable.getString(49), 3000, false);
                            }
                            this.uiState = 35;
                            this.mode = 39;
                            break;
                        }
                        case 6:
                            this.hasDialog = true;
                            GameEngine.instance.markLayoutClean();
                            if (this.dialogBox == null) {
                                this.dialogBox = new TextInput2("", 0);
                                this.dialogBox.setTitle(StringTable.getString(58));
                            }
                            this.mode = 42;
                            this.uiState = 38;
                            break;
                        case 7:
                            this.showTimedMessage("Ch\u1ee9c n\u0103ng ch\u01b0a \u0111\u01b0\u1ee3c h\u1ed7 tr\u1ee3", 3000, false);
                            this.uiState = 1;
                            this.mode = -1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 20:
                    this.uiState = 1;
                    this.mode = -1;
                    this.updateHints(this.mode);
                    break;
                default:
                    break;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 36) {
            this.dialogBox.handleKey(keyCode, KeyCodes.lastChar);
            if (keyCode == 18) {
                this.phoneNumber = this.dialogBox.getText();
                // Select moves on to the card box only with a non-empty number that is not a code;
                // 19 returns to the service menu.
                if (this.phoneNumber != null && this.phoneNumber.length() > 0 && !this.handleSecretCode(this.phoneNumber)) {
                    this.dialogBox = new TextInput2("", 1);
                    this.dialogBox.setTitle(StringTable.getString(60));
                    this.mode = 41;
                    this.uiState = 37;
                }
            }
            if (keyCode == 19) {
                this.hasDialog = false;
                this.mode = 39;
                this.uiState = 35;
                this.dialogBox.clear();
                this.dialogBox = null;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 37) {
            this.dialogBox.handleKey(keyCode, KeyCodes.lastChar);
            switch (keyCode) {
                case 18:
                case 19: {
                    String cardValue;
                    // Select sends the card with a provider code picked by the menu value; values
                    // 0 and 1 set the phone field to "0000". Both 18 and 19 return to the service
                    // menu.
                    if (keyCode == 18 && (cardValue = this.dialogBox.getText()) != null && cardValue.length() > 0 && !this.handleSecretCode(cardValue)) {
                        String provider = "";
                        switch (this.serviceMenu.getSelectedValue()) {
                            case 0:
                                this.phoneNumber = "0000";
                                provider = "VMS";
                                break;
                            case 1:
                                this.phoneNumber = "0000";
                                provider = "VNP";
                                break;
                            case 2:
                                provider = "VTT";
                                break;
                            case 3:
                                provider = "VTC";
                                break;
                            case 4:
                                provider = "FPT";
                                break;
                            default:
                                break;
                        }
                        PacketSender2.getInstance();
                        PacketSender2.sendCardPacket(provider, this.phoneNumber, cardValue);
                    }
                    this.hasDialog = false;
                    this.mode = 39;
                    this.uiState = 35;
                    this.dialogBox.clear();
                    this.dialogBox = null;
                    break;
                }
                default:
                    break;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState == 38) {
            this.dialogBox.handleKey(keyCode, KeyCodes.lastChar);
            switch (keyCode) {
                case 18:
                case 19: {
                    String cardValue;
                    // Select sends the typed code by text message with the keyword and server
                    // number; both keys return to the service menu.
                    if (keyCode == 18 && (cardValue = this.dialogBox.getText()) != null && cardValue.length() > 0) {
                        String phone = Config2.getValue(3);
                        String keyword = Config2.getValue(4);
                        try {
                            openSmsThread(keyword + " " + cardValue + " " + (LoginScreen.serverIndex + 1), "sms://" + phone);
                            this.showTimedMessage(StringTable.getString(48), 3000, false);
                        } catch (Exception e) {
                            this.showTimedMessage(StringTable.getString(49), 3000, false);
                        }
                    }
                    this.hasDialog = false;
                    this.mode = 39;
                    this.uiState = 35;
                    this.dialogBox.clear();
                    this.dialogBox = null;
                    break;
                }
                default:
                    break;
            }
            this.updateHints(this.mode);
            return;
        }
        if (this.uiState >= 40 && this.uiState <= 43) {
            this.messageBox.handleKey(keyCode);
            switch (this.mode) {
                // Mode 44: Select closes a closable notice and sends action 125; otherwise it
                // shows an enlarged box with the title, detail and string 361 as mode 45.
                case 44:
                    if (keyCode == 18) {
                        this.messageBox.clear();
                        this.messageBox.setItems(new String[]{this.noticeName, "", this.noticeText});
                        if (this.noticeClosable) {
                            this.uiState = 1;
                            this.mode = -1;
                            this.updateHints(this.mode);
                            PacketSender2.getInstance();
                            PacketSender2.sendAction125();
                            return;
                        }
                        this.messageBox.clear();
                        this.messageBox.setSize(GameEngine.screenWidth - 50, this.messageBox.height);
                        this.messageBox.setMaxVisible(15);
                        this.messageBox.addText(this.noticeName);
                        this.messageBox.addText(this.noticeText);
                        this.messageBox.addText(StringTable.getString(361));
                        this.messageBox.setPosition(GameEngine.screenWidth - this.messageBox.width >> 1, GameEngine.screenHeight - this.messageBox.height >> 1);
                        this.setUiState(41);
                        this.setMode(45);
                        return;
                    }
                    break;
                case 45:
                    // Mode 45: Select sends action 125 and key 20 action 128, both closing the
                    // box.
                    if (keyCode == 18) {
                        PacketSender2.getInstance();
                        PacketSender2.sendAction125();
                        this.uiState = 1;
                        this.mode = -1;
                        this.updateHints(this.mode);
                        return;
                    }
                    if (keyCode == 20) {
                        PacketSender2.getInstance();
                        PacketSender2.sendAction128();
                        this.uiState = 1;
                        this.mode = -1;
                        this.updateHints(this.mode);
                        return;
                    }
                    break;
                case 46:
                    // Mode 46: Select acknowledges and returns to the saved states.
                    if (keyCode == 18) {
                        PacketSender2.getInstance();
                        PacketSender2.sendNoticeAck();
                        this.setUiState(this.lastUiState);
                        this.setMode(this.lastMode);
                        return;
                    }
                    break;
                case 47:
                    if (keyCode == 18) {
                        this.setUiState(this.lastUiState);
                        this.setMode(this.lastMode);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reused menu with values 0 and 1; stores returnState for uiState 6. Callers here pass 4 and
     * 31, and FarmController passes 26 and 27.
     */
    public final void openConfirmMenu(int returnState) {
        if (this.confirmMenu == null) {
            this.confirmMenu = new OptionList();
            this.confirmMenu.addOption(0, StringTable.getString(371), StringTable.getString(372) + " " + StringTable.getString(374), 0);
            this.confirmMenu.addOption(0, StringTable.getString(371), StringTable.getString(372) + " " + StringTable.getString(373), 1);
        }
        this.lastUiState = returnState;
        this.uiState = 6;
        this.mode = 11;
        this.updateHints(this.mode);
    }

    /**
     * Moves the player one step for key 12 up, 13 down, 14 left or 15 right, sliding along walls
     * through four frameTimer bits: 1 left, 2 right, 4 up and 8 down.
     */
    private void handleCollision(short direction) {
        if (this.mode != 4 && this.mode != 0) {
            // state2 6 only resets the blink; a sitting player (7) moves only on down, and state2
            // 2 or a hidden player not at all.
            if (player.state2 == 6) {
                player.resetBlink();
                return;
            }
            if (player.state2 == 7 && direction != 13 || player.state2 == 2 || player.hidden) {
                return;
            }
            // On maps 202 to 204 in uiStates 23 and 19 the player stays put.
            if (this.currentMap != 203 && this.currentMap != 202 && this.currentMap != 204 || this.uiState != 23 && this.uiState != 19) {
                this.lastPosX = player.getX();
                this.lastPosY = player.getY();
                // In Avatar2.modeFirst during free walking the step skips every wall check.
                if (player.mode == Avatar2.modeFirst && this.uiState == 1) {
                    switch (direction) {
                        case 12:
                            this.moveDirection(3);
                            return;
                        case 13:
                            this.moveDirection(4);
                            break;
                        case 14:
                            this.moveDirection(1);
                            return;
                        case 15:
                            this.moveDirection(2);
                            return;
                        default:
                            break;
                    }
                    return;
                }
                // A sitting player stands up, undoing the 5-pixel lift of the seat.
                if (player.state2 == 7) {
                    player.setState((byte) 0);
                    player.setPosY(player.getY() + 5);
                    player.setBaseY(player.getBaseY() - 5);
                }
                // Left steps when bit 1 is set and the way is free; otherwise it slides up (bit 4)
                // or down (bit 8). Bit 8 is cleared afterwards, and bit 4 too after a slide down.
                if (direction == 14) {
                    if ((player.frameTimer & 1) != 0 && this.uiState == 1 && !this.mapView.isLeftBlocked(this.lastPosX, this.lastPosY, 34)) {
                        this.moveDirection(1);
                        return;
                    }
                    if ((player.frameTimer & 4) != 0 && this.uiState == 1 && !this.mapView.isUpBlocked(this.lastPosX, this.lastPosY, 22, 34)) {
                        this.moveDirection(3);
                    } else if ((player.frameTimer & 8) != 0 && this.uiState == 1 && !this.mapView.isDownBlocked(this.lastPosX, this.lastPosY, 22, 34)) {
                        this.moveDirection(4);
                        player.frameTimer &= -5;
                    }
                    player.frameTimer &= -9;
                    Log.write(" <!> Collision LEFT");
                    return;
                }
                // Right mirrors left with bit 2.
                if (direction == 15) {
                    if ((player.frameTimer & 2) != 0 && this.uiState == 1 && !this.mapView.isRightBlocked(this.lastPosX, this.lastPosY, 22, 34)) {
                        this.moveDirection(2);
                        return;
                    }
                    if ((player.frameTimer & 4) != 0 && this.uiState == 1 && !this.mapView.isUpBlocked(this.lastPosX, this.lastPosY, 22, 34)) {
                        this.moveDirection(3);
                    } else if ((player.frameTimer & 8) != 0 && this.uiState == 1 && !this.mapView.isDownBlocked(this.lastPosX, this.lastPosY, 22, 34)) {
                        this.moveDirection(4);
                        player.frameTimer &= -5;
                    }
                    player.frameTimer &= -9;
                    Log.write(" <!> Collision RIGHT");
                    return;
                }
                // Up also tries again from half a tile higher; otherwise it slides right (bit 2)
                // or left (bit 1). Bit 1 is cleared afterwards, and bit 2 too after a slide left.
                if (direction == 12) {
                    if ((player.frameTimer & 4) != 0 && this.uiState == 1 && !this.mapView.isUpBlocked(this.lastPosX, this.lastPosY, 22, 34)) {
                        this.moveDirection(3);
                        return;
                    }
                    if ((player.frameTimer & 4) != 0 && this.uiState == 1 && !this.mapView.isUpBlocked(this.lastPosX, this.lastPosY - this.mapView.tileHeight / 2, 22, 34)) {
                        this.moveDirection(3);
                        return;
                    }
                    if ((player.frameTimer & 2) != 0 && this.uiState == 1 && !this.mapView.isRightBlocked(this.lastPosX, this.lastPosY, 22, 34)) {
                        this.moveDirection(2);
                    } else if ((player.frameTimer & 1) != 0 && this.uiState == 1 && !this.mapView.isLeftBlocked(this.lastPosX, this.lastPosY, 34)) {
                        this.moveDirection(1);
                        player.frameTimer &= -3;
                    }
                    player.frameTimer &= -2;
                    Log.write(" <!> Collision UP");
                    return;
                }
                // Down mirrors up, retrying from half a tile lower.
                if (direction == 13) {
                    if ((player.frameTimer & 8) != 0 && this.uiState == 1 && !this.mapView.isDownBlocked(this.lastPosX, this.lastPosY, 22, 34)) {
                        this.moveDirection(4);
                        return;
                    }
                    if ((player.frameTimer & 8) != 0 && this.uiState == 1 && !this.mapView.isDownBlocked(this.lastPosX, this.lastPosY + this.mapView.tileHeight / 2, 22, 34)) {
                        this.moveDirection(4);
                        return;
                    }
                    if ((player.frameTimer & 2) != 0 && this.uiState == 1 && !this.mapView.isRightBlocked(this.lastPosX, this.lastPosY, 22, 34)) {
                        this.moveDirection(2);
                    } else if ((player.frameTimer & 1) != 0 && this.uiState == 1 && !this.mapView.isLeftBlocked(this.lastPosX, this.lastPosY, 34)) {
                        this.moveDirection(1);
                        player.frameTimer &= -3;
                    }
                    player.frameTimer &= -2;
                    Log.write(" <!> Collision DOWN");
                }
            }
        }
    }

    /**
     * 1 left, 2 right, 3 up, 4 down; the camera scrolls once the player is within 3 pixels of the
     * screen centre on the side it moves toward, so on a 240-wide screen a left step scrolls at
     * screen x 123 or less.
     */
    private void moveDirection(int direction) {
        if (direction == 1) {
            player.walkLeft();
            if (player.getX() + this.mapView.getCameraX() <= this.screenCenterX + 3) {
                this.mapView.scrollLeft();
            }
        } else if (direction == 2) {
            player.walkRight();
            if (player.getX() + this.mapView.getCameraX() >= this.screenCenterX - 3) {
                this.mapView.scrollRight();
            }
        } else if (direction == 4) {
            player.walkDown();
            if (player.getY() + this.mapView.getCameraY() >= this.screenCenterY - 3) {
                this.mapView.scrollDown();
            }
        } else if (direction == 3) {
            player.walkUp();
            if (player.getY() + this.mapView.getCameraY() <= this.screenCenterY + 3) {
                this.mapView.scrollUp();
            }
        }
    }

    /**
     * Loads the bus image if needed and puts it back at the right edge for a new run.
     */
    private void loadObjImage() {
        try {
            if (this.mapObjImage == null) {
                this.mapObjImage = Image.createImage("/mapobj/objGame.png");
            }
            this.objectX = GameEngine.screenWidth;
            this.objectFrame = 0;
            this.objectPhase = 0;
        } catch (Exception e) {
            Log.write(e.toString());
        }
    }

    /**
     * Checks typed text for client commands without regard to case; a match returns true so the
     * text is not sent. Maps 200 and 201 also try handleCheatCode.
     */
    private boolean handleSecretCode(String code) {
        // Sends action 12 and then packet 432 for each bag item, emptying the panel's item vector.
        if (code.toLowerCase().equals("000vd")) {
            PacketSender2.getInstance();
            PacketSender2.sendAction12();
            Vector items = this.inventoryPanel.getItems();
            while (items.size() > 0) {
                int itemId = ((Item) items.elementAt(0)).itemId;
                items.removeElementAt(0);
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket432(itemId);
            }
            return true;
        }
        if (code.toLowerCase().equals("000clk")) {
            GameEngine.showClock = !GameEngine.showClock;
            return true;
        }
        if (code.toLowerCase().equals("000db")) {
            Log.write("SHOW DEBUG MSG");
            this.debugVisible = !this.debugVisible;
            this.updateNearestPlayer();
            return true;
        }
        if (code.toLowerCase().equals("000fps")) {
            GameEngine.showFps = !GameEngine.showFps;
            return true;
        }
        if (code.toLowerCase().equals("000mem")) {
            GameEngine.showMemory = !GameEngine.showMemory;
            return true;
        }
        // Sends 420 with accountId and switches to state 20.
        if (code.toLowerCase().equals("000lgout")) {
            MapLayout.inTransition = false;
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket420(accountId);
            changeState((short) 20);
            return true;
        }
        switch (this.currentMap) {
            case 200:
                return this.handleCheatCode(code);
            case 201:
                return this.handleCheatCode(code);
            default:
                return false;
        }
    }

    private boolean handleCheatCode(String code) {
        if (code.toLowerCase().equals("cauca")) {
            this.showMessage(StringTable.getString(1), true);
            PacketSender2.getInstance();
            // Sends packet 102 with 3 and waits.
            PacketSender2.sendIdPacket102(3);
            return true;
        }
        return false;
    }

    public static Avatar2 getPlayer() {
        return player;
    }

    /**
     * Returns -1 when no row's column 0 equals TextUtils.padNumber(mapId, 4).
     */
    private static int findMapIndex(int mapId) {
        String padded = TextUtils.padNumber(mapId, 4);
        for (int idx = 0; idx < MapTable.mapData.length; idx++) {
            if (padded.equals(MapTable.mapData[idx][0])) {
                return idx;
            }
        }
        return -1;
    }

    public static void clearTransition() {
        MapLayout.inTransition = false;
    }

    public static void setTransition() {
        MapLayout.inTransition = true;
    }

    /**
     * Loads the map and stores its name, info, image and spawn in MapLayout for the next onEnter,
     * moving the spawn off the spot: spot 1 27 right and 34 up, 2 10 down, 3 27 left and 34 up, 4
     * 44 up; spot 1 at 100,200 gives 127,166.
     */
    public final void enterMap(int mapId, int spot) {
        MapLayout.tick = mapId;
        MapLayout.inTransition = true;
        MapLayout.loadMap(mapId);
        int spawnX = MapLayout.getSpot(spot).x;
        int spawnY = MapLayout.getSpot(spot).y;
        // The spot's point is already read, so spot 7 of map 300 keeps its own point and takes
        // spot 2's offset.
        if (mapId == 300 && spot == 7) {
            spot = 2;
        }
        if (spot == 1) {
            spawnX = spawnX + 22 + 5;
            spawnY -= 34;
        }
        if (spot == 2) {
            spawnY += 10;
        }
        if (spot == 3) {
            spawnX = spawnX - 22 - 5;
            spawnY -= 34;
        }
        if (spot == 4) {
            spawnY = spawnY - 34 - 10;
        }
        int mapIndex = findMapIndex(mapId);
        String mapFile = MapTable.mapData[mapIndex][3];
        String mapTitle = MapLayout.selectImageVariant(mapFile);
        String mapName = MapTable.mapData[mapIndex][1];
        String mapInfo = MapTable.mapData[mapIndex][2];
        MapLayout.mapName = mapName;
        MapLayout.mapInfo = mapInfo;
        MapLayout.mapImage = mapTitle;
        MapLayout.spawnX = spawnX;
        MapLayout.spawnY = spawnY;
    }

    /**
     * Records the previous mode only on a real change, so setting the same mode twice keeps the
     * older lastMode.
     */
    public final void setMode(int newMode) {
        if (this.mode != newMode) {
            this.lastMode = this.mode;
            this.mode = newMode;
            this.updateHints(this.mode);
        }
    }

    /**
     * Same rule as setMode, without a hint refresh.
     */
    public final void setUiState(int newUiState) {
        if (this.uiState != newUiState) {
            this.lastUiState = this.uiState;
            this.uiState = newUiState;
        }
    }

    public final void setInteractState() {
        if (this.uiState != 23) {
            this.lastUiState = this.uiState;
            this.uiState = 23;
        }
    }

    public final void setSpecialState() {
        if (this.mode != 27) {
            this.lastMode = this.mode;
            this.mode = 27;
            this.updateHints(this.mode);
        }
    }

    /**
     * Enters map 501 at spot 4 and switches to state 22.
     */
    public final void enterSpecialMap() {
        this.enterMap(501, 4);
        MapLayout.inTransition = true;
        changeState((short) 22);
    }

    /**
     * Sitting is state 7 with the base 5 lower; handleCollision and restorePlayer undo it.
     */
    private static void sitDown() {
        player.setState((byte) 7);
        player.setBaseY(player.getBaseY() + 5);
    }

    /**
     * Acts only when user tab exists: true hides the player and freezes that user; false stands
     * the player and gives both emotion 5 and the bam eyes.
     */
    public static void setChatState(boolean actor, int tab) {
        Avatar2 aUsr;
        if ((aUsr = UserManager.getInstance().getUser(tab)) != null) {
            player.hidden = actor;
            if (actor) {
                aUsr.active = false;
                return;
            }
            player.setState((byte) 0);
            player.setEmotion((byte) 5);
            player.setEyesToBam();
            aUsr.active = true;
            aUsr.setEmotion((byte) 5);
            aUsr.setEyesToBam();
        }
    }

    /**
     * Same as setChatState for two other users; both must exist.
     */
    public static void setPairState(boolean state, int indexA, int indexB) {
        Avatar2 aUsr1 = UserManager.getInstance().getUser(indexA);
        Avatar2 aUsr2 = UserManager.getInstance().getUser(indexB);
        if (aUsr1 != null && aUsr2 != null) {
            if (state) {
                aUsr1.active = false;
                aUsr2.active = false;
                return;
            }
            aUsr1.active = true;
            aUsr1.setEmotion((byte) 5);
            aUsr1.setEyesToBam();
            aUsr2.active = true;
            aUsr2.setEmotion((byte) 5);
            aUsr2.setEyesToBam();
        }
    }

    /**
     * Blocking message box: uiState 7 until key 20.
     */
    public final void showMessage(String msg, boolean removeOnNextInput) {
        this.inputBox.show(msg, removeOnNextInput, false);
        this.uiState = 7;
        this.mode = 5;
        this.hasDialog = false;
        this.updateHints(this.mode);
    }

    /**
     * Timed message that leaves uiState and mode alone.
     */
    public final void showTimedMessage(String msg, int millis, boolean removeOnNextInput) {
        this.inputBox.showForMillis(msg, (long) millis, false, false);
    }

    public final void showMessageLocked(String msg, boolean removeOnNextInput, boolean lockMessage) {
        this.inputBox.show(msg, false, false);
        this.uiState = 7;
        this.mode = 5;
        this.hasDialog = false;
        this.updateHints(this.mode);
    }

    public final void showTimedMessageEx(String msg, int millis, boolean lockMessage, boolean removeOnNextInput) {
        this.inputBox.showForMillis(msg, (long) millis, false, removeOnNextInput);
    }

    /**
     * Closes any message box and returns to free walking.
     */
    public final void closeMenu() {
        this.inputBox.reset();
        this.uiState = 1;
        this.mode = -1;
        this.updateHints(this.mode);
    }

    public final void showPicker(int[] idsx, int[] goldx, int[] expx, int[] levelx) {
        if (this.inputBox.isActive()) {
            this.inputBox.reset();
        }
        this.pickerPanel = new RoomPanel(idsx, goldx, expx, levelx);
        this.uiState = 12;
        this.mode = 12;
        this.updateHints(this.mode);
    }

    /**
     * Parallel arrays, one choice entry per message id.
     */
    public final void openChoices(int[] messageIds, String[] names, int[] questState, boolean[] showHint) {
        if (this.inputBox.isActive()) {
            this.inputBox.reset();
        }
        this.choiceList = new Parent();
        for (int i = 0; i < messageIds.length; i++) {
            ItemInfo entry = new ItemInfo(this.choiceList, messageIds[i], names[i], questState[i], showHint[i]);
            this.choiceList.friends.addElement(entry);
        }
        this.uiState = 13;
        this.mode = 13;
        this.updateHints(this.mode);
    }

    /**
     * Sets the three hint texts for a mode; modes not listed keep the previous texts. Modes 8, 9,
     * 12, 13 and 24 read their panel, so that panel must exist.
     */
    public final void updateHints(int modeID) {
        switch (modeID) {
            case -1:
                this.hintLines[0] = StringTable.getString(10);
                this.hintLines[1] = StringTable.getString(15);
                this.hintLines[2] = "";
                return;
            case 0:
                this.hintLines[0] = "";
                this.hintLines[1] = "";
                this.hintLines[2] = "";
                return;
            case 1:
                this.hintLines[0] = StringTable.getString(10);
                this.hintLines[1] = StringTable.getString(15);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 2:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(15);
                this.hintLines[2] = StringTable.getString(9);
                return;
            case 3:
            case 14:
            case 15:
            case 18:
            case 19:
            case 21:
            case 31:
            case 40:
            case 41:
            case 42:
            case 43:
                this.hintLines[0] = StringTable.getString(14);
                this.hintLines[1] = StringTable.getString(2);
                this.hintLines[2] = StringTable.getString(12);
                return;
            case 5:
                this.hintLines[0] = "";
                this.hintLines[1] = "";
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 6:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(15);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 7:
                this.hintLines[0] = StringTable.getString(18);
                this.hintLines[1] = "";
                this.hintLines[2] = StringTable.getString(13);
                return;
            case 8:
                this.hintLines[0] = StringTable.getString(10);
                // Hints follow the selected entry's type; an empty list shows only the close hint.
                if (this.shopList.items.size() > 0) {
                    switch (this.shopList.getSelectedType()) {
                        case 0:
                            this.hintLines[1] = StringTable.getString(304);
                            this.hintLines[2] = StringTable.getString(12);
                            return;
                        case 1:
                            this.hintLines[1] = StringTable.getString(252);
                            this.hintLines[2] = StringTable.getString(305);
                            return;
                        default:
                            this.hintLines[1] = "";
                            this.hintLines[2] = "";
                            return;
                    }
                }
                this.hintLines[1] = "";
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 9:
                // The centre hint follows the selected bag action, only for the player's own bag.
                if (this.inventoryPanel.getOwnerName().equals(myName)) {
                    int action;
                    if ((action = this.inventoryPanel.getSelectedAction()) == 4) {
                        this.hintLines[0] = "";
                        this.hintLines[1] = StringTable.getString(293);
                    } else if (action == 5) {
                        this.hintLines[0] = StringTable.getString(294);
                        this.hintLines[1] = StringTable.getString(292);
                    } else if (action == 2) {
                        this.hintLines[0] = "";
                        if (this.inventoryPanel.getAmount() <= 0) {
                            this.hintLines[1] = StringTable.getString(376);
                        } else {
                            this.hintLines[1] = StringTable.getString(375);
                        }
                    }
                } else {
                    this.hintLines[0] = "";
                    this.hintLines[1] = "";
                }
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 10:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(153);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 11:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(15);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 12:
                this.hintLines[0] = "";
                if (!this.pickerPanel.isCurrentHeader()) {
                    this.hintLines[1] = StringTable.getString(15);
                } else {
                    this.hintLines[1] = "";
                }
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 13:
                this.hintLines[0] = StringTable.getString(10);
                this.hintLines[1] = StringTable.getString(303);
                if (this.choiceList.getSelectedIndex() == -1) {
                    this.hintLines[1] = "";
                }
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 16:
                this.hintLines[0] = StringTable.getString(15);
                this.hintLines[1] = "";
                this.hintLines[2] = StringTable.getString(9);
                return;
            case 17:
            case 32:
            case 38:
            case 48:
                this.hintLines[0] = StringTable.getString(221);
                this.hintLines[1] = "";
                this.hintLines[2] = StringTable.getString(222);
                return;
            case 20:
            case 30:
                this.hintLines[0] = StringTable.getString(307);
                this.hintLines[1] = StringTable.getString(303);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 22:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(153);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 23:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(247);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 24:
                if (FarmController.getInstance().isSelected()) {
                    this.hintLines[0] = "";
                    this.hintLines[1] = StringTable.getString(249);
                    this.hintLines[2] = StringTable.getString(14);
                    return;
                }
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(248);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 25:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(15);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 26:
                this.hintLines[0] = StringTable.getString(14);
                this.hintLines[1] = StringTable.getString(201);
                this.hintLines[2] = StringTable.getString(12);
                return;
            case 27:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(312);
                this.hintLines[2] = StringTable.getString(311);
                return;
            case 28:
                this.hintLines[0] = "";
                this.hintLines[1] = "";
                this.hintLines[2] = StringTable.getString(313);
                return;
            case 29:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(314);
                this.hintLines[2] = StringTable.getString(311);
                return;
            case 33:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(310);
                this.hintLines[2] = StringTable.getString(311);
                return;
            case 34:
            case 35:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(153);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 36:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(15);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 37:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(294);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 39:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(15);
                this.hintLines[2] = StringTable.getString(14);
                return;
            case 44:
            case 46:
            case 47:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(2);
                this.hintLines[2] = "";
                break;
            case 45:
                this.hintLines[0] = "";
                this.hintLines[1] = StringTable.getString(221);
                this.hintLines[2] = StringTable.getString(222);
                return;
            default:
                break;
        }
    }

    /**
     * One counter for all callers: true on every divisor-th call, then back to 0, so 5 gives false
     * four times and true on the fifth; divisor 1 is always true.
     */
    private boolean everyNFrames(int divisor) {
        this.frameCounter++;
        if (this.frameCounter >= divisor) {
            this.frameCounter = 0;
            return true;
        }
        return false;
    }

    /**
     * Type 0 entries get a "(d/m/y - h:m:s) " stamp with unpadded fields; others show the sender
     * and string 273. The list then takes keys.
     */
    public final void showShopList(int[] entryIds, String[] senders, int[] senderIds, String[] bodies, int[] types, DateValue[] times) {
        for (int i = 0; i < entryIds.length; i++) {
            if (types[i] == 0) {
                String stamp = "(" + times[i].getDay() + "/" + times[i].getMonth() + "/" + times[i].getYear() + " - " + times[i].getHour() + ":" + times[i].getMinute() + ":" + times[i].getSecond() + ") ";
                this.shopList.addEntry(senderIds[i], senders[i], stamp + bodies[i], entryIds[i], types[i]);
            } else {
                this.shopList.addEntry(senderIds[i], senders[i], senders[i] + StringTable.getString(273), entryIds[i], types[i]);
            }
        }
        this.uiState = 10;
        this.mode = 8;
        this.hasDialog = false;
        this.updateHints(instance.mode);
        this.inputBox.reset();
    }

    public final void showShopEntry(int entryId, String sender, int senderId, String body, int type, DateValue time) {
        if (type == 0) {
            String stamp = "(" + time.getDay() + "/" + time.getMonth() + "/" + time.getYear() + " - " + time.getHour() + ":" + time.getMinute() + ":" + time.getSecond() + ") ";
            this.shopList.addEntry(senderId, sender, stamp + body, entryId, type);
        } else {
            this.shopList.addEntry(senderId, sender, sender + StringTable.getString(273), entryId, type);
        }
        this.uiState = 10;
        this.mode = 8;
        this.hasDialog = false;
        this.updateHints(instance.mode);
    }

    /**
     * Adds a type 2 entry with id -1, which the single-entry delete skips.
     */
    public final void addChatEntry(String sender, String text) {
        this.shopList.addEntry(-1, StringTable.getString(272), sender + ": " + text, -1, 2);
    }

    /**
     * Enters map 203 at spot 4 and switches to state 22.
     */
    public final void enterShopPlaceholder(int est, int type) {
        this.enterMap(203, 4);
        MapLayout.inTransition = true;
        changeState((short) 22);
    }

    /**
     * Passes its values on with empty mod and sealed lists.
     */
    public final void enterMapFull(String playerName, int est, int type, int mapID, int mapImg, byte mapWeather, byte mapBGM, int zoneID, int price, int newNum, int oldNum, int order, int reward, int petID, int petClosed, int sumPet, int skipped, int messageID, int mainNumber, int mercenary, int guideLevel, int powerPoint, int trailingValue, int lastValue, int[] listPetID, int[] listPetName, String[] listPetOption, int[] listPetCount, int[] listClosed, DateValue[] listExpiry, int[] listScroll, int[] listMsg) {
        this.enterMapCompact(playerName, est, type, mapID, mapImg, mapWeather, mapBGM, zoneID, price, newNum, oldNum, order, reward, petID, petClosed, sumPet, messageID, mainNumber, mercenary, guideLevel, powerPoint, listPetID, listPetName, listPetOption, listPetCount, listClosed, listExpiry, listScroll, listMsg, new String[0][0], new int[0]);
    }

    /**
     * Shows a profile and bag: the own name uses player, any other builds an Avatar2 with a
     * follower when sumPet is not 0.
     */
    public final void enterMapCompact(String playerName, int est, int type, int mapID, int mapImg, byte mapWeather, byte mapBGM, int zoneID, int price, int newNum, int oldNum, int order, int reward, int petID, int petClosed, int sumPet, int messageID, int mainNumber, int mercenary, int guideLevel, int powerPoint, int[] listPetID, int[] listPetName, String[] listPetOption, int[] listPetCount, int[] listClosed, DateValue[] listExpiry, int[] listScroll, int[] listMsg, String[][] listModPet, int[] listSealedPet) {
        Avatar2 aUsr;
        if (playerName.equals(myName)) {
            aUsr = player;
        } else {
            aUsr = new Avatar2(playerName, 0, mapWeather, order, oldNum, price, zoneID, newNum, mapBGM, reward, petID, petClosed);
            if (sumPet != 0) {
                aUsr.setFollower(Follower.create(aUsr, (byte) sumPet));
            }
        }
        if (this.inventoryPanel == null) {
            this.inventoryPanel = new InventoryPanel(aUsr);
        } else {
            this.inventoryPanel.release();
            this.inventoryPanel = new InventoryPanel(aUsr);
        }
        // Negative values print as 0.
        if (mapID < 0) {
            mapID = 0;
        }
        if (mapImg < 0) {
            mapImg = 0;
        }
        this.inventoryPanel.setHeader(playerName, Integer.toString(est), Integer.toString(type), Format.formatNumber(mapID), Format.formatNumber(mapImg));
        this.inventoryPanel.setStats(messageID, mainNumber, mercenary, guideLevel, powerPoint);
        this.inventoryPanel.setExtras(listModPet, listSealedPet);
        int[] needDownload;
        // Missing item images are asked for in packet 105 after PacketSender2.mode is set to 1.
        if ((needDownload = ImageSet.forPrefix("Item").filterMissing(listPetName)) != null) {
            for (int i = 0; i < needDownload.length; i++) {
                Log.write("" + needDownload[i]);
            }
            PacketSender2.mode = 1;
            PacketSender2.getInstance();
            PacketSender2.sendIntArrayPacket105(needDownload);
        }
        // Expiry shows only when its day is not 0; listMsg 1 puts the item in the bag, any other
        // value in the stash.
        for (int i = 0; i < listPetName.length; i++) {
            String expiry = null;
            if (listExpiry[i].getDay() != 0) {
                expiry = listExpiry[i].getDay() + "/" + listExpiry[i].getMonth() + "/" + listExpiry[i].getYear();
            }
            Item item = new Item(listPetName[i], listPetID[i], listPetOption[i], listPetCount[i], expiry, null, listScroll[i], listClosed[i]);
            if (listMsg[i] == 1) {
                this.inventoryPanel.addItem(item);
            } else {
                this.inventoryPanel.addStashItem(item);
            }
        }
        this.uiState = 11;
        this.mode = 9;
        this.updateHints(instance.mode);
        this.inputBox.reset();
    }

    /**
     * Types 4, 5 and 6 use the card screen, 4 and 5 without animation, and others the item grid;
     * an existing menu is kept, so its old items stay until it is released.
     */
    public final void openItemMenu(int type, Item[] items) {
        if (type != 6 && type != 4 && type != 5) {
            if (this.itemMenu == null) {
                this.itemMenu = new InventoryGrid(type, items, false);
            }
            if (this.inputBox.isActive()) {
                this.inputBox.reset();
            }
            this.uiState = 4;
            this.mode = 10;
            this.updateHints(this.mode);
            return;
        }
        if (this.salonMenu == null) {
            this.salonMenu = new ItemListScreen(items, player);
            if (type == 4 || type == 5) {
                this.salonMenu.skipAnimation = true;
            }
        }
        if (this.inputBox.isActive()) {
            this.inputBox.reset();
        }
        this.uiState = 31;
        this.mode = 10;
        this.updateHints(this.mode);
    }

    public final void showPlaceholderJump() {
        this.uiState = 24;
        this.mode = 30;
        this.updateHints(this.mode);
    }

    /**
     * Built only when no grid exists, so a second call keeps the old cells.
     */
    public final void showItemList(int[] idsx, int mapx, int price) {
        if (this.inputBox.isActive()) {
            this.inputBox.reset();
        }
        this.uiState = 3;
        this.mode = 2;
        this.updateHints(this.mode);
        if (this.teleportMenu == null) {
            this.teleportMenu = new ZoneGrid(idsx, mapx, price, this.hintY);
        }
    }

    /**
     * Removes the given codes from the choice list, creating it if needed, and flashes string 309
     * for 10 ms.
     */
    public final void addChoiceCodes(int[] zoneCodes) {
        if (this.inputBox.isActive()) {
            this.inputBox.reset();
        }
        if (this.choiceList == null) {
            this.choiceList = new Parent();
        }
        for (int i = 0; i < zoneCodes.length; i++) {
            this.choiceList.removeFriend(zoneCodes[i]);
        }
        this.inputBox.showForMillis(StringTable.getString(309), 10, false, false);
        this.uiState = 13;
        this.mode = 13;
        this.updateHints(this.mode);
    }

    /**
     * Nearest user by squared distance, found only under 1000: dx 30 and dy 10 (1000) is not near,
     * dx 30 and dy 9 (981) is.
     */
    public final void updateNearestPlayer() {
        int userCount = UserManager.getInstance().getUserCount();
        int minDistance = 0;
        if (userCount > 0) {
            for (int i = 0; i < userCount; i++) {
                Avatar2 aUsr = UserManager.getInstance().getUser(i);
                int dx = player.getX() - aUsr.getX();
                int dy = player.getY() - aUsr.getY();
                int dist = dx * dx + dy * dy;
                if (i == 0) {
                    minDistance = dist;
                    this.nearestPlayerIndex = 0;
                } else if (minDistance > dist) {
                    minDistance = dist;
                    this.nearestPlayerIndex = i;
                }
            }
            if (minDistance < 1000 && !UserManager.getInstance().isEmpty()) {
                Avatar2 aUsr;
                if ((aUsr = UserManager.getInstance().getUser(this.nearestPlayerIndex)) != null) {
                    this.nearbyPlayerFound = true;
                    this.nearbyPlayerId = aUsr.avatarId;
                    this.nearbyX = aUsr.getX();
                    this.nearbyY = aUsr.getY();
                }
                return;
            }
            this.nearbyPlayerFound = false;
            return;
        }
        this.nearbyPlayerFound = false;
    }

    /**
     * Does nothing while the farm awaits a drop.
     */
    public final void openFarmMenu() {
        if (FarmManager.getInstance().isAwaitingDrop()) {
            return;
        }
        FarmManager.getInstance().openMenu();
        this.uiState = 30;
        this.mode = 25;
        this.updateHints(this.mode);
        player.updateShadow();
    }

    /**
     * Codes are padded to three digits, so 7 becomes "007" and 42 "042"; all items share gold and
     * type 23.
     */
    public final void showIdList(int[] ids, int gold) {
        if (ids == null) {
            return;
        }
        int length;
        Item[] items = new Item[length = ids.length];
        for (int i = 0; i < length; i++) {
            String codePrefix = "";
            if (ids[i] < 10) {
                codePrefix = "00";
            } else if (ids[i] < 100) {
                codePrefix = "0";
            }
            items[i] = new Item(ids[i], codePrefix + ids[i], gold, 23);
        }
        this.itemListMenu = new InventoryGrid(0, items, true);
        this.itemListMenu.setSingleMode(true);
        this.setUiState(21);
        this.setMode(34);
        this.updateHints(this.mode);
    }

    /**
     * Reasons 1, 2 and 4 have their own strings; any other uses string 148.
     */
    public final void showErrorMessage(int reason) {
        switch (reason) {
            case 1:
                this.showTimedMessage(StringTable.getString(150), 1500, false);
                return;
            case 2:
                this.showTimedMessage(StringTable.getString(147), 1500, false);
                return;
            case 4:
                this.showTimedMessage(StringTable.getString(149), 1500, false);
                return;
            default:
                this.showTimedMessage(StringTable.getString(148), 1500, false);
                return;
        }
    }

    /**
     * A positive bonus is appended to string 154; otherwise string 156 shows.
     */
    public final void showScoreMessage(int roomBonus) {
        if (roomBonus > 0) {
            this.showTimedMessage(StringTable.getString(154) + roomBonus, 1500, false);
            return;
        }
        this.showTimedMessage(StringTable.getString(156), 1500, false);
    }

    /**
     * Sends action 7, clears FarmState and stands the player up, undoing the seat offset.
     */
    public static void restorePlayer() {
        PacketSender2.getInstance();
        PacketSender2.sendAction7();
        FarmState.getInstance().casting = false;
        FarmState.paused = false;
        FarmState.getInstance().clear();
        FarmState.getInstance().apply((byte) -1, 0);
        player.setState((byte) 0);
        player.setPosY(player.getY() + 5);
        player.updateShadow();
        player.setBaseY(player.getBaseY() - 5);
    }

    public final void showFloatingText(int xx, int yy) {
        this.floatingTextX = xx;
        this.floatingTextY = yy;
        this.floatingTextVisible = true;
    }

    /**
     * Caches the text's width in the metrics font for the right-aligned draw in onPaint.
     */
    public final void setFpsText(int screenFPS, int fpsDelivered) {
        this.fpsText = screenFPS + "+" + fpsDelivered + "%";
        TextUtils.metrics.prepare(this.fpsText);
    }

    /**
     * Runs the sender on its own thread, so the call returns at once.
     */
    public static void openSmsThread(String message, String address) {
        new Thread(new SmsSender(address, message)).start();
    }

    public final int getPendingItem() {
        return this.pendingItemId;
    }

    public final InventoryPanel getInventory() {
        return this.inventoryPanel;
    }

    /**
     * Opens the notice as uiState 40 and mode 44, keeping the title and detail for the next
     * Select.
     */
    public final void openNotice(String title, String body, String detail, boolean closable) {
        this.noticeName = title;
        this.noticeText = detail;
        this.noticeClosable = closable;
        this.messageBox = new ScrollText();
        this.messageBox.cursorVisible = false;
        this.messageBox.visible = true;
        this.messageBox.setSize(GameEngine.screenWidth - 50, GameEngine.screenHeight - 50);
        this.messageBox.setMaxVisible(15);
        this.messageBox.addText(body);
        this.messageBox.setPosition(GameEngine.screenWidth - this.messageBox.width >> 1, GameEngine.screenHeight - this.messageBox.height >> 1);
        this.setUiState(40);
        this.setMode(44);
    }

    /**
     * Needs messageBox from an earlier notice; each entry is an Object[] holding a String and an
     * Integer.
     */
    public final void openNoticeList(Vector list) {
        this.messageBox.clear();
        this.messageBox.addText(StringTable.getString(363));
        for (int i = 0; i < list.size(); i++) {
            Object[] item = (Object[]) list.elementAt(i);
            this.messageBox.addText((String) item[0] + "  " + (Integer) item[1]);
        }
        this.messageBox.setSize(GameEngine.screenWidth - 50, this.messageBox.height);
        this.messageBox.setMaxVisible(15);
        this.messageBox.setPosition(GameEngine.screenWidth - this.messageBox.width >> 1, GameEngine.screenHeight - this.messageBox.height >> 1);
        this.setUiState(42);
        this.setMode(47);
    }

    /**
     * Builds a new box with the list and the button text last, as uiState 43 and mode 46.
     */
    public final void openNoticeListWithTitle(Vector items, String button) {
        this.messageBox = new ScrollText();
        this.messageBox.cursorVisible = false;
        this.messageBox.setSize(GameEngine.screenWidth - 50, this.messageBox.height);
        this.messageBox.setMaxVisible(15);
        this.messageBox.addText(StringTable.getString(362) + " " + StringTable.getString(363));
        for (int i = 0; i < items.size(); i++) {
            Object[] item = (Object[]) items.elementAt(i);
            this.messageBox.addText((String) item[0] + "  " + (Integer) item[1]);
        }
        this.messageBox.addText(button);
        this.messageBox.visible = true;
        this.messageBox.setPosition(GameEngine.screenWidth - this.messageBox.width >> 1, GameEngine.screenHeight - this.messageBox.height >> 1);
        this.setUiState(43);
        this.setMode(46);
    }

    /**
     * Looks up the label at the same point onEnter placed it.
     */
    public static void refreshMapTVMain() {
        if (MapLayout.tvSpot != null) {
            ((TextLabel) PlotRegistry.getInstance().get(MapLayout.tvSpot.x + 14, MapLayout.tvSpot.y + 16)).setText("" + score);
        }
    }

    // The static helpers below are entry points used by the per-map handlers.
    static void runSaveAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    /**
     * Acts only in free walking.
     */
    static void buyShopItem(GameScreen2 owner, int shopId) {
        Log.write("getShopItem");
        if (owner.uiState == 1) {
            owner.showMessage(StringTable.getString(1), true);
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket102(shopId);
        }
    }

    static OptionList getListPopup(GameScreen2 owner) {
        return owner.listPopup;
    }

    static OptionList setListPopup(GameScreen2 owner, OptionList listPopup) {
        owner.listPopup = listPopup;
        return listPopup;
    }

    static void runDropAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runHelpAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runBackAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runCancelAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runMenuAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runSelectAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runOkAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    /**
     * Shows the text as uiState 44 with mode 48.
     */
    static void sendChatMessage(GameScreen2 owner, String text) {
        owner.inputBox.show(text, false, false);
        owner.uiState = 44;
        owner.mode = 48;
        owner.updateHints(owner.mode);
    }

    static void runGiftAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runPetAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runMailAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runLoadAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runTradeAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runEquipAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runRefreshAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void openServiceMenu(GameScreen2 owner) {
        // Moves the player 15 pixels down, then builds the menu once from the three flags with
        // values 0 to 7; later flag changes are not seen.
        player.setPosY(player.getY() + 15);
        if (owner.serviceMenu == null) {
            owner.serviceMenu = new OptionList();
            if (hasBasicMenu) {
                owner.serviceMenu.addOption(0, StringTable.getString(50), StringTable.getString(51), 0);
                owner.serviceMenu.addOption(0, StringTable.getString(50), StringTable.getString(52), 1);
                owner.serviceMenu.addOption(0, StringTable.getString(50), StringTable.getString(53), 2);
                owner.serviceMenu.addOption(0, StringTable.getString(50), StringTable.getString(54), 3);
            }
            if (hasExtraMenu) {
                owner.serviceMenu.addOption(0, StringTable.getString(50), StringTable.getString(55), 4);
            }
            if (hasGiftMenu) {
                owner.serviceMenu.addOption(0, StringTable.getString(50), StringTable.getString(56), 5);
                owner.serviceMenu.addOption(0, StringTable.getString(50), StringTable.getString(57), 6);
                owner.serviceMenu.addOption(0, StringTable.getString(50), StringTable.getString(59), 7);
            }
            owner.serviceMenu.updateVisibleRows(8);
        }
        owner.setUiState(35);
        owner.setMode(39);
        owner.updateHints(owner.mode);
    }

    static void runSettingsAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runExitAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runFriendAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runQuestAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runRankAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runChatAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runInfoAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runUseAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    static void runLogoutAction(GameScreen2 owner, short state) {
        changeState((short) 22);
    }

    /**
     * Sets maxHealth 100, starts the countdown clock now and turns all three menu flags on.
     */
    public static void initStatics() {
        posX = 0;
        posY = 0;
        extraHp = 0;
        extraMp = 0;
        maxHealth = 100;
        hopquaOpened = false;
        countdownMillis = 0L;
        countdownStart = System.currentTimeMillis();
        countdownDone = false;
        showWay = null;
        moveToTarget = false;
        movingToPlayer = false;
        sittingOnChair = false;
        floatingText = "";
        score = 0;
        hasBasicMenu = true;
        hasExtraMenu = true;
        hasGiftMenu = true;
        symbolImage = null;
    }

    /**
     * Zeroes every static and turns the menu flags off, unlike initStatics.
     */
    public static void clears() {
        instance = null;
        player = null;
        myName = null;
        mapNumber = 0;
        playerGender = 0;
        playerFace = 0;
        startX = 0;
        posX = 0;
        posY = 0;
        playerHair = 0;
        playerLevel = 0;
        playerExp = 0;
        playerMoney = 0;
        playerGold = 0;
        playerAttack = 0;
        playerDefense = 0;
        extraHp = 0;
        extraMp = 0;
        playerState = 0;
        playerPower = 0;
        playerDir = 0;
        playerAnim = 0;
        health = 0;
        maxHealth = 0;
        costumeId = 0;
        itemCount = 0;
        accountId = 0;
        hopquaOpened = false;
        countdownMillis = 0L;
        countdownStart = 0L;
        countdownDone = false;
        showWay = null;
        lastTargetX = 0;
        lastTargetY = 0;
        moveToTarget = false;
        movingToPlayer = false;
        sittingOnChair = false;
        floatingText = null;
        score = 0;
        hasBasicMenu = false;
        hasExtraMenu = false;
        hasGiftMenu = false;
        symbolImage = null;
    }
}
