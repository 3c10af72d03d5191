/*
 * Marks a stream connection as a socket; it adds no members of its own.
 */
package javax.microedition.io;

public interface SocketConnection extends StreamConnection {
}
