/*
 * Represents a game character on the client. fromBytes and the other readers fill its fields from
 * server messages, and addValue applies typed changes within bounds. get derives each combat
 * attribute by stacking base stats, learned skills, bag equipment and item sets, power and title
 * bonuses, fight powers, the formation skill and playerTurnMonster. Battle buffers live in
 * battleBufferList, and each add or remove keeps the bStatus bit mask in step with the buffers
 * present. Equipment and fashion looks are packed into the icon1, icon2 and icon3 bit fields by
 * updateIcon, which has to run after the bag changes so the sprite matches. Skills, auto-skill
 * slots, a fixed mission array and a server-driven auto-move route make up the rest of the state.
 */
package com.hz.actor;

import com.hz.battle.Battle;
import com.hz.common.Tool;
import com.hz.core.Buffer;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.MessageFrame;
import com.hz.core.Mission;
import com.hz.core.PlayerBag;
import com.hz.core.PlayerTurnMonster;
import com.hz.core.Skill;
import com.hz.main.Control;
import com.hz.main.GameCanvas;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.util.Vector;

/**
 * The constructor passes 3 to Model. Most stat access goes through the integer type codes shared
 * by get and addValue, and codes not handled here fall through to Model.
 */
public class Player extends Model {

	public static final int MAX_AUTO_SKILL_COUNT = 4;

	public static final int MAX_LEARN_SKILL_SIZE = 20;

	public static final int MAX_MISSION_SIZE = 10;

	public int Pklosecount;
	public int Pkwincount;
	public short agi;
	public int argo;
	public int ignore_back, ignore_block, ignore_insight, ignore_magic_back,
			ignore_touch, ignore_wil;
	public int arenaPoint;
	public byte arenaStutas;
	public int skyarenaPoint;
	public int combatPoint;

	public int atkMax;
	public int atkMin;
	public int atk_agi;
	public int atk_magic;
	public int atk_str;
	public byte atk_time;

	/**
	 * Holds the route controls built by fromBytesByAutoMove. While it is non-empty, logic runs
	 * these controls instead of the normal Model logic.
	 */
	public Vector autoMoveControlList = new Vector();
	public int back;
	public PlayerBag bag;
	public int block;
	public int brkArmor;
	public int cityId;
	public short con;
	public int countryHonor;

	public byte countrypowerValue;
	public short cp;
	public short critical;
	public int def_agi;
	public int def_field;
	public int def_magic;
	public int def_str;
	public MessageFrame dialogAIFrame;
	public GameSprite dieSprite;
	public int dodge;
	public int exp;
	public int exp2;
	public int exp_up;
	public long expExpireTime;
	public int expMax;
	public int expMax2;
	public int forceHit;

	public String helpCountry;
	public int heal_recovery;
	public int hitMagic;
	public int hitrate;

	public int hp;
	public int hpDisplay;
	public int hpMax;
	public int insight;
	public int integral;
	public short ilt;
	/**
	 * A flat array of (packed set key, stat type, value) triples, filled by fromItemSetData and
	 * summed in getBagEquipPowerValue.
	 */
	public short[] itemSetData;
	public int killCount;
	public int life_absorption;
	public String lovePlayer;
	public int magic_back;
	public int magic_penetration;
	public int mana_recovery;
	public int mana_absorption;
	public byte masterFlag;

	/**
	 * A fixed array of MAX_MISSION_SIZE slots, created on the first addMission call. A null slot
	 * is free.
	 */
	public Mission[] missionList;
	public byte[] missionStatus;
	public int money1, money2, money3;
	public int mp;
	public int mpDisplay;
	public int mpMax;
	public int partnerId;
	public String partnerName;
	public byte numBag, numStroe;
	public GameSprite battleSprite;

	public short power;
	public long powerExpireTime;
	public short powerValue;
	/**
	 * Written by addValue. It holds the raw value passed in, or for the bounded combat stats the
	 * change that was actually applied after the bounds.
	 */
	public int readAddValue;
	public int recovery;
	public int sp;
	public int speed;
	public short str;
	public short titlePower1;
	public short titlePower2;
	public short titlePowerValue1;
	public short titlePowerValue2;
	public int totalOnline;
	public int tough;
	public int wil;
	public short wis;
	public Vector skillList = new Vector();

	public byte position;

	/**
	 * Stays null until addBuffer first creates it, and clearBufferList sets it back to null once
	 * nothing is left, so every reader checks for null first.
	 */
	public Vector battleBufferList;
	public Vector battleEffectSpriteList;
	public Vector battlePlanControlList;

	/**
	 * Bit mask of active buffer statuses, with bits taken from Define.getBufferBitValue. Several
	 * buffers can map to the same bit, so after a removal runBufferList sets the bits again from
	 * the buffers that remain.
	 */
	public int bStatus;
	public boolean isBattleStatus(int type) {
		return (bStatus & type) != 0;
	}
	/**
	 * Always reports true after or-ing the bits in.
	 */
	public boolean setBattleStatus(int type) {
		bStatus |= type;
		return true;
	}
	public void clearBattleStatus(int type) {
		bStatus &= ~type;
	}
	public boolean isDead() {
		return hp <= 0;
	}
	/**
	 * Counts as a delayed death only while the status bit for buffer status 29 is set and the
	 * BUFFER_DIE_DELAY_CHECK tab status is clear. isDeadNoWithDelay combines this with hp <= 0.
	 */
	public boolean isDeadDelay() {
		return isBattleStatus(Define.getBufferBitValue(29))
				&& !isTabStatus(Model.BUFFER_DIE_DELAY_CHECK);
	}
	public boolean isDeadNoWithDelay() {
		return isDead() && !isDeadDelay();
	}
	/**
	 * Copies the combat values of role into this player. battleBufferList and fightPowerList are
	 * assigned by reference, so afterwards both players share the same Vector objects. A null role
	 * changes nothing.
	 */
	public void copyBattleData(Player role) {
		if (role != null) {
			hp = role.hp;
			mp = role.mp;
			position = role.position;
			bStatus = role.bStatus;
			battleBufferList = role.battleBufferList;
			argo = role.argo;
			hpMax = role.hpMax;
			mpMax = role.mpMax;
			speed = role.speed;

			atk_str = role.atk_str;
			atk_agi = role.atk_agi;
			atk_magic = role.atk_magic;
			atk_time = role.atk_time;
			def_str = role.def_str;
			def_agi = role.def_agi;
			def_magic = role.def_magic;

			dodge = role.dodge;
			hitrate = role.hitrate;
			hitMagic = role.hitMagic;
			critical = role.critical;
			forceHit = role.forceHit;
			wil = role.wil;
			tough = role.tough;

			block = role.block;
			brkArmor = role.brkArmor;
			insight = role.insight;
			def_field = role.def_field;
			back = role.back;
			magic_back = role.magic_back;

			life_absorption = role.life_absorption;
			mana_absorption = role.mana_absorption;
			magic_penetration = role.magic_penetration;
			heal_recovery = role.heal_recovery;
			mana_recovery = role.mana_recovery;
			recovery = role.recovery;
			fightPowerList = role.fightPowerList;
			keepout_atk_time = role.keepout_atk_time;
		}
	}
	/**
	 * Zeroes the battle bonuses, drops the buffer list and clears the three death-check tab
	 * statuses. hp, mp and fightPowerList are left as they are.
	 */
	public void resetBattleBuffer() {
		bStatus = 0;
		battleBufferList = null;
		argo = 0;
		hpMax = 0;
		mpMax = 0;
		speed = 0;
		atk_str = 0;
		atk_agi = 0;
		atk_magic = 0;
		atk_time = 0;
		def_str = 0;
		def_agi = 0;
		def_magic = 0;
		dodge = 0;
		hitrate = 0;
		hitMagic = 0;
		critical = 0;
		forceHit = 0;
		wil = 0;
		tough = 0;
		block = 0;
		brkArmor = 0;
		insight = 0;
		def_field = 0;
		back = 0;
		magic_back = 0;
		life_absorption = 0;
		mana_absorption = 0;
		magic_penetration = 0;
		heal_recovery = 0;
		mana_recovery = 0;
		recovery = 0;
		keepout_atk_time = 0;
		setTabStatus(false, Model.BUFFER_DIE_1HP_CHECK);
		setTabStatus(false, Model.BUFFER_DIE_FULLHP_CHECK);
		setTabStatus(false, Model.BUFFER_DIE_DELAY_CHECK);
	}
	/**
	 * With force set, every buffer is destroyed. Otherwise buffers whose isCannotReliveStatus is
	 * true survive. Each removed buffer has its status bit cleared.
	 */
	public void clearBufferList(boolean force) {
		if (battleBufferList != null) {
			// Walks backwards so removing an element does not shift the ones still to be visited.
			for (int i = battleBufferList.size() - 1; i >= 0; i--) {
				Buffer tmpBuffer = (Buffer) battleBufferList.elementAt(i);
				if (tmpBuffer != null) {
					if (force || !tmpBuffer.isCannotReliveStatus()) {
						tmpBuffer.destroy(this);
						battleBufferList.removeElement(tmpBuffer);
						clearBattleStatus(Define.getBufferBitValue(tmpBuffer
								.getStatus()));
					}
				}
			}
			// An emptied list goes back to null, matching the null checks used everywhere else.
			if (battleBufferList.size() <= 0) {
				battleBufferList = null;
			}
		}
	}
	/**
	 * Lowers keepout_atk_time by one through addValue code 250, then offers the turn to buffers
	 * from newest to oldest. It stops at the first buffer whose useKeeAtkTime returns true.
	 */
	public void doKeepAtkTime(Battle battle) {
		addValue(250, -1);
		if (battleBufferList != null) {
			for (int i = battleBufferList.size() - 1; i >= 0; i--) {
				Buffer tmpBuffer = (Buffer) battleBufferList.elementAt(i);
				if (tmpBuffer != null && tmpBuffer.useKeeAtkTime()) {
					break;
				}
			}
		}
	}

	/**
	 * Buffers that clear status bits go to the front without setting a bit. runBufferList
	 * therefore meets them before the buffers they cancel.
	 */
	public void addBuffer(Buffer tmpBuffer) {
		if (tmpBuffer != null) {
			if (battleBufferList == null) {
				battleBufferList = new Vector();
			}
			if (tmpBuffer.isClearStatusBitBuffer()) {
				battleBufferList.insertElementAt(tmpBuffer,0);
			} else {
				boolean b;
				// For ordinary buffers the status bit is set first, so checkBufferSize can clear
				// it again only if it removes the last buffer holding that status.
				b = setBattleStatus(Define.getBufferBitValue(tmpBuffer.getStatus()));
				if (!b) {
					tmpBuffer.clearStatus();
				} else {
					checkBufferSize(tmpBuffer);
				}
				// The bit is set a second time after appending, because checkBufferSize may have
				// cleared it while removing an older buffer with the same status.
				battleBufferList.addElement(tmpBuffer);
				if (b) {
					setBattleStatus(Define.getBufferBitValue(tmpBuffer
							.getStatus()));
				}
			}
		}
	}

