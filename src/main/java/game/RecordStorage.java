/*
 * Saves and loads byte arrays in RMS, one record store per id, named by the static prefix followed
 * by the id, with the data always kept as record 1. Failures are swallowed: reads give null and
 * writes are dropped, after the store is closed quietly. Typed helpers wrap this with their own
 * encodings. The string helpers trim and lowercase the id while the int and byte helpers pass it
 * unchanged, so the same id can reach different stores.
 */
package game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * RecordStorage.java
 *  A RMS utility class
 */
public final class RecordStorage {

    private static String prefix;

    // Register the class and set the initial state
    static {
        // Class loading registers id 16 and sets the prefix to "PI". After clears the prefix is
        // null, and StringBuffer appends it as "null".
        Static.regClass(16);
        initStatics();
    }

    public static void setPrefix(String string) {
        prefix = string;
    }

    public static byte[] readRecord(String id) {
        RecordStore recordStore = null;
        try {
            // With create set to false a missing store throws, and the catch turns that into null.
            recordStore = RecordStore.openRecordStore(new StringBuffer().append(prefix).append(id).toString(), false);
            byte[] data = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            return data;
        } catch (Exception e) {
            closeQuietly(recordStore);
            return null;
        }
    }

    public static void writeRecord(String id, byte[] bArray) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(new StringBuffer().
                    append(prefix).append(id).toString(), true);
            // Record ids start at 1, so the first write adds record 1 and later writes overwrite
            // it.
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, bArray, 0, bArray.length);
            } else {
                recordStore.addRecord(bArray, 0, bArray.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            closeQuietly(recordStore);
        }
    }

    private static void closeQuietly(RecordStore recordStore) {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public static void deleteRecord(String id) {
        try {
            RecordStore.deleteRecordStore(new StringBuffer().append(prefix).append(id).toString());
        } catch (RecordStoreException ex) {
            System.out.println("ERROR: Record Name : " + id + " does not exist");
        }
    }

    public static void writeString(String id, String string) {
        writeRecord(id.trim().toLowerCase(), string.getBytes());
    }

    public static String readString(String id) {
        byte[] data = readRecord(id.trim().toLowerCase());

        if (data == null) {
            return "";
        }

        return new String(data);
    }

    public static int readInt(String id) {
        byte[] data = readRecord(id);

        if (data == null || data.length < 4) {
            return -1;
        }

        // Little-endian: writeInt(0x01020304) stores 04 03 02 01, and the masks stop each byte
        // from sign-extending. A stored -1 reads the same as a missing record.
        return (data[0] & 255) | ((data[1] & 255) << 8) | ((data[2] & 255) << 16) | ((data[3] & 255) << 24);
    }

    public static void writeInt(String id, int i) {
        byte[] b = new byte[4];
        b[0] = ((byte) (i));
        b[1] = ((byte) (i >> 8));
        b[2] = ((byte) (i >> 16));
        b[3] = ((byte) (i >>> 24));

        writeRecord(id, b);
    }

    public static byte readByte(String id) {
        byte[] data = readRecord(id);

        if (data == null || data.length <= 0) {
            return -1;
        }

        return data[0];
    }

    // Set the default record name prefix
    public static void initStatics() {
        prefix = "PI";
    }

    // Release static state
    public static void clears() {
        prefix = null;
    }
}
