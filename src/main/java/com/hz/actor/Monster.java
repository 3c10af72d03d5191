/*
 * Defines a battle monster built on the player actor. Its stats are filled from a network message
 * by fromBytes or copied field by field by getClone. In battle, an optional MonsterAI supplies the
 * attack target, the skill and a one-time speech bubble. A bitmask of innate statuses changes how
 * statuses are set, queried and reported. get maps numeric stat ids onto the monster's own fields
 * before falling back to the player logic.
 */
package com.hz.actor;

import com.hz.battle.Battle;
import com.hz.battle.MonsterAI;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.MessageFrame;
import com.hz.core.Skill;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.net.Message;
import com.hz.string.PowerString;

public class Monster extends Player {
	private static final String LINE_SIGN = "\n";
	/** loại tấn công */
	public byte atkType;
	/** trạng thái bẩm sinh */
	public int bornStatus;
	/** điều kiện bỏ chạy */
	public int escapeCond;
	/** khả năng bỏ chạy */
	public int escapeRate;
	/** câu nói */
	public String message;
	/** loại quái */
	public byte monstertype;
	/** kinh nghiệm rớt */
	public int rewardExp;
	/** tiền rớt */
	public int rewardMoney;

	/**
	 * Stays null until setAI is called; while null, checkBattleMsg shows nothing, getAITargetPos
	 * returns -1, getSkillByAI returns null and getDesc leaves out AI info.
	 */
	MonsterAI monsterAI = null;

	public Monster() {
		setType((byte) 2);
	}
	
	/**
	 * Builds the speech frame only when an AI is attached and the text is neither empty nor "0".
	 * Clearing message afterwards means later calls do nothing until a new message is assigned.
	 */
	public void checkBattleMsg() {
		if (monsterAI != null && !Tool.isNullText(message) && !message.equals("0")) {
			dialogAIFrame = new MessageFrame(message, GameCanvas.SCREEN_WIDTH / 3, 1, 1,false);
			dialogAIFrame.setDrawCount(20);
			message = null;
		}
	}

	public void setAI(MonsterAI AI) {
		monsterAI = AI;
	}

	public static Monster fromBytes(Message msg) {
		Monster m = new Monster();
		fromBytes(m, msg);
		return m;
	}

	/**
	 * Reads fields in a fixed wire order, so every read must match the sender's layout. A negative
	 * id means no monster, and null is returned. Icons 2 and 3, the escape values and the rewards
	 * are not read here and keep their existing values.
	 */
	public static Monster fromBytes(Monster m, Message msg) {
		try {
			int othersID = msg.getInt();
			if (othersID < 0) {
				m = null;
			} else {
				m.id = othersID;
				m.name = msg.getString();
				m.icon1 = msg.getInt();
				m.level = msg.getByte();
				m.monstertype = msg.getByte();
				m.hpMax = msg.getInt();
				m.mpMax = msg.getInt();
				// Masking with 0xFFFF reads the short as unsigned, so a wire value of -1 becomes
				// 65535. Fields read without the mask, such as dodge and hitrate, keep their sign.
				m.speed = msg.getShort() & 0xFFFF;
				m.atkType = msg.getByte();
				m.atkMin = msg.getShort() & 0xFFFF;
				m.atkMax = msg.getShort() & 0xFFFF;
				m.atk_time = msg.getByte();
				m.dodge = msg.getShort();
				m.atk_str = msg.getShort() & 0xFFFF;
				m.atk_agi = msg.getShort() & 0xFFFF;
				m.atk_magic = msg.getShort() & 0xFFFF;
				m.def_str = msg.getShort() & 0xFFFF;
				m.def_agi = msg.getShort() & 0xFFFF;
				m.def_magic = msg.getShort() & 0xFFFF;
				m.hitrate = msg.getShort();
				m.hitMagic = msg.getShort();
				m.critical = msg.getShort();
				m.wil = msg.getShort();
				m.tough = msg.getShort();
				m.block = msg.getShort();
				m.brkArmor = msg.getShort();
				m.insight = msg.getShort();
				m.def_field = msg.getShort();
				m.back = msg.getShort();
				m.magic_back = msg.getShort();
				m.life_absorption = msg.getShort();
				m.mana_absorption = msg.getShort();
				m.magic_penetration = msg.getShort();
				m.bornStatus = msg.getInt();
			}
		} catch (Exception e) {
		}
		return m;
	}