	/**
	 * Makes room for tmpBuffer, which has not been added yet. A new death-status buffer removes
	 * every existing death-status buffer. Otherwise the scan runs from the newest buffer down and
	 * removes the third existing buffer of the same Define.getBufferType, then stops. Buffers with
	 * status 0 are ignored.
	 */
	private final void checkBufferSize(Buffer tmpBuffer) {
		byte removeStatus = 0;
		int count = 0;
		if (tmpBuffer.getStatus() != 0) {
			Buffer tmp;
			for (int i = battleBufferList.size() - 1; i >= 0; i--) {
				tmp = (Buffer) battleBufferList.elementAt(i);
				if (tmp != null && tmp.getStatus() != 0) {
					// Death-status buffers never reach the same-type count, so they are replaced
					// outright rather than limited to three.
					if (tmpBuffer.isDieStatus() && tmp.isDieStatus() ) {
						clearBattleStatus(Define.getBufferBitValue(tmp
								.getStatus()));
						tmp.destroy(this);
						battleBufferList.removeElement(tmp);
					} else {
						// at most three buffers of the same type are kept
						if (Define
								.getBufferType(tmp.getStatus()) == Define
								.getBufferType(tmpBuffer.getStatus())
								&& ++count >= 3) {
							removeStatus = tmp.getStatus();
							tmp.destroy(this);
							battleBufferList.removeElement(tmp);
							break;
						}
					}
				}
			}
			// The removed buffer's bit is cleared only when no remaining buffer carries exactly
			// the same status. For example, if two buffers had status 7 and one is removed, the
			// bit for 7 stays set.
			if (removeStatus != 0) {
				for (int i = 0; i < battleBufferList.size(); i++) {
					tmp = (Buffer) battleBufferList.elementAt(i);
					if (tmp != null && tmp.getStatus() == removeStatus) {
						return;
					}
				}
				clearBattleStatus(Define.getBufferBitValue(removeStatus));
			}
		}
	}
	/**
	 * Removes every buffer whose isSameStatusType matches status, clearing each one's bit. The
	 * list is not set to null even if it ends up empty.
	 */
	public void removeBufferByStatus(byte status) {
		if (battleBufferList != null) {
			Buffer tmpBuffer;
			for (int i = battleBufferList.size() - 1; i >= 0; i--) {
				tmpBuffer = (Buffer) battleBufferList.elementAt(i);
				if (tmpBuffer != null && tmpBuffer.isSameStatusType(status)) {
					tmpBuffer.destroy(this);
					battleBufferList.removeElement(tmpBuffer);
					clearBattleStatus(Define.getBufferBitValue(tmpBuffer
							.getStatus()));
				}
			}
		}
	}

