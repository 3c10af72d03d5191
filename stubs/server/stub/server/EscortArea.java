/* Part of the STAND-IN game server (see GameServerStub): the escort: the Tiêu Đầu's escort mission, its grid, events and end, and robbing an escort. */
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
 * The escort (the old kind, Escort): the Tiêu Đầu offers an escort mission (MISSION, its deposit
 * DEPOSIT silver); taking it (14502) starts the escort (14508): a GRID of cells, from the first
 * corner to the last, one neighbour cell a move (14510) after a WAIT. A cell's event (EVENTS)
 * finds an item, silver or loses some, or asks the escort what to do (14514); the state comes
 * with each refresh (14511), with what the events gave; at the last corner the escort ends with
 * the deposit back and REWARD silver. Giving it up (14509) keeps the deposit. Another player may
 * rob an escort (NPC function 10005: the list 14515, rob 14516 for ROB_DEPOSIT): he starts on the
 * last corner and moves after each of the escort's moves; the team he robs is 14517. When the two
 * stand on one cell the escort is robbed: the robber gets his deposit back and ROB_SHARE silver, the
 * escort loses his deposit; each is told on his next refresh (the escort's end, or his giving up,
 * tells the robber his rob failed).
 */
class EscortArea extends GameServerStub.Area {
	static final short MISSION = 251; // off the country missions (201-203)
	static final int GRID = 4, DEPOSIT = 50, REWARD = 100, ROB_DEPOSIT = 30, ROB_SHARE = REWARD / 2, WAIT = 3000, MOVE_TIME = 60000;
	/** Escort's cell images: 0 nothing, 2 an item, 3 silver found, 4 a monster, 5 silver lost, 6 a traveller, 7 start, 8 end */
	static final byte[][] EVENTS = { { 7, 0, 2, 0 }, { 0, 4, 0, 3 }, { 6, 0, 5, 0 }, { 0, 2, 0, 8 } };
	/** the item found, the silver found or lost, the traveller's gift */
	static final int FOUND_ITEM = 3001, FOUND = 20, LOST = 10, GIFT = 30;

	/** One escort on its way. */
	static final class Run {
		Conn c;
		int row, col, round;
		final boolean[][] seen = new boolean[GRID][GRID];
		long next;
		/** the events' results not yet told (byte[] each, processEscortEventReword's) */
		final Vector told = new Vector();
		/** the event the escort is asked about (its cell's image), 0 none */
		int asked;
		/** the robber, his cell, whether it is his move, what his refreshes tell him */
		Conn robber;
		int robRow = GRID - 1, robCol = GRID - 1;
		boolean robTurn;
		boolean done;
		/** the escort gave up; the escort was robbed, by whom */
		boolean quit, robbed;
		String robbedBy;
	}

	/** the escorts running, by the escorting character */
	final Hashtable runs = new Hashtable();

	EscortArea(GameServerStub s) {
		super(s);
	}

	void npcMissions(Maps.Npc npc, Conn c, Vector missions) {
		if (npc.has(10005) && runs.get(c.player) == null) {
			missions.addElement(missionBytes(npc));
		}
	}

