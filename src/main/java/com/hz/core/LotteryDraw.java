/*
 * Client-side lottery logic that sends request messages 11064, 11063 and 11065 through MsgHandler,
 * blocks for each reply, and reads its fields in a fixed order into a LotteryDraw instance and
 * ListPlayer entries. doActorLotteryDrawListNow fills the current-state fields (counts, costs,
 * rewards, lucky numbers, previous-round reward) and lotteryDrawList. doLotteryDrawView turns
 * those fields into a message window offering the draw kinds allowed today. doLotteryDraw confirms
 * the cost and sends the draw, then refreshes page data and redraws the view in place. The
 * winning-list request fills lotteryDrawListHistory, which the index getters and info windows
 * read.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GWindow;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class LotteryDraw {

	/**
	 * Draw kinds, sent as the byte of message 11063 and used as menu action codes: 1 is the free
	 * draw, 2 pays costMoney2 and 3 pays costMoney3.
	 */
	public static final byte ACTOR_LOTTERY_DRAW_DF = 1;
	public static final byte ACTOR_LOTTERY_DRAW_MONEY2 = 2;
	public static final byte ACTOR_LOTTERY_DRAW_MONEY3 = 3;
	
	public static final byte LOTTERY_DRAW_CLOSE = -3;
	public byte openStatus; //抽奖系统开放状态
	public int myResult; //我的幸运数字
	public byte myCount;//我已经抽了多少次了
	public int costMoney2; //抽一次需要金额
	public int costMoney3; //抽一次需要金额
	public byte freeCount;//一个人一天能免费抽几次
	public byte allCount;//一个人一天能一共抽几次
	public int rewardMoney2;//抽中奖金多少，锁,铜
	public int rewardMoney3;
	public byte premiumsNum;//连续抽多少次会得到一个道具
	public String strluckyNumber;//分给我的幸运数字列表
	public Item item;
	/**
	 * Current round's participants; each successful list reply replaces this with a new Vector,
	 * and getLotteryDrawPlayer reads it by index.
	 */
	Vector lotteryDrawList = new Vector();
	
	/**
	 * Previous round's reward, filled only when the list reply sets its old-round flag; otherwise
	 * the earlier values stay.
	 */
	public int historyMoney2;//旧的记录
	public int historyMoney3;
	public Item historyItem;
	public int historyluckyNum;
	/**
	 * Winning records, replaced only when a winning-list reply has a positive recordSize.
	 */
	Vector lotteryDrawListHistory = new Vector();
	
    /**
     * Looks up window 20901 and its focused widget when a handler is given, and returns null on
     * every path.
     */
    public static Object[] doActorLotteryDrawList(UIHandler uiHandle,LotteryDraw lotteryDraw,int lotteryNumber,int appealPage){
		if(uiHandle != null){
			GWindow guiWindow = uiHandle.getGWindowByEventType(20901);
			if(guiWindow != null && guiWindow.focusWidget != null){
				guiWindow.focusWidget.getEventType();
			}
		}

    	return null;
    }
    
    /**
     * 向服务器请求当前抽奖列表
     */
    public static Object[] doActorLotteryDrawListNow(LotteryDraw lotteryDraw,int lotteryNumber,int appealPage){
		// Returns null without sending anything when there is no local player, because the reply
		// overwrites that player's balances.
		Player myPlayer = GameWorld.myPlayer;
		if(myPlayer == null){
			return null;
		}
		
		// Request layout is the draw kind as a byte, then the page as a short; both are narrowed
		// by cast, so larger values wrap.
		Message msg = new Message(11064);
		msg.putByte((byte)lotteryNumber);
		msg.putShort((short)appealPage);
		if(MsgHandler.waitForRequest(msg)){
			msg = MsgHandler.getReceiveMsg();
			if(msg == null){
				return null;
			}
			short total = msg.getShort();
			// A negative total marks an error reply whose next field is the text to alert;
			// otherwise the total goes back to the caller as an Integer.
			if(total < 0){
				String sss = msg.getString();
				UIHandler.alertMessage(sss);
				return null;
			}
			int recordSize = msg.getInt();
			StringBuffer description = new StringBuffer();
			
			// Nothing is parsed when recordSize is zero or negative, so the method returns null
			// and every field keeps its earlier value.
			if(recordSize > 0){
				
				// Fields are read strictly in the order the reply carries them; moving or skipping
				// one read shifts every later field.
				lotteryDraw.myResult = msg.getInt(); //我的幸运数字
				lotteryDraw.myCount = msg.getByte();//我已经抽了多少次了
				lotteryDraw.costMoney2 = msg.getInt(); //抽一次需要金额
				lotteryDraw.costMoney3 = msg.getInt(); //抽一次需要金额
				lotteryDraw.freeCount = msg.getByte();//一个人一天能免费抽几次
				lotteryDraw.allCount = msg.getByte();//一个人一天能一共抽几次
				lotteryDraw.rewardMoney2 = msg.getInt();//抽中奖金多少，锁
				lotteryDraw.rewardMoney3 = msg.getInt();//抽中奖金多少，铜
				int playerMoney1 = msg.getInt();
				int playerMoney2 = msg.getInt();
				int playerMoney3 = msg.getInt();
				lotteryDraw.openStatus = msg.getByte();
				// Balances are replaced with the values in the reply rather than adjusted locally.
				myPlayer.money1 = playerMoney1;
				myPlayer.money2 = playerMoney2;
				myPlayer.money3 = playerMoney3;
				
				boolean havaItem2 = msg.getBoolean();
			
				// When this flag is false, item keeps whatever it held before.
				if(havaItem2){
					try {
						lotteryDraw.item = new Item();
						Item.fromBytesAtts2(lotteryDraw.item, msg);
					} catch (Exception e) {
					}
				}

				//旧的
				boolean oldhave = msg.getBoolean();
				// Only name, icon and grade are read for the old-round item, not the full
				// attribute block read for item above.
				if(oldhave){
					lotteryDraw.historyMoney2 = msg.getInt();//抽中奖金多少，锁
					lotteryDraw.historyMoney3 = msg.getInt();//抽中奖金多少，铜
					lotteryDraw.historyItem = new Item();
					lotteryDraw.historyItem.name = msg.getString();
					byte imageID2 = msg.getByte();
					lotteryDraw.historyItem.bagIcon = imageID2;
					lotteryDraw.historyItem.grade = msg.getByte();
					lotteryDraw.historyluckyNum = msg.getInt();
				}
				
				int total2 = msg.getInt();
				// A fresh Vector replaces the list, so entries from an earlier page are dropped
				// rather than appended.
				lotteryDraw.lotteryDrawList = new Vector();
				for(int loop=0; loop < total2; loop++){
					ListPlayer lotteryDrawPlayer = fromByteToLotteryDraw(msg);
					if(lotteryDrawPlayer != null){
						lotteryDraw.lotteryDrawList.addElement(lotteryDrawPlayer);
					}	
				}
				lotteryDraw.premiumsNum = msg.getByte();
				lotteryDraw.strluckyNumber = msg.getString();
				// Element 0 is the participant Vector and element 1 is the total from the reply
				// header.
				Object[] objs = { lotteryDraw.lotteryDrawList, new Integer(total)};
    			return objs;
			}		
		}
		
		return null;
    }
    
    /**
     * Decodes one participant as an id int, a name string, a flag byte, a VIP level byte and a
     * lucky number int; returns null only for a null message.
     */
    public static ListPlayer fromByteToLotteryDraw(Message msg){

    	if(msg == null)	return null;
    	ListPlayer lotteryDrawPlayer = new ListPlayer();

    	lotteryDrawPlayer.setId(msg.getInt());
    	lotteryDrawPlayer.setName(msg.getString());
    	lotteryDrawPlayer.flag = msg.getByte();
    	lotteryDrawPlayer.setVipLevel(msg.getByte());
    	lotteryDrawPlayer.luckNum = msg.getInt();
		     
        return lotteryDrawPlayer;
    }
    
    /**
     * Returns null for a missing or empty list or for an index that Tool.isArrayIndexOutOfBounds
     * rejects, so callers can pass a raw selection index.
     */
    public ListPlayer getLotteryDrawPlayer(int index){
    	if(lotteryDrawList == null || lotteryDrawList.isEmpty() 
    			|| Tool.isArrayIndexOutOfBounds(index, lotteryDrawList))
    		return null;
    	
    	ListPlayer lotteryDrawPlayer = (ListPlayer)lotteryDrawList.elementAt(index);
    	return lotteryDrawPlayer;
    }
    /**
     * 查看幸运奖励描述
     */
    public String doSeeHistoryReward(LotteryDraw lotteryDraw, int index){
    	// Returns an empty string for a null instance or an index with no participant.
    	if(lotteryDraw == null){
    		return "";
    	}
    	
    	ListPlayer lotteryPlayer = lotteryDraw.getLotteryDrawPlayer(index);
    	if(lotteryPlayer == null)return "";

		// The lucky number comes from the lotteryDraw argument's list, while historyItem and the
		// history amounts come from this instance.
		StringBuffer rewardDesc = new StringBuffer();
		rewardDesc.append(Utilities.manageString("S\u1ed1 tr\u00fang th\u01b0\u1edfng: %U\nPh\u1ea7n th\u01b0\u1edfng: \n",""+lotteryPlayer.luckNum));
		if(historyItem != null){
			rewardDesc.append(historyItem.getRewardDesc() + "\n");
		}
		
		// An amount is appended only when it is positive; for example, historyMoney2 = 50 and
		// historyMoney3 = 0 append just "50Lá ".
		if(historyMoney2 > 0){
			rewardDesc.append(historyMoney2 + "L\u00e1 ");
		}
		if(historyMoney3 > 0){
			rewardDesc.append(historyMoney3 + "B\u1ea1c ");
		}
		return rewardDesc.toString();
    	
    }
    
    
    /**
     * Chooses one of three layouts by comparing myCount with freeCount and allCount. It then
     * either updates the open window when isReplace is true or creates a new window of type byte
     * 36.
     */
    public void doLotteryDrawView(UIHandler uiHandle, boolean isReplace){
		Player player = GameWorld.myPlayer;
		if(uiHandle == null || player == null){
			return ;
		}	
		
		Vector choice = new Vector();
		Vector action = new Vector();
		String message = "";
		StringBuffer costString = new StringBuffer();
		String goldenPremiums = "";
		// The mystery-reward hint is included only while premiumsNum is positive.
		if(premiumsNum > 0){
			goldenPremiums = Utilities.manageString(" Ti\u1ebfp t\u1ee5c th\u1eed /c00ff00%U/p l\u1ea7n s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c ph\u1ea7n th\u01b0\u1edfng th\u1ea7n b\u00ed ",String.valueOf(premiumsNum)) + "\n";
		}
		// Paid branch, taken when the free draws are used up but the daily total is not reached.
		// For example, freeCount 1, allCount 5 and myCount 2 offer a paid choice for each of
		// costMoney2 and costMoney3 that is positive.
		if(myCount >= freeCount && myCount < allCount){
			String huoString = "";
			// The separator is added only when both currencies are offered, so costString shows
			// either two amounts joined by it or a single amount.
			if(costMoney2 > 0 && costMoney3 > 0){
				huoString = " ho\u1eb7c ";
			}
			if(costMoney2 > 0){
				costString.append(PowerString.makeColorString(""+costMoney2+"L\u00e1", 10144511) + huoString);
				Tool.addChoiceMenu(choice, "Th\u1eed v\u1eadn may(D\u00f9ng Kim Di\u1ec7p)", action, ACTOR_LOTTERY_DRAW_MONEY2);
			}
			if(costMoney3 > 0){
				costString.append(PowerString.makeColorString(""+costMoney3+"B\u1ea1c", 12867346));
				Tool.addChoiceMenu(choice, "Th\u1eed v\u1eadn may(D\u00f9ng \u0110\u1ed3ng)", action, ACTOR_LOTTERY_DRAW_MONEY3);
			}
			message = Utilities.manageString(" S\u1ed1 c\u1ee7a t\u00f4i: /c00ff00%U/p\n%U %U %U\n(H\u1ec7 th\u1ed1ng t\u1ef1 l\u01b0u s\u1ed1 tr\u00fang th\u01b0\u1edfng, th\u1eed nhi\u1ec1u l\u1ea7n, c\u01a1 h\u1ed9i tr\u00fang th\u01b0\u1edfng c\u00e0ng l\u1edbn)\n Trong ng\u00e0y, ng\u01b0\u1eddi ch\u01a1i s\u1ed1 l\u1edbn nh\u1ea5t v\u00e0 s\u1ed1 may m\u1eafn \u0111\u1ec1u \u0111\u01b0\u1ee3c nh\u1eadn 1 ph\u1ea7n th\u01b0\u1edfng trong ng\u00e0y, ti\u1ec1n th\u01b0\u1edfng chia \u0111\u1ec1u.\n\nHi\u1ec7n c\u00f3:  /cFFFF00 V\u00e0ng%U/p  /c9acaffKim Di\u1ec7p%U/p  /cc45712\u0110\u1ed3ng%U/p",
					new String[]{""+myResult,strluckyNumber+"\n",goldenPremiums,
					Utilities.manageString(" Th\u1eed ti\u1ebfp c\u1ea7n: %U",""+costString.toString()),
					""+player.money1,""+player.money2,""+player.money3});	

		}else if(myCount < freeCount){
			// Free branch, taken while myCount is below freeCount; only the free draw kind is
			// offered.
			Tool.addChoiceMenu(choice, "Th\u1eed v\u1eadn may ", action, ACTOR_LOTTERY_DRAW_DF);	
			message = Utilities.manageString(" S\u1ed1 c\u1ee7a t\u00f4i: /c00ff00%U/p\n%U %U %U\n(H\u1ec7 th\u1ed1ng t\u1ef1 l\u01b0u s\u1ed1 tr\u00fang th\u01b0\u1edfng, th\u1eed nhi\u1ec1u l\u1ea7n, c\u01a1 h\u1ed9i tr\u00fang th\u01b0\u1edfng c\u00e0ng l\u1edbn)\n Trong ng\u00e0y, ng\u01b0\u1eddi ch\u01a1i s\u1ed1 l\u1edbn nh\u1ea5t v\u00e0 s\u1ed1 may m\u1eafn \u0111\u1ec1u \u0111\u01b0\u1ee3c nh\u1eadn 1 ph\u1ea7n th\u01b0\u1edfng trong ng\u00e0y, ti\u1ec1n th\u01b0\u1edfng chia \u0111\u1ec1u.\n\nHi\u1ec7n c\u00f3:  /cFFFF00 V\u00e0ng%U/p  /c9acaffKim Di\u1ec7p%U/p  /cc45712\u0110\u1ed3ng%U/p",
					new String[]{""+myResult,strluckyNumber+"\n",goldenPremiums,
					" Mi c\u00f3 th\u1ec3 th\u1eed l\u1ea1i ",""+player.money1,""+player.money2,""+player.money3});	
			// Before any draw today, a shorter free-draw text replaces the one just built and
			// omits the player's own number.
			if(myCount < 1){
				message = Utilities.manageString("Mi c\u00f3 th\u1ec3 th\u1eed v\u1eadn may mi\u1ec5n ph\u00ed\n%U%U(H\u1ec7 th\u1ed1ng t\u1ef1 l\u01b0u s\u1ed1 tr\u00fang th\u01b0\u1edfng, th\u1eed nhi\u1ec1u l\u1ea7n, c\u01a1 h\u1ed9i tr\u00fang th\u01b0\u1edfng c\u00e0ng l\u1edbn)\n Trong ng\u00e0y, ng\u01b0\u1eddi ch\u01a1i s\u1ed1 l\u1edbn nh\u1ea5t v\u00e0 s\u1ed1 may m\u1eafn \u0111\u1ec1u \u0111\u01b0\u1ee3c nh\u1eadn 1 ph\u1ea7n th\u01b0\u1edfng trong ng\u00e0y, ti\u1ec1n th\u01b0\u1edfng chia \u0111\u1ec1u.n\nHi\u1ec7n c\u00f3:  /cFFFF00 V\u00e0ng%U/p  /c9acaffKim Di\u1ec7p%U/p  /cc45712\u0110\u1ed3ng%U/p",
					new String[]{strluckyNumber+"\n",goldenPremiums,""+player.money1,""+player.money2,""+player.money3});	
			}
		}else if(myCount >= allCount){
			// Daily limit reached: no draw choice is added, only the close entry below.
			message = " S\u1ed1 l\u1ea7n th\u1eed c\u1ee7a b\u1ea1n h\u00f4m nay \u0111\u00e3 h\u1ebft.";
		}

		// Every layout ends with a close entry whose action code is -1.
		Tool.addChoiceMenu(choice, GameText.getText(4), action, -1);
		String[] choices = Tool.getStringArrayByVector(choice);
		if(isReplace){
			UIHandler.updateAreaMessageWindowInfo(uiHandle, message, choices, action);
		}else{
			UIHandler.createAreaMessageWin(message, choices, action ,UIAction.getUIActionInstance(),
					(byte) 36,uiHandle);
		}	

    }
    
    /**
     * Passes the safe-lock check first, then needs a handler with a parent whose UIObject holds a
     * LotteryDraw; a lotteryNumber of 0 sends nothing.
     */
    public static void doLotteryDraw(UIHandler uiHandle,int lotteryNumber){
    	if(!SafeLock.doSafeLockVerify()){
			return;
		}

    	UIHandler parent = uiHandle != null ? uiHandle.getParent() : null;
		if(uiHandle == null || lotteryNumber == 0 || parent == null){
			return ;
		}
		
    	UIObject uiObject = parent.getUIObject();
    	if(uiObject == null ){
    		return ;
    	}
    	LotteryDraw lotteryDraw = uiObject.getLotteryDraw();
    	if(lotteryDraw == null){
    		return ;
    	}
    	
    	
		// For paid kinds, the method continues only when the confirmation dialog does not return
		// 20 and Model.checkEnoughMoney passes for the matching currency slot. The free kind skips
		// both checks.
		switch(lotteryNumber){
		case LotteryDraw.ACTOR_LOTTERY_DRAW_MONEY2:
			if(UIHandler.waitForTwiceSureUI(GameText.getText(15),Utilities.manageString("Ti\u1ebfp t\u1ee5c thao t\u00e1c b\u1ea1n c\u1ea7n chi %U, \u0111\u1ed3ng \u00fd kh\u00f4ng?",PowerString.makeColorString(""+Model.getMoneyText(12)+lotteryDraw.costMoney2,16711680)),3) != 20){
				if(!Model.checkEnoughMoney(0, lotteryDraw.costMoney2, 0)){
					return ;
				}
			}else return ;
			break;
		case LotteryDraw.ACTOR_LOTTERY_DRAW_MONEY3:
			if(UIHandler.waitForTwiceSureUI(GameText.getText(15),Utilities.manageString("Ti\u1ebfp t\u1ee5c thao t\u00e1c b\u1ea1n c\u1ea7n chi %U, \u0111\u1ed3ng \u00fd kh\u00f4ng?",PowerString.makeColorString(""+Model.getMoneyText(13)+lotteryDraw.costMoney3,16711680)),3) != 20){
				if(!Model.checkEnoughMoney(0, 0, lotteryDraw.costMoney3)){
					return ;
				}
			}else return ;
			break;
		}
	
		
		// These hold the old and new lucky numbers that the result text shows.
		int money2 = 0;
		int money3 = 0;
		
		Message msg = new Message(11063);
		msg.putByte((byte)lotteryNumber);
		if(MsgHandler.waitForRequest(msg)){
			msg = MsgHandler.getReceiveMsg();
			if(msg == null){
				return ;
			}
			
			short total = msg.getShort();
			if(total < 0){
				String sss = msg.getString();
				UIHandler.alertMessage(sss);
				return ;
			}
	
			int recordSize = msg.getInt();
			
			if(recordSize > 0){
				money2 = msg.getInt();//原来的号码
				money3 = msg.getInt();//新的号码
				byte playerMyCount = msg.getByte();//抽了几次
				byte premiumsNum = msg.getByte();//连续抽多少次会得到一个道具
				boolean isItem = msg.getBoolean();
				String itemString = "";
				if(isItem){
					itemString = MsgHandler.processAddItemMsg(msg,2);
					itemString = Utilities.manageString("\nPh\u1ea7n th\u01b0\u1edfng th\u1ea7n b\u00ed nh\u1eadn \u0111\u01b0\u1ee3c: %U",itemString);
				}
				String premiumString = "";
				if(premiumsNum > 0){
					premiumString = "\n" + Utilities.manageString(" Ti\u1ebfp t\u1ee5c th\u1eed /c00ff00%U/p l\u1ea7n s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c ph\u1ea7n th\u01b0\u1edfng th\u1ea7n b\u00ed ",String.valueOf(premiumsNum));
				}
				// An old number of 0 is shown as the no-number word. The new number gets one
				// colour when it is smaller than the old one and the other colour otherwise; for
				// example, old 120 and new 80 take the first colour.
				String oldMoney = money2 != 0 ? String.valueOf(money2) : "Kh\u00f4ng";
				int Color = money2 > money3 ? 16711680 : 65280;
				String moneyDesc = Utilities.manageString("S\u1ed1 c\u0169: %U \n S\u1ed1 m\u1edbi:  %U\n  H\u00f4m nay mi \u0111\u00e3 th\u1eed v\u1eadn may %U l\u1ea7n", 
						new String[]{oldMoney,PowerString.makeColorString(""+money3, Color),""+playerMyCount});
				
				UIHandler.alertMessage(moneyDesc + premiumString +itemString);
				
				// The refresh runs before doLotteryDrawView, so the view is redrawn in place after
				// the page data and the list UI are updated.
				uiObject.getPageData();
				UIHandler.updateDataToLotteryDrawNowUI(parent);
				uiObject.getLotteryDraw().doLotteryDrawView(uiHandle,true);
				
			}
		}

    }
    
    /**
     * 查看抽奖列表中其他角色的信息
     */
	public static void doSeeLotteryDrawNowPlayerInfo(UIHandler uiHandle, LotteryDraw lotteryDraw, int index) {
		// Returns for a null instance or an index with no participant; otherwise opens the shared
		// player menu in lottery-participant mode.
		if(lotteryDraw == null)return ;
		ListPlayer lotteryDrawPlayer = lotteryDraw.getLotteryDrawPlayer(index);
		if(lotteryDrawPlayer == null)return ;		
		ListPlayer.doShowPlayerMenu(uiHandle,lotteryDrawPlayer, ListPlayer.UI_INTO_LOTTERY_DRAW_PLAYER);
	}
	
	
	  /**
	   * Unlike the current-list request, this needs no local player; it reads exactly recordSize
	   * entries into the history list.
	   */
	  public static Object[] doActorLotteryDrawWinningList(LotteryDraw lotteryDraw,int lotteryNumber,int appealPage){
	    	
	    	
			Message msg = new Message(11065);
			msg.putByte((byte)lotteryNumber);
			msg.putShort((short)appealPage);
			if(MsgHandler.waitForRequest(msg)){
				msg = MsgHandler.getReceiveMsg();
				if(msg == null){
					return null;
				}
				short total = msg.getShort();
				if(total < 0){
					String sss = msg.getString();
					UIHandler.alertMessage(sss);
					return null;
				}
				
				int recordSize = msg.getInt();
				
				if(recordSize > 0){
					
					lotteryDraw.lotteryDrawListHistory = new Vector();
					for(int loop=0; loop < recordSize; loop++){
						ListPlayer lotteryDrawPlayer = fromByteToLotteryDrawHistory(msg);
						if(lotteryDrawPlayer != null){
							lotteryDraw.lotteryDrawListHistory.addElement(lotteryDrawPlayer);
						}	
					}
					Object[] objs = { lotteryDraw.lotteryDrawListHistory, new Integer(total)};
	    			return objs;
				}		
			}
			return null;
	    }
	        
	    /**
	     * History entry layout is winner list string, reward date string, name, two reward ints,
	     * then item name, icon byte and grade byte.
	     */
	    public static ListPlayer fromByteToLotteryDrawHistory(Message msg){

	    	if(msg == null)	return null;
	    	ListPlayer lotteryDrawPlayer = new ListPlayer();
	    	lotteryDrawPlayer.winnerList = msg.getString();
	    	
	    	lotteryDrawPlayer.rewardDate = msg.getString();
	    	lotteryDrawPlayer.setName(msg.getString());
	    	lotteryDrawPlayer.rewardMoney2 = msg.getInt();
	    	lotteryDrawPlayer.rewardMoney3= msg.getInt();
			lotteryDrawPlayer.rewarditem = new Item();
			lotteryDrawPlayer.rewarditem.name= msg.getString();
			byte imageID = msg.getByte();
			lotteryDrawPlayer.rewarditem.bagIcon = imageID;
			lotteryDrawPlayer.rewarditem.grade = msg.getByte();
	        return lotteryDrawPlayer;
	    }
	    
	    /**
	     * Same bounds and null handling as getLotteryDrawPlayer, applied to the winning records.
	     */
	    public ListPlayer getLotteryDrawHistoryPlayer(int index){
	    	if(lotteryDrawListHistory == null || lotteryDrawListHistory.isEmpty() 
	    			|| Tool.isArrayIndexOutOfBounds(index, lotteryDrawListHistory))
	    		return null;
	    	
	    	ListPlayer lotteryDrawPlayer = (ListPlayer)lotteryDrawListHistory.elementAt(index);
	    	return lotteryDrawPlayer;
	    }
	    
	    /**
	     * Shows the selected winning record in a window of type byte 37 that has only a close
	     * choice.
	     */
	    public static void doSeeLotteryDrawHistoryPlayerInfo(UIHandler uiHandle, LotteryDraw lotteryDraw, int index){
	    	if(uiHandle == null || lotteryDraw == null || uiHandle.getUIObject() == null){
	    		return ;
	    	}
	    	ListPlayer lotteryHistoryPlayer = lotteryDraw.getLotteryDrawHistoryPlayer(index);
	    	if(lotteryHistoryPlayer == null) return ;
	  
			StringBuffer rewardDesc = new StringBuffer();
			if(lotteryHistoryPlayer.rewarditem != null){
				rewardDesc.append(lotteryHistoryPlayer.rewarditem.getRewardDesc() + "\n");
			}
			
			// Here the currency word comes before the amount, for example "Lá50 ".
			if(lotteryHistoryPlayer.rewardMoney2 > 0){
				rewardDesc.append("L\u00e1"+lotteryHistoryPlayer.rewardMoney2 + " ");
			}
			if(lotteryHistoryPlayer.rewardMoney3 > 0){
				rewardDesc.append("B\u1ea1c"+lotteryHistoryPlayer.rewardMoney3 + " ");
			}
			Vector choice = new Vector();
			Vector action = new Vector();
			Tool.addChoiceMenu(choice, GameText.getText(4), action, -1);
			String[] choices = Tool.getStringArrayByVector(choice);
			UIHandler.createAreaMessageWin(Utilities.manageString("%U\nPh\u1ea7n th\u01b0\u1edfng: \n%U\nNg\u01b0\u1eddi tr\u00fang th\u01b0\u1edfng: %U",
					new String[]{lotteryHistoryPlayer.rewardDate,rewardDesc.toString(),
					lotteryHistoryPlayer.winnerList}),choices, action, UIAction.getUIActionInstance(),
					(byte) 37,uiHandle);
	    }
	    
	    
}
