/*
 * Loads and claims the tiered rewards of a charge event. The class plays two roles: the top
 * instance holds the running total, the cap, the description and vChangeActivityLists, and each
 * list element is another instance with one tier's demand, reward item and claim status.
 * doGetChargeActivityLists builds the top instance and opens its UI. doGetChargeActivityItem,
 * called on that instance, claims the tier at an index, marks it STATUS_HAS_GET and redraws the UI
 * from this instance.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class ChargeActivity {

	public static final byte STATUS_CANNOT_GET = 0; //chưa đạt yêu câu
	public static final byte STATUS_CAN_GET = 1; //Đủ yêu câu để nhận
	public static final byte STATUS_HAS_GET = 2; //đã nhận
	
	public int chargeTotal;
	public int maxChargeTotal;
	public int demand;
	public byte status;
	public Item item;
	public String desc;
	public Vector vChangeActivityLists;
	public static boolean isChargeActivityOpen = false;
	
	/**
	 * xu ly lay ve danh sach vat pham tich tieu cua sk
	 */
	public static void doGetChargeActivityLists(){
		Message sendMsg = new Message(11120);
		if(MsgHandler.waitForRequest(sendMsg)){
			Message msg = MsgHandler.getReceiveMsg();
			if(msg != null){
				// A negative status carries only an error string. Otherwise the total, cap, tier
				// count, tiers and description follow in that order.
				byte status = msg.getByte();
				if(status < 0){
					UIHandler.alertMessage(msg.getString());
				}else{
					ChargeActivity chargeActivity = new ChargeActivity();
					chargeActivity.chargeTotal = msg.getInt();
					chargeActivity.maxChargeTotal = msg.getInt();
					chargeActivity.vChangeActivityLists = new Vector();
					// The tier count is one signed byte, so a negative count yields an empty list.
					byte size = msg.getByte();
					for(int i = 0; i < size; i++){
						ChargeActivity cActivity = new ChargeActivity();
						cActivity.demand = msg.getInt();
						cActivity.item = new Item();
						// A failure while decoding the item is swallowed, and the tier is still
						// added, with its status read next.
						try{
							Item.fromBytesAtts2(cActivity.item, msg);
							// Quantity arrives as an int and is narrowed to short, and durability
							// is then set to its maximum.
							cActivity.item.quantity = (short)msg.getInt();
							cActivity.item.durability = cActivity.item.durMax;
						}catch (Exception e) {
						}
						cActivity.status = msg.getByte();
						chargeActivity.vChangeActivityLists.addElement(cActivity);
					}
					chargeActivity.desc = msg.getString();
					UIHandler.createChargeActivityUI(chargeActivity);
				}
			}
		}
	}
	
	/**
	 * xu ly lay ve vat pham ma sk yeu cau
	 * @param index : vi tri moc lay 
	 */
	public void doGetChargeActivityItem(UIHandler uiActivity, int npcID, byte index){
		if(uiActivity == null){
			return;
		}
		Message sendMsg = new Message(11121);
		sendMsg.putInt(npcID);
		sendMsg.putByte(index);
		if(MsgHandler.waitForRequest(sendMsg)){
			Message msg = MsgHandler.getReceiveMsg();
			if(msg != null){
				byte status = msg.getByte();
				if(status < 0){
					UIHandler.alertMessage(msg.getString());
				}else{
					//nhan duoc vat pham
					UIHandler.alertMessage(MsgHandler.processAddItemMsg(msg, 2));
					// The tier is marked in this instance's own list, and this instance is set
					// back on the UI object before the redraw.
					ChargeActivity chargeActivity = getChargeActivity(index);
					if(chargeActivity != null){
						chargeActivity.status = STATUS_HAS_GET;
						vChangeActivityLists.setElementAt(chargeActivity, index);
					}
					UIObject uiObject = uiActivity.getUIObject();
					if(uiObject != null){
						uiObject.object = this;
						UIHandler.updateDatatoChargeActivityUI(uiActivity);
					}
				}
			}
		}
	}
	public ChargeActivity getChargeActivity(int index){
		// Returns null for a missing or empty list or an out-of-range index.
		if(vChangeActivityLists == null || vChangeActivityLists.size() < 1
			|| Tool.isArrayIndexOutOfBounds(index,vChangeActivityLists))
		{
			return null;
		}else{
			return (ChargeActivity)vChangeActivityLists.elementAt(index);
		}
	}
	
	public String getStatusText(){
		String text = "";
		// Any other status value gives an empty string.
		switch(status){
		case STATUS_CANNOT_GET: text = "Chưa nhận";break;
		case STATUS_CAN_GET: text = "Nhận";break;
		case STATUS_HAS_GET: text = "Đã nhận";break;
		}
		return text;
	}
}
