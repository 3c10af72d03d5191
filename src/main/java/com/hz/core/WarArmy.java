/*
 * Holds one army in a country-war view: member Player models parsed from a message, a building
 * position, a separately set player count and leader, and status bit flags. fromBytes fills
 * modelList and buildPos. getLeader, getArmyID, getArmyPlayerNum and getArmyInfo1 derive their
 * results from that list, while getLeaderID and getArmyInfo2 use the leader and armyPlayerNum
 * fields instead, which fromBytes does not set. getMenuAndEvent fills parallel text and event
 * vectors for the two building layouts it knows.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.net.Message;

import java.util.Vector;

/**
 * 军队数据类
 * */
public class WarArmy
{
	/** 队伍不存在 */
	public static final byte	STATUS_IS_DEL		= 0x01;
	/** 队伍解散 */
	public static final byte	STATUS_IS_REMOVE	= 0x02;

	/** 队伍列表 */
	public Vector				modelList;
	/**
	 * Read by fromBytes; a negative value omits the building prefix in getArmyInfo1.
	 */
	public byte					buildPos;																			// 建筑位置
	/**
	 * Not filled by fromBytes; getArmyInfo2 and getLeaderID read these, whereas getArmyPlayerNum
	 * and getLeader derive their values from modelList.
	 */
	public byte					armyPlayerNum;																		// 此队伍玩家数量
	public Model				leader;
	/**
	 * 队伍状态位
	 * */
	public byte					armyStatus;

	/**
	 * 
	 * @return 首领ID
	 */
	public int getLeaderID()
	{
		// -1 when no leader has been assigned.
		return (leader == null ? -1 : leader.getId());
	}

	/**
	 * 此WarArmy是否某个状态
	 * 
	 * @param who
	 *        状态
	 * @return boolean true:当前WarArmy处在此形式 false:不是此状态
	 */
	public boolean isStatus(int who)
	{
		// Tests the flag bit, such as STATUS_IS_DEL, against armyStatus.
		return Tool.isBit(who, armyStatus);
	}

	/**
	 * 改变本WarArmy当前的状态
	 * */
	public void setStatus(int who, boolean isTrue)
	{
		// Tool.setBit returns an int that is cast back to the byte field.
		armyStatus = (byte) Tool.setBit(isTrue, who, armyStatus);
	}

	/**
	 * Reads the member count before buildPos, then for each member: id, name, level, job, three
	 * icons, hp and hpMax. Members are created as Player, and a count of zero or less yields an
	 * empty list.
	 */
	public static WarArmy fromBytes(Message msg)
	{
		WarArmy army = new WarArmy();
		army.modelList = new Vector();
		byte num = msg.getByte();
		army.buildPos = msg.getByte();
		for (int i = 0; i < num; i++)
		{
			Player model = new Player();
			model.setId(msg.getInt());
			model.setName(msg.getString());
			model.setLevel(msg.getByte());
			model.setJob(msg.getByte());
			model.setIcon1(msg.getInt());
			model.setIcon2(msg.getInt());
			model.setIcon3(msg.getInt());
			model.hp = msg.getInt();
			model.hpMax = msg.getInt();
			army.modelList.addElement(model);
		}
		return army;
	}

	/**
	 * 刷新人物身上的Sprite
	 * */
	public void refreshSprite()
	{
		// Creates sprites only for members that lack one, so repeated calls do not replace
		// existing sprites.
		if (modelList == null || modelList.isEmpty())
		{
			return;
		}
		for (int i = 0; i < modelList.size(); i++)
		{
			Model model = (Model) modelList.elementAt(i);
			if (model != null && model.getPlayerSprite() == null)
			{
				model.setPlayerSprite(model.createSprite(false));
			}
		}
	}

	/**
	 * 返回队伍的Model 数组
	 * 
	 * @return Model[]
	 */
	public Model[] getModelArray()
	{
		// The array has the same length as modelList, with any null entries kept in place.
		Model[] arr = new Model[modelList.size()];
		for (int i = 0; i < modelList.size(); i++)
		{
			arr[i] = (Model) modelList.elementAt(i);
		}
		return arr;
	}

	/**
	 * 判断是否是我的队伍
	 */
	public boolean isMyArmy()
	{
		boolean isMyArmy = false;
		if (modelList == null || modelList.isEmpty())
		{
			return isMyArmy;
		}
		for (int i = 0; i < modelList.size(); i++)
		{
			Model model = (Model) modelList.elementAt(i);
			// A member counts as ours when its id equals GameWorld.getPlayerID().
			if (model != null && model.getId() == GameWorld.getPlayerID())
			{
				isMyArmy = true;
				break;
			}

		}
		return isMyArmy;
	}

	/**
	 * 得到队伍中第一个玩家的ID 当做队伍 ID
	 * 
	 * @return int
	 */
	public int getArmyID()
	{
		// Returns the id of the first non-null member. getLeader differs: it returns element 0
		// even when that entry is null.
		if (modelList == null || modelList.isEmpty())
		{
			return -1;
		}
		for (int i = 0; i < modelList.size(); i++)
		{
			Model model = (Model) modelList.elementAt(i);
			if (model != null)
			{
				return model.getId();
			}
		}
		return -1;
	}

	/**
	 * 得到队伍的队长
	 */
	public Model getLeader()
	{
		if (modelList == null || modelList.isEmpty())
		{
			return null;
		}
		else
		{
			// Element 0 is taken as the leader; if it is null, getLeaderName falls back to the
			// unknown-name text.
			return (Model) modelList.elementAt(0);
		}
	}

	/**
	 * 得到队伍的队长的名字
	 */
	public String getLeaderName()
	{
		Model model = getLeader();
		return model == null ? "(Chưa biết)" : model.getName();
	}

