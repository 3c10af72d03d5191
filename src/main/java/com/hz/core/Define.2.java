package com.hz.core;

public class Define {
	/**
	 * Declared as byte while every other POWER_ code is short; the 0 widens unchanged. All POWER_
	 * codes in this class are distinct even though their declaration order does not follow numeric
	 * order, so new codes must stay distinct.
	 */
	public static final byte POWER_NONE = 0x00;
	/**
	 * Base stats come in flat/percent pairs, with the flat code odd and the percent code one above
	 * it, from 0x01/0x02 up to 0x0d/0x0e.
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
	public static final short POWER_HP_PERCENT = 0x32;	//+hp
	public static final short POWER_MP_PERCENT = 0x34;	//+mp
	//武器类型跟属性极限类型
	public static final short POWER_SWORD_PERCENT = 0x85; //+sword arm attack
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
	public static final short POWER_PET_HPMAX_PERCENT = 0x5a;	//+hp_max
	public static final short POWER_PET_MPMAX_PERCENT = 0x5b;	//+mp_max
	/**
	 * Pet stat percents follow the base stat order STR, CON, AGI, ILT, WIS in consecutive codes
	 * 0x5c to 0x60.
	 */
	public static final short POWER_PET_STR_PERCENT = 0x5c;
	public static final short POWER_PET_CON_PERCENT = 0x5d;
	public static final short POWER_PET_AGI_PERCENT = 0x5e;
	public static final short POWER_PET_ILT_PERCENT = 0x5f;
	public static final short POWER_PET_WIS_PERCENT = 0x60;

	public static final short POWER_RECOVER_PERCENT = 0x61;	//+recover_ability
	/**
	 * From here to POWER_MANA_RECOVERY, each flat code is exactly 0x1e above its _PERCENT twin.
	 * For example, POWER_ATK_STR 0x3a = POWER_ATK_STR_PERCENT 0x1c + 0x1e. Keep that gap for any
	 * new pair.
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
	public static final short POWER_REMOVE_STATUS = 0x4f;

	/**
	 * Also sits 0x1e above its percent twin (0x17 + 0x1e = 0x35), though it is declared apart from
	 * the rest.
	 */
	public static final short POWER_SPEED = 0x35;	//+speed
	/**
	 * Does not follow the 0x1e pattern: its percent twin POWER_RECOVER_PERCENT is 0x61, which is
	 * 0x11 above it.
	 */
	public static final short POWER_RECOVER = 0x50;	//+recover_ability
	public static final short POWER_SKILL_HITRATE = 0x52;

	public static final short POWER_SKILL_DAMAGE = 0x51;
	public static final short POWER_SELF_CRITICAL = 0x54;
	public static final short POWER_SKILL_REMOVE_STATUS = 0x58;
	public static final short POWER_SKILL_BRK_ARMOR = 0x57;
	//特效技能1
	public static final short POWER_SKILL_MAGIC_PENETRATION = 0x56;
	public static final short POWER_SKILL_HIT_FORCE = 0x55;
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
	public static final short POWER_ADD_MOENY2 = 0x12e;
	public static final short POWER_ADD_MOENY3 = 0x12f;
	public static final short POWER_ADD_ITEM = 0x130;
	
	public static final short POWER_CHEST_LV1 = 0x64;
	public static final short POWER_CHEST_LV2 = 0x65;
	public static final short POWER_CHEST_LV3 = 0x66;
	public static final short POWER_HPMP_RECOVER = 0x62;
	public static final short POWER_GUARD_AGI_ATTACK = 0x72;
	public static final short POWER_GUARD_MAGIC_ATTACK = 0x73;
	public static final short POWER_GUARD_CURSE_ATTACK = 0x74;
	public static final short POWER_GUARD_ALL_ATTACK = 0x75;
	public static final short POWER_POWER_TITLE = 0x70;
	/**
	 * The guard, master-guard and pet-guard groups all run STR, AGI, MAGIC, CURSE, ALL in
	 * consecutive codes (0x71-0x75, 0x9d-0xa1, 0xa2-0xa6). Keep that order if one is added.
	 */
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
	 * Through POWER_ALL, each weapon ATK_TIME code is 0x0b below its _PERCENT code, e.g. 0x7A +
	 * 0x0b = 0x85 for sword.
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
	 * Each IGNORE_ code is 0x11 above the matching POWER_SKILL_TARGET_ code, in the same order.
	 * For example, 0x97 + 0x11 = 0xa8 for BACK.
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
	public static final short POWER_KEEPOUT_ATK_TIME = 0xB2;
	
