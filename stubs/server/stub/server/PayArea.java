/*
 * Part of the STAND-IN game server (see GameServerStub): recharge. The ways to pay and their
 * amounts come from fixed tables; each order a user places (a phone card, the e-wallet, a Google
 * Play purchase sent for checking) is recorded for the character and answered unpaid. Nothing is
 * ever credited: no card, wallet or purchase is checked with anyone.
 */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

class PayArea extends GameServerStub.Area {
	/** The ways (17001 with the client's pairs): title, type, openType, processId of its list. */
	static final String[][] WAYS = {
			{ "Thẻ điện thoại", "Viettel, Mobifone, Vinaphone", "1", "1" },
			{ "Ví điện tử", "Thanh toán trên trang của ví", "2", "2" },
			{ "Ngân hàng", "Chuyển khoản ngân hàng", "3", "3" },
			{ "Google Play", "Gói KNB trên Google Play", "56", "56" } };
	/** The networks of the phone card (17001 for processId 1), each listing the card values. */
	static final String[][] NETWORKS = {
			{ "Viettel", "VIETTEL", "119", "11" },
			{ "Mobifone", "VMS", "119", "11" },
			{ "Vinaphone", "VNP", "119", "11" } };
	/** Amounts, per processId: defineId, title, money (đồng), KNB, openType, remark. */
	static final String[][] CARDS = {
			{ "1", "Thẻ 20.000đ", "20000", "20", "118", "Nhập số thẻ và mật mã thẻ cào" },
			{ "2", "Thẻ 50.000đ", "50000", "50", "118", "Nhập số thẻ và mật mã thẻ cào" } };
	static final String[][] PLAY = {
			{ "101", "Gói 20 KNB", "20000", "20", "56", "knb_20" },
			{ "102", "Gói 50 KNB", "50000", "50", "56", "knb_50" } };

	/** One order as the user placed it; nothing here ever marks it paid. */
	static class Order {
		int no;
		String way, detail;
		final boolean paid = false;
	}

	/** Character -> Vector of Order */
	final Hashtable orders = new Hashtable();
	/** key of a Google check + datatype -> the chunks received so far */
	private final Hashtable checks = new Hashtable();
	private int nextOrder = 1;

	PayArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, GameServerStub.Conn c, Vector r) {
		if (c.player == null) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 11078: // the recharge reward description: the stand-in runs no recharge event
			m.putByte((byte) 0);
			m.putBoolean(false);
			break;
		case 17001: { // the ways (the client's pairs), or the list a way's processId names
			int processId = req.getInt();
			int n = req.getInt();
			m.putInt(0);
			if (n > 0) {
				putRows(m, WAYS);
			} else if (processId == 1) {
				putRows(m, NETWORKS);
			} else {
				putAmounts(m, processId == 11 ? CARDS : processId == 56 ? PLAY : new String[0][], processId);
			}
			break;
		}
		case 17002: { // a card to charge, or a chunk of a Google Play purchase to check
			req.getInt(); // the pay type
			Hashtable p = new Hashtable();
			for (int i = req.getInt(); i > 0; i--) {
				p.put(req.getString(), req.getString());
			}
			if (p.get("data") != null) {
				check(c, p, m);
			} else {
				card(c, p, m);
			}
			break;
		}
		case 11030: // the e-wallet: its pay page for a new order
			req.getInt();
			m.putByte((byte) 0);
			m.putString("http://" + s.host + ":" + s.httpPort + "/nap?don=" + record(c, "Ví điện tử", "").no);
			break;
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** A phone card: recorded with its network and value, answered unpaid (the client shows it). */
	private void card(GameServerStub.Conn c, Hashtable p, Message m) {
		String number = (String) p.get("cardNumber"), password = (String) p.get("cardPassword");
		String[] value = null;
		for (int i = 0; i < CARDS.length; i++) {
			if (CARDS[i][0].equals(p.get("defineId"))) {
				value = CARDS[i];
			}
		}
		if (number == null || number.trim().length() == 0 || password == null || password.trim().length() == 0) {
			m.putInt(-1);
			m.putString("Số thẻ và mật mã thẻ không được trống");
		} else if (value == null) {
			m.putInt(-1);
			m.putString("Mệnh giá không tồn tại");
		} else {
			Order o = record(c, "Thẻ " + p.get("telco"), value[1] + " " + p.get("telco") + " số " + number.trim());
			m.putInt(1);
			m.putString("Đơn nạp số " + o.no + " (" + o.detail + ") đã ghi nhận, chưa thanh toán: thẻ chưa được xác nhận.");
		}
	}

	/** A chunk of a purchase's signed data (1) or signature (2); the last one of the signature records the order. */
	private void check(GameServerStub.Conn c, Hashtable p, Message m) {
		String key = p.get("key") + "/" + p.get("datatype");
		StringBuffer got = (StringBuffer) checks.get(key);
		if (got == null || "0".equals(p.get("seqNum"))) {
			got = new StringBuffer();
			checks.put(key, got);
		}
		got.append((String) p.get("data"));
		boolean last = p.get("seqNum").equals(String.valueOf(Integer.parseInt((String) p.get("splitNum")) - 1));
		if (last && "2".equals(p.get("datatype"))) {
			Object data = checks.remove(p.get("key") + "/1");
			checks.remove(key);
			Order o = record(c, "Google Play", data == null ? "" : data.toString());
			m.putInt(1);
			m.putString("Giao dịch Google Play số " + o.no + " đã ghi nhận, chưa thanh toán: chưa được xác nhận.");
		} else {
			m.putInt(0);
			m.putString("");
		}
	}

	private Order record(GameServerStub.Conn c, String way, String detail) {
		Vector v = (Vector) orders.get(c.player);
		if (v == null) {
			v = new Vector();
			orders.put(c.player, v);
		}
		Order o = new Order();
		o.no = nextOrder++;
		o.way = way;
		o.detail = detail;
		v.addElement(o);
		return o;
	}

	/** Rows that PayInfo.fromBytes reads. */
	private static void putRows(Message m, String[][] rows) {
		m.putInt(rows.length);
		for (int i = 0; i < rows.length; i++) {
			m.putInt(4);
			putPair(m, "title", rows[i][0]);
			putPair(m, "type", rows[i][1]);
			putPair(m, "openType", rows[i][2]);
			putPair(m, "processId", rows[i][3]);
		}
	}

	/** Rows that PayInfo.fromCGAMEBillingBytes reads. */
	private static void putAmounts(Message m, String[][] rows, int processId) {
		m.putInt(rows.length);
		for (int i = 0; i < rows.length; i++) {
			m.putInt(9);
			putPair(m, "defineId", rows[i][0]);
			putPair(m, "processId", String.valueOf(processId));
			putPair(m, "isValid", "1");
			putPair(m, "title", rows[i][1]);
			putPair(m, "remark", rows[i][5]);
			putPair(m, "gameMoney1", rows[i][3]);
			putPair(m, "money", rows[i][2]);
			putPair(m, "openType", rows[i][4]);
			putPair(m, "info", rows[i][2] + "đ = " + rows[i][3] + " KNB");
		}
	}

	private static void putPair(Message m, String key, String value) {
		m.putString(key);
		m.putString(value);
	}
}
