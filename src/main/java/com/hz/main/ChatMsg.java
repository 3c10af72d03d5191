/*
 * Models one chat message and keeps static buffers of recent messages, newest first, plus a short
 * most-recent list of private chat partners. addChatMsg stores each message in the all-channel
 * buffer and, for channels 1, 3, 5 and 7, in that channel's buffer. It also marks the channel's
 * tab bit in intValue1 and pushes the message to the open chat window. getFullText renders a
 * message as one markup string, and parse splits that string to a width and caches it.
 * doViewChatItem, doViewChatMission and doGetLuckMoney send a request, wait for the reply and show
 * the result.
 */
package com.hz.main;

import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Item;
import com.hz.core.Mission;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

/**
 * 聊天消息类，该类封装了聊天信息的频道、发送者、颜色等信息；主要用于语聊消息信息展示到UI上。
 *
 */
public class ChatMsg {
	/**
	 * 表情标志
	 * @category FLAG
	 */
	public static final byte FLAG_IS_PHOTO = 1;
	/**
	 * Bit set of chat tabs that have received a message: setTabStatus sets bit n for channel n,
	 * and getChatStr reads it to decide which optional tabs to list.
	 */
	public static int intValue1 ;
	/**
	 * 私聊消息类型
	 * @category FLAG
	 */
	public static final byte FLAG_PRIVATE_TARGET = 2;
	
	/**
	 * 玩家物品信息
	 * @category FLAG
	 */
	public static final byte FLAG_ITEM = 4;
	
	/**
	 * 玩家任务信息
	 * @category FLAG
	 */
	public static final byte FLAG_MISSION = 8;
	
	/**
	 * 战争结束消息
	 * @category FLAG
	 */
	public static final byte FLAG_WAR_END = 0x40;
	
	
	/**
	 * 玩家绑定手机
	 * @category FLAG
	 */
	public static final byte FLAG_BIND_PHONE = 0x20;
	
	/**
	 * 性别为女性标志
	 * @category FLAG
	 */
	public static final byte FLAG_SEX_FAMALE = 0x10;
	

	
	/**
	 * vip标志
	 * @category FLAG
	 */
	public static final short FLAG_VIP = 0x100;
	
	/**
	 * 国家标志
	 * @category FLAG
	 */
	public static final short FLAG_COUNTRY = 0x80;
	
	/**
	 * VIP过期标志
	 * @category FLAG
	 */
	public static final short FLAG_VIP_TIME_OUT = 0x200;
	
	/**
	 * gm标志
	 * @category FLAG
	 */
	public static final short FLAG_IS_GM = 0x400;
	/**
	 * 红包消息
	 * @category FLAG
	 */
	public static final int FLAG_RED_PACEKT = 0x8000;
	/**
	 * 老师标志
	 * @category FLAG
	 */
	public static final short FLAG_IS_TEACHER = 0x800;
	
	/**
	 * 称号标志
	 * @category FLAG
	 */
	public static final short FLAG_TITEL = 0x2000;
	
	/**
	 * 传承无限VIP标志
	 * @category FLAG
	 */
	public static final short FLAG_VIP_CQ = 0x1000;
	
	/**
	 * 频道消息颜色
	 **/
	public static final int MSG_COLOR_SYSTEM = 0xFF0000;	            //系统消息
	public static final int MSG_COLOR_MAP = 0xF6F6F6;	            //当前场景消息
	public static final int MSG_COLOR_WORLD = 0xFF9900;					//天下频道消息
	public static final int MSG_COLOR_PRIVATE = 0xFF99FF;				//私人频道消息
	public static final int MSG_COLOR_COUNTRY = 0xFFDE26;				//门派频道消息
	public static final int MSG_COLOR_SPEAKER = 0xFFFF00;
	public static final int MSG_COLOR_TEAM = 0x00FF00;					//小队频道消息 
	public static final int MSG_COLOR_SERVER = 0x800080; //跨服频道消息
	public static final int MSG_COLOR_UNION = 0xFA0690; 
	public static final int MSG_COLOR_CS = 0x00FFFF;

