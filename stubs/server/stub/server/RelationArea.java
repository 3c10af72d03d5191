/*
 * Part of the STAND-IN game server (see GameServerStub): friends and blacklist per character, with
 * a note on each; close friends are the friends who have one as a friend too. Another player is
 * seen (13532) while online; flying to a friend (13533) spends a teleport charm of the bag. The
 * nemesis list (ChatUp) holds who chatted one up (11111), told at once (push 11110).
 */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

class RelationArea extends GameServerStub.Area {
	static final byte FRIENDS = 0, BLACKLIST = 1, CLOSE_FRIENDS = 7;

	/** "owner id/type" -> Vector of Integer ids; "owner id:other id" -> the owner's note */
	final Hashtable lists = new Hashtable(), notes = new Hashtable();
	/** character id -> Vector of {Integer id, Long time, Boolean new}: who chatted him up, last first */
	final Hashtable chatUps = new Hashtable();

	RelationArea(GameServerStub s) {
		super(s);
	}

	Vector list(int owner, int type) {
		Vector v = (Vector) lists.get(owner + "/" + type);
		if (v == null) {
			v = new Vector();
			lists.put(owner + "/" + type, v);
		}
		return v;
	}

	/** The list as shown: close friends are the friends whose own friends hold the owner. */
	Vector shown(int owner, int type) {
		if (type != CLOSE_FRIENDS) {
			return list(owner, type);
		}
		Vector v = new Vector(), friends = list(owner, FRIENDS);
		for (int i = 0; i < friends.size(); i++) {
			Integer other = (Integer) friends.elementAt(i);
			if (list(other.intValue(), FRIENDS).contains(new Integer(owner))) {
				v.addElement(other);
			}
		}
		return v;
	}

