/*
 * Checkbox with a label. Two shared state images, /ch0.png and /ch1.png, are loaded once by
 * initStatics and chosen by stateIndex. toggle flips checked and stateIndex together, so the image
 * follows the state. When pressed is set, paint first draws a two-tone highlight box padded around
 * the checkbox, with a corner-cut border made of single-pixel rectangles. The images must be
 * loaded before the positioning constructor runs, because it measures image 0.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckBox {
   private String label;
   public boolean checked = false;
   private static Image[] checkImages;
   private int stateIndex = 0;
   private int posX;
   private int posY;
   private int boxWidth;
   public int boxHeight;
   public boolean pressed = false;
   private int spare = 0;
   /**
    * Only row 0 is ever read, through colorOf: column 0 is the upper fill, 1 the lower fill, 2 the
    * border.
    */
   private int[][] colorTable;

   static {
      Static.regClass(42);
      initStatics();
   }

   public CheckBox() {
      this.colorTable = new int[][]{{10542066, 5618661, 3057109}, {10857471, 6055423, 3555561}, {15183348, 13855977, 12073939}, {16769186, 16765835, 16762482}, {10547916, 5629347, 2603638}};
   }

   /**
    * Positions the checkbox and measures its bounds from the state image and label width.
    *
    * @param text Label string
    * @param ulX Left edge X
    * @param ulY Top edge Y
    * @param color Unused
    * @param flag Unused
    */
   public CheckBox(String text, int ulX, int ulY, int color, boolean flag) {
      this.colorTable = new int[][]{{10542066, 5618661, 3057109}, {10857471, 6055423, 3555561}, {15183348, 13855977, 12073939}, {16769186, 16765835, 16762482}, {10547916, 5629347, 2603638}};
      this.label = text;
      this.posX = ulX;
      this.posY = ulY;
      this.pressed = false;
      this.checked = false;
      // The width is the label width plus 20; the height is taken from the unchecked image. If
      // that image failed to load, this line throws.
      this.boxWidth = TextUtils.metrics.stringWidth(text) + 20;
      if (0 < checkImages[0].getHeight()) {
         this.boxHeight = checkImages[0].getHeight();
      } else {
         this.boxHeight = 0;
      }

   }

   /**
    * Draws the state image and label, adding a highlight box with border when pressed.
    *
    * @param g Graphics context
    */
   public final void paint(Graphics g) {
      if (this.pressed) {
         // For example, with boxWidth 60 and boxHeight 15 the box is 66 wide and 21 high, rounded
         // up to 22 with half 11. Upper colour covers rows top to top+10, lower colour covers
         // top+11 to top+20, and the last line sits at top+21.
         int left = this.posX - 4;
         int top = this.posY - 4;
         int w = this.boxWidth + 2 + 4;
         int h = this.boxHeight + 4 + 2;
         int upperColor = this.colorOf(0);
         int lowerColor = this.colorOf(1);
         g.setColor(upperColor);
         // The height is made even so the two colour halves are equally tall.
         if (h % 2 != 0) {
            ++h;
         }

         int half = h >> 1;

         // Each loop runs exactly once, drawing a single line with its end pixels left out for a
         // rounded look.
         for (int row = 0; row <= 0; ++row) {
            g.drawLine(left + 1, top, left + w - 1 - 1, top);
         }

         g.fillRect(left, top + 1, w, half - 1);
         g.setColor(lowerColor);

         for (int row = 0; row <= 0; ++row) {
            g.drawLine(left + 1, top - 1 + h, left + w - 2, top - 1 + h);
         }

         g.fillRect(left, top + half, w, half - 1);
         g.setColor(this.colorOf(2));

         // Rounded border one pixel larger than the unpadded box
         int borderX = this.posX - 4;
         int borderY = this.posY - 4;
         int borderW = this.boxWidth + 2 + 4 + 1;
         int borderH = this.boxHeight + 4 + 2 + 1;
         // The edges stop 2 pixels short of each corner, and the four single pixels below fill the
         // diagonal between them.
         g.fillRect(borderX + 2, borderY, borderW - 4, 1);
         g.fillRect(borderX + 2, borderY + borderH - 1, borderW - 4, 1);
         g.fillRect(borderX, borderY + 2, 1, borderH - 4);
         g.fillRect(borderX + borderW - 1, borderY + 2, 1, borderH - 4);
         g.fillRect(borderX + 1, borderY + 1, 1, 1);
         g.fillRect(borderX + 1, borderY + borderH - 2, 1, 1);
         g.fillRect(borderX + borderW - 2, borderY + 1, 1, 1);
         g.fillRect(borderX + borderW - 2, borderY + borderH - 2, 1, 1);
      }

      g.drawImage(checkImages[this.stateIndex], this.posX, this.posY, 20);
      // The label starts 3 pixels right of the image and is vertically centred on boxHeight: posY
      // + boxHeight/2 - fontHeight/2.
      TextUtils.metrics.drawText(g, this.label, this.posX + checkImages[this.stateIndex].getWidth() + 3, this.posY - (TextUtils.metrics.getHeight() >> 1) + (this.boxHeight >> 1), 0);
   }

   /**
    * Flips the checked state and advances the image index; the keyCode parameter is unused.
    *
    * @param keyCode Unused
    * @return Always false
    */
   public final boolean toggle(int keyCode) {
      this.checked = !this.checked;
      // Starting from the defaults (unchecked, index 0), the image index flips in step with
      // checked.
      this.stateIndex = (this.stateIndex + 1) % 2;
      return false;
   }

   /**
    * Sets the checked state and the matching image.
    *
    * @param flag Whether the box is checked
    */
   public final void setChecked(boolean flag) {
      this.checked = flag;
      this.stateIndex = flag ? 1 : 0;
   }

   /**
    * Only the first colour row is used, whatever i is.
    */
   private int colorOf(int i) {
      return this.colorTable[0][i];
   }

   public static void initStatics() {
      try {
         // Images load only while the array is null; the array is assigned before loading, so a
         // failed load is not retried and leaves later slots null.
         if (checkImages == null) {
            checkImages = new Image[2];

            for (int i = 0; i < checkImages.length; i++) {
               checkImages[i] = Image.createImage("/ch" + i + ".png");
            }
         }
      } catch (Exception e) {
         System.out.println("error load checkBoxImage");
      }

   }

   /**
    * Drops the shared images; the next initStatics call reloads them.
    */
   public static void clears() {
      checkImages = null;
   }
}
