/*
 * Reads and writes message fields in big-endian byte order through a MessageReader's buffer.
 * Integers use fixed byte counts, booleans one byte, byte arrays and strings a 4-byte length
 * prefix, and characters 2-byte UTF-16 units. The instance fields describe a labelled, selectable
 * icon item and are not touched by the static codec methods.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class PacketReader2 {
    public int x;
    public int y;
    public int width;
    public int height;
    public int index;
    public int frame;
    public int flags;
    public Image icon;
    public Image selectedIcon;
    public String label;

    public boolean visible = false;
    public boolean selected = false;

    // Constructors
    public PacketReader2(String label) {
        this.label = label;
    }

    public PacketReader2() {
    }

    // --- Read methods ---

    public static byte readByte(MessageReader reader) {
        return reader.getBuffer().readByte();
    }

    public static short readShort(MessageReader reader) {
        short val = 0;
        for (int i = 0; i < 2; i++) {
            // Each byte is masked with 0xFF so that sign extension cannot spill into higher bits.
            // The cast keeps 16 bits, so the bytes 0x80 0x00 read as -32768.
            val = (short) (val << 8 | (0xFF & reader.getBuffer().readByte()));
        }
        return val;
    }

    public static byte[] readBytes(MessageReader reader) {
        // The length is a 4-byte count read first, followed by exactly that many bytes.
        int length = readInt(reader);
        return reader.getBuffer().readBytes(length);
    }

    public static long readLong(MessageReader reader) {
        long val = 0;
        for (int i = 0; i < 8; i++) {
            val = val << 8 | (0xFF & reader.getBuffer().readByte());
        }
        return val;
    }

    public static int readInt(MessageReader reader) {
        int val = 0;
        for (int i = 0; i < 4; i++) {
            val = val << 8 | (0xFF & reader.getBuffer().readByte());
        }
        return val;
    }

    /**
     * Reads seven ints, 28 bytes in all, in this fixed order, with frame, index and flags coming
     * before the geometry.
     */
    public static FrameRect readRect(MessageReader reader) {
        int frame = readInt(reader);
        int index = readInt(reader);
        int flags = readInt(reader);
        int x = readInt(reader);
        int y = readInt(reader);
        int width = readInt(reader);
        int height = readInt(reader);
        return new FrameRect(frame, index, flags, x, y, width, height);
    }

    public static boolean readBoolean(MessageReader reader) {
        // Only the value 1 reads as true; any other byte reads as false.
        return reader.getBuffer().readByte() == 1;
    }

    public static char readChar(MessageReader reader) {
        // Casting the short back to char restores the unsigned code unit.
        return (char) readShort(reader);
    }

    public static String readString(MessageReader reader) {
        // The prefix counts characters, not bytes, and each character then takes two bytes.
        int length = readInt(reader);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(readChar(reader));
        }
        return sb.toString();
    }

    // --- Write methods ---

    private static void writeInt2(int value, MessageReader writer) {
        // Writes four bytes, high first, without reserving space; the callers here reserve it
        // beforehand.
        for (int i = 3; i >= 0; i--) {
            writer.getBuffer().writeByte((byte) (value >> (i << 3)));
        }
    }

    /**
     * Writes the length, then data from index 0 through length-1, with capacity for both prefix
     * and payload reserved in one call.
     */
    public static void writeBytes(byte[] data, int unused1, int length, MessageReader writer) {
        writer.getBuffer().ensureCapacity(4 + length);
        writeInt2(length, writer);
        writer.getBuffer().write(data, 0, length);
    }

    public static void writeByte(byte b, MessageReader writer) {
        writer.getBuffer().ensureCapacity(1);
        writer.getBuffer().writeByte(b);
    }

    public static void writeBoolean(boolean value, MessageReader writer) {
        writer.getBuffer().ensureCapacity(1);
        // Writes true as 1 and false as 0, matching readBoolean.
        if (value) {
            writer.getBuffer().writeByte((byte) 1);
        } else {
            writer.getBuffer().writeByte((byte) 0);
        }
    }

    public static void writeInt(int value, MessageReader writer) {
        writer.getBuffer().ensureCapacity(4);
        // i<<3 turns the byte position into shifts of 24, 16, 8 and 0, so 258 becomes 00 00 01 02.
        for (int i = 3; i >= 0; i--) {
            writer.getBuffer().writeByte((byte) (value >> (i << 3)));
        }
    }

    public static void writeLong(long value, MessageReader writer) {
        writer.getBuffer().ensureCapacity(8);
        for (int i = 7; i >= 0; i--) {
            writer.getBuffer().writeByte((byte) (value >> (i << 3)));
        }
    }

    public static void writeString(String value, MessageReader writer) {
        // A null string is sent as the empty string, meaning only a zero length prefix.
        if (value == null) {
            value = "";
        }
        ByteBuffer buffer = writer.getBuffer();
        int length = value.length();
        // Reserves the 4-byte prefix plus two bytes per character up front; for example, "Hi"
        // becomes 00 00 00 02 00 48 00 69.
        buffer.ensureCapacity(4 + length * 2);
        writeInt2(length, writer);
        for (int i = 0; i < length; i++) {
            short c = (short) value.charAt(i);
            for (int j = 1; j >= 0; j--) {
                writer.getBuffer().writeByte((byte) (c >> (j << 3)));
            }
        }
    }
}
