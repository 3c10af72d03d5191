/*
 * Client-side world actions for the local player's pets and items: pet skill-change dialogs and
 * their commands, socketing and replacing gems on equipment, binding an item, and reloading
 * storage. Most actions follow the same path: check the player and bag, send a Message through
 * MsgHandler.waitForRequest, read the reply from MsgHandler.getReceiveMsg, then update bag
 * contents, Item fields, and the player's sprite and stats before refreshing windows. Dialogs are
 * opened with a type byte and UIAction.getUIActionInstance(), and carry objects that the doSelect
 * methods later take back as parameters. The static myPlayer is the shared local player for
 * handlers that are not given one.
 */
package com.hz.main;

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
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import java.util.Vector;

public class GameWorld {
    /**
     * Local player read by the handlers that are not passed a player; each of those returns
     * without acting while it is null.
     */
    public static Player myPlayer = null;

    /**
     * Builds the before/after text for a skill change, one row per entry of newList. For a pet it
     * only lists new skill names. Otherwise it pairs each entry of skillList with the new skill of
     * the same id, then prints old name and level, an arrow, and the new name and level colored by
     * level change. In that branch skillList must hold at least newList.size() entries, because
     * both lists are read by the same index.
     */
    public static String getPetAddSkillInfo(Vector skillList, Vector newList, boolean isPet) {
        String buf = "";
        // Parallel arrays indexed by row; all three are sized by newList, so extra entries in
        // skillList are ignored.
        Skill[] currentSkill = new Skill[newList.size()];
        Skill[] myNewSkill = new Skill[newList.size()];
        int[] displayColor = new int[newList.size()];
        StringBuffer sb = new StringBuffer();
        int i;
        if (isPet) {
            for (i = 0; i < newList.size(); i++) {
                Skill mySkill = (Skill) newList.elementAt(i);
                // Null entries are skipped, so the pet text can have fewer rows than newList.
                if (mySkill != null) {
                    sb.append(" -  -->" + mySkill.name + "\n");
                }
            }
            buf = sb.toString();
        } else {
            for (i = 0; i < newList.size(); i++) {
                currentSkill[i] = (Skill) skillList.elementAt(i);
                myNewSkill[i] = (Skill) newList.elementAt(i);
                // Every row starts with the default color, which stays when the levels are equal
                // or no new skill shares the id.
                displayColor[i] = 16776960;
            }

            // Align each new skill with the current skill of the same id and color by level change
            for (int k = 0; k < newList.size(); k++) {
                for (i = 0; i < newList.size(); i++) {
                    // For current skill k, the inner scan looks for a new skill with the same id.
                    // A lower new level picks one color and a higher one another, and the match is
                    // swapped into slot k so both print on row k. Example: current [A lv3, B lv1],
                    // new [B lv2, A lv2]. When k=0 it matches at i=1, where 3>2 sets row 0's
                    // color, and the swap gives [A lv2, B lv2]. When k=1 it matches at i=1, where
                    // 1<2 sets row 1's color, and the swap is with itself.
                    if (currentSkill[k].id == myNewSkill[i].id) {
                        if (currentSkill[k].level > myNewSkill[i].level) {
                            displayColor[k] = 16711680;
                        } else if (currentSkill[k].level < myNewSkill[i].level) {
                            displayColor[k] = 65280;
                        }
                        final Skill tmp = myNewSkill[k];
                        myNewSkill[k] = myNewSkill[i];
                        myNewSkill[i] = tmp;
                    }
                }
            }

            for (i = 0; i < newList.size(); i++) {
                String oldSkill;
                if (currentSkill[i] != null) {
                    // The level is put into GameText template 177 with Utilities.manageString. A
                    // missing current skill prints a spaced dash instead.
                    oldSkill = currentSkill[i].name + "(" + Utilities.manageString(GameText.getText(177), new StringBuilder(String.valueOf(currentSkill[i].level)).toString()) + ")";
                } else {
                    oldSkill = " - ";
                }

                String newSkill;
                if (myNewSkill[i] != null) {
                    newSkill = myNewSkill[i].name + "(" + Utilities.manageString(GameText.getText(177), new StringBuilder(String.valueOf(myNewSkill[i].level)).toString()) + ")";
                } else {
                    newSkill = "-";
                }

                // Only the new side is colored; the old side is plain text.
                sb.append(oldSkill + " --> " + PowerString.makeColorString(newSkill, displayColor[i]) + "\n");
            }
            buf = sb.toString();
        }
        return buf;
    }

