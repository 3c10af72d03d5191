/*
 * Represents one actor in the game world (player, NPC, monster, pet or mercenary) and keeps its
 * identity, packed appearance words, bit-flag fields, pixel position and team links together.
 * Followers trail a leader through a five-slot ring of recent steps: move() records each step, and
 * refreshFollowTeamPixelMove hands every follower the step its predecessor took five moves earlier
 * as a queued Control. Each tick, logic() runs the sprite and executes the head of controlList.
 * When that queue is idle, checkFollowMove lets a pet or follower catch up. Static helpers check
 * and apply the local player's three currencies and cache the server's maximum VIP level.
 */
package com.hz.actor;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.main.Control;
import com.hz.main.GameCanvas;
import com.hz.main.GameStore;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Mercenary (cast for groupId) and Player (the type of GameWorld.myPlayer, whose money fields
 * setPlayerMoney writes) are used as Model subtypes. Team bookkeeping is kept on the leader only:
 * members, merList and the move history live on whichever Model called addMember.
 */
public class Model {
	/**
	 * 基础属性最大值
	 */
	public static final short MAX_BASE_ATTRIBUTE = 0x7fff;
	/**
	 * 其他计算类型的属性最大值
	 */
	public static final int MAX_OTHER_ATTRIBUTE = 1000000;
	/**
	 * 玩家血量最大值
	 */
	public static final int MAX_PLAYER_HP = 9999999;
	/**
	 * 玩家魔法最大值
	 */
	public static final int MAX_PLAYER_MP = 9999999;
	/**
	 * 怪物血量最大值
	 */
	public static final int MAX_MOSTER_HP = 5000000;

	/**
	 * 攻击最大值
	 */
	public static final int MAX_ATK = 99999999;

	/**
	 * 防御最大值
	 */
	public static final int MAX_DEF = 65535;
	/**
	 * 千分比最大值
	 */
	public static final int MAX_OTHER_PROBABILITY = 1000;
	/**
	 * 百分比最大值
	 */
	public static final byte MAX_PROBABILITY = 100;

	/**
	 * These are rate, timing and range limits for combat values. None of the methods below read
	 * them, so they bound nothing here; their meaning comes from wherever they are clamped.
	 */
	public static final int MAX_FORCE_RATE = 70;
	public static final int MIN_FORCE_HITRATE = 30;
	public static final int MIN_HIT_RATE = 30;
	public static final int MIN_HIT_MAGIC = 20;
	public static final int MAX_HIT_TIME = 99;
	public static final int MIN_HIT_TIME = 1;
	public static final int KEEPOUT_ATK_TIME = 250;
	public static final int MAX_KEEPOUT_ATK_TIME = 100;
	public static final int MIN_DEF_FIELD = -999999;
	/**
	 * Sizes merList. addMercenary therefore holds at most this many mercenaries and reuses slot 0
	 * once every slot is taken.
	 */
	public static final int MAX_MERCENARY_MEMBER = 2;
	public static final int MAX_STORE_NUM = 60;

	/**
	 * 模型方向
	 */
	public static final byte DIR_START = 0;
	/**
	 * Only the four cardinal values reach sprite facing. setDir folds the diagonals 4–7 into
	 * DIR_LEFT or DIR_RIGHT, and setSpriteRotateByDir flips only on left or right. DIR_NONE equals
	 * DIR_NUM, so it sits just past the real directions 0–7.
	 */
	public static final byte DIR_RIGHT = 0;
	public static final byte DIR_LEFT = 1;
	public static final byte DIR_DOWN = 2;
	public static final byte DIR_UP = 3;
	public static final byte DIR_LEFT_UP = 4;
	public static final byte DIR_LEFT_DOWN = 5;
	public static final byte DIR_RIGHT_UP = 6;
	public static final byte DIR_RIGHT_DOWN = 7;
	public static final byte DIR_END = 7;
	public static final byte DIR_NUM = 8;
	public static final byte DIR_NONE = 8;

	/**
	 * 属性编号
	 */
	public static final int UID = 101;
	/**
	 * Attribute keys for get(int) and addValue(int, int). The numbers are not contiguous across
	 * groups, and get returns 0 for any key it has no case for.
	 */
	public static final int ID = 102;
	public static final int SEX = 103;
	public static final int RACE = 104;
	public static final int JOB = 105;
	public static final int LEVEL = 106;
	public static final int ICON = 107;
	public static final int SETTING = 108;
	/**
	 * The pet keys 81–83 sit outside the 101+ identity block, so they cannot be told apart from it
	 * by range.
	 */
	public static final int PET_COLOR = 81;
	public static final int PET_GRADE = 82;
	public static final int PET_GROW_LEVEL = 83;
	public static final int ENCHANTVALUE = 121;
	/**
	 * The *_SET keys make addValue overwrite a field, where LEVEL, LEVEL2 and ENCHANTVALUE make it
	 * add.
	 */
	public static final int LEVEL2 = 118;
	public static final int COUNTRY_ID_SET = 116;
	public static final int COUNTRY_RANK_SET = 115;
	public static final int COUNTRY_ID = 110;
	public static final int COUNTRY_RANK = 111;
	public static final int COUNTRY_NAME = 112;
	public static final int STATUS = 109;
	public static final int STATUS_SET = 117;
	// 当前经验
	public static final int EXP = 0;
	/**
	 * The SET_EXP family lives in the 5001+ range. addValue has no case for these keys, so passing
	 * them here changes nothing.
	 */
	public static final int SET_EXP = 5001;
	// 下级所需经验
	public static final int EXPMAX = 1;
	public static final int SET_EXPMAX = 5002;
	public static final int EXP2 = 119;
	public static final int SET_EXP2 = 5003;
	public static final int EXPMAX2 = 120;
	public static final int SET_EXPMAX2 = 5004;
	public static final int PX = 113;
	public static final int PY = 114;

	public static final int CP = 4;
	public static final int SP = 5;
	/**
	 * 力量
	 */
	public static final int STR = 6;
	/**
	 * 敏捷
	 */
	public static final int AGI = 8;
	/**
	 * 体质
	 */
	public static final int CON = 7;
	/**
	 * 智力
	 */
	public static final int ILT = 9;
	/**
	 * 精神
	 */
	public static final int WIS = 10;
	/**
	 * 筋骨
	 */
	public static final int TOUGH = 49;
	/**
	 * 耐打
	 */
	public static final int WIL = 48;
	/**
	 * HP
	 */
	public static final int HP = 2;

	/** 最大HP */
	public static final int HPMAX = 29;
	/** 当前MP */
	public static final int MP = 3;
	/** 最大MP */
	public static final int MPMAX = 30;
	/**
	 * These display keys are separate numbers from HP (2) and MP (3); nothing in this class maps
	 * them.
	 */
	public static final int HP_DISPLAY = 91;
	public static final int MP_DISPLAY = 92;
	// KNB
	public static final int MONEY1 = 11;
	// Lá
	public static final int MONEY2 = 12;
	// Bạc
	public static final int MONEY3 = 13;
	/**
	 * NUM_STROE keeps its spelling as declared.
	 */
	public static final int NUM_BAG = 14;
	public static final int NUM_STROE = 15;
	public static final int COUNTRY_HONOR = 16;

	/**
	 * 速度
	 */
	public static final int SPEED = 31;
	/**
	 * 攻击力最大值
	 */
	public static final int ATK_MAX = 34;
	/**
	 * 攻击力最小值
	 */
	public static final int ATK_MIN = 33;
	// 每次攻击速度
	public static final int ATK_TIME = 35;
	/**
	 * 攻击类型
	 */
	public static final int ATK_TYPE = 32;
	/**
	 * 力量类攻击强度
	 */
	public static final int ATK_STR = 36;
	/**
	 * 敏捷类攻击强度
	 */
	public static final int ATK_AGI = 37;
	/**
	 * 魔法攻击强度
	 */
	public static final int ATK_MAGIC = 38;
	/**
	 * 力量类防御强度
	 */
	public static final int DEF_STR = 39;
	/**
	 * 敏捷类防御强度
	 */
	public static final int DEF_AGI = 40;
	/**
	 * 魔法防御强度
	 */
	public static final int DEF_MAGIC = 41;
	/**
	 * 闪避
	 */
	public static final int DODGE = 42;
	/**
	 * 命中率
	 */
	public static final int HIT_RATE = 43;
	/**
	 * 魔法命中
	 */
	public static final int HIT_MAGIC = 44;
	/**
	 * 暴击
	 */
	public static final int CRITICAL = 45;
	/**
	 * 必中
	 */
	public static final int FORCE_HIT = 46;
	/**
	 * 经验加成
	 */
	public static final int EXP_UP = 47;
	/**
	 * BLOCK and BRK_ARMOR continue the 4x–5x combat-attribute block between WIL (48) and INSIGHT
	 * (53).
	 */
	public static final int BLOCK = 51;
	public static final int BRK_ARMOR = 52;
	/**
	 * 洞察
	 */
	public static final int INSIGHT = 53;
	/**
	 * 防御域
	 */
	public static final int DEF_FIELD = 54;
	/**
	 * 反击概率
	 */
	public static final int BACK = 55;
	/**
	 * 魔法反击概率
	 */
	public static final int MAGIC_BACK = 56;
	/**
	 * 生命吸取
	 */
	public static final int LIFE_ABSORPTION = 57;
	/**
	 * 魔法吸取
	 */
	public static final int MANA_ABSORPTION = 58;
	/**
	 * 魔法穿透
	 */
	public static final int MAGIC_PENETRATION = 59;
	/**
	 * The MIN_* constants are lower bounds, not attribute keys. Each one sits beside the key it
	 * limits (HEAL_RECOVERY 60, MANA_RECOVERY 61).
	 */
	public static final int MIN_HEAL_RECOVERY = -999999;
	public static final int HEAL_RECOVERY = 60;
	public static final int MIN_MANA_RECOVERY = -999999;
	public static final int MANA_RECOVERY = 61;
	public static final int RECOVERY = 62;
	public static final int ARGO = 63;
	public static final int BACK_MAX = 64;
	public static final int MASTER_FLAG = 65;
	public static final int HELP_COUNTRY = 66;
	public static final int PARTNER_NAME = 69;

	public static final int BUFFER_REMOVE_STATUS = 90;

	/**
	 * The IGNORE_* keys occupy 200–205 so they cannot collide with the 2–122 attribute keys.
	 */
	public static final int IGNORE_BACK = 200;
	public static final int IGNORE_MAGIC_BACK = 201;
	public static final int IGNORE_BLOCK = 202;
	public static final int IGNORE_INSIGHT = 203;
	public static final int IGNORE_WIL = 204;
	public static final int IGNORE_TOUCH = 205;

