/*
 * Runs queued controls against the shared GameWorld state. Stage changes collapse to the latest
 * one and run once through executeGlobalControlList, while pixel and grid moves advance one
 * Player.logic call at a time. setUp clears the global list and installs a fresh player with id 7
 * at cell (2,2) as GameWorld.myPlayer with no map, so every test starts alike.
 */
package com.hz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.map.GameMap;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Stage changes and walking, run the way the game loop runs the queued controls. */
@RunWith(MidpTestRunner.class)
public class ControlTest {
	private Player player;

	@Before
	public void setUp() {
		// Cleared first so a stage change left by an earlier test is not counted.
		GameWorld.globalControlList.removeAllElements();
		player = new Player();
		player.setId(7);
		player.setPosition(2, 2);
		GameWorld.myPlayer = player;
		GameWorld.gameMap = null;
	}

	@Test
	public void onlyTheLatestStageChangeRunsAndItCompletes() {
		GameWorld.changeStage(5);
		GameWorld.changeStage(8);
		assertEquals(1, GameWorld.globalControlList.size());
		assertTrue(GameWorld.isHaveGlobelControl(81));
		// The call returns the stage the queued change carried; the second call finds the list
		// empty and returns 0.
		assertEquals(8, GameWorld.executeGlobalControlList());
		assertEquals(0, GameWorld.executeGlobalControlList());
		assertFalse(GameWorld.isHaveGlobelControl(81));
	}

	@Test
	public void aKeyStepMovesThePlayerAndTheWalkStopsWhenTheQueueIsEmpty() {
		player.addControl(Control.createPixelMove(7, 6, 0, Model.TYPE_PLAYER));
		player.logic();
		// Cells are 24 pixels, as the blocked cell's bounds show, so cell 2 starts at pixel 48 and
		// one step of 6 lands at 54.
		assertEquals(54, player.getPx());
		assertEquals(Model.DIR_RIGHT, player.getDir());
		assertTrue(player.isTabStatus(Model.MOVE_END_CHECK));
		player.logic();
		assertFalse(player.isTabStatus(Model.MOVE_END_CHECK));
		assertTrue(player.isControlListEmpty());
	}

	@Test
	public void thePetFollowsItsOwnerByTheOwnersId() {
		Player pet = new Player();
		pet.setType(Model.TYPE_PET);
		player.setPet(pet);
		pet.setPos(player.getPx() - 60, player.getPy());
		pet.logic();
		// One logic call closes the gap from 60 pixels to 54.
		assertEquals(player.getPx() - 54, pet.getPx());
	}

	@Test
	public void aGridMoveWalksAroundABlockedCellToItsTarget() throws Exception {
		GameMap map = new GameMap();
		map.mapColumns = 5;
		map.mapRows = 3;
		map.searchStep = new byte[3][5];
		Field cross = GameMap.class.getDeclaredField("crossData");
		cross.setAccessible(true);
		// Bit row*columns+column, here 1<<6, blocks cell (1,1), which lies between the start (0,1)
		// and the target (2,1).
		cross.set(map, new int[] { 1 << (1 * 5 + 1) });
		GameWorld.gameMap = map;
		player.setPosition(0, 1);

		player.addControl(Control.createMoveTo(7, (byte) 2, (byte) 1));
		// Capped at 100 calls so a walk that never ends fails the assertions below instead of
		// hanging.
		for (int i = 0; i < 100 && !player.isControlListEmpty(); i++) {
			player.logic();
			// never overlapping the blocked cell, which spans pixels 24..47 on both axes
			assertFalse(player.getPx() > 0 && player.getPx() < 48 && player.getPy() > 0 && player.getPy() < 48);
		}
		// Target cell (2,1) at 24 pixels a cell is pixel (48,24).
		assertEquals(48, player.getPx());
		assertEquals(24, player.getPy());
	}
}
