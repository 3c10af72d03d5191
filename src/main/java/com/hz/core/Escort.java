/*
 * Holds the client-side state of a grid-based escort or rob mission and the request and reply
 * handling around it. fromBytes turns a server message into a 4x4 passability grid, a 4x4 event
 * grid and one or two ListPlayer markers; the static handlers send move, event, quit, rob and list
 * requests and apply the refresh replies. A cell is addressed by a flat index, row times column
 * count plus column, and that index also picks the matching child of the GWindow that setNowGird
 * and updateGirdPos use to place markers on screen. logic runs every frame: it advances a pending
 * animated move, snaps the escort marker once each time a move window opens, and posts a refresh
 * request every POST_UPDATE_TIME ms while the connection is idle. The STATUS_MOVE bit is shared:
 * doEscortMove sets it before sending a move, and a refresh that reports a changed position clears
 * it.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Escort {

	/**
	 * Compared with the type byte read in fromBytes; TYPE_ROB selects the rob layout of the
	 * message and adds the second marker.
	 */
	private final static byte TYPE_ESCORT = 1; // ap tieu
	private final static byte TYPE_ROB = 2; // cuop tieu

	/**
	 * Values of favourerStatus, turned into waiting text by getHunInfo.
	 */
	public final static byte ESCORT_STATE_FAVOURER_NORMAL = 0;
	public final static byte ESCORT_STATE_FAVOURER_BATTLE = 1;
	public final static byte ESCORT_STATE_FAVOURER_OFFLINE = 2;

	public final static byte ESCORT_STATE_FIGHT_HUN = 3;
	public final static byte ESCORT_STATE_FIGHT_MON = 2;

	public final static byte ESCORT_TURN_FAVOURER = 1;
	public final static byte ESCORT_TURN_HUN = 2;

	public final static byte ESCORT_STATE_READY = 0;
	public final static byte ESCORT_STATE_START = 1;

	/**
	 * ESCORT_STATE_FINISH_SYSTEM and ESCORT_STATE_FINISH_CANCEL are compared with the fail type in
	 * processEscostEndMsg to pick the text shown for a failed rob.
	 */
	public final static byte ESCORT_STATE_FINISH_FAVOURER = 5;
	public final static byte ESCORT_STATE_FINISH_SYSTEM = 4;
	public final static byte ESCORT_STATE_FINISH_HUN = 6;
	public final static byte ESCORT_STATE_FINISH_CANCEL = 7;
	public final static byte ESCORT_STATE_FINISH_OVER = 8;

	/**
	 * Values of the static escortType read from a refresh reply; they decide whether NewEscort or
	 * this class applies the position update.
	 */
	public final static byte OLDESCORT = 0;
	public final static byte NEWESCORT = 1;

	/**
	 * Cell codes returned by getEventImage; fromBytes writes IMAGE_START (7) into cell [0][0] and
	 * IMAGE_END (8) into the far corner.
	 */
	public final static int IMAGE_DEFAULT = 0;
	public final static int IMAGE_BATTLE = 1;
	public final static int IMAGE_ITEM = 2;
	public final static int IMAGE_GOOD_BUF = 3;
	public final static int IMAGE_MONSTER = 4;
	public final static int IMAGE_BAD_BUF = 5;
	public final static int IMAGE_EVENT = 6;
	public final static int IMAGE_START = 7;
	public final static int IMAGE_END = 8;
	public final static int IMAGE_NO_PASS = 9;

	public final static short IMAGE_SET_ID = 535;
	/**
	 * Milliseconds between the periodic refresh requests posted by logic.
	 */
	public final static int POST_UPDATE_TIME = 5000;

	public int id;
	public int money1, money2, money3;
	public String simpleDesc;
	public String teamDesc;
	public String battleMsg;

	public ListPlayer escortModel;
	public ListPlayer robEscortModel;
	public byte favourerStatus;
	
	/**
	 * Absolute time in ms; logic posts a refresh once it is reached, and clearRefreshTime sets it
	 * to 0 so the next logic call refreshes at once.
	 */
	public long nextUpdateTime;

	/**
	 * Screen origin of the timer text set by setTimeXY; paint adds 5 to each coordinate for escort
	 * missions.
	 */
	public int timeX, timeY;

	/**
	 * Indexed [row][col]; true means the cell is open to the marker. After fromBytes both grids
	 * are 4x4, and eventList holds -1 for cells outside the received size.
	 */
	private boolean moveList[][];
	private byte eventList[][];
	/**
	 * Static, so one value is shared by every instance; written by processEscortRefreshMsg.
	 */
	public static byte escortType = -1;//标记NEW　OLD

	/**
	 * Filled by doEscortMove when the move reply carries event choices; the ids become the menu
	 * values of the choice window.
	 */
	private int[] eventID; //事件ID
	private String[] eventButton;//事件语句
	private String eventContent;//事件描述

	/**
	 * Bit flags combined in status through Tool.setBit and Tool.isBit.
	 */
	public final static int STATUS_MOVE = 1;
	public final static int STATUS_ROB_MOVE = 2;
	public final static int STATUS_VIEW = 4;
	public final static int STATUS_UPDATE_POS = 8;

	public int status;
	/**
	 * Animation state read by logic: moveCount steps done out of moveMaxCount pixels, moveTime ms
	 * per step, and moveDirX/moveDirY as unit directions.
	 */
	public int moveCount, moveMaxCount, moveTime, moveDirX, moveDirY;
	public long moveStartTime;

	/**
	 * Before nextMoveTime the player must wait; between nextMoveTime and nextOverTime a move may
	 * be chosen; after nextOverTime the move time is over.
	 */
	public long nextMoveTime, nextOverTime;
	public byte type = TYPE_ESCORT;

	public int round;

	/**
	 * Instances come from fromBytes and doEscortRobListMsg.
	 */
	protected Escort() {
	}

	public void setStatus(boolean isTrue, int n) {
		status = Tool.setBit(isTrue, n, status);
	}

	public boolean isStatus(int n) {
		return Tool.isBit(n, status);
	}

	/**
	 * Only the value 2 (TYPE_ROB) gives the rob side its turn, and it also clears STATUS_MOVE so a
	 * new move can be sent; any other value clears the rob flag and leaves STATUS_MOVE alone.
	 */
	public void setRobMove(int robType) {
		if (robType == Escort.TYPE_ROB) {
			setStatus(true, Escort.STATUS_ROB_MOVE);
			setStatus(false, Escort.STATUS_MOVE);
		} else {
			setStatus(false, Escort.STATUS_ROB_MOVE);
		}
	}

	public boolean isRobMove() {
		return isStatus(Escort.STATUS_ROB_MOVE);
	}

	public void setTimeXY(int x, int y) {
		timeX = x;
		timeY = y;
	}

	/**
	 * Writes one line per non-null model: name, a role tag, level text and job. The leader tag is
	 * chosen by position 0, so when the first entry is null no leader tag appears; later entries
	 * are tagged only for types 3 and 5.
	 */
	public static String getModelListDesc(Vector modelList) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < modelList.size(); i++) {
			Model model = (Model) modelList.elementAt(i);
			if (model != null) {
				buf.append(model.getName());
				if (i == 0) {
					buf.append("(Đội trưởng )");
				} else {
					if (model.getType() == 3) {
						buf.append("(Đội viên)");
					} else if (model.getType() == 5) {
						buf.append("(" + GameText.getText(88)
								+ ")");
					}
				}
				buf.append("    ");
				buf.append(Utilities.manageString(GameText
						.getText(177), String.valueOf(model
						.getLevel())));
				buf.append(Define.getJobString(model.getJob()));
				buf.append("\n");
			}
		}
		return buf.toString();
	}

	public void clearAutoMove() {
		moveMaxCount = 0;
		moveCount = 0;
	}

	/**
	 * Reads in order: width, height, move delay, event delay, the passability bitmask, round, the
	 * escort position as y then x, width*height event bytes and the type byte. A rob message then
	 * carries the other player's look and the rob position; an escort message carries a fight
	 * power list instead.
	 */
	public static Escort fromBytes(Message msg, GameSprite escortGs) {
		Escort escort = null;
		try {
			byte width = msg.getByte();
			byte height = msg.getByte();
			int moveTime = msg.getInt();
			int eventTime = msg.getInt();
			int moveCode = msg.getInt();

			boolean moveList[][] = Escort.getMoveList(width, height, moveCode);
			// the grid is always kept as 4x4, missing cells are not passable
			boolean[][] absMoveList = new boolean[4][4];
			for (int i = 0; i < absMoveList.length; i++) {
				for (int j = 0; j < absMoveList[i].length; j++) {
					boolean a = false;
					// moveList is [width][height], so a width or height under 4 leaves the
					// remaining cells false instead of indexing past the array.
					if ((i >= 0 && i <= moveList.length - 1)
							&& (j >= 0 && j <= moveList[i].length - 1)) {
						a = moveList[i][j];
					}
					absMoveList[i][j] = a;
				}
			}
			int round = msg.getShort();

			int robX = -1, robY = -1;
			int robMove = 0;
			int icon = 0, head = 0, body = 0;
			byte escortY = msg.getByte();
			byte escortX = msg.getByte();
			// Event bytes arrive x-major; for width 2 and height 3 the six bytes fill [0][0],
			// [0][1], [0][2], [1][0], [1][1], [1][2].
			byte eventList[][] = new byte[width][height];
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					eventList[x][y] = msg.getByte();
				}
			}
			byte[][] absEventList = new byte[4][4];
			for (int i = 0; i < absEventList.length; i++) {
				for (int j = 0; j < absEventList[i].length; j++) {
					// Cells outside the received grid get -1, which getEventImage shows as
					// IMAGE_NO_PASS.
					byte a = -1;
					if ((i >= 0 && i <= eventList.length - 1)
							&& (j >= 0 && j <= eventList[i].length - 1)) {
						a = eventList[i][j];
					}
					absEventList[i][j] = a;
				}
			}
			byte type = msg.getByte();
			if (type == TYPE_ROB) {
				icon = msg.getInt();
				head = msg.getInt();
				body = msg.getInt();
				robMove = msg.getByte();
				robY = msg.getByte();
				robX = msg.getByte();
			} else {
				// The list is cleared first so entries from an earlier parse do not add up; HP and
				// MP are checked after all pairs are added.
				GameWorld.myPlayer.clearFightPower();

				byte fightPowerCount = msg.getByte();
				for (int i = 0; i < fightPowerCount; i++) {
					GameWorld.myPlayer.addFightPower(msg.getShort(), msg
							.getShort());
				}
				GameWorld.myPlayer.checkHPMP();

			}
			escort = new Escort();

			escort.type = type;
			escort.round = round;

			// The rob marker takes a clone of the caller's sprite and faces direction 1, while the
			// escort marker below is drawn with a sprite built from the other player's icon, head
			// and body.
			if (type == TYPE_ROB) {
				escort.setRobMove(robMove);
				escort.robEscortModel = new ListPlayer();
				escort.robEscortModel.setDir((byte) 1);
				escort.robEscortModel.setPlayerSprite(GameSprite
						.cloneSprite(escortGs));
				escort.robEscortModel.setAnimationByDir(false);
				escort.robEscortModel.setGridXY(robX, robY);
				// the escorted team is shown with the other player's look
				escortGs = GameSprite.createSpriteByIcon(icon, head, body, false);
			}

			escort.escortModel = new ListPlayer();
			escort.escortModel.setDir((byte) 0);			
			escort.escortModel.setGridXY(escortX, escortY);
			escort.escortModel.setPlayerSprite(GameSprite
					.cloneSprite(escortGs));
			escort.escortModel.setAnimationByDir(false);

			escort.moveList = absMoveList;
			// The controlling marker's own cell is always open, indexed [y][x].
			if (type == TYPE_ROB) {
				escort.moveList[robY][robX] = true;
			} else {
				escort.moveList[escortY][escortX] = true;
			}
			escort.eventList = absEventList;
			// A width or height outside 1..4 makes these corner writes (or the copy above) throw;
			// the catch below then returns null.
			escort.eventList[0][0] = 7;
			escort.eventList[width - 1][height - 1] = 8;
			escort.imgSet = ImageSet.createImageSet("/common/",
					IMAGE_SET_ID);
			// Both deadlines count from the moment of parsing.
			escort.nextMoveTime = System.currentTimeMillis() + moveTime;
			escort.nextOverTime = System.currentTimeMillis() + eventTime;
			escort.nextUpdateTime = System.currentTimeMillis() + POST_UPDATE_TIME;
		} catch (Exception ex) {
			escort = null;
		}
		return escort;
	}

	public boolean isMove(int index) {
		return isMove(getRowByIndex(index), getColByIndex(index));
	}

	/**
	 * Coordinates outside the grid count as not passable instead of throwing.
	 */
	private boolean isMove(int row, int col) {
		return (row >= 0 && row < moveList.length)
				&& (col >= 0 && col < moveList[row].length) ? moveList[row][col]
				: false;
	}

	private void setMove(int row, int col) {
		if ((row >= 0 && row < moveList.length)
				&& (col >= 0 && col < moveList[row].length)) {
			moveList[row][col] = true;
		}
	}

	/**
	 * Anchors the model at the bottom centre of the widget; x=10, y=20, w=40, h=30 gives (30, 50).
	 */
	public void setAbsByGWidget(int x, int y, int w, int h, ListPlayer model) {
		if (model != null) {
			model.setPos(x + w / 2, y + h);
		}
	}

	public boolean isMoveTime() {
		return Utilities.getPlanTime(nextMoveTime) <= 0;
	}

	public boolean isOverTimeMove() {
		return Utilities.getPlanTime(nextOverTime) <= 0;
	}

	public void refreshTime(int moveTime, int eventTime) {
		nextMoveTime = System.currentTimeMillis() + moveTime;
		nextOverTime = System.currentTimeMillis() + eventTime;
	}

	public byte[][] getEventList() {
		return eventList;
	}

	/**
	 * Checked in order: a negative code gives IMAGE_NO_PASS; a cell not yet open gives
	 * IMAGE_DEFAULT unless it is the end cell, which stays visible; otherwise the stored code is
	 * returned.
	 */
	public byte getEventImage(int index) {
		int row = getRowByIndex(index);
		int col = getColByIndex(index);
		if (eventList[row][col] < 0) {
			return IMAGE_NO_PASS;
		}
		byte eventType = getEvent(row, col);
		if (!isMove(row, col) && eventType != IMAGE_END) {
			return IMAGE_DEFAULT;
		}
		return eventType;
	}

	private byte getEvent(int row, int col) {
		return eventList[row][col];
	}

	/**
	 * A Manhattan distance of exactly 1 accepts only orthogonal neighbours; from (1,1), index 6
	 * (row 1, col 2) passes, while index 10 (row 2, col 2) gives 2 and fails.
	 */
	public boolean isNearGird(int index) {
		int row = getRowByIndex(index);
		int col = getColByIndex(index);

		return (Math.abs(getNowRow() - row) + Math.abs(getNowCol() - col)) == 1;
	}

	public boolean isNowGird(int index) {
		int row = getRowByIndex(index);
		int col = getColByIndex(index);
		return getNowRow() == row && getNowCol() == col;
	}

	public int getAllRow() {
		return moveList.length;
	}

	public int getAllCol() {
		return moveList[0].length;
	}

	/**
	 * On the 4x4 grid, index 6 gives row 6/4 = 1 and column 6%4 = 2.
	 */
	private int getRowByIndex(int index) {
		return index / getAllRow();
	}

	private int getColByIndex(int index) {
		return index % getAllCol();
	}

	/**
	 * Same ordering as the window's children, so the result can be used as a child index; -1 when
	 * there is no model.
	 */
	public int getIndexNow(ListPlayer model) {
		return model != null ? model.getGridY() * getAllCol() + model.getGridX() : -1;
	}

	/**
	 * Reads the marker that matches the mission type and falls back to 0 when that marker is
	 * missing.
	 */
	public int getNowRow() {
		return type == TYPE_ESCORT && escortModel != null ? escortModel
				.getGridY() : type == TYPE_ROB && robEscortModel != null ? robEscortModel
				.getGridY()
				: 0;
	}

	public int getNowCol() {
		return type == TYPE_ESCORT && escortModel != null ? escortModel
				.getGridX() : type == TYPE_ROB && robEscortModel != null ? robEscortModel
				.getGridX()
				: 0;
	}

	/**
	 * Sets the grid cell, then moves the marker to the matching widget. The rob marker always
	 * snaps. The escort marker animates only when its cell changed and the target shares its pixel
	 * row or column, less than w+h away; otherwise it snaps. With w=40 and h=30, one cell to the
	 * right is 40 px, so 40 steps are animated.
	 */
	public void setNowGird(int row, int col, boolean isEscort, GWindow window) {

		ListPlayer model = null;
		if (isEscort) {
			model = getEscortModel();
		} else {
			model = getEscortRobModel();
		}

		if (model != null) {

			
			// The old cell is kept to tell a real move from a repeat of the same position.
			byte nx = model.getGridX();
			byte ny = model.getGridY();

			model.setGridXY(col, row);
			int index = getIndexNow(model);

			if (index >= 0 && index < window.getChildNum()) {
				GWidget widget = window.getJavaChild(index);
				int x = widget.getAbsX();
				int y = widget.getAbsY();
				int w = widget.getW();
				int h = widget.getH();
				if (!isEscort) {
					setAbsByGWidget(x, y, w, h, model);
				} else {
					if (model.getGridX() != nx || model.getGridY() != ny) {
						int dx = 0, dy = 0;
						int dis = 0;

						int absX = x + w / 2;
						int absY = y + h;
						if (absX == model.getPx() && absY < model.getPy()) {
							dy = -1;
							dis = Math.abs(model.getPy() - absY);
						} else if (absX == model.getPx() && absY > model.getPy()) {
							dy = 1;
							dis = Math.abs(absY - model.getPy());
						} else if (absX < model.getPx() && absY == model.getPy()) {
							dx = -1;
							dis = Math.abs(model.getPx() - absX);
						} else if (absX > model.getPx() && absY == model.getPy()) {
							dx = 1;
							dis = Math.abs(absX - model.getPx());
						}
						
						// walk step by step to a neighbouring cell, otherwise jump
						if (dx != 0 || dy != 0) {
							if (dis < w + h) {
								moveCount = 0;
								moveMaxCount = dis;
								// Spreads the steps over the time left before nextMoveTime; 2000
								// ms left over 40 px gives 50 ms per step. If the deadline has
								// passed, the value is 0 or less and logic takes a step on every
								// call.
								moveTime = (int) ((nextMoveTime - System
										.currentTimeMillis()) / dis);
								moveStartTime = System.currentTimeMillis();
								moveDirX = dx;
								moveDirY = dy;
							} else {
								setAbsByGWidget(x, y, w, h, model);
							}
						} else {
							setAbsByGWidget(x, y, w, h, model);
						}
					}
				}
			}
		}
	}

	/**
	 * Cancels any running animation and snaps the escort marker to the widget of its current cell.
	 */
	public void updateGirdPos() {
		ListPlayer model = this.getEscortModel();
		if (model != null) {
			model.setAnimationByDir(false);
			this.clearAutoMove();
			int index = this.getIndexNow(model);
			GWindow window = GameWorld.gameMap.getEscortUI()
					.getGWindowByEventType(9001);
			if (index >= 0 && index < window.getChildNum()) {
				GWidget widget = window.getJavaChild(index);
				this.setAbsByGWidget(widget.getAbsX(), widget.getAbsY(), widget
						.getW(), widget.getH(), model);
			}
		}
	}

	public ImageSet getImageSet() {
		return imgSet;
	}

	/**
	 * An unknown favourerStatus gives an empty string.
	 */
	public String getHunInfo() {
		switch (favourerStatus) {
		case ESCORT_STATE_FAVOURER_NORMAL:
			return "Đối phương đang hành động, hãy đợi...";
		case ESCORT_STATE_FAVOURER_BATTLE:
			return "Đối phương đang chiến đấu, hãy đợi...";
		case ESCORT_STATE_FAVOURER_OFFLINE:
			return "Đối phương offline, hãy đợi...";
		}
		return "";
	}

	/**
	 * Draws both markers, then either the rob waiting text, shown only when it is not the rob
	 * side's turn, or the escort timer.
	 */
	public void paint(Graphics g) {
		if (escortModel != null && escortModel.getPlayerSprite() != null) {
			escortModel.getPlayerSprite().draw(g, escortModel.getPx(),
					escortModel.getPy());
		}
		if (this.robEscortModel != null
				&& this.robEscortModel.getPlayerSprite() != null) {
			robEscortModel.getPlayerSprite().draw(g, robEscortModel.getPx(),
					robEscortModel.getPy());
		}
		int x = timeX;
		int y = timeY;
		
		g.setColor(0);
		if (type == TYPE_ROB) {
			if (!isRobMove()) {
				GameView.drawSimpleBorderString(g, 0, 0xFFFFFF,
						this.getHunInfo(), GameCanvas.SCREEN_HALF_WIDTH,
						GameCanvas.SCREEN_HALF_HEIGHT, Graphics.TOP
								| Graphics.HCENTER);
			}
		} else {
			x += 5;
			y += 5;
			// Three phases: a countdown to nextMoveTime, then a countdown to nextOverTime, then a
			// fixed over-time label.
			if (!isMoveTime()) {
				g.drawString("Chờ đợi:", x, y, Graphics.TOP | Graphics.LEFT);
				Utilities.drawPlanTime(g, nextMoveTime, x
						+ Utilities.FONT.stringWidth("Chờ đợi:") + 5, y,
						Graphics.TOP | Graphics.LEFT);
			} else if (!isOverTimeMove()) {
				g.drawString("Tính giờ:", x, y, Graphics.TOP | Graphics.LEFT);
				Utilities.drawPlanTime(g, nextOverTime, x
						+ Utilities.FONT.stringWidth("Tính giờ:") + 5, y,
						Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString("Quá giờ", x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public void logic() {
		if (!Tool.isNullText(battleMsg)) {
			UIHandler.alertMessage(GameText.getText(32), battleMsg);
			battleMsg = null;
		}

		if (escortModel != null) {
			escortModel.logic();

			// At most one pixel per call, once that step's scheduled time has passed; the last
			// step stops the walk animation and snaps to the widget, which removes any drift.
			if (moveCount < moveMaxCount) {
				if ((moveStartTime + moveCount * moveTime) < System
						.currentTimeMillis()) {
					moveCount++;
					byte dir = WorldPanel.getDirByMovePixels(moveDirX,
							moveDirY, false);

					if (escortModel.getDir() != dir) {
						escortModel.setDir(dir);
					}
					escortModel.setAnimationByDir(true);
					escortModel.move(moveDirX, moveDirY);
					if (moveCount == moveMaxCount) {
						escortModel.setAnimationByDir(false);
						this.updateGirdPos();
					}
				}
			}
			// The UPDATE_POS bit latches, so the snap runs once when a move window opens; clearing
			// it outside the window lets the next window snap again.
			if (!isMoveTime() || isOverTimeMove()) {
				setStatus(false, STATUS_UPDATE_POS);
			} else {
				if (!isStatus(STATUS_UPDATE_POS)) {
					setStatus(true, STATUS_UPDATE_POS);
					updateGirdPos();
				}
			}
		}

		if (robEscortModel != null) {
			robEscortModel.logic();
		}

		// While the connection is busy the refresh is skipped without moving nextUpdateTime, so
		// the next call tries again.
		if (MsgHandler.httpConn != null && MsgHandler.httpConn.isBusy()) {
			return;
		}
		if (System.currentTimeMillis() >= nextUpdateTime) {
			MsgHandler.sendRequest(MsgHandler.createEscortRefreshMsg(round));
			nextUpdateTime = System.currentTimeMillis() + POST_UPDATE_TIME;
		}
	}

	// each bit of moveCode marks one cell as already passable
	private static boolean[][] getMoveList(int width, int height, int moveCode) {
		boolean[][] moveList = new boolean[width][height];
		int cnt = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Bits are used from bit 0 in x-major order; width 2, height 2, moveCode 5 (binary
				// 101) opens [0][0] and [1][0] only.
				moveList[x][y] = (((1 << cnt++) & moveCode)) != 0;
			}
		}
		return moveList;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setSimpleDesc(String simpleDesc) {
		this.simpleDesc = simpleDesc;
	}

	public String getSimpleDesc() {
		return simpleDesc;
	}

	public String getTeamDesc() {
		return teamDesc;
	}

	public void setTeamDesc(String s) {
		teamDesc = s;
	}

	public void setMoney1(int money) {
		money1 = money;
	}

	public int getMoney1() {
		return money1;
	}

	public void setMoney2(int money) {
		money2 = money;
	}

	public int getMoney2() {
		return money2;
	}

	public void setMoney3(int money) {
		money3 = money;
	}

	public int getMoney3() {
		return money3;
	}

	public void setBattleMsg(String msg) {
		this.battleMsg = msg;
	}

	public String getBattleMsg() {
		return battleMsg;
	}

	public ListPlayer getEscortModel() {
		return escortModel;
	}

	public ListPlayer getEscortRobModel() {
		return robEscortModel;
	}

	public ImageSet imgSet;

	/**
	 * Checks run in order and each failure shows an alert and returns false: team members may not
	 * move; a rob mission needs the rob turn; an escort needs the move window to be open; then no
	 * move may be pending, and the target must differ from the current cell and be its direct
	 * neighbour.
	 */
	public static boolean isCanMove(Escort escort, int index) {

		boolean isOk = false;

		if (GameWorld.myPlayer.isMember()) {
			UIHandler
					.alertMessage("Đội viên không thể thao tác chuyển chỉ lệnh!");
		} else {
			if (escort.getEscortRobModel() != null) {
				if (!escort.isRobMove()) {
					UIHandler
					.alertMessage("Chưa tới hiệp của mi, cần đợi đối phương dịch chuyển mới có thể hành động!");
					return isOk;
				}
			} else {
				if (!escort.isMoveTime()) {
					UIHandler
							.alertMessage("CD di dộng đang chờ, hãy đợi!");
					return isOk;
				}
				if (escort.isOverTimeMove()) {
					UIHandler
					.alertMessage("Thời gian di động đã hết, game sẽ tự động giúp mi di chuyển!");
					return isOk;
				}
			}
			if (escort.isStatus(Escort.STATUS_MOVE)) {
				UIHandler
						.alertMessage("Mi đã truyền chỉ lệnh, hãy đợi server cập nhật!");
			} else if (escort.isNowGird(index)) {
				UIHandler
						.alertMessage("Hiện các ô không cần thao tác!");
			} else if (escort.isNearGird(index)) {
				isOk = true;
			} else {
				UIHandler
						.alertMessage("Không thể di chuyển vị trí vượt ô, hãy chọn ô bên cạnh!");
			}
		}

		return isOk;

	}

	/**
	 * STATUS_MOVE is set before the blocking request so repeated taps are rejected. The first
	 * reply byte is the event count: 0 or less forces an immediate refresh; a positive count is
	 * followed by a description, id and label pairs and two new deadlines, and opens a choice
	 * window.
	 */
	public static boolean doEscortMove(Escort escort, int index) {

		boolean isDo = false;
		if (escort != null) {
			if (isCanMove(escort, index)) {
				// Despite the names these hold the row and the column, sent in that order.
				int x = escort.getRowByIndex(index);
				int y = escort.getColByIndex(index);
				escort.setStatus(true, Escort.STATUS_MOVE);
				if (MsgHandler.waitForRequest(MsgHandler
						.createEscortMoveMsg(x, y))) {
					Message msg = MsgHandler.getReceiveMsg();					
					if (msg != null) {
						byte nullID=msg.getByte();
						if (nullID <= 0) {
							// STATUS_MOVE stays set here; a later refresh that reports a changed
							// position clears it.
							clearRefreshTime(escort);
							return true;
						} else {
							escort.eventContent = msg.getString();
							escort.eventID=new int[nullID];
							escort.eventButton=new String[nullID];
							for(int i=0;i<nullID;i++){
								escort.eventID[i]=msg.getShort();
								escort.eventButton[i]=msg.getString();
							}						
														
							escort.refreshTime(msg.getInt(), msg.getInt());
							
							Vector Menu = new Vector();							
							for (int i = 0; i < escort.eventID.length; i++) {
								Menu.addElement(new Integer(escort.eventID[i]));
							}
							UIHandler ui = UIHandler.createAreaMessageWin(
									escort.eventContent, escort.eventButton, Menu,
									UIAction.getUIActionInstance(),
									(byte) 10, null);
							if (ui != null) {
								ui.setStatusFlag(false, 16);
							}
						}
						isDo = true;						
					}
				}
				// STATUS_MOVE is cleared only when no reply arrived, so the player can try again.
				if (!isDo) {
					escort.setStatus(false, Escort.STATUS_MOVE);
				}
			}
		}
		return isDo;

	}

	/**
	 * Returns true whenever a reply arrives: a positive battle id enters that battle, otherwise an
	 * immediate refresh is forced. Returns false if the request fails or no message is received.
	 */
	public static boolean doEscortEventMsg(Escort escort, int eventID){
		boolean isDo = true;
		if (MsgHandler.waitForRequest(MsgHandler.createEscortEventMsg(
				eventID))) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				short battleID =msg.getShort();
				
				if (battleID > 0) {
					GameWorld.toBattle(battleID);
					return isDo;					
				}else{
					clearRefreshTime(escort);
					return isDo;
				}
			}
		}
		
		return false;
		
	}
	
	public static void clearRefreshTime(Escort escort) {
		if(escort!=null){
			escort.nextUpdateTime = 0L;
		}
	}

	/**
	 * A result of -1 shows the server error and clears the escort; 2 enters a battle; any other
	 * value reads a reward count and its blocks, and then 1 ends the mission while 0 applies a
	 * position update.
	 */
	public static void processEscortRefreshMsg(Message msg, Escort escort) {
		byte result = msg.getByte();
		if (result == -1) {
			UIHandler.errorMessage(msg.getString());			
			GameCanvas.clearEscort();
			MsgHandler.worldReflashType = MsgHandler.WORLD_REFLASH_ALL;
		} else if (result == 2) {
			GameWorld.toBattle(msg.getShort());
		} else { 

			byte len = msg.getByte();
			if (len > 0) {
				// UI windows are closed only when there is at least one reward block to process.
				UIHandler.closeAllUI();
			}
			StringBuffer buffer = new StringBuffer();
			
			for (int i = 0; i < len; i++) {
			
				MsgHandler.processEscortEventReword(msg);
			}
			if (!Tool.isNullText(buffer.toString())) {
				UIHandler.alertMessage(GameText
						.getText(32), buffer
						.toString());
			}
			UIHandler.updateWorldPlayerInfoUI();
			
			if (result == 1) {
				UIHandler.closeAllUI();
				Escort.processEscostEndMsg(msg, escort);
			} else if (result == 0) {

				// With NEWESCORT the escort is cast to NewEscort, so the instance must be one
				// whenever the server sends that type.
				escortType=msg.getByte();
				if (escortType==NEWESCORT) {
					NewEscort.processEscrotRefreshPosMsg(msg, (NewEscort)escort);

				}else if(escortType==OLDESCORT){
					Escort.processEscrotRefreshPosMsg(msg, escort);					
				}				

			}
		}
	}

	/**
	 * Reads the own position as y then x, both deadlines and the round, then an optional opponent
	 * block. Without that block the compared coordinates are the new own position, so a change
	 * from the current cell closes the UI and clears STATUS_MOVE, which allows the next move.
	 */
	public static void processEscrotRefreshPosMsg(Message msg, Escort escort) {
		byte y = msg.getByte();
		byte x = msg.getByte();

		int pmove = msg.getInt();
		int tmove = msg.getInt();
		short round = msg.getShort();

		byte fY, fX;
		byte eY, eX;
		byte status;
		if (msg.getBoolean()) {
			status = msg.getByte();
			eY = msg.getByte();
			eX = msg.getByte();
			escort.favourerStatus = msg.getByte();
			fY = eY;
			fX = eX;
		} else {
			fY = fX = eX = eY = status = 0;
			fY = y;
			fX = x;
		}

		if (escort != null) {
			if (fY != escort.getNowRow() || fX != escort.getNowCol()) {
				UIHandler.closeAllUI();
				escort.setStatus(false, STATUS_MOVE);
			}
			// The new cell is opened before the markers are placed, so getEventImage shows its
			// event.
			escort.setMove(y, x);

			escort.round = round;
			escort.refreshTime(pmove, tmove);
			GWindow window = GameWorld.gameMap.getEscortUI()
					.getGWindowByEventType(9001);
			escort.setNowGird(y, x, true, window);
			if (escort.getEscortRobModel() != null) {
				escort.setNowGird(eY, eX, false, window);
				// The status byte from the opponent block goes to setRobMove, where 2 gives the
				// rob side its turn.
				escort.setRobMove(status);
			}
			UIHandler.updateDataToEscortUI(false);
		}
	}

	/**
	 * On success the mission rewards are read; on failure a fail type is read, plus server text
	 * for escorts. The remaining count, clearEscort and the data-block flags follow, and the text
	 * is chosen from the type of the escort object passed in.
	 */
	public static void processEscostEndMsg(Message msg, Escort escort) {
		if (msg != null) {

			String fail = "";
			boolean isOk = msg.getBoolean();

			byte failType = 0;

			if (isOk) {
				MsgHandler.processMissionReward(GameWorld.myPlayer, -1, msg);
			} else {
				failType = msg.getByte();
				if (escort.type == Escort.TYPE_ESCORT) {
					fail = msg.getString();
				}
			}
			// Read on both paths but shown only for successful escorts.
			byte t = msg.getByte();
			GameCanvas.clearEscort();
			MsgHandler.processDataBlockFlagMsg(msg);
			UIHandler.updateWorldIconPoint();

			String end = new StringBuilder()
					.append(
							escort.type == Escort.TYPE_ROB ? "Cướp thành công"
									: "Nhiệm vụ thành công").append(
							", hãy lưu ý thư phần thưởng!\n").toString();
			if (escort.type == Escort.TYPE_ESCORT) {
				end += Utilities.manageString(
						"Lưu ý loại vẫn còn %U lần!",
						String.valueOf(t));
			}

			if (escort.type == Escort.TYPE_ROB) {
				if (failType == ESCORT_STATE_FINISH_SYSTEM) {
					fail = new StringBuilder().append(
							"Nhiệm vụ thất bại!").append(
							"Người thực hiện đã chết trong nhiệm vụ!").toString();

				} else if (failType == ESCORT_STATE_FINISH_CANCEL) {
					fail = new StringBuilder().append(
							"Nhiệm vụ thất bại!").append(
							"Người thực hiện hủy nhiệm vụ!").toString();

				} else {
					fail = "Nhiệm vụ thất bại!";

				}
			} else {
				if (Tool.isNullText(fail)) {
					fail = "Nhiệm vụ thất bại!";
				}
			}

			GameCanvas.setWorldShowMsg("Nhiệm vụ kết thúc", !isOk ? fail : end);

		}

	}

	/**
	 * A dialog result of 20 aborts without sending; otherwise the quit request is sent, and a
	 * reply clears the escort and shows the result.
	 */
	public static boolean doEscortPostQuitMsg() {
		if (UIHandler.waitForTwiceSureUI("Thoát nhiệm vụ",
				"Mi đồng ý thoát nhiệm vụ, tiền cọc không trả lại ", 3) == 20) {
			return false;
		}
		if (MsgHandler.waitForRequest(MsgHandler
				.createEscortPostQuit())) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				GameCanvas.clearEscort();
				MsgHandler.processDataBlockFlagMsg(msg);
				UIHandler.updateWorldIconPoint();
				GameCanvas.setWorldShowMsg("Thoát nhiệm vụ",
						"Thoát nhiệm thành công, tiền cọc không trả lại.");
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns {Vector of Escort, Integer total} or null if there is no reply. Each entry carries
	 * an id, three money amounts and its members; simpleDesc combines the member count with the
	 * first member's name.
	 */
	public static Object[] doEscortRobListMsg(int min, int max) {
		if (MsgHandler.waitForRequest(MsgHandler
				.createEscortRobList(min, max))) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {

				int totalNum = msg.getShort();
				 
				byte num = msg.getByte();
				Vector list = new Vector();
				for (int i = 0; i < num; i++) {
					Escort e = new Escort();

					e.setId(msg.getInt());
					e.setMoney1(msg.getInt());
					e.setMoney2(msg.getInt());
					e.setMoney3(msg.getInt());

					int pnum = msg.getByte();

					Vector models = new Vector();
					for (int j = 0; j < pnum; j++) {
						Model model = new Model((byte) 3);
						model.setName(msg.getString());
						model.setLevel(msg.getByte());
						model.setJob(msg.getByte());
						model.setType(msg.getByte());
						models.addElement(model);
						if (j == 0) {
							e.setSimpleDesc(Utilities.manageString("[%U người]%U",
									new String[] { String.valueOf(pnum),
											model.getName() }));
						}
					}
					e.setTeamDesc(Escort.getModelListDesc(models));
					list.addElement(e);
				}		
																									
				return new Object[] { list,
						new Integer(totalNum) };
			}
		}

		return null;
	}

	public static boolean doEscortRobMsg(Escort escort) {
		if (escort != null) {
			
			if (UIHandler
					.waitForTwiceSureUI(
							"Nhiệm vụ tấn công",
							Utilities
									.manageString(
											"Mi đồng ý muốn tấn công người chơi này sao? Y đang thực hiện nhiệm vụ phó bản.Nếu thành công đánh bại họ, mi sẽ nhận được một phần trong số thưởng nhiệm vụ của họ.\nNếu đồng ý cần giao tiền cọc: %UNếu thất bại sẽ trừ mọi tiền cọc. Nếu tấn công thành công tiền cọc sẽ gửi trả về thư của mi.",
											escort.getMoneyDesc()),
							6) == 20) {
				return false;
			}
			if (MsgHandler.waitForRequest(MsgHandler
					.createEscortRob(escort.getId()))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Lists only the positive amounts, each coloured; the newline is always added, so all zeros
	 * give just "\n".
	 */
	public String getMoneyDesc() {
		StringBuffer buffer = new StringBuffer();
		if (this.money1 > 0) {
			buffer
					.append(PowerString.makeColorString("KNB" + money1,
							16776960) + " ");
		}
		if (this.money2 > 0) {
			buffer.append(PowerString.makeColorString("Lá" + money2,
					10144511) + " ");
		}
		if (this.money3 > 0) {
			buffer.append(PowerString.makeColorString("Bạc" + money3,
					12867346) + " ");
		}
		buffer.append("\n");
		return buffer.toString();
	}

	/**
	 * An escort mission only shows a notice and still reports true. A rob mission loads the team,
	 * and when more than one member has type 3, every member gets the first player's id as leader.
	 */
	public static boolean doEscortListPlayer(Escort escort) {

		boolean isDo = false;

		if (escort != null) {
			if (escort.type == Escort.TYPE_ESCORT) {
				UIHandler
				.alertMessage("Tính năng quan sát áp tiêu tạm không mở!");
				isDo = true;
			} else {
				if (MsgHandler.waitForRequest(MsgHandler
						.createEscortListPlayer())) {
					Message msg = MsgHandler.getReceiveMsg();
					if (msg != null) {

						Player[] players = new Player[msg.getByte()];
						int leaderNum = 0;
						for (int i = 0; i < players.length; i++) {
							players[i] = ListPlayer
									.fromBytesToEscortTeam(msg);
							if (players[i].getType() == 3) {
								leaderNum++;
							}
						}
						if (leaderNum > 1) {
							int leaderId = players[0].getId();
							for (int i = 0, l = players.length; i < l; i++) {
								players[i].setLeaderID(leaderId);
							}
						}

						if ((players != null && players.length > 0)) {
							UIHandler.createEscortTeamUI(players,
									(byte) 0);
							isDo = true;
						} else {
							UIHandler
									.alertMessage("Đội ngũ nhiệm vụ không có dữ liệu!");
						}
					}
				}
			}
		}
		return isDo;

	}

	/**
	 * Dispatches widget events by id; unknown ids are ignored.
	 */
	public static void doEventEscort(int eventType, Escort escort, int index) {
		switch (eventType) {

		case 9002:
			doEscortMove(escort, index);
			break;

		case 9003:
			doEscortPostQuitMsg();
			break;

		case 9005:
			doEscortListPlayer(escort);
			break;
			
		case 11203:
		case 11204:
		case 11205:
		case 11206:
		case 11208:
		case 11209:
			UIAction.doMenuButton(eventType);
			break;
		}

	}

	/**
	 * 8902 shows the selected team's description and 8904 starts the rob, closing all UI only when
	 * the request succeeds.
	 */
	public static void doEventEscortRobList(int eventType, Escort escort) {

		switch (eventType) {
		case 8902:
			if (escort != null) {
				UIHandler.alertMessage("Đội ngũ nhiệm vụ", escort
						.getTeamDesc(), 6, true);
			}
			break;
		case 8904:
			if (doEscortRobMsg(escort)) {
				UIHandler.closeAllUI();
			}
			break;
		}
	}
}
