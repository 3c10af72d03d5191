/*
 * Static facade that lazily creates one AndroidZoom on first use and forwards initialisation,
 * painting, graphics access and point conversion to it. init copies the canvas size into
 * SOURCE_WIDTH and SOURCE_HEIGHT at call time, so later changes to GameCanvas sizes are not picked
 * up.
 */
package com.hz.main;

import com.hz.zoom.AndroidZoom;
import com.hz.zoom.Zoom;

import javax.microedition.lcdui.Graphics;

public class ZoomHandler {

	private static Zoom zoom = null;
	
	private static final Zoom getInstance() {
		if (zoom == null) {
			zoom = new AndroidZoom();
		}
		return zoom;
	}
	
	public static int SOURCE_WIDTH;
	public static int SOURCE_HEIGHT;
	
	public static void init() {
		// The source size is stored before the zoom's own init runs, so both fields already hold
		// the canvas size while it executes.
		SOURCE_WIDTH = GameCanvas.SCREEN_WIDTH;
		SOURCE_HEIGHT = GameCanvas.SCREEN_HEIGHT;
		getInstance().init();
	}
	
	public static void paint(Graphics g) {
		getInstance().paint(g);
	}
	
	public static Graphics getGraphics() {
		return getInstance().getGraphics();
	}
	
	public static int getZoomPointX(int x) {
		return getInstance().getZoomPointX(x);
	}
	
	public static int getZoomPointY(int y) {
		return getInstance().getZoomPointY(y);
	}
}
