/*
 * Draws a value bar widget in one of three styles, chosen by barType: a horizontal filled bar with
 * layered background colors, a vertical bar that fills from the bottom, or a row of star icons.
 * Callers set the style with setBarType, the colors with setFgColor and setBgColor, and the amount
 * with setValue. paint then clips to the widget's rectangle, or to its overlap with a scrolling
 * parent. It sends the offset origin and size to one draw routine and finally restores the
 * full-screen clip.
 */
package com.hz.gui;

import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;

import javax.microedition.lcdui.Graphics;

public class GGameBar extends GWidget implements IGPaint {
	public static final int MAX_STAT_LEVEL = 100;
	private static final byte TYPE_DEFAULT = 0;
	private static final byte TYPE_V = TYPE_DEFAULT + 1;
	private static final byte TYPE_H_STAR = TYPE_V + 1;

	/**
	 * Only 0, 1 and 2 are drawn; any other value set through setBarType makes paint draw nothing.
	 */
	byte barType = TYPE_DEFAULT;

	int barValue1;

	int barValue2;

	int maxValue;

	int curValue;

	/**
	 * A color of -1, or any negative value, turns that layer off. This lets a bar use only some of
	 * the three foreground and three background layers.
	 */
	int fgColor1 = -1;
	int fgColor2 = -1;
	int fgColor3 = -1;

	int bgColor1 = -1;
	int bgColor2 = -1;
	int bgColor3 = -1;

	public GGameBar(int[] data) {
		super(data);
		setType(7);
	}

