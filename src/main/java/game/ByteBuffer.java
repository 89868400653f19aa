package game;

/**
 * Convenient extensible byte array
 */

public final class ByteBuffer {

    private byte[] data;
    private int length;
    private int position;

    // Constructor
    public ByteBuffer() {
        data = new byte[32];
        position = 0;
    }

    // Constructor that builds a new ByteBuffer from an array of bytes
    public ByteBuffer(byte[] bytes) {
        data = bytes;
        position = 0;

        length = bytes.length;
    }

    // Writes a byte to the end of the stream
    public final void writeByte(byte aByte) {
        data[position++] = aByte;
        updateLength();
    }

    // Update the length property
    private void updateLength() {
        if (position > length) {
            length = position;
        }
    }

    /**
     * Grow the byte array to sufficient capacity
     */
    public final void ensureCapacity(int increment) {
        int newCapacity = position + increment;

        if (newCapacity > data.length) {
            byte[] newbyteArray = new byte[newCapacity];
            System.arraycopy(data, 0, newbyteArray, 0, length);

            data = newbyteArray;
        }
    }

    // Writes a number of bytes from the specified byteArray starting at the specified offset
    public final void writeBytes(byte[] bytes, int offset, int count) {
        System.arraycopy(bytes, offset, data, position, count);
        position += count;
        updateLength();
    }

    /**
     * Reads a byte from the stream
     */
    public final byte readByte() {
        return data[position++];
    }

    /**
     * Reads a number of bytes from the stream into a new byte array
     */
    public final byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(data, position, bytes, 0, count);
        position += count;
        return bytes;
    }

    public final byte[] getData() {
        return data;
    }

    public final int getLength() {
        return length;
    }

    public final int getPosition() {
        return position;
    }
}
