package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hz.actor.Player;
import com.hz.gui.GWindow;
import com.hz.main.GameWorld;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import cmn.phongvan.truyenky.MidpTestRunner;

@RunWith(MidpTestRunner.class)
public class MarryWishTest {

	@After
	public void clear() {
		UIHandler.closeAllUI();
		GameWorld.myPlayer = null;
	}

	@Test
	public void theWeddingNpcListsTheWeddingsToWish() {
		GameWorld.myPlayer = new Player();
		FakeGameServer server = FakeGameServer.install();
		Message refused = new Message(13555);
		refused.putByte((byte) -1);
		refused.putString("Chưa đến giờ hôn lễ");
		server.answer(13555, refused);
		GameWorld.doBrowseShop(Define.SHOP_MARRYWISH, null);
		assertNull(UIHandler.getUIByType(15, 85));

		Message list = new Message(13555);
		list.putByte((byte) 0);
		list.putString("Hôn lễ đang diễn ra");
		list.putByte((byte) 1);
		list.putInt(9);
		list.putString("An & Bình");
		server.answer(13555, list);
		GameWorld.doBrowseShop(Define.SHOP_MARRYWISH, null);

		Message asked = server.request(13555);
		assertEquals(0, asked.getByte());
		assertEquals(0, asked.getShort());
		UIHandler win = UIHandler.getUIByType(15, 85);
		assertNotNull(win);
		Vector data = (Vector) ((GWindow) win.getGWidgetByEventType(2)).getObj();
		assertEquals(2, data.size());
		assertTrue(data.elementAt(0) instanceof MarryWish);
	}
}
