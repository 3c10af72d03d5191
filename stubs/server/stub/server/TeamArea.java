/* Part of the STAND-IN game server (see GameServerStub): teams, their invitations and requests to join, kick, new leader, disband and leave. */
package stub.server;

import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * A team is a leader and his members. An invitation (13501 kind 1) or a request to join (kind 2)
 * asks the other player (EventArea); his yes makes the member join, told to all in the world
 * (13502) and, to the new member, the whole team (13508). The leader kicks a member, hands over
 * the lead or disbands (13506 modes 4, 2, 3: pushes 13503, 13504, 13505); a member leaves (13507:
 * push 13503).
 */
class TeamArea extends GameServerStub.Area {
	/** the most members a team takes besides its leader */
	static final int MAX_MEMBERS = 4;

	/** leader Character -> Vector of member Characters */
	final Hashtable teams = new Hashtable();

	TeamArea(GameServerStub s) {
		super(s);
	}

	/** The leader of ch's team (ch himself if he leads one), or null. */
	Character leaderOf(Character ch) {
		if (teams.get(ch) != null) {
			return ch;
		}
		for (Enumeration e = teams.keys(); e.hasMoreElements();) {
			Character l = (Character) e.nextElement();
			if (((Vector) teams.get(l)).contains(ch)) {
				return l;
			}
		}
		return null;
	}

	/** The members of leader's team (none: empty). */
	Vector members(Character leader) {
		Vector v = leader == null ? null : (Vector) teams.get(leader);
		return v == null ? new Vector() : v;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		if (type != 13501 && type != 13506 && type != 13507 || c.player == null) {
			return false;
		}
		Character me = c.player;
		Character lead = leaderOf(me);
		Message m = new Message(type);
		String error = null;
		if (type == 13501) { // invite (1) or ask to join (2)
			int id = req.getInt();
			byte kind = req.getByte();
			Conn to = s.online(id, null);
			Character other = to == null ? null : to.player;
			if (other == null || other == me) {
				error = "Đối phương không online!";
			} else if (kind == 1 && lead != null && lead != me) {
				error = "Bạn không phải đội trưởng không thể mời vào đội!";
			} else if (kind == 1 && leaderOf(other) != null) {
				error = "Đối phương đã có đội!";
			} else if (kind == 2 && lead != null) {
				error = "Bạn đã trong đội ngũ!";
			} else if (kind == 2 && leaderOf(other) != null && leaderOf(other) != other) {
				error = "Đối phương không phải đội trưởng!";
			} else {
				final Conn asker = c, asked = to;
				final boolean invite = kind == 1;
				EventArea.of(s).ask(c, to, kind, invite ? "mời bạn vào đội" : "xin vào đội của bạn", "",
						new EventArea.Answer() {
							public void answered(boolean yes) {
								if (yes) {
									join(invite ? asker : asked, invite ? asked : asker);
								}
							}
						});
			}
		} else if (type == 13507) { // leave
			if (lead == null || lead == me) {
				error = "Bạn không ở trong đội, không cần rời đi!";
			} else {
				members(lead).removeElement(me);
				left(lead, me);
			}
		} else { // 13506: 2 new leader, 3 disband, 4 kick
			byte mode = req.getByte();
			Character other = mode == 2 || mode == 4 ? find(lead, req.getInt()) : null;
			if (lead != me) {
				error = "Bạn không phải đội trưởng!";
			} else if (mode == 3) {
				teams.remove(me);
				Message gone = new Message(13505);
				gone.putInt(me.id);
				toAll(gone);
			} else if (other == null) {
				error = "Không có đội viên này!";
			} else if (mode == 4) {
				members(me).removeElement(other);
				left(me, other);
			} else if (mode == 2) {
				Vector v = members(me);
				teams.remove(me);
				v.removeElement(other);
				v.insertElementAt(me, 0);
				teams.put(other, v);
				Message change = new Message(13504);
				change.putInt(me.id);
				putTeam(change, other);
				toAll(change);
			} else {
				error = "Thao tác không hỗ trợ";
			}
		}
		if (error != null) {
			m.putByte((byte) -1);
			m.putString(error);
		} else {
			m.putByte((byte) 0);
		}
		r.addElement(m);
		return true;
	}

	/** The member of leader's team of that id, or null. */
	private Character find(Character leader, int id) {
		Vector v = members(leader);
		for (int i = 0; i < v.size(); i++) {
			if (((Character) v.elementAt(i)).id == id) {
				return (Character) v.elementAt(i);
			}
		}
		return null;
	}

	/** member's player joins leader's team, if both are still free to. */
	void join(Conn leader, Conn member) {
		Character l = leader.player, ch = member.player;
		if (l == null || ch == null || leaderOf(ch) != null || leaderOf(l) != null && leaderOf(l) != l
				|| members(l).size() >= MAX_MEMBERS) {
			GameServerStub.push(member, EventArea.text("Không thể vào đội của " + (l == null ? "" : l.name)));
			return;
		}
		Vector v = members(l);
		v.addElement(ch);
		teams.put(l, v);
		Message joined = new Message(13502);
		joined.putInt(ch.id);
		joined.putInt(l.id);
		toAll(joined);
		Message team = new Message(13508);
		putTeam(team, l);
		GameServerStub.push(member, team);
	}

	/** member has left leader's team (13503 with where he stands); a team left empty ends. */
	private void left(Character leader, Character member) {
		if (members(leader).isEmpty()) {
			teams.remove(leader);
		}
		Message gone = new Message(13503);
		gone.putInt(leader.id);
		gone.putInt(member.id);
		gone.putByte(member.x);
		gone.putByte(member.y);
		toAll(gone);
	}

	/** MsgHandler.processDataTeamMsg: one team, its leader and members. */
	private void putTeam(Message m, Character leader) {
		Vector v = members(leader);
		m.putShort((short) 1);
		m.putInt(leader.id);
		m.putByte((byte) v.size());
		for (int i = 0; i < v.size(); i++) {
			m.putInt(((Character) v.elementAt(i)).id);
		}
	}

	/** Pushes m to everyone in the world. */
	private void toAll(Message m) {
		for (int i = 0; i < s.online.size(); i++) {
			GameServerStub.push((Conn) s.online.elementAt(i), m);
		}
	}
}
