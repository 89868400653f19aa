/*
 * Loads strings lazily by index from one resource that begins with a table of 4-byte big-endian
 * offsets, each giving where that string's modified-UTF data starts. init must run first to set
 * the path and allocate the cache. getString then loads a missing slot on demand, and loadAll
 * preloads a list of indices.
 */
package game;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * StringTable.java
 * 
 * handles loading of strings
 */
public final class StringTable {

    private static String resourcePath;
    // Strings array
    private static String[] strings;

    // Register the class and set the initial state
    static {
        Static.regClass(18);
        initStatics();
    }

    public static void init(String resourcePath, int stringAmount) {
        StringTable.resourcePath = resourcePath;
        // stringAmount is not used; the cache always has 380 slots.
        strings = new String[380];
    }

    public static void loadAll(int[] index) {
        for (int i = 0; i < index.length; i++) {
            loadString(index[i]);
        }
    }

    private static void loadString(int index) {
        InputStream resourceAsStream = null;
        try {
            // The resource is reopened from its start for every string, so the skips count from
            // byte 0.
            resourceAsStream = "".getClass().
                    getResourceAsStream(resourcePath);
            DataInputStream stringStream = new DataInputStream(resourceAsStream);
            // The table starts with one int offset per string
            int offset = index << 2;
            stringStream.skipBytes(offset);
            int i = stringStream.readInt();
            // For index 3 the first skip passes 12 bytes and readInt passes 4 more, so reaching
            // offset i takes i - 16 further bytes.
            stringStream.skipBytes(i - offset - 4);
            strings[index] = stringStream.readUTF();
            resourceAsStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resourceAsStream != null) {
                try {
                    resourceAsStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static String getString(int index) {
        try {
            // A failed load leaves the slot null, so null is returned and the next call retries.
            // An index outside 0..379, or a call before init, returns "" through the catch.
            if (strings[index] == null) {
                loadString(index);
                Log.write(new StringBuffer().
                        append("String at index ").
                        append(index).
                        append(" : ").
                        append(strings[index]).
                        toString());
            }
            return strings[index];
        } catch (Exception e) {
            return "";
        }
    }

    public static void initStatics() {}

    // Release static state
    public static void clears() {
        resourcePath = null;
        strings = null;
    }
}
