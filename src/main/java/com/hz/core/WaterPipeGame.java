/*
 * Runs the client side of a pipe-connecting puzzle in which one instance is the game session and
 * other instances are pipe pieces, held in a palette vector and in a square grid.
 * doWaterPipeGameBegin asks the server to start, parses the pieces and settings, builds the grid
 * and UI, and switches the stage. Each frame, logic handles input and ends the game when the
 * deadline passes or the palette empties. Placing a piece re-runs a flood fill from the grid's
 * top-middle inlet to count the connected pieces. doWaterPipeGameExit sends the grid's image ids
 * and that count to the server and shows the rewards and money changes.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 水管游戏，前台逻辑
 */
public class WaterPipeGame {

	public static final byte WATERPIPE_GAME_TYPE_5 = 5;
	public static final byte WATERPIPE_GAME_TYPE_7 = 7;

	/**
	 * Grid position of a piece, set when setVWaterPipeGameByArrayIndex places it so that
	 * doCheckDir can find its neighbours.
	 */
	public int col;
	public int row;
	public byte imgid;
	/**
	 * True once the flood fill reaches this piece; pieces are parsed with false and nothing in
	 * this class clears the flag again.
	 */
	public boolean iscanpass ;
	/**
	 * Per-side opening flags; two adjacent pieces connect only when both facing sides are greater
	 * than 0.
	 */
	public byte up;
	public byte down;
	public byte right;
	public byte left;
	
	/**
	 * Palette of pieces parsed from the start reply; logic ends the game when it becomes empty.
	 */
	public Vector vWaterPipeGame;
	/**
	 * Side length of the square grid; a flat index 0 to rownum*rownum-1 maps to it row by row.
	 */
	public int rownum;
	public byte succnum;
	/**
	 * Number of pieces currently linked to the inlet, drawn as nowpassnum/succnum and sent on
	 * exit.
	 */
	public byte nowpassnum;
	public byte awardnum;
	/**
	 * Absolute deadline in milliseconds, compared with System.currentTimeMillis().
	 */
	public long time;
	public String gameinfo;
	public String gamename;
	
	public WaterPipeGame[][] waterArray;
	public boolean isGameOver;
	public UIHandler waterPipeGameUI;
	
	/**
	 * Two (x, y) pairs: [0] places the pass counter and [1] places the countdown.
	 */
	public int[][] drawXY = new int[2][2];


	
	/**
	 * 请求开启水管游戏
	 * @param str
	 */
		public static void doWaterPipeGameBegin(short iteamId, String str) {
				Player p = GameWorld.myPlayer;
				if (p == null) {
					return;
				}
				
				PlayerBag bag = p.bag;
				if (bag == null) {
					return;
				}
				
				if (!SafeLock.doSafeLockVerify() ) {
					return;
				}
				
				// 请求服务器
				Message msg = new Message(17504);
				// Request 17504 carries only the shop id; the reply is read below in a fixed
				// order.
				msg.putShort(GameWorld.shopID);
				
				// 发送消息给服务器,并判断服务器处理结果成功还是失败
				if (!MsgHandler.waitForRequest(msg)) {
					return;
				}

				Message receiveMsg = MsgHandler.getReceiveMsg();
				if (receiveMsg == null) {
					return;
				}
				
				// A negative result means failure, and the reply then holds an error text.
				int res = receiveMsg.getByte();
				if(res < 0){
					UIHandler.alertMessage(receiveMsg.getString());
					return;
				}
				
				WaterPipeGame waterPipeGame = new WaterPipeGame();
				
				waterPipeGame.vWaterPipeGame = new Vector();
				// Reply order: pieces, item-removal flag with optional bag index and cell, grid
				// size, three money values, target, award count, seconds left and info text.
				doGetImgInfoByByte( receiveMsg, waterPipeGame.vWaterPipeGame );
				
				boolean bool = receiveMsg.getBoolean();
				
				//删除道具
				if (bool) {
					short bagIndex = receiveMsg.getShort();
					short cell = receiveMsg.getShort();
					bag.removeBagItemByPos(bagIndex, cell);
				}
				
				
				int[] rownum = new int[2];
				
				byte num = receiveMsg.getByte();
				
				int money1 = receiveMsg.getInt();
				int money2 = receiveMsg.getInt();
				int money3 = receiveMsg.getInt();
				byte succNum = receiveMsg.getByte();
				byte awardNum = receiveMsg.getByte();
				// Seconds left are turned into an absolute deadline, e.g. 120 becomes now + 120000
				// ms.
				long time = receiveMsg.getInt() * 1000 + System.currentTimeMillis();
				String info = receiveMsg.getString();
				
				p.money1 = money1;
				p.money2 = money2;
				p.money3 = money3;

				waterPipeGame.rownum = num;
				rownum[0] = num;
				rownum[1] = num;
				waterPipeGame.succnum = succNum;
				waterPipeGame.awardnum = awardNum;
				waterPipeGame.time = time;
				waterPipeGame.gameinfo = info;
				waterPipeGame.gamename = str;
				waterPipeGame.isGameOver = false;
				waterPipeGame.nowpassnum = 0;
				// Builds a num by num grid whose cells all start null until pieces are placed.
				waterPipeGame.waterArray = ( WaterPipeGame[][] )Array.newInstance( WaterPipeGame.class, rownum );
				waterPipeGame.waterPipeGameUI = waterPipeGame.createWaterPipeGameUI();
				GameCanvas.waterPipeGame = waterPipeGame;
				GameWorld.changeStage(GameCanvas.STAGE_WATERPIPE_GAME);
				UIHandler.updateDatatoWaterPipeGameUI(waterPipeGame.waterPipeGameUI, true);
		
		}
		
