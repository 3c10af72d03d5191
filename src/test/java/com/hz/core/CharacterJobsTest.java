package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.waitForForm;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.actor.Player;
import com.hz.gui.GContainer;
import com.hz.gui.GLabel;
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
import stub.server.CharacterKept;

/**
 * The character and skill jobs against the stand-in server: a guest turns into an account, then
 * its character's panel, attribute points and skills.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterJobsTest {
	static final int WORLD = GameCanvas.STAGE_WORLD;

	static String name() {
		return GameWorld.myPlayer.getName();
	}

	static Player me() {
		return GameWorld.myPlayer;
	}

	/** Opens the character panel from the HUD on the tab at x. */
	static void openPanel(int tabX) throws Exception {
		act("tap 30 783");
		waitFor("character panel", 5000, WORLD, 3);
		act("tap " + tabX + " 47");
	}

	static void closePanel() throws Exception {
		act("tap 435 15");
		waitFor("world", 5000, WORLD, 0);
	}

	/** Waits until the top screen is of type screen, or the stage's world has no screen (0). */
	static void until(String what, int screen) {
		waitFor(what, 5000, WORLD, screen);
	}

	/** The text of the skill rows of the skills tab. */
	static String skillRows() {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(38);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget w = win.getJavaChild(i);
			GWidget label = w instanceof GContainer ? ((GContainer) w).getJavaChildByEvent(3102) : w;
			sb.append(((GLabel) label).getText()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void a_guestTurnsIntoAnAccountWithItsOwnNameAndPassword() throws Exception {
		World.start();
		waitFor("title", 20000, GameCanvas.STAGE_TITLE_MOVIE, 0);
		act("key fire");
		waitFor("main menu", 5000, GameCanvas.STAGE_MAIN_MENU, 213);
		act("tap 240 679"); // Chơi thử
		waitFor("guest", 5000, GameCanvas.STAGE_MAIN_MENU, 217);
		act("tap 240 362"); // Nam - Phương Đông
		waitFor("world", 20000, WORLD, 0);
		String guest = GameWorld.username, guestPassword = GameWorld.password;
		assertTrue(guest, guest.startsWith("gd"));
		assertTrue(name(), name().startsWith("Khách"));
		act("tap 400 783"); // Menu, Sự kiện, the guest's own event
		act("tap 240 336");
		until("events", 16);
		act("tap 230 385");
		until("character menu", 15);
		act("tap 200 408"); // Sửa thông tin nhân vật
		waitForForm();
		act("type TieuLong");
		act("command Đồng ý");
		until("alert", 12);
		assertEquals("TieuLong", name());
		act("tap 240 428");
		until("account menu", 15);
		act("tap 200 398"); // Sửa thông tin tài khoản
		waitForForm();
		act("type tieulong1");
		act("key down");
		act("type matkhau9");
		act("command Đồng ý");
		until("alert", 12);
		act("tap 240 428");
		assertEquals("tieulong1", GameWorld.username);
		assertTrue(CharacterKept.logsIn(World.server, "tieulong1", "matkhau9"));
		assertFalse(CharacterKept.logsIn(World.server, guest, guestPassword));
	}

	@Test
	public void b_panelShowsTheCharactersOwnValuesOnItsTabs() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(37);
		UIHandler ui = UIHandler.getTopUI();
		assertEquals(name(), ((GLabel) ui.getGWidgetByEventType(52)).getText());
		assertEquals("10", ((GLabel) ui.getGWidgetByEventType(6)).getText());
		act("tap 107 47");
		assertTrue(UIHandler.getTopUI().getGWindowByEventType(35).getChildNum() > 20);
		act("tap 177 47");
		assertEquals("Bị động;Tâm Pháp(Cấp 1);Chủ động;Kiếm Khí(Cấp 2);Từ động phóng;Hộ Thể(Cấp 1);", skillRows());
		act("tap 240 47");
		GContainer money = (GContainer) UIHandler.getTopUI().getGWindowByEventType(35).getJavaChild(0);
		assertEquals(String.valueOf(me().money1), ((GLabel) money.getJavaChildByEvent(3103)).getText());
		closePanel();
	}

	@Test
	public void c_addedPointsLeaveTheFreePointsForTheAttributes() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(37);
		act("tap 443 273"); // + Sức twice, + Trí
		act("tap 443 273");
		act("tap 443 363");
		act("tap 415 777"); // Phân phối
		until("confirm", 14);
		act("key fire");
		until("panel", 3);
		assertEquals(7, me().get(4));
		assertEquals(7, me().str);
		assertEquals(6, me().ilt);
		int[] kept = CharacterKept.points(World.server, name());
		assertEquals(7, kept[0]);
		assertEquals(7, kept[1]);
		assertEquals(6, kept[4]);
		closePanel();
	}

	@Test
	public void d_addingPastTheFreePointsIsRefusedByTheClient() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(37);
		for (int i = 0; i < 8; i++) {
			act("tap 443 333"); // + Nhanh, one more than the 7 free points
		}
		assertEquals(0, me().get(4));
		assertEquals(12, me().agi);
		for (int i = 0; i < 7; i++) {
			act("tap 397 333"); // and back: nothing was sent
		}
		assertEquals(7, me().get(4));
		assertEquals(5, me().agi);
		closePanel();
	}

	@Test
	public void e_takingPointsBackCostsMoneyAndReturnsThemFree() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		int money = me().money1;
		openPanel(37);
		act("tap 397 303"); // - Thể three times
		act("tap 397 303");
		act("tap 397 303");
		act("tap 415 777");
		until("confirm", 14);
		act("key fire");
		until("panel", 3);
		assertEquals(10, me().get(4));
		assertEquals(2, me().con);
		assertEquals(money - 30, me().money1);
		assertEquals(money - 30, CharacterKept.money1(World.server, name()));
		assertEquals(10, CharacterKept.points(World.server, name())[0]);
		closePanel();
	}

	@Test
	public void f_takingPointsBackWithTooLittleMoneyIsRefused() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(37);
		for (int i = 0; i < 5; i++) {
			act("tap 397 273"); // - Sức five times: 50, all but 20 of the money
		}
		act("tap 415 777");
		until("confirm", 14);
		act("key fire");
		until("panel", 3);
		assertEquals(20, me().money1);
		act("tap 397 393"); // - Cảm three times: 30
		act("tap 397 393");
		act("tap 397 393");
		act("tap 415 777");
		until("confirm", 14);
		act("key fire");
		Device.pump(1000);
		assertEquals(20, CharacterKept.money1(World.server, name()));
		assertEquals(5, CharacterKept.points(World.server, name())[5]);
		UIHandler.closeAllUI();
		Device.pump(500);
	}

	@Test
	public void g_anAutoSkillTakesASlotAndLeavesIt() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(177);
		act("tap 337 248"); // Hộ Thể's auto icon
		assertEquals(0, me().isAutoSkill(103));
		assertTrue(CharacterKept.isAuto(World.server, name(), 103));
		act("tap 337 248");
		assertEquals(-1, me().isAutoSkill(103));
		assertFalse(CharacterKept.isAuto(World.server, name(), 103));
		closePanel();
	}

	@Test
	public void h_theInitiativeSkillIsSetAndCancelled() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(177);
		act("tap 381 192"); // Kiếm Khí's initiative icon
		until("alert", 12);
		act("key fire");
		assertEquals(102, me().autoSkillID_Initiative);
		assertEquals(102, CharacterKept.initiative(World.server, name()));
		act("tap 381 192");
		until("alert", 12);
		act("key fire");
		assertEquals(-1, me().autoSkillID_Initiative);
		assertEquals(-1, CharacterKept.initiative(World.server, name()));
		closePanel();
	}

	@Test
	public void i_aSkillIsDroppedALevelThenWhole() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		int money = me().money1;
		openPanel(177);
		act("tap 430 192"); // Kiếm Khí's Hủy
		until("skill menu", 15);
		act("tap 60 437"); // Hủy 1 cấp
		until("confirm", 14);
		act("key fire");
		until("skill menu", 15);
		assertEquals(1, me().getSkillByID(102).level);
		assertEquals(1, CharacterKept.skillLevel(World.server, name(), 102));
		assertEquals(money - 5, me().money1);
		act("tap 60 450"); // Hủy tất cả
		until("confirm", 14);
		act("key fire");
		until("panel", 3);
		assertEquals(null, me().getSkillByID(102));
		assertEquals(0, CharacterKept.skillLevel(World.server, name(), 102));
		assertEquals("Bị động;Tâm Pháp(Cấp 1);Từ động phóng;Hộ Thể(Cấp 1);", skillRows());
		closePanel();
	}
}
