package com.hz.main;
import com.hz.actor.Player;
import com.hz.core.Advertisement;
import com.hz.core.CountryWar;
import com.hz.core.ShopItem;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.belteria.app.PipActivity;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 功能：消息处理
 */

public class MsgHandler {

    /**
     * The count goes in one byte, so the array must hold at most 255 ids. With more, (byte) 300
     * sends 44 while 300 ids follow. A null array is sent as an empty list: a count of 0 and
     * nothing else.
     */
    public static Message createGetNPCData(byte ids[]) {
        Message msg = new Message(10519);
        if (ids == null) {
            msg.putByte((byte) 0);
        } else {
            msg.putByte((byte) ids.length);
            int size = ids.length;
            for (int i = 0; i < size; i++) {
                msg.putByte(ids[i]);
            }
        }
        return msg;
    }

    /**
     * Two lists, each with its own byte count: ids first, then fids. A null list becomes a count
     * of 0. The order must match what the server reads.
     */
    public static Message createGetSpriteMessage(short ids[], short fids[]) {
        Message msg = new Message(10520);
        if (ids == null) {
            msg.putByte((byte) 0);
        } else {
            msg.putByte((byte) ids.length);
            for (short id : ids) {
                msg.putShort(id);
            }
        }
        if (fids == null) {
            msg.putByte((byte) 0);
        } else {
            msg.putByte((byte) fids.length);
            int size = fids.length;
            for (int i = 0; i < size; i++) {
                msg.putShort(fids[i]);
            }
        }
        return msg;
    }

    /** 解析灵兽数据 */
    private static final void processGetSpriteMessage(Message msg) {
        // The leading boolean picks the layout of the rest of the body. true means the simple
        // form, false the normal one.
        if (msg.getBoolean()) {
            FragmentData.fromSimpleData(msg);
        } else {
            FragmentData.fromNormalData(msg);
        }
    }

    public static Message createVIPStorageListMsg() {
        return new Message(12024);
    }

    /**
     * type goes in one byte and uid is cut to a short. uid values outside the short range lose
     * their high bits.
     */
    public static Message createVIPStorageOperateMsg(int type, int uid) {
        Message msg = new Message(12025);
        msg.putByte((byte) type);
        msg.putShort((short) uid);
        return msg;
    }

    public static Message createPlayerMaxVIPMsg() {
        return new Message(12052);
    }

    // 高级VIP
    public static Message createHightVIPStorageListMsg() {
        return new Message(12050);
    }

    public static Message createHightVIPStorageOperateMsg(int type, int uid) {
        Message msg = new Message(12051);
        msg.putByte((byte) type);
        msg.putShort((short) uid);
        return msg;
    }

    // 国库
    public static final int STORAGE_LIST_12017 = 12017;
    public static final int STORAGE_OPERATE_12018 = 12018;
    public static final int COUNTRY_STORAGE_PUT_15024 = 15024;
    public static final int COUNTRY_STORAGE_DEL_15025 = 15025;
    public static final int COUNTRY_STORAGE_LIST_15026 = 15026;
    public static final int COUNTRY_STORAGE_GET_15027 = 15027;


    public static Message createStorageListMsg() {
        return new Message(STORAGE_LIST_12017);
    }

    public static Message createStorageOperateMsg(int type, int uid) {
        Message msg = new Message(STORAGE_OPERATE_12018);
        msg.putByte((byte) type);
        msg.putShort((short) uid);
        return msg;
    }

    /**
     * Layout: id as short, type as byte, then value and reason as ints.
     */
    public static Message createCountryStoragePut(int id, int type, int value, int reason) {
        Message msg = new Message(COUNTRY_STORAGE_PUT_15024);
        msg.putShort((short) id);
        msg.putByte((byte) type);
        msg.putInt(value);
        msg.putInt(reason);
        return msg;
    }

    public static Message createCountryStorageDel(long id) {
        Message msg = new Message(COUNTRY_STORAGE_DEL_15025);
        msg.putLong(id);
        return msg;
    }

    public static Message createCountryStorageList(boolean equip0_Item1) {
        Message msg = new Message(COUNTRY_STORAGE_LIST_15026);
        msg.putBoolean(equip0_Item1);
        return msg;
    }

    /**
     * The flag comes before the long id, the same order as in the list request.
     */
    public static Message createCountryStorageGet(boolean equip0_Item1, long id) {
        Message msg = new Message(COUNTRY_STORAGE_GET_15027);
        msg.putBoolean(equip0_Item1);
        msg.putLong(id);
        return msg;
    }

    /**
     * A negative tag means failure: only an error string follows, so return before reading any
     * item data.
     */
    private static void processCountryStorageGet(Message msg) {
        byte tag = msg.getByte();
        if (tag < 0) {
            String err = msg.getString();
            UIHandler.errorMessage(err);
            return;
        }
        //添加物品
        processAddItemMsg(msg);

        // The int is always read, even when no player exists, so the stream stays aligned for
        // later reads.
        int countryHonor = msg.getInt();//国家荣耀
        Player p = GameWorld.myPlayer;
        if (p != null) {
            p.countryHonor = countryHonor;
        }
        // Tagging happens only after the whole body is read. An error reply returns earlier and is
        // never tagged.
        setMsgTag(msg.getType(), msg);
    }

