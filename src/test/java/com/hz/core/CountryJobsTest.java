package com.hz.core;

import static com.hz.main.World.act;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.tap;
import static com.hz.main.World.until;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.gui.GContainer;
import com.hz.gui.GLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameWorld;
import com.hz.main.Peer;
import com.hz.main.World;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belteria.app.PipActivity;

import stub.device.Device;
import stub.server.Kept;
import stub.server.KeptCountry;

/** The country jobs, from the country official's dialog, the world menu's country screen and the player menu, against the stand-in's countries. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CountryJobsTest {
	static final String NAME = "QuocVuong", COUNTRY = "DaiViet";
	/** the second player, who applies, is invited, expelled and crowned */
	static Peer peer;

	static void enter() throws Exception {
		World.enter("nguoiquocgia1", NAME);
		if (peer == null) {
			peer = new Peer("nguoiquocgia2", "DanThuong");
		}
	}

	/** Waits for a screen of that type (and subtype, -1 any) on top. */
	static UIHandler top(int type, int sub) throws Exception {
		assertTrue("no screen " + type + ": " + World.device.status(), until(8000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == type
				&& (sub < 0 || UIHandler.getTopUI().getSubType() == sub)));
		Device.pump(300);
		return UIHandler.getTopUI();
	}

	/** The text of a row: a label, or a two-column row's name and value. */
	static String label(GWidget row) {
		if (row instanceof GLabel) {
			return ((GLabel) row).getText();
		}
		return ((GLabel) ((GContainer) row).getJavaChildByEvent(3102)).getText() + " | "
				+ ((GLabel) ((GContainer) row).getJavaChildByEvent(3103)).getText();
	}

	/** The rows of the top screen's list window 2. */
	static Vector rows() {
		UIHandler top = UIHandler.getTopUI();
		GWindow win = top != null ? top.getGWindowByEventType(2) : null;
		Vector v = new Vector();
		for (int i = 0; win != null && i < win.getChildNum(); i++) {
			v.addElement(label(win.getJavaChild(i)));
		}
		return v;
	}

	/** Taps the row of the top screen's list window 2 that holds text (a menu's, a dialog's or a list's). */
	static void pick(String text) throws Exception {
		assertTrue("no row " + text, until(5000, () -> rows().toString().indexOf(text) >= 0));
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(2);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			if (label(row).indexOf(text) >= 0) {
				win.setFocus(row);
				Device.pump(200);
				tap(row);
				return;
			}
		}
	}

	/** Taps the widget of the top screen with that event (a tab, a button). */
	static void press(int event) throws Exception {
		assertTrue("no widget " + event, until(5000, () -> UIHandler.getTopUI().getGWidgetByEventType(event) != null));
		tap(UIHandler.getTopUI().getGWidgetByEventType(event));
		Device.pump(500);
	}

	/** Answers the two-button dialog on top: yes (2) or no (3); its text. */
	static String answer(boolean yes) throws Exception {
		UIHandler ui = top(14, -1);
		String text = ((GTextArea) ui.getGWidgetByEventType(4)).getText();
		tap(ui.getGWidgetByEventType(yes ? 2 : 3));
		return text;
	}

	/** The alert on top: its text, and it is closed. */
	static String alert() throws Exception {
		UIHandler ui = top(12, -1);
		String text = ((GTextArea) ui.getGWidgetByEventType(3)).getText();
		tap(ui.getGWidgetByEventType(998));
		return text;
	}

	/** The info text 3 of the top screen. */
	static String info() {
		return ((GTextArea) UIHandler.getTopUI().getGWidgetByEventType(3)).getText();
	}

	/** A form's text field gets text and the form its OK. */
	static void form(String text) throws Exception {
		assertTrue(until(5000, () -> PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form));
		act("type " + text);
		act("command Đồng ý");
	}

	/** The world menu's Quốc gia: the country screen, on its first tab. */
	static UIHandler countryScreen() throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 400 783");
		top(16, -1);
		pick("Quốc gia");
		return top(79, -1);
	}

	/** The country official's dialog, and one of its functions. */
	static void official(String function) throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap " + (9 * 24 + 12 + com.hz.map.GameMap.offsetLeftX) + " " + (6 * 24 + 12 + com.hz.map.GameMap.offsetTopY));
		top(46, -1);
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(6);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			if (((GLabel) row).getText().indexOf(function) >= 0) {
				win.setFocus(row);
				Device.pump(200);
				tap(row);
				return;
			}
		}
		throw new AssertionError("no function " + function);
	}

	/** The members tab's filter (all, online, offline, applications) moved on to the one named text. */
	static void filter(String text) throws Exception {
		for (int i = 0; i < 4 && info().indexOf(text) < 0; i++) {
			press(7951);
			Device.pump(500);
			if (UIHandler.getTopUI().getType() == 12) {
				alert(); // "Không có thành viên phù hợp điều kiện!" for an empty page
			}
		}
		assertTrue(info(), info().endsWith(text));
	}

	/** A message of that type the server sent the second player, with its fields read by the caller. */
	static Message toPeer(int type) {
		return peer.await(type, 15000);
	}

	@Test
	public void a_aCountryIsMadeAtTheOfficialAndAnEmptyNameIsRefused() throws Exception {
		enter();
		official("Lập quốc gia"); // function 10002
		form(""); // the form keeps an empty name
		assertTrue(PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form);
		form(COUNTRY);
		assertTrue(until(8000, () -> GameWorld.myPlayer.getCountryId() > 0));
		assertEquals(COUNTRY, GameWorld.myPlayer.getCountryName());
		assertEquals(1, GameWorld.myPlayer.getCountryRank());
		assertEquals(KeptCountry.id(World.server, COUNTRY), GameWorld.myPlayer.getCountryId());
		assertEquals("[" + NAME + "]", KeptCountry.members(World.server, COUNTRY).toString());
		assertEquals(90, GameWorld.myPlayer.money1); // its price, 10 KNB
		assertEquals(90, Kept.money(World.server, NAME)[0]);
		UIHandler ui = countryScreen();
		assertTrue(info().startsWith(COUNTRY + "\nQuốc vương: " + NAME));
	}

	@Test
	public void b_anApplicationIsAcceptedFromTheMembersTab() throws Exception {
		enter();
		Message apply = new Message(15011);
		apply.putInt(KeptCountry.id(World.server, COUNTRY));
		assertEquals(0, peer.request(apply, 15011).getByte());
		countryScreen();
		press(7447); // members
		assertTrue(until(5000, () -> rows().toString().indexOf(NAME) >= 0));
		filter("Yêu cầu");
		pick("DanThuong");
		press(7952); // accept
		assertTrue(alert().indexOf("DanThuong") >= 0);
		Message told = toPeer(15035);
		assertEquals(KeptCountry.id(World.server, COUNTRY), told.getInt());
		assertEquals(COUNTRY, told.getString());
		assertEquals(7, told.getByte());
		assertEquals("[" + NAME + ", DanThuong]", KeptCountry.members(World.server, COUNTRY).toString());
	}

	@Test
	public void c_aMemberGetsAPostTheCrownGoesAndComesBackAndAMemberIsExpelled() throws Exception {
		enter();
		countryScreen();
		press(7447);
		pick("DanThuong");
		pick("Bổ nhiệm chức vụ"); // the player menu of a member (11161)
		pick("Tể Tướng");
		assertTrue(answer(true).indexOf("Tể Tướng") >= 0);
		assertTrue(until(5000, () -> KeptCountry.post(World.server, "DanThuong")[1] == 2));
		assertTrue(until(5000, () -> rows().toString().indexOf("DanThuong Cấp 1 | Tể Tướng") >= 0));
		pick("DanThuong");
		pick("Nhường ngôi"); // 11162
		answer(true);
		form("ok");
		assertTrue(until(5000, () -> GameWorld.myPlayer.getCountryRank() == 2));
		assertEquals("[DanThuong, " + NAME + "]", KeptCountry.members(World.server, COUNTRY).toString());
		Message back = new Message(15019); // the new king hands it back
		back.putInt(GameWorld.myPlayer.getId());
		assertEquals(0, peer.request(back, 15019).getByte());
		assertTrue(until(5000, () -> GameWorld.myPlayer.getCountryRank() == 1));
		countryScreen();
		press(7447);
		pick("DanThuong");
		pick("Trục xuất"); // 11018
		answer(true);
		assertTrue(alert().indexOf("DanThuong") >= 0);
		Message told = toPeer(15035);
		while (told.getInt() != -1) {
			told = toPeer(15035); // after those of the post and the crown
		}
		told.reset();
		assertEquals(-1, told.getInt());
		assertEquals("[" + NAME + "]", KeptCountry.members(World.server, COUNTRY).toString());
	}

	/** Quản lý on the state tab, and one of its entries. */
	static void manage(String entry) throws Exception {
		UIHandler ui = countryScreen();
		press(7901);
		top(16, -1);
		pick(entry);
	}

	@Test
	public void d_theKingRunsTheCountryFromItsScreen() throws Exception {
		enter();
		manage("Thuế suất");
		form("15");
		assertTrue(until(5000, () -> KeptCountry.rules(World.server, COUNTRY)[0] == 15));
		manage("Phí vào nước");
		assertTrue(until(5000, () -> PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form));
		act("type 5");
		act("key down");
		form("100");
		manage("Thông báo");
		form("Chao mung");
		manage("Mở chiêu mộ");
		manage("Báo khi online");
		assertTrue(until(5000, () -> KeptCountry.rules(World.server, COUNTRY)[5] == 1));
		assertEquals("[15, 5, 100, 1, 0, 1]", java.util.Arrays.toString(KeptCountry.rules(World.server, COUNTRY)));
		assertEquals("Chao mung", KeptCountry.notice(World.server, COUNTRY));
		manage("Kích hoạt quốc gia");
		assertTrue(answer(true).indexOf("50KNB") >= 0);
		assertTrue(until(5000, () -> KeptCountry.rules(World.server, COUNTRY)[4] == 1));
		assertEquals(40, GameWorld.myPlayer.money1);
		manage("Quyên góp");
		pick("KNB");
		pick("10 Vàng");
		assertTrue(alert().endsWith("10"));
		assertEquals(10, KeptCountry.honor(World.server, NAME));
		assertEquals(30, Kept.money(World.server, NAME)[0]);
		manage("Đổi tài nguyên");
		pick("Gỗ");
		pick("20Đá");
		assertTrue(alert().indexOf("thành công") >= 0);
		countryScreen();
		assertTrue(info().indexOf("Gỗ: 110  Đá: 80  Sắt: 100") >= 0);
		press(7445); // buildings: a row builds, its cost asked first
		pick("Nhà Dân");
		assertTrue(answer(true).indexOf("Đồng quốc khố: 1000") >= 0);
		assertTrue(until(5000, () -> rows().toString().indexOf("Nhà Dân | Cấp 1") >= 0));
		assertEquals(1, KeptCountry.level(World.server, COUNTRY, 3));
		press(7446); // commands: a row uses one
		pick("Tăng phồn vinh");
		answer(true);
		assertEquals("Dùng Chỉ Lệnh Thư thành công!", alert());
		assertEquals("[10, 4000, 90, 60, 100, 4, 910]", java.util.Arrays.toString(KeptCountry.treasury(World.server, COUNTRY)));
		UIHandler.closeAllUI();
	}

	@Test
	public void e_aDonationPastWhatOneHoldsIsRefusedAndOnlyTheKingSetsTheRules() throws Exception {
		enter();
		manage("Quyên góp");
		pick("KNB");
		pick("50 Vàng");
		assertTrue(alert().startsWith("Số lượng quyên góp không đủ"));
		assertEquals(30, Kept.money(World.server, NAME)[0]);
		Message join = new Message(15011);
		join.putInt(KeptCountry.id(World.server, COUNTRY));
		peer.request(join, 15011);
		Message accept = new Message(15013);
		accept.putInt(-1);
		accept.putBoolean(true);
		UIHandler.closeAllUI();
		Message tax = new Message(15007);
		tax.putInt(KeptCountry.id(World.server, COUNTRY));
		tax.putShort((short) 50);
		Message r = peer.request(tax, 15007); // not a member yet
		assertEquals(-1, r.getByte());
		assertEquals(15, KeptCountry.rules(World.server, COUNTRY)[0]);
	}

	/** Taps the row of the dialog or mission view's list (window 6) that holds text. */
	static void choose(String text) throws Exception {
		top(46, -1);
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(6);
		Vector all = new Vector();
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			all.addElement(((GLabel) row).getText());
			if (((GLabel) row).getText().indexOf(text) >= 0) {
				win.setFocus(row);
				Device.pump(200);
				tap(row);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + all);
	}

	@Test
	public void f_theKingPublishesAndAppointsMissionsAndAMemberTakesOneAtTheOfficialAndHandsItIn() throws Exception {
		enter();
		countryScreen();
		press(7444); // missions
		press(7921); // publish: a row marks a mission, then publish
		top(16, -1);
		pick("Tuần tra quốc gia");
		pick("Canh giữ biên giới");
		assertTrue(rows().toString(), rows().toString().indexOf("√ Canh giữ biên giới") >= 0);
		pick("Phát nhiệm vụ");
		assertEquals("Thao tác nhiệm vụ thành công", alert());
		assertTrue(until(5000, () -> rows().toString().indexOf("Canh giữ biên giới | 0/10") >= 0));
		assertEquals("Nhiệm vụ trực tuần: đã phát 2/3", info());
		press(7921); // the list again: the missions published come marked
		top(16, -1);
		assertEquals("[√ Tuần tra quốc gia (0 người), Góp đá xây thành (0 người), √ Canh giữ biên giới (0 người), Phát nhiệm vụ, Đóng]",
				rows().toString());
		assertEquals(2, ((Country) UIObject.getUIObj(UIHandler.getTopUI().getParent()).getCountry()).getIdPublicList().size());
		pick("Đóng");
		press(7922); // appoint: a mission, then its members
		top(16, -1);
		pick("Canh giữ biên giới");
		pick(NAME);
		assertTrue(until(5000, () -> rows().toString().indexOf("√ " + NAME) >= 0));
		pick("Ủy thác");
		assertEquals("Nhiệm vụ ủy thác thành công!", alert());
		official("Nhiệm vụ quốc gia"); // function 10003: the published missions
		top(86, -1);
		assertTrue(rows().toString(), rows().toString().indexOf("Tuần tra quốc gia") >= 0);
		pick("Tuần tra quốc gia");
		choose("Nhận nhiệm vụ");
		assertTrue(until(5000, () -> GameWorld.myPlayer.getMissionById((short) 201) != null));
		assertEquals("[201]", stub.server.KeptMissions.held(World.server, NAME));
		official("Tuần tra quốc gia"); // handed in at the official
		choose("Trả nhiệm vụ");
		assertTrue(until(5000, () -> stub.server.KeptMissions.done(World.server, NAME, 201)));
		assertTrue(GameWorld.myPlayer.getMissionById((short) 201) == null);
	}

	@Test
	public void g_onlyAMemberOfTheCountryThatPublishedAMissionTakesItAndOneNotPublishedIsNotListed() throws Exception {
		enter();
		Message take = new Message(14502);
		take.putShort((short) 0);
		take.putShort((short) 201);
		Message r = peer.request(take, 14502);
		assertEquals(-1, r.getByte());
		assertEquals("Nhiệm vụ quốc gia chưa được phát", r.getString()); // the second player is in no country
		official("Nhiệm vụ quốc gia");
		top(86, -1);
		assertTrue(rows().toString().indexOf("Góp đá xây thành") < 0); // not published
		UIHandler.closeAllUI();
	}

	/** Focuses the row of window win of the top screen that holds text (no tap). */
	static GWidget focus(int win, String text) throws Exception {
		assertTrue("no row " + text, until(5000, () -> rowsOf(win).toString().indexOf(text) >= 0));
		GWindow w = UIHandler.getTopUI().getGWindowByEventType(win);
		for (int i = 0; i < w.getChildNum(); i++) {
			if (label(w.getJavaChild(i)).indexOf(text) >= 0) {
				w.setFocus(w.getJavaChild(i));
				Device.pump(200);
				return w.getJavaChild(i);
			}
		}
		return null;
	}

	static Vector rowsOf(int win) {
		GWindow w = UIHandler.getTopUI().getGWindowByEventType(win);
		Vector v = new Vector();
		for (int i = 0; i < w.getChildNum(); i++) {
			v.addElement(label(w.getJavaChild(i)));
		}
		return v;
	}

	@Test
	public void h_theStorageTakesABagItemAtAPriceGivesItBackForContributionAndTheSystemsOnesAndAPetAreSeen() throws Exception {
		enter();
		official("Kho quốc gia"); // function 10009: the members' storage
		top(36, 1);
		int gems = GameWorld.myPlayer.getItemNumByIdInBag(4001);
		focus(34, "Ngọc Lực");
		press(11356); // put in: how many, and the contribution it costs
		assertTrue(until(5000, () -> PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form));
		act("type 2");
		act("key down");
		form("4");
		assertTrue(until(5000, () -> rowsOf(3600).toString().indexOf("Ngọc Lực(Độ Cống Hiến 4) x2") >= 0));
		assertEquals(gems - 2, GameWorld.myPlayer.getItemNumByIdInBag(4001));
		assertEquals(gems - 2, Kept.count(World.server, NAME, 4001, 30, 89));
		focus(3600, "Ngọc Lực");
		press(38); // take out for contribution: 4 of the 10 given
		assertTrue(answer(true).indexOf("4") >= 0);
		assertTrue(until(5000, () -> GameWorld.myPlayer.getItemNumByIdInBag(4001) == gems));
		assertEquals(6, KeptCountry.honor(World.server, NAME));
		assertEquals(6, GameWorld.myPlayer.countryHonor);
		assertTrue(until(5000, () -> rowsOf(3600).isEmpty()));
		focus(34, "Bình Máu Nhỏ");
		press(11356);
		assertTrue(until(5000, () -> PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form));
		act("type 1");
		act("key down");
		form("1");
		focus(3600, "Bình Máu Nhỏ");
		press(3601); // destroyed
		assertTrue(until(5000, () -> rowsOf(3600).isEmpty()));
		official("Kho hệ thống"); // function 10010: the system's storage
		top(36, 2);
		assertEquals("[Bình Máu Nhỏ x5, Cuộn Giám Định, Thỏ Con]", rowsOf(3600).toString());
		tap(focus(3600, "Thỏ Con")); // a pet: its details (15075)
		assertTrue(until(8000, () -> UIHandler.getTopUI().getType() != 36));
		UIHandler.getTopUI().close();
		Device.pump(500);
		int potions = GameWorld.myPlayer.getItemNumByIdInBag(3001);
		focus(3600, "Bình Máu Nhỏ");
		press(38);
		answer(true);
		assertTrue(until(5000, () -> GameWorld.myPlayer.getItemNumByIdInBag(3001) == potions + 5));
		assertEquals(1, KeptCountry.honor(World.server, NAME));
		focus(3600, "Cuộn Giám Định");
		press(38); // 10 asked, 1 held: the client refuses
		answer(true);
		assertEquals("Độ Cống Hiến không đủ, cần 10 độ Cống Hiến!", alert());
		official("Quà VIP quốc gia"); // function 10039: for VIP members only
		assertEquals("Chỉ thành viên VIP mới nhận được quà này", alert());
		UIHandler.closeAllUI();
	}

	static final String OTHER = "NuocKhac";

	/** The second player's request of type, its reply's status byte read. */
	static Message peerAsk(Message m) throws Exception {
		Message r = peer.request(m, m.getType());
		assertEquals(m.getType() + "", 0, r.getByte());
		return r;
	}

	@Test
	public void i_theKingInvitesAnotherCountryToADrillFromTheCountryScreenAndItsKingAnswers() throws Exception {
		enter();
		stub.server.KeptCountry.clock(6000, 1500); // the rounds' clock, shorter
		Message make = new Message(15001); // the second player makes a country
		make.putString(OTHER);
		peerAsk(make);
		manage("Tuyên chiến"); // the countries to declare war on (15046)
		top(79, 4);
		focus(2, OTHER);
		press(7973); // a drill: no deposit
		assertTrue(answer(true).indexOf(OTHER) >= 0);
		assertEquals("Tuyên chiến diễn tập thành công", alert());
		Message info = peerAsk(new Message(15051)); // the other king sees it and answers (15048)
		assertEquals(KeptCountry.id(World.server, COUNTRY), info.getInt());
		assertEquals(COUNTRY, info.getString());
		Message yes = new Message(15048);
		yes.putByte((byte) 1);
		peerAsk(yes);
		Message again = new Message(15047); // a country at war takes no other declaration
		again.putInt(KeptCountry.id(World.server, COUNTRY));
		again.putInt(0);
		again.putInt(0);
		again.putBoolean(true);
		Message r = peer.request(again, 15047);
		assertEquals(-1, r.getByte());
		assertEquals("Quốc gia đang trong quốc chiến", r.getString());
		UIHandler.closeAllUI();
	}

	/** Taps the war HUD's building at pos (its widget's event is pos + 1 in window 13010). */
	static void building(int pos) throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		GWindow builds = com.hz.main.GameCanvas.countryWar.countryWarUI.getGWindowByEventType(13010);
		for (int i = 0; i < builds.getChildNum(); i++) {
			if (builds.getJavaChild(i).getEventType() == pos + 1) {
				tap(builds.getJavaChild(i));
				return;
			}
		}
		throw new AssertionError("no building " + pos);
	}

	/** Waits for a screen of that type on top in the war, closing the rounds' notices that come over it. */
	static String stack() throws Exception {
		java.lang.reflect.Field f = UIHandler.class.getDeclaredField("uiList");
		f.setAccessible(true);
		Vector v = (Vector) f.get(null);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			UIHandler u = (UIHandler) v.elementAt(i);
			sb.append(u.getType()).append(u.getType() == 12 ? "(" + ((GTextArea) u.getGWidgetByEventType(3)).getText() + ")" : "").append(' ');
		}
		return sb.toString();
	}

	static UIHandler warTop(int type) throws Exception {
		assertTrue("no screen " + type + ": " + stack(), until(8000, () -> {
			UIHandler top = UIHandler.getTopUI();
			String text = top != null && top.getType() == 12 ? ((GTextArea) top.getGWidgetByEventType(3)).getText() : "";
			if (type != 12 && (text.startsWith("Vào giai đoạn chiến đấu") || text.indexOf("Điểm binh lực") >= 0)) {
				top.close(); // "Vào giai đoạn chiến đấu ..." or a round's report
			}
			return top != null && top.getType() == type;
		}));
		Device.pump(300);
		return UIHandler.getTopUI();
	}

	/** Taps the war HUD's button of that event (the screens and the rounds' notices over it closed first). */
	static void hud(int event) throws Exception {
		UIHandler.closeAllUI(); // the screens over the HUD (it is not among them)
		Device.pump(500);
		tap(com.hz.main.GameCanvas.countryWar.countryWarUI.getGWidgetByEventType(event));
		Device.pump(500);
	}

	@Test
	public void j_theWarIsEnteredItsArmiesStationedItsRoundsFoughtReportedAndLeft() throws Exception {
		enter();
		official("Vào quốc chiến"); // function 10013: into the war (15039)
		assertTrue(World.device.status(), until(10000, () -> com.hz.main.GameCanvas.gStage == com.hz.main.GameCanvas.STAGE_COUNTRY_WAR));
		CountryWar war = com.hz.main.GameCanvas.countryWar;
		assertEquals(130, war.countryWarUI.getType()); // the war's HUD, drawn by the war
		assertTrue(alert().startsWith("Điều kiện thắng")); // the first entry's conditions of victory
		assertTrue(until(10000, () -> war.isReadyRound()));
		building(9); // the enemy's upper tower, in a ready round: its armies (132)
		warTop(132);
		press(13201); // join: stationed there (15042)
		assertTrue(alert().indexOf("Tiễn Tháp Trên") >= 0);
		assertEquals(9, war.mySlotPos);
		assertTrue(until(5000, () -> rows().toString().indexOf(NAME) >= 0));
		stub.server.KeptCountry.clock(60000, 1000); // the next ready round lasts
		assertTrue(until(20000, () -> war.getBuildByPos(9).buildHP == 3 && war.isReadyRound())); // a fight round: pushed (15043)
		hud(13006); // the reports (15053)
		warTop(131);
		assertTrue(rows().toString(), rows().toString().indexOf("Tiễn Tháp Trên(Thủ) mất 1 HP") >= 0);
		hud(13004); // the battle list (15052)
		warTop(131);
		assertTrue(rows().toString(), rows().toString().indexOf(NAME) >= 0);
		hud(13005); // the war commands (15044): a row uses one (15045)
		warTop(131);
		pick("Gia cố thành trì");
		assertTrue(alert().indexOf("Gia cố thành trì") >= 0);
		building(9);
		warTop(132);
		pick(NAME); // the army's menu (WarArmy, 13111): taken off the building
		pick("Tấn công"); // 30062: off the building
		answer(true);
		assertEquals("Xóa quân đội thành công", alert());
		assertTrue(until(5000, () -> rows().isEmpty()));
		UIHandler.getTopUI().close();
		hud(13007); // leave the war
		answer(true);
		assertTrue(World.device.status() + stack(), until(20000, () -> com.hz.main.GameCanvas.gStage == com.hz.main.GameCanvas.STAGE_WORLD));
	}

	/** The area dialog on top (an NPC function's text and its choices): its text. */
	static String area() throws Exception {
		UIHandler ui = top(15, -1);
		return ((GTextArea) ui.getGWidgetByEventType(1)).getText();
	}

	/** The other country's state asked, which moves its war's clock on. */
	static void peerWarState() throws Exception {
		peer.request(new Message(15040), 15040);
	}

	@Test
	public void k_aWarDeclaredOnTheCountryIsAnsweredAtTheOfficial() throws Exception {
		enter();
		KeptCountry.hurry(World.server); // the drill's rounds run out
		peerWarState();
		assertTrue(until(5000, () -> KeptCountry.war(World.server, COUNTRY) == null));
		KeptCountry.clock(600000, 600000); // the next war waits
		int silver = KeptCountry.treasury(World.server, COUNTRY)[1];
		Message declare = new Message(15047); // the other king declares war: a deposit of 1000 silver
		declare.putInt(KeptCountry.id(World.server, COUNTRY));
		declare.putInt(0);
		declare.putInt(1000);
		declare.putBoolean(false);
		peerAsk(declare);
		official("Đáp lời tuyên chiến"); // function 10012: the declaration (15051)
		String text = area();
		assertTrue(text, text.indexOf(OTHER) >= 0 && text.indexOf("Bạc1000") >= 0);
		pick("Đồng ý chi tiền"); // the same deposit paid (15048)
		assertEquals("Thành công đồng ý chi tiền quốc chiến", alert());
		Object[] war = KeptCountry.war(World.server, COUNTRY);
		assertEquals(OTHER, war[0]);
		assertEquals(1, ((Integer) war[2]).intValue());
		assertEquals(silver - 1000, KeptCountry.treasury(World.server, COUNTRY)[1]);
		official("Đáp lời tuyên chiến"); // nothing more to answer
		assertEquals("Không có quốc gia nào tuyên chiến", alert());
	}

	@Test
	public void l_theWinnerPunishesTheLoserAtTheOfficial() throws Exception {
		enter();
		KeptCountry.hurry(World.server); // the war's rounds run out: the defender holds and wins
		peerWarState();
		assertTrue(until(5000, () -> KeptCountry.war(World.server, COUNTRY) == null));
		KeptCountry.clock(30000, 10000);
		official("Trừng phạt"); // function 10016 (15060)
		String text = area();
		assertTrue(text, text.indexOf("[" + OTHER + "]") >= 0);
		pick("Thực hiện trừng phạt");
		assertTrue(until(5000, () -> PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form));
		act("command Đồng ý"); // the first building (the palace) and the first warning (15061)
		assertEquals("Thực hiện trừng phạt thành công!", alert());
		assertEquals(0, KeptCountry.level(World.server, OTHER, 1));
		official("Trừng phạt"); // once a war
		assertEquals("Không có quốc gia nào để trừng phạt", alert());
	}

	@Test
	public void m_theCampListsTheSoldiersAndOneIsPutOut() throws Exception {
		enter();
		official("Quân doanh"); // function 10014: the soldiers (15055), who entered the war to fight
		top(84, -1);
		press(8402);
		focus(2, NAME);
		press(30104); // Trục xuất (15059)
		answer(true);
		assertEquals("Thành công kích người chơi khỏi quân đội!", alert());
		assertTrue(KeptCountry.soldiers(World.server, COUNTRY).isEmpty());
		UIHandler.closeAllUI();
	}

	@Test
	public void n_theKingAsksToJoinAUnionFromItsListAndItsOwnerTakesTheCountry() throws Exception {
		enter();
		Message make = new Message(15062); // the other king makes a union
		make.putString("LienMinhBac");
		peerAsk(make);
		int books = KeptCountry.treasury(World.server, COUNTRY)[5];
		official("Liên minh"); // function 10015: the unions (15063)
		top(85, -1);
		pick("LienMinhBac"); // ask to join it (15065)
		assertTrue(answer(true).indexOf("Chỉ Lệnh Thư") >= 0);
		assertEquals("Xin vào thế lực thành công, hãy đợi đối phương xử lý!", alert());
		assertEquals(books - 1, KeptCountry.treasury(World.server, COUNTRY)[5]);
		Message deal = new Message(15067); // its owner takes the country
		deal.putInt(KeptCountry.id(World.server, COUNTRY));
		deal.putBoolean(true);
		peerAsk(deal);
		Message my = peer.request(new Message(15064), 15064);
		assertEquals(0, my.getByte());
		assertTrue(my.getBoolean());
		my.getInt();
		assertEquals("LienMinhBac", my.getString());
		assertEquals(2, my.getByte()); // the owner and the country
		UIHandler.closeAllUI();
	}

	@Test
	public void o_onesOwnRowInTheMembersTabShowsOnesTerritoryWhichIsRenamedSignedAndTaxed() throws Exception {
		enter();
		countryScreen();
		press(7447);
		pick(NAME);
		pick("Xem thành trì"); // 11005 on one's own row: the master's buttons show
		UIHandler ui = top(83, -1);
		City city = (City) ui.getUIObject().object;
		assertTrue(ui.getGWidgetByEventType(11142).isShow());
		press(11140); // Đổi tên (10513)
		form("Thanh Long");
		assertTrue(until(5000, () -> "Thanh Long".equals(city.cityName)));
		press(11141); // Chữ ký (10514)
		form("Chao khach");
		assertTrue(until(5000, () -> "Chao khach".equals(city.citySign)));
		int money = GameWorld.myPlayer.money1, kept = Kept.money(World.server, NAME)[0];
		press(11142); // Thu thuế (10512): the treasury, 500 KNB and 200
		assertTrue(until(5000, () -> city.money1 == 0 && info().indexOf("Chữ ký: Chao khach") >= 0));
		assertEquals(money + 500, GameWorld.myPlayer.money1);
		assertEquals(kept + 500, Kept.money(World.server, NAME)[0]);
		assertEquals("Thanh Long | Chao khach | 0 0 0", Kept.city(World.server, NAME));
	}

	@Test
	public void p_theStateTabEntersTheOwnTerritory() throws Exception {
		enter();
		countryScreen();
		press(11143); // Vào lãnh địa: the territory (10511) entered (10510)
		assertTrue(World.device.status(), until(15000, () -> GameWorld.getCurMapID() == 3
				&& com.hz.main.GameCanvas.gStage == com.hz.main.GameCanvas.STAGE_WORLD));
	}

	@Test
	public void q_theKingLeavesHisCountryAndAnInvitationIsTaken() throws Exception {
		enter();
		manage("Rời quốc gia");
		assertTrue(answer(true).indexOf(COUNTRY) >= 0);
		assertTrue(alert().indexOf(COUNTRY) >= 0);
		assertEquals(-1, GameWorld.myPlayer.getCountryId());
		assertEquals(-1, KeptCountry.id(World.server, COUNTRY)); // left empty, it is gone
		Message invite = new Message(15010);
		invite.putInt(GameWorld.myPlayer.getId());
		assertEquals(1, peer.request(invite, 15010).getByte());
		assertTrue(answer(true).indexOf("mời mi vào quốc gia NuocKhac") >= 0); // the event 10508
		assertTrue(until(5000, () -> "NuocKhac".equals(GameWorld.myPlayer.getCountryName())));
		assertEquals(7, GameWorld.myPlayer.getCountryRank());
		manage("Rời quốc gia");
		answer(true);
		alert();
		assertEquals("[DanThuong]", KeptCountry.members(World.server, "NuocKhac").toString());
	}

	@Test
	public void r_withoutACountryTheScreenListsTheCountriesToApplyTo() throws Exception {
		enter();
		countryScreen();
		assertTrue(until(5000, () -> rows().toString().indexOf("NuocKhac") >= 0));
		assertEquals("Các quốc gia", info());
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(2);
		win.setFocus(win.getJavaChild(0));
		press(7961); // apply
		assertEquals("Yêu cầu vào quốc gia thành công, đợi xác nhận!", alert());
		Message asked = toPeer(10508); // the king's event: an application
		int id = asked.getInt();
		assertEquals(7, asked.getByte());
		Message yes = new Message(10508);
		yes.putInt(id);
		yes.putByte((byte) 1);
		peer.send(yes);
		assertTrue(until(5000, () -> "NuocKhac".equals(GameWorld.myPlayer.getCountryName())));
		assertEquals("[DanThuong, " + NAME + "]", KeptCountry.members(World.server, "NuocKhac").toString());
	}
}