		/**
		 * Reads a byte count, then five bytes per piece in the order imgid, up, down, left, right;
		 * a count of 0 or less adds nothing.
		 */
		public static void doGetImgInfoByByte(Message receiveMsg, Vector vWaterPipeGame) {
			if (receiveMsg == null || vWaterPipeGame == null) {
				return;
			}
			
			byte len = receiveMsg.getByte();
			for (int i = 0; i < len; i++) { 
				WaterPipeGame waterPipeGame = new WaterPipeGame();
				waterPipeGame.imgid = receiveMsg.getByte();
				waterPipeGame.up = receiveMsg.getByte();
				waterPipeGame.down = receiveMsg.getByte();
				waterPipeGame.left = receiveMsg.getByte();
				waterPipeGame.right = receiveMsg.getByte();
				waterPipeGame.iscanpass = false;
				vWaterPipeGame.addElement(waterPipeGame);
			}
		}
		
		/**
		 * 创建水管游戏UI
		 * @return
		 */
		public UIHandler createWaterPipeGameUI() {
			// UI layout 185 is bound to this game so that its widgets can reach the session.
			UIHandler ui = UIHandler.createUIFromXML(185);
			if (ui != null) {
				UIObject.getUIObj(ui).setWaterPipeGame(this);
				// 设置UI默认监听器
				ui.setDefaultListener();
				// 显示窗口
				ui.show();
			} else {
				ui = null;
			}
			return ui;
		}
		
		/**
		 * 处理鼠标事件
		 * 
		 */
		public boolean handleMouse() {
			boolean needHandled = false;
			if (waterPipeGameUI != null) {
				// -1 for either coordinate means no release happened this frame, so nothing is
				// searched.
				int x = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
				int y = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
				if (x != -1 && y != -1) {
					GameView.setPointer(x, y, 1);
					GContainer frameC = waterPipeGameUI.getFrameContainer();
					if (frameC != null) {
						GWidget widget = frameC.searchPressGWidget(x, y);
						if(widget != null){
							waterPipeGameUI.setActionGWidget(widget);
							UIHandler.setWindowFoucsGWidget(widget);
							// The pressed widget becomes the action and focus widget before layer
							// action 0 is fired.
							waterPipeGameUI.notifyLayerAction(0);
							needHandled = true;
						}
					}
				}
			}
			return needHandled;
		}		
		
		/**
		 * 处理键盘事件
		 * 
		 * @param keyCode
		 *            键盘事件
		 */
		public boolean handleKey(int keyCode) {
			// Any key is consumed once the UI exists; without a UI it reports unhandled.
			boolean handle = false;
			if (waterPipeGameUI == null) {
			} else {
				waterPipeGameUI.handleKey(keyCode);
				handle = true;
			}
			return handle;
		}	
		
