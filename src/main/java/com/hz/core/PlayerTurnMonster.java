/*
 * Keeps the local player's transformation state and drives it from server messages and the
 * card-use flow. setPlayerTurnMonsterInfo parses a transformation record from a message and stores
 * it on GameWorld.myPlayer. It is called by the pushed-update handler and by doUseTurnMonsterCard
 * after a successful reply. In both cases skill data read by player.fromSkillData follows in the
 * same message, so the read order must be kept. The stored record feeds the info window opened by
 * doSeeTurnMonsterInfo and refreshed by doUpdateUITime, both built from getPowerAddInfo, skillDesc
 * and the expiry time.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

/**
 * 玩家的变身信息
 *
 */
public class PlayerTurnMonster {
	public int pId;// 模型id
	public String name;// 名字
	/**
	 * Absolute expiry in milliseconds: the server sends a remaining duration, which is added to
	 * the current clock when the record is stored or extended.
	 */
	public long time;// 变身时间
	public short icon;
	public short power1;// 属性id
	public short powerValue1;// 属性值
	public short power2;// 属性id
	public short powerValue2;// 属性值
	public short power3;// 属性id
	public short powerValue3;// 属性值
	
	public short reqLevel;
	public String skillDesc;
	
	/**
	 * 接收服务器推送变身状态
	 */
	public static void doChangeTurnMonsterPush(Message message) {
		if(message != null){
			Player player = GameWorld.myPlayer;
			if(player != null){
				// A negative result carries only an error text; nothing else is read from the
				// message and no state changes.
				byte result = message.getByte();
				String info = null;
				if(result < 0){
					info = message.getString();
					UIHandler.alertMessage(info);
				}else{
					boolean isTurn = message.getBoolean();
					if(isTurn){// 变身
						PlayerTurnMonster.setPlayerTurnMonsterInfo(message);
					}else{// 恢复
						// Ending the transformation clears the record, resets the icon to 0 and
						// closes the window found by type 15 and 71, the same 71 that
						// doSeeTurnMonsterInfo passes when opening its window.
						PlayerTurnMonster playerTurnMonster = null;
						player.playerTurnMonster = playerTurnMonster;
						player.setIconpet1(0);
						UIHandler ui = UIHandler.getUIByType(15, 71);
						if(ui != null){
							ui.close();
						}
					}
					// Both branches are followed by skill data in the message, so this must run
					// only after the transformation fields have been consumed.
					player.fromSkillData(message);
					player.updateAndRefreshIcon();
					UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
					UIHandler.updateWorldPlayerInfoUI(WorldPanel.gameworldPanelUI, (byte)0, true);
				}
			}
		}
	}
	
	/**
	 * 设置玩家变身信息
	 * @param message
	 */
	public static void setPlayerTurnMonsterInfo(Message message){
		if(message != null){
			Player player = GameWorld.myPlayer;
			if(player != null){
				PlayerTurnMonster playerTurnMonster = new PlayerTurnMonster();
				// Fields are read in wire order: short id, name, three id/value pairs, icon, long
				// duration, then a byte skill count with a name and a level byte per skill.
				// Changing this order misaligns every later read, including the caller's
				// fromSkillData.
				int pId = message.getShort();
				String name = message.getString();
				short power1 = message.getShort();
				short powerValue1 = message.getShort();
				short power2 = message.getShort();
				short powerValue2 = message.getShort();
				short power3 = message.getShort();
				short powerValue3 = message.getShort();
				short icon = message.getShort();
				// For example, a duration of 60000 read at clock 1000000 gives an expiry of
				// 1060000.
				long time = message.getLong() + System.currentTimeMillis();
				byte skillSize = message.getByte();// 变身挂接的技能
				String skillDesc = "";
				// With a count of zero or less, skillDesc stays empty; otherwise each skill adds
				// one line made of its name followed by text 177 filled with the level.
				if(skillSize > 0){
					String mothodName = null;
					byte level = 0;
					for(int i=0; i < skillSize; i++){
						mothodName = message.getString();
						level = message.getByte();
						skillDesc += mothodName + Utilities.manageString(GameText.getText(177), String.valueOf(level)) + "\n";
					}
				}
				playerTurnMonster.pId = pId;
				playerTurnMonster.name = name;
				playerTurnMonster.time = time;
				playerTurnMonster.icon = icon;
				playerTurnMonster.power1 = power1;
				playerTurnMonster.powerValue1 = powerValue1;
				playerTurnMonster.power2 = power2;
				playerTurnMonster.powerValue2 = powerValue2;
				playerTurnMonster.power3 = power3;
				playerTurnMonster.powerValue3 = powerValue3;
				playerTurnMonster.skillDesc = skillDesc;
				
				// The icon is applied before the record is published on the player.
				player.setIconpet1(playerTurnMonster.icon);
				player.playerTurnMonster = playerTurnMonster;
			}
		}
	}
	
