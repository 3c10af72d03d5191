package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hz.core.MissionJobsTest.alert;
import static com.hz.core.MissionJobsTest.pick;
import static com.hz.main.World.until;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.tap;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.Peer;
import com.hz.main.World;
import com.hz.net.Message;
import com.hz.battle.BattleJobsTest;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.ui.UIHandler;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;
import stub.server.ArenaKept;
import stub.server.Kept;

/**
 * The arenas, bosses and the escort as a user plays them against the stand-in: the Võ Quan's
 * single arena, the ranked arena and its replayed challenge, the sky arena, the team boss, the
 * country boss's room behind its portal, and the Tiêu Đầu's escort.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArenaJobsTest {
	static final String NAME = "VoSi22";

	static void enter() throws Exception {
		World.enter("nguoivosi22", NAME);
		UIHandler.closeAllUI();
		Device.pump(300);
	}

	/** Taps the Võ Quan and picks his row of that label. */
	static void voQuan(String row) throws Exception {
		act("tap 324 244");
		waitFor("the Võ Quan's dialog", 10000, GameCanvas.STAGE_WORLD, 46);
		pick(row);
	}

	static void check(long ms, java.util.concurrent.Callable cond) throws Exception {
		assertTrue(World.device.status(), until(ms, cond));
	}

	/** Confirms the two-button dialog on top. */
	static void yes() throws Exception {
		MissionJobsTest.answer(true);
	}

	/** Taps the stage's Rời (its x on the bottom bar), says yes and waits for the world. */
	static void leave(int x) throws Exception {
		act("tap " + x + " 783");
		yes();
		backInWorld();
	}

	static void backInWorld() throws Exception {
		check(10000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD);
		UIHandler.closeAllUI();
		Device.pump(500);
	}

	@Test
	public void a_theSingleArenaGivesAnEmptyRingToWhoClimbsIt() throws Exception {
		enter();
		voQuan("Đấu trường đơn");
		check(10000, () -> GameCanvas.arena != null && UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 12);
		act("key fire"); // the welcome
		act("tap 30 783"); // Lôi đài
		check(5000, () -> UIHandler.getTopUI() != null);
		pick("Lôi đài 2");
		Device.pump(500);
		pick("Lên lôi đài");
		check(12000, () -> GameCanvas.arena.getRingByID(2).isOwnModel(GameCanvas.arena));
		assertEquals(NAME, ArenaKept.holder(World.server, 1, 2));
		UIHandler.closeAllUI();
		leave(154);
		assertNull(GameCanvas.arena);
		assertFalse(ArenaKept.inArena(World.server, 1, NAME));
	}

	@Test
	public void b_anArenaSessionsEndBringsItsPoints() throws Exception {
		enter();
		int before = GameWorld.myPlayer.arenaPoint;
		voQuan("Đấu trường đội");
		check(10000, () -> GameCanvas.arena != null && GameCanvas.arena.type == 2);
		act("key fire");
		act("tap 30 783");
		check(5000, () -> UIHandler.getTopUI() != null);
		pick("Lôi đài 1");
		Device.pump(500);
		pick("Lên lôi đài");
		check(12000, () -> GameCanvas.arena.getRingByID(1).isOwnModel(GameCanvas.arena));
		ArenaKept.endArena(World.server, 2);
		check(15000, () -> GameCanvas.arena == null); // the next refresh ends it
		assertEquals(before + 10, GameWorld.myPlayer.arenaPoint);
		assertFalse(ArenaKept.inArena(World.server, 2, NAME));
		backInWorld();
	}

	@Test
	public void c_theRankedArenasChallengeIsReplayedAndSwapsTheRanks() throws Exception {
		enter();
		voQuan("Báo danh đấu trường");
		check(10000, () -> GameCanvas.gStage == GameCanvas.STAGE_ARENA_NEW && GameCanvas.newArena != null);
		assertEquals(4, ArenaKept.rank(World.server, NAME)); // signed up last, below the three defenders
		act("tap 100 235"); // the Đao Khách, rank 3, level 1 as the player: the challenger wins a tie
		check(10000, () -> GameCanvas.gStage == GameCanvas.STAGE_ARENA_NEW_BATTLE);
		assertNotNull(GameCanvas.battle);
		check(60000, () -> GameCanvas.gStage == GameCanvas.STAGE_ARENA_NEW); // the replay ends
		assertEquals(3, ArenaKept.rank(World.server, NAME));
		check(5000, () -> GameCanvas.newArena.rank == 3);
		MissionJobsTest.top(12); // the points won
		act("key fire");
		Device.pump(1500);
		leave(366);
		assertNull(GameCanvas.newArena);
	}

	@Test
	public void ca_theRankedArenaShowsItsStateRewardsAndRanking() throws Exception {
		enter(); // after the won challenge: rank 3, 10 points
		voQuan("Báo danh đấu trường");
		check(10000, () -> GameCanvas.gStage == GameCanvas.STAGE_ARENA_NEW && GameCanvas.newArena != null);
		act("tap 382 698"); // Trạng thái
		assertTrue(alert(), alert().contains("Điểm tích lũy: 10"));
		act("key fire");
		act("tap 447 698"); // Lưu đội
		assertEquals("Điều chỉnh số liệu thành công!", alert());
		act("key fire");
		int silver = ArenaKept.money3(World.server, NAME);
		act("tap 317 698"); // Thưởng
		MissionJobsTest.top(176);
		act("tap 430 48"); // Nhận, on the 10 points' row
		check(10000, () -> ArenaKept.money3(World.server, NAME) == silver + 50);
		check(5000, () -> GameWorld.myPlayer.money3 == silver + 50);
		Device.pump(500);
		act("tap 430 48"); // taken: its row says so and asks nothing more
		Device.pump(1500);
		assertEquals(silver + 50, ArenaKept.money3(World.server, NAME));
		UIHandler.closeAllUI();
		Device.pump(500);
		act("tap 304 783"); // Xếp hạng
		MissionJobsTest.top(175);
		act("tap 290 778"); // Hạng của tôi
		assertTrue(alert(), alert().contains("Hạng của mi: 3"));
		UIHandler.closeAllUI();
		Device.pump(500);
		leave(366);
	}

	@Test
	public void cb_theRankedArenaSellsAChallengeTheWaitsEndAndANewList() throws Exception {
		enter();
		voQuan("Báo danh đấu trường");
		check(10000, () -> GameCanvas.gStage == GameCanvas.STAGE_ARENA_NEW && GameCanvas.newArena != null);
		int gold = Kept.money(World.server, NAME)[0], left = GameCanvas.newArena.competeCount;
		act("tap 237 783"); // Thêm lượt, for 10 Vàng
		yes();
		assertEquals("Tăng số lần thành công!", alert());
		act("key fire");
		assertEquals(gold - 10, Kept.money(World.server, NAME)[0]);
		check(5000, () -> GameCanvas.newArena.competeCount == left + 1);
		act("tap 108 783"); // Làm mới, with no Lá
		yes();
		assertTrue(MissionJobsTest.answer(false).startsWith("Lá không đủ")); // declined: nothing is asked
		assertEquals(0, Kept.money(World.server, NAME)[1]);
		ArenaKept.giveLeaves(World.server, NAME, 10);
		GameWorld.myPlayer.money2 = 10;
		act("tap 170 783"); // Xóa CD, the wait after the challenge
		yes();
		assertEquals("Xóa CD thành công!", alert());
		act("key fire");
		assertEquals(5, Kept.money(World.server, NAME)[1]);
		check(5000, () -> GameCanvas.newArena.intervalTime <= 0);
		act("tap 170 783"); // no wait left now
		yes();
		assertEquals("Không có thời gian chờ", alert());
		act("key fire");
		leave(366);
	}

	@Test
	public void d_theSkyArenaShowsItsTierAndLetsGo() throws Exception {
		enter();
		voQuan("Đấu Trường Thiên Không");
		check(10000, () -> GameCanvas.skyarena != null && UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 12);
		assertEquals(1, GameCanvas.skyarena.tier);
		assertTrue(ArenaKept.inSkyArena(World.server, NAME));
		act("key fire");
		act("tap 108 783"); // Xem
		assertTrue(alert().indexOf("Thủ Hộ Giả Phong") >= 0);
		UIHandler.closeAllUI();
		leave(170);
		assertNull(GameCanvas.skyarena);
		assertFalse(ArenaKept.inSkyArena(World.server, NAME));
	}

	@Test
	public void da_theSkyArenasGuardianIsFoughtAndAWinClimbsATier() throws Exception {
		enter();
		voQuan("Đấu Trường Thiên Không");
		check(10000, () -> GameCanvas.skyarena != null && UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 12);
		act("key fire");
		act("tap 30 783"); // Khiêu chiến
		check(15000, () -> GameCanvas.gStage == GameCanvas.STAGE_BATTLE && GameCanvas.battle != null);
		assertEquals("Thủ Hộ Giả Phong", GameCanvas.battle.getPlayerByPos(0).getName());
		BattleJobsTest.auto();
		check(240000, () -> GameCanvas.gStage != GameCanvas.STAGE_BATTLE);
		Device.pump(1500);
		UIHandler.closeAllUI();
		act("tap 108 783"); // Xem: the next request settles the fight
		alert();
		assertEquals(2, ArenaKept.skyTier(World.server, NAME));
		UIHandler.closeAllUI();
		leave(170);
	}

	@Test
	public void f_theTeamBossShowsItsGroupsAndScore() throws Exception {
		enter();
		voQuan("Phó bản đoàn đội");
		check(10000, () -> GameCanvas.teamBoss != null && UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 12);
		assertTrue(ArenaKept.inBoss(World.server, NAME, false));
		act("key fire");
		act("tap 80 165"); // the first group (3 left)
		check(5000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15);
		pick("Vào chiến đấu");
		check(10000, () -> GameCanvas.gStage == 31);
		act("tap 221 783"); // Tự động
		check(90000, () -> GameCanvas.gStage == GameCanvas.STAGE_TEAM_BOSS && GameCanvas.teamBoss.getBossByID(1).num == 2);
		UIHandler.closeAllUI();
		act("tap 30 783"); // Thông tin
		assertTrue(alert().length() > 0);
		UIHandler.closeAllUI();
		leave(95);
		assertNull(GameCanvas.teamBoss);
		assertFalse(ArenaKept.inBoss(World.server, NAME, false));
	}

	@Test
	public void e_theEscortTakesItsDepositAndMovesCellByCell() throws Exception {
		enter();
		ArenaKept.giveSilver(World.server, NAME, -ArenaKept.money3(World.server, NAME)); // spent the arena's reward
		GameWorld.myPlayer.money3 = 0;
		act("tap 84 412"); // the Tiêu Đầu
		waitFor("the Tiêu Đầu's dialog", 10000, GameCanvas.STAGE_WORLD, 46);
		pick("Áp tiêu");
		Device.pump(800);
		pick("Nhận nhiệm vụ"); // no silver yet: the client refuses the deposit
		check(5000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 14);
		assertNull(GameCanvas.getEscort());
		MissionJobsTest.answer(false);
		UIHandler.closeAllUI();
		int had = ArenaKept.money3(World.server, NAME);
		ArenaKept.giveSilver(World.server, NAME, 60);
		GameWorld.myPlayer.money3 += 60; // as the next refresh would tell
		act("tap 84 412");
		waitFor("the Tiêu Đầu's dialog", 10000, GameCanvas.STAGE_WORLD, 46);
		pick("Áp tiêu");
		Device.pump(500);
		pick("Nhận nhiệm vụ");
		assertTrue(String.valueOf(UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 12 ? alert() : null),
				until(10000, () -> GameCanvas.getEscort() != null));
		assertEquals(had + 60 - 50, ArenaKept.money3(World.server, NAME)); // the deposit is kept
		int[] at = ArenaKept.escort(World.server, NAME);
		assertEquals(0, at[0]);
		assertEquals(0, at[1]);
		Device.pump(4000); // the wait before a move
		act("tap 203 293"); // the cell right of the start
		act("tap 30 783"); // Di chuyển
		check(10000, () -> ArenaKept.escort(World.server, NAME)[1] == 1);
		UIHandler.closeAllUI();
		act("tap 278 783"); // Rời: the escort is given up
		yes();
		check(10000, () -> GameCanvas.getEscort() == null);
		assertNull(ArenaKept.escort(World.server, NAME));
		backInWorld();
	}

	@Test
	public void g_theCountryBossMeetsWhoWalksIntoItsRoomAndIsFought() throws Exception {
		enter();
		int gx = GameWorld.myPlayer.getGx(), gy = GameWorld.myPlayer.getGy();
		act("tap 60 244"); // the portal
		if (!until(3000, () -> GameWorld.myPlayer.getGx() != gx || GameWorld.myPlayer.getGy() != gy
				|| GameWorld.getCurMapID() == 4)) {
			act("tap 60 244");
		}
		check(20000, () -> GameCanvas.countryBoss != null);
		assertEquals(4, GameWorld.getCurMapID());
		assertEquals(3, GameCanvas.countryBoss.getAllBossNum());
		assertTrue(ArenaKept.inBoss(World.server, NAME, true));
		Kept.heal(World.server, NAME); // the team boss's fight took some
		act("tap 30 783"); // Tấn công
		if (!until(3000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15)) {
			act("tap 30 783"); // the first tap after a new map may go to the map
		}
		check(3000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15);
		pick("Boss Lv40");
		yes();
		check(10000, () -> GameCanvas.gStage == 31);
		assertTrue(ArenaKept.inBossFight(World.server, NAME)); // BattleArea plays it round by round
		BattleJobsTest.auto();
		check(120000, () -> GameCanvas.gStage == GameCanvas.STAGE_COUNTRY_BOSS && UIHandler.getTopUI() != null);
		Device.pump(500);
		pick("Rời phòng Boss"); // 14546; the next refresh brings the won group's score (14548)
		check(12000, () -> GameCanvas.countryBoss.getScoreInfo().startsWith("Điểm tích lũy trận này: /c00FF0010/p"));
		assertEquals(2, GameCanvas.countryBoss.getAllBossNum());
	}

	/** In the country boss's session: Tấn công, the boss of that label, yes, and the fight begins. */
	static void fightCountryBoss(String boss) throws Exception {
		act("tap 30 783"); // Tấn công
		check(3000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15);
		pick(boss);
		yes();
		check(10000, () -> GameCanvas.gStage == GameCanvas.STAGE_BATTLE);
		BattleJobsTest.auto();
		check(120000, () -> GameCanvas.gStage == GameCanvas.STAGE_COUNTRY_BOSS && UIHandler.getTopUI() != null);
		Device.pump(500);
	}

	@Test
	public void ga_aLostCountryBossFightLetsTheBossBeFoughtAgain() throws Exception {
		ArenaKept.setHp(World.server, NAME, 1); // the group fells him
		fightCountryBoss("Boss Lv40");
		assertEquals("Thất bại. Mi bị đưa ra khỏi phòng Boss, hãy chọn Boss để tấn công lại!", alert());
		act("key fire");
		Kept.heal(World.server, NAME);
		fightCountryBoss("Boss Lv40"); // its last group
		assertEquals("Boss này đã bị tiêu diệt, hãy chọn Boss khác!", alert());
		act("key fire");
		assertEquals(1, GameCanvas.countryBoss.getAllBossNum());
	}

	/** The second player of the arenas: holds a ring, climbs the ranking. */
	static Peer rival;
	static final String RIVAL = "GiuDai";

	static Peer rival() throws Exception {
		if (rival == null) {
			rival = new Peer("nguoigiudai22", RIVAL);
		}
		return rival;
	}

	/**
	 * From where an earlier test left the player (a fight, the country boss's room) back to Tân Thủ
	 * Thôn's world, then enter().
	 */
	static void backToTheVillage() throws Exception {
		if (World.server == null) {
			enter();
			return;
		}
		if (GameCanvas.gStage == GameCanvas.STAGE_BATTLE && GameCanvas.battleAni != null) {
			BattleJobsTest.auto();
			check(240000, () -> GameCanvas.gStage != GameCanvas.STAGE_BATTLE);
			Device.pump(1500);
		}
		if (GameCanvas.countryBoss != null) {
			UIHandler.closeAllUI();
			Device.pump(500);
			act("tap 154 783"); // Rời
			if (!until(3000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 14)) {
				act("tap 154 783");
			}
			yes();
			check(10000, () -> GameCanvas.countryBoss == null);
		}
		backInWorld();
		for (int i = 0; i < 3 && GameWorld.getCurMapID() == 4; i++) { // the room's portal home
			MissionJobsTest.tapCell(6, 10);
			until(15000, () -> GameWorld.getCurMapID() == 1 && GameCanvas.gStage == GameCanvas.STAGE_WORLD);
		}
		assertEquals(1, GameWorld.getCurMapID());
		Device.pump(1000);
		enter();
	}

	@Test
	public void xa_theRankedArenaTellsWhoAnotherPlayersChallengeTookTheRankOf() throws Exception {
		backToTheVillage();
		voQuan("Báo danh đấu trường");
		check(10000, () -> GameCanvas.gStage == GameCanvas.STAGE_ARENA_NEW && GameCanvas.newArena != null);
		int mine = ArenaKept.rank(World.server, NAME);
		assertEquals(mine, GameCanvas.newArena.rank);
		Message m = new Message(12525); // the rival signs up: the last rank
		assertEquals(0, rival().request(m, 12525).getByte());
		int his = ArenaKept.rank(World.server, RIVAL);
		assertTrue(his > mine);
		m = new Message(12522); // and challenges the player, as level as he: the challenger wins
		m.putInt(GameWorld.myPlayer.getId());
		assertEquals(0, rival.request(m, 12522).getByte());
		assertEquals(his, ArenaKept.rank(World.server, NAME));
		check(10000, () -> GameCanvas.newArena.rank == his); // 12531: the screen is asked again (12517)
		assertEquals(GameCanvas.STAGE_ARENA_NEW, GameCanvas.gStage);
		UIHandler.closeAllUI();
		Device.pump(500);
		leave(366);
	}

	@Test
	public void xb_aRingsHolderAndItsChallengerFightAndTheWinnerHoldsIt() throws Exception {
		backToTheVillage();
		Message m = new Message(14525); // the rival enters the single arena
		m.putByte((byte) 1);
		assertEquals(0, rival().request(m, 14540).getByte());
		m = new Message(14527); // and climbs ring 3
		m.putByte((byte) 3);
		assertEquals(0, rival.request(m, 14527).getByte());
		assertEquals(RIVAL, ArenaKept.holder(World.server, 1, 3));
		ArenaKept.setHp(World.server, NAME, 100);
		ArenaKept.setHp(World.server, RIVAL, 20); // hurt: the challenger's first hit fells him
		voQuan("Đấu trường đơn");
		check(10000, () -> GameCanvas.arena != null && UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 12);
		act("key fire"); // the welcome
		act("tap 30 783"); // Lôi đài
		check(5000, () -> UIHandler.getTopUI() != null);
		pick("Lôi đài 3: " + RIVAL);
		Device.pump(500);
		pick("Khiêu chiến"); // queued first: the fight starts at the next refresh, on both sides
		rival.await(12504, 15000);
		check(15000, () -> GameCanvas.gStage == GameCanvas.STAGE_BATTLE && GameCanvas.battle != null);
		assertEquals(RIVAL, GameCanvas.battle.getPlayerByPos(4).getName());
		BattleJobsTest.auto();
		assertEquals(2, BattleJobsTest.peerFights(rival, (byte) 25)); // the challenger, on the right, wins
		check(60000, () -> GameCanvas.gStage == GameCanvas.STAGE_ARENA);
		check(15000, () -> NAME.equals(ArenaKept.holder(World.server, 1, 3))
				&& GameCanvas.arena.getRingByID(3).isOwnModel(GameCanvas.arena));
		UIHandler.closeAllUI();
		leave(154);
		assertFalse(ArenaKept.inArena(World.server, 1, NAME));
		m = new Message(14528);
		rival.request(m, 14528);
		assertFalse(ArenaKept.inArena(World.server, 1, RIVAL));
	}

	@Test
	public void xc_theSkyArenaIsClearedOnceItsLastTierIsPassed() throws Exception {
		backToTheVillage();
		ArenaKept.setSkyTier(World.server, NAME, 3); // the last tier
		ArenaKept.setHp(World.server, NAME, 100);
		voQuan("Đấu Trường Thiên Không");
		check(10000, () -> GameCanvas.skyarena != null && UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 12);
		assertEquals(3, GameCanvas.skyarena.tier);
		act("key fire");
		act("tap 30 783"); // Khiêu chiến
		check(15000, () -> GameCanvas.gStage == GameCanvas.STAGE_BATTLE && GameCanvas.battle != null);
		assertEquals("Thủ Hộ Giả Hỏa", GameCanvas.battle.getPlayerByPos(0).getName());
		BattleJobsTest.auto();
		check(240000, () -> GameCanvas.gStage != GameCanvas.STAGE_BATTLE);
		check(15000, () -> GameCanvas.skyarena == null || GameCanvas.skyarena.isPass); // told first (12516)
		check(20000, () -> GameCanvas.skyarena == null); // then cleared (12515)
		assertEquals(4, ArenaKept.skyTier(World.server, NAME));
		assertFalse(ArenaKept.inSkyArena(World.server, NAME));
		backInWorld();
	}
	/** Taps the escort's cell (row, column) on its grid, then Di chuyển. */
	static void escortMove(int row, int col) throws Exception {
		act("tap " + (133 + 70 * col) + " " + (293 + 70 * row));
		act("tap 30 783"); // Di chuyển
	}

	/** The second player's escort move (14510) to (row, column), once its wait is over. */
	static void peerMove(Peer peer, int row, int col) throws Exception {
		for (long end = System.currentTimeMillis() + 15000;;) {
			Message m = new Message(14510);
			m.putByte((byte) row);
			m.putByte((byte) col);
			peer.send(m);
			Message r = peer.await(14510, 5000);
			if (r.getByte() == 0) {
				return;
			}
			assertTrue(r.getString(), System.currentTimeMillis() < end);
			Device.pump(500);
		}
	}

	/** The robber's turn: waits for it (his refresh tells it), then moves to (row, column). */
	static void robberMove(String escort, int row, int col) throws Exception {
		check(15000, () -> GameCanvas.getEscort().isRobMove());
		UIHandler.closeAllUI();
		escortMove(row, col);
		check(10000, () -> {
			int[] at = (int[]) ArenaKept.robber(World.server, escort)[1];
			return at[0] == row && at[1] == col;
		});
	}

	@Test
	public void v_theEscortsTravellerAsksAndTheAnswerIsTold() throws Exception {
		backToTheVillage();
		ArenaKept.giveSilver(World.server, NAME, 50);
		GameWorld.myPlayer.money3 = ArenaKept.money3(World.server, NAME);
		act("tap 84 412"); // the Tiêu Đầu
		waitFor("the Tiêu Đầu's dialog", 10000, GameCanvas.STAGE_WORLD, 46);
		pick("Áp tiêu");
		Device.pump(500);
		pick("Nhận nhiệm vụ");
		check(10000, () -> GameCanvas.getEscort() != null);
		int had = ArenaKept.money3(World.server, NAME);
		Device.pump(4000);
		escortMove(1, 0);
		check(10000, () -> ArenaKept.escort(World.server, NAME)[0] == 1);
		check(10000, () -> !GameCanvas.getEscort().isStatus(Escort.STATUS_MOVE)); // the refresh took it
		Device.pump(4000);
		escortMove(2, 0); // the traveller's cell: 14510 asks what to do
		check(10000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15);
		pick("Cho đi cùng"); // the answer, 14514
		check(10000, () -> ArenaKept.money3(World.server, NAME) == had + 30);
		String told = alert(); // the refresh after the answer tells the gift
		assertTrue(told, told.indexOf("Lữ khách tặng 30 Bạc") >= 0);
		assertEquals(had + 30, GameWorld.myPlayer.money3);
		UIHandler.closeAllUI();
		act("tap 278 783"); // Rời
		yes();
		check(10000, () -> GameCanvas.getEscort() == null);
		backInWorld();
	}

	@Test
	public void w_anEscortIsRobbedAndBothAreToldTheResult() throws Exception {
		enter();
		Peer peer = new Peer("hotieu22", "HoTieu22");
		try {
			ArenaKept.giveSilver(World.server, "HoTieu22", 50);
			Message m = new Message(14502); // the second player takes the Tiêu Đầu's escort
			m.putShort((short) 23);
			m.putShort((short) 251);
			peer.send(m);
			assertEquals(0, peer.await(14502, 5000).getByte());
			peer.await(14508, 5000);
			ArenaKept.giveSilver(World.server, NAME, -ArenaKept.money3(World.server, NAME));
			GameWorld.myPlayer.money3 = 0;
			act("tap 84 412"); // the Tiêu Đầu
			waitFor("the Tiêu Đầu's dialog", 10000, GameCanvas.STAGE_WORLD, 46);
			pick("Cướp tiêu"); // the escorts one may rob, 14515
			check(10000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 89
					&& robRow(peer.id) != null);
			tap(robRow(peer.id));
			Device.pump(300);
			tap(UIHandler.getTopUI().getGWidgetByEventType(8904)); // Cướp
			yes();
			String no = alert(); // no silver for the rob's deposit
			assertTrue(no, no.indexOf("Không đủ Bạc") >= 0);
			assertNull(GameCanvas.getEscort());
			act("key fire");
			ArenaKept.giveSilver(World.server, NAME, 30);
			check(10000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 89);
			tap(robRow(peer.id));
			Device.pump(300);
			tap(UIHandler.getTopUI().getGWidgetByEventType(8904));
			yes(); // 14516, then the escort's start 14508 as its robber
			check(10000, () -> GameCanvas.getEscort() != null && GameCanvas.getEscort().getEscortRobModel() != null);
			assertEquals(NAME, ArenaKept.robber(World.server, "HoTieu22")[0]);
			assertEquals(0, ArenaKept.money3(World.server, NAME));
			UIHandler.closeAllUI();
			act("tap 92 783"); // Đội ngũ: the team robbed, 14517
			check(10000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 88);
			GWindow team = UIHandler.getTopUI().getGWindowByEventType(2);
			assertEquals(1, team.getChildNum());
			assertEquals(peer.id, ((com.hz.actor.Player) team.getJavaChild(0).getObj()).getId());
			UIHandler.closeAllUI();
			escortMove(2, 3); // not his turn yet
			assertTrue(alert().indexOf("Chưa tới hiệp") >= 0);
			act("key fire");
			peerMove(peer, 0, 1);
			robberMove("HoTieu22", 2, 3);
			peerMove(peer, 0, 2);
			robberMove("HoTieu22", 1, 3);
			peerMove(peer, 0, 3);
			check(15000, () -> GameCanvas.getEscort().isRobMove());
			UIHandler.closeAllUI();
			escortMove(0, 3); // onto the escort: robbed
			check(15000, () -> GameCanvas.getEscort() == null); // the robber's refresh tells him
			assertEquals(80, ArenaKept.money3(World.server, NAME)); // his deposit back and half the reward
			check(5000, () -> GameWorld.myPlayer.money3 == 80);
			m = new Message(14511); // the escort's refresh tells him
			m.putShort((short) 3);
			peer.send(m);
			Message end = peer.await(14511, 5000);
			assertEquals(1, end.getByte());
			assertEquals(0, end.getByte());
			assertFalse(end.getBoolean());
			assertEquals(6, end.getByte());
			assertTrue(end.getString().indexOf(NAME) >= 0);
			assertNull(ArenaKept.escort(World.server, "HoTieu22"));
			backInWorld();
		} finally {
			peer.close();
		}
	}

	/** The row of the rob list (89) holding the escort of that player. */
	static GWidget robRow(int id) {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(2);
		for (int i = 0; win != null && i < win.getChildNum(); i++) {
			Object o = win.getJavaChild(i).getObj();
			if (o instanceof Escort && ((Escort) o).getId() == id) {
				return win.getJavaChild(i);
			}
		}
		return null;
	}
}
