/* Part of the STAND-IN game server (see GameServerStub): each player's photos (the photo server's and the game line's requests) and player card. */
package stub.server;

import com.hz.net.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * Photos go up, are listed and are viewed on the photo server (PhotoStub: 1, 3, 4), which keeps
 * them here; one is deleted on the game line (11015). A player's card (PlayerCard.fromBytes) is
 * viewed (11022) and made anew with the title, background, style and signature the player chose
 * (11021): each new making takes the next line of a small table as its text.
 */
class CardArea extends GameServerStub.Area {
	/** the photos a player keeps at most (the photo tab's slots) */
	static final int MAX_PHOTOS = 3;
	/** the lines a card is made with, one more each time it is made anew */
	static final String[] LINES = { "Người mới bước chân vào giang hồ.", "Kiếm chưa tuốt vỏ, chí đã ngút trời.",
			"Một lòng theo đuổi đạo hiệp nghĩa.", "Gió mây chưa gặp, chí vẫn chờ thời." };

	/** player id -> Vector of Object[] { Integer photo id, Byte image type, byte[] picture, String time } */
	final Hashtable photos = new Hashtable();
	/** Character -> Object[] { Short title id, Byte background, Byte style, String signature, Integer times made } */
	final Hashtable cards = new Hashtable();
	private int nextPhoto = 1;

	CardArea(GameServerStub s) {
		super(s);
	}

	/** The CardArea of server s. */
	static CardArea of(GameServerStub s) {
		return (CardArea) s.area(CardArea.class);
	}

	Vector photos(int playerId) {
		Vector v = (Vector) photos.get(new Integer(playerId));
		if (v == null) {
			v = new Vector();
			photos.put(new Integer(playerId), v);
		}
		return v;
	}

	/** The photo server's requests (PhotoStub): 1 upload, 3 a player's list, 4 one photo. */
	Message photo(Message req, byte[] picture) {
		Message m = new Message(req.getType());
		switch (req.getType()) {
		case 1: { // MsgHandler.createPhotoUpLoad, then the picture
			int player = req.getInt();
			req.getString();
			req.getByte();
			byte imgType = req.getByte();
			Vector v = photos(player);
			if (picture.length == 0) {
				error(m, "Không có hình để tải lên");
			} else if (v.size() >= MAX_PHOTOS) {
				error(m, "Đã đủ " + MAX_PHOTOS + " hình, hãy xóa bớt rồi tải lên");
			} else {
				String time = new SimpleDateFormat("dd/MM HH:mm").format(new Date());
				v.addElement(new Object[] { new Integer(nextPhoto++), new Byte(imgType), picture, time });
				m.putByte((byte) 0);
				m.putString("Tải hình lên thành công!");
			}
			break;
		}
		case 3: { // a player's photos: id, state (1 checked), time
			Vector v = photos(req.getInt());
			m.putByte((byte) 0);
			m.putByte((byte) v.size());
			for (int i = 0; i < v.size(); i++) {
				Object[] p = (Object[]) v.elementAt(i);
				m.putInt(((Integer) p[0]).intValue());
				m.putByte((byte) 1);
				m.putString((String) p[3]);
			}
			break;
		}
		case 4: { // one photo: its image type and picture
			Object[] p = find(req.getInt(), null);
			if (p == null) {
				error(m, "Hình không tồn tại");
			} else {
				m.putByte((byte) 0);
				m.putByte(((Byte) p[1]).byteValue());
				m.putBytes((byte[]) p[2]);
			}
			break;
		}
		default:
			error(m, "Yêu cầu không hỗ trợ");
		}
		return m;
	}

	/** The photo of that id (of that owner's, when owner is given), or null. */
	private Object[] find(int id, Vector owner) {
		for (java.util.Enumeration e = photos.elements(); e.hasMoreElements();) {
			Vector v = (Vector) e.nextElement();
			for (int i = 0; i < v.size(); i++) {
				Object[] p = (Object[]) v.elementAt(i);
				if (((Integer) p[0]).intValue() == id && (owner == null || owner == v)) {
					return p;
				}
			}
		}
		return null;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character me = c.player;
		if (me == null || type != 11015 && type != 11021 && type != 11022) {
			return false;
		}
		Message m = new Message(type);
		if (type == 11015) { // delete one's photo
			Object[] p = find(req.getInt(), photos(me.id));
			if (p == null) {
				error(m, "Hình không tồn tại");
			} else {
				photos(me.id).removeElement(p);
				m.putByte((byte) 0);
			}
		} else if (type == 11021) { // make one's card anew
			Object[] card = card(me);
			card[0] = new Short(req.getShort());
			card[1] = new Byte(req.getByte());
			card[2] = new Byte(req.getByte());
			card[3] = req.getString();
			card[4] = new Integer(((Integer) card[4]).intValue() + 1);
			m.putByte((byte) 0);
			putCard(m, me);
		} else { // a player's card
			Character ch = find(req.getInt());
			if (ch == null) {
				error(m, "Nhân vật không tồn tại");
			} else {
				m.putByte((byte) 0);
				putCard(m, ch);
			}
		}
		r.addElement(m);
		return true;
	}

	private Character find(int id) {
		Conn on = s.online(id, null);
		return on != null ? on.player : s.byId(id);
	}

	private Object[] card(Character ch) {
		Object[] card = (Object[]) cards.get(ch);
		if (card == null) {
			card = new Object[] { new Short((short) -1), new Byte((byte) 0), new Byte((byte) 1), "", new Integer(0) };
			cards.put(ch, card);
		}
		return card;
	}

	/** PlayerCard.fromBytes */
	private void putCard(Message m, Character ch) {
		Object[] card = card(ch);
		m.putInt(ch.id);
		m.putString(ch.name);
		m.putShort(((Short) card[0]).shortValue());
		m.putString("");
		m.putByte(ch.sex);
		m.putShort(ch.level);
		m.putByte(ch.job);
		m.putString("");
		m.putInt(ch.icon1);
		m.putInt(ch.icon2);
		m.putInt(ch.icon3);
		m.putInt(0); // pet icon
		m.putByte(((Byte) card[1]).byteValue());
		m.putByte(((Byte) card[2]).byteValue());
		m.putString((String) card[3]);
		m.putString(""); // weapon
		m.putString(""); // achievement
		m.putByte((byte) 2);
		m.putString(ch.name + ", cấp " + ch.level);
		m.putString(LINES[((Integer) card[4]).intValue() % LINES.length]);
	}

	static void error(Message m, String text) {
		m.putByte((byte) -1);
		m.putString(text);
	}
}
