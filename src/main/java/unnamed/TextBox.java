/*
 * Shows a framed text-entry panel near the bottom of the screen around an InputField, and in
 * multi-line mode draws 18-pixel icons in place of item codes written between '#' marks. A
 * constructor loads the shared effect frames and lays out the panel. handleKey forwards keys to
 * the field, layout rebuilds the display text and icon positions from the raw text, and paint
 * draws the frame, the field, the icons and then a short particle animation. text keeps the raw
 * '#'-marked string, while displayText holds six spaces per recognised code, and paint swaps the
 * two in the field around its draw.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBox
{
    private Image iconSheet;
    /**
     * Shared by every instance: initStatics creates it with four empty slots, init fills them on
     * first use, and clears sets it to null, after which initStatics must run again before another
     * TextBox is built.
     */
    private static Image[] effectFrames;
    /**
     * iconX and iconIndex are parallel arrays rebuilt by layout, one entry per recognised code,
     * holding the screen x and the icon's column on iconSheet.
     */
    private int[] iconX;
    private int[] iconIndex;
    private int left;
    private int top;
    private int width;
    private int height;
    private Vector items;
    /**
     * Raw text with codes wrapped in '#'; in multi-line mode layout derives displayText from it,
     * and displayText is what paint shows.
     */
    private String text;
    private String displayText;
    private int inputMode = 0;
    private String title = "";
    private boolean hasTitle = false;
    private boolean multiLine = false;
    private InputField input;
    /**
     * frame, step and offset drive the particle animation in paint; step and offset only grow, so
     * the animation plays once per instance, on its first paints.
     */
    private int frame = 0;
    private int step = 0;
    private int offset = 0;
    /**
     * Recomputed on every paint from top and height, and extended 20 pixels upward when a title is
     * set.
     */
    private int drawY = 0;
    private int drawHeight = 0;



    public TextBox()
    {
        this.text = "";
        init();
    }

    public TextBox(final String text, final int n) {
        this.text = text;
        this.inputMode = n;
        init();
    }

    public TextBox(final String text, final int n, final boolean multiLine) {
        this.text = text;
        // Seeds displayText so that a paint before the first layout shows the raw text; the null
        // check on iconX in paint covers the missing icons.
        this.displayText = this.text;
        this.inputMode = n;
        this.multiLine = multiLine;
        init();
    }

    public final void setTitle(final String title) {
        this.title = title;
        this.hasTitle = true;
    }

    public final void setText(final String text) {
        this.text = text;
        this.input.setText(text);
    }

    private void init() {
        try {
            for (int i = 0; i < 4; ++i) {
                final String string = "/ef/" + (i + 1) + ".png";
                // Each slot loads only while empty, so later instances reuse the images; an
                // IOException ends the loop and leaves the remaining slots null.
                if (TextBox.effectFrames[i] == null) {
                    TextBox.effectFrames[i] = Image.createImage(string);
                }
            }
        }
        catch (IOException ex) {
            System.out.println("can not load file : " + ex.toString());
        }
        (this.input = new InputField("", 20, this.inputMode)).setBounds(0, 0, 0, 25, 16777215, Constants.screenWidth, Constants.screenHeight);
        this.input.showBorder = false;
        this.input.activate();
        this.iconSheet = Constants.overlayImage;
        this.left = 10;
        // The panel sits above the bottom edge by the field height plus 48 pixels; a 320-pixel
        // screen and a 25-pixel field give top 247 and height 45, so the panel ends at 292.
        this.top = Constants.screenHeight - (this.input.height + 20 + 18 + 10);
        this.width = Constants.screenWidth - 20;
        this.height = this.input.height + 20;
        // The field is inset 10 pixels inside the panel on the left, the right and the top.
        this.input.x = this.left + 10;
        this.input.y = this.top + 10;
        this.input.width = this.width - 20;
    }

    /**
     * After this the field is gone, so every method that touches input throws
     * NullPointerException; call it only when the box is no longer used.
     */
    public final void release() {
        if (this.input != null) {
            this.input = null;
        }
    }

    public final void appendText(final String str) {
        final String string = this.text + str;
        // The stored text stays under 20 characters; an append that would reach 20 is dropped
        // without notice.
        if (string.length() < 20) {
            this.text += str;
            this.input.setText(this.text);
        }
    }

    public final void handleKey(int i, final int n) {
        // The field handles the key first, so in multi-line mode text is read back from what the
        // field now holds.
        this.input.handleKey(i, n);
        if (this.multiLine) {
            this.text = this.input.getText();
            // On key code 20 with non-empty text, the string is split into tokens, a trailing code
            // token is removed, and the rest is rejoined. For 'hi#smile#', where smile matches a
            // code, the tokens are hi and smile; smile is removed and text becomes hi.
            if (i == 20 && !this.text.equals("")) {
                parseItems(this.text);
        if (!this.items.isEmpty() && indexOfEmoji(this.items.lastElement().toString()) < Constants.itemCodes.length) {
                    this.items.removeElementAt(this.items.size() - 1);
                }
                this.text = "";
                // Rejoining puts '#' on both sides of every code and none around plain text, which
                // is the form parseItems splits on the next time.
                for (i = 0; i < this.items.size(); ++i) {
        if (indexOfEmoji(this.items.elementAt(i).toString()) < Constants.itemCodes.length) {
                        this.text += "#";
                        this.text += this.items.elementAt(i);
                        this.text += "#";
                    }
                    else {
                        this.text += this.items.elementAt(i);
                    }
                }
            }
        }
    }

    /**
     * Must run before paint in multi-line mode, since paint reads displayText, iconX and iconIndex
     * from here; items are rebuilt from text on every call.
     */
    public final void layout() {
        this.input.tick();
        if (this.multiLine) {
            parseItems(this.text);
            String displayText = "";
            for (int i = 0; i < this.items.size(); ++i) {
                if (indexOfEmoji((String)this.items.elementAt(i)) >= Constants.itemCodes.length) {
                    displayText += (String)this.items.elementAt(i);
                }
                else {
                    // Six spaces hold the place where paint later draws the code's icon.
                    displayText += "      ";
                }
            }
            this.displayText = displayText;
            // A first pass counts the codes so that both icon arrays can be sized exactly.
            int n = 0;
            for (int j = 0; j < this.items.size(); ++j) {
                if (indexOfEmoji(this.items.elementAt(j).toString()) < Constants.itemCodes.length) {
                    ++n;
                }
            }
            this.iconX = new int[n];
            this.iconIndex = new int[n];
            // Icons start 5 pixels right of the field's x. n2 then advances by
            // TextUtil.measureFont.a of the same string displayText holds at that position: six
            // spaces for a code, the token itself otherwise.
            int n2 = this.input.x + 5;
            int n3 = 0;
            for (int k = 0; k < this.items.size(); ++k) {
                if (indexOfEmoji(this.items.elementAt(k).toString()) < Constants.itemCodes.length) {
                    this.iconIndex[n3] = indexOfEmoji(this.items.elementAt(k).toString());
                    this.iconX[n3] = n2;
                    n2 += TextUtil.measureFont.a("      ");
                    ++n3;
                }
                else {
                    n2 += TextUtil.measureFont.a(this.items.elementAt(k).toString());
                }
            }
        }
    }

    public final String getText() {
        return this.input.getText();
    }

    public final void paint(final Graphics graphics) {
        // A title adds a 20-pixel band above top, and the title is drawn at the panel's horizontal
        // midpoint, 10 pixels above top.
        if (this.hasTitle) {
            this.drawHeight = this.height + 20;
            this.drawY = this.top - 20;
        }
        else {
            this.drawHeight = this.height;
            this.drawY = this.top;
        }
        graphics.setColor(16750099);
        // Two nested round rectangles, the inner one inset by 2 pixels, are each filled and then
        // outlined.
        graphics.fillRoundRect(this.left, this.drawY, this.width, this.drawHeight, 10, 10);
        graphics.setColor(10703104);
        graphics.drawRoundRect(this.left, this.drawY, this.width, this.drawHeight, 10, 10);
        graphics.setColor(5192975);
        graphics.fillRoundRect(this.left + 2, this.drawY + 2, this.width - 4, this.drawHeight - 4, 10, 10);
        graphics.setColor(10703104);
        graphics.drawRoundRect(this.left + 2, this.drawY + 2, this.width - 4, this.drawHeight - 4, 10, 10);
        if (this.hasTitle) {
            TextUtil.plainFont.a(graphics, this.title, this.left + (this.width >> 1), this.top - 10, 1);
        }
        if (this.multiLine) {
            // The field paints the placeholder text, then gets the raw text back, so its stored
            // contents still hold the codes for handleKey and getText.
            this.input.setText(this.displayText);
            this.input.paint(graphics);
            this.input.setText(this.text);
            if (this.iconX != null) {
                for (int i = 0; i < this.iconX.length; ++i) {
                    // Each icon is an 18 by 18 cell taken at x iconIndex times 18 on iconSheet,
                    // drawn after the field so it covers its six-space gap.
                    graphics.drawRegion(this.iconSheet, this.iconIndex[i] * 18, 0, 18, 18, 0, this.iconX[i], this.input.y + 3, 0);
                }
            }
        }
        else {
            this.input.paint(graphics);
        }
        // The animation runs while step is at most 8. On even steps frame climbs from 0 to 3; on
        // odd steps it falls to -1, then resets to 0 as step advances. Steps 0 to 8 give five
        // rises and four falls, and when the rise on step 8 reaches 3, step becomes 9 and nothing
        // more is drawn.
        if (this.step <= 8) {
            if (this.step % 2 == 0) {
                if (this.frame == 3) {
                    ++this.step;
                }
                else {
                    ++this.frame;
                }
            }
            else if (this.frame < 0) {
                ++this.step;
                this.frame = 0;
            }
            else {
                --this.frame;
            }
            if (this.frame >= 0 && this.frame < 4) {
                // Each 7-pixel cell comes from row frame of a strip, and offset grows by one per
                // drawn frame. The five particles therefore drift from the panel's top centre: two
                // straight down beside it, one up, one down-right and one up-left.
                graphics.drawRegion(TextBox.effectFrames[0], 0, this.frame * 7, 7, 7, 0, (this.width >> 1) + this.left + 10, this.top + this.offset, 20);
                graphics.drawRegion(TextBox.effectFrames[0], 0, this.frame * 7, 7, 7, 0, (this.width >> 1) + this.left - 10, this.top + this.offset, 20);
                graphics.drawRegion(TextBox.effectFrames[1], 0, this.frame * 7, 7, 7, 0, (this.width >> 1) + this.left, this.top - this.offset, 20);
                graphics.drawRegion(TextBox.effectFrames[2], 0, this.frame * 7, 7, 7, 0, (this.width >> 1) + this.left + this.offset, this.top + this.offset, 20);
                graphics.drawRegion(TextBox.effectFrames[3], 0, this.frame * 7, 7, 7, 0, (this.width >> 1) + this.left - this.offset, this.top - this.offset, 20);
                ++this.offset;
            }
        }
    }

    // Returns the matching code index, or itemCodes.length if none matches.
    private static int indexOfEmoji(final String str) {
        // Each code is compared with its first and last characters removed, ignoring case, so
        // codes need at least two characters; when several codes match, the last index wins.
        int length = Constants.itemCodes.length;
        for (int i = 0; i < Constants.itemCodes.length; ++i) {
            if (str.equalsIgnoreCase(Constants.itemCodes[i].substring(1, Constants.itemCodes[i].length() - 1))) {
                length = i;
            }
        }
        return length;
    }

    // Splits the text at '#' characters into non-empty tokens.
    private void parseItems(final String s) {
        // A '#' at index 0 is not a split point, so every segment after the first starts with '#',
        // which is stripped, and empty segments from '##' are skipped. Tracing 'ab#cd#ef' gives
        // ab, cd and ef, the last one taken at the final character; an empty string gives no
        // items.
        int n = 0;
        this.items = new Vector();
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == '#' && i != 0) {
                final int n2 = n;
                n = i;
                if (n - n2 > 0) {
                    String substring;
                    if ((substring = s.substring(n2, n)).charAt(0) == '#') {
                        if ((substring = substring.substring(1)).length() > 0) {
                            this.items.addElement(substring);
                        }
                    }
                    else if (substring.length() > 0) {
                        this.items.addElement(substring);
                    }
                }
            }
            else if (i == s.length() - 1) {
                String substring2;
                if ((substring2 = s.substring(n)).charAt(0) == '#') {
                    if ((substring2 = substring2.substring(1)).length() > 0) {
                        this.items.addElement(substring2);
                    }
                }
                else if (substring2.length() > 0) {
                    this.items.addElement(substring2);
                }
            }
        }
    }

    public static void initStatics()
    {
        TextBox.effectFrames = new Image[4];
    }

    public static void clears()
    {
        TextBox.effectFrames = null;
    }

    static {
        // Runs initStatics when the class loads, so the effect slots exist before the first
        // constructor call.
        Static.regClass(41);
        initStatics();
    }
}