	/**
	 * Lấy vi trí người chơi cần tấn công của quái
	 * 
	 * @return
	 */
	public byte getAITargetPos() {
		return monsterAI == null ? -1 : monsterAI.targetPos;
	}

	/**
	 * Uses the AI's stored target while the battle still accepts that position. Otherwise it asks
	 * MonsterAI.selectValueTarget to choose one, and returns -1 when there is no battle.
	 */
	public byte getAttackTarget(Battle bt) {
		if (bt == null) {
			return -1;
		}

		if (monsterAI != null && bt.isValidPos(monsterAI.targetPos)) {
			return monsterAI.targetPos;
		}

		return MonsterAI.selectValueTarget(bt, this, 2, true);
	}

	/**
	 * With auto set, it takes the AI's auto skill as is. Otherwise a chosen skill is dropped when
	 * its useMP is greater than get(3) or isEnoughHP fails, so the caller gets null instead of a
	 * skill it cannot pay for.
	 */
	public Skill getSkillByAI(Battle bt, boolean auto) {
		Skill s = null;
		if (bt != null && monsterAI != null) {
			if (auto) {
				s = monsterAI.getAutoSkill(bt, this);// đánh thường							
			} else {
				s = monsterAI.getBattleSkill(bt, this);// dùng skill
				if (s != null) {
					if ((s.useMP > get(3) || !s.isEnoughHP(this))) {// chọn kỹ năng vượt mức HP hoặc MP
						s = null;
					}
				}
			}

		}

		return s;
	}

	/**
	 * Bỏ qua trạng thái mà quái miễn dịch bẩm sinh
	 */
	@Override
	public boolean setBattleStatus(int bufferIndex) {
		if (bufferIndex != 1 && isBornStatus(bufferIndex)
				&& Define.getBufferType(bufferIndex, true) == 26) {
			return false;
		}
		return super.setBattleStatus(bufferIndex);

	}

	@Override
	public boolean isBattleStatus(int bufferIndex) {
		if (bufferIndex == 1 || !isBornStatus(bufferIndex)) {
			return super.isBattleStatus(bufferIndex);
		} else {
			if (Define.getBufferType(bufferIndex, true) == 25 || bufferIndex == Define.getBufferBitValue(30)) {
				return true;
			}
		}

		return super.isBattleStatus(bufferIndex);
	}

	/**
	 * Xem status có phải bẩm sinh hay ko
	 * 
	 * @param status
	 * @return
	 */
	public boolean isBornStatus(int status) {
		return (bornStatus & status) != 0;
	}

	@Override
	public int get(int id) {
		// Ids 75, 76 and 78 fall through with re still 0, so they return 0 instead of reaching the
		// parent.
		int re = 0;

		switch (id) {
		case 35:
		case 77:
			// Passes atk_time plus one to Tool.sumValue together with the bounds 1 and 99.
			re = Tool.sumValue(atk_time + 1, 0, 1, 99);
			break;
		case 31:
			re = speed;
			break;
		case 32:
			re = getAttackType();
			break;
		case 53:
			re = insight;
			break;
		case 52:
			re = brkArmor;
			break;
		case 42:
			re = dodge;
			break;
		case 51:
			re = block;
			break;
		case 48:
			re = wil;
			break;
		case 49:
			re = tough;
			break;
		case 41:
			re = def_magic;
			break;
		case 40:
			re = def_agi;
			break;
		case 39:
			re = def_str;
			break;
		case 38:
			re = atk_magic;
			break;
		case 37:
			re = atk_agi;
			break;
		case 36:
			re = atk_str;
			break;
		case 73:
			re = Tool.sumValue(atkMin, 0, 0, 99999999);
			break;
		case 74:
			re = Tool.sumValue(atkMax, 0, 0, 99999999);
			break;
		case 29:
			re = hpMax;
			break;
		case 30:
			re = mpMax;
			break;
		case 75:
		case 76:
		case 78:
			break;
		case 54:
			re = def_field;
			break;
		case 55:
			re = back;
			break;
		case 56:
			re = magic_back;
			break;
		case 57:
			re = life_absorption;
			break;
		case 58:
			re = mana_absorption;
			break;
		case 59:
			re = magic_penetration;
			break;
		case 46:
			// Ids 46 and 64 return fixed values, 30 and 100, whatever the monster's fields hold.
			re = 30;
			break;
		case 64:
			re = 100;
			break;
		default:
			re = super.get(id);
			break;
		}

		return re;
	}