	/**
	 * 消息最大数量
	 **/
	public static final int MAX_CHAT=40;
	/**
	 * Caps for the country, private and union buffers (10) and the world buffer (20); the
	 * all-channel buffer uses MAX_CHAT.
	 */
	public static final int MAX_OTHER_CHAT=10;
	public static final int MAX_WORLD_CHAT=20;
	
	/**
	 * 性别相关颜色
	 */
	public static final int COLOR_SEX_FEMALE = 0xFE5F5F;		//女生
	public static final int COLOR_SEX_MALE	 = 0xE0FB;			//男生
	
	
	/**
	 * VIP 9级颜色
	 */
	public static final int COLOR_VIP9 = 0xFF3366;			
	
	/**
	 * 全消息频道vector
	 */
	public static Vector allChatMsg = new Vector();
	
	/**
	 * 国家频道vector
	 */
	public static Vector countryChatMsg = new Vector();
	
	/**
	 * 私有频道vectorvector
	 */
	public static Vector privateChatMsg = new Vector();
	
	/**世界频道vector**/
	public static Vector worldChatMsg = new Vector();
	
	/**联盟频道vector**/
	public static Vector unionChatMsg = new Vector();
		
	/**
	 * Capacity of tempTalkMsgList, which holds recent private-chat Model objects with the most
	 * recent first.
	 */
	public static int MAX_TEMP_TALK_NUM = 4;
	public static Vector tempTalkMsgList = new Vector();
	
	
	/**
	 * 消息发送者ID
	 */
	int senderID;
	
	/**
	 * 消息发送者名称
	 */
	String name;
	
	/**
	 * 国家ID
	 */
	public int countryID;
	
	/**
	 * 幸运币ID
	 */
	public long luckMoneyID;
	
	/**
	 * 消息发送者备注名称
	 */
	String remark;
	
	byte vipLevel;
	
	/**消息文本**/
	String text;
	
	/**消息标志位**/
	public short flag;
	/**物品列表**/
	public short[] itemIDList;
	private Vector itemList;
	/**任务列表**/
	public short[] missionIDList;
	private Vector missionList;
	
	public byte VIPLevel2;
	public String serverName;
	
	/**消息频道**/
	public byte channel;
	
	/**
	 * Cache filled by parse and cleared by clean; while it is non-null, parse ignores new width
	 * and height arguments.
	 */
	PowerString[] parseTextMsg;//解析文本消息
	int parseTextTotalHeight;//解析之后的文本高度
	
	public boolean isHaveItem(){
		return itemIDList != null && itemIDList.length > 0;
	}
	
	public boolean isHaveMission(){
		return missionIDList != null && missionIDList.length > 0;
	}

	public boolean isCountry(){
		return countryID > 0;
	}
	
	public boolean isLuckMoney(){
		return luckMoneyID > 0;
	}
	
	/**
	 * Tab IDs are channel numbers, so channel 3 sets or clears bit 3 (value 8).
	 */
	public static void setTabStatus(boolean isWork,int tabID){
		if(isWork){
			intValue1 |= 1 << tabID;
		}else{
			intValue1 &= ~(1 << tabID);
		}
	}
	
	public static boolean isTabStatus(int tabID){
		return (intValue1 & (1 << tabID)) != 0;
	}
	
