/*
 * Draws a fishing rod as a pixel animation whose frames are lists of single pixels, each with a
 * palette index and an offset from the given point, mirrored when dir is 2. setState picks a
 * starting frame, and update, called each tick, steps frames every third call, either through a
 * one-shot run that sets finished or through a looping order. draw plots the current frame,
 * records where the hook-coloured pixel landed and shows a rising hint text; in state 3 with mode
 * 1 or 2 it also draws rodImage at that hook point. The frames and image are shared statics, so
 * clearCache and clears affect every instance.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RodAnimation {

    /**
     * Looping frame indices for state 1.
     */
    private static byte[] frameOrder;
    /**
     * Looping frame indices for state 2.
     */
    private static byte[] frameOrderAlt;
    private static int[] palette;
    /**
     * frames[f][p] holds palette index, x offset and y offset for pixel p of frame f.
     */
    private static byte[][][] frames;
    private boolean finished;
    public boolean showHint = false;
    /**
     * Current frame index; -1 draws no rod.
     */
    private int frame;
    /**
     * Lifts the hint text one pixel per count.
     */
    public int hintTimer = 0;
    /**
     * -1 until setState is called; values 0 to 3 select the update and draw behaviour.
     */
    private byte state;
    /**
     * In state 3, mode 0 shows one text, while 1 or 2 shows another text plus rodImage.
     */
    private byte mode;
    private int counter = 0;
    private int index;
    private static Image rodImage;
    private static int imageWidth;
    private static int imageHeight;
    /**
     * Position of the last hook-coloured pixel drawn, where rodImage is anchored.
     */
    private int hookX;
    private int hookY;
    /**
     * One-shot flag: the next state 3 draw in mode 1 or 2 calls showFloatingText once and clears
     * it.
     */
    public boolean needsSpark;
    private int drawX;
    private int drawY;
    private int segment;
    /**
     * Counter behind advance, shared by all states and not reset by setState.
     */
    private int tick;

    /**
     * Loads the shared frames and image only when they are absent, so later instances reuse them.
     */
    public RodAnimation() {

        state = -1;

        frame = -1;

        if (RodAnimation.frames == null) {
            frames = loadFrames("/res_cauca/fishing_rod.bin");
        }

        try {
            if (rodImage == null) {
                rodImage = Image.createImage("/res_cauca/ca.png");
                imageWidth = rodImage.getWidth();
                imageHeight = rodImage.getHeight();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The format is a one-byte frame count, then for each frame a short pixel count followed by
     * three bytes per pixel. On failure it returns null, leaving frames null for the next
     * constructor to retry.
     */
    private static byte[][][] loadFrames(String filename) {
        try {
            DataInputStream file = new DataInputStream("".getClass().getResourceAsStream(filename));
            short framesCount = file.readByte();
            byte[][][] fishFrames = new byte[framesCount][][];
            for (int i = 0; i < fishFrames.length; i++) {
                short rsize = file.readShort();
                fishFrames[i] = new byte[rsize][3];
                for (int j = 0; j < rsize; j++) {
                    fishFrames[i][j][0] = file.readByte();
                    fishFrames[i][j][1] = file.readByte();
                    fishFrames[i][j][2] = file.readByte();
                }
            }
            file.close();
            return fishFrames;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final void update() {

        // Plays frames 0 to 12 once, then sets finished and keeps cycling through 10 to 12.
        if (state == 0) {
            if (advance(2)) {
                frame++;
            }
            if (frame > 12) {
                frame = 10;
                finished = true;
            }
        } else if (state == 1) {
            if (advance(2)) {
                index = (index + 1) % frameOrder.length;
                frame = frameOrder[index];
            }
        } else if (state == 2) {
            if (advance(2)) {
                index = (index + 1) % frameOrderAlt.length;
                frame = frameOrderAlt[index];
            }
            if (showHint) {
                // The hint stays for about 21 updates, then hides and its timer resets.
                if (this.hintTimer++ > 20) {
                    this.hintTimer = 0;
                    this.showHint = false;
                }
            }
        } else if (state == 3) {
            // The text rises on every update here, not only while showHint, and the timer resets
            // when the frame passes 25.
            hintTimer++;
            if (advance(2)) {
                frame++;
                counter++;
            }
            if (counter > 8) {
                counter = 0;
            }
            if (frame > 25) {
                frame = 25;
                finished = true;
                hintTimer = 0;
            }
        }
    }

    public final void draw(Graphics g, int x, int y, int dir) {

        if (frame != -1) {
            // Each pixel is a 1x1 rectangle, since drawRect with zero size covers one pixel.
            for (segment = 0; segment < RodAnimation.frames[frame].length; segment++) {
                g.setColor(RodAnimation.palette[RodAnimation.frames[frame][segment][0]]);

                if (dir == 2) {
                    drawX = x - RodAnimation.frames[frame][segment][1];
                } else {
                    drawX = x + RodAnimation.frames[frame][segment][1];
                }

                drawY = y + RodAnimation.frames[frame][segment][2];

                // pixels in this colour mark where the hook is drawn
                if (RodAnimation.palette[RodAnimation.frames[frame][segment][0]] == 0x9BA0A3) {
                    hookX = drawX;
                    hookY = drawY;
                }

                g.drawRect(drawX, drawY, 0, 0);
            }
        }


        // The text starts 20 px above y and climbs as hintTimer grows.
        if (showHint && state == 2) {
            TextUtils.textFont.drawText(g, StringTable.getString(62), x - 5, y - 20 - hintTimer, 0);
        } else if (state == 3 && mode == 0) {
            TextUtils.textFont.drawText(g, StringTable.getString(64), x - 5, y - 20 - hintTimer, 0);
        }

        if (state == 3 && (mode == 1 || mode == 2)) {
            if (needsSpark) {
                GameScreen2.instance.showFloatingText(x + 10, y - 20 - 3);
                needsSpark = false;
            }

            TextUtils.textFont.drawText(g, StringTable.getString(63), x - 5, y - 20 - hintTimer, 0);


            if (rodImage != null) {
                // dir is also the drawRegion transform, where 2 is Sprite.TRANS_MIRROR, so the
                // image flips with the rod; anchor 20 is TOP|LEFT at the hook point found in this
                // call.
                g.drawRegion(rodImage, 0, 0, imageWidth, imageHeight, dir, hookX, hookY, 20);
            }

        }
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * State 3 keeps a frame already at 17 or later, so re-entering does not restart it; any
     * unknown state hides the rod.
     */
    public final void setState(byte state) {
        this.state = state;
        finished = false;
        if (this.state == 0) {
            frame = 0;
        } else if (this.state == 1) {
            frame = 9;
        } else if (this.state == 2) {
            frame = 13;
        } else if (this.state == 3) {
            if (frame < 17) {
                frame = 17;
            }
        } else {
            frame = -1;
        }
    }

    public final boolean isState(byte stateCheck) {
        if (state == stateCheck) {
            return true;
        }
        return false;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final byte getMode() {
        return mode;
    }

    // returns true on every third call
    private boolean advance(int ticks) {
        if (++tick > 2) {
            tick = 0;
            return true;
        }
        return false;
    }

    /**
     * Affects every instance; a new RodAnimation must be constructed before any frame is drawn
     * again.
     */
    public static void clearCache() {
        if (rodImage != null) {
            rodImage = null;
        }
        if (frames != null) {
            frames = null;
        }
    }

    static {
    Static.regClass(27);
}public static void initStatics(){
        frameOrder = new byte[]{10, 11, 12, 11};
        frameOrderAlt = new byte[]{13, 14, 15, 16, 15, 14};
        // Index 4 is the hook colour that draw looks for.
        palette = new int[]{0x87d6, 0x411200, 0xffffff, 0xdb2449, 0x9BA0A3};
        frames = null;
        rodImage = null;
}static { initStatics(); } public static void clears(){
        // Also drops the palette and frame orders, which only initStatics restores; the
        // constructor reloads frames but not these.
        frameOrder = null;
        frameOrderAlt = null;
        palette = null;
        frames = null;
        rodImage = null;
        imageWidth = 0;
        imageHeight = 0;
}
}
