/*
 * Client-side logic for a daily activity-points feature, where one class serves as both the
 * summary record and each list entry. doEnter sends a blocking request and builds a root Vitality
 * holding the total points, the VIP bonus and two lists of child Vitality objects: reward tiers
 * (id plus claim status) and activity conditions (text, progress, cap, points and an optional
 * pathfinding target). doSeeReward and doGetReward take one reward-tier entry. The first shows a
 * reward preview; the second claims it, updates the player's money and marks the tier claimed in
 * the data held by the open UI object. doSeeCon takes one condition entry, asks the user to
 * confirm, closes the UI and then either auto-navigates or opens the matching screen. doGetPush
 * forwards a pushed server string to the prompt messages.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.main.WorldMessage;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

/**
 * Which fields are meaningful depends on the role of the instance: the root returned by doEnter, a
 * reward-tier entry, or a condition entry.
 */
public class Vitality
{
	/** 寻路方式: 自动寻路到指定NPC */
	public static final byte	VITALITY_AUTO_RUN_NPC		= 1;
	/** 寻路方式: 任务自动寻路 */
	public static final byte	VITALITY_AUTO_RUN_MISSION	= 2;
	/**
	 * Claim status of a reward tier, read from the server into status and turned into a label by
	 * getStatusText; only TYPE1 adds the claim button in doSeeReward.
	 */
	final public static byte	VITALITY_REWARD_ITEM_TYPE0	= 0;// 不能领取
	final public static byte	VITALITY_REWARD_ITEM_TYPE1	= 1;// 领取
	final public static byte	VITALITY_REWARD_ITEM_TYPE2	= 2;// 已领取
	/**
	 * Condition ids compared against conid in doSeeCon; ids with no case there, such as
	 * DAILY_LOGIN or DUEL_PLAYER, make it return without a prompt.
	 */
	final public static byte	DAILY_LOGIN						= 1;								// 每日登录
	final public static byte	GET_ONLINE_REWARD				= 2;								// 领取在线奖励
	final public static byte	SUBMIT_DAILY_QUEST				= 3;								// 完成日常任务
	final public static byte	COMPLETE_INSTANCE				= 4;								// 完成副本次数
	final public static byte	STRONG_EQUIPMENT				= 5;								// 强化装备
	final public static byte	RESOLVE_EQUIPMENT				= 6;								// 分解装备
	final public static byte	ENCHANT_EQUIPMENT				= 7;								// 镶嵌宝石
	final public static byte	LEARN_ACTOR_SPELL				= 8;								// 学习技能
	final public static byte	UP_ACTOR_SPELL					= 9;								// 提升技能
	final public static byte	LEARN_PET_SPELL					= 10;								// 学习宠物技能
	final public static byte	UP_PET_SPELL					= 11;								// 提升宠物技能
	final public static byte	DUEL_PLAYER						= 12;								// 挑战别的玩家
	final public static byte	BUY_GOODS						= 13;
	final public static byte	ENTER_ARENA						= 14;								// 进入大乱斗
	final public static byte	ENTER_MOBPLACE					= 15;								// 进入伏魔之境 进入虚空之境
	final public static byte	JION_ESCORT						= 16;								// 参与跑商
	final public static byte	RECHARGE_MONEY					= 17;								// 完成充值
	final public static byte	REFINE_EQUIPMENT				= 18;								// 完成锻造
	final public static byte	ANSWER_DAILY_QU					= 19;								// 完成任一套每日任务
	final public static byte	JION_DAILY_LUCKY				= 20;								// 进入每日探宝
	final public static byte	JION_CITY_LUCKY					= 21;								// 进入城市探宝
	/**
	 * Pathfinding target of a condition entry, filled by doEnter only when isPathFinding is true;
	 * directs selects between VITALITY_AUTO_RUN_NPC and VITALITY_AUTO_RUN_MISSION in doSeeCon.
	 */
	public byte					directs;
	public short 				npcId;
	public short				mapId;
	public String				npcName;
	/**
	 * Set only on the root object returned by doEnter.
	 */
	public short				allvalue;				// 全部活跃度
	public short				vipAddValue;			// vip激活度附加
	/**
	 * Reward-tier fields; rewardid is sent as an int in both the preview request and the claim
	 * request.
	 */
	public short				rewardid;				// 领取奖励ID
	public byte					status;					// 领取奖励状态
	/**
	 * Condition-entry fields; doSeeCon treats progress equal to activeCount as finished.
	 */
	public byte					conid;					// 条件
	public String				content;				// 描述
	public int					progress;				// 进度
	public int					activeCount;			// 限制次数
	public short				activeValue;			// 活跃度
	public boolean				isPathFinding;
	public Vector				vItemVitality;			// 进度奖励
	public Vector				vConVitality;			// 活跃配置

