package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.waitForForm;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.belteria.app.PipActivity;

import com.hz.actor.Player;
import com.hz.gui.GContainer;
import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.World;
import com.hz.ui.UIHandler;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Form;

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

	/**
	 * Taps at "x y" until done holds: the game reads a touch once a frame, so a frame that comes
	 * late misses a tap, which the user then taps again.
	 */
	static void tap(String at, BooleanSupplier done) throws Exception {
		for (int i = 0; i < 3 && !done.getAsBoolean(); i++) {
			act("tap " + at);
			for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end
					&& !done.getAsBoolean();) {
				Device.pump(100);
			}
		}
		assertTrue("tap " + at + " did nothing: " + World.device.status(), done.getAsBoolean());
	}

	/** The top screen is of that type (0: none, the world). */
	static BooleanSupplier top(int type) {
		return () -> UIHandler.getTopUI() == null ? type == 0 : UIHandler.getTopUI().getType() == type;
	}

	/** Taps an attribute's + or - (x) on its row (y) and sees the free points move by one. */
	static void point(int x, int y) throws Exception {
		int free = me().get(4) + (x > 420 ? -1 : 1);
		tap(x + " " + y, () -> me().get(4) == free);
	}

	/** Opens the character panel from the HUD on the tab at x (29 base, 31 skills). */
	static void openPanel(int tabX, int tab) throws Exception {
		tap("30 783", top(3));
		tab(tabX, tab);
	}

	/** Taps the panel's tab at x (its event tab) and sees it drawn. */
	static void tab(int x, int tab) throws Exception {
		tap(x + " 47", () -> UIHandler.getTopUI().getGWindowByEventType(2).focusWidget.getEventType() == tab);
	}

	static void closePanel() throws Exception {
		tap("435 15", top(0));
	}

	static void tap(GWidget w, BooleanSupplier done) throws Exception {
		tap((w.getAbsX() + w.getW() / 2) + " " + (w.getAbsY() + w.getH() / 2), done);
	}

	/** Presses fire on the top screen (its focused button) until done holds. */
	static void fire(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 3 && !done.getAsBoolean(); i++) {
			act("key fire");
			for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end
					&& !done.getAsBoolean();) {
				Device.pump(100);
			}
		}
		assertTrue("fire did nothing: " + World.device.status(), done.getAsBoolean());
	}

	static boolean form() {
		return PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form;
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
		tap(UIHandler.getTopUI().getGWidgetByEventType(5003), top(217)); // Chơi thử
		tap("240 362", () -> GameCanvas.gStage != GameCanvas.STAGE_MAIN_MENU); // Nam - Phương Đông
		waitFor("world", 20000, WORLD, 0);
		String guest = GameWorld.username, guestPassword = GameWorld.password;
		assertTrue(guest, guest.startsWith("gd"));
		assertTrue(name(), name().startsWith("Khách"));
		tap("400 783", top(16)); // Menu, Sự kiện, the guest's own event
		UIHandler menu = UIHandler.getTopUI();
		tap("240 336", () -> UIHandler.getTopUI() != menu);
		tap("230 385", top(15));
		tap("200 408", CharacterJobsTest::form); // Sửa thông tin nhân vật
		waitForForm();
		act("type TieuLong");
		act("command Đồng ý");
		waitFor("alert", 5000, WORLD, 12);
		assertEquals("TieuLong", name());
		assertEquals("TieuLong", CharacterKept.name(World.server, me().getId()));
		tap("240 428", top(15));
		tap("200 398", CharacterJobsTest::form); // Sửa thông tin tài khoản
		waitForForm();
		act("type tieulong1");
		act("key down");
		act("type matkhau9");
		act("command Đồng ý");
		waitFor("alert", 5000, WORLD, 12);
		tap("240 428", top(0));
		assertEquals("tieulong1", GameWorld.username);
		assertTrue(CharacterKept.logsIn(World.server, "tieulong1", "matkhau9"));
		assertFalse(CharacterKept.logsIn(World.server, guest, guestPassword));
		tap("400 783", top(16)); // Menu, Đăng xuất (the menu scrolled to its end)
		act("drag 235 560 235 250");
		Device.pump(500);
		tap("200 544", () -> GameCanvas.gStage == GameCanvas.STAGE_MAIN_MENU);
		waitFor("main menu", 10000, GameCanvas.STAGE_MAIN_MENU, 213);
		tap(UIHandler.getTopUI().getGWidgetByEventType(5001), CharacterJobsTest::form); // Đăng nhập
		act("type tieulong1");
		act("key down");
		act("type matkhau9");
		act("command Đồng ý");
		waitFor("server list", 10000, 8, 215);
		act("key fire");
		waitFor("character list", 10000, 6, 216);
		act("tap 87 779"); // TieuLong, the first
		waitFor("world", 20000, WORLD, 0);
		assertEquals("TieuLong", name());
	}

	@Test
	public void b_panelShowsTheCharactersOwnValuesOnItsTabs() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(37, 29);
		UIHandler ui = UIHandler.getTopUI();
		assertEquals(name(), ((GLabel) ui.getGWidgetByEventType(52)).getText());
		assertEquals("10", ((GLabel) ui.getGWidgetByEventType(6)).getText());
		tab(107, 30);
		assertTrue(ui.getGWindowByEventType(35).getChildNum() > 20);
		tab(177, 31);
		assertEquals("Bị động;Tâm Pháp(Cấp 1);Chủ động;Kiếm Khí(Cấp 2);Từ động phóng;Hộ Thể(Cấp 1);", skillRows());
		tab(240, 32);
		GContainer money = (GContainer) ui.getGWindowByEventType(35).getJavaChild(0);
		assertEquals(String.valueOf(me().money1), ((GLabel) money.getJavaChildByEvent(3103)).getText());
		closePanel();
	}

	@Test
	public void c_aSkillIsLearnedAtTheSkillShopAndShowsInTheSkillsTab() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		int money = me().money1, sp = me().sp;
		skillShop();
		act("tap 40 130"); // Liên Trảm
		tap("240 777", () -> me().getSkillByID(104) != null); // Học
		assertEquals(1, me().getSkillByID(104).level);
		assertEquals(1, CharacterKept.skillLevel(World.server, name(), 104));
		assertEquals(money - 30, me().money1);
		assertEquals(sp - 15, me().sp);
		assertEquals(2, ((Skill) UIHandler.getTopUI().getGWindowByEventType(2).getJavaChild(3).getObj()).level); // next
		tap("435 15", top(0));
		openPanel(177, 31);
		assertEquals("Bị động;Tâm Pháp(Cấp 1);Chủ động;Kiếm Khí(Cấp 2);Liên Trảm(Cấp 1);Từ động phóng;Hộ Thể(Cấp 1);",
				skillRows());
		closePanel();
	}

	@Test
	public void d_addedPointsLeaveTheFreePointsForTheAttributes() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(37, 29);
		point(443, 273); // + Sức twice, + Trí
		point(443, 273);
		point(443, 363);
		tap("415 777", top(14)); // Phân phối
		fire(top(3));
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
	public void e_addingPastTheFreePointsIsRefusedByTheClient() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(37, 29);
		for (int i = 0; i < 7; i++) {
			point(443, 333); // + Nhanh for each of the 7 free points
		}
		act("tap 443 333"); // and once more
		Device.pump(1000);
		assertEquals(0, me().get(4));
		assertEquals(12, me().agi);
		for (int i = 0; i < 7; i++) {
			point(397, 333); // and back: nothing was sent
		}
		assertEquals(5, me().agi);
		closePanel();
	}

	@Test
	public void f_takingPointsBackCostsMoneyAndReturnsThemFree() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		int money = me().money1;
		openPanel(37, 29);
		point(397, 303); // - Thể three times
		point(397, 303);
		point(397, 303);
		tap("415 777", top(14));
		fire(top(3));
		assertEquals(10, me().get(4));
		assertEquals(2, me().con);
		assertEquals(money - 30, me().money1);
		assertEquals(money - 30, CharacterKept.money1(World.server, name()));
		assertEquals(10, CharacterKept.points(World.server, name())[0]);
		closePanel();
	}

	@Test
	public void g_takingPointsBackWithTooLittleMoneyIsRefused() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(37, 29);
		point(397, 273); // - Sức twice: 20, all but 20 of the money
		point(397, 273);
		tap("415 777", top(14));
		fire(top(3));
		assertEquals(20, me().money1);
		point(397, 393); // - Cảm three times: 30
		point(397, 393);
		point(397, 393);
		tap("415 777", top(14));
		UIHandler confirm = UIHandler.getTopUI();
		fire(() -> UIHandler.getTopUI() != confirm); // the client's own "Tiền không đủ"
		assertEquals(14, UIHandler.getTopUI().getType());
		assertEquals(20, CharacterKept.money1(World.server, name()));
		assertEquals(5, CharacterKept.points(World.server, name())[5]);
		tap(UIHandler.getTopUI().getGWidgetByEventType(3), () -> UIHandler.getTopUI() == confirm); // no recharge
		tap(confirm.getGWidgetByEventType(3), top(3)); // Hủy: the points go back
		assertEquals(5, me().wis);
		closePanel();
	}

	@Test
	public void h_anAutoSkillTakesASlotAndLeavesIt() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(177, 31);
		tap("337 280", () -> me().isAutoSkill(103) == 0); // Hộ Thể's auto icon
		assertTrue(CharacterKept.isAuto(World.server, name(), 103));
		tap("337 280", () -> me().isAutoSkill(103) == -1);
		assertFalse(CharacterKept.isAuto(World.server, name(), 103));
		closePanel();
	}

	@Test
	public void i_theInitiativeSkillIsSetAndCancelled() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		openPanel(177, 31);
		tap("381 192", top(12)); // Kiếm Khí's initiative icon
		fire(top(3));
		assertEquals(102, me().autoSkillID_Initiative);
		assertEquals(102, CharacterKept.initiative(World.server, name()));
		tap("381 192", top(12));
		fire(top(3));
		assertEquals(-1, me().autoSkillID_Initiative);
		assertEquals(-1, CharacterKept.initiative(World.server, name()));
		closePanel();
	}

	@Test
	public void j_aSkillIsDroppedALevelThenWhole() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		int money = me().money1;
		openPanel(177, 31);
		tap("430 192", top(15)); // Kiếm Khí's Hủy
		tap("60 437", top(14)); // Hủy 1 cấp
		fire(top(15));
		assertEquals(1, me().getSkillByID(102).level);
		assertEquals(1, CharacterKept.skillLevel(World.server, name(), 102));
		assertEquals(money - 5, me().money1);
		tap("60 450", top(14)); // Hủy tất cả
		fire(top(3));
		assertEquals(null, me().getSkillByID(102));
		assertEquals(0, CharacterKept.skillLevel(World.server, name(), 102));
		assertEquals(money - 10, CharacterKept.money1(World.server, name()));
		assertEquals("Bị động;Tâm Pháp(Cấp 1);Chủ động;Liên Trảm(Cấp 1);Từ động phóng;Hộ Thể(Cấp 1);", skillRows());
		closePanel();
	}

	@Test
	public void k_learningWithTooLittleMoneyIsRefusedByTheClient() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		assertTrue(me().money1 < 30);
		skillShop();
		act("tap 40 158"); // Thân Pháp, 30 KNB
		tap("240 777", top(14)); // Học: the client's own "Tiền không đủ", no request
		assertEquals(null, me().getSkillByID(105));
		tap(UIHandler.getTopUI().getGWidgetByEventType(3), top(40));
		assertEquals(0, CharacterKept.skillLevel(World.server, name(), 105));
		tap("435 15", top(0));
	}

	@Test
	public void l_theRenameCardRenamesTheCharacter() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		int slot = fromStorage("Thẻ Đổi Tên", 40016);
		openItem(slot); // Túi, the card, Sử dụng
		tap(command("Sử dụng"), CharacterJobsTest::form);
		act("command Đồng ý"); // no name: nothing is sent
		tap(command("Sử dụng"), CharacterJobsTest::form);
		act("type HungBa");
		act("command Đồng ý");
		waitFor("alert", 5000, WORLD, 12);
		assertEquals("HungBa", name());
		assertEquals(null, me().bag.getItem(slot));
		assertEquals(0, CharacterKept.itemAt(World.server, "HungBa", slot));
		fire(top(2));
		tap("435 15", top(0));
	}

	@Test
	public void m_theChangeJobCardChangesTheJobFreesThePointsAndTakesTheSkills() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		int slot = fromStorage("Phái Tu Chân", 41102);
		int points = me().get(4) + me().str + me().con + me().agi + me().ilt + me().wis - 25, sp = me().sp;
		openItem(slot); // Túi, Phái Tu Chân, Sử dụng
		tap(command("Sử dụng"), top(14));
		fire(CharacterJobsTest::form);
		act("type khong"); // not "ok": the client refuses, nothing is sent
		act("command Đồng ý");
		waitFor("alert", 5000, WORLD, 12);
		assertEquals(1, me().getJob());
		fire(top(4));
		tap(command("Sử dụng"), top(14));
		fire(CharacterJobsTest::form);
		act("type ok");
		act("command Đồng ý");
		waitFor("alert", 5000, WORLD, 12);
		assertEquals(2, me().getJob());
		assertEquals(points, me().get(4));
		assertEquals(5, me().str);
		assertEquals(sp + 15, me().sp); // what Liên Trảm took
		assertEquals(0, me().skillList.size());
		assertEquals(null, me().bag.getItem(slot));
		assertEquals(0, CharacterKept.itemAt(World.server, name(), slot));
		assertEquals(0, CharacterKept.skillLevel(World.server, name(), 101));
		assertEquals(points, CharacterKept.points(World.server, name())[0]);
		UIHandler.closeAllUI(); // "Dùng thành công", and under it the new job's notice
		Device.pump(500);
	}

	/** Talks to the elder (the player walks to him) and picks Học kỹ năng in his dialog. */
	static void skillShop() throws Exception {
		elder("Học kỹ năng", () -> UIHandler.getUIByType(40) != null);
		if (UIHandler.getTopUI().getType() == 12) {
			fire(top(40)); // the first visit's tip
		}
	}

	/** Talks to the elder and picks his function of that label, until done holds. */
	static void elder(String label, BooleanSupplier done) throws Exception {
		tap("348 320", top(46));
		pick(6, label, done);
	}

	/** Taps the row of the top screen's list win whose text holds text, until done holds. */
	static void pick(int list, String text, BooleanSupplier done) throws Exception {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(list);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			if (row instanceof GLabel && ((GLabel) row).getText().indexOf(text) >= 0) {
				win.setFocus(row);
				Device.pump(200);
				tap(row, done);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Takes the item named name out of the elder's storage (Kho đồ); its bag slot. */
	static int fromStorage(String name, int id) throws Exception {
		elder("Kho đồ", top(36));
		pick(3600, name, () -> UIHandler.getTopUI().getGWindowByEventType(3600).focusWidget != null
				&& ((GLabel) UIHandler.getTopUI().getGWindowByEventType(3600).focusWidget).getText().indexOf(name) >= 0);
		tap(UIHandler.getTopUI().getGWidgetByEventType(38), () -> slotOf(id) >= 0); // Lấy ra
		tap("435 15", top(0));
		return slotOf(id);
	}

	static int slotOf(int id) {
		for (int i = 30; i <= 89; i++) {
			Item it = me().bag.getItem(i);
			if (it != null && it.id == id) {
				return i;
			}
		}
		return -1;
	}

	/** Opens the bag and the item window of the item in slot. */
	static void openItem(int slot) throws Exception {
		tap("92 783", top(2));
		UIHandler ui = UIHandler.getTopUI();
		GWindow slots = ui.getGWindowByEventType(34);
		tap(ui.getGWindowByEventType(32).getJavaChild(slot >= 60 ? 1 : 0), () -> slots.getJavaChild((slot - 30) % 30)
				.getObj() instanceof Item && ((Item) slots.getJavaChild((slot - 30) % 30).getObj()).slotPos == slot);
		tap(slots.getJavaChild((slot - 30) % 30), top(4));
	}

	@Test
	public void n_aSkillSealTeachesItsSkill() throws Exception {
		World.enter("nguoinv1", "AnhHung");
		int slot = fromStorage("Ấn Thân Pháp", 42001), sp = me().sp;
		openItem(slot); // Túi, Ấn Thân Pháp, Sử dụng: what it teaches, then yes
		tap(command("Sử dụng"), top(14));
		fire(() -> me().getSkillByID(105) != null);
		assertEquals(1, me().getSkillByID(105).level);
		assertEquals(sp - 15, me().sp);
		assertEquals(null, me().bag.getItem(slot));
		assertEquals(1, CharacterKept.skillLevel(World.server, name(), 105));
		assertEquals(0, CharacterKept.itemAt(World.server, name(), slot));
		UIHandler.closeAllUI(); // the skill's text, the bag
		Device.pump(500);
	}

	/** The command of that text of the item window on top. */
	static GWidget command(String text) {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(4);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget b = win.getJavaChild(i);
			if (b instanceof GLabel && text.equals(((GLabel) b).getText())) {
				return b;
			}
		}
		throw new AssertionError("no command " + text);
	}
}
