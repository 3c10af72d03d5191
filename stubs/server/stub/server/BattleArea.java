/* Part of the STAND-IN game server (see GameServerStub): battles: the rewards of a fight on the client, fights on the server (monsters, PK) and watching them. */
package stub.server;

import com.hz.net.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * A fight with the map's monsters is played on the client; what it reports at its end (12502:
 * the HP left and the plans made) is kept: an item the plans used leaves the bag, a win gives the
 * group's experience, money (silver) and item (Maps.GROUPS, Maps.FOES); after a loss the client
 * jumps to the revive map (10506, MapArea). 11004 tells the client the experience kept.
 *
 * A fight on the server (a net battle id 12503, or a PK a player asks with 12507 and the other
 * accepts through 10508, EventArea) is played here from the plans its players send (12505), a
 * round once all of them planned, each asking for the round's outcome (12506). The effects are a
 * fixed table: an attack or a skill takes PLAYER_HIT, a monster's attack its attack minimum, a potion restores
 * its percentage of HP, an escape leaves. Others may watch a player's fight (12508, 12509).
 *
 * Formations: a formation book teaches one (ItemUseArea, 14012); the default one is set or
 * cleared (14015) and one is forgotten (14013), each answered with the list; the formation in
 * force follows the default (push 14014). The world data carries the map's monster groups and
 * monsters (2048, 4096) and the formations (0x100000).
 */
class BattleArea extends GameServerStub.Area {
	/** Experience to the next level, by level (index 0 unused); a level up gives these points. */
	static final int[] EXP_MAX = { 0, 100, 200, 400, 800, 1600, 3200, 6400, 12800, 25600 };
	static final short LEVEL_SKILL_POINTS = 1;
	static final byte LEVEL_ATTRIBUTE_POINTS = 5;

	/** What a player's attack or skill takes; the time of a round (ms). */
	static final int PLAYER_HIT = 25, ROUND_MS = 40000;
	/** Positions: monsters and a PK's asked player on the left (0..19), the player at 25. */
	static final byte MY_POS = 25, PK_POS = 4;
	/** Model.mode of a player in a fight on the server, in a PK. */
	static final byte MODE_REMOTE = 51, MODE_PK = 52;

	/** The formations (Skill.fromByteFormationSkill): skill id, type, id, icon, power, value, members. */
	static final int[][] FORMATIONS = { { 1, 1, 5002, 0, 39, 5, 3 } };
	static final String[] FORMATION_NAMES = { "Trận Nhạn Hành" };

	/** One side's fighter: a player (kind 3) or a monster (kind 1). */
	static class Unit {
		byte pos, kind;
		int id, hp, hpMax, mp, status;
		String name;
		Conn conn;
		Maps.Foe foe;
		/** what the fight's last outcome tells this player after its end */
		byte[] tail;
	}

	/** A fight on the server. */
	static class Fight {
		final byte type;
		final int[] group;
		final Unit[] units = new Unit[34];
		byte round, result;
		byte[][] plans = new byte[34][];
		/** each round's outcome as 12506 carries it after its status */
		final Vector outcomes = new Vector();

		Fight(int type, int[] group) {
			this.type = (byte) type;
			this.group = group;
		}
	}

	/** The fight each player in one, or watching one, is in (Conn -> Fight). */
	final Hashtable fights = new Hashtable();

	BattleArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 12501: // a fight on the client begins: nothing to answer
			return true;
		case 12502: { // a fight on the client ended: what it left
			int startHp = req.getInt();
			req.getInt();
			int hp = req.getInt(), mp = req.getInt();
			req.getShort();
			int[] group = Maps.group(req.getShort());
			boolean pet = req.getBoolean();
			int rounds = req.getByte();
			boolean escaped = false;
			for (int i = 0; i < rounds; i++) {
				byte[] plan = req.getBytes();
				if (pet) {
					req.getBytes();
				}
				if (plan.length >= 3 && plan[0] == 3) { // an item used: target, bag slot
					ItemArea.takeAt(ch, plan[2] & 0xff, 1);
				}
				escaped |= plan.length >= 1 && plan[0] == 4;
			}
			if (group == null) {
				m.putByte((byte) -1);
				m.putString("Không có trận đấu này");
				break;
			}
			boolean lost = hp <= 0;
			ch.hp = lost ? startHp : hp; // a loss revives with the HP the fight began with
			ch.mp = mp;
			m.putByte((byte) (lost || escaped ? 0 : 2));
			if (!lost && !escaped) {
				putReward(m, ch, group);
				m.putByte((byte) 0); // no NPC changes its mark
			}
			m.putBoolean(true); // power kept
			m.putByte((byte) 0); // no mercenary leaves
			m.putBoolean(false); // the client's data stands
			m.putBoolean(true); // country power kept
			break;
		}
		case 12503: { // a fight with a net battle id's monsters
			int[] group = Maps.group(req.getShort() & 0xffff);
			if (group == null || group[0] < 10000 || fights.get(c) != null) {
				m.putByte((byte) -1);
				m.putString(group == null ? "Không có trận đấu này" : "Đang trong trận đấu");
				break;
			}
			Fight f = new Fight(2, group);
			for (int i = 1; i <= 2; i++) {
				Maps.Foe foe = Maps.foe(group[i]);
				if (foe != null) {
					Unit u = unit(f, i - 1, 1, foe.id * 100 + i, foe.name, foe.hp);
					u.foe = foe;
				}
			}
			join(f, c, MY_POS, MODE_REMOTE);
			m.putByte((byte) 0);
			putNotify(m, f, ch.id);
			break;
		}
		case 12505: { // a player's plan for a round of its fight
			Fight f = (Fight) fights.get(c);
			Unit u = f == null ? null : own(f, c);
			byte round = req.getByte();
			byte[] plan = req.getBytes();
			if (u != null && round == f.round && f.result == 0) {
				f.plans[u.pos] = plan;
			}
			return true;
		}
		case 12506: { // a round's outcome, or who has yet to plan it
			Fight f = (Fight) fights.get(c);
			int round = req.getByte();
			if (f == null) {
				m.putByte((byte) -1);
				m.putString("Trận đấu đã kết thúc");
				break;
			}
			if (round >= f.outcomes.size() && f.result == 0 && planned(f)) {
				playRound(f);
			}
			if (round < f.outcomes.size()) {
				m.putByte((byte) 1);
				append(m, (byte[]) f.outcomes.elementAt(round));
				if (round == f.outcomes.size() - 1 && f.result != 0) {
					Unit u = own(f, c);
					if (u != null && u.tail != null) {
						append(m, u.tail);
					} else {
						m.putBoolean(false); // a watcher: no reward
						m.putBoolean(true);
						m.putBoolean(true);
						m.putByte((byte) 0);
					}
					fights.remove(c);
				}
			} else {
				m.putByte((byte) 0);
				m.putByte((byte) 0);
				m.putInt(waitStatus(f));
			}
			break;
		}
		case 12507: { // ask another player for a PK
			Conn o = s.online(req.getInt(), null);
			String refused = o == null || o.player.mapId != ch.mapId ? "Người chơi không ở gần"
					: o == c ? "Không thể tỷ thí với chính mình"
					: fights.get(o) != null || fights.get(c) != null ? "Đang trong trận đấu" : null;
			if (refused != null) {
				m.putByte((byte) -1);
				m.putString(refused);
				break;
			}
			final Conn asker = c, asked = o;
			EventArea.of(s).ask(c, o, (byte) 3, "muốn tỷ thí với bạn", "", new EventArea.Answer() {
				public void answered(boolean yes) { // a no is told by EventArea
					if (yes) {
						startPk(asker, asked);
					}
				}
			});
			m.putByte((byte) 0);
			break;
		}
		case 12508: { // watch another player's fight
			Conn o = s.online(req.getInt(), null);
			Fight f = o == null ? null : (Fight) fights.get(o);
			if (f == null || own(f, o) == null || f.result != 0 || fights.get(c) != null) {
				m.putByte((byte) -1);
				m.putString(fights.get(c) != null ? "Đang trong trận đấu" : "Người chơi không trong trận đấu");
				break;
			}
			fights.put(c, f);
			m.putByte((byte) 0);
			putNotify(m, f, ch.id);
			break;
		}
		case 12509: { // stop watching
			Fight f = (Fight) fights.get(c);
			if (f != null && own(f, c) == null) {
				fights.remove(c);
			}
			m.putByte((byte) 0);
			break;
		}
		case 14015: // set the default formation (0: none)
		case 14013: { // forget a formation
			Integer id = new Integer(req.getByte());
			if (!ch.formations.contains(id) && (type == 14013 || id.intValue() != 0)) {
				m.putByte((byte) -1);
				m.putString("Chưa học trận pháp này");
				break;
			}
			int was = ch.formation;
			if (type == 14013) {
				ch.formations.removeElement(id);
				ch.formation = ch.formation == id.intValue() ? 0 : ch.formation;
			} else {
				ch.formation = id.intValue();
			}
			m.putByte((byte) 0);
			putFormations(m, ch);
			r.addElement(m);
			if (ch.formation != was) {
				Message now = new Message(14014);
				now.putBoolean(ch.formation != 0);
				if (ch.formation != 0) {
					putFormation(now, ch, ch.formation);
				}
				r.addElement(now);
			}
			return true;
		}
		case 11004: // the attributes after a fight: experience and its maximum, as kept
			m.putByte((byte) 1);
			m.putShort((short) 5001);
			m.putInt(ch.exp);
			m.putShort((short) 5002);
			m.putInt(ch.expMax);
			break;
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** asker's PK with asked, accepted: it starts on both clients (12504), unless one is fighting. */
	void startPk(Conn asker, Conn asked) {
		if (fights.get(asker) != null || fights.get(asked) != null) {
			GameServerStub.push(asker, EventArea.text("Đang trong trận đấu"));
			return;
		}
		Fight f = new Fight(4, null);
		join(f, asker, MY_POS, MODE_PK);
		join(f, asked, PK_POS, MODE_PK);
		for (int i = 0; i < 2; i++) {
			Conn to = i == 0 ? asker : asked;
			Message start = new Message(12504);
			putNotify(start, f, to.player.id);
			GameServerStub.push(to, start);
		}
	}

