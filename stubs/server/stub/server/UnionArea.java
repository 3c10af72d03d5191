/* Part of the STAND-IN game server (see GameServerStub): the war unions between countries. */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

import stub.server.CountryArea.Nation;
import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * The war unions: a king makes one (15062), the unions are listed (15063), a king asks to join
 * one (15065) and its owner answers (15067); one's own union with its members (their wars) and
 * those asking (15064), its wars (15066), leaving it (15069). The owner puts a member out (15068)
 * or hands the union over (15070); a member asks another for help (15058: its members are told).
 * A union left by its owner is gone.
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
	/** a war's time in the lists: the wars kept run from the answer on */
	static final String WAR_TIME = "Đang diễn ra";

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
		if (ch == null || type != 15058 && (type < 15062 || type > 15070)) {
			return false;
		}
		Nation own = CountryArea.of(s).nationOf(ch);
		Union mine = unionOf(own);
		String notKing = own == null || ch.countryRank != CountryArea.KING ? "Mi không phải quốc vương, không có quyền thao tác!" : null;
		String notOwner = notKing != null ? notKing : mine == null || mine.members.elementAt(0) != own ? "Mi không phải minh chủ" : null;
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
					Nation n = (Nation) mine.members.elementAt(j);
					WarArea.War w = WarArea.of(s).war(n);
					putNation(m, n);
					m.putByte((byte) (w == null ? 0 : w.test ? 3 : 2)); // at war: formal (2) or a drill (3)
					if (w != null) {
						m.putString((w.attack == n ? w.defend : w.attack).name);
						m.putInt(w.id);
						m.putString(WAR_TIME);
						m.putBoolean(w.attack == n);
						m.putInt(w.money1);
						m.putInt(w.money3);
						m.putByte(w.answer);
					}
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
		case 15066: { // the wars of one's union's members (1) or all (2): a page
			int which = req.getByte(), page = req.getByte(), size = Math.max(1, req.getShort());
			if (mine == null) {
				m.putInt(-1);
				m.putString("Quốc gia chưa có thế lực");
				break;
			}
			Vector list = new Vector(), wars = WarArea.of(s).wars;
			for (int i = 0; i < wars.size(); i++) {
				WarArea.War w = (WarArea.War) wars.elementAt(i);
				if (which != 1 || mine.members.contains(w.attack) || mine.members.contains(w.defend)) {
					list.addElement(w);
				}
			}
			int from = Math.min(Math.max(0, page) * size, list.size()), to = Math.min(from + size, list.size());
			m.putInt(list.size());
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				WarArea.War w = (WarArea.War) list.elementAt(i);
				m.putString(WAR_TIME);
				m.putInt(w.attack.id);
				m.putString(w.attack.name);
				m.putInt(w.defend.id);
				m.putString(w.defend.name);
				m.putInt(w.id);
				m.putInt(w.money1);
				m.putInt(w.money3);
				m.putByte(w.answer);
				m.putBoolean(w.test);
			}
			break;
		}
		case 15058: // ask a member of one's union for help: its members are told
		case 15068: // the owner puts a member out
		case 15070: { // or hands the union over to it
			Nation n = CountryArea.of(s).nation(req.getInt());
			String refused = type == 15058 ? notKing != null ? notKing : mine == null ? "Quốc gia chưa có thế lực" : null : notOwner;
			if (!CountryArea.status(m, refused != null ? refused : n == own || !mine.members.contains(n) ? "Quốc gia không ở trong thế lực" : null)) {
				break;
			}
			if (type == 15058) {
				WarArea.of(s).tell(n, own.name + " yêu cầu viện quân, hãy tới giúp!");
			} else {
				mine.members.removeElement(n);
			}
			if (type == 15070) {
				mine.members.insertElementAt(n, 0);
			}
			break;
		}
		case 15067: { // the owner answers a country asking
			Nation n = CountryArea.of(s).nation(req.getInt());
			boolean yes = req.getBoolean();
			if (CountryArea.status(m, notOwner != null ? notOwner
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
