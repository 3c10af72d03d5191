package com.hz.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import cmn.phongvan.truyenky.MidpTestRunner;

/** A screen of GLabels in GWindows, as the menus and lists build it, driven by keys and taps. */
@RunWith(MidpTestRunner.class)
public class GWindowTest {
	/** The actions the screen hears, with the widget each came from. */
	static class Recorder implements UIListener {
		Vector actions = new Vector();
		Vector widgets = new Vector();

		public void processLayerAction(UIHandler handler, int action) {
			actions.addElement(new Integer(action));
			widgets.addElement(handler.getActionGWidget());
		}

		public void processLayerClose(UIHandler handler) {
			handler.close();
		}
	}

	Recorder recorder = new Recorder();

	@After
	public void tearDown() {
		UIHandler.closeAllUI();
	}

	static GLabel label(String text, int y) {
		GLabel label = new GLabel(new int[40]);
		label.setData(text, 0xFBF0C2, 0xFFFFFF, 3);
		label.setBounds(0, y, 80, 20);
		return label;
	}

	/** A vertical list window as createAreaMessageWin and the battle menu have it. */
	static GWindow list(int x, int y, int w, int h) {
		GWindow win = new GWindow(new int[40]);
		win.setBounds(x, y, w, h);
		win.vmData[20] = 1;
		return win;
	}

	private UIHandler open(GWindow root) {
		UIHandler.createUI(root);
		UIHandler ui = UIHandler.getTopUI();
		ui.setListener(recorder);
		return ui;
	}

	@Test
	public void keysMoveTheFocusAndSelectFiresTheFocusedLabel() {
		GWindow win = list(0, 0, 100, 200);
		GLabel attack = label("Tấn công", 0);
		GLabel hidden = label("Ẩn", 0);
		GLabel skill = label("Kỹ năng", 0);
		GLabel title = label("Tiêu đề", 0);
		GLabel item = label("Vật phẩm", 0);
		hidden.setShow(false);
		title.setEnableFocus(false);
		win.add(attack);
		win.add(hidden);
		win.add(skill);
		win.add(title);
		win.add(item);
		open(win);
		win.setFirstFocus();

		assertTrue(win.keyPressed(56));
		// the hidden label is skipped: the second entry that takes focus
		assertSame(skill, win.focusWidget);
		assertEquals(1, win.focusIndex);
		assertTrue(skill.isFocus());
		assertFalse(attack.isFocus());
		assertEquals(new Integer(4), recorder.actions.lastElement());

		assertTrue(win.keyPressed(56));
		assertSame(item, win.focusWidget);
		assertEquals(2, win.focusIndex);
		// no wrap at the end: the key is left to the parent
		assertFalse(win.keyPressed(56));
		assertSame(item, win.focusWidget);

		assertTrue(win.keyPressed(50));
		assertSame(skill, win.focusWidget);
		assertEquals(new Integer(5), recorder.actions.lastElement());

		assertTrue(win.keyPressed(53));
		assertEquals(new Integer(0), recorder.actions.lastElement());
		assertSame(skill, recorder.widgets.lastElement());
		assertEquals("Kỹ năng", ((GLabel) recorder.widgets.lastElement()).getText());
	}

	@Test
	public void innerWindowTakesTheKeysUntilItsEndThenTheOuterMoves() {
		GWindow root = new GWindow(new int[40]);
		root.setBounds(0, 0, 240, 320);
		GWindow tabs = new GWindow(new int[40]);
		tabs.setBounds(0, 0, 240, 30);
		tabs.setHLayout(4, 0);
		GLabel tab1 = label("Cơ bản", 0);
		GLabel tab2 = label("Thuộc tính", 0);
		tabs.add(tab1);
		tabs.add(tab2);
		GWindow rows = list(0, 40, 240, 200);
		GLabel row1 = label("Hàng 1", 0);
		GLabel row2 = label("Hàng 2", 0);
		rows.add(row1);
		rows.add(row2);
		root.add(tabs);
		root.add(rows);
		open(root);
		root.setFirstFocus();
		assertSame(tab1, tabs.focusWidget);

		// right moves inside the horizontal tabs; down is not theirs and moves the outer focus
		assertTrue(root.keyPressed(54));
		assertSame(tab2, tabs.focusWidget);
		assertTrue(root.keyPressed(56));
		assertSame(rows, root.focusWidget);
		assertSame(row1, rows.focusWidget);
		assertTrue(root.keyPressed(56));
		assertSame(row2, rows.focusWidget);

		root.keyPressed(53);
		assertSame(row2, recorder.widgets.lastElement());
	}

	@Test
	public void hotKeySelectsItsEntry() {
		GWindow win = list(0, 0, 100, 200);
		GLabel attack = label("Tấn công", 0);
		GLabel skill = label("Kỹ năng", 0);
		win.add(attack);
		win.add(skill);
		// as BattlePanel: entry i is picked by hot-key slot table[i]; key 3 is slot 1
		win.setHotKeyTable(new int[] { 0, 1 });
		win.setCatchHotKey(true);
		open(win);
		win.setFirstFocus();

		assertTrue(win.keyPressed('3'));
		assertSame(skill, win.focusWidget);
		assertEquals(new Integer(0), recorder.actions.lastElement());
		assertSame(skill, recorder.widgets.lastElement());
		// key 2 is no hot key: it moves the focus
		assertTrue(win.keyPressed('2'));
		assertSame(attack, win.focusWidget);
	}

	@Test
	public void tapHitsTheWidgetUnderIt() {
		GWindow root = new GWindow(new int[40]);
		root.setBounds(10, 10, 200, 100);
		GWindow rows = list(0, 0, 200, 60);
		GContainer[] row = new GContainer[3];
		GLabel button = null;
		for (int i = 0; i < row.length; i++) {
			row[i] = new GContainer(new int[40]);
			row[i].setBounds(0, 0, 200, 30);
			row[i].setEnableFocus(true);
			row[i].setObj(new Integer(i));
			GLabel name = label("Tên " + i, 0);
			name.setEnableFocus(false);
			row[i].add(name);
			GLabel add = label("+", 5);
			add.setBounds(150, 5, 40, 20);
			add.setEventType(11020);
			row[i].add(add);
			if (i == 1) {
				button = add;
			}
			rows.add(row[i]);
		}
		GLabel close = label("Đóng", 70);
		close.setEventType(998);
		root.add(rows);
		root.add(close);
		UIHandler ui = open(root);
		ui.show();

		// the rows stack: row 1 spans y 40..70 on the screen
		assertSame(button, root.searchPressGWidget(170, 50));
		assertSame(row[1], root.searchPressGWidget(20, 50));
		assertEquals(998, root.searchPressGWidget(20, 85).getEventType());
		assertNull(root.searchPressGWidget(120, 100));
		assertNull(root.searchPressGWidget(300, 50));
		// row 2 lies below the list's 60 pixels: only a scroll brings it under the finger
		assertSame(close, root.searchPressGWidget(20, 80));
		rows.setChildrenOffset(0, -30);
		assertSame(row[2], root.searchPressGWidget(20, 50));
		close.setShow(false);
		assertNull(root.searchPressGWidget(20, 85));
	}
}
