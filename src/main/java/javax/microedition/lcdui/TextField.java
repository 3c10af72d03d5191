package javax.microedition.lcdui;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import javax.microedition.midlet.MIDlet;

/**
 * An EditText holding at most maxSize characters; NUMERIC brings up a number keyboard.
 */
public class TextField extends Item {
	public static final int ANY = 0;
	public static final int NUMERIC = 2;

	private EditText editText;
	private View view;

	public TextField(String label, String text, int maxSize, int constraints) {
		super(label);
		editText = new EditText(MIDlet.DEFAULT_ACTIVITY);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		editText.setInputType(constraints == NUMERIC ? InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_TEXT);
		editText.setText(text);
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(editText);
		view = labelled(editText);
	}

	public String getString() {
		return editText.getText().toString();
	}

	public void setString(String text) {
		editText.setText(text);
	}

	/** setString for threads other than the UI thread: the text is set there. */
	public void setThreadString(final String text) {
		MIDlet.DEFAULT_TOOLKIT.getHandler().post(new Runnable() {
			public void run() {
				editText.setText(text);
			}
		});
	}

	public View getView() {
		return view;
	}
}