    /**
     * Shows or refreshes the confirm dialog (window type 15, action 45) after a skill change is
     * offered. Commands are GameText 4 first, then the continue label only when the bag holds at
     * least one item 40020, then the confirm label. doSelectPetAddSkillMenu compares these exact
     * strings, so a label change must be made in both places. The dialog carries curItem,
     * targetPlayer, lostSkillList, newList and changeItem, in that order. The myPlayer parameter
     * hides the static field.
     */
    public static void doPetAddSkillMenu(final Item curItem, final String petStarInfo, final Player myPlayer, final Player targetPlayer, final Vector lostSkillList, final Vector newList, final Item changeItem) {
        if (myPlayer != null && targetPlayer != null && changeItem != null) {
            final PlayerBag playerBag = myPlayer.bag;
            if (playerBag != null) {
                playerBag.getPetItemAddSkillList();
                final int petItemAddSkillNum = playerBag.getItemNumByID(40020);
                final Vector uiActionCommand = new Vector();
                uiActionCommand.addElement(GameText.getText(4));
                if (petItemAddSkillNum > 0) {
                    uiActionCommand.addElement("Tiếp tục dùng đá tiềm năng ");
                }
                uiActionCommand.addElement("Đồng ý đổi ");
                // Windows of type 35 with subtypes 1 and 4 are closed before the dialog is shown.
                UIHandler.closeUIByType(35, 1);
                UIHandler.closeUIByType(35, 4);
                final UIHandler uiHandler = UIHandler.getUIByType(15, 45);
                final String info = petStarInfo + "\n" + "/cff0000" + "Đồng ý thay đổi kĩ năng không?" + "/p" + "\n" + "(Tiếp tục dùng Đá Tiềm Năng trân thú thay đổi kĩ năng cũ.)";
                // An open window of this type is updated in place, so a second confirm dialog is
                // not stacked on top of it.
                if (uiHandler != null) {
                    UIHandler.updateAreaMessageWindowInfo(uiHandler, info, Tool.getStringArrayByVector(uiActionCommand), new Object[]{curItem, targetPlayer, lostSkillList, newList, changeItem});
                } else {
                    UIHandler.createAreaMessageWin(info, Tool.getStringArrayByVector(uiActionCommand), new Object[]{curItem, targetPlayer, lostSkillList, newList, changeItem}, UIAction.getUIActionInstance(), (byte) 45, null);
                }
            }
        }
    }

