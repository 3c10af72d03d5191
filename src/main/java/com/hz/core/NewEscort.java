/*
 * Runs the escort route-map screen: it builds a route from a server message, draws it, and turns
 * taps or keys into move requests. fromBytes parses the point list and sets up the escort sprite,
 * plus a rival sprite when the type is 2. Each frame, logic reads pointer events, eases
 * offsetX/offsetY toward their targets, advances the step walk that doMove prepared, and asks the
 * server for a refresh every 5 seconds. processEscrotRefreshPosMsg applies those refreshes, and
 * paint draws the map. Every pixel position comes from drawXY sizes and the point ids myPosID and
 * hunPosID. The offsets are added when drawing and subtracted when hit-testing.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.Model;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.ui.KeyUIAction;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 新版镖车
 */
public class NewEscort extends Escort {

	
	/**
	 * Point chosen by key navigation; key code 53 in handleKey sends a move request to whatever is
	 * stored here.
	 */
	public NewEscortPoint keypoint;

	/** 点的列表 */
	public NewEscortPoint[] pointList;

	/**
	 * Sum of absolute x and y pointer movement since the last press; a release below 30 is treated
	 * as a tap rather than a drag.
	 */
	int dragDistance;

	public UIHandler newEscortUI;

	/**
	 * Camera offset that offsetX/offsetY approach in logic; a drag sets both the target and the
	 * current value, so the view follows the finger without easing.
	 */
	int targetOffsetX;
	int targetOffsetY;
	
	   /**
	    * Last pointer position; each drag event measures its delta from here and then moves it to
	    * the new pointer position.
	    */
	   int pressX;
	    int pressY;
	/** x坐标的偏移 */
	int offsetX;
	/** y坐标的偏移 */
	int offsetY;

	/** x坐标的偏移 Max */
	int offsetXMax;
	/** y坐标的偏移 Max */
	int offsetYMax;
	Image img;
	/**
	 * Id (not array index) of the point the escort stands on; all lookups go through
	 * getNewEscortPointByID.
	 */
	byte myPosID;
	/**
	 * Id of the rival's point; fromBytes leaves it at -1 unless the type is 2, so lookups then
	 * find nothing.
	 */
	byte hunPosID;

	public static final int KEYMOVE = 40;

	/**
	 * Row indexes into drawXY; rows LIB_WH and UI_WH are each read as a {width, height} pair.
	 */
	public static final byte DRAW_INDEX_TIME = 0;
	public static final byte DRAW_INDEX_LIB_WH = 1;
	public static final byte DRAW_INDEX_UI_WH = 2;

	/**
	 * The UI_WH pair is the area size passed to getAbsPx/getAbsPy to turn a point into pixels. The
	 * LIB_WH pair is the tap hit-box size, and half its height lowers sprites below their point.
	 * Every entry starts at zero, and nothing in this class writes them.
	 */
	public int[][] drawXY = new int[3][2];

	/** 地图宽 */
	protected int mapWidth = 320;
	/** 地图高 */
	protected int mapHeight = 480;
	/**
	 * Halves are taken from the default 320x480 map; they are not recomputed if mapWidth or
	 * mapHeight change later.
	 */
	public NewEscort() {
		mapWidthHalf = mapWidth / 2;
		mapHeightHalf = mapHeight / 2;
	}
	protected int mapWidthHalf;
	/** 地图高的一般,即呆在地图中线 */
	protected int mapHeightHalf;

	/**
	 * Static index into the current point's connectID array, shared by every instance; each
	 * direction key advances it by one and wraps it to 0.
	 */
	public static int selectx = 0;
	public static int checkXX = 0;
	public static int checkYY = 0;

	/**
	 * Coordinates of -1 mean no pending press; once a press is consumed, the flag is reset to
	 * Integer.MIN_VALUE so the next frame does not handle it again.
	 */
	void handlerMousePressed() {
		int x = GameCanvas.getXFromPointer(GameCanvas.pointPressedFlag);
		int y = GameCanvas.getYFromPointer(GameCanvas.pointPressedFlag);
		if (x != -1 && y != -1) {
			pressX = x;
			pressY = y;
			dragDistance = 0;
			GameCanvas.pointPressedFlag = Integer.MIN_VALUE;
		}
	}

