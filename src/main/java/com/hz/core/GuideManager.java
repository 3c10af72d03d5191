/*
 * Queues and shows tutorial guides that the server pushes, keeping all state in static fields.
 * doGuidePush reads a guide type from a message. An item-use guide with power 179 or 180 is either
 * shown at once through doPetGuideBagEquipSelectGuide or queued in vGuideManagerLists.
 * doCheckGuide first waits until the UI of the guide held in nowGuideManager has closed, then
 * takes pet-evolve and item-use entries off the queue and shows them. Showing an item-use guide
 * opens the equipment UI, sets one of two status flags and marks a bag slot. clearGuide later
 * removes that overlay and the flags.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

/**
 * 引导类
 * 
 */
public class GuideManager {

	public static final byte GUIDE_TYPE_CP = 1;
	public static final byte GUIDE_TYPE_MAIL = 2;
	public static final byte GUIDE_TYPE_COUNTRY = 3;
	public static final byte GUIDE_TYPE_MAP = 4;
	public static final byte GUIDE_TYPE_PET_EVOLVE = 5;
	/** 学习技能 */
	public static final byte GUIDE_TYPE_LEARN_SKILL = 6;
	/** 福利抽奖 */
	public static final byte GUIDE_TYPE_LOTTERY_DRAW = 7;
	/** 使用物品 */
	public static final byte GUIDE_TYPE_ITEM_USE = 8;
	/** 装备 */
	public static final byte GUIDE_TYPE_EQUIP = 9;
	/** 15点助理 */
	public static final byte GUIDE_TYPE_LEVEL15_ASS = 10;
	/** NPC商 */
	public static final byte GUIDE_TYPE_SHOP = 11;
	/** 镶嵌 */
	public static final byte GUIDE_TYPE_MOSAIC = 12;
	/** 宠物学习技能 */
	public static final byte GUIDE_TYPE_NEW_LEARN_SKILL = 13;
	/** 骑宠升级技能 */
	public static final byte GUIDE_TYPE_PET_LEARN_SKILL = 14;
	/** 鉴定引导 */
	public static final byte GUIDE_TYPE_IDENTIFY = 15;
	/** 合成引导 */
	public static final byte GUIDE_TYPE_SYNTHIS = 16;

	/**
	 * Pending guides in the order they were added; null until the first doAddGuideManager, and set
	 * back to null by doClearGuideManager.
	 */
	public static Vector vGuideManagerLists;
	/**
	 * Rewritten by clearGuide, which leaves it equal to whether the cleared UI had flag 65536
	 * before the clear; isMountGuide is handled the same way with flag 131072.
	 */
	public static boolean isPetGuide = false;
	public static boolean isMountGuide = false;
	/**
	 * Guide last taken off the queue; while its UI is still open, doCheckGuide starts nothing new.
	 */
	public static GuideManager nowGuideManager;

	// ------------------------------------

	/** 引导类型 */
	public byte guideType;
	/** 宠物进化 */
	public PetEvolve petEvolve;
	/** 格子位置 */
	public short guideSlotPos;
	/**
	 * Power value from the push message; only 179 and 180 lead to a guide, and they decide which
	 * status flag the equipment UI receives.
	 */
	public short guidePower1;

	public static Vector getvGuideManager() {
		return vGuideManagerLists;
	}

	public static void setvGuideManager(Vector vGuideManagerLists) {
		GuideManager.vGuideManagerLists = vGuideManagerLists;
	}

	/** 添加引导 */
	public static void doAddGuideManager(GuideManager guide) {
		// Lazily created, so callers may add after a doClearGuideManager has nulled the list.
		if (vGuideManagerLists == null) {
			vGuideManagerLists = new Vector();
		}
		vGuideManagerLists.addElement(guide);
	}

	/**
	 * 默认清楚引导
	 */
	public static void doClearGuideManager() {
		if (vGuideManagerLists != null) {
			vGuideManagerLists.removeAllElements();
			vGuideManagerLists = null;
		}
	}