	/**
	 * Tabs 10, 8, 1 and 6 are always listed; tabs 2, 3, 4, 5 and 7 appear only after a message on
	 * that channel has set its bit. Each label is passed with its channel ID to addChoiceMenu.
	 */
	public static void getChatStr(Vector str, Vector v0) {
		com.hz.common.Tool.addChoiceMenu(str, "Chung", v0, 10);
		com.hz.common.Tool.addChoiceMenu(str, "Liên SV", v0, 8);
		com.hz.common.Tool.addChoiceMenu(str, "T.Giới", v0, 1);
		if(isTabStatus(2)){
			com.hz.common.Tool.addChoiceMenu(str, "K.Vực", v0, 2);
		}
		if(isTabStatus(3)){
			com.hz.common.Tool.addChoiceMenu(str, "Quốc gia", v0, 3);
		}
		if(isTabStatus(4)){
			com.hz.common.Tool.addChoiceMenu(str, "Đội", v0, 4);
		}
		if(isTabStatus(5)){
			com.hz.common.Tool.addChoiceMenu(str, "PM", v0, 5);
		}
		if(isTabStatus(7)){
			com.hz.common.Tool.addChoiceMenu(str, "Liên minh", v0, 7);
		}
		com.hz.common.Tool.addChoiceMenu(str, "System", v0, 6);
	}
	
	/**
	 * 返回聊天消息频道对应的vector
	 * @param channelID
	 * @return
	 */
	public static Vector getChatMsgVector(int channelID){
		// Only channels 3, 5, 1 and 7 have their own buffer; every other ID, including 10 and 6,
		// gets the all-channel buffer.
		if(channelID == 3){
			return countryChatMsg;
		} else if(channelID == 5){
			return privateChatMsg;
		} 
		else if(channelID == 1){
			return worldChatMsg;
		}else if(channelID == 7){
			return unionChatMsg;
		}
		//返回全频道消息
		return allChatMsg;
	}
	
	/**
	 * 添加系统消息
	 * @param text String
	 */
	public static void addChatSystemMsg(String text) {
		addChatSystemMsg(text, false);
	}

	/**
	 * 添加系统消息
	 * @param text
	 * @param promptMsg
	 */
	public static void addChatSystemMsg(String text, boolean promptMsg) {
		// System messages use channel 6 and sender -1 with an empty name, so the constructor
		// leaves name null. With promptMsg the text goes to the prompt area and is kept out of
		// WorldMessage.addMsg.
		if (promptMsg) {
			WorldMessage.addPromptMsg(text);
			addChatMsg(new ChatMsg(6, -1, "", text, (byte) 0), false);
		} else {
			addChatMsg(new ChatMsg(6, -1, "", text, (byte) 0));
		}
	}

	/**
	 * 添加普通聊天内容
	 * @param chatMsg ChatMsg
	 */
	public static void addChatMsg(ChatMsg chatMsg) {
		addChatMsg(chatMsg, true);
	}

	/**
	 * 添加普通聊天内容
	 * @param chatMsg ChatMsg
	 * @param toWorldMsg boolean
	 */
	public static void addChatMsg(ChatMsg chatMsg, boolean toWorldMsg) {
		if (chatMsg != null) {
			if (toWorldMsg) {
				WorldMessage.addMsg(chatMsg);
			}
			// Every message lands in the all-channel buffer, capped at 40, before it is copied to
			// its channel buffer below; marking the tab afterwards is what lets getChatStr show
			// that channel's tab.
			addChatMsgVector(allChatMsg, MAX_CHAT, chatMsg);
			setTabStatus(true,chatMsg.channel);			
			
			// If the chat window (UI type 64) is open, the message is handed to it right away.
			UIHandler uiHandler = UIHandler.getUIByType(64);
			if(uiHandler != null){
				UIHandler.updateDataToChatMsgUI(uiHandler, chatMsg, -1);
			}
			
			//判断消息类型并添加到相应的频道vector中
			if(chatMsg.channel == 3){
				addChatMsgVector(countryChatMsg, MAX_OTHER_CHAT, chatMsg);
			} else if(chatMsg.channel == 5){
				addChatMsgVector(privateChatMsg, MAX_OTHER_CHAT, chatMsg);
			}else if(chatMsg.channel == 1){
				addChatMsgVector(worldChatMsg, MAX_WORLD_CHAT, chatMsg);
			}else if(chatMsg.channel == 7){
				addChatMsgVector(unionChatMsg, MAX_OTHER_CHAT, chatMsg);
			}
		}
	}

