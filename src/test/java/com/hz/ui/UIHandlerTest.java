/*
 * Opens the shared dialogs from their layouts and feeds them input as the game loop does. Input is
 * a key code in GameCanvas.gkey or a packed tap in pointReleasedFlag, and one UIHandler.logic pass
 * consumes it. The alert test checks that a dialog stacks over another UI and that its back key or
 * its button removes only that dialog and clears the input it used. In the confirm test,
 * waitForTwiceSureUI blocks on the test thread while a helper thread waits for the type-14 dialog
 * and then presses, and the returned number shows which choice was taken. The layout test loads
 * each listed layout and checks that the widget found by each event id has the class its callers
 * cast it to. setUp and tearDown clear keys, pointer state and the UI stack, so no input or dialog
 * carries over to the next test.
 */
package com.hz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hz.GameMIDlet;
import com.hz.gui.GContainer;
import com.hz.gui.GGameBar;
import com.hz.gui.GGameIcon;
import com.hz.gui.GIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cmn.phongvan.truyenky.MidpTestRunner;

/** The shared dialogs built from their layouts (/ui/1.pd), driven as the game loop drives them. */
@RunWith(MidpTestRunner.class)
public class UIHandlerTest {

	@Before
	public void setUp() {
		// A new GameMIDlet is built for each test, then a fixed 480x800 screen is set for the
		// layouts.
		new GameMIDlet();
		GameCanvas.SCREEN_WIDTH = 480;
		GameCanvas.SCREEN_HEIGHT = 800;
		GameCanvas.cleanKey();
		GameCanvas.cleanPointerKey();
	}

	@After
	public void tearDown() {
		UIHandler.closeAllUI();
		GameCanvas.cleanKey();
		GameCanvas.cleanPointerKey();
	}

	/** A tap at the middle of w, as GameCanvas packs it. */
	private static int tapOn(GWidget w) {
		// Puts x in the low 15 bits and y above them. A widget at 100,200 of size 80x40 gives 140
		// | (220 << 15) = 140 + 7208960 = 7209100. An x of 32768 or more would spill into the y
		// bits.
		return (w.getXX() + w.getW() / 2) | ((w.getYY() + w.getH() / 2) << 15);
	}

	@Test
	public void alertOpensOverTheStackAndClosesOnItsKey() {
		UIHandler.createTouristUI();
		UIHandler tourist = UIHandler.getTopUI();
		// createTouristUI returns nothing, so its dialog is taken from the top of the stack and
		// must be of type 217.
		assertEquals(217, tourist.getType());

		UIHandler alert = UIHandler.alertMessage("Thông báo", "Mất kết nối!");
		assertSame(alert, UIHandler.getTopUI());
		assertEquals("Mất kết nối!", ((GTextArea) alert.getGWidgetByEventType(3)).getText());

		// the back key reaches the top screen only, and the stage no longer sees it
		GameCanvas.gkey = -7;
		UIHandler.logic();
		assertEquals(0, GameCanvas.gkey);
		assertSame(tourist, UIHandler.getTopUI());

		// its button closes it as well, and the tap does not reach the screen below
		alert = UIHandler.alertMessage("Thông báo", "Đã lưu.");
		GameCanvas.pointReleasedFlag = tapOn(alert.getGWidgetByEventType(998));
		UIHandler.logic();
		assertSame(tourist, UIHandler.getTopUI());
		assertEquals(GameCanvas.POINTER_NO, GameCanvas.pointReleasedFlag);
	}