	/**
	 * Returns null when there is no player, the request fails, no reply arrives, or the reply's
	 * leading flag is false (after an alert). Each getX call consumes the next reply field, so the
	 * reads follow the layout: flag, total, VIP bonus, tier count, then tier pairs, then condition
	 * count, then condition records.
	 */
	public static Vitality doEnter()
	{
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null)
			return null;
		Message message = new Message(14551);
		if (!MsgHandler.waitForRequest(message))
			return null;
		Message receiveMsg = MsgHandler.getReceiveMsg();
		if (receiveMsg == null)
			return null;
		Vitality vitality = null;
		boolean rb = receiveMsg.getBoolean();
		if (!rb)
		{
			UIHandler.alertMessage("Tính năng Sôi Nổi chưa mở!");
			return null;
		}
		else
		{
			vitality = new Vitality();
			vitality.allvalue = receiveMsg.getShort();
			vitality.vipAddValue = receiveMsg.getShort();
			short vitItemNum = receiveMsg.getShort();
			vitality.vItemVitality = new Vector();
			for (int i = 0; i < vitItemNum; i++)
			{
				Vitality value = new Vitality();
				value.rewardid = receiveMsg.getShort();
				value.status = receiveMsg.getByte();
				vitality.vItemVitality.addElement(value);
			}
			short activeNum = receiveMsg.getShort();
			vitality.vConVitality = new Vector();
			for (int i = 0; i < activeNum; i++)
			{
				Vitality value = new Vitality();
				value.conid = receiveMsg.getByte();
				value.content = receiveMsg.getString();
				value.progress = receiveMsg.getInt();
				value.activeCount = receiveMsg.getInt();
				value.activeValue = receiveMsg.getShort();
				value.isPathFinding = receiveMsg.getBoolean();
				// The four target fields are present in the reply only when this flag is set, so
				// reading them unconditionally would misalign every later record.
				if (value.isPathFinding)
				{
					value.directs = receiveMsg.getByte();
					value.mapId = receiveMsg.getShort();
					value.npcId = receiveMsg.getShort();
					value.npcName = receiveMsg.getString();
				}
				vitality.vConVitality.addElement(value);
			}
		}
		return vitality;
	}

	/**
	 * Any status other than the three known values yields an empty string.
	 */
	public static String getStatusText(byte status)
	{
		String rt = "";
		switch (status)
		{
			case VITALITY_REWARD_ITEM_TYPE0:
				rt = "Chưa đạt";
				break;
			case VITALITY_REWARD_ITEM_TYPE1:
				rt = "Được nhận";
				break;
			case VITALITY_REWARD_ITEM_TYPE2:
				rt = "Đã nhận";
				break;
		}
		return rt;
	}

	/**
	 * Shows a reward preview for one tier. A negative leading byte means an error whose text
	 * follows. A positive second byte means rewards follow: an item count, each item's attributes
	 * and quantity, then three money amounts.
	 */
	public static void doSeeReward(Vitality vitality, UIHandler ui)
	{
		if (vitality == null || ui == null)
			return;
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null)
			return;
		Message message = new Message(14553);
		message.putInt(vitality.rewardid);
		if (MsgHandler.waitForRequest(message))
		{
			Message receiveMsg = MsgHandler.getReceiveMsg();
			if (receiveMsg == null)
				return;
			byte myok = receiveMsg.getByte();
			if (myok < 0)
			{
				UIHandler.alertMessage(receiveMsg.getString());
				return;
			}
			String text = "";
			byte isRewardAny = receiveMsg.getByte();
			if (isRewardAny > 0)
			{
				byte itemCount = receiveMsg.getByte();
				for (int n = 0; n < itemCount; n++)
				{
					// An exception while parsing one item only drops that item's text; the loop
					// moves on to the next count.
					try
					{
						Item item = new Item();
						Item.fromBytesAtts2(item, receiveMsg);
						item.quantity = receiveMsg.getByte();
						// Current durability is set to its maximum before getDesc builds the
						// description shown in the preview.
						item.durability = item.durMax;
						text += PowerString.makeColorString(item.name, Define.getGradeColor(item.grade))
								+ "\n" + item.getDesc(null) + "\n";
					}
					catch (Exception e)
					{
					}
				}
				// Each amount is appended only when positive. For example, amounts 0, 50, 0 add a
				// single line, labelled by Model.getMoneyText(12).
				short moneyAdd1 = receiveMsg.getShort();
				short moneyAdd2 = receiveMsg.getShort();
				short moneyAdd3 = receiveMsg.getShort();
				if (moneyAdd1 > 0)
					text += Model.getMoneyText(11) + moneyAdd1 + "\n";
				if (moneyAdd2 > 0)
					text += Model.getMoneyText(12) + moneyAdd2 + "\n";
				if (moneyAdd3 > 0)
					text += Model.getMoneyText(13) + moneyAdd3 + "\n";
				Vector buttonTextVec = new Vector();
				Vector funcIdVec = new Vector();
				// The first button carries event -1. The claim button, event 16909, is added only
				// when the tier's status is VITALITY_REWARD_ITEM_TYPE1.
				Tool.addChoiceMenu(buttonTextVec, GameText.getText(4), funcIdVec, -1);
				if (VITALITY_REWARD_ITEM_TYPE1 == vitality.status)
					Tool.addChoiceMenu(buttonTextVec, "Nhận thưởng", funcIdVec, 16909);
				UIHandler.createAreaMessageWin(text, Tool.getStringArrayByVector(buttonTextVec), funcIdVec,
						UIAction.getUIActionInstance(), (byte) 64, ui);
			}
		}
	}

	/**
	 * Claims a tier after safe-lock verification succeeds. index must be the tier's position in
	 * the vItemVitality of the Vitality stored in the UI object, because that stored copy, not the
	 * vitality argument, is marked claimed and redrawn. When the index is too large, the local
	 * update is skipped but the success alert is still shown.
	 */
	public static void doGetReward(Vitality vitality, UIHandler ui, int index)
	{
		if (vitality == null || ui == null)
			return;
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null)
			return;
		if (!SafeLock.doSafeLockVerify())
			return;
		Message message = new Message(14554);
		message.putInt(vitality.rewardid);
		if (MsgHandler.waitForRequest(message))
		{
			Message receiveMsg = MsgHandler.getReceiveMsg();
			if (receiveMsg == null)
				return;
			byte myok = receiveMsg.getByte();
			if (myok < 0)
			{
				UIHandler.alertMessage(receiveMsg.getString());
			}
			else
			{
				byte isRewardAny = receiveMsg.getByte();
				if (isRewardAny > 0)
				{
					String text = "";
					byte hasItems = receiveMsg.getByte();
					if (hasItems > 0)
						text += MsgHandler.processAddItemMsg(receiveMsg, 2) + "\n";
					// The reply carries absolute balances, so these overwrite the player's money
					// rather than add to it.
					myPlayer.money1 = receiveMsg.getInt();
					myPlayer.money2 = receiveMsg.getInt();
					myPlayer.money3 = receiveMsg.getInt();
					UIObject ui3 = ui.getUIObject();
					if (ui3 != null)
					{
						Vitality data = ui3.getVitality();
						if (data != null && data.vItemVitality != null && index < data.vItemVitality.size())
						{
							Vitality value = (Vitality) data.vItemVitality.elementAt(index);
							if (value != null)
							{
								value.status = Vitality.VITALITY_REWARD_ITEM_TYPE2;
								ui3.setVitality(data);
								UIHandler.updteDataToVitality(ui);
							}
						}
					}
					UIHandler.alertMessage("Nhận thưởng thành công!");
				}
			}
		}
	}

	public static void doSeeCon(Vitality vitality, UIHandler ui)
	{
		if (vitality == null || ui == null)
			return;
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null)
			return;
		// A finished condition (progress exactly equal to activeCount) opens no prompt.
		boolean isOK = (vitality.progress == vitality.activeCount);
		if (isOK)
			return;
		String str = "";
		// COMPLETE_INSTANCE and ENCHANT_EQUIPMENT keep an empty prompt but still reach the
		// confirmation dialog; unknown ids return here.
		switch (vitality.conid)
		{
			case GET_ONLINE_REWARD:
				str = "Mở khung thưởng online?";
				break;
			case SUBMIT_DAILY_QUEST:
				str = "Tìm đường nhận Nhiệm Vụ Ngày?";
				break;
			case COMPLETE_INSTANCE:
			case ENCHANT_EQUIPMENT:
				break;
			case STRONG_EQUIPMENT:
				str = "Có thể chọn cường hóa trang bị bất kỳ trên giao diện cường hóa, gồm: Giám định, Khảm, Tăng sao. Mở giao diện cường hóa?";
				break;
			case RESOLVE_EQUIPMENT:
				str = "Trong giao diện đạo cụ chọn vật phẩm để tách. Mở giao dịch tách?";
				break;
			case LEARN_ACTOR_SPELL:
			case UP_ACTOR_SPELL:
			case LEARN_PET_SPELL:
			case UP_PET_SPELL:
				str = "Tìm đường đến Huấn Luyện Kỹ Năng?";
				break;
			case BUY_GOODS:
				str = "Mở giao diện Shop?";
				break;
			case ENTER_ARENA:
				str = "Vào Đấu Trường và hoàn thành 1 lần chiến đấu. Tìm đường đến đó?";
				break;
			case ENTER_MOBPLACE:
				str = "Vào PB Công Thành và tiêu diệt 1 đợt quái. Tìm đường đến đó?";
				break;
			case JION_ESCORT:
				str = "Tìm đường đến chỗ vận tiêu?";
				break;
			case RECHARGE_MONEY:
				str = "Mở giao diện nạp?";
				break;
			case REFINE_EQUIPMENT:
				str = "Thương Nhân Lò Luyện tiến hành luyện 1 lần. Tìm đường đến đó?";
				break;
			case ANSWER_DAILY_QU:
				str = "Tìm đường đến Thương Nhân Thành Tựu?";
				break;
			case JION_DAILY_LUCKY:
				str = "Mở giao diện đăng nhập rút thưởng?";
				break;
			case JION_CITY_LUCKY:
				str = "Tìm đường đến Dịch Trạm phi hành?";
				break;
			default:
				return;
		}
		String titles = GameText.getText(15);
		// Blocks until the user answers; a result of 20 is treated as declining, so the UI stays
		// open.
		int retId = UIHandler.waitForTwiceSureUI(titles, str, 3);
		if (retId == 20)
		{
			return;
		}
		// 关闭当前界面
		ui.close();
		// 查看任务指引
		if (vitality.isPathFinding)
		{
			// With no city (cityId <= 0), guidance for these three conditions is refused with an
			// alert, after the UI has already been closed.
			if (myPlayer.cityId <= 0)
			{
				if (vitality.conid == SUBMIT_DAILY_QUEST || vitality.conid == ANSWER_DAILY_QU
						|| vitality.conid == JION_CITY_LUCKY)
				{
					UIHandler.alertMessage("Chưa tạo thành cho bản thân");
					return;
				}
			}
			// A directs value other than the two route types does nothing.
			if (vitality.directs == VITALITY_AUTO_RUN_NPC)
			{
				// 指定npc自动寻路
				SpriteGuide.doSpriteGuideAutoMove(vitality.mapId, vitality.npcId, myPlayer);
			}
			else if (vitality.directs == VITALITY_AUTO_RUN_MISSION)
			{
				// 需要指定自动任务相关
				Mission.doMissionAutoPathMsg(vitality.npcId);
			}
		}
		else
		{
			// Without a path, only these conditions open a screen directly; any other conid ends
			// with just the UI closed.
			switch (vitality.conid)
			{
				case GET_ONLINE_REWARD:
					UIHandler.createOnLineRewardUI();
					break;
				case STRONG_EQUIPMENT:
					UIHandler.createWorldEquipUI(GameWorld.myPlayer, 0);
					break;
				case RESOLVE_EQUIPMENT:
					if (GameWorld.isShowResolveMenu())
						UIHandler.createWorldEquipUI(GameWorld.myPlayer, 2);
					else
						UIHandler.alertMessage("Chưa đạt cấp tách trang bị.");
					break;
				case BUY_GOODS:
					/* 商城 */
					GameWorld.doBrowseShop((short) 4,
							null);
					break;
				case RECHARGE_MONEY:
					PayDescribe.doPayDesList(null);
					break;
				case JION_DAILY_LUCKY:
					UIAction.doMenuButton(11344);
					break;
			}
		}
	}

	/**
	 * Help window with two buttons: -1, and 16908, whose label depends on VIP status. manageString
	 * replaces the %U in the hint with "VIP"; the window style is 66.
	 */
	public static void doSeeInfoMenu(UIHandler ui)
	{
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null)
			return;
		Vector buttonTextVec = new Vector();
		Vector funcIdVec = new Vector();
		Tool.addChoiceMenu(buttonTextVec, GameText.getText(4), funcIdVec, -1);
		Tool.addChoiceMenu(buttonTextVec, GameWorld.isVip(myPlayer) ? "chi tiết" : "Mở VIP", funcIdVec,
				16908);
		String hintText = "1. Mỗi ngày chỉ nhận rương sôi nổi 1 lần.\n2. Độ sôi nổi xóa cách ngày, hãy nhận kịp thời.\n3.Độ sôi nổi %U cộng thêm 100.";
		hintText = Utilities.manageString(hintText, "VIP");
		UIHandler.createAreaMessageWin(hintText, Tool.getStringArrayByVector(buttonTextVec),
				funcIdVec, UIAction.getUIActionInstance(), (byte) 66, ui);
	}

	/**
	 * Handles only event 16908: it closes the window, then shows VIP details for VIP players and
	 * otherwise starts the VIP opening flow.
	 */
	public static void doSeeInfoSelect(int funcId, UIHandler ui)
	{
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null)
			return;
		Vector buttonTextVec = new Vector();
		Vector funcIdVec = new Vector();
		Tool.addChoiceMenu(buttonTextVec, GameText.getText(4), funcIdVec, -1);
		if (funcId == 16908)
		{
			if (ui != null)
				ui.close();
			if (GameWorld.isVip(myPlayer))
				ListPlayer.getVipInfo();
			else
				ListPlayer.doOpenVIP(null, null);
		}
	}

	/**
	 * Reads one string from the pushed message and queues it as a prompt.
	 */
	static public void doGetPush(Message msg)
	{
		String push = msg.getString();
		WorldMessage.addPromptMsg(push);
	}
}
