/*
 * Alert kinds as shared instances; INFO is the only one declared here.
 */
package javax.microedition.lcdui;

public class AlertType {
	public static final AlertType INFO = new AlertType();

	protected AlertType() {
	}
}
