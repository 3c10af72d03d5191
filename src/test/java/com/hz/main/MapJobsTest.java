package com.hz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.waitForForm;
import static com.hz.main.World.until;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.actor.Model;
import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.actor.NPC;
import com.hz.map.GameMap;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;
import stub.server.Requests;

/**
 * The jobs on the map, from the world HUD and menu, as a user plays them against the stand-in:
 * its NPCs and the other players, the portal to the second map and back, a route and its cancel,
 * the world map, the revive point, status and weather, every entry of the world menu, switching
 * character, logging out, being put out by a second login, and quitting.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapJobsTest {
	static Requests req;

	static void enter() throws Exception {
		World.enter("bando01", "DiChu");
		if (req == null) {
			req = new Requests(World.server);
		}
	}

	/** Waits until cond holds, and fails with what the screen shows if it doesn't. */
	static void check(long ms, Callable cond) throws Exception {
		assertTrue(state(), until(ms, cond));
	}

	static String state() {
		return World.device.status() + " map " + GameWorld.getCurMapID() + " at "
				+ (GameWorld.myPlayer == null ? "-" : GameWorld.myPlayer.getGx() + "," + GameWorld.myPlayer.getGy());
	}

	/** The type of the top screen, 0 for none. */
	static int top() {
		UIHandler top = UIHandler.getTopUI();
		return top != null ? top.getType() : 0;
	}

	/** Opens the world menu and taps its entry of that label, scrolled into view. */
	static void menuEntry(String label) throws Exception {
		act("tap 400 783");
		if (!until(1500, () -> top() == 16)) {
			act("tap 400 783"); // the first tap after a new map may go to the map
		}
		check(1500, () -> top() == 16);
		GWindow rows = (GWindow) UIHandler.getTopUI().getGWindowByEventType(2);
		int n = rows.getChildNum(), i = 0;
		while (i < n && !label.equals(((GLabel) rows.getJavaChild(i)).getText())) {
			i++;
		}
		assertTrue(label, i < n);
		com.hz.gui.GWidget row = rows.getJavaChild(i);
		for (int k = 0; k < 3 && row.getAbsY() + row.getH() > 575; k++) {
			act("drag 240 560 240 230"); // up the list until the row shows
		}
		act("tap 240 " + (row.getAbsY() + row.getH() / 2));
	}

	/** Closes what is left open over the map (a dialog may open again as the walk to it ends). */
	static void closeAll() throws Exception {
		Device.pump(1000);
		for (int k = 0; k < 5 && top() != 0; k++) {
			act("key softright");
		}
	}

	/** Taps the map there and waits for the player to set off (tapping again if the tap was lost). */
	static void walk(String tap) throws Exception {
		int gx = GameWorld.myPlayer.getGx(), gy = GameWorld.myPlayer.getGy();
		act(tap);
		if (!until(2000, () -> GameWorld.myPlayer.getGx() != gx || GameWorld.myPlayer.getGy() != gy
				|| GameCanvas.gStage != GameCanvas.STAGE_WORLD || top() != 0)) {
			act(tap);
		}
	}

	/** Walks into the portal at that screen point and waits for the map it leads to. */
	static void jumpThrough(String tap, int mapId) throws Exception {
		walk(tap);
		check(15000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD && GameWorld.getCurMapID() == mapId);
	}

	@Test
	public void a_npcsStandWithTheirNamesWhereTheServerPutThemAndTalk() throws Exception {
		enter();
		check(5000, () -> GameWorld.getNPCList().length == 10 && GameWorld.getNpcByID(2).getPlayerSprite() != null);
		NPC elder = GameWorld.getNpcByID(1);
		assertEquals("Trưởng Thôn", elder.getName());
		assertEquals(14, elder.getGx());
		assertEquals(6, elder.getGy());
		assertNotNull(elder.getPlayerSprite()); // its picture came with 10520
		assertEquals("Ngoại Thành", GameWorld.getNpcByID(2).getName());
		walk("tap 348 320"); // walks to the elder, who opens his dialog with its function
		check(6000, () -> top() == 46);
		closeAll();
	}

	@Test
	public void b_anotherPlayerComesMovesAndGoes() throws Exception {
		enter();
		Peer peer = new Peer("bando02", "BanHuu");
		check(3000, () -> GameWorld.getModel(peer.id) != null);
		Model other = GameWorld.getModel(peer.id);
		assertEquals("BanHuu", other.getName());
		assertEquals(10, other.getGx());
		assertEquals(10, other.getGy());
		Message move = new Message(10504);
		move.putByte((byte) 13);
		move.putByte((byte) 7);
		peer.send(move);
		check(8000, () -> other.getGx() == 13 && other.getGy() == 7);
		assertFalse(NPC.isPlayerSHow(other)); // next to the elder, who hides the players beside him
		move = new Message(10504);
		move.putByte((byte) 9);
		move.putByte((byte) 12);
		peer.send(move);
		check(8000, () -> other.getGx() == 9 && other.getGy() == 12);
		assertTrue(NPC.isPlayerSHow(other)); // away from him he shows
		peer.close();
		check(3000, () -> GameWorld.getModel(peer.id) == null);
	}

	@Test
	public void c_thePortalLeadsToTheSecondMapAndBackShowingTheMapsTip() throws Exception {
		enter();
		boolean[] loading = new boolean[1];
		walk("tap 420 416");
		check(15000, () -> {
			loading[0] |= GameView.isLoading && GameCanvas.gStage == GameCanvas.STAGE_MAP_IMAGE;
			return GameCanvas.gStage == GameCanvas.STAGE_WORLD && GameWorld.getCurMapID() == 2;
		});
		assertTrue(loading[0]);
		assertFalse(GameView.isLoading);
		assertEquals("Ra khỏi thành cẩn thận quái vật.", GameText.tip);
		assertEquals(3, GameWorld.myPlayer.getGx());
		assertEquals(8, GameWorld.myPlayer.getGy());
		check(5000, () -> GameWorld.getNPCList().length == 3 && "Vệ Binh".equals(GameWorld.getNpcByID(3).getName()));
		jumpThrough("tap 60 416", 1);
		assertEquals(15, GameWorld.myPlayer.getGx());
		assertEquals("Trưởng Thôn", GameWorld.getNpcByID(1).getName());
	}

	/** Taps the row of window win of the top screen whose label (or its child label) holds text. */
	static void tapRow(int win, int label, String text) throws Exception {
		GWindow w = UIHandler.getTopUI().getGWindowByEventType(win);
		for (int i = 0; i < w.getChildNum(); i++) {
			GWidget row = w.getJavaChild(i);
			GLabel l = (GLabel) (label < 0 ? row : ((com.hz.gui.GContainer) row).getJavaChildByEvent(label));
			if (l.getText().indexOf(text) >= 0) {
				w.setFocus(row);
				Device.pump(200);
				act("tap " + (row.getAbsX() + row.getW() / 2) + " " + (row.getAbsY() + row.getH() / 2));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void ca_aRouteToTheGuardCanBeCancelled() throws Exception {
		enter();
		walk("tap 348 320"); // the elder: a letter for the guard of the second map
		check(8000, () -> top() == 46);
		tapRow(6, -1, "Thư gửi Vệ Binh");
		check(5000, () -> top() == 46 && UIHandler.getTopUI().getSubType() == 7);
		tapRow(6, -1, "Nhận nhiệm vụ");
		check(5000, () -> GameWorld.myPlayer.getMissionById((short) 4) != null);
		closeAll();
		act("tap 154 783"); // N.vụ: the mission list, its route
		check(5000, () -> top() == 37);
		tapRow(1, 3102, "Thư gửi Vệ Binh");
		GWidget route = UIHandler.getTopUI().getGWidgetByEventType(11024);
		act("tap " + (route.getAbsX() + route.getW() / 2) + " " + (route.getAbsY() + route.getH() / 2));
		check(5000, () -> GameWorld.myPlayer.isAutoMove());
		act("tap 100 600"); // a tap while on the way asks to cancel the route
		check(3000, () -> top() == 14);
		act("key softleft");
		check(3000, () -> !GameWorld.myPlayer.isAutoMove());
		int gx = GameWorld.myPlayer.getGx();
		Device.pump(1500);
		assertEquals(gx, GameWorld.myPlayer.getGx()); // it stays where it was
		assertEquals(1, GameWorld.getCurMapID());
	}

	@Test
	public void d_theWorldMapJumpsToAMapButNotToTheOneThePlayerIsOn() throws Exception {
		enter();
		menuEntry("Bản đồ thế giới");
		check(5000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD_MAP);
		act("tap 290 340"); // Ngoại Thành's point: its areas
		check(5000, () -> top() == 109);
		act("tap 422 48"); // Xem
		assertEquals(15, top());
		Device.pump(500); // as a user reads the area before pressing
		act("tap 240 433"); // Dịch chuyển
		check(15000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD && GameWorld.getCurMapID() == 2);
		assertEquals(6, GameWorld.myPlayer.getGx());
		menuEntry("Bản đồ thế giới");
		check(5000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD_MAP);
		act("tap 290 340");
		check(5000, () -> top() == 109);
		act("tap 422 48");
		act("tap 240 433"); // to the map it is on: refused
		check(5000, () -> top() == 12);
		assertEquals(2, GameWorld.getCurMapID());
		act("key softright");
		act("tap 436 16"); // the list's Đóng
		act("tap 436 16"); // the world map's Thoát
		check(5000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD);
	}

	@Test
	public void e_theGuardSetsTheReviveMapToHisOwn() throws Exception {
		enter();
		assertEquals(2, GameWorld.getCurMapID());
		assertEquals(1, req.rebornMap("DiChu"));
		walk("tap 156 344"); // the guard
		check(6000, () -> top() == 46);
		tapRow(6, -1, "Đặt điểm hồi sinh");
		check(5000, () -> req.rebornMap("DiChu") == 2);
		check(3000, () -> {
			for (int i = 0; i < ChatMsg.allChatMsg.size(); i++) {
				if (((ChatMsg) ChatMsg.allChatMsg.elementAt(i)).getText().indexOf("Điểm hồi sinh đã đặt tại Ngoại Thành") >= 0) {
					return true;
				}
			}
			return false;
		});
		closeAll();
	}

	@Test
	public void f_statusMiniMapAndWeather() throws Exception {
		enter();
		java.lang.reflect.Field weather = Weather.class.getDeclaredField("type");
		weather.setAccessible(true);
		assertEquals((byte) 3, weather.get(null)); // it snows on Ngoại Thành
		menuEntry("Trạng thái");
		check(3000, () -> top() == 12);
		act("key softright");
		act("tap 418 60"); // the mini-map opens the world map
		check(5000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD_MAP);
		act("tap 436 16");
		check(5000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD);
	}

	/**
	 * Every entry of the world menu shows and opens what it names: a screen, or the request its
	 * job sends (a request no area answers yet is ended as the server's error push ends it). What
	 * the jobs then do is not checked here but in their own classes: the skills in
	 * CharacterJobsTest, the mercenaries in PetJobsTest, the country in CountryJobsTest, the
	 * events in PlayerJobsTest, the activities, helper, lotteries and rewards in GameJobsTest, the
	 * main story in MissionJobsTest, the nemesis list in SocialJobsTest, the auto-sell in
	 * ItemJobsTest, the arena in ArenaJobsTest, recharge and VIP in PayVipJobsTest, and the
	 * settings, safe lock, identity check and account management in AccountJobsTest. Not here at
	 * all: Trận hình (11238: Skill.doWorldSeeFormation shows the formation in force, and this
	 * player has learned none; BattleJobsTest learns one from its book and views it from this
	 * menu), and the last three, which the tests below take.
	 */
	@Test
	public void g_everyWorldMenuEntryOpensWhatItNames() throws Exception {
		enter();
		// entry -> the screen it opens (under 1000) or the request it sends; 0: its own condition
		// shows nothing yet (the helper comes at level 3, the cost rewards while the server opens them)
		Object[] opens = { "Kỹ năng", 3, "Lính đánh thuê", 15506, "Quốc gia", 79, "Bản đồ thế giới", 10521, "Sự kiện",
				12, "Hoạt động", 16004, "Chủ tuyến", 14556, "Sôi nổi", 14551, "Trợ thủ", 0, "Thiên địch", 11113,
				"Thám bảo mỗi ngày", 11064, "Bán tự động", 12036, "Báo danh đấu trường", 12525, "Nạp thẻ", 11078,
				"VIP", 11055, "Hoạt động nạp", 11120, "Thưởng tiêu phí", 0, "Cài đặt", 16, "Khóa an toàn", 16,
				"Xác thực", 16, "Quản lý tài khoản", 16, "Trạng thái", 12 };
		for (int i = 0; i < opens.length; i += 2) {
			int n = req.types.size();
			menuEntry((String) opens[i]);
			int want = ((Integer) opens[i + 1]).intValue();
			until(3000, () -> MsgHandler.isRequestWaiting || GameCanvas.gStage == GameCanvas.STAGE_WORLD_MAP
					|| (want > 0 && want < 1000 && top() == want && UIHandler.getTopUI().getSubType() != 20));
			if (!until(1500, () -> !MsgHandler.isRequestWaiting)) {
				req.fail("Chức năng chưa mở");
				check(3000, () -> !MsgHandler.isRequestWaiting);
			}
			String got = opens[i] + ": " + World.device.status() + " " + req.types.subList(n, req.types.size());
			if (want == 10521) {
				assertTrue(got, until(3000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD_MAP));
				act("tap 436 16");
			} else if (want >= 1000) {
				assertTrue(got, req.types.subList(n, req.types.size()).contains(new Integer(want)));
			} else if (want > 0) {
				assertEquals(got, want, top());
				assertTrue(got, UIHandler.getTopUI().getSubType() != 20); // not the world menu itself
			}
			Device.pump(300);
			if (GameCanvas.gStage == GameCanvas.STAGE_ARENA_NEW) { // signed up: the ranked arena, left by its Rời
				UIHandler.closeAllUI();
				act("tap 366 783");
				if (until(2000, () -> top() == 14)) {
					com.hz.core.MissionJobsTest.answer(true);
				}
			}
			for (int k = 0; k < 5 && top() != 0; k++) {
				act("key softright");
			}
			assertTrue(got, until(3000, () -> top() == 0 && GameCanvas.gStage == GameCanvas.STAGE_WORLD));
		}
		menuEntry("Đóng");
		assertEquals(0, top());
	}

	/**
	 * Another player's territory: his menu's Xem thành trì shows it (10511) without the master's
	 * buttons, and Vào enters it (10510); its portal leads back to the first map.
	 */
	@Test
	public void ga_aPlayersTerritoryIsViewedFromHisMenuAndEntered() throws Exception {
		enter();
		Peer peer = new Peer("bando03", "ChuThanh");
		Message jump = new Message(10506); // he comes to the player's map and cell
		jump.putShort((short) GameWorld.getCurMapID());
		jump.putByte((byte) GameWorld.myPlayer.getGx());
		jump.putByte((byte) GameWorld.myPlayer.getGy());
		peer.send(jump);
		check(8000, () -> GameWorld.getModel(peer.id) != null);
		Model him = GameWorld.getModel(peer.id);
		act("tap " + (GameMap.offsetLeftX + him.getPx() + 12) + " " + (GameMap.offsetTopY + him.getPy() + 8));
		check(5000, () -> top() == 16);
		tapRow(2, -1, "Xem thành trì");
		check(5000, () -> top() == 83);
		UIHandler city = UIHandler.getTopUI();
		assertEquals("Lãnh địa ChuThanh", ((com.hz.core.City) city.getUIObject().object).cityName);
		assertFalse(city.getGWidgetByEventType(11142).isShow()); // Thu thuế: the master's
		assertTrue(city.getGWidgetByEventType(11143).isShow());
		GWidget enter = city.getGWidgetByEventType(11143);
		act("tap " + (enter.getAbsX() + enter.getW() / 2) + " " + (enter.getAbsY() + enter.getH() / 2));
		check(15000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD && GameWorld.getCurMapID() == 3);
		check(5000, () -> GameWorld.getNpcByID(5) != null);
		jumpThrough("tap " + (GameMap.offsetLeftX + GameWorld.getNpcByID(5).getPx() + 12) + " "
				+ (GameMap.offsetTopY + GameWorld.getNpcByID(5).getPy() + 8), 1);
		peer.close();
	}

	@Test
	public void h_switchCharacterGoesBackToTheCharacterList() throws Exception {
		enter();
		menuEntry("Đổi nhân vật");
		waitFor("character list", 10000, GameCanvas.STAGE_CHAR_LIST, 216);
		assertFalse(req.online("DiChu"));
		act("tap 87 779");
		waitFor("world", 20000, GameCanvas.STAGE_WORLD, 0);
		assertTrue(req.online("DiChu"));
	}

	/** From the main menu after a log out: the saved login, the line, the character, the world. */
	static void logInAgain() throws Exception {
		act("key fire");
		waitForForm();
		act("command Đồng ý");
		waitFor("server list", 10000, 8, 215);
		act("key fire");
		waitFor("character list", 10000, GameCanvas.STAGE_CHAR_LIST, 216);
		act("tap 87 779"); // the first character
		waitFor("world", 20000, GameCanvas.STAGE_WORLD, 0);
	}

	@Test
	public void i_logOutGoesBackToTheTitleMenu() throws Exception {
		enter();
		menuEntry("Đăng xuất");
		waitFor("main menu", 10000, GameCanvas.STAGE_MAIN_MENU, 213);
		assertFalse(req.online("DiChu"));
		logInAgain();
		assertTrue(req.online("DiChu"));
	}

	@Test
	public void j_aSecondLoginOfTheAccountPutsThePlayerOut() throws Exception {
		enter();
		Peer same = new Peer("bando01", "DiChuHai");
		waitFor("main menu", 10000, GameCanvas.STAGE_MAIN_MENU, 213);
		assertTrue(req.online("DiChuHai"));
		same.close();
		logInAgain();
		assertEquals("DiChu", GameWorld.myPlayer.getName());
	}

	@Test
	public void z_quitEndsTheGame() throws Exception {
		enter();
		menuEntry("Thoát game");
		Device.pump(500);
		act("key softleft");
		assertTrue(World.device.status(), until(5000, () -> GameCanvas.gStage == GameCanvas.STAGE_QUIT));
		check(5000, () -> !req.online("DiChu"));
		assertNull(null);
	}
}
