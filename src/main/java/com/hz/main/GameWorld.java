/*
 * Holds the client's global game state in static fields (the player, the map, other models,
 * monster and shop lists, login and session values) and runs the step-by-step new-player guide.
 * setGuide is the single entry point for the guide: it sends each step to a helper that looks for
 * a target widget in a UI that is already open. When the widget is found, the helper puts a
 * MessageFrame pointer next to it, stores its bounds in guideRect and only then sets guideType. If
 * the UI or widget is missing, the helper changes nothing, so guideType keeps its earlier value.
 * cleanGuide resets all of this guide state together.
 */
package com.hz.main;
import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.core.Item;
import com.hz.core.MessageFrame;
import com.hz.core.Mission;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.map.GameMap;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;
import java.util.Hashtable;
import java.util.Vector;

public class GameWorld {

    public static final byte ITEM_STAR_TYPE1 = 1;
    public static final byte ITEM_STAR_TYPE2 = 2;
    public static final byte ITEM_STAR_TYPE3 = 3;
    public static final boolean isNEW320x480 = true;
    public static final byte RANK_KING_EQUIP = 1; // 王级装备
    public static final byte RANK_KNIGHT_ABOVE = 2; // 骑士或高于骑士的装备
    public static final byte LOGIN = 0; // 登入账号
    public static final byte REGISTER = 1; // 注册
    public static final byte LEGENDMARRY_APPLY = 5;
    public static final byte ERROR_USER_NAME = -4;  // 不允许的用户名
    public static final byte SMARRY_APPLY = 4;
    public static final byte CREATE_ERR_NEED_IMAGE_CHECK = -13;  // 弹出验证码
    public static final byte PARTNER_APPLY = 1; // 情缘申请
    public static final byte RAREMARRY_APPLY = 3;
    public static final byte FINEMARRY_APPLY = 2; // 结婚申请
    public static final byte LAST_LOGIN = 2;
    /**
     * The IS_* values below are each a distinct single bit (0x01 up to 0x100), so several of them
     * can be OR-ed into one int and tested with a mask.
     */
    public static final byte IS_LOCK_SET = 0x02;
    public static final byte IS_LOCK_OPEN = 0x04;
    public static final byte IS_ZONE = 0x01;
    private static final int CHECK_USER_NAME_NONE = 0;
    private static final int CHECK_USER_NAME_YES = 1;
    private static final int CHECK_USER_NAME_NO = 2;
    public static final int IS_ACCOST = 0x100;
    public static final int IS_INVITE_CODE = 0x80;
    public static final byte IS_HAVA_AD_LOGIN = 0x08;
    public static final byte IS_HAVA_AD_GAME = 0x10;
    public static final byte IS_OPEN_TRADE = 0x40;
    public static final byte IS_NO_ADD_POINT = 0x20;
    public static final byte COMBIN_REPLACE_ALL = 0;
    public static final byte COMBIN_REPLACE_POWER = 1;
    public static final byte COMBIN_REPLACE_SKILL = 2;
    public static final byte COMBIN_REPLACE_ASK = 2;
    public static final byte GAME_WORLD_SHOP_SHOW_LEVEL = 5;
    public static final byte RESOLVE_MENU_LEVEL = 20;
    public static int[] PARTNER_ADD_MONEY = null;
    public static final int TOURIST_MODIFY_LEVEL = 1;//记录修改新手修改等级
    public static final short GAME_ID = 1000;
    public static final int VERSION = 350524;
    public static final String HOLE_ACCOUNT_NAME = "gd";
    public static final int PLAYER_EVENT_MAX = 20;

    /**
     * The result is the money text of element 0 followed by element 1 as a plain decimal. For
     * example, {m, 3} gives getMoneyText(m) + "3". The array must hold at least two entries once
     * it is set.
     */
    public static String getPartnerAddMoney() {
        if (PARTNER_ADD_MONEY == null) {
            // While PARTNER_ADD_MONEY is unset, an empty string is returned rather than throwing.
            return "";
        }

        return "" + Model.getMoneyText(PARTNER_ADD_MONEY[0]) + PARTNER_ADD_MONEY[1];
    }

