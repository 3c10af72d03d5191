/*
 * Items appended before the view exists are added when getView first builds it; later ones are
 * posted to the UI thread. The view is built once and cached, with the inflated item area in a
 * ScrollView between title and command bar.
 */
package javax.microedition.lcdui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The title, the items one under the other in a scrolling area (layout midpform), and the command
 * buttons at the bottom.
 */
public class Form extends Displayable {
	private Vector items = new Vector();
	private LinearLayout itemArea;
	private View view;

	public Form(String title) {
		setTitle(title);
	}

	/**
	 * Both this and getView lock the form, so each item is added by exactly one of the two paths.
	 */
	public synchronized int append(final Item item) {
		items.addElement(item);
		if (itemArea != null) {
			post(new Runnable() {
				public void run() {
					addItemView(item);
				}
			});
		}
		// Index of the new item: the third append returns 2.
		return items.size() - 1;
	}

	/** The text is shown as a StringItem. */
	public int append(String str) {
		return append(new StringItem(null, str));
	}

	public Item get(int itemNum) {
		return (Item) items.elementAt(itemNum);
	}

	public int size() {
		return items.size();
	}

	public synchronized View getView() {
		if (view == null) {
			LinearLayout root = new LinearLayout(MIDlet.DEFAULT_ACTIVITY);
			root.setOrientation(LinearLayout.VERTICAL);
			root.addView(createTitleView());
			itemArea = (LinearLayout) MIDlet.DEFAULT_TOOLKIT.inflate(MIDlet.DEFAULT_TOOLKIT
					.getResourceId("layout.midpform"));
			for (int i = 0; i < items.size(); i++) {
				addItemView((Item) items.elementAt(i));
			}
			ScrollView scroll = new ScrollView(MIDlet.DEFAULT_ACTIVITY);
			scroll.addView(itemArea);
			// Height 0 with weight 1 gives the scroll area the height left over by the title and
			// command bar.
			root.addView(scroll, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			root.addView(createCommandBar());
			view = root;
		}
		return view;
	}

	private void addItemView(Item item) {
		// init comes first, so the item is prepared before its view is added.
		item.init(midlet, itemArea);
		itemArea.addView(item.getView());
	}
}
