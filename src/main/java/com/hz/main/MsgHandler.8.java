package com.hz.main;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Escort;
import com.hz.core.Item;
import com.hz.core.NewEscort;
import com.hz.core.PlayerBag;
import com.hz.map.GameMap;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

/**
 * Builds outgoing messages and handles incoming ones for countries, pets, photos,
 * items, suits, tasks, escorts and achievements.
 */
public class MsgHandler {
	public static Message createCountryApply(int countryId) {
		Message countryApplyMsg = new Message(15011);
		countryApplyMsg.putInt(countryId);
		return countryApplyMsg;
	}
	
	public static Message createCountryRecruitMsg(int itemID, boolean isPacket) {
		Message openPacketMsg = new Message(15006);
		// Both types carry the same single-int payload. isPacket only changes the message type
		// from 15006 to 15005.
		if(isPacket) {
			openPacketMsg.setType((short) 15005);
		}
		openPacketMsg.putInt(itemID);
		return openPacketMsg;
	}
	
	public static Message createCountrySetOnlineNotify(int itemID, boolean isPacket) {
		Message openPacketMsg;
		openPacketMsg = new Message(15077);
		openPacketMsg.putBoolean(isPacket);
		return openPacketMsg;
	}
	
	public static Message createCountryTaxRate(int setMethod, short value) {
		Message countryTaxRateMsg = new Message(15007);
		countryTaxRateMsg.putInt(setMethod);
		countryTaxRateMsg.putShort(value);
		return countryTaxRateMsg;
	}
	
	public static Message createCountryEnterRate(int method, int isOpen, int filterLevel) {
		Message countryTaxRateMsg = new Message(15008);
		countryTaxRateMsg.putInt(method);
		countryTaxRateMsg.putInt(isOpen);
		countryTaxRateMsg.putInt(filterLevel);
		return countryTaxRateMsg;
	}
	
	public static Message createCountryInvite(int playerId) {
		Message inviteMsg = new Message(15010);
		inviteMsg.putInt(playerId);
		return inviteMsg;
	}
	
	public static Message createBrowseCountryInfoMsg(int infoType, byte sortBy) {
		Message countryBrowserMsg = new Message(15002);
		countryBrowserMsg.putInt(infoType);
		countryBrowserMsg.putByte(sortBy);
		return countryBrowserMsg;
	}
	
	public static Message createCountryAfficheModifyMsg(String affiche) {
		Message modifyMsg = new Message(15034);
		modifyMsg.putString(affiche);
		return modifyMsg;
	}

	/**
	 * infoType is cut to one byte. The same applies to the remove request below.
	 */
	public static Message createCountryBuildingUpgradeMsg(int infoType) {
		Message buildingMsg = new Message(15020);
		buildingMsg.putByte((byte) infoType);
		return buildingMsg;
	}
	
	public static Message createCountryBuildingRemoveMsg(int infoType) {
		Message buildingMsg = new Message(15021);
		buildingMsg.putByte((byte) infoType);
		return buildingMsg;
	}
	
	public static Message createCountryMemberListMsg(int id, byte sortInfo, short pageSize, int pageNum, byte isAttack) {
		Message memberListMsg = new Message(15016);
		memberListMsg.putInt(id);
		memberListMsg.putByte(sortInfo);
		memberListMsg.putShort(pageSize);
		memberListMsg.putInt(pageNum);
		memberListMsg.putByte(isAttack);
		return memberListMsg;
	}
	
	public static Message createCountryMemberAppleListMsg(short page, int playerId) {
		Message memberListMsg = new Message(15012);
		memberListMsg.putShort(page);
		memberListMsg.putInt(playerId);
		return memberListMsg;
	}
	
	public static Message createCountryApplyDealMsg(int playerId, boolean isAccept) {
		Message applyDealMsg = new Message(15013);
		applyDealMsg.putInt(playerId);
		applyDealMsg.putBoolean(isAccept);
		return applyDealMsg;
	}
	
