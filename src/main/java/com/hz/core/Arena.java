package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldMessage;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One arena session (type 1 single, 2 team). The arena has rings, each a Boss read by
 * fromBytesByArena: ring id, the holder's model id and the number of challengers waiting. A
 * challenge (14527) puts the player in the ring's queue; the battle itself arrives as a battle
 * push. status holds the STATUS_* bits that BattleAniEngine sets after a battle.
 */
public class Arena implements UIListener {
	private static final int SYSN_TIME = 5000;
	public static final int STATUS_FIGHT_LOSE = 1;
	public static final int STATUS_FIGHT_SEE = 2;
	public static final int STATUS_FIGHT_WIN = 4;

	private static final int UI_ARENA = 201;
	private static final int EVENT_RING_LIST = 20101;
	private static final int EVENT_INFO = 20102;
	private static final int EVENT_EXIT = 998;
	private static final byte AREA_RING_LIST = 80;
	private static final byte AREA_RING_MENU = 81;
	private static final int MENU_FIGHT = 1;
	private static final int MENU_SEE = 2;

	/** Set by doEnterArena: the welcome text shows on the first logic tick of the next session. */
	private static boolean isFirstEnter;

	public byte type;
	private int status;
	private long endTime;
	private long nextSysnTime;
	private Boss[] ringList;
	private Boss selectRing;
	public UIHandler arenaUI = null;

	private boolean isStatus(int bit) {
		return Tool.isBit(bit, status);
	}

	public void setStatus(boolean isSet, int bit) {
		status = Tool.setBit(isSet, bit, status);
	}

	public boolean isTimeOut() {
		return System.currentTimeMillis() > endTime;
	}

	public Boss getRingByID(int id) {
		if (ringList == null) return null;
		for (int i = 0; i < ringList.length; i++) {
			if (ringList[i] != null && ringList[i].id == id) return ringList[i];
		}
		return null;
	}

	/**
	 * Ring layout: Boss.fromBytesByArena, then the holder's name and level when the ring has a
	 * holder. The count is a signed byte.
	 */
	private void readRings(Message msg) {
		byte len = msg.getByte();
		Boss[] list = new Boss[len];
		for (int i = 0; i < len; i++) {
			Boss b = Boss.fromBytesByArena(msg);
			if (b.isHasModel()) {
				b.model.setName(msg.getString());
				b.model.setLevel(msg.getByte());
			}
			b.uiPos = (byte) i;
			list[i] = b;
		}
		ringList = list;
	}

