/*
 * Part of the STAND-IN game server (see GameServerStub): the lotteries. The login lottery (open
 * when the stand-in is set to, -Dstub.lottery=true) turns a wheel of fixed prizes, one free turn a
 * character, then 50 KNB a turn; the daily lottery deals each draw the next number of a fixed
 * list, one free draw then Bạc a draw, and lists today's draws and who holds the best number.
 */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

class LotteryArea extends GameServerStub.Area {
	/** The login wheel's prizes: item id and count, or (id 0) money3. */
	static final int[][] WHEEL = { { 4001, 1 }, { 0, 100 }, { 4002, 1 }, { 0, 200 }, { 4001, 2 }, { 0, 300 } };
	/** Free turns of the login wheel; KNB a paid turn (LoginLotteryDraw.CONTINUE_LOTTERY_MONEY). */
	static final int WHEEL_FREE = 1, WHEEL_PRICE = 50;
	/** The daily lottery's numbers, dealt in turn; free draws, draws a day, Bạc a paid draw, the prize. */
	static final int[] NUMBERS = { 37, 82, 15, 64, 91, 50 };
	static final int DRAW_FREE = 1, DRAW_ALL = 3, DRAW_PRICE = 20, DRAW_PRIZE = 500;
	static final String LUCKY = "77";

	/** Turns of the wheel taken: Character -> int[] { turns }. */
	final Hashtable turns = new Hashtable();
	/** The daily lottery: Character -> int[] { draws, best number }, in the order of the first draw. */
	final Hashtable draws = new Hashtable();
	final Vector drawn = new Vector();
	/** Numbers dealt so far (all characters). */
	int dealt;

	LotteryArea(GameServerStub s) {
		super(s);
	}

