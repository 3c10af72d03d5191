/*
 * Part of the STAND-IN game server (see GameServerStub): the rewards. Login rewards by the days a
 * character has entered the world (each entry a day), the online rewards (fixed steps, each some
 * seconds after the last; both offered on entering when the stand-in is set to, -Dstub.reward=true), and vitality (its
 * points from what the other areas keep: mini-games played, daily draws), and the recharge
 * activity (no recharge is credited: its steps are not reached), and the spending rewards (switched
 * on at entering, push 11116; the KNB spent on the mini-games and the login wheel's paid turns, from
 * what those areas keep), and the invitation reward (KNB for each account registered with the
 * character's id as its inviter's code). Each reward is given once; a second claim is refused.
 */
package stub.server;

import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

class RewardArea extends GameServerStub.Area {
	/** The login rewards: level asked, day, item id (0: money3), count. */
	static final int[][] LOGIN = { { 1, 1, 4001, 1 }, { 1, 2, 0, 200 }, { 1, 3, 4002, 2 } };
	/** The online rewards: seconds after the last, item id, count. */
	static final int[][] ONLINE = { { 5, 4001, 1 }, { 10, 4002, 1 } };
	/** Vitality's conditions: id, what to do, times, points. */
	static final int[][] DOINGS = { { 1, 1, 10 }, { 2, 2, 20 } };
	static final String[] DOING_NAMES = { "", "Chơi trò chơi nhỏ", "Thám bảo mỗi ngày" };
	/** Vitality's rewards: id, points asked, item id (0: money3), count. */
	static final int[][] VITALITY = { { 1, 10, 4001, 1 }, { 2, 30, 0, 100 } };

	/** The recharge activity: amount recharged, item id, count (the stand-in credits no recharge: none is reached). */
	static final int[][] CHARGE = { { 10, 4001, 1 }, { 50, 4002, 1 } };
	/** The spending rewards: id, KNB spent, item id (0: money3), count; their time. */
	static final int[][] COST = { { 1, 50, 4002, 1 }, { 2, 500, 0, 300 } };
	static final String COST_FROM = "00:00", COST_TO = "23:59";
	/** KNB for each account one invited */
	static final int INVITE_KNB = 20;

	/** Character -> int[] { days entered, login rewards taken (bits by day), online steps taken, vitality rewards taken (bits), spending rewards taken (bits), invited accounts rewarded }. */
	final Hashtable kept = new Hashtable();
	/** Character -> Long: when the last online step was taken (or the world entered). */
	final Hashtable since = new Hashtable();

	RewardArea(GameServerStub s) {
		super(s);
	}

	int[] of(Character ch) {
		int[] k = (int[]) kept.get(ch);
		if (k == null) {
			kept.put(ch, k = new int[6]);
		}
		return k;
	}

	void entered(Conn c, Vector r) {
		int[] k = of(c.player);
		k[0]++;
		since.put(c.player, new Long(System.currentTimeMillis()));
		Message open = new Message(11116); // the spending rewards (key 12) are on
		open.putShort((short) 12);
		open.putBoolean(true);
		r.addElement(open);
		if (s.loginReward) {
			r.addElement(online(c.player, new Message(11108)));
		}
		int[] due = null;
		for (int i = 0; i < LOGIN.length; i++) {
			due = due == null && claimable(c.player, LOGIN[i]) ? LOGIN[i] : due;
		}
		if (s.loginReward && due != null) { // the login reward offered
			Message m = new Message(11075);
			m.putBoolean(true);
			m.putString("Phần thưởng đăng nhập " + due[1] + " ngày");
			m.putByte((byte) (due[2] != 0 ? 1 : 0));
			if (due[2] != 0) {
				ItemArea.Kind kind = ItemArea.kind(due[2]);
				m.putBoolean(true);
				m.putString(kind.name);
				m.putByte((byte) kind.icon);
				m.putByte((byte) kind.grade);
				m.putShort((short) due[3]);
			} else {
				m.putInt(0);
				m.putInt(due[3]);
			}
			r.addElement(m);
		}
	}

	private boolean claimable(Character ch, int[] reward) {
		return ch.level >= reward[0] && of(ch)[0] >= reward[1] && (of(ch)[1] & 1 << reward[1]) == 0;
	}

