/* Part of the STAND-IN game server (see GameServerStub): the soldier shop's mercenaries (a small fixed table) and each character's hired ones: hire, fight or rest, dismiss. */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

class MercenaryArea extends GameServerStub.Area {
	/** The soldier shop (NPC functions 20001-20999): id, name, level, job, KNB, minutes hired, icons. */
	static final Object[][] SHOP = {
		{ new Integer(1), "Kiếm Khách", new Integer(5), new Integer(1), new Integer(20), new Integer(120), new int[] { 2236698, 0, 0 } },
		{ new Integer(2), "Cung Thủ", new Integer(6), new Integer(2), new Integer(30), new Integer(120), new int[] { 2236698, 0, 0 } },
	};
	/** How many fight beside the character at once. */
	static final int MAX_FIGHT = 1;

	/** One hired mercenary. */
	static class Hired {
		final Object[] row;
		final int id;
		boolean fighting;
		long end;

		Hired(Object[] row, int id) {
			this.row = row;
			this.id = id;
			end = System.currentTimeMillis() + num(row, 5) * 60000L;
		}
	}

	/** Each character's hired mercenaries: Character -> Vector of Hired. */
	final Hashtable hired = new Hashtable();
	int nextId = 101;

	MercenaryArea(GameServerStub s) {
		super(s);
	}

	static int num(Object[] row, int i) {
		return ((Integer) row[i]).intValue();
	}

	static Object[] shopRow(int id) {
		for (int i = 0; i < SHOP.length; i++) {
			if (num(SHOP[i], 0) == id) {
				return SHOP[i];
			}
		}
		return null;
	}

	Vector of(Character ch) {
		Vector v = (Vector) hired.get(ch);
		if (v == null) {
			hired.put(ch, v = new Vector());
		}
		return v;
	}

	Hired find(Character ch, int id) {
		Vector v = of(ch);
		for (int i = 0; i < v.size(); i++) {
			if (((Hired) v.elementAt(i)).id == id) {
				return (Hired) v.elementAt(i);
			}
		}
		return null;
	}

