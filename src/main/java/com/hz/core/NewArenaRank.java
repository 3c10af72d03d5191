/*
 * Requests arena ranking data from the server through MsgHandler and keeps it for the ranking UI.
 * One NewArenaRank instance acts as a container: doGetRankSearchType fills its vNewArenaRankSearch
 * with ranking categories and opens the UI, and doNewArenaRankActorList fills vNewArenaRank with
 * one page of players. Other instances are the rows of those lists. Each request sends a Message,
 * waits for the reply, and treats a negative leading byte as an error whose following string is
 * shown as an alert. searchIndex picks the category that getSearchName reports, and the index
 * accessors return null instead of throwing.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class NewArenaRank {
	 /**
	  * rank through actorId and vipLv describe one player row, ranktype and rankName describe one
	  * category row, and the Vector fields are filled on the container instance.
	  */
	 public int rank;
	 public String actorname;
	 public int actorValue;
	 public byte ranktype;
	 public String rankName;
	 //所有排行榜上的玩家
	 public Vector vNewArenaRank;
	 //当前选中的排行方式下标
	 public int searchIndex;
	 //排行值的名称
	 public String valueName;
	 //所有排行榜在玩家查看时的排行方式
	 public Vector vNewArenaRankSearch;
	 public int fightValue;
	 public byte vipLv;
	 public int actorId;
	/*排行类型*/
	public static void doGetRankSearchType() {
		// Request 12530 has no payload; the reply is a status byte, then a count byte, then one
		// (type byte, name string) pair per category.
		Message m = new Message(12530);
		if (!MsgHandler.waitForRequest(m)) {
			return;
		}

		m = MsgHandler.getReceiveMsg();
		if (m == null) {
			return;
		} else if (m.getByte() < 0) {
			UIHandler.alertMessage(m.getString());
			return;
		}
		// The count is a signed byte, so a value above 127 arrives negative and the loop adds
		// nothing.
		byte length = m.getByte();
		
  		NewArenaRank	newArenaRank = new NewArenaRank();
  		newArenaRank.vNewArenaRankSearch = new Vector();
  		// Starting at 0 makes the first received category the one getSearchName reports until the
  		// selection changes.
  		newArenaRank.searchIndex = 0;
		for(int i = 0; i < length; i++) {
			NewArenaRank NewArenaRank = new NewArenaRank();
			NewArenaRank.ranktype  = m.getByte();
			NewArenaRank.rankName = m.getString();
			newArenaRank.vNewArenaRankSearch.addElement(NewArenaRank);
		}
		UIHandler.createNewArenaRankUI(newArenaRank);

	}
	/*获得排行榜上的玩家*/
		public static Object[] doNewArenaRankActorList(UIHandler oUI, NewArenaRank rank, int type, int rows, int fight_step) {
			Object[] data = null;
			if (null == oUI || rank == null)
				return data;
			Message m = new Message(12520);
			m.putByte((byte) type);
			m.putShort((short) rows);
			m.putInt(fight_step);
			if (!MsgHandler.waitForRequest(m)) {
				return data;
			}
			m = MsgHandler.getReceiveMsg();
			if (m == null) {
				return data;
			} else if (m.getByte() < 0) {
				UIHandler.alertMessage(m.getString());
				return data;
			}
			// After the status byte the reply holds a short page count, the caption for the value
			// column, a byte row count, then rows in the layout getNewArenaRankFromByte reads.
			short maxPage = m.getShort();
			rank.valueName  = m.getString();
			short length = m.getByte();
			// A fresh Vector replaces the previous page, and the returned array holds this same
			// Vector, not a copy.
			rank.vNewArenaRank = new Vector();
			for(int i = 0; i < length; i++) {
				NewArenaRank NewArenaRank = getNewArenaRankFromByte(m);
				if (NewArenaRank != null) {
					rank.vNewArenaRank.addElement(NewArenaRank);
				}
			}
			data = new Object[] { rank.vNewArenaRank, new Integer(maxPage)};
			return data;
		}
		/**
		 * Reads one row in a fixed order that must match the server: vipLv byte, rank int, actorId
		 * int, name string, value int. Returns null only when m is null.
		 */
		public static NewArenaRank getNewArenaRankFromByte(Message m) {
		 NewArenaRank aa = null;
			if (m == null) {
				return aa;
			}
			aa = new NewArenaRank();
			aa.vipLv  = m.getByte();
			aa.rank = m.getInt();
			aa.actorId = m.getInt();
			aa.actorname = m.getString();
			aa.actorValue = m.getInt();
			return aa;
		}
		public NewArenaRank getNewArenaSearchByIndex(int index) {
			// Gives null for a missing or empty list and for any index that Tool reports as out of
			// bounds, so callers must check for null.
			if (vNewArenaRankSearch != null && vNewArenaRankSearch.size() >= 1 && !Tool.isArrayIndexOutOfBounds(index, vNewArenaRankSearch)) {
				return (NewArenaRank)vNewArenaRankSearch.elementAt(index);
			}
			return null;
		}
		public NewArenaRank getNewArenaActorByIndex(int index) {
			if (vNewArenaRank != null && vNewArenaRank.size() >= 1 && !Tool.isArrayIndexOutOfBounds(index, vNewArenaRank)) {
				return (NewArenaRank)vNewArenaRank.elementAt(index);
			}
			return null;
		}
	/*我的名次*/
		public static void doSeeMyRank() {
			Message m = new Message(12527);
			if (!MsgHandler.waitForRequest(m)) {
				return;
			}
			m = MsgHandler.getReceiveMsg();
			if (m == null) {
				return;
			} else if (m.getByte() < 0) {
				UIHandler.alertMessage(m.getString());
				return;
			}else{
				UIHandler.alertMessage(m.getString());
			}
		}
		/*点击列表选择排行榜类型*/
		public static void doNewArenaSelectType(UIHandler oUI, NewArenaRank rank, GWidget widget) {
			if(rank == null){
				return;
			}
			if(rank.vNewArenaRankSearch == null){
				return;
			}
			Vector displayedData = new Vector();
			Vector displayKeys = new Vector();
			Vector displayExtData = new Vector();
			for(int i = 0; i < rank.vNewArenaRankSearch.size(); i++){
				NewArenaRank actor = (NewArenaRank)rank.vNewArenaRankSearch.elementAt(i);
           		if(actor != null){          		
					displayedData.addElement(actor.rankName);
					displayKeys.addElement(new Integer(actor.ranktype));
           		}
			}
			String[] desc = Tool.getStringArrayByVector(displayedData);
			// The menu is 40 pixels wider than the width Utilities computes for the longest entry.
			int menuWidth = Utilities.getMenuWidth(desc) + 40;
			UIHandler menu = UIHandler.createChoiceMenu(desc, displayKeys, menuWidth, UIAction.getUIActionInstance(), (short) 57,
					(UIHandler)oUI, -1);			
			if(menu != null){
				GContainer frame = menu.getFrameContainer();
				if(frame != null && widget != null){
					frame.setPos(widget.getXX(), widget.getYY() + widget.getH() - 5);
				}
			}
		}
		/**
		 * Returns the name of the category at searchIndex, or an empty string when the list is
		 * missing or the index is out of range.
		 */
		public String getSearchName(){
			if(vNewArenaRankSearch != null){
				NewArenaRank newArenaSearchByIndex = getNewArenaSearchByIndex(searchIndex);
				if(newArenaSearchByIndex != null){
					return newArenaSearchByIndex.rankName;
				}
			}
			return "";
		}
}
