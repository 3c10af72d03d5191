/*
 * Runs a login lottery wheel. A server push sets static flags that decide whether the wheel's
 * entry hints show. doEnter requests the wheel (message 11106), builds a LoginLotteryDraw holding
 * the prize list, stores it in GameCanvas.loginLotteryDraw and switches to stage 66. doPlay
 * requests a draw (message 11107) and sets static spin state, which logic steps frame by frame
 * until the highlight lands on the winning slot and the reward is shown. Instances act both as the
 * whole wheel and as single prize entries, and paint, key and pointer handling do nothing until
 * initUI has set loginLotteryDrawUI.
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
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LoginLotteryDraw {
	public static final byte LOGIN_LOTTERYDRAY_NEED_LEVEL = 3;
	public static final byte USE_GOLD_LOTTERY = 1;
	public static final byte FREE_LOTTERY = 0;
	public String vipdesc;
	public byte vipCount;
	public int allCount;
	public int count;
	public int type;
	public Vector vLoginLotteryDraw;
	public Item item;
	public boolean isItem;
	public int value;
	public String desc;
	public String desc2;
	public String drawDescMsg1;
	public String drawDescMsg2;
	public String drawDescMsg3;
	public String drawTimeMsg1;
	public String drawTimeMsg2;
	public String drawTimeMsg3;
	public static String reWardDesc = "";
	public static boolean isEnterHasReWard = false;
	public static int tempCount;
	public static int tempAllCount;
	public static int leftCount = 0;
	public static boolean isOpen = true;
	public static boolean isHasOpen = false;
	public static boolean isNeedCheck = false;
	/**
	 * Minimum extra steps in every spin: 48, three full laps of the MAXINDEX slots.
	 */
	public static final int CIRCLE = 12 * 4;
	public static final int MAXINDEX = 16;
	/**
	 * Element 0 is passed to Model.getMoneyText as the money type and element 1 is the amount;
	 * getContinueLotteryText shows no cost text when the amount is zero or less.
	 */
	public static int[] CONTINUE_LOTTERY_MONEY = (new int[] { 11, 50 });
	/**
	 * Slot currently highlighted, kept in 0..MAXINDEX-1 by the wrap in logic; it carries over from
	 * one spin to the next.
	 */
	public static int index = 0;
	public static int maxfocusIndex = 0;
	/**
	 * Steps taken in the running spin; maxfocusIndex is the total step count that doPlay computes
	 * for it.
	 */
	public static int nowfocusIndex = 1;
	public static boolean isRun = false;
	public static boolean isLast = false;
	public static int focusIndex = 0;
	public static byte speed = 0;
	/**
	 * Frames since the last step, compared against speed in logic.
	 */
	public static byte spacecount = 0;//公用计数
	UIHandler loginLotteryDrawUI;

	/**
	 * Reads the remaining draw count before the open flag, so the fields must arrive in that
	 * order. Setting isNeedCheck lets LoginAlert fire, and clearing isHasOpen re-arms both alerts.
	 */
	public static void doPushIsOpen(Message m) {
		leftCount = m.getInt();
		isOpen = m.getBoolean();
		isNeedCheck = true;
		isHasOpen = false;
	}

	public static boolean LoginAlert() {
		Player player = GameWorld.myPlayer;
		if (player != null && isOpen && isNeedCheck && !isHasOpen && player.getLevel() >= LOGIN_LOTTERYDRAY_NEED_LEVEL) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike LoginAlert, this needs draws left rather than a fresh push; showInWorld and
	 * showInMenu below drop both of these checks.
	 */
	public static boolean closeGameNotice() {
		Player player = GameWorld.myPlayer;
		if (player != null && isOpen && leftCount > 0 && !isHasOpen && player.getLevel() >= LOGIN_LOTTERYDRAY_NEED_LEVEL) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean showInWorld() {
		Player player = GameWorld.myPlayer;
		if (player != null && isOpen && player.getLevel() >= LOGIN_LOTTERYDRAY_NEED_LEVEL) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean showInMenu() {
		Player player = GameWorld.myPlayer;
		if (player != null && isOpen && player.getLevel() >= LOGIN_LOTTERYDRAY_NEED_LEVEL) {
			return true;
		} else {
			return false;
		}
	}

	public static void doEnter() {
		Player player = GameWorld.myPlayer;
		if (player == null) {
			return;
		}
		Message message = new Message(11106);
		if (MsgHandler.waitForRequest(message)) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// A negative status byte means refusal, and the only other field read is the text
				// to show.
				boolean isLoseEnter = msg.getByte() < 0;
				if (isLoseEnter) {
					UIHandler.alertMessage(msg.getString());
					return;
				}
				LoginLotteryDraw lotteryDraw = new LoginLotteryDraw();
				lotteryDraw.desc = msg.getString();
				lotteryDraw.vipdesc = msg.getString();
				lotteryDraw.vipCount = msg.getByte();
				lotteryDraw.allCount = msg.getInt();
				lotteryDraw.count = msg.getInt();
				lotteryDraw.drawDescMsg1 = msg.getString();
				lotteryDraw.drawTimeMsg1 = msg.getString();
				lotteryDraw.drawDescMsg2 = msg.getString();
				lotteryDraw.drawTimeMsg2 = msg.getString();
				lotteryDraw.drawDescMsg3 = msg.getString();
				lotteryDraw.drawTimeMsg3 = msg.getString();
				lotteryDraw.vLoginLotteryDraw = new Vector();
				// Each entry starts with a flag. If it is set, a second flag decides whether item
				// data follows; when that second flag is false, nothing more is read and no entry
				// is added. When the first flag is clear, the entry is a currency prize of type,
				// value and text.
				byte count = msg.getByte();
				for (int i = 0; i < count; i++) {
					boolean isReward = msg.getBoolean();
					if (isReward) {
						boolean isT = msg.getBoolean();
						if (isT) {
							LoginLotteryDraw reward = new LoginLotteryDraw();
							reward.isItem = true;
							try {
								Item item = new Item();
								reward.item = item;
								Item.fromBytesAtts2(item, msg);
								item.quantity = msg.getShort();
								item.durability = item.durMax;
							} catch (Exception ex2) {
							}
							lotteryDraw.vLoginLotteryDraw.addElement(reward);
						}
					} else {
						LoginLotteryDraw reward = new LoginLotteryDraw();
						reward.isItem = false;
						reward.type = msg.getInt();
						reward.value = msg.getInt();
						reward.desc2 = msg.getString();
						lotteryDraw.vLoginLotteryDraw.addElement(reward);
					}
				}
				GameCanvas.loginLotteryDraw = lotteryDraw;
				// A positive length means entering already granted a reward. Its text waits in
				// reWardDesc until logic shows it once.
				byte length = msg.getByte();
				String reWardDesc1 = "";
				if (length > 0) {
					isEnterHasReWard = true;
					boolean isLoseT = msg.getBoolean();
					if (isLoseT) {
						try {// 物品
							String s = MsgHandler.processAddItemMsg(msg, 2);
							reWardDesc1 = "B\u1ea1n r\u00fat trúng: " + s;
						} catch (Exception ex) {
						}
					} else {// 元宝
						// These are absolute totals from the server that replace the player's
						// balances and experience rather than adding to them.
						player.money1 = msg.getInt();
						player.money2 = msg.getInt();
						player.money3 = msg.getInt();
						player.exp = msg.getInt();
						reWardDesc1 = msg.getString();
					}
					reWardDesc = reWardDesc1;
				} else {
					isEnterHasReWard = false;
				}
				// Switching happens only after GameCanvas.loginLotteryDraw is set, since the
				// stage's drawing and logic go through that object.
				GameWorld.changeStage(66);
			}
		}
	}

	public static String getContinueLotteryText() {
		String s = "";
		int leftMoney = CONTINUE_LOTTERY_MONEY[1];

		if (leftMoney <= 0) {
			return "";
		}
		String money = String.valueOf(leftMoney)
				+ Model.getMoneyText(CONTINUE_LOTTERY_MONEY[0]);
		s = Utilities
				.manageString("Ti\u1ebfp t\u1ee5c ra c\u1ea7n ti\u00eau th\u1ee5 %U", PowerString
						.makeColorString(money, 0xFF0000));
		s += "\n";
		return s;
	}

	public static void doPlaySelectMenu(UIHandler w, Player player, Message msg) {
		// The passed player is replaced by GameWorld.myPlayer. If money falls short, it returns
		// before reading the message text, and no window opens.
		player = GameWorld.myPlayer;
		Vector v = new Vector();
		v.addElement("Th\u00eam 1 l\u1ea7n (T\u1ed1n 50 V\u00e0ng)");
		v.addElement(GameText.getText(4));
		int[] moneys = GameWorld.getMoneyArrayValue(CONTINUE_LOTTERY_MONEY);
		if (!Model.checkEnoughMoney(moneys[0], moneys[1], moneys[2])) {
			return;
		}
		UIHandler.createAreaMessageWin(msg.getString(), Tool.getStringArrayByVector(v),
				new Object[] { player }, UIAction.getUIActionInstance(),
				(byte) 78, w);
	}

	/**
	 * Matches the first option built by doPlaySelectMenu, so both strings must stay identical. It
	 * returns false only when the confirm dialog answers 20; an empty cost text returns true
	 * without asking.
	 */
	public static boolean doPlayMenuSelect(UIHandler w, String text) {
		boolean isReturn = true;
		if (text.equals("Th\u00eam 1 l\u1ea7n (T\u1ed1n 50 V\u00e0ng)")) {
			String desc = getContinueLotteryText();
			if (Tool.isNullText(desc)) {
				return isReturn;
			}
			final short indexS = UIHandler.waitForTwiceSureUI(GameText
					.getText(15), desc + "Ti\u1ebfp t\u1ee5c kh\u00f4ng? ",
					2 + 1);
			w.close();
			if (indexS == 20) {
				isReturn = false;
				return isReturn;
			}
			doPlay(USE_GOLD_LOTTERY);
		}
		return isReturn;
	}

	public static void doPlay(byte type) {
		Player player = GameWorld.myPlayer;
		if (player == null || GameCanvas.loginLotteryDraw == null) {
			return;
		}
		Message message = new Message(11107);
		// Sends FREE_LOTTERY or USE_GOLD_LOTTERY. On refusal, the reply's text is used to offer a
		// paid retry.
		message.putByte(type);
		if (MsgHandler.waitForRequest(message)) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				boolean isLoseDraw = msg.getByte() < 0;
				if (isLoseDraw) {
					doPlaySelectMenu(null, player, msg);
					return;
				} else {
					int focus = msg.getInt();
					isRun = true;
					isLast = false;
					focusIndex = focus;
					nowfocusIndex = 0;
					// Steps to wrap the current index back to 0, plus the target, plus CIRCLE.
					// Example: index 5 and focus 3 give 11+3+48=62 steps, and 5+62=67 lands on
					// slot 67 mod 16 = 3. With index 0, it lands on focus after 48+focus steps.
					maxfocusIndex = (index != 0 ? MAXINDEX - index : index)
							+ focusIndex + CIRCLE;
					// Starting at -1 delays the first step by one more frame.
					spacecount = -1;
					String reWardDesc1 = "";
					boolean isLoseDraw2 = msg.getBoolean();
					if (isLoseDraw2) {
						try {
							String s = MsgHandler.processAddItemMsg(msg, 2);
							reWardDesc1 = "B\u1ea1n r\u00fat trúng: " + s;
						} catch (Exception ex) {
						}
						// Counts are held in temp fields until the spin stops. leftCount is
						// updated at once.
						tempCount = msg.getInt();
						tempAllCount = msg.getInt();
						leftCount = tempCount;
					} else {
						player.money1 = msg.getInt();
						player.money2 = msg.getInt();
						player.money3 = msg.getInt();
						player.exp = msg.getInt();
						tempCount = msg.getInt();
						tempAllCount = msg.getInt();
						reWardDesc1 = msg.getString();
						leftCount = tempCount;
					}
					// The displayed count drops by one right away and is clamped at 0. logic later
					// replaces it with tempCount.
					GameCanvas.loginLotteryDraw.count--;
					if (GameCanvas.loginLotteryDraw.count < 0) {
						GameCanvas.loginLotteryDraw.count = 0;
					}
					reWardDesc = reWardDesc1;
				}
			}
		}
	}

	public void initUI() {
		// Builds layout 160, links this object to its UIObject and first fills the view with slot
		// 0 highlighted.
		UIHandler u = UIHandler.createUIFromXML(160);
		if (u == null || u.getFrameContainer() == null) {
			return;
		}
		UIObject uiObj = UIObject.getUIObj(u);
		u.setDefaultListener();
		u.show();
		uiObj.setLoginLotterDraw(this);
		loginLotteryDrawUI = u;
		UIHandler.updateDatatoLoginLotteryDraw(loginLotteryDrawUI, 0);
	}

	public void paint(Graphics g) {
		if (loginLotteryDrawUI != null) {
			loginLotteryDrawUI.draw(g);
		}
	}

	public boolean handlerMouse() {
		if (loginLotteryDrawUI != null) {
			int x = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
			int y = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
			// A value of -1 means no release this frame. The method returns true only when a
			// widget was hit, and that widget then fires layer action 0.
			if (x == -1 || y == -1) {
				return false;
			}
			GameView.setPointer(x, y, 1);
			GContainer c = loginLotteryDrawUI.getFrameContainer();
			if (c != null) {
				GWidget g = c.searchPressGWidget(x, y);
				if (g != null) {
					loginLotteryDrawUI.setActionGWidget(g);
					UIHandler.setWindowFoucsGWidget(g);
					loginLotteryDrawUI.notifyLayerAction(0);
					return true;
				}
			}
		}
		return false;
	}

	public boolean handleKey(int key) {
		if (loginLotteryDrawUI == null) {
			return false;
		}
		loginLotteryDrawUI.handleKey(key);
		return true;
	}

	public void logic(int key) {
		// Input is ignored while the wheel spins.
		if (!isRun) {
			handlerMouse();
			handleKey(key);
		}
		if (isRun) {
			// Speed is the frame gap a step needs. After a step, spacecount restarts at 1, so
			// speeds 0 and 1 step every frame, 2 every second frame and 3 every third. The wheel
			// is slowest for the first and last few steps.
			if (nowfocusIndex == 0) {
				speed = 2;
			} else if (nowfocusIndex == maxfocusIndex) {
				speed = 3;
			} else if (nowfocusIndex == 1
					|| nowfocusIndex == maxfocusIndex - 1) {
				speed = 3;
			} else if (nowfocusIndex == 2
					|| nowfocusIndex == maxfocusIndex - 2) {
				speed = 2;
			} else if (nowfocusIndex == 3
					|| nowfocusIndex == maxfocusIndex - 3) {
				speed = 1;
			} else {
				speed = 0;
			}
			// Wraps the slot before it is drawn, so the highlight cycles 0..15.
			if (index == MAXINDEX) {
				index = 0;
			}
			// When the step count reaches maxfocusIndex, index equals focusIndex by the arithmetic
			// in doPlay, so the stop test below fires on that step.
			if (nowfocusIndex >= maxfocusIndex) {
				isLast = true;
			}
			if (nowfocusIndex > maxfocusIndex) {
				nowfocusIndex = 0;
			}
			if (spacecount >= speed) {
				// On stopping, the reward is shown once and the pending counts from doPlay become
				// the displayed ones.
				if (isLast && index == focusIndex) {
					isRun = false;
					UIHandler.alertMessage(reWardDesc);

					reWardDesc = "";
					GameCanvas.loginLotteryDraw.allCount = tempAllCount;
					GameCanvas.loginLotteryDraw.count = tempCount;
				}
				// Draws the current slot highlighted, then moves on to the next one.
				if (loginLotteryDrawUI != null) {
					UIHandler.updateDatatoLoginLotteryDraw(loginLotteryDrawUI,
							index);
				}
				++index;
				++nowfocusIndex;
				spacecount = 0;
			}
			++spacecount;
		}
		// The reward granted on entry from doEnter is shown on the first logic call and then
		// cleared.
		if (isEnterHasReWard) {
			UIHandler.alertMessage(reWardDesc);
			isEnterHasReWard = false;
		}
	}

	public LoginLotteryDraw getLoginLotteryDraw(int index) {
		// Returns null when there is no list, the list is empty or the position is out of range.
		if (this.vLoginLotteryDraw != null && this.vLoginLotteryDraw.size() > 0) {
			if (!Tool.isArrayIndexOutOfBounds(index, this.vLoginLotteryDraw)) {
				Object object = this.vLoginLotteryDraw.elementAt(index);
				return (LoginLotteryDraw) object;
			}
		}
		return null;
	}
}
