/*
 * Keeps SMS text entries in the record store vvSMSSyntax, with built-in fallback texts for each
 * queue kind. saveSmsDefaults writes the given list only when the store is empty, and loadSms
 * reads the record numbered queueKind. Record ids start at 1, so statement i is read back as kind
 * i+1.
 */
package unnamed;

import javax.microedition.rms.RecordStoreNotFoundException;

import lib.RecordStore;

public final class SmsStore {
	public static String serverUrl;

	static {
		Static.regClass(49);
		SmsStore.initStatics();
	}

	public static final void deleteStore(String store) {
		try {
			// A missing store is ignored; any other error is printed.
			RecordStore.aeleteRecordStore(store);
		} catch (RecordStoreNotFoundException ex) {

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static final String loadSms(int queueKind) {
		String smsText;
		javax.microedition.rms.RecordStore localStore = null;
		try {
			localStore = RecordStore.apenRecordStore("vvSMSSyntax", false);
			byte[] storedData = localStore.getRecord(queueKind);
			localStore.closeRecordStore();
			Log.debug("Load SMS: " + new String(storedData));
			return new String(storedData);

		} catch (Exception ex) {
			// Closes the store if it was opened before the failure, ignoring close errors.
			try {
				if (localStore != null)
					localStore.closeRecordStore();
			} catch (Exception ex2) {
				;
			}

			// Any read failure, such as a missing store or record, falls back to these fixed
			// texts; kinds outside 1 to 12 give null.
			switch (queueKind) {
			case 1:
				smsText = "9901";
				break;
			case 2:
				smsText = "PI VIP";
				break;
			case 3:
				smsText = "9902";
				break;
			case 4:
				smsText = "PI NAP";
				break;
			case 5:
				smsText = "9901";
				break;
			case 6:
				smsText = "PI TAT";
				break;
			case 7:
				smsText = "9901";
				break;
			case 8:
				smsText = "PI BAT";
				break;
			case 9:
				smsText = "9903";
				break;
			case 10:
				smsText = "PI RP";
				break;
			case 11:
				smsText = "9902";
				break;
			case 12:
				smsText = "PI VIP";
				break;
			default:
				smsText = null;
			}
		}
		return smsText;
	}

	public static final void saveSmsDefaults(String[] statements) {
		try {
			javax.microedition.rms.RecordStore store = RecordStore
					.apenRecordStore("vvSMSSyntax", true);
			// Existing records are kept, so later calls with different statements change nothing.
			if (store.getNumRecords() == 0) {
				for (int i = 0; i < statements.length; i++) {
					byte[] bytes = statements[i].getBytes();
					store.addRecord(bytes, 0, bytes.length);
				}
			}
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void initStatics() {
		// Default server address; clears sets it back to null.
		SmsStore.serverUrl = "http://203.0.113.10/pi8x79/pi.jar";
	}

	public static void clears() {
		SmsStore.serverUrl = null;
	}
}
