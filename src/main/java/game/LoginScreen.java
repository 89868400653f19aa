/*
 * Runs the login screen: a scrolling map backdrop with animated sprites, a login form, a
 * registration form, a pop-up menu, an SMS box, an exit prompt and a server picker. Two byte
 * fields drive it: screenState chooses how onKeyPressed reads keys and which overlay onPaint adds,
 * while subState chooses which panel onPaint draws. onEnter builds the map, strings, fields and
 * stored credentials and then requests the server list. setServerData fills the parallel server
 * arrays that the picker and connectToServer read. After the login check the player picks a server
 * and handleServerListKey connects and sends the name packet, while registration connects and
 * sends a login packet marked with type 1.
 */
package game;

import game.Core.GMain;
import game.Core.GameEngine;
import game.Core.GameState;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single screen object kept in the static instance field; getInstance creates it lazily, and the
 * constructor also records itself there.
 */
public final class LoginScreen extends GameState
{

    /**
     * Key-handling mode read by onKeyPressed: 0 form, 1 pop-up menu, 3 info panel, 4 message box,
     * 5 SMS text, 6 exit prompt, 9 update notice, 10 server list; setSoftKeys is called after each
     * change so the bottom labels match.
     */
    private byte screenState;

    /**
     * Panel selector read by onPaint, onResized and selectOption: 0 login form, 1 registration
     * form, 3 info panel, 4 SMS box, 5 server list.
     */
    private byte subState;

    private String[] menuLabels;

    /**
     * Bottom bar labels, drawn left-aligned at x 5, centered, and right-aligned 5 pixels from the
     * right edge; setSoftKeys rewrites them.
     */
    private String[] softKeyLabels;

    /**
     * Height of the bottom bar, also used to lift the SMS box above it.
     */
    private int softKeyHeight;

    /**
     * Slot in the parsed server arrays chosen in the picker, or -1 so that connectToServer falls
     * back to the first default host and port.
     */
    public static int serverIndex;

    /**
     * Read from the MIDlet-Version application property in onEnter and drawn at the top right.
     */
    public static String appVersion;

    private TextInput nameField;

    private TextInput passwordField;

    private TextInput confirmPasswordField;

    private TextInput messageField;

    private TextInput phoneField;

    private CheckBox rememberBox;

    /**
     * Shared pop-up for progress and error text; it is nulled in onExit and clears, which is why
     * onUpdate and onPaint test it for null.
     */
    public static BusyAnimation messageBox;

    /**
     * Pop-up list of the six entries added in onEnter; its selected index 0 to 5 picks the action
     * in onKeyPressed.
     */
    private ScrollText menu;

    /**
     * Set together with menu.setVisible so that onPaint draws the menu above everything except the
     * exit prompt.
     */
    private boolean menuVisible;

    private SettingsScreen infoPanel;

    /**
     * Number of focus stops cycled by keys 12 and 13: setSoftKeys sets 3 for the login form and 5
     * for registration.
     */
    private int menuCount;

    /**
     * Focused stop in the form; selectOption maps 0 to name, 1 to password, 2 to the remember box
     * or confirm field, and 3 to phone.
     */
    private int selectedIndex;

    /**
     * Panel geometry below is worked out by layoutFields from the field bounds.
     */
    private int boxX;

    private int boxY;

    private int boxWidth;

    private int boxHeight;

    /**
     * Taller panel height used by the registration form, sized for four fields plus the two hint
     * lines.
     */
    private int boxHeightRegister;

    private int boxYServer;

    private int boxXNotice;

    private int boxYNotice;

    private int choiceX;

    private int choiceTextX;

    private int choiceY;

    private String noticeText;

    /**
     * The two answers of the exit prompt; choiceIndex picks the one drawn, and answer 0 closes the
     * app.
     */
    private String[] choices;

    /**
     * Login entries kept while the registration form is open and put back when it closes.
     */
    private String savedName;

    private String savedPassword;

    /**
     * Compared case-insensitively against the typed name during registration; null entries are
     * skipped.
     */
    private static String[] reservedNames;

    /**
     * Colors taken from Layout.palette: index 3 is the outer fill, 0 the borders and 2 the inner
     * fill of every panel.
     */
    private int[] palette;

    private int mapState;

    private int choiceIndex;

    /**
     * Rebuilt each time the login check passes; onPaint draws it while subState is 5.
     */
    public OptionList serverList;

    private static LoginScreen instance;

    private FarmConfig gameMap;

    private Image objectsImage;

    /**
     * Whether the sliding strip at the bottom of the map is shown; it is cleared while the strip
     * waits off screen.
     */
    private boolean showSprite;

    /**
     * Left edge of the sliding strip; it starts at the screen width and moves 5 pixels per update.
     */
    private int spriteX;

    private int tick;

    /**
     * Time the strip left the screen or came back, used for the 3500 ms pause.
     */
    private long lastTimeMillis;

    /**
     * Becomes 1 once the camera X is zero or less; only then does the strip scroll.
     */
    private byte animationPhase;

    private Image logoImage;

    private int logoX;

    private int logoY;

    private Avatar2 iYeuSprite;

    private Avatar2 mascotSprite;

    /**
     * Counts updates so that the mascot sprite advances only on every third update.
     */
    private int frameCounter;

    /**
     * Parallel arrays below are filled by setServerData, one slot per ';' entry of the server
     * string.
     */
    public String[] serverNames;

    private String[] serverHosts;

    private int[] serverPorts;

    /**
     * What handleServerListKey does on confirm: 0 connects and sends the name packet, 1 connects
     * to the default server and sends a login packet; it stays -1 until the login check sets 0.
     */
    private byte connectTarget;

    private String[] serverAddresses;

    /**
     * Numeric last part of each entry's third field; 0 makes the picker refuse that server.
     */
    public int[] serverStatuses;

    /**
     * Set true when a refresh of the server list is requested with key 19.
     */
    public boolean serverListChanged;

    static
    {
        // Registration with Static comes first, then the static defaults are set, so serverIndex
        // is -1 before any instance exists.
        Static.regClass(25);
        initStatics();
    }

