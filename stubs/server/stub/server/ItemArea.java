/* Part of the STAND-IN game server (see GameServerStub): each character's bag, equipment and storage by slot, a small fixed item table, and the item requests. */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

class ItemArea extends GameServerStub.Area {
	/** Slots as the client's PlayerBag numbers them: equipment 0..29, bag 30..89, storage from 90. */
	static final int BAG_START = 30, BAG_END = 89, STORE_START = 90, VIP_START = 150, HIGH_VIP_START = 276, SLOTS = 376;

	/** One entry of the item table: what Item.fromBytesAtts2 reads. */
	static class Kind {
		final int id, type, icon, grade, stack, price;
		final String name, info;
		int reqLv = 1, durMax, attachCount, defStr, defAgi, defMag, atkMin, atkMax, hitrate;
		/** its suit (SUITS), and for an advanced item the power of its advance (power4) */
		int set, advancePower, advanceValue;
		int power1, value1, power2, value2, power3, value3;

		Kind(int id, int type, String name, int icon, int grade, int stack, int price, String info) {
			this.id = id;
			this.type = type;
			this.name = name;
			this.icon = icon;
			this.grade = grade;
			this.stack = stack;
			this.price = price;
			this.info = info;
		}

		Kind equip(int durMax, int attachCount, int defStr, int defAgi, int defMag) {
			this.durMax = durMax;
			this.attachCount = attachCount;
			this.defStr = defStr;
			this.defAgi = defAgi;
			this.defMag = defMag;
			return this;
		}

		Kind attack(int atkMin, int atkMax, int hitrate) {
			this.atkMin = atkMin;
			this.atkMax = atkMax;
			this.hitrate = hitrate;
			return this;
		}

		Kind suit(int set) {
			this.set = set;
			return this;
		}

		Kind advanced(int power, int value) {
			advancePower = power;
			advanceValue = value;
			return this;
		}

		Kind powers(int p1, int v1, int p2, int v2, int p3, int v3) {
			power1 = p1;
			value1 = v1;
			power2 = p2;
			value2 = v2;
			power3 = p3;
			value3 = v3;
			return this;
		}

		/** Item.getItemClass: 1 weapon, 2 armour, 3 pet, 4 use, 5 quest, 6 gem. */
		int clazz() {
			if (type == 32) {
				return 3;
			} else if (type == 30) {
				return 6;
			} else if (type == 25 || type == 29 || type == 33) {
				return 5;
			} else if (type >= 13 && type <= 24 || type >= 34 && type <= 36) {
				return 1;
			} else if (type >= 26 && type <= 28 || type == 31) {
				return 4;
			}
			return 2;
		}

		boolean stackable() {
			return stack > 1;
		}
	}

