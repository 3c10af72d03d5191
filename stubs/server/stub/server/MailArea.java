/*
 * Part of the STAND-IN game server (see GameServerStub): mailboxes. A mail sent lands in the named
 * character's box (the sender keeps a sent copy), its money and items leave the sender and reach
 * the one who takes them; a returned mail goes back to its sender; mail to the GM and reports are
 * kept.
 */
package stub.server;

import com.hz.net.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

class MailArea extends GameServerStub.Area {
	/** Mail types (com.hz.core.Mail). */
	static final int SEND = 1, SYSTEM = 2, MONEY = 4, TASK = 8, SERVICE = 16, PLAYER = 32, BACK = 64;

	static class Mail {
		long id;
		int type, otherId;
		String otherName, content, date;
		byte status; // 1 unread text, 2 unread with attachments, 4 and 5 read
		int[] money = new int[3];
		/** the attached items (ItemArea.Held) */
		Vector items = new Vector();
		/** the sent copy's original (what it shows), else null */
		Mail original;
		int owner;
	}

	/** character id -> Vector of Mail */
	final Hashtable boxes = new Hashtable();
	/** what players wrote to the GM ("type: text") and the ids of the mails they reported */
	final Vector gmMails = new Vector(), reports = new Vector();
	private long nextId = 900001L;

	MailArea(GameServerStub s) {
		super(s);
	}

	Vector box(int charId) {
		Vector v = (Vector) boxes.get(new Integer(charId));
		if (v == null) {
			v = new Vector();
			boxes.put(new Integer(charId), v);
		}
		return v;
	}

	Mail find(GameServerStub.Character ch, long id) {
		Vector v = box(ch.id);
		for (int i = 0; i < v.size(); i++) {
			if (((Mail) v.elementAt(i)).id == id) {
				return (Mail) v.elementAt(i);
			}
		}
		return null;
	}

	/** Puts a new mail into to's box and tells to, if online (push 11014). */
	Mail deliver(GameServerStub.Character to, int type, GameServerStub.Character from, String content, int[] money,
			Vector items) {
		Mail m = new Mail();
		m.id = nextId++;
		m.owner = to.id;
		m.type = type;
		m.otherId = from.id;
		m.otherName = from.name;
		m.content = content;
		m.date = new SimpleDateFormat("dd/MM HH:mm").format(new Date());
		m.money = money;
		m.items = items;
		m.status = (byte) (hasMoney(m) ? 2 : 1);
		box(to.id).addElement(m);
		GameServerStub.Conn c = s.online(to.id, null);
		if (c != null) {
			Message push = new Message(11014);
			push.putLong(m.id);
			push.putString("Thư của " + from.name);
			GameServerStub.push(c, push);
		}
		return m;
	}

	static boolean hasMoney(Mail m) {
		return m.money[0] > 0 || m.money[1] > 0 || m.money[2] > 0 || !m.items.isEmpty();
	}