	public static final short POWER_NEW_GET_PET = 0xB3;
	public static final short POWER_NEW_GET_ITEM = 0xB4;
	public static final short POWER_ENCHANT_ITEM = 0xB5;
	public static final short POWER_FORMATION_BOOK = 0xB6;
	/**
	 * Not adjacent to POWER_CHEST_LV1..LV3 (0x64-0x66), so a chest level cannot be computed as an
	 * offset from LV1.
	 */
	public static final short POWER_CHEST_LV4 = 0xB7;
	/**
	 * These pairs step by +1 (0xAE/0xAF, 0xBE/0xBF), not by the +0x0b of the earlier weapon codes.
	 */
	public static final short POWER_BALL_ATK_TIME = 0xAE;
	public static final short POWER_BALL_PERCENT = 0xAF;
	public static final short POWER_GUN_ATK_TIME = 0xBE;
	public static final short POWER_GUN_PERCENT = 0xBF;

	


	public static final byte PLAYER_EVENT_TEAM_INVITE	= 1;
	public static final byte PLAYER_EVENT_TEAM_APPLY		= 2;
	public static final byte PLAYER_EVENT_ESCORT = 5;
	public static final byte PLAYER_EVENT_PKASK		= 3;
	public static final byte PLAYER_EVENT_JOINCOUNTRYASK		= 4;
	public static final byte PLAYER_EVENT_JOINCOUNTRYHANDLE		= 7;
	public static final byte PLAYER_EVENT_MASTER = 6;
	/**
	 * These codes are bytes, so any new event code must stay within -128..127, and 100-102 already
	 * sit near the top.
	 */
	public static final byte PLAYER_EVENT_MAIL		= 100;
	public static final byte PLAYER_EVENT_ACTIVITY_LIST	= 102;
	public static final byte PLAYER_EVENT_TOURIST_MODIFY = 101;
	public static final byte PLAYER_EVENT_MERRY		= 8;	
	public static final byte PLAYER_WEDDING_CARD		= 9;
	
	/**
	 * Reuses 1 and 2, which are also event codes above; the two sets are separate value spaces.
	 */
	public static final byte PLAYER_EVENT_CHOOSE_YES		= 1;
	public static final byte PLAYER_EVENT_CHOOSE_NO		= 2;
	
	public static final byte MONSTER_NORMAL = 0;
	public static final byte MONSTER_ELITE = 1;
	public static final byte MONSTER_BOSS = 2;
	public static final byte MONSTER_HIGHER_BOSS = 0x03;
	public static final byte MONSTER_HIGHEST_BOSS = 0x04;
	
	public static final byte NEAR_ALL = 0;
	public static final byte NEAR_SHOP = 1;
	public static final byte NEAR_ENCHANT_SHOP = 2;
	public static final byte NEAR_TEAM = 3;
	public static final byte NEAR_FIGHT = 4;
	public static final byte NEAR_PHOTO = 5;
	public static final byte NEAR_NULL = 6;
	
	public static final byte NEAR_MY_TEAM = 7;
	
	public static final int MASTER_FLAG_NONE	= 0	;
	/**
	 * Single bits, so both flags can be OR-ed into one int as 0x03.
	 */
	public static final int MASTER_FLAG_MASTER	= 0x01	;
	public static final int MASTER_FLAG_PRENTICE	= 0x02	;
	
	public static final byte PLAYER_SHOP_TYPE_NORMAL = 0;
	public static final byte PLAYER_SHOP_TYPE_ENCHANT = 1;	
	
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
	
	
	public static final byte SEARCH_LEVEL_ALL = 0x00;
	/**
	 * Code n is the tens band named in the constant, e.g. 0x05 is 40_50, and 0x00 is the ALL case.
	 * Adjacent names share their end values, such as 10 in both 1_10 and 10_20.
	 */
	public static final byte SEARCH_LEVEL_1_10 = 0x01;
	public static final byte SEARCH_LEVEL_10_20 = 0x02;
	public static final byte SEARCH_LEVEL_20_30 = 0x03;
	public static final byte SEARCH_LEVEL_30_40 = 0x04;
	public static final byte SEARCH_LEVEL_40_50 = 0x05;
	public static final byte SEARCH_LEVEL_50_60 = 0x06;
	public static final byte SEARCH_LEVEL_60_70 = 0x07;
	public static final byte SEARCH_LEVEL_70_80 = 0x08;
	public static final byte SEARCH_LEVEL_80_90 = 0x09;
	
	
	public static final byte SEARCH_SORT_TYPE_ASC = 1;
	/**
	 * -1 fits a signed byte, so this constant can stay byte.
	 */
	public static final byte SEARCH_SORT_TYPE_DESC = -1;
	
	public static final byte SEARCH_SORT_OBJ_PRICE = 1;
	public static final byte SEARCH_SORT_OBJ_CREATETIME = 2;
	
