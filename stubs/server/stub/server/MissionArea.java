/* Part of the STAND-IN game server (see GameServerStub): the NPCs' missions, each character's missions, and the NPC gifts and quiz. */
package stub.server;

import com.hz.net.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * Missions from small fixed tables: each NPC's missions (offered with its NPC data 10519; accept
 * 14502, deliver 14503, abandon 14504, the signs over the NPCs 14505, the route 10518 mode 2), the
 * challenge missions (14531-14534), the offline missions (14512, 14513), the main story's chapters
 * (14556-14559), the NPC gifts (12029, 12030), the quiz (11056, 11057) and a guest's hand-in
 * (11097). Each character's missions held, done and their progress (the items its bag holds) are
 * kept here.
 */
class MissionArea extends GameServerStub.Area {
	/** One mission of an NPC: Mission.fromBytes' fields, the item it needs, and its rewards. */
	static final class Def {
		final short id;
		/** the NPC that hands it in (Mission.npcId), and the one that offers it */
		final byte npc;
		byte from;
		final String name, simple, desc, notFinish, finish;
		int setting, exp, money2, money3, needItem, needCount;
		/** items given on delivery, and the items of which the player picks one: { id, count } */
		int[][] rewards = {}, picks = {};

		Def(int id, int npc, String name, String simple, String desc, String notFinish, String finish) {
			this.id = (short) id;
			this.npc = (byte) npc;
			this.from = (byte) npc;
			this.name = name;
			this.simple = simple;
			this.desc = desc;
			this.notFinish = notFinish;
			this.finish = finish;
		}

		Def reward(int exp, int money2, int money3, int[][] items) {
			this.exp = exp;
			this.money2 = money2;
			this.money3 = money3;
			rewards = items;
			return this;
		}

		Def pick(int[][] items) {
			picks = items;
			return this;
		}

		Def need(int item, int count) {
			needItem = item;
			needCount = count;
			return this;
		}

		Def set(int setting) {
			this.setting = setting;
			return this;
		}

		/** Offered by another NPC than the one it is handed in to. */
		Def from(int npc) {
			from = (byte) npc;
			return this;
		}
	}

	/**
	 * Mission.setting: handed in as it is taken; one-key (its finish is shown wherever one is); the
	 * new player's mission guide once taken, and bag guide once handed in (sent while the stand-in's
	 * tutorial is on, -Dstub.tutorial=true)
	 */
	static final int SUBMIT = 1, ONE_KEY = 4096, GUIDE_MISSION = 8192, GUIDE_BAG = 16384;

	/** The NPCs' missions. */
	static final Def[] MISSIONS = {
		new Def(1, 1, "Lời chào trưởng thôn", "Chào trưởng thôn", "{2} mới tới Tân Thủ Thôn, hãy chào trưởng thôn một tiếng.",
				"", "Tốt lắm, đây là chút quà cho {3}.").set(SUBMIT | GUIDE_BAG).reward(20, 0, 50, new int[][] { { 3001, 2 } }),
		new Def(2, 1, "Tìm Khóa Hoàng Kim", "Mang về 2 Khóa Hoàng Kim", "Thôn cần Khóa Hoàng Kim để mở rương, {2} hãy mang về cho ta 2 chiếc.",
				"{2} vẫn chưa đủ Khóa Hoàng Kim.", "Đúng là Khóa Hoàng Kim rồi!").set(ONE_KEY).need(6003, 2)
				.reward(80, 30, 0, new int[][] { { 3001, 3 } }),
		new Def(3, 1, "Tuần tra ngoại thành", "Tuần tra ngoại thành", "Ngoài thành có tiếng động lạ, {2} hãy đi tuần một vòng rồi về báo lại.",
				"", "Vất vả rồi, hãy chọn một món quà.").set(GUIDE_MISSION).reward(50, 0, 20, new int[0][])
				.pick(new int[][] { { 4001, 1 }, { 4002, 1 }, { 3001, 5 } }),
		new Def(4, 3, "Thư gửi Vệ Binh", "Đưa thư cho Vệ Binh", "{2} hãy mang bức thư này ra Ngoại Thành cho Vệ Binh.",
				"", "Thư của trưởng thôn? Cảm ơn {3}.").from(1).reward(30, 0, 30, new int[0][]),
		new Def(5, 1, "Nuôi trân thú", "Nhận trứng trân thú", "Trưởng thôn có một quả trứng trân thú, {2} hãy nhận nuôi nó.",
				"", "Trứng đây, {3} hãy chăm sóc nó.").reward(10, 0, 0, new int[][] { { 6001, 1 } }),
	};
	/** The main story's chapter 1: its parts are the first missions, in turn. */
	static final int PARTS = 3;

