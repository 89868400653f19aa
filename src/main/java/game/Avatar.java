/*
 * Draws one card-style sprite on a MIDP Graphics from images shared through GameScreen. loadImages
 * must run before any draw or size query: it picks the base, body and dimmed images for the
 * current room and screen width. initStatics builds the pip table that draw reads, and clears
 * drops the images and that table. Each instance keeps its own position and flags, but the offsets
 * and the size choice are static and so are shared by every card. draw stacks the base, a pose
 * image, a corner icon, and then either one centred symbol or a pip pattern.
 */
package game;

import game.Core.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Avatar {

    /**
     * A value of -1 makes draw paint only the body image.
     */
    public int state;
    public int pose;
    /**
     * Index into GameScreen.cardImages: frame is the centred or pip symbol and frame + 4 the
     * corner icon; 0 and 1 also switch the pose image set to gImages.
     */
    public int frame;
    public boolean selected = false;
    /**
     * Outside rooms 33 and 39, raised moves the card 10 pixels down and lowered 10 pixels up; with
     * both set they cancel.
     */
    public boolean lowered = false;
    public boolean raised = false;
    public boolean hidden = false;
    public int x;
    public int y;
    private static Image baseImage;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int iconOffsetX = 0;
    public static int iconOffsetY = 0;
    private static Image dimImage;
    private static Image bodyImage;
    private static boolean largeCards;
    // Symbol positions as (x, y) pairs, one row per layout
    private static int[][] pipPositions;

    static {
        Static.regClass(35);
        initStatics();
    }

    public final void setPosition(int _x, int _y) {
        this.x = _x;
        this.y = _y;
    }

    public static void loadImages() {
        try {
            // Rooms 33 and 39 take the large set only on screens at least 230 wide, room 333
            // always takes the small set, and other rooms keep the previous choice.
            if (GameScreen.roomId == 33 || GameScreen.roomId == 39) {
                largeCards = GameEngine.screenWidth >= 230;
            } else if (GameScreen.roomId == 333) {
                largeCards = false;
            }
            if (largeCards) {
                dimImage = GameScreen.card0Image;
                bodyImage = GameScreen.card1Image;
                baseImage = GameScreen.cardBgImage;
            } else {
                dimImage = GameScreen.card4Image;
                bodyImage = GameScreen.card5Image;
                baseImage = GameScreen.card7Image;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void draw(Graphics g) {
        try {
            if (this.state == -1) {
                drawPlain(g);
                return;
            }
            int y = (GameScreen.roomId == 33 || GameScreen.roomId == 39) ? 0 : ((this.raised ? 10 : 0) - (this.lowered ? 10 : 0));
            g.drawImage(baseImage, this.x, this.y + y, 20);
            Image[] suitImages = GameScreen.fImages;
            // pose - 3 by default; room 333 maps poses 1 and 2 to 11 and 12, which would otherwise
            // be negative indexes.
            int suitIndex = this.pose - 3;
            if (this.frame <= 1) {
                suitImages = GameScreen.gImages;
            }
            if (GameScreen.roomId == 33 || GameScreen.roomId == 39) {
                if (this.pose == 14) {
                    suitIndex = 11;
                } else if (this.pose == 15) {
                    suitIndex = 12;
                }
            }
            if (GameScreen.roomId == 333) {
                if (this.pose == 1) {
                    suitIndex = 11;
                } else if (this.pose == 2) {
                    suitIndex = 12;
                }
            }
            g.drawImage(suitImages[suitIndex], this.x + offsetX, y + this.y + offsetY, 3);
            if (this.selected) {
                // Transform 3 is TRANS_ROT180 and anchor 3 is HCENTER|VCENTER, so the copy is
                // centred at the same offsets measured back from the bottom-right corner of
                // baseImage.
                g.drawRegion(suitImages[suitIndex], 0, 0, suitImages[suitIndex].getWidth(), suitImages[suitIndex].getHeight(), 3, this.x + baseImage.getWidth() - offsetX, y + this.y + baseImage.getHeight() - offsetY, 3);
            }
            g.drawImage(GameScreen.cardImages[this.frame + 4], this.x + iconOffsetX, this.y + y + iconOffsetY, 3);
            if (this.selected) {
                g.drawRegion(GameScreen.cardImages[this.frame + 4], 0, 0, GameScreen.cardImages[this.frame + 4].getWidth(), GameScreen.cardImages[this.frame + 4].getHeight(), 3, this.x + baseImage.getWidth() - iconOffsetX, y + this.y + baseImage.getHeight() - iconOffsetY, 3);
            }
            // Centre symbols are drawn only for a selected card or while BankScreen.isDealing is
            // set.
            if (!this.selected && !BankScreen.isDealing) {
                return;
            }
            if (GameEngine.screenWidth < 230 || !largeCards) {
                g.drawImage(GameScreen.cardImages[this.frame], this.x + baseImage.getWidth() / 2, this.y + y + baseImage.getHeight() / 2, 3);
                return;
            }
            // Rooms 33 and 39 map pose 14 to row 0, pose 15 to row 1 and others to pose - 1 (pose
            // 5 gives row 4, three pips); room 333 maps poses 1 and 2 to rows 11 and 12; every
            // other case uses row 0.
            int index = 0;
            if (GameScreen.roomId == 33 || GameScreen.roomId == 39) {
                index = (this.pose == 14) ? 0 : ((this.pose == 15) ? 1 : (this.pose - 1));
            } else if (GameScreen.roomId == 333) {
                index = this.pose == 1 ? 11 : (this.pose == 2 ? 12 : 0);
            }
            for (int j = 0; j < pipPositions[index].length; j += 2) {
                int xx = pipPositions[index][j];
                int yy = pipPositions[index][j + 1];
                if (this.pose == 14 && this.frame == 0) {
                    g.drawImage(GameScreen.cardImages[11], xx + this.x, yy + this.y + y, 3);
                } else if (this.pose < 11 || this.pose > 13) {
                    if (this.pose <= 10 || this.pose == 14 || this.pose == 15) {
                        g.drawImage(GameScreen.cardImages[this.frame], xx + this.x, yy + this.y + y, 3);
                        // Pips with y below 30 get a rotated copy at baseHeight - y; in pose 7
                        // (row 6) the pair at j = 8, (27, 26), gets no copy.
                        if (yy < 30 && (this.pose != 7 || j != 8)) {
                            g.drawRegion(GameScreen.cardImages[this.frame], 0, 0, GameScreen.cardImages[this.frame].getWidth(), GameScreen.cardImages[this.frame].getHeight(), 3, xx + this.x, baseImage.getHeight() - yy + this.y + y, 3);
                        }
                    }
                } else {
                    g.drawImage(GameScreen.cardImages[this.pose - 3], xx + this.x, yy + this.y + y, 3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawFrame(Graphics g,boolean showFrame) {
        if (showFrame) {
            g.drawImage(bodyImage, this.x, this.y, 20);
        } else {
            g.drawImage(dimImage, this.x, this.y, 20);
        }
    }

    public final void drawPlain(Graphics g) {
        g.drawImage(bodyImage, this.x, this.y, 0);
    }

    public static int getImageWidth() {
        return bodyImage.getWidth();
    }

    public static int getImageHeight() {
        return bodyImage.getHeight();
    }

    public static void initStatics() {
        largeCards = false;
        pipPositions = new int[][]{
            {27, 36},
            {27, 14},
            {27, 14, 27, 36},
            {17, 13, 37, 13},
            {17, 13, 37, 13, 27, 36},
            {17, 13, 37, 13, 17, 36, 37, 36},
            {17, 13, 37, 13, 17, 36, 37, 36, 27, 26},
            {17, 13, 37, 13, 17, 28, 37, 28},
            {17, 13, 37, 13, 17, 28, 37, 28, 27, 35},
            {17, 13, 37, 13, 17, 28, 37, 28, 27, 20},
            {27, 36},
            {27, 36},
            {27, 36}
        };
    }

    public static void clears() {
        // initStatics and loadImages must run again before the next draw.
        baseImage = null;
        offsetX = 0;
        offsetY = 0;
        iconOffsetX = 0;
        iconOffsetY = 0;
        bodyImage = dimImage = null;
        largeCards = false;
        pipPositions = null;
    }
}
