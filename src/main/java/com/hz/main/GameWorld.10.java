/*
 * Static client helpers for the local player's world actions: quick HP recovery, pet auto-equip,
 * move speed, shop error prompts, buff text, adding friends, equipment disassembly and
 * combining-shop crafting. The static tempList holds the items placed in the disassembly slot.
 * doItemIntegralOnUI fills it, doItemIntegral_1 previews it and doItemIntegral_2 sends it and then
 * clears it. shopID selects the combining shop and decides which optional fields each shop record
 * carries. Every network step works the same way: build a Message, block in
 * MsgHandler.waitForRequest, then read MsgHandler.getReceiveMsg in exactly the field order the
 * reply was written in.
 */
package com.hz.main;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.PlayerBag;
import com.hz.core.ShopItem;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;
import java.util.Vector;

public class GameWorld {
    /**
     * Items in the disassembly slot. It is created lazily, capped at 30 by doItemIntegralOnUI, and
     * set back to null after a successful doItemIntegral_2.
     */
    public static Vector tempList = null;
    /**
     * Stays -1 until it is set. doEnterCombinShop uses it to request the list and to choose the
     * optional fields it reads, and doItemCombinByOneKey_3 sends it with the combine request.
     */
    public static short shopID = -1;
    public static Player myPlayer = null;

    /**
     * Speed returned for myPlayer only. updateMyMoveSpeed resets it to 6 and may replace it with
     * the equipped item's value.
     */
    private static byte myMoveSpeed = 6;

