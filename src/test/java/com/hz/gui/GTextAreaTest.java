package com.hz.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hz.ui.UIHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import cmn.phongvan.truyenky.MidpTestRunner;

/** A text area longer than its box, as the item and skill descriptions show, with its scroll bar. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GTextAreaTest {
	@After
	public void tearDown() {
		UIHandler.closeAllUI();
	}

	private static GTextArea longText() {
		StringBuffer text = new StringBuffer("Kiếm dài");
		for (int i = 1; i <= 20; i++) {
			text.append("\nDòng ").append(i).append(": công +").append(i * 10);
		}
		GTextArea area = new GTextArea(new int[40]);
		area.setBounds(3, 3, 150, 80);
		area.setBorder(5, 5, 8, 5);
		area.addScrollBar(GScrollBar.getScrollBar(0, 2, 0, 1));
		area.setData(text.toString(), 0x214570);
		return area;
	}

	@Test
	public void keysAndDragScrollTheTextAndItsBar() {
		GTextArea area = longText();
		GWindow root = new GWindow(new int[40]);
		root.setBounds(0, 0, 240, 320);
		area.setEnableFocus(true);
		root.add(area);
		UIHandler.createUI(root);
		root.show();
		root.setFirstFocus();

		GScrollBar bar = area.getScrollBar();
		assertTrue(area.needScrollBar);
		assertTrue(bar.maxScrollDis > 0);
		assertTrue(bar.showDis > 0 && bar.showDis < 80);
		assertEquals(0, bar.getScrollPos());

		// at the top, up is not the text's: the window gets it
		assertFalse(root.keyPressed(50));
		assertTrue(root.keyPressed(56));
		int oneLine = bar.getScrollPos();
		assertTrue(oneLine > 0);
		assertTrue(root.keyPressed(56));
		assertEquals(2 * oneLine, bar.getScrollPos());
		assertTrue(root.keyPressed(50));
		assertEquals(oneLine, bar.getScrollPos());

		// a drag upward on the text scrolls it on, never past the end
		GLinePanel dragged = root.searchDragGWidget(50, area.getYY() + 10);
		assertSame(area, dragged);
		dragged.pointerDrag(50, -5);
		assertEquals(oneLine + 5, bar.getScrollPos());
		dragged.pointerDrag(50, -10000);
		assertEquals(bar.maxScrollDis, bar.getScrollPos());
		assertFalse(root.keyPressed(56));
	}
}