	/** The online reward's state: shown, the time to the next step and its item (11108 and 11109 alike). */
	private Message online(Character ch, Message m) {
		int step = of(ch)[2];
		if (m.getType() == 11108) {
			m.putBoolean(step < ONLINE.length);
		}
		if (step < ONLINE.length) {
			long at = ((Long) since.get(ch)).longValue() + ONLINE[step][0] * 1000L;
			m.putLong(Math.max(at - System.currentTimeMillis(), 0));
			m.putBoolean(true);
			m.putInt(ONLINE[step][2]);
			ItemArea.putKind(m, new ItemArea.Held(ItemArea.kind(ONLINE[step][1])));
		}
		return m;
	}

	/** Vitality points: each condition done gives its points. */
	private int[] progress(Character ch) {
		int games = 0, draws = 0;
		for (int i = 0; i < s.areas.size(); i++) {
			Object a = s.areas.elementAt(i);
			int[] v = a instanceof GamesArea ? (int[]) ((GamesArea) a).plays.get(ch) : a instanceof LotteryArea
					? (int[]) ((LotteryArea) a).draws.get(ch) : null;
			for (int j = 0; v != null && j < (a instanceof GamesArea ? v.length : 1); j++) {
				games += a instanceof GamesArea ? v[j] : 0;
				draws += a instanceof LotteryArea ? v[j] : 0;
			}
		}
		return new int[] { 0, games, draws };
	}

	/** KNB spent: the mini-games' plays and the login wheel's paid turns. */
	private int spent(Character ch) {
		int n = 0;
		for (int i = 0; i < s.areas.size(); i++) {
			Object a = s.areas.elementAt(i);
			int[] v = a instanceof GamesArea ? (int[]) ((GamesArea) a).plays.get(ch) : a instanceof LotteryArea
					? (int[]) ((LotteryArea) a).turns.get(ch) : null;
			for (int j = 0; v != null && j < v.length; j++) {
				n += a instanceof GamesArea ? v[j] * GamesArea.GAMES[j][2]
						: Math.max(v[j] - LotteryArea.WHEEL_FREE, 0) * LotteryArea.WHEEL_PRICE;
			}
		}
		return n;
	}

	private int points(Character ch) {
		int[] p = progress(ch);
		int n = 0;
		for (int i = 0; i < DOINGS.length; i++) {
			n += p[DOINGS[i][0]] >= DOINGS[i][1] ? DOINGS[i][2] : 0;
		}
		return n;
	}

