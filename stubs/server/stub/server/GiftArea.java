/* Part of the STAND-IN game server (see GameServerStub): the gift codes, a fixed table of codes each redeemed once per character for its items, which come by system mail. */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/** Redeem a code (16006); the elder of the first map offers it (NPC function 10007). */
class GiftArea extends GameServerStub.Area {
	/** The codes: the code, then per item { item id, count }. */
	static final Object[][] CODES = {
		{ "TANTHU2024", new int[][] { { 3001, 5 }, { 40000, 2 } } },
		{ "PHONGVAN", new int[][] { { 6003, 1 } } },
	};

	/** the sender of the gifts' mails */
	static final Character SENDER = new Character();

	static {
		SENDER.name = "Hệ thống";
	}

	/** Character -> Vector of the codes it redeemed */
	final Hashtable used = new Hashtable();

	GiftArea(GameServerStub s) {
		super(s);
		ShopArea.offer(1, 10007, "Nhận quà mã số");
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null || type != 16006) {
			return false;
		}
		String code = req.getString().trim().toUpperCase();
		int[][] gift = null;
		for (int i = 0; i < CODES.length; i++) {
			gift = CODES[i][0].equals(code) ? (int[][]) CODES[i][1] : gift;
		}
		Vector done = (Vector) used.get(ch);
		MailArea mail = (MailArea) s.area(MailArea.class);
		Message m = new Message(type);
		if (gift == null) {
			ShopArea.error(m, code.length() == 0 ? "Hãy nhập mã quà tặng" : "Mã quà tặng không đúng");
		} else if (done != null && done.contains(code)) {
			ShopArea.error(m, "Mã quà tặng này đã được dùng");
		} else {
			Vector items = new Vector();
			for (int i = 0; i < gift.length; i++) {
				ItemArea.Held h = new ItemArea.Held(ItemArea.kind(gift[i][0]));
				h.quantity = (short) gift[i][1];
				items.addElement(h);
			}
			mail.deliver(ch, MailArea.SYSTEM, SENDER, "Quà tặng của mã " + code, new int[3], items);
			if (done == null) {
				used.put(ch, done = new Vector());
			}
			done.addElement(code);
			m.putByte((byte) 0);
			m.putBoolean(true);
		}
		r.addElement(m);
		return true;
	}
}
