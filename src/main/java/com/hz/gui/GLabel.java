package com.hz.gui;

import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A line of text placed in its box by anchor, in labelColor (selectLabelColor when focused),
 * outlined when a border color is set (setting 128: the simple outline). An icon can stand
 * before the text: setting 1024 a map sign, 4096 a money icon, 16384 a VIP level icon.
 */
public class GLabel extends GWidget {
	public String label;
	public int labelColor;
	public int borderColor = -1;
	public int selectLabelColor;
	public int selectBorderColor = -1;
	public int anchor = Graphics.HCENTER | Graphics.VCENTER;
	int iconValue;
	int keyColor = -1;

	public GLabel(int[] vmData) {
		super(vmData);
	}

	public void setText(String text) {
		label = text;
		resetSize();
	}

	public String getText() {
		return label;
	}

	public void setLabelColor(int color) {
		labelColor = color;
	}

	public int getLabelColor() {
		return labelColor;
	}

	public void setData(String text, int color, int selectColor, int anchor) {
		labelColor = color;
		selectLabelColor = selectColor;
		this.anchor = anchor;
		setText(text);
	}

	public void setBack(int[] colors, ImageSet img, int frame) {
		setData(colors, img, frame);
	}

	/** keyColor, when not -1, fills the box under the back image. */
	public void setBack(int[] colors, ImageSet img, int frame, int keyColor) {
		setData(colors, img, frame);
		this.keyColor = keyColor;
	}

	/** Shows icon iconIndex of the kind given by the setting bit (1024, 4096 or 16384). */
	public void setIconValue(byte iconIndex, int setting) {
		iconValue = iconIndex;
		setSetting(setting, true);
		resetSize();
	}

	public void setFont(Font font) {
		super.setFont(font);
		resetSize();
	}

	private ImageSet getIconSet() {
		if (isSetting(1024)) {
			return GameView.signSetBig;
		} else if (isSetting(4096)) {
			return GameView.getImageSet(8);
		} else if (isSetting(16384)) {
			return GameView.getImageSet(31);
		}
		return null;
	}

	private int getIconFrame() {
		// VIP levels start at 1, their icons at frame 0
		return isSetting(16384) ? iconValue - 1 : iconValue;
	}

	private int getIconWidth() {
		ImageSet set = getIconSet();
		return set == null ? 0 : set.getFrameWidth(getIconFrame()) + 2;
	}

	public int getBaseFontHeight() {
		return font.getHeight();
	}

	protected int getStringWidth() {
		return label == null ? 0 : font.stringWidth(label);
	}

	/** Makes the box at least as big as the text and icon need (within the maximum). */
	protected void resetSize() {
		int w = getStringWidth() + getIconWidth() + vmData[8] + vmData[10];
		int h = getBaseFontHeight() + vmData[9] + vmData[11];
		if (vmData[4] < w) {
			vmData[4] = Math.min(w, getMaxW());
		}
		if (vmData[5] < h) {
			vmData[5] = Math.min(h, getMaxH());
		}
	}

	public void paint() {
		Graphics g = GameCanvas.g;
		setClip(g);
		int x = vmData[6], y = vmData[7], w = vmData[4], h = vmData[5];
		if (keyColor != -1 && backImage != null) {
			g.setColor(keyColor);
			g.fillRect(x, y, w, h);
		}
		paintBack(g);
		x += vmData[8] + vmData[17];
		y += vmData[9] + vmData[18];
		w -= vmData[8] + vmData[10];
		h -= vmData[9] + vmData[11];
		int iconW = getIconWidth();
		int total = iconW + getStringWidth();
		if ((anchor & Graphics.HCENTER) != 0) {
			x += (w - total) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x += w - total;
		}
		if (iconW > 0) {
			getIconSet().drawFrame(g, getIconFrame(), x, y + h / 2, 0, Graphics.LEFT | Graphics.VCENTER);
			x += iconW;
		}
		int vAnchor = Graphics.VCENTER;
		if ((anchor & Graphics.TOP) != 0) {
			vAnchor = Graphics.TOP;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			vAnchor = Graphics.BOTTOM;
			y += h;
		} else {
			y += h / 2;
		}
		g.setFont(font);
		paintLabel(g, x, y, Graphics.LEFT | vAnchor);
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}

	/** Draws the text with its anchor point at x, y. */
	protected void paintLabel(Graphics g, int x, int y, int anchor) {
		if (label == null) {
			return;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			// text takes no VCENTER anchor: its top goes half a line up
			y -= getBaseFontHeight() / 2;
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
		}
		int color = isFocus() ? selectLabelColor : labelColor;
		int border = isFocus() ? selectBorderColor : borderColor;
		if (border == -1) {
			g.setColor(color);
			g.drawString(label, x, y, anchor);
		} else if (isSetting(128)) {
			GameView.drawSimpleBorderString(g, border, color, label, x, y, anchor);
		} else {
			GameView.drawBorderString(g, border, color, label, x, y, anchor);
		}
	}

	protected void getLabelData(GLabel clone) {
		clone.label = label;
		clone.labelColor = labelColor;
		clone.borderColor = borderColor;
		clone.selectLabelColor = selectLabelColor;
		clone.selectBorderColor = selectBorderColor;
		clone.anchor = anchor;
		clone.iconValue = iconValue;
		clone.keyColor = keyColor;
	}

	public GWidget getClone() {
		GLabel clone = new GLabel(getVMDataCopy());
		setCloneData(clone);
		getLabelData(clone);
		return clone;
	}
}
