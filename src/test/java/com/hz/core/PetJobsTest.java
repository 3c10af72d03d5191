package com.hz.core;

import static com.hz.core.ItemJobsTest.answer;
import static com.hz.core.ItemJobsTest.command;
import static com.hz.core.ItemJobsTest.openItem;
import static com.hz.core.ItemJobsTest.pick;
import static com.hz.core.ItemJobsTest.shown;
import static com.hz.core.ItemJobsTest.tap;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.actor.MyPet;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.World;
import com.hz.ui.UIHandler;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;
import stub.server.Kept;

/** The pet, mercenary and mount jobs against the stand-in's pets (PetArea) and mercenaries (MercenaryArea). */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PetJobsTest {
	static final String NAME = "ThuCung";

	static void enter() throws Exception {
		World.enter("nguoipet1", NAME);
	}

	/** The client's bag item of that name (bag slots), or null. */
	static Item held(String name) {
		for (int i = 30; i <= 89; i++) {
			Item it = GameWorld.myPlayer.bag.getItem(i);
			if (it != null && it.name.equals(name)) {
				return it;
			}
		}
		return null;
	}

	/** Taps the widget of that event on the top screen. */
	static void button(int event) throws Exception {
		GWidget w = UIHandler.getTopUI().getGWidgetByEventType(event);
		assertNotNull("no button " + event, w);
		tap(w);
	}

	/** Waits until the condition the stand-in or the client shows holds (a poll of up to 10 s). */
	interface Until {
		boolean done() throws Exception;
	}

	static void until(String what, Until u) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !u.done();) {
			Device.pump(100);
		}
		assertTrue(what, u.done());
	}

	/** The HUD's "Thú": the battle pet's panel. */
	static MyPet petPanel() throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 216 783");
		waitFor("pet panel", 8000, GameCanvas.STAGE_WORLD, 52);
		return (MyPet) UIHandler.getTopUI().getObj();
	}

	@Test
	public void job01aWithoutAPetTheHudButtonSaysSo() throws Exception {
		enter();
		act("tap 216 783");
		waitFor("alert", 5000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("chưa có trân thú") >= 0);
		UIHandler.closeAllUI();
	}

	@Test
	public void job01bTheEggHatchesAPetThatGoesIntoBattleAndItsPanelRenamesIt() throws Exception {
		enter();
		openItem(ItemJobsTest.held(6001));
		command("Sử dụng");
		waitFor("hatched", 8000, GameCanvas.STAGE_WORLD, 12);
		assertEquals("Thỏ Con", GameWorld.myPlayer.bag.getItem(1).name); // equipped at once: the only pet
		assertEquals("Thỏ Con | 1 |", Kept.pet(World.server, NAME, 1));
		MyPet pet = petPanel();
		assertEquals("Thỏ Con", pet.getName());
		button(11130);
		World.waitForForm();
		act("type Bông");
		act("command Đồng ý");
		until("renamed", new Until() {
			public boolean done() {
				return "Bông | 1 |".equals(Kept.pet(World.server, NAME, 1));
			}
		});
		Device.pump(500);
		assertEquals("Bông", pet.getName());
		assertEquals("Bông", GameWorld.myPlayer.bag.getItem(1).name);
		button(11130); // an empty name: the client sends nothing
		World.waitForForm();
		act("type ");
		act("command Đồng ý");
		Device.pump(1000);
		assertEquals("Bông", pet.getName());
		assertEquals("Bông | 1 |", Kept.pet(World.server, NAME, 1));
	}
}
