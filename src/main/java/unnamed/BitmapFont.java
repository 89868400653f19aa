/*
 * Loads a packed bitmap font resource and draws strings by unpacking each glyph into ARGB pixels
 * for drawRGB. The constructor calls load once, which reads the glyph count, line height and bit
 * depth, then a table of characters, advances and packed bitmaps. drawText shifts the origin for
 * the anchor using stringWidth. For each character it then binary-searches glyphChars, expands the
 * glyph into argbBuffer and draws it. stringWidth and drawText step by the same rule, advance plus
 * one and three more for a space, so anchored text lines up with what is drawn.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont
{
    public int lineHeight;
    private int color;
    private int shadowColor;
    public boolean shadow;
    private int glyphCount;
    /**
     * Must be in ascending order, since findGlyph binary-searches it; advances and bitmaps share
     * its index.
     */
    private char[] glyphChars;
    private byte[] advances;
    private byte[][] bitmaps;
    private int[] argbBuffer;
    /**
     * depth is bits per pixel, and rowShift, colMask, valueMask and colShift turn a pixel index
     * into a byte index, a bit offset and a value. At depth 1 a byte holds 8 pixels (shift 3, mask
     * 7); otherwise it holds 4 two-bit pixels (shift 2 at depth 2, mask 3, bit offset doubled).
     */
    private int depth;
    private int rowShift;
    private int colMask;
    private int valueMask;
    private int colShift;

    public BitmapFont(final String s)
    {
        this.lineHeight = 0;
        this.color = -16777216;
        this.shadowColor = -16777216;
        this.shadow = false;
        this.glyphCount = 0;
        this.glyphChars = null;
        this.argbBuffer = null;
        this.advances = null;
        this.bitmaps = null;
        this.depth = 1;
        this.rowShift = 0;
        this.colMask = 0;
        this.valueMask = 0;
        this.colShift = 0;
        load(s);
    }

    private boolean load(String string) {
        System.out.println("LoadFont LoadFont");
        // A leading '/' is added so the name resolves from the resource root.
        if (string.charAt(0) != '/') {
            string = "/" + string;
        }
        try {
            final InputStream resourceAsStream;
            if ((resourceAsStream = "".getClass().getResourceAsStream(string)) == null) {
                return false;
            }
            // The glyph count is two bytes, low byte first; any read that hits end of stream makes
            // load return false, keeping the fields read so far.
            this.glyphCount = resourceAsStream.read();
            if (this.glyphCount == -1) {
                return false;
            }
            final int read;
            if ((read = resourceAsStream.read()) == -1) {
                return false;
            }
            this.glyphCount |= read << 8;
            this.glyphChars = new char[this.glyphCount];
            this.advances = new byte[this.glyphCount];
            this.bitmaps = new byte[this.glyphCount][];
            this.lineHeight = resourceAsStream.read();
            if (this.lineHeight == -1) {
                return false;
            }
            // Sized to twice lineHeight squared, enough for glyphs up to twice as wide as they are
            // tall; for lineHeight 12 that is 288 ints.
            this.argbBuffer = new int[this.lineHeight * this.lineHeight << 1];
            this.depth = resourceAsStream.read();
            this.rowShift = 4 - this.depth;
            if (this.depth == 1) {
                this.colMask = 7;
                this.valueMask = 1;
                this.colShift = 0;
            }
            else {
                this.colMask = 3;
                this.valueMask = 3;
                this.colShift = 1;
            }
            final byte[] array = new byte[2];
            for (int i = 0; i < this.glyphCount; ++i) {
                final int read2;
                if ((read2 = readFully(resourceAsStream, array, 2)) == -1) {
                    return false;
                }
                this.glyphChars[i] = (char)((array[0] & 0xFF) | (array[1] & 0xFF) << 8);
                final int read3;
                if ((read3 = resourceAsStream.read()) == -1) {
                    return false;
                }
                this.advances[i] = (byte)read3;
                // A packed bitmap holds advance times lineHeight pixels divided by the pixels per
                // byte, plus one byte; a 6-wide glyph at height 12 and depth 1 takes 72 >> 3 + 1 =
                // 10 bytes.
                final int n = 1 + (this.advances[i] * this.lineHeight >> this.rowShift);
                this.bitmaps[i] = new byte[n];
                final int read4;
                if ((read4 = readFully(resourceAsStream, this.bitmaps[i], n)) == -1) {
                    return false;
                }
            }
            resourceAsStream.close();
            return true;
        }
        catch (Exception ex) {
            System.out.println("ERROR : " + ex.toString());
            return false;
        }
    }

    private static int readFully(final InputStream in, final byte[] b, final int len) throws IOException {
        int off = 0;
        while (off < len) {
            final int r = in.read(b, off, len - off);
            if (r == -1) {
                return -1;
            }
            off += r;
        }
        return off;
    }

    private int getCharWidth(final char c) {
        final int glyph;
        // Characters missing from the font have zero width, but the callers still add the
        // one-pixel gap.
        if ((glyph = this.findGlyph(c)) == -1) {
            return 0;
        }
        return this.advances[glyph];
    }

    private int findGlyph(final char c) {
        int i = 0;
        // Binary search over the sorted glyphChars; returns -1 when c is absent or the font has no
        // glyphs.
        int n = this.glyphCount - 1;
        while (i <= n) {
            final int n2;
            if (this.glyphChars[n2 = i + n >> 1] == c) {
                return n2;
            }
            if (this.glyphChars[n2] < c) {
                i = n2 + 1;
            }
            else {
                n = n2 - 1;
            }
        }
        return -1;
    }

    public final void drawText(final Graphics graphics, final String s, int i, int n, final int n2, final int n3) {
        if (s != null && s.length() != 0) {
            // Anchor codes: 2 puts x at the right edge, 1 centres horizontally, 3 centres
            // vertically on lineHeight and 4 centres both ways; other values treat x and y as the
            // top-left corner. For a 40-pixel string with code 1, x moves 20 pixels left.
            switch (n2) {
                case 2: {
                    i -= this.stringWidth(s);
                    break;
                }
                case 1: {
                    i -= this.stringWidth(s) >> 1;
                    break;
                }
                case 3: {
                    n -= this.lineHeight >> 1;
                    break;
                }
                case 4: {
                    n -= this.lineHeight >> 1;
                    i -= this.stringWidth(s) >> 1;
                    break;
                }
            }
            // The colour is forced fully opaque, so only zero pixels stay see-through when drawRGB
            // processes alpha.
            this.color = (n3 | 0xFF000000);
            for (int n4 = 0; n4 < s.length(); ++n4) {
                final char char1 = s.charAt(n4);
                final int n5 = n;
                final int n6 = i;
                final char c = char1;
                final Graphics graphics2 = graphics;
                int glyph;
                if ((glyph = this.findGlyph(c)) != -1) {
                    final int n7 = this.lineHeight * this.advances[glyph];
                    int[] argbBuffer;
                    if ((argbBuffer = this.argbBuffer) == null) {
                        argbBuffer = new int[n7];
                    }
                    // j walks the glyph row by row, with n8 as the byte and n9 as the bit offset
                    // inside it. Value 1 paints the text colour, 2 paints shadowColor only when
                    // shadow is on, and anything else is transparent.
                    for (int j = 0; j < n7; ++j) {
                        final int n8 = j >> this.rowShift;
                        final int n9 = (j & this.colMask) << this.colShift;
                        if ((this.bitmaps[glyph][n8] >> n9 & this.valueMask) == 0x1) {
                            argbBuffer[j] = (this.color | 0xF000000);
                        }
                        else if (this.shadow && (this.bitmaps[glyph][n8] >> n9 & this.valueMask) == 0x2) {
                            argbBuffer[j] = (this.shadowColor | 0xF000000);
                        }
                        else {
                            argbBuffer[j] = 0;
                        }
                    }
                    final byte b = this.advances[glyph];
                    // The scan length equals the glyph's advance, so each stretch of the buffer is
                    // one glyph row.
                    graphics2.drawRGB(this.argbBuffer, 0, b, n6, n5, b, this.lineHeight, true);
                }
                // Spaces get three extra pixels, matching stringWidth.
                i += this.getCharWidth(char1) + 1;
                if (char1 == ' ') {
                    i += 3;
                }
            }
        }
    }

    /**
     * For 'a b' with advances 5, 3 and 5, the width is 6 + 7 + 6 = 19.
     */
    private int stringWidth(final String s) {
        int n = 0;
        for (int i = 0; i < s.length(); ++i) {
            final int n2 = n;
            final char char1 = s.charAt(i);
            n = n2 + (this.getCharWidth(char1) + 1);
            if (char1 == ' ') {
                n += 3;
            }
        }
        return n;
    }
}
