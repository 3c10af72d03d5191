/*
 * Holds help and leaderboard data read from server messages, with one class used for help entries,
 * rank categories and ranking rows. doBrowseGameHelpList sends request 16005 and builds help
 * entries with fromBytes, and doViewGameHelp either shows an entry's text or opens its child list.
 * doGetRankList sends request 13541 and builds a root object whose rankTypeList holds the
 * categories. doViewRankInfo fills the root's subTitle and rankList with one page, using typeIndex
 * and subTypeIndex. The menu and player helpers and doSeeMyRank read the same root, so
 * doGetRankList must come first.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class InfoData {
    /**
     * Bits of flag.
     */
    public static final short FLAG_IS_PHOTO = 1;
    /**
     * Tested through isFlag on a ranking row; either bit 2 or bit 4 means a VIP level byte follows
     * in the message.
     */
    public static final short FLAG_IS_VIP = 2;
    public static final short FLAG_IS_VIP_CQ = 4;
    public static final byte START_INDEX = -1;
    /**
     * A help entry of this type carries text that is shown directly; any other type opens a child
     * list.
     */
    public static final byte TYPE_CONTENT = 1;
    public static final byte TYPE_MENU = 0;
    public int actorId;
    public String actorName;
    /**
     * Bit field tested by isFlag with the FLAG_ constants.
     */
    public byte flag;
    public int id;
    public byte isTeacherGM;
    public String[] rankStr;
    public byte[] rankSubTypeIDList;
    public String[] rankSubTypeNameList;
    public String[] subTitle;
    /**
     * Index into the sub-type arrays of the category chosen by typeIndex; setTypeIndex resets it
     * to 0.
     */
    public byte subTypeIndex;
    public short topIndex;
    /**
     * For help entries, TYPE_CONTENT or another value; for rank categories, the category ID that
     * getRankTypeID returns.
     */
    public byte type;
    /**
     * Index into rankTypeList for the selected category.
     */
    public byte typeIndex;
    public byte vipLevel;
    public byte vipLevel2;
    public String menu = "";
    /**
     * Help text for help entries, or the category name for rank categories.
     */
    public String content = "";
    /**
     * Rows of the last page fetched by doViewRankInfo; doSeeRankPlayer reads rows from it by
     * index.
     */
    public Vector rankList = new Vector();
    /**
     * Rank categories; only the root object built by doGetRankList fills it.
     */
    Vector rankTypeList = new Vector();

    /**
     * Wire order is int id, byte type, string menu, then a content string only when the type is
     * TYPE_CONTENT.
     */
    public static InfoData fromBytes(Message message) {
        InfoData infoData = new InfoData();
        infoData.id = message.getInt();
        infoData.type = message.getByte();
        infoData.menu = message.getString();
        if (infoData.type == TYPE_CONTENT) {
            infoData.content = message.getString();
        }
        return infoData;
    }

    /**
     * Content entries show their text in an alert and return null; any other entry returns the
     * result of listing its children by id.
     */
    public Object[] doViewGameHelp() {
        if (this.type != TYPE_CONTENT) {
            return doBrowseGameHelpList(this.id);
        }
        UIHandler.alertMessage(this.content);
        return null;
    }

    /**
     * Blocks on the request and returns the entry Vector, the reply's leading int as an Integer,
     * and the reply's string. It returns null when the request fails or no reply comes, and a
     * count byte read as negative gives an empty Vector.
     */
    public static Object[] doBrowseGameHelpList(int parentId) {
        Message message = new Message(16005);
        message.putInt(parentId);
        if (!MsgHandler.waitForRequest(message)) {
            return null;
        }
        Message receiveMsg = MsgHandler.getReceiveMsg();
        if (receiveMsg != null) {
            int i2 = receiveMsg.getInt();
            String string = receiveMsg.getString();
            byte count = receiveMsg.getByte();
            Vector entries = new Vector();
            for (int i = 0; i < count; i++) {
                entries.addElement(fromBytes(receiveMsg));
            }
            return new Object[]{entries, new Integer(i2), string};
        }
        return null;
    }

    public String getSubTitle(int index) {
        // Returns an empty string when there are no titles or the index is out of range.
        return (this.subTitle == null || Tool.isArrayIndexOutOfBounds(index, this.subTitle)) ? "" : this.subTitle[index];
    }

    public String getRankStr(int index) {
        return (this.rankStr == null || Tool.isArrayIndexOutOfBounds(index, this.rankStr)) ? "" : this.rankStr[index];
    }

    public boolean isFlag(int bit) {
        // Example: flag 6 makes isFlag(2) and isFlag(4) true and isFlag(1) false.
        return (this.flag & bit) != 0;
    }

    public boolean isHasPhoto() {
        return isFlag(FLAG_IS_PHOTO);
    }

    public void setTypeIndex(byte typeIndex) {
        this.typeIndex = typeIndex;
        // Sub-type positions belong to the previous category, so they are reset to 0 on each
        // change.
        this.subTypeIndex = 0;
    }

    public static InfoData doGetRankList() {
        InfoData infoData = null;
        // Returns null if the request fails, no reply arrives or the category count is zero or
        // less; only that last case shows an alert.
        if (MsgHandler.waitForRequest(new Message(13541))) {
            Message receiveMsg = MsgHandler.getReceiveMsg();
            if (receiveMsg != null) {
                byte typeCount = receiveMsg.getByte();
                if (typeCount > 0) {
                    infoData = new InfoData();
                    infoData.rankTypeList = new Vector();
                    for (int i = 0; i < typeCount; i++) {
                        InfoData rankType = fromRankListBytes(receiveMsg);
                        infoData.rankTypeList.addElement(rankType);
                    }
                    // Selects the first category so that later getRankTypeID(typeIndex) calls
                    // resolve.
                    infoData.setTypeIndex((byte) 0);
                } else {
                    UIHandler.alertMessage("Bảng xếp hạng tạm đóng!");
                }
            }
        }
        return infoData;
    }

    public static Object[] doViewRankInfo(InfoData infoData, int page, int pageSize) {
        // Out-of-range indices resolve to -1, and -1 is then sent as the ID.
        byte rankTypeID = infoData.getRankTypeID(infoData.typeIndex);
        byte rankSubTypeID = infoData.getRankSubTypeID(infoData.subTypeIndex);
        Message message = new Message(13542);
        message.putByte(rankTypeID);
        message.putByte(rankSubTypeID);
        // page is sent as one byte and pageSize as a short, so larger values are truncated.
        message.putByte((byte) page);
        message.putShort((short) pageSize);
        if (!MsgHandler.waitForRequest(message)) {
            return null;
        }
        Message receiveMsg = MsgHandler.getReceiveMsg();
        if (receiveMsg != null) {
            // A negative total returns null before subTitle and rankList are replaced, so the
            // previous page stays in place.
            short total = receiveMsg.getShort();
            if (total < 0) {
                return null;
            }
            byte titleCount = receiveMsg.getByte();
            // Titles are kept for getSubTitle to read by column index.
            infoData.subTitle = new String[titleCount];
            for (int i = 0; i < titleCount; i++) {
                infoData.subTitle[i] = receiveMsg.getString();
            }
            byte rowCount = receiveMsg.getByte();
            infoData.rankList = new Vector();
            for (int i = 0; i < rowCount; i++) {
                infoData.rankList.addElement(fromRankDataBytes(receiveMsg));
            }
            // Returns {rankList, Integer total}. The same Vector is also stored on infoData for
            // getRankListInfoData.
            return new Object[]{infoData.rankList, new Integer(total)};
        }
        return null;
    }

    /**
     * Wire order is a byte ID stored in type, a name stored in content and a byte count, then one
     * byte ID and one name string for each sub-type.
     */
    public static InfoData fromRankListBytes(Message message) {
        InfoData infoData = new InfoData();
        infoData.type = message.getByte();
        infoData.content = message.getString();
        byte subTypeCount = message.getByte();
        infoData.rankSubTypeIDList = new byte[subTypeCount];
        infoData.rankSubTypeNameList = new String[subTypeCount];
        for (int i = 0; i < subTypeCount; i++) {
            infoData.rankSubTypeIDList[i] = message.getByte();
            infoData.rankSubTypeNameList[i] = message.getString();
        }
        return infoData;
    }

    /**
     * Wire order is byte vipLevel2, int actor ID, string name, byte flag, short topIndex, a byte
     * count of rank strings and the strings, an optional VIP byte and a byte isTeacherGM.
     */
    public static InfoData fromRankDataBytes(Message message) {
        InfoData infoData = new InfoData();
        infoData.vipLevel2 = message.getByte();
        infoData.actorId = message.getInt();
        infoData.actorName = message.getString();
        infoData.flag = message.getByte();
        infoData.topIndex = message.getShort();
        byte rankStrCount = message.getByte();
        infoData.rankStr = new String[rankStrCount];
        for (int i = 0; i < rankStrCount; i++) {
            infoData.rankStr[i] = message.getString();
        }
        // The VIP byte is present only with flag bit 2 or 4; with flag 1, the next byte read goes
        // to isTeacherGM.
        if (infoData.isFlag(FLAG_IS_VIP) || infoData.isFlag(FLAG_IS_VIP_CQ)) {
            infoData.vipLevel = message.getByte();
        }
        infoData.isTeacherGM = message.getByte();
        return infoData;
    }

    /**
     * Builds a choice menu of category names with their IDs as values and action value 35. The
     * menu is placed under the widget and overlaps it by 5 px; a widget at y 50 with height 20
     * puts the menu at y 65.
     */
    public static void doRankSelectType(UIHandler parent, InfoData infoData, GWidget widget) {
        if (infoData != null) {
            Vector labelList = new Vector();
            Vector typeIds = new Vector();
            for (int i = 0; i < infoData.rankTypeList.size(); i++) {
                labelList.addElement(infoData.getRankTypeStr(i));
                typeIds.addElement(new Integer(infoData.getRankTypeID(i)));
            }
            String[] labels = Tool.getStringArrayByVector(labelList);
            int menuWidth = Utilities.getMenuWidth(labels);
            UIHandler menu = UIHandler.createChoiceMenu(labels, typeIds, menuWidth, UIAction.getUIActionInstance(), (short) 35, parent, -1);
            GContainer frameContainer = menu != null ? menu.getFrameContainer() : null;
            if (frameContainer != null && widget != null) {
                frameContainer.setPos(widget.getXX(), (widget.getYY() + widget.getH()) - 5);
            }
        }
    }

    public static void doRankSelectSubType(UIHandler parent, InfoData infoData, GWidget widget) {
        if (infoData != null) {
            InfoData rankTypeInfoData = infoData.getRankTypeInfoData(infoData.typeIndex);
            // An alert is shown instead of a menu when the selected category has no sub-types.
            if (rankTypeInfoData.rankSubTypeIDList == null || rankTypeInfoData.rankSubTypeIDList.length <= 0) {
                UIHandler.alertMessage("Bảng xếp hạng này không có loại hình để chọn!");
                return;
            }
            Vector labelList = new Vector();
            Vector subTypeIds = new Vector();
            for (int i = 0; i < rankTypeInfoData.rankSubTypeIDList.length; i++) {
                labelList.addElement(rankTypeInfoData.rankSubTypeNameList[i]);
                subTypeIds.addElement(new Integer(rankTypeInfoData.rankSubTypeIDList[i]));
            }
            String[] labels = Tool.getStringArrayByVector(labelList);
            // Same layout as the category menu, but its width is 20 px wider than the measured
            // labels and its action value is 36.
            int menuWidth = Utilities.getMenuWidth(labels) + 20;
            UIHandler menu = UIHandler.createChoiceMenu(labels, subTypeIds, menuWidth, UIAction.getUIActionInstance(), (short) 36, parent, -1);
            GContainer frameContainer = menu != null ? menu.getFrameContainer() : null;
            if (frameContainer != null && widget != null) {
                frameContainer.setPos(widget.getXX(), (widget.getYY() + widget.getH()) - 5);
            }
        }
    }

    /**
     * The index points into the current page in rankList; the Player passed to the menu is given
     * only a name and an ID.
     */
    public static void doSeeRankPlayer(UIHandler ui, InfoData infoData, int index) {
        if (infoData != null) {
            InfoData rankListInfoData = infoData.getRankListInfoData(index);
            if (rankListInfoData != null) {
                Player player = new Player();
                player.setName(rankListInfoData.actorName);
                player.setId(rankListInfoData.actorId);
                ListPlayer.doShowPlayerMenu(ui, player, ListPlayer.UI_INTO_RANK_LIST);
            }
        }
    }

    public static void doSeeMyRank(InfoData infoData) {
        if (infoData != null) {
            Message message = new Message(13543);
            // Only the selected category's ID is sent, not the sub-type, and the reply's string is
            // shown as an alert.
            message.putByte(infoData.getRankTypeID(infoData.typeIndex));
            if (MsgHandler.waitForRequest(message)) {
                Message receiveMsg = MsgHandler.getReceiveMsg();
                if (receiveMsg != null) {
                    UIHandler.alertMessage(receiveMsg.getString());
                }
            }
        }
    }

    public InfoData getRankTypeInfoData(int index) {
        // Returns null when there are no categories or the index is out of range.
        if (this.rankTypeList == null || this.rankTypeList.isEmpty() || Tool.isArrayIndexOutOfBounds(index, this.rankTypeList)) {
            return null;
        }
        return (InfoData) this.rankTypeList.elementAt(index);
    }

    public String getRankTypeStr(int index) {
        InfoData rankTypeInfoData = getRankTypeInfoData(index);
        // Missing categories fall back to the text "Không" for the name and to -1 for the ID.
        return rankTypeInfoData != null ? rankTypeInfoData.content : "Không";
    }

    public byte getRankTypeID(int index) {
        InfoData rankTypeInfoData = getRankTypeInfoData(index);
        if (rankTypeInfoData != null) {
            return rankTypeInfoData.type;
        }
        return -1;
    }

    public String getRankSubTypeStr(int index) {
        // sub types belong to the currently selected rank type
        InfoData rankTypeInfoData = getRankTypeInfoData(this.typeIndex);
        // Falls back to "Không" when the category, its names or the index is missing.
        return (rankTypeInfoData == null || rankTypeInfoData.rankSubTypeNameList == null || rankTypeInfoData.rankSubTypeNameList.length <= 0 || Tool.isArrayIndexOutOfBounds(index, rankTypeInfoData.rankSubTypeNameList)) ? "Không" : rankTypeInfoData.rankSubTypeNameList[index];
    }

    public byte getRankSubTypeID(int index) {
        // Returns the sub-type ID from the selected category, or -1 when the category, its IDs or
        // the index is missing.
        InfoData rankTypeInfoData = getRankTypeInfoData(this.typeIndex);
        if (rankTypeInfoData == null || rankTypeInfoData.rankSubTypeIDList == null || rankTypeInfoData.rankSubTypeIDList.length <= 0 || Tool.isArrayIndexOutOfBounds(index, rankTypeInfoData.rankSubTypeIDList)) {
            return -1;
        }
        return rankTypeInfoData.rankSubTypeIDList[index];
    }

    public InfoData getRankListInfoData(int index) {
        // Returns null when no page has been loaded or the index is outside the current page.
        if (this.rankList == null || this.rankList.isEmpty() || Tool.isArrayIndexOutOfBounds(index, this.rankList)) {
            return null;
        }
        return (InfoData) this.rankList.elementAt(index);
    }
}
