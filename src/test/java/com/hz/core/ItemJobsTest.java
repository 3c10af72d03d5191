/*
 * Drives the game client through its bag, item window and the elder's functions to run each item
 * job, then checks the result twice: on the client's player model in GameWorld.myPlayer and in the
 * server's records read through Kept. The helpers open the bag from the HUD, tap slots by page,
 * press item-window commands by label and pick list rows. Each helper pumps the device until the
 * expected screen type is on top. The tests run in name order against one character, so later
 * tests build on what earlier ones left behind, such as the equipped sword, the silver from
 * auto-sell and the VIP level.
 */
package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.tap;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.Peer;
import com.hz.main.World;
import com.hz.net.Message;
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
	/**
	 * The character name passed to World.enter and to every Kept query, so the client and the
	 * server checks read the same record.
	 */
	static final String NAME = "TuiDo";

	static void enter() throws Exception {
		// Called at the start of each test. The character's server-side state carries over between
		// tests (for example, o uses the sword that n made), so test order matters.
		World.enter("nguoitui1", NAME);
	}

	/** The bag screen, opened from the HUD if it isn't on top. */
	static UIHandler bag() throws Exception {
		UIHandler top = UIHandler.getTopUI();
		// Reopens the bag only when the top screen is not type 2. closeAllUI clears any other
		// window first, so the HUD tap at (92, 783) reaches the HUD rather than a dialog.
		if (top == null || top.getType() != 2) {
			UIHandler.closeAllUI();
			Device.pump(300);
			act("tap 92 783");
			// Fails the test if no type 2 screen is on top within 15 s.
			waitFor("bag", 15000, GameCanvas.STAGE_WORLD, 2);
		}
		return UIHandler.getTopUI();
	}

	/** The client's bag item of id (bag slots), or null. */
	static Item held(int id) {
		// Scans only bag slots 30..89, which are two pages of 30. An equipped item (slot below 30)
		// therefore gives null, and when one id fills several slots the lowest slot wins.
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
		// Taps the slot up to three times, giving each tap up to 4 s of 100 ms pumps. Both loops
		// stop as soon as a type 4 screen is on top.
		for (int i = 0; i < 3 && UIHandler.getTopUI().getType() != 4; i++) { // a lost tap is tapped again
			tapSlot(ui, slot);
			for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end
					&& UIHandler.getTopUI().getType() != 4;) {
				Device.pump(100);
			}
		}
		// If all three tries missed, this wait fails the test after 15 s.
		waitFor("item window", 15000, GameCanvas.STAGE_WORLD, 4);
	}

	static void tapSlot(UIHandler ui, int slot) throws Exception {
		// Bag slots are addressed by page and then by position. For example, slot 65 selects page
		// tab 1 and child (65 − 30) % 30 = 5, and slot 42 selects tab 0 and child 12.
		if (slot >= 30) {
			GWindow pages = ui.getGWindowByEventType(32);
			// Window 32 holds the page tabs and window 34 the 30 slots of the page shown, so the
			// page must be chosen before the slot tap.
			tap(pages.getJavaChild(slot >= 60 ? 1 : 0));
			tap(ui.getGWindowByEventType(34).getJavaChild((slot - 30) % 30));
		} else {
			// Equipment slots use no index math. Every child of window 33 whose event type equals
			// the slot number is tapped.
			GWindow equip = ui.getGWindowByEventType(33);
			for (int i = 0; i < equip.getChildNum(); i++) {
				if (equip.getJavaChild(i).getEventType() == slot) {
					tap(equip.getJavaChild(i));
				}
			}
		}
	}

	/** Presses the item window's command of that text. */
	static void command(String text) throws Exception {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(4);
		// Only GLabel children whose text equals the command exactly count. The first match in
		// child order is pressed.
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget b = win.getJavaChild(i);
			if (b instanceof GLabel && text.equals(((GLabel) b).getText())) {
				// The widget gets focus and a frame is pumped before the tap, so the tap lands on
				// a widget that already holds focus.
				win.setFocus(b);
				Device.pump(200);
				tap(b);
				return;
			}
		}
		// The error names the missing command, which makes a wrong label or a missing option
		// visible in the failure.
		throw new AssertionError("no command " + text);
	}

	/** Talks to the village elder (the player walks to him) and picks his function of that label. */
	static void npcFunction(String label) throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		// Taps the world at (348, 320) and allows 8 s for a type 46 dialog, then picks the
		// function from that dialog's list 6.
		act("tap 348 320");
		waitFor("the elder's dialog", 8000, GameCanvas.STAGE_WORLD, 46);
		pickIn(6, label);
	}

	/** Taps the row of that text in the top window's list (2). */
	static void pick(String text) throws Exception {
		pickIn(2, text);
	}

	static void pickIn(int list, String text) throws Exception {
		// The list is the top screen's window of the given event type: 2 for ordinary lists, and
		// 34 or 3600 for the storage sides.
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(list);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			// A row matches when its label contains the text anywhere, or when it carries an Item
			// with exactly that name (&& binds before ||). Matching is by substring, so "Kho VIP"
			// also matches a "Kho VIP cao cấp" row, and the row order decides which one is tapped.
			if (row instanceof GLabel && ((GLabel) row).getText().indexOf(text) >= 0
					|| row.getObj() instanceof Item && ((Item) row.getObj()).name.equals(text)) {
				win.setFocus(row);
				Device.pump(200);
				tap(row);
				return;
			}
		}
		// Fails with the text sought when no row matches.
		throw new AssertionError("no row " + text);
	}

	/** Answers the two-button dialog on top: yes (2) or no (3). */
	static void answer(boolean yes) throws Exception {
		// Waits for a type 14 screen before tapping, because the question often arrives only after
		// a server reply.
		waitFor("question", 15000, GameCanvas.STAGE_WORLD, 14);
		tap(UIHandler.getTopUI().getGWidgetByEventType(yes ? 2 : 3));
	}

	/** The text the top window shows (an alert, or an area window's text 1). */
	static String shown() {
		UIHandler top = UIHandler.getTopUI();
		// Picks the text widget by the top screen's type: type 15 uses widget 1, type 12 uses
		// widget 3, and any other type uses widget 4.
		GWidget t = top.getGWidgetByEventType(top.getType() == 15 ? 1 : top.getType() == 12 ? 3 : 4);
		// Returns "" when the widget is missing, so callers can still pass it as an assertion
		// message.
		return t == null ? "" : ((com.hz.gui.GTextArea) t).getText();
	}

	/** Waits for the stand-in to hold count of item id in slots first..last. */
	static void kept(int id, int first, int last, int count) {
		// Polls every 100 ms for up to 15 s until Kept.count over slots first..last equals count.
		// The server may apply a job after the client already shows it.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
				&& Kept.count(World.server, NAME, id, first, last) != count;) {
			Device.pump(100);
		}
		// The final assertion reports the expected and actual counts if the wait ran out.
		assertEquals(count, Kept.count(World.server, NAME, id, first, last));
	}

	@Test
	public void a_theBagShowsTheStartingItemsOnBothPagesAndArrangingSortsThem() throws Exception {
		enter();
		UIHandler ui = bag();
		// Window 34 keeps the same children across pages, so child 0 shows the first item of
		// whichever page is selected.
		GWindow slots = ui.getGWindowByEventType(34);
		assertEquals("Kiếm Sắt", ((Item) slots.getJavaChild(0).getObj()).name);
		tap(ui.getGWindowByEventType(32).getJavaChild(1));
		assertEquals("Thư Chỉ Dẫn Trân Thú", ((Item) slots.getJavaChild(0).getObj()).name);
		tap(ui.getGWidgetByEventType(11117)); // arrange: by item id from the first slot
		// Waits until slot 60, the first slot of page two, is empty. This means arranging has
		// packed every item onto the first page.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
				&& GameWorld.myPlayer.bag.getItem(60) != null;) {
			Device.pump(100);
		}
		assertNull(GameWorld.myPlayer.bag.getItem(60));
		// Sorted by id from slot 30: 1001 comes before 2001. The server's slot 30 must agree.
		assertEquals(1001, GameWorld.myPlayer.bag.getItem(30).id);
		assertEquals(2001, GameWorld.myPlayer.bag.getItem(31).id);
		assertEquals(1001, Kept.idAt(World.server, NAME, 30));
		assertEquals(40026, GameWorld.myPlayer.bag.getItem(57).id);
	}

	@Test
	public void b_equipAndUnequipMoveTheItemAndChangeTheDefence() throws Exception {
		enter();
		// Stat 39 is read as the defence. Equipping 2001 must add 8, and removing it must restore
		// the same value.
		int defence = GameWorld.myPlayer.get(39);
		openItem(held(2001));
		command("Trang bị");
		Device.pump(500);
		assertEquals(2001, GameWorld.myPlayer.bag.getItem(5).id);
		assertEquals(defence + 8, GameWorld.myPlayer.get(39));
		// The server must record the armour in equipment slot 5, and after removal it must be back
		// somewhere in 30..89.
		kept(2001, 5, 5, 1);
		openItem(GameWorld.myPlayer.bag.getItem(5));
		command("Tháo ra");
		Device.pump(500);
		assertNull(GameWorld.myPlayer.bag.getItem(5));
		assertEquals(defence, GameWorld.myPlayer.get(39));
		kept(2001, 30, 89, 1);
		// The sword 1001 stays equipped in slot 8 after this test. Tests j, m and n take it from
		// there.
		openItem(held(1001));
		command("Trang bị");
		Device.pump(500);
		kept(1001, 8, 8, 1);
	}

	@Test
	public void c_usingAPotionRaisesHpAndUsingManyExperiencePillsAddsTheirExperience() throws Exception {
		enter();
		// Lowers hp on the client only, so the potion has room to raise it.
		GameWorld.myPlayer.hp = 50; // hurt, as after a battle
		openItem(held(3001));
		command("Sử dụng");
		Device.pump(500);
		assertTrue(GameWorld.myPlayer.hp > 50);
		// The server's potion count drops to 4 after one potion is used.
		kept(3001, 30, 89, 4);
		int exp = GameWorld.myPlayer.get(0);
		openItem(held(6004));
		command("Dùng nhiều");
		World.waitForForm();
		// Uses 3 pills in one go. Experience must rise by 60, which is 20 each, and 2 pills
		// remain, so the stack held 5 before.
		act("type 3");
		act("command Đồng ý");
		Device.pump(1000);
		assertEquals(exp + 60, GameWorld.myPlayer.get(0));
		assertEquals(2, held(6004).quantity);
		kept(6004, 30, 89, 2);
	}

	@Test
	public void d_aPetEggHatchesAPetThatGoesIntoBattleAndASkillBookTeachesItsSkill() throws Exception {
		enter();
		openItem(held(6001));
		command("Sử dụng");
		// Type 12 is the alert whose text shown() reads. Here it must name the hatched pet.
		waitFor("hatched", 15000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("Thỏ Con") >= 0);
		assertNotNull(GameWorld.myPlayer.getPet());
		assertEquals("Thỏ Con", GameWorld.myPlayer.bag.getItem(1).name);
		kept(6001, 30, 89, 0);
		// The hatched pet is placed in equipment slot 1, and the server records id 8001 there.
		assertEquals(8001, Kept.idAt(World.server, NAME, 1));
		int sp = GameWorld.myPlayer.sp;
		openItem(held(5001));
		command("Sử dụng");
		answer(true);
		waitFor("learned", 15000, GameCanvas.STAGE_WORLD, 12);
		assertNotNull(GameWorld.myPlayer.getSkillByID(501));
		// Learning skill 501 costs 10 sp. The book leaves both the client bag and the server.
		assertEquals(sp - 10, GameWorld.myPlayer.sp);
		assertNull(held(5001));
		kept(5001, 30, 89, 0);
	}

	@Test
	public void e_usingEachItemTypeReachesItsOwnFlow() throws Exception {
		enter();
		// Each pair is an item id and the screen type its use must open.
		int[][] screens = { { 7003, 182 }, { 7004, 188 }, { 7005, 189 } }; // colour box, pet and mount guides
		for (int i = 0; i < screens.length; i++) {
			openItem(held(screens[i][0]));
			command("Sử dụng");
			waitFor("screen " + screens[i][1], 15000, GameCanvas.STAGE_WORLD, screens[i][1]);
			// Each screen is closed before the next openItem, which would otherwise look at the
			// wrong top screen.
			UIHandler.closeAllUI();
		}
		openItem(held(5002)); // the formation book
		command("Sử dụng");
		waitFor("formation learned", 15000, GameCanvas.STAGE_WORLD, 12);
		// The formation book adds exactly one formation and is used up.
		assertEquals(1, GameWorld.myPlayer.formationList.size());
		kept(5002, 30, 89, 0);
		UIHandler.closeAllUI();
		openItem(held(7001)); // the transformation card
		command("Sử dụng");
		answer(true);
		Device.pump(500);
		// Using the card after answering yes makes the player appear as monster 801.
		assertEquals(801, GameWorld.myPlayer.playerTurnMonster.pId);
		kept(7001, 30, 89, 0);
		UIHandler.closeAllUI();
		// Takes the pet out of equipment slot 1 so it counts as a bag item (8001) on the server.
		openItem(GameWorld.myPlayer.bag.getItem(1)); // the pet back into the bag, then its seal
		command("Tháo ra");
		Device.pump(500);
		assertNull(GameWorld.myPlayer.getPet());
		kept(8001, 30, 89, 1);
		UIHandler.closeAllUI();
		openItem(held(0x18));
		command("Sử dụng");
		waitFor("seal", 15000, GameCanvas.STAGE_WORLD, 15);
		assertTrue(shown(), shown().indexOf("Thỏ Con") >= 0);
		// Element 0 of the list's Vector is the close entry, so element 1 is the first seal
		// offered.
		Object seal = ((java.util.Vector) UIHandler.getTopUI().getGWindowByEventType(2).getObj()).elementAt(1);
		assertEquals("Phong ấn thường", ((PetSeal) seal).name); // after the close entry
		assertEquals(10, ((PetSeal) seal).moneyvalue);
		UIHandler.closeAllUI();
	}

	@Test
	public void f_theColourBoxGivesTheDaysGiftThenLeavesTheBagWithItsScreens() throws Exception {
		enter();
		// The gift is checked by the change in potion count, not by an absolute number.
		int potions = held(3001).quantity;
		openItem(held(7003));
		command("Sử dụng");
		waitFor("colour box", 15000, GameCanvas.STAGE_WORLD, 182);
		tap(UIHandler.getTopUI().getGWidgetByEventType(18201)); // Nhận
		waitFor("the gift", 15000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("Bình Máu Nhỏ") >= 0);
		// After claiming, both the colour box screen and the item window must be gone, along with
		// the box itself.
		assertNull(UIHandler.getUIByType(182)); // no row left to claim again
		assertNull(UIHandler.getUIByType(4));
		assertNull(held(7003));
		// The day's gift adds 2 potions.
		assertEquals(potions + 2, held(3001).quantity);
		kept(7003, 30, 89, 0);
		UIHandler.closeAllUI();
	}

	@Test
	public void g_droppingAnItemAsksFirstThenItLeavesTheBag() throws Exception {
		enter();
		// Drops the 2 pills that test c left.
		openItem(held(6004));
		command("Vứt bỏ");
		answer(true);
		Device.pump(500);
		assertNull(held(6004));
		kept(6004, 30, 89, 0);
	}

	@Test
	public void h_identifyingUsesAScrollThenOffersTheHighOneThenTheShop() throws Exception {
		enter();
		// The waits below poll fields of this same helmet object, so the test relies on the client
		// updating that Item instance in place.
		Item helmet = held(2002);
		openItem(helmet);
		command("Giám định");
		pick("Giám định truyền thống");
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && helmet.powerValue1 != 4;) {
			Device.pump(100);
		}
		// The first identify spends the last normal scroll (40000).
		assertEquals(4, helmet.powerValue1);
		assertEquals(3, helmet.power2);
		kept(40000, 30, 89, 0);
		// With no normal scroll left, the same choice asks first and then spends a high scroll
		// (40022).
		pick("Giám định truyền thống"); // no normal scroll left: the high one, after asking
		answer(true);
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && helmet.power1 != 5;) {
			Device.pump(100);
		}
		assertEquals(5, helmet.power1);
		kept(40022, 30, 89, 0);
		UIHandler.closeAllUI();
		openItem(helmet);
		command("Giám định");
		// With neither scroll left, answering yes opens shop type 42, where a scroll is bought
		// through button 11125.
		pick("Giám định truyền thống"); // none at all: the shop it names sells the scroll
		answer(true);
		waitFor("the scrolls' shop", 15000, GameCanvas.STAGE_WORLD, 42);
		pick("Cuộn Giám Định");
		tap(UIHandler.getTopUI().getGWidgetByEventType(11125));
		waitFor("bought", 15000, GameCanvas.STAGE_WORLD, 12);
		kept(40000, 30, 89, 1);
		UIHandler.closeAllUI();
		openItem(helmet);
		command("Giám định");
		pick("Giám định truyền thống"); // with the scroll bought
		// The bought scroll is spent again, which brings the server's count back to 0.
		assertTrue(World.until(15000, () -> helmet.power1 == 3));
		kept(40000, 30, 89, 0);
	}

	@Test
	public void i_theGoldChestAsksForItsKeyAndOpensWithIt() throws Exception {
		enter();
		// Gem counts are compared as before plus 2, because earlier tests change the stock.
		int gems = held(4002).quantity;
		openItem(held(6002));
		command("Sử dụng");
		// The question asks whether to use the key 6003, and both the chest and the key are used
		// up.
		answer(true); // use the gold key
		waitFor("opened", 15000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("Ngọc Thủ") >= 0);
		assertNull(held(6002));
		assertNull(held(6003));
		assertEquals(gems + 2, held(4002).quantity);
		kept(6003, 30, 89, 0);
		kept(4002, 30, 89, gems + 2);
	}

	@Test
	public void j_aGemGoesIntoTheWeaponAndIsChangedForAnother() throws Exception {
		enter();
		// Slot 8 holds the sword that test b equipped.
		Item sword = GameWorld.myPlayer.bag.getItem(8);
		openItem(sword);
		command("Khảm ngọc");
		pick("Ngọc Lực");
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && sword.attachDone != 1;) {
			Device.pump(100);
		}
		assertEquals(1, sword.attachDone);
		assertEquals(1, sword.attachPower);
		assertEquals(1, Kept.gemsAt(World.server, NAME, 8));
		Item gem = held(4001); // the bag open under the item window redraws the gem's count
		// Reads GIcon's private number field by reflection to prove the bag icon under the item
		// window shows the new gem count, not just the Item.
		java.lang.reflect.Field number = com.hz.gui.GIcon.class.getDeclaredField("number");
		number.setAccessible(true);
		// The icon index is the gem's slot minus 30 within the bag's slot window.
		Object icon = UIHandler.getUIByType(2).getGWindowByEventType(34).getJavaChild(gem.slotPos - 30);
		assertTrue(World.until(5000, () -> number.getInt(icon) == 2 && gem.quantity == 2));
		UIHandler.closeAllUI();
		openItem(sword);
		command("Đổi ngọc");
		pick("Ngọc Thủ");
		answer(true);
		// Swapping to Ngọc Thủ after answering yes changes the sword's gem to power 3 with value
		// 5.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && sword.attachPower != 3;) {
			Device.pump(100);
		}
		assertEquals(3, sword.attachPower);
		assertEquals(5, sword.attachValue);
	}

	@Test
	public void k_bindingAndAStarUpChangeTheArmour() throws Exception {
		enter();
		Item armour = held(2001);
		openItem(armour);
		command("Khóa");
		answer(true);
		Device.pump(500);
		assertTrue(armour.isBinded());
		// The server keeps the bind as bit 2 of the slot's status.
		assertEquals(2, Kept.statusAt(World.server, NAME, armour.slotPos) & 2);
		UIHandler.closeAllUI();
		openItem(armour);
		command("Nâng sao");
		pick("Thăng sao");
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && armour.star != 1;) {
			Device.pump(100);
		}
		assertEquals(1, armour.star);
		assertEquals(10, armour.def_str);
		// The star up spends one 40021 ticket and leaves 1 for test v.
		kept(40021, 30, 89, 1);
		UIHandler.closeAllUI();
		Item advanced = held(2004); // the advance's stars
		openItem(advanced);
		command("Tiến bậc");
		pick("Tăng sao tiến bậc");
		// Advancing 2004 spends one 40026 stone and leaves 1 for test o.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && advanced.upgradeStar != 1;) {
			Device.pump(100);
		}
		assertEquals(1, advanced.upgradeStar);
		assertEquals(5, advanced.powerValue4);
		kept(40026, 30, 89, 1);
	}

	/**
	 * Test p runs after test o and before test q, because the test methods are ordered by name.
	 */
	@Test
	public void p_anItemsDetailsShowItsSuit() throws Exception {
		enter();
		openItem(held(2001));
		command("Chi tiết");
		waitFor("details", 15000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("2 chiếc") >= 0);
		// Asking for the details also loads suit 1 into GameWorld's suit cache.
		assertNotNull(GameWorld.getSuit(1));
	}

	@Test
	public void q_theShopAsksForTheSuitsOfTheItemsItSells() throws Exception {
		enter();
		java.lang.reflect.Field f = GameWorld.class.getDeclaredField("suitList");
		f.setAccessible(true);
		((java.util.Hashtable) f.get(null)).clear(); // what p_anItemsDetailsShowItsSuit brought
		npcFunction("Tiệm tạp hóa"); // it sells the cloth armour of suit 1
		waitFor("shop", 15000, GameCanvas.STAGE_WORLD, 42);
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
				&& GameWorld.getSuit(1) == null;) {
			Device.pump(100);
		}
		// The suit's values, compared as one Arrays.toString string.
		assertEquals("[2, 1, 10, 0, 1]", java.util.Arrays.toString(GameWorld.getSuit(1)));
		UIHandler.closeAllUI();
	}

	@Test
	public void t_autoSellSellsTheJunkForSilver() throws Exception {
		enter();
		UIHandler.closeAllUI();
		Device.pump(300);
		// HUD tap at (400, 783). The same menu also offers VIP in test s.
		act("tap 400 783");
		pick("Bán tự động");
		waitFor("auto-sell", 15000, GameCanvas.STAGE_WORLD, 43);
		int silver = GameWorld.myPlayer.money3;
		tap(UIHandler.getTopUI().getGWidgetByEventType(11127));
		waitFor("sold", 15000, GameCanvas.STAGE_WORLD, 12);
		// Auto-sell must add 30 silver on both the client and the server. Test u spends this
		// silver.
		assertEquals(silver + 30, GameWorld.myPlayer.money3);
		assertNull(held(7006));
		assertEquals(silver + 30, Kept.silver(World.server, NAME));
	}

	@Test
	public void m_theEnchantCharmListsTheEquipmentAndEnchantsThePickedOne() throws Exception {
		enter();
		Item sword = GameWorld.myPlayer.bag.getItem(8);
		openItem(held(7002));
		command("Sử dụng");
		waitFor("enchant list", 15000, GameCanvas.STAGE_WORLD, 93);
		pick("Kiếm Sắt");
		// Button 11124 enchants the row picked in the type 93 list. A yes confirms it.
		tap(UIHandler.getTopUI().getGWidgetByEventType(11124));
		answer(true);
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && sword.enchantPower1 != 5;) {
			Device.pump(100);
		}
		assertEquals(5, sword.enchantPower1);
		assertEquals(8, sword.enchantPowerValue1);
		// The charm 7002 stack drops to 1 left.
		kept(7002, 30, 89, 1);
	}

	@Test
	public void v_aOneSocketArmourTakesNoSecondGemAndAStarUpWithoutATicketOffersTheShop() throws Exception {
		enter();
		UIHandler.closeAllUI();
		Item armour = held(2001);
		openItem(armour);
		command("Khảm ngọc");
		// The first gem fills the armour's only socket. The second attempt below must be refused
		// with "đã khảm đủ", leaving the armour with one gem.
		pick("Ngọc Thủ");
		Device.pump(500);
		UIHandler.closeAllUI();
		openItem(armour);
		command("Khảm ngọc");
		pick("Ngọc Thủ");
		waitFor("refused", 15000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("đã khảm đủ") >= 0);
		assertEquals(1, armour.attachDone);
		assertEquals(1, Kept.gemsAt(World.server, NAME, armour.slotPos));
		UIHandler.closeAllUI();
		openItem(armour); // the last ticket, then none
		command("Nâng sao");
		pick("Thăng sao");
		// Test k raised the armour to star 1, so this star up uses the last ticket and reaches
		// star 2.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && armour.star != 2;) {
			Device.pump(100);
		}
		pick("Thăng sao");
		// With no ticket left, the next star up asks first, and answering no must leave the star
		// at 2.
		answer(false);
		assertEquals(2, armour.star);
		kept(40021, 30, 89, 0);
	}

	@Test
	public void l_repairAtTheElderIsRefusedWithoutSilver() throws Exception {
		enter();
		// Test l runs before test t. With no auto-sell silver yet, repairing the worn helmet in
		// slot 7 is refused and its durability stays 35.
		openItem(held(2002)); // the worn helmet on
		command("Trang bị");
		Device.pump(500);
		npcFunction("Sửa trang bị");
		answer(true);
		waitFor("refused", 15000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("Không đủ Bạc") >= 0);
		assertEquals(35, GameWorld.myPlayer.bag.getItem(7).durability);
	}

	@Test
	public void n_theComposeShopMakesASteelSwordThenDrawsNewPowersForIt() throws Exception {
		enter();
		// Compose takes its input from the bag, so the sword must first leave equipment slot 8.
		openItem(GameWorld.myPlayer.bag.getItem(8)); // the sword off: compose takes it from the bag
		command("Tháo ra");
		Device.pump(500);
		// Remembers the sword's bag slot. The composed 1002 must appear in that same slot.
		int slot = held(1001).slotPos;
		npcFunction("Hợp thành");
		waitFor("compose shop", 15000, GameCanvas.STAGE_WORLD, 41);
		int knb = GameWorld.myPlayer.money1;
		UIHandler shop = UIHandler.getTopUI();
		tap(shop.getGWindowByEventType(2).getJavaChild(0));
		tap(shop.getGWidgetByEventType(11125));
		waitFor("the combine's menu", 15000, GameCanvas.STAGE_WORLD, 15);
		pick("Đồng ý hợp thành");
		answer(true);
		waitFor("made", 15000, GameCanvas.STAGE_WORLD, 12);
		assertEquals(1002, GameWorld.myPlayer.bag.getItem(slot).id);
		// Making the steel sword costs 20 of money1 and leaves 2 of item 7007.
		assertEquals(knb - 20, GameWorld.myPlayer.money1);
		kept(1002, slot, slot, 1);
		kept(7007, 30, 89, 2);
		UIHandler.closeAllUI();
		npcFunction("Hợp thành"); // again from itself: new powers, taken
		waitFor("compose shop", 15000, GameCanvas.STAGE_WORLD, 41);
		shop = UIHandler.getTopUI();
		// Row 1 composes the 1002 from itself. The draw offers new powers, and taking them sets
		// powerValue1 to 6 and uses the last 7007.
		tap(shop.getGWindowByEventType(2).getJavaChild(1));
		tap(shop.getGWidgetByEventType(11125));
		waitFor("the combine's menu", 15000, GameCanvas.STAGE_WORLD, 15);
		pick("Đồng ý hợp thành");
		answer(true);
		waitFor("the draw", 15000, GameCanvas.STAGE_WORLD, 15);
		pick("Thay thuộc tính và kĩ năng");
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
				&& GameWorld.myPlayer.bag.getItem(slot).powerValue1 != 6;) {
			Device.pump(100);
		}
		assertEquals(6, GameWorld.myPlayer.bag.getItem(slot).powerValue1);
		kept(7007, 30, 89, 0);
	}

	@Test
	public void o_theAdvancedShopAdvancesTheSteelSwordForAStone() throws Exception {
		enter();
		npcFunction("Tiến bậc");
		waitFor("advanced shop", 15000, GameCanvas.STAGE_WORLD, 41);
		UIHandler shop = UIHandler.getTopUI();
		tap(shop.getGWindowByEventType(2).getJavaChild(0));
		tap(shop.getGWidgetByEventType(11125));
		waitFor("the advance's menu", 15000, GameCanvas.STAGE_WORLD, 15);
		pick("Xác nhận tiến bậc");
		answer(true);
		waitFor("advanced", 15000, GameCanvas.STAGE_WORLD, 12);
		// The steel sword made in test n is found in the bag by id.
		Item sword = held(1002);
		assertTrue(sword.isUpgradeItem);
		assertEquals(6, sword.powerValue4);
		// The last stone 40026 left by test k is spent.
		kept(40026, 30, 89, 0);
	}

	@Test
	public void r_storagePutsAnItemInAndTakesItOut() throws Exception {
		enter();
		npcFunction("Kho đồ");
		waitFor("storage", 15000, GameCanvas.STAGE_WORLD, 36);
		UIHandler ui = UIHandler.getTopUI();
		// Window 34 is the bag side and window 3600 the storage side. Button 11356 puts an item in
		// and button 38 takes it out.
		pickIn(34, "Bình Máu Nhỏ x6");
		tap(ui.getGWidgetByEventType(11356));
		Device.pump(500);
		assertNull(held(3001));
		assertEquals(6, GameWorld.myPlayer.bag.getItem(90).quantity);
		// Storage slots are 90..113, and the whole stack of 6 moves in each direction.
		kept(3001, 90, 113, 6);
		pickIn(3600, "Bình Máu Nhỏ x6");
		tap(ui.getGWidgetByEventType(38));
		Device.pump(500);
		assertEquals(6, held(3001).quantity);
		kept(3001, 30, 89, 6);
	}

	@Test
	public void s_theVipStorageWaitsForVipAndTheHighOneForVipFive() throws Exception {
		enter();
		npcFunction("Kho VIP"); // not VIP: the client's own message offers VIP
		// Without VIP the client itself offers VIP. Answering no must leave no storage screen
		// open.
		answer(false);
		assertNull(UIHandler.getUIByType(36));
		UIHandler.closeAllUI();
		act("tap 400 783"); // VIP for 7 days (50 KNB)
		pick("VIP");
		waitFor("VIP", 10000, GameCanvas.STAGE_WORLD, 187);
		tap(UIHandler.getTopUI().getGWidgetByEventType(18701));
		waitFor("VIP time", 10000, GameCanvas.STAGE_WORLD, 15);
		pick("VIP 7 ngày");
		answer(true);
		// Waits until the server reports a VIP level other than 0 before reopening the VIP
		// storage.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
				&& Kept.vipLevel(World.server, NAME) == 0;) {
			Device.pump(100);
		}
		npcFunction("Kho VIP");
		waitFor("VIP storage", 15000, GameCanvas.STAGE_WORLD, 36);
		pickIn(34, "Ngọc Lực");
		tap(UIHandler.getTopUI().getGWidgetByEventType(11356));
		Device.pump(500);
		assertEquals(4001, GameWorld.myPlayer.bag.getItem(150).id);
		assertNull(held(4001));
		// The VIP storage holds slots 150..239, and both Ngọc Lực gems move there.
		kept(4001, 150, 239, 2);
		npcFunction("Kho VIP cao cấp"); // VIP 1: the client asks for VIP 5
		waitFor("high VIP storage", 15000, GameCanvas.STAGE_WORLD, 36);
		pickIn(34, "Ngọc Thủ");
		tap(UIHandler.getTopUI().getGWidgetByEventType(11356));
		// At VIP 1 the high storage asks for VIP 5. Answering no leaves the gem in the bag and
		// slots 276..375 empty.
		answer(false);
		assertNotNull(held(4002));
		kept(4002, 276, 375, 0);
	}

	@Test
	public void u_repairPaysWithTheSilverTheJunkBrought() throws Exception {
		enter();
		int silver = GameWorld.myPlayer.money3;
		npcFunction("Sửa trang bị");
		answer(true);
		waitFor("repaired", 15000, GameCanvas.STAGE_WORLD, 12);
		// Repair restores durability 40 for 15 silver, which exists only because test t ran first.
		assertEquals(40, GameWorld.myPlayer.bag.getItem(7).durability);
		assertEquals(silver - 15, GameWorld.myPlayer.money3);
		assertEquals(silver - 15, Kept.silver(World.server, NAME));
	}

	@Test
	public void w_aMissionsPetEggRewardHatchesAtOnce() throws Exception {
		enter();
		// Counts pets over slots 0..89 (equipment and bag) so the one hatched by this mission
		// shows as +1.
		int pets = Kept.count(World.server, NAME, 8001, 0, 89);
		MissionJobsTest.talk();
		MissionJobsTest.pick("Nuôi trân thú");
		MissionJobsTest.view(7);
		MissionJobsTest.pick("Nhận nhiệm vụ");
		MissionJobsTest.talk();
		MissionJobsTest.pick("Nuôi trân thú");
		MissionJobsTest.view(10);
		// The mission's reward egg hatches at once, so the egg never stays in the bag.
		MissionJobsTest.pick("Trả nhiệm vụ"); // its reward, the egg, hatches (12031) and the pets' list opens
		waitFor("the pets' list", 15000, GameCanvas.STAGE_WORLD, 35);
		assertNull(held(6001));
		assertTrue(stub.server.KeptMissions.done(World.server, NAME, 5));
		kept(6001, 30, 89, 0);
		kept(8001, 0, 89, pets + 1);
	}

	@Test
	public void x_aVipEightComposesManyGemsByOneKey() throws Exception {
		enter();
		// Credits 100 on the server, then copies the server's first money value into the client
		// under type 11, so both sides hold the same balance before buying.
		Kept.credit(World.server, NAME, 100); // as after a recharge
		GameWorld.myPlayer.setMoneyByType((byte) 11, Kept.money(World.server, NAME)[0]);
		npcFunction("Kho VIP cao cấp"); // the client asks for VIP 5 and offers the VIP levels
		waitFor("high VIP storage", 15000, GameCanvas.STAGE_WORLD, 36);
		pickIn(34, "Ngọc Thủ");
		tap(UIHandler.getTopUI().getGWidgetByEventType(11356));
		answer(true);
		waitFor("VIP levels", 15000, GameCanvas.STAGE_WORLD, 15);
		// VIP 8 is bought through the offer that the high storage makes.
		pick("VIP 8");
		answer(true);
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
				&& GameWorld.myPlayer.getVipLevel2() != 8;) {
			Device.pump(100);
		}
		assertEquals(8, GameWorld.myPlayer.getVipLevel2());
		assertEquals(8, Kept.vipLevel2(World.server, NAME));
		// Reads the balances just before composing so the checks below are relative.
		int knb = GameWorld.myPlayer.money1, gems = held(4002).quantity;
		npcFunction("Hợp thành");
		waitFor("compose shop", 15000, GameCanvas.STAGE_WORLD, 41);
		UIHandler shop = UIHandler.getTopUI();
		tap(shop.getGWindowByEventType(2).getJavaChild(2)); // the high gem, from a gem and 5 KNB
		tap(shop.getGWidgetByEventType(11125));
		waitFor("the combine's menu", 15000, GameCanvas.STAGE_WORLD, 15);
		pick("Ghép nhanh");
		World.waitForForm();
		// Two high gems, each made from one gem and 5 KNB, cost 2 gems and 10 KNB.
		act("type 2");
		act("command Đồng ý");
		answer(true);
		waitFor("made", 15000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("Ngọc Thủ Cao Cấp") >= 0 && shown().indexOf("X2") >= 0);
		assertEquals(2, held(4003).quantity);
		assertEquals(gems - 2, held(4002).quantity);
		assertEquals(knb - 10, GameWorld.myPlayer.money1);
		kept(4003, 30, 89, 2);
		kept(4002, 30, 89, gems - 2);
		assertEquals(knb - 10, Kept.money(World.server, NAME)[0]);
	}

	@Test
	public void y_oneKeyComposeIsRefusedBelowVipEightAndWithoutTheMaterials() throws Exception {
		enter();
		// A second connection as a new character without VIP sends the compose request directly
		// and bypasses the client UI.
		Peer low = new Peer("nguoitui2", "TuiNho"); // a new character: no VIP
		Message m = new Message(11529);
		m.putShort((short) 10050);
		m.putInt(4003);
		m.putShort((short) -1);
		m.putInt(-1);
		m.putInt(1);
		m.putByte((byte) 11);
		m.putInt(5);
		Message r = low.request(m, 11529);
		// The reply's first byte is -1, followed by the refusal text.
		assertEquals(-1, r.getByte());
		assertEquals("Ghép nhanh cần VIP 8", r.getString());
		low.close();
		// The character still has VIP 8 from test x, so this part tests the material check rather
		// than the VIP check.
		int gems = held(4002).quantity, knb = GameWorld.myPlayer.money1; // the VIP 8 asks for more than its gems
		npcFunction("Hợp thành");
		waitFor("compose shop", 15000, GameCanvas.STAGE_WORLD, 41);
		UIHandler shop = UIHandler.getTopUI();
		tap(shop.getGWindowByEventType(2).getJavaChild(2));
		tap(shop.getGWidgetByEventType(11125));
		waitFor("the combine's menu", 15000, GameCanvas.STAGE_WORLD, 15);
		pick("Ghép nhanh");
		World.waitForForm();
		// Asks for one more than the gems held, so the request must fail with nothing spent.
		act("type " + (gems + 1));
		act("command Đồng ý");
		answer(true);
		waitFor("refused", 15000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("Không đủ vật liệu để hợp thành") >= 0);
		assertEquals(gems, held(4002).quantity);
		assertEquals(knb, GameWorld.myPlayer.money1);
		kept(4002, 30, 89, gems);
		UIHandler.closeAllUI();
	}

	@Test
	public void z_aVipTokenWhoseTimeIsOverLeavesAndTheItemsComeAgain() throws Exception {
		enter();
		// The VIP token 41001 sits in equipment slot 17.
		assertEquals(41001, GameWorld.myPlayer.bag.getItem(17).id);
		Kept.expire(World.server, NAME, 17); // its seven days over
		UIHandler ui = bag();
		// Arranging the bag makes the client reload the equipment and bag, which drops the expired
		// token.
		tap(ui.getGWidgetByEventType(11117)); // arranging the bag (12003): the equipment and bag come again first (12027)
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
				&& GameWorld.myPlayer.bag.getItem(17) != null;) {
			Device.pump(100);
		}
		assertNull(GameWorld.myPlayer.bag.getItem(17));
		assertTrue(!GameWorld.isVip(GameWorld.myPlayer));
		assertEquals(0, Kept.idAt(World.server, NAME, 17));
		// Builds both layouts as "slot:id" strings so a mismatch shows every differing slot in one
		// assertion.
		StringBuffer kept = new StringBuffer(), shown = new StringBuffer(); // the equipment and bag, as the stand-in keeps them
		for (int i = 0; i <= 89; i++) {
			Item it = GameWorld.myPlayer.bag.getItem(i);
			int id = Kept.idAt(World.server, NAME, i);
			// Server ids 8001..8003 and client items of pet type both print as "pet", so pets
			// match without comparing ids.
			kept.append(i).append(':').append(id >= 8001 && id <= 8003 ? "pet" : "" + id).append(' '); // a pet item carries no id
			shown.append(i).append(':').append(it == null ? "0" : it.isPetType() ? "pet" : "" + it.id).append(' ');
		}
		assertEquals(kept.toString(), shown.toString());
	}
}
