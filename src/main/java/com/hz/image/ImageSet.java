/*
 * Loads a frame set from a ".fr" resource and exposes its image, per-frame sizes and drawing
 * helpers on top of FragmentFile. createImageSet builds the object, loads its image and then reads
 * the frame data. The drawing helpers all go through drawFrame, which converts the transform and
 * calls the inherited draw with the given anchor.
 */
package com.hz.image;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.sprite.FragmentFile;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 套图类，封装了图片的范围信息
 * 
 */
public class ImageSet extends FragmentFile {

	public static final short CHAR_NUM0 = '0';
	public static final short CHAR_NUM9 = '9';


	public ImageSet(short animID) {
		super(animID);
	}

	/**
	 * 创建套图对象
	 * 
	 * @param imagePath
	 *            套图图片路径
	 * @param animID
	 *            图片ID
	 */
	public static ImageSet createImageSet(String imagePath, short animID) {
		// Stays null unless every step succeeds, so a missing resource or any exception while
		// loading yields null.
		ImageSet obj = null;
		InputStream in = null;
		DataInputStream din = null;
		try {
			in = Utilities.getResourceAsStream(imagePath + animID + ".fr");
			if (in == null) {
				return null;
			}
			din = new DataInputStream(in);
			ImageSet set = new ImageSet(animID);
			// The image is loaded from the same path and ID before the frame data is read from the
			// stream.
			set.loadImage(imagePath, animID);
			set.fromBytes(din, true);
			obj = set;
		} catch (Exception e) {
			// 加载失败时返回 null
		} finally {
			Tool.safeCloseInputStream(din);
		}
		return obj;
	}

	public Image getImage() {
		if (gameImage == null) {
			return null;
		}
		return gameImage.getImage();
	}

	/**
	 * Returns 0 rather than throwing when no width table is loaded or the index falls outside it,
	 * e.g. index 5 with 5 entries.
	 */
	public int getFrameWidth(int index) {
		if (widthCoords == null || index < 0 || index >= widthCoords.length) {
			return 0;
		}
		return widthCoords[index];
	}

	public int getFrameHeight(int index) {
		if (heightCoords == null || index < 0 || index >= heightCoords.length) {
			return 0;
		}
		return heightCoords[index];
	}

	public void drawFrame(Graphics g, int frameIdx, int x, int y,
			int translate, int orient) {
				super.draw(g, frameIdx, x, y, false, Utilities
						.getTranslate((byte) translate), orient);
	}

	public void drawTopLeftFrame(Graphics g, int frameIdx, int x, int y) {
		drawFrame(g, frameIdx, x, y, 0,
				Graphics.LEFT | Graphics.TOP);
	}

	public void drawHVFrame(Graphics g, int frameIdx, int x, int y) {
		drawFrame(g, frameIdx, x, y, 0,
				Graphics.HCENTER | Graphics.VCENTER);
	}
}
