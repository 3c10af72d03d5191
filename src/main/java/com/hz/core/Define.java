package com.hz.core;

/**
 * Holds only primitive static final constants with constant initializers, so other classes get the
 * values inlined at compile time and must be recompiled when one changes.
 */
public class Define {

    public static final int LANG_ZHCN = 0;
	public static final int LANG_ZHHK = 1;
	public static final int LANG_EN = 2;
	public static final int LANG_JPN = 3;
	public static final int LANG_IND = 4;
	public static final int LANG_YN = 5;
	/**
	 * The default is the last language id, 5.
	 */
	public static final int LANG_DEFAULT = LANG_YN;
	public static final byte ERROR = -1;	
	
	public static final byte GRADE_0 = 0;
	public static final byte GRADE_1 = 1;
	public static final byte GRADE_2 = 2;
	public static final byte GRADE_3 = 3;
	public static final byte GRADE_4 = 4;
	public static final int JUMP_MAP_DATA_FLAG = 64;
	public static final int DATA_END = 32;
	public static final byte CLIENT_TYPE_NULL = 0;
	public static final byte CLIENT_TYPE_JAR = 1;
	public static final byte CLIENT_TYPE_ANDROID = 2;
	public static final byte CLIENT_TYPE_IOS = 3;
	/**
	 * Each _NEW client type is the older one plus 3: JAR 1 → 4, ANDROID 2 → 5, IOS 3 → 6.
	 */
	public static final byte CLIENT_TYPE_JAR_NEW = 4;
	public static final byte CLIENT_TYPE_ANDROID_NEW = 5;//new
	public static final byte CLIENT_TYPE_IOS_NEW = 6;//new
	
	//=== job
	public static final byte JOB_RANGER = 1;
	public static final byte JOB_XIUZHEN = 2;
	public static final byte JOB_WARRIOR = 3;
	public static final byte JOB_WIZARD = 4;
	public static final byte JOB_NEW = 5;//new
	public static final byte JOB_BACKUP2 = 6;
	/**
	 * The pet jobs 7–9 share one numbering with the player jobs, so job values must stay unique
	 * across both.
	 */
	public static final byte JOB_PET_WIL = 7;
	public static final byte JOB_PET_STR = 8;
	public static final byte JOB_PET_AGI = 9;
	public static final byte JOB_BACKUP3 = 10;
	
	//=== client
	public static final int DATA_PLAYER_DETAIL = 0x0002;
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
	 * These are declared out of value order. Sorted they run 0x8000, 0x10000, 0x20000, 0x40000,
	 * 0x80000, 0x100000, 0x200000, 0x400000, continuing the single-bit series above.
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
	 * Bit mask of the data parts sent at login:
	 * 0x0002|0x0004|0x0008|0x0010|0x0020|0x10000|0x100000|0x400000 = 0x51003E.
	 * DATA_PLAYER_MISSION_BYTE is declared further down, so it is written qualified as
	 * Define.DATA_PLAYER_MISSION_BYTE. Using the bare name of a field declared later is a compile
	 * error. Because that field is a compile-time constant, its real value 0x0004 is used here,
	 * not a default 0.
	 */
	public static final int LOGIN_DATA_FLAG = DATA_PLAYER_DETAIL|Define.DATA_PLAYER_MISSION_BYTE|DATA_PLAYER_MISSION|DATA_PLAYER_ITEM
			|DATA_PLAYER_SKILL|DATA_NOTICE|DATA_FORMATION|DATA_TURN_MONSTER;
	
	//=== 功能开关
	public static final short IS_OPEN_TYPE_BONUS_ONLINE = 1;//在线领取奖励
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
	 * Bit 0x0004, between DATA_PLAYER_DETAIL and DATA_PLAYER_MISSION. It belongs to the DATA_ mask
	 * series even though it is declared here.
	 */
	public static final int DATA_PLAYER_MISSION_BYTE = 0x0004;
	public static final int ID_PER_AREA = 50000000;
	public static final byte ACTOR_LEAVE_TYPE_BACKTOLIST = 1;
	public static final byte ACTOR_LEAVE_TYPE_BACKTOLOGINLIST = 2;
	public static final byte ACTOR_LEAVE_TYPE_BACKTOLOGIN = 3;
	public static final byte ACTOR_LEAVE_TYPE_KICKTOLIST = 4;
	public static final byte ACTOR_LEAVE_TYPE_KICKTOLOGIN = 5;
	public static final byte ACTOR_LEAVE_TYPE_SELFKICK = 6;
	public static final byte ACTOR_LEAVE_TYPE_SESSIONCLOSE = 7;
	
