package javax.microedition.rms;

/** Stand-in for outside code: MIDP's record store failure. */
public class RecordStoreException extends Exception {
	/**
	 * MIDP also has a no-argument constructor.
	 */
	public RecordStoreException(String message) {
		super(message);
	}
}
