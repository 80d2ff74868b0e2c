package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for outside code: MIDP's record store, with only the members the game calls. Each
 * store keeps its records in one file, name.rms, in the directory the runtime hands in (the app's
 * files dir); every change is written to the file at once. Record ids run from 1. This class
 * names no runtime class: the test host (Robolectric) loads javax.* outside the app's class loader.
 */
public class RecordStore {
	private static volatile File directory;
	private final File file;
	private final List<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	/** Set by the runtime as it starts: where the stores are kept. */
	public static void setDirectory(File storeDirectory) {
		directory = storeDirectory;
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
		if (directory == null) {
			throw new RecordStoreException("no storage");
		}
		// A new instance each call; MIDP returns the open one.
		RecordStore store = new RecordStore(new File(directory, name + ".rms"));
		if (!store.file.exists()) {
			if (!createIfNecessary) {
				// Plain RecordStoreException here; MIDP throws its subclass
				// RecordStoreNotFoundException.
				throw new RecordStoreException(name + " not found");
			}
			return store;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(store.file))) {
			for (int count = in.readInt(); count > 0; count--) {
				byte[] record = new byte[in.readInt()];
				in.readFully(record);
				store.records.add(record);
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
		return store;
	}

	public int getNumRecords() {
		return records.size();
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		return record(recordId).clone();
	}

	/** Adds a record and returns its id. */
	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		records.add(copy(data, offset, numBytes));
		write();
		return records.size();
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException {
		record(recordId);
		records.set(recordId - 1, copy(newData, offset, numBytes));
		write();
	}

	/** Every change is already in the file; closing lets go of the records. */
	public void closeRecordStore() {
		// Afterwards the store reads empty; MIDP throws RecordStoreNotOpenException.
		records.clear();
	}

	private byte[] record(int recordId) throws RecordStoreException {
		if (recordId < 1 || recordId > records.size()) {
			throw new RecordStoreException("invalid record id " + recordId);
		}
		return records.get(recordId - 1);
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] record = new byte[numBytes];
		System.arraycopy(data, offset, record, 0, numBytes);
		return record;
	}

	private void write() throws RecordStoreException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(records.size());
			for (byte[] record : records) {
				out.writeInt(record.length);
				out.write(record);
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
