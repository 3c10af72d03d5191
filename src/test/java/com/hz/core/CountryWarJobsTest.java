package com.hz.core;

import static com.hz.core.CountryJobsTest.*;
import static com.hz.main.World.act;
import static com.hz.main.World.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.World;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.KeptCountry;

/**
 * The country war jobs against the stand-in: the war unions (the official's Liên minh), the camp and
 * its soldiers and war buildings (Quân doanh), the war rankings (the camp's Xếp hạng), the
 * mixed-server sign-up (the activities' Liên server); the second player is the other country's king.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CountryWarJobsTest {
	static final String UNION = "LienMinhNam";

	/** The first player is the king of COUNTRY, the second of OTHER. */
	static void kings() throws Exception {
		enter();
		if (GameWorld.myPlayer.getCountryId() <= 0) {
			official("Lập quốc gia");
			form(COUNTRY);
			assertTrue(until(8000, () -> GameWorld.myPlayer.getCountryId() > 0));
			Message make = new Message(15001);
			make.putString(OTHER);
			peerAsk(make);
		}
	}

	/** The other king asks to join the union (15065), and its owner takes it from the union's Thế lực tab. */
	static void joined() throws Exception {
		Message list = new Message(15063);
		list.putByte((byte) 0);
		list.putShort((short) 8);
		list = peer.request(list, 15063);
		list.getInt();
		list.getByte();
		list.getByte();
		Message apply = new Message(15065);
		apply.putInt(list.getInt());
		peerAsk(apply);
		official("Liên minh");
		top(85, -1);
		press(14103); // one's union and those asking (15064)
		pick(OTHER + "(Cấp 1) | Đang yêu cầu");
		pick("Đồng ý"); // 15067
		assertEquals("Thành công yêu cầu Đồng ý!", alert());
		assertTrue(until(5000, () -> rows().toString().indexOf(OTHER + "(Cấp 1) | Đồng minh") >= 0));
	}

	@Test
	public void a_aUnionIsMadeAnotherCountryJoinsAndIsAskedForHelpAndPutOut() throws Exception {
		kings();
		official("Liên minh"); // function 10015: the unions (15063)
		top(85, -1);
		press(14105); // Tạo thế lực (15062)
		form(UNION);
		assertEquals("Tạo thế lực thành công!", alert());
		assertTrue(until(5000, () -> rows().toString().indexOf("【1】" + UNION) >= 0));
		press(14105);
		form("LienMinhKhac");
		assertEquals("Quốc gia đã có thế lực", alert());
		joined();
		assertEquals("[" + COUNTRY + ", " + OTHER + "]", KeptCountry.union(World.server, COUNTRY).toString());
		pick(OTHER);
		pick("Yêu cầu viện quân"); // 15058: the other country's members are told
		assertEquals("Yêu cầu viện quân thành công, hãy đợi đối phương xử lý kết quả!", alert());
		Message told = toPeer(10509);
		told.getByte();
		assertEquals(COUNTRY + " yêu cầu viện quân, hãy tới giúp!", told.getString());
		pick(OTHER);
		pick("Kích khỏi thế lực"); // 15068
		assertTrue(answer(true).indexOf(OTHER) >= 0);
		assertEquals("Kích khỏi thế lực thành công!", alert());
		assertEquals("[" + COUNTRY + "]", KeptCountry.union(World.server, COUNTRY).toString());
	}

	@Test
	public void b_theUnionsWarIsListedItsOwnerHandsItOverAndLeaves() throws Exception {
		kings();
		joined();
		Message drill = new Message(15047); // the other king invites the country to a drill, which is taken
		drill.putInt(KeptCountry.id(World.server, COUNTRY));
		drill.putInt(0);
		drill.putInt(0);
		drill.putBoolean(true);
		peerAsk(drill);
		official("Đáp lời tuyên chiến");
		pick("Đồng ý lời mời");
		alert();
		official("Liên minh");
		top(85, -1);
		press(14104); // the union's wars (15066)
		focus(2, OTHER + " - " + COUNTRY);
		assertTrue(info(), info().indexOf("Diễn tập") >= 0);
		press(14103);
		pick(OTHER);
		pick("Chuyển minh chủ"); // 15070
		assertEquals("Thành công chuyển thế lực!", alert());
		assertEquals("[" + OTHER + ", " + COUNTRY + "]", KeptCountry.union(World.server, COUNTRY).toString());
		press(14106); // Rời thế lực (15069)
		answer(true);
		assertEquals("Ra khỏi thế lực thành công", alert());
		assertEquals("[]", KeptCountry.union(World.server, COUNTRY).toString());
		assertEquals("[" + OTHER + "]", KeptCountry.union(World.server, OTHER).toString());
		UIHandler.closeAllUI();
	}

	@Test
	public void c_theCampTellsItsWarAndTheKingAsksToBeASoldierOnceAndIsTaken() throws Exception {
		kings();
		official("Quân doanh"); // function 10014: the camp (15057)
		top(84, -1);
		assertTrue(info(), info().indexOf("Đối thủ: " + OTHER) >= 0);
		press(8415); // Xin làm lính (15054)
		assertEquals("Thành công xin làm lính, hãy đợi xử lí kết quả!", alert());
		press(8415);
		assertEquals("Mi đã xin làm lính", alert());
		press(8403); // those asking (15055)
		focus(2, NAME);
		press(8411); // Đồng ý (15056)
		assertEquals("Thành công yêu cầu Đồng ý" + NAME + "!", alert());
		press(8402);
		assertTrue(until(5000, () -> rows().toString().indexOf(NAME) >= 0));
		assertEquals("[" + NAME + "]", KeptCountry.soldiers(World.server, COUNTRY).toString());
		UIHandler.closeAllUI();
	}

	@Test
	public void d_theWarFoughtRanksItsPlayersAndCountries() throws Exception {
		kings();
		Message fight = new Message(15039); // the other king enters the drill to fight
		fight.putBoolean(false);
		peerAsk(fight);
		official("Vào quốc chiến"); // and the king
		assertTrue(until(10000, () -> GameCanvas.gStage == GameCanvas.STAGE_COUNTRY_WAR));
		alert();
		KeptCountry.hurry(World.server); // the rounds run out: the defender holds and wins
		peer.request(new Message(15040), 15040);
		assertTrue(World.device.status(), until(20000, () -> GameCanvas.gStage == GameCanvas.STAGE_WORLD));
		KeptCountry.clock(30000, 10000);
		official("Quân doanh");
		top(84, -1);
		assertTrue(info(), info().indexOf("Quốc chiến: 1, thắng 100%") >= 0);
		press(8416); // Xếp hạng: the players (15071)
		top(140, -1);
		assertTrue(until(5000, () -> rows().size() == 2));
		assertTrue(rows().toString(), rows().elementAt(0).toString().startsWith(NAME) && rows().elementAt(0).toString().endsWith("| 1 / 1"));
		assertTrue(rows().elementAt(1).toString().endsWith("| 0 / 1"));
		press(14003); // the countries (15072)
		assertTrue(until(5000, () -> rows().toString().equals("[" + COUNTRY + "(Cấp 1) | 1 / 0, " + OTHER + "(Cấp 1) | 0 / 1]")));
		press(14004); // the country's players (15073)
		assertTrue(until(5000, () -> rows().size() == 1 && rows().elementAt(0).toString().startsWith(NAME)));
		UIHandler.closeAllUI();
	}

	@Test
	public void e_aWarBuildingIsRaisedFromTheTreasuryUntilItIsShort() throws Exception {
		kings();
		int silver = KeptCountry.treasury(World.server, COUNTRY)[1];
		official("Quân doanh");
		top(84, -1);
		press(8404); // the war buildings (15049)
		focus(2, "Hoàng Cung");
		assertTrue(info(), info().indexOf("Bạc2000") >= 0); // what the next level costs
		press(8414); // Thăng cấp (15050)
		assertTrue(alert().indexOf("thăng cấp thành công") >= 0);
		assertTrue(until(5000, () -> rows().toString().indexOf("Hoàng Cung (Cấp 2)") >= 0));
		press(8414);
		alert();
		assertEquals(silver - 5000, KeptCountry.treasury(World.server, COUNTRY)[1]);
		assertEquals(silver - 5000, UIHandler.getTopUI().getUIObject().getCountry().money3);
		press(8414);
		assertEquals("Quốc khố không đủ tài nguyên thăng cấp", alert());
		UIHandler.closeAllUI();
	}

	/** The activities' Liên server, one of its entries, and the yes asked. */
	static String signUp(String entry) throws Exception {
		press(8104);
		top(16, -1);
		pick(entry);
		answer(true);
		return alert();
	}

	@Test
	public void f_thePlayerAndTheCountrySignUpToTheMixedServerActivityOnce() throws Exception {
		kings();
		UIHandler.closeAllUI();
		act("tap 400 783"); // Menu: Hoạt động
		top(16, -1);
		pick("Hoạt động");
		top(81, -1);
		assertEquals("Báo danh sự kiện liên server thành công!", signUp("Báo danh")); // 13544
		assertEquals("Đã báo danh rồi", signUp("Báo danh"));
		assertEquals("Báo danh sự kiện liên server thành công!", signUp("Quốc gia báo danh")); // 13546
		assertEquals("[" + NAME + ", " + COUNTRY + "]", KeptCountry.signed(World.server).toString());
		assertEquals("Hủy báo danh thành công!", signUp("Hủy báo danh")); // 13545
		assertEquals("Hủy báo danh thành công!", signUp("Quốc gia hủy báo danh")); // 13547
		assertEquals("[]", KeptCountry.signed(World.server).toString());
	}
}
