package stub.server;

import java.util.Vector;

/** What the stand-in server keeps of the countries, for the country job tests to check. */
public class KeptCountry {
	static CountryArea.Nation nation(GameServerStub s, String name) {
		return CountryArea.of(s).nation(name);
	}

	/** The country's id, or -1 when there is none of that name. */
	public static int id(GameServerStub s, String name) {
		CountryArea.Nation n = nation(s, name);
		return n == null ? -1 : n.id;
	}

	/** The names of its members, the king first. */
	public static Vector members(GameServerStub s, String name) {
		Vector v = new Vector();
		CountryArea.Nation n = nation(s, name);
		for (int i = 0; n != null && i < n.members.size(); i++) {
			v.addElement(((GameServerStub.Character) n.members.elementAt(i)).name);
		}
		return v;
	}

	/** The character's country id and post. */
	public static int[] post(GameServerStub s, String character) {
		GameServerStub.Character ch = s.findByName(character);
		return new int[] { ch.countryId, ch.countryRank };
	}

	/** tax, entry KNB, entry silver, recruiting (1), activated (1), online notify (1) */
	public static int[] rules(GameServerStub s, String name) {
		CountryArea.Nation n = nation(s, name);
		return new int[] { n.tax, n.entry1, n.entry3, n.recruit ? 1 : 0, n.status == 1 ? 1 : 0, n.notify ? 1 : 0 };
	}

	public static String notice(GameServerStub s, String name) {
		return nation(s, name).notice;
	}

	/** KNB, silver, wood, stone, iron, books, prosperity of the treasury */
	public static int[] treasury(GameServerStub s, String name) {
		CountryArea.Nation n = nation(s, name);
		return new int[] { n.money1, n.money3, n.wood, n.stone, n.iron, n.books, n.prosperity };
	}

	/** The level of building id (Define.buildingText). */
	public static int level(GameServerStub s, String name, int building) {
		return nation(s, name).levels[CountryArea.index(building)];
	}

	public static int honor(GameServerStub s, String character) {
		return CountryArea.of(s).honor(s.findByName(character));
	}

	/** The wars' rounds all run out (on a clock of a millisecond, from a minute ago) at their next request. */
	public static void hurry(GameServerStub s) {
		clock(1, 1);
		for (int i = 0; i < WarArea.of(s).wars.size(); i++) {
			((WarArea.War) WarArea.of(s).wars.elementAt(i)).roundEnd = System.currentTimeMillis() - 60000;
		}
	}

	/** The countries at war: attacker, defender, the defender's answer (1 pays, 2 refuses); null when none. */
	public static Object[] war(GameServerStub s, String name) {
		WarArea.War w = WarArea.of(s).war(nation(s, name));
		return w == null ? null : new Object[] { w.attack.name, w.defend.name, new Integer(w.answer) };
	}

	/** The names of the country's soldiers. */
	public static Vector soldiers(GameServerStub s, String name) {
		Vector v = new Vector();
		Vector list = WarArea.list(WarArea.of(s).soldiers, nation(s, name));
		for (int i = 0; i < list.size(); i++) {
			v.addElement(((GameServerStub.Character) list.elementAt(i)).name);
		}
		return v;
	}

	/** The names of the members of the country's war union, its owner first (empty: none). */
	public static Vector union(GameServerStub s, String name) {
		Vector v = new Vector();
		UnionArea.Union u = ((UnionArea) s.area(UnionArea.class)).unionOf(nation(s, name));
		for (int i = 0; u != null && i < u.members.size(); i++) {
			v.addElement(((CountryArea.Nation) u.members.elementAt(i)).name);
		}
		return v;
	}

	/** Who signed up to the mixed-server activity: character and country names. */
	public static Vector signed(GameServerStub s) {
		Vector v = new Vector(), signed = ((ActivityArea) s.area(ActivityArea.class)).signed;
		for (int i = 0; i < signed.size(); i++) {
			Object o = signed.elementAt(i);
			v.addElement(o instanceof CountryArea.Nation ? ((CountryArea.Nation) o).name : ((GameServerStub.Character) o).name);
		}
		return v;
	}

	/** The wars' round clock (ms): a ready round, a fight round. */
	public static void clock(int ready, int fight) {
		WarArea.readyMs = ready;
		WarArea.fightMs = fight;
	}
}
