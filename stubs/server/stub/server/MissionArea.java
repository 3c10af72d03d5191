/* Part of the STAND-IN game server (see GameServerStub): the NPCs' missions, each character's missions, and the NPC gifts and quiz. */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * Offline missions (14512 list, 14513 take one) from a small fixed table.
 */
class MissionArea extends GameServerStub.Area {
	/** The offline missions (NPC function 10006): id, name, text, minutes. */
	static final Object[][] OFFLINE = {
		{ new Short((short) 101), "Đốn củi", "Lên núi đốn củi cho thôn.", new Short((short) 60) },
		{ new Short((short) 102), "Canh gác", "Canh gác cổng thôn suốt đêm.", new Short((short) 120) },
	};

	MissionArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 14512: // the offline missions on offer
			m.putByte((byte) OFFLINE.length);
			for (int i = 0; i < OFFLINE.length; i++) {
				m.putShort(((Short) OFFLINE[i][0]).shortValue());
				m.putString((String) OFFLINE[i][1]);
				m.putString((String) OFFLINE[i][2]);
				m.putShort(((Short) OFFLINE[i][3]).shortValue());
			}
			break;
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}
}
