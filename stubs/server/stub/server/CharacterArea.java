/*
 * Part of the STAND-IN game server (see GameServerStub): the character's attribute points, its
 * renames (a guest's character, the rename card), its job, and its skills: the skill shop, learn,
 * drop, auto and initiative skills, the skill seal.
 */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

class CharacterArea extends GameServerStub.Area {
	/** The skill shop that the map's skill NPC opens. */
	static final short SKILL_SHOP = 1;
	/** The costs the login reply gives: money type and amount to drop a skill; to take back
	 * attribute points, money type, amount a point and at most. */
	static final int[] DROP_SKILL_COST = { 11, 5 }, RESET_POINT_COST = { 11, 10, 50 };
	static final int AUTO_SLOTS = 3;
	/** The item GameWorld.doModifyActorName takes for a rename (Item.isChangeNameItem). */
	static final int RENAME_CARD = 40016;
	/** The change-job cards (Define.isChangeJobItem): this id plus the job the card turns to. */
	static final int JOB_CARDS = 41100;
	/** The attributes a character starts with, to which a change of job returns them. */
	static final short FIRST_ATTRIBUTE = 5;

	/** The skills: id, type (1 passive, 2 auto, 3 active), top level, sp and KNB a level, name, text. */
	static final Object[][] SKILLS = {
			{ new Integer(101), new Integer(1), new Integer(5), new Integer(10), new Integer(20), "Tâm Pháp",
					"Tu luyện nội công, tăng HP tối đa." },
			{ new Integer(102), new Integer(3), new Integer(5), new Integer(10), new Integer(20), "Kiếm Khí",
					"Một đòn kiếm khí vào một địch." },
			{ new Integer(103), new Integer(2), new Integer(5), new Integer(10), new Integer(20), "Hộ Thể",
					"Tự động giảm sát thương phải chịu." },
			{ new Integer(104), new Integer(3), new Integer(5), new Integer(15), new Integer(30), "Liên Trảm",
					"Chém liên tiếp hai lần." },
			{ new Integer(105), new Integer(1), new Integer(5), new Integer(15), new Integer(30), "Thân Pháp",
					"Tăng né tránh." } };
	/** What a new character knows: skill id and level. */
	static final int[][] FIRST_SKILLS = { { 101, 1 }, { 102, 2 }, { 103, 1 } };

	/** What a character knows. */
	static class Known {
		Vector skills = new Vector(); // int[] {id, level}, in the order learned
		Vector auto = new Vector(); // Integer ids of the auto skills, in slot order
		int initiative = -1;
		/** sp spent at the skill shop, given back by a change of job */
		int spSpent;
	}

	static final Hashtable known = new Hashtable(); // Character -> Known

	CharacterArea(GameServerStub s) {
		super(s);
	}

	static Known known(GameServerStub.Character ch) {
		Known k = (Known) known.get(ch);
		if (k == null) {
			k = new Known();
			for (int i = 0; i < FIRST_SKILLS.length; i++) {
				k.skills.addElement(new int[] { FIRST_SKILLS[i][0], FIRST_SKILLS[i][1] });
			}
			known.put(ch, k);
		}
		return k;
	}

