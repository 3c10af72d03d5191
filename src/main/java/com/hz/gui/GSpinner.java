/*
 * Paints a bar-style value indicator from three frames of an ImageSet inside a frame box. The
 * background frame is drawn in full, the foreground frame is clipped to curValue pixels wide, and
 * a point marker is centered at x+curValue. setSpinnerData takes maxValue from the background
 * frame width, so a value maps one pixel per unit. The widget position and size come from vmData
 * slots 6, 7, 4 and 5, and the frame offset comes from slots 17 and 18.
 */
package com.hz.gui;

import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;

import javax.microedition.lcdui.Graphics;

public class GSpinner extends GWidget implements IGPaint {

	int maxValue, curValue;

	ImageSet set;
	int bgIndex, fgIndex, pointIndex;

	public GSpinner(int[] vmData) {
		super(vmData);
		setType(8);
	}

	public void paint() {
		Graphics g = GameCanvas.g;
		int x = vmData[6];
		int y = vmData[7];
		int w = vmData[4];
		int h = vmData[5];
		g.setClip(x, y, w, h);
		GameView.drawFrameBox(g, x, y, w, h, colorTable, getShadeColorTable(), getFragmentTable(), null, -1, -1);

		if (set != null) {
			x += vmData[17];
			// The frames are drawn with VCENTER anchoring, so y moves to the vertical middle of
			// the widget plus its offset.
			y += vmData[18] + h / 2;
			set.drawFrame(g, bgIndex, x, y, 0, Graphics.LEFT | Graphics.VCENTER);
			// the foreground is only shown up to the current value
			g.setClip(x, vmData[7], curValue, h);
			set.drawFrame(g, fgIndex, x, y, 0, Graphics.LEFT | Graphics.VCENTER);
			// The widget clip is restored so the marker is not cut at the foreground's edge.
			g.setClip(vmData[6], vmData[7], vmData[4], vmData[5]);
			set.drawFrame(g, pointIndex, x + curValue, y, 0, Graphics.HCENTER | Graphics.VCENTER);
		}
		// The clip is reset to the full screen for whatever paints next.
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}

	public void setSpinnerData(ImageSet set, int bgIndex, int fgIndex, int pointIndex) {
		this.set = set;
		this.bgIndex = bgIndex;
		this.fgIndex = fgIndex;
		this.pointIndex = pointIndex;

		if (set != null) {
			// If set is null, maxValue keeps its previous value.
			maxValue = set.getFrameWidth(bgIndex);
		}
	}

	public void setSpinnerValue(int value) {
		// The value is stored without clamping; a value above maxValue widens the foreground clip
		// past the background frame.
		curValue = value;
	}

	public ImageSet getSet() {
		return set;
	}

	public int getBgIndex() {
		return bgIndex;
	}

	public int getFgIndex() {
		return fgIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getCurValue() {
		return curValue;
	}

	public GWidget getClone() {
		int[] vmData = getVMDataCopy();
		GSpinner clone = new GSpinner(vmData);
		// The ImageSet is shared by reference with the clone, not copied.
		super.setCloneData(clone);

		clone.maxValue = maxValue;
		clone.curValue = curValue;

		clone.set = set;
		clone.bgIndex = bgIndex;
		clone.fgIndex = fgIndex;
		clone.pointIndex = pointIndex;

		return clone;
	}
}
