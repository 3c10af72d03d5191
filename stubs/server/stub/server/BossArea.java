/* Part of the STAND-IN game server (see GameServerStub): the team boss and the country boss: their sessions, monster groups and scores. */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * The team boss (the Võ Quan's Phó bản đoàn đội): enter 14518, its state 14519, fight a group
 * 14520, leave its room 14524, leave 14522, its end 14523. The country boss: who walks into its
 * room (map 4) meets it (14547); its state 14542, fight 14543 (a win's score 14548), leave the
 * room 14546, leave 14544, its end 14545; one session a country (the countryless together).
 * A session lasts MINUTES; it ends won when every group is beaten. A group's fight is BattleArea's,
 * against FOES; once it is won (seen at the next request) a group is off its boss and SCORE given.
 */
class BossArea extends GameServerStub.Area {
	static final int MINUTES = 30, SCORE = 10;
	/** the team boss's groups: id, level, how many */
	static final int[][] TEAM = { { 1, 30, 3 }, { 2, 40, 2 }, { 3, 50, 2 }, { 4, 60, 1 }, { 5, 70, 1 } };
	/** the country boss's: id, level, how many, icon, then what it brings the country: money1, money3, iron, wood, rock */
	static final int[][] COUNTRY = { { 1, 40, 2, 0, 0, 200, 50, 50, 50 }, { 2, 60, 1, 1, 10, 500, 100, 100, 100 } };
	/** the monsters (Maps.FOES) a group's fight puts up, both bosses alike */
	static final int[] FOES = { 0, 103, 103, 0, 0 };
	/** the map whose comer meets the country boss */
	static final int ROOM = 4;

	/** One session: its end, score, groups left, the group fought now (by player). */
	static final class Session {
		final boolean country;
		final long end = System.currentTimeMillis() + MINUTES * 60000L;
		final short[] left;
		final Hashtable score = new Hashtable(), at = new Hashtable();
		/** the fight each player is in now (Character -> BattleArea.Fight) */
		final Hashtable fights = new Hashtable();

		Session(boolean country) {
			this.country = country;
			int[][] table = country ? COUNTRY : TEAM;
			left = new short[table.length];
			for (int i = 0; i < table.length; i++) {
				left[i] = (short) table[i][2];
			}
		}

		int[][] table() {
			return country ? COUNTRY : TEAM;
		}

		boolean won() {
			for (int i = 0; i < left.length; i++) {
				if (left[i] > 0) {
					return false;
				}
			}
			return true;
		}

		boolean over() {
			return won() || System.currentTimeMillis() >= end;
		}

		int score(Character ch) {
			Integer n = (Integer) score.get(ch);
			return n == null ? 0 : n.intValue();
		}
	}

	/** the team boss sessions by character, the country boss's by country (Integer) */
	final Hashtable teams = new Hashtable(), countries = new Hashtable();
	/** who is in a country boss session */
	final Vector inCountry = new Vector();

	BossArea(GameServerStub s) {
		super(s);
	}

	static BossArea of(GameServerStub s) {
		for (int i = 0; i < s.areas.size(); i++) {
			if (s.areas.elementAt(i) instanceof BossArea) {
				return (BossArea) s.areas.elementAt(i);
			}
		}
		return null;
	}

	BattleArea battles() {
		for (int i = 0; i < s.areas.size(); i++) {
			if (s.areas.elementAt(i) instanceof BattleArea) {
				return (BattleArea) s.areas.elementAt(i);
			}
		}
		return null;
	}

	Session country(Character ch) {
		Integer id = new Integer(ch.countryId);
		Session b = (Session) countries.get(id);
		if (b == null || b.over() && !inCountry.contains(ch)) {
			b = new Session(true);
			countries.put(id, b);
		}
		return b;
	}

	/** c walked onto map: in the boss room it meets the country boss (14547, after the jump's reply). */
	void arrived(Conn c, Vector r) {
		Character ch = c.player;
		if (ch.mapId != ROOM || inCountry.contains(ch)) {
			return;
		}
		Session b = country(ch);
		inCountry.addElement(ch);
		Message m = new Message(14547);
		m.putByte((byte) 0);
		m.putInt(remaining(b));
		m.putInt(b.score(ch));
		putGroups(m, b, true);
		r.addElement(m);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		boolean isCountry = type >= 14542;
		Session b = isCountry ? (inCountry.contains(ch) ? country(ch) : null) : (Session) teams.get(ch);
		if (b != null) {
			settle(b, ch, isCountry, r);
		}
		Message m = new Message(type);
		switch (type) {
		case 14520: // fight a group of the boss: its battle follows the status
		case 14543: {
			int id = req.getByte(), i = 0;
			while (b != null && i < b.left.length && b.table()[i][0] != id) {
				i++;
			}
			BattleArea battles = battles();
			String no = b == null || b.over() ? "Boss đã kết thúc" : i >= b.left.length || b.left[i] <= 0
					? "Nhóm Boss này đã bị tiêu diệt" : battles.fights.get(c) != null ? "Đang trong trận đấu" : null;
			if (no != null) {
				m.putByte((byte) -1);
				m.putString(no);
				break;
			}
			BattleArea.Fight f = new BattleArea.Fight(2, FOES);
			for (int k = 1; k <= 2; k++) {
				Maps.Foe foe = Maps.foe(FOES[k]);
				BattleArea.unit(f, k - 1, 1, foe.id * 100 + k, foe.name, foe.hp).foe = foe;
			}
			battles.join(f, c, BattleArea.MY_POS, BattleArea.MODE_REMOTE);
			b.at.put(ch, new Integer(id));
			b.fights.put(ch, f);
			m.putByte((byte) 0);
			BattleArea.putNotify(m, f, ch.id);
			break;
		}
		case 14518: // enter the team boss
			if (b == null || b.over()) {
				b = new Session(false);
				teams.put(ch, b);
			}
			m.putByte((byte) 0);
			m.putInt(remaining(b));
			m.putInt(b.score(ch));
			m.putByte((byte) 0);
			putGroups(m, b, false);
			break;
		case 14519: // the state now; its end (14523 first), or not in one
		case 14542:
			if (b == null) {
				m.putByte((byte) 2);
				break;
			}
			if (b.over()) {
				Message end = new Message(isCountry ? 14545 : 14523);
				end.putBoolean(b.won());
				end.putInt(b.score(ch));
				r.addElement(end);
				leave(ch, isCountry);
				m.putByte((byte) 1);
				break;
			}
			m.putByte((byte) 0);
			m.putInt(remaining(b));
			m.putInt(b.score(ch));
			Integer at = (Integer) b.at.get(ch);
			m.putByte((byte) (at == null ? -1 : at.intValue()));
			m.putByte((byte) b.left.length);
			for (int i = 0; i < b.left.length; i++) {
				m.putByte((byte) b.table()[i][0]);
				m.putShort(b.left[i]);
			}
			break;
		case 14524: // out of the group's room
		case 14546:
			if (b != null) {
				b.at.remove(ch);
			}
			m.putByte((byte) 0);
			break;
		case 14522: // leave
		case 14544:
			leave(ch, isCountry);
			ch.offMap = isCountry || ch.offMap; // the room's stage hid the map: the next world data brings it back
			m.putByte((byte) 0);
			break;
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** ch's fight in b, once over: a win takes its group off and gives SCORE (the country's told by 14548). */
	void settle(Session b, Character ch, boolean isCountry, Vector r) {
		BattleArea.Fight f = (BattleArea.Fight) b.fights.get(ch);
		Integer at = (Integer) b.at.get(ch);
		if (f == null || f.result == 0) {
			return;
		}
		b.fights.remove(ch);
		for (int i = 0; f.result == 2 && at != null && i < b.left.length; i++) {
			if (b.table()[i][0] == at.intValue() && b.left[i] > 0) {
				b.left[i]--;
				b.score.put(ch, new Integer(b.score(ch) + SCORE));
				if (isCountry) {
					Message m = new Message(14548);
					m.putInt(SCORE);
					m.putInt(b.score(ch));
					r.addElement(m);
				}
			}
		}
	}

	void leave(Character ch, boolean isCountry) {
		if (isCountry) {
			inCountry.removeElement(ch);
		} else {
			teams.remove(ch);
		}
	}

	static int remaining(Session b) {
		return (int) Math.max(0, b.end - System.currentTimeMillis());
	}

	/** The groups (Boss.fromBytesByTeamBoss / fromBytesByCountryBoss), after their count. */
	static void putGroups(Message m, Session b, boolean country) {
		int[][] t = b.table();
		m.putByte((byte) t.length);
		for (int i = 0; i < t.length; i++) {
			m.putByte((byte) t[i][0]);
			m.putByte((byte) t[i][1]);
			m.putShort(b.left[i]);
			if (country) {
				m.putByte((byte) t[i][3]);
				for (int j = 4; j < 9; j++) {
					m.putInt(t[i][j]);
				}
			}
		}
	}
}
