/*
 * Shows a titled set of Android radio buttons as a single-choice group. The constructor puts a
 * title TextView and a RadioGroup inside an inflated LinearLayout, and the RadioGroup's children
 * are the items, so each item's position is its child index. insert gives each button an id taken
 * from nextButtonId. Selection works through RadioGroup.check with those ids, and getSelectedIndex
 * maps the checked id back to a child index. setSelectedIndex posts its check to the activity's
 * handler, so it takes effect later, while setSelectedFlags checks directly.
 */
package com.belteria.android.lcdui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belteria.app.PipActivity;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class RadioBoxGroup extends GroupItem {

	private RadioGroup RadioBoxList;

	private TextView titleView;
	private LinearLayout view;
	private MIDlet midlet;
	private int fitPolicy;
	/**
	 * Id counter starting at 0 and only ever incremented, so deleting a button never frees its id
	 * for reuse.
	 */
	private int nextButtonId;

	public RadioBoxGroup(String label) {
		super(label);
		RadioBoxList = new RadioGroup(MIDlet.DEFAULT_ACTIVITY);
		this.titleView = new TextView(MIDlet.DEFAULT_ACTIVITY);
		this.titleView.setText(label);
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(titleView);
		view = (LinearLayout) MIDlet.DEFAULT_TOOLKIT.inflate(MIDlet.DEFAULT_TOOLKIT
				.getResourceId("layout.linearlayout"));
		this.view.addView(this.titleView);
		this.view.addView(RadioBoxList);

	}

	public RadioBoxGroup(String label, int type) {
		this(label);

	}

	public RadioBoxGroup(String label, String[] strings, Image[] images) {
		this(label);

		for (int i = 0; i < strings.length; i++) {
			if (images != null) {
				this.append(strings[i], images[i]);
			} else {
				this.append(strings[i], null);
			}

		}

	}

	public int append(String stringPart, Image imagePart) {
		insert(RadioBoxList.getChildCount(), stringPart, imagePart);
		// The new button is the last child, so the child count minus one is its index.
		return RadioBoxList.getChildCount() - 1;
	}

	public void delete(int elementNum) {

		// Later buttons shift down one position, but their ids stay the same.
		this.RadioBoxList.removeViewAt(elementNum);
	}

	public void deleteAll() {
		this.RadioBoxList.removeAllViews();
	}

	@Override
	public void dispose() {
	}

	@Override
	public int getFitPolicy() {
		return this.fitPolicy;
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
		// the checked button's position in the group
		int index = getSelectedIndex();
		if (index == -1) {
			return 0;
		}
		// Only the checked position is written; the caller's other slots are left as they were.
		// The result is 1 or 0, because a RadioGroup keeps at most one button checked.
		selectedArray[index] = true;
		return 1;
	}

	public int getSelectedIndex() {
		int checkedId = this.RadioBoxList.getCheckedRadioButtonId();
		// RadioGroup reports -1 when no button is checked.
		if (checkedId == -1) {
			return -1;
		}
		// findViewById finds the button by its id, and indexOfChild turns that button into its
		// current position.
		return this.RadioBoxList.indexOfChild(this.RadioBoxList.findViewById(checkedId));

	}

	public String getString(int elementNum) {
		return getRadioBox(elementNum).getText().toString();
	}

	public View getView() {
		return this.view;
	}

	@Override
	public void init(MIDlet midlet, ViewGroup parent) {
		this.midlet = midlet;
		midlet.getActivity();
		midlet.getToolkit().getResourceId("layout.midpform");

	}

	public void insert(int elementNum, String stringPart, Image imagePart) {
		// elementNum may equal the child count, which appends the button at the end.
		if ((elementNum < 0) || (elementNum > RadioBoxList.getChildCount())) {
			throw new IndexOutOfBoundsException();
		}
		if (stringPart == null) {
			throw new NullPointerException();
		}

		RadioButton radioBox = new RadioButton(MIDlet.DEFAULT_ACTIVITY);
		// Each button gets its own id, distinct from every earlier one in this group.
		radioBox.setId(this.nextButtonId++);
		radioBox.setText(stringPart);
		// Inserting at elementNum shifts the later children up by one position.
		this.RadioBoxList.addView(radioBox, elementNum,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(radioBox);
		// the first button added becomes the selected one
		if (this.RadioBoxList.getChildCount() == 1) {
			this.setSelectedIndex(0, true);
		}

	}

	public boolean isSelected(int elementNum) {
		return getRadioBox(elementNum).isChecked();
	}

	public void set(int elementNum, String stringPart, Image imagePart) {

		getRadioBox(elementNum).setText(stringPart);
	}

	@Override
	public void setFitPolicy(int fitPolicy) {
		this.fitPolicy = fitPolicy;
	}

	@Override
	public void setFont(int elementNum, Font font) {

	}

	public void setSelectedFlags(boolean[] selectedArray) {
		int ii = 0;
		// The first true flag wins. If no flag is true, ii stays 0 and the first button gets
		// checked; for example, {false, false} with two buttons checks position 0.
		for (int i = 0; i < selectedArray.length; i++) {
			if (selectedArray[i]) {
				ii = i;
				break;
			}
		}
		// Skips the check when the chosen position is past the last button, which includes an
		// empty group.
		if (ii < this.RadioBoxList.getChildCount()) {
			this.RadioBoxList.check(getRadioBox(ii).getId());
		}
	}

	public void setSelectedIndex(int elementNum, boolean selected) {
		// Only selected == true does anything, and checking one button in a RadioGroup unchecks
		// the others.
		if (selected) {

			// The group and id are captured now, so the posted task checks the button that was at
			// elementNum when this method was called, even if positions change before it runs.
			final RadioGroup radioGroup = this.RadioBoxList;
			final int buttonId = getRadioBox(elementNum).getId();
			// check the button on the UI thread
			PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {

				@Override
				public void run() {
					try {
						radioGroup.check(buttonId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	public int size() {

		return this.RadioBoxList.getChildCount();

	}

	private RadioButton getRadioBox(int i) {
		// The cast holds because insert only ever adds RadioButton children.
		return ((RadioButton) this.RadioBoxList.getChildAt(i));
	}

}