    /**
     * Uses quick-HP items one at a time until current HP (index 2) reaches max HP (index 29) or a
     * use fails, then shows one summary line for each item tried. Any exception is swallowed, so
     * items may be partly used with no message shown.
     */
    public static void doQuickAddHP(final Player player) {
        try {
            if (player != null) {
                int curHp = player.get((byte) 2);
                int mHp = player.get(29);
                // A full HP bar stops the method before any item is consumed.
                if (curHp >= mHp) {
                    WorldMessage.addSystemChat("Điểm HP đầy, không cần dùng vật phẩm hồi phục ");
                    return;
                }
                Vector itemList = PlayerBag.getQuickHPItemVector(GameWorld.myPlayer);
                if (itemList == null || itemList.size() <= 0) {
                    WorldMessage.addSystemChat("Không có vật phẩm hồi HP ");
                    return;
                }
                StringBuffer msg = new StringBuffer();
                boolean finish = false;
                // finish also breaks this outer loop, so later items stay untouched. Example: item
                // A has quantity 3 and HP is full after the 2nd use; count is 2, finish is set,
                // and the summary reads A with 2.
                for (int i = 0; i < itemList.size(); i++) {
                    Item item = (Item) itemList.elementAt(i);
                    if (item == null) {
                        continue;
                    }
                    int count = 0;
                    // the quantity is taken once, using an item may change it
                    short quantity = item.quantity;
                    for (int j = 0; j < quantity; j++) {
                        if (!doWorldUseItemAction(GameWorld.myPlayer, item, false)) {
                            finish = true;
                            break;
                        }
                        count++;
                        // HP is read again after every use because using the item changes the
                        // player's values.
                        curHp = player.get((byte) 2);
                        if (curHp >= mHp) {
                            finish = true;
                            break;
                        }
                    }
                    // A line is appended even when count is 0, which happens when the first use
                    // already failed.
                    String itemMsg = GameText.getText(64);
                    msg.append(Utilities.manageString("Dùng %U", item.getNameInfo()
                            + itemMsg + count + "\n"));
                    if (finish) {
                        break;
                    }
                }
                WorldMessage.addPointMsg(msg.toString(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Equips a pet only when slot 1 is empty and exactly one item of type 32 sits in bag slots 30
     * through bagEnd inclusive. With no such item, or with two or more, nothing is equipped and
     * false is returned.
     */
    public static boolean doQuickEquipPet(final Player player) {
        if (player == null) {
            return false;
        }
        boolean result = false;
        PlayerBag bag = player.bag;
        if (bag == null || bag.getItem(1) != null) {
            return result;
        }
        Item item = null;
        int count = 0;
        // The loop keeps the last match, and count decides whether that match is used.
        for (int i = 30; i <= bag.bagEnd; ++i) {
            Item _it = bag.getItem(i);
            if (_it == null || _it.type != 32) {
                continue;
            }
            ++count;
            item = _it;
        }
        if (count == 1) {
            doEquipAction(player, item);
            result = true;
        }
        return result;
    }

    /**
     * Only the local player uses the computed speed; every other model always gets 6.
     */
    public static byte getSpeed(final Model m) {
        if (m == GameWorld.myPlayer) {
            return GameWorld.myMoveSpeed;
        }
        return 6;
    }

    /**
     * Recomputes speed from power 111 of the item in slot 15, capped at 24.
     */
    public static void updateMyMoveSpeed() {
        if (GameWorld.myPlayer == null || GameWorld.myPlayer.bag == null) {
            return;
        }
        GameWorld.myMoveSpeed = 6;
        Item item = GameWorld.myPlayer.bag.getItem(15);
        if (item != null) {
            int speed = item.getPower1AndPower2((short) 111);
            // Examples: a value of 30 gives 24 and a value of 10 gives 10. A value of 0 or less
            // fails the check below, so speed stays at 6.
            int b = (speed < 24) ? speed : 24;
            if (b > 0) {
                GameWorld.myMoveSpeed = (byte) b;
            }
        }
    }

    /**
     * Reads the error text first, then any extra field the result code calls for. For -100 and -49
     * a short follows the string, so the read order has to stay as it is.
     */
    public static void doErrorJumpShop(final Message msg, final int result) {
        if (msg == null) {
            return;
        }
        final String errorDesc = msg.getString();
        if (result == -100) {
            short _shopID = msg.getShort();
            byte ret = UIHandler.waitForTwiceSureUI("System", Utilities.manageString("%U có vào tiệm mua không?", errorDesc + "\n"), 3);
            // Only a return of 10 goes on to browse the shop; any other answer does nothing
            // further.
            if (ret == 10) {
                // All windows are closed first, then the shop sent in the message is opened with a
                // null parent.
                UIHandler.closeAllUI();
                doBrowseShop(_shopID, null);
            }
        } else if (result == -48) {
            byte ret = UIHandler.waitForTwiceSureUI(GameText.getText(15), errorDesc, 3);
            if (ret == 10) {
                doChestUseHighKey();
            }
        } else if (result == -47) {
            byte ret = UIHandler.waitForTwiceSureUI(GameText.getText(15), errorDesc, 3);
            if (ret == 10) {
                doChestUseHighKey();
            }
        } else if (result == -49) {
            byte ret = UIHandler.waitForTwiceSureUI(GameText.getText(15), errorDesc, 3);
            if (ret == 10) {
                // The slot index is read only after confirmation, so on any other answer it stays
                // unread in msg.
                short slotIndex = msg.getShort();
                doIdentifyUseHighKey(slotIndex);
            }
        } else {
            // Any other code just shows the error text in an alert.
            UIHandler.alertMessage(GameText.getText(14), errorDesc, true);
        }
    }

    public static boolean isMyPlayerRank(final byte rank) {
        if (myPlayer != null) {
            myPlayer.getCountryRank();
            switch (rank) {
                default: {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Builds coloured buff text. It is empty unless the country blessing or a power buff is
     * active.
     */
    public static String doViewMyPlayerBuffInfo() {
        String content = "";
        if (myPlayer == null) {
            return content;
        }
        if (!myPlayer.isPower() && !myPlayer.isHasCountrypower()) {
            return content;
        }
        if (myPlayer.isHasCountrypower()) {
            content = String.valueOf(content) + "/c00FF00Quốc gia chúc phúc (+5% mọi thuộc tính cơ bản)/p\n";
        }
        // The power description is added after any country line, and the whole text is recoloured
        // in one of two colours depending on whether powerValue is positive. If the combined text
        // is empty, the result is empty.
        if (myPlayer.isPower()) {
            final String value = content + Define.getPowerDesc(myPlayer.power, myPlayer.powerValue);
            if (Tool.isNullText(value)) {
                content = "";
            } else {
                content = PowerString.makeColorString(value, (myPlayer.powerValue > 0) ? 65280 : 16711680);
            }
        }
        return content;
    }

    /**
     * After the safe-lock check, shows the add-friend form. Type 1 turns the entered text into an
     * id through Define.getIdByAreaID together with this player's id; type 2 sends the name as
     * typed. Any exception, such as bad input, shows the input-format alert.
     */
    public static void doAddFriend(final UIHandler nextUI) {
        boolean temp = SafeLock.doSafeLockVerify();
        try {
            if (temp) {
                Message m = null;
                UIHandler ui = GameForm.createAddFriend();
                Message data = GameForm.waitForGameForm(ui);
                if (data == null) {
                    return;
                }
                byte type = data.getByte();
                String name = data.getString();
                switch (type) {
                    case 1: {
                        int id = Define.getIdByAreaID(name, GameWorld.getPlayerID());
                        m = MsgHandler.createRelationAddById((byte) 0, id);
                        break;
                    }
                    case 2: {
                        m = MsgHandler.createRelationAddByName((byte) 0, name);
                        break;
                    }
                }
                // Blocks until the server answers; on failure the method returns with no message.
                boolean result = MsgHandler.waitForRequest(m);
                if (!result) {
                    return;
                }
                UIHandler.alertMessage("Thêm bạn thành công");
                if (nextUI != null) {
                    // After success the caller's layer is notified with action 150.
                    nextUI.notifyLayerAction(141);
                }
            }
        } catch (Exception e) {
            UIHandler.alertMessage("Nhập lỗi, quy cách không phù hợp");
        }
    }

    /**
     * Puts the item into tempList or takes it out, marks it with setIntegral, then notifies the
     * caller with 150. Adding is refused once 30 items are present. Removing an item that is not
     * in the list leaves the list unchanged.
     */
    public static boolean doItemIntegralOnUI(final UIHandler nextUI, final Item item, final boolean canIn) {
        boolean result = false;
        if (SafeLock.doSafeLockVerify()) {
            if (item == null) {
                return result;
            }
            if (GameWorld.tempList == null) {
                GameWorld.tempList = new Vector();
            }
            if (canIn) {
                if (GameWorld.tempList.size() >= 30) {
                    UIHandler.alertMessage("Vật phẩm ô phân giải không quá 30 cái!");
                    return result;
                }
                GameWorld.tempList.addElement(item);
            } else {
                GameWorld.tempList.removeElement(item);
            }
            item.setIntegral(canIn);
            if (nextUI != null) {
                nextUI.notifyLayerAction(150);
            }
            result = true;
        }
        return result;
    }

    /**
     * Shows the disassembly preview: the item names and a fee of half the summed price, using
     * integer division. Example: prices 101 and 50 give 151 / 2 = 75. The menu offers action 11182
     * or cancel (-1), in window type 25.
     */
    public static boolean doItemIntegral_1(final UIHandler ui) {
        boolean result = false;
        if (SafeLock.doSafeLockVerify()) {
            final Vector inList = GameWorld.tempList;
            if (inList == null || inList.isEmpty()) {
                UIHandler.alertMessage("Hãy đặt trang bị cần phân giải vào ô phân giải!");
                return result;
            }
            String content = "";
            int price = 0;
            for (int i = 0; i < inList.size(); ++i) {
                final Item item = (Item) inList.elementAt(i);
                if (item == null) {
                    continue;
                }
                content = String.valueOf(content) + item.getNameInfo() + "\n";
                price += item.price;
            }
            // content can be empty here only when every entry in the list is null.
            if (Tool.isNullText(content)) {
                UIHandler.alertMessage("Hãy đặt trang bị cần phân giải vào ô phân giải!");
            } else {
                price /= 2;
                final String _content = Utilities.manageString("/cFF0000" + "Chú ý sau khi phân giải không thể hoàn nguyên!" + "/p\n" + "Cần thu phí: /cc45712%U/p Danh sách trang bị phân giải như sau: %U", new String[]{"Bạc" + price + "\n", "\n" + content});
                Vector textList = new Vector();
                Vector valueList = new Vector();
                Tool.addChoiceMenu(textList, "Phân giải tất cả", valueList, 11182);
                Tool.addChoiceMenu(textList, GameText.getText(4), valueList, -1);
                UIAction ua = UIAction.getUIActionInstance();
                UIHandler.createAreaMessageWin(_content, Tool.getStringArrayByVector(textList), valueList, ua, (byte) 25, ui);
                result = true;
            }
        }
        return result;
    }

    /**
     * Sends the count, then the id and slot of each item. A null item, or an item whose class is
     * not 1 or 2, stops the method before anything is sent. The count is cast to a byte, and the
     * 30-item cap keeps it in range.
     */
    public static boolean doItemIntegral_2(final UIHandler ui) {
        if (GameWorld.myPlayer == null) {
            return false;
        }
        PlayerBag bag = GameWorld.myPlayer.bag;
        if (bag == null) {
            return false;
        }
        Vector inList = GameWorld.tempList;
        if (inList == null || inList.isEmpty()) {
            UIHandler.alertMessage("Hãy đặt trang bị cần phân giải vào ô phân giải!");
            return false;
        }
        // The size is taken once and used by both loops, so tempList must not change while the
        // request is waiting.
        final byte count = (byte) inList.size();
        Message m = new Message(11502);
        m.putByte(count);
        for (int i = 0; i < count; ++i) {
            Item item = (Item) inList.elementAt(i);
            if (item == null) {
                UIHandler.alertMessage("Dữ liệu vật phẩm ô phân giải lỗi!");
                return false;
            }
            byte itemClass = item.getItemClass();
            if (itemClass != 1 && itemClass != 2) {
                UIHandler.alertMessage("Trong ô phân giải không thể có vật phẩm không phải trang bị!");
                return false;
            }
            m.putInt(item.id);
            m.putShort(item.slotPos);
        }
        final boolean result = MsgHandler.waitForRequest(m);
        if (!result) {
            return false;
        }
        // The reply is read only after waitForRequest reports success.
        m = MsgHandler.getReceiveMsg();
        if (m == null) {
            return false;
        }
        int benefit = 0;
        // Removes each slot locally and sums the prices. The same halved fee shown in the preview
        // is then subtracted from value 13; for example, 101 + 50 deducts 75.
        for (int i = 0; i < count; ++i) {
            final Item item2 = (Item) inList.elementAt(i);
            if (item2 != null) {
                bag.removeItem(item2.slotPos);
                benefit += item2.price;
            }
        }
        // The slot list is cleared before the reply's materials are added to the bag.
        GameWorld.tempList = null;
        if (benefit > 0) {
            GameWorld.myPlayer.addValue((byte) 13, -(benefit / 2));
        }
        // processAddItemMsg reads the reply's item data, and getMsgInfo then supplies the material
        // list for the alert.
        MsgHandler.processAddItemMsg(m);
        UIHandler.alertMessage(GameText.getText(15), Utilities.manageString("Phân giải thành công, đã cho vào túi.\nNhận được các vật liệu: \n%U", m.getMsgInfo()), 6, true);
        if (ui != null) {
            ui.notifyLayerAction(150);
        }
        return true;
    }

    /**
     * Requests the combining shop for shopID. Returns null if the request fails or there is no
     * reply, and also when the count is 0, which triggers an alert. Each record is read field by
     * field. Enchant fields appear only for shops that Define marks as enchant shops, and the four
     * power pairs only for advanced shops, so these checks must match the server's layout.
     */
    public static Vector doEnterCombinShop() {
        Vector itemList = null;
        Message m = MsgHandler.createCombinShop(GameWorld.shopID);
        boolean result = MsgHandler.waitForRequest(m);
        if (!result) {
            return itemList;
        }
        m = MsgHandler.getReceiveMsg();
        if (m == null) {
            return itemList;
        }
        int num = m.getByte();
        if (num == 0) {
            UIHandler.alertMessage("Dữ liệu tiệm hợp thành lỗi!");
            return itemList;
        }
        itemList = new Vector();
        for (int i = 0; i < num; ++i) {
            ShopItem item = null;
            try {
                item = new ShopItem();
                Item.fromBytesAtts2(item, m);
                // Shop entries are shown at full durability.
                item.durability = item.durMax;
                byte mt = m.getByte();
                int price = m.getInt();
                item.setMoney(mt, price);
                item.extraList = new Vector();
                byte oneKeyBuy = m.getByte();
                // oneKeyBuy is the number of material entries. Each entry holds a name, a grade, a
                // quantity (read as an int and cast to short) and an id.
                for (int j = 0; j < oneKeyBuy; ++j) {
                    final Item eMat = new Item();
                    eMat.name = m.getString();
                    eMat.grade = m.getByte();
                    eMat.quantity = (short) m.getInt();
                    eMat.id = m.getInt();
                    item.extraList.addElement(eMat);
                }
                item.combinItemID = m.getInt();
                if (Define.isEnchantShop(GameWorld.shopID) || Define.isEnchantCountryShop(GameWorld.shopID)) {
                    item.enchantType = m.getByte();
                    item.enchantNeed = m.getInt();
                }
                item.combintype = m.getByte();
                if (Define.isAdvancedShop(GameWorld.shopID)) {
                    item.isUpgradeItem = m.getBoolean();
                    item.power4 = m.getShort();
                    item.powerValue4 = m.getShort();
                    item.power5 = m.getShort();
                    item.powerValue5 = m.getShort();
                    item.power6 = m.getShort();
                    item.powerValue6 = m.getShort();
                    item.power7 = m.getShort();
                    item.powerValue7 = m.getShort();
                }
                itemList.addElement(item);
            } catch (Exception e) {
            }
        }
        return itemList;
    }

    /**
     * Builds the combine confirmation. A temporary window is created only to measure its frame
     * width (minus 14) for wrapping the item description; it is then deleted and the real window
     * is opened with the finished text. Quick combine (11517) is offered only when VIP level 2 is
     * above 7 and isVip holds.
     */
    public static boolean doItemCombin_1(final UIHandler ui, final ShopItem item) {
        if (SafeLock.doSafeLockVerify()) {
            if (item == null) {
                return false;
            }
            Vector textList = new Vector();
            Vector valueList = new Vector();
            // sub type 6 is the advance (upgrade) window
            boolean isAdvance = ui.getSubType() == 6;
            Tool.addChoiceMenu(textList, isAdvance ? "Xác nhận tiến bậc" : "Đồng ý hợp thành", valueList, 11184);
            if (GameWorld.myPlayer.getVipLevel2() > 7 && isVip(GameWorld.myPlayer)) {
                Tool.addChoiceMenu(textList, "Ghép nhanh", valueList, 11517);
            }
            Tool.addChoiceMenu(textList, GameText.getText(4), valueList, -1);
            UIHandler uiHandler = UIHandler.createAreaMessageWin(null, Tool.getStringArrayByVector(textList), valueList, UIAction.getUIActionInstance(), (byte) 26, ui);
            String _content;
            if (item.isCombin_AtoA()) {
                _content = item.getCombinDesc(GameWorld.myPlayer, true, isAdvance);
            } else {
                _content = item.getCombinDesc(GameWorld.myPlayer, false, isAdvance);
                // Enchant type 121 adds the enchant-point line and skips the retention note added
                // below.
                if (121 == item.enchantType) {
                    _content = String.valueOf(_content) + Utilities.manageString("/cFFFF00" + "Điểm Phụ Ma: %U [Ghép không tốn điểm Phụ Ma]/p", String.valueOf(item.enchantNeed));
                }
                _content = String.valueOf(_content) + Utilities.manageString("\nHợp thành có thể nhận được: %U", "\n" + item.getNameInfo() + "\n") + item.getItemDesc(GameWorld.myPlayer, uiHandler.getFrameContainer().getW() - 14);
            }
            if (121 != item.enchantType) {
                if (isAdvance) {
                    _content = _content + "\n/cff0000Tiến bậc trang bị giữ lại thuộc tính đá, tăng sao và phụ ma./p";
                } else {
                    _content = _content + "\n/cff0000Cường hóa trang bị bảo lưu bảo thạch và thăng sao./p";
                }
            }
            UIHandler.deleteUI(uiHandler);
            UIHandler.createAreaMessageWin(_content, Tool.getStringArrayByVector(textList), valueList, UIAction.getUIActionInstance(), (byte) 26, ui);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks that both arguments are present, then runs the combine with no source item.
     */
    public static void doItemCombinByOneKey_2(final UIHandler ui, final ShopItem item, final int count) {
        if (ui == null) {
            return;
        }
        if (item == null) {
            return;
        }
        GameWorld.doItemCombinByOneKey_2_2(ui, item, null, count);
    }

    /**
     * Stores the shop item and the optional source item on the UI object, where
     * doItemCombinByOneKey_3 reads them back; its result is ignored.
     */
    public static void doItemCombinByOneKey_2_2(final UIHandler ui, final ShopItem item, final Item scItem, final int count) {
        if (ui == null) {
            return;
        }
        if (item == null) {
            return;
        }
        UIObject uiObj = ui.getUIObject();
        if (uiObj != null) {
            uiObj.setShopItem(item);
            uiObj.setItem(scItem);
            GameWorld.doItemCombinByOneKey_3(ui, null, count);
        }
    }

    /**
     * Asks for confirmation, checks money for count combines, sends the request, then applies the
     * reply: money totals, removed materials and added items.
     */
    public static boolean doItemCombinByOneKey_3(final UIHandler ui, final UIHandler parent, final int count) {
        if (GameWorld.myPlayer == null) {
            return false;
        }
        PlayerBag bag = GameWorld.myPlayer.bag;
        if (bag == null) {
            return false;
        }
        if (ui == null) {
            return false;
        }
        UIObject uiObj = ui.getUIObject();
        if (uiObj == null) {
            return false;
        }
        ShopItem item = uiObj.getShopItem();
        if (item == null) {
            return false;
        }
        byte cc = UIHandler.waitForTwiceSureUI("Hợp thành trang bị", Utilities.manageString("Sắp hợp thành %U !\n%U\n có đồng ý hợp thành không？", new String[]{item.getNameInfo() + "X" + count, item.getCombinDesc(GameWorld.myPlayer, false, false, count)}), 6);
        // A return of 20 cancels the combine with no request sent.
        if (cc == 20) {
            return false;
        }
        int money_Type = item.getMoneyType();
        int money = item.getPrice();
        // The array is passed as [type, unit price × count]; getMoneyArrayValue returns three
        // values for checkEnoughMoney. Example: price 100 × 5 checks 500. The request itself
        // carries the unit price and the count separately.
        int[] tempData = new int[2];
        tempData[0] = money_Type;
        tempData[1] = money * count;
        tempData = GameWorld.getMoneyArrayValue(tempData);
        boolean temp = Model.checkEnoughMoney(tempData[0], tempData[1], tempData[2]);
        if (!temp) {
            return false;
        }
        // Without a source item, both the slot and the id are sent as -1.
        short t_pos = -1;
        int t_id = -1;
        Item t_item = uiObj.getItem();
        if (t_item != null) {
            t_pos = t_item.slotPos;
            t_id = t_item.id;
        }
        Message m = new Message(11529);
        m.putShort(GameWorld.shopID);
        m.putInt(item.id);
        m.putShort(t_pos);
        m.putInt(t_id);
        m.putInt(count);
        money_Type = item.getMoneyType();
        money = item.getPrice();
        m.putByte((byte) money_Type);
        m.putInt(money);
        boolean result = MsgHandler.waitForRequest(m);
        if (!result) {
            return false;
        }
        m = MsgHandler.getReceiveMsg();
        if (m == null) {
            return false;
        }
        byte _result = m.getByte();
        // A negative result is followed by the server's error text, which is shown to the player.
        if (_result < 0) {
            final String errorInfo = m.getString();
            UIHandler.errorMessage(errorInfo);
            return false;
        }
        final int money_Bind = m.getInt();
        final int money_Non_Bind = m.getInt();
        final int money_Contribute = m.getInt();
        // Local money is replaced with the three totals sent by the server.
        Model.setPlayerMoney(money_Bind, money_Non_Bind, money_Contribute, null);
        byte removeNum = m.getByte();
        for (int i = 0; i < removeNum; ++i) {
            // item id, not needed here
            m.getInt();
            short slotPos2 = m.getShort();
            // The quantity is a single byte per removed slot.
            byte quantity = m.getByte();
            bag.removeBagItemByPos(slotPos2, quantity);
        }
        // One byte of the reply is skipped before the add count.
        m.getByte();
        int addNum = m.getByte();
        // Only one item is decoded, and it is passed to setItem addNum times; the alert shows its
        // name with that count.
        final Item eItem = Item.fromBytes(m);
        for (int j = 0; j < addNum; ++j) {
            bag.setItem(eItem);
        }
        UIHandler.alertMessage(GameText.getText(15), Utilities.manageString("Nhận được vật phẩm mới %U", eItem.getNameInfo() + "X" + addNum + "\n" + eItem.getDesc(GameWorld.myPlayer)), 6, true);
        if (ui != null) {
            ui.notifyLayerAction(151);
        }
        return true;
    }

}
