/*
 * Holds a monster's rule table as parallel arrays indexed by rule, and uses it to pick skills and
 * targets during battle. Each rule pairs a condition (conType with threshold conValue) with up to
 * two skills, a dialogue line and a target type. getBattleSkill and getAutoSkill scan the rules in
 * order and act on the first whose condition holds: the former for skills that are not type 2, the
 * latter for affordable type-2 skills. The static select methods return a board position, using 0
 * to getLeftPosNum() for left-side slots and 20 to 33 for right-side slots. Tables are built from
 * a network Message or from rows of strings.
 */
package com.hz.battle;

import com.hz.actor.Monster;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.Skill;
import com.hz.main.GameWorld;
import com.hz.net.Message;
import com.hz.string.PowerString;

import java.util.Vector;

public class MonsterAI {
	public static final int TARGET_ESCAPE = 100;
	public short id;
	public byte [] conType = null;		//触发条件类型
	public int [] conValue = null;     	//触发条件值
	public String [] msg = null;       	//显示对话
	public Skill [] skill1 = null;    	//技能1
	public Skill []	skill2 = null;    	//技能2
	public byte []	targetType = null;	//攻击目标类型
	/**
	 * getBattleSkill resets this to -1 for each rule it tries and sets it from selectAttackTarget
	 * for the chosen rule.
	 */
	public byte targetPos = 0;

	public Skill getBattleSkill(Battle battleSystem, Monster monster) {
		Skill result = null;
		if (conType == null || conType.length <= 0)
			return result;
		int length = conType.length;
		for (int i = 0; i < length; i++) {
			// Both are cleared for every rule tried, so a call that matches nothing leaves
			// targetPos at -1 and message null.
			targetPos = -1;
			monster.message = null;
			if (isValidConAI(battleSystem, monster, i)) {
				//获得触发技能
				result = getConSkill(battleSystem, i);
				// A matching rule whose skill is type 2 is passed over so later rules can be
				// tried. A matching rule with no skill at all still ends the scan, returning null
				// with that rule's dialogue set.
				if (result != null && result.type == 2)
					continue;
				//获得攻击目标
				targetPos = selectAttackTarget(battleSystem, monster, i);
				//获得对话
				monster.message = this.msg[i];
				return result;
			}
		}
		return null;
	}

	public Skill getAutoSkill(Battle battleSystem, Monster monster) {
		Skill result = null;
		if (conType == null || conType.length <= 0)
			return result;
		int length = conType.length;
		// The message is cleared once before the loop; unlike getBattleSkill, targetPos is not
		// touched here.
		monster.message = null;
		for (int i = 0; i < length; i++) {
			if (isValidConAI(battleSystem, monster, i)) {
				//获得触发技能
				result = getConSkill(battleSystem, i);
				if (result == null || result.type != 2)
					continue;
				// A rule is also skipped when useMP exceeds monster attribute 3 or isEnoughHP
				// fails, so a later rule can still fire.
				if (result.useMP > monster.get(3)
				 || !result.isEnoughHP(monster))
					continue;
				//获得对话
				monster.message = this.msg[i];
				return result;
			}
		}
		return null;
	}