	@Override
	public void paint() {
		Graphics g = GameCanvas.g;
		int x, y, w, h;
		if (parentNeedScroll()) {
			int[] intersect = getIntersect();
			g.setClip(intersect[0], intersect[1], intersect[2], intersect[3]);
		} else {
			g.setClip(vmData[6], vmData[7], vmData[4], vmData[5]);
		}
		x = vmData[6] + vmData[17];
		y = vmData[7] + vmData[18];
		w = vmData[4];
		h = vmData[5];

		switch (this.barType) {
		case TYPE_V:
			drawVDefault(g, x, y, w, h);
			break;
		case TYPE_DEFAULT:
			drawBarDefault(g, x, y, w, h);
			break;
		case TYPE_H_STAR:
			drawHStarDefault(g, x, y, w, h);
			break;
		}

		// Each draw routine narrows the clip with clipRect, so the full-screen clip must be
		// restored here. Without it, later widgets would be cut off.
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);

	}

	private final void drawVDefault(Graphics g, int x, int y, int w, int h) {

		int len;

		if (curValue > 0) {
			len = getDrawBarLength(h);
			// The frame box is drawn at full height, but the clip keeps only its lowest len
			// pixels, so the bar grows upward from the bottom edge.
			g.clipRect(x, y + h - len, w, len);
			GameView.drawFrameBox(g, x, y, w, h, colorTable,
					getShadeColorTable(), getFragmentTable(), null, -1, -1);

		}

	}

	/**
	 * 画星级图标，每个图标代表 20 点，奇数时最后一个只画左半边
	 */
	private final void drawHStarDefault(Graphics g, int x, int y, int w, int h) {

		if (curValue > 0) {
			ImageSet icon = GameView.getImageSet(barValue1);

			if (icon != null) {
				int frameId = this.barValue2;
				int iw = icon.getFrameWidth(frameId);
				int ih = icon.getFrameHeight(frameId);
				// For curValue 35, iconQuantity is 3. The loop draws one full icon (3 becomes 1),
				// then clips the second icon to its left half (1 becomes -1). A curValue below 10
				// is raised to 1, so a single half icon is still shown.
				int iconQuantity = curValue / 10;
				int starY = (h - ih) / 2 + y;
				int halfIw = iw / 2, halfIh = ih / 2;
				int xOfs = 0;
				int starX;
				if (iw > 0) {
					if (iconQuantity <= 0) {
						iconQuantity = 1;
					}
					// Centers the icons using the rounded-up icon count: 3 half-units need 2 icon
					// widths.
					xOfs = (w - (((iconQuantity + 1) / 2) * iw)) / 2;
					starX = xOfs + x;
					while (iconQuantity > 0) {
						if (iconQuantity == 1) {
							// clipRect intersects with the current clip and stays in effect, but
							// this is always the last icon drawn.
							g.clipRect(starX, starY, halfIw, ih);
						}
						icon.drawTopLeftFrame(g, frameId, starX, starY);
						starX += iw;
						iconQuantity -= 2;
					}
				}

			}
		}

	}

	private final void drawBarDefault(Graphics g, int x, int y, int w, int h) {

		// Each background layer is inset one pixel more than the one before, giving a border of up
		// to three nested shapes.
		int len, px = x, py = y, dw = w, dh = h;
		if (bgColor1 >= 0) {
			g.setColor(bgColor1);
			GameView.fillArcRect(g, px, py, dw, dh);
		}

		if (bgColor2 >= 0) {

			g.setColor(bgColor2);
			GameView.fillArcRect2(g, px + 1, py + 1, dw - 2, dh - 2);
		}
		if (bgColor3 >= 0) {

			g.setColor(bgColor3);
			g.fillRect(px + 2, py + 2, dw - 4, dh - 4);
		}

		// The fill length is based on the inner width, w minus 4. dw itself is never reduced,
		// because only len is used for the foreground width from here on.
		len = getDrawBarLength(dw - 4);
		px += 2;
		py += 2;
		dh -= 4;

		if (fgColor2 >= 0) {
			g.setColor(fgColor2);
			g.fillRect(px, py, len, dh);
		}
		if (fgColor1 >= 0) {
			g.setColor(fgColor1);
			// fgColor1 is a 1-pixel highlight along the top of the fill, and fgColor3 is a 2-pixel
			// band along its bottom.
			g.fillRect(px, py, len, 1);
		}
		if (this.fgColor3 >= 0) {

			g.setColor(this.fgColor3);
			g.fillRect(px, py + dh - 2, len, 2);
		}
		g.clipRect(px, py, len, dh);
		GameView.drawFrameBox(g, px, py, len, dh, colorTable,
				getShadeColorTable(), getFragmentTable(), null, -1, -1);

	}

	/**
	 * 获取bar真实长度
	 */
	private final int getDrawBarLength(int maxViewLen) {
		// Scales curValue into pixels, and keeps any positive value at least 1 pixel wide. With
		// maxValue 100 and a 50-pixel length, curValue 1 gives 0 and is bumped to 1, while
		// curValue 40 gives 20. A maxValue of 0 or less yields 0, which avoids a division by zero.
		return (maxValue <= 0 ? 0 : ((curValue * maxViewLen) / maxValue <= 0 && curValue > 0 ? 1
				: (curValue * maxViewLen) / maxValue));
	}

	public void setBarType(int barType, int v1, int v2) {
		// Narrowed to a byte, so only the low 8 bits of barType are kept.
		this.barType = (byte) barType;
		barValue1 = v1;
		barValue2 = v2;
	}

	public int getBarType() {
		return barType;
	}

	public int getBarValue1() {
		return barValue1;
	}

	public int getBarValue2() {
		return barValue2;
	}

	public void setValue(int vMax, int vCur) {
		maxValue = vMax;
		curValue = vCur;
		// Only the upper bound is enforced; a negative vCur is kept, and all three draw routines
		// then skip or draw nothing.
		if (curValue > maxValue) {
			curValue = maxValue;
		}
	}

	public int getCurValue() {
		return curValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setFgColor(int c0, int c1, int c2) {
		fgColor1 = c0;
		fgColor2 = c1;
		fgColor3 = c2;
	}

	public int[] getFgColor() {
		return new int[] { this.fgColor1, this.fgColor2, this.fgColor3 };
	}

	public void setBgColor(int c0, int c1, int c2) {
		bgColor1 = c0;
		bgColor2 = c1;
		bgColor3 = c2;
	}

	public int[] getBgColor() {
		return new int[] { bgColor1, bgColor2, bgColor3 };
	}

	@Override
	public GWidget getClone() {
		int[] data = getVMDataCopy();
		GGameBar bar = new GGameBar(data);
		super.setCloneData(bar);

		// Clones carry every bar setting, so a copied bar looks the same without any setter calls.
		bar.maxValue = this.maxValue;
		bar.curValue = this.curValue;

		bar.fgColor1 = this.fgColor1;
		bar.fgColor2 = this.fgColor2;
		bar.fgColor3 = this.fgColor3;

		bar.bgColor1 = this.bgColor1;
		bar.bgColor2 = this.bgColor2;
		bar.bgColor3 = this.bgColor3;

		bar.barType = barType;
		bar.barValue1 = barValue1;
		bar.barValue2 = barValue2;

		return bar;

	}

}
