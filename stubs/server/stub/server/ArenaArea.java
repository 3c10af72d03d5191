/* Part of the STAND-IN game server (see GameServerStub): the arenas of the Võ Quan, single and team: their rings, holders and challengers. */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * The single (type 1) and the team (type 2) arena (NPC functions 10033 / 10034): enter 14525
 * (answered by 14540), refresh 14526, challenge a ring 14527, leave 14528, and the points of a
 * session handed out when it ends (14529). An arena runs MINUTES from its first entry; its rings
 * are held by the players who took them: an empty ring goes to the first who asks, a held one
 * queues the challenger, whose fight with the holder is a PK on the server (BattleArea), started
 * at the next request to the arena once neither fights; its end is settled likewise: the winner
 * holds the ring, a beaten challenger leaves its queue. Taking or winning a ring gives RING_POINTS.
 */
class ArenaArea extends GameServerStub.Area {
	static final int RINGS = 3, MINUTES = 30, RING_POINTS = 10;

	/** One arena session. */
	static final class Arena {
		final byte type;
		long end;
		final Conn[] holders = new Conn[RINGS];
		final Vector[] queues = new Vector[RINGS];
		/** each ring's fight between its holder and the first in its queue (BattleArea's) */
		final BattleArea.Fight[] fights = new BattleArea.Fight[RINGS];
		/** who is in it, and the points each won in it (Conn -> Integer) */
		final Vector in = new Vector();
		final Hashtable points = new Hashtable();

		Arena(int type) {
			this.type = (byte) type;
			for (int i = 0; i < RINGS; i++) {
				queues[i] = new Vector();
			}
		}

		int ring(Conn c) {
			for (int i = 0; i < RINGS; i++) {
				if (holders[i] == c || queues[i].contains(c)) {
					return i;
				}
			}
			return -1;
		}

		void add(Conn c, int n) {
			Integer p = (Integer) points.get(c);
			points.put(c, new Integer((p == null ? 0 : p.intValue()) + n));
		}

		void leave(Conn c) {
			in.removeElement(c);
			points.remove(c);
			for (int i = 0; i < RINGS; i++) {
				queues[i].removeElement(c);
				if (holders[i] == c) {
					holders[i] = queues[i].isEmpty() ? null : (Conn) queues[i].elementAt(0);
					queues[i].removeElement(holders[i]);
				}
			}
		}
	}

	final Arena[] arenas = { new Arena(1), new Arena(2) };
	/** the arena points each character won, in all sessions */
	final Hashtable kept = new Hashtable();

	ArenaArea(GameServerStub s) {
		super(s);
	}

	static ArenaArea of(GameServerStub s) {
		return (ArenaArea) s.area(ArenaArea.class);
	}