	/**
	 * Example: press at (100,200), drag to (110,195) gives dx=10, dy=-5 and adds 15 to
	 * dragDistance. An axis scrolls only when its max offset is negative, i.e. the map is larger
	 * than the screen; sumValue receives offsetXMax and 0 as the bounds.
	 */
	void handlerMouseDragged() {
		int x = GameCanvas.getXFromPointer(GameCanvas.pointDraggedFlag);
		int y = GameCanvas.getYFromPointer(GameCanvas.pointDraggedFlag);
		if (x != -1 && y != -1) {
			int dx = x - pressX;
			int dy = y - pressY;
			dragDistance += Math.abs(dx) + Math.abs(dy);
			if (offsetXMax < 0) {
				offsetX = Tool.sumValue(offsetX, dx, offsetXMax, 0);
				targetOffsetX = offsetX;

			}
			if (offsetYMax < 0) {
				offsetY = Tool.sumValue(offsetY, dy, offsetYMax, 0);
				targetOffsetY = offsetY;

			}
			pressX = x;
			pressY = y;

			GameCanvas.pointDraggedFlag = Integer.MIN_VALUE;
		}
	}

	/**
	 * Turns the screen tap into map coordinates by subtracting the offset that paint adds; with
	 * offsetX -40, a tap at x 150 tests map x 190.
	 */
	void handlerMouseReleased() {
		int x = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
		int y = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
		if (x != -1 && y != -1) {
			// a short press counts as a tap on a point
			if (dragDistance < 30) {
				x = x - offsetX;
				y = y - offsetY;

				checkPointSelect(x, y);
			}
		}
	}

	/**
	 * Computes the camera target for a map position; with force the view jumps there, otherwise
	 * logic eases toward it over later frames.
	 */
	void updateCamera(int px, int py, boolean force) {
		targetOffsetX = Tool.getOffsetValue(px, mapWidth,
				GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HALF_WIDTH);
		targetOffsetY = Tool.getOffsetValue(py, mapHeight,
				GameCanvas.SCREEN_HEIGHT, GameCanvas.SCREEN_HALF_HEIGHT);
		if (force) {
			offsetX = targetOffsetX;
			offsetY = targetOffsetY;
		}
	}

	/**
	 * Index in pointList of the point last matched by setSelectPos; -1 until one is set.
	 */
	int selectPos = -1;

	/**
	 * Each point's hit box is LIB_WH sized and centred on the point's pixel position. The first
	 * point hit raises event 9002, which requests a move there. The method returns true whether or
	 * not a point was hit.
	 */
	private boolean checkPointSelect(int x, int y) {

		int checkW = drawXY[DRAW_INDEX_UI_WH][0];
		int checkH = drawXY[DRAW_INDEX_UI_WH][1];
		int detW = drawXY[DRAW_INDEX_LIB_WH][0];
		int detH = drawXY[DRAW_INDEX_LIB_WH][1];
		for (int i = 0; i < pointList.length; i++) {
			NewEscortPoint point = pointList[i];
			if (point != null
					&& Tool.rectIn(point.getAbsPx(checkW) - detW / 2,
							point.getAbsPy(checkH) - detH / 2, detW, detH, x, y)) {
				doEventNewEscort(9002, this, point);
				break;
			}
		}
		return true;
	}

	/**
	 * 9002 moves to the given point, 9003 sends the quit message, and 9005 lists players. The six
	 * menu ids go to UIAction.doMenuButton, and any other id does nothing.
	 */
	public static void doEventNewEscort(int eventId, NewEscort escort,
			NewEscortPoint point) {
		switch (eventId) {
		case 9002:
			doNewEscortMove(escort, point);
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
			UIAction.doMenuButton(eventId);
			break;

		}
	}

