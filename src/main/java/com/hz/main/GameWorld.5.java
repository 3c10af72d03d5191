/*
 * Handles using a bag item in the game world, on the player or on a pet. doWorldUseItemAction
 * checks the player, the safe lock and the item, and asks for confirmation where needed. It then
 * picks a request tag from the item's category and sends it. A nonzero tag waits for the server's
 * reply, which is read field by field in a switch on its result byte. Tag 0 is queued without
 * waiting. Pet results can lead to follow-up menus (reset-stone results, added skills). The
 * reset-stone menu's selection handler can call the use method again, reading the shared myPlayer.
 */
package com.hz.main;
import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.PlayerBag;
import com.hz.core.Skill;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.PlayerInfoUIAction;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import java.util.Vector;

public class GameWorld {
    /**
     * Shared player instance. The reset-menu selection handler and the repair result (case 15) act
     * on it even when a different makerPlayer was passed in.
     */
    public static Player myPlayer = null;

    // Use an item on a target (player or pet), dispatch by item category
    public static boolean doWorldUseItemAction(Player makerPlayer,
            Item myItem, boolean needWarning, Item targetItem,
            MyPet myTargetPet, int maxUseNum, boolean isOneKeyUse) {

        if (makerPlayer == null) {
            return false;
        }
        // Items that isAbleToAddHPMP accepts skip the lock prompt. Every other item needs
        // doSafeLockVerify to pass before anything else happens.
        if (!SafeLock.isAbleToAddHPMP(myItem) && !SafeLock.doSafeLockVerify()) {
            return false;
        }
        PlayerBag playerBag = makerPlayer.bag;
        if (playerBag == null || myItem == null) {
            return false;
        }
        if (myItem.isNotOperate()) {
            UIHandler.alertMessage("Không thể dùng vật phẩm trong bày bán!");
            return false;
        }
        // Requirement checks, usePower and the power description all use the item currently in the
        // bag at myItem's slot, not myItem itself. An empty slot refuses the use.
        short myItemPos = myItem.slotPos;
        Item realItem = playerBag.getBagItemBySlotPos(myItemPos);
        if (realItem == null) {
            return false;
        }
        StringBuffer sb = new StringBuffer();
        if (!Item.isValidEquipRequire(makerPlayer, realItem, sb)) {
            UIHandler.alertMessage(GameText.getText(14), sb.toString(), false);
            return false;
        }
        // Collects text produced while parsing the reply (chest or egg contents, level-ups, pet
        // rewards) for the dialog shown at the end.
        StringBuffer addInfo = new StringBuffer();
        // The refusal message here says the item cannot be used in the world.
        if (!realItem.isCanUse(1)) {
            UIHandler.alertMessage(GameText.getText(14), "Không thể sử dụng trong thế giới!", false);
            return false;
        }
        // Rename items never reach the server-use path below; the slot is handed to
        // doModifyActorName and its result is returned directly.
        if (myItem.isChangeNameItem()) {
            return doModifyActorName(false, myItemPos);
        }
        // Two gates must both pass: the double-confirm dialog and doChangeJobCheck. Failing either
        // returns before any request is built.
        if (Define.isChangeJobItem(myItem.id)) {
            // 10 means the player confirmed
            int answer = UIHandler.waitForTwiceSureUI(
                    GameText.getText(15),
                    Utilities.manageString(
                            "Mi sắp chuyển phái thành: %U\nCảnh báo: \n1.Sau khi chuyển phái nhân vật sẽ tự động tẩy điểm, tự động tẩy điểm không mất tiền.\n2. Sau khi chuyển phái sẽ hủy mọi kĩ năng nhân vật, mọi điểm sp kĩ năng sẽ được trả lại, nhưng tiền tiêu hao để học kĩ năng bao gồm Vàng, Kim Diệp, Đồng sẽ không được trả lại.\n 3. Túi, kho và các vật phẩm trang bị sẽ không có thay đổi.",
                            PowerString.makeColorString(myItem.name, 0xff0000)),
                    3);
            if (answer != 10) {
                return false;
            }
            if (!doChangeJobCheck()) {
                UIHandler.alertMessage("Nhập không đúng.");
                return false;
            }
        }

        // The first matching category wins, so an item that satisfies several predicates gets the
        // earliest tag. The last branch gives tag 20 to timed or VIP items, or to any item used
        // while gStage is 53, 51 or 62 or during escort or sky arena. Items matching nothing keep
        // tag 0 and take the no-reply path.
        byte useTag = 0;
        if (Define.isChangeJobItem(myItem.id)) {
            useTag = 18;
        } else if (myItem.isPetEgg()) {
            useTag = 1;
        } else if (myItem.isChestItem()) {
            useTag = 4;
        } else if (myItem.isCountryBook()) {
            useTag = 8;
        } else if (myItem.isOpenStoreItem()) {
            useTag = 10;
        } else if (myItem.isPetAddSkill()) {
            useTag = 19;
        } else if (myItem.isPetAgeItem()) {
            useTag = 14;
        } else if (myItem.isPetResetItem()) {
            useTag = 13;
        } else if (myItem.isPetExpItem()) {
            useTag = 12;
        } else if (myItem.isPlayerExpItem()) {
            useTag = 11;
        } else if (myItem.isRepairItem()) {
            useTag = 15;
        } else if (myItem.isTitleItem()) {
            useTag = 16;
        } else if (myItem.isChangeSexItem()) {
            useTag = 21;
        } else if (myItem.isCpPointAddItem()) {
            useTag = 22;
        } else if (myItem.isSpPointAddItem()) {
            useTag = 23;
        } else if (myItem.isProsperityDegreePointAddItem()) {
            useTag = 24;
        } else if (myItem.isSkillPlayerItem()) {
            useTag = 25;
        } else if (myItem.isSkillPetItem()) {
            useTag = 26;
        } else if (GameCanvas.gStage == 53
                || GameCanvas.gStage == 51
                || GameCanvas.gStage == 62
                || GameCanvas.isEscortStatus()
                || myItem.isTimeItem()
                || myItem.isVipItem()
                || GameCanvas.isSkyArenaStatus()) {
            useTag = 20;
        }

        // -1 marks "no target slot". An explicit targetItem supplies both the slot and the item
        // that pet replies are written back into.
        short targetPetPos = -1;
        Item targetPetItem = null;
        if (targetItem != null) {
            targetPetPos = targetItem.slotPos;
            targetPetItem = targetItem;
        }
        // Without an explicit target, pet-usable items fall back to bag.getItem(1) and the
        // player's current pet. If either is missing the use aborts with an alert.
        if (myItem.isPetCanUseItem() && targetPetPos == -1) {
            targetPetItem = makerPlayer.bag.getItem(1);
            myTargetPet = (MyPet) makerPlayer.getPet();
            if (targetPetItem == null || myTargetPet == null) {
                UIHandler.alertMessage("Mi chưa chọn trân thú xuất chiến!");
                return false;
            }
            targetPetPos = targetPetItem.slotPos;
        }

        // 20 means the player cancelled
        if (myTargetPet != null
                && myTargetPet.getLevel() > 1
                && myItem.isPetResetItem()) {
            // The prompt only appears when the pet is above level 1, so a level-1 pet is reset
            // without asking.
            String msg = "Cấp trân thú là %U, đạo cụ này sẽ khiến /cff0000trân thú biến thành cấp 1 /p, mi đồng ý dùng đạo cụ này không?";
            msg = Utilities.manageString(msg, "" + myTargetPet.getLevel());
            int answer = UIHandler.waitForTwiceSureUI("Thông báo đạo cụ ", msg, 3);
            if (answer == 20) {
                return false;
            }
        }
        if (myItem.isChangeSexItem()) {
            String msg = "Xác nhận đổi giới tính?";
            int answer = UIHandler.waitForTwiceSureUI("Thông báo đạo cụ ", msg, 3);
            if (answer == 20) {
                return false;
            }
        }
        // Sex-change items match both this prompt and the one above, so the player confirms them
        // twice.
        if (myItem.isChangeSexItem()
                || myItem.isCpPointAddItem()
                || myItem.isSpPointAddItem()
                || myItem.isProsperityDegreePointAddItem()
                || myItem.isSkillPlayerItem()
                || myItem.isSkillPetItem()) {
            String msg = "Xác nhận dùng %U?";
            msg = Utilities.manageString(msg, PowerString.makeColorString(myItem.name, 0xffffff));
            int answer = UIHandler.waitForTwiceSureUI("Thông báo đạo cụ ", msg, 3);
            if (answer == 20) {
                return false;
            }
        }
        Message useMsg2 = null;
        Message msg = null;

        // One-key use sends operation byte 8 together with maxUseNum. A normal use sends operation
        // 3 through the shorter overload.
        if (isOneKeyUse) {
            msg = MsgHandler.createPlayerBagMessage(useTag, (byte) 8, myItem, targetPetPos, false, maxUseNum);
        } else {
            msg = MsgHandler.createPlayerBagMessage(useTag, (byte) 3, myItem, targetPetPos);
        }
        int repairMoney = 0;
        String titleName = "";
        // For tagged uses the request blocks until a reply arrives. A failed wait or a null reply
        // returns before the bag is touched.
        if (useTag != 0) {
            if (!MsgHandler.waitForRequest(msg)) {
                return false;
            }
            useMsg2 = MsgHandler.getReceiveMsg();
            if (useMsg2 == null) {
                return false;
            }
            // The item leaves the bag before the result is parsed. If removal does not report 1,
            // the reply is dropped unread.
            if (playerBag.removeBagItemByPos(myItemPos, maxUseNum) != 1) {
                return false;
            }
            // Reply fields are read in sequence, so each case must consume them in exactly the
            // order they were written. A read that is skipped shifts every later field.
            byte resultTag = useMsg2.getByte();
            switch (resultTag) {
                case 1:
                case 4: {
                    // Cases 1 and 4 may first adjust another bag slot: a count, a slot and an int
                    // that is read and ignored. After that the added items are processed. Only
                    // result 1 then calls doQuickEquipPet.
                    byte returnItemNum = useMsg2.getByte();
                    if (returnItemNum != 0) {
                        short returnItemPos = useMsg2.getShort();
                        useMsg2.getInt();
                        playerBag.removeBagItemByPos(returnItemPos, returnItemNum);
                    }
                    MsgHandler.processAddItemMsg(useMsg2, 2);
                    addInfo.append(useMsg2.getMsgInfo());
                    if (resultTag == 1) {
                        doQuickEquipPet(makerPlayer);
                    }
                }
                break;
                case 10: {
                    makerPlayer.numStroe = useMsg2.getByte();
                }
                break;
                case 11: {
                    MsgHandler.processUpLevelMsg(useMsg2, makerPlayer, addInfo);
                }
                break;
                case 12: {
                    MsgHandler.parsePetReward(useMsg2, myTargetPet, addInfo);
                    Item.fromBytes(targetPetItem, useMsg2);
                }
                break;
                case 13: {
                    // Star strings for grow and compre are taken before and after the pet is
                    // re-read, so the dialog shows old --> new. The count for id 40004 is read
                    // after this use's removal, so it is the remaining amount.
                    String oldInfo11 = dogetResetItemInfo(myTargetPet.grow);
                    String oldInfo2 = dogetResetItemInfo(myTargetPet.compre);
                    Item.fromBytes(targetPetItem, useMsg2);
                    MyPet.fromBytesDetail(useMsg2, myTargetPet);
                    String newInfo11 = dogetResetItemInfo(myTargetPet.grow);
                    String newInfo2 = dogetResetItemInfo(myTargetPet.compre);
                    int resetNum = playerBag.getItemNumByID(40004);
                    String msg2 = "";
                    msg2 += Utilities.manageString("Đá Tẩy Tủy còn lại %U", resetNum + "");
                    msg2 += '\n';
                    msg2 += Utilities.manageString("Trưởng thành:  %U", oldInfo11 + " --> " + newInfo11);
                    msg2 += '\n';
                    msg2 += Utilities.manageString("Lĩnh ngộ:  %U", oldInfo2 + " --> " + newInfo2);
                    msg2 += '\n';
                    // The follow-up menu only opens when the used item's id is 40004; other reset
                    // items just update the pet.
                    if (myItem.id == 40004) {
                        doPetUseResetItemMenu(makerPlayer, myTargetPet, targetPetItem, msg2);
                    }
                }
                break;
                case 14: {
                    if (myTargetPet != null) {
                        // The server sends a duration. Adding the current time turns it into an
                        // absolute millisecond timestamp stored on the pet.
                        long age = useMsg2.getLong();
                        myTargetPet.ageTime = age + System.currentTimeMillis();
                        UIHandler.alertMessage("Tuổi thọ trân thú đã hồi phục!");
                    }
                }
                break;
                case 15: {
                    // Repairs myPlayer's equipment. The returned amount is shown as a saving in
                    // the final dialog only when it is above 0.
                    repairMoney = PlayerBag.repairEquip(myPlayer, (short) -1, false);
                }
                break;
                case 16: {
                    titleName = useMsg2.getString();
                }
                break;
                case 18: {
                    // The player detail block is read before the skill list, matching the reply
                    // order.
                    MsgHandler.processDataPlayerDetail(useMsg2, makerPlayer);
                    makerPlayer.skillList = MsgHandler.processDataPlayerSkillMsg(useMsg2, true);
                    setModelSetting(makerPlayer, 16384, true);
                    String msg2 = Utilities.manageString("Phái mới: /cff0000%U/p\nNhân vật tự động tẩy điểm và xóa kĩ năng \nHãy chú ý /c00ff00phân phối lại điểm thuộc tính và học lại kĩ năng mới /p!",
                            Define.getJobString(makerPlayer.getJob()));
                    UIHandler.alertMessage(msg2);
                }
                break;
                case 19: {
                    doPetAddSkill(makerPlayer, myTargetPet, useMsg2, playerBag, realItem, myItem, targetPetItem);
                }
                break;
                case 21: {
                    // Three icon ints and a sex byte are applied, then every sprite is refreshed
                    // so the new appearance is drawn.
                    int head = useMsg2.getInt();
                    int body1 = useMsg2.getInt();
                    int body2 = useMsg2.getInt();
                    byte sex = useMsg2.getByte();
                    String confirmMsg = useMsg2.getString();
                    makerPlayer.setIcon1(head);
                    makerPlayer.setIcon2(body1);
                    makerPlayer.setIcon3(body2);
                    makerPlayer.setSex(sex);
                    makerPlayer.refreshPlayerAllSprite();
                    UIHandler.alertMessage(confirmMsg);
                }
                break;
                case 22: {
                    short cp = useMsg2.getShort();
                    String info = useMsg2.getString();
                    makerPlayer.cp = cp;
                    UIHandler.alertMessage(info);
                }
                break;
                case 23: {
                    int sp = useMsg2.getInt();
                    String info = useMsg2.getString();
                    makerPlayer.sp = sp;
                    UIHandler.alertMessage(info);
                }
                break;
                case 24: {
                    // The int is read only to move past it to the message string.
                    useMsg2.getInt();
                    String info = useMsg2.getString();
                    UIHandler.alertMessage(info);
                }
                break;
                case 25: {
                    String info = useMsg2.getString();
                    UIHandler.alertMessage(info);
                }
                break;
                case 26: {
                    String info = useMsg2.getString();
                    UIHandler.alertMessage(info);
                }
                break;
                default:
                    break;
            }
        } else {
            // Tag 0 queues the message and removes the item at once. No reply is parsed, so
            // addInfo stays empty.
            MsgHandler.addSyncMessage(msg);
            if (playerBag.removeBagItemByPos(myItemPos, maxUseNum) != 1) {
                return false;
            }
        }
        // Runs on both paths after the bag update, using the bag's instance of the item.
        realItem.usePower(makerPlayer);
        if (needWarning) {
            String itemInfo;
            if (myItem.isPetEgg()) {
                itemInfo = "Trứng trân thú";
                UIHandler.alertMessage(itemInfo, addInfo.toString());
            } else if (myItem.isChestItem()) {
                itemInfo = "Mở rương nhận được ";
                String msg2 = addInfo.toString();
                // An empty collected text is replaced by a fixed "nothing in the chest" line.
                UIHandler.alertMessage(itemInfo, Tool.isNullText(msg2) ? "Xúi quẩy, trong rương không có gì!/f01" : msg2);
            } else if (myItem.isRepairItem()) {
                itemInfo = "Sửa trang bị";
                // With repairMoney 250 the suffix is ", tiết kiệm 250" followed by
                // Model.getMoneyText(13). With 0 the sentence ends with "。" instead.
                String msg2 = Utilities.manageString("Mọi trang bị trên người sửa thành công %U", repairMoney > 0 ? Utilities.manageString(", tiết kiệm %U", repairMoney + Model.getMoneyText(13)) : "。");
                UIHandler.alertMessage(itemInfo, msg2);
                UIHandler.updateWorldIconPoint();
            } else if (myItem.isCountryBook()) {
                itemInfo = "Dùng thành công";
                String msg2 = "";
                if (maxUseNum > 0) {
                    msg2 = Utilities.manageString("Chỉ Lệnh Thư QG +%U. Cống Hiến cá nhân +%U", new String[]{maxUseNum + "", (maxUseNum * 100) + ""});
                }
                msg2 = "Quốc gia của mi, Chỉ Lệnh Thư +1. Độ Cống Hiến cá nhân +100";
                UIHandler.alertMessage(itemInfo, msg2);
            } else if (myItem.isTitleItem()) {
                itemInfo = "Dùng thành công";
                String msg2 = Utilities.manageString("Nhận danh hiệu /c00FF00%U/p", titleName);
                UIHandler.alertMessage(itemInfo, msg2);
            } else if (isOneKeyUse && myItem.isCanUseByOneKeyItem()) {
                itemInfo = "Dùng thành công";
                UIHandler.alertMessage(itemInfo, realItem.getPowerDesc() + "X" + maxUseNum, true);
            } else {
                itemInfo = "Dùng thành công";
                UIHandler.alertMessage(itemInfo, realItem.getPowerDesc(), true);
            }
        }
        // The player info UI is refreshed after every successful use, whether or not a dialog was
        // shown.
        UIHandler.updateWorldPlayerInfoUI();
        return true;
    }

