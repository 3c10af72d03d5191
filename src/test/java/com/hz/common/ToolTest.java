package com.hz.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hz.main.ResourceHandler;

import org.junit.Test;

/** The rules of Tool that loading, moving, battle flags and texts rest on, at their edges. */
public class ToolTest {

	@Test
	public void packIdListsAreSearchedByBinarySearch() {
		short[] ids = { -300, 1, 7, 900, 15000, 32767 };
		byte[][] data = new byte[ids.length][];
		for (int i = 0; i < ids.length; i++) {
			data[i] = new byte[] { (byte) i };
		}
		for (int i = 0; i < ids.length; i++) {
			assertArrayEquals(data[i], ResourceHandler.getPackImageData(data, ids, ids[i]));
		}
		assertNull(ResourceHandler.getPackImageData(data, ids, 8));
		assertNull(ResourceHandler.getPackImageData(data, ids, -301));
		assertNull(ResourceHandler.getPackImageData(data, ids, 32768));
		assertNull(ResourceHandler.getPackImageData(data, new short[0], 1));
		short[] loaded = ResourceHandler.packImgIDList;
		try {
			// No /map/1.pn loaded: nothing is in the pack.
			ResourceHandler.packImgIDList = null;
			assertFalse(ResourceHandler.isMapImageInPack((short) 1));
			ResourceHandler.packImgIDList = ids;
			assertTrue(ResourceHandler.isMapImageInPack((short) 900));
			assertFalse(ResourceHandler.isMapImageInPack((short) 901));
		} finally {
			ResourceHandler.packImgIDList = loaded;
		}
	}

	@Test
	public void bitFlagsAndPackedPairs() {
		// (mask, value) order, any bit of the mask.
		assertTrue(Tool.isBit(256, 256 | 1));
		assertFalse(Tool.isBit(256, 512));
		assertTrue(Tool.isBit(0x300, 0x200));
		int flags = Tool.setBit(true, 0x80000000, 4);
		assertTrue(Tool.isBit(0x80000000, flags));
		flags = Tool.setBit(false, 4, flags);
		assertEquals(0x80000000, flags);
		// SocketServer keeps its flags in a byte: the top bit survives the cast both ways.
		byte setting = (byte) Tool.setBit(true, (byte) 0x80, (byte) 0x01);
		assertTrue(Tool.isBit((byte) 0x80, setting));
		setting = (byte) Tool.setBit(false, (byte) 0x80, setting);
		assertEquals(1, setting);
		// Player puts the fifth bit of an equipment group above a 4-bit field.
		assertEquals(4, Tool.getBitNum(15));
		assertEquals(1, (17 >> Tool.getBitNum(15)) & 1);

		// Moves are packed with negative steps.
		int key = Tool.setKeyXY(-6, -24);
		assertEquals(-6, Tool.getXKey(key));
		assertEquals(-24, Tool.getYKey(key));
		key = Tool.setKeyXY(24, -1);
		assertEquals(24, Tool.getXKey(key));
		assertEquals(-1, Tool.getYKey(key));
		assertEquals(0, Tool.setKeyXY(0, 0));
		assertEquals(200, Tool.byte2short((byte) 200));
	}

	@Test
	public void clampsAndCameraOffsets() {
		assertEquals(55, Tool.sumValue(65, -10, 20, 65));
		assertEquals(20, Tool.sumValue(65, -300, 20, 65));
		assertEquals(65, Tool.sumValue(65, 5, 20, 65));
		// expMax grows with Integer.MAX_VALUE as its bound and must not wrap.
		assertEquals(Integer.MAX_VALUE, Tool.sumValue(Integer.MAX_VALUE - 1, 10, 0, Integer.MAX_VALUE));
		assertEquals(-999999, Tool.sumValue(Integer.MIN_VALUE + 1, -10, -999999, 1000000));

		// 240-wide screen over a 480-wide map: offsets stay within [-240, 0].
		assertEquals(0, Tool.getOffsetValue(10, 480, 240, 120));
		assertEquals(-80, Tool.getOffsetValue(200, 480, 240, 120));
		assertEquals(-240, Tool.getOffsetValue(470, 480, 240, 120));
		// a map narrower than the screen is centred
		assertEquals(20, Tool.getOffsetValue(100, 200, 240, 120));

		assertTrue(Tool.rectIn(10, 10, 5, 5, 10, 14));
		assertFalse(Tool.rectIn(10, 10, 5, 5, 15, 12));
		assertFalse(Tool.isColliding(0, 0, 24, 24, 24, 0, 24, 24));
		assertTrue(Tool.isColliding(0, 0, 24, 24, 23, 23, 24, 24));

		// easing always lands on the target
		int x = 0;
		for (int i = 0; i < 40 && x != 101; i++) {
			x = Tool.entropy(x, 101, false);
		}
		assertEquals(101, x);
		assertEquals(-3, Tool.entropy(-2, -3, true));
	}

	@Test
	public void numbersFromAndToText() {
		assertEquals(111, Tool.parseInt("111", 0));
		assertEquals(-5, Tool.parseInt("-5", 7));
		assertEquals(7, Tool.parseInt("", 7));
		assertEquals(7, Tool.parseInt(null, 7));
		assertEquals(7, Tool.parseInt("12a", 7));
		assertEquals(0, Tool.parseInt("99999999999"));
		assertEquals(0xffcc00, Tool.parseInt16("ffcc00", -1));
		assertEquals(-1, Tool.parseInt16("ffcc0g", -1));

		assertEquals("12.3", Tool.getPointValue(123, 1));
		assertEquals("0.5", Tool.getPointValue(5, 1));
		assertEquals("-0.5", Tool.getPointValue(-5, 1));
		assertEquals("-1.05", Tool.getPointValue(-105, 2));

		assertEquals("9999", Tool.getMoneyText(9999, 1));
		assertEquals("1 vạn", Tool.getMoneyText(10000, 1));
		assertEquals("12.3 vạn", Tool.getMoneyText(123456, 1));
		assertEquals("123456", Tool.getMoneyText(123456, 0));

		StringBuffer err = new StringBuffer();
		assertTrue(Tool.isPhoneString("0912345678", err));
		assertEquals(0, err.length());
		assertFalse(Tool.isPhoneString("09123a5678", err));
		assertTrue(err.length() > 0);
		assertTrue(Tool.isNumberString("123"));
		assertFalse(Tool.isNumberString(""));
	}
}
