/* Part of the STAND-IN game server (see GameServerStub): the war unions between countries. */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

import stub.server.CountryArea.Nation;
import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * The war unions: a king makes one (15062), the unions are listed (15063), a king asks to join
 * one (15065) and its owner answers (15067); one's own union with its members and those asking
 * (15064), leaving it (15069). A union left by its owner is gone.
 */
class UnionArea extends GameServerStub.Area {
	/** One union: its owner first among the members. */
	static final class Union {
		final int id;
		final String name;
		final Vector members = new Vector(), applicants = new Vector();

		Union(int id, String name, Nation owner) {
			this.id = id;
			this.name = name;
			members.addElement(owner);
		}
	}

	/** what asking to join costs (Chỉ Lệnh Thư) */
	static final int APPLY_BOOKS = 1;

	final Vector unions = new Vector();
	private int nextId = 1;

	UnionArea(GameServerStub s) {
		super(s);
	}

	Union unionOf(Nation n) {
		for (int i = 0; n != null && i < unions.size(); i++) {
			if (((Union) unions.elementAt(i)).members.contains(n)) {
				return (Union) unions.elementAt(i);
			}
		}
		return null;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null || (type < 15062 || type > 15069) || type == 15066) {
			return false;
		}
		Nation own = CountryArea.of(s).nationOf(ch);
		Union mine = unionOf(own);
		String notKing = own == null || ch.countryRank != CountryArea.KING ? "Mi không phải quốc vương, không có quyền thao tác!" : null;
		Message m = new Message(type);
		switch (type) {
		case 15062: { // make a union: its id
			String name = req.getString().trim();
			if (CountryArea.status(m, notKing != null ? notKing : name.length() == 0 ? "Tên thế lực không được trống"
					: mine != null ? "Quốc gia đã có thế lực" : null)) {
				Union u = new Union(nextId++, name, own);
				unions.addElement(u);
				m.putInt(u.id);
			}
			break;
		}
		case 15063: { // the unions: a page of them (Country.doGetUnionList sends the page, then its size) with their members
			int page = Math.max(0, req.getByte()), size = Math.max(1, req.getShort());
			int from = Math.min(page * size, unions.size()), to = Math.min(from + size, unions.size());
			m.putInt(unions.size());
			m.putByte((byte) 0);
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				Union u = (Union) unions.elementAt(i);
				m.putInt(u.id);
				m.putString(u.name);
				m.putByte((byte) u.members.size());
				for (int j = 0; j < u.members.size(); j++) {
					putNation(m, (Nation) u.members.elementAt(j));
				}
			}
			break;
		}
		case 15064: // one's own union: its members (the owner first), those asking
			m.putByte((byte) 0);
			m.putBoolean(mine != null);
			if (mine != null) {
				m.putInt(mine.id);
				m.putString(mine.name);
				m.putByte((byte) mine.members.size());
				for (int j = 0; j < mine.members.size(); j++) {
					putNation(m, (Nation) mine.members.elementAt(j));
					m.putByte((byte) 0); // not at war
				}
				m.putByte((byte) mine.applicants.size());
				for (int j = 0; j < mine.applicants.size(); j++) {
					putNation(m, (Nation) mine.applicants.elementAt(j));
				}
			}
			break;
		case 15065: { // ask to join a union: a book
			int id = req.getInt();
			Union u = null;
			for (int i = 0; i < unions.size(); i++) {
				u = ((Union) unions.elementAt(i)).id == id ? (Union) unions.elementAt(i) : u;
			}
			if (CountryArea.status(m, notKing != null ? notKing : u == null ? "Thế lực không tồn tại" : mine != null ? "Quốc gia đã có thế lực"
					: u.applicants.contains(own) ? "Đã xin vào thế lực này" : own.books < APPLY_BOOKS ? "Không đủ Chỉ Lệnh Thư" : null)) {
				own.books -= APPLY_BOOKS;
				u.applicants.addElement(own);
			}
			break;
		}
		case 15067: { // the owner answers a country asking
			Nation n = CountryArea.of(s).nation(req.getInt());
			boolean yes = req.getBoolean();
			if (CountryArea.status(m, notKing != null ? notKing : mine == null || mine.members.elementAt(0) != own ? "Mi không phải minh chủ"
					: !mine.applicants.contains(n) ? "Quốc gia không xin vào thế lực" : unionOf(n) != null ? "Quốc gia đã có thế lực" : null)) {
				mine.applicants.removeElement(n);
				if (yes) {
					mine.members.addElement(n);
				}
			}
			break;
		}
		case 15069: // leave one's union
			if (CountryArea.status(m, notKing != null ? notKing : mine == null ? "Quốc gia chưa có thế lực" : null)) {
				if (mine.members.elementAt(0) == own) {
					unions.removeElement(mine);
				}
				mine.members.removeElement(own);
			}
			break;
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	static void putNation(Message m, Nation n) {
		m.putInt(n.id);
		m.putString(n.name);
		m.putByte((byte) 0);
	}
}
