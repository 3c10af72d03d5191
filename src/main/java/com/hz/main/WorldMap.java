/*
 * Shows a scrollable world map of map points read from a server reply, lets the player pick a
 * point by keys or touch, and opens an area list and an info window that lead to a jump request.
 * doEnterWorldMap builds the single instance, fills mapList through fromBytes and switches stage.
 * After that, the static logic and paint forward each frame to logicMap and paintMap. The input
 * handlers change curSelectMap and the target offsets, and logicMap eases the drawn offsets toward
 * those targets. UI events from the windows it creates come back through processLayerAction, which
 * dispatches on the window type.
 */
package com.hz.main;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Item;
import com.hz.core.ObjectData;
import com.hz.gui.GContainer;
import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldMap implements UIListener {

	protected static final int ARC_WIDTH = 8;
	protected static final int ARC_WIDTH_HALF = ARC_WIDTH / 2;
	/**
	 * Total pointer travel in pixels, summed as |dx|+|dy| over every drag step, below which a
	 * release counts as a tap instead of a drag.
	 */
	public static final int DRAG_MIN_DISTANCE = 30;

	/**
	 * Compared against data.getMapStatus() in drawMapObject to pick the sign or the finished
	 * label.
	 */
	protected static final byte STATE_NONE = 0;
	protected static final byte STATE_HAVE_EVENT = 1;
	protected static final byte STATE_FINISH = 2;

	private static WorldMap worldMap = null;

	Vector mapList = new Vector();
	protected int mapWidth = 320;
	protected int mapHeight = 480;

	/**
	 * Computed once from the initial 320x480 size, so changing mapWidth or mapHeight later does
	 * not update them.
	 */
	protected int mapWidthHalf = (mapWidth >> 1);
	protected int mapHeightHalf = (mapHeight >> 1);

	/**
	 * Drawn top-left position of the map image; a point's map coordinates plus these give its
	 * screen position, and the target pair is what logicMap eases toward.
	 */
	int offsetX;
	int offsetY;
	int targetOffsetX;
	int targetOffsetY;
	Image img = Utilities.readPNGFile("/common/wm.png");
	/**
	 * Last pointer position; it is updated on each drag step so each step's dx and dy are
	 * incremental.
	 */
	int pressX;
	int pressY;
	int dragDistance;
	/**
	 * Holds the value 2 and is passed as the frame to signSetBig.draw and as the icon value for
	 * list labels.
	 */
	byte haveEventSign = STATE_FINISH;

	UIHandler panelUI = UIHandler.createUIFromXML(110);
	ObjectData curSelectMap;

	/**
	 * Field initializers, including panelUI, run before this body. Resetting the camera to the map
	 * centre avoids easing on the first frame. The max offsets are negative when the map is larger
	 * than the screen and serve as the lower drag bound.
	 */
	protected WorldMap() {
		if (panelUI != null) {
			panelUI.setListener(this);
			panelUI.show();
			WorldMessage.initWorldShowLocation(panelUI, false);
		}
		updateCamera(mapWidthHalf, mapHeightHalf, true);
		offsetXMax = GameCanvas.SCREEN_WIDTH - mapWidth;
		offsetYMax = GameCanvas.SCREEN_HEIGHT - mapHeight;
	}

	/**
	 * The instance is replaced and the stage changed only when the request succeeds and a reply
	 * exists; otherwise the previous worldMap stays.
	 */
	public static void doEnterWorldMap() {
		Message message = MsgHandler.createWorldMapMsg();
		if (MsgHandler.waitForRequest(message)) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				worldMap = new WorldMap();
				worldMap.fromBytes(msg);
				GameWorld.changeStage(60);
			}
		}
	}
	
	/**
	 * Reply layout: a count byte, then per point an id byte, a name string, x and y shorts and a
	 * status byte. The count is a signed byte, so a value above 127 is negative and the loop is
	 * skipped.
	 */
	void fromBytes(Message msg) {
		mapList.removeAllElements();
		byte size = msg.getByte();
		for (int i = 0; i < size; i++) {
			short mapID = Tool.byte2short(msg.getByte());
			String mapName = msg.getString();
			short x = msg.getShort();
			short y = msg.getShort();
			// The status byte is read inside the argument list after x and y, which keeps the read
			// order equal to the stream order.
			ObjectData data = ObjectData.createWorldMapPosObject(mapID, x, y, mapName, msg.getByte());
			mapList.addElement(data);
		}
	}
	
	/**
	 * Area list layout: a count byte, then per area an id short, two strings, a level byte and a
	 * state byte.
	 */
	Vector fromListBytes(Message msg){
		Vector vector = new Vector();
		byte size = msg.getByte();
		for (int i = 0; i < size; i++) {
			short areaID = msg.getShort();
			String areaName = msg.getString();
			String mapName = msg.getString();
			byte level = msg.getByte();
			byte state = msg.getByte();
			ObjectData data = ObjectData.createWorldMapObject(areaID, areaName, mapName, level, state);
			vector.addElement(data);
		}
		return vector;
	}

	void doGetMapList() {
		if (curSelectMap != null) {
			int mapID = curSelectMap.int0;
			String mapName = curSelectMap.str0;
			Message message = MsgHandler.createWorldMapListMsg(mapID);
			if (MsgHandler.waitForRequest(message)) {
				Message msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					Vector vec = fromListBytes(msg);
					createMapListUI(mapName,vec);
				}
			}
		}
	}

	/**
	 * The safe-lock check runs before the null check. A first reply byte of 1 means the jump is
	 * allowed and is followed by a bag index and an item id. That bag slot is removed even when
	 * the id does not match, and a mismatch also requests a full world refresh.
	 */
	void doJumpMap(ObjectData data) {
		if (!SafeLock.doSafeLockVerify()) {
			return;
		}
		if (data == null) {
			return;
		}
		Message message = MsgHandler.createWorldMapEnterMsg(data.int0);
		if (MsgHandler.waitForRequest(message)) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				boolean canJump = msg.getByte() == 1;
				if (canJump) {
					// remove item jump
					short index = msg.getShort(); // index
					int id = msg.getInt(); // id
					Player player = GameWorld.myPlayer;
					if (player == null || player.bag == null) {
						return;
					}
					Item item = player.bag.getItem(index);
					if (item == null || item.id != id) {
						MsgHandler.worldReflashType = MsgHandler.WORLD_REFLASH_ALL;
					}
					player.bag.removeBagItemByPos(index, 1);
				}
				// Runs on the rest of the reply whether or not the jump was allowed, but not after
				// the early return for a missing player or bag.
				MsgHandler.processDataBlockFlagMsg(msg);
			}
		}
	}

	/**
	 * Key -7 calls exit but does not return, and the switch has no case for it. The keys 52, 54,
	 * 50 and 56 step 50 pixels from the selected point, or from the map centre, and pick the
	 * nearest other point. Example: with the selection at (100,200), key 54 searches from
	 * (150,200) with no distance limit.
	 */
	void handleKey(int key) {
		if (key == -7) {
			exit();
		}
		int dx = mapWidthHalf;
		int dy = mapHeightHalf;
		if (curSelectMap != null) {
			dx = curSelectMap.int1;
			dy = curSelectMap.int2;
		}
		switch (key) {
		case -6:
		case 53:
			// Passing no point to ignore finds the selected point itself at distance 0, which
			// makes checkMapSelect request its list.
			this.checkMapSelect(dx, dy, null);
			break;
		case 52: {
			dx -= 50;
			this.checkMapSelect(dx, dy, curSelectMap);
		}
			break;
		case 54: {
			dx += 50;
			this.checkMapSelect(dx, dy, curSelectMap);
		}
			break;
		case 50: {
			dy -= 50;
			this.checkMapSelect(dx, dy, curSelectMap);
		}
			break;
		case 56: {
			dy += 50;
			this.checkMapSelect(dx, dy, curSelectMap);
		}
			break;

		}
	}
	
	void exit(){
		GameWorld.changeStage(20);
	}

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

	void handlerMouseDragged() {
		int x = GameCanvas.getXFromPointer(GameCanvas.pointDraggedFlag);
		int y = GameCanvas.getYFromPointer(GameCanvas.pointDraggedFlag);
		if (x != -1 && y != -1) {
			int dx = (x - pressX);
			int dy = (y - pressY);
			// Accumulates over the whole gesture so handlerMouseReleased can tell a tap from a
			// drag.
			dragDistance += (Math.abs(dx) + Math.abs(dy));
			// Scrolls only on an axis where the map exceeds the screen, with offsetXMax and 0 as
			// the bounds. The target is set equal so easing does not pull the map back.
			if(offsetXMax < 0){
				offsetX = Tool.sumValue(offsetX, dx, offsetXMax, 0);
				targetOffsetX = offsetX;
			}
			if(offsetYMax < 0){
				offsetY = Tool.sumValue(offsetY, dy, offsetYMax, 0);
				targetOffsetY = offsetY;
			}
			pressX = x;
			pressY = y;
			GameCanvas.pointDraggedFlag = Integer.MIN_VALUE;
		}
	}

	void handlerMouseReleased() {
		int x = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
		int y = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
		if (x != -1 && y != -1) {
			// The panel gets the tap first. Otherwise the screen point becomes a map point by
			// subtracting the offset. Example: with offsetX -40, a tap at x 100 checks map x 140.
			if(dragDistance < DRAG_MIN_DISTANCE && !handlerPanelMouseReleased(x,y)){
				this.checkMapSelect(x - offsetX, y - offsetY, null,true);
			}
		}
	}
	
	void checkMapSelect(int x, int y, ObjectData ignore){
		this.checkMapSelect(x, y, ignore,false);
	}

	/**
	 * Picks the nearest point by Manhattan distance; in click mode only points under 80 count. A
	 * tap sets the selection first, so it always requests that point's list. In key mode a new
	 * point is only selected, and a second confirm requests its list. Taps jump the camera and
	 * keys ease it.
	 */
	void checkMapSelect(int x, int y, ObjectData ignore,boolean clickCheck) {
		boolean inMap = Tool.rectIn(0, 0, mapWidth, mapHeight, x, y);
		if (inMap) {
			ObjectData cur = null;
			int minDis = 9999;
			for (int i = 0; i < mapList.size(); i++) {
				ObjectData data = (ObjectData) mapList.elementAt(i);
				if(data == null){
					continue;
				}
				if(ignore != null && data == ignore){
					continue;
				}
				int dataX = data.int1;
				int dataY = data.int2;
				int dis = Math.abs(dataX - x) + Math.abs(dataY - y);
				if( (!clickCheck || dis < 80 ) && dis < minDis){
					cur = data;
					minDis = dis;
				}
			}
			if (cur != null) {
				if(clickCheck){
					curSelectMap = cur;
				}
				if (curSelectMap == cur) {
					doGetMapList();
				} else {
					curSelectMap = cur;
				}
				if (curSelectMap != null) {
					this.updateCamera(curSelectMap.int1, curSelectMap.int2,
							clickCheck);
				}
			}
		}
	}
	
	/**
	 * Returns true when the tap hit a panel widget so the map ignores it. Event type 998 goes
	 * through handleKey(-7), which exits.
	 */
	private final boolean handlerPanelMouseReleased(int x, int y) {
		boolean ret = false;
		if (panelUI != null) {
			GContainer panel = panelUI.getFrameContainer();
			if (panel != null) {
				GWidget widget = panel.searchPressGWidget(x, y);
				if (widget != null) {
					panelUI.setActionGWidget(widget);
					if(widget.getEventType() == 998){
						handleKey(-7);
					}else{
						panelUI.notifyLayerAction(0);
					}
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * With reset false only the targets change, and logicMap moves the offsets toward them over
	 * later frames.
	 */
	void updateCamera(int x, int y, boolean reset) {
		targetOffsetX = Tool.getOffsetValue(x, mapWidth, GameCanvas.SCREEN_WIDTH,
				GameCanvas.SCREEN_HALF_WIDTH);
		targetOffsetY = Tool.getOffsetValue(y, mapHeight, GameCanvas.SCREEN_HEIGHT,
				GameCanvas.SCREEN_HALF_HEIGHT);
		if (reset) {
			offsetX = targetOffsetX;
			offsetY = targetOffsetY;
		}
	}
	
	int offsetXMax;
	int offsetYMax;
	/**
	 * Each frame handles keys, then the pointer press, drag and release, then soft sync. It then
	 * eases both offsets with Tool.entropy only while they differ from the targets.
	 */
	void logicMap(int key) {
		handleKey(key);
		handlerMousePressed();
		handlerMouseDragged();
		handlerMouseReleased();
		MsgHandler.doSoftSync();
		if (targetOffsetX != offsetX || targetOffsetY != offsetY) {
			offsetX = Tool.entropy(offsetX, targetOffsetX, false);
			offsetY = Tool.entropy(offsetY, targetOffsetY, false);
		}
	}
	
	/**
	 * Draws the map image, then the points over it, then the panel on top.
	 */
	void paintMap(Graphics g){
		GameView.clearScreen(g);
		Utilities.drawGameImage(g, img, offsetX, offsetY, Graphics.LEFT
				| Graphics.TOP);
		drawMapObject(g);
		if(panelUI != null){
			panelUI.draw(g);
		}
	}
	
	/**
	 * Every point is a filled circle centred on its screen position. The selected one gets a
	 * larger circle while GameCanvas.isMotion is 1, plus its name below. Status 1 draws a sign
	 * above and status 2 draws a finished label.
	 */
	void drawMapObject(Graphics g){
		for (int i = 0; i < mapList.size(); i++) {
			ObjectData data = (ObjectData) mapList.elementAt(i);
			if (data != null) {
				int x = data.int1 + offsetX;
				int y = data.int2 + offsetY;
				String name = data.str0;
				int tx = x - ARC_WIDTH_HALF;
				int ty = y - ARC_WIDTH_HALF;
				g.setColor(16762368);
				g.fillArc(tx, ty, ARC_WIDTH, ARC_WIDTH, 0, 360);
				if (data == curSelectMap) {
					if (GameCanvas.isMotion == 1) {
						g.setColor(65488);
						g.fillArc(tx - 1, ty - 1, ARC_WIDTH + 2, ARC_WIDTH + 2,0, 360);
					}
					GameView.drawBorderString(g, 0, 16777215, name, x, y
							+ ARC_WIDTH, Graphics.HCENTER | Graphics.TOP);
				}
				switch (data.getMapStatus()) {
				case STATE_HAVE_EVENT:
					drawSign(g, x, ty - 2);
					break;
				case STATE_FINISH:
					g.setColor(10551283);
					g.drawString("(Xong)", x, ty, Graphics.BOTTOM
							| Graphics.HCENTER);
					break;
				}
			}
		}
	}

	void drawSign(Graphics g, int x, int y) {
		if(GameView.signSetBig != null){
			GameView.signSetBig.draw(g, haveEventSign, x, y - GameCanvas.isMotion, false, 0,Graphics.BOTTOM|Graphics.HCENTER);
		}
	}
	
	/**
	 * Once cleared, logic and paint do nothing until doEnterWorldMap succeeds again.
	 */
	public static void clean(){
		worldMap = null;
	}
	
	public static void logic(int key){
		if(worldMap != null){
			worldMap.logicMap(key);
		}
	}
	
	public static void paint(Graphics g){
		if(worldMap != null){
			worldMap.paintMap(g);
		}
	}
	
	/**
	 * The second menu entry uses text 157, the same text processInfoList compares against to start
	 * the jump. An extra colored line is added when byte0 is 1.
	 */
	void doViewMapData(UIHandler fromUI, ObjectData data){
		if(data == null){
			return;
		}
		Vector vector = new Vector();
		vector.addElement(GameText.getText(4));
		vector.addElement(GameText.getText(157));
		
		String text = data.str1;
		if(data.byte0 == 1){
			text += "\n/cFFFF00(Cần đá dịch chuyển)/p";
		}
		String[] menus = Tool.getStringArrayByVector(vector);
		UIHandler.createAreaMessageWin(text, menus, data,this, (byte)-1, fromUI);
	}
	
	void createMapListUI(String areaName, Vector vector){
		UIHandler ui = UIHandler.createUIFromXML(109);
		ui.setListener(this);
		this.updateMapListUI(ui, areaName, vector);
		ui.show();
		UIHandler.addUI(ui);
	}
	
	/**
	 * The widget with event type 10903 is a template row cloned once per area. Each clone carries
	 * its ObjectData via setObj so processMapList can read it back from the focused row. An
	 * exception leaves the window filled up to that point.
	 */
	void updateMapListUI(UIHandler ui, String areaName, Vector vector){
		if(ui == null){
			return;
		}
		try{
			GLabel label = (GLabel) ui.getGWidgetByEventType(10906);
			if(label != null){
				label.setText(areaName);
			}
			GWindow win = (GWindow) ui.getGWidgetByEventType(10902);
			if(win != null){
				GContainer panel = (GContainer) ui.getGWidgetByEventType(10903);
				if(panel != null){
					for(int i = 0; i < vector.size(); i++){
						ObjectData data = (ObjectData) vector.elementAt(i);
						if(data == null){
							continue;
						}
						String name = data.str0;
						GContainer myPanel = (GContainer) panel.getClone();
						GLabel nameLabel = (GLabel) myPanel.getJavaChildByEvent(10905);
						if(nameLabel != null){
							nameLabel.setText(name);
							if(data.getMapStatus() == 1){
								nameLabel.setIconValue(this.haveEventSign, 1024);
							}
						}
						myPanel.setObj(data);
						win.add(myPanel);
					}
					if(win.focusWidget == null){
						win.setFirstFocus();
					}
				}
			}
		}catch (Exception e) {
		}
	}

	private void processMapPanel(UIHandler fromUI, int action) {
		
	}
	
	/**
	 * A confirm on the list with the action widget being a row (10903 or 10904) opens the info
	 * window for the focused row's data.
	 */
	private void processMapList(UIHandler fromUI, int action) {
		// Đóng (998) and the back key come as action 1.
		if(action == 1){
			processLayerClose(fromUI);
		}
		if(action == 0){
			GWindow win = (GWindow) fromUI.getGWidgetByEventType(10902);
			if(win != null && win.focusWidget != null){
				ObjectData data = (ObjectData) win.focusWidget.getObj();
				if(data != null){
					GWidget widget = fromUI.getActionGWidget();
					if(widget == null){
						return;
					}
					switch(widget.getEventType()){
					case 10903:
					case 10904:
						doViewMapData(fromUI, data);
						break;
					}
				}
			}
		}
	}

	/**
	 * The info window is closed before the jump, and the jump runs only when the chosen label's
	 * text equals text 157.
	 */
	private void processInfoList(UIHandler fromUI, int action) {
		if(action == 0){
			GWindow win = (GWindow) fromUI.getGWidgetByEventType(2);
			if(win != null && win.focusWidget != null){
				GLabel label = (GLabel) win.focusWidget;
				if(label == null){
					return;
				}
				String text = label.getText();
				if(text == null){
					return;
				}
				ObjectData data = (ObjectData) win.getObj();
				if(data == null){
					return;
				}
				fromUI.close();
				if(text.equals(GameText.getText(157))){
					doJumpMap(data);
				}
			}
		}
	}

	/**
	 * Window type 15 is the info message window, 109 the area list and 110 the map panel.
	 */
	public void processLayerAction(UIHandler fromUI, int action) {
		if(fromUI == null){
			return;
		}
		switch(fromUI.getType()){
		case 15:
			processInfoList(fromUI, action);
			break;
		case 109:
			processMapList(fromUI, action);
			break;
		case 110:
			processMapPanel(fromUI, action);
			break;
		}
	}
	
	public void processLayerClose(UIHandler fromUI) {
		fromUI.close();
	}

}