	/**
	 * 把聊天信息chatMsg添加到对应的频道容器中
	 * @param channelList
	 * @param maxNum
	 * @param chatMsg
	 */
	private static void addChatMsgVector(Vector channelList,int maxNum, ChatMsg chatMsg){
		// Keeps the list newest first: while it is full, the entry at maxNum-1 is dropped, then
		// the new one is inserted at index 0. With 10 held and maxNum 10, index 9 is removed and
		// the size stays 10.
		Vector tempHash = null;
		if (channelList != null){
			tempHash = channelList;
		} else{
			tempHash = new Vector();
		}
		while (tempHash.size() >= maxNum){
			tempHash.removeElementAt(maxNum-1);
		}
		tempHash.insertElementAt(chatMsg, 0);
	}
	
	/**
	 * Most-recent list of up to four partners, matched by ID. A known ID moves its stored entry,
	 * not m, to the front. Otherwise, when four are held, index 3 is dropped and m is inserted at
	 * index 0.
	 */
	public static void addTempTalkModel(Model m) {
		if (m == null) {
			return;
		}
		if (tempTalkMsgList == null) {
			tempTalkMsgList = new Vector();
		}
		for (int i = 0; i < tempTalkMsgList.size(); i++) {
			Model tempTalk = (Model) tempTalkMsgList.elementAt(i);
			if (tempTalk != null && tempTalk.getId() == m.getId()) {
				tempTalkMsgList.removeElementAt(i);
				tempTalkMsgList.insertElementAt(tempTalk, 0);
				return;
			}
		}
		while (tempTalkMsgList.size() >= MAX_TEMP_TALK_NUM) {
			tempTalkMsgList.removeElementAt(MAX_TEMP_TALK_NUM-1);
		}
		tempTalkMsgList.insertElementAt(m, 0);
	}
	
	/**
	 * Builds the partner list for a private chat window: entries with theModel's ID are replaced
	 * in place by theModel, and if none matched, theModel goes first. For recent list [A, B] and
	 * new C, the result is [C, A, B]; for theModel B it is [A, B].
	 */
	public static Vector chatPrivateList(Model theModel) {
		if (theModel == null) {
			return null;
		}
		Vector list = new Vector();
		boolean inserted = false;
		for (int i = 0; tempTalkMsgList != null && i < tempTalkMsgList.size(); i++) {
			Model tempTalk = (Model) tempTalkMsgList.elementAt(i);
			if (tempTalk != null && tempTalk.getId() == theModel.getId()) {
				tempTalkMsgList.removeElementAt(i);
				tempTalkMsgList.insertElementAt(theModel, i);
				inserted = true;
			}
		}
		if (!inserted) {
			list.addElement(theModel);
		}
		for (int i = 0; tempTalkMsgList != null && i < tempTalkMsgList.size(); i++) {
			Model tempTalk = (Model) tempTalkMsgList.elementAt(i);
			if (tempTalk != null) {
				list.addElement(tempTalk);
			}
		}
		return list;
	}
	
	/**
	 * Returns the index of theModel's ID in list, or 0 when it is absent or either argument is
	 * null, so the first entry is the default selection.
	 */
	public static int chatPrivateSelect(Model theModel, Vector list) {
		if (theModel == null || list == null) {
			return 0;
		}
		for (int i = 0; i < list.size(); i++) {
			Model tempTalk = (Model) list.elementAt(i);
			if (tempTalk != null && tempTalk.getId() == theModel.getId()) {
				return i;
			}
		}
		return 0;
	}
	
