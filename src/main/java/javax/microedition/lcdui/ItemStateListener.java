/*
 * Callback taking the Item whose state changed.
 */
package javax.microedition.lcdui;

public interface ItemStateListener {
	public void itemStateChanged(Item item);
}
