/*
 * STAND-IN for the game's server, which is not rebuilt. A plain server on this machine for the
 * client to log in, pick a line, keep characters and walk a small map of its own. It speaks the
 * client's framing (uint16 size including the 4-byte header, int16 type, payload) through the
 * client's own com.hz.net.Message, keeps accounts and characters in memory, and answers the
 * requests of the login and world jobs with the fields, in the order and types, that the client's
 * handlers read. Ports: login socket, one game line socket, HTTP fallback.
 * Run alone: java stub.server.GameServerStub [host] [loginPort] [linePort] [httpPort]
 */
package stub.server;

import com.hz.net.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GameServerStub {
	/** The map every character starts on (Maps has it). */
	static final int MAP_ID = 1;

	final String host;
	final int loginPort, linePort, httpPort;
	final Hashtable accounts = new Hashtable(); // username -> Account
	final Hashtable sessions = new Hashtable(); // Long ukey -> Account
	final Vector online = new Vector(); // Conn in the world
	/** The areas of the game past the login and the map, each answering its own requests. */
	final Vector areas = new Vector();
	/** the maps, their NPCs and the players on them */
	final MapArea map;
	private final Vector sockets = new Vector();
	private int nextId = 10001, nextGuest = 1;
	private long nextKey = 7000001L;
	private HttpStub http;
	private PhotoStub photo;
	/** Settings of the stand-in: an update address 5000 offers, a captcha code 5001, 5003 and 2 ask for (null: none). */
	public String updateUrl = System.getProperty("stub.update"), captcha = System.getProperty("stub.captcha");
	/** The level a new character starts at (-Dstub.level=N; 1 without it). */
	public byte firstLevel = Byte.parseByte(System.getProperty("stub.level", "1"));
	/** Login events: the login lottery is open (-Dstub.lottery=true); the login reward is offered on entering (-Dstub.reward=true). */
	public boolean loginLottery = Boolean.getBoolean("stub.lottery"), loginReward = Boolean.getBoolean("stub.reward");
	/** The register form asks an inviter's code, a character's id (-Dstub.invite=true); login setting 8 offers a login ad (-Dstub.ads=true). */
	public boolean invite = Boolean.getBoolean("stub.invite"), loginAds = Boolean.getBoolean("stub.ads");
	/** the account that logged in last: the photo server's requests name none */
	Account lastLogin;

	public static class Account {
		public String username, password;
		public Vector characters = new Vector();
		/** the phone and email bound, the safe-lock password (null: none), locked by 5012, made by 5003 */
		public String phone = "", email = "", safeLock;
		public boolean locked, guest;
		/** the id of the character whose code was given at register (0: none) */
		public int inviter;
	}

	public static class Character {
		int id;
		String name;
		byte sex, race, job, level = 1;
		int icon1, icon2, icon3, status;
		/** a guest's character (a guest account's first) */
		boolean guest;
		int mapId = MAP_ID;
		byte x = 10, y = 10, mode;
		/** off the map in a place of its own (a mini-game): the next world data brings the map back */
		boolean offMap;
		/** the map a revive lands on */
		int rebornMap = MAP_ID;
		/** what Player.fromBytes reads of them, as the areas change it */
		int exp, expMax = 100, hp = 100, mp = 50, sp = 100, countryId = -1;
		/** the country's name and the post in it (CountryArea) */
		String countryName = "";
		byte countryRank;
		short cp = 10, str = 5, con = 5, agi = 5, ilt = 5, wis = 5;
		int money1 = 100, money2, money3;
		/** the point shops' points: honour (integral), arena, sky arena */
		int integral = 30, arenaPoint = 30, skyarenaPoint = 30;
		/** a stall's name and type (0 normal, 1 enchant) while mode is 1; the enchant points */
		String shopName = "";
		byte shopType;
		int enchant;
		byte numBag = 24, numStore = 24, vipLevel;
		byte vipLevel2;
		/** PKs won and lost; the formations learned (their skill ids) and the default one, 0 none (BattleArea) */
		int pkWin, pkLose;
		final Vector formations = new Vector();
		int formation;
		/** equipment, bag and storage by slot (ItemArea) */
		final ItemArea.Held[] items = ItemArea.firstItems();
		/** the player's settings, changed by 11006 */
		public int setting;
		/** 1 a master, 2 an apprentice (MasterArea); the spouse (MarryArea) */
		byte masterFlag;
		Character partner;
	}

	public GameServerStub(String host, int loginPort, int linePort, int httpPort) {
		this.host = host;
		this.loginPort = loginPort;
		this.linePort = linePort;
		this.httpPort = httpPort;
		areas.addElement(map = new MapArea(this));
		areas.addElement(new PetArea(this)); // before ItemArea: the bag's requests about a pet are its
		areas.addElement(new CityArea(this));
		areas.addElement(new ItemArea(this));
		areas.addElement(new ShopArea(this));
		areas.addElement(new ItemUseArea(this));
		areas.addElement(new CountryArea(this)); // before MissionArea: it takes the country missions (14502)
		areas.addElement(new EscortArea(this)); // before MissionArea: it takes the escort mission (14502)
		areas.addElement(new MissionArea(this));
		areas.addElement(new WarArea(this));
		areas.addElement(new UnionArea(this));
		areas.addElement(new PayArea(this));
		areas.addElement(new VipArea(this));
		areas.addElement(new MercenaryArea(this));
		areas.addElement(new AccountArea(this));
		areas.addElement(new MailArea(this));
		areas.addElement(new RelationArea(this));
		areas.addElement(new ChatArea(this));
		areas.addElement(new RankArea(this));
		areas.addElement(new CharacterArea(this));
		areas.addElement(new ForgeArea(this));
		areas.addElement(new ActorMarketArea(this));
		areas.addElement(new StallArea(this));
		areas.addElement(new MarketArea(this));
		areas.addElement(new GiftArea(this));
		areas.addElement(new EventArea(this));
		areas.addElement(new TeamArea(this));
		areas.addElement(new MasterArea(this));
		areas.addElement(new MarryArea(this));
		areas.addElement(new CardArea(this));
		areas.addElement(new BattleArea(this));
		areas.addElement(new GamesArea(this));
		areas.addElement(new LotteryArea(this));
		areas.addElement(new ActivityArea(this));
		areas.addElement(new RewardArea(this));
		areas.addElement(new HelperArea(this));
		areas.addElement(new AchieveArea(this));
		areas.addElement(new ArenaArea(this));
		areas.addElement(new RankArenaArea(this));
		areas.addElement(new SkyArenaArea(this));
		areas.addElement(new BossArea(this));
	}

	/** One area of the game's requests; it keeps its own state per character. */
	abstract static class Area {
		final GameServerStub s;

		Area(GameServerStub s) {
			this.s = s;
		}

		/** Answers req if its type is this area's, adding the replies to r; false if it isn't. */
		abstract boolean handle(short type, Message req, Conn c, Vector r);

		/** Adds to missions the bytes (Mission.fromBytes) of the missions npc offers c's player. */
		void npcMissions(Maps.Npc npc, Conn c, Vector missions) {
		}

		/**
		 * The blocks of the world data (the bits of MsgHandler.processDataBlockFlagMsg) this area
		 * writes, e.g. 16 the bag: the login reply carries them, a world data request those asked.
		 */
		int blocks() {
			return 0;
		}

		/** Writes the world data block of that bit (one of blocks()) for c's player. */
		void putBlock(int bit, Message m, Conn c) {
		}

		/** Adds to r the pushes c's player gets on entering the world, after the reply. */
		void entered(Conn c, Vector r) {
		}
	}

	/** What the stand-in keeps for an account (null: none of that name). */
	public synchronized Account account(String username) {
		return (Account) accounts.get(username);
	}

	/** The connection of a character in the world, by id or name (null: not online). */
	Conn online(int id, String name) {
		for (int i = 0; i < online.size(); i++) {
			Conn o = (Conn) online.elementAt(i);
			if (o.player != null && (o.player.id == id || o.player.name.equals(name))) {
				return o;
			}
		}
		return null;
	}

	/** Sends m unasked to the others in the world on from's map. */
	void toMap(Conn from, Message m) {
		for (int i = 0; i < online.size(); i++) {
			Conn o = (Conn) online.elementAt(i);
			if (o != from && o.player != null && o.player.mapId == from.player.mapId) {
				push(o, m);
			}
		}
	}

	/** Sends m unasked to another connection, as the server's pushes come. */
	static void push(Conn to, Message m) {
		try {
			to.send(m);
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		GameServerStub s = new GameServerStub(host, args.length > 1 ? Integer.parseInt(args[1]) : 443,
				args.length > 2 ? Integer.parseInt(args[2]) : 8443, args.length > 3 ? Integer.parseInt(args[3]) : 8079);
		s.start();
		System.out.println("stand-in game server on " + host + ": login " + s.loginPort + ", line "
				+ s.linePort + ", http " + s.httpPort);
	}

	public void start() throws IOException {
		listen(loginPort);
		listen(linePort);
		http = new HttpStub(this);
		http.start();
		photo = new PhotoStub(this);
		photo.start();
	}

	public void stop() {
		for (int i = 0; i < sockets.size(); i++) {
			try {
				((java.io.Closeable) sockets.elementAt(i)).close();
			} catch (IOException e) {
			}
		}
		if (http != null) {
			http.stop();
		}
		if (photo != null) {
			photo.stop();
		}
	}

	private void listen(int port) throws IOException {
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(host, port));
		sockets.addElement(ss);
		Thread t = new Thread("stub-accept-" + port) {
			public void run() {
				while (!ss.isClosed()) {
					try {
						Socket s = ss.accept();
						sockets.addElement(s);
						new Conn(s).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** One client connection: the player's state on it, and its socket loop. */
	class Conn extends Thread {
		final Socket socket;
		Account account;
		Character player;
		/** the session the last login on this connection opened */
		int session;
		private OutputStream out;

		Conn(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		Conn() {
			this.socket = null;
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				while (true) {
					Vector replies = handle(readFrame(in), this);
					for (int i = 0; i < replies.size(); i++) {
						send((Message) replies.elementAt(i));
					}
				}
			} catch (IOException e) {
			} finally {
				map.leave(this);
			}
		}

		synchronized void send(Message m) throws IOException {
			if (out != null) {
				out.write(m.getDataBytes());
				out.flush();
			}
		}
	}

	/** One frame of the client's: uint16 size including the 4-byte header, int16 type, payload. */
	public static Message readFrame(DataInputStream in) throws IOException {
		int size = in.readUnsignedShort();
		short type = in.readShort();
		byte[] data = new byte[size - 4];
		in.readFully(data);
		return new Message(type, data);
	}

	/** Answers one request; the replies, in order (none for a heartbeat). */
	synchronized Vector handle(Message req, Conn c) {
		Vector r = new Vector();
		short type = req.getType();
		Message m = new Message(type);
		switch (type) {
		case 5000: // check edition: the update address when the stand-in offers one, else OK, no licence dialog, no notice, no redirect
			if (updateUrl != null) {
				m.putByte((byte) 1);
				m.putString("Đã có phiên bản mới, cập nhật ngay?");
				m.putString(updateUrl);
				break;
			}
			m.putByte((byte) 0);
			m.putByte((byte) 0);
			m.putByte((byte) 0);
			m.putString("");
			break;
		case 5015: // which register form: no name fields; the inviter's code when the stand-in asks it
			m.putBoolean(false);
			m.putBoolean(invite);
			if (invite) {
				m.putString("Mã mời (ID nhân vật người mời)");
			}
			break;
		case 5001: { // register
			String user = req.getString(), pass = req.getString();
			req.getString();
			if (!captchaOk(req.getString(), m)) {
				break;
			}
			req.getString(); // device, phone, email
			req.getString();
			req.getString();
			int inviter = req.getInt();
			if (user.length() == 0 || accounts.get(user) != null || inviter != 0 && byId(inviter) == null) {
				m.putByte((byte) -1);
				m.putString(user.length() == 0 ? "Tên tài khoản không được trống" : inviter != 0 && byId(inviter) == null
						? "Mã mời không đúng" : "Tài khoản đã tồn tại");
			} else {
				Account a = new Account();
				a.username = user;
				a.password = pass;
				a.inviter = inviter;
				accounts.put(user, a);
				m.putByte((byte) 0);
			}
			break;
		}
		case 5002: { // login
			Account a = (Account) accounts.get(req.getString());
			if (a == null || !a.password.equals(req.getString())) {
				m.putByte((byte) -1);
				m.putString("Sai tài khoản hoặc mật khẩu");
			} else if (a.locked) {
				m.putByte((byte) -1);
				m.putString("Tài khoản đã bị đóng băng");
			} else {
				m.putByte((byte) 0);
				putSession(m, a, c);
				m.putInt(loginSetting(a));
				for (int i = online.size() - 1; i >= 0; i--) { // the account's character in the world is put out
					Conn o = (Conn) online.elementAt(i);
					if (o.account == a) {
						Message out = new Message(3);
						out.putByte((byte) 5);
						out.putByte((byte) 0);
						push(o, out);
						map.leave(o);
					}
				}
			}
			break;
		}
		case 5003: { // guest: a new account with a generated name, and its line
			req.getString();
			if (!captchaOk(req.getString(), m)) {
				break;
			}
			Account a = new Account();
			a.guest = true;
			a.username = "gd" + (nextGuest++); // the client tells a guest by "gd" and digits
			a.password = Long.toString(nextKey % 1000000);
			accounts.put(a.username, a);
			m.putByte((byte) 0);
			m.putString(a.username);
			m.putString(a.password);
			putSession(m, a, c);
			ServerList.putTourist(m, this);
			break;
		}
		case 5007: // areas and lines
			ServerList.putAreas(m, this);
			break;
		case 5008: // HTTP connection probe
			m.putByte((byte) 0);
			break;
		case 1: { // enter the line
			Account a = (Account) sessions.get(new Long(req.getLong()));
			if (a == null) {
				m.putByte((byte) -1);
				m.putString("Phiên đăng nhập đã hết hạn");
			} else {
				c.account = a;
				m.putByte((byte) 0);
			}
			break;
		}
		case 10001: // character list
			if (c.account == null) {
				return r;
			}
			m.putByte((byte) c.account.characters.size());
			for (int i = 0; i < c.account.characters.size(); i++) {
				putListPlayer(m, (Character) c.account.characters.elementAt(i));
			}
			break;
		case 10002: { // create a character from what the user picked and typed
			Character ch = new Character();
			ch.sex = req.getByte();
			ch.race = req.getByte();
			ch.job = req.getByte();
			ch.icon1 = req.getInt();
			ch.icon2 = req.getInt();
			ch.icon3 = req.getInt();
			ch.name = req.getString();
			if (c.account == null || ch.name.trim().length() == 0 || findByName(ch.name) != null) {
				m.putByte((byte) -1);
				m.putString(ch.name.trim().length() == 0 ? "Tên nhân vật không được trống" : "Tên nhân vật đã tồn tại");
			} else {
				ch.id = nextId++;
				ch.level = firstLevel;
				c.account.characters.addElement(ch);
				m.putByte((byte) 0);
				putListPlayer(m, ch);
			}
			break;
		}
		case 10003: // delete: marked for deletion, undoable
		case 10004: { // undo the deletion
			int id = req.getInt();
			Character ch = own(c, id);
			if (ch == null) {
				m.putByte((byte) -1);
				m.putString("Không tìm thấy nhân vật");
			} else {
				m.putByte((byte) 0);
				if (type == 10003) {
					ch.status |= 4;
					m.putShort((short) c.account.characters.indexOf(ch));
				} else {
					ch.status &= ~4;
				}
			}
			break;
		}
		case 10005: { // guest's first character
			Character ch = new Character();
			ch.sex = req.getByte();
			ch.race = req.getByte();
			ch.job = 1;
			ch.guest = true;
			ch.name = c.account == null ? "" : "Khách" + c.account.username.substring(2);
			if (c.account == null) {
				m.putByte((byte) -1);
				m.putString("Phiên đăng nhập đã hết hạn");
				break;
			}
			ch.id = nextId++;
			c.account.characters.addElement(ch);
			m.putByte((byte) 0);
			m.putInt(ch.id);
			break;
		}
		case 2: { // enter the game with one's character
			Character ch = own(c, req.getInt());
			req.getInt();
			req.getInt();
			req.getString();
			req.getByte();
			if (!captchaOk(req.getString(), m)) {
				break;
			}
			if (ch == null) {
				m.putByte((byte) -1);
				m.putString("Nhân vật không tồn tại");
				break;
			}
			c.player = ch;
			if (!online.contains(c)) {
				online.addElement(c);
				toMap(c, MapArea.entered(ch));
			}
			m.putByte((byte) 0);
			m.putInt(loginSetting(c.account)); // loginSetting: a login ad, the safe lock
			m.putByte((byte) CharacterArea.DROP_SKILL_COST[0]); m.putInt(CharacterArea.DROP_SKILL_COST[1]); // delete skill
			m.putByte((byte) CharacterArea.RESET_POINT_COST[0]); m.putInt(CharacterArea.RESET_POINT_COST[1]);
			m.putInt(CharacterArea.RESET_POINT_COST[2]); // reset attributes
			m.putByte((byte) 11); m.putInt(CountryArea.ACTIVATE_PRICE); // country activation (KNB)
			m.putByte((byte) 0); m.putShort((short) 0); // pet rename
			m.putByte((byte) 0); m.putInt(0); // partner
			map.putBlocks(m, c, ~(1024 | 2048 | 4096 | 8192)); // the map's stage asks for those
			r.addElement(m);
			for (int i = 0; i < areas.size(); i++) {
				((Area) areas.elementAt(i)).entered(c, r);
			}
			return r;
		}
		case 3: // log out (1 to the character list, 3 to the title): the character leaves the world
			m.putByte(req.getByte());
			m.putByte((byte) 0);
			map.leave(c);
			c.player = null;
			break;
		default: // an area's request; the heartbeat 16001 and what no area answers: no reply
			for (int i = 0; i < areas.size(); i++) {
				req.reset(); // from its start for each area, whatever the one before read
				if (((Area) areas.elementAt(i)).handle(type, req, c, r)) {
					break;
				}
			}
			return r;
		}
		r.addElement(m);
		return r;
	}

	/**
	 * loginSetting bits 2 (a safe lock is set) and 4 (its password is still to be given), 8 (a login ad), 256
	 * (chatting up, RelationArea's), 65536 (the tutorial's guides: adding points at level 2)
	 */
	int loginSetting(Account a) {
		return (a != null && a.safeLock != null ? 2 | 4 : 0) | (loginAds ? 8 : 0) | 256
				| (Boolean.getBoolean("stub.tutorial") ? 65536 : 0);
	}

	/** True when no captcha is asked or key is its code; else m is the refusal -13 with the code's image. */
	boolean captchaOk(String key, Message m) {
		if (captcha == null || captcha.equals(key)) {
			return true;
		}
		m.putByte((byte) -13);
		m.putString("Hãy nhập mã kiểm chứng");
		m.putBytes(digitsPng(captcha));
		return false;
	}

	private void putSession(Message m, Account a, Conn c) {
		lastLogin = a;
		long key = nextKey++;
		sessions.put(new Long(key), a);
		c.session = (int) key;
		m.putLong(key);
		m.putInt((int) key);
		m.putString(host);
	}

	Character own(Conn c, int id) {
		if (c.account == null) {
			return null;
		}
		for (int i = 0; i < c.account.characters.size(); i++) {
			Character ch = (Character) c.account.characters.elementAt(i);
			if (ch.id == id) {
				return ch;
			}
		}
		return null;
	}

	/** A character by its id (null: none). */
	Character byId(int id) {
		for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
			Vector v = ((Account) e.nextElement()).characters;
			for (int i = 0; i < v.size(); i++) {
				if (((Character) v.elementAt(i)).id == id) {
					return (Character) v.elementAt(i);
				}
			}
		}
		return null;
	}

	/** The area of class cls (null: none). */
	Area area(Class cls) {
		for (int i = 0; i < areas.size(); i++) {
			if (cls.isInstance(areas.elementAt(i))) {
				return (Area) areas.elementAt(i);
			}
		}
		return null;
	}

	Character findByName(String name) {
		for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
			Vector v = ((Account) e.nextElement()).characters;
			for (int i = 0; i < v.size(); i++) {
				if (((Character) v.elementAt(i)).name.equals(name)) {
					return (Character) v.elementAt(i);
				}
			}
		}
		return null;
	}

	static void putListPlayer(Message m, Character ch) {
		m.putInt(ch.id);
		m.putString(ch.name);
		m.putByte(ch.sex);
		m.putByte(ch.race);
		m.putByte(ch.job);
		m.putByte(ch.level);
		m.putByte((byte) 0);
		m.putString(Maps.map(ch.mapId).name);
		m.putInt(ch.icon1);
		m.putInt(ch.icon2);
		m.putInt(ch.icon3);
		m.putInt(ch.status);
		if ((ch.status & 4) != 0) {
			m.putShort((short) (60 * 24));
		}
	}

	/** Player.fromBytes, then its pet in battle (PetArea), no mercenary, no event. */
	static void putPlayerDetail(Message m, Character ch) {
		m.putInt(ch.id);
		m.putString(ch.name);
		m.putString("");
		m.putString("");
		m.putByte(ch.sex);
		m.putByte(ch.race);
		m.putByte(ch.job);
		m.putByte(ch.level);
		m.putByte((byte) 0);
		m.putInt(0); m.putInt(100); // exp2, expMax2
		m.putInt(ch.icon1); m.putInt(ch.icon2); m.putInt(ch.icon3);
		m.putInt(ch.setting); m.putInt(ch.guest ? 1048576 : 0); // setting, status (a guest's: Model.STATUS_IS_TOURIST)
		m.putByte((byte) 0); // mode
		m.putInt(ch.countryId);
		if (ch.countryId >= 0) {
			m.putString(ch.countryName); m.putByte(ch.countryRank); // CountryArea sets name and rank
		}
		m.putInt(ch.exp); m.putInt(ch.expMax);
		m.putInt(ch.hp); m.putInt(ch.mp);
		m.putShort(ch.cp); m.putInt(ch.sp);
		m.putShort(ch.str); m.putShort(ch.con); m.putShort(ch.agi); m.putShort(ch.ilt); m.putShort(ch.wis);
		m.putInt(ch.money1); m.putInt(ch.money2); m.putInt(ch.money3);
		m.putByte(ch.numBag); m.putByte(ch.numStore);
		for (int i = 0; i < 3; i++) {
			m.putInt(0); // countryHonor cityId killCount
		}
		m.putInt(ch.pkWin);
		m.putInt(ch.pkLose);
		m.putByte(ch.masterFlag);
		m.putInt(ch.partner == null ? -1 : ch.partner.id);
		if (ch.partner != null) {
			m.putString(ch.partner.name);
		}
		m.putString(""); m.putString(""); // helpCountry, lovePlayer
		m.putInt(ch.integral); m.putInt(ch.arenaPoint); m.putInt(ch.skyarenaPoint);
		for (int i = 0; i < 7; i++) {
			m.putInt(0); // combat, 6 ignore_*
		}
		m.putByte(ch.vipLevel); m.putByte(ch.vipLevel2); m.putByte((byte) 0); // vip, vip2, superQq
		CharacterArea.putAutoSkills(m, ch);
		m.putByte((byte) 0); // item set data
		for (int i = 0; i < 3; i++) {
			m.putByte((byte) 0);
			m.putShort((short) 0); // power, titlePower1, titlePower2
		}
		m.putByte((byte) 0); // countrypowerValue
		m.putInt(ch.enchant);
		PetArea.putBattlePet(m, ch, true);
		m.putByte((byte) 0); // no mercenary
		m.putBoolean(false); // no event
	}

	/** The 3 x 5 cells of the digits 0-9, a row of three bits each. */
	private static final int[] DIGITS = { 075557, 022222, 071747, 071717, 055711, 074717, 074757, 071111, 075757,
			075717 };

	/** A captcha image: the digits of code, white on blue, each cell 6 pixels. */
	static byte[] digitsPng(String code) {
		int cell = 6, w = (code.length() * 4 + 1) * cell, h = 7 * cell;
		int[] argb = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int cx = x / cell - 1, cy = y / cell - 1, d = cx / 4, col = cx % 4;
				boolean on = cx >= 0 && cy >= 0 && cy < 5 && d < code.length() && col < 3
						&& (DIGITS[code.charAt(d) - '0'] >> ((4 - cy) * 3 + 2 - col) & 1) != 0;
				argb[y * w + x] = on ? 0xFFFFFFFF : 0xFF203080;
			}
		}
		return Maps.png(w, h, argb);
	}
}
