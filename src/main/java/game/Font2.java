/*
 * Text font the screens draw with, on the device's own Font. The first constructor byte is the
 * MIDP style (0 plain, 1 bold, 4 underlined, or their sum), the second picks the colour the font
 * draws in: 0 white, 1 black. Anchor 0 draws from x, 1 centres on x, 2 ends at x; 3 draws from x
 * centred vertically on y. A '|' in a text starts a new line, one line height further down (the
 * message boxes size themselves by counting the '|').
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Font2 {
    private static final int[] COLORS = { 0xFFFFFF, 0x000000 };

    private final Font font;
    private final int color;
    private String preparedText;
    private int preparedWidth;

    static {
        Static.regClass(48);
        initStatics();
    }

    public Font2(byte style, byte variant) {
        this.font = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_MEDIUM);
        this.color = COLORS[variant % COLORS.length];
    }

    public void drawText(Graphics g, String text, int x, int y, int anchor) {
        if (text == null) {
            return;
        }
        int align = Graphics.LEFT;
        if (anchor == 1) {
            align = Graphics.HCENTER;
        } else if (anchor == 2) {
            align = Graphics.RIGHT;
        } else if (anchor == 3) {
            y -= this.font.getHeight() >> 1;
        }
        g.setFont(this.font);
        g.setColor(this.color);
        int start = 0;
        int bar;
        while ((bar = text.indexOf('|', start)) >= 0) {
            g.drawString(text.substring(start, bar), x, y, align | Graphics.TOP);
            y += this.font.getHeight();
            start = bar + 1;
        }
        g.drawString(text.substring(start), x, y, align | Graphics.TOP);
    }

    public int stringWidth(String text) {
        if (text == null) {
            return 0;
        }
        if (text.equals(this.preparedText)) {
            return this.preparedWidth;
        }
        int width = 0;
        int start = 0;
        int bar;
        while ((bar = text.indexOf('|', start)) >= 0) {
            width = Math.max(width, this.font.substringWidth(text, start, bar - start));
            start = bar + 1;
        }
        return Math.max(width, this.font.substringWidth(text, start, text.length() - start));
    }

    public int getHeight() {
        return this.font.getHeight();
    }

    /** Measures a text that will be drawn again and again, so stringWidth answers it from memory. */
    public void prepare(String text) {
        this.preparedText = null;
        this.preparedWidth = stringWidth(text);
        this.preparedText = text;
    }

    /** Breaks the text at '\n' or '|' and between words so that each line fits in width pixels. */
    public String[] splitLines(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        int length = text.length();
        while (start <= length) {
            int newline = nextBreak(text, start);
            int end = newline < 0 ? length : newline;
            int lineStart = start;
            while (this.font.substringWidth(text, lineStart, end - lineStart) > width) {
                int cut = lineStart + 1;
                while (cut < end && this.font.substringWidth(text, lineStart, cut + 1 - lineStart) <= width) {
                    cut++;
                }
                int space = text.lastIndexOf(' ', cut);
                if (space > lineStart) {
                    lines.addElement(text.substring(lineStart, space));
                    lineStart = space + 1;
                } else {
                    lines.addElement(text.substring(lineStart, cut));
                    lineStart = cut;
                }
            }
            lines.addElement(text.substring(lineStart, end));
            if (newline < 0) {
                break;
            }
            start = newline + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static int nextBreak(String text, int from) {
        int newline = text.indexOf('\n', from);
        int bar = text.indexOf('|', from);
        return newline < 0 || (bar >= 0 && bar < newline) ? bar : newline;
    }

    public static void initStatics() {
    }

    public static void clears() {
    }
}
