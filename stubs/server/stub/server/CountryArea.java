/* Part of the STAND-IN game server (see GameServerStub): the countries, their members, posts, treasury, buildings, missions, storage and wars. */
package stub.server;

import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * The countries the players make: create (15001), list (15004), apply and the king's answer
 * (15011-15013, and the application as an event 10508 type 7), invite (15010, the event 10508 type
 * 4 and its answer), expel (15014), leave (15015), the member list (15016), posts (15018) and the
 * crown (15019); the push 15035 tells a player the country it is now in. The country's info
 * (15002: its state, buildings, commands), tax (15007), entry fees (15008), notice (15034),
 * recruiting (15005 open, 15006 close), online notify (15077), activation (15003), donations
 * (15023), the resource exchange (15038 and book 3), buildings (15020, 15021) and the book
 * requests (15022). The country missions: those to publish (15037, 15028) and published (15029),
 * appointed to members (15030-15032), the lists of them (15033, 15036), and taking one (14502;
 * MissionArea hands it in at the official). The storage: the members' (put 15024, destroy 15025)
 * and the system's, listed (15026) and exchanged for contribution (15027), a pet in it (15075), and
 * the VIP members' gift (15074). Small fixed tables; only what the request names
 * changes.
 */
class CountryArea extends GameServerStub.Area {
	/** One country and what it keeps. */
	static final class Nation {
		final int id;
		String name, notice = "";
		final Vector members = new Vector(); // Character, the king first
		final Vector applicants = new Vector();
		/** 2 not activated, 1 activated (Country.STATUS_*) */
		byte status = 2;
		boolean recruit, notify;
		int tax, entry1, entry3;
		int money1, money2, money3 = 5000, wood = 100, stone = 100, iron = 100;
		int prosperity, army = 100, freeLand = 10, populace = 500;
		short books = 5;
		/** the missions published (MissionArea.Def), and those appointed: Def -> Vector of Character */
		final Vector published = new Vector();
		final Hashtable appointed = new Hashtable();
		/** the storage the members fill: Object[] { Long uid, ItemArea.Held, Integer price in contribution, Character who put it } */
		final Vector store = new Vector();
		/** the level of each building of BUILDINGS, and of the war buildings (WarArea, positions 0-5) */
		final int[] levels = new int[BUILDINGS.length], warLevels = { 1, 1, 1, 1, 1, 1 };
		final long created = System.currentTimeMillis();

		Nation(int id, String name) {
			this.id = id;
			this.name = name;
			for (int i = 0; i < levels.length; i++) {
				levels[i] = i < 2 ? 1 : 0;
			}
		}

		Character king() {
			return members.isEmpty() ? null : (Character) members.elementAt(0);
		}
	}

	/** The buildings (Define.buildingText): palace, barracks, houses, lumber, quarry, iron works. */
	static final int[] BUILDINGS = { 1, 2, 3, 4, 5, 6 };
	static final int MAX_LEVEL = 5;
	/** what a country costs to make, and to activate (Country.ACTIVATE_MONEY, given at entering the game): KNB */
	static final int CREATE_PRICE = 10, ACTIVATE_PRICE = 50;
	/** Country.rank: king, the posts a king gives, a plain member */
	static final byte KING = 1, MEMBER = 7;
	/** The resource exchange (15038, book 3): three groups of rows { id, give type, count, get type, count }. */
	static final short[][][] EXCHANGE = {
		{ { 1, 1001, 20, 1000, 10 }, { 2, 1002, 20, 1000, 10 } },
		{ { 3, 1000, 20, 1001, 10 }, { 4, 1002, 20, 1001, 10 } },
		{ { 5, 1000, 20, 1002, 10 }, { 6, 1001, 20, 1002, 10 } },
	};
	static final int PROSPERITY_MAX = 1000, ARMY_MAX = 1000, PEOPLE_MAX = 50;
	/** The country missions (handed in at the official), their levels (1 low, 2 middle), how many may publish at once, and take one. */
	static final MissionArea.Def[] MISSIONS = {
		new MissionArea.Def(201, 21, "Tuần tra quốc gia", "Tuần tra quốc gia", "{2} hãy đi tuần quanh thôn rồi báo lại với Quan Quốc Gia.",
				"", "Quốc gia cảm ơn {3}.").from(0).reward(50, 0, 30, new int[0][]),
		new MissionArea.Def(202, 21, "Góp đá xây thành", "Mang 3 Đá Vụn", "Quốc gia cần đá xây thành, {2} hãy mang 3 Đá Vụn tới Quan Quốc Gia.",
				"{2} chưa đủ Đá Vụn.", "Đủ đá rồi, vất vả cho {3}.").from(0).need(7006, 3).reward(80, 0, 40, new int[0][]),
		new MissionArea.Def(203, 21, "Canh giữ biên giới", "Canh giữ biên giới", "Được quốc gia ủy thác, {2} hãy canh giữ biên giới.",
				"", "Biên giới bình yên, cảm ơn {3}.").from(0).reward(120, 0, 60, new int[0][]),
	};
	static final int[] MISSION_LEVELS = { 1, 1, 2 };
	/** The system storage (10010): uid, item, count, its price in contribution. */
	static final int[][] SYSTEM_STORE = { { 1, 3001, 5, 5 }, { 2, 40000, 1, 10 }, { 3, 8001, 1, 20 } };
	/** The VIP members' gift (15074), once a character: money3, then an item and its count. */
	static final int[] VIP_GIFT = { 100, 3001, 2 };
	static final int PUBLISH_MAX = 3, TAKERS_MAX = 10;

