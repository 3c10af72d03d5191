package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hz.core.GameJobsTest.alertClosed;
import static com.hz.core.GameJobsTest.tapRow;
import static com.hz.core.MissionJobsTest.pick;
import static com.hz.main.World.act;
import static com.hz.main.World.tap;
import static com.hz.main.World.until;
import static com.hz.main.World.waitFor;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.battle.BattleJobsTest;
import com.hz.gui.GContainer;
import com.hz.gui.GTextArea;
import com.hz.main.GameCanvas;
import com.hz.main.GameStore;
import com.hz.main.GameWorld;
import com.hz.main.Peer;
import com.hz.main.World;
import com.hz.main.WorldPanel;
import com.hz.ui.UIHandler;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;
import stub.server.CharacterKept;
import stub.server.Kept;

/** The achievements and their rewards, the invitation reward, the login ads and the new player's guides, against the stand-in. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RewardJobsTest {
	static final String USER = "nguoithuong1", NAME = "ThanhTuu";

	/** In the world, the stand-in asking an inviter's code, offering login ads and its tutorial on (set before the character is made). */
	static void enter() throws Exception {
		if (World.server == null) {
			System.setProperty("stub.tutorial", "true");
			World.start();
			World.server.invite = true;
			World.server.loginAds = true;
		}
		World.enter(USER, NAME);
		UIHandler.closeAllUI();
		Device.pump(300);
	}

	/** Fights on by itself (Tự động, pressed again until the battle takes it) until back in the world with done. */
	static void fightsOn(java.util.concurrent.Callable done) throws Exception {
		assertTrue(World.device.status(), until(240000, () -> {
			if (GameCanvas.gStage == GameCanvas.STAGE_BATTLE && GameCanvas.battleAni.isTag(1)) {
				BattleJobsTest.auto();
			}
			return GameCanvas.gStage == GameCanvas.STAGE_WORLD && Boolean.TRUE.equals(done.call());
		}));
	}

	static String text(UIHandler ui) {
		return ((GTextArea) ui.getGWidgetByEventType(3)).getText();
	}

	@Test
	public void a_theAchievementsShowTheirTypesAndEachRewardIsTakenOnce() throws Exception {
		enter();
		int silver = Kept.money(World.server, NAME)[2];
		SocialJobsTest.worldMenu(11275); // Thành tựu: the summary (11023) and the first type's page (11024)
		waitFor("achievements", 8000, GameCanvas.STAGE_WORLD, 94);
		UIHandler ui = UIHandler.getTopUI();
		assertTrue(text(ui), text(ui).indexOf("Trưởng thành cá nhân: Đạt: 1/2 (mới 1)") >= 0);
		tapRow(2, 0); // Bước vào giang hồ (level 1), Nhận: 50 Bạc
		tap(ui.getGWidgetByEventType(9206));
		String got = alertClosed();
		assertTrue(got, got.indexOf("Bạc50") >= 0);
		assertEquals(silver + 50, Kept.money(World.server, NAME)[2]);
		assertEquals(silver + 50, GameWorld.myPlayer.money3);
		assertTrue(text(ui), until(5000, () -> text(ui).indexOf("Điểm thành tựu: 10") >= 0)); // the summary asked again
		tapRow(2, 0);
		tap(ui.getGWidgetByEventType(9206)); // a second claim is refused
		assertEquals("Thành tựu này đã nhận thưởng rồi!", alertClosed());
		tap(ui.getGWindowByEventType(54).getJavaChild(1)); // the missions' tab: none done, none to take
		assertTrue(until(5000, () -> "Nhiệm vụ đầu tiên".equals(((Achieve) ui.getUIObject().getPageList().elementAt(0)).getName())));
		tap(ui.getGWidgetByEventType(9202));
		assertEquals("Không có thành tựu nào để nhận thưởng!", alertClosed());
		assertEquals(silver + 50, Kept.money(World.server, NAME)[2]);
		UIHandler.closeAllUI();
	}

	@Test
	public void b_aPaidAchievementReachedGivesItsRewardThenOffersARecharge() throws Exception {
		enter();
		int gems = Kept.count(World.server, NAME, 4001);
		SocialJobsTest.worldMenu(11276); // Thành tựu nạp (11083)
		waitFor("paid achievements", 8000, GameCanvas.STAGE_WORLD, 95);
		UIHandler list = UIHandler.getTopUI();
		tapRow(2, 0); // Khách quý, reached with 100 KNB held: its window offers Nhận
		MissionJobsTest.top(15);
		pick("Nhận");
		String got = alertClosed();
		assertTrue(got, got.indexOf("Ngọc Lực") >= 0);
		assertEquals(gems + 1, Kept.count(World.server, NAME, 4001));
		assertTrue(until(5000, () -> "Đã nhận".equals(((Achieve) list.getUIObject().getPageList().elementAt(0)).strGet)));
		tapRow(2, 0); // taken: Nạp thẻ instead of Nhận
		MissionJobsTest.top(15);
		String rows = MissionJobsTest.rows().toString();
		assertTrue(rows, rows.indexOf("Nạp thẻ") >= 0 && rows.indexOf("Nhận") < 0);
		UIHandler.closeAllUI();
	}

	@Test
	public void c_theInvitationRewardPaysForEachAccountInvitedOnce() throws Exception {
		enter();
		int me = GameWorld.myPlayer.getId(), knb = GameWorld.myPlayer.money1;
		SocialJobsTest.worldMenu(11277); // Thưởng mời (16018): nobody invited yet
		assertEquals("Mi chưa mời được ai. Mã mời của mi: " + me, alertClosed());
		new Peer("nguoiduocmoi", "BanDuocMoi", me).close(); // registers with this character's code
		SocialJobsTest.worldMenu(11277);
		assertEquals("Nhận thưởng mời 1 người: 20 KNB", alertClosed());
		assertTrue(until(5000, () -> GameWorld.myPlayer.money1 == knb + 20)); // the money pushed (16019)
		SocialJobsTest.worldMenu(11277); // a second claim gets nothing more
		assertEquals("Mi đã nhận thưởng mời cho cả 1 người rồi!", alertClosed());
		assertEquals(knb + 20, Kept.money(World.server, NAME)[0]);
	}

	@Test
	public void d_theLoginAdSavedAtTheFirstLoginShowsAtTheNextAndGoesOnToTheWorld() throws Exception {
		enter();
		assertTrue(until(5000, () -> com.belteria.common.Tool.doInitAd(GameWorld.CP_ID, 0).size() == 1)); // asked on entering, saved
		SocialJobsTest.worldMenu(11240); // Đăng xuất, then Đăng nhập again
		waitFor("main menu", 10000, GameCanvas.STAGE_MAIN_MENU, 213);
		tap(UIHandler.getTopUI().getGWidgetByEventType(5001));
		World.waitForForm();
		act("type " + USER);
		act("key down");
		act("type matkhau1");
		act("command Đồng ý");
		waitFor("server list", 10000, 8, 215);
		act("key fire");
		waitFor("character list", 10000, GameCanvas.STAGE_CHAR_LIST, 216);
		act("tap 240 66");
		act("tap 87 779");
		assertTrue(World.device.status(), until(20000, () -> GameCanvas.gStage == GameCanvas.STAGE_ADVERTISEMENT));
		Advertisement ad = GameCanvas.advertisement;
		assertEquals("Sự kiện tháng này: đăng nhập mỗi ngày nhận quà!", ad.adcurrentad.adDesc);
		assertNotNull(ad.adcurrentad.adImage);
		Device.pump(500);
		tap(ad.advertisementUI.getGWidgetByEventType(12204)); // Bỏ qua: on to the world connection
		assertTrue(until(20000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD && GameCanvas.advertisement == null));
	}

	@Test
	public void e_theMissionBattleAndAddPointGuidesRunThrough() throws Exception {
		enter();
		MissionJobsTest.talk(); // the patrol, a guide mission: its step 3 points at N.vụ
		pick("Tuần tra ngoại thành");
		if (!until(4000, () -> MissionJobsTest.rows().indexOf("Nhận nhiệm vụ") >= 0)) {
			pick("Tuần tra ngoại thành"); // a lost tap is tapped again
		}
		assertTrue(until(4000, () -> MissionJobsTest.rows().indexOf("Nhận nhiệm vụ") >= 0));
		Device.pump(300);
		pick("Nhận nhiệm vụ");
		assertTrue(until(8000, () -> GameWorld.guideType == GameWorld.GUIDE_MISSION_UI_OPEN));
		act("tap 92 783"); // Túi, outside the guide: refused
		Device.pump(500);
		assertNull(UIHandler.getTopUI());
		act("tap 154 783"); // N.vụ: the list, its Chi tiết pointed at (4), then the view's first choice (2)
		UIHandler missions = MissionJobsTest.top(37);
		assertTrue(until(5000, () -> GameWorld.guideType == GameWorld.GUIDE_MISSION_DETAIL));
		tap(((GContainer) missions.getGWindowByEventType(1).getJavaChild(0)).getJavaChildByEvent(9));
		MissionJobsTest.view(6);
		assertEquals(GameWorld.GUIDE_MISSION_ACTION, GameWorld.guideType);
		pick("Tự động tìm đường"); // to the elder, who takes it in: 50 exp
		assertTrue(until(5000, () -> GameWorld.guideType == GameWorld.GUIDE_NONE));
		assertTrue(until(15000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 46
				&& MissionJobsTest.rows().toString().indexOf("Tuần tra ngoại thành") >= 0));
		Device.pump(300);
		pick("Tuần tra ngoại thành");
		assertTrue(until(5000, () -> MissionJobsTest.rows().toString().indexOf("Ngọc Lực") >= 0));
		pick("Ngọc Lực");
		assertTrue(until(8000, () -> Kept.growth(World.server, NAME)[1] == 50));
		UIHandler.closeAllUI();
		Device.pump(500);
		act("tap 156 417"); // on to the rabbits (a guide monster): the attack (5) and its target (6) pointed at
		assertTrue(until(15000, () -> GameWorld.myPlayer.getGx() == 6 && GameWorld.myPlayer.getGy() == 10));
		act("tap 156 489");
		assertTrue(World.device.status(), until(60000, () -> GameWorld.guideType == GameWorld.GUIDE_BATTLE_ATTACK_MENU
				&& UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 101 && GameCanvas.battleAni.isTag(1)));
		Device.pump(300);
		com.hz.gui.GWidget attack = UIHandler.getTopUI().getGWindowByEventType(20).getJavaChildByEvent(2);
		act("tap " + (attack.getAbsX() + attack.getW() / 2) + " " + (attack.getAbsY() + 6));
		assertTrue(until(8000, () -> GameWorld.guideType == GameWorld.GUIDE_BATTLE_ATTACK_TARGET));
		act("tap " + GameCanvas.battleAni.getPosition(0, 0) + " " + (GameCanvas.battleAni.getPosition(0, 1) - 6));
		assertTrue(until(8000, () -> GameWorld.guideType == GameWorld.GUIDE_NONE));
		fightsOn(() -> Kept.growth(World.server, NAME)[1] == 74);
		Device.pump(1500);
		act("tap 324 489"); // the wolves (fought on the stand-in): 50 exp more, level 2
		waitFor("the wolves' fight", 30000, GameCanvas.STAGE_BATTLE, 0);
		fightsOn(() -> GameWorld.guideType == GameWorld.GUIDE_ADD_POINT_UI_OPEN); // level 2: the head pointed at (20)
		int[] points = CharacterKept.points(World.server, NAME);
		Device.pump(1000);
		tap(WorldPanel.gameworldPanelUI.getGWidgetByEventType(944));
		UIHandler panel = MissionJobsTest.top(3);
		assertTrue(until(5000, () -> GameWorld.guideType == GameWorld.GUIDE_ADD_POINT_TIPS));
		tap(((GContainer) panel.getGWindowByEventType(4).getJavaChild(0)).getJavaChildByEvent(18)); // + (21), then Phân phối (22)
		assertTrue(until(5000, () -> GameWorld.guideType == GameWorld.GUIDE_ADD_POINT_SURE_SHOW));
		tap(panel.getGWidgetByEventType(44));
		assertTrue(until(5000, () -> GameWorld.guideType == GameWorld.GUIDE_ADD_POINT_SURE)); // its confirm (23)
		tap(UIHandler.getTopUI().getGWidgetByEventType(2));
		assertTrue(alertClosed().indexOf("thành công") >= 0); // 24, and 25 ends with the alert
		assertTrue(until(5000, () -> GameWorld.guideType == GameWorld.GUIDE_NONE && GameStore.isGuideSetting(2)));
		assertEquals(points[1] + 1, CharacterKept.points(World.server, NAME)[1]);
	}
}
