/*
 * Part of the STAND-IN game server (see GameServerStub): the account, its bindings, lock, safe lock
 * and ID card, the player's settings, and the third-party login link.
 */
package stub.server;

import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class AccountArea extends GameServerStub.Area {
	/** Account -> String[] { real name, ID card number } (10014) */
	final Hashtable idCards = new Hashtable();
	private int nextPassword = 204511;

	AccountArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, GameServerStub.Conn c, Vector r) {
		GameServerStub.Account me = c.account;
		Message m = new Message(type);
		switch (type) {
		case 10011: { // binding state: recovery through the phone or email (1); in the game (4) the phone bound (2)
			byte step = req.getByte();
			if (step == 4 && me != null && me.phone.length() > 0) {
				m.putByte((byte) 2);
				m.putString("Tài khoản đã đăng kí số điện thoại " + me.phone);
			} else {
				m.putByte((byte) (step == 4 ? 0 : 1));
			}
			break;
		}
		case 10008: // bind a phone
		case 10010: { // bind an email
			GameServerStub.Account a = check(req.getString(), req.getString(), m);
			String to = req.getString();
			if (a != null) {
				if (type == 10008) {
					a.phone = to;
				} else {
					a.email = to;
				}
				m.putByte((byte) 0);
			}
			break;
		}
		case 5009: { // reset the password: a new one goes to the phone or email bound
			GameServerStub.Account a = (GameServerStub.Account) s.accounts.get(req.getString());
			String to = req.getString();
			byte flag = bound(a, to);
			if (flag == 0) {
				error(m, "Tài khoản và số điện thoại hoặc email không khớp");
			} else {
				a.password = String.valueOf(nextPassword++);
				m.putByte((byte) 0);
				m.putByte(flag);
			}
			break;
		}
		case 5010: { // find the accounts bound to a phone or email: their names go to it
			String to = req.getString();
			byte flag = 0;
			for (Enumeration e = s.accounts.elements(); e.hasMoreElements() && flag == 0;) {
				flag = bound((GameServerStub.Account) e.nextElement(), to);
			}
			if (flag == 0) {
				error(m, "Không có tài khoản nào đăng kí số điện thoại hoặc email này");
			} else {
				m.putByte((byte) 0);
				m.putByte(flag);
			}
			break;
		}
		case 5011: { // cancel the binding
			GameServerStub.Account a = check(req.getString(), req.getString(), m);
			if (a != null && a.phone.length() + a.email.length() == 0) {
				error(m, "Tài khoản chưa đăng kí số điện thoại hoặc email");
			} else if (a != null) {
				m.putByte((byte) 0);
				m.putByte((byte) (a.phone.length() > 0 ? 1 : 2));
				a.phone = "";
				a.email = "";
			}
			break;
		}
		case 5012: { // lock (or unlock) the account with the phone bound to it
			boolean lock = req.getBoolean();
			GameServerStub.Account a = (GameServerStub.Account) s.accounts.get(req.getString());
			String phone = req.getString();
			if (a == null || a.phone.length() == 0 || !a.phone.equals(phone)) {
				error(m, "Tài khoản và số điện thoại đăng kí không khớp");
			} else {
				a.locked = lock;
				m.putByte((byte) 0);
			}
			break;
		}
		case 10006: { // change the account's name (none: keep it) and password
			GameServerStub.Account a = check(req.getString(), req.getString(), m);
			String name = req.getString(), password = req.getString();
			if (a != null && name.length() > 0 && s.accounts.get(name) != null) {
				error(m, "Tài khoản đã tồn tại");
			} else if (a != null) {
				if (name.length() > 0) {
					s.accounts.remove(a.username);
					a.username = name;
					s.accounts.put(name, a);
					a.guest = false;
				}
				a.password = password;
				m.putByte((byte) 0);
				m.putBoolean(a.guest);
			}
			break;
		}
		case 10014: { // the ID card, once
			String name = req.getString(), number = req.getString();
			if (me == null || idCards.get(me) != null) {
				error(m, "Tài khoản đã xác thực CMND, không thể thay đổi");
			} else {
				idCards.put(me, new String[] { name, number });
				m.putByte((byte) 0);
			}
			break;
		}
		case 11006: // the player's settings
			if (c.player == null) {
				return true;
			}
			c.player.setting = req.getInt();
			m.putByte((byte) 0);
			break;
		case 11043: { // set the safe lock
			String password = req.getString();
			if (me == null || me.phone.length() + me.email.length() == 0) {
				error(m, "Cài mã an toàn cần đăng kí số điện thoại hoặc email trước");
			} else if (me.safeLock != null) {
				error(m, "Đã cài khóa an toàn");
			} else {
				me.safeLock = password;
				m.putByte((byte) 0);
			}
			break;
		}
		case 11044: // change it
		case 11045: // remove it
		case 10009: // give it before a valuable action
			if (me == null || me.safeLock == null || !me.safeLock.equals(req.getString())) {
				error(m, "Mật mã khóa an toàn sai");
				break;
			}
			if (type == 11044) {
				me.safeLock = req.getString();
			} else if (type == 11045) {
				me.safeLock = null;
			}
			m.putByte((byte) 0);
			break;
		case 11047: // reset it: the lock is dropped
			if (me == null || me.safeLock == null) {
				m.putString("Chưa cài khóa an toàn");
			} else {
				me.safeLock = null;
				m.putString("Đã đặt lại khóa an toàn, hãy cài khóa mới");
			}
			break;
		case 16017: // the third-party login page: the stand-in's own address
			m.putByte((byte) 0);
			m.putString("http://" + s.host + ":" + s.httpPort + "/sso");
			break;
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** The account if the password is its own; else null, and m is the refusal. */
	private GameServerStub.Account check(String user, String password, Message m) {
		GameServerStub.Account a = (GameServerStub.Account) s.accounts.get(user);
		if (a == null || !a.password.equals(password)) {
			error(m, "Sai tài khoản hoặc mật khẩu");
			return null;
		}
		return a;
	}

	/** 1 if to is the phone bound to a, 2 if its email, else 0. */
	private static byte bound(GameServerStub.Account a, String to) {
		if (a == null || to.length() == 0) {
			return 0;
		}
		return (byte) (to.equals(a.phone) ? 1 : to.equals(a.email) ? 2 : 0);
	}

	private static void error(Message m, String text) {
		m.putByte((byte) -1);
		m.putString(text);
	}
}
