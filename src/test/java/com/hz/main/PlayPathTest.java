package com.hz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.waitForForm;

import cmn.phongvan.truyenky.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;

/** From the launcher to the world against the stand-in server, as a new user plays it. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayPathTest {
	@Test
	public void newUserRegistersCreatesDeletesAndKeepsACharacterEntersTheWorldAndWalks() throws Exception {
		try {
			World.start();
			waitFor("title", 20000, GameCanvas.STAGE_TITLE_MOVIE, 0);
			act("key fire");
			waitFor("main menu", 5000, GameCanvas.STAGE_MAIN_MENU, 213);
			act("key down");
			act("key down");
			act("key fire");
			waitForForm();
			act("type nguoichoi1");
			act("key down");
			act("type matkhau1");
			act("command Đồng ý");
			waitFor("server list", 10000, 8, 215);
			act("key fire");
			waitFor("create character", 10000, 6, 300);
			act("tap 182 779");
			waitForForm();
			act("type AnhHung");
			act("command Đồng ý");
			waitFor("character list", 10000, 6, 216);
			// The same tap is used for both delete and restore: after the delete, the row shows
			// status bit 4, and the second tap at this spot clears that bit.
			act("tap 293 779"); // the new character is picked: deletes it, then takes that back
			waitFor("confirm", 5000, 6, 14);
			act("key fire");
			waitFor("list after delete", 10000, 6, 216);
			assertTrue(GameCanvas.getCharListPlayer(0).isStatusBit(4));
			act("tap 293 779");
			// The restore is answered asynchronously, so this polls for up to 5000 ms, pumping 100
			// ms at a time, and the assert below reports a timeout.
			for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
					&& GameCanvas.getCharListPlayer(0).isStatusBit(4);) {
				Device.pump(100);
			}
			assertFalse(GameCanvas.getCharListPlayer(0).isStatusBit(4));
			act("tap 87 779");
			waitFor("world", 20000, GameCanvas.STAGE_WORLD, 0);
			assertEquals("nguoichoi1", GameWorld.username);
			assertEquals("AnhHung", GameWorld.myPlayer.getName());
			assertEquals(10, GameWorld.myPlayer.getGx());
			int px = GameWorld.myPlayer.getPx(), py = GameWorld.myPlayer.getPy();
			act("key right"); // walks while the key is held
			Device.pump(500);
			assertTrue(GameWorld.myPlayer.getPx() > px);
			assertEquals(py, GameWorld.myPlayer.getPy());
			act("tap 120 260");
			// The tapped tile starts a path walk, so the loop waits up to 8 s for grid x to reach
			// 5 before checking both coordinates.
			for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
					&& GameWorld.myPlayer.getGx() != 5;) {
				Device.pump(100);
			}
			assertEquals(5, GameWorld.myPlayer.getGx());
			assertEquals(3, GameWorld.myPlayer.getGy());
		} finally {
			// This runs even when an assertion fails, so the game loop is told to quit and has 500
			// ms to stop.
			GameCanvas.gStage = GameCanvas.STAGE_QUIT;
			Device.pump(500);
		}
	}
}
