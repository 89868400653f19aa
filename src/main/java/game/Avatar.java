package game;

import game.Core.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Avatar {

    public int state;
    public int pose;
    public int frame;
    public boolean selected = false;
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
        cinitclone();
    }

    public final void setPosition(int _x, int _y) {
        this.x = _x;
        this.y = _y;
    }

    public static void loadImages() {
        try {
            if (GameState.roomId == 33 || GameState.roomId == 39) {
                largeCards = GameEngine.screenWidth >= 230;
            } else if (GameState.roomId == 333) {
                largeCards = false;
            }
            if (largeCards) {
                dimImage = GameState.card0Image;
                bodyImage = GameState.card1Image;
                baseImage = GameState.cardBgImage;
            } else {
                dimImage = GameState.card4Image;
                bodyImage = GameState.card5Image;
                baseImage = GameState.card7Image;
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
            int y = (GameState.roomId == 33 || GameState.roomId == 39) ? 0 : ((this.raised ? 10 : 0) - (this.lowered ? 10 : 0));
            g.drawImage(baseImage, this.x, this.y + y, 20);
            Image[] suitImages = GameState.suitImagesF;
            int suitIndex = this.pose - 3;
            if (this.frame <= 1) {
                suitImages = GameState.suitImagesG;
            }
            if (GameState.roomId == 33 || GameState.roomId == 39) {
                if (this.pose == 14) {
                    suitIndex = 11;
                } else if (this.pose == 15) {
                    suitIndex = 12;
                }
            }
            if (GameState.roomId == 333) {
                if (this.pose == 1) {
                    suitIndex = 11;
                } else if (this.pose == 2) {
                    suitIndex = 12;
                }
            }
            g.drawImage(suitImages[suitIndex], this.x + offsetX, y + this.y + offsetY, 3);
            if (this.selected) {
                g.drawRegion(suitImages[suitIndex], 0, 0, suitImages[suitIndex].getWidth(), suitImages[suitIndex].getHeight(), 3, this.x + baseImage.getWidth() - offsetX, y + this.y + baseImage.getHeight() - offsetY, 3);
            }
            g.drawImage(GameState.cardImages[this.frame + 4], this.x + iconOffsetX, this.y + y + iconOffsetY, 3);
            if (this.selected) {
                g.drawRegion(GameState.cardImages[this.frame + 4], 0, 0, GameState.cardImages[this.frame + 4].getWidth(), GameState.cardImages[this.frame + 4].getHeight(), 3, this.x + baseImage.getWidth() - iconOffsetX, y + this.y + baseImage.getHeight() - iconOffsetY, 3);
            }
            if (!this.selected && !BankScreen.isDealing) {
                return;
            }
            if (GameEngine.screenWidth < 230 || !largeCards) {
                g.drawImage(GameState.cardImages[this.frame], this.x + baseImage.getWidth() / 2, this.y + y + baseImage.getHeight() / 2, 3);
                return;
            }
            int index = 0;
            if (GameState.roomId == 33 || GameState.roomId == 39) {
                index = (this.pose == 14) ? 0 : ((this.pose == 15) ? 1 : (this.pose - 1));
            } else if (GameState.roomId == 333) {
                index = this.pose == 1 ? 11 : (this.pose == 2 ? 12 : 0);
            }
            for (int j = 0; j < pipPositions[index].length; j += 2) {
                int xx = pipPositions[index][j];
                int yy = pipPositions[index][j + 1];
                if (this.pose == 14 && this.frame == 0) {
                    g.drawImage(GameState.cardImages[11], xx + this.x, yy + this.y + y, 3);
                } else if (this.pose < 11 || this.pose > 13) {
                    if (this.pose <= 10 || this.pose == 14 || this.pose == 15) {
                        g.drawImage(GameState.cardImages[this.frame], xx + this.x, yy + this.y + y, 3);
                        if (yy < 30 && (this.pose != 7 || j != 8)) {
                            g.drawRegion(GameState.cardImages[this.frame], 0, 0, GameState.cardImages[this.frame].getWidth(), GameState.cardImages[this.frame].getHeight(), 3, xx + this.x, baseImage.getHeight() - yy + this.y + y, 3);
                        }
                    }
                } else {
                    g.drawImage(GameState.cardImages[this.pose - 3], xx + this.x, yy + this.y + y, 3);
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

    public static void cinitclone() {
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
