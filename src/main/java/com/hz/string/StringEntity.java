/*
 * Describes one segment of a formatted line, either a coloured text run or an icon, sized by an
 * init method and drawn by draw at an anchor point. Type (bits 0–7), length (bits 8–23) and the
 * underline flag (bit 24) share the int value, while width (bits 0–14) and height (bits 15–29)
 * share sizeValue. The constructor sets only the type, so the init method matching that type must
 * run before sizes are read or draw is called.
 */
package com.hz.string;

import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.main.GameView;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StringEntity {

	public static final byte TYPE_NONE = 0;
	public static final byte TYPE_COLOR_STRING = 1;
	public static final byte TYPE_ICON = 3;
	public static final byte TYPE_FACE_ICON = 4;
	public static final byte TYPE_BAG = 5;
	public static final byte TYPE_MISSION = 6;
	public static final byte TYPE_ENTER = 7;

	private int value;
	private int sizeValue;
	protected Object obj;
	protected int index;
	protected byte backColorIconIndex = -1;
	protected byte itemNum = 0;

	protected StringEntity(byte type) {
		setType(type);
	}

	/**
	 * The index is the RGB colour later passed to setColor in draw, with -1 meaning the current
	 * colour is kept.
	 */
	protected void initStringData(String obj, int index, boolean underLine, Font font) {
		this.obj = obj;
		this.index = index;
		setUnderLine(underLine);
		setWidth(font.stringWidth(obj));
		setHeight(font.getHeight());
		setLength(obj.length());
	}

	/**
	 * When imgBackIndex - 1 is zero or more, imgIndex is stored as the item count and image set 1
	 * is drawn instead; e.g. imgBackIndex 3 and imgIndex 5 give back icon 2 and count 5. The count
	 * is kept as a byte, so values above 127 wrap.
	 */
	protected void initIconData(int imgIndex, int imgFrame, int imgBackIndex) {
		backColorIconIndex = (byte) (imgBackIndex - 1);
		if (backColorIconIndex >= 0) {
			itemNum = (byte) imgIndex;
			imgIndex = 1;
		}
		ImageSet imageSet = GameView.getImageSet(imgIndex);

		this.obj = imageSet;
		this.index = imgFrame;
		setLength(7);

		if (imageSet != null) {
			if (backColorIconIndex >= 0 && GameView.backIcons != null
					&& GameView.backIcons.length > 0) {
				Image imag = GameView.backIcons[0];
				if (imag != null) {
					// With a back icon the size comes from the first back image plus one pixel of
					// width; otherwise it comes from the frame, and a null image set leaves the
					// size unset.
					setWidth(imag.getWidth() + 1);
					setHeight(imag.getHeight());
				} else {
					setWidth(imageSet.getFrameWidth(imgFrame));
					setHeight(imageSet.getFrameHeight(imgFrame));
				}
			} else {
				setWidth(imageSet.getFrameWidth(imgFrame));
				setHeight(imageSet.getFrameHeight(imgFrame));
			}
		}
	}

	protected void initFaceIconData(int imgFrame) {
		this.obj = GameView.faceImage;
		this.index = imgFrame;
		if (GameView.faceImage != null) {
			setWidth(GameView.faceImage.getFrameWidth(imgFrame));
			setHeight(GameView.faceImage.getFrameHeight(imgFrame));
		}
		setLength(4);
	}

	protected void initBagData(int enterNum) {
		this.index = enterNum;
		setLength(4);
	}

	protected void initMissionData(int enterNum) {
		this.index = enterNum;
		setLength(6);
	}

	/**
	 * Moves the point from the anchor to the top-left corner first, e.g. width 20 with HCENTER at
	 * x 100 starts at 90; types other than string and icon draw nothing.
	 */
	protected void draw(Graphics g, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0)
			x -= getWidth() >> 1;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= getWidth();
		if ((anchor & Graphics.VCENTER) != 0)
			y -= getHeight() >> 1;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= getHeight();

		switch (getType()) {
		case TYPE_COLOR_STRING:
			if (index != -1)
				g.setColor(index);
			if (obj != null)
				g.drawString((String) obj, x, y, Graphics.LEFT | Graphics.TOP);
			// The underline sits 2 pixels above the bottom edge and is inset 1 pixel at each end.
			if (isUnderLine()) {
				int lineY = y + getHeight() - 2;
				g.drawLine(x + 1, lineY, x + getWidth() - 2, lineY);
			}
			break;
		case TYPE_ICON:
		case TYPE_FACE_ICON:
			ImageSet img = (ImageSet) obj;
			if (img != null) {
				// A negative frame index draws nothing.
				if (index < 0) {
					break;
				}
				// The back icon is painted first, then the frame centred over it, then the item
				// count in the bottom-right corner, so each layer lands on top of the last.
				if (backColorIconIndex >= 0) {
					Utilities.drawGameImage(g, GameView
							.getBackIcon(backColorIconIndex), x, y,
							Graphics.LEFT | Graphics.TOP);
					img.drawHVFrame(g, index, x + (getWidth() >> 1), y
							+ (getHeight() >> 1));
					if (itemNum > 0) {
						GameView.drawImageNumber(g, GameView
								.getImageSet(1002), 0,
								"" + itemNum, x + getWidth() - 1, y
										+ getHeight() - 1, 0, Graphics.RIGHT
										| Graphics.BOTTOM);
					}
				} else {
					img.drawTopLeftFrame(g, index, x, y);
				}
			}
			break;
		}
	}

	/**
	 * The width is not masked, so it must stay below 32768 or it spills into the height bits.
	 */
	protected void setWidth(int w) {
		sizeValue &= ~0x7fff;
		sizeValue |= w;
	}

	/**
	 * Heights must fit in 15 bits.
	 */
	protected void setHeight(int h) {
		sizeValue &= ~0x3fff8000;
		sizeValue |= (h << 15);
	}

	protected int getWidth() {
		return sizeValue & 0x7fff;
	}

	protected int getHeight() {
		return (sizeValue >> 15) & 0x7fff;
	}

	protected void setType(byte type) {
		value &= ~0x000000ff;
		value |= (type & 0xff);
	}

	protected int getType() {
		return value & 0xff;
	}

	protected int getLength() {
		return (value >> 8) & 0xffff;
	}

	/**
	 * Lengths must fit in 16 bits; larger values reach the underline bit.
	 */
	protected void setLength(int length) {
		value &= ~0x00ffff00;
		value |= (length << 8);
	}

	protected boolean isUnderLine() {
		return (value >> 24 & 1) == 1;
	}

	protected void setUnderLine(boolean flag) {
		value &= ~0x01000000;
		if (flag)
			value |= 0x01000000;
	}

	/**
	 * False both for a null obj and for icon entries, which hold an image set.
	 */
	protected boolean isStringEntity() {
		return obj == null ? false : obj instanceof String;
	}

	protected String getStrValue() {
		return !isStringEntity() ? "" : (String) obj;
	}
}
