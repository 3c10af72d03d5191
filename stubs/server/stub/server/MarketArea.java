/* Part of the STAND-IN game server (see GameServerStub): the consignment market (items put up for a total price, bought by others) and the buy orders (paid up front, supplied by others, collected by the buyer). */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * Market: find 13516, buy 13517, put up 13518, take back 13519, own list 13520. Buy orders: place
 * 13521, cancel 13522, collect 13523, own orders 13524, the orders of a kind of goods 13525, supply
 * one 13526, supply the best ones from a bag slot 13527 (prices 0: only what they would pay), the
 * items one can order 13528. A sale pays the seller at once; a listing or an order lasts a day.
 */
class MarketArea extends GameServerStub.Area {
	static final long DAY = 24 * 3600 * 1000L;
	static final int PAGE = 8;

	/** An item put up: its owner, the item, the total price. */
	static class Listing {
		long id;
		Character seller;
		ItemArea.Held item;
		int money1, money3;
		long expires;
	}

	/** A buy order: the buyer, the item kind, how many are still wanted and have come in, the price of one. */
	static class Order {
		long id;
		Character buyer;
		ItemArea.Kind kind;
		int wanted, arrived, money1, money3;
		long expires;
	}

	final Vector listings = new Vector();
	final Vector orders = new Vector();
	private long nextId = 1;

	MarketArea(GameServerStub s) {
		super(s);
	}

	/**
	 * The server's goods class of a kind (Define.goodsType's values): 1 swords, 7 armour, 9 pets,
	 * 10 gems, 11 materials, 12 the rest.
	 */
	static int goodsClass(ItemArea.Kind k) {
		int c = k.clazz();
		return c == 1 ? 1 : c == 2 ? 7 : c == 3 ? 9 : c == 6 ? 10 : k.type == 33 ? 11 : 12;
	}

