package com.hz.main;

import com.hz.actor.ListPlayer;
import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.Mission;
import com.hz.core.Skill;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MsgHandler {

	public static byte WORLD_REFLASH_BASE = 2;

	public static byte worldReflashType = WORLD_REFLASH_NONE;

	private static final void processDataPlayerMission(Message message,
			Player player) {
		if (player != null) {
			// The mission list is rebuilt at a fixed size of 10 whatever count follows. A zero or
			// negative count leaves it empty.
			player.missionList = new Mission[10];

			byte temp = message.getByte();

			for (int i = 0; i < temp; i++) {
				player.addMission(Mission.fromBytes(message.getBytes()));
			}
		}
	}

	/**
	 * A null model returns null and reads nothing from the message. Otherwise the reads follow the
	 * server layout: base data, pet, mercenary count and entries, remark, enchant value, pet icon.
	 */
	public static final Model processDataPlayerListBase(Message msg, Model model) {
        Model player = model;
        if (model == null) {
            player = null;
        } else {
            Model.fromBytes(msg, player);
            player.setPet(MyPet.fromBytesOtherPlayer(msg, player));

            byte size = msg.getByte();
            for (int i = 0; i < size; i++) {
                player.addMercenary(Mercenary.fromBytesSimple(msg));
            }
            player.setRemark(msg.getString());
            player.setEnchantValue(msg.getInt());
            player.setIconpet1(msg.getShort());
        }
        return player;
    }

	/**
	 * This carries sprites over from the model already held under the same id, so they are not
	 * loaded again. A pet sprite is reused only when the pet icon is unchanged. If two entries
	 * share an id, the later one wins.
	 */
	private static void handlePlayerListBase(Model[] modelList) {
		if (modelList != null) {
			Hashtable tmp = new Hashtable();

			for (Model pl : modelList) {
				if (pl != null) {

					Model oldPl = GameWorld.getModel(pl.getId());

					if (oldPl != null) {
						pl.setPlayerSprite(oldPl.getPlayerSprite());

						if (oldPl.getPet() != null && pl.getPet() != null) {
							GameSprite petSprite = oldPl.getPet().getPlayerSprite();
							if (petSprite != null
									&& oldPl.getPet().getIcon1() == pl
											.getPet().getIcon1()) {

								pl.getPet().setPlayerSprite(petSprite);
								pl.getPet().setSpriteRotateByDir();
							}
						}
					}
					tmp.put(new Integer(pl.getId()), pl);
				}
			}

			// The whole table is replaced, so any model missing from this list drops out of the
			// world.
			GameWorld.otherModels = tmp;

			// Load work is queued only after the new table is in place, and only for models or
			// pets still without a sprite.
			for (Model pl : modelList) {
				if (pl != null) {
					if (pl.getPet() != null && pl.getPet().getPlayerSprite() == null) {
						Worker.addWork(64, pl);
					}

					if (pl.getPlayerSprite() == null) {
						Worker.addWork(32, pl);
					}
				}
			}
		}
	}

	/**
	 * Member ids are read even when the leader is unknown, which keeps the rest of the message
	 * aligned. Members are attached only to known leaders, and a member id not in the world is
	 * passed through as null.
	 */
	private static final void processDataTeamMsg(Message message) {
		short size = message.getShort();
		int playerID = GameWorld.getPlayerID();
		boolean isMyTeam = false;
		for (int i = 0; i < size; i++) {
			int leaderID = message.getInt();
			Model leader = GameWorld.getModel(leaderID);
			byte memberCount = message.getByte();
			for (int j = 0; j < memberCount; j++) {
				int id = message.getInt();
				Model other = GameWorld.getModel(id);
				if (leader != null) {
					leader.addMember(other);

					if (leaderID == playerID || id == playerID) {
						isMyTeam = true;
					}
				}
			}
		}
		// The icon refresh runs at most once per message, and only if this player leads or belongs
		// to a team whose leader is known.
		if (isMyTeam) {
			UIHandler.updateWorldIconPoint();
		}
	}
	

	public static Vector processDataPlayerItemMsg(Message message) {
		short size = message.getShort();

		Vector tmp = new Vector();
		for (int i = 0; i < size; i++) {
			tmp.addElement(Item.fromBytes(message));
		}

		return tmp;
	}

	/**
	 * hasAddLevel must match what the server sent, because it means one extra byte follows each
	 * skill.
	 */
	public static Vector processDataPlayerSkillMsg(Message message, boolean hasAddLevel) {
		short size = message.getShort();

		Vector tmp = new Vector();

		for (int i = 0; i < size; i++) {
			Skill skill = Skill.fromBytes(message);
			if (hasAddLevel) {
				skill.addLevel = message.getByte();
			}
			tmp.addElement(skill);
		}
		return tmp;
	}

	private static final void processDelPlayerMsg(Message message) {
		byte result = message.getByte();

		if (result != 0) {
			UIHandler
					.alertMessage(
							GameText.getText(14),
							message.getString(), true);
		} else {
			// On success a fresh message holding only the index is stored. The original message is
			// not kept.
			short playerIndex = message.getShort();

			Message tmp = new Message(message.getType());
			tmp.putShort(playerIndex);
			tmp.reset();

			setMsgTag(10003, tmp);
		}
	}

	private static final void processCancelDelPlayerMsg(Message message) {
		byte result = message.getByte();

		if (result != 0) {
			UIHandler
					.alertMessage(
							GameText.getText(14),
							message.getString(), true);
		} else {

			// Unlike delete, the received message itself is stored.
			setMsgTag(10004, message);
		}
	}

	/**
	 * Fields are read in the exact order the server writes them, and the later ones depend on
	 * status bits, so reordering any read shifts every field after it. A zero or negative level or
	 * status is stored as sent.
	 */
	private static ListPlayer getMessagePlayer(Message message) {
		ListPlayer tmp = new ListPlayer();
		tmp.setId(message.getInt());
		tmp.setName(message.getString());
		tmp.setSex(message.getByte());
		tmp.setRace(message.getByte());
		tmp.setJob(message.getByte());
		tmp.setLevel(message.getByte());
		tmp.setVipLevel2(message.getByte());
		tmp.setMapName(message.getString());
		tmp.setIcon1(message.getInt());
		tmp.setIcon2(message.getInt());
		tmp.setIcon3(message.getInt());
		tmp.setStatus(message.getInt());

		// The short is a count of minutes, turned into an absolute time by adding it to now. For
		// example, 30 gives now + 1,800,000 ms. Even the largest short, 32767 × 60000 =
		// 1,966,020,000, still fits in an int.
		if (tmp.isStatusBit(4)) {
			tmp.setTimes(System.currentTimeMillis() + message.getShort()
					* 60000);
		}

		// The boolean is read only when bit 512 is set, because && short-circuits. When it is
		// false, a minute count and an info string follow, and this time overwrites any set by bit
		// 4.
		if (tmp.isStatusBit(512) && !message.getBoolean()) {
			tmp.setTabStatus(true, 512);
			tmp.setTimes(System.currentTimeMillis() + message.getShort()
					* 60000);
			tmp.setInfo(message.getString());
		}

		if (tmp.isStatusBit(1024)) {
			tmp.setVipLevel((byte) 1);
		}

		if (tmp.isStatusBit(524288)) {
			tmp.setSuperQqLevel((byte) 1);
		}
		return tmp;
	}

	public static Message createSystemHeartMsg() {
		Message message = new Message(16001);

		message.putShort((short) GameWorld.getCurMapID());
		return message;
	}

	public static Message createCheckEditionMsg(byte clientVersion) {
		Message message = new Message(5000);

		message.putShort((short) 1000);

		message.putInt(350524);
		message.putInt(GameWorld.CP_ID);

		message.putByte((byte) 5);

		message.putString(GameWorld.handset);

		message.putByte(clientVersion);

		message.putByte((byte) 2);
		return message;
	}

	public static Message createUserLoginMsg(String userName, String passWord) {
		Message message = new Message(5002);
		message.putString(userName);
		message.putString(passWord);
		message.putString("203.0.113.1");
		message.putString("Android");
		message.putString(GameWorld.handset);
		return message;
	}

	public static Message createAreaLineListMsg() {
		Message message = new Message(5007);
		return message;
	}

	public static Message createGameLineMsg(long curLineID) {
		Message message = new Message(5006);
		message.putLong(curLineID);
		return message;
	}

	public static Message createFirstGameServerMsg() {
		Message message = new Message(1);

		message.putLong(GameWorld.ukey);
		message.putInt(GameWorld.sessionID);

		message.putByte((byte) 5);

		message.putInt(350524);
		message.putByte((byte) 2);

		return message;
	}

	public static Message createPLayerListMsg() {
		Message message = new Message(10001);
		return message;
	}

	/**
	 * A null player gives a null message, which callers must check for.
	 */
	public static Message createAddPlayerMsg(ListPlayer player) {
		if (player == null) {
			return null;
		}

		Message message;
		byte sex, race, job;
		int icon1, icon2, icon3;
		String name, shipmentID;

		sex = player.getSex();
		race = player.getRace();
		job = player.getJob();
		icon1 = player.getIcon1();
		icon2 = player.getIcon2();
		icon3 = player.getIcon3();
		name = player.getName();
		shipmentID = com.belteria.common.Tool.getgetDeviceId();

		message = new Message(10002);
		message.putByte(sex);
		message.putByte(race);
		message.putByte(job);
		message.putInt(icon1);
		message.putInt(icon2);
		message.putInt(icon3);
		message.putString(name);
		message.putString(shipmentID);
		return message;
	}

	public static Message createDelPlayerMsg(int playerIDTemp) {
		Message message = new Message(10003);
		message.putInt(playerIDTemp);
		return message;
	}

	public static Message createCancelDelPlayerMsg(int playerIDTemp) {
		Message message = new Message(10004);
		message.putInt(playerIDTemp);
		return message;
	}

	public static Message createSpecialCodeMsg(String code) {

		Message message = new Message(16006);
		message.putString(code);
		return message;
	}

	public static Message createPlayerEnterMsg(int playerID, String phoneType) {
		int loginSetting = GameStore.getLoginSetting();

		String mac = "";

		Message message = new Message(2);
		message.putInt(playerID);
		message.putInt(5308478);
		message.putInt(loginSetting);

		message.putString(mac);

		message.putByte((byte) 2);

		message.putString(phoneType);

		String shipmentID = com.belteria.common.Tool.getgetDeviceId();
		String phoneNum = com.belteria.common.Tool.getPhone();
		message.putString(shipmentID);
		message.putString(phoneNum);
		return message;
	}


	public static Message createPlayerLoginOutMsg(byte reset) {
		Message message = new Message(3);
		message.putByte(reset);
		return message;
	}

	public static Message createUserRegisterMsg(String name, String passWord,
			String nickName, String phone, String email, int genderInt) {

		String additionalStr = com.belteria.common.Tool.getgetDeviceId();

		Message message = new Message(5001);

		message.putString(name);
		message.putString(passWord);
		message.putString(nickName);
		message.putString(GameWorld.strImgCreate);
		message.putString(additionalStr);
		message.putString(phone);
		message.putString(email);
		message.putInt(genderInt);
		return message;

	}

	public static Message createMoveMessage(byte xTemp, byte yTemp) {

		Message message = new Message(10504);
		message.putByte(xTemp);
		message.putByte(yTemp);
		return message;
	}

	public static Message createOtherMoveMessage() {
		Message message = new Message(10505);
		return message;
	}

	/**
	 * Which data set is requested depends on whether the NPC list has been loaded yet.
	 */
	public static Message createWorldDataReflashMsg() {

		int dataType = GameWorld.getNPCList() == null ? 5244030 : 5243006;
		return createWorldDataMessage(dataType, true);
	}

	/**
	 * The image list is requested only when bit 0x2000 of dataType is set. Its length goes out as
	 * one byte ahead of the shorts, and a closing zero byte is always appended.
	 */
	public static Message createWorldDataMessage(int dataType,
			boolean requireMapData) {

		Message message = new Message(10503);

		message.putShort((short) GameWorld.getCurMapID());
		message.putBoolean(requireMapData);
		message.putInt(dataType);

		short[] requireMapImageAndPlList;

		if ((dataType & 0x2000) != 0) {
			requireMapImageAndPlList = ResourceHandler
					.getRequireMapImageAndPlList();
		} else {
			requireMapImageAndPlList = null;
		}

		if (requireMapImageAndPlList == null) {
			message.putByte((byte) 0);
		} else {
			message.putByte((byte) requireMapImageAndPlList.length);
			for (int i = 0, size = requireMapImageAndPlList.length; i < size; i++) {
				message.putShort(requireMapImageAndPlList[i]);
			}
		}

		message.putByte((byte) 0);
		return message;
	}

	public static Message createSetRebornMapMsg(int mapId) {
		Message message = new Message(10517);
		message.putShort((short) mapId);
		return message;
	}

	/**
	 * A negative result byte means an error string follows.
	 */
	private static final void processSetRebornMapMsg(Message message) {
		if (message.getByte() < 0) {
			UIHandler.errorMessage(message.getString());
		}
	}

	public static Message createJumpMapMessage(int mapId, byte xTemp,
			byte yTemp, int npcTemp) {
		Message message = new Message(10506);
		message.putShort((short) mapId);
		message.putByte(xTemp);
		message.putByte(yTemp);
		message.putInt(npcTemp);
		return message;
	}

	public static Message createJumpCityMessage(int cityID, int countryID) {
		Message message;
		message = new Message(10510);
		message.putInt(cityID);
		message.putInt(countryID);
		return message;
	}


	public static Message createBrowseCityInfoMsg(int cityID) {
		Message message = new Message(10511);
		message.putInt(cityID);
		return message;
	}

	private static final void processBrowseCityInfoMsg(Message message) {
		if (message.getByte() < 0) {
			WorldMessage.addPromptMsg(PowerString.makeColorString(message
					.getString(), 0xFF0000));
		} else {
			setMsgTag(message.getType(), message);
		}
	}

	public static Message createModifyCityNameMsg(int cityTempID,
			String newName) {
		Message message = new Message(10513);
		message.putInt(cityTempID);
		message.putString(newName);
		return message;
	}

	public static Message createModifyCitySignMsg(int cityId, String newSign) {
		Message message = new Message(10514);
		message.putInt(cityId);
		message.putString(newSign);
		return message;
	}
	
	public static Message createGetCityMoneyMsg(int cityId) {
		Message message = new Message(10512);
		message.putInt(cityId);
		return message;
	}

	private static final void processCityHandlerMsg(Message message) {
		if (message.getByte() < 0) {
			UIHandler.errorMessage(message.getString());
		} else {
			setMsgTag(message.getType(), message);
		}
	}

	/**
	 * A refresh is flagged only when the player is on the city's own map.
	 */
	private static final void processCityCountryReflashMsg(Message message) {
		int cityID = message.getInt();
		if (GameWorld.getCurMapID() == cityID) {
			worldReflashType = WORLD_REFLASH_BASE;
		}
	}

	/**
	 * Both coordinates are read before the map check, so the message is used up either way. A
	 * different map only flags a world refresh.
	 */
	private static final void processMapUpdateMsg(Message message) {
	
		int mapID = message.getInt();
		byte cx = message.getByte();
		byte cy = message.getByte();

		if (GameWorld.getCurMapID() == mapID) {
			Player myPlayer = GameWorld.myPlayer;

			if (myPlayer != null) {
				myPlayer.setPosition(cx, cy);
			}
		} else {
			worldReflashType = WORLD_REFLASH_BASE;
		}
	}

	/**
	 * Each element is a short pair: the key goes out as a short and the value widened to an int. A
	 * null list gives a null message.
	 */
	public static Message createAttrAddMessage(Vector attrAddList) {

		if (attrAddList == null) {
			return null;
		}
		Message message;
		{

			message = new Message(11003);

			int size = attrAddList.size();
			message.putByte((byte) size);

			for (int i = 0; i < size; i++) {
				short[] kvPair = (short[]) attrAddList.elementAt(i);

				if (kvPair != null) {
					message.putShort(kvPair[0]);
					message.putInt(kvPair[1]);
				}
			}
		}
		return message;
	}

	/**
	 * These default remove to false and version to 1.
	 */
	public static Message createPlayerBagMessage(byte bagType, byte operation,
			Item item, short count) {
		return createPlayerBagMessage(bagType, operation, item, count, false);
	}

	public static Message createPlayerBagMessage(byte bagType, byte operation,
			Item item, short count, boolean remove) {
		return createPlayerBagMessage(bagType, operation, item, count, remove,
				1);
	}

	/**
	 * What follows the slot depends on the operation. Operation 1 sends the count as a byte, 4
	 * sends the item id, and 6 sends the count as a short. Any other operation sends a short count
	 * only for pet-usable items. The remove flag is always sent, and the version is sent only for
	 * operation 8.
	 */
	public static Message createPlayerBagMessage(byte bagType, byte operation,
			Item item, short count, boolean remove, int version) {
		if (item == null) {
			return null;
		}
		Message message;
		{

			message = new Message(12001);

			message.putByte(bagType);
			message.putByte(operation);
			message.putShort(item.slotPos);

			if (operation == 1) {

				message.putByte((byte) count);
			} else if (operation == 4) {
				message.putInt(item.id);
			} else if (operation == 6) {
				message.putShort(count);
			} else if (item.isPetCanUseItem()) {
				message.putShort(count);
			}

			message.putBoolean(remove);
			if (operation == 8) {
				message.putInt(version);
			}
		}
		return message;
	}

	public static Message createIdentifyAsk(byte reqType, short slotPos,
			int itemID, boolean isCheckBox, boolean receive) {
		Message m = new Message(12015);
		m.putByte(reqType);
		m.putShort(slotPos);
		m.putInt(itemID);
		m.putBoolean(isCheckBox);
		m.putBoolean(receive);
		return m;
	}

	private static final void processIdentifyAsk(Message m) {
		if (m.getByte() < 0) {
			UIHandler.errorMessage(m.getString());
		} else {
			setMsgTag(m.getType(), m);
		}
	}

	public static Message createEnterLocalBattle() {
		return new Message(12501);
	}

	public static Message createEnterRemoteBattle(int battleId) {

		Message message = new Message(12503);
		message.putShort((short) battleId);
		return message;
	}

	public static Message createFightSeeInterMsg(int targetId) {

		Message message = new Message(12508);
		message.putInt(targetId);
		return message;
	}

	public static Message createFightSeeQuitMsg() {

		Message message = new Message(12509);
		return message;
	}

	/**
	 * The boolean tells the server whether a pet plan follows.
	 */
	public static Message createBattlePlan(byte planType, byte[] plan,
			byte[] petPlan) {

		Message message;

		message = new Message(12505);
		message.putByte(planType);
		message.putBytes(plan);

		if (petPlan == null) {
			message.putBoolean(false);
		} else {

			message.putBoolean(true);
			message.putBytes(petPlan);
		}

		return message;
	}

	public static Message createBattleUpdate(byte reqType) {
		Message message = new Message(12506);
		message.putByte(reqType);
		return message;
	}

	/**
	 * The player id goes out before the request type, the reverse of the parameter order.
	 */
	public static Message createInviteTeamMsg(byte reqType, int playerID) {
		Message message = new Message(13501);

		message.putInt(playerID);
		message.putByte(reqType);

		return message;
	}

	public static Message createPKAskMsg(int playerId) {
		Message message = new Message(12507);
		message.putInt(playerId);
		return message;
	}

	public static Message createSelfLeaveTeamMsg() {
		return new Message(13507);
	}

	/**
	 * Mode 1 sends its value as a byte, modes 2 and 4 as an int, and any other mode sends no
	 * value.
	 */
	public static Message createSetTeamMsg(byte mode, int addValue) {
		Message message = new Message(13506);
		message.putByte(mode);
		switch (mode) {
		case 1:
			message.putByte((byte) addValue);
			break;

		case 2:
			message.putInt(addValue);
			break;

		case 4:
			message.putInt(addValue);
			break;
		}
		return message;
	}

	public static Message createPlayerEvent(int playerID, byte event) {

		Message message = new Message(10508);

		message.putInt(playerID);

		message.putByte(event);

		return message;
	}
	public static Message createChangeSettingMessgae(int settingTmp) {
		Message message = new Message(11006);
		message.putInt(settingTmp);
		return message;
	}

	public static Message createBrowseSkillShop(short id) {
		Message message = new Message(14001);
		message.putShort(id);
		return message;
	}

	public static Message createDropSkill(int id, byte level) {
		Message message = new Message(14003);
		message.putInt(id);
		message.putByte(level);
		return message;
	}
	public static Message createDropSkillOneLevel(int id, byte level) {
		Message message = new Message(14006);
		message.putInt(id);
		message.putByte(level);
		return message;
	}

	private static final void processDropSkill(Message message) {
		if (message.getByte() < 0) {
			UIHandler.alertMessage(
					GameText.getText(14),
					message.getString(), true);
		} else {
			setMsgTag(message.getType(), message);
		}
	}

	/**
	 * Turning auto off switches the type to 14005. The first byte is 1 only for a non-null player
	 * of type 4.
	 */
	public static Message createAutoSkillMsg(Player player, int skillId,
			boolean isAuto) {
		Message message = new Message(14004);

		if (!isAuto) {
			message.setType((short) 14005);
		}
		message
				.putByte((byte) ((player != null && player.getType() == 4) ? 1
						: 0));

		message.putInt(skillId);
		return message;
	}

	private static final void processAutoSkill(Message message) {
		if (message.getByte() < 0) {
			UIHandler.alertMessage(
					GameText.getText(14),
					message.getString(), true);
		} else {
			setMsgTag(message.getType(), message);
		}
	}

	/**
	 * The three prices are sent only for a country skill shop, with a flag ahead of them telling
	 * the server whether they follow.
	 */
	public static Message createLearnSkill(short skillShopID, Skill skill) {
		if (skill == null) {
			return null;
		}

		boolean spendGold = Define.isCountrySkillShop(skillShopID);
		Message message = new Message(14002);

		message.putShort(skillShopID);

		message.putInt(skill.id);
		message.putByte(skill.level);

		message.putBoolean(spendGold);

		if (spendGold) {

			message.putInt(skill.money1);
			message.putInt(skill.money2);
			message.putInt(skill.money3);
		}
		return message;
	}

	/**
	 * Ids are collected in hashtable key order, and no order is guaranteed. Keys must be Integers,
	 * they are narrowed to short, and each count goes out as one byte.
	 */
	public static Message createGetMissionDataMsg(short mapID) {
		Message message;

		message = new Message(14501);

		message.putShort(mapID);

		short[] idList = new short[GameWorld.monsterGroupList.size()];
		Enumeration enu = GameWorld.monsterGroupList.keys();
		int i = 0;
		while (enu.hasMoreElements()) {
			idList[i++] = ((Integer) enu.nextElement()).shortValue();
		}
		message.putByte((byte) idList.length);
		for (short id : idList) {
			message.putShort(id);
		}

		idList = new short[GameWorld.monsterList.size()];
		enu = GameWorld.monsterList.keys();
		i = 0;
		while (enu.hasMoreElements()) {
			idList[i++] = ((Integer) enu.nextElement()).shortValue();
		}
		message.putByte((byte) idList.length);
		for (short id : idList) {
			message.putShort(id);
		}

		return message;
	}

	private static final void processGetMissionDataMsg(Message message) {
		if (message.getByte() < 0) {
			UIHandler.alertMessage(
					GameText.getText(14),
					message.getString(), true);
		} else {
			// Unlike the other handlers, this one resets the message before storing it.
			message.reset();
			setMsgTag(message.getType(), message);
		}
	}

	public static Message createTastAcceptMsg(short npcTempID,
			short missionTempID) {
		Message message;

		message = new Message(14502);

		message.putShort(npcTempID);
		message.putShort(missionTempID);

		return message;
	}

	/**
	 * Here any nonzero result is an error, not just a negative one. On success NPC status is read
	 * before the message is stored.
	 */
	private static final void processTastAcceptMsg(Message message) {
		if (message.getByte() != 0) {
			UIHandler.alertMessage(
					GameText.getText(14),
					message.getString(), true);
		} else {
			processMissionNPCStatus(message);
			setMsgTag(14502, message);
		}
	}

	public static Message createTaskDeliverMsg(short npcTempID,
			short missionTempID, int choiceIndex) {
		Message message;

		message = new Message(14503);

		message.putShort(npcTempID);
		message.putShort(missionTempID);
		message.putInt(choiceIndex);

		return message;
	}

	private static final void processTaskDeliverMsg(Message message) {

		if (message.getByte() != 0) {
			UIHandler.alertMessage(
					GameText.getText(14),
					message.getString(), true);
		} else {
			// The reward is read against Mission.doingMissionID, since this reply carries no
			// mission id of its own.
			processMissionNPCStatus(message);

			processMissionReward(GameWorld.myPlayer, Mission.doingMissionID,
					message);

			setMsgTag(14503, message);
		}
	}

	/**
	 * A negative mission id ends processing before anything else is read. Otherwise NPC status
	 * must be read before the reward, since both read the same message in order.
	 */
	private static final void processMissionTeamDeliver(Message message) {
		Player player = GameWorld.myPlayer;

		if (player != null) {
			String tmp;

			short missionID = message.getShort();

			if (missionID < 0) {
				return;
			}

			processMissionNPCStatus(message);
			processMissionReward(player, missionID, message);

			Mission mission = player.getMissionById(missionID);

			if (mission != null) {
				final int MSG_BOARD_CHAR_CATEGORY = GameCanvas.SCREEN_WIDTH
						/ Utilities.FONT_WIDTH;

				tmp = Utilities
						.manageString("[Ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5 /c00ff00%U/p]%U",
								new String[] { mission.name,
										mission.dialogStartFinish });
				// World chat gets a copy only when the text runs past two screen lines, cut to
				// that length with "..." added. The chat list always gets the full text. For
				// example, width 240 and font width 12 give 20 characters per line, so the limit
				// is 40.
				if (tmp.length() > MSG_BOARD_CHAR_CATEGORY * 2) {
					WorldMessage.addSystemChat(tmp.substring(0,
							MSG_BOARD_CHAR_CATEGORY * 2)
							+ "...");
				}
				ChatMsg.addChatMsg(new ChatMsg(6, -1,
						"", tmp, (byte) 0), false);

				// The mission is removed only after its reward has been read and the text built
				// from its fields.
				player.deleteMission(mission);
			}
			GameWorld.checkNPCRelaMissions(false);

			if (player.isMember()) {
				UIHandler.alertMessage("C\u00e1c ph\u1ea7n th\u01b0\u1edfng \u0111\u00e3 g\u1eedi v\u00e0o th\u01b0 nhi\u1ec7m v\u1ee5!");
			}
		}
	}

	/**
	 * NPC status is read first. The boolean then selects either a reward for a finished mission or
	 * the data of a newly accepted one.
	 */
	private static final void processMissionTeamMemberAccept(Message message) {
		Player player = GameWorld.myPlayer;

		if (player != null) {
			processMissionNPCStatus(message);

			if (message.getBoolean()) {
				short missionID = message.getShort();
				if (missionID < 0) {
					return;
				}
				processMissionReward(player, missionID, message);
			} else {
				Mission mission = Mission.fromBytes(message.getBytes());
				player.addMission(mission);

				final int MSG_BOARD_CHAR_CATEGORY = GameCanvas.SCREEN_WIDTH
						/ Utilities.FONT_WIDTH;

				String tmp = Utilities.manageString(
						"[Nh\u1eadn nhi\u1ec7m v\u1ee5 /c00ff00%U/p]%U", new String[] {
								mission.name, mission.desc });
				if (tmp.length() > MSG_BOARD_CHAR_CATEGORY * 2) {
					WorldMessage.addSystemChat(tmp.substring(0,
							MSG_BOARD_CHAR_CATEGORY * 2)
							+ "...");
				}
				ChatMsg.addChatMsg(new ChatMsg(6, -1,
						"", tmp, (byte) 0), false);
			}
			GameWorld.checkNPCRelaMissions(false);
		}
	}

}
