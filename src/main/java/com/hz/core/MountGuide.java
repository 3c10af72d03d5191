/*
 * Lists the items a bag item can be exchanged for and sends the player's choice.
 * doGetMountGuideItemList sends the item's slot and id, keeps both with the candidate items in a
 * MountGuide, and opens its UI. doMountGuideSelect later sends the slot, source id and chosen id,
 * updates the bag from the reply, and can reopen the flow through menu button 11232. getPetByIndex
 * gives the UI indexed access to the candidates.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class MountGuide {
	
	/********************************************************
	 * 
	 * 														馬牌結構
	 * 
	 *********************************************************/
	public Vector		vItemList;
	public short 		itemslotPos;//馬牌原來所在位置
	public int 			itemid;

	
	/**
	 * All UI is closed before the null check, so a null item still closes every window. A negative
	 * reason byte leads to an alert. Each candidate is parsed inside its own try, and an entry
	 * that throws is left out of the list.
	 */
	public static void doGetMountGuideItemList(Item _i) {
		UIHandler.closeAllUI();
		if(_i==null) return;
		Message msg = new Message(12035);	
		msg.putShort(_i.slotPos);
		msg.putInt(_i.id);
		if (MsgHandler.waitForRequest(msg)){
			Message msgR = MsgHandler.getReceiveMsg();
			if (msgR!=null){
				byte reason = msgR.getByte();
				if (reason < 0) {
					String info = msgR.getString();
					UIHandler.alertMessage(info);
					return;
				} 
				byte length = msgR.getByte();
				MountGuide _me = new MountGuide();
				_me.itemid = _i.id;
				_me.itemslotPos = _i.slotPos;
				_me.vItemList = new Vector();
				for(byte i=0;i<length;i++) {
					try {
						Item tI = new Item();
						Item.fromBytesAtts2(tI, msgR);
						// Durability is set to its maximum on these listed items.
						tI.durability = tI.durMax;
						_me.vItemList.addElement(tI);
					} catch (Exception e) {
					}
				}
				UIHandler.createMountGuideUI(_me);
			}
		}
	}
	
	/**
	 * Stops before sending anything if the safe-lock check fails or the player or bag is missing.
	 */
	public static void doMountGuideSelect(short slotPos, int sourceItemId, int selectItemId)	{	
		if (!SafeLock.doSafeLockVerify()) return;
		Player p = GameWorld.myPlayer;
		if(p==null) return;
		PlayerBag pBag = p.bag;
		if(pBag==null) return;
		Message msg = new Message(12033);	
		msg.putShort(slotPos);
		msg.putInt(sourceItemId);
		msg.putInt(selectItemId);
		if (MsgHandler.waitForRequest(msg)){
			Message msgR = MsgHandler.getReceiveMsg();
			if (msgR!=null){
				byte reason = msgR.getByte();
				if (reason < 0) {
					String info = msgR.getString();
					UIHandler.alertMessage(info);
				} else {
					// One unit is removed from the source slot before the reply's added items are
					// parsed.
					pBag.removeBagItemByPos(slotPos, 1);
					try {
						String info = MsgHandler.processAddItemMsg(msgR, 2);
						UIHandler.alertMessage(info);
					} catch (Exception e) {
					}
					// This flag comes after the item block, so it is read even when processing the
					// added items throws.
					boolean again = msgR.getBoolean();
					UIHandler.updateWorldPlayerInfoUI();
					if(again) {
						//再次获取道具按钮-自动打开列表
						UIAction.doMenuButton(11232);
					}
				}
			}
		}
	}
	
	public Item getPetByIndex(int _i) {
		// Returns null for a missing list or an index out of range.
		if (vItemList==null||Tool.isArrayIndexOutOfBounds(_i, vItemList)) return null;
		else
			return (Item)vItemList.elementAt(_i);
	}
}