    public static final int CHECK_HTTP_MESSAGE_5008 = 5008;

    public static Message createCheckHttpMsg() {
        return new Message(CHECK_HTTP_MESSAGE_5008);
    }

    // 读取并忽略标志字节
    private static final void processCheckHttpMsg(Message msg) {
        // The flag byte is read and dropped so the body is fully used up before the tag is set.
        msg.getByte();
        setMsgTag(msg.getType(), msg);
    }

    //调整官职
    public static final int ADJUST_JOB = 15018;

    public static Message createCountryAdjustJobMessage(int palyerId, int job) {
        Message msg = new Message(ADJUST_JOB);
        msg.putInt(palyerId);
        msg.putByte((byte) job);
        return msg;
    }

    public static Message createCountryBecomeKingMessage(int puppetType) {
        Message msg = new Message(15019);
        msg.putInt(puppetType);
        return msg;
    }


    public static final int GET_MISSION = 15028;

    public static Message createCountryGetMission(int missionType) {
        Message msg = new Message(GET_MISSION);
        msg.putByte((byte) missionType);
        return msg;
    }

    public static final int GET_MISSION_NEW = 15030;

    public static Message createCountryAssingMission() {
        Message msg = new Message(GET_MISSION_NEW);
        return msg;
    }

    public static final int PUBLISH_MISSION = 15029;

    /**
     * Returns null when the vector is null, so callers must check before sending. Each element
     * must be an Integer or the cast fails. Each id is sent as a short, after a one-byte count.
     */
    public static Message createCountryPublishMission(int missionType, Vector selectedIds) {
        if (selectedIds == null) {
            return null;
        }
        Message msg = new Message(PUBLISH_MISSION);
        msg.putByte((byte) missionType);
        msg.putByte((byte) selectedIds.size());
        for (int i = 0; i < selectedIds.size(); i++) {
            msg.putShort(((Integer) selectedIds.elementAt(i)).shortValue());
        }
        return msg;
    }


    public static final int ASSIGN_MEMBERS = 15031;

    /**
     * The player id is written before the mission id, which is not the parameter order. Both are
     * cut to shorts.
     */
    public static Message createCountryAssignMem(int misId, int misItemId, int playerId, boolean isChange) {
        Message msg = new Message(ASSIGN_MEMBERS);
        msg.putShort((short) playerId);
        msg.putShort((short) misId);
        msg.putInt(misItemId);
        msg.putBoolean(isChange);
        return msg;
    }


    public static final int GET_TYPE_MISSION = 15032;

    /**
     * Returns null for a null vector. Elements must be Integer, and each is sent as a full int
     * after a one-byte count.
     */
    public static Message createCountryAssignMission(int type, Vector idsV) {
        if (idsV == null) {
            return null;
        }
        Message msg = new Message(GET_TYPE_MISSION);
        msg.putShort((short) type);
        msg.putByte((byte) idsV.size());
        for (int i = 0; i < idsV.size(); i++) {
            msg.putInt(((Integer) idsV.elementAt(i)).intValue());
        }
        return msg;
    }

    /**支付*/
    public static final int USE_PAY_INFO_LIST_17001 = 17001;

    /**
     * Body: a leading int of 1, then the pair count, then key/value string pairs. Hashtable
     * enumeration order is not defined, so the reader must match entries by key, not by position.
     */
    public static Message createPayInfoList() {
        Message msg = new Message(USE_PAY_INFO_LIST_17001);
        msg.putInt(1);
        Hashtable info = new Hashtable();
        info.put("edition", GameWorld.buildVersion);
        System.out.println("************ipAddress=");
        info.put("ip", "");
        info.put("os", "0");
        // The count comes from the table itself, so it always equals the number of pairs written
        // below.
        msg.putInt(info.size());
        for (Enumeration e = info.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            String value = (String) info.get(key);
            msg.putString(key);
            msg.putString(value);
        }
        return msg;
    }

    public static Message createUCPayInfoList() {
        // The constant is declared further down. As a compile-time constant this still resolves.
        Message msg = new Message(USE_UC_PAY_INFO_LIST_11067);
        msg.putByte((byte) 2);
        return msg;
    }

    public static final int USE_CREATE_PAY_INFO_BILL_11029 = 11029;

    public static Message createPayInfoBill(int buyhao, String name, String desc) {
        Message msg = new Message(USE_CREATE_PAY_INFO_BILL_11029);
        msg.putInt(buyhao);
        msg.putString(name);
        msg.putString(desc);
        return msg;
    }

    public static final int USE_TYPE_PAY_INFO_list_17002 = 17002;

    public static Message createSelectPayType(byte type) {
        Message msg = new Message(USE_TYPE_PAY_INFO_list_17002);
        msg.putByte(type);
        return msg;
    }

