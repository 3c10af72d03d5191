
/*
 * Collects the game's shared numeric codes, the Vietnamese label tables indexed by those codes,
 * and static helpers that test ID ranges, turn codes into labels and apply battle effects. The
 * lookup helpers bounds-check an index and fall back to a tagged string, null, -1 or a default
 * entry instead of throwing. processBattlePower is the one path that changes game state. It
 * screens a buffer through immunity and resist checks, changes a Player field chosen by the power
 * type, and pushes visual effects into the caller's Vector through processBattleHpMpPower,
 * processBattleKeepOutPower and processBattleReborn, then may attach a Buffer. getPowerDesc turns
 * the same power type codes into display text, and bindType is the only mutable static field.
 */
package com.hz.core;
import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.common.Tool;
import com.hz.main.Control;
import com.hz.main.GameWorld;
import com.hz.main.WorldMessage;
import com.hz.string.PowerString;
import java.util.Vector;

/**
 * Holds only static members. Many helpers further down compare against literal numbers that repeat
 * these constants instead of naming them, so changing a constant's value also means changing every
 * matching literal in the methods.
 */
public class Define {

    /**
     * Language codes run 0 to 5 in declaration order; LANG_DEFAULT points at the last of them, so
     * a language added after LANG_YN does not become the default unless LANG_DEFAULT is edited
     * too.
     */
    public static final int LANG_ZHCN = 0;
	public static final int LANG_ZHHK = 1;
	public static final int LANG_EN = 2;
	public static final int LANG_JPN = 3;
	public static final int LANG_IND = 4;
	public static final int LANG_YN = 5;
	public static final int LANG_DEFAULT = LANG_YN;
	/**
	 * ERROR is -1, the same sentinel that getGoodsType and getPurchaseType return for an
	 * out-of-range index, and the value gradeGoods holds at position 0.
	 */
	public static final byte ERROR = -1;	
	
	/**
	 * Grade codes 0 to 4 index gradeText and pick the colours in getGradeColor; gradeGoods maps
	 * list positions onto these codes.
	 */
	public static final byte GRADE_0 = 0;
	public static final byte GRADE_1 = 1;
	public static final byte GRADE_2 = 2;
	public static final byte GRADE_3 = 3;
	public static final byte GRADE_4 = 4;
	/**
	 * JUMP_MAP_DATA_FLAG holds 64, the same bit as DATA_PLAYER_LIST_BASE (0x0040) and
	 * SIMPLE_FLASH_DATA_FLAG, so testing a combined data mask against it cannot tell those three
	 * apart.
	 */
	public static final int JUMP_MAP_DATA_FLAG = 64;
	public static final int DATA_END = 32;
	/**
	 * Client type codes; 0 means no client type, and the _NEW variants 4 to 6 follow the older 1
	 * to 3 in the same order (jar, android, ios).
	 */
	public static final byte CLIENT_TYPE_NULL = 0;
	public static final byte CLIENT_TYPE_JAR = 1;
	public static final byte CLIENT_TYPE_ANDROID = 2;
	public static final byte CLIENT_TYPE_IOS = 3;
	public static final byte CLIENT_TYPE_JAR_NEW = 4;
	public static final byte CLIENT_TYPE_ANDROID_NEW = 5;//new
	public static final byte CLIENT_TYPE_IOS_NEW = 6;//new
	
	//=== job
	public static final byte JOB_RANGER = 1;
	/**
	 * Job codes index jobText directly, which is why jobText keeps an empty entry at 0; codes 1 to
	 * 4 are the ones raceJobList hands out, and 7 to 9 are the only codes isPetJob accepts.
	 */
	public static final byte JOB_XIUZHEN = 2;
	public static final byte JOB_WARRIOR = 3;
	public static final byte JOB_WIZARD = 4;
	public static final byte JOB_NEW = 5;//new
	public static final byte JOB_BACKUP2 = 6;
	public static final byte JOB_PET_WIL = 7;
	public static final byte JOB_PET_STR = 8;
	public static final byte JOB_PET_AGI = 9;
	public static final byte JOB_BACKUP3 = 10;
	
	//=== client
	public static final int DATA_PLAYER_DETAIL = 0x0002;
	/**
	 * Each DATA_ value is a distinct single bit, so several can be OR-ed into one request mask and
	 * tested with AND; DATA_PLAYER_MISSION_BYTE (0x0004), declared further down, fills the gap
	 * between DETAIL and MISSION.
	 */
	public static final int DATA_PLAYER_MISSION = 0x0008;
	public static final int DATA_PLAYER_ITEM = 0x0010;
	public static final int DATA_PLAYER_SKILL = 0x0020;
	public static final int DATA_PLAYER_LIST_BASE = 0x0040;
	public static final int DATA_PLAYER_LIST_EXTRA = 0x0080;
	public static final int DATA_MAP_NORMAL = 0x0100;
	public static final int DATA_MAP_MINI = 0x0200;
	public static final int DATA_NPC_BASE = 0x0400;
	public static final int DATA_MONSTER_GROUP = 0x0800;
	public static final int DATA_MONSTER_MODEL = 0x1000;
	public static final int DATA_MAP_IMAGE = 0x2000;
	public static final int DATA_GUILD_MAP = 0x4000;
	
	/**
	 * These higher bits continue the same mask from 0x8000 up to 0x400000, declared out of value
	 * order; none overlaps a lower DATA_ bit, which is what lets LOGIN_DATA_FLAG, PLAYER_DATA_FLAG
	 * and REFRESH_DATA_FLAG mix them.
	 */
	public static final int DATA_TURN_MONSTER = 0x400000;	
	public static final int DATA_FORMATION = 0x100000;	
	public static final int DATA_NOTICE = 0x10000;	
	public static final int DATA_CITY = 0x8000;	
	public static final int DATA_CLIENT_NEW = 0x80000;	
	public static final int DATA_MASTER_INFO = 0x200000;
	public static final int DATA_SPRITE = 0x020000;
	public static final int DATA_SPRITE_MINI = 0x040000;
	/**
	 * The OR works out to 0x51003E: 0x3E from the five player bits DETAIL through SKILL, plus
	 * DATA_NOTICE 0x10000, DATA_FORMATION 0x100000 and DATA_TURN_MONSTER 0x400000.
	 * DATA_PLAYER_MISSION_BYTE is declared further down, and the Define. qualifier is what Java
	 * needs to allow that forward reference inside a static field initializer; the bare name would
	 * not compile.
	 */
	public static final int LOGIN_DATA_FLAG = DATA_PLAYER_DETAIL|Define.DATA_PLAYER_MISSION_BYTE|DATA_PLAYER_MISSION|DATA_PLAYER_ITEM
			|DATA_PLAYER_SKILL|DATA_NOTICE|DATA_FORMATION|DATA_TURN_MONSTER;
	
	//=== 功能开关
	public static final short IS_OPEN_TYPE_BONUS_ONLINE = 1;//在线领取奖励
	/**
	 * Feature switch codes are small identifiers counting from 1 to 12, not bit masks, so two
	 * switches cannot be combined into one value.
	 */
	public static final short IS_OPEN_TYPE_LOTTERY_DRAW_NEW = 2;//砸蛋
	public static final short IS_OPEN_TYPE_BOSS_REWARD = 3;//展示伤害排名
	public static final short IS_OPEN_TYPE_CHARGE_ACTIVITY = 4;//迷幻神将英雄 忠臣争霸 
	public static final short IS_OPEN_TYPE_ENCHANT = 5;//强化
	public static final short IS_OPEN_TYPE_FORMATION = 6;//阵型
	public static final short IS_OPEN_TYPE_WO = 7;//眼睛
	public static final short IS_OPEN_TYPE_MO9_POP = 8;//直接弹出9的墨宝
	public static final short IS_OPEN_TYPE_PLAYER_IDENTIFY = 9;
	public static final short IS_OPEN_TYPE_UPGRADE = 10;//进阶
	public static final short IS_OPEN_TYPE_BATTLE = 11;//战力
	public static final short IS_OPEN_TYPE_COST_REWARD = 12;//累计消费
	/**
	 * Fills bit 0x0004 of the DATA_ mask family declared near the top of the class.
	 */
	public static final int DATA_PLAYER_MISSION_BYTE = 0x0004;
	/**
	 * Size of one ID area; getAreaID and getIdByAreaID repeat 50000000 as a literal, so all three
	 * must change together.
	 */
	public static final int ID_PER_AREA = 50000000;
	/**
	 * Reasons for an actor leaving, 1 to 7; plain values, not bits.
	 */
	public static final byte ACTOR_LEAVE_TYPE_BACKTOLIST = 1;
	public static final byte ACTOR_LEAVE_TYPE_BACKTOLOGINLIST = 2;
	public static final byte ACTOR_LEAVE_TYPE_BACKTOLOGIN = 3;
	public static final byte ACTOR_LEAVE_TYPE_KICKTOLIST = 4;
	public static final byte ACTOR_LEAVE_TYPE_KICKTOLOGIN = 5;
	public static final byte ACTOR_LEAVE_TYPE_SELFKICK = 6;
	public static final byte ACTOR_LEAVE_TYPE_SESSIONCLOSE = 7;
	
	/**
	 * Chat channel codes; CHAT_TYPE_ALL (10) and CHAT_TYPE_NOTHING (11) come after SERVER (8) with
	 * 9 unused, so code that walks channels by value must not assume a gap-free range.
	 */
	public static final int CHAT_TYPE_WORLD = 1;
	public static final int CHAT_TYPE_MAP = 2;
	public static final int CHAT_TYPE_COUNTRY = 3;
	public static final int CHAT_TYPE_TEAM = 4;
	public static final int CHAT_TYPE_PRIVATE = 5;
	public static final int CHAT_TYPE_SYSTEM = 6;
	public static final int CHAT_TYPE_UNION = 7;
	public static final int CHAT_TYPE_SERVER = 8;
	public static final int CHAT_TYPE_NOTHING = 11;
	public static final int CHAT_TYPE_ALL = 10;
	
	/**
	 * ADMIN codes 1 to 4 index ADMINSTR; getAdminStr returns an empty string for any index above
	 * 10, the value of ADMIN_MAX.
	 */
	public static final int ADMIN_1 = 1;//换头,换身上的衣服
	public static final int ADMIN_2 = 2;//加所有属性
	public static final int ADMIN_3 = 3;//加物品
	public static final int ADMIN_4 = 4;//打开指定地图， 指定地图id
	public static final int ADMIN_MAX = 10;
	
	/**
	 * Country command codes 0 to 10 line up one-to-one with the entries of countryBooks, which
	 * getCountryBookText reads by the same index.
	 */
	public static final byte COUNTRY_COMMAND_NONE = 0;
	public static final byte COUNTRY_COMMAND_CHANGE_NAME = 1;
	public static final byte COUNTRY_COMMAND_ADD_PROSPERITY = 2;
	public static final byte COUNTRY_COMMAND_TRANSFER_RESOURCE = 3;
	public static final byte COUNTRY_COMMAND_ADD_PEOPLE = 4;
	public static final byte COUNTRY_COMMAND_ADD_LAND = 5;
	public static final byte COUNTRY_COMMAND_ADD_ARMY = 6;
	public static final byte COUNTRY_COMMAND_ADD_ARMY_USELAND = 7;
	public static final byte COUNTRY_COMMAND_REFRESH_TASK = 8;//刷新地块官员
	public static final byte COUNTRY_COMMAND_KING_COMMAND = 9;//国王指派岗位
	public static final byte COUNTRY_COMMAND_CREATE_WAR = 10;//宣战
	/**
	 * Inclusive item ID ranges tested by isHairItem (40100..40199) and isFaceItem (40200..40249);
	 * those methods use literals, so both places must move together.
	 */
	public static final int ITEM_ID_HAIR_START = 40100;
	public static final int ITEM_ID_HAIR_END = 40199;
	public static final int ITEM_ID_FACE_START = 40200;
	public static final int ITEM_ID_FACE_END = 40249;
	
	/**
	 * isChangeJobItem accepts 41100..41110 inclusive; ITEM_ID_NEW (41104) and the four costume IDs
	 * 41100..41103 further down all fall inside this range.
	 */
	public static final int ITEM_ID_JOB_START = 41100;
	public static final int ITEM_ID_JOB_END = 41110;
	public static final int ITEM_ID_NEW = 41104;

	
	/**
	 * Resource item IDs 1000 to 1002 are the only types getResourseText names; any other type gets
	 * its error text.
	 */
	public static final int ITEM_ID_WOOD = 1000;
	public static final int ITEM_ID_STONE = 1001;
	public static final int ITEM_ID_IRON = 1002;
	public static final int ITEM_ID_SKILL_PLAYER = 42004;
	public static final int ITEM_ID_SKILL_PLAYER_2 = 42006;
	public static final int ITEM_ID_SKILL_PLAYER_3 = 42017;
	public static final int ITEM_ID_SKILL_PET = 42005;
	public static final int ITEM_ID_SKILL_PET_2 = 42007;
	public static final int ITEM_ID_SKILL_PET_3 = 42018;
	public static final int ITEM_ID_IDENTIFY_SCROLL = 40000;
	public static final int ITEM_ID_IDENTIFY_SCROLL_BIND = 40001;
	public static final int ITEM_ID_HIGH_IDENTIFY_SCROLL = 40022;
	public static final int ITEM_ID_UPGRAND_IDENTIFY_SCROLL_BIND = 40025;
	public static final int ITEM_ID_UPGRADE_INTENSIFY_SCROLL = 40026;
	public static final int ITEM_ID_UPGRAND_INTENSIFY_SCROLL_BIND = 40027;
	public static final int ITEM_ID_UPGRADE_IDENTIFY_SCROLL = 40024;
	public static final int ITEM_ID_HIGH_IDENTIFY_SCROLL_BIND = 40023;
	public static final int ITEM_ID_COMMAND_BOOK = 40002;
	public static final int ITEM_ID_STAR_SCROLL = 40021;
	public static final int ITEM_ID_REPAIR = 40008;//修理卷轴
	public static final int ITEM_ID_PET_RESET = 40004;//宠物洗点卷
	public static final int ITEM_ID_PET_RESET2 = 40015;//宠物洗点卷（后给）
	public static final int ITEM_ID_PET_AGE = 40005;//宠物寿命卷轴
	public static final int ITEM_ID_PET_EXPERIENCE_BOOK = 40047;//宠物经验石
	public static final int ITEM_ID_PET_EXPERIENCE_BOOK2 = 40043;//宠物经验石（后给）
	public static final int ITEM_ID_PET_EXPERIENCE_BOOK3 = 40006;
	public static final int ITEM_ID_RANGER = 41100;//服装
	public static final int ITEM_ID_XIUZHEN = 41101;//服装
	public static final int ITEM_ID_WARRIOR = 41102;//服装
	public static final int ITEM_ID_WIZARD = 41103;//服装
	/**
	 * ITEM_TYPE_ values 0 to 37 index itemTypeText one-to-one; the weapon values 13 to 24 and 34
	 * to 36 are also what getEquipWeaponType is compared against in processBattlePower and what
	 * the isValid* hand checks take.
	 */
	public static final byte ITEM_TYPE_ARMOR_HEAD = 0;
	public static final byte ITEM_TYPE_ARMOR_CLOTHES = 1;
	public static final byte ITEM_TYPE_ARMOR_TROUSERS = 2;
	public static final byte ITEM_TYPE_ARMOR_SHOULDER = 3;
	public static final byte ITEM_TYPE_ARMOR_WAIST = 4;
	public static final byte ITEM_TYPE_ARMOR_BACK = 5;
	public static final byte ITEM_TYPE_ARMOR_SHOES = 6;
	public static final byte ITEM_TYPE_ARMOR_HAND = 7;
	public static final byte ITEM_TYPE_ARMOR_NECKLACE = 8;
	public static final byte ITEM_TYPE_ARMOR_RING = 9;
	public static final byte ITEM_TYPE_ARMOR_AMULET = 10;
	public static final byte ITEM_TYPE_ARMOR_TRANSPORT = 11;
	public static final byte ITEM_TYPE_ARMOR_FASHION = 12;//时装类型
	/**
	 * The one-hand and two-hand forms of each weapon family sit on adjacent values (13/14, 15/16,
	 * 17/18, 21/22, 35/36), which is how processBattlePower accepts either form of a family for
	 * one attack-times power.
	 */
	public static final byte ITEM_TYPE_WEAPON_ONEHAND_SWORD = 13;
	public static final byte ITEM_TYPE_WEAPON_TWOHAND_SWORD = 14;
	public static final byte ITEM_TYPE_WEAPON_ONEHAND_BLADE = 15;//单手斧片(单手大剑)
	public static final byte ITEM_TYPE_WEAPON_TWOHAND_BLADE = 16;//双手斧片(双手大剑)
	public static final byte ITEM_TYPE_WEAPON_ONEHAND_HEAVY = 17;
	public static final byte ITEM_TYPE_WEAPON_TWOHAND_HEAVY = 18;
	public static final byte ITEM_TYPE_WEAPON_TWOHAND_STAFF = 19;
	public static final byte ITEM_TYPE_WEAPON_TWOHAND_LANCE = 20;
	public static final byte ITEM_TYPE_WEAPON_ONEHAND_CROSSBOW = 21;
	public static final byte ITEM_TYPE_WEAPON_TWOHAND_CROSSBOW = 22;
	public static final byte ITEM_TYPE_WEAPON_TWOHAND_BOW = 23;
	
	public static final byte ITEM_TYPE_WEAPON_ONEHAND_HAND = 24;
	public static final byte ITEM_TYPE_TASK = 25;
	public static final byte ITEM_TYPE_BATTLE_USE = 26;
	public static final byte ITEM_TYPE_ANYTIME_USE = 27;
	public static final byte ITEM_TYPE_NOT_BATTLE_USE = 28;
	public static final byte ITEM_TYPE_BUILD_MATERIAL = 29;
	public static final byte ITEM_TYPE_GEM = 30;
	public static final byte ITEM_TYPE_SKILL_BOOK = 31;
	public static final byte ITEM_TYPE_PET = 32;
	public static final byte ITEM_TYPE_SPECEAIL = 33;
	/**
	 * Ball and gun weapons sit at 34 to 36, after the non-weapon types 25 to 33, so a single range
	 * test such as 13 <= t <= 24 does not cover every weapon.
	 */
	public static final byte ITEM_TYPE_WEAPON_BALL = 34;
	public static final byte ITEM_TYPE_WEAPON_ONEHAND_GUN = 35;
	public static final byte ITEM_TYPE_WEAPON_TWOHAND_GUN = 36;
	public static final byte ITEM_TYPE_OTHER = 37;
	
	/**
	 * BALL_WEAPON_ID_ values 25 to 27 are a separate numbering from the ITEM_TYPE_ codes 34 to 36
	 * of the same weapons.
	 */
	public static final byte BALL_WEAPON_ID_AREA = 25;
	public static final byte BALL_WEAPON_ID_ONEHAND_GUN = 26;
	public static final byte BALL_WEAPON_ID_TWOHAND_GUN = 27;
	
	public static final int ITEM_ID_PET = 24;
	public static final int ITEM_ID_PET_ADD_SKILL = 40020;//宠物技能书
	public static final int ITEM_ID_SPEAK = 40017;//小喇叭
	public static final int ITEM_ID_SPEAK2 = 42016;//小喇叭
	/**
	 * Attack types 0 to 6 index AtkTypeText; isPhysicalAtkType treats every value up to 3 as
	 * physical, and getPowerDesc case 82 treats 4 and 5 as magic.
	 */
	public static final byte ATKTYPE_STR = 0;//近战物理
	public static final byte ATKTYPE_RANGE_STR = 1;
	public static final byte ATKTYPE_AGI = 2;//远程物理
	public static final byte ATKTYPE_RANGE_AGI = 3;
	public static final byte ATKTYPE_MAGIC = 4;//攻击系
	public static final byte ATKTYPE_CURSE = 5;//诅咒系
	public static final byte ATKTYPE_BLESS = 6;//祝福系
	
	
	public static final byte GAME_TYPE_GUESS = 0;
	public static final byte GAME_TYPE_PLUMBER = 1;
	

	/**
	 * Battle kinds 0 to 3 line up with the four entries of monsterGroupTypeText.
	 */
	public static final byte BATTLE_NORMAL = 0;
	public static final byte BATTLE_BOSS = 1;
	public static final byte BATTLE_NPC = 2;
	public static final byte BATTLE_VIP = 3;
	
	/**
	 * BIND_SETTING_SMS (1) is the value bindType starts with.
	 */
	public static final byte BIND_SETTING_SMS = 1;
	public static final byte BIND_SETTING_12114 = 2;
	
	public static final byte BIND_SETTING_FUNCTION_RESET = 1;
	public static final byte BIND_SETTING_FUNCTION_FIND = 2;
	public static final byte BIND_SETTING_FUNCTION_CLEAN = 3;
	public static final byte BIND_SETTING_FUNCTION_BIND = 4;
	
	
	/**
	 * Both the ANIME_ shapes and the ANIME_TYPE_ kinds fit in three bits, matching the two 3-bit
	 * fields getAnimeStartType and getAnimeTraceType extract from one packed value.
	 */
	public static final byte ANIME_NORMAL = 0;//普通
	public static final byte ANIME_ALL = 1;//群体
	public static final byte ANIME_POINT = 2;//指点
	public static final byte ANIME_FRONT = 3;//点阵
	
	public static final byte ANIME_TYPE_PHYSIC = 0;//物理
	public static final byte ANIME_TYPE_MAGIC = 1;//魔法
	public static final byte ANIME_TYPE_USE_ITEM = 2;//使用道具
	public static final byte ANIME_TYPE_BACKUP = 3;//后备
	
	/**
	 * AI target codes 1 to 16 index monsterAIText, whose entry 0 is empty; AI_ESCAPE (16) is its
	 * last entry.
	 */
	public static final int AI_HATE_MIN = 1;
	public static final int AI_HATE_MAX = 2;
	public static final int AI_HP_MIN_ENEMY = 3;
	public static final int AI_HP_MAX_ENEMY = 4;
	public static final int AI_SPEED_MIN_ENEMY = 5;
	public static final int AI_SPEED_MAX_ENEMY = 6;
	
	public static final int AI_HP_MIN_FRIEND = 7;
	public static final int AI_HP_MAX_FRIEND = 8;
	public static final int AI_SPEED_MIN_FRIEND = 9;
	public static final int AI_SPEED_MAX_FRIEND = 10;
	
	public static final int AI_RAND_ENEMY = 11;
	public static final int AI_RAND_FRIEND = 12;
	public static final int AI_SELF = 13;
	public static final int AI_RAND_FRIEND_DEAD = 14;
	public static final int AI_RAND_ALL_ALIVE = 15;//全体存活
	public static final int AI_ESCAPE = 16;
	/**
	 * CONDITION_MONSTER_COUNT (6) extends the CONDITION_ codes 0 to 5 declared further down and is
	 * the last index of monsterAIConditionText.
	 */
	public static final int CONDITION_MONSTER_COUNT = 6;//敌方怪物数量
	