	/** Wire order after the status byte: type, remaining ms, rings. */
	public boolean fromBytes(Message msg) {
		try {
			type = msg.getByte();
			endTime = msg.getInt() + System.currentTimeMillis();
			readRings(msg);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public void init() {
		try {
			arenaUI = UIHandler.createUIFromXML(UI_ARENA);
			arenaUI.setListener(this);
			arenaUI.show();
			UIHandler.updateWorldPlayerInfoUI();
			WorldMessage.initWorldShowLocation(arenaUI, false);
		} catch (Exception e) {
		}
	}

	public boolean handleMouse() {
		boolean ret = false;
		if (arenaUI != null) {
			int x = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
			int y = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
			if (x != -1 && y != -1) {
				GameView.setPointer(x, y, 1);
				GContainer frame = arenaUI.getFrameContainer();
				if (frame != null) {
					GWidget w = frame.searchPressGWidget(x, y);
					if (w != null) {
						arenaUI.setActionGWidget(w);
						UIHandler.setWindowFoucsGWidget(w);
						arenaUI.notifyLayerAction(0);
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	public boolean handleKey(int btop) {
		if (arenaUI == null) return false;
		arenaUI.handleKey(btop);
		return true;
	}

	public void logic(int btop) {
		logicOther();
		handleMouse();
		handleKey(btop);
		if (MsgHandler.httpConn != null && MsgHandler.httpConn.isBusy()) return;
		if (System.currentTimeMillis() >= nextSysnTime) {
			MsgHandler.sendRequest(MsgHandler.createArenaRefresh());
			nextSysnTime = System.currentTimeMillis() + SYSN_TIME;
		}
	}

	private void logicOther() {
		if (isFirstEnter) {
			isFirstEnter = false;
			UIHandler.alertMessage(getTypeName(), getFirstInfo());
		}
		// Each result bit is cleared once shown, and the rings are reloaded on the next tick.
		if (isStatus(STATUS_FIGHT_WIN)) {
			setStatus(false, STATUS_FIGHT_WIN);
			nextSysnTime = 0;
			WorldMessage.addPromptMsg("Chiến thắng! Mi đã giữ được lôi đài.");
		}
		if (isStatus(STATUS_FIGHT_LOSE)) {
			setStatus(false, STATUS_FIGHT_LOSE);
			nextSysnTime = 0;
			UIHandler.alertMessage("Thi đấu thất bại, hãy chọn lôi đài để khiêu chiến lại!");
		}
		if (isStatus(STATUS_FIGHT_SEE)) {
			setStatus(false, STATUS_FIGHT_SEE);
			nextSysnTime = 0;
		}
	}

	public void paint(Graphics g) {
		if (arenaUI != null) {
			arenaUI.draw(g);
		}
		int x = GameCanvas.SCREEN_HALF_WIDTH;
		int y = GameCanvas.SCREEN_HEIGHT / 4;
		GameView.drawBorderString(g, 0, 0xFFFF00, getTypeName(), x, y, Graphics.HCENTER | Graphics.TOP);
		y += Utilities.FONT_HEIGHT + 2;
		if (isTimeOut()) {
			GameView.drawBorderString(g, 0, 0xFFFFFF, "Kết thúc", x, y, Graphics.HCENTER | Graphics.TOP);
		} else {
			Utilities.drawPlanTime(g, endTime, x, y, Graphics.HCENTER | Graphics.TOP, true);
		}
		if (ringList != null) {
			for (int i = 0; i < ringList.length; i++) {
				Boss b = ringList[i];
				if (b == null) continue;
				y += Utilities.FONT_HEIGHT + 2;
				// The player's own ring is drawn in green.
				int color = b.isOwnModel(this) ? 0x00FF00 : 0xFFFFFF;
				GameView.drawBorderString(g, 0, color, getRingText(b), x, y, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	public String getTypeName() {
		return type == 2 ? "Đấu Trường Đội" : "Đấu Trường Đơn";
	}

	/** For example "Lôi đài 1: An Lv30 (chờ 2)", or "Lôi đài 2: Trống" without a holder. */
	public static String getRingText(Boss b) {
		if (!b.isHasModel()) {
			return Utilities.manageString("Lôi đài %U: Trống", String.valueOf(b.uiPos + 1));
		}
		return Utilities.manageString("Lôi đài %U: %U Lv%U (chờ %U)", new String[] {
				String.valueOf(b.uiPos + 1), b.model.getName(), String.valueOf(b.model.getLevel()),
				String.valueOf(b.num) });
	}

	public String getFirstInfo() {
		return "Chọn lôi đài để khiêu chiến người giữ đài. Lôi đài trống sẽ thuộc về người đến trước.\n"
				+ "Thắng sẽ trở thành người giữ đài, giữ đài càng lâu nhận càng nhiều /c00FF00Điểm Thi Đấu/p.\n"
				+ "Điểm Thi Đấu có thể đổi vật phẩm ở cửa hàng đấu trường.";
	}

	public String getArenaInfo() {
		int point = GameWorld.myPlayer != null ? GameWorld.myPlayer.arenaPoint : 0;
		return Utilities.manageString("Điểm Thi Đấu hiện có: /c00FF00%U/p\n", String.valueOf(point))
				+ getFirstInfo();
	}

	private void doRingList() {
		if (ringList == null || ringList.length == 0) {
			UIHandler.alertMessage("Đấu trường chưa có lôi đài!");
			return;
		}
		Vector title = new Vector();
		Vector data = new Vector();
		for (int i = 0; i < ringList.length; i++) {
			if (ringList[i] != null) {
				title.addElement(getRingText(ringList[i]));
				data.addElement(ringList[i]);
			}
		}
		Tool.addChoiceMenu(title, GameText.getText(4), data, -1);
		UIHandler.createAreaMessageWin("Chọn lôi đài", Tool.getStringArrayByVector(title), data, this,
				AREA_RING_LIST, arenaUI);
	}

	private void doRingMenu(UIHandler fromUI, Boss b) {
		if (b.isOwnModel(this)) {
			UIHandler.alertMessage("Mi đang giữ lôi đài này, hãy đợi người khiêu chiến!");
			return;
		}
		selectRing = b;
		Vector title = new Vector();
		Vector id = new Vector();
		Tool.addChoiceMenu(title, b.isHasModel() ? "Khiêu chiến" : "Lên lôi đài", id, MENU_FIGHT);
		if (b.isHasModel()) {
			Tool.addChoiceMenu(title, "Xem người giữ đài", id, MENU_SEE);
		}
		Tool.addChoiceMenu(title, GameText.getText(4), id, -1);
		UIHandler.createAreaMessageWin(getRingText(b), Tool.getStringArrayByVector(title), id, this,
				AREA_RING_MENU, fromUI);
	}

	public void processLayerAction(UIHandler fromUI, int action) {
		if (fromUI == null) return;
		if (fromUI == arenaUI) {
			if (action == 1) {
				doArenaExit();
			} else if (action == 0 && fromUI.getActionGWidget() != null) {
				switch (fromUI.getActionGWidget().getEventType()) {
				case EVENT_RING_LIST:
					doRingList();
					break;
				case EVENT_INFO:
					UIHandler.alertMessage(getTypeName(), getArenaInfo());
					break;
				case EVENT_EXIT:
					doArenaExit();
					break;
				}
			}
			return;
		}
		if (action != 0) return;
		GWindow win = (GWindow) fromUI.getGWidgetByEventType(2);
		if (win == null) return;
		Vector list = (Vector) win.getObj();
		if (list == null || win.focusIndex < 0 || win.focusIndex >= list.size()) return;
		Object o = list.elementAt(win.focusIndex);
		if (fromUI.getSubType() == AREA_RING_LIST) {
			if (o instanceof Boss) {
				doRingMenu(fromUI, (Boss) o);
			} else {
				fromUI.close();
			}
		} else if (fromUI.getSubType() == AREA_RING_MENU) {
			int menu = ((Integer) o).intValue();
			Boss b = selectRing;
			// The ring list below this menu is closed too.
			UIHandler parent = fromUI.getParent();
			fromUI.close();
			if (menu == MENU_FIGHT) {
				if (parent != null && parent != arenaUI) parent.close();
				doArenaFight(b);
			} else if (menu == MENU_SEE && b != null) {
				ListPlayer.doShowPlayerMenu(arenaUI, b.model, ListPlayer.UI_INTO_ARENA_SEE_OTHER);
			}
		}
	}

	public void processLayerClose(UIHandler fromUI) {
		if (fromUI == arenaUI) {
			doArenaExit();
		} else {
			fromUI.close();
		}
	}

	/**
	 * Reply 14527: a negative status carries an error text, otherwise a text about the queue
	 * place. The battle is started later by the server's battle push.
	 */
	public static void doArenaFight(Boss b) {
		if (b == null) return;
		if (MsgHandler.waitForRequest(MsgHandler.createArenaFight(b.id))) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte ret = msg.getByte();
				if (ret < 0) {
					UIHandler.alertMessage(msg.getString());
				} else {
					WorldMessage.addPromptMsg(msg.getString());
				}
			}
		}
	}

	public static void doArenaExit() {
		int sure = UIHandler.waitForTwiceSureUI("Rời đấu trường", "Mi đồng ý rời đấu trường sao?", 3);
		if (sure == 10) {
			if (MsgHandler.waitForRequest(MsgHandler.createArenaExit())) {
				clearArena(false);
			}
		}
	}

	/**
	 * The session is always dropped. Only isFull in stage 31 keeps the stage and shows a prompt;
	 * otherwise the stage changes to 13.
	 */
	public static void clearArena(boolean isFull) {
		GameCanvas.arena = null;
		if (isFull && GameCanvas.gStage == GameCanvas.STAGE_BATTLE) {
			WorldMessage.addPromptMsg("Đấu trường đã kết thúc!");
		} else {
			GameWorld.changeStage(GameCanvas.STAGE_CONN_WORLD);
		}
	}

	/** isFirst shows the welcome text once the session opens. The reply 14540 opens it. */
	public static void doEnterArena(byte type, boolean isFirst) {
		isFirstEnter = isFirst;
		MsgHandler.waitForRequest(MsgHandler.createArenaEnter(type));
	}

	/** 14540: a negative status carries an error text, otherwise the session data follows. */
	public static void doprocessEnteryArena(Message msg) {
		if (msg == null) return;
		if (msg.getByte() < 0) {
			UIHandler.errorMessage(msg.getString());
			return;
		}
		Arena arena = new Arena();
		if (!arena.fromBytes(msg)) {
			UIHandler.alertMessage("Khởi tạo trường đấu thất bại!");
		} else {
			arena.init();
			GameCanvas.arena = arena;
			GameWorld.changeStage(GameCanvas.STAGE_ARENA_START);
		}
	}

	/**
	 * 14526: subtypes 1 (closed) and 2 (removed) end the session; 0 carries the remaining ms and
	 * the rings.
	 */
	public static void doArenaRefresh(Message msg) {
		if (msg == null) return;
		byte subType = msg.getByte();
		if (subType == 1 || subType == 2) {
			clearArena(false);
		} else if (subType == 0) {
			Arena arena = GameCanvas.arena;
			if (arena != null) {
				arena.endTime = msg.getInt() + System.currentTimeMillis();
				arena.readRings(msg);
			}
		}
	}

	/** 14529: the arena points won in this session, added to the player at once. */
	public static void doOverNotice(Message msg) {
		if (msg == null) return;
		int point = msg.getInt();
		Player p = GameWorld.myPlayer;
		if (p != null) {
			p.arenaPoint += point;
		}
		GameCanvas.setWorldShowMsg(GameText.getText(15), Utilities.manageString(
				"Đấu trường kết thúc. Nhận được /c00FF00%U Điểm Thi Đấu/p.", String.valueOf(point)));
	}

	/**
	 * A failed battle start leaves the ring holders unsure, so the rings are reloaded on the next
	 * logic tick.
	 */
	public static void doUpdateArenaNearActorList() {
		if (GameCanvas.arena != null) {
			GameCanvas.arena.nextSysnTime = 0;
		}
	}
}
