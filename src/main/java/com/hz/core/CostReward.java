/*
 * Fetches the cumulative top-up and spending reward list from the server and lets the player claim
 * one entry. getCostRewardLists builds one CostReward as a holder, with totals, times and
 * typearray, whose vCostReward holds one CostReward per reward row; it then either feeds an open
 * UI or creates a new one. doGetReward, getVCostRewardByIndex and getFromTypeArrayIsCanGet are
 * then called on that holder. The same class therefore serves as both list holder and list row,
 * and which fields are set depends on that role.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class CostReward {
	public static final byte COSTREWARD_STATUS_0 = 0;  // 未达成 
	public static final byte COSTREWARD_STATUS_1 = 1;  // 可领取 
	public static final byte COSTREWARD_STATUS_2 = 2;  // 已领取
	/**
	 * Gates getCostRewardLists; nothing in this class sets it.
	 */
	public static boolean isCostRewardOPen;
	public int totalmoney1;		// 充值累计(元宝)
	public int totalmoney2;		// 充值累计(点券)
	public int totalmoney3;		// 消费累计(礼券)
	public int id;				// 条记录ID
	public String starttime;	// 开始时间
	public String endtime;		// 结束时间
	public byte needmoneytype;	// 需要类型
	public int needmoney;		// 需要数量
	public int rewardtype;		// 奖励类型   0表示没奖品   >0表示有奖品
	public int rewardtypeid;    // 奖励模板，用于判断  同一 奖励模版 只能领取一次
	public Item rewarItem;
	public int count;			// 奖励数量
	public byte status;		  // 0 未达成    1 可领取   2 已领取
	public byte[] typearray;  // 已领取状态
	public Vector vCostReward;
	/**
	 * Each get call advances the message, so fields must be read in exactly this wire order.
	 */
	public static void getCostRewardLists() {
		if (isCostRewardOPen == false) {
			return;
		}
		// Looked up before the request so an error can close the UI and a success can refresh it.
		UIHandler ui = UIHandler.getUIByType(184);
		Message reqMsg = new Message(11150);
		if (MsgHandler.waitForRequest(reqMsg) == false) {
			return;
		}
		Message wRet = MsgHandler.getReceiveMsg();
		if (wRet == null) {
			return;
		}
		byte code = wRet.getByte();
		// A negative code means failure, and the message then carries only the error text.
		if (code < 0) {
			if (ui != null) {
				ui.close();
			}
			UIHandler.alertMessage(wRet.getString());
		} else {
			CostReward costreward_t = new CostReward();
			costreward_t.vCostReward = new Vector();
			int totalmoney1 = wRet.getInt();
			int totalmoney2 = wRet.getInt();
			int totalmoney3 = wRet.getInt();
			costreward_t.totalmoney1 = totalmoney1;
			costreward_t.totalmoney2 = totalmoney2;
			costreward_t.totalmoney3 = totalmoney3;
			costreward_t.starttime = wRet.getString();
			costreward_t.endtime = wRet.getString();
			byte num = wRet.getByte();
			for (int i = 0; i < num; i++) {
				CostReward subReward = new CostReward();
				int id = wRet.getInt();
				byte needmoneytype = wRet.getByte();
				int needmoney = wRet.getInt();
				int rewardtype = wRet.getInt();
				// Item attributes sit between rewardtype and count only when rewardtype > 0; a
				// parse exception is swallowed.
				if (rewardtype > 0) {
					try {
						subReward.rewarItem = new Item();
						Item.fromBytesAtts2(subReward.rewarItem, wRet);
						subReward.rewarItem.durability = subReward.rewarItem.durMax;
					} catch (Exception e) {

					}
				}
				int count = wRet.getInt();
				int rewardtypeid = wRet.getInt();
				byte status = wRet.getByte();
				// Count is narrowed to short for the item's quantity.
				if (rewardtype > 0 && subReward.rewarItem != null) {
					subReward.rewarItem.quantity = (short)count;
				}
				subReward.id = id;
				subReward.needmoneytype = needmoneytype;
				subReward.needmoney = needmoney;
				subReward.rewardtype = rewardtype;
				subReward.count = count;
				subReward.rewardtypeid = rewardtypeid;
				subReward.status = status;
				costreward_t.vCostReward.addElement(subReward);
			}
			byte typearrayLength = wRet.getByte();
			costreward_t.typearray = new byte[typearrayLength];
			for (int i = 0; i < typearrayLength; i++) {
				byte type = wRet.getByte();
				costreward_t.typearray[i] = type;
			}
			// If the UI has no UIObject, the parsed list is dropped and nothing is shown.
			if (ui != null) {
				UIObject uio = ui.getUIObject();
				if (uio == null) {
					return;
				}
				uio.setCostReward(costreward_t);
				UIHandler.updateDataToCostReward(ui);
			} else {
				UIHandler.createCostRewardUI(costreward_t);
			}
		}
	}
	/**
	 * Called on the holder with one of its rows. It counts rows sharing that row's rewardtypeid
	 * and records their 1-based positions; for example, matches at indexes 1 and 3 give text
	 * "2、4".
	 */
	public boolean doGetReward(CostReward vcostreward){
		boolean isGet = false;
		String text = "";
		int count = 0;
		for (int i = 0; i < vCostReward.size(); i++) {
			CostReward costreward = (CostReward) vCostReward.elementAt(i);
			if(costreward == null){
				continue;
			} else {
				if(vcostreward.rewardtypeid == costreward.rewardtypeid){
					count++;
					text = Tool.isNullText(text) ? "" + (i + 1) : (text + "、" + (i + 1));
				}
			}
		}
		// The chosen row matches itself, so a count of 2 or more means another row shares its
		// template and a confirmation is needed.
		if(count >= 2){
			int option = UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities.manageString(
				"Thưởng mã code %U không thể nhận cùng lúc trong HĐ, chỉ được nhận 1, nhận thưởng?"
				, text), 3);
	      	// Any answer other than 10 cancels the claim without contacting the server.
	      	if (option != 10) {
	      		return isGet;
	      	}
		}
		Player mp = GameWorld.myPlayer;
		// Without a player or a passed safe-lock check, no request is sent.
		if (mp == null || SafeLock.doSafeLockVerify() == false) {
			return isGet;
		}
		Message reqMsg = new Message(11151);
		reqMsg.putInt(vcostreward.id);
		if (MsgHandler.waitForRequest(reqMsg) == false) {
			return isGet;
		}
		Message wRet = MsgHandler.getReceiveMsg();
		if (wRet == null) {
			return isGet;
		}
		byte code = wRet.getByte();
		if (code < 0) {
			UIHandler.alertMessage(wRet.getString());
		} else {
			// A positive id means item data follows; otherwise an int amount follows, and -1, -2
			// and -3 add to money1, money2 and money3.
			int itemTypeId = wRet.getInt();
			String addText = "";
			if(itemTypeId > 0){
				addText = addText + MsgHandler.processAddItemMsg(wRet, 2);				
			} else {
				int money = wRet.getInt();
				if(-1 == itemTypeId){
					addText = addText + "KNB" + money;
					mp.money1 += money;
				} else if(-2 == itemTypeId){
					addText = addText + "Lá" + money;
					mp.money2 += money;
				} else if(-3 == itemTypeId){
					addText = addText + "Bạc" + money;
					mp.money3 += money;
				}
			}
			UIHandler.alertMessage(Utilities.manageString("Nhận được: \n%U", addText));
			// Other non-positive ids still count as a success, with an empty reward text.
			isGet = true;
		}
		return isGet;
	}
	/**
	 * Returns null when the list is empty or the index is out of range.
	 */
	public CostReward getVCostRewardByIndex(int index) {
		if ((vCostReward == null || vCostReward.size() < 1)
				|| Tool.isArrayIndexOutOfBounds(index, vCostReward)) {
			return null;
		} else {
			return (CostReward) vCostReward.elementAt(index);
		}
	}
	/**
	 * Linear scan of typearray, returning false when it is null or empty.
	 */
	public boolean getFromTypeArrayIsCanGet(byte type) {
		boolean ret = false;
		if (typearray != null && typearray.length > 0) {
			for (int i = 0; i < typearray.length; i++) {
				if (typearray[i] == type) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
}