	/**
	 * Runs in two modes. When hollTime is true, every buffer runs and can add players to the
	 * returned Vector. When it is false, only buffers whose getLastTime has reached 0 or below are
	 * collected for removal. The method returns null when there is no buffer list.
	 */
	public Vector runBufferList(boolean hollTime) {
		Vector newPlayerList = null;
		if (battleBufferList != null) {
			newPlayerList = new Vector();
			Buffer tmp;
			Buffer tmp0;
			Buffer tmp1;
			Vector removeList = new Vector();
			for (int i = 0; i < battleBufferList.size(); i++) {
				tmp = (Buffer) battleBufferList.elementAt(i);
				if (tmp != null) {
					if (hollTime) {
						tmp.run(this, newPlayerList);
						// A buffer's run can end up clearing the whole list, for example through
						// clearBufferList. The loop then returns at once with whatever was
						// gathered.
						if (battleBufferList == null) {
							return newPlayerList;
						}
						// A status-clearing buffer finishes every later buffer whose status type
						// equals its getAddValue, and queues them for removal.
						if (tmp.isClearStatusBitBuffer()) {
							for (int j = i + 1; j < battleBufferList.size(); j++) {
								tmp0 = (Buffer) battleBufferList.elementAt(j);
								if (tmp0 != null
										&& tmp0
												.isSameStatusType((byte) tmp
														.getAddValue())) {
									tmp0.finish();
									removeList.addElement(tmp0);
								}
							}
						}
					} else if (tmp.getLastTime() <= 0) {
						removeList.addElement(tmp);
					}
				}
			}
			// Removal is deferred to this point so the main loop's indexes stay valid while
			// buffers are still running.
			int size = removeList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					tmp1 = (Buffer) removeList.elementAt(i);
					tmp1.destroy(this);
					battleBufferList.removeElement(tmp1);
					clearBattleStatus(Define.getBufferBitValue(tmp1
							.getStatus()));
				}
				// Clearing a removed buffer's bit can also wipe the bit of a surviving buffer that
				// maps to the same bit, so all remaining bits are set again here.
				for (int i = 0; i < battleBufferList.size(); i++) {
					tmp = (Buffer) battleBufferList.elementAt(i);
					if (tmp != null) {
						setBattleStatus(Define.getBufferBitValue(tmp
								.getStatus()));
					}
				}
			}
		}
		return newPlayerList;
	}
	/**
	 * Returns 0 for weapon types 19, 21, 22, 23, 34, 35 and 36. It returns 1 for every other type,
	 * including -401 when no weapon is found.
	 */
	public byte getAttakAnimePos() {
		int weaponType = getEquipWeaponType();
		switch (weaponType) {
		case 21:
		case 22:
		case 23:
		case 19:
		case 34:
		case 35:
		case 36:
			return 0;
		}
		return 1;
	}
	/**
	 * Only weapon types 21 and 22 have a ranged animation (1301). All other types give 0.
	 */
	public int getAttackRangeAnime() {
		int anime = 0;
		int weaponType = getEquipWeaponType();
		switch (weaponType) {
		case 21:
		case 22:
			anime = 1301;
			break;
		}
		return anime;
	}
	/**
	 * Fills the first slot holding 0 and returns its index. It returns -1 when every slot is taken
	 * and -2 when the server has not sent the slot array. It does not check whether the skill is
	 * already present.
	 */
	public int setAutoSkillActive(int skillID) {
		if (autoSkillID != null) {
			for (int i = 0; i < autoSkillID.length; ++i) {
				if (autoSkillID[i] == 0) {
					autoSkillID[i] = (short) skillID;
					return i;
				}
			}
			return -1;
		} else {
			return -2;
		}
	}

	/**
	 * Clears the matching slot and moves the later slots one step forward, so the filled slots
	 * stay packed at the front. For example, [5,7,9,0] with skillID 7 becomes [5,9,0,0] and the
	 * method returns 1. The result is -1 when the skill is absent and -2 when there is no array.
	 */
	public int setAutoSkillInvalid(int skillID) {
		if (autoSkillID == null) {
			return -2;
		}
		int result = -1;
		boolean isExecute = false;
		for (int i = 0; i < autoSkillID.length; ++i) {
			if (autoSkillID[i] == skillID) {
				isExecute = true;
				autoSkillID[i] = 0;
				result = i;
			}
			if (isExecute) {
				if (i < autoSkillID.length - 1) {
					autoSkillID[i] = autoSkillID[i + 1];
				} else {
					autoSkillID[i] = 0;
					break;
				}
			}
		}

		return result;
	}
	/**
	 * Returns the slot index of skillID, or -1 when it is not slotted. The slot array must already
	 * exist.
	 */
	public int isAutoSkill(int skillID) {
		int index;
		for (index = 0; index < autoSkillID.length; ++index) {
			if (autoSkillID[index] == skillID) {
				break;
			}
		}
		if (index >= autoSkillID.length)
			index = -1;
		return index;
	}
	/**
	 * Counts slots holding a positive id, so 0 and negative entries are treated as empty.
	 */
	public int getAutoSkillCount() {
		int num = 0;
		for (int i = 0; i < autoSkillID.length; ++i) {
			if(autoSkillID[i] > 0){
				++num;
			}
		}
		return num;
	}
	/**
	 * Auto-skill slots whose length is set by the server. A value of 0 marks an empty slot.
	 */
	public short[] autoSkillID;
	public int autoSkillID_Initiative = -1;
	/**
	 * Packs a set id into bits 4-15 and a piece count into bits 0-3. For example, id 5 with count
	 * 3 gives (5 << 4) | 3 = 83. Ids above 0xFFF and counts above 15 are cut to those widths.
	 */
	public static short setItemSetDataKey(int id, int count) {
		return (short) (((id & 0x0FFF) << 4) | (count & 0x0F));
	}
	/**
	 * The 0x0FFF mask recovers the id even when the packed short was negative. For example, id
	 * 0xFFF with count 0 packs to -16, and (-16 >> 4) & 0x0FFF gives back 0xFFF.
	 */
	public static int getItemSetID(int nKey){
		return (nKey >> 4 & 0x0FFF);
	}
	public static int getItemSetNum(int nKey){
		return (nKey & 0x0F);
	}

	/**
	 * A power of 255 is treated the same as none.
	 */
	public boolean isPower() {
		return power != 255 && power > 0;
	}
	public boolean isHasCountrypower() {
		return countrypowerValue > 0;
	}
	/**
	 * Each entry is a short[2] of {power type, value} added through addFightPower. Both numbers
	 * are cast to short, so values outside the short range wrap.
	 */
	private Vector fightPowerList = new Vector();

	public void clearFightPower() {
		fightPowerList.removeAllElements();
	}

	public void addFightPower(int powerType, int value) {
		short[] powerData = new short[] { (short) powerType, (short) value };
		fightPowerList.addElement(powerData);
	}

	/**
	 * Sums every bonus attached to powerType: the main power, both title powers, all matching
	 * fight powers, and getCountryBuffer. For example, if power and titlePower2 both equal type 36
	 * with values 10 and 5, plus a fight power {36, 20}, the result is 35 plus the country part.
	 */
	public int getPowerValueByBuffer(int powerType) {
		int result = 0;
		if (power == powerType) {
			result += powerValue;
		}
		if (titlePower1 == powerType) {
			result += titlePowerValue1;
		}
		if (titlePower2 == powerType) {
			result += titlePowerValue2;
		}
		short[] powerData;
		for (int i = 0; i < fightPowerList.size(); ++i) {
			powerData = (short[]) fightPowerList.elementAt(i);
			if (powerData[0] == powerType) {
				result += powerData[1];
			}
		}
		return result + getCountryBuffer(powerType);
	}
	/**
	 * An optional skill whose power values are added in both getBaseValue and getPowerValue.
	 */
	public Skill formationSkill = null;
	public Player() {
		super((byte) 3);
	}

	/**
	 * Uses integer percent, so 2 wins and 1 loss shows "66%". With no fights the result is "0%"
	 * instead of a division by zero.
	 */
	public String getPKWin() {
		return Pkwincount + Pklosecount <= 0 ? "0%" : String
				.valueOf(Pkwincount * 100
						/ (Pkwincount + Pklosecount))
				+ "%";
	}
	/**
	 * Returns one of three fixed labels: one for flag 1, one for flag 2, and one for any other
	 * value.
	 */
	public String getMasterFlag() {
		return masterFlag == 1 ? "S\u01B0 ph\u1EE5" : masterFlag == 2 ? "\u0110\u1EC7 t\u1EED"
				: "Kh\u00F4ng";
	}
	public boolean isMaster() {
		return masterFlag == 1;
	}
	/**
	 * A real skill supplies its own attack type. With no skill, or with Skill.DUMMY_SKILL, the
	 * type comes from get(32), which reads the bag and gives 0 when there is no bag.
	 */
	public byte getAttackType(Skill skill) {
		byte type;
		if (skill != null && skill != Skill.DUMMY_SKILL) {
			type = (byte) skill.get(Skill.SKILL_ATK_TYPE);
		} else {
			type = (byte) get(32);
		}
		return type;
	}
	public int getBagEquipPowerValue(int statType) {
		return getBagEquipPowerValue(statType, false);
	}
	/**
	 * Adds the bag's equipment value for statType, then every item-set bonus for that stat whose
	 * set has enough pieces equipped. With addPowerValue set, it also adds the power bonuses from
	 * getPowerValueByBuffer. Without a bag the result is 0, even when powers exist.
	 */
	public int getBagEquipPowerValue(int statType, boolean addPowerValue) {
		int value = 0;
		if (bag != null) {
			value = bag.getEquipPowerValue(statType);
			if (itemSetData != null) {
				// item set data is stored as (key, stat type, value) triples
				int i = 0;
				// The loop assumes the length is a multiple of three, because it reads three
				// entries per pass.
				while (i < itemSetData.length) {
					short key = itemSetData[i++];
					short type = itemSetData[i++];
					short val = itemSetData[i++];
					if (type == statType) {
						int id = getItemSetID(key);
						int num = getItemSetNum(key);
						// A set bonus applies once the equipped count reaches the required number.
						// For example, a key packed with num 3 counts when three or more pieces of
						// that set are equipped.
						if (bag.getEquipItemSetNum(id) >= num) {
							value += val;
						}
					}
				}
			}
			if (addPowerValue) {
				value += getPowerValueByBuffer(statType);
			}
		}
		return value;
	}
	/**
	 * Reads the fields in a fixed order that must match the server message exactly. A reordered or
	 * skipped read shifts every value that follows.
	 */
	public static void fromBytes(Message msg, Player p) {
		p.setId(msg.getInt());
		p.setName(msg.getString());
		p.setInfo(msg.getString());
		p.setTitle(msg.getString());
		p.setSex(msg.getByte());
		p.setRace(msg.getByte());
		p.setJob(msg.getByte());
		p.setLevel(msg.getByte());
		p.setLevel2(msg.getByte());
		p.exp2 = msg.getInt();
		p.expMax2 = msg.getInt();
		p.setIcon1(msg.getInt());
		p.setIcon2(msg.getInt());
		p.setIcon3(msg.getInt());
		p.setSetting(msg.getInt());
		p.setStatus(msg.getInt());
		p.setMode(msg.getByte());
		int countryId = msg.getInt();
		p.setCountryId(countryId);
		// The country name and rank are present only for a non-negative country id. Otherwise the
		// next field follows at once.
		if (countryId >= 0) {
			p.setCountryName(msg.getString());
			p.setCountryRank(msg.getByte());
		}
		p.exp = msg.getInt();
		p.expMax = msg.getInt();
		p.hp = msg.getInt();
		p.mp = msg.getInt();
		p.cp = msg.getShort();
		p.sp = msg.getInt();
		p.str = msg.getShort();
		p.con = msg.getShort();
		p.agi = msg.getShort();
		p.ilt = msg.getShort();
		p.wis = msg.getShort();
		p.money1 = msg.getInt();
		p.money2 = msg.getInt();
		p.money3 = msg.getInt();
		p.numBag = msg.getByte();
		p.numStroe = msg.getByte();
		p.countryHonor = msg.getInt();
		p.cityId = msg.getInt();
		p.killCount = msg.getInt();
		p.Pkwincount = msg.getInt();
		p.Pklosecount = msg.getInt();
		p.masterFlag = msg.getByte();
		p.partnerId = msg.getInt();
		// Likewise, a partner name is sent only when partnerId is non-negative.
		if (p.partnerId >= 0) {
			p.partnerName = msg.getString();
		}
		p.helpCountry = msg.getString();
		p.lovePlayer = msg.getString();
		p.integral = msg.getInt();
		p.arenaPoint = msg.getInt();
		p.skyarenaPoint = msg.getInt();
		
		p.combatPoint = msg.getInt();
		p.ignore_back = msg.getInt();
		p.ignore_magic_back = msg.getInt();
		p.ignore_block = msg.getInt();
		p.ignore_insight = msg.getInt();
		p.ignore_wil = msg.getInt();
		p.ignore_touch = msg.getInt();
		p.vipLevel = msg.getByte();
		p.vipLevel2 = msg.getByte();
		p.superQqLevel = msg.getByte();

		// The auto-skill slot array is rebuilt at the length the server sends, replacing the old
		// array.
		byte len = msg.getByte();
		p.autoSkillID = new short[len];
		for (int i = 0; i < p.autoSkillID.length; ++i) {
			p.autoSkillID[i] = msg.getShort();
		}
		p.autoSkillID_Initiative = msg.getShort();
		p.fromItemSetData(msg);
		p.power = Tool.byte2short(msg.getByte());
		p.powerValue = (short) msg.getShort();
		p.titlePower1 = Tool.byte2short(msg.getByte());
		p.titlePowerValue1 = (short) msg.getShort();
		p.titlePower2 = Tool.byte2short(msg.getByte());
		p.titlePowerValue2 = (short) msg.getShort();

		p.countrypowerValue = (byte) msg.getByte();
		p.setEnchantValue(msg.getInt());
	}
	/**
	 * Replaces itemSetData with len shorts. getBagEquipPowerValue then reads them as triples.
	 */
	public void fromItemSetData(Message msg) {
		byte len = msg.getByte();
		itemSetData = new short[len];
		for (int i = 0; i < len; ++i) {
			itemSetData[i] = msg.getShort();
		}
	}

	public void setMoneyByType(int type, int value) {
		setMoneyByType(type, value, null);
	}

	/**
	 * Codes 11, 12 and 13 match the money codes of get and addValue. When the amount changes and
	 * changeInfo is given, a coloured line holding a currency label and the raw difference is
	 * appended. For example, going from 100 to 150 appends the label followed by 50, with no plus
	 * sign, and going down shows a minus sign.
	 */
	public void setMoneyByType(int type, int value, StringBuffer changeInfo) {
		switch (type) {
		case 11: {
			int diffValue = value - this.money1;
			if (this.money1 != value && changeInfo != null) {
				changeInfo.append(PowerString.makeColorString(
						"KNB" + diffValue, 0xFFFF00)
						+ "\n");
			}
			this.money1 = value;
		}
			break;
		case 12: {
			int diffValue = value - this.money2;
			if (money2 != value && changeInfo != null) {
				changeInfo.append(PowerString.makeColorString(
						"L\u00E1" + diffValue, 0x9ACAFF) + "\n");
			}
			money2 = value;
		}
			break;
		case 13: {
			int diffValue = value - this.money3;
			if (money3 != value && changeInfo != null) {
				changeInfo.append(PowerString.makeColorString(
						"B\u1EA1c" + diffValue, 0xC45712) + "\n");
			}
			money3 = value;
		}
			break;
		}
	}

	/**
	 * Only codes 66, 67 and 69 carry text. Any other code is ignored.
	 */
	public void addValue(int type, String value) {
		switch (type) {
		case 66:
			helpCountry = value;
			break;
		case 67:
			lovePlayer = value;
			break;
		case 69:
			partnerName = value;
			break;
		}
	}

	/**
	 * First stores value in readAddValue. Then it adds value to the field chosen by type through
	 * Tool.sumValue within fixed bounds. Codes 5001-5004 instead assign exp, expMax, exp2 and
	 * expMax2 directly. Codes not listed go to Model.addValue.
	 */
	@Override
	public void addValue(int type, int value) {
		readAddValue = value;
		switch (type) {
		case 0:
			// Experience is bounded by the current expMax, so raising expMax first lets a later
			// exp gain go further.
			this.exp = Tool.sumValue(this.exp, value, 0, this.expMax);
			break;
		case 1:
			this.expMax = Tool.sumValue(this.expMax, value, 0, Integer.MAX_VALUE);
			break;
		case 2:
			this.hp = Tool.sumValue(this.hp, value, 0, get(29));
			break;
		case 3:
			this.mp = Tool.sumValue(this.mp, value, 0, get(30));
			break;
		case 4:
			this.cp = (short) Tool.sumValue(this.cp, value, 0,
					Short.MAX_VALUE);
			break;
		case 5:
			sp = Tool.sumValue(sp, value, 0,
					Integer.MAX_VALUE);
			break;
		case 6:
			this.str = (short) Tool.sumValue(this.str, value, 0,
					Short.MAX_VALUE);
			// Strength and constitution feed get(29), so after they change hp is cut down to the
			// new maximum. Agility (code 8) does not feed it and needs no cap.
			value = get(29);
			if (this.hp > value) {
				this.hp = value;
			}
			break;
		case 7:
			this.con = (short) Tool.sumValue(this.con, value, 0,
					Short.MAX_VALUE);
			value = get(29);
			if (this.hp > value) {
				this.hp = value;
			}
			break;
		case 8:
			this.agi = (short) Tool.sumValue(this.agi, value, 0,
					Short.MAX_VALUE);
			break;
		case 9:
			this.ilt = (short) Tool.sumValue(this.ilt, value, 0,
					Short.MAX_VALUE);
			// Intelligence and wisdom feed get(30), so mp is cut down to the new maximum in the
			// same way.
			value = get(30);
			if (this.mp > value) {
				this.mp = value;
			}
			break;
		case 10:
			this.wis = (short) Tool.sumValue(this.wis, value, 0,
					Short.MAX_VALUE);
			value = get(30);
			if (this.mp > value) {
				this.mp = value;
			}
			break;
		case 11:
			money1 = Tool.sumValue(money1, value, 0,
					Integer.MAX_VALUE);
			break;
		case 12:
			this.money2 = Tool.sumValue(this.money2, value, 0,
					Integer.MAX_VALUE);
			break;
		case 13:
			// money3 bypasses Tool.sumValue. A positive gain that overflows a positive balance is
			// pinned at Integer.MAX_VALUE, and a result below zero is raised to 0.
			if (this.money3 > 0 && value > 0 && this.money3 + value < 0) {
				this.money3 = Integer.MAX_VALUE;
				break;
			}
			this.money3 += value;
			if (this.money3 < 0) {
				this.money3 = 0;
			}
			break;
		case 15:
			this.numStroe = (byte) Tool
					.sumValue(this.numStroe, value, 0, 60);
			break;
		case 16:
			countryHonor = Tool.sumValue(countryHonor, value, 0,
					Integer.MAX_VALUE);
			break;
		case 18:
			killCount = Tool.sumValue(killCount, value, 0,
					Integer.MAX_VALUE);
			break;
		case 19:
			Pkwincount = Tool.sumValue(Pkwincount, value, 0,
					Integer.MAX_VALUE);
			break;
		case 20:
			Pklosecount = Tool.sumValue(Pklosecount, value, 0,
					Integer.MAX_VALUE);
			break;
		case 22:
			partnerId = value;
			break;
			
		
		case 31:
			// For the combat extras that follow, readAddValue is replaced by the change that was
			// actually applied. When a bound cuts the addition short, callers see the smaller
			// amount.
			int oldValue = this.speed;
			this.speed = Tool.sumValue(this.speed, value, 0, 1000000);
			readAddValue = this.speed - oldValue;
			break;
		case 35:
			oldValue = this.atk_time;
			this.atk_time = (byte) Tool.sumValue(this.atk_time, value, 0, 99);
			readAddValue = this.atk_time - oldValue;
			break;
		case 36:
			oldValue = this.atk_str;
			this.atk_str = Tool.sumValue(this.atk_str, value, 0, 1000000);
			readAddValue = this.atk_str - oldValue;
			break;
		case 37:
			oldValue = this.atk_agi;
			this.atk_agi = Tool.sumValue(this.atk_agi, value, 0, 1000000);
			readAddValue = this.atk_agi - oldValue;
			break;
		case 38:
			oldValue = this.atk_magic;
			this.atk_magic = Tool.sumValue(this.atk_magic, value, 0, 1000000);
			readAddValue = this.atk_magic - oldValue;
			break;
		case 39:
			oldValue = this.def_str;
			this.def_str = Tool.sumValue(this.def_str, value, 0, 1000000);
			readAddValue = this.def_str - oldValue;
			break;
		case 40:
			oldValue = this.def_agi;
			this.def_agi = Tool.sumValue(this.def_agi, value, 0, 1000000);
			readAddValue = this.def_agi - oldValue;
			break;
		case 41:
			oldValue = this.def_magic;
			this.def_magic = Tool.sumValue(this.def_magic, value, 0, 1000000);
			readAddValue = this.def_magic - oldValue;
			break;
		case 42:
			oldValue = this.dodge;
			this.dodge = Tool.sumValue(this.dodge, value, 0, 1000000);
			readAddValue = this.dodge - oldValue;
			break;
		case 43:
			oldValue = this.hitrate;
			this.hitrate = Tool.sumValue(this.hitrate, value, 0, 1000000);
			readAddValue = this.hitrate - oldValue;
			break;
		case 44:
			oldValue = this.hitMagic;
			this.hitMagic = Tool.sumValue(this.hitMagic, value, 0, 1000000);
			readAddValue = this.hitMagic - oldValue;
			break;
		case 45:
			oldValue = this.critical;
			this.critical = (short) Tool.sumValue(this.critical, value, 0,
					1000000);
			readAddValue = this.critical - oldValue;
			break;
		case 46:
			oldValue = this.forceHit;
			this.forceHit = Tool.sumValue(this.forceHit, value, 0, 1000000);
			readAddValue = this.forceHit - oldValue;
			break;
		case 48:
			oldValue = this.wil;
			this.wil = Tool.sumValue(this.wil, value, 0, 1000000);
			readAddValue = this.wil - oldValue;
			break;
		case 49:
			oldValue = this.tough;
			this.tough = Tool.sumValue(this.tough, value, 0, 1000000);
			readAddValue = this.tough - oldValue;
			break;
		case 51:
			oldValue = this.block;
			this.block = Tool.sumValue(this.block, value, 0, 1000000);
			readAddValue = this.block - oldValue;
			break;
		case 52:
			oldValue = this.brkArmor;
			this.brkArmor = Tool.sumValue(this.brkArmor, value, 0, 1000000);
			readAddValue = this.brkArmor - oldValue;
			break;
		case 53:
			oldValue = this.insight;
			this.insight = Tool.sumValue(this.insight, value, 0, 1000000);
			readAddValue = this.insight - oldValue;
			break;
		case 54:
			oldValue = this.def_field;
			// def_field, heal_recovery and mana_recovery may go negative down to -999999, unlike
			// the other extras, whose lower bound is 0.
			this.def_field = Tool.sumValue(this.def_field, value, -999999, 1000000);
			readAddValue = this.def_field - oldValue;
			break;
		case 55:
			oldValue = this.back;
			this.back = Tool.sumValue(this.back, value, 0, 1000000);
			readAddValue = this.back - oldValue;
			break;
		case 56:
			oldValue = this.magic_back;
			this.magic_back = Tool.sumValue(this.magic_back, value, 0, 1000000);
			readAddValue = this.magic_back - oldValue;
			break;
		case 57:
			oldValue = this.life_absorption;
			this.life_absorption = Tool.sumValue(this.life_absorption, value, 0,
					1000000);
			readAddValue = this.life_absorption - oldValue;
			break;
		case 58:
			oldValue = this.mana_absorption;
			this.mana_absorption = Tool.sumValue(this.mana_absorption, value, 0,
					1000000);
			readAddValue = this.mana_absorption - oldValue;
			break;
		case 59:
			oldValue = this.magic_penetration;
			this.magic_penetration = Tool.sumValue(this.magic_penetration,
					value, 0, 1000000);
			readAddValue = this.magic_penetration - oldValue;
			break;
		case 60:
			oldValue = this.heal_recovery;
			this.heal_recovery = Tool.sumValue(this.heal_recovery, value,
					-999999, 1000000);
			readAddValue = this.heal_recovery - oldValue;
			break;
		case 61:
			oldValue = this.mana_recovery;
			this.mana_recovery = Tool.sumValue(this.mana_recovery, value,
					-999999, 1000000);
			readAddValue = this.mana_recovery - oldValue;
			break;
		case 63:
			this.argo = Tool.sumValue(this.argo, value, -100000, 100000);
			break;
		// The shown HP and MP move towards targets but stay within 0 and the derived maxima.
		case Model.HP_DISPLAY:
			this.hpDisplay = Tool.sumValue(this.hpDisplay, value, 0, get(Model.HPMAX));
			break;
		case Model.MP_DISPLAY:
			this.mpDisplay = Tool.sumValue(this.mpDisplay, value, 0, get(Model.MPMAX));
			break;
		case 65:
			this.masterFlag = (byte) value;
			break;
		case 119:
			this.exp2 = Tool.sumValue(this.exp2, value, 0, this.expMax2);
			break;
		case 122:
			this.combatPoint = value;
			break;
		case 250:
			oldValue = this.keepout_atk_time;
			this.keepout_atk_time = Tool.sumValue(this.keepout_atk_time, value,
					0, 100);
			readAddValue = this.keepout_atk_time - oldValue;
			break;
		// Codes 5001-5004 set the experience values outright, with no bounds applied.
		case 5001:
			exp = value;
			break;
		case 5002:
			expMax = value;
			break;
		case 5003:
			exp2 = value;
			break;
		case 5004:
			expMax2 = value;
			break;
		default:
			super.addValue(type, value);
		}
	}

	/**
	 * Computes the same maximum HP and MP as get(29) and get(30), but level2 counts only get(106)
	 * and leaves out get(118). Every other code falls back to Model.
	 */
	public int getOld(int type) {
		switch (type) {
		case 29: {
			int level2 = get(106);
			return getPowerValue(get(7) * 65 / 10 + get(6) * 3 + 100
					+ (level2 - 1) * 40, this.hpMax, 11, 12, (byte) 1, 1,
					9999999);
		}
		case 30: {
			int level2 = get(106);
			return getPowerValue(get(9) * 75 / 10 + get(10) * 35 / 10 + 50
					+ (level2 - 1) * 10, this.mpMax, 13, 14, (byte) 1, 1,
					9999999);
		}
		}
		return super.get(type);
	}

	/**
	 * Resolves a stat code to its current value. Plain fields are returned as stored. The five
	 * base attributes go through getBaseValue, and derived combat stats go through getPowerValue,
	 * which combines a formula base, the stored battle extra and all bonus sources. Unknown codes
	 * go to Model.get.
	 */
	@Override
	public int get(int type) {
		int value = 0;
		
		switch (type) {
		case 0:
			return exp;
		case 1:
			return expMax;
		case 2:
			return hp;
		case 3:
			return mp;
		case 4:
			return cp;
		case 5:
			return sp;
		case 6:
			// Each base attribute pairs a flat bonus code with a rate code: strength uses 1 and 2,
			// constitution 3 and 4, agility 5 and 6, intelligence 7 and 8, wisdom 9 and 10.
			return getBaseValue(str, 1, 2, (byte) 1, 0, Short.MAX_VALUE);
		case 7:
			return getBaseValue(con, 3, 4, (byte) 1, 0, Short.MAX_VALUE);
		case 8:
			return getBaseValue(agi, 5, 6, (byte) 1, 0, Short.MAX_VALUE);
		case 9:
			return getBaseValue(ilt, 7, 8, (byte) 1, 0, Short.MAX_VALUE);
		case 10:
			return getBaseValue(wis, 9, 10, (byte) 1, 0, Short.MAX_VALUE);
		case 11:
			return money1;
		case 12:
			return money2;
		case 13:
			return money3;
		case 15:
			return numStroe;
		case 16:
			return countryHonor;
		case 17:
			return cityId;
		case 18:
			return killCount;
		case 19:
			return Pkwincount;
		case 20:
			return Pklosecount;
		case 21:
			return totalOnline;
		case 22:
			return partnerId;
		case 29: {
			// Maximum HP base is con*6.5 + str*3 + 100 + (level2-1)*40. For example, con 20, str
			// 10 and level2 1 give 130 + 30 + 100 = 260 before bonuses, with hpMax added as the
			// battle extra.
			int level2 = get(106) + get(118);
			return getPowerValue(get(7) * 65 / 10 + get(6) * 3 + 100
					+ (level2 - 1) * 40, this.hpMax, 11, 12, (byte) 1, 1,
					9999999);
		}
		case 30: {
			// Maximum MP base is ilt*7.5 + wis*3.5 + 50 + (level2-1)*10, using integer division on
			// each product.
			int level2 = get(106) + get(118);
			return getPowerValue(
					get(9) * 75 / 10 + get(10) * 35 / 10 + 50
							+ (level2 - 1) * 10, this.mpMax, 13, 14,
					(byte) 1, 1, 9999999);
		}
		case 31: {
			int agi = get(8) * 3;
			value = agi + get(10) * 15 / 10;
			return getPowerValue(value, this.speed, 53, 23, (byte) 1, 0,
					1000000);
		}

		case 32:
			return (bag == null) ? 0 : bag.get(8);
		case 33: {
			// Codes 33 and 34 report the higher of the two weapon slots' values, from slot 8
			// (codes 73 and 74) and slot 10 (codes 75 and 76).
			int minValue = get(73);
			int maxValue = get(75);
			return maxValue > minValue ? maxValue : minValue;
		}
		case 34: {
			int minValue = get(74);
			int maxValue = get(76);
			return maxValue > minValue ? maxValue : minValue;
		}
		case 35: {
			int weaponType = getEquipWeaponType();
			// Without a usable weapon (type -401), the attack count is 1 plus the unarmed bonuses
			// of code 127. Otherwise it is the sum of both weapons' counts. Weapon skill bonuses
			// and atk_time are then added within the bounds 1 to 99.
			value = weaponType == -401 ? getSkillPowerValue(1, 127) + 1
					+ getBagEquipPowerValue(127, true)
					: get(77) + get(78);
			return Tool.sumValue(
					addWeaponSkillAtkTime(value, weaponType), this.atk_time,
					1, 99);
		}
		case 36: {
			int agi = get(8) * 3;
			value = get(6) * 5 + agi;
			// Codes 36 and 37 pass true so that, when no weapon is equipped, the code 138 rate is
			// also applied.
			return getPowerValue(value, atk_str, 58, 28, (byte) 1, 0,
					1000000, true);
		}

		case 37: {
			int str = get(6) * 5;
			value = get(8) * 5 + str;
			return getPowerValue(value, this.atk_agi, 59, 29, (byte) 1, 0,
					1000000, true);
		}

		case 38:
			// The magic attack base is scaled by get(44) + 900 per thousand. With hitMagic at its
			// base of 100, the factor is 1000/1000 = 1. For example, ilt 10 and wis 5 give 40, and
			// get(44) of 200 raises it to 40*1100/1000 = 44.
			value = (get(9) * 3 + get(10) * 2) * (get(44) + 900) / 1000;
			return getPowerValue(value, this.atk_magic, 60, 30, (byte) 1, 0,
					1000000);

		case 39: {
			int con = get(7) * 8;
			// The bag adds its own defence value to the constitution part before bonuses. Without
			// a bag only the attribute part counts.
			value = bag == null ? con : (con + bag.get(1));
			return getPowerValue(value, this.def_str, 61, 31, (byte) 1, 0,
					65535);
		}
		case 40: {
			int con = get(7) * 8;
			value = bag == null ? con : (con + bag.get(2));
			return getPowerValue(value, this.def_agi, 62, 32, (byte) 1, 0,
					65535);
		}
		case 41: {
			int magicVal = (get(10) * 2 + get(9)) * 2;
			value = bag == null ? magicVal : (magicVal + bag.get(3));
			return getPowerValue(value, this.def_magic, 63, 33, (byte) 1, 0,
					65535);
		}
		case 42:
			return getPowerValue((get(8) + get(10)) * 10 / 25, dodge, 55, 25,
					(byte) 1, 0, 32767);
		case 43: {
			int gunValue = 0;
			// Hit rate takes the weapon in slot 8, raised to at least 0. If slot 10 has a positive
			// value, the smaller positive value of the two is used. For example, slots of 30 and
			// 20 give 20, and agility 50 then adds 10 for 30. With no bag, agility adds nothing.
			if (bag != null) {
				gunValue = bag.get(4, (short) 8);
				if (gunValue < 0) {
					gunValue = 0;
				}
				int sgHitValue = bag.get(4, (short) 10);
				if (sgHitValue > 0) {
					if (gunValue > 0) {
						if (sgHitValue < gunValue) {
							gunValue = sgHitValue;
						}
					} else {
						gunValue = sgHitValue;
					}
				}
				gunValue += get(8) / 5;
			}
			return getPowerValue(gunValue, this.hitrate, 54, 24, (byte) 1, 0,
					32767);
		}
		case 44:
			// Magic hit starts from 100 and has a lower bound of 20, which keeps the scaling in
			// code 38 from going far below the base.
			return getPowerValue(100, this.hitMagic, 56, 26, (byte) 1, 20,
					32767);
		case 45:
			return getPowerValue(0, this.critical, 57, 27, (byte) 1, 0,
					32767);
		case 46:
			// Force hit starts at 30 and is bounded at 70.
			return getPowerValue(30, this.forceHit, 76, 46, (byte) 1, 0, 70);
		case 47:
			return exp_up;

		case 48:
			return getPowerValue((get(10) * 3 + get(9)) / 10, this.wil, 64,
					34, (byte) 1, 0, 1000000);
		case 49:
			return getPowerValue((get(7) * 2 + get(6)) / 10, this.tough, 65,
					35, (byte) 1, 0, 1000000);
		case 51: {
			value = get(8) / 5;
			return getPowerValue(value, this.block, 67, 37, (byte) 1, 0,
					32767);
		}
		case 52: {
			value = get(8) + get(6) * 3;
			return getPowerValue(value, this.brkArmor, 69, 39, (byte) 1, 0,
					32767);
		}
		case 53:
			return getPowerValue((get(10) * 2 + get(9)) / 10, this.insight,
					68, 38, (byte) 1, 0, 32767);
		case 54: {
			value = get(9) * 2 + get(10) * 3;
			return getPowerValue(value, this.def_field, 70, 40, (byte) 1, 0,
					32767);
		}
		case 55:
			return getPowerValue(0, this.back, 71, 41, (byte) 1, 0, 32767);
		case 56:
			return getPowerValue(0, this.magic_back, 72, 42, (byte) 1, 0,
					32767);
		case 57:
			return getPowerValue(0, life_absorption, 73, 43, (byte) 1, 0,
					1000);
		case 58:
			return getPowerValue(0, mana_absorption, 74, 44, (byte) 1, 0,
					1000);

		case 59:
			return getPowerValue(get(10) + get(9) * 2, magic_penetration, 75,
					45, (byte) 1, 0, 32767);

		case 60:
			return getPowerValue(0, heal_recovery, 77, 47, (byte) 1, 0,
					32767);
		case 61:
			return getPowerValue(0, mana_recovery, 78, 48, (byte) 1, 0,
					32767);

		case 62:
			return recovery;

		case 63:
			return argo;

		case 64:
			// Code 64 is a fixed 70.
			return 70;

		case 68:
			return integral;

		case 71:
			return (bag == null) ? -1 : bag.get(9, (short) 8);
		case 72:
			return (bag == null) ? -1 : bag.get(9, (short) 10);

		case 73: {
			if (bag != null) {
				// A negative bag value is raised to 0. The value is then scaled by the weapon
				// skill percentage for the item in slot 8 (codes 73 and 74) or slot 10 (codes 75
				// and 76).
				int aud = bag.get(5, (short) 8);
				if (aud < 0)
					aud = 0;
				value = aud;
			}
		}
			return Tool.sumValue(addWeaponSkillDamageOrDur(value, 8), 0, 0,
					99999999);
		case 74: {
			if (bag != null) {
				int aud = bag.get(6, (short) 8);
				if (aud < 0)
					aud = 0;
				value = aud;
			}
		}
			return Tool.sumValue(addWeaponSkillDamageOrDur(value, 8), 0, 0,
					99999999);

		case 75:
			if (bag != null) {
				int aud = bag.get(5, (short) 10);
				if (aud < 0)
					aud = 0;
				value = aud;
			}

			return Tool.sumValue(addWeaponSkillDamageOrDur(value, 10), 0, 0,
					99999999);
		case 76:
			if (bag != null) {
				int aud = bag.get(6, (short) 10);
				if (aud < 0)
					aud = 0;
				value = aud;
			}

			return Tool.sumValue(addWeaponSkillDamageOrDur(value, 10), 0, 0,
					99999999);
		case 77:
			if (bag != null) {
				value = bag.get(7, (short) 8);
				if (value < 0) {
					return 0;
				}
			}
			// A negative bag value gives 0. Otherwise the count is the bag value plus 1 within the
			// bounds 1 to 99, so with no bag it is 1.
			return Tool.sumValue(value + 1, 0, 1, 99);
		case 78:
			if (bag != null) {
				value = bag.get(7, (short) 10);
				if (value < 0) {
					return 0;
				}
			}
			return Tool.sumValue(value + 1, 0, 1, 99);
		case Model.HP_DISPLAY:
			return hpDisplay;
		case Model.MP_DISPLAY:
			return mpDisplay;
		case 119:
			return exp2;
		case 120:
			return this.expMax2;
		case 122:
			return combatPoint;
		case 200:
			// Codes 200-205 have no base and no battle extra, so they report only the bonuses
			// stacked on codes 168-173.
			return getPowerValue(0, 0, 168, 0, (byte) 1, 0, 32767);
		case 201:
			return getPowerValue(0, 0, 169, 0, (byte) 1, 0, 32767);
		case 202:
			return getPowerValue(0, 0, 170, 0, (byte) 1, 0, 32767);
		case 203:
			return getPowerValue(0, 0, 171, 0, (byte) 1, 0, 32767);
		case 204:
			return getPowerValue(0, 0, 172, 0, (byte) 1, 0, 32767);
		case 205:
			return getPowerValue(0, 0, 173, 0, (byte) 1, 0, 32767);
		case 250:
			return getPowerValue(0, keepout_atk_time, 178, 0, (byte) 1, 0,
					100);
		}

		return super.get(type);
	}

	/**
	 * Sums getPowerValue(type) over every learned skill of the given skill type. A type of 0 or
	 * less, or an empty list, gives 0.
	 */
	public int getSkillPowerValue(int skillType, int type) {
		int value = 0;
		if (type > 0 && skillList != null && skillList.size() != 0){
			for (int i = 0; i < skillList.size(); ++i) {
				Skill skillTmp = (Skill) skillList.elementAt(i);
				if (skillTmp != null && skillTmp.type == skillType) {
					value += skillTmp.getPowerValue(type);
				}
			}
		}
		return value;
	}

	/**
	 * Raises minPhy by a percentage taken from the item in slot equipType. Each weapon type group
	 * reads its own skill and equipment code, and code 141 is added for any item. For example, 200
	 * with a total of 15 becomes 200 + 200*15/100 = 230. A minPhy of 0 returns 0 at once, and an
	 * empty slot returns minPhy unchanged.
	 */
	public int addWeaponSkillDamageOrDur(int minPhy, int equipType) {
		int type = 0;
		if (minPhy == 0) {
			return 0;
		}
		Item item = null;
		if (bag != null) {
			item = bag.getItem(equipType);
		}
		if (item != null) {
			switch (item.type) {
			case 13:
			case 14:
				type = getSkillPowerValue(1, 133)
						+ getBagEquipPowerValue(133);
				break;
			case 15:
			case 16:
				type = getSkillPowerValue(1, 134)
						+ getBagEquipPowerValue(134);
				break;
			case 17:
			case 18:
				type = getSkillPowerValue(1, 135)
						+ getBagEquipPowerValue(135);
				break;
			case 19:
				type = getSkillPowerValue(1, 137)
						+ getBagEquipPowerValue(137);
				break;
			case 20:
				type = getSkillPowerValue(1, 136)
						+ getBagEquipPowerValue(136);
				break;
			case 21:
			case 22:
			case 23:
				type = getSkillPowerValue(1, 139)
						+ getBagEquipPowerValue(139);
				break;
			case 24:
				type = getSkillPowerValue(1, 140)
						+ getBagEquipPowerValue(140);
				break;
			case 34:
				type = getSkillPowerValue(1, 175)
						+ getBagEquipPowerValue(175);
				break;
			case 35:
			case 36:
				type = getSkillPowerValue(1, 191)
						+ getBagEquipPowerValue(191);
				break;
			}
			// Code 141 applies whatever the item type, even for types not listed in the switch.
			type += getSkillPowerValue(1, 141)
					+ getBagEquipPowerValue(141);
			if (type != 0) {
				minPhy += minPhy * type / 100;
			}
		}
		return minPhy;
	}

	/**
	 * Unlike the damage bonus, this one is additive. The weapon type's own attack count bonus and
	 * the general code 130 bonus are added to weaponAtkTime. Powers are included because
	 * getBagEquipPowerValue is called with true. An unarmed type such as -401 still gets code 130.
	 */
	public int addWeaponSkillAtkTime(int weaponAtkTime, int weaponType) {
		int value = 0;
		switch (weaponType) {
		case 13:
		case 14:
			value = getSkillPowerValue(1, 122)
					+ getBagEquipPowerValue(122, true);
			break;
		case 15:
		case 16:
			value = getSkillPowerValue(1, 123)
					+ getBagEquipPowerValue(123, true);
			break;
		case 17:
		case 18:
			value = getSkillPowerValue(1, 124)
					+ getBagEquipPowerValue(124, true);
			break;
		case 19:
			value = getSkillPowerValue(1, 126)
					+ getBagEquipPowerValue(126, true);
			break;
		case 20:
			value = getSkillPowerValue(1, 125)
					+ getBagEquipPowerValue(125, true);
			break;
		case 21:
		case 22:
		case 23:
			value = getSkillPowerValue(1, 128)
					+ getBagEquipPowerValue(128, true);
			break;
		case 24:
			value = getSkillPowerValue(1, 129)
					+ getBagEquipPowerValue(129, true);
			break;
		case 34:
			value = getSkillPowerValue(1, 174)
					+ getBagEquipPowerValue(174, true);
			break;
		case 35:
		case 36:
			value = getSkillPowerValue(1, 190)
					+ getBagEquipPowerValue(190, true);
			break;
		}
		value = weaponAtkTime
				+ value
				+ getSkillPowerValue(1, 130)
				+ getBagEquipPowerValue(130, true);
		return value;
	}

	/**
	 * Checks slot 8 and then slot 10. It skips broken items (durability 0 or less) and type 24,
	 * returning the first remaining item's type. The value -401 means no such weapon, and several
	 * stats test for it.
	 */
	public int getEquipWeaponType() {
		if (bag != null) {
			byte[] weaponPos = new byte[] { 8, 10 };
			int i;
			for (i = 0; i < weaponPos.length; ++i) {
				Item item = bag.getItem(weaponPos[i]);
				if (item != null && item.durability > 0 && item.type != 24) {
					return item.type;
				}
			}
		}
		return -401;
	}

	/**
	 * Returns -1 when there is no skill list or the id is not positive. Otherwise it returns 1.
	 */
	public int getFreeSkillIndex(int skillID) {
		int index = 1;
		if (skillList == null || skillID <= 0) {
			return -1;
		}

		if (null != getSkillByID(skillID)) {
			return index;
		}

		return index;
	}

	/**
	 * A skill with the same id is replaced at its position, so list order is kept. A new skill is
	 * appended. It returns 1 on success, -1 for a null skill or list, and -3 when
	 * getFreeSkillIndex refuses the id.
	 */
	public int learnSkill(Skill skill) {
		if (skill == null || skillList == null) {
			return -1;
		}

		int index;
		index = getFreeSkillIndex(skill.id);
		if (index < 0) {
			return -3;
		}
		if (skillList.size() != 0) {
			for (int i = 0; i < skillList.size(); i++) {
				Skill aSkill = (Skill) skillList.elementAt(i);
				if (aSkill != null && aSkill.id == skill.id) {
					skillList.removeElementAt(i);
					skillList.insertElementAt(skill, i);
					return 1;
				}
			}
		}
		skillList.addElement(skill);
		return 1;
	}

	/**
	 * Each entry starts with a kind byte. Kinds 1 and 2 carry a full skill and an addLevel byte
	 * and are learned. Kind 3 carries an int id and removes that skill. The auto-skill slots and
	 * initiative id follow and fully replace the current ones.
	 */
	public void fromSkillData(Message msg) {
		if (msg != null) {
			byte skillCount = msg.getByte();
			for (int i = 0; i < skillCount; ++i) {
				byte return_type = msg.getByte();
				if (return_type == 1) {
					Skill skill = Skill
							.fromBytes(msg);
					skill.addLevel = msg.getByte();
					learnSkill(skill);
				} else if (return_type == 2) {
					Skill skill = Skill
							.fromBytes(msg);
					skill.addLevel = msg.getByte();
					learnSkill(skill);
				} else if (return_type == 3) {
					removeSkill(getSkillByID(msg.getInt()));
				}
			}
			byte autoSkillCount = msg.getByte();
			autoSkillID = new short[autoSkillCount];
			for (int i = 0; i < autoSkillID.length; ++i) {
				autoSkillID[i] = msg.getShort();
			}
			autoSkillID_Initiative = msg.getShort();
		}
	}

	/**
	 * Same tail format as fromSkillData: a slot count, that many shorts, then the initiative skill
	 * id.
	 */
	public void fromAutoEquipSkillData(Message msg) {
		if (msg != null) {
			byte autoSkillCount = msg.getByte();
			autoSkillID = new short[autoSkillCount];
			for (int i = 0; i < autoSkillID.length; ++i) {
				autoSkillID[i] = msg.getShort();
			}
			autoSkillID_Initiative = msg.getShort();
		}
	}

	/**
	 * Removes the first skill with the same id and level, freeing its auto-skill slot first so no
	 * slot points at a missing skill. removeSkillSure does the same but matches on id alone.
	 */
	public void removeSkill(Skill skill) {
		if (skill == null || skillList == null || skillList.size() <= 0) {
			return;
		}

		for (int i = 0; i < skillList.size(); i++) {
			Skill aSkill = (Skill) skillList.elementAt(i);
			if (aSkill != null && aSkill.id == skill.id
					&& aSkill.level == skill.level) {
				if (isAutoSkill(aSkill.id) >= 0) {
					setAutoSkillInvalid(aSkill.id);
				}
				skillList.removeElementAt(i);
				return;
			}
		}
	}
	
	public void removeSkillSure(Skill skill){
		if (skill == null || skillList == null || skillList.size() <= 0) {
			return;
		}

		for (int i = 0; i < skillList.size(); i++) {
			Skill aSkill = (Skill) skillList.elementAt(i);
			if (aSkill != null && aSkill.id == skill.id) {
				if (isAutoSkill(aSkill.id) >= 0) {
					setAutoSkillInvalid(aSkill.id);
				}
				skillList.removeElementAt(i);
				return;
			}
		}
	}

	public Skill getSkillByID(int index) {
		if (skillList != null) {
			for (int i = 0; i < skillList.size(); ++i) {
				Skill skill = (Skill) skillList.elementAt(i);
				if (skill != null && skill.id == index) {
					return skill;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public int getSkillIndexByID(int index) {

		if (skillList != null) {
			for (int i = 0; i < skillList.size(); ++i) {
				Skill skill = (Skill) skillList.elementAt(i);
				if (skill != null && skill.id == index) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}

	}

	/**
	 * Returns the learned level without addLevel, or 0 when the skill is absent.
	 */
	public int getSkillLevelByID(int skillID) {
		Skill skill = getSkillByID(skillID);
		return skill == null ? 0 : (skill.level - skill.addLevel);
	}

	/**
	 * Returns null for a null or empty input. Otherwise it returns a new Vector, possibly empty,
	 * in the input's order.
	 */
	public static Vector getSkillListByType(Vector list0, byte skillType) {
		Vector list1;
		int i;
		Skill skill;

		list1 = null;
		if (list0 != null && list0.size() > 0) {
			list1 = new Vector();
			i = 0;
			while (i < list0.size()) {
				skill = (Skill) list0.elementAt(i);
				if (skill != null && skill.type == skillType) {
					list1.addElement(skill);
				}
				i += 1;
			}
		}

		return list1;
	}

	/**
	 * Fills hp and mp to the current derived maxima. checkHPMP only lowers them when they are
	 * above those maxima.
	 */
	public void resumeHPMP() {
		this.hp = get(29);
		this.mp = get(30);
	}

	public void checkHPMP() {
		int hpMaxValue = get(29);
		if (this.hp > hpMaxValue) {
			this.hp = hpMaxValue;
		}
		int mpMaxValue = get(30);
		if (this.mp > mpMaxValue) {
			this.mp = mpMaxValue;
		}
	}

	public void updateAndRefreshIcon() {
		clearMemberHideStatus();
		updateIcon();
		refreshWorldSprite();
	}

	/**
	 * Copies the bit field at shift/mask from source into icon when it is
	 * non-zero, together with the optional sub field at subShift/subMask.
	 */
	private static final int setIconValue(int icon, int source, int shift,
			int mask, int subShift, int subMask) {
		// The field is copied only when the source's main field is non-zero, so an empty field in
		// the source leaves the icon's value, including its sub field, untouched. For example,
		// source 4480 with shift 7, mask 15, subShift 11 and subMask 3 has main part 3 and sub
		// part 2. An icon of 0 becomes 384 and then 4480.
		int part = source >> shift & mask;
		if (part > 0) {
			icon = ~(mask << shift) & icon | (part & mask) << shift;
			if (subShift >= 0) {
				icon = ~(subMask << subShift) & icon
						| (source >> subShift & subMask) << subShift;
			}
		}
		return icon;
	}

	/**
	 * Lays the fashion item in slot 3 over the equipment look. The item is skipped when it is a
	 * time item that has expired.
	 */
	private final void updateIconByFashion() {
		if (bag != null) {
			Item item = bag.getItem(3);
			if (item != null && (!item.isTimeItem() || !item.isExpired())) {
				int fashIcon1 = item.fashIcon1;
				int fashIcon2 = item.fashIcon2;
				int fashIcon3 = item.fashIcon3;
				if (fashIcon1 != 0) {
					icon1 = setIconValue(icon1, fashIcon1, 7, 15, 11, 3);
					icon1 = setIconValue(icon1, fashIcon1, 13, 15, -1, -1);
					icon1 = setIconValue(icon1, fashIcon1, 17, 3, 19, 3);
					icon1 = setIconValue(icon1, fashIcon1, 21, 3, 23, 3);
					icon1 = setIconValue(icon1, fashIcon1, 25, 31, 30, 3);
				}
				if (fashIcon2 != 0) {
					// When the fashion supplies this icon2 field group, the equipment values are
					// cleared first so no equipment bits remain mixed with the fashion ones.
					if ((fashIcon2 & 0xf) > 0 || (fashIcon2 >> 31 & 1) > 0) {
						icon2 &= ~0xf;
						icon2 &= ~0x30;
						icon2 &= 0x7fffffff;
					}
					icon2 = setIconValue(icon2, fashIcon2, 0, 15, 4, 3);
					icon2 = setIconValue(icon2, fashIcon2, 31, 1, -1, -1);
					// The same pre-clear is done for the two weapon fields, bits 6-15 and 16-25.
					if ((fashIcon2 >> 6 & 0xff) > 0
							|| (fashIcon2 >> 16 & 0xff) > 0) {
						icon2 &= ~0x3fc0;
						icon2 &= ~0xc000;
						icon2 &= ~0xff0000;
						icon2 &= 0xfcffffff;
					}
					icon2 = setIconValue(icon2, fashIcon2, 6, 255, 14, 3);
					icon2 = setIconValue(icon2, fashIcon2, 16, 255, 24, 3);
					icon2 = setIconValue(icon2, fashIcon2, 28, 7, -1, -1);
				}
				if (fashIcon3 != 0) {
					if ((fashIcon3 & 0xf) > 0 || (fashIcon3 >> 28 & 1) > 0) {
						icon3 &= ~0xf;
						icon3 &= ~0x30;
						icon3 &= 0xefffffff;
					}
					icon3 = setIconValue(icon3, fashIcon3, 0, 15, 4, 3);
					icon3 = setIconValue(icon3, fashIcon3, 28, 1, -1, -1);
					icon3 = setIconValue(icon3, fashIcon3, 6, 63, 12, 3);
					icon3 = setIconValue(icon3, fashIcon3, 14, 63, 20, 3);
					icon3 = setIconValue(icon3, fashIcon3, 22, 15, 26, 3);
					icon3 = setIconValue(icon3, fashIcon3, 29, 1, -1, -1);
					icon3 = setIconValue(icon3, fashIcon3, 31, 1, -1, -1);
				}
				// Bit 30 of icon3 is set only while at least one fashion icon is non-zero, and
				// cleared otherwise.
				icon3 &= 0xbfffffff;
				if (fashIcon1 != 0 || fashIcon2 != 0 || fashIcon3 != 0) {
					icon3 |= 0x40000000;
				}
			}
		}
	}

	/**
	 * Hair icons are 1-based. For example, icon 10 gives group (9/8)+1 = 2 in bits 7-10 and frame
	 * 9%8 = 1 in bits 11-12. Only the low two bits of the frame are stored.
	 */
	public void updateHair(Item item) {
		if (item != null) {
			int icon = item.icon;
			if (icon > 0) {
				icon1 &= ~0x780;
				icon1 &= ~0x1800;
				int group = (icon - 1) / 8 + 1;
				int frame = (icon - 1) % 8;
				icon1 |= (group & 0xf) << 7;
				icon1 |= (frame & 3) << 11;
			}
		}
	}

	/**
	 * Face icons are offset by 1000. For example, 1017 becomes 17 and group (16/8)+1 = 3 in bits
	 * 13-16. The field is cleared even when the offset value is 0 or less, which leaves no face
	 * set.
	 */
	public void updateFace(Item item) {
		if (item != null) {
			int icon = item.icon;
			if (icon > 0) {
				icon1 &= ~0x1e000;
				icon -= 1000;
				if (icon > 0) {
					icon1 |= ((icon - 1) / 8 + 1 & 0xf) << 13;
				}
			}
		}
	}

	// packs the look of each equipped item into the icon1/icon2/icon3 bit fields
	public void updateIcon() {
		if (bag != null) {
			// The equipment fields of icon1 are cleared, setHandAndFeet fills part of them, and
			// then bits 25-31 are cleared for the slot 7 item.
			icon1 &= ~0x60000;
			icon1 &= ~0x180000;
			icon1 &= ~0x600000;
			icon1 &= 0xfe7fffff;
			icon1 = setHandAndFeet(icon1);
			icon1 &= 0xc1ffffff;
			icon1 &= 0x3fffffff;
			// The slot 7 item is offset by 10000 and grouped by four. For example, icon 10006
			// gives index 6, group 2 in bits 25-29 and frame 1 in bits 30-31.
			Item item = bag.getItem(7);
			if (item != null && item.icon > 0) {
				int index = item.icon - 10000;
				if (index > 0) {
					int frame = (index - 1) % 4;
					icon1 |= ((index - 1) / 4 + 1 & 0x1f) << 25;
					icon1 |= (frame & 3) << 30;
				}
			}

			icon2 &= ~0xf;
			icon2 &= ~0x30;
			icon2 &= 0x7fffffff;
			// The slot 13 item is offset by 4000 and grouped by eight into bits 0-3 with a frame
			// in bits 4-5. A further group bit, picked by Tool.getBitNum(15), goes to bit 31.
			Item item1 = bag.getItem(13);
			if (item1 != null && item1.icon > 0) {
				int index = item1.icon - 4000;
				if (index > 0) {
					int group = (index - 1) / 8 + 1;
					int frame = (index - 1) % 8;
					icon2 |= group & 0xf;
					icon2 |= (frame & 3) << 4;
					icon2 |= (group >> Tool.getBitNum(15) & 1) << 31;
				}
			}

			// Bits 28-30 hold the weapon flash type, so they are cleared along with the slot 8
			// weapon fields.
			icon2 &= 0x8fffffff;
			icon2 &= ~0x3fc0;
			icon2 &= ~0xc000;
			// Both weapon slots are offset by 8000 and grouped by four. Slot 8 uses bits 6-15 and
			// slot 10 uses bits 16-25.
			int flashType = 0;
			Item item2 = bag.getItem(8);
			if (item2 != null && item2.icon > 0) {
				int index = item2.icon - 8000;
				if (index > 0) {
					int frame = (index - 1) % 4;
					icon2 |= ((index - 1) / 4 + 1 & 0xff) << 6;
					icon2 |= (frame & 3) << 14;
					flashType = item2.getWeaponFlashType();
				}
			}
			icon2 &= ~0xff0000;
			icon2 &= 0xfcffffff;
			Item item3 = bag.getItem(10);
			if (item3 != null && item3.icon > 0) {
				int index = item3.icon - 8000;
				if (index > 0) {
					int frame = (index - 1) % 4;
					icon2 |= ((index - 1) / 4 + 1 & 0xff) << 16;
					icon2 |= (frame & 3) << 24;
					int flashType2 = item3.getWeaponFlashType();
					// The larger positive flash type of the two weapons wins and goes into bits
					// 28-30.
					if (flashType2 > 0 && flashType2 > flashType) {
						flashType = flashType2;
					}
				}
			}
			if (flashType > 0) {
				icon2 |= (flashType & 7) << 28;
			}

			// The slot 4 item is offset by 5000 and grouped by four into bits 0-3, with frame bits
			// 4-5 and an extra group bit at 28.
			icon3 &= ~0xf;
			icon3 &= ~0x30;
			icon3 &= 0xefffffff;
			Item item4 = bag.getItem(4);
			if (item4 != null && item4.icon > 0) {
				int index = item4.icon - 5000;
				if (index > 0) {
					int group = (index - 1) / 4 + 1;
					int frame = (index - 1) % 4;
					icon3 |= group & 0xf;
					icon3 |= (frame & 3) << 4;
					icon3 |= (group >> Tool.getBitNum(15) & 1) << 28;
				}
			}
			icon3 &= ~0xfc0;
			icon3 &= ~0x3000;
			// Slots 5 and 12 are offset by 6000 and 7000 and grouped by eight, into bits 6-13 and
			// 14-21.
			Item item5 = bag.getItem(5);
			if (item5 != null && item5.icon > 0) {
				int index = item5.icon - 6000;
				if (index > 0) {
					int frame = (index - 1) % 8;
					icon3 |= ((index - 1) / 8 + 1 & 0x3f) << 6;
					icon3 |= (frame & 3) << 12;
				}
			}
			icon3 &= ~0xfc000;
			icon3 &= ~0x300000;
			Item item6 = bag.getItem(12);
			if (item6 != null && item6.icon > 0) {
				int index = item6.icon - 7000;
				if (index > 0) {
					int frame = (index - 1) % 8;
					icon3 |= ((index - 1) / 8 + 1 & 0x3f) << 14;
					icon3 |= (frame & 3) << 20;
				}
			}
			// Bits 22-27, 29 and 31 are cleared for the slot 15 item. An expired time item in that
			// slot leaves them clear.
			icon3 &= 0xfc3fffff;
			icon3 &= 0xf3ffffff;
			icon3 &= 0xdfffffff;
			icon3 &= 0x7fffffff;
			Item item7 = bag.getItem(15);
			if (item7 != null && item7.icon > 0
					&& !(item7.isTimeItem() && item7.isExpired())) {
				int index = item7.icon - 14000;
				if (index > 0) {
					int group = (index - 1) / 4 + 1;
					int frame = (index - 1) % 4;
					icon3 |= (group & 0xf) << 22;
					icon3 |= (frame & 3) << 26;
					icon3 |= (group >> Tool.getBitNum(15) & 1) << 29;
					icon3 |= (group >> (Tool.getBitNum(15) + 1) & 1) << 31;
				}
			}
			// Fashion is applied last so its fields override the equipment values set above.
			updateIconByFashion();
		}
	}

	/**
	 * Shows the base value followed by the signed difference. For example, (100, 120) gives
	 * "100(+20)", (100, 90) gives "100(-10)", and equal values give "100".
	 */
	public static String getAttDesc(int baseValue, int value) {
		StringBuffer sb = new StringBuffer();
		sb.append(baseValue);
		int diff = value - baseValue;
		if (diff > 0) {
			sb.append("(+" + diff + ")");
		} else if (diff < 0) {
			sb.append("(" + diff + ")");
		}
		return sb.toString();
	}

	public void setBag(PlayerBag bag) {
		this.bag = bag;
	}

	public int getItemNumByIdInBag(int itemId) {
		return bag == null ? 0 : bag.getItemNumByID(itemId);
	}

	public boolean isEquipItemByIdInEquip(int itemId) {
		return bag == null ? false : bag.isEquipItemByIdInEquip(itemId);
	}

	/**
	 * Builds a preview sprite wearing item. Pet items give a MyPet sprite. Otherwise a temporary
	 * Player takes the icons and the bag from playerBag.getClone. Face and hair items change the
	 * icon fields directly. Any other item is cloned, placed at bag position 30 and equipped into
	 * its slotPos before updateIcon runs. The method returns null for a null player or item.
	 */
	public static GameSprite getCompareSprite(Player player, Item item) {
		if (player == null || item == null) {
			return null;
		}
		GameSprite sprite;
		if (item.isPetType()) {
			MyPet pet = new MyPet(player);
			pet.icon1 = item.icon;
			sprite = pet.createSprite(false);
		} else {
			Player comparePlayer = new Player();
			comparePlayer.icon1 = player.icon1;
			comparePlayer.icon2 = player.icon2;
			comparePlayer.icon3 = player.icon3;
			PlayerBag playerBag = player.bag;
			if (playerBag != null) {
				comparePlayer.setBag(playerBag.getClone(comparePlayer));
				if (Define.isFaceItem(item.id)) {
					comparePlayer.updateFace(item);
				} else if (Define.isHairItem(item.id)) {
					comparePlayer.updateHair(item);
				} else {
					Item cloneItem = item.clone();
					item.setVarItemDataTo(cloneItem);
					comparePlayer.bag.setItem(cloneItem, (short) 30);
					comparePlayer.bag.equipItem(cloneItem.slotPos);
				}
			}
			comparePlayer.updateIcon();
			sprite = comparePlayer.createSprite(false);
		}
		return sprite;
	}

	public Vector getBagAllEquip() {
		return bag == null ? null : bag.getAllEquip();
	}

	/**
	 * The returned player shares itemSetData, fightPowerList, skillList, bag, formationList and
	 * formationSkill with this one by reference. Fields not listed keep their defaults.
	 */
	public Player clonePlayer() {
		Player p = new Player();
		p.level = level;
		p.hp = hp;
		p.mp = mp;
		p.hpMax = hpMax;
		p.mpMax = mpMax;
		p.cp = cp;
		p.str = str;
		p.con = con;
		p.agi = agi;
		p.ilt = ilt;
		p.wis = wis;
		p.itemSetData = itemSetData;
		p.titlePower1 = titlePower1;
		p.titlePowerValue1 = titlePowerValue1;
		p.titlePower2 = titlePower2;
		p.titlePowerValue2 = titlePowerValue2;
		p.power = power;
		p.powerValue = powerValue;
		p.powerExpireTime = powerExpireTime;
		p.fightPowerList = fightPowerList;
		p.skillList = skillList;
		p.bag = bag;
		p.level2 = level2;
		p.countrypowerValue = countrypowerValue;
		p.keepout_atk_time = keepout_atk_time;
		p.formationList = formationList;
		p.formationSkill = formationSkill;
		p.iconpet1 = iconpet1;
		return p;
	}

	/**
	 * Computes base attributes. The flat total (base + skill + buffer + formation + transform) is
	 * scaled by the rate total, and the equipment flat value is added after scaling, so equipment
	 * is not multiplied. For example, base 50, skill +10, rate 20 and equipment +5 give 20*60/100
	 * + 60 + 5 = 77, bounded by min and max.
	 */
	private int getBaseValue(int baseValue, int addType, int rateType,
			byte skillType, int min, int max) {
		int addValue = getSkillPowerValue(skillType, addType) + baseValue;
		int rateValue = getBagEquipPowerValue(rateType)
				+ getSkillPowerValue(skillType, rateType);
		addValue += getPowerValueByBuffer(addType);
		rateValue += getPowerValueByBuffer(rateType);
		if (formationSkill != null) {
			addValue += formationSkill.getPowerValue(addType);
			rateValue += formationSkill.getPowerValue(rateType);
		}
		if (playerTurnMonster != null) {
			addValue += playerTurnMonster.getPowerValue(addType);
			rateValue += playerTurnMonster.getPowerValue(rateType);
		}
		return Tool.sumValue(rateValue * addValue / 100 + addValue
				+ getBagEquipPowerValue(addType), 0, min, max);
	}

	private int getPowerValue(int baseValue, int extraValue, int addType,
			int rateType, byte skillType, int min, int max) {
		return getPowerValue(baseValue, extraValue, addType, rateType,
				skillType, min, max, false);
	}

	/**
	 * Unlike getBaseValue, the equipment flat bonus is added before scaling. The stored battle
	 * extra is combined last through Tool.sumValue within min and max. For example, base 100 plus
	 * bonuses of 0 with rate 20 gives 20*100/100 + 100 = 120, before extraValue.
	 */
	private int getPowerValue(int baseValue, int extraValue, int addType,
			int rateType, byte skillType, int min, int max, boolean noWeaponBonus) {
		int addValue = getSkillPowerValue(skillType, addType) + baseValue;
		int rateValue = getSkillPowerValue(skillType, rateType);
		addValue += getPowerValueByBuffer(addType);
		rateValue += getPowerValueByBuffer(rateType);
		if (bag != null) {
			addValue += getBagEquipPowerValue(addType);
			rateValue += getBagEquipPowerValue(rateType);
		}
		if (formationSkill != null) {
			addValue += formationSkill.getPowerValue(addType);
			rateValue += formationSkill.getPowerValue(rateType);
		}
		if (playerTurnMonster != null) {
			addValue += playerTurnMonster.getPowerValue(addType);
			rateValue += playerTurnMonster.getPowerValue(rateType);
		}
		// extra rate when fighting without a weapon
		if (noWeaponBonus && getEquipWeaponType() == -401) {
			if (bag != null) {
				rateValue += getBagEquipPowerValue(138);
			}
			rateValue += getSkillPowerValue(1, 138);
		}
		return Tool.sumValue(rateValue * addValue / 100 + addValue,
				extraValue, min, max);
	}

	/**
	 * While an auto-move route exists, the sprite keeps animating, but the route steps are
	 * executed only when no UI is open. The normal Model logic is skipped until the route is
	 * empty.
	 */
	@Override
	public void logic() {
		if (this.autoMoveControlList.size() > 0) {
			if (playerSprite != null) {
				playerSprite.action();
			}
			if (!UIHandler.hasUI()) {
				excuteControlList(this.autoMoveControlList);
			}
		} else {
			super.logic();
		}
	}

	public boolean isAutoMove() {
		return !this.autoMoveControlList.isEmpty();
	}

	/**
	 * Replaces any current movement with the route in data. It returns true once the whole route
	 * is read. On any exception it returns false, and the controls added before the failure stay
	 * in the list.
	 */
	public boolean fromBytesByAutoMove(Message data) {
		if (data != null) {
			try {
				// Snaps the player to its current grid cell and clears the pending world and
				// control moves, so the new route starts from a clean state.
				setPosition(this.getGx(), this.getGy());
				WorldPanel.clearMyMove();
				this.controlList.removeAllElements();
				this.autoMoveControlList.removeAllElements();
				byte total = data.getByte();
				// Each hop is a walk to (end_x, end_y) followed by a jump to map tmx at (x, y).
				// The five values are read in exactly that order.
				for (int i = 0; i < total; ++i) {
					byte end_x = data.getByte();
					byte end_y = data.getByte();
					short tmx = data.getShort();
					byte x = data.getByte();
					byte y = data.getByte();
					this.autoMoveControlList.addElement(Control
							.createMoveTo(id, end_x, end_y));
					this.autoMoveControlList.addElement(Control
							.createJumpMap(tmx, x, y));
				}
				byte end_x = data.getByte();
				byte end_y = data.getByte();
				// The final walk has no jump after it and is marked as the last step of the route.
				Control c = Control.createMoveTo(id, end_x, end_y);
				c.setAutoMoveEndStep();
				this.autoMoveControlList.addElement(c);
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * The Model list is cleared only when this player's own list exists.
	 */
	@Override
	public void clearAutoMoveList() {
		 
		if(autoMoveControlList != null){
			this.autoMoveControlList.removeAllElements();
			super.clearAutoMoveList();
		}
	}

	/**
	 * Escort missions are reported as added but never stored. A duplicate id, or a full array of
	 * MAX_MISSION_SIZE slots, returns false. The first free slot is used, and its radar marker is
	 * set.
	 */
	public boolean addMission(Mission mission) {
		if (mission != null) {
			if (mission.isEscort()) {
				return true;
			}
			if (missionList == null) {
				missionList = new Mission[MAX_MISSION_SIZE];
			}
			if (getMissionById(mission.getId()) != null) {
				return false;
			}
			for (int i = 0; i < missionList.length; ++i) {
				if (missionList[i] == null) {
					missionList[i] = mission;
					Mission.setNewRadar(mission);
					return true;
				}
			}
		}
		return false;
	}

	public boolean deleteMission(Mission mission) {
		if (mission == null) {
			return false;
		}
		return deleteMission(mission.getId());
	}

	/**
	 * Frees the first slot with missionId after cleaning its kill tracking and radar marker. It
	 * returns false when the id is not found.
	 */
	public boolean deleteMission(short missionId) {
		if (missionList != null) {
			for (int i = 0; i < missionList.length; ++i) {
				Mission tmpM = missionList[i];
				if (tmpM != null && tmpM.getId() == missionId) {
					tmpM.cleanKillMission();
					Mission.clearNewRadar(tmpM);
					missionList[i] = null;
					return true;
				}
			}
		}
		return false;
	}

	public void submitMission(Mission mission) {
		if (mission != null) {
			deleteMission(mission);
		}
	}

	/**
	 * Does nothing unless both arrays are present and the same length. Otherwise every mission
	 * gets every (monster, count) pair and decides for itself whether the pair applies.
	 */
	public void updateAllKillMission(int[] monsterIds, int[] monsterNums,
			StringBuffer sb) {
		if (missionList != null && monsterIds != null && monsterNums != null
				&& monsterIds.length == monsterNums.length) {
			for (int j = 0; j < monsterIds.length; ++j) {
				int monsterId = monsterIds[j];
				for (int i = 0; i < missionList.length; ++i) {
					Mission mission = missionList[i];
					if (mission != null) {
						mission.updateKillMission(monsterId, monsterNums[j], sb);
					}
				}
			}
		}
	}

	/**
	 * Lets each stored mission append its own text about itemId to sb.
	 */
	public void getMissionHaveItemDesc(int itemId, StringBuffer sb) {
		if (sb != null && missionList != null) {
			for (int i = 0; i < missionList.length; ++i) {
				Mission mission = missionList[i];
				if (mission != null)
					mission.updateHaveItemDesc(itemId, sb);
			}
		}
	}

	public Mission getMissionById(short mid) {
		if (missionList != null) {
			for (int i = 0; i < missionList.length; ++i) {
				Mission tmpM = missionList[i];
				if (tmpM != null && tmpM.getId() == mid) {
					return tmpM;
				}
			}
		}
		return null;
	}

	public static final int BSTATUS_ESCAPE = 1;

	/**
	 * A blank or whitespace-only message leaves the current frame as it is. Otherwise a frame one
	 * third of the screen wide replaces it, with a draw count of 20.
	 */
	public void checkBattleMsg(String message) {
		if (message != null && message.trim().length() > 0) {
			dialogAIFrame = new MessageFrame(message,
					GameCanvas.SCREEN_WIDTH / 3,
					1, 1, false);
			dialogAIFrame.setDrawCount(20);
		}
	}
	public int keepout_atk_time;
	
	
	/**
	 * Only codes 2, 4, 6, 8 and 10 get the country value. These are the rate codes of the five
	 * base attributes in get, so the country power raises their percentage.
	 */
	public int getCountryBuffer(int type) {
		if (type == 2 || type == 4
				|| type == 6 || type == 8
				|| type == 10 ) {

			return countrypowerValue;
		}
		return 0;
	}
	/**
	 * Reports whether at least one buffer has isCannotReliveStatus, which is the kind that
	 * clearBufferList keeps unless forced.
	 */
	public boolean isHaveCanNotReliveBuffer() {
		if (battleBufferList != null) {
			for (int i = battleBufferList.size() - 1; i >= 0; i--) {
				Buffer tmpBuffer = (Buffer) battleBufferList.elementAt(i);
				if (tmpBuffer != null && tmpBuffer.isCannotReliveStatus())
					return true;
			}
		}
		return false;
	}
	/**
	 * When set, its power values join the bonus stacks in getBaseValue and getPowerValue, next to
	 * formationSkill.
	 */
	public PlayerTurnMonster playerTurnMonster;
	public Vector formationList = new Vector();

}