    /**
     * Hashtable rejects null values, so every string argument except payType must be non-null.
     * payType must parse as a decimal int, or parseInt throws before any pairs are written.
     */
    public static Message createCGAMEInGame(String cardNumber,
                                            String cardPassword, String defineId, String telco,
                                            String payType) {
        PipActivity.DEFAULT_ACTIVITY.getClientIP();
        Message msg = new Message(USE_TYPE_PAY_INFO_list_17002);
        Hashtable info = new Hashtable();
        info.put("cardNumber", cardNumber);
        info.put("cardPassword", cardPassword);
        info.put("clientIP", "client.example");
        info.put("clientOS", "Android");
        info.put("telco", telco);
        // The pay type int is written before the pair count. defineId is added after it but before
        // size() is taken, so it is still counted.
        msg.putInt(Integer.parseInt(payType));
        info.put("defineId", defineId);
        msg.putInt(info.size());
        for (Enumeration e = info.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            String value = (String) info.get(key);
            msg.putString(key);
            msg.putString(value);
        }
        return msg;
    }

    /**
     * Returns null for a zero or negative amount. It uses the same id as createPayInfoList, but
     * the first int is the amount, and a 0 follows instead of key/value pairs.
     */
    public static Message createCGAMEBilling(int amount) {
        if (amount <= 0) {
            return null;
        }
        Message msg = new Message(USE_PAY_INFO_LIST_17001);
        msg.putInt(amount);
        msg.putInt(0);
        return msg;
    }


    // 支付宝
    public static final int PAY_INFO_ZHIFUBAO_11030 = 11030;

    public static Message createPayInfoZhiFuBao(int buyhao) {
        Message msg = new Message(PAY_INFO_ZHIFUBAO_11030);
        msg.putInt(buyhao);
        return msg;
    }

    // qq
    public static final int QQ_PAY_11032 = 11032;

    public static Message createQQPay(int buyhao) {
        Message msg = new Message(QQ_PAY_11032);
        msg.putInt(buyhao);
        return msg;
    }

    // android qq支付
    public static final int QQ_ANDROID_PAY_11089 = 11089;

    public static Message createAndroidQQPay() {
        Message msg = new Message(QQ_ANDROID_PAY_11089);
        return msg;
    }

    // QiHoo 支付
    public static final int QIHOO_PAY_11090 = 11090;

    /**
     * A trailing zero byte always follows the buy index.
     */
    public static Message createQiHooPay(int buyhao) {
        Message msg = new Message(QIHOO_PAY_11090);
        msg.putInt(buyhao);
        msg.putByte((byte) 0);
        return msg;
    }


    //国家--获得国家所有任务
    public static final int C_GET_ALL_MISSION_15036 = 15036;

    public static Message createCountryGetAllMission() {
        Message msg = new Message(C_GET_ALL_MISSION_15036);
        return msg;
    }

    //国家--捐赠
    public static final int C_DONATE_15023 = 15023;

    public static Message createCountryPeopleDonate(int type, int amount) {
        Message msg = new Message(C_DONATE_15023);
        msg.putByte((byte) type);
        msg.putInt(amount);
        return msg;
    }

    public static final int C_NEW_COME_MAIL_NOTICE = 11031;

    public static Message createMailNewNotice() {
        Message msg = new Message(C_NEW_COME_MAIL_NOTICE);
        return msg;
    }

    public static final int RELATION_FLY_13533 = 13533;

    /**
     * A fixed 64 follows the player id, as in the world map enter and partner messages.
     */
    public static Message createRelationFly(int playerId) {
        Message msg = new Message(RELATION_FLY_13533);
        msg.putInt(playerId);
        msg.putInt(64);
        return msg;
    }

    //查看物品
    public static final int CHAT_SEE_ITEM_13534 = 13534;

    /**
     * Each index is cut to one byte, so values must stay within byte range: (byte) 300 sends 44. A
     * null array sends a count of 0.
     */
    public static Message createChatSeeItem(int itemType, short idx[]) {
        Message msg = new Message(CHAT_SEE_ITEM_13534);
        msg.putInt(itemType);

        if (idx == null) {
            msg.putByte((byte) 0);
        } else {
            msg.putByte((byte) idx.length);
            int size = idx.length;
            for (int i = 0; i < size; i++) {
                msg.putByte((byte) idx[i]);
            }
        }

        return msg;
    }

    //查看任务
    public static final int CHAT_SEE_MIS_13535 = 13535;

    /**
     * Unlike createChatSeeItem, ids here stay full shorts. The count is still one byte.
     */
    public static Message createChatSeeMission(int quality, short uid[]) {
        Message msg = new Message(CHAT_SEE_MIS_13535);
        msg.putInt(quality);
        if (uid == null) {
            msg.putByte((byte) 0);
        } else {
            msg.putByte((byte) uid.length);
            int size = uid.length;
            for (int i = 0; i < size; i++) {
                msg.putShort(uid[i]);
            }
        }
        return msg;
    }

    public static final int C_GET_MAIN_MENU_15037 = 15037;

    public static Message createCountryMainMenu() {
        Message msg = new Message(C_GET_MAIN_MENU_15037);
        return msg;
    }


    public static final int RELATION_ADD_MASTER = 13536;

    public static Message createRelationAddMaster(int playerId) {
        Message msg = new Message(RELATION_ADD_MASTER);
        msg.putInt(playerId);
        return msg;
    }

    public static final int RELATION_DEL_MASTER = 13537;