	//===buffer
	public static final byte BUFFER_NONE = 0;//无效果
	/**
	 * Buffer IDs 0 to 30 index bufferText and bufferInfoText, and getBufferBitValue turns each ID
	 * into the single status bit 1 << id that isBattleStatus is asked about; getBufferType classes
	 * 1 to 10 and 30 as debuffs and every other ID as a buff.
	 */
	public static final byte BUFFER_POISON = 1;//中毒
	public static final byte BUFFER_BURN = 2;//灼烧
	public static final byte BUFFER_BLOOD = 3;//出血
	public static final byte BUFFER_ATTR_DOWN = 4;//属性下降
	public static final byte BUFFER_BLOCK_TALK = 5;//聊天屏蔽
	public static final byte BUFFER_BLOCK_SKILL = 6;//禁止使用技能
	public static final byte BUFFER_SILENCE = 7;//禁止使用战技
	public static final byte BUFFER_STUN = 8;//禁止行动（眩晕）
	public static final byte BUFFER_CHAO = 9;
	public static final byte BUFFER_WEAK = 10;
	public static final byte BUFFER_ATTR_UP = 11;
	public static final byte BUFFER_ADD_MP = 12;//补蓝
	public static final byte BUFFER_ADD_HP = 13;//补血
	public static final byte BUFFER_HIDE = 14;//隐身
	public static final byte BUFFER_RESIST_MAGIC = 15;//降低魔法功击
	public static final byte BUFFER_RESIST_PHYSIC = 16;//降低物理功击
	public static final byte BUFFER_RESIST_SILENCE = 17;
	public static final byte BUFFER_RESIST_STUN = 18;
	public static final byte BUFFER_RESIST_CHAO = 19;
	public static final byte BUFFER_RESIST_DEBUFF = 20;
	public static final byte BUFFER_INVINCIBLE = 21;//无敌
	public static final byte BUFFER_RESIST_TALK = 22;//禁言免疫
	public static final byte BUFFER_RESIST_SKILL = 23;//禁止使用技能免疫
	public static final byte BUFFER_RESIST_WEAK = 24;//弱化免疫
	/**
	 * 25 and 26 are both buffer IDs and the two class results of getBufferType; processBattlePower
	 * lets exactly these two through when the target is invincible.
	 */
	public static final byte BUFFER_TYPE_BUFF = 25;//增益
	public static final byte BUFFER_TYPE_DEBUFF = 26;//减益
	/**
	 * The three death-resist IDs 27, 28 and 29 are declared out of order; processBattlePower
	 * clears each to 0 when the target already carries tab status 1 << 27, 1 << 28 or 1 << 29
	 * respectively.
	 */
	public static final byte BUFFER_RESIST_DIE_FULLHP = 28;
	public static final byte BUFFER_RESIST_DIE_DELAY = 29;
	public static final byte BUFFER_RESIST_DIE_1HP = 27;
	public static final byte BUFFER_DIE_CANNOT_RELIVE = 30;
	/**
	 * Condition codes index monsterAIConditionText; 0 means no condition.
	 */
	public static final int CONDITION_NONE = 0;
	public static final int CONDITION_HP_BELOW = 1;
	public static final int CONDITION_HP_HIGH = 2;
	public static final int CONDITION_HELP_RATE = 3;
	public static final int CONDITION_ROUND = 4;
	public static final int CONDITION_PLAYER_COUNT = 5;
	
	
	
	/**
	 * First LUCKMONEY_RKL_ subtype; subtypes 2 to 10 are declared with the LUCKMONEY_TYPE_ group
	 * further down.
	 */
	public static final int LUCKMONEY_RKL_TYPE1 = 1;
	
	public static final int ITEM_ID_CHANGE_NAME = 40016;//修改名字
	public static final int ITEM_ID_SP_POINT_ADD = 42002;//SP加点
	public static final int ITEM_ID_CHANGE_SEX = 42000;//变性
	public static final int ITEM_ID_CP_POINT_ADD = 42001;//CP加点
	public static final int ITEM_ID_PROSPERITY_DEGREE_POINT_ADD = 42003;//繁荣度加点
	
	/**
	 * BACK_ERROR_ values are negative, below every item and weapon code; processBattlePower
	 * compares the equipped weapon type against -401, the value of BACK_ERROR_NULL_HAND, for the
	 * bare-hand attack-times power.
	 */
	public static final int BACK_ERROR_DUR = -400;//背着装备卸不掉了
	public static final int BACK_ERROR_NULL_HAND = -401;
	
	public static final int BACK_ERROR_HIGH_KEY4 = -47;
	public static final int BACK_ERROR_HIGH_KEY3 = -48;
	public static final int BACK_ERROR_IDENTIFY_KEY = -49;
	
	/**
	 * Bag check results 1 to 3.
	 */
	public static final byte BAG_CHECKUP_RESULT_NEW = 1;//新增
	public static final byte BAG_CHECKUP_RESULT_UPDATE = 2;//更新
	public static final byte BAG_CHECKUP_RESULT_ASK = 3;//询问更新
	
	
	/**
	 * Donation types 1 to 5 are the first column of each DONATE_*_VALUE row.
	 */
	public static final byte DONATE_TYPE_MONEY3 = 1;
	public static final byte DONATE_TYPE_MONEY1 = 2;
	public static final byte DONATE_TYPE_WOOD = 3;
	public static final byte DONATE_TYPE_STONE = 4;
	public static final byte DONATE_TYPE_IRON = 5;
	
	/**
	 * Building codes 0 to 13 index buildingText; getBuildingText and getBuildingText2 replace the
	 * label of code 0 with their own text.
	 */
	public static final byte BUILDING_NONE = 0;
	public static final byte BUILDING_PALACE = 1;
	public static final byte BUILDING_CAMP = 2;
	public static final byte BUILDING_HOUSE = 3;
	public static final byte BUILDING_FACTORY_WOOD = 4;
	public static final byte BUILDING_FACTORY_STONE = 5;
	public static final byte BUILDING_FACTORY_IRON = 6;
	public static final byte BUILDING_SKILLSHOP_EAST_KNIGHT = 7;//骑士
	public static final byte BUILDING_SKILLSHOP_EAST_MASTER = 8;//魔导
	public static final byte BUILDING_SKILLSHOP_WEST_KNIGHT = 9;//刀斧
	public static final byte BUILDING_SKILLSHOP_WEST_MASTER = 10;//弓箭
	public static final byte BUILDING_SHOP_ITEM = 11;//收购
	public static final byte BUILDING_SHOP_WEAPON = 12;//铁匠
	public static final byte BUILDING_SHOP_ARMOR = 13;
	
	/**
	 * Guide codes 1 to 16, one per topic; plain values, not bits.
	 */
	public static final byte GUIDE_TYPE_CP = 1;
	public static final byte GUIDE_TYPE_MAIL = 2;
	public static final byte GUIDE_TYPE_COUNTRY = 3;
	public static final byte GUIDE_TYPE_MAP = 4;
	public static final byte GUIDE_TYPE_PET_EVOLVE = 5;
	public static final byte GUIDE_TYPE_LEARN_SKILL = 6;
	public static final byte GUIDE_TYPE_LOTTERY_DRAW = 7;
	public static final byte GUIDE_TYPE_ITEM_USE = 8;
	public static final byte GUIDE_TYPE_EQUIP = 9;
	public static final byte GUIDE_TYPE_LEVEL15_ASS = 10;
	public static final byte GUIDE_TYPE_SHOP = 11;
	public static final byte GUIDE_TYPE_MOSAIC = 12;
	public static final byte GUIDE_TYPE_NEW_LEARN_SKILL = 13;
	public static final byte GUIDE_TYPE_PET_LEARN_SKILL = 14;
	public static final byte GUIDE_TYPE_IDENTIFY = 15;
	public static final byte GUIDE_TYPE_SYNTHIS = 16;
	
	
	
	/**
	 * isFurnaceShop accepts 11001 up to but not including 11040, written as literals;
	 * FURNACE_COUNTRY_START (11020) lies inside that range.
	 */
	public static final short FURNACE_COUNTRY_START = 11020;
	public static final short FURNACE_START = 11001;
	public static final short FURNACE_END = 11040;
	
	// battle
	private static final short BATTLE_NET_START = 10000;
	/**
	 * isNetBattleID repeats these private bounds as literals and accepts 10000..15000 inclusive.
	 */
	private static final short BATTLE_NET_END = 15000;

	/**
	 * Power type codes shared by getPowerDesc, which labels them, and processBattlePower, which
	 * applies them; both switches write each code as its decimal value, e.g. POWER_SPEED_PERCENT
	 * 0x17 is case 23.
	 */
	public static final byte POWER_NONE = 0x00;
	/**
	 * Base attribute powers 1 to 14 come in flat/percentage pairs, odd codes flat and even codes
	 * percentage; getPowerDesc labels both, while processBattlePower has no case for them and so
	 * changes nothing.
	 */
	public static final short POWER_STR = 0x01;	//+STR
	public static final short POWER_STR_PERCENT = 0x02;	//+STR
	public static final short POWER_CON = 0x03;	//+CON
	public static final short POWER_CON_PERCENT = 0x04;	//+CON
	public static final short POWER_AGI = 0x05;	//+AGI
	public static final short POWER_AGI_PERCENT = 0x06;	//+AGI
	public static final short POWER_ILT = 0x07;	//+ILT
	public static final short POWER_ILT_PERCENT = 0x08;	//+ILT
	public static final short POWER_WIS = 0x09;	//+WIS
	public static final short POWER_WIS_PERCENT = 0x0a;	//+WIS
	public static final short POWER_HPMAX = 0x0b;	//+hp_max
	public static final short POWER_HPMAX_PERCENT = 0x0c;	//+hp_max
	public static final short POWER_MPMAX = 0x0d;	//+mp_max
	public static final short POWER_MPMAX_PERCENT = 0x0e;	//+mp_max
	//individual player power
	public static final short POWER_HITRATE_PERCENT = 0x18;	//+hitrate
	/**
	 * Each percentage power pairs with a flat power 30 above it: 0x17 (23) with POWER_SPEED 0x35
	 * (53), 0x18 (24) with POWER_HITRATE 0x36 (54), and so on; processBattlePower gives both
	 * members of a pair the same Player field.
	 */
	public static final short POWER_SPEED_PERCENT = 0x17;	//+golbalspeed
	public static final short POWER_DODGE_PERCENT = 0x19;	//+dodge
	public static final short POWER_MAGIC_HITRATE_PERCENT = 0x1a;	//+magic_hitrate
	public static final short POWER_CRITICAL_PERCENT = 0x1b;	//+critical_ability	
	public static final short POWER_ATK_STR_PERCENT = 0x1c; //+str_physical_attack
	public static final short POWER_ATK_AGI_PERCENT = 0x1d; //+agi_physical_attack
	public static final short POWER_ATK_MAGIC_PERCENT = 0x1e; //+ magic_attack
	public static final short POWER_DEF_STR_PERCENT = 0x1f; //+ str_physical_defence
	public static final short POWER_DEF_AGI_PERCENT = 0x20; //+ agi_physical_defence
	public static final short POWER_DEF_MAGIC_PERCENT = 0x21; //+ magic_defence
	public static final short POWER_WIL_PERCENT = 0x22; //+ wil_defence
	public static final short POWER_TOUGH_PERCENT = 0x23; //+ tough
	public static final short POWER_REFLECTION_PERCENT = 0x24; //+ reflection
	public static final short POWER_BLOCK_PERCENT = 0x25; //+ block_ability
	public static final short POWER_INSIGHT_PERCENT = 0x26; //+ insight
	public static final short POWER_PENETRATION_PERCENT = 0x27; //+ equipment_penetration
	public static final short POWER_DEF_FIELD_PERCENT = 0x28; //+ field_adsorption
	public static final short POWER_BACK_PERCENT = 0x29; //+ back_ability
	public static final short POWER_MAGIC_BACK_PERCENT = 0x2a; //+ magic_back_ability

	public static final short POWER_LIFE_ABSORPTION_PERCENT = 0x2b;	//+life_ability
	public static final short POWER_MANA_ABSORPTION_PERCENT = 0x2c;	//+mana_ability
	public static final short POWER_MAGIC_PENETRATION_PERCENT = 0x2d;	//+magic_penetration
	public static final short POWER_HIT_FORCE_PERCENT = 0x2e;	//+hit_power
	public static final short POWER_MANA_RECOVERY_PERCENT = 0x30;	//+mana_ability
	public static final short POWER_HEAL_RECOVERY_PERCENT = 0x2f;	//+recovr_ability
	/**
	 * 0x31 to 0x34 (49 to 52) are the four HP/MP powers: flat HP, HP by rate, flat MP and MP by
	 * rate; processWorldPower handles only these four.
	 */
	public static final short POWER_HP_PERCENT = 0x32;	//+hp
	public static final short POWER_MP_PERCENT = 0x34;	//+mp
	//武器类型跟属性极限类型
	public static final short POWER_SWORD_PERCENT = 0x85; //+sword arm attack
	/**
	 * Percentage weapon powers 0x85 to 0x8e (133 to 142) only receive labels in getPowerDesc;
	 * processBattlePower reaches its default branch for them.
	 */
	public static final short POWER_BLADE_PERCENT = 0x86; //+blade arm attack
	public static final short POWER_HEAVY_PERCENT = 0x87; //+heavyArm attack
	public static final short POWER_LANCE_PERCENT = 0x88; //+SpearArm attack
	public static final short POWER_STAFF_PERCENT = 0x89; //+staff attack
	public static final short POWER_HAND_PERCENT = 0x8a; //+hand attack
	public static final short POWER_BOW_PERCENT = 0x8b; //+bow attack
	public static final short POWER_HAND_ITEM_PERCENT = 0x8c; //+all tool attack
	public static final short POWER_ALL_PERCENT = 0x8d; //+all attack
	public static final short POWER_EQUIP_ARMOR_DUR_PERCENT = 0x8e;
	//固定数值
	public static final short POWER_PET_DAMAGE = 0x59;
	/**
	 * Pet percentage powers 0x59 to 0x60 (89 to 96) are label-only in getPowerDesc.
	 */
	public static final short POWER_PET_HPMAX_PERCENT = 0x5a;	//+hp_max
	public static final short POWER_PET_MPMAX_PERCENT = 0x5b;	//+mp_max
	public static final short POWER_PET_STR_PERCENT = 0x5c;
	public static final short POWER_PET_CON_PERCENT = 0x5d;
	public static final short POWER_PET_AGI_PERCENT = 0x5e;
	public static final short POWER_PET_ILT_PERCENT = 0x5f;
	public static final short POWER_PET_WIS_PERCENT = 0x60;

	public static final short POWER_RECOVER_PERCENT = 0x61;	//+recover_ability
	/**
	 * Flat combat powers 0x36 to 0x4e (54 to 78) add their value straight to the Player field that
	 * the matching percentage power (24 to 48) scales.
	 */
	public static final short POWER_HITRATE = 0x36;	//+HIT
	public static final short POWER_DODGE = 0x37;	//+dodge
	public static final short POWER_MAGIC_HITRATE = 0x38;	//+HIT
	public static final short POWER_CRITICAL = 0x39;	//+critical_ability
	public static final short POWER_ATK_STR = 0x3a;	//str_physical attack
	public static final short POWER_ATK_AGI = 0x3b; //agi_physical attack
	public static final short POWER_ATK_MAGIC = 0x3c;	//+magic_attack
	public static final short POWER_DEF_STR = 0x3d;	//+str_physical_defence
	public static final short POWER_DEF_AGI = 0x3e;	//+agi_physical_defence
	public static final short POWER_DEF_MAGIC = 0x3f;	//+magic_defence
	public static final short POWER_WIL = 0x40;	//+wil_defence
	public static final short POWER_TOUGH = 0x41;	//+tough
	public static final short POWER_REFLECTION = 0x42;	//+reflection
	public static final short POWER_BLOCK = 0x43;	//+block_ability
	public static final short POWER_INSIGHT = 0x44;	//+insight
	public static final short POWER_PENETRATION = 0x45;	//equipment_penetration
	public static final short POWER_DEF_FIELD = 0x46;
	public static final short POWER_BACK = 0x47;
	public static final short POWER_MAGIC_BACK = 0x48;
	public static final short POWER_LIFE_ABSORPTION = 0x49;	
	public static final short POWER_MANA_ABSORPTION = 0x4a;
	public static final short POWER_MAGIC_PENETRATION = 0x4b;	//+magic_penetration
	public static final short POWER_HIT_FORCE = 0x4c;	//+hit_power
	public static final short POWER_MANA_RECOVERY = 0x4e;	//+mana recover_ability
	public static final short POWER_HEAL_RECOVERY = 0x4d;	//+recover_ability
	/**
	 * 0x4f (79) removes the target's buffers whose status equals the power value, and getPowerDesc
	 * names that buffer through getBufferString.
	 */
	public static final short POWER_REMOVE_STATUS = 0x4f;

	/**
	 * 0x35 (53) is the flat partner of POWER_SPEED_PERCENT (23); POWER_RECOVER 0x50 (80) and
	 * POWER_RECOVER_PERCENT 0x61 (97) are the two revive powers in processBattlePower.
	 */
	public static final short POWER_SPEED = 0x35;	//+speed
	public static final short POWER_RECOVER = 0x50;	//+recover_ability
	public static final short POWER_SKILL_HITRATE = 0x52;

	public static final short POWER_SKILL_DAMAGE = 0x51;
	public static final short POWER_SELF_CRITICAL = 0x54;
	public static final short POWER_SKILL_REMOVE_STATUS = 0x58;
	public static final short POWER_SKILL_BRK_ARMOR = 0x57;
	//特效技能1
	public static final short POWER_SKILL_MAGIC_PENETRATION = 0x56;
	public static final short POWER_SKILL_HIT_FORCE = 0x55;
	/**
	 * Skill powers 0x91 to 0x9c (145 to 156) are labelled in getPowerDesc; 151 to 156 print with
	 * inverted signs.
	 */
	public static final short POWER_SKILL_HP = 0x91;
	public static final short POWER_SKILL_HP_PERCENT = 0x92;
	public static final short POWER_SKILL_MP = 0x93;
	public static final short POWER_SKILL_MP_PERCENT = 0x94;
	public static final short POWER_SKILL_LIFE_ABSORPTION = 0x95;
	public static final short POWER_SKILL_MANA_ABSORPTION = 0x96;
	public static final short POWER_SKILL_TARGET_BACK = 0x97;
	public static final short POWER_SKILL_TARGET_MAGIC_BACK = 0x98;
	public static final short POWER_SKILL_TARGET_BLOCK = 0x99;
	public static final short POWER_SKILL_TARGET_INSIGHT = 0x9a;
	public static final short POWER_SKILL_TARGET_WIL = 0x9b;
	public static final short POWER_SKILL_TARGET_TOUCH = 0x9c;
	//宝箱
	public static final short POWER_ADD_MOENY1 = 0x12d;
	/**
	 * Chest money and item powers 0x12d to 0x130 (301 to 304) exceed a byte but fit a short;
	 * getPowerDesc has no case for them and prints its default text.
	 */
	public static final short POWER_ADD_MOENY2 = 0x12e;
	public static final short POWER_ADD_MOENY3 = 0x12f;
	public static final short POWER_ADD_ITEM = 0x130;
	
	/**
	 * 0x64 to 0x66 (100 to 102) print fixed labels in getPowerDesc that ignore the value.
	 */
	public static final short POWER_CHEST_LV1 = 0x64;
	public static final short POWER_CHEST_LV2 = 0x65;
	public static final short POWER_CHEST_LV3 = 0x66;
	public static final short POWER_HPMP_RECOVER = 0x62;
	public static final short POWER_GUARD_AGI_ATTACK = 0x72;
	public static final short POWER_GUARD_MAGIC_ATTACK = 0x73;
	public static final short POWER_GUARD_CURSE_ATTACK = 0x74;
	public static final short POWER_GUARD_ALL_ATTACK = 0x75;
	public static final short POWER_POWER_TITLE = 0x70;
	public static final short POWER_GUARD_STR_ATTACK = 0x71;
	public static final short POWER_RESET_MISSION = 0x6b;
	public static final short POWER_EXPIRE_TIME = 0x6a;
	public static final short POWER_CHEST_KEY_LEVEL = 0x6c;
	public static final short POWER_PET_EGG = 0x6d;
	public static final short POWER_COSTUME = 0x6e;
	
	
	public static final short POWER_TRANSPORT = 0x6f;
	public static final short POWER_TO_WORLDMAP = 0x68;
	public static final short POWER_OPEN_STORE = 0x63;
	public static final short POWER_TO_GXGY = 0x69;
	public static final short POWER_ADD_EXP = 0x77;
	public static final short POWER_PET_ADD_EXP = 0x76;
	public static final short POWER_EXP_BY_TIME = 0x78;
	
	public static final short POWER_IDENTIFY = 0x79;
	/**
	 * Attack-times powers 0x7a to 0x82 (122 to 130) only take effect in processBattlePower when
	 * the equipped weapon matches the family; POWER_ALL_ATK_TIME (130) has no weapon condition.
	 */
	public static final short POWER_SWORD_ATK_TIME = 0x7A;
	public static final short POWER_BLADE_ATK_TIME = 0x7B;
	public static final short POWER_HEAVY_ATK_TIME = 0x7C;
	public static final short POWER_LANCE_ATK_TIME = 0x7D;
	public static final short POWER_STAFF_ATK_TIME = 0x7E;
	public static final short POWER_HAND_ATK_TIME = 0x7F;
	public static final short POWER_BOW_ATK_TIME = 0x80;
	public static final short POWER_HAND_ITEM_ATK_TIME = 0x81;
	public static final short POWER_ALL_ATK_TIME = 0x82;
	public static final short POWER_COMPOSITE = 0x83;
	public static final short POWER_REQ_SLOT = 0x67;
	
	/**
	 * Guard powers 0x9d to 0xa6 (157 to 166), like 0x71 to 0x75 (113 to 117), print the value
	 * followed by a percent sign inside fixed text.
	 */
	public static final short POWER_GRARD_MASTER_STR_ATTACK = 0x9d;
	public static final short POWER_GRARD_MASTER_AGI_ATTACK = 0x9e;
	public static final short POWER_GRARD_MASTER_MAGIC_ATTACK = 0x9f;
	public static final short POWER_GRARD_MASTER_CURSE_ATTACK = 0xa0;
	public static final short POWER_GRARD_MASTER_ALL_ATTACK = 0xa1;
	
	public static final short POWER_PET_GRARD_STR_ATTACK = 0xa2;
	public static final short POWER_PET_GRARD_AGI_ATTACK = 0xa3;
	public static final short POWER_PET_GRARD_MAGIC_ATTACK = 0xa4;
	public static final short POWER_PET_GRARD_CURSE_ATTACK = 0xa5;
	public static final short POWER_PET_GRARD_ALL_ATTACK = 0xa6;
	public static final short POWER_EXP_MISSION_BY_TIME = 0xa7;
	/**
	 * Ignore powers 0xa8 to 0xad (168 to 173) print as a signed amount after a fixed label.
	 */
	public static final short POWER_IGNORE_BACK = 0xa8;
	public static final short POWER_IGNORE_MAGIC_BACK = 0xa9;
	public static final short POWER_IGNORE_BLOCK = 0xaa;
	public static final short POWER_IGNORE_INSIGHT = 0xAB;
	public static final short POWER_IGNORE_WIL = 0xAC;
	
	
	public static final short POWER_IGNORE_TOUCH = 0xAD;
	public static final short POWER_COLOR_BOX = 0xB8;
	public static final short POWER_TURN_MONSTER_CARD = 0xB9;
	public static final short POWER_SKILL_BOOK_PET = 0xBA;
	public static final short POWER_SKILL_SCROLL = 0xB0;
	public static final short POWER_SKILL_SCROLL_PET = 0xB1;
	/**
	 * 0xB2 (178) changes keepout_atk_time through field 250 in processBattlePower and cooperates
	 * with the tab status bit 1 << 30 that processBattleKeepOutPower sets.
	 */
	public static final short POWER_KEEPOUT_ATK_TIME = 0xB2;
	
