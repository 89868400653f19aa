/*
 * Runs the area-selection map screen. initScreen builds the avatar, map, menu, panels and popup,
 * then starts an intro in which an image rises from the bottom edge and the avatar drops onto the
 * selected area. After that, update and paint run each frame while handleKey drives a state
 * machine held in the static state byte. In the browsing state the arrow keys move over a small
 * grid of areas, and confirm checks activation and locks before passing the area code to
 * LevelLoader and changing screen. The static callbacks report activation and password results
 * through the shared popup, so initScreen must have run first.
 */
package unnamed;

import Core.GMain;
import Core.Screen;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapSelectScreen extends Screen {

    // two-frame animations drawn over the map
    private int[][] entertainmentFrames = new int[][]{{0, 0, 100, 74}, {0, 74, 100, 73}};
    /**
     * Same x, y, width, height rectangle layout as the entertainment frames, drawn at area 2's
     * position; the farm frames below are drawn at area 5's position.
     */
    private int[][] resortFrames = new int[][]{{101, 0, 26, 24}, {128, 0, 26, 24}};
    private int[][] farmFrames = new int[][]{{101, 25, 28, 29}, {132, 25, 24, 29}};
    /**
     * Indexed by area index. handleKey enters an area only when its entry is 1, and otherwise
     * offers an activation SMS. initStatics fills all six entries with 1, and clears sets the
     * array to null.
     */
    public static byte[] areaUnlocked;
    // area ids (area code / 100) that cannot be entered
    private int[] lockedAreas = new int[]{4, 1};
    private String[][] markerLabels = new String[][]{{"", "", "", "", "", ""}};
    /**
     * Display names indexed by area index; paint reveals the selected name one character per
     * frame.
     */
    private String[] areaNames = new String[]{"Công viên", "Khu vực VIP", "Nghỉ dưỡng sinh thái", "Khu giải trí", "Đô thị dân cư", "Nông trại"};
    /**
     * Map coordinates per area index, used for scrolling, avatar placement, markers, overlays and
     * the title. Entries 1 and 4 hold -1, -1, and neither index appears in areaGrid, so arrow
     * navigation never lands on them.
     */
    private int[][] areaPositions = new int[][]{{320, 271}, {-1, -1}, {75, 104}, {158, 144}, {-1, -1}, {74, 268}};
    // layout used for arrow-key navigation between areas
    private final int[][] areaGrid = new int[][]{{2, 3}, {5, 0}};
    /**
     * Shared screen state: 0 browsing, 1 menu open, 2 event list, 3 options, 4 password form, 5
     * promo code, 6 exit dialog, 7 activation prompt, 8 short delay before entering an area, 9
     * activation notice, 10 intro animation, 11 waiting for the password reply.
     */
    private static byte state;
    /**
     * Number of title characters shown. Any key in state 0 resets it to 0, and paint adds one per
     * frame until the whole name is shown.
     */
    private int titleLength = 0;
    private String title;
    private String[] exitPrompt = new String[]{"Bạn có muốn thoát không?"};
    private String[] exitChoices = new String[]{"Có", "Không"};
    private int dialogX = 0;
    private int dialogY = 0;
    private int dialogWidth = 0;
    private int dialogHeight = 0;
    private int innerX = 0;
    private int innerY = 0;
    private int choiceBarWidth = 0;
    private int innerWidth = 0;
    private int innerHeight = 0;
    private int promptX = 0;
    private int promptY = 0;
    private int closeParenX = 0;
    private int choiceBarX = 0;
    private int choiceBarY = 0;
    private int choiceBarHeight = 0;
    private int openParenX = 0;
    private int choiceY = 0;
    private int choiceX = 0;
    /**
     * Index into areaNames, areaPositions and areaUnlocked, and the value looked up in areaGrid.
     */
    private int selectedArea = 0;
    /**
     * Index into exitChoices; 0 is the first choice, which closes the application.
     */
    private int exitChoice = 0;
    private MapView map = null;
    private OptionsPanel optionsPanel = null;
    private EventListView eventList = null;
    private PasswordChangeForm passwordForm = null;
    private ScrollMenu menu = null;
    public static boolean playedOverThreeHours;
    private int[] palette;
    private int gridColumn = 0;
    private int gridRow = 0;
    /**
     * Both sizes come from areaGrid, which has 2 rows of 2, and the column count is taken from the
     * first row alone.
     */
    private int gridColumns = areaGrid[0].length;
    private int gridRows = areaGrid.length;
    private Image mapObjectsImage = null;
    private Image spareImage;
    private MarkerOverlay markers;
    private TextBox promoCodeBox;
    private static boolean promoBoxVisible;
    private static String pendingPassword;
    private static BusyPopup popup;
    private static String[] softkeyLabels;
    private Image lockImage;
    /**
     * Counts update ticks in state 8. handleKey starts the delay only while this is still 0, so
     * the confirm key replayed by update skips the delay branch and performs the real selection.
     */
    private int selectDelay;
    private Image introImage;
    private Image introShadowImage;
    /**
     * Screen position of the intro image. update moves introY upward from the bottom edge and
     * keeps introX centred on the selected area.
     */
    private int introX;
    private int introY;
    /**
     * Becomes 1 once the intro image has risen far enough; paint draws the avatar only from then
     * on.
     */
    private int avatarShown;
    private int softkeyHeight;
    public static String centerLabel;
    private int softkeyY;
    private Avatar avatar;
    /**
     * blinkTicks counts paints and blinkFrame picks row 0 or 1 of the overlay frame tables.
     */
    private int blinkTicks;
    private int blinkFrame;

    static {
        // Runs when the class is initialised, so the static arrays exist before any static method
        // or setSoftkeys call uses them.
        Static.regClass(31);
        initStatics();
    }

    /**
     * Only sets defaults; the map, avatar, panels and images are created in initScreen.
     */
    public MapSelectScreen() {
        int[][] waypoints = {{0, 10, 1, -1}, {40, 120, 2, 1}, {80, 100, 1, -1}, {120, 240, 2, 1}, {160, 200, 1, -1},
                {0, 250, 1, -1}, {40, 80, 2, 1}, {80, 40, 3, -1}};
        this.spareImage = null;
        this.promoCodeBox = null;
        this.lockImage = null;
        this.selectDelay = 0;
        this.introImage = null;
        this.introShadowImage = null;
        this.introX = 0;
        this.introY = Core.Device.height;
        this.avatarShown = 0;
        // The softkey row sits 5 pixels below the top of a band 10 pixels taller than the font.
        // For example, a 14-pixel font on a 320-pixel screen gives softkeyHeight 24 and softkeyY
        // 301.
        this.softkeyHeight = Core.Device.fonts.softkeyFont.height + 10;
        this.softkeyY = Core.Device.height - this.softkeyHeight + 5;
        this.avatar = null;
        this.blinkTicks = 0;
        this.blinkFrame = 0;
    }

    /**
     * Fills the three label slots that paint draws at the left, centre and right of the softkey
     * row. Mode numbers match the state values, so callers often pass state itself. Mode 9 shares
     * mode 7's labels, and mode 8 or any unlisted value leaves the previous labels in place.
     */
    private static void setSoftkeys(byte mode) {
        // The intro shows only centerLabel in the middle slot; it is public and static, so it can
        // be set from outside the screen.
        if (mode == 10) {
            softkeyLabels[0] = "";
            softkeyLabels[1] = centerLabel;
            softkeyLabels[2] = "";
        }

        if (mode == 0) {
            softkeyLabels[0] = Strings.getString(10);
            softkeyLabels[1] = Strings.getString(15);
            softkeyLabels[2] = "";
        }
        if (mode == 1) {
            softkeyLabels[0] = "";
            softkeyLabels[1] = Strings.getString(15);
            softkeyLabels[2] = Strings.getString(14);
        }
        if (mode == 2) {
            softkeyLabels[0] = "Đóng";
            softkeyLabels[1] = "";
            softkeyLabels[2] = "";
        }

        if (mode == 3) {
            softkeyLabels[0] = "Xong";
            softkeyLabels[1] = "";
            softkeyLabels[2] = Strings.getString(13);
        }
        if (mode == 4) {
            softkeyLabels[0] = Strings.getString(14);
            softkeyLabels[1] = "Xong";
            softkeyLabels[2] = Strings.getString(12);
        }
        if (mode == 5) {
            softkeyLabels[0] = Strings.getString(14);
            softkeyLabels[1] = Strings.getString(201);
            softkeyLabels[2] = Strings.getString(12);
        }
        if (mode == 6) {
            softkeyLabels[0] = "";
            softkeyLabels[1] = "";
            softkeyLabels[2] = "";
        }

        if (mode == 7 || mode == 9) {
            softkeyLabels[0] = Strings.getString(221);
            softkeyLabels[1] = "";
            softkeyLabels[2] = Strings.getString(222);
        }
        if (mode == 11) {
            softkeyLabels[0] = "";
            softkeyLabels[1] = "";
            softkeyLabels[2] = Strings.getString(14);
        }

    }

    /**
     * Reads the avatar's appearance from GameScreen2's statics, then creates the popup, panels,
     * menu and map, places markers, computes the exit dialog layout and loads the overlay images.
     * It ends in state 10, so update plays the intro before any browsing keys take effect.
     */
    public final void initScreen() {
        byte hairColor = GameScreen2.hairColor;
        String name = GameScreen2.playerName;
        int hairStyle = GameScreen2.hairStyle;
        int pantsStyle = GameScreen2.pantsStyle;
        int shirtStyle = GameScreen2.shirtStyle;
        int faceStyle = GameScreen2.faceStyle;
        int eyeStyle = GameScreen2.eyeStyle;
        byte gender = GameScreen2.gender;
        int shoeStyle = GameScreen2.shoeStyle;
        int accessoryStyle = GameScreen2.accessoryStyle;
        int glassesStyle = GameScreen2.glassesStyle;
        int hatStyle = GameScreen2.hatStyle;
        // A negative pants style or hair colour is clamped to 0 and an empty name falls back to
        // LevelLoader.userName; the other styles are passed to the avatar as read.
        if (pantsStyle < 0) {
            pantsStyle = 0;
        }

        if (hairColor < 0) {
            hairColor = 0;
        }

        if (name.length() <= 0) {
            name = LevelLoader.userName;
        }

        this.avatar = new Avatar(name, hairStyle, hairColor, faceStyle, eyeStyle, shirtStyle, pantsStyle, shoeStyle, gender, hatStyle, glassesStyle, accessoryStyle);
        this.avatar.setPosition(100, 100);
        this.avatar.hpVisible = 0;
        // State 10 starts the intro; introY begins at the bottom edge of the screen, so the image
        // rises into view.
        state = 10;
        this.introX = 0;
        this.introY = Core.Device.height;
        popup = new BusyPopup(Core.Device.width, Core.Device.height);
        this.eventList = new EventListView();
        this.promoCodeBox = new TextBox();
        setSoftkeys(state);
        this.palette = Constants.dialogColors;
        this.selectedArea = LevelLoader.frameCounter;
        if (this.selectedArea < 0) {
            this.selectedArea = 0;
        }

        this.menu = new ScrollMenu();
        this.menu.setLines(new String[]{"Tin tức", "Cài đặt", "Đổi mật khẩu", "Mã khuyến mãi", "Thoát"});
        this.menu.setVisible(false);
        this.optionsPanel = new OptionsPanel();
        this.passwordForm = new PasswordChangeForm("");
        // LevelLoader.nextState, which handleKey sets to the chosen index before leaving, decides
        // the starting area; -1 means none is stored and gives area 0.
        if (LevelLoader.nextState != -1) {
            this.selectedArea = LevelLoader.nextState;
        } else {
            this.selectedArea = 0;
        }

        // Night time picks a different map image with the same data file.
        if (LevelLoader.isNightTime()) {
            this.map = new MapView("/map/bando.dat", "/map/bando2.png", "");
        } else {
            this.map = new MapView("/map/bando.dat", "/map/bando.png", "");
        }

        this.map.enabled = true;
        this.map.setScrollable(false);
        this.layout(Core.Device.width, Core.Device.height, 0);
        // The viewport uses layoutWidth and layoutHeight, which come from the layout call just
        // before, so that call must come first.
        this.map.setViewport(0, 0, layoutWidth, layoutHeight, Core.Device.width, Core.Device.height);
        this.markers = new MarkerOverlay();

        for (int index = 0; index < this.areaPositions.length; ++index) {
            // Area 3's marker is placed 50 pixels below its stored position; every other marker
            // sits exactly on its position.
            if (index == 3) {
                this.markers.place(index, this.areaPositions[index][0], this.areaPositions[index][1] + 50, this.markerLabels[0][index]);
            } else {
                this.markers.place(index, this.areaPositions[index][0], this.areaPositions[index][1], this.markerLabels[0][index]);
            }
        }

        // layout of the exit confirmation dialog
        this.dialogX = (Core.Device.width >> 1) - 100;
        // On a 240x320 screen the outer box is at 20,255 and is 200x60. The inner box is at 23,258
        // and is 194x54, the choice bar is at 24,285 and is 193x20, and the parentheses at x 100
        // and 140 surround the choice drawn at 120.
        this.dialogY = Core.Device.height - 65;
        this.dialogWidth = 200;
        this.dialogHeight = 60;
        this.innerX = this.dialogX + 3;
        this.innerY = this.dialogY + 3;
        this.innerWidth = this.dialogWidth - 6;
        this.innerHeight = this.dialogHeight - 6;
        this.promptX = Core.Device.width >> 1;
        this.promptY = Core.Device.height - 55;
        this.choiceBarX = (Core.Device.width >> 1) - 96;
        this.choiceBarY = Core.Device.height - 35;
        this.choiceBarWidth = 193;
        this.choiceBarHeight = 20;
        this.choiceY = Core.Device.height - 35;
        this.openParenX = (Core.Device.width >> 1) - 20;
        this.closeParenX = (Core.Device.width >> 1) + 20;
        this.choiceX = Core.Device.width >> 1;
        // Centres the map on the area and puts the avatar 30 pixels right of it and 30 pixels
        // above it; the intro then moves the avatar down to the area's y.
        this.map.scrollTo(this.areaPositions[this.selectedArea][0], this.areaPositions[this.selectedArea][1]);
        this.avatar.setPosition(this.areaPositions[this.selectedArea][0] + 30, this.areaPositions[this.selectedArea][1] - 30);
        this.introX = this.areaPositions[this.selectedArea][0];

        // An exception stops loading at the image that failed and is only logged; the images after
        // it stay null.
        try {
            this.introImage = Image.createImage("/r.png");
            this.introShadowImage = Image.createImage("/r_shd.png");
            this.mapObjectsImage = Image.createImage("/mapobj/objbando.png");
            this.lockImage = Image.createImage("/lock.png");
        } catch (Exception e) {
            Log.print(e.toString());
        }

        Log.print("is over 3h: " + playedOverThreeHours);
        // The flag is cleared before the popup is shown, so the three-second health notice appears
        // once each time the flag is set.
        if (playedOverThreeHours) {
            playedOverThreeHours = false;
            popup.showTimed("Bạn đã chơi quá 3h|Hãy giữ gìn sức khỏe", 3000L, false, false);
        }
    }

    /**
     * Drops the screen's references and calls release or destroy on each sub-object. popup is
     * static and is set to null here, so update, paint and the static callbacks need initScreen to
     * run again first.
     */
    public final void releaseResources() {
        Log.print(" STARTING FREE MEM SELECT-MAP SCREEN ...");
        this.avatar = null;
        this.introImage = null;
        this.introShadowImage = null;
        popup.releaseImage();
        popup = null;
        this.areaPositions = null;
        this.markers.clear();
        this.markerLabels = null;
        this.map.release();
        this.map = null;
        this.menu.destroy();
        this.menu = null;
        this.passwordForm.release();
        this.passwordForm = null;
        this.optionsPanel.release();
        this.optionsPanel = null;
        this.eventList.release();
        this.eventList = null;
        if (this.mapObjectsImage != null) {
            this.mapObjectsImage = null;
        }

        if (this.lockImage != null) {
            this.lockImage = null;
        }

        this.promoCodeBox = null;
        Log.status("CHOISE MAP", "FREE");
    }

    /**
     * Runs once per tick. It advances the avatar and handles the state 8 delay, then updates the
     * map. After that it either runs the intro in state 10 or updates the password form and the
     * popup, so the popup does not animate during the intro.
     */
    public final void update() {
        this.avatar.tick();
        if (state == 8) {
            ++this.selectDelay;
            // selectDelay goes up by 1 each tick and exceeds 10 on the 11th tick in state 8. The
            // state then returns to 0 and confirm (18) is replayed, which now runs the activation,
            // lock and screen-change checks.
            if (this.selectDelay > 10) {
                state = 0;
                this.handleKey(18);
                return;
            }
        }

        if (this.map != null) {
            this.map.update();
        }

        if (state == 10) {
            // Keeps the intro image horizontally centred on the area in screen coordinates, so it
            // follows the map's scroll offset.
            this.introX = this.areaPositions[this.selectedArea][0] + this.map.getOffsetX() - (this.introImage.getWidth() >> 1);
            // The rest of the intro waits while the map has reached none of its four edges, and it
            // proceeds once any edge is reached.
            if (!this.map.reachedLeft() && !this.map.reachedRight() && !this.map.reachedTop() && !this.map.reachedBottom()) {
                return;
            }

            // Once introY is at or above 60 pixels over the area's screen y, the avatar appears
            // and moves down 2 pixels per tick. For example, area y 104 with offset 0 gives a
            // threshold of 44.
            if (this.introY <= this.areaPositions[this.selectedArea][1] + this.map.getOffsetY() - 60) {
                this.avatarShown = 1;
                this.avatar.setPosY(this.avatar.getY() + 2);
            }

            this.introY -= 5;
            // The intro ends when the image is fully above the top edge or the avatar passes the
            // area's y. Starting 30 pixels above, the avatar is 2 below after 16 steps (-30 + 32).
            // It is then snapped onto the area and browsing starts.
            if (this.introY + this.introImage.getHeight() < 0 || this.avatar.getY() > this.areaPositions[this.selectedArea][1]) {
                this.avatar.setPosition(this.areaPositions[this.selectedArea][0] + 30, this.areaPositions[this.selectedArea][1]);
                state = 0;
                setSoftkeys((byte) 0);
            }

        } else {
            if (this.passwordForm != null) {
                this.passwordForm.update();
            }

            popup.update();
        }
    }

    /**
     * Draws from back to front. The order is white background, map, markers, blinking overlays,
     * avatar, title, intro image, softkey labels, menu, the panel for the current state, exit
     * dialog, and the popup on top. Map items are shifted by the map's offsets.
     */
    public final void paint(Graphics g) {
        // 16777215 is 0xFFFFFF, white.
        g.setColor(16777215);
        g.fillRect(0, 0, Core.Device.width, Core.Device.height);
        if (this.map != null) {
            this.map.paint(g);
        }

        this.markers.paint(g, this.map.getOffsetX(), this.map.getOffsetY());

        // switch animation frame every 10 paints
        ++this.blinkTicks;
        boolean nextFrame;
        // Every 10th paint resets the counter and flips blinkFrame between 0 and 1, so the overlay
        // frames alternate at a rate tied to paint calls.
        if (this.blinkTicks == 10) {
            this.blinkTicks = 0;
            nextFrame = true;
        } else {
            nextFrame = false;
        }
        if (nextFrame) {
            this.blinkFrame = (this.blinkFrame + 1) % 2;
        }

        // Anchor 20 is Graphics.TOP | Graphics.LEFT and transform 0 draws the region unrotated.
        // The entertainment overlay sits at area 3, the resort at area 2 and the farm at area 5.
        g.drawRegion(this.mapObjectsImage, this.entertainmentFrames[this.blinkFrame][0], this.entertainmentFrames[this.blinkFrame][1], this.entertainmentFrames[this.blinkFrame][2], this.entertainmentFrames[this.blinkFrame][3], 0, this.areaPositions[3][0] + this.map.getOffsetX(), this.areaPositions[3][1] + this.map.getOffsetY(), 20);
        g.drawRegion(this.mapObjectsImage, this.resortFrames[this.blinkFrame][0], this.resortFrames[this.blinkFrame][1], this.resortFrames[this.blinkFrame][2], this.resortFrames[this.blinkFrame][3], 0, this.areaPositions[2][0] + this.map.getOffsetX(), this.areaPositions[2][1] + this.map.getOffsetY(), 20);
        g.drawRegion(this.mapObjectsImage, this.farmFrames[this.blinkFrame][0], this.farmFrames[this.blinkFrame][1], this.farmFrames[this.blinkFrame][2], this.farmFrames[this.blinkFrame][3], 0, this.areaPositions[5][0] + this.map.getOffsetX(), this.areaPositions[5][1] + this.map.getOffsetY(), 20);
        if (this.avatarShown == 1) {
            this.avatar.draw(g, this.map.getOffsetX(), this.map.getOffsetY());
        }

        // area title is revealed one character per frame
        this.title = this.areaNames[this.selectedArea];
        // For a 9-character name, the full title shows after 9 paints; handleKey resets the count
        // on every key in state 0.
        if (this.titleLength < this.title.length()) {
            ++this.titleLength;
        }

        // Area 3's title is drawn at the area's own y (+70 - 70); every other title is drawn 50
        // pixels above it (+20 - 70).
        if (this.selectedArea == 3) {
            TextUtil.resources.drawString(g, this.title.substring(0, this.titleLength), this.areaPositions[this.selectedArea][0] + this.map.getOffsetX(), this.areaPositions[this.selectedArea][1] + 70 + this.map.getOffsetY() - 70, 1);
        } else {
            TextUtil.resources.drawString(g, this.title.substring(0, this.titleLength), this.areaPositions[this.selectedArea][0] + this.map.getOffsetX(), this.areaPositions[this.selectedArea][1] + 20 + this.map.getOffsetY() - 70, 1);
        }

        // The intro image and its shadow, which is offset 20 right and 50 down, are drawn only
        // during state 10.
        if (state == 10) {
            g.drawImage(this.introImage, this.introX, this.introY, 0);
            g.drawImage(this.introShadowImage, this.introX + 20, this.introY + 50, 0);
        }
        // Labels are drawn at x 5, the screen centre and width - 5 on the row computed in the
        // constructor.
        TextUtil.resources.drawString(g, softkeyLabels[0], 5, this.softkeyY, 0);
        TextUtil.resources.drawString(g, softkeyLabels[1], Core.Device.width >> 1, this.softkeyY, 1);
        TextUtil.resources.drawString(g, softkeyLabels[2], Core.Device.width - 5, this.softkeyY, 2);
        // The menu is painted in every state; whether it shows depends on the setVisible calls
        // made in initScreen and handleKey.
        if (this.menu != null) {
            this.menu.paint(g);
        }

        if (state == 2) {
            this.eventList.paint(g);
        }

        if (state == 3) {
            this.optionsPanel.paint(g);
        }

        if (state == 4) {
            this.passwordForm.paint(g);
        }

        // The promo box is drawn only in state 5 while promoBoxVisible is set, so a box left
        // flagged after leaving state 5 is not drawn.
        if (state == 5 && this.promoCodeBox != null && promoBoxVisible) {
            this.promoCodeBox.paint(g);
        }

        // Draws the exit dialog from palette entries 3, 0 and 2. It shows a filled outer rounded
        // box with an outline, an inner box with an outline, the prompt, a choice bar and the
        // current choice between parentheses.
        if (state == 6) {
            g.setColor(this.palette[3]);
            g.fillRoundRect(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight, 20, 20);
            g.setColor(this.palette[0]);
            g.drawRoundRect(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight, 20, 20);
            g.setColor(this.palette[2]);
            g.fillRoundRect(this.innerX, this.innerY, this.innerWidth, this.innerHeight, 15, 15);
            g.setColor(this.palette[0]);
            g.drawRoundRect(this.innerX, this.innerY, this.innerWidth, this.innerHeight, 15, 15);
            TextUtil.TextRenderer.drawString(g, this.exitPrompt[0], this.promptX, this.promptY, 1);
            g.setColor(this.palette[3]);
            g.fillRoundRect(this.choiceBarX, this.choiceBarY, this.choiceBarWidth, this.choiceBarHeight, 0, 0);
            TextUtil.TextRenderer.drawString(g, "(", this.openParenX, this.choiceY, 1);
            TextUtil.TextRenderer.drawString(g, this.exitChoices[this.exitChoice], this.choiceX, this.choiceY, 1);
            TextUtil.TextRenderer.drawString(g, ")", this.closeParenX, this.choiceY, 1);
        }

        // The popup is painted last so it covers everything else.
        if (popup != null) {
            popup.paint(g);
        }

    }

    /**
     * Dispatches a key by the current state. Codes 12 to 15 move, 18 confirms, 19 opens the menu
     * or backs out, and 20 closes or cancels, depending on the state. The state blocks are checked
     * in order, and some paths return early after changing the state.
     */
    public final void handleKey(int key) {
        // The first confirm on an unlocked area only sets avatar pose 6 and enters state 8; update
        // replays the key after the delay. A locked area skips this and goes straight to the state
        // 0 handling, which shows the lock message.
        if (key == 18 && state == 0 && this.selectDelay == 0 && !this.isLocked(this.selectedArea * 100)) {
            this.avatar.setPose((byte) 6);
            state = 8;
        }

        if (state == 0) {
            // Any key while browsing restarts the letter-by-letter title reveal.
            this.titleLength = 0;
            if (key == 19) {
                this.menu.setVisible(true);
                state = 1;
                setSoftkeys((byte) 1);
                return;
            }

            // Confirm calls PacketSender2.sendAction481 and stores the index in
            // LevelLoader.nextState before any check, so the next initScreen starts on this area.
            // It then checks activation first, then the lock list, then the area code.
            if (key == 18) {
                PacketSender2.getInstance();
                PacketSender2.sendAction481();
                int areaCode = this.selectedArea * 100;
                LevelLoader.nextState = this.selectedArea;
                // An area that is not activated opens the activation prompt (state 7), where key
                // 19 sends the SMS and key 20 cancels.
                if (areaUnlocked[this.selectedArea] != 1) {
                    popup.show("Bạn phải kích hoạt tài khoản|để vào khu vực này|Gửi tin nhắn kích hoạt?", false);
                    state = 7;
                    setSoftkeys((byte) 7);
                    return;
                }

                if (this.isLocked(areaCode)) {
                    popup.showTimed("Bạn chưa đủ điều kiện|để vào khu vực này", 1500L, true, false);
                    return;
                } else {
                    // Codes 0, 100, 200, 300 and 500 store the code in LevelLoader.frameCounter
                    // and change to screen 22. Code 400 returns without doing anything, and any
                    // other code shows the not-qualified message.
                    switch (areaCode) {
                        case 0:
                            LevelLoader.frameCounter = areaCode;
                            changeScreen((short) 22);
                            return;
                        case 100:
                            LevelLoader.frameCounter = areaCode;
                            changeScreen((short) 22);
                            return;
                        case 200:
                            LevelLoader.frameCounter = areaCode;
                            changeScreen((short) 22);
                            return;
                        case 300:
                            LevelLoader.frameCounter = areaCode;
                            changeScreen((short) 22);
                            return;
                        case 400:
                            return;
                        case 500:
                            LevelLoader.frameCounter = areaCode;
                            changeScreen((short) 22);
                            return;
                        default:
                            popup.showTimed("Bạn chưa đủ điều kiện|để vào khu vực này", 1500L, true, false);
                            return;
                    }
                }
            }

            // find the grid cell of the current area
            for (int row = 0; row < this.gridRows; ++row) {
                for (int column = 0; column < this.gridColumns; ++column) {
                    if (this.areaGrid[row][column] == this.selectedArea) {
                        this.gridColumn = column;
                        this.gridRow = row;
                    }
                }
            }

            // Keys 12 and 13 change the row and keys 14 and 15 change the column, clamped at the
            // edges with no wrapping. From area 3 (row 0, column 1), key 13 selects area 0 and key
            // 15 stays on area 3. Other keys leave the cell unchanged and just re-centre the map.
            switch (key) {
                case 12:
                    --this.gridRow;
                    if (this.gridRow < 0) {
                        this.gridRow = 0;
                    }
                    break;
                case 13:
                    ++this.gridRow;
                    if (this.gridRow > this.gridRows - 1) {
                        this.gridRow = this.gridRows - 1;
                    }
                    break;
                case 14:
                    --this.gridColumn;
                    if (this.gridColumn < 0) {
                        this.gridColumn = 0;
                    }
                    break;
                case 15:
                    ++this.gridColumn;
                    if (this.gridColumn > this.gridColumns - 1) {
                        this.gridColumn = this.gridColumns - 1;
                    }
            }

            // The avatar is placed 30 pixels right of the area at its exact y, with no 30-pixel
            // lift as in initScreen.
            this.selectedArea = this.areaGrid[this.gridRow][this.gridColumn];
            this.map.scrollTo(this.areaPositions[this.selectedArea][0], this.areaPositions[this.selectedArea][1]);
            this.avatar.setPosition(this.areaPositions[this.selectedArea][0] + 30, this.areaPositions[this.selectedArea][1]);
        }
        // With the menu open, confirm hides it and opens the panel for items 0 to 4 in the order
        // given to setLines. Key 20 closes the menu back to browsing, and any other key goes to
        // the menu.
        if (state == 1) {
            if (key == 18) {
                this.menu.setVisible(false);
                int selected = this.menu.getSelectedIndex();
                if (selected == 0) {
                    state = 2;
                    setSoftkeys((byte) 2);
                }

                if (selected == 1) {
                    state = 3;
                    setSoftkeys((byte) 3);
                }

                if (selected == 2) {
                    state = 4;
                    setSoftkeys((byte) 4);
                }

                if (selected == 3) {
                    state = 5;
                    promoBoxVisible = true;
                    // Passing state gives mode 5, the promo code labels.
                    setSoftkeys(state);
                }
                if (selected == 4) {
                    state = 6;
                    setSoftkeys((byte) 6);
                }
                return;

            } else {
                if (key == 20) {
                    this.menu.setVisible(false);
                    state = 0;
                    setSoftkeys((byte) 0);
                } else {
                    this.menu.handleKey(key);
                }
            }
        }

        // The event list receives every key; key 19 also returns to browsing.
        if (state == 2) {
            this.eventList.handleKey(key);
            if (key == 19) {
                state = 0;
                setSoftkeys((byte) 0);
            }
        }

        // The panel sees the key first. Key 19 leaves without applying, and key 20 calls apply
        // before leaving.
        if (state == 3) {
            this.optionsPanel.handleKey(key);
            if (key == 19) {
                state = 0;
                setSoftkeys((byte) 0);
            }

            if (key == 20) {
                this.optionsPanel.apply();
                state = 0;
                setSoftkeys((byte) 0);
            }
        }

        if (state == 4) {
            // The form gets both the key code and the last typed character from KeyMap.lastChar.
            this.passwordForm.handleKey(key, KeyMap.lastChar);
            if (key == 19) {
                state = 0;
                setSoftkeys((byte) 0);
            }

            if (key == 18) {
                // fields: old password, new password, new password again
                String[] fields = this.passwordForm.getFields();
                if (fields[0] != null && fields[0].length() != 0) {
                    if (!fields[0].equals(Session.sessionToken)) {
                        popup.showTimed("Mật khẩu cũ không đúng", 3000L, false, true);
                    } else if (fields[1] != null && fields[1].length() != 0) {
                        if (fields[2] != null && fields[2].length() != 0) {
                            if (!fields[1].equals(fields[2])) {
                                popup.showTimed("Mật khẩu mới không khớp", 3000L, false, true);
                            } else if (fields[1].length() < 3) {
                                popup.showTimed(Strings.getString(38), 3000L, false, true);
                            } else {
                                // The new password is kept in pendingPassword so onPasswordChanged
                                // can store it. All three fields are sent, and state 11 waits for
                                // the reply; key 20 abandons the wait.
                                pendingPassword = fields[1];
                                PacketSender2.getInstance();
                                PacketSender2.sendTripleRecord(fields[0], fields[1], fields[2]);
                                popup.show(Strings.getString(1), true);
                                state = 11;
                                setSoftkeys((byte) 11);
                            }
                        } else {
                            popup.showTimed("Vui lòng nhập lại mật khẩu mới", 3000L, false, true);
                        }
                    } else {
                        popup.showTimed("Chưa nhập mật khẩu mới", 3000L, false, true);
                    }
                } else {
                    popup.showTimed("Chưa nhập mật khẩu cũ", 3000L, false, true);
                }
            }
        }

        // The box receives every key. Confirm sends the code with the avatar's name only when it
        // is not empty and returns to browsing either way. Key 19 clears the box and hides it.
        if (state == 5) {
            if (this.promoCodeBox != null) {
                this.promoCodeBox.handleKey(key, KeyMap.lastChar);
            }

            if (key == 18) {
                String code = this.promoCodeBox.getText();
                if (code.length() > 0) {
                    PacketSender2.sendNameValue(this.avatar.getName(), code);
                    promoBoxVisible = false;
                    this.promoCodeBox.setText("");
                }
                state = 0;
                setSoftkeys((byte) 0);
            }

            if (key == 19) {
                promoBoxVisible = false;
                this.promoCodeBox.setText("");
                state = 0;
                setSoftkeys((byte) 0);
            }
        }

        if (state == 6) {
            switch (key) {
                // Keys 14 and 15 cycle with wrap-around; with two choices, 14 from 0 gives 1 and
                // 15 from 1 gives 0.
                case 14:
                    if (this.exitChoice == 0) {
                        this.exitChoice = this.exitChoices.length - 1;
                    } else {
                        --this.exitChoice;
                    }
                    break;
                case 15:
                    this.exitChoice = (this.exitChoice + 1) % this.exitChoices.length;
                    break;
                case 18:
                    // Confirm on the first choice calls destroyApp(true); any other choice returns
                    // to browsing.
                    if (this.exitChoice == 0) {
                        GMain.gMidlet.destroyApp(true);
                    } else {
                        state = 0;
                        setSoftkeys((byte) 0);
                    }
            }
        }

        if (state == 7) {
            switch (key) {
                case 19:
                    popup.close();
                    try {
                        String number = SmsStore.loadSms(1);
                        String prefix = SmsStore.loadSms(2);
                        GameScreen2.sendSms(prefix + " " + GameScreen2.playerName, "sms://" + number);
                        popup.showTimed(Strings.getString(48) + "|Vui lòng thoát game và đăng nhập lại", 3000L, false, false);
                    } catch (Exception e) {
                        popup.showTimed(Strings.getString(49), 3000L, false, false);
                    }
                    state = 0;
                    setSoftkeys((byte) 0);
                    return;
                case 20:
                    popup.close();
                    state = 0;
                    setSoftkeys((byte) 0);
                default:
                    break;
            }
        }

        // Keys 18 and 19 open SmsStore.serverUrl with platformRequest, ignore
        // ConnectionNotFoundException and block the calling thread for one second. They then fall
        // through into case 20, so all three keys close the popup and enter state 10.
        if (state == 9) {
            switch (key) {
                case 18:
                case 19:
                    try {
                        GMain.gMidlet.platformRequest(SmsStore.serverUrl);
                    } catch (ConnectionNotFoundException e) {
                    }

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                    }
                case 20:
                    popup.close();
                    state = 10;
                    setSoftkeys((byte) 10);
                default:
                    break;
            }
        }

        // While waiting for the password reply, only key 20 leaves early; otherwise
        // onPasswordChanged returns the screen to browsing.
        if (state == 11) {
            if (key == 20) {
                popup.close();
                state = 10;
                setSoftkeys((byte) 10);
            }
        }
    }

    /**
     * Divides the area code by 100 and looks for the result in lockedAreas; a null list locks
     * nothing. For example, 400 and 450 both give 4 and are locked, while 300 gives 3 and is not.
     */
    private boolean isLocked(int areaCode) {
        if (this.lockedAreas == null) {
            return false;
        } else {
            for (int index = 0; index < this.lockedAreas.length; ++index) {
                if (this.lockedAreas[index] == areaCode / 100) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Shows the activation popup with the given text between strings 256 and 322 and enters state
     * 9, which waits for keys 18, 19 or 20.
     */
    public static void showActivationNotice(String text, String unused) {
        state = 9;
        popup.show(Strings.getString(256) + text + Strings.getString(322), false);
        setSoftkeys(state);
    }

    /**
     * A result of 0 shows failure message 231. Any other value reports success and saves
     * pendingPassword, encoded by PasswordCodec, under "password" in RecordStorage. Either way the
     * screen goes back to browsing.
     */
    public static void onPasswordChanged(int result) {
        if (result == 0) {
            popup.showTimed(Strings.getString(231), 3000L, false, true);
        } else {
            popup.showTimed("Đã đổi mật khẩu", 3000L, false, true);
            RecordStorage.writeString("password", PasswordCodec.encode(pendingPassword));
        }

        state = 0;
        setSoftkeys((byte) 0);
    }

    /**
     * Resets the shared statics: every area activated, state 0, flags off and placeholder softkey
     * labels. It runs from the static initializer.
     */
    public static void initStatics() {
        areaUnlocked = new byte[]{1, 1, 1, 1, 1, 1};

        state = 0;

        playedOverThreeHours = false;
        promoBoxVisible = false;
        softkeyLabels = new String[]{".", ".", "."};
        centerLabel = "";
    }

    /**
     * Nulls the shared statics, including popup and softkeyLabels, so setSoftkeys and paint need
     * initStatics and initScreen to run again before use.
     */
    public static void clears() {
        areaUnlocked = null;

        state = 0;

        playedOverThreeHours = false;
        promoBoxVisible = false;
        pendingPassword = null;
        popup = null;
        softkeyLabels = null;
        centerLabel = null;
    }
}
