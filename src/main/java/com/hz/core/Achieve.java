/*
 * Holds one achievement's data and the player's achievement summary, and runs blocking
 * request/reply exchanges with the server through MsgHandler. Each exchange builds a request,
 * waits on waitForRequest, then reads the reply's fields in a fixed order that must match the
 * server. doAchieveManageMsg fills the summary fields and per-type counters. The paged list
 * methods return a {Vector, Integer page} pair to the UI. Reward claims and title changes go
 * through doAchieveGainRewardMsg and doAchieveUseTitleMsg. The summary object caches the title
 * list and the last fetched see and pay lists, and index-based getters read those lists.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldMessage;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class Achieve {
	
	public final static byte SEARCH_ALL = 1;
	public final static byte SEARCH_COMPOSE  = 2;
	
	public final static byte PLAYER_TYPE_NORMAL = 1;
	public final static byte PLAYER_TYPE_SHOP = 2;
	
	
	public final static int ACHIEVE_TYPE_1 = 1;
	public final static int ACHIEVE_TYPE_2 = 2;
	public final static int ACHIEVE_TYPE_3 = 3;
	public final static int ACHIEVE_TYPE_4 = 4;
	
	/**
	 * Maps a zero-based index to a type code, so index 0 gives type 1.
	 */
	public final static int[] ACHIEVE_TYPE = {
		ACHIEVE_TYPE_1,
		ACHIEVE_TYPE_2,
		ACHIEVE_TYPE_3,
		ACHIEVE_TYPE_4,
	};
	
	/**
	 * Kept parallel to ACHIEVE_TYPE by index, so getAchieveTypeText(2) is the label for
	 * getAchieveType(2).
	 */
	public final static String[] ACHIEVE_TYPE_TEXT = {
		"Trưởng thành cá nhân",
		"Thành tựu nhiệm vụ ",
		"Vinh Dự",
		"Chung" ,
	};
	
	/**
	 * An out-of-range index returns -1 instead of throwing; getAchieveType(4) gives -1 because the
	 * array has four entries.
	 */
	public static int getAchieveType(int index) {
		if (index >= 0 && index < ACHIEVE_TYPE.length)
			return ACHIEVE_TYPE[index];
		return -1;
	}
	
	/**
	 * Out of range returns the literal text "null", not a null reference, so callers can display
	 * the result without checking it.
	 */
	public static String getAchieveTypeText(int index) {
		if (index >= 0 && index < ACHIEVE_TYPE_TEXT.length)
			return ACHIEVE_TYPE_TEXT[index];
		return "null";
	}
	
	/**
	 * Only three event codes are handled, so this never yields type 4; any other code gives -1.
	 */
	public static int getTabTypeByTabEvent(int e) {
		int t = -1;
		switch(e) {
		case 9207: t = ACHIEVE_TYPE_1; break;
		case 9208: t = ACHIEVE_TYPE_2; break;
		case 9209: t = ACHIEVE_TYPE_3; break;
		}
		return t;
	}
	
	/**
	 * 成就 id
	 */
	private int id;
	/**
	 * 成就名称
	 */
	private String name;
	/**
	 * 简短描述
	 */
	private String simpleDesc;
	/**
	 * 成就 大类型
	 */
	private int bigType;
	
	/**
	 * 成就 值
	 */
	private int point;
	/**
	 * 称号 名
	 */
	private String title;
	/**
	 * 成就描述
	 */
	private String desc;
	/**
	 * 经验 奖励
	 */
	private int exp;
	/**
	 * 绑钱 奖励
	 */
	private int money1;
	/**
	 * 不绑钱 奖励
	 */
	private int money2;
	/**
	 * 点卷  奖励
	 */
	private int money3;
	
	/**
	 * 道具 奖励
	 */
	private Item item;
	
	/**
	 * These four fields are filled only on the summary object by doAchieveManageMsg; list entries
	 * leave them at their defaults.
	 */
	private String nowTitle;
	private int nowPoint;
	private int nowRank;
	private int nowCount;
	
	/**
	 * 是否 领取成就
	 */
	private boolean isGetReward;

	/**
	 * The server sends -1 for an unranked player, and this shows the "outside 200" text in that
	 * case.
	 */
	public String getNowRankStr() {
		if (nowRank == -1)
			return "Ngoài 200";
		return String.valueOf(nowRank);
	}

	public int getNowCount() {
		return nowCount;
	}

	public void setNowCount(int nowCount) {
		this.nowCount = nowCount;
	}

	public void setNowRank(int nowRank) {
		this.nowRank = nowRank;
	}

	/**
	 * A reward line is added only when its amount is positive, and the title line only when the
	 * title is non-empty. The item's reward text comes last with no trailing newline of its own.
	 */
	public String getAchieveDesc() {
		StringBuffer sb = new StringBuffer();
		sb.append(Utilities.manageString("Tên thành tựu: %U", name)  + "\n");
		sb.append(Utilities.manageString("Miêu tả: %U", desc) + "\n");
		if (!Tool.isNullText(title))
			sb.append(Utilities.manageString("Nhận danh hiệu thành tựu: %U", PowerString.makeColorString(title, 65280)) + "\n");	
		if (exp > 0) 
			sb.append(Utilities.manageString("EXP: %U", String.valueOf(exp)) + "\n");
		if (money1 > 0)
			sb.append("KNB:" + money1+"\n");
		if (money2 > 0)
			sb.append(Model.getMoneyText(12) + ":" + money2+"\n");
		if (money3 > 0)
			sb.append(Model.getMoneyText(13) + ":" + money3+"\n");
		if (item != null) {
			sb.append(item.getRewardDesc());
		}
		return sb.toString();
	}

	public static Achieve doAchieveManageMsg() {
		return doAchieveManageMsg(null);
	}

	/**
	 * When achieve is given it is updated in place, so UI already holding it sees the new values.
	 * The method returns null if the request fails or no reply arrives.
	 */
	public static Achieve doAchieveManageMsg(Achieve achieve) {
		Achieve ret = null;
		if ( MsgHandler.waitForRequest(MsgHandler.createAchieveGetInfo())) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				if (achieve == null)
					achieve = new Achieve();
				achieve.nowTitle = msg.getString();
				achieve.nowPoint = msg.getInt();
				achieve.nowRank = msg.getShort();
				achieve.nowCount = msg.getShort();
				// typeObj is 4x3, so exactly 12 shorts are read row by row after the summary
				// fields.
				for (int i=0; i<achieve.typeObj.length; i++)
					for (int j=0; j<achieve.typeObj[i].length; j++) {
						achieve.typeObj[i][j] = (int)msg.getShort();
					}
				// Clearing the cached title list makes the next doAchieveChangeTitle fetch it
				// again from the server.
				achieve.titleObj = null;
				
				ret = achieve;
			}
		}
		return ret;
	}

	/**
	 * Returns {Vector of Achieve, Integer pageCount}. It returns null when achieve is null, the
	 * request fails, or no reply arrives. pageNum is the number of entries on this page.
	 */
	public static Object[] doAchieveListMsg(Achieve achieve, int bigType, int start, int pageSize) {
		if (achieve != null && MsgHandler.waitForRequest(MsgHandler.createAchieveList(achieve.getBigType(), bigType, pageSize, start))) {
			 Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int pageCount = msg.getInt();
				short pageNum = msg.getShort();
				Vector vec = new Vector();
				for (int i=0; i<pageNum; i++) {
					Achieve a = new Achieve();
					a.id = msg.getShort();
					a.name = msg.getString();
					boolean hasSimpleDesc = msg.getBoolean();
					if (hasSimpleDesc)
						a.simpleDesc = msg.getString();
					a.point = msg.getInt();
					a.title = msg.getString();
					a.desc = msg.getString();
					a.exp = msg.getInt();
					a.money1 = msg.getInt();
					a.money2 = msg.getInt();
					a.money3 = msg.getInt();
					// This byte is both a presence flag and the quantity. -1 means the entry has
					// no item. Any other value, such as 3, creates an item of quantity 3 whose
					// name, icon and grade follow in the message.
					byte byteTmp = msg.getByte();
					if ( byteTmp != -1) {
						a.item = new Item();
						a.item.name = msg.getString();
						a.item.bagIcon = msg.getShort();
						a.item.grade = msg.getByte();
						a.item.quantity  =(short)byteTmp;
					}
					vec.addElement(a);
				}
				return new Object[] {vec, new Integer(pageCount)};
			}
		}
		return null;
	}
	/**
	 * 领取成就
	 * @param achieve
	 * @param bigType
	 * @return
	 */
	public static boolean doAchieveGainRewardMsg(Achieve achieve, int bigType) {
		// An already claimed achievement is refused locally. The flag is set only after a
		// successful reply, so a failed request can be retried.
		boolean isOK = false;
		if (achieve != null) {
			if (achieve.isGetReward) {
				UIHandler.alertMessage("Thành tựu này đã nhận thưởng rồi!");
				return isOK;
			}
			isOK = doAchieveGainRewardMsg(achieve.getId(), bigType);
			if (isOK)
				achieve.isGetReward = true;
		}
		return isOK;
	}
	
	/**
	 * Success means the request completed and a reply arrived; the reply's content is not read.
	 * doEventAchieveList passes -1 as the id for the claim-all case.
	 */
	public static boolean doAchieveGainRewardMsg(int achieveId, int bigType) {
		return (MsgHandler.waitForRequest(MsgHandler.createAchieveGainReward(achieveId, bigType)) && MsgHandler.getReceiveMsg() != null);
	}
	
	private Object [][]titleObj;
	
	/**
	 * Indexed by type row. getNewAchieveNum reads column 0, and getTypeInfo shows columns 1 and 2
	 * as "reached/total".
	 */
	private int [][]typeObj = new int[4][3];
	/**
	 * Out-of-range cells return -1, so getTypeInfo(5) produces "Đạt: -1/-1".
	 */
	public int getTypeObjData(int row, int col) {
		if (row >= 0 && row < typeObj.length && col >= 0 && col < typeObj[row].length)
			return typeObj[row][col];
		return -1;
	}
	
	public int getNewAchieveNum(int row) {
		return getTypeObjData(row, 0);
	}
	
	public String getTypeInfo(int row) {
		return new StringBuffer("Đạt: ").append(String.valueOf(getTypeObjData(row, 1)) + "/" + getTypeObjData(row, 2)).toString();
	}
	
	/**
	 * The title list is fetched once and then cached. If the fetch fails, titleObj stays null, the
	 * next call retries, and doOpenTitleListUI shows the no-titles alert.
	 */
	public void doAchieveChangeTitle(UIHandler parent) {
		if (titleObj == null) {
			titleObj = doAchieveTitleListMsg(parent);
		}
		doOpenTitleListUI(parent, titleObj);
	}
	
	/**
	 * Texts and actions are built as parallel vectors so menu indexes line up. Entry 0 has a null
	 * action, and entry 1 carries {Integer(-1)}, which doAchieveUseTitleMsg treats as cancelling
	 * the title. Then one entry follows per title row, labelled by its name at index 1, so two
	 * titles give four entries.
	 */
	public static void doOpenTitleListUI(UIHandler parent, Object [][]titleObj) {
		if (titleObj != null && titleObj.length > 0) {
			String []texts = null;
			Vector actionAry = new Vector();
			Vector textAry = new Vector();
			textAry.addElement(GameText.getText(4));
			actionAry.addElement(null);
			textAry.addElement("Title");
			actionAry.addElement(new Object[]{new Integer(-1)});
			for (int i=0; i<titleObj.length; i++) {
				actionAry.addElement(titleObj[i]);
				textAry.addElement(titleObj[i][1]);
			}
			texts = Tool.getStringArrayByVector(textAry);
			
			UIHandler.createChoiceMenu(texts, actionAry, -1, 
					UIAction.getUIActionInstance(), (short)21, parent); 
		} else
			UIHandler.alertMessage("Mi không có danh hiệu khác để đổi!");
	}
	
	/**
	 * Each row holds [0] title id, [1] name, [2] first power type, [3] its value, [4] second power
	 * type and [5] its value. The power types arrive as bytes widened by Tool.byte2short. The row
	 * count is a single byte. Returns null on failure.
	 */
	public static Object[][] doAchieveTitleListMsg(UIHandler parent) {
		Object [][]titleObj = null;
		if (MsgHandler.waitForRequest(MsgHandler.createAchieveTitleList())) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				titleObj = new Object[msg.getByte()][6];
				for (int i=0; i<titleObj.length; i++) {
					titleObj[i][0] = new Integer(msg.getShort());
					titleObj[i][1] = msg.getString();
					titleObj[i][2] = new Integer(Tool.byte2short(msg.getByte()));
					titleObj[i][3] = new Integer(msg.getShort());
					titleObj[i][4] = new Integer(Tool.byte2short(msg.getByte()));
					titleObj[i][5] = new Integer(msg.getShort());
				}
			}
		}
		return titleObj;
	}
	
	/**
	 * Takes a row from doAchieveTitleListMsg or the {-1} cancel row, and reads only index 0 for
	 * the cancel row. The player's title and powers are set from the server's reply, not from
	 * titleData, and then the player info UI is refreshed.
	 */
	public static boolean doAchieveUseTitleMsg(Object [] titleData) {
		if (titleData != null) {
			Player player = GameWorld.myPlayer;
			if (player != null) {
				
				int titleId = ((Integer)titleData[0]).intValue();
				StringBuffer sb = new StringBuffer();
				if (titleId == -1) {
					sb.append("Mi đồng ý hủy danh hiệu sao?");
				} else {
					String title = ((String)titleData[1]);
					int power1 = ((Integer)titleData[2]).intValue();
					int powerValue1 = ((Integer)titleData[3]).intValue();
					int power2 = ((Integer)titleData[4]).intValue();
					int powerValue2 = ((Integer)titleData[5]).intValue();
					// A power line is shown only when its type is positive, so a title with no
					// bonuses shows just the confirmation sentence.
					if (power1 > 0) 
						sb.append(PowerString.makeColorString(Define.getPowerDesc(power1, (short)powerValue1), 65280) + "\n");
					if (power2 > 0) 
						sb.append(PowerString.makeColorString(Define.getPowerDesc(power2, (short)powerValue2), 65280) + "\n");
					sb.append(Utilities.manageString("Mi đồng ý dùng danh hiệu %U nhé?", PowerString.makeColorString(title, 16776960)));
				}
				
				// The request is sent for any dialog result other than 20.
				if (UIHandler.waitForTwiceSureUI("Dùng danh hiệu", sb.toString(), 3) != 20) {
					if (MsgHandler.waitForRequest(MsgHandler.createAchieveUseTitle(titleId))) {
						Message msg = MsgHandler.getReceiveMsg();
						if (msg != null ) {
							String title = msg.getString();
							short power1 = msg.getShort();
							short powerValue1 = msg.getShort();
							short power2 = msg.getShort();
							short powerValue2 = msg.getShort();
							player.setTitle(title);
							player.titlePower1 = power1;
							player.titlePowerValue1 = powerValue1;
							player.titlePower2 = power2;
							player.titlePowerValue2 = powerValue2;
							UIHandler.updateWorldPlayerInfoUI();
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 处理成就列表界面的事件
	 * @param e
	 * @param parent
	 */
	public static void doEventAchieveList(int e, Achieve achieve, UIHandler parent)  {
		if (parent == null || parent.getObj() == null)
			return ;
		UIObject uiObject = (UIObject)parent.getObj();
		switch(e) {
		case 9203: 
			if (achieve != null)
				UIHandler.alertMessage("Thông tin thành tựu", achieve.getAchieveDesc(), 6, true);
			break;
		case 9206: 
			if (uiObject.intValue1 == Achieve.ACHIEVE_GET_REWARD) 
				if (achieve != null && doAchieveGainRewardMsg(achieve, uiObject.intValue3)) {
					uiObject.intValue2 = uiObject.intValue1;
					uiObject.setMultpleNoLoad(3);
					uiObject.doRequestPageUpdate();
				}
			break;
		case 9202: 
			if (uiObject.intValue1 == Achieve.ACHIEVE_GET_REWARD) {
				if (doAchieveGainRewardMsg(-1, uiObject.intValue3)) {
					uiObject.intValue2 = uiObject.intValue1;
					uiObject.setMultpleNoLoad(3);
					uiObject.doResetPageData();
				}
			}
			break;
		default:
			UIAction.doMenuButton(parent, e, null);
			break;
		}
		
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Once the reward is claimed, the "(Đã đạt)" suffix is appended to the shown name.
	 */
	public String getName() {
		return isGetReward()? name + "(Đã đạt)" : name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Falls back to the full description when the short one is empty, which covers list entries
	 * whose hasSimpleDesc flag was false.
	 */
	public String getSimpleDesc() {
		return Tool.isNullText(simpleDesc) ? desc : simpleDesc;
	}
	
	public void setSimpleDesc(String simpleDesc) {
		this.simpleDesc = simpleDesc;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public int getMoney1() {
		return money1;
	}
	public void setMoney1(int money1) {
		this.money1 = money1;
	}
	public int getMoney2() {
		return money2;
	}
	public void setMoney2(int money2) {
		this.money2 = money2;
	}
	public int getMoney3() {
		return money3;
	}
	public void setMoney3(int money3) {
		this.money3 = money3;
	}
	
	public Item getItem() {
		return item;
	}
	
	public void setItem(Item item) {
		this.item = item;
	}
	
	/**
	 * An empty current title shows the choose-title placeholder instead.
	 */
	public String getNowTitle() {
		return Tool.isNullText(this.nowTitle) ? "<Chọn danh hiệu>" : nowTitle;
	}
	public void setNowTitle(String nowTitle) {
		this.nowTitle = nowTitle;
	}
	public int getNowPoint() {
		return nowPoint;
	}
	public void setNowPoint(int nowPoint) {
		this.nowPoint = nowPoint;
	}
	public int getBigType() {
		return bigType;
	}
	public void setBigType(int bigType) {
		this.bigType = bigType;
	}
	public boolean isGetReward() {
		return isGetReward;
	}
	
	//================== 成就查询 ============================
	public byte playType = PLAYER_TYPE_NORMAL;
	
	public byte checkType = SEARCH_ALL;

	public byte getPlayType() {
		return playType;
	}
	public void setPlayType(byte playType) {
		this.playType = playType;
	}
	public byte getCheckType() {
		return checkType;
	}
	public void setCheckType(byte checkType) {
		this.checkType = checkType;
	}
	
	/**
	 * A negative page value is an error; its message string is shown as a prompt and null is
	 * returned. Otherwise seechieveList is replaced and returned with the page value as {Vector,
	 * Integer}.
	 */
	public static Object[] doSeeAchieveListMsg(Achieve achieve, int start, int pageSize ){
		Object[] ret = null;
		if( achieve != null ){
			Message msg = createSeeAchieveList( achieve.id , achieve.playType, achieve.checkType,  start, pageSize);
			if( MsgHandler.waitForRequest(msg) ){
				msg = MsgHandler.getReceiveMsg();
				if( msg != null ){
					int page = msg.getInt();
					if( page < 0 ){
						WorldMessage.addPromptMsg(msg.getString());
						return ret;
					}
					
					short num =  msg.getShort();
					achieve.seechieveList = new Vector();
					for(int i=0; i< num; i++){
						Achieve temp = fromBytesToSeeAchieveList(msg);
						if( temp == null )
							continue;
						achieve.seechieveList.addElement(temp);
					}
					ret = new Object[]{ achieve.seechieveList , new Integer(page) };
				}
			}
		}
		return ret;
	}
	
	/**
	 * The wire order is id, playType, checkType, pageSize and then start, which differs from the
	 * parameter order. playType and checkType are cast to byte, and start is cast to short.
	 */
	public static Message createSeeAchieveList(int achieveId, int playType, int checkType, int start, int pageSize ){
		Message msg = new Message( 11050 );
		msg.putInt(achieveId);
		msg.putByte((byte)playType);
		msg.putByte((byte)checkType);
		msg.putInt(pageSize);
		msg.putShort((short)start);
		return msg;
	}
	
	/**
	 * Only name, point and simpleDesc are read for each entry, so the other fields keep their
	 * defaults.
	 */
	public static Achieve fromBytesToSeeAchieveList( Message msg ){
		if( msg == null)
			return null;
		Achieve temp = new Achieve();
		temp.name = msg.getString();
		temp.point = msg.getInt();
		temp.simpleDesc = msg.getString();
		return temp;
	}
	
	Vector seechieveList;
	
	
	/**
	 * Returns null when the list is missing or empty or the index is out of range.
	 */
	public Achieve getSeeAchieveInfoData(int index){
		Achieve temp = null;
		if( seechieveList != null && !seechieveList.isEmpty() && !Tool.isArrayIndexOutOfBounds(index, seechieveList) ){
			temp = ( Achieve )seechieveList.elementAt(index);
		}
		return temp;
		
	}
	
	//=====================领取点卡相关

	public boolean isOtherAchieveFirstRequest = true;

	/**
	 * Follows the same paging pattern as doSeeAchieveListMsg, but a negative page shows its
	 * message as an alert. payVectorList is replaced on every successful call.
	 */
	public static Object[] doPayAchieveList(Achieve achieve, int start, int pageSize) {
		Object[] ret = null;
		if( achieve == null)
			return ret;
		Message msg = new Message( 11083 );
		msg.putInt(pageSize);
		msg.putShort((short)start);
		
		if( MsgHandler.waitForRequest(msg) ){
			msg = MsgHandler.getReceiveMsg();
			if( msg != null ){
				int page = msg.getInt();
				if( page < 0 ){
					UIHandler.alertMessage(msg.getString());
					return ret;
				}
				
				short num =  msg.getShort();
				achieve.payVectorList = new Vector();
				for(int i=0; i< num; i++){
					Achieve temp = fromBytesToPayAchieveList(msg);
					if( temp == null )
						continue;
					achieve.payVectorList.addElement(temp);
				}
				ret = new Object[]{
						achieve.payVectorList, new Integer(page)
				};
			}
		}
		return ret;
	}
	
	/**
	 * Reads an optional item block, then the fixed fields from strGet through isCanGet. An
	 * exception while parsing the item is ignored and reading continues. Durability is set to the
	 * item's maximum. The pet block is read only when isHasItem is true and power1 equals 109.
	 */
	public static Achieve fromBytesToPayAchieveList( Message msg ){
		if( msg == null)
			return null;
		Achieve temp = new Achieve();
		temp.isHasItem = msg.getBoolean();
		if( temp.isHasItem  ){
			temp.power1 = msg.getShort();
			try{
				temp.item = new Item();
				Item.fromBytesAtts2(temp.item, msg);
				short itemNum = msg.getShort();
				temp.item.quantity = itemNum;
				temp.item.durability = temp.item.durMax;
			}catch( Exception e){}
			
			if( temp.power1 == 109 ){
				temp.isHasPaypet = msg.getBoolean();
				if( temp.isHasPaypet )
					temp.payPet = MyPet.fromBytesInfo(msg, GameWorld.myPlayer);
			}	
		}
		temp.strGet = msg.getString();
		temp.id = msg.getShort();
		temp.bigType = msg.getByte();
		temp.name = msg.getString();
		temp.point = msg.getInt();
		temp.title = msg.getString();
		temp.desc = msg.getString();
		temp.exp = msg.getInt();
		temp.money1 = msg.getInt();
		temp.money2 = msg.getInt();
		temp.money3 = msg.getInt();		
		temp.isCanGet = msg.getBoolean();
		return temp;
	}
	
	Vector payVectorList;
	
	/**
	 * Returns null for a missing or empty list or an out-of-range index.
	 */
	public Achieve doGetPayAchieve(int index){
		Achieve temp = null;
		if( payVectorList == null ||payVectorList.isEmpty() || Tool.isArrayIndexOutOfBounds(index, payVectorList))
			return temp;
		return (Achieve)payVectorList.elementAt(index);
	}
	
	public String strGet;
	public short power1;
	public MyPet payPet;
	public boolean isHasItem;
	public boolean isHasPaypet;
	public boolean isCanGet;
	
	/**
	 * When boo is true, only the pet or item description is shown, and the pet wins when both
	 * exist. Otherwise a window shows getAchieveDesc with two buttons, and its second label
	 * depends on isCanGet. This achievement is passed as the window's object so the action handler
	 * receives it.
	 */
	public void doSeePayAchieveItem(UIHandler parent, boolean boo){
		if( parent == null )
			return;
		String itemStr = "";
		if( this.isHasPaypet && payPet != null )
			itemStr = payPet.getDescribe();
		else if( isHasItem && item != null )
			itemStr = item.getDesc(null);
		
		if( boo )
			UIHandler.alertMessage(itemStr);
		else{
			  String achieveData = "";
		
			  achieveData = getAchieveDesc();

			Vector text = new Vector();
			Vector act = new Vector();
			text.addElement(GameText.getText(4));
			
			if( this.isCanGet)
			   text.addElement(GameText.getText(67));
			else
			   text.addElement("Nạp thẻ ");
       
			UIHandler.createAreaMessageWin(achieveData, Tool.getStringArrayByVector(text),
					this, UIAction.getUIActionInstance(), (byte)51, parent);	
		}
	}
	
	/**
	 * Claims with this entry's own id and bigType, then asks the page to reload its data so the
	 * list reflects the claim.
	 */
	public static void doSeePayAchieveItemSelect(UIHandler parent, Achieve achieve){
		if( parent == null || achieve == null )
			return;
		if( doAchieveGainRewardMsg(achieve.id, achieve.bigType) ){
			UIObject uiObject = parent.getUIObject();
			if( uiObject != null )
				uiObject.getPageData();
		}
	}
	/**
	 * ACHIEVE_ALL_REWARD and ACHIEVE_CANCEL_TITLE share the value -1 but are used in different
	 * requests: the reward claim and the title change.
	 */
	public static final int ACHIEVE_ALL_REWARD   = -1; // 全部 领取
	public static final int ACHIEVE_NO_GET_REWARD = 0; // 没有 领取
	public static final  int ACHIEVE_GET_REWARD  = 1;  // 领取 成就	
	public static final int ACHIEVE_CANCEL_TITLE = -1; // 取消  称号
	public static final int ACHIEVE_TAB_TYPE_1 = 1;
	public static final int ACHIEVE_TAB_TYPE_2 = 2;
	public static final int ACHIEVE_TAB_TYPE_3 = 3;
}
