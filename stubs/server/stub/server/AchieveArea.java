/* Part of the STAND-IN game server (see GameServerStub): the titles a character has earned by its level (a fixed table), listed and worn; another's achievements seen; the achievements (a fixed table, reached by what the stand-in keeps of the character) and their rewards, the paid ones among them. */
package stub.server;

import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * The titles of the player card's "Đổi" (PlayerCard.doChangeTitle): the list (11026) gives the
 * titles whose level the character has reached; wearing one (11027) keeps it, id -1 takes it off.
 * Another player's "Xem thành tựu" (11050) pages the achievements of the character of that id: a
 * title earned is an achievement, its points the title's power value. The achievement screen: the
 * summary (11023: the title worn, the points of the rewards taken, the rank by them, how many are
 * reached, and per type the new, reached and all), a type's page (11024) and a reward taken, or all
 * of a type's reached ones (11025, id -1); the paid achievements (type 4, reached by the KNB held)
 * have their own pages (11083). Each reward is given once.
 */
class AchieveArea extends GameServerStub.Area {
	/** The titles: id, level asked, power 1 and its value, power 2 and its value. */
	static final int[][] TITLES = { { 1, 1, 1, 10, 0, 0 }, { 2, 3, 1, 20, 3, 10 }, { 3, 20, 1, 50, 3, 30 } };
	static final String[] TITLE_NAMES = { "", "Tân Thủ Giang Hồ", "Hiệp Khách Mới", "Đại Hiệp" };

	/** What an achievement counts: the level, the missions done, the Bạc held, the KNB held. */
	static final int LEVEL = 0, MISSIONS = 1, SILVER = 2, KNB = 3;
	static final String[] COUNTED = { "Đạt cấp ", "Hoàn thành số nhiệm vụ: ", "Có số Bạc: ", "Có số KNB: " };
	/** The achievements: id, type (Achieve's 1-3; 4 the paid ones), what it counts, how many, points, KNB, Bạc, item id (0 none), count. */
	static final int[][] ACHIEVES = { { 1, 1, LEVEL, 1, 10, 0, 50, 0, 0 }, { 2, 1, LEVEL, 10, 20, 5, 0, 4001, 1 },
			{ 3, 2, MISSIONS, 1, 10, 0, 30, 0, 0 }, { 4, 2, MISSIONS, 5, 30, 10, 0, 0, 0 }, { 5, 3, SILVER, 100, 10, 0, 0, 4002, 1 },
			{ 101, 4, KNB, 100, 0, 0, 0, 4001, 1 }, { 102, 4, KNB, 1000, 0, 0, 0, 4002, 2 } };
	static final String[] ACHIEVE_NAMES = { "Bước vào giang hồ", "Tiểu hiệp", "Nhiệm vụ đầu tiên", "Người bận rộn",
			"Có của ăn của để", "Khách quý", "Đại phú hộ" };

	/** Character -> Integer: the title worn (absent: none). */
	final Hashtable worn = new Hashtable();
	/** Character -> Vector of Integer: the achievements whose reward was taken. */
	final Hashtable taken = new Hashtable();

	AchieveArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character me = c.player;
		if (me == null || type != 11026 && type != 11027 && type != 11050 && (type < 11023 || type > 11025) && type != 11083) {
			return false;
		}
		Message m = new Message(type);
		if (type == 11023) {
			Integer title = (Integer) worn.get(me);
			m.putString(title == null ? "" : TITLE_NAMES[title.intValue()]);
			int mine = points(me), rank = 1;
			m.putInt(mine);
			for (Enumeration e = s.accounts.elements(); e.hasMoreElements();) {
				Vector v = ((GameServerStub.Account) e.nextElement()).characters;
				for (int i = 0; i < v.size(); i++) {
					rank += points((Character) v.elementAt(i)) > mine ? 1 : 0;
				}
			}
			m.putShort((short) (rank > 200 ? -1 : rank));
			int[][] types = new int[4][3];
			for (int i = 0; i < ACHIEVES.length; i++) {
				int[] t = types[ACHIEVES[i][1] - 1];
				t[0] += reached(me, ACHIEVES[i]) && !taken(me, ACHIEVES[i]) ? 1 : 0;
				t[1] += reached(me, ACHIEVES[i]) ? 1 : 0;
				t[2]++;
			}
			m.putShort((short) (types[0][1] + types[1][1] + types[2][1] + types[3][1]));
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 3; j++) {
					m.putShort((short) types[i][j]);
				}
			}
		} else if (type == 11024 || type == 11083) { // a page of a type's achievements: (byte, type,) page size, start
			int kind = 4;
			if (type == 11024) {
				req.getByte();
				kind = req.getByte();
			}
			int size = Math.max(1, req.getInt()), start = req.getShort();
			Vector v = new Vector();
			for (int i = 0; i < ACHIEVES.length; i++) {
				if (ACHIEVES[i][1] == kind) {
					v.addElement(new Integer(i));
				}
			}
			m.putInt(v.size());
			int end = Math.min(v.size(), start + size);
			m.putShort((short) Math.max(0, end - start));
			for (int i = start; i < end; i++) {
				putAchieve(m, me, ((Integer) v.elementAt(i)).intValue(), type == 11083);
			}
		} else if (type == 11025) { // take a reward, or all of a type's (-1)
			claim(me, req.getShort(), req.getByte(), m);
		} else if (type == 11050) { // id, play type, check type, page size, start
			Character ch = s.byId(req.getInt());
			req.getByte();
			req.getByte();
			int size = Math.max(1, req.getInt()), start = req.getShort();
			if (ch == null) {
				m.putInt(-1);
				m.putString("Nhân vật không tồn tại");
			} else {
				Vector got = new Vector();
				for (int i = 0; i < TITLES.length; i++) {
					if (ch.level >= TITLES[i][1]) {
						got.addElement(TITLES[i]);
					}
				}
				m.putInt((got.size() + size - 1) / size);
				int end = Math.min(got.size(), start + size);
				m.putShort((short) Math.max(0, end - start));
				for (int i = start; i < end; i++) {
					int[] t = (int[]) got.elementAt(i);
					m.putString(TITLE_NAMES[t[0]]);
					m.putInt(t[3]);
					m.putString("Đạt cấp " + t[1]);
				}
			}
		} else if (type == 11026) { // the titles earned
			int n = 0;
			for (int i = 0; i < TITLES.length; i++) {
				if (me.level >= TITLES[i][1]) {
					n++;
				}
			}
			m.putByte((byte) n);
			for (int i = 0; i < TITLES.length; i++) {
				int[] t = TITLES[i];
				if (me.level >= t[1]) {
					m.putShort((short) t[0]);
					m.putString(TITLE_NAMES[t[0]]);
					m.putByte((byte) t[2]);
					m.putShort((short) t[3]);
					m.putByte((byte) t[4]);
					m.putShort((short) t[5]);
				}
			}
		} else { // wear one, or take it off (-1)
			int id = req.getShort();
			int[] t = null;
			for (int i = 0; i < TITLES.length; i++) {
				if (TITLES[i][0] == id && me.level >= TITLES[i][1]) {
					t = TITLES[i];
				}
			}
			if (id == -1) {
				worn.remove(me);
				m.putByte((byte) 0);
				m.putString("");
				m.putShort((short) 0);
				m.putShort((short) 0);
				m.putShort((short) 0);
				m.putShort((short) 0);
			} else if (t == null) {
				m.putByte((byte) -1);
				m.putString("Mi chưa có danh hiệu này!");
			} else {
				worn.put(me, new Integer(id));
				m.putByte((byte) 0);
				m.putString(TITLE_NAMES[id]);
				m.putShort((short) t[2]);
				m.putShort((short) t[3]);
				m.putShort((short) t[4]);
				m.putShort((short) t[5]);
			}
		}
		r.addElement(m);
		return true;
	}

	/** Achieve.doAchieveListMsg's entry, or a paid one (Achieve.fromBytesToPayAchieveList) with its item and state. */
	void putAchieve(Message m, Character me, int index, boolean paid) {
		int[] a = ACHIEVES[index];
		ItemArea.Kind item = a[7] == 0 ? null : ItemArea.kind(a[7]);
		if (paid) {
			m.putBoolean(item != null);
			if (item != null) {
				m.putShort((short) 0);
				ItemArea.putKind(m, new ItemArea.Held(item));
				m.putShort((short) a[8]);
			}
			m.putString(taken(me, a) ? "Đã nhận" : reached(me, a) ? "Được nhận" : "Chưa đạt");
		}
		m.putShort((short) a[0]);
		if (paid) {
			m.putByte((byte) a[1]);
		}
		m.putString(ACHIEVE_NAMES[index]);
		if (!paid) {
			m.putBoolean(false);
		}
		m.putInt(a[4]);
		m.putString("");
		m.putString(COUNTED[a[2]] + a[3]);
		m.putInt(0);
		m.putInt(a[5]);
		m.putInt(0);
		m.putInt(a[6]);
		if (paid) {
			m.putBoolean(reached(me, a) && !taken(me, a));
		} else if (item == null) {
			m.putByte((byte) -1);
		} else {
			m.putByte((byte) a[8]);
			m.putString(item.name);
			m.putShort((short) item.icon);
			m.putByte((byte) item.grade);
		}
	}

	/** 11025: the reward of achievement id, or of all of type's reached ones (-1), or the refusal. */
	void claim(Character me, int id, int type, Message m) {
		Vector all = new Vector(), given = new Vector();
		for (int i = 0; i < ACHIEVES.length; i++) {
			int[] a = ACHIEVES[i];
			if (id == -1 ? a[1] == type && reached(me, a) && !taken(me, a) : a[0] == id) {
				all.addElement(a);
			}
		}
		int[] one = id == -1 || all.isEmpty() ? null : (int[]) all.elementAt(0);
		String refused = all.isEmpty() ? (id == -1 ? "Không có thành tựu nào để nhận thưởng!" : "Không có thành tựu này!")
				: one == null ? null : taken(me, one) ? "Thành tựu này đã nhận thưởng rồi!" : !reached(me, one) ? "Chưa đạt thành tựu này!" : null;
		if (refused != null) {
			m.putByte((byte) -1);
			m.putString(refused);
			return;
		}
		int n = 0, knb = 0, silver = 0, points = 0;
		boolean full = false;
		for (int i = 0; i < all.size(); i++) {
			int[] a = (int[]) all.elementAt(i);
			Vector g = a[7] == 0 ? new Vector() : ItemArea.give(me, a[7], a[8]);
			if (g == null) { // no room: this one stays to be taken
				full = true;
				continue;
			}
			given.addAll(g);
			n++;
			knb += a[5];
			silver += a[6];
			points += a[4];
			taken(me).addElement(new Integer(a[0]));
		}
		me.money1 += knb;
		me.money3 += silver;
		m.putByte((byte) n);
		m.putInt(knb);
		m.putInt(0);
		m.putInt(silver);
		m.putInt(0); // no exp, no level, no pet exp or level
		m.putByte((byte) 0);
		m.putInt(0);
		m.putByte((byte) 0);
		m.putInt(points);
		m.putByte((byte) 0); // no title
		m.putBoolean(full);
		ItemArea.putGiven(m, me, given);
	}

	Vector taken(Character ch) {
		Vector v = (Vector) taken.get(ch);
		if (v == null) {
			taken.put(ch, v = new Vector());
		}
		return v;
	}

	boolean taken(Character ch, int[] a) {
		return taken(ch).contains(new Integer(a[0]));
	}

	/** The points of the rewards ch took. */
	int points(Character ch) {
		int n = 0;
		for (int i = 0; i < ACHIEVES.length; i++) {
			n += taken(ch, ACHIEVES[i]) ? ACHIEVES[i][4] : 0;
		}
		return n;
	}

	boolean reached(Character ch, int[] a) {
		int n = a[2] == LEVEL ? ch.level : a[2] == SILVER ? ch.money3 : a[2] == KNB ? ch.money1 : 0;
		byte[] done = a[2] == MISSIONS ? MissionArea.of(s).kept(ch).done : new byte[0];
		for (int i = 0; i < done.length; i++) {
			n += Integer.bitCount(done[i] & 0xff);
		}
		return n >= a[3];
	}
}