    /**
     * Most layout values stay 0 until onEnter runs layoutFields; the strip starts at the screen
     * width so that it enters from the right.
     */
    LoginScreen()
    {
        BitmapFont config;
        // Bar height is the big font height plus 10, so a 16-pixel font gives 26.
        softKeyHeight = (config = GameEngine.instance.bigFont).height + 10;
        screenState = 0;
        subState = 0;
        menuLabels = new String[3];
        softKeyLabels = (new String[] {
            ".", ".", "."
        });
        menu = null;
        menuVisible = false;
        menuCount = 3;
        selectedIndex = 0;
        boxX = 0;
        boxY = 0;
        boxWidth = 0;
        boxHeight = 0;
        boxHeightRegister = 0;
        boxYServer = 0;
        boxXNotice = 0;
        boxYNotice = 0;
        choiceX = 0;
        choiceTextX = 0;
        choiceY = 0;
        noticeText = "";
        choices = null;
        savedName = "";
        savedPassword = "";
        choiceIndex = 0;
        serverList = null;
        objectsImage = null;
        showSprite = true;
        spriteX = GameEngine.screenWidth;
        tick = 0;
        lastTimeMillis = System.currentTimeMillis();
        animationPhase = 0;
        logoImage = null;
        logoX = 0;
        logoY = 0;
        frameCounter = 0;
        // -1 means no picker action is chosen yet.
        connectTarget = -1;
        instance = this;
    }

    /**
     * Lazily creates the single screen; after clears resets instance to null, the next call builds
     * a new one.
     */
    public static LoginScreen getInstance()
    {
        if(instance == null)
            instance = new LoginScreen();
        return instance;
    }

    /**
     * Fills the three bar labels for a mode from the string table; for mode 0 it also sets
     * menuCount from subState. Modes not listed, such as 7 or 8, leave the labels as they were.
     */
    private void setSoftKeys(byte byte1)
    {
        switch(byte1)
        {
        case 1: // '\001'
            softKeyLabels[0] = "";
            softKeyLabels[1] = StringTable.getString(15);
            softKeyLabels[2] = StringTable.getString(14);
            return;

        case 2: // '\002'
            softKeyLabels[0] = StringTable.getString(10);
            // The center label shows the remember box state: string 16 when checked, 15 when not.
            if(rememberBox.checked)
                softKeyLabels[1] = StringTable.getString(16);
            else
                softKeyLabels[1] = StringTable.getString(15);
            softKeyLabels[2] = "";
            return;

        case 3: // '\003'
            softKeyLabels[0] = StringTable.getString(18);
            softKeyLabels[1] = "";
            softKeyLabels[2] = StringTable.getString(13);
            return;

        case 4: // '\004'
            softKeyLabels[0] = "";
            softKeyLabels[1] = "";
            softKeyLabels[2] = StringTable.getString(14);
            return;

        case 0: // '\0'
            // Mode 0 depends on the form: login gets 3 focus stops and registration 5.
            if(subState == 0)
            {
                menuCount = 3;
                softKeyLabels[0] = StringTable.getString(10);
                softKeyLabels[1] = StringTable.getString(11);
                softKeyLabels[2] = StringTable.getString(12);
            } else
            if(subState == 1)
            {
                menuCount = 5;
                softKeyLabels[0] = StringTable.getString(14);
                softKeyLabels[1] = StringTable.getString(0);
                softKeyLabels[2] = StringTable.getString(12);
            }
            // This is a separate if, so subState 5 passes both checks above untouched and then
            // takes the picker labels, the same as mode 10.
            if(subState == 5)
            {
                softKeyLabels[0] = StringTable.getString(360);
                softKeyLabels[1] = StringTable.getString(15);
                softKeyLabels[2] = StringTable.getString(9);
                return;
            }
            break;

        case 5: // '\005'
            softKeyLabels[0] = StringTable.getString(14);
            softKeyLabels[1] = StringTable.getString(2);
            softKeyLabels[2] = StringTable.getString(12);
            return;

        case 6: // '\006'
            softKeyLabels[0] = "";
            softKeyLabels[1] = "";
            softKeyLabels[2] = "";
            return;

        case 9: // '\t'
            softKeyLabels[0] = StringTable.getString(221);
            softKeyLabels[1] = "";
            softKeyLabels[2] = StringTable.getString(222);
            return;

        case 10: // '\n'
            softKeyLabels[0] = StringTable.getString(360);
            softKeyLabels[1] = StringTable.getString(15);
            softKeyLabels[2] = StringTable.getString(9);
            return;
        }
    }

    /**
     * Shows text in the shared box and switches to mode 4, where only key 20 is handled, closing
     * an active box.
     */
    public final void showMessage(String s, boolean flag)
    {
        messageBox.showText(s, flag);
        screenState = 4;
        setSoftKeys(screenState);
    }

    /**
     * Switches to mode 9, where keys 18 and 19 open the update URL and key 20 dismisses the box.
     */
    public final void showNotice(String s, boolean flag)
    {
        messageBox.showText(s, false);
        screenState = 9;
        setSoftKeys(screenState);
    }




