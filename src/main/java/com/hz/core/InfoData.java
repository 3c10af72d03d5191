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

/**
 * One class covers three record kinds: help entries (id, type, menu, content), rank categories
 * (type, content, sub-type lists) and ranking rows (actor, flag, rankStr, VIP data).
 */
public class InfoData {
    /**
     * Bits of flag.
     */
    public static final short FLAG_IS_PHOTO = 1;
    public static final short FLAG_IS_VIP = 2;
    public static final short FLAG_IS_VIP_CQ = 4;
    public static final byte START_INDEX = -1;
    public static final byte TYPE_CONTENT = 1;
    public static final byte TYPE_MENU = 0;
    public int actorId;
    public String actorName;
    public byte flag;
    public int id;
    public byte isTeacherGM;
    public String[] rankStr;
    public byte[] rankSubTypeIDList;
    public String[] rankSubTypeNameList;
    public String[] subTitle;
    public byte subTypeIndex;
    public short topIndex;
    public byte type;
    public byte typeIndex;
    public byte vipLevel;
    public byte vipLevel2;
    public String menu = "";
    public String content = "";
    public Vector rankList = new Vector();
    Vector rankTypeList = new Vector();

    /**
     * Field order must match the server record. content is present on the wire only when type is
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
     * A content entry is shown as an alert and returns null. Any other type fetches the child list
     * keyed by this entry's id.
     */
    public Object[] doViewGameHelp() {
        if (this.type != TYPE_CONTENT) {
            return doBrowseGameHelpList(this.id);
        }
        UIHandler.alertMessage(this.content);
        return null;
    }

    /**
     * Returns {Vector of InfoData, Integer, String} in that order. Returns null if the request
     * fails or no reply is available.
     */
    public static Object[] doBrowseGameHelpList(int i) {
        Message message = new Message(16005);
        message.putInt(i);
        if (!MsgHandler.waitForRequest(message)) {
            return null;
        }
        Message receiveMsg = MsgHandler.getReceiveMsg();
        if (receiveMsg != null) {
            int i2 = receiveMsg.getInt();
            String string = receiveMsg.getString();
            byte b = receiveMsg.getByte();
            Vector vector = new Vector();
            // A count of zero or below yields an empty list.
            for (int i3 = 0; i3 < b; i3++) {
                vector.addElement(fromBytes(receiveMsg));
            }
            return new Object[]{vector, new Integer(i2), string};
        }
        return null;
    }

    public String getSubTitle(int i) {
        return (this.subTitle == null || Tool.isArrayIndexOutOfBounds(i, this.subTitle)) ? "" : this.subTitle[i];
    }

    public String getRankStr(int i) {
        return (this.rankStr == null || Tool.isArrayIndexOutOfBounds(i, this.rankStr)) ? "" : this.rankStr[i];
    }

    public boolean isFlag(int i) {
        return (this.flag & i) != 0;
    }

    public boolean isHasPhoto() {
        return isFlag(FLAG_IS_PHOTO);
    }

    /**
     * Sub-type indexes belong to the selected rank type, so changing the type resets the sub-type
     * to the first entry.
     */
    public void setTypeIndex(byte b) {
        this.typeIndex = b;
        this.subTypeIndex = (byte) 0;
    }

    /**
     * Returns null if the request fails, there is no reply, or the server reports no categories.
     * Only the last case shows an alert.
     */
    public static InfoData doGetRankList() {
        InfoData infoData = null;
        if (MsgHandler.waitForRequest(new Message(13541))) {
            Message receiveMsg = MsgHandler.getReceiveMsg();
            if (receiveMsg != null) {
                byte b = receiveMsg.getByte();
                if (b > 0) {
                    infoData = new InfoData();
                    infoData.rankTypeList = new Vector();
                    for (int i = 0; i < b; i++) {
                        InfoData fromRankListBytes = fromRankListBytes(receiveMsg);
                        infoData.rankTypeList.addElement(fromRankListBytes);
                    }
                    infoData.setTypeIndex((byte) 0);
                } else {
                    UIHandler.alertMessage("Bảng xếp hạng tạm đóng!");
                }
            }
        }
        return infoData;
    }

