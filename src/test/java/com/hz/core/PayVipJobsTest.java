/*
 * Drives the client's recharge and VIP screens with taps, keys and typed text, then checks both
 * the client's player state and the server's records read through Kept. The tests run in name
 * order and share one character, so state carries over: its orders grow to three across the first
 * four tests, its KNB falls from 100 to 50 and then to 0, and the last storage test needs the VIP
 * 5 the one before it bought. Screens carry over too: the wallet and Google Play tests tap the pay
 * ways list the first test leaves open, and the VIP purchase starts on the VIP time screen the
 * refused one returns to.
 */
package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.tap;

import com.android.googleplay.IabHelper;
import com.belteria.app.PipActivity;
import com.hz.actor.Model;
import com.hz.gui.GLabel;
import com.hz.gui.GTextArea;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.Peer;
import com.hz.main.World;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import cmn.phongvan.truyenky.MidpTestRunner;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stub.device.Device;
import stub.server.Kept;

/** Recharge, the Google Play purchase and VIP against the stand-in server, as a user plays them. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PayVipJobsTest {
	/**
	 * Kept reads this character's server records by this name in every test.
	 */
	static final String NAME = "DaiGia";

	static void enter() throws Exception {
		World.enter("napthe01", NAME);
	}

	/** A row of the world menu, past its first ten. */
	static void worldMenu(int y) throws Exception {
		// The HUD's menu button; the drag then scrolls the menu so that rows past its first ten
		// can be tapped by y (334 recharge, 360 VIP).
		act("tap 400 783");
		World.waitFor("world menu", 5000, GameCanvas.STAGE_WORLD, 16);
		act("drag 240 560 240 300");
		act("tap 240 " + y);
	}

	/** Waits for a pay list (181) whose first row is first. */
	static PayInfo payList(String first) {
		// Polls for up to 10 seconds, pumping the device 100 ms between looks; the nested pay
		// lists share type 181, so the first row's title is what tells which level is showing.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Device.pump(100)) {
			UIHandler top = UIHandler.getTopUI();
			if (top != null && top.getType() == 181 && top.getObj() instanceof PayInfo) {
				Vector rows = ((PayInfo) top.getObj()).getBillList();
				if (rows.size() > 0 && first.equals(((PayInfo) rows.elementAt(0)).getTitle())) {
					return (PayInfo) top.getObj();
				}
			}
		}
		throw new AssertionError("no pay list " + first + ": " + World.device.status());
	}

	/** The text of the message (12) or question (14) on top. */
	static String message(int type) {
		World.waitFor("message", 10000, GameCanvas.STAGE_WORLD, type);
		// A question keeps its text under event 4 and a message under 3, and the widget there may
		// be a label or a text area.
		Object text = UIHandler.getTopUI().getGWidgetByEventType(type == 14 ? 4 : 3);
		return text instanceof GLabel ? ((GLabel) text).getText() : ((GTextArea) text).getText();
	}

	@Test
	public void a_rechargeWithAPhoneCardIsRecordedUnpaid() throws Exception {
		enter();
		worldMenu(334); // Nạp thẻ
		PayInfo ways = payList("Thẻ điện thoại");
		// Phone card, wallet, bank and Google Play, tapped later at y 43, 69, 95 and 121.
		assertEquals(4, ways.getBillList().size());
		// Each tap on the first row goes one level deeper: carrier, card value, then the card
		// form.
		act("tap 100 43"); // Thẻ điện thoại
		payList("Viettel");
		act("tap 100 43");
		payList("Thẻ 20.000đ");
		act("tap 100 43");
		World.waitForForm();
		// The empty submit is refused, and the single order checked below shows it recorded
		// nothing.
		act("command Đồng ý"); // both fields left empty
		assertEquals("Số thẻ và mật mã thẻ không được trống", message(12));
		// Closes the message; the next tap reopens the same card's form.
		act("key fire");
		act("tap 100 43");
		World.waitForForm();
		act("type 012345678901");
		// Moves from the card number field to the card password field.
		act("key down");
		act("type 987654321");
		act("command Đồng ý");
		assertTrue(message(12), message(12).contains("chưa thanh toán"));
		act("key fire");
		// An order reads label, description and paid flag; the card stays unpaid, so KNB stays at
		// 100 on both sides.
		assertEquals("[Thẻ VIETTEL | Thẻ 20.000đ VIETTEL số 012345678901 | false]", Kept.orders(World.server, NAME).toString());
		assertEquals(100, Kept.money(World.server, NAME)[0]);
		assertEquals(100, GameWorld.myPlayer.get(Model.MONEY1));
		// Two taps back return to the pay ways list, where the next test starts.
		act("tap 435 16");
		act("tap 435 16");
		payList("Thẻ điện thoại");
	}

	@Test
	public void b_theWalletGivesItsPageAndTheBankIsNotOpen() throws Exception {
		enter();
		act("tap 100 69"); // Ví điện tử
		assertEquals("Thanh toán trên trang của ví", message(12));
		// Waits up to 5 seconds for the wallet's order to arrive as the second one.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& Kept.orders(World.server, NAME).size() < 2; Device.pump(100)) {
		}
		assertEquals("Ví điện tử |  | false", Kept.orders(World.server, NAME).elementAt(1));
		act("key fire");
		act("tap 100 95"); // Ngân hàng
		assertEquals("Chức năng đang nghiên cứu!", message(12));
		act("key fire");
		// The bank adds no order.
		assertEquals(2, Kept.orders(World.server, NAME).size());
	}

	@Test
	public void c_aGooglePlayPurchaseEndsInBillingUnavailable() throws Exception {
		enter();
		act("tap 100 121"); // Google Play
		payList("Gói 20 KNB");
		act("tap 100 43");
		Device.pump(1000);
		// The product id the client handed to the purchase.
		assertEquals("knb_20", PipActivity.SKU);
		boolean told = false;
		// Looks through the log lines under that tag for one starting with "Google Play".
		for (int i = 0; i < ShadowLog.getLogsForTag("PipActivity").size(); i++) {
			told |= ShadowLog.getLogsForTag("PipActivity").get(i).msg.startsWith("Google Play");
		}
		assertTrue("the client's message that Play billing is not ready", told);
		// The failed purchase leaves the order count and KNB as they were.
		assertEquals(2, Kept.orders(World.server, NAME).size());
		assertEquals(100, GameWorld.myPlayer.get(Model.MONEY1));
		act("tap 435 16");
		act("tap 435 16");
	}

	@Test
	public void d_aPurchaseTheTestMarksPaidIsSentForCheckingAndAnsweredUnpaid() throws Exception {
		enter();
		StringBuffer data = new StringBuffer("{\"orderId\":\"12999763169054705758.1\",\"productId\":\"knb_20\",\"note\":\"");
		// Padded with 'x' to at least 950 characters, so the stored order below must carry the
		// whole long text unchanged.
		while (data.length() < 950) {
			data.append('x');
		}
		data.append("\"}");
		// the test stands for Play billing after a paid purchase: the signed data to verify, and the client told
		IabHelper.unVerifiedInfo.addElement(data.toString());
		IabHelper.unVerifiedInfo.addElement("c2lnbmF0dXJl");
		com.belteria.common.Tool.googlePayListener.doGoogleCheck(data.toString(), "c2lnbmF0dXJl");
		// Waits up to 10 seconds for the third order.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& Kept.orders(World.server, NAME).size() < 3; Device.pump(100)) {
		}
		assertEquals("Google Play | " + data + " | false", Kept.orders(World.server, NAME).elementAt(2));
		// Answered unpaid, so no KNB is added.
		assertEquals(100, Kept.money(World.server, NAME)[0]);
		assertEquals(100, GameWorld.myPlayer.get(Model.MONEY1));
	}

	@Test
	public void e_vipWithoutTheMoneyIsRefusedAndOffersTheRecharge() throws Exception {
		enter();
		worldMenu(360); // VIP
		World.waitFor("VIP", 10000, GameCanvas.STAGE_WORLD, 187);
		OpenVip offer = (OpenVip) UIHandler.getTopUI().getObj(); // as getVipInfo read it from 11055
		assertEquals("Bạn chưa là VIP. Mở VIP để hưởng đặc quyền VIP.", offer.strInfo);
		assertEquals(1000, offer.maxExp);
		assertEquals(2, offer.itemVector.size());
		assertTrue(((Item) offer.itemVector.elementAt(1)).isVipTimeItem());
		// Opens the VIP time screen (type 15).
		act("tap 240 778"); // Mở VIP
		World.waitFor("VIP time", 10000, GameCanvas.STAGE_WORLD, 15);
		act("tap 240 429"); // VIP 30 ngày, 200 KNB
		String ask = message(14);
		assertTrue(ask, ask.contains("KNB200"));
		// Yes to the price; the next question says the 200 KNB are missing, and yes again leads to
		// the recharge list.
		act("tap 180 429");
		assertTrue(message(14).startsWith("KNB không đủ, cần 200"));
		act("tap 180 429"); // to the recharge
		payList("Thẻ điện thoại");
		act("tap 435 16");
		// Nothing was bought: VIP level 0 on both sides, KNB still 100.
		assertEquals(0, GameWorld.myPlayer.getVipLevel());
		assertEquals(0, Kept.vipLevel(World.server, NAME));
		assertEquals(100, Kept.money(World.server, NAME)[0]);
	}

	@Test
	public void f_vipOpensForItsPriceAndTheOthersAreTold() throws Exception {
		enter();
		// Logged in before the purchase, so it is there to receive the notice 11058.
		Peer other = new Peer("napthe02", "BanCu");
		World.waitFor("VIP time", 10000, GameCanvas.STAGE_WORLD, 15);
		act("tap 240 403"); // VIP 7 ngày, 50 KNB
		assertTrue(message(14).contains("KNB50"));
		act("tap 180 429");
		assertTrue(message(12).startsWith("Kích hoạt thành công"));
		assertEquals(1, GameWorld.myPlayer.getVipLevel());
		assertEquals(50, GameWorld.myPlayer.get(Model.MONEY1));
		// The VIP token lands in bag slot 17, expiring more than six days ahead for the 7-day VIP.
		Item token = GameWorld.myPlayer.bag.getItem(17);
		assertEquals(41001, token.id);
		assertTrue(token.expireTime - System.currentTimeMillis() > 6 * 24 * 3600000L);
		assertEquals(1, Kept.vipLevel(World.server, NAME));
		assertEquals(50, Kept.money(World.server, NAME)[0]);
		Message told = other.await(11058, 5000);
		// The notice carries the buyer's id, then the new VIP level.
		assertEquals(GameWorld.myPlayer.getId(), told.getInt());
		assertEquals(1, told.getByte());
		other.close();
	}

	@Test
	public void g_theServerRefusesVipTimeWithoutTheMoney() throws Exception {
		enter();
		// A separate account with 100 KNB sends 11054 directly, without the client's screens in
		// between.
		Peer poor = new Peer("napthe03", "NgheoKho");
		Message buy = new Message(11054);
		buy.putShort((short) 2); // 200 KNB, and it has 100
		Message r = poor.request(buy, 11054);
		// A refusal is a byte of -1 followed by its text.
		assertEquals(-1, r.getByte());
		assertEquals("KNB không đủ", r.getString());
		assertEquals(100, Kept.money(World.server, "NgheoKho")[0]);
		assertEquals(0, Kept.vipLevel(World.server, "NgheoKho"));
		poor.close();
	}

	@Test
	public void h_theHighVipStorageAsksForVipFiveAndTheLevelUpGivesIt() throws Exception {
		enter();
		ItemJobsTest.npcFunction("Kho VIP cao cấp");
		World.waitFor("high VIP storage", 5000, GameCanvas.STAGE_WORLD, 36);
		// Picks the gem in the bag screen (34) before the store button 11356 is tapped.
		ItemJobsTest.pickIn(34, "Ngọc Lực");
		tap(UIHandler.getTopUI().getGWidgetByEventType(11356));
		assertEquals("Kho này yêu cầu Vip 5 mới mở khóa sử dụng", message(14));
		ItemJobsTest.answer(true); // to the VIP levels (11160)
		World.waitFor("VIP levels", 10000, GameCanvas.STAGE_WORLD, 15);
		ItemJobsTest.pick("VIP 5");
		assertTrue(message(14).contains("KNB50"));
		ItemJobsTest.answer(true);
		assertEquals("Tài khoản đã đạt VIP 5.", message(12));
		act("key fire");
		assertEquals(5, GameWorld.myPlayer.getVipLevel2());
		// VIP 5 costs the last 50 KNB, leaving 0 on both sides.
		assertEquals(0, GameWorld.myPlayer.get(Model.MONEY1));
		assertEquals(5, Kept.vipLevel2(World.server, NAME));
		assertEquals(0, Kept.money(World.server, NAME)[0]);
	}

	@Test
	public void i_theAccountsHighestVipIsAskedAgainAndOpensTheHighVipStorage() throws Exception {
		enter();
		assertEquals(-1, Model.maxVIP); // the level-up said the account's highest VIP rose
		ItemJobsTest.npcFunction("Kho VIP cao cấp");
		World.waitFor("high VIP storage", 5000, GameCanvas.STAGE_WORLD, 36);
		// Opening the storage asks the server again, and the value comes back as 5.
		assertEquals(5, Model.maxVIP); // 12052
		ItemJobsTest.pickIn(34, "Ngọc Lực");
		tap(UIHandler.getTopUI().getGWidgetByEventType(11356));
		// Waits up to 5 seconds for the gem to appear in storage slot 276.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& GameWorld.myPlayer.bag.getItem(276) == null; Device.pump(100)) {
		}
		assertEquals(4001, GameWorld.myPlayer.bag.getItem(276).id);
		// The gem sits in slot 276 on the server too.
		assertEquals(4001, Kept.idAt(World.server, NAME, 276));
	}

	@Test
	public void j_theSuperMemberQuizTellsThatTheAccountIsNoSuperMember() throws Exception {
		enter();
		ItemJobsTest.npcFunction("Đố vui Siêu QQ"); // 11080
		assertEquals("Tài khoản của bạn chưa mở đặc quyền Siêu QQ.", message(12));
		act("key fire");
	}
}
