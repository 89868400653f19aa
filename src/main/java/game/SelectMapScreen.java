/*
 * Runs the world-map screen where the player picks an area. A static byte `state` chooses the
 * active overlay, and `onUpdate`, `onPaint` and `onKeyPressed` all branch on it. `onEnter` builds
 * the avatar, map view, markers and panels, then starts in state 10. In that state a balloon moves
 * up the screen while the avatar descends onto the chosen area, and state 0 takes over. In state 0
 * the arrow keys move a cursor over a 2×2 grid of areas, and Enter starts a short countdown in
 * `onUpdate` that then re-sends Enter to request the area. The side menu leads to news, settings,
 * password-change, promo-code and exit states, and the static callbacks let network replies update
 * `messageBox` and `state`; `initStatics` must run before `onEnter` (and again after `clears`),
 * because the key and paint code read `areaUnlocked` and `dialogLines`.
 */
package game;

import game.Core.GMain;
import game.Core.GameEngine;
import game.Core.GameState;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SelectMapScreen extends GameState {

    // --- Constants & State ---
    private static byte state;
    /**
     * Shown as the centre bottom label while in state 10.
     */
    public static String emptyText;
    /**
     * Static so the static callbacks below can reach it. It is created in `onEnter` and released
     * and nulled in `onExit`.
     */
    private static BusyAnimation messageBox;
    /**
     * Set when the promo-code entry is chosen from the menu; `onPaint` draws `textInput` only
     * while this is true and the state is 5.
     */
    private static boolean textInputVisible;
    /**
     * Read once by `onEnter`: when true, it shows a 3000 ms health notice and is cleared, so the
     * notice appears only once.
     */
    public static boolean sessionExpired;
    /**
     * The three bottom-bar labels (left, centre, right), rewritten by `setMenuLabels` on each
     * state change and drawn by `onPaint` on every frame.
     */
    private static String[] dialogLines;
    /**
     * Holds the new password between sending the change request and the `onPasswordChanged` reply,
     * which stores it in hashed form.
     */
    private static String newPassword;
    /**
     * Indexed by area 0–5. A value of 1 lets Enter go on to the lock check; any other value shows
     * the activation prompt and switches to state 7.
     */
    public static byte[] areaUnlocked;

    // --- Map Region Strings [6 regions: 0-5] ---
    private String[][] menuLabels = { {"", "", "", "", "", ""} };
    /**
     * Indexed by area number and typed out one character per paint beside the selected area.
     */
    private String[] areaNames = {
                                "Công viên", "Khu vực VIP", "Nghỉ dưỡng sinh thái",
                                "Khu giải trí", "Đô thị dân cư", "Nông trại"
                            };

    // Map area positions [x, y] - area 1 and 4 are hidden
    private int[][] areaPositions = { {320, 271}, {-1, -1}, {75, 104}, {158, 144}, {-1, -1}, {74, 268} };

    // Navigable grid: [row][col] -> areaIndex
    private final int[][] areaGrid = { {2, 3}, {5, 0} };

    // Animation frames for map objects [frame0, frame1]
    private int[][] animFrames = { {0, 0, 100, 74}, {0, 74, 100, 73} };
    /**
     * Like `animFrames`, each row is an {x, y, width, height} source rectangle in `spriteSheet`,
     * and `frameIndex` picks row 0 or 1. `animFrames` are drawn at area 3, these signs at area 2
     * and the flags below at area 5.
     */
    private int[][] signFrames = { {101, 0, 26, 24}, {128, 0, 26, 24} };
    private int[][] flagFrames = { {101, 25, 28, 29}, {132, 25, 24, 29} };

    // --- UI Layout ---
    private int drawX = 0, drawY = 0, drawWidth = 0, drawHeight = 0;
    /**
     * Filled in `onEnter`. `drawX2`/`drawY2` inset the exit box by 3 px, and `centerX`/`centerY`
     * are its inner width and height, 6 less than the outer 200×60.
     */
    private int drawX2 = 0, drawY2 = 0, centerX = 0, centerY = 0;
    /**
     * `halfWidth`/`halfHeight` place the exit prompt. `menuStartY`, `buttonX`, `buttonRight` and
     * `buttonBottom` are passed as the x, y, width and height of the strip behind the choice.
     * `closeX`/`openX` put the brackets 20 px either side of the centre.
     */
    private int halfWidth = 0, halfHeight = 0, menuStartY = 0, buttonX = 0;
    private int buttonY = 0, buttonRight = 0, closeX = 0;
    private int textY = 0, openX = 0, buttonBottom = 0, choiceX = 0;

    // --- Navigation ---
    private int selectedArea = 0;
    /**
     * Recomputed from `selectedArea` on every navigation key, so stale values matter only when the
     * area is not in the grid.
     */
    private int cursorRow = 0, cursorCol = 0;
    /**
     * Taken from `areaGrid`, so the edge clamping in `onKeyPressed` follows its 2×2 shape.
     */
    private int gridCols = areaGrid[0].length;
    private int gridRows = areaGrid.length;

    // --- Components ---
    private FarmConfig mapView = null;
    /**
     * Receives keys and is painted only in state 3.
     */
    private SettingsScreen shopPanel = null;
    /**
     * Receives keys and is painted only in state 2.
     */
    private EventListScreen infoPanel = null;
    /**
     * Receives keys and is painted only in state 4; it supplies old, new and repeated passwords.
     */
    private PasswordDialog passwordForm = null;
    /**
     * The side menu, made visible in state 1. Its selected index maps to states 2–6.
     */
    private ScrollText menuList = null;
    private Image spriteSheet = null;
    private Avatar2 playerSprite;
    private TextInput2 textInput;
    /**
     * 0 until the balloon passes the area threshold in state 10; 1 makes `onPaint` draw the
     * avatar. It is never reset in this class.
     */
    private int showBalloon;
    private MarkerLayer menuButtons;

    // --- Animation ---
    private int typingIndex = 0;
    private String currentDescription;

    // --- Exit dialog & misc ---
    private String[] exitPrompt = { "Bạn có muốn thoát không?" };
    private String[] yesNoOptions = { "Có", "Không" };
    /**
     * Despite the name, any `areaId / 100` listed here counts as locked. With {4, 1}, areas 4 and
     * 1 are locked.
     */
    private int[] allowedLevels = { 4, 1 };
    /**
     * 0 selects the first option, which exits the application; the side keys wrap it over
     * `yesNoOptions`.
     */
    private int choiceIndex = 0;
    /**
     * Counts updates in state 8. It must be 0 for Enter to start a transition.
     */
    private int blinkCount = 0;
    /**
     * Height of the bottom label bar, one big-font line plus 10 px.
     */
    private int minX;
    private Image lockImage;
    private Image unusedImage;
    private int[] palette;

    // --- Map Entry Animation ---
    private Image balloonImage;
    private Image balloonShadow;
    private int balloonX;
    /**
     * Starts at the screen height and drops 5 px per update in state 10, so the balloon rises from
     * the bottom edge.
     */
    private int balloonY;

    // --- Booth Anim ---
    private int frameTick = 0;
    /**
     * Toggles between 0 and 1 every 10 paints to animate the three map objects.
     */
    private int frameIndex = 0;

    // --- Init Static ---
    static {
    	// Runs once when the class loads: it registers the class under 31, then sets the statics
    	// to their defaults.
    	Static.regClass(31);
        initStatics();
    }

    /**
     * The bar position depends on the big font. With a 16 px font and 320 px screen, `minX` is 26
     * and `textY` is 299.
     */
    public SelectMapScreen() {
        unusedImage = null;
        textInput = null;
        lockImage = null;
        balloonImage = null;
        balloonShadow = null;
        balloonX = 0;
        balloonY = GameEngine.screenHeight;
        showBalloon = 0;
        minX = GameEngine.instance.bigFont.height + 10;
        textY = GameEngine.screenHeight - minX + 5;
    }

    /**
     * Maps a state number to the three bar labels. States 7 and 9 share labels, and values with no
     * branch (such as 8) leave the previous labels in place.
     */
    private static void setMenuLabels(byte state) {
        if (state == 10) {
            dialogLines[0] = "";
            dialogLines[1] = emptyText;
            dialogLines[2] = "";
        }
        if (state == 0) {
            dialogLines[0] = StringTable.getString(10);
            dialogLines[1] = StringTable.getString(15);
            dialogLines[2] = "";
        }
        if (state == 1) {
            dialogLines[0] = "";
            dialogLines[1] = StringTable.getString(15);
            dialogLines[2] = StringTable.getString(14);
        }
        if (state == 2) {
            dialogLines[0] = "Đóng";
            dialogLines[1] = "";
            dialogLines[2] = "";
        }
        if (state == 3) {
            dialogLines[0] = "Xong";
            dialogLines[1] = "";
            dialogLines[2] = StringTable.getString(13);
        }
        if (state == 4) {
            dialogLines[0] = StringTable.getString(14);
            dialogLines[1] = "Xong";
            dialogLines[2] = StringTable.getString(12);
        }
        if (state == 5) {
            dialogLines[0] = StringTable.getString(14);
            dialogLines[1] = StringTable.getString(201);
            dialogLines[2] = StringTable.getString(12);
        }
        if (state == 6) {
            dialogLines[0] = "";
            dialogLines[1] = "";
            dialogLines[2] = "";
        }
        if (state == 7 || state == 9) {
            dialogLines[0] = StringTable.getString(221);
            dialogLines[1] = "";
            dialogLines[2] = StringTable.getString(222);
        }
        if (state == 11) {
            String[] lines2 = dialogLines;
            dialogLines[1] = "";
            lines2[0] = "";
            dialogLines[2] = StringTable.getString(14);
        }
    }

    /**
     * Copies the player's data from `GameScreen2` into a fresh avatar, creates the panels and map
     * view, lays out the exit dialog, loads images, and starts the entry animation in state 10.
     */
    @Override
	public final void onEnter() {
        byte gender = GameScreen2.playerGender;
        String name = GameScreen2.myName;
        int mapId = GameScreen2.mapNumber;
        int x = GameScreen2.startX;
        int hair = GameScreen2.playerHair;
        int w1 = GameScreen2.playerMoney;
        int w2 = GameScreen2.playerExp;
        byte skin = GameScreen2.playerFace;
        int level = GameScreen2.playerLevel;
        int defense = GameScreen2.playerDefense;
        int attack = GameScreen2.playerAttack;
        int gold = GameScreen2.playerGold;

        // Clamps a negative start x and gender to 0, and replaces an empty name with
        // `MapLayout.titleText`, before building the avatar.
        if (x < 0) x = 0;
        if (gender < 0) gender = 0;
        if (name.length() <= 0) name = MapLayout.titleText;

        playerSprite = new Avatar2(name, mapId, gender, w1, w2, hair, x, level, skin, gold, attack, defense);
        playerSprite.setPosition(100, 100);
        playerSprite.barVisible = 0;

        // State 10 makes `onUpdate` run the balloon entry animation before any key handling in
        // state 0.
        SelectMapScreen.state = (byte) 10;

        balloonX = 0;
        balloonY = GameEngine.screenHeight;
        messageBox = new BusyAnimation(GameEngine.screenWidth, GameEngine.screenHeight);
        infoPanel = new EventListScreen();
        textInput = new TextInput2();
        setMenuLabels(SelectMapScreen.state);
        palette = Layout.palette;

        // Set initial selected area
        selectedArea = MapLayout.tick;
        if (selectedArea < 0) selectedArea = 0;

        // Menu list
        menuList = new ScrollText();
        menuList.setItems(new String[] { "Tin tức", "Cài đặt", "Đổi mật khẩu", "Mã khuyến mãi", "Thoát" });
        menuList.setVisible(false);
        shopPanel = new SettingsScreen();
        passwordForm = new PasswordDialog("");

        // `pendingMap`, which is set when Enter is pressed on an area, overrides the `tick` value
        // just read; with no pending map, area 0 is used.
        if (MapLayout.pendingMap != -1) {
            selectedArea = MapLayout.pendingMap;
        } else {
            selectedArea = 0;
        }

        // The daytime check only chooses between two map images; both share the same data file.
        if (MapLayout.isDaytime()) {
            mapView = new FarmConfig("/map/bando.dat", "/map/bando2.png", "");
        } else {
            mapView = new FarmConfig("/map/bando.dat", "/map/bando.png", "");
        }

        mapView.following = true;
        mapView.setShowBackdrop(false);

        // Calculate map view geometry
        layout(GameEngine.screenWidth, GameEngine.screenHeight, 0);
        mapView.setViewport(0, 0, viewWidth, viewHeight, GameEngine.screenWidth, GameEngine.screenHeight);

        // Create region markers
        menuButtons = new MarkerLayer();
        // Adds one marker per entry in `areaPositions`, including the two at (-1, -1). Area 3's
        // marker is moved 50 px lower.
        for (int i = 0; i < areaPositions.length; i++) {
            if (i == 3) {
                menuButtons.addMarker(i, areaPositions[i][0], areaPositions[i][1] + 50, menuLabels[0][i]);
            } else {
                menuButtons.addMarker(i, areaPositions[i][0], areaPositions[i][1], menuLabels[0][i]);
            }
        }

        // Dialog geometry
        drawX = (GameEngine.screenWidth >> 1) - 100;
        // For a 240×320 screen the exit box spans from (20, 255) to (220, 315), and the inner box
        // from (23, 258), 194×54 in size.
        drawY = (GameEngine.screenHeight - 65);
        drawWidth = 200;
        drawHeight = 60;
        drawX2 = drawX + 3;
        drawY2 = drawY + 3;
        centerX = drawWidth - 6;
        centerY = drawHeight - 6;
        halfWidth = GameEngine.screenWidth >> 1;
        halfHeight = GameEngine.screenHeight - 55;
        menuStartY = (GameEngine.screenWidth >> 1) - 96;
        buttonX = GameEngine.screenHeight - 35;
        buttonRight = 193;
        buttonBottom = 20;
        buttonY = GameEngine.screenHeight - 35;
        closeX = (GameEngine.screenWidth >> 1) - 20;
        openX = (GameEngine.screenWidth >> 1) + 20;
        choiceX = GameEngine.screenWidth >> 1;

        // Centres the map on the selected area and places the avatar 30 px right of and 30 px
        // above it, ready for the descent.
        mapView.centerOn(areaPositions[selectedArea][0], areaPositions[selectedArea][1]);
        playerSprite.setPosition(areaPositions[selectedArea][0] + 30, areaPositions[selectedArea][1] - 30);
        balloonX = areaPositions[selectedArea][0];

        // All four images load in one try block, so a failure logs the error and leaves that image
        // and any later ones null.
        try {
            balloonImage  = Image.createImage("/r.png");
            balloonShadow = Image.createImage("/r_shd.png");
            spriteSheet   = Image.createImage("/mapobj/objbando.png");
            lockImage     = Image.createImage("/lock.png");
        } catch (Exception e) {
            Log.write(e.toString());
        }

        Log.write("is over 3h: " + sessionExpired);
        if (sessionExpired) {
            sessionExpired = false;
            messageBox.showForMillis("Bạn đã chơi quá 3h|Hãy giữ gìn sức khỏe", 3000, false, false);
        }
    }

    /**
     * Releases each component and drops references to the images and layout arrays; `messageBox`
     * is static, so it is nulled for every later caller too.
     */
    @Override
	public final void onExit() {
        Log.write(" STARTING FREE MEM SELECT-MAP SCREEN ...");
        playerSprite = null;

        balloonImage  = null;
        balloonShadow = null;
        messageBox.release();
        messageBox = null;
        areaPositions = null;
        menuButtons.release();
        menuLabels = null;
        mapView.release();
        mapView = null;
        menuList.release();
        menuList = null;
        passwordForm.release();
        passwordForm = null;
        shopPanel.release();
        shopPanel = null;
        infoPanel.release();
        infoPanel = null;

        if (spriteSheet != null) spriteSheet = null;
        if (lockImage   != null) lockImage   = null;
        textInput = null;

        Log.write("CHOISE MAP", "FREE");
    }

    /**
     * Advances the avatar, the state-8 countdown, the map, and the state-10 balloon descent; it
     * reaches the password form and message box only outside state 10.
     */
    @Override
	public final void onUpdate() {
        playerSprite.update();

        // Enter on an unlocked area sets state 8 with `blinkCount` at 0. On the 11th update,
        // `blinkCount` is 11, so the state returns to 0 and Enter is replayed. The first Enter
        // check then fails because `blinkCount` is not 0, and the Enter branch of state 0 requests
        // the area.
        if (state == STATE_TRANSITION) {
            blinkCount++;
            if (blinkCount > BLINK_THRESHOLD) {
                state = 0;
                onKeyPressed(KEY_ENTER);
                return;
            }
        }

        if (mapView != null) {
            mapView.update();
        }

        // The balloon stays centred on the area's x in screen space. The early returns skip
        // `messageBox.update` for as long as the state stays 10.
        if (state == STATE_MAP_ENTER) {
            // Animate balloon descending onto the selected map area
            balloonX = areaPositions[selectedArea][0] + mapView.getCameraX()
                       - (balloonImage.getWidth() >> 1);

            // The balloon and avatar move only while the map reports it can scroll in at least one
            // direction; otherwise this update does nothing more.
            if (mapView.canScrollUp() || mapView.canScrollDown()
                    || mapView.canScrollLeft() || mapView.canScrollRight()) {

                // With the camera at y 0 and area 3 (y 144), the threshold is 84. Since `balloonY`
                // starts at 320 and drops 5 per update after this check, it first passes on the
                // 49th update (value 80), and from then on the avatar sinks 2 px per update and is
                // drawn.
                if (balloonY <= areaPositions[selectedArea][1] + mapView.getCameraY() - 60) {
                    showBalloon = 1;
                    playerSprite.setPosY(playerSprite.getY() + 2);
                }

                balloonY -= 5;

                // The descent ends once the balloon is fully above the screen or the avatar is
                // below the area's y. The avatar then snaps onto the area and control passes to
                // state 0.
                if (balloonY + balloonImage.getHeight() < 0
                        || playerSprite.getY() > areaPositions[selectedArea][1]) {
                    playerSprite.setPosition(areaPositions[selectedArea][0] + 30,
                                            areaPositions[selectedArea][1]);
                    state = 0;
                    setMenuLabels((byte) 0);
                }
                return;
            }
            return;
        }

        // Update UI components
        if (passwordForm != null) passwordForm.onFocus();
        messageBox.update();
    }

    /**
     * Draws back to front: white fill, map, marker shadows, animated objects, avatar, area name,
     * balloon, bottom labels, the overlay for the current state, then the message box on top.
     */
    @Override
	public final void onPaint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);

        if (mapView != null) mapView.paint(g);

        menuButtons.paintShadows(g, mapView.getCameraX(), mapView.getCameraY());

        // Animate booth sprites
        frameTick++;
        boolean advanceFrame = false;
        // `frameTick` counts paints, not updates. Every 10th paint resets it and flips
        // `frameIndex`.
        if (frameTick == 10) {
            frameTick = 0;
            advanceFrame = true;
        }
        if (advanceFrame) {
            // Masking with 1 keeps the index at 0 or 1, matching the two rows of each frame table.
            frameIndex = (frameIndex + 1) & 1;
        }

        // Draw booth objects at their positions
        g.drawRegion(spriteSheet,
            animFrames[frameIndex][0], animFrames[frameIndex][1],
            animFrames[frameIndex][2], animFrames[frameIndex][3],
            0, areaPositions[3][0] + mapView.getCameraX(), areaPositions[3][1] + mapView.getCameraY(), 20);

        // Anchor 20 is `Graphics.TOP | LEFT`, so each region's top-left corner sits on the area
        // position shifted by the camera.
        g.drawRegion(spriteSheet,
            signFrames[frameIndex][0], signFrames[frameIndex][1],
            signFrames[frameIndex][2], signFrames[frameIndex][3],
            0, areaPositions[2][0] + mapView.getCameraX(), areaPositions[2][1] + mapView.getCameraY(), 20);

        g.drawRegion(spriteSheet,
            flagFrames[frameIndex][0], flagFrames[frameIndex][1],
            flagFrames[frameIndex][2], flagFrames[frameIndex][3],
            0, areaPositions[5][0] + mapView.getCameraX(), areaPositions[5][1] + mapView.getCameraY(), 20);

        if (showBalloon == 1) {
            playerSprite.paint(g, mapView.getCameraX(), mapView.getCameraY());
        }

        // Animate area description text (typewriter effect)
        currentDescription = areaNames[selectedArea];
        // One more character shows on each paint until the full name is visible; "Nông trại" (9
        // characters) takes 9 paints. `typingIndex` is reset to 0 by any key in state 0.
        if (typingIndex < currentDescription.length()) {
            typingIndex++;
        }

        // The +70 and -70 cancel, so area 3's name is drawn at the area's own y. The other areas'
        // names are drawn 50 px above theirs.
        if (selectedArea == 3) {
            // Region 3: label placed further down
            TextUtils.resourcePool.drawText(g,
                currentDescription.substring(0, typingIndex),
                (areaPositions[selectedArea][0] + mapView.getCameraX()),
                (areaPositions[selectedArea][1] + 70 + mapView.getCameraY() - 70), 1);
        } else {
            TextUtils.resourcePool.drawText(g,
                currentDescription.substring(0, typingIndex),
                (areaPositions[selectedArea][0] + mapView.getCameraX()),
                (areaPositions[selectedArea][1] + 20 + mapView.getCameraY() - 70), 1);
        }

        // Draw balloon animation
        if (state == STATE_MAP_ENTER) {
            // The balloon and its shadow, offset 20 px right and 50 px down, appear only during
            // the state-10 entry animation.
            g.drawImage(balloonImage, balloonX, balloonY, 0);
            g.drawImage(balloonShadow, balloonX + 20, balloonY + 50, 0);
        }

        // Draw dialog text
        TextUtils.resourcePool.drawText(g, dialogLines[0], 5, textY, 0);
        // The three bar labels share `textY` and are placed 5 px from the left, at the centre, and
        // 5 px from the right, with anchors 0, 1 and 2.
        TextUtils.resourcePool.drawText(g, dialogLines[1], GameEngine.screenWidth >> 1, textY, 1);
        TextUtils.resourcePool.drawText(g, dialogLines[2], GameEngine.screenWidth - 5, textY, 2);

        // UI overlay components
        if (menuList != null) menuList.paint(g);
        if (state == STATE_INFO)     infoPanel.paint(g);
        if (state == STATE_SHOP)     shopPanel.paint(g);
        if (state == STATE_PASSWORD) passwordForm.paint(g);
        if (state == STATE_INPUT && textInput != null && textInputVisible) textInput.paint(g);

        if (state == STATE_EXIT_CONFIRM) {
            // Draw exit confirmation dialog
            g.setColor(palette[3]);
            // The outer box is filled with palette entry 3 and the inner box with entry 2, and
            // both are outlined with entry 0.
            g.fillRoundRect(drawX, drawY, drawWidth, drawHeight, 20, 20);
            g.setColor(palette[0]);
            g.drawRoundRect(drawX, drawY, drawWidth, drawHeight, 20, 20);
            g.setColor(palette[2]);
            g.fillRoundRect(drawX2, drawY2, centerX, centerY, 15, 15);
            g.setColor(palette[0]);
            g.drawRoundRect(drawX2, drawY2, centerX, centerY, 15, 15);
            TextUtils.metrics.drawText(g, exitPrompt[0], halfWidth, halfHeight, 1);
            g.setColor(palette[3]);
            // The current choice sits between the brackets on this strip, so only one of the two
            // options is shown at a time.
            g.fillRoundRect(menuStartY, buttonX, buttonRight, buttonBottom, 0, 0);
            TextUtils.metrics.drawText(g, "(", closeX, buttonY, 1);
            TextUtils.metrics.drawText(g, yesNoOptions[choiceIndex], choiceX, buttonY, 1);
            TextUtils.metrics.drawText(g, ")", openX, buttonY, 1);
        }

        if (messageBox != null) {
            messageBox.paint(g);
        }
    }

    /**
     * Each state block below re-reads `state`, so a state set by an earlier block is seen by later
     * blocks in the same call. Because the state-0 block comes first, returning to 0 from another
     * state does not also treat the key as map navigation.
     */
    @Override
	public final void onKeyPressed(int keyCode) {
        // --- Enter area ---
        if (keyCode == KEY_ENTER && state == 0 && blinkCount == 0) {
            // A first Enter on an unlocked area only starts the state-8 countdown. On a locked
            // area the state stays 0, so the Enter branch below runs at once and shows the locked
            // message.
            if (!isAreaLocked(selectedArea * 100)) {
                playerSprite.setState((byte) 6);
                state = STATE_TRANSITION;
            }
        }

        if (state == 0) {
            typingIndex = 0; // reset typewriter
            if (keyCode == KEY_CANCEL) {
                // Open left menu
                menuList.setVisible(true);
                state = STATE_MENU_LEFT;
                setMenuLabels((byte) 1);
                return;
            }

            // Reached by the Enter that `onUpdate` replays after the countdown, or directly for a
            // locked area.
            if (keyCode == KEY_ENTER) {
                // Attempt to enter the selected booth/area
                PacketSender2.getInstance();
                PacketSender2.sendAction481();
                // Area ids are the area number times 100; for example, area 3 becomes 300, and
                // `isAreaLocked` divides it back to 3.
                int currentMapId = selectedArea * 100;
                MapLayout.pendingMap = selectedArea;

                if (areaUnlocked[selectedArea] == 1) {
                    if (isAreaLocked(currentMapId)) {
                        messageBox.showForMillis(
                            "Bạn chưa đủ điều kiện|để vào khu vực này", 1500, true, false);
                        return;
                    }
                    // Ids 0, 100, 200, 300 and 500 store the id in `MapLayout.tick` and switch to
                    // state 22. Id 400 does nothing here, and any other id shows the not-eligible
                    // message.
                    switch (currentMapId) {
                        case 0:
                        case 100:
                        case 200:
                        case 300:
                        case 500:
                            MapLayout.tick = currentMapId;
                            changeState((short) 22);
                            break;
                        case 400:
                            break;
                        default:
                            messageBox.showForMillis(
                                "Bạn chưa đủ điều kiện|để vào khu vực này", 1500, true, false);
                            break;
                    }
                } else {
                    messageBox.showText(
                        "Bạn phải kích hoạt tài khoản|để vào khu vực này|Gửi tin nhắn kích hoạt?", false);
                    // Any `areaUnlocked` value other than 1 leaves the message shown and waits in
                    // state 7 for the user to send or dismiss the activation SMS.
                    state = STATE_SMS_PROMPT;
                    setMenuLabels((byte) 7);
                }
            } else {
                // Navigation among booth grid
                int direction = keyCode;
                // Finds the cursor cell holding `selectedArea`. Areas 1 and 4 are not in the grid,
                // so for them the cursor keeps its previous values.
                int prevCol = 0, prevRow = 0;

                // Find current cursor position in grid
                for (prevRow = 0; prevRow < gridRows; prevRow++) {
                    for (prevCol = 0; prevCol < gridCols; prevCol++) {
                        if (areaGrid[prevRow][prevCol] == selectedArea) {
                            cursorCol = prevCol;
                            cursorRow = prevRow;
                        }
                    }
                }

                // Codes 12–15 move up, down, left and right, clamped at the edges. From area 2 at
                // (0, 0), 15 moves to area 3, and then 13 moves to area 0. Any other key leaves
                // the cursor where it is, but the map is still re-centred.
                switch (direction) {
                    case 12:
                        cursorRow--;
                        if (cursorRow < 0) cursorRow = 0;
                        break;
                    case 13:
                        cursorRow++;
                        if (cursorRow > gridRows - 1) cursorRow = gridRows - 1;
                        break;
                    case 14:
                        cursorCol--;
                        if (cursorCol < 0) cursorCol = 0;
                        break;
                    case 15:
                        cursorCol++;
                        if (cursorCol > gridCols - 1) cursorCol = gridCols - 1;
                        break;
                }

                // Update selected area
                selectedArea = areaGrid[cursorRow][cursorCol];
                mapView.centerOn(areaPositions[selectedArea][0], areaPositions[selectedArea][1]);
                playerSprite.setPosition(areaPositions[selectedArea][0] + 30,
                                        areaPositions[selectedArea][1]);
            }
        }

        // Enter hides the menu and applies the chosen item; `KEY_CLOSE` hides it and returns to
        // state 0; any other key scrolls the list.
        if (state == 1) {
            // Left menu navigation
            if (keyCode == KEY_ENTER) {
                menuList.setVisible(false);
                int selectedIndex = menuList.getSelectedIndex();
                // Items 0–4 map to states 2–6 in order. Only item 3 also shows the promo-code
                // input.
                if (selectedIndex == 0) {
                    state = 2;
                    setMenuLabels((byte) 2);
                }
                if (selectedIndex == 1) {
                    state = 3;
                    setMenuLabels((byte) 3);
                }
                if (selectedIndex == 2) {
                    state = 4;
                    setMenuLabels((byte) 4);
                }
                if (selectedIndex == 3) {
                    state = 5;
                    textInputVisible = true;
                    setMenuLabels(state);
                }
                if (selectedIndex == 4) {
                    state = 6;
                    setMenuLabels((byte) 6);
                }
                return;
            }
            if (keyCode == KEY_CLOSE) {
                menuList.setVisible(false);
                state = 0;
                setMenuLabels((byte) 0);
            } else {
                menuList.handleKey(keyCode);
            }
        }

        if (state == 2) {
            // Info panel
            infoPanel.handleKey(keyCode);
            if (keyCode == KEY_CANCEL) {
                state = 0;
                setMenuLabels((byte) 0);
            }
        }

        // `KEY_CANCEL` returns to the map with the panel as it is, while `KEY_CLOSE` resets the
        // panel first.
        if (state == 3) {
            // Settings panel
            shopPanel.handleKey(keyCode);
            if (keyCode == KEY_CANCEL) {
                state = 0;
                setMenuLabels((byte) 0);
            }
            if (keyCode == KEY_CLOSE) {
                shopPanel.reset();
                state = 0;
                setMenuLabels((byte) 0);
            }
        }

        // The form receives every key, including Enter, before the checks below.
        if (state == 4) {
            // Change-password dialog
            passwordForm.handleKey(keyCode, KeyCodes.lastChar);
            if (keyCode == KEY_CANCEL) {
                state = 0;
                setMenuLabels((byte) 0);
            }
            // The checks stop at the first failure, in order: old password empty, old password not
            // equal to `SessionState.pendingHint`, new password empty, repeat empty, mismatch,
            // then a new password shorter than 3 characters. For example, "ab" typed twice fails
            // only the length check.
            if (keyCode == KEY_ENTER) {
                String[] passwords = passwordForm.getPasswords();

                if (passwords[0] == null || passwords[0].length() == 0) {
                    messageBox.showForMillis("Chưa nhập mật khẩu cũ", 3000, false, true);
                } else if (!passwords[0].equals(SessionState.pendingHint)) {
                    messageBox.showForMillis("Mật khẩu cũ không đúng", 3000, false, true);
                } else if (passwords[1] == null || passwords[1].length() == 0) {
                    messageBox.showForMillis("Chưa nhập mật khẩu mới", 3000, false, true);
                } else if (passwords[2] == null || passwords[2].length() == 0) {
                    messageBox.showForMillis("Vui lòng nhập lại mật khẩu mới", 3000, false, true);
                } else if (!passwords[1].equals(passwords[2])) {
                    messageBox.showForMillis("Mật khẩu mới không khớp", 3000, false, true);
                } else if (passwords[1].length() < 3) {
                    messageBox.showForMillis(StringTable.getString(38), 3000, false, true);
                } else {
                    // Only a request that passes every check is sent. State 11 then waits for
                    // `onPasswordChanged` or `KEY_CLOSE`.
                    newPassword = passwords[1];
                    PacketSender2.getInstance();
                    PacketSender2.sendRegisterPacket(passwords[0], passwords[1], passwords[2]);
                    messageBox.showText(StringTable.getString(1), true);
                    state = 11;
                    setMenuLabels((byte) 11);
                }
            }
        }

        if (state == 5) {
            // Text input (promo code)
            if (textInput != null) {
                textInput.handleKey(keyCode, KeyCodes.lastChar);
            }
            // Enter sends the player's name and the code only when the text is non-empty. The
            // state returns to 0 whether or not anything was sent.
            if (keyCode == KEY_ENTER) {
                String inputText = textInput.getText();
                if (inputText.length() > 0) {
                    String playerName = playerSprite.getName();
                    PacketSender2.sendTextPacket(playerName, inputText);
                    textInputVisible = false;
                    textInput.setText("");
                }
                state = 0;
                setMenuLabels((byte) 0);
            }
            if (keyCode == KEY_CANCEL) {
                textInputVisible = false;
                textInput.setText("");
                state = 0;
                setMenuLabels((byte) 0);
            }
        }

        // Code 14 steps the choice back with wrap-around (0 becomes 1), and code 15 steps it
        // forward modulo 2.
        if (state == STATE_EXIT_CONFIRM) {
            // Exit confirmation dialog navigation
            switch (keyCode) {
                case 14:
                    if (choiceIndex == 0) {
                        choiceIndex = yesNoOptions.length - 1;
                    } else {
                        choiceIndex--;
                    }
                    break;
                case 15:
                    choiceIndex = ((1) + choiceIndex) % yesNoOptions.length;
                    break;
                case KEY_ENTER:
                    if (choiceIndex == 0) {
                        // Choice 0 ends the application through the MIDlet; any other choice
                        // returns to the map.
                        GMain.gMidlet.destroyApp(true);
                    } else {
                        state = 0;
                        setMenuLabels((byte) 0);
                    }
                    break;
            }
        }

        if (state == STATE_SMS_PROMPT) {
            // SMS prompt overlay
            switch (keyCode) {
                // In this prompt the key named `KEY_CANCEL` sends the SMS: the body from config 2
                // plus the player name goes to the number from config 1. Any exception while
                // sending shows message 49 instead of message 48.
                case KEY_CANCEL:
                    messageBox.reset();
                    try {
                        String receiver;
                        receiver = Config2.getValue(1);
                        String body = Config2.getValue(2);
                        GameScreen2.openSmsThread(
                            body + " " + GameScreen2.myName,
                            "sms://" + receiver);
                        messageBox.showForMillis(
                            StringTable.getString(48)
                                + "|Vui lòng thoát game và đăng nhập lại",
                            3000, false, false);
                    } catch (Exception ex) {
                        messageBox.showForMillis(
                            StringTable.getString(49), 3000, false, false);
                    }
                    state = 0;
                    setMenuLabels((byte) 0);
                    break;
                // `KEY_CLOSE` dismisses the prompt without sending.
                case KEY_CLOSE:
                    messageBox.reset();
                    state = 0;
                    setMenuLabels((byte) 0);
                    break;
            }
        }

        if (state == STATE_FULL_VERSION) {
            // Link prompt: open the URL, then return to the map
            switch (keyCode) {
                // Keys 18 and 19 open `Config2.updateUrl`, ignore a missing connection, and wait 1
                // s. They have no break, so they fall into the dismiss case and end in state 10,
                // like key 20.
                case 18:
                case 19:
                    try {
                        GMain.gMidlet.platformRequest(Config2.updateUrl);
                    } catch (ConnectionNotFoundException ex) { }
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException ex1) { }
                case 20:
                    messageBox.reset();
                    state = 10;
                    setMenuLabels((byte) 10);
                    break;
            }
        }

        // After a password change, `KEY_CLOSE` clears the message and returns to state 10, which
        // reruns the entry animation.
        if (state == STATE_PASSWORD_SAVED
                && keyCode == KEY_CLOSE) {
            messageBox.reset();
            state = 10;
            setMenuLabels((byte) 10);
        }
    }

    // --- Booth Lock Check ---
    // Checks if a booth is locked based on the allowed levels array.
    // Returns true if the booth is locked.
    private boolean isAreaLocked(int areaId) {
        // A null list locks nothing. Otherwise the id is divided by 100 and compared with each
        // entry, so id 400 matches entry 4 and id 199 would count as 1.
        if (allowedLevels == null) return false;
        for (int i = 0; i < allowedLevels.length; i++) {
            if (allowedLevels[i] == areaId / 100) {
                return true;
            }
        }
        return false;
    }

    // --- Link Prompt ---
    public static void showConfirmDialog(String message, String info) {
        // Uses the static `messageBox`, so it works only while the screen is entered. It switches
        // to state 9, where the keys are handled by the state-9 block of `onKeyPressed`.
        state = STATE_FULL_VERSION;
        messageBox.showText(StringTable.getString(256) + message
                + StringTable.getString(322), false);
        setMenuLabels(state);
    }

    // --- Password Change Result Callback ---
    public static void onPasswordChanged(int result) {
        // A result of 0 shows failure message 231. Any other value reports success and saves the
        // hashed new password under "password". Both cases return to state 0.
        if (result == 0) {
            messageBox.showForMillis(StringTable.getString(231), 3000, false, true);
        } else {
            messageBox.showForMillis("Đã đổi mật khẩu", 3000, false, true);
            RecordStorage.writeString("password", Hasher.encode(newPassword));
        }
        state = STATE_MAIN_MENU;
        setMenuLabels((byte) 0);
    }

    // --- Promo Code Result Callback ---
    public static void onPromoCode(boolean success) {
        // Shows message 301 on success and 279 otherwise, without changing the state.
        messageBox.showForMillis(StringTable.getString(success ? 301 : 279), 3000, false, true);
    }

    /**
     * Marks all six areas as unlocked and resets the shared state. The "." placeholders are
     * replaced by the first `setMenuLabels` call.
     */
    public static void initStatics() {
        areaUnlocked = new byte[6];
        byte[] unlockFlags = areaUnlocked;
        unlockFlags[0] = 1;
        unlockFlags[1] = 1;
        unlockFlags[2] = 1;
        unlockFlags[3] = 1;
        unlockFlags[4] = 1;
        unlockFlags[5] = 1;
        state = 0;
        sessionExpired = false;
        textInputVisible = false;
        dialogLines = new String[] { ".", ".", "." };
        emptyText = "";
    }

    /**
     * Nulls the arrays that `onPaint` and `onKeyPressed` index, so `initStatics` must run before
     * this screen is entered again.
     */
    public static void clears() {
        areaUnlocked = null;
        state = 0;
        sessionExpired = false;
        textInputVisible = false;
        newPassword = null;
        messageBox = null;
        dialogLines = null;
        emptyText = null;
    }

    /**
     * The state constants use the same numbers as the literal states in `setMenuLabels` and
     * `onKeyPressed`; for example, 6 is the exit dialog and 10 the entry animation.
     */
    private static final int STATE_PASSWORD_SAVED   = 11;

    private static final int STATE_FULL_VERSION     = 9;

    private static final int STATE_TRANSITION       = 8;

    private static final int STATE_MAIN_MENU        = 0;

    private static final int STATE_MENU_LEFT        = 1;

    private static final int STATE_INFO             = 2;

    private static final int STATE_MAP_ENTER        = 10;

    private static final int KEY_CLOSE              = 20;

    /**
     * `blinkCount` must exceed this value, so the transition lasts 11 updates.
     */
    private static final int BLINK_THRESHOLD        = 10;

    private static final int STATE_SHOP             = 3;

    private static final int STATE_SMS_PROMPT       = 7;

    private static final int STATE_EXIT_CONFIRM     = 6;

    /**
     * Key codes 18, 19 and 20 act as Enter, cancel and close, while 12–15 are the raw direction
     * codes used in navigation.
     */
    private static final int KEY_CANCEL             = 19;

    private static final int KEY_ENTER              = 18;

    private static final int STATE_INPUT            = 5;

    private static final int STATE_PASSWORD         = 4;

}