    /**
     * Builds everything the screen needs, and order matters: the string table must be loaded
     * before labels and the menu are filled, and onResized creates rememberBox before layoutFields
     * reads its height.
     */
    public final void onEnter()
    {
    	gameMap = new FarmConfig("/map/sinhthai.dat", "/map/sinhthai.png", MapLayout.selectImageVariant("/mapobj/congvien/bgcongvien.png"));
        gameMap.setShowBackdrop(true);
        MapLayout.loadMap(611);
        // layout runs before setViewport, which reads viewWidth and viewHeight.
        layout(GameEngine.screenWidth, GameEngine.screenHeight,0);
        gameMap.setViewport(0, 0, viewWidth, viewHeight, GameEngine.screenWidth, GameEngine.screenHeight);
        PlotRegistry.getInstance().init();
        gameMap.following = true;
        // Centers the camera on the middle of the map width at the map's bottom edge.
        gameMap.centerOn(gameMap.mapPixelWidth >> 1, gameMap.mapPixelHeight);
        loadImages();
        mapState = 0;
        ImageSet.forPrefix("Item");

        // The string table is opened before any getString call below; the listed ids are preloaded
        // with loadAll.
        StringTable.init("/String_VN.bin", 380);
        StringTable.loadAll(new int[] {
            2, 10, 9, 14, 12, 15, 7, 1, 231, 221, 
            222, 364
        });
        // The record prefix is set before the reads of user, password and the two options further
        // down.
        RecordStorage.setPrefix("pi");
        Log.enabled = false;
        noticeText = StringTable.getString(364);
        choices = new String[2];
        choices[0] = StringTable.getString(221);
        choices[1] = StringTable.getString(222);
        menuLabels[0] = StringTable.getString(10);
        menuLabels[1] = StringTable.getString(11);
        menuLabels[2] = StringTable.getString(12);
        appVersion = GMain.gMidlet.getAppProperty("MIDlet-Version");
        Layout.setLayout(GameEngine.screenWidth, GameEngine.screenHeight);
        menu = new ScrollText();
        palette = Layout.palette;
        screenState = 0;
        setSoftKeys(screenState);
        messageBox = new BusyAnimation(GameEngine.screenWidth, GameEngine.screenHeight);
        menu.addText(StringTable.getString(0));
        menu.addText(StringTable.getString(5));
        menu.addText(StringTable.getString(7));
        menu.addText(StringTable.getString(8));
        menu.addText(StringTable.getString(360));
        menu.addText(StringTable.getString(9));
        nameField = new TextInput("", 10, 0);
        passwordField = new TextInput("", 20, 2);
        confirmPasswordField = new TextInput("", 20, 2);
        messageField = new TextInput("", 20, 0);
        phoneField = new TextInput("", 15, 1);
        GameEngine.instance.markLayoutClean();
        // Restores remembered credentials; blank or missing values leave the fields empty, and the
        // stored password goes through Hasher.decode, matching the Hasher.encode applied when it
        // is saved at login.
        String s = RecordStorage.readString("user");
        String s1 = RecordStorage.readString("password");
        if(s != null && s.trim().length() != 0)
            nameField.setText(s);
        if(s1 != null && s1.trim().length() != 0)
            passwordField.setText(Hasher.decode(s1));
        MapLayout.titleText = s;
        // A negative value is treated as unset: the option defaults to 1 and is written back, so
        // later runs read 1.
        MapLayout.stepY = RecordStorage.readInt("showName");
        if(MapLayout.stepY < 0)
        {
            MapLayout.stepY = 1;
            RecordStorage.writeInt("showName", 1);
        }
        MapLayout.stepX = RecordStorage.readInt("showway");
        if(MapLayout.stepX < 0)
        {
            MapLayout.stepX = 1;
            RecordStorage.writeInt("showway", 1);
        }
        nameField.activate();
        // onResized must run before layoutFields, since it creates rememberBox and places the
        // fields whose bounds layoutFields reads.
        onResized();
        layoutFields();
        infoPanel = new SettingsScreen();
        PacketSender2.getInstance();
        // Opens the busy box and requests the server list; the picker later shows what
        // setServerData stores.
        showMessage("\u0110ang l\u1EA5y danh s\u00E1ch Server", true);
        PacketSender2.getInstance();
        PacketSender2.checkServerList();
    }

    /**
     * Derives all panel positions from the current field bounds, so call it after onResized.
     * Example on a 240 by 320 screen with fields keeping the 125 by 25 size from onResized: name x
     * 85 and y 120 give boxX 20, boxY 110 and boxWidth 200; the notice box sits at x 20, y 255,
     * and the choice row at x 24, y 285.
     */
    private void layoutFields()
    {
        boxX = nameField.x - 65;
        boxY = nameField.y - 10;
        // With anchor 36 (bottom and left) in onPaint, the logo's bottom edge rests on the top of
        // the panel.
        logoY = boxY;
        boxWidth = nameField.width + 65 + 10;
        // Login panel height: with 25-pixel fields and a checkbox height h this is 25 + 25 + h +
        // 35.
        boxHeight = nameField.height + passwordField.height + rememberBox.boxHeight + 35;
        // Registration height counts the phone height twice, plus 60; with 25-pixel fields this is
        // 25 + 25 + 25 + 50 + 60 = 185.
        boxHeightRegister = nameField.height + passwordField.height + confirmPasswordField.height + (phoneField.height << 1) + 60;
        boxYServer = (GameEngine.screenHeight - 80) - softKeyHeight;
        boxXNotice = (GameEngine.screenWidth >> 1) - 100;
        boxYNotice = (GameEngine.screenHeight - 65) ;
        choiceX = (GameEngine.screenWidth >> 1) - 96;
        choiceY = (GameEngine.screenHeight - 35) ;
        choiceTextX = (GameEngine.screenWidth >> 1) - 20;
    }

    /**
     * Releases the map, plot registry, menu and info panel, drops the images, sprites and shared
     * message box, and then asks for garbage collection. onUpdate and onPaint use the nulled
     * sprites, so the screen must go through onEnter again before it is drawn.
     */
    public final void onExit()
    {
        gameMap.release();
        Log.write("DESTROY", "MAP");
        PlotRegistry.getInstance().release();
        Log.write("DESTROY", "MAPLAYER");
        if(logoImage != null)
            logoImage = null;
        if(objectsImage != null)
            objectsImage = null;
        iYeuSprite = null;
        mascotSprite = null;
        Log.write("DESTROY", "ANI");
        passwordField = null;
        nameField = null;
        menu.release();
        infoPanel.release();
        messageBox = null;
        System.gc();
    }

    /**
     * Places the four form fields in a column starting above the screen center, rebuilds
     * rememberBox below the password field and places the SMS field. The offset is 40 on the login
     * form; registration raises it to 85 on screens taller than 240 and to 105 otherwise. On a
     * 320-pixel-high screen: login name y 120 and password 155; registration name 75, password
     * 110, confirm 145 and phone 180.
     */
    public final void onResized()
    {
        int i = 40;
        if(subState == 1)
            if(GameEngine.screenHeight > 240)
                i = 85;
            else
                i = 105;
        nameField.setBounds((GameEngine.screenWidth >> 1) - 35, (GameEngine.screenHeight >> 1) - i, 125, 25, 11154176, GameEngine.screenWidth, GameEngine.screenHeight);
        passwordField.setBounds((GameEngine.screenWidth >> 1) - 35, (nameField.y + nameField.height) + 10, 125, 25, 11154176, GameEngine.screenWidth, GameEngine.screenHeight);
        confirmPasswordField.setBounds((GameEngine.screenWidth >> 1) - 35, (passwordField.y + passwordField.height) + 10, 125, 25, 11154176, GameEngine.screenWidth, GameEngine.screenHeight);
        phoneField.setBounds((GameEngine.screenWidth >> 1) - 35, (confirmPasswordField.y + confirmPasswordField.height) + 10, 125, 25, 11154176, GameEngine.screenWidth, GameEngine.screenHeight);
        // A new box is built on every call, so its state is recomputed: it starts ticked only when
        // both name and password already hold text.
        rememberBox = new CheckBox(StringTable.getString(17), passwordField.x, (passwordField.y + passwordField.height) + 10, 0, false);
        if(nameField.getText().length() > 0 && passwordField.getText().length() > 0)
            rememberBox.setChecked(true);
        // This y is replaced by onPaint with boxYServer + 30 while the SMS panel is shown.
        messageField.setBounds((GameEngine.screenWidth >> 1) - 73, ((nameField.height + passwordField.height) + rememberBox.boxHeight) + 130, 150, 25, 11154176, GameEngine.screenWidth, GameEngine.screenHeight);
        nameField.activate();
    }

