package com.hz.main;
import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.Mail;
import com.hz.core.Mission;
import com.hz.core.ObjectData;
import com.hz.core.PlayerBag;
import com.hz.core.ShopItem;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

public class MsgHandler {
	public static byte WORLD_REFLASH_BASE	= 2;
	public static byte worldReflashType = MsgHandler.WORLD_REFLASH_NONE;

	/**
	 * Reads npcNum pairs of NPC id and sign type. Both bytes are consumed even when the NPC is not
	 * found, so later fields stay aligned.
	 */
	private static final void processMissionNPCStatus(Message pMsg){
		byte npcNum = pMsg.getByte();
		for(int i=0;i < npcNum;i++){
			byte nNPCID = pMsg.getByte();
			byte nType = pMsg.getByte();
				NPC pNPC = GameWorld.getNpcByID(nNPCID, false);
			if(pNPC != null)
				pNPC.setSign(nType);
		}
			
	}
	
	// 等级提升的情况通知
	public static void processUpLevelMsg(Message pMsg,Player player,StringBuffer tmpSb)
	{
		// Every field below is read in a fixed order. The HP, MP, skill-point and attribute-point
		// fields are present only when bLevelUp is above zero. The pet HP and MP fields are
		// present only when petLevelUp is above zero.
		if (pMsg==null || player == null)
			return;
		int iExp = pMsg.getInt();
		if (iExp>0){
			player.addValue(0, iExp);
			tmpSb.append(Utilities.manageString("/cFFFF00Exp %U/p\n", iExp+""));
		}
		byte bLevelUp = pMsg.getByte();
		if (bLevelUp>0)
		{
			tmpSb.append(Utilities.manageString("/c00FF00Ch\u00fac m\u1eebng b\u1ea1n th\u0103ng l\u00ean c\u1ea5p %U/p", bLevelUp+""));
			player.addValue(106, bLevelUp);
			int iHp = pMsg.getInt();
			int iMp = pMsg.getInt();
			player.addValue(5001, iHp);
			player.addValue(5002, iMp);
			short skillPoint = pMsg.getShort();
			if (skillPoint>0)
			{
				player.addValue(5, skillPoint);
				String info="";
				if(tmpSb!=null){
					info="" + PowerString.makeColorString("\u0110i\u1ec3m k\u0129 n\u0103ng", 0xFFFF00) + skillPoint + "\n";
					tmpSb.append(info);
				}
			}
			byte attrPoint = pMsg.getByte();
			if (attrPoint>0)
			{
				player.addValue(4, attrPoint);
				String info="";
				if(tmpSb!=null){
					info ="" + PowerString.makeColorString("\u0110i\u1ec3m thu\u1ed9c t\u00ednh", 0xFFFF00) + attrPoint + "\n";
					tmpSb.append(info);
				}
				player.setTabStatus(true, 16384);
			}

		}
		int petExp = pMsg.getInt();
		if(petExp > 0){
			player.addValue(119, petExp);
			tmpSb.append(Utilities.manageString("/cFFFF00EXP Th\u1ea7n K\u00ec%U/p\n", petExp+""));
		}
		int petLevelUp = pMsg.getByte();
		if(petLevelUp>0)
		{
			tmpSb.append(Utilities.manageString("/c00FF00Ch\u00fac m\u1eebng b\u1ea1n th\u0103ng C\u1ea5p Th\u1ea7n K\u00ec c\u1ea5p %U/p", petLevelUp+""));
			player.addValue(118, petLevelUp);
			int petHp = pMsg.getInt();
			int petMp = pMsg.getInt();
			player.addValue(5003, petHp);
			player.addValue(5004, petMp);
		}
		if(bLevelUp>0||petLevelUp>0){
			GameView.setLevelUPEffect();//升级特效
			player.resumeHPMP();
			UIHandler.updateWorldPlayerInfoUI();
			
			UIHandler.updateWorldIconPoint();
			if(player.getType()== 3 && player.get(106)==2){
				if(GameWorld.isLoginSetting(65536) && !GameWorld.isLoginSetting(32))
					GameWorld.setGuide(20);

			}else{
				GameCanvas.setWorldEventFlag(1,true);
				int nLevel= player.getLevel();
				if(nLevel==3 || nLevel ==5)
					UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
			}
		}
	}

