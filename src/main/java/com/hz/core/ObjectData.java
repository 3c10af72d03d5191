/*
 * A general record whose int0–int2, str0–str3, byte0 and long0 slots take their meaning from the
 * factory that fills them: world-map positions, world-map entries, player events or country-war
 * missions. Each country-war parser reads its own message layout. The setCountry/getCountry
 * accessors name the slots they share: int0 is the participant count, int1 the limit and str0 the
 * semicolon-joined names. status is a bit field read and written through Tool.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectData {
	/** 选中状态 **/
	public static final int STATUS_IS_SELECT = 0x01;
	public int int0;
	public int int1;
	public int int2;
	/**
	 * Bit field; the createWorld factories overwrite it whole with the value they are given.
	 */
	private int status;
	public byte byte0;
	public String str0;
	public String str1;
	public String str2;
	public String str3;
	public long long0;
	private Vector countryAssignIds;
	private Object countryMission;
	 /**
	 * 设置状态位
	 * @param isSet
	 * @param index
	 */
	public void setStatus(boolean isSet, int index) {
		// index is passed to Tool.setBit as given; callers in this class pass STATUS_IS_SELECT.
		status = Tool.setBit(isSet, index, status);
	}

	/**
	 * 状态位是否设置
	 * @param index
	 * @return
	 */
	public boolean isStatus(int index) {
		return Tool.isBit(index, status);
	}
	 /**
	 * @return status
	 */
	public int getMapStatus() {
		return status;
	}
	
	public static ObjectData createWorldMapPosObject(int leftNum, int rightNum, int num2,String remark,int state) {
		ObjectData data = new ObjectData();
		data.int0 = leftNum;
		data.int1 = rightNum;
		data.int2	= num2;
		data.status = state;
		data.str0 = remark;
		return data;
	}
	
	// 世界地图
	public static ObjectData createWorldMapObject(int leftNum, String remark, String label,int status,byte mode) {
		ObjectData data = new ObjectData();
		data.int0 = leftNum;
		data.str0 = remark;
		data.str1 = label;
		data.status = status;
		data.byte0 = mode;
		return data;
	}
	public static ObjectData fromPlayerEventBytes(int xx, int yy, byte type,long longValue,String desc,String detail,String strName,String remark) {
		ObjectData data = new ObjectData();
		data.int0 = xx;
		data.int1 = yy;
		data.byte0 = type;
		data.long0 = longValue;
		data.str0 = desc;
		data.str1 = detail;
		data.str2 = strName;
		data.str3 = remark;
		return data;
	}

	/** 国战有效任务信息解析 */
	public static ObjectData fromCountryValidListBytes(Message msg) {
		
		ObjectData data = new ObjectData();
	
		data.byte0 = msg.getByte();			
		data.setCountryLeftNum(msg.getShort());			//接任务的人数
		data.setCountryRightNum(msg.getShort());		//人数上限
		
		
		data.setCountryMission(Mission.fromBytes(msg.getBytes()));
		Vector tmpAssignIds = new Vector();
		String tmpAssigns = "";
		byte len = msg.getByte(); 
		for (int i = 0; i < len; i++) {
			tmpAssignIds.addElement(new Integer(msg.getInt()));	//接任务玩家id
			tmpAssigns += msg.getString() + ";";	//接任务玩家名
			if (i == len - 1) {					 	//结尾无";"
				tmpAssigns = tmpAssigns.substring(0, tmpAssigns.length() - 1);
			} 
		}
		data.countryAssignIds = tmpAssignIds;
		data.setCountryRemark(tmpAssigns);
		return data;
	}
	
	/**
	 * The order differs from the valid list: the name count and names come first, then byte0, the
	 * limit short and the mission. The name count becomes int0.
	 */
	public static ObjectData fromCountryAllMissionBytes(Message msg){
		ObjectData data = new ObjectData();
		byte len = msg.getByte();
		data.setCountryLeftNum(len);
		String tmpMember = "";
		for(int i = 0; i < len; i++){
			tmpMember += msg.getString() + ";";
			if (i == len - 1) {
				tmpMember = tmpMember.substring(0, tmpMember.length() - 1);
			}
		}
		
		data.setCountryRemark(tmpMember);
		data.byte0 = msg.getByte();
		data.setCountryRightNum(msg.getShort());
		data.setCountryMission(Mission.fromBytes(msg.getBytes()));		
		return data;
	}

	/** 国战无效任务信息解析 */
	public static ObjectData fromCountryNotValidListBytes(Message msg) {
		ObjectData data = new ObjectData();
		// The can-accept flag goes into the status bits, and the limit is read as a byte here, not
		// a short.
		data.setStatus(msg.getBoolean(),STATUS_IS_SELECT);//Boolean 类型，是否可接。
		data.setCountryRightNum(msg.getByte());	//接任务数
		data.byte0 = msg.getByte();
		data.setCountryMission(Mission.fromBytes(msg.getBytes()));//任务内容描述
		return data;
	}

	/** 国战委派列表信息解析 */
	public static ObjectData fromCountryAppointListBytes(Message msg) {
		ObjectData data = new ObjectData();
		short len = msg.getShort();
		data.setCountryLeftNum(len);
		data.byte0 = msg.getByte();
		data.setCountryRightNum(msg.getShort());
		data.setCountryMission(Mission.fromBytes(msg.getBytes()));
		String tmpMember = "";
		for (int i = 0; i < len; i++) {
			tmpMember += msg.getString() + ";";
			if (i == len - 1) {
				tmpMember = tmpMember.substring(0, tmpMember.length() - 1);
			}
		}
		data.str0 = tmpMember;
		return data;
	}

	public void setCountryLeftNum(int n) {
		int0 = n;
	}

	public int getCountryLeftNum() {
		return int0;
	}

	/** 最大接任务人数 */
	public void setCountryRightNum(int n) {
		int1 = n;
	}

	public int getCountryRightNum() {
		return int1;
	}

	public void setCountryRemark(String remark) {
		this.str0 = remark;
	}

	public String getCountryRemark() {
		return str0;
	}

	public void setCountryMission(Mission m) {
		countryMission = m;
	}

	public Mission getCountryMission() {
		// instanceof is false for null, so the check covers both cases.
		if (countryMission != null && countryMission instanceof Mission) {
			return (Mission) countryMission;
		}
		return null;
	}

	// 接任务人数/上限
	public String getUpperBoundDesc() {
		// A limit of 0 or below shows the unlimited text; otherwise 3 takers with a limit of 5
		// gives "3/5".
		if (this.getCountryRightNum() <= 0) {
			return "Kh\u00f4ng gi\u1edbi h\u1ea1n";
		}
		return new StringBuffer().append(this.getCountryLeftNum()).append("/")
				.append(this.getCountryRightNum()).toString();
	}

	/** 返回国战任务详细 */
	public String getCountryMissionDesc() {
		// Assumes a mission is set: getCountryMission returning null makes getDetails throw
		// NullPointerException. An empty remark shows the everyone text.
		StringBuffer sb = new StringBuffer();
		sb.append(this.getCountryMission().getDetails(false) + "\n")
				.append(Utilities.manageString(
								"Th\u00e0nh vi\u00ean \u1ee7y th\u00e1c: %U",
								Tool.isNullText(this.getCountryRemark()) ? "M\u1ecdi ng\u01b0\u1eddi"
										: this.getCountryRemark()));
		return sb.toString();
	}

	/**
	 * Values are Model objects keyed by Integer and are listed in Hashtable enumeration order.
	 * Every non-null name gets a trailing ';', unlike the parsers, while null values count toward
	 * int0 but add no name; countryAssignIds is left unchanged.
	 */
	public void setCountryAssignInfo(Hashtable ht) {
		setCountryLeftNum(ht.size());
		String tmpAssigns = "";
		Enumeration keys = ht.keys();
		while (keys.hasMoreElements()) {
			Model actor = (Model) ht.get((Integer) keys.nextElement());
			tmpAssigns += (actor != null ? actor.getName() + ";" : "");
		}
		setCountryRemark(tmpAssigns);
	}

	public Vector getCountryAssignIds() {
		return countryAssignIds;
	}
}
