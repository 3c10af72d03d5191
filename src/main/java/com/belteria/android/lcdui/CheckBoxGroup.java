/*
 * Shows a titled list of Android check boxes as a choice group where several items can be checked
 * at once. The constructor puts a title TextView and a ListView inside an inflated LinearLayout.
 * The list's adapter holds the CheckBox views themselves. Items are added through insert, which
 * append and the array constructor both call. insert keeps numOfItems in step with the adapter.
 * Index-based getters and setters read or change the check box at that adapter position, and each
 * item's selection lives only in its CheckBox's checked flag.
 */
package com.belteria.android.lcdui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cmn.phongvan.truyenky.R;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class CheckBoxGroup extends GroupItem {
	/**
	 * Item count, kept equal to the adapter's count by insert, delete and deleteAll; the bounds
	 * checks in insert and in both flag-array methods use it.
	 */
	private int numOfItems = 0;
	private int highlightedItemIndex = -1;
	private ArrayAdapter<View> checkBoxAdpt;
	private ListView listView;
	private TextView titleView;
	private LinearLayout view;
	private MIDlet midlet;
	private int fitPolicy;

	public CheckBoxGroup(String label) {
		super(label);
		listView = new ListView(MIDlet.DEFAULT_ACTIVITY);
		// each adapter item is the check box view itself
		checkBoxAdpt = new ArrayAdapter<View>(MIDlet.DEFAULT_ACTIVITY,
				R.layout.midplistitem) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored, so each row is always drawn by the same CheckBox
				// instance that was stored for it.
				return getItem(position);
			}
		};
		listView.setAdapter(checkBoxAdpt);

		this.titleView = new TextView(MIDlet.DEFAULT_ACTIVITY);
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(titleView);
		view = (LinearLayout) MIDlet.DEFAULT_TOOLKIT.inflate(MIDlet.DEFAULT_TOOLKIT
				.getResourceId("layout.linearlayout"));

		titleView.setText(label);
		// The title is added before the list, so the label shows above the items.
		this.view.addView(this.titleView);
		this.view.addView(this.listView);
	}

	public CheckBoxGroup(String label, String[] strings, Image[] images) {
		this(label);
		// When images is given, it is indexed in step with strings, so it needs at least
		// strings.length entries.
		for (int i = 0; i < strings.length; i++) {
			if (images == null) {
				this.append(strings[i], null);
			} else {
				this.append(strings[i], images[i]);
			}

		}
	}

	public int append(String stringPart, Image imagePart) {
		insert(numOfItems, stringPart, imagePart);
		// insert placed the item at the end and incremented numOfItems, so numOfItems - 1 is its
		// index; with 3 items, append inserts at 3 and returns 3.
		return numOfItems - 1;
	}

	public void delete(int elementNum) {

		// The view is looked up by position first, so an out-of-range index fails in getItem
		// before numOfItems changes.
		checkBoxAdpt.remove(checkBoxAdpt.getItem(elementNum));
		numOfItems--;
		checkBoxAdpt.notifyDataSetChanged();
	}

	public void deleteAll() {
		numOfItems = 0;
		highlightedItemIndex = -1;
		checkBoxAdpt.clear();
		checkBoxAdpt.notifyDataSetChanged();
	}

	@Override
	public void dispose() {
	}

	@Override
	public int getFitPolicy() {
		return fitPolicy;
	}

	@Override
	public Font getFont(int elementNum) {
		return null;
	}

	@Override
	public Image getImage(int elementNum) {
		return null;
	}

	@Override
	public int getSelectedFlags(boolean[] selectedArray) {
		if (selectedArray == null) {
			throw new NullPointerException();
		}
		if (selectedArray.length < numOfItems) {
			throw new IllegalArgumentException();
		}

		// Every slot of the array is written: slots past numOfItems become false. For items [on,
		// off, on] and a length-5 array, the result is [true, false, true, false, false] and the
		// count returned is 2.
		int result = 0;
		for (int i = 0; i < selectedArray.length; i++) {
			selectedArray[i] = (i < numOfItems) ? ((CheckBox) checkBoxAdpt.getItem(i)).isChecked() : false;
			if (selectedArray[i])
				result++;
		}
		return result;
	}

	public int getSelectedIndex() {
		// Returns the lowest checked position, or -1 when nothing is checked or the group is
		// empty.
		for (int i = 0; i < numOfItems; i++) {
			if (((CheckBox) checkBoxAdpt.getItem(i)).isChecked()) {
				return i;
			}
		}
		return -1;
	}

	public String getString(int elementNum) {

		return ((CheckBox) checkBoxAdpt.getItem(elementNum)).getText()
				.toString();
	}

	public View getView() {
		return this.view;
	}

	public void init(MIDlet midlet, ViewGroup parent) {
		this.midlet = midlet;
		midlet.getActivity();
		midlet.getToolkit().getResourceId("layout.midpform");

	}

	public void insert(int elementNum, String stringPart, Image imagePart) {

		// elementNum may equal numOfItems, which appends; with 2 items, positions 0 to 2 are
		// accepted.
		if ((elementNum < 0) || (elementNum > numOfItems)) {
			throw new IndexOutOfBoundsException();
		}
		if (stringPart == null) {
			throw new NullPointerException();
		}

		CheckBox checkBox = new CheckBox(MIDlet.DEFAULT_ACTIVITY);
		checkBox.setText(stringPart);
		// A new CheckBox starts unchecked, and notifyDataSetChanged makes the ListView redraw with
		// the new row.
		checkBoxAdpt.insert(checkBox, elementNum);
		numOfItems++;
		checkBoxAdpt.notifyDataSetChanged();

	}

	public boolean isSelected(int elementNum) {
		return ((CheckBox) checkBoxAdpt.getItem(elementNum)).isChecked();
	}

	public void set(int elementNum, String stringPart, Image imagePart) {

		((CheckBox) checkBoxAdpt.getItem(elementNum)).setText(stringPart);
	}

	@Override
	public void setFitPolicy(int fitPolicy) {
		this.fitPolicy = fitPolicy;
	}

	@Override
	public void setFont(int elementNum, Font font) {

	}

	public void setSelectedFlags(boolean[] selectedArray) {
		if (selectedArray == null) {
			throw new NullPointerException();
		}
		if (selectedArray.length < numOfItems) {
			throw new IllegalArgumentException();
		}
		if (numOfItems == 0) {
			return;
		} else {
			// every item takes the state of its flag within the item count
			for (int i = 0; i < numOfItems; i++) {
				// A false flag actively unchecks, so the group ends up matching the array exactly.
				setSelectedIndex(i, selectedArray[i]);
			}

		}

	}

	public void setSelectedIndex(int elementNum, boolean selected) {
		((CheckBox) checkBoxAdpt.getItem(elementNum)).setChecked(selected);
	}

	public int size() {

		// Counts the adapter's items, which matches numOfItems.
		return checkBoxAdpt.getCount();
	}
}
