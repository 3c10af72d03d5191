/* Part of the STAND-IN game server (see GameServerStub): the ranked arena: its ranking, challenges and their replays, and its score rewards. */
package stub.server;

import com.hz.net.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * The ranked arena (NewArena): a character signs up (12525) and takes the last rank, below the
 * arena's fixed DEFENDERS. Its screen (12517) lists the SHOWN ranks just above it; a challenge
 * (12522) of one of them is decided by level (the higher wins, the challenger on a tie) and comes
 * with its replay; a win swaps the two ranks and tells the loser (12531). Challenges are counted
 * a day, each followed by a wait; money buys a new list (12524), the end of the wait (12523) and
 * a challenge more (12521). The ranking (12530, 12520, 12527), the state (12532), the team's fight
 * value kept (12519) and the rewards for the score (12529, 12528).
 */
class RankArenaArea extends GameServerStub.Area {
	/** the arena's own fighters: name, level; they hold the first ranks until beaten */
	static final Object[][] DEFENDERS = { { "Lôi Vương", new Integer(30) }, { "Kiếm Khách", new Integer(10) },
			{ "Đao Khách", new Integer(1) } };
	/** challenges a day, bought ones at most; the wait after one (ms); the score of a win and a loss */
	static final int CHALLENGES = 5, ADD_MAX = 3, WAIT = 10 * 60000, WIN_SCORE = 10, LOSE_SCORE = 2, SHOWN = 5;
	/** prices: a challenge more (money1), a new list, the wait's end, challenging the first (money2) */
	static final short ADD_PRICE = 10, LIST_PRICE = 5, WAIT_PRICE = 5, FIRST_PRICE = 10;
	/** the score rewards: id, score, money1, money2, money3 */
	static final int[][] REWARDS = { { 1, 10, 0, 0, 50 }, { 2, 30, 0, 10, 0 }, { 3, 100, 5, 0, 0 } };
	/** the ranking's kinds (NewArena.NEWARENA_TYPE_*) and their names */
	static final String[] KINDS = { "Xếp hạng", "Lực chiến", "Tích điểm" };
	/** the fighters' HP in a replay, and the hits of its two rounds */
	static final int HP = 100, HIT = 40;

	/** One rank's holder: a defender or a character. */
	static final class Entry {
		int id, level, fight, score, left = CHALLENGES, added;
		String name;
		Character ch;
		long wait;
		final Vector taken = new Vector();
	}

	/** the ranking, first first */
	final Vector ranks = new Vector();

	RankArenaArea(GameServerStub s) {
		super(s);
		for (int i = 0; i < DEFENDERS.length; i++) {
			Entry e = new Entry();
			e.id = i + 1;
			e.name = (String) DEFENDERS[i][0];
			e.level = ((Integer) DEFENDERS[i][1]).intValue();
			e.fight = e.level * 100;
			ranks.addElement(e);
		}
	}

	Entry entry(Character ch) {
		for (int i = 0; i < ranks.size(); i++) {
			if (((Entry) ranks.elementAt(i)).ch == ch) {
				return (Entry) ranks.elementAt(i);
			}
		}
		return null;
	}

	Entry entry(int id) {
		for (int i = 0; i < ranks.size(); i++) {
			if (((Entry) ranks.elementAt(i)).id == id) {
				return (Entry) ranks.elementAt(i);
			}
		}
		return null;
	}

