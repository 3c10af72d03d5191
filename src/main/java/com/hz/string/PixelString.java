package com.hz.string;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 点阵字符串类
 * 
 */
public class PixelString {
	/**
	 * 点阵字库
	 */
	private PixelFont font;
	private byte[][] datas;
	private int width;

	/**
	 * 默认空白填充颜色列表
	 */
	public static final int[] latticeColorTable = new int[] { -5195, -5195, -5195, -1589628, -1589628, -1589628, -2716111,
			-2716111, -2716111, -2716111, -2716111, -2716111

	};

	/**
	 * 创建字符串
	 * 
	 * @param str
	 *            字符贮
	 * @param f
	 *            字体
	 */
	public PixelString(String str, PixelFont f) {
		super();
		this.font = f;

		// With null text, datas stays null and every draw call returns at once.
		if (str == null) {
			return;
		}
		datas = new byte[str.length()][];

		for (int i = 0; i < str.length(); i++) {

			char ch = str.charAt(i);
			datas[i] = f.getChar(ch);
			int len = f.getFontWidth();
			if (PixelFont.isEnChar(ch)) {
				len = len / 2;
			}
			// A char with no glyph is kept as a blank cell of the same width it is counted with.
			if (datas[i] == null) {
				datas[i] = new byte[PixelFont.isEnChar(ch) ? f.getBytePerRowEn() * f.getHeight() : f.charLength()];
			}
			// Width counts every char, including ones with no glyph: printable ASCII adds half the
			// font width, anything else the full width. With the 12 font, "Ab" plus one CJK char
			// is 6 + 6 + 12 = 24.
			width = width + len;
		}

	}

	/**
	 * 
	 * 拆分成多个字符串
	 * 
	 * @param str
	 *            未拆分字符串
	 * @param _width
	 *            宽度
	 * @param f
	 *            字体
	 * @return 拆分后字符串
	 */

	public static PixelString[] splite(String str, int _width, PixelFont f) {
		if (str == null) {
			return null;
		}
		// Null input gives null; an empty string gives an empty array.
		Vector result = new Vector();
		StringBuffer buf = new StringBuffer();
		int width = 0;
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			int len = f.getFontWidth();
			if (PixelFont.isEnChar(ch)) {
				len = len / 2;
			}
			// Greedy wrap: a char that would pass _width starts a new line as its first char. A
			// line goes past _width only when one char is wider on its own.
			if ((width + len) > _width) {
				PixelString st = new PixelString(buf.toString(), f);
				result.addElement(st);
				buf.delete(0, buf.length());
				buf.append(ch);
				width = len;

			} else {

				buf.append(ch);
				width = width + len;
			}
		}
		if (buf.length() > 0) {
			PixelString st = new PixelString(buf.toString(), f);
			result.addElement(st);
		}

