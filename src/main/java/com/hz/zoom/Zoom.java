package com.hz.zoom;

import javax.microedition.lcdui.Graphics;

/**
 * The game draws at its source size into getGraphics(); paint shows that on the screen, and the
 * getZoomPoint methods turn screen points back into source points.
 */
public interface Zoom {
	public void init();

	public void paint(Graphics screen);

	public Graphics getGraphics();

	public int getZoomPointX(int x);

	public int getZoomPointY(int y);
}
