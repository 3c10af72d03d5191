/* Part of the STAND-IN game server (see GameServerStub): masters and apprentices, the master board and its tutors. */
package stub.server;

import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * A player asks another to be his master (13536): the other answers (EventArea, kind 6) and on his
 * yes both learn their new master flag (push 11004, value 65: 1 master, 2 apprentice). Either ends
 * it (13537). One registers on the master board with a manifesto (11060); the board lists the
 * registered masters by status and job (11062), the tutors are those of them online (11163), and
 * the friends screen's Sư đồ list (13529 type 3) holds one's master, or one's apprentices.
 */
class MasterArea extends GameServerStub.Area {
	/** the most apprentices a master takes */
	static final int MAX_APPRENTICES = 5;

	/** apprentice Character -> master Character */
	final Hashtable masters = new Hashtable();
	/** master Character -> his manifesto, for those on the board */
	final Hashtable board = new Hashtable();
	/** the order they registered in */
	final Vector boardOrder = new Vector();

	MasterArea(GameServerStub s) {
		super(s);
	}

	Vector apprentices(Character master) {
		Vector v = new Vector();
		for (Enumeration e = masters.keys(); e.hasMoreElements();) {
			Character a = (Character) e.nextElement();
			if (masters.get(a) == master) {
				v.addElement(a);
			}
		}
		return v;
	}

	/** Player.masterFlag: 1 a master, 2 an apprentice, 0 neither. */
	byte flag(Character ch) {
		return (byte) (!apprentices(ch).isEmpty() ? 1 : masters.get(ch) != null ? 2 : 0);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character me = c.player;
		if (me == null) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 13536: { // ask the other to be one's master
			Conn to = s.online(req.getInt(), null);
			Character other = to == null ? null : to.player;
			String error = other == null || other == me ? "Đối phương không online!"
					: masters.get(me) != null ? "Mi đã có sư phụ!"
					: masters.get(other) == me ? "Đối phương là đệ tử của mi!"
					: apprentices(other).size() >= MAX_APPRENTICES ? "Đối phương đã đủ đệ tử!" : null;
			if (error != null) {
				m.putByte((byte) -1);
				m.putString(error);
				break;
			}
			final Conn apprentice = c, master = to;
			EventArea.of(s).ask(c, to, (byte) 6, "muốn bái bạn làm sư phụ", "", new EventArea.Answer() {
				public void answered(boolean yes) {
					Character a = apprentice.player, b = master.player;
					if (yes && a != null && b != null && masters.get(a) == null) {
						masters.put(a, b);
						tell(a);
						tell(b);
						GameServerStub.push(apprentice, EventArea.text(b.name + " đã nhận mi làm đệ tử"));
					}
				}
			});
			m.putByte((byte) 0);
			break;
		}
		case 13537: { // end the bond with the other (one's master or apprentice)
			int id = req.getInt();
			Character other = null;
			if (masters.get(me) != null && ((Character) masters.get(me)).id == id) {
				other = (Character) masters.remove(me);
			} else {
				Vector v = apprentices(me);
				for (int i = 0; i < v.size(); i++) {
					if (((Character) v.elementAt(i)).id == id) {
						other = (Character) v.elementAt(i);
						masters.remove(other);
					}
				}
			}
			if (other == null) {
				m.putByte((byte) -1);
				m.putString("Không có quan hệ sư đồ với người này!");
				break;
			}
			me.masterFlag = flag(me);
			m.putByte(me.masterFlag);
			tell(other);
			break;
		}
		case 11060: // register on the master board
			String manifesto = req.getString();
			if (board.get(me) == null) {
				boardOrder.addElement(me);
			}
			board.put(me, manifesto);
			m.putByte((byte) 0);
			break;
		case 11062: { // a page of the board: status 1 online, 2 offline, 3 all; job -1 all
			byte status = req.getByte(), job = req.getByte();
			int page = req.getByte(), size = req.getShort();
			Vector v = new Vector();
			for (int i = 0; i < boardOrder.size(); i++) {
				Character b = (Character) boardOrder.elementAt(i);
				boolean on = s.online(b.id, null) != null;
				if ((status == 3 || on == (status == 1)) && (job < 0 || job == b.job)) {
					v.addElement(b);
				}
			}
			int from = Math.min(v.size(), page * size), to = Math.min(v.size(), from + size);
			m.putShort((short) v.size());
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				Character b = (Character) v.elementAt(i); // ListPlayer.fromBytesToMasterList
				m.putInt(b.id);
				m.putString(b.name);
				m.putByte(flag(b));
				m.putByte(b.job);
				m.putString((String) board.get(b));
				m.putByte(b.level);
				m.putByte(b.vipLevel);
				m.putBoolean(s.online(b.id, null) != null);
			}
			break;
		}
		case 11163: { // the tutors: the board's masters online
			Vector v = new Vector();
			for (int i = 0; i < boardOrder.size(); i++) {
				Character b = (Character) boardOrder.elementAt(i);
				if (b != me && s.online(b.id, null) != null) {
					v.addElement(b);
				}
			}
			m.putInt(0);
			m.putByte((byte) v.size());
			for (int i = 0; i < v.size(); i++) {
				Character b = (Character) v.elementAt(i);
				m.putInt(b.id);
				m.putString(b.name);
				m.putString((String) board.get(b));
				m.putString("Sư phụ");
				m.putByte(b.sex);
				m.putByte(b.race);
				m.putByte(b.job);
				m.putByte(b.level);
			}
			break;
		}
		case 13529: { // the friends screen's lists: this area keeps the Sư đồ one (type 3)
			if (req.getByte() != 3) {
				req.reset();
				return false;
			}
			int page = req.getByte(), size = req.getShort();
			Vector v = apprentices(me); // one's apprentices (model 4), or one's master (model 3)
			byte model = 4;
			if (masters.get(me) != null) {
				v.removeAllElements();
				v.addElement(masters.get(me));
				model = 3;
			}
			int from = Math.min(v.size(), page * size), to = Math.min(v.size(), from + size);
			m.putShort((short) v.size());
			if (v.size() > 0) {
				m.putByte((byte) (to - from));
				m.putByte(model);
				for (int i = from; i < to; i++) {
					Character o = (Character) v.elementAt(i);
					Conn on = s.online(o.id, null);
					m.putInt(o.id);
					m.putString(o.name);
					m.putByte(o.level);
					m.putByte(o.vipLevel2);
					m.putBoolean(on != null);
					if (on != null) {
						m.putString(Maps.map(o.mapId).name);
					}
					m.putByte((byte) 0); // flag
					m.putString(""); // note
				}
			}
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** ch's master flag is what his bonds make it, and his client learns it (11004, value 65). */
	private void tell(Character ch) {
		ch.masterFlag = flag(ch);
		Conn c = s.online(ch.id, null);
		if (c != null) {
			GameServerStub.push(c, EventArea.values(new int[] { 65 }, new int[] { ch.masterFlag }));
		}
	}
}
