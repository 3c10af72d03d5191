/* Part of the STAND-IN game server (see GameServerStub): the gift codes, a fixed table of codes each redeemed once per character for its items. */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * Redeem a code (16006); the elder of the first map offers it (NPC function 10007). The client
 * sends the player to the mailbox for the gift; this stand-in keeps no mail, so the items go into
 * the bag it keeps (the client's bag shows them from the next login).
 */
class GiftArea extends GameServerStub.Area {
	/** The codes: the code, then per item { item id, count }. */
	static final Object[][] CODES = {
		{ "TANTHU2024", new int[][] { { 3001, 5 }, { 40000, 2 } } },
		{ "PHONGVAN", new int[][] { { 6003, 1 } } },
	};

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
		int free = 0;
		for (int i = ItemArea.BAG_START; i <= ItemArea.BAG_END; i++) {
			free += ch.items[i] == null ? 1 : 0;
		}
		Message m = new Message(type);
		if (gift == null) {
			ShopArea.error(m, code.length() == 0 ? "Hãy nhập mã quà tặng" : "Mã quà tặng không đúng");
		} else if (done != null && done.contains(code)) {
			ShopArea.error(m, "Mã quà tặng này đã được dùng");
		} else if (free < gift.length) {
			ShopArea.error(m, "Túi đã đầy");
		} else {
			for (int i = 0; i < gift.length; i++) {
				ItemArea.give(ch, gift[i][0], gift[i][1]);
			}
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