	public static final String processMissionReward(Player player,int missID,Message pMsg){
		return processMissionReward(player,missID,pMsg,true);
	}
	
	/**
	 * Fields are read strictly in the order the server writes them. If the bag is null, the method
	 * returns after the first boolean and the rest of the message is left unread.
	 */
	public static final String processMissionReward(Player player,int missID,Message pMsg,boolean showMsg){
		if(player==null){
			return "";
		}
		
		if(pMsg.getBoolean()){
			Mission.finishMission(player,(short)missID);
		}
		PlayerBag bag=player.bag;
		if(bag==null){
			return "";
		}
		
		StringBuffer tmpSb = new StringBuffer();
		// These first three amounts are costs and are subtracted from the player. gold2 and
		// silver2 below are the rewards that get added.
		short coin	= pMsg.getShort();
		int gold	= pMsg.getInt();
		int silver	= pMsg.getInt();
		if(coin>0){
			player.addValue(11, -coin);
		}
		if(gold>0){
			player.addValue(12, -gold);
		}
		if(silver>0){
			player.addValue(13, -silver);
		}
		
		int gold2 = pMsg.getInt();
		if(gold2>0){
			player.addValue(12, gold2);
			tmpSb.append(PowerString.makeColorString("" + Model.getMoneyText(12)+gold2+" ",0xffff00));
		}
		
		int silver2= pMsg.getInt();
		if(silver2>0){
			player.addValue(13, silver2);
			tmpSb.append(PowerString.makeColorString("" + Model.getMoneyText(13)+silver2+" ",0xffff00));
		}
		
		// 等级提升
		processUpLevelMsg(pMsg, player, tmpSb);
		
		// The pet reward block is present only when this flag is true.
		if (pMsg.getBoolean())
			parsePetReward(pMsg,(Player)GameWorld.myPlayer.getPet(),tmpSb);
		
		
		// 删除任务物品
		byte delItemNum=pMsg.getByte();
		// Each entry is an ignored item id, then a position byte and a count byte. Java evaluates
		// arguments left to right, so the position is read before the count.
		for(int i=0;i<delItemNum;i++){
			pMsg.getInt(); // 物品ID
			bag.removeBagItemByPos(Tool.byte2short(pMsg.getByte()), pMsg.getByte());
		}
		// 物品奖励
		processAddItemMsg(pMsg,1);
		tmpSb.append(pMsg.getMsgInfo());	
		
		// The boolean is evaluated first, so it is always consumed whatever the player id is.
		if(pMsg.getBoolean()&&player.getId()== GameWorld.cityMasterId){
			worldReflashType = WORLD_REFLASH_BASE;
		}
		
		// Every value in this block is read even when it is not shown. This keeps the stream
		// aligned for the fields that follow.
		if (pMsg.getBoolean()){
			int iContribution=pMsg.getInt(); // 贡献
			if (iContribution>0)
				tmpSb.append(Utilities.manageString("\u0110\u1ed9 C\u1ed1ng Hi\u1ebfn %U\n", iContribution + ""));	
			short iProsperity=pMsg.getShort(); // 繁荣
			if (iProsperity>0)
				tmpSb.append(Utilities.manageString("\u0110\u1ed9 ph\u1ed3n vinh c\u1ee7a th\u00e0nh %U\n", iProsperity + ""));
			short iForce=pMsg.getShort(); // 军力
			if (iForce>0)
				tmpSb.append(Utilities.manageString("Qu\u00e2n l\u1ef1c c\u1ee7a th\u00e0nh %U\n", iForce + ""));
			short lEarth=pMsg.getShort(); // 土地
			if (lEarth>0)
				tmpSb.append(Utilities.manageString("\u0110\u1ea5t qu\u1ed1c gia %U\n", lEarth + ""));
			short lFacility=pMsg.getShort(); // 繁荣
			// lUpFacility is read before the lFacility check so the read order does not depend on
			// lFacility.
			short lUpFacility=pMsg.getShort(); // 繁荣
			if (lFacility>0)
				tmpSb.append(Utilities.manageString("\u0110\u1ed9 ph\u1ed3n vinh qu\u1ed1c gia %U\n", lFacility + (lUpFacility>0?PowerString.makeColorString("+"+lUpFacility, 0x00ff00):"")));
			short lPeople=pMsg.getShort(); // 人口
			if (lPeople>0)
				tmpSb.append(Utilities.manageString("S\u1ed1 d\u00e2n qu\u1ed1c gia %U\n", lPeople + ""));
			short lWood=pMsg.getShort(); // 木材
			if (lWood>0)
				tmpSb.append(Utilities.manageString("G\u1ed7 qu\u1ed1c gia %U\n", lWood + ""));
			short lRock=pMsg.getShort(); // 岩石
			if (lRock>0)
				tmpSb.append(Utilities.manageString("\u0110\u00e1 qu\u1ed1c gia %U\n", lRock + ""));
			short lIron=pMsg.getShort(); // 铁矿
			if (lIron>0)
				tmpSb.append(Utilities.manageString("S\u1eaft qu\u1ed1c gia %U\n", lIron + ""));
			short lArms=pMsg.getShort(); // 军备
			if (lArms>0)
				tmpSb.append(Utilities.manageString("Qu\u00e2n l\u1ef1c qu\u1ed1c gia %U\n", lArms + ""));
			

		}
		
		String str = tmpSb.toString();
		if(showMsg){
			WorldMessage.addPointMsg(str, 0);
		}
		UIHandler.updateWorldPlayerInfoUI();
		return str;
	} 
	
