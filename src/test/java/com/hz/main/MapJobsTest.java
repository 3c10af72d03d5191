package com.hz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.hz.main.World.act;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.actor.NPC;
import com.hz.ui.UIHandler;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Device;

/** The jobs on the map: its NPCs and players, portals, the world menu, log out. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapJobsTest {
	/** Waits until cond holds, pumping the device, for up to ms. */
	static boolean until(long ms, java.util.concurrent.Callable cond) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			if (Boolean.TRUE.equals(cond.call())) {
				return true;
			}
			Device.pump(100);
		}
		return false;
	}

	@Test
	public void a_npcsStandWithTheirNamesAndSpritesWhereTheServerPutThem() throws Exception {
		World.enter("bando01", "DiChu");
		assertTrue(until(5000, () -> GameWorld.getNPCList() != null && GameWorld.getNPCList().length == 2
				&& GameWorld.getNPCList()[0].getPlayerSprite() != null));
		NPC elder = GameWorld.getNpcByID(1);
		assertEquals("Trưởng Thôn", elder.getName());
		assertEquals(14, elder.getGx());
		assertEquals(6, elder.getGy());
		NPC portal = GameWorld.getNpcByID(2);
		assertEquals("Ngoại Thành", portal.getName());
		assertEquals(8, portal.npcType);
		assertNotNull(portal.getPlayerSprite()); // downloaded with 10520
		act("tap 348 320"); // the player walks to the elder and talks to him
		assertTrue(until(6000, () -> top() == 46));
		act("key back");
	}

	/** The type of the top screen, 0 for none. */
	static int top() {
		UIHandler top = UIHandler.getTopUI();
		return top != null ? top.getType() : 0;
	}
}
