package stub.server;

/** What the stand-in keeps of the mini-games, lotteries, rewards and activities, for the job tests. */
public class GamesKept {
	/** Gives the character KNB (money1), as a recharge would. */
	public static void addKnb(GameServerStub s, String name, int knb) {
		s.findByName(name).money1 += knb;
	}

	/** The character's vote in the poll (0: none). */
	public static int vote(GameServerStub s, String name) {
		for (int i = 0; i < s.areas.size(); i++) {
			if (s.areas.elementAt(i) instanceof ActivityArea) {
				Integer v = (Integer) ((ActivityArea) s.areas.elementAt(i)).votes.get(s.findByName(name));
				return v == null ? 0 : v.intValue();
			}
		}
		return 0;
	}

	/** The title the character wears (0: none). */
	public static int title(GameServerStub s, String name) {
		for (int i = 0; i < s.areas.size(); i++) {
			if (s.areas.elementAt(i) instanceof AchieveArea) {
				Integer t = (Integer) ((AchieveArea) s.areas.elementAt(i)).worn.get(s.findByName(name));
				return t == null ? 0 : t.intValue();
			}
		}
		return 0;
	}
}