	//=============${放弃任务消息和处理}======================
	public static Message createTaskAbandonMsg(short iTaskID){
		Message msg = new Message(14504);
		msg.putShort(iTaskID);
		return msg;
	}
	
	/**
	 * A non-zero flag means the rest of the message is an error string and not NPC status data.
	 */
	private static final void processTaskAbandonMsg(Message pMsg)
	{
		byte iFlag = pMsg.getByte();
		if (iFlag!=0)
			UIHandler.alertMessage(GameText.getText(14), pMsg.getString(), true);
		else{
			processMissionNPCStatus(pMsg);
			MsgHandler.setMsgTag(14504, pMsg);
		}
	}
	
	//=============${背包刷新}======================
	public static Message createBagRefreshMsg(){
		Message msg = new Message(12003);
		msg.putInt(16);
		return msg;
	}
	
	public static final void processBagRefreshMsg(Message msg){
		if(msg.getByte()!=0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			processDataBlockFlagMsg(msg);
			setMsgTag(12003, msg);
		}
	}
	
	//=============${物品商店}======================
	public static Message createItemShopListMsg(short iShopID){
		Message msg = new Message(12004);
		msg.putShort(iShopID);
		return msg;
	}
	
	public static final void processItemShopListMsg(Message msg){
		if(msg.getByte()!=0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(12004, msg);
		}
	}
	
	//=============${物品购买}======================
	public static Message createItemShopBuy (short shopId,ShopItem si,int buyNum){
		boolean countryShop = Define.isCountryShop(shopId);
		
		Message msg = new Message(12005);
		msg.putShort(shopId);
		msg.putInt(si.id);
		msg.putByte((byte)buyNum);
		msg.putBoolean(countryShop);
		
		if (countryShop){ // 看是否国家商店
			msg.putInt(si.money1);
			msg.putInt(si.money2);
			msg.putInt(si.money3);
			
		}
		
		return msg;
	}
	
	//=============${物品出售}======================
	public static Message createItemShopSell(short shopId,int itemSlot,short itemID,byte sellType){
		Message msg = new Message(12006);
		msg.putShort(shopId);
		msg.putInt(itemSlot);
		msg.putShort(itemID);
		msg.putByte(sellType);
		return msg;
	}
	
	/**
	 * Only a negative status counts as an error here. Any other value is followed by the amount
	 * passed to setMoneyByType.
	 */
	public static final void processItemShopSell(Message msg){
		if(msg.getByte()<0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			int realAdd = msg.getInt();
			Player my = GameWorld.myPlayer;
			if(my!=null){
				my.setMoneyByType(13, realAdd);
				setMsgTag(12006, msg);
			}
		}
	}
	
