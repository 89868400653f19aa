/*
 * Keeps bytes in an array with one cursor, position, shared by reads and writes, while length
 * records the furthest byte ever written. Writes never grow the array themselves, so a caller
 * reserves room with ensureCapacity before writeByte or write; reads move the same cursor and
 * leave length alone.
 */
package unnamed;

public final class ByteBuffer {
	private byte[] data;
	private int length;
	private int position;

	public ByteBuffer() {
		this.data = new byte[32];
		this.position = 0;
	}

	public ByteBuffer(byte[] data) {
		this.data = data;
		this.position = 0;
		this.length = data.length;
	}

	public final void writeByte(byte b) {
		this.data[this.position++] = b;
		updateLength();
	}

	private void updateLength() {
		if (this.position > this.length) {
			this.length = this.position;
		}
	}

	/**
	 * Grows to exactly position plus additionalLength and copies only the first length bytes; e.g.
	 * position 30 and 5 more bytes on a 32-byte array give a 35-byte array.
	 */
	public final void ensureCapacity(int additionalLength) {
		int required = this.position + additionalLength;

		if (required > this.data.length) {
			byte[] newData = new byte[required];

			System.arraycopy(this.data, 0, newData, 0, this.length);

			this.data = newData;
		}
	}

	public final void write(byte[] src, int offset, int count) {
		System.arraycopy(src, offset, this.data, this.position, count);
		this.position += count;
		updateLength();
	}

	public final byte readByte() {
		return this.data[this.position++];
	}

	public final byte[] readBytes(int count) {
		byte[] result = new byte[count];
		System.arraycopy(this.data, this.position, result, 0, count);
		this.position += count;
		return result;
	}

	public final byte[] getData() {
		return this.data;
	}

	public final int getLength() {
		return this.length;
	}

	public final int getPosition() {
		return this.position;
	}
}
