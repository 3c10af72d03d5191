/* Part of the STAND-IN game server (see GameServerStub): the sky arena: its tiers, their guardians, and who climbed how far. */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * The sky arena (the Võ Quan's Đấu Trường Thiên Không): enter 12511, its state 12516, challenge
 * the tier's guardian 12510 (a fight on the server, BattleArea's, settled at the next request),
 * watch 12513, leave 12514. A won fight takes the climber a tier up with a kill and a point; past the last tier the arena is
 * over for it: the refresh after the one that told it clears it (12515). Each character's climb is kept: tier, kills,
 * points, challenges left.
 */
class SkyArenaArea extends GameServerStub.Area {
	/** the guardians of the tiers, first first: name, level */
	static final Object[][] GUARDS = { { "Thủ Hộ Giả Phong", new Integer(1) }, { "Thủ Hộ Giả Lôi", new Integer(5) },
			{ "Thủ Hộ Giả Hỏa", new Integer(10) } };
	static final int CHALLENGES = 10;
	/** what a guardian fights with (Maps.FOES, BattleArea's group form) */
	static final int[] GUARD_FOES = { 0, 103, 0, 0, 0 };

	/** One character's climb. */
	static final class Climb {
		Character ch;
		int tier = 1, kills, points, left = CHALLENGES;
		boolean in;
		/** all tiers passed and the news told (12516): the next refresh clears the arena (12515) */
		boolean told;
		/** the guardian's fight now (BattleArea's), settled at the next request */
		BattleArea.Fight fight;
	}

	final Hashtable climbs = new Hashtable();

	SkyArenaArea(GameServerStub s) {
		super(s);
	}

	Climb climb(Character ch) {
		Climb k = (Climb) climbs.get(ch);
		if (k == null) {
			k = new Climb();
			k.ch = ch;
			climbs.put(ch, k);
		}
		return k;
	}

	boolean passed(Climb k) {
		return k.tier > GUARDS.length;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		if (c.player == null) {
			return false;
		}
		Climb k = climb(c.player);
		if (k.fight != null && k.fight.result != 0) { // a won fight takes the climber a tier up
			boolean won = k.fight.result == 2;
			k.fight = null;
			k.tier += won ? 1 : 0;
			k.kills += won ? 1 : 0;
			k.points += won ? 1 : 0;
		}
		Message m = new Message(type);
		switch (type) {
		case 12510: { // challenge the tier's guardian: its fight starts (12504)
			BattleArea battles = (BattleArea) s.area(BattleArea.class);
			String no = !k.in ? "Mi không ở trong Đấu Trường Thiên Không" : passed(k) ? "Mi đã vượt qua mọi tầng"
					: k.left <= 0 ? "Hôm nay đã hết lượt khiêu chiến" : battles.fights.get(c) != null ? "Đang trong trận đấu" : null;
			if (no != null) {
				m.putByte((byte) -1);
				m.putString(no);
				break;
			}
			k.left--;
			k.fight = new BattleArea.Fight(2, GUARD_FOES);
			Maps.Foe foe = Maps.foe(GUARD_FOES[1]);
			BattleArea.unit(k.fight, 0, 1, foe.id * 100 + 1, (String) GUARDS[k.tier - 1][0], foe.hp).foe = foe;
			battles.join(k.fight, c, BattleArea.MY_POS, BattleArea.MODE_REMOTE);
			m.putByte((byte) 0);
			r.addElement(m);
			Message start = new Message(12504);
			BattleArea.putNotify(start, k.fight, c.player.id);
			r.addElement(start);
			return true;
		}
		case 12511: // enter
			if (passed(k)) {
				m.putByte((byte) -1);
				m.putString("Mi đã vượt qua mọi tầng Đấu Trường Thiên Không hôm nay");
				break;
			}
			k.in = true;
			m.putByte((byte) 0);
			putState(m, k);
			break;
		case 12516: // the state now (2: not in it); once all is passed and told, the arena is cleared (12515)
			if (!k.in) {
				m.putByte((byte) 2);
				break;
			}
			m.putByte((byte) 0);
			putState(m, k);
			if (passed(k) && k.told) {
				k.in = false;
				r.addElement(m);
				r.addElement(new Message(12515));
				return true;
			}
			k.told = passed(k);
			break;
		case 12513: { // watch a tier: its guardian, or those who passed it
			int what = req.getByte(), tier = req.getShort();
			if (tier < 1 || tier > GUARDS.length) {
				m.putByte((byte) -1);
				m.putString("Tầng không tồn tại");
				break;
			}
			StringBuffer text = new StringBuffer("Tầng " + tier + ": ");
			if (what == 2) {
				text.append("đã vượt qua:");
				for (java.util.Enumeration e = climbs.elements(); e.hasMoreElements();) {
					Climb o = (Climb) e.nextElement();
					if (o.tier > tier) {
						text.append("\n" + o.ch.name + " (tầng " + Math.min(o.tier, GUARDS.length) + ")");
					}
				}
			} else {
				text.append(GUARDS[tier - 1][0] + " Lv" + GUARDS[tier - 1][1]);
			}
			m.putByte((byte) 0);
			m.putString(text.toString());
			m.putInt(k.kills);
			break;
		}
		case 12514: // leave
			k.in = false;
			m.putByte((byte) 0);
			break;
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/**
	 * SkyArena.doGetSkyArenaDatafrombyte: challenges left, the leader (the climber highest up:
	 * look, level, points), my points, the tier's guardian, the tier, kills, whether all is passed.
	 */
	void putState(Message m, Climb k) {
		Climb top = k;
		for (java.util.Enumeration e = climbs.elements(); e.hasMoreElements();) {
			Climb o = (Climb) e.nextElement();
			top = o.tier > top.tier ? o : top;
		}
		int g = Math.min(k.tier, GUARDS.length) - 1;
		Character ch = k.ch, lead = top.ch;
		m.putShort((short) k.left);
		m.putString(lead.name);
		m.putInt(lead.icon1);
		m.putInt(lead.icon2);
		m.putInt(lead.icon3);
		m.putByte(lead.job);
		m.putByte(lead.level);
		m.putInt(top.points);
		m.putInt(k.points);
		m.putInt(ch.icon1);
		m.putInt(ch.icon2);
		m.putInt(ch.icon3);
		m.putString((String) GUARDS[g][0]);
		m.putByte((byte) 1);
		m.putByte((byte) ((Integer) GUARDS[g][1]).intValue());
		m.putShort((short) Math.min(k.tier, GUARDS.length));
		m.putInt(k.kills);
		m.putShort((short) 0);
		m.putShort((short) 0);
		m.putBoolean(passed(k));
		m.putShort((short) 0);
	}
}