	public static final short POWER_NEW_GET_PET = 0xB3;
	public static final short POWER_NEW_GET_ITEM = 0xB4;
	public static final short POWER_ENCHANT_ITEM = 0xB5;
	public static final short POWER_FORMATION_BOOK = 0xB6;
	public static final short POWER_CHEST_LV4 = 0xB7;
	/**
	 * Ball and gun attack-times (0xAE = 174, 0xBE = 190) join the weapon-gated group in
	 * processBattlePower, needing weapon type 34, or 35 or 36.
	 */
	public static final short POWER_BALL_ATK_TIME = 0xAE;
	public static final short POWER_BALL_PERCENT = 0xAF;
	public static final short POWER_GUN_ATK_TIME = 0xBE;
	public static final short POWER_GUN_PERCENT = 0xBF;

	


	/**
	 * Player event codes are not in value order (5 sits between 2 and 3) and jump to 100..102 for
	 * mail, tourist and activity events; compare them by name, not by position.
	 */
	public static final byte PLAYER_EVENT_TEAM_INVITE	= 1;
	public static final byte PLAYER_EVENT_TEAM_APPLY		= 2;
	public static final byte PLAYER_EVENT_ESCORT = 5;
	public static final byte PLAYER_EVENT_PKASK		= 3;
	public static final byte PLAYER_EVENT_JOINCOUNTRYASK		= 4;
	public static final byte PLAYER_EVENT_JOINCOUNTRYHANDLE		= 7;
	public static final byte PLAYER_EVENT_MASTER = 6;
	public static final byte PLAYER_EVENT_MAIL		= 100;
	public static final byte PLAYER_EVENT_ACTIVITY_LIST	= 102;
	public static final byte PLAYER_EVENT_TOURIST_MODIFY = 101;
	public static final byte PLAYER_EVENT_MERRY		= 8;	
	public static final byte PLAYER_WEDDING_CARD		= 9;
	
	/**
	 * Answer codes for a player event prompt.
	 */
	public static final byte PLAYER_EVENT_CHOOSE_YES		= 1;
	public static final byte PLAYER_EVENT_CHOOSE_NO		= 2;
	
	/**
	 * Monster ranks 0 to 4 index monsterTypeText.
	 */
	public static final byte MONSTER_NORMAL = 0;
	public static final byte MONSTER_ELITE = 1;
	public static final byte MONSTER_BOSS = 2;
	public static final byte MONSTER_HIGHER_BOSS = 0x03;
	public static final byte MONSTER_HIGHEST_BOSS = 0x04;
	
	/**
	 * Nearby-list filters 0 to 6 index NEARSTR; NEAR_MY_TEAM (7) has no NEARSTR entry, so
	 * getNearStr returns near_7 for it.
	 */
	public static final byte NEAR_ALL = 0;
	public static final byte NEAR_SHOP = 1;
	public static final byte NEAR_ENCHANT_SHOP = 2;
	public static final byte NEAR_TEAM = 3;
	public static final byte NEAR_FIGHT = 4;
	public static final byte NEAR_PHOTO = 5;
	public static final byte NEAR_NULL = 6;
	
	public static final byte NEAR_MY_TEAM = 7;
	
	/**
	 * Master flags are separate bits (0x01, 0x02), so one value can carry both roles.
	 */
	public static final int MASTER_FLAG_NONE	= 0	;
	public static final int MASTER_FLAG_MASTER	= 0x01	;
	public static final int MASTER_FLAG_PRENTICE	= 0x02	;
	
	/**
	 * Player shop kinds.
	 */
	public static final byte PLAYER_SHOP_TYPE_NORMAL = 0;
	public static final byte PLAYER_SHOP_TYPE_ENCHANT = 1;	
	
	/**
	 * Item search categories 1 to 15; the goodsType array translates a goods list position into
	 * one of these, with 0 standing for all.
	 */
	public static final byte SEARCH_ITEM_TYPE_SWORD = 0x01;
	public static final byte SEARCH_ITEM_TYPE_BLADE = 0x02;
	public static final byte SEARCH_ITEM_TYPE_STICK = 0x03;
	public static final byte SEARCH_ITEM_TYPE_BOW = 0x04;
	public static final byte SEARCH_ITEM_TYPE_HAMMER = 0x05;
	public static final byte SEARCH_ITEM_TYPE_SPECIAL = 0x06;
	public static final byte SEARCH_ITEM_TYPE_ARMOR = 0x07;
	public static final byte SEARCH_ITEM_TYPE_JEWELRY = 0x08;
	public static final byte SEARCH_ITEM_TYPE_PET = 0x09;
	public static final byte SEARCH_ITEM_TYPE_GEM = 0x0A;
	public static final byte SEARCH_ITEM_TYPE_MATERIAL = 0x0B;
	public static final byte SEARCH_ITEM_TYPE_OTHER = 0x0C;
	public static final byte SEARCH_ITEM_TYPE_BALL = 0x0D;
	public static final byte SEARCH_ITEM_TYPE_GUN = 0x0E;
	public static final byte SEARCH_ITEM_TYPE_PIKE = 0x0F;
	
	
	/**
	 * Level bands 0 to 9 index goodsLevelText, whose entry 0 is also the fallback for bad indices.
	 */
	public static final byte SEARCH_LEVEL_ALL = 0x00;
	public static final byte SEARCH_LEVEL_1_10 = 0x01;
	public static final byte SEARCH_LEVEL_10_20 = 0x02;
	public static final byte SEARCH_LEVEL_20_30 = 0x03;
	public static final byte SEARCH_LEVEL_30_40 = 0x04;
	public static final byte SEARCH_LEVEL_40_50 = 0x05;
	public static final byte SEARCH_LEVEL_50_60 = 0x06;
	public static final byte SEARCH_LEVEL_60_70 = 0x07;
	public static final byte SEARCH_LEVEL_70_80 = 0x08;
	public static final byte SEARCH_LEVEL_80_90 = 0x09;
	
	
	/**
	 * Sort direction is stored as +1 or -1 rather than as a flag.
	 */
	public static final byte SEARCH_SORT_TYPE_ASC = 1;
	public static final byte SEARCH_SORT_TYPE_DESC = -1;
	
	public static final byte SEARCH_SORT_OBJ_PRICE = 1;
	public static final byte SEARCH_SORT_OBJ_CREATETIME = 2;
	
	/**
	 * Member search filters 0 to 3 index searchMemText.
	 */
	public static final byte SEARCH_MEM_ALL = 0;
	public static final byte SEARCH_MEM_ONLINE = 1; // 在线
	public static final byte SEARCH_MEM_UN_ONLINE = 2; //不在线
	public static final byte SEARCH_MEM_APPLY = 3; //申请中
	
	//Bit位从右边起
	public static final int SETTING_GLOBAL_START = 18;
	/**
	 * The global settings occupy bit positions 18 to 30 counted from the right: bit 18 is
	 * SETTING_MINI_MAP_ALL (262144 = 1 << 18) and bit 30 is SETTING_MAP_PLAYER_LOAD_20 (1073741824
	 * = 1 << 30).
	 */
	public static final int SETTING_GLOBAL_END = 30;
	
	/**
	 * All SETTING_ bits share one int: bit 0 here, bits 3 to 7 and 16 for the chat switches, bits
	 * 1, 2 and 8 to 15 and 18 to 30 further down, and bit 31 for server chat; none overlaps, so
	 * any combination can be OR-ed together.
	 */
	public static final int SETTING_INVITE_REJECT = 		0x01;//邀请拒绝
	
	/**
	 * 0x80000000 is bit 31, the sign bit of an int, so this constant is negative (-2147483648);
	 * test it with (settings & SETTING_CHAT_SERVER_OFF) != 0, not with a > 0 comparison.
	 */
	public static final int SETTING_CHAT_SERVER_OFF =       0x80000000; 
    public static final int SETTING_CHAT_WORLD_OFF = 	   0x08;       
    public static final int SETTING_CHAT_MAP_OFF = 		0x10;
    public static final int SETTING_CHAT_PRIVATE_OFF =    0x80;
    public static final int SETTING_CHAT_COUNTRY_OFF =     0x20;
    public static final int SETTING_CHAT_TEAM_OFF = 		0x40;
    public static final int SETTING_CHAT_UNION_OFF =       0x10000;
    
    /**
     * Lucky money kinds 1 to 3; the RKL subtypes that follow extend LUCKMONEY_RKL_TYPE1 declared
     * higher up.
     */
    public static final int LUCKMONEY_TYPE_PYQ = 1;
    public static final int LUCKMONEY_TYPE_RKL = 2;
    public static final int LUCKMONEY_TYPE_PJF = 3;
    
    public static final int LUCKMONEY_RKL_TYPE2 = 2;//大家有1分到10分方式   任意领取
    public static final int LUCKMONEY_RKL_TYPE3 = 3;//手慢则无 不设置上限
    public static final int LUCKMONEY_RKL_TYPE4 = 4;//手慢则无 设置上限  金爆 中爆 小爆  随机领取金额大小
    public static final int LUCKMONEY_RKL_TYPE5 = 5;//手慢则无 设置上限   试试以小博大 随机领取
    public static final int LUCKMONEY_RKL_TYPE6 = 6;//所有人均分
    public static final int LUCKMONEY_RKL_TYPE7 = 7;//定向发送 只能是自己好友
    public static final int LUCKMONEY_RKL_TYPE8 = 8;//给指定好友发送0.01
    public static final int LUCKMONEY_RKL_TYPE9 = 9;//系统红包
    public static final int LUCKMONEY_RKL_TYPE10 = 10;//坦克红包
    
    
    /**
     * Purchase item kinds 1 to 4, the values purchaseType lists after its leading -1.
     */
    public static final byte PURCHASE_ITEM_TYPE_GEM = 1;
    public static final byte PURCHASE_ITEM_TYPE_MATERIAL = 2;
    public static final byte PURCHASE_ITEM_TYPE_TASKITEM = 3;
    public static final byte PURCHASE_ITEM_TYPE_OTHER = 4;
    
    /**
     * Mail title codes 0 to 10.
     */
    public static final short MAIL_TITLE_OTHER = 0;
    public static final short MAIL_TITLE_CONSUME_ERROR = 1;
    public static final short MAIL_TITLE_CONSUME = 2;
    public static final short MAIL_TITLE_PASSNAME = 3;
    public static final short MAIL_TITLE_PASSWORD = 4;
    public static final short MAIL_TITLE_ITEM = 5;
    public static final short MAIL_TITLE_ACTOR = 6;
    public static final short MAIL_TITLE_REPORT = 7;
    public static final short MAIL_TITLE_BUG = 8;
    public static final short MAIL_TITLE_NETWORD = 9;
	public static final short MAIL_TITLE_ADVICE = 10;
	
	/**
	 * Race codes 0 and 1 index raceText and the rows of raceJobList; RACE_MAX (2) equals the row
	 * count.
	 */
	public static final byte RACE_EAST = 0x00;
	public static final byte RACE_WEAT = 0x01;
	public static final byte RACE_MAX = 0x02;
	
	
	/**
	 * Rank codes 0 to 11 index rankText; RANK_NO_RANK (100) lies outside it, so getRankString
	 * returns an empty string for it.
	 */
	public static final byte RANK_NONE =	0x00;
	public static final byte RANK_KING =	0x01;
	public static final byte RANK_PRIME =	0x02;
	public static final byte RANK_MARSHAL =		0x03;
	public static final byte RANK_KNIGHT =	0x04;
	public static final byte RANK_LORD =	0x05;
	public static final byte RANK_NOBLE =	0x06;
	public static final byte RANK_NATIONAL =	0x07;
	public static final byte RANK_SOLDIER =		0x08;
	public static final byte RANK_SUCCOR =			0x09;
	public static final byte RANK_COMTE =			0x0A;
	public static final byte RANK_VICOMTE =		0x0B;
	public static final byte RANK_NO_RANK =	100;
	
	/**
	 * Relation codes skip 5 and 6.
	 */
	public static final byte RELATION_FRIEND = 0;
	public static final byte RELATION_BLACK = 1;
	public static final byte RELATION_BLACK_FRIEND = 2;
	public static final byte RELATION_MASTER = 3;
	public static final byte RELATION_PRENTICE = 4;
	public static final byte RELATION_CLOSEFRIEND = 7;
	public static final byte RELATION_TUTOR = 8;
	
	/**
	 * 999 is also the top of the common map range, so isCommonMap and isEscortMap are both true
	 * for it; MAP_ID_COUNTRY_WAR (998) likewise passes isCommonMap.
	 */
	public static final int MAP_ID_ESCORT		 =				999;
	
	
	/**
	 * Fixed map ID bands, each inclusive at both ends; the map predicates near the end of the
	 * class repeat these numbers as literals.
	 */
	public static final int MAP_ID_START_COMMON	 =				1;
	public static final int MAP_ID_END_COMMON		 =				999;
	public static final int MAP_ID_START_CITY_EAST =			1000;
	public static final int MAP_ID_END_CITY_EAST =				2999;
	public static final int MAP_ID_START_CITY_WEST =			3000;
	public static final int MAP_ID_END_CITY_WEST =				4999;
	public static final int MAP_ID_START_COUNTRY_EAST =		5000;
	public static final int MAP_ID_END_COUNTRY_EAST =			5499;
	public static final int MAP_ID_START_COUNTRY_WEST =		5500;
	public static final int MAP_ID_END_COUNTRY_WEST =			5999;
	public static final int MAP_ID_START_MIRROR	=	6000;
	public static final int MAP_ID_END_MIRROR		=	6099;
	
	/**
	 * Allocated map bands run from 10000 to 31999, above every fixed band, so no ID falls in both
	 * a fixed and an allocated band.
	 */
	public static final int MAP_ID_START_CITY_ALLOCATE		=		10000;
	public static final int MAP_ID_END_CITY_ALLOCATE		=		19999;
	public static final int MAP_ID_START_COUNTRY_ALLOCATE		=		20000;
	public static final int MAP_ID_END_COUNTRY_ALLOCATE		=		29999;
	public static final int MAP_ID_START_MIRROR_ALLOCATE		=		30000;
	public static final int MAP_ID_END_MIRROR_ALLOCATE		=		31999;
	
	public static final int MAP_ID_COUNTRY_WAR = 998;
	
	/**
	 * 0x50003e is DATA_TURN_MONSTER | DATA_FORMATION | 0x3e, the five player bits from DETAIL to
	 * SKILL; it differs from LOGIN_DATA_FLAG (0x51003E) only by lacking DATA_NOTICE (0x10000).
	 */
	private static final int PLAYER_DATA_FLAG							= 0x50003e ;
	/**
	 * 0x50007e adds DATA_PLAYER_LIST_BASE (0x40) to PLAYER_DATA_FLAG.
	 */
	public static final int REFRESH_DATA_FLAG							= 0x50007e ;
	/**
	 * 0x3c00 is DATA_NPC_BASE | DATA_MONSTER_GROUP | DATA_MONSTER_MODEL | DATA_MAP_IMAGE, i.e.
	 * 0x400 + 0x800 + 0x1000 + 0x2000.
	 */
	public static final int NEW_SCENE_DATA_FLAG					= 0x3c00;
	
	/**
	 * 0x33 (51) and 0x31 (49) are the flat MP and HP powers that processBattlePower and
	 * processWorldPower switch on.
	 */
	public static final short POWER_MP	= 0x33	;
	public static final short POWER_HP	=	0x31;	
	
	/**
	 * Mercenary tactics 0 to 3 index mercenaryFight.
	 */
	public static final short MERCENARY_FIGHT_TYPE_STR			= 0;
	public static final short MERCENARY_FIGHT_TYPE_BLESS		= 1;
	public static final short MERCENARY_FIGHT_TYPE_DEF			= 2;
	public static final short MERCENARY_FIGHT_TYPE_CURSE		= 3;
	
	/**
	 * 10006 sits between SHOP_ESCORT_LIST (10005) and SHOP_REWARD_CODE (10007) in the same ID
	 * numbering.
	 */
	public static final short OFFLINE_MISSION_LIST = 10006;

// Constants for game settings, shop ids, skill areas, weapons, types and positions,
// and the Vietnamese text tables that describe them.
	public static final byte SEX_MALE = 0;
	/**
	 * Sex codes index sexTEXT; SEX_MAX (2) equals its length.
	 */
	public static final byte SEX_FEMALE = 1;
	public static final byte SEX_MAX = 2;

	//	---FLASH---
	//	sprite dung khi sd vatphamf
	public static final int SPRITE_USE_ITEM = 1215;
	/**
	 * 97 and 122 are the character codes of 'a' and 'z', the same bounds checkID and getAreaID use
	 * as char literals.
	 */
	public static final short startChar = 97;
	public static final short endChar = 122;
	//	---ENDFLASH---
	public static final int SIMPLE_FLASH_DATA_FLAG = 64;

	/**
	 * SUCCESS is 1, the counterpart of ERROR (-1).
	 */
	public static final byte SUCCESS 							= 1;

	/**
	 * Shop IDs from 10001 upwards each name one fixed shop; the small IDs 3 and 4 lie below that
	 * numbering.
	 */
	public static final short SHOP_REPAIR_ID 					= 10001;
	public static final short SHOP_MARKETPLACE					= 4;
	public static final short SHOP_PET_USEITEM_ID				= 3;

	/*Danh sach CGH bang tap tin*/
	public static final short SHOP_COUNTRY_MENU					= 10002;
	public static final short SHOP_COUNTRY_MISSION 				= 10003;
	public static final short SHOP_REBORN_MAP 					= 10004;
	public static final short SHOP_ESCORT_LIST 					= 10005;
	public static final short SHOP_REWARD_CODE					= 10007;
	public static final short SHOP_COUNTRY_STORE 				= 10009;
	public static final short SHOP_COUNTRY_SYSTEM_STORE			= 10010;
	public static final short SHOP_COUNTRY_WAR 					= 10011;
	public static final short SHOP_WAR_DECLARE 					= 10012;
	public static final short SHOP_WAR_INFO 					= 10013;
	public static final short SHOP_DIVORCE 						= 10018;
	public static final short SHOP_TEAMBOSS 					= 10019;
	/**
	 * SHOP_BACKUP_START (10039) has the same value as SHOP_COUNTRY_VIPGETMONEY, and
	 * SHOP_BACKUP_END (10040) the same as SHOP_INTEGRAL_START, so an ID compared against one of
	 * them also matches the other.
	 */
	public static final short SHOP_BACKUP_START 				= 10039;
	public static final short SHOP_BACKUP_END 					= 10040;
	public static final short SHOP_MARRY 						= 10017;

	/**
	 * The shop predicates near the end of the class repeat these private bounds as literals, e.g.
	 * isAdvancedShop tests 23400 <= id < 23499 and isSoldierShop 20001..21999.
	 */
	private static final short SHOP_ADVANCED_START 				= 23400;
	private static final short SHOP_ADVANCED_END 				= 23499;
	private static final short SHOP_SOLDIER_START 				= 20001;
	private static final short SHOP_SOLDIER_END 				= 21999;
	private static final short SHOP_COUNTRY_START 				= 22000;
	private static final short SHOP_COUNTRY_END 				= 23999;
	/**
	 * 23200 starts the range that isEnchantCountryShop tests (23200..23299); isEnchantShop stops
	 * just below it.
	 */
	public static final short SHOP_ENCHANT_COUNTRY_START 		= 23200;
	private static final short SHOP_SOLDIER_COUNTRY_START 		= 21000;
	private static final short SHOP_SUPER_QQ_START 					= 2021;
	private static final short SHOP_SUPER_QQ_END 					= 2040;
	private static final short SHOP_VIP_START 					= 2000;
	private static final short SHOP_VIP_END 					= 2020;


	/**
	 * The VIP country band 23000..23020 and the super country band 23021..23040 lie inside the
	 * country shop band 22000..23999, so isCountryShop is also true for these IDs.
	 */
	private static final short SHOP_VIP_COUNTRY_START 			= 23000;
	private static final short SHOP_VIP_COUNTRY_END 			= 23020;
	private static final short SHOP_SUPER_QQ_COUNTRY_START 		= 23021;
	private static final short SHOP_SUPER_QQ_COUNTRY_END 		= 23040;
	public static final short SHOP_COUNTRY_VIPGETMONEY 		= 10039;

	public static final short SHOP_STORE 						= 10008;
	// danh sach CGH do he thong tu sinh ra
	public static final short SHOP_ARENA_SINGLE 				= 10033;
	/**
	 * The arena pair 10033/10034 lies outside the 10020..10029 band that isArenaShop tests.
	 */
	public static final short SHOP_ARENA_TEAM 					= 10034;
	public static final short SHOP_UNIN 						= 10015;
	public static final short SHOP_CAMP 						= 10014;
	public static final short SHOP_WAR_RESULT 					= 10016;
	public static final short SHOP_SPORT_START 					= 10020;
	public static final short SHOP_SPORT_END 					= 10030;
	/**
	 * SHOP_INTEGRAL_END and SHOP_COMPOSE_START are both 10050; isIntegralShop uses id < 10050 and
	 * isComposeShop id >= 10050, so 10050 belongs only to the compose range.
	 */
	public static final short SHOP_INTEGRAL_START 				= 10040;
	public static final short SHOP_INTEGRAL_END 				= 10050;
	public static final short SHOP_COMPOSE_START 				= 10050;
	public static final short SHOP_COMPOSE_END 					= 10900;
	public static final short SHOP_SKY_START 					= 10901;
	public static final short SHOP_SKY_END 						= 10910;
	public static final short SHOP_PET_START 					= 10911;
	public static final short SHOP_PET_END 						= 11000;
	/**
	 * Country sub-ranges start inside larger ranges: 10500 inside compose (10050..10899) and 10950
	 * inside pet (10911..10999), so a country compose ID also passes isComposeShop.
	 */
	public static final short SHOP_COMPOSE_COUNTRY_START 		= 10500;
	public static final short SHOP_PET_COUNTRY_START 			= 10950;
	public static final short SHOP_PLAYER_SELL 					= 10031;
	public static final short SHOP_PLAYER_BUY 					= 10032;
	public static final short SHOP_ENCHANT_START 				= 23100;
	public static final short SHOP_ENCHANT_END 					= 23299;
	public static final short SHOP_STORE_VIP 					= 10037;
	public static final short SHOP_STORE_HIGHT_VIP 				= 12003;
	public static final short SHOP_QUESTION 					= 10035;
	public static final short SHOP_QUESTION_VIP 				= 10036;
	public static final short SHOP_QUESTION_SUPER_QQ			= 10038;
	public static final short SHOP_MARRYWISH 					= 12000;
	/**
	 * isGuessGameShop repeats these bounds as literals, inclusive at both ends.
	 */
	public static final short SHOP_MINIGAME_START 				= 23600;
	public static final short SHOP_MINIGAME_END 				= 23699;

