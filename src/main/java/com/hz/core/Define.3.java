package com.hz.core;

// Constants for game settings, shop ids, skill areas, weapons, types and positions,
// and the Vietnamese text tables that describe them.
public class Define
{
	public static final byte SEX_MALE = 0;
	public static final byte SEX_FEMALE = 1;
	/**
	 * This is the number of sex values and an exclusive bound, so the valid sexes are 0 and 1.
	 */
	public static final byte SEX_MAX = 2;

	//	---FLASH---
	//	sprite dung khi sd vatphamf
	public static final int SPRITE_USE_ITEM = 1215;
	public static final short startChar = 97;
	public static final short endChar = 122;
	//	---ENDFLASH---
	public static final int SIMPLE_FLASH_DATA_FLAG = 64;

	public static final byte SUCCESS 							= 1;

	/**
	 * Shop ids are short, so a new id must stay at or below 32767 or it will not compile without a
	 * cast.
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
	public static final short SHOP_BACKUP_START 				= 10039;
	public static final short SHOP_BACKUP_END 					= 10040;
	public static final short SHOP_MARRY 						= 10017;

	private static final short SHOP_ADVANCED_START 				= 23400;
	private static final short SHOP_ADVANCED_END 				= 23499;
	private static final short SHOP_SOLDIER_START 				= 20001;
	private static final short SHOP_SOLDIER_END 				= 21999;
	private static final short SHOP_COUNTRY_START 				= 22000;
	private static final short SHOP_COUNTRY_END 				= 23999;
	public static final short SHOP_ENCHANT_COUNTRY_START 		= 23200;
	private static final short SHOP_SOLDIER_COUNTRY_START 		= 21000;
	private static final short SHOP_SUPER_QQ_START 					= 2021;
	private static final short SHOP_SUPER_QQ_END 					= 2040;
	private static final short SHOP_VIP_START 					= 2000;
	private static final short SHOP_VIP_END 					= 2020;


	private static final short SHOP_VIP_COUNTRY_START 			= 23000;
	private static final short SHOP_VIP_COUNTRY_END 			= 23020;
	private static final short SHOP_SUPER_QQ_COUNTRY_START 		= 23021;
	private static final short SHOP_SUPER_QQ_COUNTRY_END 		= 23040;
	/**
	 * This has the same value as SHOP_BACKUP_START (10039), so a comparison against either id also
	 * matches the other.
	 */
	public static final short SHOP_COUNTRY_VIPGETMONEY 		= 10039;

	public static final short SHOP_STORE 						= 10008;
	// danh sach CGH do he thong tu sinh ra
	public static final short SHOP_ARENA_SINGLE 				= 10033;
	public static final short SHOP_ARENA_TEAM 					= 10034;
	public static final short SHOP_UNIN 						= 10015;
	public static final short SHOP_CAMP 						= 10014;
	public static final short SHOP_WAR_RESULT 					= 10016;
	public static final short SHOP_SPORT_START 					= 10020;
	public static final short SHOP_SPORT_END 					= 10030;
	/**
	 * SHOP_INTEGRAL_START equals SHOP_BACKUP_END (10040), and SHOP_INTEGRAL_END equals
	 * SHOP_COMPOSE_START (10050). Whether 10040 and 10050 fall in one range or the next depends on
	 * whether the bound checks are inclusive.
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
	 * SHOP_COMPOSE_COUNTRY_START (10500) lies inside SHOP_COMPOSE_START to SHOP_COMPOSE_END (10050
	 * to 10900). Likewise, SHOP_PET_COUNTRY_START (10950) lies inside 10911 to 11000, and
	 * SHOP_ENCHANT_COUNTRY_START (23200) lies inside 23100 to 23299.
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
	public static final short SHOP_MINIGAME_START 				= 23600;
	public static final short SHOP_MINIGAME_END 				= 23699;

	/**
	 * Each setting is a single bit, so settings are combined with | and tested with &. For
	 * example, 2 | 4096 = 4098 holds both SETTING_JOIN_ACCEPT and SETTING_SHOW_CHAT_MORE. The
	 * highest bit used is bit 30 (1073741824); a flag at bit 31 would make the int negative.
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


	private static final short SKILL_SHOP_START_PLAYER 			= 1;
	private static final short SKILL_SHOP_END_PLAYER 			= 2000;
	private static final short SKILL_SHOP_START_PET 				= 2000;
	private static final short SKILL_SHOP_END_PET 				= 4000;
	private static final short SKILL_SHOP_END_OTHER 				= 10000;

	private static final short SKILL_SHOP_COUNTRY_START_PLAYER	=	1500;
	private static final short SKILL_SHOP_COUNTRY_END_PLAYER 	=	1999;
	private static final short SKILL_SHOP_COUNTRY_START_PET 		=	3500;
	private static final short SKILL_SHOP_COUNTRY_END_PET 		=	3999;

	private static final short SKILL_END_PLAYER 					= 5000;
	private static final short SKILL_END_PET_NORMAL_TALENT	 	= 6000;
	private static final short SKILL_END_PET_LEARN_TALENT 		= 7000;
	private static final short SKILL_END_OTHER 					= 10000;

	// id phan loi skill,
	public static final byte SKILL_ID_TYPE_PLAYER 				= 0;
	public static final byte SKILL_ID_PET_NORMAL_TALENT 		= 1;
	public static final byte SKILL_ID_PET_LEARN_TALENT 			= 2;
	public static final byte SKILL_ID_OTHER 					= 3;

	public static final byte SKILL_TYPE_PASSIVE 				= 1;
	public static final byte SKILL_TYPE_ROUND 					= 2;
	public static final byte SKILL_TYPE_ACTIVE 					= 3;
	public static final byte SKILL_TYPE_FORMATION 				= 4;


	/**
	 * This set shares the SKILL_TYPE_ prefix and the values 1 and 2 with the passive, round and
	 * active set above. A field's meaning therefore cannot be read from the value alone.
	 */
	public static final byte SKILL_TYPE_PLAYER 					= 0;
	public static final byte SKILL_TYPE_PET 					= 1;
	public static final byte SKILL_TYPE_OTHER 					= 2;

