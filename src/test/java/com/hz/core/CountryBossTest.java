package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hz.main.GameCanvas;
import com.hz.net.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import cmn.phongvan.truyenky.MidpTestRunner;

@RunWith(MidpTestRunner.class)
public class CountryBossTest {

	@After
	public void clear() {
		GameCanvas.countryBoss = null;
	}

	private static void putBoss(Message m, int id, int level, int num, int iron) {
		m.putByte((byte) id);
		m.putByte((byte) level);
		m.putShort((short) num);
		m.putByte((byte) 1);
		m.putInt(0);
		m.putInt(500);
		m.putInt(iron);
		m.putInt(0);
		m.putInt(0);
	}

	@Test
	public void theServerOpensTheSessionAndItsPushesKeepItCurrent() {
		FakeGameServer.install();
		Message open = new Message(14547);
		open.putByte((byte) 0);
		open.putInt(600000);
		open.putInt(100);
		open.putByte((byte) 2);
		putBoss(open, 1, 40, 3, 10);
		putBoss(open, 2, 55, 2, 0);
		FakeGameServer.push(open);

		CountryBoss cb = GameCanvas.countryBoss;
		assertNotNull(cb);
		assertEquals(5, cb.getAllBossNum());
		assertEquals("Boss Lv40 - còn 3 nhóm", CountryBoss.getBossText(cb.getBossByID(1)));
		assertEquals("Sắt10 \nBạc500", cb.getBossByID(1).getSourceInfo());

		Message score = new Message(14548);
		score.putInt(20);
		score.putInt(120);
		FakeGameServer.push(score);
		assertTrue(cb.getScoreInfo().indexOf("120") >= 0);

		// Refresh pairs for an unknown id are read and skipped.
		Message refresh = new Message(14542);
		refresh.putByte((byte) 0);
		refresh.putInt(500000);
		refresh.putInt(130);
		refresh.putByte((byte) 1);
		refresh.putByte((byte) 3);
		refresh.putByte((byte) 9);
		refresh.putShort((short) 4);
		refresh.putByte((byte) 1);
		refresh.putShort((short) 2);
		refresh.putByte((byte) 2);
		refresh.putShort((short) 0);
		FakeGameServer.push(refresh);
		assertEquals(2, cb.getAllBossNum());
		assertTrue(cb.getBossByID(2).isOver());

		Message end = new Message(14545);
		end.putBoolean(true);
		end.putInt(150);
		FakeGameServer.push(end);
		assertNull(GameCanvas.countryBoss);
	}
}
