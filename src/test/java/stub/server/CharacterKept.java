package stub.server;

/** What the stand-in keeps of a character's points, skills and account, for the character tests. */
public class CharacterKept {
	static GameServerStub.Character of(GameServerStub s, String name) {
		return s.findByName(name);
	}

	/** free points, str, con, agi, ilt, wis */
	public static int[] points(GameServerStub s, String name) {
		GameServerStub.Character ch = of(s, name);
		return new int[] { ch.cp, ch.str, ch.con, ch.agi, ch.ilt, ch.wis };
	}

	/** The name the stand-in keeps for character id. */
	public static String name(GameServerStub s, int id) {
		for (java.util.Enumeration e = s.accounts.elements(); e.hasMoreElements();) {
			java.util.Vector v = ((GameServerStub.Account) e.nextElement()).characters;
			for (int i = 0; i < v.size(); i++) {
				if (((GameServerStub.Character) v.elementAt(i)).id == id) {
					return ((GameServerStub.Character) v.elementAt(i)).name;
				}
			}
		}
		return null;
	}

	public static int money1(GameServerStub s, String name) {
		return of(s, name).money1;
	}

	public static int sp(GameServerStub s, String name) {
		return of(s, name).sp;
	}

	/** The level of skill id the character knows (0: not known). */
	public static int skillLevel(GameServerStub s, String name, int id) {
		return CharacterArea.level(CharacterArea.known(of(s, name)), id);
	}

	public static boolean isAuto(GameServerStub s, String name, int id) {
		return CharacterArea.known(of(s, name)).auto.contains(new Integer(id));
	}

	public static int initiative(GameServerStub s, String name) {
		return CharacterArea.known(of(s, name)).initiative;
	}

	/** Whether the login (5002) takes user and password. */
	public static boolean logsIn(GameServerStub s, String user, String password) {
		GameServerStub.Account a = (GameServerStub.Account) s.accounts.get(user);
		return a != null && a.password.equals(password);
	}

	/** The id of the item in the character's slot, or 0. */
	public static int itemAt(GameServerStub s, String name, int slot) {
		ItemArea.Held h = of(s, name).items[slot];
		return h == null ? 0 : h.kind.id;
	}
}
