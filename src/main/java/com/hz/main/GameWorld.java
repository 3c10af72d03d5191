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
import com.hz.actor.ListPlayer;
import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.Monster;
import com.hz.actor.MyPet;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Advertisement;
import com.hz.core.AniResourceSave;
import com.hz.core.Arena;
import com.hz.core.Authentication;
import com.hz.core.ChargeActivity;
import com.hz.core.ChatUp;
import com.hz.core.CostReward;
import com.hz.core.Country;
import com.hz.core.CountryWar;
import com.hz.core.Define;
import com.hz.core.Enchant;
import com.hz.core.Furnace;
import com.hz.core.GuessGame;
import com.hz.core.Item;
import com.hz.core.LoginLotteryDraw;
import com.hz.core.MarryWish;
import com.hz.core.MessageFrame;
import com.hz.core.Mission;
import com.hz.core.MonsterGroup;
import com.hz.core.ObjectData;
import com.hz.core.OnLineReWard;
import com.hz.core.PlayerBag;
import com.hz.core.ShopItem;
import com.hz.core.Skill;
import com.hz.core.SpriteGuide;
import com.hz.core.TeamBoss;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.map.GameMap;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.PlayerInfoUIAction;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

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
                if (button == null) {
                    return;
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
                if (child == null) {
                    return;
                }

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

/*
 * Holds the client's shared world state in static fields: the local player, the current map, the
 * map's NPC array, other models keyed by id, monster and monster-group tables, suits, and a queue
 * of global Control objects. Per-frame code calls doGuide to advance the tutorial state machine,
 * logicNPCs and logicOtherModels to tick actors, and executeGlobalControlList to run the head of
 * the control queue. Tutorial progress is kept in guideType and in loginSetting bits set through
 * setLoginSetting. setNPCList resets the guide and the NPC hide state whenever the map's NPC set
 * is replaced. clearAllData tears this state down together with other subsystems' caches.
 */
/**
 * All members are static, so there is a single world per process and callers reach it by class
 * name.
 */
	/** 新手引导的有效点击区域(x,y,w,h) */
	/** 登陆公告 */

	/** 出售物品组 */
	/** 新手引导类型，0为没有开启 */

	/** 当前设置引导NPC的ID */
	/** 登陆后调用设置标志位 */

	/** 处理新手引导的点击与按键检查 */
	public static void doGuide() {
		// When the tutorial is active, a tap outside guideRect is swallowed with a prompt and
		// guideError before any case runs. A step can therefore only advance through a tap inside
		// the rectangle or an accepted key.
		if (guideType != GUIDE_NONE) {
			boolean isPointerInGuide = false;
			if (guideRect != null && guideRect.length >= 4) {
				// A value of -1 in either coordinate means no tap was released this frame, so only
				// the key checks below can advance the step.
				int pointerX = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
				int pointerY = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
				if (pointerX != -1 && pointerY != -1) {
					// Step 22 also rejects a tap on a widget whose parent window has event type 2
					// inside a top UI of type 3, even when that tap lies within guideRect.
					if (guideType == GUIDE_ADD_POINT_SURE_SHOW) {
						UIHandler topUI = UIHandler.getTopUI();
						if (topUI != null && topUI.getFrameContainer() != null
								&& topUI.getType() == 3) {
							GWidget widget = topUI.getFrameContainer()
									.searchPressGWidget(pointerX, pointerY);
							if (widget != null) {
								GWindow parentWindow = widget.getParentWindow();
								if (parentWindow != null
										&& parentWindow.getEventType() == 2) {
									GameCanvas.cleanPointerKey();
									if (WorldMessage.isPromptEmtry()) {
										WorldMessage.addPromptMsg("H\u00e3y thao t\u00e1c /c00ff00 c\u1ed9ng \u0111i\u1ec3m/p!");
									}
									guideError();
									return;
								}
							}
						}
					}
					// guideRect is read as x, y, w, h. For example, {10,20,50,30} spans x 10 to 60
					// and y 20 to 50, so a tap at (40,35) passes and a tap at (70,35) is rejected.
					if (!Tool.rectIn(guideRect[0], guideRect[1], guideRect[2],
							guideRect[3], pointerX, pointerY)) {
						GameCanvas.cleanPointerKey();
						if (WorldMessage.isPromptEmtry()) {
							WorldMessage.addPromptMsg("Nh\u1ea5n ch\u1ec9 d\u1eabn thao t\u00e1c!");
						}
						guideError();
						return;
					}
					// Records that the tap was accepted, so the cases below can advance without a
					// key.
					isPointerInGuide = true;
				}
			}
			switch (guideType) {
			case GUIDE_START_NPC:
				// Step 1 waits until gStage is STAGE_WORLD. It then queues two alerts, draws an
				// arrow to the guide NPC and ends the step.
				if (GameCanvas.gStage == GameCanvas.STAGE_WORLD) {
					String tip = "Th\u1eed ch\u1ea1m /c00ff00npc/p b\u00ean c\u1ea1nh, /i03020 tr\u00ean \u0111\u1ea7u hi\u1ec3n th\u1ecb c\u00f3 nhi\u1ec7m v\u1ee5 c\u1ea7n b\u1ea1n t\u1edbi ho\u00e0n th\u00e0nh."
							+ "\n/cffff00(Ch\u1ea1m ti\u1ebfp t\u1ee5c)/p";
					UIHandler.alertMessage(GameText.getText(107), tip, 3, (byte) 0, false);
					String welcome = "Ch\u00e0o m\u1eebng \u0111\u1ebfn Phong V\u00e2n Truy\u1ec1n K\u1ef3"
							+ "\n/cffff00(Ch\u1ea1m ti\u1ebfp t\u1ee5c)/p";
					UIHandler.alertMessage(GameText.getText(107), welcome, 3, (byte) 0, false);
					guideToNPC();
					cleanGuide();
				}
				break;
			case GUIDE_MISSION_ACTION:
			case GUIDE_MISSION_DETAIL:
			case GUIDE_BATTLE_ATTACK_MENU:
			case GUIDE_BATTLE_ATTACK_TARGET:
			case GUIDE_BAG_EQUIP_SELECT:
			case GUIDE_BAG_DO_EQUIP:
			case GUIDE_BAG_END:
			case GUIDE_ADD_POINT_SURE:
			// These steps share one handler that advances on an accepted tap, key 53 or soft key
			// -6. The type is saved before cleanGuide so the follow-up can still be chosen: 8 sets
			// bit 8192, 9 chains to step 10, 11 and 25 open the pending guide NPC, and the rest
			// simply end.
			case GUIDE_ADD_POINT_END: {
				if (!isPointerInGuide && !checkGuideKeyPress(53, -6)) {
					break;
				}
				int lastGuideType = guideType;
				cleanGuide();
				if (lastGuideType == GUIDE_BAG_EQUIP_SELECT) {
					setLoginSetting(true, IS_GUIDE_BAG_DO_EQUIP);
					break;
				}
				if (lastGuideType == GUIDE_BAG_DO_EQUIP) {
					setGuide(GUIDE_BAG_MESSAGE_SHOW, false);
					break;
				}
				if (lastGuideType != GUIDE_BAG_END && lastGuideType != GUIDE_ADD_POINT_END) {
					break;
				}
				// Step 25 targets NPC id 8 and persists guide setting 2 before falling into the
				// shared NPC-opening code.
				if (lastGuideType == GUIDE_ADD_POINT_END) {
					guideNPCID = 8;
					GameStore.setGuideSetting(true, 2);
					GameStore.saveSystem();
				}
				// All UI and pending input are cleared before NPC.doNpc, so this frame's tap or
				// key is not carried into the NPC dialog.
				UIHandler.closeAllUI();
				GameCanvas.cleanKey();
				GameCanvas.cleanPointerKey();
				if (guideNPCID > 0) {
					NPC guideNPC = getNpcByID(guideNPCID);
					if (guideNPC != null) {
						NPC.doNpc(guideNPC);
					}
					// The id is reset even when the NPC is not on the current map, so a stale id
					// is never reused.
					guideNPCID = -1;
				}
				break;
			}
			// Steps 3, 7 and 20 differ only in the accepted key (55, 51, 49) and in the
			// loginSetting bit they set (2048, 4096, 32768).
			case GUIDE_MISSION_UI_OPEN:
				if (!isPointerInGuide && !checkGuideKeyPress(55, 0)) {
					break;
				}
				UIHandler.closeAllUI();
				cleanGuide();
				setLoginSetting(true, IS_GUIDE_MISSION_LIST_DOING);
				break;
			case GUIDE_BAG_UI_OPEN:
				if (!isPointerInGuide && !checkGuideKeyPress(51, 0)) {
					break;
				}
				UIHandler.closeAllUI();
				cleanGuide();
				setLoginSetting(true, IS_GUIDE_BAG_EQUIP_SELECT);
				break;
			// Steps 10 and 24 need no input. They show an alert and move straight to 11 or 25,
			// which then wait for a tap or key.
			case GUIDE_BAG_MESSAGE_SHOW:
				UIHandler.alertMessage("Ch\u00fac m\u1eebng trang b\u1ecb th\u00e0nh c\u00f4ng "
						+ "\n/cffff00(Ch\u1ea1m ti\u1ebfp t\u1ee5c)/p");
				setGuide(GUIDE_BAG_END);
				break;
			case GUIDE_ADD_POINT_UI_OPEN:
				if (!isPointerInGuide && !checkGuideKeyPress(49, 0)) {
					break;
				}
				UIHandler.closeAllUI();
				cleanGuide();
				setLoginSetting(true, IS_GUIDE_ADD_POINT_TIPS);
				break;
			// Step 21 ends only on a tap inside guideRect and ignores keys, while step 22 ends as
			// soon as no UI is open.
			case GUIDE_ADD_POINT_TIPS:
				if (isPointerInGuide) {
					cleanGuide();
				}
				break;
			case GUIDE_ADD_POINT_SURE_SHOW:
				if (!UIHandler.hasUI()) {
					cleanGuide();
				}
				break;
			case GUIDE_ADD_POINT_MESSAGE_SHOW:
				UIHandler.alertMessage("Ch\u00fac m\u1eebng /c00ff00c\u1ed9ng \u0111i\u1ec3m/p th\u00e0nh c\u00f4ng"
						+ "\n/cffff00(Ch\u1ea1m ti\u1ebfp t\u1ee5c)/p");
				setGuide(GUIDE_ADD_POINT_END);
				break;
			// An unknown step ends the tutorial instead of leaving it stalled.
			default:
				cleanGuide();
				break;
			}
		}
	}

	/**
	 * 检查引导所要求的按键；key为9999时接受任意方向键，
	 * 按下其他键时提示并返回false
	 */
	private static final boolean checkGuideKeyPress(int key, int softKey) {
		// When gkey is 0 (no key this frame), the method returns false with no prompt. Any other
		// non-matching key is cleared and reported through guideError, and the caller's break
		// leaves the step unchanged. For example, with key 55 and softKey 0, gkey 55 returns true,
		// while gkey 53 prompts and returns false.
		boolean isPressed = false;
		int gkey = GameCanvas.gkey;
		if (gkey != 0) {
			if (key == 9999
					&& (gkey == 50 || gkey == 56 || gkey == 52 || gkey == 54)) {
				isPressed = true;
			} else if (key != 0 && key == gkey) {
				isPressed = true;
			} else if (softKey != 0 && softKey == gkey) {
				isPressed = true;
			} else {
				GameCanvas.cleanKey();
				if (WorldMessage.isPromptEmtry()) {
					WorldMessage.addPromptMsg("Nh\u1ea5n ch\u1ec9 d\u1eabn thao t\u00e1c!");
				}
				guideError();
			}
		}
		return isPressed;
	}

	public static boolean isLoginSetting(int flag) {
		// For example, with loginSetting 6144 (2048|4096), flag 4096 gives true and flag 8192
		// gives false.
		return (loginSetting & flag) != 0;
	}

	public static void setLoginSetting(boolean enable, int flag) {
		loginSetting = Tool.setBit(enable, flag, loginSetting);
	}

	public static int getPlayerID() {
		// Returns -1 while no player exists, such as before createMyPlayer or after clearAllData.
		return myPlayer != null ? myPlayer.getId() : -1;
	}

	public static int getPlayerLevel() {
		return myPlayer != null ? (int) myPlayer.getLevel() : -1;
	}

	public static boolean isShowResolveMenu() {
		// Also returns false when there is no player, since the level is then -1.
		return getPlayerLevel() >= 20;
	}

	public static MyPet getPlayerPet() {
		if (myPlayer != null) {
			MyPet pet = (MyPet) myPlayer.getPet();
			if (pet != null) {
				// Links the pet to bag item 1 the first time it is read. Later calls keep the
				// cached petItem.
				if (pet.petItem == null && myPlayer.bag != null) {
					pet.petItem = myPlayer.bag.getItem(1);
				}
				return pet;
			}
		}
		return null;
	}

	/** 当前游戏玩家 */
	/**
	 * A null map makes getCurMapID return -1, and the map-dependent helpers then do nothing.
	 */

	/** 另外的所有玩家及怪物 */
	/** 全局的一个控制 */
	/** 武功招式数据(suitID, short[]) */
	/** All MonsterGroup list data */
	/**
	 * Maps Integer ids to Monster objects. It is filled by addMonster and emptied by allClear.
	 */
	/** 玩家游戏过程中剧情事件记录 */

	/**
	 * Replaces any earlier player. addModel and getModel compare against this id from now on.
	 */
	public static void createMyPlayer(int id) {
		myPlayer = new Player();
		myPlayer.setId(id);
	}

	/** 登入刷新处理，创建登陆公告界面 */
	public static void createLoginNoticeListUI() {
		// Only the first notice is shown, and only when its array has at least three entries.
		// Element 0 is the title and element 1 is the text.
		if (loginNoticeList != null && loginNoticeList.size() > 0) {
			String[] notice = (String[]) loginNoticeList.elementAt(0);
			if (notice != null && notice.length >= 3) {
				UIHandler.alertMessage(notice[0], notice[1]);
			}
		}
	}

	/** 清除登陆公告队列 */
	public static void clearLoginNoticeList() {
		// Assigning null instead of clearing makes createLoginNoticeListUI do nothing until a new
		// list is assigned.
		loginNoticeList = null;
	}

	/** 保存玩家名 */

	/** 是否存在用户名 */
	public static boolean isHasUserName() {
		return !Tool.isNullText(username);
	}

	/** 删除所出售的某物品 */
	public static boolean removeShopListItem(Vector vector, int slotPos, int num) {
		// Only the first item with the given slotPos is considered. With quantity 5, num 3 leaves
		// 2 and returns true; num 5 drops the item; num 6 returns false and leaves the item
		// untouched.
		if (vector != null) {
			for (int i = 0; i < vector.size(); i++) {
				ShopItem item = (ShopItem) vector.elementAt(i);
				if (item != null && item.slotPos == slotPos) {
					if (item.quantity >= num) {
						item.quantity -= num;
						if (item.quantity <= 0) {
							vector.removeElement(item);
						}
						return true;
					}
					return false;
				}
			}
		}
		return false;
	}

	public static UIHandler getEscortUI() {
		return gameMap != null ? gameMap.getEscortUI() : null;
	}

	/** 取当前所在地图ID */
	public static int getCurMapID() {
		return gameMap == null ? -1 : gameMap.getMapID();
	}

	public static short[] getSuit(int suitID) {
		// Unknown suit ids return null.
		return (short[]) suitList.get(new Integer(suitID));
	}

	public static void addSuit(int suitID, short[] suit) {
		// Null suits are ignored, so a lookup never returns a stored null. Reusing an id
		// overwrites the old array.
		if (suit != null) {
			suitList.put(new Integer(suitID), suit);
		}
	}

	public static MonsterGroup getMonsterGroup(int id) {
		// Ids of 0 or below are never looked up and always give null.
		return id <= 0 ? null : (MonsterGroup) monsterGroupList
				.get(new Integer(id));
	}

	public static void addMonsterGroup(MonsterGroup group) {
		if (group != null) {
			Integer key = new Integer(group.groupId);
			monsterGroupList.put(key, group);
		}
	}

	public static Monster getMonster(int id) {
		return (Monster) monsterList.get(new Integer(id));
	}

	public static void addMonster(Monster monster) {
		if (monster != null) {
			Integer key = new Integer(monster.getId());
			monsterList.put(key, monster);
		}
	}

	/**
	 * 执行一次全局控制；如果执行完成则返回其controlStage，否则返回0
	 */
	public static int executeGlobalControlList() {
		// Only the head control runs per call, so controls run strictly in insertion order. A
		// control is executed again on every call until isStatus(2), then removed and its
		// controlStage returned. A finished control with controlStage 0 looks the same as "nothing
		// finished".
		int controlType = 0;
		if (globalControlList != null && globalControlList.size() > 0) {
			Control control = (Control) globalControlList.elementAt(0);
			control.execute();
			if (control.isStatus(2)) {
				globalControlList.removeElement(control);
				controlType = control.controlStage;
			}
		}
		return controlType;
	}

	public static void addGlobelControl(Control control) {
		if (control != null) {
			globalControlList.addElement(control);
		}
	}

	/**
	 * Linear scan that matches on Control.type, not on controlStage.
	 */
	public static boolean isHaveGlobelControl(int controlType) {
		if (globalControlList != null) {
			for (int i = 0; i < globalControlList.size(); i++) {
				Control control = (Control) globalControlList.elementAt(i);
				if (control != null && control.type == controlType) {
					return true;
				}
			}
		}
		return false;
	}

	public static void changeStage(int stage) {
		// Any queued type-81 control is removed first, so only the latest stage change stays
		// pending.
		Control.removeControlByType(globalControlList, 81);
		addGlobelControl(Control.createChangeStage(stage));
	}

	/** 重置所有游戏初始化数据与UI数据 */
	public static void clearAllData() {
		// References are dropped first, then subsystem caches are cleared, then allClear empties
		// the NPC, model and monster tables. suitList is cleared only here; allClear alone keeps
		// suits and the player.
		Model.myHeadSprite = null;
		myPlayer = null;
		gameMap = null;
		clearUIData();

		playerEventList = new Vector();
		GameWorld.shopList = null;
		GameWorld.suitList.clear();
		ChatMsg.allChatMsg = new Vector();
		ChatMsg.tempTalkMsgList = new Vector();
		MsgHandler.allClear();

		GameCanvas.clearEscort();
		GameCanvas.countryWar = null;
		GameCanvas.teamBoss = null;
		GameCanvas.arena = null;
		GameCanvas.countryBoss = null;
		GameCanvas.skyarena = null;
		GameCanvas.loginLotteryDraw = null;
		GameCanvas.newArena = null;
		GameCanvas.vNewAreanbattle = null;
		GameCanvas.waterPipeGame = null;
		GameCanvas.guessGame = null;
		Advertisement.ishasreqad = false; // the next login asks its ads again

		ResourceHandler.allClear();
		GameCanvas.cleanBattleData();
		GameWorld.allClear();
		WorldPanel.gameworldPanelUI = null;
		// Requests collection once all of the above references have been released.
		System.gc();
	}

	public static void clearUIData() {

	}

	public static void allClear() {
		NPC.clearHideNPCs();
		GameWorld.npcList = null;
		GameWorld.otherModels.clear();
		WorldPanel.myMoveVector.removeAllElements();

		// The tables are recreated if null before clearing, so later put calls never hit a null
		// table.
		if (monsterGroupList == null) {
			monsterGroupList = new Hashtable();
		}
		if (monsterList == null) {
			monsterList = new Hashtable();
		}

		monsterGroupList.clear();
		monsterList.clear();
	}

	public static void addModel(Model model) {
		// The local player is never stored here; getModel answers its id from myPlayer. A model
		// with an existing id replaces the older one.
		if ((otherModels != null)
				&& (model != null)
				&& ((myPlayer == null) || (model.getId() != myPlayer.getId()))) {
			otherModels.put(new Integer(model.getId()), model);
		}
	}

	public static Model getModel(int modelID) {
		if ((myPlayer != null) && (modelID == myPlayer.getId())) {
			return myPlayer;
		}
		return (otherModels == null) ? null
				: (Model) otherModels.get(new Integer(modelID));
	}

	public static void removeModel(int modelID) {
		if (otherModels != null) {
			otherModels.remove(new Integer(modelID));
		}
	}

	public static void logicOtherModels() {
		if (otherModels != null) {
			// Ticks every non-local model once by calling logicPlayer, in the Hashtable's
			// enumeration order.
			Enumeration enu = otherModels.elements();
			while (enu.hasMoreElements()) {
				Model model = (Model) enu.nextElement();
				if (model != null) {
					model.logicPlayer();
				}
			}
		}
	}

	public static void checkNPCRelaMissions(boolean isEnterMap) {
		// Delegates without resetting NPC task state.
		checkNPCRelaMissions(false, isEnterMap);
	}

	public static void checkNPCRelaMissions(boolean isResetTaskState,
			boolean isEnterMap) {
		// The hide list is rebuilt from scratch on every call: it is cleared, then each NPC
		// decides again through checkSetHidePlayer.
		NPC.clearHideNPCs();
		if (npcList != null) {
			int length = npcList.length;
			for (int i = 0; i < length; i++) {
				NPC npc = npcList[i];
				if (npc != null) {
					if (isResetTaskState) {
						npc.resetVisibleData();
					}
					npc.checkRelaMissionVisible();
					npc.checkSetHidePlayer();
				}
			}

			// Only on a reset, monsters near the player are hidden and the map's arrow guide is
			// dropped.
			if (isResetTaskState) {
				hideMonsterNearMyPlayer();
				if (gameMap != null) {
					gameMap.arrowGuideList = null;
				}
			}
			// Map sprites are requested only when an NPC array exists.
			FragmentData.doMapSpriteRequest(isEnterMap, false);
		}
	}

	/**
	 * 处理当前地图所有NPC相关数据逻辑
	 * @return true,已触发与怪物NPC的战斗；否则false
	 */
	public static boolean logicNPCs() {
		// Skipped while any UI is open or during escort, so a battle never starts under a dialog.
		if (npcList != null && myPlayer != null && !UIHandler.hasUI()
				&& !GameCanvas.isEscortStatus()) {
			boolean isMemberStatus = myPlayer.isMember();
			boolean isShopStatus = myPlayer.isShopMode();
			int npcLength = npcList.length;
			for (int i = 0; i < npcLength; i++) {
				NPC npc = npcList[i];
				if (npc != null) {
					npc.logic();

					if (npc.isVisible() && npc.isEnable()) {
						// A monster NPC starts its battle when the Manhattan pixel distance is at
						// most 24 and the player is in neither member nor shop mode. For example,
						// player (100,100) and NPC (110,112) give 22 and trigger the battle, while
						// NPC (110,116) gives 26 and does not.
						if (npc.npcType == 1) { // 小怪
							short battleID = npc.battleID[0]; // 战斗NPC的索引
							int dist = Math.abs(myPlayer.getPx() - npc.getPx())
									+ Math.abs(myPlayer.getPy() - npc.getPy());
							if (battleID > 0
									&& !isMemberStatus
									&& !isShopStatus
									&& dist <= 24) {
								// Only on a successful toBattle is the guide cleared, bit 16384
								// set if guide setting 2 is not yet stored, and the NPC hidden.
								// The early return allows at most one battle per call.
								if (GameWorld.toBattle(battleID, true)) {
									if (npc.isGuide()) {
										npc.clearGuide();

										if (!GameStore.isGuideSetting(2)) {
											GameWorld.setLoginSetting(true,
													GameWorld.IS_GUIDE_BATTLE_DOING);
										}
									}
									npc.hide(true);
									return true;
								}
							}
						} else {
							// The welcome frame shows for 40 draws once per approach, and tab bit
							// 8 re-arms it after the player leaves. For example, at distance 30
							// with the bit set, the count becomes 40 and the bit is cleared;
							// staying close does not restart it, and moving to 60 sets -1 and
							// re-arms.
							if (npc.welcomeFrame != null) {
								int dist = Math.abs(myPlayer.getPx()
										- npc.getPx())
										+ Math.abs(myPlayer.getPy()
												- npc.getPy());
								if (dist <= 48) {
									if (npc.isTabStatus(8)) {
										npc.setTabStatus(false, 8);
										npc.welcomeFrame.setDrawCount(40);
									}
								} else if (dist > 48) {
									npc.welcomeFrame.setDrawCount(-1);
									npc.setTabStatus(true, 8);
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	public static void hideMonsterNearMyPlayer() {
		if (npcList != null && myPlayer != null) {
			// Compares grid cells against each monster's source cell, not its current cell. For
			// example, player (5,5) and source (6,6) give 2, so that monster is hidden; source
			// (7,6) gives 3 and is left alone.
			int myGridX = myPlayer.getGx();
			int myGridY = myPlayer.getGy();
			for (int i = 0; i < npcList.length; i++) {
				NPC npc = npcList[i];
				if (npc != null && npc.npcType == 1) {
					int dist = Math.abs(myGridX - npc.sourceGx)
							+ Math.abs(myGridY - npc.sourceGy);
					if (dist <= 2) {
						npc.hide(false);
					}
				}
			}
		}
	}

	public static final void doJumpRebornMap() {
		// Passes map id -1 with grid (0,0).
		GameWorld.doJumpMap(-1, 0, 0);
	}

	public static final void doJumpMap(int mapId, int gx, int gy) {
		doJumpMap(mapId, gx, gy, false);
	}

	public static final void doJumpMap(int mapId, int gx, int gy,
			boolean isQuickJump) {
		if (myPlayer != null) {
			// Shop mode blocks the jump with an alert. On the same map, only the position changes,
			// and only when not in member mode. Otherwise the jump message is stored in
			// MsgHandler.jumpMapMsg and stage 12 is queued. The grid values are cast to byte, so
			// 200 becomes -56.
			if (myPlayer.isShopMode()) {
				UIHandler.alertMessage("\u0110ang b\u00e0y b\u00e1n kh\u00f4ng th\u1ec3 nh\u1ea3y h\u00ecnh ");
			} else if (getCurMapID() == mapId) {
				if (!myPlayer.isMember()) {
					myPlayer.setPosition(gx, gy);
				}
			} else {
				if (!GameStore.isGuideSetting(2)) {
					GameStore.setGuideSetting(true, 2);
					GameStore.saveSystem();
				}

				MsgHandler.jumpMapMsg = MsgHandler.createJumpMapMessage(mapId,
						(byte) gx, (byte) gy, 64);
				GameWorld.changeStage(GameCanvas.STAGE_JUMP_MAP_WAIT);
			}
		}
	}

	/** 设定NPC列表数据 */
	public static void setNPCList(NPC[] npcsPort) {
		// Hide state and the guide are reset before the array is replaced. A null argument is
		// stored as an empty array.
		NPC.clearHideNPCs();
		GameWorld.cleanGuide();

		if (npcsPort == null) {
			npcList = new NPC[0];
		} else {
			npcList = npcsPort;
			NPC.initNPCListData(npcList);
		}
	}

	public static NPC[] getNPCList() {
		return npcList;
	}

	/**
	 * With isVisible set, hidden NPCs are skipped. The first id match wins.
	 */
	public static NPC getNpcByID(int npcId, boolean isVisible) {
		NPC attNPC = null;
		if (npcList != null) {
			int length = npcList.length;
			for (int i = 0; i < length; i++) {
				NPC npc = npcList[i];
				if ((npc != null) && (!isVisible || npc.isVisible())) {
					if (npc.getId() == npcId) {
						attNPC = npcList[i];
						break;
					}
				}
			}
		}

		return attNPC;
	}

	public static NPC getNpcByID(int npcId) {
		return getNpcByID(npcId, false);
	}

	/** 检查是否指定的地图路径有NPC资料 */
	public static NPC getNPC(int gx, int gy) {
		// A visible type-8 NPC is returned as soon as the cell lies in its jump area. Otherwise
		// the first NPC standing exactly on (gx,gy) ends the scan, so any type-8 NPC later in the
		// array is never checked.
		NPC quickAttackNPC = null;
		if (npcList != null) {
			int length = npcList.length;
			for (int i = 0; i < length; i++) {
				NPC npc = npcList[i];
				if ((npc != null) && npc.isVisible()) {
					if (npc.npcType == 8) {
						if (npc.isInJumpMapArea(gx, gy)) {
							return npc;
						}
					} else {
						if ((gx == npc.getGx()) && gy == npc.getGy()) {
							quickAttackNPC = npcList[i];
							break;
						}
					}
				}
			}
		}
		return quickAttackNPC;
	}

	/**
	 * NPC types 1 and 4 are never hit. Size comes from the sprite, else from the default image
	 * when tab bit 65536 is set, else 24x24, and is capped at 48x100. The box is bottom-centred:
	 * px 100, py 200 with 24x24 gives left 100 and top 200, while a 40x80 sprite gives left 92 and
	 * top 144.
	 */
	public static NPC getPointCheckNPC(int pointerX, int pointerY) {
		if (npcList == null) {
			return null;
		}
		int length = npcList.length;
		for (int i = 0; i < length; i++) {
			NPC npc = npcList[i];
			if (npc != null && npc.isVisible() && npc.npcType != 1
					&& npc.npcType != 4) {
				int npcW = 24;
				int npcH = 24;
				GameSprite ps = npc.getPlayerSprite();
				if (ps != null) {
					npcW = ps.getWidth();
					npcH = ps.getHeight();
				} else if (npc.isTabStatus(65536)) {
					Image defaultNpcImg = GameView.defaultNpcImg;
					if (defaultNpcImg != null) {
						npcW = defaultNpcImg.getWidth();
						npcH = defaultNpcImg.getHeight();
					}
				}
				if (npcW > 48) {
					npcW = 48;
				}
				if (npcH > 100) {
					npcH = 100;
				}
				int npcPixX = npc.getPx() + 12;
				int npcPixY = npc.getPy() + 24;
				int npcLeftX = npcPixX - npcW / 2;
				int npcTopY = npcPixY - npcH;

				if (npc.npcType == 8) {
					// Pixel coordinates are divided by 24 to get grid cells for the jump-area
					// test.
					if (npc.isInJumpMapArea(pointerX / 24, pointerY / 24)) {
						return npc;
					}
				} else {
					if (Tool.rectIn(npcLeftX, npcTopY, npcW, npcH, pointerX,
							pointerY)) {
						// The pointer highlight is set only when the size came from a sprite or
						// the default image.
						if (ps == null && !npc.isTabStatus(65536)) {
							return npc;
						}
						GameView.setPointerNPC(npcLeftX, npcTopY, npcW, npcH);
						return npc;
					}
				}
			}
		}
		return null;
	}

	/** 至NPC区域寻路 */
	public static void guideToNPC() {
		if (npcList != null) {
			NPC guideNPC = null;
			int length = npcList.length;
			for (int i = 0; i < length; i++) {
				NPC npc = npcList[i];
				// The target is the first guide NPC that is not type 1. The arrow runs from the
				// player's cell to the NPC's cell.
				if ((npc != null) && npc.isGuide()
						&& (npc.npcType != 1)) {
					guideNPC = npcList[i];
					break;
				}
			}

			if ((guideNPC != null) && (gameMap != null) && (myPlayer != null)) {
				gameMap.makeArrowGuide(myPlayer, myPlayer.getGx(),
						myPlayer.getGy(), guideNPC.getGx(), guideNPC.getGy(), 4);
			}
		}
	}

	public static Skill getSkillById(Vector skillList, int skillId, int skillLevel) {
		if (skillList != null) {
			// Both id and level must match, and the first match is returned.
			for (int i = 0; i < skillList.size(); i++) {
				Skill skill = (Skill) skillList.elementAt(i);
				if (skill != null) {
					if (skill.id == skillId) {
						if (skill.level == skillLevel) {
							return skill;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Groups AI rows by the integer in ai[1], keeping input order within each group, and drops
	 * rows with fewer than two entries. For example, rows {"a","3"}, {"b","3"}, {"c","1"} give 3 →
	 * [a,b] and 1 → [c].
	 */
	public static Hashtable createMonsterAIHash(Vector aiList) {
		Hashtable list = new Hashtable();
		if (aiList != null) {
			for (int i = 0; i < aiList.size(); i++) {
				String[] ai = (String[]) aiList.elementAt(i);
				if (ai != null && ai.length > 1) {
					int condition = Tool.parseInt(ai[1]);
					Integer conditionKey = new Integer(condition);
					Vector conditionList = (Vector) list.get(conditionKey);
					if (conditionList == null) {
						conditionList = new Vector();
						list.put(conditionKey, conditionList);
					}
					conditionList.addElement(ai);
				}
			}
		}
		return list;
	}

/*
 * Holds the shared static world state (the current player, the current map and the other models
 * keyed in a Hashtable) and the actions that work on it. These actions are starting battles
 * locally or through the server, grid pathfinding, and bag and equipment changes. The equipment
 * actions all follow one order: check locally, build a bag message, then either queue it for the
 * next sync or block on waitForRequest and read the reply. Only after that is the PlayerBag
 * changed and HP/MP, the UI and the move speed refreshed. Pathfinding reuses the static head/tail
 * indices and gameMap's search buffers, so only one search can run at a time.
 */
/**
 * 拓展类，管理所有的world对象，包括player,monster,scene,map等等
 */
	
	/**
	 * 当前角色对象
	 */
	
	/**
	 * 当前地图对象
	 */
	
	/**
	 * 其余角色对象
	 */

	/**
	 * Wall-clock millisecond time before which toBattle with checkInterval set refuses to start;
	 * every accepted start sets it to now plus 5000.
	 */
	
	/**
	 * Seed advanced with Tool.nextSeed for every local battle and passed as the first argument to
	 * Battle.createLocalBattle.
	 */
	
	/**
	 * Returns null after posting a system chat line when no monster group matches the id; toBattle
	 * treats that null as the signal to ask the server instead.
	 */
	public static Battle getBattleByGroupID( int battleMapID )
	{
		MonsterGroup mg = getMonsterGroup( battleMapID );
		if ( mg == null )
		{
			ChatMsg.addChatSystemMsg(Utilities.manageString("Không tìm thấy nhóm quái vật bản địa %U",""+battleMapID));
			return null;
		}
		Player[] players = MonsterGroup.getLocalBattlePlayerList( myPlayer, mg );
		// The seed is advanced before each creation, so consecutive local battles never receive
		// the same value twice in a row.
		battleSend = Tool.nextSeed( battleSend );
		Battle battle = Battle.createLocalBattle( battleSend, players, mg );
		return battle;
	}

	/**
	 * Always skips the cooldown check and discards the boolean result.
	 */
	public static void toBattle( int battleGroupMapID )
	{
		toBattle( battleGroupMapID, false );
	}
	
	/**
	 * Returns false only when checkInterval is set and the cooldown has not run out. Otherwise it
	 * returns true in both branches, and in the remote branch the outcome of waitForRequest is not
	 * looked at.
	 */
	public static boolean toBattle( int battleGroupMapID, boolean checkInterval )
	{
		if ( checkInterval )
		{
			if ( System.currentTimeMillis() < nextBattleTime )
				return false;
		}
		//防止连续点击导致重复的战斗
		boolean isBattleRemote = false;
		// Any one of these makes the battle remote: leading a team that has player members, a net
		// battle id, or escort status.
		if ( myPlayer.isLeader() && myPlayer.isHasPlayerMember() )
		{
			isBattleRemote = true;
		}
		if ( Define.isNetBattleID(battleGroupMapID) )
		{
			isBattleRemote = true;
		}
		if ( GameCanvas.isEscortStatus() )
		{
			isBattleRemote = true;
		}
		Battle lb = null;
		// A local battle is built only when no remote condition held, and a missing monster group
		// still switches to the server path.
		if ( !isBattleRemote )
		{
			lb = GameWorld.getBattleByGroupID( battleGroupMapID );
			if ( lb==null )
			{
				//本地没有就用服务器的
				isBattleRemote = true;
			}
		}
		
		//发送移动的位置
		MsgHandler.syncMoveTo();

		if ( isBattleRemote )
		{
			//服务器交互
			Message m = MsgHandler.createEnterRemoteBattle( battleGroupMapID );
			MsgHandler.waitForRequest( m );
		}
		else
		{
			//准备战斗
			MsgHandler.addSyncMessage( MsgHandler.createEnterLocalBattle() );
			// After queuing the enter-local-battle message, the sync timer is zeroed and a soft
			// sync runs at once; only then is the battle installed and stage 30 entered.
			MsgHandler.nextSyncTime = 0L;
			MsgHandler.doSoftSync();
			GameCanvas.battle = lb;
			changeStage(GameCanvas.STAGE_BATTLE_START);			
		}

		// The cooldown is set on both the remote and the local path.
		nextBattleTime = System.currentTimeMillis()+5000;
		//连续战斗不能小于5秒
		return true;
	}
	
	/**
	 * Sends the watch-battle request and blocks on it, ignoring whether it succeeded.
	 */
	public static void doBattleSeeInter( int battleMapID )
	{
		//服务器交互
		Message m = MsgHandler.createFightSeeInterMsg( battleMapID );
		MsgHandler.waitForRequest( m );		
	}
	
	/**
	 * Write (head) and read (tail) indices into gameMap.nextSearchPosX/Y, used as a breadth-first
	 * queue by searchPath and reset at the start of each search.
	 */
	
	/***
	 * 找到目标点的路径
	 * @param beginX
	 * @param beginY
	 * @param desX
	 * @param desY
	 * @param step
	 * @param path
	 */
	private static void findPath(int beginX, int beginY, int desX, int desY
			,byte step,Vector path) 
	{
		// Walks back from the destination, each time choosing a neighbour whose searchStep is one
		// lower, and inserts its direction code at index 0 so the finished vector reads from start
		// to destination. Code 0 means the neighbour lies to the left, 1 right, 2 up and 3 down;
		// on a tie, left is checked first. Example: begin (2,5), dest (4,5) with steps 0,1,2 gives
		// left-left matches and the path [0,0].
		int x=desX;
		int y=desY;
		while (step>0)
		{
			step--;
			int left=x-1,right=x+1,up=y-1,down=y+1;
			if (left>=0&&gameMap.searchStep[y][left]==step)
			{
				path.insertElementAt(new Byte((byte)0),0);
				x=left;
			}
			else
			if (right<gameMap.mapColumns&&gameMap.searchStep[y][right]==step)
			{
				path.insertElementAt( new Byte((byte)1),0);
				x=right;
			}else
			if (up>=0&&gameMap.searchStep[up][x]==step)
			{
				path.insertElementAt(new Byte((byte)2),0);
				y=up;
			}else
			if (down<gameMap.mapRows&&gameMap.searchStep[down][x]==step)
			{
				path.insertElementAt(new Byte((byte)3),0);
				y=down;
			}
		}
	}
	
	/***
	 * 判断是否能通过这点
	 * @param x
	 * @param y
	 * @param desX
	 * @param desY	
	 * @param extraFilter	是否使用额外的阻挡过滤
	 * @return
	 */
	private static boolean canSearchCross(int x,int y,int desX,int desY
			,boolean extraFilter)
	{
		// A cell counts as enterable exactly when gameMap.isCanPass(x, y) holds.
		return gameMap.isCanPass(x, y);
	}
	
	/**
	 * 寻路算法接口
	 * @param beginX	原点
	 * @param beginY	原点
	 * @param desX		目标点
	 * @param desY		目标点
	 * @param extraFilter	是否使用额外的阻挡过滤
	 * @return	路径描述Vector，内部元素为Byte
	 */
	public static Vector searchPath(int beginX, int beginY
			,int desX,int desY,boolean extraFilter)
	{
		// The result stays empty when there is no map, the start lies outside the grid, or the
		// destination is never labelled. That includes start equal to destination, because only
		// neighbours are compared with the destination.
		Vector path = new Vector();

		if( gameMap != null )
		{
			if(beginX <0 || beginY<0 || beginX >= gameMap.mapColumns || beginY >=gameMap.mapRows  )
			{
				return path;
			}
			// The expansion below treats -1 in searchStep as unvisited, so the table must be
			// cleared before every search.
			gameMap.clearSearchTable();
			head=tail=0;
			// The start gets step 0 and is enqueued; coordinates and step counts are stored as
			// bytes, so the search assumes indices and distances fit a signed byte.
			gameMap.searchStep[beginY][beginX]=0;
			gameMap.nextSearchPosX[head]=(byte)beginX;
			gameMap.nextSearchPosY[head++]=(byte)beginY;
			// Breadth-first expansion: each dequeued cell labels its unvisited passable
			// neighbours, in the order left, down, right, up, with its own step plus one. The
			// first time the destination is labelled its value is the shortest step count, so
			// findPath rebuilds the route and the break ends the loop.
			while(head>tail)
			{
				byte x=gameMap.nextSearchPosX[tail];
				byte y=gameMap.nextSearchPosY[tail++];
				byte c=(byte)(gameMap.searchStep[y][x]+1);
				int left=x-1,right=x+1,up=y-1,down=y+1;
				if(left>=0&&canSearchCross(left,y,desX,desY,extraFilter)
						&&gameMap.searchStep[y][left]==-1)
				{
					gameMap.nextSearchPosX[head]=(byte)left;
					gameMap.nextSearchPosY[head++]=(byte)y;
					gameMap.searchStep[y][left]=c;
					if(left==desX&&y==desY)
					{
						findPath(beginX,beginY,desX,desY
								,gameMap.searchStep[desY][desX],path);
						break;
					}
				}
				if(down<gameMap.mapRows&&canSearchCross(x,down,desX,desY,extraFilter)
						&&gameMap.searchStep[down][x]==-1)
				{
					gameMap.nextSearchPosX[head]=(byte)x;
					gameMap.nextSearchPosY[head++]=(byte)down;
					gameMap.searchStep[down][x]=c;
					if(x==desX&&down==desY)
					{
						findPath(beginX,beginY,desX,desY
								,gameMap.searchStep[desY][desX],path);
						break;
					}
				}
				if(right<gameMap.mapColumns&&canSearchCross(right,y,desX,desY,extraFilter)
						&&gameMap.searchStep[y][right]==-1)
				{
					gameMap.nextSearchPosX[head]=(byte)right;
					gameMap.nextSearchPosY[head++]=(byte)y;
					gameMap.searchStep[y][right]=c;
					if(right==desX&&y==desY)
					{
						findPath(beginX,beginY,desX,desY
								,gameMap.searchStep[desY][desX],path);
						break;
					}
				}
				if(up>=0&&canSearchCross(x,up,desX,desY,extraFilter)
						&&gameMap.searchStep[up][x]==-1)
				{
					gameMap.nextSearchPosX[head]=(byte)x;
					gameMap.nextSearchPosY[head++]=(byte)up;
					gameMap.searchStep[up][x]=c;
					if(x==desX&&up==desY)
					{
						findPath(beginX,beginY,desX,desY
								,gameMap.searchStep[desY][desX],path);
						break;
					}
				}				
			}
		}
		
		return path;
	}
	
	/**
	 * 得到所有装备的名字信息
	 * @param slots 槽位置
	 * @param isRuleNotifyInfo	是否只提供规则提示
	 * @return
	 */
	public static String[] getItemNameInfo( Vector slots, boolean isRuleNotifyInfo )
	{
		// One label per slot. An empty slot at index 1 gets its own fixed text and other empty
		// slots get text 4. Rule mode shows the name plus the formatted required level; otherwise
		// it shows the name, text 64 and the quantity.
		String[] s = new String[slots.size()];
		for(int i=0;i<s.length;i++ )
		{
			Item item = (Item)slots.elementAt(i);
			if( item == null )
			{
				if ( i == 1 )
				{
					s[i] = "Thay bảo thạch";
				}
				else
				{
					s[i] = GameText.getText(4);
				}				
			}
			else if ( isRuleNotifyInfo )
			{
				s[i] = item.name+"("+Utilities.manageString(GameText.getText(177),""+item.reqLv)+")" ;	
			}
			else
			{
				s[i] = item.name +GameText.getText(64)+item.quantity;
			}
		}
		return s;
	}
	
	/**
	 * 根据指定位置, 返回可装备的列表
	 * @param equipPos 装备位置
	 * @return
	 */
	public static Vector getCanEquipListByPos( byte equipPos )
	{
		// Returns null when there is no player, no bag or no item type for the position; otherwise
		// it returns a vector, which may be empty.
		Player myPlayer = GameWorld.myPlayer;
		if ( myPlayer == null )
			return null;
		PlayerBag bag = myPlayer.bag;
		if ( bag == null )
			return null;
		Vector idList = PlayerBag.getTypeByEquipPos( equipPos );
		if ( idList == null || idList.size() <= 0 )
			return null;
		
		// For weapon positions only types where bag.isSameWeaponType is zero or more are kept.
		if ( PlayerBag.isValidWeaponPos( (short)equipPos ) )
		{
			//武器位置只保留匹配的武器类型
			Vector newIdList = new Vector();
			for(int i=0;i<idList.size();i++ )
			{
				Byte b = (Byte)idList.elementAt(i);
				if ( b==null )
					continue;
				boolean isWeapon = bag.isSameWeaponType(b.byteValue()) >= 0;
				if ( isWeapon )
				{
					newIdList.addElement( b );
				}
			}
			idList = newIdList;
		}
		
		Vector ret = new Vector();
		// The scan starts at store index 30 and includes bagEnd; an item is added once for every
		// idList entry its type matches, and only if it passes isValidEquipRequire.
		for(int i=30;i<=bag.bagEnd;i++ )
		{
			Item item = bag.store[i];
			if ( item==null || item.isNotOperate() )
				continue;
			for(int k=0;k<idList.size();k++ )
			{
				Byte t = (Byte)idList.elementAt(k);
				if ( item.type == t.byteValue() )
				{
					if ( Item.isValidEquipRequire(myPlayer, item, null ) )
					{
						ret.addElement( item );
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * 当队长解散组队时通知所有队员消除标记
	 * @param leaderID 队长的playerid
	 */
	public static final void dismissTeam( int leaderID )
	{
		// Every other model led by leaderID loses its membership, and two-person-house models
		// whose sprite nameID is 790 are refreshed. The local player gets the same treatment, plus
		// an icon update, when it follows that leader.
		if( null == otherModels || GameWorld.myPlayer == null )
		{
			return;
		}
		
		Enumeration enume = otherModels.elements();
		Model model = null;
		while( enume.hasMoreElements() )
		{
			model = (Model)enume.nextElement();
			if( model != null && model.getLeaderID() == leaderID )
			{
				//此角色是该队长的队员-清除队员关系
				model.clearMember();
				if( model.isTwoPeopleHouse() )
				{
					if( model.getPlayerSprite() != null
						&& model.getPlayerSprite().getnameID() == 790 )
					{
						model.refreshWorldSprite();
					}
				}
			}
		}
		if( leaderID == GameWorld.myPlayer.getLeaderID() )
		{
			//自己是队员,清除队员关系
			GameWorld.myPlayer.clearMember();
			if( GameWorld.myPlayer.isTwoPeopleHouse() )
			{
				GameWorld.myPlayer.refreshWorldSprite();
			}
			UIHandler.updateWorldIconPoint();
		}
	}
	
	/**
	 * 执行装备动作
	 * @param player 提供装备动作的玩家
	 * @param item 装备属性
	 * @return 是否装备正确
	 */
	public static boolean doEquipAction( Player player, Item item )
	{
		// Passes slot -1, which lets the bag choose the slot.
		return doEquipAction( player, item, -1, null, null );
	}
	
	
	/**
	 * 执行装备动作
	 * @param player 提供装备动作的玩家
	 * @param item 装备属性
	 * @param slotPos 放置的槽位置
	 * @return 是否装备正确
	 */
	public static boolean doEquipAction( Player player, Item item
			, int slotPos )
	{
		return doEquipAction( player, item, slotPos, null, null );
	}
	
	/**
	 * 执行装备动作
	 * @param player 提供装备动作的玩家
	 * @param item 装备属性
	 * @param slotPos 放置的槽位置
	 * @return 是否装备正确
	 */
	public static boolean doEquipAction( Player player, Item item
			, int slotPos, MyPet srcPet, UIHandler fatherUI )
	{
		if ( player==null || player.bag==null || item==null )
		{
			return false;
		}
		
		StringBuffer failReason = new StringBuffer();
		if( !Item.isValidEquipRequire( player, item, failReason ) )
		{
			UIHandler.alertMessage( failReason.toString() );
			return false;
		}
		// Action code sent to the server: 0 plain, 2 pet item, 9 set or skill item, 20 timed or
		// VIP item; the first matching test wins.
		byte action = 0;
		if ( item.isPetType() )
		{
			action = 2;
		}
		else if ( item.getItemSetID() != 0 || item.isNeedWaitForSkill() )
		{
			action = 9;
		}
		else if ( item.isTimeItem() || item.isVipItem() )
		{
			action = 20;
		}
		
		//创建消息, 告诉服务器该干什么
		Message msg = MsgHandler.createPlayerBagMessage( action, (byte)1, item, (short)(byte)slotPos );
		boolean isMoreInfoBack = false;
		// Action 0 is only queued for sync and gets no reply; every other action blocks, and the
		// method fails if the request fails.
		if ( action == 0 )
		{
			MsgHandler.addSyncMessage( msg );
		}
		else
		{
			if ( MsgHandler.waitForRequest( msg ) )
			{
				isMoreInfoBack = true;
			}
			else
			{
				return false;
			}			
		}
		
		// pos defaults to the local action code and is replaced by the first byte of the server
		// reply when one is read.
		byte pos = action;
		boolean isPetBack = false;
		if ( isMoreInfoBack )
		{
			//服务器返回后, 重新组织装备信息
			Message ret = MsgHandler.getReceiveMsg();
			if ( ret==null )
			{
				return false;
			}
			
			pos = ret.getByte();
			switch ( pos )
			{
			case 0:
				break;
			case 9:
				player.fromItemSetData( ret );
				player.fromSkillData( ret );
				break;
			case 20://限时或VIP装备
				break;
				
			case 2://装备宠物装备到人物身上
				// Before the pet is replaced, the bag item at slot 1 takes the current pet's level
				// as its required level.
				MyPet pet = (MyPet)player.getPet();
				Item petItem = player.bag.getItem( (short)1 );
				if ( pet!=null && petItem!=null )
				{
					petItem.reqLv = pet.getLevel();
				}
				// A given srcPet is filled from the reply in place; otherwise a new pet is built
				// for the player. Either way it becomes the player's pet.
				if( srcPet != null )
				{
					MyPet.fromBytesDetail( ret, srcPet );
					pet = srcPet;
				}
				else
				{
					pet = MyPet.fromBytesMyPlayer( ret, player );	
				}
				if( null != pet )
				{
					pet.refreshWorldSprite();
				}
				player.setPet( pet );
				isPetBack = true;
				break;
			}
		}
	
		// The bag is changed only after the server path has succeeded; -1 lets equipItem pick the
		// slot.
		int value = 0;
		if ( slotPos != -1 )
		{
			value = player.bag.equipItem( (short)item.slotPos, new byte[]{ (byte)slotPos } );
		}
		else
		{
			value = player.bag.equipItem( (short)item.slotPos );
		}
		// A negative result means the bag refused; type 24 items get an extra hint about equipping
		// a one-handed weapon first.
		if ( value < 0 )
		{
			String info = "";
			if( item.type == 24 )
			{
				info += "Không thể trang bị vật phẩm này!";
				info += "\n(Hãy trang bị 1 vũ khí đơn thủ, rồi trang bị tay phụ)";
			}
			else
			{
				info += "Không thể trang bị vật phẩm này!";
			}
			UIHandler.alertMessage( GameText.getText(15), info, true );
			return false;
		}
		else
		{
			// Pet equips skip the player icon refresh.
			if ( pos != 2 )
			{
				player.updateAndRefreshIcon();
			}
		}
		// When the parent UI shows a pet and a pet came back, srcPet's item is marked at slot 1
		// and set back as the UI object.
		if( fatherUI != null && isPetBack )
		{
			//更新父结点
			Object obj = fatherUI.getObj();
			if( obj != null )
			{
				if( obj instanceof MyPet )
				{
					if( srcPet.petItem != null )
					{
						srcPet.petItem.slotPos = 1;
						fatherUI.setObj( srcPet );
					}					
				}
			}
		}
		player.checkHPMP();
		
		//更新世界大地图信息
		UIHandler.updateWorldPlayerInfoUI();
		//更新主UI界面
		UIHandler.updateWorldIconPoint();
		//更改速度
		GameWorld.updateMyMoveSpeed();
		
		return true;
	}

	/**
	 * 执行删除装备的动作
	 * @param player
	 * @param item
	 * @return
	 */
	public static final boolean doDelEquipAction( Player player, Item item )
	{
		// The safe-lock check comes before any other check.
		if( !SafeLock.doSafeLockVerify() )
		{
			return false;
		}
		if( item == null )
		{
			return false;
		}
		if( item.isNotOperate() )
		{
			UIHandler.alertMessage( "Vật phẩm tiệm bán không thể vứt bỏ " );
			return false;
		}
		
		int value = 0;
		short equipPos = item.slotPos;
		// Equipped items, including the pet in battle, are refused with a message rather than
		// deleted.
		if( PlayerBag.isValidEquipPos( equipPos ) )
		{
			//该物品是装备-不能乱删除
			if( item.isPetType() )
			{
				UIHandler.alertMessage( "Phóng sinh trân thú"
						, "Trân thú xuất chiến không thể phóng sinh!" );
			}
			else
			{
				UIHandler.alertMessage( "Vứt trang bị"
						, "Vật phẩm đã trang bị không thể vứt bỏ, hãy gỡ trang bị xuống!" );
			}
			return false;
		}
		
		if( item.isPetType() )
		{
			value = UIHandler.waitForTwiceSureUI( GameText.getText( 15 )
						, Utilities.manageString( "Mi đồng ý phóng sinh %U không?" , item.getNameInfo() )
						, 3 );
		}
		else
		{
			value = UIHandler.waitForTwiceSureUI( GameText.getText( 15 )
					, Utilities.manageString( "Mi đồng ý vứt bỏ %U không?" , item.getNameInfo() )
					, 3 );	
		}
		// A dialog result of 20 means the user declined.
		if( value == 20 )
		{
			return false;
		}
		// Bag action 20 with operation 4; the item is removed locally only after the server
		// accepts.
		Message msg = MsgHandler.createPlayerBagMessage( (byte)20
				, (byte)4, item ,(short)-1 );
		if( !MsgHandler.waitForRequest( msg ) )
		{
			return false;
		}
		
		player.bag.removeItem( equipPos );
		player.checkHPMP();
		return true;
	}
	
	/**
	 * 执行VIP出售装备的动作
	 * @param player
	 * @param item
	 * @return
	 */
	public static final boolean doVIPSellEquipAction( Player player, Item item )
	{
		// Sells the whole stack.
		return doVIPSellEquipAction( player, item, item.quantity );
	}
	
	/**
	 * 执行VIP出售装备的动作
	 * @param player
	 * @param item
	 * @param sellCount 出售个数
	 * @return
	 */
	public static final boolean doVIPSellEquipAction( Player player, Item item
		, short sellCount )
	{
		// The checks run in this order: safe lock, bag, item, stall item, equipped item,
		// confirmation dialog.
		if( !SafeLock.doSafeLockVerify() )
		{
			return false;
		}
		PlayerBag bag = player.bag;
		if( bag == null ) 
		{
			return false;
		}
		if( item == null )
		{
			return false;
		}
		if( item.isNotOperate() )
		{
			UIHandler.alertMessage( "Vật phẩm tiệm bán không thể vứt bỏ " );
			return false;
		}
		
		if( PlayerBag.isValidEquipPos( item.slotPos ) )
		{
			//该物品是装备-不能出售
			UIHandler.alertMessage( "Bán trang bị"
					, "Vật phẩm đã trang bị không thể bán, hãy gỡ xuống!" );
			return false;
		}
		
		int value = UIHandler.waitForTwiceSureUI( GameText.getText( 15 )
					, Utilities.manageString( "Bạn đồng ý bán %U không?" , item.getNameInfo() )
					, 3 );
		if( value == 20 )
		{
			return false;//点选否
		}
		//请求出售
		if( !MsgHandler.waitForRequest( MsgHandler.createItemShopSell(
				(short)3
				, item.id, item.slotPos, (byte)sellCount ) ) )
		{
			return false;
		}
		
		// sellCount is sent as a byte in the request. Afterwards that many units are taken from
		// the slot, and the alert shows price times sellCount as the earnings.
		bag.removeBagItemByPos( item.slotPos, sellCount );
		UIHandler.alertMessage( "Bán thành công" + item.getNameInfo() 
				+ GameText.getText( 64 ) + sellCount 
				+ Utilities.manageString( "\nNhận %U Đồng", "" + ( item.price*sellCount ) ) );
		player.checkHPMP();
		return true;
	}
	
	/**
	 * 执行卸卡装备的操作
	 * @param player 提供装备动作的玩家
	 * @return 是否卸卡正确
	 */
	public static boolean doUnEquipAction( Player player, Item item )
	{
		return doUnEquipAction( player, item, null, null );
	}
	
	/**
	 * 执行卸卡装备的操作-卸卡宠物文件
	 * @param player 提供装备动作的玩家
	 * @return 是否卸卡正确
	 */
	public static boolean doUnEquipAction( Player player, Item item
				, MyPet srcPet, UIHandler fatherUI )
	{
		// Stall items and null items fail without a message.
		if ( player==null || player.bag==null )
		{
			return false;
		}
		PlayerBag bag = player.bag;
		if ( item==null || item.isNotOperate() )
		{
			return false;
		}
		
		// Action code: 0 plain, 3 pet item, 17 skill item whose skill data must come back from the
		// server.
		byte action = 0;
		if ( item.isPetType() )
		{
			action = 3;
		}
		else if ( item.isNeedWaitForSkill() )
		{
			//技能项目, 必须要等技能后台信息
			action = 17;
		}
		
		//创建消息, 告诉服务器该干什么
		Message msg = MsgHandler.createPlayerBagMessage( action, (byte)2, item ,(short)-1 );
		boolean isMoreInfoBack = false;
		
		byte value = 0;
		short stPos = (short)-1;
		boolean isPetBack = false;
		
		// Same queue-or-block rule as equipping: only action 0 is sent without waiting.
		if ( action == 0 )
		{
			MsgHandler.addSyncMessage( msg );
		}
		else
		{
			if ( MsgHandler.waitForRequest( msg ) )
			{
				isMoreInfoBack = true;
			}
			else
			{
				return false;
			}			
		}
		
		if ( isMoreInfoBack )
		{
			//服务器返回后, 重新组织装备信息
			Message ret = MsgHandler.getReceiveMsg();
			if ( ret==null )
			{
				return false;
			}
			
			value = ret.getByte();
			// Reply 3 carries the bag slot the pet item moved to, clears the player's pet and
			// copies srcPet's level into the item's required level; reply 17 reloads skill data.
			switch ( value )
			{
			case 3://得到宠物信息
				stPos = ret.getShort();
				player.setPet( null );
				if( srcPet != null )
				{
					item.reqLv = srcPet.getLevel();
				}
				isPetBack = true;
				break;
			case 17://取消技能码
				player.fromSkillData( ret );
				break;
			}
		}
	
		// A negative unequip result is reported as a bag-space problem, and no refresh runs.
		if( bag.unequipItem( item ) < 0 )
		{
			UIHandler.alertMessage( GameText.getText(14), "Không thể gỡ trang bị này, hãy kiểm tra túi đồ có chỗ trống không!", true );
			return false;			
		}
		
		// Pet removals skip the player icon refresh.
		if( value != 3 )
		{
			player.updateAndRefreshIcon();
		}
		// stPos comes from the server reply and is -1 unless reply 3 was read.
		if( fatherUI != null && isPetBack )
		{
			//更新父结点
			Object obj = fatherUI.getObj();
			if( obj != null )
			{
				if( obj instanceof MyPet )
				{
					srcPet.petItem.slotPos = stPos;
					fatherUI.setObj( srcPet );
				}
			}			
		}
		player.checkHPMP();
		//更新世界大地图信息
		UIHandler.updateWorldPlayerInfoUI();
		//更新主UI界面
		UIHandler.updateWorldIconPoint();
		//更改速度
		GameWorld.updateMyMoveSpeed();
		return true;
	}
	
	/**
	 * 打开物品鉴定方式选择窗口
	 * @param oldUI
	 * @param player
	 * @param oldItem
	 * @return
	 */
	public static boolean doWorldIdentifyItemSelect( UIHandler oldUI, Player player
			, Item oldItem )
	{
		// Refuses unless the safe lock passes, the item is an identify item, and it is neither
		// equipped nor on sale.
		if( !SafeLock.doSafeLockVerify() )
		{
			return false;
		}
		if( player == null )
		{
			return false;
		}
		PlayerBag bag = player.bag;
		if( bag == null || oldItem == null || !oldItem.isIdentifyItem() )
		{
			return false;
		}
		if( oldItem.isEquited() )
		{
			UIHandler.alertMessage( "Giải trừ trang bị mới có thể giám định!" );
			return false;
		}
		if( oldItem.isNotOperate() )
		{
			UIHandler.alertMessage( "Không thể dùng vật phẩm trong bày bán!" );
			return false;
		}
		// Opens message window type 72 with oldUI as its parent; its UIObject carries the item and
		// player for the chosen option.
		UIHandler adminMsgWin = UIHandler.createAreaMessageWin( null, null, null
				, UIAction.getUIActionInstance(), (byte)72, oldUI );
		UIObject uio = UIObject.getUIObj( adminMsgWin );
		uio.setItem( oldItem );
		uio.setPlayer( player );
		// Options in order: text 4, traditional identify, and advanced identify only for upgrade
		// items.
		Vector items = new Vector();
		items.addElement( GameText.getText( 4 ) );
		items.addElement( "Giám định truyền thống" );
		if( oldItem.isUpgradeItem )
		{
			items.addElement( "Giám định tiến bậc" );
		}
		String info = oldItem.getDesc( player );

		UIHandler.updateAreaMessageWindowInfo( adminMsgWin, info, Tool.getStringArrayByVector( items ), oldItem );
		return true;
	}
	
	

/*
 * Drives the client side of item identification. A request is sent only after the safe-lock check
 * and checks on the player, bag and item, and it goes through a blocking request-reply exchange
 * with MsgHandler. The reply is parsed field by field into a cloned result item and the original
 * item, and the outcome is passed to UIHandler for display. The item-use overloads only fill in
 * default arguments and delegate to the seven-argument form. All methods are static and keep no
 * state of their own, and the reply must be read in exactly the order its fields arrive.
 */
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

/*
 * Handles using a bag item in the game world, on the player or on a pet. doWorldUseItemAction
 * checks the player, the safe lock and the item, and asks for confirmation where needed. It then
 * picks a request tag from the item's category and sends it. A nonzero tag waits for the server's
 * reply, which is read field by field in a switch on its result byte. Tag 0 is queued without
 * waiting. Pet results can lead to follow-up menus (reset-stone results, added skills). The
 * reset-stone menu's selection handler can call the use method again, reading the shared myPlayer.
 */
    /**
     * Shared player instance. The reset-menu selection handler and the repair result (case 15) act
     * on it even when a different makerPlayer was passed in.
     */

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
        } else if (GameCanvas.gStage == GameCanvas.STAGE_TEAM_BOSS
                || GameCanvas.gStage == GameCanvas.STAGE_COUNTRY_WAR
                || GameCanvas.gStage == GameCanvas.STAGE_COUNTRY_BOSS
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
                } else {
                    msg2 = "Quốc gia của mi, Chỉ Lệnh Thư +1. Độ Cống Hiến cá nhân +100";
                }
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
    /**
     * Local player read by the handlers that are not passed a player; each of those returns
     * without acting while it is null.
     */

    /**
     * Builds the before/after text for a skill change, one row per entry of newList. For a pet it
     * only lists new skill names. Otherwise it pairs each entry of skillList with the new skill of
     * the same id, then prints old name and level, an arrow, and the new name and level colored by
     * level change. In that branch both lists are read by the same index, and a row past the end
     * of skillList shows a dash on the old side.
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
                currentSkill[i] = i < skillList.size() ? (Skill) skillList.elementAt(i) : null;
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
                    if (currentSkill[k] != null && currentSkill[k].id == myNewSkill[i].id) {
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
                    oldSkill = currentSkill[i].name + "(" + Utilities.manageString(GameText.getText(177), String.valueOf(currentSkill[i].level)) + ")";
                } else {
                    oldSkill = " - ";
                }

                String newSkill;
                if (myNewSkill[i] != null) {
                    newSkill = myNewSkill[i].name + "(" + Utilities.manageString(GameText.getText(177), String.valueOf(myNewSkill[i].level)) + ")";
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
            UIHandler.createAreaMessageWin(Utilities.manageString("Đá Tiềm Năng trân thú còn lại %U \n", String.valueOf(petItemAddSkillNum)) + info + "\n" + "(Tiếp tục dùng Đá Tiềm Năng trân thú thay đổi kĩ năng cũ.)", Tool.getStringArrayByVector(uiActionCommand), new Object[]{targetPet, changeItem}, UIAction.getUIActionInstance(), (byte) 46, null);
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
                                    sb.append("Mi đã khảm nạm thành công" + PowerString.makeColorString(Utilities.manageString("viên bảo thạch thứ %U ", String.valueOf(equip.attachDone)), color) + "!");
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
            final UIHandler ui = UIHandler.createAreaMessageWin(equip.getRewardDesc() + "\n" + Utilities.manageString("Khảm bảo thạch: %U\n", String.valueOf(equip.attachDone)) + PowerString.makeColorString(Utilities.manageString("Thuộc tính bảo thạch: %U\n", Define.getPowerDesc(equip.attachPower, equip.attachValue)), 65280) + Utilities.manageString("Hãy chọn bảo thạch mới để thay, thay cần tiêu hao /cffff00%U/p bảo thạch.\n", String.valueOf(equip.attachDone * 2)), list, changeGemList, UIAction.getUIActionInstance(), (byte) 50, handler);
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

/*
 * Client-side game actions that talk to the server and then mirror the reply into local player
 * state and UI. Most methods follow one pattern: build a request through MsgHandler, block on
 * waitForRequest, read the reply with getReceiveMsg, and only then change the player's bag or open
 * a UI. Shop entry goes through doBrowseShop, which tries the fixed special-shop IDs first and
 * then falls back to the shop categories from Define. The static fields hold the current shop ID,
 * the local player and the other visible models, and other methods here read them.
 */
  /**
   * Stays -1 until a shop is opened through doBrowseShop or openShopSkill; the special shops never
   * overwrite it because doSpecialShop's parameter shadows this field.
   */
  /**
   * Holds the other on-screen models; getTypeModel reads only its values and skips null entries.
   */
  /**
   * Cleared after the first skill-shop alert is shown in openShopSkill; nothing in this class sets
   * it back to true.
   */

  /**
   * Returns true only when the server's list has been loaded into the bag; every refusal, prompt
   * or failed request returns false.
   */
  public static boolean doVIPStorageListAction(Player player) {
    if (player != null && player.bag != null) {
      // The old VIP storage items are cleared before the request, so a failed request leaves that
      // storage empty rather than stale.
      player.bag.clearVipStorageItem();
      if (MsgHandler.waitForRequest(MsgHandler.createVIPStorageListMsg())) {
        Message msg = MsgHandler.getReceiveMsg();
        if (msg != null) {
          // The count is a signed byte, so a negative value runs the loop zero times and loads an
          // empty list.
          byte count = msg.getByte();
          // An empty list from a non-VIP player is treated as a refusal; a VIP player with zero
          // items still gets an empty storage and true.
          if (count == 0 && !isVip(player)) {
            String where = Utilities.manageString("Bạn không phải %U, không thể mở kho %U. Có mở đặc quyền %U không?", new String[] {"VIP", "VIP", "VIP"});
            // The overdue wording replaces the default only when the player has a VIP level above
            // zero and isVipOverDue reports it expired.
            if (player.getVipLevel() > 0 && isVipOverDue(player)) {
              where = Utilities.manageString("Đặc quyền %U của bạn đã quá hạn, duy trì xong có thể tiếp tục hưởng quyền %U! Có duy trì %U không?", new String[] {"VIP", "VIP", "VIP"});
            }
            // Any dialog result other than 20 closes all UI and starts the VIP opening flow; the
            // method returns false either way.
            if (UIHandler.waitForTwiceSureUI(GameText.getText(15), where, 3) != 20) {
              UIHandler.closeAllUI();
              // The VIP opening flow is started only when the bag has an item at index 17; without
              // it the prompt simply ends.
              Item item = player.bag.getItem(17);
              if (item != null)
                ListPlayer.doOpenVIP(item, null);
            }
            return false;
          }
          // Items are decoded one after another from the same message, so the reader position
          // after each Item.fromBytes must match the server's layout exactly.
          Vector itemList = new Vector();
          for (int i = 0; i < count; i++)
            itemList.addElement(Item.fromBytes(msg));
          player.bag.initBagItem(itemList);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Works like doVIPStorageListAction, but has no VIP gating or prompt; any non-null reply is
   * loaded and counts as success.
   */
  public static boolean doHightVIPStorageListAction(Player player) {
    boolean isSuccess = false;
    if (player != null && player.bag != null) {
      player.bag.clearHightVipStorageItem();
      if (MsgHandler.waitForRequest(MsgHandler.createHightVIPStorageListMsg())) {
        Message msg = MsgHandler.getReceiveMsg();
        if (msg != null) {
          byte count = msg.getByte();
          Vector itemList = new Vector();
          for (int i = 0; i < count; i++)
            itemList.addElement(Item.fromBytes(msg));
          player.bag.initBagItem(itemList);
          isSuccess = true;
        }
      }
    }
    return isSuccess;
  }

  /**
   * Moves one item between bag and storage. Action 0 calls getItemByStorage and action 1 calls
   * putItemByStorage; any other action sends nothing and returns false.
   */
  public static boolean doStorageOpeAction(Player player, Item item, int action) {
    boolean isSuccess = false;
    if (player != null && player.bag != null && item != null) {
      // Items flagged by isNotOperate are refused locally with an alert, and no request is sent.
      if (item.isNotOperate())
        UIHandler.alertMessage("Không thể dùng vật phẩm trong bày bán!");
      else if ((action == 0 || action == 1)
          && MsgHandler.waitForRequest(MsgHandler.createStorageOperateMsg(action, item.slotPos)))
        if (MsgHandler.getReceiveMsg() != null) {
          // Local bag state changes only after the server has replied, so a failed request leaves
          // the bag as it was.
          switch (action) {
            case 0:
              player.bag.getItemByStorage(item);
              break;
            case 1:
              player.bag.putItemByStorage(item);
              break;
          }
          isSuccess = true;
        }
    }
    return isSuccess;
  }

  /**
   * Same flow as doStorageOpeAction, aimed at the VIP storage calls of the bag.
   */
  public static boolean doVIPStorageOpeAction(Player player, Item item, int action) {
    boolean isSuccess = false;
    if (player != null && player.bag != null && item != null) {
      if (item.isNotOperate())
        UIHandler.alertMessage("Không thể dùng vật phẩm trong bày bán!");
      else if ((action == 0 || action == 1)
          && MsgHandler.waitForRequest(MsgHandler.createVIPStorageOperateMsg(action, item.slotPos)))
        if (MsgHandler.getReceiveMsg() != null) {
          switch (action) {
            case 0:
              player.bag.getItemByVIPStorage(item);
              break;
            case 1:
              player.bag.putItemByVIPStorage(item);
              break;
          }
          isSuccess = true;
        }
    }
    return isSuccess;
  }

  /**
   * Same flow as the other storage operations, but deposits (action 1) first pass a VIP level
   * check.
   */
  public static boolean doHightVIPStorageOpeAction(Player player, Item item, int action) {
    boolean isSuccess = false;
    if (player != null && player.bag != null && item != null) {
      // The level gate runs only for deposits, and only when isVip reports the player as VIP.
      if (action == 1) {
        Tool.debug("LGQisVip" + isVip(player));
        if (isVip(player)) {
          // The player is blocked when VipLevel2 is below 5 or the VIP has expired. For example,
          // VipLevel2 3 blocks, while 5 passes unless overdue.
          if (player.getVipLevel2() < 5 || isVipOverDue(player)) {
            int t = UIHandler.waitForTwiceSureUI(GameText.getText(15), "Kho này yêu cầu Vip 5 mới mở khóa sử dụng", 3);
            if (t != 20) {
              // Result 10 closes all UI and starts the level-up flow; any blocked path returns
              // false without sending a request.
              if (t == 10) {
                UIHandler.closeAllUI();
                ListPlayer.doOpenVIPLevelUp(item, null);
              }
            }
            return isSuccess;
          }
        }
      }
      if (item.isNotOperate())
        UIHandler.alertMessage("Không thể dùng vật phẩm trong bày bán!");
      else if ((action == 0 || action == 1)
          && MsgHandler.waitForRequest(MsgHandler.createHightVIPStorageOperateMsg(action, item.slotPos)))
        if (MsgHandler.getReceiveMsg() != null) {
          switch (action) {
            case 0:
              player.bag.getItemByHightVIPStorage(item);
              break;
            case 1:
              player.bag.putItemByHightVIPStorage(item);
              break;
          }
          isSuccess = true;
        }
    }
    return isSuccess;
  }

  /**
   * Revives a dead model in place and refreshes its battle sprite if a battle animation is still
   * counting.
   */
  private static void hpRecover(Player player) {
    if (player == null)
      return;
    // When get(106) is below 10, HP is restored to the value of get(29); otherwise HP is set to
    // just 1.
    if (player.get(106) < 10) {
      int point = player.get(29);
      player.hp = point;
    } else
      player.hp = 1;
    if (GameCanvas.battleAni != null && !GameCanvas.battleAni.isEndCounter()) {
      if (player.battleSprite != null) {
        boolean isVisible = true;
        // The sprite stays hidden when the model has battle status 1 or is still dead after the HP
        // change.
        if (player.isBattleStatus(1) || player.isDead())
          isVisible = false;
        player.battleSprite.setSpriteVisible(isVisible);
      }
    }
  }

  /**
   * Runs after a battle to revive the local player, the player's pet, every mercenary and each
   * mercenary's pet; a null myPlayer makes it a no-op.
   */
  public static void handeBattleEndHp(boolean isSuccess) {
    Player player = myPlayer;
    if (player == null)
      return;
    if (!isSuccess) {
      // Only a lost battle adds the bag-equip value of kind 98 to stats 2 and 3, and only when
      // that value is positive.
      final int VALUE = player.getBagEquipPowerValue(98);
      if (VALUE > 0) {
        Define.addValuePlayer(player, 2, VALUE, true, 29);
        Define.addValuePlayer(player, 3, VALUE, true, 30);
      }
    }
    if (player.isDead())
      hpRecover(player);
    // The mercenary loop later assigns a Mercenary pet to this Player variable, which compiles
    // only because Mercenary is a Player subtype.
    Player pet = (Player) player.getPet();
    if (pet != null) {
      if (pet.isDead())
        hpRecover(pet);
    }
    Model[] models = player.getMerList();
    if (models != null) {
      int length = models.length;
      for (int i = 0; i < length; i++) {
        // Null slots in the mercenary array are skipped, so a partly filled roster is handled.
        Mercenary mer = (Mercenary) models[i];
        if (mer == null)
          continue;
        if (mer.isDead())
          hpRecover(mer);
        pet = (Mercenary) mer.getPet();
        if (pet != null) {
          if (pet.isDead())
            hpRecover(pet);
        }
      }
    }
  }

  /**
   * Runs the end-of-battle steps in a fixed order: HP recovery, then timed-equipment checks and
   * durability in the bag, and checkHPMP last.
   */
  public static void handleMyPlayerDurability(boolean durabilityLoss, boolean isSuccess) {
    Player player = myPlayer;
    if (player == null)
      return;
    handeBattleEndHp(isSuccess);
    PlayerBag bag = player.bag;
    if (bag != null) {
      bag.checkEquipTimeItem();
      bag.handlePlayerDurability(durabilityLoss);
      // checkHPMP runs only when a bag exists, after the bag has updated equipment time and
      // durability.
      player.checkHPMP();
    }
  }

  /**
   * Maps fixed shop IDs to their own actions. It returns false for any unmatched ID, or when the
   * country-name form returns null, so doBrowseShop then treats the ID as a regular shop.
   */
  private static boolean doSpecialShop(short shopID, NPC npc) {
    boolean isSpecial = true;
    if (shopID == 10033) {
      Arena.doEnterArena((byte) 1, true);
    } else if (shopID == 10034) {
      Arena.doEnterArena((byte) 2, true);
    } else if (shopID == 10002) {
      Message msg = GameForm.waitForGameForm(GameForm.createCountryNameForm("Tạo quốc gia ", ""));
      // A cancelled name form yields a null message; returning false here lets doBrowseShop try
      // the regular shop categories for this ID.
      if (msg == null)
        isSpecial = false;
      else
        Country.doCreateCountry(msg.getString());
    } else if (shopID == 10001) {
      doRepairEquip();
    } else if (shopID == 10007) {
      if (SafeLock.doSafeLockVerify())
        GameForm.createSpecialCodeForm("Lấy mật mã ");
    } else if (shopID == 10004) {
      MsgHandler.waitForRequest(MsgHandler.createSetRebornMapMsg(getCurMapID()));
    } else if (shopID == 10005) {
      UIHandler.createEscortRobListUI();
    } else if (shopID == 10006) {
      Mission.doOffLineList(npc);
    } else if (shopID == 10037) {
      UIHandler.createStorageUI((byte) 4, myPlayer);
    } else if (shopID == 12003) {
      UIHandler.createStorageUI((byte) 6, myPlayer);
    } else if (shopID == 12029) {
      doGetWardItem();
    } else if (shopID == 12030) {
      npcid = npc != null ? npc.getId() : 0;
      doGetRandomNpcAward();
    } else if (shopID == 10008) {
      UIHandler.createStorageUI((byte) 0, myPlayer);
    } else if (shopID == 10009) {
      UIHandler.createStorageUI((byte) 1, myPlayer);
    } else if (shopID == 10010) {
      UIHandler.createStorageUI((byte) 2, myPlayer);
    } else if (shopID == 10011) {
      CountryWar.doEnterWar(true);
    } else if (shopID == 10012) {
      Country.doGetWarDeclareInfo();
    } else if (shopID == 10013) {
      CountryWar.doEnterWar(false);
    } else if (shopID == 10014) {
      UIHandler.createCountryArmyUI();
    } else if (shopID == 10015) {
      UIHandler.createWarUnionUI();
    } else if (shopID == 10016) {
      Country.doWinActionInfo();
    } else if (shopID == 10003) {
      UIHandler.createCountryMemberMission(new Country(-1), (byte) 2);
    } else if (shopID == 10017) {
      doPartnerApply();
    } else if (shopID == 10018) {
      doPartnerDel();
    } else if (shopID == 12000) {
      MarryWish.createWishListUI();
    } else if (shopID == 10019) {
      TeamBoss.doEnterTeamBoss();
    } else if (shopID == 10031) {
      ListPlayer.doActorSellList();
    } else if (shopID == 10032) {
      UIHandler.createActorBuyListUI();
    } else if (shopID == 10035) {
      ListPlayer.doOpenQuestion(false, false);
    } else if (shopID == 10036) {
      ListPlayer.doOpenQuestion(true, false);
    } else if (shopID == 10038) {
      ListPlayer.doOpenQuestion(false, true);
    } else if (shopID == 10039) {
      Country.doCountryGetVipItem();
    } else if (shopID > 10039 && shopID < 10040) {
      UIHandler.alertMessage("Phiên bản hiện tại của bạn không hỗ trợ chức năng này, hãy vào giao diện tiêu đề chọn /c00ff00'Update'/p để update phiên bản!");
    } else if (shopID >= 11201 && shopID <= 11500) {
      // the login setting flag is set only while the menu action runs
      GameWorld.setLoginSetting(true, 1 << 17);
      // Every ID in 11201 to 11500 becomes a menu-button action with that same ID, and the flag
      // bit 1 << 17 is set around the call.
      UIAction.doMenuButton(null, shopID, null);
      GameWorld.setLoginSetting(false, 1 << 17);
    } else
      isSpecial = false;
    return isSpecial;
  }

  /**
   * Special shops are handled first. Each regular category then records its ID in the static
   * shopID before opening its UI; the final item-shop fallback leaves the field unchanged.
   */
  public static void doBrowseShop(short shopID, NPC npc) {
    if (!doSpecialShop(shopID, npc)) {
      if (Define.isSoldierShop(shopID)) {
        // The category checks run in order and the first match wins, so an ID accepted by two
        // Define checks opens the earlier one.
        GameWorld.shopID = shopID;
        UIHandler.createMercenaryListUI(myPlayer, (byte) 0);
      } else if (Define.isComposeShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 0);
      } else if (Define.isIntegralShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 1);
      } else if (Define.isArenaShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 2);
      } else if (Define.isSkyArenaShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 3);
      } else if (Define.isPetShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 4);
      } else if (Define.isFurnaceShop(shopID)) {
        GameWorld.shopID = shopID;
        Furnace.doOpenFurnaceShop(shopID);
      } else if (Define.isEnchantShop(shopID) || Define.isEnchantCountryShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 5);
      } else if (Define.isAdvancedShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 6);
      } else if (Define.isGuessGameShop(shopID)) {
        GameWorld.shopID = shopID;
        GuessGame.doGetSimpleGameInfo(shopID);
      } else
        ShopItem.openItemShop(shopID);
    }
  }

  /**
   * Skill-shop type 1 needs the local player to have a pet; without one, only an alert is shown.
   * myPlayer must be non-null here.
   */
  public static final void openShopSkill(short shopID) {
    byte type = Define.getTypeBySkillShopID(shopID);
    // Types other than 1 skip the pet check entirely.
    if (type != 1 || myPlayer.getPet() != null) {
      Object[] infos = getShopSkillList(shopID);
      if (infos != null) {
        Vector skillList = (Vector) infos[0];
        Hashtable levelTable = (Hashtable) infos[1];
        GameWorld.shopID = shopID;
        UIHandler.createSkillShopUI(shopID, skillList, levelTable);
        // Only type 0 shops can show the first-visit alert, and only when doOpenSkillAlert agrees.
        if (type == 0)
          if (doOpenSkillAlert()) {
            UIHandler.alertMessage("Có thể học kỹ năng tăng lực chiến nhân vật!");
            OPEN_SKILLSHOP_ALERT_FIRST = false;
          }
      }
    } else
      UIHandler.alertMessage("Hãy trang bị trân thú rồi tới tiệm kĩ năng trân thú!");
  }

  /**
   * Reads the reply as a short shop ID echo and a signed skill count, then a byte stored in
   * GameCanvas.gAction, then pairs of a skill record and a level byte. It returns {Vector of
   * Skill, Hashtable of skill id to level}, or null on any failure.
   */
  public static Object[] getShopSkillList(int shopID) {
    Object[] infos = null;
    if (MsgHandler.waitForRequest(MsgHandler.createBrowseSkillShop((short) shopID))) {
      Message msg = MsgHandler.getReceiveMsg();
      if (msg != null) {
        // A reply for a different shop is rejected before anything else is read.
        if (msg.getShort() != shopID) {
          UIHandler.alertMessage("ID tiệm kĩ năng không phù hợp ");
          return infos;
        }
        byte skillCount = msg.getByte();
        // A negative count means an error text follows in the message, and that text is shown.
        if (skillCount < 0) {
          UIHandler.errorMessage(msg.getString());
          return infos;
        }
        if (skillCount == 0) {
          UIHandler.alertMessage("Sở kĩ năng không có kĩ năng có thể học ");
          return infos;
        }
        GameCanvas.gAction = msg.getByte();
        Vector skillList = new Vector();
        Hashtable levelTable = new Hashtable();
        for (int i = 0; i < skillCount; i++) {
          Skill skill = Skill.fromShopBytes(msg);
          skillList.addElement(skill);
          byte skillLv = msg.getByte();
          // Duplicate skill IDs keep both entries in the list, but the later level overwrites the
          // earlier one in the table.
          levelTable.put(new Integer(skill.id), new Integer(skillLv));
        }
        infos = new Object[] {skillList, levelTable};
      }
    }
    return infos;
  }

  /**
   * Filters otherModels by type: 1 and 2 pick shop-mode models by shop type 0 or 1, 3 picks team
   * members, 4 picks models in battle, 5 picks models with a photo, 6 picks the rest, 7 picks
   * models sharing the local player's leader, and any other value takes all.
   */
  public static Vector getTypeModel(int type) {
    Vector models = new Vector();
    Enumeration elems = otherModels.elements();
    while (true)
      if (elems.hasMoreElements()) {
        Model m = (Model) elems.nextElement();
        if (m == null)
          continue;
        switch (type) {
          case 1:
            if (m.isShopMode())
              if (!m.isShopMode() || m.getShoptype() == 0)
                models.addElement(m);
            continue;
          case 2:
            if (m.isShopMode())
              if (!m.isShopMode() || 1 == m.getShoptype())
                models.addElement(m);
            continue;
          case 3:
            if (m.isPlayerTeam())
              models.addElement(m);
            continue;
          case 4:
            if (m.isBattleMode())
              models.addElement(m);
            continue;
          case 5:
            if (m.isHasPhoto())
              models.addElement(m);
            continue;
          case 6:
            if (!m.isPlayerTeam() && !m.isShopMode() && !m.isBattleMode())
              models.addElement(m);
            continue;
          case 7:
            // Type 7 reads myPlayer, so it needs a non-null local player, and it returns nothing
            // unless that player is in a team.
            if (myPlayer.isPlayerTeam() && myPlayer.getLeaderID() == m.getLeaderID())
              models.addElement(m);
            continue;
          default:
            models.addElement(m);
            continue;
        }
      } else
        break;
    // Every type except 7 is reordered: shuffled, then sorted by VIP level with robots moved last.
    // Type 7 keeps the enumeration order.
    if (type != 7) {
      // shuffle, then order by VIP level and put robots last
      Vector tempModels = new Vector();
      // Each pass moves one randomly chosen remaining model into tempModels, so tempModels ends as
      // a random ordering of the filtered set.
      for (int i = models.size() - 1; i >= 0; i--) {
        int range = models.size() - 1;
        if (range < 0) {
          models = sortVipModelList(tempModels);
          models = robotModelList(models);
          return models;
        }
        int index = Tool.rand(0, range);
        if (!Tool.isArrayIndexOutOfBounds(index, models)) {
          tempModels.addElement(models.elementAt(index));
          models.removeElementAt(index);
        }
      }
      // The VIP sort keeps equal levels in their shuffled order, so the shuffle still randomizes
      // models within each VIP level.
      models = sortVipModelList(tempModels);
      models = robotModelList(models);
    }
    return models;
  }

  /**
   * Insertion sort by descending VIP level that keeps the input order for equal levels. For
   * example, levels A2, B5, C2 become B5, A2, C2.
   */
  private static final Vector sortVipModelList(Vector vipModels) {
    Vector temp = new Vector(vipModels.size());
    for (int i = 0; i < vipModels.size(); i++) {
      Model model = (Model) vipModels.elementAt(i);
      int count = 0;
      while (count < temp.size()) {
        Model tempModel = (Model) temp.elementAt(count);
        // Only a strictly higher level inserts in front, so a model with an equal level goes after
        // the ones already placed.
        if (model.getVipLevel() > tempModel.getVipLevel()) {
          temp.insertElementAt(model, count);
          break;
        } else
          count++;
      }
      // When no lower level was found, the loop ends at temp.size() and the model is appended at
      // the end.
      if (count == temp.size())
        temp.addElement(model);
    }
    return temp;
  }

  /**
   * Puts humans first and robots last, keeping each group's order; null entries are dropped, and a
   * null or empty input is returned as is.
   */
  private static final Vector robotModelList(Vector vSrc) {
    if (vSrc == null || vSrc.size() <= 0)
      return vSrc;
    Vector models = new Vector();
    Vector human = new Vector();
    Vector robot = new Vector();
    for (int i = 0; i < vSrc.size(); i++) {
      Model model = (Model) vSrc.elementAt(i);
      if (model != null)
        if (!model.isRobot())
          human.addElement(model);
        else
          robot.addElement(model);
    }
    for (int i = 0; i < human.size(); i++) {
      Model model = (Model) human.elementAt(i);
      if (model != null)
        models.addElement(model);
    }
    for (int i = 0; i < robot.size(); i++) {
      Model model = (Model) robot.elementAt(i);
      if (model != null)
        models.addElement(model);
    }
    return models;
  }

  /**
   * Collects the distinct positive set IDs in the list that getSuit has no data for, and queues a
   * single request for all of them.
   */
  public static void doGetItemSuit(Vector itemList) {
    if (itemList == null || itemList.size() <= 0)
      return;
    Hashtable mTable = new Hashtable();
    for (int i = 0; i < itemList.size(); i++) {
      Item item = (Item) itemList.elementAt(i);
      if (item != null) {
        int setId = item.getItemSetID();
        if (setId > 0) {
          short[] v = getSuit(setId);
          // Only sets that getSuit returns null for are requested, and the Hashtable keyed by ID
          // removes duplicates.
          if (v == null) {
            Integer id = new Integer(setId);
            mTable.put(id, id);
          }
        }
      }
    }
    int count = 0;
    if (mTable.size() > 0) {
      byte[] setIDS = new byte[mTable.size()];
      Enumeration elems = mTable.elements();
      while (elems.hasMoreElements()) {
        Integer setID = (Integer) elems.nextElement();
        // Each ID is sent as a single byte through byteValue.
        setIDS[count] = setID.byteValue();
        count++;
      }
      // The request is queued as a sync message rather than awaited, so suit data arrives later
      // and this method returns at once.
      MsgHandler.addSyncMessage(MsgHandler.createGetSuitInfoMsg(setIDS));
      MsgHandler.nextSyncTime = 0;
    }
  }

  /**
   * When fromUI is true, only types 1 and 3 are sent and awaited here. Type 1 then returns before
   * the local handling below, while type 3 falls through to it.
   */
  public static void doLogOutMsg(byte type, boolean fromUI) {
    if (fromUI) {
      Message msg = MsgHandler.createPlayerLoginOutMsg(type);
      switch (type) {
        case 1:
          MsgHandler.waitForRequest(msg);
          return;
        case 3:
          MsgHandler.waitForRequest(msg);
        default:
          break;
      }
    }
    // Types 1 and 4 refresh the player list, and types 3 and 5 close all UI, drop the socket and
    // change stage. Other types do nothing here.
    switch (type) {
      case 1:
      case 4:
        UIAction.doPlayerListUIMsg();
        break;
      case 5:
      case 3:
        UIHandler.closeAllUI();
        MsgHandler.closeSocketConnection();
        changeStage(GameCanvas.STAGE_MAIN_MENU);
        break;
    }
  }

/*
 * Holds the client's static session data and runs the request flows that act on it. Most methods
 * check local state first, sometimes ask the player through a blocking form or a confirmation
 * dialog, then send a Message with MsgHandler.waitForRequest. When the request succeeds they read
 * the reply from MsgHandler.getReceiveMsg and update myPlayer, shopList, the saved credentials or
 * the UI. The login and tourist flows must open the login server and pass the edition check before
 * any other request. The stall methods share shopList as the local list of items staged for sale.
 * playerEventList keeps events newest first and is pruned by refreshPlayerEvent.
 */
	/**
	 * Set from the tourist account reply in doTourist.
	 */
	
	/**
	 * Holds items staged for the player's stall. It stays null until the first doStallUpItem, and
	 * doStallUpItem refuses new items once it holds 30.
	 */
	/**
	 * Read from the tourist account reply, right after the credentials.
	 */

	/**
	 * Confirmed credentials. They are written only after the server accepts a register or login
	 * request, or from the tourist reply, and are then persisted through GameStore.saveSystem.
	 */

	/**
	 * Values entered in the account forms. doLoginServer sends them for registration and login,
	 * and copies them into the confirmed fields only after the server accepts.
	 */

	/**
	 * Most methods here return early or refuse to act while this is null.
	 */
	/**
	 * Newest entry first, capped at 20 by addPlayerEvent.
	 */

	/**
	 * Returns true whenever the request completes and a reply arrives, even if the reply's boolean
	 * is false. The alert appears only when that boolean is true.
	 */
	public static boolean doSpecialCode(String number) {
		Message message = MsgHandler.createSpecialCodeMsg(number);
		if (MsgHandler.waitForRequest(message)) {
			message = MsgHandler.getReceiveMsg();
			if (message == null) {
				return false;
			}
			if (message.getBoolean()) {
				UIHandler.alertMessage("Thao tác thành công, hãy vào hòm thư nhận thưởng!");
			}
			return true;
		}
		return false;
	}

	/**
	 * The first repairEquip call, with true, yields the cost shown in the dialog. After the server
	 * replies, the call with false applies the repair locally. Both the local calls and message
	 * 12019 pass -1 as the target.
	 */
	public static void doRepairEquip() {
		if (myPlayer == null) {
			return;
		}
		int selected = UIHandler.waitForTwiceSureUI("Sửa trang bị", Utilities.manageString(
				"Sửa mọi trang bị trên người cần %U, sửa không?",
				PowerString.makeColorString((PlayerBag.repairEquip(myPlayer, (short)-1, true)) + Model.getMoneyText(13), 0xff0000)));
		// 20 means the confirmation was cancelled
		if (selected == 20) {
			return;
		}
		Message message = new Message(12019);
		message.putShort((short)-1);
		if (MsgHandler.waitForRequest(message)) {
			message = MsgHandler.getReceiveMsg();
			if (message == null) {
				return;
			}
			// The reply value replaces the money balance of type 13 outright, so the client adopts
			// the server's figure instead of subtracting the cost itself.
			int value = message.getInt();
			myPlayer.setMoneyByType(13, value);
			PlayerBag.repairEquip(myPlayer, (short)-1, false);
			UIHandler.updateWorldIconPoint();
			UIHandler.alertMessage("Sửa mọi trangbị thành công!");
		}
	}
 
	/**
	 * Returns false only when there is no player. A blocked sort during stall mode, or a failed
	 * request, still returns true, and the bag UI is refreshed only after a successful request.
	 */
	public static boolean doSortBag(UIHandler handler) {
		if (myPlayer == null) {
			return false;
		}
		if (myPlayer.isShopMode()) {
			UIHandler.alertMessage("Đang bày bán không thể sắp xếp túi ");
			return true;
		}
		boolean result = MsgHandler.waitForRequest(MsgHandler.createBagSortMsg());
		if (result) {
			UIHandler.updateDataToMyPlayerBag(handler, myPlayer);
		}
		return true;
	}

	/**
	 * Checks run in this order: safe-lock verification, arguments, player, escort status, bound
	 * item, then the 30-item stall cap. Nothing is sent to the server here; the item is only
	 * staged in shopList.
	 */
	public static boolean doStallUpItem(Item item, UIHandler handler) {
		if (!SafeLock.doSafeLockVerify()) {
			return false;
		}
		if (item == null || handler == null) {
			return false;
		}
		Player player = myPlayer;
		if (player == null) {
			return false;
		}
		if (GameCanvas.isEscortStatus()) {
			UIHandler.alertMessage("Vật phẩm đang áp tiêu không thể bày bán!");
			return false;
		}
		if (item.isBinded()) {
			UIHandler.alertMessage("Vật phẩm khóa không thể bày bán!");
			return false;
		}
		if (shopList != null && shopList.size() >= 30) {
			UIHandler.alertMessage("Vật phẩm đăng bày bán đã đầy!");
			return false;
		}
		// 262144: enchant shop mode
		boolean isEnchantShop = handler.isStatusFlag(262144); 
		// Pre-fills the form with the item's price, using at least 1, along with its quantity and
		// powerValue1.
		Message message = GameForm.waitForGameForm(GameForm.createPlayerShopSellForm(
							item.price > 0 ? item.price : 1, item.quantity, isEnchantShop, item.powerValue1));
		if (message == null) {
			return false;
		}
		int type = message.getInt();
		int price = message.getInt();
		int quantity = message.getInt();
		// Caps the quantity from the form at what the bag item actually holds.
		if (quantity > item.quantity) {
			quantity = item.quantity;
		}
		if (isEnchantShop) {
			// Every staged item counts powerValue1 times its quantity, with a quantity of 0 or 1
			// counted as 1. Example: staged items of 5×3 and 10×1 total 25, so adding powerValue1
			// 4 with quantity 2 needs an enchant value of at least 33.
			int count = quantity > 1 ? quantity : 1;
			int totalMyEnpowerPoint = 0;
			if (shopList != null) {
				for (int i = 0; i < shopList.size(); i++) {
					Item sItem = (Item) shopList.elementAt(i);
					if (sItem == null) {
						continue;
					}
					totalMyEnpowerPoint += sItem.powerValue1 * (sItem.quantity > 1 ? sItem.quantity : 1); 
				}
			}
			if (player.getEnchantValue() < (totalMyEnpowerPoint + (item.powerValue1 * count))) {
				UIHandler.alertMessage("Treo bán thất bại! Điểm Phụ Ma không đủ.");
				return false;
			}
		}
		if (shopList == null) {
			shopList = new Vector();
		}
		// The stall entry is a new ShopItem copied from the bag item. The bag item itself is only
		// marked as selling.
		ShopItem sItem = new ShopItem();
		item.setItemDataTo(sItem);
		item.setVarItemDataTo(sItem);
		sItem.quantity = (short) quantity;
		// Only types 11 and 13 set a price field here; any other type sets none.
		if (type == 11) {
			sItem.money1 = price;
		} else if (type == 13) {
			sItem.money3 = price;
		}
		shopList.addElement(sItem); 
		item.setSelling(true);
		return true; 
	}

	/**
	 * Removes the entry from shopList and clears the selling flag on whichever bag item now sits
	 * at the same slotPos. Returns true for any non-null item.
	 */
	public static boolean doStallDownItem(Item item) {
		if (item == null) {
			return false;
		}
		if (shopList != null) {
			shopList.removeElement(item);
		}
		if (myPlayer != null && myPlayer.bag != null) {
			Item bagItem = myPlayer.bag.getItem(item.slotPos);
			if (bagItem != null) {
				bagItem.setSelling(false);
			}
		}
		return true;
	}

	public static boolean doStallChangePrice(Item item) {
		if (item == null || !(item instanceof ShopItem)) {
			return false;
		}
		Message message = GameForm.waitForGameForm(
				GameForm.createPlayerShopPriceForm(
					((ShopItem) item).getMoneyIconIndex(),
					((ShopItem) item).getPrice()));
		if (message == null) {
			return false;
		}
		int type = message.getInt();
		int price = message.getInt();
		((ShopItem) item).money1 = 0;
		((ShopItem) item).money2 = 0;
		((ShopItem) item).money3 = 0;
		switch (type) {
			case 11:
				((ShopItem) item).money1 = price;
				break;
			case 12:
				((ShopItem) item).money2 = price;
				break;
			case 13:
				((ShopItem) item).money3 = price;
				break;
		}
		return true;
	}

	public static boolean doStallStart(UIHandler handler) {
		if (!SafeLock.doSafeLockVerify()) {
			return false;
		}
		if (myPlayer.isShopMode()) {
			return false;
		}
		if (GameCanvas.isEscortStatus()) {
			UIHandler.alertMessage("Vật phẩm đang áp tiêu không thể bày bán!");
			return false;
		}
		// A stall can start only after doStallUpItem has staged at least one item.
		if (shopList == null || shopList.isEmpty()) {
			UIHandler.alertMessage(GameText.getText(83), "Hãy chọn vật phẩm treo bán rồi mở bày bán!");
			return false;
		}
		// The shop name form is pre-filled from the player's name.
		Message message = GameForm.waitForGameForm(
				GameForm.createPlayerShopNameForm(Utilities.manageString("%U", myPlayer.getName())));
		if (message == null) {
			return false;
		}
		String name = message.getString();
		boolean isEnchantShop = handler.isStatusFlag(262144);
		boolean result = ShopItem.doPlayerShopStartMsg(name, myPlayer, isEnchantShop);
		if (result && (handler != null)) {
			// Layer action 50 is also sent by doStallEnd after it succeeds.
			handler.notifyLayerAction(50);
		}
		return result;
	}

	public static boolean doStallEnd(UIHandler handler) {
		Player player = myPlayer;
		if (player == null) {
			return false;
		}
		Message message = null;
		// shop type 0: normal shop, 1: enchant shop
		if (player.getShoptype() == 0) {
			message = MsgHandler.createPlayerShopEndMsg();
		} else if (1 == player.getShoptype()) {
			message = MsgHandler.createPlayerEnchantShopEndMsg();
		}
		if (message == null) {
			return false;
		}
		if (MsgHandler.waitForRequest(message)) {
			if (handler != null) {
				handler.notifyLayerAction(50);
			}
			return true;
		}
		return false;
	}
 
	public static boolean doStallRecord() {
		if (myPlayer == null) {
			return false;
		}
		if (!myPlayer.isShopMode()) {
			UIHandler.alertMessage("Mi không trong trạng thái bày bán ");
			return false;
		}
		Message message = null;
		if (myPlayer.getShoptype() == 0) {
			message = MsgHandler.createPlayerShopRecordMsg();
		} else if (1 == myPlayer.getShoptype()) {
			message = MsgHandler.createPlayerEnchantShopRecordMsg();
		}
		if (message == null) {
			return false;
		}
		if (MsgHandler.waitForRequest(message)) {
			message = MsgHandler.getReceiveMsg();
			if (message == null) {
				return false;
			}
			// showPlayerShopRecordMsg reads its part of the reply first. The extra int for an
			// enchant shop is read after it, so this order must match the reply layout.
			String text = MsgHandler.showPlayerShopRecordMsg(message);
			if (1 == myPlayer.getShoptype()) {
				int addPoint = message.getInt();
				if (addPoint > 0) {
					text += Utilities.manageString("Phụ Ma tốn: %U", String.valueOf(addPoint));
				}
			}
			// An empty record is replaced with a fixed message before the alert is shown.
			if (Tool.isNullText(text)) {
				text = "Vật phẩm tiệm của mi vẫn chưa bán!";
			}
			UIHandler.alertMessage(GameText.getText(98), text, 20, true);
			return true;
		}
		return false;
	}

	public static boolean doStallBuy(Item item, UIHandler handler) {
		if (!SafeLock.doSafeLockVerify()) {
			return false;
		}
		if (item == null || handler == null) {
			return false;
		}
		int quantity = 1;
		// The quantity form appears only when more than one unit is on offer; otherwise one unit
		// is bought.
		if (item.quantity > 1) {
			Message message = GameForm.waitForGameForm(GameForm.createPlayerShopBuyForm(item.name, item.quantity));
			if (message == null) {
				return false; 
			}
			quantity = message.getInt();
		}
		if (item instanceof ShopItem) {
			// Totals are unit prices times quantity. Example: money1 of 20 with quantity 3 gives
			// 60, which reaches the threshold of 40 below and triggers the confirmation dialog.
			int money1 = quantity * ((ShopItem) item).money1;
			int money2 = quantity * ((ShopItem) item).money2;
			int money3 = quantity * ((ShopItem) item).money3;
			if (!Model.checkEnoughMoney(money1, money2, money3)) {
				return false;
			}
			// Only a money1 total of 40 or more asks for confirmation; cheaper purchases go
			// straight to the request.
			if (money1 >= 40) {
				StringBuffer buffer = new StringBuffer();
				if (money1 > 0) {
					buffer.append("KNB" + money1);
				}
				if (money2 > 0) {
					buffer.append(" Lá" + money2);
				}
				if (money3 > 0) {
					buffer.append(" Bạc" + money3);
				}
				int ret = UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities.manageString(
								"Mua/cFFFF00%U/p cái, cần tiêu hao /cff0000%U/p , đồng ý không?",
								new String[]{
									item.name + " " + quantity, buffer.toString()}), 3);
				if (ret == 20) {
					return false;
				}
			}
		}
		UIObject uiObj = (UIObject) handler.getObj();
		if (uiObj == null) {
			return false;
		}
		Vector itemVector = uiObj.getPageObjList();
		if (!ShopItem.doPlayerShopBuyMsg(uiObj.getModel(), item, quantity)) {
			return false;
		}
		// The local listing shrinks only after the server accepts the purchase. The entry is
		// removed from the page list once its quantity reaches zero, and layer action 108 then
		// refreshes the view.
		item.quantity -= quantity;
		if (item.quantity <= 0) {
			itemVector.removeElement(item);
		}
		UIHandler.alertMessage(Utilities.manageString("Mua được vật phẩm bày bán %U", item.getNameInfo() + GameText.getText(64) + quantity));
		handler.notifyLayerAction(108);
		return true;
	}

	/**
	 * Requests pet details in mode 1, keyed by the stall owner's model id and the item's slotPos.
	 * The info UI opens only if the request succeeds.
	 */
	public static boolean doStallPetDetail(Item item, UIHandler handler) {
		if (item == null || handler == null) {
			return false;
		}
		UIObject uiObj = handler.getUIObject();
		if (uiObj == null) {
			return false;
		}
		Model model = uiObj.getModel();
		if (model == null) {
			return false;
		}
		MyPet myPet = new MyPet(null);
		myPet.petItem = item;
		if (MyPet.doPetInfoMsg(myPet, 1,
				new Object[]{new Integer(model.getId()), new Short(item.slotPos)})) {
			UIHandler.createPetInfoUI(myPet, handler);
			return true;
		}
		return false;
	}

	/**
	 * Only a ShopItem is handled. It is looked up in mode 2 by its goodId.
	 */
	public static boolean doGoodPetDetail(Item item, UIHandler handler) {
		if (item == null) {
			return false;
		}
		if (item instanceof ShopItem) {
			MyPet myPet = new MyPet(null);
			myPet.petItem = item;
			if (MyPet.doPetInfoMsg(myPet, 2,
					new Object[]{new Long(((ShopItem) item).goodId)})) {
				UIHandler.createPetInfoUI(myPet, handler);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Reuses an already open login connection, and the result of the check is ignored.
	 */
	public static void doVesionCheck() {
		if (!MsgHandler.isOpenLoginConn()) {
			if (!MsgHandler.openLoginServer()) {
				UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
				return;
			}
		}
		Message message = MsgHandler.createCheckEditionMsg((byte) 1);
		MsgHandler.waitForRequest(message);
	}

	/**
	 * Steps run in order: open the login server, check the edition, auto-create an account, fetch
	 * the player list for the first line of the returned server info, create an actor with the
	 * given sex and party, then enter the game with the new player id. Any failed step stops the
	 * flow.
	 */
	public static void doTourist(int sex, int party) {
		if (!MsgHandler.openLoginServer()) {
			UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
			return;
		}
		Message message = MsgHandler.createCheckEditionMsg((byte) 0);
		if (!MsgHandler.waitForRequest(message)) {
			return;
		}
		message = MsgHandler.createAutoCreatePlayer();
		if (MsgHandler.waitForRequest(message)) { 
			message = MsgHandler.getReceiveMsg();
			if (message == null) {
				return;
			}
			byte errorId = message.getByte();
			if (errorId < 0) {
				// The error string is read before the image bytes because that is the reply order,
				// even when the image check follows.
				String error = message.getString();
				// -13: image verification required
				if (errorId == -13) { 
					byte[] imgdata = message.getBytes();
					doImgCheckLogin(imgdata, (byte) 3);
				} else {
					UIHandler.alertMessage(error);
				}
				return;
			}
			// Success fields must be read in exactly this order: username, password, ukey,
			// sessionID, photo address, then the server info.
			username = message.getString(); 
			password = message.getString(); 
			tempUsername = username;
			tempPassword = password;
			ukey = message.getLong();
			sessionID = message.getInt();
			MsgHandler.PHOTO_IP = message.getString(); 
			ServerInfo serverInfo = ServerInfo.fromTouristBytes(message);
			GameStore.saveSystem();
			if (!UIAction.doPlayerListMsg(null, (ServerInfo) serverInfo.lineList.elementAt(0), false)) {
				return;
			}
			message = MsgHandler.createAutoCreateActor(sex, party);
			if (MsgHandler.waitForRequest(message)) {
				message = MsgHandler.getReceiveMsg();
				if (message == null) {
					return;
				}
				int playerId = message.getInt();
				ListPlayer listPlayer = new ListPlayer();
				listPlayer.setId(playerId);
				UIAction.doPlayerListEnterGame(listPlayer);
			}
		}
	}
  
	/**
	 * Snapshots the temp fields into locals. For login type 1 it first registers and saves them,
	 * then logs in with the temp values. On success it saves the credentials again, sets the
	 * animation file path and requests the area line list.
	 */
	public static void doLoginServer(byte loginType) {
		if (!MsgHandler.openLoginServer()) { 
			UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
			return;
		}
		MsgHandler.loadingText = "Kết nối server...";
		Message message = MsgHandler.createCheckEditionMsg((byte) 0);
		if (!MsgHandler.waitForRequest(message)) {
			return; 
		}
		String username = tempUsername;
		String password = tempPassword;
		String phoneNumber = tempPhoneNumber;
		String realName = tempRealName;
		String IDCard = tempIDCard;
		int invite = tempInvite;
		// login type 1: register before logging in
		if (loginType == 1) {
			message = MsgHandler.createUserRegisterMsg(username, password, phoneNumber, realName, IDCard, invite);
			if (!MsgHandler.waitForRequest(message)) {
				return; 
			}
			GameWorld.username = username;
			GameWorld.password = password;
			GameWorld.phoneNumber = phoneNumber;
			GameStore.saveSystem();
		}
		MsgHandler.loadingText = "Đang đăng nhập...";
		message = MsgHandler.createUserLoginMsg(tempUsername, tempPassword);
		if (MsgHandler.waitForRequest(message)) {
			GameWorld.username = username;
			GameWorld.password = password;
			GameWorld.phoneNumber = phoneNumber;
			GameStore.saveSystem();
			AniResourceSave.strAniFilePath = com.belteria.common.Tool.doCheckHasFold(false);
			MsgHandler.loadingText = "Tải danh sách server...";
			message = MsgHandler.createAreaLineListMsg();
			if (MsgHandler.waitForRequest(message)) {
				// login type 2: go straight to the player list of the last server
				if (loginType == 2) {
					if (UIAction.doPlayerListMsg(null, ServerInfo.getLastServerInfo(), true)) {
						return;
					}
				}
				// Stage 8 is reached after the line list loads. This covers any login type other
				// than 2, and also type 2 when opening the last server's player list fails.
				GameWorld.changeStage(GameCanvas.STAGE_GAME_AREA_LINE);
				return;
			}
		}
	}

	/**
	 * Always updates the actor's tab status. The world icons are refreshed only for statuses 8192,
	 * 16384 and 32768.
	 */
	public static void setModelSetting(Model actor, int petStatus, boolean b) {
		if (actor == null) {
			return;
		}
		actor.setTabStatus(b, petStatus);
		switch (petStatus) {
			case 8192:
			case 16384:
			case 32768:
				UIHandler.updateWorldIconPoint();
				break;
		}
	}

	/**
	 * Skipped for members and during escort, and also when arg is true while the player is
	 * auto-moving. Otherwise it shows the first completed one-key mission not yet shown and marks
	 * it shown, so each mission triggers the view only once. The break limits this to one mission
	 * per call.
	 */
	public static void checkOneKeyMissionFinish(boolean arg) {
		Player player = myPlayer;
		if (player == null || player.isMember()
				|| (arg && player.isAutoMove()) || GameCanvas.isEscortStatus()) {
			return;
		}
		Mission[] missionList = player.missionList;
		if (missionList == null) {
			return;
		}
		for (Mission p : missionList) {
			if (p == null) {
				continue;
			}
			if (!p.isOneKeyMission()) {
				continue;
			}
			if (p.isOneKeyShow()) {
				continue;
			}
			if (!p.isComplete(player)) {
				continue;
			}
			p.setOneKeySHow();
			UIHandler.closeAllUI();
			// When arg is false, the queued auto-move path is dropped before the mission view
			// opens.
			if (!arg) {
				player.clearAutoMoveList();
			}
			NPC.doMissionInfoView(player, p, null, (byte) 13);
			break;
		}
	}

	public static int[] getMoneyArrayValue(int[] tab) {
		return getMoneyArrayValue(tab, Integer.MAX_VALUE);
	}

	/**
	 * Returns a three-slot array for money types 11, 12 and 13. Only the slot named by tab[0] is
	 * filled, using Tool.sumValue with 0 as the start value and bounds 0 and maxValue. An unknown
	 * type gives all zeros, and a null or short tab gives null.
	 */
	public static int[] getMoneyArrayValue(int[] tab, int maxValue) {
		if (tab == null || tab.length < 2) {
			return null;
		}
		int[] array = new int[3];
		switch (tab[0]) {
			case 11:
				array[0] = Tool.sumValue(array[0], tab[1], 0, maxValue);
				break;
			case 12:
				array[1] = Tool.sumValue(array[1], tab[1], 0, maxValue);
				break;
			case 13:
				array[2] = Tool.sumValue(array[2], tab[1], 0, maxValue);
				break;
		}
		return array;
	}

	public static boolean isNewPlayerEvent() {
		return playerEventList != null && !playerEventList.isEmpty();
	}

	public static boolean isConsumerAccumulated() {
		return true;
	}

	/**
	 * True when doModifyTourist(false, true) holds, or when any stored event has a byte0 other
	 * than 100.
	 */
	public static boolean isShowPlayerEvent() {
		if (doModifyTourist(false, true)) {
			return true;
		}
		if (!isNewPlayerEvent()) {
			return false;
		}
		for (int i = 0; i < playerEventList.size(); i++) {
			ObjectData data = (ObjectData) playerEventList.elementAt(i);
			if (data == null) {
				continue;
			}
			if (data.byte0 != 100) {
				return true;
			}
		}
		return false;
	}

	public static void addPlayerEvent(ObjectData data) {
		if (data == null) {
			return;
		}
		if (playerEventList == null) {
			playerEventList = new Vector();
		}
		// Drops entries from the tail until at most 19 remain, so after the insert at the front
		// the list holds 20 with the oldest gone.
		while (playerEventList.size() >= 20) {
			playerEventList.removeElementAt(20 - 1);
		}
		playerEventList.insertElementAt(data, 0);
		UIHandler.updateWorldIconPoint();
	}

	public static void refreshPlayerEvent() {
		// Clears the type -1 entry before the tourist condition is checked again, so repeated
		// refreshes do not stack the generated entry.
		removePlayerEvent(-1);
		if (doModifyTourist(false, true)) {
			// The generated entry expires one day from now, since 1000*60*60*24 milliseconds is
			// 86,400,000 ms.
			addPlayerEvent(ObjectData.fromPlayerEventBytes(-1, 0, (byte) 101, System.currentTimeMillis() + 1000 * 60 * 60 * 24, "Khách (Đề cử) ", "Sửa thông tin tài khoản ", "", ""));
		}
		// Walks backwards so removals do not shift entries that have not been visited yet. It
		// drops null entries, entries whose long0 is already past, and types 1 to 3 whose int1 no
		// longer resolves through getModel.
		for (int i = playerEventList.size() - 1; i >= 0; i--) {
			ObjectData data = (ObjectData) playerEventList.elementAt(i);
			if (data == null) {
				playerEventList.removeElementAt(i);
			} else if (System.currentTimeMillis() > data.long0) {
				playerEventList.removeElement(data);
			} else {
				switch (data.byte0) {
					case 1:
					case 2:
					case 3:
						if (getModel(data.int1) == null) {
							playerEventList.removeElement(data);
						}
						break;
				}
			}
		}
	}

	/**
	 * Removes only the first entry whose int0 matches. A missing or null list does nothing.
	 */
	public static void removePlayerEvent(int eventType) {
		for (int i = 0; playerEventList != null && i < playerEventList.size(); i++) {
			ObjectData data = (ObjectData) playerEventList.elementAt(i);
			if (data != null && data.int0 == eventType) {
				playerEventList.removeElement(data);
				break;
			}
		}
	}

/*
 * Static helpers that run account and character flows for the local player. Each flow opens a form
 * or confirmation dialog and blocks on its answer, sends a request through MsgHandler and waits
 * for the reply. It then reads the reply's fields in order, updates the shared static credentials,
 * saves them through GameStore and shows an alert. Tourist status is checked at two levels, the
 * character name and the account name, and checkTourist and doModifyTourist steer such players to
 * rename menus. Flows usable outside a game session first make sure the login connection is open.
 */
    
    /**
     * Passed to GameCanvas.quitGameAndGoUrl when the player confirms quitting.
     */
    /**
     * Credentials of the current session. They are read when building rename and bind requests,
     * rewritten after a successful account change, and saved through GameStore.saveSystem.
     */
    /**
     * The temp copies are set equal to the main fields after each successful change, just before
     * saving.
     */
    /**
     * Extra text that a rejection with code -4 carries in the account rename and password change
     * replies.
     */
    /**
     * The local player; flows that read its name, level, bag or status bits return early or alert
     * when it is null.
     */

    // 关联飞行
    public static void doRelationFlyAction(Model _model)
    {
        // A missing bag also aborts, because a successful fly consumes a bag item.
        if (_model == null || myPlayer == null || myPlayer.bag == null)
            return;
        // Flying to the partner is delegated to doPartnerFly and skips the safe lock check and the
        // item request.
        if (myPlayer.partnerId == _model.getId())
        {
            doPartnerFly();
        }
        else
        {
            // The safe lock must be verified before any request that spends an item.
            if (!SafeLock.doSafeLockVerify())
                return;
            Message _request = MsgHandler.createRelationFly(_model.getId());
            // Uses the wait overload with two extra numeric arguments rather than the default one
            // used elsewhere.
            if (!MsgHandler.waitForRequest(_request, 90, 180))
                return;
            Message _receive = MsgHandler.getReceiveMsg();
            if (_receive == null)
                return;
            // Reply layout: a short bag position, then either error text when it is negative, or a
            // move type byte and its payload.
            short bag_pos = _receive.getShort();
            if (bag_pos < 0)
            {
                UIHandler.alertMessage(_receive.getString());
                return;
            }
            // The bag slot to empty comes from the server reply, and exactly one item is removed
            // there.
            myPlayer.bag.removeBagItemByPos(bag_pos, 1);
            UIHandler.closeAllUI();
            byte move_type = _receive.getByte();
            // Type 1 carries two bytes passed in read order to setPosition; type 2 is handed to
            // the data block handler; any other type moves nothing but still shows the success
            // text.
            if (move_type == 1)
                myPlayer.setPosition(_receive.getByte(), _receive.getByte());
            else if (move_type == 2)
                MsgHandler.processDataBlockFlagMsg(_receive);
            GameCanvas.setWorldShowMsg(GameText.getText(15),
                                       "Dịch chuyển thành công");
        }
    }
    //    退出游戏
    public static void doQuitGame()
    {
        // A confirm result of 20 cancels; every other result quits.
        if (UIHandler.waitForTwiceSureUI("Rời game", "Đồng ý thoát game không?", 3) == 20)
            return;
        GameCanvas.quitGameAndGoUrl(quitUrl);
    }

    /**
     * A character counts as a tourist when its name starts with "Khách"; a name that
     * Tool.isNullText rejects never does.
     */
    public static boolean isTouristActorName(String actor_name)
    {
        return Tool.isNullText(actor_name)?false:actor_name.startsWith("Khách");
    }
    
    /**
     * An account counts as a tourist when its lowercased name starts with "gd" and the rest passes
     * Tool.isNumberString, e.g. "GD123" gives "gd123" and then "123"; any exception from these
     * checks yields false.
     */
    public static boolean isTouristPlayerName(String account_name)
    {
        try
        {
            return !Tool.isNullText(account_name) &&
                account_name.toLowerCase().startsWith("gd") &&
                    Tool.isNumberString(account_name.toLowerCase().
                        substring("gd".length()));
        } catch (Exception e)
        {
            return false;
        }
    }
    
    // 游客检查（提示注册）
    public static boolean checkTourist()
    {
        // Detects tourists without showing a menu first. It returns true for any tourist so the
        // caller stops its action; the rename menu is shown only if the register prompt does not
        // return 20.
        if (doModifyTourist(false, false))
        {
            if (UIHandler.waitForTwiceSureUI("Khách đăng kí ", "Tài khoản khách không thể thao tác chức năng này, hãy đăng kí xong rồi thực hiện, đăng kí không?", 3) == 20)
            {
                return true;
            }
            doModifyTourist(true, false);
            return true;
        }
        return false;
    }
    
    // 游客修改提示
    public static boolean doModifyTourist(boolean show_menu, boolean is_level_more)
    {
        // The character check runs before the account check, and true means either one matched.
        // With is_level_more set, a player below level 1 returns false before both checks.
        String name = "";
        if (myPlayer != null)
        {
            name = myPlayer.getName();
            if (is_level_more && myPlayer.getLevel() < 1)
                return false;
        }
        if (isTouristActorName(name))
        {
            // The menu offers action 11254 or cancel (-1) in a window of type 15.
            if (show_menu)
            {
                UIHandler.closeAllUI();
                String info = Utilities.manageString("Chào %U, hãy sửa thông tin nhân vật sẽ nhận được phần thưởng phong phú!", myPlayer.getName());
                Vector data1 = new Vector();
                Vector data2 = new Vector();
                Tool.addChoiceMenu(data1, "Sửa thông tin nhân vật", data2, 11254);
                Tool.addChoiceMenu(data1, GameText.getText(4), data2, -1);
                UIHandler.createAreaMessageWin(info, Tool.getStringArrayByVector(data1), data2,
                                         UIAction.getUIActionInstance(), (byte)15, null);
            }
            return true;
        }
        // The account check uses the saved username, not the player object, so it also works when
        // myPlayer is null.
        name = username;
        if (isTouristPlayerName(name))
        {
            // If UIHandler.getUIByType(15, 16) finds an open window, no second menu is opened, but
            // the result is still true.
            if (UIHandler.getUIByType(15, 16) != null)
                return true;
            if (show_menu)
            {
                // All UI is closed first only while GameCanvas.gStage is 20.
                if (GameCanvas.gStage == GameCanvas.STAGE_WORLD)
                    UIHandler.closeAllUI();
                String info = Utilities.manageString("Tài khoản %U, hãy sửa thông tin tài khoản!", name);
                Vector data1 = new Vector();
                Vector data2 = new Vector();
                Tool.addChoiceMenu(data1, "Sửa thông tin tài khoản ", data2, 11255);
                Tool.addChoiceMenu(data1, GameText.getText(4), data2, -1);
                UIHandler.createAreaMessageWin(info, Tool.getStringArrayByVector(data1), data2,
                                         UIAction.getUIActionInstance(), (byte)16, null);
            }
            return true;
        }
        return false;
    }
    
    // 修改角色名（游客免费）
    public static boolean doModifyActorName()
    {
        // The free variant passes -1 as the bag position, since no item is consumed.
        return doModifyActorName(true, -1);
    }
    
    // 修改角色名（游客免费或使用背包道具）
    public static boolean doModifyActorName(boolean is_free, int bag_pos)
    {
        if (myPlayer == null)
        {
            UIHandler.alertMessage("Hãy đăng nhập vào game!");
            return false;
        }
        String _name = myPlayer.getName();
        // A free rename is allowed only for tourist-named characters; an item rename works for any
        // character.
        if (is_free && !isTouristActorName(_name))
            return false;
        // The form's reply holds the new name as its first string; a cancelled form or blank name
        // ends the flow.
        Message _message = GameForm.waitForGameForm(GameForm.createModifyActorName(""));
        if (_message == null)
            return false;
        _name = _message.getString();
        if (Tool.isNullText(_name))
            return false;
        // Both request kinds carry the new name; only the item version also sends the bag slot.
        Message _request = is_free ? MsgHandler.createModifyActorName(_name) :
                                     MsgHandler.createModifyActorNameByItem(_name, bag_pos);
        if (!MsgHandler.waitForRequest(_request))
            return false;
        Message _receive = MsgHandler.getReceiveMsg();
        if (_receive == null)
            return false;
        byte ret_code = _receive.getByte();
        // A negative code shows the server's error text; in free mode the error window is also
        // tagged with subtype 101.
        if (ret_code < 0)
        {
            UIHandler _ui = UIHandler.errorMessage(_receive.getString());
            if (!is_free)
                return false;
            _ui.setSubType((short)101);
            return false;
        }
        // The local name changes only after the server accepts it.
        myPlayer.setName(_name);
        if (is_free)
        {
            StringBuffer up_level_msg = new StringBuffer();
            // Code 1 means level-up data follows, and its text is appended to the success message.
            if (ret_code == 1)
                MsgHandler.processUpLevelMsg(_receive, myPlayer, up_level_msg);
            _name = "Sửa thông tin nhân vật thành công!\n" + up_level_msg.toString();
            // Re-runs the tourist check with menus shown, so an account that is still a tourist
            // account is offered the account-edit menu next.
            doModifyTourist(true, false);
            UIHandler.alertMessage(_name);
        }
        else
        {
            // In item mode the item is removed only after success, at the slot the caller
            // supplied.
            if (myPlayer.bag != null)
                    myPlayer.bag.removeBagItemByPos((short)bag_pos, 1);
            UIHandler.alertMessage("Sửa thông tin nhân vật thành công!");
        }
        return true;
    }
    
    // 修改账号（游客）
    public static void doModifyPlayerName()
    {
        // The old credentials are kept because the request needs both the old and the new pair.
        String _name = username;
        String _password = password;
        if (!isTouristPlayerName(_name))
            return;
        Message _message = GameForm.waitForGameForm(GameForm.createModifyPlayerName("",
                                                                              ""));
        if (_message == null)
            return;
        String new_name = _message.getString();
        String new_password = _message.getString();
        if (Tool.isNullText(new_name) || Tool.isNullText(new_password))
            return;
        Message _request = MsgHandler.createModifyPlayerName(_name, _password, new_name, new_password);
        if (!MsgHandler.waitForRequest(_request))
            return;
        Message _receive = MsgHandler.getReceiveMsg();
        if (_receive == null)
            return;
        byte ret_code = _receive.getByte();
        if (ret_code < 0)
        {
            // Code -4 carries a second string after the error text, kept in tempChangeNameInfo.
            UIHandler.errorMessage(_receive.getString()).setSubType((short)102);
            if (ret_code == -4)
                tempChangeNameInfo = _receive.getString();
            return;
        }
        // Main and temp credentials are updated together, then saved so the next login uses the
        // new pair.
        username = new_name;
        password = new_password;
        tempUsername = username;
        tempPassword = password;
        GameStore.saveSystem();
        UIHandler.alertMessage("Sửa thông tin tài khoản thành công!");
    }
    
    // 绑定手机号（或邮箱）
    public static boolean doBindTelephone(boolean isBindPhone)
    {
        // Phone binding first sends 10011 with sub-byte 4; a reply byte of 2 ends the flow with
        // the server's text and a true result, before any form opens.
        if (isBindPhone)
        {
            Message _request = new Message(10011);
            _request.putByte((byte)4);
            if (!MsgHandler.waitForRequest(_request))
                return false;
            Message _receive = MsgHandler.getReceiveMsg();
            if (_receive == null)
                return false;
            if (_receive.getByte() == 2)
            {
                UIHandler.alertMessage(_receive.getString());
                return true;
            }
        }
        String _username = username;
        String _password = password;
        // The form is prefilled with the stored phoneNumber; in email mode that field holds the
        // email.
        Message _message = GameForm.waitForGameForm(GameForm.createBindPhone(phoneNumber, isBindPhone));
        if (_message == null)
            return false;
        String bind_info = _message.getString();
        Message _request = MsgHandler.createBindPhone(_username, _password, bind_info, isBindPhone);
        if (!MsgHandler.waitForRequest(_request))
            return false;
        // Stored and saved as soon as the request is acknowledged; no reply fields are read.
        phoneNumber = bind_info;
        
        tempPhoneNumber = phoneNumber;
        GameStore.saveSystem();
        String _message_temp = "Email đăng kí của bạn là ";
        if (isBindPhone)
            _message_temp = "Số điện thoại đăng kí của bạn là ";
        // The first line depends on the mode; the second repeats the bound value in colour 65280.
        UIHandler.alertMessage(Utilities.manageString("%U hãy nhớ kĩ!", (isBindPhone ? "Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.":"Đã gửi yêu cầu, trong 30 phút hãy vào hòm thư để tiến hành bước tiếp theo.") + "\n" + 
                                                        PowerString.makeColorString(_message_temp + phoneNumber + "!", 65280) + "\n"));


        return true;
    }

    // 绑定身份证
    public static void doBindIDCard()
    {
        // The safe lock must pass before the ID form opens.
        if (!SafeLock.doSafeLockVerify())
            return;
        Message _message = GameForm.waitForGameForm(GameForm.createBindIDCard());
        if (_message == null)
            return;
        String realname = _message.getString();
        String identify_no = _message.getString();
        // Only a confirm result of exactly 10 continues; any other result aborts without sending.
        if (UIHandler.waitForTwiceSureUI(GameText.getText(15),
                                         Utilities.manageString("Tên thật:/c00FF00%U/p\nCMND: /c00FF00%U/p\nHãy kiểm tra cẩn thận, sau khi xác thực không thể hủy bỏ.",
                                                                  new String[]{realname, identify_no}), 6) != 10)
            return;
        // Request 10014 carries the real name, then the ID number, in the order the form returned
        // them.
        Message _request = new Message(10014);
        _request.putString(realname);
        _request.putString(identify_no);
        if (!MsgHandler.waitForRequest(_request))
            return;
        Message _receive = MsgHandler.getReceiveMsg();
        if (_receive == null)
            return;
        // Success is shown once any reply arrives; its fields are not read.
        UIHandler.alertMessage(Utilities.manageString("Xác thực thành công! Số CMND: %U.", identify_no));
    }
    
    /**
     * A choice menu: the password 11270, the phone 11271, the email 11272 and the ID card 11273,
     * plus cancel (-1), opened as type 25.
     */
    public static void doPlayerManage()
    {
        Vector data1 = new Vector();
        Vector data2 = new Vector();
        Tool.addChoiceMenu(data1, "Sửa mật mã", data2, 11270);
        Tool.addChoiceMenu(data1, "Đăng kí số điện thoại", data2, 11271);
        Tool.addChoiceMenu(data1, "Đăng kí email", data2, 11272);
        Tool.addChoiceMenu(data1, "Xác thực CMND", data2, 11273);
        Tool.addChoiceMenu(data1, GameText.getText(4), data2, -1);
        UIHandler.createChoiceMenu(Tool.getStringArrayByVector(data1), data2, -1, UIAction.getUIActionInstance(),
                                 (short)25, null);
    }
    
    // 重置密码
    public static boolean doResetPassword()
    {
        // Opens the login connection if needed, so this flow works without a game session; if it
        // cannot open, the flow alerts and returns false.
        if(!MsgHandler.isOpenLoginConn() && !MsgHandler.openLoginServer())
        {
            UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
            return false;
        }

        // Sub-byte 1 asks for the binding state: a byte kind, followed by a phone string only when
        // the kind is 2, both used to prefill the form.
        Message _request = new Message(10011);
        _request.putByte((byte)1);

        if (MsgHandler.waitForRequest(_request))
        {
            Message _receive = MsgHandler.getReceiveMsg();
            if (_receive != null)
            {
                byte bind_info = _receive.getByte();
                String tel_number = bind_info == 2 ? _receive.getString() : "";
                Message _message = GameForm.waitForGameForm(GameForm.createResetPassword(bind_info, tel_number));
                if (_message == null)
                    return false;

                // Java evaluates arguments left to right, so the form's first and second strings
                // fill the first and second parameters.
                _request = MsgHandler.createResetPassword(_message.getString(), _message.getString());
                if (!MsgHandler.waitForRequest(_request))
                    return false;

                _receive = MsgHandler.getReceiveMsg();
                byte _flag = _receive.getByte();

                // Flag 1 and flag 2 choose the alert; any other flag shows nothing but still
                // returns true.
                if (_flag == 1)
                    UIHandler.alertMessage("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
                else if(_flag == 2)
                    UIHandler.alertMessage("Đã gửi yêu cầu, hãy vào hòm thư để xem thông tin.");
                return true;
            }
        }
        return false;
    }
    
    // 找回密码
    public static boolean doFindPassword()
    {
        if(!MsgHandler.isOpenLoginConn() && !MsgHandler.openLoginServer())
        {
            UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
            return false;
        }

        // Same pattern as the reset flow with sub-byte 2, but the form returns a single field.
        Message _request = new Message(10011);
        _request.putByte((byte)2);

        if (MsgHandler.waitForRequest(_request))
        {
            Message _receive = MsgHandler.getReceiveMsg();
            if (_receive != null)
            {
                byte bind_info = _receive.getByte();
                String tel_number = bind_info == 2 ? _receive.getString() : "";
                Message _message = GameForm.waitForGameForm(GameForm.createFindPassword(bind_info, tel_number));
                if (_message == null)
                    return false;

                _request = MsgHandler.createFindPassword(_message.getString());
                if (!MsgHandler.waitForRequest(_request))
                    return false;

                _receive = MsgHandler.getReceiveMsg();
                byte _flag = _receive.getByte();

                if (_flag == 1)
                    UIHandler.alertMessage("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
                else if(_flag == 2)
                    UIHandler.alertMessage("Đã gửi yêu cầu, hãy vào hòm thư để xem thông tin.");
                return true;
            }
        }
        return false;
    }

    // 密码修改
    public static boolean doChangePassword()
    {
        boolean flag = false;

        Message _message = GameForm.waitForGameForm(GameForm.createChangePassword());
        if (_message == null)
            return flag;

        String _name = _message.getString();
        String _password_old = _message.getString();
        String _password_new = _message.getString();

        // The connection is opened only after the form is submitted, so cancelling the form never
        // connects.
        if(!MsgHandler.isOpenLoginConn() && !MsgHandler.openLoginServer())
        {
            UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
            return false;
        }

        // Reuses the account rename request with an empty new name, so only the password changes.
        if (!MsgHandler.waitForRequest(MsgHandler.createModifyPlayerName(_name, _password_old, "", _password_new)))
            return flag;

        Message _receive = MsgHandler.getReceiveMsg();

        if (_receive == null)
            return flag;

        byte ret_code = _receive.getByte();
        if (ret_code < 0)
        {
            UIHandler.errorMessage(_receive.getString());
            if (ret_code == -4)
                tempChangeNameInfo = _receive.getString();
            return flag;
        }
        // A successful reply carries a tourist flag, mirrored into status bit 1048576 on the
        // player.
        boolean isTourist = _receive.getBoolean();
        if (myPlayer != null)
        {
            if(isTourist)
                myPlayer.setStatusBit(1048576);
            else
                myPlayer.clearStatusBit(1048576);
        }
        // Saved credentials change only when the edited account is the stored one; other
        // accounts can be changed without touching them.
        if (username != null && username.equals(_name))
        {
            password = _password_new;
            tempPassword = _password_new;
            GameStore.saveSystem();
        }
        UIHandler.alertMessage("Thay đổi mật khẩu thành công!");
        flag = true;

        return flag;
    }
    
    // 解除绑定
    public static boolean doCancelBind()
    {
        if(!MsgHandler.isOpenLoginConn() && !MsgHandler.openLoginServer())
        {
            UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
            return false;
        }
        // Sub-byte 3 fetches the binding state for the unbind form, read the same way as in the
        // reset flow.
        Message _request = new Message(10011);
        _request.putByte((byte)3);
        if (MsgHandler.waitForRequest(_request))
        {
            Message _receive = MsgHandler.getReceiveMsg();
            if (_receive != null)
            {
                byte bind_info = _receive.getByte();
                String tel_number = bind_info == 2 ? _receive.getString() : "";
                Message _message = GameForm.waitForGameForm(GameForm.createCancelBind(bind_info, tel_number));
                if (_message == null)
                    return false;

                // The unbind request takes the form's two strings in the order they were entered.
                _request = MsgHandler.createCancelBind(_message.getString(), _message.getString());
                if (!MsgHandler.waitForRequest(_request))
                    return false;

                _receive = MsgHandler.getReceiveMsg();
                byte _flag = _receive.getByte();

                if (_flag == 1)
                    UIHandler.alertMessage("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
                else if(_flag == 2)
                    UIHandler.alertMessage("Đã gửi yêu cầu, trong 30 phút hãy vào hòm thư để tiến hành bước tiếp theo.");
                return true;
            }
        }
        return false;
    }
    
    // 锁定、解锁
    public static boolean doLockUser(boolean isLock)
    {
        boolean flag = false;
        // The same form serves both locking and unlocking; isLock only chooses the request.
        Message _message = GameForm.waitForGameForm(GameForm.createLockUser());
        if (_message == null)
            return flag;
        String _name = _message.getString();
        String _password = _message.getString();
        
        if(!MsgHandler.isOpenLoginConn() && !MsgHandler.openLoginServer())
        {
            UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
            return false;
        }
        
        if (!MsgHandler.waitForRequest(MsgHandler.createLockPlayer(isLock, _name, _password)))
            return flag;
        // Success is shown as soon as the request is acknowledged; no reply is read.
        UIHandler.alertMessage("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
        return true;
    }

        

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
    /**
     * Items in the disassembly slot. It is created lazily, capped at 30 by doItemIntegralOnUI, and
     * set back to null after a successful doItemIntegral_2.
     */
    /**
     * Stays -1 until it is set. doEnterCombinShop uses it to request the list and to choose the
     * optional fields it reads, and doItemCombinByOneKey_3 sends it with the combine request.
     */

    /**
     * Speed returned for myPlayer only. updateMyMoveSpeed resets it to 6 and may replace it with
     * the equipped item's value.
     */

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
            content = content + "/c00FF00Quốc gia chúc phúc (+5% mọi thuộc tính cơ bản)/p\n";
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
                GameForm ui = GameForm.createAddFriend();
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
                content = content + item.getNameInfo() + "\n";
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
                    _content = _content + Utilities.manageString("/cFFFF00" + "Điểm Phụ Ma: %U [Ghép không tốn điểm Phụ Ma]/p", String.valueOf(item.enchantNeed));
                }
                _content = _content + Utilities.manageString("\nHợp thành có thể nhận được: %U", "\n" + item.getNameInfo() + "\n") + item.getItemDesc(GameWorld.myPlayer, uiHandler.getFrameContainer().getW() - 14);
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
    /** 商店ID */

    /** 自己 */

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
     * Stores the shop item and the material (which may be null) on uiWin's own UIObject, then offers
     * the combine (doItemCombin_1: agree, or a VIP's quick combine) before the confirm step.
     */
    public static void doItemCombin_2_2(UIHandler uiWin, ShopItem shopItem,Item equip){
        if(uiWin == null || shopItem == null)
            return;
        UIObject obj = uiWin.getUIObject();
        if(obj == null)
            return;
        obj.setShopItem(shopItem);
        obj.setItem(equip);
        doItemCombin_1(uiWin, shopItem);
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
    /**
     * Holds {moneyType1, moneyAmount1} from the latest doPartnerAdd reply, and stays null until
     * such a reply arrives. Each call replaces the array.
     */
    /**
     * The local player. Every method here reads it, and a null value turns the actions into silent
     * no-ops.
     */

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

/*
 * Holds the current player in a shared static field and offers static helpers for the UI. It turns
 * a server star-up reply into display text for an equipment item, formats star counts as symbol
 * strings, picks comparison colours, opens the login reward confirmation dialog, and answers
 * whether various world icons should show. The two star-info builders read the reply in one fixed
 * field order. For type 3 they copy the new values back into the item and the bag and refresh the
 * equipment UI. Most methods depend on myPlayer being set first; while it is null they return an
 * empty string, false or a default.
 */
    /**
     * Shared by every method here. It must be assigned before the star-info builders or the
     * visibility checks can return anything but their empty or false results.
     */

    // Builds the star-up preview text from the server message; type 1 shows the preview,
    // type 3 also writes the new values into the item.
    public static String doGetNextStarInfo(Item item, Message message, int remainCount, byte type, boolean showUpgrade)
    {
        PlayerBag bag = null;
        // Returns before the message is touched, so on this path none of its fields are consumed.
        if (message == null || myPlayer == null || myPlayer.bag == null) {
            return "";
        }
        bag = myPlayer.bag;
        item.getItemClass();
        StringBuffer buffer = new StringBuffer();
        if (type == 3) {
            buffer.append("Sau khi khóa");
        }
        buffer.append(item.getRewardDesc() + "\n");
        // Field order must match the reply exactly: star, success rate, three defences, three
        // effects, two bound effects, an attack flag with an optional attack range, four upgrade
        // effects, then two upgrade star bytes. Every field is read even when it is not shown,
        // which keeps the stream aligned.
        byte newStar = message.getByte();
        byte successRate = message.getByte();
        short newDefStr = message.getShort();
        short newDefAgi = message.getShort();
        short newDefMag = message.getShort();
        short newPower1 = message.getShort();
        short newPower2 = message.getShort();
        short newPower3 = message.getShort();
        short newBindPower1 = message.getShort();
        short newBindPower2 = message.getShort();
        // Types other than 1 and 3 get no star header and no footer, only the changed-value lines.
        if (type == 1) {
            buffer.append(Utilities.manageString("Thăng sao: %U --> %U \n", new String[] { getStarInfo(item.star, item.ascensionStar), getStarInfo(newStar, item.ascensionStar) }));
        } else if (type == 3) {
            buffer.append("Tính chất thay đổi như sau: \n");
            buffer.append(GameText.getText(212) + ": " + getStarInfo(newStar, item.ascensionStar) + "\n");
        }
        // A zero in the reply leaves the line out. Otherwise the new value is coloured against the
        // current one by getItemStarFontColor.
        if (newDefStr != 0) {
            buffer.append(Utilities.manageString("Hộ giáp chém:  %U -> %U \n", new String[] { item.def_str + "", PowerString.makeColorString(newDefStr + "", getItemStarFontColor(item.def_str, newDefStr)) }));
        }
        if (newDefAgi != 0) {
            buffer.append(Utilities.manageString("Hộ giáp đâm:  %U -> %U \n", new String[] { item.def_agi + "", PowerString.makeColorString(newDefAgi + "", getItemStarFontColor(item.def_agi, newDefAgi)) }));
        }
        if (newDefMag != 0) {
            buffer.append(Utilities.manageString("Hộ giáp ma pháp:  %U -> %U \n", new String[] { item.def_mag + "", PowerString.makeColorString(newDefMag + "", getItemStarFontColor(item.def_mag, newDefMag)) }));
        }
        // An effect line appears only when the reply has a value, the item has that effect, and
        // isAscension accepts it. The current value comes from getpowerValueAdd using the base
        // value with the item's present star, ascension star and bound state. That value is shown
        // left of the arrow and also chooses the colour of the new value.
        if ((newPower1 != 0) && (item.power1 != 0) &&
                (item.isAscension(item.power1))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue1, item.ascensionStar, item.star, item.isBinded(), item.isAscension(item.power1));
            buffer.append(Utilities.manageString("Hiệu ứng 1:  %U -> %U \n", new String[] { Define.getPowerDesc(item.power1, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power1, newPower1), getItemStarFontColor(valueAdd, newPower1)) }));
        }

        if ((newPower2 != 0) && (item.power2 != 0) &&
                (item.isAscension(item.power2))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue2, item.ascensionStar, item.star, item.isBinded(), item.isAscension(item.power2));
            buffer.append(Utilities.manageString("Hiệu ứng 2:  %U -> %U \n", new String[] { Define.getPowerDesc(item.power2, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power2, newPower2), getItemStarFontColor(valueAdd, newPower2)) }));
        }

        if ((newPower3 != 0) && (item.power3 != 0) &&
                (item.isAscension(item.power3))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue3, item.ascensionStar, item.star, item.isBinded(), item.isAscension(item.power3));
            buffer.append(Utilities.manageString("Hiệu ứng 3:  %U -> %U \n", new String[] { Define.getPowerDesc(item.power3, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power3, newPower3), getItemStarFontColor(valueAdd, newPower3)) }));
        }

        if ((newBindPower1 != 0) && (item.bindPower1 != 0) &&
                (item.isAscension(item.bindPower1))) {
            short valueAdd = Item.getpowerValueAdd(item.bindPowerValue1, item.ascensionStar, item.star, item.isBinded(), item.isAscension(item.bindPower1));
            buffer.append(Utilities.manageString("Khóa hiệu ứng1:  %U -> %U \n", new String[] { Define.getPowerDesc(item.bindPower1, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.bindPower1, newBindPower1), getItemStarFontColor(valueAdd, newBindPower1)) }));
        }

        if ((newBindPower2 != 0) && (item.bindPower2 != 0) &&
                (item.isAscension(item.bindPower2))) {
            short valueAdd = Item.getpowerValueAdd(item.bindPowerValue2, item.ascensionStar, item.star, item.isBinded(), item.isAscension(item.bindPower2));
            buffer.append(Utilities.manageString("Khóa hiệu ứng2:  %U -> %U \n", new String[] { Define.getPowerDesc(item.bindPower2, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.bindPower2, newBindPower2), getItemStarFontColor(valueAdd, newBindPower2)) }));
        }

        // These writes come after the text lines above, so the old values stay on the left of each
        // arrow. Only the star and the three defences are stored here.
        if (type == 3) {
            item.star = newStar;
            item.def_str = newDefStr;
            item.def_agi = newDefAgi;
            item.def_mag = newDefMag;
        }
        // The attack range is present only when this flag is true. For type 3 the range is stored,
        // the item is put back at its slot in the bag, and the UI of type 2 is refreshed with
        // myPlayer.
        if (message.getBoolean()) {
            short newAtkMin = message.getShort();
            short newAtkMax = message.getShort();
            if (newAtkMax != 0) {
                buffer.append(Utilities.manageString("Tấn công:  %U -> %U \n", new String[] { item.atkMin + "~" + item.atkMax, PowerString.makeColorString(newAtkMin + "~" + newAtkMax, getItemStarFontColor(item.atkMax, newAtkMax)) }));
            }

            if (type == 3) {
                item.atkMin = newAtkMin;
                item.atkMax = newAtkMax;
                if (item != null) {
                    bag.setItem(item, item.slotPos);
                }

                UIHandler.updateDataToPlayerEquipUI(UIHandler.getUIByType(2), myPlayer, false);
            }
        }
        short newPower4 = message.getShort();
        short newPower5 = message.getShort();
        short newPower6 = message.getShort();
        short newPower7 = message.getShort();
        // Written into the item for every type, including the type 1 preview. This happens before
        // the upgrade effect values below are computed, so those use the star values from this
        // reply.
        item.upgradeAscensionStar = message.getByte();
        item.upgradeStar = message.getByte();
        if (showUpgrade) {
            // Byte arithmetic: an upgrade star of 127 wraps to -128, for which getStarInfo returns
            // an empty string.
            byte nextUpgradeStar = (byte)(item.upgradeStar + 1);

            if (type == 1) {
                buffer.append(Utilities.manageString("Tiến bậc tăng sao: %U --> %U \n", new String[] { PowerString.makeColorString(getStarInfo(item.upgradeStar, item.upgradeAscensionStar), 4177151), PowerString.makeColorString(getStarInfo(nextUpgradeStar, item.upgradeAscensionStar), 4177151) }));
            }
            else if (type == 3) {
                buffer.append("Tính chất thay đổi như sau: \n");
                buffer.append(GameText.getText(212) + ": " + getStarInfo(item.upgradeStar, item.upgradeAscensionStar) + "\n");
            }

            if ((newPower4 != 0) && (item.power4 != 0) &&
                    (item.isAscension(item.power4))) {
                short valueAdd = Item.getpowerValueAdd(item.powerValue4, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power4));
                buffer.append(Utilities.manageString("Hiệu quả 1: %U -> %U \n", new String[] { PowerString.makeColorString(Define.getPowerDesc(item.power4, valueAdd), 4177151), PowerString.makeColorString(Define.getPowerDesc(item.power4, newPower4), getItemStarFontColor(valueAdd, newPower4)) }));
            }

            if ((newPower5 != 0) && (item.power5 != 0) &&
                    (item.isAscension(item.power5))) {
                short valueAdd = Item.getpowerValueAdd(item.powerValue5, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power5));
                buffer.append(Utilities.manageString("Hiệu quả 2: %U -> %U \n", new String[] { PowerString.makeColorString(Define.getPowerDesc(item.power5, valueAdd), 4177151), PowerString.makeColorString(Define.getPowerDesc(item.power5, newPower5), getItemStarFontColor(valueAdd, newPower5)) }));
            }

            if ((newPower6 != 0) && (item.power6 != 0) &&
                    (item.isAscension(item.power6))) {
                short valueAdd = Item.getpowerValueAdd(item.powerValue6, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power6));
                buffer.append(Utilities.manageString("Hiệu quả 3: %U -> %U \n", new String[] { Define.getPowerDesc(item.power6, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power6, newPower6), getItemStarFontColor(valueAdd, newPower6)) }));
            }

            if ((newPower7 != 0) && (item.power7 != 0) &&
                    (item.isAscension(item.power7))) {
                short valueAdd = Item.getpowerValueAdd(item.powerValue7, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power7));
                buffer.append(Utilities.manageString("Hiệu quả 4: %U -> %U \n", new String[] { Define.getPowerDesc(item.power7, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power7, newPower7), getItemStarFontColor(valueAdd, newPower7)) }));
            }

        }

        // Only the preview adds the remaining count and the success rate. For example, remainCount
        // 3 and successRate 50 put 3 and 50% into these two lines.
        if (type == 1) {
            buffer.append(Utilities.manageString("\nVé Thăng Sao còn dư:  /cFFFF00%U/p  \n", remainCount + ""));

            buffer.append(Utilities.manageString("Tỉ lệ thành công /cFFFF00%U%/p, thăng sao thất bại không ảnh hưởng tới thuộc tính hiện tại.", successRate + ""));
        }

        return buffer.toString();
    }

    // Builds the upgrade-star preview text; the plain star values in the message are skipped.
    public static String doGetNextUpgradeStarInfo(Item item, Message message, int remainCount, byte type)
    {
        PlayerBag bag = null;
        // Unlike doGetNextStarInfo, this also returns early on a null item.
        if ((item == null) || (message == null) || (myPlayer == null) || (myPlayer.bag == null)) {
            return "";
        }
        bag = myPlayer.bag;
        item.getItemClass();
        StringBuffer buffer = new StringBuffer();
        if (type == 3) {
            buffer.append("Sau khi khóa");
        }
        buffer.append(item.getRewardDesc() + "\n");
        // Same reply layout as doGetNextStarInfo. The star, the three defences and the five effect
        // values are read and dropped, keeping only the success rate, so the attack and upgrade
        // fields after them line up.
        message.getByte();
        byte successRate = message.getByte();
        message.getShort();
        message.getShort();
        message.getShort();
        message.getShort();
        message.getShort();
        message.getShort();
        message.getShort();
        message.getShort();
        if (message.getBoolean()) {
            short newAtkMin = message.getShort();
            short newAtkMax = message.getShort();
            if (newAtkMax != 0) {
                buffer.append(Utilities.manageString("Tấn công:  %U -> %U \n", new String[] { item.atkMin + "~" + item.atkMax, PowerString.makeColorString(newAtkMin + "~" + newAtkMax, getItemStarFontColor(item.atkMax, newAtkMax)) }));
            }

            if (type == 3) {
                item.atkMin = newAtkMin;
                item.atkMax = newAtkMax;
                if (item != null) {
                    bag.setItem(item, item.slotPos);
                }

                UIHandler.updateDataToPlayerEquipUI(UIHandler.getUIByType(2), myPlayer, false);
            }
        }
        short newPower4 = message.getShort();
        short newPower5 = message.getShort();
        short newPower6 = message.getShort();
        short newPower7 = message.getShort();
        // Stored for every type before the texts and effect values below use them.
        item.upgradeAscensionStar = message.getByte();
        item.upgradeStar = message.getByte();

        Tool.debug("iiitem.powerValue4=" + item.powerValue4 + ",item.powerValue5=" + item.powerValue5 + ",item.powerValue6=" + item.powerValue6 + ",item.powerValue7=" + item.powerValue7);
        // Type 3 stores the four upgrade effect values before they are used below. For that type,
        // the current value passed to getpowerValueAdd is therefore already the one from the
        // reply.
        if (type == 3) {
            item.powerValue4 = newPower4;
            item.powerValue5 = newPower5;
            item.powerValue6 = newPower6;
            item.powerValue7 = newPower7;
        }
        byte nextUpgradeStar = (byte)(item.upgradeStar + 1);

        // Types other than 1 and 3 show only the effect lines and, when present, the attack line.
        if (type == 1) {
            buffer.append(Utilities.manageString("Tiến bậc tăng sao: %U --> %U \n", new String[] { PowerString.makeColorString(getStarInfo(item.upgradeStar, item.upgradeAscensionStar) + "", 4177151), PowerString.makeColorString(getStarInfo(nextUpgradeStar, item.upgradeAscensionStar) + "", 4177151) }));
        }
        else if (type == 3) {
            buffer.append("Tính chất thay đổi như sau: \n");
            buffer.append(GameText.getText(212) + ": " + getStarInfo(item.upgradeStar, item.upgradeAscensionStar) + "\n");
        }

        // Same display rule as the other effect lines: a value in the reply, the effect on the
        // item, and isAscension accepting it.
        if ((newPower4 != 0) && (item.power4 != 0) &&
                (item.isAscension(item.power4))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue4, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power4));
            buffer.append(Utilities.manageString("Hiệu quả 1: %U -> %U \n", new String[] { Define.getPowerDesc(item.power4, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power4, newPower4), getItemStarFontColor(valueAdd, newPower4)) }));
        }

        if ((newPower5 != 0) && (item.power5 != 0) &&
                (item.isAscension(item.power5))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue5, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power5));
            buffer.append(Utilities.manageString("Hiệu quả 2: %U -> %U \n", new String[] { Define.getPowerDesc(item.power5, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power5, newPower5), getItemStarFontColor(valueAdd, newPower5)) }));
        }

        if ((newPower6 != 0) && (item.power6 != 0) &&
                (item.isAscension(item.power6))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue6, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power6));
            buffer.append(Utilities.manageString("Hiệu quả 3: %U -> %U \n", new String[] { Define.getPowerDesc(item.power6, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power6, newPower6), getItemStarFontColor(valueAdd, newPower6)) }));
        }

        if ((newPower7 != 0) && (item.power7 != 0) &&
                (item.isAscension(item.power7))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue7, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power7));
            buffer.append(Utilities.manageString("Hiệu quả 4: %U -> %U \n", new String[] { Define.getPowerDesc(item.power7, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power7, newPower7), getItemStarFontColor(valueAdd, newPower7)) }));
        }

        // Only the preview shows the remaining count and the success rate read at the start.
        if (type == 1) {
            buffer.append(Utilities.manageString("\nCuộn T.Bậc Tăng Sao còn: /cFFFF00%U/p  \n", remainCount + ""));

            buffer.append(Utilities.manageString("Tỉ lệ thành công /cFFFF00%U%/p, thăng sao thất bại không ảnh hưởng tới thuộc tính hiện tại.", successRate + ""));
        }

        return buffer.toString();
    }

    /**
     * ascensionStar is checked first, so ascension 0 with star -1 still gives the fixed word. A
     * negative star with positive ascension gives an empty string. Stars 0 to 5 map to an outline
     * or that many filled stars, and anything above 5 uses a count form; for example, 8 becomes
     * ★×8.
     */
    public static String getStarInfo(byte star, byte ascensionStar)
    {
        if (ascensionStar <= 0) {
            return "Không";
        }
        if (star < 0) {
            return "";
        }
        switch (star) {
            case 0:
                return "☆";
            case 1:
                return "★";
            case 2:
                return "★★";
            case 3:
                return "★★★";
            case 4:
                return "★★★★";
            case 5:
                return "★★★★★";
        }
        return "★×" + star;
    }

    /**
     * Same mapping as getStarInfo, with three differences: both invalid cases give an empty
     * string, the count form uses a plain x, and the result is wrapped by
     * PowerString.makeColorString with the colour value that the upgrade star lines use.
     */
    public static String getUpgradeStarInfo(byte star, byte ascensionStar)
    {
        if ((ascensionStar <= 0) || (star < 0)) {
            return "";
        }
        String str;
        switch (star) {
            case 0:
                str = "☆";
                break;
            case 1:
                str = "★";
                break;
            case 2:
                str = "★★";
                break;
            case 3:
                str = "★★★";
                break;
            case 4:
                str = "★★★★";
                break;
            case 5:
                str = "★★★★★";
                break;
            default:
                str = "★x" + star;
                break;
        }
        return PowerString.makeColorString(str, 4177151);
    }

    // Red when the value drops, green when it rises, otherwise the neutral color.
    public static int getItemStarFontColor(int oldValue, int newValue)
    {
        return oldValue > newValue ? 16711680 : oldValue < newValue ? 65280 : 16439945;
    }

    /**
     * Opens a two-button confirmation whose title and buttons come from GameText entries and whose
     * body is the given content. It is then tagged with subtype 7 and has status flag 512 cleared.
     */
    public static void doLoginRewardAsk(String content)
    {
        UIHandler handler = UIHandler.createTwiceSureUI(GameText.getText(15), content, GameText.getText(23), GameText.getText(4), 6);

        handler.setSubType((short)7);
        handler.setStatusFlag(false, 512);
    }

    /**
     * All three must hold: a player exists, its setting bit 32768 is unset, and SpriteGuide
     * reports the guide reached. The null check comes first so isSettingBit is never called
     * without a player.
     */
    public static boolean isShowSrpiteGuide() {
        return (myPlayer != null) && (!myPlayer.isSettingBit(32768)) && (SpriteGuide.isSpriteGuideReach());
    }

    /**
     * Requires the guide itself to be shown, so ChatUp.isShowGlint alone never turns the glint on.
     */
    public static boolean isShowSrpiteGuideGlint() {
        return isShowSrpiteGuide() && (ChatUp.isShowGlint);
    }

    public static boolean isShowOnLineReward() {
        return OnLineReWard.isShowIcon;
    }

    /**
     * Short-circuits on a missing onLineReWardInit, so doShowPrompt is never called on null.
     */
    public static boolean isShowOnLineRewardPro() {
        return (OnLineReWard.onLineReWardInit != null) && (OnLineReWard.onLineReWardInit.doShowPrompt());
    }

    public static boolean isShowLoginLotteryDraw() {
        return LoginLotteryDraw.showInWorld();
    }

    public static boolean isShowisChargeActivity()
    {
        return ChargeActivity.isChargeActivityOpen;
    }

    /**
     * True from level 5 upward; level 4 or no player gives false.
     */
    public static boolean isShowWorldShop()
    {
        return (myPlayer != null) && (myPlayer.getLevel() >= 5);
    }

    /**
     * The null check comes first, so the team and formationSkill checks never run without a
     * player; Skill.isformationopen must also be set.
     */
    public static boolean isShowFormation()
    {
        return (myPlayer != null) && (Skill.isformationopen) && (myPlayer.isPlayerTeam()) && (myPlayer.formationSkill != null);
    }

    /**
     * With check true the passed level is used. With check false it is replaced by the player's
     * getLevel2, and without a player the default 1 is returned at once.
     */
    public static int doGetLevelImageSetIndex(boolean check, byte level) {
        int level_index = 1;
        if(!check) {
            Player player = GameWorld.myPlayer;
            if(player == null) {
                return level_index;
            }
            level = player.getLevel2();
        }
        // Level 0 or below gives 0, 1 to 5 gives 1, and anything above 5 gives 2. For example,
        // level 3 gives 1 and level 12 gives 2.
        if(level <= 0) {
            level_index = 0;
        } else if(level > 0 && level <= 5) {
            level_index = 1;
        } else if(level > 5 && level <= 10) {
            level_index = 2;
        } else {
            level_index = 2;
        }
        return level_index;
    }

