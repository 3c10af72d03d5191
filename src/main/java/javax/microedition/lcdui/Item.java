package javax.microedition.lcdui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

/**
 * An item of a Form is shown as Android views, made when the item is made.
 */
public abstract class Item {
	public static final int LAYOUT_DEFAULT = 0;

	private String label;

	protected Item(String label) {
		this.label = label;
	}

	public abstract View getView();

	/** Called by the Form when it puts the item's view into parent. */
	public void init(MIDlet midlet, ViewGroup parent) {
	}

	public void dispose() {
	}

	/** The item's label, if any, above its content. */
	LinearLayout labelled(View content) {
		LinearLayout view = (LinearLayout) MIDlet.DEFAULT_TOOLKIT.inflate(MIDlet.DEFAULT_TOOLKIT
				.getResourceId("layout.linearlayout"));
		if (label != null) {
			TextView labelView = new TextView(MIDlet.DEFAULT_ACTIVITY);
			labelView.setText(label);
			MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(labelView);
			view.addView(labelView);
		}
		view.addView(content);
		return view;
	}
}
