package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.tap;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.gui.GLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.Peer;
import com.hz.main.World;
import com.hz.net.Message;
import com.hz.main.WorldPanel;
import com.hz.map.GameMap;
import com.hz.ui.UIHandler;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;
import stub.server.TradeKept;

/**
 * The shop and trade jobs against the stand-in: NPC shops, the world shop, point shops, the forge,
 * the character market, the stalls, the consignment market, buy orders, the gift codes; a second
 * player (Peer) on the other side of a trade.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TradeJobsTest {
	static final String NAME = "ThuongNhan";

	static void enter() throws Exception {
		World.enter("nguoibuon1", NAME);
	}

	/** Talks to the village elder (the player walks to him) and picks his function of that label. */
	static void npcFunction(String label) throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 348 320");
		waitFor("the elder's dialog", 8000, GameCanvas.STAGE_WORLD, 46);
		pickIn(6, label);
	}

	/** Taps the row of that text (or of that item) in the top screen's list window. */
	static void pickIn(int list, String text) throws Exception {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(list);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			if (row instanceof GLabel && ((GLabel) row).getText().indexOf(text) >= 0
					|| row.getObj() instanceof Item && ((Item) row.getObj()).name.equals(text)
					|| row.getObj() instanceof Model && ((Model) row.getObj()).getName().equals(text)) {
				win.setFocus(row);
				Device.pump(200);
				tap(row);
				return;
			}
		}
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			rows.append(row instanceof GLabel ? ((GLabel) row).getText() : String.valueOf(row.getObj())).append('|');
		}
		throw new AssertionError("no row " + text + " in " + UIHandler.getTopUI().getType() + ": " + rows);
	}

	/** Taps the button of that event type on the top screen. */
	static void press(int event) throws Exception {
		tap(UIHandler.getTopUI().getGWidgetByEventType(event));
	}

	/** Answers the two-button dialog on top: yes (2) or no (3); its text. */
	static String answer(boolean yes) throws Exception {
		waitFor("question", 5000, GameCanvas.STAGE_WORLD, 14);
		String text = ((GTextArea) UIHandler.getTopUI().getGWidgetByEventType(4)).getText();
		press(yes ? 2 : 3);
		return text;
	}

	/** The alert on top: its text, then it is closed. */
	static String alert() throws Exception {
		waitFor("alert", 5000, GameCanvas.STAGE_WORLD, 12);
		String text = ((GTextArea) UIHandler.getTopUI().getGWidgetByEventType(3)).getText();
		press(998);
		return text;
	}

	/** How many of item id the client's bag holds. */
	static int held(int id) {
		return GameWorld.myPlayer.bag.getItemNumByID(id);
	}

	@Test
	public void a_aVipSellsFromTheBagAnywhere() throws Exception {
		enter();
		worldMenu("VIP"); // Mở VIP: 7 days for 50 KNB
		waitFor("VIP", 10000, GameCanvas.STAGE_WORLD, 187);
		press(18701);
		waitFor("VIP time", 10000, GameCanvas.STAGE_WORLD, 15);
		pickIn(2, "VIP 7 ngày");
		answer(true);
		alert();
		assertTrue(GameWorld.isVip(GameWorld.myPlayer));
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 92 783"); // Túi
		waitFor("bag", 5000, GameCanvas.STAGE_WORLD, 2);
		openBagSlot(2001);
		waitFor("item window", 5000, GameCanvas.STAGE_WORLD, 4);
		pickIn(4, "Bán");
		answer(true);
		assertTrue(alert().indexOf("Nhận 80") >= 0);
		assertEquals(80, GameWorld.myPlayer.money3);
		assertEquals(0, held(2001));
		assertEquals(80, TradeKept.money(World.server, NAME, 3));
		assertEquals(0, TradeKept.count(World.server, NAME, 2001));
	}

	@Test
	public void b_atTheEldersShopJunkSellsForSilverAndAPotionIsBoughtWithIt() throws Exception {
		enter();
		npcFunction("Tiệm tạp hóa");
		waitFor("shop", 5000, GameCanvas.STAGE_WORLD, 42);
		press(11126); // Bán: the bag to pick from
		waitFor("bag picker", 5000, GameCanvas.STAGE_WORLD, 96);
		int silver = GameWorld.myPlayer.money3;
		pickIn(34, "Đá Vụn");
		assertTrue(alert().indexOf("Bán thành công") >= 0);
		assertEquals(silver + 30, GameWorld.myPlayer.money3); // 6 x 5
		assertEquals(0, held(7006));
		assertEquals(silver + 30, TradeKept.money(World.server, NAME, 3));
		assertEquals(0, TradeKept.count(World.server, NAME, 7006));

		pickIn(2, "Bình Máu Nhỏ");
		press(11125);
		assertTrue(alert().indexOf("Mua thành công") >= 0);
		assertEquals(silver + 20, GameWorld.myPlayer.money3);
		assertEquals(6, held(3001));
		assertEquals(silver + 20, TradeKept.money(World.server, NAME, 3));
		assertEquals(6, TradeKept.count(World.server, NAME, 3001));

		pickIn(2, "Kiếm Sắt"); // 120 silver: too little money, the client says so and asks nothing
		press(11125);
		assertTrue(answer(false).indexOf("không đủ") >= 0);
		assertEquals(1, TradeKept.count(World.server, NAME, 1001));
		assertEquals(silver + 20, TradeKept.money(World.server, NAME, 3));
	}

	@Test
	public void c_theWorldShopOfTheHudSellsForKnb() throws Exception {
		enter();
		UIHandler.closeAllUI();
		GameWorld.myPlayer.setLevel((byte) 5); // as after levelling: the HUD shows Cửa hàng
		UIHandler.updateWorldIconPoint();
		Device.pump(500);
		int knb = GameWorld.myPlayer.money1, keys = held(6003);
		tap(WorldPanel.gameworldPanelUI.getGWidgetByEventType(11245));
		waitFor("world shop", 5000, GameCanvas.STAGE_WORLD, 42);
		pickIn(2, "Khóa Hoàng Kim");
		press(11125);
		assertTrue(alert().indexOf("Mua thành công") >= 0);
		assertEquals(knb - 20, GameWorld.myPlayer.money1);
		assertEquals(knb - 20, TradeKept.money(World.server, NAME, 1));
		assertEquals(keys + 1, TradeKept.count(World.server, NAME, 6003));
		assertEquals(keys + 1, held(6003));
	}

	@Test
	public void d_pointShopsTakeTheirOwnPoints() throws Exception {
		enter();
		int gems = held(4001), cards = held(7001);
		npcFunction("Đổi điểm vinh dự");
		waitFor("honour shop", 5000, GameCanvas.STAGE_WORLD, 41);
		pickIn(2, "Ngọc Lực");
		press(11125);
		World.waitForForm();
		act("type 2");
		act("command Đồng ý");
		answer(true);
		alert();
		assertEquals(10, GameWorld.myPlayer.integral); // 30 - 2 x 10
		assertEquals(10, TradeKept.integral(World.server, NAME));
		assertEquals(gems + 2, held(4001));
		assertEquals(gems + 2, TradeKept.count(World.server, NAME, 4001));

		npcFunction("Tiệm thi đấu");
		waitFor("arena shop", 5000, GameCanvas.STAGE_WORLD, 41);
		pickIn(2, "Thẻ Biến Thân"); // 40 arena points, 30 held
		press(11125);
		answer(true);
		assertEquals("Điểm không đủ", alert());
		assertEquals(cards, TradeKept.count(World.server, NAME, 7001));
	}

	@Test
	public void e_theEnchantShopMakesACharmFromItsMaterials() throws Exception {
		enter();
		int silver = GameWorld.myPlayer.money3, potions = held(3001), charms = held(7002);
		npcFunction("Tiệm Phụ Ma");
		waitFor("enchant shop", 5000, GameCanvas.STAGE_WORLD, 41);
		pickIn(2, "Phù Phụ Ma");
		assertEquals(5, ((ShopItem) UIHandler.getTopUI().getGWindowByEventType(2).focusWidget.getObj()).enchantNeed);
		press(11125); // two potions and 10 silver
		waitFor("the combine's menu", 5000, GameCanvas.STAGE_WORLD, 15);
		pickIn(2, "Đồng ý hợp thành");
		answer(true);
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && held(7002) == charms;) {
			Device.pump(100);
		}
		assertEquals(charms + 1, held(7002));
		assertEquals(potions - 2, held(3001));
		assertEquals(silver - 10, GameWorld.myPlayer.money3);
		assertEquals(charms + 1, TradeKept.count(World.server, NAME, 7002));
		assertEquals(potions - 2, TradeKept.count(World.server, NAME, 3001));
		assertEquals(silver - 10, TradeKept.money(World.server, NAME, 3));
	}

	@Test
	public void f_theForgeSmeltsAnItemForItsPrice() throws Exception {
		enter();
		int knb = GameWorld.myPlayer.money1;
		npcFunction("Lò dung luyện");
		waitFor("forge", 5000, GameCanvas.STAGE_WORLD, 15);
		assertTrue(((GTextArea) UIHandler.getTopUI().getGWidgetByEventType(1)).getText().indexOf("còn lại hôm nay: /c00FF00" + 3) >= 0);
		int gems = held(4002);
		pickIn(2, "Luyện Ngọc Thủ");
		answer(true);
		String done = alert();
		assertTrue(done, done.indexOf("Ngọc Thủ") >= 0 && done.indexOf("còn lại hôm nay: 2") >= 0);
		assertEquals(knb - 10, GameWorld.myPlayer.money1);
		assertEquals(knb - 10, TradeKept.money(World.server, NAME, 1));
		assertEquals(gems + 1, held(4002));
		assertEquals(gems + 1, TradeKept.count(World.server, NAME, 4002));

		npcFunction("Lò dung luyện"); // the sword costs 200 silver: the client refuses
		waitFor("forge", 5000, GameCanvas.STAGE_WORLD, 15);
		pickIn(2, "Luyện Kiếm Sắt");
		answer(true);
		assertTrue(answer(false).indexOf("không đủ") >= 0);
		assertEquals(1, TradeKept.count(World.server, NAME, 1001));
	}

	/** The peer's second character, which it puts on the character market at price. */
	static int peerCharacterOnSale(Peer peer, String name, int price) throws Exception {
		Message m = new Message(10002);
		m.putByte((byte) 1);
		m.putByte((byte) 1);
		m.putByte((byte) 2);
		m.putInt(0);
		m.putInt(0);
		m.putInt(0);
		m.putString(name);
		Message r = peer.request(m, 10002);
		r.getByte();
		int id = r.getInt();
		m = new Message(11040);
		m.putInt(id);
		m.putInt(price);
		assertEquals(0, peer.request(m, 11040).getByte());
		return id;
	}

	@Test
	public void g_theCharacterMarketSellsAnotherAccountsCharacterAndTheBuyerPutsItOnSaleAgain() throws Exception {
		enter();
		Peer seller = new Peer("nguoiban1", "BanNV1");
		peerCharacterOnSale(seller, "HangBan", 10);
		int knb = GameWorld.myPlayer.money1;
		npcFunction("Chợ nhân vật");
		waitFor("market", 5000, GameCanvas.STAGE_WORLD, 92);
		pickIn(2, "HangBan");
		waitFor("its menu", 5000, GameCanvas.STAGE_WORLD, 16);
		pickIn(2, "Xem thuộc tính"); // what it carries (11049)
		waitFor("its panel", 5000, GameCanvas.STAGE_WORLD, 3);
		UIHandler.getTopUI().close();
		Device.pump(300);
		pickIn(2, "HangBan");
		waitFor("its menu", 5000, GameCanvas.STAGE_WORLD, 16);
		pickIn(2, "Mua nhân vật");
		assertTrue(answer(true).indexOf("10") >= 0);
		Device.pump(500);
		assertEquals(knb - 10, GameWorld.myPlayer.money1);
		assertEquals(knb - 10, TradeKept.money(World.server, NAME, 1));
		assertEquals(110, TradeKept.money(World.server, "BanNV1", 1));

		npcFunction("Bán nhân vật"); // the bought character is this account's now: sell it again
		waitFor("own list", 5000, GameCanvas.STAGE_WORLD, 87);
		pickIn(2, NAME);
		press(11190);
		World.waitForForm();
		act("type 40");
		act("command Đồng ý");
		answer(true);
		alert(); // the own character in play can't be sold
		waitFor("own list", 5000, GameCanvas.STAGE_WORLD, 87);
		pickIn(2, "HangBan");
		press(11190);
		World.waitForForm();
		act("type 60");
		act("command Đồng ý");
		answer(true);
		waitFor("own list", 5000, GameCanvas.STAGE_WORLD, 87);
		assertTrue(TradeKept.onSale(World.server, "HangBan"));
		pickIn(2, "HangBan");
		press(11191);
		answer(true);
		waitFor("own list", 5000, GameCanvas.STAGE_WORLD, 87);
		assertTrue(!TradeKept.onSale(World.server, "HangBan"));
		seller.close();
	}

	/** Opens the item window of the bag screen's slot that holds item id (first page). */
	static void openBagItem(int id) throws Exception {
		GWindow slots = UIHandler.getTopUI().getGWindowByEventType(34);
		for (int i = 0; i < slots.getChildNum(); i++) {
			if (slots.getJavaChild(i).getObj() instanceof Item && ((Item) slots.getJavaChild(i).getObj()).id == id) {
				tap(slots.getJavaChild(i));
				waitFor("item window", 5000, GameCanvas.STAGE_WORLD, 4);
				return;
			}
		}
		throw new AssertionError("no item " + id);
	}

	@Test
	public void h_aStallSetUpFromTheBagSellsToAnotherPlayer() throws Exception {
		enter();
		UIHandler.closeAllUI();
		Device.pump(300);
		Peer buyer = new Peer("nguoimua1", "NguoiMua");
		npcFunction("Bày bán");
		waitFor("the stall's bag", 5000, GameCanvas.STAGE_WORLD, 2);
		press(11118); // nothing put up yet: the client says so
		assertTrue(alert().indexOf("treo bán") >= 0);
		press(11218); // Loại sạp: an enchant stall takes enchant points, which a new character lacks
		waitFor("stall types", 5000, GameCanvas.STAGE_WORLD, 16);
		pickIn(2, "Sạp Phụ Ma");
		openBagItem(7002);
		pickIn(4, "Treo bán");
		form(new String[] { "3", null, "1" });
		assertTrue(alert().indexOf("Điểm Phụ Ma không đủ") >= 0);
		press(998); // the item's window
		waitFor("the stall's bag", 5000, GameCanvas.STAGE_WORLD, 2);
		press(11218);
		waitFor("stall types", 5000, GameCanvas.STAGE_WORLD, 16);
		pickIn(2, "Sạp Thường");
		int potions = held(3001), knb = GameWorld.myPlayer.money1;
		openBagItem(3001);
		pickIn(4, "Treo bán");
		World.waitForForm();
		act("type 3"); // 3 KNB each
		act("key down");
		act("key down");
		act("type 2"); // two of them
		act("command Đồng ý");
		waitFor("the stall's bag", 5000, GameCanvas.STAGE_WORLD, 2);
		press(11118); // Mở sạp: its name
		World.waitForForm();
		act("command Đồng ý");
		assertTrue(alert().indexOf("Bày bán đã bắt đầu") >= 0);
		assertTrue(GameWorld.myPlayer.isShopMode());
		Message open = buyer.await(12014, 5000); // the map hears of the stall
		assertEquals(GameWorld.getPlayerID(), open.getInt());
		assertEquals(NAME, open.getString());

		Message m = new Message(12010); // the other player looks at the stall, and buys both
		m.putInt(GameWorld.getPlayerID());
		Message list = buyer.request(m, 12010);
		assertEquals(NAME, list.getString());
		assertEquals(1, list.getByte());
		m = new Message(12011);
		m.putInt(GameWorld.getPlayerID());
		m.putShort(GameWorld.myPlayer.bag.getItem(30 + firstSlot(3001)).slotPos);
		m.putByte((byte) 2);
		m.putInt(3001);
		assertEquals(0, buyer.request(m, 12011).getByte());
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && held(3001) != potions - 2;) {
			Device.pump(100);
		}
		assertEquals(potions - 2, held(3001)); // the push 12013 took them out and paid
		assertEquals(knb + 6, GameWorld.myPlayer.money1);
		assertEquals(7, TradeKept.count(World.server, "NguoiMua", 3001));
		assertEquals(94, TradeKept.money(World.server, "NguoiMua", 1));

		press(11215); // Ghi chép
		String record = alert();
		assertTrue(record, record.indexOf("NguoiMua") >= 0);
		press(11119); // Thu sạp
		waitFor("end", 5000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(alert().indexOf("NguoiMua") >= 0);
		assertTrue(!GameWorld.myPlayer.isShopMode());
		assertEquals(knb + 6, TradeKept.money(World.server, NAME, 1));
		buyer.close();
	}

	@Test
	public void i_aPetInAnotherPlayersStallIsViewedAndBoughtWithItsName() throws Exception {
		enter();
		UIHandler.closeAllUI();
		Device.pump(300);
		Peer seller = new Peer("nguoiban3", "BanThu");
		Message m = new Message(12001); // its egg hatches (as in PetJobsTest), and the pet gets a name
		m.putByte((byte) 1);
		m.putByte((byte) 3);
		m.putShort((short) TradeKept.slotOf(World.server, "BanThu", 6001));
		m.putBoolean(false);
		seller.request(m, 12001);
		int slot = TradeKept.slotOf(World.server, "BanThu", 8001);
		m = new Message(15511);
		m.putShort((short) slot);
		m.putString("MiuSap");
		seller.request(m, 15511);
		m = new Message(12007); // its stall: the pet for 5 KNB
		m.putString("SapThu");
		m.putByte((byte) 1);
		m.putInt(24); // the id the client gives every pet
		m.putByte((byte) 1);
		m.putShort((short) slot);
		m.putInt(5);
		m.putInt(0);
		assertEquals(0, seller.request(m, 12007).getByte());
		final int id = seller.id;
		int knb = GameWorld.myPlayer.money1;
		for (long end = System.currentTimeMillis() + 10000; UIHandler.getTopUI() == null
				|| UIHandler.getTopUI().getType() != 16; Device.pump(500)) { // the seller on the map: his menu
			assertTrue("the seller's menu", System.currentTimeMillis() < end);
			Model him = GameWorld.getModel(id);
			if (him != null && him.isShopMode()) {
				act("tap " + (GameMap.offsetLeftX + him.getPx() + 12) + " " + (GameMap.offsetTopY + him.getPy() + 8));
			}
		}
		pickIn(2, GameText.getText(137));
		waitFor("the stall", 5000, GameCanvas.STAGE_WORLD, 42);
		GWidget row = UIHandler.getTopUI().getGWindowByEventType(2).getJavaChild(0); // the pet's row: its details
		assertEquals("MiuSap", ((Item) row.getObj()).name);
		tap(row);
		waitFor("the pet's panel", 5000, GameCanvas.STAGE_WORLD, 52);
		assertEquals("MiuSap", ((MyPet) UIHandler.getTopUI().getObj()).getName());
		UIHandler.getTopUI().close();
		Device.pump(300);
		press(11125);
		assertTrue(alert().indexOf("Mua được") >= 0);
		assertEquals(knb - 5, GameWorld.myPlayer.money1);
		assertEquals("MiuSap", TradeKept.petName(World.server, NAME, 8001)); // the pet came with its record
		assertEquals(-1, TradeKept.slotOf(World.server, "BanThu", 8001));
		seller.close();
	}

	/** The index in the first bag page of the slot holding item id. */
	static int firstSlot(int id) {
		for (int i = 30; i <= 89; i++) {
			Item it = GameWorld.myPlayer.bag.getItem(i);
			if (it != null && it.id == id) {
				return i - 30;
			}
		}
		return -1;
	}

	/** Opens the world menu's entry of that text. */
	static void worldMenu(String text) throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 400 783");
		waitFor("world menu", 5000, GameCanvas.STAGE_WORLD, 16);
		pickIn(2, text);
	}

	/** Taps the slot of the bag picker (96) holding item id. */
	static void pickFromBag(int id) throws Exception {
		waitFor("bag picker", 5000, GameCanvas.STAGE_WORLD, 96);
		openBagSlot(id);
	}

	static void openBagSlot(int id) throws Exception {
		GWindow slots = UIHandler.getTopUI().getGWindowByEventType(34);
		for (int i = 0; i < slots.getChildNum(); i++) {
			if (slots.getJavaChild(i).getObj() instanceof Item && ((Item) slots.getJavaChild(i).getObj()).id == id) {
				tap(slots.getJavaChild(i));
				return;
			}
		}
		throw new AssertionError("no item " + id);
	}

	/** Fills the form on top field by field (a null leaves one as it is), then presses Đồng ý. */
	static void form(String[] fields) throws Exception {
		World.waitForForm();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				act("key down");
			}
			if (fields[i] != null) {
				act("type " + fields[i]);
			}
		}
		act("command Đồng ý");
	}

	/** The long id of the first row of a Peer's 13516 or 13525 page. */
	static long firstGoodsId(Message page, boolean order) {
		page.getInt();
		assertTrue(page.getShort() > 0);
		ShopItem first = order ? ShopItem.fromBytesGoodsPurchaseItem(page, false) : ShopItem.fromBytesGoodsItem(page);
		return first.goodId;
	}

	@Test
	public void j_theMarketTakesAListingBackAndBuysAnotherPlayersListing() throws Exception {
		enter();
		int scrolls = held(4002);
		npcFunction("Sở G.Dịch");
		waitFor("market", 5000, GameCanvas.STAGE_WORLD, 68);
		press(6807); // Treo bán: from the bag
		pickFromBag(4002);
		form(new String[] { "2" }); // two of them
		waitFor("what the buy orders pay", 5000, GameCanvas.STAGE_WORLD, 15);
		pickIn(2, "Đổi giá"); // none pay: put them up at one's own price
		form(new String[] { "20", null, "2" });
		assertTrue(alert().indexOf("Treo bán thành công") >= 0);
		assertEquals(scrolls - 2, held(4002));
		assertEquals(scrolls - 2, TradeKept.count(World.server, NAME, 4002));
		press(998);
		waitFor("market", 5000, GameCanvas.STAGE_WORLD, 68);
		press(6805); // Của tôi
		pickIn(2, "Ngọc Thủ");
		press(11093); // Thu hồi
		assertTrue(alert().indexOf("thành công") >= 0);
		assertEquals(scrolls, held(4002));
		assertEquals(scrolls, TradeKept.count(World.server, NAME, 4002));

		Peer seller = new Peer("nguoiban2", "BanDo");
		Message m = new Message(13518); // the other player puts up its junk: 6 for 5 KNB
		m.putShort((short) TradeKept.slotOf(World.server, "BanDo", 7006));
		m.putByte((byte) 6);
		m.putInt(7006);
		m.putInt(5);
		m.putInt(0);
		assertEquals(0, seller.request(m, 13518).getByte());
		int knb = GameWorld.myPlayer.money1, junk = held(7006);
		press(6805); // back to the others' listings
		press(6803); // Tìm tên
		form(new String[] { "Đá" });
		pickIn(2, "Đá Vụn");
		press(11120); // Mua
		answer(true);
		assertTrue(alert().indexOf("thành công") >= 0);
		assertEquals(junk + 6, held(7006));
		assertEquals(knb - 5, GameWorld.myPlayer.money1);
		assertEquals(junk + 6, TradeKept.count(World.server, NAME, 7006));
		assertEquals(105, TradeKept.money(World.server, "BanDo", 1));
		seller.close();
	}

	@Test
	public void k_buyOrdersArePlacedSuppliedAndCollected() throws Exception {
		enter();
		int knb = GameWorld.myPlayer.money1, gems = held(4001);
		npcFunction("Thu mua");
		waitFor("buy orders", 5000, GameCanvas.STAGE_WORLD, 207);
		press(6807); // Đặt hàng: the items one can order
		pickIn(2, "Ngọc Lực");
		press(11121); // Đặt mua: 2 KNB each, three
		form(new String[] { "2", null, "3" });
		assertTrue(alert().indexOf("thành công") >= 0);
		assertEquals(knb - 6, GameWorld.myPlayer.money1);
		assertEquals(knb - 6, TradeKept.money(World.server, NAME, 1));

		Peer supplier = new Peer("nguoicung1", "CungUng");
		Message m = new Message(13525); // the other player finds the order and supplies one gem
		m.putByte((byte) 10);
		m.putInt(4001);
		m.putByte((byte) 1);
		m.putByte((byte) 1);
		m.putShort((short) 0);
		m.putInt(0);
		long order = firstGoodsId(supplier.request(m, 13525), true);
		m = new Message(13526);
		m.putLong(order);
		m.putShort((short) 1);
		assertEquals(0, supplier.request(m, 13526).getByte());

		press(6805); // the own orders again: one has come in
		press(6805);
		pickIn(2, "Ngọc Lực");
		press(11122); // Nhận
		assertTrue(alert().indexOf("1") >= 0);
		assertEquals(gems + 1, held(4001));
		assertEquals(gems + 1, TradeKept.count(World.server, NAME, 4001));
		pickIn(2, "Ngọc Lực");
		press(11123); // Hủy: the two still wanted are paid back
		Device.pump(500);
		assertEquals(knb - 2, TradeKept.money(World.server, NAME, 1));

		m = new Message(13521); // the other player orders junk: 4 at 1 KNB
		m.putInt(7006);
		m.putShort((short) 4);
		m.putInt(1);
		m.putInt(0);
		assertEquals(0, supplier.request(m, 13521).getByte());
		int junk = held(7006);
		press(6805); // the others' orders of the class Vật liệu: supply three
		pickIn(6801, "Vật liệu");
		pickIn(2, "Đá Vụn");
		press(11124); // Cung ứng
		form(new String[] { "3" });
		assertTrue(alert().indexOf("3") >= 0);
		assertEquals(junk - 3, held(7006));

		npcFunction("Sở G.Dịch"); // the last one from the bag: the order pays 1 KNB for it
		waitFor("market", 5000, GameCanvas.STAGE_WORLD, 68);
		press(6807);
		pickFromBag(7006);
		form(new String[] { "1" });
		waitFor("what the buy orders pay", 5000, GameCanvas.STAGE_WORLD, 15);
		pickIn(2, "Đồng ý");
		assertTrue(alert().indexOf("cung ứng") >= 0);
		assertEquals(junk - 4, held(7006));
		assertEquals(junk - 4, TradeKept.count(World.server, NAME, 7006));
		assertEquals(knb + 2, TradeKept.money(World.server, NAME, 1)); // less 2 for the gem, and 4 for the junk
		supplier.close();
	}

	@Test
	public void l_aGiftCodeSendsItsItemsByMailOnce() throws Exception {
		enter();
		int potions = TradeKept.count(World.server, NAME, 3001), scrolls = TradeKept.count(World.server, NAME, 40000);
		npcFunction("Nhận quà mã số");
		form(new String[] { "tanthu2024" });
		assertTrue(alert().indexOf("hòm thư") >= 0);
		act("tap 340 783"); // Thư: the system mail brings the gift
		waitFor("mail boxes", 5000, GameCanvas.STAGE_WORLD, 16);
		act("tap 230 371");
		waitFor("system mail", 5000, GameCanvas.STAGE_WORLD, 44);
		act("tap 240 47");
		waitFor("the gift's mail", 5000, GameCanvas.STAGE_WORLD, 45);
		act("tap 240 778"); // Nhận đính kèm
		alert();
		assertEquals(potions + 5, held(3001));
		assertEquals(scrolls + 2, held(40000));
		assertEquals(potions + 5, TradeKept.count(World.server, NAME, 3001));
		assertEquals(scrolls + 2, TradeKept.count(World.server, NAME, 40000));
		npcFunction("Nhận quà mã số"); // once only
		form(new String[] { "TANTHU2024" });
		assertTrue(alert().indexOf("đã được dùng") >= 0);
		assertEquals(potions + 5, TradeKept.count(World.server, NAME, 3001));
	}

	@Test
	public void m_anEmptyOrUnknownGiftCodeIsRefused() throws Exception {
		enter();
		npcFunction("Nhận quà mã số");
		form(new String[] { null }); // the form stays: nothing is sent
		Device.pump(500);
		assertTrue(com.belteria.app.PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof javax.microedition.lcdui.Form);
		act("type SAIMA");
		act("command Đồng ý");
		assertTrue(alert().indexOf("không đúng") >= 0);
	}
}