	/** 2048 the map's monster groups, 4096 their monsters, 0x100000 the formations. */
	int blocks() {
		return 2048 | 4096 | 0x100000;
	}

	void putBlock(int bit, Message m, Conn c) {
		if (bit == 2048) {
			Maps.putGroups(m, c.player.mapId);
		} else if (bit == 4096) {
			Maps.putFoes(m, c.player.mapId);
		} else {
			putFormations(m, c.player);
			m.putBoolean(c.player.formation != 0);
			if (c.player.formation != 0) {
				putFormation(m, c.player, c.player.formation);
			}
		}
	}

	/**
	 * The reward of a won fight with group (MsgHandler.parseBattleNormalReward): the monsters'
	 * money and experience (a level up when it passes the level's maximum), and the group's item.
	 */
	static void putReward(Message m, Character ch, int[] group) {
		int exp = 0, money = 0;
		for (int i = 1; i <= 2; i++) {
			Maps.Foe f = Maps.foe(group[i]);
			if (f != null) {
				exp += f.exp;
				money += f.money;
			}
		}
		ch.money3 += money;
		m.putInt(money);
		m.putInt(exp);
		ch.exp += exp;
		byte up = 0;
		while (ch.level + up < EXP_MAX.length - 1 && ch.exp >= ch.expMax) {
			ch.exp -= ch.expMax;
			up++;
			ch.expMax = EXP_MAX[ch.level + up];
		}
		m.putByte(up);
		if (up > 0) {
			ch.level += up;
			ch.sp += LEVEL_SKILL_POINTS * up;
			ch.cp += LEVEL_ATTRIBUTE_POINTS * up;
			m.putInt(ch.exp);
			m.putInt(ch.expMax);
			m.putShort((short) (LEVEL_SKILL_POINTS * up));
			m.putByte((byte) (LEVEL_ATTRIBUTE_POINTS * up));
		}
		m.putInt(0); // no pet experience
		m.putByte((byte) 0);
		Vector given = group[3] > 0 ? ItemArea.give(ch, group[3], group[4]) : new Vector();
		m.putBoolean(given == null); // the bag is full
		m.putBoolean(false); // no pet
		m.putByte((byte) 0); // no kills counted for missions
		m.putBoolean(false); // no escort
		ItemArea.putGiven(m, ch, given == null ? new Vector() : given);
	}