    public static final byte COMBIN_REPLACE = 1;
    public static final byte COMBIN_NEW_ITEM = 0;
    public static final byte OPEN_SKILLSHOP_ALERT_LEVEL = 8;
    public static final int GUIDE_NONE = 0;
    public static final int GUIDE_START_NPC = 1;
    public static final int GUIDE_MISSION_ACTION = 2;
    public static final int GUIDE_MISSION_UI_OPEN = 3;
    public static final int GUIDE_MISSION_DETAIL = 4;
    public static final int GUIDE_BATTLE_ATTACK_MENU = 5;
    public static final int GUIDE_BATTLE_ATTACK_TARGET = 6;
    public static final int GUIDE_BAG_UI_OPEN = 7;
    public static final int GUIDE_BAG_EQUIP_SELECT = 8;
    public static final int GUIDE_BAG_DO_EQUIP = 9;
    public static final int GUIDE_BAG_MESSAGE_SHOW = 10;
    public static final int GUIDE_BAG_END = 11;
    public static final int GUIDE_ADD_POINT_UI_OPEN = 20;
    public static final int GUIDE_ADD_POINT_TIPS = 21;
    public static final int GUIDE_ADD_POINT_SURE_SHOW = 22;
    public static final int GUIDE_ADD_POINT_SURE = 23;
    public static final int GUIDE_ADD_POINT_MESSAGE_SHOW = 24;
    public static final int GUIDE_ADD_POINT_END = 25;
    /**
     * The guide progress flags take separate bits from 0x800 to 0x20000, so they do not overlap
     * the lower IS_* bits above.
     */
    public static final int IS_GUIDE_MISSION_LIST_DOING = 0x00000800;
    public static final int IS_GUIDE_BAG_EQUIP_SELECT = 0x00001000;
    public static final int IS_GUIDE_BAG_DO_EQUIP = 0x00002000;
    public static final int IS_GUIDE_BATTLE_DOING = 0x00004000;
    public static final int IS_GUIDE_ADD_POINT_TIPS = 0x00008000;
    public static final int IS_GUIDE_MAP = 0x00010000;
    public static final int IS_GUIDE_CITY = 0x00020000;
    public static final int STORAGE_OPE_GET = 0;
    public static final int STORAGE_OPE_PUT = 1;
    //全局数据记录
    public static short orgMapID = 0;
    public static int npcid = 0;
    public static short CP_ID = 111;
    public static final boolean useGuide = true;
    private static byte myMoveSpeed = 6;
    public static short shopID = -1; // 当前所处商店序号
    public static int cityMasterId = -1; // 城主ID
    public static Player myPlayer = null;
    public static GameMap gameMap = null;
    public static Hashtable otherModels = new Hashtable();
    public static Vector globalControlList = new Vector();
    private static Hashtable suitList = new Hashtable();
    public static Vector tempEnChantList;
    public static Hashtable monsterGroupList = new Hashtable();
    public static Hashtable monsterList = new Hashtable();
    /**
     * Guide rectangle stored as {x, y, w, h}. It is null whenever no guide is set up, and every
     * setGuideRect call replaces it with a new array.
     */
    private static NPC[] npcList;
    private static int[] guideRect;
    public static int toursex = -1;
    public static int tourstyle = -1;
    public static Vector shopList;
    public static Vector loginNoticeList;
    public static Vector playerEventList = new Vector();
    public static MessageFrame guideFrame;
    public static int lastPlayerID;
    public static boolean isSave = true;
    public static final boolean isQQVip = false;
    public static long ukey = 0;
    public static int sessionID = 0;
    public static long nextBattleTime;//冷切时间。
    /**
     * Five seconds expressed in milliseconds (5 * 1000).
     */
    public static final long SYNC_BATTLE_INTERVAL = 5 * 1000;
    public static int battleSend;//发送次数。
    public static boolean TAG_IS_AUTO_FIGHT_FLAG = false;//自动寻路拦截标志.
    /**
     * Counts failed guide attempts. Both setGuide and cleanGuide reset it to zero.
     */
    private static byte guideErrorCount;
    public static byte cityLevel = 0;
    public static byte cityScale = 0;
    public static int cityDegree = 0;
    public static int cityArmy = 0;
    public static int guideType;
    public static int guideNPCID = -1;
    //登录时记录玩家保存的设置
    public static int loginSetting;
    public static int head, tail;
    public static Vector tempList;
    public static boolean OPEN_SKILLSHOP_ALERT_FIRST = true;