	/**
	 * Left-hand and right-hand weapon keys run 71–78, interleaved as type, min, max and then
	 * attack time for each hand.
	 */
	static public final int LEFT_WEAPON_TYPE = 71;
	static public final int RIGHT_WEAPON_TYPE = 72;
	static public final int LEFT_ATK_MIN = 73;
	static public final int LEFT_ATK_MAX = 74;
	static public final int RIGHT_ATK_MIN = 75;
	static public final int RIGHT_ATK_MAX = 76;
	static public final int LEFT_ATK_TIME = 77;
	static public final int RIGHT_ATK_TIME = 78;

	/**
	 * 偏移量 背部样式
	 */
	static public final int OFFSET_BACK_STYLE = 0;
	/**
	 * 宽度
	 */
	static public final int LEN_BACK_STYLE = 0x0f;

	/**
	 * 偏移量 背部颜色
	 */
	static public final int OFFSET_BACK_COLOR = 4;
	/**
	 * 宽度
	 */
	static public final int LEN_BACK_COLOR = 3;

	/**
	 * 偏移量 肩膀颜色
	 */
	static public final int OFFSET_SHOULDER_COLOR = 4;
	/**
	 * 宽度
	 */
	static public final int LEN_SHOULDER_COLOR = 3;

	/**
	 * 偏移量 肩膀样式
	 */
	static public final int OFFSET_SHOULDER_STYLE = 0;
	/**
	 * 宽度
	 */
	static public final int LEN_SHOULDER_STYLE = 0x0f;

	/**
	 * 偏移量 宠物颜色
	 */
	static public final int OFFSET_PET_COLOR = 6;
	/**
	 * 宽度
	 */
	static public final int LEN_PET_COLOR = 3;

	/**
	 * 偏移量 宠物样式
	 */
	static public final int OFFSET_PET_STYLE = 0;
	/**
	 * 宽度
	 */
	static public final int LEN_PET_STYLE = 0x3f;

	/**
	 * 偏移量 等级光效样式
	 */
	static public final int OFFSET_LVUP_STYLE = 8;
	/**
	 * 宽度
	 */
	static public final int LEN_LVUP_STYLE = 0x0f;

	/**
	 * 偏移量 服装样式
	 */
	static public final int OFFSET_CLOTHES_STYLE = 6;
	/**
	 * 宽度
	 */
	static public final int LEN_CLOTHES_STYLE = 0x3f;

	/**
	 * 偏移量 发型样式
	 */
	static public final int OFFSET_HAIR_STYLE = 7;
	/**
	 * 宽度
	 */
	static public final int LEN_HAIR_STYLE = 0x0f;

	/**
	 * 偏移量 职业
	 */
	static public final int OFFSET_JOB = 3;
	/**
	 * 宽度
	 */
	static public final int LEN_JOB = 0x0f;

	/**
	 * 偏移量 裤子样式
	 */
	static public final int OFFSET_TROUSERS_STYLE = 14;
	/**
	 * 宽度
	 */
	static public final int LEN_TROUSERS_STYLE = 0x3f;

	/**
	 * 偏移量 鞋子样式
	 */
	static public final int OFFSET_FEET_STYLE = 21;
	/**
	 * 宽度
	 */
	static public final int LEN_FEET_STYLE = 3;

	/**
	 * 偏移量 手套样式
	 */
	static public final int OFFSET_HAND_STYLE = 17;
	/**
	 * 宽度
	 */
	static public final int LEN_HAND_STYLE = 3;

	/**
	 * 偏移量 右手武器样式
	 */
	static public final int OFFSET_RWEAPON_STYLE = 16;
	/**
	 * 宽度
	 */
	static public final int LEN_RWEAPON_STYLE = 255;

	/**
	 * 偏移量 宝石粒子样式
	 */
	static public final int OFFSET_WEAPON_FLASH = 28;
	/**
	 * The OFFSET_* and LEN_* pairs are decoded as (word >> OFFSET) & LEN, so each LEN_* acts as a
	 * bit mask. For example, getJob computes (icon1 >> 3) & 0x0f, and LEN_WEAPON_FLASH = 7 keeps
	 * three bits above bit 28. Offsets repeat across pairs because they index different packed
	 * words: sex, race, job and pet style are read from icon1, while the transport fields are read
	 * from icon3.
	 */
	static public final int LEN_WEAPON_FLASH = 7;

	/**
	 * 偏移量 载具样式
	 */
	static public final int OFFSET_TRANSPORT_STYLE = 22;
	/**
	 * 宽度
	 */
	static public final int LEN_TRANSPORT_STYLE = 15;

	/**
	 * 偏移量 左手武器样式
	 */
	static public final int OFFSET_LWEAPON_STYLE = 6;
	/**
	 * 宽度
	 */
	static public final int LEN_LWEAPON_STYLE = 255;

	/**
	 * 偏移量 发型颜色
	 */
	static public final int OFFSET_HAIR_COLOR = 11;
	/**
	 * 宽度
	 */
	static public final int LEN_HAIR_COLOR = 3;
	/**
	 * 偏移量 衣服颜色
	 */
	static public final int OFFSET_CLOTHES_COLOR = 12;
	/**
	 * 宽度
	 */
	static public final int LEN_CLOTHES_COLOR = 3;
	/**
	 * 偏移量 脸型
	 */
	static public final int OFFSET_FACE_STYLE = 13;
	/**
	 * 宽度
	 */
	static public final int LEN_FACE_STYLE = 0x0f;
	/**
	 * 偏移量 种族
	 */
	static public final int OFFSET_RACE = 1;
	/**
	 * 宽度
	 */
	static public final int LEN_RACE = 3;
	/**
	 * 偏移量 性别
	 */
	static public final int OFFSET_SEX = 0;
	/**
	 * 宽度
	 */
	static public final int LEN_SEX = 1;
	/**
	 * 偏移量 左手武器颜色
	 */
	static public final int OFFSET_LWEAPON_COLOR = 14;
	/**
	 * 宽度
	 */
	static public final int LEN_LWEAPON_COLOR = 3;
	/**
	 * 偏移量 裤子颜色
	 */
	static public final int OFFSET_TROUSERS_COLOR = 20;
	/**
	 * 宽度
	 */
	static public final int LEN_TROUSERS_COLOR = 3;
	/**
	 * 偏移量 鞋子颜色
	 */
	static public final int OFFSET_FEET_COLOR = 23;
	/**
	 * 宽度
	 */
	static public final int LEN_FEET_COLOR = 3;
	/**
	 * 偏移量 手套颜色
	 */
	static public final int OFFSET_HAND_COLOR = 19;
	/**
	 * 宽度
	 */
	static public final int LEN_HAND_COLOR = 3;

	/**
	 * 偏移量 右手武器颜色
	 */
	static public final int OFFSET_RWEAPON_COLOR = 24;
	/**
	 * 宽度
	 */
	static public final int LEN_RWEAPON_COLOR = 3;
	/**
	 * 偏移量 载具颜色
	 */
	static public final int OFFSET_TRANSPORT_COLOR = 26;
	/**
	 * 宽度
	 */
	static public final int LEN_TRANSPORT_COLOR = 3;

	/**
	 * 偏移量 头盔样式
	 */
	static public final int OFFSET_HELMET_STYLE = 25;
	/**
	 * 宽度
	 */
	static public final int LEN_HELMET_STYLE = 0x1f;

	/**
	 * 偏移量 VIP等级
	 */
	static public final int OFFSET_VIP = 26;
	/**
	 * 宽度
	 */
	static public final int LEN_VIP = 3;

	/**
	 * 偏移量 头盔颜色
	 */
	static public final int OFFSET_HELMET_COLOR = 30;
	/**
	 * 宽度
	 */
	static public final int LEN_HELMET_COLOR = 0x03;

	/**
	 * 偏移量 时装附加
	 */
	static public final int OFFSET_FASH_ADD = 30;
	/**
	 * 宽度
	 */
	static public final int LEN_FASH_ADD = 1;

	/**
	 * 偏移量 肩膀附加
	 */
	static public final int OFFSET_SHOULDER_ADD = 31;
	/**
	 * 宽度
	 */
	static public final int LEN_SHOULDER_ADD = 1;

	/**
	 * 长裤样式起始值
	 */
	static public final int LONG_TROUSERS_IN_TRANSPORT = 51;

	/**
	 * 偏移量 背部附加
	 */
	static public final int OFFSET_BACK_ADD = 28;
	/**
	 * 宽度
	 */
	static public final int LEN_BACK_ADD = 1;

	/**
	 * 偏移量 坐骑附加
	 */
	static public final int OFFSET_TRANSPORT_ADD = 29;
	/**
	 * 宽度
	 */
	static public final int LEN_TRANSPORT_ADD = 1;

	/**
	 * 偏移量 坐骑附加 2
	 */
	static public final int OFFSET_TRANSPORT_ADD_2 = 31;
	/**
	 * 宽度
	 */
	static public final int LEN_TRANSPORT_ADD_2 = 1;

	/**
	 * 资源编号起始值
	 */
	public static final int START_HAIR = 0;
	/**
	 * These are the base resource numbers for each appearance group; the gap is 1000 for most
	 * groups and 2000 before WEAPON, HELMET and PET.
	 */
	public static final int START_FACE = 1000;
	public static final int START_HAND = 2000;
	public static final int START_FEET = 3000;
	public static final int START_SHOULDER = 4000;
	public static final int START_BACK = 5000;
	public static final int START_CLOTHES = 6000;
	public static final int START_TROUSERS = 7000;
	public static final int START_WEAPON = 8000;
	public static final int START_HELMET = 10000;
	public static final int START_PET = 12000;
	public static final int START_TRANSPORT = 14000;
	public static final int START_FLASH = 15000;
	public static final int START_MINI_SPRITE = 16000;

	/**
	 * 师父ID
	 */
	static public final int MASTER_ID = 23;
	/**
	 * The apprentice keys follow MASTER_ID (23) in sequence, 24–28.
	 */
	public static final int APPRENTICE1 = 24;
	public static final int APPRENTICE2 = 25;
	public static final int APPRENTICE3 = 26;
	public static final int APPRENTICE4 = 27;
	public static final int APPRENTICE5 = 28;
	/** CITY_ID 所在城市 */
	static public final int CITY_ID = 17;
	/** KILL_COUNT 杀敌数 */
	static public final int KILL_COUNT = 18;
	/** PK_WIN_COUNT PK胜利数 */
	static public final int PK_WIN_COUNT = 19;
	/** PK_LOSE_COUNT PK失败数 */
	static public final int PK_LOSE_COUNT = 20;
	/** TOTAL_ONLINE 在线时间 */
	static public final int TOTAL_ONLINE = 21;
	/** PARTNER_ID 伙伴ID */
	static public final int PARTNER_ID = 22;
	/** 积分 */
	static public final int INTEGRAL = 68;
	/**
	 * LOVE_PLAYER (67) sits just before INTEGRAL (68), which is declared above it.
	 */
	static public final int LOVE_PLAYER = 67;

