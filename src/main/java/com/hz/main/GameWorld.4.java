/*
 * Drives the client side of item identification. A request is sent only after the safe-lock check
 * and checks on the player, bag and item, and it goes through a blocking request-reply exchange
 * with MsgHandler. The reply is parsed field by field into a cloned result item and the original
 * item, and the outcome is passed to UIHandler for display. The item-use overloads only fill in
 * default arguments and delegate to the seven-argument form. All methods are static and keep no
 * state of their own, and the reply must be read in exactly the order its fields arrive.
 */
package com.hz.main;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.core.Item;
import com.hz.core.PlayerBag;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

public class GameWorld {

    /**
     * Delegates with no second item and no pet, and passes isUIUse on in the isInShop position.
     */
    public static boolean doWorldUseItemAction(Player player, Item useItem, boolean isUIUse)
    {
        return doWorldUseItemAction(player, useItem, isUIUse, null, null);
    }

    /**
     * Supplies a count of 1 and false for the final flag of the seven-argument overload.
     */
    public static boolean doWorldUseItemAction(Player player,
            Item item,
            boolean isInShop,
            Item item2,
            MyPet myPet)
    {
        return doWorldUseItemAction(player, item, isInShop, item2, myPet, 1, false);
    }

    /**
     * Returns true once any reply is received and handed to the UI, even if its result code is not
     * 5. Returns false if the lock check fails, the player, bag or identifiable item is missing,
     * the item is equipped or listed for sale, or no reply arrives.
     */
    public static boolean doWorldIdentifyItemAction(
            UIHandler identifyLayer,
            Player player,
            Item scrollItem,
            UIHandler parentLayer,
            boolean isFromShop)
    {
        // Short-circuit order means safe-lock verification runs before the null check on player.
        if (SafeLock.doSafeLockVerify() && player != null)
        {
            PlayerBag playerBag = player.bag;
            if ((playerBag != null) && (scrollItem != null) && scrollItem.isIdentifyItem())
            {
                // Equipped items are rejected with an alert before any request is built.
                if (scrollItem.isEquited())
                {
                    UIHandler.alertMessage("Giải trừ trang bị mới có thể giám định!");
                    return false;
                }
                if (scrollItem.isNotOperate())
                {
                    UIHandler.alertMessage("Không thể dùng vật phẩm trong bày bán!");
                    return false;
                }
                short oldSlot = scrollItem.slotPos;
                boolean isUpgrade = false;
                if (identifyLayer != null)
                {
                    // isUpgrade selects the upgrade variant in the request and also decides how
                    // the reply is parsed later. With no layer it stays false.
                    isUpgrade = identifyLayer.isStatusFlag(524288);
                }
                Message msg;
                // The shop path sends a bare message with no item data, while the bag path encodes
                // the item and the upgrade flag.
                if (isFromShop)
                {
                    msg = new Message(12040);
                }
                else
                {
                    msg = MsgHandler.createPlayerBagMessage((byte) 5, (byte) 5, scrollItem,
                            (short) -1, isUpgrade);
                }
                // waitForRequest must succeed before the reply is fetched. A null message or a
                // failed wait falls through to return false.
                if (msg != null && MsgHandler.waitForRequest(msg))
                {
                    Message resMsg = MsgHandler.getReceiveMsg();
                    if (resMsg != null)
                    {
                        // Only the shop path reads a leading status byte, and a negative value is
                        // followed by an error string. On the bag path no status byte is read, so
                        // the first byte is taken as the action result.
                        if (isFromShop && (resMsg.getByte() < 0))
                        {
                            UIHandler.alertMessage(resMsg.getString());
                            return false;
                        }
                        byte actionResult = resMsg.getByte();
                        String successMsg = "";
                        Item resultItem = null;
                        byte mode = 0;
                        // Only result 5 is parsed. Any other code leaves mode 0, resultItem null
                        // and an empty message, yet the UI is still refreshed and true is
                        // returned.
                        switch (actionResult)
                        {
                            case 5:
                                mode = resMsg.getByte();
                                byte source = resMsg.getByte();
                                // A nonzero source means a scroll was consumed. The slot short and
                                // an int are read, and the item at that slot is removed, so the
                                // scroll counts read below already reflect the use.
                                if (source != 0)
                                {
                                    short slotIndex = resMsg.getShort();
                                    resMsg.getInt();
                                    playerBag.removeBagItemByPos(slotIndex, source);
                                }
                                int normalScroll = playerBag.getIdentifyScrollNum();
                                int goldScroll = playerBag.getHighIdentifyScrollNum();
                                int upgradeScroll = playerBag.getUpgradeIdentifyScrollNum();
                                // Upgrade mode shows only the upgrade scroll count, while the
                                // other mode shows both the normal and gold counts.
                                if (isUpgrade)
                                {
                                    successMsg = Utilities.manageString("Cuộn Giáng Định còn /cFFFF00%U/p\n",
                                            upgradeScroll + "");
                                }
                                else
                                {
                                    successMsg = Utilities.manageString("Còn Cuộn Thường /cFFFF00%U/p\nCòn Cuộn Cao Cấp /cFFFF00%U/p\n",
                                            new String[]
                                    {
                                        normalScroll + "", goldScroll + ""
                                    });
                                }
                                // Mode 1 carries a full item that is deserialized from the reply,
                                // and the prompt asks whether to accept its new attributes.
                                if (mode == 1)
                                {
                                    resultItem = Item.fromBytes(resMsg);
                                    successMsg += Utilities.manageString("%U/cFF0000 đồng ý thay đổi thuộc tính không?/p(Tiếp tục giám định không thay thế thuộc tính ban đầu)",
                                            resultItem.getNameInfo(false) + "\n"
                                            + resultItem.getDesc(player));

                                    if (isUpgrade)
                                    {
                                        // Two optional blocks follow, each guarded by its own
                                        // boolean. The first is applied to resultItem and the
                                        // second to scrollItem.
                                        boolean isSafe = resMsg.getBoolean();
                                        if (isSafe)
                                        {
                                            Item.oldFromIdentifyUpgradePowerBytes(resultItem, resMsg);
                                        }
                                        if (resMsg.getBoolean())
                                        {
                                            Item.fromIdentifyUpgradePowerBytes(scrollItem, resMsg);
                                        }
                                    }
                                    else
                                    {
                                        // Here a single flag guards both blocks, which are read
                                        // back to back, first for resultItem and then for
                                        // scrollItem.
                                        boolean isSafe = resMsg.getBoolean();
                                        if (isSafe)
                                        {
                                            Item.fromIdentify1PowerBytes(resultItem, resMsg);
                                            Item.fromIdentify1PowerBytes(scrollItem, resMsg);
                                        }
                                    }
                                }
                                else if (mode == 2)
                                {
                                    // The short and int are read only to advance past them.
                                    // Dropping these reads would misalign every later field.
                                    resMsg.getShort();
                                    resMsg.getInt();
                                    // The clone holds the pre-update state. typeDesc 1 or 3
                                    // selects the comparison layout passed to getEquipCompareDesc.
                                    resultItem = scrollItem.clone();
                                    byte typeDesc = 1;
                                    if (isUpgrade)
                                    {
                                        typeDesc = 3;
                                        scrollItem.setVarItemDataTo(resultItem);
                                        boolean isSafe = resMsg.getBoolean();
                                        if (isSafe)
                                        {
                                            Item.oldFromIdentifyUpgradePowerBytes(resultItem, resMsg);
                                        }
                                        if (resMsg.getBoolean())
                                        {
                                            Item.newFromIdentify2PowerBytes2(scrollItem, resMsg);
                                        }
                                    }
                                    else
                                    {
                                        boolean isSafe = resMsg.getBoolean();
                                        Item.fromIdentify2PowerBytes1(resultItem, resMsg, isSafe);
                                        scrollItem.setVarItemDataTo(resultItem);
                                        if (resMsg.getBoolean())
                                        {
                                            Item.fromIdentify2PowerBytes2(scrollItem, resMsg);
                                            // Copying powerValue3 and powerValue3add makes the
                                            // third power identical on both items before they are
                                            // compared.
                                            resultItem.powerValue3 = scrollItem.powerValue3;
                                            resultItem.powerValue3add = scrollItem.powerValue3add;
                                        }
                                    }
                                    successMsg += PowerString.makeColorString("Kết quả giám định",
                                            65280) + "\n"
                                            + Item.getEquipCompareDesc(resultItem, scrollItem,
                                                    typeDesc);
                                    // Runs only after the comparison text is built, because it
                                    // writes power data between the two items that the comparison
                                    // has just read.
                                    resultItem.setItemPowerDataTo(scrollItem);
                                }
                                else
                                {
                                    // Any mode other than 1 or 2, including 0, takes this branch
                                    // and skips the same short and int header as mode 2.
                                    resMsg.getShort();
                                    resMsg.getInt();

                                    resultItem = scrollItem.clone();
                                    byte typeDesc = 1;
                                    if (isUpgrade)
                                    {
                                        typeDesc = 3;
                                        scrollItem.setVarItemDataTo(resultItem);
                                        boolean isSafe = resMsg.getBoolean();
                                        if (isSafe)
                                        {
                                            // Unlike mode 2, the guarded old-values block here is
                                            // applied to scrollItem, and the new values for
                                            // resultItem are read without a guard.
                                            Item.oldFromIdentifyUpgradePowerBytes(scrollItem, resMsg);
                                        }
                                        Item.newFromIdentifyUpgradePowerBytes(resultItem, resMsg);
                                    }
                                    else
                                    {
                                        boolean bool = resMsg.getBoolean();

                                        // bool is passed into the first read and also decides
                                        // whether a second block follows for scrollItem.
                                        Item.fromIdentify3PowerBytes1(resultItem, resMsg, bool);
                                        scrollItem.setVarItemDataTo(resultItem);
                                        if (bool)
                                        {
                                            Item.fromIdentify3PowerBytes2(scrollItem, resMsg);
                                            resultItem.powerValue3 = scrollItem.powerValue3;
                                            resultItem.powerValue3add = scrollItem.powerValue3add;
                                        }
                                    }
                                    successMsg += Utilities.manageString("%U/cFF0000 đồng ý thay đổi thuộc tính không?/p(Tiếp tục giám định không thay thế thuộc tính ban đầu)",
                                            Item.getEquipCompareDesc(resultItem, scrollItem,
                                                    typeDesc));
                                }
                                break;
                        }
                        // These UI updates run for every reply received, whatever its result code.
                        UIHandler.updateWorldPlayerInfoUI();
                        if (identifyLayer != null)
                        {
                            // Skipped when no identify layer was given, while the message UI below
                            // is still updated.
                            identifyLayer.notifyLayerAction(50);
                        }
                        UIHandler.updateIdentifyMessageUI(
                                identifyLayer, scrollItem, player, parentLayer, resultItem, mode,
                                successMsg);

                        return true;
                    }
                }
            }
        }
        return false;
    }
}
