/*
 * Runs the login front screen: a map background with animated characters and a scrolling banner,
 * under a login form, a registration form, an options panel, an SMS entry box, a server list and
 * an exit dialog. Two byte fields steer everything. screenMode picks which branch of handleKey
 * takes input, and formMode picks what paintScreen draws. Key handlers switch these modes and call
 * setSoftKeys so the bottom labels match. initScreen must run before any update, paint or key
 * call, because it builds the fields, the popup, the map and the sprites those calls use. The
 * server list parsed by parseServerList feeds both the selection list and connectServer.
 */
package unnamed;

import Core.BaseScreen;
import Core.GMain;
import Core.GameView;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single instance is kept in the static instance field. Most of its state is fields that
 * initScreen, layoutButtons and layoutFields fill in, and that the update, paint and key methods
 * then read.
 */
public final class LoginScreen extends BaseScreen {
    /**
     * Index into serverHosts and serverPorts. A negative value makes connectServer fall back to
     * the first ServerConfig entry.
     */
    public static int selectedServer;
    /**
     * Input state: 0 form entry, 1 popup menu, 3 options panel, 4 notice waiting for dismissal, 5
     * SMS entry, 6 exit dialog, 9 notice with platform request, 10 server list.
     */
    private byte screenMode = 0;
    /**
     * What paintScreen draws: 0 login box, 1 registration box, 3 options panel, 4 SMS box, 5
     * server list. In screenMode 0, the value 5 also sends keys to the server list.
     */
    private byte formMode = 0;
    private String[] menuItems = new String[3];
    /**
     * Left, centre and right labels, drawn in the bottom bar by paintScreen.
     */
    private String[] softKeys = new String[]{".", ".", "."};
    /**
     * Height of the bottom label bar. The labels are drawn 5 px below its top edge.
     */
    private int softKeyBarHeight;
    public static String appVersion;
    private InputField userField;
    private InputField passwordField;
    private InputField confirmField;
    private InputField smsField;
    private InputField phoneField;
    private CheckBox rememberCheck;
    public static BusyPopup messageBox;
    private ScrollMenu mainMenu;
    private boolean menuVisible;
    private OptionsPanel infoScreen;
    /**
     * Number of focus stops that keys 12 and 13 cycle through: 3 on the login form, 5 on the
     * registration form.
     */
    private int itemCount;
    /**
     * Current focus stop, 0 to itemCount minus 1. setFocus maps it to a field or to the remember
     * checkbox.
     */
    private int focusIndex;
    /**
     * fieldX to hintY are derived in layoutFields from the field bounds and the screen size. They
     * stay 0 until then.
     */
    private int fieldX;
    private int fieldY;
    private int fieldWidth;
    private int boxHeight;
    private int boxHeightLarge;
    private int buttonY;
    private int dialogX;
    private int dialogY;
    private int dialogButtonX;
    private int hintX;
    private int hintY;
    private String dialogTitle;
    /**
     * Labels for the exit dialog. optionIndex picks which one is shown and acted on.
     */
    private String[] dialogOptions;
    /**
     * Login credentials saved when the registration form opens. They are restored on the way back
     * if longer than one character.
     */
    private String savedUser;
    private String savedPassword;
    // user names that may not be registered
    private static String[] reservedNames;
    /**
     * Colour table from Constants.colors. Entry 3 fills the boxes, entry 0 outlines them, and
     * entry 2 fills the inner panel.
     */
    private int[] palette;
    private int mapIndex;
    /**
     * Selected exit dialog option, kept inside 0 to dialogOptions.length minus 1 by keys 14 and
     * 15.
     */
    private int optionIndex;
    public ListMenu serverList;
    private static LoginScreen instance;
    private MapView mapView;
    private Image spriteSheet;
    /**
     * Banner state: true while the banner is drawn and scrolling, false while it is hidden and
     * waiting for the 3.5 second pause to end.
     */
    private boolean animPaused;
    private int animOffsetX;
    private int animOffsetY;
    private long lastAnimTime;
    /**
     * Becomes 1 once the map camera reaches x 0 or less. Until then the banner does not scroll.
     */
    private byte animPhase;
    private Image logoImage;
    private int logoX;
    private int logoY;
    private Avatar leftSprite;
    private Avatar rightSprite;
    /**
     * Counts updates so that rightSprite advances only on every third update.
     */
    private int frameCounter;
    /**
     * serverNames, serverHosts, serverPorts, serverAddresses and serverStatuses are parallel
     * arrays of the same length, rebuilt together by parseServerList.
     */
    public String[] serverNames;
    private String[] serverHosts;
    private int[] serverPorts;
    /**
     * Chooses what selecting a server does: 0 sends the account, 1 sends registration info, 2 does
     * nothing. It starts at -1, so no branch runs until the login submit sets 0.
     */
    private byte connectMode;
    private String[] serverAddresses;
    public int[] serverStatuses;
    /**
     * Set to true when key 19 asks the server list to refresh. Nothing in this class clears it.
     */
    public boolean refreshRequested;

    static {
        // Registers class id 25, then resets the static fields through initStatics.
        Static.regClass(25);
        initStatics();
    }

    LoginScreen() {
        MapConfig mapConfig;
        // The bar is 10 px taller than the map config's base height.
        this.softKeyBarHeight = (mapConfig = GameView.settings.mapConfig).baseHeight + 10;
        this.mainMenu = null;
        this.menuVisible = false;
        this.itemCount = 3;
        this.focusIndex = 0;
        this.fieldX = 0;
        this.fieldY = 0;
        this.fieldWidth = 0;
        this.dialogButtonX = 0;
        this.hintX = 0;
        this.hintY = 0;
        this.boxHeight = 0;
        this.boxHeightLarge = 0;
        this.buttonY = 0;
        this.dialogX = 0;
        this.dialogY = 0;
        this.dialogTitle = "";
        this.dialogOptions = null;
        this.savedUser = "";
        this.savedPassword = "";
        this.optionIndex = 0;
        this.serverList = null;
        this.spriteSheet = null;
        this.animPaused = true;
        // Starts the banner just past the right screen edge, so it scrolls in from the right.
        this.animOffsetX = GameView.width;
        this.animOffsetY = 0;
        this.lastAnimTime = System.currentTimeMillis();
        this.animPhase = 0;
        this.logoImage = null;
        this.logoX = 0;
        this.logoY = 0;
        this.frameCounter = 0;
        this.connectMode = -1;
        // The constructor is package-private, so other code normally gets this object through
        // getInstance.
        instance = this;
    }