	/** The arena c is in (null: none). */
	Arena arenaOf(Conn c) {
		for (int i = 0; i < arenas.length; i++) {
			if (arenas[i].in.contains(c)) {
				return arenas[i];
			}
		}
		return null;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		if (c.player == null) {
			return false;
		}
		for (int i = 0; i < arenas.length; i++) {
			fights(arenas[i]);
		}
		Arena a = arenaOf(c);
		Message m = new Message(type);
		switch (type) {
		case 14525: { // enter the arena of a type: the session comes as 14540
			int t = req.getByte();
			m = new Message(14540);
			String no = t != 1 && t != 2 ? "Đấu trường không tồn tại" : a != null ? "Mi đang ở trong đấu trường" : null;
			if (no != null) {
				m.putByte((byte) -1);
				m.putString(no);
				break;
			}
			a = arenas[t - 1];
			if (a.in.isEmpty() && System.currentTimeMillis() >= a.end) { // a new session opens
				a.end = System.currentTimeMillis() + MINUTES * 60000L;
			}
			a.in.addElement(c);
			m.putByte((byte) 0);
			m.putByte(a.type);
			putState(m, a);
			break;
		}
		case 14526: // the rings now; the end of the session (its points first), or not in one
			if (a == null) {
				m.putByte((byte) 2);
			} else if (System.currentTimeMillis() >= a.end) {
				r.addElement(over(a, c));
				m.putByte((byte) 1);
			} else {
				m.putByte((byte) 0);
				putState(m, a);
			}
			break;
		case 14527: { // challenge a ring: an empty one is taken, a held one queues the challenger
			int ring = req.getByte() - 1;
			String no = a == null ? "Mi không ở trong đấu trường" : System.currentTimeMillis() >= a.end
					? "Đấu trường đã kết thúc" : ring < 0 || ring >= RINGS ? "Lôi đài không tồn tại"
					: a.holders[ring] == c ? "Mi đang giữ lôi đài này" : a.ring(c) >= 0
					? "Mi đã ở trên một lôi đài khác" : null;
			if (no != null) {
				m.putByte((byte) -1);
				m.putString(no);
				break;
			}
			m.putByte((byte) 0);
			if (a.holders[ring] == null) {
				a.holders[ring] = c;
				a.add(c, RING_POINTS);
				m.putString("Mi đã lên Lôi đài " + (ring + 1) + ", hãy giữ vững lôi đài!");
			} else {
				a.queues[ring].addElement(c);
				m.putString("Mi xếp hàng thứ " + a.queues[ring].size() + " khiêu chiến Lôi đài " + (ring + 1));
			}
			break;
		}
		case 14528: // leave the arena
			if (a != null) {
				a.leave(c);
			}
			m.putByte((byte) 0);
			break;
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/**
	 * Settles each ring's ended fight: the challenger stands on the right (MY_POS), the holder on
	 * the left (PK_POS); the winner holds the ring and gets RING_POINTS, the challenger leaves the
	 * queue. Then a ring with a holder and a queue, neither of them fighting, starts its next fight.
	 */
	void fights(Arena a) {
		BattleArea b = (BattleArea) s.area(BattleArea.class);
		for (int i = 0; i < RINGS; i++) {
			BattleArea.Fight f = a.fights[i];
			if (f != null && f.result != 0) {
				a.fights[i] = null;
				Conn challenger = f.units[BattleArea.MY_POS].conn, holder = f.units[BattleArea.PK_POS].conn;
				a.queues[i].removeElement(challenger);
				if (f.result == 2 && a.holders[i] == holder && a.in.contains(challenger)) {
					a.holders[i] = challenger;
					a.add(challenger, RING_POINTS);
				} else if (f.result == 1 && a.holders[i] == holder) {
					a.add(holder, RING_POINTS);
				}
			}
			Conn next = a.queues[i].isEmpty() ? null : (Conn) a.queues[i].elementAt(0);
			if (a.fights[i] == null && a.holders[i] != null && next != null && System.currentTimeMillis() < a.end
					&& b.fights.get(next) == null && b.fights.get(a.holders[i]) == null) {
				b.startPk(next, a.holders[i]);
				a.fights[i] = (BattleArea.Fight) b.fights.get(next);
			}
		}
	}

	/** Remaining time and the rings (Arena.readRings): id, holder, waiting, the holder's name and level. */
	static void putState(Message m, Arena a) {
		m.putInt((int) Math.max(0, a.end - System.currentTimeMillis()));
		m.putByte((byte) RINGS);
		for (int i = 0; i < RINGS; i++) {
			Character h = a.holders[i] == null ? null : a.holders[i].player;
			m.putByte((byte) (i + 1));
			m.putInt(h == null ? 0 : h.id);
			m.putShort((short) a.queues[i].size());
			if (h != null) {
				m.putString(h.name);
				m.putByte(h.level);
			}
		}
	}

	/** c's session is over: it leaves the arena, its points (14529) are added to what it keeps. */
	Message over(Arena a, Conn c) {
		Integer p = (Integer) a.points.get(c);
		int n = p == null ? 0 : p.intValue();
		Integer k = (Integer) kept.get(c.player);
		kept.put(c.player, new Integer((k == null ? 0 : k.intValue()) + n));
		a.leave(c);
		Message m = new Message(14529);
		m.putInt(n);
		return m;
	}
}