    /**
     * Handles a command from the confirm dialog. The confirm label sends message 12022 with the
     * pet id and true. On a reply it removes each lost skill from the pet, appends each new one,
     * and opens the summary dialog. The continue label starts another use of the first item 40020
     * in the bag on the same pet and changeItem. Any other command closes the dialog.
     */
    public static void doSelectPetAddSkillMenu(final Item curItem, final String actionCommand, final UIHandler handler, final MyPet targetPet, final Vector lostSkillList, final Vector newList, final Item changeItem) {
        final Player myPlayer = GameWorld.myPlayer;
        if (targetPet != null && myPlayer != null) {
            final PlayerBag playerBag = myPlayer.bag;
            if (playerBag != null) {
                // The count is read before the request, so it reflects the bag as it was before
                // the server answered.
                final int petItemAddSkillNum = playerBag.getItemNumByID(40020);
                final Message request = new Message(12022);
                // Matched with endsWith, so any command text ending in the confirm label takes
                // this branch, while the continue label below needs an exact match.
                if (actionCommand.endsWith("Đồng ý đổi ")) {
                    // The pet id is narrowed to one byte; an id outside -128..127 wraps.
                    request.putByte((byte) targetPet.getId());
                    request.putBoolean(true);
                    if (MsgHandler.waitForRequest(request)) {
                        // With no item 40020 left, the dialog is closed at once.
                        if (petItemAddSkillNum <= 0) {
                            handler.close();
                        }
                        final StringBuffer sb = new StringBuffer();
                        // Lost skills are removed before new ones are appended. Null entries in
                        // either list are skipped, and only the names of appended skills go into
                        // the summary text.
                        for (int i = 0; i < lostSkillList.size(); ++i) {
                            final Skill skill = (Skill) lostSkillList.elementAt(i);
                            if (skill != null) {
                                targetPet.removeSkillSure(skill);
                            }
                        }
                        for (int j = 0; j < newList.size(); ++j) {
                            final Skill skill2 = (Skill) newList.elementAt(j);
                            if (skill2 != null) {
                                sb.append(skill2.getName() + "\n");
                                targetPet.skillList.addElement(skill2);
                            }
                        }
                        handler.close();
                        // The summary shows only the added skill names and the stone count
                        // remaining at that moment.
                        doPetAddSkillMenu2(sb.toString(), targetPet, changeItem);
                    }
                } else if (actionCommand.equals("Tiếp tục dùng đá tiềm năng ")) {
                    if (petItemAddSkillNum > 0) {
                        final Item petItemAddSkill = (Item) playerBag.getPetItemAddSkillList().elementAt(0);
                        GameWorld.doWorldUseItemAction(GameWorld.myPlayer, petItemAddSkill, true, changeItem, targetPet);
                    }
                } else {
                    handler.close();
                }
            }
        }
    }

    /**
     * Shows the after-change summary (action 46). The count from
     * PlayerBag.getMyBagPetItemAddSkillNum() is substituted into the first line, followed by info.
     * A negative count shows no window. A count of zero shows only GameText 4, with no continue
     * command. The dialog carries targetPet and changeItem.
     */
    public static void doPetAddSkillMenu2(final String info, final MyPet targetPet, final Item changeItem) {
        final int petItemAddSkillNum = PlayerBag.getMyBagPetItemAddSkillNum();
        final Vector uiActionCommand = new Vector();
        uiActionCommand.addElement(GameText.getText(4));
        if (petItemAddSkillNum >= 0) {
            if (petItemAddSkillNum > 0) {
                uiActionCommand.addElement("Tiếp tục dùng đá tiềm năng ");
            }
            UIHandler.createAreaMessageWin(String.valueOf(Utilities.manageString("Đá Tiềm Năng trân thú còn lại %U \n", new StringBuilder(String.valueOf(petItemAddSkillNum)).toString())) + info + "\n" + "(Tiếp tục dùng Đá Tiềm Năng trân thú thay đổi kĩ năng cũ.)", Tool.getStringArrayByVector(uiActionCommand), new Object[]{targetPet, changeItem}, UIAction.getUIActionInstance(), (byte) 46, null);
        }
    }

    /**
     * Handles the summary dialog. Only the continue label with at least one item 40020 in the bag
     * does anything: it uses the first such item on the same pet and changeItem. Any other command
     * does nothing here.
     */
    public static void doSelectPetAddSkillMenu2(final String actionCommand, final MyPet targetPet, final Item changeItem) {
        if (targetPet != null) {
            final Player myPlayer = GameWorld.myPlayer;
            if (myPlayer != null) {
                final PlayerBag playerBag = myPlayer.bag;
                if (playerBag != null) {
                    final int petItemAddSkillNum = playerBag.getItemNumByID(40020);
                    if (actionCommand.equals("Tiếp tục dùng đá tiềm năng ") && petItemAddSkillNum > 0) {
                        final Item petItemAddSkil = (Item) playerBag.getPetItemAddSkillList().elementAt(0);
                        GameWorld.doWorldUseItemAction(GameWorld.myPlayer, petItemAddSkil, true, changeItem, targetPet);
                    }
                }
            }
        }
    }

