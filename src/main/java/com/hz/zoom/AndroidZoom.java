package com.hz.zoom;

import com.hz.main.ZoomHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game is drawn into an off-screen image of ZoomHandler's source size, which paint scales to
 * the whole screen Graphics (its clip at the start of a paint).
 */
public class AndroidZoom implements Zoom {
	private Image image;
	private Graphics graphics;
	private int screenWidth;
	private int screenHeight;

	public void init() {
		image = Image.createImage(ZoomHandler.SOURCE_WIDTH, ZoomHandler.SOURCE_HEIGHT);
		graphics = image.getGraphics();
	}

	public void paint(Graphics screen) {
		screenWidth = screen.getClipWidth();
		screenHeight = screen.getClipHeight();
		screen.drawZoomImage(image, screenWidth, screenHeight, false);
	}

	public Graphics getGraphics() {
		return graphics;
	}

	/** Before the first paint the screen is taken to be of source size. */
	public int getZoomPointX(int x) {
		return screenWidth > 0 ? x * ZoomHandler.SOURCE_WIDTH / screenWidth : x;
	}

	public int getZoomPointY(int y) {
		return screenHeight > 0 ? y * ZoomHandler.SOURCE_HEIGHT / screenHeight : y;
	}
}
