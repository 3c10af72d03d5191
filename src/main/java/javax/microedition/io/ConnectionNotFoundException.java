/*
 * Connector.open throws this when a URL starts with no scheme it handles.
 */
package javax.microedition.io;

import java.io.IOException;

public class ConnectionNotFoundException extends IOException {
	public ConnectionNotFoundException(String s) {
		super(s);
	}
}