    /**
     * Opens the gem-socketing window (action 1) listing bag.getAttachGemItemList(equip). This
     * happens only when SafeLock.doSafeLockVerify() passes. The equipment is stored on the window
     * with setObj before updateAttachMessageUI fills it in for the player.
     */
    public static void doWorldAttachItemMenu(final Player player, final Item equip, final UIHandler handler) {
        if (SafeLock.doSafeLockVerify()) {
            final PlayerBag bag = player.bag;
            if (bag != null) {
                final UIHandler ui = UIHandler.createAreaMessageWin(null, null, bag.getAttachGemItemList(equip), UIAction.getUIActionInstance(), (byte) 1, handler);
                if (ui != null) {
                    ui.setObj(equip);
                }
                UIHandler.updateAttachMessageUI(ui, player, null, true);
            }
        }
    }

    /**
     * Sends a bag message of kind 6 for the equipment, with the gem's slot, and applies the reply
     * to equip. When sb is non-null, a result line is appended to it. Equipment marked
     * isNotOperate is refused with an alert and no request. The return is false when a guard fails
     * or no reply is read; once a reply is read it is set to true at the end, whatever the
     * socketing outcome, which is reported only through sb and the equip fields.
     */
    public static boolean doWorldAttachItemAction(final Player player, final Item equip, final Item gem, final StringBuffer sb) {
        boolean success = false;
        if (player != null) {
            final PlayerBag bag = player.bag;
            if (bag != null && equip != null && gem != null && equip.isCanAttach()) {
                if (equip.isNotOperate()) {
                    UIHandler.alertMessage("Không thể dùng vật phẩm trong bày bán!");
                } else {
                    final short itemPos = equip.slotPos;
                    final Message request = MsgHandler.createPlayerBagMessage((byte) 6, (byte) 6, equip, gem.slotPos);
                    if (MsgHandler.waitForRequest(request)) {
                        final Message msg = MsgHandler.getReceiveMsg();
                        if (msg != null) {
                            // Only reply subtype 6 is parsed. Any other first byte leaves the
                            // equipment unchanged and takes the failure text, but the icon and
                            // stat refresh below still runs.
                            switch (msg.getByte()) {
                                case 6: {
                                    // The server reports success; the attack is broken when it failed
                                    final boolean isSuccess = msg.getBoolean();
                                    success = isSuccess;
                                    equip.setAttackBroken(!isSuccess);
                                    equip.attachDone = msg.getByte();
                                    // attachPower arrives as one byte and is widened with
                                    // Tool.byte2short before being stored.
                                    equip.attachPower = Tool.byte2short(msg.getByte());
                                    equip.attachValue = msg.getShort();
                                    byte gemSlotPos = msg.getByte();
                                    // A nonzero byte is used as the amount to remove. The reply
                                    // then carries a slot and an int, which is read only to move
                                    // past it, and that many units are removed from the slot.
                                    if (gemSlotPos != 0) {
                                        final short pos = msg.getShort();
                                        msg.getInt();
                                        bag.removeBagItemByPos(pos, gemSlotPos);
                                        break;
                                    }
                                    break;
                                }
                            }
                            if (success) {
                                // The success text color follows how many gems are now socketed:
                                // grade 2 for up to 3, grade 4 for 4 to 6, grade 3 above 6.
                                // Example: attachDone 5 is not above 6 but is above 3, so grade 4
                                // is used.
                                int color = Define.getGradeColor(2);
                                if (equip.attachDone > 6) {
                                    color = Define.getGradeColor(3);
                                } else if (equip.attachDone > 3) {
                                    color = Define.getGradeColor(4);
                                }
                                if (sb != null) {
                                    sb.append("Mi đã khảm nạm thành công" + PowerString.makeColorString(Utilities.manageString("viên bảo thạch thứ %U ", new StringBuilder(String.valueOf(equip.attachDone)).toString()), color) + "!");
                                }
                            } else if (sb != null) {
                                sb.append(PowerString.makeColorString("Khảm thất bại, thuộc tính khảm nạmbảo lưu, lần áu khảm nạp sẽ bắt đầu lại!", 16711680));
                            }
                            // Icon ids are captured before updateIcon, so the world sprite is
                            // rebuilt only when one of the three changed.
                            final int iconId = player.getIcon1();
                            final int iconId2 = player.getIcon2();
                            final int iconId3 = player.getIcon3();
                            player.updateIcon();
                            if (player.getIcon1() != iconId || player.getIcon2() != iconId2 || player.getIcon3() != iconId3) {
                                player.refreshWorldSprite();
                            }
                            player.checkHPMP();
                            UIHandler.updateWorldPlayerInfoUI();
                            success = true;
                        }
                    }
                }
            }
        }
        return success;
    }