	boolean handle(short type, Message req, GameServerStub.Conn c, Vector r) {
		GameServerStub.Character me = c.player;
		if (me == null || type != 13529 && type != 13530 && type != 13531 && type != 13532 && type != 13533
				&& type != 13548 && type != 11111 && type != 11113) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 13529: { // a page of a list: friends, blacklist or close friends
			byte which = req.getByte();
			if (which != FRIENDS && which != BLACKLIST && which != CLOSE_FRIENDS) {
				req.reset();
				return false;
			}
			int page = req.getByte(), size = req.getShort();
			Vector v = shown(me.id, which);
			int from = Math.min(v.size(), page * size), to = Math.min(v.size(), from + size);
			m.putShort((short) v.size());
			if (v.size() > 0) {
				m.putByte((byte) (to - from));
				for (int i = from; i < to; i++) {
					int id = ((Integer) v.elementAt(i)).intValue();
					GameServerStub.Character o = s.byId(id);
					m.putInt(id);
					m.putString(o.name);
					m.putByte(o.level);
					m.putByte(o.vipLevel);
					if (which == CLOSE_FRIENDS) {
						m.putInt(0);
					}
					boolean on = s.online(id, null) != null;
					m.putBoolean(on);
					if (on) {
						m.putString(Maps.map(s.byId(id).mapId).name);
					}
					m.putByte((byte) 0);
					String note = (String) notes.get(me.id + ":" + id);
					m.putString(note == null ? "" : note);
				}
			}
			break;
		}
		case 13530: { // add to friends (0) or the blacklist (1), by id (1) or name (2)
			byte which = req.getByte(), by = req.getByte();
			GameServerStub.Character o = by == 1 ? s.byId(req.getInt()) : by == 2 ? s.findByName(req.getString()) : null;
			Vector v = list(me.id, which);
			if (o == null) {
				MailArea.error(m, "Người chơi không tồn tại!");
			} else if (o == me) {
				MailArea.error(m, "Không thể thêm chính mình!");
			} else if (v.contains(new Integer(o.id))) {
				MailArea.error(m, "Người này đã có trong danh sách!");
			} else {
				v.addElement(new Integer(o.id));
				m.putByte((byte) 0);
			}
			break;
		}
		case 13531: { // remove from a list
			byte which = req.getByte();
			Integer id = new Integer(req.getInt());
			if (list(me.id, which == CLOSE_FRIENDS ? FRIENDS : which).removeElement(id)) {
				m.putByte((byte) 0);
			} else {
				MailArea.error(m, "Người này không có trong danh sách!");
			}
			break;
		}
		case 13532: { // another player, while online
			GameServerStub.Conn oc = s.online(req.getInt(), null);
			m.putBoolean(oc != null);
			if (oc != null) {
				GameServerStub.Character o = oc.player;
				m.putInt(o.id);
				m.putString(o.name);
				m.putByte(o.level);
				m.putByte((byte) 0);
				m.putByte(o.job);
				m.putInt(o.icon1);
				m.putInt(o.icon2);
				m.putInt(o.icon3);
				m.putString(""); // partner
				for (int i = 0; i < 4; i++) {
					m.putInt(0); // combat points, kills, PK won and lost
				}
				m.putString(""); // country
				m.putString(""); // title
				m.putByte(o.vipLevel);
				m.putByte((byte) 0); // item sets
				m.putByte((byte) 0); // equipment
				m.putInt(0); // enchant
				m.putShort((short) 0); // pet icon
			}
			break;
		}
		case 13533: { // fly to a friend online, for a teleport charm (40030) of the bag: its slot, then the jump
			GameServerStub.Conn oc = s.online(req.getInt(), null);
			int slot = -1;
			for (int i = ItemArea.BAG_START; i <= ItemArea.BAG_END && slot < 0; i++) {
				if (me.items[i] != null && me.items[i].kind.id == 40030) {
					slot = i;
				}
			}
			if (oc == null || !list(me.id, FRIENDS).contains(new Integer(oc.player.id))) {
				m.putShort((short) -1);
				m.putString("Bạn bè không online!");
			} else if (slot < 0) {
				m.putShort((short) -1);
				m.putString("Không có Phù Truyền Tống!");
			} else {
				ItemArea.takeAt(me, slot, 1);
				m.putShort((short) slot);
				m.putByte((byte) 2);
				s.map.jump(c, Maps.map(oc.player.mapId), oc.player.x, oc.player.y, m);
			}
			break;
		}
		case 11111: { // chat up another: he gets one more on his list, and is told
			GameServerStub.Character o = s.byId(req.getInt());
			if (o == null || o == me) {
				MailArea.error(m, o == null ? "Người chơi không tồn tại!" : "Không thể chọn chính mình!");
				break;
			}
			Vector v = (Vector) chatUps.get(new Integer(o.id));
			if (v == null) {
				chatUps.put(new Integer(o.id), v = new Vector());
			}
			for (int i = v.size() - 1; i >= 0; i--) {
				if (((Object[]) v.elementAt(i))[0].equals(new Integer(me.id))) {
					v.removeElementAt(i);
				}
			}
			v.insertElementAt(new Object[] { new Integer(me.id), new Long(System.currentTimeMillis()), Boolean.TRUE }, 0);
			GameServerStub.Conn oc = s.online(o.id, null);
			if (oc != null) {
				Message push = new Message(11110);
				push.putBoolean(true);
				GameServerStub.push(oc, push);
			}
			m.putByte((byte) 0);
			m.putString("Đã gửi tới " + o.name + "!");
			break;
		}
		case 11113: { // the list, then nothing on it is new any more
			Vector v = (Vector) chatUps.get(new Integer(me.id));
			m.putByte((byte) 0);
			m.putInt(v == null ? 0 : v.size());
			for (int i = 0; v != null && i < v.size(); i++) {
				Object[] e = (Object[]) v.elementAt(i);
				GameServerStub.Character o = s.byId(((Integer) e[0]).intValue());
				m.putBoolean(true);
				m.putInt(o.id);
				m.putString(o.name);
				m.putByte(o.sex);
				m.putInt(o.icon1);
				m.putInt(o.icon2);
				m.putInt(o.icon3);
				m.putLong(((Long) e[1]).longValue());
				m.putBoolean(((Boolean) e[2]).booleanValue());
				e[2] = Boolean.FALSE;
			}
			break;
		}
		case 13548: { // a note on a friend (empty: none)
			String note = req.getString();
			int id = req.getInt();
			if (list(me.id, FRIENDS).contains(new Integer(id))) {
				notes.put(me.id + ":" + id, note);
				m.putByte((byte) 0);
			} else {
				MailArea.error(m, "Người này không có trong danh sách!");
			}
			break;
		}
		}
		r.addElement(m);
		return true;
	}
}