	/**
	 * The fixed item table. Use items: type 27 potions (power 50: HP by a percentage), 28 other use
	 * items, 31 skill books; power1 109 pet egg, 183 a chest that needs the gold key, 184 colour box,
	 * 179 pet guide, 180 mount guide, 181 enchant charm (its power2/power3 are the enchant), 182
	 * formation book, 185 transformation card (value1: the form's model). 40000 is the identify
	 * scroll the client counts by id.
	 */
	static final Kind[] TABLE = {
		new Kind(1001, 13, "Kiếm Sắt", 1, 1, 1, 120, "Kiếm rèn bằng sắt").equip(60, 2, 0, 0, 0).attack(12, 18, 90),
		new Kind(1002, 13, "Kiếm Thép", 2, 2, 1, 240, "Kiếm hợp thành từ Kiếm Sắt").equip(80, 2, 0, 0, 0).attack(20, 28, 95).powers(5, 3, 0, 0, 0, 0),
		new Kind(2001, 1, "Áo Vải", 2, 1, 1, 80, "Áo vải thô").equip(50, 1, 8, 4, 4).suit(1),
		new Kind(2002, 0, "Mũ Cổ", 3, 2, 1, 150, "Mũ chưa giám định").equip(40, 1, 5, 2, 2).powers(1, 3, 0, 0, 0, 0).suit(1),
		new Kind(2003, 11, "Ngựa Gỗ", 9, 2, 1, 200, "Thú cưỡi tăng tốc độ").equip(0, 0, 0, 0, 0).powers(111, 10, 0, 0, 0, 0),
		new Kind(2004, 3, "Giáp Vai Tiến Bậc", 10, 3, 1, 300, "Trang bị đã tiến bậc").equip(60, 1, 6, 6, 6).advanced(1, 4),
		new Kind(3001, 27, "Bình Máu Nhỏ", 4, 1, 20, 10, "Hồi phục HP").powers(50, 30, 0, 0, 0, 0),
		new Kind(4001, 30, "Ngọc Lực", 5, 2, 10, 60, "Khảm vào trang bị").powers(1, 5, 0, 0, 0, 0),
		new Kind(4002, 30, "Ngọc Thủ", 6, 2, 10, 60, "Khảm vào trang bị").powers(3, 5, 0, 0, 0, 0),
		new Kind(5001, 31, "Sách Cường Thân", 7, 2, 1, 200, "Học kỹ năng Cường Thân"),
		new Kind(5002, 28, "Trận Pháp Thư", 8, 3, 1, 300, "Học trận pháp").powers(182, 1, 0, 0, 0, 0),
		new Kind(6001, 28, "Trứng Trân Thú", 9, 2, 1, 100, "Nở ra một trân thú").powers(109, 1, 0, 0, 0, 0),
		new Kind(6002, 28, "Rương Hoàng Kim", 10, 3, 1, 0, "Cần Khóa Hoàng Kim để mở").powers(183, 1, 0, 0, 0, 0),
		new Kind(6003, 33, "Khóa Hoàng Kim", 11, 3, 10, 50, "Mở Rương Hoàng Kim"),
		new Kind(40000, 33, "Cuộn Giám Định", 12, 1, 20, 20, "Giám định trang bị"),
		new Kind(7001, 28, "Thẻ Biến Thân", 13, 3, 1, 100, "Biến thành yêu quái").powers(185, 801, 5, 10, 0, 0),
		new Kind(7002, 28, "Phù Phụ Ma", 14, 3, 5, 100, "Phụ ma trang bị").powers(181, 1, 5, 8, 1, 5),
		new Kind(7003, 28, "Hộp Màu", 15, 3, 1, 0, "Mở mỗi ngày nhận quà").powers(184, 1, 0, 0, 0, 0),
		new Kind(7004, 28, "Thư Chỉ Dẫn Trân Thú", 0, 2, 1, 0, "Chọn một trân thú").powers(179, 1, 0, 0, 0, 0),
		new Kind(7005, 28, "Thẻ Ngựa", 1, 2, 1, 0, "Chọn một thú cưỡi").powers(180, 1, 0, 0, 0, 0),
		new Kind(7006, 33, "Đá Vụn", 2, 0, 20, 5, "Vật phẩm rác, bán được tiền"),
		new Kind(7007, 33, "Sắt Vụn", 3, 1, 50, 8, "Vật liệu phân giải từ trang bị"),
		new Kind(6004, 28, "Đan Kinh Nghiệm", 4, 2, 20, 30, "Tăng kinh nghiệm").powers(119, 20, 0, 0, 0, 0),
		new Kind(40021, 33, "Vé Thăng Sao", 5, 2, 20, 50, "Thăng sao trang bị"),
		new Kind(40022, 33, "Cuộn Giám Định Cao Cấp", 6, 3, 20, 80, "Giám định trang bị"),
		new Kind(40026, 33, "Đá Tiến Bậc", 7, 3, 20, 80, "Tăng sao tiến bậc"),
		new Kind(8001, 32, "Thỏ Con", 8, 2, 1, 0, "Trân thú nở từ trứng"),
		new Kind(40030, 33, "Phù Truyền Tống", 3, 1, 10, 30, "Dịch chuyển tới bạn bè"),
		new Kind(40016, 28, "Thẻ Đổi Tên", 3, 2, 1, 100, "Đổi tên nhân vật"),
		new Kind(41102, 28, "Phái Tu Chân", 4, 3, 1, 500, "Chuyển phái thành Tu Chân"),
		new Kind(42001, 28, "Ấn Thân Pháp", 5, 3, 1, 300, "Ấn kỹ năng Thân Pháp").powers(186, 105, 0, 0, 0, 0),
		new Kind(8002, 32, "Sói Xám", 9, 2, 1, 0, "Trân thú hợp thành từ hai Thỏ Con"),
		new Kind(8003, 32, "Thỏ Ngọc", 10, 3, 1, 0, "Thỏ Con đã tiến hóa"),
		new Kind(40004, 28, "Đá Tẩy Tủy", 11, 2, 20, 50, "Tẩy lại trưởng thành và lĩnh ngộ của trân thú"),
		new Kind(40020, 28, "Đá Tiềm Năng", 12, 2, 20, 50, "Trân thú lĩnh ngộ kỹ năng mới"),
		new Kind(6005, 28, "Đan Kinh Nghiệm Trân Thú", 13, 2, 20, 30, "Tăng kinh nghiệm trân thú").powers(118, 100, 0, 0, 0, 0),
		new Kind(5003, 31, "Sách Kỹ Năng Trân Thú", 14, 2, 1, 0, "Nhận được khi phong ấn trân thú, dạy trân thú Hộ Chủ").powers(186, 602, 0, 0, 0, 0),
		new Kind(4003, 30, "Ngọc Thủ Cao Cấp", 6, 3, 10, 150, "Ngọc Thủ đã mài giũa").powers(3, 12, 0, 0, 0, 0),
	};

	/** The pet's picture (a sprite of /ani/ani2) */
	static final int PET_ICON = 801;

	/** The items a new character starts with: item id, count, identify flag, durability worn (from the 19th, on the bag's second page). */
	static final int[][] FIRST = { { 1001, 1, 0 }, { 2001, 1, 0 }, { 3001, 5, 0 }, { 4001, 3, 0 }, { 2002, 1, 1, 5 },
			{ 40000, 1, 0 }, { 40022, 1, 0 }, { 5001, 1, 0 }, { 6001, 1, 0 }, { 7006, 6, 0 }, { 6004, 5, 0 },
			{ 6002, 1, 0 }, { 6003, 1, 0 }, { 40021, 2, 0 }, { 4002, 4, 0 }, { 7001, 1, 0 }, { 7002, 2, 0 },
			{ 7003, 1, 0 }, { 7004, 1, 0 }, { 7005, 1, 0 }, { 5002, 1, 0 }, { 40026, 2, 0 }, { 2004, 1, 0 }, { 7007, 6, 0 },
			{ 40004, 2, 0 }, { 40020, 2, 0 }, { 6005, 2, 0 }, { 7004, 1, 0 },
			{ 40030, 2, 0 } };
	/** What a new character's storage holds, in its last slots: the rename and change-job cards, a skill seal. */
	static final int[] STORED = { CharacterArea.RENAME_CARD, CharacterArea.JOB_CARDS + 2, 42001 };

