/* Part of the STAND-IN game server (see GameServerStub): the item requests past the bag (ItemArea): details and suits, stars, gems, enchant and absorbing into enchant points, disassembly, auto-sell, and the first request of the colour box. */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;
import stub.server.ItemArea.Held;
import stub.server.ItemArea.Kind;

class ItemUseArea extends GameServerStub.Area {
	/** Skill points a book's skill costs; the book's skill (a passive one). */
	static final int BOOK_SP = 10, BOOK_SKILL = 501;
	/** What the colour box gives on each day: day, item id, count. */
	static final int[][] COLOUR_BOX = { { 1, 3001, 2 }, { 2, 4001, 1 }, { 3, 40021, 1 } };
	/** The shop a missing star ticket or advance stone sends to. */
	static final short STONE_SHOP = 1;

	/**
	 * The compose shop's recipes (NPC function 10050): what it makes, the item it is made from,
	 * its price in KNB, then the materials (id, count). Made from itself, it draws new powers
	 * (COMPOSE_POWERS in turn) that the user may take or leave; made from no item (-1), from the
	 * materials alone. A VIP 8 composes many at once (11529).
	 */
	static final int[][] RECIPES = { { 1002, 1001, 20, 7007, 4 }, { 1002, 1002, 10, 7007, 2 }, { 4003, -1, 5, 4002, 1 } };
	static final int ONE_KEY_VIP = 8;
	static final int[][] COMPOSE_POWERS = { { 5, 6, 1, 4 }, { 3, 5, 5, 2 } };
	/** The advanced shop (NPC function 23400): the item it advances, the power it gives; one advance stone each. */
	static final int[][] ADVANCES = { { 1002, 1, 6 } };
	static final int ADVANCE_STONE = 40026;

	/** The book skills each character learned: Character -> Integer level. */
	final Hashtable learned = new Hashtable();
	/** A draw of new powers waiting for the user's choice: Character -> int[] { slot, p1, v1, p2, v2 }. */
	final Hashtable drawn = new Hashtable();
	int draws;

	ItemUseArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Held[] items = ch.items;
		Message m = new Message(type);
		switch (type) {
		case 12016: { // an item's details by its id, with its suit
			Kind k = ItemArea.kind(req.getInt());
			if (k == null) {
				ItemArea.putStatus(m, "Không có vật phẩm này");
				break;
			}
			m.putByte((byte) 0);
			ItemArea.putKind(m, new Held(k));
			putSuits(m, new int[] { k.set });
			break;
		}
		case 11501: { // suits by id
			int n = req.getByte();
			int[] ids = new int[n];
			for (int i = 0; i < n; i++) {
				ids[i] = req.getByte() & 0xff;
			}
			putSuits(m, ids);
			break;
		}
		case 11506: // stars: what the next one gives (1), or take it (2)
		case 11528: { // the advance's stars
			int slot = req.getShort(), id = req.getInt(), step = req.getByte();
			Held h = at(ch, slot, id);
			int[] stones = type == 11506 ? new int[] { 40021 } : new int[] { 40026, 40027 };
			int stone = -1;
			for (int i = 0; i < stones.length && stone < 0; i++) {
				stone = ItemArea.slotOf(ch, stones[i]);
			}
			if (h == null || h.kind.clazz() > 2) {
				ItemArea.putStatus(m, "Không thể thăng sao vật phẩm này");
			} else if (type == 11528 && h.advancePower == 0) {
				ItemArea.putStatus(m, "Trang bị này chưa tiến bậc");
			} else if (step == 2 && stone < 0) {
				m.putByte((byte) -10);
				m.putString(type == 11506 ? "Không có Vé Thăng Sao" : "Không có Đá Tiến Bậc");
				m.putShort(STONE_SHOP);
			} else if (step == 2) {
				int stoneId = items[stone].kind.id;
				ItemArea.takeAt(ch, stone, 1);
				if (type == 11506) {
					h.star++;
				} else {
					h.advanceStar++;
				}
				m.putByte((byte) 0);
				m.putShort((short) stone);
				m.putByte((byte) 1);
				m.putInt(stoneId);
				m.putBoolean(true);
				if (type == 11506) {
					ItemArea.putItem(m, h, slot);
				} else {
					putAdvance(m, h);
				}
			} else {
				m.putByte((byte) 0);
				m.putBoolean(true);
				putNextStar(m, h);
			}
			break;
		}
		case 11507: // change the socketed gem: what it costs
		case 11508: { // change it
			int slot = req.getShort(), id = req.getInt();
			Held h = at(ch, slot, id);
			Vector pay = new Vector();
			Held gem = null;
			if (type == 11507) {
				int gemSlot = req.getShort();
				gem = gemSlot >= ItemArea.BAG_START && gemSlot <= ItemArea.BAG_END ? items[gemSlot] : null;
				for (int i = ItemArea.BAG_START, need = h == null ? 0 : h.attachDone * 2; gem != null && i <= ItemArea.BAG_END && need > 0; i++) {
					if (items[i] != null && items[i].kind == gem.kind) {
						int n = Math.min(need, items[i].quantity);
						pay.addElement(new int[] { i, n });
						need -= n;
					}
				}
			} else {
				int n = req.getByte();
				for (int i = 0; i < n; i++) {
					int pos = req.getShort();
					pay.addElement(new int[] { pos, req.getByte() });
					gem = gem == null && pos >= 0 && pos < ItemArea.SLOTS ? items[pos] : gem;
				}
			}
			int have = 0;
			for (int i = 0; i < pay.size(); i++) {
				int[] p = (int[]) pay.elementAt(i);
				have += items[p[0]] != null && gem != null && items[p[0]].kind == gem.kind ? Math.min(p[1], items[p[0]].quantity) : 0;
			}
			if (h == null || h.attachDone == 0 || gem == null || gem.kind.type != 30) {
				ItemArea.putStatus(m, "Không thể thay bảo thạch");
			} else if (have < h.attachDone * 2) {
				ItemArea.putStatus(m, "Không đủ bảo thạch để thay");
			} else if (type == 11507) {
				m.putByte((byte) 0);
				m.putByte((byte) pay.size());
				for (int i = 0; i < pay.size(); i++) {
					int[] p = (int[]) pay.elementAt(i);
					m.putShort((short) p[0]);
					m.putByte((byte) p[1]);
				}
			} else {
				for (int i = 0; i < pay.size(); i++) {
					int[] p = (int[]) pay.elementAt(i);
					ItemArea.takeAt(ch, p[0], p[1]);
				}
				h.attachPower = gem.kind.power1;
				h.attachValue = h.attachDone * gem.kind.value1;
				m.putByte((byte) 0);
				ItemArea.putItem(m, h, slot);
			}
			break;
		}
		case 11521: { // what an enchant charm can go on: the weapons and armour held
			req.getInt();
			m.putByte((byte) 0);
			Vector v = new Vector();
			for (int i = 0; i <= ItemArea.BAG_END; i++) {
				if (items[i] != null && items[i].kind.clazz() <= 2 && i != 1) {
					v.addElement(new Integer(i));
				}
			}
			m.putByte((byte) v.size());
			for (int i = 0; i < v.size(); i++) {
				int slot = ((Integer) v.elementAt(i)).intValue();
				m.putShort((short) slot);
				m.putInt(items[slot].kind.id);
			}
			break;
		}
		case 11520: { // enchant: the charm's power2 and power3 go onto the item
			int slot = req.getShort(), id = req.getInt(), charmSlot = req.getShort(), charmId = req.getInt();
			Held h = at(ch, slot, id), charm = at(ch, charmSlot, charmId);
			if (h == null || charm == null || charm.kind.power1 != 181 || h.kind.clazz() > 2) {
				ItemArea.putStatus(m, "Không thể phụ ma vật phẩm này");
				break;
			}
			h.enchant1 = charm.kind.power2;
			h.enchantValue1 = charm.kind.value2;
			h.enchant2 = charm.kind.power3;
			h.enchantValue2 = charm.kind.value3;
			ItemArea.takeAt(ch, charmSlot, 1);
			m.putByte((byte) 0);
			ItemArea.putItem(m, h, slot);
			m.putInt(ch.enchant);
			break;
		}
		case 11519: { // absorb equipment into enchant points (1 what it gives, 2 absorb): a tenth of each one's price
			int step = req.getByte(), n = req.getByte(), points = 0;
			int[] slots = new int[n];
			boolean refused = false;
			for (int i = 0; i < n; i++) {
				slots[i] = req.getShort();
				Held h = at(ch, slots[i], req.getInt());
				refused |= !bagEquipment(h, slots[i]);
				points += h == null ? 0 : h.kind.price / 10;
			}
			if (refused) {
				m.putInt(-1);
				m.putString("Chỉ hấp thụ được trang bị trong túi");
				break;
			}
			for (int i = 0; i < n && step == 2; i++) {
				items[slots[i]] = null;
			}
			ch.enchant += step == 2 ? points : 0;
			m.putInt(points);
			m.putInt(ch.enchant);
			break;
		}
		case 11502: { // disassemble equipment: half its price in silver, two scraps of iron each
			int n = req.getByte(), cost = 0;
			int[] slots = new int[n];
			String refused = null;
			for (int i = 0; i < n; i++) {
				int id = req.getInt();
				slots[i] = req.getShort();
				Held h = at(ch, slots[i], id);
				refused = !bagEquipment(h, slots[i]) ? "Chỉ phân giải được trang bị trong túi" : refused;
				cost += h == null ? 0 : h.kind.price;
			}
			if (refused == null && cost / 2 > ch.money3) {
				refused = "Không đủ Bạc để phân giải";
			}
			if (refused != null) {
				ItemArea.putStatus(m, refused);
				break;
			}
			Held[] was = new Held[n];
			for (int i = 0; i < n; i++) {
				was[i] = items[slots[i]];
				items[slots[i]] = null;
			}
			Vector given = ItemArea.give(ch, 7007, 2 * n);
			if (given == null) {
				for (int i = 0; i < n; i++) {
					items[slots[i]] = was[i];
				}
				ItemArea.putStatus(m, "Túi đã đầy");
				break;
			}
			ch.money3 -= cost / 2;
			m.putByte((byte) 0);
			ItemArea.putGiven(m, ch, given);
			break;
		}
		case 12036: { // auto-sell: the junk (grade 0) in the bag and what it sells for
			Vector v = junk(ch);
			m.putByte((byte) v.size());
			for (int i = 0; i < v.size(); i++) {
				int slot = ((Integer) v.elementAt(i)).intValue();
				Held h = items[slot];
				m.putString(h.kind.name);
				m.putShort(h.quantity);
				m.putByte((byte) h.kind.type);
				m.putShort((short) slot);
				m.putInt(h.kind.id);
				m.putInt(h.kind.price * h.quantity);
			}
			break;
		}
		case 12037: { // sell what the list names, for its price in silver
			int n = req.getByte(), price = 0;
			Vector sold = new Vector();
			for (int i = 0; i < n; i++) {
				int id = req.getInt(), slot = req.getShort(), count = req.getShort();
				Held h = at(ch, slot, id);
				if (h != null && h.kind.grade == 0 && slot >= ItemArea.BAG_START && count > 0 && count <= h.quantity) {
					price += h.kind.price * count;
					ItemArea.takeAt(ch, slot, count);
					sold.addElement(new int[] { id, count, slot });
				}
			}
			if (sold.isEmpty()) {
				ItemArea.putStatus(m, "Không có vật phẩm để bán");
				break;
			}
			ch.money3 += price;
			m.putByte((byte) sold.size());
			for (int i = 0; i < sold.size(); i++) {
				int[] p = (int[]) sold.elementAt(i);
				m.putInt(p[0]);
				m.putShort((short) p[1]);
				m.putShort((short) p[2]);
			}
			m.putInt(ch.money1);
			m.putInt(ch.money2);
			m.putInt(ch.money3);
			m.putInt(price);
			break;
		}
		case 14007: // a skill book: what it teaches and costs
		case 14008: { // learn it
			int book;
			if (type == 14007) {
				book = req.getShort();
				req.getShort();
			} else {
				req.getInt();
				req.getByte();
				req.getBoolean();
				book = req.getShort();
				req.getShort();
			}
			Held h = book >= ItemArea.BAG_START && book <= ItemArea.BAG_END ? items[book] : null;
			Integer level = (Integer) learned.get(ch);
			int next = level == null ? 1 : level.intValue() + 1;
			if (h == null || h.kind.type != 31) {
				ItemArea.putStatus(m, "Không có sách kỹ năng này");
			} else if (ch.sp < BOOK_SP) {
				ItemArea.putStatus(m, "Không đủ điểm kỹ năng");
			} else if (type == 14007) {
				m.putByte((byte) 0);
				m.putInt(0);
				m.putByte((byte) 0);
				m.putInt(BOOK_SP);
				m.putShort((short) BOOK_SKILL);
				m.putByte((byte) next);
				m.putByte((byte) 1);
				putBookSkill(m, next);
			} else {
				ch.sp -= BOOK_SP;
				learned.put(ch, new Integer(next));
				ItemArea.takeAt(ch, book, 1);
				m.putByte((byte) 0);
				m.putInt(ch.sp);
				putBookSkill(m, next);
				m.putBoolean(false);
				m.putByte((byte) 1);
				m.putShort((short) book);
			}
			break;
		}
		case 14012: { // a formation book: the formation it teaches
			int slot = req.getShort(), id = req.getInt();
			Held h = at(ch, slot, id);
			if (h == null || h.kind.power1 != 182 || BattleArea.formation(h.value1) == null) {
				ItemArea.putStatus(m, "Không có sách trận pháp này");
				break;
			}
			ItemArea.takeAt(ch, slot, 1);
			BattleArea.learn(ch, h.value1); // the formation its value1 names
			m.putByte((byte) BattleArea.formation(h.value1)[1]); // the formation's type
			BattleArea.putFormation(m, ch, h.value1);
			break;
		}
		case 11130: { // a colour box: what it gives on each day (its first day today)
			int slot = req.getShort();
			req.getInt();
			Held h = slot >= ItemArea.BAG_START && slot <= ItemArea.BAG_END ? items[slot] : null;
			if (h == null || h.kind.power1 != 184) {
				ItemArea.putStatus(m, "Không có hộp màu này");
				break;
			}
			m.putByte((byte) 0);
			m.putByte((byte) 1);
			m.putByte((byte) COLOUR_BOX.length);
			m.putByte((byte) COLOUR_BOX.length);
			for (int i = 0; i < COLOUR_BOX.length; i++) {
				m.putByte((byte) COLOUR_BOX[i][0]);
				m.putByte((byte) 1);
				m.putByte((byte) COLOUR_BOX[i][2]);
				ItemArea.putKind(m, new Held(ItemArea.kind(COLOUR_BOX[i][1])));
			}
			break;
		}
		case 11503: // the compose shop's recipes
			req.getShort();
			m.putByte((byte) 0);
			m.putByte((byte) RECIPES.length);
			for (int i = 0; i < RECIPES.length; i++) {
				int[] rc = RECIPES[i];
				ItemArea.putKind(m, new Held(ItemArea.kind(rc[0])));
				m.putByte((byte) 11);
				m.putInt(rc[2]);
				ItemArea.putMaterials(m, rc);
				m.putInt(rc[1]);
				m.putByte((byte) 0); // combine type
			}
			break;
		case 12020: { // the advanced shop's list (other shops of this request are not the items')
			int shop = req.getShort();
			if (shop < 23400 || shop >= 23499) {
				return false;
			}
			m.putByte((byte) 0);
			m.putByte((byte) ADVANCES.length);
			for (int i = 0; i < ADVANCES.length; i++) {
				ItemArea.putKind(m, new Held(ItemArea.kind(ADVANCES[i][0])));
				m.putByte((byte) 0); // status, the limits per person and in all
				m.putShort((short) -1);
				m.putShort((short) -1);
			}
			break;
		}
		case 11527: { // advance the item: the advance's power, for one stone
			req.getShort();
			int id = req.getInt(), slot = req.getShort(), from = req.getInt();
			req.getByte();
			int[] adv = null;
			for (int i = 0; i < ADVANCES.length; i++) {
				adv = ADVANCES[i][0] == id ? ADVANCES[i] : adv;
			}
			Held h = at(ch, slot, from);
			int stone = ItemArea.slotOf(ch, ADVANCE_STONE);
			if (adv == null || h == null || from != id) {
				ItemArea.putStatus(m, "Thiếu vật phẩm tiến bậc!");
				break;
			} else if (stone < 0) {
				ItemArea.putStatus(m, "Không có Đá Tiến Bậc");
				break;
			}
			ItemArea.takeAt(ch, stone, 1);
			h.advancePower = adv[1];
			h.advanceValue = adv[2];
			m.putByte((byte) 0);
			m.putInt(ch.money1);
			m.putInt(ch.money2);
			m.putInt(ch.money3);
			m.putByte((byte) 1);
			m.putInt(ADVANCE_STONE);
			m.putShort((short) stone);
			m.putByte((byte) 1);
			ItemArea.putItem(m, h, slot);
			break;
		}
		case 11504: // compose: the item and the materials go, the new one takes the item's slot
			compose(ch, req, m);
			break;
		case 11529: { // compose count at once (a VIP 8): the item (as one more material) and the materials go
			req.getShort();
			int id = req.getInt();
			req.getShort();
			req.getInt();
			int count = req.getInt();
			int[] rc = null;
			for (int i = 0; i < RECIPES.length; i++) {
				rc = RECIPES[i][0] == id ? RECIPES[i] : rc;
			}
			if (rc == null || ch.vipLevel2 < ONE_KEY_VIP || count < 1) {
				ItemArea.putStatus(m, rc == null ? "Thiếu trang bị để hợp thành" : "Ghép nhanh cần VIP " + ONE_KEY_VIP);
				break;
			}
			make(ch, rc, count, true, m);
			break;
		}
		case 11505: { // take the drawn powers (1 all, 2 the powers; 3 the skill: none drawn) or leave them
			int choice = req.getByte();
			int[] d = (int[]) drawn.remove(ch);
			Held h = d == null ? null : items[d[0]];
			if (h == null) {
				ItemArea.putStatus(m, "Không có thuộc tính mới để thay");
				break;
			}
			if (choice == 1 || choice == 2) {
				h.power1 = d[1];
				h.value1 = d[2];
				h.power2 = d[3];
				h.value2 = d[4];
			}
			m.putByte((byte) 0);
			ItemArea.putItem(m, h, d[0]);
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** 11504 (MsgHandler.createCombinItem): a recipe made from the item in the named slot. */
	void compose(Character ch, Message req, Message m) {
		req.getShort();
		int id = req.getInt(), slot = req.getShort(), from = req.getInt();
		int[] rc = null;
		for (int i = 0; i < RECIPES.length; i++) {
			rc = RECIPES[i][0] == id && RECIPES[i][1] == from ? RECIPES[i] : rc;
		}
		if (rc != null && rc[1] < 0) {
			make(ch, rc, 1, false, m);
			return;
		}
		Held h = at(ch, slot, from);
		String refused = rc == null || h == null ? "Thiếu trang bị để hợp thành" : rc[2] > ch.money1 ? "Không đủ KNB để hợp thành" : null;
		for (int j = 3; refused == null && j < rc.length; j += 2) {
			refused = ItemArea.count(ch, rc[j]) < rc[j + 1] ? "Không đủ vật liệu để hợp thành" : null;
		}
		if (refused != null) {
			ItemArea.putStatus(m, refused);
			return;
		}
		Vector used = ItemArea.takeMaterials(ch, rc);
		ch.money1 -= rc[2];
		boolean draw = rc[0] == rc[1];
		Held made = h;
		if (!draw) {
			made = new Held(ItemArea.kind(rc[0]));
			made.attachDone = h.attachDone; // gems and stars stay
			made.attachPower = h.attachPower;
			made.attachValue = h.attachValue;
			made.star = h.star;
			ch.items[slot] = made;
			used.addElement(new int[] { from, slot, 1 });
		}
		ItemArea.putUsed(m, ch, used);
		if (!draw) {
			m.putByte((byte) 0); // the new item, no choice to make
			ItemArea.putItem(m, made, slot);
			return;
		}
		int[] p = COMPOSE_POWERS[draws++ % COMPOSE_POWERS.length];
		drawn.put(ch, new int[] { slot, p[0], p[1], p[2], p[3] });
		m.putByte((byte) 2); // the item with the drawn powers, to compare
		ItemArea.putItem(m, made, slot);
		m.putBoolean(false);
		ItemArea.putPower(m, p[0], p[1]);
		ItemArea.putPower(m, p[2], p[3]);
		if (made.ascension > 0) {
			m.putShort((short) 0);
		}
		ItemArea.putPower(m, 0, 0);
		ItemArea.putPower(m, 0, 0);
		ItemArea.putPower(m, 0, 0);
		m.putString("");
	}

	/**
	 * count of a recipe into the bag: its item (if it has one) and materials count times over, its
	 * price count times; the reply of 11504 (state 0) or of 11529 (how many made).
	 */
	void make(Character ch, int[] rc, int count, boolean oneKey, Message m) {
		Vector need = new Vector();
		if (rc[1] >= 0) {
			need.addElement(new int[] { rc[1], count });
		}
		for (int j = 3; j < rc.length; j += 2) {
			need.addElement(new int[] { rc[j], rc[j + 1] * count });
		}
		String refused = rc[2] * count > ch.money1 ? "Không đủ KNB để hợp thành" : null;
		for (int i = 0; refused == null && i < need.size(); i++) {
			int[] n = (int[]) need.elementAt(i);
			refused = ItemArea.count(ch, n[0]) < n[1] ? "Không đủ vật liệu để hợp thành" : null;
		}
		Vector given = refused == null ? ItemArea.give(ch, rc[0], count) : null;
		if (given == null) {
			ItemArea.putStatus(m, refused != null ? refused : "Túi đã đầy");
			return;
		}
		int made = ((ItemArea.Given) given.elementAt(0)).slot;
		Vector used = ItemArea.take(ch, need, made);
		ch.money1 -= rc[2] * count;
		ItemArea.putUsed(m, ch, used);
		m.putByte((byte) 0); // 11504: the new item, no choice to make
		if (oneKey) {
			m.putByte((byte) count);
		}
		ItemArea.putItem(m, ch.items[made], made);
	}

	/** Whether h is a weapon or armour in the bag (slot), as disassembly and absorbing take. */
	static boolean bagEquipment(Held h, int slot) {
		return h != null && h.kind.clazz() <= 2 && slot >= ItemArea.BAG_START;
	}

	/** The enchant system is on (11116, key 5: Enchant.isOpen). */
	void entered(Conn c, Vector r) {
		Message open = new Message(11116);
		open.putShort((short) 5);
		open.putBoolean(true);
		r.addElement(open);
	}

	/** The item in slot if it is id. */
	static Held at(Character ch, int slot, int id) {
		Held h = slot >= 0 && slot < ItemArea.SLOTS ? ch.items[slot] : null;
		return h != null && h.kind.id == id ? h : null;
	}

	/** The bag slots holding junk (grade 0). */
	static Vector junk(Character ch) {
		Vector v = new Vector();
		for (int i = ItemArea.BAG_START; i <= ItemArea.BAG_END; i++) {
			if (ch.items[i] != null && ch.items[i].kind.grade == 0) {
				v.addElement(new Integer(i));
			}
		}
		return v;
	}

	/** MsgHandler.processGetSuitInfoMsg for the suits of ids that SUITS has. */
	static void putSuits(Message m, int[] ids) {
		Vector v = new Vector();
		for (int i = 0; i < ItemArea.SUITS.length; i++) {
			for (int j = 0; j < ids.length; j++) {
				if (ItemArea.SUITS[i][0] == ids[j] && !v.contains(ItemArea.SUITS[i])) {
					v.addElement(ItemArea.SUITS[i]);
				}
			}
		}
		m.putByte((byte) v.size());
		for (int i = 0; i < v.size(); i++) {
			int[] suit = (int[]) v.elementAt(i);
			m.putByte((byte) suit[0]);
			m.putByte((byte) ((suit.length - 1) / 5));
			for (int j = 1; j < suit.length; j += 5) {
				m.putByte((byte) suit[j]);
				m.putByte((byte) suit[j + 1]);
				m.putShort((short) suit[j + 2]);
				m.putByte((byte) suit[j + 3]);
				m.putByte((byte) suit[j + 4]);
			}
		}
	}

	/** GameWorld.doGetNextStarInfo: the values with one more star (rate 100), then the advance's. */
	static void putNextStar(Message m, Held h) {
		Kind k = h.kind;
		h.star++;
		m.putByte((byte) h.star);
		m.putByte((byte) 100);
		m.putShort((short) ItemArea.starred(h, k.defStr));
		m.putShort((short) ItemArea.starred(h, k.defAgi));
		m.putShort((short) ItemArea.starred(h, k.defMag));
		for (int i = 0; i < 5; i++) {
			m.putShort((short) 0); // powers 1 to 3 and the bound ones keep theirs
		}
		m.putBoolean(k.clazz() == 1);
		if (k.clazz() == 1) {
			m.putShort((short) ItemArea.starred(h, k.atkMin));
			m.putShort((short) ItemArea.starred(h, k.atkMax));
		}
		h.star--;
		m.putShort((short) (h.advancePower == 0 ? 0 : h.advanceValue + h.advanceStar + 1));
		m.putShort((short) 0);
		m.putShort((short) 0);
		m.putShort((short) 0);
		m.putByte((byte) 0);
		m.putByte((byte) h.advanceStar);
	}

	/** Item.fromItemAscensionUpgradeStarInfo: the advance's powers and stars. */
	static void putAdvance(Message m, Held h) {
		m.putShort((short) h.advancePower);
		m.putShort((short) (h.advanceValue + h.advanceStar));
		for (int i = 0; i < 6; i++) {
			m.putShort((short) 0);
		}
		m.putByte((byte) 0);
		m.putByte((byte) h.advanceStar);
	}

	/** Skill.fromBaseBytes for the book's passive skill at level. */
	static void putBookSkill(Message m, int level) {
		m.putShort((short) BOOK_SKILL);
		m.putByte((byte) level);
		m.putString("Cường Thân");
		m.putByte((byte) 1); // passive: no battle block
		m.putString("Tăng phòng thủ");
		m.putByte((byte) 0);
		m.putByte((byte) 39);
		m.putShort((short) (5 * level));
		m.putByte((byte) 0);
		m.putShort((short) 0);
		m.putByte((byte) 0);
		m.putShort((short) 0);
		m.putBoolean(true);
	}
}
