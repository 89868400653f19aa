/*
 * Holds the shared fonts and three string helpers: split cuts text at a separator, wrapText breaks
 * text into lines measured with the metrics font, and padNumber left-pads a number with zeros. The
 * static block builds the fonts through initStatics, while clears sets them to null, so
 * initStatics has to run again before wrapText can measure.
 */
package game;

import java.util.Vector;

public final class TextUtils {
    public static Font2 textFont;
    public static Font2 nameFont;
    public static Font2 metrics;
    public static Font2 resourcePool;

    static {
        Static.regClass(44);
        initStatics();
    }

    /**
     * Each match ends one piece and the remainder is always added last, so "a,,b" with "," gives
     * a, an empty piece and b, text without the separator gives a one-element array, and a
     * trailing separator gives a final empty piece.
     */
    public static String[] split(String text, String separator) {
        Vector vector = new Vector();
        int index = text.indexOf(separator);
        while (index >= 0) {
            vector.addElement(text.substring(0, index));
            text = text.substring(index + separator.length());
            index = text.indexOf(separator);
        }
        vector.addElement(text);
        String[] array = new String[vector.size()];
        if (vector.size() > 0) {
            for (int i = 0; i < vector.size(); i++) {
                array[i] = (String) vector.elementAt(i);
            }
        }
        return array;
    }

    /**
     * Char widths add up from the current position; when the sum reaches width, the line breaks at
     * the last space since start and drops that space, or, with no such space, just after the char
     * that overflowed. With every char 5 wide and width 12, "ab cd" gives "ab", separator, "cd",
     * and "abcd" gives "abc", separator, "d".
     */
    public static String wrapText(String text, String separator, int width) {
        short currentWidth = 0;
        int space = 0;
        int start = 0;
        StringBuffer result = new StringBuffer("");

        while (space < text.length()) {
            if ((currentWidth += (short) metrics.stringWidth(text.substring(space, space + 1))) < width) {
                space++;
            } else {
                int spaceIndex = text.substring(0, space + 1).lastIndexOf(32);
                if (spaceIndex < start) {
                    result.append(text.substring(start, space + 1)).append(separator);
                    start = ++space;
                } else {
                    result.append(text.substring(start, spaceIndex)).append(separator);
                    space = start = spaceIndex + 1;
                }
                currentWidth = 0;
            }
        }
        result.append(text.substring(start, space));
        return new String(result);
    }

    // Always pads to four digits; the digits argument is not used.
    public static String padNumber(int number, int digits) {
        String numStr = String.valueOf(number);
        // For 7 this is 4 - 1 = 3 zeros, giving 0007; a number with four or more chars comes back
        // unchanged.
        int zerosNeeded = 4 - numStr.length();
        if (zerosNeeded <= 0) {
            return numStr;
        }
        char[] zeros = new char[zerosNeeded];
        for (int i = 0; i < zeros.length; i++) {
            zeros[i] = 48;
        }
        StringBuffer result = new StringBuffer(4);
        result.append(zeros);
        result.append(numStr);
        return result.toString();
    }

    public static void initStatics() {
        textFont = new Font2((byte) 0, (byte) 0);
        nameFont = new Font2((byte) 1, (byte) 0);
        metrics = new Font2((byte) 0, (byte) 1);
        new Font2((byte) 5, (byte) 0);
        resourcePool = new Font2((byte) 1, (byte) 0);
    }

    public static void clears() {
        textFont = null;
        nameFont = null;
        metrics = null;
        resourcePool = null;
    }
}
