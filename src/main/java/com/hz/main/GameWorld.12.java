/*
 * Client-side game actions for the local player, all driven from the shared static myPlayer:
 * starting and ending a marriage-style partnership, checking VIP status, confirming a job change,
 * and the item star-raising menus. Most actions first pass SafeLock.doSafeLockVerify(), then send
 * a Message through MsgHandler.waitForRequest and read the reply with getReceiveMsg. Reply fields
 * are read strictly in the order the server writes them, so every read, even a discarded one,
 * keeps later reads aligned. The star methods run in two phases: type 1 fetches info and opens a
 * choice window, and type 2 performs the upgrade, then calls itself again with type 1 to refresh
 * the view.
 */
package com.hz.main;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Item;
import com.hz.core.PlayerBag;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import java.util.Vector;

public class GameWorld {
    /**
     * Holds {moneyType1, moneyAmount1} from the latest doPartnerAdd reply, and stays null until
     * such a reply arrives. Each call replaces the array.
     */
    public static int[] PARTNER_ADD_MONEY = null;
    /**
     * The local player. Every method here reads it, and a null value turns the actions into silent
     * no-ops.
     */
    public static Player myPlayer = null;

    /**
     * Only the not-in-a-team case shows an alert. A team with a null or empty member list, a
     * failed request or a null reply all return with no feedback.
     */
    public static void doPartnerAdd(byte partnerType) {
        if (SafeLock.doSafeLockVerify()) {
            if (myPlayer != null) {
                if (myPlayer.isPlayerTeam()) {
                    if (myPlayer.getMembers() != null && !myPlayer.getMembers().isEmpty()) {
                        Message request = new Message(13557);
                        request.putByte(partnerType);
                        if (MsgHandler.waitForRequest(request)) {
                            Message response = MsgHandler.getReceiveMsg();
                            if (response != null) {
                                // The five reply fields must be read in this order (byte, int,
                                // byte, int, byte) to match the server's layout.
                                byte moneyType1 = response.getByte();
                                int moneyAmount1 = response.getInt();
                                byte moneyType2 = response.getByte();
                                int moneyAmount2 = response.getInt();
                                byte vipTime = response.getByte();
                                PARTNER_ADD_MONEY = new int[]{moneyType1, moneyAmount1};
                                // First team member of model type 3 is the partner candidate
                                Model partner = null;
                                for (int i = 0; i < myPlayer.getMembers().size(); i++) {
                                    Model member = (Model) myPlayer.getMembers().elementAt(i);
                                    if (member != null && member.getType() == 3) {
                                        partner = member;
                                        break;
                                    }
                                }
                                // Any dialog result except 20 counts as agreement. The template
                                // values are the partner name, the stored cost text, vipTime and
                                // the second amount with its currency text.
                                if (partner != null && UIHandler.waitForTwiceSureUI("Kết hôn", Utilities.manageString("Mi có đồng ý cùng /c00FF00%U/p kết thành phu thê?\n1.Phu thê đồng thời online, nhận được exp x /cFFFF001.1/p (Bao gồm exp nhiệm vụ).\n2.Giữa phu thê /cFFFF00dịch chuyển/p không cần đá dịch chuyển.\n3.Hai bên kết hôn cần giao: /cFFFF00%U/p.", new String[]{partner.getName(), getPartnerAddMoney(), String.valueOf(vipTime), String.valueOf(moneyAmount2) + Model.getMoneyText(moneyType2)}), 6) != 20) {
                                    // The first request only fetched the cost; this second message
                                    // carries the actual proposal, with the same partnerType.
                                    Message partnerAddMsg = MsgHandler.createPartnerAdd();
                                    partnerAddMsg.putByte(partnerType);
                                    if (MsgHandler.waitForRequest(partnerAddMsg)) {
                                        UIHandler.alertMessage("Yêu cầu kết hôn thành công, hãy đợi đối phương trả lời!");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    UIHandler.alertMessage("Cần tổ đội 2 người với đối tượng kết hôn mới có thể yêu cầu kết hôn!");
                }
            }
        }
    }

    /**
     * A negative partnerId means the player is not married. Otherwise all open UI is closed before
     * the confirmation dialog is shown.
     */
    public static void doPartnerDel() {
        if (SafeLock.doSafeLockVerify()) {
            if (myPlayer != null) {
                if (myPlayer.partnerId < 0) {
                    UIHandler.alertMessage("Mi chưa kết hôn!");
                } else {
                    UIHandler.closeAllUI();
                    int choice = UIHandler.waitForTwiceSureUI("Ly hôn", Utilities.manageString("Mi đồng ý hủy quan hệ phu thê với /c00FF00%U/p?\nSau khi hủy hôn nhân sẽ mất đi hiệu ứng : \n1.Phu thê đồng thời online sẽ nhận được exp x /cFFFF001.1/p (Gồm exp nhiệm vụ).\n2.Giữ phu thê /cFFFF00dịch chuyển/p không cần dùng đá dịch chuyển.", myPlayer.partnerName), 6);
                    // The divorce request is sent only when the dialog returns something other
                    // than 20. Short-circuit evaluation keeps it from being sent on refusal.
                    if (choice != 20 && MsgHandler.waitForRequest(MsgHandler.createPartnerDel())) {
                        UIHandler.alertMessage("Ly hôn thành công!");
                    }
                }
            }
        }
    }

    /**
     * Other players count as VIP on level alone. The local player also needs an unexpired VIP
     * item. For example, myPlayer at level 2 with an expired item gives false, while another
     * player at level 2 gives true.
     */
    public static boolean isVip(Player player) {
        return player != null && player.getVipLevel() >= 1 && (player != myPlayer || !isVipOverDue(player));
    }

    /**
     * Defaults to overdue (true) when the player, the bag or the item in bag slot 17 is missing.
     * It also returns true when expireTime equals the current time, since only a strictly positive
     * remainder counts.
     */
    public static boolean isVipOverDue(Player player) {
        if (!(player == null || player.bag == null)) {
            Item vipItem = player.bag.getItem(17);
            if (vipItem != null && vipItem.expireTime - System.currentTimeMillis() > 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when the safe lock passes and the typed text, trimmed and lower-cased,
     * equals "ok". For example, " OK " passes, and a cancelled form (null message) gives false.
     */
    public static boolean doChangeJobCheck() {
        boolean lockAllow = false;
        if (SafeLock.doSafeLockVerify()) {
            GameForm form = GameForm.createInputForm(60, GameText.getText(15), "Hãy nhập ok xác nhận: ", "", 6, 0);
            form.append(" Cảnh báo: \n1.Sau khi chuyển phái nhân vật sẽ tự động tẩy điểm, tự động tẩy điểm không mất tiền.\n2.Sau khi chuyển phái sẽ hủy mọi kĩ năng nhân vật, mọi điểm sp kĩ năng sẽ được trả lại, nhưng tiền tiêu hao để học kĩ năng bao gồm Vàng, Kim Diệp, Đồng sẽ không được trả lại.\n 3.Túi, kho và các vật phẩm trang bị sẽ không có thay đổi.");
            Message msg = GameForm.waitForGameForm(form);
            if (msg != null) {
                lockAllow = msg.getString().trim().toLowerCase().equals("ok");
            }
        }
        return lockAllow;
    }

    /**
     * Builds the star menu from local data only, without a server round trip. That is why
     * doGetNextStarInfo gets a null message here.
     */
    public static String doItemStarSelectMenu(UIHandler ui, Item item, byte type, boolean isSelf, boolean isOnlyStarInfo) {
        Player player = myPlayer;
        if (item != null && player != null) {
            PlayerBag bag = player.bag;
            if (bag == null) {
                return "";
            }
            if (type == 2 && !SafeLock.doSafeLockVerify()) {
                return "";
            }
            // For type 2 it only refreshes the world info, the parent layer and the equipment UI,
            // then hands off to doItemStarMenu with type 1, which makes a fresh server request.
            if (type == 2) {
                UIHandler.updateWorldPlayerInfoUI();
                if (ui == null) {
                    return "";
                }
                UIHandler parent = ui.getParent();
                if (parent != null) {
                    parent.notifyLayerAction((byte) 50);
                }
                UIHandler.updateDataToPlayerEquipUI(UIHandler.getUIByType(2), myPlayer, false);
                doItemStarMenu(ui, item, (byte) 1, true, false);
                return "";
            }
            String str;
            // Counts the bag's stones with ID 40021, which are shown in the next-star info.
            int stoneNum = bag.getItemNumByID(40021);
            if (isOnlyStarInfo) {
                str = item.getRewardDesc() + "\n" + item.getDesc(player);
            } else {
                str = doGetNextStarInfo(item, null, stoneNum, type, false);
            }
            // Only type 1 opens a window. Other types just return the text. The window kind is 49
            // for the plain info view and 75 for the next-star view, and the extra upgrade option
            // appears only in the info view for upgrade items.
            if (type == 1) {
                Vector selectType = new Vector();
                selectType.addElement(GameText.getText(4));
                selectType.addElement("Thăng sao");
                if (isOnlyStarInfo && item.isUpgradeItem) {
                    selectType.addElement("Tăng sao tiến bậc");
                }
                if (isOnlyStarInfo) {
                    UIHandler.createAreaMessageWin(str, Tool.getStringArrayByVector(selectType), new Object[]{item, player}, UIAction.getUIActionInstance(), (byte) 49, ui);
                } else {
                    UIHandler.createAreaMessageWin(str, Tool.getStringArrayByVector(selectType), new Object[]{item, player}, UIAction.getUIActionInstance(), (byte) 75, ui);
                }
            }
            return str;
        }
        return "";
    }

    /**
     * Server-backed star menu. The request carries slot position (short), item id (int) and type
     * (byte), and the reply begins with a result byte where a negative value means failure.
     */
    public static String doItemStarMenu(UIHandler ui, Item item, byte type, boolean isSelf, boolean isOnlyStarInfo) {
        Player player = myPlayer;
        if (item == null || player == null) {
            return "";
        }
        PlayerBag bag = player.bag;
        if (bag == null) {
            return "";
        }
        if (type == 2 && !SafeLock.doSafeLockVerify()) {
            return "";
        }
        String str;
        int stoneNum;
        Vector selectType;
        Message msg = new Message(11506);
        msg.putShort(item.slotPos);
        msg.putInt(item.id);
        msg.putByte(type);
        if (MsgHandler.waitForRequest(msg)) {
            Message replyMsg = MsgHandler.getReceiveMsg();
            if (replyMsg == null) {
                return "";
            }
            byte result = replyMsg.getByte();
            if (result < (byte) 0) {
                // Result -10 carries a shop name and a shop ID. A dialog result of 10 closes all
                // UI and opens that shop.
                if (result == (byte) -10) {
                    String shopName = replyMsg.getString();
                    short shopID = replyMsg.getShort();
                    if (UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities.manageString("%U\n vào tiệm mua không?", shopName), 3) == 10) {
                        UIHandler.closeAllUI();
                        doBrowseShop(shopID, null);
                    }
                } else if (result == (byte) -7) {
                    // Result -7 closes the open UI of type 15 with the matching subtype 49 before
                    // showing the server text. Any other negative result only shows the text.
                    UIHandler.closeUIByType((byte) 15, (byte) 49);
                    UIHandler.alertMessage(replyMsg.getString());
                } else {
                    UIHandler.alertMessage(replyMsg.getString());
                }
                return "";
            } else if (type == 2) {
                // Upgrade reply layout: slot position, stone count to remove, an unused int (read
                // only to advance the cursor), then a success flag followed by the item data when
                // successful.
                short slotPos = replyMsg.getShort();
                byte stoneSlot2 = replyMsg.getByte();
                replyMsg.getInt();
                if (stoneSlot2 > (byte) 0) {
                    bag.removeBagItemByPos(slotPos, stoneSlot2);
                }
                boolean isUpSuc = replyMsg.getBoolean();
                String str2 = "Trang bị /c00ff00 thăng sao thành công/p!\n";
                if (isUpSuc) {
                    // Overwrites the fields of the passed item in place from the rest of the
                    // reply, then stores it back at its own slot so the bag reflects the new star
                    // level.
                    Item.fromBytes(item, replyMsg);
                    if (item != null) {
                        player.bag.setItem(item, item.slotPos);
                    }
                } else {
                    str2 = "Trangbị /cff0000 thăng sao thất bại! \n";
                }
                // Replaces any pending prompt with the result text before the UI refresh.
                WorldMessage.delPromptMsg();
                WorldMessage.addPromptMsg(str2);
                UIHandler.updateWorldPlayerInfoUI();
                if (ui == null) {
                    return "";
                }
                UIHandler parent2 = ui.getParent();
                if (parent2 != null) {
                    parent2.notifyLayerAction((byte) 50);
                }
                UIHandler.updateDataToPlayerEquipUI(UIHandler.getUIByType(2), myPlayer, false);
                // Re-entry with type 1 sends another request, so the server's fresh next-star info
                // replaces the view after each upgrade.
                doItemStarMenu(ui, item, (byte) 1, true, false);
                return "";
            } else if (!replyMsg.getBoolean()) {
                return "";
            } else {
                stoneNum = bag.getItemNumByID(40021);
                if (isOnlyStarInfo) {
                    str = item.getRewardDesc() + "\n" + item.getDesc(player);
                } else {
                    // Passing replyMsg lets doGetNextStarInfo read the remaining server fields,
                    // unlike the local-only variant above.
                    str = doGetNextStarInfo(item, replyMsg, stoneNum, type, false);
                }
                if (type == 1) {
                    selectType = new Vector();
                    selectType.addElement(GameText.getText(4));
                    selectType.addElement("Thăng sao");
                    if (isOnlyStarInfo && item.isUpgradeItem) {
                        selectType.addElement("Tăng sao tiến bậc");
                    }
                    if (isOnlyStarInfo) {
                        UIHandler.createAreaMessageWin(str, Tool.getStringArrayByVector(selectType), new Object[]{item, player}, UIAction.getUIActionInstance(), (byte) 49, ui);
                    } else {
                        UIHandler.createAreaMessageWin(str, Tool.getStringArrayByVector(selectType), new Object[]{item, player}, UIAction.getUIActionInstance(), (byte) 75, ui);
                    }
                }
                return str;
            }
        }
        return "";
    }

    /**
     * Same two-phase protocol as doItemStarMenu, but with request 11528 and window kind 74. Only
     * the upgrade-star option is offered.
     */
    public static String doItemUpgradeStarMenu(UIHandler ui, Item item, byte type, boolean isSelf) {
        Player player = myPlayer;
        if (item == null || player == null) {
            return "";
        }
        PlayerBag bag = player.bag;
        if (bag == null) {
            return "";
        }
        if (type == 2 && !SafeLock.doSafeLockVerify()) {
            return "";
        }
        Message msg = new Message(11528);
        msg.putShort(item.slotPos);
        msg.putInt(item.id);
        msg.putByte(type);
        if (MsgHandler.waitForRequest(msg)) {
            Message replyMsg = MsgHandler.getReceiveMsg();
            if (replyMsg == null) {
                return "";
            }
            byte result = replyMsg.getByte();
            if (result < (byte) 0) {
                if (result == (byte) -10) {
                    String shopName = replyMsg.getString();
                    short shopID = replyMsg.getShort();
                    if (UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities.manageString("%U\n vào tiệm mua không?", shopName), 3) == 10) {
                        UIHandler.closeAllUI();
                        doBrowseShop(shopID, null);
                    }
                } else if (result == (byte) -7) {
                    UIHandler.closeUIByType((byte) 15, (byte) 74);
                    UIHandler.alertMessage(replyMsg.getString());
                } else {
                    UIHandler.alertMessage(replyMsg.getString());
                }
                return "";
            } else if (type == 2) {
                boolean isUpSuc = false;
                short slotPos = replyMsg.getShort();
                byte stoneSlot2 = replyMsg.getByte();
                replyMsg.getInt();
                if (stoneSlot2 > (byte) 0) {
                    bag.removeBagItemByPos(slotPos, stoneSlot2);
                }
                isUpSuc = replyMsg.getBoolean();
                String str2 = "Trang bị /c00ff00 tiến bậc tăng sao thành công/p!\n";
                if (isUpSuc) {
                    try {
                        // Any exception while parsing the upgraded item is swallowed. The item is
                        // still written back to its slot with whatever fields were set.
                        Item.fromItemAscensionUpgradeStarInfo(item, replyMsg);
                    } catch (Exception e) {
                    }
                    if (item != null) {
                        player.bag.setItem(item, item.slotPos);
                    }
                } else {
                    str2 = "Trang bị /cff0000 tiến bậc tăng sao thất bại/p!\n";
                }
                ui.close();
                WorldMessage.delPromptMsg();
                WorldMessage.addPromptMsg(str2);
                UIHandler.updateWorldPlayerInfoUI();
                if (ui == null) {
                    return "";
                }
                UIHandler parent = ui.getParent();
                if (parent != null) {
                    parent.notifyLayerAction((byte) 50);
                }
                UIHandler.updateDataToPlayerEquipUI(UIHandler.getUIByType(2), myPlayer, false);
                doItemUpgradeStarMenu(ui, item, (byte) 1, true);
                return "";
            } else if (!replyMsg.getBoolean()) {
                return "";
            } else {
                // The stone total shown is the sum of the bag counts for IDs 40026 and 40027.
                int stoneSlot2 = bag.getItemNumByID(40026);
                String str4 = doGetNextUpgradeStarInfo(item, replyMsg, bag.getItemNumByID(40027) + stoneSlot2, type);
                if (type == 1) {
                    Vector selectType = new Vector();
                    selectType.addElement(GameText.getText(4));
                    if (item.isUpgradeItem) {
                        selectType.addElement("Tăng sao tiến bậc");
                    }
                    UIHandler.createAreaMessageWin(str4, Tool.getStringArrayByVector(selectType), new Object[]{item, player}, UIAction.getUIActionInstance(), (byte) 74, ui);
                }
                return str4;
            }
        }
        return "";
    }

    /**
     * Dispatches a menu label. Both recognised labels open the type 1 info view of the matching
     * menu and then close the calling window. Other labels do nothing.
     */
    public static void doItemStarMenuSelect(UIHandler ui, Item item, String text, Player player) {
        if (ui != null && item != null && player != null) {
            if (text.equals("Thăng sao")) {
                doItemStarMenu(ui, item, (byte) 1, true, false);
                ui.close();
            } else if (text.equals("Tăng sao tiến bậc")) {
                doItemUpgradeStarMenu(ui, item, (byte) 1, true);
                ui.close();
            }
        }
    }

    /**
     * Performs the actual star upgrade (type 2) only for the "Thăng sao" label, then closes the
     * calling window.
     */
    public static void doItemStar(UIHandler ui, Item item, String text, Player player) {
        if (ui != null && item != null && player != null && text.equals("Thăng sao")) {
            doItemStarMenu(ui, item, (byte) 2, true, false);
            ui.close();
        }
    }

    /**
     * Runs the type 2 upgrade-star action without closing ui here. The type 2 path in
     * doItemUpgradeStarMenu closes it only when the server reports a non-negative result.
     */
    public static void doItemUpgradeStarMenuSelect(UIHandler ui, Item item, String text, Player player) {
        if (ui != null && item != null && player != null) {
            if (text.equals("Tăng sao tiến bậc")) {
                doItemUpgradeStarMenu(ui, item, (byte) 2, true);
            }
        }
    }
}