	public static Model chatPrivateModel(Model theModel, String talkName) {
		// The display form is the remark followed by the real name in parentheses when a remark
		// exists, otherwise the plain name; talkName is compared against that form.
		String modelName = null;
		if (theModel != null) {
			modelName = theModel.getName();
			if (!Tool.isNullText(theModel.getRemark())) {
				modelName = theModel.getRemark() + "(" + theModel.getName() + ")";
			}
		}

		if (theModel == null || !modelName.equals(talkName)) {
			theModel = null;
			// When theModel is null or its display form differs from talkName, the recent list is
			// searched. An exact match wins; otherwise the first suffix match is used. For example,
			// "Ann" picks "Ann" over "JoAnn". The result is null if nothing matches.
			for (int i = 0; tempTalkMsgList != null && i < tempTalkMsgList.size(); i++) {
				Model tempTalk = (Model) tempTalkMsgList.elementAt(i);
				if (tempTalk != null) {
					String tempName = tempTalk.getName();
					if (!Tool.isNullText(tempTalk.getRemark())) {
								tempName = tempTalk.getRemark() + "(" + tempTalk.getName() + ")";
					}
					if (tempName.equals(talkName)) {
							theModel = tempTalk;
							break;
					}
					if (theModel == null && tempName.endsWith(talkName)) {
							theModel = tempTalk;
					}
				}
			}
		}
		return theModel;
	}
	
	//--------------实例函数-------------------------
	/**
	 * @param text String 直接显示字符串
	 */
	public ChatMsg(String text) {
		this.text = text;
	}

	/**
	 * 
	 * @param channel 频道
	 * @param senderID 发送者ID
	 * @param name 名称
	 * @param text 消息文本
	 */
	public ChatMsg(int channel, int senderID, String name, String text, byte vipLevel) {
		// Channel is narrowed to a byte; a name that is null or only whitespace leaves name null.
		this.channel = (byte) channel;
		this.senderID = senderID;
		if (name != null && name.trim().length() > 0) {
			this.name = name;
		}
		this.text = text;
		this.vipLevel = vipLevel;
	}

	public String getText() {
		return text;
	}

	public int getSenderId() {
		return senderID;
	}

	public String getName() {
		return name;
	}

