/*
 * Client-side model of one country, with static helpers that fetch, show and change country,
 * union, war, storage and mission data. Instances hold treasury and resource counts, building
 * rows, member, mission and union lists, and the bitmask intValue1 of load and role flags, all
 * filled by parsers that read server replies field by field. Most do* methods run the same
 * sequence: SafeLock.doSafeLockVerify, a rank check against GameWorld.myPlayer, a confirmation
 * through UIHandler.waitForTwiceSureUI, a blocking MsgHandler.waitForRequest, then reads from
 * MsgHandler.getReceiveMsg. Each read order must match the reply layout exactly, because every get
 * call advances the stream. Local fields change only after the server accepts.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.NPC;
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

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance can be the viewed country, a row of a search, ranking or union list built with id
 * -1, or a war record, so many fields are meaningful only for the path that filled them.
 */
public class Country {
	/**
	 * Each buildingList row is an int array of this length; the named indices below cover slots 0
	 * to 9, and no code here writes slots 10 to 12, so they stay 0.
	 */
	public static final int BUILDING_ATTR_SIZE = 13;
	/**
	 * Slot indices into a buildingList row. ID and LEVEL come from fromBytesBuildingList; the
	 * requirement slots from fromBytesBuildingAttr, which writes them in the same order they are
	 * declared here.
	 */
	public static final int BUILDING_ID = 0;
	public static final int BUILDING_LEVEL = 1;
	public static final int BUILDING_REQ_MONEY1 = 2;// 需要的KB
	public static final int BUILDING_REQ_MONEY3 = 3;// 需要的B
	public static final int BUILDING_REQ_WOOD = 4;// 需要木头
	public static final int BUILDING_REQ_STONE = 5;// 需要石头
	public static final int BUILDING_REQ_IRON = 6;// 需要铁
	public static final int BUILDING_REQ_LAND = 7;// 需要的土地
	public static final int BUILDING_REQ_SCALE = 8;// 需要的国家等级
	public static final int BUILDING_REQ_PROSPERITY = 9;// 需要的繁荣度

	public static final byte COUNTRY_MISSION_LEVEL_ALL = 0;// 全部等级
	public static final byte COUNTRY_MISSION_LEVEL_LOW = 1;// 低级任务
	public static final byte COUNTRY_MISSION_LEVEL_MID = 2;
	public static final byte COUNTRY_MISSION_LEVEL_HIGH = 3;

	/**
	 * Sent to the server in createBrowseCountryInfoMsg and read back as the first byte of the
	 * reply, where fromBytes uses it to pick which block to parse.
	 */
	public static final byte INFO_NORMAL = 0;// 查看
	public static final byte INFO_BUILDING = 1;// 建筑
	public static final byte INFO_COMMAND = 2;// 指令
	public static final byte INFO_MISSION = 3;// 值周任务
	public static final byte INFO_REFRESH = 4;// 刷新
	public static final byte INFO_ENTER = 5;// 入国查看国家信息

	public static final int MAX_TAX_RATE = 100;// 最大矿收比例

	public static final byte WAR_TYPE_UNDECIDED = 0;// 等待指定
	public static final byte WAR_TYPE_MONEY = 1;// 指定金钱
	public static final byte WAR_TYPE_BUILD = 2;// 指定建筑

	public static final byte WAR_DECLARE_ASK_AGREE = 1;
	public static final byte WAR_DECLARE_ASK_REFUSE = 2;

	/**
	 * Flag masks kept in intValue1 through setLoadStatus and isLoad. They, the WAR_ masks below
	 * and SET_STORAGE_SYSTEM are all distinct bits, so any set of them can be held at once.
	 */
	public static final int LOAD_BUILDING = 0x01;
	public static final int LOAD_MEMBER_LIST = 0x02;
	public static final int LOAD_POWER = 0x04;
	public static final int LOAD_COUNTRY_LIST = 0x10;
	public static final int LOAD_MISSION = 0x08;
	public static final int LOAD_FIRST_ASSIGN = 0x0400;
	public static final int LOAD_DONATE_LIST = 0x1000;
	public static final int IS_OPERATE_MISSION = 0x0800;
	public static final int SET_STORAGE_SYSTEM = 0x20;
	public static final int LOAD_MAIN_MENU = 0x2000;
	/**
	 * Element 0 goes to Model.getMoneyText as a money type and element 1 is the amount, so
	 * doCountryActive shows the cost as 200 followed by that type's name;
	 * GameWorld.getMoneyArrayValue turns the pair into the three values passed to
	 * Model.checkEnoughMoney.
	 */
	public static int[] ACTIVATE_MONEY = new int[] { 11, 200 };
	/**
	 * Static, so one search text is shared by every Country instance; doCountryList sends it with
	 * each list request.
	 */
	public static String SEARCH_COUNTRY_NAME = "";

	/**
	 * UNION_STATUS_APPLY is also written into the status field by doGetMyUnion, and
	 * getWarFightInfo reads status value 4 as the applying state.
	 */
	public static final byte UNION_STATUS_NORMAL = 0;// 同盟状态
	public static final byte UNION_STATUS_PROTECT = 1;
	public static final byte UNION_STATUS_WAR = 2;
	public static final byte UNION_STATUS_TEST = 3;
	public static final byte UNION_STATUS_APPLY = 4;// 请求会盟

	/**
	 * Masks in the same intValue1 bitmask: union applicant, union owner, and once-only loads of
	 * the war building list and the soldier list.
	 */
	public static final int WAR_IS_APPLY_UNION = 0x00400000;// 申请收编
	public static final int WAR_IS_UNION_OWNER = 0x00800000;// 盟主
	public static final int WAR_LOAD_BUILD_LIST = 0x00100000;
	public static final int WAR_LOAD_SOLDIER_LIST = 0x00200000;

	public static final byte SOLDIER_TYPE_WAR_MENBER = 1;//军情成员
	public static final byte SOLDIER_TYPE_APPLY = 2;//请求成为临时军情人员
	public static final byte SOLDIER_TYPE_HPLT_APPLY = 3;//最终请求成为临时军情人员
	
	/**
	 * The status byte also holds other code families: doGetMyUnion and doGetWarList put values 2
	 * and 3 into it, and getWarFightInfo and getWarFightInfo2 branch on 2 and 3 as two forms of
	 * war.
	 */
	public static final byte STATUS_NORMAL = 1;// 卫国安民
	public static final byte STATUS_INACTIVE = 2;// 未激活
	public static final byte STATUS_INVALID = 3;// 无效的国家，当前无法查看

	public int id;
	/**
	 * Bitmask of every LOAD_, WAR_ and SET_STORAGE_SYSTEM flag; read and written only through
	 * setLoadStatus and isLoad.
	 */
	private int intValue1;
	public byte searchBuildingID = 0;// 按首都搜索
	public byte searchBuildingLevel;// 按首都搜索的等级
	public byte searchMemberStatus = 0;// 搜索成员
	public byte searchRankID = 0;// 搜索官职
	/**
	 * Built only by the INFO_COMMAND branch of fromBytes as 10 rows of {Boolean, Integer}; row i
	 * belongs to command code i + 1. doCountryBookUse, doCountryKingCommand and
	 * doCountryCreateWarCommand index it, so that branch must have been loaded first.
	 */
	public Object[][] commandCoolList = null;

	/**
	 * Rows are int[BUILDING_ATTR_SIZE] for a fetched country, but doWinActionInfo fills a fresh
	 * instance with byte[]{type, level} pairs, so the element type depends on which path built it.
	 */
	public Vector buildingList = new Vector();
	public short myBookNum = 0;

	public String name = null;// 国家名
	public int kingId = -1;
	public String kingName = "";// 国王名
	public byte createRace = 0;// 建国种族
	byte status = STATUS_INACTIVE;// 国家状态
	/**
	 * Example: a stored 4 is displayed as level 5 by getScale, while getProScale and getLandScale
	 * take the raw 0-based value.
	 */
	public byte scale = 0;// 国家规模,实际是scale+1
	public int prosperity = 0;// 繁荣度
	public int prosperityMax = 0;
	public int armyStrength = 0;// 军力
	public int populaceNum = 500;// 总人口
	public int populaceMax = 0;
	public int maxPeopleNum = 0;
	public int allPeopleNum = 1;
	public int applyPeopleNum = 0;// 请求加入国家人数
	public int freeLand = 0;// 空地
	public short freeBuild = 0;// 空闲建筑位
	public short bookNum = 0;
	public long lastKingLogin = System.currentTimeMillis();
	public boolean isOpenRecruit = false;
	public boolean onlineNotify = false;

	public int money1 = 0;// 国库金钱
	public int money2 = 0;
	public int money3 = 0;
	public int wood = 0;
	public int stone = 0;
	public int iron = 0;

	public int taxRate = 0;// 矿收比率
	public int entryTaxMoney1 = 0;// 入国金钱
	public int entryTaxMoney3 = 0;// 入国金钱
	public boolean idefinecation = false;// 是否首都
	public String idefinecationInfo = "";
	public String affiche = "";// 国家公告
	public Vector memberList = new Vector();
	public Vector countryList = new Vector();
	public Vector missionCommonList = new Vector();// 普通值周任务
	public Vector missionAppointList = new Vector();// 指定值周任务

	/**
	 * Set to null by clearLoadAssign; doCountryAssignMemList recreates it, and isAssignMem and
	 * doCountryAssignMission treat null as no assignment.
	 */
	public Hashtable assignModelList = new Hashtable();// 指派成员列表 int model.id - Model
														// 对象
	public Vector taskMainType = new Vector();// 主线值周任务类
	public Vector missionPublicList = new Vector();// 任务发布列表

	/**
	 * Snapshot of the ids from getIdPublicList, taken by saveIdPublicList after loading or
	 * publishing; isSameIdPublicList compares the current list against it.
	 */
	public Vector idPublicList = new Vector();
	public long leagueid = 0;
	public String unionName = "";
	public int unionNum = 0;
	public int usePoint = 0;
	public int issuePoint = 0;
	public boolean isMyMission = true;

	/**
	 * The donate vectors are filled once by getLoadDonateData. The resourse vectors get three
	 * entries appended on each successful getLoadResourseData call, and nothing here clears them.
	 */
	Vector donateText = new Vector();
	Vector donateObj = new Vector();
	Vector resourseText = new Vector();
	Vector resourseObj = new Vector();
	/**
	 * Both values are sent with createSoldierList; soldierType is also sent with
	 * createSoldierDealApply, so one instance keeps the list filter and the deal type consistent.
	 */
	public byte soldierType = Country.SOLDIER_TYPE_WAR_MENBER;
	public byte soldierRank = -1;
	public Vector soldierList;
	public int soldierNum, soldierMax;
	public int helpNum, helpMax;
	public int militaryStrength;
	public int campLevel;
	public long createTime;
	public int numStore;
	public Vector storeItemList;
	public Player sellPlayer;
	public Vector topWarPlayerList;
	public Vector topCountryPlayerList;
	public Vector topCountryList;
	public Vector warnInfoList;
	public WarBuild[] buildList;

	/**
	 * Read at the end of an INFO_NORMAL reply and replaced by doCountryBecomeKing with the byte
	 * the server returns.
	 */
	public byte coolKingChange;

	/**
	 * A negative id marks a temporary instance (isTemp); list parsers build rows with -1 and then
	 * overwrite id where the reply carries one.
	 */
	public Country(int id) {
		this.id = id;
	}

	/**
	 * Tool.setBit gets the flag, the mask and the current bits and its result replaces intValue1,
	 * so a mask of several bits changes them together.
	 */
	public void setLoadStatus(boolean load, int tab) {
		intValue1 = Tool.setBit(load, tab, intValue1);
	}

	public boolean isLoad(int tab) {
		return Tool.isBit(tab, intValue1);
	}

	/**
	 * Clearing the flag makes the next doCountryAssignMemList ask with loadFirst set, which is
	 * when the server can send the assigned members again; until then the null list makes
	 * isAssignMem false.
	 */
	public void clearLoadAssign() {
		this.setLoadStatus(false, Country.LOAD_FIRST_ASSIGN);
		this.assignModelList = null;
	}

	/**
	 * Fixed command codes 1 to 10; a code's row in commandCoolList is code - 1, and the array's
	 * length sizes that table.
	 */
	public byte[] getComandList() {
		return new byte[] {//
		1, //
				2, //
				3, //
				4, //
				5, //
				6, //
				7, //
				8, //
				9, //
				10,//
		};
	}

	/**
	 * Out-of-range positions give 0, never a command; for example index 0 gives 1, index 9 gives
	 * 10 and index 10 gives 0.
	 */
	public byte getCommandType(int index) {
		byte[] command = getComandList();
		return Tool.isArrayIndexOutOfBounds(index, command) ? (byte) 0 : command[index];
	}

	/** 某建筑名 **/
	private static final String getBuildingTitle(int buildId, int level) {
		// Text 140 is the prefix for built levels and 142 for level 0 or below; the level shown is
		// level + 1, the one being built to. Example: level 2 yields text 140, then text 177
		// formatted with 3, then the building name.
		String buildScale = GameText.getText(140);
		if (level <= 0) {
			buildScale = GameText.getText(142);
		}
		level += 1;
		String buildingName = Define.getBuildingText(buildId);
		String buildLevel = buildScale + Utilities.manageString(GameText.getText(177), level + "");
		buildingName = buildLevel + buildingName;
		return buildingName;
	}

	/**
	 * Level 0 or below gets a coloured marker appended; otherwise text 177 formatted with the
	 * level is put in parentheses, so level 3 shows the name then that formatted 3.
	 */
	public String getBuildingName(int biulId, int level) {
		String name = Define.getBuildingText(biulId);
		if (level <= 0) {
			name += PowerString.makeColorString("(Chưa tạo)", 16711680);
		} else {
			name += "(" + Utilities.manageString(GameText.getText(177), level + "") + ")";
		}
		return name;
	}

	/** 某建筑信息 **/
	public String getBuildingInfo(int id, boolean isUpdate) {
		// The id parameter is used as a position in buildingList, not a building id; a position
		// out of range gives an empty string.
		StringBuffer sb = new StringBuffer();
		int[] attr = getBuildingAttr(id);
		if (attr != null) {
			int buildId = attr[BUILDING_ID];
			int level = attr[BUILDING_LEVEL];
			int upLevel = level + 1;
			// The upgrade form wraps the building title in a colour inside the question line; the
			// plain form uses getBuildingName so the current level or not-built marker shows.
			if (isUpdate) {
				sb.append(Utilities.manageString("Mi cần %U không?",
						PowerString.makeColorString(getBuildingTitle(buildId, level), 65280)));
				sb.append("\n");
			} else {
				sb.append(getBuildingName(buildId, level) + "\n");
			}

			// Level 0 or below shows the build header; otherwise the header names upLevel, the
			// level after the upgrade.
			if (level <= 0) {
				sb.append(PowerString.makeColorString("Tạo cần: ", 16776960) + "\n");
			} else {
				sb.append(PowerString.makeColorString(
						Utilities.manageString("Thăng tới cấp %U cần: ", "" + upLevel), 16776960)
						+ "\n");
			}

			// Each requirement line comes from getCompareBuildingReqText against the current
			// treasury or land; a requirement of 0 gives an empty line, so only needed resources
			// appear.
			sb.append(getCompareBuildingReqText("Vàng quốc khố: ", attr[BUILDING_REQ_MONEY1], money1, false));
			sb.append(getCompareBuildingReqText("Đồng quốc khố: ", attr[BUILDING_REQ_MONEY3], money3, false));
			sb.append(getCompareBuildingReqText("Gỗ: ", attr[BUILDING_REQ_WOOD], wood, false));
			sb.append(getCompareBuildingReqText("Đá: ", attr[BUILDING_REQ_STONE], stone, false));
			sb.append(getCompareBuildingReqText("Sắt: ", attr[BUILDING_REQ_IRON], iron, false));

			sb.append(getCompareBuildingReqText("Đất trống: ", attr[BUILDING_REQ_LAND], this.freeLand, false));

			// The scale requirement is shown only when set and both sides are shifted by one to
			// show 1-based levels. Example: requirement 3 with scale 2 prints 4 against 3, and
			// since 3 is below 4 the current part is coloured.
			if (attr[BUILDING_REQ_SCALE] > 0) {
				sb.append(getCompareBuildingReqText("Cấp quốc gia: ", attr[BUILDING_REQ_SCALE] + 1,
						this.scale + 1, true));
			}

			sb.append(getCompareBuildingReqText("Phồn vinh quốc gia: ", attr[BUILDING_REQ_PROSPERITY],
					prosperity, false));

		}
		return sb.toString();
	}

	/** Lấy ra phần so sánh điều kiện **/
	private final static String getCompareBuildingReqText(String key, int value, int data, boolean isScale) {
		// Returns "" when value is 0. Otherwise it prints key, value and the current amount in
		// parentheses, colouring that part when data is below value; isScale only switches the
		// parenthesised wording to a level wording. Example: value 500, data 200 gives key + "500
		// " + coloured part with 200.
		String txt = "";
		if (value != 0) {
			String dataDes = Utilities.manageString("(Hiện có %U)", data + "");
			if (isScale) {
				dataDes = Utilities.manageString("(Hiện tại cấp %U)", data + "");
			}
			if (data < value) {
				dataDes = PowerString.makeColorString(dataDes, 16711680);
			}
			txt = key + value + " " + dataDes + "\n";
		}
		return txt;
	}

	/**
	 * Building ids 1 and 2 can never be removed, and nothing unbuilt can be; example (5, 0) gives
	 * false and (5, 2) gives true.
	 */
	public static boolean isBuildingCanDelete(int biulId, int level) {
		boolean can = true;
		if (biulId == 1 || biulId == 2) {
			can = false;
		} else if (level <= 0) {
			can = false;
		}
		return can;
	}