	/**
	 * 获取指定附加属性所加的值
	 * @param powerId
	 * @return
	 */
	public int getPowerValue(int powerId){
		// Sums the values of every slot whose id equals powerId, so duplicate ids add up: slots
		// (5,10), (2,7), (5,4) give 14 for id 5, and an id found in no slot gives 0.
		int valve = 0;
		if(power1 == powerId){
			valve += powerValue1;
		}
		if(power2 == powerId){
			valve += powerValue2;
		}
		if(power3 == powerId){
			valve += powerValue3;
		}
		return valve;
	}
	
	/**
	 * 获取属性信息
	 * @return
	 */
	public String getPowerAddInfo(){
		// Slots with a zero id or a zero value are skipped; each shown slot is described by
		// Define.getPowerDesc, colored green and followed by two spaces, except the third slot,
		// which gets no separator.
		String str = "";
		String desc = null;
		if(power1 != 0 && powerValue1 != 0){
			desc = Define.getPowerDesc(power1, powerValue1, this);
			str += PowerString.makeColorString(desc, 0x00ff00) + "  ";
		}
		if(power2 != 0 && powerValue2 != 0){
			desc = Define.getPowerDesc(power2, powerValue2, this);
			str += PowerString.makeColorString(desc, 0x00ff00) + "  ";
		}
		if(power3 != 0 && powerValue3 != 0){
			desc = Define.getPowerDesc(power3, powerValue3, this);
			str += PowerString.makeColorString(desc, 0x00ff00);
		}
		return str;
	}
	
