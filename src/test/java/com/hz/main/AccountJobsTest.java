package com.hz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.waitForForm;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.belteria.app.PipActivity;
import com.hz.gui.GTextArea;
import com.hz.ui.UIHandler;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;
import stub.server.GameServerStub;

/**
 * The account and settings jobs, from the world menu and from the main menu, against the stand-in
 * server: bindings and password, safe lock, identity check, settings, logging in again, captcha,
 * recovery before login, the third-party link and the version check.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountJobsTest {
	static final String USER = "taikhoan25", NAME = "AnhHung25";
	/** the world menu's rows once it is scrolled to its end, and the main menu's buttons */
	static final int SETTINGS = 388, SAFE_LOCK = 414, IDENTITY = 440, ACCOUNT = 466, LOG_OUT = 544;
	static final int LOGIN = 563, QUICK = 595, UPDATE = 691, ACCOUNT_MENU = 723;

	static GameServerStub.Account account() {
		return World.server.account(USER);
	}

	/** The player in the world: a new user the first time, else a quick login from the main menu. */
	static void world() throws Exception {
		if (World.server == null || GameCanvas.gStage == GameCanvas.STAGE_WORLD) {
			World.enter(USER, NAME);
			return;
		}
		act("tap 240 " + QUICK);
		waitFor("character list", 10000, 6, 216);
		act("tap 87 779"); // Vào game: the character the list shows chosen
		waitFor("world", 20000, GameCanvas.STAGE_WORLD, 0);
	}

	/** The main menu, logged out through the world menu. */
	static void mainMenu() throws Exception {
		if (World.server == null || GameCanvas.gStage == GameCanvas.STAGE_WORLD) {
			world();
			menu(LOG_OUT);
			waitFor("main menu", 10000, GameCanvas.STAGE_MAIN_MENU, 213);
		}
	}

	/** A row of the world menu, scrolled to its end. */
	static void menu(int y) throws Exception {
		act("tap 400 783");
		waitFor("world menu", 5000, GameCanvas.STAGE_WORLD, 16);
		act("drag 235 560 235 250");
		Device.pump(500);
		act("tap 200 " + y);
		Device.pump(800);
	}

	/** Row k of a choice menu of n rows (it is centred). */
	static void row(int n, int k) throws Exception {
		waitFor("choice", 5000, GameCanvas.gStage, 16);
		act("tap 240 " + (410 - 13 * n + 26 * k));
		Device.pump(800);
	}

	private static Object lastForm;

	/** Types the values into the next form's fields in order, then presses its OK. */
	static void form(String... values) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& PipActivity.DEFAULT_ACTIVITY.curDisplay == lastForm;) {
			Device.pump(100);
		}
		waitForForm();
		lastForm = PipActivity.DEFAULT_ACTIVITY.curDisplay;
		for (int i = 0; i < values.length; i++) {
			act("type " + values[i]);
			if (i < values.length - 1) {
				act("key down");
			}
		}
		act("command Đồng ý");
	}

	/** The message that the game shows next, once it shows; it is closed. */
	static String message() throws Exception {
		int stage = GameCanvas.gStage;
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			UIHandler top = UIHandler.getTopUI();
			if (top != null && top.getType() == 12) {
				String text = ((GTextArea) top.getGWidgetByEventType(3)).getText();
				act("key fire");
				return text;
			}
			Device.pump(100);
		}
		throw new AssertionError("no message at stage " + stage + ": " + World.device.status());
	}

	@Test
	public void a_accountManagementBindsThePhoneAndTheEmail() throws Exception {
		world();
		menu(ACCOUNT);
		row(5, 1);
		form("0912345678");
		assertTrue(message().indexOf("Số điện thoại đăng kí của bạn là 0912345678!") >= 0);
		assertEquals("0912345678", account().phone);
		menu(ACCOUNT);
		row(5, 2);
		form("an@vidu.vn");
		message();
		assertEquals("an@vidu.vn", account().email);
	}

	@Test
	public void b_theSafeLockIsSetThenAskedForBeforeTheIdCardIsBound() throws Exception {
		world();
		menu(SAFE_LOCK);
		row(2, 1);
		form("123456");
		assertEquals("Hãy nhớ mã an toàn: 123456", message());
		assertEquals("123456", account().safeLock);
		menu(ACCOUNT);
		row(5, 3);
		form("111111"); // the safe lock's form comes first; a wrong password is refused
		assertEquals("Mật mã khóa an toàn sai", message());
		assertTrue(GameWorld.isLoginSetting(4));
		menu(ACCOUNT);
		row(5, 3);
		form("123456");
		form("Nguyen Van An", "012345678901");
		waitFor("confirm", 5000, GameCanvas.STAGE_WORLD, 14);
		act("key fire");
		assertEquals("Xác thực thành công! Số CMND: 012345678901.", message());
		assertFalse(GameWorld.isLoginSetting(4));
	}

	@Test
	public void c_theSafeLockIsChangedRemovedAndReset() throws Exception {
		world();
		menu(SAFE_LOCK);
		row(4, 1);
		form("123456", "2468");
		assertEquals("Hãy nhớ mã an toàn: 2468", message());
		assertEquals("2468", account().safeLock);
		menu(SAFE_LOCK);
		row(4, 2);
		form("2468");
		assertEquals("Hủy khóa an toàn thành công!", message());
		assertNull(account().safeLock);
		assertFalse(SafeLock.isSafeLockSet());
		menu(SAFE_LOCK);
		row(2, 1);
		form("1357");
		message();
		menu(SAFE_LOCK);
		row(4, 3);
		assertEquals("Đã đặt lại khóa an toàn, hãy cài khóa mới", message());
		assertNull(account().safeLock);
	}

	@Test
	public void d_theIdentityCheckSendsTheDocumentAndItsPictureToThePhotoServer() throws Exception {
		world();
		menu(IDENTITY);
		row(4, 3);
		assertEquals("Chưa gửi thông tin xác thực", message());
		menu(IDENTITY);
		row(4, 1);
		waitFor("identity", 5000, GameCanvas.STAGE_WORLD, 174);
		act("tap 138 779"); // the next kind of document
		act("tap 240 779");
		form("B1234567", "2030-01-01");
		act("tap 342 779"); // the camera gives its picture, the preview uploads it
		waitForForm();
		act("command Tải lên");
		assertEquals("Gửi xác thực thành công, chờ duyệt...", message());
		menu(IDENTITY);
		row(4, 3);
		assertEquals("Hộ chiếu VN B1234567, hiệu lực đến 2030-01-01: đang chờ duyệt", message());
	}

	@Test
	public void e_aSettingReachesTheServerAndTheRecordANewStartReads() throws Exception {
		world();
		int hideMiniMap = 524288;
		menu(SETTINGS);
		row(6, 2);
		waitFor("settings again", 5000, GameCanvas.STAGE_WORLD, 16);
		act("key back");
		assertTrue(GameWorld.myPlayer.isSettingBit(hideMiniMap));
		assertEquals(hideMiniMap, ((GameServerStub.Character) account().characters.elementAt(0)).setting);
		GameStore.setGameSetting(0); // a new start has only what the "sjol" record keeps
		GameStore.readSystem();
		assertTrue(GameStore.isGameSetting(hideMiniMap));
		assertEquals(hideMiniMap, GameStore.getLoginSetting());
	}

	@Test
	public void f_thePasswordIsChangedThenTheUserLogsInAgainAfterAWrongPasswordAndQuickly() throws Exception {
		world();
		menu(ACCOUNT);
		row(5, 0);
		form(USER, "matkhau1", "matkhau2", "matkhau2"); // it goes to the login server: the line is left
		assertEquals("Thay đổi mật khẩu thành công!", message());
		assertEquals("matkhau2", account().password);
		assertEquals("matkhau2", GameWorld.password);
		mainMenu();
		act("tap 240 " + LOGIN);
		form(USER, "matkhau1");
		assertEquals("Sai tài khoản hoặc mật khẩu", message());
		assertEquals(GameCanvas.STAGE_MAIN_MENU, GameCanvas.gStage);
		act("tap 240 " + LOGIN);
		form(USER, "matkhau2");
		waitFor("server list", 10000, 8, 215);
		act("key back");
		waitFor("main menu", 5000, GameCanvas.STAGE_MAIN_MENU, 213);
		world(); // the quick login goes to the last line's character list
		assertTrue(GameWorld.myPlayer.isSettingBit(524288));
	}

	@Test
	public void g_aCaptchaIsAskedWhenEnteringTheGameAndTheEntryGoesAgainWithWhatWasTyped() throws Exception {
		mainMenu();
		World.server.captcha = "4729";
		try {
			act("tap 240 " + QUICK);
			waitFor("character list", 10000, 6, 216);
			act("tap 87 779");
			form("1111");
			form("4729");
			waitFor("world", 20000, GameCanvas.STAGE_WORLD, 0);
			assertEquals("4729", GameWorld.strImgCheck);
		} finally {
			World.server.captcha = null;
		}
	}

	@Test
	public void h_beforeLoginTheAccountIsFoundItsPasswordResetItIsLockedAndItsBindingCancelled() throws Exception {
		mainMenu();
		act("tap 240 " + ACCOUNT_MENU);
		row(6, 1);
		form("0912345678");
		assertEquals("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.", message());
		act("tap 240 " + ACCOUNT_MENU);
		row(6, 0);
		form(USER, "0999999999");
		assertEquals("Tài khoản và số điện thoại hoặc email không khớp", message());
		act("tap 240 " + ACCOUNT_MENU);
		row(6, 0);
		form(USER, "0912345678");
		message();
		String sent = account().password; // what the phone received
		assertFalse("matkhau2".equals(sent));
		act("tap 240 " + ACCOUNT_MENU);
		row(6, 3);
		form(USER, "0912345678");
		assertEquals("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.", message());
		act("tap 240 " + LOGIN);
		form(USER, sent);
		assertEquals("Tài khoản đã bị đóng băng", message());
		act("tap 240 " + ACCOUNT_MENU);
		row(6, 2);
		form(USER, sent);
		message();
		assertEquals("", account().phone);
		assertEquals("", account().email);
	}

	@Test
	public void i_theThirdPartyLoginOpensThePageTheServerNames() throws Exception {
		mainMenu();
		act("tap 240 " + ACCOUNT_MENU);
		row(6, 4);
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && Device.opened.isEmpty();) {
			Device.pump(100);
		}
		assertEquals("http://127.0.0.1:8079/sso", Device.opened.lastElement());
	}

	@Test
	public void j_theVersionCheckGoesOnWithoutAnUpdateAndLeavesForTheUpdateAddress() throws Exception {
		mainMenu();
		int opened = Device.opened.size();
		act("tap 240 " + UPDATE);
		Device.pump(2000);
		assertEquals(GameCanvas.STAGE_MAIN_MENU, GameCanvas.gStage);
		assertEquals(213, UIHandler.getTopUI().getType());
		World.server.updateUrl = "http://127.0.0.1:8079/phienban-moi";
		act("tap 240 " + UPDATE);
		waitFor("update", 5000, GameCanvas.STAGE_MAIN_MENU, 14);
		act("key fire");
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& Device.opened.size() == opened;) {
			Device.pump(100);
		}
		assertEquals(GameCanvas.STAGE_QUIT, GameCanvas.gStage);
		assertEquals("http://127.0.0.1:8079/phienban-moi", Device.opened.lastElement());
	}
}