	/**
	 * Pointer handlers run before easing, so a drag's new offsets are already final in the same
	 * frame.
	 */
	public void logic() {
		handlerMousePressed();
		handlerMouseDragged();
		handlerMouseReleased();
		if (targetOffsetX != offsetX || targetOffsetY != offsetY) {
			offsetX = Tool.entropy(offsetX, targetOffsetX, false);
			offsetY = Tool.entropy(offsetY, targetOffsetY, false);
		}

		// A pending battle message is shown once and then cleared, so it never reappears.
		if (!Tool.isNullText(battleMsg)) {
			UIHandler.alertMessage(GameText.getText(32), battleMsg);
			battleMsg = null;
		}

		if (escortModel != null) {
			escortModel.logic();
			// Step k of the walk is due once moveStartTime + k*moveTime has passed. Only one step
			// is taken per frame, so a late frame delays the remaining steps rather than skipping
			// them.
			if (moveCount < moveMaxCount
					&& moveStartTime + moveCount * moveTime < System
							.currentTimeMillis()) {
				moveCount++;
				byte dirTmp = WorldPanel
						.getDirByMovePixels(moveDirX, moveDirY, false);
				if (escortModel.getDir() != dirTmp) {
					escortModel.setDir(dirTmp);
				}
				escortModel.setAnimationByDir(true);
				int movePx = moveDirX, movePy = moveDirY;
				// doMove uses the larger axis distance as the step count, so the shorter axis
				// reaches its target first and stops moving while the other continues.
				if (escortModel.getPx() == getMyPosXY(true)) {
					movePx = 0;
				}

				if (escortModel.getPy() == getMyPosXY(false)) {
					movePy = 0;
				}
				escortModel.move(movePx, movePy);
				if (moveCount == moveMaxCount) {
					escortModel.setAnimationByDir(false);
					clearAutoMove();
				}
			}
			// Status 8 is kept set only while moving is allowed and the overtime moment has not
			// come; otherwise it is cleared every frame.
			if (isMoveTime() && !isOverTimeMove()) {
				if (!isStatus(8)) {
					setStatus(true, 8);
				}
			} else {
				setStatus(false, 8);
			}
		}

		if (robEscortModel != null) {
			robEscortModel.logic();
		}

		// No refresh is sent while an HTTP request is busy or before nextUpdateTime; after
		// sending, the next one waits at least 5000 ms.
		if ((MsgHandler.httpConn != null && MsgHandler.httpConn.isBusy())
				|| System.currentTimeMillis() < nextUpdateTime) {
			return;
		}
		MsgHandler.sendRequest(MsgHandler.createEscortRefreshMsg(round));
		nextUpdateTime = System.currentTimeMillis() + 5000L;

	}

