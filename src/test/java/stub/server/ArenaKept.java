package stub.server;

/** What the stand-in keeps of the arenas, bosses and escorts, for the job tests to check. */
public class ArenaKept {
	static Object area(GameServerStub s, Class kind) {
		for (int i = 0; i < s.areas.size(); i++) {
			if (kind.isInstance(s.areas.elementAt(i))) {
				return s.areas.elementAt(i);
			}
		}
		return null;
	}

	/** The name of who holds ring (1..) of the arena of type (1 single, 2 team), or null. */
	public static String holder(GameServerStub s, int type, int ring) {
		GameServerStub.Conn c = ((ArenaArea) area(s, ArenaArea.class)).arenas[type - 1].holders[ring - 1];
		return c == null ? null : c.player.name;
	}

	/** Whether the character is in the arena of type. */
	public static boolean inArena(GameServerStub s, int type, String name) {
		ArenaArea.Arena a = ((ArenaArea) area(s, ArenaArea.class)).arenas[type - 1];
		for (int i = 0; i < a.in.size(); i++) {
			if (((GameServerStub.Conn) a.in.elementAt(i)).player.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** Ends the session of the arena of type now (its time is up). */
	public static void endArena(GameServerStub s, int type) {
		((ArenaArea) area(s, ArenaArea.class)).arenas[type - 1].end = System.currentTimeMillis();
	}

	/** The ranked arena's rank (1..) of the name, 0 if none. */
	public static int rank(GameServerStub s, String name) {
		RankArenaArea a = (RankArenaArea) area(s, RankArenaArea.class);
		for (int i = 0; i < a.ranks.size(); i++) {
			if (((RankArenaArea.Entry) a.ranks.elementAt(i)).name.equals(name)) {
				return i + 1;
			}
		}
		return 0;
	}

	/** The sky arena's climb of the character: tier, whether in it. */
	public static boolean inSkyArena(GameServerStub s, String name) {
		return ((SkyArenaArea) area(s, SkyArenaArea.class)).climb(s.findByName(name)).in;
	}

	/** The sky arena's tier of the character. */
	public static int skyTier(GameServerStub s, String name) {
		return ((SkyArenaArea) area(s, SkyArenaArea.class)).climb(s.findByName(name)).tier;
	}

	/** Puts the character's climb of the sky arena at tier. */
	public static void setSkyTier(GameServerStub s, String name, int tier) {
		((SkyArenaArea) area(s, SkyArenaArea.class)).climb(s.findByName(name)).tier = tier;
	}

	/** Sets the character's HP, as it would have it after rest or a hurt. */
	public static void setHp(GameServerStub s, String name, int hp) {
		s.findByName(name).hp = hp;
	}

	/** Whether the character has a team boss session, or is in the country boss's. */
	public static boolean inBoss(GameServerStub s, String name, boolean country) {
		BossArea a = (BossArea) area(s, BossArea.class);
		GameServerStub.Character ch = s.findByName(name);
		return country ? a.inCountry.contains(ch) : a.teams.get(ch) != null;
	}

	/** The escort's cell (row, column) of the character, or null for none. */
	public static int[] escort(GameServerStub s, String name) {
		EscortArea.Run r = (EscortArea.Run) ((EscortArea) area(s, EscortArea.class)).runs.get(s.findByName(name));
		return r == null ? null : new int[] { r.row, r.col };
	}

	/** The name of who robs the escort of the character (null: none), and where he stands. */
	public static Object[] robber(GameServerStub s, String name) {
		EscortArea.Run r = (EscortArea.Run) ((EscortArea) area(s, EscortArea.class)).runs.get(s.findByName(name));
		return r == null || r.robber == null ? null
				: new Object[] { r.robber.player.name, new int[] { r.robRow, r.robCol }, Boolean.valueOf(r.robTurn) };
	}

	/** Gives the character silver (money3). */
	public static void giveSilver(GameServerStub s, String name, int n) {
		s.findByName(name).money3 += n;
	}

	/** Gives the character leaves (money2). */
	public static void giveLeaves(GameServerStub s, String name, int n) {
		s.findByName(name).money2 += n;
	}

	public static int money3(GameServerStub s, String name) {
		return s.findByName(name).money3;
	}

	/** Whether the character fights a country boss group now. */
	public static boolean inBossFight(GameServerStub s, String name) {
		GameServerStub.Character ch = s.findByName(name);
		return ((BossArea) area(s, BossArea.class)).country(ch).fights.get(ch) != null;
	}
}