    /**
     * Halves the value with integer division, then maps it to stars in bands of 5. Below 10 gives
     * one hollow star, each further 5 adds half a star, and 50 or more gives five solid stars.
     * Example: 57 becomes 28, which falls in the 25–29 band: two solid stars and one hollow. Two
     * bands end with a trailing space.
     */
    public static String dogetResetItemInfo(int grow) {
        String str = "";
        grow /= 2;
        if (grow < 10) {
            str = "\u2606";
        } else if (grow < 15 && grow >= 10) {
            str = "\u2605";
        } else if (grow < 20 && grow >= 15) {
            str = "\u2605\u2606";
        } else if (grow < 25 && grow >= 20) {
            str = "\u2605\u2605";
        } else if (grow < 30 && grow >= 25) {
            str = "\u2605\u2605\u2606";
        } else if (grow < 35 && grow >= 30) {
            str = "\u2605\u2605\u2605";
        } else if (grow < 40 && grow >= 35) {
            str = "\u2605\u2605\u2605\u2606 ";
        } else if (grow < 45 && grow >= 40) {
            str = "\u2605\u2605\u2605\u2605 ";
        } else if (grow < 50 && grow >= 45) {
            str = "\u2605\u2605\u2605\u2605\u2606";
        } else if (grow < 50) {
            str = "";
        } else {
            str = "\u2605\u2605\u2605\u2605\u2605";
        }
        return str;
    }

