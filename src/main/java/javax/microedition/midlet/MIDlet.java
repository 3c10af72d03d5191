package javax.microedition.midlet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import com.belteria.android.lcdui.Toolkit;

import java.util.Properties;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * The activity hands itself, its toolkit and the jad properties to these statics before it loads
 * the MIDlet class, so they are usable in the MIDlet's static initialiser and constructor.
 */
public abstract class MIDlet {
	public static Activity DEFAULT_ACTIVITY;
	public static Toolkit DEFAULT_TOOLKIT;
	public static Properties DEFAULT_APPLICATION_PROPERTIES;

	private Menu menu;

	protected MIDlet() {
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional)
			throws MIDletStateChangeException;

	public void doStartApp() throws MIDletStateChangeException {
		startApp();
	}

	public void doPauseApp() {
		pauseApp();
	}

	public void doDestroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		destroyApp(unconditional);
	}

	/**
	 * Keeps the activity's options menu. Commands are shown as buttons of their Displayable, so
	 * nothing is added to it.
	 */
	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public Activity getActivity() {
		return DEFAULT_ACTIVITY;
	}

	public Toolkit getToolkit() {
		return DEFAULT_TOOLKIT;
	}

	public String getAppProperty(String key) {
		return DEFAULT_APPLICATION_PROPERTIES.getProperty(key);
	}

	/**
	 * The MIDlet has cleaned up already; ending the activity ends the program.
	 */
	public void notifyDestroyed() {
		DEFAULT_ACTIVITY.finish();
	}

	/**
	 * Opens the URL in the application that handles it. The MIDlet never has to exit first, so
	 * this returns false.
	 */
	public boolean platformRequest(String url) throws ConnectionNotFoundException {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			DEFAULT_ACTIVITY.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new ConnectionNotFoundException(url);
		}
		return false;
	}
}
