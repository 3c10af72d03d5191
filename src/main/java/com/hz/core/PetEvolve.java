/*
 * Handles pet evolution on the client. doGetPetEvolveData parses an evolution offer (bag slot,
 * cost, material name and icon, grade, evolved name, icon and grade) and, for pets, opens the
 * evolve UI or queues it through GuideManager. doGetPetEvolveSure confirms, checks money, sends
 * the request and applies the returned money, item and pet data. Both need an item at the given
 * slot of the player's bag.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

public class PetEvolve {
	public short petsoltpos;// 材料位置
	public int costmoney;// 消耗钱
	public String petname;// 宠物材料名称
	public byte petlevel;// 宠物等级
	public byte grade;// 宠物显示等级（白色 -蓝色）
	public int peticon1;// 宠物材料icon
	public int nowPeticon1;
	public String nowName;//名称介绍
	public byte nowGrade;//等级
	
	/**
	 * All fields are read before the empty-slot check, so the message is consumed even when null
	 * is returned; the level byte is present only when pet is true. Also returns null when m, the
	 * player or the bag is null.
	 */
	public static PetEvolve doGetPetEvolveData(Message m, boolean pet) {
	    if (m != null) {
	        Player p = GameWorld.myPlayer;
	        if (p != null) {
	            PlayerBag bag = p.bag;
	            if (bag != null) {
	                short pos = m.getShort();
	                int cost = m.getInt();
	                String name = m.getString();
	                int icon = m.getInt();
	                byte petlevel = 0;
	                if (pet) {
	                    petlevel = m.getByte();
	                }
	                byte grade = m.getByte();
	                int nowicon = m.getInt();
	                byte nowgrade = m.getByte();
	                String nowname = m.getString();
	                Item item = bag.getItem(pos);
	                if (item == null)
	                    return null;
	                PetEvolve pe = new PetEvolve();
	                pe.petsoltpos = pos;
	                pe.costmoney = cost;
	                pe.grade = grade;
	                pe.petname = name;
	                pe.peticon1 = icon;
	                pe.petlevel = petlevel;
	                pe.nowName = nowname;
	                pe.nowGrade = nowgrade;
	                pe.nowPeticon1 = nowicon;
	                if (pet) {
	                    if (GameCanvas.gStage == GameCanvas.STAGE_WORLD) {
	                        // When UI type 35 is not open, menu button 11232 is triggered before
	                        // all UIs close and the evolve UI opens.
	                        if (UIHandler.getUIByType(35) == null) {
	                            UIAction.doMenuButton(11232);
	                        }
	                        UIHandler.closeAllUI();
	                        UIHandler.createPetEvolveUI(pe);
	                    } else {
	                        // Outside the world stage the offer goes into a guide entry of type 5
	                        // and is queued instead of opening the UI.
	                        GuideManager guide = new GuideManager();
	                        guide.guideType = 5;
	                        guide.petEvolve = pe;
	                        GuideManager.doAddGuideManager(guide);
	                    }
	                }
	
	                return pe;
	            }
	        }
	    }
	    return null;
	}

	public static void doGetPetEvolveSure(UIHandler UI,
			final short pos, final int cost) {
		// Stops unless UI is non-null, the safe lock passes, the prompt showing cost returns 10,
		// and cost is affordable as the third currency.
		if (UI == null || !SafeLock.doSafeLockVerify()|| 
				UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities.manageString("Tiếp tục cần trả /cFF0000%U Đồng/p, xác nhận?",
						cost +""), 
						3) != 10 || !Model.checkEnoughMoney(0,
				0, cost)) {
			return;
		}
		Player p = GameWorld.myPlayer;
		if (p == null)
			return;
		PlayerBag bag = p.bag;
		if (bag == null)
			return;
		Item item = bag.getItem(pos);
		if (item == null)
			return;
		// The evolve UI is closed before the request is sent.
		UI.close();
		Message m = new Message(15515);
		m.putShort(pos);
		m.putInt(cost);
		if (MsgHandler.waitForRequest(m)) {
			m = MsgHandler.getReceiveMsg();
			if (m != null) {
				byte result = m.getByte();
				if (result < 0) {
					UIHandler.alertMessage(m.getString());
				} else {
					// The server's money totals overwrite the player's.
					p.money1 = m.getInt();
					p.money2 = m.getInt();
					p.money3 = m.getInt();

					// Any exception while parsing the item or pet is swallowed, and success is
					// still alerted.
					try {
						Item.fromBytes(item, m);
						// Slot 1 holds the active pet, which is updated in place and has its world
						// sprite refreshed; other slots parse into a new MyPet that is not kept
						// here.
						if (1 == pos) {
							MyPet pet = (MyPet) p.getPet();

							MyPet.fromBytesDetail(m, pet);
							if (pet != null) {
								pet.refreshWorldSprite();
							}
						} else {
							MyPet pet = new MyPet(p);

							MyPet.fromBytesDetail(m, pet);
						}
					} catch (Exception e) {
					}

					UIHandler.alertMessage("Tiến hóa pet thành công!");
					UIHandler.updateWorldPlayerInfoUI();
				}
			}
		}
	}
}