    /**
     * Builds the follow-up menu after a reset. The first entry comes from GameText; a "continue"
     * entry is added only while the bag still holds id 40004. UI type 35/3 is closed first. An
     * open type 15/48 window is updated in place, otherwise a new one is created. The pet and its
     * item travel as the window's data so the selection handler receives them back.
     */
    public static void doPetUseResetItemMenu(Player player, MyPet pet, Item petItem, String msg) {
        if (player != null && pet != null && petItem != null) {
            PlayerBag bag = player.bag;
            if (bag != null) {
                bag.getPetItemAddSkillList();
                int num = bag.getItemNumByID(40004);
                Vector menuList = new Vector();
                menuList.addElement(GameText.getText(4));
                if (num > 0) {
                    String menuItem = "Tiếp tục dùng Đá Tẩy Tủy ";
                    menuList.addElement(menuItem);
                }
                UIHandler.closeUIByType(35, 3);
                UIHandler win = UIHandler.getUIByType(15, 48);
                if (win != null) {
                    UIHandler.updateAreaMessageWindowInfo(win, msg, Tool.getStringArrayByVector(menuList), new Object[]{pet, petItem});
                } else {
                    UIHandler.createAreaMessageWin(msg, Tool.getStringArrayByVector(menuList), new Object[]{pet, petItem}, UIAction.getUIActionInstance(), (byte) 48, null);
                }
            }
        }
    }

