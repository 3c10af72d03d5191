/*
 * A Form item whose whole list lives in a GroupItem picked once in the constructor. Element calls,
 * view and init go to that group unchanged, so ChoiceGroup keeps no element state of its own.
 */
package javax.microedition.lcdui;

import android.view.View;
import android.view.ViewGroup;

import com.belteria.android.lcdui.CheckBoxGroup;
import com.belteria.android.lcdui.GroupItem;
import com.belteria.android.lcdui.RadioBoxGroup;

import javax.microedition.midlet.MIDlet;

/**
 * An EXCLUSIVE group is shown by a RadioBoxGroup, any other by a CheckBoxGroup.
 */
public class ChoiceGroup extends Item {
	/**
	 * Only this value gives the radio group; every other choiceType gives the check-box group.
	 */
	public static final int EXCLUSIVE = 1;

	private GroupItem group;

	public ChoiceGroup(String label, int choiceType) {
		super(label);
		// choiceType is passed on only to the radio group; the check-box group gets just the
		// label.
		group = (choiceType == EXCLUSIVE) ? (GroupItem) new RadioBoxGroup(label, choiceType)
				: new CheckBoxGroup(label);
	}

	public ChoiceGroup(String label, int choiceType, String[] stringElements,
			Image[] imageElements) {
		super(label);
		group = (choiceType == EXCLUSIVE) ? (GroupItem) new RadioBoxGroup(label,
				stringElements, imageElements) : new CheckBoxGroup(label, stringElements,
				imageElements);
	}

	public int append(String stringPart, Image imagePart) {
		return group.append(stringPart, imagePart);
	}

	public int getSelectedIndex() {
		return group.getSelectedIndex();
	}

	public String getString(int elementNum) {
		return group.getString(elementNum);
	}

	public boolean isSelected(int elementNum) {
		return group.isSelected(elementNum);
	}

	public void setSelectedIndex(int elementNum, boolean selected) {
		group.setSelectedIndex(elementNum, selected);
	}

	public int size() {
		return group.size();
	}

	public View getView() {
		return group.getView();
	}

	/**
	 * Form calls this before getView, so the group can prepare against its parent first.
	 */
	public void init(MIDlet midlet, ViewGroup parent) {
		group.init(midlet, parent);
	}
}
