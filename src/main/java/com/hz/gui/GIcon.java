package com.hz.gui;

import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of an ImageSet (or a whole image) placed in the box by anchor, with an optional
 * number at the bottom right. A focused icon (setFocus, also its "marked" state) gets the focus
 * box under the frame.
 */
public class GIcon extends GWidget {
	ImageSet iconSet;
	Image iconImage;
	int iconIndex = -1;
	int iconTrans;
	int iconAnchor = Graphics.HCENTER | Graphics.VCENTER;
	int number;

	public GIcon(int[] vmData) {
		super(vmData);
	}

	/** Frame frameIndex of set, drawn with transform trans at the anchor point of the box. */
	public void setIconData(ImageSet set, int frameIndex, int trans, int anchor) {
		iconSet = set;
		iconImage = null;
		iconIndex = frameIndex;
		iconTrans = trans;
		iconAnchor = anchor;
		if (set != null) {
			fitSize(set.getFrameWidth(frameIndex), set.getFrameHeight(frameIndex));
		}
	}

	public void setIconData(Image img, int frameIndex, int trans, int anchor) {
		iconSet = null;
		iconImage = img;
		iconIndex = frameIndex;
		iconTrans = trans;
		iconAnchor = anchor;
		if (img != null) {
			fitSize(img.getWidth(), img.getHeight());
		}
	}

	private void fitSize(int w, int h) {
		if (vmData[4] < w) {
			vmData[4] = w;
		}
		if (vmData[5] < h) {
			vmData[5] = h;
		}
	}

	/** A negative index shows no frame. */
	public void setIconIndex(int index) {
		iconIndex = index;
	}

	/** A number above 0 is drawn at the bottom right. */
	public void setNumber(int number) {
		this.number = number;
	}

	public void paint() {
		Graphics g = GameCanvas.g;
		setClip(g);
		paintBack(g);
		int x = vmData[6] + vmData[17];
		int y = vmData[7] + vmData[18];
		if ((iconAnchor & Graphics.HCENTER) != 0) {
			x += vmData[4] / 2;
		} else if ((iconAnchor & Graphics.RIGHT) != 0) {
			x += vmData[4];
		}
		if ((iconAnchor & Graphics.VCENTER) != 0) {
			y += vmData[5] / 2;
		} else if ((iconAnchor & Graphics.BOTTOM) != 0) {
			y += vmData[5];
		}
		if (iconSet != null && iconIndex >= 0) {
			iconSet.drawFrame(g, iconIndex, x, y, iconTrans, iconAnchor);
		} else if (iconImage != null) {
			Utilities.drawGameImage(g, iconImage, x, y, iconAnchor, iconTrans);
		}
		if (number > 0) {
			GameView.drawImageNumber(g, GameView.getImageSet(1002), 0, String.valueOf(number),
					vmData[6] + vmData[4] - 1, vmData[7] + vmData[5] - 1, 0, Graphics.RIGHT | Graphics.BOTTOM);
		}
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}

	public GWidget getClone() {
		GIcon clone = new GIcon(getVMDataCopy());
		setCloneData(clone);
		clone.iconSet = iconSet;
		clone.iconImage = iconImage;
		clone.iconIndex = iconIndex;
		clone.iconTrans = iconTrans;
		clone.iconAnchor = iconAnchor;
		clone.number = number;
		return clone;
	}
}
