/* Part of the STAND-IN game server (see GameServerStub): the wars between the countries, declared and fought. */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

import stub.server.CountryArea.Nation;
import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * Declaring a war: the countries one may declare on (15046) or force an attack on (15076, with the
 * book request 15022 type 10), the declaration (15047) and the defender's answer (15051, 15048).
 * A war: entering it (15039), its state (15040), the armies (15041, 15042), the war commands
 * (15044, 15045), the battle list (15052) and the reports (15053). The rounds follow a fixed
 * clock (a ready round, then a fight round); a fight round takes from each building one HP for
 * each army stationed at it above the armies defending it, and its end is pushed (15043). The war
 * ends when a palace falls or after ROUNDS rounds (the defender holds): the winner's treasury
 * takes the deposits, and after a war (not a drill) its king may punish the loser (15060, 15061).
 * The camp: its information (15057), the soldiers (who entered a war to fight), asking to be one
 * and the king's answer, putting one out (15054-15056, 15059); the war buildings, raised a level
 * from the treasury (15049, 15050). The rankings of the wars ended: players, countries, one's
 * country's players (15071-15073).
 */
class WarArea extends GameServerStub.Area {
	/** One war between two countries. */
	static final class War {
		final int id = ++warIds;
		final Nation attack, defend;
		/** the winner, once it ended */
		Nation winner;
		final boolean test;
		final int money1, money3;
		/** the defender's answer: 1 pays the deposit, 2 refuses (Country.WAR_TYPE_*) */
		final byte answer;
		int round = 1;
		boolean fight;
		long roundEnd = System.currentTimeMillis() + readyMs;
		final int[] hp = (int[]) HP.clone();
		/** the armies stationed at each building (a player each) */
		final Vector[] stationed = new Vector[12];
		/** who entered to fight */
		final Vector fighters = new Vector();
		/** the reports: Object[] { Integer round, Vector lines } */
		final Vector reports = new Vector();

		War(Nation attack, Nation defend, boolean test, int money1, int money3, byte answer) {
			this.attack = attack;
			this.defend = defend;
			this.test = test;
			this.money1 = money1;
			this.money3 = money3;
			this.answer = answer;
			for (int i = 0; i < 12; i++) {
				stationed[i] = new Vector();
			}
		}

		boolean isAttack(Character ch) {
			return ch.countryId == attack.id;
		}

		/** the building ch is stationed at, or -1 */
		int slot(Character ch) {
			for (int i = 0; i < 12; i++) {
				if (stationed[i].contains(ch)) {
					return i;
				}
			}
			return -1;
		}
	}

	/** Each building's HP: palace, walls up and down, towers up, middle, down; the attacker's 0-5, the defender's 6-11. */
	static final int[] HP = { 10, 6, 6, 4, 4, 4, 10, 6, 6, 4, 4, 4 };
	static final String[] BUILDINGS = { "Hoàng Cung", "Tường Thành Trên", "Tường Thành Dưới", "Tiễn Tháp Trên", "Tiễn Tháp Giữa", "Tiễn Tháp Dưới" };
	static final int ROUNDS = 10, ARMIES_MAX = 8;
	/** the wars made so far (their ids) */
	static int warIds;
	/** A war building's next level costs the treasury WAR_BUILD_SILVER silver and WAR_BUILD_WOOD wood, stone and iron a level; up to WAR_BUILD_MAX. */
	static final int WAR_BUILD_SILVER = 1000, WAR_BUILD_WOOD = 10, WAR_BUILD_MAX = 5;
	/** The rounds' clock (ms): the stand-in's, set shorter by its tests. */
	static int readyMs = 30000, fightMs = 10000;
	/** what declaring costs (books), and a forced attack (books, money3) */
	static final int DECLARE_BOOKS = 1, FORCE_BOOKS = 2, FORCE_MONEY3 = 1000;
	/** The war commands (15044): id, name, what it does, the books it costs; each gives the own buildings back HP. */
	static final Object[][] COMMANDS = {
		{ new Integer(1), "Gia cố thành trì", "Mọi kiến trúc phe ta hồi 1 HP", new Integer(1) },
	};

