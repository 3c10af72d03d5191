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
		new Kind(2001, 1, "Áo Vải", 2, 1, 1, 80, "Áo vải thô").equip(50, 1, 8, 4, 4),
		new Kind(2002, 0, "Mũ Cổ", 3, 2, 1, 150, "Mũ chưa giám định").equip(40, 1, 5, 2, 2).powers(1, 3, 0, 0, 0, 0),
		new Kind(3001, 27, "Bình Máu Nhỏ", 4, 1, 20, 10, "Hồi phục HP").powers(50, 30, 0, 0, 0, 0),
		new Kind(4001, 30, "Ngọc Lực", 5, 2, 10, 60, "Khảm vào trang bị").powers(1, 5, 0, 0, 0, 0),
		new Kind(4002, 30, "Ngọc Thủ", 6, 2, 10, 60, "Khảm vào trang bị").powers(3, 5, 0, 0, 0, 0),
		new Kind(5001, 31, "Sách Hỏa Cầu", 7, 2, 1, 200, "Học kỹ năng Hỏa Cầu"),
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
		new Kind(7007, 33, "Phù Truyền Tống", 3, 1, 10, 30, "Dịch chuyển tới bạn bè"),
	};

	/** The items a new character starts with: item id, count, identify flag. */
	static final int[][] FIRST = { { 1001, 1, 0 }, { 2001, 1, 0 }, { 3001, 5, 0 }, { 4001, 2, 0 }, { 2002, 1, 1 },
			{ 40000, 3, 0 }, { 5001, 1, 0 }, { 6001, 1, 0 }, { 7006, 6, 0 }, { 7007, 2, 0 } };

	/** One item a character holds: its kind and what Item.fromBytesAtts1 and the star block read. */
	static class Held {
		final Kind kind;
		short quantity = 1, durability;
		/** Item.status bits: 2 bound, 16 can identify, 32 attack broken */
		int status;
		int attachDone, attachPower, attachValue, star, ascension;
		int power1, value1, power2, value2, power3, value3, enchant1, enchantValue1, enchant2, enchantValue2;
		/** a time item's end (ms), with status bit 1 */
		long expire;

		Held(Kind kind) {
			this.kind = kind;
			durability = (short) kind.durMax;
			power1 = kind.power1;
			value1 = kind.value1;
			power2 = kind.power2;
			value2 = kind.value2;
			power3 = kind.power3;
			value3 = kind.value3;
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
			items[BAG_START + i] = h;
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
			m.putByte((byte) 0); // itemSet
			m.putByte((byte) k.reqLv);
			for (int i = 0; i < 5; i++) {
				m.putShort((short) 0); // reqStr reqCon reqAgi reqIlt reqWis
			}
			m.putShort((short) k.defStr);
			m.putShort((short) k.defAgi);
			m.putShort((short) k.defMag);
			putPower(m, h.power1, h.value1);
			putPower(m, h.power2, h.value2);
			putPower(m, h.power3, h.value3);
			m.putString(""); // skillDesc
			putPower(m, 0, 0); // bind powers
			putPower(m, 0, 0);
			if (clazz == 1) {
				m.putByte((byte) 1); // atkType
				m.putByte((byte) 1); // atk_time
				m.putShort((short) k.atkMin);
				m.putShort((short) k.atkMax);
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
			m.putBoolean(false); // not an upgraded item
			m.putByte((byte) 0);
			m.putByte((byte) 0);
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

	private static void putPower(Message m, int power, int value) {
		m.putByte((byte) power);
		m.putShort((short) value);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		switch (type) {
		case 12003: // arrange the bag: its items by kind, stacks joined, from the first slot
			sortBag(ch);
			Message m = bagPush(ch);
			r.addElement(m);
			return true;
		}
		return false;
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
