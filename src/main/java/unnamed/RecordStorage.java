/*
 * Saves each named value as record 1 of its own record store, named prefix plus the key. Loading
 * the class runs initStatics, so prefix is "PI" until setPrefix changes it. Strings, ints and
 * single bytes are built on the raw byte records, and read failures come back as null, -1 or an
 * empty string.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {
	
static {
Static.regClass(16);
initStatics();
}

	private static String prefix;

	public static void initStatics() {
		prefix = "PI";
	}

	public static void clears() {
		prefix = null;
	}



	public static void setPrefix(String prefix1) {
		prefix = prefix1;
	}

	/**
	 * The store is opened without creating it, so a missing key lands in the catch and yields
	 * null, as does any other failure.
	 */
	public static byte[] readRecord(String name) {
		RecordStore store = null;
		try {
			byte[] data;

			store = lib.RecordStore.apenRecordStore(prefix + name, false);
			data = store.getRecord(1);
			store.closeRecordStore();

			return data;
		} catch (Exception e) {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e2) {
				}
			}
		}

		return null;
	}

	public static void writeRecord(String name, byte[] data) {
		RecordStore store = null;
		try {
			store = lib.RecordStore.apenRecordStore(prefix + name, true);

			// Later writes overwrite record 1 instead of adding another, so each store keeps one
			// record.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}

			store.closeRecordStore();
		} catch (Exception e) {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e2) {
				}
			}
		}
	}

	public static void deleteRecord(String name) {
		try {
			lib.RecordStore.aeleteRecordStore(prefix + name);
		} catch (RecordStoreException e) {
         System.out.println("ERROR: Record Name : " + name + " does not exist");
      }
	}

	public static void writeString(String key1, String data) {
		// Keys are trimmed and lower-cased here and in readString, but not by the int and byte
		// methods, which use the key as given.
		writeRecord(key1.trim().toLowerCase(), data.getBytes());
	}

	public static String readString(String name) {
		byte[] data;

		data = readRecord(name.trim().toLowerCase());

		if (data == null) {
			return "";
		}
		return new String(data);
	}

	public static int readInt(String key1) {
		byte[] bytes = readRecord(key1);

		if (bytes != null && bytes.length >= 4) {
			// Little-endian, lowest byte first: bytes 1, 2, 0, 0 give 1 + 2 * 256 = 513. A missing
			// record or one shorter than 4 bytes gives -1.
			return 0 | bytes[0] & 255 | (bytes[1] & 255) << 8 | (bytes[2] & 255) << 16 | (bytes[3] & 255) << 24;
		}

		return -1;
	}

	public static void writeInt(String key1, int data) {
		byte[] bytes = new byte[4];

		bytes[0] = (byte) data;
		bytes[1] = (byte) (data >> 8);
		bytes[2] = (byte) (data >> 16);
		bytes[3] = (byte) (data >>> 24);

		writeRecord(key1, bytes);
	}

	public static byte readByte(String key1) {
		byte[] data = readRecord(key1);

		if (data != null && data.length > 0) {
			return data[0];
		}

		return -1;
	}
}