		public void logic(int key){
			this.handleMouse();
			this.handleKey(key);
			if (!isGameOver) {
				// isGameOver is set before the exit call, so this automatic end sends its request
				// only once, with no confirmation.
				if (time - System.currentTimeMillis() <= 0 || vWaterPipeGame != null && vWaterPipeGame.size() <= 0 ) {
					isGameOver = true;
					doWaterPipeGameExit(false);
				}
			}
		}
		
		public void paint(Graphics g){
			if (waterPipeGameUI != null) {
				waterPipeGameUI.draw(g);
			}
			
			int x = drawXY[0][0];
			int y = drawXY[0][1];
			GameView.drawBorderString(g, 0, 0xff0000, 
					Utilities.manageString("Qua ải: %U", String.valueOf(nowpassnum) + "/" + succnum), x, y, 20);
			x = drawXY[1][0];
			y = drawXY[1][1];
			Utilities.drawPlanTime(g, time , x - 20, y, 20, false);

		}
		
		public WaterPipeGame getVWaterPipeGameByIndex(int index) {
			if ( vWaterPipeGame == null || vWaterPipeGame.size() < 1 ) {
				return null;
			}
			
			if ( Tool.isArrayIndexOutOfBounds(index, vWaterPipeGame) ) {
				return null;
			}
			return (WaterPipeGame)vWaterPipeGame.elementAt(index);
		}
		
		public WaterPipeGame getVWaterPipeGameByArrayIndex(int index) {
			WaterPipeGame waterPipeGame = null;
			// Row is index / rownum and column the remainder, e.g. rownum 5 and index 12 give cell
			// [2][2]; a negative index such as -3 yields row 0 and remainder -3, which is clamped,
			// giving [0][0].
			if ( waterArray != null && index < rownum * rownum ) {
				int count = index / rownum;
				int count2 = ( ( index - rownum * count ) % rownum );
				count = count < 0 ? 0 : count;
				count2 = count2 < 0 ? 0 : count2;
				waterPipeGame = waterArray[count][count2];
			}
			return waterPipeGame;
		}
		
		public void setVWaterPipeGameByArrayIndex(int index, WaterPipeGame waterPipeGame) {
			if ( waterArray != null && index < rownum * rownum ) {
				int count = index / rownum;
				int count2 = ( ( index - rownum * count ) % rownum );
				count = count < 0 ? 0 : count;
				count2 = count2 < 0 ? 0 : count2;
				// Storing row and column on the piece lets the flood fill look up neighbours from
				// it.
				waterPipeGame.row = count;
				waterPipeGame.col = count2;
				waterArray[count][count2] = waterPipeGame;
				// 入水口固定在第一行中间
				WaterPipeGame water = waterArray[0][rownum / 2];
				if (water != null) {
					if (water.up == 1) {
						water.iscanpass = true;
						doWaterPipeGameCheck(water);
					}
				}
				
			}		
		}
		
		public void doWaterPipeGameCheck(WaterPipeGame waterPipeGame) {
			// Breadth-first search: vEnd is the queue and vPass the visited set, so the count
			// includes the start piece.
			Vector vEnd = new Vector();
			Vector vPass = new Vector();
			vEnd.addElement(waterPipeGame);
			
			while (vEnd.size() > 0 ) {
				WaterPipeGame water = (WaterPipeGame)vEnd.elementAt(0);
				if ( water == null ) {
					break;
				}
				// A piece can be queued twice by two neighbours before it is visited; this check
				// keeps it from being counted twice.
				if ( !vPass.contains(water) ) {
					vPass.addElement(water);
				}
				doCheckDir(vEnd,water,vPass);
				vEnd.removeElement(water);
				if ( vEnd.size() == 0) {
					break;
				}
				
			}
			
			// For example, the inlet plus two linked pieces gives 3.
			nowpassnum = (byte)(vPass.size());

		}
		