		PixelString[] s = new PixelString[result.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = (PixelString) result.elementAt(i);
		}
		return s;
	}

	/**
	 * 绘制带边框的字符串
	 * 
	 * @param g
	 *            图形上下文
	 * @param outerColor
	 *            边线颜色
	 * @param innerColor
	 *            内腔颜色
	 * @param x
	 *            X坐标
	 * @param y
	 *            Y坐标
	 * @param anchor
	 *            绘制方向
	 */
	public void drawBorderString(Graphics g, int outerColor, int innerColor, int x, int y, int anchor, int[] lineColover) {

		// ajust the xy value;

		if (datas == null) {
			return;
		}
		// For a top-left anchor, the one-pixel shift keeps the outline from reaching left of or
		// above the requested x and y.
		x = x + 1;
		y = y + 1;

		// Four offset passes in the outline color form the border. The inner pass is drawn last so
		// it covers their middle.
		draw(g, x - 1, y, anchor, outerColor);
		draw(g, x + 1, y, anchor, outerColor);
		draw(g, x, y + 1, anchor, outerColor);
		draw(g, x, y - 1, anchor, outerColor);
		draw(g, x, y, anchor, innerColor, lineColover);

	}

	/**
	 * 绘制带边框的字符串
	 * 
	 * @param g
	 *            图形上下文
	 * @param outerColor
	 *            边线颜色
	 * @param innerColor
	 *            内腔颜色
	 * @param x
	 *            X方向
	 * @param y
	 *            Y方向
	 * @param anchor
	 *            绘制方向
	 */
	public void drawSimpleBorderString(Graphics g, int outerColor, int innerColor, int x, int y, int anchor, int[] lineColover) {

		// ajust the xy value;

		if (datas == null) {
			return;
		}

		x = x + 1;
		y = y + 1;

		// Shadow pass one pixel down and right, drawn before the text so the text stays on top.
		draw(g, x + 1, y + 1, anchor, outerColor);

		draw(g, x, y, anchor, innerColor, lineColover);

	}

	/**
	 * 基本绘制操作
	 * 
	 * @param g
	 *            图形上下文
	 * @param x
	 *            X坐标
	 * @param y
	 *            Y坐标
	 * @param anchor
	 *            绘制方向
	 * @param color
	 *            文字颜色
	 */
	public void draw(Graphics g, int x, int y, int anchor, int color) {
		draw(g, x, y, anchor, color, null);
	}

	/**
	 * 绘制角行方象素
	 * 
	 * @param g
	 *            图形上下文
	 * @param dr
	 *            字符数据
	 * @param x
	 *            X坐标
	 * @param y
	 *            Y坐标
	 * @param anchor
	 *            绘制方向
	 * @param lineColor
	 *            文字颜色数组
	 * @param small
	 *            是否只绘制半角
	 * @return
	 */
	private final int drawLattle(Graphics g, byte[] dr, int x, int y, int anchor, int[] lineColor, boolean small) {

		int line = 0;
		if (dr == null) {
			return 0;
		}
		int _width = font.getFontWidth();
		int _height = font.getHeight();

		int bytePerRow = font.getBytePerRow();

		if (small) {
			_width = _width >> 1;
			bytePerRow = font.getBytePerRowEn();
		}
		if ((anchor & Graphics.RIGHT) != 0) {
			x = x - _width;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x = x - (_width >> 1);
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y = y - _height;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y = y - (_height >> 1);

		}
		for (int i = 0; i < _height; i++) {
			if (lineColor != null && i < lineColor.length) {
				g.setColor(lineColor[i]);
			}
			int ny = y + i;

			int rowAddr = i * bytePerRow;

			for (int k = 0; k < _width; k++) {

				int addr = rowAddr + (k >> 3);

				if (addr >= dr.length) {
					return _width;
				}

				int value = dr[addr] & (1 << (7 - (k & 0x07)));

				if (value != 0) {
					line++;

				} else {

					if (line > 0) {
						line--;
						int px = x + k - 1 - line;
						g.drawLine(px, ny, x + k - 1, ny);
						line = 0;
					}

				}

			}

			if (line > 0) {
				line--;
				int px = x + _width - 1 - line;

				g.drawLine(px, ny, x + _width - 1, ny);
				line = 0;
			}

		}

		return _width;
	}

	/**
	 * 基本绘制操作
	 * 
	 * @param g
	 *            图形上下文
	 * @param x
	 *            X坐标
	 * @param y
	 *            Y坐标
	 * @param anchor
	 *            绘制方向
	 * @param color
	 *            文字颜色
	 * @param lineColor
	 *            文字颜色数据
	 */
	public void draw(Graphics g, int x, int y, int anchor, int color, int[] lineColor) {
		if (datas == null) {
			return;
		}

		// 矫正坐标
		int h = font.getHeight();
		int ex = x;
		if ((anchor & Graphics.RIGHT) != 0) {
			ex = ex - width;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			ex = ex - (width >> 1);
		}
		int ey = y;
		if ((anchor & Graphics.BOTTOM) != 0) {
			ey = ey - h;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			ey = ey - (h >> 1);

		}
		// 创建新颜色值

		int _color = 0xff000000 | color;

		// 获得数组大小
		int size = width * h * datas.length;
		// RGBArray is static and shared by every instance. It only grows and is reused between
		// calls.
		if (RGBArray == null || RGBArray.length < size) {
			RGBArray = new int[size];
		}
		int len = 0;
		for (int i = 0; i < datas.length; i++) {
			byte[] tmp = datas[i];
			if (tmp == null) {
				continue;
			}
			boolean small = false;
			// 是否半角
			if (tmp.length < font.charLength()) {
				small = true;
			}
			int tlen = drawRGBLattle(g, datas[i], len, ey, lineColor, small, _color);
			// Advance by the glyph's drawn width so the next glyph starts right after it.
			len += tlen;

		}
		// Unlit pixels are written as 0, which is fully transparent because processAlpha is true.
		g.drawRGB(RGBArray, 0, width, ex, ey, width, h, true);

	}

	/**
	 * 绘制RGB模式的点阵数据
	 * 
	 * @param g
	 *            图形上下文
	 * @param dr
	 *            字符数据
	 * @param offx
	 *            偏移量
	 * @param y
	 *            Y坐标
	 * @param lineColor
	 *            文字颜色数组
	 * @param small
	 *            是否只绘制半角
	 * @param _color
	 *            文字颜色
	 * @return
	 */
	private final int drawRGBLattle(Graphics g, byte[] dr, int offx, int y, int[] lineColor, boolean small, int _color) {

		int _width = font.getFontWidth();

		int _height = font.getHeight();

		int bytePerRow = font.getBytePerRow();

		if (small) {
			_width = _width >> 1;
			bytePerRow = font.getBytePerRowEn();
		}

		for (int i = 0; i < _height; i++) {
			// 超出颜色数组的行沿用上一行的颜色
			if (lineColor != null && i < lineColor.length) {
				// Row colors are used as given, without the forced alpha applied to the single
				// color, so entries need their own alpha bits to be visible.
				_color = lineColor[i];
			}
			int rowAddr = i * bytePerRow;
			// RGBArray uses the whole string width as its scan length. Row i of this glyph
			// therefore starts width*i entries in, shifted right by offx, the columns taken by
			// earlier glyphs.
			int ox = offx + this.width * i;
			for (int k = 0; k < _width; k++) {

				// Rows are packed most significant bit first: pixel k sits in byte k/8 of the row,
				// under mask 1 << (7 - k%8). For k = 9 that is byte 1, mask 0x40.
				int addr = rowAddr + (k >> 3);

				if (addr >= dr.length) {
					return _width;
				}
				int value = dr[addr] & (1 << (7 - (k & 0x07)));// 获得点阵对应数据

				if (value != 0) {
					RGBArray[ox] = _color;
				} else {
					RGBArray[ox] = 0;
				}
				ox++;
			}

		}

		return _width;
	}

	public static int[] RGBArray;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return font.getHeight();
	}

	public PixelFont getFont() {
		return font;
	}

}
