/*
 * Drives the in-game helper for players at or above level 3. doSpriteGuide sends request 11077
 * with a request kind and the previous guide type, reads the reply into a SpriteGuide, and builds
 * or refreshes a menu of helper entries. doMenuButton acts on the entry the player picks: it opens
 * equipment, skill, attribute, pet, mission, country, mail or activity screens, or asks the server
 * to auto-move the player, and entries 1000 and 1001 call doSpriteGuide again with the same
 * object. doPaintSpriteGuide places a pointer message over a target and sets status flag 16384 on
 * that UI, which clearSriteGuide checks before removing it.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.MyPet;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 精灵助手
 */
public class SpriteGuide {
	/** 新手助手图片ID */
	public static final short IMG_SET_SPRITEGUIDE = 209;

	/** 新手助手类型(1.修理装备、2.装备装备、3.自动激活技能 、4.加属性、5.宠物阵亡、6.任务未完成、7.任务激活、8.技能学习、9.邮件、10.国家势力、12.缺体力 ) */
	public final static byte GUIDE_REPAIR_EQUIP = 1, GUIDE_BAG_EQUIP = 2, GUIDE_AUTO_ACTIVE = 3, GUIDE_ADDATTRIBUTE = 4, GUIDE_PET_DIE = 5,
			GUIDE_TASK_PROCEED = 6, GUIDE_TASK_ACCEPT = 7, GUIDE_LEARN_SKILL = 8, GUIDE_MAIL = 9, GUIDE_COUNTRY_LIST = 10, GUIDE_PET_EVOLVE = 11,
			GUIDE_VITALITY = 12, GUIDE_MILESTONE = 13;
	/**
	 * Menu entry ids for the fixed helper rows; they start at 1000 so they cannot clash with the
	 * server guide types above, and doMenuButton switches on both ranges together.
	 */
	public static final int GUIDE_SEE_OTHER = 1000, GUIDE_STRATEGY = 1001, GUIDE_SERVICE_EMAIL = 1002, GUIDE_CHAT_UP = 1003, GUIDE_QQ_DIAMOND = 1004;

	/** 助手状态图片类型(1:悲伤、2:生气、3:无表情图、4:高兴、5:福利) */
	public final static byte HELPER_PHIZ_SAD = 1, HELPER_PHIZ_ANGRY = 2, HELPER_PHIZ_NONE = 3, HELPER_PHIZ_HAPPY = 4, HELPER_PHIZ_WELFARE = 5;

	/**
	 * Request kinds for message 11077: 2 asks for the current helper event, 3 for the activity
	 * list. doSpriteGuide tests kind 2 through GUIDE_BAG_EQUIP, which has the same value.
	 */
	public final static byte SPRITE_GUIDE_TYPE2 = 2, SPRITE_GUIDE_TYPE3 = 3;
	/** 助手功能开启的等级 */
	public final static byte SPRITE_GUIDE_SHOW_LEVEL = 3;

	/**
	 * Face image index set by doSetHelperPhiz from the last reply's face type, -1 for an unknown
	 * type; static, so it is shared by every instance.
	 */
	public static byte HELPER_PHIZ = 0;
	/**
	 * Helper image, read from /common/209.png the first time a helper event menu is built and
	 * reused after that.
	 */
	public static Image srpiteGuide;
	/** 助手状态(1.修理装备、2.装备装备、3.自动激活技能 、4.加属性、5.宠物阵亡、6.任务未完成、7.任务激活) */
	public byte type, guidetype;

	/** 助手表情类型 */
	public byte facetype;
	/** 有无活动 */
	public boolean hasStrategy;
	/** 有无guidetype */
	public boolean hasguidetype;

