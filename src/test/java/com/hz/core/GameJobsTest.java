package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hz.core.MissionJobsTest.answer;
import static com.hz.core.MissionJobsTest.pick;
import static com.hz.core.MissionJobsTest.until;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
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
import stub.server.Kept;

/** The mini-games, lotteries, rewards, achievements, activities, helpers and ads, against the stand-in. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {
	static final String NAME = "ChoiGame";

	static void enter() throws Exception {
		World.enter("nguoichoi9", NAME);
	}

	static void tap(GWidget w) throws Exception {
		act("tap " + (w.getAbsX() + w.getW() / 2) + " " + (w.getAbsY() + w.getH() / 2));
	}

	/** Walks to the game NPC (Lão Ngoan Đồng) and picks one of his games; says yes to its price. */
	static void play(String game) throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 203 485");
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
	public void job01TheCardGameIsPlayedThroughAndWon() throws Exception {
		enter();
		int gems = Kept.count(World.server, NAME, 4001, 30, 89);
		play("Lật thẻ");
		assertTrue(until(8000, () -> GameCanvas.gStage == 72 && GameCanvas.guessGame != null));
		GuessGame g = GameCanvas.guessGame;
		assertEquals(95, GameWorld.myPlayer.money1); // 5 KNB a play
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
		assertEquals(50, GameWorld.myPlayer.money3);
	}

	@Test
	public void job01ThePipeGameIsPlayedThroughAndWon() throws Exception {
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
}
