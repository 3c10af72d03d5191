/* Part of the STAND-IN game server (see GameServerStub): each character's pets (the pet items of its bag, each with its own record), the bag's requests about them, rename, skills, reset, evolve, compose, seal, the pet and mount guides, and the transformation cards. */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;
import stub.server.ItemArea.Held;

/**
 * A pet is an item of type 32: in equipment slot 1 it fights, in the bag it waits. Registered
 * before ItemArea, this area answers the bag requests (12001) that are about a pet, and lets
 * ItemArea answer the others.
 */
class PetArea extends GameServerStub.Area {
	/**
	 * The pets: item id, job, attack type, growth, comprehension, then the pet it evolves into, the
	 * level it evolves at and the silver it costs.
	 */
	static final int[][] PETS = { { 8001, 1, 0, 20, 20, 8003, 2, 20 }, { 8002, 2, 0, 24, 22, 0, 0, 0 },
			{ 8003, 1, 1, 30, 26, 0, 0, 0 } };
	/** What the cleansing stone (40004) draws in turn: growth, comprehension. */
	static final int[][] RESETS = { { 34, 24 }, { 18, 30 }, { 26, 28 } };
	/** The skills the potential stone (40020) teaches in turn: id, power, value, name, text; a pet holds one. */
	static final Object[][] SKILLS = { { new Integer(601), new Integer(5), new Integer(4), "Cắn Xé", "Tăng tấn công" },
			{ new Integer(602), new Integer(39), new Integer(5), "Hộ Chủ", "Tăng phòng thủ" } };
	static final int MAX_SKILLS = 1;
	/** The pets the pet guide offers (by index) and the mounts the mount guide offers. */
	static final int[] GUIDE_PETS = { 8001, 8002 }, GUIDE_MOUNTS = { 2003 };
	/** The pet compose shop (NPC function 10911): recipe id, the pet it makes, the pet it takes, how many, KNB. */
	static final int[][] RECIPES = { { 1, 8002, 8001, 2, 10 } };
	/** The seals: type, KNB, chance, name; a seal gives the pet skill book. */
	static final Object[][] SEALS = { { new Integer(1), new Integer(10), new Integer(100), "Phong ấn thường" } };
	static final int SEAL_BOOK = 5003;
	/** A skill seal on a pet: the sp a level of its skill takes (times the level), the highest level; the sp a pet starts with. */
	static final int SEAL_SP = 5, SEAL_MAX = 3, FIRST_SP = 10;
	/** A pet's life (ms), and the experience a level takes (times the level). */
	static final long LIFE = 30L * 24 * 3600 * 1000;
	static final int LEVEL_EXP = 100;

	/** One pet's record: what MyPet.fromBytesDetail reads of it. */
	static class Pet {
		String name;
		int level = 1, exp, grow, compre, loyalty = 100, sp = FIRST_SP;
		long born = System.currentTimeMillis();
		/** the SKILLS rows it knows, and their levels above 1 (row -> level, from skill seals) */
		final Vector skills = new Vector();
		final Hashtable levels = new Hashtable();

		Pet(ItemArea.Kind k) {
			name = k.name;
			int[] row = row(k.id);
			grow = row[3];
			compre = row[4];
		}

		/** The level of the skill of that row it knows, 0 if it doesn't. */
		int skillLevel(int row) {
			Integer l = (Integer) levels.get(new Integer(row));
			return !skills.contains(new Integer(row)) ? 0 : l == null ? 1 : l.intValue();
		}
	}

	/** A skill change the potential stone offered and the user may take (12022): Character -> int[] { slot, old row, new row }. */
	final Hashtable offers = new Hashtable();
	/** The characters' forms (transformation cards): Character -> Held card kind's value1, and their ends. */
	final Hashtable forms = new Hashtable(), formEnds = new Hashtable();
	/** The pet the others on the map were last told of: Character -> Held. */
	final Hashtable told = new Hashtable();
	int resets, taught;

	PetArea(GameServerStub s) {
		super(s);
	}

	/** The record of a pet item, made from its kind when it is first asked for. */
	static Pet pet(Held h) {
		if (h.pet == null) {
			h.pet = new Pet(h.kind);
		}
		return h.pet;
	}

