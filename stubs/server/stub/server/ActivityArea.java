/*
 * Part of the STAND-IN game server (see GameServerStub): the activities of the world menu (a
 * fixed list: one leads to a map, its id the world map point a VIP jumps to; one is a poll) and
 * the polls' votes, one a character, counted for all; the sign-up to the mixed-server activity,
 * of a player (13544, cancelled 13545) and of a king's country (13546, 13547).
 */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Conn;

class ActivityArea extends GameServerStub.Area {
	/** The activities: id, map (0 none), cell x, y, level asked; their date, title and detail. */
	static final int[][] ACTIVITIES = { { 2, 2, 3, 8, 1 }, { 100, 0, 0, 0, 1 } };
	static final String[][] TEXTS = {
		{ "Cả ngày", "Săn quái Ngoại Thành", "Quái vật kéo đến Ngoại Thành, ai diệt được nhiều có thưởng. Người chơi VIP được đưa đến ngay." },
		{ "Trong tuần", "Khảo sát người chơi", "Bạn thấy trò chơi thế nào?" } };
	/** The poll's answers (activity 100). */
	static final String[] ANSWERS = { "Rất thích", "Bình thường", "Chưa thích" };

	/** The votes: Character -> Integer answer. */
	final Hashtable votes = new Hashtable();
	/** who signed up to the mixed-server activity: characters and countries (CountryArea.Nation) */
	final Vector signed = new Vector();

	ActivityArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		if (c.player == null) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 16004: // the activities
			m.putByte((byte) ACTIVITIES.length);
			for (int i = 0; i < ACTIVITIES.length; i++) {
				int[] a = ACTIVITIES[i];
				m.putInt(a[0]);
				m.putString(TEXTS[i][0]);
				m.putString(TEXTS[i][1]);
				m.putString(TEXTS[i][2]);
				m.putShort((short) a[1]);
				m.putByte((byte) a[2]);
				m.putByte((byte) a[3]);
				m.putByte((byte) a[4]);
				boolean poll = a[0] == 100;
				m.putByte((byte) (poll ? ANSWERS.length : 0));
				for (int j = 0; poll && j < ANSWERS.length; j++) {
					m.putByte((byte) (j + 1));
					m.putString(ANSWERS[j]);
				}
				if (poll) {
					m.putBoolean(votes.containsKey(c.player));
					if (votes.containsKey(c.player)) {
						m.putString(tally());
					}
				}
				m.putInt(0); // no shop
			}
			break;
		case 16007: { // a vote
			int id = req.getInt(), answer = req.getByte();
			String refused = id != 100 || answer < 1 || answer > ANSWERS.length ? "Không có khảo sát này"
					: votes.containsKey(c.player) ? "Bạn đã tham gia khảo sát này rồi" : null;
			if (refused == null) {
				votes.put(c.player, new Integer(answer));
			}
			m.putByte((byte) (refused != null ? -1 : 0));
			m.putString(refused != null ? refused : "Cảm ơn bạn đã tham gia khảo sát!\n" + tally());
			break;
		}
		case 13544: // sign up to the mixed-server activity, or cancel it; a king for his country
		case 13545:
		case 13546:
		case 13547: {
			CountryArea.Nation own = CountryArea.of(s).nationOf(c.player);
			Object who = type < 13546 ? (Object) c.player : own;
			boolean join = type == 13544 || type == 13546;
			if (CountryArea.status(m, type >= 13546 && (own == null || c.player.countryRank != CountryArea.KING)
					? "Mi không phải quốc vương, không có quyền thao tác!" : join == signed.contains(who)
					? (join ? "Đã báo danh rồi" : "Chưa báo danh") : null)) {
				if (join) {
					signed.addElement(who);
					m.putString("Báo danh sự kiện liên server thành công!");
				} else {
					signed.removeElement(who);
				}
			}
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** The votes so far, answer by answer. */
	private String tally() {
		int[] n = new int[ANSWERS.length];
		for (java.util.Enumeration e = votes.elements(); e.hasMoreElements();) {
			n[((Integer) e.nextElement()).intValue() - 1]++;
		}
		StringBuffer b = new StringBuffer("Kết quả:");
		for (int i = 0; i < ANSWERS.length; i++) {
			b.append(' ').append(ANSWERS[i]).append(' ').append(n[i]).append(i + 1 < ANSWERS.length ? "," : "");
		}
		return b.toString();
	}
}
