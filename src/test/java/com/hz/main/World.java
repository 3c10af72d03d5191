package com.hz.main;

import static org.junit.Assert.assertTrue;

import com.belteria.app.PipActivity;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Form;

import stub.device.Device;
import stub.server.GameServerStub;

/**
 * The program as a user plays it against the stand-in server, for the job tests: one login per
 * test class (the tests of a class share it, and run in name order), typed input through the
 * device, and waits for what the screen shows.
 */
public class World {
	public static GameServerStub server;
	public static Device device;

	/** Starts the stand-in server and the app (once per class's process). */
	public static Device start() throws Exception {
		if (server == null) {
			server = new GameServerStub("127.0.0.1", 443, 8443, 8079);
			server.start();
			device = Device.on(Device.start());
		}
		return device;
	}

	/** A new user registers, creates a character and is in the world (once: later calls return it). */
	public static Device enter(String user, String name) throws Exception {
		if (server != null && GameCanvas.gStage == GameCanvas.STAGE_WORLD) {
			return device;
		}
		start();
		waitFor("title", 20000, GameCanvas.STAGE_TITLE_MOVIE, 0);
		act("key fire");
		waitFor("main menu", 5000, GameCanvas.STAGE_MAIN_MENU, 213);
		act("key down");
		act("key down");
		act("key fire");
		waitForForm();
		act("type " + user);
		act("key down");
		act("type matkhau1");
		act("command Đồng ý");
		waitFor("server list", 10000, 8, 215);
		act("key fire");
		waitFor("create character", 10000, 6, 300);
		act("tap 182 779");
		waitForForm();
		act("type " + name);
		act("command Đồng ý");
		waitFor("character list", 10000, 6, 216);
		act("tap 87 779");
		waitFor("world", 20000, GameCanvas.STAGE_WORLD, 0);
		return device;
	}

	/** One command, then the time a user takes before the next, as the device's own loop gives. */
	/** Taps the middle of widget w. */
	public static void tap(com.hz.gui.GWidget w) throws Exception {
		act("tap " + (w.getAbsX() + w.getW() / 2) + " " + (w.getAbsY() + w.getH() / 2));
	}

	/** Pumps the device until cond holds or ms pass; whether it held. */
	public static boolean until(long ms, java.util.concurrent.Callable cond) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			if (Boolean.TRUE.equals(cond.call())) {
				return true;
			}
			Device.pump(100);
		}
		return false;
	}

	public static void act(String command) throws Exception {
		device.run(command);
		Device.pump(300);
	}

	public static void waitFor(String what, long ms, int stage, int screen) {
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

	public static void waitForForm() {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& !(PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form);) {
			Device.pump(100);
		}
		assertTrue(device.status(), PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form);
	}
}
