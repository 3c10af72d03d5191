package javax.microedition.lcdui;

import com.belteria.android.lcdui.Toolkit;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * One Display per MIDlet. setCurrent shows the Displayable through the activity on the UI thread
 * and returns when it is shown; an Alert is shown as a dialog over the current screen.
 */
public class Display {
	private static Hashtable displays = new Hashtable();

	private MIDlet midlet;
	private volatile Displayable current;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	public static synchronized Display getDisplay(MIDlet m) {
		Display display = (Display) displays.get(m);
		if (display == null) {
			display = new Display(m);
			displays.put(m, display);
		}
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(final Displayable next) {
		if (next instanceof Alert) {
			showAlert((Alert) next, current);
			return;
		}
		current = next;
		next.midlet = midlet;
		final Toolkit toolkit = MIDlet.DEFAULT_TOOLKIT;
		toolkit.invokeAndWait(new Runnable() {
			public void run() {
				toolkit.setCurrentDisplay(next);
			}
		});
	}

	/** next is shown under the alert and stays when the alert closes. */
	public void setCurrent(Alert alert, Displayable next) {
		setCurrent(next);
		showAlert(alert, next);
	}

	private void showAlert(final Alert alert, final Displayable next) {
		current = alert;
		alert.midlet = midlet;
		MIDlet.DEFAULT_TOOLKIT.invokeAndWait(new Runnable() {
			public void run() {
				alert.show(Display.this, next);
			}
		});
	}

	void alertClosed(Alert alert, Displayable next) {
		if (current == alert) {
			current = next;
		}
	}
}