	private static int[] find(int[][] table, int id, int col) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][col] == id) {
				return table[i];
			}
		}
		return null;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		int[] k = of(ch);
		Message m = new Message(type);
		switch (type) {
		case 11071: // the login rewards
			m.putShort((short) 0);
			m.putInt(k[0]);
			if (k[0] > 0) {
				m.putByte((byte) LOGIN.length);
				for (int i = 0; i < LOGIN.length; i++) {
					m.putByte((byte) LOGIN[i][0]);
					m.putInt(LOGIN[i][1]);
					m.putBoolean(claimable(ch, LOGIN[i]));
					m.putBoolean((k[1] & 1 << LOGIN[i][1]) != 0);
					m.putByte((byte) (LOGIN[i][2] != 0 ? 1 : 0));
					if (LOGIN[i][2] != 0) {
						m.putBoolean(true);
						ItemArea.putKind(m, new ItemArea.Held(ItemArea.kind(LOGIN[i][2])));
						m.putShort((short) LOGIN[i][3]);
					} else {
						m.putInt(0);
						m.putInt(LOGIN[i][3]);
					}
				}
			}
			break;
		case 11073: { // claim the login reward of a day
			int[] reward = find(LOGIN, req.getInt(), 1);
			if (reward == null || !claimable(ch, reward)) {
				m.putShort((short) -1);
				m.putString(reward == null ? "Không có phần thưởng này" : (k[1] & 1 << reward[1]) != 0
						? "Đã nhận phần thưởng này rồi" : "Chưa đủ điều kiện nhận");
				break;
			}
			Vector given = reward[2] != 0 ? ItemArea.give(ch, reward[2], reward[3]) : null;
			if (reward[2] != 0 && given == null) {
				m.putShort((short) -1);
				m.putString("Túi đầy");
				break;
			}
			k[1] |= 1 << reward[1];
			m.putShort((short) 0);
			m.putInt(1);
			m.putByte((byte) (given != null ? 1 : 0));
			if (given != null) {
				ItemArea.putGiven(m, ch, given);
			} else {
				ch.money3 += reward[3];
				m.putInt(0);
				m.putInt(reward[3]);
			}
			break;
		}
		case 11109: { // take the online reward due
			int step = k[2];
			long at = step < ONLINE.length ? ((Long) since.get(ch)).longValue() + ONLINE[step][0] * 1000L : 0;
			if (step >= ONLINE.length) {
				GamesArea.refuse(m, "Đã nhận hết quà online");
				break;
			}
			if (at > System.currentTimeMillis()) { // not yet: the time left
				m.putByte((byte) 1);
				m.putLong(at - System.currentTimeMillis());
				break;
			}
			Vector given = ItemArea.give(ch, ONLINE[step][1], ONLINE[step][2]);
			if (given == null) {
				GamesArea.refuse(m, "Túi đầy");
				break;
			}
			k[2]++;
			since.put(ch, new Long(System.currentTimeMillis()));
			m.putByte((byte) 0);
			ItemArea.putGiven(m, ch, given);
			m.putInt(k[2] < ONLINE.length ? 1 : 0);
			online(ch, m);
			break;
		}
		case 14551: { // vitality: points, rewards, conditions
			int points = points(ch);
			int[] p = progress(ch);
			m.putBoolean(true);
			m.putShort((short) points);
			m.putShort((short) 0);
			m.putShort((short) VITALITY.length);
			for (int i = 0; i < VITALITY.length; i++) {
				m.putShort((short) VITALITY[i][0]);
				m.putByte((byte) ((k[3] & 1 << VITALITY[i][0]) != 0 ? 2 : points >= VITALITY[i][1] ? 1 : 0));
			}
			m.putShort((short) DOINGS.length);
			for (int i = 0; i < DOINGS.length; i++) {
				m.putByte((byte) DOINGS[i][0]);
				m.putString(DOING_NAMES[DOINGS[i][0]]);
				m.putInt(Math.min(p[DOINGS[i][0]], DOINGS[i][1]));
				m.putInt(DOINGS[i][1]);
				m.putShort((short) DOINGS[i][2]);
				m.putBoolean(false);
			}
			break;
		}
		case 14553: { // what a vitality reward gives
			int[] v = find(VITALITY, req.getInt(), 0);
			if (v == null) {
				GamesArea.refuse(m, "Không có phần thưởng này");
				break;
			}
			m.putByte((byte) 0);
			m.putByte((byte) 1);
			m.putByte((byte) (v[2] != 0 ? 1 : 0));
			if (v[2] != 0) {
				ItemArea.putKind(m, new ItemArea.Held(ItemArea.kind(v[2])));
				m.putByte((byte) v[3]);
			}
			m.putShort((short) 0);
			m.putShort((short) 0);
			m.putShort((short) (v[2] == 0 ? v[3] : 0));
			break;
		}
		case 14554: { // claim a vitality reward
			int[] v = find(VITALITY, req.getInt(), 0);
			String refused = v == null ? "Không có phần thưởng này" : (k[3] & 1 << v[0]) != 0 ? "Đã nhận phần thưởng này rồi"
					: points(ch) < v[1] ? "Điểm sôi nổi chưa đủ" : null;
			Vector given = refused == null && v[2] != 0 ? ItemArea.give(ch, v[2], v[3]) : null;
			refused = refused == null && v[2] != 0 && given == null ? "Túi đầy" : refused;
			if (refused != null) {
				GamesArea.refuse(m, refused);
				break;
			}
			k[3] |= 1 << v[0];
			ch.money3 += v[2] == 0 ? v[3] : 0;
			m.putByte((byte) 0);
			m.putByte((byte) 1);
			m.putByte((byte) (given != null ? 1 : 0));
			if (given != null) {
				ItemArea.putGiven(m, ch, given);
			}
			GamesArea.putMoney(m, ch);
			break;
		}
		case 11120: // the recharge activity: what the character recharged (nothing is credited), its steps
			m.putByte((byte) 0);
			m.putInt(0);
			m.putInt(CHARGE[CHARGE.length - 1][0]);
			m.putByte((byte) CHARGE.length);
			for (int i = 0; i < CHARGE.length; i++) {
				m.putInt(CHARGE[i][0]);
				ItemArea.putKind(m, new ItemArea.Held(ItemArea.kind(CHARGE[i][1])));
				m.putInt(CHARGE[i][2]);
				m.putByte((byte) 0); // not reached
			}
			m.putString("Nạp đủ mức để nhận quà.");
			break;
		case 11121: { // a step's gift: refused, its amount not recharged
			req.getInt();
			int step = req.getByte();
			GamesArea.refuse(m, step < 0 || step >= CHARGE.length ? "Không có mức này" : "Chưa nạp đủ " + CHARGE[step][0]);
			break;
		}
		case 11150: { // the spending rewards: spent, each reward and its state, the ones taken
			int spent = spent(ch);
			m.putByte((byte) 0);
			m.putInt(0);
			m.putInt(0);
			m.putInt(spent);
			m.putString(COST_FROM);
			m.putString(COST_TO);
			m.putByte((byte) COST.length);
			int taken = 0;
			for (int i = 0; i < COST.length; i++) {
				m.putInt(COST[i][0]);
				m.putByte((byte) 11); // KNB
				m.putInt(COST[i][1]);
				m.putInt(COST[i][2] != 0 ? 1 : 0);
				if (COST[i][2] != 0) {
					ItemArea.putKind(m, new ItemArea.Held(ItemArea.kind(COST[i][2])));
				}
				m.putInt(COST[i][3]);
				m.putInt(COST[i][0]);
				boolean got = (k[4] & 1 << COST[i][0]) != 0;
				taken += got ? 1 : 0;
				m.putByte((byte) (got ? 2 : spent >= COST[i][1] ? 1 : 0));
			}
			m.putByte((byte) taken);
			for (int i = 0; i < COST.length; i++) {
				if ((k[4] & 1 << COST[i][0]) != 0) {
					m.putByte((byte) COST[i][0]);
				}
			}
			break;
		}
		case 11151: { // claim a spending reward
			int[] v = find(COST, req.getInt(), 0);
			String refused = v == null ? "Không có phần thưởng này" : (k[4] & 1 << v[0]) != 0 ? "Đã nhận phần thưởng này rồi"
					: spent(ch) < v[1] ? "Chưa tiêu đủ " + v[1] + " KNB" : null;
			Vector given = refused == null && v[2] != 0 ? ItemArea.give(ch, v[2], v[3]) : null;
			refused = refused == null && v[2] != 0 && given == null ? "Túi đầy" : refused;
			if (refused != null) {
				GamesArea.refuse(m, refused);
				break;
			}
			k[4] |= 1 << v[0];
			m.putByte((byte) 0);
			m.putInt(v[2] != 0 ? v[2] : -3);
			if (given != null) {
				ItemArea.putGiven(m, ch, given);
			} else {
				ch.money3 += v[3];
				m.putInt(v[3]);
			}
			break;
		}
		case 16018: { // the invitation reward, for the accounts not yet rewarded (a refusal -1); then the money (16019)
			int invited = 0;
			for (Enumeration e = s.accounts.elements(); e.hasMoreElements();) {
				invited += ((GameServerStub.Account) e.nextElement()).inviter == ch.id ? 1 : 0;
			}
			if (invited <= k[5]) {
				m.putByte((byte) -1);
				m.putString(invited == 0 ? "Mi chưa mời được ai. Mã mời của mi: " + ch.id
						: "Mi đã nhận thưởng mời cho cả " + invited + " người rồi!");
				break;
			}
			ch.money1 += (invited - k[5]) * INVITE_KNB;
			m.putByte((byte) 0);
			m.putString("Nhận thưởng mời " + (invited - k[5]) + " người: " + (invited - k[5]) * INVITE_KNB + " KNB");
			k[5] = invited;
			r.addElement(m);
			m = new Message(16019);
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
}
