package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hz.core.ItemJobsTest.held;
import static com.hz.core.ItemJobsTest.pick;
import static com.hz.core.ItemJobsTest.shown;
import static com.hz.main.World.act;
import static com.hz.main.World.tap;
import static com.hz.main.World.until;
import static com.hz.main.World.waitFor;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.main.ChatMsg;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.World;
import com.hz.main.WorldMessage;
import com.hz.ui.UIHandler;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;
import stub.server.Kept;

/**
 * The item jobs of the world menu at level 20 (where its resolve and absorb entries show), against
 * the stand-in: equipment absorbed into enchant points, disassembled into materials, and HP
 * restored at once with the bag's potions.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemUseJobsTest {
	static final String NAME = "PhanGiai";

	static void enter() throws Exception {
		if (World.server == null) {
			World.start();
			World.server.firstLevel = 20;
		}
		World.enter("nguoiphan1", NAME);
		UIHandler.closeAllUI();
		Device.pump(300);
	}

	/** Menu, then its entry of that text; the screen of that type it opens (0: none). */
	static UIHandler menu(String entry, int screen) throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 400 783");
		pick(entry);
		if (screen != 0) {
			waitFor(entry, 15000, GameCanvas.STAGE_WORLD, screen);
		}
		return UIHandler.getTopUI();
	}

	/** Taps the item's bag slot until it is in the slot of the resolve or absorb bag (in), or out. */
	static void put(UIHandler bag, Item item, boolean in) throws Exception {
		for (int i = 0; i < 3 && item.isIntegral() != in; i++) { // a lost tap is tapped again
			ItemJobsTest.tapSlot(bag, item.slotPos);
			until(3000, () -> item.isIntegral() == in);
		}
		assertEquals(in, item.isIntegral());
	}

	/** Presses the bag's button of that event and waits for the screen of that type. */
	static void press(UIHandler bag, int event, int screen) throws Exception {
		tap(bag.getGWidgetByEventType(event));
		waitFor("screen " + screen, 15000, GameCanvas.STAGE_WORLD, screen);
	}

	static void kept(int id, int count) throws Exception {
		until(15000, () -> Kept.count(World.server, NAME, id) == count);
		assertEquals(count, Kept.count(World.server, NAME, id));
	}

	/** The last line the world's chat shows. */
	static String chat() throws Exception {
		java.lang.reflect.Field f = WorldMessage.class.getDeclaredField("chatMessages");
		f.setAccessible(true);
		Vector v = (Vector) f.get(WorldMessage.getInstance());
		return v.isEmpty() ? "" : ((ChatMsg) v.lastElement()).getText();
	}

	@Test
	public void a_absorbingTakesTheTappedEquipmentForEnchantPoints() throws Exception {
		enter();
		UIHandler bag = menu("Hấp thụ", 2);
		press(bag, 11197, 12); // nothing in the slot yet
		assertTrue(shown(), shown().indexOf("Hãy đặt trang bị cần hấp thụ!") >= 0);
		UIHandler.getTopUI().close();
		Item sword = held(1001), armour = held(2001);
		put(bag, sword, true);
		put(bag, armour, true);
		put(bag, armour, false);
		press(bag, 11197, 15);
		assertTrue(shown(), shown().indexOf("Kiếm Sắt") >= 0 && shown().indexOf("Áo Vải") < 0 && shown().indexOf("12/p") >= 0);
		pick("Hấp thụ hết");
		waitFor("absorbed", 15000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("Hấp thụ thành công") >= 0);
		assertNull(held(1001));
		assertEquals(12, GameWorld.myPlayer.getEnchantValue());
		kept(1001, 0);
		kept(2001, 1);
		assertEquals(12, Kept.enchant(World.server, NAME));
	}

	@Test
	public void b_disassemblingTakesTheTappedEquipmentForMaterialsAndHalfItsPrice() throws Exception {
		enter();
		ItemJobsTest.npcFunction("Tiệm tạp hóa"); // silver for the fee: the skill book sold (200)
		waitFor("shop", 15000, GameCanvas.STAGE_WORLD, 42);
		tap(UIHandler.getTopUI().getGWidgetByEventType(11126));
		waitFor("bag picker", 15000, GameCanvas.STAGE_WORLD, 96);
		ItemJobsTest.pickIn(34, "Sách Cường Thân");
		until(15000, () -> GameWorld.myPlayer.money3 == 200);
		UIHandler bag = menu("Phân giải", 2);
		press(bag, 11181, 12); // an empty slot
		assertTrue(shown(), shown().indexOf("Hãy đặt trang bị cần phân giải vào ô phân giải!") >= 0);
		UIHandler.getTopUI().close();
		int scraps = Kept.count(World.server, NAME, 7007);
		put(bag, held(2001), true);
		put(bag, held(2002), true);
		press(bag, 11181, 15);
		assertTrue(shown(), shown().indexOf("Áo Vải") >= 0 && shown().indexOf("Mũ Cổ") >= 0 && shown().indexOf("115") >= 0);
		pick("Phân giải tất cả");
		waitFor("disassembled", 15000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("Sắt Vụn") >= 0);
		assertNull(held(2001));
		assertNull(held(2002));
		assertEquals(85, GameWorld.myPlayer.money3);
		kept(2002, 0);
		kept(7007, scraps + 4);
		assertEquals(85, Kept.silver(World.server, NAME));
	}

	@Test
	public void c_restoringHpAtOnceUsesPotionsTillFullAndRefusesWhenFullOrWithoutThem() throws Exception {
		enter();
		int max = GameWorld.myPlayer.get(29); // a new character of level 20 starts at 100 HP of 907
		menu("Hồi phục hết", 0);
		until(15000, () -> GameWorld.myPlayer.get((byte) 2) >= max);
		assertEquals(max, GameWorld.myPlayer.get((byte) 2));
		assertEquals(2, held(3001).quantity); // three of the five, 30% each
		kept(3001, 2);
		menu("Hồi phục hết", 0);
		until(3000, () -> chat().indexOf("Điểm HP đầy") >= 0);
		assertTrue(chat(), chat().indexOf("Điểm HP đầy") >= 0);
		assertEquals(2, held(3001).quantity);
		GameWorld.myPlayer.hp = 1; // hurt, as after a battle
		menu("Hồi phục hết", 0);
		until(15000, () -> held(3001) == null);
		kept(3001, 0);
		menu("Hồi phục hết", 0);
		until(3000, () -> chat().indexOf("Không có vật phẩm hồi HP") >= 0);
		assertTrue(chat(), chat().indexOf("Không có vật phẩm hồi HP") >= 0);
	}

	@Test
	public void d_theAbsorbSlotTakesNoMoreThanThirtyItems() throws Exception {
		enter();
		UIHandler bag = menu("Hấp thụ", 2);
		Item gem = held(4001);
		GameWorld.tempEnChantList = new Vector();
		for (int i = 0; i < 30; i++) {
			GameWorld.tempEnChantList.addElement(gem); // as after thirty taps
		}
		Item book = held(40000);
		ItemJobsTest.tapSlot(bag, book.slotPos);
		waitFor("refused", 15000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("không thể trên 30 ô") >= 0);
		assertFalse(book.isIntegral());
		assertEquals(30, GameWorld.tempEnChantList.size());
		GameWorld.tempEnChantList = null;
	}
}