	public static Message createCountryDelMemMsg(int playerId) {
		Message applyDealMsg = new Message(15014);
		applyDealMsg.putInt(playerId);
		return applyDealMsg;
	}
	
	public static final void processCountryNotify(Message message) {
		int countryId = message.getInt();
		String countryName = message.getString();
		byte countryRank = message.getByte();

		Player tempPlayer = GameWorld.myPlayer;
		tempPlayer.setCountryId(countryId);
		tempPlayer.setCountryName(countryName);
		tempPlayer.setCountryRank(countryRank);
		// Only a positive id counts as joining. Zero or a negative id is reported as being
		// expelled. The player's country fields are updated first in both cases.
		if (countryId > 0) {
			countryName = Utilities.manageString("Mi vào quốc gia %U thành công!", countryName);
			ChatMsg.addChatSystemMsg(PowerString.makeColorString(countryName,
					65280), true);
		} else {
			countryName = "Mi bị kích khỏi quốc gia!";
			ChatMsg.addChatSystemMsg(PowerString.makeColorString(countryName,
					16711680), true);
		}
	}
	
	public static Message createCountryListMsg(byte page, short pageSize,
			int pageNum, String countryListKey) {
		Message countryListMsg = new Message(15004);
		countryListMsg.putByte(page);
		countryListMsg.putShort(pageSize);
		countryListMsg.putInt(pageNum);
		countryListMsg.putString(countryListKey);
		return countryListMsg;
	}
	
	public static Message createCountryChangeName(String name) {
		// Country book subtype 1 is followed by the new name string.
		Message countryChangeNameMsg = createCountryBookMsg((byte) 1);
		countryChangeNameMsg.putString(name);
		return countryChangeNameMsg;
	}
	
	public static Message createCountryKingCommand(byte id) {
		// Country book subtype 9 is followed by one command byte.
		Message countryKingCommandMsg = createCountryBookMsg((byte) 9);
		countryKingCommandMsg.putByte(id);
		return countryKingCommandMsg;
	}

	public static Message createCountryCreateWarCommand(int idx, int zoneValue, int warIdx, boolean isStart) {
		// Country book subtype 10 is followed by three ints and a start flag.
		Message countryChangeResourceMsg = createCountryBookMsg((byte) 10);
		countryChangeResourceMsg.putInt(idx);
		countryChangeResourceMsg.putInt(zoneValue);
		countryChangeResourceMsg.putInt(warIdx);
		countryChangeResourceMsg.putBoolean(isStart);
		return countryChangeResourceMsg;
	}
	
	/**
	 * oldValue goes as a full int, but newValue is cut to a short. 70000 goes out as 4464.
	 */
	public static Message createCountryChangeResource(int idx, int oldValue, int newValue) {
		Message countryChangeResourceMsg = createCountryBookMsg((byte) 3);
		countryChangeResourceMsg.putInt(idx);
		countryChangeResourceMsg.putInt(oldValue);
		countryChangeResourceMsg.putShort((short) newValue);
		return countryChangeResourceMsg;
	}
	
	/**
	 * Shared header for the country book requests. The subtype byte comes first and any extra
	 * fields follow it, as in the builders above.
	 */
	public static Message createCountryBookMsg(byte infoType) {
		Message countryBookMsg = new Message(15022);
		countryBookMsg.putByte(infoType);
		return countryBookMsg;
	}
	
	/**
	 * The value is truncated to one byte, so 300 goes out as 44.
	 */
	public static Message createCountryBookMsg(byte infoType, int value) {
		Message countryBookMsg = new Message(15022);
		countryBookMsg.putByte(infoType);
		countryBookMsg.putByte((byte) value);
		return countryBookMsg;
	}