	boolean handle(short type, Message req, GameServerStub.Conn c, Vector r) {
		GameServerStub.Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Known k = known(ch);
		Message m = new Message(type);
		switch (type) {
		case 11003: // move attribute points: pairs of attribute (6..10) and change
			addPoints(req, ch, m);
			break;
		case 14001: { // the skill shop's list: what the character can learn next
			short shop = req.getShort();
			m.putShort(shop);
			if (shop != SKILL_SHOP) {
				m.putByte((byte) -1);
				m.putString("Không có tiệm kĩ năng này");
				break;
			}
			Vector offer = new Vector();
			for (int i = 0; i < SKILLS.length; i++) {
				int id = num(SKILLS[i], 0), level = level(k, id);
				if (level < num(SKILLS[i], 2)) {
					offer.addElement(new int[] { id, level + 1 });
				}
			}
			m.putByte((byte) offer.size());
			if (offer.size() > 0) {
				m.putByte((byte) 0);
			}
			for (int i = 0; i < offer.size(); i++) {
				int[] o = (int[]) offer.elementAt(i);
				putShopSkill(m, o[0], o[1]);
				m.putByte((byte) o[1]);
			}
			break;
		}
		case 14002: { // learn the next level of a skill at the shop
			short shop = req.getShort();
			int id = req.getInt(), level = req.getByte();
			Object[] sk = skill(id);
			String err = shop != SKILL_SHOP || sk == null ? "Tiệm không có kĩ năng này"
					: level != level(k, id) + 1 || level > num(sk, 2) ? "Kĩ năng này không học được cấp đó"
					: ch.sp < num(sk, 3) * level ? "Điểm kĩ năng không đủ"
					: ch.money1 < num(sk, 4) * level ? "Không đủ KNB" : null;
			if (err != null) {
				m.putByte((byte) -1);
				m.putString(err);
				break;
			}
			ch.sp -= num(sk, 3) * level;
			k.spSpent += num(sk, 3) * level;
			ch.money1 -= num(sk, 4) * level;
			setLevel(k, id, level);
			m.putByte((byte) 0);
			m.putInt(id);
			putSpMoney(m, ch);
			m.putByte((byte) (level < num(sk, 2) ? 1 : 0));
			if (level < num(sk, 2)) {
				putShopSkill(m, id, level + 1);
			}
			m.putBoolean(true);
			putSkill(m, id, level);
			m.putByte((byte) 0);
			break;
		}
		case 14003: // drop a skill
		case 14006: { // drop one level of it
			int id = req.getInt();
			if (req.getByte() != 0) {
				return false; // a pet's skill
			}
			int level = level(k, id);
			String err = level == 0 ? "Mi chưa học kĩ năng này"
					: money(ch, DROP_SKILL_COST[0]) < DROP_SKILL_COST[1] ? "Không đủ " + moneyName(DROP_SKILL_COST[0]) : null;
			if (err != null) {
				m.putByte((byte) -1);
				m.putString(err);
				break;
			}
			pay(ch, DROP_SKILL_COST[0], DROP_SKILL_COST[1]);
			level = type == 14003 ? 0 : level - 1;
			setLevel(k, id, level);
			m.putByte((byte) 0);
			m.putInt(id);
			putSpMoney(m, ch);
			m.putBoolean(level > 0);
			if (level > 0) {
				putSkill(m, id, level);
				m.putByte((byte) 0);
			}
			break;
		}
		case 14004: // set an auto skill
		case 14005: { // take it off
			if (req.getByte() != 0) {
				return false;
			}
			Integer id = new Integer(req.getInt());
			Object[] sk = skill(id.intValue());
			String err = type == 14005 ? (k.auto.contains(id) ? null : "Kĩ năng này không phải tự động")
					: level(k, id.intValue()) == 0 || num(sk, 1) != 2 ? "Kĩ năng này không thể tự động"
					: k.auto.contains(id) ? "Kĩ năng đã tự động"
					: k.auto.size() >= AUTO_SLOTS ? "Ô kĩ năng tự động đã đầy" : null;
			if (err != null) {
				m.putByte((byte) -1);
				m.putString(err);
				break;
			}
			if (type == 14004) {
				k.auto.addElement(id);
			} else {
				k.auto.removeElement(id);
			}
			m.putByte((byte) 0);
			break;
		}
		case 14009: // the initiative skill used in auto battle
		case 14010: { // no initiative skill
			if (req.getByte() != 0) {
				return false;
			}
			int id = type == 14009 ? req.getInt() : -1;
			if (type == 14009 && (level(k, id) == 0 || num(skill(id), 1) != 3)) {
				m.putByte((byte) -1);
				m.putString("Chỉ kĩ năng chủ động đã học mới cài được");
				break;
			}
			k.initiative = id;
			m.putByte((byte) 0);
			break;
		}
		case 14016: // a skill seal (power1 186, value1 its skill) used from the bag: what it teaches
		case 14017: { // learn it
			int slot, learn = 0;
			if (type == 14016) {
				slot = req.getShort();
			} else {
				req.getInt();
				learn = req.getByte();
				req.getBoolean();
				slot = req.getShort();
			}
			if (req.getShort() != -1) {
				return false; // used on a pet
			}
			ItemArea.Held seal = slot >= ItemArea.BAG_START && slot <= ItemArea.BAG_END ? ch.items[slot] : null;
			int id = seal == null || seal.kind.power1 != 186 ? 0 : seal.kind.value1, level = level(k, id) + 1;
			Object[] sk = skill(id);
			String err = sk == null ? "Không có ấn kỹ năng này" : level > num(sk, 2) ? "Kỹ năng đã đạt cấp cao nhất"
					: ch.sp < num(sk, 3) * level ? "Điểm kĩ năng không đủ"
					: type == 14017 && learn != (level == 1 ? 1 : level) ? "Kỹ năng đã thay đổi" : null;
			if (err != null) {
				m.putByte((byte) -1);
				m.putString(err);
				break;
			}
			m.putByte((byte) 0);
			if (type == 14016) {
				m.putInt(0);
				m.putByte((byte) 0);
				m.putInt(num(sk, 3) * level); // the sp it takes
				m.putShort((short) id);
				m.putByte((byte) (level == 1 ? 1 : level)); // 1: a new skill; else the level it rises to
				m.putByte((byte) 1);
				putSkill(m, id, level);
				break;
			}
			ch.sp -= num(sk, 3) * level;
			k.spSpent += num(sk, 3) * level;
			setLevel(k, id, level);
			ItemArea.takeAt(ch, slot, 1);
			m.putInt(ch.sp);
			putSkill(m, id, level);
			m.putBoolean(false);
			m.putByte((byte) 1); // one item used, from the seal's slot
			m.putShort((short) slot);
			break;
		}
		case 10007: { // a guest renames its character (free)
			String name = req.getString().trim();
			String err = !ch.name.startsWith("Khách") ? "Chỉ nhân vật khách được sửa miễn phí"
					: name.length() == 0 ? "Tên nhân vật không được trống"
					: s.findByName(name) != null ? "Tên nhân vật đã tồn tại" : null;
			m.putByte((byte) (err == null ? 0 : -1));
			if (err != null) {
				m.putString(err);
			} else {
				ch.name = name;
			}
			break;
		}
		case 11038: { // rename with the rename card (40016) in a bag slot
			int slot = req.getShort();
			String name = req.getString().trim();
			ItemArea.Held card = slot >= ItemArea.BAG_START && slot <= ItemArea.BAG_END ? ch.items[slot] : null;
			String err = card == null || card.kind.id != RENAME_CARD ? "Không có Thẻ Đổi Tên"
					: name.length() == 0 ? "Tên nhân vật không được trống"
					: s.findByName(name) != null ? "Tên nhân vật đã tồn tại" : null;
			m.putByte((byte) (err == null ? 0 : -1));
			if (err != null) {
				m.putString(err);
			} else {
				ItemArea.takeAt(ch, slot, 1);
				ch.name = name;
			}
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** 11003: the free points pay for points added; points taken back cost money. */
	private static void addPoints(Message req, GameServerStub.Character ch, Message m) {
		int n = req.getByte();
		int[] d = new int[5];
		for (int i = 0; i < n; i++) {
			int key = req.getShort(), v = req.getInt();
			if (key >= 6 && key <= 10) {
				d[key - 6] += v;
			}
		}
		short[] at = { ch.str, ch.con, ch.agi, ch.ilt, ch.wis };
		int used = 0, back = 0;
		boolean below = false;
		for (int i = 0; i < 5; i++) {
			used += d[i];
			back += d[i] < 0 ? -d[i] : 0;
			below |= at[i] + d[i] < 0;
		}
		int cost = Math.min(back * RESET_POINT_COST[1], RESET_POINT_COST[2]);
		String err = below ? "Thuộc tính không đủ để trừ" : ch.cp - used < 0 ? "Điểm tự do không đủ"
				: money(ch, RESET_POINT_COST[0]) < cost ? "Không đủ " + moneyName(RESET_POINT_COST[0]) : null;
		if (err != null) {
			m.putByte((byte) -1);
			m.putString(err);
			return;
		}
		pay(ch, RESET_POINT_COST[0], cost);
		ch.cp -= used;
		ch.str += d[0];
		ch.con += d[1];
		ch.agi += d[2];
		ch.ilt += d[3];
		ch.wis += d[4];
		m.putByte((byte) 0);
		m.putShort(ch.cp);
		m.putInt(ch.hp);
		m.putInt(ch.mp);
		m.putShort(ch.str);
		m.putShort(ch.con);
		m.putShort(ch.agi);
		m.putShort(ch.ilt);
		m.putShort(ch.wis);
		m.putInt(ch.money1);
		m.putInt(ch.money2);
		m.putInt(ch.money3);
		m.putInt(0); // combat point
	}

	/**
	 * ItemArea's use of a change-job card (GameWorld.doWorldUseItemAction's tag 18) in slot: the
	 * reply is the new player detail and skills; the refusal's text, or null.
	 */
	static String useJobCard(GameServerStub.Character ch, int slot, ItemArea.Held card, Message m) {
		int job = card.kind.id - JOB_CARDS;
		if (job < 1 || job > 10) {
			return "Không có thẻ chuyển phái";
		} else if (job == ch.job) {
			return "Mi đã ở phái này";
		}
		ItemArea.takeAt(ch, slot, 1);
		changeJob(ch, known(ch), job);
		m.putByte((byte) 18);
		GameServerStub.putPlayerDetail(m, ch);
		putSkills(m, ch);
		return null;
	}

	/**
	 * A new job: the attribute points come back free, the skills go and the sp spent on them comes
	 * back (the money paid does not).
	 */
	private static void changeJob(GameServerStub.Character ch, Known k, int job) {
		ch.job = (byte) job;
		int points = ch.cp + ch.str + ch.con + ch.agi + ch.ilt + ch.wis - 5 * FIRST_ATTRIBUTE;
		ch.cp = (short) Math.max(points, 0);
		ch.str = ch.con = ch.agi = ch.ilt = ch.wis = FIRST_ATTRIBUTE;
		ch.sp += k.spSpent;
		k.spSpent = 0;
		k.skills.removeAllElements();
		k.auto.removeAllElements();
		k.initiative = -1;
	}

	/** The world data's block 32, the character's skills: the login reply carries it. */
	int blocks() {
		return 32;
	}

	void putBlock(int bit, Message m, GameServerStub.Conn c) {
		putSkills(m, c.player);
	}

	/** Block 32 of the login reply: the character's skills. */
	static void putSkills(Message m, GameServerStub.Character ch) {
		Known k = known(ch);
		m.putShort((short) k.skills.size());
		for (int i = 0; i < k.skills.size(); i++) {
			int[] sk = (int[]) k.skills.elementAt(i);
			putSkill(m, sk[0], sk[1]);
			m.putByte((byte) 0); // no added level
		}
	}

	/** The auto-skill slots and the initiative skill, as Player.fromBytes reads them. */
	static void putAutoSkills(Message m, GameServerStub.Character ch) {
		Known k = known(ch);
		m.putByte((byte) AUTO_SLOTS);
		for (int i = 0; i < AUTO_SLOTS; i++) {
			m.putShort((short) (i < k.auto.size() ? ((Integer) k.auto.elementAt(i)).intValue() : 0));
		}
		m.putShort((short) k.initiative);
	}

	/** Skill.fromBaseBytes. */
	static void putSkill(Message m, int id, int level) {
		Object[] sk = skill(id);
		int type = num(sk, 1);
		m.putShort((short) id);
		m.putByte((byte) level);
		m.putString((String) sk[5]);
		m.putByte((byte) type);
		m.putString((String) sk[6]);
		m.putByte((byte) 0); // any weapon
		for (int i = 0; i < 3; i++) {
			m.putByte((byte) 0);
			m.putShort((short) 0); // no powers
		}
		if (type != 1) {
			m.putByte((byte) 0); // attack type, area, rounds, attack times
			m.putByte((byte) 0);
			m.putByte((byte) 0);
			m.putByte((byte) 0);
			m.putShort((short) (5 * level)); // MP, HP used
			m.putShort((short) 0);
			m.putByte((byte) 0); // animations
			m.putShort((short) 0);
			m.putShort((short) 0);
			m.putByte((byte) 0); // position, status bits
			m.putByte((byte) 0);
			m.putByte((byte) 0);
			m.putByte((byte) 0);
		}
		m.putBoolean(false); // not learned from a book
	}

	/** Skill.fromShopBytes: the skill at the level offered, its sp and price, any job, any level. */
	static void putShopSkill(Message m, int id, int level) {
		Object[] sk = skill(id);
		putSkill(m, id, level);
		m.putShort((short) (num(sk, 3) * level));
		m.putShort((short) (num(sk, 4) * level));
		m.putShort((short) 0);
		m.putInt(0);
		m.putByte((byte) 0);
		m.putByte((byte) 0);
	}

	private static void putSpMoney(Message m, GameServerStub.Character ch) {
		m.putInt(ch.sp);
		m.putInt(ch.money1);
		m.putInt(ch.money2);
		m.putInt(ch.money3);
	}

	static Object[] skill(int id) {
		for (int i = 0; i < SKILLS.length; i++) {
			if (num(SKILLS[i], 0) == id) {
				return SKILLS[i];
			}
		}
		return null;
	}

	private static int num(Object[] row, int i) {
		return row == null ? 0 : ((Integer) row[i]).intValue();
	}

	static int level(Known k, int id) {
		for (int i = 0; i < k.skills.size(); i++) {
			int[] sk = (int[]) k.skills.elementAt(i);
			if (sk[0] == id) {
				return sk[1];
			}
		}
		return 0;
	}

	/** Sets a skill's level; level 0 forgets it, with its auto slot and initiative. */
	private static void setLevel(Known k, int id, int level) {
		for (int i = 0; i < k.skills.size(); i++) {
			int[] sk = (int[]) k.skills.elementAt(i);
			if (sk[0] == id) {
				if (level > 0) {
					sk[1] = level;
				} else {
					k.skills.removeElementAt(i);
					k.auto.removeElement(new Integer(id));
					k.initiative = k.initiative == id ? -1 : k.initiative;
				}
				return;
			}
		}
		if (level > 0) {
			k.skills.addElement(new int[] { id, level });
		}
	}

	static int money(GameServerStub.Character ch, int type) {
		return type == 11 ? ch.money1 : type == 12 ? ch.money2 : ch.money3;
	}

	static void pay(GameServerStub.Character ch, int type, int amount) {
		if (type == 11) {
			ch.money1 -= amount;
		} else if (type == 12) {
			ch.money2 -= amount;
		} else {
			ch.money3 -= amount;
		}
	}

	static String moneyName(int type) {
		return type == 11 ? "KNB" : type == 12 ? "Lá" : "Bạc";
	}
}