	/** 添加引导 */
	public static void doGuidePush(Message msg) {

		// The first byte selects the guide; for types other than pet-evolve and item-use nothing
		// more is read from the message.
		byte guideType = msg.getByte();

		switch (guideType) {
		case GUIDE_TYPE_PET_EVOLVE:
			PetEvolve.doGetPetEvolveData(msg, true);
			break;
		case GUIDE_TYPE_ITEM_USE:
			// 添加引导管理器队列
			short guideSlotPos = msg.getShort();
			// The message carries the slot position and then the power, as two shorts.
			short guidePower1 = msg.getShort();
			// 当救助序列过来了他就会删除UI
			UIAction.doMenuButton(11232);

			// Shown at once only when the game is in the world stage and GameWorld.guideType is
			// not already item-use; otherwise queued for doCheckGuide. Example: power 179 pushed
			// while another stage is active becomes a queued entry and appears on a later
			// doCheckGuide call.
			if (179 == guidePower1) {
				// 如果第一次引导 准备直接进入 就可以直接使用，如果第二次到及只能挂起来了。
				if (GameWorld.guideType == GUIDE_TYPE_ITEM_USE
						|| GameCanvas.gStage != GameCanvas.STAGE_WORLD) {
					// 添加队列
					GuideManager guideManager = new GuideManager();
					guideManager.guideType = GUIDE_TYPE_ITEM_USE;
					guideManager.guideSlotPos = guideSlotPos;
					guideManager.guidePower1 = guidePower1;
					GuideManager.doAddGuideManager(guideManager);
				} else {
					GuideManager.doPetGuideBagEquipSelectGuide(guideSlotPos,
							guidePower1);
				}

			}
			// Same routing as the 179 branch; the two values differ only in the flags set inside
			// doPetGuideBagEquipSelectGuide.
			if (180 == guidePower1) {
				if (GameWorld.guideType == GUIDE_TYPE_ITEM_USE
						|| GameCanvas.gStage != GameCanvas.STAGE_WORLD) {
					// 添加队列
					GuideManager guideManager = new GuideManager();
					guideManager.guideType = GUIDE_TYPE_ITEM_USE;
					guideManager.guideSlotPos = guideSlotPos;
					guideManager.guidePower1 = guidePower1;
					GuideManager.doAddGuideManager(guideManager);
				} else {
					// 引导装备
					GuideManager.doPetGuideBagEquipSelectGuide(guideSlotPos,
							guidePower1);
				}
			}
			break;
		}
	}

	/**
	 * 执行队列里面的引导
	 */
	public static void doCheckGuide() {
		// 如果有引导，有就直接返回退出
		if (nowGuideManager != null) {
			// A pet-evolve guide stays current while UI type 165 is open, and an item-use guide
			// while UI type 2 or 4 is open; a current guide of any other type does not block the
			// queue.
			switch (nowGuideManager.guideType) {
			case GUIDE_TYPE_PET_EVOLVE:
				UIHandler ui = UIHandler.getUIByType(165);
				// 宠物进化界面还在显示，就直接退出
				if (ui != null) {
					return;
				} else {
					nowGuideManager = null;
				}
				break;
			case GUIDE_TYPE_ITEM_USE:
				UIHandler ui2 = UIHandler.getUIByType(2);
				UIHandler ui3 = UIHandler.getUIByType(4);

				if (ui2 == null && ui3 == null) {
					nowGuideManager = null;
				} else {
					return;
				}
				break;
			}
		}
		if (vGuideManagerLists == null || vGuideManagerLists.size() < 1) {
			return;
		}

		// 添加引导到接口上面去
		for (int i = 0; i < vGuideManagerLists.size(); i++) {
			// Each pet-evolve or item-use entry becomes nowGuideManager and is removed from the
			// list before its UI is opened; entries of other types stay queued.
			GuideManager guideManager = (GuideManager) vGuideManagerLists
					.elementAt(i);
			if (guideManager != null) {
				switch (guideManager.guideType) {
				case GUIDE_TYPE_PET_EVOLVE:
					// 执行他然后删除
					nowGuideManager = (GuideManager) vGuideManagerLists
							.elementAt(i);
					vGuideManagerLists.removeElementAt(i);
					if (nowGuideManager != null
							&& nowGuideManager.petEvolve != null) {
						// 执行本地代码
						// 当救助序列过来了他就会删除UI
						UIAction.doMenuButton(11232);
						// 先删除全部界面
						UIHandler.closeAllUI();
						if (nowGuideManager != null
								&& nowGuideManager.petEvolve != null) {
							// 进入宠物引导
							UIHandler
									.createPetEvolveUI(nowGuideManager.petEvolve);
						}
					}
					break;
				case GUIDE_TYPE_ITEM_USE:
					// 执行他然后删除
					nowGuideManager = (GuideManager) vGuideManagerLists
							.elementAt(i);
					vGuideManagerLists.removeElementAt(i);
					if (nowGuideManager != null) {
						// 引导装备
						GuideManager.doPetGuideBagEquipSelectGuide(
								nowGuideManager.guideSlotPos,
								nowGuideManager.guidePower1);
					}
					break;
				}
			}
		}
	}

