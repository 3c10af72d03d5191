/*
 * The reading side of a connection; in Connector's implementations the data stream just wraps the
 * plain one.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public interface InputConnection extends Connection {
	public InputStream openInputStream() throws IOException;

	public DataInputStream openDataInputStream() throws IOException;
}
