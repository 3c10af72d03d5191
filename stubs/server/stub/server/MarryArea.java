/* Part of the STAND-IN game server (see GameServerStub): marriage, its cost and request, the wedding cards and wishes, flying to the spouse, divorce. */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * The leader of a team of two asks the price of a wedding (13557) and proposes (13539); the other
 * answers (EventArea, kind 8) and on his yes the proposer pays and both are told their spouse
 * (pushes 11004 value 22, 11037 value 69). The couple sends wedding cards (13551 price, 13552 buy),
 * which opens their wedding to wishes (13555 the list, 13556 a wish, told to the couple). A spouse
 * flies to the other (13538) and divorces (13540).
 */
class MarryArea extends GameServerStub.Area {
	/** the level both must have */
	static final int LEVEL = 35;
	/** weddings, by the type doPartnerApply's menu gives (1-5): money type, price, what both hand over (type, amount), VIP days */
	static final int[][] WEDDINGS = { { 13, 100, 13, 0, 0 }, { 11, 10, 13, 0, 1 }, { 11, 20, 13, 0, 3 },
			{ 11, 50, 13, 0, 7 }, { 11, 100, 13, 0, 15 } };
	static final String[] WEDDING_NAMES = { "Yêu cầu kết hôn", "Hôn lễ đẹp", "Hôn lễ hiếm", "Hôn lễ sử thi",
			"Hôn lễ truyền thuyết" };
	/** wedding cards (Marry.WEDDING_CARD_TYPE_*, 1-2): money type, price, name */
	static final int[][] CARDS = { { 13, 50 }, { 11, 20 } };
	static final String[] CARD_NAMES = { "Thiệp cưới thường", "Thiệp cưới long trọng" };

	/** the weddings held (cards sent): Object[] { Integer id, String couple, Character, Character } */
	final Vector weddings = new Vector();
	private int nextWedding = 1;

	MarryArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		final Character me = c.player;
		if (me == null) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 13557: { // the price of a wedding (GameWorld.doPartnerAdd)
			int[] w = WEDDINGS[Math.max(1, Math.min(WEDDINGS.length, req.getByte())) - 1];
			m.putByte((byte) w[0]);
			m.putInt(w[1]);
			m.putByte((byte) w[2]);
			m.putInt(w[3]);
			m.putByte((byte) w[4]);
			break;
		}
		case 13539: { // propose to the one team mate
			int kind = req.getByte();
			Vector team = ((TeamArea) s.area(TeamArea.class)).members(me);
			final Character other = team.size() == 1 ? (Character) team.elementAt(0) : null;
			final Conn to = other == null ? null : s.online(other.id, null);
			final int[] w = kind >= 1 && kind <= WEDDINGS.length ? WEDDINGS[kind - 1] : null;
			String error = other == null ? "Cần tổ đội 2 người với đối tượng kết hôn mới có thể yêu cầu kết hôn!"
					: to == null ? "Đối phương không online!"
					: me.partner != null || other.partner != null ? "Hai bên đều phải chưa kết hôn!"
					: me.level < LEVEL || other.level < LEVEL ? "Hai bên kết hôn cần trên cấp " + LEVEL + "!"
					: w == null ? "Không có loại hôn lễ này!"
					: money(me, w[0]) < w[1] ? "Không đủ " + moneyName(w[0]) + "!" : null;
			if (error != null) {
				m.putByte((byte) -1);
				m.putString(error);
				break;
			}
			final Conn proposer = c;
			final String name = WEDDING_NAMES[kind - 1];
			EventArea.of(s).ask(c, to, (byte) 8, "muốn kết hôn với bạn", name, new EventArea.Answer() {
				public void answered(boolean yes) {
					if (!yes || me.partner != null || other.partner != null || money(me, w[0]) < w[1]) {
						return;
					}
					pay(me, w[0], w[1]);
					me.partner = other;
					other.partner = me;
					GameServerStub.push(proposer, EventArea.values(new int[] { 22, w[0] }, new int[] { other.id, -w[1] }));
					GameServerStub.push(to, EventArea.values(new int[] { 22 }, new int[] { me.id }));
					GameServerStub.push(proposer, partnerName(other.name));
					GameServerStub.push(to, partnerName(me.name));
					GameServerStub.push(proposer, EventArea.text(name + ": mi và " + other.name + " đã kết thành phu thê"));
					GameServerStub.push(to, EventArea.text(name + ": mi và " + me.name + " đã kết thành phu thê"));
				}
			});
			m.putByte((byte) 0);
			break;
		}
		case 13538: { // fly to the spouse's cell
			Conn to = me.partner == null ? null : s.online(me.partner.id, null);
			if (to == null) {
				m.putByte((byte) -1);
				m.putString(me.partner == null ? "Mi chưa kết hôn!" : "Bạn đời không online!");
				break;
			}
			m.putByte((byte) 0);
			s.map.jump(c, Maps.map(to.player.mapId), to.player.x, to.player.y, m);
			break;
		}
		case 13540: { // divorce
			Character other = me.partner;
			if (other == null) {
				m.putByte((byte) -1);
				m.putString("Mi chưa kết hôn!");
				break;
			}
			me.partner = null;
			other.partner = null;
			GameServerStub.push(c, EventArea.values(new int[] { 22 }, new int[] { -1 }));
			Conn to = s.online(other.id, null);
			if (to != null) {
				GameServerStub.push(to, EventArea.values(new int[] { 22 }, new int[] { -1 }));
				GameServerStub.push(to, EventArea.text(me.name + " đã ly hôn với mi"));
			}
			m.putByte((byte) 0);
			break;
		}
		case 13551: // the price of a wedding card
		case 13552: { // buy it: the wedding is held, open to wishes
			int kind = req.getByte();
			int[] card = kind >= 1 && kind <= CARDS.length ? CARDS[kind - 1] : null;
			String error = me.partner == null ? "Mi chưa kết hôn, chưa thể phát thiệp cưới!"
					: card == null ? "Không có loại thiệp này!"
					: type == 13552 && money(me, card[0]) < card[1] ? "Không đủ " + moneyName(card[0]) + "!" : null;
			if (error != null) {
				m.putByte((byte) -1);
				m.putString(error);
				break;
			}
			m.putByte((byte) 0);
			if (type == 13551) {
				m.putInt(card[0]);
				m.putInt(card[1]);
				m.putString("Mua " + CARD_NAMES[kind - 1] + " giá " + card[1] + " " + moneyName(card[0])
						+ ", mời mọi người chúc phúc hôn lễ của mi và " + me.partner.name + "?");
				break;
			}
			pay(me, card[0], card[1]);
			String couple = me.name + " & " + me.partner.name;
			weddings.addElement(new Object[] { new Integer(nextWedding++), couple, me, me.partner });
			m.putString("Đã phát " + CARD_NAMES[kind - 1] + ", hôn lễ " + couple + " đang diễn ra!");
			m.putInt(me.money1);
			m.putInt(me.money2);
			m.putInt(me.money3);
			break;
		}
		case 13555: { // the weddings held (MarryWish.createWishListUI)
			req.getByte();
			req.getShort();
			m.putByte((byte) 0);
			m.putString("Hôn lễ đang diễn ra, hãy gửi lời chúc phúc:");
			m.putByte((byte) weddings.size());
			for (int i = 0; i < weddings.size(); i++) {
				Object[] w = (Object[]) weddings.elementAt(i);
				m.putInt(((Integer) w[0]).intValue());
				m.putString((String) w[1]);
			}
			break;
		}
		case 13556: { // a wish to a wedding, told to the couple
			Object[] w = null;
			int id = req.getInt();
			for (int i = 0; i < weddings.size(); i++) {
				if (((Integer) ((Object[]) weddings.elementAt(i))[0]).intValue() == id) {
					w = (Object[]) weddings.elementAt(i);
				}
			}
			if (w == null) {
				m.putByte((byte) -1);
				m.putString("Hôn lễ đã kết thúc!");
				break;
			}
			for (int i = 2; i < 4; i++) {
				Conn to = s.online(((Character) w[i]).id, null);
				if (to != null) {
					GameServerStub.push(to, EventArea.text(me.name + " chúc phúc hôn lễ của mi"));
				}
			}
			m.putByte((byte) 0);
			m.putString("Đã gửi lời chúc phúc đến " + w[1]);
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** Push 11037: the spouse's name (Player.addValue 69). */
	private static Message partnerName(String name) {
		Message m = new Message(11037);
		m.putByte((byte) 1);
		m.putShort((short) 69);
		m.putString(name);
		return m;
	}

	static int money(Character ch, int type) {
		return type == 11 ? ch.money1 : type == 12 ? ch.money2 : ch.money3;
	}

	static void pay(Character ch, int type, int price) {
		if (type == 11) {
			ch.money1 -= price;
		} else if (type == 12) {
			ch.money2 -= price;
		} else {
			ch.money3 -= price;
		}
	}

	static String moneyName(int type) {
		return type == 11 ? "KNB" : type == 12 ? "Lá" : "Bạc";
	}
}
