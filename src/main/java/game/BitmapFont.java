/*
 * Bitmap font read from a binary resource. The header holds a little-endian 16-bit glyph count, a
 * height byte and a bits-per-pixel byte. Each glyph then follows as a little-endian 16-bit code, a
 * width byte and 1 + (width * height >> rowShift) bitmap bytes. Glyphs must be stored in ascending
 * code order because findGlyph does a binary search. drawString decodes each glyph into the shared
 * pixels buffer and blits it with drawRGB; stringWidth uses the same advance rule so alignment
 * matches what is drawn.
 */
package game;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
   public int height = 0;
   private int color = -16777216;
   private int shadowColor = -16777216;
   public boolean useShadow = false;
   private int glyphCount = 0;
   private char[] chars = null;
   private int[] pixels = null;
   private byte[] widths = null;
   private byte[][] bitmaps = null;
   /**
    * rowShift, colMask and pixelShift locate pixel p: byte p >> rowShift and bit (p & colMask) <<
    * pixelShift. With 1 bit per pixel that is 8 pixels per byte; with any other value it is 2
    * bits, 4 pixels per byte.
    */
   private int bitsPerPixel = 1;
   private int rowShift = 0;
   private int colMask = 0;
   private int pixelMask = 0;
   private int pixelShift = 0;

   /**
    * Loads a binary font file from resources.
    *
    * @param fontFile Resource path to the font file
    */
   public BitmapFont(String fontFile) {
      this.load(fontFile);
   }

   /**
    * Reads the font binary format: glyph count, height, bits-per-pixel,
    * and per-glyph codepoint/width/bitmap data.
    *
    * @param fontFile Resource path (leading '/' added if missing)
    * @return true on success, false on any I/O error or format problem
    */
   private boolean load(String fontFile) {
      System.out.println("LoadFont " + "LoadFont");
      String filename;
      // A leading '/' makes the path absolute for getResourceAsStream.
      if (fontFile.charAt(0) != 47) {
         filename = "/" + fontFile;
      } else {
         filename = fontFile;
      }

      try {
         InputStream in;
         if ((in = "".getClass().getResourceAsStream(filename)) == null) {
            return false;
         }

         this.glyphCount = in.read();
         if (this.glyphCount == -1) {
            return false;
         }

         int value;
         if ((value = in.read()) == -1) {
            return false;
         }

         // The second byte is the high byte; bytes 44 and 1 give 44 + 256 = 300 glyphs.
         this.glyphCount |= value << 8;
         this.chars = new char[this.glyphCount];
         this.widths = new byte[this.glyphCount];
         this.bitmaps = new byte[this.glyphCount][];
         this.height = in.read();
         if (this.height == -1) {
            return false;
         }

         // One buffer of 2 * height * height ints is reused for every glyph, so glyph widths must
         // not exceed twice the height.
         this.pixels = new int[this.height * this.height << 1];
         this.bitsPerPixel = in.read();
         this.rowShift = 4 - this.bitsPerPixel;
         if (this.bitsPerPixel == 1) {
            this.colMask = 7;
            this.pixelMask = 1;
            this.pixelShift = 0;
         } else {
            this.colMask = 3;
            this.pixelMask = 3;
            this.pixelShift = 1;
         }

         byte[] codeBytes = new byte[2];

         for (int glyph = 0; glyph < this.glyphCount; ++glyph) {
            for (int off = 0; off < 2; off += value) {
               if ((value = in.read(codeBytes, off, 2 - off)) == -1) {
                  return false;
               }
            }

            this.chars[glyph] = (char) (codeBytes[0] & 255 | (codeBytes[1] & 255) << 8);
            if ((value = in.read()) == -1) {
               return false;
            }

            this.widths[glyph] = (byte) value;
            // For example, width 6 and height 10 at 1 bit per pixel gives 60 >> 3 = 7, plus 1 = 8
            // bytes; at 2 bits per pixel it gives 15 + 1 = 16 bytes.
            value = 1 + (this.widths[glyph] * this.height >> this.rowShift);
            this.bitmaps[glyph] = new byte[value];
            for (int off = 0; off < value; ) {
               int n = in.read(this.bitmaps[glyph], off, value - off);
               if (n == -1) {
                  return false;
               }
               off += n;
            }
         }

         in.close();
         return true;
      } catch (Exception e) {
         System.out.println("ERROR : " + e.toString());
         return false;
      }
   }

   /**
    * Returns the advance width of a single glyph; returns 0 if not found.
    *
    * @param ch Character to measure
    * @return Advance width in pixels
    */
   private int charWidth(char ch) {
      int index;
      // A missing glyph has width 0, so it still advances by the 1-pixel gap.
      return (index = this.findGlyph(ch)) == -1 ? 0 : this.widths[index];
   }

   /**
    * Binary search for a character in the sorted chars array.
    *
    * @param ch Character to locate
    * @return Index into chars[], or -1 if not found
    */
   private int findGlyph(char ch) {
      int low = 0;
      int high = this.glyphCount - 1;

      while (low <= high) {
         int mid;
         if (this.chars[mid = low + high >> 1] == ch) {
            return mid;
         }

         if (this.chars[mid] < ch) {
            low = mid + 1;
         } else {
            high = mid - 1;
         }
      }

      return -1;
   }

   /**
    * Decodes each glyph's 1-bit or 2-bit bitmap into an ARGB pixel buffer,
    * mapping set bits to the main color and optionally shadow bits to shadowColor.
    *
    * @param g Graphics context
    * @param text String to draw
    * @param x Horizontal position
    * @param y Vertical position
    * @param align Alignment mode
    * @param color RGB text color
    */
   public final void drawString(Graphics g, String text, int x, int y, int align, int color) {
      if (text != null && text.length() != 0) {
         // Align 2 right-aligns, 1 centres horizontally, 3 centres vertically only, and 4 centres
         // both ways; any other value draws from x, y as given. For example, glyph widths 5 and 6
         // give a stringWidth of 13 for "ab", so align 1 moves x left by 6.
         if (align == 2) {
            x -= this.stringWidth(text);
         } else if (align == 1) {
            x -= this.stringWidth(text) >> 1;
         } else if (align == 3) {
            y -= this.height >> 1;
         } else if (align == 4) {
            y -= this.height >> 1;
            x -= this.stringWidth(text) >> 1;
         }

         // The colour is made fully opaque in its top byte, because drawRGB runs with alpha
         // processing on.
         this.color = -16777216 | color;

         for (int pos = 0; pos < text.length(); ++pos) {
            char ch = text.charAt(pos);
            int glyph;
            if ((glyph = this.findGlyph(ch)) != -1) {
               int[] buffer = this.pixels;
               int size = this.height * this.widths[glyph];
               if (buffer == null) {
                  buffer = new int[size];
               }

               for (int p = 0; p < size; ++p) {
                  int byteIndex = p >> this.rowShift;
                  int bitShift = (p & this.colMask) << this.pixelShift;
                  // Pixel value 1 takes the text colour and value 2 takes the shadow colour only
                  // when useShadow is set; all other values stay transparent. With 1 bit per
                  // pixel, value 2 never occurs.
                  if ((this.bitmaps[glyph][byteIndex] >> bitShift & this.pixelMask) == 1) {
                     buffer[p] = this.color | 0xf000000;
                  } else if (this.useShadow && (this.bitmaps[glyph][byteIndex] >> bitShift & this.pixelMask) == 2) {
                     buffer[p] = this.shadowColor | 0xf000000;
                  } else {
                     buffer[p] = 0;
                  }
               }

               byte glyphWidth = this.widths[glyph];
               g.drawRGB(this.pixels, 0, glyphWidth, x, y, glyphWidth, this.height, true);
            }

            // The advance is glyph width + 1, with 3 extra pixels for a space; an unknown space
            // character still advances 4.
            x = x + this.charWidth(ch) + 1;
            if (ch == 32) {
               x += 3;
            }
         }

      }
   }

   private int stringWidth(String str) {
      int R = 0;

      for (int i = 0; i < str.length(); i++) {
         char ch;
         R += this.charWidth(ch = str.charAt(i)) + 1;
         if (ch == 32) {
            R += 3;
         }
      }

      return R;
   }
}
