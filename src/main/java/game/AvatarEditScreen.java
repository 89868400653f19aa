/*
 * Character appearance editor screen. onEnter reads saved gender, hair, eyes, shirt, pants and
 * other values from RecordStorage, resets negative ones to 0, builds an Avatar2 preview, loads two
 * variants per part (male and female files), and lays out the panel. onUpdate animates the preview
 * and commandPanel, and onPaint draws the panel, the highlighted row and a thumbnail of each row's
 * current value. onKeyPressed moves between rows, changes values, and on key 18 copies the result
 * into GameScreen2 statics and sends it with PacketSender2. Appearance values are static, so they
 * outlive each screen instance until initStatics or clears zeroes them.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Core.GameEngine;
import game.Core.GameState;

public final class AvatarEditScreen extends GameState {

    private Image symbolImage;
    private Image skyImage;
    private Avatar2 avatar;
    private String[] labels;
    private int selectedRow;
    private Rect panelRect;
    private Rect previewRect;
    private Rect[] rowRects;
    private BusyAnimation commandPanel;
    private int skyTiles;
    private int rowCount;
    private int rowHeight;
    private int[] colors;
    private String[] partFolders;
    private Image[][] partImages;
    private Image[][] partImagesFemale;
    private String userName;
    /**
     * Static although onEnter writes it through this, so every instance shares one value. Key 18
     * reads these statics, not the avatar.
     */
    private static int sex;
    private static int hair;
    private static int head;
    private static int pant;
    private static int shirt;
    private static int emotion;
    private static int eyes;
    private static int itemFace;
    private static int itemHand;
    private static int itemHead;
    static {
        Static.regClass(45);
        // Zeroes the appearance statics once, when the class is loaded.
        initStatics();
    }

    public AvatarEditScreen() {
        super();
        symbolImage = null;
        skyImage = null;
        avatar = null;
        this.userName = "";
        // Row order is gender, hair, eyes, shirt, pants. It matches the indices used by
        // getPartValue and onKeyPressed.
        labels = new String[]{"Giới Tính:", "Tóc:", "Mắt:", "Áo:", "Quần:"};
        selectedRow = 0;
        skyTiles = 0;
        rowCount = 5;
        rowHeight = 35;
        // Indices used by onPaint: 1 panel fill, 0 panel border, 2 inner fill and border, 4
        // preview fill, 3 preview border.
        colors = new int[]{1929654, 54015, 3773406, 11721983, 9424127};
        // Entry i supplies row i+1. Entry 1 (eyes) has no female file and reuses the male image.
        partFolders = new String[]{"/obj/Hair/", "/obj/Eyes/", "/obj/Shirt/", "/obj/Pant/"};
        partImages = null;
        partImagesFemale = null;
    }
    public final void onEnter() {
        this.commandPanel = new BusyAnimation(GameEngine.screenWidth, GameEngine.screenHeight);
        this.sex = RecordStorage.readByte("Sex");

        this.userName = RecordStorage.readString("user");
        this.hair = RecordStorage.readByte("hair");
        this.head = RecordStorage.readByte("head");
        this.pant = RecordStorage.readByte("pant");
        this.shirt = RecordStorage.readByte("shirt");
        this.emotion = RecordStorage.readByte("emotion");
        this.eyes = RecordStorage.readByte("eyes");
        this.itemFace = RecordStorage.readByte("item_face");
        this.itemHand = RecordStorage.readByte("item_hand");
        this.itemHead = RecordStorage.readByte("item_head");
        // Each saved value goes through the same rule: anything negative becomes 0, so part
        // indices stay valid for partImages.
        if (this.sex < 0) {
            this.sex = 0;
        }
        if (this.userName.length() <= 0) {
            // An empty saved user name falls back to MapLayout.titleText.
            this.userName = MapLayout.titleText;
        }
        if (this.hair < 0) {
            this.hair = 0;
        }
        if (this.head < 0) {
            this.head = 0;
        }
        if (this.pant < 0) {
            this.pant = 0;
        }
        if (this.shirt < 0) {
            this.shirt = 0;
        }
        if (this.emotion < 0) {
            this.emotion = 0;
        }
        if (this.eyes < 0) {
            this.eyes = 0;
        }
        if (this.itemFace < 0) {
            this.itemFace = 0;
        }
        if (this.itemHand < 0) {
            this.itemHand = 0;
        }
        if (this.itemHead < 0) {
            this.itemHead = 0;
        }

        // The preview is built from the clamped values. Its position is set later by layoutRects.
        this.avatar = new Avatar2(this.userName, -1,(byte) this.sex);
        this.avatar.barVisible = 0;
        this.avatar.setHair(this.hair);
        this.avatar.setEyes(this.eyes);
        this.avatar.setShirt(this.shirt);
        this.avatar.setPants(this.pant);
        try {
            this.symbolImage = Image.createImage("/symch.png");
            this.skyImage = Image.createImage("/sky.png");
            // The +1 covers the partial tile at the right edge. For example, a 240 px screen and a
            // 100 px sky gives 2+1=3 tiles, covering 300 px. If loading fails, skyTiles stays 0
            // and no sky is drawn.
            this.skyTiles = GameEngine.screenWidth / this.skyImage.getWidth() + 1;
        }
        catch (IOException ex) {
            Log.write("ERROR: cannot load image ...");
        }
        // Four parts by two variants (0 and 1). Key 15 cycles values modulo 2 to stay inside this
        // table.
        this.partImages = new Image[4][2];
        this.partImagesFemale = new Image[4][2];
        try {
            for (int i = 0; i < this.partFolders.length; ++i) {
                for (int j = 0; j < 2; ++j) {
                    // Builds paths such as "/obj/Hair/1.png" and, for females, "/obj/Hair/1f.png".
                    // One failed load ends the loop, leaving the remaining entries null.
                    String imgPath = String.valueOf(this.partFolders[i]) + "" + j + ".png";
                    this.partImages[i][j] = Image.createImage(imgPath);
                    if (i != 1) {
                        imgPath = String.valueOf(this.partFolders[i]) + "" + j + "f.png";
                        this.partImagesFemale[i][j] = Image.createImage(imgPath);
                    }
                    else {
                        this.partImagesFemale[i][j] = this.partImages[i][j];
                    }
                }
            }
        }
        catch (IOException ex2) {
            Log.write("ERROR: cannot load image ...");
        }
        // Must run after the avatar exists, because layoutRects positions it.
        layoutRects();
    }
    /**
     * Drops image and layout references. The static appearance values are kept.
     */
    public final void onExit() {
        rowRects = null;
        symbolImage = null;
        skyImage = null;
        commandPanel = null;
        partFolders = null;
        partImages = (partImagesFemale = null);
        avatar = null;
    }
    public final void onUpdate() {
        avatar.update();
        commandPanel.update();
    }
    public final void onPaint(Graphics g) {
        // Clears to white before tiling the sky across the top.
        g.setColor(16777215);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        for (int j = 0; j < skyTiles; j++) {
            g.drawImage(skyImage, j * skyImage.getWidth(), 0, 0);
        }
        g.setColor(colors[1]);
        g.fillRoundRect(panelRect.x, panelRect.y, panelRect.width, panelRect.height, 15, 15);
        g.setColor(colors[0]);
        g.drawRoundRect(panelRect.x, panelRect.y, panelRect.width, panelRect.height, 15, 15);
        g.setColor(colors[2]);
        g.fillRoundRect(panelRect.x + 3, panelRect.y + 3, panelRect.width - 6, panelRect.height - 6, 15, 15);
        g.setColor(colors[2]);
        g.drawRoundRect(panelRect.x + 3, panelRect.y + 3, panelRect.width - 6, panelRect.height - 6, 15, 15);
        g.setColor(colors[4]);
        g.fillRoundRect(previewRect.x, previewRect.y, previewRect.width, previewRect.height, 15, 15);
        g.setColor(colors[3]);
        g.drawRoundRect(previewRect.x, previewRect.y, previewRect.width, previewRect.height, 15, 15);
        avatar.paint(g, 0, 0);
        g.setColor(5745920);
        // Highlight behind the selected row. With the 220 px panel and 80 px preview its width is
        // 220-80-15=125, and it starts 5 px above the row.
        g.fillRoundRect(rowRects[selectedRow].x+5, rowRects[selectedRow].y-5, panelRect.width - previewRect.width - 15, rowRects[selectedRow].height-5, 15, 15);
        for (int row = 0; row < labels.length; ++row) {
            TextUtils.textFont.drawText(g, labels[row], rowRects[row].x + 60, rowRects[row].y + 2, 2);
            // Two 5x10 slices of symbolImage, taken from source x 5 and 0, drawn at x+70 and
            // x+120. They bracket the value shown at x+95.
            g.drawRegion(symbolImage, 5, 0, 5, 10, 0, rowRects[row].x + 70, rowRects[row].y + 5, 0);
            g.drawRegion(symbolImage, 0, 0, 5, 10, 0, rowRects[row].x + 120, rowRects[row].y + 5, 0);
            if (row == 0) {
                // Gender row: value 0 draws the 16x16 slice at source x 10, and any other value
                // draws the 11x16 slice at source x 26. Anchor 17 is HCENTER|TOP.
                if (getPartValue(row) == 0) {
                    g.drawRegion(symbolImage, 10, 0, 16, 16, 0, rowRects[row].x + 95, rowRects[row].y, 17);
                }
                else {
                    g.drawRegion(symbolImage, 26, 0, 11, 16, 0, rowRects[row].x + 95, rowRects[row].y, 17);
                }
            }
            if (row > 0) {
                // Thumbnails are chosen from the avatar's current values, not from the statics.
                // Anchor 3 is HCENTER|VCENTER.
                int gender = getPartValue(0);
                int variant = getPartValue(row);
                int x = rowRects[row].x + 95;
                int y = rowRects[row].y + 10;
                int anchor = 3;
                // Maps rows 1..4 to partFolders entries 0..3.
                int idx = row - 1;
                if (gender == 0) {
                    // Hair skips its first 16 columns, shirt and pants show only their top-left
                    // 16x16 corner, and eyes are drawn whole. A gender other than 0 or 1 draws no
                    // thumbnail.
                    if (idx == 0) {
                        g.drawRegion(partImages[idx][variant], 16, 0, partImages[idx][variant].getWidth() - 16, partImages[idx][variant].getHeight(), 0, x, y, anchor);
                    }
                    else if (idx == 2 || idx == 3) {
                        g.drawRegion(partImages[idx][variant], 0, 0, 16, 16, 0, x, y, anchor);
                    }
                    else {
                        g.drawImage(partImages[idx][variant], x, y, anchor);
                    }
                }
                if (gender == 1) {
                    if (idx == 0) {
                        g.drawRegion(partImagesFemale[idx][variant], 16, 0, partImagesFemale[idx][variant].getWidth() - 16, partImagesFemale[idx][variant].getHeight(), 0, x, y, anchor);
                    }
                    else if (idx == 2 || idx == 3) {
                        g.drawRegion(partImagesFemale[idx][variant], 0, 0, 16, 16, 0, x, y, anchor);
                    }
                    else {
                        g.drawImage(partImagesFemale[idx][variant], x, y, anchor);
                    }
                }
            }
        }
        // A 20 px footer bar with string 2 centred in it.
        g.setColor(21989);
        g.fillRect(0, GameEngine.screenHeight - 20, GameEngine.screenWidth, 20);
        TextUtils.resourcePool.drawText(g, StringTable.getString(2), GameEngine.screenWidth >> 1, GameEngine.screenHeight - 18, 1);
        commandPanel.paint(g);
    }
    /**
     * Applies a gender change and returns hair, eyes, shirt and pants to variant 0 in both the
     * statics and the avatar. Head, emotion and the item values are untouched.
     */
    private void applyAvatar() {
        avatar.setGender((byte) sex);
        hair = 0;
        pant = 0;
        shirt = 0;
        eyes = 0;
        avatar.setEyes(eyes);
        avatar.setHair(hair);
        avatar.setPants(pant);
        avatar.setShirt(shirt);
    }
    public final void onKeyPressed(int key) {
        switch (key) {
            case 12: {
                --selectedRow;
                // Adding rowCount before the modulo keeps the result non-negative. From row 0:
                // (-1+5)%5 = 4.
                selectedRow = (selectedRow + rowCount) % rowCount;
                return;
            }
            case 13: {	
                ++selectedRow;
                selectedRow %= rowCount;
                return;
            }
            // Key 14 lowers the selected value and stops at 0 instead of wrapping. On the gender
            // row it toggles, just as key 15 does.
            case 14: {
                if (selectedRow == 0) {
                    sex = (sex + 1) % 2;
                    applyAvatar();
                    return;
                }
                if (selectedRow == 1) {
                    --hair;
                    if (hair <= -1) {
                        hair = 0;
                    }
                    avatar.setHair(hair);
                    return;
                }
                if (selectedRow == 2) {
                    --eyes;
                    if (eyes <= -1) {
                        eyes = 0;
                    }
                    avatar.setEyes(eyes);
                    return;
                }
                if (selectedRow == 3) {
                    --shirt;
                    if (shirt <= -1) {
                        shirt = 0;
                    }
                    avatar.setShirt(shirt);
                    return;
                }
                if (selectedRow == 4) {
                    --pant;
                    if (pant <= -1) {
                        pant = 0;
                    }
                    avatar.setPants(pant);
                    return;
                }
                break;
            }
            case 15: {
                if (selectedRow == 0) {
                    sex = (sex + 1) % 2;
                    applyAvatar();
                }
                if (selectedRow == 1) {
                    // Key 15 steps from the avatar's current value and wraps within the two loaded
                    // variants: 1 becomes (1+1)%2 = 0.
                    hair = (avatar.getHair() + 1) % 2;
                    avatar.setHair(hair);
                    return;
                }
                if (selectedRow == 2) {
                    eyes = (avatar.getEyes() + 1) % 2;
                    avatar.setEyes(eyes);
                    return;
                }
                if (selectedRow == 3) {
                    shirt = (avatar.getShirt() + 1) % 2;
                    avatar.setShirt(shirt);
                    return;
                }
                if (selectedRow == 4) {
                    pant = (avatar.getPants() + 1) % 2;
                    avatar.setPants(pant);
                    return;
                }
                break;
            }		
            // Key 18 first dismisses an active commandPanel. Otherwise it commits: it copies the
            // values into GameScreen2 statics, sends sex, hair, head, eyes, shirt and pant in that
            // order, then shows string 1.
            case 18: {
                if (commandPanel.isActive()) {
                    commandPanel.reset();
                    return;
                }
                // Field names on GameScreen2 do not match the values stored: hair goes to startX,
                // head to playerHair, eyes to playerLevel, shirt to playerExp and pant to
                // playerMoney. Three other fields get the fixed value 50 and the rest get 0.
                GameScreen2.posX = 1;
                GameScreen2.playerGender = (byte) sex;
                GameScreen2.startX = (byte) hair;
                GameScreen2.playerHair = head;
                GameScreen2.playerLevel = eyes;
                GameScreen2.playerFace = 0;
                GameScreen2.playerExp = shirt;
                GameScreen2.playerMoney = pant;
                GameScreen2.playerGold = 0;
                GameScreen2.playerAttack = 0;
                GameScreen2.playerDefense = 0;
                GameScreen2.playerState = 50;
                GameScreen2.playerPower = 0;
                GameScreen2.playerDir = 0;
                GameScreen2.playerAnim = 50;
                GameScreen2.health = 50;
                PacketSender2.getInstance();
                PacketSender2.sendSixIntPacket(sex, hair, head, eyes, shirt, pant);
                commandPanel.showText(StringTable.getString(1), true);
            }
            default:
                break;
        }
    }
    /**
     * Returns the avatar's current value for a row index, and -1 for any index outside 0..4.
     */
    private int getPartValue(final int n) {
        if (n == 0) {
            return avatar.getGender();
        }
        if (n == 1) {
            return avatar.getHair();
        }
        if (n == 2) {
            return avatar.getEyes();
        }
        if (n == 3) {
            return avatar.getShirt();
        }
        if (n == 4) {
            return avatar.getPants();
        }
        return -1;
    }
    private void layoutRects() {
        // Screens shorter than 320 px move the panel 10 px higher.
        final int offset = (GameEngine.screenHeight < 320) ? 10 : 0;
        // The subtraction binds before the shift. For a 240x320 screen the panel is at
        // x=(240-220)>>1=10, y=(320-200)>>1=60, size 220x200.
        this.panelRect = new Rect(GameEngine.screenWidth - 220 >> 1, (GameEngine.screenHeight - 200 >> 1) - offset, 220, 200);
        // The preview sits 6 px inside the panel, 80 px wide and 188 px tall. In the example the
        // avatar is placed at (16+24, 66+97) = (40, 163).
        this.previewRect = new Rect(this.panelRect.x + 6, this.panelRect.y + 6, 80, this.panelRect.height - 12);
        this.avatar.setPosition(this.previewRect.x + 24, this.previewRect.y + 14 + 83);
        this.rowRects = new Rect[this.rowCount];
        for (int i = 0; i < this.rowCount; ++i) {
            // Rows start just right of the preview and are 35 px apart. In the example row x is 97
            // and row y runs 71, 106, 141, 176, 211.
            this.rowRects[i] = new Rect(this.previewRect.x + this.previewRect.width + 1, this.previewRect.y + i * this.rowHeight + 5, GameEngine.screenWidth - 20, this.rowHeight);
        }
    }

    public static void initStatics(){
        sex = 0;
        head = 0;
        hair = 0;
        eyes = 0;
        pant = 0;
        shirt = 0;
        emotion = 0;
        itemFace = 0;
        itemHand = 0;
        itemHead = 0;
    }

    /**
     * Same zeroing as initStatics, callable from other code without reloading the class.
     */
    public static void clears(){
        sex = 0;
        head = 0;
        hair = 0;
        eyes = 0;
        pant = 0;
        shirt = 0;
        emotion = 0;
        itemFace = 0;
        itemHand = 0;
        itemHead = 0;
    }
}
