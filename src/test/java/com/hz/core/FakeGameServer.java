package com.hz.core;

import com.hz.GameMIDlet;
import com.hz.main.GameCanvas;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.net.SocketServer;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Test stand-in for the game server on the socket path: each request MsgHandler sends is kept,
 * and the replies queued for its type are received at once, as Input would hand them in.
 */
class FakeGameServer extends SocketServer {
	final Vector sent = new Vector();
	private final Hashtable replies = new Hashtable();

	private FakeGameServer() {
		super("fake");
	}

	/** The program as it runs (its MIDlet and screen) with this server connected. */
	static FakeGameServer install() {
		new GameMIDlet();
		GameCanvas.SCREEN_WIDTH = 480;
		GameCanvas.SCREEN_HEIGHT = 800;
		FakeGameServer server = new FakeGameServer();
		MsgHandler.allClear();
		MsgHandler.socketConn = server;
		return server;
	}

	/** A message as the client receives it: the frame written with put*, read back. */
	static Message received(Message written) {
		byte[] frame = written.getDataBytes();
		return new Message(written.getType(), Arrays.copyOfRange(frame, 4, frame.length));
	}

	/** A message the server sends unasked, dispatched as the game loop would. */
	static void push(Message written) {
		MsgHandler.addMessage(received(written));
		MsgHandler.handleMessages();
	}

	void answer(int requestType, Message reply) {
		Short key = new Short((short) requestType);
		Vector list = (Vector) replies.get(key);
		if (list == null) {
			list = new Vector();
			replies.put(key, list);
		}
		list.addElement(reply);
	}

	/** The last request of that type, ready to read, or null. */
	Message request(int type) {
		for (int i = sent.size() - 1; i >= 0; i--) {
			Message m = (Message) sent.elementAt(i);
			if (m.getType() == type) return m;
		}
		return null;
	}

	public boolean isNetOk() {
		return true;
	}

	public boolean sendMessage(Message msg) {
		sent.addElement(received(msg));
		Vector list = (Vector) replies.remove(new Short(msg.getType()));
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				MsgHandler.addMessage(received((Message) list.elementAt(i)));
			}
		}
		return true;
	}
}
