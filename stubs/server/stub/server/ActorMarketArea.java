/* Part of the STAND-IN game server (see GameServerStub): the character market, where an account puts one of its other characters on sale for KNB and another account buys it. */
package stub.server;

import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Account;
import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * Own list 11039, put on sale 11040, take down 11041; the market's pages 11042, buy 11048, what a
 * character on sale carries 11049. The elder of the first map offers both (functions 10031 and
 * 10032). A bought character moves to the buyer's account; its price goes to the character that
 * put it on sale.
 */
class ActorMarketArea extends GameServerStub.Area {
	static final int MIN_PRICE = 10, MAX_PRICE = 5000;

	/** Character on sale -> Object[] { Integer price, Character seller } */
	final Hashtable onSale = new Hashtable();

	ActorMarketArea(GameServerStub s) {
		super(s);
		ShopArea.offer(1, 10031, "Bán nhân vật");
		ShopArea.offer(1, 10032, "Chợ nhân vật");
	}

	Account accountOf(Character ch) {
		for (Enumeration e = s.accounts.elements(); e.hasMoreElements();) {
			Account a = (Account) e.nextElement();
			if (a.characters.contains(ch)) {
				return a;
			}
		}
		return null;
	}

	static void putLook(Message m, Character ch) {
		m.putInt(ch.id);
		m.putString(ch.name);
		m.putByte(ch.sex);
		m.putByte(ch.race);
		m.putByte(ch.job);
		m.putByte(ch.level);
		m.putInt(ch.icon1);
		m.putInt(ch.icon2);
		m.putInt(ch.icon3);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null || type < 11039 || type > 11049 || type > 11042 && type < 11048) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 11039: { // the account's characters, those on sale with their price; the price range
			Vector own = c.account.characters;
			m.putByte((byte) 0);
			m.putByte((byte) own.size());
			for (int i = 0; i < own.size(); i++) {
				Character o = (Character) own.elementAt(i);
				Object[] sale = (Object[]) onSale.get(o);
				putLook(m, o);
				m.putBoolean(sale != null);
				if (sale != null) {
					m.putInt(((Integer) sale[0]).intValue());
				}
			}
			m.putInt(MIN_PRICE);
			m.putInt(MAX_PRICE);
			break;
		}
		case 11040: { // put one's other character on sale
			Character o = s.own(c, req.getInt());
			int price = req.getInt();
			if (o == null) {
				ShopArea.error(m, "Không tìm thấy nhân vật");
			} else if (o == ch) {
				ShopArea.error(m, "Không thể bán nhân vật đang dùng");
			} else if (price < MIN_PRICE || price > MAX_PRICE) {
				ShopArea.error(m, "Giá bán phải từ " + MIN_PRICE + " đến " + MAX_PRICE + " KNB");
			} else {
				onSale.put(o, new Object[] { new Integer(price), ch });
				m.putByte((byte) 0);
			}
			break;
		}
		case 11041: { // take it down
			Character o = s.own(c, req.getInt());
			if (o == null || onSale.remove(o) == null) {
				ShopArea.error(m, "Nhân vật không đang bán");
			} else {
				m.putByte((byte) 0);
			}
			break;
		}
		case 11042: { // a page of the market: the others' characters on sale, by job and sex if asked
			byte search = req.getByte();
			int job = -1, sex = -1, id = -1;
			String name = null;
			if (search == 2) {
				name = req.getString();
			} else if (search == 3) {
				id = req.getInt();
			} else {
				job = req.getByte();
				sex = req.getByte();
				req.getByte(); // sort: the order they were put on sale
			}
			int page = req.getByte(), num = req.getShort();
			Vector found = new Vector();
			for (Enumeration e = onSale.keys(); e.hasMoreElements();) {
				Character o = (Character) e.nextElement();
				if ((job < 0 || o.job == job) && (sex < 0 || o.sex == sex) && (name == null || o.name.equals(name))
						&& (id < 0 || o.id == id)) {
					found.addElement(o);
				}
			}
			m.putShort((short) found.size());
			int from = page * num, to = Math.min(found.size(), from + num);
			m.putByte((byte) Math.max(0, to - from));
			for (int i = from; i < to; i++) {
				Character o = (Character) found.elementAt(i);
				Object[] sale = (Object[]) onSale.get(o);
				putLook(m, o);
				m.putInt(((Integer) sale[0]).intValue());
				m.putInt(((Character) sale[1]).id);
			}
			break;
		}
		case 11048: { // buy: the KNB go to the seller, the character to the buyer's account
			Character o = s.byId(req.getInt());
			Object[] sale = o == null ? null : (Object[]) onSale.get(o);
			int price = sale == null ? 0 : ((Integer) sale[0]).intValue();
			if (sale == null) {
				ShopArea.error(m, "Nhân vật không còn bán");
			} else if (c.account.characters.contains(o)) {
				ShopArea.error(m, "Không thể mua nhân vật của mình");
			} else if (ch.money1 < price) {
				ShopArea.error(m, "KNB không đủ");
			} else {
				onSale.remove(o);
				accountOf(o).characters.removeElement(o);
				c.account.characters.addElement(o);
				ch.money1 -= price;
				((Character) sale[1]).money1 += price;
				m.putByte((byte) 0);
				m.putInt(ch.money1);
			}
			break;
		}
		case 11049: { // what a character on sale carries: type 1-4 all of it, 6 storage, 9 VIP storage
			Character o = s.byId(req.getInt());
			byte what = req.getByte();
			if (o == null || onSale.get(o) == null) {
				ShopArea.error(m, "Nhân vật không còn bán");
			} else if (what >= 1 && what <= 4) {
				m.putByte((byte) 0);
				GameServerStub.putPlayerDetail(m, o);
				ItemArea.putItems(m, o);
				m.putShort((short) 0); // no skills
				m.putByte((byte) 0); // no formation
			} else if (what == 6 || what == 9) {
				m.putByte((byte) 0);
				m.putByte(o.numStore);
				ItemArea.putSlots(m, o, what == 6 ? ItemArea.STORE_START : ItemArea.VIP_START,
						what == 6 ? ItemArea.VIP_START - 1 : ItemArea.HIGH_VIP_START - 1);
			} else {
				ShopArea.error(m, "Nhân vật này không có");
			}
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}
}
