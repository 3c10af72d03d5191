/*
 * Reads activity records from server replies and drives what the player can do with one: open its
 * shop or enter its map, answer its poll, or sign up for or cancel cross-server events.
 * doBrowseActivityList builds the records through fromBytes. doPollList stores the chosen record
 * on the handler's UIObject and shows the poll menu, and doSelectPollList later reads that same
 * record back, so it must run after doPollList on the same handler. Every server exchange is a
 * blocking waitForRequest followed by getReceiveMsg.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

// 地图活动
public class ActivityData {
	public int id;// 活动id
	public String dateInfo = "";// 活动时间
	public String title = "";// 活动标题
	public String detailInfo = "";// 活动详细
	public int mapID;// 活动地图ID
	public byte gx;// x坐标
	public byte gy;// y坐标
	public byte reqLevel;// 需求等级
	public int[] pollIDList;// 调查列表
	public String[] pollMenuList;// 调查菜单
	public boolean isHaspoll;// 是否已调查
	public String pollResult;// 调查结果

	public int shopID;// 商店id

	/**
	 * Reads fields in the exact order the reply lays them out, so any change to the order throws
	 * off everything read after it. The map id arrives as a short and each poll id as a single
	 * byte.
	 */
	public static ActivityData fromBytes(Message m) {
		ActivityData a = new ActivityData();
		a.id = m.getInt();
		a.dateInfo = m.getString();
		a.title = m.getString();
		a.detailInfo = m.getString();
		a.mapID = m.getShort();
		a.gx = m.getByte();
		a.gy = m.getByte();
		a.reqLevel = m.getByte();
		byte lenP = m.getByte();
		a.pollIDList = new int[lenP];
		a.pollMenuList = new String[lenP];
		for (int i = 0; i < lenP; ++i) {
			a.pollIDList[i] = m.getByte();
			a.pollMenuList[i] = m.getString();
		}
		// The answered flag and result text are present only when at least one poll entry was
		// sent; with zero entries the reader goes straight to the shop id.
		if (lenP > 0) {
			a.isHaspoll = m.getBoolean();
			if (a.isHaspoll){
				a.pollResult = m.getString();
			}
		}
		a.shopID = m.getInt();
		return a;
	}

	/**
	 * Returns null when the request fails or no reply arrives, and an empty Vector when the count
	 * is zero. The count is a signed byte, so at most 127 records are read and a negative count
	 * reads none.
	 */
	public static Vector doBrowseActivityList() {
		Vector actList = null;
		Message m = new Message(16004);
		if (MsgHandler.waitForRequest(m)) {
			m = MsgHandler.getReceiveMsg();
			if (m != null) {
				byte len = m.getByte();
				actList = new Vector();
				for (int i = 0; i < len; ++i) {
					actList.addElement(ActivityData.fromBytes(m));
				}
			}
		}
		return actList;
	}

	public boolean isHasMap() {
		return this.mapID > 0;
	}

	public boolean isHasShop() {
		return this.shopID > 0;
	}

	/**
	 * Acts only when the player has a bag item at index 17. If that item's expireTime is not later
	 * than now, a prompt is shown instead and the method returns; the prompt is worded for renewal
	 * when getVipLevel is above zero, and a dialog result of 10 closes all UI and opens the VIP
	 * flow. Otherwise the shop opens when shopID is positive, and the map entry request is sent
	 * only when there is no shop.
	 */
	public void doJumpMap() {
		Player p = GameWorld.myPlayer;
		if (p != null && p.bag != null) {
			Item vipItem = p.bag.getItem(17);
			if (vipItem != null) {
				String tempStr = Utilities.manageString("Bạn không phải %U, không thể thực hiện thao tác này, có mở đặc quyền %U không?", new String[] { "VIP", "VIP" });
				if (vipItem.expireTime - System.currentTimeMillis() <= 0) {
					if (p.getVipLevel() > 0) {
						tempStr = Utilities.manageString("Đặc quyền %U đã hết hạn, sau khi duy trì có thể tiếp tục hưởng đặc quyền %U! Có duy trì %U không?", new String[] { "VIP", "VIP", "VIP" });
					}
					if (UIHandler.waitForTwiceSureUI(GameText.getText(15),tempStr, 3) == 10) {
						UIHandler.closeAllUI();
						ListPlayer.doOpenVIP(vipItem, null);
					}
					return;
				}
				Message m;
				if (isHasShop()) {
					GameWorld.doBrowseShop((short) shopID, null);
				} else if (isHasMap()) {
					m = MsgHandler.createWroldMapVIPEnterMsg(id);
					if (MsgHandler.waitForRequest(m)) {
						m = MsgHandler.getReceiveMsg();
						if (m != null) {
							MsgHandler.processDataBlockFlagMsg(m);
						}
					}
				}
			}
		}
	}

	/**
	 * The record is attached to the UIObject before the empty-poll check, so a record without
	 * polls is still stored. The menu lists each poll label with its id at the same position, plus
	 * a cancel entry with id -1. The text carries the earlier result when isHaspoll is set.
	 */
	public static void doPollList(ActivityData ad, UIHandler uiHandler) {
		if (uiHandler == null || ad == null) {
			return;
		}
		UIObject uiObj = uiHandler.getUIObject();
		if (uiObj == null) {
			return;
		}
		uiObj.setActiviteData(ad);
		if (ad.pollIDList.length < 1) {
			return;
		}
		String contentTitle = ad.detailInfo;
		if (ad.isHaspoll) {
			contentTitle +="\n"+ ad.pollResult;
		}
		Vector vMenu = new Vector();
		Vector idMenu = new Vector();
		for (int i = 0; i < ad.pollIDList.length; ++i) {
			vMenu.addElement(ad.pollMenuList[i]);
			idMenu.addElement(new Integer(ad.pollIDList[i]));
		}
		Tool.addChoiceMenu(vMenu, GameText.getText(4)/* 取消 */,
				idMenu, -1);
		UIHandler.createAreaMessageWin(contentTitle,
				Tool.getStringArrayByVector(vMenu), idMenu,
				UIAction.getUIActionInstance(),
				(byte) 41, uiHandler);
	}

	public static void doSelectPollList(UIHandler uiHandler, int mention) {
		if (uiHandler == null) {
			return;
		}
		UIObject uiObj = uiHandler.getUIObject();
		if (uiObj == null) {
			return;
		}
		ActivityData ad = uiObj.getActiviteData();
		if (ad == null) {
			return;
		}
		// Sends the stored record's id and the chosen option narrowed to a byte, so a value
		// outside -128..127 wraps; the reply text is then shown as an alert.
		Message m = new Message(16007);
		m.putInt(ad.id);
		m.putByte((byte) mention);
		if (MsgHandler.waitForRequest(m)) {
			m = MsgHandler.getReceiveMsg();
			if (m != null) {
				UIHandler.alertMessage(m.getString());
			}
		}
	}

	// 报名参加全服活动
	public static void doMixServerActivityActorJoin() {
		if (GameWorld.myPlayer == null) {
			return;
		}
		// A dialog result of 20 ends the flow before the safe-lock check; any other result
		// continues to the verification and then the request.
		String hint = "Có đồng ý tham gia sự kiện liên server không? ";
		if (UIHandler.waitForTwiceSureUI(GameText.getText(15),
				hint, 3) == 20) {
			return;
		}
		if (!SafeLock.doSafeLockVerify()) {
			return;
		}
		Message m = new Message(13544);
		if (MsgHandler.waitForRequest(m)) {
			m = MsgHandler.getReceiveMsg();
			if (m != null) {
				UIHandler.alertMessage(m.getString());
			}
		}
	}

	// 报名取消全服活动
	public static void doMixServerActivityActorCancel() {
		if (GameWorld.myPlayer == null) {
			return;
		}
		String hint = "Có hủy báo danh sự kiện liên server không? ";
		if (UIHandler.waitForTwiceSureUI(GameText.getText(15),
				hint, 3) == 20) {
			return;
		}
		if (!SafeLock.doSafeLockVerify()) {
			return;
		}
		Message m = new Message(
				13545);
		// The success text is fixed and shown whenever the request completes; the reply body is
		// not read.
		if (MsgHandler.waitForRequest(m)) {
			UIHandler.alertMessage("Hủy báo danh thành công!");
		}
	}

	// 国家参加全服活动
	public static void doMixServerActivityCountryJoin() {
		if (GameWorld.myPlayer == null) {
			return;
		}
		String hint = "Có đồng ý tham gia sự kiện quốc gia liên server không? ";
		if (UIHandler.waitForTwiceSureUI(GameText.getText(15),
				hint, 3) == 20) {
			return;
		}
		if (!SafeLock.doSafeLockVerify()) {
			return;
		}
		Message m = new Message(
				13546);
		if (MsgHandler.waitForRequest(m)) {
			m = MsgHandler.getReceiveMsg();
			if (m != null) {
				UIHandler.alertMessage(m.getString());
			}
		}
	}

	// 国家取消全服活动
	public static void doMixServerActivityCountryCancel() {
		if (GameWorld.myPlayer == null) {
			return;
		}
		String hint = "Có hủy báo danh sự kiện quốc gia liên server không?";
		if (UIHandler.waitForTwiceSureUI(GameText.getText(15),
				hint, 3) == 20) {
			return;
		}
		if (!SafeLock.doSafeLockVerify()) {
			return;
		}
		Message m = new Message(
				13547);
		// As with the player cancel, the fixed success text stands in for the reply, which is left
		// unread.
		if (MsgHandler.waitForRequest(m)) {
			UIHandler.alertMessage("Hủy báo danh thành công!");
		}
	}
}
