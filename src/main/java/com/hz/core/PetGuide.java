/*
 * Runs the pet guide book item. doPetGuideList sends the item's slot and id, builds the list of
 * pets the book offers and opens the guide UI, which reads entries through getPetByIndex.
 * doPetGuideSelect sends the chosen pet id, removes one item from the slot, alerts the items
 * gained and, when the server reports success, triggers menu button 11232.
 */
package com.hz.core;

import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

/**
 * 宠物指导书
 */
public class PetGuide {
    public Vector vPetList;//宠物的列表
    public int itemid;//道具的id
    public short itemslotPos;//道具的位置

    public static void doPetGuideList(Item item) {
        // All UIs close before the null check, so a null item still closes open windows.
        UIHandler.closeAllUI();
        if (item == null) return;
        int num = 0;
        Message m = new Message(12034);
        m.putShort(item.slotPos);
        m.putInt(item.id);
        if (MsgHandler.waitForRequest(m)) {
            m = MsgHandler.getReceiveMsg();
            if (m != null) {
                int result = m.getByte();
                if (result < 0) {//失败了
                    String text = m.getString();
                    UIHandler.alertMessage(text);
                } else {
                    num = m.getByte();
                    PetGuide petguide = new PetGuide();
                    petguide.itemslotPos = item.slotPos;
                    petguide.itemid = item.id;
                    Vector vPetList = new Vector();
                    // Each pet: int id, name, then level, job, compre and grow as ints narrowed to
                    // byte, so values outside byte range wrap, then an int icon and a byte grade.
                    for (int i = 0; i < num; i++) {
                        MyPet pet = new MyPet(null);
                        pet.setId(m.getInt());
                        pet.setName(m.getString());
                        pet.setLevel((byte) m.getInt());
                        pet.setJob((byte) m.getInt());
                        pet.compre = (byte) m.getInt();
                        pet.grow = (byte) m.getInt();
                        pet.setIcon1(m.getInt());
                        pet.grade = (byte) m.getByte();
                        vPetList.addElement(pet);
                    }
                    petguide.vPetList = vPetList;
                    UIHandler.createPetGuideUI(petguide);
                }
            }
        }
    }

    /**
     * Returns null when the list is missing or Tool.isArrayIndexOutOfBounds rejects the index.
     */
    public MyPet getPetByIndex(int index) {
        return (vPetList == null || Tool.isArrayIndexOutOfBounds(index, vPetList)) ? null : (MyPet) vPetList.elementAt(index);
    }

    /**
     * pet is the chosen pet's id; nothing is sent unless safe-lock verification passes and the
     * player and bag exist.
     */
    public static void doPetGuideSelect(short selectitempos, int itemid, int pet) {
        if (!SafeLock.doSafeLockVerify())
            return;
        Player player = GameWorld.myPlayer;
        if (player == null)
            return;
        PlayerBag bag = player.bag;
        if (bag == null)
            return;
        Message m = new Message(12032);
        m.putShort(selectitempos);
        m.putInt(itemid);
        m.putInt(pet);

        if (MsgHandler.waitForRequest(m)) {
            m = MsgHandler.getReceiveMsg();
            if (m != null) {
                int result = m.getByte();
                if (result < 0) {//失败了
                    String text = m.getString();
                    UIHandler.alertMessage(text);
                } else {
                    // One item leaves the slot on any non-negative result, before the reply body
                    // is parsed.
                    bag.removeBagItemByPos(selectitempos, 1);
                    
                    String text = "";
					// If processAddItemMsg throws, the alert is skipped and the success flag is
					// read from wherever parsing stopped.
					try {
						text = MsgHandler.processAddItemMsg(m, 2);
						UIHandler.alertMessage(text);//提示这次获得了什么东西
					} catch (Exception e) {
					}
                    
                    boolean success = m.getBoolean();

                    UIHandler.updateWorldPlayerInfoUI();
                    if (success) {
                        UIAction.doMenuButton(11232);
                    }
                }
            }

        }
    }
}
