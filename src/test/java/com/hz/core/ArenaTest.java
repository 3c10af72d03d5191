package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hz.actor.Player;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.net.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import cmn.phongvan.truyenky.MidpTestRunner;

@RunWith(MidpTestRunner.class)
public class ArenaTest {

	@After
	public void clear() {
		GameCanvas.arena = null;
		GameWorld.myPlayer = null;
	}

	private static void putRing(Message m, int id, int holder, int waiting, String name, int level) {
		m.putByte((byte) id);
		m.putInt(holder);
		m.putShort((short) waiting);
		if (holder > 0) {
			m.putString(name);
			m.putByte((byte) level);
		}
	}

	@Test
	public void theNpcOpensTheArenaAndRefreshesFollowItsRings() {
		Player me = new Player();
		me.setId(500);
		GameWorld.myPlayer = me;
		FakeGameServer server = FakeGameServer.install();

		Message refused = new Message(14540);
		refused.putByte((byte) -1);
		refused.putString("Đấu trường chưa mở");
		server.answer(14525, refused);
		Arena.doEnterArena((byte) 2, true);
		assertNull(GameCanvas.arena);

		Message enter = new Message(14540);
		enter.putByte((byte) 0);
		enter.putByte((byte) 2);
		enter.putInt(600000);
		enter.putByte((byte) 2);
		putRing(enter, 1, 77, 2, "An", 30);
		putRing(enter, 2, 0, 0, null, 0);
		server.answer(14525, enter);
		Arena.doEnterArena((byte) 2, true);

		assertEquals(2, server.request(14525).getByte());
		Arena arena = GameCanvas.arena;
		assertNotNull(arena);
		assertEquals("Đấu Trường Đội", arena.getTypeName());
		assertFalse(arena.isTimeOut());
		assertEquals("Lôi đài 1: An Lv30 (chờ 2)", Arena.getRingText(arena.getRingByID(1)));
		assertEquals("Lôi đài 2: Trống", Arena.getRingText(arena.getRingByID(2)));
		assertFalse(arena.getRingByID(1).isOwnModel(arena));

		// The player won ring 2: the next refresh names him its holder.
		Message refresh = new Message(14526);
		refresh.putByte((byte) 0);
		refresh.putInt(300000);
		refresh.putByte((byte) 2);
		putRing(refresh, 1, 77, 1, "An", 30);
		putRing(refresh, 2, 500, 0, "Ta", 40);
		FakeGameServer.push(refresh);
		assertTrue(GameCanvas.arena.getRingByID(2).isOwnModel(arena));
		assertEquals("Lôi đài 1: An Lv30 (chờ 1)", Arena.getRingText(arena.getRingByID(1)));

		Message over = new Message(14529);
		over.putInt(25);
		FakeGameServer.push(over);
		assertEquals(25, me.arenaPoint);

		Message closed = new Message(14526);
		closed.putByte((byte) 1);
		FakeGameServer.push(closed);
		assertNull(GameCanvas.arena);
	}
}
