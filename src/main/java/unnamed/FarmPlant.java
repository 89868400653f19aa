/*
 * Animates one wandering sprite on the map, with a status bubble, a bar whose fill shrinks with
 * each active status bit, and up to three countdown labels. update picks a random direction at
 * random intervals and moves one step per call unless MapView reports the way blocked. It then
 * clamps the position by type and marks vertical moves in flags, so LayerManager.sortSprites can
 * restore depth order. draw renders the bubble, the bar, the first positive timer and the current
 * animation frame, but draws no sprite until setSprite has supplied the image and frame size.
 * Status changes go through setStatusFlags or removeStatus, which recompute the bubble text and
 * bar width.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FarmPlant extends Widget {

    // Status effect flag constants
    public static byte flagBit1;
    public static byte flagBit4;
    public static byte flagBit8;
    public static byte flagBit2;

    // Movement interval timing table
    private static short[] intervals;

    private int level3;
    private int range;
    private byte type;

    private byte direction;
    private byte lastDirection;
    private byte speed;
    /**
     * Bit set built from masks 1, 2, 4 and 8; refreshStatus and calcHealthPercent read it, so
     * change it only through setStatusFlags or clearStatusFlag to keep bubble and bar in step.
     */
    private byte statusFlags;
    private byte moving;
    private int timer;
    private int timerB;
    private int timerC;

    private SpeechBubble statusIcon;
    private Image sprite;

    /**
     * Passed as the drawRegion transform: 0 draws the frame unchanged and 2 mirrors it, which
     * update sets when moving left.
     */
    private byte facing;
    private byte intervalIndex;
    private byte frameIndex;

    private long lastUpdateTime;
    /**
     * Set when a move is blocked, so the next update restarts the interval timer and picks a new
     * direction at once.
     */
    private boolean needsNewDirection;

    // Cached formatted timer strings
    private String timerText;
    private String timerTextB;
    private String timerTextC;

    private static Random random;
    /**
     * Counts update calls while moving, so the walk frame advances on every seventh call.
     */
    private int frameTicks = 0;

    // Current screen position (absolute)
    private int screenX;
    private int screenY;
    // Pixel width of the current health bar fill
    private int barWidth;

    static {
        Static.regClass(3);
        FarmPlant.initStatics();
    }
    /**
     * Stores w, actionType and scale; the starting timer of 100 seconds formats as "1:40". sprite
     * stays null and barWidth 0 until setSprite, so draw shows the empty bar and no frame until
     * then.
     */
    public FarmPlant(Image img, int w, int x, int y, int h, int col, byte actionType, int shopType, int scale) {
        super(x, y, 20, 30);
        this.sprite = null;
        this.level3 = w;
        range = scale;
        type = actionType;
        speed = 1;
        timer = 100;
        timerText = formatTime(this.timer);
        statusIcon = new SpeechBubble();
        statusIcon.disableTimeout((short) -1);
    }

    // Destroy all references and free resources
    public final void release() {
        timerTextB = null;
        timerTextC = null;
        timerText = null;
        statusIcon = null;
        sprite = null;
    }

    /**
     * Meant to be called once per frame. A new interval starts when the previous one has elapsed
     * or a move failed, and either event also forces a new direction. A blocked non-idle direction
     * only sets the flag, so the sprite stands still for that call.
     */
    public final void update(MapView mapView) {
        if (needsNewDirection || System.currentTimeMillis() - lastUpdateTime > intervals[intervalIndex]) {
            lastUpdateTime = System.currentTimeMillis();
            // The next change is timed by a randomly chosen entry, between 1000 and 5500 ms.
            intervalIndex = (byte)(Math.abs(random.nextInt()) % intervals.length);
            needsNewDirection = true;
        }
        if (needsNewDirection) {
            lastDirection = direction;
            direction = (byte)(Math.abs(random.nextInt()) % 5);
            // A direction is never repeated twice in a row: lastDirection 2 with a draw of 2 gives
            // (2+1)%5 = 3, and lastDirection 4 wraps to 0.
            if (direction == lastDirection) {
                direction = (byte)((lastDirection + 1) % 5);
            }
            // Idle sets moving to 0, which resets the frame to 0 at the end of update.
            moving = (direction == 4) ? (byte)0 : (byte)1;
            needsNewDirection = false;
        }
        // 方向0= left, 1= right, 2= up, 3= down, 4= idle
        if (direction == 0 && !mapView.isBlockedLeft(x, y, level)) {
            x -= speed;
            facing = 2;
            // Type 3 may not go left of x 537.
            if (x < 537 && 3 == type) {
                x = 537;
            }
        }
        // Move right, clamping the x position depending on type
        else if (direction == 1 && !mapView.isBlockedRight(x, y, id, level)) {
            x += speed;
            facing = 0;
            // Types other than 3 and 4 may not pass x 264; types 3 and 4 have no right limit here.
            if (x > 264 && 4 != type && 3 != type) {
                x = 264;
            }
        }
        // Move up
        else if (direction == 2 && !mapView.isBlockedAbove(x, y, id, level)) {
            y -= speed;
            // flags 1 tells LayerManager.sortSprites that y fell, so the sprite may need an
            // earlier draw position; 2 below asks for a later one.
            flags = 1;
        }
        // Move down, clamping the y position depending on type
        else if (direction == 3 && !mapView.isBlockedBelow(x, y, id, level)) {
            y += speed;
            flags = 2;
            // Type 3 stops at y 192, every type except 3 and 4 at 216, and type 4 has no lower
            // limit.
            if (y > 192 && 3 == type) {
                y = 192;
            }
            else if (y > 216 && 4 != type) {
                y = 216;
            }
        }
        else if (direction != 4) {
            needsNewDirection = true;
        }
        if (moving != 0) {
            boolean nextFrame = false;
            // Calls 1 to 6 keep the frame; call 7 flips frameIndex between 0 and 1 and resets the
            // count.
            if (++frameTicks > 6) {
                frameTicks = 0;
                nextFrame = true;
            }
            if (nextFrame) {
                frameIndex = (byte)((frameIndex + 1) % 2);
                return;
            }
        }
        else {
            frameIndex = 0;
        }
    }

    // Refresh status bubble text and HP bar width based on active status flags
    private void refreshStatus() {
        // Bubble text follows a fixed priority: bit 4, then 8, then 2, and string 79 only when
        // none of those is set (for example only bit 1). Flags 6 therefore show string 80.
        if (statusFlags != 0) {
            statusIcon.setVisible(true);
            byte flags = statusFlags;
            String statusText;

            if ((flags & 4) == 4) {
                statusText = Strings.getString(80);
            }
            else if ((flags & 8) == 8) {
                statusText = Strings.getString(81);
            }
            else if ((flags & 2) == 2) {
                statusText = Strings.getString(82);
            }
            else {
                statusText = Strings.getString(79);
            }
            statusIcon.setText(statusText);
        }
        else {
            statusIcon.setVisible(false);
        }
        // Scales id, which setSprite sets to the frame width, by calcHealthPercent; id 30 with
        // flags 5 gives 30*50/100 = 15 pixels.
        barWidth = id * calcHealthPercent(statusFlags) / 100;
    }

    /**
     * Offsets turn map coordinates into screen coordinates; screenX and screenY keep the result of
     * this draw.
     */
    public final void draw(Graphics graphics, int offsetX, int offsetY) {
        screenX = x + offsetX;
        screenY = y + offsetY;
        // The bubble is centered over the frame and anchored 20 pixels above its top.
        statusIcon.paint(graphics, screenX + (id >> 1), screenY - 20);

        // Draw HP bar background
        graphics.setColor(14384252);
        graphics.fillRect(screenX, screenY - 13, id, 3);
        // Draw HP bar fill
        graphics.setColor(13500167);
        graphics.fillRect(screenX, screenY - 13, barWidth, 3);
        // Draw HP bar border
        graphics.setColor(0);
        // drawRect covers one pixel more than its size, rows -14 to -11, enclosing the fills on
        // rows -13 to -11.
        graphics.drawRect(screenX, screenY - 14, id, 3);

        // Draw active timer text centered above the sprite
        graphics.setColor(13500167);
        // Only the first positive timer is shown, in the order timer, timerB, timerC, each in its
        // own font; the main timer sits 6 pixels lower than the others.
        if (timer > 0) {
            TextUtil.boldFont.drawString(graphics, timerText, screenX + (id >> 1), screenY - 9, 1);
        } else if (timerB > 0) {
            TextUtil.plainFont.drawString(graphics, timerTextB, screenX + (id >> 1), screenY - 15, 1);
        } else if (timerC > 0) {
            TextUtil.measureFont.drawString(graphics, timerTextC, screenX + (id >> 1), screenY - 15, 1);
        }

        // Frames lie side by side after a 24-pixel leading strip, so frame n starts at 24 + n*id.
        // Anchor 20 is TOP|LEFT, and type 1 is drawn 5 pixels lower.
        if (sprite != null) {
            if (type == 1) {
                graphics.drawRegion(sprite, 24 + frameIndex * id, 0, id, level, facing, x + offsetX, y + offsetY + 5, 20);
                return;
            }
            graphics.drawRegion(sprite, 24 + frameIndex * id, 0, id, level, facing, x + offsetX, y + offsetY, 20);
        }
    }

    public final void setSprite(Image img) {
        sprite = img;
        // Shift binds looser than minus, so this is (width-24)/2: an 84-pixel image gives two
        // frames of 30 pixels. The bar width is recomputed because it depends on id.
        id = img.getWidth() - 24 >> 1;
        level = img.getHeight();
        barWidth = id * calcHealthPercent(statusFlags) / 100;
    }

    public final byte getType() {
        return type;
    }

    public final int getLevel2() {
        return level3;
    }

    public final int getTimer() {
        return timer;
    }

    /**
     * The text is cached so draw does no formatting; a negative value gives an empty string, and
     * zero is never drawn.
     */
    public final void setTimer(int seconds) {
        timer = seconds;
        timerText = formatTime(timer);
    }

    public final void setTimerB(int seconds) {
        timerB = seconds;
        timerTextB = formatTime(timerB);
    }

    public final void setTimerC(int seconds) {
        timerC = seconds;
        timerTextC = formatTime(timerC);
    }

    public final int getStatusFlags() {
        return statusFlags;
    }

    public final void setStatusFlags(byte flags) {
        statusFlags = flags;
        refreshStatus();
    }

    private void clearStatusFlag(byte mask) {
        statusFlags &= ~mask;
        refreshStatus();
    }

    /**
     * Maps the public ids from initStatics to masks: id 1 to bit 1, 2 to 4, 3 to 8, 4 to 2; an
     * unmatched id changes nothing.
     */
    public final void removeStatus(byte flag) {
        if (flag == flagBit1) {
            clearStatusFlag((byte)1);
            return;
        }
        if (flag == flagBit4) {
            clearStatusFlag((byte)4);
            return;
        }
        if (flag == flagBit8) {
            clearStatusFlag((byte)8);
            return;
        }
        if (flag == flagBit2) {
            clearStatusFlag((byte)2);
        }
    }

    /**
     * Bit 1 sets the base to 75, and each of bits 4, 8 and 2 takes 25 more: flags 5 give 50, flags
     * 4 alone give 75, and all four bits give 0.
     */
    private static int calcHealthPercent(byte flags) {
        short percent = 100;
        if (flags != 0) {
            if ((flags & 1) == 1) {
                percent = 75;
            }
            if ((flags & 4) == 4) {
                percent -= 25;
            }
            if ((flags & 8) == 8) {
                percent -= 25;
            }
            if ((flags & 2) == 2) {
                percent -= 25;
            }
        }
        return percent;
    }

    // Format as "m:ss", or as a day count followed by a suffix string
    private static String formatTime(int seconds) {
        // Negative input gives an empty string. 95 gives "1:35" and 65 gives "1:05". From 86400
        // seconds (a day) on, the result is the count of days followed by string 370, so 86400
        // gives 1 plus that string.
        if (seconds < 0) {
            return "";
        }
        int secs = seconds % 60;
        int minutes = seconds / 60;
        int days = minutes / 60 / 24;

        if (days > 0) {
            return new StringBuffer().append(days).append(Strings.getString(370)).toString();
        }

        if (secs < 10) {
            return new StringBuffer().append(minutes).append(":0").append(secs).toString();
        }
        return new StringBuffer().append(minutes).append(":").append(secs).toString();
    }

    public final int getRange() {
        return range;
    }

    /**
     * Runs from the static initializer; update and removeStatus rely on it, and clearStatics
     * undoes it.
     */
    public static void initStatics() {
        flagBit1 = 1;
        flagBit4 = 2;
        flagBit8 = 3;
        flagBit2 = 4;
        // Random movement interval timing table (milliseconds)
        intervals = new short[] { 1000, 2000, 3000, 4000, 5000, 5500 };
        random = new Random();
    }

    public static void clearStatics() {
        flagBit1 = 0;
        flagBit4 = 0;
        flagBit8 = 0;
        flagBit2 = 0;
        intervals = null;
        random = null;
    }
}
