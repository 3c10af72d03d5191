package stub.server;

/** What the stand-in keeps of a character's bag, money and points, for the shop and trade tests. */
public class TradeKept {
	static GameServerStub.Character of(GameServerStub s, String name) {
		return s.findByName(name);
	}

	/** How many of item id the character's bag holds. */
	public static int count(GameServerStub s, String name, int id) {
		return ItemArea.count(of(s, name), id);
	}

	/** money1 (KNB), money2 (Lá), money3 (Bạc) */
	public static int money(GameServerStub s, String name, int which) {
		GameServerStub.Character ch = of(s, name);
		return which == 1 ? ch.money1 : which == 2 ? ch.money2 : ch.money3;
	}

	/** the honour (integral) points */
	public static int integral(GameServerStub s, String name) {
		return of(s, name).integral;
	}

	/** Whether the character is on the character market. */
	public static boolean onSale(GameServerStub s, String name) {
		for (int i = 0; i < s.areas.size(); i++) {
			if (s.areas.elementAt(i) instanceof ActorMarketArea) {
				return ((ActorMarketArea) s.areas.elementAt(i)).onSale.get(of(s, name)) != null;
			}
		}
		return false;
	}

	/** The first bag slot holding item id, or -1. */
	public static int slotOf(GameServerStub s, String name, int id) {
		return ItemArea.slotOf(of(s, name), id);
	}

	/** The name of the pet of item id in the character's bag, or null. */
	public static String petName(GameServerStub s, String name, int id) {
		int slot = slotOf(s, name, id);
		return slot < 0 || of(s, name).items[slot].pet == null ? null : of(s, name).items[slot].pet.name;
	}
}
