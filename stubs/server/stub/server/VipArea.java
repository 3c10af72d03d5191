/*
 * Part of the STAND-IN game server (see GameServerStub): VIP. Offers VIP time and VIP levels from
 * fixed tables for the character's money; buying one takes its price, opens or extends the VIP
 * (the character's vipLevel, its time token in equipment slot 17) or raises the VIP level
 * (vipLevel2), and tells the others on the map. A purchase without the money is refused.
 */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

class VipArea extends GameServerStub.Area {
	/** VIP time (11053): id, money type (11 KNB, 12 Kim Diệp, 13 Đồng), price, days. */
	static final int[][] TIME = { { 1, 11, 50, 7 }, { 2, 11, 200, 30 } };
	static final String[] TIME_NAMES = { "VIP 7 ngày", "VIP 30 ngày" };
	/** VIP levels (11160): level, money type, price (the client describes VIP 1 to VIP 9). */
	static final int[][] LEVELS = { { 1, 11, 10 }, { 2, 11, 20 }, { 3, 11, 30 }, { 4, 11, 40 }, { 5, 11, 50 }, { 6, 11, 60 },
			{ 7, 11, 70 }, { 8, 11, 80 }, { 9, 11, 90 } };
	/** The time token of each offer (a quest-class item; the client's VIP time items are 41000..41008). */
	static final ItemArea.Kind[] TOKENS = {
			new ItemArea.Kind(41001, 25, "Lệnh bài VIP 7 ngày", 0, 0, 1, 0, "Đặc quyền VIP có thời hạn"),
			new ItemArea.Kind(41002, 25, "Lệnh bài VIP 30 ngày", 0, 0, 1, 0, "Đặc quyền VIP có thời hạn") };
	/** The equipment slot of the VIP's token */
	static final int SLOT = 17;
	static final long DAY = 24 * 60 * 60 * 1000L;

	VipArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, GameServerStub.Conn c, Vector r) {
		GameServerStub.Character ch = c.player;
		if (ch == null) {
			return false;
		}
		ItemArea.Held token = ch.items[SLOT];
		long left = token == null ? 0 : token.expire - System.currentTimeMillis();
		Message m = new Message(type);
		switch (type) {
		case 11055: // the VIP panel: the state, VIP experience (from paid recharges: none), the tokens on offer
			m.putString(ch.vipLevel > 0 && left > 0 ? "Bạn là VIP " + ch.vipLevel + ", còn " + (left / DAY + 1) + " ngày."
					: "Bạn chưa là VIP. Mở VIP để hưởng đặc quyền VIP.");
			m.putInt(0);
			m.putInt(1000);
			m.putByte((byte) TIME.length);
			for (int i = 0; i < TIME.length; i++) {
				ItemArea.putKind(m, new ItemArea.Held(TOKENS[i]));
				m.putInt(TIME[i][3] * 24 * 60);
			}
			break;
		case 11053: // what VIP time costs
			req.getByte();
			m.putByte((byte) 0);
			m.putShort((short) TIME.length);
			for (int i = 0; i < TIME.length; i++) {
				m.putShort((short) TIME[i][0]);
				m.putString(TIME_NAMES[i]);
				m.putByte((byte) TIME[i][1]);
				m.putInt(TIME[i][2]);
			}
			break;
		case 11054: { // buy VIP time
			int[] t = find(TIME, req.getShort());
			if (t == null || money(ch, t[1]) < t[2]) { // the reply's status byte: refused, with why
				m.putByte((byte) -1);
				m.putString(t == null ? "Không có gói VIP này" : lacking(t[1]));
				break;
			}
			pay(ch, t[1], t[2], r);
			if (ch.vipLevel < 1) {
				ch.vipLevel = 1;
			}
			token = new ItemArea.Held(TOKENS[t[0] - 1]);
			token.status = 1; // a time item
			token.expire = System.currentTimeMillis() + Math.max(left, 0) + t[3] * DAY;
			ch.items[SLOT] = token;
			m.putByte((byte) 0);
			m.putByte((byte) t[1]);
			m.putInt(money(ch, t[1]));
			m.putByte(ch.vipLevel);
			m.putLong(token.expire - System.currentTimeMillis());
			putSlotToken(m, token);
			Message push = new Message(11058);
			push.putInt(ch.id);
			push.putByte(ch.vipLevel);
			Vector others = s.map.others(c);
			for (int i = 0; i < others.size(); i++) {
				GameServerStub.push((GameServerStub.Conn) others.elementAt(i), push);
			}
			break;
		}
		case 11160: // the VIP levels above the character's
			if (ch.vipLevel < 1 || left <= 0) {
				m.putByte((byte) -1);
				m.putString("Bạn chưa là VIP, hãy mở VIP trước.");
				break;
			}
			m.putByte((byte) 0);
			m.putShort((short) (LEVELS.length - Math.min(ch.vipLevel2, LEVELS.length)));
			for (int i = ch.vipLevel2; i < LEVELS.length; i++) {
				m.putShort((short) LEVELS[i][0]);
				m.putString("VIP " + LEVELS[i][0]);
				m.putByte((byte) LEVELS[i][1]);
				m.putInt(LEVELS[i][2]);
			}
			break;
		case 11161: { // raise the VIP level
			int[] l = find(LEVELS, req.getShort());
			if (l == null || l[0] <= ch.vipLevel2 || ch.vipLevel < 1 || left <= 0) {
				r.addElement(error("Không thể nâng lên cấp VIP này"));
				return true;
			}
			if (!pay(ch, l[1], l[2], r)) {
				return true;
			}
			int max = maxVip(c);
			ch.vipLevel2 = (byte) l[0];
			m.putByte((byte) 0);
			m.putByte((byte) l[1]);
			m.putInt(money(ch, l[1]));
			m.putByte(ch.vipLevel2);
			m.putByte((byte) (l[0] > max ? 1 : 0)); // the account's highest VIP rose: the client asks it again
			if (l[0] > max) {
				m.putString("Tài khoản đã đạt VIP " + l[0] + ".");
			}
			putSlotToken(m, token);
			break;
		}
		case 12052: // the highest VIP level of the account's characters
			m.putByte((byte) maxVip(c));
			break;
		case 11080: // the super member notice: the stand-in has no super members
			m.putString("Tài khoản của bạn chưa mở đặc quyền Siêu QQ.");
			break;
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	private static int[] find(int[][] table, int id) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] == id) {
				return table[i];
			}
		}
		return null;
	}

	private static int money(GameServerStub.Character ch, int moneyType) {
		return moneyType == 11 ? ch.money1 : moneyType == 12 ? ch.money2 : ch.money3;
	}

	/** Takes the price, or refuses with the server's error (type 5) when the money is short. */
	private static boolean pay(GameServerStub.Character ch, int moneyType, int price, Vector r) {
		if (money(ch, moneyType) < price) {
			r.addElement(error(lacking(moneyType)));
			return false;
		}
		if (moneyType == 11) {
			ch.money1 -= price;
		} else if (moneyType == 12) {
			ch.money2 -= price;
		} else {
			ch.money3 -= price;
		}
		return true;
	}

	private static String lacking(int moneyType) {
		return moneyType == 11 ? "KNB không đủ" : moneyType == 12 ? "Kim Diệp không đủ" : "Đồng không đủ";
	}

	private static Message error(String text) {
		Message m = new Message(5);
		m.putByte((byte) -1);
		m.putString(text);
		return m;
	}

	private int maxVip(GameServerStub.Conn c) {
		int max = 0;
		Vector v = c.account == null ? new Vector() : c.account.characters;
		for (int i = 0; i < v.size(); i++) {
			GameServerStub.Character o = (GameServerStub.Character) v.elementAt(i);
			max = Math.max(max, Math.max(o.vipLevel, o.vipLevel2));
		}
		return max;
	}

	/** The token in slot 17 as Item.fromBytes reads it, then no item set, no skill change. */
	private static void putSlotToken(Message m, ItemArea.Held token) {
		ItemArea.putItem(m, token, SLOT);
		m.putByte((byte) 0);
		m.putByte((byte) 0);
		m.putByte((byte) 0);
		m.putShort((short) 0);
	}
}
