/*
 * Part of the STAND-IN game server (see GameServerStub): rankings built from the characters it
 * keeps, the monster book (a fixed table; the stand-in keeps no sightings, so the whole book is
 * open), and the guides: pets and mounts from fixed tables, players who applied with their
 * manifesto, and the comments on them.
 */
package stub.server;

import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

class RankArea extends GameServerStub.Area {
	/** Rankings: type id, name, its sub-types (id, name). */
	static final Object[][] RANKS = { { new Integer(1), "Cấp độ", new String[] { "Tất cả", "Nam", "Nữ" } },
			{ new Integer(2), "Tài phú", new String[] { "KNB", "Bạc" } } };
	/** The monster book: id, name, the map it lives on, title, text, colour. */
	static final Object[][] MONSTERS = {
			{ new Integer(1), "Thỏ Hoang", "Ngoại Thành", "Thú nhỏ", "Thỏ sống ở bãi cỏ ngoài thành, hiền lành.", new Integer(0xC0A080) },
			{ new Integer(2), "Sói Xám", "Ngoại Thành", "Dã thú", "Sói đi theo bầy, cắn rất đau.", new Integer(0x808080) },
			{ new Integer(3), "Yêu Hồ", "Ngoại Thành", "Yêu quái", "Hồ ly thành tinh, giỏi mê hoặc.", new Integer(0xE06020) } };
	/** Pet guides: id, type, name, job (7, 8, 9), grade, attack type, str con agi ilt wis, growth, insight, skills, icon, guide. */
	static final Object[][] PETS = {
			{ new Integer(801), "Hổ Con", new Integer(7), new Integer(2), new Integer(0), new int[] { 12, 10, 8, 4, 4 }, "Mãnh Hổ",
					"Hổ con mạnh về lực, hợp đánh vật lý." },
			{ new Integer(802), "Hạc Trắng", new Integer(8), new Integer(2), new Integer(1), new int[] { 4, 6, 8, 12, 10 }, "Hạc Vũ",
					"Hạc trắng giỏi pháp thuật, nên nuôi trí." },
			{ new Integer(803), "Rùa Đá", new Integer(9), new Integer(1), new Integer(2), new int[] { 6, 14, 4, 6, 8 }, "Mai Đá",
					"Rùa đá chịu đòn tốt, hợp đỡ đòn cho chủ." } };
	/** Mount guides: the mount (item type 11) and its level band code (MountRaiders 1..6). */
	static final ItemArea.Kind[] MOUNTS = {
			new ItemArea.Kind(9101, 11, "Ngựa Nâu", 20, 1, 1, 500, "Ngựa thường, chạy nhanh.").equip(100, 0, 5, 10, 0),
			new ItemArea.Kind(9102, 11, "Ngựa Trắng", 21, 2, 1, 1500, "Ngựa tốt cho người cấp 41-50.").equip(150, 0, 10, 20, 5) };
	static final int[] MOUNT_BAND = { 1, 2 };
	static final String[] MOUNT_GUIDE = { "Mua ở chợ ngựa, cấp 1 dùng được.", "Thưởng nhiệm vụ cấp 45." };

	/** character id -> the manifesto of his guide; character id -> Vector of {name, text, id, publisher id} */
	final java.util.Hashtable guides = new java.util.Hashtable(), comments = new java.util.Hashtable();
	private int nextComment = 1;

	RankArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character me = c.player;
		if (me == null || !(type >= 13541 && type <= 13543 || type == 13001 || type == 13002 || type >= 16009 && type <= 16016)) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 13541: // the rankings and their sub-types
			m.putByte((byte) RANKS.length);
			for (int i = 0; i < RANKS.length; i++) {
				String[] subs = (String[]) RANKS[i][2];
				m.putByte((byte) ((Integer) RANKS[i][0]).intValue());
				m.putString((String) RANKS[i][1]);
				m.putByte((byte) subs.length);
				for (int j = 0; j < subs.length; j++) {
					m.putByte((byte) j);
					m.putString(subs[j]);
				}
			}
			break;
		case 13542: { // a page of a ranking
			int rank = req.getByte(), sub = req.getByte(), page = req.getByte(), size = req.getShort();
			Vector v = ranked(rank, sub);
			int from = Math.min(v.size(), page * size), to = Math.min(v.size(), from + size);
			m.putShort((short) v.size());
			m.putByte((byte) 2);
			m.putString("Nhân vật");
			m.putString(rank == 1 ? "Cấp" : sub == 0 ? "KNB" : "Bạc");
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				Character ch = (Character) v.elementAt(i);
				m.putByte((byte) 0);
				m.putInt(ch.id);
				m.putString(ch.name);
				m.putByte((byte) 0);
				m.putShort((short) (i + 1));
				m.putByte((byte) 1);
				m.putString(String.valueOf(value(ch, rank, sub)));
				m.putByte((byte) 0);
			}
			break;
		}
		case 13543: { // one's place in a ranking (its first sub-type)
			int rank = req.getByte();
			int at = ranked(rank, 0).indexOf(me);
			m.putString(at < 0 ? "Mi chưa có hạng trong bảng này." : "Hạng của mi: " + (at + 1));
			break;
		}
		case 13001: { // the monster book: type 1 the whole book, 2 what was seen (all: no sightings kept)
			int kind = req.getByte(), page = req.getShort(), size = req.getInt();
			int from = Math.min(MONSTERS.length, page * size), to = Math.min(MONSTERS.length, from + size);
			m.putShort((short) MONSTERS.length);
			m.putShort((short) MONSTERS.length);
			m.putShort((short) (to - from));
			for (int i = from; i < to; i++) {
				if (kind == 1) {
					m.putBoolean(true);
				}
				m.putShort((short) i);
				m.putShort((short) ((Integer) MONSTERS[i][0]).intValue());
				m.putString((String) MONSTERS[i][1]);
				m.putString((String) MONSTERS[i][2]);
			}
			break;
		}
		case 13002: { // one monster: text, title, picture
			int id = req.getShort();
			Object[] mon = id >= 1 && id <= MONSTERS.length ? MONSTERS[id - 1] : null;
			if (mon == null) {
				MailArea.error(m, "Không có quái này!");
				break;
			}
			int[] argb = new int[24 * 24];
			for (int i = 0; i < argb.length; i++) {
				int x = i % 24 - 12, y = i / 24 - 12;
				argb[i] = x * x + y * y < 110 ? 0xFF000000 | ((Integer) mon[5]).intValue() : 0;
			}
			m.putByte((byte) 0);
			m.putString((String) mon[4]);
			m.putString((String) mon[3]);
			m.putBytes(Maps.png(24, 24, argb));
			break;
		}
		default:
			guide(type, req, me, m);
			break;
		}
		r.addElement(m);
		return true;
	}

	/** The characters of a ranking, best first: level (all, men, women) or money (KNB, Bạc). */
	Vector ranked(int rank, int sub) {
		Vector v = new Vector();
		for (Enumeration e = s.accounts.elements(); e.hasMoreElements();) {
			Vector chars = ((GameServerStub.Account) e.nextElement()).characters;
			for (int i = 0; i < chars.size(); i++) {
				Character ch = (Character) chars.elementAt(i);
				if (rank == 2 || sub == 0 || ch.sex == sub - 1) {
					int at = 0;
					while (at < v.size() && value((Character) v.elementAt(at), rank, sub) >= value(ch, rank, sub)) {
						at++;
					}
					v.insertElementAt(ch, at);
				}
			}
		}
		return rank == 1 || rank == 2 ? v : new Vector();
	}

	static int value(Character ch, int rank, int sub) {
		return rank == 1 ? ch.level : sub == 0 ? ch.money1 : ch.money3;
	}

	/** The guides (16009-16016). */
	void guide(short type, Message req, Character me, Message m) {
		switch (type) {
		case 16009: { // pet guides of a job (-1 all): a page of MyPet.fromBytesInfo and the guide
			int page = req.getShort();
			req.getInt();
			int job = req.getByte();
			Vector v = new Vector();
			for (int i = 0; i < PETS.length; i++) {
				if (job < 0 || ((Integer) PETS[i][2]).intValue() == job) {
					v.addElement(PETS[i]);
				}
			}
			m.putInt(v.size());
			int from = Math.min(v.size(), page * 8), to = Math.min(v.size(), from + 8);
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				Object[] p = (Object[]) v.elementAt(i);
				int[] attr = (int[]) p[5];
				m.putInt(((Integer) p[0]).intValue());
				m.putShort((short) 1);
				m.putString((String) p[1]);
				m.putByte((byte) ((Integer) p[2]).intValue());
				m.putByte((byte) ((Integer) p[3]).intValue());
				m.putByte((byte) ((Integer) p[4]).intValue());
				for (int j = 0; j < 5; j++) {
					m.putShort((short) attr[j]);
				}
				m.putByte((byte) 5);
				m.putByte((byte) 5);
				m.putString((String) p[6]);
				m.putString("");
				m.putInt(0);
				m.putInt(0);
				m.putString((String) p[7]);
			}
			break;
		}
		case 16010: { // mount guides of a level band (-1 all): Item.fromBytesAtts2 and the guide
			int page = req.getShort();
			req.getInt();
			int band = req.getByte();
			Vector v = new Vector();
			for (int i = 0; i < MOUNTS.length; i++) {
				if (band < 0 || MOUNT_BAND[i] == band) {
					v.addElement(new Integer(i));
				}
			}
			m.putInt(v.size());
			int from = Math.min(v.size(), page * 8), to = Math.min(v.size(), from + 8);
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				int k = ((Integer) v.elementAt(i)).intValue();
				ItemArea.putKind(m, new ItemArea.Held(MOUNTS[k]));
				m.putString(MOUNT_GUIDE[k]);
			}
			break;
		}
		case 16011: { // player guides of a job (-1 all): one's own entry, then a page of those who applied
			int job = req.getByte(), page = req.getShort();
			req.getInt();
			Vector v = new Vector();
			for (Enumeration e = guides.keys(); e.hasMoreElements();) {
				Character ch = s.byId(((Integer) e.nextElement()).intValue());
				if (ch != null && (job < 0 || ch.job == job)) {
					v.addElement(ch);
				}
			}
			m.putInt(v.size());
			putGuide(m, me);
			int from = Math.min(v.size(), page * 8), to = Math.min(v.size(), from + 8);
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				putGuide(m, (Character) v.elementAt(i));
			}
			break;
		}
		case 16012: { // apply with a manifesto
			String text = req.getString();
			if (text.length() == 0) {
				MailArea.error(m, "Hãy nhập hướng tu luyện!");
			} else {
				guides.put(new Integer(me.id), text);
				m.putByte((byte) 0);
				m.putString("Đã gửi yêu cầu công lược!");
			}
			break;
		}
		case 16013: { // a comment on a player's guide
			String text = req.getString();
			req.getByte();
			int id = req.getInt();
			if (guides.get(new Integer(id)) == null) {
				MailArea.error(m, "Người chơi này chưa có công lược!");
			} else {
				commentsOf(id).insertElementAt(new Object[] { me.name, text, String.valueOf(nextComment++), new Integer(me.id) }, 0);
				m.putByte((byte) 0);
				m.putString("Bình luận thành công!");
			}
			break;
		}
		case 16014: { // a page of the comments on a player's guide
			int page = req.getShort();
			req.getInt();
			req.getByte();
			Vector v = commentsOf(req.getInt());
			m.putInt(v.size());
			m.putString("");
			int from = Math.min(v.size(), page * 8), to = Math.min(v.size(), from + 8);
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				Object[] e = (Object[]) v.elementAt(i);
				m.putString((String) e[0]);
				m.putString((String) e[1]);
				m.putString((String) e[2]);
				m.putInt(((Integer) e[3]).intValue());
			}
			break;
		}
		case 16015: { // a guide player: the detail, his equipment, no skills
			req.getByte();
			Character ch = s.byId(req.getInt());
			if (ch == null || guides.get(new Integer(ch.id)) == null) {
				m.putInt(-1);
				m.putString("Người chơi này chưa có công lược!");
				break;
			}
			m.putInt(0);
			GameServerStub.putPlayerDetail(m, ch);
			int n = 0;
			for (int i = 0; i < ItemArea.BAG_START; i++) {
				n += ch.items[i] != null ? 1 : 0;
			}
			m.putShort((short) n);
			for (int i = 0; i < ItemArea.BAG_START; i++) {
				if (ch.items[i] != null) {
					ItemArea.putItem(m, ch.items[i], i);
				}
			}
			m.putShort((short) 0);
			break;
		}
		case 16016: // a guide player's pet: the stand-in's characters have none
			m.putInt(-1);
			m.putString("Người chơi này chưa có trân thú!");
			break;
		}
	}

	Vector commentsOf(int id) {
		Vector v = (Vector) comments.get(new Integer(id));
		if (v == null) {
			comments.put(new Integer(id), v = new Vector());
		}
		return v;
	}

	/** PlayerRaiders.getPlayerRaidersfromBytes. */
	void putGuide(Message m, Character ch) {
		String text = (String) guides.get(new Integer(ch.id));
		m.putByte(ch.level);
		m.putInt(commentsOf(ch.id).size());
		m.putString(text == null ? "" : text);
		m.putByte(ch.job);
		m.putInt(ch.icon1);
		m.putByte((byte) 0);
		m.putInt(ch.id);
		m.putString(ch.name);
	}
}
