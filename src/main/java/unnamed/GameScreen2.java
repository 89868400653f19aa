/*
 * Runs the in-map game session for one map. initGame builds the map view, the local player's
 * Avatar, the overlays and a command handler chosen by map id, using static fields filled before
 * the screen starts. On each frame, update moves the player, plays the bus arrival and departure,
 * checks chairs and exits and polls the farm singletons, and render paints everything back to
 * front. keyPressed sends each key to the branch for the integer mode, while the action value
 * picks the footer texts through updateSoftKeys. Server-driven show methods open panels by setting
 * mode and action together, key branches close them by returning to mode 1 and action -1, and
 * release tears everything down behind the disposed flag.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game screen: map, player movement, nearby players, menus and dialogs.
 */
public final class GameScreen2 extends Core.Screen {

    /**
     * Set by release and cleared by initGame. update and render return at once while it is true,
     * and check it again at several points inside a frame so that painting and polling stop once
     * release has run.
     */
    private boolean disposed = false;
    /**
     * Drives the footer texts through updateSoftKeys and also gates behaviour: 0 plays the bus
     * arrival, 4 plays the bus departure, and while either is set movement and keyPressed are both
     * ignored. -1 is the plain walking state that most panels return to.
     */
    int action = -1;
    /**
     * Written only by setAction, setActionTo27 and the explicit assignment in the nearby-chat
     * wheel branch, so chat input (mode 5) and the notice dialogs can put the earlier action back
     * when they close.
     */
    private int previousAction = -1;
    /**
     * Selects which panel or dialog keyPressed and render serve. 1 is free walking on the map, and
     * 7 is a popup that only key 20 closes. Most other values pair with one panel field below.
     */
    private int mode = 1;
    /**
     * Saved by setMode, setModeTo23 and showPaymentChoice. Private chat (mode 14) reads it to pick
     * the message target and the return state, and the payment menu (mode 6) reads it to paint the
     * panel underneath and to read the item from the grid or the shop.
     */
    private int previousMode = 1;
    /**
     * Set by the constructor to the newest screen and cleared by clears. The server-driven list
     * methods read instance.action when they refresh the footer.
     */
    public static GameScreen2 instance;
    /**
     * Created in initGame. In mode 44 update skips popup.update, and showNotice, showPrompt and
     * cancelDialog pair it with a change of mode.
     */
    public BusyPopup popup = null;
    /**
     * Static so that static helpers such as setHidden, sitOnChair and resetCharacter can move the
     * local avatar without a screen reference.
     */
    public static Avatar player;
    /**
     * Index into the PetManager list, filled by findNearestPlayer. The wheel actions, the chase
     * contact check and the gift branch of the item grid all read it, so it must be refreshed
     * before those run.
     */
    public int nearestIndex = 0;
    /**
     * The static fields from here down to petType feed the Avatar built in initGame. initGame
     * replaces an empty name with LevelLoader.defaultName.
     */
    public static String playerName;
    public static int avatarType;
    public static byte avatarStyle;
    public static byte avatarTint;
    /**
     * initGame clamps a negative value to 0 before passing it to the Avatar.
     */
    public static int spawnX;
    /**
     * startX and startY are shown as the "first+second%" status text built by the constructor
     * through showStatus.
     */
    public static int startX;
    public static int startY;
    public static int avatarSkin;
    public static int avatarRank;
    public static int avatarScore;
    public static int avatarCoins;
    public static int avatarGold;
    public static int avatarGems;
    public static int avatarSize;
    /**
     * avatarWidth and avatarHeight are applied through setModeOne and setModeTwo only when they
     * are positive, and initStatics leaves both at 0.
     */
    public static int avatarWidth;
    public static int avatarHeight;
    public static byte avatarFlag;
    /**
     * The hide action of the wheel needs this to be at most 80, otherwise it shows string 270
     * instead.
     */
    public static int avatarPart;
    public static byte avatarPose;
    public static byte avatarMood;
    /**
     * The hide action needs at least 5 here, otherwise it shows string 269.
     */
    public static int health;
    public static int maxHealth;
    public static byte petType;
    /**
     * initGame passes this to setFacing when a pet exists, and the pet tab of the player panel
     * overwrites it with the panel's pet status.
     */
    public static int petId;
    /**
     * Sent with sendValue420 when the player leaves the map. The teleport grid builds its target
     * as serverId / 100 * 100 plus the choice, which keeps the hundreds and replaces the last two
     * digits: serverId 1234 with choice 5 gives 1205.
     */
    public static int serverId;
    private Image hopquaOverImage = null;
    private Image hopquaImage = null;
    /**
     * Picks which of the two gift-box images render draws in the top-left corner while
     * countdownMillis is not negative.
     */
    public static boolean hopquaOver;
    private boolean giftMenuOpen = false;
    /**
     * A negative value hides the icon and the timer. Otherwise render counts down from startTime
     * and sends sendAction8 once when the time is up.
     */
    public static long countdownMillis;
    public static long startTime;
    /**
     * Guards the single sendAction8 in render. initGame clears it so that each map session can
     * fire it once.
     */
    public static boolean countdownDone;
    public MapView camera;
    /**
     * Taken from LevelLoader.npcs in initGame; update moves the NPCs toward the player and render
     * draws the hidden and the visible ones in separate passes.
     */
    private NpcManager npcManager;
    public int mapId = 0;
    /**
     * Half the display size. moveCharacter scrolls the camera only while the player's screen
     * position is within 3 pixels of this centre line, so the view follows once the player reaches
     * the middle.
     */
    private int centerX;
    private int centerY;
    /**
     * Toggled by the typed code "000db"; when set, render draws the info panel with map, player,
     * pet, screen and network figures.
     */
    private boolean showDebug = false;
    /**
     * Drawn around the player while action is 1, and handles keys in mode 2. Its handleKey result
     * becomes selectedPlot.
     */
    private ActionWheel actionWheel = null;
    /**
     * True while a TextBox takes typing. update feeds the box and render paints it. The typing
     * shortcut in modes 1 and 23 starts only while it is false.
     */
    private boolean inputOpen = false;
    private TextBox inputBox = null;
    private Image effectImage = null;
    /**
     * Static because other code reaches it through the class. findHit gives chair indexes and
     * findSlot gives exit indexes for the player's box, and showWay comes from the saved setting.
     */
    public static MarkerOverlay markerOverlay;
    private TeleportGrid teleportGrid = null;
    public ItemGridPanel itemGrid = null;
    public ShopScreen shopScreen = null;
    private PlayerPanel playerPanel = null;
    /**
     * Item id picked in the player panel; tab 4 sends it to storeItem and tab 5 to useItem.
     */
    private int selectedSlot = -1;
    private EventListView eventList = null;
    private EntryList entryList = null;
    private ScrollMenu scrollMenu = null;
    private ItemGridPanel listGrid = null;
    private ListMenu choiceMenu = null;
    private ListMenu topupMenu = null;
    private ListMenu paymentMenu = null;
    private ScrollMenu messageMenu = null;
    private String smsCode = null;
    /**
     * Painted in mode 22 and released when that mode closes with key 20.
     */
    private ItemGridPanel pendingGrid = null;
    private OptionsPanel optionsPanel = null;
    private RoomPanel cardView = null;
    /**
     * chaseX and chaseY are copied once from the nearest avatar when a chase starts, so the player
     * walks to where the target stood at that moment.
     */
    private static int chaseX;
    private static int chaseY;
    /**
     * While true, update walks the player toward chaseX and chaseY whenever no direction key is
     * held. chaseActive also turns on the contact test with the nearest avatar.
     */
    public static boolean chasing;
    private static boolean chaseActive;
    /**
     * On the maps that use the ActionBar (202, 203 and 204), only the first chair hit that reaches
     * the server branch sits and reports. Only initStatics and clears reset it.
     */
    public static boolean chairUsed;
    /**
     * Shown by render as "+" lastGain followed by string 250 while the hint floats.
     */
    public static String lastGain;
    private boolean hintShowing = false;
    private int hintTicks = 0;
    /**
     * hintX and hintY are the screen position passed to showHint; render draws the text hintTicks
     * pixels above hintY.
     */
    private int hintX;
    private int hintY;
    /**
     * Written into the TextItem at the coin marker by initGame and refreshCoins.
     */
    public static int coinCount;
    /**
     * The three flags decide which groups of entries openTopupMenu adds: A adds four, B adds one
     * and C adds three.
     */
    public static boolean hasOptionA;
    public static boolean hasOptionB;
    public static boolean hasOptionC;
    private TextItem coinText = null;
    /**
     * The kill message from showKillMessage; update lowers deathY by one each frame until it
     * passes deathLimitY, 20 pixels above the start.
     */
    private boolean deathShowing;
    private int deathY;
    private int deathX;
    private int deathLimitY;
    private String message;
    /**
     * Result of actionWheel.handleKey in mode 2; -1 and 13 are the values that send nothing when
     * key 18 is pressed.
     */
    private int selectedPlot = -1;
    private int teleportChoice = -1;
    /**
     * lastX and lastY are the position before the latest move. render draws the player's hide
     * effect there rather than at the live position.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Sprite sheet holding the bus frame that GameAssets.busFrame cuts out. update and render use
     * it during actions 0 and 4.
     */
    private Image gameObjImage = null;
    /**
     * busX is the bus's screen x. busState 1 means it is creeping while stopped, and busTicks
     * counts those frames. busStopped keeps the stop from firing twice in one pass.
     */
    private int busX = 0;
    private byte busTicks = 0;
    private byte busState = 0;
    private boolean busStopped = false;
    /**
     * exitIndex and chairIndex are marker hit results for the player's box; -1 means no hit.
     */
    private int exitIndex = -1;
    private int chairIndex = -1;
    /**
     * Chosen in initGame from mapId and given every exit index other than a plain bus departure.
     * Maps not listed in the switch leave it null.
     */
    private CommandListener commandHandler;
    /**
     * effectFrame and effectTicks are single fields used for the hide animation of the player and
     * of every hidden avatar.
     */
    private int effectFrame = 0;
    private int effectTicks = 0;
    private static Image symbolImage;
    public boolean hasNearbyPlayer = false;
    public int nearestX = -1;
    public int nearestY = -1;
    public int nearestId = -1;
    /**
     * Texts drawn at the left edge, the centre and the right edge of the footer. The mode 13
     * branch compares the centre text with string 303 to decide whether key 18 opens chat.
     */
    private String[] footerTexts = new String[]{".", ".", "."};
    /**
     * Distance of the footer text from the bottom of the display. The constructor sets it from the
     * soft-key bar height and it is passed to the teleport grid.
     */
    private int footerY;
    private boolean showFooter;
    private Image infoImage;
    /**
     * One counter shared by every tickEvery call, whatever period each caller asks for.
     */
    private int tickCounter;
    private String statusText;
    /**
     * noticeTitle, noticeBody and noticeFlag are kept by showNoticeDialog for the second step of
     * the notice in action 44.
     */
    private String noticeTitle;
    private String noticeBody;
    private boolean noticeFlag;

    static {
        // Runs once when the class loads: the Static registration comes first, then initStatics
        // seeds defaults such as maxHealth 100 and all three top-up flags on.
        Static.regClass(15);
        initStatics();
    }

    /**
     * Only footer layout, the instance reference and the status text are set up here. The map,
     * player and panels wait for initGame.
     */
    public GameScreen2(int screenId) {
        // The footer sits 10 pixels above the soft-key bar height; render draws its texts at
        // display height - footerY + 5.
        this.footerY = Core.display.engine.softKeys.height + 10;
        this.showFooter = true;
        this.infoImage = null;
        this.tickCounter = 0;
        this.statusText = "";
        instance = this;
        // startX 3 and startY 40 would show as "3+40%" in the top-right corner.
        this.showStatus(startX, startY);
    }

    /**
     * Builds a fresh map session, and the order of steps matters. The camera is built before the
     * player because the arrival position subtracts camera offsets, and LayerManager is reset
     * before the player is added to it. The command handler and the map-entry packets come last
     * because they need the player's coordinates. LevelLoader.changingMap picks between resuming
     * at LevelLoader.nextX and nextY with action -1, and arriving by bus with action 0.
     */
    public final void initGame() {
        countdownDone = false;
        // Cleared so that update and render run again when a screen object is reused after
        // release.
        disposed = false;
        scrollMenu = new ScrollMenu();
        optionsPanel = new OptionsPanel();
        popup = new BusyPopup(Core.display.width, Core.display.height);
        eventList = new EventListView();
        mapId = LevelLoader.currentMapId;
        (markerOverlay = new MarkerOverlay(mapId)).showWay = Settings.readInt("showway");
        // A negative stored setting falls back to 1, which turns the way markers on.
        if (markerOverlay.showWay < 0) {
            markerOverlay.showWay = 1;
        }
        // During a map change the file names and key stored by changeMap are used; otherwise the
        // row for mapId is looked up, whose columns 1, 2 and 3 hold the map file, the tile file
        // and the key that LevelLoader.resolveKey turns into the map key.
        if (LevelLoader.changingMap) {
            camera = new MapView(LevelLoader.nextMapFile, LevelLoader.nextTileFile, LevelLoader.nextMapKey);
        } else {
            // mapId must have a row in GameAssets.mapTable, since the index is used directly in
            // the next line.
            int mapIndex = findMapIndex(mapId);
            String mapKey = LevelLoader.resolveKey(GameAssets.mapTable[mapIndex][3]);
            camera = new MapView(GameAssets.mapTable[mapIndex][1], GameAssets.mapTable[mapIndex][2], mapKey);
        }
        // Every map except 800, 700, 900 and 301 locks scrolling, unless LevelLoader.freeCamera is
        // set.
        if (mapId != 800 && mapId != 700 && mapId != 900 && mapId != 301
                && !LevelLoader.freeCamera) {
            camera.setScrollLocked(true);
        } else {
            camera.setScrollLocked(false);
        }
        LayerManager.getInstance().reset();
        // Action 0 starts the bus arrival that update plays frame by frame; a map change starts at
        // -1 so the player can walk at once.
        if (LevelLoader.changingMap) {
            action = -1;
        } else {
            action = 0;
        }
        npcManager = LevelLoader.npcs;
        // The NPC reference is taken before LevelLoader.clearPending runs.
        LevelLoader.clearPending();
        // Bounds must be set first because the viewport reads boundsWidth and boundsHeight.
        setBounds(Core.display.width, Core.display.height, 0);
        camera.setViewport(0, 0, boundsWidth, boundsHeight, Core.display.width,
                Core.display.height);
        if (LevelLoader.changingMap) {
            camera.setPosition(LevelLoader.nextX, LevelLoader.nextY);
        } else {
            camera.resetView();
        }
        // Local copies are clamped so the static fields keep their server values: a negative style
        // or spawn becomes 0.
        byte style = avatarStyle;
        String name = playerName;
        int spawn = spawnX;
        if (spawn < 0) {
            spawn = 0;
        }
        if (style < 0) {
            style = 0;
        }
        if (name.length() <= 0) {
            name = LevelLoader.defaultName;
        }
        player = new Avatar(name, avatarType, style, avatarCoins, avatarScore, avatarSkin, spawn,
                avatarRank, avatarTint, avatarGold, avatarGems, avatarSize);
        if (avatarWidth > 0) {
            player.setModeOne(avatarWidth);
        }
        if (avatarHeight > 0) {
            player.setModeTwo(avatarHeight);
        }
        player.setHp(health);
        player.setMaxHp(maxHealth);
        Log.print(new StringBuffer().append("Health: ").append(health).toString());
        Log.print(new StringBuffer().append("Max health: ").append(maxHealth).toString());
        int[] missing;
        // Any equipped item id with no cached image is requested from the server together with
        // avatarType.
        if ((missing = ImageCache.forPrefix("Item").missingIds(player.getEquipped())) != null) {
            PacketSender2.getInstance();
            PacketSender2.sendIntArray433(avatarType, missing);
        }
        player.setListener(new AvatarListener(this));
        // A pet is created only for a non-zero petType, and setFacing then receives petId.
        if (petType != 0) {
            player.setPet(Pet.create(player, petType));
            player.setFacing(petId);
        }
        // Same default rule as showWay: a negative setting shows names.
        player.nameVisible = Settings.readInt("showName");
        if (player.nameVisible < 0) {
            player.nameVisible = 1;
        }
        // player was just assigned, so the panel is always built here; it is replaced later by
        // showPlayerCardExt.
        if (player != null) {
            playerPanel = new PlayerPanel(player);
        }
        // When resuming, the pet is shown 20 pixels below the player. On arrival the player is
        // placed at the bottom centre of the screen above the bus frame, turned into map
        // coordinates by subtracting the offsets: width 240 with offsetX -100 gives x 220.
        if (LevelLoader.changingMap) {
            player.setPosition(LevelLoader.nextX, LevelLoader.nextY);
            if (player.hasPet()) {
                player.getPet().setVisible(true);
                player.getPet().setPosition(player.getX(), player.getY() + 20);
            }
        } else {
            player.setPosition((Core.display.width >> 1) - camera.getOffsetX(),
                    Core.display.height - GameAssets.busFrame.height - camera.getOffsetY());
        }
        if (player != null) {
            LayerManager.getInstance().add(player);
        }
        // Clears keys held across the screen change so the first frame does not move the player.
        Input.reset();
        // The bus sheet is loaded only on a fresh arrival. The bus starts at the right edge, and
        // the player stays inactive until update finishes the stop.
        if (!LevelLoader.changingMap) {
            try {
                if (this.gameObjImage == null) {
                    this.gameObjImage = Image.createImage("/mapobj/objGame.png");
                    this.busX = Core.display.width;
                    this.busTicks = 0;
                    this.busState = 0;
                    player.active = false;
                }
            } catch (Exception ex) {
                Log.print(ex.toString());
            }
        }
        actionWheel = new ActionWheel();
        actionWheel.loadImages();
        try {
            hopquaImage = Image.createImage("/obj/hopqua.png");
            hopquaOverImage = Image.createImage("/obj/hopquamo.png");
            effectImage = Image.createImage("/obj/effect.png");
        } catch (IOException e) {
            Log.print(new StringBuffer()
                    .append("IMAGE DANHLON can't found ...").append(e.toString())
                    .toString());
        }
        try {
            // The info panel for debug mode is scaled to the full display width and half its
            // height.
            this.infoImage = Image.createImage(ItemList.scaleImage(Image.createImage("/msg.png"),
                    Core.display.width, Core.display.height / 2));
        } catch (Exception ex) {
            Log.print(ex.toString());
        }
        this.centerX = Core.display.width >> 1;
        this.centerY = Core.display.height >> 1;
        // Fills the footer for the starting action (0 or -1) before the first render.
        updateSoftKeys(action);
        try {
            symbolImage = Image.createImage("/symbol.png");
        } catch (Exception ex) {
            Log.print(ex.toString());
        }
        switch (mapId) {
            case 0:
                commandHandler = new CommandHandlerF(this);
                break;
            case 1:
                commandHandler = new CommandHandlerG(this);
                break;
            case 2:
                commandHandler = new CommandHandlerH(this);
                break;
            case 3:
                commandHandler = new CommandHandlerI(this);
                break;
            case 4:
                commandHandler = new CommandHandler(this);
                break;
            case 100:
                commandHandler = new CommandHandlerJ(this);
                break;
            case 200:
                commandHandler = new MenuCommandHandler(this);
                break;
            case 201:
                commandHandler = new ShopCommands(this);
                break;
            case 202:
                commandHandler = new ConfirmCommands(this);
                break;
            case 203:
                commandHandler = new CommandHandlerK(this);
                break;
            case 204:
                commandHandler = new CommandHandlerL(this);
                break;
            case 300:
                commandHandler = new CommandHandlerA(this);
                break;
            case 301:
                commandHandler = new CommandHandlerC(this);
                break;
            case 500:
                commandHandler = new CommandHandlerB(this);
                break;
            case 501:
                commandHandler = new CommandHandlerM(this);
                break;
            case 700:
                commandHandler = new CommandHandlerN(this);
                break;
            case 800:
                commandHandler = new CommandHandlerE(this);
                break;
            case 900:
                commandHandler = new CommandHandlerD(this);
                break;
            default:
                break;
        }
        // Entry packets by map: 500 sends sendAction482, every id below 500 reports its id times
        // 100 with the position (203 gives 20300), the three ActionBar maps open category 6 and
        // send sendAction403, and 501 starts the FarmManager.
        if (mapId == 500) {
            PacketSender2.getInstance();
            PacketSender2.sendAction482();
        }
        if (mapId < 500) {
            PacketSender2.getInstance();
            PacketSender2.sendTriple419(mapId * 100, player.getX(), player.getY());
        }
        if (mapId == 203 || mapId == 202 || mapId == 204) {
            ActionBar.getInstance().open(6);
            PacketSender2.getInstance();
            PacketSender2.sendAction403();
        }
        if (mapId == 501) {
            FarmManager.getInstance().initialize();
        }
        // The coin text sits 14 and 16 pixels right of and below the marker; refreshCoins finds it
        // again at the same offsets, so both must change together.
        if (LevelLoader.coinMarker != null) {
            coinText = new TextItem(new StringBuffer().append("")
                    .append(coinCount).toString(), LevelLoader.coinMarker.x + 14,
                    LevelLoader.coinMarker.y + 16, 1, 30);
            LayerManager.getInstance().add(coinText);
        }
    }