	//=============${聊天相关消息和处理}======================
	public static Message createChatMsg(int channelID,String chatText,int targetID){
		return createChatMsg(channelID, chatText, targetID,0);
	}
	/**
	 * channelID and luckyId are sent as single bytes. The target id is appended only for channel
	 * 5.
	 */
	public static Message createChatMsg(int channelID,String chatText,int targetID,int luckyId){
		Message msg = new Message(13509);
		msg.putByte((byte) channelID);
		msg.putString(chatText);
		msg.putByte((byte) luckyId);
		if(channelID== 5 )
			msg.putInt(targetID);
		return msg;
	}
	
	// status 为背包格子位置
	private static final void processChatSubmit(Message msg){
		short status=msg.getShort();
		
		Player my = GameWorld.myPlayer;
		if(my!=null){
			PlayerBag bag =my.bag;
			if(bag!=null&&bag.isValidBagPos(status)){
				Item tmp=bag.getItem(status);
				if(tmp!=null&&((tmp.id== 40017)||(tmp.id== 42016))){
					bag.removeBagItemByPos(status, 1);
				}
			}
		}
	}
	
	private static final void processChatMessageReceive(Message msg){
		Tool.debug("接收聊天信息");
		// Masking with 0xff reads the count as 0 to 255, so a byte of -1 gives 255 entries, not
		// zero.
		int numMsg			= msg.getByte() & 0x00ff;
		for(int i=0;i<numMsg;i++){
			int id				= msg.getInt();
			String name 		= msg.getString();
			short iAttribute=msg.getShort();
			byte VIPLEVEL=0;
			// The extra VIP byte is on the wire only when bit 256 or 4096 is set in the attribute.
			if(Tool.isBit(256,iAttribute)||Tool.isBit(4096,iAttribute)){
				VIPLEVEL=msg.getByte();
			}
			String info = msg.getString();
			byte vipLevel = msg.getByte();
			String remark		= msg.getString();
			int iChannelID =1;
			// msgType comes from the message itself, so every entry in one batch maps to the same
			// channel.
			short msgType		= msg.getType();
			Tool.debug("接收聊天信息 msgType="+msgType);
			switch(msgType){
			case 13510:
				if(Tool.isBit(8192, iAttribute)){
					iChannelID = 11;
					name="";
				}else{
					iChannelID = 1;
				}
				
				break;
			case 13511:
				iChannelID = 2;
				
				Model model= GameWorld.getModel(id);
				if (model != null)
					name=model.getName();
				
				break;
			case 13512:
				iChannelID = 3;
				break;
			case 13513:
				iChannelID = 4;
				
				model= GameWorld.getModel(id);
				if (model != null)
					name=model.getName();
				
				break;		
			case 13514:
				iChannelID = 5;
				// Private messages from the local player's own id do not create a temporary talk
				// model.
				if(id!=GameWorld.getPlayerID()){
					Model pModel=new Model(id,name);
					pModel.setVipLevel(VIPLEVEL);
					pModel.setVipLevel2(vipLevel);
					pModel.setRemark(remark);
						ChatMsg.addTempTalkModel(pModel);
					if(!Tool.isBit(2, iAttribute))
						GameWorld.setModelSetting(GameWorld.myPlayer, 32768, true);
				}
				break;
			case 13515:
				iChannelID = 6;
				break;				
			case 13550:
				iChannelID = 7;
				break;
			case 13554:
				iChannelID = 8;
				break;
			}
			ChatMsg chat = new ChatMsg(iChannelID,id,name,info,VIPLEVEL);
			chat.flag=iAttribute;
			chat.VIPLevel2 = vipLevel;
			chat.setRemark(remark);
			
			// The optional trailing fields must be read in this order: bit 4, 32768, 8, then 128.
			if(Tool.isBit(4, iAttribute)){
				chat.itemIDList = new short[msg.getByte()];
				for(int j=0;j<chat.itemIDList.length;j++){
					chat.itemIDList[j] = Tool.byte2short(msg.getByte());
				}
			}
			if(Tool.isBit(32768, iAttribute)){
				chat.luckMoneyID = msg.getLong();
			}
			if(Tool.isBit(8, iAttribute)){
				chat.missionIDList = new short[msg.getByte()];
				for(int j=0;j<chat.missionIDList.length;j++){
					chat.missionIDList[j] = msg.getShort();				
				}
			}
			if(Tool.isBit(128, iAttribute)){
				chat.countryID = msg.getInt();
			}
	
			// Bit 64 takes priority over the message type when choosing how the chat is shown.
			if(Tool.isBit(64, iAttribute)){
				WorldMessage.addNoticeMsg(chat.getFullText());
				ChatMsg.addChatMsg(chat,false);
			}
			else if(msgType== 13513 ||msgType== 13514){
				WorldMessage.addPromptMsg(chat.getFullText());
				ChatMsg.addChatMsg(chat,false);
			}
			else
			{
				ChatMsg.addChatMsg(chat);
			}
		}
	}
	/**
	 * This layout differs from normal chat. The server name comes first and the attribute follows
	 * the remark. The channel is always 8.
	 */
	private static final void processServerChatMessageReceive(Message msg){
		Tool.debug("接收跨服聊天信息");
		int numMsg	= msg.getByte() & 0x00ff;
		for(int i=0;i<numMsg;i++){
			String serverName 	= msg.getString();
			int id				= msg.getInt();
			String name 		= msg.getString();
			String info			= msg.getString();
			byte vipLevel2 = msg.getByte();
			String remark		= msg.getString();
		
			short iAttribute=msg.getShort();
			byte VIPLEVEL=0;
			if(Tool.isBit(256,iAttribute)||Tool.isBit(4096,iAttribute)){
				VIPLEVEL=msg.getByte();
			}

			int iChannelID =8;
			ChatMsg chat = new ChatMsg(iChannelID,id,name,info,VIPLEVEL);
			chat.flag=iAttribute;
			chat.setRemark(remark);
			chat.serverName = serverName;
			chat.VIPLevel2 = vipLevel2;
			
			ChatMsg.addChatMsg(chat);
		}
	}
	
	
	public static final void processPetChangeNotifyMsg(Message msg)
	{
		int playerid = msg.getInt();
		Model m = GameWorld.getModel(playerid);
		// Updates from the local player's own id are ignored. setPet runs even when the parsed pet
		// is null.
		if(m!=null&&m.getId()!=GameWorld.getPlayerID()){	
			Model pet = MyPet.fromBytesOtherPlayer(msg, m);
			if(pet!=null)
				pet.refreshWorldSprite();
			m.setPet(pet);
		}
	}

