package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.actor.NPC;
import com.hz.gui.GLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.World;
import com.hz.ui.UIHandler;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;

/** The NPC and mission jobs: an NPC's dialog and its functions, against the stand-in's NPCs. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionJobsTest {
	static final String NAME = "NhiemVu";

	static void enter() throws Exception {
		World.enter("nguoinhiemvu1", NAME);
	}

	static void tap(GWidget w) throws Exception {
		act("tap " + (w.getAbsX() + w.getW() / 2) + " " + (w.getAbsY() + w.getH() / 2));
	}

	/** Walks to the elder and waits for his dialog (46, subtype 1). */
	static UIHandler talk() throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 348 320");
		waitFor("the elder's dialog", 8000, GameCanvas.STAGE_WORLD, 46);
		return UIHandler.getTopUI();
	}

	/** The labels of the rows of the top mission window (6). */
	static Vector rows() {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(6);
		Vector v = new Vector();
		for (int i = 0; i < win.getChildNum(); i++) {
			v.addElement(((GLabel) win.getJavaChild(i)).getText());
		}
		return v;
	}

	/** Taps the row of the top mission window whose label holds text. */
	static void pick(String text) throws Exception {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(6);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			if (((GLabel) row).getText().indexOf(text) >= 0) {
				win.setFocus(row);
				Device.pump(200);
				tap(row);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows());
	}

	/** The text 3 of the top window. */
	static String text() {
		return ((GTextArea) UIHandler.getTopUI().getGWidgetByEventType(3)).getText();
	}

	@Test
	public void job01TheElderSaysHisWelcomeAndHisDialogListsHisFunctionsEachOpeningWhatItNames() throws Exception {
		enter();
		NPC elder = GameWorld.getNpcByID(1);
		assertTrue(elder.welcomeFrame != null); // "Chào mừng đến Tân Thủ Thôn!" over his head as one comes near
		UIHandler dialog = talk();
		assertEquals(1, dialog.getSubType());
		assertEquals("Ta là trưởng thôn Tân Thủ Thôn.", text());
		assertTrue(rows().contains("Đặt điểm hồi sinh"));
		pick("Nhiệm vụ offline"); // function 10006: the offline missions (14512)
		waitFor("offline missions", 5000, GameCanvas.STAGE_WORLD, 46);
		assertEquals(2, UIHandler.getTopUI().getSubType());
		assertEquals("[Đốn củi, Canh gác]", rows().toString());
		UIHandler.closeAllUI();
	}
}