	/**
	 * 护镖数据初始化, 通过message 初始化护镖数据
	 * 
	 * @param msg
	 * @param gs
	 */
	public static Escort fromBytes(Message msg, GameSprite gs) {

		// Returns null when there is no local player or when any read from the message throws, so
		// callers get either a complete escort or none.
		if (GameWorld.myPlayer == null) {
			return null;
		}
		try {

			UIHandler uiHandler;
			int width = 0, heigth = 0;
			// The frame size of UI layout 111 is handed to every point; if the layout is missing,
			// both stay 0.
			if ((uiHandler = UIHandler.createUIFromXML(111)) != null) {
				width = uiHandler.getFrameContainer().getW();
				heigth = uiHandler.getFrameContainer().getH();
			}

			// Read order must match the message exactly. It is: point count, leftTime, dieTime,
			// round and own position, then the points, then a type byte. Type 2 adds an icon id,
			// two sprite ints, robMove and the rival position. Other types instead carry a count
			// of short pairs that rebuild the player's fight power.
			byte plen = msg.getByte();
			int leftTime = msg.getInt();
			int dieTime = msg.getInt();
			short round = msg.getShort();
			byte position = msg.getByte();
			NewEscortPoint[] pointList = new NewEscortPoint[plen];
			for (int i = 0; i < plen; i++) {
				pointList[i] = NewEscortPoint.fromNewEscortPoint(msg, width,
						heigth);
			}

			byte type = msg.getByte();
			byte robMove = 0;
			byte hunEscortPosition = -1;
			int iconid = 0, cgs = 0, cgd = 0;
			if (type == 2) {

				iconid = msg.getInt();
				cgs = msg.getInt();
				cgd = msg.getInt();
				robMove = msg.getByte();
				hunEscortPosition = msg.getByte();

			} else {
				GameWorld.myPlayer.clearFightPower();
				plen = msg.getByte();

				for (int i = 0; i < plen; i++) {
					GameWorld.myPlayer.addFightPower(msg.getShort(),
							msg.getShort());
				}
				GameWorld.myPlayer.checkHPMP();
			}
			NewEscort escort = new NewEscort();
			escort.pointList = pointList;
			escort.myPosID = position;
			escort.hunPosID = hunEscortPosition;
			escort.type = type;
			escort.round = round;

			// For type 2, the sprite passed in is cloned for the rival model, and the escort model
			// gets a new sprite built from the icon data; otherwise the escort uses gs directly.
			if (type == 2) {
				escort.setRobMove(robMove);
				escort.robEscortModel = new ListPlayer();
				escort.robEscortModel.setDir((byte) 1);
				escort.robEscortModel.setPlayerSprite(GameSprite
						.cloneSprite((GameSprite) gs));
				escort.robEscortModel.setAnimationByDir(false);
				escort.robEscortModel.setPos(escort.getHunPosXY(true),
						escort.getHunPosXY(false));
				gs = GameSprite.createSpriteByIcon(iconid, cgs, cgd, false);
			}
			escort.escortModel = new ListPlayer();
			escort.escortModel.setDir((byte) 0);
			escort.escortModel.setPlayerSprite(gs);
			escort.escortModel.setAnimationByDir(false);
			escort.imgSet = ImageSet.createImageSet("/common/", (short) 535);

			// The server sends durations in milliseconds; they are stored as absolute times so
			// later checks can compare with currentTimeMillis.
			escort.nextMoveTime = System.currentTimeMillis() + leftTime;
			escort.nextOverTime = System.currentTimeMillis() + dieTime;
			escort.nextUpdateTime = System.currentTimeMillis()
					+ 5000L;
			return escort;

		} catch (Exception ex) {
			return null;
		}
	}

	public void setMyposXY() {
		int x = getMyPosXY(true);
		int y = getMyPosXY(false);
		if (this.escortModel != null) {
			escortModel.setPos(x, y);
		}
	}

	public void setHunposXY() {
		int x = getHunPosXY(true);
		int y = getHunPosXY(false);
		if (this.robEscortModel != null) {
			robEscortModel.setPos(x, y);
		}
	}

	/**
	 * x is the point's pixel x. y is the point's pixel y plus half the LIB_WH height; with y 100
	 * and height 40 it returns 120. Returns -1 when myPosID matches no point.
	 */
	public int getMyPosXY(boolean isx) {
		NewEscortPoint posPoint = getNewEscortPointByID(myPosID);
		if (posPoint == null) {
			return -1;
		}
		int checkW = drawXY[DRAW_INDEX_UI_WH][0];
		int checkH = drawXY[DRAW_INDEX_UI_WH][1];
		int posx = 0;
		if (isx) {
			posx = (int) posPoint.getAbsPx(checkW);
		} else {
			int posy = (int) posPoint.getAbsPy(checkH);
			posx = posy + drawXY[DRAW_INDEX_LIB_WH][1] / 2;
		}

		return posx;
	}

	/**
	 * Same calculation as getMyPosXY, but for the rival's point hunPosID; returns -1 when that id
	 * matches no point.
	 */
	public int getHunPosXY(boolean x) {
		NewEscortPoint pointPos = getNewEscortPointByID(hunPosID);
		int posx = 0;
		if (pointPos == null)
			return -1;
		int checkW = drawXY[DRAW_INDEX_UI_WH][0];
		int checkH = drawXY[DRAW_INDEX_UI_WH][1];

		if (x) {
			posx = (int) pointPos.getAbsPx(checkW);
		} else {
			int posy = (int) pointPos.getAbsPy(checkH);
			posx = posy + drawXY[DRAW_INDEX_LIB_WH][1] / 2;
		}

		return posx;
	}

	public boolean isNowPos(NewEscortPoint point) {
		return true;
	}