	public int getBuildingListNum() {
		return buildingList.size();
	}

	/**
	 * Counts rows whose level is above 0, so listed but unbuilt slots are left out; rows 0, 2, 1
	 * give 2.
	 */
	public int getHaveBuildNum() {
		int count = 0;
		for (int i = 0; i < buildingList.size(); i++) {
			// 将等于0过滤出去
			int level = getBuildingAttrByIndex(i, BUILDING_LEVEL);
			count = level > 0 ? (count + 1) : count;
		}
		return count;
	}

	/**
	 * An attribute index outside the row falls back to 0, so callers reading ID or LEVEL of a bad
	 * position get 0 rather than an exception.
	 */
	public int getBuildingAttrByIndex(int index, int attrId) {
		int[] attr = getBuildingAttr(index);
		return Tool.isArrayIndexOutOfBounds(attrId, attr) ? 0 : attr[attrId];
	}

	/**
	 * Positions outside the list give null, which every caller here checks or passes to a checked
	 * helper.
	 */
	private final int[] getBuildingAttr(int index) {
		return (index >= 0 && index < buildingList.size()) ? (int[]) buildingList.elementAt(index) : null;
	}

	/**
	 * Looks up by building id rather than position and returns the first match's slot, or 0 when
	 * the id is missing or the list is null; doCountryBookUse uses it to read the level of
	 * building id 3.
	 */
	private int getBuildAttr(int buildId, int index) {
		int val = 0;
		if (buildingList != null) {
			for (int i = 0; i < buildingList.size(); i++) {
				int[] atrbuild = getBuildingAttr(i);
				if (atrbuild != null && buildId == atrbuild[BUILDING_ID]) {
					val = atrbuild[index];
					break;
				}
			}
		}
		return val;
	}

	public boolean isTemp() {
		return this.id < 0;
	}

	public byte getStatus() {
		return this.status;
	}

	/**
	 * Call after the public list is loaded or published so later isSameIdPublicList calls compare
	 * against this state.
	 */
	public void saveIdPublicList() {
		idPublicList = getIdPublicList();
	}

	public Vector getIdPublicList() {
		// Only entries whose status bit 1 is set contribute, each as an Integer mission id in list
		// order; an empty public list gives an empty vector.
		Vector ids = new Vector();
		for (int i = 0; i < missionPublicList.size(); i++) {
			ObjectData data = (ObjectData) missionPublicList.elementAt(i);
			if (data != null && data.isStatus(1)) {
				Mission m = data.getCountryMission();
				ids.addElement(new Integer(m.getId()));
			}
		}
		return ids;
	}

	/**
	 * True when either list is null. Different sizes give false. Otherwise each stored id is
	 * searched for in the new list: a match ends that search, and reaching the last element
	 * without a match returns false. Order is ignored. Example: stored [4,7] and new [7,4] give
	 * true; stored [4,7] and new [4,9] give false, because 7 meets 9 at the last position.
	 */
	public boolean isSameIdPublicList() {
		boolean isSame = false;
		Vector newIds = getIdPublicList();
		if (newIds != null && idPublicList != null) {
			if (newIds.size() == idPublicList.size()) {
				for (int i = 0; i < idPublicList.size(); i++) {
					if (idPublicList.elementAt(i) != null) {
						int id = (Integer) idPublicList.elementAt(i);
						for (int j = 0; j < newIds.size(); j++) {
							if (newIds.elementAt(j) != null) {
								int new_id = (Integer) newIds.elementAt(j);
								if (new_id == id) {
									break;
								} else {
									if (j == newIds.size() - 1) {
										return isSame;
									}
								}
							}
						}
					}
				}
				isSame = true;
			}
		} else {
			isSame = true;
		}
		return isSame;
	}

	public static void fromBytes(Country country, Message msg) {
		// The first byte picks the block. Every branch reads its fields in the server's fixed
		// order, so adding or reordering a read here misaligns everything after it.
		byte type = msg.getByte();
		if (type == Country.INFO_NORMAL) {
			country.myBookNum = msg.getShort();
			country.id = msg.getInt();
			country.name = msg.getString();

			country.createTime = msg.getLong();
			country.status = msg.getByte();

			country.taxRate = msg.getInt();
			country.entryTaxMoney1 = msg.getInt();
			country.entryTaxMoney3 = msg.getInt();
			country.kingName = msg.getString();
			country.affiche = msg.getString();
			
			country.unionName = msg.getString();
			// warCount and warWinRate come before the shared refresh block, so fromBytesReflash
			// must be called at exactly this point of the stream.
			country.warCount = msg.getShort();
			country.warWinRate = msg.getByte();
			country.applyPeopleNum = msg.getInt();
			fromBytesReflash(country, msg);
			country.coolKingChange = msg.getByte();
			// A negative value leaves the main player's contribution unchanged; 0 or more replaces
			// it.
			int cl = msg.getInt();
			if (cl >= 0) {
				GameWorld.myPlayer.countryHonor = cl;// 贡献
			}
		} else if (type == Country.INFO_REFRESH) {// 刷新
			fromBytesReflash(country, msg);
		} else if (type == Country.INFO_BUILDING) {
			fromBytesBuildingList(country, msg);
		} else if (type == Country.INFO_ENTER) {
			country.entryTaxMoney1 = msg.getInt();
			country.entryTaxMoney3 = msg.getInt();
		} else if (type == Country.INFO_MISSION) {
			// Counts are bytes here, while getCountryValidMission reads the same two lists with
			// short counts, so the two replies differ in layout.
			int commonNum = msg.getByte();
			country.missionCommonList = new Vector();
			for (int i = 0; i < commonNum; i++) {
				ObjectData data = ObjectData.fromCountryValidListBytes(msg);
				country.missionCommonList.addElement(data);
			}
			int appointNum = msg.getByte();
			country.missionAppointList = new Vector();
			for (int i = 0; i < appointNum; i++) {
				ObjectData data = ObjectData.fromCountryValidListBytes(msg);
				country.missionAppointList.addElement(data);
			}
		} else if (type == Country.INFO_COMMAND) {// 指令冷却时间
			// Array.newInstance with dimensions {10, 2} gives an Object[10][2] of nulls; commands
			// missing from the reply keep null in column 1, which callers check before
			// decrementing.
			int[] empty = { country.getComandList().length, 2 };
			country.commandCoolList = (Object[][]) Array.newInstance(Object.class, empty);
			byte len = msg.getByte();
			for (int i = 0; i < len; i++) {
				// Codes on the wire are 1-based; an entry whose code falls outside 1..10 is still
				// fully read, which keeps the stream aligned, and then dropped.
				int index = msg.getByte() - 1;
				boolean isCool = msg.getBoolean();
				int cool = msg.getInt();
				if (index >= 0 && index < country.commandCoolList.length) {
					country.commandCoolList[index][0] = new Boolean(isCool);
					country.commandCoolList[index][1] = new Integer(cool);
				}
			}
			country.onlineNotify = msg.getBoolean();
		}
	}

	/**
	 * Shared tail block used by INFO_NORMAL, INFO_REFRESH and several action replies; freeBuild
	 * and issuePoint travel as bytes, and bookNum is replaced here, which is why book actions
	 * reread this block.
	 */
	public static void fromBytesReflash(Country country, Message msg) {
		country.scale = msg.getByte();
		country.prosperity = msg.getInt();
		country.armyStrength = msg.getInt();
		country.populaceNum = msg.getInt();
		country.maxPeopleNum = msg.getInt();
		country.allPeopleNum = msg.getInt();
		country.freeLand = msg.getInt();
		country.leagueid = msg.getLong();
		country.bookNum = msg.getShort();
		country.isOpenRecruit = msg.getBoolean();// 是否开放招募

		country.money1 = msg.getInt();
		country.money2 = msg.getInt();
		country.money3 = msg.getInt();
		country.wood = msg.getInt();
		country.stone = msg.getInt();
		country.iron = msg.getInt();
		
		country.freeBuild = msg.getByte();
		country.issuePoint = msg.getByte();
		country.prosperityMax = msg.getInt();
		country.populaceMax = msg.getInt();
	}

	public static void fromBytesBuildingList(Country country, Message msg) {
		// The list is cleared before reading, so a reply with zero buildings leaves it empty.
		int len = msg.getByte();
		country.buildingList.removeAllElements();
		for (int i = 0; i < len; i++) {
			int[] attr = new int[BUILDING_ATTR_SIZE];
			attr[BUILDING_ID] = msg.getByte();
			attr[BUILDING_LEVEL] = msg.getByte();
			country.buildingList.addElement(attr);
			// The row is added before its requirement block is read, because fromBytesBuildingAttr
			// finds the row by id; with two entries sharing an id, the second block is written
			// into the first row.
			fromBytesBuildingAttr(country, attr[BUILDING_ID], attr[BUILDING_LEVEL], msg);
		}
	}

	public static void fromBytesBuildingAttr(Country country, int build, int level, Message msg) {
		// When no row has this building id, nothing is read from msg and the stream is not
		// advanced; upgrade and remove replies rely on the row already existing.
		if (country != null) {
			for (int i = 0; i < country.buildingList.size(); i++) {
				int[] atrbuild = (int[]) country.buildingList.elementAt(i);
				if (atrbuild != null && build == atrbuild[BUILDING_ID]) {
					atrbuild[BUILDING_REQ_MONEY1] = msg.getInt();
					atrbuild[BUILDING_REQ_MONEY3] = msg.getInt();
					atrbuild[BUILDING_REQ_WOOD] = msg.getInt();
					atrbuild[BUILDING_REQ_STONE] = msg.getInt();
					atrbuild[BUILDING_REQ_IRON] = msg.getInt();
					atrbuild[BUILDING_REQ_LAND] = msg.getInt();
					atrbuild[BUILDING_REQ_SCALE] = msg.getByte();
					atrbuild[BUILDING_REQ_PROSPERITY] = msg.getInt();
					// Level is written after the requirements so the caller's level wins;
					// doCountryBuildingRemove passes 0 and doCountryBuildingUpgrade passes the old
					// level plus one.
					atrbuild[BUILDING_LEVEL] = level;
					break;
				}
			}
		}
	}

	/**
	 * Two row layouts share this loop: members (isApply false) and applicants. Both start with a
	 * vip byte, id, name, level, job and sex, but only members carry rank, contribution and book
	 * count.
	 */
	public static Vector fromBytesMemberList(Message msg, boolean isApply) {
		Vector vec = new Vector();
		short num = msg.getShort();
		for (int j = 0; j < num; j++) {
			ListPlayer lp = new ListPlayer();
			if (!isApply) {
				lp.setVipLevel2(msg.getByte());
				lp.setId(msg.getInt());
				lp.setName(msg.getString());
				lp.setLevel(msg.getByte());
				lp.setJob(msg.getByte());
				lp.setSex(msg.getByte());
				lp.setCountryRank(msg.getByte());
				lp.countryHonor = msg.getInt();// 贡献
				lp.countryBookNum = msg.getShort();
				// Online members set status bit 1 and carry no time field; offline members are
				// followed by an int stored in times.
				boolean online = msg.getBoolean();
				if (online) {
					lp.setStatusBit(1);
				} else {
					lp.times = msg.getInt();
				}
				byte vipl = msg.getByte();// vip标志位
				// A vip level byte follows only when either mask 1 or 2 is set in the flag byte.
				// For members it is shifted: values above 50 gain 1 and the rest gain 10, so 3
				// becomes 13 and 60 becomes 61.
				if (Tool.isBit(1, vipl) || Tool.isBit(2, vipl)) {
					int vip = msg.getByte();
					if (vip > 50) {
						vip += 1;
						lp.setVipLevel((byte) vip);
					} else {
						vip += 10;
						lp.setVipLevel((byte) vip);
					}
				}
				byte status = msg.getByte();// 成员状态
				// Status 1 and 2 set different status bits; any other value sets none.
				if (status == 1) {
					lp.setStatusBit(262144);
				} else if (status == 2) {
					lp.setStatusBit(65536);
				}
			} else {
				lp.setVipLevel2(msg.getByte());
				lp.setId(msg.getInt());
				lp.setName(msg.getString());
				lp.setLevel(msg.getByte());
				lp.setJob(msg.getByte());
				lp.setSex(msg.getByte());
				// Applicants always carry the time field, with no online flag, and their vip byte
				// is stored unshifted.
				lp.times = msg.getInt();
				byte vipl = msg.getByte();// vip标志位
				if (Tool.isBit(1, vipl) || Tool.isBit(2, vipl)) {
					lp.setVipLevel(msg.getByte());
				}

				byte status = msg.getByte();// 玩家状态
				if (status == 1) {
					lp.setStatusBit(262144);
				} else if (status == 2) {
					lp.setStatusBit(65536);
				}
			}

			vec.addElement(lp);
		}
		return vec;
	}

	/** 更新某建筑需要资源 **/
	public void updateBuildingUpgadeCost(int index) {
		// Subtracts the row's requirements from the local stock so the display shows the spend;
		// example wood 800 with a requirement of 300 becomes 500. Scale is not subtracted. It must
		// run before the row is overwritten with the next level's requirements.
		int[] attr = getBuildingAttr(index);
		if (attr != null) {
			money1 -= attr[Country.BUILDING_REQ_MONEY1];
			money3 -= attr[Country.BUILDING_REQ_MONEY3];
			wood -= attr[Country.BUILDING_REQ_WOOD];
			stone -= attr[Country.BUILDING_REQ_STONE];
			iron -= attr[Country.BUILDING_REQ_IRON];
			freeLand -= attr[Country.BUILDING_REQ_LAND];
			prosperity -= attr[Country.BUILDING_REQ_PROSPERITY];
		}
	}

