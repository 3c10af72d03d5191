package stub.server;

/** What the stand-in keeps of a character's items and money, for the item tests. */
public class Kept {
	static GameServerStub.Character of(GameServerStub s, String name) {
		return s.findByName(name);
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
