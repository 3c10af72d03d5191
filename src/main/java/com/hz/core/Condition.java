/*
 * Conditions are read from a byte stream, tested against a player, described as text and, for kill
 * counts, updated in place. Each condition holds a type code, an invert flag and a byte array
 * whose layout depends on the type. fromBytes builds the object, and isConditionOfSatisfy then
 * decodes the array field by field in checkCondition. getConditionDesc and getAcceptConditionDesc
 * decode the same array into colored text. setKilledMonsterNum rewrites the array with a new kill
 * count, so later checks and descriptions see the updated progress.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameWorld;
import com.hz.string.PowerString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Condition {

	/**
	 * The codes below are the first byte of every serialized condition, and each one selects how
	 * the data bytes are laid out and read in checkCondition and in the description methods.
	 */
	public static final byte CONDITION_NONE = 0;

	public static final byte CONDITION_LEVEL = 1;

	public static final byte CONDITION_KILL_MONSTER = 2;

	public static final byte CONDITION_MONEY = 3;

	public static final byte CONDITION_MONEY2 = 4;

	public static final byte CONDITION_MONEY3 = 5;

	public static final byte CONDITION_HONOR = 6;

	public static final byte CONDITION_HAVE_ITEM = 7;

	public static final byte CONDITION_EQUIP_ITEM = 8;

	public static final byte CONDITION_MISSION_DONE = 9;

	public static final byte CONDITION_MISSION_DOING = 10;

	public static final byte CONDITION_SCHOOL = 11;

	public static final byte CONDITION_IN_MAP = 12;

	public static final byte CONDITION_AFTER_DATE = 13;

	public static final byte CONDITION_AFTER_TIME = 14;

	public static final byte CONDITION_SEX = 15;

	public static final byte CONDITION_IN_GUILD = 16;

	public static final byte CONDITION_HAVE_BUFF = 17;

	public static final byte CONDITION_PLAYER_HP = 18;

	public static final byte CONDITION_PLAYER_MP = 19;

	public static final byte CONDITION_PLAYER_CON = 20;

	public static final byte CONDITION_PLAYER_STR = 21;

	public static final byte CONDITION_PLAYER_ITL = 22;

	public static final byte CONDITION_PLAYER_AGI = 23;

	public static final byte CONDITION_VIP = 24;
	
	public static final byte CONDITION_CITY_ID = 25;//攻城用的 
	
	public static final byte CONDITION_CITY_SCALE = 26;
	
	public static final byte CONDITION_CITY_LEVEL = 27;
	
	public static final byte CONDITION_CITY_BRANCH = 28;
	
	public static final byte CONDITION_CITY_DEGREE = 29;
	
	public static final byte CONDITION_CITY_ARMY = 30;
	
	public static final byte CONDITION_CITY_ISMASTER = 31;
	
	public static final byte CONDITION_JOB = 32;
	
	public static final byte CONDITION_COUNTRY_RANK = 33;
	
	public static final byte CONDITION_COUNTRY_RANK_2 = 34;

	/**
	 * Set only by the constructor and read by every switch or if chain; it has no setter, so a
	 * condition never changes kind.
	 */
	private byte type; //条件类型

	/**
	 * Any nonzero value inverts the result of checkCondition after the case has been evaluated;
	 * zero keeps it as is.
	 */
	public byte not = 0; //是否反向

	/**
	 * Raw field bytes for this condition. For CONDITION_KILL_MONSTER it is replaced by
	 * setKilledMonsterNum, so holders of the old array do not see updates.
	 */
	public byte[] data; //条件数据

	public Condition(byte type) {
		this.type = type;
	}

	/**
	 * Record layout is one type byte, one invert byte, one unsigned length byte, then that many
	 * data bytes; the stream must be positioned at the type byte.
	 */
	public static Condition fromBytes(DataInputStream in) throws Exception {
		Condition condition = new Condition(in.readByte());
		condition.not = in.readByte();
		// Masking makes the length unsigned, so a length byte of 0xC8 gives a 200-byte array
		// instead of a negative size; data can hold at most 255 bytes.
		byte[] data = new byte[in.readByte() & 0xFF];
		in.readFully(data);
		condition.data = data;
		return condition;
	}

	/**
	 * Any exception from decoding, such as running out of bytes, yields false even when the invert
	 * flag is set, because the inversion happens inside checkCondition.
	 */
	public boolean isConditionOfSatisfy(Player player) {
		boolean result = false;
		// The stream is built before the try block, so data must already be set (fromBytes sets
		// it) or the call fails here.
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			result = checkCondition(player, dis);
		} catch (Exception e) {
			result = false;
		} finally {
			Tool.safeCloseInputStream(bais);
			Tool.safeCloseInputStream(dis);
		}
		return result;
	}

	/**
	 * Each case must read its fields in the exact stored order, because the stream is sequential;
	 * reading one field too few or too many shifts every later field. Trailing bytes that a case
	 * does not read are ignored.
	 */
	private boolean checkCondition(Player player, DataInputStream dis) throws Exception {
		boolean result = false;
		// With a null player the result is false, and the invert flag is never applied.
		if(player != null) {
			boolean ok = false;
			switch(type) {
			case CONDITION_LEVEL://等级
				int playerLevel = player.getLevel();
				// The threshold is a signed byte, so only requirements from -128 to 127 can be
				// encoded; level 30 against a stored 25 passes.
				byte conditionLevel = dis.readByte();
				ok = playerLevel >= conditionLevel;
				break;
			case CONDITION_KILL_MONSTER:
				// The leading short and string are skipped only to reach the two count bytes.
				// Success compares the stored killed count with the stored target, not live player
				// data, so it depends on setKilledMonsterNum having kept data current.
				dis.readShort();
				dis.readUTF();
				byte toKill = dis.readByte();
				byte alKill = dis.readByte();
				ok = alKill >= toKill;
				break;
			case CONDITION_MONEY://需要金钱
				int need = dis.readInt();
				int has = player.get(11);
				ok = has >= need;
				break;
			case CONDITION_MONEY2://需要铜币
				// The requirement is first tested against the value at index 12, and only on
				// failure against index 11 alone; the two are never added. For example, need 100
				// with 50 and 120 passes through the second test.
				need = dis.readInt();
				has = player.get(12);
				ok = has >= need;
				if (!ok) {
					has = player.get(11);
					ok = has >= need;
				}
				break;
			case CONDITION_MONEY3://需要元宝
				need = dis.readInt();
				has = player.get(13);
				ok = has >= need;
				break;
			case CONDITION_HONOR:
				// The threshold is stored as a short here, while the money cases store an int.
				int needHonor = dis.readShort();
				int myHonor = player.get(16);
				ok = myHonor >= needHonor;
				break;
			case CONDITION_HAVE_ITEM://需要物品
				int id = dis.readInt();
				String name = dis.readUTF();
				// The item name is read only to reach the count byte; the name itself does not
				// affect the check.
				int num = dis.readByte();
				int haveNum = player.getItemNumByIdInBag(id);
				ok = haveNum >= num;
				break;
			case CONDITION_EQUIP_ITEM:
				int itemId = dis.readInt();
				String sss = dis.readUTF();
				ok = player.isEquipItemByIdInEquip(itemId);
				break;
			case CONDITION_MISSION_DONE:
				short missionId = dis.readShort();
				String desc = dis.readUTF();
				ok = Mission.isMissionFinish(player, missionId);
				break;
			case CONDITION_MISSION_DOING:
				missionId = dis.readShort();
				desc = dis.readUTF();
				Mission mission = player.getMissionById(missionId);
				ok = mission != null;
				break;
			case CONDITION_SCHOOL:
				byte race = dis.readByte();
				ok = player.getRace() == race;
				break;
			case CONDITION_IN_MAP:
				missionId = dis.readShort();
				desc = dis.readUTF();
				// The short read just above holds the required map id, compared with the world's
				// current map rather than anything on the player.
				ok = GameWorld.getCurMapID() == missionId;
				break;
			case CONDITION_AFTER_DATE:
				byte month = dis.readByte();
				byte day = dis.readByte();
				// Month and day are consumed but not compared, so this case, like the hour and
				// minute case below, passes whenever the bytes are present.
				ok = true;
				break;
			case CONDITION_AFTER_TIME:
				byte hour = dis.readByte();
				byte minute = dis.readByte();
				ok = true;
				break;
			case CONDITION_SEX:
				// No data is read; the case passes only when the value at index 103 is 0.
				int gender = player.get(103);
				ok = gender == 0;
				break;
			case CONDITION_HAVE_BUFF:
				// The id byte is consumed but not checked against the player, so the case passes
				// once the byte is present.
				byte skillId = dis.readByte();
				ok = true;
				break;
			case CONDITION_PLAYER_HP:
				need = dis.readInt();
				has = player.get(2);
				ok = has >= need;
				break;
			case CONDITION_PLAYER_MP:
				need = dis.readInt();
				has = player.get(3);
				ok = has >= need;
				break;
			case CONDITION_PLAYER_CON://体力
				short con = dis.readShort();
				has = player.get(7);
				ok = has >= con;
				break;
			case CONDITION_PLAYER_STR://力量
				short str = dis.readShort();
				has = player.get(6);
				ok = has >= str;
				break;
			case CONDITION_PLAYER_ITL://智力
				short itl = dis.readShort();
				has = player.get(9);
				ok = has >= itl;
				break;
			case CONDITION_PLAYER_AGI://敏捷
				short agi = dis.readShort();
				has = player.get(8);
				ok = has >= agi;
				break;
			case CONDITION_VIP:
				byte vip = dis.readByte();
				boolean isVip = GameWorld.isVip(player);
				int superqq = player.getSuperQqLevel();
				// A player who is neither VIP nor has a positive getSuperQqLevel fails regardless
				// of the stored level.
				if (!isVip && superqq <= 0) {
					ok = false;
				} else if(player.getVipLevel() < vip && player.getSuperQqLevel() < vip){
					ok = false;
				} else {
					ok = true;
				}
				break;
			case CONDITION_CITY_SCALE:
				byte cityScale = dis.readByte();
				// The city cases compare against static world values, so the player argument only
				// gates the null check.
				ok = GameWorld.cityScale >= cityScale;
				break;
			case CONDITION_CITY_LEVEL:
				byte cityLevel = dis.readByte();
				ok = GameWorld.cityLevel >= cityLevel;
				break;
			case CONDITION_CITY_DEGREE:
				int degree = dis.readInt();
				ok = GameWorld.cityDegree >= degree;
				break;
			case CONDITION_CITY_ARMY:
				int army = dis.readInt();
				ok = GameWorld.cityArmy >= army;
				break;
			case CONDITION_CITY_ISMASTER:
				// No data is read; the world's own player id is compared, not the id of the player
				// passed in.
				if(GameWorld.getPlayerID() == GameWorld.cityMasterId) {
					ok = true;
				} else {
					ok = false;
				}
				break;
			case CONDITION_JOB:
				byte job = dis.readByte();
				if(player.getJob() != job) {
					ok = false;
				} else {
					ok = true;
				}
				break;
			case CONDITION_COUNTRY_RANK:
				byte rank = dis.readByte();
				// Rank 8 is tested through status bit 8192; every other rank needs an exact match
				// with the value at index 111.
				if (rank == 8)
				{
					ok = player.isStatusBit(8192);//限制为丞相
				}
				else
				{
					if(player.get(111) != rank) {
						ok = false;
					} else {
						ok = true;
					}
				}
				
				break;
			case CONDITION_COUNTRY_RANK_2:
				rank = dis.readByte();
				// Unlike the exact match above, this passes for any value at index 111 equal to or
				// above the stored rank.
				if(player.get(111) < rank) {
					ok = false;
				} else {
					ok = true;
				}
				break;
			default:
				// 未处理的条件类型视为满足
				ok = true;
				break;
			}
			// Inversion applies to every case, including those that always set ok to true, so an
			// inverted always-true case always fails.
			if(not != 0) {
				result = !ok;
			} else {
				result = ok;
			}
		}
		return result;
	}

	/**
	 * 获得达成条件的前置条件置
	 */
	public String getConditionDesc() {
		// Types that carry no data bytes get no description here, because the dispatch below is
		// never reached.
		if(data == null || data.length <= 0)
			return null;
		// Stays null if any read throws, so callers get null both for empty data and for malformed
		// data.
		String result = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			StringBuffer desc = new StringBuffer();
			if(type == CONDITION_KILL_MONSTER) {//杀死怪物2
				dis.readShort();
				String monsterName = dis.readUTF();
				byte toKill = dis.readByte();
				byte alKill = dis.readByte();
				desc.append("Hủy diệt");
				desc.append(PowerString.makeColorString(monsterName, 0xFFFF00));//Color.yellow
				// The shown progress is capped at the target, so 7 kills of 5 display as 5/5.
				alKill = (byte) (alKill > toKill ? toKill : alKill);
				desc.append(PowerString.makeColorString(String.valueOf(alKill) + "/" + String.valueOf(toKill), 0xFF0000));//Color.red
			} else if(type == CONDITION_HAVE_ITEM) {//物品7
				int itemId = dis.readInt();
				String itemName = dis.readUTF();
				int num = (int) dis.readByte();
				// Item progress uses the local player's bag at call time rather than a stored
				// count, and is capped like the kill count: 4 held of 3 shows 3/3.
				int myNum = GameWorld.myPlayer.getItemNumByIdInBag(itemId);
				desc.append("Nhận được");
				desc.append(PowerString.makeColorString(itemName, 0xFFFF00));//Color.yellow
				myNum = myNum > num ? num : myNum;
				desc.append(PowerString.makeColorString(String.valueOf(myNum) + "/" + String.valueOf(num), 0xFF0000));//Color.red
			} else if(type == CONDITION_MISSION_DONE) {//完成任务
				short missionId = dis.readShort();
				// The mission name is colored 0xFF00 once the mission counts as finished for the
				// local player, and 0xFF0000 otherwise.
				desc.append(Utilities.manageString("Xong nhiệm vụ <%U>",PowerString.makeColorString(dis.readUTF(), Mission.isMissionFinish(GameWorld.myPlayer, missionId) ? 0xFF00 : 0xFF0000)));
			} else if(type == CONDITION_HONOR) {//荣誉6
				desc.append(Utilities.manageString("Cần độ Cống Hiến %U", PowerString.makeColorString(dis.readShort() + "", 0xFF0000)));
			} else if (type == CONDITION_MONEY) {
				int moneyneed = dis.readInt();
				desc.append(Utilities.manageString("Yêu cầu %U", Model.getMoneyText(11) + PowerString.makeColorString(moneyneed+"", 0xFF0000))); 
			} else if (type == CONDITION_MONEY2) {
				int moneyneed = dis.readInt();
				desc.append(Utilities.manageString("Yêu cầu %U", Model.getMoneyText(12) + PowerString.makeColorString(moneyneed+"", 0xFF0000))); 
			} else if (type == CONDITION_MONEY3) {
				int moneyneed = dis.readInt();
				desc.append(Utilities.manageString("Yêu cầu %U", Model.getMoneyText(13) + PowerString.makeColorString(moneyneed+"", 0xFF0000)));
			} else if (type == CONDITION_CITY_DEGREE) {
				int degree = dis.readInt();
				desc.append(Utilities.manageString("Cần độ Phồn Vinh của thành %U", 
						PowerString.makeColorString(degree + "", 0xFF0000)));
			}  else if (type == CONDITION_CITY_ARMY) {
				int degree = dis.readInt();
				desc.append(Utilities.manageString("Cần điểm Quân Lực của thành %U", 
						PowerString.makeColorString(degree + "", 0xFF0000)));
			} else {
				// Every type not handled above, including unknown codes, is passed on with the
				// stream still unread. Its fields are decoded there, and an unknown type appends
				// nothing, so the result is an empty string.
				getAcceptConditionDesc(desc, dis);
			}
			result = desc.toString();
		} catch (Exception e) {
		} finally {
			Tool.safeCloseInputStream(dis);
			Tool.safeCloseInputStream(bais);
		}
		return result;
	}
	

	/**
	 * 获得达成条件desc
	 * @param desc
	 * @param dis
	 * @throws Exception
	 */
	public void getAcceptConditionDesc(StringBuffer desc, DataInputStream dis) throws Exception {
		// This must be called with the stream at the first data byte, and each branch consumes the
		// same field layout that checkCondition reads for that type.
		if(type == CONDITION_LEVEL) {//等级1
			byte level = dis.readByte();
			desc.append(Utilities.manageString("Đạt cấp %U", PowerString.makeColorString(level + "", 0xFF0000)));
		} else if(type == CONDITION_EQUIP_ITEM) {//装备物品8
			int itemId = dis.readInt();
			String itemName = dis.readUTF();
			desc.append(Utilities.manageString("Trên người trang bị %U",PowerString.makeColorString(itemName, 0xFF0000)));
		} else if(type == CONDITION_MISSION_DOING) {//任务正在做10
			short missionId = dis.readShort();
			String missionName = dis.readUTF();
			desc.append(Utilities.manageString("Nhận nhiệm vụ  %U",PowerString.makeColorString(missionName, 0xFF0000)));
		} else if(type == CONDITION_SCHOOL) {//派11
			byte job = dis.readByte();
			desc.append(Utilities.manageString("Tộc %U",PowerString.makeColorString(Define.getRaceString(job), 0xFF0000)));//Color.red
		} else if(type == CONDITION_JOB) {//职业
			byte classType = dis.readByte();
			desc.append(Utilities.manageString("Phái %U",PowerString.makeColorString(Define.getJobString(classType), 0xFF0000)));//Color.red
		} else if(type == CONDITION_COUNTRY_RANK) {//官阶
			byte level = dis.readByte();
			desc.append(Utilities.manageString("Bậc quan là %U",PowerString.makeColorString(Define.getRankString(level), 0xFF0000)));//Color.red
		} else if(type == CONDITION_COUNTRY_RANK_2) {//官阶
			byte level = dis.readByte();
			desc.append(Utilities.manageString("Bậc quan đạt %U",PowerString.makeColorString(Define.getRankString(level), 0xFF0000)));//Color.red
		} else if(type == CONDITION_IN_MAP) {//到达地图12
			// The map id is read only to reach the name that follows it.
			int mapId = dis.readShort();
			String mapName = dis.readUTF();
			desc.append(Utilities.manageString("Tới bản đồ %U",PowerString.makeColorString(mapName, 0xFF0000)));//Color.red
		} else if(type == CONDITION_AFTER_DATE) {//到达日期13
			byte month = dis.readByte();
			byte day = dis.readByte();
			desc.append(Utilities.manageString("Tới %U ",PowerString.makeColorString(Utilities.manageString("Tháng %U ngày %U", new String[]{month+"",day+""}),0xFF0000)));//Color.red
		} else if(type == CONDITION_AFTER_TIME) {//到达时间14
			byte hour = dis.readByte();
			byte minute = dis.readByte();
			desc.append(Utilities.manageString("Tới %U ",PowerString.makeColorString(Utilities.manageString("%U giờ %U phút", new String[]{hour+"",minute+""}),0xFF0000)));//Color.red
		}  else if(type == CONDITION_SEX) {//性别15
			// The sex, guild and city-master branches read no data, so the text is fixed; as noted
			// in getConditionDesc, it only appears when data is not empty.
			desc.append("Nam");
		} else if(type == CONDITION_IN_GUILD) {//在公会16
			desc.append("Vào bang hội");
		} else if (type == CONDITION_HAVE_BUFF) {//前置BUFF
			byte buffId = dis.readByte();
			// The buff id is shown as a plain number, with no color applied.
			desc.append(Utilities.manageString("Có Buf%U", buffId+""));
		} else if (type == CONDITION_PLAYER_HP) {//自身HP达到18
			int hp = dis.readInt();
			desc.append(Utilities.manageString("HP đạt %U", PowerString.makeColorString(hp + "", 0xFF0000)));
		} else if (type == CONDITION_PLAYER_MP) {
			int mp = dis.readInt();
			desc.append(Utilities.manageString("MP đạt %U", PowerString.makeColorString(mp + "", 0xFF0000)));
		} else if (type == CONDITION_PLAYER_CON) {
			short con = dis.readShort();
			desc.append(Utilities.manageString("Thể Lực đạt %U", PowerString.makeColorString(con + "", 0xFF0000)));
		} else if (type == CONDITION_PLAYER_STR) {
			short str = dis.readShort();
			desc.append(Utilities.manageString("Sức Mạnh đạt %U", PowerString.makeColorString(str + "", 0xFF0000)));
		} else if (type == CONDITION_PLAYER_ITL) {
			short itl = dis.readShort();
			desc.append(Utilities.manageString("Trí Lực đạt %U", PowerString.makeColorString(itl + "", 0xFF0000)));
		} else if (type == CONDITION_PLAYER_AGI) {
			short agi = dis.readShort();
			desc.append(Utilities.manageString("Nhanh Nhẹn đạt %U", PowerString.makeColorString(agi + "", 0xFF0000)));
		} else if (type == CONDITION_VIP) {
			byte vipLevel = dis.readByte();
			desc.append(Utilities.manageString("Đạt cấp %U", "VIP" + PowerString.makeColorString(vipLevel + "", 0xFF0000)));
		} else if (type == CONDITION_CITY_SCALE) {
			byte toScale = dis.readByte();
			desc.append(Utilities.manageString("Quy mô thành đạt %U", 
					PowerString.makeColorString(toScale + "", 0xFF0000)));
		} else if (type == CONDITION_CITY_LEVEL) {
			byte toLevel = dis.readByte();
			desc.append(Utilities.manageString("Cấp thành đạt %U", 
					PowerString.makeColorString(toLevel + "", 0xFF0000)));
		} else if (type == CONDITION_CITY_BRANCH) {
			byte toLevel = dis.readByte();
			desc.append(Utilities.manageString("Hoàn thành nhiệm vụ thành trì %U", 
					PowerString.makeColorString(toLevel + "", 0xFF0000)));
		} else if (type == CONDITION_CITY_ISMASTER) {
			desc.append("Thành chủ");
		}
	}
	
	/**
	 * Resets the stored kill count to zero for every mission id, because the clean flag skips the
	 * id match.
	 */
	public void cleanKillMonster() {
		setKilledMonsterNum(0, 0, true, null);
	}
	
	/**
	 * Adds to the kill count only when missionId equals the id stored in data, and appends a
	 * progress line to result when one is given.
	 */
	public void updateKilledMonsterNum(int missionId, int monsterNum, StringBuffer result) {
		setKilledMonsterNum(missionId, monsterNum, false, result);
	}

	/**
	 * 杀怪任务更新已杀怪物的数量
	 * @param missionId
	 */
	public void setKilledMonsterNum(int missionId, int monsterNum, boolean clean, StringBuffer result) {
		// Other types are left unchanged. The record is decoded, adjusted and written back in the
		// same layout, so the mission id, name and target are kept.
		if(type == CONDITION_KILL_MONSTER) {
			ByteArrayInputStream dataIn = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(dataIn);
			ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(dataOut);
			try {
				short curMissionId = in.readShort();
				String monsterName = in.readUTF();
				byte toKill = in.readByte();
				byte alKill = in.readByte();
				if(clean) {
					alKill = 0;
				} else {
					if(curMissionId == missionId) {
						int sum = alKill + monsterNum;
						// The sum is capped at Byte.MAX_VALUE so the stored byte cannot wrap
						// negative; 120 kills plus 10 store 127.
						alKill = (byte) (sum > Byte.MAX_VALUE ? Byte.MAX_VALUE : sum);
						if(result != null) {
							result.append("" + PowerString.makeColorString("Nhiệm vụ: ", 0xFFFF00) + monsterName + " " + PowerString.makeColorString(alKill + "", alKill >= toKill ? 0xFF00 : 0xFF0000) + "/" + toKill + "\n");
						}
					}
				}
				// All four fields are rewritten even when nothing changed. If decoding throws an
				// IOException, the assignment to data is skipped and the old bytes remain.
				out.writeShort(curMissionId);
				out.writeUTF(monsterName);
				out.writeByte(toKill);
				out.writeByte(alKill);
				data = dataOut.toByteArray();
			} catch (IOException e) {
			} finally {
				Tool.safeCloseInputStream(in);
				Tool.safeCloseInputStream(dataIn);
				Tool.safeCloseOutputStream(out);
				Tool.safeCloseOutputStream(dataOut);
			}
		}
	}
	
	public void updateHaveItemNum(int itemId, StringBuffer desc) {
		if(type == CONDITION_HAVE_ITEM) {
			Player player = GameWorld.myPlayer;
			if(player != null) {
				ByteArrayInputStream dataIn = new ByteArrayInputStream(data);
				DataInputStream in = new DataInputStream(dataIn);
				try {
					int curItemId = in.readInt();
					String itemName = in.readUTF();
					byte num = in.readByte();
					// The bag count is taken for the id passed in, and text is appended only when
					// that id matches the stored item. The result reads as "  (myNum/num)",
					// colored 0xFF00 when the count is reached and 0xFF0000 otherwise.
					int myNum = player.getItemNumByIdInBag(itemId);
					if(curItemId == itemId) {
						desc.append("  (" + PowerString.makeColorString(String.valueOf(myNum), myNum >= num ? 0xFF00 : 0xFF0000) + "/" + num + ")");
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * @return 类型
	 */
	public byte getType() {
		return type;
	}
}
