/*
 * Checked error for a missing store, a bad record id or a file failure.
 */
package javax.microedition.rms;

public class RecordStoreException extends Exception {
	public RecordStoreException(String message) {
		super(message);
	}
}