	/**
	 * 获得队伍玩家数量
	 * 
	 * @return int
	 */
	public int getArmyPlayerNum()
	{
		// Counts only non-null entries, so the result can be less than the list size.
		if (modelList == null || modelList.isEmpty())
		{
			return 0;
		}
		int num = 0;
		for (int i = 0; i < modelList.size(); i++)
		{
			if (modelList.elementAt(i) != null)
				num++;
		}
		return num;
	}

	/**
	 * 根据 index取队伍中的Model
	 */
	public Model getModel(int index)
	{
		// Returns null for any index outside the list.
		if (Tool.isArrayIndexOutOfBounds(index, modelList))
		{
			return null;
		}
		return (Model) modelList.elementAt(index);
	}

	/**
	 * 得到队伍信息 [位置][x人]队长名字
	 */
	public String getArmyInfo1()
	{
		// The %U placeholders are filled in order: count, then leader name. For example, three
		// members led by "A" give "[3 người]A", and a buildPos of zero or more prefixes the
		// building name in 【】.
		String info = Utilities.manageString(
				"[%U người]%U",
				new String[]
				{ String.valueOf(getArmyPlayerNum()), getLeaderName() });
		if (buildPos >= 0)
		{
			info = "\u3010"
					+ CountryWar.getBuildName(buildPos, true)
					+ "\u3011" + info;
		}
		return info;
	}

	/**
	 * 得到队伍信息[位置]队伍人数 队长
	 */
	public String getArmyInfo2()
	{
		// Unlike getArmyInfo1, this always prefixes the building name and uses the armyPlayerNum
		// and leader fields.
		String info = "\u3010" + CountryWar.getBuildName(buildPos, true) + "\u3011";
		info += " " + Utilities.manageString(
				"[%U người]%U",
				new String[]
				{ String.valueOf(armyPlayerNum), (leader != null ? leader.getName() : "Chưa biết") });
		return info;
	}

	/**
	 * 队伍中玩家的信息: 名字 等级 职业
	 */
	public String getModelInfo(int modelIndex)
	{
		Model model = getModel(modelIndex);
		if (model == null)
		{
			// A missing member yields the literal text "null".
			return "null";
		}
		else
		{
			// Name, then the level text from GameText entry 177 with the level substituted, then
			// the job name.
			String info = model.getName()
					+ " "
					+ Utilities.manageString(GameText.getText(177), String.valueOf(model.getLevel()))
					+ Define.getJobString(model.getJob());
			return info;
		}
	}

	/**
	 * 获取队伍中有某位置玩家ID 如队伍中没有此位置玩家 返回-1.
	 */
	public int getModelId(int modelIndex)
	{
		Model model = getModel(modelIndex);
		return model == null ? -1 : model.getId();
	}

	/**
	 * 根据按钮布局 获取按钮的文字描述和点击事件
	 * 
	 * @param fromArmy
	 *        此WarArmy为源信息
	 * @param buildLayoutIndex
	 *        按钮的布局ID
	 * @param menuTexts
	 *        按钮的描述文字 调用该方法后将被填充
	 * @param menuEvents
	 *        按钮的点击事件 调用该方法后将被填充
	 * @param isPopuMenu
	 *        如果一项在菜单文字中填入null ,是否移除该描述和点击事件的对用数据 true 移除,false 保留
	 */
	public static void getMenuAndEvent(WarArmy fromArmy, Vector menuTexts, Vector menuEvents, int buildLayoutIndex,
			boolean isPopuMenu)
	{
		// Only layouts 13111 and 13112 add entries; any other layout leaves both vectors
		// unchanged. For non-operators, a null text with event -1 holds the first slot, so the
		// shared entry stays in the same position.
		if (fromArmy == null)
		{
			return;
		}
		// 当前占领者是否是自己的势力是否是操作至尊任命者
		boolean isOpeArmy = CountryWar.isOpeArmy(GameWorld.myPlayer);
		if (13111 == buildLayoutIndex)
		{
			if (isOpeArmy)
			{
				Tool.addChoiceMenu(menuTexts, GameText.getText(154), menuEvents,
						30062);
				Tool.addChoiceMenu(menuTexts, GameText.getText(156), menuEvents,
						30064);
				Tool.addChoiceMenu(menuTexts, GameText.getText(79), menuEvents,
						30051);
			}
			else
			{
				Tool.addChoiceMenu(menuTexts, null, menuEvents, -1);
				Tool.addChoiceMenu(menuTexts, GameText.getText(79), menuEvents,
						30051);
			}
		}
		else if (13112 == buildLayoutIndex)
		{
			if (isOpeArmy)
			{
				Tool.addChoiceMenu(menuTexts, GameText.getText(155), menuEvents,
						30063);
				Tool.addChoiceMenu(menuTexts, GameText.getText(156), menuEvents,
						30064);
				Tool.addChoiceMenu(menuTexts, GameText.getText(79), menuEvents,
						30051);
			}
			else
			{
				Tool.addChoiceMenu(menuTexts, null, menuEvents, -1);
				Tool.addChoiceMenu(menuTexts, GameText.getText(79), menuEvents,
						30051);
			}
		}
		// Walks backwards so removals do not shift indices not yet visited, and removes from both
		// vectors to keep text and event pairs aligned.
		if(menuTexts!= null && isPopuMenu)
		{
			for(int i= menuTexts.size() -1 ; i>= 0 ; i-- )
			{
				if(menuTexts.elementAt(i) == null)
				{
					menuTexts.removeElementAt(i);
					menuEvents.removeElementAt(i);
				}	
			}
		}
	}

}
