/*
 * Fetches the consecutive-login reward table, formats one entry for display and claims it. One
 * class serves two roles: the object returned by doActorLoginRewardList holds sumDay and
 * actorLoginRewardList, while each element of that list is an entry filled by fromBytes. Claiming
 * in doActorLoginRewardGet sends the entry's reqDay and credits any money. It then requests the
 * whole table again and pushes it into the UI so that claimed states refresh.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class ActorLoginReward {
	public int reqLevel;
	public int reqDay;
	public boolean isGet;
	public boolean isAcquire;
	public int rewItemSize;
	public Vector itemList;
	public int rewardmoney2;
	public int rewardmoney3;
	
	public Vector actorLoginRewardList;
	public int sumDay;
	
	
	/**
	 * A negative status shows the server text and returns null. Otherwise a holder is returned
	 * even when sumDay is zero or less, but then its list stays null and no entries are read.
	 */
	public static ActorLoginReward doActorLoginRewardList(){
		ActorLoginReward alr =null;
		Message m =new Message(11071);
		if (MsgHandler.waitForRequest(m)) {
			m =MsgHandler.getReceiveMsg();
			if(m!=null){
				short result =m.getShort();
				if(result<0){
					String msg =m.getString();
					UIHandler.alertMessage(msg);
				}else{
					alr =new ActorLoginReward();
					int sumDay =m.getInt();
					if(sumDay>0){
						alr.sumDay =sumDay;
						byte len =m.getByte();
						alr.actorLoginRewardList =new Vector();
						for (int i = 0; i < len; i++) {
							ActorLoginReward actorAlr =fromBytes(m);
							if(actorAlr!=null){
								alr.actorLoginRewardList.addElement(actorAlr);
							}
						}
					}
							
				}
			}
		}
		return alr;
	} 
	
	/**
	 * Each entry is a level byte, a day int, two flags and an item count byte. A positive count is
	 * followed by that many items, each preceded by a presence flag; a count of zero or less is
	 * followed by two money ints instead. rewItemSize keeps the sent count, so with a count of 3
	 * and one false flag, itemList holds 2 while rewItemSize is 3.
	 */
	public static ActorLoginReward fromBytes(Message m) {
		if (m==null) {
			return null;
		}
		ActorLoginReward alr =new ActorLoginReward();
		byte level =m.getByte();
		int day =m.getInt();
		boolean isGet =m.getBoolean();
		boolean isAcquire =m.getBoolean();
		
		alr.reqLevel =level;
		alr.reqDay =day;
		alr.isGet =isGet;
		alr.isAcquire =isAcquire;
		
		int size =m.getByte();
		alr.itemList =new Vector();
		alr.rewItemSize =size;
		if(size>0){
			for (int i = 0; i < size; i++) {
				boolean isCreatePlayer =m.getBoolean();
				if(!isCreatePlayer)continue;
				Item item =fromBytesLogicRewardItem(m);
				if(item!=null){
					alr.itemList.addElement(item);
				}
			}
		}else{
			int rewardmoney2 =m.getInt();
			int rewardmoney3 =m.getInt();
			
			alr.rewardmoney2 =rewardmoney2;
			alr.rewardmoney3 =rewardmoney3;
		}
		return alr;
	}

	/**
	 * An exception while reading attributes is swallowed and the partly filled item kept. The
	 * quantity is still read next, and durability is set to its maximum.
	 */
	public static Item fromBytesLogicRewardItem(Message m) {
		if (m == null) {
			return null;
		}
		Item i = new Item();
		try {
			Item.fromBytesAtts2(i, m);
			i.durability = i.durMax;
		} catch (Exception ex) {
		}
		i.quantity = m.getShort();
		return i;
	}
	
	/**
	 * Money amounts appear only when the entry has no items, and only those above zero. For
	 * rewardmoney2 of 50 and rewardmoney3 of 0, the reward text becomes 50 followed by the Lá
	 * label. A received note is appended when isAcquire is set.
	 */
	public String getInfo() {
		String itemInfo ="";
		for (int i = 0; i < itemList.size(); i++) {
			Item item =(Item)itemList.elementAt(i);
			itemInfo +=item.getRewardDesc();
		}
		if(itemList.size()<=0){
			if(rewardmoney2>0){
				itemInfo +=""+rewardmoney2+"Lá";
			}
			if(rewardmoney3>0){
				itemInfo +=""+rewardmoney3+"Bạc";
			}
		}
		String alrInfo =Utilities.manageString("Tới cấp %U, liên tục đăng nhập %U ngày,\n có thể nhận được %U", new String[]{reqLevel+"", reqDay+"",itemInfo});
		if(isAcquire){
			String isGetDay =Utilities.manageString(GameText.getText(211), ""+reqDay);
			alrInfo =alrInfo +"\n"+isGetDay+"(/cff0000Đã nhận /p)";
		}
		return alrInfo;
	}
	
	/**
	 * Reward details are parsed only when the first int is positive. Item rewards go through
	 * processAddItemMsg; otherwise the two amounts are added to the player and listed in the hint.
	 * The table is then fetched again with a second blocking request before the alert appears.
	 */
	public static void doActorLoginRewardGet(UIHandler hanlder,ActorLoginReward alr){
		if(hanlder==null || alr==null){
			return;
		}
		Player player =GameWorld.myPlayer;
		if(player==null){
			return;
		}
		Message m =new Message(11073);
		m.putInt(alr.reqDay);
		if (MsgHandler.waitForRequest(m)) {
			m =MsgHandler.getReceiveMsg();
			if(m!=null){
				StringBuffer hint = new StringBuffer();
				short res =m.getShort();
				if(res<0){
					String msg =m.getString();
					UIHandler.alertMessage(msg);
				}else{
					int rewLeaf =m.getInt();
					if(rewLeaf>0){
						byte itemSize =m.getByte();
						if(itemSize>0){
							hint.append(MsgHandler.processAddItemMsg(m, 2));
						}else{
							int rewardmoney2 = m.getInt();
							int rewardmoney3 = m.getInt();
							player.addValue(12, rewardmoney2);
							player.addValue(13, rewardmoney3);
							if(rewardmoney2>0){
								hint.append(rewardmoney2+"Lá\n");
							}
							if(rewardmoney3>0){
								hint.append(rewardmoney3+"Bạc\n");
							}
						}
					}
					UIObject uiObj = hanlder.getUIObject();
					if(uiObj!=null){
						uiObj.setActorloginreward(ActorLoginReward.doActorLoginRewardList());
						UIHandler.updteDataToActorLoginReward(hanlder);
						UIHandler.alertMessage(hint.toString());
					}
				}
			}
		}
	}
	
	/**
	 * The claim choice, action 11313, is offered only when isGet is set; cancel is always listed
	 * with id -1.
	 */
	public static void doActorLoginRewardMenu(ActorLoginReward alr,UIHandler ui) {
		if (ui == null || alr == null) {
			return;
		}
		Vector menu = new Vector();
		Vector id = new Vector();
		Tool.addChoiceMenu(menu, GameText.getText(4)/* 取消 */,
				id, -1);
		if(alr.isGet){
			Tool.addChoiceMenu(menu, GameText.getText(67), id, 11313);
		}
		UIHandler.createAreaMessageWin(alr.getInfo(),
				Tool.getStringArrayByVector(menu), id,
				UIAction.getUIActionInstance(), (byte) 47, ui);
	}
	
	
}
