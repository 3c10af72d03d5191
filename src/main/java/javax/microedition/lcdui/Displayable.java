package javax.microedition.lcdui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * What a Display shows. Its view is made on the UI thread; changes made from other threads after
 * that are posted there. Commands are buttons in a bar, in the order added.
 */
public abstract class Displayable {
	private String title;
	private Vector commands = new Vector();
	private CommandListener listener;
	private TextView titleView;
	private LinearLayout commandBar;
	/** The MIDlet of the Display that shows this. */
	MIDlet midlet;

	public synchronized void addCommand(final Command cmd) {
		if (commands.contains(cmd)) {
			return;
		}
		commands.addElement(cmd);
		if (commandBar != null) {
			post(new Runnable() {
				public void run() {
					addButton(cmd);
				}
			});
		}
	}

	public void setCommandListener(CommandListener l) {
		listener = l;
	}

	public Vector getCommands() {
		return commands;
	}

	public CommandListener getCommandListener() {
		return listener;
	}

	public synchronized void setTitle(final String s) {
		title = s;
		if (titleView != null) {
			post(new Runnable() {
				public void run() {
					titleView.setText(s);
				}
			});
		}
	}

	/** The view the activity shows for this. */
	public abstract View getView();

	synchronized TextView createTitleView() {
		titleView = new TextView(MIDlet.DEFAULT_ACTIVITY);
		titleView.setText(title);
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(titleView);
		return titleView;
	}

	synchronized View createCommandBar() {
		commandBar = new LinearLayout(MIDlet.DEFAULT_ACTIVITY);
		for (int i = 0; i < commands.size(); i++) {
			addButton((Command) commands.elementAt(i));
		}
		HorizontalScrollView bar = new HorizontalScrollView(MIDlet.DEFAULT_ACTIVITY);
		bar.addView(commandBar);
		return bar;
	}

	private void addButton(final Command cmd) {
		Button button = new Button(MIDlet.DEFAULT_ACTIVITY);
		button.setText(cmd.getLabel());
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				commandPressed(cmd);
			}
		});
		commandBar.addView(button, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** A command button was pressed (UI thread). */
	void commandPressed(Command cmd) {
		if (listener != null) {
			listener.commandAction(cmd, this);
		}
	}

	static void post(Runnable r) {
		MIDlet.DEFAULT_TOOLKIT.getHandler().post(r);
	}
}