    public final void onUpdate()
    {
        gameMap.update();
        // The test holds when the camera X is zero or negative; after that the phase stays 1.
        if(gameMap.getCameraX() <= -1 * gameMap.getCameraX())
            animationPhase = 1;
        // Because of the pre-increment the mascot updates when the count reaches 3, so on every
        // third frame.
        if(++frameCounter > 2)
        {
            mascotSprite.update();
            frameCounter = 0;
        }
        iYeuSprite.update();
        if(animationPhase == 1)
            if(spriteX + MapTable.regionD.height > 0 || showSprite)
            {
                spriteX -= 5;
                if(spriteX + MapTable.regionD.height <= 0)
                {
                    lastTimeMillis = System.currentTimeMillis();
                    showSprite = false;
                }
            } else
            if(System.currentTimeMillis() - lastTimeMillis >= 3500L)
            {
                showSprite = true;
                spriteX = GameEngine.screenWidth;
                lastTimeMillis = System.currentTimeMillis();
            }
        if(messageBox != null)
            messageBox.update();
        // Cursor timers tick only for active fields in form mode; the SMS field ticks in mode 5.
        if(screenState == 0)
        {
            if(nameField.active)
                nameField.tickTimers();
            if(passwordField.active)
                passwordField.tickTimers();
            if(confirmPasswordField.active)
                confirmPasswordField.tickTimers();
            if(phoneField.active)
                phoneField.tickTimers();
        }
        if(screenState == 5)
            messageField.tickTimers();
    }

    /**
     * Draws back to front: fill color, map, plot layers around the two sprites, logo, strip,
     * version text, the subState panel, bar labels, message box, menu, and in mode 6 the exit
     * prompt on top.
     */
    public final void onPaint(Graphics g)
    {
        g.setColor(0x756c3f);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        gameMap.paint(g);
        PlotRegistry.getInstance().paintBack(g, gameMap.getCameraX(), gameMap.getCameraY());
        PlotRegistry.getInstance().paintFront(g, gameMap.getCameraX(), gameMap.getCameraY());
        mascotSprite.paint(g, gameMap.getCameraX(), gameMap.getCameraY());
        iYeuSprite.paint(g, gameMap.getCameraX(), gameMap.getCameraY());
        PlotRegistry.getInstance().paintOverlay(g, gameMap.getCameraX(), gameMap.getCameraY());
        g.drawImage(logoImage, logoX, logoY, 36);
        // Before phase 1 the strip is drawn every frame, afterwards only while showSprite is set;
        // the source is the 193 by 72 region at y 128 of objGame.png, with its bottom on the map's
        // lower edge.
        if(showSprite || animationPhase != 1)
            g.drawRegion(objectsImage, 0, 128, 193, 72, 0, spriteX, gameMap.getCameraY() + gameMap.mapPixelHeight, 36);
        // String 4 followed by the version, right-aligned 10 pixels from the screen side.
        TextUtils.metrics.drawText(g, (new StringBuffer()).append(StringTable.getString(4)).append(appVersion).toString(), GameEngine.screenWidth - 10, 5, 2);
        switch(subState)
        {
        default:
            break;

        // Each panel is an outer rounded box and an inner one inset by 3 pixels, each filled and
        // then outlined.
        case 0: // '\0'
            g.setColor(palette[3]);
            g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 20, 20);
            g.setColor(palette[0]);
            g.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 20, 20);
            g.setColor(palette[2]);
            g.fillRoundRect(boxX + 3, boxY + 3, boxWidth - 6, boxHeight - 6, 15, 15);
            g.setColor(palette[0]);
            g.drawRoundRect(boxX + 3, boxY + 3, boxWidth - 6, boxHeight - 6, 15, 15);
            TextUtils.textFont.drawText(g, StringTable.getString(20), nameField.x - 5, nameField.y + 5, 2);
            TextUtils.textFont.drawText(g, StringTable.getString(22), passwordField.x - 5, passwordField.y + 5, 2);
            nameField.paint(g);
            passwordField.paint(g);
            rememberBox.paint(g);
            break;

        case 1: // '\001'
            g.setColor(palette[3]);
            g.fillRoundRect(boxX, boxY, boxWidth, boxHeightRegister, 20, 20);
            g.setColor(palette[0]);
            g.drawRoundRect(boxX, boxY, boxWidth, boxHeightRegister, 20, 20);
            g.setColor(palette[2]);
            g.fillRoundRect(boxX + 3, boxY + 3, boxWidth - 6, boxHeightRegister - 6, 15, 15);
            g.setColor(palette[0]);
            g.drawRoundRect(boxX + 3, boxY + 3, boxWidth - 6, boxHeightRegister - 6, 15, 15);
            TextUtils.textFont.drawText(g, StringTable.getString(20), nameField.x - 5, nameField.y + 5, 2);
            TextUtils.textFont.drawText(g, StringTable.getString(22), passwordField.x - 5, passwordField.y + 5, 2);
            TextUtils.textFont.drawText(g, StringTable.getString(19), confirmPasswordField.x - 5, confirmPasswordField.y + 5, 2);
            TextUtils.textFont.drawText(g, StringTable.getString(33), phoneField.x - 5, phoneField.y + 5, 2);
            // Two hint lines drawn just under the phone field.
            TextUtils.textFont.drawText(g, StringTable.getString(377), passwordField.x + 35, phoneField.y + 30, 1);
            TextUtils.textFont.drawText(g, StringTable.getString(378), passwordField.x + 38, phoneField.y + 43, 1);
            nameField.paint(g);
            passwordField.paint(g);
            confirmPasswordField.paint(g);
            phoneField.paint(g);
            break;

