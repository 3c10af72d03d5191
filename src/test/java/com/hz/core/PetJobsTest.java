/*
 * Drives the game client through its pet, mercenary, mount and transformation screens with taps
 * and form commands, then checks each result in the client's objects (GameWorld.myPlayer, MyPet)
 * and in the server's records read through Kept. The tests run in name order against one character
 * and build on each other: the egg hatched in b is the pet that c, d, e and j change. The two Thỏ
 * Con from g are what h composes, and the Sói Xám from h is what i seals. until polls for effects
 * that reach the server or the client later, and closeAlerts clears what each step leaves on top.
 */
package com.hz.core;

import static com.hz.core.ItemJobsTest.answer;
import static com.hz.core.ItemJobsTest.command;
import static com.hz.core.ItemJobsTest.openItem;
import static com.hz.core.ItemJobsTest.pick;
import static com.hz.core.ItemJobsTest.pickIn;
import static com.hz.core.ItemJobsTest.shown;
import static com.hz.main.World.tap;
import static com.hz.main.World.act;
import static com.hz.main.World.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.actor.MyPet;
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

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;
import stub.server.Kept;

/** The pet, mercenary and mount jobs against the stand-in's pets (PetArea) and mercenaries (MercenaryArea). */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PetJobsTest {
	/**
	 * The character every test enters, and the key for every Kept lookup, so all tests read and
	 * change one server record.
	 */
	static final String NAME = "ThuCung";

	static void enter() throws Exception {
		World.enter("nguoipet1", NAME);
	}

	/** The client's bag item of that name (bag slots), or null. */
	static Item held(String name) {
		// Only bag slots 30 through 89 are searched. The pet in battle sits in slot 1 (see b), so
		// held cannot find it until it rests, as in m.
		for (int i = 30; i <= 89; i++) {
			Item it = GameWorld.myPlayer.bag.getItem(i);
			// The first match wins, so with two Thỏ Con in the bag (after g) the lower slot is
			// returned.
			if (it != null && it.name.equals(name)) {
				return it;
			}
		}
		return null;
	}

	/** Taps the widget of that event on the top screen. */
	static void button(int event) throws Exception {
		GWidget w = UIHandler.getTopUI().getGWidgetByEventType(event);
		// Fails with the event number when the current screen lacks the button, rather than
		// failing inside tap.
		assertNotNull("no button " + event, w);
		tap(w);
	}

	/** Waits until the condition the stand-in or the client shows holds (a poll of up to 10 s). */
	interface Until {
		boolean done() throws Exception;
	}

	static void until(String what, Until u) throws Exception {
		// Pumps the device 100 ms per round so the client can handle incoming messages, and stops
		// at the deadline or once the condition holds.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !u.done();) {
			Device.pump(100);
		}
		// Checks once more after the loop, so a condition met at the last moment passes and a
		// timeout fails with what.
		assertTrue(what, u.done());
	}

	/** The HUD's "Thú": the battle pet's panel. */
	static MyPet petPanel() throws Exception {
		// Clears every screen first so the tap at 216,783 reaches the HUD button and not a window
		// over it.
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 216 783");
		waitFor("pet panel", 8000, GameCanvas.STAGE_WORLD, 52);
		// The cast fails unless the screen that opened holds a MyPet.
		return (MyPet) UIHandler.getTopUI().getObj();
	}

	@Test
	public void a_withoutAPetTheHudButtonSaysSo() throws Exception {
		enter();
		// Runs before any pet exists, so the same HUD tap gives an alert instead of the panel.
		act("tap 216 783");
		waitFor("alert", 5000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("chưa có trân thú") >= 0);
		// Leaves no screen open for the next test.
		UIHandler.closeAllUI();
	}

	@Test
	public void b_theEggHatchesAPetThatGoesIntoBattleAndItsPanelRenamesIt() throws Exception {
		enter();
		openItem(ItemJobsTest.held(6001));
		command("Sử dụng");
		waitFor("hatched", 8000, GameCanvas.STAGE_WORLD, 12);
		assertEquals("Thỏ Con", GameWorld.myPlayer.bag.getItem(1).name); // equipped at once: the only pet
		// The record reads name, level and skills; b and e show the level part changing from 1 to
		// 2.
		assertEquals("Thỏ Con | 1 |", Kept.pet(World.server, NAME, 1));
		MyPet pet = petPanel();
		assertEquals("Thỏ Con", pet.getName());
		// Opens the rename form that the typed name and Đồng ý go through.
		button(11130);
		World.waitForForm();
		act("type Bông");
		act("command Đồng ý");
		// The rename reaches the server later, so this polls the record before checking the
		// client.
		until("renamed", new Until() {
			public boolean done() {
				return "Bông | 1 |".equals(Kept.pet(World.server, NAME, 1));
			}
		});
		// Gives the client time to apply the new name to the panel's pet and to the bag item in
		// slot 1.
		Device.pump(500);
		assertEquals("Bông", pet.getName());
		assertEquals("Bông", GameWorld.myPlayer.bag.getItem(1).name);
		button(11130); // an empty name: the form stays open and sends nothing
		World.waitForForm();
		act("type ");
		act("command Đồng ý");
		Device.pump(1000);
		// The form is still open after the empty submit, which is why Đóng is needed to close it.
		World.waitForForm();
		act("command Đóng");
		Device.pump(500);
		assertEquals("Bông", pet.getName());
		assertEquals("Bông | 1 |", Kept.pet(World.server, NAME, 1));
	}

	/** From the pet panel's button, the list of items for the pet: uses the one of that name on it. */
	static void usePetItem(int button, String name) throws Exception {
		MyPet pet = petPanel();
		button(button);
		waitFor("the pet's items", 5000, GameCanvas.STAGE_WORLD, 35);
		// Confirms the item list belongs to the same pet, so the item is used on it.
		assertEquals(pet, UIHandler.getTopUI().getObj());
		pickIn(34, name);
		button(11101);
		closeAlerts(); // "Dùng thành công", over what the use opened
	}

	/** Closes the alerts on top. */
	static void closeAlerts() throws Exception {
		// Waits first so alerts that arrive late are on top before the loop starts.
		Device.pump(1500);
		// Only screens of type 12 are closed; the loop stops at the first other screen, or when
		// none are left.
		while (UIHandler.getTopUI() != null && UIHandler.getTopUI().getType() == 12) {
			UIHandler.closeTopUI();
			Device.pump(300);
		}
	}

	@Test
	public void c_thePotentialStoneTeachesASkillThenOffersAnotherInItsPlace() throws Exception {
		enter();
		// Read once up front; the client updates this same object as skills change.
		final MyPet pet = GameWorld.getPlayerPet();
		usePetItem(11139, "Đá Tiềm Năng");
		waitFor("the new skill", 8000, GameCanvas.STAGE_WORLD, 15);
		// The first stone teaches skill 601, which the server lists as Cắn Xé.
		assertNotNull(pet.getSkillByID(601));
		assertEquals("Bông | 1 | Cắn Xé", Kept.pet(World.server, NAME, 1));
		pick("Tiếp tục dùng đá tiềm năng"); // the second stone offers the other skill for it
		closeAlerts();
		waitFor("the offer", 5000, GameCanvas.STAGE_WORLD, 15);
		assertTrue(shown(), shown().indexOf("Đồng ý thay đổi") >= 0);
		// The offer alone changes nothing; the swap only happens after Đồng ý đổi.
		assertEquals("Bông | 1 | Cắn Xé", Kept.pet(World.server, NAME, 1));
		pick("Đồng ý đổi");
		until("changed", new Until() {
			public boolean done() {
				return "Bông | 1 | Hộ Chủ".equals(Kept.pet(World.server, NAME, 1));
			}
		});
		Device.pump(500);
		assertNotNull(pet.getSkillByID(602));
		// The new skill 602 takes the place of 601 rather than being added next to it.
		assertNull(pet.getSkillByID(601));
		assertNull(ItemJobsTest.held(40020));
	}

	@Test
	public void d_theCleansingStoneDrawsNewGrowthAndComprehension() throws Exception {
		enter();
		final MyPet pet = GameWorld.getPlayerPet();
		// Growth starts at 20. The first stone draws 34 and comprehension 24, and the second draws
		// 18 and 30.
		assertEquals(20, pet.grow);
		usePetItem(11138, "Đá Tẩy Tủy");
		waitFor("the new values", 8000, GameCanvas.STAGE_WORLD, 15);
		assertEquals(34, pet.grow);
		assertEquals(24, pet.compre);
		// The result text shows the old and new growth as formatted by dogetResetItemInfo, joined
		// by an arrow.
		assertTrue(shown(), shown().indexOf(GameWorld.dogetResetItemInfo(20) + " --> " + GameWorld.dogetResetItemInfo(34)) >= 0);
		pick("Tiếp tục dùng Đá Tẩy Tủy"); // the second stone: the next draw
		// pet is final because the anonymous Until reads it.
		until("drawn again", new Until() {
			public boolean done() {
				return pet.grow == 18;
			}
		});
		assertEquals(30, pet.compre);
		assertNull(ItemJobsTest.held(40004));
	}

	/** Taps the two-column row (name 3102) of the top screen's list 2 whose name holds text. */
	static void pickRow(String text) throws Exception {
		// Searches the rows of the top screen's window with event 2.
		GWindow win = UIHandler.getTopUI().getGWindowByEventType(2);
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget row = win.getJavaChild(i);
			// Rows that are not containers, or whose name widget is missing or not a label, are
			// skipped.
			GWidget name = row instanceof GContainer ? ((GContainer) row).getJavaChildByEvent(3102) : null;
			// Matches on a substring, and the first matching row wins.
			if (name instanceof GLabel && ((GLabel) name).getText().indexOf(text) >= 0) {
				// Focuses the row and pumps before tapping it.
				win.setFocus(row);
				Device.pump(200);
				tap(row);
				return;
			}
		}
		// A missing row fails the test with the text that was sought.
		throw new AssertionError("no row " + text);
	}

	@Test
	public void e_atLevelTwoThePetIsOfferedItsEvolutionWhichTakesSilver() throws Exception {
		enter();
		UIHandler.closeAllUI(); // silver first: the junk sold
		Device.pump(300);
		act("tap 400 783");
		// Auto-sell from the world menu raises the silver that the evolution needs.
		pick("Bán tự động");
		waitFor("auto-sell", 5000, GameCanvas.STAGE_WORLD, 43);
		button(11127);
		closeAlerts();
		// Silver is 30 before the evolution and 10 after, so evolving cost 20.
		assertEquals(30, GameWorld.myPlayer.money3);
		MyPet pet = GameWorld.getPlayerPet();
		// The experience pill brings the pet to level 2, and that level opens the evolve offer.
		usePetItem(11135, "Đan Kinh Nghiệm Trân Thú");
		waitFor("the evolve offer", 8000, GameCanvas.STAGE_WORLD, 165);
		assertEquals(2, pet.getLevel());
		assertTrue(shown(), ((com.hz.gui.GTextArea) UIHandler.getTopUI().getGWidgetByEventType(3)).getText().indexOf("Thỏ Ngọc") >= 0);
		button(16501);
		answer(true);
		until("evolved", new Until() {
			public boolean done() {
				// The server marks the evolution by the item in slot 1 becoming id 8003.
				return Kept.idAt(World.server, NAME, 1) == 8003;
			}
		});
		closeAlerts();
		assertEquals("Bông | 2 | Hộ Chủ", Kept.pet(World.server, NAME, 1));
		// The evolved pet in slot 1 shows grade 3 in the client's bag.
		assertEquals(3, GameWorld.myPlayer.bag.getItem(1).grade);
		assertEquals(10, GameWorld.myPlayer.money3);
		assertEquals(10, Kept.silver(World.server, NAME));
	}

	/** The elder's pet compose shop: Sói Xám's recipe, its pet's panel, and "Hợp thành ngay". */
	static void composeAtOnce() throws Exception {
		ItemJobsTest.npcFunction("Hợp thành trân thú");
		waitFor("the pet compose shop", 8000, GameCanvas.STAGE_WORLD, 41);
		pickRow("Sói Xám");
		button(11125);
		waitFor("the recipes", 5000, GameCanvas.STAGE_WORLD, 15);
		assertTrue(shown(), shown().indexOf("Thỏ Con") >= 0);
		pick("Hợp thành");
		waitFor("the pet it makes", 5000, GameCanvas.STAGE_WORLD, 52);
		assertEquals("Sói Xám", ((MyPet) UIHandler.getTopUI().getObj()).getName());
		// The caller handles the outcome: a refusal alert in f, a confirm in h.
		button(11327);
	}

	@Test
	public void f_composingWantsTwoThoConInTheBag() throws Exception {
		enter();
		composeAtOnce();
		// f runs before g, so the bag holds no Thỏ Con; the only one hatched is the pet in slot 1.
		waitFor("refused", 5000, GameCanvas.STAGE_WORLD, 12);
		assertTrue(shown(), shown().indexOf("Cần 2 Thỏ Con") >= 0);
		UIHandler.closeAllUI();
	}

	@Test
	public void g_eachPetGuideGivesThePetPickedAndTheMountGuideAMount() throws Exception {
		enter();
		// Each use of guide 7004 gives one Thỏ Con, so two uses give the pair h needs.
		for (int i = 0; i < 2; i++) {
			UIHandler.closeAllUI();
			openItem(ItemJobsTest.held(7004));
			command("Sử dụng");
			waitFor("the guide's pets", 5000, GameCanvas.STAGE_WORLD, 188);
			pickRow("Thỏ Con");
			button(18801);
			closeAlerts();
			waitFor("the pets", 5000, GameCanvas.STAGE_WORLD, 35); // the list of the bag's items opens
		}
		assertNull(ItemJobsTest.held(7004));
		// Counts item id 8001 across bag slots 30 to 89 on the server.
		assertEquals(2, Kept.count(World.server, NAME, 8001, 30, 89));
		assertNotNull(held("Thỏ Con"));
		UIHandler.closeAllUI();
		openItem(ItemJobsTest.held(7005));
		command("Sử dụng");
		waitFor("the guide's mounts", 5000, GameCanvas.STAGE_WORLD, 189);
		pickRow("Ngựa Gỗ");
		button(18901);
		closeAlerts();
		assertNotNull(ItemJobsTest.held(2003));
		assertNull(ItemJobsTest.held(7005));
		// The mount guide gives exactly one Ngựa Gỗ, item 2003.
		assertEquals(1, Kept.count(World.server, NAME, 2003, 30, 89));
	}

	@Test
	public void h_composingTakesTheTwoThoConAndSomeKnbForSoiXam() throws Exception {
		enter();
		// KNB before composing; the compose costs 10, checked in both the client and the server.
		int knb = GameWorld.myPlayer.money1;
		composeAtOnce();
		answer(true);
		until("composed", new Until() {
			public boolean done() {
				return Kept.count(World.server, NAME, 8002, 30, 89) == 1;
			}
		});
		closeAlerts();
		// Both Thỏ Con are used up by the compose.
		assertEquals(0, Kept.count(World.server, NAME, 8001, 30, 89));
		assertNotNull(held("Sói Xám"));
		assertNull(held("Thỏ Con"));
		assertEquals(knb - 10, GameWorld.myPlayer.money1);
		assertEquals(knb - 10, Kept.money(World.server, NAME)[0]);
	}

	@Test
	public void i_sealingSoiXamGivesThePetSkillBook() throws Exception {
		enter();
		int knb = GameWorld.myPlayer.money1;
		UIHandler.closeAllUI();
		openItem(held("Sói Xám"));
		command("Sử dụng");
		waitFor("seal", 5000, GameCanvas.STAGE_WORLD, 15);
		// The plain seal is chosen; it turns Sói Xám into the skill book 5003.
		pick("Phong ấn thường");
		answer(true);
		until("sealed", new Until() {
			public boolean done() {
				return Kept.count(World.server, NAME, 5003, 30, 89) == 1;
			}
		});
		closeAlerts();
		assertNull(held("Sói Xám"));
		assertEquals(0, Kept.count(World.server, NAME, 8002, 30, 89));
		assertNotNull(ItemJobsTest.held(5003));
		// The seal also costs 10 KNB.
		assertEquals(knb - 10, GameWorld.myPlayer.money1);
	}

	@Test
	public void j_theSealsBookRaisesTheBattlePetsSkillForItsSp() throws Exception {
		enter();
		MyPet pet = petPanel();
		// The pet holds 10 sp, exactly what raising Hộ Chủ to level 2 costs.
		assertEquals(10, pet.sp);
		button(11135);
		waitFor("the pet's items", 5000, GameCanvas.STAGE_WORLD, 35);
		pickIn(34, "Sách Kỹ Năng Trân Thú");
		button(11101);
		answer(true); // "Trân thú có Hộ Chủ thăng cấp lên 2, cần tiêu hao 10sp"
		until("raised", new Until() {
			public boolean done() {
				return "Bông | 2 | Hộ Chủ 2".equals(Kept.pet(World.server, NAME, 1));
			}
		});
		Device.pump(500);
		assertEquals(2, pet.getSkillByID(602).level);
		// The raise spent all 10 sp.
		assertEquals(0, pet.sp);
		assertNull(ItemJobsTest.held(5003));
		assertEquals(0, Kept.count(World.server, NAME, 5003, 30, 89));
		UIHandler.closeAllUI();
	}

	/** Hires the mercenary of that name at the elder's soldier shop. */
	static void hire(String name) throws Exception {
		ItemJobsTest.npcFunction("Lính đánh thuê");
		waitFor("the soldier shop", 8000, GameCanvas.STAGE_WORLD, 61);
		pickRow(name);
		waitFor(name, 5000, GameCanvas.STAGE_WORLD, 62);
		// Hires from the mercenary's detail screen, and answer(true) confirms the cost.
		button(11136);
		answer(true);
		closeAlerts(); // "Thuê thành công"
	}

	/** The mercenary's panel from the world menu's list of one's own. */
	static void mine(String name) throws Exception {
		UIHandler.closeAllUI();
		Device.pump(300);
		// The same world menu as the auto-sell in e, this time opening the list of one's own
		// mercenaries.
		act("tap 400 783");
		pick("Lính đánh thuê");
		waitFor("my mercenaries", 8000, GameCanvas.STAGE_WORLD, 61);
		pickRow(name);
		waitFor(name, 5000, GameCanvas.STAGE_WORLD, 62);
	}

	static int fighting() {
		int n = 0;
		// A null list counts as zero; otherwise each non-null slot counts as one fighter.
		for (int i = 0; GameWorld.myPlayer.getMerList() != null && i < GameWorld.myPlayer.getMerList().length; i++) {
			n += GameWorld.myPlayer.getMerList()[i] != null ? 1 : 0;
		}
		return n;
	}

	/** The next mercenary notice (15509) the second player gets: "joins" or "leaves". */
	static String notice(Peer peer) {
		Message m = peer.await(15509, 8000);
		// The notice must be about this player; the next int is skipped.
		assertEquals(GameWorld.getPlayerID(), m.getInt());
		m.getInt();
		// Byte 2 means joins; any other value is read as leaves.
		return m.getByte() == 2 ? "joins" : "leaves";
	}

	@Test
	public void k_mercenariesAreHiredAtTheSoldierShopAndFightRestOrGo() throws Exception {
		enter();
		Peer peer = new Peer("nguoipet2", "BanDuong"); // on the map: sees them join and leave
		int knb = GameWorld.myPlayer.money1;
		hire("Kiếm Khách");
		assertEquals("joins", notice(peer));
		hire("Cung Thủ"); // one fights at a time: it rests
		// Two hires cost 50 KNB in all.
		assertEquals(knb - 50, GameWorld.myPlayer.money1);
		assertEquals(1, fighting());
		assertEquals("[Kiếm Khách | true, Cung Thủ | false]", Kept.mercenaries(World.server, NAME).toString());
		mine("Cung Thủ");
		// Fight is refused while Kiếm Khách fights, and the server record stays unchanged.
		button(11131);
		closeAlerts(); // refused: one fights already
		assertEquals("[Kiếm Khách | true, Cung Thủ | false]", Kept.mercenaries(World.server, NAME).toString());
		mine("Kiếm Khách");
		// Rest sends Kiếm Khách away, which the peer sees as leaves.
		button(11132);
		assertEquals("leaves", notice(peer));
		mine("Cung Thủ");
		button(11131);
		assertEquals("joins", notice(peer));
		assertEquals(1, fighting());
		assertEquals("Cung Thủ", GameWorld.myPlayer.getMerList()[0].getName());
		mine("Kiếm Khách");
		// Dismiss removes the mercenary from the server record, not just from the fight.
		button(11134);
		until("dismissed", new Until() {
			public boolean done() {
				return Kept.mercenaries(World.server, NAME).size() == 1;
			}
		});
		assertEquals("[Cung Thủ | true]", Kept.mercenaries(World.server, NAME).toString());
		waitFor("my mercenaries again", 5000, GameCanvas.STAGE_WORLD, 61);
		UIHandler.closeAllUI();
		Kept.endHire(World.server, NAME, "Cung Thủ"); // its time is over: the next heartbeat (15 s) tells (15513)
		// Waits up to 30 s, longer than until's 10 s, because the end of hire is only told at the
		// next 15 s heartbeat.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && GameWorld.myPlayer.getMerList() != null;) {
			Device.pump(100);
		}
		assertEquals(null, GameWorld.myPlayer.getMerList());
		assertEquals("leaves", notice(peer));
		// After the hire ends the mercenary stays on the record, just not fighting.
		assertEquals("[Cung Thủ | false]", Kept.mercenaries(World.server, NAME).toString());
		peer.close();
	}

	@Test
	public void l_aTransformationCardChangesTheLookWhichTheStatusMenuCancels() throws Exception {
		enter();
		Peer peer = new Peer("nguoipet3", "BanBien");
		UIHandler.closeAllUI();
		// The transformation card 7001 turns the character into form 801.
		openItem(ItemJobsTest.held(7001));
		command("Sử dụng");
		answer(true);
		until("transformed", new Until() {
			public boolean done() {
				return GameWorld.myPlayer.playerTurnMonster != null;
			}
		});
		assertEquals(801, GameWorld.myPlayer.playerTurnMonster.pId);
		assertEquals(801, Kept.form(World.server, NAME));
		// The peer on the map gets the look change, with the player id and then the form.
		Message look = peer.await(12043, 8000);
		assertEquals(GameWorld.getPlayerID(), look.getInt());
		assertEquals(801, look.getShort());
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 400 783");
		pick("Trạng thái");
		waitFor("the form's state", 5000, GameCanvas.STAGE_WORLD, 15);
		assertTrue(shown(), shown().indexOf("Thẻ Biến Thân") >= 0);
		// Cancelling from the status menu returns to form 0 on the server and for the peer.
		pick("Hủy hiệu quả Thẻ Biến Thân");
		until("back", new Until() {
			public boolean done() {
				return GameWorld.myPlayer.playerTurnMonster == null;
			}
		});
		assertEquals(0, Kept.form(World.server, NAME));
		look = peer.await(12043, 8000);
		look.getInt();
		assertEquals(0, look.getShort());
		peer.close();
	}

	@Test
	public void m_theBattlePetIsNotReleasedButOnceItRestsItIs() throws Exception {
		enter();
		petPanel();
		button(11134); // "P.sinh": the client refuses the pet in battle
		answer(true);
		waitFor("refused", 5000, GameCanvas.STAGE_WORLD, 12);
		// Passes on the refusal text or on an empty alert.
		assertTrue(shown(), shown().indexOf("không thể phóng sinh") >= 0 || shown().length() == 0);
		closeAlerts();
		// The refusal leaves the evolved pet (8003) in slot 1.
		assertEquals(8003, Kept.idAt(World.server, NAME, 1));
		button(11132); // "Nghỉ"
		until("resting", new Until() {
			public boolean done() {
				// Resting empties slot 1 and moves the pet into the bag, where held can find it.
				return Kept.idAt(World.server, NAME, 1) == 0;
			}
		});
		assertNull(GameWorld.myPlayer.getPet());
		UIHandler.closeAllUI();
		openItem(held("Bông"));
		command("Vứt bỏ");
		answer(true);
		until("released", new Until() {
			public boolean done() {
				// The range 0 to 89 also covers slot 1, so the pet is gone from everywhere.
				return Kept.count(World.server, NAME, 8003, 0, 89) == 0;
			}
		});
		Device.pump(500);
		assertNull(held("Bông"));
	}

	@Test
	public void n_theOthersOnTheMapSeeThePetAnotherPutsIntoBattleAndItsChatLineShowsIt() throws Exception {
		enter();
		Peer peer = new Peer("nguoipet4", "BanNuoi");
		Message m = new Message(12001); // its egg (bag slot 38) hatches into the same slot
		m.putByte((byte) 1);
		m.putByte((byte) 3);
		m.putShort((short) 38);
		m.putBoolean(false);
		// The peer hatches its own egg and then sends the pet into battle with a second 12001
		// request.
		peer.request(m, 12001);
		m = new Message(12001); // into battle
		m.putByte((byte) 2);
		m.putByte((byte) 1);
		m.putShort((short) 38);
		m.putByte((byte) 0);
		m.putBoolean(false);
		peer.request(m, 12001);
		// Copied into a final local because the anonymous Until reads it.
		final int id = peer.id;
		until("its pet seen", new Until() {
			public boolean done() {
				// Both the model and its pet can be missing until the map update arrives, so both
				// are checked.
				return GameWorld.getModel(id) != null && GameWorld.getModel(id).getPet() != null;
			}
		});
		assertEquals("Thỏ Con", GameWorld.getModel(id).getPet().getName());
		m = new Message(13509); // its line on the world channel offers its pet (15512, kind 4)
		m.putByte((byte) 1);
		m.putString("Xem thu cua ta");
		m.putByte((byte) 0);
		peer.request(m, 13509);
		ChatMsg line = SocialJobsTest.heard(1, "Xem thu cua ta");
		UIHandler.closeAllUI();
		Device.pump(300);
		act("tap 456 783");
		waitFor("chat room", 5000, GameCanvas.STAGE_WORLD, 64);
		// The chat line's menu entry 11258 opens the pet offered in the line.
		SocialJobsTest.chatLineMenu(line, 11258);
		waitFor("its pet", 5000, GameCanvas.STAGE_WORLD, 52);
		assertEquals("Thỏ Con", ((MyPet) UIHandler.getTopUI().getObj()).getName());
		UIHandler.closeAllUI();
		// Closes the second player's connection so it does not carry into later tests.
		peer.close();
	}
}
