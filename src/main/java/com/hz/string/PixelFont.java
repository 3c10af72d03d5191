/*
 * Loads bitmap glyph fonts from resources and caches one per size in a static table shared by all
 * callers. getFont(size) reads "/common/<size>.t": a short glyph count, then for each glyph a char
 * followed by its bitmap, which is half-width for printable ASCII (32 to 126) and full-width
 * otherwise. Each bitmap row is padded to whole bytes. A read error discards the whole font. clear
 * empties the cache and also drops PixelString's shared RGB buffer.
 */
package com.hz.string;

import com.hz.common.Tool;
import com.hz.common.Utilities;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 点阵字库类
 * 
 */
public class PixelFont {

	/** 所有字库 */

	private static Hashtable fontHash;
	/**
	 * 字库宽度
	 */
	private int fontWidth = FONT_SIZE_12;
	/**
	 * 字库高度
	 */
	private int fontHeight = FONT_SIZE_12;
	/**
	 * 汉字字宽(单位字节)
	 */
	private int bytePerRow_char;
	/**
	 * 英文字宽(单位字节)
	 */
	private int bytePerRow_en;

	/**
	 * 数据存放
	 */
	private Hashtable reference = null;
	/**
	 * 12号字
	 */
	public static final int FONT_SIZE_12 = 12;

	/**
	 * 14号字
	 */
	public static final int FONT_SIZE_14 = 14;
	/**
	 * 16号字
	 */
	public static final int FONT_SIZE_16 = 16;

	/**
	 * 20号字
	 */
	public static final int FONT_SIZE_20 = 20;

	/**
	 * 创建指定尺寸的字库
	 * 
	 * @param width
	 * @param height
	 */
	private PixelFont(int width, int height) {
		reference = new Hashtable();
		this.fontWidth = width;
		this.fontHeight = height;
		// Bytes per full-width row, rounded up: width 12 gives 12/8 = 1 plus 1 for the 4 leftover
		// bits, so 2 bytes; width 16 gives exactly 2.
		bytePerRow_char = this.fontWidth / 8 + ((this.fontWidth % 8 == 0) ? 0 : 1);
		int wd = this.fontWidth / 2;
		// Half-width glyphs use half the width: 12 gives 6 pixels, so 1 byte per row; 20 gives 10
		// pixels, so 2 bytes per row.
		bytePerRow_en = wd / 8 + ((wd % 8 == 0) ? 0 : 1);

	}

	/**
	 * 获得字库
	 * 
	 * @param pixelFontFile
	 *            字库字符
	 * @param width
	 *            字宽
	 * @param height
	 *            字高
	 * @return
	 */
	private final static PixelFont getPixelFont(String pixelFontFile, int width, int height) {
		PixelFont pxFont = null;
		InputStream in = Utilities.getResourceAsStream("/common/" + pixelFontFile);
		if (in == null) {
			return null;
		}
		DataInputStream f = new DataInputStream(in);
		pxFont = new PixelFont(width, height);

		// For a 12px font these are 2*12 = 24 bytes per full glyph and 1*12 = 12 bytes per half
		// glyph, which sets how many bytes each record consumes.
		int cLeng = pxFont.charLength();
		int sLeng = pxFont.enLength();
		try {

			// The count is read as a signed short, so a negative value makes the loop run zero
			// times and yields an empty font.
			int refsize = f.readShort();
			//记录数据

			for (int i = 0; i < refsize; i++) {
				char ch = f.readChar();
				Integer It = new Integer(ch);

				byte[] temp;
				if (isEnChar(ch)) {

					temp = new byte[sLeng];
				} else {
					temp = new byte[cLeng];
				}

				// A truncated file makes readFully throw, and the catch then returns null instead
				// of a partial font.
				f.readFully(temp);
				pxFont.reference.put(It, temp);

			}

		} catch (Exception e) {
			pxFont = null;
		} finally {
			Tool.safeCloseInputStream(in);
			Tool.safeCloseInputStream(f);
		}

		return pxFont;
	}

	/**
	 * 获取字库中的字
	 * 
	 * @param ch
	 * @return
	 */
	public byte[] getChar(char ch) {
		byte[] byteData;
		if (reference == null) {
			return null;
		}
		// Returns null for a char with no glyph in this font.
		byteData = (byte[]) (reference.get(new Integer(ch)));

		return byteData;

	}

	/**
	 * 获取高度
	 * 
	 * @return
	 */
	public int getHeight() {
		return fontHeight;
	}

	/**
	 * 获取宽度
	 * 
	 * @return
	 */
	public int getFontWidth() {
		return fontWidth;
	}

	public int getBytePerRow() {
		return this.bytePerRow_char;
	}

	public int getBytePerRowEn() {
		return this.bytePerRow_en;
	}

	public int charLength() {
		return this.bytePerRow_char * this.fontHeight;
	}

	public int enLength() {
		return this.bytePerRow_en * this.fontHeight;
	}

	public static boolean isEnChar(char c) {

		// The inclusive range runs from ' ' to '~'.
		return c >= START_OFFSET_EN && c <= END_OFFSET_EN;
	}

	/** Character offset used for how any English character ' ' start. */
	public static final int START_OFFSET_EN = 32;

	/** Character offset used for how many any English character '~' end. */
	public static final int END_OFFSET_EN = 126;

	public static PixelFont getFont() {
		return getFont(FONT_SIZE_12);
	}

	public static PixelFont getFont(int fontSize) {
		if (fontHash == null) {
			fontHash = new Hashtable();
		}

		Integer key = new Integer(fontSize);
		PixelFont font = (PixelFont) fontHash.get(key);

		if (font == null) {
			// Width and height are both the size, so size 16 reads "/common/16.t" as a 16x16 font.
			font = getPixelFont(String.valueOf(fontSize) + ".t", fontSize, fontSize);

			// A failed load is not cached, so the next call for that size tries to load it again.
			if (font != null) {
				fontHash.put(key, font);
			}
		}

		return font;
	}

	public static void clear() {
		if (fontHash != null) {
			fontHash.clear();
			fontHash = null;
			// The shared RGB buffer is reset only when a cache existed.
			PixelString.RGBArray = null;
		}
	}
}