    public static Message createRelationDelMaster(int playerId) {
        Message msg = new Message(RELATION_DEL_MASTER);
        msg.putInt(playerId);
        return msg;
    }


    public static final int AUTO_CREATE_PLAYER = 5003;

    /**
     * The device id is read before the message is built. The three strings must stay in this
     * order.
     */
    public static Message createAutoCreatePlayer() {
        String deviceId = com.belteria.common.Tool.getgetDeviceId();
        Message msg = new Message(AUTO_CREATE_PLAYER);
        msg.putString(GameWorld.handset);
        msg.putString(GameWorld.strImgAutoCheck);
        msg.putString(deviceId);
        return msg;
    }

    public static final int AUTO_CREATE_ACTOR = 10005;

    public static Message createAutoCreateActor(int csId, int headId) {
        Message msg = new Message(AUTO_CREATE_ACTOR);
        msg.putByte((byte) csId);
        msg.putByte((byte) headId);
        return msg;
    }

    public static final int MOFIFY_ACTOR_NAME = 10007;

    public static Message createModifyActorName(String name) {
        Message msg = new Message(MOFIFY_ACTOR_NAME);
        msg.putString(name);
        return msg;
    }

    public static final int MOFIFY_ACTOR_NAME_BY_ITEM = 11038;

    /**
     * The slot index is written before the name.
     */
    public static Message createModifyActorNameByItem(String name, int slotIndex) {
        Message msg = new Message(MOFIFY_ACTOR_NAME_BY_ITEM);
        msg.putShort((short) slotIndex);
        msg.putString(name);
        return msg;
    }

    public static final int MOFIFY_PLAYER_NAME = 10006;

    public static Message createModifyPlayerName(String name1, String name2, String name3, String name4) {
        Message msg = new Message(MOFIFY_PLAYER_NAME);
        msg.putString(name1);
        msg.putString(name2);
        msg.putString(name3);
        msg.putString(name4);
        return msg;
    }

    public static final int BIND_PHONE = 10008;
    public static final int BIND_PHONE_RE = 10010;//重绑定

    /**
     * The same body goes to either 10008 or 10010. Only isFirst decides the message id.
     */
    public static Message createBindPhone(String account, String password, String phoneberID, boolean isFirst) {
        int m = isFirst ? BIND_PHONE : BIND_PHONE_RE;
        Message msg = new Message(m);
        msg.putString(account);
        msg.putString(password);
        msg.putString(phoneberID);
        return msg;
    }

    public static final int RESET_PASSWORD = 5009;

    public static Message createResetPassword(String account, String oldPass) {
        Message msg = new Message(RESET_PASSWORD);
        msg.putString(account);
        msg.putString(oldPass);
        return msg;
    }

    public static final int FIND_PASSWORD = 5010;

    public static Message createFindPassword(String account) {
        Message msg = new Message(FIND_PASSWORD);
        msg.putString(account);
        return msg;
    }

    public static final int CANCEL_BIND = 5011;

    public static Message createCancelBind(String account, String pass) {
        Message msg = new Message(CANCEL_BIND);
        msg.putString(account);
        msg.putString(pass);
        return msg;
    }

    public static final int LOCK_PLAYER = 5012;

    public static Message createLockPlayer(boolean islock, String account, String pass) {
        Message msg = new Message(LOCK_PLAYER);
        msg.putBoolean(islock);
        msg.putString(account);
        msg.putString(pass);
        return msg;
    }

    public static final int C_GET_EXCHANGE_DATA_15038 = 15038;

    public static Message createCountryExchargeData() {
        Message msg = new Message(C_GET_EXCHANGE_DATA_15038);
        return msg;
    }

    public static final int C_VALID_MISSION_LIST_15033 = 15033;

    public static Message createCountryValidMission() {
        Message msg = new Message(C_VALID_MISSION_LIST_15033);
        return msg;
    }

    public static final int PAY_INFO_91_11033 = 11033;

    public static Message create91Pay(int index) {
        Message msg = new Message(PAY_INFO_91_11033);
        msg.putInt(index);
        return msg;
    }

    public static final int PAY_INFO_UC_11081 = 11081;

    public static Message createUCPay_Java(int index) {
        Message msg = new Message(PAY_INFO_UC_11081);
        msg.putInt(index);
        return msg;
    }

    public static final int USE_UC_PAY_INFO_LIST_11067 = 11067;
    public static final int PAY_INFO_UC_11072 = 11072;

    /**
     * The one-argument overload sends 11072. The three-argument overload below sends 11066 with an
     * extra pay code and count.
     */
    public static Message createUCPay_Android(int buyhao) {
        Message msg = new Message(PAY_INFO_UC_11072);
        msg.putInt(buyhao);
        return msg;
    }

    public static final int USE_MM_PAY_INFO_11066 = 11066;

    public static Message createUCPay_Android(int index, String payCode,
                                              int youshu) {
        Message msg = new Message(USE_MM_PAY_INFO_11066);
        msg.putInt(index);
        msg.putString(payCode);
        msg.putInt(youshu);
        return msg;
    }

    public static final int GET_ALL_ADVERTISEMENT_DATA_REPLAY_10012 = 10012;