	/** 国家申请 **/
	public boolean doCountryApply() {
		// Rejected before any request when the player already belongs to this country; otherwise
		// true only after the server accepts.
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			if (this.id == GameWorld.myPlayer.getCountryId()) {
				UIHandler.alertMessage("Mi đã là thành viên của quốc gia này!");
				return isOk;
			}
			Message msg = MsgHandler.createCountryApply(this.id);
			if (MsgHandler.waitForRequest(msg)) {
				isOk = true;
				UIHandler.alertMessage("Yêu cầu vào quốc gia thành công, đợi xác nhận!");
			}
		}
		return isOk;
	}

	public boolean doCountryTaxRateModify() {
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			if (!isKing(GameWorld.myPlayer)) {
				UIHandler.alertMessage("Mi không phải quốc vương, không có quyền thao tác!");
				return isOk;
			}
			// The form is pre-filled with the current rate. The input goes to Tool.parseInt with
			// the current rate as its second argument and is narrowed to short; the local rate
			// changes only after the server accepts.
			Message msg = GameForm.waitForGameForm(GameForm.createCountryTaxRate(taxRate));
			if (msg != null) {
				String content = msg.getString();
				short value = (short) Tool.parseInt(content, taxRate);
				msg = MsgHandler.createCountryTaxRate(this.id, value);
				if (MsgHandler.waitForRequest(msg)) {
					isOk = true;
					taxRate = value;
				}
			}
		}
		return isOk;
	}

	public boolean doCountryEnterRateModify() {
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			if (!isKing(GameWorld.myPlayer)) {
				UIHandler.alertMessage("Mi không phải quốc vương, không có quyền thao tác!");
				return isOk;
			}
			// Both entry fees are edited in one form and read back in the same order; each parse
			// gets its current fee as second argument, and the pair is stored only after the
			// server accepts.
			Message msg = GameForm.waitForGameForm(GameForm.createCountryEnterRateModify(entryTaxMoney1,
					entryTaxMoney3));
			if (msg != null) {
				String money1 = msg.getString();
				String money3 = msg.getString();
				int m1 = Tool.parseInt(money1, entryTaxMoney1);
				int m3 = Tool.parseInt(money3, entryTaxMoney3);
				msg = MsgHandler.createCountryEnterRate(this.id, m1, m3);
				if (MsgHandler.waitForRequest(msg)) {
					isOk = true;
					entryTaxMoney1 = m1;
					entryTaxMoney3 = m3;
				}
			}
		}

		return isOk;
	}

	/** 国家改名 **/
	public boolean doCountryChangeName(byte type) {
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			if (!isKing(GameWorld.myPlayer)) {
				UIHandler.alertMessage("Mi không phải quốc vương, không có quyền thao tác!");
				return isOk;
			}
			// The form shows the text for the book type and the current name; the local name is
			// replaced only after the rename request succeeds.
			String bookDesc = Define.getCountryBookText(type);
			Message msg = GameForm.waitForGameForm(GameForm.createCountryNameForm(bookDesc, name));
			if (msg != null) {
				String n = msg.getString();
				msg = MsgHandler.createCountryChangeName(n);
				if (MsgHandler.waitForRequest(msg)) {
					isOk = true;
					name = n;
				}
			}
		}
		return isOk;
	}

	public boolean doCountryRecruit(boolean isOpen) {
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			if (!isKing(GameWorld.myPlayer)) {
				UIHandler.alertMessage("Mi không phải quốc vương, không có quyền thao tác!");
				return isOk;
			}
			// King only; isOpenRecruit follows the request rather than a reply field, so it
			// changes only on success.
			Message msg = MsgHandler.createCountryRecruitMsg(id, isOpen);
			if (MsgHandler.waitForRequest(msg)) {
				isOk = true;
				this.isOpenRecruit = isOpen;
			}
		}
		return isOk;
	}

	public boolean doCountrySetOnlineNotify(boolean open) {
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			// Any member may toggle this, with no rank check; the flag is stored locally only
			// after success.
			Message msg = MsgHandler.createCountrySetOnlineNotify(id, open);
			if (MsgHandler.waitForRequest(msg)) {
				isOk = true;
				this.onlineNotify = open;
			}
		}
		return isOk;
	}

	/**
	 * Static so it can run with no loaded instance; country may be null, and then only the
	 * player's money is updated. The cost text puts the amount before the money name, such as
	 * "200" plus the name of type 11.
	 */
	public static boolean doCountryActive(int id, Country country) {
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			String title = "Kích hoạt quốc gia ";
			String config = Model.getMoneyText(ACTIVATE_MONEY[0]);
			config = ACTIVATE_MONEY[1] + config;
			String content = "Sau khi kích hoạt, quốc gia mới có thể chiêu mộ nhiều đồng đội, và xuất hiện trong danh sách quốc gia.\nKích hoạt cần: %U";
			content = Utilities.manageString(content, config);
			int sure = UIHandler.waitForTwiceSureUI(title, content, 6);
			if (sure == 20)
				return isOk;

			// The money check happens on the client before any request; when it fails no message
			// is sent.
			int[] value = GameWorld.getMoneyArrayValue(ACTIVATE_MONEY);
			if (Model.checkEnoughMoney(value[0], value[1], value[2])) {
				if (MsgHandler.waitForRequest(MsgHandler.createCountryActiveMsg(id))) {
					Message msg = MsgHandler.getReceiveMsg();
					if (msg != null) {
						if (country != null) {
							country.status = STATUS_NORMAL;
						}
						// The reply gives a money type and a value passed to setMoneyByType, so
						// the player's balance follows the server figure.
						byte type = msg.getByte();
						int cost = msg.getInt();
						
						Player mainPlayer = GameWorld.myPlayer;
						if (mainPlayer != null) {
							mainPlayer.setMoneyByType(type, cost);
						}
						
						isOk = true;
					}
				}
			}
		}
		return isOk;
	}

	/**
	 * Returns -1 on any failure, including when no main player exists to take the reply.
	 */
	public static int doCreateCountry(String name) {
		int id = -1;
		if (SafeLock.doSafeLockVerify()) {
			if (MsgHandler.waitForRequest(MsgHandler.createCountryCreateMsg(name))) {
				Message msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					Player mainPlayer = GameWorld.myPlayer;
					if (mainPlayer != null) {
						id = msg.getInt();
						int mType = msg.getShort();
						int count = msg.getInt();
						mainPlayer.setCountryId(id);
						mainPlayer.setCountryName(name);
						// Rank 1 is the rank that isKing and the other permission checks treat as
						// king.
						mainPlayer.setCountryRank((byte) 1);
						mainPlayer.setMoneyByType(mType, count);
					}
				}
			}
		}
		return id;
	}

	public boolean doCountryAfficheModify() {
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			// Ranks 1 to 3 pass isChangeNotice; the input form limits the notice to 100 characters
			// and starts from the current notice.
			if (!isChangeNotice(GameWorld.myPlayer)) {
				UIHandler.alertMessage("Chỉ có quốc vương, tể tướng, nguyên soái mới có thể sửa thông báo!");
				return isOk;
			}
			String title = "Sửa thông báo quốc gia ";
			GameForm form = GameForm.createInputForm(23, title, "Nội dung thông báo",
					this.affiche, 100, 0);
			Message msg = GameForm.waitForGameForm(form);
			if (msg != null) {
				String notice=msg.getString();
				if (MsgHandler.waitForRequest(MsgHandler.createCountryAfficheModifyMsg(notice))) {
					isOk = true;
					this.affiche=notice;
				}
			}
		}
		return isOk;
	}

	/** 国家信息 **/
	public static Country doViewCountryStatus(int id) {
		// A temporary id skips the fetch, but the status UI still opens with the default field
		// values.
		Country country = new Country(id);
		if (!country.isTemp()) {
			getCountryInfo(country);
		}
		UIHandler.createCountryStatusUI(country, Country.INFO_NORMAL);
		return country;
	}

	public static Country doViewCountryInfo(int id) {
		Country ret = null;
		Country country = new Country(id);
		// Returns null and opens nothing when the fetch fails; on success the caller gets the
		// instance the UI was built on.
		if (getCountryInfo(country)) {
			UIHandler.createCountryInfo(country, null, Country.INFO_NORMAL);
			ret = country;
		}
		return ret;
	}

	/** 国家战争信息 **/
	public static Country doViewWarCountryInfo(int id) {
		Country ret = null;
		Country country = new Country(id);
		if (getCountryInfo(country)) {
			// Same fetch as doViewCountryInfo; only the mode byte given to the UI differs.
			UIHandler.createCountryInfo(country, null, (byte) 1);
			ret = country;
		}
		return ret;
	}

	public static boolean getCountryInfo(Country country) {
		return getCountryInfo(country, Country.INFO_NORMAL);
	}

	public static void getCountryBuildingInfo(Country country) {
		// The flag is set after the call whether it succeeded or not, so later calls skip the
		// fetch until the flag is cleared with setLoadStatus(false, LOAD_BUILDING).
		if (!country.isLoad(Country.LOAD_BUILDING)) {
			getCountryInfo(country, Country.INFO_BUILDING);
			country.setLoadStatus(true, Country.LOAD_BUILDING);
		}
	}

	public static void getCountryMainMenu(Country country, boolean first) {
		Message msg = MsgHandler.createCountryMainMenu();
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// Reply order: points used, points for issuing, then a byte count of {id, cost}
				// pairs that replace taskMainType; a failed request leaves all three unchanged.
				byte use = msg.getByte();
				byte issue = msg.getByte();
				country.usePoint = use;
				country.issuePoint = issue;

				byte len = msg.getByte();
				country.taskMainType = new Vector();
				for (int i = 0; i < len; i++) {
					byte id = msg.getByte();
					byte cost = msg.getByte();
					int[] data = { id, cost };
					country.taskMainType.addElement(data);
				}
			}
		}
	}

	public static void getCountryMissionInfo(Country country) {
		Message msg = MsgHandler.createCountryGetAllMission();
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// Same two-list shape as the INFO_MISSION branch of fromBytes, but each entry is
				// parsed with fromCountryAllMissionBytes.
				int commonNum = msg.getByte();
				country.missionCommonList = new Vector();
				for (int i = 0; i < commonNum; i++) {
					ObjectData data = ObjectData.fromCountryAllMissionBytes(msg);
					country.missionCommonList.addElement(data);
				}
				int appointNum = msg.getByte();
				country.missionAppointList = new Vector();
				for (int i = 0; i < appointNum; i++) {
					ObjectData data = ObjectData.fromCountryAllMissionBytes(msg);
					country.missionAppointList.addElement(data);
				}
			}
		}
	}

	/**
	 * Returns false on a null country, a failed request or an empty reply; on success fromBytes
	 * parses the block selected by type.
	 */
	public static boolean getCountryInfo(Country country, byte type) {
		boolean isOk = false;
		if (country == null)
			return isOk;
		Message msg = MsgHandler.createBrowseCountryInfoMsg(country.id, type);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				fromBytes(country, msg);
				isOk = true;
			}
		}
		return isOk;
	}

	public static boolean getCountryValidMission(Country country) {
		boolean isOk = false;
		if (country == null)
			return isOk;
		Message msg = MsgHandler.createCountryValidMission();
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// Counts are shorts here, unlike the byte counts of INFO_MISSION, and a final
				// boolean for isMyMission follows the two lists.
				short commonNum = msg.getShort();
				country.missionCommonList = new Vector();
				for (int i = 0; i < commonNum; i++) {
					ObjectData data = ObjectData.fromCountryValidListBytes(msg);
					country.missionCommonList.addElement(data);
				}
				short appointNum = msg.getShort();
				country.missionAppointList = new Vector();
				for (int i = 0; i < appointNum; i++) {
					ObjectData data = ObjectData.fromCountryValidListBytes(msg);
					country.missionAppointList.addElement(data);
				}
				country.isMyMission=msg.getBoolean();
				isOk = true;
			}
		}
		return isOk;
	}

	/** 建造建筑 **/
	public boolean doCountryBuildingUpgrade(int index) {
		// Ranks 1 and 2 of this country may build. The confirmation text comes from
		// getBuildingInfo(index, true), so it lists the requirements for the next level before the
		// request is sent.
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			if (!isCreateBuild(GameWorld.myPlayer)) {
				UIHandler.alertMessage("Mi không có quyển tạo hoặc thăng cấp kiến trúc ");
				return isOk;
			}
			int build = getBuildingAttrByIndex(index, BUILDING_ID);
			int level = getBuildingAttrByIndex(index, BUILDING_LEVEL);
			String info = getBuildingInfo(index, true);
			String title = getBuildingTitle(build, level);
			int sure = UIHandler.waitForTwiceSureUI(title, info, 6);
			if (sure != 20) {
				if (MsgHandler.waitForRequest(MsgHandler.createCountryBuildingUpgradeMsg(build))) {
					Message msg = MsgHandler.getReceiveMsg();
					if (msg != null) {
						// Order matters: the local spend uses the old requirements, then
						// freeBuild, the next level's requirement block and issuePoint are read in
						// reply order.
						updateBuildingUpgadeCost(index);
						freeBuild = msg.getShort();

						level += 1;
						fromBytesBuildingAttr(this, build, level, msg);
						issuePoint = msg.getByte();
						// 同时更新NPC的任务状态
						NPC npc = GameWorld.getNpcByID(build);
						// An NPC sharing the building's id gets status bit 4096 cleared, so its
						// state is worked out again after the change.
						if (npc != null) {
							npc.setTabStatus(false, 4096);
						}
						isOk = true;
					}
				}
			}
		}

		return isOk;
	}

	/** 拆除建筑 **/
	public boolean doCountryBuildingRemove(int index) {
		// Only the king of this country may remove, and isBuildingCanDelete blocks ids 1 and 2 and
		// unbuilt slots before any confirmation is shown.
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			if (!isRemoveBuild(GameWorld.myPlayer)) {
				UIHandler.alertMessage("Mi không có quyền gỡ bỏ kiến trúc ");
				return isOk;
			}
			int build = getBuildingAttrByIndex(index, BUILDING_ID);
			int level = getBuildingAttrByIndex(index, BUILDING_LEVEL);
			if (!isBuildingCanDelete(build, level)) {
				UIHandler.alertMessage("Kiến trúc này không thể gỡ bỏ!");
				return isOk;
			}
			String name = getBuildingName(build, level);
			String content = Utilities.manageString("Mi đồng ý gỡ %U không?",
					PowerString.makeColorString(name, 16711680));
			int sure = UIHandler.waitForTwiceSureUI("Gỡ kiến trúc", content, 6);
			if (sure == 20)
				return isOk;

			if (MsgHandler.waitForRequest(MsgHandler.createCountryBuildingRemoveMsg(build))) {
				Message msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					// Reply order: free land, free build slots, then the requirement block, stored
					// with level 0 so the row reads as unbuilt.
					freeLand = msg.getInt();
					freeBuild = msg.getShort();
					fromBytesBuildingAttr(this, build, 0, msg);

					NPC npc = GameWorld.getNpcByID(build);
					if (npc != null) {
						npc.setTabStatus(false, 4096);
					}

					isOk = true;
				}
			}
		}
		return isOk;
	}

	/** 国家资源更换 **/
	public boolean doCountryResourceChange(int type, int curId, int nextId) {
		// No SafeLock step and no rank check; a leading true in the reply means a refresh block
		// follows, while false still counts as success.
		boolean isOk = false;
		Message msg = MsgHandler.createCountryChangeResource(type, curId, nextId);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				if (msg.getBoolean()) {
					fromBytesReflash(this, msg);
				}
				isOk = true;
			}
		}
		return isOk;
	}

	/** 使用国家指令书 **/
	public boolean doCountryBookUse(byte type) {
		// King only. The text depends on type, and types 2, 4 and 5 fill in figures worked out
		// locally from scale, prosperityMax, populaceMax and the level of building id 3.
		if (!SafeLock.doSafeLockVerify())
			return false;

		if (!isKing(GameWorld.myPlayer)) {
			UIHandler.alertMessage("Mi không phải quốc vương, không có quyền thao tác!");
			return false;
		}
		String title = "Dùng Chỉ Lệnh Thư";
		String content = "Dùng tính năng này cần tiêu hao 1 Chỉ Lệnh Thư, có đồng ý không? ";
		if (type == 2) {
			title = "Tăng độ phồn vinh";
			content = "Hiện quốc gia là cấp (%U) cần %U độ phồn vinh để thăng cấp.";
			content += "Dùng chỉ lệnh đặc biệt này có thể nhận thêm %U độ phồn vinh. ";
			content += "Lượt lấy chỉ lệnh này sẽ giảm dần khi cấp quốc gia tăng. ";
			content += "Hãy chú ý: Quốc gia thăng cấp sẽ trừ độ phồn vinh về 0. ";
			content += "Vì thế nhận độ phồn vinh vượt quá đẳng cấp yêu cầu sẽ lãng phí. ";
			content += "Dùng chức năng này tiêu hao 1 Chỉ Lệnh Thư, có đồng ý không?";
			// Example: scale 2 shows level 3, and with prosperityMax 1000, getProScale(2) is 70,
			// so the text offers 1000 * 70 / 100 = 700.
			content = Utilities.manageString(content, new String[] { (scale + 1) + "", prosperityMax + "",
					prosperityMax * getProScale(scale) / 100 + "" });
		} else if (type == 4) {
			// Example: building 3 at level 3 uses getPopScale(2), giving 300 + 50 * 2 = 400 in the
			// text.
			int popLevel = getBuildAttr(3, BUILDING_LEVEL);
			title = "Tăng số dân chúng";
			content = "Hiện tại cấp nhà dân là %U, dân chúng tối đa là %U.";
			content += "Hiện tại dùng chỉ lệnh này sẽ nhận được %U số dân chúng. ";
			content += "Lượng nhân được của chỉ lệnh này sẽ tăng hiệu ứng theo cấp quốc gia. ";
			content += "Chú ý: Tổng số dân chúng không thể vượt quá giới hạn. ";
			content += "Số dân chúng vượt mức tối đa sẽ bị lãng phí. Dùng chức năng này sẽ tiêu hao 1 Chỉ Lệnh Thư. Đồng ý không?";
			content = Utilities.manageString(content, new String[] { popLevel + "", populaceMax + "",
					getPopScale(popLevel - 1) + "" });
		} else if (type == 5) {
			title = "Tăng đất trống";
			content = "Hiện quốc gia đạt cấp %U, hiện dùng chỉ lệnh này có thể nhận %U đất trống.";
			content += "Lượng nhận được của chỉ lệnh này sẽ tăng theo cấp quốc gia. ";
			content += "Dùng chức năng này sẽ tiêu hao 1 Chỉ Lệnh Thư. Đồng ý không?";
			// Example: scale 2 shows level 3 and getLandScale(2) gives 400 land.
			content = Utilities.manageString(content, new String[] { (scale + 1) + "", getLandScale(scale) + "" });
		} else if (type == 6) {
			title = "Tăng quân lực";
			content = "Dùng Chỉ Lệnh Thư, tăng quân lực 5% mức tối đa. Đồng ý không?";
		} else if (type == 7) {
			title = "Tăng quân lực (Tiêu hao đất)";
			content = "Tiêu hao 50% đất, tăng quân lực. Vượt quá giới hạn sẽ lãng phí.";
		}

		int sure = UIHandler.waitForTwiceSureUI(title, content, 3);
		if (sure == 20)
			return false;

		// Type 7 also needs the typed confirmation of doSureCountryAddArmyUseLand after the
		// dialog.
		if (type == 7 && !doSureCountryAddArmyUseLand()) {
			return false;
		}
		Message msg = MsgHandler.createCountryBookMsg(type);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// True means a refresh block follows, which carries bookNum; false means none
				// follows, so the book count is lowered locally instead.
				if (msg.getBoolean()) {
					fromBytesReflash(this, msg);
				} else {
					bookNum--;
				}
				// Command code type maps to row type - 1; the row is marked and its count lowered
				// only when the server had sent a count for it.
				int index = type - 1;
				if (commandCoolList[index][1] != null) {
					commandCoolList[index][0] = new Boolean(true);
					commandCoolList[index][1] = new Integer(((Integer) commandCoolList[index][1]).intValue() - 1);
				}
				content = "Dùng Chỉ Lệnh Thư thành công!";
				UIHandler.alertMessage(content);
				return true;
			}
		}
		return false;
	}

	public static boolean doSureCountryAddArmyUseLand() {
		// The typed text is trimmed and lower-cased, so " OK " is accepted; an empty or closed
		// form gives false.
		GameForm form = GameForm
				.createInputForm(62, GameText.getText(15), "Hãy nhập ok xác nhận: ", "",
						6, 0);
		String warning = "Sau khi nhập chính xác, tiêu hao 50% đất, tăng điểm quân lực. Vượt định mức tối đa sẽ lãng phí.";
		GameForm.appendString(form, warning);
		Message msg = GameForm.waitForGameForm(form);
		if (msg != null) {
			String result = msg.getString().trim().toLowerCase();
			return result.equals("ok");
		}
		return false;
	}

	public static boolean doEnterCountry(Country country, UIHandler ui) {
		if (country == null)
			return false;

		// The fee dialog appears only when someone pays and a fee is set; otherwise the jump is
		// sent at once with the stored fees.
		int payNum = doGetNeedPayMemberNum(country);
		if (payNum > 0 && (country.entryTaxMoney1 > 0 || country.entryTaxMoney3 > 0)) {
			if (!SafeLock.doSafeLockVerify())
				return false;

			String title = "Phí vào";
			// Amounts are multiplied by the payer count; example entryTaxMoney1 5 with 3 payers
			// shows 15.
			String moneyContent = PowerString.makeColorString(country.entryTaxMoney1 > 0 ? "KNB"
					+ (country.entryTaxMoney1 * payNum) + "\n" : "", 16776960);
			moneyContent = moneyContent + PowerString.makeColorString(country.entryTaxMoney3 > 0 ? "Bạc"
					+ (payNum * country.entryTaxMoney3) + "\n" : "", 12867346);
			String operMember = "Đội ngũ vào quốc gia, đội trưởng cần giúp /c00ff00mọi đội viên/p nộp phí nhập cảnh\n";
			if (payNum == 1 && !GameWorld.myPlayer.isInTeam()) {
				operMember = "Vào quốc gia này cần nộp phí\n";
			}
			String content=Utilities.manageString("%U có đồng ý không?\n/cFFFF00(Viện quân vào nước đồng minh không cần nộp phí nhập cảnh)/p",operMember + moneyContent);
			int sure = UIHandler.waitForTwiceSureUI(title,content, 3);
			if (sure == 20) {
				return false;
			}
		}
		// The stored fees travel with the request, so the server can tell whether the client saw
		// the current rates.
		Message msg = MsgHandler.createJumpCountryMessage(country.id, 64,
				country.entryTaxMoney1, country.entryTaxMoney3);
		if (MsgHandler.waitForRequest(msg, 90, 180)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte is_ok = msg.getByte();
				if (is_ok < 0) {
					String info = msg.getString();
					UIHandler.errorMessage(info);
					return false;
				} else if (is_ok == 1) {
					country.entryTaxMoney1 = msg.getInt();
					country.entryTaxMoney3 = msg.getInt();
					String tip = "Thuế suất của quốc gia này đã sửa thành <%U> hãy xác nhận lại!";
					String money = Model.getMoneyText(11) + country.entryTaxMoney1 + "," + Model.getMoneyText(13)
							+ country.entryTaxMoney3;
					tip = Utilities.manageString(tip, money);
					UIHandler.alertMessage(tip);
					if (ui != null) {
						ui.notifyLayerAction(118);
					}
					return false;
				} else {
					// Any other non-negative result gives the player's new money1 and money3, then
					// a data block flag section handled by MsgHandler.
					Player mainPlayer = GameWorld.myPlayer;
					mainPlayer.money1 = msg.getInt();
					mainPlayer.money3 = msg.getInt();
					MsgHandler.processDataBlockFlagMsg(msg);
					return true;
				}
			}
		}
		return false;
	}

	/** 入国需要付费的玩家数量 **/
	public static int doGetNeedPayMemberNum(Country country) {
		// Counts the main player when not a member of this country, plus each team member that is
		// not type 5 and not a member. Example: a non-member leader with two members, one a
		// citizen, gives 2.
		int num = 0;
		if (country != null) {
			Player mainPlayer = GameWorld.myPlayer;
			if (mainPlayer != null) {
				if (!country.isMyCountry(mainPlayer))
					num++;

				Vector member = mainPlayer.getMembers();
				if (member != null && member.size() > 0) {
					for (int i = member.size() - 1; i >= 0; i--) {
						if (member.elementAt(i) != null) {
							Model m = (Model) member.elementAt(i);
							if (m != null && m.getType() != 5) {
								if (!country.isMyCountry(m)) {
									num++;
								}
							}
						}
					}
				}
			}
		}
		return num;
	}

	public static boolean doLeaveCountry(Country country) {
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			Player mainPlayer = GameWorld.myPlayer;
			if (mainPlayer != null) {
				String content = "Mi đồng ý rời quốc gia %U không?\n";

				// Uses country.name, so country must not be null. On success the player's country
				// data is cleared and every UI closed before the alert.
				content = Utilities.manageString(content, country.name);
				int sure = UIHandler.waitForTwiceSureUI("Rời quốc gia", content, 3);
				if (sure != 20) {
					Message msg = MsgHandler.createCountryLeaveMsg();
					if (MsgHandler.waitForRequest(msg)) {
						mainPlayer.clearCountry();
						UIHandler.closeAllUI();
						content = Utilities.manageString("Mi đã rời quốc gia <%U> thành công",
								PowerString.makeColorString(country.name, 16776960));
						UIHandler.alertMessage(content);
						isOk = true;
					}
				}
			}
		}
		return isOk;
	}

	/**
	 * 国家成员列表
	 * 
	 * @return {成员列表, 总数}
	 */
	public static Object[] doCountryMemberList(Country country, int page, int pageSize) {
		if (country == null)
			return null;

		// Search status 3 switches to the applicant request, which takes no country id or rank
		// filter, and to the applicant row layout.
		boolean isApply = (country.searchMemberStatus == 3);
		Message msg;
		if (isApply) {
			msg = MsgHandler.createCountryMemberAppleListMsg((short) page, pageSize);
		} else {
			msg = MsgHandler.createCountryMemberListMsg(country.id, country.searchRankID, (short) page,
					pageSize, country.searchMemberStatus);
		}
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int totalnum = msg.getInt();
				// A negative total carries an error text; memberList is reset to empty and 0 is
				// returned, so callers still get a two-element array.
				if (totalnum < 0) {
					UIHandler.errorMessage(msg.getString());
					country.memberList = new Vector();
					return new Object[] { country.memberList, new Integer(0) };
				}
				country.memberList = fromBytesMemberList(msg, isApply);
				if (country.memberList == null || country.memberList.size() <= 0) {
					// An empty member page alerts the player, but an empty applicant page stays
					// silent.
					if (!isApply)
						UIHandler.alertMessage("Không có thành viên phù hợp điều kiện!");
				}

				return new Object[] { country.memberList, new Integer(totalnum) };
			}
		}
		return null;
	}

	public static boolean doCountryApplyDeal(UIHandler ui, Country country, ListPlayer lp, boolean isOk) {
		if (SafeLock.doSafeLockVerify()) {
			// Status bit 64 marks a row already handled, so a second deal on it is refused without
			// a request.
			if (lp == null || lp.isTabStatus(64))
				return false;

			// Ranks 1 to 4 pass isDealApply; the player's country id is not compared.
			if (!country.isDealApply(GameWorld.myPlayer)) {
				UIHandler.alertMessage("Chỉ có Tướng quân hoặc trên tướng quân mới có thể xử lý tính năng yêu cầu ");
				return false;
			}
			Message msg = MsgHandler.createCountryApplyDealMsg(lp.getId(), isOk);

			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg == null)
					return false;

				String oper = GameText.getText(66);
				if (isOk)
					oper = "Đồng ý";

				String tip = "Mi đã thành công %U yêu cầu của người chơi %U!";
				tip = Utilities.manageString(tip, new String[] { oper, lp.getName() });
				UIHandler.alertMessage("Xử lý yêu cầu", tip);
				// Marks the row handled and raises UI action 50 so the list redraws it.
				lp.setTabStatus(true, 64);
				ui.notifyLayerAction(50);
				return true;
			}
		}
		return false;
	}

	public static boolean doCountryApplyAllDeal(UIHandler ui, Country country, boolean isOk) {
		if (SafeLock.doSafeLockVerify()) {
			if (!country.isDealApply(GameWorld.myPlayer)) {
				UIHandler.alertMessage("Chỉ có Tướng quân hoặc trên tướng quân mới có thể xử lý tính năng yêu cầu ");
				return false;
			}
			// Player id -1 asks the server to deal with every pending applicant at once; the page
			// data is reloaded afterwards rather than rows marked.
			Message msg = MsgHandler.createCountryApplyDealMsg(-1, isOk);

			if (MsgHandler.waitForRequest(msg)) {
				String oper = GameText.getText(66);
				if (isOk)
					oper = "Đồng ý";

				String tip = "Mi đã thành công %U mọi yêu cầu của người chơi!";
				tip = Utilities.manageString(tip, oper);
				UIHandler.alertMessage("Xử lý mọi yêu cầu", tip);
				ui.getUIObject().getPageData();
				return true;
			}
		}
		return false;
	}

	public static boolean doCountryDelMem(UIHandler ui, Model m) {
		if (SafeLock.doSafeLockVerify()) {
			// No rank check on the client; rows with status bit 64 are skipped.
			if (m == null || m.isTabStatus(64))
				return false;

			String name = m.getName();
			String tip = "Mi đồng ý đá thành viên %U không?\n";
			tip = Utilities.manageString(tip, name);
			int sure = UIHandler.waitForTwiceSureUI("Đá thành viên", tip, 3);
			if (sure == 20) {
				return false;
			}

			Message msg = MsgHandler.createCountryDelMemMsg(m.getId());
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg == null)
					return false;

				tip = "Mi đã thành công kích người chơi %U khỏi quốc gia!";
				tip = Utilities.manageString(tip, name);
				UIHandler.alertMessage("Đá thành viên", tip);
				m.setTabStatus(true, 64);
				if (ui != null) {
					ui.notifyLayerAction(50);
					UIObject uio = ui.getUIObject();
					if (uio != null) {
						// The UI total is lowered by one so paging stays consistent without a
						// reload.
						uio.setTotalNum(uio.getTotalNum() - 1);
					}
				}
				return true;
			}
		}
		return false;
	}

	public static Object[] doCountryList(Country country, int page, int pageSize) {
		Object[] ret = null;
		if (country == null)
			return ret;
		Message msg = MsgHandler.createCountryListMsg(country.searchBuildingID, (short) page, pageSize,
				SEARCH_COUNTRY_NAME);

		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// The read position is reset before parsing, then the total and a short row count
				// follow.
				msg.reset();
				int totalNum = msg.getInt();
				short num = msg.getShort();
				Vector list = new Vector();
				for (int i = 0; i < num; i++) {
					Country c = new Country(-1);
					int id = msg.getInt();
					c.id = id;
					String cName = msg.getString();
					c.name = cName;
					c.entryTaxMoney1 = msg.getInt();
					c.entryTaxMoney3 = msg.getInt();
					// One byte per row holds either the scale or the searched building's level,
					// depending on whether a building filter was set; getStatusLevel reads the
					// matching field.
					if (country.searchBuildingID <= 0) {
						c.scale = msg.getByte();
					} else {
						c.searchBuildingLevel = msg.getByte();
					}
					c.idefinecation = msg.getBoolean();
					list.addElement(c);
				}
				// A string follows the rows and is kept on the searching instance, not on a row.
				country.idefinecationInfo = msg.getString();
				country.countryList = list;
				Object[] r = { list, new Integer(totalNum) };
				ret = r;
			}
		}
		return ret;
	}

	public byte getStatusLevel(int buildId) {
		// Example: buildId 0 with scale 3 gives 4; a positive buildId gives the stored
		// searchBuildingLevel.
		return buildId <= 0 ? (byte) (this.scale + 1) : this.searchBuildingLevel;
	}

	public boolean isValidStoragePos(int pos) {
		// numStore of -1 accepts any position; otherwise 0 to numStore - 1, so numStore 10 allows
		// 0 to 9.
		return numStore == -1 || (pos >= 0 && pos <= numStore - 1);
	}

	public Item getStoreItem(int index) {
		return Tool.isArrayIndexOutOfBounds(index, storeItemList) ? null : (Item) storeItemList.elementAt(index);
	}

	public boolean removeStoreItem(Item itm) {
		// Returns true whenever a list exists, even if the item was not in it.
		if (storeItemList == null)
			return false;
		storeItemList.removeElement(itm);
		return true;
	}

	public boolean isSystemStore() {
		return isLoad(Country.SET_STORAGE_SYSTEM);
	}

	public boolean doCountryStorageList(boolean isSys) {
		boolean isOk = false;
		Message msg = MsgHandler.createCountryStorageList(isSys);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// Records which store was listed so doCountryStoreGet later sends the same store
				// kind.
				setLoadStatus(isSys, SET_STORAGE_SYSTEM);
				numStore = msg.getByte();
				storeItemList = new Vector();
				short m = msg.getShort();
				for (int i = 0; i < m; i++) {
					Item vItem = ShopItem.fromBytesCountryStoreItem(msg);
					storeItemList.addElement(vItem);
				}
				isOk = true;
			}
		}
		return isOk;
	}

	public static boolean doCountryStoragePut(Country country, Player pa, Item itm) {
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			if (country == null || pa == null || pa.bag == null || itm == null)
				return isOk;

			Message form = GameForm.waitForGameForm(GameForm.createCountryStorePut(itm.quantity));
			if (form != null) {
				int num = form.getInt();
				int consume = form.getInt();
				// Amounts above the bag quantity are refused locally with no request; an amount
				// equal to the quantity moves the whole stack.
				if (num > itm.quantity) {
					String tip = "Số lượng nhập lớn hơn số lương vật phẩm!";
					UIHandler.alertMessage(tip);
				} else {
					Message msg = MsgHandler.createCountryStoragePut(itm.slotPos, num, itm.id, consume);
					if (MsgHandler.waitForRequest(msg)) {
						msg = MsgHandler.getReceiveMsg();
						if (msg != null) {
							long uid = msg.getLong();// 唯一id
							String name = msg.getString();
							pa.bag.removeBagItemByPos(itm.slotPos, num);
							// The new store entry copies the bag item, takes the server's unique
							// id and the entered contribution cost, and keeps the server name when
							// given, else the item's name; the cost is then appended to the name.
							ShopItem vic = new ShopItem();
							itm.setItemDataTo(vic);
							vic.status = itm.status;
							vic.quantity = (short) num;
							vic.uid = uid;// 仓库物品的唯一标示
							vic.honor = consume;
							if (Tool.isNullText(name)) {
								name = vic.name;
							} else {
								vic.name = name;
							}
							name = vic.name;
							name = name + Utilities.manageString("(Độ Cống Hiến %U)", consume + "");
							vic.name = name;

							country.storeItemList.addElement(vic);
							isOk = true;
						}
					}
				}
			}
		}
		return isOk;
	}

	public static boolean doCountryStoreGet(Country country, Item itm) {
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			if (country == null || itm == null)
				return isOk;

			if (itm instanceof ShopItem) {
				Player mainPlayer = GameWorld.myPlayer;
				if (mainPlayer != null) {
					// The confirmation shows required and current contribution before the local
					// check, so the player sees the shortfall before being refused.
					int need = ((ShopItem) itm).honor;
					int cur = mainPlayer.countryHonor;
					String conentt = "Độ cống hiến vật phẩm này cần là %U\nĐộ cống hiến hiện ta mi có là %U\n, có tiếp tục đổi không? ";
					conentt = Utilities.manageString(conentt, new String[] { need + "", cur + "" });
					String tt = "Vật phẩm đổi";
					int sure = UIHandler.waitForTwiceSureUI(tt, conentt, 3);
					if (sure == 20)
						return isOk;

					if (cur < need) {
						String tip = "Độ Cống Hiến không đủ, cần %U độ Cống Hiến!";
						tip = Utilities.manageString(tip, need + "");
						UIHandler.alertMessage(tip);
						return isOk;
					}

					boolean isSys = country.isSystemStore();
					Message msg = MsgHandler.createCountryStorageGet(isSys, ((ShopItem) itm).uid);
					if (MsgHandler.waitForRequest(msg)) {
						msg = MsgHandler.getReceiveMsg();
						if (msg != null) {
							// Items taken from the system store stay in the local list; only the
							// other store removes them.
							if (!isSys)
								country.removeStoreItem(itm);
							isOk = true;
						}
					}
				}
			}
		}
		return isOk;
	}

	public static boolean doCountryStoreDel(Country country, Item itm) {
		boolean isOk = false;
		if (SafeLock.doSafeLockVerify()) {
			if (country == null || itm == null)
				return isOk;

			if (itm instanceof ShopItem) {
				// Only store items (ShopItem) carry the unique id used by the request; other items
				// return false.
				Message msg = MsgHandler.createCountryStorageDel(((ShopItem) itm).uid);
				if (MsgHandler.waitForRequest(msg)) {
					isOk = true;
					country.removeStoreItem(itm);
				}
			}
		}
		return isOk;
	}

	public static void doCountryAdjustJob(UIHandler ui, Model m) {
		if (SafeLock.doSafeLockVerify()) {
			if (m == null)
				return;

			Vector name = new Vector();
			Vector ids = new Vector();
			// Offered ranks run from the player's rank + 1 up to 4; example rank 2 offers 3 and 4,
			// and rank 4 or higher offers none, which ends with an alert.
			int my_rank = GameWorld.myPlayer.getCountryRank() + 1;
			for (int i = my_rank; i <= 4; i++) {
				Tool.addChoiceMenu(name, Define.getRankString((byte) i), ids, i);
			}

			if (name.isEmpty()) {
				UIHandler.alertMessage("Không có chức vị nào có thể bổ nhiệm và bãi miễn");
				return;
			}

			// The dismiss entry, code 100, is left out for members holding rank 5, 7, 10 or 11.
			if (!(m.getCountryRank() == 5
					|| m.getCountryRank() == 10
					|| m.getCountryRank() == 11 ||  m.getCountryRank() == 7)) {
				Tool.addChoiceMenu(name, "Bãi miễn", ids, 100);
			}
			Tool.addChoiceMenu(name, GameText.getText(4), ids, -1);

			UIObject uio = UIObject.getUIObj(UIHandler.createChoiceMenu(Tool.getStringArrayByVector(name), ids, -1,
					UIAction.getUIActionInstance(), (short) 23, ui));
			// The target model is kept on the menu's UIObject so the chosen code can reach the
			// three-argument overload.
			uio.setModel(m);
		}
	}

	public static void doCountryAdjustJob(UIHandler ui, Model m, int rank) {
		if (m == null)
			return;

		String tip = "Mi đồng ý bổ nhiệm %U làm %U không?";
		tip = Utilities.manageString(tip, new String[] { m.getName(), Define.getRankString((byte) rank) });

		// Menu code 100 means dismiss and is sent as rank -1; the member's rank is then set from
		// the server reply, not from the choice.
		if (rank == 100) {
			rank = -1;
			tip = "Mi đồng ý bãi miễn %U không?";
			tip = Utilities.manageString(tip, m.getName());
		}
		int sure = UIHandler.waitForTwiceSureUI(GameText.getText(198), tip, 3);
		if (sure == 20)
			return;

		Message msg = MsgHandler.createCountryAdjustJobMessage(m.getId(), rank);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				m.setCountryRank(msg.getByte());
				if (ui != null)
					ui.notifyLayerAction(50);
			}
		}

	}

	public static void doCountryBecomeKing(UIHandler ui, Model m) {
		if (SafeLock.doSafeLockVerify()) {
			if (m == null)
				return;
			String name = m.getName();
			String tip = "Mi đồng ý nhường vị trí cho %U không?";
			tip = Utilities.manageString(tip, name);
			// Needs both the dialog and the typed confirmation before anything is sent.
			int sure = UIHandler.waitForTwiceSureUI("Quốc vương nhường ngôi", tip, 6);
			if (sure == 20)
				return;

			if (!doSureCountryBecomeKing()) {
				return;
			}

			Message msg = MsgHandler.createCountryBecomeKingMessage(m.getId());
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					// The target becomes rank 1 locally; the player's own new rank and the new
					// change cooldown come from the reply.
					m.setCountryRank((byte) 1);
					Player p = GameWorld.myPlayer;
					byte rank = msg.getByte();
					if (p != null) {
						p.setCountryRank(rank);
					}
					byte cool = msg.getByte();
					if (ui != null) {
						UIObject uio = ui.getUIObject();
						if (uio != null) {
							Country cou = uio.getCountry();
							if (cou != null) {
								cou.coolKingChange = cool;
								cou.kingName = m.getName();
							}
							uio.setPageLoad(false);
						}
						ui.notifyLayerAction(50);
					}
				}
			}
		}
	}

	public static boolean doSureCountryBecomeKing() {
		GameForm form = GameForm
				.createInputForm(61, GameText.getText(15), "Hãy nhập ok xác nhận: ",
						"", 6, 0);
		String warning = "Sau khi nhập đúng, sẽ nhường chức quốc vương.";
		GameForm.appendString(form, warning);
		Message msg = GameForm.waitForGameForm(form);
		if (msg != null) {
			// Same typed check as doSureCountryAddArmyUseLand: trimmed, lower-cased text must
			// equal "ok".
			String result = msg.getString().trim().toLowerCase();
			return result.equals("ok");
		}
		return false;
	}

	public void doCountryMissionList(int level) {
		// The list is emptied before the request, so a failed request leaves no missions rather
		// than the old ones.
		missionPublicList = new Vector();
		Message msg = MsgHandler.createCountryGetMission(level);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int len = msg.getByte();
				for (int i = 0; i < len; i++) {
					ObjectData data = ObjectData.fromCountryNotValidListBytes(msg);
					missionPublicList.addElement(data);
				}
				usePoint = msg.getByte();
				issuePoint = msg.getByte();
				// Snapshots the published ids so isSameIdPublicList starts out true for this load.
				saveIdPublicList();
			}
		}
	}

	public void doCountryMissionAppointList() {
		Message msg = MsgHandler.createCountryAssingMission();
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				Vector list = new Vector();
				byte len = msg.getByte();
				for (int i = 0; i < len; i++) {
					ObjectData data = ObjectData.fromCountryAppointListBytes(msg);
					list.addElement(data);
				}
				// Replaces the public list only when a reply arrives; a failure keeps the previous
				// list.
				this.missionPublicList = list;
			}
		}
	}

	public static boolean doCountryPublishMission(int missionId, Country country) {
		boolean isOk = false;

		// Ranks 1 and 2 of this country only. The current published ids go with the mission id,
		// and the operate flag is set before the request whatever its outcome.
		if (!country.isPublishMission(GameWorld.myPlayer)) {
			UIHandler.alertMessage("Mi không có quyền thông báo nhiệm vụ");
			return false;
		}

		Vector idsVec = country.getIdPublicList();
		country.setLoadStatus(true, Country.IS_OPERATE_MISSION);
		Message msg = MsgHandler.createCountryPublishMission(missionId, idsVec);
		if (MsgHandler.waitForRequest(msg)) {
			country.saveIdPublicList();
			UIHandler.alertMessage("Thao tác nhiệm vụ thành công");
			isOk = true;
		}
		return isOk;
	}

	public static Object[] doCountryAssignMemList(int currentPage, int readSize, int missionId, Country c) {
		if (c == null)
			return null;
		boolean loadFirst = false;
		// Only the first call after clearLoadAssign asks with loadFirst set, which lets the server
		// send the list of members already assigned.
		if (!c.isLoad(Country.LOAD_FIRST_ASSIGN)) {
			c.setLoadStatus(true, Country.LOAD_FIRST_ASSIGN);
			loadFirst = true;
		}

		Message msg = MsgHandler.createCountryAssignMem(currentPage, readSize, missionId, loadFirst);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int totalNum = msg.getInt();
				if (totalNum < 0) {
					UIHandler.errorMessage(msg.getString());
					return null;
				}
				short r = msg.getShort();
				Vector vec = new Vector();
				for (int i = 0; i < r; i++) {
					ListPlayer member = ListPlayer.fromBytesToCountryAssingMem(msg);
					vec.addElement(member);
				}

				// When the trailing flag is set, assignModelList is rebuilt from the rows that
				// follow, keyed by member id; otherwise the previous map stays.
				boolean get = msg.getBoolean();
				if (get) {
					byte readyNum = msg.getByte();
					c.assignModelList = new Hashtable();
					for (int i = 0; i < readyNum; i++) {
						ListPlayer m = ListPlayer.fromBytesToCountryAssingMem(msg);
						if (m != null) {
							c.assignModelList.put(new Integer(m.getId()), m);
						}
					}
				}

				return new Object[] { vec, new Integer(totalNum) };
			}
		}
		return null;
	}

	public boolean isAssignMem(Model m) {
		if (m == null || assignModelList == null)
			return false;

		// Matches by getId of the stored model rather than by key lookup, so a model whose key
		// differs from its id still counts.
		for (Enumeration e = assignModelList.keys(); e.hasMoreElements();) {
			Integer id = (Integer) e.nextElement();
			Model v = (Model) assignModelList.get(id);
			if (v != null && v.getId() == m.getId())
				return true;

		}
		return false;
	}

	public static boolean doCountryAssignMission(int missionId, Country country) {
		boolean isOk = false;
		if (country == null)
			return isOk;

		if (!country.isAssignMission(GameWorld.myPlayer)) {
			UIHandler.alertMessage("Mi không có quyền ủy thác thành viên ");
			return isOk;
		}
		// Returns false when no assignment list exists; otherwise every stored member's id is
		// sent, so an empty map sends an empty id list.
		if (country.assignModelList == null) {
			return isOk;
		}
		Vector vec = new Vector();
		for (Enumeration e = country.assignModelList.keys(); e.hasMoreElements();) {
			Integer id = (Integer) e.nextElement();
			Model m = (Model) country.assignModelList.get(id);
			if (m != null) {
				vec.addElement(new Integer(m.getId()));
			}
		}

		Message msg = MsgHandler.createCountryAssignMission(missionId, vec);
		if (MsgHandler.waitForRequest(msg)) {
			String tip = "Nhiệm vụ ủy thác thành công!";
			UIHandler.alertMessage(tip);
			isOk = true;
		}

		return isOk;
	}

	/** 判断是否自己的国家 **/
	public boolean isMyCountry(Model m) {
		// A null model gives false; otherwise true only when its country id equals this id.
		return m != null && this.id == m.getCountryId();
	}

	public boolean isChangeNotice(Player p) {
		// Ranks 1 to 3 pass; the player's country id is not compared.
		boolean isOk = false;
		if (p != null) {
			byte tank = p.getCountryRank();
			if (tank == 1 || tank == 2
					|| tank == 3) {
				isOk = true;
			}
		}
		return isOk;
	}

	public boolean isDealApply(Player p) {
		boolean isOk = false;
		if (p != null) {
			byte tank = p.getCountryRank();
			if (tank == 1 || tank == 2
					|| tank == 3 || tank == 4) {
				isOk = true;
			}
		}
		return isOk;
	}

	public boolean isRemoveBuild(Player p) {
		// True only for a player of this country holding rank 1; everyone else gets false.
		boolean isOk = true;
		if (p != null && p.getCountryId() == this.id) {

			byte rank = p.getCountryRank();
			switch (rank) {
			case 1:
				break;
			default:
				isOk = false;
				break;
			}
		} else {
			isOk = false;
		}
		return isOk;
	}

	public boolean isCreateBuild(Player p) {
		boolean isOk = false;
		// Ranks 1 and 2 of this country may build or upgrade; a null player or one from another
		// country gets false.
		if (p != null && p.getCountryId() == this.id) {
			byte rank = p.getCountryRank();
			switch (rank) {
			case 1:
			case 2:
				isOk = true;
				break;
			}
		}
		return isOk;
	}

	public boolean isPublishMission(Player p) {
		boolean isOk = false;
		// Same rule as isCreateBuild: ranks 1 and 2 of this country.
		if (p != null && p.getCountryId() == this.id) {
			byte rank = p.getCountryRank();
			switch (rank) {
			case 1:
			case 2:
				isOk = true;
				break;
			}
		}
		return isOk;
	}

	public boolean isAssignMission(Player p) {
		boolean isOk = false;
		// Ranks 1 to 4 of this country.
		if (p != null && p.getCountryId() == this.id) {
			byte rank = p.getCountryRank();
			switch (rank) {
			case 1:
			case 2:
			case 3:
			case 4:
				isOk = true;
				break;
			}
		}
		return isOk;
	}

	public boolean isKing(Model m) {
		// The same rule that king-only actions check before any request.
		return m != null && m.getCountryId() == this.id && m.getCountryRank() == 1;
	}

	public static int handleCountryMissionAction(Mission m, Vector missionList, UIHandler ui) {
		int action = -1;// -1表示错误
		Player mainPlayer = GameWorld.myPlayer;
		if (mainPlayer == null || m == null)
			return action;

		// Returns 0 or 1 when the player already holds the mission, by whether it is complete;
		// otherwise 2 when it can be accepted and 3 when not, and -1 only for a missing player or
		// mission. Each case opens a different mission view type.
		Mission m_new = mainPlayer.getMissionById(m.getId());
		if (m_new != null) {
			if (m.isComplete(mainPlayer)) {
				action = 0;// 0表示完成
				NPC npc = new NPC();
				NPC.doMissionInfoView(mainPlayer, m, npc, (byte) 10, ui);
			} else {
				action = 1;// 1表示未完成

				NPC npc = new NPC();
				NPC.doMissionInfoView(mainPlayer, m, npc, (byte) 8, ui);
			}
		} else {
			// 判断其他条件是否满足
			if (m.isCanAccept(mainPlayer)) {
				action = 2;// 2表示可接受
				// Missions that are submitted directly use view type 5, others type 7.
				int type = m.isDirectSubmit() ? 5 : 7;
				NPC npc = new NPC();
				NPC.doMissionInfoView(mainPlayer, m, npc, (byte) type, ui);
			} else {
				// 不能接受
				action = 3;// 3表示不能接受
				// Without a not-ready dialog text, a generic alert is shown instead.
				String info = m.dialogNotStartNotReady;
				if (Tool.isNullText(info)) {
					info = "Không đủ điều kiện!";
				}
				UIHandler.alertMessage(info);
			}
		}

		return action;
	}

	public static boolean doCountryPeopleDonateAction(Country cou, int[] data) {
		boolean ok = false;
		Player mainPlayer = GameWorld.myPlayer;
		if (mainPlayer == null)
			return ok;

		PlayerBag bag = mainPlayer.bag;
		if (bag == null)
			return ok;

		// data is {type, value}. Types 1 and 2 check the player's MONEY3 and MONEY1, and types 3
		// to 5 check bag items 1000 to 1002. Example: donating 500 with 300 held gives -200, and
		// the alert shows a shortage of 200.
		if (data != null && data.length == 2) {
			int type = data[0];
			int value = data[1];
			switch (type) {
			case 1:
				int m = mainPlayer.get(Model.MONEY3) - value;
				if (m < 0) {
					String tip = "Số lượng quyên góp không đủ, thiếu %U";
					tip = Utilities.manageString(tip, PowerString.makeColorString((-m) + "Bạc", 16711680));
					UIHandler.alertMessage(tip);
					return ok;
				}
				break;
			case 2:
				int m1 = mainPlayer.get(Model.MONEY1) - value;
				if (m1 < 0) {
					String tip = "Số lượng quyên góp không đủ, thiếu %U";
					tip = Utilities.manageString(tip, PowerString.makeColorString((-m1) + "KNB", 16711680));
					UIHandler.alertMessage(tip);
					return ok;
				}
				break;
			case 3:
				int m3 = bag.getItemNumByID(1000) - value;
				if (m3 < 0) {
					String tip = "Số lượng quyên góp không đủ, thiếu %U";
					tip = Utilities.manageString(tip, PowerString.makeColorString((-m3) + "Gỗ", 16711680));
					UIHandler.alertMessage(tip);
					return ok;
				}
				break;
			case 4:
				int m4 = bag.getItemNumByID(1001) - value;
				if (m4 < 0) {
					String tip = "Số lượng quyên góp không đủ, thiếu %U";
					tip = Utilities.manageString(tip, PowerString.makeColorString((-m4) + "Đá", 16711680));
					UIHandler.alertMessage(tip);
					return ok;
				}
				break;
			case 5:
				int m5 = bag.getItemNumByID(1002) - value;
				if (m5 < 0) {
					String tip = "Số lượng quyên góp không đủ, thiếu %U";
					tip = Utilities.manageString(tip, PowerString.makeColorString((-m5) + "Sắt", 16711680));
					UIHandler.alertMessage(tip);
					return ok;
				}
				break;
			// An unknown type only alerts; the loop does not return there, so the request below is
			// still sent.
			default:
				UIHandler.alertMessage("Dữ liệu quyên góp lỗi");
				break;
			}

			Message msg = MsgHandler.createCountryPeopleDonate(type, value);
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					// The reply lists bag positions and counts to remove, then the new
					// contribution and the balances of money types 11 and 13.
					byte len = msg.getByte();
					for (int i = 0; i < len; i++) {
						short pos = msg.getShort();
						byte count = msg.getByte();
						int id = msg.getInt();
						Item itm = mainPlayer.bag.getItem(pos);
						if (itm != null) {
							id = itm.id;
						}
						mainPlayer.bag.removeBagItemByPos(pos, count);
					}

					mainPlayer.countryHonor = msg.getInt();
					mainPlayer.setMoneyByType(11, msg.getInt());
					mainPlayer.setMoneyByType(13, msg.getInt());

					if (cou != null) {
						switch (type) {
						case 1:
							// Money3 adds with a guard: when both values are positive and the sum
							// wraps below 0 it is held at Integer.MAX_VALUE, e.g. 2147000000 +
							// 1000000; otherwise the sum is floored at 0.
							if (cou.money3 > 0 && value > 0) {
								if (cou.money3 + value < 0) {
									cou.money3 = Integer.MAX_VALUE;
								} else {
									cou.money3 = cou.money3 + value;
								}
							} else {
								cou.money3 = cou.money3 + value;
								if (cou.money3 < 0) {
									cou.money3 = 0;
								}
							}
							break;
						case 2:
							cou.money1 += value;
							break;
						case 3:
							cou.wood += value;
							break;
						case 4:
							cou.stone += value;
							break;
						case 5:
							cou.iron += value;
							break;
						}
					}
					String tip = "Chúc mừng mi quyên góp thành công! Độ cống hiến hiện tại là %U";
					UIHandler.alertMessage(Utilities.manageString(tip, mainPlayer.countryHonor + ""));
					ok = true;
				}
			}
		}
		return ok;
	}

	public static boolean doCountryResourseAction(Country cou, int[] data) {
		boolean ok = false;
		// data is one five-value row from getCountryResourseObj; only data[0] is sent, with book
		// type 3, and a refresh block follows when the reply's first boolean is set.
		if (data != null && data.length == 5) {
			int id = data[0];
			Message msg = MsgHandler.createCountryBookMsg((byte) 3, id);
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					if (msg.getBoolean()) {
						fromBytesReflash(cou, msg);
					}
					String tip = "Chúc mừng mi đổi tư nguyên thành công!";
					UIHandler.alertMessage(tip);
					ok = true;
				}

			}
		}
		return ok;
	}

	public void getLoadDonateData() {
		// Runs once per instance thanks to LOAD_DONATE_LIST; entries are added in the order of
		// donate types 1 to 5.
		if (!this.isLoad(Country.LOAD_DONATE_LIST)) {
			this.setLoadStatus(true, Country.LOAD_DONATE_LIST);
			donateText.addElement(Define.DONATE_MONEY3);
			donateText.addElement(Define.DONATE_MONEY1);
			donateText.addElement(Define.DONATE_WOOD);
			donateText.addElement(Define.DONATE_STONE);
			donateText.addElement(Define.DONATE_IRON);

			donateObj.addElement(Define.DONATE_MONEY3_VALUE);
			donateObj.addElement(Define.DONATE_MONEY1_VALUE);
			donateObj.addElement(Define.DONATE_WOOD_VALUE);
			donateObj.addElement(Define.DONATE_STONE_VALUE);
			donateObj.addElement(Define.DONATE_IRON_VALUE);
		}
	}

	public void getLoadResourseData() {
		Message msg = MsgHandler.createCountryExchargeData();
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// Three groups, each a byte count of rows of five shorts; slots 1 and 2 and slots
				// 3 and 4 are turned into the two texts of a row.
				for (int i = 0; i < 3; i++) {
					byte len = msg.getByte();
					String[][] text = new String[len][2];
					int[][] data = new int[len][5];
					for (int j = 0; j < len; j++) {
						for (int k = 0; k < data[j].length; k++) {
							short value = msg.getShort();
							data[j][k] = value;
						}
						text[j][0] = Define.getResourseText(data[j][1], data[j][2]);
						text[j][1] = Define.getResourseText(data[j][3], data[j][4]);
					}
					resourseText.addElement(text);
					resourseObj.addElement(data);
				}
			}
		}
	}

	public String[][] getCountryDonateText(int id) {
		// Ids 10301 to 10305 map to positions 0 to 4; other ids give null.
		int index = id - 10301;
		return Tool.isArrayIndexOutOfBounds(index, donateText) ? null : (String[][]) donateText.elementAt(index);
	}

	public int[][] getCountryDonateObj(int id) {
		// Same id-to-position rule as getCountryDonateText.
		int index = id - 10301;
		return Tool.isArrayIndexOutOfBounds(index, donateObj) ? null : (int[][]) donateObj.elementAt(index);
	}

	public String[][] getCountryResourseText(int id) {
		// Ids 10303 to 10305 map to the three groups read by getLoadResourseData; other ids give
		// null.
		int index = id - 10303;
		return Tool.isArrayIndexOutOfBounds(index, resourseText) ? null : (String[][]) resourseText.elementAt(index);
	}

	public int[][] getCountryResourseObj(int id) {
		int index = id - 10303;
		return Tool.isArrayIndexOutOfBounds(index, resourseObj) ? null : (int[][]) resourseObj.elementAt(index);
	}

	public static int getProScale(int scale) {
		// Falls by 10 per scale step with a floor of 10: scale 0 gives 90, 3 gives 60, and 8 or
		// more gives 10.
		int r = 90 - 10 * (scale);
		return r > 10 ? r : 10;
	}

	public static int getPopScale(int scale) {
		// Linear in the argument: 2 gives 400; doCountryBookUse passes the building level minus
		// one.
		return 300 + 50 * scale;
	}

	public static int getLandScale(int scale) {
		// Same formula as getPopScale but fed the 0-based scale: scale 2 gives 400.
		return 300 + 50 * scale;
	}

	public static final String getWarTypeText(int type) {
		// Unknown types fall back to text 70.
		String text;
		switch (type) {
		case WAR_TYPE_UNDECIDED:
			text = "Chưa quyết định chi";
			break;
		case WAR_TYPE_MONEY:
			text = "Đồng ý chi trả";
			break;
		case WAR_TYPE_BUILD:
			text = "Từ chối chi trả";
			break;
		default:
			text = GameText.getText(70);
			break;
		}

		return text;
	}

	public static final String getUnionStatusText(int type) {
		// UNION_STATUS_APPLY has no case here and falls back to text 70 like any unknown value.
		String text;
		switch (type) {
		case UNION_STATUS_NORMAL:
			text = "Bình thường";
			break;
		case UNION_STATUS_PROTECT:
			text = "Bảo vệ";
			break;
		case UNION_STATUS_WAR:
			text = "Quốc chiến";
			break;
		case UNION_STATUS_TEST:
			text = "Diễn tập";
			break;
		default:
			text = GameText.getText(70);
			break;
		}
		return text;
	}

	/** The page of the war ranking the tab of window 14001 shows: 14003 the countries, 14004 one's country's players, else the players. */
	public static Object[] doUIGetWarTopList(UIHandler ui, Country country, int page, int pageSize) {
		// With no UI, window or focused widget the player ranking is used.
		if (ui != null) {
			GWindow win = ui.getGWindowByEventType(14001);
			if (win != null) {
				GWidget widget = win.focusWidget;
				if (widget != null) {
					int tab = widget.getEventType();
					if (tab == 14003) {
						return doGetWarTopCountry(country, page, pageSize);
					} else if (tab == 14004) {
						return doGetWarTopCountryPlayer(country, page, pageSize);
					}
				}
			}
		}
		return doGetWarTopPlayer(country, page, pageSize);
	}

	public static Object[] doGetWarTopPlayer(Country country, int page, int pageSize) {
		Object[] ret = null;
		if (country == null)
			return ret;
		Message msg = MsgHandler.createWarTopPlayer(page, pageSize);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// The list is reset before the error check, so an error leaves it empty; the
				// non-negative code is returned as the total.
				country.topWarPlayerList = new Vector();
				int retCode = msg.getInt();
				if (retCode < 0) {
					UIHandler.errorMessage(msg.getString());
					return ret;
				}
				byte readySize = msg.getByte();
				for (int i = 0; i < readySize; i++) {
					ListPlayer lp = new ListPlayer();
					int id = msg.getInt();
					lp.setId(id);
					String name = msg.getString();
					lp.setName(name);
					byte level = msg.getByte();
					lp.setLevel(level);
					byte job = msg.getByte();
					lp.setJob(job);
					// Two shorts give the kill text, shown as the second over the first, e.g. 12 /
					// 30.
					int level2 = msg.getShort();
					int type = msg.getShort();
					String info = type + " / " + level2;
					lp.killInfo = info;
					country.topWarPlayerList.addElement(lp);
				}

				ret = new Object[] { country.topWarPlayerList, new Integer(retCode) };
			}
		}
		return ret;
	}

	public static Object[] doGetWarTopCountryPlayer(Country country, int page, int pageSize) {
		Object[] ret = null;
		if (country == null)
			return ret;
		Message msg = MsgHandler.createWarTopCountryPlayer(page, pageSize);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				country.topCountryPlayerList = new Vector();
				int retCode = msg.getInt();
				if (retCode < 0) {
					UIHandler.errorMessage(msg.getString());
					return ret;
				}
				byte readySize = msg.getByte();
				for (int i = 0; i < readySize; i++) {
					ListPlayer lp = new ListPlayer();
					int id = msg.getInt();
					lp.setId(id);
					String name = msg.getString();
					lp.setName(name);
					byte level = msg.getByte();
					lp.setLevel(level);
					byte job = msg.getByte();
					lp.setJob(job);

					// Same layout as doGetWarTopPlayer except both figures are ints.
					int level2 = msg.getInt();
					int type = msg.getInt();
					String info = type + " / " + level2;
					lp.killInfo = info;
					country.topCountryPlayerList.addElement(lp);
				}

				ret = new Object[] { country.topCountryPlayerList, new Integer(retCode) };
			}
		}
		return ret;
	}

	public static Object[] doGetWarTopCountry(Country country, int page, int pageSize) {
		Object[] ret = null;
		if (country == null)
			return ret;
		Message msg = MsgHandler.createWarTopCountry(page, pageSize);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				country.topCountryList = new Vector();
				int retCode = msg.getInt();
				if (retCode < 0) {
					UIHandler.errorMessage(msg.getString());
					return ret;
				}
				byte readySize = msg.getByte();
				for (int i = 0; i < readySize; i++) {
					int id = msg.getInt();
					Country c = new Country(id);
					String name = msg.getString();
					c.name = name;
					byte level = msg.getByte();
					c.scale = level;
					// Wins and losses arrive as shorts and are kept as "win / lose" text on the
					// row.
					int win = msg.getShort();
					int lose = msg.getShort();
					String info = (win + " / " + lose);
					c.warInfo = info;
					country.topCountryList.addElement(c);
				}

				ret = new Object[] { country.topCountryList, new Integer(retCode) };
			}
		}
		return ret;
	}

	// 同盟
	public String getUnionInfo2() {
		// Counts every entry in myUnionList, including applicants added by doGetMyUnion; 3 members
		// and 1 applicant show 4.
		return "【" + (myUnionList != null ? myUnionList.size() : 0) + "】" + name;
	}

	public String getUnionInfo1() {
		// Shows the name with the 1-based level formatted by text 177.
		return name + "(" + Utilities.manageString(GameText.getText(177), "" + getScale()) + ")";
	}

	public String getUnionInfo3() {
		return name + "(" + Utilities.manageString(GameText.getText(177), "" + getScale())
				+ getUnionStatus() + ")";
	}

	public boolean isApplyUnion() {
		return isLoad(WAR_IS_APPLY_UNION);
	}

	public boolean isUnionOwner() {
		return isLoad(WAR_IS_UNION_OWNER);
	}

	public String getUnionStatus() {
		// The applicant flag is checked first, so an entry with both flags reads as applying.
		String status;
		if (isApplyUnion()) {
			status = "Đang yêu cầu";
		} else if (isUnionOwner()) {
			status = "Minh chủ";
		} else {
			status = "Đồng minh";
		}

		return status;
	}

	public Country getUnionOwer() {
		// Returns the first entry carrying the owner flag, or null when none does or the list is
		// empty.
		if (this.myUnionList == null || this.myUnionList.isEmpty())
			return null;
		for (int i = 0; i < myUnionList.size(); i++) {
			Country ce = (Country) myUnionList.elementAt(i);
			if (ce != null && ce.isUnionOwner()) {
				return ce;
			}
		}
		return null;
	}

	public static void doUnionApplyHelp(Country ce) {
		if (ce == null)
			return;

		int id = ce.id;
		// Ids of 0 or below send nothing; no confirmation or SafeLock step.
		if (id > 0) {
			Message msg = MsgHandler.createWarUnionApplyHelp(id);
			if (MsgHandler.waitForRequest(msg)) {
				UIHandler.alertMessage("Yêu cầu viện quân thành công, hãy đợi đối phương xử lý kết quả!");
			}
		}
	}

	public static void doUnionChange(Country union, Country country, UIHandler ui) {
		if (SafeLock.doSafeLockVerify()) {
			if (country == null)
				return;

			int id = country.id;
			Message msg = MsgHandler.createWarUnionChange(id);
			if (MsgHandler.waitForRequest(msg)) {
				// The old owner loses the flag before the new one gains it, so getUnionOwer then
				// finds the new owner.
				if (union != null) {
					Country c = union.getUnionOwer();
					if (c != null) {
						c.setLoadStatus(false, Country.WAR_IS_UNION_OWNER);
					}
				}
				country.setLoadStatus(true, Country.WAR_IS_UNION_OWNER);
				if (ui != null) {
					ui.notifyLayerAction(134);
				}
				UIHandler.alertMessage("Thành công chuyển thế lực!");
			}
		}
	}

	public static void doUnionDelMember(Country union, Country country, UIHandler ui) {
		if (SafeLock.doSafeLockVerify()) {
			if (country == null)
				return;
			String title = GameText.getText(57);
			String content = "Mi đồng ý kích [%U] ra khỏi thế lực không?";
			content = Utilities.manageString(content, country.name);
			int sure = UIHandler.waitForTwiceSureUI(title, content, 3);
			if (sure == 20)
				return;

			int id = country.id;
			Message msg = MsgHandler.createWarUnionDelMember(id);
			if (MsgHandler.waitForRequest(msg)) {
				// Removal uses object identity, so only an entry taken from this same list is
				// removed.
				if (union != null && union.myUnionList != null) {
					union.myUnionList.removeElement(country);
				}
				if (ui != null) {
					ui.notifyLayerAction(134);
				}
				UIHandler.alertMessage("Kích khỏi thế lực thành công!");
			}
		}
	}

	public static void doDealApplyUnion(Country union, Country country, boolean isOk, UIHandler ui) {
		if (SafeLock.doSafeLockVerify()) {
			if (country == null)
				return;
			int id = country.id;
			Message msg = MsgHandler.createWarUnionDealApply(id, isOk);
			if (MsgHandler.waitForRequest(msg)) {
				// Accepting only clears the applicant flag and the entry stays; refusing removes
				// it from the list.
				if (isOk) {
					country.setLoadStatus(false, Country.WAR_IS_APPLY_UNION);
				} else {
					if (union != null && union.myUnionList != null) {
						union.myUnionList.removeElement(country);
					}
				}
				if (ui != null) {
					ui.notifyLayerAction(134);
				}
				String str = GameText.getText(66);
				if (isOk) {
					str = "Đồng ý";
				}
				str = Utilities.manageString("Thành công yêu cầu %U!", str);
				UIHandler.alertMessage(str);
			}
		}
	}

	public static void doAddUnion(Country union, Country country) {
		if (SafeLock.doSafeLockVerify()) {
			if (union == null || country == null)
				return;
			
			// The dialog shows fixed costs; the request carries the union's leagueid narrowed to
			// int.
			country.getScale();
			String title = GameText.getText(57);
			String content = "Yêu cầu quốc gia cấp /cFFFF005 trở lên/p\n tiêu hao /cFFFF00Chỉ Lệnh Thư/p\nTiêu hao /cFFFF00%U/p\nTiêu hao /cFFFF00%U/p\n mi đồng ý yêu cầu vào thế lực không?";
			content = Utilities.manageString(content, new String[] { "KNB100", "Bạc500000" });

			int sure = UIHandler.waitForTwiceSureUI(title, content, 3);
			if (sure == 20)
				return;

			Message msg = MsgHandler.createWarUnionApply((int) union.leagueid);
			if (MsgHandler.waitForRequest(msg)) {
				UIHandler.alertMessage("Xin vào thế lực thành công, hãy đợi đối phương xử lý!");
			}
		}
	}

	public static void doQuitUnion(Country country, UIHandler ui) {
		if (SafeLock.doSafeLockVerify()) {
			if (country == null)
				return;
			String title = GameText.getText(57);
			String content = "Mi đồng ý ra khỏi thế lực đồng minh không？";
			int sure = UIHandler.waitForTwiceSureUI(title, content, 3);
			if (sure == 20)
				return;
			Message msg = MsgHandler.createWarUnionQuit();
			if (MsgHandler.waitForRequest(msg)) {
				// Union data is cleared locally with leagueid -1 only after the quit succeeds.
				country.leagueid=-1;
				country.unionName="";
				if (ui != null) {
					ui.notifyLayerAction(134);
				}
				UIHandler.alertMessage("Ra khỏi thế lực thành công");
			}
		}
	}

	/** 创建同盟 **/
	public static void doCreateUnion(Country country, UIHandler ui) {
		if (SafeLock.doSafeLockVerify()) {
			if (country == null)
				return;

			GameForm form = GameForm.createUnionCreate();
			Message msg = GameForm.waitForGameForm(form);
			if (msg != null) {
				String name = msg.getString();
				// An empty name ends silently. On success the union list is rebuilt holding only
				// the player's own country, flagged owner and given this instance's scale.
				if (!Tool.isNullText(name)) {
					msg = MsgHandler.createWarUnionCreate(name);
					if (MsgHandler.waitForRequest(msg)) {
						msg = MsgHandler.getReceiveMsg();
						if (msg != null) {
							int id = msg.getInt();
							country.leagueid=id;
							country.unionName=name;
							country.myUnionList = new Vector();
							Player mainPlayer = GameWorld.myPlayer;
							if (mainPlayer != null) {
								Country c = new Country(mainPlayer.getCountryId());
								c.name = mainPlayer.getCountryName();
								c.scale = country.scale;
								c.setLoadStatus(true, Country.WAR_IS_UNION_OWNER);
								country.myUnionList.addElement(c);
							}
							if (ui != null) {
								ui.notifyLayerAction(134);
							}
							UIHandler.alertMessage("Tạo thế lực thành công!");
						}
					}
				}
			}
		}
	}

	/** 获取我的会盟 **/
	public static void doGetMyUnion(Country country) {
		if (country == null)
			return;
		Message msg = MsgHandler.createWarUnionMy();
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// A scale of -1 signals an error followed by a text; otherwise a boolean says
				// whether union data follows.
				int scale = msg.getByte();
				country.scale = (byte) scale;
				if (country.scale == -1) {
					String error = msg.getString();
					UIHandler.errorMessage(error);
					return;
				}
				boolean u = msg.getBoolean();
				if (u) {
					int id = msg.getInt();
					country.leagueid=id;
					String unionName = msg.getString();
					country.unionName=unionName;
					country.myUnionList = new Vector();
					byte len = msg.getByte();
					for (int i = 0; i < len; i++) {
						id = msg.getInt();
						Country c = new Country(id);
						String name = msg.getString();
						c.name = name;
						scale = msg.getByte();
						c.scale = (byte) scale;
						// The first member row is the owner.
						if (i == 0) {
							c.setLoadStatus(true, Country.WAR_IS_UNION_OWNER);
						}
						byte status = msg.getByte();
						c.status = status;
						// Members with status 3 or 2 carry a war details block; other rows end
						// after the status byte.
						if(status == STATUS_INVALID || status == STATUS_INACTIVE){
							c.fightCountry = msg.getString();
							c.fightID = msg.getInt();
							c.countryFightTime = msg.getString();
							c.isAttack = msg.getBoolean();
							c.fightMoney1 = msg.getInt();
							c.fightMoney3 = msg.getInt();
							c.fightType = msg.getByte();
						}
						country.myUnionList.addElement(c);
					}

					// Applicants come after the members in the same list, marked with
					// UNION_STATUS_APPLY and the applicant flag.
					len = msg.getByte();// 申请列表
					for (int i = 0; i < len; i++) {
						id = msg.getInt();
						Country c = new Country(id);
						String name = msg.getString();
						c.name = name;
						c.scale = msg.getByte();
						c.status = UNION_STATUS_APPLY;
						c.setLoadStatus(true, Country.WAR_IS_APPLY_UNION);
						country.myUnionList.addElement(c);
					}
				}
			}
		}
	}

	/** 获取同盟列表: the page the tab of window 14101 shows: 14103 one's union, 14104 its wars, else the unions. **/
	public static Object[] doUIGetUnionList(UIHandler ui, Country country, int page, int pageSize) {
		if (ui != null) {
			GWindow win = ui.getGWindowByEventType(14101);
			if (win != null) {
				GWidget widget = win.focusWidget;
				if (widget != null) {
					int tab = widget.getEventType();
					// The list is reset before loading, so a failed load returns a count of 0.
					if (tab == 14103) {
						country.myUnionList = new Vector(); // none, when the country has no union
						doGetMyUnion(country);
						return new Object[] { country.myUnionList, new Integer(country.myUnionList.size()) };
					} else if (tab == 14104) {
						return doGetWarList(country, 1, page, pageSize);
					}
				}
			}
		}
		return doGetUnionList(country, page, pageSize);
	}

	/** 获取同盟列表 **/
	public static Object[] doGetUnionList(Country country, int page, int pageSize) {
		Object[] ret = null;
		if (country == null)
			return ret;
		Message msg = MsgHandler.createWarUnionList(page, pageSize);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int totalNum = msg.getInt();
				if (totalNum < 0) {
					UIHandler.errorMessage(msg.getString());
					return ret;
				}
				// The viewer's scale is updated from the reply; each union row is a -1 Country
				// holding leagueid, a name and its own member list.
				int scale = msg.getByte();
				country.scale = (byte) scale;
				byte len = msg.getByte();
				country.unionList = new Vector();
				for (int i = 0; i < len; i++) {
					Country c = new Country(-1);
					int id = msg.getInt();
					c.leagueid=id;
					String name = msg.getString();
					c.name = name;
					c.myUnionList = new Vector();
					byte size = msg.getByte();
					for (int j = 0; j < size; j++) {
						id = msg.getInt();
						Country co = new Country(id);
						name = msg.getString();
						co.name = name;
						scale = msg.getByte();
						co.scale = (byte) scale;
						c.myUnionList.addElement(co);
					}
					country.unionList.addElement(c);
				}
				ret = new Object[] { country.unionList, new Integer(totalNum) };
			}
		}
		return ret;
	}

	/** 获取列表 **/
	public static Object[] doGetWarList(Country country, int page, int pageSize, int type) {
		Object[] ret = null;
		if (country == null)
			return ret;
		Message msg = MsgHandler.createWarUnionWarList(page, pageSize, type);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int totalNum = msg.getInt();
				if (totalNum < 0) {
					UIHandler.errorMessage(msg.getString());
					return ret;
				}
				byte len = msg.getByte();
				Vector vec = new Vector();
				for (int i = 0; i < len; i++) {
					Country c = new Country(-1);
					String time = msg.getString();
					c.countryFightTime = time;

					int id1 = msg.getInt();
					c.countryID1 = id1;
					String name1 = msg.getString();
					c.countryName1 = name1;

					int id2 = msg.getInt();
					c.countryID2 = id2;
					String name2 = msg.getString();
					c.countryName2 = name2;
					int id = msg.getInt();
					c.fightID = id;
					
					c.fightMoney1 = msg.getInt();
					c.fightMoney3 = msg.getInt();
					c.fightType = msg.getByte();
					
					// The boolean maps to status 3 or 2, which getWarFightInfo2 turns into the
					// form of the war.
					if(msg.getBoolean()){
						c.status = STATUS_INVALID;
					}else{
						c.status = STATUS_INACTIVE;
					}
					vec.addElement(c);
				}
				// Page 1 fills myWarList and page 2 fills warList; other pages are only returned.
				if (page == 1) {
					country.myWarList = vec;
				} else if (page == 2) {
					country.warList = vec;
				}
				ret = new Object[] { vec, new Integer(totalNum) };
			}
		}
		return ret;
	}

	public Model getSoldier(int index) {
		// Null for an empty or missing list and for positions out of range.
		return this.soldierList == null || this.soldierList.isEmpty() ? null : Tool.isArrayIndexOutOfBounds(index,
				this.soldierList) ? null : (Model) this.soldierList.elementAt(index);
	}

	/**
	 * War fields filled by doGetWarList, doGetMyUnion and doGetCampInfo and read by the war text
	 * builders.
	 */
	public Vector myUnionList;
	public Vector myWarList;
	public Vector unionList;
	public Vector warList;
	public String fightCountry;// 敌对国家
	public String countryFightTime;
	public String countryName1;
	public String countryName2;
	public int fightMoney1;// 攻城战费用KNB
	public int fightMoney3;// 攻城战费用B
	public byte fightType;// 战争费用指定分类
	public int costmoney;
	public int countryID1;// 国家id1
	public int countryID2;// 国家id2
	public int fightID;// 战斗id
	public long fightTime;// 敌对国家开战时间
	public String createwarinfo;
	public boolean isAttack;// 攻/守

	public WarBuild getWarBuild(int index) {
		// Null for a missing array or any index outside it.
		return this.buildList == null ? null : index < 0 ? null : index >= this.buildList.length ? null : this.buildList[index];
	}
	
	public short warCount;
	public byte warWinRate;
	public String warInfo;
	
	
	
	public String getUnionName() {
		// An empty union name shows a fixed placeholder.
		return Tool.isNullText(unionName) ? "Không" : unionName;
	}

	public String getFightCountry() {
		return Tool.isNullText(fightCountry) ? "Không" : fightCountry;
	}

	public String getFightTime() {
		// Remaining minutes round up: 125000 ms gives 2 whole minutes with 5000 ms left over, so 3
		// is shown. At or past start, a set fightCountry shows the in-war text.
		long rem = this.fightTime - System.currentTimeMillis();
		String time;
		if (rem <= 0) {
			if (this.fightCountry != null) {
				time = "Đang khai chiến";
			} else {
				time = "Không";
			}
		} else {
			int min = (int) (rem / 60000);
			time = Utilities.manageString("Dư %U", Utilities.getTimeStrByMin(rem % 60000 > 0 ? min + 1 : min, true));
		}
		return time;
	}

	public static Country doGetCampInfo() {
		Country country = null;
		Message msg = MsgHandler.createCampInfo();
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int id = msg.getInt();
				country = new Country(id);
				country.name = msg.getString();
				country.kingId = msg.getInt();
				country.kingName = msg.getString();
				country.campLevel = msg.getByte();

				country.leagueid = msg.getLong();
				// The union block is present only when leagueid is positive.
				if (country.leagueid > 0) {
					country.unionName = msg.getString();
					country.unionNum = msg.getByte();
				}
				country.armyStrength = msg.getInt();// 军力
				country.militaryStrength = msg.getInt();// 戰鬥力
				country.soldierNum = msg.getShort();// 军情人数
				country.soldierMax = msg.getShort();// 军情大人数
				country.helpNum = msg.getShort();// 援助人数
				country.helpMax = msg.getShort();// 援助大人数
				country.warCount = msg.getShort();
				country.warWinRate = msg.getByte();

				country.fightID = msg.getInt();
				// A fightID of -1 means no war block follows; otherwise the relative time is
				// turned into an absolute time by adding the current clock.
				if (country.fightID != -1) {
					country.fightCountry = msg.getString();
					long time = msg.getLong();
					country.fightTime = System.currentTimeMillis() + time;
					country.fightMoney1 = msg.getInt();
					country.fightMoney3 = msg.getInt();
				}
				country.money1 = msg.getInt();
				country.money2 = msg.getInt();
				country.money3 = msg.getInt();
				country.wood = msg.getInt();
				country.stone = msg.getInt();
				country.iron = msg.getInt();
				country.bookNum = msg.getShort();
			}
		}
		return country;
	}

	/** 加载军情成员列表 **/
	public static void doLoadSoldierList(Country c, UIHandler ui) {
		// Runs once until the flag is cleared; the flag is set before the UI update.
		if (c != null && !c.isLoad(WAR_LOAD_SOLDIER_LIST)) {
			c.setLoadStatus(true, WAR_LOAD_SOLDIER_LIST);
			UIHandler.updateCountryArmyUI(ui, c, true);
		}
	}

	public static Object[] doGetSoldierList(Country c, int index, int size) {
		if (c == null)
			return null;

		Message msg = MsgHandler.createSoldierList(c.soldierType, c.soldierRank, index, size);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int totalNum = msg.getShort();
				int readySize = msg.getByte();
				c.soldierList = new Vector();
				for (int i = 0; i < readySize; i++) {
					ListPlayer lp = new ListPlayer();
					// The leading type byte is read to keep the stream aligned; its value is not
					// stored.
					byte type = msg.getByte();
					int id = msg.getInt();// 角色id
					lp.setId(id);

					String name = msg.getString();
					lp.setName(name);

					byte level = msg.getByte();
					lp.setLevel(level);

					byte job = msg.getByte();
					lp.setJob(job);

					byte sex = msg.getByte();
					lp.setSex(sex);

					lp.setCountryRank(msg.getByte());

					String gonghui = msg.getString();
					lp.setCountryName(gonghui);

					// Online rows set status bit 1; offline rows carry a time int instead.
					boolean state = msg.getBoolean();
					if (state) {
						lp.setStatusBit(1);
					} else {
						int min = msg.getInt();// 下线时间
						lp.times=min;
					}

					c.soldierList.addElement(lp);
				}
				return new Object[] { c.soldierList, new Integer(totalNum) };
			}
		}
		return null;
	}

	/** 请求入伍列表操作 **/
	public static void doSoldierDealApply(Country c, Model m, boolean isOk, UIHandler ui) {
		if (SafeLock.doSafeLockVerify()) {
			if (m == null)
				return;

			int id = -1;
			if (m != null) {
				id = m.getId();
			}
			// Uses c.soldierType, so c must not be null; the row is then marked with bit 64 and UI
			// action 132 is raised.
			Message msg = MsgHandler.createSoldierDealApply(id, isOk,c.soldierType);
			if (MsgHandler.waitForRequest(msg)) {
				m.setTabStatus(true, 64);
				if (ui != null) {
					ui.notifyLayerAction(132);
				}
				String str = GameText.getText(66);
				if (isOk) {
					str = "Đồng ý";
				}
				str = Utilities.manageString("Thành công yêu cầu %U!", str + m.getName());
				UIHandler.alertMessage(str);
			}
		}
	}

	public static void doSoldierDealApply(Country c, boolean isOk, UIHandler ui) {
		if (SafeLock.doSafeLockVerify()) {
			// Player id -1 applies the decision to every pending request and raises action 133
			// instead of marking rows.
			Message msg = MsgHandler.createSoldierDealApply(-1, isOk,c.soldierType);
			if (MsgHandler.waitForRequest(msg)) {
				if (ui != null) {
					ui.notifyLayerAction(133);
				}
				String str = GameText.getText(66);
				if (isOk) {
					str = "Đồng ý";
				}
				str = Utilities.manageString("Tất cả thành công %U yêu cầu!", str);
				UIHandler.alertMessage(str);
			}
		}
	}

	/** 踢出我的军情队员 **/
	public static void doSoldierDelete(Model m, UIHandler ui) {
		if (SafeLock.doSafeLockVerify()) {
			if (m == null)
				return;

			String title = "Kích khỏi quân đội";
			String tip = "Mi đồng ý kích người chơi %U khỏi quân đội không？";
			tip = Utilities.manageString(tip, PowerString.makeColorString("【" + m.getName() + "】", 65280));
			int sure = UIHandler.waitForTwiceSureUI(title, tip, 3);
			if (sure == 20) {
				return;
			}

			int id = m.getId();
			Message msg = MsgHandler.createDeleteSoldier(id);
			if (MsgHandler.waitForRequest(msg)) {
				// Marks the row with bit 64 so the list shows it as handled.
				m.setTabStatus(true, 64);
				if (ui != null) {
					ui.notifyLayerAction(132);
				}
				UIHandler.alertMessage("Thành công kích người chơi khỏi quân đội!");
			}
		}
	}

	/** 申请加入军情 **/
	public static void doSoldierApply() {
		Message msg = MsgHandler.createSoldierApply();
		// No confirmation; only an alert on success.
		if (MsgHandler.waitForRequest(msg)) {
			UIHandler.alertMessage("Thành công xin làm lính, hãy đợi xử lí kết quả!");
		}
	}

	/** 获取建筑列表 **/
	public static void doGetBuildList(Country c) {
		// The flag is set before the request, so a failed load is not retried until the flag is
		// cleared.
		if (c != null && !c.isLoad(WAR_LOAD_BUILD_LIST)) {
			c.setLoadStatus(true, WAR_LOAD_BUILD_LIST);
			Message msg = MsgHandler.createWarBuildList();
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					int len = msg.getByte();
					c.buildList = new WarBuild[len];
					for (int i = 0; i < len; i++) {
						c.buildList[i] = WarBuild.formBytesToList(msg, false);

						// A true boolean means a next-level record follows for this building.
						boolean has = msg.getBoolean();
						if (has) {
							c.buildList[i].nextWarBuild = WarBuild.formBytesToList(msg, true);
						}
					}
				}
			}
		}
	}

	/** 升级建筑等级 **/
	public static void doBuildUpdateLevel(Country c, WarBuild b, UIHandler ui) {
		if (c == null || b == null)
			return;
		Message msg = MsgHandler.createWarBuildLevel(b.buildPos);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// The local deduction and level change happen before reading the optional
				// next-level record.
				b.exeDeductUpdateLevel(c);
				b.doUpdateLevel();
				boolean next = msg.getBoolean();
				if (next) {
					b.nextWarBuild = WarBuild.formBytesToList(msg, true);
				}
				if (ui != null) {
					ui.notifyLayerAction(131);
				}
				UIHandler.alertMessage(Utilities.manageString("%U thăng cấp thành công!", b.buildName));
			}
		}
	}

	public static Object[] doWarDeclareList(Country country, int page, int pageSize) {
		Object[] ret = null;
		if (country == null)
			return ret;
		Message msg = MsgHandler.createWarDeclareList(country.searchBuildingID, (short) page, pageSize);

		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int totalNum = msg.getInt();
				if (totalNum < 0) {
					UIHandler.errorMessage(msg.getString());
					return ret;
				}
				byte len = msg.getByte();
				// Army strength and war type level apply to the whole list; copying them into each
				// row's armyStrength and bookNum lets doWarDeclare show them as costs.
				int selfStrength = msg.getInt();
				int warTypeLevel = msg.getByte();

				Vector data = new Vector();
				for (int i = 0; i < len; i++) {
					Country c = new Country(-1);
					int id = msg.getInt();
					c.id = id;
					String name = msg.getString();
					c.name = name;
					if (country.searchBuildingID <= 0) {
						c.scale = msg.getByte();
					} else {
						c.searchBuildingLevel = msg.getByte();
					}

					c.armyStrength = selfStrength;
					c.bookNum = (short) warTypeLevel;

					data.addElement(c);
				}
				country.countryList = data;
				ret = new Object[] { data, new Integer(totalNum) };
			}
		}
		return ret;
	}
	
	public static Object[] doCommandCreateWarDeclareList(Country country, int page, int pageSize) {
		Object[] ret = null;
		if (country == null)
			return ret;
		Message msg = MsgHandler.createCommandCreateWarDeclareList(country.searchBuildingID,  (short) page, pageSize);

		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int totalNum = msg.getInt();
				if (totalNum < 0) {
					UIHandler.errorMessage(msg.getString());
					return ret;
				}
				
				// List-wide cost values are copied into each row; createwarinfo follows the rows.
				int armyStrength =  msg.getInt();
				int bookNum =  msg.getByte();
				int money =msg.getInt();//所需费用
				byte len = msg.getByte();
				Vector data = new Vector();
				for (int i = 0; i < len; i++) {
					Country c = new Country(-1);
					int id = msg.getInt();// country id
					c.id = id;
					String name = msg.getString();
					c.name = name;
					if (country.searchBuildingID <= 0) {
						c.scale = msg.getByte();
					} else {
						c.searchBuildingLevel = msg.getByte();
					}

					c.armyStrength = armyStrength;//国家军力
					c.bookNum = (short) bookNum;//需要多少book
					c.costmoney=money;
					data.addElement(c);
				}
				country.countryList = data;
				country.createwarinfo=msg.getString();
				ret = new Object[] { data, new Integer(totalNum) };
			}
		}
		return ret;
	}

	public static boolean doWarDeclare(Country country, boolean isTest) {
		boolean ok = false;
		if(country!=null){
			String type="Diễn tập quốc chiến";
			if(!isTest){
				type="Chính thức tuyên chiến";
			}
			String title="Quốc gia tuyên chiến";
			String content="Cần tiêu hao /cFFFF00điểm quân lực %U/p\n Cần tiêu hao/cFFFF00Chỉ Lệnh Thư %U/p\nMi đồng ý gửi quốc gia/cFFFF00[%U]/p %U không？";
			content=Utilities.manageString(content, new String[]{country.armyStrength+"",country.bookNum+"",country.name,type});
			int sure=UIHandler.waitForTwiceSureUI(title, content, 3);
			if(sure==20){
				return ok;
			}
			
			// Practice declarations skip the money form and send 0 and 0; formal ones need two
			// non-negative amounts, where 0 is allowed.
			int fightID1=0,fightID2=0;
			if(!isTest){
				Message msg = GameForm.waitForGameForm(GameForm.createWarDeclare());
				if(msg==null){
					return ok;
				}
				fightID1=msg.getInt();
				fightID2=msg.getInt();
				if(fightID1<0||fightID2<0){
					content="Tiền quốc chiến không nhỏ hơn 0";
					UIHandler.alertMessage(content);
					return ok;
				}
			}
			
			Message msg=MsgHandler.createWarDeclare(country.id, fightID1, fightID2, isTest);
			if(MsgHandler.waitForRequest(msg)){
				ok=true;
				content=isTest?"Tuyên chiến diễn tập thành công":"Tuyên chiến chính thức thành công";
				UIHandler.alertMessage(content);
			}
		}
		return ok;
	}

	public boolean doCommandCreateWarDeclare(Country country) {
		boolean ok = false;
		String title;// 标题
		String content;
		if (country != null) {
			// Uses the argument, not this; the cost text shows the row's army strength, cost money
			// and books.
			title = "Quốc gia tuyên chiến";
			content = "Cần tốn: /cFFFF00 Quân Lực %U/p\n" + " Cần tốn /cFFFF00 Vàng Quốc Khố %U/p\n"
					+ " Cần tốn: /cFFFF00 Chỉ Lệnh Thư %U/p\n" + "Xác nhận cưỡng chế tấn công quốc gia /cFFFF00【%U】/p?";
			content = Utilities.manageString(content, new String[] { country.armyStrength + "", country.costmoney + "",
					country.bookNum + "", country.name });
			int sure = UIHandler.waitForTwiceSureUI(title, content, 3);
			if (sure == 20) {
				return ok;
			}

			Message msg = GameForm.waitForGameForm(GameForm.createWarDeclare());
			if (msg == null) {
				return ok;
			}
			int id1 = msg.getInt();
			int id2 = msg.getInt();
			if (id1 < 0 || id2 < 0) {
				content = "Tiền quốc chiến không nhỏ hơn 0";
				UIHandler.alertMessage(content);
				return ok;
			}

			msg = MsgHandler.createCountryCreateWarCommand(country.id, id1, id2, false);
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					boolean reflash=msg.getBoolean();
					// The country shown by UI type 79 at index 0 is refreshed, and the cooldown
					// row for command 10 is lowered; if that UI is not open, ok stays false even
					// after the request succeeded.
					UIHandler ui=UIHandler.getUIByType(79, 0);
					if(ui!=null){
						UIObject uio=ui.getUIObject();
						if(uio!=null){
							Country cou= uio.getCountry();
							if(cou!=null){
								if(reflash){
									fromBytesReflash(cou, msg);
								}
								uio.setCountry(cou);
								if(cou.commandCoolList[9][1]!=null){
									cou.commandCoolList[9][0]=new Boolean(true);
									cou.commandCoolList[9][1]=new Integer(((Integer)cou.commandCoolList[9][1]).intValue()-1);
								}
								UIHandler.updateCountryInfoUI(ui, cou, true);
								content="Tuyên chiến chính thức thành công";
								UIHandler.alertMessage(content);
								ok=true;
							}
						}
					}
				}
			}
		}
		return ok;
	}

	// 请求开战信息
	public static void doGetWarDeclareInfo() {
		if(SafeLock.doSafeLockVerify()){
			Message msg=MsgHandler.createWarAnswerInfo();
			if(MsgHandler.waitForRequest(msg)){
				msg=MsgHandler.getReceiveMsg();
				if(msg!=null){
					int id=msg.getInt();
					String title;// 标题
					String content;// 内容
					
					String name = msg.getString();
					// The scale arrives 0-based and is shifted for display.
					int scale=msg.getByte()+1;
					int t1 = msg.getInt();
					int t3 = msg.getInt();
					boolean isTest=msg.getBoolean();
					if(isTest){
						content="";
						content+=Utilities.manageString("%U (Cấp %U) mời quốc gia mi vào diễn tập quốc chiến.\n" +
								"Diễn tập quốc chiến chỉ dùng để diễn luyện, không tốn tài nguyên và kiến trúc.", new String[]{name,scale+""});
						title=isTest?"Đồng ý lời mời":"Đồng ý chi tiền";
					}else{
						content="";
						content+=Utilities.manageString("%U (Cấp %U) tuyên chiến với mi: \n" +
								"Tiền quốc chiến: /cFFFF00%U/p  /cc45712%U/p\n" +
								"Mi có thể chọn chi tiền quốc chiến bằng địch, " +
								"quốc chiến thắng có thể nhận về toàn bộ tiền quốc chiến.\n " +
								"Nếu mi từ chối chi, sau khi quốc chiến thắng lợi có thể nhận được tiền quốc chiến của đối phương, tiền chiến tranh trừ vào quốc khố.\n " +
								"Nhưng nếu quốc chiến thất bại, quốc gia mi sẽ bị trừng phạt: \n 1. Kiến trúc bất kì bị giáng 1 cấp \n 2. Nhận cảnh cáo của đối thủ , kéo dài 8 tiếng \n 3. Quân lực giảm 50%, độ phồn vinh giảm 30% mức tối đa của cấp hiện tại\n 4. Mất 15% tiền và vật liệu quốc khố"
								, new String[]{name,scale+"","KNB"+t1,"Bạc"+t3});
						title=isTest?"Đồng ý lời mời":"Đồng ý chi tiền";
					}
					Vector choiceVec=new Vector();
					Vector val=new Vector();
					// Choice codes -1, 30100, 30101 and 30102 go to UIAction; the declaration id
					// is kept in intValue1 of the window's UIObject for that handler.
					Tool.addChoiceMenu(choiceVec, GameText.getText(4),val, -1);
					Tool.addChoiceMenu(choiceVec,GameText.getText(10), val, 30100);
					Tool.addChoiceMenu(choiceVec, title, val, 30101);
					title=isTest?"Từ chối lời mời":"Từ chối chi tiền";
					Tool.addChoiceMenu(choiceVec, title, val, 30102);
					String[] newChoiceValue = Tool.getStringArrayByVector(choiceVec);
					UIObject uio=UIObject.getUIObj(UIHandler.createAreaMessageWin(
							content, newChoiceValue, val, UIAction
									.getUIActionInstance(), (byte) 20, null));
					uio.intValue1=id;
				}
			}
		}
	}
	public static void doWarDeclareAsk(int id){
		if(SafeLock.doSafeLockVerify()){
			Message msg=MsgHandler.createWarDeclareAsk(id);
			if(MsgHandler.waitForRequest(msg)){
				String content;// 内容
				// Only the agree and refuse codes show a result; other ids are sent without a
				// message.
				if(id==WAR_DECLARE_ASK_AGREE){
					content="Thành công đồng ý chi tiền quốc chiến";
					UIHandler.alertMessage(content);
				}else if(id==WAR_DECLARE_ASK_REFUSE){
					content="Thành công từ chối chi tiền quốc chiến";
					UIHandler.alertMessage(content);
				}
			}
		}
	}
	
	// 获取处罚信息
	public static void doWinActionInfo(){
		if(SafeLock.doSafeLockVerify()){
			Message msg=MsgHandler.createWinActionInfo();
			if(MsgHandler.waitForRequest(msg)){
				msg=MsgHandler.getReceiveMsg();
				if(msg!=null){
					int id=msg.getInt();
					Country c=new Country(id);
					String name=msg.getString();
					c.name=name;
					// createTime holds the countdown in minutes here, later formatted by
					// getTimeStrByMin.
					c.createTime=msg.getInt();//倒计时
					int lens=msg.getByte();
					for(int i=0;i<lens;i++){
						byte type=msg.getByte();
						byte level=msg.getByte();
						// buildingList on this temporary instance holds byte pairs rather than
						// attribute rows, and doWinActionDo reads them that way.
						c.buildingList.addElement(new byte[]{type,level});
					}
					
					c.warnInfoList=new Vector();
					lens=msg.getByte();
					for(int i=0;i<lens;i++){
						byte type=msg.getByte();
						String str=msg.getString();
						c.warnInfoList.addElement(new Object[]{new Byte(type),str});
					}
					Vector choiceVec=new Vector();
					Vector val=new Vector();
					Tool.addChoiceMenu(choiceVec, GameText.getText(4),val, -1);
					Tool.addChoiceMenu(choiceVec, "Thực hiện trừng phạt", val, 30106);
					String[] newChoiceValue = Tool.getStringArrayByVector(choiceVec);
					String content="Mi có thể trừng phạt [%U] : \n"+
					"1.Giảm 1 cấp kiến trúc của đối phương\n" +
					"2.Gửi cảnh cáo tới mọi người dân của đối phương, thông tin bảo lưu 48 tiếng \n" +
					"3.Giảm 50% quân lực của địch, giảm 30% độ phồn vinh tối đa của đối phương \n" +
					"4.Đoạt 15% tiền và vật liệu quốc khố\n" +
					"Trong 2h sau khi quốc chiến kết thúc hãy chọn lựa trừng phạt, nếu không sẽ coi là hủy bỏ.\n" +
					"(Thời gian có hiệu lực còn lại %U)";
					content=Utilities.manageString(content, new String[]{c.name,Utilities.getTimeStrByMin((int)c.createTime, true)});
					UIObject uio=UIObject.getUIObj(UIHandler.createAreaMessageWin(
							content, newChoiceValue, val, UIAction
									.getUIActionInstance(), (byte) 22, null));
					uio.setCountry(c);
				}
			}
		}
	}
	
	public static void doWinActionDo(Country country){
		if(country==null)return ;
		Message msg=GameForm.waitForGameForm(GameForm.createWinActionDo(country));
		if(msg!=null){
			int selectBuid=msg.getInt();
			int selectWarn=msg.getInt();
			byte newSelectBuid=0;
			byte newSelectWarn=0;
			// The form returns positions; out-of-range picks send code 0 instead of a building or
			// warning type.
			if(!Tool.isArrayIndexOutOfBounds(selectBuid,country.buildingList)){
				byte[] buid=(byte[])country.buildingList.elementAt(selectBuid);
				newSelectBuid=buid[0];
			}
			
			if(!Tool.isArrayIndexOutOfBounds(selectWarn, country.warnInfoList)){
				Object[] buid=(Object[])country.warnInfoList.elementAt(selectWarn);
				newSelectWarn=(Byte)buid[0];
			}
			msg=MsgHandler.createWinActionDo(country.id, newSelectBuid, newSelectWarn);
			if(MsgHandler.waitForRequest(msg)){
				String content="";
				content="Thực hiện trừng phạt thành công!";
				UIHandler.alertMessage(content);
			}
		}
	}
	
	public String getWarFightInfo(){
		String str="";
		// Status values 2 and 3 share the match text, and isAttack decides which name is listed as
		// attacker; only status 2 adds the money lines.
		switch(status){
		case 0:
			str="Và không tham gia quốc chiến nào ";
			break;
		case 1:
			str="Trong quốc chiến bị đánh bại, ở vào trạng thái hệ thống bảo vệ, tạm không bị tấn công.";
			break;
		case 2:
		case 3:
			if(status==2){
				str+="Hình thức quốc chiến: Chính thức\n";
			}else if(status==3){
				str+=" Hình thức quốc chiến: Diễn tập\n";
			}
			if (isAttack) {
				str += Utilities.manageString("%U(Công)\nvs\n%U(Thủ)\n", new String[] {
						name, fightCountry });
			} else {
				str += Utilities.manageString("%U(Công)\nvs\n%U(Thủ)\n", new String[] {
						fightCountry, name });
			}
			str +=Utilities.manageString("Thời gian: %U\n", countryFightTime);
			if(status==2){
				str+=Utilities.manageString("Tiền đặt cọc: /cFFFF00%U/p  /cc45712%U/p\nBên thủ ứng đáp: %U",
						new String[]{"KNB"+fightMoney1,"Bạc"+fightMoney3,getWarTypeText(fightType) });
			}
			break;
		case 4:
			str+="Quốc gia này trong trạng thái đang yêu cầu ";
			break;
		}
		
		return str;
	}
	
	public boolean doCountryKingCommand(byte type){
		boolean ok=false;
		if (SafeLock.doSafeLockVerify()) {
			if (!isKing(GameWorld.myPlayer)) {
				UIHandler.alertMessage("Mi không phải quốc vương, không có quyền thao tác!");
				return ok;
			}
			
			Message msg = GameForm.waitForGameForm(GameForm.createkingCommandForm());
			if(msg==null)return ok;
			
			int mit_count = msg.getInt();
			
			// Accepts 10 to 100 inclusive, which fits the byte the request carries.
			if(mit_count<10 || mit_count>100){
				UIHandler.alertMessage("Nhập số lượng Chỉ Lệnh Thư trong khoảng 10-100.");
				return ok;
			}
			
			msg = MsgHandler.createCountryKingCommand((byte)mit_count);
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					short award=0;
					if(msg.getBoolean()){
						fromBytesReflash(this, msg);
						award=msg.getShort();
					}
					// Row type - 1 is lowered the same way as in doCountryBookUse.
					if(commandCoolList[type-1][1]!=null){
						commandCoolList[type-1][0]=new Boolean(true);
						commandCoolList[type-1][1]=new Integer(((Integer)commandCoolList[type-1][1]).intValue()-1);
					}
					String content="Mi đã dùng lệnh “Tăng Phồn Vinh“ thành công. Quốc gia thông qua nhiệm vụ có thể tăng độ Phồn Vinh nhận được /c00FF00%U%/p. Hiệu ứng tăng duy trì 24 giờ.";
					content=Utilities.manageString(content, award+"");
					UIHandler.alertMessage(content);
					ok=true;
				}
			}
			
			
		}
		return ok;
	}
	
	public boolean doCountryCreateWarCommand(byte type){
		boolean ok=false;
		if (SafeLock.doSafeLockVerify()) {
			if (!isKing(GameWorld.myPlayer)) {
				UIHandler.alertMessage("Mi không phải quốc vương, không có quyền thao tác!");
				return ok;
			}
			
			// A fresh instance is fetched and shown on status page 3; the war text is read back
			// from UI type 79 at index 3, and true is returned even when that fetch failed.
			Country c=new Country(this.id);
			if(!c.isTemp()){
				Country.getCountryInfo(c);
			}
			UIHandler.createCountryStatusUI(c, (byte) 3);
			
			UIHandler ui=UIHandler.getUIByType(79, 3);
			if(ui!=null){
				UIObject uio=ui.getUIObject();
				if(uio!=null){
					Country cou= uio.getCountry();
					if(cou!=null){
						UIHandler.alertMessage(cou.createwarinfo);
					}
				}
			}
			ok=true;
			
		}
		return ok;
	}
	
	public String getWarFightInfo2(){
		String str="";
		// Same layout as getWarFightInfo but the names come from countryName1 and countryName2.
		if(status==2){
			str+="Hình thức quốc chiến: Chính thức\n";
		}else if(status==3){
			str+=" Hình thức quốc chiến: Diễn tập\n";
		}
		
		str += Utilities.manageString("%U(Công)\nvs\n%U(Thủ)\n", new String[] {
				countryName1, countryName2 });
		str +=Utilities.manageString("Thời gian: %U\n", countryFightTime);
		if(status==2){
			str+=Utilities.manageString("Tiền quốc chiến: /cFFFF00%U/p  /cc45712%U/p\nBên thủ ứng đáp: %U",
					new String[]{"KNB"+fightMoney1,"Bạc"+fightMoney3,getWarTypeText(fightType) });
		}
		return str;
	}

	public String getMoney1() {
		// Money getters format through Tool.getMoneyText with mode 1.
		return Tool.getMoneyText(money1, 1);
	}

	public String getMoney2() {
		return Tool.getMoneyText(money2, 1);
	}

	public String getMoney3() {
		return Tool.getMoneyText(money3, 1);
	}

	public String getWood() {
		return Tool.getMoneyText(wood, 1);
	}

	public String getStone() {
		return Tool.getMoneyText(stone, 1);
	}

	public String getIron() {
		return Tool.getMoneyText(iron, 1);
	}

	public String getFightMoney1() {
		return Tool.getMoneyText(fightMoney1, 1);
	}
	public String getFightMoney3() {
		return Tool.getMoneyText(fightMoney3, 1);
	}
	public int getScale() {
		// Turns the 0-based scale into the displayed level.
		return this.scale + 1;
	}

	public static void doCountryGetVipItem() {
		Player p = GameWorld.myPlayer;
		if (p != null) {
			Message msg = new Message(15074);
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					byte err = msg.getByte();
					// A negative error byte carries a text; otherwise three amounts follow, each
					// added and named only when positive, then an item section.
					if (err < 0) {
						String content = msg.getString();
						UIHandler.alertMessage(content);
					} else {
						String content = "";
						int money1 = msg.getInt();
						int money2 = msg.getInt();
						int money3 = msg.getInt();
						if (money1 > 0) {
							p.money1 += money1;
							content += money1 + Model.getMoneyText(11);
						}
						if (money2 > 0) {
							p.money2 += money2;
							content += money2 + Model.getMoneyText(12);
						}
						if (money3 > 0) {
							p.money3 += money3;
							content += money3 + Model.getMoneyText(13);
						}
						content += MsgHandler.processAddItemMsg(msg, -1);
						UIHandler.alertMessage(content);
					}
				}
			}
		}
	}

	public static void doSeeCountryStoragePet(Item itm) {
		if (itm != null) {
			// Casts to ShopItem for the unique id, so only store items work; the pet detail is
			// parsed into a new MyPet and shown.
			Message msg = new Message(15075);
			msg.putLong(((ShopItem) itm).uid);
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					byte err = msg.getByte();
					if (err < 0) {
						String content = msg.getString();
						UIHandler.alertMessage(content);
					} else {
						MyPet mPet = new MyPet(null);
						MyPet.fromBytesDetail(msg, mPet);
						mPet.refreshWorldSprite();
						UIHandler.createPetInfoUI(mPet, null, (byte) 6);
					}
				}
			}
		}
	}
}