    /**
     * Creates the screen lazily on first call. Later calls return the same object until clears
     * drops it.
     */
    public static LoginScreen getInstance() {
        if (instance == null) {
            instance = new LoginScreen();
        }
        return instance;
    }

    /**
     * Fills softKeys for the given screen mode. Mode 0 also depends on formMode and sets
     * itemCount: 3 for login, 5 for registration. Other modes leave itemCount unchanged. Unlisted
     * modes, such as 3's sibling 7, leave the labels as they were.
     */
    private void setSoftKeys(byte mode) {
        switch (mode) {
            case 0:
                if (this.formMode == 0) {
                    this.itemCount = 3;
                    this.softKeys[0] = Strings.getString(10);
                    this.softKeys[1] = Strings.getString(11);
                    this.softKeys[2] = Strings.getString(12);
                } else if (this.formMode == 1) {
                    this.itemCount = 5;
                    this.softKeys[0] = Strings.getString(14);
                    this.softKeys[1] = Strings.getString(0);
                    this.softKeys[2] = Strings.getString(12);
                }
                // A separate if, not else-if, so formMode 5 replaces the labels without changing
                // itemCount.
                if (this.formMode == 5) {
                    this.softKeys[0] = Strings.getString(360);
                    this.softKeys[1] = Strings.getString(15);
                    this.softKeys[2] = Strings.getString(9);
                }
                break;
            case 1:
                this.softKeys[0] = "";
                this.softKeys[1] = Strings.getString(15);
                this.softKeys[2] = Strings.getString(14);
                break;
            case 2:
                this.softKeys[0] = Strings.getString(10);
                // Reads rememberCheck, so this mode needs layoutButtons to have created the
                // checkbox already.
                if (this.rememberCheck.checked) {
                    this.softKeys[1] = Strings.getString(16);
                } else {
                    this.softKeys[1] = Strings.getString(15);
                }
                this.softKeys[2] = "";
                break;
            case 3:
                this.softKeys[0] = Strings.getString(18);
                this.softKeys[1] = "";
                this.softKeys[2] = Strings.getString(13);
                break;
            case 4:
                this.softKeys[0] = "";
                this.softKeys[1] = "";
                this.softKeys[2] = Strings.getString(14);
                break;
            case 5:
                this.softKeys[0] = Strings.getString(14);
                this.softKeys[1] = Strings.getString(2);
                this.softKeys[2] = Strings.getString(12);
                break;
            case 6:
                this.softKeys[0] = "";
                this.softKeys[1] = "";
                this.softKeys[2] = "";
                break;
            case 9:
                this.softKeys[0] = Strings.getString(221);
                this.softKeys[1] = "";
                this.softKeys[2] = Strings.getString(222);
                break;
            case 10:
                this.softKeys[0] = Strings.getString(360);
                this.softKeys[1] = Strings.getString(15);
                this.softKeys[2] = Strings.getString(9);
            // Mode 10 gives the same labels as mode 0 with formMode 5. It falls into default,
            // which only breaks.
            default:
                break;
        }
    }

    /**
     * Mode 4 makes handleKey ignore every key except 20, which hides the popup and returns to form
     * entry.
     */
    public final void showNotice(String text, boolean busy) {
        messageBox.showSimpleMessage(text, busy);
        this.screenMode = 4;
        this.setSoftKeys(this.screenMode);
    }

    /**
     * The message is shown without the busy marker. Mode 9 lets keys 18 and 19 issue a platform
     * request and key 20 dismiss.
     */
    public final void showExitPrompt(String text, boolean busy) {
        messageBox.showSimpleMessage(text, false);
        this.screenMode = 9;
        this.setSoftKeys(this.screenMode);
    }

    /**
     * Setup order matters. Strings.init has to come before the first getString, and messageBox has
     * to exist before showNotice at the end. layoutButtons has to run before layoutFields, because
     * layoutFields reads rememberCheck.height, which layoutButtons creates.
     */
    public final void initScreen() {
        this.mapView = new MapView("/map/sinhthai.dat", "/map/sinhthai.png", LevelLoader.adjustImagePath("/mapobj/congvien/bgcongvien.png"));
        this.mapView.setActive(true);
        LevelLoader.initLevel(611);
        this.setViewport(GameView.width, GameView.height, 0);
        this.mapView.setViewport(0, 0, this.viewWidth, this.viewHeight, GameView.width, GameView.height);
        LayerManager.getInstance().init();
        this.mapView.ready = true;
        // Places the camera at the horizontal centre and at the bottom edge of the map.
        this.mapView.setCamera(this.mapView.width >> 1, this.mapView.height);
        // loadImages runs while fieldY is still 0, so logoY becomes 1 here. layoutFields later
        // moves it to the top of the form box.
        this.loadImages();
        this.mapIndex = 0;
        ImageCache.forPrefix("Item");
        Strings.init("/String_VN.bin", 380);
        // Loads these string ids ahead of use. Every id passed to getString later is read from the
        // table loaded just above.
        Strings.preload(new int[]{2, 10, 9, 14, 12, 15, 7, 1, 231, 221, 222, 364});
        RecordStorage.setPrefix("pi");
        Log.enabled = false;
        this.dialogTitle = Strings.getString(364);
        this.dialogOptions = new String[2];
        this.dialogOptions[0] = Strings.getString(221);
        this.dialogOptions[1] = Strings.getString(222);
        this.menuItems[0] = Strings.getString(10);
        this.menuItems[1] = Strings.getString(11);
        this.menuItems[2] = Strings.getString(12);
        appVersion = GMain.gMidlet.getAppProperty("MIDlet-Version");
        Constants.initColors(GameView.width, GameView.height);
        this.mainMenu = new ScrollMenu();
        this.palette = Constants.colors;
        this.screenMode = 0;
        this.setSoftKeys(this.screenMode);
        // Sized to the full screen. showNotice and the key handlers use it through the static
        // field.
        messageBox = new BusyPopup(GameView.width, GameView.height);
        this.mainMenu.addWrappedText(Strings.getString(0));
        this.mainMenu.addWrappedText(Strings.getString(5));
        this.mainMenu.addWrappedText(Strings.getString(7));
        this.mainMenu.addWrappedText(Strings.getString(8));
        this.mainMenu.addWrappedText(Strings.getString(360));
        this.mainMenu.addWrappedText(Strings.getString(9));
        this.userField = new InputField("", 10, 0);
        this.passwordField = new InputField("", 20, 2);
        this.confirmField = new InputField("", 20, 2);
        this.smsField = new InputField("", 20, 0);
        this.phoneField = new InputField("", 15, 1);
        GameView.settings.apply();
        // Saved credentials are read back from storage. The password is stored encoded and decoded
        // only when put into the field.
        String user = RecordStorage.readString("user");
        String password = RecordStorage.readString("password");
        // Blank or missing saved values leave the fields empty, which keeps rememberCheck unticked
        // in layoutButtons.
        if (user != null && user.trim().length() != 0) {
            this.userField.setText(user);
        }
        if (password != null && password.trim().length() != 0) {
            this.passwordField.setText(PasswordCodec.decode(password));
        }
        LevelLoader.userName = user;
        // A negative stored value is treated as unset. The value 1 is then both used and written
        // back, so the next start reads 1.
        if ((LevelLoader.stage = RecordStorage.readInt("showName")) < 0) {
            LevelLoader.stage = 1;
            RecordStorage.writeInt("showName", 1);
        }
        // Same default-and-write-back rule as above, for the "showway" record.
        if ((LevelLoader.lives = RecordStorage.readInt("showway")) < 0) {
            LevelLoader.lives = 1;
            RecordStorage.writeInt("showway", 1);
        }
        this.userField.activate();
        this.layoutButtons();
        this.layoutFields();
        this.infoScreen = new OptionsPanel();
        PacketSender2.getInstance();
        // Shows a busy notice in screenMode 4, then requests the server list.
        this.showNotice("\u0110ang l\u1ea5y danh s\u00e1ch Server", true);
        PacketSender2.getInstance();
        PacketSender2.fetchServerList();
    }