    public static void processAdvertisement(Message msg) {
        Advertisement.doAdvertisementGetData(msg);
        // The tag uses the fixed reply id, not msg.getType().
        setMsgTag(GET_ALL_ADVERTISEMENT_DATA_REPLAY_10012, msg);
    }

    public static final int COUNTRY_WAR_ENTER_15039 = 15039;

    public static Message createCountryWarEnter(boolean isKing) {
        Message msg = new Message(COUNTRY_WAR_ENTER_15039);
        msg.putBoolean(isKing);
        return msg;
    }

    /**
     * A negative tag carries an error string. Otherwise the CountryWar is kept and the stage
     * changes only when fromMsg succeeds. No tag is set in either case.
     */
    public static void processCountryWarEnter(Message msg) {
        byte tag = msg.getByte();
        if (tag < 0) {
            String err = msg.getString();
            UIHandler.errorMessage(err);
        } else {
            CountryWar cw = new CountryWar();
            if (cw.fromMsg(msg)) {
                GameCanvas.countryWar = cw;
                GameWorld.changeStage(50);
            } else {
                UIHandler.errorMessage("Khởi tạo vào quốc gia thất bại!");
            }
        }
    }

    public static final int COUNTRY_WAR_UPDATE_15040 = 15040;

    public static Message createCountryWarUpdate() {
        Message msg = new Message(COUNTRY_WAR_UPDATE_15040);
        return msg;
    }

    public static final int COUNTRY_WAR_ARMY_LIST_15041 = 15041;

    /**
     * The page index is sent as a short and the two query values as bytes.
     */
    public static Message createCountryWarArmyList(int query0_bmin1, int subQuery, int pindex) {
        Message msg = new Message(COUNTRY_WAR_ARMY_LIST_15041);
        msg.putByte((byte) query0_bmin1);
        msg.putByte((byte) subQuery);
        msg.putShort((short) pindex);
        return msg;
    }

    public static final int COUNTRY_WAR_OPER_ARMY_15042 = 15042;

    public static Message createCountryWarOperArmy(int query, int uid) {
        Message msg = new Message(COUNTRY_WAR_OPER_ARMY_15042);
        msg.putByte((byte) query);
        msg.putInt(uid);
        return msg;
    }

    public static final int COUNTRY_WAR_CMD_LIST_15044 = 15044;

    public static Message createCountryWarCommandList() {
        return new Message(COUNTRY_WAR_CMD_LIST_15044);
    }

    public static final int COUNTRY_WAR_USE_CMD_15045 = 15045;

    public static Message createCountryWarUseCommand(int cid) {
        Message msg = new Message(COUNTRY_WAR_USE_CMD_15045);
        msg.putShort((short) cid);
        return msg;
    }

    public static final int WAR_DECLARE_LIST_15046 = 15046;

    public static Message createWarDeclareList(int query0_bmin1, int subQuery, int pindex) {
        Message msg = new Message(WAR_DECLARE_LIST_15046);
        msg.putByte((byte) query0_bmin1);
        msg.putByte((byte) subQuery);
        msg.putShort((short) pindex);
        return msg;
    }

    /**
     * Same layout as createWarDeclareList, but under id 15076.
     */
    public static Message createCommandCreateWarDeclareList(int query0_bmin1, int subQuery, int pindex) {
        Message msg = new Message(15076);
        msg.putByte((byte) query0_bmin1);
        msg.putByte((byte) subQuery);
        msg.putShort((short) pindex);
        return msg;
    }

    public static final int WAR_DECLARE_15047 = 15047;

    public static Message createWarDeclare(int player, int kingLevelLimit, int cash, boolean isAlly) {
        Message msg = new Message(WAR_DECLARE_15047);
        msg.putInt(player);
        msg.putInt(kingLevelLimit);
        msg.putInt(cash);
        msg.putBoolean(isAlly);
        return msg;
    }

    public static final int WAR_ANSWER_INFO_15051 = 15051;
    public static final int WAR_DECLARE_ASK_15048 = 15048;

    public static Message createWarAnswerInfo() {
        Message msg = new Message(WAR_ANSWER_INFO_15051);
        return msg;
    }

    public static Message createWarDeclareAsk(int type) {
        Message msg = new Message(WAR_DECLARE_ASK_15048);
        msg.putByte((byte) type);
        return msg;
    }

    public static final int WAR_BATTLE_LIST_15052 = 15052;

    public static Message createWarBattleList() {
        Message msg = new Message(WAR_BATTLE_LIST_15052);
        return msg;
    }

    public static final int WAR_BUILD_LIST_15049 = 15049;

    public static Message createWarBuildList() {
        Message msg = new Message(WAR_BUILD_LIST_15049);
        return msg;
    }


    public static final int WAR_BUILD_LEVEL_15050 = 15050;

    public static Message createWarBuildLevel(byte type) {
        Message msg = new Message(WAR_BUILD_LEVEL_15050);
        msg.putByte(type);
        return msg;
    }

    public static final int CMD_WORLD_MAP_MSG_10521 = 10521;

    public static Message createWorldMapMsg() {
        Message msg = new Message(CMD_WORLD_MAP_MSG_10521);
        return msg;
    }

    public static final int WROALD_MAP_LIST_10522 = 10522;

