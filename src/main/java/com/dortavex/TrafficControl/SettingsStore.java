package com.dortavex.TrafficControl;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps each value in a record store of its key's name, as the store's first record.
 */
public final class SettingsStore {

	public static void save(String key, String value) {
		try {
			RecordStore store = RecordStore.openRecordStore(key, true);
			byte[] data = value.getBytes();
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	// Returns "" when nothing was saved under the key.
	public static String load(String key) {
		String value = "";
		try {
			RecordStore store = RecordStore.openRecordStore(key, true);
			if (store.getNumRecords() > 0)
				value = new String(store.getRecord(1));
			store.closeRecordStore();
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return value;
	}
}
