/*
 * Reads a server description of cumulative recharge rewards into a PayDescribe and shows it.
 * doPayDesList sends the request and blocks until the reply arrives. It then hands the reply to
 * processPayDes, which fills one top-level object and two lists whose elements are further
 * PayDescribe instances carrying only a few fields each. The parsed object either refreshes an
 * already open UI handler or opens a new description screen. Every read in processPayDes must stay
 * in the order the server writes the fields, because the message is consumed sequentially.
 */
package com.hz.core;

import com.hz.actor.MyPet;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class PayDescribe {
	public int achieveMoney ;
	public Item item ;//奖励道具
	public byte reqLevel;
	public MyPet mypet ;//奖励珍兽
	public Item item1 ;
	public Item item2 ;
	public String topDesc;//顶部说明
	public String bottomDesc ;
	/**
	 * Holds one of the three PAYDESCRIBE_ codes only on entries of paydescribeList; on the
	 * top-level object it stays 0, so all three predicates return false.
	 */
	public byte iscanType ;
	//是否可以领取
	public boolean isCanGet( ){
		return iscanType == PAYDESCRIBE_CANGET ;
	} 
	public boolean isHasGet( ){
		return iscanType == PAYDESCRIBE_HASGET ;
	}
	public boolean isNotReach( ){
		return iscanType == PAYDESCRIBE_NOT_REACH ;
	}
	public final static byte PAYDESCRIBE_CANGET    = 1;//可领取
	public final static byte PAYDESCRIBE_HASGET    = 2;//已领取
	public final static byte PAYDESCRIBE_NOT_REACH = 3;//未达到
	public int achieveID ;
	public byte category ;
	public int gainValue;
	public Vector achievementInfo ;//成就列表
	public int exp ;
	public int count;//累计充值次数
	public int chargeMoney ;
	public Vector paydescribeList ;//累计充值列表
	public Vector itemType;//累计充值类型和物品ID
	public Vector itemfalsh;//闪光图片
	public static PayDescribe processPayDes(Message msg) {
		PayDescribe payDescribe = new PayDescribe();
		payDescribe.itemType = new Vector();
		payDescribe.itemfalsh = new Vector();
		payDescribe.achievementInfo = new Vector();
		payDescribe.chargeMoney = msg.getInt();
		payDescribe.topDesc = msg.getString();
		payDescribe.bottomDesc = msg.getString();
		if (msg.getBoolean()) {
			payDescribe.mypet = MyPet.fromBytesInfo(msg, GameWorld.myPlayer );
		}
		if (msg.getBoolean()) {
			// A failure inside the attribute read is swallowed, which leaves item1 as a partly
			// filled Item rather than null.
			try {
				payDescribe.item1 = new Item();
				Item.fromBytesAtts2(payDescribe.item1, msg);
				payDescribe.item1.durability = payDescribe.item1.durMax;
			} catch (Exception e) {}
		}
		if (msg.getBoolean()) {
			try {
				payDescribe.item2 = new Item();
				Item.fromBytesAtts2(payDescribe.item2, msg);
				payDescribe.item2.durability = payDescribe.item2.durMax;
			} catch (Exception e) {}
		}
		// The count is a signed byte, so there are at most 127 achievements, and a negative value
		// runs the loop zero times.
		byte achievementNum = msg.getByte();
		if (achievementNum != 0) {
			//成就信息
			for (int i = 0; i < achievementNum; i++) {
				PayDescribe payAchievement = new PayDescribe();
				payAchievement.achieveID = msg.getInt();
				payAchievement.category = msg.getByte();
				payAchievement.gainValue = msg.getInt();
				payDescribe.achievementInfo.addElement(payAchievement);
			}
		}
		payDescribe.achieveMoney =  msg.getInt();
		payDescribe.reqLevel     =  msg.getByte();
		payDescribe.count = msg.getInt();
		payDescribe.exp = msg.getInt();
		int listsize = msg.getInt();
		payDescribe.paydescribeList = new Vector();
		for (int i = 0; i < listsize; i++) {
			PayDescribe pd = new PayDescribe();
			pd.iscanType = msg.getByte();
			// Read as a short here, unlike the int achieveID of the achievement entries above.
			pd.achieveID = msg.getShort();
			pd.category = msg.getByte();
			if (msg.getBoolean()) {
				pd.item = new Item( );
				// The quantity comes before the item attributes on the wire, so it must be read
				// first.
				pd.item.quantity = msg.getShort();
				try {
					Item.fromBytesAtts2(pd.item, msg);
					pd.item.durability = pd.item.durMax;
				} catch (Exception e) {}
			}
			payDescribe.paydescribeList.addElement(pd);
		}
		return payDescribe;
	}
	/**处理累计充值说明*/
	public static void doPayDesList(UIHandler uih) {
		Message sendMsg = MsgHandler.createPayDescribe();
		if (MsgHandler.waitForRequest(sendMsg)) {
			Message recvMsg = MsgHandler.getReceiveMsg();
			if (recvMsg != null) {
				// A false flag means no description follows, and the general recharge list opens
				// instead.
				if (recvMsg.getBoolean()) {
					PayDescribe payDescirbe = PayDescribe.processPayDes(recvMsg);
					if (uih != null) {
						//更新已打开的界面
						UIObject uio = UIObject.getUIObj(uih);
						// If no UI object is bound to uih, the parsed data is dropped and nothing
						// is shown.
						if (uio != null) {
							uio.setPaydescribe(payDescirbe);
							UIHandler.updateDataToPayDescribe(uih, 0, false);
						}
					} else {
						//打开充值说明界面
						UIHandler.createPayDescribeUI(payDescirbe);
					}
				} else {
					UIHandler.createPayInfoListUI();
				}
					
			}
		}

	}
}