	/**
	 * Example: the model at (50,80) with target (80,70) gives dx=-30, dy=10, so maxV=30 and one
	 * pixel per step toward the target (+1, -1). With 3000 ms left until nextMoveTime, moveTime is
	 * 100. If that moment has already passed, moveTime is zero or negative and logic takes a step
	 * every frame. With nothing to move, the model is placed on the target at once.
	 */
	public void doMove() {
		moveCount = 0;
		int dx = escortModel.getPx() - getMyPosXY(true);
		int dy = escortModel.getPy() - getMyPosXY(false);
		int maxV = 0;
		if (Math.abs(dx) >= Math.abs(dy)) {
			maxV = Math.abs(dx);
		} else {
			maxV = Math.abs(dy);
		}

		int movePx = 0;
		if (dx > 0) {
			movePx = -1;
		} else if (dx == 0) {
			movePx = 0;
		} else if (dx < 0) {
			movePx = 1;
		}
		int movePy = 0;
		if (dy > 0) {
			movePy = -1;
		} else if (dy == 0) {
			movePy = 0;
		} else if (dy < 0) {
			movePy = 1;
		}
		if ((movePx != 0 || movePy != 0) && maxV > 0) {
			this.moveMaxCount = maxV;
			this.moveTime = (int) ((nextMoveTime - System
					.currentTimeMillis()) / maxV);
			this.moveStartTime = System.currentTimeMillis();
			moveDirX = movePx;
			moveDirY = movePy;
		} else {
			escortModel.setPos(getMyPosXY(true), getMyPosXY(false));
		}
	}

	/**
	 * Code -7 is ignored. The keys act on the escort held by the escort UI's container, not
	 * necessarily this instance. Navigation starts from the own point for type 1 and from the
	 * rival's point for type 2.
	 */
	public void handleKey(int keyCode) {
		if (keyCode == -7) {
			return;
		}
		int checkW = drawXY[DRAW_INDEX_UI_WH][0];
		int checkH = drawXY[DRAW_INDEX_UI_WH][1];
		int w2 = checkW / 2;
		int h2 = checkH / 2;
		checkXX = checkW / 2;
		checkYY = checkH / 2;

		UIHandler escortUI = GameWorld.getEscortUI();
		if (escortUI != null) {
			UIObject container = escortUI.getUIObject();
			if (container != null) {
				NewEscort escort = (NewEscort) container.getEscort();
				NewEscortPoint posPoint = null;

				if (escort.type == 1) {
					posPoint = escort.getNewEscortPointByID(escort.myPosID);
				} else if (escort.type == 2) {
					posPoint = escort.getNewEscortPointByID(escort.hunPosID);
				}
				int posx = 0, posy = 0;
				if (posPoint != null) {
					// 护镖自己或者劫镖自己所在点的坐标
					posx = (int) posPoint.getAbsPx(checkW);
					posy = (int) posPoint.getAbsPy(checkH);

				}
				switch (keyCode) {
				// The four codes 50, 56, 52 and 54 fall through to the same selection step, so
				// which of them is pressed makes no difference.
				case 50:

				case 56:

				case 52:

				case 54:

					escort.keypoint = doSelectPoint(posPoint, escort, keyCode);
					break;

				case 53:

					doNewEscortMove(escort, escort.keypoint);
					break;

				case -6:
					// 护镖菜单
					KeyUIAction.gotoEscortMenu(escort);
					break;

				}

			}

		}
	}

	/**
	 * Cycles through the current point's neighbours. With connectID {3,5,9} and selectx at 0,
	 * presses pick ids 5, then 9, then wrap to 3. An id that matches no point leaves keypoint
	 * unchanged, and the method returns null.
	 */
	public static NewEscortPoint doSelectPoint(NewEscortPoint posPoint,
			NewEscort escort, int rounkey) {
		NewEscortPoint point = null;
		switch (rounkey) {
		case 50:

		case 56:

		case 52:

		case 54:
			selectx++;

			if (selectx > posPoint.connectID.length - 1 || selectx < 0) {
				selectx = 0;
			}

			NewEscortPoint connect = escort
					.getNewEscortPointByID(posPoint.connectID[selectx]);
			if (connect != null) {
				escort.keypoint = connect;
				escort.setSelectPos(connect);
				point = connect;
			}
			break;
		}
		return point;
	}

