package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.tap;
import static com.hz.main.World.until;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.actor.NPC;
import com.hz.gui.GContainer;
import com.hz.gui.GLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.net.Message;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.Peer;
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
import stub.server.KeptMissions;

/** The NPC and mission jobs, from the elder's dialog, the HUD and the world menu, against the stand-in's missions. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionJobsTest {
	static final String NAME = "NhiemVu";

	static void enter() throws Exception {
		World.enter("nguoinhiemvu1", NAME);
	}

	/** Walks to the elder and waits for his dialog (46, subtype 1). */
	public static UIHandler talk() throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 348 320");
		waitFor("the elder's dialog", 8000, GameCanvas.STAGE_WORLD, 46);
		return UIHandler.getTopUI();
	}

	/** The labels of the rows of the top screen's list (6 a mission window, 2 an area window or a choice menu). */
	static Vector rows() {
		UIHandler top = UIHandler.getTopUI();
		GWindow win = top.getGWindowByEventType(top.getType() == 46 ? 6 : 2);
		Vector v = new Vector();
		for (int i = 0; i < win.getChildNum(); i++) {
			v.addElement(((GLabel) win.getJavaChild(i)).getText());
		}
		return v;
	}

	/** Taps the row whose label holds text in the top screen's list (6 a mission window, 2 an area window or a choice menu). */
	public static void pick(String text) throws Exception {
		UIHandler top = UIHandler.getTopUI();
		GWindow win = top.getGWindowByEventType(top.getType() == 46 ? 6 : 2);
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

	/** Waits for the mission window of that subtype (NPC.doMissionInfoView's type) on top. */
	public static void view(int subType) throws Exception {
		assertTrue("no mission view " + subType, until(6000, () -> UIHandler.getTopUI() != null
				&& UIHandler.getTopUI().getType() == 46 && UIHandler.getTopUI().getSubType() == subType));
		Device.pump(300);
	}

	/** Waits for a screen of that type on top. */
	static UIHandler top(int type) throws Exception {
		assertTrue("no screen " + type, until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == type));
		Device.pump(300);
		return UIHandler.getTopUI();
	}

	/** Answers the two-button dialog on top: yes (2) or no (3); its text. */
	public static String answer(boolean yes) throws Exception {
		UIHandler ui = top(14);
		String text = ((GTextArea) ui.getGWidgetByEventType(4)).getText();
		tap(ui.getGWidgetByEventType(yes ? 2 : 3));
		return text;
	}

	/** The text of the alert on top. */
	static String alert() throws Exception {
		return ((GTextArea) top(12).getGWidgetByEventType(3)).getText();
	}

	static String held() {
		return KeptMissions.held(World.server, NAME);
	}

	static int bag(int itemId) {
		return GameWorld.myPlayer.getItemNumByIdInBag(itemId);
	}

	/** The item count the client and the stand-in agree on, once they do. */
	static int kept(int itemId) throws Exception {
		until(5000, () -> bag(itemId) == KeptMissions.count(World.server, NAME, itemId));
		assertEquals(KeptMissions.count(World.server, NAME, itemId), bag(itemId));
		return bag(itemId);
	}

	/** Taps the middle of a map cell. */
	static void tapCell(int gx, int gy) throws Exception {
		act("tap " + (gx * 24 + 12 + com.hz.map.GameMap.offsetLeftX) + " " + (gy * 24 + 12 + com.hz.map.GameMap.offsetTopY));
	}

	/** The mission list (HUD "N.vụ"). */
	static UIHandler missionList() throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 154 783");
		return top(37);
	}

	/** The row of the mission list (window 1) whose text holds text. */
	static GContainer listRow(String text) {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(1);
		Vector all = new Vector();
		for (int i = 0; i < win.getChildNum(); i++) {
			GContainer row = (GContainer) win.getJavaChild(i);
			String t = ((GLabel) row.getJavaChildByEvent(3102)).getText();
			if (t.indexOf(text) >= 0) {
				win.setFocus(row);
				return row;
			}
			all.addElement(t);
		}
		throw new AssertionError("no row " + text + " in " + all);
	}

	/** Opens the details (button 9) of the mission list's row that holds text. */
	static void details(String text) throws Exception {
		GContainer row = listRow(text);
		Device.pump(200);
		tap(row.getJavaChildByEvent(9));
		view(6);
	}

	@Test
	public void a_theElderSaysHisWelcomeAndHisDialogListsHisFunctionsEachOpeningWhatItNames() throws Exception {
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

	@Test
	public void b_theElderOffersHisMissionsAndTheSignOverHisHeadSaysSo() throws Exception {
		enter();
		NPC elder = GameWorld.getNpcByID(1);
		assertTrue(until(5000, () -> elder.getSign() == 1)); // 14505: a mission to take
		talk();
		Vector rows = rows();
		assertTrue(rows.toString(), rows.contains("Lời chào trưởng thôn") && rows.contains("Tìm Khóa Hoàng Kim")
				&& rows.contains("Tuần tra ngoại thành") && rows.contains("Thư gửi Vệ Binh"));
		UIHandler.closeAllUI();
	}

	@Test
	public void c_missionsAreTakenHandedInWithAPickedRewardAndAbandoned() throws Exception {
		enter();
		// one handed in as it is taken
		talk();
		pick("Lời chào trưởng thôn");
		view(5);
		int potions = bag(3001);
		pick("Nhận nhiệm vụ");
		assertTrue(until(5000, () -> KeptMissions.done(World.server, NAME, 1)));
		assertEquals(potions + 2, kept(3001));
		assertEquals(50, KeptMissions.money(World.server, NAME)[1]);
		// one that needs 2 keys: taken, it shows as a one-key mission; not finished, the dialog shows what is missing and offers no hand-in
		talk();
		pick("Tìm Khóa Hoàng Kim");
		view(7);
		pick("Nhận nhiệm vụ");
		view(12);
		assertEquals("[2]", held());
		talk();
		pick("Tìm Khóa Hoàng Kim");
		view(8);
		assertTrue(text(), text().indexOf("vẫn chưa đủ Khóa Hoàng Kim") >= 0);
		assertTrue(rows().toString(), !rows().contains("Trả nhiệm vụ"));
		pick("Hủy nhiệm vụ"); // abandoned after the client asks
		answer(true);
		assertTrue(until(5000, () -> "[]".equals(held())));
		assertTrue(GameWorld.myPlayer.getMissionById((short) 2) == null);
		// taken again; the elder's gift brings the keys, and the sign over him turns to a hand-in
		talk();
		pick("Tìm Khóa Hoàng Kim");
		view(7);
		pick("Nhận nhiệm vụ");
		view(12);
		int keys = kept(6003);
		talk();
		pick("Nhận quà");
		assertTrue(alert().indexOf("Khóa Hoàng Kim") >= 0);
		assertEquals(keys + 2, kept(6003));
		assertTrue(until(5000, () -> GameWorld.getNpcByID(1).getSign() == 3));
		// one with a reward to pick: handed in with the one picked; then the one-key finish of the keys mission shows
		talk();
		pick("Tuần tra ngoại thành");
		view(7);
		pick("Nhận nhiệm vụ");
		talk();
		pick("Tuần tra ngoại thành");
		view(10);
		assertTrue(rows().toString(), rows().contains("Trả nhiệm vụ, nhận Ngọc Lực x1"));
		int picked = kept(4002), other = kept(4001);
		pick("nhận Ngọc Thủ");
		assertTrue(until(5000, () -> KeptMissions.done(World.server, NAME, 3)));
		assertEquals(picked + 1, kept(4002));
		assertEquals(other, kept(4001));
		view(13);
		assertEquals("Tìm Khóa Hoàng Kim", ((GLabel) UIHandler.getTopUI().getGWidgetByEventType(1)).getText());
		// the keys mission handed in: the keys go, its money comes
		talk();
		pick("Tìm Khóa Hoàng Kim");
		view(10);
		pick("Trả nhiệm vụ");
		assertTrue(until(5000, () -> KeptMissions.done(World.server, NAME, 2)));
		assertEquals(keys, kept(6003));
		assertEquals(30, KeptMissions.money(World.server, NAME)[0]);
		assertEquals(30, GameWorld.myPlayer.money2);
		UIHandler.closeAllUI();
	}

	@Test
	public void d_theMissionListShowsAMissionsDetailsAndItsRouteLeadsToItsNpc() throws Exception {
		enter();
		talk();
		pick("Thư gửi Vệ Binh"); // handed in to the guard of the second map
		view(7);
		pick("Nhận nhiệm vụ");
		assertTrue(until(5000, () -> "[4]".equals(held())));
		UIHandler list = missionList();
		assertTrue(list.getGWindowByEventType(54).getJavaChildByEvent(19).isShow()); // the tabs
		details("Thư gửi Vệ Binh");
		assertTrue(text(), text().indexOf("Ngoại Thành cho Vệ Binh") >= 0);
		pick("Đóng");
		top(37);
		listRow("Thư gửi Vệ Binh");
		tap(list.getGWidgetByEventType(11024)); // the route: through the portal, to the guard
		assertTrue(until(30000, () -> GameWorld.getCurMapID() == 2 && Math.abs(GameWorld.myPlayer.getGx() - 6)
				+ Math.abs(GameWorld.myPlayer.getGy() - 6) <= 1 && !GameWorld.myPlayer.isAutoMove()));
		view(1); // the guard's dialog, where the route ends
		pick("Thư gửi Vệ Binh");
		view(10);
		pick("Trả nhiệm vụ");
		assertTrue(until(5000, () -> KeptMissions.done(World.server, NAME, 4)));
		tapCell(2, 8); // back through the portal
		assertTrue(until(20000, () -> GameWorld.getCurMapID() == 1));
		Device.pump(2000);
	}

	@Test
	public void e_aChallengeMissionIsTakenHandedInGivenUpAndRenewedForMoney() throws Exception {
		enter();
		missionList();
		details("Tìm Đá Vụn(0/3)");
		pick("Nhận nhiệm vụ");
		assertTrue(until(5000, () -> KeptMissions.random(World.server, NAME)[0] == 1));
		top(37);
		int stones = kept(7006);
		details("Tìm Đá Vụn");
		assertTrue(text(), text().indexOf("/3") >= 0);
		pick("Trả nhiệm vụ");
		assertEquals("Trả nhiệm vụ thành công!", alert());
		assertEquals(stones - 3, kept(7006));
		assertEquals(1, KeptMissions.random(World.server, NAME)[2]);
		// the next one, given up: a wait, or a new one at once for money
		missionList();
		details("Tìm Bình Máu Nhỏ(1/3)");
		pick("Nhận nhiệm vụ");
		top(37);
		details("Tìm Bình Máu Nhỏ");
		pick("Hủy nhiệm vụ");
		answer(true);
		assertTrue(until(5000, () -> KeptMissions.random(World.server, NAME)[0] == 2));
		missionList();
		tap(listRow("Nhiệm vụ khiêu chiến")); // the list's text tells the wait it holds
		GTextArea listText = (GTextArea) UIHandler.getUIByType(37).getGWidgetByEventType(3);
		assertTrue(listText.getText(), until(3000, () -> listText.getText().indexOf("mới có thể nhận lại") >= 0));
		details("Nhiệm vụ khiêu chiến");
		assertTrue(text(), text().indexOf("mới có thể nhận lại") >= 0);
		pick("Cập nhật nhiệm vụ");
		assertTrue(answer(true).indexOf("20") >= 0); // the price, which the player has
		assertTrue(until(5000, () -> KeptMissions.random(World.server, NAME)[0] == 1));
		assertEquals(10, KeptMissions.money(World.server, NAME)[0]);
		assertEquals(10, GameWorld.myPlayer.money2);
		view(6); // the new one's details
		UIHandler.closeAllUI();
	}

	@Test
	public void f_anOfflineMissionTakenSendsTheCharacterOffline() throws Exception {
		enter();
		talk();
		pick("Nhiệm vụ offline");
		view(2);
		pick("Đốn củi");
		answer(true);
		waitFor("the character list", 10000, GameCanvas.STAGE_CHAR_LIST, 216);
		assertEquals(101, KeptMissions.offline(World.server, NAME));
		act("tap 87 779"); // back into the world: "Vào game"
		waitFor("world", 20000, GameCanvas.STAGE_WORLD, 0);
		talk();
		pick("Nhiệm vụ offline");
		view(2);
		pick("Canh gác");
		answer(true);
		assertEquals("Mi đang làm nhiệm vụ offline", alert());
		assertEquals(101, KeptMissions.offline(World.server, NAME));
		UIHandler.closeAllUI();
	}

	@Test
	public void g_theMainStoryShowsItsChaptersAPartsDetailsAndGivesAFinishedChaptersReward() throws Exception {
		enter();
		UIHandler.closeAllUI();
		act("tap 400 783");
		top(16);
		pick("Chủ tuyến");
		UIHandler list = top(37);
		tap(listRow("Tuần tra ngoại thành [Xong]")); // a part's details (14558)
		assertTrue(((GTextArea) top(15).getGWidgetByEventType(1)).getText().indexOf("Tuần tra ngoại thành") >= 0);
		UIHandler.getTopUI().close();
		tap(listRow("Chương 2")); // not open yet
		assertEquals("Chương này chưa mở", alert());
		UIHandler.getTopUI().close();
		tap(listRow("Chương 1"));
		assertTrue(until(5000, () -> list.getGWidgetByEventType(3705) != null));
		int boxes = bag(6002);
		tap(list.getGWidgetByEventType(3705)); // the chapter's reward (14559)
		top(15);
		pick(GameText.getText(67));
		assertEquals("Nhận thưởng thành công!", alert());
		assertEquals(boxes + 1, kept(6002));
		assertTrue(KeptMissions.chapterTaken(World.server, NAME));
		UIHandler.closeAllUI();
	}

	@Test
	public void h_theElderGivesHisGiftsOnce() throws Exception {
		enter();
		int boxes = kept(7003);
		talk();
		pick("Quà tân thủ");
		assertTrue(alert(), alert().indexOf("Hộp Màu") >= 0);
		assertEquals(boxes + 1, kept(7003));
		talk();
		pick("Quà tân thủ");
		assertEquals("Mi đã nhận quà này rồi", alert());
		talk();
		pick("Nhận quà");
		assertEquals("Mi đã nhận quà này rồi", alert());
		assertEquals(boxes + 1, kept(7003));
		UIHandler.closeAllUI();
	}

	@Test
	public void i_theQuizAsksItsQuestionsAndRewardsTheRightAnswers() throws Exception {
		enter();
		int silver = KeptMissions.money(World.server, NAME)[1];
		talk();
		pick("Đố vui");
		top(15);
		pick("Giữa thôn");
		assertTrue(answer(true).startsWith("Đúng rồi!"));
		top(15);
		pick("Hồi phục MP");
		assertTrue(answer(true).startsWith("Sai rồi!"));
		top(15);
		pick("Cổng đông");
		assertTrue(answer(true).startsWith("Đúng rồi!"));
		assertTrue(answer(true).indexOf("hết mọi câu hỏi") >= 0);
		assertEquals("[3, 2]", java.util.Arrays.toString(KeptMissions.quiz(World.server, NAME)));
		assertEquals(silver + 20, KeptMissions.money(World.server, NAME)[1]);
		assertEquals(silver + 20, GameWorld.myPlayer.money3);
	}

	/** Sends a mission request (14502 take, 14503 hand in, 14504 abandon) and returns the stand-in's refusal, "" if none. */
	static String refusal(Peer p, int type, int npc, int mission, int pick) throws Exception {
		Message m = new Message(type);
		if (type != 14504) {
			m.putShort((short) npc);
		}
		m.putShort((short) mission);
		if (type == 14503) {
			m.putInt(pick);
		}
		Message r = p.request(m, type);
		return r.getByte() < 0 ? r.getString() : "";
	}

	@Test
	public void j_theStandInHandsInOnlyAMissionHeldFinishedAtItsNpcWithARewardOnOffer() throws Exception {
		enter();
		Peer p = new Peer("nguoikhac1", "NguoiKhac");
		assertEquals("Mi chưa nhận nhiệm vụ này", refusal(p, 14503, 1, 2, -1));
		assertEquals("Nhiệm vụ không tồn tại", refusal(p, 14502, 3, 4, 0)); // the guard doesn't offer it
		assertEquals("", refusal(p, 14502, 1, 2, 0));
		assertEquals("Mi đã nhận nhiệm vụ này", refusal(p, 14502, 1, 2, 0));
		assertEquals("Chưa hoàn thành nhiệm vụ", refusal(p, 14503, 1, 2, -1)); // no keys
		assertEquals("", refusal(p, 14502, 1, 3, 0));
		assertEquals("Hãy chọn phần thưởng", refusal(p, 14503, 1, 3, 1001)); // not one of its rewards
		assertEquals("Hãy trả nhiệm vụ cho Trưởng Thôn", refusal(p, 14503, 3, 3, 4001));
		assertEquals("", refusal(p, 14503, 1, 3, 4001));
		assertEquals("Mi chưa nhận nhiệm vụ này", refusal(p, 14504, 0, 3, 0)); // handed in, no longer held
		assertEquals("", refusal(p, 14504, 0, 2, 0));
		p.close();
	}
}
