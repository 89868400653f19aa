/*
 * Static helpers read and write big-endian values through a Packet's stream. Integers are built or
 * split one byte at a time, high byte first, and strings and byte arrays carry a four-byte length
 * prefix. Writers reserve room with ensureCapacity before writing. The instance part only stores a
 * name, bounds, flags and two images, and the constructor sets just the name.
 */
package game;

import javax.microedition.lcdui.Image;

public class PacketReader {

    public String name;

    public int x;

    public int y;

    public int width;

    public int height;

    public int leftWidth;

    public int tileWidth;

    public int rightWidth;

    public boolean bordered = false;

    public boolean selected = false;

    public Image image;

    public Image focusImage;

    public PacketReader(String name) {
        this.name = name;
    }

    public PacketReader() {
    }

    public static byte readByte(Packet packet) {
        return packet.getStream().readByte();
    }

    public static short readShort(Packet packet) {
        short result = 0;
        for (int i = 0; i < 2; i++) {
            // Two bytes, high byte first: 0x01 then 0x02 give 0x0102, which is 258. The 0xFF mask
            // stops a negative byte from sign-extending over the bits already shifted in.
            result = (short) ((result << 8) | (0xFF & packet.getStream().readByte()));
        }
        return result;
    }

    /**
     * Reads a four-byte length, then that many bytes, matching writeBytes.
     */
    public static byte[] readBytes(Packet packet) {
        int length = readInt(packet);
        return packet.getStream().readBytes(length);
    }

    public static long readLong(Packet packet) {
        long result = 0L;
        for (int i = 0; i < 8; i++) {
            result = (result << 8) | (0xFF & packet.getStream().readByte());
        }
        return result;
    }

    public static int readInt(Packet packet) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result = (result << 8) | (0xFF & packet.getStream().readByte());
        }
        return result;
    }

    /**
     * Reads seven consecutive four-byte ints and passes them to DateValue in the order read.
     */
    public static DateValue readDate(Packet packet) {
        int str = readInt(packet);
        int agi = readInt(packet);
        int vit = readInt(packet);
        int intl = readInt(packet);
        int luck = readInt(packet);
        int socialPower = readInt(packet);
        int defense = readInt(packet);
        return new DateValue(str, agi, vit, intl, luck, socialPower, defense);
    }

    /**
     * Only the byte 1 reads as true; 0 and every other value read as false.
     */
    public static boolean readBoolean(Packet packet) {
        byte b = packet.getStream().readByte();
        if (b == 1) return true;
        return false;
    }

    public static char readChar(Packet packet) {
        return (char) readShort(packet);
    }

    /**
     * The length counts characters, each read as two bytes, so a length of 3 consumes 4 + 6 bytes,
     * matching writeString.
     */
    public static String readString(Packet packet) {
        int length = readInt(packet);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(readChar(packet));
        }
        return sb.toString();
    }

    /**
     * Writes four bytes, high byte first, without reserving space; callers call ensureCapacity
     * before this.
     */
    private static void writeIntRaw(int value, Packet packet) {
        for (int b = 3; b >= 0; b--) {
            packet.getStream().writeByte((byte) (value >> (b << 3)));
        }
    }

    public static void writeBytes(byte[] value, int offset, int len, Packet packet) {
        // Reserves room for the length prefix and the data together; offset and len choose the run
        // of value that is written.
        packet.getStream().ensureCapacity(len + 4);
        writeIntRaw(len, packet);
        packet.getStream().writeBytes(value, offset, len);
    }

    public static void writeByte(byte value, Packet packet) {
        packet.getStream().ensureCapacity(1);
        packet.getStream().writeByte(value);
    }

    public static void writeBoolean(boolean value, Packet packet) {
        packet.getStream().ensureCapacity(1);
        if (value) {
            packet.getStream().writeByte((byte) 1);
        } else {
            packet.getStream().writeByte((byte) 0);
        }
    }

    public static void writeInt(int value, Packet packet) {
        packet.getStream().ensureCapacity(4);
        // Shifts of 24, 16, 8 and 0 bits, so 258 is written as 00 00 01 02.
        for (int b = 3; b >= 0; b--) {
            packet.getStream().writeByte((byte) (value >> (b << 3)));
        }
    }

    public static void writeLong(long value, Packet packet) {
        packet.getStream().ensureCapacity(8);
        for (int b = 7; b >= 0; b--) {
            packet.getStream().writeByte((byte) (value >> (b << 3)));
        }
    }

    public static void writeString(String value, Packet packet) {
        // A null value is written as an empty string, which is just a length of 0.
        if (value == null) {
            value = "";
        }
        packet.getStream().ensureCapacity(4 + value.length() * 2);
        writeIntRaw(value.length(), packet);
        for (int i = 0; i < value.length(); i++) {
            // each char is written as two bytes, high byte first
            short result = (short) value.charAt(i);
            for (int b = 1; b >= 0; b--) {
                packet.getStream().writeByte((byte) (result >> (b << 3)));
            }
        }
    }
}
