/*
 * Requests a list of mount items from the server, filtered by a level bracket, and builds the
 * bracket choice menu and an info window for one entry. A MountRaiders object serves either as the
 * list holder (mountIndex picks the bracket and vmountList holds the results) or as one entry
 * (item plus strInfo). doGetMountRaidersData sends message 16010 with the bracket code from
 * getLevelEvent and fills vmountList, which doGetMountRaidersfromV then reads by index. Menu
 * positions map to bracket codes through mountLevelSortIDTable, so labels and codes stay in the
 * same order.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameText;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class MountRaiders {

    public static final byte SEARCH_LEVEL_1_40 = 1;
    public static final byte SEARCH_LEVEL_41_50 = 2;
    public static final byte SEARCH_LEVEL_51_60 = 3;
    public static final byte SEARCH_LEVEL_61_70 = 4;
    public static final byte SEARCH_LEVEL_71_80 = 5;
    public static final byte SEARCH_LEVEL_81_90 = 6;
    public static final byte SEARCH_LEVEL_ALL = -1;
    public Item item;
    public byte mountIndex;
    /**
     * Maps menu position to bracket code: position 0 gives SEARCH_LEVEL_ALL (-1), position 1 gives
     * SEARCH_LEVEL_1_40 (1), and so on up to position 6.
     */
    byte[] mountLevelSortIDTable;
    public Vector vmountList;
    public String strInfo;
    /**
     * Indexed by bracket code, so code 3 gives "Level51-60"; code -1 is labelled separately in
     * getLevelMenuList.
     */
    public static final String[] mountLevelText = {"Tất cả", "Level1-40", "Level41-50", "Level51-60", "Level61-70", "Level71-80", "Level81-90"};

    public MountRaiders() {
        mountLevelSortIDTable = new byte[]{
            SEARCH_LEVEL_ALL,
            SEARCH_LEVEL_1_40,
            SEARCH_LEVEL_41_50,
            SEARCH_LEVEL_51_60,
            SEARCH_LEVEL_61_70,
            SEARCH_LEVEL_71_80,
            SEARCH_LEVEL_81_90
        };
    }

    /**
     * A null holder is replaced by a new one whose mountIndex is 0, which requests the ALL
     * bracket. Returns null if the request fails, no reply arrives, or the count is negative;
     * otherwise returns the list and the count.
     */
    public static Object[] doGetMountRaidersData(MountRaiders pet, int index, int goldType) {
        Object[] obj = null;
        if (pet == null) {
            pet = new MountRaiders();
        }
        Message msg = new Message(16010);
        msg.putShort((short) index);
        msg.putInt(goldType);
        msg.putByte(pet.getLevelEvent(pet.mountIndex));
        if (MsgHandler.waitForRequest(msg)) {
            msg = MsgHandler.getReceiveMsg();
            if (msg != null) {
                int arrayCount = msg.getInt();
                // A negative count means the reply carries an error text instead of entries.
                if (arrayCount < 0) {
                    UIHandler.alertMessage(msg.getString());
                } else {
                    pet.vmountList = new Vector();
                    MountRaiders tp;
                    // The entry count is read as a signed byte.
                    byte size = msg.getByte();

                    for (int i = 0; i < size; i++) {
                        tp = new MountRaiders();
                        // Parse errors are ignored, and the partly filled entry is still added, so
                        // the list holds exactly size entries.
                        try {
                            tp.item = new Item(); //item
                            Item.fromBytesAtts2(tp.item, msg);
                            // Durability is set to its maximum so each entry shows as fully
                            // repaired.
                            tp.item.durability = tp.item.durMax;
                            tp.strInfo = msg.getString(); //info item
                        } catch (Exception e) {
                        }
                        pet.vmountList.addElement(tp);
                    }
                    obj = new Object[2];
                    obj[0] = pet.vmountList;
                    obj[1] = new Integer(arrayCount);
                }
            }
        }
        return obj;
    }

    public MountRaiders doGetMountRaidersfromV(int index) {
        MountRaiders tp = null;
        // Returns null when there is no list, the list is empty, or the index is out of range.
        if (vmountList == null || vmountList.isEmpty() || Tool.isArrayIndexOutOfBounds(index, vmountList)) {
            return tp;
        } else {
            tp = (MountRaiders) vmountList.elementAt(index);
        }
        return tp;
    }

    public Vector getLevelMenuList() {
        Vector vector = new Vector();
        for (int i = 0; i < mountLevelSortIDTable.length; i++) {
            // Index 0 yields code -1 and the label "Tất cả"; index 3 yields code 3 and the label
            // "Level51-60".
            byte job = getLevelEvent(i);
            if (job < 0) {
                vector.addElement("Tất cả");
            } else {
                vector.addElement(mountLevelText[job]);
            }
        }

        return vector;
    }

    public String getpetLevelEvent() {
        Vector vMenu = getLevelMenuList();
        // A mountIndex outside 0..6 gives an empty label.
        if (!Tool.isArrayIndexOutOfBounds(mountIndex, vMenu)) {
            return (String) vMenu.elementAt(mountIndex);
        }
        return "";
    }

    public byte getLevelEvent(int jobIndex) {
        // Out-of-range positions fall back to ALL, so a mountIndex of 9 sends -1 to the server.
        if (Tool.isArrayIndexOutOfBounds(jobIndex, mountLevelSortIDTable)) {
            return SEARCH_LEVEL_ALL;
        }
        return mountLevelSortIDTable[jobIndex];
    }

    public static void doMountRaidersSelectLevel(UIHandler ui, MountRaiders pet, GWidget wnear) {
        if (pet != null) {
            Vector vMenu = pet.getLevelMenuList();
            Vector vMenuIndex = new Vector();
            Vector vMenuData = new Vector();
            String[] menu = Tool.getStringArrayByVector(vMenu);
            for (int i = 0; i < pet.mountLevelSortIDTable.length; i++) {
                vMenuIndex.addElement(new Integer(pet.mountLevelSortIDTable[i]));
                vMenuData.addElement(new Integer(-1));
            }
            // Menu width is the widest label plus 40; choices go to UIAction with action id 51.
            UIHandler uiTmp = UIHandler.createChoiceMenu(menu, vMenu, Utilities.getMenuWidth(menu) + 40, UIAction.getUIActionInstance(), (short) 51, ui, -1);
            if (uiTmp != null) {
                GContainer con = uiTmp.getFrameContainer();
                if (con != null && wnear != null) {
                    // Places the menu just below wnear, overlapping it by 5 pixels.
                    con.setPos(wnear.getXX(), wnear.getYY() - 5 + wnear.getH());
                }
            }
        }
    }

    public static void doSeeMountKeyMenu(UIHandler uihandler, String strInfoT) {
        Vector vMenu = new Vector();
        Vector vEventID = new Vector();
        // Choice text 4 carries event -1 and text 79 carries event 12406; the window uses action
        // id 58.
        Tool.addChoiceMenu(vMenu, GameText.getText(4), vEventID, -1);
        Tool.addChoiceMenu(vMenu, GameText.getText(79), vEventID, 12406);
        UIHandler.createAreaMessageWin(strInfoT, Tool.getStringArrayByVector(vMenu), vEventID, UIAction.getUIActionInstance(), (byte) 58, uihandler);
    }
}
