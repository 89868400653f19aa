/*
 * Shows a centred rounded popup with a message and, optionally, an animated 16x16 busy icon. One
 * of the show methods sets the text, the line count, the box height and the vertical position.
 * update advances the icon frame and ends the popup after a set number of calls or a set number of
 * milliseconds. paint draws the box and the text only while the popup is active. The box width and
 * x position are fixed in the constructor from the screen width; each message changes only the
 * height and the y position.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BusyAnimation {
    private String text = "";
    private boolean showIcon = false;
    private Image busyImage = null;
    private int frame = 0;
    /**
     * Non-zero while the popup is showing; update and paint return at once when it is zero.
     */
    private byte active = 0;
    private int lineCount = 1;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    /**
     * Index 1 is the outer fill, 2 the outer border and 0 the inner panel; show and showText
     * overwrite index 0 each time.
     */
    private int[] colors = {0xAA000A, 0x48727A, 0x543A32};
    private boolean multiLine = false;
    private String[] lines = null;
    private int textY = 0;
    private int tick = 0;
    private int tickCount = 0;
    /**
     * A zero here, or in timeoutMillis, means that limit does not apply; update resets each limit
     * to zero once it fires.
     */
    private int maxTicks = 0;
    private long startTime = 0L;
    private long timeoutMillis = 0L;

    public BusyAnimation(int screenWidth, int screenHeight) {
        try {
            this.busyImage = Image.createImage("/busy.png");
            // These assignments come after createImage, so if the image fails to load, the screen
            // size and box geometry keep their zero defaults.
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.boxWidth = this.screenWidth - 40;
            this.boxHeight = 60;
            // Subtraction binds tighter than the shift, so this is (screenWidth - boxWidth) / 2; a
            // 240 px screen gives a 200 px box at x = 20.
            this.boxX = this.screenWidth - this.boxWidth >> 1;
            this.boxY = this.screenHeight - this.boxHeight >> 1;
            this.active = 0;
            this.multiLine = false;
        } catch (Exception ex) {
            System.out.println(" Can't load IMG ANIMATION BUSY");
        }
    }

    public final void release() {
        if (this.busyImage != null) {
            this.busyImage = null;
        }
    }

    public final void reset() {
        this.active = 0;
    }

    /**
     * Counts '|' separators and adds one, so "a|b" gives 2 and an empty string gives 1.
     */
    private static int countLines(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '|') {
                count++;
            }
        }
        return count + 1;
    }

    public final void show(String text, boolean showIcon, boolean multiLine) {
        this.showIcon = showIcon;
        this.colors[0] = 0x75B9C7;
        this.active = 1;
        this.text = text;
        this.multiLine = multiLine;
        if (this.multiLine) {
            this.lines = null;
            // A one-character text is used as a single line without calling the splitter.
            if (text.length() == 1) {
                this.lines = new String[]{text};
                this.lineCount = 1;
            } else {
                // Wraps to the box width less a 20 px margin, and the piece count becomes the line
                // count.
                this.lines = TextUtils.textFont.splitLines(text, this.boxWidth - 20);
                this.lineCount = this.lines.length;
            }
        } else {
            this.lineCount = countLines(text);
        }
        // Each line past the first adds one font height; 3 lines with a 12 px font give 60 + 24 =
        // 84 px.
        this.boxHeight = 60 + (this.lineCount - 1) * TextUtils.textFont.getHeight();
        this.boxY = this.screenHeight - this.boxHeight >> 1;
    }

    /**
     * Like show in single-line mode: '|' only sets the box height, and paint draws the text as one
     * string.
     */
    public final void showText(String text, boolean showIcon) {
        this.showIcon = showIcon;
        this.colors[0] = 0x75B9C7;
        this.active = 1;
        this.text = text;
        this.multiLine = false;
        this.lineCount = countLines(text);
        this.boxHeight = 60 + (this.lineCount - 1) * TextUtils.textFont.getHeight();
        this.boxY = this.screenHeight - this.boxHeight >> 1;
    }

    /**
     * The limit is set before show is called, because show leaves maxTicks and tickCount
     * unchanged.
     */
    public final void showForTicks(String text, int ticks, boolean showIcon, boolean multiLine) {
        this.maxTicks = ticks;
        this.tickCount = 0;
        this.show(text, showIcon, multiLine);
    }

    public final void showForMillis(String text, long millis, boolean showIcon, boolean multiLine) {
        this.timeoutMillis = millis;
        this.startTime = System.currentTimeMillis();
        this.show(text, showIcon, multiLine);
    }

    public final boolean isActive() {
        if (this.active > 0) {
            return true;
        }
        return false;
    }

    public final void update() {
        if (this.active <= 0) {
            return;
        }
        // tick reaches 1 on every call, so the icon frame advances once per update and cycles
        // through 0..7.
        this.tick++;
        if (this.tick == 1) {
            this.tick = 0;
            this.frame = (this.frame + 1) % 8;
        }
        // The time limit is checked first; the tick limit is counted only when no time limit has
        // expired.
        if (this.timeoutMillis > 0L && System.currentTimeMillis() - this.startTime > this.timeoutMillis) {
            this.active = 0;
            this.timeoutMillis = 0L;
            this.startTime = 0L;
        } else {
            if (this.maxTicks > 0) {
                this.tickCount++;
                // With maxTicks 30, the popup hides on the 30th update after showForTicks.
                if (this.tickCount == this.maxTicks) {
                    this.tickCount = 0;
                    this.active = 0;
                    this.maxTicks = 0;
                }
            }
        }
    }

    public final void paint(Graphics g) {
        if (this.active <= 0) {
            return;
        }
        g.setColor(this.colors[1]);
        g.fillRoundRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight, 5, 5);
        g.setColor(this.colors[2]);
        g.drawRoundRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight, 5, 5);
        g.setColor(this.colors[0]);
        g.fillRoundRect(this.boxX + 5, this.boxY + 5, this.boxWidth - 10, this.boxHeight - 10, 5, 5);
        g.setColor(this.colors[0]);
        g.drawRoundRect(this.boxX + 5, this.boxY + 5, this.boxWidth - 10, this.boxHeight - 10, 5, 5);
        if (!this.multiLine) {
            if (this.showIcon) {
                // frame picks a 16 px column of the icon strip; anchor 3 is HCENTER|VCENTER, so
                // the icon is centred at boxY + 15.
                g.drawRegion(this.busyImage, 16 * this.frame, 0, 16, 16, 0, this.screenWidth >> 1, this.boxY + 15, 3);
                TextUtils.textFont.drawText(g, this.text, this.screenWidth >> 1, this.boxY + 30, 1);
            } else {
                TextUtils.textFont.drawText(g, this.text, this.screenWidth >> 1, this.boxY + 20, 1);
            }
        }
        if (this.multiLine) {
            if (this.showIcon) {
                g.drawRegion(this.busyImage, 16 * this.frame, 0, 16, 16, 0, this.screenWidth >> 1, this.boxY + 15, 3);
                this.textY = this.boxY + 30;
            } else {
                this.textY = this.boxY + 20;
            }
            // Lines start below the icon, or at boxY + 20 without it, and are placed one font
            // height apart.
            for (int i = 0; i < this.lines.length; i++) {
                TextUtils.textFont.drawText(g, this.lines[i], this.screenWidth >> 1, this.textY, 1);
                this.textY += TextUtils.textFont.getHeight();
            }
        }
    }
}