		/**
		 * For each open side inside the grid, the neighbour joins only if its facing side is open
		 * and it is not yet visited, e.g. going left needs the neighbour's right > 0.
		 */
		public void doCheckDir( Vector vEnd,WaterPipeGame water ,Vector vPass ) {
			if (waterArray != null) {
				// left
				if ( water.left > 0 && ( water.col - 1 ) >= 0 ) {
					WaterPipeGame water2 = waterArray[water.row][ water.col - 1 ];
					if (water2 != null && water2.right > 0) {
						if ( !vPass.contains(water2) ) {
							water2.iscanpass = true;
							vEnd.addElement(water2);
						}
					}
				}
				
				// right
				if ( water.right > 0 && ( water.col + 1 ) < rownum ) {
					WaterPipeGame water2 = waterArray[water.row][ water.col + 1 ];
					if (water2 != null && water2.left > 0) {
						if ( !vPass.contains(water2) ) {
							water2.iscanpass = true;
							vEnd.addElement(water2);
						}
					}
				}
				
				// up
				if ( water.up > 0 && ( water.row - 1 ) >= 0 ) {
					WaterPipeGame water2 = waterArray[ water.row - 1 ][ water.col ];
					if (water2 != null && water2.down > 0) {
						if ( !vPass.contains(water2) ) {
							water2.iscanpass = true;
							vEnd.addElement(water2);
						}
					}
				}
				
				// down
				if ( water.down > 0 && ( water.row + 1 ) < rownum ) {
					WaterPipeGame water2 = waterArray[ water.row + 1 ][ water.col ];
					if (water2 != null && water2.up > 0) {
						if ( !vPass.contains(water2) ) {
							water2.iscanpass = true;
							vEnd.addElement(water2);
						}
					}
				}
			}
	
		}
		
		/** 关闭水管游戏结束 
		 * iscancel = true,先弹出确认框*/
		public void doWaterPipeGameExit(boolean iscancel) {
			
			Player p = GameWorld.myPlayer;
			if (p == null) {
				return;
			}
			
			PlayerBag bag = p.bag;
			if (bag == null) {
				return;
			}
			
			if ( iscancel ) {
				// With iscancel true the player must confirm, and only a dialog result of 10
				// continues.
				if (UIHandler.waitForTwiceSureUI(GameText.getText(15), 
						Utilities.manageString("Xác nhận hoàn thành %U?", gamename), 3) != 10) {
					return;
				}
			}
	
			if (!SafeLock.doSafeLockVerify() ) {
				return;
			}
			
			Message msg = new Message(17505);
			msg.putShort(GameWorld.shopID);
			// Sends rownum² image ids row by row, -1 for empty cells, e.g. 49 entries when rownum
			// is 7, followed by nowpassnum.
			byte num = ( byte )( rownum * rownum );
			msg.putByte(num);
			for ( int i = 0; i < num; i++ ) {
				byte imgid = -1;
				WaterPipeGame water = getVWaterPipeGameByArrayIndex(i);
				if (water != null) {
					imgid = water.imgid;
				}
				msg.putByte(imgid);
			}
			msg.putByte(nowpassnum);
			
			
			// 发送消息给服务器,并判断服务器处理结果成功还是失败
			if (!MsgHandler.waitForRequest(msg)) {
				return;
			}

			Message receiveMsg = MsgHandler.getReceiveMsg();
			if (receiveMsg == null) {
				return;
			}
			
			int res = receiveMsg.getByte();
			
			if (res < 0) {
				// On failure the error is shown and the session is left unchanged.
				UIHandler.alertMessage(GameText.getText(15), receiveMsg.getString(), 3, (byte) 107, true);				
				return ;
			}
			
			String str = "";
			boolean gotAward = receiveMsg.getBoolean();
			if (gotAward) {
				// Text for any awarded item comes first, on its own line.
				str += MsgHandler.processAddItemMsg(receiveMsg, 2) + "\n"; 
			}
			
			int coin1 = receiveMsg.getInt();
			int coin2 = receiveMsg.getInt();
			int coin3= receiveMsg.getInt();
			
			
			// Gains are measured against the money stored at start, and only positive differences
			// are listed, e.g. 500 before and 650 after gives 150.
			int c1 = coin1 - p.money1;
			int c2 = coin2 - p.money2;
			int c3 = coin3 - p.money3;
			
			if(c1 > 0)
				str += "KNB" + c1+" ";
			if(c2 > 0)
				str += "Lá" + c2+" ";
			if(c3 > 0)
				str += "Bạc" + c3+" ";
			
			p.money1 = coin1;
			p.money2 = coin2;
			p.money3 = coin3;

			/** 消息窗口显示的标题 */
			String tip = GameText.getText(15);	
			
			//至此收集到所有需要的信息	
			String text = Utilities.manageString("Nhận được: \n%U",str);
			
			
			// The summary is shown whether or not anything was gained, with an empty list after
			// the heading if nothing was.
			UIHandler.alertMessage( tip, text, 3, (byte) 107 ,true);
			
		}

}
