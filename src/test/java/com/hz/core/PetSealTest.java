package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hz.actor.MyPet;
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
public class PetSealTest {

	@After
	public void clear() {
		UIHandler.closeAllUI();
		GameWorld.myPlayer = null;
	}

	@Test
	public void thePetSealMenuOffersTheServersSealOptions() {
		Player me = new Player();
		GameWorld.myPlayer = me;
		MyPet pet = new MyPet(me);
		pet.petItem = new Item();
		pet.petItem.slotPos = 3;
		FakeGameServer server = FakeGameServer.install();
		Message details = new Message(15516);
		details.putByte((byte) 0);
		details.putByte((byte) 1);
		details.putString("Sách KN Trắng");
		details.putByte((byte) 1);
		details.putInt(2);
		details.putInt(1000);
		details.putByte((byte) 12);
		details.putInt(50);
		details.putString("Phong ấn thường");
		server.answer(15516, details);

		assertTrue(MyPet.doGetPetSealDetails(pet, null));

		assertEquals(3, server.request(15516).getShort());
		UIHandler win = UIHandler.getUIByType(15, 73);
		assertNotNull(win);
		Vector data = (Vector) ((GWindow) win.getGWidgetByEventType(2)).getObj();
		// the close entry comes first
		PetSeal seal = (PetSeal) data.elementAt(1);
		assertEquals(2, seal.type);
		assertEquals(1000, seal.moneyvalue);
		assertEquals(12, seal.moneytype);
		assertEquals(50, seal.rate);
		assertEquals("Phong ấn thường", seal.name);
		assertSame(pet, seal.pet);
	}
}
