/*
 * Drives one country boss session. A static handler parses the session push into a new instance,
 * opens its UI and installs it as GameCanvas.countryBoss; later refresh, score and end pushes go
 * through other static handlers that act on that instance. Each logic tick shows the welcome and
 * post-fight prompts, routes pointer and key input to the UI, and sends a refresh request every
 * five seconds unless the connection is busy. A fight starts with a blocking request, and both
 * STATUS_FIGHT_START and STATUS_FIGHT_EXIT must be set before the continue-or-leave menu appears.
 * Menu choices come back through processLayerAction, which tells the two area menus apart by
 * subtype.
 */
package com.hz.core;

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
import com.hz.main.Weather;
import com.hz.main.WorldMessage;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One country boss session, opened by the server's push 14547. The bosses are read by
 * Boss.fromBytesByCountryBoss; their resources go to the country when defeated. status is a bit
 * set of the STATUS_* flags (BattleAniEngine sets FIGHT_FAIL and FIGHT_EXIT), and myPos is the
 * position of the boss fought last, or -1.
 */
public class CountryBoss implements UIListener {
	/**
	 * Milliseconds between refresh requests. nextSysnTime starts at 0, so the first logic tick of
	 * a new instance sends a refresh at once.
	 */
	private static final int SYSN_TIME = 5000;
	private static final int STATUS_FIRST_ENTER = 1;
	/**
	 * The bits are distinct powers of two, so any mix of them fits in status at the same time.
	 */
	public static final int STATUS_FIGHT_START = 2;
	public static final int STATUS_FIGHT_EXIT = 4;
	public static final int STATUS_FIGHT_FAIL = 8;

	private static final int UI_COUNTRY_BOSS = 202;
	private static final int EVENT_BOSS_LIST = 20201;
	private static final int EVENT_INFO = 20202;
	private static final int EVENT_EXIT = 998;
	/**
	 * These subtypes tag the two area menus so processLayerAction can tell them apart.
	 */
	private static final byte AREA_BOSS_LIST = 82;
	private static final byte AREA_ASK_CONTINUE = 83;
	private static final int MENU_CONTINUE = 1;
	private static final int MENU_LEAVE = 2;

	private int status;
	private long nextSysnTime;
	/**
	 * Absolute wall-clock time in ms: the server's remaining ms plus the local time. For example,
	 * 60000 ms left at time T gives T+60000, and isTimeOut turns true once the clock passes it.
	 */
	private long endTime;
	private int scoreSum;
	private byte myPos = -1;
	private Boss[] bossList = null;
	public UIHandler countryBossUI = null;

	private boolean isStatus(int bit) {
		return Tool.isBit(bit, status);
	}

	public void setStatus(boolean isSet, int bit) {
		status = Tool.setBit(isSet, bit, status);
	}

	/**
	 * Linear search that returns the first match. It returns null when there is no list or no boss
	 * has that id.
	 */
	public Boss getBossByID(int id) {
		if (bossList == null) return null;
		for (int i = 0; i < bossList.length; i++) {
			if (bossList[i] != null && bossList[i].id == id) return bossList[i];
		}
		return null;
	}

	/**
	 * uiPos is the array index set in fromBytes, so this finds the boss in slot uiPos. A myPos of
	 * -1 never matches, because every index is 0 or more.
	 */
	public Boss getBossByPos(int uiPos) {
		if (bossList == null) return null;
		for (int i = 0; i < bossList.length; i++) {
			if (bossList[i] != null && bossList[i].uiPos == uiPos) return bossList[i];
		}
		return null;
	}

	/**
	 * Sums the groups left over all bosses, so bosses with 3 and 2 give 5. The result is 0 when
	 * there is no list.
	 */
	public int getAllBossNum() {
		int ret = 0;
		if (bossList != null) {
			for (int i = 0; i < bossList.length; i++) {
				if (bossList[i] != null) ret += bossList[i].num;
			}
		}
		return ret;
	}

	public boolean isTimeOut() {
		return System.currentTimeMillis() > endTime;
	}

