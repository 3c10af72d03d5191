package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hz.actor.Player;
import com.hz.gui.GLabel;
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
public class FurnaceTest {

	@After
	public void clear() {
		UIHandler.closeAllUI();
		GameWorld.myPlayer = null;
	}

	@Test
	public void theForgeNpcListsTheShopsSmeltings() {
		GameWorld.myPlayer = new Player();
		FakeGameServer server = FakeGameServer.install();
		Message list = new Message(11514);
		list.putByte((byte) 0);
		list.putString("Lò Dung Luyện");
		list.putByte((byte) 3);
		list.putByte((byte) 2);
		list.putShort((short) 7);
		list.putString("Luyện vũ khí");
		list.putByte((byte) 13);
		list.putInt(500);
		list.putShort((short) 8);
		list.putString("Luyện giáp");
		list.putByte((byte) 11);
		list.putInt(20);
		server.answer(11514, list);

		GameWorld.doBrowseShop((short) 11005, null);

		assertEquals(11005, server.request(11514).getShort());
		UIHandler win = UIHandler.getUIByType(15, 84);
		assertNotNull(win);
		GWindow rows = (GWindow) win.getGWidgetByEventType(2);
		Vector data = (Vector) rows.getObj();
		// two smeltings, then the close entry
		assertEquals(3, data.size());
		assertTrue(data.elementAt(0) instanceof Furnace);
		assertTrue(data.elementAt(1) instanceof Furnace);
		assertEquals("Luyện vũ khí (Bạc500)", ((GLabel) rows.getJavaChild(0)).getText());
		assertEquals("Luyện giáp (KNB20)", ((GLabel) rows.getJavaChild(1)).getText());
	}
}