	/** The offline missions (NPC function 10006): id, name, text, minutes. */
	static final Object[][] OFFLINE = {
		{ new Short((short) 101), "Đốn củi", "Lên núi đốn củi cho thôn.", new Short((short) 60) },
		{ new Short((short) 102), "Canh gác", "Canh gác cổng thôn suốt đêm.", new Short((short) 120) },
	};

	/** The challenge missions, taken in turn: the item to find, how many, exp, money3 */
	static final int[][] RANDOM = { { 7006, 3, 30, 20 }, { 3001, 2, 40, 25 } };
	/** challenges a day; the price (money2, short of it money1) of a new one at once; the wait after giving one up */
	static final int RANDOM_MAX = 3, RANDOM_PRICE = 20, RANDOM_WAIT = 15 * 60000;

	/** The NPCs' gifts (12030): NPC, item, count; and the gift each character may take once (12029). */
	static final int[][] GIFTS = { { 1, 6003, 2 } };
	static final int[] WARD = { 7003, 1 };

	/** The quiz: a question, its answers, the right one's index. */
	static final Object[][] QUIZ = {
		{ "Trưởng thôn Tân Thủ Thôn đứng ở đâu?", new String[] { "Giữa thôn", "Ngoại Thành" }, new Integer(0) },
		{ "Bình Máu Nhỏ dùng để làm gì?", new String[] { "Hồi phục MP", "Hồi phục HP", "Tăng tốc" }, new Integer(1) },
		{ "Cổng nào dẫn ra Ngoại Thành?", new String[] { "Cổng đông", "Cổng tây" }, new Integer(0) },
	};

	/** The main story: chapter 1's parts are the elder's missions in turn; chapter 2 is not open. */
	static final String[] CHAPTERS = { "Chương 1: Tân Thủ Thôn", "Chương 2: Ngoại Thành" };
	static final int[][] CHAPTER_REWARD = { { 6002, 1 } };
	static final int CHAPTER_MONEY3 = 100;

	/** What the stand-in keeps of one character's missions. */
	static final class Kept {
		final Vector held = new Vector();
		/** Mission.isMissionFinish's bits, by mission id */
		final byte[] done = new byte[32];
		/** the offline mission taken (0 none) and when it ends */
		int offline;
		long offlineEnd;
		final Vector gifts = new Vector();
		boolean wardTaken, chapterTaken;
		int quizAsked, quizRight;
		/** the challenge: its index in RANDOM, status (RandomMission.STATUS_*), how many done, the wait's end */
		int random, randomStatus, randomDone;
		long randomWait;

		boolean isDone(int id) {
			return (done[id / 8] & (1 << (id % 8))) != 0;
		}
	}

	final Hashtable kept = new Hashtable();

	MissionArea(GameServerStub s) {
		super(s);
	}

	Kept kept(Character ch) {
		Kept k = (Kept) kept.get(ch);
		if (k == null) {
			k = new Kept();
			kept.put(ch, k);
		}
		return k;
	}

	static MissionArea of(GameServerStub s) {
		return (MissionArea) s.area(MissionArea.class);
	}

	static Def def(int id) {
		for (int i = 0; i < MISSIONS.length; i++) {
			if (MISSIONS[i].id == id) {
				return MISSIONS[i];
			}
		}
		int country = CountryArea.mission(id); // a country mission, taken through CountryArea
		return country >= 0 ? CountryArea.MISSIONS[country] : null;
	}

	static boolean isComplete(Def d, Character ch) {
		return d.needItem == 0 || ItemArea.count(ch, d.needItem) >= d.needCount;
	}

	void npcMissions(Maps.Npc npc, Conn c, Vector missions) {
		for (int i = 0; i < MISSIONS.length; i++) {
			if (MISSIONS[i].from == npc.id) {
				missions.addElement(bytes(MISSIONS[i]));
			}
		}
	}

