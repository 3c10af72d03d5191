/* Part of the STAND-IN game server (see GameServerStub): the requests one player makes of another, relayed as push 10508 and answered by 10508. */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Conn;

/**
 * A request of one player to another (join a team, take an apprentice, marry) goes to the other
 * as push 10508 (MsgHandler.processPlayerEventMsg: the id, the kind, the asker's id and name, the
 * question, its detail, the time left); his yes or no comes back as 10508 (createPlayerEvent: the
 * id, 1 or 0) and is given to the area that asked. A no is told to the asker (10509).
 */
class EventArea extends GameServerStub.Area {
	/** How long a request stands, in ms. */
	static final int TIME = 5 * 60 * 1000;

	/** What an area does with the answer. */
	interface Answer {
		void answered(boolean yes);
	}

	/** id -> Object[] { asker Conn, asked Conn, Answer, String what } */
	private final Hashtable open = new Hashtable();
	private int nextId = 1;

	EventArea(GameServerStub s) {
		super(s);
	}

	/** The EventArea of server s. */
	static EventArea of(GameServerStub s) {
		return (EventArea) s.area(EventArea.class);
	}

	/** Asks to (push 10508) the question of kind type from from; a is told the answer. */
	void ask(Conn from, Conn to, byte type, String question, String detail, Answer a) {
		int id = nextId++;
		open.put(new Integer(id), new Object[] { from, to, a, question });
		Message m = new Message(10508);
		m.putInt(id);
		m.putByte(type);
		m.putInt(from.player.id);
		m.putString(from.player.name);
		m.putString(question);
		m.putString(detail);
		m.putInt(TIME);
		GameServerStub.push(to, m);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		if (type != 10508 || c.player == null) {
			return false;
		}
		Integer id = new Integer(req.getInt());
		boolean yes = req.getByte() == 1;
		Object[] e = (Object[]) open.get(id);
		if (e != null && e[1] == c) {
			open.remove(id);
			Conn from = (Conn) e[0];
			if (!yes) {
				GameServerStub.push(from, text(c.player.name + " đã từ chối: " + e[3]));
			}
			((Answer) e[2]).answered(yes);
		}
		return true;
	}

	/** A line for the player's chat (10509, kind 5). */
	static Message text(String s) {
		Message m = new Message(10509);
		m.putByte((byte) 5);
		m.putString(s);
		return m;
	}

	/** Push 11004: the player's values of these ids (Player.addValue) change by or to these values. */
	static Message values(int[] ids, int[] values) {
		Message m = new Message(11004);
		m.putByte((byte) (ids.length - 1));
		for (int i = 0; i < ids.length; i++) {
			m.putShort((short) ids[i]);
			m.putInt(values[i]);
		}
		return m;
	}
}
