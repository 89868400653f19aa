/*
 * Shows a TextInput editor inside a rounded panel near the bottom of the screen, with an optional
 * title strip above it and a short sparkle animation drawn from four shared frame strips. In
 * emoticon mode the text keeps codes wrapped in '#'. tokenize splits the text into tokens,
 * indexOfEmoticon matches each token against Layout.itemCodes, and onKey re-wraps the codes after
 * the editor has handled a key. In that mode refresh must run before paint. It builds displayText,
 * with six spaces for each code, and the icon positions that paint draws from emoticonSheet after
 * briefly putting displayText into the editor.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextInput2 {
   /**
    * Panel rectangle set by layout; when a title is set, paint extends it 20 pixels upward from
    * top.
    */
   private int left;
   private int top;
   private int width;
   private int height;
   private String text;
   private TextInput editor;
   private int mode = 0;
   /**
    * Rebuilt from scratch on every tokenize call, so it reflects only the last string split.
    */
   private Vector tokens;
   private Image emoticonSheet;
   /**
    * Parallel to iconIndex and of equal length, one entry per emoticon token: an absolute screen
    * x, and the column of the 18-pixel-wide cell in emoticonSheet.
    */
   private int[] iconX;
   private int[] iconIndex;
   /**
    * Shared by all instances: four images whose 7x7 animation frames are stacked vertically, frame
    * n starting at y = 7n.
    */
   private static Image[] emoticonImages;
   private boolean emoticonMode = false;
   private String displayText;
   private String title = "";
   private boolean hasTitle = false;
   /**
    * Animation state stepped once per paint call; nothing in this class resets it after
    * construction.
    */
   private int animFrame = 0;
   private int animStep = 0;
   private int animOffset = 0;
   /**
    * Recomputed at the start of every paint from top/height and hasTitle.
    */
   private int drawTop = 0;
   private int drawHeight = 0;

   static {
      Static.regClass(41);
      initStatics();
   }

   /**
    * Plain text input, default mode
    */
   public TextInput2() {
      this.text = "";
      this.layout();
   }

   /**
    * Pre-filled text input
    *
    * @param initialText Initial text content
    * @param inputMode Input mode passed to the editor
    */
   public TextInput2(String initialText, int inputMode) {
      this.text = initialText;
      this.mode = inputMode;
      this.layout();
   }

   /**
    * Text input that renders '#'-delimited emoticon codes as icons.
    *
    * @param initialText Initial text content
    * @param inputMode Input mode passed to the editor
    * @param flag Whether emoticon codes are shown as icons
    */
   public TextInput2(String initialText, int inputMode, boolean flag) {
      this.text = initialText;
      this.displayText = initialText;
      this.mode = inputMode;
      this.emoticonMode = flag;
      this.layout();
   }

   /**
    * Sets the panel title and displays it above the field.
    *
    * @param label Title text
    */
   public final void setTitle(String label) {
      this.title = label;
      this.hasTitle = true;
   }

   /**
    * Replaces the current text content of the field.
    *
    * @param newText New text value to display
    */
   public final void setText(String newText) {
      this.text = newText;
      this.editor.setText(newText);
   }

   /**
    * Only missing images are loaded, so later instances reuse the shared ones. The emoticonImages
    * array must already exist, which initStatics ensures; after clears, initStatics has to run again
    * before another instance is built.
    */
   private void layout() {
      try {
         for (int i = 0; i < 4; i++) {
            String path = "/ef/" + (i + 1) + ".png";
            if (emoticonImages[i] == null) {
               emoticonImages[i] = Image.createImage(path);
            }
         }
      } catch (IOException e) {
         System.out.println("can not load file : " + e.toString());
      }

      this.editor = new TextInput("", 20, this.mode);
      this.editor.setBounds(0, 0, 0, 25, 16777215, Layout.screenWidth, Layout.screenHeight);
      this.editor.showModeLabel = false;
      this.editor.activate();
      this.emoticonSheet = Layout.logoImage;
      this.left = 10;
      // Leaves 48 pixels between the panel's top and the editor's bottom edge; for example, with
      // editor.height 25 and screenHeight 320, top = 320 - 73 = 247 and height = 45, so the panel
      // ends at 292.
      this.top = Layout.screenHeight - (this.editor.height + 20 + 18 + 10);
      this.width = Layout.screenWidth - 20;
      this.height = this.editor.height + 20;
      // The editor sits 10 pixels inside the panel on the left, top and right.
      this.editor.x = this.left + 10;
      this.editor.y = this.top + 10;
      this.editor.width = this.width - 20;
   }

   /**
    * Nulls the editor reference.
    */
   public final void clear() {
      if (this.editor != null) {
         this.editor = null;
      }
   }

   /**
    * Appends a string of characters to the current text while it stays under 20 characters.
    *
    * @param s Characters to append
    */
   public final void appendText(String s) {
      String combined;
      // The length check is strict: an 18-character text plus a 2-character string gives 20 and is
      // rejected.
      if ((combined = this.text + s).length() < 20) {
         this.text = this.text + s;
         this.editor.setText(combined);
      }

   }

   /**
    * Routes a key event to the editor and, in emoticon mode on key 20,
    * re-tokenizes the text, drops a trailing emoticon token and rebuilds
    * the text with '#' delimiters around emoticon codes.
    *
    * @param key Key code
    * @param mask Second key argument passed to the editor
    */
   public final void handleKey(int key, int mask) {
      // The editor handles the key first, so the text read back already includes that keypress. On
      // key 20 with non-empty text, a trailing emoticon token whose closing '#' was just deleted is
      // removed as a whole. For example, if "ab" matches a code, "hi#ab" tokenizes to ["hi","ab"],
      // "ab" is dropped, and the text becomes "hi". The remaining codes are re-wrapped in '#'.
      this.editor.onKeyPress(key, mask);
      if (this.emoticonMode) {
         this.text = this.editor.getText();
         if (key == 20 && !this.text.equals("")) {
            this.tokenize(this.text);
            if (!this.text.endsWith("#") && !this.tokens.isEmpty() && indexOfEmoticon(this.tokens.lastElement().toString()) < Layout.itemCodes.length) {
               this.tokens.removeElementAt(this.tokens.size() - 1);
            }

            this.text = "";

            for (int i = 0; i < this.tokens.size(); i++) {
               if (indexOfEmoticon(this.tokens.elementAt(i).toString()) < Layout.itemCodes.length) {
                  this.text = this.text + "#";
                  this.text = this.text + this.tokens.elementAt(i);
                  this.text = this.text + "#";
               } else {
                  this.text = this.text + this.tokens.elementAt(i);
               }
            }
         }
      }

   }

   /**
    * Re-tokenizes the text, builds the display string with blanks in place of
    * emoticon codes and rebuilds the parallel arrays (iconX, iconIndex)
    * used during paint() to place emoticon icons in the display string.
    */
   public final void update() {
      // In emoticon mode, for tokens ["hi","ab"] where "ab" is a code, displayText becomes "hi"
      // followed by six spaces, and iconX[0] = editor.x + 5 + the width of "hi", so the icon
      // covers the blank run.
      this.editor.tickTimers();
      if (this.emoticonMode) {
         this.tokenize(this.text);

         String display = "";
         for (int n = 0; n < this.tokens.size(); n++) {
            if (indexOfEmoticon((String) this.tokens.elementAt(n)) >= Layout.itemCodes.length) {
               display = display + (String) this.tokens.elementAt(n);
            } else {
               display = display + "      ";
            }
         }

         this.displayText = display;

         // The codes are counted first so the two icon arrays can be sized exactly before they are
         // filled.
         int num = 0;

         int k;
         for (k = 0; k < this.tokens.size(); k++) {
            if (indexOfEmoticon(this.tokens.elementAt(k).toString()) < Layout.itemCodes.length) {
               ++num;
            }
         }

         this.iconX = new int[num];
         this.iconIndex = new int[num];
         k = 0;
         // The 5-pixel start assumes the editor draws its text 5 pixels in from editor.x.
         int i = this.editor.x + 5;

         for (int j = 0; j < this.tokens.size(); j++) {
            if (indexOfEmoticon(this.tokens.elementAt(j).toString()) < Layout.itemCodes.length) {
               this.iconIndex[k] = indexOfEmoticon(this.tokens.elementAt(j).toString());
               (this.iconX)[k] = i;
               // Each emoticon advances x by the width of the same six spaces that refresh puts
               // into displayText, so icon positions stay aligned with the painted text.
               i += TextUtils.metrics.stringWidth("      ");
               k++;
            } else {
               i += TextUtils.metrics.stringWidth(this.tokens.elementAt(j).toString());
            }
         }
      }

   }

   /**
    * Returns the full text currently held by the editor.
    *
    * @return Text string
    */
   public final String getText() {
      return this.editor.getText();
   }

   /**
    * Draws the card, border, title, editor, emoticon icons and the effect animation.
    *
    * @param g Graphics context
    */
   public final void paint(Graphics g) {
      // A title adds a 20-pixel strip above the panel; the title text is centred horizontally at
      // top - 10.
      if (this.hasTitle) {
         this.drawHeight = this.height + 20;
         this.drawTop = this.top - 20;
      } else {
         this.drawHeight = this.height;
         this.drawTop = this.top;
      }

      // The panel is drawn as an outer filled and outlined rounded rectangle with a second one
      // inset by 2 pixels.
      g.setColor(16750099);
      g.fillRoundRect(this.left, this.drawTop, this.width, this.drawHeight, 10, 10);
      g.setColor(10703104);
      g.drawRoundRect(this.left, this.drawTop, this.width, this.drawHeight, 10, 10);
      g.setColor(5192975);
      g.fillRoundRect(this.left + 2, this.drawTop + 2, this.width - 4, this.drawHeight - 4, 10, 10);
      g.setColor(10703104);
      g.drawRoundRect(this.left + 2, this.drawTop + 2, this.width - 4, this.drawHeight - 4, 10, 10);
      if (this.hasTitle) {
         TextUtils.textFont.drawText(g, this.title, this.left + (this.width >> 1), this.top - 10, 1);
      }

      if (this.emoticonMode) {
         // displayText is shown only for this paint and the '#'-coded text is restored straight
         // after, so getText and later keys still see the codes.
         this.editor.setText(this.displayText);
         this.editor.paint(g);
         this.editor.setText(this.text);
         // iconX stays null until refresh has run at least once.
         if (this.iconX != null) {
            for (int i = 0; i < this.iconX.length; i++) {
               // Each icon is an 18x18 cell cut from column 18 * iconIndex of the sheet and drawn
               // 3 pixels below the editor's top.
               g.drawRegion(this.emoticonSheet, 18 * this.iconIndex[i], 0, 18, 18, 0, this.iconX[i], this.editor.y + 3, 0);
            }
         }
      } else {
         this.editor.paint(g);
      }

      TextInput2 label = this;
      // On even steps the frame counts up to 3, then the step advances with frame 3 shown once
      // more. On odd steps it counts down to -1; that call draws nothing, and the next call moves
      // to the next step at frame 0. Once animStep passes 8 the animation stops.
      if (this.animStep <= 8) {
         if (label.animStep % 2 == 0) {
            if (label.animFrame == 3) {
               label.animStep++;
            } else {
               label.animFrame++;
            }
         } else if (label.animFrame < 0) {
            label.animStep++;
            label.animFrame = 0;
         } else {
            label.animFrame--;
         }

         if (label.animFrame >= 0 && label.animFrame < 4) {
            // Anchor 20 is TOP|LEFT. animOffset grows by one per drawn frame, so the five
            // particles drift outward from the panel's top centre: two downward, one upward, and
            // two along the diagonals.
            g.drawRegion(emoticonImages[0], 0, label.animFrame * 7, 7, 7, 0, (label.width >> 1) + label.left + 10, label.top + label.animOffset, 20);
            g.drawRegion(emoticonImages[0], 0, label.animFrame * 7, 7, 7, 0, (label.width >> 1) + label.left - 10, label.top + label.animOffset, 20);
            g.drawRegion(emoticonImages[1], 0, label.animFrame * 7, 7, 7, 0, (label.width >> 1) + label.left, label.top - label.animOffset, 20);
            g.drawRegion(emoticonImages[2], 0, label.animFrame * 7, 7, 7, 0, (label.width >> 1) + label.left + label.animOffset, label.top + label.animOffset, 20);
            g.drawRegion(emoticonImages[3], 0, label.animFrame * 7, 7, 7, 0, (label.width >> 1) + label.left - label.animOffset, label.top - label.animOffset, 20);
            label.animOffset++;
         }
      }

   }

   /**
    * Index of the code that matches str once its first and last characters are
    * stripped, or the number of codes when none matches.
    */
   private static int indexOfEmoticon(String str) {
      // The value itemCodes.length means "no match", and callers test for it with "<
      // Layout.itemCodes.length". The last matching code wins, matching ignores case, and each
      // code must be at least two characters long or substring throws.
      int R = Layout.itemCodes.length;

      for (int i = 0; i < Layout.itemCodes.length; i++) {
         if (str.equalsIgnoreCase(Layout.itemCodes[i].substring(1, Layout.itemCodes[i].length() - 1))) {
            R = i;
         }
      }

      return R;
   }

   /**
    * Splits the source at '#' characters into non-empty tokens.
    */
   private void tokenize(String source) {
      // A '#' at index 0 is not a split point; that token keeps its leading '#', which is then
      // stripped. Consecutive '#' characters yield no empty tokens. Text after a final '#' that is
      // the last character is dropped, so "hi#ab#" gives ["hi","ab"]. An empty source gives no
      // tokens.
      int startPos = 0;
      this.tokens = new Vector();

      for (int i = 0; i < source.length(); i++) {
         if (source.charAt(i) == 35 && i != 0) {
            int endPos = i;
            int startPos1;
            String strToken;
            if ((endPos = i) - (startPos1 = startPos) > 0) {
               if ((strToken = source.substring(startPos1, endPos)).charAt(0) == 35) {
                  String strToken1;
                  if ((strToken1 = strToken.substring(1)).length() > 0) {
                     this.tokens.addElement(strToken1);
                  }
               } else if (strToken.length() > 0) {
                  this.tokens.addElement(strToken);
               }
            }

            startPos = i;
         } else if (i == source.length() - 1) {
            String strToken;
            if ((strToken = source.substring(startPos)).charAt(0) == 35) {
               String strToken1;
               if ((strToken1 = strToken.substring(1)).length() > 0) {
                  this.tokens.addElement(strToken1);
               }
            } else if (strToken.length() > 0) {
               this.tokens.addElement(strToken);
            }
         }
      }

   }

   /**
    * Allocates the shared, empty image array that layout fills.
    */
   public static void initStatics() {
      TextInput2.emoticonImages = new Image[4];
   }

   /**
    * Releases the shared images; initStatics must run again before layout can index the array.
    */
   public static void clears() {
      emoticonImages = null;
   }
}