	/**
	 * Matches by id rather than by reference; if ids repeat, the last match wins.
	 */
	public void setSelectPos(NewEscortPoint position) {
		if (position != null) {
			for (int i = 0; i < pointList.length; i++) {
				if (position.id == pointList[i].id) {
					selectPos = i;
				}
			}
		}
	}

	/**
	 * Checks run in this order: team members are refused; without a rival, the move cooldown must
	 * be over; with a rival, it must be this side's turn. Finally, status 1 blocks a second
	 * command before the server updates. Each refusal shows its own alert.
	 */
	public static boolean isCanMove(NewEscort escort, NewEscortPoint point) {
		boolean flag = false;
		if (GameWorld.myPlayer.isMember()) {
			UIHandler.alertMessage("Đội viên không thể thao tác chuyển chỉ lệnh!");
			return flag;
		}
		if (escort.getEscortRobModel() == null) {
			if (!escort.isMoveTime()) {
				UIHandler.alertMessage("CD di dộng đang chờ, hãy đợi!");
				return flag;
			}
		} else if (!escort.isRobMove()) {
			UIHandler.alertMessage("Chưa tới hiệp của mi, cần đợi đối phương dịch chuyển mới có thể hành động!");
			return flag;
		}
		if (!escort.isStatus(1)) {
			flag = true;
		} else {
			UIHandler.alertMessage("Mi đã truyền chỉ lệnh, hãy đợi server cập nhật!");
		}

		return flag;
	}

	/**
	 * Blocks on the move request. The reply starts with a player count. When that count is above
	 * zero, it is followed by a message, id/name pairs, leftTime and overTime, which refresh the
	 * timers and open an area message window; otherwise the refresh time is cleared. A trailing
	 * byte of 1 is followed by the new own position.
	 */
	public static boolean doNewEscortMove(NewEscort escort, NewEscortPoint point) {
		if (escort == null || point == null)
			return false;
		if (!isCanMove(escort, point))
			return false;

		if (!MsgHandler.waitForRequest(MsgHandler.createEscortMoveMsg(point.id,
				-1)))
			return false;
		if (MsgHandler.getReceiveMsg() == null)
			return false;
		Message receiveMsg = MsgHandler.getReceiveMsg();
		if (receiveMsg != null) {
			byte playerCount = receiveMsg.getByte();
			String[] names = null;
			if (playerCount <= 0) {
				clearRefreshTime(escort);
			} else {
				String msg = receiveMsg.getString();

				int ids[] = new int[playerCount];
				names = new String[playerCount];
				for (int i = 0; i < playerCount; i++) {
					ids[i] = receiveMsg.getShort();
					names[i] = receiveMsg.getString();
				}
				int leftTime = receiveMsg.getInt();
				int overTime = receiveMsg.getInt();
				escort.refreshTime(leftTime, overTime);
				Vector pids = new Vector();
				for (int i = 0; i < ids.length; i++) {
					pids.addElement(new Integer(ids[i]));
				}
				UIHandler uiHandler = UIHandler
						.createAreaMessageWin(
								msg,
								names,
								pids,
								UIAction.getUIActionInstance(),
								(byte) 10, null);
				if (uiHandler != null) {
					uiHandler.setStatusFlag(false, 16);
				}
			}
			if (receiveMsg.getByte() == 1) {
				escort.myPosID = receiveMsg.getByte();
			}

			return true;
		}
		return false;

	}

