/*
 * Fetches and holds pages of pet entries filtered by job, and builds the menus used to browse
 * them. One instance acts as the list holder, with petJobIndex selecting a position in
 * petjobSortIDTable. Each element of its petVectorList is another Raiders carrying one pet.
 * doPetRaidersGetData fills that list from the server, doGetRaidersfromV reads an entry back, and
 * the job-menu methods map menu positions to job ids and labels.
 */
package com.hz.core;

import com.hz.actor.MyPet;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameText;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class Raiders {

	public byte petJobIndex;

	public Vector petVectorList;

	public String petinfo;

	public MyPet pet;

	// 职业排序表，-1 表示全部
	byte[] petjobSortIDTable = { -1, 7, 8, 9 };

	public static Object[] doPetRaidersGetData(Raiders doraiders, int pageindex, int petnameId) {
		Object[] petinfo = null;
		Message message = new Message(16009);
		// The request carries the page index, the pet name id and the job id at the current
		// petJobIndex.
		message.putShort((short) pageindex);
		message.putInt(petnameId);
		message.putByte(doraiders.getJobEvent(doraiders.petJobIndex));
		if (MsgHandler.waitForRequest(message)) {
			Message recmsg = MsgHandler.getReceiveMsg();
			if(recmsg != null){
				int pagenumber = recmsg.getInt();
				// A negative page count carries an error text and leaves the result null; a failed
				// request also returns null.
				if(pagenumber<0){
					String tostr = recmsg.getString();
					UIHandler.alertMessage(tostr);
				}else {
					// The count is a signed byte, so a value above 127 reads as negative and
					// yields an empty list.
					byte size = recmsg.getByte();
					doraiders.petVectorList = new Vector();
					for (int i = 0; i < size; i++) {
						Raiders temp = new Raiders();
						temp.pet = MyPet.fromBytesInfo(recmsg, null);
						// The text after each pet is read even when parsing gives no pet, which
						// keeps the message position aligned for the next entry.
						String str = recmsg.getString();
						if(temp.pet != null){
							temp.pet.petraidersinfo = str;
						}
						doraiders.petVectorList.addElement(temp);
					}
					// The result pairs the new list, which has also replaced
					// doraiders.petVectorList, with the page count as an Integer.
					petinfo = new Object[] { doraiders.petVectorList,
							new Integer(pagenumber) };
				}
			}
		}
		return petinfo;
	}

	/*
	 * 当前点击的宠物信息的第几条 Raiders
	 */
	public Raiders doGetRaidersfromV(int index) {
		// Returns null for a missing or empty list or an out-of-range index.
		if (petVectorList == null || petVectorList.isEmpty()
				|| Tool.isArrayIndexOutOfBounds(index, petVectorList)) {
			return null;
		}
		return (Raiders) petVectorList.elementAt(index);
	}

	/**
	 * 获取职业排序菜单列表
	 */
	public Vector getSortJobMenuList() {
		Vector menuList = new Vector();
		for (int i = 0; i < petjobSortIDTable.length; i++) {
			byte jobEvent = getJobEvent(i);
			// Negative job ids, including the -1 at position 0, get the all-jobs label.
			if (jobEvent < 0) {
				menuList.addElement("Tất cả");
			} else {
				menuList.addElement(Define.getJobString(jobEvent));
			}
		}
		return menuList;
	}

	public String getpetJobEvent() {
		// Gives the menu label for petJobIndex, or an empty string when it is out of range.
		Vector joblist = getSortJobMenuList();
		if (Tool.isArrayIndexOutOfBounds(petJobIndex, joblist))
			return "";
		String tojob = (String) joblist.elementAt(petJobIndex);
		return tojob;
	}

	public byte getJobEvent(int selectIndex) {
		// Out-of-range positions also give -1, the same value as all jobs.
		if (Tool.isArrayIndexOutOfBounds(selectIndex, petjobSortIDTable))
			return -1;
		return petjobSortIDTable[selectIndex];
	}

	public static void doPetRaidersSelectJob(
			com.hz.ui.UIHandler pet_raidersListUI, Raiders doraiders,
			com.hz.gui.GWidget clickwidget) {
		if (doraiders == null) {
			return;
		}
		Vector menuStringV = doraiders.getSortJobMenuList();
		// 职业排序事件列表
		Vector eventIDV = new Vector();
		Vector menuEventTypeV = new Vector();
		
		String[] choiceMenuStringArray = Tool.getStringArrayByVector(menuStringV);
		for (int i = 0; i < doraiders.petjobSortIDTable.length; i++) {
			eventIDV.addElement(new Integer(doraiders.petjobSortIDTable[i]));
			menuEventTypeV.addElement(new Integer(-1));
		}
		UIHandler choiceMenu = UIHandler.createChoiceMenu(choiceMenuStringArray,
				menuStringV, Utilities
						.getMenuWidth(choiceMenuStringArray) + 40, UIAction
						.getUIActionInstance(), (short) 50, pet_raidersListUI, -1);
		if (choiceMenu != null) {
			GContainer con = choiceMenu.getFrameContainer();
			if (con != null && clickwidget != null) {
				// The menu opens under the clicked widget, overlapping it by 5 pixels, and is 40
				// pixels wider than its widest text.
				con.setPos(clickwidget.getXX(), clickwidget.getYY()
						+ clickwidget.getH() - 5);
			}
		}
	}
	public static void doSeePetKeyMenu(com.hz.ui.UIHandler ui,String gstr){
		
		Vector choiceMenuStringV = new Vector();
		Vector choiceMenuEventIDV = new Vector();
		
		com.hz.common.Tool.addChoiceMenu(choiceMenuStringV,
				com.hz.main.GameText.getText(4), choiceMenuEventIDV,
				-1);
		// The second choice fires event 12306 and the first -1; the window is opened with 57 and
		// the given ui as parent.
		com.hz.common.Tool.addChoiceMenu(choiceMenuStringV,
				com.hz.main.GameText.getText(79), choiceMenuEventIDV,
				12306);
		
		UIHandler.createAreaMessageWin(gstr,
				com.hz.common.Tool.getStringArrayByVector(choiceMenuStringV),
				choiceMenuEventIDV, com.hz.ui.UIAction.getUIActionInstance(),
				(byte) 57, ui);
	}
}
