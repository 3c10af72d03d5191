/*
 * Drives UIAction through the same entry points the game uses, with MsgHandler's socket set to an
 * in-process SocketServer subclass. Server records each message sent in the form a receiver would
 * parse. It answers a request only when a reply for that type was set beforehand, and that reply
 * goes into MsgHandler's queue. setUp builds the MIDlet, an 480x800 screen, an empty control list
 * and a player with id 500 before each test. tearDown closes all UIs and clears the globals so no
 * state carries over between tests. Each test then checks the requests sent, the globals changed
 * and the stage that executeGlobalControlList returns.
 */
package com.hz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hz.GameMIDlet;
import com.hz.actor.ListPlayer;
import com.hz.actor.Player;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.ServerInfo;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.net.SocketServer;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cmn.phongvan.truyenky.MidpTestRunner;

@RunWith(MidpTestRunner.class)
public class UIActionTest {

	/** The game server on the socket: keeps each request and hands in the replies set for it. */
	static class Server extends SocketServer {
		/**
		 * Requests in the order they were sent, each already without its frame header.
		 */
		final Vector sent = new Vector();
		/**
		 * At most one reply per message type, keyed by an Integer of the type.
		 */
		final Hashtable replies = new Hashtable();

		Server() {
			super("socket://line");
		}

		/**
		 * Drops the 4-byte header of getDataBytes and keeps the type apart, giving the message as
		 * the receiving side builds it, read from the start of its body.
		 */
		static Message received(Message written) {
			byte[] frame = written.getDataBytes();
			return new Message(written.getType(), Arrays.copyOfRange(frame, 4, frame.length));
		}

		void answer(int type, Message reply) {
			replies.put(new Integer(type), reply);
		}

		/**
		 * Scans from the newest entry back, so when a type was sent more than once the latest
		 * request is returned; null if it was never sent.
		 */
		Message request(int type) {
			for (int i = sent.size() - 1; i >= 0; i--) {
				Message m = (Message) sent.elementAt(i);
				if (m.getType() == type) {
					return m;
				}
			}
			return null;
		}

		public boolean isNetOk() {
			return true;
		}

		public boolean sendMessage(Message msg) {
			sent.addElement(received(msg));
			// The reply is removed rather than read, so it answers only the first request of its
			// type and later ones get no reply.
			Message reply = (Message) replies.remove(new Integer(msg.getType()));
			if (reply != null) {
				MsgHandler.addMessage(received(reply));
			}
			return true;
		}
	}

	Server server;

	@Before
	public void setUp() {
		new GameMIDlet();
		GameCanvas.SCREEN_WIDTH = 480;
		GameCanvas.SCREEN_HEIGHT = 800;
		MsgHandler.allClear();
		server = new Server();
		MsgHandler.connMode = 1;
		// MsgHandler is pointed at this Server in socket mode, so the code under test sends into
		// its sent list.
		MsgHandler.socketConn = server;
		GameWorld.globalControlList.removeAllElements();
		Player me = new Player();
		// Id 500 lets a later check prove that entering the game replaced the player with one of
		// id 42.
		me.setId(500);
		GameWorld.myPlayer = me;
	}

	@After
	public void tearDown() {
		UIHandler.closeAllUI();
		WorldPanel.gameworldPanelUI = null;
		MsgHandler.socketConn = null;
		GameWorld.myPlayer = null;
		GameWorld.globalControlList.removeAllElements();
	}

	/** The world HUD as GameCanvas.doWorld opens it, and a tap on one of its buttons. */
	private static UIHandler tapHud(int eventId) {
		UIHandler hud = UIHandler.createUIFromXML(211);
		hud.setDefaultListener();
		hud.show();
		// The HUD is also registered as WorldPanel's panel, as the world stage holds it; tearDown
		// clears it again.
		WorldPanel.gameworldPanelUI = hud;
		GWidget button = hud.getGWidgetByEventType(eventId);
		assertNotNull("HUD button " + eventId, button);
		// The tap is simulated by marking the button as the acting widget and firing the layer
		// action, with no pointer coordinates.
		hud.setActionGWidget(button);
		hud.notifyLayerAction(0);
		return hud;
	}

