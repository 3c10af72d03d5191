package com.hz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.tap;
import static com.hz.main.World.until;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.belteria.app.PipActivity;
import com.hz.actor.Model;
import com.hz.core.ObjectData;
import com.hz.gui.GLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.map.GameMap;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;
import stub.server.Bonds;
import stub.server.Kept;

/**
 * The jobs between players: the menu on another player, answering his requests, teams, master and
 * apprentice, marriage, and the photo tab with the player card. The second player is a Peer on
 * the stand-in's socket; both start at level 40 (stub.level), as a master and a spouse must.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerJobsTest {
	static final String ME = "AnhHung20", HIM = "BachLong20";
	static Peer peer;

	/** The device's player in the world, beside the peer (both made at level 40). */
	static void enter() throws Exception {
		if (World.server == null) {
			World.start();
			World.server.firstLevel = 40;
		}
		World.enter("nguoichoi20", ME);
		if (peer == null) {
			peer = new Peer("banbe20", HIM);
			assertTrue(until(10000, () -> GameWorld.getModel(peer.id) != null));
		}
		UIHandler.closeAllUI();
		Device.pump(300);
	}

	static int top() {
		UIHandler top = UIHandler.getTopUI();
		return top != null ? top.getType() : 0;
	}

	/** Taps a model of the map (a player or an NPC) where it stands. */
	static void tapOn(Model m) throws Exception {
		act("tap " + (GameMap.offsetLeftX + m.getPx() + 12) + " " + (GameMap.offsetTopY + m.getPy() + 8));
	}

	/** Taps the peer on the map: his menu opens. */
	static void peerMenu() throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		for (int i = 0; i < 3 && top() != 16; i++) { // a tap while the last box closes is lost
			tapOn(GameWorld.getModel(peer.id));
			until(4000, () -> top() == 16);
		}
		waitFor("the player menu", 8000, GameCanvas.STAGE_WORLD, 16);
	}

	/** The texts of the top window's list (2). */
	static Vector rows() {
		return rows(2);
	}

	/** The texts of the top window's list: a label's text, or the name of a player's row. */
	static Vector rows(int list) {
		Vector v = new Vector();
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(list);
		for (int i = 0; win != null && i < win.getChildNum(); i++) {
			v.addElement(text(win.getJavaChild(i)));
		}
		return v;
	}

	static String text(GWidget row) {
		return row instanceof GLabel ? ((GLabel) row).getText() : row.getObj() instanceof Model
				? ((Model) row.getObj()).getName() : String.valueOf(row.getObj());
	}

	/** Taps the row of that text in the top window's list. */
	static void pick(String text) throws Exception {
		pickIn(2, text);
	}

	static void pickIn(int list, String text) throws Exception {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(list);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			if (text(row).indexOf(text) >= 0) {
				win.setFocus(row);
				Device.pump(200);
				tap(row);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows());
	}

	/** Talks to the matchmaker (Nguyệt Lão) and picks his function of that label. */
	static void matchmaker(String label) throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		tapOn(GameWorld.getNpcByID(20));
		waitFor("the matchmaker's dialog", 10000, GameCanvas.STAGE_WORLD, 46);
		pickIn(6, label);
	}

	/** Answers the two-button dialog on top: yes (2) or no (3). */
	static void answer(boolean yes) throws Exception {
		waitFor("question", 10000, GameCanvas.STAGE_WORLD, 14);
		tap(UIHandler.getTopUI().getGWidgetByEventType(yes ? 2 : 3));
	}

	/** The text of the alert the game shows next; it is closed. */
	static String message() throws Exception {
		assertTrue(World.device.status(), until(15000, () -> top() == 12));
		String text = ((GTextArea) UIHandler.getTopUI().getGWidgetByEventType(3)).getText();
		act("key fire");
		return text;
	}

	/** The peer answers the request of that kind the stand-in relayed to him (10508). */
	static void peerAnswers(int kind, boolean yes) throws Exception {
		Message e = peer.await(10508, 20000);
		int id = e.getInt();
		assertEquals(kind, e.getByte());
		Message m = new Message(10508);
		m.putInt(id);
		m.putByte((byte) (yes ? 1 : 0));
		peer.send(m);
	}

	/** The peer's own request (he plays through the socket). */
	static Message peerAsks(int type, int... ints) throws Exception {
		Message m = new Message(type);
		for (int i = 0; i < ints.length; i++) {
			if (type == 13506 && i == 0 || type == 13501 && i == 1) {
				m.putByte((byte) ints[i]);
			} else {
				m.putInt(ints[i]);
			}
		}
		return peer.request(m, type);
	}

	/** The team invitations (kind 1) waiting in the event list. */
	static int invitations() {
		int n = 0;
		for (int i = 0; i < GameWorld.playerEventList.size(); i++) {
			n += ((ObjectData) GameWorld.playerEventList.elementAt(i)).byte0 == 1 ? 1 : 0;
		}
		return n;
	}

	static Vector team() {
		return Bonds.team(World.server, ME);
	}

	@Test
	public void a_tappingAnotherPlayerOpensTheMenuOnHim() throws Exception {
		enter();
		peerMenu();
		Vector rows = rows();
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Mời vào đội", "Xin vào đội", "Tỷ thí", "Bái sư")));
		assertFalse(rows.contains("Rời đội"));
		pick("Mời vào đội"); // an invitation goes to him
		Message e = peer.await(10508, 20000);
		e.getInt();
		assertEquals(1, e.getByte());
		assertEquals(GameWorld.getPlayerID(), e.getInt());
		assertEquals(ME, e.getString());
	}

	@Test
	public void b_aRequestIsRefusedOrAcceptedAndWaitsInTheEventList() throws Exception {
		enter();
		assertEquals(0, peerAsks(13501, GameWorld.getPlayerID(), 1).getByte()); // he invites me
		answer(false);
		assertTrue(skip(peer.await(10509, 10000), 1).getString().length() > 0); // he hears the no
		assertTrue(team().isEmpty());
		peerAsks(13501, GameWorld.getPlayerID(), 1); // again: left open, it waits in the event list
		waitFor("the invitation", 10000, GameCanvas.STAGE_WORLD, 14);
		act("key back");
		assertTrue(until(3000, () -> top() == 0));
		assertEquals(1, invitations()); // beside the day's own activity list
		tap(WorldPanel.gameworldPanelUI.getGWidgetByEventType(11216)); // the HUD's Sự kiện
		waitFor("the event list", 5000, GameCanvas.STAGE_WORLD, 16);
		pick(HIM);
		answer(true);
		assertTrue(until(10000, () -> GameWorld.myPlayer.getLeaderID() == peer.id));
		assertEquals(Arrays.asList(HIM, ME), team());
		assertEquals(0, invitations());
		Message joined = peer.await(13502, 10000);
		assertEquals(GameWorld.getPlayerID(), joined.getInt());
		assertEquals(peer.id, joined.getInt());
	}

	@Test
	public void c_teamLeaveJoinNewLeaderKickAndDisband() throws Exception {
		enter();
		peerMenu(); // a member leaves
		assertTrue(rows().contains("Rời đội"));
		assertFalse(rows().contains("Kích khỏi đội"));
		pick("Rời đội");
		assertEquals("Rời đội thành công!", message());
		assertTrue(team().isEmpty());
		assertEquals(GameWorld.getPlayerID(), skip(peer.await(13503, 10000), 4).getInt());
		assertFalse(GameWorld.myPlayer.isInTeam());

		peerMenu(); // asks to join him
		pick("Xin vào đội");
		peerAnswers(2, true);
		assertTrue(until(10000, () -> GameWorld.myPlayer.getLeaderID() == peer.id));
		peer.await(13502, 10000);

		assertEquals(0, peerAsks(13506, 2, GameWorld.getPlayerID()).getByte()); // he makes me leader
		assertEquals(peer.id, peer.await(13504, 10000).getInt());
		assertTrue(until(10000, () -> GameWorld.myPlayer.isPlayerLeader()));
		peerMenu(); // the leader hands the lead back
		assertTrue(rows().containsAll(Arrays.asList("Kích khỏi đội", "Thăng đội trưởng", "Giải tán đội")));
		pick("Thăng đội trưởng");
		assertEquals(GameWorld.getPlayerID(), peer.await(13504, 10000).getInt());
		assertTrue(until(10000, () -> GameWorld.myPlayer.getLeaderID() == peer.id));
		assertEquals(Arrays.asList(HIM, ME), team());

		peerAsks(13506, 2, GameWorld.getPlayerID());
		peer.await(13504, 10000);
		assertTrue(until(10000, () -> GameWorld.myPlayer.isPlayerLeader()));
		peerMenu(); // kicks him
		pick("Kích khỏi đội");
		assertEquals("Kích đội viên thành công", message());
		assertEquals(peer.id, skip(peer.await(13503, 10000), 4).getInt());
		assertTrue(team().isEmpty());

		peerMenu(); // invites him again, then disbands
		pick("Mời vào đội");
		peerAnswers(1, true);
		peer.await(13502, 10000);
		assertTrue(until(10000, () -> GameWorld.myPlayer.isPlayerLeader()));
		peerMenu();
		pick("Giải tán đội");
		assertEquals("Giải tán thành công!", message());
		assertEquals(GameWorld.getPlayerID(), peer.await(13505, 10000).getInt());
		assertTrue(team().isEmpty());
		assertFalse(GameWorld.myPlayer.isPlayerTeam());
	}

	/** m after n bytes. */
	static Message skip(Message m, int n) {
		for (int i = 0; i < n; i++) {
			m.getByte();
		}
		return m;
	}

	@Test
	public void d_anApprenticeAsksAMasterOfTheBoard() throws Exception {
		enter();
		assertEquals(0, peer.request(manifesto("Nhận đệ tử chăm chỉ"), 11060).getByte()); // he goes on the board
		matchmaker("Bảng Sư Đồ");
		waitFor("the master board", 10000, GameCanvas.STAGE_WORLD, 91);
		pick(HIM);
		waitFor("the master's menu", 5000, GameCanvas.STAGE_WORLD, 16);
		pick("Bái sư");
		assertEquals("Thành công gửi yêu cầu bái sư, hãy chờ đợi!", message());
		peerAnswers(6, true);
		assertTrue(until(10000, () -> GameWorld.myPlayer.masterFlag == 2));
		assertEquals(HIM, Bonds.master(World.server, ME));
		assertEquals(1, skip(peer.await(11004, 10000), 3).getInt()); // he is a master now

		UIHandler.closeAllUI();
		matchmaker("Bảng Sư Đồ"); // asking again is refused
		waitFor("the master board", 10000, GameCanvas.STAGE_WORLD, 91);
		pick(HIM);
		waitFor("the master's menu", 5000, GameCanvas.STAGE_WORLD, 16);
		pick("Bái sư");
		assertEquals("Mi đã có sư phụ!", message());
	}

	static Message manifesto(String text) {
		Message m = new Message(11060);
		m.putString(text);
		return m;
	}

	@Test
	public void e_aMasterGoesOnTheBoardWithAManifesto() throws Exception {
		enter();
		matchmaker("Bảng Sư Đồ");
		waitFor("the master board", 10000, GameCanvas.STAGE_WORLD, 91);
		tap(UIHandler.getTopUI().getGWidgetByEventType(11304));
		waitFor("the board's notice", 5000, GameCanvas.STAGE_WORLD, 15);
		pick("Đăng tên thu đồ");
		World.waitForForm();
		act("type Thu đồ đệ chăm ngoan");
		act("command Đồng ý");
		assertEquals("Đăng tên thành công", message());
		assertEquals("Thu đồ đệ chăm ngoan", Bonds.board(World.server, ME));
		assertTrue(until(10000, () -> rows().toString().indexOf(ME) >= 0)); // the board shows both
		assertTrue(rows().toString().indexOf(HIM) >= 0);
	}

	@Test
	public void f_aLeaderMarriesHisTeamMateWhoSaysYes() throws Exception {
		enter();
		peerMenu();
		pick("Mời vào đội");
		peerAnswers(1, true);
		assertTrue(until(10000, () -> GameWorld.myPlayer.isPlayerLeader()));
		matchmaker("Kết hôn");
		waitFor("the weddings", 5000, GameCanvas.STAGE_WORLD, 15);
		pick("Yêu cầu kết hôn"); // 100 Bạc: he has none
		answer(true);
		assertEquals("Không đủ Bạc!", message());
		matchmaker("Kết hôn");
		waitFor("the weddings", 5000, GameCanvas.STAGE_WORLD, 15);
		pick("Hôn lễ đẹp"); // 10 KNB
		answer(true);
		assertEquals("Yêu cầu kết hôn thành công, hãy đợi đối phương trả lời!", message());
		peerAnswers(8, true);
		assertTrue(until(10000, () -> GameWorld.myPlayer.partnerId == peer.id));
		assertTrue(until(5000, () -> HIM.equals(GameWorld.myPlayer.partnerName)));
		assertEquals(90, GameWorld.myPlayer.money1);
		assertEquals(90, Kept.money(World.server, ME)[0]);
		assertEquals(HIM, Bonds.partner(World.server, ME));
		assertEquals(ME, Bonds.partner(World.server, HIM));
		assertEquals(GameWorld.getPlayerID(), skip(peer.await(11004, 10000), 3).getInt()); // he learns his spouse
		assertTrue(skip(peer.await(10509, 10000), 1).getString().indexOf("phu thê") >= 0);
	}

	@Test
	public void g_theCoupleSendsWeddingCardsAndTheOtherWishes() throws Exception {
		enter();
		matchmaker("Thiệp cưới thường"); // 50 Bạc: the client refuses it
		answer(true);
		Device.pump(1500);
		assertTrue(Bonds.weddings(World.server).isEmpty());
		matchmaker("Thiệp cưới long trọng"); // 20 KNB
		answer(true);
		assertEquals("Đã phát Thiệp cưới long trọng, hôn lễ " + ME + " & " + HIM + " đang diễn ra!", message());
		assertEquals(70, GameWorld.myPlayer.money1);
		assertEquals(Arrays.asList(ME + " & " + HIM), Bonds.weddings(World.server));
		matchmaker("Chúc phúc hôn lễ");
		waitFor("the weddings held", 5000, GameCanvas.STAGE_WORLD, 15);
		pick(ME + " & " + HIM);
		answer(true);
		assertEquals("Đã gửi lời chúc phúc đến " + ME + " & " + HIM, message());
		assertTrue(skip(peer.await(10509, 10000), 1).getString().indexOf("chúc phúc") >= 0);
	}

	@Test
	public void h_theFriendsScreenListsTheMasterAndTheTutorsAndFliesToTheSpouse() throws Exception {
		enter();
		assertEquals(0, peer.request(new Message(13507), 13507).getByte()); // he leaves the team
		assertEquals(0, peer.request(jump(2, 3, 8), 10506).getByte()); // he goes out, beside the portal home
		act("tap 278 783"); // Bạn
		waitFor("friends", 10000, GameCanvas.STAGE_WORLD, 60);
		assertTrue(until(120000, () -> !MsgHandler.isRequestWaiting)); // its first list, the friends
		GWindow tabs = UIHandler.getTopUI().getGWindowByEventType(240);
		tap(tabs.getJavaChild(2)); // Sư đồ: one's master
		assertTrue(until(10000, () -> rows(6001).toString().indexOf(HIM) >= 0));
		pickIn(6001, HIM);
		waitFor("the master's menu", 5000, GameCanvas.STAGE_WORLD, 16);
		pick("Hủy quan hệ sư đồ");
		answer(true);
		assertEquals("Hủy sư đồ thành công", message());
		assertEquals(0, GameWorld.myPlayer.masterFlag);
		assertNull(Bonds.master(World.server, ME));
		assertEquals(0, skip(peer.await(11004, 10000), 3).getInt()); // he is no master now
		tap(tabs.getJavaChild(4)); // Đạo Sư: the board's masters online
		assertTrue(until(10000, () -> rows(6001).toString().indexOf(HIM) >= 0));
		pickIn(6001, HIM);
		waitFor("the tutor's menu", 5000, GameCanvas.STAGE_WORLD, 16);
		pickRowOf(11248); // fly to him: he is my spouse
		assertTrue(until(15000, () -> GameWorld.getCurMapID() == 2 && GameWorld.myPlayer.getGx() == 3));
	}

	/** Taps the menu row whose command id is id. */
	static void pickRowOf(int id) throws Exception {
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(2);
		Vector ids = (Vector) win.getObj();
		int i = ids.indexOf(new Integer(id));
		assertTrue("no command " + id, i >= 0);
		win.setFocus(win.getJavaChild(i));
		Device.pump(200);
		tap(win.getJavaChild(i));
	}

	static Message jump(int map, int x, int y) {
		Message m = new Message(10506);
		m.putShort((short) map);
		m.putByte((byte) x);
		m.putByte((byte) y);
		return m;
	}

	@Test
	public void i_backHomeTheSpousesDivorce() throws Exception {
		enter();
		tapOn(GameWorld.getNpcByID(4)); // the portal home
		assertTrue(until(20000, () -> GameWorld.getCurMapID() == 1 && GameWorld.getNpcByID(20) != null));
		Device.pump(1000);
		matchmaker("Ly hôn");
		answer(true);
		assertEquals("Ly hôn thành công!", message());
		assertTrue(until(5000, () -> GameWorld.myPlayer.partnerId < 0));
		assertNull(Bonds.partner(World.server, ME));
		assertEquals(-1, skip(peer.await(11004, 10000), 3).getInt());
	}

	@Test
	public void j_photosGoUpAreListedViewedAndDeletedAndTheCardIsMadeAnew() throws Exception {
		enter();
		photoTab();
		tap(UIHandler.getTopUI().getGWidgetByEventType(3303)); // Chụp ảnh: the camera
		assertTrue(until(10000, () -> PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form));
		act("command Tải lên");
		assertEquals("Tải hình lên thành công!", message());
		assertEquals(1, Bonds.photos(World.server, ME));
		photoTab();
		GWindow slots = UIHandler.getTopUI().getGWindowByEventType(3302);
		GWidget slot = slots.getJavaChild(0);
		assertTrue(slot.getObj() != null);
		tap(UIHandler.getTopUI().getGWidgetByEventType(11030)); // Xem: the photo from the photo server
		assertTrue(until(10000, () -> World.device.status().indexOf("Xem trước hình") >= 0));
		act("command Đóng");
		Device.pump(500);

		tap(UIHandler.getTopUI().getGWidgetByEventType(11037)); // Danh thiếp: made anew
		waitFor("the card's choice", 5000, GameCanvas.STAGE_WORLD, 15);
		pick("Tạo lại thiệp");
		assertTrue(message().indexOf(ME + ", cấp 40") >= 0);
		assertEquals("", Bonds.signature(World.server, ME));

		tap(UIHandler.getTopUI().getGWidgetByEventType(11029)); // Xóa
		answer(true);
		assertEquals("Đã xóa hình!", message());
		assertEquals(0, Bonds.photos(World.server, ME));
	}

	/** The character panel (HUD Nhân vật) on its photo tab. */
	static void photoTab() throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 30 783");
		waitFor("the character panel", 8000, GameCanvas.STAGE_WORLD, 3);
		GWindow tabs = UIHandler.getTopUI().getGWindowByEventType(2);
		tap(tabs.getJavaChild(4));
		assertTrue(until(15000, () -> UIHandler.getTopUI().getGWidgetByEventType(3302) != null));
		Device.pump(500);
	}

	@Test
	public void k_theCameraOpensOnlyFromAnEmptySlot() throws Exception {
		enter();
		for (int i = 0; i < 3; i++) { // fills the three slots
			photoTab();
			tap(UIHandler.getTopUI().getGWindowByEventType(3302).getJavaChild(i));
			tap(UIHandler.getTopUI().getGWidgetByEventType(3303));
			assertTrue(until(10000, () -> PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form));
			act("command Tải lên");
			assertEquals("Tải hình lên thành công!", message());
		}
		assertEquals(3, Bonds.photos(World.server, ME));
		photoTab(); // with all full, no picture is taken
		tap(UIHandler.getTopUI().getGWidgetByEventType(3303));
		Device.pump(2000);
		assertFalse(PipActivity.DEFAULT_ACTIVITY.curDisplay instanceof Form);
		assertEquals(3, top());
	}
}