    public static Message createWorldMapListMsg(int nodeId) {
        Message msg = new Message(WROALD_MAP_LIST_10522);
        msg.putInt(nodeId);
        return msg;
    }

    public static final int WROALD_MAP_ENTER_10523 = 10523;

    public static Message createWorldMapEnterMsg(int nodeId) {
        Message msg = new Message(WROALD_MAP_ENTER_10523);
        msg.putInt(nodeId);
        msg.putInt(64);
        return msg;
    }

    public static final int WROALD_MAP_VIP_ENTER_10524 = 10524;

    public static Message createWroldMapVIPEnterMsg(int nodeId) {
        Message msg = new Message(WROALD_MAP_VIP_ENTER_10524);
        msg.putInt(nodeId);
        msg.putInt(64);
        return msg;
    }


    /**
     * *****************************************************战区开始
     */
    public static final int WARZONE_TXT_INFO_15053 = 15053;

    public static Message createWarTextInfo(int type) {
        Message msg = new Message(WARZONE_TXT_INFO_15053);
        msg.putByte((byte) type);
        return msg;
    }

    public static final int WAR_SOLDIER_APPLY_15054 = 15054;

    public static Message createSoldierApply() {
        return new Message(WAR_SOLDIER_APPLY_15054);
    }

    public static final int    WAR_SOLDIER_LIST_15055    =15055;
    /**
     * Wire order is page, rank, type, limitLevel, which differs from the parameter order. page,
     * type and limitLevel are one byte each.
     */
    public static Message createSoldierList(int type, int limitLevel, int page,
                                            int rank) {
        Message msg = new Message(WAR_SOLDIER_LIST_15055);
        msg.putByte((byte)page);
        msg.putShort((short) rank);
        msg.putByte((byte) type);
        msg.putByte((byte) limitLevel);

        return msg;
    }

    public static final int    WAR_SOLDIER_DEAL_APPLY_15056           =15056;
    public static Message createSoldierDealApply(int uid, boolean agree,
                                                 byte type) {
        Message msg = new Message(WAR_SOLDIER_DEAL_APPLY_15056);
        msg.putInt(uid);
        msg.putBoolean(agree);
        msg.putByte(type);
        return msg;
    }

    public static final int    WAR_CAMP_INFO_15057        =15057;
    public static Message createCampInfo() {
        Message msg = new Message(WAR_CAMP_INFO_15057);
        return msg;
    }

    public static final int    WAR_DEL_SOLDIER_15059    =15059;
    public static Message createDeleteSoldier(int uid) {
        Message msg = new Message(WAR_DEL_SOLDIER_15059);
        msg.putInt(uid);
        return msg;
    }

    public static final int    WAR_WIN_ACTION_INFO_15060    =15060;
    public static Message createWinActionInfo() {
        Message msg = new Message(WAR_WIN_ACTION_INFO_15060);
        return msg;
    }
    public static final int    WAR_ACTION_DO_15061        =15061;
    public static Message createWinActionDo(int uid, int type, int place) {
        Message msg = new Message(WAR_ACTION_DO_15061);
        msg.putInt(uid);
        msg.putByte((byte) type);
        msg.putByte((byte)place);
        return msg;
    }

    public static final int    WAR_UNION_CREATE_15062          =15062;
    public static Message createWarUnionCreate(String name) {
        Message msg = new Message(WAR_UNION_CREATE_15062);
        msg.putString(name);
        return msg;
    }

    public static final int    WAR_UNION_LIST_15063     =15063;
    public static Message createWarUnionList(int subQuery, int page) {
        Message msg = new Message(WAR_UNION_LIST_15063);
        msg.putByte((byte) subQuery);
        msg.putShort((short) page);
        return msg;
    }

    public static final int    WAR_UNION_MY_15064     =15064;
    public static Message createWarUnionMy() {
        Message msg = new Message(WAR_UNION_MY_15064);

        return msg;
    }

    public static final int    WAR_UNION_MY_WAR_LIST_15066    =15066;
    /**
     * Here the page goes in one byte, while createWarUnionList sends it as a short.
     */
    public static Message createWarUnionWarList(int subQuery, int page,
                                                int sid) {
        Message msg = new Message(WAR_UNION_MY_WAR_LIST_15066);
        msg.putByte((byte) subQuery);
        msg.putByte((byte) page);
        msg.putShort((short) sid);

        return msg;
    }

    public static final int    WAR_UNION_APPLY_15065    =15065;
    public static Message createWarUnionApply(int uid) {
        Message msg = new Message(WAR_UNION_APPLY_15065);
        msg.putInt(uid);
        return msg;
    }

    public static final int    WAR_UNION_DEAL_APPLY_15067    =15067;
    public static Message createWarUnionDealApply(int uid, boolean agree) {
        Message msg = new Message(WAR_UNION_DEAL_APPLY_15067);
        msg.putInt(uid);
        msg.putBoolean(agree);
        return msg;
    }

    public static final int    WAR_UNION_DEL_MEMBER_15068    =15068;
    public static Message createWarUnionDelMember(int uid) {

        Message msg = new Message(WAR_UNION_DEL_MEMBER_15068);
        msg.putInt(uid);
        return msg;
    }

