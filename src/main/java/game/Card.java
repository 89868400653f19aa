/*
 * A player card anchored by align to a screen corner: 0 bottom-left, 1 bottom-right, 2 top-right,
 * 3 top-left. setAlign computes x, y and the Graphics anchor. paint draws the icon, the bold title
 * and the formatted subtitle beside it, right of the icon for 0/3 and left of it for 1/2. paint
 * then adds a ready marker when the title is in GameScreen.sessionList, and an owner marker for
 * align 0 when soundEnabled is set. setEntries turns state bytes into Avatars, which paintEntries
 * draws, clipped for the top cards.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Core.GameEngine;

public class Card {
    public String title;
    protected String subtitle;
    protected int x;
    protected int y;
    protected int anchor;
    public Image icon;
    protected int align;
    public int color = 0xFFFFFF;
    /**
     * Shared by every card; the static initializer and clears both reset it to false.
     */
    public static boolean soundEnabled;
    public Avatar[] entries = null;

    static {
        Static.regClass(12);
        initStatics();
    }

    /**
     * The subtitle holds the time as text formatted by Format.
     */
    public final void setTime(long time) {
        this.subtitle = Format.formatNumber(time);
    }

    public Card() {
    }

    /**
     * A null title becomes empty so paint still draws. If the icon fails to load, the error is
     * ignored and icon stays null.
     */
    public Card(String title, long time, int imageNum, int color, boolean sound, int arrow, int align) {
        if (title == null) {
            this.title = "";
        } else {
            this.title = title;
        }
        this.setTime(time);
        this.color = color;
        this.align = align;
        this.setAlign(align);
        try {
            this.icon = Image.createImage("/card/1.png");
        } catch (Exception ex) {
        }
    }

    public void paint(Graphics g) {
        if (this.title != null) {
            // Marker position just under the icon, 3 px in from its edge; it moves away from the
            // screen edge as each marker is drawn.
            int arrowX = 0;
            int arrowY = 0;
            switch (this.align) {
                case 0:
                case 3:
                    arrowX = this.x + 3;
                    arrowY = this.y + this.icon.getHeight();
                    break;
                case 1:
                case 2:
                    arrowX = this.x - 3;
                    arrowY = this.y + this.icon.getHeight();
                    break;
            }
            // The icon is drawn only on screens wider than 200 px, but its width still offsets the
            // text below.
            if (GameEngine.screenWidth > 200) {
                g.drawImage(this.icon, this.x, this.y, this.anchor);
            }
            g.setColor(this.color);
            switch (this.align) {
                case 0:
                case 3:
                    // Proportional face (64), bold style (1), small size (8).
                    g.setFont(Font.getFont(64, 1, 8));
                    g.drawString(this.title, this.x + this.icon.getWidth() + 3, this.y, this.anchor);
                    // The subtitle sits 16 px below the title and is aligned toward the same side.
                    TextUtils.nameFont.drawText(g, this.subtitle, this.x + this.icon.getWidth() + 3, this.y + 16, 3);
                    break;
                case 1:
                case 2:
                    g.setFont(Font.getFont(64, 1, 8));
                    g.drawString(this.title, this.x - this.icon.getWidth() - 3, this.y, this.anchor);
                    TextUtils.nameFont.drawText(g, this.subtitle, this.x - this.icon.getWidth() - 3, this.y + 16, 2);
                    break;
            }
            g.setColor(0xFFFFFF);
            // After the ready marker is drawn, arrowX moves past it by its width plus 3 px so the
            // owner marker sits beside it.
            if (GameScreen.sessionList != null && GameScreen.sessionList.contains(this.title)) {
                switch (this.align) {
                    case 0:
                    case 3:
                        g.drawImage(GameScreen.readyImage, arrowX, arrowY, this.anchor);
                        arrowX += GameScreen.readyImage.getWidth() + 3;
                        break;
                    case 1:
                    case 2:
                        g.drawImage(GameScreen.readyImage, arrowX, arrowY, this.anchor);
                        arrowX -= GameScreen.readyImage.getWidth() + 3;
                        break;
                }
            }
            if (soundEnabled && this.align == 0) {
                switch (this.align) {
                    case 0:
                    case 3:
                        g.drawImage(GameScreen.ownerImage, arrowX, arrowY, this.anchor);
                        GameScreen.ownerImage.getWidth();
                        break;
                    case 1:
                    case 2:
                        g.drawImage(GameScreen.ownerImage, arrowX, arrowY, this.anchor);
                        GameScreen.ownerImage.getWidth();
                        break;
                }
            }
        }
    }

    public final int getAlign() {
        return this.align;
    }

    public void setAlign(int align) {
        this.align = align;
        // Bottom-row y: a 240x320 portrait screen gives 320 - 20 - 32 - 75 = 193, and a 320x240
        // landscape screen gives 240 - 20 - 3 - 75 = 142.
        int baseY = GameEngine.screenHeight - 20 - (GameEngine.screenWidth < GameEngine.screenHeight ? 32 : 3) - 75;
        switch (this.align) {
            case 0:
                this.x = 0;
                this.y = baseY;
                // 20 is TOP|LEFT (16 + 4), and 24 below is TOP|RIGHT (16 + 8), so right-side cards
                // measure x from the right edge.
                this.anchor = 20;
                break;
            case 1:
                this.x = GameEngine.screenWidth;
                this.y = baseY;
                this.anchor = 24;
                break;
            case 2:
                this.x = GameEngine.screenWidth;
                // The top row sits at y 6, or at -9 on screens narrower than 200 px.
                this.y = 6 - (GameEngine.screenWidth < 200 ? 15 : 0);
                this.anchor = 24;
                break;
            case 3:
                this.x = 0;
                this.y = 6 - (GameEngine.screenWidth < 200 ? 15 : 0);
                this.anchor = 20;
                break;
        }
    }

    public final void reapplyAlign() {
        this.setAlign(this.align);
    }

    /**
     * Each byte splits into pose = state / 4 and frame = state % 4, so 9 gives pose 2, frame 1.
     * Only the last entry is marked selected.
     */
    public void setEntries(byte[] states) {
        this.entries = new Avatar[states.length];
        for (int i = 0; i < states.length; i++) {
            this.entries[i] = new Avatar();
            this.entries[i].state = states[i];
            this.entries[i].pose = states[i] / 4;
            this.entries[i].frame = states[i] % 4;
            if (i == states.length - 1) {
                this.entries[i].selected = true;
            }
        }
    }

    public void paintEntries(Graphics g) {
        if (this.entries == null) {
            return;
        }
        // Top cards (align 2 and 3) clip to a band starting at the first entry's y. The band is 90
        // px tall on portrait screens wider than 200 px and 70 px otherwise. The clip is restored
        // to the full screen afterwards.
        if (this.align > 1) {
            int h = GameEngine.screenHeight > GameEngine.screenWidth && GameEngine.screenWidth > 200 ? 90 : 70;
            g.setClip(0, this.entries[0].y, GameEngine.screenWidth, h);
        }
        for (int i = 0; i < this.entries.length; i++) {
            this.entries[i].draw(g);
        }
        if (this.align > 1) {
            g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        }
    }

    public static void initStatics() {
        soundEnabled = false;
    }

    public static void clears() {
        soundEnabled = false;
    }
}
