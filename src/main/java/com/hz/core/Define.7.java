package com.hz.core;
import com.hz.common.Tool;

public class Define {
    /**
     * Entry 0 is empty, so valid skill types start at 1.
     */
    public static final String[] skillTypeText = {"", "Bị động", "Tự động", "Chủ động", "Lãng quên"};
    public static final String[] skillPositionText = {"Tại chỗ", "Trước mục tiêu", "Trung tâm"};
    public static final String[] gradeText = {"Thường", "Tinh chế", "Hiếm có", "Sử thi", "T.thuyết"};
    public static final String[] monsterTypeText = {"Thường", "Tinh anh", "BOSS", "BOSS cao cấp", "BOSS viễn cổ"};
    /**
     * Race 0 offers jobs 1 and 2, and race 1 offers jobs 3 and 4. getJobByRace indexes this table
     * by race and then by choice.
     */
    private static final byte[][] raceJobList = {{1, 2}, {3, 4}};
    public static final String[] AtkTypeText = {"Chém gần", "Chém xa", "Đâm gần", "Đâm xa", "Ma công", "Phù chú", "Chúc phúc"};
    public static final String[] mercenaryFight = {"Mãnh công", "Trị liệu", "Bảo vệ", "Phù chú"};
    /**
     * A list position maps to a type code, and the order is not ascending. Reordering one table
     * without the others shifts every later entry.
     */
    public static final int[] goodsType = {0, 1, 14, 2, 3, 4, 5, 6, 15, 13, 7, 8, 9, 10, 11, 12};
    public static final int[] goodsIcon = {6, 43, 4, 14, 5, 0, 35, 12, 40, 11, 20, 25, 32, 30, 22};
    public static final String[] purchaseTypeText = {"--", "Khảm", "Vật liệu", "Vật phẩm nhiệm vụ", "Khác"};
    /**
     * This array runs parallel to purchaseTypeText, so the "--" entry at index 0 maps to -1.
     */
    public static final byte[] purchaseType = {(byte) -1, (byte) 1, (byte) 2, (byte) 3, (byte) 4};
    public static final int[] purchaseIcon = {34, 30, 32, 35};
    public static final String[] goodsLevelText = {"Tất cả", "Lv 1-10", "Lv 11-20", "Lv 21-30", "Lv 31-40", "Lv 41-50", "Lv 51-60", "Lv 61-70", "Lv 71-80", "Lv 81-90"};
    public static final String[] searchMemText = {"Sở hữu", "Online", "Offline", "Yêu cầu"};
    public static final String[] sexTEXT = {"Nam", "Nữ"};
    public static final String[] raceText = {"Đông Phương", "Tây Phương"};
    public static final String[] NEARSTR = {"Lọc", "Bày bán", "Sạp", "Tổ đội", "Chiến đấu", "Hình", "Nhàn rỗi"};
    public static final String[] ADMINSTR = {"", "Quản lý game", "Quản lý thư", "Quản lý giao dịch", "Quản lý quốc gia"};

    public static String getSkillTypeString(byte skillType) {
        // Every table lookup below returns a prefixed form of the raw value when the index is out
        // of range, so bad input shows up in the UI instead of throwing.
        return ((skillType < 0) || (skillType >= skillTypeText.length)) ? "skillType_" + skillType : skillTypeText[skillType];
    }

    public static String getSkillWeaponString(byte weaponType) {
        return ((weaponType < 0) || (weaponType >= skillWeaponText.length)) ? "weapon_" + weaponType : skillWeaponText[weaponType];
    }

    public static int getSearchTypeByArea(byte area) {
        // Areas 10..19, 31 and 32 give 1. Areas 20..29, 33, 34 and 36 give 2. Area 30 gives 3,
        // area 35 gives 4, and every other value gives 0.
        return ((((area >= 10) && (area <= 19)) || (area == 31)) || (area == 32)) ? 1 : (((((area >= 20) && (area <= 29)) || (area == 33)) || (area == 34)) || (area == 36)) ? 2 : (area == 30) ? 3 : (area == 35) ? 4 : 0;
    }

