/*
 * Checks two paths that feed a quick login to the last line. The first is GameStore.saveSystem
 * followed by readSystem, which must bring back the last line id together with the proxy flag, the
 * last player id and the new-game address. The second is a server-list reply passed through
 * MsgHandler, which must fill ServerInfo so that getLastServerInfo finds a line by its id. The
 * first test sets every global before saving and then overwrites it, so each assertion passes only
 * if the value came back from the record. The second builds the reply with putArea and putLine and
 * hands it to the private dispatcher by reflection.
 */
package com.hz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.net.HttpConnector;
import com.hz.net.Message;

import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Quick login to the last server: the line id kept in the "sjol" record and the server list. */
@RunWith(MidpTestRunner.class)
public class ServerInfoTest {

	@Test
	public void lastLineAndTheSettingsAfterItSurviveASaveAndReload() {
		MIDlet.DEFAULT_ACTIVITY = Robolectric.buildActivity(Activity.class).create().get();
		// The game reads the record once at start, which creates the store saveSystem writes to.
		GameStore.readSystem();
		GameWorld.username = "an";
		GameWorld.isSave = true;
		GameWorld.password = "pw";
		ServerInfo.lastLoginLineId = 12;
		HttpConnector.proxy = true;
		GameWorld.lastPlayerID = 345;
		GameStore.newGameIP = "127.0.0.1";
		GameStore.saveSystem();

		// Each value is set to something other than what was saved, so the assertions below can
		// pass only if readSystem restored it from the record.
		ServerInfo.lastLoginLineId = -1;
		HttpConnector.proxy = false;
		GameWorld.lastPlayerID = 0;
		GameStore.newGameIP = "";
		GameStore.readSystem();

		assertEquals(12, ServerInfo.lastLoginLineId);
		assertTrue(HttpConnector.proxy);
		assertEquals(345, GameWorld.lastPlayerID);
		assertEquals("127.0.0.1", GameStore.newGameIP);
	}

	@Test
	public void serverListReplyFindsTheLastLineWithItsAddresses() throws Exception {
		// The reply holds a count byte of 2, then for each area its id and name from putArea, a
		// byte with that area's number of lines, and those lines from putLine.
		Message list = new Message(5007);
		list.putByte((byte) 2);
		putArea(list, 1, "Khu 1");
		list.putByte((byte) 1);
		putLine(list, 11, "Tuyến 1", "127.0.0.1", 443, 8079);
		putArea(list, 2, "Khu 2");
		list.putByte((byte) 2);
		putLine(list, 21, "Tuyến 1", "127.0.0.1", 4431, 8081);
		putLine(list, 22, "Tuyến 2", "127.0.0.1", 4432, 8082);
		handle(list);

		assertEquals(2, ServerInfo.gameAreaList.size());
		// Id 22 sits in the second area, behind the first area's only line, so the lookup has to
		// go past the first area to find it.
		ServerInfo.lastLoginLineId = 22;
		ServerInfo line = ServerInfo.getLastServerInfo();
		assertEquals("Tuyến 2", line.name);
		assertEquals("socket://127.0.0.1:4432", line.sockUrl);
		assertEquals("http://127.0.0.1:8082/A?", line.httpUrl);
		// An id that no area holds gives null, not some default line.
		ServerInfo.lastLoginLineId = 99;
		assertNull(ServerInfo.getLastServerInfo());
	}

	/**
	 * Writes an area header as a short id and a name; the cast to short keeps only the low 16 bits
	 * of id.
	 */
	private static void putArea(Message m, int id, String name) {
		m.putShort((short) id);
		m.putString(name);
	}

	/**
	 * Writes one line entry as short id, name, a zero byte, host, socket port, HTTP port and a
	 * false flag, in this order.
	 */
	private static void putLine(Message m, int id, String name, String host, int socketPort, int httpPort) {
		m.putShort((short) id);
		m.putString(name);
		m.putByte((byte) 0);
		m.putString(host);
		m.putInt(socketPort);
		m.putInt(httpPort);
		m.putBoolean(false);
	}

	/** Hands the message, as the client receives it, to MsgHandler's dispatcher. */
	private static void handle(Message sent) throws Exception {
		// getDataBytes puts a 4-byte length-and-type header in front of the body, and a received
		// Message holds only its type and body, so the first 4 bytes are cut off.
		byte[] frame = sent.getDataBytes();
		byte[] body = new byte[frame.length - 4];
		System.arraycopy(frame, 4, body, 0, body.length);
		// handleMessage is private, so it is reached by reflection and invoked with a null target,
		// as a static method.
		Method m = MsgHandler.class.getDeclaredMethod("handleMessage", Message.class);
		m.setAccessible(true);
		m.invoke(null, new Message(sent.getType(), body));
	}
}