	/**
	 * 使用变身卡
	 * @param item
	 */
	public static void doUseTurnMonsterCard(Item item){
		if(item != null){
			Player player = GameWorld.myPlayer;
			if(player != null){
				PlayerBag bag = player.bag;
				if(bag != null){
					// The confirm text depends on whether a transformation is active and whether
					// its pId equals the card's powerValue1, so reusing the same form is told
					// apart from switching to a different one.
					String msg = null;
					if(player.playerTurnMonster != null){
						if(player.playerTurnMonster.pId == item.powerValue1){
							msg = "Xác nhận dùng  %U, tăng thời gian biến thân?";
						}else{
							msg = "Xác nhận dùng  %U, đổi hiệu quả biến thân?";
						}
					}else{
						msg = "Xác nhận dùng  %U?";
					}
					String title = GameText.getText(15);
					msg = Utilities.manageString(msg, PowerString.makeColorString(
							item.name, Define.getGradeColor(item.grade)));
					// The request is sent only when the confirmation dialog returns 10.
					byte t = UIHandler.waitForTwiceSureUI(title, msg, 3);
					if(t == 10){
						Message message = new Message(12042);
						message.putInt(item.id);
						message.putShort(item.slotPos);
						if(MsgHandler.waitForRequest(message)){
							Message receiveMsg = MsgHandler.getReceiveMsg();
							if(receiveMsg != null){
								byte result = receiveMsg.getByte();
								// Any non-negative result consumes one card from the slot named in
								// the request.
								if(result >= 0){
									bag.removeBagItemByPos(item.slotPos, 1);
								}
								// A negative result or 1 shows the server's text. Result 1 also
								// carries a new remaining duration, which resets the expiry of the
								// current record without reparsing it.
								if(result < 0 || result == 1){
									UIHandler.alertMessage(receiveMsg.getString());
									if(1 == result){// 同一变身，延长时间
										long time = receiveMsg.getLong();
										if(player.playerTurnMonster != null){
											player.playerTurnMonster.time = time + System.currentTimeMillis();
										}
										UIHandler ui = UIHandler.getUIByType(2);
										if(ui != null){
											UIHandler.updateDataToPlayerEquipUI(ui, player, false);
										}
									}
								}else{
									// Other non-negative results carry a full transformation
									// record followed by skill data, in the same layout as the
									// pushed update.
									setPlayerTurnMonsterInfo(receiveMsg);
									player.fromSkillData(receiveMsg);
									player.updateAndRefreshIcon();
									UIHandler ui = UIHandler.getUIByType(2);
									if(ui != null){
										UIHandler.updateDataToPlayerEquipUI(ui, player, false);
									}
									UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
									UIHandler.updateWorldPlayerInfoUI(WorldPanel.gameworldPanelUI, (byte)0, true);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 查看变身卡属性
	 * @param buffInfo
	 */
	public static void doSeeTurnMonsterInfo(String buffInfo){
		Player player = GameWorld.myPlayer;
		if(player != null && player.playerTurnMonster != null){
			// Both menu choices use event id -1. The window is opened with 71, which the pushed
			// end of transformation and doUpdateUITime look up.
			Vector choiceMenuStringV = new Vector();
			Vector choiceMenuEventIDV = new Vector();
			
			Tool.addChoiceMenu(choiceMenuStringV, GameText.getText(4),
					choiceMenuEventIDV, -1);
			Tool.addChoiceMenu(choiceMenuStringV, "Hủy hiệu quả Thẻ Biến Thân",
					choiceMenuEventIDV, -1);
			String str = Utilities.manageString("Thuộc tính Thẻ Biến Thân:\n%U\nSkill:\n%U thời gian còn: %U",
					new String[]{player.playerTurnMonster.getPowerAddInfo(),
					player.playerTurnMonster.skillDesc,
					Utilities.getTimeStrBySec(player.playerTurnMonster.time)});
			// When buffInfo has text, it gets a header line before being appended under the
			// transformation details.
			String descStr = buffInfo;
			if(!Tool.isNullText(descStr)){
				descStr = Utilities.manageString("\nThuộc tính thường: \n%U", descStr);
			}
			str += "\n" + descStr;
			UIHandler.createAreaMessageWin(str,
					Tool.getStringArrayByVector(choiceMenuStringV),
					choiceMenuEventIDV, UIAction.getUIActionInstance(),
					(byte) 71, null);
		}
	}
	
	/**
	 * 更新变身卡时间
	 */
	public static void doUpdateUITime(){
		Player player = GameWorld.myPlayer;
		if(player != null && player.playerTurnMonster != null){
			// Only updates a window that is already open. The text is rebuilt as in
			// doSeeTurnMonsterInfo, with buff info taken from GameWorld, so the remaining time
			// shown changes with each call.
			UIHandler ui = UIHandler.getUIByType(15, 71);
			if(ui != null){
				String descStr = GameWorld.doViewMyPlayerBuffInfo();
				if(!Tool.isNullText(descStr)){
					descStr = Utilities.manageString("\nThuộc tính thường: \n%U", descStr);
				}
				String infoStr = Utilities.manageString("Thuộc tính Thẻ Biến Thân:\n%U\nSkill:\n%U thời gian còn: %U",
						new String[]{player.playerTurnMonster.getPowerAddInfo(),
						player.playerTurnMonster.skillDesc,
						Utilities.getTimeStrBySec(player.playerTurnMonster.time)}) + "\n" + descStr;
				UIHandler.updateAreaMessageTextAreaInfo(ui, infoStr);
			}
		}
	}
	
	/**
	 * 取消变身卡
	 */
	public static void doCancelTurnMonsterCard(){
		// Sends a request with an empty body and waits for the reply.
		Message message = new Message(11142);
		if(MsgHandler.waitForRequest(message)){
			Message receiveMsg = MsgHandler.getReceiveMsg();
			if(receiveMsg != null){
			}
		}
	}
}