	static boolean inClass(ItemArea.Kind k, int goodsClass) {
		return goodsClass <= 0 || goodsClass(k) == goodsClass;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null || type < 13516 || type > 13528) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 13516: { // a page of the others' listings, by goods class and name
			int goodsClass = req.getByte();
			req.getByte();
			req.getByte();
			req.getByte();
			req.getByte();
			String name = req.getString();
			int page = req.getShort();
			req.getInt(); // order: as put up
			Vector found = new Vector();
			for (int i = 0; i < listings.size(); i++) {
				Listing l = (Listing) listings.elementAt(i);
				if (l.seller != ch && inClass(l.item.kind, goodsClass) && l.item.kind.name.indexOf(name) >= 0) {
					found.addElement(l);
				}
			}
			m.putInt(found.size());
			int from = Math.max(0, page) * PAGE, to = Math.min(found.size(), from + PAGE);
			m.putShort((short) Math.max(0, to - from));
			for (int i = from; i < to; i++) {
				putListing(m, (Listing) found.elementAt(i));
			}
			break;
		}
		case 13520: { // one's own listings
			Vector own = new Vector();
			for (int i = 0; i < listings.size(); i++) {
				if (((Listing) listings.elementAt(i)).seller == ch) {
					own.addElement(listings.elementAt(i));
				}
			}
			m.putByte((byte) own.size());
			for (int i = 0; i < own.size(); i++) {
				putListing(m, (Listing) own.elementAt(i));
			}
			break;
		}
		case 13518: { // put up count of a bag slot for a total price
			int slot = req.getShort(), n = req.getByte(), id = req.getInt(), money1 = req.getInt(), money3 = req.getInt();
			ItemArea.Held h = slot >= ItemArea.BAG_START && slot <= ItemArea.BAG_END ? ch.items[slot] : null;
			if (h == null || h.kind.id != id || n <= 0 || h.quantity < n) {
				ShopArea.error(m, "Không có vật phẩm này");
			} else if ((h.status & 2) != 0) {
				ShopArea.error(m, "Vật phẩm khóa không thể treo bán!");
			} else if (money1 <= 0 && money3 <= 0 || money1 < 0 || money3 < 0) {
				ShopArea.error(m, "Hãy nhập giá bán");
			} else {
				Listing l = new Listing();
				l.id = nextId++;
				l.seller = ch;
				l.item = copy(h, n);
				l.money1 = money1;
				l.money3 = money3;
				l.expires = System.currentTimeMillis() + DAY;
				ItemArea.takeAt(ch, slot, n);
				listings.addElement(l);
				m.putByte((byte) 0);
			}
			break;
		}
		case 13517: // buy a listing: its price to the seller, the item into the bag
		case 13519: { // take one's own listing back into the bag
			Listing l = listing(req.getLong());
			Vector given = null;
			if (l == null) {
				ShopArea.error(m, "Vật phẩm đã bán hoặc đã thu hồi");
			} else if ((type == 13519) != (l.seller == ch)) {
				ShopArea.error(m, type == 13519 ? "Không phải vật phẩm của mi" : "Không thể mua vật phẩm của mình");
			} else if (type == 13517 && (ch.money1 < l.money1 || ch.money3 < l.money3)) {
				ShopArea.error(m, "Tiền không đủ");
			} else if ((given = ItemArea.give(ch, l.item.kind.id, l.item.quantity)) == null) {
				ShopArea.error(m, "Túi đã đầy");
			} else {
				listings.removeElement(l);
				m.putByte((byte) 0);
				ItemArea.putGiven(m, ch, given);
				if (type == 13517) {
					ch.money1 -= l.money1;
					ch.money3 -= l.money3;
					l.seller.money1 += l.money1;
					l.seller.money3 += l.money3;
					m.putInt(ch.money1);
					m.putInt(ch.money3);
				}
			}
			break;
		}
		case 13528: { // the items one can order in a goods class
			int goodsClass = req.getByte();
			Vector kinds = new Vector();
			for (int i = 0; i < ItemArea.TABLE.length; i++) {
				if (inClass(ItemArea.TABLE[i], goodsClass)) {
					kinds.addElement(ItemArea.TABLE[i]);
				}
			}
			m.putShort((short) kinds.size());
			for (int i = 0; i < kinds.size(); i++) {
				ItemArea.putKind(m, new ItemArea.Held((ItemArea.Kind) kinds.elementAt(i)));
			}
			break;
		}
		case 13521: { // order count of a kind at a price for one: paid now
			ItemArea.Kind k = ItemArea.kind(req.getInt());
			int n = req.getShort(), money1 = req.getInt(), money3 = req.getInt();
			if (k == null || n <= 0 || money1 < 0 || money3 < 0 || money1 + money3 <= 0) {
				ShopArea.error(m, "Đơn đặt hàng không hợp lệ");
			} else if (ch.money1 < money1 * n || ch.money3 < money3 * n) {
				ShopArea.error(m, "Tiền không đủ");
			} else {
				Order o = new Order();
				o.id = nextId++;
				o.buyer = ch;
				o.kind = k;
				o.wanted = n;
				o.money1 = money1;
				o.money3 = money3;
				o.expires = System.currentTimeMillis() + DAY;
				ch.money1 -= money1 * n;
				ch.money3 -= money3 * n;
				orders.addElement(o);
				m.putByte((byte) 0);
			}
			break;
		}
		case 13522: { // cancel an order: what is still wanted is paid back
			Order o = order(req.getLong());
			if (o == null || o.buyer != ch) {
				ShopArea.error(m, "Không có đơn đặt hàng này");
			} else if (o.arrived > 0) {
				ShopArea.error(m, "Hãy nhận vật phẩm đã mua trước");
			} else {
				ch.money1 += o.money1 * o.wanted;
				ch.money3 += o.money3 * o.wanted;
				orders.removeElement(o);
				m.putByte((byte) 0);
			}
			break;
		}
		case 13523: { // collect what has come in for an order
			Order o = order(req.getLong());
			Vector given = o == null || o.buyer != ch || o.arrived <= 0 ? null : ItemArea.give(ch, o.kind.id, o.arrived);
			if (o == null || o.buyer != ch || o.arrived <= 0) {
				m.putShort((short) -1);
				m.putString("Chưa có vật phẩm để nhận");
			} else if (given == null) {
				m.putShort((short) -1);
				m.putString("Túi đã đầy");
			} else {
				m.putShort((short) o.arrived);
				ItemArea.putGiven(m, ch, given);
				o.arrived = 0;
				if (o.wanted <= 0) {
					orders.removeElement(o);
				}
			}
			break;
		}
		case 13524: { // one's own orders, with what has come in
			Vector own = new Vector();
			for (int i = 0; i < orders.size(); i++) {
				if (((Order) orders.elementAt(i)).buyer == ch) {
					own.addElement(orders.elementAt(i));
				}
			}
			m.putByte((byte) own.size());
			for (int i = 0; i < own.size(); i++) {
				putOrder(m, (Order) own.elementAt(i), true);
			}
			break;
		}
		case 13525: { // a page of the others' orders, by goods class or item
			int goodsClass = req.getByte(), id = req.getInt();
			req.getByte();
			req.getByte();
			int page = req.getShort();
			req.getInt();
			Vector found = new Vector();
			for (int i = 0; i < orders.size(); i++) {
				Order o = (Order) orders.elementAt(i);
				if (o.buyer != ch && o.wanted > 0 && (id > 0 ? o.kind.id == id : inClass(o.kind, goodsClass))) {
					found.addElement(o);
				}
			}
			m.putInt(found.size());
			int from = Math.max(0, page) * PAGE, to = Math.min(found.size(), from + PAGE);
			m.putShort((short) Math.max(0, to - from));
			for (int i = from; i < to; i++) {
				putOrder(m, (Order) found.elementAt(i), false);
			}
			break;
		}
		case 13526: { // supply count to one order from the bag
			Order o = order(req.getLong());
			int n = req.getShort();
			if (o == null || o.buyer == ch || o.wanted <= 0) {
				ShopArea.error(m, "Đơn đặt hàng đã đủ");
			} else if (ItemArea.count(ch, o.kind.id) < Math.min(n, o.wanted) || n <= 0) {
				ShopArea.error(m, "Không đủ vật phẩm cung ứng");
			} else {
				n = Math.min(n, o.wanted);
				m.putByte((byte) 0);
				putTaken(m, ch, o.kind.id, n);
				supply(ch, o, n);
				m.putInt(o.money1 * n);
				m.putInt(o.money3 * n);
			}
			break;
		}
		case 13527: { // supply from a bag slot to the best orders: what they pay, or do it
			int slot = req.getShort(), n = req.getByte(), id = req.getInt(), money1 = req.getInt(), money3 = req.getInt();
			ItemArea.Held h = slot >= ItemArea.BAG_START && slot <= ItemArea.BAG_END ? ch.items[slot] : null;
			if (h == null || h.kind.id != id || n <= 0 || h.quantity < n) {
				ShopArea.error(m, "Không có vật phẩm này");
				break;
			}
			Vector best = bestOrders(ch, h.kind);
			int count = 0, pay1 = 0, pay3 = 0;
			for (int i = 0; i < best.size() && count < n; i++) {
				Order o = (Order) best.elementAt(i);
				int k = Math.min(o.wanted, n - count);
				count += k;
				pay1 += o.money1 * k;
				pay3 += o.money3 * k;
			}
			if (money1 == 0 && money3 == 0) {
				m.putByte((byte) 1); // what the orders pay now
			} else if (count == 0) {
				ShopArea.error(m, "Chưa có ai đặt mua vật phẩm này");
				break;
			} else if (Math.abs(pay1 + pay3 - money1 - money3) * 10 > money1 + money3) {
				m.putByte((byte) 2); // the orders changed by more than a tenth: ask again
			} else {
				for (int i = 0, left = count; i < best.size() && left > 0; i++) {
					Order o = (Order) best.elementAt(i);
					int k = Math.min(o.wanted, left);
					supply(ch, o, k);
					left -= k;
				}
				ItemArea.takeAt(ch, slot, count);
				m.putByte((byte) 0);
			}
			m.putShort((short) count);
			m.putInt(pay1);
			m.putInt(pay3);
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** The others' orders for kind k, the best paid first. */
	Vector bestOrders(Character ch, ItemArea.Kind k) {
		Vector best = new Vector();
		for (int i = 0; i < orders.size(); i++) {
			Order o = (Order) orders.elementAt(i);
			if (o.kind == k && o.buyer != ch && o.wanted > 0) {
				int j = 0;
				while (j < best.size() && ((Order) best.elementAt(j)).money1 + ((Order) best.elementAt(j)).money3 >= o.money1 + o.money3) {
					j++;
				}
				best.insertElementAt(o, j);
			}
		}
		return best;
	}

	/** n of the order's kind come in from the supplier, who is paid for them. */
	static void supply(Character supplier, Order o, int n) {
		o.wanted -= n;
		o.arrived += n;
		supplier.money1 += o.money1 * n;
		supplier.money3 += o.money3 * n;
	}

	/** Takes n of item id out of ch's bag, last slots first, writing each slot taken from (slot, count, id). */
	static void putTaken(Message m, Character ch, int id, int n) {
		Vector taken = new Vector();
		for (int i = ItemArea.BAG_END; i >= ItemArea.BAG_START && n > 0; i--) {
			ItemArea.Held h = ch.items[i];
			if (h != null && h.kind.id == id) {
				int k = Math.min(n, h.quantity);
				ItemArea.takeAt(ch, i, k);
				taken.addElement(new int[] { i, k });
				n -= k;
			}
		}
		m.putByte((byte) taken.size());
		for (int i = 0; i < taken.size(); i++) {
			int[] t = (int[]) taken.elementAt(i);
			m.putShort((short) t[0]);
			m.putByte((byte) t[1]);
			m.putInt(id);
		}
	}

	static ItemArea.Held copy(ItemArea.Held h, int n) {
		ItemArea.Held c = new ItemArea.Held(h.kind);
		c.quantity = (short) n;
		c.durability = h.durability;
		c.status = h.status;
		c.star = h.star;
		c.enchant1 = h.enchant1;
		c.enchantValue1 = h.enchantValue1;
		c.enchant2 = h.enchant2;
		c.enchantValue2 = h.enchantValue2;
		c.attachDone = h.attachDone;
		c.attachPower = h.attachPower;
		c.attachValue = h.attachValue;
		return c;
	}

	Listing listing(long id) {
		for (int i = 0; i < listings.size(); i++) {
			if (((Listing) listings.elementAt(i)).id == id) {
				return (Listing) listings.elementAt(i);
			}
		}
		return null;
	}

	Order order(long id) {
		for (int i = 0; i < orders.size(); i++) {
			if (((Order) orders.elementAt(i)).id == id) {
				return (Order) orders.elementAt(i);
			}
		}
		return null;
	}

	/** ShopItem.fromBytesGoodsItem */
	static void putListing(Message m, Listing l) {
		ItemArea.putItem(m, l.item, -1);
		m.putLong(l.id);
		m.putByte((byte) l.item.quantity);
		m.putInt(l.money1);
		m.putInt(l.money3);
		m.putLong(l.expires);
	}

	/** ShopItem.fromBytesGoodsPurchaseItem: the own list carries what has come in as well. */
	static void putOrder(Message m, Order o, boolean own) {
		ItemArea.putKind(m, new ItemArea.Held(o.kind));
		m.putLong(o.id);
		m.putShort((short) o.wanted);
		if (own) {
			m.putShort((short) o.arrived);
		}
		m.putInt(o.money1);
		m.putInt(o.money3);
		m.putShort((short) ((o.expires - System.currentTimeMillis()) / 60000)); // minutes left
	}
}
