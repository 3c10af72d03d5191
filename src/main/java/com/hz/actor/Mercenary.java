/*
 * Models a mercenary as a Monster subtype and holds the static routines that list, fetch, hire,
 * line up, dismiss and clear mercenaries over MsgHandler. Each do*Msg routine sends a request
 * through waitForRequest, then reads the reply from getReceiveMsg with the fromBytes* parsers,
 * which must consume fields in exactly the order the server writes them. A full record is always a
 * mercenary followed by its pet, both parsed by fromBytesMercenary into caller-supplied objects.
 * doMercenaryInfoMsg sets tab status 16 after a full parse, and the other routines read that flag
 * to skip a fetch or to choose the request variant. Results are applied to the shared
 * GameWorld.myPlayer, whose mercenary list these routines add to, remove from or clear.
 */
package com.hz.actor;

import com.hz.battle.MonsterAI;
import com.hz.common.Utilities;
import com.hz.core.Skill;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.util.Vector;

/**
 * Dung binh
 */
public class Mercenary
        extends Monster {
    public static final byte SOLDIER_STATE_SLEEP = 1;
    public static final byte SOLDIER_STATE_FIGHT = 2;
    public static final byte SOLDIER_STATE_SACK = 3;

    /**
     * Khoi tao
     */
    public Mercenary() {
        // The type code is fixed here, so every instance, including clones from getClone and pet
        // objects built with new Mercenary(), carries it.
        setType((byte) 5);
    }

    /** ID trong nhom */
    public short groupId;

    /** Thoi gian het han */
    public long expireTime1;

    /** Suc khoe */
    public byte strength;

    /** Ban sao cua dung binh tren the gioi */
    public Mercenary worldMer;

    /**
     * Copies only hp and mp onto the linked world copy; does nothing when no world copy is linked.
     */
    public void refreshWorldMercenaryData() {
        if (worldMer != null) {
            worldMer.hp = this.hp;
            worldMer.mp = this.mp;
        }
    }

    /**
     *
     * Tu Danh sach
     *
     * @param msg Tin nhan
     * @return Doi tuong
     */
    public static Mercenary fromBytesList(Message msg, boolean isShop) {
        // Reads a list entry in fixed order: groupId, the three prices only when isShop, then
        // level, job, three icons, strength, name, monstertype and expiry; passing the wrong
        // isShop shifts every later field.
        Mercenary mer = new Mercenary();
        mer.groupId = msg.getShort();
        if (isShop) {
            mer.money1 = msg.getInt(); // KNB
            mer.money2 = msg.getInt(); // La
            mer.money3 = msg.getInt(); // Bac
        }
        mer.level = msg.getByte();
        mer.job = msg.getByte();
        mer.icon1 = msg.getInt();
        mer.icon2 = msg.getInt();
        mer.icon3 = msg.getInt();
        mer.strength = msg.getByte();
        mer.name = msg.getString();
        mer.monstertype = msg.getByte();
        // Shop entries keep the raw short, which getCoolDownTime(true) treats as minutes; owned
        // entries turn a millisecond offset into an absolute time, e.g. 120000 read gives now +
        // 120000, which getCoolDownTime(false) shows as 2 minutes.
        mer.expireTime1 = isShop ? (long)msg.getShort() :
                         System.currentTimeMillis() + (long) msg.getInt();
        mer.playerSprite = mer.createSprite(false);
        return mer;
    }

    /**
     * Tu Day du
     *
     * @param msg Tin nhan
     * @return Doi tuong
     */
    public static Mercenary fromBytesFull(Message msg) {
        // Header is groupId and a millisecond offset to expiry, followed by the mercenary's full
        // record and then the pet's; a pet record that Monster.fromBytes rejects gives
        // setPet(null).
        Mercenary mer = new Mercenary();
        mer.groupId = msg.getShort();
        mer.expireTime1 = System.currentTimeMillis() + (long) msg.getInt();
        fromBytesMercenary(mer, msg);
        mer.setPet(fromBytesMercenary(new Mercenary(), msg));
        return mer;
    }

    /**
     * Tu Don Gian
     *
     * @param msg Tin nhan
     * @return Doi tuong
     */
    public static Mercenary fromBytesSimple(Message msg) {
        // Reads groupId, then id and icons for the mercenary, then for the pet; a negative pet id
        // sets the pet to null.
        Mercenary mer = new Mercenary();
        mer.groupId = msg.getShort();
        fromBytesSimpleData(msg, mer);
        mer.setPet(fromBytesSimpleData(msg, new Mercenary()));
        return mer;
    }

    /**
     * Tu Don Gian Data
     *
     * @param msg Tin nhan
     * @return Doi tuong
     */
    public static Mercenary fromBytesSimpleData(Message msg, Mercenary mer) {
        if (mer != null) {
            // A negative id means no more fields follow for this record: only that int is consumed
            // and null is returned, leaving the passed object unchanged; a null mer reads nothing.
            int id = msg.getInt();
            if (id < 0) {
                mer = null;
            }
            else {
                mer.id = id;
                mer.icon1 = msg.getInt();
                mer.icon2 = msg.getInt();
                mer.icon3 = msg.getInt();
            }
        }
        return mer;
    }

    /**
     * Tu bytes data
     *
     * @return Doi tuong
     */
    public static Mercenary fromBytesMercenary(Mercenary mer, Message msg) {
        // The caller supplies the object so fields set earlier, such as groupId and expiry,
        // survive; Monster.fromBytes reads the base fields first, and a null from it returns null
        // without reading the rest of this record.
        if (mer != null) {
            if (Monster.fromBytes(mer, msg) == null) {
                mer = null;
            }
            else {
                mer.info = msg.getString(); //Thong tin
                mer.job = msg.getByte();
                mer.strength = msg.getByte();
                mer.hp = msg.getInt();
                mer.mp = msg.getInt();
                mer.icon2 = msg.getInt();
                mer.icon3 = msg.getInt();
                // Co AI hay khong
                boolean isAttack = msg.getBoolean();
                // The skill count is one byte, and exactly that many Skill records come before the
                // AI block that MonsterAI.fromBytes parses with them; when the flag is false setAI
                // is not called.
                if (isAttack) {
                    int count = msg.getByte();
                    Vector skills = new Vector();
                    for (int i = 0; i < count; i++) {
                        skills.addElement(Skill.fromBytes(msg));
                    }
                    mer.setAI(MonsterAI.fromBytes(msg, skills));
                }
            }
        }
        return mer;
    }

    /**
     * Thoi gian con lai
     *
     * @return Chuoi thoi gian
     */
    public String getCoolDownTime(boolean isShort) {
        // A negative expiry gives the zero-minutes text. With isShort, expireTime1 is used as a
        // minute count; otherwise the remaining milliseconds are divided by 60000, e.g. 150000 ms
        // left gives 2 minutes after integer division.
        String leftTimeStr = "";
        if (expireTime1 < 0) {
            leftTimeStr = "0 ph\u00fat";
        }
        else {
            int dMin = isShort ? (int)this.expireTime1 :
                       (int) ( (this.expireTime1 - System.currentTimeMillis()) / 60000L);
            leftTimeStr = Utilities.getTimeStrByMin(dMin, true);
        }
        return leftTimeStr;
    }

    /**
     *
     * Xu li danh sach dung binh
     *
     * @param type Loai
     * @param page Trang
     * @return Doi tuong[2]
     */
    public static Object[] doMercenaryListMsg(int type, int page) {
        // Returns null when the request fails or there is no reply; otherwise a two-element array
        // holding the parsed Vector and the total wrapped as an Integer.
        if (! MsgHandler.waitForRequest(
                MsgHandler.createMercenaryListMsg(GameWorld.shopID, (byte) type,
                (short) page))) {
            return null;
        }
        Message msg = MsgHandler.getReceiveMsg();
        if (msg != null) {
            java.util.Vector mers = new java.util.Vector();
            short amount = msg.getShort(); //Tong so
            // The per-page count byte exists only when the total is positive; with a total of 0
            // nothing more is read and the Vector stays empty.
            if (amount > 0) {
                byte count = msg.getByte();
                for (int i = 0; i < count; i++) {
                    mers.addElement(fromBytesList(msg, true));
                }
            }
            return new Object[] {
                    mers, new Integer(amount)}
            ;
        }
        return null;
    }

    /**
     *
     * Xu li thong tin dung binh
     *
     * @param mer Dung binh
     * @param shopId ID gui kem yeu cau
     * @param isShop Lay tu cua hang
     * @return True success; False failure.
     */
    public static boolean doMercenaryInfoMsg(Mercenary mer, int shopId,
                                             boolean isShop) {
        // Returns true without any request for an owned mercenary, or when tab status 16 is
        // already set; a request that fails or returns no reply gives false.
        if (mer == null) {
            return false;
        }
        Player myPlayer;
        // Short-circuit order matters: myPlayer is assigned only when isShop is false, and a fetch
        // happens for shop entries, when there is no player, or when the player owns no mercenary
        // with this groupId.
        if (isShop || (myPlayer = GameWorld.myPlayer) == null ||
            myPlayer.getMercenaryById(mer.groupId) == null) {
            // Da co du lieu day du
            if (mer.isTabStatus(16)) {
                return true;
            }
            if (MsgHandler.
                waitForRequest( (isShop) ? MsgHandler.createMercenaryInfoMsg(
                    mer.groupId) :
                               MsgHandler.createMercenaryMyInfoMsg(shopId,
                    mer.groupId))) {
                Message msg = MsgHandler.getReceiveMsg();
                if (msg != null) {
                    // The owned-variant reply starts with groupId and a millisecond offset to
                    // expiry, which overwrite those fields before the full mercenary and pet
                    // records; the shop variant has no such header.
                    if (! isShop) {
                        mer.groupId = msg.getShort();
                        mer.expireTime1 = System.currentTimeMillis() +
                            (long) msg.getInt();
                    }
                    Mercenary mercenary = fromBytesMercenary(mer, msg);
                    Mercenary pet = fromBytesMercenary(new Mercenary(), msg);
                    // A parsed pet without a sprite gets one here; the main mercenary's sprite is
                    // not rebuilt.
                    if (pet != null && pet.getPlayerSprite() == null) {
                        pet.setPlayerSprite(pet.createSprite(false));
                    }
                    mercenary.setPet(pet);
                    mercenary.setTabStatus(true, 16);
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     *
     * Xu li mua dung binh
     *
     * @param mer Dung binh
     * @param layerUI Layer
     * @return True success; False failure.
     */
    public static boolean doMercenaryBuyMsg(Mercenary mer,
                                            UIHandler layerUI) {
        // The safe lock is verified before the null check, so a null mer still triggers
        // verification before failing.
        if (! SafeLock.doSafeLockVerify() || mer == null) {
            return false;
        }
        // The confirm dialog appears only when some price is positive, listing each nonzero
        // currency on its own colored line; a return of 20 from the dialog cancels the hire.
        if (mer.money1 > 0 || mer.money2 > 0 || mer.money3 > 0) {
            if (UIHandler.waitForTwiceSureUI("Thu\u00ea d\u1ee5ng binh", Utilities.
                                             manageString("Thu\u00ea %U d\u1ee5ng binh c\u1ea7n \n%U \u0111\u1ed3ng \u00fd kh\u00f4ng?",
                    new String[] {
                    mer.name,
                    PowerString.makeColorString(mer.money1 > 0 ?
                    "KNB" + mer.money1 + "\n" : "", 0xFFFF00) +
                    PowerString.makeColorString(mer.money2 > 0 ?
                    "L\u00e1" + mer.money2 + "\n" : "", 0x9ACAFF) +
                    PowerString.makeColorString(mer.money3 > 0 ?
                    "B\u1ea1c" + mer.money3 + "\n" : "", 0xC45712)}), 3) ==
                20) {
                return false;
            }
        }
        // Money is checked after confirmation and also for free hires.
        if (! Model.checkEnoughMoney(mer.money1, mer.money2, mer.money3)) {
            return false;
        }
        // Read before the request: it decides the boolean sent to the server and, for flag 2,
        // whether the reply carries mercenary and pet records to parse, so both sides must agree
        // on it.
        boolean isFightStatus = mer.isTabStatus(16);
        if (! MsgHandler.waitForRequest(
                MsgHandler.createMercenaryBuyMsg(GameWorld.shopID, mer,
                                                 !isFightStatus))) {
            return false;
        }

        Message msg = MsgHandler.getReceiveMsg();
        if (msg != null) {
            // A negative result shows the server's text; 1 reloads the page data, notifies the
            // layer and shows the price-changed notice, then returns false; only 0 can return
            // true.
            byte result = msg.getByte(); //Ket qua
            if (result < 0) {
                UIHandler.errorMessage(msg.getString());
            }
            else if (result == 1) {
                if (layerUI != null) {
                    if (layerUI.getUIObject() != null) {
                        layerUI.getUIObject().getPageData(); //Tai lai du lieu trang
                    }
                    layerUI.notifyLayerAction(107);
                }
                UIHandler.alertMessage("Ng\u01b0\u1eddi qu\u1ea3n l\u00fd \u0111\u00e3 \u0111i\u1ec1u ch\u1ec9nh thu\u1ebf su\u1ea5t khi\u1ebfn gi\u00e1 ti\u1ec1n thay \u0111\u1ed5i, m\u1eddi b\u1ea1n xem!");
            }
            else if (result == 0) {
                mer.groupId = msg.getShort();
                mer.expireTime1 = System.currentTimeMillis() +
                    (long) msg.getInt();
                // The success reply is groupId, expiry offset, this flag, three money ints, then,
                // when flag is 2 and full data was not held, the mercenary and pet records.
                byte flag = msg.getByte();

                // Cap nhat tien cua nguoi choi
                Model.setPlayerMoney(msg.getInt(), msg.getInt(), msg.getInt(), null);
                // With no player the money update has already been applied, yet false is returned.
                Player myPlayer = GameWorld.myPlayer;
                if (myPlayer != null) {
                    // Them vao doi
                    if (flag == 2) {
                        if (! isFightStatus) {
                            mer = fromBytesMercenary(mer, msg);
                            mer.setPet(fromBytesMercenary(new Mercenary(), msg));
                        }
                        // Zeroed prices mean a later buy call on this object skips the confirm
                        // dialog.
                        mer.money1 = 0;
                        mer.money2 = 0;
                        mer.money3 = 0;
                        //Dung binh
                        myPlayer.addMercenary(mer);
                    }
                    UIHandler.alertMessage("Thu\u00ea th\u00e0nh c\u00f4ng");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *
     * Xu li danh sach dung binh cua nguoi choi
     *
     * @param myPlayer Nguoi choi
     * @return Danh sach dung binh
     */
    public static java.util.Vector doMercenaryMyListMsg(Player myPlayer) {
        // Returns null when the player is null, the request fails or there is no reply; otherwise
        // one Vector with the player's non-null merList entries first, followed by the reply's
        // entries parsed as owned list records.
        if (myPlayer == null ||
            ! MsgHandler.waitForRequest(MsgHandler.createMercenaryMyListMsg())) {
            return null;
        }
        //Thong tin tin nhan
        Message msg = MsgHandler.getReceiveMsg();
        if (msg != null) {
            java.util.Vector allMers = new java.util.Vector();
            Model[] oldMers = myPlayer.getMerList();
            if (oldMers != null && oldMers.length > 0) {
                for (int i = 0; i < oldMers.length; i++) {
                    if (oldMers[i] != null) {
                        allMers.addElement(oldMers[i]);
                    }
                }
            }
            // Cac dung binh con lai tu tin nhan
            int count = msg.getByte();
            for (int i = 0; i < count; i++) {
                allMers.addElement(fromBytesList(msg, false));
            }
            return allMers;
        }
        return null;
    }

    /**
     *
     * Thiet lap dung binh
     *
     * @param mer Dung binh
     * @param flag 2 thi them vao doi, khac thi xoa khoi doi
     * @return True success; False failure.
     */
    public static boolean doMercenarySetStatus(Mercenary mer,
                                               byte flag) {
        if (mer != null) {
            // True when tab status 16 is not set; it is sent with the request and, for flag 2,
            // decides whether the reply's mercenary and pet records are parsed before
            // addMercenary.
            boolean isLineUp = !mer.isTabStatus(16);
            if (MsgHandler.waitForRequest(
                    MsgHandler.createMercenarySetStatusMsg(mer.groupId,
                    isLineUp, flag))) {
                Message msg = MsgHandler.getReceiveMsg();
                if (msg != null) {
                    Player myPlayer = GameWorld.myPlayer;
                    if (myPlayer != null) {
                        // Any flag other than 2 removes the passed object, and the reply body is
                        // not read in that branch.
                        if (flag == 2) {
                            if (isLineUp) {
                                //Dung binh
                                mer = fromBytesMercenary(mer, msg);
                                mer.setPet(fromBytesMercenary(new Mercenary(), msg));
                            }
                            //Them dung binh hoac thu cung
                            myPlayer.addMercenary(mer);
                        }
                        else {
                            //Xoa dung binh hoac thu cung
                            myPlayer.removeMercenary(mer);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     *
     * Xoa dung binh
     *
     * @param delMer Dung binh can xoa
     * @return True success; False failure.
     */
    public static boolean doMercenaryDelMsg(Mercenary delMer) {
        // Verification runs first, so a null delMer still triggers the safe lock check before
        // failing.
        if (! SafeLock.doSafeLockVerify() || delMer == null) {
            return false;
        }
        if (! MsgHandler.
            waitForRequest(MsgHandler.createMercenaryDelMsg(delMer.groupId))) {
            return false;
        }
        //Nguoi choi
        Player myPlayer = GameWorld.myPlayer;
        if (myPlayer != null) {
            // Removal uses the player's own object found by groupId, not delMer, so a copy such as
            // one from getClone still removes the right entry; when no entry matches, true is
            // still returned.
            Model oldMer = myPlayer.getMercenaryById(delMer.groupId);
            if (oldMer != null) {
                myPlayer.removeMercenary(oldMer); //Xoa dung binh
            }
            return true;
        }
        return false;
    }

    /**
     *
     * Monster clone
     *
     * @return Ban sao
     */
    @Override
    public Monster getClone() {
        // Base Monster data comes from setMonsterData, then the mercenary fields are copied;
        // worldMer is left null on the clone.
        Mercenary mc = new Mercenary();
        super.setMonsterData(mc);
        mc.groupId = groupId;
        mc.strength = strength;
        mc.hp = hp;
        mc.mp = mp;
        mc.expireTime1 = expireTime1;
        mc.job = job;
        mc.info = info;
        return mc;
    }

    /**
     *
     * Process mercenary message
     *
     * @param oMsg Message
     */
    public static void doClearMyActivityMercenary(Message oMsg) {
        // The boolean is read only when a player exists; true drops the whole merList by setting
        // it to null, false leaves it.
        Player myPlayer = GameWorld.myPlayer;
        if (myPlayer != null) {
            if (oMsg.getBoolean()) {
                if (myPlayer.merList != null && myPlayer.merList.length > 0) {
                    myPlayer.merList = null; //delete mercenary
                }
            }
        }
    }

}