    public static Object[] doViewRankInfo(InfoData infoData, int i, int i2) {
        // Uses the current type and sub-type selection. An invalid index sends -1 as the ID.
        byte rankTypeID = infoData.getRankTypeID(infoData.typeIndex);
        byte rankSubTypeID = infoData.getRankSubTypeID(infoData.subTypeIndex);
        Message message = new Message(13542);
        message.putByte(rankTypeID);
        message.putByte(rankSubTypeID);
        // i is sent as one byte and i2 as a short, so larger values are truncated.
        message.putByte((byte) i);
        message.putShort((short) i2);
        if (!MsgHandler.waitForRequest(message)) {
            return null;
        }
        Message receiveMsg = MsgHandler.getReceiveMsg();
        if (receiveMsg != null) {
            short s = receiveMsg.getShort();
            // A negative leading short means no data. The previous subTitle and rankList are kept.
            if (s < 0) {
                return null;
            }
            byte b = receiveMsg.getByte();
            // A negative count here throws NegativeArraySizeException.
            infoData.subTitle = new String[b];
            for (int i3 = 0; i3 < b; i3++) {
                infoData.subTitle[i3] = receiveMsg.getString();
            }
            byte b2 = receiveMsg.getByte();
            infoData.rankList = new Vector();
            for (int i4 = 0; i4 < b2; i4++) {
                infoData.rankList.addElement(fromRankDataBytes(receiveMsg));
            }
            // Returns {rankList, Integer s}. The same Vector is also stored on infoData for
            // getRankListInfoData.
            return new Object[]{infoData.rankList, new Integer(s)};
        }
        return null;
    }

    public static InfoData fromRankListBytes(Message message) {
        InfoData infoData = new InfoData();
        // For a category, type holds the rank type ID and content holds its display name.
        // getRankTypeID and getRankTypeStr read them back.
        infoData.type = message.getByte();
        infoData.content = message.getString();
        byte b = message.getByte();
        infoData.rankSubTypeIDList = new byte[b];
        infoData.rankSubTypeNameList = new String[b];
        for (int i = 0; i < b; i++) {
            infoData.rankSubTypeIDList[i] = message.getByte();
            infoData.rankSubTypeNameList[i] = message.getString();
        }
        return infoData;
    }

    public static InfoData fromRankDataBytes(Message message) {
        InfoData infoData = new InfoData();
        infoData.vipLevel2 = message.getByte();
        infoData.actorId = message.getInt();
        infoData.actorName = message.getString();
        infoData.flag = message.getByte();
        infoData.topIndex = message.getShort();
        byte b = message.getByte();
        infoData.rankStr = new String[b];
        for (int i = 0; i < b; i++) {
            infoData.rankStr[i] = message.getString();
        }
        // The VIP level byte is present only when flag has bit 2 or bit 4. Reading it
        // unconditionally would shift isTeacherGM and every later row.
        if (infoData.isFlag(FLAG_IS_VIP) || infoData.isFlag((int) FLAG_IS_VIP_CQ)) {
            infoData.vipLevel = message.getByte();
        }
        infoData.isTeacherGM = message.getByte();
        return infoData;
    }

    public static void doRankSelectType(UIHandler uIHandler, InfoData infoData, GWidget gWidget) {
        if (infoData != null) {
            Vector vector = new Vector();
            Vector vector2 = new Vector();
            // Item labels and their type IDs stay index-aligned. The choice menu reports the
            // selection through action 35.
            for (int i = 0; i < infoData.rankTypeList.size(); i++) {
                vector.addElement(infoData.getRankTypeStr(i));
                vector2.addElement(new Integer(infoData.getRankTypeID(i)));
            }
            String[] strArr = Tool.getStringArrayByVector(vector);
            int menuWidth = Utilities.getMenuWidth(strArr);
            UIHandler createChoiceMenu = UIHandler.createChoiceMenu(strArr, vector2, menuWidth, UIAction.getUIActionInstance(), (short) 35, uIHandler, -1);
            GContainer frameContainer = createChoiceMenu != null ? createChoiceMenu.getFrameContainer() : null;
            if (frameContainer != null && gWidget != null) {
                // Drops the menu to 5 pixels above the widget's bottom edge, for example YY 100
                // and H 30 give y 125.
                frameContainer.setPos(gWidget.getXX(), (gWidget.getYY() + gWidget.getH()) - 5);
            }
        }
    }

