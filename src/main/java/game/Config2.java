/*
 * Reads and writes the SMS syntax strings in the record store vvSMSSyntax, and deletes record
 * stores by name. saveSmsSyntax writes the strings only into an empty store, one record each in
 * order. loadSmsSyntax reads one record by number and falls back to built-in values when reading
 * fails.
 */
package game;

import javax.microedition.rms.RecordStoreNotFoundException;

import javax.microedition.rms.RecordStore;

public final class Config2
{
	public static String updateUrl;
	
	public static final void clearRecord(final String store)
	{
		// A missing store is ignored; any other error is only printed.
		try
		{
			RecordStore.deleteRecordStore(store);
		}
		catch (RecordStoreNotFoundException ex) { }
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static final String getValue(final int index)
	{
		javax.microedition.rms.RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore("vvSMSSyntax", false);
			// MIDP record ids start at 1, so index 1 reads the first string added to a new store.
			final byte[] data = store.getRecord(index);
			store.closeRecordStore();
			Log.write(new StringBuffer().append("Load SMS: ").append(new String(data)).toString());
			return new String(data);
		}
		catch (Exception e)
		{
			// The store is closed if it was opened, then indexes 1 to 12 get a default and any
			// other index gives null.
			try
			{
				if (store != null)
				{
					store.closeRecordStore();
				}
			}
			catch (Exception ex) { }
			// built-in defaults when no stored syntax is available
			switch (index)
			{
				case 1:
				{
					return "8000";
				}
				case 2:
				{
					return "PI VIP";
				}
				case 3:
				{
					return "8001";
				}
				case 4:
				{
					return "PI NAP";
				}
				case 5:
				{
					return "8000";
				}
				case 6:
				{
					return "PI TAT";
				}
				case 7:
				{
					return "8000";
				}
				case 8:
				{
					return "PI BAT";
				}
				case 9:
				{
					return "8002";
				}
				case 10:
				{
					return "PI RP";
				}
				case 11:
				{
					return "8001";
				}
				case 12:
				{
					return "PI VIP";
				}
				default:
				{
					return null;
				}
			}
		}
	}

	public static final void saveSmsSyntax(final String[] data)
	{
		try
		{
			final javax.microedition.rms.RecordStore store = RecordStore.openRecordStore("vvSMSSyntax", true);
			// A store that already has records is left as is, so later calls never replace saved
			// strings.
			if (store.getNumRecords() == 0)
			{
				for (int i = 0; i < data.length; ++i)
				{
					final byte[] bytes = data[i].getBytes();
					store.addRecord(bytes, 0, bytes.length);
				}
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	static
	{
		Static.regClass(49);
		initStatics();
	}

	public static void initStatics()
	{
		Config2.updateUrl = "http://" + ServerDefaults.host() + "/pi8x79/pi.jar";
	}

	public static void clears()
	{
		Config2.updateUrl = null;
	}
}
