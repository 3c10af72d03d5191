/*
 * Runs the client side of a timed picture-matching minigame. doGetSimpleGameInfo asks the server
 * (message 17501) for a game's rules, cost and reward. On confirmation, and with enough money, it
 * picks a minigame by type; type 0 goes to doGuessGameBegin. doGuessGameBegin loads the rounds
 * (message 17502) into a root GuessGame: vGuessGameView holds one GuessGame per round, and each
 * round's vGuessGame holds its target pictures. Each frame, logic forwards input to the UI and,
 * when the operate deadline passes, shows the round's score. doShowResultInfo then advances a
 * round or calls doGuessGameFinish, which sends every selection (message 17503) and reports what
 * was gained.
 */
package com.hz.core;

import com.hz.actor.Model;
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

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The same class serves as the root game state, as a single round and as a single picture, and
 * each instance uses only the fields for its role.
 */
public class GuessGame
{
	public static final byte GUESSGAME_MENU = 100;

	/**
	 * Five seconds in milliseconds. Each round first shows its pictures for this long, and the
	 * operate deadline then runs nexttime beyond it.
	 */
	private static final int GUESSGAME_SHOW_TIME = 5 * 1000;

	/**
	 * Built by createGuessGameUI from layout 183. While it is null, handleMouse and handleKey do
	 * nothing and paint draws only the text and the timer.
	 */
	public UIHandler guessGameUI; // 游戏界面

	/**
	 * @现在第几关
	 */
	public int nowindex;

	/**
	 * @获胜关数
	 */
	public int winnum;

	/**
	 * @下一关时间
	 */
	public int nexttime;

	/**
	 * @图片的位置
	 */
	public int iconindex;

	/**
	 * @图片颜色的位置
	 */
	public int iconcolorindex;

	/**
	 * @选择的图片的位置
	 */
	public int iconindexsel;

	/**
	 * @选择的图片颜色的位置
	 */
	public int iconcolorindexsel;

	/**
	 * @数据
	 */
	public Vector vGuessGame;

	/**
	 * Palette the player picks from, filled only on the root. Unlike round pictures, its selection
	 * fields keep their default of 0.
	 */
	public Vector vGuessGameChoice;

	public Vector vGuessGameSelect;

	/**
	 * One GuessGame per round, filled only on the root. nowindex indexes it from zero.
	 */
	public Vector vGuessGameView;

	/**
	 * @游戏名
	 */
	public String gamename;

	/**
	 * @游戏说明
	 */
	public String gameinfo;

	/**
	 * Row 0 is the top-left of the round counter and win-condition text; row 1 is where the
	 * countdown is drawn.
	 */
	public int[][] drawXY = new int[2][2];

	/**
	 * @表明游戏是否结束
	 */
	public boolean isGameOver;

	/**
	 * @是否在对话框中
	 */
	public boolean isInAsk;

	/**
	 * @定时
	 */
	private long timeshow;

	/**
	 * @定时计时
	 */
	private long timeoperate;

	/**
	 * @是否显示
	 */
	public boolean isshowwindow;

