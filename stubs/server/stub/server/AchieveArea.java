/* Part of the STAND-IN game server (see GameServerStub): the titles a character has earned by its level (a fixed table), listed and worn; another's achievements seen. */
package stub.server;

import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * The titles of the player card's "Đổi" (PlayerCard.doChangeTitle): the list (11026) gives the
 * titles whose level the character has reached; wearing one (11027) keeps it, id -1 takes it off.
 * Another player's "Xem thành tựu" (11050) pages the achievements of the character of that id: a
 * title earned is an achievement, its points the title's power value.
 */
class AchieveArea extends GameServerStub.Area {
	/** The titles: id, level asked, power 1 and its value, power 2 and its value. */
	static final int[][] TITLES = { { 1, 1, 1, 10, 0, 0 }, { 2, 3, 1, 20, 3, 10 }, { 3, 20, 1, 50, 3, 30 } };
	static final String[] TITLE_NAMES = { "", "Tân Thủ Giang Hồ", "Hiệp Khách Mới", "Đại Hiệp" };

	/** Character -> Integer: the title worn (absent: none). */
	final Hashtable worn = new Hashtable();

	AchieveArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character me = c.player;
		if (me == null || type != 11026 && type != 11027 && type != 11050) {
			return false;
		}
		Message m = new Message(type);
		if (type == 11050) { // id, play type, check type, page size, start
			Character ch = byId(req.getInt());
			req.getByte();
			req.getByte();
			int size = Math.max(1, req.getInt()), start = req.getShort();
			if (ch == null) {
				m.putInt(-1);
				m.putString("Nhân vật không tồn tại");
			} else {
				Vector got = new Vector();
				for (int i = 0; i < TITLES.length; i++) {
					if (ch.level >= TITLES[i][1]) {
						got.addElement(TITLES[i]);
					}
				}
				m.putInt((got.size() + size - 1) / size);
				int end = Math.min(got.size(), start + size);
				m.putShort((short) Math.max(0, end - start));
				for (int i = start; i < end; i++) {
					int[] t = (int[]) got.elementAt(i);
					m.putString(TITLE_NAMES[t[0]]);
					m.putInt(t[3]);
					m.putString("Đạt cấp " + t[1]);
				}
			}
		} else if (type == 11026) { // the titles earned
			int n = 0;
			for (int i = 0; i < TITLES.length; i++) {
				if (me.level >= TITLES[i][1]) {
					n++;
				}
			}
			m.putByte((byte) n);
			for (int i = 0; i < TITLES.length; i++) {
				int[] t = TITLES[i];
				if (me.level >= t[1]) {
					m.putShort((short) t[0]);
					m.putString(TITLE_NAMES[t[0]]);
					m.putByte((byte) t[2]);
					m.putShort((short) t[3]);
					m.putByte((byte) t[4]);
					m.putShort((short) t[5]);
				}
			}
		} else { // wear one, or take it off (-1)
			int id = req.getShort();
			int[] t = null;
			for (int i = 0; i < TITLES.length; i++) {
				if (TITLES[i][0] == id && me.level >= TITLES[i][1]) {
					t = TITLES[i];
				}
			}
			if (id == -1) {
				worn.remove(me);
				m.putByte((byte) 0);
				m.putString("");
				m.putShort((short) 0);
				m.putShort((short) 0);
				m.putShort((short) 0);
				m.putShort((short) 0);
			} else if (t == null) {
				m.putByte((byte) -1);
				m.putString("Mi chưa có danh hiệu này!");
			} else {
				worn.put(me, new Integer(id));
				m.putByte((byte) 0);
				m.putString(TITLE_NAMES[id]);
				m.putShort((short) t[2]);
				m.putShort((short) t[3]);
				m.putShort((short) t[4]);
				m.putShort((short) t[5]);
			}
		}
		r.addElement(m);
		return true;
	}

	Character byId(int id) {
		for (Enumeration e = s.accounts.elements(); e.hasMoreElements();) {
			Vector v = ((GameServerStub.Account) e.nextElement()).characters;
			for (int i = 0; i < v.size(); i++) {
				if (((Character) v.elementAt(i)).id == id) {
					return (Character) v.elementAt(i);
				}
			}
		}
		return null;
	}
}
