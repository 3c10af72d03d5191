/*
 * Holds one quest definition read from the server's binary format, answers questions about it for
 * the player, and runs the server round trips for accepting, submitting, abandoning, auto-pathing
 * and offline quests. fromBytes reads fields in a fixed order whose optional blocks depend on bits
 * of setting, then init fills player-specific placeholders into the text. Status checks combine
 * the player's held mission list, the per-id finished bitfield in player.missionStatus and each
 * Condition's own test. After a server call succeeds, the player's list is updated, NPC quest
 * markers are refreshed through GameWorld.checkNPCRelaMissions, and doAcceptEndCheck or
 * doSubmitEndCheck starts any follow-up battle, map jump, guide or next quest.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldMessage;
import com.hz.map.GameMap;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public class Mission {
	/**
	 * Bit flags tested against setting. fromBytes keeps only the low 16 bits of the stream value,
	 * so flags up to 32768 come from the server, while the two flags above 65535 can only be set
	 * after parsing, as setOneKeySHow does.
	 */
	public static final byte MISSION_SET_SUBMIT = 1;
	public static final byte MISSION_SET_DAILY = 2;
	public static final byte MISSION_SET_WEEKLY = 4;
	public static final byte MISSION_SET_UNLIMITED = 8;
	public static final byte MISSION_SET_UNDELETABLE = 16;
	public static final byte MISSION_IS_CITY_OR_COUNTRY = 32;
	public static final byte MISSION_IS_ESCORT = 64;
	public static final short MISSION_IS_ESTEAM = 128;
	public static final short MISSION_SHOW_GUIDE = 256;
	public static final short MISSION_HAVE_SPECAIL_REWARD = 512;
	public static final short MISSION_HAVE_SPECAIL_EXECTUE = 1024;
	public static final short MISSION_IS_COUNTRY_TASK = 2048;
	public static final short MISSION_IS_ONE_KEY = 4096;
	public static final short MISSION_IS_GUIDE_MISSION = 8192;
	public static final short MISSION_IS_GUIDE_BAG = 16384;
	public static final int MISSION_HAVE_SPECAIL_REWARD2 = 32768;
	public static final int MISSION_IS_ONE_KEY_SHOW = 1048576;
	public static final int MISSION_IS_RANDOM = 2097152;
	/**
	 * Status bits for checkPlayerMissionStatus; callers OR them into a mask so one call can accept
	 * several states at once.
	 */
	public static final byte MISSION_STATUS_SUBMIT = 1;//完成
	public static final byte MISSION_STATUS_ACCEPT = 2;//接受
	public static final byte MISSION_STATUS_NOT_SUBMIT = 4;//未完成
	public static final byte MISSION_STATUS_NOT_ACCEPT = 8;//未接受
	/**
	 * Negative auto-move results that doMissionAutoPathMsg treats as failure without showing the
	 * server's error text.
	 */
	public static final byte AUTO_MOVE_ERROR26 = -26;
	public static final byte AUTO_MOVE_ERROR27 = -27;

	public short mapId;
	public byte npcId;
	public String name;
	public byte level;
	public short promoteProsperity;
	public String simpleDesc;
	public String desc;
	public String dialogNotStartNotReady;
	public String dialogStartNotFinish;
	public String dialogStartFinish;
	public int exp;
	public int money2;
	public int money3;
	public short honor;//荣誉
	public short countryLand;
	public short countryProsperity;
	public short countryPeople;
	public short countryWood;
	public short countryStone;
	public short countryIron;
	public short cityArmy;
	public short cityProsperity;
	public short countryArmy;
	/**
	 * These arrays stay null when the stream count is zero or negative, so every reader
	 * null-checks them.
	 */
	public Item[] rewardItems= null;
	public Item[] selectItems = null;
	public Condition[] acceptCondition = null;
	public Condition[] submitCondition = null;
	public int setting;
	public byte radarGx;
	public byte radarGy;
	public short radarMapID;
	public short acceptJumpMapID;
	public byte acceptJumpMapGx;
	public byte acceptJumpMapGy;
	public short acceptBattleID;
	public short submitJumpMapID;
	public byte submitJumpMapGx;
	public byte submitJumpMapGy;
	public short submitBattleID;
	public short submitNextMissionID;
	/**
	 * Three deposit amounts, read only for escort missions; checked together by
	 * Model.checkEnoughMoney and shown with Model.getMoneyText(11), (12) and (13) in that order.
	 */
	public int[] escortCost = null;
	
	private short id;

	/**
	 * Id of the mission most recently sent for submission; doSubmitMissionMsg sets it before the
	 * request, so it is already set while the reply is awaited.
	 */
	public static int doingMissionID;
	/**
	 * One radar target shared by all missions: setNewRadar overwrites it, and clearNewRadar zeroes
	 * it only when the given mission's target is still the current one.
	 */
	public static short newRadarMapID = 0;
	public static byte newRadarGx = 0;
	public static byte newRadarGy = 0;

	public Mission(short id){
		this.id = id;
	}

	public boolean isRandomMission(){
		return (setting&MISSION_IS_RANDOM)>0;
	}
	
	public boolean couldNotDel(){
		return (setting&MISSION_SET_UNDELETABLE)>0;
	}

	public boolean isDirectSubmit(){
		return (setting&MISSION_SET_SUBMIT)>0;
	}

	public boolean isUnLimitSubmit(){
		return (setting&MISSION_SET_UNLIMITED)>0;
	}

	public boolean isEscort() {
		return (setting & MISSION_IS_ESCORT) > 0;
	}
	
	public boolean isEscortTeam(){
		return (setting & MISSION_IS_ESTEAM) > 0;
	}

	public boolean isCityOrCountry() {
		return (setting & MISSION_IS_CITY_OR_COUNTRY) > 0;
	}

	public boolean isCountryAssignTask() {
		return (setting & MISSION_IS_COUNTRY_TASK) != 0;
	}

	public boolean isShowGuide() {
		return (setting & MISSION_SHOW_GUIDE) != 0;
	}
	
	public boolean isOneKeyMission(){
		return (setting & MISSION_IS_ONE_KEY) != 0;
	}
	
	public boolean isOneKeyShow(){
		return (setting & MISSION_IS_ONE_KEY_SHOW) != 0;
	}
	
	public void setOneKeySHow(){
		setting |= MISSION_IS_ONE_KEY_SHOW;
	}
	
	public boolean isGuideMission(){
		return !isEscort()&&(setting & MISSION_IS_GUIDE_MISSION) != 0;
	}
	
	public boolean isGuideBag(){
		return !isEscort()&&(setting & MISSION_IS_GUIDE_BAG) != 0;
	}
	
	public boolean isHaveSpecailReward() {
		return (setting & MISSION_HAVE_SPECAIL_REWARD) != 0;
	}

	public boolean isHaveSpecailReward2() {
		return (setting & MISSION_HAVE_SPECAIL_REWARD2) != 0;
	}

	public boolean isHaveSpecailExecute() {
		return (setting & MISSION_HAVE_SPECAIL_EXECTUE) != 0;
	}

	/**
	 * For city or country missions, npcId is compared with the NPC's missionGroupID rather than
	 * its id. Other missions are never shown on allocated city or country maps, and a mirror map
	 * is first replaced by GameWorld.orgMapID before the map check.
	 */
	public boolean isVisibleAndSubmit(NPC npc,int mapID) {
		boolean ret = false;
		if(npc != null){
			if(isCityOrCountry()){
				ret = npcId == npc.missionGroupID;
			}
			else{
				if(Define.isAllocateCityMap(mapID)||Define.isAllocateCountryMap(mapID)){
					return ret;
				}
				if(Define.isAllocateMirrorMap(mapID)){
					mapID = GameWorld.orgMapID;
				}
				// On a common map both the mission's map and its NPC id must match; on any other
				// map that passed the checks above, the mission counts as visible without them.
				if(Define.isCommonMap(mapID) && mapId != mapID || Define.isCommonMap(mapID)&&npcId != npc.getId()){
					return ret;
				}
				else{
					ret = true;
				}
			}
		}
		return ret;
	}
	
	public static void setNewRadar(Mission mission){
		if(mission != null &&mission.radarMapID > 0){
			newRadarMapID = mission.radarMapID;
			newRadarGx = mission.radarGx;
			newRadarGy = mission.radarGy;
		}
	}
	
	public static void clearNewRadar(Mission mission){
		// All three coordinates must match. For example, if mission A set the radar to map 5 and
		// mission B later overwrote it, clearing A leaves B's target in place.
		if(mission != null && mission.radarMapID == newRadarMapID&&mission.radarGx == newRadarGx&&mission.radarGy ==newRadarGy){
			newRadarMapID = 0;
			newRadarGx = 0;
			newRadarGy = 0;
		}
	}
	
	public String getNameInfo(){
		return name+getPlayerMissionName(GameWorld.myPlayer);
	}
	
	public String getPlayerMissionName(Player player){
		// Empty until every submit condition holds, then a colored marker that getNameInfo appends
		// to the name.
		return !isComplete(player)?"":PowerString.makeColorString("[Xong]", 0xff00);
	}

	/**
	 * Returns null for null input, and also when parsing throws, because the exception is
	 * swallowed and a partly read mission is discarded; both streams are closed either way.
	 */
	public static Mission fromBytes(byte[] msg) {
		Mission ret = null;
		if (msg != null) {
			ByteArrayInputStream is = new ByteArrayInputStream(msg);
			DataInputStream dis = new DataInputStream(is);
			try {
				ret = fromBytes(dis);
			} catch (Exception e) {
				


			} finally {
				
				Tool.safeCloseInputStream(is);
				is = null;
				Tool.safeCloseInputStream(dis);
				dis = null;
			}
		}
		return ret;
	}

	/**
	 * Fields must be read in exactly this order, because later optional blocks exist only when the
	 * setting bits or ids read earlier say so.
	 */
	public static Mission fromBytes(DataInputStream dis) throws Exception {
		
		Mission mission = new Mission(dis.readShort());
		mission.name = dis.readUTF();
		mission.level = dis.readByte();
		mission.simpleDesc = dis.readUTF();
		mission.desc = dis.readUTF();
		// Masking stops the sign from spreading: a raw 0x8000 reads as -32768, becomes 32768, and
		// isHaveSpecailReward2 then tests true.
		mission.setting = dis.readShort()&0xffff;
		mission.mapId = dis.readShort();
		mission.npcId = dis.readByte();
		mission.radarMapID = dis.readShort();
		// Radar cell bytes are present only for a positive map id; otherwise radarGx and radarGy
		// keep their default 0.
		if(mission.radarMapID > 0){
			mission.radarGx = dis.readByte();
			mission.radarGy = dis.readByte();
		}
		mission.dialogNotStartNotReady = dis.readUTF();
		mission.dialogStartNotFinish = dis.readUTF();
		mission.dialogStartFinish = dis.readUTF();
		mission.exp = dis.readInt();
		mission.money2 = dis.readShort();
		mission.money3 = dis.readShort();
		if (mission.isHaveSpecailReward()) {
			mission.honor = dis.readShort();
			mission.countryLand = dis.readShort();
			mission.countryProsperity = dis.readShort();
			mission.countryPeople = dis.readShort();
			mission.countryWood = dis.readShort();
			mission.countryStone = dis.readShort();
			mission.countryIron = dis.readShort();
			mission.cityArmy = dis.readShort();
			mission.cityProsperity = dis.readShort();
			mission.promoteProsperity = dis.readShort();
		}
		if (mission.isHaveSpecailReward2()) {
			mission.countryArmy = dis.readShort();
		}
		if (mission.isHaveSpecailExecute()) {
			mission.acceptJumpMapID = dis.readShort();
			if(mission.acceptJumpMapID>0){
			mission.acceptJumpMapGx = dis.readByte();
			mission.acceptJumpMapGy = dis.readByte();
			}
			mission.submitJumpMapID = dis.readShort();
			if(mission.submitJumpMapID>0){
			mission.submitJumpMapGx = dis.readByte();
			mission.submitJumpMapGy = dis.readByte();
			}
			mission.acceptBattleID = dis.readShort();
			mission.submitBattleID = dis.readShort();
			mission.submitNextMissionID = dis.readShort();
		}
		if(mission.isEscort()){
			mission.escortCost = new int[3];
			mission.escortCost[0] = dis.readInt();
			mission.escortCost[1] = dis.readInt();
			mission.escortCost[2] = dis.readInt();
			// Two further bytes follow the escort costs; they are read only to advance the stream.
			dis.readByte();
			dis.readByte();
		}
		// Counts are signed bytes, so a value above 127 reads as negative and leaves that array
		// null.
		int count = dis.readByte();
		if (count > 0) {
			mission.rewardItems = new Item[count];
			for (int i = 0; i < count; i++) {
				Item item = Item.fromMissionBytes(dis);
				mission.rewardItems[i] = item;
			}
		}
		count = dis.readByte();
		if (count > 0) {
			mission.selectItems = new Item[count];
			for (int i = 0; i < count; i++) {
				Item item = Item.fromMissionBytes(dis);
				mission.selectItems[i] = item;
			}
		}
		count = dis.readByte();
		if (count > 0) {
			mission.acceptCondition = new Condition[count];
			for (int i = 0; i < count; i++) {
				Condition condition = Condition
						.fromBytes(dis);
				mission.acceptCondition[i] = condition;
			}
		}
		count = dis.readByte();
		if (count > 0) {
			mission.submitCondition = new Condition[count];
			for (int i = 0; i < count; i++) {
				Condition condition = Condition
						.fromBytes(dis);
				mission.submitCondition[i] = condition;
			}
		}
		
		// Placeholder substitution uses GameWorld.myPlayer at parse time; if no player exists yet,
		// the texts keep their raw placeholders.
		mission.init();
		return mission;
	}
	
	public void init(){
		simpleDesc = convertDesc(simpleDesc);
		desc = convertDesc(desc);
		dialogNotStartNotReady = convertDesc(dialogNotStartNotReady);
		dialogStartNotFinish = convertDesc(dialogStartNotFinish);
		dialogStartFinish = convertDesc(dialogStartFinish);
	}
	
	/**
	 * Replaces {1} with the player's name and {2} to {6} with pairs of address terms, taking the
	 * first of each pair when getSex() is 0 and the second otherwise. Text that Tool.isNullText
	 * reports as null or empty is returned as is.
	 */
	public static String convertDesc(String orgDesc) {
		if (!Tool.isNullText(orgDesc)) {
			Player player = GameWorld.myPlayer;
			if (player != null) {
				orgDesc = Utilities.manageString(orgDesc, "{1}", player
						.getName(), true);
				orgDesc = Utilities.manageString(orgDesc, "{2}", player
						.getSex() == 0 ? "Đại hiệp" : "Nữ hiệp", true);
				orgDesc = Utilities.manageString(orgDesc, "{3}", player
						.getSex() == 0 ? "Công tử" : "Cô nương", true);
				orgDesc = Utilities.manageString(orgDesc, "{4}", player
						.getSex() == 0 ? "Ca ca" : "Tỉ tỉ", true);
				orgDesc = Utilities.manageString(orgDesc, "{5}", player
						.getSex() == 0 ? "Tiểu tử" : "Nha đầu", true);
				orgDesc = Utilities.manageString(orgDesc, "{6}", player
						.getSex() == 0 ? "Vương tử" : "Công chúa", true);
			}
		}
		return orgDesc;
	}

	public byte getMissionStatus(Player player){
		return getMissionStatus(player, null);
	}
	
	/**
	 * Codes: 0 means held and every submit condition holds, 1 means held but not complete, 2 means
	 * not held and acceptable, 3 means not held and not acceptable.
	 */
	public byte getMissionStatus(Player player, Vector clearedMissionIDs) {
		int state = 0;
		Mission mission = player.getMissionById(id);
		if (mission != null) {
			state = isComplete(player) ? 0 : 1;
		} else {
			boolean preCondition = false;
			// A null or empty list places no restriction. Otherwise this mission's id must appear
			// in it as an Integer before it can be shown as acceptable.
			if (clearedMissionIDs != null && clearedMissionIDs.size() > 0) {
				for (int i = 0; i < clearedMissionIDs.size(); i++) {
					Integer missionId = (Integer) clearedMissionIDs
							.elementAt(i);
					if (missionId != null
							&& missionId.intValue() == id) {
						preCondition = true;
						break;
					}
				}
			} else
				preCondition = true;
			if(!isCanAccept(player)||!preCondition)
				state = 3;
			else
				state = 2;
		}
		return (byte)state;
	}

	/**
	 * True only when there are at least two accept conditions and the first one has a non-zero
	 * type that the player already satisfies; a null player or fewer conditions gives false.
	 */
	public boolean isShowNotAcceptMission(Player player) {
		boolean show = true;
		if(player != null && acceptCondition != null && acceptCondition.length > 1){
			Condition levelCondition = acceptCondition[0];
			if(levelCondition.getType() == 0||!levelCondition.isConditionOfSatisfy(player)){
				show = false;
			}
		}
		else{
			show = false;
		}
		return show;
	}
	
	/**
	 * Each positive reward adds a labelled segment followed by two spaces. setExp adds a separate
	 * labelled amount, and the reward header appears only when the text built so far plus the
	 * reward item list is non-empty. Selectable items are added only when include is true.
	 */
	public String getMissionRewardString(boolean include,int setExp){
		StringBuffer buf = new StringBuffer();
		String exInfo = "";
		String info = "";
		if(exp>0)
			info+=Utilities.manageString("Exp %U", exInfo+exp+"  ");
		if(setExp>0){
			info+="KNB"+setExp+"  ";
		}
		if(money2 > 0){
			// For escort missions the amount is replaced by fixed text, even though money2 was
			// read.
			info+=("Lá"+(isEscort()?"(Chưa biết)":money2+"")+"  ");
		}
		if(money3>0){
			info+=("Bạc"+money3+"  ");
		}
		if(honor>0){
			info+=Utilities.manageString("Cống hiến %U", honor+"  ");
		}
		if(cityProsperity > 0){
			info+=Utilities.manageString("Độ phồn vinh thành trì %U", cityProsperity+"  ");
		}
		if(cityArmy > 0){
			info+=Utilities.manageString("Điểm quân lực của thành %U", cityArmy+"  ");
		}
		if(countryArmy > 0){
			info+=Utilities.manageString("Điểm quân lực quốc gia %U", countryArmy+"  ");
		}
		if(countryLand > 0){
			info+=Utilities.manageString("Đất quốcgia %U", countryLand+"  ");
		}
		if(countryProsperity > 0){
			String vinhVinhInc = "";
			if(promoteProsperity >  0){
				vinhVinhInc = PowerString.makeColorString("+"+promoteProsperity, 0xff00);
			}
			info+=Utilities.manageString("Độ phồn vinh quốc gia %U", countryProsperity+vinhVinhInc+"  ");
		}
		if(countryPeople > 0){
			info+=Utilities.manageString("Dân chúng quốc gia %U", countryPeople+"  ");
		}
		if(countryWood > 0){
			info+=Utilities.manageString("Gỗ quốc gia %U", countryWood+"  ");
		}
		if(countryStone > 0){
			info+=Utilities.manageString("Đá quốc gia %U", countryStone+"  ");
		}
		if(countryIron > 0){
			info+=Utilities.manageString("Sắt quốc gia %U", countryIron+"  ");
		}
		// Adds a line break only when some numeric reward was written, so the item list starts on
		// its own line.
		if(!Tool.isNullText(info))
			info+="\n";
		info+=Item.getRewardItemListDesc(rewardItems);
		if(!Tool.isNullText(info))
			buf.append(PowerString.makeColorString("Phần thưởng：", 0xffff00)+info);
		if(include&&selectItems!=null){
			buf.append(PowerString.makeColorString("Vật phẩm có thể chọn：", 0xffff00));
			buf.append("\n");
			buf.append(Item.getRewardItemListDesc(selectItems));
		}
		return buf.toString();
	}
	
	/**
	 * Deposit lines are added only for escort missions with at least three cost values; amounts of
	 * zero or less are skipped.
	 */
	public String getEscortDesc(){
		StringBuffer buf = new StringBuffer();
		buf.append(desc);
		buf.append("\n");
		buf.append("\n");
		if(isEscort()&&escortCost != null&&escortCost.length>=3){
			buf.append(PowerString.makeColorString("Tiền cọc nhiệm vụ：", 0xffff00));
			buf.append("\n");
			if(escortCost[0] > 0)
				buf.append(escortCost[0]+Model.getMoneyText(11));
			if(escortCost[1] > 0)
				buf.append(escortCost[1]+Model.getMoneyText(12));
			if(escortCost[2] > 0)
				buf.append(escortCost[2]+Model.getMoneyText(13));
			buf.append("\n");
		}
		buf.append(getMissionRewardString(true, 0));
		return buf.toString();
	}

	public String getSubmitDetails() {
		StringBuffer buf = new StringBuffer();
		buf.append(dialogStartFinish + "\n");
		String conditionDesc = getConditionDesc(submitCondition);
		if (!Tool.isNullText(conditionDesc)) {
			buf.append(PowerString.makeColorString("Xong：", 0xffff00)
					+ conditionDesc);
			buf.append("\n");
		}
		buf.append(getMissionRewardString(false, 0));
		return buf.toString();
	}

	public String getDetails(boolean includeSimple) {
		StringBuffer buf = new StringBuffer();
		buf.append(desc);
		buf.append("\n");
		if (includeSimple && !Tool.isNullText(simpleDesc))
		{
			buf.append("("+PowerString.makeColorString(simpleDesc, 0xffff00)+")");
			buf.append("\n");
		}
		buf.append("\n");
		String conditionDesc = getConditionDesc(submitCondition);
		if (!Tool.isNullText(conditionDesc)) {
			buf.append(PowerString.makeColorString("Mục tiêu: ", 0xffff00)
					+ conditionDesc);
			buf.append("\n");
		}
		buf.append(getMissionRewardString(true, 0));
		return buf.toString();
	}

	public String getDoingDesc(boolean isCityOPFile) {
		StringBuffer buf = new StringBuffer();
		String conditionDesc = getConditionDesc(submitCondition);
		if (!Tool.isNullText(conditionDesc)) {
			buf.append(PowerString.makeColorString("Mục tiêu: ", 0xffff00)
					+ conditionDesc);
			buf.append("\n");
		}
		if(isCityOPFile){
			buf.append(simpleDesc+"\n");
		}
		else{
			buf.append(dialogStartNotFinish + "\n");
		}
		return buf.toString();
	}

	/**
	 * Returns null for a null array, but an empty string when the array has no usable text.
	 * Entries that are null or whose text is empty are skipped, and a line break comes before
	 * every later entry that has text.
	 */
	public String getConditionDesc(Condition[] conditions) {
		String conditionDesc = null;
		if (conditions == null)
			;
		else {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < conditions.length; i++) {
				Condition condition = conditions[i];
				if (condition == null)
					continue;
				String desc = condition.getConditionDesc();
				if (!Tool.isNullText(desc)) {
					if (i > 0)
						buf.append("\n");
					buf.append(desc);
				}
			}
			conditionDesc = buf.toString();
		}
		return conditionDesc;
	}

	public boolean isHasSelectItem() {
		boolean has = false;
		if (selectItems != null && selectItems.length > 0) {
			for (int i = 0; i < selectItems.length; i++) {
				if (selectItems[i] != null) {
					has = true;
					break;
				}
			}
		}
		return has;
	}

	/**
	 * Requires a non-null player whose level is at least the mission level, then returns false at
	 * the first accept condition that fails. A null condition array means any player at a high
	 * enough level can accept.
	 */
	public boolean isCanAccept(Player player) {
		boolean canAccept = false;
		if (player != null){
			if(level <=player.getLevel()){
				if(acceptCondition != null){
					for (int i = 0; i < acceptCondition.length; i++) {
						if(!acceptCondition[i].isConditionOfSatisfy(player))
							return canAccept;
					}
					return true;
				}
				else
					canAccept = true;
			}
		}
		return canAccept;
	}

	/**
	 * A mission with no submit conditions counts as complete immediately; otherwise it returns
	 * false at the first unmet condition.
	 */
	public boolean isComplete(Player player) {
		boolean got = false;
		if (submitCondition != null){
			for (int i = 0; i < submitCondition.length; i++) {
				if(!submitCondition[i].isConditionOfSatisfy(player))
					return got;
			}
			return true;
		}
		else
			return true;
	}
	
	/**
	 * Passes the kill to every non-null submit condition; each condition decides whether the NPC
	 * kind is relevant and writes any progress text into killDesc.
	 */
	public void updateKillMission(int npcKindID, int num,StringBuffer killDesc) {
		if (submitCondition != null) {
			for (int i = 0; i < submitCondition.length; i++) {
				if (submitCondition[i] == null)
					continue;
				submitCondition[i].updateKilledMonsterNum(npcKindID, num,killDesc);
			}
		}

	}

	public void updateHaveItemDesc(int itemId, StringBuffer itemDesc) {
		if (submitCondition != null) {
			for (int i = 0; i < submitCondition.length; i++) {
				if (submitCondition[i] == null)
					continue;
				submitCondition[i].updateHaveItemNum(itemId, itemDesc);
			}
		}
	}

	public void cleanKillMission() {
		if (submitCondition != null && submitCondition.length > 0) {
			for (int i = 0; i < submitCondition.length; i++) {
				if (submitCondition[i] == null)
					continue;
				submitCondition[i].cleanKillMonster();
			}
		}
	}

	/**
	 * Reports full when player or bag is null, so callers treat missing data as "no room".
	 */
	public boolean isBagFullByRewardItem(Player player, Item selectItem) {
		boolean isBagFull = true;
		if(player!=null){
			PlayerBag bag = player.bag;
			if(bag!=null){
				isBagFull = bag.isBagFull(rewardItems, selectItem);
			}
		}
		return isBagFull;
	}

	/**
	 * Returns true when the server either accepted the mission or submitted it straight away; a
	 * failed request, a null reply or a server error returns false.
	 */
	public final static boolean doAcceptMissionMsg(Player player, NPC npc,
			Mission mission) {
		boolean got = false;
		if (player != null && npc != null && mission != null) {
			// Escort missions are refused on the client when the player cannot pay all three
			// deposit amounts, and no request is sent.
			if(mission.isEscort()&&mission.escortCost != null&&mission.escortCost.length == 3&&!Model.checkEnoughMoney(mission.escortCost[0], mission.escortCost[1], mission.escortCost[2])){
				return got;
			}
			if (MsgHandler.waitForRequest(MsgHandler.createTastAcceptMsg(
					(short) npc.getId(), mission.getId()))) {
				Message msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					// A false flag means a normal accept: the mission is added and the accept
					// follow-ups run. A true flag carries a result byte, where zero means the
					// server also completed it, so rewards are processed and the submit follow-ups
					// run instead.
					if(!msg.getBoolean()){
						player.addMission(mission);
						if(!Tool.isNullText(mission.simpleDesc)){
							WorldMessage.addPromptMsg(Utilities.manageString("Sơ lược: %U", mission.simpleDesc));
						}
						GameWorld.checkNPCRelaMissions(true);
						mission.doAcceptEndCheck(npc);
						got = true;
					}
					else{
						byte result = msg.getByte();
						if (result != 0) {
							UIHandler.errorMessage(msg.getString());
						}
						else{
							MsgHandler.processMissionReward(player, mission.id, msg);
							GameWorld.checkNPCRelaMissions(true);
							mission.doSubmitEndCheck(npc);
							got = true;
						}
					}
				}
			}
		}
		return got;
	}

	/**
	 * The request must succeed before the mission is removed locally through submitMission and the
	 * submit follow-ups run.
	 */
	public static boolean doSubmitMissionMsg(Player player, NPC npc,
			Mission mission, Item selectItem) {
		if(player != null && npc != null && mission != null){
			doingMissionID = mission.id;
			// A tourist account submitting a mission that gives experience is first offered an
			// account change; if the player takes it, submission is abandoned and false is
			// returned.
			if(mission.exp > 0 && player.isTourist()&&doTouristSubmitMission()){
				return false;
			}
			// -1 is sent when no selectable reward was chosen.
			if(MsgHandler.waitForRequest(MsgHandler.createTaskDeliverMsg((short) npc.getId(), mission.id, selectItem != null ? 
					selectItem.id : -1))){
				player.submitMission(mission);
				GameWorld.checkNPCRelaMissions(true);
				mission.doSubmitEndCheck(npc);
				return true;
			}
		}
		return false;
	}

	/**
	 * The request is sent only when the player actually holds this mission; player must be
	 * non-null because it is dereferenced straight away.
	 */
	public static final boolean doDeleteMissionMsg(Player player, Mission mission) {
		boolean success = false;
		if (mission != null) {
			Mission target = player.getMissionById(mission.id);
			if (target != null){
				if (MsgHandler.waitForRequest(MsgHandler
						.createTaskAbandonMsg(mission.getId()))) {
					player.deleteMission(mission);
					GameWorld.checkNPCRelaMissions(true, true);
					success = true;
				}
			}
		}
		return success;
	}
	
	public short getId() {
		return id;
	}
	
	/**
	 * type is a mask of status bits. Example: with SUBMIT|ACCEPT (3), a mission whose finished bit
	 * is set gives true, a held incomplete one gives true, a held complete one gives false, and
	 * one neither held nor finished gives false. A non-positive id or a null player gives true.
	 */
	public static boolean checkPlayerMissionStatus(Player player, int missionId,byte type) {
		boolean isHave = true;
		if (missionId > 0 && player != null){
			if((type&MISSION_STATUS_SUBMIT)>0){// a finished mission satisfies the submit flag
				if(isMissionFinish(player, missionId)){
					return isHave;
				}
			}
			Mission mission = player.getMissionById((short) missionId);
			if (mission != null){
				if(mission.isComplete(player))
					isHave = (type&MISSION_STATUS_NOT_SUBMIT)>0;
				else
					isHave = (type & MISSION_STATUS_ACCEPT) > 0;
			}
			else
				isHave = (type&MISSION_STATUS_NOT_ACCEPT)>0&&!isMissionFinish(player, missionId);
		}
		return isHave;
	}

	/**
	 * Finished missions are one bit each in player.missionStatus. For id 13, sub is 1 and bit is
	 * 5, so it tests byte 1 against mask 0x20; ids past the array end count as unfinished.
	 */
	public static boolean isMissionFinish(Player player, int missionId) {
		boolean isFinish = false;
		if (player != null) {
			byte[] missionRecord = player.missionStatus;
			if (missionId >= 0 && missionRecord != null) {
				int sub = missionId / 8;
				int bit = missionId % 8;
				isFinish = sub >= 0 && sub < missionRecord.length ? ((missionRecord[sub] & (1 << bit)) != 0)
						: false;
			}
		}
		return isFinish;
	}

	public static void finishMission(Player player, short missionId) {
		setMissionStatus(player, missionId, true);
	}
	
	/**
	 * Sets or clears the same bit that isMissionFinish reads; negative ids and ids beyond the
	 * array are ignored without error.
	 */
	public static void setMissionStatus(Player player, short missionId,boolean finish) {
		if (player != null) {
			byte[] missionRecord = player.missionStatus;
			if (missionId >= 0 && missionRecord != null) {
				int sub = missionId / 8;
				int bit = missionId % 8;
				if (sub >= 0 && sub < missionRecord.length){
					if(finish)
						missionRecord[sub] = (byte)(missionRecord[sub] | (1 << bit));
					else
						missionRecord[sub] = (byte)(missionRecord[sub] & ~(1 << bit));
				}
			}
		}
	}
	
	/**
	 * True as soon as any held mission is visible at this NPC on the current map and already
	 * complete.
	 */
	public static boolean isHaveSubmitMission(Player myPlayer, NPC npc) {
		boolean isHave = false;
		Mission[] missions = myPlayer.missionList;
		if (missions != null && missions.length >= 0) {
			int mapID = GameWorld.getCurMapID();
			for (Mission mission:missions) {
				if(mission == null) continue;
				if(mission.isVisibleAndSubmit(npc, mapID)&&mission.isComplete(myPlayer))
					return true;
			}
		}
		return isHave;
	}
	
	/**
	 * A negative result shows the server text as an alert, except for codes -26 and -27, which
	 * fail silently. A non-negative result loads the route into the player and closes every UI
	 * before returning true.
	 */
	public static boolean doMissionAutoPathMsg(int missionId) {
		boolean canGo = false;
		if (MsgHandler.waitForRequest(MsgHandler.createAutoMoveMsg(missionId))) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				Player player = GameWorld.myPlayer;
				if (player  != null) {
					byte result = msg.getByte();
					if (result < 0) {
						String errorMsg = msg.getString();
						if (result != AUTO_MOVE_ERROR26&&result != AUTO_MOVE_ERROR27) {
							UIHandler.alertMessage(errorMsg);
						}
					} else {
						player.fromBytesByAutoMove(msg);
						UIHandler.closeAllUI();
						canGo = true;
					}
				}
			}
		}
		return canGo;
	}
	
	/**
	 * Draws an arrow from the model's cell to the radar cell only when the current map, or the
	 * original map behind a mirror map, is the radar map.
	 */
	private final void doShowGuide(Model model){
		if(model != null){
			int orgMapID = GameWorld.getCurMapID();
			if(Define.isAllocateMirrorMap(orgMapID)){
				orgMapID = GameWorld.orgMapID;
			}
			if(orgMapID == radarMapID){
				GameMap map = GameWorld.gameMap;
				if(map!=null)
					map.makeArrowGuide(model, model.getGx(), model.getGy(), radarGx, radarGy, 6);
			}
		}
	}
	
	/**
	 * Battle takes priority over a map jump. Only when neither is set does a guide mission start
	 * guide step 3 and stop if a guide is now active, after which one-key missions reopen the info
	 * view.
	 */
	public void doAcceptEndCheck(NPC npc){
		if(isShowGuide()){
			Player player = GameWorld.myPlayer;
			doShowGuide(player);
		}
		if(acceptBattleID > 0){
			GameWorld.toBattle(acceptBattleID);
		}
		else if(acceptJumpMapID > 0){
			GameWorld.doJumpMap(acceptJumpMapID, acceptJumpMapGx, acceptJumpMapGy);
		}
		else {
			if (isGuideMission()) {
				GameWorld.setGuide(3);
				if (GameWorld.isHaveGuide()) {
					return;
				}
			}
			if (isOneKeyMission()) {
				NPC.doMissionInfoView(GameWorld.myPlayer, this, npc,
						(byte) 12);
			}
		}
	}
	
	/**
	 * A guide-bag mission starts guide step 7 for this NPC and stops here while a guide is active.
	 * Otherwise battle, then map jump, then chaining to the next mission are tried in that order;
	 * npc must be non-null on the next-mission branch because it is dereferenced. With none of
	 * these, the one-key finish check runs.
	 */
	public void doSubmitEndCheck(NPC npc){
		if (isGuideBag()) {
			GameWorld.setGuide(7);
			if(npc != null)
				GameWorld.guideNPCID = npc.getId();
			else
				GameWorld.guideNPCID = -1;
			if (GameWorld.isHaveGuide()) {
				return;
			}
		}
		if (submitBattleID > 0) {
			GameWorld.toBattle(submitBattleID);
		} else if (submitJumpMapID > 0) {
			GameWorld.doJumpMap(submitJumpMapID, submitJumpMapGx, submitJumpMapGy);
		} else if(submitNextMissionID > 0){
			Mission next = npc.getMissonById(submitNextMissionID);
			if(next != null){
				UIHandler.closeAllUI();
				NPC.handleChoiceMissionAction(next,npc);
			}
		}
		else
			GameWorld.checkOneKeyMissionFinish(true);// 检查一键任务完成状态
	}
	
	/**
	 * Dispatches a menu action id for the mission screen and returns whether it was handled. On
	 * success, accept, submit, give-up and the 11030 accept notify the parent layer with 110, and
	 * 11030 also refreshes the player's mission list.
	 */
	public static boolean doMenuButton(UIHandler uiHandler, NPC npc,
			Item selectItem, int actionID, Mission mission) {
		boolean got = false;
		Player player = null;
		UIObject dataSrc = uiHandler.getUIObject();
		if(dataSrc != null){
			player = dataSrc.getPlayer();
			// An explicit mission argument takes precedence; the UI's data source supplies it only
			// when none was passed.
			if(mission==null)
				mission = dataSrc.getMission();
		}
		if(actionID == -1)
			got = true;
		else if(actionID == 11095){
			NPC.doMissionInfoView(player, mission, npc, (byte) 6, uiHandler.getParent());
			got = true;
		}
		else if(actionID == 11094){
			got = doOffLineActivate(mission);
		}
		else if(actionID == 11027){
			if(selectItem != null)
				selectItem.doViewItem();
		}
		else if(actionID == 1000){
			mission.doAcceptEndCheck(npc);
			got = true;
		}
		else {
			if (actionID == 11023) {
				if (mission.isRandomMission()) {
					got = RandomMission.doRandomMissionAccept(mission, false);
				} else {
					got = doAcceptMissionMsg(player, npc, mission);
				}
			} 
			else if(actionID == 11024){
				UIHandler parent = uiHandler.getParent();
				// These branches return right away, so the parent is not notified after entering
				// the city or starting auto-pathing.
				if (parent!=null&&parent.getType() == 46
						&& parent.getSubType() == 15&&mission.isCityOrCountry()) {
					City city = City.doViewCityInfo(GameWorld.getPlayerID());
					if(city!=null)
						City.doEnterCity(city.getMasterId());
					return true;
				}
				else
					return doMissionAutoPathMsg(mission.id);
			}
			else if (actionID == 11025) {
				if (mission.isRandomMission()) {
					got = RandomMission.doRandomMissionGiveUp(mission);
				} else {
					int choice = UIHandler.waitForTwiceSureUI(GameText
							.getText(29),
							Utilities.manageString("Mi đồng ý hủy nhiệm vụ </cff0000%U/p> không?",
									mission.name), 6);
					// Choice 20 leaves the mission untouched and returns false before any
					// notification.
					if (choice != 20){
						got = doDeleteMissionMsg(player, mission);
					}
					else{
						return got;
					}
				}
			} else if (actionID == 11026) {
				if (mission.isRandomMission()) {
					got = RandomMission.doRandomMissionSumbit();
				} else {
					// When the mission offers choices but none was picked, the first non-null
					// selectable item is submitted.
					if (mission.isHasSelectItem() && selectItem == null) {
						for (int i = 0; i < mission.selectItems.length; i++) {
							if (mission.selectItems[i] != null) {
								selectItem = mission.selectItems[i];
								break;
							}
						}
					}
					got = doSubmitMissionMsg(player, npc, mission, selectItem);
					if (got && (mission.id == 2510 || mission.id == 2211)) {
						SpriteGuide.doMission();
					}
				}
			} else if(actionID == 11030){
				got = RandomMission.doRandomMissionAccept(mission, true);
			} 

			if (got) {
				UIHandler parent = uiHandler.getParent();
				if (parent != null)
					parent.notifyLayerAction(110);
				if (actionID == 11030) {
					UIAction.doPlayerMissionListEvent(parent,
							9, null);
				}
			}
		}
		return got; 
	}
	
	/**
	 * For offline missions honor holds a duration, which is formatted here as minutes.
	 */
	public String getOffsetLineDesc(){
		StringBuffer buf = new StringBuffer();
		buf.append(desc);
		buf.append("\n");
		buf.append("\n");
		buf.append(Utilities.manageString("Thời gian nhiệm vụ: %U", PowerString.makeColorString(Utilities.getTimeStrByMin(honor, false), 0xff00)));
		return buf.toString();
	}
	
	/**
	 * Builds list entries holding only id, name, description and honor (the duration) from the
	 * reply. init is not called on them, so their text keeps its placeholders.
	 */
	public static void doOffLineList(NPC npc){
		if(MsgHandler.waitForRequest(MsgHandler.createTaskOffLineListMsg())){
			Message msg = MsgHandler.getReceiveMsg();
			if(msg != null){
				byte size = msg.getByte();
				if(size <= 0){
					UIHandler.alertMessage("Không có nhiệm vụ offline có thể nhận!");
				}
				else{
					Vector datas = new Vector();
					for (int i = 0; i < size; i++) {
						Mission mission = new Mission(msg.getShort());
						mission.name = msg.getString();
						mission.desc = msg.getString();
						mission.honor = msg.getShort();
						datas.addElement(mission);
					}
					Vector subDesc = new Vector();
					for (int i = 0; i < datas.size(); i++) {
						subDesc.addElement(new Object[]{((Mission)datas.elementAt(i)).name});
					}
					String title = "";
					String desc = "";
					if(npc != null){
						title = npc.getName();
						desc = npc.talkDetail;
					}
					UIObject dataSrc = new UIObject(null);
					dataSrc.setNpc(npc);
					UIHandler.createMissionUI(title, desc, subDesc, datas, null, (byte) 2, dataSrc);
					
				}
			}
		}
	}
	
	/**
	 * Sends the activation only if the confirmation choice is anything other than 20, and
	 * refreshes the player list only while an HTTP connection exists.
	 */
	public static boolean doOffLineActivate(Mission mission){
		boolean got = false;
		if(mission != null){
			int result = UIHandler.waitForTwiceSureUI("Nhiệm vụ offline ", "Nhận nhiệm vụ offline sẽ offline, có tiếp tục không?", 3) ;
			if(result != 20&&MsgHandler.waitForRequest(MsgHandler.createTaskOffLineActivateMsg(mission.id))){
				if(MsgHandler.httpConn!=null)
					UIAction.doPlayerListUIMsg();
				got = true;
			}
		}
		return got;
	}
	
	/**
	 * Returns true only when the server asks for an account change and the player picks choice 10,
	 * which starts the tourist conversion; doSubmitMissionMsg then stops the submission.
	 */
	public static boolean doTouristSubmitMission(){
		boolean got = false;
		if(MsgHandler.waitForRequest(new Message(11097))){
			Message msg = MsgHandler.getReceiveMsg();
			if(msg != null&&msg.getBoolean()){
				String txt = msg.getString();
				int getWay = UIHandler.waitForTwiceSureUI(GameText.getText(15), txt, 3);
				if(getWay == 10){
					GameWorld.doModifyTourist(true, false);
					got = true;
				}
			}
		}
		return got;
	}
}
