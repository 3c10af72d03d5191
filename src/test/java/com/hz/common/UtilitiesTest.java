package com.hz.common;

import static org.junit.Assert.assertArrayEquals;

import cmn.phongvan.truyenky.MidpTestRunner;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class UtilitiesTest {
	// PowerString hands on only the width left on its line, which can be narrower than a letter.
	@Test
	public void aLastWordWiderThanTheWidthLeftStaysWhole() {
		Font font = Font.getDefaultFont();
		assertArrayEquals(new String[] { "ab" }, Utilities.splitString("ab", font, 0));
		assertArrayEquals(new String[] { "ab ", "cd" }, Utilities.splitString("ab cd", font, 0));
	}
}
