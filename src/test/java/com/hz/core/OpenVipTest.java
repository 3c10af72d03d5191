package com.hz.core;

import static org.junit.Assert.assertEquals;

import com.hz.actor.ListPlayer;
import com.hz.actor.Player;
import com.hz.main.GameWorld;
import com.hz.net.Message;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import cmn.phongvan.truyenky.MidpTestRunner;

@RunWith(MidpTestRunner.class)
public class OpenVipTest {

	@After
	public void clear() {
		GameWorld.myPlayer = null;
	}

	@Test
	public void theVipOfferIsReadFromTheReply() throws Exception {
		GameWorld.myPlayer = new Player();
		FakeGameServer server = FakeGameServer.install();
		Message offer = new Message(11055);
		offer.putString("Đặc quyền VIP");
		offer.putInt(120);
		offer.putInt(500);
		offer.putByte((byte) 0);
		server.answer(11055, offer);

		// getVipInfo hands this result to UIHandler.createOpenVIPUI.
		Method read = ListPlayer.class.getDeclaredMethod("getOpenVipByMSg");
		read.setAccessible(true);
		OpenVip op = (OpenVip) read.invoke(null);

		assertEquals("Đặc quyền VIP", op.strInfo);
		assertEquals(120, op.curExp);
		assertEquals(500, op.maxExp);
		assertEquals(0, op.itemVector.size());
	}
}