	/** The world data's blocks 4 (the missions done) and 8 (the missions held), as flag asks. */
	void putBlocks(Message m, Character ch, int flag) {
		Kept k = kept(ch);
		if ((flag & 4) != 0) {
			m.putBytes(k.done);
		}
		if ((flag & 8) != 0) {
			m.putByte((byte) k.held.size());
			for (int i = 0; i < k.held.size(); i++) {
				m.putBytes(bytes((Def) k.held.elementAt(i)));
			}
		}
	}

	/** The sign over each NPC of ch's map: 3 a mission to deliver, 1 one to take, 2 one under way, 0 none. */
	void putSigns(Message m, Character ch) {
		Kept k = kept(ch);
		Vector npcs = new Vector();
		for (int i = 0; i < Maps.NPCS.length; i++) {
			if (Maps.NPCS[i].map == ch.mapId && Maps.NPCS[i].type != 8) {
				npcs.addElement(Maps.NPCS[i]);
			}
		}
		m.putByte((byte) npcs.size());
		for (int i = 0; i < npcs.size(); i++) {
			Maps.Npc npc = (Maps.Npc) npcs.elementAt(i);
			int sign = 0;
			for (int j = 0; j < MISSIONS.length; j++) {
				Def d = MISSIONS[j];
				if (k.held.contains(d) && d.npc == npc.id) {
					sign = isComplete(d, ch) ? 3 : sign == 0 ? 2 : sign;
				} else if (!k.held.contains(d) && d.from == npc.id && !k.isDone(d.id) && sign != 3) {
					sign = 1;
				}
			}
			m.putByte(npc.id);
			m.putByte((byte) sign);
		}
	}