	/** 武勋 */
	static public final int COMBATPOINT = 122;

	/**
	 * 位掩码(低N位)
	 */
	public final static int BIT_1 = 0x01;
	/**
	 * BIT_n is the mask of the lowest n bits, (1 << n) - 1. For example, BIT_3 = 0x07 and BIT_9 =
	 * 0x1ff.
	 */
	public final static int BIT_2 = 0x03;
	public final static int BIT_3 = 0x07;
	public final static int BIT_4 = 0x0f;
	public final static int BIT_5 = 0x1f;
	public final static int BIT_6 = 0x3f;
	public final static int BIT_7 = 0x7f;
	public final static int BIT_8 = 0xff;
	public final static int BIT_9 = 0x1ff;

	/**
	 * 状态位
	 */
	public static final int STATUS_NONE = 0;
	/**
	 * Each status flag is a single power of two kept in the status field and tested through
	 * isStatusBit, setStatusBit and clearStatusBit. STATUS_NONE is 0, so isStatusBit(STATUS_NONE)
	 * is always false.
	 */
	public static final int STATUS_ONLINE = 1;
	public static final int STATUS_ALL_DEL = 2;
	public static final int STATUS_TEMP_DEL = 4;
	public static final int STATUS_FROST = 8;
	public static final int STATUS_SELL = 16;
	public static final int STATUS_ENGAGE = 32;
	public static final int STATUS_CLOSE = 64;
	public static final int STATUS_MOUTH = 128;
	public static final int STATUS_COMMENTS = 256;
	public static final int STATUS_OFFLINEMISSION = 512;
	public static final int STATUS_VIP = 1024;
	public static final int STATUS_IS_CARD = 2048;
	public static final int STATUS_CAN_MASTER = 4096;
	public static final int STATUS_IS_SOLDIER = 8192;
	public static final int STATUS_IS_HELP = 16384;
	public static final int STATUS_IS_PHOTO = 32768;
	public static final int STATUS_IS_GM = 65536;
	public static final int STATUS_IS_CITY = 131072;
	public static final int STATUS_IS_TEACHER = 262144;
	public static final int STATUS_VIP_TX_CQ = 524288;
	public static final int STATUS_IS_TOURIST = 1048576;
	public static final int STATUS_IS_ROBOT = 2097152;

	/**
	 * 标签位(intValue1)
	 */
	public static final int MOVE_END_CHECK = 1;
	/**
	 * These tag flags live in intValue1 and are read and written through isTabStatus and
	 * setTabStatus. They are client-side markers such as LAST_MOVE_FILL, which marks a full move
	 * history.
	 */
	public static final int LAST_MOVE_FILL = 2;
	public static final int NPC_MISSION_LOAD = 4;
	public static final int MOVE_NPC_WELCOME = 8;
	public static final int MERCENARY_INFO = 16;
	public static final int PET_INFO = 32;
	public static final int DEL_STATUS = 64;
	public static final int MONSTER_BOOK_INFO = 128;
	public static final int PET_INNER_SHOW = 256;
	public static final int OFFLINE_DOING = 512;
	public static final int NPC_MISSION_DISPLAY = 1024;
	public static final int NPC_MISSION_HIDE = 2048;
	public static final int NPC_COUNTRY_BLOAD = 4096;
	public static final int MAIL_NEW_NOTICE = 8192;
	public static final int ATTR_NEW_NOTICE = 16384;
	public static final int CHAT_NEW_NOTICE = 32768;
	public static final int SPRITE_LOADING_NPC = 65536;
	public static final int SELL_PLAYER_INFO_LOAD = 131072;
	public static final int SELL_PLAYER_STORE_LOAD = 262144;
	public static final int HIDE_SPIRTE = 524288;
	public static final int HIDE_PHOTO_COMMAND = 1048576;
	public static final int SELL_PLAYER_STORE_VIP_LOAD = 2097152;
	/**
	 * The four values from here down to TAG_IS_KEEP_OUT are 1<<27 through 1<<30. These are exactly
	 * the bits that setBattleIntValue copies from a battle value, leaving every other tag in
	 * intValue1 alone.
	 */
	public static final int BUFFER_DIE_1HP_CHECK = 134217728;
	public static final int BUFFER_DIE_FULLHP_CHECK = 268435456;
	public static final int BUFFER_DIE_DELAY_CHECK = 536870912;
	public static final int TAG_IS_KEEP_OUT = 1073741824;

	public static final byte COUNTRY_FFLAG_NONE = 1;
	public static final byte COUNTRY_FFLAG_IS_VIP = 1;
	public static final byte COUNTRY_FFLAG_IS_VIP_CQ = 2;
	public static final byte COUNTRY_FFLAG_IS_TEACHER = 2;
	public static final byte COUNTRY_FFLAG_IS_GM = 4;
	public static final byte COUNTRY_MEMBER_IS_VIP = 1;
	public static final byte COUNTRY_MEMBER_IS_VIP_CQ = 2;
	public static final short PHOTO_FLAG_VIP = 1;
	public static final short PHOTO_IS_VIP_CQ = 2;

	/**
	 * 模型类别
	 */
	public static final byte TYPE_NONE = 0;
	/**
	 * createSprite switches on these values. NPC and monster use the plain sprite, the three
	 * player-like types and mercenary use the composed character sprite, the three pet types use
	 * the pet sprite, and TYPE_NONE gets null.
	 */
	public static final byte TYPE_NPC = 1;
	public static final byte TYPE_MONSTER = 2;
	public static final byte TYPE_PLAYER = 3;
	public static final byte TYPE_PET = 4;
	public static final byte TYPE_MERCENARY = 5;
	public static final byte TYPE_PLAYER_MONSTER = 6;
	public static final byte TYPE_PET_MONSTER = 7;
	public static final byte TYPE_PLAYER_COMPETE = 8;
	public static final byte TYPE_COMPETE_PET = 9;
	/**
	 * 战斗模式 : pvp
	 */
	public static final byte MODE_BATTLE_PK = 52;
	/**
	 * All battle modes are 50 or more, so isBattleMode can test mode >= MODE_BATTLE_LOCAL, and
	 * MODE_NORMAL (0) and MODE_SHOP (1) stay below that threshold. isBattleRemote counts only 51
	 * and 52.
	 */
	public static final byte MODE_BATTLE_REMOTE = 51;

	/**
	 * 无模式
	 */
	public static final byte MODE_NORMAL = 0;
	/**
	 * 贩卖模式
	 */
	public static final byte MODE_SHOP = 1;
	public static final byte MODE_BATTLE_OB = 53;
	/**
	 * 战斗模式
	 */
	public static final byte MODE_BATTLE_LOCAL = 50;
	/**
	 * -1 means the value has not been fetched yet. getPlayerMaxVIP caches only a successful reply,
	 * so a failed request returns 0 and the next call asks again.
	 */
	static public byte maxVIP = -1;
	/**
	 * 自己的头像精灵
	 */
	public static GameSprite myHeadSprite;
	/**
	 * 模型ID
	 */
	int id;
	/**
	 * Set once by either constructor, and later only through setType.
	 */
	private byte type = TYPE_NONE;
	// ---
	int px;
	/**
	 * px and py are pixel coordinates. Grid cells are 24 pixels, so getGx and getGy divide and
	 * setPosition multiplies by 24.
	 */
	int py;
	/**
	 * This is the queue of Control commands. excuteControlList runs only the head entry per tick
	 * and removes it once the control reports status 2; addControl appends to the tail.
	 */
	protected Vector controlList = new Vector();

	/**
	 * 名称
	 */
	String name = "";
	/**
	 * 个人介绍信息
	 */
	String info = "";
	/**
	 * 职称
	 */
	String title = "";
	/**
	 * 商店名称
	 */
	public String shopName = "";
	/**
	 * addValue grows level and level2 through Tool.sumValue with bounds 0 and 120 and casts the
	 * result back to a byte.
	 */
	byte level;
	byte level2;
	byte superQqLevel;
	int icon1;
	int icon2;
	int icon3;
	/**
	 * When this is nonzero, createPlayerSprite builds a pet-shaped sprite from it instead of the
	 * composed character sprite.
	 */
	int iconpet1;

	/**
	 * This bit field is handled by isSettingBit, setSettingBit and clearSettingBit, separately
	 * from status and intValue1.
	 */
	int setting;

	int PetHeadIcon;
	/**
	 * Holds the tag bits described at MOVE_END_CHECK and above. It is private so that every change
	 * goes through setTabStatus, setIntValue1 or setBattleIntValue.
	 */
	private int intValue1;

	/**
	 * getModelString shows a label for 1 or 0 and nothing for any other value.
	 */
	byte shoptype;

	byte sex;

	byte race;

	String remark;

	byte job;
	int status = 0;

	/**
	 * mode is read by isShopMode, isBattleMode and isBattleRemote. fromBytes must set it before it
	 * decides whether shop fields follow in the message.
	 */
	byte mode = MODE_NORMAL;
	/**
	 * 国家编号 -1代表没国家
	 */
	int countryId = -1;
	/**
	 * countryName is filled only when countryId is 0 or more; clearCountry resets it to the empty
	 * string.
	 */
	String countryName = "";
	/**
	 * VIP等级
	 */
	byte vipLevel;

	/**
	 * vipLevel2 is the first byte fromBytes reads. createSprite uses vipLevel2 - 3 as the VIP icon
	 * index, so a value of 5 selects index 2.
	 */
	byte vipLevel2;

	byte isVIPActive;

	/**
	 * 国家官衔
	 */
	byte countryRank;
	int closeness;
	/**
	 * addValue(ENCHANTVALUE, v) adds v rather than replacing the value, so a negative v lowers it.
	 */
	int enchantValue;

	/**
	 * This is a five-by-two ring of recent (dx, dy) steps, created lazily by saveLastMove.
	 * lastMoveBeginIndex is the next slot to write, and once the ring has wrapped it is also the
	 * oldest stored step.
	 */
	byte[][] lastMove = null;
	byte lastMoveBeginIndex;
	/**
	 * -1 means no team. isInTeam tests leaderID > 0, so 0 also counts as not in a team.
	 */
	int leaderID = -1;
	/**
	 * The ordered follower list kept on the leader. It is null whenever the team is empty, and
	 * members are trailed in list order.
	 */
	Vector members = null;

	/**
	 * Mercenary slots of length MAX_MERCENARY_MEMBER. Every mercenary placed here is also added to
	 * members by addMercenary.
	 */
	Model[] merList;

