package stub.server;

import java.util.Vector;

/** What the stand-in server keeps between players (teams, masters, spouses, photos), for the job tests to check. */
public class Bonds {
	static Object area(GameServerStub s, Class cls) {
		for (int i = 0; i < s.areas.size(); i++) {
			if (cls.isInstance(s.areas.elementAt(i))) {
				return s.areas.elementAt(i);
			}
		}
		return null;
	}

	/** The names of the team the character is in, its leader first; empty: none. */
	public static Vector team(GameServerStub s, String name) {
		TeamArea teams = (TeamArea) area(s, TeamArea.class);
		GameServerStub.Character leader = teams.leaderOf(s.findByName(name));
		Vector v = new Vector();
		if (leader != null) {
			v.addElement(leader.name);
			Vector members = teams.members(leader);
			for (int i = 0; i < members.size(); i++) {
				v.addElement(((GameServerStub.Character) members.elementAt(i)).name);
			}
		}
		return v;
	}

	/** The name of the character's master, or null. */
	public static String master(GameServerStub s, String name) {
		MasterArea masters = (MasterArea) area(s, MasterArea.class);
		GameServerStub.Character m = (GameServerStub.Character) masters.masters.get(s.findByName(name));
		return m == null ? null : m.name;
	}

	/** The manifesto the character put on the master board, or null. */
	public static String board(GameServerStub s, String name) {
		return (String) ((MasterArea) area(s, MasterArea.class)).board.get(s.findByName(name));
	}

	/** The name of the character's spouse, or null. */
	public static String partner(GameServerStub s, String name) {
		GameServerStub.Character p = s.findByName(name).partner;
		return p == null ? null : p.name;
	}

	/** The couples of the weddings held. */
	public static Vector weddings(GameServerStub s) {
		Vector v = new Vector(), w = ((MarryArea) area(s, MarryArea.class)).weddings;
		for (int i = 0; i < w.size(); i++) {
			v.addElement(((Object[]) w.elementAt(i))[1]);
		}
		return v;
	}

	/** How many photos the character keeps. */
	public static int photos(GameServerStub s, String name) {
		return ((CardArea) area(s, CardArea.class)).photos(s.findByName(name).id).size();
	}

	/** The signature of the character's card, or null before it is made. */
	public static String signature(GameServerStub s, String name) {
		Object[] card = (Object[]) ((CardArea) area(s, CardArea.class)).cards.get(s.findByName(name));
		return card == null ? null : (String) card[3];
	}
}
