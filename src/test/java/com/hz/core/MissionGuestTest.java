/*
 * Starts the client at the title, enters the world through the main menu's trial entry as a guest,
 * then takes and hands in the elder's patrol mission by its picked gem reward. The hand-in brings
 * up a register question, which is declined; the server's records, read through KeptMissions under
 * the guest's name, must then show mission 3 done and one more item 4001.
 */
package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.hz.core.MissionJobsTest.answer;
import static com.hz.core.MissionJobsTest.pick;
import static com.hz.core.MissionJobsTest.talk;
import static com.hz.main.World.until;
import static com.hz.core.MissionJobsTest.view;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.KeptMissions;

/** A guest's hand-in of a mission with exp (11097): the offer to register first, declined. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissionGuestTest {
	@Test
	public void aGuestHandingInAMissionIsOfferedToRegisterFirst() throws Exception {
		World.start();
		waitFor("title", 20000, GameCanvas.STAGE_TITLE_MOVIE, 0);
		act("key fire");
		waitFor("main menu", 5000, GameCanvas.STAGE_MAIN_MENU, 213);
		act("key down"); // "Chơi thử"
		act("key fire");
		// Screen 217 of the main menu is the guest's character choice, which the tap below
		// answers.
		waitFor("guest", 5000, GameCanvas.STAGE_MAIN_MENU, 217);
		act("tap 240 362"); // "Nam - Phương Đông"
		waitFor("world", 20000, GameCanvas.STAGE_WORLD, 0);
		assertTrue(GameWorld.myPlayer.isTourist());
		// The guest's name is not set by the test, so it is read here to look up the server's
		// records.
		String name = GameWorld.myPlayer.getName();
		talk();
		pick("Tuần tra ngoại thành");
		view(7);
		pick("Nhận nhiệm vụ");
		talk();
		pick("Tuần tra ngoại thành");
		view(10);
		// Counted before the pick, so the check after the hand-in holds whatever the guest already
		// had.
		int gems = KeptMissions.count(World.server, name, 4001);
		pick("nhận Ngọc Lực");
		// answer(false) taps the no button of the question and returns its text; declining still
		// lets the hand-in go through.
		assertTrue(answer(false).indexOf("đăng kí tài khoản") >= 0); // not now: the mission is handed in
		assertTrue(until(5000, () -> KeptMissions.done(World.server, name, 3)));
		assertEquals(gems + 1, KeptMissions.count(World.server, name, 4001));
	}
}