	public byte getAttackType() {
		return atkType;
	}

	@Override
	public byte getAttakAnimePos() {
		// Attack types 0 and 2 map to animation position 1, and every other type maps to 0.
		return (atkType == 0 || atkType == 2) ? (byte) 1
				: (byte) 0;
	}

	/**
	 * Tạo bản sao của quái
	 * 
	 * @return
	 */
	public Monster getClone() {
		Monster m = new Monster();
		setMonsterData(m);
		return m;
	}

	/**
	 * Copies icons 2 and 3 and the escape and reward fields as well, which fromBytes does not set.
	 * A field added to the class has to be added here too, or clones keep its default.
	 */
	protected void setMonsterData(Monster m) {
		m.id = id;
		m.name = name;
		m.icon1 = icon1;
		m.icon2 = icon2;
		m.icon3 = icon3;
		m.level = level;
		m.monstertype = monstertype;
		m.hpMax = hpMax;
		m.mpMax = mpMax;
		m.speed = speed;
		m.atkType = atkType;
		m.atkMin = atkMin;
		m.atkMax = atkMax;
		m.dodge = dodge;
		m.atk_time = atk_time;
		m.atk_str = atk_str;
		m.atk_agi = atk_agi;
		m.atk_magic = atk_magic;
		m.def_str = def_str;
		m.def_agi = def_agi;
		m.def_magic = def_magic;
		m.hitrate = hitrate;
		m.hitMagic = hitMagic;
		m.critical = critical;
		m.wil = wil;
		m.tough = tough;
		m.block = block;
		m.brkArmor = brkArmor;
		m.insight = insight;
		m.def_field = def_field;
		m.back = back;
		m.magic_back = magic_back;
		m.life_absorption = life_absorption;
		m.mana_absorption = mana_absorption;
		m.magic_penetration = magic_penetration;

		m.bornStatus = bornStatus;
		m.escapeCond = escapeCond;
		m.escapeRate = escapeRate;
		m.rewardMoney = rewardMoney;
		m.rewardExp = rewardExp;

		m.monsterAI = monsterAI;
	}

