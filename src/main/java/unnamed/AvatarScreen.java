/*
 * Runs the character-creation screen, where the player picks gender, hair, eyes, shirt and pants
 * while a live Avatar preview shows the result. load restores the saved choices, loads the images,
 * builds the preview and computes the layout. update and paint use the objects load creates, and
 * unload releases them, so load must come first. handleKey moves between the five rows and changes
 * values through charView. Key 18 copies the static appearance fields into CurrentUser and sends
 * them with PacketSender2. These fields are shared by every instance and are zeroed by the static
 * initializer.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AvatarScreen extends Core.Screen
{
    private Image backImage = null;
    private Image symbolsImage = null;
    private Avatar charView = null;
    /**
     * Row captions in the same order as getPartValue: row 0 is gender, and rows 1 to 4 are hair,
     * eyes, shirt and pants.
     */
    private String[] labels = {"Gi\u1edbi T\u00ednh:", "T\u00f3c:", "M\u1eaft:", "\u00c1o:", "Qu\u1ea7n:"};
    private int selected = 0;
    private Rect[] rows;
    private int rowCount = 5;
    private int rowHeight = 35;
    /**
     * Static, so these values outlive unload; load overwrites them from SettingsStore, and
     * handleKey edits them before they are committed.
     */
    private static int sex, hair, head, pant, shirt, emotion, eyes,
            itemFace, itemHand, itemHead;
    private String userName = "";
    private BusyPopup menu;
    private int tileCount = 0;

    //colors
    private int[] palette = {0x1D71B6, 0x00D2FF, 0x3993DE, 0xB2DCFF, 0x8FCCFF};
    private Rect panelRect;
    private Rect sideRect;

    // images of avatar's body
    private String[] pathPrefixes = new String[]
            {
                "/obj/Hair/", "/obj/Eyes/", "/obj/Shirt/", "/obj/Pant/"};
    /**
     * Indexed [part][style], with parts in pathPrefixes order and styles 0 and 1; drawPart uses
     * this table for gender 0.
     */
    private Image[][] partImages = null;
    /**
     * Same shape as partImages; drawPart uses it for gender 1.
     */
    private Image[][] partImagesFaded = null;

    public final void load()
    {
        menu = new BusyPopup(Core.ItemEntry.width, Core.ItemEntry.height);
        sex = SettingsStore.readByte("Sex");
        userName = SettingsStore.readString("user");
        hair = SettingsStore.readByte("hair");
        head = SettingsStore.readByte("head");
        pant = SettingsStore.readByte("pant");
        shirt = SettingsStore.readByte("shirt");
        emotion = SettingsStore.readByte("emotion");
        eyes = SettingsStore.readByte("eyes");
        itemFace = SettingsStore.readByte("item_face");
        itemHand = SettingsStore.readByte("item_hand");
        itemHead = SettingsStore.readByte("item_head");
        // A negative byte from the store is treated as unset, and each such value falls back to
        // style 0.
        if (sex < 0)
        {
            sex = 0;
        }
        if (userName.length() <= 0)
        {
            userName = GameData.userName;
        }
        if (hair < 0)
        {
            hair = 0;
        }
        if (head < 0)
        {
            head = 0;
        }
        if (pant < 0)
        {
            pant = 0;
        }
        if (shirt < 0)
        {
            shirt = 0;
        }
        if (emotion < 0)
        {
            emotion = 0;
        }
        if (eyes < 0)
        {
            eyes = 0;
        }
        if (itemFace < 0)
        {
            itemFace = 0;
        }
        if (itemHand < 0)
        {
            itemHand = 0;
        }
        if (itemHead < 0)
        {
            itemHead = 0;
        }
        // The preview is built from the restored gender; the saved part styles are not applied to
        // it here.
        charView = new Avatar(userName, -1, (byte) sex);
        charView.hpVisible = 0;
        try
        {
            symbolsImage = Image.createImage("/symch.png");
            backImage = Image.createImage("/sky.png");
            // Tiles needed to span the screen, plus one to cover the remainder: a 240-wide screen
            // with a 100-wide sky gives 240/100+1 = 3 tiles. If loading fails, tileCount stays 0
            // and no tiles are drawn.
            tileCount = Core.ItemEntry.width / backImage.getWidth() + 1;
        }
        catch (IOException e)
        {
            Log.print("ERROR: cannot load image ...");
        }
        partImages = new Image[4][2];
        partImagesFaded = new Image[4][2];
        try
        {
            // A failed load leaves the rest of both tables null.
            for (int i = 0; i < pathPrefixes.length; i++)
            {
                for (int j = 0; j < 2; j++)
                {
                    String path = pathPrefixes[i] + "" + j + ".png";
                    partImages[i][j] = Image.createImage(path);
                    // Parts other than eyes have a separate "<style>f.png" variant for gender 1;
                    // eyes share one image for both genders.
                    if (i != 1)
                    {
                        path = pathPrefixes[i] + "" + j + "f.png";
                        partImagesFaded[i][j] = Image.createImage(path);
                    }
                    else
                    {
                        partImagesFaded[i][j] = partImages[i][j];
                    }
                }
            }
        }
        catch (IOException e)
        {
            Log.print("ERROR: cannot load image ...");
        }
        // Needs charView to exist, because layout positions it.
        layout();
    }

    public final void unload()
    {
        rows = null;
        symbolsImage = null;
        backImage = null;
        menu = null;
        pathPrefixes = null;
        partImages = null;
        partImagesFaded = null;
        charView = null;
    }

    public final void update()
    {
        charView.update();
        menu.update();
    }

    public final void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, Core.ItemEntry.width, Core.ItemEntry.height);
        for (int i = 0; i < tileCount; i++)
        {
            g.drawImage(backImage, i * backImage.getWidth(), 0, 0);
        }

        // paint the background panel
        g.setColor(palette[1]);
        // Outer panel, then an inner panel inset 3 px, then the side panel that frames the
        // character.
        g.fillRoundRect(panelRect.left, panelRect.top, panelRect.width, panelRect.height, 15, 15);

        // paint the border
        g.setColor(palette[0]);
        g.drawRoundRect(panelRect.left, panelRect.top, panelRect.width, panelRect.height, 15, 15);

        // sub panel
        g.setColor(palette[2]);
        g.fillRoundRect(panelRect.left + 3, panelRect.top + 3, panelRect.width - 6, panelRect.height - 6, 15, 15);

        // paint the border
        g.setColor(palette[2]);
        g.drawRoundRect(panelRect.left + 3, panelRect.top + 3, panelRect.width - 6, panelRect.height - 6, 15, 15);

        // paint the side panel
        g.setColor(palette[4]);
        g.fillRoundRect(sideRect.left, sideRect.top, sideRect.width, sideRect.height, 15, 15);

        // paint the border
        g.setColor(palette[3]);
        g.drawRoundRect(sideRect.left, sideRect.top, sideRect.width, sideRect.height, 15, 15);

        // draw the character
        charView.draw(g, 0, 0);

        // paint selected row
        g.setColor(0x0057AD00);
        // Highlight width is panel width minus side width minus 15, which is 220 - 80 - 15 = 125
        // px; it starts 5 px above the row.
        g.fillRoundRect(rows[selected].left + 5, rows[selected].top - 5,
                panelRect.width - sideRect.width - 15,
                rows[selected].height - 5, 15, 15);

        // draw the label, the arrows and the current value of each row
        for (int i = 0; i < labels.length; i++)
        {
            // Each row has a caption at left+60, two 5x10 arrow glyphs from symch.png at left+70
            // and left+120, and its current value centred between them at left+95.
            TextUtil.plainFont.drawString(g, labels[i], rows[i].left + 60,
                    rows[i].top + 2,
                    2);
            g.drawRegion(symbolsImage, 5, 0, 5, 10, 0, rows[i].left + 70,
                    rows[i].top + 5, 0);
            g.drawRegion(symbolsImage, 0, 0, 5, 10, 0, rows[i].left + 120,
                    rows[i].top + 5, 0);
            // Gender has no part image, so it is shown as one of two glyphs from symch.png: the 16
            // px one for 0, or the 11 px one otherwise.
            if (i == 0)
            {
                if (getPartValue(i) == 0)
                {
                    g.drawRegion(symbolsImage, 10, 0, 16, 16, 0, rows[i].left + 95,
                            rows[i].top, Graphics.TOP | Graphics.HCENTER);
                }
                else
                {
                    g.drawRegion(symbolsImage, 26, 0, 11, 16, 0, rows[i].left + 95,
                            rows[i].top, Graphics.TOP | Graphics.HCENTER);
                }
            }
            if (i > 0)
            {
                int sexId = getPartValue(0); // gender
                int styleId = getPartValue(i);
                // Row i shows part i-1 in pathPrefixes order, using the gender to choose which
                // image table to draw from.
                drawPart(g, sexId, i - 1, styleId, rows[i].left + 95, rows[i].top + 10,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        g.setColor(0x55E5);
        g.fillRect(0, Core.ItemEntry.height - 20, Core.ItemEntry.width, 20);
        // Bottom bar with a centred hint string, drawn before the popup so an open popup covers
        // it.
        TextUtil.resources.drawString(g, Strings.getString(2),
                Core.ItemEntry.width >> 1, Core.ItemEntry.height - 18, 1);
        menu.paint(g);
    }

    /**
     * @param gender 0 draws from partImages, 1 from partImagesFaded
     * @param style  index of the style image
     */
    private void drawPart(Graphics g, int gender, int part,
                          int style, int x, int y, int anchor)
    {
        // style indexes a two-column table, so it must be 0 or 1. Hair skips the image's first 16
        // columns, shirt and pants show only the top-left 16x16 region, and eyes are drawn whole.
        if (gender == 0)
        {
            if (part == 0)
            {
                // hair
                g.drawRegion(partImages[part][style], 16, 0,
                        partImages[part][style].getWidth() - 16,
                        partImages[part][style].getHeight(), 0,
                        x, y, anchor);
            }
            else if (part == 2 || part == 3)
            {
                // shirt and pants
                g.drawRegion(partImages[part][style], 0, 0,
                        16, 16, 0, x, y, anchor);
            }
            else
            {
                g.drawImage(partImages[part][style], x, y, anchor);
            }
        }
        if (gender == 1)
        {
            if (part == 0)
            {
                // hair
                g.drawRegion(partImagesFaded[part][style], 16, 0,
                        partImagesFaded[part][style].getWidth() - 16,
                        partImagesFaded[part][style].getHeight(), 0,
                        x, y, anchor);
            }
            else if (part == 2 || part == 3)
            {
                // shirt and pants
                g.drawRegion(partImagesFaded[part][style], 0, 0,
                        16, 16, 0, x, y, anchor);
            }
            else
            {
                g.drawImage(partImagesFaded[part][style], x, y, anchor);
            }
        }
    }

    public final void handleKey(int key)
    {
        switch (key)
        {
            case 15:
                // process the modification of the selected item in current row
                if (selected == 0)
                {
                    // Gender has only two values, so a step toggles it, and resetAppearance then
                    // returns every part to style 0. The later checks do not match row 0, so the
                    // switch ends at its final break.
                    sex = (sex + 1) % 2;
                    resetAppearance();
                }
                if (selected == 1)
                {
                    // The next style is read from the preview, not the static field, and wraps: 1
                    // goes to 0.
                    hair = (charView.getHair() + 1) % 2;
                    charView.setHair(hair);
                    break;
                }
                if (selected == 2)
                {
                    eyes = (charView.getEyes() + 1) % 2;
                    charView.setEyes(eyes);
                    break;
                }
                if (selected == 3)
                {
                    shirt = (charView.getShirt() + 1) % 2;
                    charView.setShirt(shirt);
                    break;
                }
                if (selected == 4)
                {
                    pant = (charView.getPant() + 1) % 2;
                    charView.setPant(pant);
                    break;
                }
                break;
            case 14:
                // process the modification of the selected item in current row
                if (selected == 0)
                {
                    // Stepping back on gender also just toggles it, because there are only two
                    // values.
                    sex = (sex + 1) % 2;
                    resetAppearance();
                    break;
                }
                if (selected == 1)
                {
                    // Stepping back stops at style 0 instead of wrapping: 1 becomes 0, and 0 stays
                    // 0.
                    hair = hair - 1;
                    if (hair < 0)
                    {
                        hair = 0;
                    }
                    charView.setHair(hair);
                    break;
                }
                if (selected == 2)
                {
                    eyes = eyes - 1;
                    if (eyes < 0)
                    {
                        eyes = 0;
                    }
                    charView.setEyes(eyes);
                    break;
                }
                if (selected == 3)
                {
                    shirt = shirt - 1;
                    if (shirt < 0)
                    {
                        shirt = 0;
                    }
                    charView.setShirt(shirt);
                    break;
                }
                if (selected == 4)
                {
                    pant = pant - 1;
                    if (pant < 0)
                    {
                        pant = 0;
                    }
                    charView.setPant(pant);
                    break;
                }
                break;
            case 12:
                // go up one row
                selected = ItemEntry.abs((selected - 1 + rowCount) % rowCount);
                break;
            case 13:
                // go down one row
                selected = (selected + 1) % rowCount;
                break;
            case 18:
                // While the confirmation popup is open, this key only closes it; otherwise it
                // commits the choices.
                if (menu.isVisible())
                {
                    menu.hide();
                }
                else
                {
                    CurrentUser.state = 1;
                    CurrentUser.gender = (byte) sex;
                    CurrentUser.hair = (byte) hair;
                    // head is never edited on this screen, so the value restored by load is what
                    // is committed and sent.
                    CurrentUser.head = head;
                    CurrentUser.eyes = eyes;
                    // Emotion, the three item slots and the stats are reset to fixed starting
                    // values instead of restored ones.
                    CurrentUser.emotion = 0;
                    CurrentUser.shirt = shirt;
                    CurrentUser.pant = pant;
                    CurrentUser.itemFace = 0;
                    CurrentUser.itemHand = 0;
                    CurrentUser.itemHead = 0;
                    CurrentUser.health = 50;
                    CurrentUser.experience = 0;
                    CurrentUser.money = 0;
                    CurrentUser.mood = 50;
                    CurrentUser.energy = 50;
                    PacketSender2.getInstance();
                    // Sends the six appearance values in this order, then shows the popup that the
                    // next press of key 18 will hide.
                    PacketSender2.sendSixValues(sex, hair, head, eyes, shirt, pant);
                    menu.showSimpleMessage(Strings.getString(1), true);
                }
                break;
            default:
                break;
        }
    }

    private void resetAppearance()
    {
        // The part images differ by gender, so every part is reset to style 0 in both the statics
        // and the preview to keep them in step.
        charView.setGender((byte) sex);
        hair = 0;
        pant = 0;
        shirt = 0;
        eyes = 0;
        charView.setEyes(eyes);
        charView.setHair(hair);
        charView.setPant(pant);
        charView.setShirt(shirt);
    }

    /**
     * Reads the preview, not the statics, so paint shows what charView holds; -1 means an unknown
     * row.
     */
    private int getPartValue(int part)
    {
        if (part == 0)
        {
            return charView.getGender();
        }
        if (part == 1)
        {
            return charView.getHair();
        }
        if (part == 2)
        {
            return charView.getEyes();
        }
        if (part == 3)
        {
            return charView.getShirt();
        }
        if (part == 4)
        {
            return charView.getPant();
        }
        return -1;
    }

    private void layout()
    {
        int nudgeUp;

        // Screens shorter than 320 px raise the panel by 10 px.
        nudgeUp = (Core.ItemEntry.height < 320) ?
                10 :
                0;

        // A 220x200 panel centred on screen: on a 240x320 screen it sits at left 10, top 60.
        panelRect = new Rect((Core.ItemEntry.width - 220) >> 1,
                ((Core.ItemEntry.height - 200) >> 1) - nudgeUp,
                220,
                200);
        // Side column inset 6 px inside the panel, 80 wide, 12 px shorter than the panel (188 px).
        sideRect = new Rect(panelRect.left + 6,
                panelRect.top + 6,
                80,
                panelRect.height - 12);

        // position the character
        // 83 il distanza dal top del contenitore
        charView.setPosition(sideRect.left + 24,
                sideRect.top + 14 + 83);

        // position each row of the modification menu
        rows = new Rect[rowCount];
        for (int i = 0; i < rowCount; i++)
        {
            // Rows start just right of the side column and are spaced 35 px apart from 5 px below
            // its top; with the side top at 66, row 0 is at 71 and row 4 at 211.
            rows[i] = new Rect(sideRect.left + sideRect.width + 1,
                    sideRect.top + i * rowHeight + 5,
                    Core.ItemEntry.width - 20,
                    rowHeight);
        }
    }

    public static void clears()
    {
        sex = 0;
        hair = 0;
        head = 0;
        pant = 0;
        shirt = 0;
        emotion = 0;
        eyes = 0;
        itemFace = 0;
        itemHand = 0;
        itemHead = 0;
    }

    /**
     * Resets exactly the same fields as clears.
     */
    public static void initStatics()
    {
        sex = 0;
        hair = 0;
        head = 0;
        pant = 0;
        shirt = 0;
        emotion = 0;
        eyes = 0;
        itemFace = 0;
        itemHand = 0;
        itemHead = 0;
    }

    static
    {
        // Registers this class under id 45 and gives the statics their starting values when the
        // class loads.
        Static.regClass(45);
        initStatics();
    }
}
