/*
 * Part of the STAND-IN game server (see GameServerStub): the helpers. The sprite guide (11077)
 * names what the character has to do (attribute points to spend, from what the stand-in keeps)
 * and offers the help's first entries; the help (16005) is a fixed tree of entries, each a list of
 * entries or a text. The ads (10012) the client asks when its login setting offers them: one plain
 * ad the stand-in makes, a picture, a line and an address.
 */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

import stub.server.GameServerStub.Conn;

class HelperArea extends GameServerStub.Area {
	/** The help tree: id, parent (0 the top), 1 a text (else a list), title, text. */
	static final Object[][] HELP = {
		{ new Integer(1), new Integer(0), Boolean.FALSE, "Hướng dẫn tân thủ", "" },
		{ new Integer(2), new Integer(0), Boolean.TRUE, "Kiếm tiền", "Làm nhiệm vụ, đánh quái và chơi trò chơi nhỏ ở Lão Ngoan Đồng để nhận Bạc." },
		{ new Integer(3), new Integer(1), Boolean.TRUE, "Di chuyển", "Chạm vào bản đồ để đi tới đó; chạm vào NPC để nói chuyện." },
		{ new Integer(4), new Integer(1), Boolean.TRUE, "Nhiệm vụ", "Nhận nhiệm vụ ở Trưởng Thôn; nút N.vụ liệt kê các nhiệm vụ đang làm." } };
	/** The guide's faces: 0 calm, 1 urging. */
	static final byte CALM = 0, URGING = 1;
	/** SpriteGuide.GUIDE_ADDATTRIBUTE */
	static final byte ADD_POINTS = 4;

	HelperArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		if (c.player == null) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 11077: { // the sprite guide: 2 what to do, 3 the help's first entries
			int asked = req.getByte();
			if (asked == 3) {
				m.putByte((byte) 0);
				putEntries(m, 0, true);
				break;
			}
			boolean points = c.player.cp > 0;
			m.putByte((byte) 0);
			m.putByte(points ? ADD_POINTS : 0);
			m.putString(points ? "Mi còn " + c.player.cp + " điểm thuộc tính chưa cộng." : "Hiện không có việc gì cần làm.");
			m.putString("Cộng điểm thuộc tính");
			m.putBoolean(points);
			m.putBoolean(true);
			m.putInt(0);
			m.putInt(0);
			m.putByte(points ? URGING : CALM);
			break;
		}
		case 16005: { // the entries under one of the help
			int id = req.getInt();
			Object[] e = entry(id);
			m.putInt(id);
			m.putString(e == null ? "" : (String) e[3]); // an unknown entry, or a text: nothing under it
			putEntries(m, id, false);
			break;
		}
		case 10012: { // the ads of a type (0 login, 1 game) for a screen size: cp id, type, result, the ads
			req.getString();
			byte kind = req.getByte();
			m.putInt(req.getInt());
			m.putByte(kind);
			m.putByte((byte) 0);
			m.putByte((byte) 1);
			m.putBoolean(true);
			int[] argb = new int[240 * 160];
			java.util.Arrays.fill(argb, 0xFFC04020);
			m.putBytes(Maps.png(240, 160, argb));
			m.putString("Sự kiện tháng này: đăng nhập mỗi ngày nhận quà!");
			m.putString("http://" + s.host + ":" + s.httpPort + "/su-kien");
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	private static Object[] entry(int id) {
		for (int i = 0; i < HELP.length; i++) {
			if (((Integer) HELP[i][0]).intValue() == id) {
				return HELP[i];
			}
		}
		return null;
	}

	/** The entries under parent (InfoData.fromBytes each), counted as an int (11077) or a byte (16005). */
	private static void putEntries(Message m, int parent, boolean intCount) {
		Vector v = new Vector();
		for (int i = 0; i < HELP.length; i++) {
			if (((Integer) HELP[i][1]).intValue() == parent) {
				v.addElement(HELP[i]);
			}
		}
		if (intCount) {
			m.putInt(v.size());
		} else {
			m.putByte((byte) v.size());
		}
		for (int i = 0; i < v.size(); i++) {
			Object[] e = (Object[]) v.elementAt(i);
			m.putInt(((Integer) e[0]).intValue());
			m.putByte((byte) (((Boolean) e[2]).booleanValue() ? 1 : 0));
			m.putString((String) e[3]);
			if (((Boolean) e[2]).booleanValue()) {
				m.putString((String) e[4]);
			}
		}
	}
}
