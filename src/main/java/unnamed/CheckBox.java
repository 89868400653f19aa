/*
 * Draws a labelled two-state check box from two shared images, /ch0.png and /ch1.png, loaded once
 * when the class loads. onKey flips checked and the shown image together, and setChecked sets
 * checked and the matching image. paint draws an optional highlight panel, then the current image and the label
 * to its right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckBox
{
    public boolean checked;
    /**
     * Shared by all instances. The constructor with a label reads images[0], so initStatics must
     * have run and succeeded first, and clears drops the images for every box.
     */
    private static Image[] images;
    private String label;
    private int frameIndex;
    private int x;
    private int y;
    private int boxWidth;
    public int boxHeight;
    public boolean highlighted;
    private int spare;
    /**
     * Rows of three colours, used for the top half, the bottom half and the outline of the
     * highlight; getColor reads only the first row.
     */
    private int[][] palettes;

    public CheckBox()
    {
        this.checked = false;
        this.frameIndex = 0;
        this.highlighted = false;
        this.spare = 0;
        this.palettes = new int[][] { { 10542066, 5618661, 3057109 }, { 10857471, 6055423, 3555561 }, { 15183348, 13855977, 12073939 }, { 16769186, 16765835, 16762482 }, { 10547916, 5629347, 2603638 } };
    }

    public CheckBox(final String label, final int x, final int y, final int n, final boolean b) {
        this.checked = false;
        this.frameIndex = 0;
        this.highlighted = false;
        this.spare = 0;
        this.palettes = new int[][] { { 10542066, 5618661, 3057109 }, { 10857471, 6055423, 3555561 }, { 15183348, 13855977, 12073939 }, { 16769186, 16765835, 16762482 }, { 10547916, 5629347, 2603638 } };
        this.label = label;
        this.x = x;
        this.y = y;
        this.highlighted = false;
        this.checked = false;
        this.boxWidth = TextUtil.measureFont.a(label) + 20;
        if (0 < CheckBox.images[0].getHeight()) {
            this.boxHeight = CheckBox.images[0].getHeight();
        }
        else {
            this.boxHeight = 0;
        }
    }

    public final void paint(final Graphics graphics) {
        if (this.highlighted) {
            // The highlight starts 4 pixels up and left of the box and is boxWidth + 6 wide and
            // boxHeight + 6 tall.
            final int n = this.x - 4;
            final int n2 = this.y - 4;
            final int n3 = this.boxWidth + 6;
            final int n4 = this.boxHeight + 4 + 2;
            final int color = this.getColor(0);
            final int color2 = this.getColor(1);
            final int color3 = this.getColor(2);
            graphics.setColor(color);
            int n5 = n4;
            // The height is rounded up to an even number so both halves match: a 15-pixel box
            // gives 21, rounded to 22, with halves of 11.
            if (n5 % 2 != 0) {
                ++n5;
            }
            final int n6 = n5 >> 1;
            for (int i = 0; i <= 0; ++i) {
                graphics.drawLine(n + 1, n2, n + n3 - 1 - 1, n2);
            }
            graphics.fillRect(n, n2 + 1, n3, n6 - 1);
            graphics.setColor(color2);
            for (int j = 0; j <= 0; ++j) {
                graphics.drawLine(n + 1, n2 - 1 + n5, n + n3 - 2, n2 - 1 + n5);
            }
            graphics.fillRect(n, n2 + n6, n3, n6 - 1);
            graphics.setColor(color3);
            final int n7 = this.x - 4;
            final int n8 = this.y - 4;
            final int n9 = this.boxWidth + 6;
            final int n10 = this.boxHeight + 4 + 2;
            // The outline is one pixel larger than the panel, and its edges stop 2 pixels short of
            // each corner; a single diagonal pixel fills each corner to round it.
            final int n11 = n9 + 1;
            final int n12 = n10 + 1;
            graphics.fillRect(n7 + 2, n8, n11 - 4, 1);
            graphics.fillRect(n7 + 2, n8 + n12 - 1, n11 - 4, 1);
            graphics.fillRect(n7, n8 + 2, 1, n12 - 4);
            graphics.fillRect(n7 + n11 - 1, n8 + 2, 1, n12 - 4);
            graphics.fillRect(n7 + 1, n8 + 1, 1, 1);
            graphics.fillRect(n7 + 1, n8 + n12 - 2, 1, 1);
            graphics.fillRect(n7 + n11 - 2, n8 + 1, 1, 1);
            graphics.fillRect(n7 + n11 - 2, n8 + n12 - 2, 1, 1);
        }
        // The label starts 3 pixels right of the current image.
        graphics.drawImage(CheckBox.images[this.frameIndex], this.x, this.y, 20);
        TextUtil.measureFont.a(graphics, this.label, this.x + CheckBox.images[this.frameIndex].getWidth() + 3, this.y - (TextUtil.measureFont.a() >> 1) + (this.boxHeight >> 1), 0);
    }

    public final boolean onKey(final int n) {
        // checked and frameIndex flip together, so frame 1 shows whenever checked is true as long
        // as both start in step; the method always returns false.
        this.checked = !this.checked;
        this.frameIndex = (this.frameIndex + 1) % 2;
        return false;
    }

    public final void setChecked(final boolean b) {
        this.checked = b;
        this.frameIndex = b ? 1 : 0;
    }

    private int getColor(final int n) {
        return this.palettes[0][n];
    }

    public static void initStatics()
    {
        try {
            // Images load only while the array is null; a failed load prints a message and leaves
            // the later slots null.
            if (CheckBox.images == null) {
                CheckBox.images = new Image[2];
                for (int i = 0; i < CheckBox.images.length; ++i) {
                    CheckBox.images[i] = Image.createImage("/ch" + i + ".png");
                }
            }
        }
        catch (Exception ex) {
            System.out.println("error load checkBoxImage");
        }
    }

    public static void clears()
    {
        CheckBox.images = null;
    }

    static {
        // Loads the images when the class is first used, so constructors and paint can read them.
        Static.regClass(42);
        initStatics();
    }
}