	final Vector nations = new Vector();
	/** each member's contribution: Character -> Integer */
	final Hashtable honor = new Hashtable();
	/** the events 10508 asked and not answered: Integer id -> Object[] { Nation, Character asked about, Byte type } */
	final Hashtable events = new Hashtable();
	/** the characters who took the VIP gift */
	final Vector gifted = new Vector();
	private int nextId = 1, nextEvent = 7001;
	private long nextUid = 100;

	CountryArea(GameServerStub s) {
		super(s);
	}

	static CountryArea of(GameServerStub s) {
		return (CountryArea) s.area(CountryArea.class);
	}

	Nation nation(int id) {
		for (int i = 0; i < nations.size(); i++) {
			Nation n = (Nation) nations.elementAt(i);
			if (n.id == id) {
				return n;
			}
		}
		return null;
	}

	Nation nation(String name) {
		for (int i = 0; i < nations.size(); i++) {
			Nation n = (Nation) nations.elementAt(i);
			if (n.name.equals(name)) {
				return n;
			}
		}
		return null;
	}

	Nation nationOf(Character ch) {
		return ch.countryId > 0 ? nation(ch.countryId) : null;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null || (type < 15001 || type > 15077) && type != 10508 && type != 14502) {
			return false;
		}
		Nation own = nationOf(ch);
		Message m = new Message(type);
		switch (type) {
		case 10508: { // the answer to an invitation or an application (events this area asked)
			Object[] e = (Object[]) events.remove(new Integer(req.getInt()));
			if (e == null) {
				req.reset();
				return false;
			}
			if (req.getByte() == 1) {
				Nation n = (Nation) e[0];
				Character who = (Character) e[1];
				n.applicants.removeElement(who);
				if (who.countryId <= 0 && nations.contains(n)) {
					join(n, who);
				}
			}
			return true;
		}
		case 15001: { // create: the name, then the country's id and the money it took
			String name = req.getString().trim();
			String refused = name.length() == 0 ? "Tên quốc gia không được trống"
					: own != null ? "Mi đã là thành viên của một quốc gia"
					: nation(name) != null ? "Tên quốc gia đã tồn tại"
					: ch.money1 < CREATE_PRICE ? "Không đủ KNB để lập quốc gia" : null;
			if (status(m, refused)) {
				ch.money1 -= CREATE_PRICE;
				Nation n = new Nation(nextId++, name);
				nations.addElement(n);
				n.members.addElement(ch);
				setCountry(ch, n, KING);
				m.putInt(n.id);
				m.putShort((short) 11);
				m.putInt(ch.money1);
			}
			break;
		}
		case 15004: { // the countries, a page of them, by name when one is searched
			req.getByte();
			int page = req.getShort(), size = req.getInt();
			String key = req.getString();
			Vector found = new Vector();
			for (int i = 0; i < nations.size(); i++) {
				Nation n = (Nation) nations.elementAt(i);
				if (n.name.indexOf(key) >= 0) {
					found.addElement(n);
				}
			}
			m.putInt(found.size());
			int from = Math.min(page * size, found.size()), to = Math.min(from + size, found.size());
			m.putShort((short) (to - from));
			for (int i = from; i < to; i++) {
				Nation n = (Nation) found.elementAt(i);
				m.putInt(n.id);
				m.putString(n.name);
				m.putInt(n.entry1);
				m.putInt(n.entry3);
				m.putByte((byte) 0);
				m.putBoolean(false);
			}
			m.putString("");
			break;
		}
		case 15011: { // apply to a country: its king hears of it
			Nation n = nation(req.getInt());
			String refused = n == null ? "Quốc gia không tồn tại" : own != null ? "Mi đã là thành viên của một quốc gia"
					: n.applicants.contains(ch) ? "Mi đã gửi yêu cầu rồi, hãy đợi xác nhận" : null;
			if (status(m, refused)) {
				n.applicants.addElement(ch);
				ask(n, n.king(), ch, (byte) 7, ch.name, "xin vào quốc gia " + n.name);
			}
			break;
		}
		case 15012: { // the applications, a page
			int page = req.getShort(), size = req.getInt();
			Vector list = own != null ? own.applicants : new Vector();
			m.putInt(list.size());
			int from = Math.min(page * size, list.size()), to = Math.min(from + size, list.size());
			m.putShort((short) (to - from));
			for (int i = from; i < to; i++) {
				Character a = (Character) list.elementAt(i);
				m.putByte(a.vipLevel2);
				m.putInt(a.id);
				m.putString(a.name);
				m.putByte(a.level);
				m.putByte(a.job);
				m.putByte(a.sex);
				m.putInt(0);
				m.putByte((byte) 0);
				m.putByte((byte) 0);
			}
			break;
		}
		case 15013: { // answer an application (-1: all of them)
			int id = req.getInt();
			boolean ok = req.getBoolean();
			if (status(m, own == null || ch.countryRank < 1 || ch.countryRank > 4 ? "Mi không có quyền xử lý yêu cầu" : null)) {
				Vector asked = (Vector) own.applicants.clone();
				for (int i = 0; i < asked.size(); i++) {
					Character a = (Character) asked.elementAt(i);
					if (id == -1 || a.id == id) {
						own.applicants.removeElement(a);
						if (ok && a.countryId <= 0) {
							join(own, a);
						}
					}
				}
			}
			break;
		}
		case 15010: { // invite a player into one's country
			int id = req.getInt();
			Conn to = s.online(id, null);
			Character who = to != null ? to.player : null;
			String refused = own == null || ch.countryRank < 1 || ch.countryRank > 4 ? "Mi không có quyền mời vào quốc gia"
					: who == null ? "Người chơi không online" : who.countryId > 0 ? who.name + " đã có quốc gia" : null;
			m.putByte((byte) (refused == null ? 1 : -1));
			m.putString(refused == null ? "Đã gửi lời mời vào quốc gia tới " + who.name : refused);
			if (refused == null) {
				ask(own, who, who, (byte) 4, ch.name, "mời mi vào quốc gia " + own.name);
			}
			break;
		}
		case 15014: { // expel a member of a lower post
			Character who = member(own, req.getInt());
			if (status(m, who == null ? "Không tìm thấy thành viên"
					: ch.countryRank < 1 || ch.countryRank > 4 || who.countryRank <= ch.countryRank ? "Mi không có quyền kích thành viên này" : null)) {
				leave(own, who);
			}
			break;
		}
		case 15015: // leave one's country (a king with members hands the crown over first)
			if (status(m, own == null ? "Mi chưa gia nhập quốc gia"
					: ch.countryRank == KING && own.members.size() > 1 ? "Quốc vương hãy nhường ngôi trước khi rời quốc gia" : null)) {
				leave(own, ch);
			}
			break;
		case 15016: { // the members: a post (0 all), a page, online 1 / offline 2 (0 all)
			Nation n = nation(req.getInt());
			byte rank = req.getByte();
			int page = req.getShort(), size = req.getInt();
			byte online = req.getByte();
			Vector list = new Vector();
			for (int i = 0; n != null && i < n.members.size(); i++) {
				Character a = (Character) n.members.elementAt(i);
				boolean on = s.online(a.id, null) != null;
				if ((rank == 0 || a.countryRank == rank) && (online == 0 || online == 1 && on || online == 2 && !on)) {
					list.addElement(a);
				}
			}
			m.putInt(list.size());
			int from = Math.min(page * size, list.size()), to = Math.min(from + size, list.size());
			m.putShort((short) (to - from));
			for (int i = from; i < to; i++) {
				Character a = (Character) list.elementAt(i);
				m.putByte(a.vipLevel2);
				putAssignable(m, a);
			}
			break;
		}
		case 15018: { // give a member a post (2-4, lower than one's own), or take it away (-1)
			Character who = member(own, req.getInt());
			byte rank = req.getByte();
			if (status(m, who == null ? "Không tìm thấy thành viên"
					: ch.countryRank < 1 || ch.countryRank > 3 || who.countryRank <= ch.countryRank
							|| rank != -1 && (rank <= ch.countryRank || rank > 4) ? "Mi không có quyền bổ nhiệm chức vụ này" : null)) {
				setCountry(who, own, rank == -1 ? MEMBER : rank);
				m.putByte(who.countryRank);
				tell(who);
			}
			break;
		}
		case 15019: { // the king hands the crown to a member, taking the member's post
			Character who = member(own, req.getInt());
			if (status(m, who == null || who == ch ? "Không tìm thấy thành viên" : ch.countryRank != KING ? "Mi không phải quốc vương" : null)) {
				byte rank = who.countryRank;
				setCountry(who, own, KING);
				setCountry(ch, own, rank);
				own.members.removeElement(who);
				own.members.insertElementAt(who, 0);
				m.putByte(ch.countryRank);
				m.putByte((byte) 0);
				tell(who);
			}
			break;
		}
		case 15002: { // a country's info: 0 its state, 1 its buildings, 2 its commands
			Nation n = nation(req.getInt());
			byte info = req.getByte();
			if (!status(m, n == null ? "Quốc gia không tồn tại" : null)) {
				break;
			}
			m.putByte(info);
			if (info == 0) {
				m.putShort(n.books);
				m.putInt(n.id);
				m.putString(n.name);
				m.putLong(n.created);
				m.putByte(n.status);
				m.putInt(n.tax);
				m.putInt(n.entry1);
				m.putInt(n.entry3);
				m.putString(n.king() != null ? n.king().name : "");
				m.putString(n.notice);
				m.putString("");
				m.putShort((short) 0);
				m.putByte((byte) 0);
				m.putInt(n.applicants.size());
				putRefresh(m, n);
				m.putByte((byte) 0);
				m.putInt(n == own ? honor(ch) : -1);
			} else if (info == 1) {
				m.putByte((byte) BUILDINGS.length);
				for (int i = 0; i < BUILDINGS.length; i++) {
					m.putByte((byte) BUILDINGS[i]);
					m.putByte((byte) n.levels[i]);
					putCost(m, n.levels[i]);
				}
			} else if (info == 2) {
				m.putByte((byte) 10);
				for (int i = 1; i <= 10; i++) {
					m.putByte((byte) i);
					m.putBoolean(false);
					m.putInt(n.books);
				}
				m.putBoolean(n.notify);
			}
			break;
		}
		case 15007: { // the tax rate (0-100), the king's
			req.getInt();
			int rate = req.getShort();
			if (king(m, ch, own) && status(m, rate < 0 || rate > 100 ? "Thuế suất trong khoảng 0-100" : null)) {
				own.tax = rate;
			}
			break;
		}
		case 15008: { // the entry fees, the king's
			req.getInt();
			int m1 = req.getInt(), m3 = req.getInt();
			if (king(m, ch, own) && status(m, m1 < 0 || m3 < 0 ? "Phí vào không nhỏ hơn 0" : null)) {
				own.entry1 = m1;
				own.entry3 = m3;
			}
			break;
		}
		case 15034: { // the notice (the king and the two posts below)
			String notice = req.getString();
			if (status(m, own == null || ch.countryRank < 1 || ch.countryRank > 3 ? "Mi không có quyền sửa thông báo" : null)) {
				own.notice = notice;
			}
			break;
		}
		case 15005: // recruiting open
		case 15006: // and closed
			req.getInt();
			if (king(m, ch, own) && status(m, null)) {
				own.recruit = type == 15005;
			}
			break;
		case 15077: { // tell the members when one comes online
			boolean on = req.getBoolean();
			if (status(m, own == null ? "Mi chưa gia nhập quốc gia" : null)) {
				own.notify = on;
			}
			break;
		}
		case 15003: { // activate the country: its price in money1
			Nation n = nation(req.getInt());
			String refused = n == null || n != own ? "Quốc gia không tồn tại" : n.status == 1 ? "Quốc gia đã được kích hoạt"
					: ch.money1 < ACTIVATE_PRICE ? "Không đủ KNB" : null;
			if (status(m, refused)) {
				ch.money1 -= ACTIVATE_PRICE;
				n.status = 1;
				m.putByte((byte) 11);
				m.putInt(ch.money1);
			}
			break;
		}
		case 15023: { // donate: 1 silver, 2 KNB, 3-5 wood, stone, iron (items 1000-1002); the contribution
			byte kind = req.getByte();
			int amount = req.getInt();
			String refused = own == null ? "Mi chưa gia nhập quốc gia" : amount <= 0 || kind < 1 || kind > 5 ? "Dữ liệu quyên góp lỗi"
					: kind == 1 && ch.money3 < amount || kind == 2 && ch.money1 < amount
					|| kind > 2 && ItemArea.count(ch, 997 + kind) < amount ? "Số lượng quyên góp không đủ" : null;
			if (!status(m, refused)) {
				break;
			}
			Vector taken = new Vector();
			if (kind == 1) {
				ch.money3 -= amount;
				own.money3 += amount;
			} else if (kind == 2) {
				ch.money1 -= amount;
				own.money1 += amount;
				addHonor(ch, amount);
			} else {
				for (int i = ItemArea.BAG_END, left = amount; i >= ItemArea.BAG_START && left > 0; i--) {
					ItemArea.Held h = ch.items[i];
					if (h != null && h.kind.id == 997 + kind) {
						int n = Math.min(left, h.quantity);
						ItemArea.takeAt(ch, i, n);
						taken.addElement(new int[] { i, n, 997 + kind });
						left -= n;
					}
				}
				if (kind == 3) {
					own.wood += amount;
				} else if (kind == 4) {
					own.stone += amount;
				} else {
					own.iron += amount;
				}
				addHonor(ch, amount / 5);
			}
			m.putByte((byte) taken.size());
			for (int i = 0; i < taken.size(); i++) {
				int[] t = (int[]) taken.elementAt(i);
				m.putShort((short) t[0]);
				m.putByte((byte) t[1]);
				m.putInt(t[2]);
			}
			m.putInt(honor(ch));
			m.putInt(ch.money1);
			m.putInt(ch.money3);
			break;
		}
		case 15038: // the resource exchange's rows
			for (int g = 0; g < EXCHANGE.length; g++) {
				m.putByte((byte) EXCHANGE[g].length);
				for (int i = 0; i < EXCHANGE[g].length; i++) {
					for (int k = 0; k < 5; k++) {
						m.putShort(EXCHANGE[g][i][k]);
					}
				}
			}
			break;
		case 15020: { // build or raise a building: the treasury pays the level's cost
			int b = index(req.getByte());
			String refused = own == null || ch.countryRank < 1 || ch.countryRank > 2 ? "Mi không có quyền tạo hoặc thăng cấp kiến trúc"
					: b < 0 ? "Kiến trúc không tồn tại" : own.levels[b] >= MAX_LEVEL ? "Kiến trúc đã đạt cấp tối đa"
					: !pay(own, own.levels[b]) ? "Quốc khố không đủ tài nguyên" : null;
			if (status(m, refused)) {
				own.levels[b]++;
				own.prosperity = Math.min(PROSPERITY_MAX, own.prosperity + 10);
				m.putShort((short) freeBuild(own));
				putCost(m, own.levels[b]);
				m.putByte((byte) 0);
			}
			break;
		}
		case 15021: { // take a building down (not the palace nor the barracks): its land comes back
			int b = index(req.getByte());
			String refused = own == null || ch.countryRank != KING ? "Mi không có quyền gỡ bỏ kiến trúc"
					: b < 2 || own.levels[b] <= 0 ? "Kiến trúc này không thể gỡ bỏ!" : null;
			if (status(m, refused)) {
				own.levels[b] = 0;
				own.freeLand++;
				m.putInt(own.freeLand);
				m.putShort((short) freeBuild(own));
				putCost(m, 0);
			}
			break;
		}
		case 15022: // the book requests
			book(req, ch, own, m);
			break;
		case 14502: { // take a country mission (an NPC's is MissionArea's)
			req.getShort();
			int index = mission(req.getShort());
			if (index < 0) {
				req.reset();
				return false;
			}
			MissionArea.Def d = MISSIONS[index];
			MissionArea.Kept k = MissionArea.of(s).kept(ch);
			Vector to = own != null ? (Vector) own.appointed.get(d) : null;
			String refused = own == null || !own.published.contains(d) ? "Nhiệm vụ quốc gia chưa được phát"
					: to != null && !to.contains(ch) ? "Nhiệm vụ này đã ủy thác cho người khác"
					: k.held.contains(d) ? "Mi đã nhận nhiệm vụ này" : k.isDone(d.id) ? "Mi đã hoàn thành nhiệm vụ này"
					: takers(own, d).size() >= TAKERS_MAX ? "Nhiệm vụ đã đủ người nhận" : null;
			if (status(m, refused)) {
				k.held.addElement(d);
				MissionArea.of(s).putSigns(m, ch);
				m.putBoolean(false);
			}
			break;
		}
		case 15026: { // a storage: the members' (false) or the system's (true)
			boolean sys = req.getBoolean();
			if (!status(m, own == null ? "Mi chưa gia nhập quốc gia" : null)) {
				break;
			}
			m.putByte((byte) -1);
			m.putShort((short) (sys ? SYSTEM_STORE.length : own.store.size()));
			for (int i = 0; sys && i < SYSTEM_STORE.length; i++) {
				ItemArea.Held h = new ItemArea.Held(ItemArea.kind(SYSTEM_STORE[i][1]));
				h.quantity = (short) SYSTEM_STORE[i][2];
				m.putLong(SYSTEM_STORE[i][0]);
				m.putInt(SYSTEM_STORE[i][3]);
				ItemArea.putItem(m, h, -1);
			}
			for (int i = 0; !sys && i < own.store.size(); i++) {
				Object[] e = (Object[]) own.store.elementAt(i);
				m.putLong(((Long) e[0]).longValue());
				m.putInt(((Integer) e[2]).intValue());
				ItemArea.putItem(m, (ItemArea.Held) e[1], -1);
			}
			break;
		}
		case 15024: { // put a bag item into the members' storage at a price in contribution
			int slot = req.getShort(), count = req.getByte(), id = req.getInt(), price = req.getInt();
			ItemArea.Held h = slot >= ItemArea.BAG_START && slot <= ItemArea.BAG_END ? ch.items[slot] : null;
			if (!status(m, own == null ? "Mi chưa gia nhập quốc gia" : h == null || h.kind.id != id || count <= 0 || h.quantity < count
					? "Vật phẩm không tồn tại" : (h.status & 2) != 0 ? "Vật phẩm đã khóa không thể cất" : price < 0 ? "Độ cống hiến không nhỏ hơn 0" : null)) {
				break;
			}
			ItemArea.Held stored = new ItemArea.Held(h.kind);
			stored.quantity = (short) count;
			ItemArea.takeAt(ch, slot, count);
			Long uid = new Long(nextUid++);
			own.store.addElement(new Object[] { uid, stored, new Integer(price), ch });
			m.putLong(uid.longValue());
			m.putString("");
			break;
		}
		case 15025: { // take an item out of the members' storage for good (who put it, or the king)
			Object[] e = stored(own, req.getLong());
			if (status(m, e == null ? "Vật phẩm không tồn tại" : e[3] != ch && ch.countryRank != KING ? "Mi không có quyền hủy vật phẩm này" : null)) {
				own.store.removeElement(e);
			}
			break;
		}
		case 15027: { // exchange contribution for a stored item: it goes into the bag
			boolean sys = req.getBoolean();
			long uid = req.getLong();
			Object[] e = sys ? null : stored(own, uid);
			int[] row = null;
			for (int i = 0; sys && i < SYSTEM_STORE.length; i++) {
				row = SYSTEM_STORE[i][0] == uid ? SYSTEM_STORE[i] : row;
			}
			int id = row != null ? row[1] : e != null ? ((ItemArea.Held) e[1]).kind.id : 0;
			int count = row != null ? row[2] : e != null ? ((ItemArea.Held) e[1]).quantity : 0;
			int price = row != null ? row[3] : e != null ? ((Integer) e[2]).intValue() : 0;
			String refused = own == null ? "Mi chưa gia nhập quốc gia" : id == 0 ? "Vật phẩm không tồn tại"
					: honor(ch) < price ? "Độ Cống Hiến không đủ" : null;
			Vector given = refused == null ? ItemArea.give(ch, id, count) : null;
			if (!status(m, refused != null ? refused : given == null ? "Túi đã đầy" : null)) {
				break;
			}
			if (e != null) {
				own.store.removeElement(e);
			}
			addHonor(ch, -price);
			ItemArea.putGiven(m, ch, given);
			m.putInt(honor(ch));
			break;
		}
		case 15074: { // the VIP members' gift, once
			Vector given = null;
			String refused = own == null ? "Mi chưa gia nhập quốc gia" : ch.vipLevel <= 0 ? "Chỉ thành viên VIP mới nhận được quà này"
					: gifted.contains(ch) ? "Mi đã nhận quà này rồi" : (given = ItemArea.give(ch, VIP_GIFT[1], VIP_GIFT[2])) == null
					? "Túi đã đầy" : null;
			if (status(m, refused)) {
				gifted.addElement(ch);
				ch.money3 += VIP_GIFT[0];
				m.putInt(0);
				m.putInt(0);
				m.putInt(VIP_GIFT[0]);
				ItemArea.putGiven(m, ch, given);
			}
			break;
		}
		case 15075: { // a pet kept in a storage: its details
			long uid = req.getLong();
			Object[] e = stored(own, uid);
			ItemArea.Held h = e != null ? (ItemArea.Held) e[1] : null;
			for (int i = 0; h == null && i < SYSTEM_STORE.length; i++) {
				h = SYSTEM_STORE[i][0] == uid ? new ItemArea.Held(ItemArea.kind(SYSTEM_STORE[i][1])) : null;
			}
			if (status(m, h == null || h.kind.type != 32 ? "Không phải trân thú" : null)) {
				PetArea.putDetail(m, h, 1);
			}
			break;
		}
		case 15037: // the mission menu: the missions published and how many may be, and the levels (none to pick)
			m.putByte((byte) 0);
			m.putByte((byte) (own != null ? own.published.size() : 0));
			m.putByte((byte) PUBLISH_MAX);
			m.putByte((byte) 0);
			break;
		case 15028: { // the missions a level offers to publish (0 all), published ones marked; the points
			byte level = req.getByte();
			m.putByte((byte) 0);
			Vector list = new Vector();
			for (int i = 0; i < MISSIONS.length; i++) {
				if (level == 0 || MISSION_LEVELS[i] == level) {
					list.addElement(new Integer(i));
				}
			}
			m.putByte((byte) list.size());
			for (int i = 0; i < list.size(); i++) {
				int j = ((Integer) list.elementAt(i)).intValue();
				m.putBoolean(own != null && own.published.contains(MISSIONS[j]));
				m.putByte((byte) (own != null ? takers(own, MISSIONS[j]).size() : 0));
				m.putByte((byte) MISSION_LEVELS[j]);
				m.putBytes(MissionArea.bytes(MISSIONS[j]));
			}
			m.putByte((byte) (own != null ? own.published.size() : 0));
			m.putByte((byte) PUBLISH_MAX);
			break;
		}
		case 15029: { // publish: the missions chosen are the ones published
			req.getByte();
			Vector chosen = new Vector();
			for (int i = req.getByte(); i > 0; i--) {
				int j = mission(req.getShort());
				if (j >= 0) {
					chosen.addElement(MISSIONS[j]);
				}
			}
			if (status(m, own == null || ch.countryRank < 1 || ch.countryRank > 2 ? "Mi không có quyền thông báo nhiệm vụ"
					: chosen.size() > PUBLISH_MAX ? "Chỉ được phát tối đa " + PUBLISH_MAX + " nhiệm vụ" : null)) {
				own.published.removeAllElements();
				for (int i = 0; i < chosen.size(); i++) {
					own.published.addElement(chosen.elementAt(i));
				}
				for (Enumeration e = own.appointed.keys(); e.hasMoreElements();) {
					Object d = e.nextElement();
					if (!own.published.contains(d)) {
						own.appointed.remove(d);
					}
				}
			}
			break;
		}
		case 15030: // the published missions to appoint members to, with those appointed
			m.putByte((byte) 0);
			m.putByte((byte) (own != null ? own.published.size() : 0));
			for (int i = 0; own != null && i < own.published.size(); i++) {
				MissionArea.Def d = (MissionArea.Def) own.published.elementAt(i);
				Vector to = appointed(own, d);
				m.putShort((short) to.size());
				m.putByte((byte) MISSION_LEVELS[mission(d.id)]);
				m.putShort((short) TAKERS_MAX);
				m.putBytes(MissionArea.bytes(d));
				for (int j = 0; j < to.size(); j++) {
					m.putString(((Character) to.elementAt(j)).name);
				}
			}
			break;
		case 15031: { // the members to appoint to a mission, a page; first: those appointed already
			int index = mission(req.getShort());
			int page = req.getShort(), size = req.getInt();
			boolean first = req.getBoolean();
			if (own == null || index < 0) {
				m.putInt(-1);
				m.putString(own == null ? "Mi chưa gia nhập quốc gia" : "Nhiệm vụ không tồn tại");
				break;
			}
			m.putInt(own.members.size());
			int from = Math.min(page * size, own.members.size()), to = Math.min(from + size, own.members.size());
			m.putShort((short) (to - from));
			for (int i = from; i < to; i++) {
				putAssignable(m, (Character) own.members.elementAt(i));
			}
			m.putBoolean(first);
			if (first) {
				Vector done = appointed(own, MISSIONS[index]);
				m.putByte((byte) done.size());
				for (int i = 0; i < done.size(); i++) {
					putAssignable(m, (Character) done.elementAt(i));
				}
			}
			break;
		}
		case 15032: { // appoint members to a published mission (none: to anyone again)
			int index = mission(req.getShort());
			Vector to = new Vector();
			for (int i = req.getByte(); i > 0; i--) {
				Character a = member(own, req.getInt());
				if (a != null) {
					to.addElement(a);
				}
			}
			if (status(m, own == null || ch.countryRank < 1 || ch.countryRank > 4 ? "Mi không có quyền ủy thác thành viên"
					: index < 0 || !own.published.contains(MISSIONS[index]) ? "Nhiệm vụ quốc gia chưa được phát" : null)) {
				if (to.isEmpty()) {
					own.appointed.remove(MISSIONS[index]);
				} else {
					own.appointed.put(MISSIONS[index], to);
				}
			}
			break;
		}
		case 15033: // the published missions, for all and appointed, with who took or was given them
		case 15036: {
			Vector common = new Vector(), appoint = new Vector();
			for (int i = 0; own != null && i < own.published.size(); i++) {
				Object d = own.published.elementAt(i);
				(own.appointed.containsKey(d) ? appoint : common).addElement(d);
			}
			m.putByte((byte) 0);
			putMissions(m, own, common, type == 15033);
			putMissions(m, own, appoint, type == 15033);
			if (type == 15033) {
				boolean mine = false;
				for (int i = 0; i < appoint.size(); i++) {
					mine |= appointed(own, (MissionArea.Def) appoint.elementAt(i)).contains(ch);
				}
				m.putBoolean(mine);
			}
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** The book requests (15022): 1 rename, 2 and 4-8 a command, 3 the exchange, 9 the king's command, 10 the war command. */
	private void book(Message req, Character ch, Nation own, Message m) {
		byte kind = req.getByte();
		if (!king(m, ch, own)) {
			return;
		}
		if (kind == 1) {
			String name = req.getString().trim();
			if (status(m, name.length() == 0 ? "Tên quốc gia không được trống" : nation(name) != null ? "Tên quốc gia đã tồn tại"
					: own.books < 1 ? "Không đủ Chỉ Lệnh Thư" : null)) {
				own.books--;
				own.name = name;
				for (int i = 0; i < own.members.size(); i++) {
					((Character) own.members.elementAt(i)).countryName = name;
				}
			}
			return;
		}
		if (kind == 3) {
			short[] row = exchange(req.getByte());
			if (status(m, row == null ? "Dữ liệu lỗi" : resource(own, row[1]) < row[2] ? "Quốc khố không đủ tài nguyên" : null)) {
				addResource(own, row[1], -row[2]);
				addResource(own, row[3], row[4]);
				m.putBoolean(true);
				putRefresh(m, own);
			}
			return;
		}
		if (kind == 10) { // the war command: a forced attack on a country
			int target = req.getInt(), m1 = req.getInt(), m3 = req.getInt();
			req.getBoolean();
			if (status(m, WarArea.of(s).force(ch, own, target, m1, m3))) {
				m.putBoolean(true);
				putRefresh(m, own);
			}
			return;
		}
		int count = kind == 9 ? req.getByte() : 1;
		if (!status(m, kind < 2 || kind > 9 ? "Dữ liệu lỗi" : own.books < count ? "Không đủ Chỉ Lệnh Thư" : null)) {
			return;
		}
		own.books -= count;
		switch (kind) {
		case 2:
			own.prosperity = Math.min(PROSPERITY_MAX, own.prosperity + PROSPERITY_MAX * 90 / 100);
			break;
		case 4:
			own.populace += 300;
			break;
		case 5:
			own.freeLand += 300;
			break;
		case 6:
			own.army = Math.min(ARMY_MAX, own.army + ARMY_MAX * 5 / 100);
			break;
		case 7:
			own.army = Math.min(ARMY_MAX, own.army + own.freeLand / 2);
			own.freeLand -= own.freeLand / 2;
			break;
		}
		m.putBoolean(true);
		putRefresh(m, own);
		if (kind == 9) {
			m.putShort((short) Math.min(200, count * 2));
		}
	}

	/** The missions of list: 15033's (its count a short, then who took each) or 15036's (a byte, then who took each first). */
	void putMissions(Message m, Nation n, Vector list, boolean valid) {
		if (valid) {
			m.putShort((short) list.size());
		} else {
			m.putByte((byte) list.size());
		}
		for (int i = 0; i < list.size(); i++) {
			MissionArea.Def d = (MissionArea.Def) list.elementAt(i);
			Vector who = n.appointed.containsKey(d) ? appointed(n, d) : takers(n, d);
			if (valid) {
				m.putByte((byte) MISSION_LEVELS[mission(d.id)]);
				m.putShort((short) takers(n, d).size());
				m.putShort((short) TAKERS_MAX);
				m.putBytes(MissionArea.bytes(d));
			}
			m.putByte((byte) who.size());
			for (int j = 0; j < who.size(); j++) {
				Character a = (Character) who.elementAt(j);
				if (valid) {
					m.putInt(a.id);
				}
				m.putString(a.name);
			}
			if (!valid) {
				m.putByte((byte) MISSION_LEVELS[mission(d.id)]);
				m.putShort((short) TAKERS_MAX);
				m.putBytes(MissionArea.bytes(d));
			}
		}
	}

	/** The entry of n's storage with that uid, or null. */
	static Object[] stored(Nation n, long uid) {
		for (int i = 0; n != null && i < n.store.size(); i++) {
			Object[] e = (Object[]) n.store.elementAt(i);
			if (((Long) e[0]).longValue() == uid) {
				return e;
			}
		}
		return null;
	}

	/** ListPlayer.fromBytesToCountryAssingMem. */
	void putAssignable(Message m, Character a) {
		m.putInt(a.id);
		m.putString(a.name);
		m.putByte(a.level);
		m.putByte(a.job);
		m.putByte(a.sex);
		m.putByte(a.countryRank);
		m.putInt(honor(a));
		m.putShort((short) 0);
		boolean on = s.online(a.id, null) != null;
		m.putBoolean(on);
		if (!on) {
			m.putInt(0);
		}
		m.putByte((byte) 0);
		m.putByte((byte) 0);
	}

	/** The members of n who hold d. */
	Vector takers(Nation n, MissionArea.Def d) {
		Vector v = new Vector();
		for (int i = 0; i < n.members.size(); i++) {
			Character a = (Character) n.members.elementAt(i);
			if (MissionArea.of(s).kept(a).held.contains(d)) {
				v.addElement(a);
			}
		}
		return v;
	}

	static Vector appointed(Nation n, MissionArea.Def d) {
		Vector v = (Vector) n.appointed.get(d);
		return v == null ? new Vector() : v;
	}

	/** The index in MISSIONS of the country mission id, or -1. */
	static int mission(int id) {
		for (int i = 0; i < MISSIONS.length; i++) {
			if (MISSIONS[i].id == id) {
				return i;
			}
		}
		return -1;
	}

	/** Country.fromBytesReflash's block. */
	static void putRefresh(Message m, Nation n) {
		m.putByte((byte) 0);
		m.putInt(n.prosperity);
		m.putInt(n.army);
		m.putInt(n.populace);
		m.putInt(PEOPLE_MAX);
		m.putInt(n.members.size());
		m.putInt(n.freeLand);
		m.putLong(0);
		m.putShort(n.books);
		m.putBoolean(n.recruit);
		m.putInt(n.money1);
		m.putInt(n.money2);
		m.putInt(n.money3);
		m.putInt(n.wood);
		m.putInt(n.stone);
		m.putInt(n.iron);
		m.putByte((byte) freeBuild(n));
		m.putByte((byte) 0);
		m.putInt(PROSPERITY_MAX);
		m.putInt(n.populace + 1000);
	}

	/** What raising a building of level to the next costs (Country.fromBytesBuildingAttr's fields). */
	static void putCost(Message m, int level) {
		int[] c = cost(level);
		m.putInt(0);
		for (int i = 0; i < c.length; i++) {
			m.putInt(c[i]);
		}
		m.putByte((byte) 0);
		m.putInt(0);
	}

	/** money3, wood, stone, iron, land for raising level to the next */
	static int[] cost(int level) {
		return new int[] { 1000 * (level + 1), 20 * (level + 1), 20 * (level + 1), 0, level == 0 ? 1 : 0 };
	}

	/** The treasury pays the cost of raising level; false (and nothing paid) when it holds too little. */
	static boolean pay(Nation n, int level) {
		int[] c = cost(level);
		if (n.money3 < c[0] || n.wood < c[1] || n.stone < c[2] || n.iron < c[3] || n.freeLand < c[4]) {
			return false;
		}
		n.money3 -= c[0];
		n.wood -= c[1];
		n.stone -= c[2];
		n.iron -= c[3];
		n.freeLand -= c[4];
		return true;
	}

	static int freeBuild(Nation n) {
		int free = 0;
		for (int i = 0; i < n.levels.length; i++) {
			free += n.levels[i] == 0 ? 1 : 0;
		}
		return free;
	}

	static int index(int building) {
		for (int i = 0; i < BUILDINGS.length; i++) {
			if (BUILDINGS[i] == building) {
				return i;
			}
		}
		return -1;
	}

	static short[] exchange(int id) {
		for (int g = 0; g < EXCHANGE.length; g++) {
			for (int i = 0; i < EXCHANGE[g].length; i++) {
				if (EXCHANGE[g][i][0] == id) {
					return EXCHANGE[g][i];
				}
			}
		}
		return null;
	}

	static int resource(Nation n, int type) {
		return type == 1000 ? n.wood : type == 1001 ? n.stone : n.iron;
	}

	static void addResource(Nation n, int type, int count) {
		if (type == 1000) {
			n.wood += count;
		} else if (type == 1001) {
			n.stone += count;
		} else {
			n.iron += count;
		}
	}

	int honor(Character ch) {
		Integer h = (Integer) honor.get(ch);
		return h == null ? 0 : h.intValue();
	}

	void addHonor(Character ch, int n) {
		honor.put(ch, new Integer(honor(ch) + n));
	}

	static Character member(Nation n, int id) {
		for (int i = 0; n != null && i < n.members.size(); i++) {
			Character a = (Character) n.members.elementAt(i);
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	/** The status byte of a reply: 0, or -1 and the refusal; true when not refused. */
	static boolean status(Message m, String refused) {
		m.putByte((byte) (refused == null ? 0 : -1));
		if (refused != null) {
			m.putString(refused);
		}
		return refused == null;
	}

	/** A king's request: refused for anyone else. */
	static boolean king(Message m, Character ch, Nation own) {
		if (own != null && ch.countryRank == KING) {
			return true;
		}
		status(m, "Mi không phải quốc vương, không có quyền thao tác!");
		return false;
	}

	static void setCountry(Character ch, Nation n, byte rank) {
		ch.countryId = n == null ? -1 : n.id;
		ch.countryName = n == null ? "" : n.name;
		ch.countryRank = n == null ? 0 : rank;
	}

	/** who joins n as a plain member, and is told (15035). */
	void join(Nation n, Character who) {
		n.members.addElement(who);
		setCountry(who, n, MEMBER);
		tell(who);
	}

	/** who is out of n (a country left empty is gone), and is told. */
	void leave(Nation n, Character who) {
		n.members.removeElement(who);
		honor.remove(who);
		setCountry(who, null, (byte) 0);
		if (n.members.isEmpty()) {
			nations.removeElement(n);
		}
		tell(who);
	}

	/** The push 15035: the country a player is now in (id -1: none), its name and the player's post. */
	void tell(Character who) {
		Conn to = s.online(who.id, null);
		if (to != null) {
			Message m = new Message(15035);
			m.putInt(who.countryId);
			m.putString(who.countryName);
			m.putByte(who.countryRank);
			GameServerStub.push(to, m);
		}
	}

	/** An event 10508 to player to (if online): about is the one who joins n if it is taken. */
	void ask(Nation n, Character to, Character about, byte kind, String name, String text) {
		Conn conn = to != null ? s.online(to.id, null) : null;
		if (conn == null) {
			return;
		}
		Integer id = new Integer(nextEvent++);
		events.put(id, new Object[] { n, about, new Byte(kind) });
		Message m = new Message(10508);
		m.putInt(id.intValue());
		m.putByte(kind);
		m.putInt(about.id);
		m.putString(name);
		m.putString(text);
		m.putString("");
		m.putInt(5 * 60000);
		GameServerStub.push(conn, m);
	}
}