	/** Wire order after the status byte: remaining ms, score, boss count, bosses. */
	public boolean fromBytes(Message msg) {
		// Any exception while reading, including a negative count at array creation, is caught and
		// gives false. Fields read before the failure keep their values, but processCountryBoss
		// then discards the instance.
		try {
			endTime = msg.getInt() + System.currentTimeMillis();
			scoreSum = msg.getInt();
			byte len = msg.getByte();
			bossList = new Boss[len];
			for (int i = 0; i < len; i++) {
				bossList[i] = Boss.fromBytesByCountryBoss(msg);
				// The index becomes uiPos, so myPos and getBossByPos refer to array slots.
				bossList[i].uiPos = (byte) i;
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public void init() {
		// Random weather for the session; clearCountryBoss sets it back to 0.
		Weather.update((byte) Tool.rand(1, 5));
		// If building the UI fails, the error is swallowed and countryBossUI can stay null;
		// handleMouse, handleKey and paint all check for that.
		try {
			countryBossUI = UIHandler.createUIFromXML(UI_COUNTRY_BOSS);
			countryBossUI.setListener(this);
			countryBossUI.show();
			UIHandler.updateWorldPlayerInfoUI();
			WorldMessage.initWorldShowLocation(countryBossUI, false);
		} catch (Exception e) {
		}
	}

	public boolean handleMouse() {
		boolean ret = false;
		if (countryBossUI != null) {
			int x = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
			int y = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
			// A -1 in either coordinate means there was no release to handle.
			if (x != -1 && y != -1) {
				GameView.setPointer(x, y, 1);
				GContainer frame = countryBossUI.getFrameContainer();
				if (frame != null) {
					GWidget w = frame.searchPressGWidget(x, y);
					if (w != null) {
						countryBossUI.setActionGWidget(w);
						UIHandler.setWindowFoucsGWidget(w);
						// processLayerAction treats action 0 from countryBossUI as a widget press
						// and dispatches on the widget's event type.
						countryBossUI.notifyLayerAction(0);
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns true whenever the UI exists, whether or not the key was used.
	 */
	public boolean handleKey(int btop) {
		if (countryBossUI == null) return false;
		countryBossUI.handleKey(btop);
		return true;
	}

	public void logic(int btop) {
		logicOther();
		handleMouse();
		handleKey(btop);
		// While the connection is busy, nextSysnTime is not advanced, so the refresh is retried on
		// every tick until the connection is free.
		if (MsgHandler.httpConn != null && MsgHandler.httpConn.isBusy()) return;
		if (System.currentTimeMillis() >= nextSysnTime) {
			MsgHandler.sendRequest(MsgHandler.createCountryBossRefresh());
			// A refresh sent at time T schedules the next one for T+5000.
			nextSysnTime = System.currentTimeMillis() + SYSN_TIME;
		}
	}

	private void logicOther() {
		// Runs once per instance; the bit is then kept set.
		if (!isStatus(STATUS_FIRST_ENTER)) {
			UIHandler.alertMessage("Boss quốc gia", getFirstInfo());
			setStatus(true, STATUS_FIRST_ENTER);
		}
		// Runs once per fight, after both start and exit are set.
		if (isStatus(STATUS_FIGHT_START) && isStatus(STATUS_FIGHT_EXIT)) {
			// Both bits are cleared before the prompt, so the next tick does not open it again.
			setStatus(false, STATUS_FIGHT_START);
			setStatus(false, STATUS_FIGHT_EXIT);
			doAskContinue();
		}
	}

	public void paint(Graphics g) {
		if (countryBossUI != null) {
			countryBossUI.draw(g);
		}
		// The timer sits at a quarter of the screen height, with the score below it and then one
		// line per boss, each FONT_HEIGHT+2 lower.
		int x = GameCanvas.SCREEN_HALF_WIDTH;
		int y = GameCanvas.SCREEN_HEIGHT / 4;
		// After endTime the countdown is replaced by the end text.
		if (isTimeOut()) {
			GameView.drawBorderString(g, 0, 0xFFFFFF, "Kết thúc", x, y, Graphics.HCENTER | Graphics.TOP);
		} else {
			Utilities.drawPlanTime(g, endTime, x, y, Graphics.HCENTER | Graphics.TOP, true);
		}
		y += Utilities.FONT_HEIGHT + 2;
		GameView.drawBorderString(g, 0, 0xFFFF00, Utilities.manageString("Điểm tích lũy: %U", String.valueOf(scoreSum)),
				x, y, Graphics.HCENTER | Graphics.TOP);
		if (bossList != null) {
			for (int i = 0; i < bossList.length; i++) {
				Boss b = bossList[i];
				if (b == null) continue;
				y += Utilities.FONT_HEIGHT + 2;
				// The boss fought last is drawn in green, a defeated one in grey.
				int color = b.isOver() ? 0x808080 : (b.uiPos == myPos ? 0x00FF00 : 0xFFFFFF);
				GameView.drawBorderString(g, 0, color, getBossText(b), x, y, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	/** For example "Boss Lv40 - còn 3 nhóm". */
	public static String getBossText(Boss b) {
		return Utilities.manageString("Boss Lv%U - còn %U nhóm",
				new String[] { String.valueOf(b.level), String.valueOf(b.num) });
	}

	public String getFirstInfo() {
		return "Hãy chọn Boss quốc gia để tấn công!\n"
				+ "Tiêu diệt Boss sẽ mang tài nguyên về cho quốc gia, mỗi trận thắng nhận được điểm tích lũy.\n"
				+ "Tiêu diệt mọi Boss trước khi hết thời gian để bảo vệ quốc gia!";
	}

	public String getScoreInfo() {
		return Utilities.manageString("Điểm tích lũy trận này: /c00FF00%U/p\nSố nhóm Boss còn lại: /c00FF00%U/p",
				new String[] { String.valueOf(scoreSum), String.valueOf(getAllBossNum()) });
	}

	private void doBossList() {
		// With no bosses, no window is opened.
		if (bossList == null || bossList.length == 0) return;
		Vector title = new Vector();
		Vector data = new Vector();
		for (int i = 0; i < bossList.length; i++) {
			if (bossList[i] != null) {
				title.addElement(getBossText(bossList[i]));
				data.addElement(bossList[i]);
			}
		}
		// Only entries whose data is a Boss lead to doFight_1; the chosen window is closed either
		// way.
		Tool.addChoiceMenu(title, GameText.getText(4), data, -1);
		UIHandler.createAreaMessageWin("Chọn Boss tấn công", Tool.getStringArrayByVector(title), data, this,
				AREA_BOSS_LIST, countryBossUI);
	}

	/** Asks before a fight; the text lists the boss's level, groups left and resources. */
	private void doFight_1(Boss b) {
		// A defeated boss is refused before any request is sent.
		if (b.isOver()) {
			UIHandler.alertMessage("Boss này đã bị tiêu diệt, hãy chọn Boss khác!");
			return;
		}
		String text = Utilities.manageString("Boss cấp %U, còn %U nhóm\nTài nguyên quốc gia: %U",
				new String[] { String.valueOf(b.level), String.valueOf(b.num), b.getSourceInfo() });
		if (UIHandler.waitForTwiceSureUI("Vào chiến đấu", text, 3) == 10) {
			doFight(this, b);
		}
	}

	private void doAskContinue() {
		// A lost fight clears the fail bit so doFight allows a new fight. The group count is not
		// decremented in that case.
		if (isStatus(STATUS_FIGHT_FAIL)) {
			UIHandler.alertMessage("Thất bại. Mi bị đưa ra khỏi phòng Boss, hãy chọn Boss để tấn công lại!");
			setStatus(false, STATUS_FIGHT_FAIL);
			return;
		}
		// If myPos is -1 or matches no boss, this returns null and no menu is shown.
		Boss b = getBossByPos(myPos);
		if (b == null) return;
		// The guard keeps num from going below 0.
		if (b.num > 0) {
			// Local decrement; the next refresh overwrites it with the server count.
			b.num--;
		}
		if (b.isOver()) {
			UIHandler.alertMessage("Boss này đã bị tiêu diệt, hãy chọn Boss khác!");
			return;
		}
		Vector title = new Vector();
		Vector id = new Vector();
		// processLayerAction casts the chosen data back to Integer to read these menu ids.
		Tool.addChoiceMenu(title, "Tiếp tục chiến đấu", id, MENU_CONTINUE);
		Tool.addChoiceMenu(title, "Rời phòng Boss", id, MENU_LEAVE);
		UIHandler.createAreaMessageWin(getBossText(b), Tool.getStringArrayByVector(title), id, this,
				AREA_ASK_CONTINUE, countryBossUI);
	}

	public void processLayerAction(UIHandler fromUI, int action) {
		if (fromUI == null) return;
		if (fromUI == countryBossUI) {
			// Action 1 from the main UI asks to quit the session, and action 0 is a widget press.
			if (action == 1) {
				doCountryBossQuit();
			} else if (action == 0 && fromUI.getActionGWidget() != null) {
				switch (fromUI.getActionGWidget().getEventType()) {
				case EVENT_BOSS_LIST:
					doBossList();
					break;
				case EVENT_INFO:
					UIHandler.alertMessage("Boss quốc gia", getScoreInfo());
					break;
				case EVENT_EXIT:
					doCountryBossQuit();
					break;
				}
			}
			return;
		}
		// For the area menus, only action 0, a choice, is handled.
		if (action != 0) return;
		GWindow win = (GWindow) fromUI.getGWidgetByEventType(2);
		if (win == null) return;
		Vector list = (Vector) win.getObj();
		// The focus index must lie within the list; otherwise nothing happens and the window stays
		// open.
		if (list == null || win.focusIndex < 0 || win.focusIndex >= list.size()) return;
		Object o = list.elementAt(win.focusIndex);
		// The menu closes before the follow-up, so the confirmation or fight starts without it.
		fromUI.close();
		if (fromUI.getSubType() == AREA_BOSS_LIST) {
			if (o instanceof Boss) {
				doFight_1((Boss) o);
			}
		} else if (fromUI.getSubType() == AREA_ASK_CONTINUE) {
			int menu = ((Integer) o).intValue();
			if (menu == MENU_CONTINUE) {
				// If myPos no longer matches a boss, this passes null and doFight does nothing.
				doFight(this, getBossByPos(myPos));
			} else if (menu == MENU_LEAVE) {
				doQuitFight();
			}
		}
	}

	public void processLayerClose(UIHandler fromUI) {
		// Closing the main UI goes through the quit confirmation. If the player declines, the
		// session stays.
		if (fromUI == countryBossUI) {
			doCountryBossQuit();
		} else {
			fromUI.close();
		}
	}

	/** 14543: the reply carries the battle; myPos is set only after it arrives. */
	public static void doFight(CountryBoss cb, Boss b) {
		if (cb == null || b == null) return;
		// The fail bit blocks new fights until doAskContinue clears it.
		if (cb.isStatus(STATUS_FIGHT_FAIL)) {
			UIHandler.alertMessage("Thất bại. Mi bị đưa ra khỏi phòng Boss, hãy chọn Boss để tấn công lại!");
			return;
		}
		if (MsgHandler.waitForRequest(MsgHandler.createCountryBossFight(b.id))) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				MsgHandler.processRemoteBattleNotify(msg);
				// myPos and the start bit are set only for a non-null reply. Together with the
				// exit bit they trigger doAskContinue.
				cb.myPos = b.uiPos;
				cb.setStatus(true, STATUS_FIGHT_START);
			}
		}
	}

	public static void doQuitFight() {
		// The result is ignored and the session instance stays in place.
		MsgHandler.waitForRequest(MsgHandler.createCountryBossNotFight());
	}

	public static void doCountryBossQuit() {
		if (UIHandler.waitForTwiceSureUI("Rời Boss quốc gia", "Mi đồng ý rời Boss quốc gia sao?", 3) == 10) {
			// The session is dropped only when the player confirms and the quit request succeeds;
			// otherwise nothing changes.
			if (MsgHandler.waitForRequest(MsgHandler.createCountryBossQuit())) {
				clearCountryBoss(false);
			}
		}
	}

	/**
	 * The session is always dropped and the weather reset. Only isFull in stage 31 keeps the stage
	 * and shows a prompt; otherwise the stage changes to 13.
	 */
	public static void clearCountryBoss(boolean isFull) {
		// From here on, doRefresh, doCountryBossGetScore and doCountryBossEnd find no session to
		// update.
		GameCanvas.countryBoss = null;
		Weather.update((byte) 0);
		if (isFull && GameCanvas.gStage == GameCanvas.STAGE_BATTLE) {
			WorldMessage.addPromptMsg("Boss quốc gia đã kết thúc!");
		} else {
			GameWorld.changeStage(GameCanvas.STAGE_CONN_WORLD);
		}
	}

	/**
	 * 14547: a negative status carries an error text, otherwise the session data. isFirst shows
	 * the welcome text on the first logic tick; the server's push passes false.
	 */
	public static void processCountryBoss(boolean isFirst, Message msg) {
		if (msg == null) return;
		// The status byte comes first; fromBytes reads on from the byte after it.
		if (msg.getByte() < 0) {
			UIHandler.errorMessage(msg.getString());
			return;
		}
		// Each push builds a new instance, and it replaces any previous GameCanvas.countryBoss.
		CountryBoss cb = new CountryBoss();
		if (!cb.fromBytes(msg)) {
			UIHandler.alertMessage("Khởi tạo Boss quốc gia thất bại!");
			return;
		}
		cb.setStatus(!isFirst, STATUS_FIRST_ENTER);
		cb.init();
		GameCanvas.countryBoss = cb;
		GameWorld.changeStage(GameCanvas.STAGE_COUNTRY_BOSS_START);
	}

	/**
	 * 14542: subtypes 1 and 2 end the session; 0 carries the remaining ms, the score, the current
	 * boss id and (id, count) pairs. Every pair is read even for an unknown id.
	 */
	public static void doRefresh(Message msg) {
		if (msg == null) return;
		byte subType = msg.getByte();
		// Subtypes other than 0, 1 and 2 are ignored.
		if (subType == 1 || subType == 2) {
			clearCountryBoss(false);
		} else if (subType == 0) {
			CountryBoss cb = GameCanvas.countryBoss;
			// With no session, the rest of the message is left unread.
			if (cb != null) {
				cb.endTime = msg.getInt() + System.currentTimeMillis();
				cb.scoreSum = msg.getInt();
				// An id that matches no boss sets myPos to -1, so no boss is drawn as the one
				// fought last.
				Boss my = cb.getBossByID(msg.getByte());
				cb.myPos = my != null ? my.uiPos : -1;
				byte len = msg.getByte();
				for (int i = 0; i < len; i++) {
					byte id = msg.getByte();
					short num = msg.getShort();
					Boss b = cb.getBossByID(id);
					if (b != null) {
						b.num = num;
					}
				}
			}
		}
	}

	/** 14545: whether the bosses were all defeated, and the player's score; the session ends. */
	public static void doCountryBossEnd(Message msg) {
		if (msg == null) return;
		boolean isWin = msg.getBoolean();
		// The score is read and shown even when no session exists.
		int score = msg.getInt();
		String text = isWin
				? "Chiến thắng! Mọi Boss quốc gia đã bị tiêu diệt.\nTrận này nhận được /c00FF00%U điểm tích lũy/p"
				: "Hết thời gian, Boss quốc gia chưa bị tiêu diệt hết.\nTrận này nhận được /c00FF00%U điểm tích lũy/p";
		GameCanvas.setWorldShowMsg(GameText.getText(15), Utilities.manageString(text, String.valueOf(score)));
		// With isFull true, clearCountryBoss keeps the player in a battle stage and shows a prompt
		// there.
		if (GameCanvas.countryBoss != null) {
			clearCountryBoss(true);
		}
	}

	/** 14548: the score gained by the last win and the session total. */
	public static void doCountryBossGetScore(Message msg) {
		if (msg == null) return;
		int score = msg.getInt();
		int sum = msg.getInt();
		CountryBoss cb = GameCanvas.countryBoss;
		if (cb != null) {
			// The server's total replaces scoreSum, and the gained score is only shown, so
			// scoreSum is never summed locally.
			cb.scoreSum = sum;
		}
		WorldMessage.addPromptMsg(Utilities.manageString("Nhận được %U điểm tích lũy", String.valueOf(score)));
	}
}