    /**
     * Opens the gem-replacement list (action 50) for equipment, after SafeLock passes. The header
     * shows the equipment description, the current gem count, the current gem power, and the cost,
     * which is attachDone * 2 gems. Example: 3 socketed gems cost 6.
     */
    public static void doWorldAttachChangeGemMenu(final Item equip, final UIHandler handler) {
        if (equip == null || !SafeLock.doSafeLockVerify()) {
            return;
        }
        final Player player = GameWorld.myPlayer;
        if (player == null) {
            return;
        }
        final PlayerBag bag = player.bag;
        if (bag == null) {
            return;
        }
        final Vector changeGemList = bag.getCanChangeAttachGemItemList(equip);
        // A null or empty candidate list only shows an alert.
        if (changeGemList != null && changeGemList.size() > 0) {
            // Inserts a null at index 0 of the vector returned by the bag. The names built from it
            // and the list handed to the window both have this extra first row, so bag entries sit
            // one index later.
            changeGemList.insertElementAt(null, 0);
            final String[] list = getItemNameInfo(changeGemList, false);
            final UIHandler ui = UIHandler.createAreaMessageWin(String.valueOf(String.valueOf(String.valueOf(equip.getRewardDesc() + "\n") + Utilities.manageString("Khảm bảo thạch: %U\n", new StringBuilder(String.valueOf(equip.attachDone)).toString())) + PowerString.makeColorString(Utilities.manageString("Thuộc tính bảo thạch: %U\n", Define.getPowerDesc(equip.attachPower, equip.attachValue)), 65280)) + Utilities.manageString("Hãy chọn bảo thạch mới để thay, thay cần tiêu hao /cffff00%U/p bảo thạch.\n", new StringBuilder(String.valueOf(equip.attachDone * 2)).toString()), list, changeGemList, UIAction.getUIActionInstance(), (byte) 50, handler);
            if (ui != null) {
                ui.setObj(equip);
            }
        } else {
            UIHandler.alertMessage("Trong túi không có bảo thạch có thể thay!");
        }
    }

