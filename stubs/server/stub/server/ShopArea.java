/* Part of the STAND-IN game server (see GameServerStub): the NPC shops (a small price table per shop id), buying into the bag and selling out of it, and the point shops. */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * NPC shops: list 12004, buy 12005, sell 12006 (shop 3 is the VIP's sale from the bag, anywhere);
 * point shops (integral, arena, sky arena): list 12020, buy 12021; the enchant shop, a compose
 * list: 11503, make 11504. An item sells for its price in
 * silver (money3), as the client shows it. The elder of the first map offers the shops; the world
 * shop (4) opens from the HUD's Cửa hàng; shop 1, the scrolls and stones, from a refusal that lacks one.
 */
class ShopArea extends GameServerStub.Area {
	/** The shops: shop id, then per item { item id, money1, money2, money3 }. */
	static final Object[][] SHOPS = {
		{ new Integer(5001), new int[][] { { 3001, 0, 0, 10 }, { 40000, 0, 0, 20 }, { 1001, 0, 0, 120 }, { 2001, 0, 0, 80 } } },
		{ new Integer(4), new int[][] { { 6003, 20, 0, 0 }, { 7002, 50, 0, 0 }, { 5002, 30, 0, 0 } } },
		{ new Integer(ItemUseArea.STONE_SHOP), new int[][] { { 40000, 5, 0, 0 }, { 40021, 10, 0, 0 }, { 40026, 10, 0, 0 } } },
	};

	/** The point shops: shop id, then per item { item id, points }; the points are the shop kind's. */
	static final Object[][] POINT_SHOPS = {
		{ new Integer(10040), new int[][] { { 4001, 10 }, { 4002, 10 }, { 6001, 40 } } },
		{ new Integer(10020), new int[][] { { 3001, 2 }, { 7001, 40 } } },
		{ new Integer(10901), new int[][] { { 6003, 15 }, { 5002, 60 } } },
	};

	/**
	 * The enchant shop's recipes (a compose list, GameWorld.doEnterCombinShop): the item made, its
	 * price in silver, the enchant points it shows (type 121: the points are not spent), then per
	 * material { item id, count }.
	 */
	static final int ENCHANT_SHOP = 23100;
	static final int[][] ENCHANT_RECIPES = { { 7002, 10, 5, 3001, 2 } };

	/** The VIP's sale from the bag names this shop. */
	static final int VIP_SELL = 3;

	ShopArea(GameServerStub s) {
		super(s);
		offer(1, 5001, "Tiệm tạp hóa");
		offer(1, 10040, "Đổi điểm vinh dự");
		offer(1, 10020, "Tiệm thi đấu");
		offer(1, 10901, "Tiệm Thiên Không");
		offer(1, ENCHANT_SHOP, "Tiệm Phụ Ma");
		offer(1, 11211, "Bày bán"); // the client's own screens (GameWorld.doSpecialShop's 11201-11500)
		offer(1, 11256, "Sở G.Dịch");
		offer(1, 11257, "Thu mua");
	}

	/** Adds function fn to the dialog of NPC npc (once). */
	static void offer(int npc, int fn, String label) {
		Maps.Npc n = Maps.npc(npc);
		if (!n.has(fn)) {
			n.fn(fn, label);
		}
	}

	static int[][] rows(Object[][] shops, int id) {
		for (int i = 0; i < shops.length; i++) {
			if (((Integer) shops[i][0]).intValue() == id) {
				return (int[][]) shops[i][1];
			}
		}
		return null;
	}

	static int[] row(int[][] rows, int itemId) {
		for (int i = 0; rows != null && i < rows.length; i++) {
			if (rows[i][0] == itemId) {
				return rows[i];
			}
		}
		return null;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Message m = new Message(type);
		int shop = type >= 12004 && type <= 12006 || type == 12020 || type == 12021 || type == 11503 || type == 11504
				? req.getShort() : 0;
		if (type == 11503 || type == 11504 ? shop != ENCHANT_SHOP : rows(type >= 12020 ? POINT_SHOPS : SHOPS, shop) == null
				&& !(type == 12006 && shop == VIP_SELL)) {
			return false; // another area's shop
		}
		switch (type) {
		case 12004: { // an NPC shop's items and prices
			int[][] rows = rows(SHOPS, shop);
			m.putByte((byte) 0);
			m.putByte((byte) rows.length);
			for (int i = 0; i < rows.length; i++) {
				ItemArea.putKind(m, new ItemArea.Held(ItemArea.kind(rows[i][0])));
				m.putInt(rows[i][1]);
				m.putInt(rows[i][2]);
				m.putInt(rows[i][3]);
				m.putByte((byte) 0); // status
				m.putShort((short) -1); // no limit
				m.putShort((short) -1); // no stock count
				m.putByte((byte) 0);
			}
			break;
		}
		case 12005: { // buy: the price of each comes off, the items go into the bag
			int[] row = row(rows(SHOPS, shop), req.getInt());
			int n = req.getByte();
			if (row == null || n <= 0) {
				error(m, "Cửa hàng không bán vật phẩm này");
			} else if (ch.money1 < row[1] * n || ch.money2 < row[2] * n || ch.money3 < row[3] * n) {
				error(m, "Tiền không đủ");
			} else if (ItemArea.give(ch, row[0], n) == null) {
				error(m, "Túi đã đầy");
			} else {
				ch.money1 -= row[1] * n;
				ch.money2 -= row[2] * n;
				ch.money3 -= row[3] * n;
				m.putByte((byte) 0);
				m.putInt(row[0]);
				m.putShort((short) 0);
				m.putByte((byte) n);
				m.putInt(ch.money1);
				m.putInt(ch.money2);
				m.putInt(ch.money3);
				m.putShort((short) -1);
				m.putShort((short) -1);
			}
			break;
		}
		case 12006: { // sell from a bag slot: its price in silver for each
			int id = req.getInt(), slot = req.getShort(), n = req.getByte();
			ItemArea.Held h = slot >= ItemArea.BAG_START && slot <= ItemArea.BAG_END ? ch.items[slot] : null;
			if (shop == VIP_SELL && ch.vipLevel < 1) {
				error(m, "Chỉ VIP mới có thể bán từ xa");
			} else if (h == null || h.kind.id != id || n <= 0 || h.quantity < n) {
				error(m, "Không có vật phẩm này");
			} else {
				ItemArea.takeAt(ch, slot, n);
				ch.money3 += h.kind.price * n;
				m.putByte((byte) 0);
				m.putInt(ch.money3);
			}
			break;
		}
		case 12020: { // a point shop's items and what each costs in its points
			int[][] rows = rows(POINT_SHOPS, shop);
			m.putByte((byte) 0);
			m.putByte((byte) rows.length);
			for (int i = 0; i < rows.length; i++) {
				ItemArea.putKind(m, new ItemArea.Held(ItemArea.kind(rows[i][0])));
				m.putInt(rows[i][1]);
				m.putByte((byte) 0); // status
				m.putShort((short) -1);
				m.putShort((short) -1);
			}
			break;
		}
		case 12021: { // buy with points: they come off the shop kind's points
			int[] row = row(rows(POINT_SHOPS, shop), req.getInt());
			int n = req.getByte();
			int[] points = { ch.integral, ch.arenaPoint, ch.skyarenaPoint };
			int kind = shop >= 10040 && shop < 10050 ? 0 : shop >= 10020 && shop < 10030 ? 1 : 2;
			if (row == null || n <= 0) {
				error(m, "Cửa hàng không bán vật phẩm này");
			} else if (points[kind] < row[1] * n) {
				error(m, "Điểm không đủ");
			} else if (ItemArea.give(ch, row[0], n) == null) {
				error(m, "Túi đã đầy");
			} else {
				points[kind] -= row[1] * n;
				ch.integral = points[0];
				ch.arenaPoint = points[1];
				ch.skyarenaPoint = points[2];
				m.putByte((byte) 0);
				m.putInt(row[0]);
				m.putShort((short) ItemArea.kind(row[0]).durMax);
				m.putByte((byte) n); // the client adds this many
				m.putInt(points[kind]);
				m.putShort((short) -1);
				m.putShort((short) -1);
			}
			break;
		}
		case 11503: // the enchant shop's recipes
			m.putByte((byte) 0);
			m.putByte((byte) ENCHANT_RECIPES.length);
			for (int i = 0; i < ENCHANT_RECIPES.length; i++) {
				int[] rc = ENCHANT_RECIPES[i];
				ItemArea.putKind(m, new ItemArea.Held(ItemArea.kind(rc[0])));
				m.putByte((byte) 13);
				m.putInt(rc[1]);
				ItemArea.putMaterials(m, rc);
				m.putInt(0); // made from no item of one's own
				m.putByte((byte) 121);
				m.putInt(rc[2]);
				m.putByte((byte) 0);
			}
			break;
		case 11504: // make one: the materials and the silver go, the item goes into the bag
			enchantCompose(ch, req.getInt(), m);
			break;
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	static void enchantCompose(Character ch, int id, Message m) {
		int[] rc = null;
		for (int i = 0; i < ENCHANT_RECIPES.length; i++) {
			rc = ENCHANT_RECIPES[i][0] == id ? ENCHANT_RECIPES[i] : rc;
		}
		String refused = rc == null ? "Không có cách phụ ma này" : rc[1] > ch.money3 ? "Bạc không đủ" : null;
		for (int j = 3; refused == null && j < rc.length; j += 2) {
			refused = ItemArea.count(ch, rc[j]) < rc[j + 1] ? "Không đủ vật liệu" : null;
		}
		Vector given = refused == null ? ItemArea.give(ch, rc[0], 1) : null;
		if (refused != null || given == null) {
			error(m, refused != null ? refused : "Túi đã đầy");
			return;
		}
		Vector used = ItemArea.takeMaterials(ch, rc);
		ch.money3 -= rc[1];
		ItemArea.putUsed(m, ch, used);
		int slot = ((ItemArea.Given) given.elementAt(0)).slot;
		m.putByte((byte) 0); // the new item, no choice to make
		ItemArea.putItem(m, ch.items[slot], slot);
	}

	static void error(Message m, String text) {
		m.putByte((byte) -1);
		m.putString(text);
	}
}