    public static void doRankSelectSubType(UIHandler uIHandler, InfoData infoData, GWidget gWidget) {
        if (infoData != null) {
            InfoData rankTypeInfoData = infoData.getRankTypeInfoData(infoData.typeIndex);
            if (rankTypeInfoData.rankSubTypeIDList == null || rankTypeInfoData.rankSubTypeIDList.length <= 0) {
                UIHandler.alertMessage("Bảng xếp hạng này không có loại hình để chọn!");
                return;
            }
            Vector vector = new Vector();
            Vector vector2 = new Vector();
            for (int i = 0; i < rankTypeInfoData.rankSubTypeIDList.length; i++) {
                vector.addElement(rankTypeInfoData.rankSubTypeNameList[i]);
                vector2.addElement(new Integer(rankTypeInfoData.rankSubTypeIDList[i]));
            }
            String[] strArr = Tool.getStringArrayByVector(vector);
            // The sub-type menu is 20 pixels wider than its measured labels and reports through
            // action 36.
            int menuWidth = Utilities.getMenuWidth(strArr) + 20;
            UIHandler createChoiceMenu = UIHandler.createChoiceMenu(strArr, vector2, menuWidth, UIAction.getUIActionInstance(), (short) 36, uIHandler, -1);
            GContainer frameContainer = createChoiceMenu != null ? createChoiceMenu.getFrameContainer() : null;
            if (frameContainer != null && gWidget != null) {
                frameContainer.setPos(gWidget.getXX(), (gWidget.getYY() + gWidget.getH()) - 5);
            }
        }
    }

    public static void doSeeRankPlayer(UIHandler uIHandler, InfoData infoData, int i) {
        if (infoData != null) {
            InfoData rankListInfoData = infoData.getRankListInfoData(i);
            if (rankListInfoData != null) {
                // A temporary Player carrying only name and id is enough for the player menu with
                // mode 14.
                Player player = new Player();
                player.setName(rankListInfoData.actorName);
                player.setId(rankListInfoData.actorId);
                ListPlayer.doShowPlayerMenu(uIHandler, player, 14);
            }
        }
    }

    public static void doSeeMyRank(InfoData infoData) {
        if (infoData != null) {
            Message message = new Message(13543);
            // Asks for the player's standing in the selected rank type only. The sub-type is not
            // sent.
            message.putByte(infoData.getRankTypeID(infoData.typeIndex));
            if (MsgHandler.waitForRequest(message)) {
                Message receiveMsg = MsgHandler.getReceiveMsg();
                if (receiveMsg != null) {
                    UIHandler.alertMessage(receiveMsg.getString());
                }
            }
        }
    }

    public InfoData getRankTypeInfoData(int i) {
        // Out-of-range or empty lookups return null. The getters below turn that into "Không" or
        // -1.
        if (this.rankTypeList == null || this.rankTypeList.isEmpty() || Tool.isArrayIndexOutOfBounds(i, this.rankTypeList)) {
            return null;
        }
        return (InfoData) this.rankTypeList.elementAt(i);
    }

    public String getRankTypeStr(int i) {
        InfoData rankTypeInfoData = getRankTypeInfoData(i);
        return rankTypeInfoData != null ? rankTypeInfoData.content : "Không";
    }

    public byte getRankTypeID(int i) {
        InfoData rankTypeInfoData = getRankTypeInfoData(i);
        if (rankTypeInfoData != null) {
            return rankTypeInfoData.type;
        }
        return (byte) -1;
    }

    public String getRankSubTypeStr(int i) {
        // sub types belong to the currently selected rank type
        InfoData rankTypeInfoData = getRankTypeInfoData(this.typeIndex);
        return (rankTypeInfoData == null || rankTypeInfoData.rankSubTypeNameList == null || rankTypeInfoData.rankSubTypeNameList.length <= 0 || Tool.isArrayIndexOutOfBounds(i, rankTypeInfoData.rankSubTypeNameList)) ? "Không" : rankTypeInfoData.rankSubTypeNameList[i];
    }

    public byte getRankSubTypeID(int i) {
        InfoData rankTypeInfoData = getRankTypeInfoData(this.typeIndex);
        if (rankTypeInfoData == null || rankTypeInfoData.rankSubTypeIDList == null || rankTypeInfoData.rankSubTypeIDList.length <= 0 || Tool.isArrayIndexOutOfBounds(i, rankTypeInfoData.rankSubTypeIDList)) {
            return (byte) -1;
        }
        return rankTypeInfoData.rankSubTypeIDList[i];
    }

    public InfoData getRankListInfoData(int i) {
        if (this.rankList == null || this.rankList.isEmpty() || Tool.isArrayIndexOutOfBounds(i, this.rankList)) {
            return null;
        }
        return (InfoData) this.rankList.elementAt(i);
    }
}