	static int[] formation(int skillId) {
		int i = formationAt(skillId);
		return i >= 0 ? FORMATIONS[i] : null;
	}

	static int formationAt(int skillId) {
		for (int i = 0; i < FORMATIONS.length; i++) {
			if (FORMATIONS[i][0] == skillId) {
				return i;
			}
		}
		return -1;
	}

	/** ch learns the formation skillId (once). */
	static void learn(Character ch, int skillId) {
		if (!ch.formations.contains(new Integer(skillId))) {
			ch.formations.addElement(new Integer(skillId));
		}
	}

	/** Skill.fromByteFormationSkill for the formation skillId, as ch holds it. */
	static void putFormation(Message m, Character ch, int skillId) {
		int[] f = formation(skillId);
		m.putByte((byte) f[1]);
		m.putInt(f[2]);
		m.putByte((byte) f[0]);
		m.putByte((byte) 1); // level
		m.putString(FORMATION_NAMES[formationAt(skillId)]);
		m.putByte((byte) f[3]);
		m.putShort((short) f[4]);
		m.putShort((short) f[5]);
		for (int i = 0; i < 4; i++) {
			m.putShort((short) 0); // no second or third power
		}
		m.putByte((byte) f[6]);
		m.putBoolean(ch.formation == skillId);
	}

	/** Skill.doGetFormation: the formations ch learned. */
	static void putFormations(Message m, Character ch) {
		m.putByte((byte) ch.formations.size());
		for (int i = 0; i < ch.formations.size(); i++) {
			putFormation(m, ch, ((Integer) ch.formations.elementAt(i)).intValue());
		}
	}

	static Unit unit(Fight f, int pos, int kind, int id, String name, int hp) {
		Unit u = new Unit();
		u.pos = (byte) pos;
		u.kind = (byte) kind;
		u.id = id;
		u.name = name;
		u.hp = u.hpMax = hp;
		f.units[pos] = u;
		return u;
	}

	/** Player c fights in f at pos; the others on its map see it in a fight. */
	void join(Fight f, Conn c, byte pos, byte mode) {
		Unit u = unit(f, pos, 3, c.player.id, c.player.name, c.player.hp);
		u.hpMax = Math.max(c.player.hp, 1);
		u.mp = c.player.mp;
		u.conn = c;
		fights.put(c, f);
		setMode(c, mode);
	}

	void setMode(Conn c, byte mode) {
		c.player.mode = mode;
		Message m = new Message(11005);
		m.putInt(c.player.id);
		m.putByte(mode);
		s.toMap(c, m);
	}

	static Unit own(Fight f, Conn c) {
		for (int i = 0; i < f.units.length; i++) {
			if (f.units[i] != null && f.units[i].conn == c) {
				return f.units[i];
			}
		}
		return null;
	}

	static boolean active(Unit u) {
		return u != null && u.hp > 0 && (u.status & 1) == 0;
	}

	/** Whether every player still fighting has planned this round. */
	static boolean planned(Fight f) {
		for (int i = 0; i < f.units.length; i++) {
			if (f.units[i] != null && f.units[i].kind == 3 && active(f.units[i]) && f.plans[i] == null) {
				return false;
			}
		}
		return true;
	}

