/*
 * Shows fixed text in a TextView with the toolkit's default typeface. The view is built once in
 * the constructor and wrapped with the label when there is one.
 */
package javax.microedition.lcdui;

import android.view.View;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

public class StringItem extends Item {
	private View view;

	public StringItem(String label, String text) {
		super(label);
		TextView textView = new TextView(MIDlet.DEFAULT_ACTIVITY);
		textView.setText(text);
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(textView);
		view = labelled(textView);
	}

	public View getView() {
		return view;
	}
}