    /**
     * Derives box and dialog geometry from the field bounds and the screen size. The box starts 65
     * px left of and 10 px above the user field, and is 75 px wider than it. If setBounds keeps
     * the 125 px width, a 240 px wide screen gives fieldX = 120 - 35 - 65 = 20 and fieldWidth =
     * 200.
     */
    private void layoutFields() {
        this.fieldX = this.userField.x - 65;
        this.fieldY = this.userField.y - 10;
        this.logoY = this.fieldY;
        this.fieldWidth = this.userField.width + 65 + 10;
        // Login box height: two fields, the checkbox, and 35 px of padding. With 25 px fields and
        // a 20 px checkbox this is 105.
        this.boxHeight = this.userField.height + this.passwordField.height + this.rememberCheck.height + 35;
        // Registration box height counts the phone field twice, leaving room for the two hint
        // lines drawn under it, plus 60 px of padding.
        this.boxHeightLarge = this.userField.height + this.passwordField.height + this.confirmField.height + (this.phoneField.height << 1) + 60;
        // Top of the SMS box: 80 px above the label bar.
        this.buttonY = GameView.height - 80 - this.softKeyBarHeight;
        // Centres the 200 px wide exit dialog. On a 240 px screen dialogX is 20.
        this.dialogX = (GameView.width >> 1) - 100;
        this.dialogY = GameView.height - 65;
        // Left edge of the 193 px highlight bar inside the dialog.
        this.dialogButtonX = (GameView.width >> 1) - 96;
        this.hintY = GameView.height - 35;
        // The opening bracket sits 20 px left of centre and the closing one 20 px right of it,
        // around the centred option text.
        this.hintX = (GameView.width >> 1) - 20;
    }

    /**
     * Releases the map, the layers, the images, the sprites, the menu and the options panel. It
     * clears the static messageBox, so the null checks in updateScreen and paintScreen skip it
     * afterwards.
     */
    public final void destroyScreen() {
        this.mapView.release();
        Log.log("DESTROY", "MAP");
        LayerManager.getInstance().destroy();
        Log.log("DESTROY", "MAPLAYER");
        if (this.logoImage != null) {
            this.logoImage = null;
        }
        if (this.spriteSheet != null) {
            this.spriteSheet = null;
        }
        this.leftSprite = null;
        this.rightSprite = null;
        Log.log("DESTROY", "ANI");
        this.passwordField = null;
        this.userField = null;
        this.mainMenu.destroy();
        this.infoScreen.release();
        messageBox = null;
        System.gc();
    }

    /**
     * Stacks the four input fields 10 px apart below a start offset from the screen centre. For
     * example, login on a 320 px high screen puts the user field at y 160 - 40 = 120 and, with 25
     * px fields, the password field at 155.
     */
    public final void layoutButtons() {
        int i = 40;
        // Registration moves the stack higher so that four fields fit. The smaller screens (240 px
        // or less) get the larger offset of 105.
        if (this.formMode == 1) {
            if (GameView.height > 240) {
                i = 85;
            } else {
                i = 105;
            }
        }
        this.userField.setBounds((GameView.width >> 1) - 35, (GameView.height >> 1) - i, 125, 25, 11154176, GameView.width, GameView.height);
        this.passwordField.setBounds((GameView.width >> 1) - 35, this.userField.y + this.userField.height + 10, 125, 25, 11154176, GameView.width, GameView.height);
        this.confirmField.setBounds((GameView.width >> 1) - 35, this.passwordField.y + this.passwordField.height + 10, 125, 25, 11154176, GameView.width, GameView.height);
        this.phoneField.setBounds((GameView.width >> 1) - 35, this.confirmField.y + this.confirmField.height + 10, 125, 25, 11154176, GameView.width, GameView.height);
        // The checkbox is rebuilt on every layout, so its ticked state is reset here. It is then
        // ticked again only when both a user name and a password are present.
        this.rememberCheck = new CheckBox(Strings.getString(17), this.passwordField.x, this.passwordField.y + this.passwordField.height + 10, 0, false);
        if (this.userField.getText().length() > 0 && this.passwordField.getText().length() > 0) {
            this.rememberCheck.setChecked(true);
        }
        // This position is temporary: paintScreen sets the SMS field's y again on every frame it
        // draws the SMS box.
        this.smsField.setBounds((GameView.width >> 1) - 73, this.userField.height + this.passwordField.height + this.rememberCheck.height + 130, 150, 25, 11154176, GameView.width, GameView.height);
        this.userField.activate();
    }