	/** The ranks e may challenge: the SHOWN just above it (below it, for the first). */
	Vector rivals(Entry e) {
		int at = ranks.indexOf(e), from = Math.max(0, at - SHOWN);
		Vector v = new Vector();
		for (int i = from; i < ranks.size() && v.size() < SHOWN; i++) {
			if (i != at && (i < at || at == 0)) {
				v.addElement(ranks.elementAt(i));
			}
		}
		return v;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Entry me = entry(ch);
		Message m = new Message(type);
		switch (type) {
		case 12525: // sign up: the last rank
			if (me == null) {
				me = new Entry();
				me.ch = ch;
				me.id = ch.id;
				me.name = ch.name;
				me.level = ch.level;
				me.fight = ch.level * 100;
				ranks.addElement(me);
			}
			m.putByte((byte) 0);
			break;
		case 12517: // the arena's screen
			if (me == null) {
				m.putByte((byte) -1);
				m.putString("Mi chưa báo danh đấu trường");
				break;
			}
			m.putByte((byte) 0);
			m.putByte((byte) me.left);
			m.putLong(Math.max(0, me.wait - System.currentTimeMillis()));
			m.putInt(me.fight);
			m.putInt(me.score);
			m.putInt(ranks.indexOf(me) + 1);
			m.putShort(ADD_PRICE);
			m.putShort(LIST_PRICE);
			m.putShort(WAIT_PRICE);
			m.putShort(FIRST_PRICE);
			m.putByte((byte) ADD_MAX);
			putRivals(m, me);
			break;
		case 12518: // leave the screen
		case 12519: // keep the team's fight value now
			if (me != null && type == 12519) {
				me.level = ch.level;
				me.fight = ch.level * 100;
			}
			m.putByte((byte) 0);
			break;
		case 12522: { // challenge a rank
			Entry foe = entry(req.getInt());
			boolean first = foe != null && ranks.indexOf(foe) == 0;
			String no = me == null ? "Mi chưa báo danh đấu trường" : me.left <= 0 ? "Hôm nay đã hết lượt khiêu chiến"
					: me.wait > System.currentTimeMillis() ? "Đang trong thời gian chờ, hãy đợi"
					: foe == null || !rivals(me).contains(foe) ? "Không thể khiêu chiến người này"
					: first && ch.money2 < FIRST_PRICE ? "Không đủ Lá" : null;
			if (no != null) {
				m.putByte((byte) -1);
				m.putString(no);
				break;
			}
			if (first) {
				ch.money2 -= FIRST_PRICE;
			}
			boolean won = ch.level >= foe.level;
			me.left--;
			me.wait = System.currentTimeMillis() + WAIT;
			me.score += won ? WIN_SCORE : LOSE_SCORE;
			if (won && ranks.indexOf(foe) < ranks.indexOf(me)) {
				int a = ranks.indexOf(foe), b = ranks.indexOf(me);
				ranks.setElementAt(me, a);
				ranks.setElementAt(foe, b);
				Conn o = foe.ch == null ? null : s.online(foe.ch.id, null);
				if (o != null) {
					Message told = new Message(12531);
					told.putBoolean(true);
					GameServerStub.push(o, told);
				}
			}
			m.putByte((byte) 0);
			m.putInt(ch.money1);
			m.putInt(ch.money2);
			m.putInt(0);
			putReplay(m, ch, foe, won);
			m.putByte((byte) 2); // the reward: score and fight value
			m.putInt(won ? WIN_SCORE : LOSE_SCORE);
			m.putInt(0);
			break;
		}
		case 12521: // a challenge more, for money1
		case 12523: // the wait's end, for money2
		case 12524: { // a new list, for money2
			String no = me == null ? "Mi chưa báo danh đấu trường" : type == 12521 && me.added >= ADD_MAX
					? "Hôm nay đã tăng đủ số lần" : type == 12523 && me.wait <= System.currentTimeMillis()
					? "Không có thời gian chờ" : type == 12521 ? (ch.money1 < ADD_PRICE ? "Không đủ Vàng" : null)
					: ch.money2 < (type == 12523 ? WAIT_PRICE : LIST_PRICE) ? "Không đủ Lá" : null;
			if (no != null) {
				m.putByte((byte) -1);
				m.putString(no);
				break;
			}
			m.putByte((byte) 0);
			if (type == 12521) {
				ch.money1 -= ADD_PRICE;
				me.added++;
				me.left++;
				m.putByte((byte) me.left);
				m.putInt(ch.money1);
				break;
			}
			ch.money2 -= type == 12523 ? WAIT_PRICE : LIST_PRICE;
			m.putInt(ch.money1);
			m.putInt(ch.money2);
			if (type == 12523) {
				me.wait = 0;
			} else {
				putRivals(m, me);
			}
			break;
		}
		case 12532: // the state, a text
			m.putString(me == null ? "Mi chưa báo danh đấu trường" : "Hạng: " + (ranks.indexOf(me) + 1) + "\nĐiểm tích lũy: "
					+ me.score + "\nLực chiến: " + me.fight + "\nSố lần còn: " + me.left);
			break;
		case 12530: // the ranking's kinds
			m.putByte((byte) 0);
			m.putByte((byte) KINDS.length);
			for (int i = 0; i < KINDS.length; i++) {
				m.putByte((byte) (i + 1));
				m.putString(KINDS[i]);
			}
			break;
		case 12520: { // a page of the ranking of a kind: rows, page
			int kind = req.getByte(), rows = Math.max(1, req.getShort()), page = req.getInt();
			Vector sorted = sorted(kind);
			m.putByte((byte) 0);
			m.putShort((short) ((sorted.size() + rows - 1) / rows));
			m.putString(kind == 2 ? "Lực chiến" : kind == 3 ? "Điểm" : "Hạng");
			int from = Math.min(page * rows, sorted.size()), to = Math.min(from + rows, sorted.size());
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				Entry e = (Entry) sorted.elementAt(i);
				m.putByte(e.ch == null ? 0 : e.ch.vipLevel);
				m.putInt(i + 1);
				m.putInt(e.id);
				m.putString(e.name);
				m.putInt(kind == 2 ? e.fight : kind == 3 ? e.score : ranks.indexOf(e) + 1);
			}
			break;
		}
		case 12527: // my rank
			if (me == null) {
				m.putByte((byte) -1);
				m.putString("Mi chưa báo danh đấu trường");
				break;
			}
			m.putByte((byte) 0);
			m.putString("Hạng của mi: " + (ranks.indexOf(me) + 1) + "\nĐiểm tích lũy: " + me.score);
			break;
		case 12529: // the score rewards, each with its state
			if (me == null) {
				m.putByte((byte) -1);
				m.putString("Mi chưa báo danh đấu trường");
				break;
			}
			m.putByte((byte) 0);
			m.putByte((byte) REWARDS.length);
			for (int i = 0; i < REWARDS.length; i++) {
				int[] w = REWARDS[i];
				m.putInt(w[0]);
				m.putInt(w[1]);
				m.putByte((byte) (me.taken.contains(new Integer(w[0])) ? 2 : me.score >= w[1] ? 3 : 1));
				m.putBoolean(true);
				m.putByte((byte) 1); // money: no items, then the three amounts
				m.putByte((byte) 0);
				m.putShort((short) w[2]);
				m.putShort((short) w[3]);
				m.putShort((short) w[4]);
			}
			break;
		case 12528: { // take a score reward
			int id = req.getInt();
			int[] w = null;
			for (int i = 0; i < REWARDS.length; i++) {
				w = REWARDS[i][0] == id ? REWARDS[i] : w;
			}
			String no = me == null ? "Mi chưa báo danh đấu trường" : w == null ? "Phần thưởng không tồn tại"
					: me.taken.contains(new Integer(id)) ? "Mi đã nhận phần thưởng này" : me.score < w[1]
					? "Chưa đủ điểm tích lũy" : null;
			if (no != null) {
				m.putByte((byte) -1);
				m.putString(no);
				break;
			}
			me.taken.addElement(new Integer(id));
			ch.money1 += w[2];
			ch.money2 += w[3];
			ch.money3 += w[4];
			m.putByte((byte) 0);
			m.putByte((byte) 0);
			m.putByte((byte) 0); // money, the totals follow
			m.putInt(ch.money1);
			m.putInt(ch.money2);
			m.putInt(ch.money3);
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** The ranking by kind: 1 the ranks, 2 fight value, 3 score (higher first). */
	Vector sorted(int kind) {
		Vector v = new Vector();
		for (int i = 0; i < ranks.size(); i++) {
			Entry e = (Entry) ranks.elementAt(i);
			int at = v.size();
			while (kind != 1 && at > 0 && value((Entry) v.elementAt(at - 1), kind) < value(e, kind)) {
				at--;
			}
			v.insertElementAt(e, at);
		}
		return v;
	}

	static int value(Entry e, int kind) {
		return kind == 2 ? e.fight : e.score;
	}

	/** The rivals (NewArena.getArenaNewfromByte), after their count. */
	void putRivals(Message m, Entry me) {
		Vector v = rivals(me);
		m.putByte((byte) v.size());
		for (int i = 0; i < v.size(); i++) {
			Entry e = (Entry) v.elementAt(i);
			m.putInt(e.id);
			m.putString(e.name);
			m.putInt(e.fight);
			m.putInt(ranks.indexOf(e) + 1);
			m.putInt(e.score);
			m.putInt(e.ch == null ? 0 : e.ch.icon1);
			m.putInt(e.level);
			m.putInt(e.ch == null ? 1 : e.ch.job);
			m.putByte((byte) 0);
			m.putBoolean(ranks.indexOf(e) == 0);
		}
	}

	/**
	 * The replay (NewArena.doChallenge): the fight as MsgHandler.processRemoteBattleNotify has it,
	 * the challenger at 25 and its rival at 4, then two rounds: both hit, then the winner's blow.
	 */
	static void putReplay(Message m, Character ch, Entry foe, boolean won) {
		byte me = 25, him = 4;
		m.putByte((byte) 4);
		m.putByte((byte) 0);
		m.putByte((byte) 0);
		m.putInt(30000);
		m.putInt(0);
		m.putInt(0);
		m.putByte((byte) 2);
		putFighter(m, ch.id, ch.name, me, ch.icon1, ch.icon2, ch.icon3);
		Character o = foe.ch;
		putFighter(m, foe.id, foe.name, him, o == null ? ch.icon1 : o.icon1, o == null ? ch.icon2 : o.icon2,
				o == null ? ch.icon3 : o.icon3);
		m.putByte((byte) 2);
		for (int round = 1; round <= 2; round++) {
			int mine = round == 2 && !won ? 0 : HP - HIT, his = round == 2 && won ? 0 : HP - HIT;
			m.putByte((byte) (round == 1 ? 0 : won ? 2 : 1));
			m.putByte((byte) round);
			m.putInt(30000);
			m.putInt(0);
			m.putByte((byte) 2);
			putState(m, me, mine);
			putState(m, him, his);
			if (round == 1) {
				m.putByte((byte) 2);
				m.putBytes(hit(me, him, HIT, false));
				m.putBytes(hit(him, me, HIT, false));
			} else {
				m.putByte((byte) 1);
				m.putBytes(won ? hit(me, him, HP - HIT, true) : hit(him, me, HP - HIT, true));
			}
		}
	}

	static void putFighter(Message m, int id, String name, byte pos, int icon1, int icon2, int icon3) {
		m.putInt(id);
		m.putByte((byte) 3);
		m.putString(name);
		m.putByte(pos);
		m.putInt(HP);
		m.putInt(HP);
		m.putInt(0);
		m.putInt(0);
		m.putInt(0);
		m.putInt(icon1);
		m.putInt(icon2);
		m.putInt(icon3);
		m.putInt(0); // born status
		m.putInt(0); // guard time
		m.putBoolean(false); // no formation
		m.putShort((short) 0); // no pet icon
	}

	static void putState(Message m, byte pos, int hp) {
		m.putByte(pos);
		m.putInt(hp);
		m.putInt(0);
		m.putInt(0);
	}

	/** A battle control (Control.fromBytes): pos attacks target, whose HP changes by -value (and it may fall). */
	static byte[] hit(byte pos, byte target, int value, boolean dies) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeByte(31);
			o.writeByte(pos);
			o.writeInt(6);
			o.write(new byte[] { target, 0, 1, 0, 0, 0 }); // target, no name, anime place and type, no effect id
			o.writeByte(1);
			o.writeInt(8);
			int flag = 2 | 8192 | (dies ? 8 : 0); // a hit, an int value, a fall
			o.writeByte(33);
			o.writeByte(target);
			o.writeShort(flag);
			o.writeInt(-value);
			return b.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
