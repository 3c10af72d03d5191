/*
 * Holds the client's shared world state as static fields: the current player, the last NPC id, the
 * image-check keys and the tourist choices. Static handlers either apply a received Message to
 * that state or send a request and wait for the reply. Request handlers follow one pattern: build
 * a Message with a numeric id, block in MsgHandler.waitForRequest, fetch the reply with
 * MsgHandler.getReceiveMsg, then read its fields and update the bag, player or UI. Message fields
 * are read in sequence, so every get call must match the order in which the sender wrote them.
 */
package com.hz.main;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.core.Authentication;
import com.hz.core.ChargeActivity;
import com.hz.core.CostReward;
import com.hz.core.Enchant;
import com.hz.core.Item;
import com.hz.core.LoginLotteryDraw;
import com.hz.core.OnLineReWard;
import com.hz.core.PlayerBag;
import com.hz.core.Skill;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import java.util.Vector;

public class GameWorld {
	/**
	 * Sent unchanged as the only payload of the random NPC award request, so it must be set before
	 * doGetRandomNpcAward runs.
	 */
	public static int npcid = 0;

	/**
	 * Stored as a short but written with putInt by the registration and first-push requests.
	 */
	public static short CP_ID = 111;

	/**
	 * Keys returned by the image-check form for locate 1, 2 and 3, one each; a key keeps its old
	 * value unless the form for that locate returns a reply.
	 */
	public static String strImgCheck = "abc";
	public static String strImgCreate = "abc";
	public static String strImgAutoCheck = "abc";
	/**
	 * Starts null, and most handlers below return without doing anything while it is.
	 */
	public static Player myPlayer = null;
	/**
	 * Passed to doTourist when the image check for locate 3 succeeds or ends with status 4; both
	 * start at -1.
	 */
	public static int toursex = -1;
	public static int tourstyle = -1;
	/**
	 * Combined with a player level of 8 or below in doOpenSkillAlert; nothing in this class
	 * changes it.
	 */
	public static boolean OPEN_SKILLSHOP_ALERT_FIRST = true;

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
				changeStage(11);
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
					changeStage(5);
					break;
				case 3:
					UIHandler.createTouristUI();
					break;
				}
			}
			if (form.isStatus(4)) {
				switch (locate) {
				case 1:
					changeStage(11);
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
		if (GameCanvas.gStage == 20 && player != null) {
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
					changeStage(20);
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