	/**
	 * 宠物引导，脱掉装备
	 * 
	 * @param slotPos 格子位置
	 * @param power
	 */
	public static final void doPetGuideBagEquipSelectGuide(final short slotPos,
			short power) {
		// 先删除全部界面
		UIHandler.closeAllUI();

		// With no player, the method ends after all UIs have been closed.
		final Player myPlayer = GameWorld.myPlayer;
		if (myPlayer != null) {
			// 进入角色背包界面
			UIHandler.createWorldEquipUI(GameWorld.myPlayer, 0);
			// 画上标记
			UIHandler ui = UIHandler.getUIByType(2);
			if (ui != null) {
				// Power 179 turns flag 65536 on and 131072 off, and 180 does the reverse; other
				// values leave both flags unchanged.
				if (179 == power) {
					ui.setStatusFlag(true, 65536);
					ui.setStatusFlag(false, 131072);
				}

				if (180 == power) {
					ui.setStatusFlag(false, 65536);
					ui.setStatusFlag(true, 131072);
				}
				short newSlotPos = slotPos;
				// For slots at 60 or above, the widget found by event type 0x0020 is focused at
				// index 1, the bag data is refreshed and the slot drops by 30. Together with the
				// -30 below, slot 65 maps to child 5; without that widget, slot 65 maps to child
				// 35, and slot 40 always maps to child 10.
				if (slotPos >= 60) {
					GWindow swidgetJump = (GWindow) ui
							.getGWidgetByEventType(0x0020);
					if (swidgetJump != null) {
						swidgetJump.setFocus(1);
						// 更新下数据
						UIHandler.updateDataToMyPlayerBag(ui, myPlayer);
						newSlotPos -= 30;
						// 点击包裹页卡
					}
				}
				GWindow window = (GWindow) ui.getGWidgetByEventType(34);

				if (window != null) {
					if (window != null) {
						GWidget swidget = window
								.getJavaChild(newSlotPos - 30);

						if (swidget != null) {
							// 格子是否有值
							boolean noItemBoo = (swidget.getObj() instanceof Item);
							// 在格子位置上画上标记
							MessageFrame messageFrame = new MessageFrame(1);
							// The text is anchored at the slot's horizontal centre, 5 px below its
							// top; a slot at x 100 with width 40 gives x 120.
							messageFrame
									.doUpdateGuide(
											"Nhấn vào đâyChọn vật phẩm trang bị ",
											swidget.getXX() + swidget.getW() / 2,
											swidget.getYY() + 5,
											4);
							// 注册下引导位置
							GameWorld.setGuideRect(swidget.getXX(),
									swidget.getYY(), swidget.getW(),
									swidget.getH());
							// 添加上去
							ui.getFrameContainer().addTopDraw(messageFrame);
							// Focuses the marked slot and updates the bag UI's item name for that
							// slot widget.
							window.setFocus(swidget);
							UIHandler.updateItemNameToBagUI(ui, swidget);
						}
					}
				}
			}
		}
	}

	// ------------------------------------
	/**
	 * 清楚宠物和骑宠的标记
	 */
	public static void clearGuide(UIHandler ui) {
		if (ui != null) {
			// Flags are read before anything is cleared, because they are restored into the static
			// markers at the end.
			boolean petGuideBoo = ui.isStatusFlag(65536);
			boolean mountGuideBoo = ui.isStatusFlag(131072);
			// If any of the two UI flags or the two static markers is set, the MessageFrame
			// overlays in the UI's container are cleared and all four are switched off.
			if (ui.isStatusFlag(65536)
					|| GuideManager.isPetGuide
					|| ui.isStatusFlag(131072)
					|| GuideManager.isMountGuide) {
				// 清楚涂层消息
				MessageFrame.clearUIMsgFrame(ui
						.getFrameContainer());

				if (ui.isStatusFlag(65536)) {
					ui.setStatusFlag(false, 65536);
				}
				if (ui.isStatusFlag(131072)) {
					ui.setStatusFlag(false, 131072);
				}
				if (GuideManager.isPetGuide) {
					GuideManager.isPetGuide = false;
				}
				if (GuideManager.isMountGuide) {
					GuideManager.isMountGuide = false;
				}
			}
			// Each static marker then takes the UI flag read before the clear, so a UI that had
			// flag 65536 leaves isPetGuide true even though the UI flag is now off.
			GuideManager.isPetGuide = petGuideBoo;
			GuideManager.isMountGuide = mountGuideBoo;
		}
	}

}
