/*
 * Drives the client side of several shop and social actions: combining and upgrading items,
 * listing and buying from point shops, teleporting to a partner, and opening the marriage-request
 * menu. Each action builds a request with MsgHandler and blocks in waitForRequest. It then reads
 * the reply from getReceiveMsg field by field, in a fixed order, and updates money, bag contents
 * and the open window. The static shopID and myPlayer are shared by every method and must be set
 * before a request is built. A combine goes from doItemCombin_2 (pick the material) through
 * doItemCombin_2_2 or a selection window into doItemCombin_3 (confirm and send), then
 * doItemCombin_4 and doItemCombin_5 show and settle the result.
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
    /** 商店ID */
    public static short shopID = -1;

    /** 自己 */
    public static Player myPlayer = null; 

    /**
     * Finds the bag items that act as the material, then either proceeds directly or opens a
     * choice window. For an upgrade (subtype 6) the shop item's own id is searched; otherwise its
     * combinItemID is searched.
     */
    public static void doItemCombin_2(UIHandler uiWin, ShopItem shopItem) {
        if(uiWin == null || shopItem == null)
            return;
        boolean isUpgrade = uiWin.getSubType() == 6;               //是否是进阶
        int combinItemID = shopItem.combinItemID,itemID = isUpgrade? shopItem.id : combinItemID;
        Vector items = PlayerBag.getBagItemByID(GameWorld.myPlayer ,itemID);
        // With no matching items, an upgrade is refused with an alert. An ordinary combine
        // continues with a null material, so doItemCombin_3 later sends position -1 and id -1.
        if(items == null || items.isEmpty()){
            if(isUpgrade)
                UIHandler.alertMessage("Thiếu vật phẩm tiến bậc!");
            else 
                doItemCombin_2_2(uiWin, shopItem,  null);
            return;
        } else if(items.size() == 1) {
            doItemCombin_2_2(uiWin, shopItem, (Item)items.elementAt(0));
            return;
        }

        //选择合成/进阶装备
        Vector datas = new Vector();
        Vector values = new Vector();
        // datas and values stay parallel: each non-null item adds one label and the same Item at
        // the same index, so a chosen index maps straight back to its item. Null entries are
        // skipped in both.
        for(int i = 0; i < items.size(); i++) {
            Item equip = (Item) items.elementAt(i);
            if(equip != null) {
                String s = "";
                if(equip.isUpgradeItem)
                    s = "(Tiến bậc)";
                String upgrade = getUpgradeStarInfo(equip.upgradeStar , equip.upgradeAscensionStar);
                datas.addElement(s + equip.name + "(" + getStarInfo(equip.star, equip.ascensionStar) + upgrade + ")");
                values.addElement(equip);
            }
        }
        //添加“返回”菜单
        Tool.addChoiceMenu(datas, GameText.getText(4), values,-1);

        // The selection window has type 27 and uiWin as its parent. Storing shopItem on its
        // UIObject lets the selection handler reach the same shop item.
        UIHandler uiTemp = UIHandler.createAreaMessageWin(null, Tool.getStringArrayByVector(datas), values,
                UIAction.getUIActionInstance(), (byte) 27, uiWin);
        UIObject.getUIObj(uiTemp).setShopItem(shopItem);
        // The info panel first describes the first candidate.
        UIHandler.updateAreaMessageTextAreaInfo(uiTemp, getItemCombinSelectItemInfo((Item) values.elementAt(0) , isUpgrade));
    }

    /**
     * Builds the confirmation text for one candidate: %U in the template becomes the name, power,
     * enchant and upgrade-attribute lines. A null item yields the empty string.
     */
    public static String getItemCombinSelectItemInfo(Item equip ,boolean isUpgrade) {
        if(equip == null)
            return "";
        String temp = "Hãy chọn vật liệu tiến bậc, chọn xong không thể thu hồi!\n%U (Nhấp lần nữa xác nhận)";
        if(!isUpgrade)
            temp = "Hãy chọn vật liệu hợp thành, hợp thành xong không thể khôi phục!\n%U (Nhận lại xác nhận chọn) ";
        StringBuffer temp1 = new StringBuffer();
        Vector attris = new Vector();
        equip.itemUpgradeDesc(attris);
        // The collected attribute lines are joined by composeString with arguments -1 and 2; the
        // StringBuffer only wraps that result.
        String newDesc = temp1.append(Utilities.composeString(attris, -1, 2)).toString();
        temp = Utilities.manageString(temp, equip.getNameInfo() + "\n"+ equip.getAllPowerDesc() + equip.getEnchantInfo() + "\n" + newDesc + "\n");
        return temp;
    }

    /**
     * Stores the shop item and the material (which may be null) on uiWin's own UIObject, then goes
     * straight to the confirm step. No info window is passed, so doItemCombin_4 creates its own.
     */
    public static void doItemCombin_2_2(UIHandler uiWin, ShopItem shopItem,Item equip){
        if(uiWin == null || shopItem == null)
            return;
        UIObject obj = uiWin.getUIObject();
        if(obj == null)
            return;
        obj.setShopItem(shopItem);
        obj.setItem(equip);
        doItemCombin_3(uiWin, null);
    }

    /**
     * Confirms, checks money, sends the combine or upgrade request and applies the reply. Returns
     * true only when the reply's result byte is non-negative and the branch runs to its end. A
     * declined dialog, too little money, a failed request or a null reply returns false.
     */
    public static boolean doItemCombin_3(UIHandler uiWin, UIHandler fairyUIWin) {
        boolean isExecuted  = false;
        if(GameWorld.myPlayer == null|| myPlayer.bag == null || uiWin == null) return isExecuted;
        
        UIObject obj = uiWin.getUIObject();
        PlayerBag bag = myPlayer.bag;
        if(obj == null) return isExecuted;
        
        ShopItem shopItem = obj.getShopItem();
        if(shopItem == null) return isExecuted;
        
        boolean isUpgrade = uiWin.getSubType() == 6; //是否是进阶
        String temp1 = "Hợp thành trang bị";
        String temp = "Sắp hợp thành %U !\n%U\n có đồng ý hợp thành không？";
        if(isUpgrade){
            temp1 = "Tiến bậc trang bị";
            temp = "Sắp tiến bậc  %U ！\n%U\nCó tiến bậc không?";
        }
        // When the two-step confirmation returns 20, nothing is sent.
        if(UIHandler.waitForTwiceSureUI(temp1,
                Utilities.manageString(temp,
                        new String[]{shopItem.getNameInfo(), shopItem.getCombinDesc(myPlayer, false)}), 6) == 20)
                 return isExecuted;

        // getMoneyArrayValue turns the money type and price into three values for
        // checkEnoughMoney; when that check fails, nothing is sent.
        int[] moneyData = getMoneyArrayValue(new int[] {
                shopItem.getMoneyType(), shopItem.getPrice()
        });
        if(!Model.checkEnoughMoney(moneyData[0], moneyData[1], moneyData[2]))
             return isExecuted;

        //从obj中获取特定数据
        Item selectItem = obj.getItem();
        // Position -1 and id -1 are sent when no material was stored on the UIObject.
        short itemPos = -1; int itemID = -1;
        if(selectItem != null) {
            itemPos = selectItem.slotPos;
            itemID = selectItem.id;
        }

        if(isUpgrade){

            // The upgrade request body is written as shop id, shop item id, material position,
            // material id, then combine type. The reply below must be read back in its exact
            // order.
            Message msg = new Message(11527);
            msg.putShort(shopID);
            msg.putInt(shopItem.id);
            msg.putShort(itemPos);
            msg.putInt(itemID);
            msg.putByte(shopItem.combintype);                    //类型
            if(!MsgHandler.waitForRequest(msg))
                return isExecuted;
            msg = MsgHandler.getReceiveMsg();
            if(msg == null)
                return isExecuted;

            // A negative result carries only an error string. Otherwise the reply holds gold,
            // silver and yuanbao, then the consumed-item list, then a tail that depends on the
            // result.
            byte result = msg.getByte();
            if(result < 0) {
                UIHandler.alertMessage(msg.getString());
            } else {
                int gold = msg.getInt();
                int silver = msg.getInt();
                int yuanbao = msg.getInt();
                Model.setPlayerMoney(gold, silver, yuanbao, null);

                // Each consumed entry is an int that is read and dropped, then a slot position and
                // a count; that count is removed from that bag slot. itemPos is reused here as a
                // scratch variable.
                byte consumedCount = msg.getByte();
                for(int i = 0; i < consumedCount; i++){
                    msg.getInt();
                    itemPos = msg.getShort();
                    byte count = msg.getByte();
                    bag.removeBagItemByPos(itemPos, count);
                }
                // Result 1 ends with a message string. Any other non-negative result carries the
                // upgraded item, which is decoded into selectItem in place.
                if(result == 1){
                    UIHandler.alertMessage(msg.getString());
                }else{
                    try {
                        Item.fromBytes(selectItem, msg);
                    } catch(Exception e) {
                        // Decoding exceptions are printed and swallowed, so the alert below still
                        // runs with whatever fields selectItem holds.
                        e.printStackTrace();
                    }
                    // Attributes are collected after the decode so the alert lists the new values.
                    Vector attris = new Vector();  selectItem.itemUpgradeDesc(attris);  //获取新属性  

                    StringBuffer temp3 = new StringBuffer();

                    String newDesc = temp3.append(Utilities.composeString(attris, -1, 2)).toString();
                    UIHandler.alertMessage("Tiến bậc nhận: \n" + selectItem.getRewardDesc() + "\n" + newDesc);
                }
                if(uiWin != null)
                    uiWin.notifyLayerAction(151);
                isExecuted = true;
            }
            return isExecuted;
          }else{
            // The combine request is built from the same shop id, shop item, position and id.
            Message msg = MsgHandler.createCombinItem(shopID, shopItem, itemPos, itemID);
            if(!MsgHandler.waitForRequest(msg))
                return isExecuted;
            msg = MsgHandler.getReceiveMsg();
            if(msg == null)
                return isExecuted;
            byte result = msg.getByte();
            if(result < 0){
                UIHandler.errorMessage(msg.getString());
            }else if(result == 1){
                obj.setPageObjList(doEnterCombinShop());
                uiWin.notifyLayerAction(151);
                UIHandler.alertMessage("Người quản lý đã điều chỉnh thuế suất khiến giá tiền thay đổi, mời bạn xem!");
            }else{
                // Uses the same money and consumed-item layout as the upgrade reply, followed by a
                // state byte and the combined item.
                int gold = msg.getInt();
                int silver = msg.getInt();
                int yuanbao = msg.getInt();
                Model.setPlayerMoney(gold, silver, yuanbao, null);
                byte consumedCount = msg.getByte();
                for(int i = 0; i < consumedCount; i++){
                    msg.getInt();
                    itemPos = msg.getShort();
                    byte count = msg.getByte();
                    bag.removeBagItemByPos(itemPos, count);
                }
                byte state = msg.getByte();
                //合成属性
                Item mixItem = Item.fromBytes(msg);
                // State 0 puts the new item in the bag and only shows an alert. State 1 also makes
                // it the UIObject's material, so obj.getItem() passed to doItemCombin_4 is mixItem
                // itself, and the result menu offers only continue.
                if(state == 0) {
                    bag.setItem(mixItem);
                    UIHandler.alertMessage(GameText.getText(15), 
                                           Utilities.manageString("Nhận được vật phẩm mới %U",
                                                                  mixItem.getNameInfo() + "\n" +
                                                                  mixItem.getDesc(myPlayer)),
                                           6, true); 
                }else if(state == 1) {
                      //设置新道具
                      bag.setItem(mixItem);
                      obj.setItem(mixItem);
                      doItemCombin_4(uiWin,mixItem,obj.getItem(),fairyUIWin,(byte) 1);
                }else if(state == 2) {
                	// State 2 reads one boolean and uses it for both flags. It decides whether
                	// mixItem's combine attributes are read and whether the stored material's
                	// second attribute set is read; the second read is made only when a material
                	// exists.
                	boolean attri1, attri2;
                    attri1 = attri2 = msg.getBoolean();
                    mixItem.setCombinAttribute(msg,attri1);
                    //更新合成属性
                    Item selectItem2 = obj.getItem();
                    if(selectItem2 != null && attri2)
                        selectItem2.setCombinAttribute2(msg, attri2);
                    // skillDesc is the last field in the reply. doItemCombin_4 offers the
                    // skill-only option only when it is non-empty.
                    mixItem.skillDesc = msg.getString();
                    doItemCombin_4(uiWin,mixItem,selectItem2,fairyUIWin,(byte) 2);
                }
                if(uiWin != null)
                    uiWin.notifyLayerAction(151);
                isExecuted = true;
            }
        }
        return isExecuted;
    }

    /**合成结果处理*/
    public static void doItemCombin_4(UIHandler uiWin, Item combinItem, Item sourceItem, UIHandler infoUIWin, byte isSetSource){
        // A null result item shows nothing. When no info window is given, a new one of type 28 is
        // created under uiWin and filled below.
        if(combinItem == null)
            return;
        if(infoUIWin == null)
            infoUIWin = UIHandler.createAreaMessageWin(null, null, null, UIAction.getUIActionInstance(),
                                                       (byte) 28, uiWin);
        // addChoiceMenu keeps commands and values parallel. The values 11185, 11186, 11188, 11189
        // and -1 are what the window reports back for each option.
        Vector commands = new Vector();
        Vector values = new Vector();

        String message = "Hợp thành nhận được: \n %U";

        message = Utilities.manageString(message, combinItem.getNameInfo() + "\n");

        /*提示选项*/
        Tool.addChoiceMenu(commands, "Tiếp tục hợp thành ", values,11185);
        // Mode 1 appends the full power description. Mode 2 appends a comparison against the
        // source item and adds replace options: attribute-only when the new item has power,
        // skill-only when skillDesc is non-empty. Any other mode shows only the name, continue and
        // back.
        if(isSetSource == 1) {
            message = message + combinItem.getAllPowerDesc();
            message = message + "(Tiếp tục hợp thành có thể tạo ra thuộc tính và kĩ năng ngẫu nhiên mới）";
        } else if(isSetSource == 2) {
            message = message + Item.getEquipCompareDesc(combinItem, sourceItem, (byte) 2);
            message = message + "\n";
            message = message + "（Dùng thay thuộc tính có thể nhận được thuộc tính mới, nếu không giữ lại thuộc tính cũ)";
            Tool.addChoiceMenu(commands, "Thay thuộc tính và kĩ năng", values,11186);
            if(combinItem.isHasPower())
                Tool.addChoiceMenu(commands, "Chỉ thay thuộc tính", values,11188);
            if(!Tool.isNullText(combinItem.skillDesc))
                Tool.addChoiceMenu(commands, "Chỉ thay kĩ năng", values,11189);
        }
        // Back is always the last option, with value -1.
        Tool.addChoiceMenu(commands,  GameText.getText(4), values,-1);
        UIHandler.updateAreaMessageWindowInfo(infoUIWin, message, Tool.getStringArrayByVector(commands), values);
    }

    /**
     * Sends the chosen action byte for a pending combine result. The reply is the item as it now
     * stands: it replaces the bag entry and the UIObject's material, then the result window is
     * redrawn in mode 1. A failed request or null reply changes nothing.
     */
    public static void doItemCombin_5(UIHandler uiWin, UIHandler infoUIWin,byte action) {
        if(uiWin == null)
            return;
        UIObject obj = uiWin.getUIObject();
        if(obj == null)
            return;
        Message msg = MsgHandler.createCombinConfirm(action); //创建消息
        boolean isExecuted = MsgHandler.waitForRequest(msg);
        if(!isExecuted)
            return;
        msg = MsgHandler.getReceiveMsg();
        if(msg != null) { // 结束。更新信息
            Item nowItem = Item.fromBytes(msg);
            if(myPlayer != null && myPlayer.bag != null)
                myPlayer.bag.setItem(nowItem);
            obj.setItem(nowItem);
            //刷新合成界面和操作框
            doItemCombin_4(uiWin, nowItem, obj.getItem(),infoUIWin,(byte) 1);
        }
    }

    /**获取积分商店物品列表 */
    public static Vector doGetIntegralShopList() {
        // Returns null when the request or the reply fails; otherwise returns a list of shop
        // items, which may be empty.
        Vector drawShopList = null;
        Message msg = MsgHandler.createIntegralShop(shopID); // 创建消息
        boolean isExecuted = MsgHandler.waitForRequest(msg);
        if(!isExecuted)
            return drawShopList;
        msg = MsgHandler.getReceiveMsg();
        isExecuted = msg != null;
        if(!isExecuted)
            return drawShopList;

        drawShopList = new Vector();
        try {
            // The count is one signed byte, so at most 127 entries are read.
            byte count = msg.getByte();// 有多少个物品
            for(int i = 0; i < count; i++) { // 获取所有的物品
                ShopItem shopItem = new ShopItem();
                ShopItem.fromBytesAtts2(shopItem, msg);
                // Listed items start at full durability.
                shopItem.durability = shopItem.durMax;
                //战役 积分兑换
                if(Define.isIntegralShop(shopID)) {
                    shopItem.integral = msg.getInt();       //需积分数
                } else if(Define.isArenaShop(GameWorld.shopID)) {
                           shopItem.arenaPoint = msg.getInt();       //需竞技点数
                } else if(Define.isSkyArenaShop(GameWorld.shopID)) {
                           shopItem.skyarenaPoint = msg.getInt(); //需天空竞技场点数
                }
                shopItem.status = (short)msg.getByte();//物品状态
                shopItem.maxBuy = msg.getShort();//个人可兑换上限
                shopItem.allCount = msg.getShort();//总上限
                drawShopList.addElement(shopItem);
            }
        } catch(Exception ex) {}
        return drawShopList;
    }

    /**积分购买*/
    public static boolean doIntegralBuy(UIHandler uiWin, ShopItem goods){
        // The SafeLock check runs before anything else; if it fails, the method returns false.
        if(!SafeLock.doSafeLockVerify())   //安全锁验证
            return false;
        if(goods == null || myPlayer == null || myPlayer.bag == null)
            return false;
        Player player = myPlayer;
        PlayerBag bag = player.bag;
        int buyCount = 1; //购买数量
        // Only stackable goods ask for a quantity through a form; all other goods buy one. A null
        // form result cancels the purchase.
        if(goods.isStackable()) { //物品可堆叠，则
            Message msg = GameForm.waitForGameForm(GameForm.createIntegralBuyForm());
            if(msg == null)
                return false;
            buyCount = msg.getInt();
        }
        // A zero or negative quantity is rejected before any request is made.
        if(buyCount <= 0){
            UIHandler.alertMessage("Số lượng vật phẩm không thể nhỏ hơn 1!");
            return false;
        }
        boolean isIntegralShop = Define.isIntegralShop(shopID);    //是否是战役商店
        boolean isArenaShop = Define.isArenaShop(GameWorld.shopID);  //是否是竞技场商店
        boolean isSkyArenaShop = Define.isSkyArenaShop(GameWorld.shopID);//是否是天域商店

        String details = "";
        // The shown cost is unit points times quantity, e.g. 30 points x 4 = 120, coloured
        // 0x00ff00. If the shop is none of the three kinds, the cost text stays empty.
        if(isIntegralShop)   //积分商店
            details = PowerString.makeColorString(Utilities.manageString("Điểm Vinh Dự %U", goods.integral * buyCount + ""), 0x00ff00);
        else if(isArenaShop) //竞技场商店
                details = PowerString.makeColorString(Utilities.manageString("Điểm thi đấu %U", goods.arenaPoint * buyCount + ""), 0x00ff00);
        else if(isSkyArenaShop) ///天空竞技场商店
                details = PowerString.makeColorString(Utilities.manageString("Điểm khiêu chiến Thiên Không %U", goods.skyarenaPoint * buyCount + ""), 0x00ff00);

        // A return of 20 from the confirmation stops the purchase.
        if(UIHandler.waitForTwiceSureUI("Đổi tích điểm",
                                        Utilities.manageString("Cần tiêu hao %U\n mi đồng ý cần đổi vật phẩm %U x %U không?",
                                                               new String[] {details, goods.getNameInfo(), buyCount + ""}),
                                        3) == 20)
            return false;
        Message msg = MsgHandler.createIntegralBuy(shopID, goods.id, buyCount);//数量
        boolean isExecuted = MsgHandler.waitForRequest(msg);
        if(!isExecuted)
            return false;
        msg = MsgHandler.getReceiveMsg();
        isExecuted = msg != null;
        if(!isExecuted)
            return false;
        // A negative type carries an error string. Type 2 updates the point total and both limits,
        // adds nothing, and still returns true. Any other non-zero type returns false without a
        // message.
        byte type = msg.getByte();
        if(type < 0) {
            UIHandler.errorMessage(msg.getString());
            return false;
        }else if(type == 2) { //数量超出
                int thisTypePoints = msg.getInt();
                if(isIntegralShop)
                    myPlayer.integral = thisTypePoints;
                else if(isArenaShop)
                      myPlayer.arenaPoint = thisTypePoints;
                else if(isSkyArenaShop)
                    myPlayer.skyarenaPoint = thisTypePoints;
                goods.maxBuy = msg.getShort();//个人可兑换上限
                goods.allCount = msg.getShort();//总上限
                return true;
        } else if(type != 0) {
            return false;
        }
        // On success an int and a durability short are skipped, then the item state and the
        // remaining points are read; the two limits follow after the clone. Reads must stay in
        // this order.
        msg.getInt();
        msg.getShort();//物品耐久
        byte state = msg.getByte();   //物品状态
        int thisTypePoints = msg.getInt();  //剩余点数
        if(isIntegralShop)
            myPlayer.integral = thisTypePoints;
        else if(isArenaShop)
              myPlayer.arenaPoint = thisTypePoints;
        else if(isSkyArenaShop)
            myPlayer.skyarenaPoint = thisTypePoints;
        // The bag receives goods.clone() carrying the listing's status and an expiry taken from
        // its own ownTime. It is added with the state byte from the reply.
        Item item = goods.clone();
        item.status = goods.status;
        item.setExpireTime(item.ownTime);
        goods.maxBuy = msg.getShort();//个人可兑换上限
        goods.allCount = msg.getShort();//总上限
        bag.addItem(item ,(short) state);
        if(uiWin != null)
            uiWin.notifyLayerAction(151);
        UIHandler.alertMessage("Tích điểm đổi vật phẩm thành công!");
        return true;
    }

    /**
     * Sends the teleport request. On a reply, the data-block message is processed before the
     * success text is shown; any failure returns without a notice.
     */
    public static void doPartnerFly() {
        Message msg = MsgHandler.createPartnerFly();
        boolean isExecuted = MsgHandler.waitForRequest(msg);
        if(!isExecuted)
            return;
        msg = MsgHandler.getReceiveMsg();
        isExecuted = msg != null;
        if(!isExecuted)
            return;
        MsgHandler.processDataBlockFlagMsg(msg);
        GameCanvas.setWorldShowMsg(GameText.getText(15), "Dịch chuyển tới bên bạn đời thành công!");
        return;
    }

    /**发起结婚申请*/
    public static void doPartnerApply() {
        //开启消息框，选择结婚标准
        UIHandler.closeAllUI();
        // All open windows are closed first. The menu window is then opened with type 29 and no
        // parent; options report values 1 to 5, and -1 for back.
        Vector commands = new Vector();
        Vector values = new Vector();
        Tool.addChoiceMenu(commands, "Yêu cầu kết hôn ", values, 1);
        Tool.addChoiceMenu(commands, "Hôn lễ đẹp", values,2);
        Tool.addChoiceMenu(commands, "Hôn lễ hiếm", values,3);
        Tool.addChoiceMenu(commands, "Hôn lễ sử thi", values,4);
        Tool.addChoiceMenu(commands, "Hôn lễ truyền thuyết", values,5);
        Tool.addChoiceMenu(commands,  GameText.getText(4), values,-1);

        String destMsg = "" +
                          "/c00FF00Yêu cầu kết hôn /p\n" +

                          "1.Tổ đội 2 người với đối tượng kết hôn có thể yêu cầu kết hôn.\n" +
                          "2. Hai bên kết hôn cần trên 35, và đều chưa kết hôn.\n" +
                          "/cFFFF003.Mỗi loại kết hôn trừ số Vàng khác nhau và phát lì xì khác nhau/p";
        UIHandler.createAreaMessageWin(destMsg, Tool.getStringArrayByVector(commands),values, UIAction.getUIActionInstance(),
                                      (byte) 29, null);
    }

}
