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

	/** level, exp, expMax, hp, map */
	public static int[] growth(GameServerStub s, String name) {
		GameServerStub.Character ch = s.findByName(name);
		return new int[] { ch.level, ch.exp, ch.expMax, ch.hp, ch.mapId };
	}

	/** How many of item id the character's bag holds. */
	public static int count(GameServerStub s, String name, int id) {
		return ItemArea.count(s.findByName(name), id);
	}

	/** PKs won, lost; the character's mode (51 in a fight, 52 in a PK) */
	public static int[] pk(GameServerStub s, String name) {
		GameServerStub.Character ch = s.findByName(name);
		return new int[] { ch.pkWin, ch.pkLose, ch.mode };
	}

	/** The formations learned (skill ids), then the default one last (0 none). */
	public static Vector formations(GameServerStub s, String name) {
		GameServerStub.Character ch = s.findByName(name);
		Vector v = new Vector(ch.formations);
		v.addElement(new Integer(ch.formation));
		return v;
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

	/** the enchant points */
	public static int enchant(GameServerStub s, String name) {
		return of(s, name).enchant;
	}

	/** The pet in slot: "name | level | skills" (its skills' names and levels above 1, joined by commas), or null. */
	public static String pet(GameServerStub s, String name, int slot) {
		ItemArea.Held h = of(s, name).items[slot];
		if (h == null || h.kind.type != 32) {
			return null;
		}
		PetArea.Pet p = PetArea.pet(h);
		StringBuffer b = new StringBuffer(p.name + " | " + p.level + " |");
		for (int i = 0; i < p.skills.size(); i++) {
			int row = ((Integer) p.skills.elementAt(i)).intValue();
			b.append(i == 0 ? " " : ",").append(PetArea.SKILLS[row][3]).append(p.skillLevel(row) > 1 ? " " + p.skillLevel(row) : "");
		}
		return b.toString();
	}

	/** The character's hired mercenaries, "name | fighting". */
	public static Vector mercenaries(GameServerStub s, String name) {
		Vector v = new Vector();
		for (int i = 0; i < s.areas.size(); i++) {
			if (s.areas.elementAt(i) instanceof MercenaryArea) {
				Vector hired = ((MercenaryArea) s.areas.elementAt(i)).of(of(s, name));
				for (int j = 0; j < hired.size(); j++) {
					MercenaryArea.Hired h = (MercenaryArea.Hired) hired.elementAt(j);
					v.addElement(h.row[1] + " | " + h.fighting);
				}
			}
		}
		return v;
	}

	/** Ends the hire of the character's mercenary of that name now. */
	public static void endHire(GameServerStub s, String name, String mercenary) {
		for (int i = 0; i < s.areas.size(); i++) {
			if (s.areas.elementAt(i) instanceof MercenaryArea) {
				Vector hired = ((MercenaryArea) s.areas.elementAt(i)).of(of(s, name));
				for (int j = 0; j < hired.size(); j++) {
					MercenaryArea.Hired h = (MercenaryArea.Hired) hired.elementAt(j);
					if (mercenary.equals(h.row[1])) {
						h.end = System.currentTimeMillis() - 1;
					}
				}
			}
		}
	}

	/** The form (model id) a transformation card gave the character, or 0. */
	public static int form(GameServerStub s, String name) {
		for (int i = 0; i < s.areas.size(); i++) {
			if (s.areas.elementAt(i) instanceof PetArea) {
				Integer form = (Integer) ((PetArea) s.areas.elementAt(i)).forms.get(of(s, name));
				return form == null ? 0 : form.intValue();
			}
		}
		return 0;
	}

	/** The character's territory, "name | sign | money1 money2 money3". */
	public static String city(GameServerStub s, String name) {
		for (int i = 0; i < s.areas.size(); i++) {
			if (s.areas.elementAt(i) instanceof CityArea) {
				CityArea.City c = ((CityArea) s.areas.elementAt(i)).city(of(s, name));
				return c.name + " | " + c.sign + " | " + c.money[0] + " " + c.money[1] + " " + c.money[2];
			}
		}
		return null;
	}

	/** KNB credited to the character, as a recharge would (the stand-in's billing credits nothing). */
	public static void credit(GameServerStub s, String name, int knb) {
		s.findByName(name).money1 += knb;
	}

	/** The character's HP back to the full 100 a new one has, as its rest between fights would. */
	public static void heal(GameServerStub s, String name) {
		s.findByName(name).hp = 100;
	}

	/** The time of the time item in slot over, as when its days have passed. */
	public static void expire(GameServerStub s, String name, int slot) {
		s.findByName(name).items[slot].expire = System.currentTimeMillis();
	}
}
