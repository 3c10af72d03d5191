package com.hz.gui;

/** A widget that draws itself with GameCanvas.g. */
public interface IGPaint {
	void paint();
}
