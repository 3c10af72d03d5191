package com.belteria.common;

/**
 * The game canvas, asked by the activity when the back key is pressed.
 */
public interface GameListener {
	public boolean isHasUI();

	public void setAndroidBackListener();
}
