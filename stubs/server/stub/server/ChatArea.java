/*
 * Part of the STAND-IN game server (see GameServerStub): chat lines relayed to the players of
 * their channel (the team's: its members, kept by TeamArea), items of the bag, missions held and one's country linked into a line, and red
 * packets sent on a channel and grabbed by the players who see them.
 */
package stub.server;

import com.hz.net.Message;
import com.hz.string.PowerString;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

class ChatArea extends GameServerStub.Area {
	/** The reply type of each channel 1..8 (world, map, country, team, private, system, union, servers). */
	static final short[] CHANNEL_TYPE = { 0, 13510, 13511, 13512, 13513, 13514, 13515, 13550, 13554 };
	static final int FLAG_PRIVATE = 2, FLAG_ITEM = 4, FLAG_MISSION = 8, FLAG_PET = 0x20, FLAG_COUNTRY = 0x80,
			FLAG_RED_PACKET = 0x8000;

	static class Packet {
		long id;
		int owner, left, shares, kind, channel;
		String word;
		Vector takers = new Vector();
	}

	final Hashtable packets = new Hashtable(); // Long id -> Packet
	/** character id -> the last line he said (a passphrase packet is grabbed after saying its word) */
	final Hashtable lastLine = new Hashtable();
	private long nextPacket = 500001L;

	ChatArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character me = c.player;
		if (me == null || type != 13509 && type != 13534 && type != 13535 && type != 13558) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 13509: { // a line: to the players of its channel, the sender too
			int channel = req.getByte();
			String text = req.getString();
			req.getByte();
			int to = channel == 5 ? req.getInt() : 0;
			lastLine.put(new Integer(me.id), text.trim());
			Vector slots = new Vector(), missions = new Vector();
			text = linkMissions(me, linkItems(me, text, slots), missions);
			say(me, c, channel, to, text, slots, missions, 0);
			m.putShort((short) -1); // no speaker item spent
			break;
		}
		case 13534: { // the items linked into a line: the sender's bag slots, Item.fromBytes each, no suits
			Character from = s.byId(req.getInt());
			int n = req.getByte();
			Vector held = new Vector(), at = new Vector();
			for (int i = 0; i < n; i++) {
				int slot = req.getByte() & 0xff;
				if (from != null && slot >= ItemArea.BAG_START && slot <= ItemArea.BAG_END && from.items[slot] != null) {
					held.addElement(from.items[slot]);
					at.addElement(new Integer(slot));
				}
			}
			m.putByte((byte) held.size());
			for (int i = 0; i < held.size(); i++) {
				ItemArea.putItem(m, (ItemArea.Held) held.elementAt(i), ((Integer) at.elementAt(i)).intValue());
			}
			m.putByte((byte) 0);
			break;
		}
		case 13535: { // the missions linked into a line: Mission.fromBytes each
			req.getInt();
			int n = req.getByte();
			m.putByte((byte) n);
			for (int i = 0; i < n; i++) {
				MissionArea.Def d = MissionArea.def(req.getShort());
				m.putBytes(d == null ? null : MissionArea.bytes(d));
			}
			break;
		}
		case 13558: // red packets: 1 send on a channel, 2 grab one
			if (req.getByte() == 1) {
				sendPacket(me, c, req, m);
			} else {
				grab(me, (Packet) packets.get(new Long(req.getLong())), m);
			}
			break;
		}
		r.addElement(m);
		return true;
	}

	/** Bag tags "/bNN" become the item's name; the slots go into the line's item list. */
	String linkItems(Character me, String text, Vector slots) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			int slot = i + 4 <= text.length() && text.startsWith("/b", i) ? parse(text.substring(i + 2, i + 4)) : -1;
			ItemArea.Held h = slot >= ItemArea.BAG_START && slot <= ItemArea.BAG_END ? me.items[slot] : null;
			if (h != null) {
				b.append(PowerString.makeColorString("[" + h.kind.name + "]", 0x00ff00));
				slots.addElement(new Integer(slot));
				i += 3;
			} else {
				b.append(text.charAt(i));
			}
		}
		return b.toString();
	}

	/** Mission tags "/mNNNN" of a mission the sender holds become its name; "<c>" his country. */
	String linkMissions(Character me, String text, Vector missions) {
		MissionArea area = MissionArea.of(s);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			int id = i + 6 <= text.length() && text.startsWith("/m", i) ? parse(text.substring(i + 2, i + 6)) : -1;
			MissionArea.Def d = id > 0 ? MissionArea.def(id) : null;
			if (d != null && area != null && area.kept(me).held.contains(d)) {
				b.append(PowerString.makeColorString("[" + d.name + "]", 0xffff00));
				missions.addElement(new Integer(id));
				i += 5;
			} else if (me.countryId > 0 && text.startsWith("<c>", i)) {
				b.append(PowerString.makeColorString("[Quốc gia]", 0x00ffff));
				missions.addElement(COUNTRY);
				i += 2;
			} else {
				b.append(text.charAt(i));
			}
		}
		return b.toString();
	}

	/** In a line's mission list: the line links the sender's country. */
	static final Integer COUNTRY = new Integer(-1);

	static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Sends the line to the players of the channel, or tells the sender why there are none. */
	void say(Character me, Conn c, int channel, int toId, String text, Vector slots, Vector missions, long packet) {
		Vector hearers = new Vector();
		String none = null;
		TeamArea teams = (TeamArea) s.area(TeamArea.class);
		Character lead = channel == 4 && teams != null ? teams.leaderOf(me) : null;
		for (int i = 0; i < s.online.size(); i++) {
			Conn o = (Conn) s.online.elementAt(i);
			if (o.player == null) {
				continue;
			}
			boolean hears = channel == 1 || channel == 8 || o == c || channel == 2 && o.player.mapId == me.mapId
					|| channel == 5 && o.player.id == toId || (channel == 3 || channel == 7) && me.countryId > 0
					&& o.player.countryId == me.countryId || channel == 4 && lead != null && teams.leaderOf(o.player) == lead;
			if (hears) {
				hearers.addElement(o);
			}
		}
		if (channel == 3 || channel == 7) {
			none = me.countryId > 0 ? null : channel == 3 ? "Mi chưa gia nhập quốc gia!" : "Mi chưa gia nhập liên minh!";
		} else if (channel == 4 && lead == null) {
			none = "Mi chưa có đội ngũ!";
		} else if (channel == 5 && hearers.size() < 2) {
			none = "Đối phương không online!";
		} else if (channel < 1 || channel > 8 || channel == 6) {
			none = "Kênh chat không tồn tại!";
		}
		if (none != null) {
			GameServerStub.push(c, line(CHANNEL_TYPE[6], null, 0, none, null, null, 0));
			return;
		}
		boolean country = missions.removeElement(COUNTRY);
		int flag = (slots.isEmpty() ? 0 : FLAG_ITEM) | (packet != 0 ? FLAG_RED_PACKET : 0) | (missions.isEmpty() ? 0 : FLAG_MISSION)
				| (country ? FLAG_COUNTRY : 0) | (me.items[1] != null && me.items[1].kind.type == 32 ? FLAG_PET : 0);
		for (int i = 0; i < hearers.size(); i++) {
			Conn o = (Conn) hearers.elementAt(i);
			int f = flag | (channel == 5 && o != c ? FLAG_PRIVATE : 0);
			GameServerStub.push(o, line(CHANNEL_TYPE[channel], me, f, text, slots, missions, packet));
		}
	}

	/** One chat entry (MsgHandler.processChatMessageReceive; 13554 puts the server name first). */
	static Message line(short type, Character from, int flag, String text, Vector slots, Vector missions, long packet) {
		Message m = new Message(type);
		m.putByte((byte) 1);
		if (type == 13554) {
			m.putString("Khu 1");
			m.putInt(from.id);
			m.putString(from.name);
			m.putString(text);
			m.putByte((byte) 0);
			m.putString("");
			m.putShort((short) flag);
			return m;
		}
		m.putInt(from == null ? 0 : from.id);
		m.putString(from == null ? "" : from.name);
		m.putShort((short) flag);
		m.putString(text);
		m.putByte((byte) 0);
		m.putString("");
		if ((flag & FLAG_ITEM) != 0) {
			m.putByte((byte) slots.size());
			for (int i = 0; i < slots.size(); i++) {
				m.putByte((byte) ((Integer) slots.elementAt(i)).intValue());
			}
		}
		if ((flag & FLAG_RED_PACKET) != 0) {
			m.putLong(packet);
		}
		if ((flag & FLAG_MISSION) != 0) {
			m.putByte((byte) missions.size());
			for (int i = 0; i < missions.size(); i++) {
				m.putShort((short) ((Integer) missions.elementAt(i)).intValue());
			}
		}
		if ((flag & FLAG_COUNTRY) != 0) {
			m.putInt(from.countryId);
		}
		return m;
	}

	/** byte 1 was read: short amount, byte shares, byte channel, byte kind, the word. */
	void sendPacket(Character me, Conn c, Message req, Message m) {
		Packet p = new Packet();
		p.left = req.getShort();
		p.shares = req.getByte();
		p.channel = req.getByte();
		p.kind = req.getByte();
		p.word = req.getString().trim();
		if (p.left <= 0 || p.shares <= 0) {
			MailArea.error(m, "Số tiền và số lượng lì xì phải lớn hơn 0!");
		} else if (p.left > me.money1) {
			MailArea.error(m, "Không đủ KNB!");
		} else {
			me.money1 -= p.left;
			p.id = nextPacket++;
			p.owner = me.id;
			packets.put(new Long(p.id), p);
			m.putByte((byte) 0);
			m.putInt(me.money1);
			String text = "Phát lì xì " + p.left + " KNB, " + p.shares + " bao"
					+ (p.kind == 2 ? ", khẩu lệnh: " + p.word : "") + "!";
			say(me, c, p.channel, 0, text, new Vector(), new Vector(), p.id);
		}
	}

	/** A share: the amount left split evenly among the shares left (the last takes the rest). */
	void grab(Character me, Packet p, Message m) {
		Integer id = new Integer(me.id);
		if (p == null || p.shares == 0) {
			MailArea.error(m, "Lì xì đã được nhận hết!");
		} else if (p.takers.contains(id)) {
			MailArea.error(m, "Mi đã nhận lì xì này rồi!");
		} else if (p.kind == 2 && !p.word.equals(lastLine.get(id))) {
			MailArea.error(m, "Hãy nói đúng khẩu lệnh trên kênh chat trước!");
		} else {
			int share = p.left / p.shares;
			if (p.shares == 1) {
				share = p.left;
			}
			p.left -= share;
			p.shares--;
			p.takers.addElement(id);
			me.money1 += share;
			m.putByte((byte) 0);
			m.putInt(share);
			m.putInt(me.money1);
		}
	}
}
