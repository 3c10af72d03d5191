package com.hz.gui;

/** A widget with its own timer: cycle() runs once a frame (GContainer.cycleGWidget). */
public interface IGCycle {
	void cycle();

	/** True when cycle() must run even while the widget is hidden. */
	boolean needExecuteCycle();

	void setNeedExecuteCycle(boolean needExecuteCycle);

	void setSpeed(int speed);
}