    /**
     * Advances the map, the sprites, the banner animation, the popup, and the text field that
     * currently takes input.
     */
    public final void updateScreen() {
        this.mapView.update();
        // True only when the camera x is 0 or negative. For example, x = 0 passes (0 <= 0) and x =
        // 5 fails (5 <= -5), so the banner waits for the camera.
        if (this.mapView.getCameraX() <= -1 * this.mapView.getCameraX()) {
            this.animPhase = 1;
        }
        // rightSprite advances once every three calls, while leftSprite advances on every call.
        if (++this.frameCounter > 2) {
            this.rightSprite.update();
            this.frameCounter = 0;
        }
        this.leftSprite.update();
        // While drawn, the banner moves 5 px left per update until its right edge passes x 0. It
        // then hides and records the time. After 3500 ms it jumps back to the right edge. From a
        // 240 px start with a 200 px banner, this takes 88 updates.
        if (this.animPhase == 1) {
            if (this.animOffsetX + SpriteInfo.banner.width > 0 || this.animPaused) {
                this.animOffsetX -= 5;
                if (this.animOffsetX + SpriteInfo.banner.width <= 0) {
                    this.lastAnimTime = System.currentTimeMillis();
                    this.animPaused = false;
                }
            } else if (System.currentTimeMillis() - this.lastAnimTime >= 3500L) {
                this.animPaused = true;
                this.animOffsetX = GameView.width;
                this.lastAnimTime = System.currentTimeMillis();
            }
        }
        if (messageBox != null) {
            messageBox.update();
        }
        // Only the focused fields advance, and only during form entry.
        if (this.screenMode == 0) {
            if (this.userField.focused) {
                this.userField.tick();
            }
            if (this.passwordField.focused) {
                this.passwordField.tick();
            }
            if (this.confirmField.focused) {
                this.confirmField.tick();
            }
            if (this.phoneField.focused) {
                this.phoneField.tick();
            }
        }
        // The SMS field advances whenever the SMS screen takes input, focused or not.
        if (this.screenMode == 5) {
            this.smsField.tick();
        }
    }