	/**
	 * Reads the reply fields in a fixed order, so the parsing must match the server's layout
	 * exactly, including bytes that are read and thrown away.
	 */
	public static void doGetSimpleGameInfo(short shoppid)
	{
		Player player = GameWorld.myPlayer;
		if (player == null || player.bag == null)
		{
			return;
		}

		Message msg = new Message(17501);
		msg.putShort(shoppid);

		if (MsgHandler.waitForRequest(msg) != false)
		{
			msg = MsgHandler.getReceiveMsg();
			if (msg != null)
			{
				// A negative status byte means failure, and the next string is the error text to
				// show.
				if (msg.getByte() < 0)
				{
					UIHandler.alertMessage(msg.getString());
				}
				else
				{
					final String s_name = msg.getString();
					final short s_min_lv = msg.getShort();
					final short s_max_lv = msg.getShort();
					// Unused byte, read only to stay aligned with the fields that follow.
					msg.getByte();
					final int s_num = msg.getInt();

					// Optional reward block: three money amounts, then a byte count of
					// name/quantity item pairs.
					boolean s_hasMoneyAndItem = msg.getBoolean();

					String s_gift = "";
					int temp;
					if (s_hasMoneyAndItem)
					{
						temp = msg.getInt();
						if (temp > 0)
						{
							// Only positive amounts are listed; for example 0, 50 and 0 give "Lá50
							// ".
							s_gift += "KNB" + temp + " ";
						}
						temp = msg.getInt();
						if (temp > 0)
						{
							s_gift += "Lá" + temp + " ";
						}
						temp = msg.getInt();
						if (temp > 0)
						{
							s_gift += "Bạc" + temp + " ";
						}

						byte size = msg.getByte();
						for (int i = 0; i < size; i++)
						{
							// 名字
							String str = msg.getString();
							// 物品数量
							short num= msg.getShort();
							s_gift += str + "X" + num + " ";
						}

					}
					
					// Optional required item, followed by the three money costs, each on its own
					// line when positive.
					boolean s_hasGiftAndMoney = msg.getBoolean();
					String s_cost = "";

					if (s_hasGiftAndMoney)
					{
						// 名字
						String str = msg.getString();
						// 物品数量
						short num = msg.getShort();
						s_cost += str + "X" + num + "\n";
					}

					final int needKnb = msg.getInt();
					if (needKnb > 0)
					{
						s_cost += "KNB" + needKnb + "\n";
					}
					final int needLa = msg.getInt();
					if (needLa > 0)
					{
						s_cost += "Lá" + needLa + "\n";
					}
					final int needBac = msg.getInt();
					if (needBac > 0)
					{
						s_cost += "Bạc" + needBac + "\n";
					}
					final byte gametype = msg.getByte();

					// 确认对话框
					String text = Utilities.manageString("T\u00ean game: %U \n C\u1ea5p: %U \n S\u1ed1 l\u1ea7n: %U\n Qu\u00e0: /c00FF00%U/p\nC\u1ea7n /cFFFF00%U/p, ti\u1ebfp t\u1ee5c?",
								new String[] { s_name, s_min_lv + "~" + s_max_lv,
										s_num + "", s_gift, s_cost });
					// Button code 10 is the confirm choice; any other result drops the request.
					final int bt= UIHandler.waitForTwiceSureUI(GameText.getText(15), text,
							3);
					if (bt== 10)
					{
						// Money is checked on the client before any start request is sent.
						if(Model.checkEnoughMoney(needKnb, needLa, needBac))
						{
							switch (gametype)
							{
							case 0:
								//加载翻牌界面
								UIHandler temp_ui = UIHandler.createUIFromXML(183);
								// The layout is loaded here only to test whether this client
								// supports the game. This instance is not kept; the game loads its
								// own copy later.
								if (temp_ui == null || temp_ui.getFrameContainer() == null)
								{
									UIHandler.alertMessage("Phi\u00ean b\u1ea3n kh\u00f4ng h\u1ed7 tr\u1ee3 t\u00ednh n\u0103ng n\u00e0y!");
								}
								else 
								{
									doGuessGameBegin(shoppid, s_name); //请求数据
								}
								break;
							case 1: //水管游戏
								//加载水管界面
								UIHandler temp_ui2 = UIHandler.createUIFromXML(185);
								if (temp_ui2 == null || temp_ui2.getFrameContainer() == null)
								{
									UIHandler.alertMessage("Phi\u00ean b\u1ea3n kh\u00f4ng h\u1ed7 tr\u1ee3 t\u00ednh n\u0103ng n\u00e0y!");
								}
								else
								{
									WaterPipeGame.doWaterPipeGameBegin(shoppid, s_name); //水管游戏
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	//翻牌游戏的请求数据
	public static void doGuessGameBegin(short shoppid, String gamename)
	{
		// The start request is keyed by GameWorld.shopID. It aborts without sending when there is
		// no player or bag, or when the safe-lock check fails.
		Player player = GameWorld.myPlayer;

		if (player == null || player.bag == null)
		{
			return;
		}
		if (!SafeLock.doSafeLockVerify())
		{
			return;
		}
		//请求金钱
		//请求是否扣了宝石
		Message msg = new Message(17502);
		msg.putShort(GameWorld.shopID);

		if (MsgHandler.waitForRequest(msg) != false)
		{
			msg = MsgHandler.getReceiveMsg();
			if (msg != null)
			{
				if (msg.getByte() < 0)
				{
					UIHandler.alertMessage(msg.getString());
				}
				else
				{
					GuessGame vmain = new GuessGame();
					vmain.vGuessGameView = new Vector();
					vmain.vGuessGameChoice = new Vector();
					// 总关数
					byte size = msg.getByte();
					for (int i = 0; i < size; i++)
					{
						GuessGame v = new GuessGame();
						v.vGuessGame = new Vector();
						// 图片数量
						byte count = msg.getByte();
						for (int j = 0; j < count; j++)
						{
							GuessGame p = new GuessGame();
							//图片位置,图片颜色 String
							String str = msg.getString();
							// Each entry has the form "icon,color"; for example "12,3" gives
							// iconindex 12 and iconcolorindex 3. An empty part leaves that field
							// at 0.
							int index = str.indexOf(',');
							//取得图片位置
							final String iconStr = str.substring(0, index);
							if( !Tool.isNullText(iconStr) )
							{
								p.iconindex = Integer.parseInt(iconStr);
							}
							//取得图片颜色
							final String colorStr = str.substring(index + 1, str.length());
							if( !Tool.isNullText(colorStr) )
							{
								p.iconcolorindex = Integer.parseInt(colorStr);
							}
							// A selection of -1/-1 marks the picture as not yet answered (see
							// isSelectNull).
							p.iconindexsel = -1;
							p.iconcolorindexsel = -1;
							v.vGuessGame.addElement(p);
						}
						vmain.vGuessGameView.addElement(v);
					}
					// 图片数量
					size = msg.getByte();
					for (int i = 0; i < size; i++)
					{
						GuessGame p = new GuessGame();

						//图片位置,图片颜色 String
						String str = msg.getString();
						int index = str.indexOf(',');
						//取得图片位置
						final String iconStr = str.substring(0, index);
						if( !Tool.isNullText(iconStr) )
						{
							p.iconindex = Integer.parseInt(iconStr);
						}
						//取得图片颜色
						final String colorStr = str.substring(index + 1, str.length());
						if( !Tool.isNullText(colorStr) )
						{
							p.iconcolorindex = Integer.parseInt(colorStr);
						}
						vmain.vGuessGameChoice.addElement(p);
					}
					//是否扣了宝石
					boolean ishave = msg.getBoolean();
					// The server may have used up a bag item; it is removed at the given row and
					// column so the local bag matches.
					if (ishave)
					{
						//位置
						short row = msg.getShort();
						short col = msg.getShort();
						// 背包中移除
						player.bag.removeBagItemByPos(row, col);
					}
					//取得钱的数量
					// KNB数量
					int knb_num1 = msg.getInt();
					// 拉的数量
					int knb_num2 = msg.getInt();

					int knb_num3 = msg.getInt();
					//设置玩家身上的钱
					player.money1 = knb_num1;
					player.money2 = knb_num2;
					player.money3 = knb_num3;
					//获胜关数
					byte maxwin = msg.getByte();
					msg.getByte();
					//失败下一次翻的时间
					int failtime = msg.getInt();
					// 游戏失败后说明
					String gameinfo = msg.getString();

					vmain.winnum = maxwin;
					//转化为毫秒
					vmain.nexttime = failtime * 1000;
					vmain.gameinfo = gameinfo;
					vmain.gamename = gamename;
					//是否显示剩余时间(只是第一次)
					vmain.isshowwindow = true;
					//时间SHOW倒计时
					vmain.timeshow = System.currentTimeMillis() + GUESSGAME_SHOW_TIME;
					//翻牌时间 = 对场时间(5秒) + 失败后时间
					vmain.timeoperate = System.currentTimeMillis() + GUESSGAME_SHOW_TIME
							+ vmain.nexttime;
					//游戏是否结束
					vmain.isGameOver = false;
					//创建UI
					vmain.guessGameUI = vmain.createGuessGameUI();
					//把当前游戏赋给GameCanvas
					GameCanvas.guessGame = vmain;
					//切换到翻牌游戏的状态
					GameWorld.changeStage(GameCanvas.STAGE_GUESS_GAME);
					UIHandler.updateDatatoGuessGame(vmain.guessGameUI, true);
				}
			}
		}

	}

	// 创建游戏界面
	public UIHandler createGuessGameUI()
	{
		// 读取XML文件
		final UIHandler ui = UIHandler.createUIFromXML(183);
		if (ui != null)
		{
			//拿到当前的主数据
			UIObject.getUIObj(ui).setGuessGame(this);
			//设置默认监听器
			ui.setDefaultListener();

			ui.show();
		}

		return ui;
	}

	/**
	 * Drops the canvas reference to the game and returns to the world stage; issend is not read.
	 */
	public static void doGuessGameExit(final boolean issend)
	{
		GameCanvas.guessGame = null;
		GameWorld.changeStage(GameCanvas.STAGE_CONN_WORLD);
	}

	public void doGuessGameFinish(final boolean boo_is_game_over, boolean isShowTime)
	{
		String text = Utilities.manageString("X\u00e1c nh\u1eadn ho\u00e0n th\u00e0nh %U?", gamename);

		// The confirmation is asked only when the player ends a running game on their own. Any
		// result other than 10 cancels without sending anything.
		if (boo_is_game_over == false && isShowTime == true && isGameOver == false)
		{
			if (UIHandler.waitForTwiceSureUI(GameText.getText(15), text, 3) != 10)
			{
				return;
			}
		}
		//设置游戏结束
		if (boo_is_game_over == true)
		{
			isGameOver = true;
		}

		Player player = GameWorld.myPlayer;
		if (player == null || player.bag == null)
		{
			return;
		}
		if (!SafeLock.doSafeLockVerify())
		{
			return;
		}

		Message msg = new Message(17503);
		msg.putShort(GameWorld.shopID);
		//传主数据
		if (vGuessGameView != null)
		{
			// Each round is sent as a string; for example, pictures answered 4,1 and left
			// unanswered give "4,1;-1,-1;".
			final byte size = (byte) vGuessGameView.size();
			msg.putByte(size); // 总关数
			for (int x = 0; x < size; x++)
			{
				// 每个关卡的图片的选择状态, 位置和颜色之间用逗号','分割；图片之间用分号';'分割
				GuessGame t_main = (GuessGame) vGuessGameView.elementAt(x);
				String str = "";
				if (t_main != null)
				{
					if (t_main.vGuessGame != null && t_main.vGuessGame.size() > 0)
					{
						for (int i = 0; i < t_main.vGuessGame.size(); i++)
						{
							GuessGame t_app = (GuessGame) t_main.vGuessGame.elementAt(i);
							if (t_app != null)
							{
								str += t_app.iconindexsel + ",";
								str += t_app.iconcolorindexsel + ";";
							}
						}
					}
					// A null round still sends a string, so the number of strings always equals
					// the round count.
					msg.putString(str);
				}
				else
				{
					msg.putString(str);
				}
			}
		}
		else
		{
			msg.putByte((byte) 0); // 总关数
		}

		if (MsgHandler.waitForRequest(msg))
		{
			msg = MsgHandler.getReceiveMsg();
			if (msg != null)
			{
				if (msg.getByte() < 0)
				{
					UIHandler.alertMessage(GameText.getText(15), msg.getString(),
							3, (byte) 107, true);
				}
				else
				{
					// 是否拿到宝石
					String str = "";
					if (msg.getBoolean() == true)
					{
						// 得到的宝石
						str += MsgHandler.processAddItemMsg(msg, 2) + "\n";
					}

					// KNB数量
					int knb_num1 = msg.getInt();
					// 拉的数量
					int knb_num2 = msg.getInt();

					int knb_num3 = msg.getInt();

					// Gains are the difference from the money stored at start, and only positive
					// differences are listed.
					int num1 = knb_num1 - player.money1;
					int num2 = knb_num2 - player.money2;
					int num3 = knb_num3 - player.money3;

					if (num1 > 0)
					{
						str += "KNB" + num1 + " ";
					}
					if (num2 > 0)
					{
						str += "Lá" + num2 + " ";
					}
					if (num3 > 0)
					{
						str += "Bạc" + num3 + " ";
					}
					//修改数据
					player.money1 = knb_num1;
					player.money2 = knb_num2;
					player.money3 = knb_num3;

					UIHandler.alertMessage(GameText.getText(15), Utilities.manageString(
							"Nh\u1eadn \u0111\u01b0\u1ee3c: \n%U", str), 3,
							(byte) 107, true);
				}
			}
		}

	}

	/**
	 * Coordinates come from the pointer-release flag, where -1 means no release this frame.
	 * Returns true only when a widget was hit.
	 */
	public boolean handleMouse()
	{
		boolean isKill = false;

		if (guessGameUI != null)
		{
			//当前触点的坐标(通过抬起的那时才拿到)
			final int x = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
			final int y = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);

			if (x != -1 && y != -1)
			{
				//刷新当前点
				GameView.setPointer(x, y, 1);

				//查找容器
				final GContainer frameContainer = guessGameUI.getFrameContainer();

				if (frameContainer != null)
				{
					//查找点击上的控件
					final GWidget acContainer = frameContainer.searchPressGWidget(x, y);

					if (acContainer != null) //若找到,
					{//按下
						// The action widget and focus are set before notifyLayerAction(0), so the
						// action applies to the widget that was hit.
						guessGameUI.setActionGWidget(acContainer);

						//设置焦点
						UIHandler.setWindowFoucsGWidget(acContainer);

						//处理动作
						guessGameUI.notifyLayerAction(0);
						isKill = true;
					}
				}
			}
		}

		return isKill;
	}

	/**
	 * Forwards every key to the UI whenever it exists and reports the key as consumed.
	 */
	public boolean handleKey(final int key)
	{
		boolean isKill = false;

		if (guessGameUI != null)
		{
			guessGameUI.handleKey(key);
			isKill = true;
		}

		return isKill;
	}

	public void logic(final int key)
	{
		//处理指针
		handleMouse();

		//处理按键状态
		handleKey(key);

		// isInAsk, set by doShowResult, stops the timeout from firing every frame until
		// doShowResultInfo clears it.
		if (isGameOver == false && isInAsk == false)
		{
			if (getOperateTimeOut())
			{
				// On the last round both deadlines are zeroed and the game is marked over before
				// the result is shown, so paint stops drawing the timer.
				if (isLastNext())
				{
					timeshow = 0;
					timeoperate = 0;
					isGameOver = true;
				}
				doShowResult(false);
			}
		}
	}

	public void paint(Graphics g)
	{
		if (guessGameUI != null)
		{
			guessGameUI.draw(g);
		}

		// 关数
		int x = drawXY[0][0];
		int y = drawXY[0][1];

		int size = 0;
		if (vGuessGameView != null)
		{
			size = vGuessGameView.size();
		}

		String str = Utilities.manageString("T\u1ed5ng \u1ea3i: %U",
				new String[] { (nowindex + 1) + "/" + size });
		GameView
				.drawBorderString(g, 0, 0xFF0000, str, x, y, Graphics.LEFT | Graphics.TOP);
		// The win-condition line is drawn 20 px below the round counter.
		y += 20;
		str = Utilities.manageString("\u0110i\u1ec1u ki\u1ec7n th\u1eafng: Qua \u1ea3i %U",
				new String[] { winnum + "" });
		GameView
				.drawBorderString(g, 0, 0xFF0000, str, x, y, Graphics.LEFT | Graphics.TOP);

		if (isGameOver == false)
		{
			// 定时
			x = drawXY[1][0];
			y = drawXY[1][1];

			long temptime = timeshow;

			// During the show phase the countdown targets timeshow; after it, the countdown
			// targets timeoperate. setShowWindowVisible(false, false) then runs every frame,
			// hiding the window and pushing data again.
			if (getShowTimeOut() && isInAsk == false)
			{
				temptime = timeoperate;
				//设置是否可见
				setShowWindowVisible(false, false);
			}

			Utilities.drawPlanTime(g, temptime, x, y, Graphics.LEFT | Graphics.TOP, false);
		}
	}

	//time out
	public boolean getShowTimeOut()
	{
		// Deadlines are absolute milliseconds, so a zero deadline always counts as timed out.
		return ((timeshow - System.currentTimeMillis()) <= 0);
	}

	//time out
	public boolean getOperateTimeOut()
	{
		return ((timeoperate - System.currentTimeMillis()) <= 0);
	}

	// 处理结果
	public void doShowResult(final boolean isGameOver)
	{
		//设置开始对话框
		isInAsk = true;
		// Pushes the current selections to the UI first, then opens an alert of type 108 with the
		// round's correct count.
		setShowWindowVisible(true, false); //只更新数据，并显示正确率

		//空循环, 短暂延迟
		for (long temptime = 1000 * 2; temptime > 0; temptime--)
		{
		}
		String temp = Utilities.manageString("Tr\u1eadn n\u00e0y: %U", doGetRightNum());
		UIHandler.alertMessage(GameText.getText(15), temp, 3, (byte) 108,
				true);
		return;
	}

	/**
	 * On the last round it finishes with isShowTime set to !isGameOver. After logic has marked the
	 * game over, this is false, so no confirmation is asked. Clearing isInAsk lets logic watch the
	 * timers again.
	 */
	public static void doShowResultInfo()
	{
		if (GameCanvas.guessGame != null)
		{
			//是否是最后一关
			if (GameCanvas.guessGame.isLastNext())
			{
				//最后一关直接结束
				GameCanvas.guessGame.doGuessGameFinish(true, !GameCanvas.guessGame.isGameOver);
			}
			else
			{
				//显示下一关
				GameCanvas.guessGame.setShowWindowVisible(true, true); //显示新的一关
			}
			//设置
			GameCanvas.guessGame.isInAsk = false;
		}

	}

	//是否显示剩余时间
	public void setShowWindowVisible(final boolean isVisible, final boolean isAdd)
	{
		isshowwindow = isVisible;
		if (isshowwindow == true && isAdd == true)
		{
			// Advancing restarts both deadlines the same way doGuessGameBegin sets them for the
			// first round.
			nowindex++;
			//操作时间 = 当前 + 对场时间 + 服务设置等待时间
			timeoperate = System.currentTimeMillis() + GUESSGAME_SHOW_TIME + nexttime;
			//等待时间 = 当前 + 对场时间
			timeshow = System.currentTimeMillis() + GUESSGAME_SHOW_TIME;
		}

		// Every call binds this root to the UI object again and refreshes its data with false,
		// whether or not the round advanced.
		if (guessGameUI != null)
		{
			final UIObject puio = guessGameUI.getUIObject();
			if (puio != null)
			{
				puio.setGuessGame(this);
				//赋上数据
				UIHandler.updateDatatoGuessGame(guessGameUI, false);
			}
		}

	}

	/**
	 * Returns null for a missing or empty list, or for an index that Tool.isArrayIndexOutOfBounds
	 * rejects. The two getters below follow the same rule.
	 */
	public GuessGame getGuessFromViewByIndex(final int index)
	{
		if (vGuessGameView == null || vGuessGameView.size() < 1)
		{
			return null;
		}

		if (Tool.isArrayIndexOutOfBounds(index, vGuessGameView))
		{
			return null;
		}
		//添加当前组的关
		return ((GuessGame) vGuessGameView.elementAt(index));
	}

	public GuessGame getGuessFromVByIndex(final int index)
	{
		if (vGuessGame == null || vGuessGame.size() < 1)
		{
			return null;
		}
		if (Tool.isArrayIndexOutOfBounds(index, vGuessGame))
		{
			return null;
		}
		//添加当前组的图片
		return ((GuessGame) vGuessGame.elementAt(index));
	}

	public GuessGame getGuessFromChoiceByIndex(final int index)
	{
		if (vGuessGameChoice == null || vGuessGameChoice.size() < 1)
		{
			return null;
		}
		if (Tool.isArrayIndexOutOfBounds(index, vGuessGameChoice))
		{
			return null;
		}
		//添加当前组的图片
		return ((GuessGame) vGuessGameChoice.elementAt(index));
	}

	public boolean isSelectNull()
	{
		return (iconindexsel == -1 && iconcolorindexsel == -1);
	}

	//返回是否是最后一关
	public boolean isLastNext()
	{
		// Also true when there are no rounds. With 3 rounds it is true for nowindex 2 or more.
		if (vGuessGameView == null || vGuessGameView.size() < 1 || nowindex >= vGuessGameView.size() - 1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Counts the pictures in the current round whose selection matches both icon and color, for
	 * example "2/3". A missing or empty round gives "0/0".
	 */
	public String doGetRightNum()
	{
		int gnum = 0;
		int rightnum = 0;
		GuessGame gss = getGuessFromViewByIndex(nowindex);
		if (gss != null && gss.vGuessGame != null && gss.vGuessGame.size() > 0)
		{
			gnum = gss.vGuessGame.size();

			for (int i = 0; i < gss.vGuessGame.size(); i++)
			{
				GuessGame t_app = (GuessGame) gss.vGuessGame.elementAt(i);
				if (t_app != null)
				{
					if (t_app.iconcolorindex == t_app.iconcolorindexsel
							&& t_app.iconindex == t_app.iconindexsel)
					{
						rightnum++;
					}
				}
			}
		}
		// 正确率
		String str = rightnum + "/" + gnum;
		return str;
	}
}
