package stub.server;

import com.hz.net.Message;

import java.util.Vector;

/**
 * For the tests: the first of the stand-in's areas, answering nothing, that notes the type of
 * each request that reaches the areas, and can end the client's wait for a request no area
 * answers yet the way the server's error push (5) ends it; and what the stand-in keeps.
 */
public class Requests extends GameServerStub.Area {
	public final Vector types = new Vector();
	private GameServerStub.Conn last;

	public Requests(GameServerStub s) {
		super(s);
		s.areas.insertElementAt(this, 0);
	}

	synchronized boolean handle(short type, Message req, GameServerStub.Conn c, Vector r) {
		types.addElement(new Integer(type));
		last = c;
		return false;
	}

	/** Whether a request of that type reached the areas. */
	public synchronized boolean got(int type) {
		return types.contains(new Integer(type));
	}

	/** Sends the last requester the server's error push with that text. */
	public synchronized void fail(String text) {
		Message m = new Message(5);
		m.putByte((byte) 0);
		m.putString(text);
		GameServerStub.push(last, m);
	}

	/** The revive map the stand-in keeps for the character (-1: no such character). */
	public int rebornMap(String name) {
		GameServerStub.Character ch = s.findByName(name);
		return ch == null ? -1 : ch.rebornMap;
	}

	/** Whether the character is in the world. */
	public boolean online(String name) {
		return s.online(-1, name) != null;
	}
}