	/** The push of the signs over the NPCs of ch's map (14505). */
	Message signs(Character ch) {
		Message m = new Message(14505);
		putSigns(m, ch);
		return m;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Kept k = kept(ch);
		Message m = new Message(type);
		Vector eggs = new Vector(); // a pet egg given: the push that hatches it follows the reply
		switch (type) {
		case 14502: { // take a mission of an NPC
			Maps.Npc npc = Maps.npc(req.getShort());
			Def d = def(req.getShort());
			String error = d == null || npc == null || d.from != npc.id || npc.map != ch.mapId ? "Nhiệm vụ không tồn tại"
					: k.held.contains(d) ? "Mi đã nhận nhiệm vụ này" : k.isDone(d.id) ? "Mi đã hoàn thành nhiệm vụ này"
					: k.held.size() >= 10 ? "Đã nhận quá nhiều nhiệm vụ" : null;
			if (error != null) {
				m.putByte((byte) -1);
				m.putString(error);
				break;
			}
			if ((d.setting & SUBMIT) != 0) { // handed in at once: its reward follows
				Vector[] moved = deliver(ch, d, -1);
				if (moved == null) {
					m.putByte((byte) -1);
					m.putString("Túi đã đầy");
					break;
				}
				m.putByte((byte) 0);
				putSigns(m, ch);
				m.putBoolean(true);
				m.putByte((byte) 0);
				putReward(m, ch, true, d.exp, d.money2, d.money3, moved[0], moved[1]);
				eggs(ch, moved[1], eggs);
				break;
			}
			k.held.addElement(d);
			m.putByte((byte) 0);
			putSigns(m, ch);
			m.putBoolean(false);
			break;
		}
		case 14503: { // deliver a mission at its NPC, with the reward item picked (-1 none)
			Maps.Npc npc = Maps.npc(req.getShort());
			Def d = def(req.getShort());
			int pick = req.getInt();
			String error = d == null || !k.held.contains(d) ? "Mi chưa nhận nhiệm vụ này"
					: npc == null || d.npc != npc.id ? "Hãy trả nhiệm vụ cho " + Maps.npc(d.npc).name
					: !isComplete(d, ch) ? "Chưa hoàn thành nhiệm vụ" : d.picks.length > 0 && pickIndex(d, pick) < 0
					? "Hãy chọn phần thưởng" : null;
			Vector[] moved = error == null ? deliver(ch, d, pick) : null;
			if (moved == null) {
				m.putByte((byte) -1);
				m.putString(error != null ? error : "Túi đã đầy");
				break;
			}
			m.putByte((byte) 0);
			putSigns(m, ch);
			putReward(m, ch, true, d.exp, d.money2, d.money3, moved[0], moved[1]);
			eggs(ch, moved[1], eggs);
			break;
		}
		case 14504: { // abandon a mission
			Def d = def(req.getShort());
			if (d == null || !k.held.removeElement(d)) {
				m.putByte((byte) -1);
				m.putString("Mi chưa nhận nhiệm vụ này");
				break;
			}
			m.putByte((byte) 0);
			putSigns(m, ch);
			break;
		}
		case 10518: { // a route: mode 2 leads to a mission's NPC (the other modes are the map's)
			if (req.getByte() != 2) {
				req.reset();
				return false;
			}
			Def d = def(req.getShort());
			Maps.Npc npc = d == null ? null : Maps.npc(d.npc);
			Maps.Npc portal = null;
			for (int i = 0; npc != null && npc.map != ch.mapId && i < Maps.NPCS.length; i++) {
				if (Maps.NPCS[i].type == 8 && Maps.NPCS[i].map == ch.mapId && Maps.NPCS[i].toMap == npc.map) {
					portal = Maps.NPCS[i];
				}
			}
			if (npc == null || npc.map != ch.mapId && portal == null) {
				m.putByte((byte) -1);
				m.putString("Không tìm thấy đường đi");
				break;
			}
			m.putByte((byte) 0);
			m.putByte((byte) (portal == null ? 0 : 1));
			if (portal != null) { // walk into the portal, then on from its other side
				m.putByte(portal.gx);
				m.putByte(portal.gy);
				m.putShort(portal.toMap);
				m.putByte(portal.toX);
				m.putByte(portal.toY);
			}
			m.putByte(npc.gx);
			m.putByte((byte) (npc.gy + 1));
			break;
		}
		case 11097: // a guest hands in a mission with exp: the offer to register first
			m.putBoolean(ch.guest);
			if (ch.guest) {
				m.putString("Mi đang chơi thử, kinh nghiệm của nhân vật thử có thể mất. Có muốn đăng kí tài khoản trước không?");
			}
			break;
		case 14512: // the offline missions on offer
			m.putByte((byte) OFFLINE.length);
			for (int i = 0; i < OFFLINE.length; i++) {
				m.putShort(((Short) OFFLINE[i][0]).shortValue());
				m.putString((String) OFFLINE[i][1]);
				m.putString((String) OFFLINE[i][2]);
				m.putShort(((Short) OFFLINE[i][3]).shortValue());
			}
			break;
		case 14513: { // take an offline mission: the character goes offline to do it
			int id = req.getShort();
			Object[] row = null;
			for (int i = 0; i < OFFLINE.length; i++) {
				if (((Short) OFFLINE[i][0]).shortValue() == id) {
					row = OFFLINE[i];
				}
			}
			if (row == null || k.offlineEnd > System.currentTimeMillis()) {
				m.putByte((byte) -1);
				m.putString(row == null ? "Nhiệm vụ không tồn tại" : "Mi đang làm nhiệm vụ offline");
				break;
			}
			k.offline = id;
			k.offlineEnd = System.currentTimeMillis() + ((Short) row[3]).shortValue() * 60000L;
			m.putByte((byte) 0);
			r.addElement(m);
			Message leave = new Message(10502);
			leave.putInt(ch.id);
			s.toMap(c, leave);
			s.online.removeElement(c);
			m = new Message(3); // off the world, back to the character list
			m.putByte((byte) 1);
			m.putByte((byte) 0);
			break;
		}
		case 12030: // an NPC's gift
		case 12029: { // the gift each character takes once
			int npc = type == 12030 ? req.getInt() : 0;
			int[] gift = type == 12029 ? WARD : null;
			for (int i = 0; type == 12030 && i < GIFTS.length; i++) {
				if (GIFTS[i][0] == npc) {
					gift = new int[] { GIFTS[i][1], GIFTS[i][2] };
				}
			}
			Integer key = new Integer(npc);
			Vector given = gift == null || k.gifts.contains(key) ? null : ItemArea.give(ch, gift[0], gift[1]);
			if (given == null) {
				m.putByte((byte) -1);
				m.putString(gift == null ? "Không có quà" : k.gifts.contains(key) ? "Mi đã nhận quà này rồi" : "Túi đã đầy");
				break;
			}
			k.gifts.addElement(key);
			m.putByte((byte) 0);
			ItemArea.putGiven(m, ch, given);
			r.addElement(m);
			m = signs(ch); // what the bag now holds may finish a mission
			break;
		}
		case 11056: { // the quiz: the next question, and the answers left today
			req.getBoolean();
			req.getBoolean();
			m.putByte((byte) 0);
			m.putByte((byte) (QUIZ.length - k.quizAsked));
			if (k.quizAsked < QUIZ.length) {
				String[] answers = (String[]) QUIZ[k.quizAsked][1];
				m.putShort((short) k.quizAsked);
				m.putString((String) QUIZ[k.quizAsked][0]);
				m.putByte((byte) answers.length);
				for (int i = 0; i < answers.length; i++) {
					m.putByte((byte) i);
					m.putString(answers[i]);
				}
			}
			break;
		}
		case 11057: { // an answer: right gives exp and money3
			int id = req.getShort();
			int answer = req.getByte();
			if (id != k.quizAsked || id >= QUIZ.length) {
				m.putByte((byte) -1);
				m.putString("Câu hỏi không còn hiệu lực");
				break;
			}
			boolean right = answer == ((Integer) QUIZ[id][2]).intValue();
			k.quizAsked++;
			m.putByte((byte) 0);
			m.putByte((byte) (QUIZ.length - k.quizAsked));
			m.putBoolean(right);
			if (right) {
				k.quizRight++;
				ch.exp += 10;
				ch.money3 += 10;
			}
			m.putShort((short) k.quizRight);
			if (right) {
				m.putBoolean(k.quizRight == QUIZ.length);
				putReward(m, ch, false, 10, 0, 10, new Vector(), new Vector());
			}
			break;
		}
		case 14534: // the challenge mission
			putRandom(m, ch);
			m.putInt(12);
			m.putInt(RANDOM_PRICE);
			m.putByte((byte) k.randomDone);
			m.putByte((byte) RANDOM_MAX);
			break;
		case 14531: { // take the challenge, or pay for a new one at once
			boolean pay = req.getBoolean();
			randomStatus(k);
			String error = k.randomStatus >= 3 ? "Hôm nay đã hết nhiệm vụ khiêu chiến"
					: !pay && k.randomStatus != 0 ? "Không có nhiệm vụ khiêu chiến để nhận"
					: pay && ch.money1 + ch.money2 < RANDOM_PRICE ? "Không đủ tiền" : null;
			if (error != null) {
				m.putByte((byte) -1);
				m.putString(error);
				break;
			}
			if (pay) {
				int fromMoney2 = Math.min(ch.money2, RANDOM_PRICE);
				ch.money2 -= fromMoney2;
				ch.money1 -= RANDOM_PRICE - fromMoney2;
				k.random = (k.random + 1) % RANDOM.length;
			}
			k.randomStatus = 1;
			m.putByte((byte) 0);
			m.putInt(ch.money1);
			m.putInt(ch.money2);
			putRandom(m, ch);
			break;
		}
		case 14533: // give the challenge up: a new one after the wait
			randomStatus(k);
			if (k.randomStatus != 1) {
				m.putByte((byte) -1);
				m.putString("Mi chưa nhận nhiệm vụ khiêu chiến");
				break;
			}
			k.randomStatus = 2;
			k.randomWait = System.currentTimeMillis() + RANDOM_WAIT;
			m.putByte((byte) 0);
			break;
		case 14532: { // hand the challenge in: the items it asks for go
			int[] row = RANDOM[k.random];
			randomStatus(k);
			if (k.randomStatus != 1 || ItemArea.count(ch, row[0]) < row[1]) {
				m.putByte((byte) -1);
				m.putString(k.randomStatus != 1 ? "Mi chưa nhận nhiệm vụ khiêu chiến" : "Chưa tìm đủ vật phẩm");
				break;
			}
			Vector taken = new Vector();
			for (int i = ItemArea.BAG_END, left = row[1]; i >= ItemArea.BAG_START && left > 0; i--) {
				ItemArea.Held h = ch.items[i];
				if (h != null && h.kind.id == row[0]) {
					int n = Math.min(left, h.quantity);
					ItemArea.takeAt(ch, i, n);
					taken.addElement(new int[] { row[0], i, n });
					left -= n;
				}
			}
			k.randomDone++;
			k.random = (k.random + 1) % RANDOM.length;
			k.randomStatus = k.randomDone >= RANDOM_MAX ? 3 : 0;
			ch.exp += row[2];
			ch.money3 += row[3];
			m.putByte((byte) 0);
			putReward(m, ch, false, row[2], 0, row[3], taken, new Vector());
			break;
		}
		case 14556: // the main story: its chapters, and the first one's parts
			m.putBoolean(true);
			m.putByte((byte) CHAPTERS.length);
			for (int i = 0; i < CHAPTERS.length; i++) {
				m.putByte((byte) (i + 1));
				m.putString(CHAPTERS[i]);
			}
			m.putByte((byte) 1);
			putChapter(m, ch, 1);
			break;
		case 14557: // one chapter's parts
			putChapter(m, ch, req.getByte());
			break;
		case 14558: { // one part: its mission
			int chapter = req.getByte();
			putPart(m, ch, chapter == 1 ? def(req.getShort()) : null);
			break;
		}
		case 14559: { // a finished chapter's reward
			int chapter = req.getByte();
			Vector given = chapter != 1 || k.chapterTaken || chapterDone(k) < PARTS ? null
					: ItemArea.give(ch, CHAPTER_REWARD[0][0], CHAPTER_REWARD[0][1]);
			if (given == null) {
				m.putByte((byte) -1);
				m.putString(chapter != 1 || chapterDone(k) < PARTS ? "Chưa hoàn thành chương này"
						: k.chapterTaken ? "Mi đã nhận thưởng chương này" : "Túi đã đầy");
				break;
			}
			k.chapterTaken = true;
			ch.money3 += CHAPTER_MONEY3;
			m.putByte((byte) 0);
			m.putByte((byte) 1);
			m.putByte((byte) 1);
			ItemArea.putGiven(m, ch, given);
			m.putInt(ch.money1);
			m.putInt(ch.money2);
			m.putInt(ch.money3);
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		for (int i = 0; i < eggs.size(); i++) {
			r.addElement(eggs.elementAt(i));
		}
		return true;
	}

	/** For each pet egg among the items given, the push that has the client hatch it (12031). */
	static void eggs(Character ch, Vector given, Vector pushes) {
		for (int i = 0; i < given.size(); i++) {
			int slot = ((ItemArea.Given) given.elementAt(i)).slot;
			if (ch.items[slot] != null && ch.items[slot].kind.power1 == 109) {
				pushes.addElement(ItemArea.petEggPush(slot));
			}
		}
	}

	/** Ends the wait after a challenge given up, once its time is past. */
	static void randomStatus(Kept k) {
		if (k.randomStatus == 2 && System.currentTimeMillis() >= k.randomWait) {
			k.randomStatus = 0;
		}
	}

	/** RandomMission.fromRandomMission: the status, then the challenge (find items) or the wait left. */
	void putRandom(Message m, Character ch) {
		Kept k = kept(ch);
		randomStatus(k);
		m.putByte((byte) k.randomStatus);
		if (k.randomStatus == 2) {
			m.putLong(k.randomWait - System.currentTimeMillis());
		} else if (k.randomStatus < 2) {
			int[] row = RANDOM[k.random];
			m.putString("Tìm đủ vật phẩm rồi trả nhiệm vụ khiêu chiến.");
			m.putByte((byte) 1);
			m.putString(" " + ItemArea.kind(row[0]).name); // after the client's "Tìm"
			m.putShort((short) row[1]);
			m.putShort((short) Math.min(ItemArea.count(ch, row[0]), row[1]));
			m.putInt(row[2]);
			m.putInt(0);
			m.putInt(row[3]);
			m.putByte((byte) 0);
		}
	}

	/** How many of chapter 1's parts (the missions, in turn) are done. */
	static int chapterDone(Kept k) {
		int n = 0;
		for (int i = 0; i < PARTS; i++) {
			n += k.isDone(MISSIONS[i].id) ? 1 : 0;
		}
		return n;
	}

	/** A part's state: 2 done, 1 open (the one before it is done), 0 not open. */
	static int partState(Kept k, int index) {
		return k.isDone(MISSIONS[index].id) ? 2 : index == 0 || k.isDone(MISSIONS[index - 1].id) ? 1 : 0;
	}

	/**
	 * Milestone.getChapterInfo: chapter 1's parts with their states, then either its reward (all
	 * done, not yet taken) or the details of the part under way; chapter 2 isn't open.
	 */
	void putChapter(Message m, Character ch, int chapter) {
		Kept k = kept(ch);
		if (chapter != 1) {
			m.putByte((byte) 0);
			m.putString("Chương này chưa mở");
			return;
		}
		m.putByte((byte) PARTS);
		for (int i = 0; i < PARTS; i++) {
			m.putShort(MISSIONS[i].id);
			m.putString(MISSIONS[i].name);
			m.putByte((byte) partState(k, i));
		}
		int done = chapterDone(k);
		m.putByte((byte) done);
		m.putBoolean(true);
		m.putInt(done == PARTS ? 1440 : 0); // minutes left to take the reward
		if (done == PARTS) {
			m.putBoolean(k.chapterTaken);
			if (!k.chapterTaken) {
				m.putBoolean(true);
				m.putBoolean(true);
				m.putByte((byte) CHAPTER_REWARD.length);
				for (int i = 0; i < CHAPTER_REWARD.length; i++) {
					ItemArea.Kind kind = ItemArea.kind(CHAPTER_REWARD[i][0]);
					m.putBoolean(true);
					m.putShort((short) kind.id);
					m.putByte((byte) CHAPTER_REWARD[i][1]);
					m.putString(kind.name);
					m.putByte((byte) kind.icon);
					m.putByte((byte) kind.grade);
				}
				m.putShort((short) 0);
				m.putShort((short) 0);
				m.putShort((short) CHAPTER_MONEY3);
				return;
			}
		}
		putPart(m, ch, MISSIONS[Math.min(done, PARTS - 1)]);
	}

	/** Milestone.getPartDetailInfo: a part's mission, its route (to the mission) and its rewards; refused while not open. */
	void putPart(Message m, Character ch, Def d) {
		int index = -1;
		for (int i = 0; d != null && i < PARTS; i++) {
			index = MISSIONS[i] == d ? i : index;
		}
		int state = index < 0 ? 0 : partState(kept(ch), index);
		m.putBoolean(state != 0);
		if (state == 0) {
			m.putString(index < 0 ? "Phần này không tồn tại" : "Hãy hoàn thành phần trước");
			return;
		}
		m.putBoolean(true);
		m.putByte((byte) state);
		m.putByte((byte) 2); // the route of the mission (Mission.doMissionAutoPathMsg)
		m.putShort(d.id);
		m.putByte(d.npc);
		m.putString(d.simple);
		m.putString(d.name);
		m.putShort((short) d.money2);
		m.putShort((short) d.money3);
		m.putInt(d.exp);
		m.putBoolean(d.rewards.length > 0);
		if (d.rewards.length > 0) {
			m.putByte((byte) d.rewards.length);
			for (int i = 0; i < d.rewards.length; i++) {
				ItemArea.Kind kind = ItemArea.kind(d.rewards[i][0]);
				m.putShort((short) kind.id);
				m.putByte((byte) d.rewards[i][1]);
				m.putString(kind.name);
				m.putByte((byte) kind.icon);
				m.putByte((byte) kind.grade);
			}
		}
	}

	/** The index in d.picks of item id, or -1. */
	static int pickIndex(Def d, int id) {
		for (int i = 0; i < d.picks.length; i++) {
			if (d.picks[i][0] == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Hands d in: takes the items it needs, gives its rewards (and the one picked), adds its exp
	 * and money and marks it done; the items taken and given, or null (and no change) when the
	 * rewards don't fit the bag.
	 */
	Vector[] deliver(Character ch, Def d, int pick) {
		int[][] items = d.rewards;
		if (pickIndex(d, pick) >= 0) {
			items = new int[d.rewards.length + 1][];
			System.arraycopy(d.rewards, 0, items, 0, d.rewards.length);
			items[d.rewards.length] = d.picks[pickIndex(d, pick)];
		}
		ItemArea.Held[] before = (ItemArea.Held[]) ch.items.clone();
		short[] counts = new short[before.length];
		for (int i = 0; i < before.length; i++) {
			counts[i] = before[i] == null ? 0 : before[i].quantity;
		}
		Vector taken = new Vector(), given = new Vector();
		for (int i = ItemArea.BAG_END, left = d.needCount; d.needItem != 0 && i >= ItemArea.BAG_START && left > 0; i--) {
			ItemArea.Held h = ch.items[i];
			if (h != null && h.kind.id == d.needItem) {
				int n = Math.min(left, h.quantity);
				ItemArea.takeAt(ch, i, n);
				taken.addElement(new int[] { d.needItem, i, n });
				left -= n;
			}
		}
		for (int i = 0; i < items.length; i++) {
			Vector g = ItemArea.give(ch, items[i][0], items[i][1]);
			if (g == null) { // put the bag back as it was
				for (int j = 0; j < before.length; j++) {
					ch.items[j] = before[j];
					if (before[j] != null) {
						before[j].quantity = counts[j];
					}
				}
				return null;
			}
			for (int j = 0; j < g.size(); j++) {
				given.addElement(g.elementAt(j));
			}
		}
		Kept k = kept(ch);
		k.held.removeElement(d);
		k.done[d.id / 8] |= 1 << (d.id % 8);
		ch.exp += d.exp;
		ch.money2 += d.money2;
		ch.money3 += d.money3;
		return new Vector[] { taken, given };
	}

	/**
	 * MsgHandler.processMissionReward's block: done, no costs, money2 and money3, exp without a
	 * level, no pet, the items taken ({ id, slot, count }), the items given, no city or country
	 * reward.
	 */
	static void putReward(Message m, Character ch, boolean done, int exp, int money2, int money3, Vector taken, Vector given) {
		m.putBoolean(done);
		m.putShort((short) 0);
		m.putInt(0);
		m.putInt(0);
		m.putInt(money2);
		m.putInt(money3);
		m.putInt(exp);
		m.putByte((byte) 0);
		m.putInt(0);
		m.putByte((byte) 0);
		m.putBoolean(false);
		m.putByte((byte) taken.size());
		for (int i = 0; i < taken.size(); i++) {
			int[] t = (int[]) taken.elementAt(i);
			m.putInt(t[0]);
			m.putByte((byte) t[1]);
			m.putByte((byte) t[2]);
		}
		ItemArea.putGiven(m, ch, given);
		m.putBoolean(false);
		m.putBoolean(false);
	}

	/** A mission as Mission.fromBytes reads it: at its NPC (the radar points there), its rewards, the item it needs. */
	static byte[] bytes(Def d) {
		try {
			Maps.Npc npc = Maps.npc(d.npc);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeShort(d.id);
			o.writeUTF(d.name);
			o.writeByte(1);
			o.writeUTF(d.simple);
			o.writeUTF(d.desc);
			o.writeShort(d.setting & (Boolean.getBoolean("stub.tutorial") ? -1 : ~(GUIDE_MISSION | GUIDE_BAG)));
			o.writeShort(npc.map);
			o.writeByte(npc.id);
			o.writeShort(npc.map);
			o.writeByte(npc.gx);
			o.writeByte(npc.gy);
			o.writeUTF("");
			o.writeUTF(d.notFinish);
			o.writeUTF(d.finish);
			o.writeInt(d.exp);
			o.writeShort(d.money2);
			o.writeShort(d.money3);
			writeItems(o, d.rewards);
			writeItems(o, d.picks);
			o.writeByte(0); // no accept conditions
			o.writeByte(d.needItem != 0 ? 1 : 0);
			if (d.needItem != 0) { // Condition 7: have count of the item
				ByteArrayOutputStream cb = new ByteArrayOutputStream();
				DataOutputStream c = new DataOutputStream(cb);
				c.writeInt(d.needItem);
				c.writeUTF(ItemArea.kind(d.needItem).name);
				c.writeByte(d.needCount);
				o.writeByte(7);
				o.writeByte(0);
				o.writeByte(cb.size());
				o.write(cb.toByteArray());
			}
			return b.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Item.fromMissionBytes for each { id, count }, after their count. */
	static void writeItems(DataOutputStream o, int[][] items) throws IOException {
		o.writeByte(items.length);
		for (int i = 0; i < items.length; i++) {
			ItemArea.Kind kind = ItemArea.kind(items[i][0]);
			o.writeShort(kind.id);
			o.writeByte(items[i][1]);
			o.writeUTF(kind.name);
			o.writeByte(kind.icon);
			o.writeByte(kind.grade);
		}
	}
}