	/** 修理物品所在数据库槽POS */
	public int repairitemslotpos;
	/** 装备装备所在数据库槽POS */
	public int equipslotpos;
	/** 未完成任务的ID */
	public short missionID;
	/** 主线章ID */
	public byte chapterId;
	/** 主线节ID */
	public short partId;
	/** 要接取的任务的ID */
	public short acceptmissionID;
	/** 要接取的任务所在的地图ID */
	public int acceptmapid;
	/** 要接取的任务的NPC Id */
	public int acceptnpcid;
	/** 学习技能所在的地图ID */
	public int skillmapid;
	/** 学习技能的NPCId */
	public int skillnpcid;
	/** 活动数据 */
	public Vector strategyList;
	/** 活动的个数 */
	public int strategysize;
	/** 电子邮箱数量 */
	public int serviceEmailNum;
	/**
	 * Total mails in the support mailbox; doMenuButton opens the mail list when it is above zero
	 * and otherwise starts a new message to support.
	 */
	public int serviceEmailSumNum;

	/** 宠物成长信息 */
	public PetEvolve petEvolve;

	/**
	 * 自动助手数据请求
	 * 
	 * @param _type
	 *            请求类型(2:助手事件、3:活动列表)
	 * @param handler
	 *            UI对象
	 * @param sg
	 *            助手对象
	 */
	public static void doSpriteGuide(byte _type, UIHandler handler, SpriteGuide sg) {
		// Nothing is sent without a local player.
		if (GameWorld.myPlayer == null) {
			return;
		}
		// Below the helper level no request is sent; the open helper window is closed and the
		// world icon points are refreshed instead.
		if (!isSpriteGuideReach()) {
			if (handler != null) {
				handler.close();
			}
			UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
			return;
		}
		// Reusing the caller's object means fields filled from this reply, such as strategyList,
		// are visible to the caller after return; doMenuButton entry 1001 depends on that.
		SpriteGuide sprite = null;
		if (sg == null) {
			sprite = new SpriteGuide();
		} else {
			sprite = sg;
		}
		if (handler != null) {
			handler.getUIObject();
		}
		// The previous guide type goes back to the server, or 0 when there is no earlier object.
		byte SpriteGuideType = 0;
		if (sg != null) {
			SpriteGuideType = sg.guidetype;
		}
		Message msg = new Message(11077);
		msg.putByte(_type);
		msg.putByte(SpriteGuideType);
		// waitForRequest blocks for the reply; when it fails or the reply is null nothing changes.
		if (MsgHandler.waitForRequest(msg)) {
			Message re_msg = MsgHandler.getReceiveMsg();
			if (re_msg != null) {
				byte b_flag = re_msg.getByte();

				// A negative flag means the reply holds an error text, which is shown before the
				// helper window is closed.
				if (b_flag < 0) {
					String str1 = re_msg.getString();
					UIHandler.alertMessage(str1);
					if (handler != null) {
						handler.close();
					}
				} else {
					if (_type == GUIDE_BAG_EQUIP) { // 助手事件
						sprite.guidetype = re_msg.getByte();
						// The payload after the guide type depends on that type and must be read
						// in exactly this order so the shared fields below line up; types without
						// a case carry no extra payload.
						switch (sprite.guidetype) {
						case GUIDE_REPAIR_EQUIP:
							sprite.repairitemslotpos = re_msg.getInt();
							break;
						case GUIDE_BAG_EQUIP:
							sprite.equipslotpos = re_msg.getInt();
							break;
						case GUIDE_AUTO_ACTIVE:
							// The int is read only to move past it.
							re_msg.getInt();
							break;
						case GUIDE_PET_DIE:
							re_msg.getInt();
							break;
						case GUIDE_TASK_PROCEED:
							sprite.missionID = re_msg.getShort(); // 任务ID
							break;
						case GUIDE_TASK_ACCEPT:
							sprite.acceptmissionID = re_msg.getShort(); // 任务ID
							sprite.acceptmapid = re_msg.getInt(); // 任务地图ID
							sprite.acceptnpcid = re_msg.getInt(); // 任务的NPC的ID
							break;
						case GUIDE_LEARN_SKILL:
							sprite.skillmapid = re_msg.getInt(); // 学习技能地图ID
							sprite.skillnpcid = re_msg.getInt(); // 学习技能的NPC的ID
							break;
						case GUIDE_PET_EVOLVE:
							sprite.petEvolve = PetEvolve.doGetPetEvolveData(re_msg, false);
							break;
						case GUIDE_MILESTONE:
							sprite.chapterId = re_msg.getByte();
							sprite.partId = re_msg.getShort();
							break;
						default:
							break;
						}
						// Fields shared by every guide type follow the type-specific payload.
						String _message = null, guideTxt = null;
						_message = re_msg.getString(); // 提示信息
						guideTxt = re_msg.getString(); // 内容
						sprite.hasguidetype = re_msg.getBoolean(); // 有无助手事件
						sprite.hasStrategy = re_msg.getBoolean(); // 有无活动
						sprite.serviceEmailNum = re_msg.getInt(); // 电子邮箱新邮件数
						sprite.serviceEmailSumNum = re_msg.getInt(); // 电子邮箱邮件总数

						// 助手状态图片
						sprite.facetype = re_msg.getByte();
						doSetHelperPhiz(sprite.facetype);

						// eventDatas and eventIds are parallel lists: the label row at index i
						// selects menu id i in doMenuButton. Example: with an event, no activity
						// and bit 256 unset, the ids are guidetype, 1000, 1002.
						Vector eventDatas = new Vector();
						Vector eventIds = new Vector();

						if (sprite.hasguidetype) {
							eventDatas.addElement(new Object[] { guideTxt });
							eventIds.addElement(new Integer(sprite.guidetype));
							// The guide event row is followed by an entry (id 1000) that asks the
							// server again.
							eventDatas.addElement(new Object[] { "Xem c\u00f3 vi\u1ec7c g\u00ec" });
							eventIds.addElement(new Integer(GUIDE_SEE_OTHER));
						}
						if (sprite.hasStrategy == true) {
							eventDatas.addElement(new Object[] { "Mi c\u00f3 ki\u1ebfn ngh\u1ecb g\u00ec kh\u00f4ng?" });
							eventIds.addElement(new Integer(GUIDE_STRATEGY));
						}
						// The support row is added on every successful reply and shows the count
						// of new support mails beside its label.
						eventDatas.addElement(new Object[] { "Li\u00ean h\u1ec7 CS", new Integer(sprite.serviceEmailNum) });
						eventIds.addElement(new Integer(GUIDE_SERVICE_EMAIL));

						//聊天蛋蛋
						if(Tool.isBit(256, GameWorld.loginSetting)){
							// Added only when bit 256 of the login settings is set; the label gets
							// a suffix while the helper glint is showing.
							String str="\u0110\u1ea1p Ti\u00ean";
							if(GameWorld.isShowSrpiteGuideGlint()){
								str+="(Tin m\u1edbi)";
							}
							eventDatas.addElement(new Object[]{str});
							eventIds.addElement(new Integer(GUIDE_CHAT_UP));
						}

						// The UIObject carries this SpriteGuide into the mission UI so later menu
						// choices can reach it.
						UIObject uiObj = new UIObject(null);
						uiObj.setSpriteguide(sprite);

						if (srpiteGuide == null) {
							srpiteGuide = Utilities.readPNGFile("/common/" + IMG_SET_SPRITEGUIDE + ".png");
						}
						// With no handler a new mission-style UI of kind 15 is created; otherwise
						// the open one is refilled and shown again, which is how entry 1000
						// refreshes in place.
						if (handler == null) {
							UIHandler.createMissionUI("Tr\u1ee3 Gi\u00fap", _message, eventDatas, eventIds, null, (byte) 15,
									uiObj);
						} else {
							UIHandler.updateDataToMissionUI(handler, "Tr\u1ee3 Gi\u00fap", _message, eventDatas, eventIds);
							handler.show();
						}
					} else if (_type == SPRITE_GUIDE_TYPE3) { // 活动列表
						// Activity list reply: a count, then that many InfoData records; a count
						// of zero or less leaves an empty list.
						sprite.strategysize = re_msg.getInt();
						sprite.strategyList = new Vector();
						if (sprite.strategysize > 0) {
							for (int i = 0; i < sprite.strategysize; i++) {
								InfoData curr = InfoData.fromBytes(re_msg);
								sprite.strategyList.addElement(curr);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 判断是否满足拥有助手的级别 屏幕切换到游戏界面发送请求助手使用
	 * 
	 * @return 如果满足助手的等级返回true,不满足返回false
	 */
	public static boolean isSpriteGuideReach() {
		// True only when a player exists and its level is at least 3; level 2 gives false, level 3
		// true.
		Player player = GameWorld.myPlayer;
		if (player == null) {
			return false;
		}
		if (player.getLevel() < SPRITE_GUIDE_SHOW_LEVEL) {
			return false;
		}
		return true;
	}

	/**
	 * 新手助手：逻辑处理(修理、装备、打开技能面板、加属性、留守宠物质检、提交未完成任务、自动接取任务)
	 * 
	 * @param handler
	 *            UI处理对象
	 * @param spriteGuide
	 *            助手数据
	 * @param menuBtnIndex
	 *            菜单板按钮索引
	 * @return 执行相关逻辑 返回true,否则返回false
	 */
	public static boolean doMenuButton(UIHandler handler, SpriteGuide spriteGuide, int menuBtnIndex) {
		// Returns false only when a required object is missing or, in case 2, when the target slot
		// widget holds no Item; every handled index and any unknown index returns true.
		if (handler == null || spriteGuide == null) {
			return false;
		}
		Player player = GameWorld.myPlayer;
		if (player == null) {
			return false;
		}
		PlayerBag bag = player.bag;
		if (bag == null) {
			return false;
		}

		UIHandler activityUI = null;
		String title = GameText.getText(15);
		switch (menuBtnIndex) {
		case 1: // 修理装备
			// The repair item comes from the bag slot the server sent, and a dialog result of 10
			// means the player agreed; a missing item or a refusal falls through to the advice to
			// repair in town.
			Item veh_item1 = bag.getItem(spriteGuide.repairitemslotpos);
			String confirmStr = "S\u1eeda m\u1ecdi trang b\u1ecb c\u1ea7n 1/cff0000 V\u00e9 S\u1eeda D\u00e3 Ngo\u1ea1i /p, s\u1eeda kh\u00f4ng?";
			// 有修理物品并且确认修理
			if (veh_item1 != null && UIHandler.waitForTwiceSureUI(title, confirmStr, 3) == 10) {
				// 发送修理物品信息到服务器
				if (GameWorld.doWorldUseItemAction(player, veh_item1, true)) {
					// Icon points are refreshed only when the use-item request succeeded; the
					// window closes either way.
					UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
				}
				handler.close();
				return true;
			} else { // 否则转向城镇中修理
				UIHandler.alertMessage("Mi c\u00f3 th\u1ec3 v\u00e0o th\u00e0nh, t\u00ecm /cff0000 Th\u1ee7 V\u1ec7 Th\u00e0nh /p s\u1eeda trang b\u1ecb ");
				handler.close();
				return true;
			}
		case 2: // 更换装备
			UIHandler.createWorldEquipUI(GameWorld.myPlayer, 0);
			UIHandler equipUI = UIHandler.getUIByType(2);
			// Slots 60 and up are on the second bag page: focusing that tab and subtracting 30
			// maps them onto the same child range as the first page. Example: slot 65 becomes 35,
			// which selects child 5 below.
			if (spriteGuide.equipslotpos >= 60) { // 切换到第二页
				GWindow actorWin = ((GWindow) equipUI.getGWidgetByEventType(32));
				if (actorWin != null) {
					actorWin.setFocus(1);
					UIHandler.updateDataToMyPlayerBag(equipUI, player);
					spriteGuide.equipslotpos -= 30;
				}
			}
			if (equipUI != null) {
				GWindow equipWin = ((GWindow) equipUI.getGWidgetByEventType(34));
				if (equipWin != null) {
					// Child index is the slot minus 30, so slot 32 on the first page selects child
					// 2.
					GWidget widget = equipWin.getJavaChild(spriteGuide.equipslotpos - 30);
					if (widget != null) {
						Object obj = widget.getObj();
						if (obj == null || !(obj instanceof Item)) {
							return false;
						}
						if (widget != null) {
							String _s = "Nh\u1ea5n v\u00e0o \u0111\u00e2yCh\u1ecdn v\u1eadt ph\u1ea9m trang b\u1ecb ";
							// With isAbsoluteAddress false the text is anchored to the widget's
							// top centre, so the zero coordinates are ignored.
							doPaintSpriteGuide(0, 0, _s, equipUI, widget, false);
						}
						equipWin.setFocus(widget);
						UIHandler.updateItemNameToBagUI(handler, widget);
					} // end widget
				} // end equipWin
			} // end equipUI
			handler.close();
			return true;
		case 3: // 自动修练技能
			UIHandler.createWorldPlayerInfoUI(player, 31);
			UIHandler uiHandler = UIHandler.getUIByType(3);
			GWindow skillGWindow = ((GWindow) uiHandler.getGWidgetByEventType(38));
			if (skillGWindow != null) {
				// offset counts children skipped before the match (null, not focusable, hidden),
				// so k - offset is the index among usable rows passed to setFocus. Example:
				// children 0 and 1 hidden, child 2 a type 2 skill, so focus goes to 0.
				int offset = 0;
				// The loop stops at the first training skill, which takes focus and gets the guide
				// frame.
				for (int k = 0; k < skillGWindow.children.size(); k++) {
					GWidget base_w = ((GWidget) skillGWindow.children.elementAt(k));
					if (base_w == null) {
						offset++;
						continue;
					}
					if (!base_w.isEnableFocus()) { // 不可用
						offset++;
						continue;
					}
					if (!base_w.isShow()) {
						offset++;
						continue;
					}
					Skill skill = (Skill) base_w.getObj();
					// 修炼分类技能：光标定位到其auto图标上
					if (skill.type == 2 && k >= offset) {
						skillGWindow.setFocus(k - offset);
						//-------------------------------------------
						//	提示自动图标的判定
						//-------------------------------------------
						int guidex = base_w.getAbsX();
						// The pointer aims at the top edge and horizontal centre of the row, or of
						// its auto icon (event 11022) when that child exists.
						int guidey = base_w.getAbsY();
						int w = base_w.getW();
						guidex +=w/2;
						GIcon autoIcon = (GIcon) ((GContainer)base_w).getJavaChildByEvent(11022);
						if(autoIcon != null){
							guidex = autoIcon.getAbsX();
							guidey = autoIcon.getAbsY();
							w = autoIcon.getW();
							guidex +=w/2;
						}
						String _s = "Nh\u1ea5n v\u00e0o \u0111\u00e2yThi\u1ebft l\u1eadp k\u0129 n\u0103ng auto";
						doPaintSpriteGuide(guidex, guidey, _s, uiHandler, null, true);
						break;
					}
				}
			}
			handler.close();
			return true;
		case 4: // 加属性点
			UIHandler.createWorldPlayerInfoUI(player, -1);
			uiHandler = UIHandler.getUIByType(3);
			if (uiHandler != null) {
				String _s = "Nh\u1ea5n /c0000ff\u201c+\u201d/p / /c0000ff\u201c-\u201d/p \u0111\u1ec3 th\u00eam \u0111i\u1ec3m ";
				// The target is the child with event 18 inside the window's first child when that
				// child is a container, otherwise the window itself; if that lookup returns null
				// no pointer is drawn.
				GWindow propertyGWindow = ((GWindow) uiHandler.getGWidgetByEventType(4));
				if (propertyGWindow != null) {
					GWidget target = propertyGWindow;
					GWidget w = propertyGWindow.getJavaChild(0);
					if (w != null && w instanceof GContainer) {
						target = ((GContainer) w).getJavaChildByEvent(18);
					}
					if (target != null) {
						doPaintSpriteGuide(0, 0, _s, uiHandler, target, false);
					}
				}
			}
			handler.close();
			return true;
		case 5: // 宠物阵亡
			// Any exception while opening the pet screens is swallowed, so the helper window still
			// closes.
			try{
				MyPet myPet = GameWorld.getPlayerPet();
				if (myPet != null) {
					UIHandler.createPetInfoUI(myPet, null);
					UIHandler PetInfoUI = UIHandler.getUIByType(52, 0);
					if (PetInfoUI != null) {
						GWindow petWin1 = (GWindow) PetInfoUI.getGWidgetByEventType(59);
						if (petWin1 != null) {
							// The label with event 11135 takes focus before the pet's item list is
							// opened over the pet info UI.
							GLabel icon = (GLabel) petWin1.getJavaChildByEvent(11135);
							if (icon != null) {
								petWin1.setFocus(icon);
							}
						}
						UIHandler.createWorldItemListUI(player, (byte) 5,
								myPet.petItem, myPet, PetInfoUI);
					}
				}
			}catch(Exception e){
			}
			handler.close();
			return true;
		case 6: // 任务
			// Details are shown only if the player still holds the mission id from the reply.
			Mission mis = player.getMissionById(spriteGuide.missionID);
			if (mis != null) {
				NPC.doMissionInfoView(GameWorld.myPlayer, mis, null, (byte) 9, handler);
			}
			handler.close();
			return true;
		case 7: // 任务接取
			// Map id 0 opens the country status screen with a pointer on widget 11143, a positive
			// id asks the server to auto-move to that map and NPC, and a negative id only closes
			// the helper.
			if (spriteGuide.acceptmapid >= 0) {
				if (spriteGuide.acceptmapid == 0) {
					Country.doViewCountryStatus(player.getCountryId());
					UIHandler countryUI = UIHandler.getUIByType(79, 0);
					if (countryUI != null) {
						GWidget widget =countryUI.getGWidgetByEventType(11143);
						if (widget!=null) {
							String _s = "Nh\u1ea5n v\u00e0o \u0111\u00e2yC\u00f3 th\u1ec3 tr\u1ef1c ti\u1ebfp v\u00e0o th\u00e0nh ";
							doPaintSpriteGuide(0, 0, _s, countryUI, widget, false);
						}
					}
				}else{
					doSpriteGuideAutoMove(spriteGuide.acceptmapid, spriteGuide.acceptnpcid, player);
				}
			}
			handler.close();
			return true;
		case 8: // 学习技能
			// Same map id rule as case 7, using the skill map and NPC.
			if (spriteGuide.skillmapid >= 0) {
				if (spriteGuide.skillmapid == 0) {
					Country.doViewCountryStatus(player.getCountryId());
					UIHandler countryUI = UIHandler.getUIByType(79, 0);
					if (countryUI != null) {
						GWidget widget =countryUI.getGWidgetByEventType(11143);
						if (widget!=null) {
							String _s = "Nh\u1ea5n v\u00e0o \u0111\u00e2yC\u00f3 th\u1ec3 tr\u1ef1c ti\u1ebfp v\u00e0o th\u00e0nh ";
							doPaintSpriteGuide(0, 0, _s, countryUI, widget, false);
						}
					}
				}else{
					doSpriteGuideAutoMove(spriteGuide.skillmapid, spriteGuide.skillnpcid, player);
				}
			}
			handler.close();
			return true;
		case 9: // 电子邮箱
			UIAction.doMenuButton(11204);
			handler.close();
			return true;
		case 10: // 国家
			// Opens country status, then runs the 7444 event on its window as if the player had
			// chosen that entry.
			Country.doViewCountryStatus(GameWorld.myPlayer.getCountryId());
			UIHandler countryUI = UIHandler.getUIByType(79, 0);
			if(countryUI != null){
				GWindow contryWin = countryUI.getGWindowByEventType(7442);
				if(contryWin != null){
					GWidget widget = contryWin.getJavaChildByEvent(7444);
					if(widget != null){
						contryWin.setFocus(widget);
						UIAction.doCountryStatusEvent(7444, countryUI, null);
					}
				}
			}
			handler.close();
			return true;
		case 11: // 宠物成长引导
			UIHandler.createPetEvolveUI(spriteGuide.petEvolve);
			handler.close();
			return true;
		case 13: // 跳转主线
			// The mission list is created first because the chapter is shown only if UI type 37 is
			// found afterwards.
			UIHandler.createPlayerMissionListUI((byte) 0, 19);
			handler.close();
			UIHandler mailflag = UIHandler.getUIByType(37, 0);
			if(mailflag != null){
				Milestone.doSeeChapter(spriteGuide.chapterId, mailflag);
			}
			return true;
		case 1000: // 有没事
			// Entry 1000 requests the helper event again with the same object and handler,
			// refreshing this window in place; it is not closed here.
			SpriteGuide.doSpriteGuide((byte) 2, handler, spriteGuide);
			return true;
		case 1001: // 有没建议
			// The kind 3 request fills spriteGuide.strategyList before returning, so strategysize
			// can be read straight after.
			SpriteGuide.doSpriteGuide((byte) 3, handler, spriteGuide);
			if (spriteGuide.strategysize > 0) {
				UIAction.doMenuButton(11217);
				activityUI = UIHandler.getUIByType(81);
			}
			if (spriteGuide.strategysize > 0 && activityUI != null) {
				UIHandler.updateDataToActivityListUI(activityUI, spriteGuide.strategyList);
				// With exactly one activity, the first element of its doViewGameHelp result
				// replaces the list at once, taken from the focused row's InfoData.
				if (spriteGuide.strategysize == 1) {
					GWindow activityWin = activityUI.getGWindowByEventType(8102);
					if (activityWin != null) {
						GWidget widget = activityWin.focusWidget;
						if (widget != null) {
							Object obj = widget.getObj();
							if (obj != null && obj instanceof InfoData) {
								Object[] objs = ((InfoData) obj).doViewGameHelp();
								if (objs != null) {
									Vector vector = (Vector) objs[0];
									if (vector != null) {
										UIHandler.updateDataToActivityListUI(activityUI, vector);
									}
								}
							}
						}
					}
				}
				activityUI.show();
			}
			handler.close();
			return true;
		case 1002: // 联系客服
			// With no support mail at all a new message to support is started; the helper is
			// closed only on the mail list path.
			if (spriteGuide.serviceEmailSumNum > 0) {
				UIHandler.createMailListUI((byte) 0, 16, "CSTh\u01b0", handler);
				handler.close();
			} else {
				Mail.doMailSendGM();
			}
			return true;
		case 1003:
			ChatUp.doSeeChatUpLists();
			handler.close();
			return true;
		case 1004: // QQ钻石
			ListPlayer.getVipInfo();
			handler.close();
			return true;
		default:
			break;
		}
		return true;
	}

	/**
	 * 角色自动移动的消息发送
	 * 
	 * @param map_id
	 * @param npc_id
	 * @param player
	 */
	public static void doSpriteGuideAutoMove(int map_id, int npc_id, Player player) {
		if (player == null) {
			return;
		}
		// Sends the auto-move request for the target map and NPC and waits for the reply.
		Message msg = MsgHandler.createAutoMoveMsg(map_id, npc_id);
		if (MsgHandler.waitForRequest(msg)) {
			Message re_msg = MsgHandler.getReceiveMsg();
			if (re_msg != null) {
				byte res = re_msg.getByte();
				// A negative result carries a message: codes -26 and -27 are silent, any other
				// negative code is shown, and in both cases the player is not updated.
				if (res < 0) {
					String str = null;
					str = re_msg.getString();
					switch (res) {
					case -26:
					case -27:
						break;
					default:
						UIHandler.alertMessage(str);
						break;
					}
					return;
				}
				// On success the player's movement data is read from the rest of the reply.
				player.fromBytesByAutoMove(re_msg);
				return;
			}
		}
	}

	/**
	 * 显示新手助手文本
	 * 
	 * @param x
	 * @param y
	 * @param content
	 * @param uiHandler
	 * @param widget
	 *            提示所指控件
	 * @param isAbsoluteAddress
	 *            true时使用x,y坐标,否则使用widget的位置
	 */
	public static void doPaintSpriteGuide(int x, int y, String content, UIHandler uiHandler, GWidget widget, boolean isAbsoluteAddress) {
		if (uiHandler == null) {
			return;
		}
		// Without absolute coordinates a widget is required, and x, y become its top centre: a
		// widget at x 40 with width 60 gives x 70.
		if (!isAbsoluteAddress) {
			if (widget == null) {
				return;
			}
			x = widget.getAbsX() + widget.getW() / 2;
			y = widget.getAbsY();
		}
		// The guide message is drawn on top of the UI's frame container, and flag 16384 records
		// that one is present so clearSriteGuide knows to remove it.
		MessageFrame unsendMsg = new MessageFrame(1);
		unsendMsg.doUpdateGuide(content, x, y, 4);
		uiHandler.getFrameContainer().addTopDraw(unsendMsg);
		// 贴上新手助手标记
		uiHandler.setStatusFlag(true, 16384);
	}

	/**
	 * 清除手机上导航助手显示
	 * 
	 * @param uiHandler
	 */
	public static void clearSriteGuide(UIHandler uiHandler) {
		if (uiHandler == null) {
			return;
		}
		// 取消新手助手标记
		if (uiHandler.isStatusFlag(16384)) {
			// Frames are cleared only while the flag is set, and the flag is reset so a second
			// call does nothing.
			MessageFrame.clearUIMsgFrame(uiHandler.getFrameContainer());
			uiHandler.setStatusFlag(false, 16384);
		}
	}

	/**
	 * 配置表情图片
	 * 
	 * @param type
	 */
	public static void doSetHelperPhiz(byte type) {
		// Maps server face types 1 to 5 to a face image index; for example type 4 sets 15, and any
		// other value, including 0, sets -1.
		switch (type) {
		case HELPER_PHIZ_SAD: // 悲伤
			SpriteGuide.HELPER_PHIZ = 23;
			break;
		case HELPER_PHIZ_ANGRY: // 生气
			SpriteGuide.HELPER_PHIZ = 12;
			break;
		case HELPER_PHIZ_NONE: // 没表情
			SpriteGuide.HELPER_PHIZ = 14;
			break;
		case HELPER_PHIZ_HAPPY: // 高兴
			SpriteGuide.HELPER_PHIZ = 15;
			break;
		case HELPER_PHIZ_WELFARE: // 福利
			SpriteGuide.HELPER_PHIZ = 10;
			break;
		default:
			SpriteGuide.HELPER_PHIZ = -1;
		}
	}

	/**
	 * 打开自动接任务引导界面
	 */
	public static void doMission() {
		// All UIs are closed first; guide type 7 is sent as the previous guide type in a kind 2
		// request, and with no handler a fresh helper window is created.
		UIHandler.closeAllUI();
		SpriteGuide spriteGuide = new SpriteGuide();
		spriteGuide.guidetype = GUIDE_TASK_ACCEPT;
		SpriteGuide.doSpriteGuide((byte) 2, null, spriteGuide);
	}
}
