package javax.microedition.io;

/**
 * An http:// connection: what is written to its output stream is the request body, its input
 * stream is the response body.
 */
public interface HttpConnection extends StreamConnection {
	public static final int HTTP_OK = 200;
}