    /**
     * Within each decade, units 1..9 share the same count, for example 3, 13 and 23 all give 3. -1
     * is returned for units digit 9 and for 36 and 37. Any area not listed gives 1.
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

    public static String getSkillAreaString(int area) {
        return ((area < 0) || (area >= skillAreaText.length)) ? "skillArea_" + area : skillAreaText[area];
    }

    public static String getSkillPositionString(byte position) {
        return ((position < 0) || (position >= skillPositionText.length)) ? "skillPos_" + position : skillPositionText[position];
    }

    public static String getGradeString(byte grade, boolean isSeventy) {
        // Out-of-range grades return the label used for "all" rather than an id-tagged string.
        // isSeventy only replaces the label of grade 1.
        return ((grade < 0) || (grade >= gradeText.length)) ? "Tất cả" : (isSeventy && (grade == 1)) ? "Ưu tú" : gradeText[grade];
    }

    public static int getGradeColor(int grade) {
        // Grades outside 0..4 fall through to the default value below.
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

    public static boolean isOneHandWeapon(int leftHand, int rightHand) {
        // Both hands must not be negative. Two positive hands are only accepted when one of them
        // is 24. At least one hand must also be in the isNoHeavyTypeWeapon set. A hand value of 0
        // counts as neither empty for isNullHand nor held for isTwoHand.
        return ((!isNullHand(leftHand, rightHand)) && ((!isTwoHand(leftHand, rightHand)) || (leftHand == 24) || (rightHand == 24))) && (isNoHeavyTypeWeapon(leftHand) || isNoHeavyTypeWeapon(rightHand));
    }

    public static boolean isNoHeavyTypeWeapon(int weaponType) {
        return (weaponType > 0) && ((weaponType == 13) || (weaponType == 15) || (weaponType == 17) || (weaponType == 21) || (weaponType == 17) || (weaponType == 35));
    }

    public static boolean isHeavyTypeWeapon(int weapongType) {
        return (weapongType > 0) && ((weapongType == 14) || (weapongType == 16) || (weapongType == 18) || (weapongType == 19) || (weapongType == 20) || (weapongType == 22) || (weapongType == 23) || (weapongType == 34) || (weapongType == 36));
    }

    public static boolean isNullHand(int leftHand, int rightHand) {
        return (leftHand < 0) && (rightHand < 0);
    }

    public static boolean isTwoHand(int leftHand, int rightHand) {
        return (leftHand > 0) && (rightHand > 0);
    }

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

    public static byte getJobByRace(int race, int index) {
        if ((race >= 0) && (race < raceJobList.length)) {
            byte[] raceJob = raceJobList[race];
            // An unknown race or index yields job 3, which is also the first job listed for race
            // 1.
            if ((raceJob == null) || (index < 0) || (index >= raceJob.length)) {
                return (byte) 3;
            }
            return raceJobList[race][index];
        }
        return (byte) 3;
    }

    public static boolean isPetJob(byte job) {
        return (job == 7) || (job == 8) || (job == 9);
    }

    public static String getRankString(byte rank) {
        // Out-of-range ranks give an empty string, and rank 0 is shown as "--" instead of its
        // table entry.
        return ((rank < 0) || (rank >= rankText.length)) ? "" : (rank == 0) ? "--" : rankText[rank];
    }

    public static String getBuildingText(int index) {
        // Index 0 is given a fixed label instead of buildingText[0]. getBuildingText2 does the
        // same with a different label.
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

    public static boolean isPhysicalAtkType(byte type) {
        // Codes 0..3 are the four melee and ranged entries of AtkTypeText. Any negative code is
        // also treated as physical.
        return type <= 3;
    }

    public static int getBufferBitValue(int index) {
        // Index 0 maps to 0, not to 1. Java masks an int shift count to five bits, so index 31
        // gives Integer.MIN_VALUE and index 32 gives 1 again.
        return index == 0 ? 0 : 1 << index;
    }

    public static String getBufferString(int index) {
        return ((index < 0) || (index >= bufferText.length)) ? "buffer_" + index : bufferText[index];
    }

    public static byte getBufferType(int buffer) {
        return getBufferType(buffer, false);
    }

    public static byte getBufferType(int buffer, boolean isBitValue) {
        // With isBitValue set, the test is a numeric range rather than a single-bit test. Any
        // value from 1<<1 = 2 to 1<<10 = 1024 gives 26, so 3 or 1000 also pass. Otherwise only
        // 1..10 or 30 give 26, and everything else gives 25.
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

    public static boolean isCountrySkillShop(short shopId) {
        return (((shopId >= 1500) && (shopId <= 1999))) || ((shopId >= 3500) && (shopId <= 3999));
    }

    public static byte getTypeBySkillShopID(int shopID) {
        // Ids 1..1999 give 0 and 2000..3999 give 1. Anything below 1 or from 4000 up gives 2. For
        // example, 3500 gives 1 and 0 gives 2.
        int type = (shopID < 1) || (shopID >= 2000) ? ((shopID < 2000) || (shopID >= 4000)) ? 2 : 1 : 0;
        return (byte) type;
    }

    public static byte getTypeBySkillID(short skillID) {
        // Ids below 5000, including negative shorts, give 0. 5000..5999 gives 1, 6000..6999 gives
        // 2, and 7000 upward gives 3.
        return (skillID < 5000) ? (byte) 0 : (skillID < 6000) ? (byte) 1 : (skillID < 7000) ? (byte) 2 : (byte) 3;
    }

    public static boolean isPetTalentSkill(short skillID) {
        byte skillUIID = getTypeBySkillID(skillID);
        // Only ids 5000..6999 count, because those are the ids that getTypeBySkillID maps to 1 or
        // 2.
        return (skillUIID == 1) || (skillUIID == 2);
    }

    public static final boolean isEscortMap(int id) {
        return id == 999;
    }

    public static final boolean isCountryWarMap(int id) {
        return id == 998;
    }

    public static boolean isCommonMap(int id) {
        // This range includes 998 and 999, so escort and country-war maps also count as common
        // maps.
        return (id >= 1) && (id <= 999);
    }

    public static boolean isCityMap(int id) {
        // The two ranges are adjacent, so together they cover 1000..4999.
        return (((id >= 1000) && (id <= 2999))) || ((id >= 3000) && (id <= 4999));
    }

    public static boolean isAllocateCityMap(int id) {
        return (id >= 10000) && (id <= 19999);
    }

    public static boolean isCountryMap(int id) {
        // Together the two ranges cover 5000..5999.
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

    public static boolean isVipShop(short id) {
        // Both VIP ranges fit in a short. The 23000 range also lies inside isCountryShop's
        // 22000..23999.
        return (((id >= 23000) && (id <= 23020))) || ((id >= 2000) && (id <= 2020));
    }

    public static boolean isSuperQQShop(short id) {
        return (((id >= 23021) && (id <= 23040))) || ((id >= 2021) && (id <= 2040));
    }

    public static final boolean isPetShop(short id) {
        return (id >= 10911) && (id < 11000);
    }

    public static final boolean isFurnaceShop(short id) {
        return (id >= 11001) && (id < 11040);
    }

    public static boolean isSoldierShop(short id) {
        return (id >= 20001) && (id <= 21999);
    }

    public static boolean isCountrySoldierShop(short id) {
        // This range is a subset of isSoldierShop, so an id here satisfies both checks.
        return (id >= 21000) && (id <= 21999);
    }

    public static boolean isCountryShop(short id) {
        return (id >= 22000) && (id <= 23999);
    }

    public static boolean isEnchantShop(short id) {
        // Enchant, enchant-country, advanced and guess-game ids all fall inside isCountryShop's
        // range. The order in which these are tested decides which one matches.
        return (id >= 23100) && (id < 23200);
    }

    public static boolean isEnchantCountryShop(short id) {
        return (id >= 23200) && (id <= 23299);
    }

    public static boolean isAdvancedShop(short id) {
        return (id >= 23400) && (id < 23499);
    }

    public static String getGoodsTypeText(int type) {
        return Tool.isArrayIndexOutOfBounds(type, goodsTypeText) ? null : goodsTypeText[type];
    }

    public static byte getGoodsType(int type) {
        return Tool.isArrayIndexOutOfBounds(type, goodsType) ? (byte) -1 : (byte) goodsType[type];
    }

    public static int getGoodsIcon(int type) {
        // An index outside the table falls back to the last icon, not the first.
        return Tool.isArrayIndexOutOfBounds(type, goodsIcon) ? goodsIcon[goodsIcon.length - 1] : goodsIcon[type];
    }

    public static String getPurchaseTypeText(int type) {
        return Tool.isArrayIndexOutOfBounds(type, purchaseTypeText) ? null : purchaseTypeText[type];
    }

    public static byte getPurchaseType(int type) {
        return Tool.isArrayIndexOutOfBounds(type, purchaseType) ? (byte) -1 : purchaseType[type];
    }

    public static int getPurchaseIcon(int type) {
        // An index outside the table falls back to the first icon.
        return Tool.isArrayIndexOutOfBounds(type, purchaseIcon) ? purchaseIcon[0] : purchaseIcon[type];
    }

    public static String getGoodsLevelText(byte level) {
        // A level outside the table falls back to entry 0, the "all levels" label.
        return Tool.isArrayIndexOutOfBounds(level, goodsLevelText) ? goodsLevelText[0] : goodsLevelText[level];
    }

    public static String getNearStr(int index) {
        return Tool.isArrayIndexOutOfBounds(index, NEARSTR) ? "near_" + index : NEARSTR[index];
    }

    public static String getAdminStr(int index) {
        // Indexes above 10 return an empty string before the bounds check is reached.
        return index > 10 ? "" : Tool.isArrayIndexOutOfBounds(index, ADMINSTR) ? "admin_" + index : ADMINSTR[index];
    }

    public static String getCountryBookText(int index) {
        return Tool.isArrayIndexOutOfBounds(index, countryBooks) ? "countryBook_" + index : countryBooks[index];
    }

    public static boolean isNeedLockVerify(byte type) {
        // Only types 1, 2 and 3 skip the lock check. Every other value, including negative ones,
        // requires it.
        return (type != 1) && (type != 2) && (type != 3);
    }

    public static boolean isNetBattleID(int id) {
        // This range overlaps isAllocateCityMap's 10000..19999.
        return (id >= 10000) && (id <= 15000);
    }

    public static String getResourseText(int type, int count) {
        // The count is joined to the name with no space, so (1001, 5) gives "5Đá". An unknown type
        // returns the error text and ignores count.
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

    public static boolean isGuessGameShop(short id) {
        return (id >= 23600) && (id <= 23699);
    }
}
