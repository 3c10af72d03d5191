package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hz.core.MissionJobsTest.answer;
import static com.hz.core.MissionJobsTest.pick;
import static com.hz.main.World.until;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.tap;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.gui.GTextArea;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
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
import stub.server.GamesKept;
import stub.server.Kept;

/** The mini-games, lotteries, rewards, achievements, activities, helpers and ads, against the stand-in. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {
	static final String NAME = "ChoiGame";

	/** In the world at level 3, the login lottery open (the stand-in set so before the character is made). */
	static void enter() throws Exception {
		if (World.server == null) {
			World.start();
			World.server.firstLevel = 3;
			World.server.loginLottery = true;
			World.server.loginReward = true;
		}
		World.enter("nguoichoi9", NAME);
	}

	/** Walks to the game NPC (Lão Ngoan Đồng) and picks one of his games; says yes to its price. */
	static void play(String game) throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 251 242");
		waitFor("the game NPC's dialog", 8000, GameCanvas.STAGE_WORLD, 46);
		pick(game);
		answer(true);
	}

	/** Waits for the alert on top (12), returns its text and closes it with its button. */
	static String alertClosed() throws Exception {
		assertTrue("no alert", until(20000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 12));
		Device.pump(300);
		UIHandler ui = UIHandler.getTopUI();
		String text = ((GTextArea) ui.getGWidgetByEventType(3)).getText();
		tap(ui.getGWidgetByEventType(998));
		return text;
	}

	@Test
	public void a_theLoginLotteryOpensOnEnteringTurnsFreeThenPaidAndLeaves() throws Exception {
		enter(); // push 11115: open, a free turn left; the world opens the wheel
		assertTrue(until(10000, () -> GameCanvas.gStage == 67 && GameCanvas.loginLotteryDraw != null
				&& GameCanvas.loginLotteryDraw.loginLotteryDrawUI != null));
		Device.pump(500);
		UIHandler ui = GameCanvas.loginLotteryDraw.loginLotteryDrawUI;
		int gems = Kept.count(World.server, NAME, 4001, 30, 89), knb = GameWorld.myPlayer.money1;
		tap(ui.getGWidgetByEventType(16004)); // Quay: the free turn stops on the first prize
		String won = alertClosed();
		assertTrue(won, won.indexOf("Ngọc Lực") >= 0);
		assertEquals(gems + 1, Kept.count(World.server, NAME, 4001, 30, 89));
		assertEquals(0, GameCanvas.loginLotteryDraw.count);
		tap(ui.getGWidgetByEventType(16004)); // none free left: the paid turn is offered
		assertTrue(until(5000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15));
		Device.pump(300);
		pick("Thêm 1 lần");
		answer(true);
		assertEquals("Bạn quay trúng 100 Bạc", alertClosed());
		assertEquals(knb - 50, GameWorld.myPlayer.money1);
		assertEquals(100, GameWorld.myPlayer.money3);
		tap(ui.getGWidgetByEventType(998));
		assertTrue(until(10000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD && GameCanvas.loginLotteryDraw == null));
	}

	@Test
	public void b_theCardGameIsPlayedThroughAndWon() throws Exception {
		enter();
		int gems = Kept.count(World.server, NAME, 4001, 30, 89), knb = GameWorld.myPlayer.money1;
		play("Lật thẻ");
		assertTrue(until(8000, () -> GameCanvas.gStage == 72 && GameCanvas.guessGame != null));
		GuessGame g = GameCanvas.guessGame;
		assertEquals(knb - 5, GameWorld.myPlayer.money1); // 5 KNB a play
		UIHandler ui = g.guessGameUI;
		for (int r = 0; r < 2; r++) {
			assertTrue(until(10000, () -> !g.isshowwindow)); // the cards shown 5 s, then turned
			GuessGame round = g.getGuessFromViewByIndex(g.nowindex);
			GWindow choices = ui.getGWindowByEventType(18306);
			for (int i = 0; i < round.vGuessGame.size(); i++) { // each card's own choice, in order
				GuessGame card = (GuessGame) round.vGuessGame.elementAt(i);
				for (int j = 0; j < g.vGuessGameChoice.size(); j++) {
					GuessGame c = (GuessGame) g.vGuessGameChoice.elementAt(j);
					if (c.iconindex == card.iconindex && c.iconcolorindex == card.iconcolorindex) {
						tap(choices.getJavaChild(j));
						break;
					}
				}
				assertEquals(card.iconindex, card.iconindexsel);
			}
			assertEquals("Trận này: " + round.vGuessGame.size() + "/" + round.vGuessGame.size(), alertClosed());
		}
		String prize = alertClosed();
		assertTrue(prize, prize.indexOf("Ngọc Lực") >= 0);
		assertTrue(until(15000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD && GameCanvas.guessGame == null));
		assertEquals(gems + 1, Kept.count(World.server, NAME, 4001, 30, 89));
		assertEquals(150, GameWorld.myPlayer.money3);
	}

	@Test
	public void c_thePipeGameIsPlayedThroughAndWon() throws Exception {
		enter();
		int money3 = GameWorld.myPlayer.money3;
		play("Nối ống nước");
		assertTrue(until(8000, () -> GameCanvas.gStage == 73 && GameCanvas.waterPipeGame != null));
		WaterPipeGame g = GameCanvas.waterPipeGame;
		UIHandler ui = g.waterPipeGameUI;
		for (int row = 0; row < 3; row++) { // a straight pipe down the middle column, from the inlet
			GWindow pieces = ui.getGWindowByEventType(18509);
			for (int i = 0; i < g.vWaterPipeGame.size(); i++) {
				WaterPipeGame p = g.getVWaterPipeGameByIndex(i);
				if (p.up > 0 && p.down > 0) {
					tap(pieces.getJavaChild(i));
					break;
				}
			}
			tap(ui.getGWindowByEventType(18508).getJavaChild(row * 3 + 1));
		}
		assertEquals(3, g.nowpassnum);
		tap(ui.getGWidgetByEventType(18507)); // Rời: finish
		answer(true);
		String prize = alertClosed();
		assertTrue(prize, prize.indexOf("Bạc50") >= 0);
		assertTrue(until(15000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD));
		assertEquals(money3 + 50, GameWorld.myPlayer.money3);
	}

	@Test
	public void d_theDailyLotteryDrawsFreeThenForSilverAndNamesTheBest() throws Exception {
		enter();
		// as a recharge would, for the VIP of g_activitiesListAPollThatTakesOneVoteAndLeadAVipToTheirMap
		// (the lottery's list tells the client)
		GamesKept.addKnb(World.server, NAME, 100);
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 400 783");
		pick("Thám bảo mỗi ngày");
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15));
		UIHandler screen = UIHandler.getUIByType(209);
		LotteryDraw lottery = screen.getUIObject().getLotteryDraw();
		assertEquals(0, lottery.myCount);
		Device.pump(300);
		pick("Thử vận may"); // the free draw
		String drawn = alertClosed();
		assertTrue(drawn, drawn.indexOf("37") >= 0);
		int silver = GameWorld.myPlayer.money3;
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15));
		Device.pump(300);
		pick("Dùng Đồng"); // then 20 Bạc a draw
		answer(true);
		drawn = alertClosed();
		assertTrue(drawn, drawn.indexOf("82") >= 0 && drawn.indexOf("2 lần") >= 0);
		assertEquals(silver - 20, GameWorld.myPlayer.money3);
		screen = UIHandler.getUIByType(209);
		if (UIHandler.getTopUI() != screen) {
			UIHandler.getTopUI().close();
			Device.pump(300);
		}
		tap(screen.getGWidgetByEventType(20904)); // the winners: the best number today
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15));
		String best = ((GTextArea) UIHandler.getTopUI().getGWidgetByEventType(1)).getText();
		assertTrue(best, best.indexOf(NAME + " (số 82)") >= 0);
		UIHandler.closeAllUI();
	}

	@Test
	public void e_onlineLoginAndVitalityRewardsAreEachTakenOnceAndTheRechargeGiftIsRefused() throws Exception {
		enter();
		UIHandler.closeAllUI();
		Device.pump(300);
		int gems = Kept.count(World.server, NAME, 4001, 30, 89), stones = Kept.count(World.server, NAME, 4002, 30, 89);
		// online: push 11108 showed "Quà online"; its first step (5 s) is due
		assertTrue(OnLineReWard.isShowIcon);
		tap(WorldPanel.gameworldPanelUI.getGWidgetByEventType(11247));
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 162));
		Device.pump(300);
		tap(UIHandler.getTopUI().getGWidgetByEventType(16201));
		String got = alertClosed();
		assertTrue(got, got.indexOf("Ngọc Lực") >= 0);
		assertEquals(gems + 1, Kept.count(World.server, NAME, 4001, 30, 89));
		tap(UIHandler.getUIByType(162).getGWidgetByEventType(16201)); // the next is 10 s away: not yet
		Device.pump(1000);
		UIHandler.getTopUI().close();
		assertEquals(stones, Kept.count(World.server, NAME, 4002, 30, 89));
		assertTrue(OnLineReWard.onLineReWardInit.time > System.currentTimeMillis());
		UIHandler.closeAllUI();
		// login rewards (Sôi nổi, tab Đăng nhập): the first day's, once
		act("tap 400 783");
		pick("Sôi nổi");
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 37));
		Device.pump(300);
		tap(UIHandler.getTopUI().getGWidgetByEventType(14));
		Device.pump(1000);
		tapRow(1, 0);
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15));
		Device.pump(300);
		pick("Nhận");
		alertClosed();
		assertEquals(gems + 2, Kept.count(World.server, NAME, 4001, 30, 89));
		UIHandler list = UIHandler.getUIByType(37);
		ActorLoginReward day1 = (ActorLoginReward) list.getGWindowByEventType(1).getJavaChild(0).getObj();
		assertTrue(day1.isAcquire && !day1.isGet); // taken: no second claim offered
		// vitality (tab Sôi nổi): 2 games played and 2 draws give 30 points, both rewards due
		tap(list.getGWidgetByEventType(15));
		Device.pump(1000);
		Vitality panel = list.getUIObject().getVitality();
		assertEquals(30, panel.allvalue);
		tapRow(1, panel.vConVitality.size() + 1); // the second reward: 100 Bạc
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15));
		Device.pump(300);
		int silver = GameWorld.myPlayer.money3;
		pick("Nhận thưởng");
		assertEquals("Nhận thưởng thành công!", alertClosed());
		assertEquals(silver + 100, GameWorld.myPlayer.money3);
		assertEquals(Vitality.VITALITY_REWARD_ITEM_TYPE2, ((Vitality) panel.vItemVitality.elementAt(1)).status);
		assertEquals(Vitality.VITALITY_REWARD_ITEM_TYPE1, ((Vitality) panel.vItemVitality.elementAt(0)).status);
		UIHandler.closeAllUI();
		// the recharge activity: nothing recharged (the stand-in credits none), its gift refused
		Device.pump(300);
		act("tap 400 783");
		pick("Hoạt động nạp");
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 180));
		Device.pump(300);
		tapRow(2, 0);
		tap(UIHandler.getTopUI().getGWidgetByEventType(18001));
		assertEquals("Chưa nạp đủ 10", alertClosed());
		assertEquals(stones, Kept.count(World.server, NAME, 4002, 30, 89));
		UIHandler.closeAllUI();
	}

	/** Taps row i of the list window ev of the top screen. */
	static void tapRow(int ev, int i) throws Exception {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(ev);
		win.setFocus(win.getJavaChild(i));
		Device.pump(200);
		tap(win.getJavaChild(i));
	}

	@Test
	public void f_aTitleEarnedIsWornFromThePlayerCard() throws Exception {
		enter();
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 30 783"); // Nhân vật, on its photo tab: the card's title and its Đổi
		waitFor("the character panel", 8000, GameCanvas.STAGE_WORLD, 3);
		tap(UIHandler.getTopUI().getGWindowByEventType(2).getJavaChild(4));
		assertTrue(until(15000, () -> UIHandler.getTopUI().getGWidgetByEventType(3307) != null));
		Device.pump(500);
		tap(UIHandler.getTopUI().getGWidgetByEventType(3307)); // 11026: the titles of level 1 and 3, not of 20
		waitFor("the titles", 8000, GameCanvas.STAGE_WORLD, 16); // the choice menu
		String rows = MissionJobsTest.rows().toString();
		assertTrue(rows, rows.indexOf("Hiệp Khách Mới") >= 0 && rows.indexOf("Đại Hiệp") < 0);
		pick("Hiệp Khách Mới");
		if (!until(4000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 14)) {
			pick("Hiệp Khách Mới"); // a lost tap is tapped again
		}
		String asked = answer(true); // 11027
		assertTrue(asked, asked.indexOf("Hiệp Khách Mới") >= 0);
		assertTrue(until(8000, () -> "Hiệp Khách Mới".equals(GameWorld.myPlayer.getTitle())));
		assertEquals(2, GamesKept.title(World.server, NAME));
	}

	@Test
	public void g_activitiesListAPollThatTakesOneVoteAndLeadAVipToTheirMap() throws Exception {
		enter();
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 400 783");
		pick("Hoạt động");
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 81));
		Device.pump(300);
		tapRow(8102, 1); // the poll: its answers
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15));
		Device.pump(300);
		pick("Rất thích");
		String thanks = alertClosed();
		assertTrue(thanks, thanks.startsWith("Cảm ơn") && thanks.indexOf("Rất thích 1") >= 0);
		assertEquals(1, GamesKept.vote(World.server, NAME));
		tapRow(8102, 1);
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15));
		Device.pump(300);
		pick("Bình thường"); // a second vote is refused
		assertEquals("Bạn đã tham gia khảo sát này rồi", alertClosed());
		assertEquals(1, GamesKept.vote(World.server, NAME));
		// a VIP (VIP 7 ngày, 50 KNB: d_theDailyLotteryDrawsFreeThenForSilverAndNamesTheBest gave the KNB) is taken to the hunt's map
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 400 783");
		pick("VIP");
		waitFor("VIP", 10000, GameCanvas.STAGE_WORLD, 187);
		act("tap 240 778"); // Mở VIP
		waitFor("VIP time", 10000, GameCanvas.STAGE_WORLD, 15);
		act("tap 240 403"); // VIP 7 ngày
		answer(true);
		assertTrue(until(8000, () -> GameWorld.myPlayer.getVipLevel() == 1));
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 400 783");
		pick("Hoạt động");
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 81));
		Device.pump(300);
		tapRow(8102, 0);
		tap(UIHandler.getTopUI().getGWidgetByEventType(8103)); // Đến nơi
		boolean there = until(15000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD && GameWorld.getCurMapID() == 2);
		assertTrue(World.device.status() + " map " + GameWorld.getCurMapID() + " vip " + GameWorld.myPlayer.bag.getItem(17), there);
		UIHandler.closeAllUI();
	}

	@Test
	public void h_theSpriteGuideSaysWhatToDoAndLeadsToTheHelp() throws Exception {
		enter();
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 400 783");
		if (!until(4000, () -> UIHandler.getTopUI() != null)) {
			act("tap 400 783"); // a tap lost while the last job's new map settles
		}
		pick("Trợ thủ");
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 46));
		Device.pump(300);
		assertEquals("Mi còn 10 điểm thuộc tính chưa cộng.", ((GTextArea) UIHandler.getTopUI().getGWidgetByEventType(3)).getText());
		pick("kiến nghị"); // the help's first entries
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 81));
		Device.pump(300);
		GWindow help = UIHandler.getTopUI().getGWindowByEventType(8102);
		assertEquals(2, help.getChildNum());
		tapRow(8102, 0); // Hướng dẫn tân thủ: its entries (16005)
		assertTrue(until(6000, () -> UIHandler.getTopUI().getGWindowByEventType(8102).getChildNum() == 2
				&& ((InfoData) UIHandler.getTopUI().getGWindowByEventType(8102).getJavaChild(0).getObj()).id == 3));
		tapRow(8102, 1); // Nhiệm vụ: its text
		assertTrue(alertClosed().startsWith("Nhận nhiệm vụ ở Trưởng Thôn"));
		UIHandler.closeAllUI();
	}

	@Test
	public void i_theSpendingRewardsOpenOnEnteringAndEachIsTakenOnce() throws Exception {
		enter();
		UIHandler.closeAllUI();
		Device.pump(300);
		assertTrue(CostReward.isCostRewardOPen); // push 11116, key 12, on entering
		int stones = Kept.count(World.server, NAME, 4002, 30, 89);
		act("tap 400 783");
		pick("Thưởng tiêu phí");
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 184));
		Device.pump(300);
		CostReward list = UIHandler.getTopUI().getUIObject().getCostReward();
		assertEquals(60, list.totalmoney3); // the login lottery's paid turn (50 KNB) and the card and pipe games' plays (5 each)
		assertEquals(CostReward.COSTREWARD_STATUS_1, list.getVCostRewardByIndex(0).status);
		assertEquals(CostReward.COSTREWARD_STATUS_0, list.getVCostRewardByIndex(1).status);
		tapRow(2, 0);
		tap(UIHandler.getTopUI().getGWidgetByEventType(18401)); // 11151: 1 Ngọc Thủ for 50 KNB spent
		String got = alertClosed();
		assertTrue(got, got.indexOf("Ngọc Thủ") >= 0);
		assertEquals(stones + 1, Kept.count(World.server, NAME, 4002, 30, 89));
		tap(UIHandler.getUIByType(184).getGWidgetByEventType(18401)); // a second claim is refused
		assertEquals("Đã nhận phần thưởng này rồi", alertClosed());
		tapRow(2, 1);
		tap(UIHandler.getTopUI().getGWidgetByEventType(18401)); // 500 KNB not spent
		assertEquals("Chưa tiêu đủ 500 KNB", alertClosed());
		assertEquals(stones + 1, Kept.count(World.server, NAME, 4002, 30, 89));
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 400 783"); // opened again, the reward shows taken
		pick("Thưởng tiêu phí");
		assertTrue(until(6000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 184));
		list = UIHandler.getTopUI().getUIObject().getCostReward();
		assertEquals(CostReward.COSTREWARD_STATUS_2, list.getVCostRewardByIndex(0).status);
		UIHandler.closeAllUI();
	}

	@Test
	public void j_theColourBoxShowsItsDaysAndGivesTodaysGift() throws Exception {
		enter();
		UIHandler.closeAllUI();
		Device.pump(300);
		int potions = Kept.count(World.server, NAME, 3001, 30, 89);
		ItemJobsTest.openItem(ItemJobsTest.held(7003)); // the new character's Hộp Màu: Sử dụng (11130)
		ItemJobsTest.command("Sử dụng");
		waitFor("the colour box", 15000, GameCanvas.STAGE_WORLD, 182);
		Device.pump(300);
		ColorBox box = (ColorBox) UIHandler.getTopUI().getObj();
		assertEquals(3, box.vColorBox.size());
		assertTrue(((ColorBox) box.vColorBox.elementAt(0)).isCanGet); // day 1 of 3
		assertFalse(((ColorBox) box.vColorBox.elementAt(1)).isCanGet);
		tapRow(2, 0);
		tap(UIHandler.getTopUI().getGWidgetByEventType(18201)); // Nhận: the box opened, day 1's gift
		String got = alertClosed();
		assertTrue(got, got.indexOf("Bình Máu Nhỏ") >= 0);
		assertEquals(potions + 2, Kept.count(World.server, NAME, 3001, 30, 89));
		assertEquals(0, Kept.count(World.server, NAME, 7003, 30, 89));
		assertNull(ItemJobsTest.held(7003));
		UIHandler.closeAllUI();
	}

	@Test
	public void k_theBagGuideFollowsTheEldersGreetingAndEndsAtTheBag() throws Exception {
		enter();
		UIHandler.closeAllUI();
		Device.pump(300);
		// g_activitiesListAPollThatTakesOneVoteAndLeadAVipToTheirMap went to map 2: back by the world map
		// (a portal ends the guide for good)
		if (GameWorld.getCurMapID() != 1) {
			act("tap 400 783");
			pick("Bản đồ thế giới");
			assertTrue(until(5000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD_MAP));
			act("tap 200 460"); // Tân Thủ Thôn's point: its areas
			assertTrue(until(5000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 109));
			act("tap 422 48"); // Xem
			Device.pump(500);
			act("tap 240 433"); // Dịch chuyển
			assertTrue(until(15000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD && GameWorld.getCurMapID() == 1));
		}
		System.setProperty("stub.tutorial", "true"); // the stand-in's tutorial on: the greeting carries the bag guide
		try {
			MissionJobsTest.talk();
			pick("Lời chào trưởng thôn");
			MissionJobsTest.view(5);
			pick("Nhận nhiệm vụ"); // handed in as taken: the guide points at Túi
			assertTrue(until(8000, () -> GameWorld.guideType == GameWorld.GUIDE_BAG_UI_OPEN));
			assertEquals(1, GameWorld.guideNPCID);
			act("tap 154 783"); // N.vụ, outside the guide: refused
			Device.pump(500);
			assertNull(UIHandler.getTopUI()); // no mission list
			assertEquals(GameWorld.GUIDE_BAG_UI_OPEN, GameWorld.guideType);
			act("tap 92 783"); // Túi: the step is done and the bag opens
			waitFor("bag", 15000, GameCanvas.STAGE_WORLD, 2);
			assertEquals(GameWorld.GUIDE_NONE, GameWorld.guideType);
			assertTrue(GameWorld.isLoginSetting(4096));
		} finally {
			System.clearProperty("stub.tutorial");
		}
		UIHandler.closeAllUI();
	}

	@Test
	public void l_anotherPlayersAchievementsAreSeenFromTheRankings() throws Exception {
		enter();
		com.hz.main.Peer peer = new com.hz.main.Peer("nguoichoi8", "BanGame"); // at level 3: the titles of level 1 and 3
		try {
			UIHandler.closeAllUI();
			Device.pump(300);
			SocialJobsTest.worldMenu(11266); // Xếp hạng: the peer's row, its menu's Xem thành tựu (11050)
			waitFor("rankings", 8000, GameCanvas.STAGE_WORLD, 163);
			SocialJobsTest.tapRow("BanGame");
			waitFor("player menu", 8000, GameCanvas.STAGE_WORLD, 16);
			SocialJobsTest.tapMenu(11290);
			String seen = alertClosed();
			assertTrue(seen, seen.indexOf("Tân Thủ Giang Hồ (10): Đạt cấp 1") >= 0 && seen.indexOf("Hiệp Khách Mới (20)") >= 0
					&& seen.indexOf("Đại Hiệp") < 0);
		} finally {
			peer.close();
			UIHandler.closeAllUI();
		}
	}
}
