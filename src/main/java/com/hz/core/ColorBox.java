/*
 * Fetches a color-box item's daily records from the server and shows them. The class serves two
 * roles: the container holds the item, owner, current day, maximum day and vColorBox, and each
 * element is a per-day ColorBox holding days and the items in vItemsData. After decoding,
 * doSetCanGet marks at most one day as claimable, and then the container goes to the UI.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.util.Vector;

//彩盒
public class ColorBox {

	public boolean isCanGet;
	
	public Item item;				//彩盒
	public Player player;			//所属玩家
	
	public byte thatDay;			//当前天数
	public byte maxDay;				//满彩需天数
	
	public Vector vColorBox;		//彩盒（每一天）
	
	public Vector vItemsData;				//领取的物品信息
	public byte days;						//天数

	/** 查看彩盒
	 * @param item 彩盒物品
	 * @param owner	所属玩家
	 */
	public static void doColorBoxLookUp(Item item,Player owner) {
		if (item == null) {
			return;
		}
		Player player = GameWorld.myPlayer;
		Message req = new Message(11130);
		req.putShort(item.slotPos);
		// Sends 0 when owner is the same object as the local player, otherwise the owner's id.
		req.putInt(owner != player ? owner.getId() : 0);
		if (MsgHandler.waitForRequest(req)) {
			Message rep = MsgHandler.getReceiveMsg();
			if (rep != null) {
				byte ree = rep.getByte();
				// A negative status means the reply holds only an error text.
				if (ree < 0) {
					UIHandler.alertMessage(rep.getString());
				} else {
					ColorBox colorBox = new ColorBox();
					colorBox.item = item;
					colorBox.player = owner;
					colorBox.vColorBox = new Vector();
					colorBox.thatDay = rep.getByte();
					colorBox.maxDay = rep.getByte();
					byte recordLength = rep.getByte();
					for (int i = 0; i < recordLength; i++) {
						ColorBox box = new ColorBox();
						box.days = rep.getByte();
						box.isCanGet = false;
						byte vSize = rep.getByte();
						box.vItemsData = new Vector();
						for (int j = 0; j < vSize; j++) {
							// A failed item decode is swallowed and that item is dropped, but
							// reading continues from wherever the message position stopped.
							try {
								Item itemData = new Item();
								itemData.quantity = rep.getByte();
								Item.fromBytesAtts2(itemData, rep);
								// Durability is set to its maximum.
								itemData.durability = itemData.durMax;
								box.vItemsData.addElement(itemData);
							} catch (Exception e) {
							}
						}
						colorBox.vColorBox.addElement(box);
					}
					colorBox.doSetCanGet();
					UIHandler.createColorBox(colorBox);
				}
			}
		}
	}
	
	//设置领取
	public void doSetCanGet() {
		if (vColorBox == null) {
			return;
		} else {
			// Scans from the last day back and marks only the latest record with days not greater
			// than thatDay; with days 1,3,5 and thatDay 4, only the day-3 record is marked, and
			// thatDay 0 marks none.
			for (int i = vColorBox.size()-1; i >= 0; i--) {
				if (Tool.isArrayIndexOutOfBounds(i, vColorBox)) {//越界
					continue;
				}
				ColorBox box = (ColorBox) vColorBox.elementAt(i);
				if (box != null && this.thatDay >= box.days) {
					box.isCanGet = true;				//领取
					break;
				}
			}
		}
	}
}