	/** the declarations waiting for the defender's answer: Nation defender -> Object[] { Nation attacker, Integer m1, Integer m3, Boolean test } */
	final java.util.Hashtable declared = new java.util.Hashtable();
	final Vector wars = new Vector(), ended = new Vector();
	/** the last war each country won: Nation -> Object[] { Nation loser, Long when } */
	final java.util.Hashtable wins = new java.util.Hashtable();
	/** each country's soldiers (the members who entered a war to fight) and those asking to be: Nation -> Vector of Character */
	final java.util.Hashtable soldiers = new java.util.Hashtable(), soldierApps = new java.util.Hashtable();
	/** The warnings a winner may send the loser (15060): type, text. */
	static final String[] WARNINGS = { "Lần sau chớ mạo phạm!", "Hãy nhớ bài học hôm nay!" };
	/** how long after a war the winner may punish (minutes) */
	static final int PUNISH_MINUTES = 120;

	WarArea(GameServerStub s) {
		super(s);
	}

	static WarArea of(GameServerStub s) {
		return (WarArea) s.area(WarArea.class);
	}

	War war(Nation n) {
		for (int i = 0; n != null && i < wars.size(); i++) {
			War w = (War) wars.elementAt(i);
			if (w.attack == n || w.defend == n) {
				return w;
			}
		}
		return null;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null || type < 15039 || type > 15076 || type == 15074 || type == 15075) {
			return false;
		}
		CountryArea countries = CountryArea.of(s);
		Nation own = countries.nationOf(ch);
		War war = war(own);
		if (war != null) {
			advance(war);
			war = war(own);
		}
		Message m = new Message(type);
		switch (type) {
		case 15046: // the countries one may declare war on
		case 15076: { // or force an attack on (the war command)
			req.getByte();
			int page = req.getByte(), size = req.getShort();
			Vector list = new Vector();
			for (int i = 0; own != null && i < countries.nations.size(); i++) {
				Nation n = (Nation) countries.nations.elementAt(i);
				if (n != own && war(n) == null && declared.get(n) == null) {
					list.addElement(n);
				}
			}
			m.putInt(list.size());
			if (type == 15076) {
				m.putInt(own != null ? own.army : 0);
				m.putByte((byte) FORCE_BOOKS);
				m.putInt(FORCE_MONEY3);
			}
			int from = Math.min(page * size, list.size()), to = Math.min(from + size, list.size());
			m.putByte((byte) (to - from));
			if (type == 15046) {
				m.putInt(own != null ? own.army : 0);
				m.putByte((byte) DECLARE_BOOKS);
			}
			for (int i = from; i < to; i++) {
				Nation n = (Nation) list.elementAt(i);
				m.putInt(n.id);
				m.putString(n.name);
				m.putByte((byte) 0);
			}
			if (type == 15076) {
				m.putString("Cưỡng chế tấn công: quốc gia bị tấn công không thể từ chối, quốc chiến bắt đầu ngay.");
			}
			break;
		}
		case 15047: { // declare war: its deposit is taken from the treasury
			Nation n = countries.nation(req.getInt());
			int m1 = req.getInt(), m3 = req.getInt();
			boolean test = req.getBoolean();
			String refused = refuseWar(ch, own, n, DECLARE_BOOKS, test ? 0 : m1, test ? 0 : m3);
			if (CountryArea.status(m, refused)) {
				own.books -= DECLARE_BOOKS;
				own.money1 -= test ? 0 : m1;
				own.money3 -= test ? 0 : m3;
				declared.put(n, new Object[] { own, new Integer(test ? 0 : m1), new Integer(test ? 0 : m3), new Boolean(test) });
				tell(n, own.name + (test ? " mời quốc gia mi diễn tập quốc chiến" : " tuyên chiến với quốc gia mi") + ", hãy tới Quan Quốc Gia đáp lời.");
			}
			break;
		}
		case 15051: { // the declaration waiting for one's answer
			Object[] d = own != null ? (Object[]) declared.get(own) : null;
			if (CountryArea.status(m, d == null ? "Không có quốc gia nào tuyên chiến" : null)) {
				Nation by = (Nation) d[0];
				m.putInt(by.id);
				m.putString(by.name);
				m.putByte((byte) 0);
				m.putInt(((Integer) d[1]).intValue());
				m.putInt(((Integer) d[2]).intValue());
				m.putBoolean(((Boolean) d[3]).booleanValue());
			}
			break;
		}
		case 15048: { // the king answers it: 1 pays the same deposit, 2 refuses; the war begins
			byte answer = req.getByte();
			Object[] d = own != null ? (Object[]) declared.get(own) : null;
			int m1 = d != null && answer == 1 ? ((Integer) d[1]).intValue() : 0, m3 = d != null && answer == 1 ? ((Integer) d[2]).intValue() : 0;
			String refused = own == null || ch.countryRank != CountryArea.KING ? "Mi không phải quốc vương, không có quyền thao tác!"
					: d == null ? "Không có quốc gia nào tuyên chiến" : own.money1 < m1 || own.money3 < m3 ? "Quốc khố không đủ tiền quốc chiến" : null;
			if (CountryArea.status(m, refused)) {
				declared.remove(own);
				own.money1 -= m1;
				own.money3 -= m3;
				Nation by = (Nation) d[0];
				wars.addElement(new War(by, own, ((Boolean) d[3]).booleanValue(), ((Integer) d[1]).intValue() + m1,
						((Integer) d[2]).intValue() + m3, answer));
				tell(by, own.name + " đã đáp lời, quốc chiến bắt đầu!");
			}
			break;
		}
		case 15039: { // enter one's country's war, to fight or to watch
			boolean view = req.getBoolean();
			if (!CountryArea.status(m, war == null ? "Quốc gia chưa có quốc chiến" : null)) {
				break;
			}
			if (!view && !war.fighters.contains(ch)) {
				war.fighters.addElement(ch);
				if (!list(soldiers, own).contains(ch)) {
					list(soldiers, own).addElement(ch);
				}
			}
			m.putBoolean(war.test);
			m.putBoolean(!view);
			m.putByte((byte) ROUNDS);
			m.putBoolean(war.isAttack(ch));
			m.putByte((byte) 12);
			for (int i = 0; i < 12; i++) {
				m.putByte((byte) i);
				m.putByte((byte) HP[i]);
				m.putByte((byte) 1);
				m.putByte((byte) 0);
			}
			putRound(m, war, ch);
			m.putByte((byte) 0);
			break;
		}
		case 15040: // the war's state: 2 when it is over
			m.putByte((byte) (war == null ? 2 : 0));
			if (war != null) {
				putRound(m, war, ch);
			}
			break;
		case 15041: { // the armies at a building (0-11), or those not stationed (-1); a page
			int at = req.getByte();
			req.getByte();
			req.getShort();
			Vector list = war == null ? new Vector() : at >= 0 && at < 12 ? war.stationed[at] : ready(war, ch);
			m.putShort((short) list.size());
			m.putByte((byte) list.size());
			for (int i = 0; i < list.size(); i++) {
				Character a = (Character) list.elementAt(i);
				m.putByte((byte) 1);
				m.putByte((byte) (war.slot(a)));
				m.putInt(a.id);
				m.putString(a.name);
				m.putByte(a.level);
				m.putByte(a.job);
				m.putInt(a.icon1);
				m.putInt(a.icon2);
				m.putInt(a.icon3);
				m.putInt(a.hp);
				m.putInt(100);
			}
			break;
		}
		case 15042: { // an army: stationed at a building (0-11), taken off (-1), out of the war (-2 oneself, -3 another)
			int op = req.getByte(), id = req.getInt();
			Character a = null;
			for (int i = 0; war != null && i < war.fighters.size(); i++) {
				a = ((Character) war.fighters.elementAt(i)).id == id ? (Character) war.fighters.elementAt(i) : a;
			}
			String refused = war == null ? "Quốc gia chưa có quốc chiến" : a == null || a.countryId != ch.countryId ? "Quân đội không tồn tại"
					: a != ch && (ch.countryRank < 1 || ch.countryRank > 4) ? "Chỉ có Tướng Quân hoặc trên Tướng Quân mới có thể thao tác quân đội"
					: op >= 0 && war.fight ? "Đang trong hiệp chiến đấu, hãy đợi hiệp chuẩn bị"
					: op >= 12 || op >= 0 && war.stationed[op].size() >= ARMIES_MAX ? "Kiến trúc đã đủ quân" : null;
			if (!CountryArea.status(m, refused)) {
				break;
			}
			for (int i = 0; i < 12; i++) {
				war.stationed[i].removeElement(a);
			}
			if (op >= 0) {
				war.stationed[op].addElement(a);
			} else if (op <= -2) {
				war.fighters.removeElement(a);
			}
			break;
		}
		case 15044: { // the war commands: one's post, the books, the army strength, then the commands
			m.putByte(ch.countryRank);
			m.putInt(own != null ? own.books : 0);
			m.putInt(own != null ? own.army : 0);
			m.putInt(CountryArea.ARMY_MAX);
			m.putByte((byte) COMMANDS.length);
			for (int i = 0; i < COMMANDS.length; i++) {
				m.putShort(((Integer) COMMANDS[i][0]).shortValue());
				m.putString((String) COMMANDS[i][1]);
				m.putString((String) COMMANDS[i][2]);
				m.putByte((byte) 1);
				m.putByte((byte) 0);
				m.putByte(((Integer) COMMANDS[i][3]).byteValue());
				m.putInt(0);
				m.putByte((byte) 1);
				for (int k = 0; k < 5; k++) {
					m.putByte((byte) 0);
					m.putShort((short) 0);
				}
				m.putByte((byte) 0);
			}
			m.putByte((byte) 0);
			break;
		}
		case 15045: { // use a war command: its books, and the own buildings get 1 HP back
			int id = req.getShort();
			Object[] cmd = null;
			for (int i = 0; i < COMMANDS.length; i++) {
				cmd = ((Integer) COMMANDS[i][0]).intValue() == id ? COMMANDS[i] : cmd;
			}
			int books = cmd != null ? ((Integer) cmd[3]).intValue() : 0;
			if (CountryArea.status(m, war == null ? "Quốc gia chưa có quốc chiến" : cmd == null ? "Kế mưu không tồn tại"
					: ch.countryRank != 1 && ch.countryRank != 3 ? "Chỉ Quốc Vương và Nguyên Soái mới dùng được kế mưu"
					: own.books < books ? "Không đủ Chỉ Lệnh Thư" : null)) {
				own.books -= books;
				for (int i = war.isAttack(ch) ? 0 : 6, k = i + 6; i < k; i++) {
					war.hp[i] = Math.min(HP[i], war.hp[i] + (war.hp[i] > 0 ? 1 : 0));
				}
			}
			break;
		}
		case 15052: // the battle list: a line for each building with armies
			m.putByte((byte) 0);
			m.putByte((byte) 12);
			for (int i = 0; i < 12; i++) {
				Vector at = war != null ? war.stationed[i] : new Vector();
				m.putByte((byte) at.size());
				if (!at.isEmpty()) {
					m.putByte((byte) i);
					m.putInt(((Character) at.elementAt(0)).id);
					m.putString(((Character) at.elementAt(0)).name);
				}
			}
			break;
		case 15053: // the reports of the rounds fought
			req.getByte();
			m.putByte((byte) 0);
			m.putByte((byte) (war != null ? war.reports.size() : 0));
			for (int i = 0; war != null && i < war.reports.size(); i++) {
				Object[] rep = (Object[]) war.reports.elementAt(i);
				Vector lines = (Vector) rep[1];
				m.putByte(((Integer) rep[0]).byteValue());
				m.putByte((byte) lines.size());
				for (int j = 0; j < lines.size(); j++) {
					m.putString((String) lines.elementAt(j));
				}
			}
			break;
		case 15054: // ask to be a soldier of one's country
			if (CountryArea.status(m, own == null ? "Mi chưa gia nhập quốc gia" : list(soldiers, own).contains(ch) || list(soldierApps, own).contains(ch)
					? "Mi đã xin làm lính" : null)) {
				list(soldierApps, own).addElement(ch);
			}
			break;
		case 15055: { // the soldiers (type 1) or those asking (2, 3): a page
			int page = req.getByte(), size = req.getShort(), kind = req.getByte();
			req.getByte();
			Vector list = own == null ? new Vector() : list(kind == 1 ? soldiers : soldierApps, own);
			int from = Math.min(Math.max(0, page), list.size()), to = Math.min(from + Math.max(0, size), list.size());
			m.putShort((short) list.size());
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				Character a = (Character) list.elementAt(i);
				m.putByte((byte) kind);
				m.putInt(a.id);
				m.putString(a.name);
				m.putByte(a.level);
				m.putByte(a.job);
				m.putByte(a.sex);
				m.putByte(a.countryRank);
				m.putString(a.countryName);
				m.putBoolean(s.online(a.id, null) != null);
				if (s.online(a.id, null) == null) {
					m.putInt(0);
				}
			}
			break;
		}
		case 15056: { // the king answers those asking: one (an id) or all (-1)
			int id = req.getInt();
			boolean yes = req.getBoolean();
			req.getByte();
			if (CountryArea.status(m, own == null || ch.countryRank != CountryArea.KING ? "Mi không phải quốc vương, không có quyền thao tác!" : null)) {
				Vector apps = list(soldierApps, own);
				for (int i = apps.size() - 1; i >= 0; i--) {
					Character a = (Character) apps.elementAt(i);
					if (id == -1 || a.id == id) {
						apps.removeElementAt(i);
						if (yes) {
							list(soldiers, own).addElement(a);
						}
					}
				}
			}
			break;
		}
		case 15059: { // a soldier put out of the army
			int id = req.getInt();
			Character a = null;
			for (int i = 0; own != null && i < list(soldiers, own).size(); i++) {
				a = ((Character) list(soldiers, own).elementAt(i)).id == id ? (Character) list(soldiers, own).elementAt(i) : a;
			}
			if (CountryArea.status(m, own == null || ch.countryRank < 1 || ch.countryRank > 4
					? "Chỉ có Tướng Quân hoặc trên Tướng Quân mới có thể thao tác quân đội" : a == null ? "Quân đội không tồn tại" : null)) {
				list(soldiers, own).removeElement(a);
			}
			break;
		}
		case 15057: { // the camp: the country, its union, soldiers and wars, its treasury
			if (!CountryArea.status(m, own == null ? "Mi chưa gia nhập quốc gia" : null)) {
				break;
			}
			UnionArea.Union u = ((UnionArea) s.area(UnionArea.class)).unionOf(own);
			int strength = 0, helpers = 0, won = 0, fought = 0;
			for (int i = 0; i < list(soldiers, own).size(); i++) {
				strength += ((Character) list(soldiers, own).elementAt(i)).level;
			}
			for (int i = 0; u != null && i < u.members.size(); i++) {
				helpers += u.members.elementAt(i) != own ? list(soldiers, (Nation) u.members.elementAt(i)).size() : 0;
			}
			for (int i = 0; i < ended.size(); i++) {
				War w = (War) ended.elementAt(i);
				fought += w.attack == own || w.defend == own ? 1 : 0;
				won += w.winner == own ? 1 : 0;
			}
			m.putInt(own.id);
			m.putString(own.name);
			m.putInt(own.king().id);
			m.putString(own.king().name);
			m.putByte((byte) own.levels[CountryArea.index(2)]); // the Quân Doanh building
			m.putLong(u == null ? 0 : u.id);
			if (u != null) {
				m.putString(u.name);
				m.putByte((byte) u.members.size());
			}
			m.putInt(own.army);
			m.putInt(strength);
			m.putShort((short) list(soldiers, own).size());
			m.putShort((short) (ARMIES_MAX * 6));
			m.putShort((short) helpers);
			m.putShort((short) (ARMIES_MAX * 6));
			m.putShort((short) fought);
			m.putByte((byte) (fought == 0 ? 0 : won * 100 / fought));
			m.putInt(war == null ? -1 : war.id);
			if (war != null) {
				m.putString((war.attack == own ? war.defend : war.attack).name);
				m.putLong(0); // under way
				m.putInt(war.money1);
				m.putInt(war.money3);
			}
			m.putInt(own.money1);
			m.putInt(own.money2);
			m.putInt(own.money3);
			m.putInt(own.wood);
			m.putInt(own.stone);
			m.putInt(own.iron);
			m.putShort(own.books);
			break;
		}
		case 15049: // the war buildings, each with its next level
			if (CountryArea.status(m, own == null ? "Mi chưa gia nhập quốc gia" : null)) {
				m.putByte((byte) 6);
				for (int i = 0; i < 6; i++) {
					putWarBuild(m, own, i);
				}
			}
			break;
		case 15050: { // raise a war building a level, paid by the treasury
			int pos = req.getByte();
			int level = own != null && pos >= 0 && pos < 6 ? own.warLevels[pos] + 1 : 0;
			if (CountryArea.status(m, own == null || ch.countryRank != CountryArea.KING ? "Mi không phải quốc vương, không có quyền thao tác!"
					: level == 0 || level > WAR_BUILD_MAX ? "Kiến trúc đã đạt cấp cao nhất"
					: own.money3 < level * WAR_BUILD_SILVER || Math.min(own.wood, Math.min(own.stone, own.iron)) < level * WAR_BUILD_WOOD
					? "Quốc khố không đủ tài nguyên thăng cấp" : null)) {
				own.money3 -= level * WAR_BUILD_SILVER;
				own.wood -= level * WAR_BUILD_WOOD;
				own.stone -= level * WAR_BUILD_WOOD;
				own.iron -= level * WAR_BUILD_WOOD;
				own.warLevels[pos] = level;
				m.putBoolean(level < WAR_BUILD_MAX);
				if (level < WAR_BUILD_MAX) {
					putWarBuild(m, pos, level + 1, true);
				}
			}
			break;
		}
		case 15071: // the rankings: players, countries, one's country's players; a page, best first
		case 15072:
		case 15073: {
			int page = Math.max(0, req.getByte()), size = Math.max(1, req.getShort());
			Vector v = ranked(type, ch);
			int from = Math.min(page * size, v.size()), to = Math.min(from + size, v.size());
			m.putInt(v.size());
			m.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				Object[] row = (Object[]) v.elementAt(i);
				int[] score = (int[]) row[1];
				if (type == 15072) {
					Nation n = (Nation) row[0];
					m.putInt(n.id);
					m.putString(n.name);
					m.putByte((byte) 0);
					m.putShort((short) score[0]); // won, lost
					m.putShort((short) score[1]);
					continue;
				}
				Character a = (Character) row[0];
				m.putInt(a.id);
				m.putString(a.name);
				m.putByte(a.level);
				m.putByte(a.job);
				if (type == 15071) { // fought, won
					m.putShort((short) score[1]);
					m.putShort((short) score[0]);
				} else {
					m.putInt(score[1]);
					m.putInt(score[0]);
				}
			}
			break;
		}
		case 15060: { // the winner's punishment: the loser, the time left, its buildings and the warnings
			Object[] won = own != null ? (Object[]) wins.get(own) : null;
			int left = won == null ? 0 : PUNISH_MINUTES - (int) ((System.currentTimeMillis() - ((Long) won[1]).longValue()) / 60000);
			if (!CountryArea.status(m, own == null || ch.countryRank != CountryArea.KING ? "Mi không phải quốc vương, không có quyền thao tác!"
					: won == null || left <= 0 ? "Không có quốc gia nào để trừng phạt" : null)) {
				break;
			}
			Nation loser = (Nation) won[0];
			m.putInt(loser.id);
			m.putString(loser.name);
			m.putInt(left);
			m.putByte((byte) loser.levels.length);
			for (int i = 0; i < loser.levels.length; i++) {
				m.putByte((byte) CountryArea.BUILDINGS[i]);
				m.putByte((byte) loser.levels[i]);
			}
			m.putByte((byte) WARNINGS.length);
			for (int i = 0; i < WARNINGS.length; i++) {
				m.putByte((byte) i);
				m.putString(WARNINGS[i]);
			}
			break;
		}
		case 15061: { // punish: the building chosen loses a level, the warning goes to the loser's members
			int id = req.getInt(), building = req.getByte(), warn = req.getByte();
			Object[] won = own != null ? (Object[]) wins.get(own) : null;
			if (!CountryArea.status(m, own == null || ch.countryRank != CountryArea.KING ? "Mi không phải quốc vương, không có quyền thao tác!"
					: won == null || ((Nation) won[0]).id != id ? "Không có quốc gia nào để trừng phạt" : null)) {
				break;
			}
			wins.remove(own);
			Nation loser = (Nation) won[0];
			for (int i = 0; i < loser.levels.length; i++) {
				if (CountryArea.BUILDINGS[i] == building && loser.levels[i] > 0) {
					loser.levels[i]--;
				}
			}
			tell(loser, own.name + ": " + WARNINGS[Math.max(0, Math.min(warn, WARNINGS.length - 1))]);
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** War building pos of n and its next level (Country.doGetBuildList). */
	static void putWarBuild(Message m, Nation n, int pos) {
		putWarBuild(m, pos, n.warLevels[pos], false);
		m.putBoolean(n.warLevels[pos] < WAR_BUILD_MAX);
		if (n.warLevels[pos] < WAR_BUILD_MAX) {
			putWarBuild(m, pos, n.warLevels[pos] + 1, true);
		}
	}

	/** War building pos at level (WarBuild.formBytesToList); a next level with what it costs. */
	static void putWarBuild(Message m, int pos, int level, boolean next) {
		m.putByte((byte) pos);
		m.putByte((byte) HP[pos]);
		m.putByte((byte) level);
		m.putString("Kiến trúc phòng thủ của quốc gia trong quốc chiến.");
		for (int i = 0; i < 4; i++) { // no effects
			m.putByte((byte) 0);
			m.putShort((short) 0);
		}
		if (next) {
			m.putInt(0);
			m.putInt(level * WAR_BUILD_SILVER);
			for (int i = 0; i < 3; i++) { // iron, wood, stone
				m.putInt(level * WAR_BUILD_WOOD);
			}
			m.putByte((byte) 0);
			for (int i = 0; i < 2; i++) { // army, prosperity
				m.putInt(0);
			}
			m.putByte((byte) 0);
			m.putInt(0);
		}
	}

	/** A ranking of the wars ended: Object[] { Character or Nation, int[] { won, fought or lost } }, most won first. */
	Vector ranked(int type, Character me) {
		java.util.Hashtable scores = new java.util.Hashtable();
		for (int i = 0; i < ended.size(); i++) {
			War w = (War) ended.elementAt(i);
			for (int j = 0; j < (type == 15072 ? 2 : w.fighters.size()); j++) {
				Object who = type == 15072 ? j == 0 ? w.attack : w.defend : w.fighters.elementAt(j);
				boolean won = type == 15072 ? who == w.winner : ((Character) who).countryId == w.winner.id;
				if (type != 15073 || ((Character) who).countryId == me.countryId) {
					int[] score = (int[]) scores.get(who);
					scores.put(who, score = score == null ? new int[2] : score);
					score[0] += won ? 1 : 0;
					score[1] += won && type == 15072 ? 0 : 1;
				}
			}
		}
		Vector v = new Vector();
		for (java.util.Enumeration e = scores.keys(); e.hasMoreElements();) {
			Object who = e.nextElement();
			int[] score = (int[]) scores.get(who);
			int at = 0;
			while (at < v.size() && ((int[]) ((Object[]) v.elementAt(at))[1])[0] >= score[0]) {
				at++;
			}
			v.insertElementAt(new Object[] { who, score }, at);
		}
		return v;
	}

	/** The Vector kept for n in table (made empty the first time). */
	static Vector list(java.util.Hashtable table, Nation n) {
		Vector v = (Vector) table.get(n);
		if (v == null) {
			v = new Vector();
			table.put(n, v);
		}
		return v;
	}

	/** Why the king of own may not make war on n (null: he may), paying books and a deposit. */
	String refuseWar(Character ch, Nation own, Nation n, int books, int m1, int m3) {
		return own == null || ch.countryRank != CountryArea.KING ? "Mi không phải quốc vương, không có quyền thao tác!"
				: n == null || n == own ? "Quốc gia không tồn tại"
				: war(own) != null || war(n) != null || declared.get(n) != null || declared.get(own) != null ? "Quốc gia đang trong quốc chiến"
				: own.books < books ? "Không đủ Chỉ Lệnh Thư" : m1 < 0 || m3 < 0 ? "Tiền quốc chiến không nhỏ hơn 0"
				: own.money1 < m1 || own.money3 < m3 ? "Quốc khố không đủ tiền quốc chiến" : null;
	}

	/** A forced attack (the war command, book 10): the war begins at once; null, or why not. */
	String force(Character ch, Nation own, int target, int m1, int m3) {
		Nation n = CountryArea.of(s).nation(target);
		String refused = refuseWar(ch, own, n, FORCE_BOOKS, m1, m3 + FORCE_MONEY3);
		if (refused == null) {
			own.books -= FORCE_BOOKS;
			own.money1 -= m1;
			own.money3 -= m3 + FORCE_MONEY3;
			wars.addElement(new War(own, n, false, m1, m3, (byte) 2));
			tell(n, own.name + " cưỡng chế tấn công quốc gia mi, quốc chiến bắt đầu!");
		}
		return refused;
	}

	/** The fighters of ch's side not stationed at a building. */
	static Vector ready(War war, Character ch) {
		Vector v = new Vector();
		for (int i = 0; i < war.fighters.size(); i++) {
			Character a = (Character) war.fighters.elementAt(i);
			if (a.countryId == ch.countryId && war.slot(a) < 0) {
				v.addElement(a);
			}
		}
		return v;
	}

	/** CountryWar.refreshWar's block for ch. */
	static void putRound(Message m, War war, Character ch) {
		int attack = 0;
		for (int i = 0; i < war.fighters.size(); i++) {
			attack += war.isAttack((Character) war.fighters.elementAt(i)) ? 1 : 0;
		}
		m.putByte((byte) war.round);
		m.putByte((byte) (war.fight ? 2 : 1));
		m.putInt((int) Math.max(0, war.roundEnd - System.currentTimeMillis()));
		m.putShort((short) attack);
		m.putShort((short) (war.fighters.size() - attack));
		m.putByte((byte) war.slot(ch));
		m.putByte((byte) 12);
		for (int i = 0; i < 12; i++) {
			m.putByte((byte) i);
			m.putByte((byte) war.stationed[i].size());
			m.putByte((byte) ARMIES_MAX);
		}
	}

	/** Moves the war's clock on: a fight round's end takes the buildings' HP, is reported and pushed (15043); the end of the war. */
	void advance(War war) {
		while (wars.contains(war) && System.currentTimeMillis() >= war.roundEnd) {
			if (!war.fight) {
				war.fight = true;
				war.roundEnd += fightMs;
				continue;
			}
			Vector lines = new Vector();
			for (int i = 0; i < 12; i++) {
				int attackers = 0, defenders = 0;
				for (int j = 0; j < war.stationed[i].size(); j++) {
					boolean attacker = war.isAttack((Character) war.stationed[i].elementAt(j));
					if (attacker == (i >= 6)) {
						attackers++;
					} else {
						defenders++;
					}
				}
				int lost = Math.min(war.hp[i], Math.max(0, attackers - defenders));
				if (lost > 0) {
					war.hp[i] -= lost;
					lines.addElement(BUILDINGS[i % 6] + (i < 6 ? "(Công)" : "(Thủ)") + " mất " + lost + " HP" + (war.hp[i] == 0 ? ", bị công hạ!" : ""));
				}
			}
			if (lines.isEmpty()) {
				lines.addElement("Hai bên giằng co, không kiến trúc nào bị hạ.");
			}
			war.reports.addElement(new Object[] { new Integer(war.round), lines });
			for (int i = 0; i < war.fighters.size(); i++) {
				Character a = (Character) war.fighters.elementAt(i);
				Conn to = s.online(a.id, null);
				if (to != null) {
					Message m = new Message(15043);
					m.putByte((byte) 0);
					m.putByte((byte) 12);
					for (int j = 0; j < 12; j++) {
						m.putByte((byte) j);
						m.putByte((byte) war.hp[j]);
					}
					m.putInt(a.hp);
					m.putInt(a.mp);
					m.putInt(-1);
					GameServerStub.push(to, m);
				}
			}
			war.round++;
			war.fight = false;
			war.roundEnd += readyMs;
			if (war.hp[6] == 0 || war.hp[0] == 0 || war.round > ROUNDS) {
				end(war, war.hp[6] == 0 && war.hp[0] > 0 ? war.attack : war.defend);
			}
		}
	}

	/** The war is over: the winner's treasury takes the deposits, the fighters are told (15043 type 1). */
	void end(War war, Nation winner) {
		wars.removeElement(war);
		war.winner = winner;
		ended.addElement(war);
		winner.money1 += war.money1;
		winner.money3 += war.money3;
		if (!war.test) { // a drill costs nothing
			wins.put(winner, new Object[] { winner == war.attack ? war.defend : war.attack, new Long(System.currentTimeMillis()) });
		}
		for (int i = 0; i < war.fighters.size(); i++) {
			Conn to = s.online(((Character) war.fighters.elementAt(i)).id, null);
			if (to != null) {
				Message m = new Message(15043);
				m.putByte((byte) 1);
				GameServerStub.push(to, m);
			}
		}
		tell(war.attack, "Quốc chiến kết thúc, " + winner.name + " thắng lợi!");
		tell(war.defend, "Quốc chiến kết thúc, " + winner.name + " thắng lợi!");
	}

	/** A notice (10509, the system chat) to n's members online. */
	void tell(Nation n, String text) {
		for (int i = 0; i < n.members.size(); i++) {
			Conn to = s.online(((Character) n.members.elementAt(i)).id, null);
			if (to != null) {
				Message m = new Message(10509);
				m.putByte((byte) 5);
				m.putString(text);
				GameServerStub.push(to, m);
			}
		}
	}
}
