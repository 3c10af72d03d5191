package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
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

/** The item jobs from the bag (HUD "Túi") against the stand-in's bag, equipment and storage. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemJobsTest {
	static final String NAME = "TuiDo";

	static void enter() throws Exception {
		World.enter("nguoitui1", NAME);
	}

	/** The bag screen, opened from the HUD if it isn't on top. */
	static UIHandler bag() throws Exception {
		UIHandler top = UIHandler.getTopUI();
		if (top == null || top.getType() != 2) {
			UIHandler.closeAllUI();
			Device.pump(300);
			act("tap 92 783");
			waitFor("bag", 5000, GameCanvas.STAGE_WORLD, 2);
		}
		return UIHandler.getTopUI();
	}

	static void tap(GWidget w) throws Exception {
		act("tap " + (w.getAbsX() + w.getW() / 2) + " " + (w.getAbsY() + w.getH() / 2));
	}

	/** The client's bag item of id (bag slots), or null. */
	static Item held(int id) {
		for (int i = 30; i <= 89; i++) {
			Item it = GameWorld.myPlayer.bag.getItem(i);
			if (it != null && it.id == id) {
				return it;
			}
		}
		return null;
	}

	/** Taps the bag slot of the item (its page first), then waits for the item window. */
	static void openItem(Item item) throws Exception {
		UIHandler ui = bag();
		int slot = item.slotPos;
		if (slot >= 30) {
			GWindow pages = ui.getGWindowByEventType(32);
			tap(pages.getJavaChild(slot >= 60 ? 1 : 0));
			tap(ui.getGWindowByEventType(34).getJavaChild((slot - 30) % 30));
		} else {
			GWindow equip = ui.getGWindowByEventType(33);
			for (int i = 0; i < equip.getChildNum(); i++) {
				if (equip.getJavaChild(i).getEventType() == slot) {
					tap(equip.getJavaChild(i));
				}
			}
		}
		waitFor("item window", 5000, GameCanvas.STAGE_WORLD, 4);
	}

	/** Presses the item window's command of that text. */
	static void command(String text) throws Exception {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(4);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget b = win.getJavaChild(i);
			if (b instanceof GLabel && text.equals(((GLabel) b).getText())) {
				win.setFocus(b);
				Device.pump(200);
				tap(b);
				return;
			}
		}
		throw new AssertionError("no command " + text);
	}

	/** Waits until the stand-in holds count of item id in slots first..last. */
	static void kept(int id, int first, int last, int count) {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& Kept.count(World.server, NAME, id, first, last) != count;) {
			Device.pump(100);
		}
		assertEquals(count, Kept.count(World.server, NAME, id, first, last));
	}

	@Test
	public void job01TheBagShowsTheStartingItemsOnBothPagesAndArrangingSortsThem() throws Exception {
		enter();
		UIHandler ui = bag();
		GWindow slots = ui.getGWindowByEventType(34);
		assertEquals("Kiếm Sắt", ((Item) slots.getJavaChild(0).getObj()).name);
		tap(ui.getGWindowByEventType(32).getJavaChild(1));
		assertEquals("Thư Chỉ Dẫn Trân Thú", ((Item) slots.getJavaChild(0).getObj()).name);
		tap(ui.getGWidgetByEventType(11117)); // arrange: by item id from the first slot
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& GameWorld.myPlayer.bag.getItem(60) != null;) {
			Device.pump(100);
		}
		assertNull(GameWorld.myPlayer.bag.getItem(60));
		assertEquals(1001, GameWorld.myPlayer.bag.getItem(30).id);
		assertEquals(2001, GameWorld.myPlayer.bag.getItem(31).id);
		assertEquals(1001, Kept.idAt(World.server, NAME, 30));
		assertEquals(40026, GameWorld.myPlayer.bag.getItem(51).id);
	}

	@Test
	public void job02EquipAndUnequipMoveTheItemAndChangeTheDefence() throws Exception {
		enter();
		int defence = GameWorld.myPlayer.get(39);
		openItem(held(2001));
		command("Trang bị");
		Device.pump(500);
		assertEquals(2001, GameWorld.myPlayer.bag.getItem(5).id);
		assertEquals(defence + 8, GameWorld.myPlayer.get(39));
		kept(2001, 5, 5, 1);
		openItem(GameWorld.myPlayer.bag.getItem(5));
		command("Tháo ra");
		Device.pump(500);
		assertNull(GameWorld.myPlayer.bag.getItem(5));
		assertEquals(defence, GameWorld.myPlayer.get(39));
		kept(2001, 30, 89, 1);
		openItem(held(1001));
		command("Trang bị");
		Device.pump(500);
		kept(1001, 8, 8, 1);
	}

	@Test
	public void job03UsingAPotionRaisesHpAndUsingManyExperiencePillsAddsTheirExperience() throws Exception {
		enter();
		GameWorld.myPlayer.hp = 50; // hurt, as after a battle
		openItem(held(3001));
		command("Sử dụng");
		Device.pump(500);
		assertTrue(GameWorld.myPlayer.hp > 50);
		kept(3001, 30, 89, 4);
		int exp = GameWorld.myPlayer.get(0);
		openItem(held(6004));
		command("Dùng nhiều");
		World.waitForForm();
		act("type 3");
		act("command Đồng ý");
		Device.pump(1000);
		assertEquals(exp + 60, GameWorld.myPlayer.get(0));
		assertEquals(2, held(6004).quantity);
		kept(6004, 30, 89, 2);
	}

	@Test
	public void job04DroppingAnItemAsksFirstThenItLeavesTheBag() throws Exception {
		enter();
		openItem(held(7006));
		command("Vứt bỏ");
		waitFor("confirm", 5000, GameCanvas.STAGE_WORLD, 14);
		act("key fire");
		Device.pump(500);
		assertNull(held(7006));
		kept(7006, 30, 89, 0);
	}
}