	boolean handle(short type, Message req, GameServerStub.Conn c, Vector r) {
		GameServerStub.Character me = c.player;
		if (me == null || type < 11007 || type > 11013 && type != 11031 && type != 11034 && type != 11051) {
			return false;
		}
		Message m = new Message(type);
		r.addElement(m);
		switch (type) {
		case 11007: { // a page of the box of the asked type (0: all)
			int want = req.getByte(), page = req.getByte(), size = req.getShort();
			Vector v = box(me.id), hits = new Vector();
			for (int i = 0; i < v.size(); i++) {
				Mail mail = (Mail) v.elementAt(i);
				if (want == 0 || (mail.type & want) != 0) {
					hits.addElement(mail);
				}
			}
			int from = Math.min(hits.size(), page * size), to = Math.min(hits.size(), from + size);
			m.putShort((short) hits.size());
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				Mail mail = (Mail) hits.elementAt(i);
				m.putLong(mail.id);
				m.putString(mail.otherName);
				m.putByte(mail.status);
				m.putBoolean(false);
				m.putBoolean(false);
			}
			break;
		}
		case 11008: { // read one: it is read from now on
			Mail mail = find(me, req.getLong());
			if (mail == null) {
				error(m, "Thư không tồn tại!");
				break;
			}
			Mail shown = mail.original != null ? mail.original : mail;
			if (mail.status == 1 || mail.status == 2) {
				mail.status += 3;
			}
			m.putByte((byte) 0);
			m.putInt(mail.otherId);
			m.putInt(mail.type);
			m.putBoolean(false);
			m.putString(shown.content == null ? "" : shown.content);
			m.putString(mail.date);
			for (int i = 0; i < 3; i++) {
				m.putInt(shown.money[i]);
			}
			for (int i = 0; i < 3; i++) {
				m.putInt(0); // no fee
			}
			m.putByte((byte) shown.items.size()); // Item.fromMailBytes each
			for (int i = 0; i < shown.items.size(); i++) {
				ItemArea.Held h = (ItemArea.Held) shown.items.elementAt(i);
				m.putShort((short) h.kind.id);
				m.putByte((byte) h.quantity);
				m.putString(h.kind.name);
				m.putByte((byte) h.kind.icon);
				m.putByte((byte) h.kind.grade);
				m.putByte((byte) h.kind.type);
				m.putShort((short) i);
				m.putBoolean(false);
			}
			m.putByte((byte) 0); // items to choose
			if (mail.type == TASK || mail.type == SYSTEM) {
				m.putString("Thư hệ thống");
			}
			if (mail.type == SERVICE) {
				m.putString("");
			}
			break;
		}
		case 11009: { // send: text, money, fee, items, then the receiver by id (1) or name (2)
			String content = req.getString();
			int[] money = { req.getInt(), req.getInt(), req.getInt() };
			req.getInt();
			req.getInt();
			req.getInt();
			int items = req.getByte();
			int[][] slots = new int[items][];
			for (int i = 0; i < items; i++) {
				slots[i] = new int[] { req.getShort(), req.getInt(), req.getByte() };
			}
			byte by = req.getByte();
			GameServerStub.Character to = by == 1 ? s.byId(req.getInt()) : by == 2 ? s.findByName(req.getString()) : null;
			if (to == null) {
				error(m, "Người nhận không tồn tại!");
			} else if (to == me) {
				error(m, "Không thể gửi thư cho chính mình!");
			} else if (!holds(me, slots)) {
				error(m, "Vật phẩm đính kèm không có trong túi!");
			} else if (money[0] < 0 || money[1] < 0 || money[2] < 0 || money[0] > me.money1 || money[1] > me.money2
					|| money[2] > me.money3) {
				error(m, "Không đủ tiền!");
			} else {
				me.money1 -= money[0];
				me.money2 -= money[1];
				me.money3 -= money[2];
				Vector held = new Vector();
				for (int i = 0; i < items; i++) {
					ItemArea.Held h = me.items[slots[i][0]], one = h;
					if (h.quantity > slots[i][2]) { // part of a stack: a new one goes, the rest stays
						one = new ItemArea.Held(h.kind);
						one.quantity = (short) slots[i][2];
						ItemArea.takeAt(me, slots[i][0], slots[i][2]);
					} else {
						me.items[slots[i][0]] = null;
					}
					held.addElement(one);
				}
				Mail sent = deliver(to, PLAYER, me, content, money, held);
				Mail copy = new Mail();
				copy.id = nextId++;
				copy.owner = me.id;
				copy.type = SEND;
				copy.otherId = to.id;
				copy.otherName = to.name;
				copy.date = sent.date;
				copy.status = 4;
				copy.original = sent;
				box(me.id).addElement(copy);
				m.putByte((byte) 0);
			}
			break;
		}
		case 11010: // to the GM: kept for the GM
			gmMails.addElement(req.getByte() + ": " + req.getString());
			m.putByte((byte) 0);
			break;
		case 11011: { // take money and items: the new totals, the items put into the bag
			Mail mail = find(me, req.getLong());
			Vector given = mail == null ? null : new Vector();
			for (int i = 0; given != null && i < mail.items.size(); i++) {
				ItemArea.Held h = (ItemArea.Held) mail.items.elementAt(i);
				Vector one = ItemArea.give(me, h.kind.id, h.quantity);
				if (one == null) {
					for (int j = 0; j < i; j++) { // what fitted goes back out: all or nothing
						h = (ItemArea.Held) mail.items.elementAt(j);
						ItemArea.take(me, h.kind.id, h.quantity);
					}
					given = null;
				} else {
					for (int j = 0; j < one.size(); j++) {
						given.addElement(one.elementAt(j));
					}
				}
			}
			if (mail == null || mail.type == SEND || !hasMoney(mail) || given == null) {
				error(m, mail == null ? "Thư không tồn tại!" : given == null ? "Túi đồ đã đầy!" : "Thư không có gì để nhận!");
				break;
			}
			me.money1 += mail.money[0];
			me.money2 += mail.money[1];
			me.money3 += mail.money[2];
			mail.money = new int[3];
			mail.items = new Vector();
			m.putByte((byte) 0);
			m.putInt(me.money1);
			m.putInt(me.money2);
			m.putInt(me.money3);
			ItemArea.putGiven(m, me, given);
			break;
		}
		case 11034: { // an attached item in full: Item.fromBytes, no suits
			Mail mail = find(me, req.getLong());
			Mail shown = mail == null || mail.original == null ? mail : mail.original;
			int i = req.getByte();
			if (shown == null || i < 0 || i >= shown.items.size()) {
				error(m, "Vật phẩm không tồn tại!");
				break;
			}
			m.putByte((byte) 0);
			ItemArea.putItem(m, (ItemArea.Held) shown.items.elementAt(i), i);
			m.putByte((byte) 0);
			break;
		}
		case 11012: { // return: a received mail, or the original of a sent copy, goes back to its sender
			Mail mail = find(me, req.getLong());
			Mail back = mail == null ? null : mail.original != null ? mail.original : mail;
			GameServerStub.Character sender = back == null ? null : s.byId(back.otherId);
			if (mail == null || sender == null || !hasMoney(back) || !box(back.owner).contains(back)) {
				error(m, "Thư không thể trả về!");
				break;
			}
			box(back.owner).removeElement(back);
			removeCopyOf(back, sender);
			if (mail.original != null) {
				box(me.id).removeElement(mail);
			}
			deliver(sender, BACK, s.byId(back.owner), back.content, back.money, back.items);
			m.putByte((byte) 0);
			break;
		}
		case 11013: { // delete
			Mail mail = find(me, req.getLong());
			if (mail == null) {
				error(m, "Thư không tồn tại!");
			} else {
				box(me.id).removeElement(mail);
				m.putByte((byte) 0);
			}
			break;
		}
		case 11031: { // new mail per box: player, task, money, service and system, back and receipt
			int[] n = new int[5];
			Vector v = box(me.id);
			int[] boxTypes = { PLAYER, TASK, MONEY, SERVICE | SYSTEM, BACK | 128 };
			for (int i = 0; i < v.size(); i++) {
				Mail mail = (Mail) v.elementAt(i);
				for (int j = 0; j < 5; j++) {
					if ((mail.type & boxTypes[j]) != 0 && mail.status < 4) {
						n[j]++;
					}
				}
			}
			m.putByte((byte) 0);
			for (int j = 0; j < 5; j++) {
				m.putByte((byte) n[j]);
			}
			break;
		}
		case 11051: // report a player's mail to the GM
			reports.addElement(new Long(req.getLong()));
			m.putByte((byte) 0);
			break;
		}
		return true;
	}

	/** Whether ch's bag holds each {slot, item id, count}, no slot twice. */
	static boolean holds(GameServerStub.Character ch, int[][] slots) {
		for (int i = 0; i < slots.length; i++) {
			int slot = slots[i][0];
			ItemArea.Held h = slot >= ItemArea.BAG_START && slot <= ItemArea.BAG_END ? ch.items[slot] : null;
			if (h == null || h.kind.id != slots[i][1] || slots[i][2] <= 0 || h.quantity < slots[i][2]) {
				return false;
			}
			for (int j = 0; j < i; j++) {
				if (slots[j][0] == slot) {
					return false;
				}
			}
		}
		return true;
	}

	private void removeCopyOf(Mail original, GameServerStub.Character sender) {
		Vector v = box(sender.id);
		for (int i = 0; i < v.size(); i++) {
			if (((Mail) v.elementAt(i)).original == original) {
				v.removeElementAt(i);
				return;
			}
		}
	}

	static void error(Message m, String text) {
		m.putByte((byte) -1);
		m.putString(text);
	}
}