	public static final byte SKILL_POS_STAND 					= 0;
	public static final byte SKILL_POS_FRONT 					= 1;
	public static final byte SKILL_POS_CENTER 					= 2;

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
	public static final int SKILL_AREA_SEARCH_ENEMY 			= 1;
	public static final int SKILL_AREA_SEARCH_FRIEND 			= 2;
	public static final int SKILL_AREA_SEARCH_MY_SELF 			= 3;
	public static final int SKILL_AREA_SEARCH_MY_OWNER 			= 4;

	/**
	 * 37 sits between SKILL_AREA_ME_ALL_NO_SELF (36) and SKILL_AREA_PLAYER_AND_PET (38), and its
	 * text is at index 37 of skillAreaText.
	 */
	public static final byte SKILL_AREA_ALL_NO_SELF 			= 37;	// to an bo nguoi dung, dung cho tim doi tuong


	public static final byte SKILL_AREA_CURSOR_ALL 				= -1;
	public static final byte SKILL_AREA_SINGLE 					= 0;
	public static final byte SKILL_AREA_FRONT_BACK_TWO 			= 1;
	public static final byte SKILL_AREA_UP_DOWN_TWO 			= 2;
	public static final byte SKILL_AREA_UP_DOWN_THREE 			= 3;
	public static final byte SKILL_AREA_UP_DOWN_FOUR 			= 4;
	public static final byte SKILL_AREA_UP_DOWN_FIVE 			= 5;
	public static final byte SKILL_AREA_TEN 					= 6;
	/**
	 * The cursor values 1 to 6 reuse the numbers of SKILL_AREA_FRONT_BACK_TWO to SKILL_AREA_TEN,
	 * so the two sets cannot be told apart by value. skillAreaText gives the area wording for a
	 * cursor value.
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
	public static final byte SKILL_AREA_MY_SELF					= 30;
	public static final byte SKILL_AREA_ENEMY_HP_LEAST			= 31;	//	Mục tiêu HP thấp nhất bên địch hiện tại
	public static final byte SKILL_AREA_ENEMY_HP_MOST			= 32;	//	Mục tiêu HP cao nhất bên địch hiện tại
	public static final byte SKILL_AREA_ME_HP_LEAST				= 33;	//	Mục tiêu HP thấp nhất bên ta hiện tại
	public static final byte SKILL_AREA_ME_HP_MOST				= 34;	//	Mục tiêu HP cao nhất bên ta hiện tại
	public static final byte SKILL_AREA_MY_OWNER				= 35;	//	Chủ nhân
	public static final byte SKILL_AREA_ME_ALL_NO_SELF			= 36;	//	Toàn thể bên ta (Không gồm bản thân)
	public static final byte SKILL_AREA_PLAYER_AND_PET			= 38;

	/**
	 * Indexed by SKILL_TYPE_PASSIVE to SKILL_TYPE_FORMATION (1 to 4). Index 0 is an empty filler
	 * so that the value can be used as the index directly. This array does not match
	 * SKILL_TYPE_PLAYER, PET and OTHER, which reuse the values 0 to 2.
	 */
	public static final String skillTypeText[] 	= new String[]{"", "Bị động", "Tự động", "Chủ động", "Lãng quên"};
	/**
	 * There is one entry per SKILL_WEAPON_* value from 0 to 25, in value order. Adding a weapon
	 * value needs a text at the same index.
	 */
	public static final String skillWeaponText[] 	= new String[]{"Không hạn chế", "Tay không, Loại kiếm, Loại đao, Vũ khí nặng, Vũ khí dài", "Kiếm nhẹ, Đao nhẹ",
		"Kiếm nặng, Đao nặng, Vũ khí nặng, Vũ khí dài", "Nỏ nhẹ, Nỏ nặng, Cung", "Vũ khí đơn thủ hoặc tay không", "Hạn chế kiếm đơn thủ", "Hạn chế cầm 2 kiếm đơn thủ",
		"Hạn chế kiếm nặng", "Hạn chế đao", "Hạn chế cầm 2 đao đơn thủ", "Hạn chế đao nặng", "Hạn chế vũ khí nặng", "Hạn chế vũ khí dài", "Nỏ nhẹ, Nỏ nặng",
		"Hạn chế cầm 2 nỏ nhẹ", "Hạn chế nỏ nặng", "Cung", "Tay không", "Trượng", "Hạn chế kiếm", "Hạn chế đao đơn thủ", "Hạn chế pháp khí",
		"Súng Nhẹ, Súng Nặng", "Súng Nhẹ", "Súng Nặng"};
	/**
	 * There is one entry per SKILL_AREA_* value from 0 to 38, in value order, including
	 * SKILL_AREA_ALL_NO_SELF at 37. A new area value needs its text at the matching index.
	 * SKILL_AREA_CURSOR_ALL is -1 and has no entry, so indexing with it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String skillAreaText[] 	= new String[]{	"Đơn thể", "2 người trước sau", "2 người trên dưới", "3 người trên dưới", "4 người trên dưới", "5 người trên dưới",
		"Chữ thập", "Hình vuông", "Đường thẳng 6 người", "Toàn bộ", "1 địch", "2 địch trước sau", "2 địch trên dưới", "3 địch trên dưới",
		"4 địch trên dưới", "5 địch trên dưới", "Chữ thập địch", "Hình vuông địch", "Đường thẳng 6 địch", "Toàn bộ địch", "Bản thân", "2 người trước sau mình",
		"2 người trên dưới mình", "3 người trên dưới mình", "4 người trên dưới mình", "5 người trên dưới mình", "Chữ thập", "Hình vuông", "Đường thẳng 6 người",
		"Toàn bộ", "Tự thân", "Mục tiêu HP thấp nhất bên địch hiện tại", "Mục tiêu HP cao nhất bên địch hiện tại", "Mục tiêu HP thấp nhất bên ta hiện tại",
		"Mục tiêu HP cao nhất bên ta hiện tại", "Chủ nhân", "Toàn thể bên ta (Không gồm bản thân)", "Toàn bộ (Không gồm bản thân)", "Trân thú và chủ nhân"};
	/**
	 * Indexed by SKILL_POS_STAND, SKILL_POS_FRONT and SKILL_POS_CENTER (0 to 2).
	 */
	public static final String skillPositionText[] 	= new String[]{"Tại chỗ", "Trước mục tiêu", "Trung tâm"};
	/**
	 * Five grades, indexed 0 to 4.
	 */
	public static final String gradeText[] 		= new String[]{"Thường","Tinh chế","Hiếm có", "Sử thi", "T.thuyết"};
	/**
	 * Six values from -1 to 4. Only 0 to 4 are valid indexes into gradeText; -1 has no text there.
	 */
	public static final byte gradeGoods[] 		= new byte[]{-1, 0, 1, 2, 3, 4};
	/**
	 * Entries 1 to 6 hold the literal marker %U where a number belongs. That is not a valid
	 * java.util.Formatter conversion, so passing these strings to String.format throws
	 * UnknownFormatConversionException. The number has to be put in by plain text replacement.
	 */
	public static final String[] monsterAIConditionText = new String[]{"Không điều kiện", "HP nhỏ hơn %U phần trăm", "HP lớn hơn %U phần trăm", "%U phần trăm thực hiện", "Chiến trường đã thực hiện lớn hơn %U hiệp đấu", "Số lượng người chơi sống lớn hơn %U", "Số lượng quái sống lớn hơn %U"};
}
