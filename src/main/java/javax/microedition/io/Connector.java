/*
 * Connector picks the connection kind from the URL's leading scheme text, compared
 * case-sensitively, and wraps the matching java.net or file object. Callers then see only the
 * Connection interfaces of this package, and each call to open makes a fresh object.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import javax.microedition.io.file.FileConnectionImpl;

/**
 * Opens socket://host:port over java.net.Socket, http:// over HttpURLConnection and file:// over
 * java.io.File.
 */
public class Connector {
	/**
	 * The one mode value that is handed to every file connection this class opens.
	 */
	private static final int READ_WRITE = 3;

	public static Connection open(String url) throws IOException {
		if (url.startsWith("socket://")) {
			String address = url.substring("socket://".length());
			int colon = address.lastIndexOf(':');
			// Without a colon there is no port, so the URL is rejected; a port that is not a
			// number makes Integer.parseInt throw NumberFormatException instead.
			if (colon < 0) {
				throw new IllegalArgumentException(url);
			}
			// The Socket constructor connects at once, so an unreachable host fails here and not
			// at the first read.
			return new SocketConnectionImpl(new Socket(address.substring(0, colon),
					Integer.parseInt(address.substring(colon + 1))));
		} else if (url.startsWith("http://")) {
			// openConnection does not contact the server yet; that happens when a stream is first
			// asked for.
			return new HttpConnectionImpl((HttpURLConnection) new URL(url).openConnection());
		} else if (url.startsWith("file://")) {
			return new FileConnectionImpl(url, READ_WRITE);
		}
		throw new ConnectionNotFoundException(url);
	}

	private static class SocketConnectionImpl implements SocketConnection {
		private Socket socket;

		SocketConnectionImpl(Socket socket) {
			this.socket = socket;
		}

		public InputStream openInputStream() throws IOException {
			return socket.getInputStream();
		}

		public DataInputStream openDataInputStream() throws IOException {
			return new DataInputStream(openInputStream());
		}

		public OutputStream openOutputStream() throws IOException {
			return socket.getOutputStream();
		}

		public DataOutputStream openDataOutputStream() throws IOException {
			return new DataOutputStream(openOutputStream());
		}

		public void close() throws IOException {
			socket.close();
		}
	}

	private static class HttpConnectionImpl implements HttpConnection {
		private HttpURLConnection conn;

		HttpConnectionImpl(HttpURLConnection conn) {
			this.conn = conn;
		}

		public InputStream openInputStream() throws IOException {
			return conn.getInputStream();
		}

		public DataInputStream openDataInputStream() throws IOException {
			return new DataInputStream(openInputStream());
		}

		/** A body is sent, so the request is a POST. */
		public OutputStream openOutputStream() throws IOException {
			// HttpURLConnection refuses getOutputStream unless output was enabled first, so this
			// order is needed.
			conn.setDoOutput(true);
			return conn.getOutputStream();
		}

		public DataOutputStream openDataOutputStream() throws IOException {
			return new DataOutputStream(openOutputStream());
		}

		public void close() {
			conn.disconnect();
		}
	}
}
