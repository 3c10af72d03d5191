/*
 * Checked exception the MIDlet lifecycle methods declare; it has no message.
 */
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {
}