	/**
	 * Settings bits written in decimal: 2 and 4 are bits 1 and 2, 256 up to 32768 are bits 8 to
	 * 15.
	 */
	public static final int SETTING_JOIN_ACCEPT 				= 2;
	public static final int SETTING_JOIN_REJECT 				= 4;
	public static final int SETTING_SHOW_TRANSPORT_OFF 			= 256;
	public static final int SETTING_SHOW_PET_OFF 				= 512;
	public static final int SETTING_PET_PLAN_OFF 				= 1024;
	public static final int SETTING_SHOW_CHAT_ALL 				= 2048;
	public static final int SETTING_SHOW_CHAT_MORE 				= 4096;
	public static final int SETTING_SHOW_CHAT_OFF 				= 8192;
	public static final int SETTING_MASTER_REJECT 				= 16384;
	public static final int SETTING_SPRITE_GUIDE 				= 32768;
	/**
	 * 262144 (1 << 18) is the first global bit, the position SETTING_GLOBAL_START names; each
	 * later constant doubles up to 1 << 30.
	 */
	public static final int SETTING_MINI_MAP_ALL 				= 262144;
	public static final int SETTING_MINI_MAP_OFF 				= 524288;
	public static final int SETTING_SHOW_NAME_ALL 				= 1048576;
	public static final int SETTING_SHOW_NAME_OFF 				= 2097152;
	public static final int SETTING_SHOW_PLAYER_ALL 			= 4194304;
	public static final int SETTING_SHOW_PLAYER_FAR 			= 8388608;
	public static final int SETTING_SHOW_PLAYER_OFF 			= 16777216;
	public static final int SETTING_MAP_IMG_MINI 				= 33554432;
	public static final int SETTING_MAP_IMG_OFF 				= 67108864;
	public static final int SETTING_SPRITE_MINI 				= 134217728;
	public static final int SETTING_PLAYER_MINI 				= 268435456;
	public static final int SETTING_MAP_PLAYER_LOAD_50 			= 536870912;
	public static final int SETTING_MAP_PLAYER_LOAD_20 			= 1073741824;


	/**
	 * Skill shop bands: 1..1999 player, 2000..3999 pet, the rest other; getTypeBySkillShopID uses
	 * the same boundaries as literals, so 2000 counts as pet although it is also
	 * SKILL_SHOP_END_PLAYER.
	 */
	private static final short SKILL_SHOP_START_PLAYER 			= 1;
	private static final short SKILL_SHOP_END_PLAYER 			= 2000;
	private static final short SKILL_SHOP_START_PET 				= 2000;
	private static final short SKILL_SHOP_END_PET 				= 4000;
	private static final short SKILL_SHOP_END_OTHER 				= 10000;

	/**
	 * Country skill shop bands 1500..1999 and 3500..3999 lie inside the player and pet bands;
	 * isCountrySkillShop repeats them as literals.
	 */
	private static final short SKILL_SHOP_COUNTRY_START_PLAYER	=	1500;
	private static final short SKILL_SHOP_COUNTRY_END_PLAYER 	=	1999;
	private static final short SKILL_SHOP_COUNTRY_START_PET 		=	3500;
	private static final short SKILL_SHOP_COUNTRY_END_PET 		=	3999;

	/**
	 * Skill ID bands end at 5000, 6000, 7000 and 10000; getTypeBySkillID maps them to 0 to 3 with
	 * exclusive upper bounds.
	 */
	private static final short SKILL_END_PLAYER 					= 5000;
	private static final short SKILL_END_PET_NORMAL_TALENT	 	= 6000;
	private static final short SKILL_END_PET_LEARN_TALENT 		= 7000;
	private static final short SKILL_END_OTHER 					= 10000;

	// id phan loi skill,
	public static final byte SKILL_ID_TYPE_PLAYER 				= 0;
	/**
	 * These are getTypeBySkillID's results: 0 below 5000, 1 below 6000, 2 below 7000, 3 for the
	 * rest.
	 */
	public static final byte SKILL_ID_PET_NORMAL_TALENT 		= 1;
	public static final byte SKILL_ID_PET_LEARN_TALENT 			= 2;
	public static final byte SKILL_ID_OTHER 					= 3;

	/**
	 * Skill kinds 1 to 4 index skillTypeText, whose entry 0 is empty.
	 */
	public static final byte SKILL_TYPE_PASSIVE 				= 1;
	public static final byte SKILL_TYPE_ROUND 					= 2;
	public static final byte SKILL_TYPE_ACTIVE 					= 3;
	public static final byte SKILL_TYPE_FORMATION 				= 4;


	/**
	 * 0, 1 and 2 are the values getTypeBySkillShopID returns for player, pet and other skill
	 * shops.
	 */
	public static final byte SKILL_TYPE_PLAYER 					= 0;
	public static final byte SKILL_TYPE_PET 					= 1;
	public static final byte SKILL_TYPE_OTHER 					= 2;

	/**
	 * Positions 0 to 2 index skillPositionText.
	 */
	public static final byte SKILL_POS_STAND 					= 0;
	public static final byte SKILL_POS_FRONT 					= 1;
	public static final byte SKILL_POS_CENTER 					= 2;

	/**
	 * Weapon restriction codes 0 to 25 index skillWeaponText one-to-one.
	 */
	public static final byte SKILL_WEAPON_NONE	 				= 0;	// ko hạn chế
	public static final byte SKILL_WEAPON_MELEE_1 				= 1; 	// tay khong, kiem, dao, vo khi nang, vo khi dai
	public static final byte SKILL_WEAPON_MELEE_2 				= 2; 	// kiem nhe, dao nhe
	public static final byte SKILL_WEAPON_MELEE_3				= 3; 	// kiem nang, dao nang, vo khi nang, vo khi dai
	public static final byte SKILL_WEAPON_RANGE 				= 4; 	// no, cung
	public static final byte SKILL_WEAPON_ONE_HAND 				= 5; 	// vo khi 1 tay
	public static final byte SKILL_WEAPON_ONE_SWORD 			= 6; 	// hạn chế kiếm đơn thủ
	public static final byte SKILL_WEAPON_TWO_SWORD 			= 7; 	// hạn chế cầm 2 kiếm đơn thủ
	public static final byte SKILL_WEAPON_HEAVY_SWORD 			= 8; 	// hạn chế kiếm nặng
	public static final byte SKILL_WEAPON_ONE_BLADE 			= 9; 	// hạn chế đao
	public static final byte SKILL_WEAPON_TWO_BLADE 			= 10; 	// hạn chế cầm 2 đao đơn thủ
	public static final byte SKILL_WEAPON_HEAVY_BLADE 			= 11; 	// hạn chế đao nặng
	public static final byte SKILL_WEAPON_ONE_HEAVY 			= 12; 	// hạn chế vũ khi nặng
	public static final byte SKILL_WEAPON_LANCE 				= 13; 	// hạn chế vũ khi dài
	public static final byte SKILL_WEAPON_ONE_CROSSBOW			= 14; 	// nỏ nhẹ,nỏ nặng
	public static final byte SKILL_WEAPON_TOW_CROSSBOW			= 15; 	// hạn chế cầm 2 nỏ nhẹ
	public static final byte SKILL_WEAPON_HEAVY_CROSSBOW		= 16; 	// hạn chế nỏ nặng
	public static final byte SKILL_WEAPON_BOW 					= 17; 	// cung
	public static final byte SKILL_WEAPON_HAND 					= 18; 	// tay không
	public static final byte SKILL_WEAPON_CANE 					= 19; 	// trượng
	public static final byte SKILL_WEAPON_SWORD 				= 20; 	// hạn chế kiếm
	public static final byte SKILL_WEAPON_ONE_HAND_BLADE 		= 21; 	// hạn chế đao đơn thủ
	public static final byte SKILL_WEAPON_BALL 					= 22; 	// hạn chế pháp khi
	public static final byte SKILL_WEAPON_GUN 					= 23; 	// sung nhe, sung nang
	public static final byte SKILL_WEAPON_TWO_GUN 				= 24; 	// sung nhe
	public static final byte SKILL_WEAPON_HEAVY_GUN 			= 25; 	// sung nang

	// doi tuong tim kiem cho skill
	public static final int SKILL_AREA_SEARCH_ALL 				= 0;
	/**
	 * These are the results of getSearchTypeByArea, which groups the SKILL_AREA_ codes into enemy,
	 * friend, self or owner searches, with 0 for every other area.
	 */
	public static final int SKILL_AREA_SEARCH_ENEMY 			= 1;
	public static final int SKILL_AREA_SEARCH_FRIEND 			= 2;
	public static final int SKILL_AREA_SEARCH_MY_SELF 			= 3;
	public static final int SKILL_AREA_SEARCH_MY_OWNER 			= 4;

	/**
	 * 37 is grouped with the whole-side areas: getSkillAreaPlayerNum returns -1 for it and
	 * getSearchTypeByArea returns 0.
	 */
	public static final byte SKILL_AREA_ALL_NO_SELF 			= 37;	// to an bo nguoi dung, dung cho tim doi tuong


	/**
	 * -1 is outside skillAreaText, so getSkillAreaString prints skillArea_-1 for it;
	 * getSkillAreaPlayerNum returns 1.
	 */
	public static final byte SKILL_AREA_CURSOR_ALL 				= -1;
	public static final byte SKILL_AREA_SINGLE 					= 0;
	public static final byte SKILL_AREA_FRONT_BACK_TWO 			= 1;
	public static final byte SKILL_AREA_UP_DOWN_TWO 			= 2;
	public static final byte SKILL_AREA_UP_DOWN_THREE 			= 3;
	public static final byte SKILL_AREA_UP_DOWN_FOUR 			= 4;
	public static final byte SKILL_AREA_UP_DOWN_FIVE 			= 5;
	public static final byte SKILL_AREA_TEN 					= 6;
	/**
	 * The CURSOR_ values 1 to 6 reuse the numbers of FRONT_BACK_TWO through TEN, so a switch
	 * cannot hold both sets as separate cases.
	 */
	public static final byte SKILL_AREA_CURSOR_1 				= 1;
	public static final byte SKILL_AREA_CURSOR_2 				= 2;
	public static final byte SKILL_AREA_CURSOR_3 				= 3;
	public static final byte SKILL_AREA_CURSOR_4 				= 4;
	public static final byte SKILL_AREA_CURSOR_5 				= 5;
	public static final byte SKILL_AREA_CURSOR_6 				= 6;
	public static final byte SKILL_AREA_SQUARE 					= 7;
	public static final byte SKILL_AREA_AROUND_SIX 				= 8;
	public static final byte SKILL_AREA_ALL 					= 9;

	/**
	 * Enemy-side areas are the neutral shapes 0 to 9 shifted by 10, and the own-side areas further
	 * down are shifted by 20; getSkillAreaPlayerNum gives n, n + 10 and n + 20 the same count.
	 */
	public static final byte SKILL_AREA_ENEMY_SINGLE			= 10;
	public static final byte SKILL_AREA_ENEMY_FONT_BACK_TWO		= 11;
	public static final byte SKILL_AREA_ENEMY_UP_DOWN_TWO		= 12;
	public static final byte SKILL_AREA_ENEMY_UP_DOWN_THREE		= 13;
	public static final byte SKILL_AREA_ENEMY_UP_DOWN_FOUR		= 14;
	public static final byte SKILL_AREA_ENEMY_UP_DOWN_FIVE		= 15;
	public static final byte SKILL_AREA_ENEMY_TEN				= 16;
	public static final byte SKILL_AREA_ENEMY_SQUARE			= 17;
	public static final byte SKILL_AREA_ENEMY_AROUND_SIX		= 18;
	public static final byte SKILL_AREA_ENEMY_ALL				= 19;

	public static final byte SKILL_AREA_ME_SIGHLE				= 20;
	public static final byte SKILL_AREA_ME_FONT_BACK_TWO		= 21;
	public static final byte SKILL_AREA_ME_UP_DOWN_TWO			= 22;
	public static final byte SKILL_AREA_ME_UP_DOWN_THREE		= 23;
	public static final byte SKILL_AREA_ME_UP_DOWN_FOUR			= 24;
	public static final byte SKILL_AREA_ME_UP_DOWN_FIVE			= 25;
	public static final byte SKILL_AREA_ME_TEN					= 26;
	public static final byte SKILL_AREA_ME_SQUARE				= 27;
	public static final byte SKILL_AREA_ME_AROUND_SIX			= 28;
	public static final byte SKILL_AREA_ME_ALL					= 29;
	/**
	 * 30 targets only the user; processBattlePower skips the keepout absorption check for skills
	 * with this area.
	 */
	public static final byte SKILL_AREA_MY_SELF					= 30;
	public static final byte SKILL_AREA_ENEMY_HP_LEAST			= 31;	//	Mục tiêu HP thấp nhất bên địch hiện tại
	public static final byte SKILL_AREA_ENEMY_HP_MOST			= 32;	//	Mục tiêu HP cao nhất bên địch hiện tại
	public static final byte SKILL_AREA_ME_HP_LEAST				= 33;	//	Mục tiêu HP thấp nhất bên ta hiện tại
	public static final byte SKILL_AREA_ME_HP_MOST				= 34;	//	Mục tiêu HP cao nhất bên ta hiện tại
	public static final byte SKILL_AREA_MY_OWNER				= 35;	//	Chủ nhân
	public static final byte SKILL_AREA_ME_ALL_NO_SELF			= 36;	//	Toàn thể bên ta (Không gồm bản thân)
	/**
	 * 38 counts as two targets in getSkillAreaPlayerNum.
	 */
	public static final byte SKILL_AREA_PLAYER_AND_PET			= 38;

	/**
	 * Index 0 is empty because skill kinds start at 1.
	 */
	public static final String skillTypeText[] 	= new String[]{"", "Bị động", "Tự động", "Chủ động", "Lãng quên"};
	/**
	 * 26 entries, indexed by SKILL_WEAPON_ codes 0 to 25.
	 */
	public static final String skillWeaponText[] 	= new String[]{"Không hạn chế", "Tay không, Loại kiếm, Loại đao, Vũ khí nặng, Vũ khí dài", "Kiếm nhẹ, Đao nhẹ",
		"Kiếm nặng, Đao nặng, Vũ khí nặng, Vũ khí dài", "Nỏ nhẹ, Nỏ nặng, Cung", "Vũ khí đơn thủ hoặc tay không", "Hạn chế kiếm đơn thủ", "Hạn chế cầm 2 kiếm đơn thủ",
		"Hạn chế kiếm nặng", "Hạn chế đao", "Hạn chế cầm 2 đao đơn thủ", "Hạn chế đao nặng", "Hạn chế vũ khí nặng", "Hạn chế vũ khí dài", "Nỏ nhẹ, Nỏ nặng",
		"Hạn chế cầm 2 nỏ nhẹ", "Hạn chế nỏ nặng", "Cung", "Tay không", "Trượng", "Hạn chế kiếm", "Hạn chế đao đơn thủ", "Hạn chế pháp khí",
		"Súng Nhẹ, Súng Nặng", "Súng Nhẹ", "Súng Nặng"};
	/**
	 * 39 entries for SKILL_AREA_ codes 0 to 38; entries 10 to 19 and 20 to 29 repeat the 0 to 9
	 * shapes for the enemy side and the own side.
	 */
	public static final String skillAreaText[] 	= new String[]{	"Đơn thể", "2 người trước sau", "2 người trên dưới", "3 người trên dưới", "4 người trên dưới", "5 người trên dưới",
		"Chữ thập", "Hình vuông", "Đường thẳng 6 người", "Toàn bộ", "1 địch", "2 địch trước sau", "2 địch trên dưới", "3 địch trên dưới",
		"4 địch trên dưới", "5 địch trên dưới", "Chữ thập địch", "Hình vuông địch", "Đường thẳng 6 địch", "Toàn bộ địch", "Bản thân", "2 người trước sau mình",
		"2 người trên dưới mình", "3 người trên dưới mình", "4 người trên dưới mình", "5 người trên dưới mình", "Chữ thập", "Hình vuông", "Đường thẳng 6 người",
		"Toàn bộ", "Tự thân", "Mục tiêu HP thấp nhất bên địch hiện tại", "Mục tiêu HP cao nhất bên địch hiện tại", "Mục tiêu HP thấp nhất bên ta hiện tại",
		"Mục tiêu HP cao nhất bên ta hiện tại", "Chủ nhân", "Toàn thể bên ta (Không gồm bản thân)", "Toàn bộ (Không gồm bản thân)", "Trân thú và chủ nhân"};
	/**
	 * Indexed by SKILL_POS_ codes 0 to 2.
	 */
	public static final String skillPositionText[] 	= new String[]{"Tại chỗ", "Trước mục tiêu", "Trung tâm"};
	/**
	 * Five labels for GRADE_0 to GRADE_4; getGradeString swaps in another label for grade 1 when
	 * isSeventy is set.
	 */
	public static final String gradeText[] 		= new String[]{"Thường","Tinh chế","Hiếm có", "Sử thi", "T.thuyết"};
	/**
	 * gradeGoods[i] is i - 1 for every i, so a list position maps to a grade code, with position 0
	 * giving -1.
	 */
	public static final byte gradeGoods[] 		= new byte[]{-1, 0, 1, 2, 3, 4};
	/**
	 * Seven entries for condition codes 0 to 6; entries 1 to 6 contain a %U placeholder that
	 * getMonsterAIConditionString returns unfilled.
	 */
	public static final String[] monsterAIConditionText = new String[]{"Không điều kiện", "HP nhỏ hơn %U phần trăm", "HP lớn hơn %U phần trăm", "%U phần trăm thực hiện", "Chiến trường đã thực hiện lớn hơn %U hiệp đấu", "Số lượng người chơi sống lớn hơn %U", "Số lượng quái sống lớn hơn %U"};

// Static text tables and constant arrays used for display labels (monsters, items, races,
// jobs, buildings, buffs, goods, donations and similar).
    // ================= Monster AI (mục tiêu) =================
    public static final String[] monsterAIText = {
            "",                                    // 0
            "Kẻ địch thù hận ít nhất",            // 1
            "Kẻ địch thù hận cao nhất",           // 2
            "Kẻ địch HP thấp nhất",               // 3
            "Kẻ địch HP cao nhất",                // 4
            "Kẻ địch tốc độ thấp nhất",           // 5
            "Kẻ địch tốc độ cao nhất",            // 6
            "Đội hữu HP thấp nhất",               // 7
            "Đội hữu HP cao nhất",                // 8
            "Đội hữu tốc độ thấp nhất",           // 9
            "Đội hữu tốc độ cao nhất",            // 10
            "Địch ngẫu nhiên",                    // 11
            "Đội hữu ngẫu nhiên",                 // 12
            "Bản thân",                           // 13
            "Đội hữu đã chết ngẫu nhiên",         // 14
            "Người sống (trừ bản thân) ngẫu nhiên", // 15
            "Bỏ chạy"                             // 16
    };

    // ================= Monster Type =================
    public static final String[] monsterTypeText = {
            "Thường",                             // 0
            "Tinh anh",                           // 1
            "BOSS",                               // 2
            "BOSS cao cấp",                       // 3
            "BOSS viễn cổ"                        // 4
    };

    // ================= Monster Group Type (loại nhóm quái) =================
    public static final String[] monsterGroupTypeText = {
            "Chiến đấu thường quy",               // 0
            "Chiến đấu BOSS",                     // 1
            "Chiến đấu thường quy dẫn theo NPC",  // 2
            "Chiến đấu thường quy mang theo VIP"  // 3
    };

    // ================= Item Type =================
    public static final String[] itemTypeText = {
            "Đầu",                                // 0
            "Áo",                                // 1
            "Quần",                              // 2
            "Vai",                               // 3
            "Đai",                               // 4
            "Lưng",                              // 5
            "Hài",                               // 6
            "Găng",                              // 7
            "Vòng",                              // 8
            "Nhẫn",                              // 9
            "Bùa",                               // 10
            "Thú cưỡi",                          // 11
            "Thời trang",                        // 12
            "Kiếm đơn thủ",                      // 13
            "Kiếm song thủ",                     // 14
            "Đao đơn thủ",                       // 15
            "Đao song thủ",                      // 16
            "Vũ khí nhẹ",                        // 17
            "Vũ khí nặng",                       // 18
            "Trượng",                            // 19
            "Vũ khí dài",                        // 20
            "Nỏ nhẹ",                            // 21
            "Nỏ nặng",                           // 22
            "Cung tiễn",                         // 23
            "Tay phụ",                           // 24
            "Vật phẩm nhiệm vụ",                 // 25
            "Đạo cụ chiến đấu",                  // 26
            "Đạo cụ thế giới",                   // 27
            "Đạo cụ thường",                     // 28
            "Vật liệu kiến trúc",                // 29
            "Bảo thạch",                         // 30
            "Sách kĩ năng",                      // 31
            "Trân thú",                          // 32
            "Đặc thù",                           // 33
            "Pháp khí",                          // 34
            "Súng Nhẹ",                          // 35
            "Súng Nặng",                         // 36
            "Chờ định nghĩa"                     // 37
    };

    // ================= Giới tính =================
    public static final String[] sexTEXT = {
            "Nam",  // 0
            "Nữ"    // 1
    };

    // ================= Chủng tộc (Phương Đông - Tây Phương) =================
    public static final String[] raceText = {
            "Đông Phương",   // 0
            "Tây Phương"     // 1
    };

    // ================= Nghề nghiệp =================
    public static final String[] jobText = {
            "",            // 0
            "H.Khách",     // 1
            "T.Chân",      // 2
            "Ch.sĩ",       // 3
            "P.sư",        // 4
            "Hiền Giả",    // 5
            "Võ Thánh",    // 6
            "Duệ Trí",     // 7
            "Dũng Mãnh",   // 8
            "Tấn Tiệp",    // 9
            "Vua Súng"     // 10
    };

    // ================= Mô tả chức nghiệp (jobInfoText) =================
    public static final String[] jobInfoText = {
            "",  // 0

            // 1. Hiệp Khách
            "\t\t  Hiệp Khách coi trọng tu luyện nội công và kiếm thuật. Có năng lực sát thương chớp nhoáng.Hiệp Khách chú trọng tăng /cFFA500Nhanh Nhẹn/p, có thể giúp Hiệp Khách"
                    + " tăng điểm bạo kích và sát thương xuyên kích.",

            // 2. Tu Chân
            " Tu Chân coi trọng tu luyện tinh thần, giỏi phù thuật và các loại thuật ngũ hành,"
                    + " giúp đội hữu hồi phục và tăng năng lực toàn đội.Tu Chân chú trọng tăng "
                    + "/cFFA500Thể Lực/p và /cFFA500Cảm Trí/p, Thể Lực có thể giúp Tu Chân có điểm HP cao,"
                    + "Cảm Trí sẽ giúp họ có được sức kháng ma pháp mạnh.",

            // 3. Chiến Sĩ
            "        Chiến Sĩ có thể đánh cận chiến, dùng sức mạnh cường đại đẩy lui địch, có thể dụng "
                    + "quang hoàn sức mạnh bảo vệ giúp đội hữu xóa bỏ ma pháp bất lợi.Chiến Sĩ chú trọng "
                    + "tăng /cFFA500Sức Mạnh/p, nó có thể giúp Chiến Sĩ có sức sát thương mạnh hơn và điểm HP cao hơn.",

            // 4. Pháp Sư
            "       Pháp Sư có lực tinh thần mạnh, có thể tiến hành tấn công ma pháp phạm vi rộng."
                    + " Pháp Sư chú trọng tăng /cFFA500Trí Lực/p, nó có thể giúp pháp sư có sức sát thương ma pháp và điểm MP cao, "
                    + "đồng thời năng lực kháng ma pháp càng mạnh."
    };