	static int[] row(int id) {
		for (int i = 0; i < PETS.length; i++) {
			if (PETS[i][0] == id) {
				return PETS[i];
			}
		}
		return PETS[0];
	}

	static Held petAt(Character ch, int slot) {
		Held h = slot >= 0 && slot < ItemArea.SLOTS ? ch.items[slot] : null;
		return h != null && h.kind.type == 32 ? h : null;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 12001:
			return bag(req, c, r);
		case 15511: { // rename a pet
			int slot = req.getShort();
			String name = req.getString().trim();
			Held h = petAt(ch, slot);
			if (h == null || name.length() == 0) {
				ItemArea.putStatus(m, h == null ? "Không có trân thú này" : "Tên trân thú không được trống");
				break;
			}
			pet(h).name = name;
			m.putByte((byte) 0);
			m.putInt(ch.money1);
			m.putInt(ch.money2);
			m.putInt(ch.money3);
			tell(c, h == ch.items[1]);
			break;
		}
		case 15502: { // one's own pet in a slot
			Held h = petAt(ch, req.getShort());
			if (h == null) {
				ItemArea.putStatus(m, "Không có trân thú này");
				break;
			}
			m.putByte((byte) 0);
			putDetail(m, h, h == ch.items[1] ? 1 : 0);
			break;
		}
		case 15512: { // another's pet: 4 a player's pet in battle, 1 and 5 a player's pet in a slot
			int kind = req.getByte();
			Conn o = kind == 1 || kind == 4 || kind == 5 ? s.online(req.getInt(), null) : null;
			Held h = o == null ? null : petAt(o.player, kind == 4 ? 1 : req.getShort());
			if (h == null) {
				ItemArea.putStatus(m, "Không tìm thấy trân thú");
				break;
			}
			m.putByte((byte) 0);
			putDetail(m, h, 0);
			break;
		}
		case 12022: { // take the skill the potential stone offered
			int id = req.getByte();
			boolean take = req.getBoolean();
			int[] o = (int[]) offers.remove(ch);
			Held h = o == null ? null : petAt(ch, o[0]);
			if (h == null || o[0] != id) {
				ItemArea.putStatus(m, "Không có kỹ năng để đổi");
				break;
			}
			if (take) {
				Vector skills = pet(h).skills;
				skills.setElementAt(new Integer(o[2]), skills.indexOf(new Integer(o[1])));
			}
			m.putByte((byte) 0);
			break;
		}
		case 15515: // evolve
			evolve(ch, req, m);
			break;
		case 11509: // the pet compose shop
			compositeShop(req, m);
			break;
		case 11511: { // the pet a recipe makes
			req.getShort();
			req.getByte();
			req.getShort();
			int[] rc = recipe(req.getInt());
			if (rc == null) {
				ItemArea.putStatus(m, "Không có công thức này");
				break;
			}
			Held made = new Held(ItemArea.kind(rc[1]));
			m.putByte((byte) 0);
			putDetail(m, made, 0);
			m.putShort((short) rc[0]);
			m.putByte((byte) 30);
			break;
		}
		case 11510: // the pets a recipe may take
		case 11513: // compose at once: the pets it takes and its price
			compositeAsk(ch, type, req, m);
			break;
		case 11512: // compose
			composite(ch, req, m);
			break;
		case 14016: // a skill seal used on a pet (the pet's slot follows the seal's): what it teaches
		case 14017: // teach it
			if (!sealSkill(ch, type, req, m)) {
				req.reset();
				return false; // used from the bag: the character's (CharacterArea)
			}
			break;
		case 15516: // sealing a pet: what the seal can give
			sealList(ch, req, m);
			break;
		case 15517: // seal the pet: it goes, the book comes
			seal(ch, req, m);
			break;
		case 12034: // a guide book: the pets or mounts it can give
		case 12035:
			guideList(ch, type, req, m);
			break;
		case 12032: // a guide book: the chosen pet or mount
		case 12033:
			guideTake(ch, type, req, m);
			break;
		case 12042: // a transformation card: the form its value1 names, for an hour
			transform(c, req, m);
			break;
		case 11142: { // back to one's own look
			if (forms.remove(ch) == null) {
				ItemArea.putStatus(m, "Mi chưa biến thân");
				break;
			}
			formEnds.remove(ch);
			m.putByte((byte) 0);
			m.putBoolean(false);
			ItemArea.putNoSkillChange(m);
			s.toMap(c, look(ch, 0));
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/**
	 * The bag's requests about a pet (12001): equip (tag 2), unequip (3), release (op 4), and the
	 * items used on a pet: experience (12), cleansing (13), life (14), potential (19).
	 */
	boolean bag(Message req, Conn c, Vector r) {
		Character ch = c.player;
		int tag = req.getByte(), op = req.getByte(), slot = req.getShort();
		Held h = slot >= 0 && slot < ItemArea.SLOTS ? ch.items[slot] : null;
		boolean pet = h != null && h.kind.type == 32 && op >= 1 && op <= 4 && op != 3;
		boolean use = h != null && (op == 3 || op == 8) && (tag == 12 || tag == 13 || tag == 14 || tag == 19);
		if (!pet && !use) {
			req.reset();
			return false;
		}
		int arg = op == 1 ? req.getByte() : op == 4 ? req.getInt() : use ? req.getShort() : 0;
		req.getBoolean();
		int count = op == 8 ? req.getInt() : 1;
		Message m = new Message(12001);
		String refused = null;
		if (op == 1) {
			refused = ItemArea.equip(ch, slot, h, m, 0);
			if (refused == null) {
				m.putByte((byte) 2);
				putDetail(m, h, 1);
			}
		} else if (op == 2) {
			refused = ItemArea.unequip(ch, slot, m, 3);
		} else if (op == 4) {
			if (slot < ItemArea.BAG_START) {
				refused = "Trân thú xuất chiến không thể phóng sinh!";
			} else {
				ch.items[slot] = null;
				m.putByte((byte) tag);
			}
		} else {
			refused = use(c, slot, h, arg, tag, count, m, r);
		}
		if (refused != null) {
			m = new Message(12001);
			ItemArea.putStatus(m, refused);
		}
		r.insertElementAt(m, 0);
		tell(c, false);
		return true;
	}

	/** Uses count of the item in slot on the pet in target; the reply's tag and what it reads. */
	String use(Conn c, int slot, Held item, int target, int tag, int count, Message m, Vector r) {
		Character ch = c.player;
		Held h = petAt(ch, target);
		if (h == null) {
			return "Mi chưa chọn trân thú xuất chiến!";
		} else if (slot < ItemArea.BAG_START || item.quantity < count || count < 1) {
			return "Không đủ vật phẩm";
		}
		Pet p = pet(h);
		if (tag == 19 && p.skills.size() >= MAX_SKILLS && SKILLS.length <= MAX_SKILLS) {
			return "Trân thú đã học hết kỹ năng";
		}
		ItemArea.takeAt(ch, slot, count);
		m.putByte((byte) tag);
		if (tag == 12) { // experience: levels up, and the evolve offer at its level
			int exp = item.value1 * count, was = p.level;
			p.exp += exp;
			while (p.exp >= p.level * LEVEL_EXP) {
				p.exp -= p.level * LEVEL_EXP;
				p.level++;
			}
			m.putInt(exp);
			m.putByte((byte) (p.level - was));
			if (p.level > was) {
				m.putShort((short) 0);
				m.putByte((byte) 0);
				m.putInt(p.exp);
				m.putInt(p.level * LEVEL_EXP);
				m.putByte((byte) p.loyalty);
				m.putByte((byte) 0);
			}
			ItemArea.putItem(m, h, target);
			int[] row = row(h.kind.id);
			if (p.level > was && row[5] != 0 && p.level >= row[6]) {
				r.addElement(evolveOffer(h, target));
			}
		} else if (tag == 13) { // cleansing: back to level 1, new growth and comprehension
			int[] draw = RESETS[resets++ % RESETS.length];
			p.level = 1;
			p.exp = 0;
			p.grow = draw[0];
			p.compre = draw[1];
			ItemArea.putItem(m, h, target);
			putDetail(m, h, target == 1 ? 1 : 0);
		} else if (tag == 14) { // life: a new life
			p.born = System.currentTimeMillis();
			m.putLong(LIFE);
		} else { // potential: a new skill, or the offer to change the one it has
			Integer next = null;
			for (int i = 0; i < SKILLS.length && next == null; i++) {
				Integer n = new Integer(taught++ % SKILLS.length);
				next = p.skills.contains(n) ? null : n;
			}
			if (p.skills.size() < MAX_SKILLS) {
				p.skills.addElement(next);
				m.putByte((byte) 0);
			} else {
				Integer old = (Integer) p.skills.elementAt(0);
				offers.put(ch, new int[] { target, old.intValue(), next.intValue() });
				m.putByte((byte) 1);
				m.putShort((short) skillId(old.intValue()));
			}
			m.putByte((byte) 1);
			putSkill(m, next.intValue());
		}
		return null;
	}

	/** Tells the others on c's map of the pet it has in battle (15501), when that changed (or always). */
	void tell(Conn c, boolean always) {
		Held now = c.player.items[1];
		if (!always && now == told.get(c.player)) {
			return;
		}
		if (now == null) {
			told.remove(c.player);
		} else {
			told.put(c.player, now);
		}
		Message m = new Message(15501);
		m.putInt(c.player.id);
		putBattlePet(m, c.player, false);
		s.toMap(c, m);
	}

	/** The pet ch has in battle: its details for ch itself, its name and look for the others; -1 for none. */
	static void putBattlePet(Message m, Character ch, boolean own) {
		Held h = petAt(ch, 1);
		if (h == null) {
			m.putByte((byte) -1);
		} else if (own) {
			putDetail(m, h, 1);
		} else {
			m.putByte((byte) 1);
			m.putString(pet(h).name);
			m.putInt(ItemArea.PET_ICON);
		}
	}

	/** MyPet.fromBytesDetail for the pet item h, as the pet of index. */
	static void putDetail(Message m, Held h, int index) {
		Pet p = pet(h);
		int[] row = row(h.kind.id);
		int up = p.level - 1;
		m.putByte((byte) index);
		m.putString(p.name);
		m.putByte((byte) p.level);
		m.putInt(ItemArea.PET_ICON);
		m.putInt(60 + up * 20); // hp mp exp expMax sp
		m.putInt(20 + up * 10);
		m.putInt(p.exp);
		m.putInt(p.level * LEVEL_EXP);
		m.putInt(p.sp);
		for (int i = 0; i < 5; i++) {
			m.putShort((short) (5 + up * 2)); // str con agi ilt wis
		}
		m.putByte((byte) p.grow);
		m.putByte((byte) p.compre);
		m.putByte((byte) p.loyalty);
		m.putByte((byte) 1); // growth level
		m.putLong(Math.max(0, p.born + LIFE - System.currentTimeMillis()));
		m.putShort((short) 90);
		m.putByte((byte) row[2]);
		m.putShort((short) (5 + p.level * 3));
		m.putShort((short) (8 + p.level * 3));
		m.putByte((byte) 1);
		m.putByte((byte) row[1]);
		m.putByte((byte) h.kind.grade);
		m.putByte((byte) 0); // no auto skills, no initiative
		m.putShort((short) 0);
		m.putShort((short) p.skills.size());
		for (int i = 0; i < p.skills.size(); i++) {
			int known = ((Integer) p.skills.elementAt(i)).intValue();
			putSkill(m, known, p.skillLevel(known));
		}
		m.putByte((byte) 0); // vip
		m.putInt(0); // born status
		m.putShort((short) 0); // head icon
	}

	static int skillId(int row) {
		return ((Integer) SKILLS[row][0]).intValue();
	}

	/** Skill.fromBaseBytes for a pet skill (passive: no battle block). */
	static void putSkill(Message m, int row) {
		putSkill(m, row, 1);
	}

	static void putSkill(Message m, int row, int level) {
		Object[] sk = SKILLS[row];
		m.putShort((short) skillId(row));
		m.putByte((byte) level);
		m.putString((String) sk[3]);
		m.putByte((byte) 1);
		m.putString((String) sk[4]);
		m.putByte((byte) 0);
		m.putByte(((Integer) sk[1]).byteValue());
		m.putShort(((Integer) sk[2]).shortValue());
		m.putByte((byte) 0);
		m.putShort((short) 0);
		m.putByte((byte) 0);
		m.putShort((short) 0);
		m.putBoolean(false);
	}

	/** The guide push (11114, type 5) that offers the pet in slot its evolution (PetEvolve.doGetPetEvolveData). */
	static Message evolveOffer(Held h, int slot) {
		int[] row = row(h.kind.id);
		ItemArea.Kind to = ItemArea.kind(row[5]);
		Message m = new Message(11114);
		m.putByte((byte) 5);
		m.putShort((short) slot);
		m.putInt(row[7]);
		m.putString(pet(h).name);
		m.putInt(ItemArea.PET_ICON);
		m.putByte((byte) pet(h).level);
		m.putByte((byte) h.kind.grade);
		m.putInt(ItemArea.PET_ICON);
		m.putByte((byte) to.grade);
		m.putString(to.name);
		return m;
	}

	/** 15515: the pet in slot becomes what it evolves into, for its price in silver. */
	void evolve(Character ch, Message req, Message m) {
		int slot = req.getShort();
		req.getInt();
		Held h = petAt(ch, slot);
		int[] row = h == null ? null : row(h.kind.id);
		if (h == null || row[5] == 0 || pet(h).level < row[6]) {
			ItemArea.putStatus(m, "Trân thú này chưa thể tiến hóa");
			return;
		} else if (ch.money3 < row[7]) {
			ItemArea.putStatus(m, "Không đủ Bạc để tiến hóa");
			return;
		}
		ch.money3 -= row[7];
		Held to = new Held(ItemArea.kind(row[5]));
		to.pet = pet(h);
		if (to.pet.name.equals(h.kind.name)) {
			to.pet.name = to.kind.name;
		}
		ch.items[slot] = to;
		m.putByte((byte) 0);
		m.putInt(ch.money1);
		m.putInt(ch.money2);
		m.putInt(ch.money3);
		ItemArea.putItem(m, to, slot);
		putDetail(m, to, slot == 1 ? 1 : 0);
	}

	static int[] recipe(int id) {
		for (int i = 0; i < RECIPES.length; i++) {
			if (RECIPES[i][0] == id) {
				return RECIPES[i];
			}
		}
		return null;
	}

	/** 11509: the pets the compose shop makes (MyPet.fromBytesInfo), each with its recipes. */
	static void compositeShop(Message req, Message m) {
		req.getShort();
		m.putByte((byte) 0);
		m.putByte((byte) RECIPES.length);
		for (int i = 0; i < RECIPES.length; i++) {
			int[] rc = RECIPES[i];
			ItemArea.Kind k = ItemArea.kind(rc[1]), from = ItemArea.kind(rc[2]);
			int[] row = row(k.id);
			m.putInt(k.id);
			m.putShort((short) 4);
			m.putString(k.name);
			m.putByte((byte) row[1]);
			m.putByte((byte) k.grade);
			m.putByte((byte) row[2]);
			for (int j = 0; j < 5; j++) {
				m.putShort((short) 5);
			}
			m.putByte((byte) row[3]);
			m.putByte((byte) row[4]);
			m.putString((String) SKILLS[0][3]); // its talents
			m.putString((String) SKILLS[1][3]);
			m.putInt(ItemArea.PET_ICON);
			m.putInt(0);
			m.putString(k.name);
			m.putByte((byte) k.icon);
			m.putInt(1);
			m.putInt(rc[0]);
			m.putString(from.name);
			m.putShort((short) rc[0]);
			m.putByte((byte) k.grade);
			m.putByte((byte) rc[3]);
			m.putInt(rc[4]);
			m.putInt(0);
			m.putInt(0);
			m.putByte((byte) from.grade);
		}
	}

	/** The bag slots holding the pets a recipe takes. */
	static Vector materials(Character ch, int[] rc) {
		Vector v = new Vector();
		for (int i = ItemArea.BAG_START; i <= ItemArea.BAG_END; i++) {
			if (ch.items[i] != null && ch.items[i].kind.id == rc[2]) {
				v.addElement(new Integer(i));
			}
		}
		return v;
	}

	/** 11510 (the pets it may take) and 11513 (the pets it takes at once and its price). */
	static void compositeAsk(Character ch, int type, Message req, Message m) {
		req.getShort();
		req.getByte();
		req.getShort();
		int[] rc = recipe(req.getInt());
		Vector slots = rc == null ? new Vector() : materials(ch, rc);
		m.putByte((byte) 0);
		if (rc == null || type == 11513 && slots.size() < rc[3]) {
			m.putBoolean(false);
			m.putString(rc == null ? "Không có công thức này"
					: "Cần " + rc[3] + " " + ItemArea.kind(rc[2]).name + " trong túi để hợp thành");
			return;
		}
		ItemArea.Kind from = ItemArea.kind(rc[2]);
		m.putBoolean(true);
		if (type == 11513) {
			m.putString("Dùng " + rc[3] + " " + from.name + " và " + rc[4] + " KNB hợp thành "
					+ ItemArea.kind(rc[1]).name + "?");
			m.putByte((byte) rc[3]);
			for (int i = 0; i < rc[3]; i++) {
				m.putShort(((Integer) slots.elementAt(i)).shortValue());
			}
		} else {
			m.putByte((byte) rc[3]);
			m.putShort((short) rc[0]);
			m.putByte((byte) ItemArea.kind(rc[1]).grade);
			m.putByte((byte) slots.size());
			for (int i = 0; i < slots.size(); i++) {
				Held h = ch.items[((Integer) slots.elementAt(i)).intValue()];
				m.putBoolean(false);
				m.putShort(((Integer) slots.elementAt(i)).shortValue());
				m.putString(pet(h).name);
				m.putByte((byte) pet(h).level);
				m.putByte((byte) from.grade);
			}
		}
		m.putInt(rc[4]);
		m.putInt(0);
		m.putInt(0);
		if (type == 11510) {
			m.putString("Chọn " + rc[3] + " " + from.name);
		}
	}

	/** 11512: the chosen pets and the KNB go, the new pet comes. */
	static void composite(Character ch, Message req, Message m) {
		req.getShort();
		req.getByte();
		req.getShort();
		int n = req.getByte();
		int[] slots = new int[Math.max(0, n)];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = req.getShort();
		}
		req.getInt();
		req.getInt();
		req.getInt();
		int[] rc = recipe(req.getInt());
		String refused = rc == null || slots.length != rc[3] ? "Chưa chọn đủ trân thú" : null;
		for (int i = 0; refused == null && i < slots.length; i++) {
			Held h = slots[i] >= ItemArea.BAG_START && slots[i] <= ItemArea.BAG_END ? ch.items[slots[i]] : null;
			refused = h == null || h.kind.id != rc[2] || i > 0 && slots[i] == slots[0] ? "Trân thú chọn không đúng" : null;
		}
		if (refused == null && ch.money1 < rc[4]) {
			refused = "Không đủ KNB";
		}
		Vector given = refused == null ? ItemArea.give(ch, rc[1], 1) : null;
		if (refused == null && given == null) {
			refused = "Túi đã đầy";
		}
		if (refused != null) {
			ItemArea.putStatus(m, refused);
			return;
		}
		ch.money1 -= rc[4];
		for (int i = 0; i < slots.length; i++) {
			ch.items[slots[i]] = null;
		}
		m.putByte((byte) 0);
		ItemArea.putGiven(m, ch, given);
		m.putInt(ch.money1);
		m.putInt(ch.money2);
		m.putInt(ch.money3);
		m.putInt(slots.length);
		for (int i = 0; i < slots.length; i++) {
			m.putShort((short) slots[i]);
		}
	}

	/**
	 * 14016 / 14017 with a pet's slot: the seal's skill (value1, a SKILLS id) for that pet, new (1) or
	 * its next level, for the pet's sp; the seal is used up. False when no pet's slot is named.
	 */
	static boolean sealSkill(Character ch, int type, Message req, Message m) {
		int learn = 0;
		if (type == 14017) {
			req.getInt();
			learn = req.getByte();
			req.getBoolean();
		}
		int slot = req.getShort(), target = req.getShort();
		if (target == -1) {
			return false;
		}
		Held seal = slot >= ItemArea.BAG_START && slot <= ItemArea.BAG_END ? ch.items[slot] : null, h = petAt(ch, target);
		int row = -1;
		for (int i = 0; i < SKILLS.length; i++) {
			row = seal != null && seal.kind.power1 == 186 && skillId(i) == seal.kind.value1 ? i : row;
		}
		Pet p = h == null ? null : pet(h);
		int level = p == null || row < 0 ? 0 : p.skillLevel(row) + 1;
		String err = p == null ? "Không có trân thú này" : row < 0 ? "Không có ấn kỹ năng này"
				: level > SEAL_MAX ? "Kỹ năng đã đạt cấp cao nhất"
				: level == 1 && p.skills.size() >= MAX_SKILLS ? "Trân thú đã học hết kỹ năng"
				: p.sp < SEAL_SP * level ? "Điểm kĩ năng không đủ"
				: type == 14017 && learn != level ? "Kỹ năng đã thay đổi" : null;
		if (err != null) {
			ItemArea.putStatus(m, err);
			return true;
		}
		m.putByte((byte) 0);
		if (type == 14016) {
			m.putInt(0);
			m.putByte((byte) 0);
			m.putInt(SEAL_SP * level); // the sp it takes
			m.putShort((short) skillId(row));
			m.putByte((byte) level); // 1: a new skill; else the level it rises to
			m.putByte((byte) 1);
			putSkill(m, row, level);
			return true;
		}
		p.sp -= SEAL_SP * level;
		if (level == 1) {
			p.skills.addElement(new Integer(row));
		} else {
			p.levels.put(new Integer(row), new Integer(level));
		}
		ItemArea.takeAt(ch, slot, 1);
		m.putInt(p.sp);
		putSkill(m, row, level);
		m.putBoolean(false);
		m.putByte((byte) 1); // one item used, from the seal's slot
		m.putShort((short) slot);
		return true;
	}

	/** 15516: the seals the pet in the slot can take. */
	static void sealList(Character ch, Message req, Message m) {
		Held h = petAt(ch, req.getShort());
		if (h == null) {
			ItemArea.putStatus(m, "Không có trân thú này");
			return;
		}
		m.putByte((byte) 0);
		m.putByte((byte) 1);
		m.putString(ItemArea.kind(SEAL_BOOK).name);
		m.putByte((byte) SEALS.length);
		for (int i = 0; i < SEALS.length; i++) {
			m.putInt(((Integer) SEALS[i][0]).intValue()); // the seal's type, its price in KNB, the chance
			m.putInt(((Integer) SEALS[i][1]).intValue());
			m.putByte((byte) 11);
			m.putInt(((Integer) SEALS[i][2]).intValue());
			m.putString((String) SEALS[i][3]);
		}
	}

	/** 15517: the pet in the slot goes into the book, for the seal's price. */
	static void seal(Character ch, Message req, Message m) {
		int slot = req.getShort(), type = req.getInt();
		Held h = petAt(ch, slot);
		Object[] seal = null;
		for (int i = 0; i < SEALS.length; i++) {
			seal = ((Integer) SEALS[i][0]).intValue() == type ? SEALS[i] : seal;
		}
		String refused = h == null || seal == null ? "Không có trân thú này"
				: slot < ItemArea.BAG_START ? "Trân thú xuất chiến không thể phong ấn"
				: ch.money1 < ((Integer) seal[1]).intValue() ? "Không đủ KNB" : null;
		if (refused != null) {
			ItemArea.putStatus(m, refused);
			return;
		}
		ch.items[slot] = null;
		Vector given = ItemArea.give(ch, SEAL_BOOK, 1);
		if (given == null) {
			ch.items[slot] = h;
			ItemArea.putStatus(m, "Túi đã đầy");
			return;
		}
		ch.money1 -= ((Integer) seal[1]).intValue();
		m.putByte((byte) 0);
		m.putByte((byte) 1);
		m.putBoolean(true);
		ItemArea.putGiven(m, ch, given);
		m.putInt(ch.money1);
		m.putInt(ch.money2);
		m.putInt(ch.money3);
	}

	/** 12034 / 12035: the guide book in the slot, and the pets or mounts it offers. */
	static void guideList(Character ch, int type, Message req, Message m) {
		int slot = req.getShort(), id = req.getInt();
		Held h = ItemUseArea.at(ch, slot, id);
		if (h == null || h.kind.power1 != (type == 12034 ? 179 : 180)) {
			ItemArea.putStatus(m, "Không có vật phẩm này");
			return;
		}
		m.putByte((byte) 0);
		if (type == 12035) {
			m.putByte((byte) GUIDE_MOUNTS.length);
			for (int i = 0; i < GUIDE_MOUNTS.length; i++) {
				ItemArea.putKind(m, new Held(ItemArea.kind(GUIDE_MOUNTS[i])));
			}
			return;
		}
		m.putByte((byte) GUIDE_PETS.length);
		for (int i = 0; i < GUIDE_PETS.length; i++) {
			ItemArea.Kind k = ItemArea.kind(GUIDE_PETS[i]);
			int[] row = row(k.id);
			m.putInt(i);
			m.putString(k.name);
			m.putInt(1); // level job compre grow
			m.putInt(row[1]);
			m.putInt(row[4]);
			m.putInt(row[3]);
			m.putInt(ItemArea.PET_ICON);
			m.putByte((byte) k.grade);
		}
	}

	/** 12032 / 12033: the guide book goes, the chosen pet or mount comes. */
	static void guideTake(Character ch, int type, Message req, Message m) {
		int slot = req.getShort(), id = req.getInt(), pick = req.getInt();
		Held h = ItemUseArea.at(ch, slot, id);
		int give = 0;
		if (type == 12032 && pick >= 0 && pick < GUIDE_PETS.length) {
			give = GUIDE_PETS[pick];
		}
		for (int i = 0; type == 12033 && i < GUIDE_MOUNTS.length; i++) {
			give = GUIDE_MOUNTS[i] == pick ? pick : give;
		}
		if (h == null || h.kind.power1 != (type == 12032 ? 179 : 180) || give == 0) {
			ItemArea.putStatus(m, "Không có vật phẩm này");
			return;
		}
		ItemArea.takeAt(ch, slot, 1);
		Vector given = ItemArea.give(ch, give, 1);
		if (given == null) {
			ch.items[slot] = h;
			h.quantity++;
			ItemArea.putStatus(m, "Túi đã đầy");
			return;
		}
		m.putByte((byte) 0);
		ItemArea.putGiven(m, ch, given);
		m.putBoolean(type == 12032);
	}

	/** 12042: the card in the slot gives its form (its value1) for an hour, or an hour more of the same form. */
	void transform(Conn c, Message req, Message m) {
		Character ch = c.player;
		int id = req.getInt(), slot = req.getShort();
		Held h = ItemUseArea.at(ch, slot, id);
		if (h == null || h.kind.power1 != 185) {
			ItemArea.putStatus(m, "Không có thẻ biến thân này");
			return;
		}
		ItemArea.takeAt(ch, slot, 1);
		Integer form = (Integer) forms.get(ch);
		Long end = (Long) formEnds.get(ch);
		long now = System.currentTimeMillis();
		long until = (form != null && form.intValue() == h.kind.value1 ? Math.max(now, end.longValue()) : now) + 3600000L;
		formEnds.put(ch, new Long(until));
		if (form != null && form.intValue() == h.kind.value1) {
			m.putByte((byte) 1);
			m.putString("Thời gian biến thân tăng thêm 1 giờ");
			m.putLong(until - now);
			return;
		}
		forms.put(ch, new Integer(h.kind.value1));
		m.putByte((byte) 0);
		m.putShort((short) h.kind.value1);
		m.putString("Yêu Quái");
		m.putShort((short) h.kind.power2);
		m.putShort((short) h.kind.value2);
		for (int i = 0; i < 4; i++) {
			m.putShort((short) 0);
		}
		m.putShort((short) h.kind.value1);
		m.putLong(until - now);
		m.putByte((byte) 0); // no skills
		ItemArea.putNoSkillChange(m);
		s.toMap(c, look(ch, h.kind.value1));
	}

	/** 12043: the others on the map see ch in the form icon (0: its own look). */
	static Message look(Character ch, int icon) {
		Message m = new Message(12043);
		m.putInt(ch.id);
		m.putShort((short) icon);
		return m;
	}
}