	/** Presses like the UI thread does while the game thread waits in the dialog. */
	private static Thread player(final Runnable press) {
		// Yields in a loop until the top UI is of type 14 or 10 seconds pass; if time runs out it
		// still presses, and the returned value then fails the test.
		Thread t = new Thread() {
			public void run() {
				long end = System.currentTimeMillis() + 10000;
				UIHandler top;
				while (((top = UIHandler.getTopUI()) == null || top.getType() != 14)
						&& System.currentTimeMillis() < end) {
					Thread.yield();
				}
				try {
					// The 300 ms pause gives the game thread time to settle in its wait before the
					// input is set.
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				press.run();
			}
		};
		t.start();
		return t;
	}

	@Test
	public void confirmReturnsItsChoiceToTheWaitingGameThread() throws Exception {
		Thread t = player(new Runnable() {
			public void run() {
				// 53 is the MIDP key code KEY_NUM5, and with it the dialog returns 10.
				GameCanvas.gkey = 53;
			}
		});
		assertEquals(10, UIHandler.waitForTwiceSureUI("Hủy tìm đường", "Có hủy tìm đường không?", 3));
		// Joining waits for the helper thread to finish, so its press cannot fall into the next
		// dialog.
		t.join();
		// No UI is left open, so the dialog closed itself before waitForTwiceSureUI returned.
		assertFalse(UIHandler.hasUI());

		t = player(new Runnable() {
			public void run() {
				UIHandler top = UIHandler.getTopUI();
				GWidget cancel = top.getGWidgetByEventType(3);
				assertNotNull(cancel);
				// Tapping the widget with event 3 makes the dialog return 20 instead.
				GameCanvas.pointReleasedFlag = tapOn(cancel);
			}
		});
		assertEquals(20, UIHandler.waitForTwiceSureUI("Rời đội", "Mi muốn rời đội?"));
		t.join();
		assertFalse(UIHandler.hasUI());
	}

	/** Widgets the code looks up in a layout and casts: {layout id, event id, class}. */
	private static final Object[][] LOOKED_UP = {
			{ new Integer(3), new Integer(2), GWindow.class }, { new Integer(3), new Integer(4), GWindow.class },
			{ new Integer(3), new Integer(25), GLinePanel.class }, { new Integer(3), new Integer(54), GLinePanel.class },
			{ new Integer(3), new Integer(7), GGameIcon.class }, { new Integer(3), new Integer(8), GGameBar.class },
			{ new Integer(31), new Integer(35), GWindow.class }, { new Integer(31), new Integer(36), GContainer.class },
			{ new Integer(32), new Integer(38), GWindow.class }, { new Integer(32), new Integer(39), GContainer.class },
			{ new Integer(32), new Integer(40), GLabel.class }, { new Integer(33), new Integer(3301), GContainer.class },
			{ new Integer(33), new Integer(3310), GTextArea.class }, { new Integer(52), new Integer(59), GWindow.class },
			{ new Integer(52), new Integer(80), GGameBar.class }, { new Integer(62), new Integer(71), GTextArea.class },
			{ new Integer(62), new Integer(73), GGameIcon.class }, { new Integer(127), new Integer(12706), GWindow.class },
			{ new Integer(127), new Integer(30), GWindow.class }, { new Integer(100), new Integer(13), GContainer.class },
			{ new Integer(100), new Integer(11319), GWidget.class }, { new Integer(101), new Integer(21), GContainer.class },
			{ new Integer(109), new Integer(10903), GContainer.class }, { new Integer(109), new Integer(10906), GLabel.class },
			{ new Integer(216), new Integer(21601), GContainer.class }, { new Integer(300), new Integer(30001), GWindow.class },
			{ new Integer(300), new Integer(30002), GIcon.class }, { new Integer(300), new Integer(7), GTextArea.class },
			{ new Integer(211), new Integer(939), GWidget.class }, { new Integer(37), new Integer(54), GWindow.class },
			{ new Integer(46), new Integer(6), GWindow.class }, { new Integer(2), new Integer(34), GWindow.class },
			{ new Integer(106), new Integer(10601), GWindow.class }, { new Integer(173), new Integer(17307), GWindow.class },
			{ new Integer(90), new Integer(9001), GWindow.class }, { new Integer(130), new Integer(13010), GWindow.class } };

	@Test
	public void layoutsHoldTheWidgetsTheirCallersCast() {
		for (int i = 0; i < LOOKED_UP.length; i++) {
			int id = ((Integer) LOOKED_UP[i][0]).intValue();
			int event = ((Integer) LOOKED_UP[i][1]).intValue();
			// A layout id with no layout gives null, which is reported with its id.
			UIHandler ui = UIHandler.createUIFromXML(id);
			assertNotNull("layout " + id, ui);
			GWidget w = ui.getGWidgetByEventType(event);
			// isInstance is false for null, so a missing widget also fails, and the message names
			// the layout and the event.
			assertTrue(id + "/" + event, ((Class) LOOKED_UP[i][2]).isInstance(w));
		}
		// the pet panel's button template, the raiders panel's tab page and the bag's 30 slots
		assertTrue(UIHandler.createUIFromXML(52).getLibGWidget(4) instanceof GLabel);
		assertEquals(30, UIHandler.createUIFromXML(2).getGWindowByEventType(34).getChildNum());
		assertNotNull(UIHandler.createUIFromXML(127).getGWidgetByEventType(12708));
	}
}