	/** The run c is the escort or the robber of (null: none). */
	Run runOf(Conn c) {
		Run r = (Run) runs.get(c.player);
		for (java.util.Enumeration e = runs.elements(); r == null && e.hasMoreElements();) {
			Run o = (Run) e.nextElement();
			r = o.robber == c ? o : null;
		}
		return r;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Run run = runOf(c);
		boolean robber = run != null && run.robber == c;
		Message m = new Message(type);
		switch (type) {
		case 14502: { // take the escort mission (another mission: MissionArea's)
			Maps.Npc npc = Maps.npc(req.getShort());
			if (req.getShort() != MISSION) {
				req.reset();
				return false;
			}
			String no = npc == null || !npc.has(10005) || npc.map != ch.mapId ? "Nhiệm vụ không tồn tại"
					: run != null ? "Mi đang áp tiêu" : ch.money3 < DEPOSIT ? "Không đủ Bạc để đặt cọc" : null;
			if (no != null) {
				m.putByte((byte) -1);
				m.putString(no);
				break;
			}
			ch.money3 -= DEPOSIT;
			run = new Run();
			run.c = c;
			run.seen[0][0] = true;
			run.next = System.currentTimeMillis() + WAIT;
			runs.put(ch, run);
			m.putByte((byte) 0);
			MissionArea.of(s).putSigns(m, ch);
			m.putBoolean(false);
			r.addElement(m);
			r.addElement(start(run, c));
			return true;
		}
		case 14510: { // move to a neighbour cell: row, column
			int row = req.getByte(), col = req.getByte();
			int at = robber ? run.robRow : run == null ? 0 : run.row, atCol = robber ? run.robCol : run == null ? 0 : run.col;
			String no = run == null || run.done || run.robbed ? "Mi không trong nhiệm vụ áp tiêu" : robber && !run.robTurn
					? "Chưa tới lượt của mi" : !robber && run.next > System.currentTimeMillis() ? "Hãy đợi hết thời gian chờ"
					: row < 0 || col < 0 || row >= GRID || col >= GRID || Math.abs(row - at) + Math.abs(col - atCol) != 1
					? "Không thể tới ô này" : null;
			if (no != null) {
				m.putByte((byte) -1);
				m.putString(no);
				break;
			}
			if (robber) {
				run.robRow = row;
				run.robCol = col;
				run.robTurn = false;
				robbed(run, row == run.row && col == run.col);
				m.putByte((byte) 0);
				break;
			}
			run.row = row;
			run.col = col;
			run.round++;
			run.seen[row][col] = true;
			run.next = System.currentTimeMillis() + WAIT;
			run.robTurn = run.robber != null;
			if (robbed(run, run.robber != null && row == run.robRow && col == run.robCol)) {
				m.putByte((byte) 0);
				break;
			}
			int ev = EVENTS[row][col];
			if (ev == 6 || ev == 4) { // the escort is asked
				run.asked = ev;
				m.putByte((byte) 2);
				m.putString(ev == 6 ? "Một lữ khách xin đi nhờ đoàn tiêu." : "Quái vật chặn đường đoàn tiêu!");
				m.putShort((short) 1);
				m.putString(ev == 6 ? "Cho đi cùng" : "Chiến đấu");
				m.putShort((short) 2);
				m.putString(ev == 6 ? "Từ chối" : "Bỏ chạy");
				m.putInt(WAIT);
				m.putInt(MOVE_TIME);
				break;
			}
			if (ev == 2 || ev == 3 || ev == 5) {
				Vector given = ev == 2 ? ItemArea.give(ch, FOUND_ITEM, 1) : new Vector();
				ch.money3 += ev == 3 ? FOUND : ev == 5 ? -Math.min(LOST, ch.money3) : 0;
				run.told.addElement(told(ch, ev == 2 ? "Đoàn tiêu nhặt được vật phẩm" : ev == 3 ? "Nhặt được " + FOUND
						+ " Bạc" : "Gặp trộm vặt, mất " + LOST + " Bạc", given));
			}
			m.putByte((byte) 0);
			break;
		}
		case 14514: { // the answer to the event asked
			int answer = req.getShort();
			if (run == null || robber || run.asked == 0) {
				m.putByte((byte) -1);
				m.putString("Không có sự kiện");
				break;
			}
			if (run.asked == 6 && answer == 1) {
				ch.money3 += GIFT;
				run.told.addElement(told(ch, "Lữ khách tặng " + GIFT + " Bạc cảm ơn", new Vector()));
			}
			run.asked = 0;
			m.putByte((byte) 0);
			m.putShort((short) 0); // no fight
			break;
		}
		case 14511: // the state now
			req.getShort();
			if (run == null) {
				m.putByte((byte) -1);
				m.putString("Nhiệm vụ áp tiêu đã kết thúc");
				break;
			}
			if (run.robbed || (robber ? run.done : run.row == GRID - 1 && run.col == GRID - 1)) {
				m.putByte((byte) 1);
				m.putByte((byte) 0);
				end(m, run, c, robber);
				break;
			}
			m.putByte((byte) 0);
			Vector told = robber ? new Vector() : run.told;
			m.putByte((byte) told.size());
			for (int i = 0; i < told.size(); i++) {
				append(m, (byte[]) told.elementAt(i));
			}
			told.removeAllElements();
			m.putByte((byte) 0); // the old escort
			m.putByte((byte) run.row);
			m.putByte((byte) run.col);
			m.putInt((int) Math.max(0, run.next - System.currentTimeMillis()));
			m.putInt(MOVE_TIME);
			m.putShort((short) run.round);
			m.putBoolean(robber);
			if (robber) {
				m.putByte((byte) (run.robTurn ? 2 : 1));
				m.putByte((byte) run.robRow);
				m.putByte((byte) run.robCol);
				m.putByte((byte) 0);
			}
			break;
		case 14509: // give it up: the deposit is kept
			if (run == null) {
				m.putByte((byte) -1);
				m.putString("Mi không trong nhiệm vụ áp tiêu");
				break;
			}
			if (robber) {
				run.robber = null;
			} else {
				run.done = true;
				run.quit = true;
				if (run.robber == null) {
					runs.remove(ch);
				}
			}
			m.putByte((byte) 0);
			s.map.putBlocks(m, c, 0);
			break;
		case 14515: { // the escorts one may rob: from, to
			int from = req.getByte(), to = req.getShort();
			Vector v = new Vector();
			for (java.util.Enumeration e = runs.elements(); e.hasMoreElements();) {
				Run o = (Run) e.nextElement();
				if (o.c != c && o.robber == null && !o.done && !o.robbed) {
					v.addElement(o);
				}
			}
			m.putShort((short) v.size());
			int n = Math.max(0, Math.min(to, v.size()) - from);
			m.putByte((byte) n);
			for (int i = from; i < from + n; i++) {
				Character o = ((Run) v.elementAt(i)).c.player;
				m.putInt(o.id);
				m.putInt(0);
				m.putInt(0);
				m.putInt(ROB_DEPOSIT);
				m.putByte((byte) 1);
				m.putString(o.name);
				m.putByte(o.level);
				m.putByte(o.job);
				m.putByte((byte) 3);
			}
			break;
		}
		case 14516: { // rob an escort: its robber starts on the last corner
			int id = req.getInt();
			Run o = null;
			for (java.util.Enumeration e = runs.elements(); e.hasMoreElements();) {
				Run x = (Run) e.nextElement();
				o = x.c.player.id == id ? x : o;
			}
			String no = run != null ? "Mi đang trong nhiệm vụ áp tiêu" : o == null || o.done || o.robbed ? "Đoàn tiêu không còn"
					: o.robber != null ? "Đoàn tiêu đang bị cướp" : ch.money3 < ROB_DEPOSIT ? "Không đủ Bạc để đặt cọc" : null;
			if (no != null) {
				m.putByte((byte) -1);
				m.putString(no);
				break;
			}
			ch.money3 -= ROB_DEPOSIT;
			o.robber = c;
			m.putByte((byte) 0);
			r.addElement(m);
			r.addElement(start(o, c));
			return true;
		}
		case 14517: // the robbed team
			if (run == null) {
				m.putByte((byte) -1);
				m.putString("Mi không trong nhiệm vụ áp tiêu");
				break;
			}
			Character o = run.c.player;
			m.putByte((byte) 1);
			m.putInt(o.id);
			m.putByte((byte) 3);
			m.putInt(o.icon1);
			m.putInt(o.icon2);
			m.putInt(o.icon3);
			m.putString(o.name);
			m.putByte(o.level);
			m.putByte(o.job);
			m.putInt(o.hp);
			m.putInt(o.hp);
			break;
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/** The escort's start (14508) for c, its escort or its robber: money, the grid and where each stands. */
	static Message start(Run run, Conn c) {
		Character ch = c.player, o = run.c.player;
		boolean robber = run.robber == c;
		Message m = new Message(14508);
		m.putInt(ch.money1);
		m.putInt(ch.money2);
		m.putInt(ch.money3);
		m.putByte((byte) 0); // the old escort
		m.putByte((byte) GRID);
		m.putByte((byte) GRID);
		m.putInt((int) Math.max(0, run.next - System.currentTimeMillis()));
		m.putInt(MOVE_TIME);
		int code = 0;
		for (int i = 0; i < GRID * GRID; i++) {
			code |= run.seen[i / GRID][i % GRID] ? 1 << i : 0;
		}
		m.putInt(code);
		m.putShort((short) run.round);
		m.putByte((byte) run.row);
		m.putByte((byte) run.col);
		for (int x = 0; x < GRID; x++) {
			for (int y = 0; y < GRID; y++) {
				m.putByte(EVENTS[x][y]);
			}
		}
		m.putByte((byte) (robber ? 2 : 1));
		if (robber) {
			m.putInt(o.icon1);
			m.putInt(o.icon2);
			m.putInt(o.icon3);
			m.putByte((byte) (run.robTurn ? 2 : 1));
			m.putByte((byte) run.robRow);
			m.putByte((byte) run.robCol);
		} else {
			m.putByte((byte) 0); // no fight powers
		}
		return m;
	}

	/** Whether the two meet now: then the escort is robbed by its robber. */
	static boolean robbed(Run run, boolean meet) {
		if (meet) {
			run.robbed = true;
			run.robbedBy = run.robber.player.name;
		}
		return meet;
	}

	/**
	 * The end (Escort.processEscostEndMsg): the escort's reward or his robbed team, the robber's
	 * share or his failure (the escort got through or gave up); then the world. The run goes when
	 * both are told.
	 */
	void end(Message m, Run run, Conn c, boolean robber) {
		Character ch = c.player;
		if (robber) {
			run.robber = null;
			if (run.robbed) {
				ch.money3 += ROB_DEPOSIT + ROB_SHARE;
				m.putBoolean(true);
				MissionArea.putReward(m, ch, false, 0, 0, ROB_DEPOSIT + ROB_SHARE, new Vector(), new Vector());
			} else {
				m.putBoolean(false);
				m.putByte((byte) (run.quit ? 7 : 8)); // the escort gave up, got through
			}
			if (run.done) {
				runs.remove(run.c.player);
			}
		} else {
			run.done = true;
			if (run.robber == null) {
				runs.remove(ch);
			}
			if (run.robbed) {
				m.putBoolean(false);
				m.putByte((byte) 6); // robbed
				m.putString("Đoàn tiêu bị " + run.robbedBy + " cướp mất, tiền cọc không trả lại.");
			} else {
				ch.money3 += DEPOSIT + REWARD;
				m.putBoolean(true);
				MissionArea.putReward(m, ch, false, 0, 0, DEPOSIT + REWARD, new Vector(), new Vector());
			}
		}
		m.putByte((byte) 0); // escorts left today
		s.map.putBlocks(m, c, 0);
	}

	/** An event's result as the escort is told it (MsgHandler.processEscortEventReword). */
	static byte[] told(Character ch, String text, Vector given) {
		Message m = new Message(0);
		m.putByte((byte) 0);
		m.putString(text);
		m.putShort((short) -1); // nothing taken from the bag
		m.putShort((short) 0); // no buff
		m.putInt(ch.hp);
		m.putInt(ch.mp);
		m.putInt(ch.money1);
		m.putInt(ch.money2);
		m.putInt(ch.money3);
		m.putBoolean(given != null && !given.isEmpty());
		if (given != null && !given.isEmpty()) {
			ItemArea.putGiven(m, ch, given);
		}
		byte[] frame = m.getDataBytes();
		byte[] b = new byte[frame.length - 4];
		System.arraycopy(frame, 4, b, 0, b.length);
		return b;
	}

	static void append(Message m, byte[] b) {
		for (int i = 0; i < b.length; i++) {
			m.putByte(b[i]);
		}
	}

	/** The escort mission (Mission.fromBytes, escort flag 64): taken at the NPC, its deposit in silver. */
	static byte[] missionBytes(Maps.Npc npc) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeShort(MISSION);
			o.writeUTF("Áp tiêu");
			o.writeByte(1);
			o.writeUTF("Áp tiêu tới đích");
			o.writeUTF("Hãy đưa đoàn tiêu qua 16 ô tới đích an toàn, cẩn thận kẻ cướp tiêu!");
			o.writeShort(64);
			o.writeShort(npc.map);
			o.writeByte(npc.id);
			o.writeShort(npc.map);
			o.writeByte(npc.gx);
			o.writeByte(npc.gy);
			o.writeUTF("");
			o.writeUTF("");
			o.writeUTF("");
			o.writeInt(0);
			o.writeShort(0);
			o.writeShort(REWARD);
			o.writeInt(0); // deposit: money1, money2, money3
			o.writeInt(0);
			o.writeInt(DEPOSIT);
			o.writeByte(0);
			o.writeByte(0);
			o.writeByte(0); // no items, none to pick
			o.writeByte(0);
			o.writeByte(0); // no conditions
			o.writeByte(0);
			return b.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
