/*
 * Client side of a ranked arena mode. Static methods send numbered requests through MsgHandler,
 * wait for the reply and parse it field by field in a fixed order. One instance, kept in
 * GameCanvas.newArena, holds the player's own counters (remaining challenges, cooldown end,
 * prices) and the opponent list, and owns the UI built from layout 173. The same class also serves
 * as opponent row, battle round and per-fighter snapshot, each filling only its own fields.
 * doEnter(false) creates and publishes that instance; the paid actions, doChallenge and pushes
 * call doEnter(true), which rereads the state into the existing instance and does nothing when
 * none is open.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.Control;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class NewArena
{

	public static final byte NEWARENA_TYPE_RANK = 1;

	public static final byte NEWARENA_TYPE_FIGHT = 2;

	public static final byte NEWARENA_TYPE_SCORE = 3;

	public static final short NEWARENA_BATTLE_TIME = 150;

	/**
	 * Opponent's actor id, read by getArenaNewfromByte and sent by doChallenge to choose the
	 * target.
	 */
	public int actorId;

	public int job;

	public int rank;

	public int icon1;

	public int level;

	/**
	 * One byte read right after job in each opponent row.
	 */
	public byte leve2;

	public String name;

	public int fightValue;

	public int score;

	public byte competeCount; // 剩余挑战次数

	public long intervalTime; // CD结束时间（毫秒）

	public short goldMoney; // 增加次数需要金额

	public short refreshMoney; // 刷新需要金额

	public short intervalMoney; // 消除CD需要金额

	public short firstCost;

	public byte addmaxcount; // 每天最多可增加次数

	public long time;

	public byte type;

	//下列参数用于战斗
	public byte result;

	/**
	 * Round number of one entry in GameCanvas.vNewAreanbattle; this and the other battle fields
	 * below are filled only by doChallenge.
	 */
	public byte round;

	public int planTime;

	public int waitStatus;

	/**
	 * NewArena snapshots, one per fighter in the round, each holding only pos, hp, mp and bstatus.
	 */
	public Vector vplayer;

	public byte pos;

	public int hp;

	public int mp;

	public int bstatus;

	/**
	 * Control objects decoded from byte arrays, one per entry the server lists for the round.
	 */
	public Vector vresultControlList;

	//--------------------

	public String alertmsg;

	/**
	 * When true, doEnter(true) shows alertmsg once and then resets both fields.
	 */
	public boolean isAlert;

	/**
	 * Positions {x, y} for the cooldown text [0] and the remaining-count text [1]; both start at
	 * (0,0) and paint draws 3 pixels inside them.
	 */
	public int[][] drawXY = new int[2][2];

	/**
	 * Read per opponent row; doChallenge asks for payment confirmation only when this is set and
	 * the cost is positive.
	 */
	public boolean isLead;

	/**
	 * Created by doEnter(false); while null, handleMouse and handleKey report input as unhandled
	 * and paint skips the UI.
	 */
	public UIHandler newArenaUI;

	/**
	 * Replaced by a new Vector on every reply that carries rows, so UI page lists must be
	 * re-pointed after each refresh.
	 */
	public Vector vArenaNew;

	//--------------------------------------------

	static public void doActive()
	{
		// A negative first reply byte means failure followed by an error text; every request in
		// this class except doSeeState reads its reply this way.
		int reqid = 12525;
		Message msg = new Message(reqid);
		if (MsgHandler.waitForRequest(msg))
		{
			Message msg2 = MsgHandler.getReceiveMsg();
			// A missing reply ends the call silently, with no alert.
			if (msg2 == null)
			{
				return;
			}

			byte result = msg2.getByte();
			if (result < 0)
			{
				String errString = msg2.getString();
				UIHandler.alertMessage(errString);
			}
			else
			{
				UIHandler.alertMessage("B\u00e1o danh th\u00e0nh c\u00f4ng!");
				doEnter(false); // signed up: the arena's screen opens
			}
		}
	}

	public static void doEnter(boolean isRefresh)
	{
		// A refresh with no arena open is dropped before any request is sent.
		if (isRefresh && GameCanvas.newArena == null)
		{
			return;
		}

		int reqid = 12517;
		Message msg = new Message(reqid);
		if (MsgHandler.waitForRequest(msg))
		{
			Message msg2 = MsgHandler.getReceiveMsg();
			if (msg2 == null)
			{
				return;
			}

			byte result = msg2.getByte();
			if (result < 0)
			{
				String errString = msg2.getString();
				UIHandler.alertMessage(errString);
			}
			else
			{
				// A refresh reuses the live instance so its UI handler and pending alert survive;
				// a first entry builds a new one.
				NewArena var = GameCanvas.newArena;
				if (!isRefresh)
				{
					var = new NewArena();
				}

				var.vArenaNew = new Vector();

				var.competeCount = msg2.getByte(); // 剩余擂台次数

				var.intervalTime = msg2.getLong(); //擂台CD
				if (var.intervalTime > 0)
				{
					// The server sends time left; adding the clock turns it into an absolute end
					// time with 4000 ms extra. Example: 60000 at clock T becomes T+64000, which
					// getTime reads as 1 minute 4 seconds. Zero or negative stays as is and counts
					// as no cooldown.
					var.intervalTime += System.currentTimeMillis() + 4000;
				}
				var.fightValue = msg2.getInt(); // 我的总战力
				var.score = msg2.getInt(); // 我的积分
				var.rank = msg2.getInt(); // 我的排名
				var.goldMoney = msg2.getShort();
				var.refreshMoney = msg2.getShort();
				var.intervalMoney = msg2.getShort();
				var.firstCost = msg2.getShort();
				var.addmaxcount = msg2.getByte();

				// The count is a signed byte, so at most 127 rows are read and a negative count
				// reads none.
				byte vSize = msg2.getByte();
				for (int i = 0; i < vSize; i++)
				{
					NewArena addOp = NewArena.getArenaNewfromByte(msg2);
					if (addOp != null)
					{
						var.vArenaNew.addElement(addOp);
					}
				}

				if (isRefresh)
				{
					// The existing UI is pointed at the new list and its page data reset, since
					// vArenaNew was replaced above.
					if (var.newArenaUI != null)
					{
						UIObject uiObj = var.newArenaUI.getUIObject();
						if (uiObj != null)
						{
							uiObj.setNewArena(var);
							uiObj.setPageObjList(var.vArenaNew);
							uiObj.doResetPageData();

							UIHandler.updateDatatoNewArena(var.newArenaUI, var.vArenaNew);
						}
					}

					if (var.isAlert)
					{
						UIHandler.alertMessage(var.alertmsg);
						var.isAlert = false;
						var.alertmsg = "";
					}
				}
				else
				{
					var.newArenaUI = UIHandler.createUIFromXML(173);
					UIObject uiObj = UIObject.getUIObj(var.newArenaUI);
					uiObj.setNewArena(var);
					uiObj.intValue1 = 1;

					// The instance is published, the stage changed and the UI shown only when the
					// list window with event type 17307 exists; its child count sets how many rows
					// a page shows.
					GWindow guildWin = var.newArenaUI.getGWindowByEventType(17307);
					if (guildWin != null)
					{
						uiObj.setPageObjList(var.vArenaNew);
						uiObj.setPageDisplayNum(guildWin.getChildNum());
						var.newArenaUI.setDefaultListener();
						uiObj.setPageClientData(true);
						uiObj.setPageRequestUpdate(true);
						GameCanvas.newArena = var;
						GameWorld.changeStage(68);
						var.newArenaUI.show();

						uiObj.doLoadPageData();
					}
				}
			}
		}
	}

	/**
	 * Reads one row in fixed order: actorId, name, fightValue, rank, score, icon1, level, job,
	 * leve2, isLead. Callers must read exactly the counted rows or later fields shift. Returns
	 * null only for a null message.
	 */
	public static NewArena getArenaNewfromByte(Message msg2)
	{
		NewArena ret = null;

		if (msg2 == null)
			return ret;

		ret = new NewArena();

		ret.actorId = msg2.getInt();
		ret.name = msg2.getString();
		ret.fightValue = msg2.getInt();
		ret.rank = msg2.getInt();
		ret.score = msg2.getInt();
		ret.icon1 = msg2.getInt();
		ret.level = msg2.getInt();
		ret.job = msg2.getInt();
		ret.leve2 = msg2.getByte();
		ret.isLead = msg2.getBoolean();

		return ret;
	}

	/**
	 * Sends type, page and count cast to byte, byte and short, replaces var.vArenaNew with the
	 * rows received and returns {rows, total as Integer}; returns null on null arguments, a failed
	 * request, no reply or an error reply.
	 */
	public static Object[] doNewArenaActorList(UIHandler handler, NewArena var, int type, int page, int number)
	{
		Object[] ret = null;
		if (handler == null || var == null)
		{
			return ret;
		}

		int reqid = 12520;
		Message msg = new Message(reqid);
		msg.putByte((byte) type);
		msg.putByte((byte) page);
		msg.putShort((short) number);
		if (MsgHandler.waitForRequest(msg))
		{
			Message msg2 = MsgHandler.getReceiveMsg();
			if (msg2 == null)
			{
				return ret;
			}

			byte result = msg2.getByte();
			if (result < 0)
			{
				String errString = msg2.getString();
				UIHandler.alertMessage(errString);
			}
			else
			{
				int totalNum = msg2.getInt();

				byte vSize = msg2.getByte();
				var.vArenaNew = new Vector();
				for (int i = 0; i < vSize; i++)
				{
					NewArena addOp = NewArena.getArenaNewfromByte(msg2);
					if (addOp != null)
					{
						var.vArenaNew.addElement(addOp);
					}
				}

				ret = new Object[] {var.vArenaNew, new Integer(totalNum)};
			}
		}

		return ret;
	}

	public static void doExit()
	{
		// Only a result of 10 from the confirmation dialog continues to the request.
		int ret = UIHandler.waitForTwiceSureUI(GameText.getText(15), "X\u00e1c nh\u1eadn tho\u00e1t \u0110\u1ea5u Tr\u01b0\u1eddng Tranh B\u00e1?", 3);
		if (ret == 10)
		{
			if (MsgHandler.waitForRequest(new Message(12518)))
			{
				Message msg2 = MsgHandler.getReceiveMsg();
				if (msg2 == null)
				{
					return;
				}
				if (msg2.getByte() < 0)
				{
					String errString = msg2.getString();
					UIHandler.alertMessage(errString);
				}
				else
				{
					// After the server accepts, the arena and its battle rounds are cleared
					// globally, so later doEnter(true) calls do nothing.
					GameCanvas.newArena = null;
					GameCanvas.vNewAreanbattle = null;
					GameWorld.changeStage(13);
				}
			}
		}
	}

	/**
	 * Returns false when there is no pointer release (-1 coordinates); otherwise records the
	 * pointer and fires the widget under it, returning true only when one was hit.
	 */
	public boolean handleMouse()
	{
		if (newArenaUI == null)
		{
			return false;
		}

		int mapx = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
		int mapy = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
		if (mapx == -1 || mapy == -1)
		{
			return false;
		}

		GameView.setPointer(mapx, mapy, 1);

		GContainer container = newArenaUI.getFrameContainer();
		if (container != null)
		{
			GWidget func = container.searchPressGWidget(mapx, mapy);
			if (func != null)
			{
				newArenaUI.setActionGWidget(func);
				UIHandler.setWindowFoucsGWidget(func);
				newArenaUI.notifyLayerAction(0);
				return true;
			}
		}

		return false;
	}

	/**
	 * Every key goes to the UI and counts as handled whenever the UI exists.
	 */
	public boolean handleKey(int key)
	{
		if (newArenaUI == null)
		{
			return false;
		}
		else
		{
			newArenaUI.handleKey(key);
			return true;
		}
	}

	/**
	 * The key is passed on even when the pointer already hit a widget.
	 */
	public void logic(int keyPressed)
	{
		handleMouse();
		handleKey(keyPressed);
	}

	public void paint(Graphics g)
	{
		if (newArenaUI != null)
		{
			newArenaUI.draw(g);
		}

		//绘制剩余时间		
		int x, y;
		// The status texts are drawn after the UI so they appear on top of it.
		x = drawXY[0][0];
		y = drawXY[0][1];
		GameView.drawBorderString(g, 0, 0xFFFFFF, "CD:" + getTime(), x + 3, y + 3, Graphics.LEFT | Graphics.TOP);

		//绘制剩余次数	
		x = drawXY[1][0];
		y = drawXY[1][1];
		GameView.drawBorderString(g, 0, 0xFFFFFF, "S\u1ed1 l\u1ea7n c\u00f2n: " + competeCount, x + 3, y + 3, Graphics.LEFT | Graphics.TOP);

	}

	public String getTime()
	{
		String ret = "";
		// Splits the time left into hours, minutes and seconds and leaves out zero parts. Example:
		// 3723500 ms gives 1 hour, 2 minutes, 3 s, with the 500 ms dropped; under 1000 ms shows
		// the no-cooldown text.
		long time = intervalTime - System.currentTimeMillis();
		if (time < 1000)
		{
			ret = "Kh\u00f4ng";
		}
		else
		{
			int value100 = (int) (time / (60 * 60 * 1000));//h
			if (value100 > 0)
				ret += Utilities.manageString("%U gi\u1edd", value100 + "");

			// The hour term uses 1000L so the product is computed in long.
			int value10 = (int) ((time - (value100 * 60 * 60 * 1000L)) / (60 * 1000));//m
			if (value10 > 0)
				ret += Utilities.manageString("%U ph\u00fat", value10 + "");

			int value1 = (int) ((time - (value100 * 60 * 60 * 1000L) - (value10 * 60 * 1000)) / 1000);//s
			if (value1 > 0)
				ret += Utilities.manageString("%U s", value1 + "");
		}
		return ret;
	}

	/**
	 * True while more than one second of cooldown remains; an end time of 0 is always in the past.
	 */
	public boolean isInCool()
	{
		return intervalTime - System.currentTimeMillis() > 1000;
	}

	/**
	 * Returns null for a missing or empty list or an out-of-range index.
	 */
	public NewArena getNewArenaByIndex(int index)
	{
		if (vArenaNew == null || vArenaNew.size() < 1)
			return null;

		if (Tool.isArrayIndexOutOfBounds(index, vArenaNew))
		{
			return null;
		}

		return (NewArena) vArenaNew.elementAt(index);
	}

	public static void doRefresh(UIHandler handler)
	{
		if (handler == null)
		{
			return;
		}
		UIObject uiObj = handler.getUIObject();
		if (uiObj == null)
		{
			return;
		}

		NewArena var = uiObj.getNewArena();
		if (var == null)
		{
			return;
		}
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null)
			return;

		// The price is coloured green when money2 covers refreshMoney and red otherwise;
		// doChallenge and doClearInterval colour the same way, doAddSurplus against money1.
		String msg = Utilities.manageString("L\u00e0m m\u1edbi DS t\u1ed1n %U L\u00e1, x\u00e1c nh\u1eadn?", PowerString.makeColorString(var.refreshMoney + "", myPlayer.money2 >= var.refreshMoney ? 0x00FF00 : 0xFF0000));
		int ret = UIHandler.waitForTwiceSureUI("L\u00e0m m\u1edbi DS", msg, 3);
		// Gates run in order: confirmation, safe lock, then a local money check; any failure
		// returns before a request is sent.
		if (ret != 10)
			return;

		if (!SafeLock.doSafeLockVerify())
		{
			return;
		}

		if (!Model.checkEnoughMoney(0, var.refreshMoney, 0))
		{
			return;
		}

		if (MsgHandler.waitForRequest(new Message(12524)))
		{
			Message msg2 = MsgHandler.getReceiveMsg();
			if (msg2 == null)
			{
				return;
			}
			if (msg2.getByte() < 0)
			{
				String errString = msg2.getString();
				UIHandler.alertMessage(errString);
			}
			else
			{
				// The reply carries both currency balances before the new row list.
				myPlayer.money1 = msg2.getInt();
				myPlayer.money2 = msg2.getInt();

				byte vSize = msg2.getByte();
				var.vArenaNew = new Vector();
				for (int i = 0; i < vSize; i++)
				{
					NewArena addOp = NewArena.getArenaNewfromByte(msg2);
					if (addOp != null)
					{
						var.vArenaNew.addElement(addOp);
					}
				}

				// The page is reloaded from the new rows, then doEnter(true) fetches the full
				// state again and re-points the UI.
				GameCanvas.newArena = var;
				uiObj.setNewArena(GameCanvas.newArena);
				uiObj.doLoadPageData();
				doEnter(true);

				UIHandler.alertMessage("L\u00e0m m\u1edbi th\u00e0nh c\u00f4ng!");
			}
		}
	}

	public static void doSaveAdjust()
	{
		// Sends no parameters and only reports success or the server's error text; no local state
		// changes.
		int reqid = 12519;
		Message msg = new Message(reqid);
		if (MsgHandler.waitForRequest(msg))
		{
			Message msg2 = MsgHandler.getReceiveMsg();
			if (msg2 == null)
			{
				return;
			}

			byte result = msg2.getByte();
			if (result < 0)
			{
				String errString = msg2.getString();
				UIHandler.alertMessage(errString);
			}
			else
			{
				UIHandler.alertMessage("\u0110i\u1ec1u ch\u1ec9nh s\u1ed1 li\u1ec7u th\u00e0nh c\u00f4ng!");
			}
		}
	}

	public static void doChallenge(NewArena var, int cost)
	{
		if (var == null)
		{
			return;
		}

		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null)
			return;

		// Other challenges skip the payment prompt and go straight to the safe-lock check and the
		// request.
		if (var.isLead && cost > 0)
		{
			String msg = Utilities.manageString(
					"Khi\u00eau chi\u1ebfn-Cqao c\u1ea7n t\u1ed1n %U L\u00e1, ti\u1ebfp t\u1ee5c?", PowerString.makeColorString(cost + "", myPlayer.money2 >= cost ? 0x00FF00 : 0xFF0000));
			int ret = UIHandler.waitForTwiceSureUI("L\u00e0m m\u1edbi DS", msg, 3);
			if (ret != 10)
				return;

			if (!Model.checkEnoughMoney(0, cost, 0))
			{
				return;
			}
		}

		if (!SafeLock.doSafeLockVerify())
		{
			return;
		}

		int reqid = 12522;
		Message msg = new Message(reqid);
		msg.putInt(var.actorId);
		if (MsgHandler.waitForRequest(msg))
		{
			Message msg2 = MsgHandler.getReceiveMsg();
			if (msg2 == null)
			{
				return;
			}

			byte result = msg2.getByte();
			if (result < 0)
			{
				String errString = msg2.getString();
				UIHandler.alertMessage(errString);
			}
			else
			{
				// Reply order: two currency balances, then an int that is read and discarded, then
				// the battle header.
				myPlayer.money1 = msg2.getInt();
				myPlayer.money2 = msg2.getInt();
				msg2.getInt();

				byte type = msg2.getByte();
				byte result2 = msg2.getByte();
				byte round2 = msg2.getByte();
				int time = msg2.getInt();
				int status = msg2.getInt();
				int rt_alt_grp_id = msg2.getInt();
				// Fighters are stored by their position field into 34 slots; slots with no fighter
				// stay null.
				Player[] playerlist = new Player[34];
				byte count = msg2.getByte();
				for (int i = 0; i < count; i++)
				{
					Player player = MsgHandler.parseBattleModel(msg2);
					if (player != null)
					{
						playerlist[player.position] = player;
					}
				}

				Battle battle = Battle.createRemoteBattle(0L, playerlist, null);
				battle.setType(type);
				battle.setBattleResult(result2);
				battle.round = round2;
				// The round time arrives as a duration and is turned into an absolute clock here.
				battle.roundEndTime = System.currentTimeMillis() + time;
				battle.waitStatus = status;
				battle.nextBattleGroupID = rt_alt_grp_id;
				battle.setRemoteWaiting(false);
				GameCanvas.battle = battle;

				// Each following entry becomes a NewArena round with its fighter snapshots and
				// Control list; the whole list replaces GameCanvas.vNewAreanbattle.
				GameCanvas.vNewAreanbattle = new Vector();
				byte count2 = msg2.getByte();
				for (int i = 0; i < count2; i++)
				{
					NewArena manyplayerroundbattle = new NewArena();
					NewArena newbattle = manyplayerroundbattle;
					newbattle.result = msg2.getByte();
					newbattle.round = msg2.getByte();
					newbattle.planTime = msg2.getInt();
					newbattle.waitStatus = msg2.getInt();

					byte playercount2 = msg2.getByte();
					newbattle.vplayer = new Vector();
					for (int j = 0; j < playercount2; j++)
					{
						NewArena singleplayer = new NewArena();
						newbattle.vplayer.addElement(singleplayer);

						singleplayer.pos = msg2.getByte();
						singleplayer.hp = msg2.getInt();
						singleplayer.mp = msg2.getInt();
						singleplayer.bstatus = msg2.getInt();
					}

					byte listcount2 = msg2.getByte();
					newbattle.vresultControlList = new Vector();
					for (int jj = 0; jj < listcount2; jj++)
					{
						Control resultControl = Control.fromBytes(msg2.getBytes());
						newbattle.vresultControlList.addElement(resultControl);
					}

					GameCanvas.vNewAreanbattle.addElement(newbattle);
				}

				// 奖励
				String alertmsg = "";
				// Reward type 1 carries fifteen ints: five amounts shown to the player, then new
				// balances and values applied to myPlayer. Type 2 carries only point and fight
				// rewards; any other type adds no text.
				byte type3 = msg2.getByte();
				if (type3 == 1)
				{
					int pointreward = msg2.getInt();
					int fightreward = msg2.getInt();
					int expreward = msg2.getInt();
					int leafreward = msg2.getInt();
					int silverreward = msg2.getInt();

					int money2 = msg2.getInt();
					int money3 = msg2.getInt();
					int value106 = msg2.getInt();
					int expValue = msg2.getInt();
					int value5002 = msg2.getInt();

					int value5 = msg2.getInt();
					int value4 = msg2.getInt();
					int value118 = msg2.getInt();
					int exp2Value = msg2.getInt();
					int value5004 = msg2.getInt();

					myPlayer.money2 = money2;
					myPlayer.money3 = money3;
					// These values are added only when positive, while money2, money3, exp and
					// exp2 are overwritten.
					if (value106 > 0)
						myPlayer.addValue(106, value106);
					myPlayer.exp = expValue;
					if (value5002 > 0)
						myPlayer.addValue(5002, value5002);
					if (value5 > 0)
						myPlayer.addValue(5, value5);
					if (value4 > 0)
						myPlayer.addValue(4, value4);
					if (value118 > 0)
						myPlayer.addValue(118, value118);
					myPlayer.exp2 = exp2Value;
					if (value5004 > 0)
						myPlayer.addValue(5004, value5004);

					if (pointreward > 0)
					{
						alertmsg += "\u0110i\u1ec3m:" + pointreward + "\n";
					}
					if (fightreward > 0)
					{
						alertmsg += "L\u1ef1c Chi\u1ebfn: " + fightreward + "\n";
					}
					if (expreward > 0)
					{
						alertmsg += "EXP:" + expreward + "\n";
					}
					if (leafreward > 0)
					{
						alertmsg += "L\u00e1:" + leafreward + "\n";
					}
					if (silverreward > 0)
					{
						alertmsg += "B\u1ea1c:" + silverreward + "\n";
					}
				}
				else if (type3 == 2)
				{
					int pointreward = msg2.getInt();

					int fightreward = msg2.getInt();

					if (pointreward > 0)
					{
						alertmsg += "\u0110i\u1ec3m:" + pointreward + "\n";
					}
					if (fightreward > 0)
					{
						alertmsg += "L\u1ef1c Chi\u1ebfn: " + fightreward + "\n";
					}
				}

				// The reward text is stored on the open arena rather than shown here.
				if (GameCanvas.newArena != null && !Tool.isNullText(alertmsg))
				{
					GameCanvas.newArena.alertmsg = Utilities.manageString("\u0110\u00e3 nh\u1eadn th\u01b0\u1edfng sau:\n%U", alertmsg);
				}

				// The arena state is reloaded before the stage changes.
				doEnter(true);
				UIHandler.updateWorldPlayerInfoUI();
				UIHandler.updateWorldIconPoint();

				GameWorld.changeStage(70);
			}
		}
	}

	public static void doClearInterval(UIHandler handler)
	{
		if (handler == null)
		{
			return;
		}

		UIObject uiObj = handler.getUIObject();
		if (uiObj == null)
		{
			return;
		}

		NewArena var = uiObj.getNewArena();
		if (var == null)
		{
			return;
		}

		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null)
			return;

		// The price for clearing the cooldown is intervalMoney, checked with the same gates as
		// doRefresh.
		String msg = Utilities.manageString("X\u00f3a CD c\u1ea7n t\u1ed1n %U L\u00e1, x\u00e1c nh\u1eadn?", PowerString.makeColorString(var.intervalMoney + "", myPlayer.money2 >= var.intervalMoney ? 0x00FF00 : 0xFF0000));
		int ret = UIHandler.waitForTwiceSureUI(GameText.getText(15), msg, 3);
		if (ret != 10)
		{
			return;
		}

		if (!SafeLock.doSafeLockVerify())
		{
			return;
		}

		if (!Model.checkEnoughMoney(0, var.intervalMoney, 0))
		{
			return;
		}

		if (MsgHandler.waitForRequest(new Message(12523)))
		{
			Message msg2 = MsgHandler.getReceiveMsg();
			if (msg2 == null)
			{
				return;
			}
			if (msg2.getByte() < 0)
			{
				String errString = msg2.getString();
				UIHandler.alertMessage(errString);
			}
			else
			{
				myPlayer.money1 = msg2.getInt();
				myPlayer.money2 = msg2.getInt();
				// The cooldown is zeroed locally at once, so getTime shows no cooldown even before
				// doEnter(true) rereads it.
				var.intervalTime = 0;
				GameCanvas.newArena = var;
				uiObj.setNewArena(GameCanvas.newArena);
				doEnter(true);

				UIHandler.alertMessage("X\u00f3a CD th\u00e0nh c\u00f4ng!");
			}
		}
	}

	public static void doAddSurplus(UIHandler handler)
	{
		if (handler == null)
		{
			return;
		}
		UIObject uiObj = handler.getUIObject();
		if (uiObj == null)
		{
			return;
		}

		NewArena var = uiObj.getNewArena();
		if (var == null)
		{
			return;
		}

		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null)
			return;

		// Two placeholders: the gold price, coloured against money1, and the daily limit
		// addmaxcount.
		String msg = Utilities.manageString("T\u1ed1n %U V\u00e0ng th\u00eam 1 l\u1ea7n khi\u00eau chi\u1ebfn kh\u00f4ng?\n(Ch\u00fa \u00fd: M\u1ed7i ng\u00e0y t\u1ed1i \u0111a \u0111\u01b0\u1ee3c t\u0103ng %U l\u1ea7n khi\u00eau chi\u1ebfn)",
				new String[] {PowerString.makeColorString(var.goldMoney + "", myPlayer.money1 >= var.goldMoney ? 0x00FF00 : 0xFF0000), var.addmaxcount + ""});
		int ret = UIHandler.waitForTwiceSureUI("T\u0103ng s\u1ed1 l\u1ea7n c\u00f2n l\u1ea1i", msg, 3);
		if (ret != 10)
		{
			return;
		}

		if (!SafeLock.doSafeLockVerify())
		{
			return;
		}

		// The cost is passed as the first money argument here, while the other paid actions pass
		// it second.
		if (!Model.checkEnoughMoney(var.goldMoney, 0, 0))
		{
			return;
		}

		if (MsgHandler.waitForRequest(new Message(12521)))
		{
			Message msg2 = MsgHandler.getReceiveMsg();
			if (msg2 == null)
			{
				return;
			}
			if (msg2.getByte() < 0)
			{
				String errString = msg2.getString();
				UIHandler.alertMessage(errString);
			}
			else
			{
				// The reply gives only the new remaining count and money1.
				var.competeCount = msg2.getByte();
				myPlayer.money1 = msg2.getInt();
				GameCanvas.newArena = var;
				uiObj.setNewArena(GameCanvas.newArena);
				doEnter(true);

				UIHandler.alertMessage("T\u0103ng s\u1ed1 l\u1ea7n th\u00e0nh c\u00f4ng!");
			}
		}
	}

	/**
	 * A true flag from the server triggers doEnter(true), which itself does nothing when no arena
	 * is open.
	 */
	public static void doPushRefresh(Message msg2)
	{
		if (msg2 == null)
			return;

		if (msg2.getBoolean())
		{
			doEnter(true);
		}
	}

	public static void doSeeState()
	{
		int reqid = 12532;
		Message msg = new Message(reqid);
		if (MsgHandler.waitForRequest(msg))
		{
			Message msg2 = MsgHandler.getReceiveMsg();
			if (msg2 == null)
			{
				return;
			}

			// This reply has no result byte: its first field is the text shown in the alert.
			UIHandler.alertMessage(GameText.getText(15), msg2.getString(), 6, true);
		}
	}
}
