/*
 * Stand-in game server (not the real one, which can't be had here): one frame of the client's
 * protocol, int32 length L = 8 + payload length, int32 command, int32 service, then the payload,
 * with the payload primitives the client's PacketReader2 reads and writes.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Frame {
	public final int cmd;
	public final int service;
	private final DataInputStream in;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	/** A frame to send. */
	public Frame(int cmd, int service) {
		this.cmd = cmd;
		this.service = service;
		this.in = null;
	}

	/** A frame read from the wire. */
	public Frame(int cmd, int service, byte[] payload) {
		this.cmd = cmd;
		this.service = service;
		this.in = new DataInputStream(new ByteArrayInputStream(payload));
	}

	public static Frame read(DataInputStream in) throws IOException {
		int length = in.readInt();
		int cmd = in.readInt();
		int service = in.readInt();
		byte[] payload = new byte[length - 8];
		in.readFully(payload);
		return new Frame(cmd, service, payload);
	}

	public byte[] toBytes() {
		try {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(all);
			o.writeInt(8 + bytes.size());
			o.writeInt(cmd);
			o.writeInt(service);
			o.write(bytes.toByteArray());
			return all.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- reading the request payload; a short payload reads as zero / empty
	public int readInt() {
		try { return in.readInt(); } catch (IOException e) { return 0; }
	}

	public long readLong() {
		try { return in.readLong(); } catch (IOException e) { return 0; }
	}

	public byte readByte() {
		try { return in.readByte(); } catch (IOException e) { return 0; }
	}

	public boolean readBool() {
		return readByte() == 1;
	}

	public String readString() {
		try {
			int n = in.readInt();
			StringBuilder sb = new StringBuilder(n);
			for (int i = 0; i < n; i++) sb.append(in.readChar());
			return sb.toString();
		} catch (IOException e) {
			return "";
		}
	}

	/** The rest of the payload, unread. */
	public byte[] readBytes0() {
		try {
			byte[] b = new byte[in.available()];
			in.readFully(b);
			return b;
		} catch (IOException e) {
			return new byte[0];
		}
	}

	public Frame skipInt() {
		readInt();
		return this;
	}

	public byte[] readBytes() {
		try {
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			return b;
		} catch (IOException e) {
			return new byte[0];
		}
	}

	// ---- writing the reply payload
	public Frame i(int v) { try { out.writeInt(v); } catch (IOException e) { } return this; }
	public Frame l(long v) { try { out.writeLong(v); } catch (IOException e) { } return this; }
	public Frame b(int v) { try { out.writeByte(v); } catch (IOException e) { } return this; }
	public Frame z(boolean v) { return b(v ? 1 : 0); }

	public Frame s(String v) {
		try {
			if (v == null) v = "";
			out.writeInt(v.length());
			out.writeChars(v);
		} catch (IOException e) { }
		return this;
	}

	public Frame bytes(byte[] v) {
		try {
			out.writeInt(v.length);
			out.write(v);
		} catch (IOException e) { }
		return this;
	}

	/** A date as the client reads it: 7 int32 (day, month, year, hour, minute, second, 0). */
	public Frame date(long millis) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(millis);
		return i(c.get(java.util.Calendar.DAY_OF_MONTH)).i(c.get(java.util.Calendar.MONTH) + 1)
				.i(c.get(java.util.Calendar.YEAR)).i(c.get(java.util.Calendar.HOUR_OF_DAY))
				.i(c.get(java.util.Calendar.MINUTE)).i(c.get(java.util.Calendar.SECOND)).i(0);
	}
}
