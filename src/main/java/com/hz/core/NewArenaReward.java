/*
 * Loads the arena score-reward tiers and claims one of them. checkScoreReward sends request 12529,
 * parses each tier into its own NewArenaReward inside a container's allList, and opens the reward
 * UI. doGetScoreReward is then called on a tier instance: it sends that tier's rwId with request
 * 12528, alerts what was received, marks the tier claimed and switches labels on the tier's row
 * widget. rwState holds one of the three STATUS_ constants.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GWidget;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class NewArenaReward {
	/** 无法领取 **/
	public static final byte STATUS_CANNOT_GET = 1;
	/** 领取后 **/
	public static final byte STATUS_HAS_GET = 2;
	/** 可以领取 **/
	public static final byte STATUS_CAN_GET = 3;
	
	 /**
	  * Holds the state the server sent; after a successful claim it is set locally to
	  * STATUS_HAS_GET.
	  */
	 public byte rwState;
	 public int rwTotalScore;
	 public int rwId;
	 /**
	  * rwMoney1 to rwMoney3 are filled for tiers whose reward block has a positive type and no
	  * items, and the claim alert shows these amounts.
	  */
	 public short rwMoney1;
	 public short rwMoney2;
	 public short rwMoney3;
	 public Item item;
	 public Vector rwItemList;
	 public Vector allList;
	/*检测积分奖励*/
	public static void checkScoreReward(UIHandler oUI) {
		Message m = new Message(12529);
		if (!MsgHandler.waitForRequest(m)) {
			return;
		}

		m = MsgHandler.getReceiveMsg();
		if (m == null) {
			return;
		} else if (m.getByte() < 0) {
			UIHandler.alertMessage(m.getString());
			return;
		}

		NewArenaReward newArenaReward = new NewArenaReward();
		newArenaReward.allList = new Vector();
		byte lenght = m.getByte();
		// Each tier is id int, total score int, state byte, then a boolean for an optional reward
		// block.
		for(int i = 0; i < lenght; i++){
		 NewArenaReward arenaReward = new NewArenaReward();
		 arenaReward.rwId = m.getInt();
		 arenaReward.rwTotalScore = m.getInt();
		 arenaReward.rwState = m.getByte();
		 
		 boolean thisItem = m.getBoolean();
							if (thisItem) {
								try{
										byte typeid = m.getByte();
										// In the reward block, a type byte of 0 or less ends it. A
										// positive type is followed by an item count: a positive
										// count means that many items, otherwise three short money
										// amounts.
										if (typeid > 0) {
											byte rewardlength = m.getByte();
											if (rewardlength > 0) {
												arenaReward.rwItemList = new Vector();
												for (int j = 0; j < rewardlength; j++) {
													Item item = new Item();
													Item.fromBytesAtts2(item, m);
													// Quantity follows the item attributes here;
													// durability is set to the maximum so the item shows
													// as full.
													item.quantity = m.getByte();
													item.durability = item.durMax;
													arenaReward.rwItemList
															.addElement(item);
												}
											} else {
												arenaReward.rwMoney1 = m.getShort();
												arenaReward.rwMoney2 = m.getShort();
												arenaReward.rwMoney3 = m.getShort();
											}

										}
						      		}catch(Exception e){
						      			
						      		}
						}	
		       // Any exception while reading the reward block is ignored, and the tier is still
		       // added with the fields read up to that point.
		       newArenaReward.allList.addElement(arenaReward);
		}
		UIHandler.createNewArenaRewardUI(newArenaReward);
	}
	/*领取奖励*/
	public void doGetScoreReward(UIHandler oUI,GWidget widget) {
		// Returns without a request when oUI or widget is null. A null GameWorld.myPlayer also
		// stops processing, after the reply has been received.
		if (null == oUI || widget == null)
			return;
		Message m = new Message(12528);
		m.putInt(rwId);
		if (!MsgHandler.waitForRequest(m)) {
			return;
		}
		m = MsgHandler.getReceiveMsg();
		if (m == null) {
			return;
		}
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null) {
			return;
		}

		if (m.getByte() < 0) {
			UIHandler.alertMessage(m.getString());
			return;
		}
		// A type byte precedes typeid. A positive typeid means an item reward read by
		// processAddItemMsg, otherwise three ints follow.
		byte typeInfo = m.getByte();
		byte typeid = m.getByte();
		if (typeid > 0) {
			try{
			// rwState changes on this path only if processAddItemMsg returns without throwing.
			UIHandler.alertMessage("Nh\u1eadn \u0111\u01b0\u1ee3c: " + MsgHandler.processAddItemMsg(m, 2));
			/*一但领取就变成已经领取状态*/
			rwState = STATUS_HAS_GET;
			} catch(Exception e){
				
			}
		}else{
			// The three ints overwrite the player's money1 to money3 directly, so they are totals,
			// while the alert shows this tier's stored rwMoney amounts.
			int copper = m.getInt();
		 int copperLeaf = m.getInt();
		 int copperPiece = m.getInt();
		  UIHandler.alertMessage(Utilities.manageString(
									"Ch\u00fac m\u1eebng nh\u1eadn: V\u00e0ng %U, L\u00e1 %U, \u0110\u1ed3ng %U",
									new String[] {
											PowerString.makeColorString(
													"" + rwMoney1,
													65280),
											PowerString.makeColorString(
													"" + rwMoney2,
													65280),
											PowerString.makeColorString(
													"" + rwMoney3,
													65280) }));
								myPlayer.money1 = copper;
								myPlayer.money2 = copperLeaf;
								myPlayer.money3 = copperPiece;
								rwState = STATUS_HAS_GET;
		}
	/*去掉奖励*/
		GLabel clew = (GLabel) ((GLinePanel)widget).getJavaChildByEvent(17605);
			if(clew != null){
				clew.setShow(false);
			}
		GLabel flagthree = (GLabel) ((GLinePanel)widget).getJavaChildByEvent(17612);
			if(flagthree != null){
				flagthree.setShow(true);
			}
		GLabel nobody = (GLabel) ((GLinePanel)widget).getJavaChildByEvent(17606);
			if(nobody != null){
				nobody.setShow(false);
			}		
		
	}
	
	public NewArenaReward getNewArenaReward(int index) {
		// Returns null for a missing or empty allList and for any index Tool reports as out of
		// bounds.
		if (allList != null && allList.size() >= 1 && !Tool.isArrayIndexOutOfBounds(index, allList)) {
			return (NewArenaReward)allList.elementAt(index);
		}
		return null;
	}
}
