package com.belteria.android.lcdui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import javax.microedition.lcdui.Displayable;

/**
 * What the J2ME bridge needs from the activity that hosts the MIDlet.
 */
public interface Toolkit {
	/** Handler of the UI thread. */
	public Handler getHandler();

	/** Runs on the UI thread and returns when it has run. */
	public void invokeAndWait(Runnable runnable);

	/** Shows the Displayable's view; UI thread only. */
	public void setCurrentDisplay(Displayable current);

	/** Size of the activity's content area; 0 until it has been laid out. */
	public int getScreenWidth();

	public int getScreenHeight();

	/** Resolves "type.name" to the id of R.type.name. */
	public int getResourceId(String name);

	public View inflate(int resource);

	public void setDefualTypeface(TextView textview);

	public void sendBackKeyDown();
}