    // ================= Bảng chủng tộc - nghề nghiệp tương ứng =================
    private static final byte[][] raceJobList = {
            {1, 2},   // Phương Đông: Hiệp khách (1) + Tu Chân (2)
            {3, 4}    // Tây Phương: Chiến sĩ (3) + Pháp sư (4)
    };

    // ================= Cấp bậc =================
    public static final String[] rankText = {
            "Không hạn chế",   // 0
            "Q.Vương",         // 1
            "Tể Tướng",        // 2
            "Nguyên Soái",     // 3
            "Tướng Quân",      // 4
            "Lãnh Chủ",        // 5
            "Quý Tộc",         // 6
            "Bá Tánh",         // 7
            "Binh Sĩ",         // 8
            "Viện Quân",       // 9
            "Bá tước",         // 10
            "Tử tước"          // 11
    };

    // ================= Xây dựng (Hoàng Cung, Quân Doanh...) =================
    public static final String[] buildingText = {
            "Bảng Quốc Lực",                 // 0
            "Hoàng Cung",                    // 1
            "Quân Doanh",                    // 2
            "Nhà Dân",                       // 3
            "Xưởng Gỗ",                      // 4
            "Xưởng Đá",                      // 5
            "Xưởng Sắt",                     // 6
            "Sở Kĩ Năng Kiếm Khách",         // 7
            "Sở Kĩ Năng Tu Chân",            // 8
            "Sở Kĩ Năng Chiến Sĩ",           // 9
            "Sở Kĩ Năng Pháp Sư",            // 10
            "Tiệm Đạo Cụ",                   // 11
            "Tiệm Vũ Khí",                   // 12
            "Tiệm Phòng Cụ"                  // 13
    };

    // ================= Tìm thành viên =================
    public static final String[] searchMemText = {
            "Sở hữu",       // 0
            "Online",   // 1
            "Offline",   // 2
            "Yêu cầu"       // 3
    };

    // ================= Loại tấn công =================
    public static final String[] AtkTypeText = {
            "Chém gần",    // 0
            "Chém xa",    // 1
            "Đâm gần",     // 2
            "Đâm xa",      // 3
            "Ma công",     // 4
            "Phù chú",     // 5
            "Chúc phúc"    // 6
    };

    // ================= Hiệu ứng buff/debuff (bufferText) =================
    public static final String[] bufferText = {
            "Không",             // 0
            "Trúng Độc",         // 1
            "Hỏa Thiêu",         // 2
            "Mất Máu",           // 3
            "Giảm thuộc tính",   // 4
            "Cấm Ngôn",          // 5
            "Phong Kĩ",          // 6
            "Phong Ma",          // 7
            "Định Thân",         // 8
            "Hỗn Loạn",          // 9
            "Suy Yếu",           // 10
            "Tăng thuộc tính",   // 11
            "Hồi MP duy trì",    // 12
            "Hồi HP duy trì",    // 13
            "Ảo Ảnh",            // 14
            "Vô hiệu Ma Công",   // 15
            "Vô hiệu Vật Lý",    // 16
            "Miễn Phong Ma",     // 17
            "Miễn Định Thân",    // 18
            "Miễn Hỗn Loạn",     // 19
            "Miễn mọi giảm ích", // 20
            "Vô Địch",           // 21
            "Miễn Cấm Ngôn",     // 22
            "Miễn Phong Kĩ",     // 23
            "Miễn Suy Yếu",      // 24
            "Tăng Ích",          // 25
            "Giảm Ích",          // 26
            "Tâm Bất Tử",        // 27
            "Cải Tử Hoàn Sinh",  // 28
            "Rối Tử Vong",       // 29
            "Xua đuổi"           // 30
    };

    // ================= Mô tả hiệu ứng Buff (bufferInfoText) - chuẩn bị hiển thị =================
    public static final String[] bufferInfoText = {
            "Không",                                                                                           // 0
            "Trúng Độc",                                              // 1
            "Hỏa Thiêu ",                                            // 2
            "Mất Máu",                                               // 3
            "Giảm thuộc tính",          // 4
            "Cấm Ngôn",                  // 5
            "Phong Kĩ",                         // 6
            "Phong Ma",                        // 7
            "Định Thân",                     // 8
            "Hỗn Loạn",               // 9
            "Suy Yếu",                     // 10
            "Tăng thuộc tính",        // 11
            "Hồi MP duy trì",         // 12
            "Hồi HP duy trì",         // 13
            "Không thể bị kĩ năng tập thể đánh trúng",  // 14
            "Ma Công vô hiệu",                // 15
            "Vật Lý vô hiệu",                 // 16
            "Hiệu ứng Phong Ma vô hiệu",              // 17
            "Hiệu ứng Định Thân vô hiệu",                // 18
            "Hiệu ứng Hỗn Loạn vô hiệu",             // 19
            "Miễn mọi giảm ích",          // 20
            "Vô Địch",                                     // 21
            "Hiệu ứng Cấm Ngôn vô hiệu",              // 22
            "Hiệu ứng Phong Kĩ vô hiệu",              // 23
            "Hiệu ứng Suy Yếu vô hiệu",               // 24
            "Tăng ích",                                  // 25
            "Giảm ích",                                // 26
            "Sau khi chết, hồi sinh và hồi phục 1 điểm HP. 1 trận chiến chỉ có tác dụng 1 lần",          // 27
            "Sau khi chết, hồi sinh và hồi phục toàn bộ MP, 1 trận chiến chỉ có tác dụng 1 lần",         // 28
            "Khi HP= 0, không chết ngay. Khi hiệp đấu kết thúc mới kích hoạt hiệu ứng chết.",              // 29
            "Hồi Sinh, Tâm Bất Tử, Cải Từ Hoàn Sinh không có tác dụng với trân thú này."                   // 30
    };

    // ================= Chiến thuật lính đánh thuê (mercenaryFight) =================
    public static final String[] mercenaryFight = {
            "Mãnh công",    // 0
            "Trị liệu",     // 1
            "Bảo vệ",       // 2
            "Phù chú"       // 3
    };

    // ================= Loại hàng hóa (goodsTypeText) =================
    public static final String[] goodsTypeText = {
            "Tất cả",      // 0
            "Kiếm",        // 1
            "Súng",        // 2
            "Đao",         // 3
            "Trượng",      // 4
            "Cung",        // 5
            "Nặng",        // 6
            "Longipes",    // 7
            "Trường Thương", // 8
            "PhápKhí",     // 9
            "Hộ giáp",     // 10
            "SứcPhẩm",     // 11
            "Pet",         // 12
            "Khảm",        // 13
            "Vật liệu",    // 14
            "Khác"         // 15
    };

    // ================= Loại hàng hóa - chỉ số - icon =================
    public static final int[] goodsType = {0, 1, 14, 2, 3, 4, 5, 6, 15, 13, 7, 8, 9, 10, 11, 12};
    /**
     * goodsType, just above, maps a goods list position to a SEARCH_ITEM_TYPE_ code (position 2
     * gives 14, SEARCH_ITEM_TYPE_GUN). goodsIcon has 15 entries against 16 in goodsType and
     * goodsTypeText, so getGoodsIcon(15) falls outside it and gets the last icon, 22.
     */
    public static final int[] goodsIcon = {6, 43, 4, 14, 5, 0, 35, 12, 40, 11, 20, 25, 32, 30, 22};

    // ================= Loại thu mua (purchaseTypeText) =================
    public static final String[] purchaseTypeText = {
            "--",              // 0
            "Khảm",            // 1
            "Vật liệu",        // 2
            "Vật phẩm nhiệm vụ", // 3
            "Khác"             // 4
    };

    /**
     * Position 0 maps to -1 and positions 1 to 4 to the PURCHASE_ITEM_TYPE_ codes of the same
     * value.
     */
    public static final byte[] purchaseType = {-1, 1, 2, 3, 4};
    /**
     * Four icons for five purchase positions; getPurchaseIcon(4) falls back to purchaseIcon[0],
     * which is 34.
     */
    public static final int[] purchaseIcon = {34, 30, 32, 35};

    // ================= Cấp độ hàng hóa =================
    public static final String[] goodsLevelText = {
            "Tất cả",   // 0
            "Lv 1-10",  // 1
            "Lv 11-20", // 2
            "Lv 21-30", // 3
            "Lv 31-40", // 4
            "Lv 41-50", // 5
            "Lv 51-60", // 6
            "Lv 61-70", // 7
            "Lv 71-80", // 8
            "Lv 81-90"  // 9
    };

    // ================= Danh sách gần đây (NEARSTR) =================
    public static final String[] NEARSTR = {
            "Lọc",          // 0
            "Bày bán",      // 1
            "Sạp",          // 2
            "Tổ đội",       // 3
            "Chiến đấu",    // 4
            "Hình",         // 5
            "Nhàn rỗi"      // 6
    };

    // ================= Quyền quản lý ADMIN =================
    public static final String[] ADMINSTR = {
            "",                   // 0
            "Quản lý game",       // 1
            "Quản lý thư",        // 2
            "Quản lý giao dịch",  // 3
            "Quản lý quốc gia"    // 4
    };

    // ================= Hạng mục quản lý quốc gia =================
    public static final String[] countryBooks = {
            "",                         // 0
            "Sửa",                      // 1
            "Tăng phồn vinh",           // 2
            "Đổi tư nguyên",            // 3
            "Tăng số dan",              // 4
            "Tăng đất trống",           // 5
            "Tăng điểm quan lực",       // 6
            "Tăng quan lực (Đất tiêu hao)", // 7
            "Cài lại nhiệm vụ quốc gia trong ngày", // 8
            "Tăng Phồn Vinh",           // 9
            "Cưỡng chế tấn công"         // 10
    };

    // ================= DONATE_MONEY (Quyên góp) =================
    // Tiền đồng, từ 1 vạn đến 100 vạn.
    public static final String[][] DONATE_MONEY3 = {
            {"1 vạn Đồng", "Không"},
            {"10 vạn Đồng", "Không"},
            {"100 vạn Đồng", "Không"},
    };

    /**
     * Each row is {donation type, amount}, parallel by row with DONATE_MONEY3; type 1 is
     * DONATE_TYPE_MONEY3, and the amounts 10000, 100000 and 1000000 match the three text rows.
     */
    public static final int[][] DONATE_MONEY3_VALUE = {
            {1, 10000},
            {1, 100000},
            {1, 1000000}
    };

    // Quyên góp Vàng, nhận Độ Cống Hiến
    public static final String[][] DONATE_MONEY1 = {
            {"10 Vàng",   "10 Độ Cống Hiến"},
            {"50 Vàng",   "50 Độ Cống Hiến"},
            {"100 Vàng",   "100 Độ Cống Hiến"},
            {"500 Vàng", "500 Độ Cống Hiến"},
            {"1000 Vàng", "1000 Độ Cống Hiến"}
    };

    /**
     * Rows use donation type 2 (DONATE_TYPE_MONEY1) with the amounts shown in the matching
     * DONATE_MONEY1 rows.
     */
    public static final int[][] DONATE_MONEY1_VALUE = {
            {2, 10},
            {2, 50},
            {2, 100},
            {2, 500},
            {2, 1000}
    };

    // Quyên góp Gỗ, nhận Độ Cống Hiến
    public static final String[][] DONATE_WOOD = {
            {"5 Gỗ",   "1 Độ Cống Hiến"},
            {"50 Gỗ",  "10 Độ Cống Hiến"},
            {"500 Gỗ", "100 Độ Cống Hiến"}
    };

	
	/**
	 * Type 3 is DONATE_TYPE_WOOD; row i pairs with DONATE_WOOD row i.
	 */
	public static final int[][] DONATE_WOOD_VALUE = new int[][]{
		{3, 5}
		,{3, 50}
		,{3, 500}
	};
	
	/**
	 * Stone donation labels, one row per DONATE_STONE_VALUE row.
	 */
	public static final String[][] DONATE_STONE = new String[][]{
		{"5 Đá", "1 Độ Cống Hiến"}
		,{"50 Đá", "10 Độ Cống Hiến"}
		,{"500 Đá", "100 Độ Cống Hiến"}
	};
	
	/**
	 * Type 4 is DONATE_TYPE_STONE.
	 */
	public static final int[][] DONATE_STONE_VALUE = new int[][]{
		{4, 5}
		,{4, 50}
		,{4, 500}
	};
	
	/**
	 * Iron donation labels, parallel by row with DONATE_IRON_VALUE.
	 */
	public static final String[][] DONATE_IRON = new String[][]{
		{"5 Sắt", "1 Độ Cống Hiến"}
		,{"50 Sắt", "10 Độ Cống Hiến"}
		,{"500 Sắt", "100 Độ Cống Hiến"}
	};
	
	/**
	 * Type 5 is DONATE_TYPE_IRON.
	 */
	public static final int[][] DONATE_IRON_VALUE = new int[][]{
		{5, 5}
		,{5, 50}
		,{5, 500}
	};
	
	/**
	 * The only mutable static field: it starts as BIND_SETTING_SMS and is shared by every caller,
	 * with no synchronisation in this class.
	 */
	public static byte bindType = 1;
	