	/**
	 * Lấy mô tả của quái
	 * 
	 * @return
	 */
	public String getDesc() {
		StringBuffer buffer = new StringBuffer();
		if (name != null) {
			buffer.append(PowerString.makeColorString(name, 0xFF));
			buffer.append(" " + Utilities.manageString(GameText.getText(177), String.valueOf(level)) );
			buffer.append(LINE_SIGN);
		}

		if (icon1 != 0) {
			buffer.append("Icon: " + icon1 + LINE_SIGN);
		}
		buffer.append("Loại quái: " + Define.getMonsterTypeString(monstertype) + LINE_SIGN);

		if (hpMax != 0) {
			buffer.append("HP Tối Đa: " + hpMax + LINE_SIGN);
		}
		if (mpMax != 0) {
			buffer.append("MP Tối Đa: " + mpMax + LINE_SIGN);
		}
		if (speed != 0) {
			buffer.append("Tốc Độ Ra Đòn: " + speed + LINE_SIGN);
		}

		buffer.append("Loại tấn công: " + Define.getAtkTypeString(atkType) + LINE_SIGN);

		if (atkMin != 0) {
			buffer.append("Sát thương tối thiểu: " + atkMin + LINE_SIGN);
		}
		if (atkMax != 0) {
			buffer.append("Sát thương tối đa: " + atkMax + LINE_SIGN);
		}
		if (dodge != 0) {
			buffer.append("Né Tránh: " + dodge + LINE_SIGN);
		}

		if (atk_str != 0) {
			buffer.append("Lực Chém: " + atk_str + LINE_SIGN);
		}
		if (atk_agi != 0) {
			buffer.append("Lực Đâm: " + atk_agi + LINE_SIGN);
		}
		if (atk_magic != 0) {
			buffer.append("Ma Công: " + atk_magic + LINE_SIGN);
		}
		if (def_str != 0) {
			buffer.append("Phòng Chém: " + def_str + LINE_SIGN);
		}
		if (def_agi != 0) {
			buffer.append("Phòng Đâm: " + def_agi + LINE_SIGN);
		}
		if (def_magic != 0) {
			buffer.append("Ma Thủ: " + def_magic + LINE_SIGN);
		}
		if (hitrate != 0) {
			buffer.append("Chuẩn Vật Lý: " + hitrate + LINE_SIGN);
		}
		if (hitMagic != 0) {
			buffer.append("Chuẩn Ma Pháp: " + hitMagic + LINE_SIGN);
		}
		if (critical != 0) {
			buffer.append("Chí Mạng: " + critical + LINE_SIGN);
		}
		if (wil != 0) {
			buffer.append("Ý Chí: " + wil + LINE_SIGN);
		}
		if (tough != 0) {
			buffer.append("Cường Nhẫn: " + tough + LINE_SIGN);
		}
		if (block != 0) {
			buffer.append("Đỡ Đòn: " + block + LINE_SIGN);
		}
		if (brkArmor != 0) {
			buffer.append("Phá Giáp: " + brkArmor + LINE_SIGN);
		}
		if (insight != 0) {
			buffer.append("Thấu Rõ: " + insight + LINE_SIGN);
		}

		if (def_field != 0) {
			buffer.append("Lực phòng thủ: " + def_field + LINE_SIGN);
		}
		if (back != 0) {
			buffer.append("Phản hồi vật lý: " + back + LINE_SIGN);
		}
		if (magic_back != 0) {
			buffer.append("Phản Ma: " + magic_back + LINE_SIGN);
		}
		if (life_absorption != 0) {
			buffer.append("Hút HP: " + life_absorption + LINE_SIGN);
		}
		if (mana_absorption != 0) {
			buffer.append("Hút MP: " + mana_absorption + LINE_SIGN);
		}
		if (magic_penetration != 0) {
			buffer.append("Đâm Pháp Thuật: " + magic_penetration + LINE_SIGN);
		}

		if (bornStatus != 0) {
			buffer.append("Kĩ năng miễn dịch bẩm sinh: " + bornStatus + LINE_SIGN);
		}
		if (escapeCond != 0) {
			buffer.append("Tình hình bỏ chạy: " + escapeCond + LINE_SIGN);
		}
		if (escapeRate != 0) {
			buffer.append("Bỏ chạy thành công: " + escapeRate + LINE_SIGN);
		}
		if (rewardMoney != 0) {
			buffer.append(
					Utilities.manageString("Rớt %U", Model.getMoneyText(13)) + ":" + rewardMoney + LINE_SIGN);
		}
		if (rewardExp != 0) {
			buffer.append("Exp rớt: " + rewardExp + LINE_SIGN);
		}
		
		if (monsterAI != null) {
			buffer.append(LINE_SIGN);
			buffer.append(monsterAI.getInfo());
		}

		return buffer.toString();
	}

	@Override
	public boolean isHaveCanNotReliveBuffer() {
		// An innate status equal to getBufferBitValue(30) answers true on its own, and only
		// otherwise is the parent asked.
		return isBornStatus(Define.getBufferBitValue(30)) ? true : super.isHaveCanNotReliveBuffer();
	}

}
