/* Part of the STAND-IN game server (see GameServerStub): the forge (smelting furnace) shops, a fixed list of smeltings each paid in one currency for one item, and the smeltings left today. */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/** The forge: its list 11514, a smelting 11515. The elder of the first map offers forge 11001. */
class ForgeArea extends GameServerStub.Area {
	/** The smeltings: id, name, money type (11 KNB, 12 Lá, 13 Bạc), price, the item it gives and how many. */
	static final Object[][] SMELTINGS = {
		{ new Integer(1), "Luyện Kiếm Sắt", new Integer(13), new Integer(200), new Integer(1001), new Integer(1) },
		{ new Integer(2), "Luyện Ngọc Lực", new Integer(11), new Integer(10), new Integer(4001), new Integer(1) },
		{ new Integer(3), "Luyện Ngọc Thủ", new Integer(11), new Integer(10), new Integer(4002), new Integer(1) },
	};
	static final int FORGE = 11001, PER_DAY = 3;

	/** Character -> Integer smeltings done today */
	final Hashtable done = new Hashtable();

	ForgeArea(GameServerStub s) {
		super(s);
		ShopArea.offer(1, FORGE, "Lò dung luyện");
	}

	static int get(Object[] row, int i) {
		return ((Integer) row[i]).intValue();
	}

	int left(Character ch) {
		Integer n = (Integer) done.get(ch);
		return PER_DAY - (n == null ? 0 : n.intValue());
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null || type != 11514 && type != 11515) {
			return false;
		}
		Message m = new Message(type);
		int shop = req.getShort();
		if (shop != FORGE) {
			ShopArea.error(m, "Lò dung luyện không tồn tại");
		} else if (type == 11514) { // the forge's text, the smeltings left, its list
			m.putByte((byte) 0);
			m.putString("Lò Dung Luyện: chọn vật phẩm cần luyện.");
			m.putByte((byte) left(ch));
			m.putByte((byte) SMELTINGS.length);
			for (int i = 0; i < SMELTINGS.length; i++) {
				m.putShort((short) get(SMELTINGS[i], 0));
				m.putString((String) SMELTINGS[i][1]);
				m.putByte((byte) get(SMELTINGS[i], 2));
				m.putInt(get(SMELTINGS[i], 3));
			}
		} else { // smelt: its price comes off, its item goes into the bag
			int id = req.getShort();
			Object[] row = null;
			for (int i = 0; i < SMELTINGS.length; i++) {
				row = get(SMELTINGS[i], 0) == id ? SMELTINGS[i] : row;
			}
			int money = row == null ? 0 : get(row, 2), price = row == null ? 0 : get(row, 3);
			int held = money == 11 ? ch.money1 : money == 12 ? ch.money2 : ch.money3;
			Vector given = null;
			if (row == null) {
				ShopArea.error(m, "Không có cách luyện này");
			} else if (left(ch) <= 0) {
				ShopArea.error(m, "Hôm nay đã hết lượt dung luyện");
			} else if (held < price) {
				ShopArea.error(m, "Tiền không đủ");
			} else if ((given = ItemArea.give(ch, get(row, 4), get(row, 5))) == null) {
				ShopArea.error(m, "Túi đã đầy");
			} else {
				held -= price;
				if (money == 11) {
					ch.money1 = held;
				} else if (money == 12) {
					ch.money2 = held;
				} else {
					ch.money3 = held;
				}
				done.put(ch, new Integer(PER_DAY - left(ch) + 1));
				m.putByte((byte) 0);
				m.putByte((byte) money);
				m.putInt(held);
				ItemArea.putGiven(m, ch, given);
				m.putByte((byte) left(ch));
			}
		}
		r.addElement(m);
		return true;
	}
}