	public byte getVipLevel() {
		return vipLevel;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFullText(){
		// Rendering order: channel tag in its channel colour, server name for channel 8, one title
		// icon, photo icon, coloured name, then text.
		String info = PowerString.makeColorString(ChatMsg.getChannalTagText(channel), getChannelColor(channel));
		if (this.channel == 8) {// 跨服
				info += ("【" + serverName + "】");
		}
		// 称号
		if (Tool.isBit(FLAG_IS_TEACHER, flag)) {
			info += PowerString.makeIconString(26, 1);
		} else if (Tool.isBit(FLAG_IS_GM, flag)) {
			info += PowerString.makeIconString(26, 0);
		} else if ((Tool.isBit(FLAG_VIP, flag) || Tool.isBit(FLAG_VIP_CQ, flag)) && VIPLevel2 > 0) {
			int vipIndex = VIPLevel2 - 1;
			info += PowerString.makeIconString(31, vipIndex);
		}
		//图片标志
		if(Tool.isBit(FLAG_IS_PHOTO, flag)){
			info += PowerString.makeIconString(8, 6);
		}
		int sexID = 0;
		//是否是女性
		if(Tool.isBit(FLAG_SEX_FAMALE, flag)){
			sexID = 1;
		}
		// A remark replaces the sender name. A private-target message wraps it in yellow and
		// appends " nói", and the whole prefix then takes the sender's sex colour.
		String showName = name;
		if (!Tool.isNullText(remark)) {//备注
			showName = remark;
		}
		if (Tool.isBit(FLAG_PRIVATE_TARGET, flag)) {
			showName = PowerString.makeColorString(showName, 0xffff00) + " nói";
		}
		if(!Tool.isNullText(showName)){
			showName += ": ";
			info += PowerString.makeColorString(showName, ChatMsg.getSexColor(sexID));
		}
		String showText = text;
		// Levels 9 and up colour the text with COLOR_VIP9; lower levels leave it uncoloured.
		if (VIPLevel2 > 8) {
			info += PowerString.makeColorString(showText, COLOR_VIP9);
		} else {
			info += showText;
		}
		return info;
	}

	public String getChatMsgUIText() {
		return getFullText();
	}
	
	/**
	 * 获取解析后文本的总高度
	 * @return int
	 */
	public int getTextTotalHeight(){
		return parseTextTotalHeight;
	}
	
	/**
	 * @param layerWidth
	 */
	public PowerString[] parse(int layerWidth,int maxLimitHeight) {
		// The text is split and measured once per cache, and later calls return the same array
		// until clean resets it.
		if(parseTextMsg == null){
			parseTextMsg = PowerString.splitPowerString(getFullText(), Utilities.FONT, layerWidth);
			parseTextTotalHeight = 0;
			if(parseTextMsg != null){
				for (int i = 0; i < parseTextMsg.length; i++) {
					if(parseTextMsg[i] == null){
						continue;
					}else{
						int nowH = parseTextMsg[i].getHeight();
						// The first line is always kept; any later line that would push the total
						// past maxLimitHeight is set to null and skipped. With limit 30 and
						// heights 12, 12, 12, the third line is dropped and the total is 24.
						if(i > 0 && parseTextTotalHeight + nowH > maxLimitHeight){//高度超出，不再绘制后续
							parseTextMsg[i] = null;
							continue;
						}
						parseTextTotalHeight += nowH;
					}
				}
			}
		}
		
		return parseTextMsg;
	}

	/**
	 * 清楚解析消息
	 */
	public void clean(){
		parseTextMsg = null;
	}
	
	 /**
	  * Returns the same tag for every channel; getFullText applies the channel's colour to it.
	  */
	 public static String getChannalTagText(int channel) {
		return "【Thế】";
	}
	
	/**
	 * 获取性别对应的颜色
	 * @param sexID int
	 * @return int
	 */
	public final static int getSexColor(int sexID){
		return sexID == 1?COLOR_SEX_FEMALE:COLOR_SEX_MALE;
	}
	
	/**
	 * 根据频道ID获取对应的颜色值
	 * @param channel int
	 * @return int
	 */
	private final static int getChannelColor(int channel){
		// Channels without a case, such as 10, yield 0 (black).
		int textColor = 0;
		switch(channel){
			//系统消息
			case 6:{
				textColor = MSG_COLOR_SYSTEM;
				break;
			}
			//同屏
			case 2:{
				textColor = MSG_COLOR_MAP;
				break;
			}
			//全服
			case 1:{
				textColor = MSG_COLOR_WORLD;
				break;
			}
			//私语
			case 5:{
				textColor = MSG_COLOR_PRIVATE;
				break;	
			}
			//国家
			case 3:{
				textColor = MSG_COLOR_COUNTRY;
				break;	
			}
			case 4:{
				textColor = MSG_COLOR_TEAM;
				break;
			}
			case 8:{
				textColor = MSG_COLOR_SERVER;
				break;
			}
			case 7:{
				textColor = MSG_COLOR_UNION;
				break;
			}
		}
		return textColor;
	}

	public void doViewChatItem(Model selectedModel) {
		//查看物品详情
		if (itemList == null) {
			Message msg = MsgHandler.createChatSeeItem(selectedModel.getId(), itemIDList);
			if(!MsgHandler.waitForRequest(msg)) return;
			
			Message rMsg = MsgHandler.getReceiveMsg();
			if (rMsg == null) return;
			rMsg.reset();
			// Reply layout: a count byte, that many items, then suit info read from the same
			// message after the items.
			int len = rMsg.getByte();
			itemList = new Vector();
			for (int i = 0; i < len; i++) {
				Item tmp = Item.fromBytes(rMsg);
				itemList.addElement(tmp);
			}
			MsgHandler.processGetSuitInfoMsg(rMsg);
		}
		Vector opName = new Vector();
		for (int i = 0; i < itemList.size(); i++) {
			Item one = (Item) itemList.elementAt(i);
			if (one != null) {
				opName.addElement(one.name);
			}
		}
		// GameText entry 4 is added as the last option, after one option per named item.
		opName.addElement(GameText.getText(4));
		String[] ops = Tool.getStringArrayByVector(opName);

		String info = "";
		// The window opens with the first item's name and description; pet items add a hint line
		// in yellow.
		if (itemList.size() > 0) {
			Item tI = (Item)itemList.elementAt(0);
			info = tI.getNameInfo() + "\n" + tI.getDesc(null);
			if (tI.isPetType()) {
				info += "\n";
				info += PowerString.makeColorString("(Nhấn lựa chọn xem chi tiết)", 0xFFFF00);
			}
		}
		// The sender's ID is stored in the created window's intValue1.
		UIObject.getUIObj(UIHandler.createAreaMessageWin(info, ops, itemList, UIAction.getUIActionInstance(), (byte) 13, null)).intValue1 = senderID;
	}

	public void doViewChatMission(Model selectedModel) {
		//查看任务详情
		if (missionList == null) {
			// Missions use the same lazy fetch as items. Entries with empty byte data are skipped,
			// so missionList may be shorter than the count byte.
			Message msg = MsgHandler.createChatSeeMission(selectedModel.getId(), missionIDList);
			if(!MsgHandler.waitForRequest(msg)) return;
			
			Message rMsg = MsgHandler.getReceiveMsg();
			if (rMsg == null) return;
			rMsg.reset();
			int len = rMsg.getByte();
			missionList = new Vector();
			for (int i = 0; i < len; i++) {
				byte[] b = rMsg.getBytes();
				if (b != null && b.length > 0) {
					Mission tmp = Mission.fromBytes(b);
					missionList.addElement(tmp);
				}
			}
		}
		Vector opName = new Vector();
		for (int i = 0; i < missionList.size(); i++) {
			Mission one = (Mission) missionList.elementAt(i);
			if (one != null) {
				opName.addElement(one.name);
			}
		}
		opName.addElement(GameText.getText(4));
		String[] ops = Tool.getStringArrayByVector(opName);

		// Shows the first mission's details, or an empty string when none came back.
		UIHandler.createAreaMessageWin((missionList.size() > 0) ? ((Mission)missionList.elementAt(0)).getDetails(false) : "", ops, missionList, UIAction.getUIActionInstance(), (byte) 14, null);
	}

	/**
	 * Only pet items are shown. The pet's info is requested with type 5, the owner's ID and the
	 * slot, and the pet UI opens only if that call returns true.
	 */
	public static void doPetSee(Item item, int masterId) {
		if (item != null &&item.isPetType()) {
			MyPet myPet = new MyPet(null);
			myPet.petItem = item;
			boolean op = MyPet.doPetInfoMsg(myPet, 5, new Object[]{new Integer(masterId), new Short(item.slotPos)});
			if (op) {
				UIHandler.createPetInfoUI(myPet, null, (byte) 2);
			}
		}
	}
	
	//领取幸运币
	public void doGetLuckMoney() {
		// Request 13558 carries sub-type 2 and the ID. The reply starts with a result byte: a
		// negative value means an error string follows, otherwise two ints follow.
		Message msg = new Message(13558);
		msg.putByte((byte)2);
		msg.putLong(luckMoneyID);
		//收服务器协议
		if (!MsgHandler.waitForRequest(msg)) return ;
		Message reply = MsgHandler.getReceiveMsg();
		if(reply==null){//获取失败
			return ;
		}
		int result = reply.getByte();
		if(result<0){//错误提示
			UIHandler.alertMessage(reply.getString());
			return ;
		}else{
			int money = reply.getInt();//获取货币数量
			int yb = reply.getInt();//剩余元宝数量
			// The second int replaces the player's money1 outright rather than adding to it.
			GameWorld.myPlayer.money1 = yb;
			UIHandler.alertMessage("Chúc mừng nhận Lì Xì Vàng: "+money);
		}
	}
}
