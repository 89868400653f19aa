/*
 * Drives a six-slot ring menu. handleKey moves and confirms the selection. draw, called once per
 * frame, plays three opening frames of action.png, then draws a label box, the icon ring turned by
 * the selection, and the label typed out one character per call. A slot with a submenu swaps in
 * that submenu's icons, confirming returns a code, and reset restores the top level. init must run
 * before draw.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ActionMenu {

    private int frame = 0;
    private int subIndex = 0;
    private boolean subMode = false;

    private Image actionImage = null;
    private Image itemImage = null;

    private String currentText = "@JOHNDOE";
    private int returnValue = 0;
    private int originX = 0;
    private int originY = 0;
    private int slotWidth = 75;
    private int slotHeight = 77;

    /**
     * Number of label characters shown so far; every move zeroes it so the new label types out
     * again.
     */
    private int charIndex = 0;

    // animation
    private byte animStep = 0;

    public final void init() {
        try {
            actionImage = Image.createImage("/action.png");
            itemImage = Image.createImage("/ac_item.png");
        } catch (IOException ex) {
        }
    }

    /*
     * Phương thức sau đây dùng để xử lý các phím
     * được nhấn vào
     */
    public final int handleKey(int key) {
        // Key 14 moves forward and key 15 backward through slots 0 to 5, wrapping at both ends.
        // Key 18 confirms. Every other path returns -1.
        switch (key) {
            case 14:
                frame = (frame + 1) % 6;
                frame = Math.abs(frame);
                charIndex = 0;
                break;
            case 15:
                // Raising 0 to 6 first makes the step back wrap: (6 - 1) % 6 = 5.
                if (frame == 0)
                    frame = 6;

                frame = (frame - 1) % 6;
                frame = Math.abs(frame);
                charIndex = 0;
                break;
            case 18:
                if (this.subMode) {
                    Log.write(" Checking return: SUB =" + subMode + "  Value=" + returnValue + " SubIndex=" + subIndex + " Index=" + frame);
                    // Read before reset, because reset clears the subMode and subIndex this code
                    // depends on.
                    returnValue = getSelectedIndex();
                    reset();
                    return returnValue;
                } else {
                    String s = MenuData.menuIcons[this.frame];
                    // A path longer than two characters marks a slot with a submenu. Its strip
                    // replaces the item icons and the selection restarts at slot 0.
                    if (s.length() > 2) {
                        try {
                            itemImage = Image.createImage(s);
                            this.subMode = true;
                            subIndex = this.frame;
                            this.frame = 0;
                            this.charIndex = 0;
                        } catch (Exception e) {
                        }
                    } else {
                        return getSelectedIndex();
                    }
                }
                break;
        }

        return -1;
    }

    public final void draw(Graphics g, int x, int y) {

        // Each call before the opening ends draws one frame and advances it, so the full menu
        // first appears on the fourth call.
        if (this.animStep != 3) {
            g.drawRegion(actionImage, this.animStep * this.slotWidth, 0, this.slotWidth, this.slotHeight, 0, x, y,
                    Graphics.HCENTER | Graphics.VCENTER);
            this.animStep++;
            return;
        }

        originX = x - (slotWidth >> 1);
        //dong 1 de ve khung
        originY = y - (slotHeight >> 1);
        //khung cho phim 1
        g.setColor(0xff9613);
        g.fillRoundRect(originX, originY - 25, slotWidth, 25, 10, 10);
        g.setColor(0xa35100);
        g.drawRoundRect(originX, originY - 25, slotWidth, 25, 10, 10);
        //khung cho phim 2
        g.setColor(0x7fd2f5);
        g.fillRoundRect(originX + 2, (originY - 25) + 2, slotWidth - 4, 21, 10, 10);
        g.setColor(0xa35100);
        g.drawRoundRect(originX + 2, (originY - 25) + 2, slotWidth - 4, 21, 10, 10);
        //========== draw item=============
        g.drawRegion(actionImage, this.animStep * this.slotWidth, 0, this.slotWidth, this.slotHeight, 0, x, y,
                Graphics.HCENTER | Graphics.VCENTER);

        // Icon i, cut from column i * 16 of the strip, goes to seat (i + frame) % 6, so each move
        // turns the whole ring by one seat.
        for (int i = 0; i < MenuData.seatCoords.length; i++) {
            g.drawRegion(this.itemImage, i * 16, 0, 16, 16, 0, this.originX + MenuData.seatCoords[(i + frame) % 6][0],
                    this.originY + MenuData.seatCoords[(i + frame) % 6][1], Graphics.HCENTER | Graphics.VCENTER);
        }

        //=======visual item ==========
        if (subMode) {
            // Sub mode reads column 1 + frame of the open slot's row; column 0 holds the top-level
            // label.
            currentText = MenuData.menuLabels[subIndex][1 + this.frame];
        } else {
            currentText = MenuData.menuLabels[this.frame][0];
        }

        if (this.charIndex < this.currentText.length()) {
            charIndex++;
        }
        //Day do la dong text de vien item
        TextUtils.metrics.drawText(g, this.currentText.substring(0, this.charIndex), x, this.originY - 20, 1);

    }

    public final void reset() {
        try {
            if (this.subMode) {
                this.itemImage = Image.createImage("/ac_item.png");
            }
            this.subMode = false;
            this.subIndex = 0;
            this.charIndex = 0;
            this.frame = 0;

            animStep = 0;
        } catch (Exception e) {
        }
    }

    private int getSelectedIndex() {
        if (!subMode) {
            return this.frame;
        }
        // Top-level slot 0 is encoded as 7; without it, its items would return 0 to 5, the same as
        // top-level indices. Example: slot 0, item 4 gives 74, and slot 2, item 3 gives 23.
        if (this.subIndex == 0) {
            this.subIndex = 7;
        }
        return this.subIndex * 10 + this.frame;
    }

    /**
     * After this, init must run again before the next draw.
     */
    public final void release() {
        actionImage = null;
        itemImage = null;
    }
}
