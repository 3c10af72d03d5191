/*
 * Tracks the countdown to the next online reward. Server pushes through doPushOnLineReWardInfo and
 * doPushChange set the static isShowIcon flag and the shared onLineReWardInit instance, whose time
 * field is an absolute deadline: local clock plus the remaining milliseconds the server sends.
 * doGetReward claims the reward and resets the deadline. After each change, an open UI of type 162
 * gets the instance and is refreshed, and the world panel icons are updated.
 */
package com.hz.core;

import com.hz.common.Utilities;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

// 在线奖励
public class OnLineReWard {
	/**
	 * Shared instance, created by the first push that enables the icon and reused afterwards.
	 */
	public static OnLineReWard onLineReWardInit;
	public static boolean isShowIcon = false;
	/**
	 * Absolute deadline in milliseconds since the epoch on the local clock.
	 */
	public long time;
	public Item item;
	
	public void doUpdateTime() {
		UIHandler oUI = UIHandler.getUIByType(162);
		if (oUI != null) {
			UIObject ui = oUI.getUIObject();
			if (ui != null) {
				ui.object = this;
				UIHandler.updateDatatoOnLineRewardUI(oUI);
			}
		}
		// Once the deadline has passed, the world icons are refreshed so the prompt from
		// doShowPrompt can appear.
		if ((this.time - System.currentTimeMillis()) <= 0) {
			UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
		}
	}

	/** 返回倒计时 */
	public String getTime() {
		// Splits the remaining time into hours, minutes and seconds and adds each part only when
		// it is nonzero. 3 723 000 ms gives 1 h, 2 min and 3 s; exactly 3 600 000 gives the hour
		// only; under one second gives "".
		String timeStr = "";
		long endTime = this.time - System.currentTimeMillis();
		if (endTime <= 0) {
			return "";
		}
		// 得到整小时数
		int h = (int) (endTime / 3600000L);
		if (h > 0) {
			timeStr += Utilities.manageString("%U gi\u1edd",
					h + "");
		}
		endTime -= (long) h * 3600000L;

		int m = (int) (endTime / 60000L);
		if (m > 0) {
			timeStr += Utilities.manageString("%U ph\u00fat",
					m + "");
		}
		endTime -= (long) m * 60000L;

		int s = (int) (endTime / 1000L);

		if (s > 0) {
			timeStr += Utilities.manageString("%U s",
					s + "");
		}
		return timeStr;
	}

	/**
	 * Layout: show boolean, then if true a long of remaining ms, an item boolean, and for an item
	 * an int quantity before the attributes (NewArenaReward reads quantity after them).
	 */
	public static void doPushOnLineReWardInfo(Message msg) {
		if (msg == null)
			return;
		isShowIcon = msg.getBoolean();
		if(!isShowIcon){
			UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
			return;
		}
		if(onLineReWardInit == null){
			onLineReWardInit = new OnLineReWard();
		}
		onLineReWardInit.time = msg.getLong() + System.currentTimeMillis();
		if (msg.getBoolean()) {
			try{
			onLineReWardInit.item = new Item();
			onLineReWardInit.item.quantity = (short) msg.getInt();
			Item.fromBytesAtts2(onLineReWardInit.item, msg);

			onLineReWardInit.item.durability = onLineReWardInit.item.durMax;
			}catch(Exception e){}
		}
		UIHandler oUI = UIHandler.getUIByType(162);
		if (oUI != null) {
			UIObject ui = oUI.getUIObject();
			if (ui != null) {
				ui.object = onLineReWardInit;
				UIHandler.updateDatatoOnLineRewardUI(oUI);
			}
		}
		UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
	}

	/** 领取奖励 */
	public void doGetReward() {
		Message m = new Message(11109);
		if (!MsgHandler.waitForRequest(m)) {
			return;
		}
		m = MsgHandler.getReceiveMsg();
		if (m == null) {
			return;
		}
		byte type = m.getByte();
		if (type < 0) {
			UIHandler.alertMessage(m.getString());
			return;
		}else{
			String str = "";
			if(1 == type){
				this.time = (long)m.getLong() + System.currentTimeMillis();
			}else{
				try{
				 str = "Nh\u1eadn \u0111\u01b0\u1ee3c: " + MsgHandler.processAddItemMsg(m, 2);
				}catch(Exception e){}
				int nextTimer = m.getInt();
				if(nextTimer > 0){
					this.time = (long)m.getLong() + System.currentTimeMillis();
				 if (m.getBoolean()) {
					 try{
					 if(null == this.item){
						this.item = new Item();
					 }
					 this.item.quantity = (short) m.getInt();
					 Item.fromBytesAtts2(this.item, m);
					 this.item.durability = this.item.durMax;
					 }catch(Exception e){}
				}
				}else{
					isShowIcon = false;
					UIHandler oUI = UIHandler.getUIByType(162);
					if (oUI != null) {
						oUI.close();
					}
				}
			}
			UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
			// str is still empty when type is 1 or when item parsing threw.
			UIHandler.alertMessage(str);
			UIHandler oUI = UIHandler.getUIByType(162);
			if (oUI != null) {
				UIObject ui = oUI.getUIObject();
				if (ui != null) {
					ui.object = this;
					UIHandler.updateDatatoOnLineRewardUI(oUI);
				}
			}
		}
	}
	/**是否显示提示*/
	public boolean doShowPrompt(){
		// True only while the icon is enabled and the deadline has been reached.
		if(!isShowIcon){
			return false;
		}
		if((this.time - System.currentTimeMillis()) <= 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Unlike doPushOnLineReWardInfo, msg is read without a null check.
	 */
	public static void doPushChange(Message msg){
		isShowIcon = msg.getBoolean();
		if(!isShowIcon){
			UIHandler oUI = UIHandler.getUIByType(162);
			if (oUI != null) {
				oUI.close();
			}
		}
		UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
		
	}
	
	
}
