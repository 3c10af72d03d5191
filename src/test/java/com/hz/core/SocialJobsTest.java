package com.hz.core;

import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.waitForForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.Peer;
import com.hz.main.World;
import com.hz.net.Message;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;

/**
 * The chat, mail and friends jobs as a user plays them against the stand-in server, with a
 * second player (Peer) on the same server.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialJobsTest {
	static final int WORLD = GameCanvas.STAGE_WORLD;
	static Peer peer;

	static Peer enter() throws Exception {
		World.enter("nguoichoi1", "AnhHung");
		if (peer == null) {
			peer = new Peer("nguoichoi2", "BanHuu");
		}
		return peer;
	}

	@AfterClass
	public static void quit() throws Exception {
		if (peer != null) {
			peer.close();
		}
		GameCanvas.gStage = GameCanvas.STAGE_QUIT;
		Device.pump(500);
	}

	/** The mail boxes (HUD Thư), then the box or command of row (0 player mail .. 7 the GM). */
	static void mailBox(int row, int screen) throws Exception {
		act("tap 340 783");
		waitFor("mail boxes", 5000, WORLD, 16);
		act("tap 230 " + (293 + 26 * row));
		if (screen > 0) {
			waitFor("mail screen", 5000, WORLD, screen);
		}
	}

	/** A form of the compose screen: its button x, the values typed into its fields. */
	static void composeField(int x, String first, String second) throws Exception {
		act("tap " + x + " 778");
		waitForForm();
		act("type " + first);
		if (second != null) {
			act("key down");
			act("type " + second);
		}
		act("command Đồng ý");
		waitFor("compose", 5000, WORLD, 47);
	}

	static Message peerMail(String to, int knb, String text) throws Exception {
		Message m = new Message(11009);
		m.putString(text);
		m.putInt(knb);
		m.putInt(0);
		m.putInt(0);
		m.putInt(0);
		m.putInt(0);
		m.putInt(0);
		m.putByte((byte) 0);
		m.putByte((byte) 2);
		m.putString(to);
		return peer.request(m, 11009);
	}

	/** The peer's mail of a box: {id, money1} of its first mail, or null. */
	static long[] peerFirstMail(int box) throws Exception {
		Message m = new Message(11007);
		m.putByte((byte) box);
		m.putByte((byte) 0);
		m.putShort((short) 8);
		Message r = peer.request(m, 11007);
		r.getShort();
		if (r.getByte() == 0) {
			return null;
		}
		long id = r.getLong();
		m = new Message(11008);
		m.putLong(id);
		r = peer.request(m, 11008);
		r.getByte();
		r.getInt();
		r.getInt();
		r.getBoolean();
		r.getString();
		r.getString();
		return new long[] { id, r.getInt() };
	}

	@Test
	public void mail1WriteToANameWithMoneyThePeerGetsIt() throws Exception {
		enter();
		int money = GameWorld.myPlayer.money1;
		mailBox(6, 47);
		composeField(44, "BanHuu", null);
		composeField(138, "Chao ban", null);
		composeField(240, "30", "0");
		act("tap 443 778"); // Gửi, then yes to sending money without a fee
		waitFor("no fee", 5000, WORLD, 14);
		act("key fire");
		waitFor("sent", 5000, WORLD, 12);
		act("key fire");
		assertEquals(money - 30, GameWorld.myPlayer.money1);
		long[] got = peerFirstMail(32);
		assertEquals(30, got[1]);
	}

	@Test
	public void mail2ReadTakeTheMoneyReturnAndTakeAllReturned() throws Exception {
		enter();
		peerMail("AnhHung", 25, "Qua cho ban");
		peerMail("AnhHung", 15, "Tra lai giup");
		int money = GameWorld.myPlayer.money1;
		mailBox(0, 44);
		act("tap 240 47"); // the first mail
		waitFor("mail", 5000, WORLD, 45);
		act("tap 290 778"); // Nhận đính kèm
		waitFor("taken", 5000, WORLD, 12);
		act("key fire");
		assertEquals(money + 25, GameWorld.myPlayer.money1);
		act("tap 240 73"); // the second goes back to the peer
		waitFor("mail", 5000, WORLD, 45);
		act("tap 186 778");
		waitFor("returned", 5000, WORLD, 12);
		act("key fire");
		long[] back = peerFirstMail(64);
		assertEquals(15, back[1]);
		// the peer returns the mail of the first test: it lands in the returned box, taken at once
		Message m = new Message(11012);
		m.putLong(peerFirstMail(32)[0]);
		peer.request(m, 11012);
		act("tap 435 15");
		mailBox(4, 44);
		act("tap 240 778"); // Lấy hết
		waitFor("all taken", 5000, WORLD, 12);
		act("key fire");
		assertEquals(money + 25 + 30, GameWorld.myPlayer.money1);
		act("tap 435 15");
	}

	@Test
	public void mail3AttachItemsOfTheBagThePeerTakesThem() throws Exception {
		enter();
		int potions = GameWorld.myPlayer.bag.getItemNumByID(3001);
		mailBox(6, 47);
		composeField(44, "BanHuu", null);
		act("tap 342 778"); // Đính kèm: the bag picker
		waitFor("bag", 5000, WORLD, 96);
		act("tap 214 58"); // the potions, 2 of them
		waitForForm();
		act("type 2");
		act("command Đồng ý");
		waitFor("compose", 5000, WORLD, 47);
		act("tap 443 778");
		waitFor("sure", 5000, WORLD, 14);
		act("key fire");
		waitFor("sent", 5000, WORLD, 12);
		act("key fire");
		assertEquals(potions - 2, GameWorld.myPlayer.bag.getItemNumByID(3001));
		Message m = new Message(11007); // the peer takes them: they come as an add-item block
		m.putByte((byte) 32);
		m.putByte((byte) 0);
		m.putShort((short) 8);
		Message r = peer.request(m, 11007);
		int n = r.getShort();
		r.getByte();
		long id = 0;
		for (int i = 0; i < n; i++) {
			id = r.getLong();
			r.getString();
			r.getByte();
			r.getBoolean();
			r.getBoolean();
		}
		m = new Message(11011);
		m.putLong(id);
		m.putBoolean(false);
		m.putBoolean(true);
		m.putInt(0);
		r = peer.request(m, 11011);
		assertEquals(0, r.getByte());
		r.getInt();
		r.getInt();
		r.getInt();
		assertEquals(1, r.getByte()); // one entry: 2 more on the peer's stack of potions
		assertEquals(2, r.getByte());
		assertEquals(2, r.getByte());
	}

	/** The friends screen's list of its current tab. */
	static java.util.Vector friends() {
		return com.hz.ui.UIHandler.getUIByType(60).getUIObject().getPageList();
	}

	/** The entry at row of the friend menu of the first friend (0 add .. 4 delete, 5 blacklist, 6 fly). */
	static void friendMenu(int row) throws Exception {
		act("tap 240 81");
		waitFor("friend menu", 5000, WORLD, 16);
		act("tap 230 " + (254 + 26 * row));
	}

	@Test
	public void friends1AddByNameCloseFriendNoteAndView() throws Exception {
		enter();
		Message m = new Message(13530); // the peer has AnhHung as a friend already
		m.putByte((byte) 0);
		m.putByte((byte) 2);
		m.putString("AnhHung");
		peer.request(m, 13530);
		act("tap 278 783");
		waitFor("friends", 5000, WORLD, 60);
		act("tap 240 778"); // Thêm bạn
		waitForForm();
		act("type BanHuu");
		act("command Đồng ý");
		waitFor("added", 5000, WORLD, 12);
		act("key fire");
		assertEquals("BanHuu", ((com.hz.actor.Model) friends().elementAt(0)).getName());
		act("tap 225 47"); // BạnThân: friends both ways
		Device.pump(1000);
		assertEquals(1, friends().size());
		act("tap 38 47");
		Device.pump(1000);
		friendMenu(2); // Sửa ghi chú
		waitForForm();
		act("type Ban cu");
		act("command Đồng ý");
		waitFor("noted", 5000, WORLD, 12);
		act("key fire");
		assertEquals("Ban cu", ((com.hz.actor.Model) friends().elementAt(0)).getRemark());
		friendMenu(3); // Xem thông tin
		waitFor("the friend's panel", 5000, WORLD, 3);
		act("tap 435 15");
		act("tap 435 15");
	}

	@Test
	public void friends2FlyToAFriendBlacklistAndDelete() throws Exception {
		enter();
		act("tap 120 260"); // walks away from the peer first
		for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
				&& GameWorld.myPlayer.getGx() != 5;) {
			Device.pump(100);
		}
		Device.pump(1000);
		int charms = GameWorld.myPlayer.bag.getItemNumByID(7007);
		act("tap 278 783");
		waitFor("friends", 5000, WORLD, 60);
		friendMenu(6); // Dịch chuyển tới
		waitFor("flown", 8000, WORLD, 12);
		act("key fire");
		assertEquals(10, GameWorld.myPlayer.getGx());
		assertEquals(10, GameWorld.myPlayer.getGy());
		assertEquals(charms - 1, GameWorld.myPlayer.bag.getItemNumByID(7007));
		act("tap 278 783");
		waitFor("friends", 5000, WORLD, 60);
		friendMenu(5); // Sổ đen
		waitFor("blacklisted", 5000, WORLD, 12);
		act("key fire");
		act("tap 100 47");
		Device.pump(1000);
		assertEquals(1, friends().size());
		act("tap 38 47");
		Device.pump(1000);
		friendMenu(4); // Xóa bạn
		waitFor("deleted", 5000, WORLD, 12);
		act("key fire");
		assertEquals(0, friends().size());
		act("tap 435 15");
	}
}
