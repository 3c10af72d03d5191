package com.hz.gui;

import com.hz.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The scroll bar of a GLinePanel: vmData[4] is its width, [17] [18] its offset from the panel's
 * right edge and top border. scrollPos is how far the view has scrolled, out of maxScrollDis,
 * with showDis pixels in sight. The panel places it before drawing.
 */
public class GScrollBar extends GWidget {
	public int scrollPos;
	public int maxScrollDis;
	public int showDis;
	/** Style 0 draws the track under the thumb; other styles only the thumb. */
	int style;

	public GScrollBar(int[] vmData) {
		super(vmData);
	}

	public static GScrollBar getScrollBar(int style, int width, int offsetX, int offsetY) {
		GScrollBar bar = new GScrollBar(new int[40]);
		bar.style = style;
		bar.vmData[4] = width;
		bar.setOffsetXY(offsetX, offsetY);
		return bar;
	}

	public int getBarWidth() {
		return vmData[4];
	}

	public int getScrollPos() {
		return scrollPos;
	}

	public void reset() {
		scrollPos = 0;
		maxScrollDis = 0;
		showDis = 0;
	}

	public void paint() {
		if (maxScrollDis <= 0) {
			return;
		}
		Graphics g = GameCanvas.g;
		int x = vmData[6], y = vmData[7], w = vmData[4], h = vmData[5];
		g.setClip(x, y, w, h);
		if (style == 0) {
			g.setColor(0x6B6B6B);
			g.fillRect(x, y, w, h);
		}
		// the thumb is as long as the part in sight, at least 6 pixels
		int len = showDis > 0 ? h * showDis / (showDis + maxScrollDis) : h / 4;
		if (len < 6) {
			len = 6;
		}
		int pos = Math.min(scrollPos, maxScrollDis);
		g.setColor(0xFFFFFF);
		g.fillRect(x, y + (h - len) * pos / maxScrollDis, w, len);
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}

	public GWidget getClone() {
		GScrollBar clone = new GScrollBar(getVMDataCopy());
		setCloneData(clone);
		clone.style = style;
		clone.scrollPos = scrollPos;
		clone.maxScrollDis = maxScrollDis;
		clone.showDis = showDis;
		return clone;
	}
}