	/**
	 * 打开护镖列表-- 护镖列表 攻击者放可劫
	 * 
	 * @param pageIndex
	 *            页
	 * @param pageSize
	 *            个数
	 */
	public static Object[] doEscortRobListMsg(int pageIndex, int pageSize) {
		// Returns {Vector of NewEscort, Integer total pages}, or null if the request fails or no
		// reply is available. Each entry carries an id, three money ints and its members; the
		// first member's name and the member count form the short description.
		if (!MsgHandler.waitForRequest(MsgHandler.createNewEscortRobList(
				pageIndex, pageSize))) {
			return null;
		}

		// 取出返回数据
		Message recMsg = MsgHandler.getReceiveMsg();
		if (recMsg == null) {
			return null;
		}
		// 取出数据
		int sumPage = recMsg.getShort();
		byte length = recMsg.getByte();
		Vector list = new Vector();
		for (int i = 0; i < length; i++) {
			// loadId
			NewEscort ne = new NewEscort();
			ne.setId(recMsg.getInt());
			ne.setMoney1(recMsg.getInt());
			ne.setMoney2(recMsg.getInt());
			ne.setMoney3(recMsg.getInt());
			byte subLen = recMsg.getByte();
			Vector models = new Vector();
			for (int j = 0; j < subLen; j++) {
				Model m = new Model((byte) 3);
				m.setName(recMsg.getString());
				m.setLevel(recMsg.getByte());
				m.setJob(recMsg.getByte());
				m.setType(recMsg.getByte());
				models.addElement(m);
				if (j == 0) {
					String pt = "[%U người]%U";
					ne.setSimpleDesc(Utilities.manageString(
							pt,
							new String[] { String.valueOf(subLen),
									m.getName() }));
				}
			}
			ne.setTeamDesc(Escort.getModelListDesc(models));
			list.addElement(ne);
		}

		return new Object[] { list, new Integer(sumPage) };
	}

	/**
	 * 11202 shows the team description in an alert; 11204 sends a rob request and closes all UI
	 * only when it succeeds.
	 */
	public static void doEventEscortRobList(int eventId, Escort escort) {
		switch (eventId) {
		case 11202:
			if (escort != null) {
				UIHandler.alertMessage("Đội ngũ nhiệm vụ", escort
						.getTeamDesc(), 6, true);
			}
			break;
		case 11204:
			if (Escort.doEscortRobMsg(escort)) {
				UIHandler.closeAllUI();
			}
			break;

		}
	}

	public static void processEscrotRefreshPosMsg(Message message,
			NewEscort escort) {
		// The whole message is read even when escort is null; rival fields appear only when isRob
		// is true.
		byte pos = message.getByte();
		int leftTime = message.getInt();
		int dieTime = message.getInt();
		short round = message.getShort();
		boolean isRob = message.getBoolean();
		byte robMove = 0;
		byte hunPos = 0;
		byte favourStatus = 0;
		if (isRob) {
			robMove = message.getByte();
			hunPos = message.getByte();// 砍车位置
			favourStatus = message.getByte();
			if (escort != null) {
				escort.favourerStatus = favourStatus;
				escort.setRobMove(robMove);
				escort.hunPosID = hunPos;
			}
		}
		if (escort != null) {
			escort.myPosID = pos;
			if (escort.escortModel != null) {
				// doMove runs before refreshTime, so its step timing uses the nextMoveTime value
				// held before refreshTime is called.
				escort.doMove();
			}

			NewEscortPoint point = escort.getNewEscortPointByID(escort.myPosID);
			if (point != null) {
				// The point just reached is marked passed.
				point.isPass = true;
			}

			escort.round = round;
			escort.refreshTime(leftTime, dieTime);
			Model model = escort.robEscortModel;
			if (model != null) {
				model.setPos(escort.getHunPosXY(true), escort
						.getHunPosXY(false));
			}
			UIHandler.updateDataToNewEscortUI(false);
		}

	}

