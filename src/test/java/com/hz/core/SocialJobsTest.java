package com.hz.core;

import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.waitForForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.until;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.Peer;
import com.hz.main.World;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.ChatMsg;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.util.Vector;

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
		UIHandler.closeAllUI(); // what a failed test left open
		Device.pump(300);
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
	public void i_aMailWithMoneyWrittenToANameReachesThePeer() throws Exception {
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
	public void j_aMailsMoneyIsTakenAnotherReturnedAndTheReturnedBoxTakenAll() throws Exception {
		enter();
		peerMail("AnhHung", 25, "Qua cho ban");
		peerMail("AnhHung", 15, "Tra lai giup");
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& GameWorld.playerEventList.size() < 2;) {
			Device.pump(100); // each new mail is pushed (11014): an event of the world menu's list
		}
		assertEquals(100, ((ObjectData) GameWorld.playerEventList.elementAt(0)).byte0);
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
		// the peer returns the mail of i_aMailWithMoneyWrittenToANameReachesThePeer: it lands in the returned box, taken at once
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
	public void k_bagItemsAttachedToAMailAreTakenByThePeer() throws Exception {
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
		act("tap 342 778"); // with the potions' row focused, the picker again: the sword
		waitFor("bag", 5000, WORLD, 96);
		act("tap 118 58");
		waitForForm();
		act("command Đồng ý");
		waitFor("compose", 5000, WORLD, 47);
		assertEquals(2, ((Mail) UIHandler.getTopUI().getObj()).attachItem[1] == null ? 1 : 2);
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
		assertEquals(2, r.getByte()); // 2 more on the peer's stack of potions, the sword in a new slot
		assertEquals(2, r.getByte());
		assertEquals(2, r.getByte());
		r.getInt();
		r.getByte();
		assertEquals(1, r.getByte());
	}

	@Test
	public void l_aMailIsReportedAndDeletedAndAnotherWrittenToTheGm() throws Exception {
		enter();
		peerMail("AnhHung", 0, "Quang cao");
		mailBox(0, 44);
		int n = page().size();
		act("tap 240 " + (47 + 26 * (n - 1))); // the newest mail: no money, so Trả lời, Xóa thư, Tố cáo
		waitFor("mail", 5000, WORLD, 45);
		act("tap 342 778");
		waitFor("sure", 5000, WORLD, 14);
		act("key fire");
		waitFor("reported", 5000, WORLD, 12);
		act("key fire");
		act("tap 240 " + (47 + 26 * (n - 1)));
		waitFor("mail", 5000, WORLD, 45);
		act("tap 240 778");
		waitFor("deleted", 5000, WORLD, 12);
		act("key fire");
		act("tap 435 15");
		mailBox(0, 44);
		assertEquals(n - 1, page().size());
		act("tap 435 15");
		mailBox(7, 0); // Liên hệ CS: an empty text is refused by the form
		waitForForm();
		act("command Đồng ý");
		act("command Đóng");
		act("type Khong nhan duoc thu");
		act("command Đồng ý");
		waitFor("sent to the GM", 5000, WORLD, 12);
		act("key fire");
	}

	@Test
	public void m_aMailToAnUnknownNameOrWithTooLittleMoneyIsRefused() throws Exception {
		enter();
		mailBox(6, 47);
		composeField(44, "KhongCoAi", null);
		act("tap 443 778");
		waitFor("refused", 5000, WORLD, 12);
		act("key fire");
		composeField(44, "BanHuu", null);
		composeField(240, "0", "500"); // 500 Bạc: the character has none
		int money3 = GameWorld.myPlayer.money3;
		act("tap 443 778");
		waitFor("no fee", 5000, WORLD, 14);
		act("key fire");
		waitFor("refused", 5000, WORLD, 12);
		act("key fire");
		assertEquals(money3, GameWorld.myPlayer.money3);
		waitFor("compose", 5000, WORLD, 47);
		act("tap 435 15");
	}

	/** The friends screen's list of its current tab. */
	static Vector friends() {
		return UIHandler.getUIByType(60).getUIObject().getPageList();
	}

	/** Taps the row of the top choice menu whose value is id. */
	static void tapMenu(int id) throws Exception {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(2);
		GWidget row = win.getJavaChild(((Vector) win.getObj()).indexOf(new Integer(id)));
		act("tap " + (row.getAbsX() + row.getW() / 2) + " " + (row.getAbsY() + row.getH() / 2));
	}

	/** The menu entry id on the first friend of the list. */
	static void friendMenu(int id) throws Exception {
		act("tap 240 81");
		waitFor("friend menu", 5000, WORLD, 16);
		tapMenu(id);
	}

	@Test
	public void n_anItemAttachedToAMailIsViewed() throws Exception {
		enter();
		Message m = new Message(11009); // the peer sends a potion of its bag
		m.putString("Tang ban");
		for (int i = 0; i < 6; i++) {
			m.putInt(0);
		}
		m.putByte((byte) 1);
		m.putShort((short) 32);
		m.putInt(3001);
		m.putByte((byte) 1);
		m.putByte((byte) 2);
		m.putString("AnhHung");
		assertEquals(0, peer.request(m, 11009).getByte());
		mailBox(0, 44);
		act("tap 240 " + (47 + 26 * (page().size() - 1)));
		waitFor("mail", 5000, WORLD, 45);
		Mail mail = (Mail) UIHandler.getTopUI().getObj();
		act("tap 240 47"); // the attached item's row: its details from the stand-in (11034)
		waitFor("the attached item", 5000, WORLD, 12);
		assertEquals("Bình Máu Nhỏ", mail.attachItem[0].name);
		assertTrue(mail.attachItem[0].isStatusBit(Item.STATUS_GET_INFO));
		act("key fire");
		UIHandler.closeAllUI();
	}

	@Test
	public void g_aFriendIsAddedByNameShowsAsCloseIsNotedAndViewed() throws Exception {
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
		act("tap 240 778"); // again, with the friend's row focused: an unknown name is refused
		waitForForm();
		act("type KhongCoAi");
		act("command Đồng ý");
		waitFor("refused", 5000, WORLD, 12);
		act("key fire");
		assertEquals(1, friends().size());
		act("tap 225 47"); // BạnThân: friends both ways
		Device.pump(1000);
		assertEquals(1, friends().size());
		act("tap 38 47");
		Device.pump(1000);
		friendMenu(11336); // Sửa ghi chú
		waitForForm();
		act("type Ban cu");
		act("command Đồng ý");
		waitFor("noted", 5000, WORLD, 12);
		act("key fire");
		assertEquals("Ban cu", ((com.hz.actor.Model) friends().elementAt(0)).getRemark());
		friendMenu(11246); // Xem thông tin
		waitFor("the friend's panel", 5000, WORLD, 3);
		act("tap 435 15");
		act("tap 435 15");
	}

	@Test
	public void h_oneFliesToAFriendThenBlacklistsAndDeletesHim() throws Exception {
		enter();
		act("tap 120 260"); // walks away from the peer first
		for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
				&& GameWorld.myPlayer.getGx() != 5;) {
			Device.pump(100);
		}
		Device.pump(1000);
		int charms = GameWorld.myPlayer.bag.getItemNumByID(40030);
		act("tap 278 783");
		waitFor("friends", 5000, WORLD, 60);
		friendMenu(11248); // Dịch chuyển tới
		waitFor("flown", 8000, WORLD, 12);
		act("key fire");
		assertEquals(10, GameWorld.myPlayer.getGx());
		assertEquals(10, GameWorld.myPlayer.getGy());
		assertEquals(charms - 1, GameWorld.myPlayer.bag.getItemNumByID(40030));
		act("tap 278 783");
		waitFor("friends", 5000, WORLD, 60);
		friendMenu(11002); // Sổ đen
		waitFor("blacklisted", 5000, WORLD, 12);
		act("key fire");
		act("tap 100 47");
		Device.pump(1000);
		assertEquals(1, friends().size());
		act("tap 38 47");
		Device.pump(1000);
		friendMenu(11011); // Xóa bạn
		waitFor("deleted", 5000, WORLD, 12);
		act("key fire");
		assertEquals(0, friends().size());
		act("tap 435 15");
	}

	/** What the peer reads of a chat line: {Integer id, String name, Integer flag, String text, Long packet, String missions}. */
	static Object[] peerLine(int type) {
		Message m = peer.await(type, 5000);
		m.getByte();
		Object[] line = { new Integer(m.getInt()), m.getString(), new Integer(m.getShort()), null, null, "" };
		line[3] = m.getString();
		m.getByte();
		m.getString();
		int flag = ((Integer) line[2]).intValue();
		if ((flag & 4) != 0) {
			for (int n = m.getByte(); n > 0; n--) {
				m.getByte();
			}
		}
		if ((flag & 0x8000) != 0) {
			line[4] = new Long(m.getLong());
		}
		if ((flag & 8) != 0) {
			for (int n = m.getByte(); n > 0; n--) {
				line[5] = line[5] + "/" + m.getShort();
			}
		}
		return line;
	}

	static void peerSays(int channel, String text, int to) throws Exception {
		Message m = new Message(13509);
		m.putByte((byte) channel);
		m.putString(text);
		m.putByte((byte) 0);
		if (channel == 5) {
			m.putInt(to);
		}
		peer.request(m, 13509);
		peer.await(channel == 1 ? 13510 : channel == 2 ? 13511 : channel == 4 ? 13513 : channel == 8 ? 13554 : 13514, 5000); // its own line comes back too
	}

	/** The client's newest chat line of a channel, waiting up to 5 s for one with text. */
	static ChatMsg heard(int channel, String text) {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Device.pump(100)) {
			Vector v = ChatMsg.getChatMsgVector(channel);
			if (!v.isEmpty() && ((ChatMsg) v.elementAt(0)).getText().indexOf(text) >= 0) {
				return (ChatMsg) v.elementAt(0);
			}
		}
		throw new AssertionError("no line " + text + " on channel " + channel);
	}

	/** The chat form from the chat room (HUD Chat, then Gửi), on the channel of the radio at y (0: as it is). */
	static void chatForm(int radioY) throws Exception {
		if (UIHandler.getTopUI() == null || UIHandler.getTopUI().getType() != 64) {
			act("tap 456 783");
			waitFor("chat room", 5000, WORLD, 64);
		}
		act("tap 240 778");
		waitForForm();
		if (radioY > 0) {
			act("tap 40 " + radioY);
		}
	}

	/** Taps the chat room's row of line cm, then the entry id of its menu. */
	static void chatLineMenu(ChatMsg cm, int id) throws Exception {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(2);
		for (int i = 0; i < win.getChildNum(); i++) {
			if (win.getJavaChild(i).getObj() == cm) {
				GWidget row = win.getJavaChild(i);
				act("tap 240 " + (row.getAbsY() + row.getH() / 2));
				waitFor("line menu", 5000, WORLD, 16);
				tapMenu(id);
				return;
			}
		}
		throw new AssertionError("the line is not in the chat room");
	}

	@Test
	public void a_linesGoOutOnTheChatChannelsAndPrivatelyButNotWhenEmpty() throws Exception {
		enter();
		chatForm(134); // T.Giới
		act("type    ");
		act("command Gửi"); // an empty line is not sent: the form stays
		assertTrue(com.belteria.app.PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof javax.microedition.lcdui.Form);
		act("type Chao the gioi");
		act("command Gửi");
		waitFor("chat room", 5000, WORLD, 64);
		assertEquals("Chao the gioi", peerLine(13510)[3]);
		peerSays(2, "Chao ca map", 0);
		heard(2, "Chao ca map");
		peerSays(8, "Chao lien server", 0);
		heard(8, "Chao lien server");
		peerSays(5, "Chao rieng", GameWorld.getPlayerID());
		ChatMsg pm = heard(5, "Chao rieng");
		chatLineMenu(pm, 11010); // Nói chuyện riêng: the private form to the peer
		waitForForm();
		act("type Chao ban");
		act("command Gửi");
		assertEquals("Chao ban", peerLine(13514)[3]);
		chatForm(278); // Đội: no team, the system says so
		act("type Doi oi");
		act("command Gửi");
		heard(6, "đội ngũ");
		act("tap 435 15");
	}

	@Test
	public void b_anItemOfTheBagIsLinkedInChatAndALinkedItemViewed() throws Exception {
		enter();
		chatForm(134);
		act("command Thêm Item");
		waitFor("bag", 5000, WORLD, 96);
		act("tap 214 58"); // the potions
		waitForForm();
		act("command Gửi");
		Object[] line = peerLine(13510);
		assertEquals(4, ((Integer) line[2]).intValue() & 4);
		assertTrue(((String) line[3]).indexOf("[Bình Máu Nhỏ]") >= 0);
		peerSays(1, "Xem do /b32", 0); // the peer links its own potions: the client views them
		ChatMsg cm = heard(1, "Bình Máu Nhỏ");
		chatLineMenu(cm, 11250);
		waitFor("the linked item", 5000, WORLD, 15);
		act("key back");
		act("tap 435 15");
	}

	@Test
	public void c_aMissionAndAFaceAreLinkedInChatTheMissionViewedAndALineReportedAndAnswered() throws Exception {
		enter();
		MissionJobsTest.talk(); // a mission of the elder's, held to be linked
		MissionJobsTest.pick("Tìm Khóa Hoàng Kim");
		MissionJobsTest.view(7);
		MissionJobsTest.pick("Nhận nhiệm vụ");
		MissionJobsTest.view(12);
		UIHandler.closeAllUI();
		chatForm(134);
		act("type Ai cung lam");
		act("command Thêm nhiệm vụ");
		waitFor("missions", 5000, WORLD, 37);
		Device.pump(1000);
		for (int i = 0; i < 3 && !(com.belteria.app.PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof javax.microedition.lcdui.Form); i++) {
			act("tap 120 81"); // a lost tap is tapped again
			Device.pump(1500);
		}
		waitForForm();
		act("command Thêm icon");
		waitFor("faces", 5000, WORLD, 106);
		Device.pump(1000);
		act("tap 178 377");
		waitForForm();
		act("command Gửi");
		Object[] line = peerLine(13510);
		assertEquals(8, ((Integer) line[2]).intValue() & 8);
		assertEquals("/2", line[5]);
		String text = (String) line[3];
		assertTrue(text, text.startsWith("Ai cung lam") && text.indexOf("[Tìm Khóa Hoàng Kim]") > 0 && text.endsWith("/f02"));
		chatLineMenu(heard(1, "Ai cung lam"), 11251); // Xem nhiệm vụ
		waitFor("the linked mission", 5000, WORLD, 15);
		assertTrue(MissionJobsTest.rows().toString(), MissionJobsTest.rows().contains("Tìm Khóa Hoàng Kim"));
		act("key back");
		peerSays(1, "Ban o dau", 0);
		ChatMsg cm = heard(1, "Ban o dau");
		chatLineMenu(cm, 11241); // Tố cáo: a mail to the customer service
		waitForForm();
		act("type Noi tuc");
		act("command Đồng ý");
		waitFor("reported", 5000, WORLD, 12);
		act("key fire");
		chatLineMenu(cm, 11242); // Trả lời: a private line to its sender
		waitForForm();
		act("type O thon");
		act("command Gửi");
		assertEquals("O thon", peerLine(13514)[3]);
		waitFor("world", 5000, WORLD, 0);
	}

	@Test
	public void d_theTeamChannelReachesTheTeamMates() throws Exception {
		enter();
		Message m = new Message(13501); // the peer invites AnhHung to his team, who says yes
		m.putInt(GameWorld.getPlayerID());
		m.putByte((byte) 1);
		peer.request(m, 13501);
		waitFor("the invitation", 10000, WORLD, 14);
		GWidget yes = UIHandler.getTopUI().getGWidgetByEventType(2);
		act("tap " + (yes.getAbsX() + yes.getW() / 2) + " " + (yes.getAbsY() + yes.getH() / 2));
		assertTrue(until(10000, () -> GameWorld.myPlayer.getLeaderID() == peer.id));
		chatForm(278); // Đội
		act("type Doi minh di dau");
		act("command Gửi");
		assertEquals("Doi minh di dau", peerLine(13513)[3]);
		peerSays(4, "Theo ta", 0);
		heard(4, "Theo ta");
		m = new Message(13506); // the peer disbands the team
		m.putByte((byte) 3);
		peer.request(m, 13506);
		assertTrue(until(10000, () -> GameWorld.myPlayer.getLeaderID() <= 0));
		UIHandler.closeAllUI();
	}

	@Test
	public void e_theBattlePetOfALinesSenderIsViewed() throws Exception {
		enter();
		Message m = new Message(12001); // the peer's egg (bag slot 38) hatches, and the pet goes into battle
		m.putByte((byte) 1);
		m.putByte((byte) 3);
		m.putShort((short) 38);
		m.putBoolean(false);
		peer.request(m, 12001);
		m = new Message(12001);
		m.putByte((byte) 2);
		m.putByte((byte) 1);
		m.putShort((short) 38);
		m.putByte((byte) 0);
		m.putBoolean(false);
		peer.request(m, 12001);
		peerSays(1, "Thu cua ta day", 0);
		ChatMsg cm = heard(1, "Thu cua ta day");
		act("tap 456 783");
		waitFor("chat room", 5000, WORLD, 64);
		chatLineMenu(cm, 11258); // Xem thú cưng: the sender's pet in battle (15512)
		waitFor("the pet", 8000, WORLD, 52);
		assertEquals("Thỏ Con", ((com.hz.actor.MyPet) UIHandler.getTopUI().getObj()).getName());
		UIHandler.closeAllUI();
	}

	@Test
	public void f_theCountryChannelCarriesALinkedCountryWhichIsViewed() throws Exception {
		enter();
		Message m = new Message(15001); // the peer founds a country and invites AnhHung, who says yes
		m.putString("Dai Viet");
		assertEquals(0, peer.request(m, 15001).getByte());
		m = new Message(15010);
		m.putInt(GameWorld.getPlayerID());
		peer.request(m, 15010);
		waitFor("the invitation", 10000, WORLD, 14);
		GWidget yes = UIHandler.getTopUI().getGWidgetByEventType(2);
		act("tap " + (yes.getAbsX() + yes.getW() / 2) + " " + (yes.getAbsY() + yes.getH() / 2));
		assertTrue(until(10000, () -> GameWorld.myPlayer.getCountryId() > 0));
		chatForm(230); // Quốc gia
		act("type Nuoc ta");
		act("command Thêm quốc gia");
		act("command Gửi");
		Object[] line = peerLine(13512);
		assertEquals(0x80, ((Integer) line[2]).intValue() & 0x80);
		assertTrue((String) line[3], ((String) line[3]).indexOf("[Quốc gia]") > 0);
		waitFor("chat room", 5000, WORLD, 64);
		chatLineMenu(heard(3, "Nuoc ta"), 11286); // Xem quốc gia
		waitFor("the country", 8000, WORLD, 78);
		assertEquals(GameWorld.myPlayer.getCountryId(), UIHandler.getTopUI().getUIObject().getCountry().id);
		UIHandler.closeAllUI();
		m = new Message(15014); // the king expels AnhHung again
		m.putInt(GameWorld.getPlayerID());
		assertEquals(0, peer.request(m, 15014).getByte());
		assertTrue(until(10000, () -> GameWorld.myPlayer.getCountryId() <= 0));
		Device.pump(1000);
		UIHandler.closeAllUI();
	}

	@Test
	public void t_aRedPacketSentIsGrabbedByThePeerAndOneWithAWordIsGrabbedOnceItIsSaid() throws Exception {
		enter();
		int money = GameWorld.myPlayer.money1;
		chatForm(134);
		act("command Bỏ lì xì");
		waitForForm();
		act("type 40");
		act("key down");
		act("type 2");
		act("command Đồng ý");
		Device.pump(1000);
		assertEquals(money - 40, GameWorld.myPlayer.money1);
		Message grab = new Message(13558); // the peer grabs a share, then no second one
		grab.putByte((byte) 2);
		grab.putLong(((Long) peerLine(13510)[4]).longValue());
		Message r = peer.request(grab, 13558);
		assertEquals(0, r.getByte());
		assertEquals(20, r.getInt());
		assertEquals(-1, peer.request(grab, 13558).getByte());
		Message send = new Message(13558); // the peer's packet with a word, on the world channel
		send.putByte((byte) 1);
		send.putShort((short) 30);
		send.putByte((byte) 3);
		send.putByte((byte) 1);
		send.putByte((byte) 2);
		send.putString("phat tai");
		peer.request(send, 13558);
		ChatMsg packet = heard(1, "phat tai");
		money = GameWorld.myPlayer.money1;
		act("tap 456 783");
		waitFor("chat room", 5000, WORLD, 64);
		chatLineMenu(packet, 11041); // before the word is said: refused
		waitFor("refused", 5000, WORLD, 12);
		act("key fire");
		assertEquals(money, GameWorld.myPlayer.money1);
		chatForm(0);
		act("type phat tai");
		act("command Gửi");
		waitFor("chat room", 5000, WORLD, 64);
		chatLineMenu(packet, 11041);
		waitFor("grabbed", 5000, WORLD, 12);
		act("key fire");
		assertEquals(money + 10, GameWorld.myPlayer.money1);
		act("tap 435 15");
	}

	/** The world menu's entry id (dragging the list up to it). */
	static void worldMenu(int id) throws Exception {
		act("tap 400 783");
		waitFor("world menu", 5000, WORLD, 16);
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(2);
		GWidget row = win.getJavaChild(((Vector) win.getObj()).indexOf(new Integer(id)));
		for (int i = 0; i < 3 && row.getAbsY() + row.getH() > 575; i++) {
			act("drag 240 560 240 230");
		}
		tapMenu(id);
	}

	/** The row of the top list screen whose object is o (a Vector's element equal to it or named so). */
	static void tapRow(String text) throws Exception {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(2);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			if (String.valueOf(rowText(row)).indexOf(text) >= 0) {
				act("tap 240 " + (row.getAbsY() + row.getH() / 2));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static String rowText(GWidget row) {
		if (row instanceof com.hz.gui.GLabel) {
			return ((com.hz.gui.GLabel) row).getText();
		}
		GWidget name = ((com.hz.gui.GContainer) row).getJavaChildByEvent(3102);
		return name instanceof com.hz.gui.GLabel ? ((com.hz.gui.GLabel) name).getText() : "";
	}

	static Vector page() {
		return UIHandler.getTopUI().getUIObject().getPageList();
	}

	@Test
	public void o_oneIsChattedUpByThePeerAndChatsThePeerUpOnTheMap() throws Exception {
		enter();
		Message m = new Message(11111);
		m.putInt(GameWorld.getPlayerID());
		assertEquals(0, peer.request(m, 11111).getByte());
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !ChatUp.isShowGlint;) {
			Device.pump(100);
		}
		assertTrue(ChatUp.isShowGlint); // pushed 11110: the world icon glints
		worldMenu(11231);
		waitFor("nemesis list", 5000, WORLD, 161);
		ChatUp first = (ChatUp) ((Vector) UIHandler.getTopUI().getObj()).elementAt(0);
		assertEquals("BanHuu", first.player.getName());
		assertTrue(first.isNew);
		act("tap 435 15");
		com.hz.actor.Model other = GameWorld.getModel(peer.id); // the peer on the map: his menu's chat up
		act("tap " + (com.hz.map.GameMap.offsetLeftX + other.getPx() + 12) + " " + (com.hz.map.GameMap.offsetTopY + other.getPy() + 8));
		waitFor("player menu", 5000, WORLD, 16);
		tapMenu(11346);
		waitFor("sent", 5000, WORLD, 12);
		act("key fire");
		peer.await(11110, 5000);
		Message r = peer.request(new Message(11113), 11113);
		r.getByte();
		assertEquals(1, r.getInt());
		r.getBoolean();
		assertEquals(GameWorld.getPlayerID(), r.getInt());
	}

	@Test
	public void p_theRankingsListByLevelAndMoneyAndShowOnesPlace() throws Exception {
		enter();
		worldMenu(11266);
		waitFor("rankings", 5000, WORLD, 163);
		assertEquals(2, page().size());
		act("tap 34 47"); // Loại: Tài phú
		waitFor("types", 5000, WORLD, 16);
		tapMenu(2);
		Device.pump(1000);
		InfoData rank = (InfoData) UIHandler.getTopUI().getUIObject().object;
		assertEquals(1, rank.typeIndex);
		InfoData top = (InfoData) page().elementAt(0), second = (InfoData) page().elementAt(1);
		assertTrue(Integer.parseInt(top.getRankStr(0)) >= Integer.parseInt(second.getRankStr(0)));
		InfoData mine = top.actorId == GameWorld.getPlayerID() ? top : second;
		assertEquals(String.valueOf(GameWorld.myPlayer.money1), mine.getRankStr(0));
		act("tap 98 47"); // Phân loại: Bạc
		waitFor("sub-types", 5000, WORLD, 16);
		tapMenu(1);
		Device.pump(1000);
		assertEquals(1, rank.subTypeIndex);
		act("tap 162 47"); // Hạng: one's place
		waitFor("place", 5000, WORLD, 12);
		act("key fire");
		act("tap 435 15");
	}

	@Test
	public void q_theMonsterBookShowsAMonstersDetailAndTheOnesMet() throws Exception {
		enter();
		worldMenu(11267);
		waitFor("monster book", 5000, WORLD, 164);
		assertEquals(3, page().size());
		tapRow("Sói Xám");
		waitFor("detail", 5000, WORLD, 12);
		act("key fire");
		assertTrue(((com.hz.actor.ListPlayer) page().elementAt(1)).getInfo().indexOf("bầy") >= 0);
		act("tap 100 47"); // Đã gặp
		Device.pump(1000);
		assertEquals(2, UIHandler.getTopUI().getUIObject().intValue1);
		act("tap 435 15");
	}

	@Test
	public void r_aPlayerGuideIsAppliedForViewedAndCommentedOn() throws Exception {
		enter();
		Message m = new Message(16012); // the peer applied before
		m.putString("Luyen suc manh");
		peer.request(m, 16012);
		Message wear = new Message(12001); // and wears his cloth coat (his second bag slot)
		wear.putByte((byte) 1);
		wear.putByte((byte) 1);
		wear.putShort((short) 31);
		wear.putByte((byte) 1);
		wear.putBoolean(false);
		peer.request(wear, 12001);
		worldMenu(11268);
		waitFor("guides", 5000, WORLD, 16);
		tapMenu(12500);
		waitFor("player guides", 5000, WORLD, 125);
		assertEquals(1, page().size());
		act("tap 189 778"); // Xin đề cử
		waitForForm();
		act("type Luyen tri tue");
		act("command Đồng ý");
		waitFor("applied", 5000, WORLD, 12);
		act("key fire");
		Device.pump(1000);
		assertEquals(2, page().size());
		tapRow("BanHuu"); // its points: the guide player's panel
		waitFor("key menu", 5000, WORLD, 16);
		tapMenu(12509);
		waitFor("guide player", 5000, WORLD, 127);
		GWidget coat = UIHandler.getTopUI().getGWindowByEventType(30).getJavaChild(PlayerBag.ARMOR_CLOTHES_POS);
		assertEquals("Áo Vải", ((Item) coat.getObj()).name);
		World.tap(UIHandler.getTopUI().getGWidgetByEventType(11316)); // Thời trang: the fashion slot alone
		assertEquals(null, coat.getObj());
		World.tap(UIHandler.getTopUI().getGWidgetByEventType(11316)); // Trang bị
		assertEquals("Áo Vải", ((Item) coat.getObj()).name);
		act("tap 435 15");
		waitFor("player guides", 5000, WORLD, 125);
		act("tap 291 778"); // Bình luận on the focused BanHuu
		waitFor("comments", 5000, WORLD, 126);
		act("tap 240 778");
		waitForForm();
		act("type Hay lam");
		act("command Đồng ý");
		waitFor("commented", 5000, WORLD, 12);
		act("key fire");
		Device.pump(1000);
		assertEquals("Hay lam", ((PlayerRaidersComment) page().elementAt(0)).conent);
		act("tap 435 15");
		act("tap 435 15");
	}

	@Test
	public void s_thePetAndMountGuidesAreFilteredByJobAndLevel() throws Exception {
		enter();
		worldMenu(11268);
		waitFor("guides", 5000, WORLD, 16);
		tapMenu(12300);
		waitFor("pet guides", 5000, WORLD, 123);
		assertEquals(3, page().size());
		act("tap 34 47"); // Nghề: the second entry, job 7
		waitFor("jobs", 5000, WORLD, 16);
		tapMenuRow(1);
		Device.pump(1000);
		assertEquals(1, page().size());
		tapRow("Hổ Con");
		waitFor("guide", 5000, WORLD, 15);
		tapMenu(12306);
		waitFor("pet", 5000, WORLD, 52);
		act("tap 435 15");
		act("tap 435 15");
		worldMenu(11268);
		waitFor("guides", 5000, WORLD, 16);
		tapMenu(12400);
		waitFor("mount guides", 5000, WORLD, 124);
		assertEquals(2, page().size());
		act("tap 34 47"); // Cấp: 41-50
		waitFor("levels", 5000, WORLD, 16);
		tapMenuRow(2);
		Device.pump(1000);
		assertEquals("Ngựa Trắng", ((MountRaiders) page().elementAt(0)).item.name);
		tapRow("Ngựa Trắng");
		waitFor("guide", 5000, WORLD, 15);
		tapMenu(12406);
		waitFor("mount", 5000, WORLD, 12);
		act("key fire");
		act("tap 435 15");
	}

	/** Taps row i of the top choice menu. */
	static void tapMenuRow(int i) throws Exception {
		GWidget row = UIHandler.getTopUI().getGWindowByEventType(2).getJavaChild(i);
		act("tap " + (row.getAbsX() + row.getW() / 2) + " " + (row.getAbsY() + row.getH() / 2));
	}
}
