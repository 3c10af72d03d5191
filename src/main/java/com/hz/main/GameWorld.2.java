/*
 * Holds the client's shared world state in static fields: the local player, the current map, the
 * map's NPC array, other models keyed by id, monster and monster-group tables, suits, and a queue
 * of global Control objects. Per-frame code calls doGuide to advance the tutorial state machine,
 * logicNPCs and logicOtherModels to tick actors, and executeGlobalControlList to run the head of
 * the control queue. Tutorial progress is kept in guideType and in loginSetting bits set through
 * setLoginSetting. setNPCList resets the guide and the NPC hide state whenever the map's NPC set
 * is replaced. clearAllData tears this state down together with other subsystems' caches.
 */
package com.hz.main;

import com.hz.actor.Model;
import com.hz.actor.Monster;
import com.hz.actor.MyPet;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.core.MonsterGroup;
import com.hz.core.ShopItem;
import com.hz.core.Skill;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.map.GameMap;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * All members are static, so there is a single world per process and callers reach it by class
 * name.
 */
public class GameWorld {
	/** 新手引导的有效点击区域(x,y,w,h) */
	private static int[] guideRect = null;
	/** 登陆公告 */
	public static Vector loginNoticeList = null;

	/** 当前地图所有NPC */
	private static NPC[] npcList = null;
	/** 出售物品组 */
	public static Vector shopList = null;
	/** 新手引导类型，0为没有开启 */
	public static int guideType = 0;

	/** 当前设置引导NPC的ID */
	public static int guideNPCID = -1;
	/** 登陆后调用设置标志位 */
	public static int loginSetting = 0;

	/** 处理新手引导的点击与按键检查 */
	public static void doGuide() {
		// When the tutorial is active, a tap outside guideRect is swallowed with a prompt and
		// guideError before any case runs. A step can therefore only advance through a tap inside
		// the rectangle or an accepted key.
		if (guideType != 0) {
			boolean isPointerInGuide = false;
			if (guideRect != null && guideRect.length >= 4) {
				// A value of -1 in either coordinate means no tap was released this frame, so only
				// the key checks below can advance the step.
				int pointerX = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
				int pointerY = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
				if (pointerX != -1 && pointerY != -1) {
					// Step 22 also rejects a tap on a widget whose parent window has event type 2
					// inside a top UI of type 3, even when that tap lies within guideRect.
					if (guideType == 22) {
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
			case 1:
				// Step 1 waits until gStage is 20. It then queues two alerts, draws an arrow to
				// the guide NPC and ends the step.
				if (GameCanvas.gStage == 20) {
					String tip = String.valueOf("Th\u1eed ch\u1ea1m /c00ff00npc/p b\u00ean c\u1ea1nh, /i03020 tr\u00ean \u0111\u1ea7u hi\u1ec3n th\u1ecb c\u00f3 nhi\u1ec7m v\u1ee5 c\u1ea7n b\u1ea1n t\u1edbi ho\u00e0n th\u00e0nh.")
							+ "\n/cffff00(Ch\u1ea1m ti\u1ebfp t\u1ee5c)/p";
					UIHandler.alertMessage(GameText.getText(107), tip, 3, (byte) 0, false);
					String welcome = String.valueOf("Ch\u00e0o m\u1eebng \u0111\u1ebfn Phong V\u00e2n Truy\u1ec1n K\u1ef3")
							+ "\n/cffff00(Ch\u1ea1m ti\u1ebfp t\u1ee5c)/p";
					UIHandler.alertMessage(GameText.getText(107), welcome, 3, (byte) 0, false);
					guideToNPC();
					cleanGuide();
				}
				break;
			case 2:
			case 4:
			case 5:
			case 6:
			case 8:
			case 9:
			case 11:
			case 23:
			// These steps share one handler that advances on an accepted tap, key 53 or soft key
			// -6. The type is saved before cleanGuide so the follow-up can still be chosen: 8 sets
			// bit 8192, 9 chains to step 10, 11 and 25 open the pending guide NPC, and the rest
			// simply end.
			case 25: {
				if (!isPointerInGuide && !checkGuideKeyPress(53, -6)) {
					break;
				}
				int lastGuideType = guideType;
				cleanGuide();
				if (lastGuideType == 8) {
					setLoginSetting(true, 8192);
					break;
				}
				if (lastGuideType == 9) {
					setGuide(10, false);
					break;
				}
				if (lastGuideType != 11 && lastGuideType != 25) {
					break;
				}
				// Step 25 targets NPC id 8 and persists guide setting 2 before falling into the
				// shared NPC-opening code.
				if (lastGuideType == 25) {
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
			case 3:
				if (!isPointerInGuide && !checkGuideKeyPress(55, 0)) {
					break;
				}
				UIHandler.closeAllUI();
				cleanGuide();
				setLoginSetting(true, 2048);
				break;
			case 7:
				if (!isPointerInGuide && !checkGuideKeyPress(51, 0)) {
					break;
				}
				UIHandler.closeAllUI();
				cleanGuide();
				setLoginSetting(true, 4096);
				break;
			// Steps 10 and 24 need no input. They show an alert and move straight to 11 or 25,
			// which then wait for a tap or key.
			case 10:
				UIHandler.alertMessage(String.valueOf("Ch\u00fac m\u1eebng trang b\u1ecb th\u00e0nh c\u00f4ng ")
						+ "\n/cffff00(Ch\u1ea1m ti\u1ebfp t\u1ee5c)/p");
				setGuide(11);
				break;
			case 20:
				if (!isPointerInGuide && !checkGuideKeyPress(49, 0)) {
					break;
				}
				UIHandler.closeAllUI();
				cleanGuide();
				setLoginSetting(true, 32768);
				break;
			// Step 21 ends only on a tap inside guideRect and ignores keys, while step 22 ends as
			// soon as no UI is open.
			case 21:
				if (isPointerInGuide) {
					cleanGuide();
				}
				break;
			case 22:
				if (!UIHandler.hasUI()) {
					cleanGuide();
				}
				break;
			case 24:
				UIHandler.alertMessage(String.valueOf("Ch\u00fac m\u1eebng /c00ff00c\u1ed9ng \u0111i\u1ec3m/p th\u00e0nh c\u00f4ng")
						+ "\n/cffff00(Ch\u1ea1m ti\u1ebfp t\u1ee5c)/p");
				setGuide(25);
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
	public static Player myPlayer = null;
	/**
	 * A null map makes getCurMapID return -1, and the map-dependent helpers then do nothing.
	 */
	public static GameMap gameMap = null;

	/** 另外的所有玩家及怪物 */
	public static Hashtable otherModels = new Hashtable();
	/** 全局的一个控制 */
	public static Vector globalControlList = new Vector();
	/** 武功招式数据(suitID, short[]) */
	private static Hashtable suitList = new Hashtable();
	/** All MonsterGroup list data */
	public static Hashtable monsterGroupList = new Hashtable();
	/**
	 * Maps Integer ids to Monster objects. It is filled by addMonster and emptied by allClear.
	 */
	public static Hashtable monsterList = new Hashtable();
	/** 玩家游戏过程中剧情事件记录 */
	public static Vector playerEventList = new Vector();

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
	public static String username = "";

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
													16384);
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
				GameWorld.changeStage(12);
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

}
