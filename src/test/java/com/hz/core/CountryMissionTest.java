package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hz.net.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import cmn.phongvan.truyenky.MidpTestRunner;

/** The country's mission list: only the missions the reply marks published give their ids. */
@RunWith(MidpTestRunner.class)
public class CountryMissionTest {

	private static byte[] mission(int id) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeShort(id);
		dos.writeUTF("Nhiệm vụ " + id);
		dos.writeByte(10);
		dos.writeUTF("");
		dos.writeUTF("");
		dos.writeShort(0);
		dos.writeShort(1);
		dos.writeByte(0);
		dos.writeShort(0);
		dos.writeUTF("");
		dos.writeUTF("");
		dos.writeUTF("");
		dos.writeInt(100);
		dos.writeShort(0);
		dos.writeShort(0);
		for (int i = 0; i < 4; i++) dos.writeByte(0);
		return bos.toByteArray();
	}

	private static void putMission(Message m, boolean published, int id) throws IOException {
		m.putBoolean(published);
		m.putByte((byte) 5);
		m.putByte((byte) 1);
		m.putBytes(mission(id));
	}

	@Test
	public void publishedMissionsGiveTheirIds() throws IOException {
		FakeGameServer server = FakeGameServer.install();
		Message list = new Message(15028);
		list.putByte((byte) 0);
		list.putByte((byte) 3);
		putMission(list, true, 31);
		putMission(list, false, 32);
		putMission(list, true, 33);
		list.putByte((byte) 4);
		list.putByte((byte) 2);
		server.answer(15028, list);

		Country country = new Country(-1);
		country.doCountryMissionList(1);

		assertEquals(1, server.request(15028).getByte());
		Vector ids = country.getIdPublicList();
		assertEquals(2, ids.size());
		assertEquals(new Integer(31), ids.elementAt(0));
		assertEquals(new Integer(33), ids.elementAt(1));
		assertTrue(country.isSameIdPublicList());
	}
}