	public static final int CHAT_TYPE_WORLD = 1;
	public static final int CHAT_TYPE_MAP = 2;
	public static final int CHAT_TYPE_COUNTRY = 3;
	public static final int CHAT_TYPE_TEAM = 4;
	public static final int CHAT_TYPE_PRIVATE = 5;
	public static final int CHAT_TYPE_SYSTEM = 6;
	public static final int CHAT_TYPE_UNION = 7;
	public static final int CHAT_TYPE_SERVER = 8;
	/**
	 * CHAT_TYPE_ALL (10) is declared after this one and 9 has no name, so chat types are not one
	 * contiguous run in declaration or value order.
	 */
	public static final int CHAT_TYPE_NOTHING = 11;
	public static final int CHAT_TYPE_ALL = 10;
	
	public static final int ADMIN_1 = 1;//换头,换身上的衣服
	public static final int ADMIN_2 = 2;//加所有属性
	public static final int ADMIN_3 = 3;//加物品
	public static final int ADMIN_4 = 4;//打开指定地图， 指定地图id
	/**
	 * Only ADMIN_1 to ADMIN_4 are defined below this bound of 10.
	 */
	public static final int ADMIN_MAX = 10;
	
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
	 * The hair and face ranges are adjacent and do not overlap: 40100–40199, then 40200–40249.
	 */
	public static final int ITEM_ID_HAIR_START = 40100;
	public static final int ITEM_ID_HAIR_END = 40199;
	public static final int ITEM_ID_FACE_START = 40200;
	public static final int ITEM_ID_FACE_END = 40249;
	
	/**
	 * The four clothing ids and ITEM_ID_NEW below all fall inside 41100–41110.
	 */
	public static final int ITEM_ID_JOB_START = 41100;
	public static final int ITEM_ID_JOB_END = 41110;
	public static final int ITEM_ID_NEW = 41104;

	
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
	/**
	 * Each job's clothing id equals ITEM_ID_JOB_START + job − 1. JOB_RANGER 1 gives 41100 and
	 * JOB_WIZARD 4 gives 41103. ITEM_ID_NEW 41104 matches JOB_NEW 5 the same way.
	 */
	public static final int ITEM_ID_RANGER = 41100;//服装
	public static final int ITEM_ID_XIUZHEN = 41101;//服装
	public static final int ITEM_ID_WARRIOR = 41102;//服装
	public static final int ITEM_ID_WIZARD = 41103;//服装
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
	 * Weapon types run 13–24 and also 34–36 (ball and the two guns), so a 13–24 range test alone
	 * misses those. Armor slots are 0–12.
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
	public static final byte ITEM_TYPE_WEAPON_BALL = 34;
	public static final byte ITEM_TYPE_WEAPON_ONEHAND_GUN = 35;
	public static final byte ITEM_TYPE_WEAPON_TWOHAND_GUN = 36;
	public static final byte ITEM_TYPE_OTHER = 37;
	
	public static final byte BALL_WEAPON_ID_AREA = 25;
	public static final byte BALL_WEAPON_ID_ONEHAND_GUN = 26;
	public static final byte BALL_WEAPON_ID_TWOHAND_GUN = 27;
	
	public static final int ITEM_ID_PET = 24;
	public static final int ITEM_ID_PET_ADD_SKILL = 40020;//宠物技能书
	public static final int ITEM_ID_SPEAK = 40017;//小喇叭
	public static final int ITEM_ID_SPEAK2 = 42016;//小喇叭
	public static final byte ATKTYPE_STR = 0;//近战物理
	public static final byte ATKTYPE_RANGE_STR = 1;
	public static final byte ATKTYPE_AGI = 2;//远程物理
	public static final byte ATKTYPE_RANGE_AGI = 3;
	public static final byte ATKTYPE_MAGIC = 4;//攻击系
	public static final byte ATKTYPE_CURSE = 5;//诅咒系
	public static final byte ATKTYPE_BLESS = 6;//祝福系
	
	
	public static final byte GAME_TYPE_GUESS = 0;
	public static final byte GAME_TYPE_PLUMBER = 1;
	

	public static final byte BATTLE_NORMAL = 0;
	public static final byte BATTLE_BOSS = 1;
	public static final byte BATTLE_NPC = 2;
	public static final byte BATTLE_VIP = 3;
	