	public static final byte SEARCH_MEM_ALL = 0;
	public static final byte SEARCH_MEM_ONLINE = 1; // 在线
	public static final byte SEARCH_MEM_UN_ONLINE = 2; //不在线
	public static final byte SEARCH_MEM_APPLY = 3; //申请中
	
	//Bit位从右边起
	public static final int SETTING_GLOBAL_START = 18;
	public static final int SETTING_GLOBAL_END = 30;
	
	public static final int SETTING_INVITE_REJECT = 		0x01;//邀请拒绝
	
	/**
	 * This is bit 31, so as an int it is negative (Integer.MIN_VALUE). Test it with (flags &
	 * SETTING_CHAT_SERVER_OFF) != 0, not with > 0.
	 */
	public static final int SETTING_CHAT_SERVER_OFF =       0x80000000; 
    public static final int SETTING_CHAT_WORLD_OFF = 	   0x08;       
    public static final int SETTING_CHAT_MAP_OFF = 		0x10;
    public static final int SETTING_CHAT_PRIVATE_OFF =    0x80;
    public static final int SETTING_CHAT_COUNTRY_OFF =     0x20;
    public static final int SETTING_CHAT_TEAM_OFF = 		0x40;
    public static final int SETTING_CHAT_UNION_OFF =       0x10000;
    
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
    
    
    public static final byte PURCHASE_ITEM_TYPE_GEM = 1;
    public static final byte PURCHASE_ITEM_TYPE_MATERIAL = 2;
    public static final byte PURCHASE_ITEM_TYPE_TASKITEM = 3;
    public static final byte PURCHASE_ITEM_TYPE_OTHER = 4;
    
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
	
	public static final byte RACE_EAST = 0x00;
	public static final byte RACE_WEAT = 0x01;
	/**
	 * Equals the number of races declared above it (0 and 1).
	 */
	public static final byte RACE_MAX = 0x02;
	
	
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
	/**
	 * Distinct from RANK_NONE (0); one cannot stand in for the other.
	 */
	public static final byte RANK_NO_RANK =	100;
	
	public static final byte RELATION_FRIEND = 0;
	public static final byte RELATION_BLACK = 1;
	public static final byte RELATION_BLACK_FRIEND = 2;
	public static final byte RELATION_MASTER = 3;
	public static final byte RELATION_PRENTICE = 4;
	public static final byte RELATION_CLOSEFRIEND = 7;
	public static final byte RELATION_TUTOR = 8;
	
	/**
	 * Same value as MAP_ID_END_COMMON, so a check against the common band also matches this id, as
	 * it does MAP_ID_COUNTRY_WAR (998).
	 */
	public static final int MAP_ID_ESCORT		 =				999;
	
	
	/**
	 * Each END is one below the next START (999/1000, 2999/3000, 4999/5000, 5499/5500, 5999/6000),
	 * so the bands meet without overlap when both ends are inclusive. Ids 6100 to 9999 belong to
	 * no band.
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
	 * The allocated bands hold 10000 ids each for city and country and 2000 for mirror.
	 */
	public static final int MAP_ID_START_CITY_ALLOCATE		=		10000;
	public static final int MAP_ID_END_CITY_ALLOCATE		=		19999;
	public static final int MAP_ID_START_COUNTRY_ALLOCATE		=		20000;
	public static final int MAP_ID_END_COUNTRY_ALLOCATE		=		29999;
	public static final int MAP_ID_START_MIRROR_ALLOCATE		=		30000;
	public static final int MAP_ID_END_MIRROR_ALLOCATE		=		31999;
	
	public static final int MAP_ID_COUNTRY_WAR = 998;
	
	private static final int PLAYER_DATA_FLAG							= 0x50003e ;
	/**
	 * Equals PLAYER_DATA_FLAG plus bit 0x40: 0x50003e | 0x40 = 0x50007e.
	 */
	public static final int REFRESH_DATA_FLAG							= 0x50007e ;
	/**
	 * Covers bits 10 to 13 (0x400 to 0x2000) and shares no bit with the two flags above.
	 */
	public static final int NEW_SCENE_DATA_FLAG					= 0x3c00;
	
	public static final short POWER_MP	= 0x33	;
	/**
	 * Current HP and MP use the same odd-flat, even-percent pairing: 0x31/0x32 and 0x33/0x34.
	 */
	public static final short POWER_HP	=	0x31;	
	
	public static final short MERCENARY_FIGHT_TYPE_STR			= 0;
	public static final short MERCENARY_FIGHT_TYPE_BLESS		= 1;
	public static final short MERCENARY_FIGHT_TYPE_DEF			= 2;
	public static final short MERCENARY_FIGHT_TYPE_CURSE		= 3;
	
	/**
	 * 10006 still fits a short, whose maximum is 32767.
	 */
	public static final short OFFLINE_MISSION_LIST = 10006;
}