	/** The suits: id, then per part the parts worn, its power and value, the VIP levels it needs. */
	static final int[][] SUITS = { { 1, 2, 1, 10, 0, 1 } };

	/** What identifying gives, in turn: power1, value1, power2, value2. */
	static final int[][] IDENTIFY = { { 1, 4, 3, 2 }, { 5, 5, 1, 3 }, { 3, 6, 5, 2 } };

	/** The chest a character tried to open without its key, and the item waiting for a high scroll. */
	final java.util.Hashtable chestSlot = new java.util.Hashtable(), identifySlot = new java.util.Hashtable();

	/** One item a character holds: its kind and what Item.fromBytesAtts1 and the star block read. */
	static class Held {
		final Kind kind;
		short quantity = 1, durability;
		/** Item.status bits: 2 bound, 16 can identify, 32 attack broken */
		int status;
		int attachDone, attachPower, attachValue, star, ascension, identified, advanceStar;
		/** an advanced item's power4 (its kind's, or what the advanced shop gave it) */
		int advancePower, advanceValue;
		int power1, value1, power2, value2, power3, value3, enchant1, enchantValue1, enchant2, enchantValue2;
		/** a time item's end (ms), with status bit 1 */
		long expire;
		/** a pet's own record (PetArea.pet makes it) */
		PetArea.Pet pet;

		Held(Kind kind) {
			this.kind = kind;
			durability = (short) kind.durMax;
			power1 = kind.power1;
			value1 = kind.value1;
			power2 = kind.power2;
			value2 = kind.value2;
			power3 = kind.power3;
			value3 = kind.value3;
			advancePower = kind.advancePower;
			advanceValue = kind.advanceValue;
		}
	}

	/** An entry of processAddItemMsg's block: a new slot, or more of a stack. */
	static class Given {
		final int slot, count;
		final boolean isNew;

		Given(int slot, int count, boolean isNew) {
			this.slot = slot;
			this.count = count;
			this.isNew = isNew;
		}
	}

	ItemArea(GameServerStub s) {
		super(s);
	}

	static Kind kind(int id) {
		for (int i = 0; i < TABLE.length; i++) {
			if (TABLE[i].id == id) {
				return TABLE[i];
			}
		}
		return null;
	}

	/** The slots of a new character, with the FIRST items in the bag. */
	static Held[] firstItems() {
		Held[] items = new Held[SLOTS];
		for (int i = 0; i < FIRST.length; i++) {
			Held h = new Held(kind(FIRST[i][0]));
			h.quantity = (short) FIRST[i][1];
			h.status = FIRST[i][2] != 0 ? 16 : 0;
			h.durability -= FIRST[i].length > 3 ? FIRST[i][3] : 0;
			items[i < 18 ? BAG_START + i : 60 + i - 18] = h; // the last ones on the second page
		}
		for (int i = 0; i < STORED.length; i++) {
			items[STORE_START + 24 - STORED.length + i] = new Held(kind(STORED[i]));
		}
		return items;
	}

	/**
	 * Puts count of item id into ch's bag, onto its stacks first, then into free slots (as the
	 * client's PlayerBag.addItem does); what changed, or null (and no change) when it doesn't fit.
	 */
	static Vector give(Character ch, int id, int count) {
		Kind k = kind(id);
		if (k == null || count <= 0) {
			return null;
		}
		Held[] items = ch.items;
		int room = 0;
		for (int i = BAG_START; i <= BAG_END; i++) {
			if (items[i] == null) {
				room += k.stack;
			} else if (k.stackable() && items[i].kind == k) {
				room += k.stack - items[i].quantity;
			}
		}
		if (room < count) {
			return null;
		}
		Vector given = new Vector();
		for (int i = BAG_START; i <= BAG_END && count > 0 && k.stackable(); i++) {
			if (items[i] != null && items[i].kind == k && items[i].quantity < k.stack) {
				int n = Math.min(count, k.stack - items[i].quantity);
				items[i].quantity += n;
				count -= n;
				given.addElement(new Given(i, n, false));
			}
		}
		for (int i = BAG_START; i <= BAG_END && count > 0; i++) {
			if (items[i] == null) {
				int n = Math.min(count, k.stack);
				items[i] = new Held(k);
				items[i].quantity = (short) n;
				count -= n;
				given.addElement(new Given(i, n, true));
			}
		}
		return given;
	}

	/** Takes count of item id out of ch's bag, last slots first; false (and no change) if it holds fewer. */
	static boolean take(Character ch, int id, int count) {
		if (count(ch, id) < count) {
			return false;
		}
		for (int i = BAG_END; i >= BAG_START && count > 0; i--) {
			Held h = ch.items[i];
			if (h != null && h.kind.id == id) {
				int n = Math.min(count, h.quantity);
				takeAt(ch, i, n);
				count -= n;
			}
		}
		return true;
	}