	public static final byte BIND_SETTING_SMS = 1;
	public static final byte BIND_SETTING_12114 = 2;
	
	public static final byte BIND_SETTING_FUNCTION_RESET = 1;
	public static final byte BIND_SETTING_FUNCTION_FIND = 2;
	public static final byte BIND_SETTING_FUNCTION_CLEAN = 3;
	public static final byte BIND_SETTING_FUNCTION_BIND = 4;
	
	
	public static final byte ANIME_NORMAL = 0;//普通
	public static final byte ANIME_ALL = 1;//群体
	public static final byte ANIME_POINT = 2;//指点
	public static final byte ANIME_FRONT = 3;//点阵
	
	public static final byte ANIME_TYPE_PHYSIC = 0;//物理
	public static final byte ANIME_TYPE_MAGIC = 1;//魔法
	public static final byte ANIME_TYPE_USE_ITEM = 2;//使用道具
	public static final byte ANIME_TYPE_BACKUP = 3;//后备
	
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
	 * Continues the CONDITION_ series below, where CONDITION_PLAYER_COUNT is 5, not the AI_ target
	 * series above. It must stay distinct from the other CONDITION_ values.
	 */
	public static final int CONDITION_MONSTER_COUNT = 6;//敌方怪物数量
	
	//===buffer
	public static final byte BUFFER_NONE = 0;//无效果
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
	 * These two category values share one numbering with the single effects, so 25 and 26 cannot
	 * be reused for a new effect.
	 */
	public static final byte BUFFER_TYPE_BUFF = 25;//增益
	public static final byte BUFFER_TYPE_DEBUFF = 26;//减益
	/**
	 * Declared out of value order: BUFFER_RESIST_DIE_1HP is 27 and these two are 28 and 29. Buffer
	 * ids 0–30 are all distinct.
	 */
	public static final byte BUFFER_RESIST_DIE_FULLHP = 28;
	public static final byte BUFFER_RESIST_DIE_DELAY = 29;
	public static final byte BUFFER_RESIST_DIE_1HP = 27;
	public static final byte BUFFER_DIE_CANNOT_RELIVE = 30;
	public static final int CONDITION_NONE = 0;
	public static final int CONDITION_HP_BELOW = 1;
	public static final int CONDITION_HP_HIGH = 2;
	public static final int CONDITION_HELP_RATE = 3;
	public static final int CONDITION_ROUND = 4;
	public static final int CONDITION_PLAYER_COUNT = 5;
	
	
	
	public static final int LUCKMONEY_RKL_TYPE1 = 1;
	
	public static final int ITEM_ID_CHANGE_NAME = 40016;//修改名字
	public static final int ITEM_ID_SP_POINT_ADD = 42002;//SP加点
	public static final int ITEM_ID_CHANGE_SEX = 42000;//变性
	public static final int ITEM_ID_CP_POINT_ADD = 42001;//CP加点
	public static final int ITEM_ID_PROSPERITY_DEGREE_POINT_ADD = 42003;//繁荣度加点
	
	public static final int BACK_ERROR_DUR = -400;//背着装备卸不掉了
	public static final int BACK_ERROR_NULL_HAND = -401;
	
	public static final int BACK_ERROR_HIGH_KEY4 = -47;
	public static final int BACK_ERROR_HIGH_KEY3 = -48;
	public static final int BACK_ERROR_IDENTIFY_KEY = -49;
	
	public static final byte BAG_CHECKUP_RESULT_NEW = 1;//新增
	public static final byte BAG_CHECKUP_RESULT_UPDATE = 2;//更新
	public static final byte BAG_CHECKUP_RESULT_ASK = 3;//询问更新
	
	
	public static final byte DONATE_TYPE_MONEY3 = 1;
	public static final byte DONATE_TYPE_MONEY1 = 2;
	public static final byte DONATE_TYPE_WOOD = 3;
	public static final byte DONATE_TYPE_STONE = 4;
	public static final byte DONATE_TYPE_IRON = 5;
	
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
	 * Lies inside FURNACE_START..FURNACE_END (11001–11040), so ids 11020–11040 are the upper part
	 * of that range.
	 */
	public static final short FURNACE_COUNTRY_START = 11020;
	public static final short FURNACE_START = 11001;
	public static final short FURNACE_END = 11040;
	
	// battle
	private static final short BATTLE_NET_START = 10000;
	private static final short BATTLE_NET_END = 15000;
}