    /**
     * Replaces the socketed gem in two requests. Message 11507 sends the equipment slot, equipment
     * id and gem slot. Its reply is a count followed by that many (bag slot, amount) pairs to
     * spend. After a confirmation returning 10, message 11508 repeats the equipment slot and id,
     * the same pairs, and true. A non-negative reply byte applies the change; a negative one shows
     * the reply's string.
     */
    public static void doWorldAttachChangeGemSelect(final Item gemItem, final Item equip, final UIHandler handler) {
        if (gemItem != null && handler != null) {
            final Player player = GameWorld.myPlayer;
            if (player != null) {
                final PlayerBag bag = player.bag;
                if (bag != null) {
                    Message request = new Message(11507);
                    request.putShort(equip.slotPos);
                    request.putInt(equip.id);
                    request.putShort(gemItem.slotPos);
                    if (MsgHandler.waitForRequest(request)) {
                        final Message msg = MsgHandler.getReceiveMsg();
                        if (msg != null) {
                            final byte itemNum = msg.getByte();
                            final StringBuffer sb = new StringBuffer();
                            sb.append(equip.getRewardDesc() + "\n");
                            // Preview of the new power: gemItem.power1 with value attachDone *
                            // powerValue1, cast to short. Example: attachDone 3 and powerValue1 40
                            // give 120.
                            sb.append(Define.getPowerDesc(equip.attachPower, equip.attachValue) + " -> " + PowerString.makeColorString(Define.getPowerDesc(gemItem.power1, (short) (equip.attachDone * gemItem.powerValue1)), 65280) + "\n");
                            sb.append(GameText.getText(213) + ": ");
                            // The pairs are kept as received so the second request sends exactly
                            // what the server listed.
                            final short[] needItemPosList = new short[itemNum];
                            final byte[] needItemNumList = new byte[itemNum];
                            String itemName1 = "";
                            int itemName1Num = 0;
                            String itemName2 = "";
                            int itemName2Num = 0;
                            int itemId1 = 0;
                            // The cost text groups at most two item kinds. The first slot's item
                            // id is the reference, and later slots with that id add to the first
                            // total. All other slots add to the second total under the last name
                            // seen. Example: pairs (id 7, 2), (id 7, 1), (id 9, 4) show id 7's
                            // name x3 and id 9's name x4. Slots with no bag item are still sent
                            // but not shown.
                            for (int i = 0; i < itemNum; ++i) {
                                final short pos = msg.getShort();
                                final byte num = msg.getByte();
                                final Item tmpitem = bag.getItem(pos);
                                needItemPosList[i] = pos;
                                needItemNumList[i] = num;
                                if (tmpitem != null) {
                                    if (i == 0) {
                                        itemName1 = tmpitem.name;
                                        itemId1 = tmpitem.id;
                                        itemName1Num += num;
                                    } else if (itemId1 == tmpitem.id) {
                                        itemName1Num += num;
                                    } else {
                                        itemName2 = tmpitem.name;
                                        itemName2Num += num;
                                    }
                                }
                            }
                            if (!Tool.isNullText(itemName1) && itemName1Num > 0) {
                                sb.append(itemName1 + "x" + itemName1Num + "\n");
                            }
                            if (!Tool.isNullText(itemName2) && itemName2Num > 0) {
                                sb.append(itemName2 + "x" + itemName2Num + "\n");
                            }
                            sb.append("Đồng ý thay bảo thạch mới?");
                            // Only a dialog result of 10 sends the second request; any other
                            // result does nothing.
                            if (UIHandler.waitForTwiceSureUI(GameText.getText(15), sb.toString(), 6) == 10) {
                                request = new Message(11508);
                                request.putShort(equip.slotPos);
                                request.putInt(equip.id);
                                request.putByte(itemNum);
                                for (int i = 0; i < itemNum; ++i) {
                                    request.putShort(needItemPosList[i]);
                                    request.putByte(needItemNumList[i]);
                                }
                                request.putBoolean(true);
                                if (MsgHandler.waitForRequest(request)) {
                                    final Message msg2 = MsgHandler.getReceiveMsg();
                                    if (msg2 != null) {
                                        if (msg2.getByte() < 0) {
                                            UIHandler.alertMessage(msg2.getString());
                                        } else {
                                            for (int j = 0; j < itemNum; ++j) {
                                                // Bag items are removed first, then Item.fromBytes
                                                // reloads equip from the rest of the reply, and
                                                // setItem stores it back in the bag.
                                                bag.removeBagItemByPos(needItemPosList[j], needItemNumList[j]);
                                            }
                                            Item.fromBytes(equip, msg2);
                                            player.bag.setItem(equip);
                                            player.updateIcon();
                                            player.refreshWorldSprite();
                                            player.checkHPMP();
                                            UIHandler.updateWorldPlayerInfoUI();
                                            // Both the equipment popup (type 4) and the player
                                            // equipment window (type 2) are refreshed, so either
                                            // one shows the new gem if it is open.
                                            UIHandler.updateDataToEquipPopUI(UIHandler.getUIByType(4), GameWorld.myPlayer, equip, false);
                                            UIHandler.updateDataToPlayerEquipUI(UIHandler.getUIByType(2), GameWorld.myPlayer, false);
                                            UIHandler.alertMessage(Utilities.manageString("Thay bảo thạch thành công\n%U", equip.getNameInfo() + "\n" + PowerString.makeColorString(equip.getAttackPowerDesc(true), 65280)));
                                            handler.close();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation, then binds the item with a bag message of kind 7 and slot -1. It
     * returns false unless SafeLock passes and player, bag and item are present. Items marked
     * isNotOperate get an alert instead. A copy, tmpItem, is taken before the dialog. On a result
     * of 20, its data and power data are copied back into item, the item is stored in its slot
     * again, no request is sent, and false is returned.
     */
    public static boolean doWorldItemBind(final Player player, final Item item) {
        if (SafeLock.doSafeLockVerify() && player != null) {
            final PlayerBag bag = player.bag;
            if (bag != null && item != null) {
                if (item.isNotOperate()) {
                    UIHandler.alertMessage("Không thể dùng vật phẩm trong bày bán!");
                    return false;
                }
                String text2 = Utilities.manageString("Có khóa vật phẩm %U không？", item.getNameInfo());
                final Item tmpItem = item.clone();
                item.setItemDataTo(tmpItem);
                item.setItemPowerDataTo(tmpItem);
                // Only items with both ascensionStar and star above 0 get their prompt from
                // doItemStarMenu in mode 3. The call passes whether the item is already bound;
                // other items keep the plain prompt.
                final boolean isStarItem = item.ascensionStar > 0 && item.star > 0;
                if (isStarItem) {
                    if (item.isBinded()) {
                        text2 = doItemStarMenu(null, item, (byte) 3, false, true);
                    } else {
                        text2 = doItemStarMenu(null, item, (byte) 3, false, false);
                    }
                }
                if (UIHandler.waitForTwiceSureUI(GameText.getText(15), text2, 3) == 20) {
                    if (tmpItem == null) {
                        return false;
                    }
                    tmpItem.setItemDataTo(item);
                    tmpItem.setItemPowerDataTo(item);
                    if (item == null) {
                        return false;
                    }
                    bag.setItem(item, item.slotPos);
                    return false;
                } else {
                    final short itemPos = item.slotPos;
                    final Message request = MsgHandler.createPlayerBagMessage((byte) 7, (byte) 7, item, (short) -1);
                    // On a reply, the item is marked bound locally and true is returned. Without a
                    // reply nothing changes and false is returned.
                    if (MsgHandler.waitForRequest(request)) {
                        item.setBinded();
                        final StringBuffer sb = new StringBuffer();
                        sb.append(Utilities.manageString("%U đã khóa thành công!\nNhận được thuộc tính khóa: \n", item.getNameInfo()));
                        // Each bind power and each of power4 through power7 is listed only when
                        // its id is above 0, so an item with none shows only the heading.
                        if (item.bindPower1 > 0) {
                            sb.append(PowerString.makeColorString(Define.getPowerDesc(item.bindPower1, item.bindPowerValue1), 65280) + "\n");
                        }
                        if (item.bindPower2 > 0) {
                            sb.append(PowerString.makeColorString(Define.getPowerDesc(item.bindPower2, item.bindPowerValue2), 65280) + "\n");
                        }
                        if (item.power4 > 0) {
                            sb.append(PowerString.makeColorString(Define.getPowerDesc(item.power4, item.powerValue4), 65280) + "\n");
                        }
                        if (item.power5 > 0) {
                            sb.append(PowerString.makeColorString(Define.getPowerDesc(item.power5, item.powerValue5), 65280) + "\n");
                        }
                        if (item.power6 > 0) {
                            sb.append(PowerString.makeColorString(Define.getPowerDesc(item.power6, item.powerValue6), 65280) + "\n");
                        }
                        if (item.power7 > 0) {
                            sb.append(PowerString.makeColorString(Define.getPowerDesc(item.power7, item.powerValue7), 65280) + "\n");
                        }
                        UIHandler.alertMessage(GameText.getText(15), sb.toString(), 6, (byte) (-1), true);
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Reloads storage. Storage items are cleared before the request, so when no reply arrives
     * storage stays empty and false is returned. The reply is a count byte followed by that many
     * items parsed with Item.fromBytes and passed to initBagItem. The count is a signed byte, so a
     * value above 127 reads as negative and loads no items.
     */
    public static boolean doStorageListAction(final Player player) {
        boolean success = false;
        if (player != null && player.bag != null) {
            player.bag.clearStorageItem();
            final Message request = MsgHandler.createStorageListMsg();
            if (MsgHandler.waitForRequest(request)) {
                final Message msg = MsgHandler.getReceiveMsg();
                if (msg != null) {
                    success = true;
                    final byte num = msg.getByte();
                    final Vector itemList = new Vector();
                    for (int i = 0; i < num; ++i) {
                        itemList.addElement(Item.fromBytes(msg));
                    }
                    player.bag.initBagItem(itemList);
                }
            }
        }
        return success;
    }
}
