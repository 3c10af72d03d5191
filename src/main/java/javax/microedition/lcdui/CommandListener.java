/*
 * Gets the pressed button's command and the Displayable showing it.
 */
package javax.microedition.lcdui;

public interface CommandListener {
	public void commandAction(Command c, Displayable d);
}
