/*
 * Builds NPC records byte by byte in the layout NPC.parseNPCData reads, installs the parsed array
 * with GameWorld.setNPCList, and checks what the world then sees. One test looks NPCs up by cell
 * and reads their parsed fields. The other hides a monster near the player, then moves the player
 * away and runs the monster's logic until it shows again.
 */
package com.hz.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.main.GameWorld;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The map's NPC data as the map block hands it to GameWorld.setNPCList. */
@RunWith(MidpTestRunner.class)
public class NPCTest {

	@Test
	public void npcsStandOnTheirCellsAndAPortalCoversItsArea() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		// The leading short is the record count, so exactly three writeNpc calls must follow.
		out.writeShort(3);
		writeNpc(out, 1, "Lão Trương", 0, 3, 4, new short[0]);
		writeNpc(out, 2, "Sói xám", 1, 6, 6, new short[] { 301 });
		writeNpc(out, 3, "Cổng", 8, 9, 1, new short[0]);
		// Extra data follows the type-8 record; the asserts show it makes the NPC at (9, 1) answer
		// for cell (10, 3) but not (11, 1).
		out.writeShort(5);
		out.writeByte(2);
		out.writeByte(3);
		out.writeByte(2);
		out.writeByte(3);
		NPC[] list = NPC.parseNPCData(bos.toByteArray());
		GameWorld.setNPCList(list);

		assertSame(list[0], GameWorld.getNPC(3, 4));
		assertEquals("Lão Trương", list[0].getName());
		// Cell 3 at 24 px a cell gives 72.
		assertEquals(72, list[0].getPx());
		assertSame(list[2], GameWorld.getNPC(10, 3));
		assertNull(GameWorld.getNPC(11, 1));
		assertEquals(301, list[1].battleID[0]);
		assertTrue(list[1].isTabStatus(Model.SPRITE_LOADING_NPC));
	}

	@Test
	public void aMonsterHiddenNearThePlayerComesBackOnceThePlayerIsAway() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.writeShort(1);
		writeNpc(out, 2, "Sói xám", 1, 6, 6, new short[] { 301 });
		NPC[] list = NPC.parseNPCData(bos.toByteArray());
		GameWorld.setNPCList(list);
		Player player = new Player();
		player.setPosition(5, 5);
		GameWorld.myPlayer = player;

		// The player at (5, 5) stands beside the monster at (6, 6), so it is hidden.
		GameWorld.hideMonsterNearMyPlayer();
		list[0].logic();
		assertFalse(list[0].isVisible());
		player.setPosition(0, 0);
		list[0].logic();
		assertTrue(list[0].isVisible());
	}

	/**
	 * Field order must match parseNPCData exactly; the battle count is one byte, followed by that
	 * many shorts.
	 */
	private static void writeNpc(DataOutputStream out, int id, String name, int type, int gx, int gy, short[] battles)
			throws IOException {
		out.writeByte(id);
		out.writeUTF(name);
		out.writeByte(type);
		out.writeInt(5000);
		out.writeByte(gx);
		out.writeByte(gy);
		out.writeByte(Model.DIR_DOWN);
		out.writeByte(0);
		out.writeUTF("");
		out.writeInt(0);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(battles.length);
		for (int i = 0; i < battles.length; i++) {
			out.writeShort(battles[i]);
		}
	}
}
