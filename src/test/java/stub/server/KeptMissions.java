package stub.server;

/** What the stand-in keeps of a character's missions, bag and money, for the mission tests. */
public class KeptMissions {
	static MissionArea.Kept of(GameServerStub s, String name) {
		return MissionArea.of(s).kept(s.findByName(name));
	}

	/** The ids of the missions the character holds, as "[2, 4]". */
	public static String held(GameServerStub s, String name) {
		StringBuffer b = new StringBuffer("[");
		MissionArea.Kept k = of(s, name);
		for (int i = 0; i < k.held.size(); i++) {
			b.append(i > 0 ? ", " : "").append(((MissionArea.Def) k.held.elementAt(i)).id);
		}
		return b.append("]").toString();
	}

	public static boolean done(GameServerStub s, String name, int id) {
		return of(s, name).isDone(id);
	}

	public static int count(GameServerStub s, String name, int itemId) {
		return ItemArea.count(s.findByName(name), itemId);
	}

	/** money2, money3, exp */
	public static int[] money(GameServerStub s, String name) {
		GameServerStub.Character ch = s.findByName(name);
		return new int[] { ch.money2, ch.money3, ch.exp };
	}

	/** the challenge's status, index and how many done */
	public static int[] random(GameServerStub s, String name) {
		MissionArea.Kept k = of(s, name);
		return new int[] { k.randomStatus, k.random, k.randomDone };
	}

	public static int offline(GameServerStub s, String name) {
		return of(s, name).offline;
	}

	/** questions asked, answered right */
	public static int[] quiz(GameServerStub s, String name) {
		MissionArea.Kept k = of(s, name);
		return new int[] { k.quizAsked, k.quizRight };
	}

	public static boolean chapterTaken(GameServerStub s, String name) {
		return of(s, name).chapterTaken;
	}
}
