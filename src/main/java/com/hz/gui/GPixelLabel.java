/*
 * Draws a label's text with a bitmap pixel font when one exists for the chosen font id, and
 * otherwise falls back to the inherited system-font label. setFont looks up the pixel font, and
 * resetSize then builds a PixelString from the current label text. That string, when present,
 * supplies the height, the width and the drawing in paintLabel. While focused, the label switches
 * to the select colors and, if set, the focus pixel color table.
 */
package com.hz.gui;

import com.hz.string.PixelFont;
import com.hz.string.PixelString;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GPixelLabel extends GLabel {

	PixelString pixelString;
	PixelFont pixelFont;
	int[] pixelColorTable;
	int[] focusPixelColorTable;

	public GPixelLabel(int[] vmData, int fontId) {
		this(vmData);
		setFont(fontId);
	}

	public GPixelLabel(int[] vmData) {
		super(vmData);
		setType(5);
	}

	protected void paintLabel(Graphics g, int x, int y, int w) {
		if (pixelString == null) {
			// System-font text is moved down by a quarter of the base height minus 2, only when
			// positive: height 16 gives 16/4-2 = 2 pixels, while height 8 gives 0 and no shift.
			int offsetY = getBaseFontHeight() / 4 - 2;
			super.paintLabel(g, x, (offsetY > 0 ? y + offsetY : y), w);
		} else {
			int dcolor = labelColor;
			int dborder = borderColor;
			int[] dpcolors = pixelColorTable;
			if (isFocus()) {
				dcolor = selectLabelColor;
				dborder = selectBorderColor;
				if (focusPixelColorTable != null) {
					dpcolors = focusPixelColorTable;
				}
			}

			// A border color of -1 means no border, so the string is drawn plainly.
			if (dborder != -1) {
				// setting 128 selects the simple border style
				if (isSetting(128)) {
					pixelString.drawSimpleBorderString(g, dborder, dcolor, x, y, w, dpcolors);
				} else {
					pixelString.drawBorderString(g, dborder, dcolor, x, y, w, dpcolors);
				}
			} else {
				pixelString.draw(g, x, y, w, dcolor, dpcolors);
			}
		}
	}

	public int getBaseFontHeight() {
		return pixelString == null ? super.getBaseFontHeight() : pixelString.getHeight();
	}

	protected int getStringWidth() {
		return pixelString == null ? super.getStringWidth() : pixelString.getWidth();
	}

	protected void resetSize() {
		if (pixelFont != null) {
			// The pixel string is rebuilt from the current label text on every resize, and cleared
			// when no pixel font is set, before the inherited resize runs.
			pixelString = new PixelString(label, pixelFont);
		} else {
			pixelString = null;
		}
		super.resetSize();
	}

	public void setFont(int type) {
		pixelFont = PixelFont.getFont(type);
		if (pixelFont == null) {
			// With no pixel font for this id, the same id is passed as the system font size
			// argument.
			super.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, type));
		}
	}

	public void setPixelColorTable(int[] colors) {
		pixelColorTable = colors;
		if (pixelColorTable != null) {
			for (int i = 0; i < pixelColorTable.length; i++) {
				// The alpha byte is forced opaque in place on the caller's array; repeating the
				// call leaves it unchanged.
				pixelColorTable[i] |= 0xff000000;
			}
		}
	}

	public void setFocusPixelColorTable(int[] colors) {
		focusPixelColorTable = colors;
		if (focusPixelColorTable != null) {
			for (int i = 0; i < focusPixelColorTable.length; i++) {
				focusPixelColorTable[i] |= 0xff000000;
			}
		}
	}

	public GWidget getClone() {
		int[] vmData = getVMDataCopy();
		GPixelLabel clone = new GPixelLabel(vmData);
		super.setCloneData(clone);
		super.getLabelData(clone);
		getPixelLabelData(clone);
		return clone;
	}

	/**
	 * The clone shares the font, the color tables and the pixel string by reference, so the
	 * in-place alpha changes made by the setters affect both widgets.
	 */
	protected void getPixelLabelData(GPixelLabel clone) {
		clone.pixelFont = pixelFont;
		clone.pixelColorTable = pixelColorTable;
		clone.focusPixelColorTable = focusPixelColorTable;
		clone.pixelString = pixelString;
	}
}
