/*
 * Records are held in memory as byte arrays, loaded from the store's file on first open. A static
 * table shares one object per name among all openers. Each add or set rewrites the whole file as a
 * count, then each record's length and bytes. Instance methods lock the store; opening and closing
 * lock the class, so the table and open counts change together.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * A record store is a file in the app's files folder, rewritten on every change. Record ids start
 * at 1 and follow the order the records were added. Opening a store that is open already gives
 * the same object; it stays open until closed as often as it was opened.
 */
public class RecordStore {
	private static Hashtable openStores = new Hashtable();

	private String name;
	private File file;
	private Vector records = new Vector();
	private int openCount;

	private RecordStore(String name, File file) {
		this.name = name;
		this.file = file;
	}

	public static synchronized RecordStore openRecordStore(String name,
			boolean createIfNecessary) throws RecordStoreException {
		RecordStore store = (RecordStore) openStores.get(name);
		if (store == null) {
			// For example, "scores" is kept in scores.rms in the app's files folder.
			File file = new File(MIDlet.DEFAULT_ACTIVITY.getFilesDir(), name + ".rms");
			store = new RecordStore(name, file);
			if (file.exists()) {
				store.load();
			} else if (createIfNecessary) {
				// A new store is written at once as a count of 0.
				store.save();
			} else {
				throw new RecordStoreException("record store not found: " + name);
			}
			// The store goes in the table only after load or save succeeded, so a failed open
			// leaves nothing behind.
			openStores.put(name, store);
		}
		// Two opens need two closes before the store leaves the table.
		store.openCount++;
		return store;
	}

	public synchronized int getNumRecords() {
		return records.size();
	}

	/** An empty record gives null. */
	public synchronized byte[] getRecord(int recordId) throws RecordStoreException {
		// Id 1 is element 0.
		byte[] data = (byte[]) records.elementAt(checkId(recordId) - 1);
		// A copy is returned, so the caller's changes never reach the stored record.
		return data.length == 0 ? null : (byte[]) data.clone();
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes)
			throws RecordStoreException {
		records.addElement(copy(data, offset, numBytes));
		save();
		// Records are never removed, so the new id is the new size: the third record added gets id
		// 3.
		return records.size();
	}

	public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreException {
		records.setElementAt(copy(newData, offset, numBytes), checkId(recordId) - 1);
		save();
	}

	public void closeRecordStore() {
		synchronized (RecordStore.class) {
			// Once removed, the next open reads the store from its file again.
			if (--openCount == 0) {
				openStores.remove(name);
			}
		}
	}

	private int checkId(int recordId) throws RecordStoreException {
		// Only ids 1 to size pass, so an empty store rejects every id.
		if (recordId < 1 || recordId > records.size()) {
			throw new RecordStoreException("invalid record id " + recordId);
		}
		return recordId;
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] record = new byte[numBytes];
		// With 0 bytes the source is never read, so null data gives an empty record.
		if (numBytes > 0) {
			System.arraycopy(data, offset, record, 0, numBytes);
		}
		return record;
	}

	private void load() throws RecordStoreException {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				int n = in.readInt();
				for (int i = 0; i < n; i++) {
					// Each record is length-prefixed; a truncated file raises an IOException,
					// which becomes a RecordStoreException.
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					records.addElement(data);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	private void save() throws RecordStoreException {
		try {
			// FileOutputStream empties the file before the full list is written.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeInt(records.size());
				for (int i = 0; i < records.size(); i++) {
					byte[] data = (byte[]) records.elementAt(i);
					out.writeInt(data.length);
					out.write(data);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