	/** Takes count out of the stack in slot; false if the slot holds fewer. */
	static boolean takeAt(Character ch, int slot, int count) {
		Held h = slot >= 0 && slot < SLOTS ? ch.items[slot] : null;
		if (h == null || h.quantity < count) {
			return false;
		}
		h.quantity -= count;
		if (h.quantity <= 0) {
			ch.items[slot] = null;
		}
		return true;
	}

	/** Takes a recipe's materials (id, count pairs from rc[3]) from the bag's end: {id, slot, count} each. */
	static Vector takeMaterials(Character ch, int[] rc) {
		Vector need = new Vector();
		for (int j = 3; j < rc.length; j += 2) {
			need.addElement(new int[] { rc[j], rc[j + 1] });
		}
		return take(ch, need, -1);
	}

	/** Takes each {id, count} of need from the bag's end, leaving slot skip: {id, slot, count} each. */
	static Vector take(Character ch, Vector need, int skip) {
		Vector used = new Vector();
		for (int k = 0; k < need.size(); k++) {
			int[] n = (int[]) need.elementAt(k);
			for (int i = BAG_END, left = n[1]; i >= BAG_START && left > 0; i--) {
				Held o = ch.items[i];
				if (o != null && o.kind.id == n[0] && i != skip) {
					int t = Math.min(left, o.quantity);
					takeAt(ch, i, t);
					used.addElement(new int[] { n[0], i, t });
					left -= t;
				}
			}
		}
		return used;
	}

	/** A recipe's reply after its making: state 0, the three moneys, then the slots used {id, slot, count}. */
	static void putUsed(Message m, Character ch, Vector used) {
		m.putByte((byte) 0);
		m.putInt(ch.money1);
		m.putInt(ch.money2);
		m.putInt(ch.money3);
		m.putByte((byte) used.size());
		for (int i = 0; i < used.size(); i++) {
			int[] u = (int[]) used.elementAt(i);
			m.putInt(u[0]);
			m.putShort((short) u[1]);
			m.putByte((byte) u[2]);
		}
	}

	/** A recipe's materials (id, count pairs from rc[3]): how many, then name, grade, count and id each. */
	static void putMaterials(Message m, int[] rc) {
		m.putByte((byte) ((rc.length - 3) / 2));
		for (int j = 3; j < rc.length; j += 2) {
			Kind k = kind(rc[j]);
			m.putString(k.name);
			m.putByte((byte) k.grade);
			m.putInt(rc[j + 1]);
			m.putInt(k.id);
		}
	}

	/** How many of item id ch's bag holds. */
	static int count(Character ch, int id) {
		int n = 0;
		for (int i = BAG_START; i <= BAG_END; i++) {
			if (ch.items[i] != null && ch.items[i].kind.id == id) {
				n += ch.items[i].quantity;
			}
		}
		return n;
	}

	/** processAddItemMsg's block for what give returned (one or more gives, joined). */
	static void putGiven(Message m, Character ch, Vector given) {
		m.putByte((byte) given.size());
		for (int i = 0; i < given.size(); i++) {
			Given g = (Given) given.elementAt(i);
			Held h = ch.items[g.slot];
			m.putByte((byte) (g.isNew ? 1 : 2));
			m.putByte((byte) g.count);
			if (g.isNew) {
				m.putByte((byte) g.slot);
				putItem(m, h, g.slot);
			} else {
				m.putInt(h.kind.id);
				m.putByte((byte) g.slot);
			}
		}
	}

	/** The bag push: a 12003 reply with ch's equipment and bag, which the client takes in unasked. */
	static Message bagPush(Character ch) {
		Message m = new Message(12003);
		m.putByte((byte) 0);
		m.putInt(ch.mapId);
		m.putByte(ch.x);
		m.putByte(ch.y);
		m.putInt(16);
		putItems(m, ch);
		return m;
	}

	/** The push that has the client hatch the pet egg in slot at once (12031), as a mission's reward does. */
	static Message petEggPush(int slot) {
		Message m = new Message(12031);
		m.putShort((short) slot);
		return m;
	}

	/**
	 * The equipment and bag again (GameWorld.doAutoEquipUpdatedata, 12027): the items, the skills,
	 * no item set, the auto skills, the look.
	 */
	static Message itemsPush(Character ch) {
		Message m = new Message(12027);
		putItems(m, ch);
		CharacterArea.putSkills(m, ch);
		m.putByte((byte) 0);
		CharacterArea.putAutoSkills(m, ch);
		m.putInt(ch.icon1);
		m.putInt(ch.icon2);
		m.putInt(ch.icon3);
		return m;
	}

	/** The item block of the world data (flag 16): the equipment and bag items. */
	static void putItems(Message m, Character ch) {
		putSlots(m, ch, 0, BAG_END);
	}

	/** The items of slots first..last: a count, then each item. */
	static void putSlots(Message m, Character ch, int first, int last) {
		short n = 0;
		for (int i = first; i <= last; i++) {
			n += ch.items[i] != null ? 1 : 0;
		}
		m.putShort(n);
		for (int i = first; i <= last; i++) {
			if (ch.items[i] != null) {
				putItem(m, ch.items[i], i);
			}
		}
	}

