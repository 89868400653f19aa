/*
 * Draws a centred rounded panel with a message and an optional animated 16-pixel icon, and can
 * hide itself after a number of frames or milliseconds. A show method stores the text, line count
 * and panel height. update, called once per frame, advances the icon frame and checks both
 * timeouts. paint draws only while state is above zero. Multiline mode wraps the text into f_copy
 * through TextUtil.plainFont; single-line mode only counts '|' separators to size the panel and
 * passes the whole string to one drawText call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BusyPopup 
{

    /**
     * When true, paint draws the pre-wrapped lines in f_copy one per row; otherwise it draws
     * message in a single drawText call.
     */
    private boolean f_multiline = false;
    private String [] f_copy = null;
    /**
     * Running baseline for paint's multiline loop; it is reset to backY plus 20 or 30 on every
     * paint, so nothing carries over between calls.
     */
    private int y_curren = 0;    
    /**
     * Cell index into busy.png, cycling 0 to 7; paint reads the 16x16 cell at x = frame * 16, so
     * the strip needs at least 128 pixels of width.
     */
    private int frame = 0;
    /**
     * Zero means hidden; the show methods set 1, and hide and both timeouts set it back to 0.
     */
    private byte state = 0;
    /**
     * Number of text lines; each line past the first adds one font line height to backH.
     */
    private int hei = 1;
    private Image image;
    private String message = "";
    private boolean icon = false;

    private int backX;
    private int backY;
    private int backW;
    private int backH;
    private int sw = 0;
    private int sh = 0;
    // inner fill, outer fill, border
    private int check[] = new int[]{0xAA000A, 0x48727A, 0x543A32};
    /**
     * delay paces the icon animation, delayFrame with delayFrameWait is the frame-count timeout,
     * and timeMiliis with timeTicks is the wall-clock timeout; a zero delayFrame or timeMiliis
     * means that timeout is off.
     */
    private int delay = 0;
    private int delayFrame = 0;
    private int delayFrameWait = 0;
    private long timeMiliis = 0;
    private long timeTicks = 0;


    /**
     * With w = 240 and h = 320 the panel is 200 by 60 at (20, 130). If the image load throws, sw,
     * sh and the geometry stay zero.
     */
    public BusyPopup(int w, int h) {
        try {
            this.image = Image.createImage("/busy.png");
            sw = w;
            sh = h;
            backW = sw - 40;
            backH = 60;
            // The shift binds looser than the minus, so this is (sw - backW) / 2, which centres
            // the panel.
            backX = sw - backW >> 1;
            backY = sh - backH >> 1;
            state = 0;
            this.f_multiline = false;
        } catch (Exception ex) {
            System.out.println(" Can't load IMG ANIMATION BUSY");
        }
    }

    public void release() {
        if (this.image != null) {
            this.image = null;
        }
    }

    public void hide() {
        state = 0;
    }

    /**
     * Counts '|' (char 124) and adds one, so "a|b|c" gives 3 and "" gives 1.
     */
    private static int getLineCount( String text) {
        int i = 0;
        int count = 0;

        while(i < text.length()) {
           if(text.charAt(i) == 124) {
              ++count;
           }

           ++i;
        }

        return count + 1;
     }

    public void showMessage(String message, boolean showIcon, boolean multiline) {
        this.icon = showIcon;
        check[0] = 0x75B9C7;
        state = 1;
        this.message = message;
        this.f_multiline = multiline;
        if(this.f_multiline) {
           this.f_copy = null;
           // A one-character message skips wrapping and is used as the only line.
           if(message.length() == 1) {
              this.f_copy = new String[]{message};
              this.hei = 1;
           } else {
              // Wraps to 20 pixels less than the panel width, leaving a margin inside the panel.
              this.f_copy = TextUtil.plainFont.wrap(message, this.backW - 20);
              this.hei = this.f_copy.length;
           }
        } else {
           this.hei = getLineCount(message);
        }

        // With 3 lines and a 14-pixel line height, backH = 60 + 28 = 88 and backY = (320 - 88) / 2
        // = 116 on a 320-pixel screen.
        this.backH = 60 + (this.hei - 1) * TextUtil.plainFont.getLineHeight();
        this.backY = this.sh - this.backH >> 1;
     }

     /**
      * Single-line variant of showMessage; the decimal inner-fill value equals the hex value that
      * showMessage writes.
      */
     public void showSimpleMessage(String text, boolean showIcon) {
        this.icon = showIcon;
        this.check[0] = 7715271;
        this.state = 1;
        this.message = text;
        this.f_multiline = false;
        this.hei = getLineCount(text);
        this.backH = 60 + (this.hei - 1) * TextUtil.plainFont.getLineHeight();
        this.backY = this.sh - this.backH >> 1;
     }

     /**
      * delayFrameWait restarts at 0 here; showMessage leaves delayFrame alone, so the count
      * survives the call.
      */
     public void showForFrames(String text, int frames, boolean showIcon, boolean multiline) {
        this.delayFrame = frames;
        this.delayFrameWait = 0;
        this.showMessage(text, showIcon, multiline);
     }

    public void showForMillis(String text, long millis, boolean showIcon, boolean multiline) {
        this.timeMiliis = millis;
        // Records the start time; update hides the popup once more than millis have elapsed since
        // this moment.
        this.timeTicks = System.currentTimeMillis();
        this.showMessage(text, showIcon, multiline);
    }

    public boolean isVisible() {
        return this.state > 0;
    }

    /**
     * Because limit is 1, delay reaches it on every call, so frame advances once per update. The
     * time check runs before the frame check, so whichever timeout expires first hides the popup.
     */
    public void update() 
    {
        int limit = 1;
        if (this.state <= 0) {
            return;
        }
        this.delay++;
        boolean tick = this.delay == limit;
        if (tick) {
            this.delay = 0;
        }
        if (tick) {
            this.frame = (this.frame + 1) % 8;
        }
        if (this.timeMiliis > 0 && System.currentTimeMillis() - this.timeTicks > this.timeMiliis) {
            this.state = 0;
            this.timeMiliis = 0;
            this.timeTicks = 0;
            return;
        }
        // With frames = 3, delayFrameWait counts 1, 2, 3 and the popup hides on the third update
        // after showing.
        if (this.delayFrame > 0) {
            limit = this.delayFrame;
            this.delayFrameWait++;

            boolean expired = this.delayFrameWait == limit;
            if (expired) {
                this.delayFrameWait = 0;
            }

            if (expired) {
                this.state = 0;
                this.delayFrame = 0;
                return;
            }
        }

    }

    /**
     * Draws the outer fill, the border and then an inner panel inset by 5 pixels. The icon cell is
     * centred at (sw/2, backY + 15) with anchor 3 (HCENTER | VCENTER), and the text starts 30
     * pixels below the top with an icon or 20 without.
     */
    public void paint(Graphics g) 
    {
        if (this.state <= 0)
        {
            return;
        }
        g.setColor(this.check[1]);
        g.fillRoundRect(this.backX, this.backY, this.backW, this.backH, 5, 5);
        g.setColor(this.check[2]);
        g.drawRoundRect(this.backX, this.backY, this.backW, this.backH, 5, 5);
        g.setColor(this.check[0]);
        g.fillRoundRect(this.backX + 5, this.backY + 5, this.backW - 10, this.backH - 10, 5, 5);
        g.setColor(this.check[0]);
        g.drawRoundRect(this.backX + 5, this.backY + 5, this.backW - 10, this.backH - 10, 5, 5);
        if (!this.f_multiline)
        {
            if(this.icon) {
               g.drawRegion(this.image, this.frame * 16, 0, 16, 16, 0, this.sw >> 1, this.backY + 15, 3);
               TextUtil.plainFont.drawText(g, this.message, this.sw >> 1, this.backY + 30, 1);
            } else {
               TextUtil.plainFont.drawText(g, this.message, this.sw >> 1, this.backY + 20, 1);
            }
        }
        if (this.f_multiline) 
        {
            if (this.icon) 
            {
               g.drawRegion(this.image, this.frame * 16, 0, 16, 16, 0, this.sw >> 1, this.backY + 15, 3);
               this.y_curren = this.backY + 30;
            } else {
               this.y_curren = this.backY + 20;
            }

            // f_copy is filled only by showMessage's multiline branch; each line is drawn at sw/2
            // and the baseline steps down by one font line height.
            for(int i = 0; i < this.f_copy.length; ++i) 
            {
               TextUtil.plainFont.drawText(g, this.f_copy[i], this.sw >> 1, this.y_curren, 1);
               this.y_curren += TextUtil.plainFont.getLineHeight();
            }
        }
    }

    

}