	/**
	 * A negative status byte means a reason string follows and is shown as an error. Otherwise the
	 * message goes on with the status byte already consumed. The other byte-status handlers here
	 * follow the same pattern.
	 */
	public static final void processCountryHandler(Message message) {
		if (message.getByte() < 0) {
			UIHandler.errorMessage(message.getString());
		} else {
			MsgHandler.setMsgTag(message.getType(), message);
		}
	}

	/**
	 * The status here is an int, not a byte, so this handler cannot be swapped with
	 * processCountryHandler.
	 */
	public static final void processCountryListHandler(Message message) {

		if (message.getInt() < 0) {
			UIHandler.errorMessage(message.getString());
		} else {
			MsgHandler.setMsgTag(message.getType(), message);
		}
	}
	
	public static Message createPetChangeName(short petId, String newName) {
		Message msg = new Message(15511);
		msg.putShort(petId);
		msg.putString(newName);
		return msg;
	}
	
	/**
	 * The fixed tag 15511 is used here rather than the incoming message type.
	 */
	public static final void processPetChangeName(Message msg) {
		if(msg.getByte() < 0) {
			UIHandler.errorMessage(msg.getString());
		} else {
			MsgHandler.setMsgTag(15511, msg);
		}
	}
	
	/**
	 * A null petInfos gives a null message, so callers must check. The payload depends on type: 1
	 * and 5 send an int and a short, 2 a long, 3 a long and a short, 4 an int. Any other type
	 * sends only the type byte. Elements must be boxed as exactly Integer, Short or Long, or the
	 * casts throw.
	 */
	public static Message createPetInfoMsg(int type, Object[] petInfos) {
		if (petInfos == null) {
			return null;
		} else {
			Message msg = new Message(15512);
			msg.putByte((byte) type);
			switch(type) {
				case 1: case 5:
					msg.putInt(((Integer) petInfos[0]).intValue());
					msg.putShort(((Short) petInfos[1]).shortValue());
					break;
				case 2:
					msg.putLong(((Long) petInfos[0]).longValue());
					break;
				case 3:
					msg.putLong(((Long) petInfos[0]).longValue());
					msg.putShort(((Short) petInfos[1]).shortValue());
					break;
				case 4:
					msg.putInt(((Integer) petInfos[0]).intValue());
					break;
			}
			return msg;
		}
	}
	
	public static final void processPetInfoMsg(Message msg) {
		if (msg.getByte() < 0) {
			UIHandler.errorMessage(msg.getString());
		} else {
			MsgHandler.setMsgTag(15512, msg);
		}
	}
	
	public static final void processLoginRewardMsg(Message message) {
		// Only a true leading flag shows the reward prompt. A false one leaves the rest of the
		// message unread.
		if (message.getBoolean()) {
			String msg = message.getString() + '\n';
			msg += getLoginRewardInfo(message);
			msg += '\n' + "Có nhận bây giờ không? \n(Thông qua danh sách nhiệm vụ có thể nhận thưởng)";
			GameCanvas.setWorldShowLoginRewardMsg(msg);
		}
	}
	
