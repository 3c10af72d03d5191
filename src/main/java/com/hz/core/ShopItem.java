/*
 * Client-side model and request logic for shop goods: the system shop, player stalls, a country
 * store record, and an exchange with sell listings and purchase orders. Most static methods build
 * a request with MsgHandler, block on waitForRequest, then read the reply from getReceiveMsg. Each
 * reply is parsed with a fromBytes factory, whose read order must match the server's write order.
 * The results then update the player's bag, money and the UI. State is shared through statics:
 * openItemShop sets GameWorld.shopID, which buy and sell then send, and stall and exchange methods
 * add or remove entries in GameWorld.shopList.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameForm;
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

public class ShopItem extends Item{
	/**
	 * Prices in the three currencies that setMoney maps from codes 11, 12 and 13. The display and
	 * price helpers only treat values above zero as charged.
	 */
	public int money1;
	public int money2;
	public int money3;

	/**
	 * Exchange listing or order id, sent by the retrieve, buy, provide, cancel and get requests.
	 * Retrieve and buy refuse any value that is not positive.
	 */
	public long goodId;//mua ban
	/**
	 * Filled only by fromBytesCountryStoreItem.
	 */
	public long uid;//CountryStore

	/**
	 * Both fields start at -1, and getDesc prints a value only when it is 0 or more, in red at 0.
	 * A successful system-shop buy overwrites both fields from the reply.
	 */
	public short maxBuy=-1;//限购数量
	public short allCount=-1;//库存数量

	public byte hotTypeOrNewItem;
	
	/**
	 * These alternative price fields are checked by getPrice after the three currency prices, in
	 * the order integral, arenaPoint, skyarenaPoint.
	 */
	public int honor;//CountryStore价格
	public int integral;// 积分兑换
	public int arenaPoint;// 个人竞技点
	public int skyarenaPoint;// 天下竞技点
	public byte enchantType;
	public int enchantNeed;
	/**
	 * On the player's own purchase list, this field holds the count already filled by sellers. The
	 * parser adds it into quantity, and doGoodsPurchaseGetMsg takes it back out after collecting.
	 */
	public short goodPurchaseCount;

	public byte combintype;
	/**
	 * Compared with this item's own id by isCombin_AtoA.
	 */
	public int combinItemID;

	/**
	 * Items whose id and quantity getCombinDesc checks against the player's bag.
	 */
	public Vector extraList;//合成所需的背包物品


	/**
	 * Codes other than 11, 12 and 13 leave every price unchanged.
	 */
	public void setMoney(byte moneytype, int m){
		switch(moneytype){
		case 11:
			this.money1 = m;
			break;
		case 12:
			this.money2=m;
			break;
		case 13:
			this.money3=m;
			break;
		}
	}
	
	/**
	 * True when the combination result id equals this item's id.
	 */
	public boolean isCombin_AtoA() {
		if(combinItemID == this.id){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the first positive price in the fixed order money1, money2, money3, integral,
	 * arenaPoint, skyarenaPoint. For example, money1 = 0 and money2 = 50 gives 50. It returns 0
	 * when none is positive, and honor is never consulted.
	 */
	public int getPrice() {
		return money1 > 0 ? money1 : money2 > 0 ? money2 : money3 > 0 ? money3 : integral > 0 ? integral : arenaPoint > 0 ? arenaPoint : skyarenaPoint > 0 ? skyarenaPoint : 0;
	}
	
	/**
	 * Follows the same priority order as getPrice, giving indexes 0 to 5, and returns 2 when no
	 * price is positive.
	 */
	public int getMoneyIconIndex(){
    	return money1 > 0 ? 0 : money2 > 0 ? 1 : money3 > 0 ? 2 : integral > 0? 3 : arenaPoint > 0? 4 :  skyarenaPoint > 0 ? 5 : 2;	
	}
	
	/**
	 * Uses the same codes as setMoney for the three currencies and 68 when only integral is set.
	 * Every other case returns 2.
	 */
	public int getMoneyType(){
		return  money1 > 0 ? 11 : money2 > 0 ? 12 : money3 > 0 ? 13 : integral > 0? 68 : 2;
	}
	
	/**
	 * Appends one coloured segment per positive price, each multiplied by quantity, with no
	 * separator between segments. For example, money1 = 5 with quantity 3 yields "KNB15". The
	 * result is an empty string when no price is positive.
	 */
	public String getMoneyStringByQuantity( int quantity) {
		StringBuffer sb = new StringBuffer();
		if (money1 > 0) {
			sb.append(PowerString.makeColorString("KNB" + money1 * quantity, 0xffff00));
		}
		if (money2 > 0) {
			sb.append(PowerString.makeColorString("L\u00e1" + money2 * quantity, 0x9acaff));
		}
		if (money3 > 0) {
			sb.append(PowerString.makeColorString("B\u1ea1c" + money3 * quantity, 0xc45712));
		}
		return sb.toString();
	}
	
	/**
	 * Builds the same coloured segments as getMoneyStringByQuantity, but at unit price.
	 */
	public String getMoneyString() {
		StringBuffer sb = new StringBuffer();
		if (money1 > 0) {
			sb.append(PowerString.makeColorString("KNB" + money1, 0xffff00));
		}
		if (money2 > 0) {
			sb.append(PowerString.makeColorString("L\u00e1" + money2, 0x9acaff));
		}
		if (money3 > 0) {
			sb.append(PowerString.makeColorString("B\u1ea1c" + money3, 0xc45712));
		}
		return sb.toString();
	}
	/**
	 * The country store record holds uid, the honor price, then both attribute blocks. slotPos is
	 * set to -1 because the item is not in any bag slot. Any parse exception makes the method
	 * return null instead of a partial item.
	 */
	public static ShopItem fromBytesCountryStoreItem(Message m) {
		ShopItem i=null;
		try {
			i=new ShopItem();
			i.uid = m.getLong();
			i.honor = m.getInt();//价格
			Item.fromBytesAtts1(i, m);
			Item.fromBytesAtts2(i, m);
			i.slotPos = -1;
		} catch (Exception e) {
			i = null;
		}
		return i;
	}
	/**
	 * Set only by fromBytesShopItem. It switches getTimeStr to the per-minute format used for shop
	 * goods.
	 */
	boolean isSystemShopItem=false;
	protected String getTimeStr() {
				if(isSystemShopItem)return Utilities.getTimeStrByMin(ownTime,true);// 商城物品按分钟显示
		return super.getTimeStr();
	}
	protected String getPowerDesc( int pos, short power) {
				return Define.getPowerDesc(pos, power);
	}
	/**
	 * Reads a system shop record: attribute block 2, three prices, status, maxBuy, allCount and a
	 * one-byte flag. Exceptions are swallowed, so a partly read item is still returned. durability
	 * is set to durMax so shop goods show at full durability.
	 */
	public static ShopItem fromBytesShopItem(Message m,short newShopId) {// 系统商城物品
		ShopItem i=new ShopItem();
		i.isSystemShopItem=true;
		try {
			
			Item.fromBytesAtts2(i, m);
			i.money1=m.getInt();
			i.money2=m.getInt();
			i.money3=m.getInt();
			i.status=m.getByte();
			i.maxBuy = m.getShort();
			i.allCount=m.getShort();
			i.hotTypeOrNewItem=m.getByte();
			i.durability=i.durMax;
		} catch (Exception e) {
		}
		return i;
	}

	// 玩家商店物品
	public static ShopItem fromBytesPlayerShopItem(Message m) {
		ShopItem i = new ShopItem();
		try {
			Item.fromBytesAtts1(i, m);
			Item.fromBytesAtts2(i, m);
			i.quantity = m.getByte();
			i.money1 = m.getInt();
			i.money3 = m.getInt();
		} catch (Exception e) {
		}
		return i;
	}

	// 商品購買(商品類型)
	public static ShopItem fromBytesGoodsItem(Message m) {
		ShopItem i = new ShopItem();
		try {
			Item.fromBytesAtts1(i, m);
			Item.fromBytesAtts2(i, m);
			i.goodId = m.getLong();
			i.quantity = m.getByte();
			i.money1 = m.getInt();
			i.money3 = m.getInt();
			i.expireTime = m.getLong();
		} catch (Exception e) {
		}
		return i;
	}
	
	//商品求购、索购
	public static ShopItem fromBytesGoodsPurchaseItem(Message m, boolean isMyList) {
		ShopItem i = new ShopItem();
		try {
			Item.fromBytesAtts2(i, m);
			i.goodId = m.getLong();
			i.quantity = m.getShort();//purchaseNumber
			if(isMyList){
				i.goodPurchaseCount = m.getShort();
				i.quantity += i.goodPurchaseCount;
			}
			i.money1 = m.getInt();
			i.money3 = m.getInt();
			i.expireTime = m.getShort();
		} catch (Exception e) {
		}
		return i;
	}
	
	public String getDesc(Player p, int t ) {
		return getDesc(p, t, false);
	}
	
	/**
	 * Builds a price line, then the limit and stock values, then the Item description. The price
	 * line appears only when some price is positive. The limit ends with two spaces and the stock
	 * with a newline, so both share one line when both are shown.
	 */
	public String getDesc(Player p, int t, boolean isAppraisal) {
		String releStr="";
		String str = "";
			if (money1 > 0) {
				str += (PowerString.makeColorString(" " +Model.getMoneyText(11)+ money1, 0xffff00));
			}
			if (money2 > 0) {
				str += (PowerString.makeColorString(" " +Model.getMoneyText(12)+ money2, 0x9acaff));
			}
			if (money3 > 0) {
				str += (PowerString.makeColorString(" " +Model.getMoneyText(13)+ money3, 0xc45712));
			}
		if (!Tool.isNullText(str)) {
			str = Utilities.manageString("\u00d4: %U", str + "\n");
			releStr+=str;
		}

		
		if(this.maxBuy>=0){
			releStr+=Utilities.manageString("Gi\u1edbi h\u1ea1n mua:  %U", PowerString.makeColorString(this.maxBuy+"",this.maxBuy==0? 0xff0000 : 0x00ff00))+"  ";
		}
		
		if(this.allCount>=0){
			releStr+=Utilities.manageString("Trong kho: %U c\u00e1i", PowerString.makeColorString(this.allCount+"",this.allCount==0? 0xff0000 : 0x00ff00))+"\n";
		}
		
		str = super.getDesc(p,t, isAppraisal);

		
		return releStr+str;

	}
	/**
	 * Returns the plain Item description without the price, limit and stock header.
	 */
	public String getItemDesc(Player p, int t) {
		return super.getDesc(p, t, false);

	}
	public String getCombinDesc(Player p, boolean isNamed) {
		return getCombinDesc(p, isNamed, false);
	}

	public String getCombinDesc(Player p, boolean isNamed, boolean advanceFlag) {
		return getCombinDesc(p, isNamed, advanceFlag, 1);
	}
	
	/**
	 * 获取合成或升级界面需求, 名字和收集到的数量
	 * @param p
	 * @param isNamed
	 * @param advanceFlag 是否为进阶
	 * @param num 需要的倍数
	 * @return 需求描述, 玩家或背包为空时返回空串
	 */
	public String getCombinDesc(Player p, boolean isNamed, boolean advanceFlag, int num) {
		StringBuffer s = new StringBuffer();
		
		String str = "";
		// With no player or bag, even the header is skipped and an empty string is returned.
		if ( p==null || p.bag ==null) { return s.toString(); } 
			// 1、所需货币
			s.append("V\u1eadt li\u1ec7u y\u00eau c\u1ea7u: \n");
			// The currency line is scaled by num, the same multiple applied to each material.
			if (!Tool.isNullText(str = getMoneyStringByQuantity(num))) {
				s.append(str +"\n");
			}
			// 2、指定的背包物品
			Item source;
			if ( extraList != null && !extraList.isEmpty() ) {
				for ( int i = 0;i < extraList.size() ; i++ ) {
					if ( (source = (Item)extraList.elementAt(i)) !=null ) {
						// Each extraList entry is checked against the full bag count for its id,
						// so two entries with one id are each compared to the same total.
						int count = p.bag.getItemNumByID(source.id);
						s.append(PowerString.makeColorString(source.name + " x " + source.quantity*num, Define.getGradeColor(source.grade)));
						// Compares against quantity × num. For example,
						// a need of 2 × 3 shows "x 6" and 4 held is red.
						if ( count >= source.quantity*num ) {
							s.append(" " + Utilities.manageString("(Hi\u1ec7n c\u00f3 %U)", count+""));
						}else {
							s.append(PowerString.makeColorString(" "+Utilities.manageString("(Hi\u1ec7n c\u00f3 %U)", count+""), 0xff0000));
						}
						s.append("\n");
					} 
				}
			}
		
		// The name block is appended only when isNamed is set. advanceFlag picks the heading and
		// adds the extra advance note.
		if (isNamed) {
			if (advanceFlag) {
				s.append("\n" + "Sau khi ti\u1ebfn b\u1eadc c\u01b0\u1eddng h\u00f3a trang b\u1ecb:");
			}else {
				s.append("\n" + "C\u01b0\u1eddng h\u00f3a trang b\u1ecb sau khi h\u1ee3p th\u00e0nh: ");
			}
			s.append("\n" + getNameInfo());
			//进阶提示
			if ( advanceFlag ) {
				s.append("\nL\u1ea7n \u0111\u1ea7u ti\u1ebfn b\u1eadc s\u1ebd nh\u1eadn thu\u1ed9c t\u00ednh ti\u1ebfn b\u1eadc, sau \u0111\u00f3 c\u00f3 50% t\u1ef7 l\u1ec7 nh\u1eadn thu\u1ed9c t\u00ednh ti\u1ebfn b\u1eadc m\u1edbi");
			}
		}


		return s.toString();
	}
	/**
	 * Passes each amount unchanged to addValue under codes 11, 12 and 13, so the sign of each
	 * argument decides the direction of the change.
	 */
	public static void reduceMoney( Player p,  int subMoney,  int countryMoney, int useMoney){
		if ( p != null ) {
			p.addValue(11, subMoney);
			p.addValue(12, countryMoney);
			p.addValue(13, useMoney);
		}
		
	}
	/**
	 * Buys quantity units from the shop whose id is in GameWorld.shopID. A true result means the
	 * item was added to the bag or applied as hair or face. Every other path, including a
	 * cancelled confirmation, returns false.
	 */
	public static final boolean doItemShopBuyMsg(Player p, ShopItem item,int quantity, UIHandler h){
		if ( !SafeLock.doSafeLockVerify() || p ==null || item ==null || !(item instanceof ShopItem)) {
			return false;
		}
		short shopId = GameWorld.shopID;
		int subMoney = item.money1*quantity;
		int countryMoney = item.money2*quantity;
		int useMoney = item.money3*quantity;
		StringBuffer tempBuffer = new StringBuffer();
		// Confirmation is asked when a multi-unit buy costs money1, when money1 totals 40 or more,
		// or when money2 totals 100 or more. For example, 1 unit at money1 = 30 buys without
		// asking, and 2 units at money1 = 1 asks. money3 alone never triggers the prompt.
		if ( (quantity > 1&&subMoney>0) || subMoney >= 40 || countryMoney >= 100 ) {//多件购买或金额较大时需要二次确认
			StringBuffer sb = new StringBuffer();
			if ( subMoney > 0 ){
				sb.append("KNB" + subMoney);
			}
			if ( countryMoney > 0 ) {
				sb.append(" L\u00e1" + countryMoney);
			}
			if ( useMoney > 0 ) {
				sb.append(" B\u1ea1c" + useMoney);
			}
			// The dialog result 20 is treated as a refusal, and any other result continues the
			// buy.
			switch ( UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities.manageString("Mua/cFFFF00%U/p c\u00e1i, c\u1ea7n ti\u00eau hao /cff0000%U/p , \u0111\u1ed3ng \u00fd kh\u00f4ng?", new String[]{item.name +" "+ quantity, sb.toString()}), 3)) {
			case 20:
				return false;
			default:
				break;
			}
		}
		

		
		// The local balance check comes before the request, so an unaffordable buy sends nothing.
		if ( Model.checkEnoughMoney(subMoney, countryMoney, useMoney)) {		
			PlayerBag bag= p.bag;
			if (bag != null && MsgHandler.waitForRequest(MsgHandler.createItemShopBuy(shopId, item, quantity))) {
					Message m = MsgHandler.getReceiveMsg();
					if ( m!= null ) {
						// Reply codes: a negative code carries an error text, 1 means prices
						// changed, 2 is a hair or face purchase, and 0 is a normal purchase.
						int result = m.getByte();
						
						if ( result < 0 ) {
							String msg = m.getString();
							
							// Code -14 shows a VIP prompt only when the bag's slot-17 item exists
							// and its expireTime has passed. The renewal wording is used if the
							// player still has a VIP level. Every branch returns false.
							if ( result == -14 ) {//非VIP专属提示
								String vipPrompt = Utilities.manageString("B\u1ea1n kh\u00f4ng ph\u1ea3i %U, kh\u00f4ng th\u1ec3 mua v\u1eadt ph\u1ea9m %U. C\u00f3 m\u1edf \u0111\u1eb7c quy\u1ec1n %U?",new String[]{"VIP", "VIP", "VIP"});
								// VIP过期提示
								if ( p.bag !=null ) {
									Item vipItem = p.bag.getItem(17);
									if ( vipItem!=null) {
										// vipTime is expireTime minus the current time, so 0 or
										// less means expired.
										long vipTime = vipItem.expireTime - System.currentTimeMillis();
										if ( p.getVipLevel() >0&&vipTime <=0) {
											vipPrompt = Utilities.manageString("\u0110\u1eb7c quy\u1ec1n %U c\u1ee7a b\u1ea1n \u0111\u00e3 qu\u00e1 h\u1ea1n, duy tr\u00ec xong c\u00f3 th\u1ec3 ti\u1ebfp t\u1ee5c h\u01b0\u1edfng quy\u1ec1n %U! C\u00f3 duy tr\u00ec %U kh\u00f4ng?", new String[]{"VIP", "VIP", "VIP"});
										}
										
										if ( vipTime <=0 ) {
											switch ( UIHandler.waitForTwiceSureUI(GameText.getText(15), vipPrompt, 3)) {
											case 20:
												return false;
											}
											UIHandler.closeAllUI();
											ListPlayer.doOpenVIP(vipItem, null);
										}
										return false;
									} 
								}
								return false;
							}else if ( result == -19 ) {
								ListPlayer.doSuperQQNotice();
							}else {
								UIHandler.errorMessage(msg);
							}
							return false;
						}
						
						// On code 1 the shop list is fetched again into the UI object, and the
						// layer is told with action 108 so it redraws the new prices.
						if ( result == 1 ) {//存在价格刷新
							if ( h != null) {
								if (h.getUIObject() !=null ) {
									h.getUIObject().tempObjList = getShopItemList(GameWorld.shopID);
								}
								h.notifyLayerAction(108);								
							}
							UIHandler.alertMessage("Ng\u01b0\u1eddi qu\u1ea3n l\u00fd \u0111\u00e3 \u0111i\u1ec1u ch\u1ec9nh thu\u1ebf su\u1ea5t khi\u1ebfn gi\u00e1 ti\u1ec1n thay \u0111\u1ed5i, m\u1eddi b\u1ea1n xem!");
							return false;
						}
						
						
						// On code 2 nothing is added to the bag; the look is applied to the player
						// sprite, and money and limits are taken from the reply.
						if ( result == 2 ) {
							if ( Define.isHairItem(item.id)) {//头发检测
								p.updateHair(item);
								p.refreshWorldSprite();
							
							}else if ( Define.isFaceItem(item.id)) {
								p.updateFace(item);
								p.refreshWorldSprite();
							
							}
							StringBuffer sb = new StringBuffer();
							Model.setPlayerMoney(m.getInt(), m.getInt(), m.getInt(), sb);
							item.maxBuy = m.getShort();
							item.allCount = m.getShort();
							UIHandler.alertMessage("Mua th\u00e0nh c\u00f4ng"+item.getNameInfo()+"\n"+sb.toString());
							return true;
						}
						
						if ( result != 0 ) {
							return false;
						}
						
						
						// Reply order for code 0: item id, a short that is skipped, quantity byte,
						// three money totals, then maxBuy and allCount. All fields are read before
						// the id and quantity check, so the limits update even when that check
						// fails.
						int temp = m.getInt();
						m.getShort();
						
						int quaTemp = m.getByte();
						subMoney = m.getInt();
						countryMoney = m.getInt();
						useMoney = m.getInt();
						
						item.maxBuy=m.getShort();
						item.allCount=m.getShort();
						if ( temp != item.id || quaTemp!=quantity ) {
							return false;
						}
						// 物品添加
						Item copyItem = item.clone();
						copyItem.status = item.status;
						copyItem.setExpireTime(copyItem.ownTime);
						bag.addItem(copyItem, (short)quantity);
						StringBuffer sb = new StringBuffer();
						Model.setPlayerMoney(subMoney, countryMoney, useMoney, sb);
						UIHandler.alertMessage( "Mua th\u00e0nh c\u00f4ng"+item.getNameInfo()+GameText.getText(64)+quantity+"\n"+sb.toString());
						return true;
					}
				}
				
			}
		return false;
	}
	
	/**
	 * Sells quantity units from item's bag slot to the current shop. Items of grade above 2 ask
	 * first. After the server accepts, the same quantity is removed from that slot locally.
	 */
	public static final boolean doItemshopSellMsg(Player p, Item item, int quantity){
		boolean result = false;
		if ( !SafeLock.doSafeLockVerify() ) {
			return result;
		}
		
		if ( item!=null ) {
				PlayerBag bag = p.bag;
				if ( bag != null) {
					
					//需要提示确认
					if ( item.grade > 2 ){
						switch ( UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities.manageString("\u0110\u1ed3ng \u00fd b\u00e1n %U kh\u00f4ng?", item.getNameInfo()), 3)) {
						case 20:
							return result;
						}
					}
					
					if ( MsgHandler.waitForRequest(MsgHandler.createItemShopSell(GameWorld.shopID ,item.id, item.slotPos, (byte)quantity))) {
						bag.removeBagItemByPos(item.slotPos, quantity);
						UIHandler.alertMessage("B\u00e1n th\u00e0nh c\u00f4ng"+item.getNameInfo()+GameText.getText(64) + quantity);
						result = true;
					}

				}	
		}
	return result;
	}
	
    /**
     * The item count is an unsigned byte, so 0 to 255 items can be read. The method returns null
     * when the request fails, no reply arrives or the count is zero.
     */
    private static Vector getShopItemList(short shopId) {
    	Vector shopItemList = null;
		if (MsgHandler.waitForRequest(MsgHandler.createItemShopListMsg(shopId))) {
			Message m = MsgHandler.getReceiveMsg();
			if (m != null) {
				int listNum = m.getByte() & 0x00FF;
				if (listNum > 0) {
					shopItemList = new Vector();
					for (int i = 0; i < listNum; i++) {
						shopItemList.addElement(ShopItem.fromBytesShopItem(m, shopId));
					}
				}
			}
		}	
		return shopItemList;
    }
    
	/**
	 * GameWorld.shopID changes only when the list loads, so later buys and sells go to a shop that
	 * is actually open.
	 */
	public static final void openItemShop(short id) {
		Vector shopItemList;
		if ((shopItemList = getShopItemList(id)) != null) {
			GameWorld.shopID = id;
			GameWorld.doGetItemSuit(shopItemList);
			UIHandler.createShopItemUI(shopItemList, null, 0);
			isEnterAutoSell = true;
		}
	}
	
	public static boolean isEnterAutoSell = false;

	/**
	 * Opens a stall for the items in GameWorld.shopList, which must be non-empty. After the server
	 * accepts, each listed item's bag slot is shop-locked by its slotPos. The shop type is set to
	 * 1 for enchant stalls and 0 otherwise, which doPlayerShopListMsg later reads.
	 */
	public static boolean doPlayerShopStartMsg(String shopName, Player mp,boolean isEnchant){
		boolean result = false;
		Vector list = GameWorld.shopList;
		if ( list!=null && list.size() > 0 && mp!=null ) {
			PlayerBag mb = mp.bag;
			if ( mb != null) {
				Message m = isEnchant ? MsgHandler.createPlayerEnchantShopStartMsg(shopName, list)
				: MsgHandler.createPlayerShopStartMsg(shopName, list);
				if (m != null && MsgHandler.waitForRequest(m)) {
					mp.setShopMode(true);
					mp.shopName = shopName;
					for ( int i = 0 ; i < list.size() ; i++ ) {
						Item serverItem = (Item)list.elementAt(i);
						if ( serverItem!=null ) {
							Item selfItem = mb.getItem(serverItem.slotPos);
							if ( selfItem!=null ) {
								selfItem.setShopLocked(true);
							}
						}
					}
					if ( isEnchant ) {
						mp.setShoptype((byte)1);
						UIHandler.alertMessage("B\u00e0y s\u1ea1p ph\u1ee5 ma th\u00e0nh c\u00f4ng! Ng\u01b0\u1eddi kh\u00e1c c\u00f3 th\u1ec3 d\u00f9ng s\u1ea1p c\u1ee7a b\u1ea1n \u0111\u1ec3 ph\u1ee5 ma.");
					}else {
						mp.setShoptype((byte)0);
						UIHandler.alertMessage(GameText.getText(83), "B\u00e0y b\u00e1n \u0111\u00e3 b\u1eaft \u0111\u1ea7u, ng\u01b0\u1eddi kh\u00e1c c\u00f3 th\u1ec3 mua v\u1eadt ph\u1ea9m c\u1ee7a mi!");
					}
					
					UIHandler.updateWorldIconPoint();
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Lists another player's stall. Only shop types 0 and 1 send a request; for any other type the
	 * method returns false without contacting the server.
	 */
	public static boolean doPlayerShopListMsg(Model m){
		boolean result = false;
		if ( m !=null) {
			Message msg = null;
			if ( m.getShoptype() == 0 ){
				msg = MsgHandler.createPlayerShopItemListMsg(m.getId());
			}else if ( 1 == m.getShoptype() ){
				msg = MsgHandler.createPlayerEnchantShopItemListMsg(m.getId());
			}
			
			if ( msg!=null && MsgHandler.waitForRequest(msg)) {
				Message receiveMsg = MsgHandler.getReceiveMsg();
				if ( receiveMsg!=null ) {
					// The reply begins with a string that is read and discarded, followed by a
					// signed byte count.
					receiveMsg.getString();
					byte listNum = receiveMsg.getByte();
					if ( listNum > 0 ) {
						Vector list = new Vector();
						for (int i = 0; i < listNum; i++) {
							ShopItem item = ShopItem
									.fromBytesPlayerShopItem(receiveMsg);
							// Stall entries are unlocked so they can be bought in the UI, unlike
							// the locked copies in the owner's bag.
							item.setShopLocked(false);
							list.addElement(item);
						}
						if (list != null && list.size() > 0) {
							GameWorld.doGetItemSuit(list);
							if (m.getShoptype() == 0) {
								UIHandler.createShopItemUI(
										list, m, 1);
							}else if ( 1 == m.getShoptype() ){
								UIHandler.createShopItemUI(list, m, 3);
							}else {
								return result;
							}
							result = true;
						} else {
							UIHandler.alertMessage("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m b\u00e0y b\u00e1n ");
						}

					}
				}
				
			}
		}
		
		return result;
	}
	
	/**
	 * Buys n units of a stall item. A clone with copied variable data and quantity n is sent, and
	 * on success that clone is added to the player's own bag. No local money change happens here.
	 */
	public static boolean doPlayerShopBuyMsg(Model m, Item obj, int n){
		boolean result = false;
		if ( m !=null && obj != null ) {

			Player mp = GameWorld.myPlayer;

			if ( mp != null ) {

				PlayerBag mb = mp.bag;

				if ( mb != null ) {
					Item item = obj.clone();
					obj.setVarItemDataTo(item);

					item.setShopLocked(false);
					// 向服务器发包，购买物品
					item.quantity = (short)n;
					if (MsgHandler.waitForRequest(
								MsgHandler.createPlayerShopBuyMsg(m.getId(), item))) {		
							mb.addItem(item);
							result = true;
					}
				}
			}
		}
		return result;
	}
    
    /**
     * Returns six values: category byte, subType, quality, two fixed 1 bytes, and the 6802 widget
     * object (the item name). Returns null as soon as a required widget or value is missing.
     */
    public static Object[] getGoodsFindDataByUI(UIHandler handler, boolean isMainSearch){
    	if ( handler == null ) {
    		return null;
    	}
    	GWidget gWidget = null; GWindow gWindow = null;
    	// The goods class defaults to byte 0 when no filter widget supplies one.
    	Object goodsClass = new Byte((byte)0);
        if ( isMainSearch ) {
        	if ( (gWidget = handler.getGWidgetByEventType(15005)) !=null ) {
        		goodsClass = gWidget.getObj();
        	}
        }else {
        	// In a non-main search, an action from widget 6803 keeps the default class. Any other
        	// action needs a focused object in window 6801, or the method returns null.
        	if ( handler.getActionGWidget().getEventType() != 6803 ) {
        		if ( (gWindow = handler.getGWindowByEventType(6801))!=null ) {
        			if ( gWindow.focusWidget != null && gWindow.focusWidget.getObj() !=null ) {
        				goodsClass = gWindow.focusWidget.getObj();
        			}else {
        				return null;
					}
        		}else {
        			return null;
				}
        	}
        }
        // In a main search, the widget for event 20701 overrides any value from 15005, and a
        // missing 20701 value aborts the search.
        if ( isMainSearch ) {
        	if ( (gWidget =handler.getGWidgetByEventType(20701)) ==null ||gWidget.getObj() ==null ) {
            	return null;			
            }
            goodsClass = gWidget.getObj();
        }
        
    	Object subType = null;
        if ( ((gWidget = handler.getGWidgetByEventType(6804))==null ) || gWidget.getObj() ==null) {
        	return null;
        }else {
        	subType = gWidget.getObj();
        }
        
    	Object quality = null;
        if ( ((gWidget = handler.getGWidgetByEventType(6806))==null ) || gWidget.getObj() ==null) {
        	return null;
        }else {
        	quality = gWidget.getObj();
        }
        
    	Object itemName = null;
        // Only the 6802 widget itself is required, so the returned name may be null.
        if ( (gWidget = handler.getGWidgetByEventType(6802))==null ) {
        	return null;
        }else {
        	itemName = gWidget.getObj();
        }
        
        return new Object[]{goodsClass, subType, quality, new Byte((byte)1), new Byte((byte)1), itemName};
    }
    /**
     * Expects the six-element array from getGoodsFindDataByUI: elements 0 to 4 must be Byte and
     * element 5 a String. It returns the current page of listings together with the total match
     * count across all pages.
     */
    public static Object[] doGoodsSellFindMsg(Object[] o, int page, int orderId){
    	if ( o !=null && o.length==6 ) {
    		if ( MsgHandler.waitForRequest(MsgHandler.createGoodsSellFind(Define.getGoodsType(((Byte)o[0]).byteValue()), ((Byte)o[1]).byteValue(), ((Byte)o[2]).byteValue(), ((Byte)o[3]).byteValue(), ((Byte)o[4]).byteValue(), (String)o[5],(short)(page), orderId))) {
				Message m = MsgHandler.getReceiveMsg();
				if ( m !=null ) {
					int allListNum = m.getInt();//全部返回的list个数
					Vector itemList = new Vector();
					short currentListNum = m.getShort();
					for ( int i = 0 ;i< currentListNum ; i++ ) {
						itemList.addElement(ShopItem.fromBytesGoodsItem(m));
					}
					GameWorld.doGetItemSuit(itemList);
					return new Object[]{itemList, new Integer(allListNum)};
				}
			}
    	}
    	return null;
    }
    
	/**
	 * Fetches the player's own sell listings, reading a signed byte count. It returns an empty
	 * vector when the reply holds none and null when the request fails.
	 */
	public static Vector doGoodsSellListMsg() {
		Vector list = null;
		if (MsgHandler.waitForRequest(MsgHandler
				.createGoodsSellList())) {
			Message m = MsgHandler.getReceiveMsg();
			if (m != null) {
				list = new Vector();
				byte listNum = m.getByte();
				for (int i = 0; i < listNum; i++) {
					list.addElement(ShopItem.fromBytesGoodsItem(m));
				}
				GameWorld.doGetItemSuit(list);
			}
		}
				
		return list;
	}


	/**
	 * Lists quantity units of item for sale. After the server accepts, they are removed from
	 * item's bag slot.
	 */
	public static boolean doGoodsSellSubmitMsg(Player p, Item item, byte quantity, int cyprice, int monetype) {

		boolean result = false;
		if (p != null) {
			PlayerBag mb = p.bag;
			if (mb != null) {
				if (item != null && MsgHandler
						.waitForRequest(MsgHandler.createGoodsSellSubmit(item, quantity, cyprice, monetype))) {
					mb.removeBagItemByPos(item.slotPos, quantity);
					UIHandler.alertMessage("Treo b\u00e1n th\u00e0nh c\u00f4ng!");
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Withdraws a listing. On success the same object is removed from GameWorld.shopList when that
	 * list exists.
	 */
	public static boolean doGoodsSellRetrieveMsg( ShopItem item){
		boolean result = false;
		if ( !SafeLock.doSafeLockVerify() ) {
			return result;
		}
		
		if ( item!=null && item.goodId >0 ) {
			if ( MsgHandler.waitForRequest(MsgHandler.createGoodsSellRetrieve(item.goodId))) {
				if ( GameWorld.shopList != null ) {
					GameWorld.shopList.removeElement(item);
				}
				UIHandler.alertMessage("H\u1ee7y treo b\u00e1n th\u00e0nh c\u00f4ng!");
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Buys an exchange listing at its money prices after a local balance check. If checkTwiceMoney
	 * builds no text because every price is zero, the request is sent without a dialog. Otherwise
	 * a dialog result of 20 cancels.
	 */
	public static boolean doGoodsSellBuyMsg(ShopItem item){
		boolean result = false;
		if ( !SafeLock.doSafeLockVerify() ) {
			return result;
		}
		if ( item!=null && item.goodId >0 ) {
			int subMoney = item.money1;
			int countryMoney = item.money2;
			int useMoney = item.money3;
			
			// 合法性校验
			if (Model.checkEnoughMoney(subMoney, countryMoney, useMoney)) {
				StringBuffer sb = new StringBuffer();
				if ( !checkTwiceMoney(subMoney, countryMoney, useMoney, sb)
						|| UIHandler.waitForTwiceSureUI("Mua S\u1edf G.D\u1ecbch", sb.toString(), 3) != 20 ) {
					result = MsgHandler.waitForRequest(MsgHandler.createGoodsSellBuy(item.goodId));
				}
			}
			
		}
		return result;
	}
	
	/**
	 * Returns false and leaves sb untouched when no amount is positive. Otherwise it appends one
	 * coloured line per positive amount inside the prompt.
	 */
	public static boolean checkTwiceMoney( int subMoney, int countryMoney, int useMoney, StringBuffer sb ){
		String msg = "";
		if ( subMoney > 0) {
			msg +=(PowerString.makeColorString("KNB" + subMoney, 0xffff00)+"\n");
		}
		if ( countryMoney > 0) {
			msg +=(PowerString.makeColorString("L\u00e1" + countryMoney, 0x9acaff)+"\n");
		}
		if ( useMoney > 0) {
			msg +=(PowerString.makeColorString("B\u1ea1c" + useMoney, 0xc45712)+"\n");
		}
		if ( Tool.isNullText(msg)) {
			return false;
		}else {
			sb.append(Utilities.manageString("Mua v\u1eadt ph\u1ea9m n\u00e0y c\u1ea7n \n%U \u0111\u1ed3ng \u00fd mua kh\u00f4ng? ", msg));
			return true;
		}
    }
	
	/**
	 * A null item queries id 0, and the two 1 bytes match the fixed values sent by the sell
	 * search. The result pairs the current page with the total count.
	 */
	public static Object[] doGoodsPurchaseListMsg( int lType, Item item, int page, int sortID) {
		Vector list = null;
		if (MsgHandler
				.waitForRequest(MsgHandler.createGoodsPurchaseList((byte)lType, item ==null ? 0 : item.id,(byte)1,(byte)1,(short)page, sortID))) {
			Message m = MsgHandler.getReceiveMsg();
			if (m != null) {
				list = new Vector();
				int allListNum = m.getInt();//全部返回的list个数
				short currentListNum = m.getShort();
				for (int i = 0; i < currentListNum; i++) {
					list.addElement(ShopItem.fromBytesGoodsPurchaseItem(m, false));
				}
				GameWorld.doGetItemSuit(list);
				return new Object[]{list, new Integer(allListNum)};
			}
		}
		return null;
	}
	
	/**
	 * When more than one unit is held, a form asks how many to provide; closing that form cancels.
	 * A fresh three-element array is then passed to receive price data.
	 */
	public static void getGoodsProvideInfo( UIHandler h,  Item item){
		if ( !SafeLock.doSafeLockVerify() ) {
			return;
		}
		int selectQua = item.quantity;
		if ( selectQua > 1){
			Message msg = GameForm.waitForGameForm(GameForm.createGoodsProvideForm(selectQua, 19, 2));
			if (msg == null ){
				return;
			}
			selectQua = msg.getInt();
		}
		getGoodsProvideInfo(h, item, selectQua, new int[3]);
	}
	
	/**
	 * Works only from UI handler types 68, 207 and 96. A result of 0 or less refreshes the
	 * equipment or bag view. Codes 1 and 2 show the quoted totals from temp with a price warning
	 * and offer three buttons carrying item and temp.
	 */
	public static void getGoodsProvideInfo( UIHandler h, Item item, int selectQua, int[] temp) {
		if ( item==null || temp == null
				|| !( h.getType() == 68 || h.getType() == 207 || h.getType() == 96)  
				) {
			return;
		}
		int ret = doGoodsAutoProvideMsg(item, selectQua, temp);
		if ( ret <= 0 ){
			if ( h.getType() == 68 || h.getType() == 207 ) {
				UIHandler.updateDataToPlayerEquipUI(h, GameWorld.myPlayer, false);
			}else if ( h.getType() == 96 ){
				UIHandler.updateDataToMyPlayerBag(h, GameWorld.myPlayer);
			}
			return;
		}
		String msg = Utilities.manageString("B\u00e1n: %U  Gi\u00e1:  %U", 
				new String[]{item.name+ GameText.getText(64)+temp[2]+"\n", 
				temp[0]+ Model.getMoneyText(11)+ "," +temp[1]+ Model.getMoneyText(13)+ "\n"});
		if ( ret == 1 ) {
			msg = msg+"Gi\u00e1 v\u1eadt ph\u1ea9m c\u00f3 th\u1ec3 c\u00f3 dao \u0111\u1ed9ng 10%, gi\u00e1 giao d\u1ecbch c\u00f3 th\u1ec3 cao h\u01a1n ho\u1eb7c th\u1eadp ho\u0103n gi\u00e1 b\u00ean tr\u00ean.";
		}else if ( ret == 2 ){
			msg = msg+"Gi\u00e1 v\u1eadt ph\u1ea9m dao \u0111\u1ed9ng qu\u00e1 10%, h\u00e3y x\u00e1c nh\u1eadn l\u1ea1i gi\u00e1 giao d\u1ecbch.";
		}
		UIHandler.createAreaMessageWin(msg, new String[]{GameText.getText(23), GameText.getText(125),GameText.getText(4)}, 
				new Object[]{item, temp}, UIAction.getUIActionInstance(),(byte)0, h);
		return;
	}
	
	/**
	 * A count of 0 or less on a multi-unit listing asks for the amount, and anything still 0 or
	 * less becomes 1. After success, providing all units marks status bit 512; otherwise quantity
	 * drops, for example from 5 to 3 when 2 are given.
	 */
	public static boolean doGoodsProvideMsg( UIHandler h, ShopItem item, int selectQua) {
		if ( !SafeLock.doSafeLockVerify() || item == null) {
			return false;
		}
		
		if ( selectQua <= 0 && item.quantity >1 ) {
			Message msg = GameForm.waitForGameForm(GameForm.createGoodsProvideForm(item.quantity, 26, 4));
			if (msg == null ){
				return false;
			}
			selectQua = msg.getInt();
		}
		if ( selectQua <= 0 ) {
			selectQua = 1;
		}
		
		if (!MsgHandler.waitForRequest(MsgHandler.createGoodsProvideMsg(item.goodId, selectQua))) {
			return false;
		}else {
			if ( item.quantity <= selectQua) {
				item.setStatusBit(true, 512);
				
			}else {
				item.quantity -= selectQua;
			}
			
			if ( h !=null ) {
				h.notifyLayerAction(113);
			}
			
		}

		return true;
	}
	
	/**
	 * Reply: code, count and two money values. Code 0 removes count units from the slot and
	 * credits both currencies, returning 0 only if the player and bag exist, or -1 otherwise.
	 * Codes 1 and 2 store money1, money3 and count into temp[0..2]. Any other code is returned as
	 * is, and -1 means no reply.
	 */
	public static int doGoodsAutoProvideMsg( Item item, int quantity, int[] temp){
		byte result = -1;
		if (  item!=null 
				&&  MsgHandler.waitForRequest(MsgHandler.createGoodsAutoProvide(item, quantity, temp))) {
			Message msg  = MsgHandler.getReceiveMsg();
			if ( msg !=null ) {
				byte code = msg.getByte();
				short count = msg.getShort();
				int subMoney = msg.getInt();
				int useMoney = msg.getInt();
				if ( code == 0 ) {
					Player p = GameWorld.myPlayer;
					if ( p !=null) {
						PlayerBag bag = p.bag;
						if ( bag !=null ) {
							bag.removeBagItemByPos(item.slotPos, count);
							p.addValue(11, subMoney);
							p.addValue(13, useMoney);
							
								String str = (String)(subMoney > 0 ? Model.getMoneyText(11)+subMoney +" " : "");
	
								str += (useMoney > 0 ? Model.getMoneyText(13)+useMoney +" " : "");
	
																
							UIHandler.alertMessage(Utilities.manageString("T\u1ef1 \u0111\u1ed9ng cung \u1ee9ng v\u1eadt ph\u1ea9m %U c\u00e1i, nh\u1eadn \u0111\u01b0\u1ee3c %U", new String[]{count+"", str}));
							result = code;
						}
					}
				}else if ( code == 1 || code == 2 ) {
					temp[0] = subMoney;
					temp[1] = useMoney;
					temp[2] = count;
					result = code;
				}else {
					result = code;
				}
			}
		}
		return result;
	}
	
	/**
	 * Own orders are parsed with isMyList set, so each quantity includes the filled count.
	 */
	public static Vector doGoodsPurchaseMyListMsg() {
		Vector list = null;
		if (MsgHandler.waitForRequest(MsgHandler.createGoodsPurchaseMyList())) {
			Message m = MsgHandler.getReceiveMsg();
			if (m != null) {
				list = new Vector();
				byte listNum = m.getByte();
				for (int i = 0; i < listNum; i++) {
					list.addElement(ShopItem.fromBytesGoodsPurchaseItem(m, true));
				}
				GameWorld.doGetItemSuit(list);
			}
		}
		return list;
		
	}
	
	/**
	 * Entries carry only attribute block 2. On a parse error the items read so far are kept, and
	 * the returned count is the declared one, which can exceed the list size.
	 */
	public static Object[] doGoodsPurchaseTypeListMsg( int itemId){
		if ( MsgHandler.waitForRequest(MsgHandler.createGoodsPurchaseTypeList(itemId))) {
			Message msg = MsgHandler.getReceiveMsg();
			if ( msg !=null ) {
				Vector list = new Vector();
				short listNum = 0;
				try {
					listNum = msg.getShort();
					for ( int i = 0 ; i < listNum ; i++ ) {
						ShopItem item = new ShopItem();
						Item.fromBytesAtts2(item, msg);
						list.addElement(item);
					}
				}catch (Exception e) {
					// 解析出错时保留已解析的物品
				}
				return new Object[]{list, new Integer(listNum)};
			}
		}
		return null;		
	}
	
	/**
	 * After the server accepts, the full order cost is deducted locally. For example, money1 = 10
	 * and number = 3 removes 30 under code 11.
	 */
	public static boolean doGoodsPurchaseSubmitMsg(Item item, int money1, int money3, int number) {
		boolean result = false;
		if (item != null && (money1 >0||money3>0)&&number>0) {
			Player p = GameWorld.myPlayer;
			if (p != null && MsgHandler
					.waitForRequest(MsgHandler.createGoodsPurchaseSubmit(item.id, (short)number, money1, money3))) {
					p.addValue(11, -(money1*number));
					p.addValue(13, -(money3*number));
					result = true;
			}
		}
		return result;
	}

	/**
	 * Cancels an order and removes it from GameWorld.shopList on success.
	 */
	public static boolean doGoodsPurchaseCancelMsg(ShopItem mySelectedItem) {
		boolean result = false;
		if ( !SafeLock.doSafeLockVerify() ) {
			return result;
		}
		if ( mySelectedItem != null && MsgHandler
				.waitForRequest(MsgHandler.createGoodsPurchaseCancel(mySelectedItem.goodId))) {
			GameWorld.shopList.removeElement(mySelectedItem);

			result = true;

		}
		return result;
	}
	
	/**
	 * If the filled count covers the order, the order is removed from the list. Otherwise the
	 * filled units come off quantity and the counter resets; for example, 5 and 2 leave 3 and 0.
	 */
	public static boolean doGoodsPurchaseGetMsg(ShopItem mySelectedItem) {
		boolean result = false;
		if ( !SafeLock.doSafeLockVerify() ) {
			return result;
		}
		if ( mySelectedItem != null && MsgHandler
				.waitForRequest(MsgHandler.createGoodsPurchaseGet(mySelectedItem.goodId))) {
			if ( mySelectedItem.goodPurchaseCount >= mySelectedItem.quantity ) {
				GameWorld.shopList.removeElement(mySelectedItem);
			}else {
				mySelectedItem.quantity -= mySelectedItem.goodPurchaseCount;
				mySelectedItem.goodPurchaseCount = 0;
			}
			result = true;
		}
		return result;
	}
	
	
	/**
	 * Runs a goods menu action chosen by button id and always returns true, whether or not the
	 * action succeeded. Listing actions cast myItem to ShopItem.
	 */
	public static boolean doGoodMenuButton( UIHandler h, Item myItem, int buttonIndex){
		UIObject o = h.getUIObject();
		switch ( buttonIndex ) {
		case 11092:	
			if ( myItem != null) {
				if ( myItem != null ) {
					GameForm.createGoodsHandSellForm(myItem.quantity).setUI(h).setItem(myItem);
				}
			}	
			break;
		case 11093:
			if ( doGoodsSellRetrieveMsg((ShopItem)myItem) ) {
				o.removePageObj(myItem);
				h.notifyLayerAction(108);
			}
			break;
			
		case 11105:
			GameWorld.doGoodPetDetail(myItem, h);
			break;
			
		case 11120:
			if ( doGoodsSellBuyMsg((ShopItem)myItem) ) {
				myItem.setStatusBit(true, 512);
				h.notifyLayerAction(113);
				UIHandler.alertMessage("Ch\u00fac m\u1eebng mi", "Mua v\u1eadt ph\u1ea9m S\u1edf G.D\u1ecbch th\u00e0nh c\u00f4ng");
			}
			break;
			
		case 11121:
			if ( myItem != null ) {
				GameForm.createGoodsPurchaseForm().setUI(h);
			}
			break;
			
		case 11122:
			if (doGoodsPurchaseGetMsg((ShopItem)myItem)){
				UIHandler.updateDataToGoodsPurchase(h, true);
			}
			break;
			
		case 11123:
			if (doGoodsPurchaseCancelMsg((ShopItem)myItem)){
				UIHandler.updateDataToGoodsPurchase(h, true);
			}
			break;
			
	    // 商品物品详情出售
		case 11124:
			doGoodsProvideMsg(h ,(ShopItem)myItem, 0);
			break;	
			
		case 902:
		case 903:
			UIAction.doMenuButton(h, buttonIndex, null);
			break;
		
		}	
		return true;
	}
	public static boolean doGoodPublishOrder(Object o, UIHandler h) {
		boolean result = false;
		// Form 20 supplies money1, money3 and number in that order. At least one price and number
		// must be positive, and o must be an Item, before the order is submitted.
		Message msg = GameForm.getInputMsg(20);
		if ( msg != null ) {
			int money1 = msg.getInt();
			int money3 = msg.getInt();
			int number = msg.getInt();
			if ( (money1 > 0 || money3 > 0)&&number>0&&o!=null&&o instanceof Item ) {
				result = doGoodsPurchaseSubmitMsg((Item)o, money1, money3, number);
				if (result) {
					UIHandler.updateDataToPlayerMoney(h, GameWorld.myPlayer, true);
					UIHandler.alertMessage("G\u1eedi \u0111\u01a1n \u0111\u1eb7t h\u00e0ng th\u00e0nh c\u00f4ng!");
				}
			}
		}
		return result;
	}
	
}
