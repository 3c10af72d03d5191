/*
 * Joins reading and writing in one connection type, the base of the socket, HTTP and file
 * connections.
 */
package javax.microedition.io;

public interface StreamConnection extends InputConnection, OutputConnection {
}
