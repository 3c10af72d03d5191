package com.belteria.android.lcdui;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Item;

/**
 * Base of the Android choice groups that a ChoiceGroup shows.
 */
public abstract class GroupItem extends Item implements Choice {
	public GroupItem(String label) {
		super(label);
	}
}