	/**
	 * A new model faces down until setDir is called.
	 */
	private byte dir = Model.DIR_DOWN;

	public int getPetIcon() {
		return PetHeadIcon;
	}

	/**
	 * Restores the no-country state that fromBytes produces for a negative id; the rank goes back
	 * to -1.
	 */
	public void clearCountry() {
		countryId = -1;
		countryName = "";
		countryRank = -1;
	}

	/**
	 * 获取雇用兵集合
	 *
	 * @return the merlist
	 */
	public Model[] getMerList() {
		return merList;
	}

	/**
	 * 通过id查找雇用兵信息
	 *
	 * @param id
	 * @return
	 */
	public Model getMercenaryById(int id) {
		// Matches on the mercenary's groupId, not on its model id. Empty slots and non-mercenary
		// entries are skipped, and the result is null when nothing matches.
		if (merList != null) {
			for (int i = 0; i < merList.length; i++) {
				Model mer = merList[i];
				if (mer != null && mer.type == Model.TYPE_MERCENARY
						&& ((Mercenary) mer).groupId == id) {
					return mer;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 添加雇用兵
	 */
	public boolean addMercenary(Model mer) {
		// The order of steps matters. A slot is chosen first, then addMember must accept the
		// mercenary, and only then is the slot's old occupant evicted. If addMember refuses (this
		// model is itself a team member, or the mercenary already has a team), merList and members
		// stay unchanged.
		boolean ret = false;
		if (mer != null && mer.type == Model.TYPE_MERCENARY) {
			if (merList == null) {
				merList = new Model[Model.MAX_MERCENARY_MEMBER];
			}
			// 查找空缺位置，满员时替换第一个
			int index = 0;
			for (; index < merList.length; index++) {
				if (merList[index] == null) {
					break;
				}
			}
			// With both slots taken the loop ends at merList.length, so the mercenary in slot 0
			// gets replaced.
			if (index >= merList.length) {
				index = 0;
			}
			if (!addMember(mer)) {
				return ret;
			}

			Model old = merList[index];
			if (old != null) {// 顶去原来的雇佣兵
				// The private removeMercenary(int) takes the old mercenary out of members by
				// groupId; the slot itself is then overwritten on the next line.
				removeMercenary(((Mercenary) old).groupId);
			}
			merList[index] = mer;
			ret = true;
		}
		return ret;
	}

	/**
	 * 删除雇用兵信息
	 */
	public boolean removeMercenary(Model mer) {
		// Finds the slot whose mercenary has the same groupId as mer, removes that mercenary from
		// members through the private overload, and empties the slot. It returns false when mer is
		// null, is not a mercenary, or is not held in any slot.
		boolean ret = false;
		if (mer != null && mer.type == Model.TYPE_MERCENARY && merList != null) {
			for (int i = 0; i < merList.length; i++) {
				Model old = merList[i];
				if (old != null && old.type == mer.type
						&& ((Mercenary) old).groupId == ((Mercenary) mer).groupId) {
					removeMercenary(((Mercenary) old).groupId);
					merList[i] = null;
					return true;
				}
			}
		}
		return ret;
	}

	/**
	 * 清除雇用兵信息
	 */
	public void clearMercenary() {
		// Drops all mercenary slots and strips mercenary and null entries from members. The loop
		// runs from the end because removeElement shifts later entries down, and walking forward
		// would skip the element after each removal.
		if (merList != null && merList.length >= 0) {
			merList = null;
			if (members != null && members.size() > 0) {
				int size = members.size();
				for (int i = size - 1; i >= 0; i--) {
					Model member = (Model) members.elementAt(i);
					if (member == null || member.getType() == Model.TYPE_MERCENARY) {
						members.removeElement(member);
					}
				}
			}
			// 队伍为空清除队伍信息
			if (members == null || members.size() <= 0) {
				// A team left with no members is dissolved: the leader link resets to -1 and the
				// move history is wiped.
				members = null;
				setLeaderID(-1);
				cleanLastMove();
			}
		}
	}

	/**
	 * 携带的宠物
	 */
	private Model pet;

	/**
	 * 设置携带的宠物
	 *
	 * @param pet the pet to set
	 */
	public void setPet(Model pet) {
		// The PET_INNER_SHOW flag and the sprite's innerSprite are cleared before anything else,
		// so a previous pet's embedding never carries over, including when pet is null.
		this.pet = pet;
		setTabStatus(false, Model.PET_INNER_SHOW);
		if (playerSprite != null) {
			playerSprite.innerSprite = null;
		}

		if (this.pet != null) {
			// The back-link makes the pet's checkFollowMove chase this owner whenever it falls
			// more than two cells behind.
			this.pet.follower = this;
			int petType = this.pet.icon1;

			// The pet style is the low six bits of the pet's icon1, since the offset is 0 and the
			// mask is 0x3f. For example, icon1 = 71 gives 71 & 63 = 7, which is in the list, so
			// the pet is drawn inside the owner's sprite.
			switch ((petType >> Model.OFFSET_PET_STYLE)
					& Model.LEN_PET_STYLE) {
				case 3:
				case 4:
				case 7:
				case 13:
				case 17:
				case 26:
					// 这些宠物样式显示在角色精灵内
					setTabStatus(true, Model.PET_INNER_SHOW);
					break;
				default:
					break;
			}

			// checkPetInner turns the flag into an actual sprite link, or clears the flag again.
			checkPetInner();
		}
	}

	/**
	 * 得到携带的宠物
	 *
	 * @return the pet
	 */
	public Model getPet() {
		return pet;
	}

	/**
	 * 检测宠物是否显示在角色精灵内
	 */
	public void checkPetInner() {
		// Attaches the pet's sprite as the owner's innerSprite only when PET_INNER_SHOW is set and
		// the owner sprite's getnameID() is 100 or more. Otherwise it clears the flag, so later
		// checks skip the embedding until setPet sets it again.
		if (pet != null && playerSprite != null) {
			playerSprite.innerSprite = null;
			if (isTabStatus(Model.PET_INNER_SHOW)) {
				if (playerSprite.getnameID() >= 100) {
					playerSprite.innerSprite = pet.playerSprite;
				} else {
					setTabStatus(false, Model.PET_INNER_SHOW);
				}
			}
		}
	}

	/**
	 * Only a player with a full move history feeds its pet. The pet receives the owner's oldest
	 * stored step, so it retraces the owner's path five steps behind.
	 */
	public void refreshPetPixelMove() {
		if (this.type == Model.TYPE_PLAYER && this.pet != null) {
			Model pet = this.pet;
			if (isTabStatus(Model.LAST_MOVE_FILL)) {
				byte[] move = getLastMove();
				if (move != null) {
					Control control = Control.createPixelMove(getId(),
							move[0], move[1], pet.getType());
					pet.addControl(control);
				}
			}
		}
	}

	/**
	 * 跟随的目标
	 */
	private Model follower;

	public int getLeaderID() {
		return leaderID;
	}

	public void setLeaderID(int leaderID) {
		this.leaderID = leaderID;
	}

	public Vector getMembers() {
		return members;
	}

	public boolean isLeader() {
		// addMember writes leaderID = id on both the leader and each follower, so only the model
		// that accepted members counts as leader.
		return leaderID == id;
	}

	// 是否在队伍里面
	public boolean isInTeam() {
		return leaderID > 0;
	}

	public boolean isMember() {
		return isInTeam() && !isLeader();
	}

	/**
	 * Only player-type members count. A team made of the leader plus mercenaries does not qualify.
	 */
	public boolean isHasPlayerMember() {
		boolean ret = false;
		if (members != null) {
			int size = members.size();
			for (int i = 0; i < size; i++) {
				Model member = (Model) members.elementAt(i);
				if (member != null && member.type == Model.TYPE_PLAYER) {// 判断有人物才算玩家队伍
					return true;
				}
			}
		}
		return ret;
	}

	public boolean isPlayerTeam() {
		// A plain member always counts as a player team, while a leader counts only when at least
		// one member is a player.
		return isInTeam() && (!isLeader() ||
				// 如果是队长则队伍里面需有人物
				isHasPlayerMember());
	}

	public boolean isPlayerLeader() {
		return isLeader() && isHasPlayerMember();
	}

	public static boolean isSameTeam(Model model, Model model2) {
		// Both models must have a positive leaderID and the two values must be equal; no team (-1)
		// never matches.
		return model != null && model2 != null && model.getLeaderID() > 0 && model2.getLeaderID() > 0 && model.getLeaderID() == model2.getLeaderID();
	}

	/**
	 * Reports whether a player member with this id is present. Mercenaries are ignored even when
	 * their id matches.
	 */
	public boolean getMemberById(int memberID) {
		boolean ret = false;
		if (members != null && members.size() > 0) {
			int size = members.size();
			for (int i = 0; i < size; i++) {
				Model member = (Model) members.elementAt(i);
				if (member.getType() == Model.TYPE_PLAYER
						&& member.id == memberID) {
					return true;
				}
			}
		}
		return ret;

	}

	/**
	 * 增加队员
	 *
	 * @param follower 要加入的队员
	 */
	public boolean addMember(Model follower) {
		// Adds a player or mercenary to this model's team and makes this model the leader. It
		// returns false when the follower already has a team, is this very player, or when this
		// model is a member of someone else's team.
		boolean ret = false;
		if (follower != null) {
			if (follower.type == Model.TYPE_PLAYER) {
				// A joining player drops its own mercenaries first, and with them any
				// mercenary-only team it was leading.
				follower.clearMercenary();
			}
			// 1.角色存在队伍中。
			// 2.添加角色是自己。
			// 3.当前角色是队员
			if (follower.isInTeam()
					|| (follower.type == Model.TYPE_PLAYER && follower.getId() == getId())
					|| isMember()) {
				return ret;
			}
			// An existing entry for the same player id or mercenary groupId is removed before the
			// follower is appended, so the follower is never listed twice.
			boolean hasRepetition = false;
			int size;
			if (members != null) {
				size = members.size();
				for (int i = 0; i < size; i++) {
					Model member = (Model) members.elementAt(i);
					if (member != null && member.type == follower.type) {
						// 相同的队员
						if (((follower.type == Model.TYPE_PLAYER && member
								.getId() == follower
								.getId()))
								|| (follower.type == Model.TYPE_MERCENARY && ((Mercenary) member).groupId == ((Mercenary) follower).groupId)) {
							hasRepetition = true;
							break;
						}
					}
				}
			}
			// 删除重复项
			if (hasRepetition) {
				if (follower.type == Model.TYPE_PLAYER) {
					removeMember(follower.getId());
				} else if (follower.type == Model.TYPE_MERCENARY) {
					removeMercenary(((Mercenary) follower).groupId);
				}
			}
			if (members == null) {
				members = new Vector();
			}
			leaderID = id;
			follower.leaderID = id;
			// The newcomer is placed on the last follower, or on the leader when the team is
			// empty. That model's history is cleared so the newcomer does not replay steps taken
			// before it joined.
			Model owner = null;
			if (members.size() > 0) {
				owner = (Model) members.lastElement();
			} else {
				owner = this;
			}
			if (owner != null) {
				owner.cleanLastMove();
				follower.setPos(owner.getPx(), owner.getPy());
			}
			// Pending controls of type 14 and any auto-path are cancelled, so the follower only
			// obeys team moves from now on.
			follower.removeControlByType(14);
			// 停止自动寻路
			follower.clearAutoMoveList();
			members.addElement(follower);
			// 一男一女组队时刷新双人精灵
			if (isTwoPeopleHouse() && getSex() != follower.getSex()
					&& follower.type == Model.TYPE_PLAYER
					&& (playerSprite == null || playerSprite.getnameID() != 790)) {
				// A leader in the two-person house transport whose new player member is of the
				// other sex gets its sprite rebuilt. createPlayerSprite then picks the shared
				// house sprite, unless the sprite's nameID is already 790.
				refreshWorldSprite();
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 删除队员
	 *
	 * @param memberID 队员ID
	 */
	public boolean removeMember(int memberID) {
		// The public entry point removes players only; mercenaries are removed by groupId through
		// removeMercenary.
		return removeMember(memberID, Model.TYPE_PLAYER);
	}

	/**
	 * 删除雇佣兵
	 *
	 * @param memberID 雇佣兵组ID
	 */
	private boolean removeMercenary(int memberID) {
		return removeMember(memberID, Model.TYPE_MERCENARY);
	}

	/**
	 * Only a leader or a model without a team may remove entries; a plain member gets false.
	 * Otherwise the result is true even if nothing matched. The match key is the id for players
	 * and the groupId for mercenaries. Each removed member loses its own team state, and the
	 * remaining followers are snapped back onto the leader.
	 */
	private boolean removeMember(int memberID, byte type) {
		boolean ret = false;
		// 队长可以删除队员
		if (!isMember()) {
			if (members != null) {
				for (int i = 0; i < members.size(); i++) {
					Model member = (Model) members.elementAt(i);
					if (member != null
							&& member.type == type) {
						int compareKey = 0;
						switch (member.type) {
							case Model.TYPE_PLAYER:
								compareKey = member.id;
								break;
							case Model.TYPE_MERCENARY:
								compareKey = ((Mercenary) member).groupId;
								break;
							default:
								compareKey = 0;
								break;
						}
						if (compareKey == memberID) {
							members.removeElement(member);
							// 清除玩家跟随数据
							member.clearMember();
							initFollowPos();
							if (isTwoPeopleHouse()
									&& member.type == Model.TYPE_PLAYER) {// 删除队伍中的人物
								refreshWorldSprite();
							}
						}
					}
				}
			}
			// 队伍为空清除队伍信息
			if (members == null || members.size() <= 0) {
				// An emptied team is dissolved through clearMember, which resets leaderID and the
				// move history.
				clearMember();
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Teleports the pet and every member (and each member's pet) onto this model's pixel position
	 * and wipes all their move histories, so trailing restarts from a single point.
	 */
	public void initFollowPos() {
		if (pet != null) {
			pet.setPos(px, py);
		}
		if (members != null) {
			int size = members.size();
			for (int i = 0; i < size; i++) {
				Model member = (Model) members.elementAt(i);
				if (member != null) {
					member.setPos(px, py);
					member.cleanLastMove();
					if (member.pet != null) {
						member.pet.setPos(member.px, member.py);
					}
				}
			}
		}
		cleanLastMove();
	}

	/**
	 * 清除角色队伍状态
	 */
	public void clearMember() {
		// Clears the hidden tag, then removes every member except mercenaries still held in
		// merList. A leader keeps its own mercenaries after its players leave. The team is
		// dissolved only if nothing remains.
		setTabStatus(false, Model.HIDE_SPIRTE);
		if (members != null && members.size() > 0) {
			int size = members.size();
			for (int i = size - 1; i >= 0; i--) {
				Model member = (Model) members.elementAt(i);
				if (member == null) {
					members.removeElement(member);
				} else {
					if (member.getType() == Model.TYPE_MERCENARY
							&& getMercenaryById(((Mercenary) member).groupId) != null) {
						continue;
					}
					members.removeElement(member);
				}
			}
		}
		// 队伍为空清除队伍信息
		if (members == null || members.size() <= 0) {
			members = null;
			setLeaderID(-1);
			cleanLastMove();
		}
	}

	/**
	 * 队伍移动
	 */
	public void refreshFollowTeamPixelMove() {
		// Builds a chain: the first follower copies the leader's oldest stored step, and each
		// later follower copies the oldest step of the follower before it. Player followers are
		// addressed by their id, mercenaries by the leader id plus groupId. If a predecessor's
		// history is not yet full, that follower gets nothing and the next follower reads from the
		// same predecessor.
		if (this.type == Model.TYPE_PLAYER && isLeader() && members != null
				&& members.size() > 0) {
			int size = members.size();
			Model pre = this;

			Control control=null;
			for (int i = 0; i < size; i++) {
				Model follower = (Model) members.elementAt(i);
				if (follower != null && isTabStatus(Model.LAST_MOVE_FILL)) {
					byte[] move = pre.getLastMove();
					if (move != null) {
						switch (follower.type) {
							case Model.TYPE_PLAYER:
								control = Control.createPixelMove(follower.getId(),
										move[0], move[1], follower.type);
								break;
							case Model.TYPE_MERCENARY:
								control = Control.createPixelMove(id, move[0], move[1],
										follower.type, ((Mercenary) follower).groupId);
								break;
						}
						// addControl ignores null.
						follower.addControl(control);
						pre = follower;
					}
				}
			}
		}
	}

	/**
	 * Returns the slot about to be overwritten, which is the step taken five moves ago. It returns
	 * null until the ring has wrapped once, so followers wait for five steps before moving.
	 */
	public byte[] getLastMove() {
		if (isTabStatus(Model.LAST_MOVE_FILL) && lastMove != null) {
			return lastMove[lastMoveBeginIndex];
		}
		return null;
	}

	/**
	 * This is a ring write. After five calls the index wraps from 4 to 0 and LAST_MOVE_FILL is
	 * set, and the sixth call overwrites the first step. Values are cast to byte, so only steps
	 * within -128..127 survive unchanged.
	 */
	public void saveLastMove(int dx, int dy) {
		if (lastMove == null) {
			int num = 5;// 保存最近5次移动
			int[] dims = new int[]{num, 2};
			lastMove = (byte[][]) Array.newInstance(byte.class, dims);
		}

		lastMove[lastMoveBeginIndex][0] = (byte) dx;
		lastMove[lastMoveBeginIndex][1] = (byte) dy;

		// For example, with index 4 the next index is (4 + 1) % 5 = 0, which completes the first
		// round.
		lastMoveBeginIndex = (byte) ((lastMoveBeginIndex + 1) % lastMove.length);

		// 记录已写满一轮
		if (lastMoveBeginIndex == 0) {
			setTabStatus(true, Model.LAST_MOVE_FILL);
		}
	}

	/**
	 * Zeroes the steps and clears the full flag but keeps the array, so the next history reuses
	 * it.
	 */
	public void cleanLastMove() {
		setTabStatus(false, Model.LAST_MOVE_FILL);
		lastMoveBeginIndex = 0;
		if (lastMove != null) {
			int size = lastMove.length;
			for (int i = 0; i < size; i++) {
				lastMove[i][1] = lastMove[i][0] = 0;
			}
		}
	}

	/**
	 * The field order must match the server message exactly. Shop name and type are present only
	 * when the freshly read mode is MODE_SHOP, and country name and rank only when the country id
	 * is 0 or more. The position arrives as grid bytes and is converted to pixels by setPosition,
	 * and vipLevel is the last byte.
	 */
	public static void fromBytes(Message msg, Model player) {
		player.setVipLevel2(msg.getByte());// 2级VIP等级
		player.setId(msg.getInt());
		player.setName(msg.getString());
		player.setInfo(msg.getString());// 信息
		player.setTitle(msg.getString());
		player.setLevel(msg.getByte());
		player.setLevel2(msg.getByte());
		player.setIcon1(msg.getInt());
		player.setIcon2(msg.getInt());
		player.setIcon3(msg.getInt());
		player.setSetting(msg.getInt());
		player.setStatus(msg.getInt());

		player.setMode(msg.getByte());
		if (player.isShopMode()) {
			player.shopName = msg.getString();
			player.setShoptype(msg.getByte());
		}

		int countryId = msg.getInt();
		player.setCountryId(countryId);
		if (countryId >= 0) {
			player.setCountryName(msg.getString());
			player.setCountryRank(msg.getByte());
		}
		// 格子坐标
		player.setPosition(msg.getByte(), msg.getByte());
		player.vipLevel = msg.getByte();
	}

	/** 是否有头像 */
	public boolean isHasPhoto() {
		return isStatusBit(Model.STATUS_IS_PHOTO);
	}

	/** 是否有卡片 */
	public boolean isHasCard() {
		return isStatusBit(Model.STATUS_IS_CARD);
	}

	/** 是否有城市 */
	public boolean isHasCity() {
		return isStatusBit(Model.STATUS_IS_CITY);
	}

	/** 是否游客 */
	public boolean isTourist() {
		return isStatusBit(Model.STATUS_IS_TOURIST);
	}

	/** 是否机器人 */
	public boolean isRobot() {
		return isStatusBit(Model.STATUS_IS_ROBOT);
	}

	/** 当前状态描述文字 */
	public String getModelString() {
		// The team prefix appears only for player teams, so a leader with only mercenaries gets
		// none. If the text is still empty it falls back to "Nghỉ". For example, shop mode with
		// shoptype 2 appends nothing and yields "Nghỉ".
		StringBuffer sb = new StringBuffer();
		if (isPlayerTeam()) {
			if (isLeader()) {
				sb.append("(Đội trưởng )");
			} else if (isMember()) {
				sb.append("(Đội viên)");
			}
		}
		switch (getMode()) {
			case Model.MODE_SHOP:
				if (1 == getShoptype()) {
					sb.append("Phụ Ma");
				} else if (getShoptype() == 0) {
					sb.append(GameText.getText(117));
				}
				break;
			case Model.MODE_BATTLE_PK:
				sb.append(GameText.getText(22));
				break;
			case Model.MODE_BATTLE_LOCAL:
			case Model.MODE_BATTLE_REMOTE:
				sb.append("Chiến đấu");
				break;
			case Model.MODE_BATTLE_OB:
				sb.append(GameText.getText(181));
				break;
		}

		if (Tool.isNullText(sb.toString())) {
			sb.append("Nghỉ");
		}
		return sb.toString();
	}

	public static boolean isLongTrouses(int key) {
		// Any key of 51 or more counts as long trousers.
		return key >= Model.LONG_TROUSERS_IN_TRANSPORT;
	}

	protected static int setHandAndFeet(int old) {
		// Sets the lowest bit of the hand style field (bit 17) and of the feet style field (bit
		// 21) and leaves every other bit alone. For example, old = 0 gives 0x220000.
		int i = old;
		i |= 1 << Model.OFFSET_HAND_STYLE;// 手
		i |= 1 << Model.OFFSET_FEET_STYLE;// 鞋子
		return i;
	}

	public Model(byte _type) {
		// The type must be one of the TYPE_* values, since createSprite returns null for any value
		// it does not list.
		type = _type;
	}

	public Model(int _id, String _name) {
		// A model built from an id and name is always a player.
		type = Model.TYPE_PLAYER;
		id = _id;
		name = _name;
	}

	/**
	 * 不能动的情况： 贩卖模式 队员跟随 护送
	 */
	public boolean isCanMove() {
		// Shop mode also shows an alert before refusing; team members and escort mode refuse
		// silently.
		if (isShopMode()) {
			UIHandler.alertMessage("Đang bày bán không thể đi");
			return false;
		} else {
			// 跟随移动
			if (isMember() || GameCanvas.isEscortStatus()) {
				return false;
			}
			return true;
		}
	}

	/**
	 * LEVEL and LEVEL2 change only for positive values. The *_SET keys overwrite, ENCHANTVALUE
	 * accumulates, and any other key is ignored.
	 */
	public void addValue(int type, int value) {
		switch (type) {
			case Model.LEVEL:
				if (value > 0) {
					level = (byte) Tool.sumValue(level, value, 0, 120);
				}
				break;
			case Model.LEVEL2:
				if (value > 0) {
					level2 = (byte) Tool.sumValue(level2, value, 0, 120);
				}
				break;
			case Model.COUNTRY_ID_SET:
				countryId = value;
				break;
			case Model.COUNTRY_RANK_SET:
				countryRank = (byte) value;
				break;
			case Model.STATUS_SET:
				status = value;
				break;
			case Model.ENCHANTVALUE:
				enchantValue += value;
				break;
		}
	}

	/**
	 * Keys without a case, including the money keys, return 0 here.
	 */
	public int get(int key) {
		switch (key) {
			case Model.ID:
				return id;
			case Model.LEVEL:
				return level;
			case Model.LEVEL2:
				return level2;
			case Model.STATUS:
				return status;
			case Model.PX:
				return px;
			case Model.PY:
				return py;
			case Model.COUNTRY_ID:
				return countryId;
			case Model.COUNTRY_RANK:
				return countryRank;
			case Model.SEX:
				return sex;
			case Model.RACE:
				return race;
			case Model.JOB:
				return job;
			case Model.SETTING:
				return setting;
			default:
				break;
		}
		return 0;
	}

	public byte getDir() {
		return dir;
	}

	public void setDir(byte dir) {
		// Unknown values leave the direction unchanged.
		switch (dir) {
			case DIR_RIGHT:
			case DIR_LEFT:
			case DIR_DOWN:
			case DIR_UP:
			case DIR_NONE:
				this.dir = dir;
				break;

			case DIR_LEFT_UP:
			case DIR_LEFT_DOWN:
				this.dir = DIR_LEFT;
				break;
			case DIR_RIGHT_UP:
			case DIR_RIGHT_DOWN:
				this.dir = DIR_RIGHT;
				break;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String s) {
		title = s;
	}

	public int getIcon1() {
		return icon1;
	}

	public void setIcon1(int icon1) {
		this.icon1 = icon1;
	}

	public int getIcon2() {
		return icon2;
	}

	public void setIcon2(int icon2) {
		this.icon2 = icon2;
	}

	public int getIcon3() {
		return icon3;
	}

	public void setIcon3(int icon3) {
		this.icon3 = icon3;
	}

	public byte getRace() {
		// For other players with a nonzero icon1, race is read from icon1 bits 1–2. For example,
		// icon1 = 6 gives (6 >> 1) & 3 = 3.
		return isGetSexRaceJobByIcon() ? (byte) (icon1 >> Model.OFFSET_RACE & Model.LEN_RACE)
				: race;
	}

	public void setRace(byte race) {
		this.race = race;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public byte getCountryRank() {
		return countryRank;
	}

	public String getCountryRankStr() {
		// The soldier suffix takes priority; the helper suffix is added only when the soldier bit
		// is clear.
		String rankStr = Define.getRankString(countryRank);
		if (isStatusBit(Model.STATUS_IS_SOLDIER)) {
			rankStr += "(Binh)";
		} else if (isStatusBit(Model.STATUS_IS_HELP)) {
			rankStr += "(Viện)";
		}
		return rankStr;
	}

	public void setCountryRank(byte countryRank) {
		this.countryRank = countryRank;
	}

	public byte getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(byte vipLevel) {
		this.vipLevel = vipLevel;
	}

	public byte getVipLevel2() {
		return vipLevel2;
	}

	public void setVipLevel2(byte vipLevel2) {
		this.vipLevel2 = vipLevel2;
	}

	public void setIsVIPActive(byte active) {
		isVIPActive = active;
	}

	public byte getIsVIPActive() {
		return isVIPActive;
	}

	public int getCloseness() {
		return closeness;
	}

	public void setCloseness(int closeness) {
		this.closeness = closeness;
	}

	public byte getJob() {
		// Decodes bits 3–6 of icon1. For example, icon1 = 0x28 gives (40 >> 3) & 15 = 5.
		return isGetSexRaceJobByIcon() ? (byte) (icon1 >> Model.OFFSET_JOB & Model.LEN_JOB)
				: job;
	}

	public void setJob(byte job) {
		this.job = job;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isStatusBit(int bit) {
		// bit may hold several flags; the test is true when any of them is set.
		return (status & bit) != 0;
	}

	public void setStatusBit(int bit) {
		status |= bit;
	}

	public void clearStatusBit(int bit) {
		status &= ~bit;
	}

	public boolean isSettingBit(int bit) {
		return (setting & bit) != 0;
	}

	public void setSettingBit(int bit) {
		setting |= bit;
	}

	public void clearSettingBit(int bit) {
		setting &= ~bit;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public byte getMode() {
		return mode;
	}

	public byte getSuperQqLevel() {
		return superQqLevel;
	}

	public void setSuperQqLevel(byte superQqLevel) {
		this.superQqLevel = superQqLevel;
	}

	public byte getLevel2() {
		return level2;
	}

	public void setLevel2(byte level2) {
		this.level2 = level2;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getEnchantValue() {
		return enchantValue;
	}

	public void setEnchantValue(int enchantValue) {
		this.enchantValue = enchantValue;
	}

	public byte getShoptype() {
		return shoptype;
	}

	public void setShoptype(byte shoptype) {
		this.shoptype = shoptype;
	}

	public int getIconpet1() {
		return iconpet1;
	}

	public void setIconpet1(int iconpet1) {
		this.iconpet1 = iconpet1;
	}

	/**
	 * 清除自己的附带数据: 宠物 雇佣兵
	 */
	public void clearData() {
		pet = null;
		// The team list is left as it is, so any mercenaries still in members remain there.
		merList = null;
	}

	/**
	 * 当前的模式是战斗模式
	 */
	public boolean isBattleMode() {
		// Relies on every battle mode being 50 or more.
		return mode >= Model.MODE_BATTLE_LOCAL;
	}

	public boolean isBattleRemote() {
		return mode == Model.MODE_BATTLE_REMOTE || mode == Model.MODE_BATTLE_PK;
	}

	/**
	 * 当前的模式是售卖模式
	 */
	public boolean isShopMode() {
		return mode == Model.MODE_SHOP;
	}

	/**
	 * 设置售卖模式
	 */
	public void setShopMode(boolean over) {
		// Leaving shop mode always returns to MODE_NORMAL, whatever mode was set before.
		setMode(over ? Model.MODE_SHOP : Model.MODE_NORMAL);
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String s) {
		info = s;
	}

	/**
	 * 设置格子坐标，像素坐标 = 格子坐标 * 24
	 */
	public void setPosition(int x, int y) {
		// Cell to pixel: cell (3, 2) becomes pixel (72, 48). Followers are snapped to the new
		// spot, and their histories cleared, only when a pet or member list exists.
		px = x * 24;
		py = y * 24;
		if (pet != null || members != null) {
			initFollowPos();
		}
	}

	public void setPos(int _x, int _y) {
		px = _x;
		py = _y;
	}

	/**
	 * 得到下一次移动所占的格子坐标
	 *
	 * @param cx
	 * @param cy
	 * @return
	 */
	public int[][] getNextMovePos(int cx, int cy) {
		// Lists the cells the model would overlap after moving by (cx, cy). The result is one cell
		// when aligned on both axes, two when off-grid on one axis, and four when off-grid on
		// both. For example, px = 24, py = 24 and cx = 6, cy = 0 give pixel (30, 24), which covers
		// cells (1, 1) and (2, 1).
		int[][] pos = null;
		cx += px;
		cy += py;

		if (cx % 24 != 0 && cy % 24 != 0) {
			pos = new int[][]{
					{cx / 24, cy / 24 + 1},
					{cx / 24, cy / 24},
					{cx / 24 + 1, cy / 24 + 1},
					{cx / 24 + 1, cy / 24},
			};
		} else if (cy % 24 != 0) {
			pos = new int[][]{
					{cx / 24, cy / 24 + 1},
					{cx / 24, cy / 24},

			};

		} else if (cx % 24 != 0) {
			pos = new int[][]{
					{cx / 24, cy / 24},
					{cx / 24 + 1, cy / 24},
			};
		} else {
			pos = new int[][]{
					{cx / 24, cy / 24},
			};
		}
		return pos;
	}

	/**
	 * Advances the owner, then the pet, then each occupied mercenary slot, once per call.
	 */
	public void logicPlayer() {
		logic();
		if (pet != null) {
			pet.logic();
		}
		if (merList != null) {
			for (int i = 0; i < merList.length; i++) {
				if (merList[i] != null) {
					merList[i].logic();
				}
			}
		}
	}

	/**
	 * The sprite animates before the control queue runs.
	 */
	public void logic() {
		if (playerSprite != null) {
			playerSprite.action();
		}

		// 检测行走指令 (需要跟随队伍)
		excuteControlList(controlList);
	}

	/**
	 * This does nothing here; addMember calls it on every joining follower.
	 */
	public void clearAutoMoveList() {
	}

	public void excuteControlList(Vector controlList) {
		// When the queue is empty, checkFollowMove may append a catch-up move to controlList. It
		// then returns true, and that move runs in this same tick through the else branch.
		// MOVE_END_CHECK makes the idle animation reset happen once per stop rather than every
		// tick.
		if (controlList.size() == 0 && !checkFollowMove()) {
			// 停止移动
			if (isTabStatus(Model.MOVE_END_CHECK)) {
				setAnimationByDir(false);
				setTabStatus(false, Model.MOVE_END_CHECK);
			}

		} else {
			// 执行控制事件
			Control control = (Control) controlList.elementAt(0);
			control.execute();
			// A control stays at the head and runs again each tick until it reports status 2.
			if (control.isStatus(2)) {
				controlList.removeElement(control);
			}
		}
	}

	/**
	 * 是否需要跟随
	 *
	 * @return
	 */
	public boolean isFollower() {
		boolean ret = false;
		if (follower != null) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 距离跟随目标过远时加入移动指令
	 */
	private final boolean checkFollowMove() {
		// Queues one step toward the follow target once the Manhattan distance exceeds 48 pixels
		// (two cells). Each axis steps only if its own gap exceeds 24. For example, dx = 30, dy =
		// -20 gives a total of 50 and a step of (+speed, 0), because |dy| = 20 stays within one
		// cell.
		boolean isMove = false;
		int rpix = 0;
		int rpiy = 0;
		if (follower != null) {
			// 和目标的距离
			int dx = follower.getPx() - getPx();
			int dy = follower.getPy() - getPy();
			int ax = Math.abs(dx);
			int ay = Math.abs(dy);

			// 距离过大
			if (ax + ay > 48) {
				byte baseSpeed = GameWorld.getSpeed(this);

				if (ax > 24) {
					if (dx > 0) {
						rpix += baseSpeed;
					} else {
						rpix -= baseSpeed;
					}
				}
				if (ay > 24) {
					if (dy > 0) {
						rpiy += baseSpeed;
					} else {
						rpiy -= baseSpeed;
					}
				}
				if (rpix == 0 && rpiy == 0) {
					if (ay > ax) {
						if (dy > 0) {
							rpiy += baseSpeed;
						} else {
							rpiy -= baseSpeed;
						}
					} else {
						if (dx > 0) {
							rpix += baseSpeed;
						} else {
							rpix -= baseSpeed;
						}
					}
				}

				// The move is addressed by the target's id and this model's type.
				Control move = Control.createPixelMove(follower.getId(), rpix, rpiy, this.getType());
				controlList.addElement(move);
				isMove = true;
			}
		}

		return isMove;
	}

	/**
	 * 移动指令
	 *
	 * @param dir
	 * @param speed
	 */
	public void move(byte dir, short speed) {
		// Diagonals move speed pixels on both axes; an unknown direction does not move.
		switch (dir) {
			case DIR_RIGHT:
				move(speed, 0);
				break;
			case DIR_LEFT:
				move(-speed, 0);
				break;
			case DIR_DOWN:
				move(0, speed);
				break;
			case DIR_UP:
				move(0, -speed);
				break;
			case DIR_LEFT_UP:
				move(-speed, -speed);
				break;
			case DIR_LEFT_DOWN:
				move(-speed, speed);
				break;
			case DIR_RIGHT_UP:
				move(speed, -speed);
				break;
			case DIR_RIGHT_DOWN:
				move(speed, speed);
				break;
		}
	}

	/**
	 * 模型移动
	 */
	public void move(int dx, int dy) {
		px += dx;
		py += dy;

		// Runs after the position update, so team followers see the new step only through the
		// history.
		refreshMoveData(dx, dy);
	}

	public void refreshMoveData(int dx, int dy) {
		// The order of steps matters. Followers read the oldest step before saveLastMove
		// overwrites that same slot; reversed, a follower would be handed the step just taken.
		if (this.type == Model.TYPE_PLAYER || this.type == Model.TYPE_MERCENARY) {
			// 保存方向同步数据
			refreshFollowTeamPixelMove();
			if (isInTeam()) {
				// Only models in a team record history; solo models never fill the ring.
				saveLastMove(dx, dy);
			}
		}
	}

	/**
	 * 活动的Sprite
	 */
	GameSprite playerSprite;

	/**
	 * @return the playerSprite
	 */
	public GameSprite getPlayerSprite() {
		return playerSprite;
	}

	/**
	 * 设置当前的playerSprite
	 *
	 * @param playerSprite 活动的Sprite类
	 */
	public void setPlayerSprite(GameSprite playerSprite) {
		this.playerSprite = playerSprite;
	}

	/**
	 * 刷新角色、宠物及雇佣兵的sprite
	 */
	public void refreshPlayerAllSprite() {
		// The pet and each mercenary rebuild their own sprites; they are independent of the
		// owner's.
		if (pet != null) {
			pet.refreshWorldSprite();
		}
		refreshWorldSprite();
		if (merList != null) {
			int size = merList.length;
			for (int i = 0; i < size; i++) {
				Model merc = merList[i];
				if (merc != null) {
					merc.refreshWorldSprite();
				}
			}
		}
	}

	public void refreshWorldSprite() {
		// The new sprite gets the current facing reapplied. The local player also rebuilds the
		// shared head sprite from icon1, and the pet embedding is re-evaluated against the new
		// sprite.
		playerSprite = createSprite(false);
		setSpriteRotateByDir();
		if (id == GameWorld.getPlayerID()) {
			myHeadSprite = GameSprite.createHeadSpriteByIcon(icon1);
			myHeadSprite.setRotate(true);
		}
		checkPetInner();
	}

	/**
	 * 创建角色绘制精灵
	 */
	public GameSprite createSprite(boolean preview) {
		// VIP decoration applies only to non-preview player-like sprites. The local player without
		// STATUS_VIP gets setSuperQQDraw only when STATUS_VIP_TX_CQ is set. Other players with
		// vipLevel 50 or more get both markers. Everyone else, including the local player with
		// STATUS_VIP, shows a VIP icon when vipLevel2 > 0, at index vipLevel2 - 3.
		GameSprite sprite;
		switch (type) {
			case Model.TYPE_MONSTER:
			case Model.TYPE_NPC:
				sprite = GameSprite.createSprite(icon1, preview);
				break;
			case Model.TYPE_PLAYER_COMPETE:
			case Model.TYPE_PLAYER_MONSTER:
			case Model.TYPE_PLAYER:
			case Model.TYPE_MERCENARY:
				sprite = createPlayerSprite(preview);
				if (sprite != null && !preview) {
					if (this == GameWorld.myPlayer
							&& !isStatusBit(Model.STATUS_VIP)) {
						// 自己不显示VIP等级
						if (isStatusBit(Model.STATUS_VIP_TX_CQ)) {
							sprite.setSuperQQDraw(true);
						}
					} else if (getVipLevel() >= 50
							&& this != GameWorld.myPlayer) {
						if (getVipLevel() > 1) {
							sprite.setVipDraw(true);
						}
						sprite.setSuperQQDraw(true);
					} else {
						sprite.setVipDraw(getVipLevel2() > 0);
						sprite.setVipIndex(getVipLevel2() - 3);
					}
				}

				break;
			case Model.TYPE_PET_MONSTER:
			case Model.TYPE_PET:
			case Model.TYPE_COMPETE_PET:
				sprite = GameSprite.createPetSpriteByIcon(icon1, preview);
				if (sprite != null) {
					sprite.setVipDraw(false);
				}
				break;
			default:
				sprite = null;
				break;
		}
		return sprite;
	}

	/**
	 * 双人小屋
	 */
	public final boolean isTwoPeopleHouse() {
		// True only when icon3 bits 29 and 31 are clear and the transport style in bits 22–25
		// equals 11. For example, icon3 = 11 << 22 (0x02C00000) qualifies.
		int transportAdd = (icon3 >> Model.OFFSET_TRANSPORT_ADD) & 1;
		int transportAdd2 = (icon3 >> Model.OFFSET_TRANSPORT_ADD_2) & 1;
		return transportAdd == 0 && transportAdd2 == 0
				&& ((icon3 >> Model.OFFSET_TRANSPORT_STYLE) & Model.LEN_TRANSPORT_STYLE) == 11;
	}

	/**
	 * 清除隐藏状态
	 */
	public void clearMemberHideStatus() {
		// 清除隐藏
		if (isLeader() && members != null) {
			// Only a leader unhides its members; calling this on anyone else changes nothing.
			int size = members.size();
			for (int i = 0; i < size; i++) {
				Model member = (Model) members.elementAt(i);
				if (member != null) {
					member.setTabStatus(false, Model.HIDE_SPIRTE);
				}
			}
		}
	}

	/**
	 * true for Preview draw
	 */
	private final GameSprite createPlayerSprite(boolean preview) {
		// The shared house sprite is chosen only for a non-preview leader whose team has a player
		// of the other sex, when game setting 268435456 is off and the transport is the two-person
		// house. Otherwise a nonzero iconpet1 gives a pet-shaped sprite, and failing that the
		// sprite is composed from icon1–icon3.
		GameSprite sprite = null;

		// 建造小屋模型
		if (isLeader() && members != null && !preview
				&& type == Model.TYPE_PLAYER
				&& (!GameStore.isGameSetting(268435456))
				&& isTwoPeopleHouse()) {
			byte sex = getSex();
			for (int i = 0, size = members.size(); i < size; i++) {
				Model member = (Model) members
						.elementAt(i);
				if (member != null && member.type == Model.TYPE_PLAYER && sex != member.getSex()) {// 不同性别
					return GameSprite.createHouseTwoPeopleSprite(this, member);
				}
			}
		}

		if (iconpet1 != 0) {// 幻化
			sprite = GameSprite.createPetSpriteByIcon(iconpet1, preview);
		} else {
			sprite = GameSprite.createSpriteByIcon(icon1, icon2, icon3, preview);
		}
		return sprite;
	}

	/**
	 * 模型类别
	 */
	public void setType(byte _type) {
		type = _type;
	}

	public byte getType() {
		return type;
	}

	public boolean isPlayerType() {
		return type == Model.TYPE_PLAYER;
	}

	/**
	 * 当前模型的格子坐标
	 */
	public int getGx() {
		// Integer division truncates, so px = 47 is still cell 1.
		return px / 24;
	}

	public int getGy() {
		return py / 24;
	}

	/**
	 * 模型像素坐标
	 */
	public int getPx() {
		return px;
	}

	public int getPy() {
		return py;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getClientUid(boolean display) {
		String text = Define.getAreaID(id, GameWorld.isLoginSetting(1));
		if (display) {
			return "(ID:" + text + ")";
		}
		return text;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	/**
	 * 是否由图标数据取性别、种族、职业
	 */
	private boolean isGetSexRaceJobByIcon() {
		// The local player and every non-player type read the stored sex, race and job fields.
		// Other players read them from icon1 when it is nonzero.
		return this.type == Model.TYPE_PLAYER
				&& this.id != GameWorld.getPlayerID() && icon1 != 0;
	}

	public byte getSex() {
		// Sex is bit 0 of icon1.
		return isGetSexRaceJobByIcon() ? (byte) (icon1 >> Model.OFFSET_SEX & Model.LEN_SEX)
				: sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public int getSetting() {
		return setting;
	}

	public void setSetting(int setting) {
		this.setting = setting;
	}

	/**
	 * 根据方向设置动作
	 *
	 * @param isAttack true 播放动作2，否则播放动作0(失败时动作4)
	 */
	public void setAnimationByDir(boolean isAttack) {
		// 设置动画
		if (playerSprite != null) {
			// setCurAnimation reports success. If animation 0 cannot be set, animation 4 is used
			// instead.
			if (isAttack) {
				playerSprite.setCurAnimation(2);
			} else if (!playerSprite.setCurAnimation(0)) {
				playerSprite.setCurAnimation(4);
			}
			setSpriteRotateByDir();
		}

	}

	/**
	 * 设置翻转 向右翻转,向左不翻转,其他方向保持不变
	 */
	public void setSpriteRotateByDir() {
		// Rotation means facing right. Up, down and none keep whatever flip the sprite already
		// has.
		if (playerSprite != null) {
			boolean isRotate = playerSprite.getRotate();
			switch (dir) {
				case DIR_LEFT:
					isRotate = false;
					break;
				case DIR_RIGHT:
					isRotate = true;
					break;
			}
			if (isRotate != playerSprite.getRotate()) {
				playerSprite.setRotate(isRotate);
			}
		}
	}

	public void addControl(Control control) {
		// Null controls are dropped, so callers may pass the result of a factory directly.
		if (control != null) {
			controlList.addElement(control);
		}

	}

	public void removeControlByType(int controlType) {
		Control.removeControlByType(controlList, controlType);
	}

	/**
	 * 控制指令是否为空
	 */
	public boolean isControlListEmpty() {
		return controlList.isEmpty();
	}

	public int getIntValue1() {
		return intValue1;
	}

	public void setIntValue1(int intValue1) {
		this.intValue1 = intValue1;
	}

	/**
	 * Copies bits 27–30 from the given value and leaves all other tags. For example, a value with
	 * only bit 28 set sets bit 28 and clears 27, 29 and 30.
	 */
	public void setBattleIntValue(int intValue1) {
		// 只同步27-30位
		for (int i = 27; i <= 30; i++) {
			int bit = 1 << i;
			if (Tool.isBit(bit, intValue1)) {
				this.intValue1 |= bit;
			} else {
				this.intValue1 &= ~bit;
			}
		}
	}

	/**
	 * 设置标签状态
	 */
	public void setTabStatus(boolean set, int bit) {
		if (set) {
			intValue1 |= bit;

		} else {
			intValue1 &= ~bit;
		}
	}

	/**
	 * 是否有状态
	 */
	public boolean isTabStatus(int bit) {
		return (intValue1 & bit) != 0;
	}

	/**
	 * Any type other than the three money keys gets the generic label.
	 */
	public static String getMoneyText(int type) {
		String text;
		switch (type) {
			case Model.MONEY1:
				text = "KNB";
				break;
			case Model.MONEY2:
				text = "Lá";
				break;
			case Model.MONEY3:
				text = "Bạc";
				break;
			default:
				text = "Tiền Thế Giới ";
		}
		return text;
	}

	/**
	 * allowLessCopper defaults to false, so a copper shortfall also triggers the recharge prompt.
	 */
	public static boolean checkEnoughMoney(int money1, int money2, int money3) {
		return checkEnoughMoney(money1, money2, money3, false);
	}

	public static boolean checkEnoughMoney(int money1, int money2, int money3, boolean allowLessCopper) {
		// A leaf shortfall may be covered by spare KNB. With 100 KNB for a cost of 30 and 10 leaf
		// for a cost of 50, knbDiff is 70 and diff is -40, so 70 - 40 = 30 covers it. The user
		// must then confirm substituting 40 KNB, and only a dialog result of 10 keeps the result
		// true.
		final StringBuffer s = new StringBuffer();
		final Player myPlayer = GameWorld.myPlayer;
		if (myPlayer == null) {
			return false;
		}
		boolean ret = true;
		boolean knbEnough = true;
		boolean leafEnough = true;
		boolean coinEnough = true;
		boolean notLeafEnough = false;
		String warningInterfere = "";
		int knbDiff = myPlayer.get(Model.MONEY1) - money1;
		if (knbDiff < 0) {// 不够
			s.append(Utilities.manageString(
					"%U không đủ, cần %U",
					new String[]{getMoneyText(Model.MONEY1),
							money1 + ""})
					+ Utilities.manageString(
					"/cFF0000(Hiện có  %U)/p\n",
					myPlayer.get(Model.MONEY1)
							+ ""));
			ret = false;
			knbEnough = false;
		}

		int diff = myPlayer.get(Model.MONEY2) - money2;
		if (diff < 0) {
			// 不足的Lá可用KNB替代
			notLeafEnough = true;
			warningInterfere = Utilities.manageString(
					"%U không đủ, cần %U",
					new String[]{getMoneyText(Model.MONEY2),
							PowerString.makeColorString(-diff + "KNB", 16711680)})
					+ "Thay thế \n có tiếp tục không?";
			if (knbDiff + diff < 0) {
				s.append(Utilities.manageString(
						"%U không đủ, cần %U",
						new String[]{getMoneyText(Model.MONEY2),
								money2 + ""})
						+ Utilities.manageString(
						"/cFF0000(Hiện có  %U)/p\n",
						myPlayer.get(Model.MONEY2)
								+ ""));
				ret = false;
				leafEnough = false;
			}
		}

		diff = myPlayer.get(Model.MONEY3) - money3;
		if (diff < 0) {
			s.append(Utilities.manageString(
					"%U không đủ, cần %U",
					new String[]{getMoneyText(Model.MONEY3),
							money3 + ""})
					+ Utilities.manageString(
					"/cFF0000(Hiện có  %U)/p\n",
					myPlayer.get(Model.MONEY3)
							+ ""));
			ret = false;
			coinEnough = false;
		}
		// Any uncovered KNB or leaf shortfall, or a copper shortfall without the allowance, offers
		// the recharge list when the dialog returns 10 and always yields false.
		if (knbEnough == false || leafEnough == false
				|| (coinEnough == false && allowLessCopper == false)) {
			if (UIHandler.waitForTwiceSureUI("Tiền không đủ",
					s.toString() + "Có vào nạp thẻ không?", 6) == 10) {
				UIHandler.createPayInfoListUI();
			}
			ret = false;
		} else {
			if (leafEnough == true && notLeafEnough == true
					&& UIHandler.waitForTwiceSureUI("Kim Diệp không đủ ",
					warningInterfere, 3) != 10) {
				ret = false;
			} else if (coinEnough == false) {
				// Even with allowLessCopper, a copper shortfall ends in this alert and returns
				// false.
				UIHandler.alertMessage("Đồng không đủ", s.toString());
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 设置玩家的金钱
	 * @param money_1
	 * @param money_2
	 * @param money_3
	 * @param changeText
	 */
	public static boolean setPlayerMoney(int money_1, int money_2, int money_3, StringBuffer changeText) {
		// Takes absolute new balances, not deltas, and rejects any negative value. Each currency
		// that changed adds one line such as "Khấu trừ" plus "KNB30" when KNB drops from 100 to
		// 70. A null changeText is replaced by a local buffer, so that text is discarded.
		if (money_1 < 0 || money_2 < 0 || money_3 < 0) {
			return false;
		} else {
			Player player = GameWorld.myPlayer;
			if(player==null){
				return false;
			}else{
				if (changeText == null) {
					changeText = new StringBuffer();
				}
				int diff_1 = 0;
				int diff_2 = 0;
				int diff_3 = 0;

				diff_1 = money_1 - player.get(Model.MONEY1);
				diff_2 = money_2 - player.get(Model.MONEY2);
				diff_3 = money_3 - player.get(Model.MONEY3);

				if (diff_1 < 0) {
					changeText.append("Khấu trừ"
							+ PowerString.makeColorString(getMoneyText(Model.MONEY1) + -diff_1, 16776960) + "\n");
				} else if (diff_1 > 0) {
					changeText.append("Tăng"
							+ PowerString.makeColorString(getMoneyText(Model.MONEY1) + diff_1, 16776960) + "\n");
				}

				if (diff_2 < 0) {
					changeText.append("Khấu trừ"
							+ PowerString.makeColorString(getMoneyText(Model.MONEY2) + -diff_2, 10144511) + "\n");
				} else if (diff_2 > 0) {
					changeText.append("Tăng"
							+ PowerString.makeColorString(getMoneyText(Model.MONEY2) + diff_2, 10144511) + "\n");
				}

				if (diff_3 < 0) {
					changeText.append("Khấu trừ"
							+ PowerString.makeColorString(getMoneyText(Model.MONEY3) + -diff_3, 12867346) + "\n");
				} else if (diff_3 > 0) {
					changeText.append("Tăng"
							+ PowerString.makeColorString(getMoneyText(Model.MONEY3) + diff_3, 12867346) + "\n");
				}

				player.money1 = money_1;
				player.money2 = money_2;
				player.money3 = money_3;

				return true;
			}
		}
	}

	/**
	 * Clears DEL_STATUS on the pet and each mercenary; the player's own tag is not touched.
	 */
	public static void cleanDelType(Model player) {

		Model[] list = player.getMerList();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				Model member = list[i];
				if (member != null) {
					member.setTabStatus(false, Model.DEL_STATUS);
				}
			}
		}

		Model p = player.pet;
		if (p != null) {
			p.setTabStatus(false, Model.DEL_STATUS);
		}
	}

	/**
	 * 最大VIP
	 *
	 * @return
	 */
	public static byte getPlayerMaxVIP() {
		// The first call blocks on a server request. Only a received reply is cached in maxVIP, so
		// later calls return it without asking again.
		if (maxVIP == -1) {
			if (!MsgHandler.waitForRequest(MsgHandler.createPlayerMaxVIPMsg())) {
				return 0;
			} else {
				Message msg_s = MsgHandler.getReceiveMsg();
				if (msg_s == null) {
					return 0;
				} else {
					maxVIP = msg_s.getByte();
				}
			}
		}
		return maxVIP;
	}
}