	/**
	 * Draw order: translucent backdrop, UI, route lines, point icons, then the sprites on top. Map
	 * content is shifted by the offsets, while the status text stays fixed on screen.
	 */
	public void paint(Graphics g) {

		int x = 0;
		int y = 0;
		int width = GameCanvas.SCREEN_WIDTH;
		int height = GameCanvas.SCREEN_HEIGHT;

		GameView.clearScreen(g);
		// 画背景
		GameView.fillAlphaRect(g, 0x80000000, x, y, width, height);
		if (GameWorld.getEscortUI() != null) {
			GameWorld.getEscortUI(). draw(g);
			paintPointLine(g);
			paintPointIcon(g);
		}

		if (escortModel != null
				&& escortModel.getPlayerSprite() != null) {

			escortModel.getPlayerSprite().draw(g,
					escortModel.getPx() + offsetX,
					escortModel.getPy() + offsetY);
		}
		if (robEscortModel != null
				&& robEscortModel.getPlayerSprite() != null) {

			robEscortModel.getPlayerSprite().draw(g,
					robEscortModel.getPx() + offsetX,
					robEscortModel.getPy() + offsetY);
		}
		int infoX = timeX;
		int infoY = timeY;
		g.setColor(0x000000);
		// For type 2, rival info is centred on screen only while it is not this side's turn. Other
		// types show a countdown to the next move, then a countdown to the overtime moment, then
		// the overdue text.
		if (type == 2) {
			if (!isRobMove()) {
				GameView.drawSimpleBorderString(g, 0, 0x00ffffff, getHunInfo(),
						GameCanvas.SCREEN_HALF_WIDTH,
						GameCanvas.SCREEN_HALF_HEIGHT, g.TOP | g.HCENTER);
			}

		} else {
			infoX += 5;
			infoY += 5;
			g.setColor(0xff4000);
			if (isMoveTime() == false) {
				String waitStr = "Chờ đợi:";
				Font font = Utilities.FONT;
				g.drawString(waitStr, infoX, infoY, g.LEFT | g.TOP);
				Utilities.drawPlanTime(g, nextMoveTime, infoX
						+ font.stringWidth(waitStr) + 5, infoY, g.LEFT | g.TOP);
			} else if (isOverTimeMove() == false) {
				String waitStr = "Tính giờ:";
				g.drawString(waitStr, infoX, infoY, g.LEFT | g.TOP);
				Font font = Utilities.FONT;
				Utilities.drawPlanTime(g, nextOverTime, infoX
						+ font.stringWidth(waitStr) + 5, infoY, g.LEFT | g.TOP);
			} else {
				g.drawString("Quá giờ" , infoX,
						infoY, g.LEFT | g.TOP);
			}
		}

	}

	/**
	 * A line is drawn for every id a point lists, so a pair that list each other is drawn twice.
	 */
	public void paintPointLine(Graphics g) {
		if (pointList != null && pointList.length > 0) {
			int checkW = drawXY[DRAW_INDEX_UI_WH][0];
			int checkH = drawXY[DRAW_INDEX_UI_WH][1];

			for (int i = 0; i < pointList.length; i++) {
				NewEscortPoint point = pointList[i];
				if (point != null && point.connectID != null) {
					byte[] connectIDs = point.connectID;
					if (connectIDs != null) {
						for (byte ip : connectIDs) {
							NewEscortPoint point1 = getNewEscortPointByID(ip);
							if (point1 != null) {

								Utilities.drawBoldLine(point.getAbsPx(checkW)
										+ offsetX, point.getAbsPy(checkH)
										+ offsetY, point1.getAbsPx(checkW)
										+ offsetX, point1.getAbsPy(checkH)
										+ offsetY, 0xff4000, g);
							}

						}

					}
				}

			}

		}
	}

	/**
	 * Linear search by id; returns null when the list is missing or nothing matches.
	 */
	public NewEscortPoint getNewEscortPointByID(int id) {
		if (pointList != null) {
			for (int i = 0; i < pointList.length; i++) {
				NewEscortPoint point = pointList[i];
				if (point != null) {
					if (point.id == id) {
						return point;
					}
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * The first point uses frame 7 and the last uses frame 8, whatever their own icons are; every
	 * point in between uses getImageIcon.
	 */
	public void paintPointIcon(Graphics g) {

		if (pointList != null && pointList.length > 0) {

			int checkW = drawXY[DRAW_INDEX_UI_WH][0];
			int checkH = drawXY[DRAW_INDEX_UI_WH][1];

			for (int i = 0; i < pointList.length; i++) {

				NewEscortPoint point = pointList[i];
				if (point == null) {
					continue;
				}
				int imageIcon;
				int pointx = (int) (point.getAbsPx(checkW) + offsetX);
				int pointy = (int) (point.getAbsPy(checkH) + offsetY);

				if (i == 0) {
					imageIcon = 7;
					this.imgSet.drawFrame(g, imageIcon, pointx, pointy, 0,
							3);
				} else if (i == pointList.length - 1) {
					imageIcon = 8;
					this.imgSet.drawFrame(g, imageIcon, pointx, pointy, 0,
							3);
				} else {
					imageIcon = point.getImageIcon();
					this.imgSet.drawFrame(g, imageIcon, pointx, pointy, 0,
							3);
				}

			}
		}
	}

}