        case 5: // '\005'
            if(serverList != null)
                serverList.paint(g);
            break;



        case 3: // '\003'
            infoPanel.paint(g);
            break;

        // subState 4 is the SMS box above the bar; the field is moved to 30 pixels below the box
        // top on every frame.
        case 4: // '\004'
            g.setColor(palette[3]);
            g.fillRoundRect(boxX, boxYServer, boxWidth, 75, 20, 20);
            g.setColor(palette[0]);
            g.drawRoundRect(boxX, boxYServer, boxWidth, 75, 20, 20);
            g.setColor(palette[2]);
            g.fillRoundRect(boxX + 3, boxYServer + 3, boxWidth - 6, 69, 15, 15);
            g.setColor(palette[0]);
            g.drawRoundRect(boxX + 3, boxYServer + 3, boxWidth - 6, 69, 15, 15);
            TextUtils.textFont.drawText(g, StringTable.getString(21), boxX + (boxWidth >> 1), boxYServer + 10, 1);
            messageField.setY(boxYServer + 30);
            messageField.paint(g);
            break;
        }
        // Labels are rebuilt every frame in form mode; selectedIndex 2 on the login form is the
        // remember box, whose label shows its checked state.
        if(screenState == 0)
            if(selectedIndex == 2 && subState == 0)
                setSoftKeys((byte)2);
            else
                setSoftKeys((byte)0);
        TextUtils.resourcePool.drawText(g, softKeyLabels[0], 5, (GameEngine.screenHeight - softKeyHeight) + 5, 0);
        TextUtils.resourcePool.drawText(g, softKeyLabels[1], GameEngine.screenWidth >> 1, (GameEngine.screenHeight - softKeyHeight) + 5, 1);
        TextUtils.resourcePool.drawText(g, softKeyLabels[2], GameEngine.screenWidth - 5, (GameEngine.screenHeight - softKeyHeight) + 5, 2);
        if(messageBox != null)
        messageBox.paint(g);
        if(menuVisible)
            menu.paint(g);
        
        if(screenState == 6)
        {
            g.setColor(palette[3]);
            g.fillRoundRect(boxXNotice, boxYNotice, 200, 60, 20, 20);
            g.setColor(palette[0]);
            g.drawRoundRect(boxXNotice, boxYNotice, 200, 60, 20, 20);
            g.setColor(palette[2]);
            g.fillRoundRect(boxXNotice + 3, boxYNotice + 3, 194, 54, 15, 15);
            g.setColor(palette[0]);
            g.drawRoundRect(boxXNotice + 3, boxYNotice + 3, 194, 54, 15, 15);
            TextUtils.metrics.drawText(g, noticeText, GameEngine.screenWidth >> 1, (GameEngine.screenHeight - 55) , 1);
            g.setColor(palette[3]);
            g.fillRoundRect(choiceX, (GameEngine.screenHeight - 35), 193, 20, 0, 0);
            TextUtils.metrics.drawText(g, "(", choiceTextX, choiceY, 1);
            // Only the chosen answer is drawn, between parentheses placed at choiceTextX and
            // choiceTextX + 40.
            TextUtils.metrics.drawText(g, choices[choiceIndex], GameEngine.screenWidth >> 1, choiceY, 1);
            TextUtils.metrics.drawText(g, ")", choiceTextX + 40, choiceY, 1);
        }
    }

    /**
     * Routes a key code by screenState; each branch changes mode or subState and calls setSoftKeys
     * so the bar matches. In the form, keys first go to every active field with KeyCodes.lastChar,
     * so a navigation key reaches the field as well as the switch below.
     */
    public final void onKeyPressed(int i)
    {
        switch(screenState)
        {
        case 0: // '\0'
            // With the picker open, the form fields receive no keys.
            if(subState == 5)
            {
                setSoftKeys((byte)10);
                handleServerListKey(i);
            } else
            {
                if(nameField.active)
                    nameField.onKeyPress(i, KeyCodes.lastChar);
                if(passwordField.active)
                    passwordField.onKeyPress(i, KeyCodes.lastChar);
                if(confirmPasswordField.active)
                    confirmPasswordField.onKeyPress(i, KeyCodes.lastChar);
                if(phoneField.active)
                    phoneField.onKeyPress(i, KeyCodes.lastChar);
                switch(i)
                {
                // Moving up from 0 wraps to the last stop: with 3 stops, 0 becomes 3 and then (3 -
                // 1) % 3 = 2.
                case 12: // '\f'
                    if(selectedIndex == 0)
                        selectedIndex = menuCount;
                    selectedIndex = (selectedIndex - 1) % menuCount;
                    selectOption(selectedIndex);
                    break;

                case 13: // '\r'
                    // Moving down wraps: (2 + 1) % 3 = 0 on the login form and (4 + 1) % 5 = 0 on
                    // registration.
                    selectedIndex = (selectedIndex + 1) % menuCount;
                    selectOption(selectedIndex);
                    break;

                case 18: // '\022'
                    if(subState == 0)
                    {
                        // On the remember box, key 18 only toggles it and refreshes the labels.
                        if(selectedIndex == 2)
                        {
                            rememberBox.toggle(18);
                            setSoftKeys(screenState);
                            break;
                        }
                        // An empty name or password shows a 2-second message and moves focus to
                        // the empty field.
                        if(nameField.getText().length() <= 0)
                        {
                            messageBox.showForMillis(StringTable.getString(34), 2000L, false, true);
                            selectOption(0);
                            break;
                        }
                        if(passwordField.getText().length() <= 0)
                        {
                            messageBox.showForMillis(StringTable.getString(35), 2000L, false, true);
                            selectOption(1);
                            break;
                        }
                        GameScreen2.myName = nameField.getText();
                        // A remembered login stores the trimmed name and the encoded trimmed
                        // password; otherwise both records are overwritten with empty strings.
                        if(rememberBox.checked)
                        {
                            MapLayout.titleText = nameField.getText();
                            if(rememberBox.checked)
                            {
                                RecordStorage.writeString("user", nameField.getText().trim());
                                RecordStorage.writeString("password", Hasher.encode(passwordField.getText().trim()));
                            }
                        } else
                        {
                            RecordStorage.writeString("user", "");
                            RecordStorage.writeString("password", "");
                        }
                        // Opens the picker in login mode: connectTarget 0 makes confirming a
                        // server send the name packet, and serverIndex -1 clears any earlier
                        // choice.
                        connectTarget = 0;
                        LoginScreen.serverIndex = -1;
                        subState = 5;
                        screenState = 10;
                        setSoftKeys(screenState);
                        messageBox.reset();
                        serverList = new OptionList();
                        // One entry per parsed server, valued by its array index, so
                        // getSelectedValue returns the slot into serverHosts and serverPorts;
                        // nothing is added while serverNames is null.
                        for(int j = 0; serverNames != null && j < serverNames.length; j++)
                            serverList.addItemWithValue(0, StringTable.getString(335), serverNames[j], j, serverStatuses[j]);

                        break;
                    }
                    // Registration checks run in order and stop at the first failure: name at
                    // least 4 characters, not reserved, password at least 3, confirm equal, and
                    // trimmed phone 10 to 15 characters.
                    if(subState == 1)
                    {
                        if(nameField.getText().length() < 4)
                        {
                            showMessage(StringTable.getString(36), false);
                            selectOption(0);
                            break;
                        }
                        boolean flag = false;
                        for(int k = 0; k < reservedNames.length; k++)
                        {
                            // The comparison ignores case, so "Admin" matches "admin".
                            if(reservedNames[k] == null || !reservedNames[k].equalsIgnoreCase(nameField.getText()))
                                continue;
                            flag = true;
                            break;
                        }

                        if(flag)
                        {
                            showMessage(StringTable.getString(37), false);
                            nameField.setText("");
                            selectOption(0);
                            break;
                        }
                        if(passwordField.getText().length() < 3)
                        {
                            showMessage(StringTable.getString(38), false);
                            selectOption(1);
                            break;
                        }
                        if(!passwordField.getText().equals(confirmPasswordField.getText()))
                        {
                            showMessage(StringTable.getString(39), false);
                            // An empty confirm field gets focus; otherwise focus goes back to the
                            // password.
                            if(confirmPasswordField.getText().length() <= 0)
                                selectOption(2);
                            else
                                selectOption(1);
                            break;
                        }
                        if(phoneField.getText().trim().length() < 10 || phoneField.getText().trim().length() > 15)
                        {
                            showMessage("S\u1ED1 \u0111i\u1EC7n tho\u1EA1i ph\u1EA3i|t\u1EEB 10 \u0111\u1EBFn 15 s\u1ED1", false);
                            break;
                        }
                        // All checks passed: connect using the current serverIndex and send a
                        // login packet of type 1 carrying name, password and phone.
                        showMessage(StringTable.getString(45), true);
                        connectToServer();
                        PacketSender2.getInstance();
                        PacketSender2.sendLoginPacket(nameField.getText().trim(), passwordField.getText().trim(), "", "", (byte)1, "", "", "", phoneField.getText().trim(), "", "");
                    }
                    break;

                case 19: // '\023'
                    // Key 19 opens the menu on the login form; on the registration form it returns
                    // to login and restores the saved entries when they are longer than one
                    // character.
                    if(subState == 0)
                    {
                        menu.setVisible(true);
                        menuVisible = true;
                        screenState = 1;
                    } else
                    if(subState == 1)
                    {
                        subState = 0;
                        onResized();
                        layoutFields();
                        selectOption(0);
                        if(savedName.length() > 1)
                            nameField.setText(savedName);
                        if(savedPassword.length() > 1)
                            passwordField.setText(savedPassword);
                    }
                    setSoftKeys(screenState);
                    break;
                }
            }
            break;

        case 1: // '\001'
            switch(i)
            {
            default:
                menu.handleKey(i);
                break;

            case 18: // '\022'
            case 19: // '\023'
                menuVisible = false;
                menu.setVisible(false);
                // Only one of the index checks below can match; each sets the modes for its
                // action.
                if(menu.getSelectedIndex() == 0)
                {
                    subState = 1;
                    screenState = 0;
                    onResized();
                    layoutFields();
                    selectOption(0);
                    // Saves the login entries for a later restore and empties every registration
                    // field.
                    savedName = nameField.getText();
                    savedPassword = passwordField.getText();
                    Log.write("OPEN REGISTER .................. (OK)");
                    nameField.clear();
                    passwordField.clear();
                    confirmPasswordField.clear();
                    passwordField.setText("");
                    confirmPasswordField.setText("");
                    phoneField.clear();
                }
                if(menu.getSelectedIndex() == 2)
                {
                    subState = 3;
                    screenState = 3;
                }
                if(menu.getSelectedIndex() == 1)
                {
                    subState = 4;
                    screenState = 5;
                    messageField.activate();
                }
                // Clears cached records Item0 to Item99 plus _VVSERVER, then returns to the form.
                if(menu.getSelectedIndex() == 3)
                {
                    Log.write("XOA BO NHO TAM.....");

                    messageBox.showForTicks("\u0110ang x\u00F3a b\u1ED9 nh\u1EDB t\u1EA1m ..", 30, true, false);
                    for(int l = 0; l < 100; l++)
                        RecordStorage.deleteRecord((new StringBuffer()).append("Item").append(l).toString());

                    RecordStorage.deleteRecord("_VVSERVER");
                    screenState = 0;
                    nameField.activate();
                }
                // Connects first, then sends the device info for the typed name; an empty name
                // only shows a message.
                if(menu.getSelectedIndex() == 4)
                {
                	connectToServer();
                	if(!nameField.getText().equals(""))	
                    {
                        screenState = 0;
                        showMessage(StringTable.getString(1), true);
                        PacketSender2.getInstance();
                        PacketSender2.sendDeviceInfo(nameField.getText());

                    } else
                    {
                    	showMessage("B\u1EA1n ph\u1EA3i nh\u1EADp nick \u0111\u1EC3 th\u1EF1c hi\u1EC7n c\u1EADp nh\u1EADt.", false);
                    }
                }
                if(menu.getSelectedIndex() == 5)
                {
                    screenState = 6;
                    setSoftKeys(screenState);
                }
                setSoftKeys(screenState);
                break;

            case 20: // '\024'
                screenState = 0;
                menuVisible = false;
                menu.setVisible(false);
                setSoftKeys(screenState);
                break;
            }
            break;

        case 3: // '\003'
            // The panel sees the key first; key 19 leaves it as it is, key 20 resets it before
            // leaving.
            infoPanel.handleKey(i);
            if(i == 19)
            {
                screenState = 0;
                subState = 0;
                setSoftKeys(screenState);
            }
            if(i == 20)
            {
                infoPanel.reset();
                screenState = 0;
                subState = 0;
                setSoftKeys(screenState);
            }
            break;

        case 4: // '\004'
            switch(i)
            {
            default:
                break;

            case 20: // '\024'
                // The box is dismissed only when active; otherwise the screen stays in mode 4.
                if(messageBox.isActive())
                {
                    messageBox.reset();
                    screenState = 0;
                    setSoftKeys(screenState);
                }
                break;
            }
            break;

        case 5: // '\005'
            // The field receives every key first, so typing works in this mode.
            messageField.onKeyPress(i, KeyCodes.lastChar);
            switch(i)
            {
            case 18: // '\022'
                String s;
                // A non-empty trimmed text is sent by SMS to the number in Config2 value 9, with
                // Config2 value 10 and a space placed before it; any exception shows the failure
                // string instead.
                if(((s = messageField.getText().trim()) != null) && s.length() > 0)
                    try
                    {
                        String s1 = Config2.getValue(9);
                        String s2 = Config2.getValue(10);
                        GameScreen2.openSmsThread((new StringBuffer()).append(s2).append(" ").append(s).toString(), (new StringBuffer()).append("sms://").append(s1).toString());
                        messageBox.showForMillis(StringTable.getString(48), 3000L, false, true);
                    }
                    catch(Exception exception)
                    {
                        messageBox.showForMillis(StringTable.getString(49), 3000L, false, true);
                    }

                break;

            case 19: // '\023'
                break;

            // Keys other than 18 and 19 return here and keep the SMS box open; those two fall
            // through to the return to the login form.
            default:
                return;
            }
            screenState = 0;
            subState = 0;
            setSoftKeys(screenState);
            break;

        case 6: // '\006'
            switch(i)
            {
            default:
                break;

            case 18: // '\022'
                // Answer 0 ends the app through destroyApp; the other answer goes back to the
                // form.
                if(choiceIndex == 0)
                {
                    GMain.gMidlet.destroyApp(true);
                    return;
                }
                screenState = 0;
                setSoftKeys(screenState);
                break;

            case 15: // '\017'
                // With two answers, moving on from 1 gives (1 + 1) % 2 = 0.
                choiceIndex = (choiceIndex + 1) % choices.length;
                break;

            case 14: // '\016'
                // Moving back from 0 wraps to the last answer, 1.
                if(choiceIndex == 0)
                    choiceIndex = choices.length - 1;
                else
                    choiceIndex--;
                break;
            }
            break;

        case 9: // '\t'
            switch(i)
            {
            case 18: // '\022'
            case 19: // '\023'
                // Asks the platform to open Config2.updateUrl, ignoring a missing-connection
                // error, and waits one second; the mode stays 9.
                try
                {
                    GMain.gMidlet.platformRequest(Config2.updateUrl);
                }
                catch(ConnectionNotFoundException connectionnotfoundexception) { }
                try {
    				Thread.sleep(1000);
    			} catch (InterruptedException e) {
    			}
    			break;
           

            case 20: // '\024'
                if(messageBox.isActive())
                {
                    messageBox.reset();
                    screenState = 0;
                    setSoftKeys(screenState);
                }
                break;
            }
            break;

        case 10: // '\n'
            handleServerListKey(i);
            break;
        }
    }

    /**
     * Clears focus from every field and the remember box, then gives it to stop i; 2 means the
     * remember box on login and the confirm field on registration, 3 the phone field only on
     * registration, and other values leave nothing focused.
     */
    private void selectOption(int i)
    {
        selectedIndex = i;
        confirmPasswordField.active = false;
        passwordField.active = false;
        nameField.active = false;
        phoneField.active = false;
        rememberBox.pressed = false;
        switch(i)
        {
        default:
            break;

        case 0: // '\0'
            nameField.activate();
            break;

        case 1: // '\001'
            passwordField.activate();
            break;

        case 2: // '\002'
            if(subState == 0)
                rememberBox.pressed = true;
            else
            if(subState == 1)
                confirmPasswordField.activate();
            break;

        case 3: // '\003'
            if(subState == 1)
                phoneField.activate();
            break;
        }
    }

    /**
     * Drops any open or pending connection and its queue, then connects to the picked server, or
     * to the first default host and port while serverIndex is negative; host and port are each
     * passed twice.
     */
    private void connectToServer()
    {
        if(NetworkManager.connected || NetworkManager.connecting)
        {
            NetworkManager.disconnect();
            NetworkManager.clearQueue();
        }
        String s = ServerDefaults.hosts[0];
        int i = ServerDefaults.ports[0];
        if(LoginScreen.serverIndex >= 0)
        {
            s = serverHosts[LoginScreen.serverIndex];
            i = serverPorts[LoginScreen.serverIndex];
        }
        Log.write((new StringBuffer()).append(" Connect to ").append(s).append(" : ").append(i).toString());
        NetworkManager.connect(s, s, i, i);
    }

    /**
     * Returns to the login form with fresh labels, field positions and panel geometry, in the
     * required onResized then layoutFields order.
     */
    public final void resetScreen()
    {
        subState = 0;
        screenState = 0;
        setSoftKeys(screenState);
        onResized();
        layoutFields();
    }

    /**
     * Loads the strip image and logo, centers the logo and builds the two sprites at fixed map
     * positions, with bars and names hidden and a visible follower 20 pixels below each. An
     * IOException skips the remaining steps and leaves those fields null.
     */
    private void loadImages()
    {
        try {
			objectsImage = Image.createImage("/mapobj/objGame.png");
			logoImage = Image.createImage("/logo2.png");
			// Shift binds looser than minus, so this is (screen width - logo width) / 2: 240 and
			// 120 give 60.
			logoX = GameEngine.screenWidth - logoImage.getWidth() >> 1;
	        logoY = (boxY + 1);
	        iYeuSprite = new Avatar2("IYeu", -1, (byte)0);
	        mascotSprite = new Avatar2("VIVOO", -1, (byte)1);
	        mascotSprite.setPosition(347, 270);
	        iYeuSprite.setPosition(262, 247);
	        mascotSprite.barVisible = 0;
	        iYeuSprite.barVisible = 0;
	        mascotSprite.nameVisible = 0;
	        iYeuSprite.nameVisible = 0;
	        mascotSprite.setFollower(Follower.create(mascotSprite, (byte)3));
	        iYeuSprite.setFollower(Follower.create(iYeuSprite, (byte)2));
	        iYeuSprite.getFollower().setVisible(true);
	        iYeuSprite.getFollower().setPosition(iYeuSprite.getX(), iYeuSprite.getY() + 20);
	        mascotSprite.getFollower().setVisible(true);
	        mascotSprite.getFollower().setPosition(mascotSprite.getX(), mascotSprite.getY() + 20);
		} catch (IOException e) {
		
		}
    }

    /**
     * Parses entries separated by ';', each in the form name|host:port:a.b.c; for
     * "Alpha|h:5000:7.8.1" it stores name Alpha, host h, port 5000, address "7/8/1" and status 1.
     * Empty entries are skipped and leave their slots null or 0, and every call replaces all five
     * arrays.
     */
    public final void setServerData(String s)
    {
        String as[] = TextUtils.split(s, ";");
        serverHosts = new String[as.length];
        serverNames = new String[as.length];
        serverPorts = new int[as.length];
        serverAddresses = new String[as.length];
        serverStatuses = new int[as.length];
        Log.write("-----------------------------------------------");
        for(int i = 0; i < as.length; i++)
        {
            if(as[i] == null || as[i].length() <= 0)
                continue;
            String as1[] = TextUtils.split(as[i], "|");
            serverNames[i] = as1[0];
            String as2[] = TextUtils.split(as1[1], ":");
            serverHosts[i] = as2[0];
            serverPorts[i] = Integer.parseInt(as2[1]);
            String s1;
            String as3[] = TextUtils.split(s1 = as2[2], ".");
            serverAddresses[i] = (new StringBuffer()).append(as3[0]).append("/").append(as3[1]).append("/").append(as3[2]).toString();
            // The status is the third dot-separated part, the same value that ends the stored
            // address.
            serverStatuses[i] = Integer.parseInt(as3[2]);
            Log.write((new StringBuffer()).append("Server ").append(i).append(" : ").append(serverNames[i]).append(" IP = ").append(serverHosts[i]).append(" PORT = ").append(serverPorts[i]).append(" STATUS = ").append(serverStatuses[i]).toString());
        }

        Log.write("------------------------------------------------------------");
    }

    /**
     * Hands the key to the list first so the selection is current, then acts on 20 (back to
     * login), 19 (refresh) and 18 (confirm).
     */
    private void handleServerListKey(int i)
    {
        serverList.handleKey(i);
        switch(i)
        {
        default:
            break;

        case 20: // '\024'
            setSoftKeys((byte)0);
            screenState = 0;
            subState = 0;
            break;

        case 19: // '\023'
            // A refresh shows the busy box in mode 4 and asks for the server list again.
            serverListChanged = true;
            Log.write("Refresh List Server");
            messageBox.showText(StringTable.getString(1), true);
            screenState = 4;
            setSoftKeys(screenState);
            showMessage("\u0110ang l\u1EA5y danh s\u00E1ch Server", true);
            PacketSender2.getInstance();
            PacketSender2.checkServerList();
            break;

        case 18: // '\022'
            // The list value is the array slot given when the entry was added.
            LoginScreen.serverIndex = serverList.getSelectedValue();
            SelectMapScreen.emptyText = (new StringBuffer()).append(".. \u0110\u1EA3o ").append(serverNames[LoginScreen.serverIndex]).append(" ..").toString();
            // Status 0 refuses the server with a 1.5-second message and keeps the picker open.
            if(serverStatuses[LoginScreen.serverIndex] == 0)
            {
                messageBox.showForMillis("Server \u0111ang qu\u00E1 t\u1EA3i. Vui l\u00F2ng ch\u1ECDn Server kh\u00E1c, ho\u1EB7c c\u1EADp nh\u1EADp l\u1EA1i", 1500L, false, true);
                break;
            }
            // Login mode connects to the chosen server, sends name and password and waits in mode
            // 4.
            if(connectTarget == 0)
            {
                connectToServer();
                PacketSender2.getInstance();
                PacketSender2.sendNamePacket(nameField.getText().trim(), passwordField.getText().trim());
                messageBox.showText(StringTable.getString(1), true);
                screenState = 4;
                setSoftKeys(screenState);
            }
            // Mode 1 resets serverIndex first, so the connection goes to the default host, then
            // sends the type-1 login packet with the phone number.
            if(connectTarget == 1)
            {
                messageBox.showText(StringTable.getString(45), true);
                LoginScreen.serverIndex = -1;
                connectToServer();
                PacketSender2.getInstance();
                PacketSender2.sendLoginPacket(nameField.getText().trim(), passwordField.getText().trim(), "", "", (byte)1, "", "", "", phoneField.getText().trim(), "", "");
            }
            if(connectTarget == 2)
                break;
            break;
        }
    }
   

    /**
     * Sets form mode; keys reach the picker through mode 0 only while subState is 5.
     */
    public final void showServerList()
    {
        screenState = 0;
        setSoftKeys(screenState);
  
    }

    /**
     * Sets the static defaults; the static block calls it, and it can run again after clears has
     * nulled them.
     */
    public static void initStatics()
    {
        serverIndex = -1;
        appVersion = "";

        // Names that may not be registered.
        reservedNames = (new String[] {
            "admin", "administrator", "root", "system", "gamehub", "hochiminh", "dang", "congsan", "dangcongsan", "chinhtri", 
            "dadao", "hoangsa", "truongsa", "nguyentandung", "truongtansang", "nongducmanh", "nguyenphutrong", "vovankiet", "vonguyengiap", "nguyenaiquoc", 
            "chutich", "dadang", "thutuong", "chutichnuoc", "nguyengiap", "hocamdao", "obamama", "binladen"
        });
    }

    /**
     * Drops the static references including the instance, so the next getInstance builds a fresh
     * screen; serverIndex is set to 0 here rather than -1.
     */
    public static void clears()
    {
        serverIndex = 0;
        appVersion = null;
        messageBox = null;
        reservedNames = null;
        instance = null;
    }
}