	/** Item.fromBytes: the held item in slot, then its kind. */
	static void putItem(Message m, Held h, int slot) {
		m.putShort(h.quantity);
		m.putShort(h.durability);
		m.putByte((byte) h.attachDone);
		m.putByte((byte) h.attachPower);
		m.putShort((short) h.attachValue);
		m.putShort((short) slot);
		m.putByte((byte) h.status);
		if ((h.status & 1) != 0) { // a time item: its minutes left, an int in slot 17
			int left = (int) ((h.expire - System.currentTimeMillis()) / 60000L);
			if (slot == 17) {
				m.putInt(left);
			} else {
				m.putShort((short) left);
			}
		}
		putKind(m, h);
	}

	/** Item.fromBytesAtts2 for the held item (a new Held(kind) for the kind alone). */
	static void putKind(Message m, Held h) {
		Kind k = h.kind;
		m.putByte((byte) k.type);
		if (k.clazz() == 3) { // a pet: no id, no stack; its own name, grade and level (PetArea)
			PetArea.Pet p = PetArea.pet(h);
			m.putString(p.name);
			m.putByte((byte) k.icon);
			m.putString(k.info);
			m.putByte((byte) k.grade);
			m.putByte((byte) 0);
			m.putShort((short) PET_ICON);
			m.putByte((byte) p.level);
			m.putByte((byte) 0);
			return;
		}
		m.putShort((short) k.id);
		m.putString(k.name);
		m.putByte((byte) k.icon);
		m.putString(k.info);
		m.putByte((byte) k.grade);
		m.putByte((byte) 0); // autoBinding
		m.putByte((byte) k.stack);
		int clazz = k.clazz();
		if (clazz == 1 || clazz == 2) {
			m.putShort((short) k.icon);
			m.putShort((short) 0); // ownTime
			m.putByte((byte) k.durMax);
			m.putInt(k.price);
			m.putByte((byte) k.attachCount);
			m.putByte((byte) k.set);
			m.putByte((byte) k.reqLv);
			for (int i = 0; i < 5; i++) {
				m.putShort((short) 0); // reqStr reqCon reqAgi reqIlt reqWis
			}
			m.putShort((short) starred(h, k.defStr));
			m.putShort((short) starred(h, k.defAgi));
			m.putShort((short) starred(h, k.defMag));
			putPower(m, h.power1, h.value1);
			putPower(m, h.power2, h.value2);
			putPower(m, h.power3, h.value3);
			m.putString(""); // skillDesc
			putPower(m, 0, 0); // bind powers
			putPower(m, 0, 0);
			if (clazz == 1) {
				m.putByte((byte) 1); // atkType
				m.putByte((byte) 1); // atk_time
				m.putShort((short) starred(h, k.atkMin));
				m.putShort((short) starred(h, k.atkMax));
			}
			m.putByte((byte) h.ascension);
			m.putByte((byte) h.star);
			if (clazz == 1) {
				m.putByte((byte) k.hitrate);
			} else if (k.type == 12) {
				m.putInt(0);
				m.putInt(0);
				m.putInt(0);
			}
			m.putByte((byte) 0); // vipLevelReq
			m.putShort((short) h.enchant1);
			m.putShort((short) h.enchantValue1);
			m.putShort((short) h.enchant2);
			m.putShort((short) h.enchantValue2);
			m.putBoolean(h.advancePower != 0);
			if (h.advancePower != 0) {
				m.putShort((short) h.advancePower);
				m.putShort((short) (h.advanceValue + h.advanceStar));
				for (int i = 0; i < 6; i++) {
					m.putShort((short) 0); // powers 5 to 7
				}
			}
			m.putByte((byte) 0);
			m.putByte((byte) h.advanceStar);
		} else if (clazz == 4) {
			m.putByte((byte) k.reqLv);
			m.putShort((short) 0); // ownTime
			m.putByte((byte) k.durMax);
			m.putInt(k.price);
			m.putByte((byte) 0); // round
			m.putByte((byte) 0); // area
			putPower(m, h.power1, h.value1);
			putPower(m, h.power2, h.value2);
			m.putByte((byte) 0); // vipLevelReq
			if (h.power1 == 181) {
				putPower(m, h.power3, h.value3);
			}
		} else if (clazz == 5) {
			m.putInt(k.price);
		} else if (clazz == 6) {
			m.putInt(k.price);
			putPower(m, h.power1, h.value1);
		}
	}

	/** A value of an item with stars: each star adds STAR_STEP to a value it has. */
	static int starred(Held h, int value) {
		return value == 0 ? 0 : value + h.star * STAR_STEP;
	}

	static final int STAR_STEP = 2;

