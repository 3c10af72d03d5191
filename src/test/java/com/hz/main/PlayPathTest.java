package com.hz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.belteria.app.PipActivity;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;
import stub.server.GameServerStub;

/** From the launcher to the world against the stand-in server, as a new user plays it. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayPathTest {
	private Device device;

	@Test
	public void newUserRegistersCreatesACharacterEntersTheWorldAndWalks() throws Exception {
		GameServerStub server = new GameServerStub("127.0.0.1", 443, 8443, 8079);
		server.start();
		try {
			device = Device.on(Device.start());
			waitFor("title", 20000, GameCanvas.STAGE_TITLE_MOVIE, 0);
			device.run("key fire");
			waitFor("main menu", 5000, GameCanvas.STAGE_MAIN_MENU, 213);
			device.run("key down");
			device.run("key down");
			device.run("key fire");
			waitForForm();
			device.run("type nguoichoi1");
			device.run("key down");
			device.run("type matkhau1");
			device.run("command Đồng ý");
			waitFor("server list", 10000, 8, 215);
			device.run("key fire");
			waitFor("create character", 10000, 6, 300);
			device.run("tap 182 779");
			waitForForm();
			device.run("type AnhHung");
			device.run("command Đồng ý");
			waitFor("character list", 10000, 6, 216);
			device.run("tap 87 779");
			waitFor("world", 20000, GameCanvas.STAGE_WORLD, 0);
			assertEquals("nguoichoi1", GameWorld.username);
			assertEquals("AnhHung", GameWorld.myPlayer.getName());
			assertEquals(10, GameWorld.myPlayer.getGx());
			int px = GameWorld.myPlayer.getPx(), py = GameWorld.myPlayer.getPy();
			device.run("key right"); // walks while the key is held
			Device.pump(500);
			assertTrue(GameWorld.myPlayer.getPx() > px);
			assertEquals(py, GameWorld.myPlayer.getPy());
			device.run("tap 120 260");
			for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
					&& GameWorld.myPlayer.getGx() != 5;) {
				Device.pump(100);
			}
			assertEquals(5, GameWorld.myPlayer.getGx());
			assertEquals(3, GameWorld.myPlayer.getGy());
		} finally {
			GameCanvas.gStage = GameCanvas.STAGE_QUIT;
			Device.pump(500);
			server.stop();
		}
	}

	private void waitFor(String what, long ms, int stage, int screen) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			UIHandler top = UIHandler.getTopUI();
			if (GameCanvas.gStage == stage && (screen == 0 || top != null && top.getType() == screen)) {
				Device.pump(500); // as a user looks before pressing
				return;
			}
			Device.pump(100);
		}
		throw new AssertionError("no " + what + ": " + device.status());
	}

	private void waitForForm() {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& !(PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form);) {
			Device.pump(100);
		}
		assertTrue(device.status(), PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form);
	}
}