	public static Message createMailListMsg(int type,byte bItemFlag,short position){
		Message msg =new Message(11007);
		msg.putByte((byte) type);
		msg.putByte(bItemFlag);
		msg.putShort(position);
		return msg;
	}
	public static final void processMailListMsg(Message msg){
		short id = msg.getShort();

		// The id is only peeked at. reset rewinds the message so the tagged handler reads it from
		// the start.
		if(id < 0){

			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			msg.reset();
			MsgHandler.setMsgTag(11007, msg);
		}
	}

	public static Message createMailDetailMsg(long mailID){
		Message msg =new Message(11008);
		msg.putLong(mailID);
		return msg;

	}

	public static final void processMailDetailMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(11008, msg);
		}
	}

	public static Message createMailSendByID(Mail mail,int receiverID){
		return createMailSendMsg(mail,(byte) 1, receiverID, null, null);
	}

	public static Message createMailSendByName(Mail mail,String receiverName){
		return createMailSendMsg(mail, (byte) 2, -1, receiverName, null);
	}

	public static Message createMailSendByUID(Mail mail,String receiverUID){
		return createMailSendMsg(mail, (byte) 3, -1, null, receiverUID);
	}

	/**
	 * Returns null when mail is null. A UID receiver is turned into an id receiver (type 1) before
	 * the type byte is written.
	 */
	public static Message createMailSendMsg(Mail mail,byte receiverType, int receiverID, String receiverName, String receiverUID){
		Message msg = null;
			
		if(mail != null){
			msg = new Message(11009);

			msg.putString(mail.getContent());

			msg.putInt(mail.money1);
			msg.putInt(mail.money2);
			msg.putInt(mail.money3);
			
			msg.putInt(mail.reqMoney1);
			msg.putInt(mail.reqMoney2);
			msg.putInt(mail.reqMoney3);

			Item[] itemList = mail.attachItem;
			// Null slots are counted first so that the count byte can be written before the
			// entries. Quantity is cast to a byte.
			byte number = 0;
			if(itemList != null &&itemList.length > 0){
				for(Item item : itemList){
					if(item != null)
						number++;
				}
			}
			msg.putByte(number);
			if(number > 0) {
				for (Item item : itemList) {
					if (item != null) {
						msg.putShort(item.slotPos);
						msg.putInt(item.id);
						msg.putByte((byte) item.quantity);
					}
				}
			}

			// 按UID发送时转换为按ID发送
			if(receiverType == 3){
				receiverID = Define.getIdByAreaID(receiverUID, GameWorld.getPlayerID());
				receiverType = 1;
			}

			msg.putByte(receiverType);
			switch (receiverType){
				case 1:
					msg.putInt(receiverID);break;
				case 2:
					msg.putString(receiverName);break;
			}
		}
		return msg;
	}

	public static final void processMailSendMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(11009, msg);
		}
	}

				
	public static final void processMailNotifyMsg(Message msg){
		long mailID = msg.getLong();
		String title = msg.getString();
		
		GameWorld.setModelSetting(GameWorld.myPlayer, 8192, true);
		// mailID is narrowed to int, so its upper 32 bits are dropped. The event ends 2*60*1000 =
		// 120000 ms, which is two minutes, after now.
		ObjectData or = ObjectData.
		fromPlayerEventBytes((int)mailID, 0, (byte)100, System.currentTimeMillis()+2*60*1000, 
				GameText.getText(86), title, "", "");
		GameWorld.addPlayerEvent(or);
	}
	
	public static Message createMailSendGMMsg(int type,String content){
		Message msg = new Message(11010);
		msg.putByte((byte)type);
		msg.putString(content);
		
		return msg;
	}
	
	public static final void processMailSendGMMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(11010,msg);
		}
	}

	public static Message createMailAttachMsg(Mail mail,int attachType){
		Message msg = null;
		if(mail != null) {
			msg = new Message(11011);
			msg.putLong(mail.id);
			msg.putBoolean(mail.isTypeBit(64));
			// The second boolean is always sent as true.
			msg.putBoolean(true);
			msg.putInt(attachType);
		}
		return msg;
	}

	public static final void processMailAttachMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			Player my=GameWorld.myPlayer;
			if(my!=null){
				StringBuffer sb = new StringBuffer();
				// The three money amounts are applied in type order 11, 12, 13. Their text is
				// stored on the message before the item rewards are parsed.
				my.setMoneyByType(11, msg.getInt(),sb);
				my.setMoneyByType(12, msg.getInt(),sb);
				my.setMoneyByType(13, msg.getInt(),sb);
				msg.addTempSb(sb.toString());
				processAddItemMsg(msg,3);
				MsgHandler.setMsgTag(11011, msg);
			}
		}
	}

	public static Message createMailBackMsg(long mailID){
		Message msg = new Message(11012);
		msg.putLong(mailID);
		return msg;
	}

	public static final void processMailBackMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(11012, msg);
		}
	}

	public static Message createMailDeleteMsg(long mailID){
		Message msg = new Message(11013);
		msg.putLong(mailID);
		return msg;
	}

	public static final void processMailDeleteMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(11013, msg);
		}
	}

	//宝宝查看
	public static Message createPetSeeMsg(short petID){
		Message msg = new Message(15502);
		msg.putShort(petID);
		return msg;
	}
	
	public static void processPetSeeMsg(Message msg){
		byte iReturn = msg.getByte();
		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(15502,msg);
		}
		
	}
	
	public static Message createMercenaryListMsg(short petID, byte page, short order){
		Message msg = new Message(15503);
		msg.putShort(petID);
		msg.putByte(page);
		msg.putShort(order);
		return msg;
	}

	public static final void processMercenaryListMsg(Message msg){
			MsgHandler.setMsgTag(15503, msg);

	}
	
	public static Message createMercenaryInfoMsg(short petID){
		Message msg = new Message(15504);
		msg.putShort(petID);
		return msg;
	}
	
	public static final void processMercenaryInfoMsg(Message msg){
		// The int is only peeked at to detect an error. reset rewinds the message before it is
		// handed on.
		if(msg.getInt() < 0){
			UIHandler.errorMessage(msg.getString());
		}else{
			msg.reset();
			MsgHandler.setMsgTag(15504, msg);
		}
	}
	
	public static Message createMercenaryMyInfoMsg(int playerId,short petID){
		Message msg = new Message(15507);
		msg.putInt(playerId);
		msg.putShort(petID);
		return msg;
	}
	
}
