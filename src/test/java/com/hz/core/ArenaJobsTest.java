package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hz.core.MissionJobsTest.alert;
import static com.hz.core.MissionJobsTest.pick;
import static com.hz.core.MissionJobsTest.until;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;

import cmn.phongvan.truyenky.MidpTestRunner;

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
import stub.server.ArenaKept;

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
		act("tap 154 783"); // Rời
		yes();
		backInWorld();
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
		UIHandler.closeAllUI();
		act("tap 366 783"); // Rời
		backInWorld();
		assertNull(GameCanvas.newArena);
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
		act("tap 170 783"); // Rời
		yes();
		backInWorld();
		assertNull(GameCanvas.skyarena);
		assertFalse(ArenaKept.inSkyArena(World.server, NAME));
	}

	@Test
	public void e_theTeamBossShowsItsGroupsAndScore() throws Exception {
		enter();
		voQuan("Phó bản đoàn đội");
		check(10000, () -> GameCanvas.teamBoss != null && UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 12);
		assertTrue(ArenaKept.inBoss(World.server, NAME, false));
		act("key fire");
		act("tap 30 783"); // Thông tin
		assertTrue(alert().length() > 0);
		UIHandler.closeAllUI();
		act("tap 95 783"); // Rời
		yes();
		backInWorld();
		assertNull(GameCanvas.teamBoss);
		assertFalse(ArenaKept.inBoss(World.server, NAME, false));
	}

	@Test
	public void f_theCountryBossMeetsWhoWalksIntoItsRoom() throws Exception {
		enter();
		act("tap 60 244"); // the portal
		check(20000, () -> GameCanvas.countryBoss != null);
		assertEquals(4, GameWorld.getCurMapID());
		assertEquals(3, GameCanvas.countryBoss.getAllBossNum());
		assertTrue(ArenaKept.inBoss(World.server, NAME, true));
		act("tap 158 783"); // Rời
		yes();
		backInWorld();
		assertNull(GameCanvas.countryBoss);
		assertFalse(ArenaKept.inBoss(World.server, NAME, true));
	}
}