	/**
	 * Returns false only when login setting 1 is on and the first character lies outside 'a'..'z';
	 * otherwise true. With the setting on, a null or empty id throws inside the try, the exception
	 * is dropped and the method still returns true.
	 */
	public static boolean checkID(String id){
		boolean rt = false;
		try {
			if(GameWorld.isLoginSetting(1)){				
				char fc = id.charAt(0);
				if(fc < 'a' || fc > 'z')return rt;
			}
		} catch (Exception e) {} 
		return true;
	}
	/**
	 * Splits a numeric ID into its area (id / 50000000) and the remainder, then writes the area as
	 * letters before the remainder. Areas 0 to 25 use one letter: 100000005 gives area 2 and "c5".
	 * Because id is an int, the area never exceeds 42. With vn false only the remainder is
	 * returned, e.g. "5".
	 */
	public static String getAreaID(int id, boolean vn){
		String eventID = null;
		int area = id / 50000000;
		id %= 50000000;
		char aID = (char)('a' + area);
		char pID = '!';
		// From area 26 the first letter is fixed at 'a' and the second letter counts the overflow:
		// 1300000123 gives area 26, aID 123, pID (123 % 122) + 97 - 1 = 'a', so "aa123"; area 27
		// gives "ab".
		if(aID > 'z'){
			pID = (char)(((aID % 122) + 'a') - 1);
			aID = 'a';
		}
		// pID keeps its '!' marker only when one letter sufficed, which decides between the
		// one-letter and two-letter forms.
		if(vn)eventID = pID != '!' ? aID + "" + pID + id : aID + "" + id;
		else eventID = ""+id; 
		return eventID;
	}
	/**
	 * Inverse of getAreaID. A lowercase letter followed by another letter gives area 26 + (second
	 * - 'a') and drops both, ignoring the first letter's value; a single letter gives area first -
	 * 'a'; no leading letter takes the area from dratID / 50000000. Examples: "aa123" gives 26 *
	 * 50000000 + 123 = 1300000123; "c5" gives 100000005; "123" with dratID 100000000 gives
	 * 100000123. Null or blank input, or any exception, yields 0.
	 */
	public static int getIdByAreaID(String id, int dratID){
		int rt = 0;
		try {
			if(id != null && !id.trim().equals("") && id.length() > 0){
				char aID = id.charAt(0);
				// '!' can never pass the letter test below, so a one-character id takes the
				// single-letter path.
				int pID = '!';
				if(id.length() >= 2)pID = id.charAt(1);
				int div = 0;
				if(aID >= 'a' && aID <= 'z'){
					if(pID >= 'a' && pID <= 'z'){
						pID -= 'a';
						div = 26 + pID;
						id = id.substring(2);
					}else{
						div = aID - 'a';
						id = id.substring(1);
					}
				}else{
					div = dratID / 50000000;
				}
				// The sum is built as a string and parsed again through Tool.parseInt, with 0 as
				// its second argument in both calls.
				id = Tool.parseInt(id, 0) + (div * 50000000) + "";
				rt = Tool.parseInt(id, 0);
			}
		} catch (Exception e) {}
		return rt;
	}
	/**
	 * Low three bits of a packed anime value: 26 (binary 11010) gives 2.
	 */
	public static byte getAnimeStartType(int animeType){
		return (byte)(animeType & 7);
	}
	/**
	 * Bits 3 to 5 of the same packed value: 26 >> 3 is 3, so 26 gives trace type 3; together the
	 * two getters read six bits.
	 */
	public static byte getAnimeTraceType(int animeType){
		return (byte)((animeType >> 3) & 7);
	}
	/**
	 * Applies one power to target p during battle; nothing happens unless battle and p are
	 * non-null and type is positive. A non-zero buffer is first screened by the death-resist tab
	 * bits, invincibility, debuff immunities and battle.isWilSuccess, and each blocking check ends
	 * the call after a system chat line. The switch then picks a Player field f and an amount n
	 * from type; if percent is positive, f is non-negative and n or buffer is non-zero, a Buffer
	 * carrying f, n, buffer, percent - 1 and duration is attached. Client effects go into vEffect.
	 */
	public static void processBattlePower(Battle battle, Player p, Player attackPlayer, Skill skill, int type, short value, int buffer, int percent, int duration, Vector vEffect){
		// n starts as the raw power value and is rewritten by the rate cases, so the Buffer stores
		// the amount actually applied rather than the percentage.
		int n = value;
		if(battle != null && p != null && type > 0){
			// A death-resist buffer (27, 28, 29) is cleared to 0 when the matching tab bit (1 <<
			// 27, 1 << 28, 1 << 29) is already set on p; the numeric part of the power still runs,
			// but buffer 0 is what reaches the screening and the Buffer step.
			if(buffer == 27 && p.isTabStatus(134217728))buffer = 0;
			if(buffer == 28 && p.isTabStatus(268435456))buffer = 0;
			if(buffer == 29 && p.isTabStatus(536870912))buffer = 0;
			if(buffer != 0){
				// Invincibility (status of buffer 21) blocks every buffer except the two class
				// codes 25 and 26; the return also skips the field change in the switch.
				if(buffer != 25 && buffer != 26 && p.isBattleStatus(getBufferBitValue(21))){
					WorldMessage.addSystemChat(getBufferString(buffer) + "Vô hiệu,(" + PowerString.makeColorString(p.getName(), 65280) + ")Trạng thái vô địch!");
					return;
				}
				// Only debuffs (1 to 10 and 30, per getBufferType) go through the immunity checks;
				// buffs go straight to the switch.
				if(getBufferType(buffer) == 26){
					// Immunity to all debuffs (buffer 20) is tried before any single immunity.
					if(p.isBattleStatus(getBufferBitValue(20))){
						WorldMessage.addSystemChat(getBufferString(buffer) + "Vô hiệu,(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn toàn bộ giảm ích!");
						return;
					}
					// Each check that follows pairs a debuff with its resist buffer: stun 8 with
					// 18, silence 7 with 17, chaos 9 with 19, talk block 5 with 22, skill block 6
					// with 23 and weak 10 with 24.
					if(buffer == 8 && p.isBattleStatus(getBufferBitValue(18))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Định Thân!");
						return;
					}
					if(buffer == 7 && p.isBattleStatus(getBufferBitValue(17))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Phong Ma!");
						return;
					}
					if(buffer == 9 && p.isBattleStatus(getBufferBitValue(19))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Hỗn Loạn!");
						return;
					}
					if(buffer == 5 && p.isBattleStatus(getBufferBitValue(22))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Cấm Ngôn!");
						return;
					}
					if(buffer == 6 && p.isBattleStatus(getBufferBitValue(23))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Phong Kĩ!");
						return;
					}
					if(buffer == 10 && p.isBattleStatus(getBufferBitValue(24))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Suy Yếu!");
						return;
					}
					
					// Last gate: when battle.isWilSuccess returns true, the debuff and its field
					// change are both discarded.
					if(battle.isWilSuccess(p, attackPlayer, skill)){
						WorldMessage.addSystemChat(getBufferString(buffer) + "Vô hiệu,(" + PowerString.makeColorString(p.getName(), 65280) + ")Kháng Trạng Thái!");
						return;
					}
				}
			}
			// v is the working amount for the MP cases and stays 0 elsewhere; f = -1 means no
			// field was chosen, which keeps the Buffer step below from running; t caches
			// keepout_atk_time for type 178.
			int v = 0;
			int f = -1;
			int t = 0;
			switch (type) {
			// percentage of the current value
			case 23:
				f = 31;
				// Rate cases 23 to 48 scale the field's current value: with p.get(31) = 200 and n
				// = 10, n becomes 200 * 10 / 100 = 20 and 20 is added. Integer division truncates
				// toward zero, so a small base value can turn n into 0.
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 24:
				f = 43;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 25:
				f = 42;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 26:
				f = 44;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 27:
				f = 45;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 28:
				f = 36;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 29:
				f = 37;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 30:
				f = 38;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 31:
				f = 39;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 32:
				f = 40;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 33:
				f = 41;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 34:
				f = 48;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 35:
				f = 49;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			// Types 37 and 38 use fields 51 and 53 while 39 uses 52, so the field order does not
			// follow the type order; the flat cases 67 to 69 repeat the same mapping.
			case 37:
				f = 51;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 38:
				f = 53;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 39:
				f = 52;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 40:
				f = 54;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 41:
				f = 55;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 42:
				f = 56;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 43:
				f = 57;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 44:
				f = 58;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 45:
				f = 59;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			// Type 46 uses field 46, while 47 and 48 continue at 60 and 61; the flat partners 76
			// to 78 match.
			case 46:
				f = 46;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 47:
				f = 60;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 48:
				f = 61;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 49:												// +- hp
				// HP is field 2 for both HP cases and for processBattleReborn.
				f = 2;
				// For a skill whose area is not 30 (self only), a negative n is first offered to
				// processBattleKeepOutPower; when that absorbs it, the HP change is skipped and
				// control jumps to the Buffer step with n unchanged.
				if(skill != null && skill.area != 30 && processBattleKeepOutPower(p, n, vEffect))break;
				// Healing is halved while the status bit 1 << 2 (buffer 2) is set: 301 becomes
				// 150.
				if(n > 0 && p.isBattleStatus(getBufferBitValue(2))){
					n = n / 2;
				}
				// processBattleHpMpPower fails only for a null or dead target; then only a buffer
				// 30 can still be attached, through addBufferBySpecial, and the method returns.
				if(!processBattleHpMpPower(p, f, n, duration, vEffect)){
					addBufferBySpecial(percent, f, n, buffer, p, battle, duration);
					return;
				}
				// Called on p after every successful HP change of this case, healing included.
				battle.checkDie1Hp(p, null);
				break;
			case 50:												// +- hp by rate
				f = 2;
				// n becomes a percentage of field 29: with p.get(29) = 2000 and value -10, n is
				// -200.
				n = p.get(29) * n / 100;
				if(skill != null && skill.area != 30 && processBattleKeepOutPower(p, n, vEffect))break;
				// Worked reduction: touch 250 gives n = -200 - (250 * -200 / 1000) = -200 + 50 =
				// -150; at the 700 cap -200 becomes -60. The attacker's field 205 is subtracted
				// first, except when p is its own attacker, and a touch of 0 or less leaves n
				// unchanged.
				if(n < 0){
					// damage is reduced by the target's touch value, capped at 70%
					int touch = Battle.calTouch(p);
					if(attackPlayer != null && p != attackPlayer){
						touch -= attackPlayer.get(205);
					}
					if(touch > 700)touch = 700;
					if(touch > 0){
						n -= touch * n / 1000;
						if(n > 0)n = 0;
					}
				}
				if(n > 0 && p.isBattleStatus(getBufferBitValue(2))){
					n = n / 2;
				}
				if(!processBattleHpMpPower(p, f, n, duration, vEffect)){
					addBufferBySpecial(percent, f, n, buffer, p, battle, duration);
					return;
				}
				battle.checkDie1Hp(p, null);
				break;
			case 51:												// +- mp
				f = 3;
				// MP gains are halved while the status bit 1 << 1 (buffer 1) is set; the result
				// goes into v and is copied back to n only after success, so the Buffer records
				// what was applied.
				if(n > 0 && p.isBattleStatus(getBufferBitValue(1))){
					v = n / 2;
				}else{
					v = n;
				}
				if(!processBattleHpMpPower(p, f, v, duration, vEffect)){
					addBufferBySpecial(percent, f, v, buffer, p, battle, duration);
					return;
				}
				n = v;
				break;
			case 52:												// +- mp by rate
				f = 3;
				// v is a percentage of field 30: p.get(30) = 500 and n = 20 give v = 100, halved
				// to 50 under status bit 1 << 1 when positive.
				v = p.get(30) * n / 100;
				if(v > 0 && p.isBattleStatus(getBufferBitValue(1))){
					v /= 2;
				}
				if(!processBattleHpMpPower(p, f, v, duration, vEffect)){
					addBufferBySpecial(percent, f, v, buffer, p, battle, duration);
					return;
				}
				n = v;
				break;
			// flat amount
			case 53:
				// Flat cases 53 to 78 add n unchanged to the same field as their rate partner 30
				// below, e.g. 53 and 23 both use field 31.
				f = 31;
				p.addValue(f, n);
				break;
			case 54:
				f = 43;
				p.addValue(f, n);
				break;
			case 55:
				f = 42;
				p.addValue(f, n);
				break;
			case 56:
				f = 44;
				p.addValue(f, n);
				break;
			case 57:
				f = 45;
				p.addValue(f, n);
				break;
			case 58:
				f = 36;
				p.addValue(f, n);
				break;
			case 59:
				f = 37;
				p.addValue(f, n);
				break;
			case 60:
				f = 38;
				p.addValue(f, n);
				break;
			case 61:
				f = 39;
				p.addValue(f, n);
				break;
			case 62:
				f = 40;
				p.addValue(f, n);
				break;
			case 63:
				f = 41;
				p.addValue(f, n);
				break;
			case 64:
				f = 48;
				p.addValue(f, n);
				break;
			case 65:
				f = 49;
				p.addValue(f, n);
				break;
			case 67:
				f = 51;
				p.addValue(f, n);
				break;
			case 68:
				f = 53;
				p.addValue(f, n);
				break;
			case 69:
				f = 52;
				p.addValue(f, n);
				break;
			case 70:
				f = 54;
				p.addValue(f, n);
				break;
			case 71:
				f = 55;
				p.addValue(f, n);
				break;
			case 72:
				f = 56;
				p.addValue(f, n);
				break;
			case 73:
				f = 57;
				p.addValue(f, n);
				break;
			case 74:
				f = 58;
				p.addValue(f, n);
				break;
			case 75:
				f = 59;
				p.addValue(f, n);
				break;
			case 76:
				f = 46;
				p.addValue(f, n);
				break;
			case 77:
				f = 60;
				p.addValue(f, n);
				break;
			case 78:
				f = 61;
				p.addValue(f, n);
				break;
			case 79:
				//xoa buffer
				f = 90;
				p.removeBufferByStatus((byte)n);
				break;
			case 80:
				// Revives with 0 HP and 0 MP added and returns when p was not dead or carries
				// buffer 30's status; setting n to v (0) and leaving f at -1 means no Buffer
				// follows.
				if(!processBattleReborn(p, 0, 0, duration, vEffect))return;
				n = v;
				break;
			case 97:
				// Revival restoring n percent of fields 29 and 30: with p.get(29) = 1000 and n =
				// 30, 300 is added to field 2.
				if(!processBattleReborn(p, p.get(29) * n / 100, p.get(30) * n / 100, duration, vEffect))return;
				n = v;
				break;
			//vu khi
			case 122:
			case 123:
			case 124:
			case 125:
			case 126:
			case 127:
			case 128:
			case 129:
			case 130:
			case 174:
			case 190:
				{
					// only applies with the matching weapon equipped
					int wt = p.getEquipWeaponType();
					// Weapon match per type: 122 needs 13 or 14, 123 needs 15 or 16, 124 needs 17
					// or 18, 125 needs 20, 126 needs 19, 127 needs -401, 128 needs 21, 22 or 23,
					// 129 needs 24, 174 needs 34, 190 needs 35 or 36; 130 has no condition. A
					// mismatch returns before any field or Buffer change, and every match adds n
					// to field 35.
					if((type == 122 && wt != 13 && wt != 14)
							|| (type == 123 && wt != 15 && wt != 16)
							|| (type == 124 && wt != 17 && wt != 18)
							|| (type == 125 && wt != 20)
							|| (type == 126 && wt != 19)
							|| (type == 174 && wt != 34)
							|| (type == 190 && wt != 35 && wt != 36)
							|| (type == 127 && wt != -401)
							|| (type == 128 && wt != 21 && wt != 22 && wt != 23)
							|| (type == 129 && wt != 24)){
							return;
					}
					f = 35;
					p.addValue(35, n);
				}
				break;
			case 178:										// khang atk
				f = 250;
				// t is the keepout count before the change. When a removal would take it to zero
				// or below while tab bit 1 << 30 is set, n moves one step toward zero: t = 1 and n
				// = -1 give n = 0, so that count is kept.
				t = p.keepout_atk_time;
				if(n < 0 && t + n <= 0 && p.isTabStatus(1073741824)){
					n++;
				}
				p.addValue(250, n);
				break;
			default:
				// Any other type changes nothing: n is reset to v, which is 0, and f stays -1, so
				// no Buffer is added either.
				n = v;
				break;
			}
			// A Buffer is attached only when percent is positive and a field was chosen; percent
			// is decremented first, so a caller passing 3 stores 2.
			if(percent > 0 && f >= 0 && (n != 0 || buffer != 0)){
				percent--;
				// readAddValue is read from p right after the switch's addValue call and handed to
				// the Buffer.
				int tmp = p.readAddValue;
				// For a keepout removal under tab bit 1 << 30, t is decremented and tmp becomes
				// the current keepout_atk_time minus that lowered t.
				if(type == 178 && n < 0 && p.isTabStatus(1073741824)){
					t--;
					tmp = p.keepout_atk_time - t;
				}
				p.addBuffer(new Buffer(battle, (short)f, n, (byte)buffer, (byte)percent, (short)duration, tmp));
			}
		}
	}
	/**
	 * Used when the HP/MP change failed on a dead target: only buffer 30 is attached, with the
	 * same percent - 1 and readAddValue handling as the main Buffer step; any other buffer is
	 * dropped.
	 */
	public static void addBufferBySpecial(int percent, int f, int n, int buffer, Player p, Battle battle, int duration){
		if(buffer == 30 && percent > 0 && f >= 0 && (n != 0 || buffer != 0)){
			int tmp = p.readAddValue;
			p.addBuffer(new Buffer(battle, (short)f, n, (byte)buffer, (byte)(percent - 1), (short)duration, tmp));
		}
	}
	/**
	 * Revives p only if it is dead and does not carry buffer 30's status bit. It clears p's buffer
	 * list (passing true), adds hp to field 2, queues a target effect of kind 18 with the hp
	 * amount, and adds mp to field 3 only when mp is non-zero. Otherwise returns false with p
	 * unchanged.
	 */
	public static boolean processBattleReborn(Player p, int hp, int mp, int duration, Vector vEffect){
		if(p.isDead() && !p.isBattleStatus(getBufferBitValue(30))){
			p.clearBufferList(true);
			p.addValue(2, hp);
			Control ef = Control.createBattleTargetEffect(p.position, hp, 18, duration);
			if(vEffect != null)vEffect.addElement(ef);
			if(mp != 0){
				p.addValue(3, mp);
			}
			return true;
		}
		return false;
	}
	/**
	 * Absorbs a negative change while p has keepout_atk_time left. The first absorption, with tab
	 * bit 1 << 30 not yet set, uses effect kind 16386 (2 plus bit 14); later ones use plain 2. It
	 * sets the bit and returns true; keepout_atk_time itself is not changed here.
	 */
	private static boolean processBattleKeepOutPower(Player p, int n, Vector vEffect){
		if(p != null && n < 0 && p.keepout_atk_time > 0){
			int type = 2; 
			if(!p.isTabStatus(1073741824))type = 16386;
			p.setTabStatus(true, 1073741824);
			Control ef = Control.createBattleTargetEffect(false, p.position, 0, type, 0);
			if(vEffect != null)vEffect.addElement(ef);
			return true;
		}
		return false; 
	}
	/**
	 * Shorthand that passes isAOE false.
	 */
	public static boolean processBattleHpMpPower(Player p, int f, int n, int duration, Vector vEffect){
		return processBattleHpMpPower(p, f, n, duration, vEffect, false);
	}
	/**
	 * Adds n to field f of a living p and queues a target effect: kind 2 for HP (f == 2), kind 10
	 * when that HP change leaves p dead by isDeadNoWithDelay, kind 66 for any other field. Returns
	 * false for a null or dead p, leaving it untouched, which processBattlePower answers with
	 * addBufferBySpecial.
	 */
	public static boolean processBattleHpMpPower(Player p, int f, int n, int duration, Vector vEffect, boolean isAOE){
		if(p != null){
			if(p.isDead()){
				return false;
			}
			p.addValue(f, n);
			int type = 2;
			if(f != 2){
				type = 66;
			}else{
				if(p.isDeadNoWithDelay())type = 10;
			}
			
			Control ef = Control.createBattleTargetEffect(isAOE, p.position, n, type, duration);
			if(vEffect != null)vEffect.addElement(ef);
			
			return true;
		}
		return false;
	}
	/**
	 * Out-of-battle HP/MP power: types 49 to 52 mirror the battle cases, but the amount comes from
	 * duration and the change also reaches the pet and mercenaries through addValuePlayer. Every
	 * path returns false.
	 */
	public static boolean processWorldPower(Player p, int type, short duration){
		if(p != null && type > 0){
			switch (type) {
			case 49:
				addValuePlayer(p, 2, duration, false, -1);
				break;
			case 50:
				addValuePlayer(p, 2, duration, true, 29);
				break;
			case 51:
				addValuePlayer(p, 3, duration, false, -1);
				break;
			case 52:
				addValuePlayer(p, 3, duration, true, 30);
				break;
			}
		}
		return false;
	}
	/**
	 * Adds n, or n percent of each model's own field rate, to field f of the player, its pet, each
	 * non-null mercenary and each mercenary's pet. With isRate, n = 10 and rate 29, a player with
	 * get(29) = 1000 gains 100 and a pet with 300 gains 30. Each non-null getMerList entry must be
	 * a Mercenary, or the cast throws ClassCastException.
	 */
	public static void addValuePlayer(Player p, int f, int n, boolean isRate, int rate){
		if(p != null){
			p.addValue(f, isRate ? (p.get(rate) * n / 100) : n);
			Model pet = p.getPet();
			if(pet != null){
				pet.addValue(f, isRate ? (pet.get(rate) * n / 100) : n);
			}
			Model[] sl = p.getMerList();
			if(sl != null){
				int len = sl.length;
				for(int i = 0 ; i < len ; ++i){
					Mercenary ser = (Mercenary)sl[i];
					if(ser != null){
						ser.addValue(f, isRate ? (ser.get(rate) * n / 100) : n);
						pet = ser.getPet();
						if(pet != null){
							pet.addValue(f, isRate ? (pet.get(rate) * n / 100) : n);
						}
					}
				}
			}
		}
	}
	/**
	 * Label with no change suffix, no source and client-read formatting.
	 */
	public static String getPowerDesc(int type, short value){
		return getPowerDesc(type, value, null);
	}
	/**
	 * Same as the five-argument form with changed 0 and isClientRead true.
	 */
	public static String getPowerDesc(int type, short value, Object obj){
		return getPowerDesc(type, value, (short)0, obj, true);
	}
	/**
	 * rand becomes the changed amount and binear the isClientRead flag.
	 */
	public static String getPowerDesc(int type, short value, short rand, boolean binear){
		return getPowerDesc(type, value, rand, null, binear);
	}