    public static final int    WAR_UNION_QUIT_15069     =15069;
    public static Message createWarUnionQuit() {
        Message msg = new Message(WAR_UNION_QUIT_15069);

        return msg;
    }

    public static final int    WAR_UNION_CHANGE_15070        =15070;
    public static Message createWarUnionChange(int type) {
        Message msg = new Message(WAR_UNION_CHANGE_15070);
        msg.putInt(type);
        return msg;
    }

    public static final int    WAR_UNION_APPLY_HELP_15058    =15058;
    public static Message createWarUnionApplyHelp(int unionId) {
        Message msg = new Message(WAR_UNION_APPLY_HELP_15058);
        msg.putInt(unionId);

        return msg;
    }

    public static final int WAR_TOP_PLAYER_15071 = 15071;

    public static Message createWarTopPlayer(int type, int page) {
        Message msg = new Message(WAR_TOP_PLAYER_15071);
        msg.putByte((byte) type);
        msg.putShort((short) page);
        return msg;
    }

    public static final int WAR_TOP_PLAY_COUNTRY_15073 = 15073;

    public static Message createWarTopCountryPlayer(int type, int page) {
        Message msg = new Message(WAR_TOP_PLAY_COUNTRY_15073);
        msg.putByte((byte) type);
        msg.putShort((short) page);
        return msg;
    }

    public static final int WAR_TOP_COUNTRY_15072 = 15072;

    public static Message createWarTopCountry(int type, int page) {
        Message msg = new Message(WAR_TOP_COUNTRY_15072);
        msg.putByte((byte) type);
        msg.putShort((short) page);
        return msg;
    }

    public static final int USE_ITEM_MAIL_SEE_11034 = 11034;
    /*
     * *****************邮件
     */

    public static Message createMailSeeItem(long mailUID, byte itemIdx) {
        Message msg = new Message(USE_ITEM_MAIL_SEE_11034);
        msg.putLong(mailUID);
        msg.putByte(itemIdx);
        return msg;
    }

    public static final int USE_COMIBN_LIST_11503 = 11503;

    public static Message createCombinShop(short type) {
        Message msg = new Message(USE_COMIBN_LIST_11503);
        msg.putShort(type);

        return msg;
    }

    public static final int USE_COMIBN_BUY_ITEM_11504 = 11504;

    /**
     * Returns null when item is null. Price and money type are taken from the item at call time,
     * and the money type is sent as one byte.
     */
    public static Message createCombinItem(short type, ShopItem item,
                                           short num, int playerLv) {
        Message msg = null;
        if (item != null) {
            int price = item.getPrice();
            int type0 = item.getMoneyType();// 货币类型
            msg = new Message(USE_COMIBN_BUY_ITEM_11504);
            msg.putShort(type);
            msg.putInt(item.id);
            msg.putShort(num);
            msg.putInt(playerLv);
            msg.putByte((byte) type0);
            msg.putInt(price);
        }
        return msg;
    }

    public static final int USE_COMBIN_BUY_ITEM_COMFIRM_11505 = 11505;

    public static Message createCombinConfirm(byte isEnough) {
        Message msg = null;
        msg = new Message(USE_COMBIN_BUY_ITEM_COMFIRM_11505);
        msg.putByte(isEnough);
        return msg;
    }

    public static final int USE_INTEGRAL_LIST_12020 = 12020;

    public static Message createIntegralShop(short type) {
        Message msg = new Message(USE_INTEGRAL_LIST_12020);
        msg.putShort(type);
        return msg;
    }

    public static final int USE_INTERGAL_BUY_ITEM_12021 = 12021;

    /**
     * count goes in one byte, so values above 127 arrive negative: (byte) 200 is -56.
     */
    public static Message createIntegralBuy(short type, int uid,
                                            int count) {
        Message msg = new Message(USE_INTERGAL_BUY_ITEM_12021);
        msg.putShort(type);
        msg.putInt(uid);
        msg.putByte((byte) count);
        return msg;
    }

    /**
     * ****************************************************************
     *
     * @功能:国战副本战命令流
     */

    public static final int ENTER_BOSS_14518 = 14518; // '进入BOSS'
    public static final int REFRESH_BOSS_14519 = 14519;

    public static Message createTeamBossStart() {
        return new Message(ENTER_BOSS_14518);
    }

    public static Message createTeamBossRefresh() {
        return new Message(REFRESH_BOSS_14519);
    }

    public static final int C_REFRESH_BOSS_14542 = 14542; // '刷新boss'

    public static Message createCountryBossRefresh() {
        return new Message(C_REFRESH_BOSS_14542);
    }


    public static final int CS_RELATION_HOMAGE_13538 = 13538;

    public static Message createPartnerFly() {
        Message msg = new Message(CS_RELATION_HOMAGE_13538);
        msg.putInt(64);
        return msg;
    }

    public static final int populationLimit = 13558;//发红包