	static int waitStatus(Fight f) {
		int bits = 0;
		for (int i = 0; i < f.plans.length; i++) {
			bits |= f.plans[i] != null ? 1 << i : 0;
		}
		return bits;
	}

	/**
	 * MsgHandler.processRemoteBattleNotify: the viewer's id, the fight's type, result, round and
	 * its time, the wait bits, no relay team, then each fighter (parseBattleModel).
	 */
	static void putNotify(Message m, Fight f, int viewer) {
		m.putInt(viewer);
		m.putByte(f.type);
		m.putByte(f.result);
		m.putByte(f.round);
		m.putInt(ROUND_MS);
		m.putInt(waitStatus(f));
		m.putInt(0);
		int n = 0;
		for (int i = 0; i < f.units.length; i++) {
			n += f.units[i] != null ? 1 : 0;
		}
		m.putByte((byte) n);
		for (int i = 0; i < f.units.length; i++) {
			Unit u = f.units[i];
			if (u == null) {
				continue;
			}
			m.putInt(u.id);
			m.putByte(u.kind);
			m.putString(u.name);
			m.putByte(u.pos);
			m.putInt(u.hp);
			m.putInt(u.hpMax);
			m.putInt(u.mp);
			m.putInt(u.mp);
			m.putInt(u.status);
			if (u.kind == 3) {
				Character ch = u.conn.player;
				m.putInt(ch.icon1);
				m.putInt(ch.icon2);
				m.putInt(ch.icon3);
			} else {
				m.putInt(Maps.SPRITE_MONSTER);
			}
			m.putInt(0); // born status
			m.putInt(0); // guard time
			m.putBoolean(false); // no formation
			m.putShort((short) 0); // no pet icon
		}
	}

	/**
	 * Plays a round of f: each fighter in position order does its plan (a monster attacks the
	 * first player standing); the outcome (MsgHandler.processBattleUpdate) is added to f's.
	 */
	void playRound(Fight f) {
		Vector controls = new Vector();
		for (int i = 0; i < f.units.length; i++) {
			Unit u = f.units[i];
			if (!active(u)) {
				continue;
			}
			byte[] plan = u.kind == 3 ? f.plans[i] : new byte[] { 1, (byte) target(f, u) };
			if (plan == null || plan.length == 0) {
				continue;
			}
			Unit t = plan.length > 1 && plan[1] >= 0 && plan[1] < f.units.length ? f.units[plan[1]] : null;
			switch (plan[0]) {
			case 1: // attack
			case 2: // skill
				if (active(t)) {
					int hit = Math.min(t.hp, u.kind == 3 ? PLAYER_HIT : u.foe.atkMin);
					t.hp -= hit;
					controls.addElement(use(u.pos, t.pos, 1, 0, 0, null, effect(t.pos, -hit, t.hp <= 0)));
				}
				break;
			case 3: { // item: target, bag slot
				ItemArea.Held h = plan.length > 2 ? u.conn.player.items[plan[2] & 0xff] : null;
				if (h != null && t != null && t.hp > 0 && ItemArea.takeAt(u.conn.player, plan[2] & 0xff, 1)) {
					int heal = h.kind.power1 == 50 ? Math.min(t.hpMax - t.hp, t.hpMax * h.value1 / 100) : 0;
					t.hp += heal;
					controls.addElement(use(u.pos, t.pos, 0, 2, 1215, h.kind.name, effect(t.pos, heal, false)));
				}
				break;
			}
			case 4: // escape
				u.status |= 1;
				controls.addElement(new byte[] { 32, u.pos, 1 });
				break;
			}
		}
		f.round++;
		f.plans = new byte[34][];
		int left = 0, right = 0;
		for (int i = 0; i < f.units.length; i++) {
			if (active(f.units[i])) {
				if (i < 20) {
					left++;
				} else {
					right++;
				}
			}
		}
		f.result = (byte) (left == 0 && right == 0 ? 4 : left == 0 ? 2 : right == 0 ? 1 : f.round >= 30 ? 3 : 0);
		Message m = new Message(12506);
		m.putByte(f.result);
		m.putByte(f.round);
		m.putInt(ROUND_MS);
		m.putInt(0);
		int n = 0;
		for (int i = 0; i < f.units.length; i++) {
			n += f.units[i] != null ? 1 : 0;
		}
		m.putByte((byte) n);
		for (int i = 0; i < f.units.length; i++) {
			Unit u = f.units[i];
			if (u != null) {
				m.putByte(u.pos);
				m.putInt(u.hp);
				m.putInt(u.mp);
				m.putInt(u.status);
				m.putInt(0);
				m.putInt(0);
			}
		}
		m.putByte((byte) controls.size());
		for (int i = 0; i < controls.size(); i++) {
			m.putBytes((byte[]) controls.elementAt(i));
		}
		f.outcomes.addElement(body(m));
		if (f.result != 0) {
			end(f);
		}
	}