	/**
	 * Codes: 0 always holds; 1 holds while hpPercent is below conValue, 2 while it is above; 3
	 * holds when randInt(100) is below conValue; 4 holds once round reaches conValue; 5 and 6 need
	 * at least conValue active players in a slot range. Unknown codes fail. Example: attribute 2 =
	 * 30 and attribute 29 = 120 give hpPercent 25, so code 1 with conValue 30 holds.
	 */
	private boolean isValidConAI(Battle battleSystem, Monster monster, int pos) {
		boolean result = true;
		int left = 20;
		int temp = 34;
		int fiLeft = battleSystem.getLeftPosNum();
		switch (conType[pos]) {
			case 0:
				break;
			case 1:
				int hpPercent = (monster.get(2) * 100) /
				 monster.get(29);
				if (hpPercent >= conValue[pos])
					result = false;
				break;
			case 2:
				hpPercent = (monster.get(2) * 100) /
				monster.get(29);
				if (hpPercent <= conValue[pos])
					result = false;
				break;
			case 3:
				int rand = battleSystem.randInt(100);
				if (rand >= conValue[pos])
					result = false;
				break;
			case 4:
				if (conValue[pos] > battleSystem.round)
					result = false;
				break;
			case 5:
				// For a left-side monster the range passed is 20 to 34, otherwise 0 to
				// getLeftPosNum(). Case 5 therefore counts the side opposite the monster, and case
				// 6 counts its own side.
				if (Battle.isLeftSide(monster.position)) {
					fiLeft = temp;
				} else {
					left = 0;
				}
				int liveNum = battleSystem.getActivePlayerNum(left, fiLeft, false);
				if (conValue[pos] > liveNum)
					result = false;
				break;
			case 6:
				if (!Battle.isLeftSide(monster.position)) {
					fiLeft = temp;
				} else {
					left = 0;
				}
				liveNum = battleSystem.getActivePlayerNum(left, fiLeft, false);
				if (conValue[pos] > liveNum)
					result = false;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	/**
	 * Returns whichever of the two skills exists, or, when both exist, uses the low bit of
	 * random.nextInt() to choose between them. If either array is null or empty, every rule gives
	 * null.
	 */
	private final Skill getConSkill(Battle battleSystem, int pos) {
		Skill result = null;
		if (skill1 == null || skill1.length <= 0 ||
		 skill2 == null || skill2.length <= 0)
			return result;
		Skill skill1_sub = skill1[pos];
		Skill skill2_sub = skill2[pos];
		if (skill1_sub == null || skill2_sub == null) {
			if (skill1_sub != null)
				result = skill1_sub;
			else
				result = skill2_sub;
		} else {
			int rand = battleSystem.random.nextInt() & 1;
			result = rand == 0 ? skill1_sub : skill2_sub;
		}
		return result;
	}
	
	//目前不按targetType选择目标
	private byte selectAttackTarget(Battle battleSystem, Monster monster, int pos) {
		byte result = -1;
		if (battleSystem == null || monster == null) return result;
		if (Tool.isArrayIndexOutOfBounds(pos, targetType)) return result;
		return result;
	}

	/**
	 * Collects every valid player in all 34 slots except the monster's own slot. Finding none
	 * returns 0; finding exactly one returns it without drawing a random number; otherwise one is
	 * drawn with randRange.
	 */
	public static byte selectRandActivePlayer(Battle battleSystem, Player monster) {
		byte result = 0;
		byte [] activePositionList = new byte[34];
		int activeCount = 0;
		for (int i = 0; i < 34; i++) {
			Player player = battleSystem.getPlayerByPos(i);
			if (!battleSystem.isValidBattlePlayer(player))
				continue;
			if (player.position == monster.position) continue;
			if (Tool.isArrayIndexOutOfBounds(activeCount, activePositionList))
				continue;
			activePositionList[activeCount] = player.position;
			activeCount++;
		}
		if (activeCount <= 0)
			return result;
		if (activeCount == 1)
			return activePositionList[0];
		int target = battleSystem.randRange(0, activeCount - 1);
		if (Tool.isArrayIndexOutOfBounds(target, activePositionList))
			return result;
		result = activePositionList[target];
		return result;
	}

	/**
	 * Searches only the monster's own side for dead players without battle status 1 and returns
	 * one at random. Finding none returns the side's first slot, 0 or 20.
	 */
	public static byte selectRandDeadFriend(Battle battleSystem, Player monster) {
		byte result = 0;
		int left;
		int temp = battleSystem.getLeftPosNum();
		if (!Battle.isLeftSide(monster.position)) {
			left = 20;
			temp = 34;
		} else
			left = 0;
		byte [] deadPositionList = new byte[34];
		int deadCount = 0;
		for (int i = left; i < temp; i++) {
			Player player = battleSystem.getPlayerByPos(i);
			if (player == null) continue;
			if (player.isBattleStatus(1)) continue;
			if (!player.isDead()) continue;
			if (Tool.isArrayIndexOutOfBounds(deadCount, deadPositionList)) continue;
			deadPositionList[deadCount] = player.position;
			deadCount++;
		}
		if (deadCount <= 0) {
			result = (byte)left;
			return result;
		}
		if (deadCount == 1) {
			result = deadPositionList[0];
			return result;
		}
		int deadTarget = battleSystem.randRange(0, deadCount - 1);
		if (Tool.isArrayIndexOutOfBounds(deadTarget, deadPositionList)) {
			result = (byte)left;
			return result;
		}
		result = deadPositionList[deadTarget];
		return result;
	}

	/**
	 * Scans one side for the valid player with the lowest value (odd types 1 to 9) or highest
	 * value (even types 2 to 10). It compares attribute 63 for types 1 and 2, attribute 2 for 3,
	 * 4, 7 and 8, and attribute 31 for 5, 6, 9 and 10. isEnemy selects the side opposite the
	 * monster, otherwise its own side. Returns -1 when no valid player is found.
	 */
	public static byte selectValueTarget(Battle battleSystem, Player monster, 
	int type, boolean isEnemy) {
		byte result = -1;
		int left = 20;
		int temp = 34;
		int fiLeft = battleSystem.getLeftPosNum();
		if (isEnemy) {
			if (!Battle.isLeftSide(monster.position)) {
				left = 0;
				temp = fiLeft;
			}
		} else {
			if (Battle.isLeftSide(monster.position)) {
				left = 0;
				temp = fiLeft;
			}
		}
		int typeValue = -1;
		for (int i = left; i < temp; i++) {
			// For a type outside 1 to 10 the value stays 0, so the first valid player is kept.
			int curTypeValue = 0;
			Player player = battleSystem.getPlayerByPos(i);
			if (!battleSystem.isValidBattlePlayer(player)) continue;
			switch (type) {
				case 1:
				case 2:
					curTypeValue = player.get(63);
					break;
				case 3:
				case 4:
				case 7:
				case 8:
					curTypeValue = player.get(2);
					break;
				case 5:
				case 6:
				case 9:
				case 10:
					curTypeValue = player.get(31);
					break;
			}
			// typeValue -1 means nothing is chosen yet, so the first valid player seeds the
			// result. Only strict comparisons replace it, so ties keep the earlier slot. Example:
			// type 3 with values 50, 20, 20 in slots 20, 21, 22 picks slot 21.
			if (typeValue == -1) {
				result = (byte)i;
				typeValue = curTypeValue;
			}
			if (type == 1 || type == 3
			 || type == 5 || type == 7
			 || type == 9) {
			 	if (curTypeValue < typeValue) {
			 		result = (byte)i;
			 		typeValue = curTypeValue;
			 	}
			 }
			 if (type == 2 || type == 4
			 || type == 6 || type == 8
			 || type == 10){
			 	if (curTypeValue > typeValue) {
			 		result = (byte)i;
			 		typeValue = curTypeValue;
			 	}
			 }
		}
		return result;
	}

	/**
	 * Picks a random valid player from one side: isEnemy takes the side opposite the monster,
	 * otherwise its own side, and the monster itself can be picked. With no valid player it
	 * returns the range's first slot.
	 */
	public static byte selectRandTarget(Battle battleSystem, Player monster, 
	 boolean isEnemy) {
		byte result = 0;
		int left = 20;
		int temp = 34;
		int fiLeft = 20;
		int fiTemp = 34;
		int fiLeft2 = 0;
		int fiTemp2 = battleSystem.getLeftPosNum();
		if (isEnemy) {
			if (!Battle.isLeftSide(monster.position)) {
				left = fiLeft2;
				temp = fiTemp2;
			} else {
				left = fiLeft;
				temp = fiTemp;
			}
		} else {
			if (Battle.isLeftSide(monster.position)) {
				left = fiLeft2;
				temp = fiTemp2;
			} else {
				left = fiLeft;
				temp = fiTemp;
			}
		}
		int activeCount = 0;
		byte [] activePositionList = new byte[34];
		for (int i = left; i < temp; i++) {
			Player player = battleSystem.getPlayerByPos(i);
			if (!battleSystem.isValidBattlePlayer(player))
				continue;
			if (Tool.isArrayIndexOutOfBounds(activeCount, activePositionList))
				continue;
			activePositionList[activeCount] = player.position;
			activeCount++;
		}
		if (activeCount <= 0) {
			result = (byte)left;
			return result;
		}
		if (activeCount == 1) {
			result = activePositionList[0];
			return result;
		}
		int target = battleSystem.randRange(0, activeCount - 1);
		if (Tool.isArrayIndexOutOfBounds(target, activePositionList)) {
			result = (byte)left;
			return result;
		}
		result = activePositionList[target];
		return result;
	}

	/**
	 * Reads the id (short), a rule count (byte), then for each rule: conType byte, conValue int,
	 * msg string, two skills each as a short id followed by a byte level, and a targetType byte.
	 * The order must match the sender. Java evaluates arguments left to right, so each skill's
	 * short is read before its byte.
	 */
	public static MonsterAI fromBytes(Message message, Vector skillList) {
		MonsterAI ma = new MonsterAI();
		ma.id = message.getShort();
		byte length = message.getByte();
		ma.conType = new byte[length];
		ma.conValue = new int[length];
		ma.msg = new String[length];
		ma.skill1 = new Skill[length];
		ma.skill2 = new Skill[length];
		ma.targetType = new byte[length];
		for (int i=0; i<length; i++) {
			ma.conType[i] = message.getByte();
			ma.conValue[i] = message.getInt();
			ma.msg[i] = message.getString();
			ma.skill1[i] = GameWorld.getSkillById(skillList,message.getShort(),message.getByte());
			ma.skill2[i] = GameWorld.getSkillById(skillList,message.getShort(),message.getByte());
			ma.targetType[i] = message.getByte();
		}
		return ma;
	}

	/**
	 * Builds the table from one String row per rule, reading columns 2 to 9: condition type,
	 * value, dialogue, skill 1 id and level, skill 2 id and level, and target type. A null row
	 * leaves conType 0, which always holds. A null monsterAI leaves every array null, so both
	 * skill lookups return null.
	 */
	public static MonsterAI createMonsterAI(short monsterId_AI, Vector monsterAI,
	Vector skillList) {
		MonsterAI result = new MonsterAI();
		result.id = monsterId_AI;
		if (monsterAI == null) return result;
		int aiLength = monsterAI.size();
		//初始化AI
		result.conType = new byte[aiLength];
		result.conValue = new int[aiLength];
		result.msg = new String[aiLength];
		result.skill1 = new Skill[aiLength];
		result.skill2 = new Skill[aiLength];
		result.targetType = new byte[aiLength];
		for (int i = 0; i < aiLength; i++) {
			String [] data = (String [])monsterAI.elementAt(i);
			if (data == null) continue;
			result.conType[i] = (byte)Tool.parseInt(data[2]);
			result.conValue[i] = Tool.parseInt(data[3]);
			result.msg[i] = data[4];

			int skillID = Tool.parseInt(data[5]);
			int skillLv = Tool.parseInt(data[6]);
			result.skill1[i] = GameWorld.getSkillById(skillList, skillID, skillLv);
			skillID = Tool.parseInt(data[7]);
			skillLv = Tool.parseInt(data[8]);
			result.skill2[i] = GameWorld.getSkillById(skillList, skillID, skillLv);
			result.targetType[i] = (byte)Tool.parseInt(data[9]);
		}
		return result;
	}

	/**
	 * Builds a multi-line description: the id in a colour string when it is nonzero, then for each
	 * rule the condition text filled with conValue, the dialogue, each present skill's level and
	 * id, and the target type when it is nonzero, with a blank line after each rule.
	 */
	public String getInfo() {
		StringBuffer sb = new StringBuffer();
		if (this.id != 0) {
			String draw = Utilities.manageString("Id quái: %U", this.id + "");
			sb.append(PowerString.makeColorString(draw,
			255) + "\n");
		}
		for (int i = 0; this.conType != null && i < this.conType.length; i++) {
			String condition = Define.getMonsterAIConditionString(
			 this.conType[i]) + "";
			condition = Utilities.manageString(condition, this.conValue[i] + "");
			sb.append("Điều kiện: " + condition + "\n");
			if (this.msg[i] != null) {
				sb.append("Đối thoại: " + this.msg[i] + "\n");
			}
			if (this.skill1[i] != null) {
				condition = Utilities.manageString("Kĩ năng %U: Lv %U kĩ năng %U",
				 new String[]{"1", this.skill1[i].level + "", this.skill1[i].id + ""});
				sb.append(condition + "\n");
			}
			if (this.skill2[i] != null) {
				condition = Utilities.manageString("Kĩ năng %U: Lv %U kĩ năng %U",
				 new String[]{"2", this.skill2[i].level + "", this.skill2[i].id + ""});
				sb.append(condition + "\n");
			}
			if (this.targetType[i] != 0) {
				condition = Define.getMonsterAIString(this.targetType[i]);
				sb.append("Mục tiêu: " + condition + "\n");
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