/*
 * Holds the client's shared world state as static fields: the current player, the last NPC id, the
 * image-check keys and the tourist choices. Static handlers either apply a received Message to
 * that state or send a request and wait for the reply. Request handlers follow one pattern: build
 * a Message with a numeric id, block in MsgHandler.waitForRequest, fetch the reply with
 * MsgHandler.getReceiveMsg, then read its fields and update the bag, player or UI. Message fields
 * are read in sequence, so every get call must match the order in which the sender wrote them.
 */
	/**
	 * Sent unchanged as the only payload of the random NPC award request, so it must be set before
	 * doGetRandomNpcAward runs.
	 */

	/**
	 * Stored as a short but written with putInt by the registration and first-push requests.
	 */

	/**
	 * Keys returned by the image-check form for locate 1, 2 and 3, one each; a key keeps its old
	 * value unless the form for that locate returns a reply.
	 */
	/**
	 * Starts null, and most handlers below return without doing anything while it is.
	 */
	/**
	 * Passed to doTourist when the image check for locate 3 succeeds or ends with status 4; both
	 * start at -1.
	 */
	/**
	 * Combined with a player level of 8 or below in doOpenSkillAlert; nothing in this class
	 * changes it.
	 */

	/**
	 * An existing bag is cleared rather than replaced, and a missing one is created and attached
	 * first, so initBagItem always fills an empty bag. The reads run in a fixed order: items,
	 * skills, item sets, auto-equip skills, then three icon ints. Reordering them would misparse
	 * the message.
	 */
	public static void doAutoEquipUpdatedata(Message msg) {
		if (msg == null || myPlayer == null) {
			return;
		}
		Player player = myPlayer;
		PlayerBag bag = player.bag;
		if (bag == null) {
			bag = new PlayerBag(player);
			player.setBag(bag);
		} else {
			bag.clearEquipAndBagItem();
		}

		Vector<Item> vt = new Vector<Item>();
		vt = MsgHandler.processDataPlayerItemMsg(msg);
		bag.initBagItem(vt);
		player.skillList = MsgHandler.processDataPlayerSkillMsg(msg, true);
		player.fromItemSetData(msg);
		player.fromAutoEquipSkillData(msg);
		player.setIcon1(msg.getInt());
		player.setIcon2(msg.getInt());
		player.setIcon3(msg.getInt());
		player.refreshWorldSprite();
		UIHandler.updateWorldPlayerInfoUI();
	}

	/**
	 * True only when the bag returns an item for slot 17; false when there is no player or no bag.
	 */
	public static boolean isHasVipItem() {
		boolean ret = false;
		if (myPlayer != null && myPlayer.bag != null) {
			PlayerBag bag = myPlayer.bag;
			Item ti = bag.getItem(17);
			if (ti != null) {
				ret = true;
			}
		}

		return ret;
	}

	// 图片校验
	public static void doImgCheckLogin(byte[] data, byte locate) {
		// Blocks until the form ends. With a reply, the key is stored for that locate and the flow
		// moves to stage 11, login mode 1 or tourist login. Without a reply, status 2 and status 4
		// each pick a fallback, and status 4 takes the same next step as a reply but keeps the old
		// key.
		GameForm form = GameForm.createImgCheckLoginForm(data, locate);
		Message msg = GameForm.waitForGameForm(form);
		if (msg != null) {
			String imgkey = msg.getString();
			switch (locate) {
			case 1:
				strImgCheck = imgkey;
				changeStage(GameCanvas.STAGE_LOGIN_WAIT);
				break;
			case 2:
				strImgCreate = imgkey;
				doLoginServer((byte) 1);
				break;
			case 3:
				strImgAutoCheck = imgkey;
				doTourist(toursex, tourstyle);
				break;
			}
		} else {
			if (form.isStatus(2)) {
				switch (locate) {
				case 1:
					doLoginServer((byte) 2);
					break;
				case 2:
					changeStage(GameCanvas.STAGE_MAIN_MENU);
					break;
				case 3:
					UIHandler.createTouristUI();
					break;
				}
			}
			if (form.isStatus(4)) {
				switch (locate) {
				case 1:
					changeStage(GameCanvas.STAGE_LOGIN_WAIT);
					break;
				case 2:
					doLoginServer((byte) 1);
					break;
				case 3:
					doTourist(toursex, tourstyle);
					break;
				}
			}
		}
	}

	/**
	 * 领取指定奖励
	 */
	public static void doGetWardItem() {
		// Sends no payload; the reply is passed to processAddItemMsg with mode 2, and the text it
		// returns is shown.
		Message msg = new Message(12029);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				UIHandler
						.alertMessage(MsgHandler.processAddItemMsg(msg, 2));
			}
		}
	}

	/**
	 * 五级游客修改资料, 否则打开玩家信息界面
	 */
	public static void doWorldTouristFiveLevel() {
		Player player = GameWorld.myPlayer;
		// Only stage 20 with a level-5 tourist opens the modify form; every other case opens the
		// info UI, even when the player is null.
		if (GameCanvas.gStage == GameCanvas.STAGE_WORLD && player != null) {
			if (player.isTourist() && player.getLevel() == 5) {
				doModifyTourist(true, false);
			} else {
				UIHandler.createWorldPlayerInfoUI(player, -1);
			}
		} else {
			UIHandler.createWorldPlayerInfoUI(player, -1);
		}
	}

	/**
	 * 随机领取npc的奖励
	 */
	public static void doGetRandomNpcAward() {
		Message msg = new Message(12030);
		msg.putInt(npcid);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				UIHandler
						.alertMessage(MsgHandler.processAddItemMsg(msg, 2));
			}
		}
	}

	/**
	 * 获得注册邀请人姓名
	 */
	public static void doRegisterFormControl(UIHandler parentUI) {
		// When the login connection cannot be opened, only an alert is shown and nothing is sent.
		if (MsgHandler.openLoginServer() == false) {
			UIHandler.alertMessage("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i, h\u00e3y th\u1eed l\u1ea1i!");
		} else {
			Message msg = new Message(5015);
			msg.putInt(CP_ID);
			msg.putInt(350524);
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					// The reply holds a flag, then a title and a name only when that flag is set,
					// then a second flag, then the inviter name only when the second flag is set.
					// The two flags choose one of four register forms, each attached to parentUI.
					boolean isname = msg.getBoolean();
					String playerName = "";
					String title = "";
					if (isname) {
						title = msg.getString();
						playerName = msg.getString();
					}

					boolean isVisit = msg.getBoolean();
					String visitName = "";
					if (isVisit) {
						visitName = msg.getString();
					}

					if (isname) {
						if (isVisit) {
							// 显示带贵族 姓名 邀请人于
							GameForm.createRegisterInviteForm2(title, playerName, visitName)
									.setUI(parentUI);
						} else {
							// 显示带贵族 姓名
							GameForm.createRegisterForm2(title, playerName).setUI(parentUI);
						}
					} else {
						if (isVisit) {
							// 显示于
							GameForm.createRegisterInviteForm(visitName).setUI(parentUI);
						} else {
							// 不显示
							GameForm.createRegisterForm().setUI(parentUI);
						}
					}
				}
			}
		}
	}

	/**
	 * 获取第三方登陆链接 16017
	 */
	public static void doTradePlatSSOLink() {
		Message msg = new Message(16017);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte code = msg.getByte();
				String strLink = msg.getString();
				// A non-negative code means the string is a link passed to platformRequest; a
				// negative code means it is a message shown to the user.
				if (code >= 0) {
					com.hz.common.Tool.platformRequest(strLink);
				} else {
					UIHandler.alertMessage(strLink);
				}
			}
		}
	}

	/**
	 * 向服务器提交第三方平台登陆请求 16017 空
	 */
	public static void doTradePlatSSOReq() {
		// Uses the same id as doTradePlatSSOLink with no payload, and the reply is not read.
		Message msg = new Message(16017);
		if (MsgHandler.waitForRequest(msg)) {
		}
	}

	/**
	 * For example, level 8 with the flag set gives true, while level 9 or a null player gives
	 * false.
	 */
	public static boolean doOpenSkillAlert() {
		Player player = myPlayer;
		boolean bActive = false;
		if (player != null) {
			if (player.getLevel() <= 8) {
				bActive = true;
			}
		}

		if (bActive == true && OPEN_SKILLSHOP_ALERT_FIRST) {
			return true;
		} else {
			return false;
		}
	}

	public static void doTaskGetPet(short pos) {
		Player player = myPlayer;
		if (player != null) {
			PlayerBag bag = player.bag;
			if (bag != null) {
				Item item = bag.getItem(pos);
				// Acts only when the slot holds an item whose power1 is 109: it uses the item,
				// closes every UI, then triggers menu button 11232.
				if (item != null && item.power1 == 109) {
					GameWorld.doWorldUseItemAction(player, item, false, null, null);
					UIHandler.closeAllUI();
					UIAction.doMenuButton(11232);
				}
			}
		}
	}

	/**
	 * 领取邀请奖励
	 */
	public static void doGetInvite() {
		Message msg = new Message(16018);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				UIHandler.alertMessage(msg.getString());
			}
		}

	}

	public static void updatePlayerMoney(Message msg) {
		// All three ints are read before the player check, so the message is consumed the same way
		// whether or not a player exists.
		int gold = msg.getInt();
		int bindgold = msg.getInt();
		int money = msg.getInt();
		Player player = myPlayer;
		if (player != null) {
			player.money1 = gold;
			player.money2 = bindgold;
			player.money3 = money;
		}
	}

	/**
	 * 服务器返回寻路数据给客户端
	 * 
	 * @param msg
	 */
	public static void doAutoMove(Message msg) {
		Player player = GameWorld.myPlayer;
		if (player != null) {
			// Block-flag data comes before the result byte, so it must be processed first. A
			// negative result shows the text that follows; otherwise the path is loaded into the
			// player and all UI is closed.
			MsgHandler.processDataBlockFlagMsg(msg);
			byte result = msg.getByte();
			if (result < 0) {
				UIHandler.alertMessage(msg.getString());
			} else {
				player.fromBytesByAutoMove(msg);
				UIHandler.closeAllUI();
			}
		}
	}

	/**
	 * 获取系统开关的数据
	 * 
	 * @param msg
	 */
	public static void doGetIsOpen(Message msg) {
		// Key and flag are read before the player check, and with no player the switch is skipped.
		// Unlisted keys are ignored. Turning off key 1 or key 2 also closes that feature's open
		// UI, and key 2 additionally clears loginLotteryDraw and switches to stage 20.
		short keyType = msg.getShort();
		boolean isOpen = msg.getBoolean();
		Player player = GameWorld.myPlayer;
		if (player != null) {
			switch (keyType) {
			case 5:
				Enchant.isOpen = isOpen;
				break;
			case 6:// 阵法
				Skill.isformationopen = isOpen;
				if (!isOpen) {
					// With formations switched off, the player's formation list and formation
					// skill are dropped.
					player.formationList = null;
					player.formationSkill = null;
				}
				UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
				break;
			case 12:// 消费送礼
				CostReward.isCostRewardOPen = isOpen;
				break;
			case 9:
				Authentication.isAuthenticationShow = isOpen;
				break;
			case 10:// 装备升星
				Item.isUpgradeItemOpen = isOpen;
				break;
			case 1:// 在线奖励
				OnLineReWard.isShowIcon = isOpen;
				if (!OnLineReWard.isShowIcon) {
					UIHandler online = UIHandler.getUIByType(162);
					if (online != null) {
						online.close();
					}
				}
				UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
				break;
			case 2:
				LoginLotteryDraw.isOpen = isOpen;
				if (!LoginLotteryDraw.isOpen) {
					UIHandler drawUI = UIHandler.getUIByType(160);
					if (drawUI != null) {
						drawUI.close();
					}
					GameCanvas.loginLotteryDraw = null;
					changeStage(GameCanvas.STAGE_WORLD);
				}
				UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
				break;
			case 4:
				ChargeActivity.isChargeActivityOpen = isOpen;
				UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
				break;
			}
		}
	}

	/**
	 * 王者宝箱使用 相应的key 12039
	 */
	public static void doChestUseHighKey() {
		Player player = myPlayer;
		if (player != null) {
			PlayerBag bag = player.bag;
			if (bag != null) {
				// UI type 4 is closed before the request is sent, whatever the outcome.
				UIHandler handler = UIHandler.getUIByType(4);
				if (handler != null) {
					handler.close();
				}
				Message msg = new Message(12039);
				if (MsgHandler.waitForRequest(msg)) {
					msg = MsgHandler.getReceiveMsg();
					if (msg != null) {
						byte result = msg.getByte();
						if (result < 0) {
							UIHandler.alertMessage(msg.getString());
						} else {
							// On success the reply holds the chest slot and page, a skipped int,
							// then the key slot, which is removed from page 1. The rest of the
							// reply is read as added items. Open UIs of type 2 and 35 are then
							// refreshed.
							short slotPos = msg.getShort();
							byte pageNo = msg.getByte();
							msg.getInt();
							short slotPos1 = msg.getShort();
							bag.removeBagItemByPos(slotPos, pageNo);
							bag.removeBagItemByPos(slotPos1, 1);
							UIHandler
									.alertMessage(MsgHandler.processAddItemMsg(msg,
											2));
							handler = UIHandler.getUIByType(2);
							if (handler != null) {
								handler.notifyLayerAction(150);
							}
							handler = UIHandler.getUIByType(35);
							if (handler != null) {
								UIHandler.updateDataToWorldItemListUI(handler, player);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 使用高级钥匙鉴定物品
	 * 
	 * @param pos
	 */
	public static void doIdentifyUseHighKey(short pos) {
		Player player = myPlayer;
		if (player != null) {
			PlayerBag bag = player.bag;
			if (bag != null) {
				Item ti = bag.getItem(pos);
				if (ti != null) {
					UIHandler uiForm = UIHandler.getUIByType(2);
					// Both UIs are looked up before UI type 4 is closed, and then identification
					// runs with the high-key flag set to true.
					UIHandler uiIdentify = UIHandler.getUIByType(15, 17);
					UIHandler ui = UIHandler.getUIByType(4);
					if (ui != null) {
						ui.close();
					}
					doWorldIdentifyItemAction(uiForm, myPlayer, ti, uiIdentify, true);
				}
			}
		}
	}

	/**
	 * 推首充 5017
	 */
	public static void doPushFirstInstance() {
		// Reuses an open login connection or opens a new one. The request is sent without waiting
		// for a reply, and isFirstInstance is saved as true right after it is sent.
		if (MsgHandler.isOpenLoginConn() || MsgHandler.openLoginServer()) {
			Message msg = new Message(5017);
			String sIMEI = com.belteria.common.Tool.getPhoneStatus();
			String pm = com.belteria.common.Tool.getgetDeviceId();
			msg.putInt(CP_ID);
			msg.putInt(2);
			msg.putString(sIMEI);
			msg.putString(pm);
			MsgHandler.sendRequest(msg);
			// 标记已推送并保存
			GameStore.isFirstInstance = true;
			GameStore.saveSystem();
		} else {
			UIHandler.alertMessage("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i, h\u00e3y th\u1eed l\u1ea1i!");
		}
	}

	/**
	 * 添加移动流量
	 * 
	 * @param card
	 */
	public static void doMobileTrafficCard(Item card) {
		if (card != null) {
			Player player = myPlayer;
			if (player != null) {
				PlayerBag bag = player.bag;
				if (bag != null) {
					String telephone = "";
					// 弹出输入电话号码的窗口
					GameForm uiForm = GameForm.createInputForm(73, "Nh\u1eadp",
							"Nh\u1eadp s\u1ed1 \u0110T: ", telephone, 50, 0);
					// Input that isNullText rejects stops the flow without a request. Otherwise
					// the card id, slot and number are sent. The reply's text is always shown, but
					// the card is removed from page 1 only when the first byte is non-negative.
					Message msg = GameForm.waitForGameForm(uiForm);
					if (msg != null) {
						telephone = msg.getString();
						if (Tool.isNullText(telephone) == false) {
							msg = new Message(12044);
							msg.putInt(card.id);// 卡的id
							msg.putShort(card.slotPos);// 卡的位置
							msg.putString(telephone);// 当前的电话号码
							if (MsgHandler.waitForRequest(msg)) {
								msg = MsgHandler.getReceiveMsg();
								if (msg != null) {
									byte isSuccess = msg.getByte();
									UIHandler.alertMessage(msg.getString());
									if (isSuccess >= 0) {
										bag.removeBagItemByPos(card.slotPos, 1);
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
