package javax.microedition.lcdui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

/**
 * Shown as a dialog over the current screen. It stays until one of its commands is pressed or it
 * is cancelled with the back key; either way it closes, and then a pressed command goes to the
 * listener. An alert without commands gets a close button.
 */
public class Alert extends Displayable {
	public static final int FOREVER = -2;

	private static final Command DISMISS = new Command("\u0110\u00f3ng", Command.STOP, 0);

	private String text;
	private Image image;
	private Dialog dialog;
	private Display display;
	private Displayable next;

	public Alert(String title, String alertText, Image alertImage, AlertType alertType) {
		setTitle(title);
		text = alertText;
		image = alertImage;
	}

	/** Only FOREVER is used: the alert waits for the user. */
	public void setTimeout(int time) {
	}

	public View getView() {
		LinearLayout view = new LinearLayout(MIDlet.DEFAULT_ACTIVITY);
		view.setOrientation(LinearLayout.VERTICAL);
		view.addView(createTitleView());
		if (image != null) {
			ImageView imageView = new ImageView(MIDlet.DEFAULT_ACTIVITY);
			imageView.setImageBitmap(image.getBitmap());
			view.addView(imageView);
		}
		TextView textView = new TextView(MIDlet.DEFAULT_ACTIVITY);
		textView.setText(text);
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(textView);
		view.addView(textView);
		view.addView(createCommandBar());
		return view;
	}

	/** UI thread; next is what the display shows once the alert has closed. */
	void show(Display display, Displayable next) {
		this.display = display;
		this.next = next;
		if (getCommands().isEmpty()) {
			addCommand(DISMISS);
		}
		dialog = new Dialog(MIDlet.DEFAULT_ACTIVITY);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getView());
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				closed();
			}
		});
		dialog.show();
	}

	void commandPressed(Command cmd) {
		dialog.dismiss();
		closed();
		super.commandPressed(cmd);
	}

	private void closed() {
		display.alertClosed(this, next);
	}
}