    public static String buildVersion = "";
    public static String handset = "";
    public static String quitUrl = "";
    public static String username = "";
    public static String password = "";
    public static String phoneNumber = "";
    public static String strImgCheck = "abc";
    public static String strImgCreate = "abc";
    public static String strImgAutoCheck = "abc";
    public static String uid = "";
    public static String token = "";
    public static String tempUsername = "";
    public static String tempPassword = "";
    public static String tempPhoneNumber = "";
    public static String tempRealName = "";
    public static String tempIDCard = "";
    public static int tempInvite = 0;
    public static String tempRegisterInfo = "";
    public static String tempChangeNameInfo = "";
    public static String REF_TOKEN = "";

    /**
     * Returns false on the first four calls after a reset. On the fifth call the count reaches 5,
     * so the whole guide is cleared and true is returned. The counter only returns to zero through
     * setGuide or cleanGuide.
     */
    private static final boolean guideError() {
        ++guideErrorCount;
        if (guideErrorCount < 5) {
            return false;
        } else {
            cleanGuide();
            return true;
        }
    }

    public static void setGuide(int type) {
        setGuide(type, true);
    }

    public static boolean isHaveGuide() {
        return guideType != GUIDE_NONE;
    }

    /**
     * Starting a new step always resets the error count first, so failures from an earlier step
     * never count against this one.
     */
    public static void setGuide(int type, boolean forceInput) {
        guideErrorCount = 0;

        // When guide setting 2 is on in GameStore, every request clears the guide instead, so no
        // step can start.
        if (GameStore.isGuideSetting(2)) {
            cleanGuide();
            return;
        }
        // Each helper sets guideType only after it finds its widget. A step whose UI is not open
        // therefore leaves the previous guideType unchanged.
        switch (type) {
            case GUIDE_MISSION_ACTION:
                setMissionActionGuide(type);
                break;
            case GUIDE_MISSION_UI_OPEN:
                setMissionUIOpenGuide(type, 7, 11207, "Bảng nhiệm vụ");
                break;
            case GUIDE_MISSION_DETAIL:
                setMissionDetailGuide(type);
                break;

            case GUIDE_BAG_UI_OPEN:
                setMissionUIOpenGuide(type, 3, 11208, GameText.getText(168));
                break;
            case GUIDE_BAG_EQUIP_SELECT:
                setBagEquipSelectGuide(type);
                break;
            case GUIDE_BAG_DO_EQUIP:
                setBagDoEquipGuide(type);
                break;

            case GUIDE_ADD_POINT_UI_OPEN:
                setMissionUIOpenGuide(type, 1, 944, "Giao diện thuộc tính ");
                break;
            case GUIDE_ADD_POINT_TIPS:
                setAddPointTipsGuide(type);
                break;
            case GUIDE_ADD_POINT_SURE_SHOW:
                setAddPointSureShowGuide(type);
                break;
            case GUIDE_ADD_POINT_SURE:
                setAddPointSureGuide(type);
                break;
            // The final steps set the highlight to the whole screen and store the type, but they
            // build no new MessageFrame. guideFrame keeps whatever the previous step set.
            case GUIDE_BAG_END:
            case GUIDE_ADD_POINT_END:
                setGuideRect(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
                guideType = type;
                break;
            // Any other type, GUIDE_NONE and GUIDE_START_NPC included, is stored as it is. No
            // rectangle or frame is touched, so setGuide(GUIDE_NONE) does not clear guideFrame or
            // guideRect the way cleanGuide does.
            default:

                guideType = type;
                break;
        }
        // This test reads guideType after the switch, so pending key and pointer input is
        // discarded whenever any guide is active. That includes an earlier step that stayed active
        // because this step's widget was not found.
        if (guideType != GUIDE_NONE && forceInput) {
            GameCanvas.cleanKey();
            GameCanvas.cleanPointerKey();
        }
    }

    private static final void setMissionDetailGuide(int type) {
        // The detail button is found in two stages. First the code takes the first GContainer
        // child of the window whose event type is 1, then it looks inside that container for event
        // 9.
        UIHandler ui = UIHandler.getUIByType(37);

        if (ui != null) {
            GWindow window = ui.getGWindowByEventType(1);
            if (window != null) {
                GContainer container = null;
                GWidget widget = null;
                for (int i = 0; i < window.getChildNum(); ++i) {
                    widget = window.getJavaChild(i);
                    if (widget != null && (widget instanceof GContainer)) {
                        container = (GContainer) widget;
                        break;
                    }
                }

                if (container != null) {
                    widget = container.getJavaChildByEvent(9);
                } else {
                    widget = null;
                }

                if (widget != null) {
                    guideFrame = new MessageFrame(1);
                    // The pointer sits at the horizontal centre, 10 pixels above the bottom edge.
                    // For a widget at y=200 with h=30 that gives y=220.
                    guideFrame.doUpdateGuide("Nhấn vào đâyXem chi tiết", widget.getXX() + widget.getW() / 2, widget.getYY() + widget.getH() - 10, 3);
                    setGuideRect(widget.getXX(), widget.getYY(), widget.getW(), widget.getH());

                    guideType = type;
                }
            }
        }
    }

    /**
     * The target button is searched for only in the main world panel UI. The title is placed into
     * the message through the %U placeholder.
     */
    private static final void setMissionUIOpenGuide(int type, int anchor, int eventType, String title) {
        UIHandler ui = WorldPanel.gameworldPanelUI;
        if (ui != null) {
            GWidget btn = ui.getGWidgetByEventType(eventType);
            if (btn != null) {
                String msg = Utilities.manageString("Nhấn vào đây mở %U", title);

                guideFrame = new MessageFrame(1);
                // Anchor 1 places the pointer 5 pixels above the button's bottom edge and uses
                // code 3. Any other anchor places it 5 pixels below the top edge and uses code 4.
                // For example, a button at (100, 200) sized 40x30 gives (120, 225) with anchor 1
                // and (120, 205) otherwise.
                if (anchor == 1) {
                    guideFrame.doUpdateGuide(msg, btn.getXX() + btn.getW() / 2, btn.getYY() + btn.getH() - 5, 3);
                } else {
                    guideFrame.doUpdateGuide(msg, btn.getXX() + btn.getW() / 2, btn.getYY() + 5, 4);
                }
                setGuideRect(btn.getXX(), btn.getYY(), btn.getW(), btn.getH());

                guideType = type;
            }
        }
    }

    private static final void setMissionActionGuide(int type) {
        UIHandler ui = UIHandler.getUIByType(46);
        if (ui != null) {
            UIObject uiObject = ui.getUIObject();
            if (uiObject != null) {
                Mission mission = uiObject.getMission();
                // The step is offered only when the open mission is a guide mission. Any other
                // mission leaves the guide unchanged.
                if (mission != null && mission.isGuideMission()) {
                    GWindow tabs = (GWindow) ui.getGWidgetByEventType(6);
                    if (tabs != null) {
                        // The pointer always targets the first tab child, index 0.
                        GWidget btn = tabs.getJavaChild(0);

                        if (btn != null) {
                            guideFrame = new MessageFrame(1);
                            guideFrame.doUpdateGuide("Nhấn vào đâyChọn", btn.getXX() + btn.getW() / 2, btn.getYY() + 5, 4);
                            setGuideRect(btn.getXX(), btn.getYY(), btn.getW(), btn.getH());

                            guideType = type;
                        }
                    }
                }
            }
        }
    }

    private static final void setBagEquipSelectGuide(int type) {
        UIHandler ui = UIHandler.getUIByType(2);
        if (ui != null) {
            GWindow package_list = (GWindow) ui.getGWidgetByEventType(34);
            if (package_list != null) {
                GWidget child;
                Object object;
                // Children are scanned in order and the loop stops at the first equippable Item,
                // so that item is the one highlighted.
                for (int i = 0; i < package_list.getChildNum(); ++i) {
                    child = package_list.getJavaChild(i);
                    if (child != null) {
                        object = child.getObj();
                        if (object != null && (object instanceof Item) && ((Item) object).isCanEquip()) {
                            guideFrame = new MessageFrame(1);
                            guideFrame.doUpdateGuide("Nhấn vào đâyChọn vật phẩm trang bị ", child.getXX() + child.getW() / 2, child.getYY() + 5, 4);
                            setGuideRect(child.getXX(), child.getYY(), child.getW(), child.getH());

                            guideType = type;

                            // Focus moves to the highlighted item and its name is refreshed in the
                            // bag UI, so the screen matches the item the guide points at.
                            package_list.setFocus(child);
                            UIHandler.updateItemNameToBagUI(ui, child);
                            break;
                        }
                    }
                }
            }
        }
    }

    private static final void setBagDoEquipGuide(int type) {
        UIHandler ui = UIHandler.getUIByType(4);
        if (ui != null) {
            GWindow equip_list = (GWindow) ui.getGWidgetByEventType(4);
            if (equip_list != null) {
                GWidget child;
                // This loop does not stop at a match. Every child whose event type is 11096
                // rebuilds guideFrame and guideRect, so the last matching child in the list
                // decides where the pointer ends up.
                for (int i = 0; i < equip_list.getChildNum(); ++i) {
                    child = equip_list.getJavaChild(i);
                    if (child != null && child.getEventType() == 11096) {
                        String msg = "Nhấn vào đây" + GameText.getText(0);

                        guideFrame = new MessageFrame(1);
                        guideFrame.doUpdateGuide(msg, child.getXX() + child.getW() / 2, child.getYY() + 5, 4);
                        setGuideRect(child.getXX(), child.getYY(), child.getW(), child.getH());

                        guideType = type;
                    }
                }
            }
        }
    }

    private static final void setAddPointTipsGuide(int type) {
        UIHandler ui = UIHandler.getUIByType(3);

        if (ui != null) {
            GWindow interface_tips = (GWindow) ui.getGWidgetByEventType(4);
            if (interface_tips != null) {
                // The pointer targets event 18 inside the first child when that child is a
                // GContainer. Otherwise it targets the panel itself.
                GWidget child = interface_tips.getJavaChild(0);
                GWidget button = null;
                if (child != null && (child instanceof GContainer)) {
                    button = ((GContainer) child).getJavaChildByEvent(18);
                } else {
                    button = interface_tips;
                }
                guideFrame = new MessageFrame(1);
                // The pointer is placed at the top edge of the button, while the highlight below
                // covers the whole tips panel.
                guideFrame.doUpdateGuide("Nhấn /c0000ff“+”/p / /c0000ff“-”/p để thêm điểm ", button.getXX() + button.getW() / 2, button.getYY(), 4);

                setGuideRect(interface_tips.getXX(), interface_tips.getYY(), interface_tips.getW(), interface_tips.getH());

                guideType = type;
            }
        }
    }

    private static final void setAddPointSureShowGuide(int type) {
        UIHandler ui = UIHandler.getUIByType(3);

        if (ui != null) {
            GWindow interface_tips = (GWindow) ui.getGWidgetByEventType(4);
            if (interface_tips != null) {

                // The confirm widget is looked up in the same UI. The tips panel found above
                // serves only as a check that the add-point page is showing.
                GWidget child = ui.getGWidgetByEventType(44);

                guideFrame = new MessageFrame(1);
                guideFrame.doUpdateGuide("Nhấn /c0000ffđây/p để thêm điểm ", child.getXX() + child.getW() / 2, child.getYY(), 4);
                // Unlike the other steps, this one highlights the full screen instead of only the
                // target widget's bounds.
                setGuideRect(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);

                guideType = type;
            }
        }
    }

    private static final void setAddPointSureGuide(int type) {
        UIHandler top_ui = UIHandler.getTopUI();

        // The step applies only when the topmost UI has status flag 256 set. Otherwise the guide
        // stays as it was.
        if (top_ui != null && top_ui.isStatusFlag(256)) {
            GWidget button = top_ui.getGWidgetByEventType(2);
            if (button != null) {
                guideFrame = new MessageFrame(1);
                // The pointer sits exactly on the button's bottom edge (y + h) and uses code 3.
                guideFrame.doUpdateGuide("Nhấn /c0000ffđây/p để thêm điểm ", button.getXX() + button.getW() / 2, button.getYY() + button.getH(), 3);
                setGuideRect(button.getXX(), button.getYY(), button.getW(), button.getH());

                guideType = type;
            }
        }
    }

    /**
     * After this call isHaveGuide returns false, and guideFrame and guideRect are both null.
     */
    public static void cleanGuide() {
        guideType = GUIDE_NONE;
        guideFrame = null;
        guideRect = null;
        guideErrorCount = 0;
    }

    public static void setGuideRect(int x, int y, int w, int h) {
        // The order is fixed as x, y, width, height.
        guideRect = new int[]{x, y, w, h};
    }
}