    /**
     * Selection handler for the reset menu. It reads the bag through myPlayer, uses the first
     * element of getPetItemReset1 on the same pet and item, and on success refreshes the pet UI of
     * type 52.
     */
    public static void doPetUseResetItemMenuSelect(MyPet pet, Item petItem, String strMenu) {
        if (pet != null && petItem != null) {
            PlayerBag bag = GameWorld.myPlayer.bag;
            if (bag != null) {
                int num = bag.getItemNumByID(40004);
                // The label must match the menu entry exactly, trailing space included. Changing
                // one text without the other silently disables continuing.
                if (strMenu.equals("Tiếp tục dùng Đá Tẩy Tủy ") && num > 0) {
                    Vector itemList = bag.getPetItemReset1();
                    Item myitem = (Item) itemList.elementAt(0);
                    boolean result = GameWorld.doWorldUseItemAction(GameWorld.myPlayer, myitem, true, petItem, pet);
                    if (result) {
                        UIHandler uiPet = UIHandler.getUIByType(52);
                        if (uiPet != null) {
                            PlayerInfoUIAction.updatePlayerBaseUI(uiPet, pet, true, true, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the add-skill reply in two parts. The first is a count of shorts naming existing pet
     * skills, where -1 marks none. The second is a count of serialized new skills. If every id is
     * -1, or the first count is 0, the new skills are added to the pet directly and listed through
     * doPetAddSkillMenu2. Otherwise the existing and offered skills go with the summary text to
     * doPetAddSkillMenu.
     */
    public static void doPetAddSkill(Player makerPlayer, MyPet myPet, Message sucMsg, PlayerBag playerBag, Item realItem1, Item myItem1, Item targetItem1) {
        if (makerPlayer == null || sucMsg == null || myPet == null) {
            return;
        }
        if (playerBag == null) {
            return;
        }
        if (realItem1 == null || myItem1 == null) {
            return;
        }
        Vector skillList = new Vector();
        Vector newSkillList = new Vector();
        StringBuffer sb = new StringBuffer();
        // The item has already been removed from the bag, so this count is the number left after
        // the use.
        sb.append(Utilities.manageString("Đá Tiềm Năng tr\u00e2n th\u00fa c\u00f2n lại %U \n", playerBag.getItemNumByID(realItem1.id) + ""));
        sb.append('\n');
        boolean notLearn = true;
        byte num1 = sucMsg.getByte();
        for (int i = 0; i < num1; i++) {
            short skillId = sucMsg.getShort();
            if (skillId != -1) {
                notLearn = false;
            }
            // Ids the pet does not have are skipped, so skillList can be shorter than num1. Any id
            // other than -1 still clears notLearn.
            Skill skill = myPet.getSkillByID(skillId);
            if (skill != null) {
                skillList.addElement(skill);
            }
        }
        byte num2 = sucMsg.getByte();
        for (int i = 0; i < num2; i++) {
            Skill skill2 = Skill.fromBytes(sucMsg);
            newSkillList.addElement(skill2);
        }
        // Only in this branch are new skills appended to myPet.skillList. Null entries are skipped
        // both in the list text and when appending.
        if (notLearn) {
            StringBuffer info = new StringBuffer();
            for (int i = 0; i < newSkillList.size(); i++) {
                Skill skill2 = (Skill) newSkillList.elementAt(i);
                if (skill2 != null) {
                    info.append(skill2.getName() + "\n");
                    myPet.skillList.addElement(skill2);
                }
            }
            doPetAddSkillMenu2(info.toString(), myPet, targetItem1);
        } else {
            sb.append(getPetAddSkillInfo(skillList, newSkillList, notLearn));
            doPetAddSkillMenu(myItem1, sb.toString(), makerPlayer, myPet, skillList, newSkillList, targetItem1);
        }
    }

}