	/**
	 * A null message gives an empty string. A positive length means that many item entries follow.
	 * Zero or less means two ints follow instead: bound money, then money.
	 */
	public static String getLoginRewardInfo(Message message) {
		StringBuffer rewardInfo = new StringBuffer();
		if (message == null) {
			return "";
		}
		byte len = message.getByte();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				// Each entry starts with a presence flag. Only flagged entries carry the name,
				// icon, grade and quantity fields, so unflagged ones take up a single boolean.
				if (message.getBoolean()) {
					Item item = new Item();
					item.name = message.getString();
					item.bagIcon = message.getByte();
					item.grade = message.getByte();
					item.quantity = message.getShort();
					rewardInfo.append(item.getRewardDesc() + '\n');
				}
			}
		} else {
			// Each amount is shown only when positive. Bound money 50 and money 0 give a single
			// line.
			int bindMoney = message.getInt();
			int money = message.getInt();
			if (bindMoney > 0) {
				rewardInfo .append(String.valueOf(bindMoney) +
						PowerString.makeColorString("Lá",10144511) + '\n');
			}
			if (money > 0) {
				rewardInfo.append(String.valueOf(money) +
						PowerString.makeColorString("Bạc", 12867346) + '\n');
			}
		}
		return rewardInfo.toString();
	}
	
	/**
	 * page is cut to one byte and pageSize to a short, while levelFlag goes as a full int.
	 */
	public static Message createMonsterBookList(int page, int pageSize, int levelFlag) {
		Message msg = new Message(13001);
		msg.putByte((byte) page);
		msg.putShort((short) pageSize);
		msg.putInt(levelFlag);
		return msg;
	}
	
	public static Message createMonsterBookDetail(short id) {
		Message msg = new Message(13002);
		msg.putShort(id);
		return msg;
	}
	
	public static final void processMonsterBookDetailMsg(Message message) {
		if (message.getByte() < 0) {
			UIHandler.errorMessage(message.getString());
		} else {
			MsgHandler.setMsgTag(message.getType(), message);
		}
	}
	
	/**
	 * Returns null when no player is loaded. Otherwise the player's id, name and sex come before
	 * the caller's flag and id, and the last login line id closes the message as a short.
	 */
	public static Message createPhotoUpLoad(byte flag, int sqId) {

		Player player = GameWorld.myPlayer;
		if (player == null)
			return null;
		Message msg = new Message(1);
		msg.putInt(player.getId());
		msg.putString(player.getName());
		msg.putByte(player.getSex());
		msg.putByte(flag);
		msg.putInt(sqId);
		msg.putShort(ServerInfo.lastLoginLineId);
		return msg;
	}
	
	public static Message createPhotoViewList(int sqId, boolean self) {
		Message msg = new Message(3);
		msg.putInt(sqId);
		msg.putBoolean(self);
		return msg;
	}
	
	public static Message createPhotoView(int sqId) {
		Message msg = new Message(4);
		msg.putInt(sqId);
		return msg;
	}
	
	/**
	 * The wire order differs from the parameter order: pageSize goes as an int before page as a
	 * short. A fixed flag and a fixed int follow them.
	 */
	public static Message createPhotoCommentListMsg(int sqId, int page, int pageSize) {
		Message msg = new Message(5);
		msg.putInt(sqId);
		msg.putInt(pageSize);
		msg.putShort((short) page);
		msg.putBoolean(true);
		msg.putInt(350524);
		return msg;
	}
	
	public static Message createGetAlbumsListMsg(int type, String key, int page, int wishId, byte sortA) {
		Message albumGetMsg = new Message(11020);
		albumGetMsg.putByte((byte) type);
		// The key string is written only when type is not 0, so a type-0 request goes straight
		// from the type byte to wishId.
		if (type != 0) {
			albumGetMsg.putString(key);
		}
		albumGetMsg.putInt(wishId);
		albumGetMsg.putShort((short) page);
		albumGetMsg.putByte(sortA);
		return albumGetMsg;
	}
	
	private static final void processGetAlbumsListMsg(Message message) {
		MsgHandler.setMsgTag(message.getType(), message);
	}
	
	public static Message createPlayerCardGenerateMsg(short type, byte quality, byte suitID, String shipinfo) {
		Message albumGetMsg = new Message(11021);
		albumGetMsg.putShort(type);
		albumGetMsg.putByte(quality);
		albumGetMsg.putByte(suitID);
		albumGetMsg.putString(shipinfo);
		return albumGetMsg;
	}
	
	public static Message createPlayerCardViewMsg(int id) {
		Message albumGetMsg = new Message(11022);
		albumGetMsg.putInt(id);
		return albumGetMsg;
	}
	
	// 形象照删除
	public static Message createPhotoDel(int albumId) {
		Message albumDelMsg = new Message(11015);
		albumDelMsg.putInt(albumId);
		return albumDelMsg;
	}

	// 形象照点赞请求
	public static Message createPhotoUpDownMsg(int albumId, byte isUp) {
		Message albumUpDownMsg = new Message(11016);
		albumUpDownMsg.putInt(albumId);
		albumUpDownMsg.putByte(isUp);
		return albumUpDownMsg;
	}

	// 形象照评论请求
	public static Message createPhotoContentMsg(int albumId, String content) {
		Message albumContentMsg = new Message(11017);
		albumContentMsg.putInt(albumId);
		albumContentMsg.putString(content);
		return albumContentMsg;
	}

	// 形象照收藏/取消收藏
	public static Message createPhotoLoveMsg(int id, boolean isAdd) {

		Message albumLoveMsg = new Message(11018);
		albumLoveMsg.putInt(id);
		albumLoveMsg.putBoolean(isAdd);
		return albumLoveMsg;
	}
	
	// 收藏照片列表获取请求
	public static Message createPhotoAlbumsMsg(int wishId) {
		Message m = new Message(11019);
		m.putInt(wishId);
		return m;
	}
	
	public static final void processPhotoHandler(Message m) {
		byte fail = m.getByte();
		if (fail < 0) {
			String reason = m.getString();
			UIHandler.errorMessage(reason);
		} else {
			MsgHandler.setMsgTag(m.getType(), m);
		}
	}

	public static Message createItemInfoMsg(int itemGUID) {
		Message itemInfoMsg = new Message(12016);
		itemInfoMsg.putInt(itemGUID);
		return itemInfoMsg;
	}

	public static final void processItemInfoMsg(Message message) {
		byte fail = message.getByte();
		if (fail < 0) {
			String reason = message.getString();
			UIHandler.errorMessage(reason);
		} else {
			MsgHandler.setMsgTag(message.getType(), message);
		}
	}
	
	/**
	 * The count goes out as one signed byte, then one byte per id. A null array sends a count of
	 * zero and no ids.
	 */
	public static Message createGetSuitInfoMsg(byte[] ids) {
		Message message = new Message(11501);
		if (ids == null) {
			message.putByte((byte) 0);
		} else {
			message.putByte((byte) ids.length); 
			for (int id : ids) {
				message.putByte((byte) id);
			}
		}
		return message;
	}
	
	public static final void processGetSuitInfoMsg(Message msg) {
		byte suitSize = msg.getByte();
		for (int i = 0; i < suitSize; i++) {
			short suitId = Tool.byte2short(msg.getByte());
			byte partSize = msg.getByte();
			// Each part fills five consecutive shorts in one flat array, in the order read below,
			// so part j sits at indexes j*5 to j*5+4. Three parts give a 15-entry array.
			short[] suitItems = new short[partSize * 5];
			for (int count = 0, j = 0; j < partSize; j++) {
				suitItems[(count++)] = (short) msg.getByte();
				suitItems[(count++)] = Tool.byte2short(msg.getByte());
				suitItems[(count++)] = msg.getShort();
				suitItems[(count++)] = (short) msg.getByte();
				suitItems[(count++)] = (short) msg.getByte();
			}
			GameWorld.addSuit(suitId, suitItems);
		}
	}
	
	public static Message createTaskOffLineListMsg() {
		Message taskOffLineListMsg = new Message(14512);
		return taskOffLineListMsg;
	}
	
	public static final void processTaskOffLineListMsg(Message message) {
		MsgHandler.setMsgTag(message.getType(), message);
	}
	
	public static Message createTaskOffLineActivateMsg(int chaliceId) {
		Message taskOffLineActivateMsg = new Message(14513);
		taskOffLineActivateMsg.putShort((short)chaliceId);
		return taskOffLineActivateMsg;
	}
	
	public static final void processTaskOffLineActivateMsg(Message message) {
		byte fail = message.getByte();
		if (fail < 0) {
			String reason = message.getString();
			UIHandler.errorMessage(reason);
		}
		MsgHandler.setMsgTag(message.getType(), message);
	}
	
	public static final void processBagRepaitByTeam(Message message) {
		Player player = GameWorld.myPlayer;
		if (player == null) {
			return;
		}
		int costMoney = message.getInt();
		int oldMoney = player.money3 - costMoney;
		player.money3 = costMoney; 
		player.setMoneyByType(13, costMoney);
		PlayerBag.repairEquip(player, (short) -1, false);
		UIHandler.updateWorldIconPoint();
		String promptMsg = "Sửa mọi trang bị trên người thành công!";
		if (oldMoney >= 0) {
			promptMsg += Utilities.manageString("Tổng cộng tiêu %U Đồng", Integer.toString(oldMoney));
		}
		WorldMessage.addPromptMsg(promptMsg);
	}
	
	public static final void processEscortStartMsg(Message msg) {

		Escort escort = null;
		Player player = GameWorld.myPlayer;
		if (player == null) {
			return;
		}
		// A map is created here if none exists yet.
		if (GameWorld.gameMap == null) {
			GameWorld.gameMap = new GameMap();
		}
		// The three money values come first, for types 11, 12 and 13 in that order, before the
		// escort type byte. The read order must match the sender exactly.
		player.setMoneyByType(11, msg.getInt());
		player.setMoneyByType(12, msg.getInt());
		player.setMoneyByType(13, msg.getInt());
		byte typeUsed = msg.getByte();
		Escort.escortType = typeUsed;
		GameSprite sprite = null;
		Model mainModel;
		// In a team the escort takes the leader's look
		if (player.isInTeam() && (mainModel = GameWorld.getModel(player.getLeaderID())) != null) {
			sprite = GameSprite.cloneSprite(mainModel.getPlayerSprite());
		}
		if (sprite == null) {
			sprite = GameSprite.cloneSprite(player.getPlayerSprite());
		}
		// Only types 0 and 1 build an escort. Any other type byte leaves escort null, and null is
		// what createEscort receives.
		if (typeUsed == 0) {
			escort = Escort.fromBytes(msg, sprite);
		} else if (typeUsed == 1) {
			escort = NewEscort.fromBytes(msg, sprite);
		}
		GameCanvas.createEscort(escort, typeUsed);
	}
	
	/**
	 * Both values are cut to one byte each.
	 */
	public static Message createEscortMoveMsg(int typeUsed, int buildDir) {
		Message escortMoveMsg = new Message(14510);
		escortMoveMsg.putByte((byte) typeUsed);
		escortMoveMsg.putByte((byte) buildDir);
		return escortMoveMsg;
	}
	
	private static final void processEscortMoveMsg(Message msg) {

		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.errorMessage(reason);
		} else {
			// The message is reset before being stored under tag 14510, rather than handed on with
			// the status byte consumed.
			msg.reset();
			MsgHandler.setMsgTag(14510, msg);
		}
	}
	
	public static Message createEscortRefreshMsg(int typeUsed) {
		Message escortRefreshMsg = new Message(14511);
		escortRefreshMsg.putShort((short) typeUsed);
		return escortRefreshMsg;
	}
	
	private static final void processEscortRefreshMsg(Message msg) {

		MsgHandler.setMsgTag(14511, msg);
		Escort.processEscortRefreshMsg(msg, GameCanvas.getEscort());
	}
	
	public static Message createEscortEventMsg(int typeUsed) {
		Message escortEventMsg = new Message(14514);
		escortEventMsg.putShort((short) typeUsed);
		return escortEventMsg;
	}
	
	private static final void processEscortEventMsg(Message msg) {

		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.errorMessage(reason);
		} else {
			MsgHandler.setMsgTag(14514, msg);
		}
	}
	
	public static Message createEscortPostQuit() {
		Message escortPostQuitMsg = new Message(14509);
		return escortPostQuitMsg;
	}
	
	private static final void processEscortPostQuit(Message msg) {
		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.errorMessage(reason);
		} else {
			MsgHandler.setMsgTag(14509, msg);
		}
	}

	/**
	 * buildDir is sent as a short here, unlike the move request, which cuts it to a byte.
	 */
	public static Message createEscortRobList(int typeUsed,
			int buildDir) {
		Message escortListMsg = new Message(14515);
		escortListMsg.putByte((byte) typeUsed);
		escortListMsg.putShort((short) buildDir);
		return escortListMsg;
	}
	
	public static Message createMarryWishList(int typeUsed,
			int buildDir) {

		Message marryWishList = new Message(13555);
		marryWishList.putByte((byte) typeUsed);
		marryWishList.putShort((short) buildDir);
		return marryWishList;
	}
	
	public static Message createNewEscortRobList(int typeUsed,
			int buildDir) {
		Message escortListMsg = new Message(14535);
		escortListMsg.putByte((byte) typeUsed);
		escortListMsg.putShort((short) buildDir);
		return escortListMsg;
	}
	
	private static void processEscortRobList(Message msg) {
		MsgHandler.setMsgTag(14515, msg);
	}
	
	private static void processMarryWishList(Message msg) {
		MsgHandler.setMsgTag(13555, msg);
	}
	
	private static void processRedPacket(Message msg) {
		MsgHandler.setMsgTag(13558, msg);
	}
	
	private static void processWishList(Message msg) {
		MsgHandler.setMsgTag(13556, msg);
	}
	
	private static void processNewEscortRobList(Message msg) {
		MsgHandler.setMsgTag(14535, msg);
	}
	
	public static Message createEscortRob(int id) {
		Message m = new Message(14516);
		m.putInt(id);
		return m;
	}
	
	private static void processEscortRob(Message msg) {
		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.errorMessage(reason);
		} else {
			MsgHandler.setMsgTag(14516, msg);
		}
	}
	
	public static Message createAchieveGetInfo() {
		Message m = new Message(11023);
		return m;
	}
	
	private static void processAchieveGetInfo(Message msg) {
		MsgHandler.setMsgTag(11023, msg);
	}
	
	private static void processMarryList(Message msg) {
		Tool.debug("MsgHandler.processMarryList() !!!");
		MsgHandler.setMsgTag(13557, msg);
	}
	
	/**
	 * typeUsed and infoType are cut to bytes and pageSize to a short.
	 */
	public static Message createAchieveList(int typeUsed, int infoType, int levelFlag, int pageSize) {
		Message achieveListMsg = new Message(11024);
		achieveListMsg.putByte((byte) typeUsed);
		achieveListMsg.putByte((byte) infoType);
		achieveListMsg.putInt(levelFlag);
		achieveListMsg.putShort((short) pageSize);
		return achieveListMsg;
	}
	
	/**
	 * The status is an int, and failures show an alert rather than an error. On success the
	 * message is reset before being stored, unlike the handlers that store it straight after
	 * reading the status.
	 */
	public static void processAchieveList(Message msg) {
		if (msg.getInt() < 0) {
			String reason = msg.getString();
			UIHandler.alertMessage(reason);
		} else {
			msg.reset();
			MsgHandler.setMsgTag(11024, msg);
		}
	}
	
	/**
	 * typeUsed is sent as a short and value as one byte.
	 */
	public static Message createAchieveGainReward(int typeUsed, int value) {
		Message achieveGainRewardMsg = new Message(11025);
		achieveGainRewardMsg.putShort((short) typeUsed);
		achieveGainRewardMsg.putByte((byte) value);
		return achieveGainRewardMsg;
	}
	
	/**
	 * The leading byte is the reward count when zero or more, or an error flag when negative.
	 * After the count, the fields are read in a fixed order: three money ints for types 11, 12 and
	 * 13, the level-up block, achievement points, a title count with its strings, the bag-full
	 * flag, then the items. With no player, it returns before reading the rest and sets no tag.
	 */
	public static void processAchieveGainReward(Message msg) {
		byte size = msg.getByte();
		if (size < 0) {
			String reason = msg.getString();
			UIHandler.alertMessage(reason);
		} else {
			Player player = GameWorld.myPlayer;
			if (player == null) {
				return;
			}
			StringBuffer rewardMsg = new StringBuffer();
			rewardMsg.append(Utilities.manageString("Mi tổng cộng nhận được %U phần thưởng thành tựu!\n", Integer.toString(size)));
			int value = msg.getInt();
			String temp;
			if (value > 0) {
				player.addValue(11, value);
				temp = Model.getMoneyText(11);
				rewardMsg.append(temp + value + "\n");
			}
			value = msg.getInt();
			if (value > 0) {
				player.addValue(12, value);
				temp = Model.getMoneyText(12);
				rewardMsg.append(temp + value + "\n");
			}
			value = msg.getInt();
			if (value > 0) {
				player.addValue(13, value);
				temp = Model.getMoneyText(13);
				rewardMsg.append(temp + value + "\n");
			}
			// processUpLevelMsg consumes its own fields here, so the achievement points int is
			// read only after it.
			MsgHandler.processUpLevelMsg(msg, player, rewardMsg);
			value = msg.getInt();
			if (value > 0) {
				rewardMsg.append(Utilities.manageString("Nhận được điểm thành tựu /cFFFF00%U/p\n", Integer.toString(value)));
			}
			byte titleSize = msg.getByte();
			for (int i = 0; i < titleSize; i++) {
				rewardMsg.append(Utilities.manageString("Nhận được danh hiệu thành tựu: /c00FF00%U/p\n", msg.getString()));
			}
			if (msg.getBoolean()) {
				rewardMsg.append("Túi đã đầy, một phần phần thưởng không thể nhận, hãy sắp xếp lại túi rồi nhận!");
			}
			MsgHandler.processAddItemMsg(msg, 0);
			UIHandler.alertMessage("Phần thưởng thành tựu ", rewardMsg.append(msg.getMsgInfo()).toString());
			UIHandler.updateWorldPlayerInfoUI();
			MsgHandler.setMsgTag(11025, msg);
		}
	}
	
	public static Message createAchieveTitleList() {
		Message achieveTitleListMsg = new Message(11026);
		return achieveTitleListMsg;
	}
	
	public static void processAchieveTitleList(Message msg) {
		MsgHandler.setMsgTag(11026, msg);
	}
	
	public static Message createAchieveUseTitle(int achieveId) {
		Message achieveUseTitleMsg = new Message(11027);
		achieveUseTitleMsg.putShort((short) achieveId);
		return achieveUseTitleMsg;
	}
	
	public static void processAchieveUseTitle(Message msg) {
		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.alertMessage(reason);
		} else {
			MsgHandler.setMsgTag(11027, msg);
		}
	}
	
	public static Message createEscortListPlayer() {
		Message escortListPlayerMsg = new Message(14517);
		return escortListPlayerMsg;
	}
	
	public static void processEscortListPlayer(Message msg) {
		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.alertMessage(reason);
		} else {
			// The message is reset before being stored, as in processEscortMoveMsg.
			msg.reset();
			MsgHandler.setMsgTag(14517, msg);
		}
	}
	
	/**
	 * Mode 1 sends a position, with x as a short and y cut to one byte, so y 200 goes out as -56.
	 */
	public static Message createAutoMoveMsg(int moveX, int moveY) {
		Message msg = new Message(10518);
		msg.putByte((byte) 1);
		msg.putShort((short) moveX);
		msg.putByte((byte) moveY);
		return msg;
	}
	
	/**
	 * Mode 2 sends a map id as a short, under the same message type as mode 1.
	 */
	public static Message createAutoMoveMsg(int mapID) {
		Message msg = new Message(10518);
		msg.putByte((byte) 2);
		msg.putShort((short) mapID);
		return msg;
	}
}