	/** 属性转换成字段串 */
	public static String getPowerDesc(int powerType, short power, short changed,
			Object source, boolean isClientRead) {
		// Builds the label from the base power, a bracketed change suffix and a sign chosen by
		// value = power + changed. power 5 with changed 2 gives str "5(+2)" and value 7, so the
		// positive form label + "+" + str is used; changed -3 gives the suffix "(3)" without a
		// sign. Types without a case fall to the default text carrying the type and value.
		StringBuffer sb = new StringBuffer();
		String flags = "";
		if (changed > 0)
			flags = "(+" + changed + ")";
		else if (changed < 0)
			flags = "(" + -changed + ")";

		// When the text is not for client read, the suffix is wrapped by
		// PowerString.makeColorString with colour 0xB0A67A.
		if (!isClientRead) {
			flags = PowerString.makeColorString(flags, 0xB0A67A);
		}

		// value includes changed, so a base of 2 with changed -5 selects the negative label form
		// even though str still starts with 2.
		int value = power + changed;

		// For a negative power the number already carries its minus sign, which is why the
		// negative branches append str without their own "+".
		String str = power + flags;
		// negated base value, used where the text already carries the sign
		String nStr = -power + flags;
		// Cases 1 to 14 are flat and percentage base attributes in pairs, 23 to 48 percentage
		// combat values and 53 to 78 their flat partners; the percentage labels end in "%".
		switch (powerType) {
		case 1:
			str = value >= 0 ? "S\u1ee9c M\u1ea1nh+" + str
					: "S\u1ee9c M\u1ea1nh" + str;
			break;
		case 2:
			str = value >= 0 ? "S\u1ee9c M\u1ea1nh+" + str + "%"
					: "S\u1ee9c M\u1ea1nh" + str + "%";
			break;
		case 3:
			str = value >= 0 ? "Th\u1ec3 L\u1ef1c+" + str
					: "Th\u1ec3 L\u1ef1c" + str;
			break;
		case 4:
			str = value >= 0 ? "Th\u1ec3 L\u1ef1c+" + str + "%"
					: "Th\u1ec3 L\u1ef1c" + str + "%";
			break;
		case 5:
			str = value >= 0 ? "Nhanh Nh\u1eb9n+" + str
					: "Nhanh Nh\u1eb9n" + str;
			break;
		case 6:
			str = value >= 0 ? "Nhanh Nh\u1eb9n+" + str + "%"
					: "Nhanh Nh\u1eb9n" + str + "%";
			break;
		case 7:
			str = value >= 0 ? "Tr\u00ed L\u1ef1c+" + str
					: "Tr\u00ed L\u1ef1c" + str;
			break;
		case 8:
			str = value >= 0 ? "Tr\u00ed L\u1ef1c+" + str + "%"
					: "Tr\u00ed L\u1ef1c" + str + "%";
			break;
		case 9:
			str = value >= 0 ? "C\u1ea3m Tr\u00ed+" + str
					: "C\u1ea3m Tr\u00ed" + str;
			break;
		case 10:
			str = value >= 0 ? "C\u1ea3m Tr\u00ed+" + str + "%"
					: "C\u1ea3m Tr\u00ed" + str + "%";
			break;
		case 11:
			str = value >= 0 ? "HP T\u1ed1i \u0110a+" + str
					: "HP T\u1ed1i \u0110a" + str;
			break;
		case 12:
			str = value >= 0 ? "HP T\u1ed1i \u0110a+" + str + "%"
					: "HP T\u1ed1i \u0110a" + str + "%";
			break;
		case 13:
			str = value >= 0 ? "MP T\u1ed1i \u0110a+" + str
					: "MP T\u1ed1i \u0110a" + str;
			break;
		case 14:
			str = value >= 0 ? "MP T\u1ed1i \u0110a+" + str + "%"
					: "MP T\u1ed1i \u0110a" + str + "%";
			break;
		case 23:
			str = value >= 0 ? "T\u1ed1c \u0110\u1ed9 Ra \u0110\u00f2n+" + str + "%"
					: "T\u1ed1c \u0110\u1ed9 Ra \u0110\u00f2n" + str + "%";
			break;
		case 24:
			str = value >= 0 ? "Chu\u1ea9n X\u00e1c+" + str + "%"
					: "Chu\u1ea9n X\u00e1c" + str + "%";
			break;
		case 25:
			str = value >= 0 ? "Tr\u00e1nh N\u00e9 +" + str + "%"
					: "Tr\u00e1nh N\u00e9" + str + "%";
			break;
		case 26:
			str = value >= 0 ? "Chu\u1ea9n Ma Ph\u00e1p+" + str + "%"
					: "Chu\u1ea9n Ma Ph\u00e1p" + str + "%";
			break;
		case 27:
			str = value >= 0 ? "Ch\u00ed M\u1ea1ng+" + str + "%"
					: "Ch\u00ed M\u1ea1ng" + str + "%";
			break;
		case 28:
			str = value >= 0 ? "L\u1ef1c Ch\u00e9m+" + str + "%"
					: "L\u1ef1c Ch\u00e9m" + str + "%";
			break;
		case 29:
			str = value >= 0 ? "L\u1ef1c \u0110\u00e2m+" + str + "%"
					: "L\u1ef1c \u0110\u00e2m" + str + "%";
			break;
		case 30:
			str = value >= 0 ? "Ma C\u00f4ng+" + str + "%"
					: "Ma C\u00f4ng" + str + "%";
			break;
		case 31:
			str = value >= 0 ? "Ph\u00f2ng Ch\u00e9m+" + str + "%"
					: "Ph\u00f2ng Ch\u00e9m" + str + "%";
			break;
		case 32:
			str = value >= 0 ? "Ph\u00f2ng \u0110\u00e2m+" + str + "%"
					: "Ph\u00f2ng \u0110\u00e2m" + str + "%";
			break;
		case 33:
			str = value >= 0 ? "Ma Th\u1ee7+" + str + "%"
					: "Ma Th\u1ee7" + str + "%";
			break;
		case 34:
			str = value >= 0 ? "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i c\u01a1 b\u1ea3n+" + str + "%"
					: "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i c\u01a1 b\u1ea3n" + str + "%";
			break;
		case 35:
			str = value >= 0 ? "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng+" + str + "%"
					: "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng" + str + "%";
			break;
		case 37:
			str = value >= 0 ? "\u0110\u1ee1 \u0110\u00f2n+" + str + "%"
					: "\u0110\u1ee1 \u0110\u00f2n" + str + "%";
			break;
		case 38:
			str = value >= 0 ? "Th\u1ea5u R\u00f5+" + str + "%"
					: "Th\u1ea5u R\u00f5" + str + "%";
			break;
		case 39:
			str = value >= 0 ? "Ph\u00e1 Gi\u00e1p+" + str + "%"
					: "Ph\u00e1 Gi\u00e1p" + str + "%";
			break;
		case 40:
			str = value >= 0 ? "Thu\u1eabn Ph\u00e1p L\u1ef1c+" + str + "%"
					: "Thu\u1eabn Ph\u00e1p L\u1ef1c" + str + "%";
			break;
		case 41:
			str = value >= 0 ? "Ph\u1ea3n K\u00edch+" + str + "%"
					: "Ph\u1ea3n K\u00edch" + str + "%";
			break;
		case 42:
			str = value >= 0 ? "Ph\u1ea3n Ma+" + str + "%"
					: "Ph\u1ea3n Ma" + str + "%";
			break;
		case 43:
			str = value >= 0 ? "H\u00fat HP+" + str + "%"
					: "H\u00fat HP" + str + "%";
			break;
		case 44:
			str = value >= 0 ? "H\u00fat MP+" + str + "%"
					: "H\u00fat MP" + str + "%";
			break;
		case 45:
			str = value >= 0 ? "Xuy\u00ean Ma Ph\u00e1p+" + str + "%"
					: "Xuy\u00ean Ma Ph\u00e1p" + str + "%";
			break;
		case 46:
			str = value >= 0 ? "\u00c9p Chu\u1ea9n X\u00e1c+" + str + "%"
					: "\u00c9p Chu\u1ea9n X\u00e1c" + str + "%";
			break;
		case 47:
			str = value >= 0
					? "M\u1ed7i hi\u1ec7p t\u1ef1 \u0111\u1ed9ng g\u00e2y s\u00e1t th\u01b0\u01a1ng+" + str + "%HP"
					: "M\u1ed7i hi\u1ec7p t\u1ef1 \u0111\u1ed9ng g\u00e2y s\u00e1t th\u01b0\u01a1ng" + nStr + "%HP";
			break;
		case 48:
			str = value >= 0
					? "M\u1ed7i hi\u1ec7p t\u1ef1 \u0111\u1ed9ng g\u00e2y s\u00e1t th\u01b0\u01a1ng+" + str + "%MP"
					: "M\u1ed7i hi\u1ec7p t\u1ef1 \u0111\u1ed9ng g\u00e2y s\u00e1t th\u01b0\u01a1ng" + nStr + "%MP";
			break;
		case 49:
			str = value >= 0 ? "HP+" + str : "HP" + str;
			break;
		case 50:
			str = value >= 0 ? "H\u1ed3i ph\u1ee5c \u0111i\u1ec3m HP l\u1edbn nh\u1ea5t +" + str + "%"
					: "Tr\u1eeb \u0111i\u1ec3m HP l\u1edbn nh\u1ea5t" + nStr + "%";
			break;
		case 51:
			// The negative MP form prints (int) power without flags, so a change suffix is dropped
			// there.
			str = value >= 0 ? "MP+" + str : "MP" + (int) power;
			break;
		case 52:
			str = value >= 0 ? "H\u1ed3i ph\u1ee5c \u0111i\u1ec3m MP l\u1edbn nh\u1ea5t +" + str + "%"
					: "Tr\u1eeb \u0111i\u1ec3m MP l\u1edbn nh\u1ea5t" + nStr + "%";
			break;
		case 53:
			str = value >= 0 ? "T\u1ed1c \u0110\u1ed9 Ra \u0110\u00f2n+" + str
					: "T\u1ed1c \u0110\u1ed9 Ra \u0110\u00f2n" + str;
			break;
		case 54:
			str = value >= 0 ? "Chu\u1ea9n X\u00e1c+" + str
					: "Chu\u1ea9n X\u00e1c" + str;
			break;
		case 55:
			str = value >= 0 ? "Tr\u00e1nh N\u00e9 +" + str
					: "Tr\u00e1nh N\u00e9 " + str;
			break;
		case 56:
			str = value >= 0 ? "Chu\u1ea9n Ma Ph\u00e1p+" + str
					: "Chu\u1ea9n Ma Ph\u00e1p" + str;
			break;
		case 57:
			str = value >= 0 ? "\u0110i\u1ec3m Ch\u00ed M\u1ea1ng+" + str
					: "\u0110i\u1ec3m Ch\u00ed M\u1ea1ng" + str;
			break;
		case 58:
			str = value >= 0 ? "L\u1ef1c Ch\u00e9m+" + str
					: "L\u1ef1c Ch\u00e9m" + str;
			break;
		case 59:
			str = value >= 0 ? "L\u1ef1c \u0110\u00e2m+" + str
					: "L\u1ef1c \u0110\u00e2m" + str;
			break;
		case 60:
			str = value >= 0 ? "Ma C\u00f4ng+" + str
					: "Ma C\u00f4ng" + str;
			break;
		case 61:
			str = value >= 0 ? "Ph\u00f2ng Ch\u00e9m+" + str
					: "Ph\u00f2ng Ch\u00e9m" + str;
			break;
		case 62:
			str = value >= 0 ? "Ph\u00f2ng \u0110\u00e2m+" + str
					: "Ph\u00f2ng \u0110\u00e2m" + str;
			break;
		case 63:
			str = value >= 0 ? "Ma Th\u1ee7+" + str
					: "Ma Th\u1ee7" + str;
			break;
		case 64:
			str = value >= 0 ? "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i+" + str
					: "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i" + str;
			break;
		case 65:
			str = value >= 0 ? "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng+" + str
					: "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng" + str;
			break;
		case 67:
			str = value >= 0 ? "\u0110\u1ee1 \u0110\u00f2n+" + str
					: "\u0110\u1ee1 \u0110\u00f2n" + str;
			break;
		case 68:
			str = value >= 0 ? "Th\u1ea5u R\u00f5+" + str
					: "Th\u1ea5u R\u00f5" + str;
			break;
		case 69:
			str = value >= 0 ? "Ph\u00e1 Gi\u00e1p+" + str
					: "Ph\u00e1 Gi\u00e1p" + str;
			break;
		case 70:
			str = value >= 0 ? "Thu\u1eabn Ph\u00e1p L\u1ef1c+" + str
					: "Thu\u1eabn Ph\u00e1p L\u1ef1c" + str;
			break;
		case 71:
			str = value >= 0 ? "Ph\u1ea3n K\u00edch+" + str
					: "Ph\u1ea3n K\u00edch" + str;
			break;
		case 72:
			str = value >= 0 ? "Ph\u1ea3n Ma+" + str
					: "Ph\u1ea3n Ma" + str;
			break;
		case 73:
			str = value >= 0 ? "H\u00fat HP c\u01a1 b\u1ea3n+" + str
					: "H\u00fat HP c\u01a1 b\u1ea3n" + str;
			break;
		case 74:
			str = value >= 0 ? "H\u00fat MP c\u01a1 b\u1ea3n+" + str
					: "H\u00fat MP c\u01a1 b\u1ea3n" + str;
			break;
		case 75:
			str = value >= 0 ? "Xuy\u00ean Ma Ph\u00e1p+" + str
					: "Xuy\u00ean Ma Ph\u00e1p" + str;
			break;
		case 76:
			str = value >= 0 ? "\u00c9p Chu\u1ea9n X\u00e1c c\u01a1 b\u1ea3n+" + str
					: "\u00c9p Chu\u1ea9n X\u00e1c c\u01a1 b\u1ea3n" + str;
			break;
		case 77:
			str = value >= 0 ? "M\u1ed7i hi\u1ec7p t\u1ef1 h\u1ed3i HP+" + str
					: "M\u1ed7i hi\u1ec7p t\u1ef1 h\u1ed3i HP" + str;
			break;
		case 78:
			str = value >= 0 ? "M\u1ed7i hi\u1ec7p t\u1ef1 tr\u1eeb MP+" + str
					: "M\u1ed7i hi\u1ec7p t\u1ef1 tr\u1eeb MP" + str;
			break;
		case 79:
			// Case 79 names the buffer whose ID is value through getBufferString; an unknown ID
			// prints buffer_ and the number.
			str = "X\u00f3a m\u1ee5c ti\u00eau" + getBufferString(value) + "Tr\u1ea1ng th\u00e1i";
			break;
		case 80:
			str = "Trong chi\u1ebfn \u0111\u1ea5u h\u1ed3i sinh v\u00e0 h\u1ed3i HP v\u00e0 MP" + str
					+ "\u0110i\u1ec3m";
			break;
		case 81:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng \u0111i k\u00e8m k\u0129 n\u0103ng +" + str
					: "S\u00e1t th\u01b0\u01a1ng \u0111i k\u00e8m k\u0129 n\u0103ng " + str;
			break;
		case 82:
			sb.append("\u0110i k\u00e8m k\u0129 n\u0103ng");
			// source is read only here; a Skill source adds one of two words before the accuracy
			// label, chosen by skillAtkType.
			if (null != source && source instanceof Skill) {
				Skill skill = (Skill) source;
				// attack types 4 and 5 are magic, every other type is physical
				sb.append(skill.skillAtkType != 4 && skill.skillAtkType != 5 ? "V\u1eadt L\u00fd"
						: "Ma Ph\u00e1p");
			}
			str = sb.append("Chu\u1ea9n X\u00e1c" + (value >= 0 ? "+" + str : str)).toString();
			break;
		case 84:
			str = value >= 0 ? "\u0110i\u1ec3m Ch\u00ed M\u1ea1ng \u0111i k\u00e8m+" + str
					: "\u0110i\u1ec3m Ch\u00ed M\u1ea1ng \u0111i k\u00e8m" + str;
			break;
		case 85:
			str = value >= 0 ? "\u00c9p Chu\u1ea9n X\u00e1c \u0111i k\u00e8m+" + str + "%"
					: "\u00c9p Chu\u1ea9n X\u00e1c \u0111i k\u00e8m" + str + "%";
			break;
		case 86:
			str = value >= 0 ? "B\u1ecf qua +" + str + "\u0111i\u1ec3m Ph\u00e1p Th\u1ee7 c\u1ee7a m\u1ee5c ti\u00eau"
					: "B\u1ecf qua" + str + "\u0111i\u1ec3m Ph\u00e1p Th\u1ee7 c\u1ee7a m\u1ee5c ti\u00eau";
			break;
		case 87:
			str = value >= 0
					? "B\u1ecf qua " + str + "\u0111i\u1ec3m Th\u1ee7 V\u1eadt L\u00fd c\u1ee7a m\u1ee5c ti\u00eau"
					: "Ph\u00e1 Gi\u00e1p \u0111i k\u00e8m k\u0129 n\u0103ng" + str
							+ "\u0111i\u1ec3m Th\u1ee7 V\u1eadt L\u00fd";
			break;
		case 88:
			str = "X\u00f3a" + getBufferString(value) + "Tr\u1ea1ng th\u00e1i";
			break;
		case 89:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng tr\u00e2n th\u00fa+" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng tr\u00e2n th\u00fa" + str + "%";
			break;
		case 90:
			str = value >= 0 ? "HP Tr\u00e2n Th\u00fa T\u1ed1i \u0110a+" + str + "%"
					: "HP Tr\u00e2n Th\u00fa T\u1ed1i \u0110a" + str + "%";
			break;
		case 91:
			str = value >= 0 ? "MP Tr\u00e2n Th\u00fa T\u1ed1i \u0110a+" + str + "%"
					: "MP Tr\u00e2n Th\u00fa T\u1ed1i \u0110a" + str + "%";
			break;
		case 92:
			str = value >= 0 ? "S\u1ee9c M\u1ea1nh Tr\u00e2n Th\u00fa+" + str + "%"
					: "S\u1ee9c M\u1ea1nh Tr\u00e2n Th\u00fa" + str + "%";
			break;
		case 93:
			str = value >= 0 ? "Th\u1ec3 L\u1ef1c Tr\u00e2n Th\u00fa+" + str + "%"
					: "Th\u1ec3 L\u1ef1c Tr\u00e2n Th\u00fa" + str + "%";
			break;
		case 94:
			str = value >= 0 ? "Nhanh Nh\u1eb9n Tr\u00e2n Th\u00fa+" + str + "%"
					: "Nhanh Nh\u1eb9n Tr\u00e2n Th\u00fa" + str + "%";
			break;
		case 95:
			str = value >= 0 ? "Tr\u00ed L\u1ef1c Tr\u00e2n Th\u00fa+" + str + "%"
					: "Tr\u00ed L\u1ef1c Tr\u00e2n Th\u00fa" + str + "%";
			break;
		case 96:
			str = value >= 0 ? "C\u1ea3m Tr\u00ed Tr\u00e2n Th\u00fa+" + str + "%"
					: "C\u1ea3m Tr\u00ed Tr\u00e2n Th\u00fa" + str + "%";
			break;
		case 97:
			str = "H\u1ed3i sinh v\u00e0 h\u1ed3i ph\u1ee5c th\u1ec3 l\u1ef1c c\u00f9ng ph\u00e1p l\u1ef1c" + str
					+ "%";
			break;
		case 98:
			str = "Sau chi\u1ebfn \u0111\u1ea5u, t\u1ef1 h\u1ed3i HP v\u00e0 MP" + str + "%";
			break;
		case 99:
			str = "M\u1edf" + str + "\u00d4 kho";
			break;
		case 100:
			str = "Tr\u1ef1c ti\u1ebfp m\u1edf";
			break;
		case 101:
			str = "C\u1ea7n Kh\u00f3a V\u1ea1n N\u0103ng";
			break;
		case 102:
			str = "C\u1ea7n Kh\u00f3a K\u00ec B\u00ed";
			break;
		case 103:
			str = "";
			break;
		case 104:
			str = value >= 0 ? "T\u1edbi b\u1ea3n \u0111\u1ed3 th\u1ebf gi\u1edbi +" + str
					: "T\u1edbi b\u1ea3n \u0111\u1ed3 th\u1ebf gi\u1edbi" + str;
			break;
		case 105:
			str = value >= 0 ? "ToXY+" + str : "ToXY " + str;
			break;
		case 106:
			str = "";
			break;
		case 107:
			str = value >= 0 ? "C\u00e0i l\u1ea1i nhi\u1ec7m v\u1ee5+" + str
					: "C\u00e0i l\u1ea1i nhi\u1ec7m v\u1ee5" + str;
			break;
		case 108:
			str = "";
			break;
		case 109:
			str = "";
			break;
		case 111:
			str = "";
			break;
		case 112:
			str = value >= 0 ? "Danh hi\u1ec7u+" + str : "Danh hi\u1ec7u" + str;
			break;
		case 113:
			str = str + "% thay m\u1ee5c ti\u00eau \u0111\u1ee1 t\u1ea5n c\u00f4ng ch\u00e9m ";
			break;
		case 114:
			str = str + "% thay m\u1ee5c ti\u00eau \u0111\u1ee1 t\u1ea5n c\u00f4ng \u0111\u00e2m ";
			break;
		case 115:
			str = str + "% thay m\u1ee5c ti\u00eau \u0111\u1ee1 t\u1ea5n c\u00f4ng ma ph\u00e1p ";
			break;
		case 116:
			str = str + "% thay m\u1ee5c ti\u00eau \u0111\u1ee1 t\u1ea5n c\u00f4ng ph\u00f9 ch\u00fa ";
			break;
		case 117:
			str = str + "% thay m\u1ee5c ti\u00eau \u0111\u1ee1 m\u1ecdi t\u1ea5n c\u00f4ng ";
			break;
		case 118:
			str = "D\u00f9ng xong, exp tr\u00e2n th\u00fa hi\u1ec7n t\u1ea1i d\u1eaft theo +" + str;
			break;
		case 119:
			str = "D\u00f9ng xong, exp nh\u00e2n v\u1eadt +" + str;
			break;
		case 120:
			// value is stored in tenths
			str = "Exp chi\u1ebfn \u0111\u1ea5u " + value / 10 + "." + value % 10 + " l\u1ea7n";
			break;
		case 121:
			str = "Thu\u1ed9c t\u00ednh ch\u01b0a gi\u00e1m \u0111\u1ecbnh ";
			break;
		case 122:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng ki\u1ebfm+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng ki\u1ebfm" + str;
			break;
		case 123:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng \u0111ao+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng \u0111ao" + str;
			break;
		case 124:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed n\u1eb7ng+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed n\u1eb7ng" + str;
			break;
		case 125:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed d\u00e0i+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed d\u00e0i" + str;
			break;
		case 126:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng tr\u01b0\u1ee3ng+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng tr\u01b0\u1ee3ng" + str;
			break;
		case 127:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi tay kh\u00f4ng+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi tay kh\u00f4ng" + str;
			break;
		case 128:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed t\u1ea7m xa+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed t\u1ea7m xa" + str;
			break;
		case 129:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u1eadt tay c\u1ea7m+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u1eadt tay c\u1ea7m" + str;
			break;
		case 130:
			str = value >= 0 ? "L\u1ea7n T\u1ea5n C\u00f4ng+" + str : "L\u1ea7n T\u1ea5n C\u00f4ng" + str;
			break;
		case 131:
			str = "Thu\u1ed9c t\u00ednh h\u1ee3p th\u00e0nh";
			break;
		case 133:
			str = value >= 0
					? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed ki\u1ebfm, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed ki\u1ebfm, \u0110\u1ed9 B\u1ec1n " + str + "%";
			break;
		case 134:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng \u0111ao, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng \u0111ao, \u0110\u1ed9 B\u1ec1n " + str + "%";
			break;
		case 135:
			str = value >= 0
					? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed n\u1eb7ng, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed n\u1eb7ng, \u0110\u1ed9 B\u1ec1n" + str + "%";
			break;
		case 136:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed d\u00e0i, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed d\u00e0i, \u0110\u1ed9 B\u1ec1n " + str + "%";
			break;
		case 137:
			str = value >= 0
					? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed tr\u01b0\u1ee3ng, \u0110\u1ed9 B\u1ec1n +" + str
							+ "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed tr\u01b0\u1ee3ng, \u0110\u1ed9 B\u1ec1n" + str
							+ "%";
			break;
		case 138:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng tay kh\u00f4ng+" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng tay kh\u00f4ng" + str + "%";
			break;
		case 139:
			str = value >= 0
					? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed t\u1ea7m xa, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed t\u1ea7m xa, \u0110\u1ed9 B\u1ec1n " + str + "%";
			break;
		case 140:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng v\u1eadt tay c\u1ea7m, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u1eadt tay c\u1ea7m, \u0110\u1ed9 B\u1ec1n" + str + "%";
			break;
		case 141:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed, \u0110\u1ed9 B\u1ec1n" + str + "%";
			break;
		case 142:
			str = value >= 0 ? "\u0110\u1ed9 b\u1ec1n trang b\u1ecb ph\u00f2ng c\u1ee5+" + str + "%"
					: "\u0110\u1ed9 b\u1ec1n trang b\u1ecb ph\u00f2ng c\u1ee5" + str + "%";
			break;
		case 145:
			str = value >= 0 ? "H\u1ed3i HP+" + str : "H\u1ed3i HP" + str;
			break;
		case 146:
			str = value >= 0 ? "H\u1ed3i HP+" + str + "%" : "H\u1ed3i HP" + str + "%";
			break;
		case 147:
			str = value >= 0 ? "H\u1ed3i MP+" + str : "H\u1ed3i MP" + str;
			break;
		case 148:
			str = value >= 0 ? "H\u1ed3i MP+" + str + "%" : "H\u1ed3i MP" + str + "%";
			break;
		case 149: {
			// Tool.getPointValue formats value with 1 as its second argument; the sign test still
			// uses the raw value.
			String pointValue = Tool.getPointValue(value, 1);
			str = value >= 0 ? "\u0110i k\u00e8m h\u00fat HP+" + pointValue + "%"
					: "\u0110i k\u00e8m h\u00fat HP" + pointValue + "%";
			break;
		}
		case 150: {
			String pointValue = Tool.getPointValue(value, 1);
			str = value >= 0 ? "\u0110i k\u00e8m h\u00fat MP+" + pointValue + "%"
					: "\u0110i k\u00e8m h\u00fat MP" + pointValue + "%";
			break;
		}
		case 151:
			// Target labels 151 to 156 invert the sign: a positive value prints "-" and str, a
			// negative one prints "+" and nStr, the negated power.
			str = value >= 0 ? "Ph\u1ea3n K\u00edch c\u1ee7a m\u1ee5c ti\u00eau-" + str
					: "Ph\u1ea3n K\u00edch c\u1ee7a m\u1ee5c ti\u00eau+" + nStr;
			break;
		case 152:
			str = value >= 0 ? "Ph\u1ea3n Ma c\u1ee7a m\u1ee5c ti\u00eau-" + str
					: "Ph\u1ea3n Ma c\u1ee7a m\u1ee5c ti\u00eau+" + nStr;
			break;
		case 153:
			str = value >= 0 ? "\u0110\u1ee1 \u0110\u00f2n c\u1ee7a m\u1ee5c ti\u00eau-" + str
					: "\u0110\u1ee1 \u0110\u00f2n c\u1ee7a m\u1ee5c ti\u00eau+" + nStr;
			break;
		case 154:
			str = value >= 0 ? "Th\u1ea5u R\u00f5 c\u1ee7a m\u1ee5c ti\u00eau-" + str
					: "Th\u1ea5u R\u00f5 c\u1ee7a m\u1ee5c ti\u00eau+" + nStr;
			break;
		case 155: {
			// Math.abs strips the sign before formatting, and the label carries "-" for a positive
			// value and "+" for a negative one.
			String pointValue = Tool.getPointValue(Math.abs(value), 1);
			str = value >= 0 ? "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i c\u1ee7a m\u1ee5c ti\u00eau-" + pointValue
					: "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i c\u1ee7a m\u1ee5c ti\u00eau+" + pointValue;
			break;
		}
		case 156:
			str = value >= 0 ? "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng c\u1ee7a m\u1ee5c ti\u00eau-" + str
					: "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng c\u1ee7a m\u1ee5c ti\u00eau+" + nStr;
			break;
		case 157:
			str = "Khi ch\u1ee7 nh\u00e2n b\u1ecb  t\u1ea5n c\u00f4ng ch\u00e9m ," + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 158:
			str = "Khi ch\u1ee7 nh\u00e2n b\u1ecb t\u1ea5n c\u00f4ng \u0111\u00e2m," + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 159:
			str = "Khi ch\u1ee7 nh\u00e2n b\u1ecb t\u1ea5n c\u00f4ng ma ph\u00e1p," + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 160:
			str = "Khi ch\u1ee7 nh\u00e2n b\u1ecb t\u1ea5n c\u00f4ng ph\u00f9 ch\u00fa," + str
					+ "% ch\u1ecbu hi\u1ec7u \u1ee9ng t\u1ea5n c\u00f4ng cho ch\u1ee7 nh\u00e2n ";
			break;
		case 161:
			str = "Khi ch\u1ee7 nh\u1eadn b\u1ecb t\u1ea5n c\u00f4ng," + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 162:
			str = "Khi b\u1ecb t\u1ea5n c\u00f4ng ch\u00e9m, tr\u00e2n th\u00fa d\u1eaft theo" + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 163:
			str = "Khi b\u1ecb t\u1ea5n c\u00f4ng \u0111\u00e2m, tr\u00e2n th\u00fa d\u1eaft theo" + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 164:
			str = "Khi b\u1ecb t\u1ea5n c\u00f4ng ma ph\u00e1p, tr\u00e2n th\u00fa d\u1eaft theo" + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 165:
			str = "Khi b\u1ecb t\u1ea5n c\u00f4ng ph\u00f9 ch\u00fa, tr\u00e2n th\u00fa d\u1eaft theo" + str
					+ "% ch\u1ecbu hi\u1ec7u \u1ee9ng t\u1ea5n c\u00f4ng cho ch\u1ee7 nh\u00e2n ";
			break;
		case 166:
			str = "Khi b\u1ecb t\u1ea5n c\u00f4ng, tr\u00e2n th\u00fa d\u1eaft theo" + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 167:
			// value is stored in tenths
			str = "Exp nhi\u1ec7m v\u1ee5" + value / 10 + "." + value % 10 + "l\u1ea7n";
			break;
		case 168:
			str = value >= 0 ? "B\u1ecf qua Ph\u1ea3n K\u00edch+" + str : "B\u1ecf qua Ph\u1ea3n K\u00edch" + str;
			break;
		case 169:
			str = value >= 0 ? "B\u1ecf qua Ph\u1ea3n Ma+" + str : "B\u1ecf qua Ph\u1ea3n Ma" + str;
			break;
		case 170:
			str = value >= 0 ? "B\u1ecf qua \u0110\u1ee1 \u0110\u00f2n+" + str
					: "B\u1ecf qua \u0110\u1ee1 \u0110\u00f2n" + str;
			break;
		case 171:
			str = value >= 0 ? "B\u1ecf qua Th\u1ea5u R\u00f5+" + str : "B\u1ecf qua Th\u1ea5u R\u00f5" + str;
			break;
		case 172:
			str = value >= 0 ? "B\u1ecf qua Kh\u00e1ng Tr\u1ea1ng Th\u00e1i+" + str
					: "B\u1ecf qua Kh\u00e1ng Tr\u1ea1ng Th\u00e1i" + str;
			break;
		case 173:
			str = value >= 0 ? "B\u1ecf qua Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng+" + str
					: "B\u1ecf qua Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng" + str;
			break;
		case 174:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng ph\u00e1p b\u1ea3o+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng ph\u00e1p b\u1ea3o" + str;
			break;
		case 175:
			str = value >= 0
					? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed ph\u00e1p kh\u00ed, \u0110\u1ed9 B\u1ec1n +" + str
							+ "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed ph\u00e1p kh\u00ed, \u0110\u1ed9 B\u1ec1n " + str
							+ "%";
			break;
		case 176:
		case 177:
		case 179:
		case 180:
		case 181:
		case 182:
		case 185:
		case 186:
			// These types produce an empty string.
			str = "";
			break;
		case 178:
			str = value >= 0 ? "H\u1ed9 thu\u1eabn mi\u1ec5n th\u01b0\u01a1ng+" + str
					: "H\u1ed9 thu\u1eabn mi\u1ec5n th\u01b0\u01a1ng" + str;
			break;
		case 183:
			str = "C\u1ea7n Kh\u00f3a Ho\u00e0ng Kim";
			break;
		case 184:
			str = "LB Login";
			break;
		case 190:
			str = value >= 0 ? "D\u00f9ng s\u00fang c\u00f4ng+" + str : "D\u00f9ng s\u00fang c\u00f4ng" + str;
			break;
		case 191:
			str = value >= 0 ? "ST, \u0110\u1ed9 B\u1ec1n v\u0169 kh\u00ed S\u00fang+" + str + "%"
					: "ST, \u0110\u1ed9 B\u1ec1n v\u0169 kh\u00ed S\u00fang" + str + "%";
			break;
		default:
			// Any unlisted type, including 15 to 22, 36, 66 and 83, gets this text with the raw
			// type and value.
			str = "Ch\u01b0a bi\u1ebft power_" + powerType + "_" + value;
			break;
		}

		return str;
	}