	void entered(Conn c, Vector r) {
		Message m = new Message(11115); // the login lottery: turns left, open
		m.putInt(Math.max(WHEEL_FREE - count(turns, c.player, 1)[0], 0));
		m.putBoolean(s.loginLottery);
		r.addElement(m);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 11106: { // the login wheel
			if (!s.loginLottery) {
				GamesArea.refuse(m, "Quay số đăng nhập chưa mở");
				break;
			}
			int left = Math.max(WHEEL_FREE - count(turns, ch, 1)[0], 0);
			m.putByte((byte) 0);
			m.putString("Mỗi ngày được quay miễn phí " + WHEEL_FREE + " lần, quay thêm tốn " + WHEEL_PRICE + " Vàng.");
			m.putString("");
			m.putByte((byte) 0);
			m.putInt(WHEEL_FREE);
			m.putInt(left);
			for (int i = 0; i < 6; i++) {
				m.putString("");
			}
			m.putByte((byte) WHEEL.length);
			for (int i = 0; i < WHEEL.length; i++) {
				m.putBoolean(WHEEL[i][0] != 0);
				if (WHEEL[i][0] != 0) {
					m.putBoolean(true);
					ItemArea.putKind(m, new ItemArea.Held(ItemArea.kind(WHEEL[i][0])));
					m.putShort((short) WHEEL[i][1]);
				} else {
					m.putInt(13);
					m.putInt(WHEEL[i][1]);
					m.putString(WHEEL[i][1] + " Bạc");
				}
			}
			m.putByte((byte) 0); // nothing given on entering
			break;
		}
		case 11107: { // a turn: free (0) while one is left, else paid (1)
			boolean paid = req.getByte() == 1;
			int[] t = count(turns, ch, 1);
			if (!s.loginLottery || (!paid && t[0] >= WHEEL_FREE) || (paid && ch.money1 < WHEEL_PRICE)) {
				GamesArea.refuse(m, !s.loginLottery ? "Quay số đăng nhập chưa mở" : paid ? "Vàng không đủ"
						: "Hết lượt miễn phí, quay thêm 1 lần tốn " + WHEEL_PRICE + " Vàng.");
				break;
			}
			ch.money1 -= paid ? WHEEL_PRICE : 0;
			int slot = t[0] % WHEEL.length;
			t[0]++;
			int left = Math.max(WHEEL_FREE - t[0], 0);
			m.putByte((byte) 0);
			m.putInt(slot);
			Vector given = WHEEL[slot][0] != 0 ? ItemArea.give(ch, WHEEL[slot][0], WHEEL[slot][1]) : null;
			m.putBoolean(given != null);
			if (given != null) {
				ItemArea.putGiven(m, ch, given);
			} else {
				ch.money3 += WHEEL[slot][0] == 0 ? WHEEL[slot][1] : 0;
				GamesArea.putMoney(m, ch);
				m.putInt(ch.exp);
			}
			m.putInt(left);
			m.putInt(WHEEL_FREE);
			if (given == null) {
				m.putString(WHEEL[slot][0] == 0 ? "Bạn quay trúng " + WHEEL[slot][1] + " Bạc" : "Túi đầy, không nhận được vật phẩm");
			}
			break;
		}
		case 11064: { // the daily lottery: my number and counts, today's draws
			req.getByte();
			int page = req.getShort();
			int[] d = count(draws, ch, 2);
			m.putShort((short) drawn.size());
			m.putInt(1);
			m.putInt(d[1]);
			m.putByte((byte) d[0]);
			m.putInt(0);
			m.putInt(DRAW_PRICE);
			m.putByte((byte) DRAW_FREE);
			m.putByte((byte) DRAW_ALL);
			m.putInt(0);
			m.putInt(DRAW_PRIZE);
			GamesArea.putMoney(m, ch);
			m.putByte((byte) 1); // open
			m.putBoolean(false);
			m.putBoolean(false);
			int first = Math.max(page, 0) * 10, n = Math.max(Math.min(drawn.size() - first, 10), 0);
			m.putInt(n);
			for (int i = first; i < first + n; i++) {
				Character o = (Character) drawn.elementAt(i);
				m.putInt(o.id);
				m.putString(o.name);
				m.putByte((byte) 0);
				m.putByte(o.vipLevel);
				m.putInt(((int[]) draws.get(o))[1]);
			}
			m.putByte((byte) 0);
			m.putString(LUCKY);
			break;
		}
		case 11063: { // a draw: 1 free, 2 with Lá, 3 with Bạc
			int way = req.getByte();
			int[] d = count(draws, ch, 2);
			String refused = d[0] >= DRAW_ALL ? "Số lần thử của bạn hôm nay đã hết." : way == 1 && d[0] >= DRAW_FREE
					? "Hết lượt miễn phí" : way == 3 && d[0] >= DRAW_FREE && ch.money3 < DRAW_PRICE ? "Bạc không đủ"
					: way == 2 ? "Không thể dùng Lá" : null;
			if (refused != null) {
				m.putShort((short) -1);
				m.putString(refused);
				break;
			}
			ch.money3 -= d[0] >= DRAW_FREE ? DRAW_PRICE : 0;
			int old = d[1], number = NUMBERS[dealt++ % NUMBERS.length];
			d[0]++;
			d[1] = Math.max(old, number);
			if (!drawn.contains(ch)) {
				drawn.addElement(ch);
			}
			m.putShort((short) drawn.size());
			m.putInt(1);
			m.putInt(old);
			m.putInt(number);
			m.putByte((byte) d[0]);
			m.putByte((byte) 0);
			m.putBoolean(false);
			break;
		}
		case 11065: { // the winners: who holds today's best number
			Character best = null;
			for (int i = 0; i < drawn.size(); i++) {
				Character o = (Character) drawn.elementAt(i);
				if (best == null || ((int[]) draws.get(o))[1] > ((int[]) draws.get(best))[1]) {
					best = o;
				}
			}
			m.putShort((short) (best == null ? 0 : 1));
			m.putInt(best == null ? 0 : 1);
			if (best != null) {
				m.putString(best.name + " (số " + ((int[]) draws.get(best))[1] + ")");
				m.putString("Hôm nay");
				m.putString(best.name);
				m.putInt(0);
				m.putInt(DRAW_PRIZE);
				m.putString("");
				m.putByte((byte) 0);
				m.putByte((byte) 0);
			}
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** The counters kept for ch in table (n of them, 0 at first). */
	private static int[] count(Hashtable table, Character ch, int n) {
		int[] v = (int[]) table.get(ch);
		if (v == null) {
			table.put(ch, v = new int[n]);
		}
		return v;
	}
}
