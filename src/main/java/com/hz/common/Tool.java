package com.hz.common;

import com.hz.GameMIDlet;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Static helpers of the game: text and number checks, bit flags, packed pairs, clamping, menus,
 * random numbers and stream closing.
 */
public class Tool {
	private static final Random random = new Random();
	/** Debug lines are for development builds; some come from code run every frame. */
	private static final boolean DEBUG = false;

	public static boolean isNullText(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNumberString(String text) {
		if (isNullText(text)) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A phone number is 10 or 11 digits. On a wrong one the reason is appended to err.
	 */
	public static boolean isPhoneString(String text, StringBuffer err) {
		if (isNullText(text)) {
			err.append("Hãy nhập số điện thoại");
			return false;
		}
		if (!isNumberString(text)) {
			err.append("Số điện thoại chỉ gồm chữ số");
			return false;
		}
		if (text.length() < 10 || text.length() > 11) {
			err.append("Số điện thoại phải có 10 hoặc 11 chữ số");
			return false;
		}
		return true;
	}

	public static String[] getStringArrayByVector(Vector v) {
		if (v == null) {
			return null;
		}
		String[] result = new String[v.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) v.elementAt(i);
		}
		return result;
	}

	public static int[] getIntArrayByVector(Vector v) {
		if (v == null) {
			return null;
		}
		int[] result = new int[v.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) v.elementAt(i)).intValue();
		}
		return result;
	}

	/**
	 * A menu entry is its text in texts and its event id at the same index in events. A null
	 * text is kept as a place holder.
	 */
	public static void addChoiceMenu(Vector texts, String text, Vector events, int eventId) {
		texts.addElement(text);
		events.addElement(new Integer(eventId));
	}

	public static void addChoiceMenu(Vector texts, String text, Vector events, int eventId,
			Vector params, int param) {
		addChoiceMenu(texts, text, events, eventId);
		params.addElement(new Integer(param));
	}

	/**
	 * base + value kept within [min, max]; the sum is taken without int overflow.
	 */
	public static int sumValue(int base, int value, int min, int max) {
		long sum = (long) base + value;
		if (sum > max) {
			sum = max;
		}
		if (sum < min) {
			sum = min;
		}
		return (int) sum;
	}

	public static boolean isArrayIndexOutOfBounds(int index, Object[] array) {
		return array == null || index < 0 || index >= array.length;
	}

	public static boolean isArrayIndexOutOfBounds(int index, Vector v) {
		return v == null || index < 0 || index >= v.size();
	}

	public static boolean isArrayIndexOutOfBounds(int index, byte[] array) {
		return array == null || index < 0 || index >= array.length;
	}

	public static boolean isArrayIndexOutOfBounds(int index, short[] array) {
		return array == null || index < 0 || index >= array.length;
	}

	public static boolean isArrayIndexOutOfBounds(int index, int[] array) {
		return array == null || index < 0 || index >= array.length;
	}

	/** Whether any bit of mask is set in value. */
	public static boolean isBit(int mask, int value) {
		return (value & mask) != 0;
	}

	public static int setBit(boolean set, int mask, int value) {
		return set ? value | mask : value & ~mask;
	}

	/** The number of bits a mask spans, e.g. 4 for 0xf. */
	public static int getBitNum(int mask) {
		int num = 0;
		while (mask != 0) {
			mask >>>= 1;
			num++;
		}
		return num;
	}

	/** Packs two shorts into one int: x in the high half, y in the low half. */
	public static int setKeyXY(int x, int y) {
		return (x << 16) | (y & 0xffff);
	}

	public static int getXKey(int key) {
		return key >> 16;
	}

	public static int getYKey(int key) {
		return (short) key;
	}

	public static short byte2short(byte b) {
		return (short) (b & 0xff);
	}

	/** The big-endian int at pos. */
	public static int getInt(byte[] data, int pos) {
		return ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16)
				| ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
	}

	public static int parseInt(String text) {
		return parseInt(text, 0);
	}

	public static int parseInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int parseInt16(String text, int defaultValue) {
		try {
			return Integer.parseInt(text, 16);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Type 1 shortens amounts of 10000 and more to vạn (10000) with one decimal, e.g. 123456 gives
	 * "12.3 vạn" and 100000 gives "10 vạn".
	 */
	public static String getMoneyText(int value, int type) {
		if (type == 1 && Math.abs(value) >= 10000) {
			String text = getPointValue(value / 1000, 1);
			if (text.endsWith(".0")) {
				text = text.substring(0, text.length() - 2);
			}
			return text + " vạn";
		}
		return String.valueOf(value);
	}

	/**
	 * A fixed-point value with the given number of decimals, e.g. (123, 1) gives "12.3" and
	 * (-5, 1) gives "-0.5".
	 */
	public static String getPointValue(int value, int digits) {
		int scale = 1;
		for (int i = 0; i < digits; i++) {
			scale *= 10;
		}
		long abs = Math.abs((long) value);
		StringBuffer sb = new StringBuffer();
		if (value < 0) {
			sb.append('-');
		}
		sb.append(abs / scale);
		if (digits > 0) {
			String decimal = String.valueOf(abs % scale + scale);
			sb.append('.').append(decimal.substring(1));
		}
		return sb.toString();
	}

	/** The pieces from..to-1 joined. */
	public static String appendString(String[] strings, int from, int to) {
		StringBuffer sb = new StringBuffer();
		for (int i = from; i < to; i++) {
			sb.append(strings[i]);
		}
		return sb.toString();
	}

	/**
	 * Searches an ascending list. Returns the index of id, or a negative value when it is absent or
	 * the list is null.
	 */
	public static int binarySearch(short[] list, int id) {
		if (list == null) {
			return -1;
		}
		int low = 0;
		int high = list.length - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			int value = list[mid];
			if (value < id) {
				low = mid + 1;
			} else if (value > id) {
				high = mid - 1;
			} else {
				return mid;
			}
		}
		return -(low + 1);
	}

	/** The total length of the byte[] values. */
	public static int countByteArrayHashSize(Hashtable hash) {
		int size = 0;
		Enumeration e = hash.elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof byte[]) {
				size += ((byte[]) o).length;
			}
		}
		return size;
	}

	/** 0 to n-1. */
	public static int rand(int n) {
		return random.nextInt(n);
	}

	/** min to max, both included. */
	public static int rand(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	/** The next value of a linear congruential sequence; it never repeats the value given. */
	public static int nextSeed(int seed) {
		return seed * 1103515245 + 12345;
	}

	/**
	 * Moves cur toward target by half the distance (fast) or a quarter of it, at least 1, so it
	 * reaches the target.
	 */
	public static int entropy(int cur, int target, boolean fast) {
		int step = (target - cur) / (fast ? 2 : 4);
		if (step == 0) {
			step = target > cur ? 1 : (target < cur ? -1 : 0);
		}
		return cur + step;
	}

	/**
	 * The view offset (screen = map + offset) that puts pos at the screen centre, kept so the map
	 * fills the screen. A map smaller than the screen is centred.
	 */
	public static int getOffsetValue(int pos, int mapLen, int screenLen, int screenHalf) {
		if (mapLen <= screenLen) {
			return (screenLen - mapLen) / 2;
		}
		return sumValue(screenHalf, -pos, screenLen - mapLen, 0);
	}

	/** The path cost between two points: their Manhattan distance. */
	public static int getCost(int x1, int y1, int x2, int y2) {
		return Math.abs(x1 - x2) + Math.abs(y1 - y2);
	}

	public static boolean rectIn(int x, int y, int w, int h, int px, int py) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public static boolean isColliding(int x1, int y1, int w1, int h1, int x2, int y2, int w2,
			int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	public static void safeCloseInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	public static void safeCloseOutputStream(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public static void debug(String text) {
		if (DEBUG) {
			System.out.println(text);
		}
	}

	/** The bytes as lower-case hex, safe in a URL. */
	public static String encode(byte[] data) {
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			sb.append(Character.forDigit((data[i] >> 4) & 0xf, 16));
			sb.append(Character.forDigit(data[i] & 0xf, 16));
		}
		return sb.toString();
	}

	public static void platformRequest(String url) {
		try {
			GameMIDlet.instance.platformRequest(url);
		} catch (Exception e) {
		}
	}
}
