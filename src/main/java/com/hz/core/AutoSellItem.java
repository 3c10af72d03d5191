/*
 * Fetches a server list of bag items to sell, shows them in an auto-sell UI, and sells them in one
 * request. doGetItemLists builds an instance whose vItemLists holds the player's own bag Item
 * objects, with server quantity and price written into them in place. doSellItem, called on that
 * instance, sends those entries after a safe-lock check. It then applies the reply to the bag, the
 * player's three money fields and any open shop UI of type 42.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class AutoSellItem {

	public Vector vItemLists;//vector cua cac Item
	/**
	 * Sum of sellPrice over the matched entries, added once per entry and not multiplied by
	 * quantity.
	 */
	public int allpices;
	
	public static void doGetItemLists() {
		Player player = GameWorld.myPlayer;
        if (player == null)
            return;
        PlayerBag bag = player.bag;
        if (bag == null)
            return;
        
        if (MsgHandler.waitForRequest(new Message(12036))) {
        	Message msg = MsgHandler.getReceiveMsg();
        	if(msg != null){
        		// The entry count is one signed byte, so zero or a negative count shows nothing.
        		byte size = msg.getByte();
        		if(size >= 1){
        			AutoSellItem item = new AutoSellItem();
        			item.vItemLists = new Vector();
            		for(int i = 0; i < size; i++){
            			// Unused fields are still read so that each entry's later fields stay
            			// aligned in the stream.
            			msg.getString();
            			short quantity = msg.getShort();
            			msg.getByte();//itemType
            			short slotPos = msg.getShort();
            			msg.getInt();
            			int sellPrice = msg.getInt();
            			// An entry whose slot has no bag item is dropped, and the UI opens only if
            			// at least one slot matched.
            			Item bagItem = bag.getItem(slotPos);
            			if (bagItem != null) {
            				bagItem.quantity = quantity;
            				bagItem.price = sellPrice;
            				item.allpices += sellPrice;
            				item.vItemLists.addElement(bagItem);
            			}
            		}
            		if(item.vItemLists.size() > 0){
            			UIHandler.createAutoSellUI(item);
            		}
        		}
        	}
        }
    } 
	
	public void doSellItem() {
		Player player = GameWorld.myPlayer;
		if (player == null){
			return;
		}
        PlayerBag bag = player.bag;
        if (bag == null){
        	return;
		}      

        // Stops before any message is built if the safe-lock check does not pass.
        if (!SafeLock.doSafeLockVerify()) {
            return;
        }
        Message msg = new Message(12037);
        msg.putByte((byte)vItemLists.size());
        for(int i = 0; i < vItemLists.size(); i++){
        	Item item = (Item)vItemLists.elementAt(i);
        	if(item != null){
        		msg.putInt(item.id);
        		msg.putShort(item.slotPos);
        		msg.putShort(item.quantity);
        	}
        }
        if (!MsgHandler.waitForRequest(msg))
            return;
        Message revcMsg = MsgHandler.getReceiveMsg();
        if (revcMsg == null)
            return;
        // A non-negative status is also the count of sold entries that follow, each as id,
        // quantity and slot. For example, status 2 means two such triples, then three money totals
        // and the total price.
        byte status = revcMsg.getByte();

        if (status >= 0) {     
        	String strItem = "";
        	for(int i = 0; i < status; i++){
        		revcMsg.getInt();
        		short quantity = revcMsg.getShort();
        		short slotPos = revcMsg.getShort();
        		Item bagItem = bag.getBagItemBySlotPos(slotPos);
        		if(bagItem != null){
        			strItem += "\n" + bagItem.getNameInfo() + "X" + quantity;
        		}
        		// Takes the sold quantity out of that slot.
        		bag.removeBagItemByPos(slotPos, quantity);
        	}
        	int money1 =  revcMsg.getInt();//knb
        	int money2 = revcMsg.getInt();
        	int money3 = revcMsg.getInt();//bac

        	int price = revcMsg.getInt();
        	// The received values replace the player's totals instead of being added to them.
        	player.money1 = money1;
        	player.money2 = money2;	
        	player.money3 = money3;
            
            UIHandler.alertMessage(Utilities.manageString(
            		"Bán thành công: %U\nNhận: %U Đồng", 
            		new String[]{strItem, price + ""}
            	));
            
            UIHandler ui = UIHandler.getUIByType(42, 0);
            if(ui != null){
            	UIHandler.updateDataToShopItemUI(ui);
            }
            UIHandler.updateWorldPlayerInfoUI();
          
        } else {
            UIHandler.alertMessage(revcMsg.getString());
        }        
    }
}