    /**
     * Draws back to front: background fill, map, back and front layers, the two sprites, the
     * middle layer, the logo, the banner, the version text, the box for the current formMode, the
     * labels, the popup, the menu, and finally the exit dialog over everything.
     */
    public final void paintScreen(Graphics g) {
        g.setColor(7695423);
        g.fillRect(0, 0, GameView.width, GameView.height);
        this.mapView.paint(g);
        LayerManager.getInstance().paintBack(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        LayerManager.getInstance().paintFront(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        this.rightSprite.draw(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        this.leftSprite.draw(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        LayerManager.getInstance().paintMiddle(g, this.mapView.getCameraX(), this.mapView.getCameraY());
        // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the logo's bottom edge rests on logoY,
        // the top of the form box.
        g.drawImage(this.logoImage, this.logoX, this.logoY, 36);
        if (this.animPaused || this.animPhase != 1) {
            // The banner is drawn while it scrolls, and also before animPhase turns 1. It is
            // hidden only during the pause after it leaves the screen.
            g.drawRegion(this.spriteSheet, 0, 128, 193, 72, 0, this.animOffsetX, this.mapView.getCameraY() + this.mapView.height, 36);
        }
        // The last argument of these drawString calls chooses alignment: 0 anchors at the left x,
        // 1 at the centre x, and 2 at the right x, as the three label positions below show.
        TextUtil.measureFont.drawString(g, Strings.getString(4) + appVersion, GameView.width - 10, 5, 2);
        switch (this.formMode) {
            case 0:
                g.setColor(this.palette[3]);
                // Each box is a rounded outline with a second panel inset by 3 px, drawn the same
                // way for every formMode that has one.
                g.fillRoundRect(this.fieldX, this.fieldY, this.fieldWidth, this.boxHeight, 20, 20);
                g.setColor(this.palette[0]);
                g.drawRoundRect(this.fieldX, this.fieldY, this.fieldWidth, this.boxHeight, 20, 20);
                g.setColor(this.palette[2]);
                g.fillRoundRect(this.fieldX + 3, this.fieldY + 3, this.fieldWidth - 6, this.boxHeight - 6, 15, 15);
                g.setColor(this.palette[0]);
                g.drawRoundRect(this.fieldX + 3, this.fieldY + 3, this.fieldWidth - 6, this.boxHeight - 6, 15, 15);
                TextUtil.plainFont.drawString(g, Strings.getString(20), this.userField.x - 5, this.userField.y + 5, 2);
                TextUtil.plainFont.drawString(g, Strings.getString(22), this.passwordField.x - 5, this.passwordField.y + 5, 2);
                this.userField.paint(g);
                this.passwordField.paint(g);
                this.rememberCheck.paint(g);
                break;
            case 1:
                g.setColor(this.palette[3]);
                g.fillRoundRect(this.fieldX, this.fieldY, this.fieldWidth, this.boxHeightLarge, 20, 20);
                g.setColor(this.palette[0]);
                g.drawRoundRect(this.fieldX, this.fieldY, this.fieldWidth, this.boxHeightLarge, 20, 20);
                g.setColor(this.palette[2]);
                g.fillRoundRect(this.fieldX + 3, this.fieldY + 3, this.fieldWidth - 6, this.boxHeightLarge - 6, 15, 15);
                g.setColor(this.palette[0]);
                g.drawRoundRect(this.fieldX + 3, this.fieldY + 3, this.fieldWidth - 6, this.boxHeightLarge - 6, 15, 15);
                TextUtil.plainFont.drawString(g, Strings.getString(20), this.userField.x - 5, this.userField.y + 5, 2);
                TextUtil.plainFont.drawString(g, Strings.getString(22), this.passwordField.x - 5, this.passwordField.y + 5, 2);
                TextUtil.plainFont.drawString(g, Strings.getString(19), this.confirmField.x - 5, this.confirmField.y + 5, 2);
                TextUtil.plainFont.drawString(g, Strings.getString(33), this.phoneField.x - 5, this.phoneField.y + 5, 2);
                TextUtil.plainFont.drawString(g, Strings.getString(377), this.passwordField.x + 35, this.phoneField.y + 30, 1);
                TextUtil.plainFont.drawString(g, Strings.getString(378), this.passwordField.x + 38, this.phoneField.y + 43, 1);
                this.userField.paint(g);
                this.passwordField.paint(g);
                this.confirmField.paint(g);
                this.phoneField.paint(g);
                break;
            case 3:
                this.infoScreen.paint(g);
                break;
            case 4:
                g.setColor(this.palette[3]);
                g.fillRoundRect(this.fieldX, this.buttonY, this.fieldWidth, 75, 20, 20);
                g.setColor(this.palette[0]);
                g.drawRoundRect(this.fieldX, this.buttonY, this.fieldWidth, 75, 20, 20);
                g.setColor(this.palette[2]);
                g.fillRoundRect(this.fieldX + 3, this.buttonY + 3, this.fieldWidth - 6, 69, 15, 15);
                g.setColor(this.palette[0]);
                g.drawRoundRect(this.fieldX + 3, this.buttonY + 3, this.fieldWidth - 6, 69, 15, 15);
                TextUtil.plainFont.drawString(g, Strings.getString(21), this.fieldX + (this.fieldWidth >> 1), this.buttonY + 10, 1);
                // Keeps the SMS field 30 px below the box top, under the title, whatever position
                // layoutButtons gave it.
                this.smsField.setY(this.buttonY + 30);
                this.smsField.paint(g);
                break;
            case 5:
                if (this.serverList != null) {
                    this.serverList.paint(g);
                }
                break;
        }
        // During form entry the labels are recomputed on every frame, which replaces labels that
        // key handling set for mode 0.
        if (this.screenMode == 0) {
            if (this.optionIndex == 2 && this.formMode == 0) {
                this.setSoftKeys((byte)2);
            } else {
                this.setSoftKeys((byte)0);
            }
        }
        // The three labels sit 5 px inside the bar: left-aligned at x 5, centred, and
        // right-aligned 5 px from the right edge.
        TextUtil.resources.drawString(g, this.softKeys[0], 5, GameView.height - this.softKeyBarHeight + 5, 0);
        TextUtil.resources.drawString(g, this.softKeys[1], GameView.width >> 1, GameView.height - this.softKeyBarHeight + 5, 1);
        TextUtil.resources.drawString(g, this.softKeys[2], GameView.width - 5, GameView.height - this.softKeyBarHeight + 5, 2);
        if (messageBox != null) {
            messageBox.paint(g);
        }
        if (this.menuVisible) {
            this.mainMenu.paint(g);
        }
        // Exit dialog: a 200 x 60 box, its title, and a bar showing the selected option between
        // two brackets. Keys 14 and 15 change which option is shown.
        if (this.screenMode == 6) {
            g.setColor(this.palette[3]);
            g.fillRoundRect(this.dialogX, this.dialogY, 200, 60, 20, 20);
            g.setColor(this.palette[0]);
            g.drawRoundRect(this.dialogX, this.dialogY, 200, 60, 20, 20);
            g.setColor(this.palette[2]);
            g.fillRoundRect(this.dialogX + 3, this.dialogY + 3, 194, 54, 15, 15);
            g.setColor(this.palette[0]);
            g.drawRoundRect(this.dialogX + 3, this.dialogY + 3, 194, 54, 15, 15);
            TextUtil.measureFont.drawString(g, this.dialogTitle, GameView.width >> 1, GameView.height - 55, 1);
            g.setColor(this.palette[3]);
            g.fillRoundRect(this.dialogButtonX, GameView.height - 35, 193, 20, 0, 0);
            TextUtil.measureFont.drawString(g, "(", this.hintX, this.hintY, 1);
            TextUtil.measureFont.drawString(g, this.dialogOptions[this.optionIndex], GameView.width >> 1, this.hintY, 1);
            TextUtil.measureFont.drawString(g, ")", this.hintX + 40, this.hintY, 1);
        }
    }

    /**
     * Dispatches on screenMode. Keys 12 and 13 move focus, 18 confirms, 19 and 20 act as the two
     * side actions, and 14 and 15 cycle the exit dialog options. Other modes ignore keys they do
     * not list.
     */
    public final void handleKey(int keyCode) {
        switch (this.screenMode) {
            case 0:
                // With the server list open in screenMode 0, keys go to the list and the labels
                // are set for it.
                if (this.formMode == 5) {
                    this.setSoftKeys((byte)10);
                    this.handleServerList(keyCode);
                } else {
                    // Each focused field gets the key and the last typed character. Normally
                    // setFocus leaves only one field focused.
                    if (this.userField.focused) {
                        this.userField.handleKey(keyCode, KeyMap.lastChar);
                    }
                    if (this.passwordField.focused) {
                        this.passwordField.handleKey(keyCode, KeyMap.lastChar);
                    }
                    if (this.confirmField.focused) {
                        this.confirmField.handleKey(keyCode, KeyMap.lastChar);
                    }
                    if (this.phoneField.focused) {
                        this.phoneField.handleKey(keyCode, KeyMap.lastChar);
                    }
                    switch (keyCode) {
                        case 12:
                            // Wraps backwards without a negative remainder. With itemCount 3 and
                            // focus 0, focus is first set to 3, then (3 - 1) % 3 = 2. Java's %
                            // would give -1 for (0 - 1) % 3.
                            if (this.focusIndex == 0) {
                                this.focusIndex = this.itemCount;
                            }
                            this.focusIndex = (this.focusIndex - 1) % this.itemCount;
                            this.setFocus(this.focusIndex);
                            break;
                        case 13:
                            // Wraps forwards. With itemCount 3, focus 2 becomes (2 + 1) % 3 = 0.
                            this.focusIndex = (this.focusIndex + 1) % this.itemCount;
                            this.setFocus(this.focusIndex);
                            break;
                        case 18:
                            if (this.formMode == 0) {
                                // On the login form, focus stop 2 is the remember checkbox, so key
                                // 18 toggles it instead of submitting.
                                if (this.focusIndex == 2) {
                                    this.rememberCheck.handleKey(18);
                                    this.setSoftKeys(this.screenMode);
                                } else if (this.userField.getText().length() <= 0) {
                                    messageBox.showForMillis(Strings.getString(34), 2000L, false, true);
                                    this.setFocus(0);
                                } else if (this.passwordField.getText().length() <= 0) {
                                    messageBox.showForMillis(Strings.getString(35), 2000L, false, true);
                                    this.setFocus(1);
                                } else {
                                    GameScreen2.playerName = this.userField.getText();
                                    // Only a ticked checkbox stores the trimmed user name and the
                                    // encoded password. An unticked one overwrites both stored
                                    // values with empty strings.
                                    if (this.rememberCheck.checked) {
                                        LevelLoader.userName = this.userField.getText();
                                        if (this.rememberCheck.checked) {
                                            RecordStorage.writeString("user", this.userField.getText().trim());
                                            RecordStorage.writeString("password", PasswordCodec.encode(this.passwordField.getText().trim()));
                                        }
                                    } else {
                                        RecordStorage.writeString("user", "");
                                        RecordStorage.writeString("password", "");
                                    }
                                    // Submitting the login does not connect yet. It opens the
                                    // server list with connectMode 0, and picking a server sends
                                    // the account.
                                    this.connectMode = 0;
                                    selectedServer = -1;
                                    this.formMode = 5;
                                    this.screenMode = 10;
                                    this.setSoftKeys(this.screenMode);
                                    messageBox.hide();
                                    this.serverList = new ListMenu();
                                    // If no server list has been parsed, serverNames is null and
                                    // the list stays empty. Otherwise serverStatuses must be as
                                    // long as serverNames, which parseServerList ensures.
                                    for (int i = 0; this.serverNames != null && i < this.serverNames.length; ++i) {
                                        this.serverList.addItemWithMark(0, Strings.getString(335), this.serverNames[i], i, this.serverStatuses[i]);
                                    }
                                }
                            } else if (this.formMode == 1) {
                                // Registration checks, in order: a user name of at least 4
                                // characters, not a reserved name, a password of at least 3, a
                                // matching confirmation, and a trimmed phone number of 10 to 15
                                // characters. The first failure shows a notice and stops.
                                if (this.userField.getText().length() < 4) {
                                    this.showNotice(Strings.getString(36), false);
                                    this.setFocus(0);
                                } else {
                                    boolean flag2 = false;
                                    for (int i = 0; i < reservedNames.length; i++) {
                                        // Comparison ignores case, so "Admin" matches the reserved
                                        // "admin". Null entries are skipped.
                                        if (reservedNames[i] != null && reservedNames[i].equalsIgnoreCase(this.userField.getText())) {
                                            flag2 = true;
                                            break;
                                        }
                                    }
                                    if (flag2) {
                                        this.showNotice(Strings.getString(37), false);
                                        this.userField.setText("");
                                        this.setFocus(0);
                                        // Returns right away, leaving screenMode 4 from
                                        // showNotice, so the notice has to be dismissed with key
                                        // 20.
                                        return;
                                    }
                                    if (this.passwordField.getText().length() < 3) {
                                        this.showNotice(Strings.getString(38), false);
                                        this.setFocus(1);
                                    } else if (!this.passwordField.getText().equals(this.confirmField.getText())) {
                                        this.showNotice(Strings.getString(39), false);
                                        // A typed but different confirmation sends focus back to
                                        // the password. An empty confirmation sends it to the
                                        // confirmation field.
                                        if (this.confirmField.getText().length() > 0) {
                                            this.setFocus(1);
                                        } else {
                                            this.setFocus(2);
                                        }
                                    } else if (this.phoneField.getText().trim().length() < 10 || this.phoneField.getText().trim().length() > 15) {
                                        this.showNotice("Số điện thoại phải|từ 10 đến 15 số", false);
                                    } else {
                                        // Registration connects to the selected server, or to the
                                        // default one if none was picked, and sends the user name,
                                        // the password and the phone number at once.
                                        this.showNotice(Strings.getString(45), true);
                                        this.connectServer();
                                        PacketSender2.getInstance();
                                        PacketSender2.sendLoginInfo(this.userField.getText().trim(),
                                                                    this.passwordField.getText().trim(),
                                                                    "", "", (byte) 1,
                                                                    "", "", "", this.phoneField.getText().trim(),
                                                                    "", "");
                                    }
                                }
                            }
                            break;
                        case 19:
                            // On the login form, key 19 opens the popup menu. On the registration
                            // form it returns to login: layout is redone and the saved credentials
                            // are put back.
                            if (this.formMode == 0) {
                                this.mainMenu.setVisible(true);
                                this.menuVisible = true;
                                this.screenMode = 1;
                            } else if (this.formMode == 1) {
                                this.formMode = 0;
                                this.layoutButtons();
                                this.layoutFields();
                                this.setFocus(0);
                                // The length must be above 1, so a saved one-character value is
                                // not restored.
                                if (this.savedUser.length() > 1) {
                                    this.userField.setText(this.savedUser);
                                }
                                if (this.savedPassword.length() > 1) {
                                    this.passwordField.setText(this.savedPassword);
                                }
                            }
                            this.setSoftKeys(this.screenMode);
                    }
                }
                break;
            case 1:
                // Keys 18 and 19 both act on the menu's selected row. Rows follow the order of
                // addWrappedText in initScreen: 0 register, 1 SMS, 2 options, 3 clear stored
                // records, 4 update, 5 exit dialog.
                switch (keyCode) {
                    case 18:
                    case 19:
                        this.menuVisible = false;
                        this.mainMenu.setVisible(false);
                        if (this.mainMenu.getSelectedIndex() == 0) {
                            this.formMode = 1;
                            this.screenMode = 0;
                            this.layoutButtons();
                            this.layoutFields();
                            this.setFocus(0);
                            // Credentials are saved before the fields are cleared, so returning
                            // from registration can restore them.
                            this.savedUser = this.userField.getText();
                            this.savedPassword = this.passwordField.getText();
                            Log.log("OPEN REGISTER .................. (OK)");
                            this.userField.clear();
                            this.passwordField.clear();
                            this.confirmField.clear();
                            this.passwordField.setText("");
                            this.confirmField.setText("");
                            this.phoneField.clear();
                        }
                        if (this.mainMenu.getSelectedIndex() == 2) {
                            this.formMode = 3;
                            this.screenMode = 3;
                        }
                        if (this.mainMenu.getSelectedIndex() == 1) {
                            this.formMode = 4;
                            this.screenMode = 5;
                            this.smsField.activate();
                        }
                        if (this.mainMenu.getSelectedIndex() == 3) {
                            Log.log("XOA BO NHO TAM.....");
                            messageBox.showForFrames("Đang xóa bộ nhớ tạm ..", 30, true, false);
                            // Deletes the stored records "PIItem0" through "PIItem99", and the
                            // "_VVSERVER" record.
                            for (int i = 0; i < 100; ++i) {
                                String recordId = "PIItem" + i;
                                RecordStorage.deleteRecord(recordId);
                            }
                            RecordStorage.deleteRecord("_VVSERVER");
                            this.screenMode = 0;
                            this.userField.activate();
                        }
                        // The update request connects first and needs a non-empty user name.
                        // Otherwise only a notice is shown.
                        if (this.mainMenu.getSelectedIndex() == 4) {
                            this.connectServer();
                            if (!this.userField.getText().equals("")) {
                                this.screenMode = 0;
                                this.showNotice(Strings.getString(1), true);
                                PacketSender2.getInstance();
                                PacketSender2.requestUpdate(this.userField.getText());
                            } else {
                                this.showNotice("Bạn phải nhập nick để thực hiện cập nhật.", false);
                            }
                        }
                        if (this.mainMenu.getSelectedIndex() == 5) {
                            this.screenMode = 6;
                            this.setSoftKeys(this.screenMode);
                        }
                        // Sets the labels for whatever screenMode the chosen row left behind. If
                        // no row matched, it keeps mode 1.
                        this.setSoftKeys(this.screenMode);
                        break;
                    // Key 20 closes the menu without acting on it.
                    case 20:
                        this.screenMode = 0;
                        this.menuVisible = false;
                        this.mainMenu.setVisible(false);
                        this.setSoftKeys(this.screenMode);
                        break;
                    default:
                        // Any other key goes to the menu, for example to move the selection.
                        this.mainMenu.handleKey(keyCode);
                }
                break;
            case 3:
                // The panel sees every key first. Key 19 then leaves without saving, and key 20
                // saves its options and leaves.
                this.infoScreen.handleKey(keyCode);
                if (keyCode == 19) {
                    this.screenMode = 0;
                    this.formMode = 0;
                    this.setSoftKeys(this.screenMode);
                }
                if (keyCode == 20) {
                    this.infoScreen.saveOptions();
                    this.screenMode = 0;
                    this.formMode = 0;
                    this.setSoftKeys(this.screenMode);
                }
                break;
            case 4:
                switch (keyCode) {
                    case 20:
                        // Key 20 hides the notice only if it is still showing. Otherwise the
                        // screen stays in mode 4.
                        if (messageBox.isVisible()) {
                            messageBox.hide();
                            this.screenMode = 0;
                            this.setSoftKeys(this.screenMode);
                        }
                }
                break;
            case 5:
                // The field sees the key before it is acted on, so typed characters reach it in
                // every case.
                this.smsField.handleKey(keyCode, KeyMap.lastChar);
                switch (keyCode) {
                    case 18:
                        String number;
                        if ((number = this.smsField.getText().trim()) != null && number.length() > 0) {
                            try {
                                String serverUrl = SmsStore.loadSms(9);
                                String prefix = SmsStore.loadSms(10);
                                GameScreen2.sendSms(prefix + " " + number, "sms://" + serverUrl);
                                messageBox.showForMillis(Strings.getString(48), 3000L, false, true);
                            }
                            catch (Exception ex) {
                                messageBox.showForMillis(Strings.getString(49), 3000L, false, true);
                            }
                        }
                    // Reached by key 19, and by key 18 falling through after sending, so both
                    // return to the login form.
                    case 19:
                        this.screenMode = 0;
                        this.formMode = 0;
                        this.setSoftKeys(this.screenMode);
                }
                break;
            case 6:
                switch (keyCode) {
                    case 18:
                        // Option 0 ends the application. The other option returns to form entry.
                        if (this.optionIndex == 0) {
                            GMain.gMidlet.destroyApp(true);
                        } else {
                            this.screenMode = 0;
                            this.setSoftKeys(this.screenMode);
                        }
                        break;
                    case 14:
                        // Moves to the previous option with wrap. With two options, 0 goes to 1.
                        if (this.optionIndex == 0) {
                            this.optionIndex = this.dialogOptions.length - 1;
                        } else {
                            --this.optionIndex;
                        }
                        break;
                    case 15:
                        // Moves to the next option with wrap. With two options, 1 goes to 0.
                        this.optionIndex = (this.optionIndex + 1) % this.dialogOptions.length;
                }
                break;
            case 9:
                switch (keyCode) {
                    case 18:
                    case 19:
                        try {
                            // Keys 18 and 19 ask the platform to open the stored server URL. A
                            // failure is ignored, then the thread sleeps one second, and the mode
                            // stays 9.
                            GMain.gMidlet.platformRequest(SmsStore.serverUrl);
                        }
                        catch (ConnectionNotFoundException ex2) {}
                        try {
                            Thread.sleep(1000L);
                        }
                        catch (InterruptedException ex3) {}
                        break;
                    case 20:
                        if (messageBox.isVisible()) {
                            messageBox.hide();
                            this.screenMode = 0;
                            this.setSoftKeys(this.screenMode);
                            break;
                        }
                        break;
                }
                break;
            case 10:
                this.handleServerList(keyCode);
                break;
        }
    }

    /**
     * Clears the focus of every field and of the checkbox, then activates one stop. Stop 2 means
     * the checkbox on login and the confirmation on registration. Stop 3 means the phone field
     * only on registration. Any other index leaves nothing focused.
     */
    private void setFocus(int index) {
        this.focusIndex = index;
        this.confirmField.focused = false;
        this.passwordField.focused = false;
        this.userField.focused = false;
        this.phoneField.focused = false;
        this.rememberCheck.enabled = false;
        switch (index) {
            case 0:
                this.userField.activate();
                break;
            case 1:
                this.passwordField.activate();
                break;
            case 2:
                if (this.formMode == 0) {
                    this.rememberCheck.enabled = true;
                } else if (this.formMode == 1) {
                    this.confirmField.activate();
                }
                break;
            case 3:
                if (this.formMode == 1) {
                    this.phoneField.activate();
                }
                break;
        }
    }

    /**
     * A connection that is still being opened or closed is reset and dropped first. A
     * selectedServer of 0 or more picks the parsed host and port. Otherwise the first ServerConfig
     * entry is used. The host and the port are each passed twice.
     */
    private void connectServer() {
        if (NetClient.connecting || NetClient.closing) {
            NetClient.reset();
            NetClient.disconnect();
        }
        String host = ServerConfig.hosts[0];
        int port = ServerConfig.ports[0];
        if (selectedServer >= 0) {
            host = this.serverHosts[selectedServer];
            port = this.serverPorts[selectedServer];
        }
        Log.log(" Connect to " + host + " : " + port);
        NetClient.connect(host, host, port, port);
    }

    /**
     * Returns to the login form with fresh layout. Because the checkbox is rebuilt, its ticked
     * state is recomputed from the field contents.
     */
    public final void resetToLogin() {
        this.formMode = 0;
        this.screenMode = 0;
        this.setSoftKeys(this.screenMode);
        this.layoutButtons();
        this.layoutFields();
    }

    /**
     * Loads the banner sheet and the logo, then builds the two sprites with their pets. An
     * IOException stops at the failing call, so every later assignment is skipped.
     */
    private void loadImages() {
        try {
            this.spriteSheet = Image.createImage("/mapobj/objGame.png");
            this.logoImage = Image.createImage("/logo2.png");
            // Subtraction binds tighter than the shift, so this centres the logo. A 240 px screen
            // and a 100 px logo give x 70.
            this.logoX = GameView.width - this.logoImage.getWidth() >> 1;
            this.logoY = this.fieldY + 1;
            this.leftSprite = new Avatar("IYeu", -1, (byte)0);
            this.rightSprite = new Avatar("VIVOO", -1, (byte)1);
            // Map coordinates, drawn relative to the camera. Each pet is placed 20 px below its
            // owner.
            this.rightSprite.setPosition(347, 270);
            this.leftSprite.setPosition(262, 247);
            this.rightSprite.hpVisible = 0;
            this.leftSprite.hpVisible = 0;
            this.rightSprite.nameVisible = 0;
            this.leftSprite.nameVisible = 0;
            this.rightSprite.setPet(Pet.createPet(this.rightSprite, (byte)3));
            this.leftSprite.setPet(Pet.createPet(this.leftSprite, (byte)2));
            this.leftSprite.getPet().setVisible(true);
            this.leftSprite.getPet().setPosition(this.leftSprite.getX(), this.leftSprite.getY() + 20);
            this.rightSprite.getPet().setVisible(true);
            this.rightSprite.getPet().setPosition(this.rightSprite.getX(), this.rightSprite.getY() + 20);
        }
        catch (IOException e) {
            // images that fail to load are left unset
        }
    }

    public final void parseServerList(String str) {
        String[] servers = TextUtil.split(str, ";");
        // All five arrays are replaced, so a refresh discards the previous list completely.
        this.serverHosts = new String[servers.length];
        this.serverNames = new String[servers.length];
        this.serverPorts = new int[servers.length];
        this.serverAddresses = new String[servers.length];
        this.serverStatuses = new int[servers.length];
        Log.log("-----------------------------------------------");
        for (int i = 0; i < servers.length; ++i) {
            if (servers[i] != null && servers[i].length() > 0) {
                String[] serverInfo = TextUtil.split(servers[i], "|");
                this.serverNames[i] = serverInfo[0];
                String[] connInfo = TextUtil.split(serverInfo[1], ":");
                this.serverHosts[i] = connInfo[0];
                this.serverPorts[i] = Integer.parseInt(connInfo[1]);
                String[] statusInfo = TextUtil.split(connInfo[2], ".");
                this.serverAddresses[i] = statusInfo[0] + "/" + statusInfo[1] + "/" + statusInfo[2];
                this.serverStatuses[i] = Integer.parseInt(statusInfo[2]);
                Log.log("Server " + i + " : " + this.serverNames[i] + " IP = " + this.serverHosts[i] + " PORT = " + this.serverPorts[i] + " STATUS = " + this.serverStatuses[i]);
            }
        }
        Log.log("------------------------------------------------------------");
    }

    /**
     * The list handles the key first, so navigation keys move the selection before key 18 reads
     * it.
     */
    private void handleServerList(int keyCode) {
        this.serverList.handleKey(keyCode);
        switch (keyCode) {
            case 18:
                // Each list item carries its array index, so this value indexes the parallel
                // server arrays directly.
                selectedServer = this.serverList.getSelectedValue();
                MapSelectScreen.blankText = ".. \u0110\u1ea3o " + this.serverNames[selectedServer] + " ..";
                // A status of 0 only shows a 1.5 second message and keeps the list open so another
                // server can be picked.
                if (this.serverStatuses[selectedServer] == 0) {
                    messageBox.showForMillis("Server \u0111ang qu\u00e1 t\u1ea3i. Vui l\u00f2ng ch\u1ecdn Server kh\u00e1c, ho\u1eb7c c\u1eadp nh\u1eadp l\u1ea1i", 1500L, false, true);
                } else {
                    if (this.connectMode == 0) {
                        this.connectServer();
                        PacketSender2.getInstance();
                        PacketSender2.sendAccount(this.userField.getText().trim(), this.passwordField.getText().trim());
                        messageBox.showSimpleMessage(Strings.getString(1), true);
                        this.screenMode = 4;
                        this.setSoftKeys(this.screenMode);
                    }
                    // Registration through the list resets selectedServer to -1, so connectServer
                    // uses the default host instead of the picked one.
                    if (this.connectMode == 1) {
                        messageBox.showSimpleMessage(Strings.getString(45), true);
                        selectedServer = -1;
                        this.connectServer();
                        PacketSender2.getInstance();
                        PacketSender2.sendLoginInfo(this.userField.getText().trim(),
                                                    this.passwordField.getText().trim(),
                                                    "", "", (byte) 1,
                                                    "", "", "", this.phoneField.getText().trim(),
                                                    "", "");
                    }
                    if (this.connectMode == 2) {
                        return;
                    }
                }
                break;
            case 20:
                // Key 20 leaves the list for the login form. Only the labels are reset, and the
                // list object stays.
                this.setSoftKeys((byte)0);
                this.screenMode = 0;
                this.formMode = 0;
                break;
            case 19:
                // Key 19 fetches the list again behind a busy notice. Whatever list object exists
                // stays until the next login submit rebuilds it.
                this.refreshRequested = true;
                Log.log("Refresh List Server");
                messageBox.showSimpleMessage(Strings.getString(1), true);
                this.screenMode = 4;
                this.setSoftKeys(this.screenMode);
                this.showNotice("Đang lấy danh sách Server", true);
                PacketSender2.getInstance();
                PacketSender2.fetchServerList();
                break;
        }
    }

    /**
     * Returns to form entry without changing formMode, so the last form drawn stays on screen.
     */
    public final void showMainMenu() {
        this.screenMode = 0;
        this.setSoftKeys(this.screenMode);
    }

    /**
     * Resets the shared values to their defaults: no selected server, an empty version, and the
     * reserved name list used by registration.
     */
    public static void initStatics() {
        selectedServer = -1;
        appVersion = "";
        reservedNames = new String[]{
                                        "admin",
                                        "administrator",
                                        "root",
                                        "system",
                                        "vivoo",
                                        "hochiminh",
                                        "dang",
                                        "congsan",
                                        "dangcongsan",
                                        "chinhtri",
                                        "dadao",
                                        "hoangsa",
                                        "truongsa",
                                        "nguyentandung",
                                        "truongtansang",
                                        "nongducmanh",
                                        "nguyenphutrong",
                                        "vovankiet",
                                        "vonguyengiap",
                                        "nguyenaiquoc",
                                        "chutich",
                                        "dadang",
                                        "thutuong",
                                        "chutichnuoc",
                                        "nguyengiap",
                                        "hocamdao",
                                        "obamama",
                                        "binladen"
                                    };
    }

    /**
     * Drops every static reference, so the next getInstance builds a new screen. selectedServer
     * becomes 0 here, and initStatics sets it back to -1.
     */
    public static void clears() {
        selectedServer = 0;
        appVersion = null;
        messageBox = null;
        reservedNames = null;
        instance = null;
    }
}