    /**
     * One frame of game logic. Whole-screen work runs first: popup, pets, camera, the chase
     * contact and ActionBar state. During actions 0 and 4 the frame ends after the bus step.
     * Otherwise chairs and exits are tested, one direction key or the chase moves the player, the
     * input box ticks, and maps 500 and 501 poll their farm state, which may switch mode and
     * action. Any exception is caught so one bad frame does not stop the loop.
     */
    public final void update() {
        if (this.disposed) {
            return;
        }
        try {
            // Lifts the kill text by one pixel per frame; it hides once deathY drops below
            // deathLimitY, after 21 frames.
            if (this.deathShowing) {
                this.deathY--;
                if (this.deathY < this.deathLimitY) {
                    this.deathShowing = false;
                }
            }
            // Mode 44 holds the queue dialog from showQueueMessage, and its popup is left frozen.
            if (mode != 44) {
                popup.update();
            }
            PetManager.getInstance().updatePets();
            camera.update();
            player.updateAnchor();
            // Contact means the nearest avatar is less than 22 pixels away horizontally and less
            // than 3 vertically. Both then play message 14, the other avatar is mirrored to face
            // the player, the server gets nearestId and the chase ends.
            if (chaseActive && chasing) {
                Avatar other;
                if ((other = PetManager.getInstance().getPet(nearestIndex)) != null
                        && other.getX() > player.getX() - 22
                        && other.getX() < player.getX() + 22
                        && other.getY() > player.getY() - 3
                        && other.getY() < player.getY() + 3) {
                    player.onMessage(14);
                    other.onMessage(14);
                    // Mirror 2 is used when the player stands to the left of the other avatar, and
                    // mirror 0 otherwise.
                    if (player.getX() < other.getX()) {
                        other.setMirror(2);
                    } else {
                        other.setMirror(0);
                    }
                    PacketSender2.getInstance();
                    PacketSender2.sendValue425(nearestId);
                    chasing = false;
                    chaseActive = false;
                }
            } else if (!chasing) {
                chaseActive = false;
            }
            if (shopScreen != null) {
                shopScreen.update();
            }
            // On the ActionBar maps, an open category switches the footer unless chat (action 3)
            // or action 46 is up. The checks run in order 5, 1, 4, so when several are open the
            // last match wins. An active bar overrides all of them with mode 24 and action 30.
            if (mapId == 203 || mapId == 202 || mapId == 204) {
                ActionBar.getInstance().update();
                if (action != 3 && action != 46) {
                    if (ActionBar.getInstance().isCategoryOpen((byte) 5)) {
                        action = 33;
                        updateSoftKeys(action);
                    }
                    if (ActionBar.getInstance().isCategoryOpen((byte) 1)) {
                        action = 28;
                        updateSoftKeys(action);
                    }
                    if (ActionBar.getInstance().isCategoryOpen((byte) 4)) {
                        action = 29;
                        updateSoftKeys(action);
                    }
                }
                if (ActionBar.getInstance().active) {
                    action = 30;
                    mode = 24;
                    updateSoftKeys(action);
                }
            }
            LayerManager.getInstance().update();
            npcManager.updateNpcs(player);
            // Bus arrival. Keys are cleared every frame. The bus moves 10 pixels per frame until
            // busX reaches half the display width (12 moves from 240 to 120). Then it creeps 1
            // pixel per frame for 41 frames, the player is dropped 44 pixels above entrance object
            // 0 and reported, and the bus drives off. Once it is fully off the left edge, action
            // -1 hands control to the player.
            if (action == 0) {
                // bus arrives and drops the player at the map entrance
                Input.reset();
                if (busX <= Core.display.width >> 1 && !busStopped) {
                    busState = 1;
                    busStopped = true;
                }
                if (busState == 1) {
                    busX--;
                    busTicks++;
                    if (busTicks > 40) {
                        busState = 0;
                        player.active = true;
                        Log.print("------- [JOIN MAP]---------");
                        // 34 is the height the debug panel labels for the character, so the player
                        // is placed its height plus 10 above the marker.
                        player.setPosition(LevelLoader.getObjectPosition(0).x,
                                LevelLoader.getObjectPosition(0).y - 34 - 10);
                        PacketSender2.getInstance();
                        PacketSender2.sendPair424(player.getX(), player.getY());
                        if (player.hasPet()) {
                            player.getPet().setPosition(player.getX(), player.getY() + 20);
                            player.getPet().setVisible(true);
                        }
                    }
                } else {
                    busX -= 10;
                }
                if (busX + gameObjImage.getWidth() < 0) {
                    busStopped = false;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            // Bus departure mirrors the arrival: at the centre the player and pet are hidden, the
            // bus creeps for 31 frames, and once busX goes below 0 the screen switches to 21 with
            // changingMap cleared.
            if (action == 4) {
                // bus picks the player up when leaving the map
                Log.print("BUS END-UPDATE");
                Input.reset();
                if (busX <= Core.display.width >> 1 && !busStopped) {
                    busStopped = true;
                    busState = 1;
                    player.active = false;
                    if (player.hasPet()) {
                        player.getPet().setVisible(false);
                    }
                }
                if (busState == 1) {
                    busX--;
                    busTicks++;
                    if (busTicks > 30) {
                        busState = 0;
                    }
                } else {
                    busX -= 10;
                }
                if (busX < 0) {
                    busStopped = false;
                    LevelLoader.changingMap = false;
                    switchScreen((short) 21);
                }
                return;
            }
            // Chairs and exits are tested only in poses 0 and 1, so a seated player does not sit
            // again each frame.
            int currentX = player.getX();
            int currentY = player.getY();
            if (player.pose == 0 || player.pose == 1) {
                // Seating rules: on 204 chair 0, and on 202 chairs 0 and 1, sit locally.
                // Non-ActionBar maps sit locally on any chair, raising the sprite 5 pixels and
                // lowering baseY by 5. Every other chair on the ActionBar maps sits only while
                // chairUsed is clear, then reports the position, marks the chair on the ActionBar
                // and sends its index.
                chairIndex = markerOverlay.findHit(currentX, currentY, 22, 34);
                if (chairIndex >= 0) {
                    if (mapId == 204 && chairIndex <= 0) {
                        sitOnChair();
                    } else if (mapId == 202 && chairIndex < 2) {
                        sitOnChair();
                    } else if (mapId != 203 && mapId != 202 && mapId != 204) {
                        player.setPosY(player.getY() - 5);
                        player.setPose((byte) 7);
                        player.setBaseY(player.getBaseY() + 5);
                        Log.print("___________________Character Sitting Chair ..........");
                    } else if (!chairUsed) {
                        chairUsed = true;
                        sitOnChair();
                        PacketSender2.getInstance();
                        PacketSender2.sendPair424(player.getX(), player.getY());
                        ActionBar.getInstance().markTarget(chairIndex);
                        PacketSender2.getInstance();
                        PacketSender2.sendValue1(chairIndex);
                    }
                }
                // Exit 0 in mode 1 starts the bus departure, sending sendValue420 only for
                // serverId from 0 to 49999. Any other exit, or exit 0 in another mode, goes to the
                // map's command handler.
                exitIndex = markerOverlay.findSlot(currentX, currentY, 22, 34);
                if (exitIndex >= 0) {
                    if (exitIndex == 0) {
                        // Action 4 is set before the mode test, so the departure branch runs on
                        // the next frame unless the handler changes the action.
                        action = 4;
                        if (mode == 1) {
                            Log.print("TOUCH EXIT EVENTS");
                            loadObjImage();
                            if (serverId >= 0 && serverId < 50000) {
                                PacketSender2.getInstance();
                                PacketSender2.sendValue420(serverId);
                            }
                            action = 4;
                            LevelLoader.changingMap = false;
                        } else {
                            commandHandler.handle(exitIndex);
                        }
                    } else {
                        commandHandler.handle(exitIndex);
                    }
                }
            }
            // Re-checked because the exit handling above can end the session.
            if (this.disposed) {
                return;
            }
            // Direction keys are tried in the order 15, 14, 13, 12 and only the first one held is
            // used this frame. Without a key, an active chase steps toward chaseX and chaseY on
            // both axes, with a 2-pixel dead zone.
            if (Input.isKeyDown((short) 15)) {
                handleMove((short) 15);
            } else if (Input.isKeyDown((short) 14)) {
                handleMove((short) 14);
            } else if (Input.isKeyDown((short) 13)) {
                handleMove((short) 13);
            } else if (Input.isKeyDown((short) 12)) {
                handleMove((short) 12);
            } else if (chasing) {
                boolean moved = false;
                if (player.getX() < chaseX - 2) {
                    handleMove((short) 15);
                    moved = true;
                }
                if (player.getX() > chaseX + 2) {
                    handleMove((short) 14);
                    moved = true;
                }
                if (player.getY() < chaseY - 2) {
                    handleMove((short) 13);
                    moved = true;
                }
                if (player.getY() > chaseY + 2) {
                    handleMove((short) 12);
                    moved = true;
                }
                // Inside the dead zone on both axes the chase is over. The contact test may
                // already have ended it.
                if (!moved) {
                    chasing = false;
                }
            }
            if (inputOpen && inputBox != null) {
                inputBox.update();
            }
            if (this.disposed) {
                return;
            }
            // Farm map 501: a pending FarmManager message is shown once and cleared. A "#5#"
            // prefix is swapped for string 125 and shown for 5 seconds, so "#5#12" shows string
            // 125 followed by "12"; other messages last 1.5 seconds. Otherwise a pending action
            // opens mode 30 and an open dialog opens mode 29.
            if (mapId == 501) {
                FarmManager.getInstance().tick();
                if (FarmManager.getInstance().getMessage() != null) {
                    if (popup.isVisible()) {
                        cancelDialog();
                    }
                    if (FarmManager.getInstance().getMessage().startsWith("#5#")) {
                        showTimed(new StringBuffer()
                                .append(Strings.getString(125))
                                .append(FarmManager.getInstance().getMessage().substring(3,
                                        FarmManager.getInstance().getMessage().length()))
                                .toString(), 5000, false);
                    } else {
                        showTimed(FarmManager.getInstance().getMessage(), 1500, false);
                    }
                    FarmManager.getInstance().clearMessage((String) null);
                    return;
                }
                if (FarmManager.getInstance().actionPending && mode != 30) {
                    mode = 30;
                    action = 25;
                    updateSoftKeys(action);
                    return;
                }
                if (FarmManager.getInstance().isDialogOpen()) {
                    mode = 29;
                    // A special result shows action 23's footer; otherwise action 37's.
                    if (FarmManager.getInstance().hasSpecialResult()) {
                        action = 23;
                    } else {
                        action = 37;
                    }
                    updateSoftKeys(action);
                    return;
                }
            } else if (mapId == 500) {
                FarmMenu.getInstance().resetInput();
                if (FarmMenu.getInstance().isListOpen()) {
                    if (FarmMenu.getInstance().getMessage() != null) {
                        showTimed(FarmMenu.getInstance().getMessage(), 1500, false);
                        FarmMenu.getInstance().setInputText("");
                        FarmMenu.getInstance().clearMessage((String) null);
                        return;
                    }
                    if (mode != 7 && FarmMenu.getInstance().getInvalidInput()) {
                        mode = 27;
                        action = 26;
                        updateSoftKeys(action);
                        return;
                    }
                    if (mode != 7) {
                        if (!inputOpen) {
                            mode = 25;
                            action = 20;
                        }
                        // After list mode is chosen, action 24 is used until FarmMenu.farmDone,
                        // and action 25 when confirm mode is on.
                        if (!FarmMenu.farmDone) {
                            action = 24;
                        } else if (FarmMenu.getInstance().isConfirmMode()) {
                            action = 25;
                        }
                        updateSoftKeys(action);
                        return;
                    }
                } else {
                    if (FarmMenu.getInstance().getMessage() != null) {
                        if (popup.isVisible()) {
                            cancelDialog();
                        }
                        showTimed(FarmMenu.getInstance().getMessage(), 1500, false);
                        FarmMenu.getInstance().setInputText("");
                        FarmMenu.getInstance().clearMessage((String) null);
                        return;
                    }
                    if (FarmMenu.getInstance().isFarmLoaded() && mode != 6) {
                        if (FarmMenu.getInstance().getMessage() != null) {
                            showTimed(FarmMenu.getInstance().getMessage(), 1500, false);
                            FarmMenu.getInstance().clearMessage((String) null);
                            FarmMenu.getInstance().setInputText("");
                            return;
                        }
                        if (mode != 7 && FarmMenu.getInstance().getInvalidInput()) {
                            mode = 27;
                            action = 26;
                            updateSoftKeys(action);
                            return;
                        }
                        if (mode != 7) {
                            mode = 26;
                            action = 22;
                            if (FarmMenu.getInstance().isConfirmMode()) {
                                action = 23;
                            } else {
                                action = 22;
                            }
                            updateSoftKeys(action);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // errors during a frame update are logged
            Log.print(ex.toString());
        }
    }

    /**
     * Starts the floating kill text at the player's map position: string 251, then the count and
     * "!!!", rising 20 pixels through update.
     */
    public final void showKillMessage(int count) {
        deathShowing = true;
        message = new StringBuffer().append(Strings.getString(251)).append(count)
                .append("!!!").toString();
        deathX = player.getX();
        deathY = player.getY();
        deathLimitY = deathY - 20;
    }

    /**
     * Paints one frame back to front, so later calls cover earlier ones. The order is map, layers
     * and NPCs, effects and markers, the bus and the debug panel, the wheel, ActionBar and the
     * panel for the current mode, then the footer, farm menus, status, popup, menus, input box,
     * floating texts and the countdown. Every map-space item is shifted by the camera offsets. The
     * disposed checks stop painting once release has nulled the camera and overlays.
     */
    public final void render(Graphics g) {
        if (this.disposed) {
            return;
        }
        // Clears to black so areas outside the map do not keep the previous frame.
        g.setColor(0);
        g.fillRect(0, 0, Core.display.width, Core.display.height);
        camera.paint(g);
        LayerManager.getInstance().paintBack(g, camera.getOffsetX(), camera.getOffsetY());
        markerOverlay.drawInactive(g, camera.getOffsetX(), camera.getOffsetY());
        npcManager.drawHidden(g, camera.getOffsetX(), camera.getOffsetY());
        if (this.disposed) {
            return;
        }
        if (FarmManager.getInstance() != null && mapId == 501) {
            FarmManager.getInstance().paintField(g);
        } else if (mapId == 500) {
            FarmMenu.getInstance();
        }
        LayerManager.getInstance().paintMiddle(g, camera.getOffsetX(), camera.getOffsetY());
        // Hidden avatars other than the player play a two-frame 44 by 39 cloud. The frame flips
        // when tickEvery(5) fires, and after 21 painted frames the avatar and its target are shown
        // again through setPairHidden.
        for (int i = 0; i < PetManager.getInstance().getPetCount(); i++) {
            Avatar other;
            if ((other = PetManager.getInstance().getPet(i)) != null && other.hidden) {
                int curX = other.getX();
                int curY = other.getY();
                if (tickEvery(5)) {
                    effectFrame = (effectFrame + 1) % 2;
                }
                g.drawRegion(effectImage, effectFrame * 44, 0, 44, 39, 0,
                        curX + camera.getOffsetX(), curY + camera.getOffsetY(), 0);
                effectTicks++;
                if (effectTicks > 20) {
                    other.hidden = false;
                    effectTicks = 0;
                    setPairHidden(other.hidden, i, other.targetIndex);
                }
            }
        }
        PetManager.getInstance();
        // The player's own cloud is drawn at lastX and lastY and ends the same way through
        // setHidden, which plays the reveal emotion on both avatars.
        if (player.hidden) {
            if (tickEvery(5)) {
                effectFrame = (effectFrame + 1) % 2;
            }
            g.drawRegion(effectImage, effectFrame * 44, 0, 44, 39, 0,
                    lastX + camera.getOffsetX(), lastY + camera.getOffsetY(), 0);
            effectTicks++;
            if (effectTicks > 20) {
                player.hidden = false;
                effectTicks = 0;
                setHidden(player.hidden, player.targetIndex);
            }
        }
        // Marks the nearest avatar with the 16 by 16 cell at x 80 of the symbol sheet, 2 pixels
        // right and 30 pixels above its position.
        if (hasNearbyPlayer) {
            g.drawRegion(symbolImage, 80, 0, 16, 16, 0, nearestX + camera.getOffsetX() + 2,
                    nearestY + camera.getOffsetY() - 30, 0);
        }
        LayerManager.getInstance().paintFront(g, camera.getOffsetX(), camera.getOffsetY());
        npcManager.paintVisible(g, camera.getOffsetX(), camera.getOffsetY());
        markerOverlay.drawActive(g, camera.getOffsetX(), camera.getOffsetY());
        // On the farm, the owner's full name is drawn once FarmMenu.farmDone is set, and the
        // truncated name before that.
        if (mapId == 501) {
            if (FarmMenu.farmDone) {
                TextUtil.plainFont.draw(g, player.getName(), LevelLoader.nameMarker.x
                        + camera.getOffsetX(), LevelLoader.nameMarker.y
                        + camera.getOffsetY(), 0);
            } else {
                TextUtil.plainFont.draw(g, FarmMenu.truncatedName,
                        LevelLoader.nameMarker.x + camera.getOffsetX(),
                        LevelLoader.nameMarker.y + camera.getOffsetY(), 0);
            }
        }
        // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the bus stands on the bottom edge of
        // the camera view at busX.
        if (action == 0 || action == 4) {
            g.drawRegion(gameObjImage, GameAssets.busFrame.x, GameAssets.busFrame.y,
                    GameAssets.busFrame.width, GameAssets.busFrame.height, 0, busX,
                    camera.getOffsetY() + camera.height, 36);
        }
        if (showDebug) {
            if (infoImage != null) {
                g.drawImage(infoImage, 0, Core.display.height / 4, 20);
                TextUtil.measureFont.draw(g, "@User :INFO",
                        Core.display.width >> 1, 10 + Core.display.height / 4, 1);
                TextUtil.measureFont.draw(g,
                        new StringBuffer().append("-MAP: X,Y=(").append(camera.getOffsetX()).append(",")
                                .append(camera.getOffsetY()).append(")   - W= ").append(camera.width)
                                .append(" H= ").append(camera.height).toString(), 10, 25 + Core.display.height / 4, 0);
                TextUtil.measureFont.draw(g, new StringBuffer().append("-CH: X: ").append(player.getX())
                        .append("   Y: ").append(player.getY()).append("   W: ")
                        .append(22).append("  H: ").append(34).toString(), 10,
                        40 + Core.display.height / 4, 0);
                if (player.hasPet()) {
                    TextUtil.measureFont.draw(g,
                            new StringBuffer()
                                    .append("-PET: X: ")
                                    .append(player.getPet().getX())
                                    .append("   Y: ")
                                    .append(player.getPet().getY())
                                    .append("   W: ")
                                    .append(player.getPet().getWidth())
                                    .append("  H: ")
                                    .append(player.getPet().getHeight()).toString(), 10,
                            55 + Core.display.height / 4, 0);
                }
                TextUtil.measureFont.draw(g, new StringBuffer()
                                .append("-Screen:  WIDTH: ")
                                .append(Core.display.width)
                                .append("   HEIGHT: ")
                                .append(Core.display.height).toString(), 10,
                        70 + Core.display.height / 4, 0);
                TextUtil.measureFont.draw(g,
                        new StringBuffer()
                                .append("-UserOnline:  Size: ")
                                .append(PetManager.getInstance().pets.size())
                                .append("   FPS: ")
                                .append(Core.display.engine.fps).toString(), 10,
                        85 + Core.display.height / 4, 0);
                TextUtil.measureFont.draw(g,
                        new StringBuffer()
                                .append("-NetWork Send: ")
                                .append(Connection.bytesSent)
                                .append(" byte(s)   Recieved: ")
                                .append(Connection.bytesSent)
                                .append(" byte(s)").toString(), 10,
                        100 + Core.display.height / 4, 0);
            }
        }
        // The wheel centres 11 pixels right and 15 pixels below the player's map position.
        if (action == 1) {
            actionWheel.draw(g, player.getX() + 11 + camera.getOffsetX(),
                    player.getY() + 15 + camera.getOffsetY());
        }
        // On map 200 the ActionBar paints in screen space; on the three table maps it paints at
        // map positions shifted by the camera.
        if (ActionBar.getInstance().active && mapId == 200) {
            ActionBar.getInstance().paint(g);
        }
        if (mapId == 203 || mapId == 202 || mapId == 204) {
            ActionBar.getInstance().paintAt(g, camera.getOffsetX(), camera.getOffsetY());
        }
        // Only one panel is painted, chosen by mode. After the shop and the top-up menu the clip
        // is reset to the full display because they change it.
        if (mode == 3) {
            if (teleportGrid != null) {
                teleportGrid.paint(g);
            }
        } else if (mode == 4) {
            itemGrid.paint(g);
        } else if (mode == 31) {
            shopScreen.paint(g);
            g.setClip(0, 0, Core.display.width, Core.display.height);
        } else if (mode == 6) {
            if (previousMode == 4 && itemGrid != null) {
                itemGrid.paint(g);
            } else if (previousMode == 31 && shopScreen != null) {
                shopScreen.paint(g);
                g.setClip(0, 0, Core.display.width, Core.display.height);
            }
            paymentMenu.paint(g);
        } else if (mode == 11 || mode == 34) {
            playerPanel.paint(g);
        } else if (mode == 10 || mode == 17 || mode == 33) {
            eventList.paint(g);
        } else if (mode == 13 || action == 14 || action == 17
                || action == 19 || action == 16 || action == 43) {
            entryList.paint(g);
        } else if (mode == 9) {
            optionsPanel.paint(g);
        } else if (mode == 12) {
            cardView.paint(g);
        } else if (mode == 20) {
            choiceMenu.paint(g);
        } else if (mode == 35 || mode == 36 || mode == 37 || mode == 38) {
            topupMenu.paint(g);
            g.setClip(0, 0, Core.display.width, Core.display.height);
        } else if (mode == 21) {
            listGrid.paint(g);
        } else if (mode == 22) {
            pendingGrid.paint(g);
        } else if (mode >= 40 && mode <= 43) {
            if (messageMenu != null) {
                messageMenu.paint(g);
            }
        }
        // The footer texts go at the left edge, centre and right edge of a line footerY above the
        // bottom.
        if (showFooter) {
            TextUtil.resources.draw(g, footerTexts[0], 5, Core.display.height
                    - footerY + 5, 0);
            TextUtil.resources.draw(g, footerTexts[1],
                    Core.display.width >> 1, Core.display.height - footerY + 5, 1);
            TextUtil.resources.draw(g, footerTexts[2], Core.display.width - 5,
                    Core.display.height - footerY + 5, 2);
        }
        if (this.disposed) {
            return;
        }
        // Farm menus and dialogs paint after the footer so they sit above it; the selected farm
        // cell is always outlined on 501.
        if (mapId == 501) {
            if (FarmManager.getInstance().isMenuOpen()) {
                FarmManager.getInstance().paintMenu(g);
            } else if (FarmManager.getInstance().isDialogOpen()
                    || FarmManager.getInstance().isTradeOpen()) {
                FarmManager.getInstance().paintDialog(g);
            }
            FarmManager.getInstance().paintSelectedCell(g);
        } else if (mapId == 500) {
            if (FarmMenu.getInstance().isListOpen()) {
                FarmMenu.getInstance().paintList(g);
                if (FarmMenu.getInstance().getInvalidInput()) {
                    FarmMenu.getInstance().paintPanel(g);
                }
            } else if (FarmMenu.getInstance().isFarmLoaded()) {
                FarmMenu.getInstance().paintFarm(g);
                if (FarmMenu.getInstance().getInvalidInput()) {
                    FarmMenu.getInstance().paintPanel(g);
                } else if (mode == 6) {
                    paymentMenu.paint(g);
                }
            }
        }
        drawText(g, statusText, Core.display.width - 5, 0, 2, 14256860);
        // Popup, scroll menu and input box come last among the panels so dialogs always cover
        // them.
        popup.paint(g);
        scrollMenu.paint(g);
        if (inputOpen) {
            inputBox.paint(g);
        }
        if (deathShowing) {
            int offsetX = camera.getOffsetX();
            int offsetY = camera.getOffsetY();
            TextUtil.boldFont.draw(g, message, deathX + offsetX + 10, deathY + offsetY, 1);
        }
        // tickEvery(1) is true on every call. The gain text rises one pixel per frame and
        // disappears once hintTicks passes 27.
        if (hintShowing && tickEvery(1)) {
            if (hintTicks++ > 27) {
                hintShowing = false;
                hintTicks = 0;
            }
            TextUtil.plainFont.draw(g, new StringBuffer().append("+")
                            .append(lastGain).append(Strings.getString(250)).toString(),
                    hintX, hintY - hintTicks, 1);
        }
        // The icon is shown for any non-negative countdown, including one that has already run
        // out.
        if (countdownMillis >= 0L) {
            if (hopquaOver) {
                g.drawImage(hopquaOverImage, 5, 5, 20);
            } else {
                g.drawImage(hopquaImage, 5, 5, 20);
            }
        }
        long remaining;
        // A negative countdown stays negative, so no time is drawn. Once the elapsed time reaches
        // countdownMillis the server is told once and 0 is shown, which draws nothing.
        if (countdownMillis < 0L) {
            remaining = countdownMillis;
        } else if (System.currentTimeMillis() - startTime >= countdownMillis) {
            if (!countdownDone) {
                countdownDone = true;
                PacketSender2.getInstance();
                PacketSender2.sendAction8();
            }
            remaining = 0L;
        } else {
            remaining = countdownMillis - (System.currentTimeMillis() - startTime);
        }
        long seconds;
        // From 60 seconds up the time shows as minutes and zero-padded seconds, so 125000 ms left
        // gives "2:05"; below a minute only two digits are shown, such as "07".
        if ((seconds = remaining / 1000L) > 0L) {
            if (seconds >= 60L) {
                long secs;
                String secsStr = (secs = seconds % 60L) > 9L
                        ? new StringBuffer().append("").append(secs).toString()
                        : new StringBuffer().append("0").append(secs).toString();
                TextUtil.measureFont.draw(g, new StringBuffer().append(seconds / 60L)
                        .append(":").append(secsStr).toString(), 43, 20, 0);
                return;
            }
            String secsStr = seconds > 9L
                    ? new StringBuffer().append("").append(seconds).toString()
                    : new StringBuffer().append("0").append(seconds).toString();
            TextUtil.measureFont.draw(g, secsStr, 43, 20, 0);
        }
    }

    /**
     * Sets disposed first so that a frame running later returns before touching the objects nulled
     * here. Then it releases panels, pets, camera, level data, wheel, overlays, grids, menus,
     * ActionBar, layers, the farm menu and the NPCs. FarmManager is disposed only on map 501,
     * where initGame started it.
     */
    public final void release() {
        disposed = true;
        coinText = null;
        if (popup != null) {
            popup.release();
        }
        if (scrollMenu != null) {
            scrollMenu.destroy();
        }
        if (playerPanel != null) {
            playerPanel.release();
        }
        if (eventList != null) {
            eventList.release();
        }
        if (entryList != null) {
            entryList.release();
        }
        if (cardView != null) {
            cardView.release();
        }
        if (optionsPanel != null) {
            optionsPanel.release();
        }
        if (infoImage != null) {
            infoImage = null;
        }
        // The other avatars are dropped before the map so that none is left pointing at a released
        // level.
        PetManager.getInstance().clearAll();
        Log.print("MAIN GAME", "SEVER");
        camera.release();
        camera = null;
        LevelLoader.release();
        Log.print("MAIN GAME", "MAP");
        actionWheel.releaseImages();
        actionWheel = null;
        effectImage = null;
        Log.print("MAIN GAME", "ACTION");
        markerOverlay.release();
        markerOverlay = null;
        Log.print("MAIN GAME", "EVENPOS");
        if (teleportGrid != null) {
            teleportGrid.release();
            teleportGrid = null;
        }
        Log.print("MAIN GAME", "TELEPOS");
        if (itemGrid != null) {
            itemGrid.release();
            itemGrid = null;
        }
        if (shopScreen != null) {
            shopScreen.release();
            shopScreen = null;
        }
        if (listGrid != null) {
            listGrid.release();
            listGrid = null;
        }
        if (choiceMenu != null) {
            choiceMenu.release();
            choiceMenu = null;
        }
        if (topupMenu != null) {
            topupMenu.release();
            topupMenu = null;
        }
        ActionBar.getInstance().dispose();
        if (symbolImage != null) {
            symbolImage = null;
        }
        // Clears the layer list, which still holds the player and the coin text added in initGame.
        LayerManager.getInstance().clear();
        FarmMenu.getInstance().dispose();
        if (npcManager != null) {
            npcManager.dispose();
        }
        if (mapId == 501) {
            Log.print("MAIN GAME", "nong trai top ok");
            FarmManager.getInstance().dispose();
        }
        Log.print("MAIN GAME", "DESTROY");
    }

    /**
     * Sends the player's position when walking or seated in mode 1; a walking player is made to
     * stand first. Nothing is sent during the bus actions.
     */
    public final void syncPosition() {
        if (action != 4 && action != 0) {
            if (mode == 1
                    && player != null
                    && (player.pose == 1 || player.pose == 7)) {
                if (player.pose == 1) {
                    player.stand();
                }
                PacketSender2.getInstance();
                PacketSender2.sendPair424(player.getX(), player.getY());
            }
        }
    }

    /**
     * Any key first cancels a chase. During the bus actions no key is handled. Otherwise the
     * footer is refreshed and the key goes to the branch for the current mode. Most branches
     * return, but the table branch (modes 23 and 19) and mode 8 fall through, so a branch that
     * switches into mode 9 lets the same key reach the options panel.
     */
    public final void keyPressed(int key) {
        if (player != null && chasing) {
            chasing = false;
            chaseActive = false;
        }
        if (action != 0 && action != 4) {
            updateSoftKeys(action);
            // Mode 7 is the popup opened by showNotice and similar calls; only key 20 closes it.
            if (mode == 7) {
                if (key == 20) {
                    popup.hide();
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            // Queue dialog: key 19 shows a waiting notice and leaves the queue, and key 20 just
            // closes it.
            if (mode == 44) {
                if (key == 19) {
                    showNotice(Strings.getString(1), true);
                    PacketSender2.getInstance();
                    PacketSender2.sendLeaveQueue();
                }
                if (key == 20) {
                    popup.hide();
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            if (mode == 32) {
                if (key == 20 || key == 19) {
                    popup.hide();
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            // The player panel receives the key first so the tab and selection below reflect it.
            // Key 18 acts only on the local player's own panel: tab 4 stores the selected item,
            // tab 5 uses it, and tab 2 toggles the pet and returns to the map. Key 19 on tab 5
            // asks for confirmation in mode 34. Key 20 returns to the map.
            if (mode == 11) {
                playerPanel.handleKey(key);
                switch (key) {
                    case 18:
                        if (playerPanel.getOwnerName().equals(playerName)) {
                            int tab;
                            if ((tab = playerPanel.getTab()) == 4) {
                                selectedSlot = playerPanel.getSelectedId();
                                if (selectedSlot != -1) {
                                    int type;
                                    // Types 13 and 12 cannot be stored while the player's box is
                                    // blocked on any side; a two-second message is shown and
                                    // nothing is sent.
                                    if ((type = playerPanel.getSelectedType()) == 13 || type == 12) {
                                        if (camera.blockedLeft(player.getX(), player.getY(), 34)
                                                || camera.blockedRight(player.getX(), player.getY(), 22, 34)
                                                || camera.blockedUp(player.getX(), player.getY(), 22, 34)
                                                || camera.blockedDown(player.getX(), player.getY(), 22, 34)) {
                                            showTimed("Kh\u00f4ng th\u1ec3 c\u1ea5t \u0111\u1ed3 t\u1ea1i \u0111\u00e2y|Xin ch\u1ecdn v\u1ecb tr\u00ed kh\u00e1c!",
                                                    2000, false);
                                            break;
                                        }
                                    }
                                    // Types 2, 3 and 4 are refused with a three-second message:
                                    // type 4 gets the fixed text, and types 2 and 3 get string
                                    // 295.
                                    if (type != 2 && type != 3 && type != 4) {
                                        PacketSender2.getInstance();
                                        PacketSender2.sendStoreItem(selectedSlot);
                                        break;
                                    }
                                    if (type != 4) {
                                        showTimed(Strings.getString(295), 3000, false);
                                        break;
                                    }
                                    showTimed("B\u1ea1n kh\u00f4ng th\u1ec3 c\u1ea5t t\u00f3c", 3000, false);
                                }
                                break;
                            }
                            if (tab == 5) {
                                selectedSlot = playerPanel.getSelectedId();
                                if (selectedSlot != -1) {
                                    PacketSender2.getInstance();
                                    PacketSender2.sendUseItem(selectedSlot);
                                }
                                break;
                            }
                            if (tab == 2) {
                                // A pet status of 0 or below sends 1 and a positive status sends
                                // 0; the status is also kept in petId.
                                if ((petId = playerPanel.getPetStatus()) <= 0) {
                                    PacketSender2.getInstance();
                                    PacketSender2.sendPetToggle(1);
                                } else if (petId > 0) {
                                    PacketSender2.getInstance();
                                    PacketSender2.sendPetToggle(0);
                                }
                                mode = 1;
                                action = -1;
                            }
                        }
                        break;
                    case 19:
                        if (playerPanel.getTab() == 5) {
                            if (playerPanel.getSelectedId() != -1) {
                                showNotice(Strings.getString(296), false);
                                mode = 34;
                                action = 38;
                            }
                        }
                        break;
                    case 20:
                        mode = 1;
                        action = -1;
                        break;
                    default:
                        break;
                }
                updateSoftKeys(action);
                return;
            }
            // Event list. Key 18 on a type 0 event opens reply input in mode 17; on any other type
            // it sends the reply "1" and removes the event. Key 19 opens the two-entry delete menu
            // in mode 33. Key 20 deletes the selected event unless it is type 2, and leaves to the
            // map only when the list is empty.
            if (mode == 10) {
                eventList.handleKey(key);
                switch (key) {
                    case 18:
                        if (eventList.getType() == 0) {
                            inputOpen = true;
                            Core.display.engine.clearKeys();
                            if (inputBox == null) {
                                inputBox = new TextBox();
                            }
                            action = 18;
                            mode = 17;
                            break;
                        }
                        PacketSender2.getInstance();
                        PacketSender2.sendReply(eventList.getSelectedId(), eventList.getType(), "1",
                                eventList.getSenderId());
                        eventList.removeSelected();
                        break;
                    case 19:
                        scrollMenu.setItems(new String[]{Strings.getString(14), Strings.getString(163)});
                        scrollMenu.setVisible(true);
                        mode = 33;
                        action = 36;
                        break;
                    case 20:
                        if (eventList.items.size() > 0) {
                            int selected;
                            if (eventList.getType() != 2 && (selected = eventList.getSelectedId()) >= 0) {
                                eventList.remove(selected);
                                eventList.refresh();
                                PacketSender2.getInstance();
                                PacketSender2.sendDeleteEvents(new int[]{selected});
                            }
                            break;
                        }
                        action = -1;
                        mode = 1;
                        break;
                    default:
                        break;
                }
                updateSoftKeys(action);
                return;
            }
            // Delete menu. The string 14 entry deletes the selected events (type 2 excepted) and
            // stays in the list while any remain; the other entry deletes every event and returns
            // to the map. Key 20 goes back to the list.
            if (mode == 33) {
                scrollMenu.handleKey(key);
                switch (key) {
                    case 18:
                        if (scrollMenu.getSelectedText().equals(Strings.getString(14))) {
                            if (eventList.getType() != 2) {
                                PacketSender2.getInstance();
                                PacketSender2.sendDeleteEvents(eventList.getSelectedIds());
                                eventList.removeSelected();
                                if (eventList.items.size() > 0) {
                                    mode = 10;
                                    action = 8;
                                } else {
                                    mode = 1;
                                    action = -1;
                                }
                            } else {
                                mode = 1;
                                action = -1;
                            }
                        } else {
                            PacketSender2.getInstance();
                            PacketSender2.sendDeleteEvents(eventList.getAllIds());
                            eventList.clear();
                            mode = 1;
                            action = -1;
                        }
                        scrollMenu.setVisible(false);
                        break;
                    case 20:
                        scrollMenu.setVisible(false);
                        mode = 10;
                        action = 8;
                        break;
                    default:
                        break;
                }
                updateSoftKeys(action);
                return;
            }
            // Entry list. Key 18 opens private chat only when the centre footer shows string 303,
            // which updateSoftKeys(13) puts there just when an entry is selected. setMode records
            // 13 as previousMode, so mode 14 sends to that entry.
            if (mode == 13) {
                entryList.handleKey(key);
                switch (key) {
                    case 18:
                        if (footerTexts[1].equals(Strings.getString(303))) {
                            inputOpen = true;
                            Core.display.engine.clearKeys();
                            if (inputBox == null) {
                                inputBox = new TextBox();
                            }
                            setMode(14);
                            setAction(14);
                        }
                        break;
                    case 19:
                        // With no entry selected only the string 307 item is offered; otherwise
                        // three items.
                        if (entryList.getSelectedId() == -1) {
                            scrollMenu.setItems(new String[]{Strings.getString(307)});
                        } else {
                            scrollMenu.setItems(new String[]{Strings.getString(306), Strings.getString(307),
                                    Strings.getString(308)});
                        }
                        scrollMenu.setVisible(true);
                        action = 16;
                        mode = 15;
                        break;
                    case 20:
                        mode = 1;
                        action = -1;
                        entryList.release();
                        break;
                    default:
                        break;
                }
                updateSoftKeys(action);
                return;
            }
            if (mode == 15) {
                scrollMenu.handleKey(key);
                // Keys 18 and 19 both confirm here. The chosen text then leads to a join request,
                // text input (mode 18), a removal prompt (mode 16) or numeric input (mode 39).
                if (key == 19 || key == 18) {
                    scrollMenu.setVisible(false);
                    if (scrollMenu.getSelectedText().equals(Strings.getString(306))) {
                        mode = 7;
                        action = 5;
                        inputOpen = false;
                        popup.showMessage(Strings.getString(1), true);
                        PacketSender2.getInstance();
                        PacketSender2.sendJoinRequest(entryList.getSelectedId());
                    }
                    if (scrollMenu.getSelectedText().equals(Strings.getString(307))) {
                        inputOpen = true;
                        Core.display.engine.clearKeys();
                        if (inputBox == null) {
                            inputBox = new TextBox();
                        }
                        action = 19;
                        mode = 18;
                    }
                    if (scrollMenu.getSelectedText().equals(Strings.getString(308))) {
                        popup.showMessage(Strings.getString(302), false);
                        action = 17;
                        mode = 16;
                    }
                    if (scrollMenu.getSelectedText().equals(Strings.getString(333))) {
                        inputOpen = true;
                        Core.display.engine.clearKeys();
                        if (inputBox == null) {
                            inputBox = new TextBox("", 1);
                        }
                        action = 43;
                        mode = 39;
                    }
                }
                if (key == 20) {
                    scrollMenu.setVisible(false);
                    mode = 13;
                    action = 13;
                }
                updateSoftKeys(action);
                return;
            }
            // Numeric input: non-empty text that is not a typed code is parsed as an integer and
            // sent as a transfer to the selected entry. Keys 18 and 19 both close the box and
            // return to the entry list, and the box is nulled so the next input builds a new one.
            if (mode == 39) {
                inputBox.handleKey(key, Input.keyChar);
                if (key == 18) {
                    String text;
                    // handleSecretCode runs first, so a recognised code is acted on and never sent
                    // as text.
                    if ((text = inputBox.getText()).length() > 0 && !handleSecretCode(text)) {
                        PacketSender2.getInstance();
                        PacketSender2.sendTransfer(Integer.parseInt(text), entryList.getSelectedId());
                    }
                    inputOpen = false;
                    action = 13;
                    mode = 13;
                    inputBox.release();
                    inputBox = null;
                }
                if (key == 19) {
                    inputOpen = false;
                    action = 13;
                    mode = 13;
                    inputBox.release();
                    inputBox = null;
                }
                updateSoftKeys(action);
                return;
            }
            if (mode == 18) {
                inputBox.handleKey(key, Input.keyChar);
                if (key == 18) {
                    String text;
                    if ((text = inputBox.getText()).length() > 0 && !handleSecretCode(text)) {
                        PacketSender2.getInstance();
                        PacketSender2.sendText(text);
                    }
                    inputOpen = false;
                    action = 13;
                    mode = 13;
                    inputBox.release();
                    inputBox = null;
                }
                if (key == 19) {
                    inputOpen = false;
                    action = 13;
                    mode = 13;
                    inputBox.release();
                    inputBox = null;
                }
                updateSoftKeys(action);
                return;
            }
            // Removal prompt: key 19 removes the selected entry and shows a waiting popup, and key
            // 20 goes back to the list.
            if (mode == 16) {
                if (key == 19) {
                    popup.hide();
                    PacketSender2.getInstance();
                    PacketSender2.sendRemoveEntries(new int[]{entryList.getSelectedId()});
                    popup.showMessage(Strings.getString(1), false);
                    action = 5;
                    mode = 7;
                    inputOpen = false;
                }
                if (key == 20) {
                    popup.hide();
                    action = 13;
                    mode = 13;
                }
                updateSoftKeys(action);
                return;
            }
            // Confirmation from panel tab 5: key 19 sends sendValue432 for the selected item, and
            // key 20 returns to the panel.
            if (mode == 34) {
                switch (key) {
                    case 19:
                        popup.hide();
                        PacketSender2.getInstance();
                        PacketSender2.sendValue432(playerPanel.getSelectedId());
                        popup.showMessage(Strings.getString(1), false);
                        action = -1;
                        mode = 1;
                        break;
                    case 20:
                        popup.hide();
                        action = 9;
                        mode = 11;
                        break;
                    default:
                        break;
                }
                updateSoftKeys(action);
                return;
            }
            // Card view: key 18 plays the selected cards unless the view is locked. The cards and
            // bet are saved in CardState before sending, and the play is encoded with the room id.
            if (mode == 12) {
                cardView.handleKey(key);
                if (key == 18 && !cardView.isLocked()) {
                    popup.showMessage(Strings.getString(1), true);
                    mode = 7;
                    action = 5;
                    inputOpen = false;
                    CardState.lastCards = cardView.getSelectedCards();
                    CardState.lastBet = cardView.getBet();
                    PacketSender2.getInstance();
                    PacketSender2.sendCardPlay(RoomPanel.encode(cardView.getSelectedCards(), CardState.roomId),
                            CardState.roomId);
                }
                if (key == 20) {
                    cardView.release();
                    mode = 1;
                    action = -1;
                }
                updateSoftKeys(action);
                return;
            }
            // Chat input started by typing. Closing restores the action and mode saved when it
            // opened, through setAction and setMode, which in turn record mode 5 as the new
            // previous values.
            if (mode == 5) {
                inputBox.handleKey(key, Input.keyChar);
                if (key == 18) {
                    String text;
                    if ((text = inputBox.getText()).length() > 0 && !handleSecretCode(text)) {
                        PacketSender2.getInstance();
                        PacketSender2.sendChat(text);
                    }
                    inputOpen = false;
                    setAction(previousAction);
                    setMode(previousMode);
                    inputBox.release();
                    inputBox = null;
                }
                if (key == 19) {
                    inputOpen = false;
                    setAction(previousAction);
                    setMode(previousMode);
                    inputBox.release();
                    inputBox = null;
                }
                return;
            }
            // Reply input for a type 0 event; it returns to the event list with action 8.
            if (mode == 17) {
                inputBox.handleKey(key, Input.keyChar);
                if (key == 18) {
                    String text;
                    if ((text = inputBox.getText()).length() > 0 && !handleSecretCode(text)) {
                        PacketSender2.getInstance();
                        PacketSender2.sendReply(eventList.getSelectedId(), eventList.getType(), text,
                                eventList.getSenderId());
                    }
                    inputOpen = false;
                    action = 8;
                    mode = 10;
                    inputBox.release();
                    inputBox = null;
                }
                if (key == 19) {
                    inputOpen = false;
                    action = 8;
                    mode = 10;
                    inputBox.release();
                    inputBox = null;
                }
                updateSoftKeys(action);
                return;
            }
            // Private chat. The target depends on where it was opened: 13 is the selected entry, 1
            // the nearest avatar, 24 the ActionBar table, 25 the farm, and 8 the channel message
            // with code 40. Opened from 8 it returns to the map, and otherwise to the saved mode
            // and action.
            if (mode == 14) {
                inputBox.handleKey(key, Input.keyChar);
                if (key == 18) {
                    String text;
                    if ((text = inputBox.getText()).length() > 0 && !handleSecretCode(text)) {
                        if (previousMode == 13) {
                            PacketSender2.getInstance();
                            PacketSender2.sendChatTo(text, entryList.getSelectedId());
                        } else if (previousMode == 1) {
                            PacketSender2.getInstance();
                            PacketSender2.sendChatTo(text, nearestId);
                        } else if (previousMode == 24) {
                            PacketSender2.getInstance();
                            PacketSender2.sendChatTo(text, ActionBar.getInstance().getTableId());
                        } else if (previousMode == 25) {
                            PacketSender2.getInstance();
                            PacketSender2.sendChatTo(text, FarmMenu.getInstance().getFarmId());
                        } else if (previousMode == 8) {
                            PacketSender2.getInstance();
                            PacketSender2.sendChannelChat(text, 40);
                        }
                    }
                    inputOpen = false;
                    if (previousMode == 8) {
                        action = -1;
                        mode = 1;
                    } else {
                        action = previousAction;
                        mode = previousMode;
                    }
                    inputBox.release();
                    inputBox = null;
                }
                if (key == 19) {
                    inputOpen = false;
                    if (previousMode == 8) {
                        action = -1;
                        mode = 1;
                    } else {
                        action = previousAction;
                        mode = previousMode;
                    }
                    inputBox.release();
                    inputBox = null;
                }
                updateSoftKeys(action);
                return;
            }
            // Action wheel. On key 18: 2 sends sendAction13, 3 opens cached unread events or
            // requests them, 4 requests entries, 50 to 55 act on the nearest avatar, and any other
            // value except -1 and 13 is played and sent as a gesture. When hasNearbyPlayer is
            // false, values 50 to 55 fall through to the gesture branch.
            if (mode == 2) {
                selectedPlot = actionWheel.handleKey(key);
                if (key == 18) {
                    if (selectedPlot == 2) {
                        popup.showMessage(Strings.getString(1), true);
                        mode = 7;
                        action = 5;
                        inputOpen = false;
                        updateSoftKeys(action);
                        PacketSender2.getInstance();
                        PacketSender2.sendAction13();
                        return;
                    }
                    if (selectedPlot == 3) {
                        // Unread events already held are shown without a new request.
                        if (eventList != null && !eventList.unread.isEmpty()) {
                            mode = 10;
                            action = 8;
                            inputOpen = false;
                            updateSoftKeys(action);
                            return;
                        }
                        mode = 7;
                        action = 5;
                        inputOpen = false;
                        updateSoftKeys(action);
                        popup.showMessage(Strings.getString(1), true);
                        PacketSender2.getInstance();
                        PacketSender2.requestEvents();
                        return;
                    }
                    if (selectedPlot == 4) {
                        popup.showMessage(Strings.getString(1), true);
                        mode = 7;
                        action = 5;
                        inputOpen = false;
                        updateSoftKeys(action);
                        PacketSender2.getInstance();
                        PacketSender2.requestEntries();
                        return;
                    }
                    if (selectedPlot == 55 && hasNearbyPlayer) {
                        Avatar other;
                        if ((other = PetManager.getInstance().getPet(nearestIndex)) != null) {
                            PacketSender2.getInstance();
                            PacketSender2.sendText(other.accountName);
                            action = -1;
                            mode = 1;
                            updateSoftKeys(action);
                        }
                        return;
                    }
                    // Opens chat with previousMode 1 written by hand, so mode 14 sends to
                    // nearestId and then returns to walking.
                    if (selectedPlot == 50 && hasNearbyPlayer) {
                        inputOpen = true;
                        Core.display.engine.clearKeys();
                        inputBox = new TextBox();
                        action = 15;
                        mode = 14;
                        previousMode = 1;
                        previousAction = -1;
                        updateSoftKeys(action);
                        return;
                    }
                    if (selectedPlot == 51 && hasNearbyPlayer) {
                        mode = 7;
                        action = 5;
                        inputOpen = false;
                        updateSoftKeys(action);
                        popup.showMessage(Strings.getString(1), true);
                        PacketSender2.getInstance();
                        PacketSender2.sendJoinRequest(nearestId);
                        return;
                    }
                    if (selectedPlot == 52 && hasNearbyPlayer) {
                        showNotice(Strings.getString(1), true);
                        PacketSender2.getInstance();
                        PacketSender2.sendValue10(0);
                        return;
                    }
                    // Chasing is refused for the player's own character id and shows string 268 in
                    // mode 7.
                    if (selectedPlot == 53 && hasNearbyPlayer) {
                        Avatar other;
                        if ((other = PetManager.getInstance().getPet(nearestIndex)) != null
                                && other.getCharId() != player.getCharId()) {
                            chasing = true;
                            chaseActive = true;
                            chaseX = other.getX();
                            chaseY = other.getY();
                            action = -1;
                            mode = 1;
                        } else {
                            popup.showMessage(Strings.getString(268), false);
                            mode = 7;
                            action = 5;
                            inputOpen = false;
                        }
                        updateSoftKeys(action);
                        return;
                    }
                    // Hide needs health of at least 5 and avatarPart of at most 80. The target
                    // index is stored before setHidden so that render can reveal the pair later.
                    if (selectedPlot == 54 && hasNearbyPlayer) {
                        if (health >= 5 && avatarPart <= 80) {
                            player.targetIndex = nearestIndex;
                            PacketSender2.getInstance();
                            PacketSender2.sendHideRequest(nearestId);
                            setHidden(true, player.targetIndex);
                            action = -1;
                            mode = 1;
                        } else {
                            if (health < 5) {
                                popup.showMessage(Strings.getString(269), false);
                            } else if (avatarPart > 80) {
                                popup.showMessage(Strings.getString(270), false);
                            }
                            mode = 7;
                            action = 5;
                            inputOpen = false;
                        }
                        updateSoftKeys(action);
                        return;
                    }
                    if (selectedPlot != -1 && selectedPlot != 13) {
                        Log.print(new StringBuffer().append("GAME ACTION MSG=").append(selectedPlot).toString());
                        player.onMessage(selectedPlot);
                        PacketSender2.getInstance();
                        PacketSender2.sendGesture(selectedPlot);
                        action = -1;
                        mode = 1;
                        updateSoftKeys(action);
                        selectedPlot = -1;
                        return;
                    }
                }
                if (key == 20) {
                    actionWheel.close();
                    action = -1;
                    mode = 1;
                }
                updateSoftKeys(action);
                return;
            }
            // Walking mode. Key 18 on the farm harvests or opens the farm menu when a cell is
            // selected; anywhere else it opens the wheel. Any key other than 12 to 15 and 18 to 20
            // starts chat with that key as the first character. Key 19 opens the three-item
            // character menu in mode 8.
            if (mode == 1) {
                if (key == 18) {
                    if (mapId == 501) {
                        if (FarmManager.getInstance().hasSelection()) {
                            if (FarmManager.getInstance().canHarvest()) {
                                PacketSender2.getInstance();
                                PacketSender2.sendHarvest();
                            } else if (FarmManager.getInstance().canOpenMenu()
                                    && !FarmManager.getInstance().isBusy()) {
                                FarmManager.getInstance().openMenu();
                                mode = 30;
                                action = 25;
                                updateSoftKeys(action);
                            }
                        } else {
                            action = 1;
                            mode = 2;
                        }
                    } else {
                        action = 1;
                        mode = 2;
                    }
                }
                if (key != 18 && key != 19 && key != 20 && key != 15 && key != 12 && key != 14 && key != 13
                        && !inputOpen && action != 4 && action != 0) {
                    inputOpen = true;
                    inputBox = new TextBox();
                    inputBox.handleKey(key, Input.keyChar);
                    // setAction and setMode keep -1 and 1 as the previous values, so closing chat
                    // returns to walking.
                    setAction(3);
                    setMode(5);
                    return;
                }
                if (key == 19) {
                    Log.print("MENU CHARACTER");
                    System.out.print("vao roi");
                    scrollMenu.setItems(new String[]{Strings.getString(263), Strings.getString(355),
                            Strings.getString(9)});
                    scrollMenu.setVisible(true);
                    action = 6;
                    mode = 8;
                    updateSoftKeys(action);
                }
                updateSoftKeys(action);
                return;
            }
            // Item grid. Tab 0 gives the selected item to the nearest avatar, one at a time. Other
            // tabs buy it: when both prices are positive the payment menu decides, and otherwise
            // the gold flag is 1 only when the gold price is positive, so gold 0 and coin 50 sends
            // 0. Key 20 steps the player down twice and releases the grid.
            if (mode == 4) {
                if (popup.isVisible()) {
                    popup.hide();
                }
                itemGrid.handleKey(key);
                if (key == 18) {
                    if (itemGrid.getTab() == 0) {
                        Avatar other;
                        if ((other = PetManager.getInstance().getPet(nearestIndex)) != null) {
                            PacketSender2.getInstance();
                            PacketSender2.sendGift(itemGrid.getSelectedId(), other.uid, 1);
                        }
                    } else {
                        int goldPrice = itemGrid.getGoldPrice();
                        int coinPrice = itemGrid.getCoinPrice();
                        if (goldPrice > 0 && coinPrice > 0) {
                            showPaymentChoice(4);
                        } else {
                            int useGold = goldPrice > 0 ? 1 : 0;
                            PacketSender2.getInstance();
                            PacketSender2.sendPurchase(itemGrid.getSelectedId(), itemGrid.getQuantity(), useGold);
                        }
                    }
                }
                if (key == 20) {
                    player.walkDown();
                    player.walkDown();
                    action = -1;
                    mode = 1;
                    itemGrid.release();
                    itemGrid = null;
                }
                updateSoftKeys(action);
                return;
            }
            // Shop screen; it follows the same purchase and exit rules as the item grid.
            if (mode == 31) {
                Log.print("On key down salon");
                if (popup.isVisible()) {
                    popup.hide();
                }
                shopScreen.handleKey(key);
                if (key == 18) {
                    int goldPrice = shopScreen.getGoldPrice();
                    int coinPrice = shopScreen.getCoinPrice();
                    if (goldPrice > 0 && coinPrice > 0) {
                        showPaymentChoice(31);
                    } else {
                        PacketSender2.getInstance();
                        PacketSender2.sendPurchase(shopScreen.getSelectedId(), shopScreen.getQuantity(),
                                goldPrice > 0 ? 1 : 0);
                    }
                }
                if (key == 20) {
                    player.walkDown();
                    player.walkDown();
                    action = -1;
                    mode = 1;
                    shopScreen.release();
                    shopScreen = null;
                }
                updateSoftKeys(action);
                return;
            }
            // Payment menu. On a loaded farm the option goes to FarmMenu. Otherwise option 0 pays
            // with flag 0 and any other with 1, and the item and quantity come from the grid or
            // the shop according to previousMode. Both keys return to that panel with action 10.
            if (mode == 6) {
                paymentMenu.handleKey(key);
                switch (key) {
                    case 18:
                        if (FarmMenu.getInstance().isFarmLoaded()) {
                            FarmMenu.getInstance().confirmOption(paymentMenu.getSelectedIndex());
                        } else {
                            int useGold = paymentMenu.getSelectedIndex() == 0 ? 0 : 1;
                            int itemId = previousMode == 4 ? itemGrid.getSelectedId() : shopScreen.getSelectedId();
                            int quantity = previousMode == 4 ? itemGrid.getQuantity() : shopScreen.getQuantity();
                            PacketSender2.getInstance();
                            PacketSender2.sendPurchase(itemId, quantity, useGold);
                        }
                        mode = previousMode;
                        action = 10;
                        break;
                    case 20:
                        mode = previousMode;
                        action = 10;
                        return;
                    default:
                        break;
                }
                return;
            }
            // Choice menu: key 18 sends yes for option 0 and no otherwise, and stays in mode 20.
            // Key 20 returns to the map.
            if (mode == 20) {
                choiceMenu.handleKey(key);
                if (key == 18) {
                    if (choiceMenu.getSelectedIndex() == 0) {
                        PacketSender2.getInstance();
                        PacketSender2.sendChoiceYes();
                        return;
                    }
                    PacketSender2.getInstance();
                    PacketSender2.sendChoiceNo();
                    return;
                }
                if (key == 20) {
                    setAction(-1);
                    setMode(1);
                    updateSoftKeys(action);
                }
                return;
            }
            // Group list opened by showSingleGroup. Both keys release it and return to the choice
            // menu in mode 20; key 18 sends the selected group first.
            if (mode == 21) {
                listGrid.handleKey(key);
                if (key == 18) {
                    PacketSender2.getInstance();
                    PacketSender2.sendGroupSelection(listGrid.getSelectedId());
                    setMode(20);
                    setAction(25);
                    updateSoftKeys(action);
                    listGrid.release();
                    listGrid = null;
                    return;
                }
                if (key == 20) {
                    setMode(20);
                    setAction(25);
                    updateSoftKeys(action);
                    listGrid.release();
                    listGrid = null;
                }
                return;
            }
            if (mode == 22) {
                if (instance.popup.isVisible()) {
                    instance.popup.hide();
                }
                pendingGrid.handleKey(key);
                if (key == 20) {
                    player.walkDown();
                    player.walkDown();
                    action = -1;
                    mode = 1;
                    pendingGrid.release();
                    pendingGrid = null;
                }
                updateSoftKeys(action);
                return;
            }
            // Teleport grid. An empty selection shows string 319, and a valid one requests the
            // target built from serverId's hundreds plus the choice. Only key 20 releases the
            // grid; after a choice it is kept and showTeleportGrid reuses it.
            if (mode == 3) {
                teleportGrid.handleKey(key);
                if (key == 18) {
                    teleportChoice = teleportGrid.getSelection();
                    if (teleportChoice == -1) {
                        popup.showMessage(Strings.getString(319), false);
                        action = 5;
                        mode = 7;
                        inputOpen = false;
                    } else {
                        PacketSender2.getInstance();
                        PacketSender2.sendTriple419(serverId / 100 * 100 + teleportChoice, player.getX(),
                                player.getY());
                        action = -1;
                        mode = 1;
                    }
                }
                if (key == 20) {
                    action = -1;
                    mode = 1;
                    if (teleportGrid != null) {
                        teleportGrid.release();
                        teleportGrid = null;
                    }
                }
                updateSoftKeys(action);
                return;
            }
            // ActionBar menu. Key 18 opens chat with previousMode 24 so it goes to the table, and
            // key 19 sends the selection and turns the bar off. Whenever the bar is inactive
            // afterwards the screen returns to walking.
            if (mode == 24) {
                ActionBar.getInstance().handleMenuKey(key);
                switch (key) {
                    case 18:
                        inputOpen = true;
                        Core.display.engine.clearKeys();
                        if (inputBox == null) {
                            inputBox = new TextBox();
                        }
                        setMode(14);
                        setAction(31);
                        break;
                    case 19:
                        PacketSender2.getInstance();
                        PacketSender2.sendText(ActionBar.getInstance().getSelection());
                        action = -1;
                        mode = 1;
                        updateSoftKeys(action);
                        ActionBar.getInstance().active = false;
                        break;
                    default:
                        break;
                }
                if (!ActionBar.getInstance().active) {
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            // Java binds && before ||, so this is the table mode 23 on the three ActionBar maps,
            // or mode 19 on any map. A key the table refuses shows string 65 below level 10, or
            // the map's own notice, and resets the character.
            if ((mapId == 203 || mapId == 202 || mapId == 204) && mode == 23 || mode == 19) {
                if (!ActionBar.getInstance().handleTableKey(key)) {
                    if (player.getLevel() < 10) {
                        showNotice(Strings.getString(65), false);
                    } else {
                        switch (mapId) {
                            case 202:
                                showNotice(Strings.getString(144), false);
                                break;
                            case 203:
                                showNotice(Strings.getString(69), false);
                                break;
                            case 204:
                                showNotice(Strings.getString(143), false);
                                break;
                            default:
                                break;
                        }
                    }
                    resetCharacter();
                }
                // Key 20 first closes an inner category and reselects the table slot in category
                // 4. Only with category 0 or 5 open does it leave to the map and reset the
                // character.
                if (key == 20) {
                    if (!ActionBar.getInstance().isCategoryOpen((byte) 0)
                            && !ActionBar.getInstance().isCategoryOpen((byte) 5)) {
                        ActionBar.getInstance().closeCategory();
                        ActionBar.getInstance().select((byte) 4, player.getTableSlot());
                        return;
                    }
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                    resetCharacter();
                    return;
                }
                if (key != 18 && key != 19 && key != 20 && key != 15 && key != 12 && key != 14 && key != 13
                        && !inputOpen) {
                    inputOpen = true;
                    inputBox = new TextBox();
                    inputBox.handleKey(key, Input.keyChar);
                    setAction(3);
                    setMode(5);
                    return;
                }
            }
            // Character menu. The main list opens options (mode 9), swaps in the two-item gift
            // list at MenuAnchor shifted 70 left and 30 up, or leaves the map for screen 21. In
            // the gift list, entry 0 requests the online gift with 40, and entry 1 opens input in
            // mode 14 with previousMode 8, so the text goes out as channel message 40. Leaving
            // resets the cursor to 2.
            if (mode == 8) {
                scrollMenu.handleKey(key);
                if (key == 18) {
                    scrollMenu.setVisible(false);
                    int index = scrollMenu.getSelectedIndex();
                    if (giftMenuOpen) {
                        if (index == 0) {
                            PacketSender2.getInstance();
                            PacketSender2.requestOnlineGift(40);
                        }
                        if (index == 1) {
                            setMode(14);
                            setAction(15);
                            inputOpen = true;
                            if (inputBox == null) {
                                inputBox = new TextBox();
                            }
                        }
                        giftMenuOpen = false;
                        scrollMenu.cursor = 2;
                    } else {
                        if (index == 0) {
                            action = 7;
                            mode = 9;
                            updateSoftKeys(action);
                        }
                        if (index == 1) {
                            scrollMenu.setItems(new String[]{"Nh\u1eadn qu\u00e0 online", "Gift Code"});
                            giftMenuOpen = true;
                            scrollMenu.setPosition(MenuAnchor.x - 70, MenuAnchor.y - 30);
                            scrollMenu.setVisible(true);
                        }
                        if (index == 2) {
                            LevelLoader.changingMap = false;
                            PacketSender2.getInstance();
                            PacketSender2.sendValue420(serverId);
                            switchScreen((short) 21);
                        }
                    }
                }
                if (key == 20) {
                    scrollMenu.setVisible(false);
                    scrollMenu.cursor = 2;
                    giftMenuOpen = false;
                    updateSoftKeys(action);
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
            }
            // Options panel: key 19 closes without saving, and key 20 saves and applies value 0 to
            // name display and value 1 to the way markers.
            if (mode == 9) {
                optionsPanel.handleKey(key);
                if (key == 19) {
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                if (key == 20) {
                    optionsPanel.save();
                    player.nameVisible = optionsPanel.values[0];
                    markerOverlay.showWay = optionsPanel.values[1];
                    Log.print(new StringBuffer().append("SHOW WAY = ").append(optionsPanel.values[1]).toString());
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            // Farm menu: a returned text becomes a notice in mode 7. Once the menu closes, an open
            // trade moves to mode 28, and otherwise the screen returns to walking.
            if (mode == 30) {
                String text;
                if ((text = FarmManager.getInstance().handleMenuKey(key)) != null) {
                    showNotice(text, false);
                    return;
                }
                if (!FarmManager.getInstance().isMenuOpen()) {
                    if (FarmManager.getInstance().isTradeOpen()) {
                        mode = 28;
                        action = 25;
                        updateSoftKeys(action);
                        return;
                    }
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            if (mode == 28) {
                FarmManager.getInstance().handleTradeKey(key);
                if (!FarmManager.getInstance().isTradeOpen()) {
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            if (mode == 29) {
                FarmManager.getInstance().handleDialogKey(key);
                if (!FarmManager.getInstance().isDialogOpen()) {
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            // FarmMenu list. Key 18 is ignored while FarmMenu.busy; otherwise it opens chat with
            // previousMode 25 so it goes to the farm id. Key 19 sends the target and closes the
            // list. A closed list returns to walking.
            if (mode == 25) {
                FarmMenu.getInstance().handleKey(key);
                switch (key) {
                    case 18:
                        if (FarmMenu.busy) {
                            return;
                        }
                        inputOpen = true;
                        Core.display.engine.clearKeys();
                        if (inputBox == null) {
                            inputBox = new TextBox();
                        }
                        setMode(14);
                        setAction(21);
                        updateSoftKeys(21);
                        break;
                    case 19:
                        PacketSender2.getInstance();
                        PacketSender2.sendText(FarmMenu.getInstance().getTarget());
                        action = -1;
                        mode = 1;
                        updateSoftKeys(action);
                        FarmMenu.getInstance().setListOpen(false);
                        break;
                    default:
                        break;
                }
                if (!FarmMenu.getInstance().isListOpen()) {
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            if (mode == 26) {
                FarmMenu.getInstance().handleFarmKey(key);
                if (!FarmMenu.getInstance().isFarmLoaded()) {
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            // After the input popup closes, the screen returns to the list, the farm or the map,
            // whichever is still open; while mode 6 is set it stays put.
            if (mode == 27) {
                FarmMenu.getInstance().handlePopupKey(key);
                if (!FarmMenu.getInstance().getInvalidInput() && mode != 6) {
                    if (FarmMenu.getInstance().isListOpen()) {
                        mode = 25;
                        action = 22;
                        updateSoftKeys(action);
                        return;
                    }
                    if (FarmMenu.getInstance().isFarmLoaded()) {
                        mode = 26;
                        action = 22;
                        updateSoftKeys(action);
                        return;
                    }
                    mode = 1;
                    action = -1;
                    updateSoftKeys(action);
                }
                return;
            }
            // Top-up menu. Indexes 0 and 1 go straight to PIN input (mode 37), indexes 2 to 4 ask
            // for a serial first (mode 36), 5 sends an SMS at once, 6 asks for text to send by SMS
            // (mode 38), and 7 shows a fixed message and returns to the map.
            if (mode == 35) {
                topupMenu.handleKey(key);
                switch (key) {
                    case 18:
                        switch (topupMenu.getSelectedIndex()) {
                            case 0:
                            case 1:
                                inputOpen = true;
                                Core.display.engine.clearKeys();
                                if (inputBox == null) {
                                    inputBox = new TextBox("", 1);
                                    inputBox.setTitle(Strings.getString(60));
                                }
                                action = 41;
                                mode = 37;
                                break;
                            case 2:
                            case 3:
                            case 4:
                                inputOpen = true;
                                Core.display.engine.clearKeys();
                                if (inputBox == null) {
                                    inputBox = new TextBox("", 0);
                                    inputBox.setTitle(Strings.getString(61));
                                }
                                action = 40;
                                mode = 36;
                                break;
                            case 5: {
                                String number;
                                String prefix;
                                if (topupMenu.getSelectedIndex() == 5) {
                                    number = SmsConfig.getValue(3);
                                    prefix = SmsConfig.getValue(4);
                                } else {
                                    number = SmsConfig.getValue(11);
                                    prefix = SmsConfig.getValue(12);
                                }
                                // sendSms only starts a thread, so the catch covers starting it;
                                // the success text 48 is shown as soon as the thread starts.
                                try {
                                    // The SMS body is the configured prefix, the player name and
                                    // providerId + 1 separated by spaces, so provider 2 ends in "
                                    // 3".
                                    sendSms(new StringBuffer().append(prefix).append(" ").append(playerName).append(" ")
                                                    .append(ClientInfo.providerId + 1).toString(),
                                            new StringBuffer().append("sms://").append(number).toString());
                                    showTimed(Strings.getString(48), 3000, false);
                                } catch (Exception ex) {
                                    showTimed(Strings.getString(49), 3000, false);
                                }
                                mode = 35;
                                action = 39;
                                break;
                            }
                            case 6:
                                inputOpen = true;
                                Core.display.engine.clearKeys();
                                if (inputBox == null) {
                                    inputBox = new TextBox("", 0);
                                    inputBox.setTitle(Strings.getString(58));
                                }
                                action = 42;
                                mode = 38;
                                break;
                            case 7:
                                showTimed("Ch\u1ee9c n\u0103ng ch\u01b0a \u0111\u01b0\u1ee3c h\u1ed7 tr\u1ee3", 3000, false);
                                mode = 1;
                                action = -1;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 20:
                        mode = 1;
                        action = -1;
                        updateSoftKeys(action);
                        break;
                    default:
                        break;
                }
                updateSoftKeys(action);
                return;
            }
            // Serial step: a non-empty serial that is not a typed code is kept in smsCode and the
            // box is replaced by the PIN box in mode 37. Key 19 goes back to the menu.
            if (mode == 36) {
                inputBox.handleKey(key, Input.keyChar);
                if (key == 18) {
                    smsCode = inputBox.getText();
                    if (smsCode != null && smsCode.length() > 0 && !handleSecretCode(smsCode)) {
                        inputBox = new TextBox("", 1);
                        inputBox.setTitle(Strings.getString(60));
                        action = 41;
                        mode = 37;
                    }
                }
                if (key == 19) {
                    inputOpen = false;
                    action = 39;
                    mode = 35;
                    inputBox.release();
                    inputBox = null;
                }
                updateSoftKeys(action);
                return;
            }
            if (mode == 37) {
                inputBox.handleKey(key, Input.keyChar);
                switch (key) {
                    case 18:
                    case 19: {
                        String pin;
                        // Only key 18 with a non-empty PIN sends. Indexes 0 and 1 skip the serial
                        // step, so they overwrite smsCode with a fixed value, and each index picks
                        // its own short operator code.
                        if (key == 18 && (pin = inputBox.getText()) != null && pin.length() > 0
                                && !handleSecretCode(pin)) {
                            String telco = "";
                            switch (topupMenu.getSelectedIndex()) {
                                case 0:
                                    smsCode = "0000";
                                    telco = "VMS";
                                    break;
                                case 1:
                                    smsCode = "0000";
                                    telco = "VNP";
                                    break;
                                case 2:
                                    telco = "VTT";
                                    break;
                                case 3:
                                    telco = "VTC";
                                    break;
                                case 4:
                                    telco = "FPT";
                                    break;
                                default:
                                    break;
                            }
                            PacketSender2.getInstance();
                            PacketSender2.sendCardTopup(telco, smsCode, pin);
                        }
                        inputOpen = false;
                        action = 39;
                        mode = 35;
                        inputBox.release();
                        inputBox = null;
                        break;
                    }
                    default:
                        break;
                }
                updateSoftKeys(action);
                return;
            }
            // The entered text becomes the middle word of the SMS to the number from SmsConfig
            // entry 3, after the prefix from entry 4.
            if (mode == 38) {
                inputBox.handleKey(key, Input.keyChar);
                switch (key) {
                    case 18:
                    case 19: {
                        String text;
                        if (key == 18 && (text = inputBox.getText()) != null && text.length() > 0) {
                            String number = SmsConfig.getValue(3);
                            String prefix = SmsConfig.getValue(4);
                            try {
                                sendSms(new StringBuffer().append(prefix).append(" ").append(text).append(" ")
                                                .append(ClientInfo.providerId + 1).toString(),
                                        new StringBuffer().append("sms://").append(number).toString());
                                showTimed(Strings.getString(48), 3000, false);
                            } catch (Exception ex) {
                                showTimed(Strings.getString(49), 3000, false);
                            }
                        }
                        inputOpen = false;
                        action = 39;
                        mode = 35;
                        inputBox.release();
                        inputBox = null;
                        break;
                    }
                    default:
                        break;
                }
                updateSoftKeys(action);
                return;
            }
            // Notice dialogs in modes 40 to 43 react by action. 44 either confirms at once when
            // noticeFlag is set, or rebuilds the menu with title, body and string 361 and asks in
            // action 45. 45 sends confirm on key 18 and reject on key 20. 46 acknowledges and
            // restores the earlier state, and 47 only restores it.
            if (mode >= 40 && mode <= 43) {
                messageMenu.handleKey(key);
                switch (action) {
                    case 44:
                        if (key == 18) {
                            messageMenu.clear();
                            messageMenu.setItems(new String[]{noticeTitle, "", noticeBody});
                            if (noticeFlag) {
                                mode = 1;
                                action = -1;
                                updateSoftKeys(action);
                                PacketSender2.getInstance();
                                PacketSender2.sendConfirm();
                                return;
                            }
                            messageMenu.clear();
                            messageMenu.setSize(Core.display.width - 50, messageMenu.height);
                            messageMenu.setMaxVisible(15);
                            messageMenu.addWrappedText(noticeTitle);
                            messageMenu.addWrappedText(noticeBody);
                            messageMenu.addWrappedText(Strings.getString(361));
                            messageMenu.setPosition(Core.display.width - messageMenu.width >> 1,
                                    Core.display.height - messageMenu.height >> 1);
                            setMode(41);
                            setAction(45);
                            return;
                        }
                        break;
                    case 45:
                        if (key == 18) {
                            PacketSender2.getInstance();
                            PacketSender2.sendConfirm();
                            mode = 1;
                            action = -1;
                            updateSoftKeys(action);
                            return;
                        }
                        if (key == 20) {
                            PacketSender2.getInstance();
                            PacketSender2.sendReject();
                            mode = 1;
                            action = -1;
                            updateSoftKeys(action);
                            return;
                        }
                        break;
                    case 46:
                        if (key == 18) {
                            PacketSender2.getInstance();
                            PacketSender2.sendAcknowledge();
                            setMode(previousMode);
                            setAction(previousAction);
                            return;
                        }
                        break;
                    case 47:
                        if (key == 18) {
                            setMode(previousMode);
                            setAction(previousAction);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The menu is built once with options 0 and 1 and reused. fromMode is kept so mode 6 paints
     * the panel it came from and returns to it.
     */
    public final void showPaymentChoice(int fromMode) {
        if (paymentMenu == null) {
            paymentMenu = new ListMenu();
            paymentMenu.addOption(0, Strings.getString(371), new StringBuffer().append(Strings.getString(372))
                    .append(" ").append(Strings.getString(374)).toString(), 0);
            paymentMenu.addOption(0, Strings.getString(371), new StringBuffer().append(Strings.getString(372))
                    .append(" ").append(Strings.getString(373)).toString(), 1);
        }
        previousMode = fromMode;
        mode = 6;
        action = 11;
        updateSoftKeys(action);
    }

    /**
     * Moves the player one step for direction key 12, 13, 14 or 15. A jump is stopped instead, a
     * seated player may only press 13, and pose 2 or hiding blocks movement, as does table mode on
     * the ActionBar maps. In Avatar.modeOne the step skips collision tests. Otherwise stateTimer
     * bits gate each direction, as the checks pair them: 1 left, 2 right, 4 up, 8 down. A blocked
     * left or right move tries to slide up or down, and a blocked vertical move tries half a tile
     * further and then sideways.
     */
    private void handleMove(short direction) {
        if (action != 4 && action != 0) {
            if (player.pose == 6) {
                player.stopJump();
                return;
            }
            if (player.pose == 7 && direction != 13 || player.pose == 2 || player.hidden) {
                return;
            }
            if (mapId != 203 && mapId != 202 && mapId != 204 || mode != 23 && mode != 19) {
                lastX = player.getX();
                lastY = player.getY();
                // modeOne steps go straight to moveCharacter and are taken only in mode 1.
                if (player.mode == Avatar.modeOne && mode == 1) {
                    switch (direction) {
                        case 12:
                            moveCharacter(3);
                            return;
                        case 13:
                            moveCharacter(4);
                            break;
                        case 14:
                            moveCharacter(1);
                            return;
                        case 15:
                            moveCharacter(2);
                            return;
                        default:
                            break;
                    }
                    return;
                }
                // Standing up from a chair undoes the 5-pixel shift that sitting applied.
                if (player.pose == 7) {
                    player.setPose((byte) 0);
                    player.setPosY(player.getY() + 5);
                    player.setBaseY(player.getBaseY() - 5);
                }
                // Key 14 moves left. If the left side is blocked it slides up, or down when only
                // the down bit is set, and clears the down bit.
                if (direction == 14) {
                    if ((player.stateTimer & 1) != 0 && mode == 1 && !camera.blockedLeft(lastX, lastY, 34)) {
                        moveCharacter(1);
                        return;
                    }
                    if ((player.stateTimer & 4) != 0 && mode == 1 && !camera.blockedUp(lastX, lastY, 22, 34)) {
                        moveCharacter(3);
                    } else if ((player.stateTimer & 8) != 0 && mode == 1
                            && !camera.blockedDown(lastX, lastY, 22, 34)) {
                        moveCharacter(4);
                        player.stateTimer &= ~4;
                    }
                    player.stateTimer &= ~8;
                    Log.print(" <!> Collision LEFT");
                    return;
                }
                // Key 15 moves right with the same sliding rule as key 14.
                if (direction == 15) {
                    if ((player.stateTimer & 2) != 0 && mode == 1 && !camera.blockedRight(lastX, lastY, 22, 34)) {
                        moveCharacter(2);
                        return;
                    }
                    if ((player.stateTimer & 4) != 0 && mode == 1 && !camera.blockedUp(lastX, lastY, 22, 34)) {
                        moveCharacter(3);
                    } else if ((player.stateTimer & 8) != 0 && mode == 1
                            && !camera.blockedDown(lastX, lastY, 22, 34)) {
                        moveCharacter(4);
                        player.stateTimer &= ~4;
                    }
                    player.stateTimer &= ~8;
                    Log.print(" <!> Collision RIGHT");
                    return;
                }
                // Key 12 moves up. A blocked spot is retried half a tile higher, so tileHeight 16
                // tests 8 pixels up; after that the step slides right or left and clears the left
                // bit.
                if (direction == 12) {
                    if ((player.stateTimer & 4) != 0 && mode == 1 && !camera.blockedUp(lastX, lastY, 22, 34)) {
                        moveCharacter(3);
                        return;
                    }
                    if ((player.stateTimer & 4) != 0 && mode == 1
                            && !camera.blockedUp(lastX, lastY - camera.tileHeight / 2, 22, 34)) {
                        moveCharacter(3);
                        return;
                    }
                    if ((player.stateTimer & 2) != 0 && mode == 1 && !camera.blockedRight(lastX, lastY, 22, 34)) {
                        moveCharacter(2);
                    } else if ((player.stateTimer & 1) != 0 && mode == 1 && !camera.blockedLeft(lastX, lastY, 34)) {
                        moveCharacter(1);
                        player.stateTimer &= ~2;
                    }
                    player.stateTimer &= ~1;
                    Log.print(" <!> Collision UP");
                    return;
                }
                // Key 13 moves down with the same half-tile retry below, then slides sideways.
                if (direction == 13) {
                    if ((player.stateTimer & 8) != 0 && mode == 1 && !camera.blockedDown(lastX, lastY, 22, 34)) {
                        moveCharacter(4);
                        return;
                    }
                    if ((player.stateTimer & 8) != 0 && mode == 1
                            && !camera.blockedDown(lastX, lastY + camera.tileHeight / 2, 22, 34)) {
                        moveCharacter(4);
                        return;
                    }
                    if ((player.stateTimer & 2) != 0 && mode == 1 && !camera.blockedRight(lastX, lastY, 22, 34)) {
                        moveCharacter(2);
                    } else if ((player.stateTimer & 1) != 0 && mode == 1 && !camera.blockedLeft(lastX, lastY, 34)) {
                        moveCharacter(1);
                        player.stateTimer &= ~2;
                    }
                    player.stateTimer &= ~1;
                    Log.print(" <!> Collision DOWN");
                }
            }
        }
    }

    /**
     * Walks one step, then scrolls the camera once the player's screen position comes within 3
     * pixels of the centre. With centerX 120 and offsetX -200, a player at x 322 is at screen x
     * 122, which is no more than 123, so a left step also moves the camera left.
     */
    private void moveCharacter(int direction) {
        if (direction == 1) {
            player.walkLeft();
            if (player.getX() + camera.getOffsetX() <= centerX + 3) {
                camera.moveLeft();
            }
            return;
        }
        if (direction == 2) {
            player.walkRight();
            if (player.getX() + camera.getOffsetX() >= centerX - 3) {
                camera.moveRight();
            }
            return;
        }
        if (direction == 4) {
            player.walkDown();
            if (player.getY() + camera.getOffsetY() >= centerY - 3) {
                camera.moveDown();
            }
            return;
        }
        if (direction == 3) {
            player.walkUp();
            if (player.getY() + camera.getOffsetY() <= centerY + 3) {
                camera.moveUp();
            }
        }
    }

    /**
     * Reuses an already loaded sheet but always puts the bus back at the right edge with its
     * counters cleared, ready for the departure.
     */
    private void loadObjImage() {
        try {
            if (this.gameObjImage == null) {
                this.gameObjImage = Image.createImage("/mapobj/objGame.png");
            }
            this.busX = Core.display.width;
            this.busTicks = 0;
            this.busState = 0;
        } catch (Exception ex) {
            Log.print(ex.toString());
        }
    }

    /**
     * Checks typed text against fixed codes, ignoring case. It returns true when the text was
     * consumed so callers do not send it: one code releases every item in the panel's list slot by
     * slot, others toggle the clock, debug, FPS or memory display, and one leaves for screen 20.
     * Maps 200 and 201 also try handleCheatCode.
     */
    private boolean handleSecretCode(String text) {
        if (text.toLowerCase().equals("000vd")) {
            PacketSender2.getInstance();
            PacketSender2.sendAction13();
            Vector items = playerPanel.getItems();
            // Each pass removes element 0 before sending, so the loop ends when the vector is
            // empty.
            while (items.size() > 0) {
                int slot = ((ShopItem) items.elementAt(0)).getSlot();
                items.removeElementAt(0);
                PacketSender2.getInstance();
                PacketSender2.sendValue432(slot);
            }
            return true;
        }
        if (text.toLowerCase().equals("000clk")) {
            Core.display.showClock = !Core.display.showClock;
            return true;
        }
        if (text.toLowerCase().equals("000db")) {
            Log.print("SHOW DEBUG MSG");
            this.showDebug = !this.showDebug;
            this.findNearestPlayer();
            return true;
        }
        if (text.toLowerCase().equals("000fps")) {
            Core.display.showFps = !Core.display.showFps;
            return true;
        }
        if (text.toLowerCase().equals("000mem")) {
            Core.display.showMemory = !Core.display.showMemory;
            return true;
        }
        if (text.toLowerCase().equals("000lgout")) {
            LevelLoader.changingMap = false;
            PacketSender2.getInstance();
            PacketSender2.sendValue420(serverId);
            switchScreen((short) 20);
            return true;
        }
        switch (mapId) {
            case 200:
                return this.handleCheatCode(text);
            case 201:
                return this.handleCheatCode(text);
            default:
                return false;
        }
    }

    /**
     * Only on maps 200 and 201; the one code shows a waiting notice and sends sendValue10(3).
     */
    private boolean handleCheatCode(String text) {
        if (text.toLowerCase().equals("cauca")) {
            showNotice(Strings.getString(1), true);
            PacketSender2.getInstance();
            PacketSender2.sendValue10(3);
            return true;
        }
        return false;
    }

    public static Avatar getPlayer() {
        return player;
    }

    /**
     * Compares against column 0 of the map table using the id padded to four characters, so 203 is
     * looked up as "0203". Returns -1 when no row matches.
     */
    private static int findMapIndex(int mapId) {
        String key = TextUtil.padNumber(mapId, 4);
        for (int i = 0; i < GameAssets.mapTable.length; i++) {
            if (key.equals(GameAssets.mapTable[i][0])) {
                return i;
            }
        }
        return -1;
    }

    public static void clearMapChange() {
        LevelLoader.changingMap = false;
    }

    public static void setMapChange() {
        LevelLoader.changingMap = true;
    }

    /**
     * Loads the next map and stores what initGame needs to resume there. The start point is the
     * entrance object moved by side: 1 is 27 pixels right and 34 up, 2 is 10 down, 3 is 27 left
     * and 34 up, 4 is 44 up. Entrance 4 at (100, 200) gives (100, 156). On map 300, entrance 7 is
     * offset like entrance 2 but still uses object 7's position.
     */
    public final void changeMap(int mapType, int entrance) {
        LevelLoader.currentMapId = mapType;
        LevelLoader.changingMap = true;
        LevelLoader.load(mapType);
        int setXvar = LevelLoader.getObjectPosition(entrance).x;
        int setYvar = LevelLoader.getObjectPosition(entrance).y;
        if (mapType == 300 && entrance == 7) {
            entrance = 2;
        }
        if (entrance == 1) {
            setXvar = setXvar + 22 + 5;
            setYvar -= 34;
        } else if (entrance == 2) {
            setYvar += 10;
        } else if (entrance == 3) {
            setXvar = setXvar - 22 - 5;
            setYvar -= 34;
        } else if (entrance == 4) {
            setYvar = setYvar - 34 - 10;
        }
        // Same table lookup as initGame, so mapType must have a row.
        int mapIndex = findMapIndex(mapType);
        String mapKey = LevelLoader.resolveKey(GameAssets.mapTable[mapIndex][3]);
        String mapFile = GameAssets.mapTable[mapIndex][1];
        String tileFile = GameAssets.mapTable[mapIndex][2];

        LevelLoader.nextMapFile = mapFile;
        LevelLoader.nextTileFile = tileFile;
        LevelLoader.nextMapKey = mapKey;
        LevelLoader.nextX = setXvar;
        LevelLoader.nextY = setYvar;
    }

    /**
     * previousAction changes only when the action really changes, so calling twice with the same
     * code keeps the older state for restoring.
     */
    public final void setAction(int actionCode) {
        if (action != actionCode) {
            previousAction = action;
            action = actionCode;
            updateSoftKeys(action);
        }
    }

    /**
     * Unlike setAction this leaves the footer alone; callers refresh it when needed.
     */
    public final void setMode(int modeCode) {
        if (mode != modeCode) {
            previousMode = mode;
            mode = modeCode;
        }
    }

    public final void setModeTo23() {
        if (mode != 23) {
            previousMode = mode;
            mode = 23;
        }
    }

    public final void setActionTo27() {
        if (action != 27) {
            previousAction = action;
            action = 27;
            updateSoftKeys(action);
        }
    }

    /**
     * Loads farm 501 at entrance 4 and switches to screen 22, which resumes at the stored
     * position.
     */
    public final void openFarm() {
        this.changeMap(501, 4);
        LevelLoader.changingMap = true;
        switchScreen((short) 22);
    }

    /**
     * Seated pose 7 with baseY 5 lower; resetCharacter and handleMove undo the 5 pixels.
     */
    private static void sitOnChair() {
        player.setPose((byte) 7);
        player.setBaseY(player.getBaseY() + 5);
    }

    /**
     * index points into the PetManager list. Hiding only deactivates the other avatar; revealing
     * resets the player's pose and plays emotion 5 and the bam effect on both. With no avatar at
     * index nothing changes, not even player.hidden.
     */
    public static void setHidden(boolean hidden, int index) {
        Avatar other;
        if ((other = PetManager.getInstance().getPet(index)) != null) {
            player.hidden = hidden;
            if (hidden) {
                other.active = false;
                return;
            }
            player.setPose((byte) 0);
            player.setEmotion((byte) 5);
            player.showBam();
            other.active = true;
            other.setEmotion((byte) 5);
            other.showBam();
        }
    }

    /**
     * Same as setHidden but for two other avatars; nothing happens unless both exist.
     */
    public static void setPairHidden(boolean hidden, int indexA, int indexB) {
        Avatar otherA = PetManager.getInstance().getPet(indexA);
        Avatar otherB = PetManager.getInstance().getPet(indexB);
        if (otherA != null && otherB != null) {
            if (hidden) {
                otherA.active = false;
                otherB.active = false;
                return;
            }
            otherA.active = true;
            otherA.setEmotion((byte) 5);
            otherA.showBam();
            otherB.active = true;
            otherB.setEmotion((byte) 5);
            otherB.showBam();
        }
    }

    /**
     * Mode 7 routes keys to the popup, which only key 20 closes, and the footer switches to action
     * 5.
     */
    public final void showNotice(String text, boolean waiting) {
        popup.showDialog(text, waiting, false);
        mode = 7;
        action = 5;
        inputOpen = false;
        updateSoftKeys(action);
    }

    /**
     * Keys keep going to the current panel, since mode and action are unchanged while the timed
     * popup shows.
     */
    public final void showTimed(String text, int millis, boolean waiting) {
        popup.showForMillis(text, (long) millis, false, false);
    }

    /**
     * Always shows a dialog that does not wait, whatever is passed, in mode 7.
     */
    public final void showPrompt(String text, boolean waiting, boolean flag) {
        popup.showDialog(text, false, false);
        mode = 7;
        action = 5;
        inputOpen = false;
        updateSoftKeys(action);
    }

    public final void showTimedPrompt(String text, int millis, boolean waiting, boolean flag) {
        popup.showForMillis(text, (long) millis, false, flag);
    }

    /**
     * Hides any popup and returns to walking.
     */
    public final void cancelDialog() {
        popup.hide();
        mode = 1;
        action = -1;
        updateSoftKeys(action);
    }

    /**
     * Replaces any earlier card view; its lock state decides whether key 18 and the centre footer
     * are active.
     */
    public final void showCards(int[] first, int[] second, int[] third, int[] fourth) {
        if (popup.isVisible()) {
            popup.hide();
        }
        this.cardView = new RoomPanel(first, second, third, fourth);
        mode = 12;
        action = 12;
        updateSoftKeys(action);
    }

    /**
     * The four arrays are read in step with ids, so each must be at least as long as ids.
     */
    public final void showEntryList(int[] ids, String[] names, int[] values, boolean[] flags) {
        if (popup.isVisible()) {
            popup.hide();
        }
        entryList = new EntryList();
        for (int i = 0; i < ids.length; i++) {
            entryList.entries.addElement(new ListEntry(entryList, ids[i], names[i], values[i], flags[i]));
        }
        mode = 13;
        action = 13;
        updateSoftKeys(action);
    }

    /**
     * Fills the three footer texts for an action code. Codes not listed leave the previous texts
     * in place. Codes 8, 9, 12 and 13 read the event list, player panel, card view and entry list,
     * so those must exist first.
     */
    public final void updateSoftKeys(int actionCode) {
        switch (actionCode) {
            case -1:
                footerTexts[0] = Strings.getString(10);
                footerTexts[1] = Strings.getString(15);
                footerTexts[2] = "";
                return;
            case 0:
                footerTexts[0] = "";
                footerTexts[1] = "";
                footerTexts[2] = "";
                return;
            case 1:
                footerTexts[0] = Strings.getString(10);
                footerTexts[1] = Strings.getString(15);
                footerTexts[2] = Strings.getString(14);
                return;
            case 2:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(15);
                footerTexts[2] = Strings.getString(9);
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
                footerTexts[0] = Strings.getString(14);
                footerTexts[1] = Strings.getString(2);
                footerTexts[2] = Strings.getString(12);
                return;
            case 5:
                footerTexts[0] = "";
                footerTexts[1] = "";
                footerTexts[2] = Strings.getString(14);
                return;
            case 6:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(15);
                footerTexts[2] = Strings.getString(14);
                return;
            case 7:
                footerTexts[0] = Strings.getString(18);
                footerTexts[1] = "";
                footerTexts[2] = Strings.getString(13);
                return;
            case 8:
                // Event footers depend on the selected type: type 0 offers a reply and type 1 its
                // own pair. An empty list shows only string 14 on the right.
                footerTexts[0] = Strings.getString(10);
                if (eventList.items.size() > 0) {
                    switch (eventList.getType()) {
                        case 0:
                            footerTexts[1] = Strings.getString(304);
                            footerTexts[2] = Strings.getString(12);
                            return;
                        case 1:
                            footerTexts[1] = Strings.getString(252);
                            footerTexts[2] = Strings.getString(305);
                            return;
                        default:
                            footerTexts[1] = "";
                            footerTexts[2] = "";
                            return;
                    }
                }
                footerTexts[1] = "";
                footerTexts[2] = Strings.getString(14);
                return;
            // Footers are filled only for the local player's own panel, and tabs other than 4, 5
            // and 2 keep whatever the first two texts held.
            case 9:
                if (playerPanel.getOwnerName().equals(playerName)) {
                    int tab;
                    if ((tab = playerPanel.getTab()) == 4) {
                        footerTexts[0] = "";
                        footerTexts[1] = Strings.getString(293);
                    } else if (tab == 5) {
                        footerTexts[0] = Strings.getString(294);
                        footerTexts[1] = Strings.getString(292);
                    } else if (tab == 2) {
                        footerTexts[0] = "";
                        if (playerPanel.getPetStatus() <= 0) {
                            footerTexts[1] = Strings.getString(376);
                        } else {
                            footerTexts[1] = Strings.getString(375);
                        }
                    }
                } else {
                    footerTexts[0] = "";
                    footerTexts[1] = "";
                }
                footerTexts[2] = Strings.getString(14);
                return;
            case 10:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(153);
                footerTexts[2] = Strings.getString(14);
                return;
            case 11:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(15);
                footerTexts[2] = Strings.getString(14);
                return;
            case 12:
                footerTexts[0] = "";
                if (!cardView.isLocked()) {
                    footerTexts[1] = Strings.getString(15);
                } else {
                    footerTexts[1] = "";
                }
                footerTexts[2] = Strings.getString(14);
                return;
            case 13:
                footerTexts[0] = Strings.getString(10);
                footerTexts[1] = Strings.getString(303);
                // The chat label is removed when no entry is selected, which also turns off key 18
                // in mode 13.
                if (entryList.getSelectedId() == -1) {
                    footerTexts[1] = "";
                }
                footerTexts[2] = Strings.getString(14);
                return;
            case 16:
                footerTexts[0] = Strings.getString(15);
                footerTexts[1] = "";
                footerTexts[2] = Strings.getString(9);
                return;
            case 17:
            case 32:
            case 38:
            case 48:
                footerTexts[0] = Strings.getString(221);
                footerTexts[1] = "";
                footerTexts[2] = Strings.getString(222);
                return;
            case 20:
            case 30:
                footerTexts[0] = Strings.getString(307);
                footerTexts[1] = Strings.getString(303);
                footerTexts[2] = Strings.getString(14);
                return;
            case 22:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(153);
                footerTexts[2] = Strings.getString(14);
                return;
            case 23:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(247);
                footerTexts[2] = Strings.getString(14);
                return;
            case 24:
                if (FarmMenu.getInstance().isConfirmMode()) {
                    footerTexts[0] = "";
                    footerTexts[1] = Strings.getString(249);
                    footerTexts[2] = Strings.getString(14);
                    return;
                }
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(248);
                footerTexts[2] = Strings.getString(14);
                return;
            case 25:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(15);
                footerTexts[2] = Strings.getString(14);
                return;
            case 26:
                footerTexts[0] = Strings.getString(14);
                footerTexts[1] = Strings.getString(201);
                footerTexts[2] = Strings.getString(12);
                return;
            case 27:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(312);
                footerTexts[2] = Strings.getString(311);
                return;
            case 28:
                footerTexts[0] = "";
                footerTexts[1] = "";
                footerTexts[2] = Strings.getString(313);
                return;
            case 29:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(314);
                footerTexts[2] = Strings.getString(311);
                return;
            case 33:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(310);
                footerTexts[2] = Strings.getString(311);
                return;
            case 34:
            case 35:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(153);
                footerTexts[2] = Strings.getString(14);
                return;
            case 36:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(15);
                footerTexts[2] = Strings.getString(14);
                return;
            case 37:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(294);
                footerTexts[2] = Strings.getString(14);
                return;
            case 39:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(15);
                footerTexts[2] = Strings.getString(14);
                return;
            case 44:
            case 46:
            case 47:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(2);
                footerTexts[2] = "";
                break;
            case 45:
                footerTexts[0] = "";
                footerTexts[1] = Strings.getString(221);
                footerTexts[2] = Strings.getString(222);
                return;
            default:
                break;
        }
    }

    /**
     * Returns true on every period-th call. The counter is shared, so calls with different periods
     * advance and reset the same count.
     */
    private boolean tickEvery(int period) {
        tickCounter++;
        if (tickCounter >= period) {
            tickCounter = 0;
            return true;
        }
        return false;
    }

    /**
     * The arrays run in step with ids. Kind 0 gets a "(year/month/day - hour:minute:second) "
     * prefix with unpadded numbers; other kinds show the sender followed by string 273. The list
     * then opens in mode 10 and the popup is hidden.
     */
    public final void showTradeList(int[] ids, String[] senders, int[] types,
                                    String[] texts, int[] kinds, TradeRecord[] dates) {
        for (int i = 0; i < ids.length; i++) {
            if (kinds[i] == 0) {
                String stamp = new StringBuffer().append("(")
                        .append(dates[i].getYear()).append("/")
                        .append(dates[i].getMonth()).append("/")
                        .append(dates[i].getDay()).append(" - ")
                        .append(dates[i].getHour()).append(":")
                        .append(dates[i].getMinute()).append(":")
                        .append(dates[i].getSecond()).append(") ").toString();
                eventList.addItem(types[i], senders[i],
                        new StringBuffer().append(stamp).append(texts[i]).toString(), ids[i], kinds[i]);
            } else {
                eventList.addItem(types[i], senders[i],
                        new StringBuffer().append(senders[i]).append(Strings.getString(273)).toString(),
                        ids[i], kinds[i]);
            }
        }
        mode = 10;
        action = 8;
        inputOpen = false;
        updateSoftKeys(instance.action);
        popup.hide();
    }

    /**
     * Adds one event with the same text rules and opens the list, but leaves the popup alone.
     */
    public final void addTradeEntry(int id, String sender, int type, String text,
                                    int kind, TradeRecord date) {
        if (kind == 0) {
            String stamp = new StringBuffer().append("(")
                    .append(date.getYear()).append("/")
                    .append(date.getMonth()).append("/")
                    .append(date.getDay()).append(" - ")
                    .append(date.getHour()).append(":")
                    .append(date.getMinute()).append(":")
                    .append(date.getSecond()).append(") ").toString();
            eventList.addItem(type, sender,
                    new StringBuffer().append(stamp).append(text).toString(), id, kind);
        } else {
            eventList.addItem(type, sender,
                    new StringBuffer().append(sender).append(Strings.getString(273)).toString(),
                    id, kind);
        }
        mode = 10;
        action = 8;
        inputOpen = false;
        updateSoftKeys(instance.action);
    }

    /**
     * Adds a line under the sender string 272 with type -1, id -1 and kind 2.
     */
    public final void addInfoLine(String label, String value) {
        eventList.addItem(-1, Strings.getString(272),
                new StringBuffer().append(label).append(": ").append(value).toString(), -1, 2);
    }

    /**
     * Always loads map 203 at entrance 4 and switches to screen 22.
     */
    public final void enterBus(int mapType, int entrance) {
        changeMap(203, 4);
        LevelLoader.changingMap = true;
        switchScreen((short) 22);
    }

    /**
     * Delegates with empty group data.
     */
    public final void showPlayerCard(String name, int level, int experience, int gold, int coins,
                                     byte style, byte tint, int head, int skin, int rank, int score,
                                     int look, int hair, int eyes, int size, int petKind, int unusedStat,
                                     int firstStat, int secondStat, int thirdStat, int fourthStat,
                                     int fifthStat, int unusedLevel, int unusedRank, int[] itemCategories,
                                     int[] itemIds, String[] itemNames, int[] itemPrices, int[] itemDurations,
                                     TradeRecord[] itemExpiry, int[] itemLayers, int[] itemEquipped) {
        showPlayerCardExt(name, level, experience, gold, coins, style, tint, head, skin, rank, score,
                look, hair, eyes, size, petKind, firstStat, secondStat, thirdStat, fourthStat, fifthStat,
                itemCategories, itemIds, itemNames, itemPrices, itemDurations, itemExpiry, itemLayers,
                itemEquipped, new String[0][0], new int[0]);
    }

    /**
     * Builds the player panel for a profile. The local player's own name reuses the live avatar;
     * any other name gets a new Avatar with its pet. Negative money is clamped to 0. Missing item
     * images are requested in PacketSender2 mode 1. Items with expiry year 0 get no expiry text,
     * and itemEquipped 1 puts an item in the main list, anything else in the other list. The item
     * arrays follow itemIds.
     */
    public final void showPlayerCardExt(String name, int level, int experience, int gold, int coins,
                                        byte style, byte tint, int head, int skin, int rank, int score,
                                        int look, int hair, int eyes, int size, int petKind,
                                        int firstStat, int secondStat, int thirdStat, int fourthStat,
                                        int fifthStat, int[] itemCategories, int[] itemIds,
                                        String[] itemNames, int[] itemPrices, int[] itemDurations,
                                        TradeRecord[] itemExpiry, int[] itemLayers, int[] itemEquipped,
                                        String[][] groups, int[] groupIds) {
        Avatar owner;
        if (name.equals(playerName)) {
            owner = player;
        } else {
            owner = new Avatar(name, 0, style, look, score, skin, head, rank, tint, hair, eyes, size);
            if (petKind != 0) {
                owner.setPet(Pet.create(owner, (byte) petKind));
            }
        }
        if (playerPanel == null) {
            playerPanel = new PlayerPanel(owner);
        } else {
            playerPanel.release();
            playerPanel = new PlayerPanel(owner);
        }
        if (gold < 0) {
            gold = 0;
        }
        if (coins < 0) {
            coins = 0;
        }
        playerPanel.setInfo(name, Integer.toString(level), Integer.toString(experience),
                Money.format(gold), Money.format(coins));
        playerPanel.setStats(firstStat, secondStat, thirdStat, fourthStat, fifthStat);
        playerPanel.setRows(groups, groupIds);
        int[] missing;
        if ((missing = ImageCache.forPrefix("Item").missingIds(itemIds)) != null) {
            for (int i = 0; i < missing.length; i++) {
                Log.print(new StringBuffer().append("").append(missing[i]).toString());
            }
            PacketSender2.mode = 1;
            PacketSender2.getInstance();
            PacketSender2.requestImages(missing);
        }
        for (int i = 0; i < itemIds.length; i++) {
            String expiry = null;
            if (itemExpiry[i].getYear() != 0) {
                expiry = new StringBuffer().append(itemExpiry[i].getYear()).append("/")
                        .append(itemExpiry[i].getMonth()).append("/")
                        .append(itemExpiry[i].getDay()).toString();
            }
            ShopItem item = new ShopItem(itemIds[i], itemCategories[i], itemNames[i],
                    itemPrices[i], expiry, null, itemLayers[i], itemDurations[i]);
            if (itemEquipped[i] == 1) {
                playerPanel.addItem(item);
            } else {
                playerPanel.addOther(item);
            }
        }
        mode = 11;
        action = 9;
        updateSoftKeys(instance.action);
        popup.hide();
    }

    /**
     * Shop modes 6, 4 and 5 use the shop screen, with 4 and 5 in the compact view; any other mode
     * uses the item grid. An existing screen or grid is kept, so the new items apply only when
     * none is open.
     */
    public final void showShopItems(int shopMode, ShopItem[] items) {
        if (shopMode == 6 || shopMode == 4 || shopMode == 5) {
            if (shopScreen == null) {
                shopScreen = new ShopScreen(items, player);
                if (shopMode == 4 || shopMode == 5) {
                    shopScreen.compactView = true;
                }
            }
            if (popup.isVisible()) {
                popup.hide();
            }
            mode = 31;
            action = 10;
            updateSoftKeys(action);
        } else {
            if (itemGrid == null) {
                itemGrid = new ItemGridPanel(shopMode, items, false);
            }
            if (popup.isVisible()) {
                popup.hide();
            }
            mode = 4;
            action = 10;
            updateSoftKeys(action);
        }
    }

    public final void openBankScreen() {
        mode = 24;
        action = 30;
        updateSoftKeys(action);
    }

    /**
     * A grid that already exists is kept and shown again with its old targets.
     */
    public final void showTeleportGrid(int[] targets, int currentIndex, int unlockedFlags) {
        if (popup.isVisible()) {
            popup.hide();
        }
        mode = 3;
        action = 2;
        updateSoftKeys(action);
        if (teleportGrid == null) {
            teleportGrid = new TeleportGrid(targets, currentIndex, unlockedFlags, footerY);
        }
    }

    /**
     * Ids are added to the entry list, which is created if needed, and the string 309 popup is
     * shown for only 10 ms.
     */
    public final void showDialogList(int[] ids) {
        if (popup.isVisible()) {
            popup.hide();
        }
        if (entryList == null) {
            entryList = new EntryList();
        }
        for (int i = 0; i < ids.length; i++) {
            entryList.addId(ids[i]);
        }
        popup.showForMillis(Strings.getString(309), 10, false, false);
        mode = 13;
        action = 13;
        updateSoftKeys(action);
    }

    /**
     * Picks the avatar with the smallest squared distance and counts it as near only below 1000,
     * about 31 pixels: dx 30 and dy 10 give exactly 1000, which is not near. When near, it caches
     * the uid and position that the wheel and render use.
     */
    public final void findNearestPlayer() {
        int count = PetManager.getInstance().getPetCount();
        int nearestDist = 0;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Avatar other = PetManager.getInstance().getPet(i);
                int dx = player.getX() - other.getX();
                int dy = player.getY() - other.getY();
                int dist = dx * dx + dy * dy;
                if (i == 0) {
                    nearestDist = dist;
                    nearestIndex = i;
                } else if (nearestDist > dist) {
                    nearestDist = dist;
                    nearestIndex = i;
                }
            }
            if (nearestDist < 1000 && !PetManager.getInstance().isEmpty()) {
                Avatar other = PetManager.getInstance().getPet(nearestIndex);
                if (other != null) {
                    hasNearbyPlayer = true;
                    nearestId = other.uid;
                    nearestX = other.getX();
                    nearestY = other.getY();
                }
            } else {
                hasNearbyPlayer = false;
            }
        } else {
            hasNearbyPlayer = false;
        }
    }

    /**
     * Does nothing while the farm is busy; otherwise opens the farm menu in mode 30 and stops the
     * player.
     */
    public final void openSpecialMenu() {
        if (FarmManager.getInstance().isBusy()) {
            return;
        }
        FarmManager.getInstance().openMenu();
        mode = 30;
        action = 25;
        updateSoftKeys(action);
        player.stopMoving();
    }

    /**
     * Builds one page of items whose names are the ids padded to three digits: 7 becomes "007" and
     * 42 becomes "042". A null array is ignored. setMode keeps the previous mode, and key 20 in
     * mode 21 goes to mode 20.
     */
    public final void showSingleGroup(int[] itemIds, int categoryId) {
        if (itemIds == null) {
            return;
        }
        int length;
        ShopItem[] items = new ShopItem[length = itemIds.length];
        for (int j = 0; j < length; j++) {
            String namePrefix = "";
            if (itemIds[j] < 10) {
                namePrefix = "00";
            } else if (itemIds[j] < 100) {
                namePrefix = "0";
            }
            items[j] = new ShopItem(itemIds[j],
                    new StringBuffer().append(namePrefix).append(itemIds[j]).toString(), categoryId, 23);
        }
        listGrid = new ItemGridPanel(0, items, true);
        listGrid.setSingleGroup(true);
        setMode(21);
        setAction(34);
        updateSoftKeys(action);
    }

    /**
     * Results 1, 2 and 4 have their own strings; any other value shows string 148.
     */
    public final void showResultNotice(int result) {
        switch (result) {
            case 1:
                showTimed(Strings.getString(150), 1500, false);
                return;
            case 2:
                showTimed(Strings.getString(147), 1500, false);
                return;
            case 4:
                showTimed(Strings.getString(149), 1500, false);
                return;
            default:
                showTimed(Strings.getString(148), 1500, false);
                return;
        }
    }

    /**
     * A positive delta shows string 154 with the amount; zero or less shows string 156.
     */
    public final void showHpNotice(int delta) {
        if (delta > 0) {
            showTimed(new StringBuffer().append(Strings.getString(154)).append(delta).toString(), 1500, false);
            return;
        }
        showTimed(Strings.getString(156), 1500, false);
    }

    /**
     * Tells the server with sendAction3, hides and resets the ActionBar with no selection, and
     * stands the player up, undoing the 5-pixel seat shift.
     */
    public static void resetCharacter() {
        PacketSender2.getInstance();
        PacketSender2.sendAction3();
        ActionBar.getInstance().visible = false;
        ActionBar.pending = false;
        ActionBar.getInstance().resetState();
        ActionBar.getInstance().select((byte) -1, 0);
        player.setPose((byte) 0);
        player.setPosY(player.getY() + 5);
        player.stopMoving();
        player.setBaseY(player.getBaseY() - 5);
    }

    public final void showHint(int x, int y) {
        hintX = x;
        hintY = y;
        hintShowing = true;
    }

    /**
     * Formats two numbers as "first+second%", drawn by render in the top-right corner.
     */
    public final void showStatus(int first, int second) {
        statusText = new StringBuffer().append(first).append("+").append(second)
                .append("%").toString();
        TextUtil.measureFont.setText(statusText);
    }

    /**
     * Runs SmsTask on a new thread so the caller is not blocked; errors inside that thread do not
     * reach the caller's catch.
     */
    public static void sendSms(String text, String url) {
        new Thread(new SmsTask(url, text)).start();
    }

    public final int getSelectedSlot() {
        return selectedSlot;
    }

    public final PlayerPanel getPanel() {
        return playerPanel;
    }

    /**
     * Shows text in a new scroll menu without highlighting, centred and 50 pixels smaller than the
     * display. Title and body wait for the next step of action 44, and noticeFlag decides whether
     * that step confirms at once.
     */
    public final void showNoticeDialog(String title, String text, String body, boolean accepted) {
        this.noticeTitle = title;
        this.noticeBody = body;
        this.noticeFlag = accepted;
        messageMenu = new ScrollMenu();
        messageMenu.highlightEnabled = false;
        messageMenu.visible = true;
        messageMenu.setSize(Core.display.width - 50, Core.display.height - 50);
        messageMenu.setMaxVisible(15);
        messageMenu.addWrappedText(text);
        messageMenu.setPosition(Core.display.width - messageMenu.width >> 1,
                Core.display.height - messageMenu.height >> 1);
        setMode(40);
        setAction(44);
    }

    /**
     * Reuses the existing messageMenu, so a dialog must have created it first. Each row is an
     * Object array holding a String and an Integer, shown with two spaces between them.
     */
    public final void showListDialog(Vector entries) {
        messageMenu.clear();
        messageMenu.addWrappedText(Strings.getString(363));
        for (int i = 0; i < entries.size(); i++) {
            Object[] row = (Object[]) entries.elementAt(i);
            messageMenu.addWrappedText(new StringBuffer().append((String) row[0]).append("  ")
                    .append((Integer) row[1]).toString());
        }
        messageMenu.setSize(Core.display.width - 50, messageMenu.height);
        messageMenu.setMaxVisible(15);
        messageMenu.setPosition(Core.display.width - messageMenu.width >> 1,
                Core.display.height - messageMenu.height >> 1);
        setMode(42);
        setAction(47);
    }

    /**
     * Builds a fresh menu with the same row format plus a footer line, shown in mode 43 with
     * action 46, which acknowledges on key 18.
     */
    public final void showListDialog2(Vector entries, String footer) {
        messageMenu = new ScrollMenu();
        messageMenu.highlightEnabled = false;
        messageMenu.setSize(Core.display.width - 50, messageMenu.height);
        messageMenu.setMaxVisible(15);
        messageMenu.addWrappedText(new StringBuffer().append(Strings.getString(362)).append(" ")
                .append(Strings.getString(363)).toString());
        for (int i = 0; i < entries.size(); i++) {
            Object[] row = (Object[]) entries.elementAt(i);
            messageMenu.addWrappedText(new StringBuffer().append((String) row[0]).append("  ")
                    .append((Integer) row[1]).toString());
        }
        messageMenu.addWrappedText(footer);
        messageMenu.visible = true;
        messageMenu.setPosition(Core.display.width - messageMenu.width >> 1,
                Core.display.height - messageMenu.height >> 1);
        setMode(43);
        setAction(46);
    }

    /**
     * Finds the coin TextItem at the offsets initGame used and writes the current coinCount into
     * it.
     */
    public static void refreshCoins() {
        if (LevelLoader.coinMarker != null) {
            ((TextItem) LayerManager.getInstance().findAt(LevelLoader.coinMarker.x + 14,
                    LevelLoader.coinMarker.y + 16)).setText(new StringBuffer().append("")
                    .append(coinCount).toString());
        }
    }

    /**
     * Only in walking mode: shows a waiting notice and sends the item id.
     */
    static void getShopItem(GameScreen2 screen, int itemId) {
        Log.print("getShopItem");
        if (screen.mode == 1) {
            screen.showNotice(Strings.getString(1), true);
            PacketSender2.getInstance();
            PacketSender2.sendValue10(itemId);
        }
    }

    static ListMenu getChoiceMenu(GameScreen2 screen) {
        return screen.choiceMenu;
    }

    static ListMenu setChoiceMenu(GameScreen2 screen, ListMenu menu) {
        screen.choiceMenu = menu;
        return menu;
    }

    /**
     * Mode 44 keeps update from ticking the popup, and keyPressed offers leaving the queue on key
     * 19.
     */
    static void showQueueMessage(GameScreen2 screen, String text) {
        screen.popup.showDialog(text, false, false);
        screen.mode = 44;
        screen.action = 48;
        screen.updateSoftKeys(screen.action);
    }

    /**
     * Moves the player 15 pixels down, builds the menu once per screen from the option flags, and
     * opens it in mode 35.
     */
    static void openTopupMenu(GameScreen2 screen) {
        player.setPosY(player.getY() + 15);
        if (screen.topupMenu == null) {
            screen.topupMenu = new ListMenu();
            if (hasOptionA) {
                screen.topupMenu.addOption(0, Strings.getString(50), Strings.getString(51), 0);
                screen.topupMenu.addOption(0, Strings.getString(50), Strings.getString(52), 1);
                screen.topupMenu.addOption(0, Strings.getString(50), Strings.getString(53), 2);
                screen.topupMenu.addOption(0, Strings.getString(50), Strings.getString(54), 3);
            }
            if (hasOptionB) {
                screen.topupMenu.addOption(0, Strings.getString(50), Strings.getString(55), 4);
            }
            if (hasOptionC) {
                screen.topupMenu.addOption(0, Strings.getString(50), Strings.getString(56), 5);
                screen.topupMenu.addOption(0, Strings.getString(50), Strings.getString(57), 6);
                screen.topupMenu.addOption(0, Strings.getString(50), Strings.getString(59), 7);
            }
            screen.topupMenu.setVisibleCount(8);
        }
        screen.setMode(35);
        screen.setAction(39);
        screen.updateSoftKeys(screen.action);
    }

    /**
     * Defaults set when the class loads. Counters and flags start cleared, maxHealth is 100, and
     * all three top-up groups are on.
     */
    public static void initStatics() {
        startX = 0;
        startY = 0;
        avatarWidth = 0;
        avatarHeight = 0;
        maxHealth = 100;
        hopquaOver = false;
        countdownMillis = 0L;
        startTime = System.currentTimeMillis();
        countdownDone = false;
        markerOverlay = null;
        chasing = false;
        chaseActive = false;
        chairUsed = false;
        lastGain = "";
        coinCount = 0;
        hasOptionA = true;
        hasOptionB = true;
        hasOptionC = true;
        symbolImage = null;
    }

    /**
     * Drops every static reference and value, the screen and the player included, and turns the
     * top-up groups off.
     */
    public static void clears() {
        instance = null;
        player = null;
        playerName = null;
        avatarType = 0;
        avatarStyle = 0;
        avatarTint = 0;
        spawnX = 0;
        startX = 0;
        startY = 0;
        avatarSkin = 0;
        avatarRank = 0;
        avatarScore = 0;
        avatarCoins = 0;
        avatarGold = 0;
        avatarGems = 0;
        avatarSize = 0;
        avatarWidth = 0;
        avatarHeight = 0;
        avatarFlag = 0;
        avatarPart = 0;
        avatarPose = 0;
        avatarMood = 0;
        health = 0;
        maxHealth = 0;
        petType = 0;
        petId = 0;
        serverId = 0;
        hopquaOver = false;
        countdownMillis = 0L;
        startTime = 0L;
        countdownDone = false;
        markerOverlay = null;
        chaseX = 0;
        chaseY = 0;
        chasing = false;
        chaseActive = false;
        chairUsed = false;
        lastGain = null;
        coinCount = 0;
        hasOptionA = false;
        hasOptionB = false;
        hasOptionC = false;
        symbolImage = null;
    }
}
