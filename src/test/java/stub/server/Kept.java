package stub.server;

import java.util.Vector;

/** What the stand-in server keeps for a character, for the job tests to check. */
public class Kept {
	/** money1, money2, money3 */
	public static int[] money(GameServerStub s, String name) {
		GameServerStub.Character ch = s.findByName(name);
		return new int[] { ch.money1, ch.money2, ch.money3 };
	}

	public static int vipLevel(GameServerStub s, String name) {
		return s.findByName(name).vipLevel;
	}

	/** The character's recharge orders, "way | detail | paid". */
	public static Vector orders(GameServerStub s, String name) {
		Vector v = new Vector();
		for (int i = 0; i < s.areas.size(); i++) {
			if (s.areas.elementAt(i) instanceof PayArea) {
				Vector o = (Vector) ((PayArea) s.areas.elementAt(i)).orders.get(s.findByName(name));
				for (int j = 0; o != null && j < o.size(); j++) {
					PayArea.Order order = (PayArea.Order) o.elementAt(j);
					v.addElement(order.way + " | " + order.detail + " | " + order.paid);
				}
			}
		}
		return v;
	}
}