	static void putPower(Message m, int power, int value) {
		m.putByte((byte) power);
		m.putShort((short) value);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		boolean expired = false;
		for (int i = 0; i < BAG_START; i++) { // on any request: a time item worn whose time is over goes
			Held h = ch.items[i];
			if (h != null && (h.status & 1) != 0 && h.expire <= System.currentTimeMillis()) {
				ch.items[i] = null;
				expired = true;
			}
		}
		if (expired) {
			GameServerStub.push(c, itemsPush(ch));
		}
		Message m = new Message(type);
		switch (type) {
		case 12003: // arrange the bag: its items by kind, stacks joined, from the first slot
			sortBag(ch);
			r.addElement(bagPush(ch));
			return true;
		case 12001:
			bagOperation(ch, req, r);
			return true;
		case 12017: // storage, VIP storage, high VIP storage: what it holds
		case 12024:
		case 12050: {
			int[] range = storeRange(ch, type);
			m.putByte((byte) 0);
			int n = 0;
			for (int i = range[0]; i <= range[1]; i++) {
				n += ch.items[i] != null ? 1 : 0;
			}
			m.putByte((byte) n);
			for (int i = range[0]; i <= range[1]; i++) {
				if (ch.items[i] != null) {
					putItem(m, ch.items[i], i);
				}
			}
			break;
		}
		case 12018: // take out (0) or put in (1)
		case 12025:
		case 12051: {
			int action = req.getByte(), slot = req.getShort();
			int[] range = storeRange(ch, type - 1);
			boolean put = action == 1;
			int[] from = put ? new int[] { BAG_START, BAG_END } : range;
			String refused = range[1] < range[0] ? (type == 12051 ? "Kho này yêu cầu Vip 5 mới mở khóa sử dụng" : "Mi không phải VIP, không thể mở kho VIP")
					: slot < from[0] || slot > from[1] || ch.items[slot] == null ? "Không có vật phẩm này"
					: move(ch, slot, put ? range : new int[] { BAG_START, BAG_END }) ? null : put ? "Kho đã đầy" : "Túi đã đầy";
			putStatus(m, refused);
			break;
		}
		case 12039: { // open the chest with the gold key
			Integer chest = (Integer) chestSlot.remove(ch);
			int key = slotOf(ch, 6003);
			Held h = chest == null ? null : ch.items[chest.intValue()];
			if (h == null || h.kind.power1 != 183) {
				putStatus(m, "Không có rương cần mở");
			} else if (key < 0) {
				putStatus(m, "Không có Khóa Hoàng Kim");
			} else {
				takeAt(ch, chest.intValue(), 1);
				takeAt(ch, key, 1);
				Vector given = give(ch, 4002, 2);
				if (given == null) {
					ch.items[chest.intValue()] = h;
					give(ch, 6003, 1);
					putStatus(m, "Túi đã đầy");
					break;
				}
				m.putByte((byte) 0);
				m.putShort(chest.shortValue());
				m.putByte((byte) 1);
				m.putInt(h.kind.id);
				m.putShort((short) key);
				putGiven(m, ch, given);
			}
			break;
		}
		case 12040: { // identify with a high scroll, for the item the normal one was missing for
			Integer slot = (Integer) identifySlot.remove(ch);
			Held h = slot == null ? null : ch.items[slot.intValue()];
			if (h == null || (h.status & 16) == 0) {
				putStatus(m, "Không có vật phẩm cần giám định");
				break;
			}
			m.putByte((byte) 0);
			identify(ch, slot.intValue(), h, m, true);
			break;
		}
		case 12019: { // repair what is worn, for its price in silver
			req.getShort();
			int cost = 0;
			for (int i = 0; i < BAG_START; i++) {
				cost += repairCost(ch.items[i]);
			}
			if (cost > ch.money3) {
				putStatus(m, "Không đủ Bạc để sửa trang bị");
				break;
			}
			for (int i = 0; i < BAG_START; i++) {
				if (ch.items[i] != null) {
					ch.items[i].durability = (short) ch.items[i].kind.durMax;
				}
			}
			ch.money3 -= cost;
			m.putByte((byte) 0);
			m.putInt(ch.money3);
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** Item.getRepairCost: missing durability x (grade + 1) x (reqLv / 10 + 1). */
	static int repairCost(Held h) {
		return h == null || h.kind.durMax == 0 ? 0 : (h.kind.durMax - h.durability) * (h.kind.grade + 1) * (h.kind.reqLv / 10 + 1);
	}

	/** A status byte: 0, or -1 and the reason. */
	static void putStatus(Message m, String refused) {
		m.putByte((byte) (refused == null ? 0 : -1));
		if (refused != null) {
			m.putString(refused);
		}
	}

	/** The slots of the storage a list request names (none for a VIP storage the character lacks). */
	static int[] storeRange(Character ch, int listType) {
		if (listType == 12024) {
			return ch.vipLevel > 0 ? new int[] { VIP_START, VIP_START + 90 + Math.max(0, ch.vipLevel - 6) * 12 - 1 } : new int[] { 0, -1 };
		} else if (listType == 12050) {
			int vip = Math.max(ch.vipLevel, ch.vipLevel2); // the VIP level bought (VipArea's 11161) counts
			return vip >= 5 ? new int[] { HIGH_VIP_START, HIGH_VIP_START + (vip - 4) * 20 - 1 } : new int[] { 0, -1 };
		}
		return new int[] { STORE_START, STORE_START + ch.numStore - 1 };
	}

	/** Moves the item in slot into range, onto a stack with room for it first (PlayerBag.addItem). */
	static boolean move(Character ch, int slot, int[] range) {
		Held h = ch.items[slot];
		int free = -1;
		for (int i = range[0]; i <= range[1]; i++) {
			Held o = ch.items[i];
			if (o != null && o.kind == h.kind && h.kind.stackable() && o.quantity + h.quantity <= h.kind.stack) {
				o.quantity += h.quantity;
				ch.items[slot] = null;
				return true;
			}
			if (o == null && free < 0) {
				free = i;
			}
		}
		if (free < 0) {
			return false;
		}
		ch.items[free] = h;
		ch.items[slot] = null;
		return true;
	}

	/** The first free bag slot, or -1. */
	static int freeBagSlot(Character ch) {
		for (int i = BAG_START; i <= BAG_END; i++) {
			if (ch.items[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/** PlayerBag.getEquipPosByType: the equipment slots an item type goes to. */
	static int[] equipSlots(int type) {
		switch (type) {
		case 0: return new int[] { 7 };
		case 1: return new int[] { 5 };
		case 2: return new int[] { 12 };
		case 3: return new int[] { 13 };
		case 4: return new int[] { 11 };
		case 5: return new int[] { 4 };
		case 6: return new int[] { 9 };
		case 7: return new int[] { 6 };
		case 8: return new int[] { 0 };
		case 9: return new int[] { 2, 16 };
		case 10: return new int[] { 14 };
		case 11: return new int[] { 15 };
		case 12: return new int[] { 3 };
		case 32: return new int[] { 1 };
		}
		return type >= 13 && type <= 24 || type >= 34 && type <= 36 ? new int[] { 8, 10 } : null;
	}

	/** Item.isPetCanUseItem: the request carries the target pet's slot after these. */
	static boolean petCanUse(Kind k) {
		int id = k.id, p = k.power1;
		return id == 40005 || id == 40004 || id == 40015 || p == 118 || id == 40020 || k.type == 31 && p == 177
				|| id == 42005 || id == 42007 || id == 42018 || p == 186;
	}

	/**
	 * 12001 (MsgHandler.createPlayerBagMessage): the bag type or use tag, the operation, the slot,
	 * what the operation adds; 1 equip, 2 unequip, 3 use, 4 drop, 5 identify, 6 socket a gem,
	 * 7 bind, 8 use many.
	 */
	void bagOperation(Character ch, Message req, Vector r) {
		int tag = req.getByte(), op = req.getByte(), slot = req.getShort();
		Held h = slot >= 0 && slot < SLOTS ? ch.items[slot] : null;
		int arg = 0;
		if (op == 1) {
			arg = req.getByte();
		} else if (op == 4) {
			arg = req.getInt();
		} else if (op == 6) {
			arg = req.getShort();
		} else if (h != null && petCanUse(h.kind)) {
			arg = req.getShort();
		}
		req.getBoolean();
		int count = op == 8 ? req.getInt() : 1;
		Message m = new Message(12001);
		String refused = h == null ? "Không có vật phẩm này" : null;
		if (refused == null) {
			switch (op) {
			case 1:
				refused = equip(ch, slot, h, m, tag);
				break;
			case 2:
				refused = unequip(ch, slot, m, tag);
				break;
			case 3:
			case 8:
				refused = use(ch, slot, h, count, m, tag);
				break;
			case 4:
				if (h.kind.id != arg || slot < BAG_START) {
					refused = "Không thể vứt bỏ vật phẩm này";
				} else {
					ch.items[slot] = null;
					m.putByte((byte) tag);
				}
				break;
			case 5:
				identify(ch, slot, h, m, false);
				break;
			case 6:
				refused = attachGem(ch, h, arg, m);
				break;
			case 7:
				h.status |= 2;
				m.putByte((byte) 7);
				break;
			}
		}
		if (refused != null) {
			m = new Message(12001);
			m.putByte((byte) -1);
			m.putString(refused);
		}
		if (m.getDataBytes().length > 4) {
			r.addElement(m);
		}
	}

	/** Puts the item on in the first free slot its type takes, else in place of the first one. */
	static String equip(Character ch, int slot, Held h, Message m, int tag) {
		int[] slots = equipSlots(h.kind.type);
		if (slots == null || slot < BAG_START) {
			return "Không thể trang bị vật phẩm này!";
		}
		int to = slots[0];
		for (int i = slots.length - 1; i >= 0; i--) {
			to = ch.items[slots[i]] == null ? slots[i] : to;
		}
		ch.items[slot] = ch.items[to];
		ch.items[to] = h;
		if (tag != 0) {
			m.putByte((byte) tag);
			if (tag == 9) {
				m.putByte((byte) 0); // item sets worn
				putNoSkillChange(m);
			}
		}
		return null;
	}

	/** The first bag slot holding item id, or -1. */
	static int slotOf(Character ch, int id) {
		for (int i = BAG_START; i <= BAG_END; i++) {
			if (ch.items[i] != null && ch.items[i].kind.id == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Uses count of the item (GameWorld.doWorldUseItemAction's tags: 0 no reply, 1 pet egg, 4 chest (the colour box),
	 * 11 experience); writes the reply, or the refusal, into m.
	 */
	String use(Character ch, int slot, Held h, int count, Message m, int tag) {
		Kind k = h.kind;
		if (slot < BAG_START || count < 1 || h.quantity < count) {
			return "Không đủ vật phẩm";
		}
		if (tag == 18) {
			return CharacterArea.useJobCard(ch, slot, h, m); // a change-job card
		}
		if (k.power1 == 183) {
			chestSlot.put(ch, new Integer(slot));
			m.putByte((byte) -48);
			m.putString("Rương Hoàng Kim cần Khóa Hoàng Kim, dùng khóa mở rương không?");
			return null;
		}
		Vector given = null;
		if (k.power1 == 109 || k.power1 == 184) { // a pet egg hatches; a colour box gives today's gift (its first day's)
			takeAt(ch, slot, count);
			given = k.power1 == 109 ? give(ch, 8001, 1) : give(ch, ItemUseArea.COLOUR_BOX[0][1], ItemUseArea.COLOUR_BOX[0][2]);
			if (given == null) {
				ch.items[slot] = h;
				h.quantity += count;
				return "Túi đã đầy";
			}
		} else {
			takeAt(ch, slot, count);
		}
		if (tag == 0) {
			return null;
		}
		m.putByte((byte) tag);
		if (tag == 1 || tag == 4 && given != null) {
			m.putByte((byte) 0);
			putGiven(m, ch, given);
		} else if (tag == 11) {
			ch.exp += k.value1 * count;
			m.putInt(k.value1 * count);
			m.putByte((byte) 0); // no level up
			m.putInt(0); // pet experience
			m.putByte((byte) 0);
		}
		return null;
	}

	/**
	 * Identifies the item with one scroll: new powers from the IDENTIFY table in turn. Lacking a
	 * normal scroll, offers the high one (-49), else the shop (-100).
	 */
	void identify(Character ch, int slot, Held h, Message m, boolean high) {
		int scroll = high ? slotOf(ch, 40022) : slotOf(ch, 40000);
		if (scroll < 0 && !high && slotOf(ch, 40022) >= 0) {
			identifySlot.put(ch, new Integer(slot));
			m.putByte((byte) -49);
			m.putString("Hết Cuộn Giám Định thường, dùng Cuộn Giám Định Cao Cấp?");
			m.putShort((short) slot);
			return;
		} else if (scroll < 0 || (h.status & 16) == 0) {
			m.putByte((byte) -100);
			m.putString((h.status & 16) == 0 ? "Vật phẩm này không cần giám định" : "Không có Cuộn Giám Định");
			m.putShort(ItemUseArea.STONE_SHOP);
			return;
		}
		int scrollId = ch.items[scroll].kind.id;
		takeAt(ch, scroll, 1);
		int[] p = IDENTIFY[h.identified++ % IDENTIFY.length];
		h.power1 = p[0];
		h.value1 = p[1];
		h.power2 = p[2];
		h.value2 = p[3];
		m.putByte((byte) 5);
		m.putByte((byte) 2); // the new powers take effect
		m.putByte((byte) 1);
		m.putShort((short) scroll);
		m.putInt(scrollId);
		m.putShort((short) slot);
		m.putInt(h.kind.id);
		m.putBoolean(false);
		putPower(m, h.power1, h.value1);
		putPower(m, h.power2, h.value2);
		putPower(m, 0, 0);
		putPower(m, 0, 0);
		m.putBoolean(false);
	}

	/** Sockets the gem of gemSlot into the item: one more gem, its power times the gems. */
	static String attachGem(Character ch, Held h, int gemSlot, Message m) {
		Held gem = gemSlot >= BAG_START && gemSlot <= BAG_END ? ch.items[gemSlot] : null;
		if (gem == null || gem.kind.type != 30) {
			return "Không có bảo thạch này";
		} else if (h.attachDone >= h.kind.attachCount) {
			return "Trang bị đã khảm đủ bảo thạch";
		} else if (h.attachDone > 0 && h.attachPower != gem.kind.power1) {
			return "Bảo thạch không cùng loại với bảo thạch đã khảm";
		}
		h.attachDone++;
		h.attachPower = gem.kind.power1;
		h.attachValue = h.attachDone * gem.kind.value1;
		takeAt(ch, gemSlot, 1);
		m.putByte((byte) 6);
		m.putBoolean(true);
		m.putByte((byte) h.attachDone);
		m.putByte((byte) h.attachPower);
		m.putShort((short) h.attachValue);
		m.putByte((byte) 1);
		m.putShort((short) gemSlot);
		m.putInt(gem.kind.id);
		return null;
	}

	/** Player.fromSkillData with no change: no skill, no auto skill, no initiative. */
	static void putNoSkillChange(Message m) {
		m.putByte((byte) 0);
		m.putByte((byte) 0);
		m.putShort((short) 0);
	}

	/** Takes the item off into the first free bag slot. */
	static String unequip(Character ch, int slot, Message m, int tag) {
		int to = freeBagSlot(ch);
		if (slot >= BAG_START) {
			return "Vật phẩm này chưa trang bị";
		} else if (to < 0) {
			return "Túi đã đầy";
		}
		ch.items[to] = ch.items[slot];
		ch.items[slot] = null;
		if (tag == 3) {
			m.putByte((byte) 3);
			m.putShort((short) to);
		} else if (tag == 17) {
			m.putByte((byte) 17);
			putNoSkillChange(m);
		}
		return null;
	}
	/** Orders the bag by item id, joining stacks of a kind up to its stack size. */
	static void sortBag(Character ch) {
		Vector held = new Vector();
		for (int i = BAG_START; i <= BAG_END; i++) {
			Held h = ch.items[i];
			ch.items[i] = null;
			for (int j = 0; h != null && j <= held.size(); j++) {
				Held o = j < held.size() ? (Held) held.elementAt(j) : null;
				if (o != null && o.kind == h.kind && h.kind.stackable() && o.quantity < h.kind.stack && h.status == o.status) {
					int n = Math.min(h.quantity, h.kind.stack - o.quantity);
					o.quantity += n;
					h.quantity -= n;
					if (h.quantity == 0) {
						h = null;
					}
				} else if (o == null || o.kind.id > h.kind.id) {
					held.insertElementAt(h, j);
					h = null;
				}
			}
		}
		for (int i = 0; i < held.size(); i++) {
			ch.items[BAG_START + i] = (Held) held.elementAt(i);
		}
	}
}