	/** The first player standing on the other side of u, or -1. */
	static int target(Fight f, Unit u) {
		for (int i = 0; i < f.units.length; i++) {
			if (active(f.units[i]) && (i < 20) != (u.pos < 20)) {
				return i;
			}
		}
		return -1;
	}

	/** The end of f: each player keeps its HP (revived with its first after a loss), a winner its reward. */
	void end(Fight f) {
		for (int i = 0; i < f.units.length; i++) {
			Unit u = f.units[i];
			if (u == null || u.kind != 3) {
				continue;
			}
			Character ch = u.conn.player;
			boolean won = f.result == (u.pos < 20 ? 1 : 2);
			Message m = new Message(0);
			if (f.type == 4) {
				ch.pkWin += won ? 1 : 0;
				ch.pkLose += won ? 0 : 1;
				m.putBoolean(true);
				m.putByte((byte) 4);
				m.putInt(ch.pkWin);
				m.putInt(ch.pkLose);
			} else {
				m.putBoolean(won);
				if (won) {
					m.putByte((byte) 0);
					putReward(m, ch, f.group);
					m.putByte((byte) 0); // no NPC changes its mark
				}
			}
			m.putBoolean(true); // power kept
			m.putBoolean(true); // country power kept
			m.putByte((byte) 0); // no mercenary leaves
			u.tail = body(m);
			ch.hp = u.hp > 0 ? u.hp : u.hpMax;
			ch.mp = u.mp;
			setMode(u.conn, (byte) 0);
		}
	}

	/** A battle control (Control.fromBytes): one fighter's attack, skill or item, with its effect. */
	static byte[] use(byte pos, byte target, int animePos, int animeType, int effectId, String name, byte[] effect) {
		try {
			ByteArrayOutputStream d = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(d);
			o.writeByte(target);
			o.writeByte(name != null ? 2 : 0);
			o.writeByte(animePos);
			o.writeByte(animeType);
			o.writeShort(effectId);
			if (name != null) {
				o.writeUTF(name);
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream c = new DataOutputStream(b);
			c.writeByte(31);
			c.writeByte(pos);
			c.writeInt(d.size());
			c.write(d.toByteArray());
			c.writeByte(1);
			c.writeInt(effect.length);
			c.write(effect);
			return b.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The effect on the fighter at pos: its HP changes by value (a hit), and it may fall. */
	static byte[] effect(byte pos, int value, boolean dies) {
		int flag = 2 | 8192 | (dies ? 8 : 0); // hit, an int value, die
		return new byte[] { 33, pos, (byte) (flag >> 8), (byte) flag, (byte) (value >> 24), (byte) (value >> 16),
				(byte) (value >> 8), (byte) value };
	}

	static byte[] body(Message m) {
		byte[] frame = m.getDataBytes();
		byte[] b = new byte[frame.length - 4];
		System.arraycopy(frame, 4, b, 0, b.length);
		return b;
	}

	static void append(Message m, byte[] b) {
		for (int i = 0; i < b.length; i++) {
			m.putByte(b[i]);
		}
	}
}
