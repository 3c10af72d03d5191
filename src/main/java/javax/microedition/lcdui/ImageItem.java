/*
 * Builds its view once in the constructor: an ImageView of the bitmap, or a TextView of altText
 * when img is null. Either is wrapped with the label.
 */
package javax.microedition.lcdui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

/**
 * Shows the image, or altText when there is none.
 */
public class ImageItem extends Item {
	private View view;

	public ImageItem(String label, Image img, int layout, String altText) {
		super(label);
		if (img != null) {
			ImageView imageView = new ImageView(MIDlet.DEFAULT_ACTIVITY);
			imageView.setImageBitmap(img.getBitmap());
			view = labelled(imageView);
		} else {
			TextView textView = new TextView(MIDlet.DEFAULT_ACTIVITY);
			textView.setText(altText);
			view = labelled(textView);
		}
	}

	public View getView() {
		return view;
	}
}
