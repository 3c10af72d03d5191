package stub.server;

import java.util.Vector;

/** What the stand-in server keeps for a character, for the job tests to check. */
public class Kept {
	static GameServerStub.Character of(GameServerStub s, String name) {
		return s.findByName(name);
	}

	/** money1, money2, money3 */
	public static int[] money(GameServerStub s, String name) {
		GameServerStub.Character ch = s.findByName(name);
		return new int[] { ch.money1, ch.money2, ch.money3 };
	}

	public static int vipLevel(GameServerStub s, String name) {
		return s.findByName(name).vipLevel;
	}

	/** The VIP level bought with a level-up (11161). */
	public static int vipLevel2(GameServerStub s, String name) {
		return s.findByName(name).vipLevel2;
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

	/** The id of the item in slot, or 0. */
	public static int idAt(GameServerStub s, String name, int slot) {
		ItemArea.Held h = of(s, name).items[slot];
		return h == null ? 0 : h.kind.id;
	}

	/** The item's status bits in slot (2 bound, 16 to identify). */
	public static int statusAt(GameServerStub s, String name, int slot) {
		return of(s, name).items[slot].status;
	}

	/** The gems socketed into the item in slot. */
	public static int gemsAt(GameServerStub s, String name, int slot) {
		return of(s, name).items[slot].attachDone;
	}

	/** How many of item id the character holds in slots first..last. */
	public static int count(GameServerStub s, String name, int id, int first, int last) {
		int n = 0;
		for (int i = first; i <= last; i++) {
			ItemArea.Held h = of(s, name).items[i];
			n += h != null && h.kind.id == id ? h.quantity : 0;
		}
		return n;
	}

	/** money3 (silver) */
	public static int silver(GameServerStub s, String name) {
		return of(s, name).money3;
	}
}