	/** Picks the row holding value in the list window of a menu and fires it. */
	private static void choose(UIHandler menu, int value) {
		// The list window with event 2 keeps its row values in its object, so the row is found by
		// value; a value that is not listed gives index -1.
		GWindow list = menu.getGWindowByEventType(2);
		Vector values = (Vector) list.getObj();
		list.setFocus(values.indexOf(new Integer(value)));
		menu.setActionGWidget(list.focusWidget);
		menu.notifyLayerAction(0);
	}

	@Test
	public void logOutFromTheWorldMenuSendsTheLogoutAndReturnsToTheMainMenu() {
		tapHud(11209);
		UIHandler menu = UIHandler.getTopUI();
		// Tapping button 11209 must leave a type-16 menu on top with subtype MENU_WORLD.
		assertEquals(16, menu.getType());
		assertEquals(UIAction.MENU_WORLD, menu.getSubType());

		Message bye = new Message(3);
		bye.putByte((byte) 3);
		bye.putByte((byte) 0);
		// The type-3 reply holds the bytes 3 and 0 and is queued only once the logout request goes
		// out.
		server.answer(3, bye);
		choose(menu, 11240);

		assertEquals(3, server.request(3).getByte());
		assertNull(MsgHandler.socketConn);
		// After logout the socket is dropped, and the next global control gives STAGE_MAIN_MENU.
		assertEquals(GameCanvas.STAGE_MAIN_MENU, GameWorld.executeGlobalControlList());
	}

	@Test
	public void aChosenLineListsTheCharactersAndEnteringMakesThePlayer() {
		ServerInfo line = new ServerInfo();
		line.id = 7;
		line.sockUrl = "socket://line";
		Message ok = new Message(1);
		ok.putByte((byte) 0);
		server.answer(1, ok);
		Message list = new Message(10001);
		// The list reply holds a count of 1, then id 42, a name, five bytes, a second string and
		// four ints for that one character.
		list.putByte((byte) 1);
		list.putInt(42);
		list.putString("An");
		for (int i = 0; i < 5; i++) {
			list.putByte((byte) 1);
		}
		list.putString("Thành");
		list.putInt(0);
		list.putInt(0);
		list.putInt(0);
		list.putInt(0);
		server.answer(10001, list);

		assertEquals(true, UIAction.doPlayerListMsg(null, line, true));
		assertNotNull(server.request(1));
		assertEquals(7, ServerInfo.lastLoginLineId);
		assertEquals(1, GameCanvas.allPlayerList.size());
		assertEquals(GameCanvas.STAGE_CHAR_LIST, GameWorld.executeGlobalControlList());

		UIAction.doPlayerListEnterGame((ListPlayer) GameCanvas.allPlayerList.elementAt(0));
		assertEquals(42, GameWorld.myPlayer.getId());
		assertEquals(GameCanvas.STAGE_LOGIN_WAIT, GameWorld.executeGlobalControlList());
	}

	@Test
	public void answeringAnotherPlayersRequestSendsTheChoice() {
		UIHandler ask = UIHandler.createTwiceSureUI("Tổ đội", "An", "", "", System.currentTimeMillis() + 60000,
				new Integer(9));
		ask.setSubType((short) 2);
		// Firing event 3 on the dialog that carries Integer 9 sends a 10508 request holding that 9
		// and a 0 byte, then closes the dialog so no type-14 UI is left.
		ask.setActionGWidget(ask.getGWidgetByEventType(3));
		ask.notifyLayerAction(0);
		Message refused = server.request(10508);
		assertEquals(9, refused.getInt());
		assertEquals(0, refused.getByte());
		assertNull(UIHandler.getUIByType(14));
	}
}
