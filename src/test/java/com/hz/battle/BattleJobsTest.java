package com.hz.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static com.hz.main.World.tap;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.actor.Model;
import com.hz.core.Item;
import com.hz.actor.Player;
import com.hz.gui.GContainer;
import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.ChatMsg;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.Peer;
import com.hz.main.World;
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
import stub.server.Kept;

/**
 * The battle jobs: the map's monsters fought on the client and on the server, the battle panel's
 * commands, PK and watching a fight, against the stand-in's monster groups.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleJobsTest {
	static final String NAME = "ChienSi";
	/** Battles play their rounds' animations: generous limits for a loaded machine. */
	static final long FIGHT_MS = 240000;

	static void enter() throws Exception {
		World.enter("chiensi01", NAME);
	}

	/** Taps cell (gx, gy) of the map shown (the map is centred on the screen, 24 px a cell). */
	static void walk(int gx, int gy) throws Exception {
		int top = (800 - GameWorld.gameMap.mapRows * 24) / 2 + 5;
		act("tap " + (gx * 24 + 12) + " " + (top + gy * 24 + 12));
	}

	static void until(String what, long ms, Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			if (Boolean.TRUE.equals(cond.call())) {
				return;
			}
			Device.pump(100);
		}
		throw new AssertionError("no " + what + ": " + World.device.status());
	}

	static BattlePanel panel() {
		return GameCanvas.battleAni.battlePanel;
	}

	/** Taps the battle panel's command ev (the bottom bar, the auto cancel). */
	static void press(int ev) throws Exception {
		GWidget w = panel().orderPanelUI.getGWidgetByEventType(ev);
		act("tap " + (w.getAbsX() + w.getW() / 2) + " " + (w.getAbsY() + w.getH() / 2));
	}

	/** Taps the fighter at battle position pos (its sprite stands above its place). */
	static void tapFighter(int pos) throws Exception {
		act("tap " + GameCanvas.battleAni.getPosition(pos, 0) + " " + (GameCanvas.battleAni.getPosition(pos, 1) - 6));
	}

	/** Walks to cell (gx, gy), beside a monster, and waits for its battle. */
	static Battle fight(int gx, int gy) throws Exception {
		until("the monsters back", 30000, () -> { // a monster fought comes back after a while
			for (int i = 0; GameWorld.getNPCList() != null && i < GameWorld.getNPCList().length; i++) {
				if (GameWorld.getNPCList()[i].npcType == 1 && !GameWorld.getNPCList()[i].isVisible()) {
					return false;
				}
			}
			return true;
		});
		walk(gx, gy);
		waitFor("the battle", 30000, GameCanvas.STAGE_BATTLE, 0);
		return GameCanvas.battle;
	}

	/** Waits until the player may give the round's order (the last round has played). */
	static void orderRound() throws Exception {
		until("a round to order", FIGHT_MS, () -> GameCanvas.gStage == GameCanvas.STAGE_BATTLE && panel().isOrderInit
				&& GameCanvas.battleAni.isTag(1) && !GameCanvas.battle.isRemoteWaiting()
				&& GameCanvas.battle.getPlanData(GameWorld.myPlayer.position) == null);
	}

	/** Waits for the world after a fight. */
	static void fightEnds() throws Exception {
		until("the end of the fight", FIGHT_MS,
				() -> GameCanvas.gStage == GameCanvas.STAGE_WORLD && !GameWorld.isHaveGlobelControl(81));
		Device.pump(1500);
	}

	/** Auto fighting: on (6) unless already, as the panel keeps it from the last battle. */
	public static void auto() throws Exception {
		if (GameCanvas.gStage == GameCanvas.STAGE_BATTLE && !GameCanvas.battleAni.isTag(4096)) {
			press(6);
		}
	}

	@Test
	public void a_aMonsterOfTheMapIsFoughtOnTheClientAndItsRewardKept() throws Exception {
		enter();
		int[] kept = Kept.growth(World.server, NAME);
		int silver = Kept.money(World.server, NAME)[2], junk = Kept.count(World.server, NAME, 7006);
		Battle b = fight(6, 13); // the rabbits (group 1) stand at (6, 14)
		assertEquals(Battle.LOCAL, b.getType());
		assertEquals(1, b.getMonsterGroup().groupId);
		assertEquals("Thỏ Hoang", b.getPlayerByPos(0).getName());
		auto(); // Tự động: each round attacks the first rabbit standing
		fightEnds();
		int[] now = Kept.growth(World.server, NAME);
		assertEquals(kept[1] + 24, now[1]); // two rabbits, 12 each
		assertEquals(silver + 16, Kept.money(World.server, NAME)[2]);
		assertEquals(junk + 1, Kept.count(World.server, NAME, 7006));
		Player me = GameWorld.myPlayer;
		assertEquals(now[1], me.exp); // 12502's reward, then 11004
		assertEquals(silver + 16, me.money3);
		assertEquals(junk + 1, me.bag.getItemNumByID(7006));
	}

	@Test
	public void b_aLostFightRevivesOnTheReviveMap() throws Exception {
		enter();
		walk(10, 10);
		until("the walk", 10000, () -> GameWorld.myPlayer.getGx() == 10 && GameWorld.myPlayer.getGy() == 10);
		walk(17, 10); // the portal to Ngoại Thành
		until("Ngoại Thành", 30000, () -> GameWorld.getCurMapID() == 2 && GameCanvas.gStage == GameCanvas.STAGE_WORLD);
		Device.pump(1500);
		int exp = Kept.growth(World.server, NAME)[1];
		Battle b = fight(11, 8); // beside the tiger (group 2) at (12, 8)
		assertEquals(2, b.getMonsterGroup().groupId);
		auto(); // the tiger takes the whole HP in one blow
		until("back on the revive map", FIGHT_MS, () -> GameWorld.getCurMapID() == 1 && GameCanvas.gStage == GameCanvas.STAGE_WORLD);
		Device.pump(1500);
		int[] now = Kept.growth(World.server, NAME);
		assertEquals(1, now[4]);
		assertEquals(exp, now[1]); // nothing won
		assertTrue(now[3] > 0); // revived with the HP it began with
		assertEquals(10, GameWorld.myPlayer.getGx()); // the revive cell
		assertEquals(10, GameWorld.myPlayer.getGy());
		assertFalse(GameWorld.myPlayer.isDead());
	}

	@Test
	public void c_aServerBattleIsPlayedRoundByRoundOnTheStandIn() throws Exception {
		enter();
		int[] kept = Kept.growth(World.server, NAME);
		int silver = Kept.money(World.server, NAME)[2], potions = Kept.count(World.server, NAME, 3001);
		Battle b = fight(13, 13); // the wolves stand at (13, 14): a net battle id (10001)
		assertEquals(2, b.getType()); // Battle.REMOTE, from 12503
		assertEquals("Sói Xám", b.getPlayerByPos(0).getName());
		assertEquals(60, b.getPlayerByPos(1).hpMax);
		auto(); // each round's plan goes in 12505, its outcome comes with 12506
		until("a round played on the server", FIGHT_MS, () -> GameCanvas.battle == null || GameCanvas.battle.round > 0);
		fightEnds();
		int[] now = Kept.growth(World.server, NAME);
		assertEquals(kept[1] + 50, now[1]);
		assertEquals(silver + 30, Kept.money(World.server, NAME)[2]);
		assertEquals(potions + 1, Kept.count(World.server, NAME, 3001));
		assertEquals(now[1], GameWorld.myPlayer.exp);
		assertEquals(now[3], GameWorld.myPlayer.hp); // the HP the last round left
		assertEquals(0, Kept.pk(World.server, NAME)[2]); // out of the fight again
	}

	@Test
	public void d_theBattleCommandsInfoChatItemAutoAndItsCancelAndEscapeWork() throws Exception {
		enter();
		walk(10, 10);
		until("the walk", 10000, () -> GameWorld.myPlayer.getGx() == 10 && GameWorld.myPlayer.getGy() == 10);
		int exp = Kept.growth(World.server, NAME)[1], potions = Kept.count(World.server, NAME, 3001);
		fight(6, 13);
		if (GameCanvas.battleAni.isTag(4096)) {
			press(11319); // Hủy tự động: auto stays on from the last battle until cancelled
		}
		assertFalse(GameWorld.TAG_IS_AUTO_FIGHT_FLAG);
		orderRound();
		// info: the battle menu's Trạng thái (keys, as the menu shows one entry), then a rabbit
		act("key down");
		act("key down");
		act("key down");
		act("key fire");
		int rabbit = GameCanvas.battle.isValidBattlePlayer(GameCanvas.battle.getPlayerByPos(0)) ? 0 : 1;
		tapFighter(rabbit);
		until("the rabbit's info", 5000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 12);
		act("key fire");
		// chat: the battle's Chat opens the chat room
		press(8);
		until("the chat room", 5000, () -> top() == 64);
		UIHandler.getTopUI().close();
		// item: a potion of the bag on oneself
		press(4);
		until("the item list", 5000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 15);
		act("tap 240 450");
		act("tap 240 450");
		tapFighter(25);
		tapFighter(25);
		until("the potion used", FIGHT_MS, () -> GameWorld.myPlayer.bag.getItemNumByID(3001) == potions - 1);
		// auto for a round, then its cancel (11319)
		orderRound();
		int round = GameCanvas.battle.round;
		press(6);
		assertTrue(GameCanvas.battleAni.isTag(4096));
		until("the auto round", FIGHT_MS, () -> GameCanvas.battle.round > round);
		press(11319);
		assertFalse(GameCanvas.battleAni.isTag(4096));
		// escape: Chạy ends the fight with nothing won
		orderRound();
		press(7);
		fightEnds();
		assertEquals(exp, Kept.growth(World.server, NAME)[1]);
		assertEquals(potions - 1, Kept.count(World.server, NAME, 3001)); // the plan's item left the bag
	}

	/** The second player, for the jobs between players. */
	static Peer peer;

	/** Taps another player on the map and picks the entry text of his menu. */
	static void playerMenu(Model other, String text) throws Exception {
		walk(other.getGx(), other.getGy());
		until("his menu", 5000, () -> UIHandler.getTopUI() != null && UIHandler.getTopUI().getGWindowByEventType(2) != null);
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(2);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			if (text.equals(((GLabel) row).getText())) {
				act("tap " + (row.getAbsX() + row.getW() / 2) + " " + (row.getAbsY() + row.getH() / 2));
				return;
			}
		}
		throw new AssertionError("no " + text + " in his menu");
	}

	/**
	 * A second player p plays its fight as its client would: each round an attack on target
	 * (12505), then the round's outcome (12506), asked again while the other has yet to plan;
	 * the fight's result.
	 */
	public static int peerFights(Peer p, byte target) throws Exception {
		byte round = 0;
		for (long end = System.currentTimeMillis() + FIGHT_MS; System.currentTimeMillis() < end;) {
			Message plan = new Message(12505);
			plan.putByte(round);
			plan.putBytes(new byte[] { 1, target });
			plan.putBoolean(false);
			p.send(plan);
			Message ask = new Message(12506);
			ask.putByte(round);
			Message r = p.request(ask, 12506);
			if (r.getByte() == 0) {
				Device.pump(1000);
				continue;
			}
			byte result = r.getByte();
			round = r.getByte();
			if (result != 0) {
				return result;
			}
			Device.pump(300);
		}
		throw new AssertionError("the second player's fight did not end");
	}

	/** Opens the bag, the window of the item id and presses its first command, Sử dụng. */
	static void use(int id) throws Exception {
		UIHandler.closeAllUI();
		act("tap 92 783");
		waitFor("the bag", 5000, GameCanvas.STAGE_WORLD, 2);
		Item item = null;
		for (int i = 30; i <= 89 && item == null; i++) {
			Item it = GameWorld.myPlayer.bag.getItem(i);
			item = it != null && it.id == id ? it : null;
		}
		tap(UIHandler.getTopUI().getGWindowByEventType(32).getJavaChild(item.slotPos >= 60 ? 1 : 0));
		tap(UIHandler.getTopUI().getGWindowByEventType(34).getJavaChild((item.slotPos - 30) % 30));
		waitFor("the item's window", 5000, GameCanvas.STAGE_WORLD, 4);
		tap(UIHandler.getTopUI().getGWindowByEventType(4).getJavaChild(0)); // Sử dụng
	}

	@Test
	public void e_thePetsAutoIsSwitchedOnAndOffInTheBattle() throws Exception {
		enter();
		use(6001); // the egg hatches the battle pet
		until("the battle pet", 10000, () -> GameWorld.myPlayer.getPet() != null);
		UIHandler.closeAllUI();
		Device.pump(500);
		walk(10, 10);
		until("the walk", 10000, () -> GameWorld.myPlayer.getGx() == 10 && GameWorld.myPlayer.getGy() == 10);
		fight(6, 13);
		if (GameCanvas.battleAni.isTag(4096)) {
			press(11319); // auto stays on from the last battle until cancelled
		}
		orderRound();
		assertTrue(GameCanvas.battleAni.isTag(16)); // the pet fights beside
		assertTrue(panel().orderPanelUI.getGWidgetByEventType(934).isShow());
		press(934); // the pet fights by itself
		assertTrue(panel().isPetAuto());
		assertTrue(panel().orderPanelUI.getGWidgetByEventType(940).isShow());
		press(940); // and by hand again
		assertFalse(panel().isPetAuto());
		assertTrue(panel().orderPanelUI.getGWidgetByEventType(934).isShow());
		auto();
		fightEnds();
	}

	@Test
	public void f_aPkAskedFromThePlayerMenuIsFoughtOnBothClients() throws Exception {
		enter();
		peer = new Peer("doithu01", "DoiThu");
		until("the second player on the map", 10000, () -> GameWorld.getModel(peer.id) != null);
		walk(8, 10);
		until("the walk", 10000, () -> GameWorld.myPlayer.getGx() == 8 && GameWorld.myPlayer.getGy() == 10);
		Model other = GameWorld.getModel(peer.id);
		playerMenu(other, "Tỷ thí"); // 11003: 12507
		Message ask = peer.await(10508, 10000);
		int askId = ask.getInt();
		assertEquals(3, ask.getByte()); // a PK
		assertEquals(GameWorld.myPlayer.getId(), ask.getInt());
		assertEquals(NAME, ask.getString());
		Message no = new Message(10508);
		no.putInt(askId);
		no.putByte((byte) 0); // refused first
		peer.send(no);
		until("the refusal", 10000, () -> !ChatMsg.allChatMsg.isEmpty()
				&& ((ChatMsg) ChatMsg.allChatMsg.lastElement()).getText().indexOf("DoiThu đã từ chối") >= 0);
		int[] pk = Kept.pk(World.server, NAME);
		playerMenu(other, "Tỷ thí");
		ask = peer.await(10508, 10000);
		Message yes = new Message(10508);
		yes.putInt(ask.getInt());
		yes.putByte((byte) 1);
		peer.send(yes);
		peer.await(12504, 10000); // the fight starts for the second player
		waitFor("the PK", 30000, GameCanvas.STAGE_BATTLE, 0);
		assertEquals(Battle.PK, GameCanvas.battle.getType());
		assertEquals("DoiThu", GameCanvas.battle.getPlayerByPos(4).getName());
		assertEquals(52, Kept.pk(World.server, NAME)[2]); // the map sees both in a PK
		auto();
		int result = peerFights(peer, (byte) 25);
		fightEnds();
		boolean won = result == 2; // the asker stands on the right
		int[] now = Kept.pk(World.server, NAME);
		assertEquals(pk[0] + (won ? 1 : 0), now[0]);
		assertEquals(pk[1] + (won ? 0 : 1), now[1]);
		assertEquals(now[0], GameWorld.myPlayer.Pkwincount);
		assertEquals(now[1], GameWorld.myPlayer.Pklosecount);
		assertEquals(0, now[2]);
	}

	@Test
	public void g_anotherPlayersFightIsWatchedFromHisMenuAndLeft() throws Exception {
		enter();
		Message start = new Message(12503);
		start.putShort((short) 10001); // the second player walks into the wolves
		Message r = peer.request(start, 12503);
		assertEquals(0, r.getByte());
		until("his fight seen on the map", 10000, () -> GameWorld.getModel(peer.id).isBattleRemote()); // 11005
		playerMenu(GameWorld.getModel(peer.id), "Xem chiến"); // 11280: 12508
		waitFor("his fight", 30000, GameCanvas.STAGE_BATTLE, 0);
		until("watching", 10000, () -> GameCanvas.battleAni.isTag(2048));
		assertEquals("DoiThu", GameCanvas.battle.getPlayerByPos(25).getName());
		assertEquals("Sói Xám", GameCanvas.battle.getPlayerByPos(0).getName());
		Message plan = new Message(12505);
		plan.putByte((byte) 0);
		plan.putBytes(new byte[] { 1, 0 });
		plan.putBoolean(false);
		peer.send(plan);
		Message ask = new Message(12506);
		ask.putByte((byte) 0);
		assertEquals(1, peer.request(ask, 12506).getByte()); // his round is played
		until("his round seen", FIGHT_MS, () -> GameCanvas.battle.round == 1); // the watcher's 12506
		press(959); // Rời xem: 12509
		fightEnds();
		assertEquals(GameCanvas.STAGE_WORLD, GameCanvas.gStage);
		peer.close();
	}

	/** The character panel's skill tab (formations are listed there). */
	static void skillTab() throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 30 783");
		waitFor("the character panel", 5000, GameCanvas.STAGE_WORLD, 3);
		act("tap 178 47"); // Kỹ năng
		Device.pump(1000);
	}

	/** The event ev's widget on the skill tab's last row, the formation's (the Trận list comes last). */
	static GWidget formationRow(int ev) {
		GWindow win = UIHandler.getTopUI().getGWidgetByEventType(11039).getParentWindow();
		GWidget w = null;
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			if (row instanceof GContainer && ((GContainer) row).getJavaChildByEvent(ev) != null) {
				w = ((GContainer) row).getJavaChildByEvent(ev);
			}
		}
		return w;
	}

	static int top() {
		return UIHandler.getTopUI() != null ? UIHandler.getTopUI().getType() : 0;
	}

	@Test
	public void h_aFormationIsLearnedFromItsBookSetDefaultViewedAndForgotten() throws Exception {
		enter();
		// the book: the bag's Trận Pháp Thư, Sử dụng (Skill.doUseFormationBookItem, 14012)
		use(5002);
		until("learned", 10000, () -> GameWorld.myPlayer.formationList != null && GameWorld.myPlayer.formationList.size() == 1);
		assertEquals("[1, 0]", Kept.formations(World.server, NAME).toString());
		assertEquals(0, Kept.count(World.server, NAME, 5002));
		// the default: the panel's mark on the formation's row (14015); the one in force follows (14014)
		skillTab();
		tap(formationRow(11039));
		until("the default in force", 10000, () -> GameWorld.myPlayer.formationSkill != null);
		assertEquals("Trận Nhạn Hành", GameWorld.myPlayer.formationSkill.name);
		assertEquals("[1, 1]", Kept.formations(World.server, NAME).toString());
		// the view: the world menu's Trận hình
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 400 783");
		waitFor("the world menu", 5000, GameCanvas.STAGE_WORLD, 16);
		act("tap 230 440");
		until("the formation shown", 5000, () -> top() != 0 && UIHandler.getTopUI().getSubType() == 62); // its info
		// forget: the row's Quên, confirmed (14013)
		skillTab();
		tap(formationRow(11020));
		until("the question", 5000, () -> top() == 14);
		act("key fire");
		until("forgotten", 10000, () -> GameWorld.myPlayer.formationList == null || GameWorld.myPlayer.formationList.isEmpty());
		assertEquals(null, GameWorld.myPlayer.formationSkill);
		assertEquals("[0]", Kept.formations(World.server, NAME).toString());
		UIHandler.closeAllUI();
	}

	@Test
	public void i_aWinPastTheLevelsExperienceRaisesTheLevel() throws Exception {
		enter();
		walk(10, 10);
		until("the walk", 10000, () -> GameWorld.myPlayer.getGx() == 10 && GameWorld.myPlayer.getGy() == 10);
		while (Kept.growth(World.server, NAME)[1] + 24 < Kept.growth(World.server, NAME)[2]) {
			fight(6, 13); // the rabbits' 24 until the next 24 reach the level's maximum
			auto();
			fightEnds();
			walk(10, 10);
			until("the walk", 10000, () -> GameWorld.myPlayer.getGx() == 10 && GameWorld.myPlayer.getGy() == 10);
		}
		int[] kept = Kept.growth(World.server, NAME);
		int cp = GameWorld.myPlayer.get(4), sp = GameWorld.myPlayer.get(5);
		fight(6, 13);
		auto();
		fightEnds();
		int[] now = Kept.growth(World.server, NAME);
		assertEquals(kept[0] + 1, now[0]);
		assertEquals(kept[1] + 24 - kept[2], now[1]);
		assertEquals(BattleArea_EXP_MAX[now[0]], now[2]);
		assertEquals(now[0], GameWorld.myPlayer.getLevel());
		assertEquals(now[1], GameWorld.myPlayer.exp);
		assertEquals(now[2], GameWorld.myPlayer.expMax);
		assertEquals(cp + 5, GameWorld.myPlayer.get(4)); // attribute points
		assertEquals(sp + 1, GameWorld.myPlayer.get(5)); // skill points
	}

	/** The stand-in's experience table (BattleArea.EXP_MAX). */
	static final int[] BattleArea_EXP_MAX = { 0, 100, 200, 400, 800, 1600, 3200, 6400, 12800, 25600 };
}