    /**
     * Bounds-checked lookup: codes 0 to 4 return skillTypeText; anything else returns skillType_
     * and the code, e.g. skillType_7.
     */
    public static String getSkillTypeString(byte skillType) {
        return ((skillType < 0) || (skillType >= skillTypeText.length)) ? "skillType_" + skillType : skillTypeText[skillType];
    }

    /**
     * Codes 0 to 25 return skillWeaponText; others return weapon_ and the code.
     */
    public static String getSkillWeaponString(byte weaponType) {
        return ((weaponType < 0) || (weaponType >= skillWeaponText.length)) ? "weapon_" + weaponType : skillWeaponText[weaponType];
    }

    /**
     * Groups an area into a search side: 10..19, 31 and 32 give 1 (enemy); 20..29, 33, 34 and 36
     * give 2 (friend); 30 gives 3 (self); 35 gives 4 (owner); every other area, including 0..9,
     * 37, 38 and -1, gives 0. Example: area 13 gives 1, area 37 gives 0.
     */
    public static int getSearchTypeByArea(byte area) {
        return ((((area >= 10) && (area <= 19)) || (area == 31)) || (area == 32)) ? 1 : (((((area >= 20) && (area <= 29)) || (area == 33)) || (area == 34)) || (area == 36)) ? 2 : (area == 30) ? 3 : (area == 35) ? 4 : 0;
    }

    /**
     * Target count for an area: 2 for the two-person shapes and 38, 3 to 6 for larger shapes, -1
     * for the whole-side areas 9, 19, 29, 36 and 37, and 1 for everything else, which covers
     * single targets, 30 to 35 and unknown codes. Shapes 6 and 7 both count 4.
     */
    public static int getSkillAreaPlayerNum(byte area) {
        switch (area) {
            case 1:
            case 2:
            case 11:
            case 12:
            case 21:
            case 22:
            case 38:
                return 2;
            case 3:
            case 13:
            case 23:
                return 3;
            case 4:
            case 6:
            case 7:
            case 14:
            case 16:
            case 17:
            case 24:
            case 26:
            case 27:
                return 4;
            case 5:
            case 15:
            case 25:
                return 5;
            case 8:
            case 18:
            case 28:
                return 6;
            case 9:
            case 19:
            case 29:
            case 36:
            case 37:
                return -1;
        }
        return 1;
    }

    /**
     * Takes an int, unlike the byte getters, so callers can pass -1 (SKILL_AREA_CURSOR_ALL) and
     * get skillArea_-1.
     */
    public static String getSkillAreaString(int area) {
        return ((area < 0) || (area >= skillAreaText.length)) ? "skillArea_" + area : skillAreaText[area];
    }

    /**
     * Positions 0 to 2 return skillPositionText; others return skillPos_ and the code.
     */
    public static String getSkillPositionString(byte position) {
        return ((position < 0) || (position >= skillPositionText.length)) ? "skillPos_" + position : skillPositionText[position];
    }

    /**
     * Out-of-range grades, -1 from gradeGoods included, return one fixed fallback label instead of
     * a tagged one; isSeventy changes only grade 1.
     */
    public static String getGradeString(byte grade, boolean isSeventy) {
        return ((grade < 0) || (grade >= gradeText.length)) ? "Tất cả" : (isSeventy && (grade == 1)) ? "Ưu tú" : gradeText[grade];
    }

    /**
     * Fixed colour per grade 0 to 4; any other grade gets 16777215.
     */
    public static int getGradeColor(int grade) {
        switch (grade) {
            case 0:
                return 15066597;
            case 1:
                return 4978754;
            case 2:
                return 4369912;
            case 3:
                return 16753920;
            case 4:
                return 12991465;
        }
        return 16777215;
    }

    /**
     * Returns the template with its %U placeholder unfilled.
     */
    public static String getMonsterAIConditionString(byte condition) {
        return ((condition < 0) || (condition >= monsterAIConditionText.length)) ? "condition_" + condition : monsterAIConditionText[condition];
    }

    public static String getMonsterAIString(byte condition) {
        return ((condition < 0) || (condition >= monsterAIText.length)) ? "AI_" + condition : monsterAIText[condition];
    }

    public static String getMonsterTypeString(byte monsterType) {
        return ((monsterType < 0) || (monsterType >= monsterTypeText.length)) ? "monsterType_" + monsterType : monsterTypeText[monsterType];
    }

    public static String getMonsterGroupTypeString(byte groupType) {
        return ((groupType < 0) || (groupType >= monsterGroupTypeText.length)) ? "groupType_" + groupType : monsterGroupTypeText[groupType];
    }

    public static String getItemTypeString(byte itemType) {
        return ((itemType < 0) || (itemType >= itemTypeText.length)) ? "itemtype_" + itemType : itemTypeText[itemType];
    }

    /**
     * One-hand test: at least one hand is filled, either not both hands are positive or one of
     * them holds type 24, and at least one hand holds a non-heavy type. 13 with -1 gives true; 14
     * with -1 gives false because 14 is not on the non-heavy list; 13 with 15 gives false since
     * both hands are positive and neither is 24.
     */
    public static boolean isOneHandWeapon(int leftHand, int rightHand) {
        return ((!isNullHand(leftHand, rightHand)) && ((!isTwoHand(leftHand, rightHand)) || (leftHand == 24) || (rightHand == 24))) && (isNoHeavyTypeWeapon(leftHand) || isNoHeavyTypeWeapon(rightHand));
    }

    /**
     * Accepts 13, 15, 17, 21 and 35, the one-hand sword, blade, heavy, crossbow and gun codes.
     */
    public static boolean isNoHeavyTypeWeapon(int weaponType) {
        return (weaponType > 0) && ((weaponType == 13) || (weaponType == 15) || (weaponType == 17) || (weaponType == 21) || (weaponType == 17) || (weaponType == 35));
    }

    /**
     * Accepts the two-hand forms 14, 16, 18, 22 and 36, plus 19, 20, 23 and 34.
     */
    public static boolean isHeavyTypeWeapon(int weapongType) {
        return (weapongType > 0) && ((weapongType == 14) || (weapongType == 16) || (weapongType == 18) || (weapongType == 19) || (weapongType == 20) || (weapongType == 22) || (weapongType == 23) || (weapongType == 34) || (weapongType == 36));
    }

    /**
     * A negative hand value counts as empty; 0 counts as neither empty here nor filled in
     * isTwoHand.
     */
    public static boolean isNullHand(int leftHand, int rightHand) {
        return (leftHand < 0) && (rightHand < 0);
    }

    public static boolean isTwoHand(int leftHand, int rightHand) {
        return (leftHand > 0) && (rightHand > 0);
    }

    /**
     * The isValid* checks pass when either hand holds the given ITEM_TYPE_ code, so 13 with -1 and
     * -1 with 13 both count as a one-hand sword.
     */
    public static boolean isValidSword(int leftHand, int rightHand) {
        return isValidOneSword(leftHand, rightHand) || isValidTwoSword(leftHand, rightHand);
    }

    public static boolean isValidBlade(int leftHand, int rightHand) {
        return isValidOneBlade(leftHand, rightHand) || isValidTwoBlade(leftHand, rightHand);
    }

    public static boolean isValidHeavy(int leftHand, int rightHand) {
        return isValidOneHeavy(leftHand, rightHand) || isValidTwoHeavy(leftHand, rightHand);
    }

    public static boolean isValidCrossrow(int leftHand, int rightHand) {
        return isValidOneCrossrow(leftHand, rightHand) || isValidTwoCrossrow(leftHand, rightHand);
    }

    public static boolean isValidGun(int leftHand, int rightHand) {
        return isValidOneGun(leftHand, rightHand) || isValidTwoGun(leftHand, rightHand);
    }

    public static boolean isValidLance(int leftHand, int rightHand) {
        return (20 == leftHand) || (20 == rightHand);
    }

    public static boolean isValidOneSword(int leftHand, int rightHand) {
        return (13 == leftHand) || (13 == rightHand);
    }

    public static boolean isValidTwoSword(int leftHand, int rightHand) {
        return (14 == leftHand) || (14 == rightHand);
    }

    public static boolean isValidOneBlade(int leftHand, int rightHand) {
        return (15 == leftHand) || (15 == rightHand);
    }

    public static boolean isValidTwoBlade(int leftHand, int rightHand) {
        return (16 == leftHand) || (16 == rightHand);
    }

    public static boolean isValidOneHeavy(int leftHand, int rightHand) {
        return (17 == leftHand) || (17 == rightHand);
    }

    public static boolean isValidTwoHeavy(int leftHand, int rightHand) {
        return (18 == leftHand) || (18 == rightHand);
    }

    public static boolean isValidOneCrossrow(int leftHand, int rightHand) {
        return (21 == leftHand) || (21 == rightHand);
    }

    public static boolean isValidTwoCrossrow(int leftHand, int rightHand) {
        return (22 == leftHand) || (22 == rightHand);
    }

    public static boolean isValidBow(int leftHand, int rightHand) {
        return (23 == leftHand) || (23 == rightHand);
    }

    public static boolean isValidStaff(int leftHand, int rightHand) {
        return (19 == leftHand) || (19 == rightHand);
    }

    public static boolean isValidBall(int leftHand, int rightHand) {
        return (34 == leftHand) || (34 == rightHand);
    }

    public static boolean isValidOneGun(int leftHand, int rightHand) {
        return (35 == leftHand) || (35 == rightHand);
    }

    public static boolean isValidTwoGun(int leftHand, int rightHand) {
        return (36 == leftHand) || (36 == rightHand);
    }

    public static String getSexString(byte sex) {
        return ((sex < 0) || (sex >= sexTEXT.length)) ? "sex_" + sex : sexTEXT[sex];
    }

    public static String getRaceString(int race) {
        return ((race < 0) || (race >= raceText.length)) ? "race_" + race : raceText[race];
    }

    public static String getJobString(byte job) {
        return ((job < 0) || (job >= jobText.length)) ? "job_" + job : jobText[job];
    }

    public static String getJobInfoString(byte job) {
        return ((job < 0) || (job >= jobInfoText.length)) ? "jobinfo_" + job : jobInfoText[job];
    }

    /**
     * Returns raceJobList[race][index] for a valid race and index, e.g. race 0 and index 1 give 2;
     * any out-of-range race or index gives 3.
     */
    public static byte getJobByRace(int race, int index) {
        if ((race >= 0) && (race < raceJobList.length)) {
            byte[] raceJob = raceJobList[race];
            if ((raceJob == null) || (index < 0) || (index >= raceJob.length)) {
                return (byte) 3;
            }
            return raceJobList[race][index];
        }
        return (byte) 3;
    }

    /**
     * 7, 8 and 9 are the pet job codes.
     */
    public static boolean isPetJob(byte job) {
        return (job == 7) || (job == 8) || (job == 9);
    }

    /**
     * Out-of-range ranks give an empty string, and rank 0 gives "--" instead of rankText[0].
     */
    public static String getRankString(byte rank) {
        return ((rank < 0) || (rank >= rankText.length)) ? "" : (rank == 0) ? "--" : rankText[rank];
    }

    /**
     * Index 0 returns "Lv" instead of buildingText[0]; getBuildingText2 returns its own text for
     * 0.
     */
    public static String getBuildingText(int index) {
        return ((index < 0) || (index >= buildingText.length)) ? "building_" + index : (index == 0) ? "Lv" : buildingText[index];
    }

    public static String getBuildingText2(int index) {
        return ((index < 0) || (index >= buildingText.length)) ? "building_" + index : (index == 0) ? "Q.Gia" : buildingText[index];
    }

    public static String getSearchMemText(int searchType) {
        return ((searchType < 0) || (searchType >= searchMemText.length)) ? "searchMem_" + searchType : searchMemText[searchType];
    }

    public static String getAtkTypeString(byte type) {
        return ((type < 0) || (type >= AtkTypeText.length)) ? "atkType_" + type : AtkTypeText[type];
    }

    /**
     * Every value up to 3 counts as physical, negative values included.
     */
    public static boolean isPhysicalAtkType(byte type) {
        return type <= 3;
    }

    /**
     * Single status bit for a buffer ID: 21 gives 1 << 21 = 2097152; ID 0 gives 0, so no status
     * bit ever matches buffer 0.
     */
    public static int getBufferBitValue(int index) {
        return index == 0 ? 0 : 1 << index;
    }

    public static String getBufferString(int index) {
        return ((index < 0) || (index >= bufferText.length)) ? "buffer_" + index : bufferText[index];
    }

    public static byte getBufferType(int buffer) {
        return getBufferType(buffer, false);
    }

    /**
     * Debuffs are IDs 1 to 10 and 30; with isBitValue the test runs on the bit values 1 << 1 to 1
     * << 10 and 1 << 30 instead. Bit value 256 (1 << 8) lies in 2..1024 and returns 26; IDs 0 and
     * 11 return 25.
     */
    public static byte getBufferType(int buffer, boolean isBitValue) {
        return ((isBitValue ? (buffer >= getBufferBitValue(1)) && (buffer <= getBufferBitValue(10)) : (buffer >= 1) && (buffer <= 10)) || ((isBitValue ? buffer == getBufferBitValue(30) : buffer == 30))) ? (byte) 26 : (byte) 25;
    }

    public static String getBufferInfoString(int index) {
        return ((index < 0) || (index >= bufferInfoText.length)) ? "buffer_" + index : bufferInfoText[index];
    }

    public static boolean isHairItem(int fashionID) {
        return (fashionID >= 40100) && (fashionID <= 40199);
    }

    public static boolean isFaceItem(int fashionID) {
        return (fashionID >= 40200) && (fashionID <= 40249);
    }

    public static final boolean isChangeJobItem(int itemId) {
        return (itemId >= 41100) && (itemId <= 41110);
    }

    /**
     * Repeats the private SKILL_SHOP_COUNTRY_ bounds, both inclusive.
     */
    public static boolean isCountrySkillShop(short shopId) {
        return (((shopId >= 1500) && (shopId <= 1999))) || ((shopId >= 3500) && (shopId <= 3999));
    }

    /**
     * 1..1999 gives 0 (player), 2000..3999 gives 1 (pet), anything else, including 0, negatives
     * and 4000 upwards, gives 2. Example: 2500 gives 1.
     */
    public static byte getTypeBySkillShopID(int shopID) {
        int type = (shopID < 1) || (shopID >= 2000) ? ((shopID < 2000) || (shopID >= 4000)) ? 2 : 1 : 0;
        return (byte) type;
    }

    /**
     * Exclusive upper bounds: 4999 gives 0, 5000 gives 1, 6999 gives 2, 7000 and above give 3;
     * negative IDs give 0.
     */
    public static byte getTypeBySkillID(short skillID) {
        return (skillID < 5000) ? (byte) 0 : (skillID < 6000) ? (byte) 1 : (skillID < 7000) ? (byte) 2 : (byte) 3;
    }

    /**
     * True for the pet talent bands 5000..6999.
     */
    public static boolean isPetTalentSkill(short skillID) {
        byte skillUIID = getTypeBySkillID(skillID);
        return (skillUIID == 1) || (skillUIID == 2);
    }

    public static final boolean isEscortMap(int id) {
        return id == 999;
    }

    public static final boolean isCountryWarMap(int id) {
        return id == 998;
    }

    /**
     * Fixed map bands, inclusive at both ends and matching the MAP_ID_ constants; escort 999 and
     * country war 998 also pass isCommonMap.
     */
    public static boolean isCommonMap(int id) {
        return (id >= 1) && (id <= 999);
    }

    public static boolean isCityMap(int id) {
        return (((id >= 1000) && (id <= 2999))) || ((id >= 3000) && (id <= 4999));
    }

    public static boolean isAllocateCityMap(int id) {
        return (id >= 10000) && (id <= 19999);
    }

    public static boolean isCountryMap(int id) {
        return (((id >= 5000) && (id <= 5499))) || ((id >= 5500) && (id <= 5999));
    }

    public static boolean isAllocateCountryMap(int id) {
        return (id >= 20000) && (id <= 29999);
    }

    public static boolean isMirrorMap(int id) {
        return (id >= 6000) && (id <= 6099);
    }

    public static boolean isAllocateMirrorMap(int id) {
        return (id >= 30000) && (id <= 31999);
    }

    public static String getMercenaryFightString(int type) {
        return ((type < 0) || (type >= mercenaryFight.length)) ? "mercenaryFight_" + type : mercenaryFight[type];
    }

    /**
     * Exclusive upper bounds: compose is 10050..10899, integral 10040..10049, arena 10020..10029,
     * sky arena 10901..10909, so the _END value of each range is not included.
     */
    public static final boolean isComposeShop(short id) {
        return (id >= 10050) && (id < 10900);
    }

    public static final boolean isIntegralShop(short id) {
        return (id >= 10040) && (id < 10050);
    }

    public static final boolean isArenaShop(short id) {
        return (id >= 10020) && (id < 10030);
    }

    public static final boolean isSkyArenaShop(short id) {
        return (id >= 10901) && (id < 10910);
    }

    /**
     * Two inclusive bands each, country and non-country: VIP is 23000..23020 and 2000..2020, and
     * the next predicate uses 23021..23040 and 2021..2040.
     */
    public static boolean isVipShop(short id) {
        return (((id >= 23000) && (id <= 23020))) || ((id >= 2000) && (id <= 2020));
    }

    public static boolean isSuperQQShop(short id) {
        return (((id >= 23021) && (id <= 23040))) || ((id >= 2021) && (id <= 2040));
    }

    /**
     * Pet shops 10911..10999 and furnace shops 11001..11039, upper bounds exclusive.
     */
    public static final boolean isPetShop(short id) {
        return (id >= 10911) && (id < 11000);
    }

    public static final boolean isFurnaceShop(short id) {
        return (id >= 11001) && (id < 11040);
    }

    /**
     * Soldier shops include the country soldier band 21000..21999, so isSoldierShop is true
     * whenever isCountrySoldierShop is.
     */
    public static boolean isSoldierShop(short id) {
        return (id >= 20001) && (id <= 21999);
    }

    public static boolean isCountrySoldierShop(short id) {
        return (id >= 21000) && (id <= 21999);
    }

    /**
     * The country band 22000..23999 contains the VIP, enchant, enchant-country, advanced and
     * guess-game country ranges, so several predicates can be true for one ID.
     */
    public static boolean isCountryShop(short id) {
        return (id >= 22000) && (id <= 23999);
    }

    public static boolean isEnchantShop(short id) {
        return (id >= 23100) && (id < 23200);
    }

    public static boolean isEnchantCountryShop(short id) {
        return (id >= 23200) && (id <= 23299);
    }

    /**
     * Accepts 23400 through 23498.
     */
    public static boolean isAdvancedShop(short id) {
        return (id >= 23400) && (id < 23499);
    }

    /**
     * Tool.isArrayIndexOutOfBounds decides the fallback for each array getter here and below: null
     * for this text, -1 for goodsType, the last entry for goodsIcon.
     */
    public static String getGoodsTypeText(int type) {
        return Tool.isArrayIndexOutOfBounds(type, goodsTypeText) ? null : goodsTypeText[type];
    }

    public static byte getGoodsType(int type) {
        return Tool.isArrayIndexOutOfBounds(type, goodsType) ? (byte) -1 : (byte) goodsType[type];
    }

    public static int getGoodsIcon(int type) {
        return Tool.isArrayIndexOutOfBounds(type, goodsIcon) ? goodsIcon[goodsIcon.length - 1] : goodsIcon[type];
    }

    public static String getPurchaseTypeText(int type) {
        return Tool.isArrayIndexOutOfBounds(type, purchaseTypeText) ? null : purchaseTypeText[type];
    }

    public static byte getPurchaseType(int type) {
        return Tool.isArrayIndexOutOfBounds(type, purchaseType) ? (byte) -1 : purchaseType[type];
    }

    /**
     * Out-of-range types fall back to the first icon, so purchase position 4 shows 34.
     */
    public static int getPurchaseIcon(int type) {
        return Tool.isArrayIndexOutOfBounds(type, purchaseIcon) ? purchaseIcon[0] : purchaseIcon[type];
    }

    /**
     * Falls back to entry 0 rather than a tagged string.
     */
    public static String getGoodsLevelText(byte level) {
        return Tool.isArrayIndexOutOfBounds(level, goodsLevelText) ? goodsLevelText[0] : goodsLevelText[level];
    }

    public static String getNearStr(int index) {
        return Tool.isArrayIndexOutOfBounds(index, NEARSTR) ? "near_" + index : NEARSTR[index];
    }

    /**
     * Indices above 10 give an empty string before the bounds check; 5 to 10 give admin_ and the
     * index.
     */
    public static String getAdminStr(int index) {
        return index > 10 ? "" : Tool.isArrayIndexOutOfBounds(index, ADMINSTR) ? "admin_" + index : ADMINSTR[index];
    }

    public static String getCountryBookText(int index) {
        return Tool.isArrayIndexOutOfBounds(index, countryBooks) ? "countryBook_" + index : countryBooks[index];
    }

    /**
     * Only types 1, 2 and 3 skip the lock check; every other value, 0 and negatives included,
     * needs it.
     */
    public static boolean isNeedLockVerify(byte type) {
        return (type != 1) && (type != 2) && (type != 3);
    }

    /**
     * Repeats the private BATTLE_NET_START and BATTLE_NET_END bounds, inclusive.
     */
    public static boolean isNetBattleID(int id) {
        return (id >= 10000) && (id <= 15000);
    }

    /**
     * Prefixes count to the resource word for ITEM_ID_WOOD, STONE and IRON (1000 to 1002) with no
     * space between; any other type gets the error text whatever the count.
     */
    public static String getResourseText(int type, int count) {
        String ret = "";
        switch (type) {
            case 1000:
                ret = String.valueOf(count) + "Gỗ";
                break;
            case 1001:
                ret = String.valueOf(count) + "Đá";
                break;
            case 1002:
                ret = String.valueOf(count) + "Sắt";
                break;
            default:
                ret = "Dữ liệu lỗi ";
        }
        return ret;
    }

    /**
     * Inclusive 23600..23699, the SHOP_MINIGAME_ band.
     */
    public static boolean isGuessGameShop(short id) {
        return (id >= 23600) && (id <= 23699);
    }
}