	int fighting(Character ch) {
		int n = 0;
		Vector v = of(ch);
		for (int i = 0; i < v.size(); i++) {
			n += ((Hired) v.elementAt(i)).fighting ? 1 : 0;
		}
		return n;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Vector v0 = of(ch);
		for (int i = 0; i < v0.size(); i++) { // on any request (the heartbeat too): a fighting one whose time is over leaves
			Hired h = (Hired) v0.elementAt(i);
			if (h.fighting && h.end <= System.currentTimeMillis()) {
				h.fighting = false;
				Message over = new Message(15513);
				over.putBoolean(true);
				GameServerStub.push(c, over);
				s.toMap(c, notice(ch, h, false));
			}
		}
		Message m = new Message(type);
		switch (type) {
		case 15503: { // the shop's list: its page
			req.getShort();
			req.getByte();
			req.getShort();
			m.putShort((short) SHOP.length);
			m.putByte((byte) SHOP.length);
			for (int i = 0; i < SHOP.length; i++) {
				putListed(m, SHOP[i], num(SHOP[i], 0), true, 0);
			}
			break;
		}
		case 15504: { // a shop mercenary's details
			Object[] row = shopRow(req.getShort());
			if (row == null) {
				m.putInt(-1);
				m.putString("Không có lính đánh thuê này");
				break;
			}
			putFull(m, row, num(row, 0));
			break;
		}
		case 15505: { // hire: it fights if there is room, else rests
			req.getShort();
			Object[] row = shopRow(req.getShort());
			boolean full = req.getBoolean();
			if (row == null || ch.money1 < num(row, 4)) {
				ItemArea.putStatus(m, row == null ? "Không có lính đánh thuê này" : "Không đủ KNB");
				break;
			}
			ch.money1 -= num(row, 4);
			Hired h = new Hired(row, nextId++);
			h.fighting = fighting(ch) < MAX_FIGHT;
			of(ch).addElement(h);
			m.putByte((byte) 0);
			m.putShort((short) h.id);
			m.putInt((int) (h.end - System.currentTimeMillis()));
			m.putByte((byte) (h.fighting ? 2 : 1));
			m.putInt(ch.money1);
			m.putInt(ch.money2);
			m.putInt(ch.money3);
			if (h.fighting && full) {
				putFull(m, row, h.id);
			}
			if (h.fighting) {
				s.toMap(c, notice(ch, h, true));
			}
			break;
		}
		case 15506: { // one's own: those whose time is up (they go), then those resting
			Vector v = of(ch), resting = new Vector(), over = new Vector();
			long now = System.currentTimeMillis();
			for (int i = 0; i < v.size(); i++) {
				Hired h = (Hired) v.elementAt(i);
				(h.end <= now ? over : h.fighting ? new Vector() : resting).addElement(h);
			}
			m.putByte((byte) over.size());
			for (int i = 0; i < over.size(); i++) {
				Hired h = (Hired) over.elementAt(i);
				v.removeElement(h);
				m.putBoolean(h.fighting);
				m.putShort((short) h.id);
				m.putString((String) h.row[1]);
			}
			m.putByte((byte) resting.size());
			for (int i = 0; i < resting.size(); i++) {
				Hired h = (Hired) resting.elementAt(i);
				putListed(m, h.row, h.id, false, h.end);
			}
			break;
		}
		case 15507: { // one's own mercenary's details
			req.getInt();
			Hired h = find(ch, req.getShort());
			if (h == null) {
				ItemArea.putStatus(m, "Không có lính đánh thuê này");
				break;
			}
			m.putByte((byte) 0);
			m.putShort((short) h.id);
			m.putInt((int) (h.end - System.currentTimeMillis()));
			putFull(m, h.row, h.id);
			break;
		}
		case 15508: { // fight (2) or rest (1)
			Hired h = find(ch, req.getShort());
			boolean full = req.getBoolean();
			boolean fight = req.getByte() == 2;
			String refused = h == null ? "Không có lính đánh thuê này"
					: fight && !h.fighting && fighting(ch) >= MAX_FIGHT ? "Số lính xuất chiến đã đủ, hãy cho một lính nghỉ trước" : null;
			if (refused != null) {
				ItemArea.putStatus(m, refused);
				break;
			}
			h.fighting = fight;
			m.putByte((byte) 0);
			if (fight && full) {
				putFull(m, h.row, h.id);
			}
			s.toMap(c, notice(ch, h, fight));
			break;
		}
		case 15510: { // dismiss
			Hired h = find(ch, req.getShort());
			if (h == null) {
				ItemArea.putStatus(m, "Không có lính đánh thuê này");
				break;
			}
			of(ch).removeElement(h);
			m.putByte((byte) 0);
			if (h.fighting) {
				s.toMap(c, notice(ch, h, false));
			}
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** Mercenary.fromBytesList: a shop row (with its price and minutes) or one's own (its time left). */
	static void putListed(Message m, Object[] row, int id, boolean shop, long end) {
		int[] icons = (int[]) row[6];
		m.putShort((short) id);
		if (shop) {
			m.putInt(num(row, 4));
			m.putInt(0);
			m.putInt(0);
		}
		m.putByte((byte) num(row, 2));
		m.putByte((byte) num(row, 3));
		m.putInt(icons[0]);
		m.putInt(icons[1]);
		m.putInt(icons[2]);
		m.putByte((byte) 100);
		m.putString((String) row[1]);
		m.putByte((byte) 0);
		if (shop) {
			m.putShort((short) num(row, 5));
		} else {
			m.putInt((int) (end - System.currentTimeMillis()));
		}
	}

	/** Mercenary.fromBytesMercenary of the mercenary, then no pet of its own. */
	static void putFull(Message m, Object[] row, int id) {
		int[] icons = (int[]) row[6];
		int level = num(row, 2);
		m.putInt(id);
		m.putString((String) row[1]);
		m.putInt(icons[0]);
		m.putByte((byte) level);
		m.putByte((byte) 0); // monster type
		m.putInt(100 + level * 20); // hp and mp max
		m.putInt(50 + level * 10);
		m.putShort((short) 6); // speed
		m.putByte((byte) 0);
		m.putShort((short) (10 + level * 2)); // attack
		m.putShort((short) (15 + level * 2));
		m.putByte((byte) 1);
		for (int i = 0; i < 21; i++) {
			m.putShort((short) (i < 7 ? level : 0)); // dodge, attack and defence by kind, then the rest
		}
		m.putInt(0); // born status
		m.putString("Lính đánh thuê của cửa hàng");
		m.putByte((byte) num(row, 3));
		m.putByte((byte) 100); // strength
		m.putInt(100 + level * 20);
		m.putInt(50 + level * 10);
		m.putInt(icons[1]);
		m.putInt(icons[2]);
		m.putBoolean(false); // no AI
		m.putInt(-1); // no pet
	}

	/** 15509: the others on the map see ch's mercenary join (simple data) or leave its side. */
	static Message notice(Character ch, Hired h, boolean joins) {
		int[] icons = (int[]) h.row[6];
		Message m = new Message(15509);
		m.putInt(ch.id);
		m.putInt(h.id);
		m.putByte((byte) (joins ? 2 : 1));
		if (joins) {
			m.putInt(h.id);
			m.putInt(icons[0]);
			m.putInt(icons[1]);
			m.putInt(icons[2]);
		}
		return m;
	}
}
