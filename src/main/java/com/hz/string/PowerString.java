/*
 * Turns marked-up text into a row of StringEntity pieces (plain text runs, icons, face icons and
 * line breaks), then measures, draws or wraps that row. A tag is '/' plus a type letter. A colour
 * tag is "/c" + 6 hex digits + an optional "{}" underline marker + text + "/p", and colour tags
 * can nest. An icon tag is "/i" plus five digits, and a face tag is "/f" plus two digits; the
 * static make methods build these tags. createPowerString parses the text and then computes width
 * and height, which draw needs for anchoring. split builds new PowerStrings, one per line, each
 * measured again.
 */
package com.hz.string;

import com.hz.common.Tool;
import com.hz.common.Utilities;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PowerString {
	/**
	 * 下划线标记
	 */

	public static final String UNDERLINE_CHAR = "{}";

	/**
	 * 颜色字符串标记
	 */
	private static final char CHAR_COLOR_STRING = 'c';

	/**
	 * 人个小头像标记
	 */
	private static final char CHAR_FACE_ICON = 'f';
	/**
	 * 道具栏图像标记
	 */
	private static final char CHAR_BAG = 'b';
	/**
	 * 结束标记
	 */
	private static final char CHAR_END = 'p';
	/**
	 * 字期分割标记
	 */
	private static final char CHAR_SPLIT = '/';

	/**
	 * 任务图标
	 */
	private static final char CHAR_MISSION = 'm';

	/**
	 * A colour tag's header, "/c" plus 6 hex digits, is 8 chars long; analyzeString uses the same
	 * offset (0x08) when it looks for the text.
	 */
	public static final int LENGTH_STRING = 8;
	/**
	 * 头像小图标长度
	 */
	public static final int LENGTH_FACE_ICON = 4;
	/**
	 * 道具栏图标
	 */
	public static final int LENGTH_BAG = 4;

	/**
	 * An icon tag is "/i", then two digits for main, two for sub and one for extra.
	 */
	public static final int LENGTH_ICON = 7;

	/**
	 * Mission tags are padded with zeros to this length by makeMissionString.
	 */
	public static final int LENGTH_MISSION = 6;

	private static final char CHAR_ICON = 'i';

	public static String makeItemIconString(int itemClass, int itemId, int quality) {
		// Example: itemClass 3, itemId 4, quality 2 gives "/i" + "02" + "03" + "5" = "/i02035".
		return makeIndexValue(CHAR_ICON, quality, itemClass, itemId + 1);
	}

	public static String makeIconString(int mainIndex, int subIndex) {
		// Example: (12, 5) gives "/i12050".
		return makeIndexValue(CHAR_ICON, mainIndex, subIndex, 0);
	}

	public static String makeFaceString(int faceIcon) {
		// Passing -1 for sub and extra leaves them out, so face 7 gives "/f07".
		return makeIndexValue(CHAR_FACE_ICON, faceIcon, -1, -1);
	}

	public static String makeBagString(int bagIcon) {
		return makeIndexValue(CHAR_BAG, bagIcon, -1, -1);
	}

	public static String makeCountryString() {
		return "<c>";
	}

	public static String makeMissionString(int missionIcon) {
		String result = makeIndexValue(CHAR_MISSION, missionIcon, -1, -1);
		// Example: icon 5 first gives "/m05" (4 chars), so two zeros go in after "/m", giving
		// "/m0005".
		int offset = LENGTH_MISSION - result.length();
		if (offset > 0 && result.length() > 2) {
			String temp = "";
			for (int i = 0; i < offset; i++) {
				temp += "0";
			}
			result = result.substring(0, 2) + temp + result.substring(2);
		}
		return result;
	}

	public static String makeColorString(String str, int color) {
		return makeColorString(str, color, false);
	}

	/**
	 * Example: ("Hi", 0xFF0000, true) gives "/cff0000{}Hi/p".
	 */
	public static String makeColorString(String str, int color, boolean underLine) {
		StringBuffer buf = new StringBuffer();
		buf.append(CHAR_SPLIT);
		buf.append(CHAR_COLOR_STRING);
		String strColor = toHexString(color);
		buf.append(strColor);
		if (underLine) {
			buf.append(UNDERLINE_CHAR);
		}
		buf.append(str);
		buf.append(CHAR_SPLIT);
		buf.append(CHAR_END);
		return buf.toString();
	}

	private static final String makeIndexValue(char type, int main, int sub, int extra) {
		StringBuffer result = new StringBuffer();
		result.append(CHAR_SPLIT);
		result.append(type);
		if (main < 10) {
			result.append("0");
		}
		result.append(main);
		if (sub >= 0) {
			if (sub < 10) {
				result.append("0");
			}
			result.append(sub);
		}
		if (extra >= 0) {
			result.append(extra);
		}
		return result.toString();
	}

	/**
	 * Pads short hex to 6 digits, e.g. 0xFF becomes "0000ff". Longer results, such as "ffffffff"
	 * for -1, come back unchanged.
	 */
	private static final String toHexString(int color) {
		String strColor = "";
		try {
			strColor = Integer.toHexString(color);
			int offet = strColor.length();
			if (offet > 0 && offet < 6) {
				for (int i = 0; i < 6 - offet; i++) {
					strColor = "0" + strColor;
				}
			}
		} catch (Exception ex) {

		}
		return strColor;
	}

	private int height;
	private int width;
	private StringEntity[] entities;
	private Font font;

	private PowerString(Font font) {
		this.font = font;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Font getFont() {
		return font;
	}

	private void initWidthAndHeight() {
		if (entities == null) {
			return;
		}
		// Width is the sum of the entity widths and height is the tallest entity; null slots are
		// skipped.
		int width = 0, height = 0;
		StringEntity entity;
		for (int i = 0; i < entities.length; ++i) {
			entity = entities[i];
			if (entity == null) {
				continue;
			}
			width += entity.getWidth();
			if (entity.getHeight() > height) {
				height = entity.getHeight();
			}
		}
		this.width = width;
		this.height = height;
	}

	public String getValue() {
		String result = "";
		if (entities == null) {
			return result;
		}
		StringEntity entity;
		for (int i = 0; i < entities.length; ++i) {
			entity = entities[i];
			if (entity == null) {
				continue;
			}
			result += entity.getStrValue();
		}
		return result;
	}

	public void draw(Graphics g, int centerX, int y, int anchor) {
		if (entities == null) {
			return;
		}
		int x = centerX;
		if ((anchor & Graphics.HCENTER) != 0) {
			x = x - (width >> 1);
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x = x - width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y = y - (height >> 1);
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y = y - height;
		}
		// The caller's colour is restored after each entity, so every entity starts from it, and
		// again at the end.
		int color = g.getColor();
		g.setFont(font);
		int validAnchor = Graphics.LEFT | Graphics.VCENTER;
		StringEntity entity;
		// Each entity is drawn left-anchored and vertically centred on the middle of the whole
		// line, so shorter entities line up on the same centre.
		int halfHeight = y + (height >> 1);
		for (int i = 0; i < entities.length; ++i) {
			entity = entities[i];
			if (entity == null) {
				continue;
			}
			entity.draw(g, x, halfHeight, validAnchor);
			g.setColor(color);
			x += entity.getWidth();
		}
		g.setColor(color);
		g.setFont(Utilities.FONT);
	}

	/**
	 * 查找与当前颜色标记配对的结束标记位置
	 * 
	 * @param str
	 * @param offset
	 * @param limit
	 * @return 结束标记的位置，未找到时为-1
	 */
	private final int findEndCharIndex(String str, int offset, int limit) {
		// Called with offset just past a colour header. Each nested "/c" raises the depth and each
		// "/p" lowers it, so the "/p" returned is the one that closes the outer tag. For
		// "/cAAAAAAx/cBBBBBBy/pz/p" it skips the inner "/p" and returns the last one.
		int result = -1;
		int colorCount = 0;
		char ch;
		while (offset < limit) {
			ch = str.charAt(offset);
			// 索引一个字符
			if (ch == CHAR_SPLIT && offset + 1 < limit) {
				ch = str.charAt(offset + 1);
				if (ch == CHAR_COLOR_STRING) {
					++colorCount;
					offset += 3;
				} else if (ch == CHAR_END) {
					if (colorCount <= 0) {
						result = offset;
						break;
					} else {
						--colorCount;
						offset += 2;
					}
				} else {
					++offset;
				}
			} else {
				++offset;
			}
		}

		return result;
	}

	/**
	 * 翻译字符串
	 * 
	 * @param str
	 * @param outlook
	 * @param underLine
	 */
	private final void analyzeString(String str, int outlook, boolean underLine) {
		// Parses recursively: outlook is the colour given to plain text runs (-1 at top level),
		// and nested colour tags recurse with their own colour and underline flag.
		if (str == null || str.equals("")) {
			return;
		}
		boolean parsed;
		int startIndex = 0;
		int length = str.length();
		int j = 0;
		char ch;
		StringEntity entity;
		while (j < length) {
			ch = str.charAt(j);
			if (ch == '\n') {
				// Text before the newline is flushed first, then a type 7 entity stands for the
				// break.
				if (startIndex < j) {
					addNormalStringEntity(str.substring(startIndex, j), outlook, underLine, font);
				}
				entity = new StringEntity((byte) 7);
				entity.setLength(1);
				addEntity(entity);
				j += entity.getLength();
				startIndex = j;
				continue;
			}
			// 索引一个字符
			parsed = false;
			if (ch == CHAR_SPLIT && j + 1 < length) {
				ch = str.charAt(j + 1);
				switch (ch) {
				case CHAR_COLOR_STRING:
					// j + 8 is the first char after the header; if the text ends there or no
					// matching "/p" exists, parsed stays false and the '/' is kept as plain text.
					int endIndex = j + 0x08;
					if (endIndex >= length) {
						break;
					} else {
						endIndex = findEndCharIndex(str, endIndex, length);
						if (endIndex == -1) {
							break;
						}
					}
					if (startIndex < j) {
						addNormalStringEntity(str.substring(startIndex, j), outlook, underLine, font);
					}
					// Skips "/c" to reach the 6 hex digits; digits that fail to parse give colour
					// -1.
					j += 0x02;
					int color = Tool.parseInt16(str.substring(j, j + 0x06), -1);
					String subStr = str.substring(j + 0x06, endIndex);
					boolean _underLine = false;
					// The underline flag is not inherited: inner text is underlined only if it
					// starts with "{}" itself.
					if (subStr != null && subStr.length() >= UNDERLINE_CHAR.length() && subStr.startsWith(UNDERLINE_CHAR)) {
						subStr = subStr.substring(UNDERLINE_CHAR.length());
						_underLine = true;
					}

					analyzeString(subStr, color, _underLine);
					// Resumes after the two-char "/p".
					j = endIndex + 0x02;
					startIndex = j;
					parsed = true;
					break;
				case CHAR_ICON:
					// A tag cut off by the end of the text is not parsed and stays as plain text.
					if (j + LENGTH_ICON <= length) {
						if (startIndex < j) {
							addNormalStringEntity(str.substring(startIndex, j), outlook, underLine, font);
						}
						entity = new StringEntity((byte) 3);
						String strMain = "" + str.charAt(j + 2) + str.charAt(j + 3);
						int main = Tool.parseInt(strMain, -1);
						String strSub = "" + str.charAt(j + 4) + str.charAt(j + 5);
						int sub = Tool.parseInt(strSub, -1);
						String strExtra = "" + str.charAt(j + 6);
						int extra = Tool.parseInt(strExtra, -1);
						entity.initIconData(main, sub, extra);
						addEntity(entity);
						// Advances by the length the entity reports.
						j += entity.getLength();
						startIndex = j;
						parsed = true;
					}
					break;

				case CHAR_FACE_ICON:
					if (j + LENGTH_FACE_ICON <= length) {
						if (startIndex < j) {
							addNormalStringEntity(str.substring(startIndex, j), outlook, underLine, font);
						}
						entity = new StringEntity((byte) 4);
						String strDown = "" + str.charAt(j + 2) + str.charAt(j + 3);
						entity.initFaceIconData(Tool.parseInt(strDown, -1));
						addEntity(entity);
						j += entity.getLength();
						startIndex = j;
						parsed = true;
					}
					break;
				default:
					break;
				}

			}
			// An unparsed char stays part of the current plain text run.
			if (!parsed) {
				++j;
			}
		}
		// Flushes trailing plain text.
		if (startIndex < length) {
			addNormalStringEntity(str.substring(startIndex, length), outlook, underLine, font);
		}
	}

	private StringEntity addNormalStringEntity(String str, int outlook, boolean underLine, Font font) {
		StringEntity entity = new StringEntity((byte) 1);
		entity.initStringData(str, outlook, underLine, font);
		addEntity(entity);
		return entity;
	}

	private void addEntity(StringEntity entity) {
		if (entity == null) {
			return;
		}
		// The array grows by one slot per add, copying all earlier entries each time.
		if (entities == null) {
			entities = new StringEntity[1];
			entities[0] = entity;
			return;
		}
		StringEntity[] temp = entities;
		entities = new StringEntity[entities.length + 1];
		System.arraycopy(temp, 0, entities, 0, temp.length);
		entities[entities.length - 1] = entity;
	}

	/**
	 * 按指定宽度拆分成多行
	 * 
	 * @param width
	 * @return
	 */
	private PowerString[] split(int width) {
		PowerString[] result;
		if (entities == null) {
			result = new PowerString[] { this };
		} else {
			// 临时的分割结果
			Vector splitResult = new Vector();
			PowerString temp = new PowerString(font);
			StringEntity entity;
			// 总的宽度，空行的宽度应该由换行符宽度表示
			int totalWidth = 0;
			for (int i = 0; i < entities.length; ++i) {
				entity = entities[i];
				// 如果是空实体则不进行操作
				if (entity == null) {
					continue;
				}
				// A newline closes the current line even if it is empty, and the next line starts
				// from the newline's own width.
				if (entity.getType() == 7) {
					// 需要强制换行，加入当前串的列表
					splitResult.addElement(temp);
					temp = new PowerString(font);
					totalWidth = entity.getWidth();
					continue;
				}
				// 不需要换行
				if (entity.getWidth() + totalWidth <= width) {
					totalWidth = totalWidth + entity.getWidth();
					temp.addEntity(entity);
					continue;
				}

				// A non-text entity that does not fit starts a new line; if the current line is
				// empty, an empty line is emitted first.
				if (!entity.isStringEntity()) {
					// 该实体无法换行，直接加入到下一行
					// 加入当前临时实体到列表中
					splitResult.addElement(temp);
					// 重新创建一个新的
					temp = new PowerString(font);
					// 添加实体到临时串
					temp.addEntity(entity);
					totalWidth = entity.getWidth();
					continue;
				}
				String strRemain = entity.getStrValue();
				String[] splitStrings = Utilities.splitString(strRemain, font, width - totalWidth);
				if (splitStrings != null && splitStrings.length > 0) {
					String firstString = splitStrings[0];
					// The first piece goes on the current line only if it fits the space left;
					// otherwise the whole text moves down.
					if (font.stringWidth(firstString) <= width - totalWidth) {

						// 加入到当前的临时串中
						temp.addNormalStringEntity(firstString, entity.index, entity.isUnderLine(), font);
						// 剩余的串就是未使用的
						strRemain = Tool.appendString(splitStrings, 1, splitStrings.length);

					}
					// 最后一个实体加入结果组并且创建新的临时串
					splitResult.addElement(temp);
					temp = new PowerString(font);
					// The rest is wrapped at full width: every piece except the last becomes its
					// own line, and the last starts the new current line, whose width becomes
					// totalWidth.
					splitStrings = Utilities.splitString(strRemain, font, width);
					if (splitStrings != null && splitStrings.length > 0) {
						PowerString ps;
						for (int j = 0; j < splitStrings.length - 1; ++j) {
							ps = new PowerString(font);
							ps.addNormalStringEntity(splitStrings[j], entity.index, entity.isUnderLine(), font);
							splitResult.addElement(ps);
						}
						temp = new PowerString(font);
						totalWidth = temp.addNormalStringEntity(splitStrings[splitStrings.length - 1], entity.index, entity.isUnderLine(), font).getWidth();
					} else {
						// strRemain为null或者length为0
						totalWidth = 0;
					}

				}

			}
			// 最后加入到结果集中

			if (totalWidth != 0) {
				splitResult.addElement(temp);
			}
			if (splitResult.size() == 0) {
				// No lines at all gives null rather than an empty array.
				result = null;
			} else {
				result = new PowerString[splitResult.size()];
				for (int i = 0; i < result.length; ++i) {
					result[i] = (PowerString) splitResult.elementAt(i);
					if (result[i] != null) {
						// Each line is measured so that its getWidth and getHeight match its own
						// entities.
						result[i].initWidthAndHeight();
					}
				}
			}
		}
		return result;

	}

	private static final PowerString[] spiltPowerString(PowerString source, int width) {
		if (source == null) {
			// A null source gives an empty array.
			return new PowerString[0];
		}
		return source.split(width);
	}

	public static PowerString createPowerString(String str, Font font) {
		PowerString result = new PowerString(font);
		try {
			// A parse exception is swallowed; entities added before it are kept and measured.
			result.analyzeString(str, -1, false);
		} catch (Exception ex) {

		}
		result.initWidthAndHeight();
		return result;
	}

	/**
	 * 对字符串进行分割
	 * 
	 * @param str
	 *            字符串
	 * @param font
	 *            字体
	 * @param width
	 *            要求宽度
	 * @return
	 */
	public static PowerString[] splitPowerString(String str, Font font, int width) {
		PowerString ps = createPowerString(str, font);
		return spiltPowerString(ps, width);
	}

}
