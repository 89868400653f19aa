/*
 * Plays a fishing rod animation drawn pixel by pixel, with text labels and a marker image laid
 * over it. The frame data is read once from a resource into a static table that every instance
 * shares. Each instance keeps its own frame, state and timers. Callers choose a sequence with
 * setState, call update once per tick and call paint to draw. isFinished reports when a one-shot
 * sequence has reached its end.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FishingRodAnimation {
    /**
     * alertFrames (state 1) and waitFrames (state 2) are cycles of frame numbers; update walks
     * them with loopIndex and wraps at the end.
     */
    private static byte[] alertFrames;
    private static byte[] waitFrames;
    /**
     * Colors picked by the first byte of each pixel triple; pixels in the fifth color also mark
     * where the overlay image is placed.
     */
    private static int[] palette;
    /**
     * Pixel triples for each frame, loaded once and shared; releaseImages drops them so the next
     * constructor loads them again.
     */
    private static  byte[][][] frames;
    private boolean finished;
    /**
     * In state 2, paint shows a label while this is set, and update clears it again after 22
     * calls.
     */
    public boolean holding = false;
    /**
     * How far the label has risen in pixels, one more per update.
     */
    public int holdTicks = 0;

    private int frame;
    /**
     * -1 hides the rod; values 0 to 3 pick the sequence used by update and setState.
     */
    private byte state;
    private byte phase;

    private int castTicks = 0;
    /**
     * setState never resets this, so a cycle resumes where the previous one stopped.
     */
    private int loopIndex;

    private static Image image;
    private static int imageWidth;
    private static int imageHeight;

    /**
     * Screen position of the last pixel painted in the marker color; the overlay image is drawn
     * from here.
     */
    private int hitX;
    private int hitY;
    /**
     * The first paint in state 3 with phase 1 or 2 clears this, so the hint is shown once per
     * setting.
     */
    public boolean hintPending;
    private int drawX;
    private int drawY;
    private int opIndex;
    private int tick;
    
    /**
     * Starts hidden and loads the shared frames and image only if they are null; a failed image
     * load leaves image null, which paint checks.
     */
    public FishingRodAnimation() {
        state = -1;
        frame = -1;
        if (frames == null) {
            frames = loadFrames("/res_cauca/fishing_rod.bin");
        }

        try {
            if (image == null) {
                image = Image.createImage("/res_cauca/ca.png");
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Each frame is a count followed by (palette index, dx, dy) triples, one per pixel.
    private static byte[][][] loadFrames(String path) {
        byte[][][] ops = (byte[][][]) null;

        try {
            InputStream in = "".getClass().getResourceAsStream(path);
            DataInputStream ms = new DataInputStream(in);
            ops = new byte[ms.readByte()][][];

            for (int i = 0; i < ops.length; ++i) {
                int size = ms.readShort();
                ops[i] = new byte[size][3];

                for (int j = 0; j < size; ++j) {
                    // Bytes are signed, so dx and dy range from -128 to 127 around the draw
                    // origin.
                    ops[i][j][0] = ms.readByte();
                    ops[i][j][1] = ms.readByte();
                    ops[i][j][2] = ms.readByte();
                }
            }

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return ops;
    }

    public final void update() {
        if (state == 0) {
            if (shouldAdvance(2)) {
                ++frame;
            }

            // State 0 plays frames 0 to 12 once, then sets finished and keeps looping frames 10 to
            // 12.
            if (frame > 12) {
                frame = 10;
                finished = true;
            }
        } else if (state == 1) {
            if (shouldAdvance(2)) {
                loopIndex = (loopIndex + 1) % alertFrames.length;
                frame = alertFrames[loopIndex];
            }
        } else if (state == 2) {
            if (shouldAdvance(2)) {
                loopIndex = (loopIndex + 1) % waitFrames.length;
                frame = waitFrames[loopIndex];
            }

            if (holding) {
                // The test runs before the increment, so holdTicks 0 to 20 pass and the reset
                // comes on the 22nd call.
                if (holdTicks++ > 20) {
                    holdTicks = 0;
                    holding = false;
                }
            }
        } else if (state == 3) {
            // In state 3 the label rises on every call, not only on frame steps.
            ++holdTicks;
            if (shouldAdvance(2)) {
                ++frame;
                ++castTicks;
            }

            if (castTicks > 8) {
                castTicks = 0;
            }

            // Holds the last cast frame and drops the label; each later advance pushes frame to 26
            // and lands back here.
            if (frame > 25) {
                frame = 25;
                finished = true;
                holdTicks = 0;
            }
        }

    }

    public final void paint(Graphics g, int x, int y, int direction) {
        if (frame != -1) {
            for (opIndex = 0; opIndex < frames[frame].length; ++opIndex) {
                g.setColor(palette[frames[frame][opIndex][0]]);
                // Direction 2 mirrors the offsets. It is also passed to drawRegion as the
                // transform, where 2 is Sprite.TRANS_MIRROR, so the overlay image flips as well.
                if (direction == 2) {
                    drawX = x - frames[frame][opIndex][1];
                } else {
                    drawX = x + frames[frame][opIndex][1];
                }

                drawY = y + frames[frame][opIndex][2];
                // A frame with no marker pixel keeps the position from the previous frame.
                if (palette[frames[frame][opIndex][0]] == 10199203) {
                    hitX = drawX;
                    hitY = drawY;
                }

                // A rectangle of zero width and height covers one pixel.
                g.drawRect(drawX, drawY, 0, 0);
            }
        }

        if (holding) {
            if (state == 2) {
                BitmapFont.main.drawString(g, Lang.getString(62), x - 5, y - 20 - holdTicks, 0);
            }
        }

        if (state == 3) {
            if (phase == 0) {
                BitmapFont.main.drawString(g, Lang.getString(64), x - 5, y - 20 - holdTicks, 0);
            }
        }

        if (state == 3) {
            if (phase == 1 || phase == 2) {
                if (hintPending) {
                    GameScreen2.instance.showHint(x + 10, y - 20 - 3);
                    hintPending = false;
                }

                BitmapFont.main.drawString(g, Lang.getString(63), x - 5, y - 20 - holdTicks, 0);
                if (image != null) {
                    // Anchor 20 is TOP|LEFT, so the image's corner sits on the marker pixel found
                    // earlier in this same call.
                    g.drawRegion(image, 0, 0, imageWidth, imageHeight, direction, hitX, hitY, 20);
                }
            }
        }

    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Clears finished and moves to the start frame of the state: 0, 9 or 13. State 3 only moves
     * forward to 17, so a cast is never rewound, and any other state hides the rod.
     */
    public final void setState(byte newstate) {
        state = newstate;
        finished = false;
        if (state == 0) {
            frame = 0;
        } else if (state == 1) {
            frame = 9;
        } else if (state == 2) {
            frame = 13;
        } else if (state == 3) {
            if (frame < 17) {
                frame = 17;
            }
        } else {
            frame = -1;
        }

    }

    public final boolean isState(byte id) {
        return state == id;
    }

    public final void setPhase(byte phase) {
        this.phase = phase;
    }

    public final byte getPhase() {
        return phase;
    }

    /**
     * Returns true on every third call, when tick passes 2, and then counts from 0 again.
     */
    private boolean shouldAdvance(int ticks) {
        ++tick;
        if (tick > 2) {
            tick = 0;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Palette and cycles stay; only the resources loaded by the constructor are dropped.
     */
    public static void releaseImages() {
        if (image != null) {
            image = null;
        }

        if (frames != null) {
            frames = null;
        }

    }

    public static void initStatics() {
        alertFrames = new byte[]{10, 11, 12, 11};
        waitFrames = new byte[]{13, 14, 15, 16, 15, 14};
        palette = new int[]{34774, 4264448, 16777215, 14361673, 10199203};
        frames = (byte[][][]) null;
        image = null;
    }

    /**
     * Nulls every static table, so initStatics must run again before an instance paints or cycles.
     */
    public static void clears() {
        alertFrames = null;
        waitFrames = null;
        palette = null;
        frames = null;
        image = null;
        imageWidth = 0;
        imageHeight = 0;
    }

    static {
        Static.regClass(27);
        initStatics();
    }
}