    /**
     * A fixed leading byte of 1 comes first. humanNum is a short, while packType, cash and limit
     * are single bytes. Any of those above 127 arrive negative, so (byte) 200 is -56.
     */
    public static Message createSendLuckMoney(int humanNum, int packType,
                                              int cash, int limit, String luckyword) {
        Message msg = new Message(populationLimit);
        msg.putByte((byte) 1);
        msg.putShort((short) humanNum);
        msg.putByte((byte) packType);
        msg.putByte((byte) cash);
        msg.putByte((byte) limit);
        msg.putString(luckyword);
        return msg;
    }

    public static final int CS_RELATION_ADDHOMAGE_13539 = 13539;

    public static Message createPartnerAdd() {
        return new Message(CS_RELATION_ADDHOMAGE_13539);
    }

    public static final int CS_RELATION_DELHOMAGE_13540 = 13540;

    public static Message createPartnerDel() {
        return new Message(CS_RELATION_DELHOMAGE_13540);
    }

    public static final int C_EXIT_BOSS = 14544;

    public static Message createCountryBossQuit() {
        return new Message(C_EXIT_BOSS);
    }

    public static final int C_ENTER_BOSS_ROOM_14543 = 14543;

    public static Message createCountryBossFight(int fightLevel) {
        Message msg = new Message(C_ENTER_BOSS_ROOM_14543);
        msg.putByte((byte) fightLevel);
        return msg;
    }

    public static final int C_EXIT_BOSS_ROOM_14546 = 14546;

    public static Message createCountryBossNotFight() {
        return new Message(C_EXIT_BOSS_ROOM_14546);

    }

    public static final int EXIT_BOSS_14522 = 14522;

    /** 退出组队Boss */
    public static Message createTeamBossQuit() {
        return new Message(EXIT_BOSS_14522);
    }

    public static final int ENTER_BOSS_ROOM_14520 = 14520;

    /** 进入组队Boss */
    public static Message createTeamBossFight(int fightLevel) {
        Message msg = new Message(ENTER_BOSS_ROOM_14520);
        msg.putByte((byte) fightLevel);
        return msg;
    }

    public static final int EXIT_BOSS_ROOM_14524 = 14524;

    /** 退出组队Boss房间 */
    public static Message createTeamBossNotFight() {
        return new Message(EXIT_BOSS_ROOM_14524);
    }

    public static final int C_ENTER_ARENA_14525 = 14525;

    /** 进入竞技场 */
    public static Message createArenaEnter(int rank) {
        Message msg = new Message(C_ENTER_ARENA_14525);
        msg.putByte((byte) rank);
        return msg;
    }

    public static final int C_FRESH_ARENA_14526 = 14526;

    /** 刷新竞技场 */
    public static Message createArenaRefresh() {
        return new Message(C_FRESH_ARENA_14526);
    }

    public static final int C_ARENA_FIGHT_14527 = 14527;

    /** 挑战 */
    public static Message createArenaFight(int id) {
        Message msg = new Message(C_ARENA_FIGHT_14527);
        msg.putByte((byte) id);
        return msg;
    }

    public static final int C_ARENA_EXIT_14528 = 14528;

    /** 离开竞技场 */
    public static Message createArenaExit() {
        return new Message(C_ARENA_EXIT_14528);
    }

    public static final int C_REFRESH_ST_ARENA_12516 = 12516;

    /** 刷新天空战区 */
    public static Message createSkyArenaRefresh() {
        return new Message(C_REFRESH_ST_ARENA_12516);
    }

    /**
     * A null message is ignored. The body is never read, and the exit runs only while a battle
     * animation exists.
     */
    public static void processBattleSeeExit(Message msg) {
        if (msg == null) {
            return;
        }
        if (GameCanvas.battleAni != null) {
            GameCanvas.battleAni.doExit();
        }
    }

    public static final int C_GOOGLE_PLAY_CHECK_11074 = 17002;// 谷歌验证信息

    /**
     * 生成GooglePlay验证上行消息
     */
    public static Message createGoogleCheck(int datatype, int type, int key,
                                            int splitNum, int seqNum, int numLenth, String jsonData) {
        Message msg = new Message(C_GOOGLE_PLAY_CHECK_11074);
        Hashtable map = new Hashtable();
        map.put("datatype", String.valueOf(datatype));
        map.put("type", String.valueOf(type));
        map.put("key", String.valueOf(key));
        map.put("splitNum", String.valueOf(splitNum));
        map.put("seqNum", String.valueOf(seqNum));
        map.put("totleLength", String.valueOf(numLenth));
        map.put("data", jsonData);
        map.put("chargeType", String.valueOf(56));
        // The charge type 56 goes both as the leading int and as the chargeType entry.
        msg.putInt(Integer.parseInt(String.valueOf(56)));

        // The count of 8 pairs is taken before the loop. The loop removes each key after writing
        // it, so the map is empty afterwards and size() must not be read later.
        msg.putInt(map.size());
        Enumeration e = map.keys();
        while (e.hasMoreElements()) {
            String key1 = (String) e.nextElement();
            String value1 = (String) map.get(key1);
            System.out.println("key=" + key1);
            msg.putString(key1);
            msg.putString(value1);
            map.remove(key1);
        }
        return msg;
    }

    /** 支付说明 */
    public static final int C_PAY_DESCRIBE_11078 = 11078;

    public static Message createPayDescribe() {
        return new Message(C_PAY_DESCRIBE_11078);
    }
}
