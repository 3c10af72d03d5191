/* Part of the STAND-IN game server (see GameServerStub): the players' stalls (normal and enchant), what each offers from its owner's bag, the sales between two players and their record. */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * Normal stall: start 12007, end 12008, its items 12010, buy 12011, record 12012; the owner hears
 * of a sale (12013), the map of an opened stall (12014) and of a closed one (mode 0, 11005). Enchant stall: start 11522, end 11523, its
 * items 11525, record 11526, and 11524, where the buyer has the stall's charm put on an item of
 * his own. The items stay in the owner's bag until sold.
 */
class StallArea extends GameServerStub.Area {
	/** One offer of a stall: a bag slot, its item, how many, and the price of one. */
	static class Offer {
		int slot, id, quantity, money1, money3;
	}

	/** One stall: its offers and the sales so far (Object[] { item name, count, money1, money3, buyer }). */
	static class Stall {
		final Vector offers = new Vector();
		final Vector sales = new Vector();
		/** the enchant points its sold charms took (enchant stall) */
		int enchantSpent;
	}

	/** The id the client gives every pet (Item.fromBytesAtts2) */
	static final int PET_ID = 24;

	/** Character -> its open Stall */
	final Hashtable stalls = new Hashtable();

	StallArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 12007: // open a stall with the offers the request names
		case 11522:
			start(ch, c, req, type == 11522, m);
			break;
		case 12008: // close it: the money it made, and its record
		case 11523: {
			Stall st = (Stall) stalls.remove(ch);
			if (st == null) {
				ShopArea.error(m, "Mi không trong trạng thái bày bán");
				break;
			}
			ch.mode = 0;
			ch.shopName = "";
			Message normal = new Message(11005); // the map sees the player without the stall
			normal.putInt(ch.id);
			normal.putByte((byte) 0);
			s.toMap(c, normal);
			m.putByte((byte) 0);
			m.putInt(ch.money1);
			m.putInt(ch.money3);
			putRecord(m, st);
			if (type == 11523) {
				m.putInt(st.enchantSpent);
			}
			break;
		}
		case 12010: // a stall's name and offers, with each item as its owner holds it
		case 11525: {
			Conn owner = s.online(req.getInt(), null);
			Stall st = owner == null ? null : (Stall) stalls.get(owner.player);
			m.putString(st == null ? "" : owner.player.shopName);
			m.putByte((byte) (st == null ? 0 : st.offers.size()));
			for (int i = 0; st != null && i < st.offers.size(); i++) {
				Offer o = (Offer) st.offers.elementAt(i);
				ItemArea.putItem(m, owner.player.items[o.slot], o.slot);
				m.putByte((byte) o.quantity);
				m.putInt(o.money1);
				m.putInt(o.money3);
			}
			break;
		}
		case 12011: // buy from another's stall: money to the owner, the items into the buyer's bag
			buy(ch, req, m);
			break;
		case 11524: // the enchant stall's charm onto the buyer's item, for the charm's price
			enchant(ch, req, m);
			break;
		case 12012: // the record so far
		case 11526: {
			Stall st = (Stall) stalls.get(ch);
			putRecord(m, st == null ? new Stall() : st);
			if (type == 11526) {
				m.putInt(st == null ? 0 : st.enchantSpent);
			}
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	void start(Character ch, Conn c, Message req, boolean enchant, Message m) {
		String name = req.getString();
		if (enchant) {
			req.getInt(); // the points left once the offers are counted
		}
		Stall st = new Stall();
		int held = 0;
		int n = req.getByte();
		String wrong = stalls.get(ch) != null ? "Đang bày bán" : n <= 0 ? "Hãy chọn vật phẩm treo bán" : null;
		for (int i = 0; i < n; i++) {
			Offer o = new Offer();
			o.id = req.getInt();
			o.quantity = req.getByte();
			o.slot = req.getShort();
			o.money1 = req.getInt();
			o.money3 = req.getInt();
			ItemArea.Held h = o.slot >= ItemArea.BAG_START && o.slot <= ItemArea.BAG_END ? ch.items[o.slot] : null;
			if (h != null && h.kind.type == 32 && o.id == PET_ID) {
				o.id = h.kind.id;
			}
			if (h == null || h.kind.id != o.id || h.quantity < o.quantity || o.quantity <= 0) {
				wrong = "Không có vật phẩm này";
			} else if ((h.status & 2) != 0) {
				wrong = "Vật phẩm khóa không thể bày bán!";
			} else if (o.money1 <= 0 && o.money3 <= 0) {
				wrong = "Hãy nhập giá bán";
			}
			held += enchant && h != null ? h.value1 * o.quantity : 0;
			st.offers.addElement(o);
		}
		if (wrong == null && held > ch.enchant) {
			wrong = "Bày sạp thất bại! Điểm Phụ Ma không đủ.";
		}
		if (wrong != null) {
			ShopArea.error(m, wrong);
			return;
		}
		stalls.put(ch, st);
		ch.mode = 1;
		ch.shopName = name;
		ch.shopType = (byte) (enchant ? 1 : 0);
		m.putByte((byte) 0);
		Message open = new Message(12014);
		open.putInt(ch.id);
		open.putString(name);
		open.putByte(ch.shopType);
		s.toMap(c, open);
	}

	/** The offer of slot in owner's stall of that type, or null. */
	Offer offer(Character owner, int slot, int type) {
		Stall st = owner == null ? null : (Stall) stalls.get(owner);
		for (int i = 0; st != null && owner.shopType == type && i < st.offers.size(); i++) {
			Offer o = (Offer) st.offers.elementAt(i);
			if (o.slot == slot) {
				return o;
			}
		}
		return null;
	}

	void buy(Character ch, Message req, Message m) {
		Conn oc = s.online(req.getInt(), null);
		Character owner = oc == null ? null : oc.player;
		int slot = req.getShort(), n = req.getByte(), id = req.getInt();
		Offer o = offer(owner, slot, 0);
		Vector given;
		if (o != null && id == PET_ID && ItemArea.kind(o.id).type == 32) {
			id = o.id;
		}
		if (o == null || o.id != id || owner == ch) {
			ShopArea.error(m, "Vật phẩm đã bán hết");
		} else if (n <= 0 || n > o.quantity) {
			ShopArea.error(m, "Số lượng không đủ");
		} else if (ch.money1 < o.money1 * n || ch.money3 < o.money3 * n) {
			ShopArea.error(m, "Tiền không đủ");
		} else if ((given = ItemArea.give(ch, id, n)) == null) {
			ShopArea.error(m, "Túi đã đầy");
		} else {
			ItemArea.Held held = owner.items[slot];
			ItemArea.takeAt(owner, slot, n);
			if (held.pet != null) { // a pet goes over with its own record
				held.quantity = 1;
				ch.items[((ItemArea.Given) given.elementAt(0)).slot] = held;
			}
			sold(oc, o, n, ch.name, 0);
			ch.money1 -= o.money1 * n;
			ch.money3 -= o.money3 * n;
			m.putByte((byte) 0);
			m.putInt(ch.money1);
			m.putInt(ch.money3);
		}
	}

	void enchant(Character ch, Message req, Message m) {
		Conn oc = s.online(req.getInt(), null);
		Character owner = oc == null ? null : oc.player;
		int slot = req.getShort(), id = req.getInt(), mine = req.getShort(), mineId = req.getInt();
		Offer o = offer(owner, slot, 1);
		ItemArea.Held charm = o == null ? null : owner.items[slot];
		ItemArea.Held target = mine >= 0 && mine <= ItemArea.BAG_END ? ch.items[mine] : null;
		if (o == null || o.id != id || owner == ch) {
			ShopArea.error(m, "Vật phẩm đã bán hết");
		} else if (target == null || target.kind.id != mineId || target.kind.clazz() > 2) {
			ShopArea.error(m, "Chỉ phụ ma được vũ khí và trang bị");
		} else if (ch.money1 < o.money1 || ch.money3 < o.money3) {
			ShopArea.error(m, "Tiền không đủ");
		} else {
			target.enchant1 = charm.power2;
			target.enchantValue1 = charm.value2;
			target.enchant2 = charm.power3;
			target.enchantValue2 = charm.value3;
			ItemArea.takeAt(owner, slot, 1);
			owner.enchant -= charm.value1;
			((Stall) stalls.get(owner)).enchantSpent += charm.value1;
			sold(oc, o, 1, ch.name, charm.value1);
			ch.money1 -= o.money1;
			ch.money3 -= o.money3;
			m.putByte((byte) 0);
			m.putInt(ch.money1);
			m.putInt(ch.money3);
			ItemArea.putItem(m, target, mine);
		}
	}

	/** n of offer o sold to buyer: the owner is paid and told (12013); the sale is recorded. */
	void sold(Conn oc, Offer o, int n, String buyer, int enchantUsed) {
		Character owner = oc.player;
		Stall st = (Stall) stalls.get(owner);
		o.quantity -= n;
		if (o.quantity <= 0) {
			st.offers.removeElement(o);
		}
		owner.money1 += o.money1 * n;
		owner.money3 += o.money3 * n;
		st.sales.addElement(new Object[] { ItemArea.kind(o.id).name, new Integer(n), new Integer(o.money1 * n),
				new Integer(o.money3 * n), buyer });
		Message told = new Message(12013);
		told.putShort((short) o.slot);
		told.putInt(o.id);
		told.putByte((byte) n);
		told.putInt(o.money1 * n);
		told.putInt(o.money3 * n);
		told.putBoolean(owner.shopType == 1);
		if (owner.shopType == 1) {
			told.putInt(enchantUsed);
		}
		GameServerStub.push(oc, told);
	}

	/** MsgHandler.showPlayerShopRecordMsg: a short count, then each sale. */
	static void putRecord(Message m, Stall st) {
		m.putShort((short) st.sales.size());
		for (int i = 0; i < st.sales.size(); i++) {
			Object[] sale = (Object[]) st.sales.elementAt(i);
			m.putString((String) sale[0]);
			m.putByte(((Integer) sale[1]).byteValue());
			m.putInt(((Integer) sale[2]).intValue());
			m.putInt(((Integer) sale[3]).intValue());
			m.putString((String) sale[4]);
			m.putString("");
		}
	}
}
