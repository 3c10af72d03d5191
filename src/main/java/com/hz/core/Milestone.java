/*
 * Parses the milestone screen's data from server replies and turns it into text and menus for the
 * UI. One class serves three levels: a root object holding the chapter list, chapter entries
 * holding their parts and chapter reward, and part entries holding a part's mission details.
 * doMilestoneEnter builds the root and fills the default chapter through getChapterInfo, which may
 * read mission details through getPartDetailInfo. Every parser reads the Message in strict
 * sequence, so field order must match the server's layout. Menu windows pass the chosen object to
 * UIAction under codes 69 and 70, which leads to auto-move or reward claiming.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class Milestone {
	
	public static final byte MILESTONE_PATH_FIND_NPC = 1;
	public static final byte MILESTONE_PATH_FIND_MISSION = 2;
	
	public static final byte MILESTONE_MISSION_STATE_NOTOPEN = 0;
	public static final byte MILESTONE_MISSION_STATE_OPEN = 1;
	public static final byte MILESTONE_MISSION_STATE_FINISH = 2;
	
	/**
	 * Meaningful on a chapter entry, where getChapterInfo sets both chapterOpen and rTime.
	 */
	public boolean isCanGet()//是否有奖励可领
	{
		return chapterOpen && rTime > 0;
	}
	
	public byte level;//大里程碑完成的等级
	
	public byte chapterId;//章节ID
	public String chapterCon;//章节文字
	public boolean chapterOpen;//章节是否开放,否则为开放时间
	
	/**
	 * Used on the root object only. Entries start with only chapterId and chapterCon, and
	 * getChapterInfo fills the rest.
	 */
	public Vector vChapterMilestone;//章节里程碑的集合

	/**
	 * Entries are part-level Milestone objects with partId, partName, misState, chapterId and
	 * isCanGetdate set.
	 */
	public Vector vPart;//章节里的各节

	public short partId;//该节的ID
	public String partName;//该节的名字
	public byte misState;//里程碑的任务状态
	
	public int rTime;//领取奖励的倒计时
	
	public boolean hasgetreward;//是否领取奖励
	public boolean haveReward;//是否有奖品
	public Vector vRewardItem;//章节领取的里程碑奖品Vector
	public short rewardMoney;//章节领取的里程碑奖品铜钱
	public short rewardMoney2;//章节领取的里程碑奖品金币
	public short rewardMoney3;//章节领取的里程碑奖品铜币
	
	//该节的任务
	public boolean misMinLevel;//该节是否达到领取任务的等级
	/**
	 * Compared against MILESTONE_PATH_FIND_NPC and MILESTONE_PATH_FIND_MISSION in
	 * doSeePartDetailsMenuSelect.
	 */
	public byte findpathtype;//该节是跳2还是跳3(点右键任务列表由客服端查看)
	public short mapId;//该节查看里程碑任务所在的地图ID
	public byte npcId;//该节查看该任务的npcId
	public String misDescri;//该节查看任务时任务的详细信息
	public String missionName;//该节查看任务时任务的名字
	public short missonRewardMoney2;//该节查看任务任务给的金币数
	public short missonRewardMoney3;//该节查看任务任务给的铜币数
	public int missionRewardExp;//该节查看任务给的经验值
	public boolean hasrewardItem;//该节查看任务是否给道具
	public Vector vMissionItem;//该节查看任务给的道具

	
	/**
	 * Stored on the root. doSeeChapter compares it to the requested id to skip a request for the
	 * chapter already shown.
	 */
	public byte defaultchapterId;//当前或默认章节的ID
	
	public boolean milestones;//获取是否有新章节开放
	
	/**
	 * getChapterInfo sets it true for parts whose state is open or finished. doSeePartDetailsMenu
	 * refuses parts where it is false.
	 */
	public boolean isCanGetdate;//操作条件
	
	//提示语句
	public String serverdataerror;
	public String clientdataerror;
	
	/**
	 * Returns null if there is no player, the request fails, no reply arrives, or the reply's
	 * first boolean is false (after an alert). Otherwise returns the root. For example, a reply
	 * with a count of 3 creates three chapter entries. If the default id then matches none of
	 * them, no chapter details are read, but the root is still returned.
	 */
	public static Milestone doMilestoneEnter(){
		Milestone ml = null;
		if(GameWorld.myPlayer == null) {
			return ml;
		}
		Message msgSend = new Message(14556);
		if(MsgHandler.waitForRequest(msgSend)){
			Message msg = MsgHandler.getReceiveMsg();
			if(msg != null){
				boolean b = msg.getBoolean();
				if(!b) {
					UIHandler.alertMessage("Ch\u1ee9c n\u0103ng n\u00e0y ch\u01b0a m\u1edf!");//功能未开启
				} else {
					ml = new Milestone();
					byte t = msg.getByte();
					ml.vChapterMilestone = new Vector();
					for(int i=0; i<t; i++){
						Milestone m = new Milestone();
						m.chapterId = msg.getByte();
						m.chapterCon = msg.getString();
						ml.vChapterMilestone.addElement(m);
					}
					ml.defaultchapterId = msg.getByte();
					// Looked up by chapterId, not list index. The rest of the reply describes only
					// this one chapter.
					Milestone _me = ml.doGetChapterById(ml.defaultchapterId);
					if(_me!=null)
						getChapterInfo(msg,_me);
				}
			}
		}
		return ml;
	}
	
	/**
	 * Reads, in order: the part count, the parts, level, chapterOpen and rTime, then branches. A
	 * part count of 0 means only an alert string follows, and vPart is left as it was. With rTime
	 * 0, part details are read directly. With rTime above 0 and no reward taken, a second flag
	 * decides between an alert string and the reward block.
	 */
	public static void getChapterInfo(Message msg,Milestone _me) {
		if(msg!=null&&_me!=null) {
			byte sid = msg.getByte();
			if(sid==0) {
				String info = msg.getString();
				UIHandler.alertMessage(info);
				return;
			}
			_me.vPart = new Vector();
			for(int j=0;j<sid;j++) {
				Milestone n = new Milestone();
				n.partId = msg.getShort();//节的ID
				n.partName = msg.getString();//节的名字
				n.misState = msg.getByte();//里程碑的任务状态
				n.chapterId = _me.chapterId;
				// Parts still in the not-open state cannot open the detail menu.
				n.isCanGetdate = n.misState != MILESTONE_MISSION_STATE_NOTOPEN;
				_me.vPart.addElement(n);
			}
			_me.level = msg.getByte();//完成的节数
			_me.chapterOpen = msg.getBoolean();//是否开章
			_me.rTime = msg.getInt();//章节的倒计时
			if(_me.rTime>0) {
				_me.hasgetreward = msg.getBoolean();//判断是否领取过章节奖励
				if(_me.hasgetreward) {
					getPartDetailInfo(msg,_me);
				} else {
					boolean b = msg.getBoolean();
					if(!b) {
						String info = msg.getString();
						UIHandler.alertMessage(info);//提示-章节已开放
					} else {
						_me.haveReward = msg.getBoolean();//判断章节是否有奖励
						if(_me.haveReward) {
							byte t = msg.getByte();
							_me.vRewardItem = new Vector();
							for(int i=0; i<t; i++){
								// Each slot carries its own presence flag. An absent slot uses up
								// only that boolean, so vRewardItem can end up shorter than t.
								boolean exist = msg.getBoolean();//判断是否有
								if (exist)	{
									Item item = new Item();
									item.id	= msg.getShort();
									item.quantity	= msg.getByte();
									item.name	= msg.getString();
									item.bagIcon= msg.getByte();
									item.grade = msg.getByte();
									_me.vRewardItem.addElement(item);
								}
							}
						}
						// The three money shorts are read whenever the second flag is true, even
						// when haveReward is false.
						_me.rewardMoney = msg.getShort();//铜钱	
						_me.rewardMoney2 = msg.getShort();//金币
						_me.rewardMoney3 = msg.getShort();//铜币
					}
				}
			} else {
				getPartDetailInfo(msg,_me);
			}
		}
	}
	
	/**
	 * A leading false means only an alert string follows, and no fields change. Mission fields are
	 * read only when misMinLevel is true. When getChapterInfo calls this, the fields land on the
	 * chapter entry itself.
	 */
	public static void getPartDetailInfo(Message msg,Milestone _me) {
		if(msg!=null&&_me!=null) {
			boolean o = msg.getBoolean();
			if(!o) {
				String info = msg.getString();
				UIHandler.alertMessage(info);//提示先完成前置任务或者未开章
				return;
			}
			//该节的任务
			_me.misMinLevel = msg.getBoolean();
			if(_me.misMinLevel) {
				_me.misState = msg.getByte();
				_me.findpathtype = msg.getByte();
				_me.mapId = msg.getShort();
				_me.npcId = msg.getByte();
				_me.misDescri = msg.getString();
				_me.missionName = msg.getString();
				_me.missonRewardMoney2 = msg.getShort();
				_me.missonRewardMoney3 = msg.getShort();
				_me.missionRewardExp = msg.getInt();
				_me.hasrewardItem = msg.getBoolean();
				if(_me.hasrewardItem) {
					byte l = msg.getByte();
					_me.vMissionItem = new Vector();
					// Unlike the chapter reward list, these entries have no per-item presence
					// flag. Every counted item is read and kept.
					for(int i=0; i<l; i++){
						Item tI = new Item();
						tI.id	= msg.getShort();
						tI.quantity	= msg.getByte();
						tI.name	= msg.getString();
						tI.bagIcon= msg.getByte();
						tI.grade = msg.getByte();
						_me.vMissionItem.addElement(tI);
					}
				} 
			}
		}
	}
	
	//查看章节进行切换
	public static void doSeeChapter(byte chapterId, UIHandler _uiHandler){
		Player p = GameWorld.myPlayer;
		if(p == null || _uiHandler==null) return;
		UIObject uiObj = _uiHandler.getUIObject();
		if(uiObj==null) return;
		Milestone m = uiObj.getMilestone();
		if(m==null || m.defaultchapterId==chapterId) return;
		Message msg = new Message(14557);
		msg.putByte(chapterId);
		if(MsgHandler.waitForRequest(msg)){
			Message msgR = MsgHandler.getReceiveMsg();
			if (msgR!=null){
				m.defaultchapterId = chapterId;
				Milestone me = m.doGetChapterById(chapterId);
				if(me!=null){
					getChapterInfo(msgR,me);
					uiObj.setMilestone(m);
					UIHandler.updteDataToMilestone(_uiHandler);
				}
			}
		}
	}
	
	/**
	 * Sends the same 14558 request as doSeePartDetailsMenu, but takes the ids directly and builds
	 * no menu.
	 */
	public static void doGetPartDetailInfo(byte chapterId, short partId) {
		Player p = GameWorld.myPlayer;
		if(p == null) return;
		Message msg = new Message(14558);
		msg.putByte(chapterId);
		msg.putShort(partId);
		if(MsgHandler.waitForRequest(msg)){
			Message msgR = MsgHandler.getReceiveMsg();
			if (msgR!=null){
				Milestone me = new Milestone();
				getPartDetailInfo(msgR,me);
			}
		}
	} 
	
	/**
	 * The window opens only when misMinLevel is true. Close is added first with payload -1. The
	 * option with text 65 is added only for an open mission, and its payload is the parsed part,
	 * which is later handed to doSeePartDetailsMenuSelect.
	 */
	public static void doSeePartDetailsMenu(Milestone _mt, UIHandler _uiHandler) {
		Player p = GameWorld.myPlayer;
		// Does nothing unless isCanGetdate was set on this section (an open or finished one).
		if(p==null || _uiHandler==null || _mt==null || !_mt.isCanGetdate) return;
		Message msg = new Message(14558);
		msg.putByte(_mt.chapterId);
		msg.putShort(_mt.partId);
		if(MsgHandler.waitForRequest(msg)){
			Message msgR = MsgHandler.getReceiveMsg();
			if (msgR!=null){
				Milestone me = new Milestone();
				getPartDetailInfo(msgR,me);
				Vector vTemp = new Vector();
				Vector vTemp2 = new Vector();
				Tool.addChoiceMenu(vTemp, GameText.getText(4), vTemp2, -1);	//关闭
				// 1 equals MILESTONE_MISSION_STATE_OPEN.
				if (1 == me.misState) {
					vTemp.addElement(GameText.getText(65));
					vTemp2.addElement(me);
				}
				if(me.misMinLevel) {
					UIHandler.createAreaMessageWin(me.getPartDetailsInfo(),Tool.getStringArrayByVector(vTemp), vTemp2, UIAction.getUIActionInstance(), (byte) 69, _uiHandler);
				}
			}
		}
	}
	
	//点击自动移动按钮
	public static void doSeePartDetailsMenuSelect(Milestone _tempmm,UIHandler _uiHandler) {
		// The UI is closed before dispatching, so a findpathtype matching neither constant only
		// closes the window.
		if (_tempmm == null || _uiHandler == null)	return;
		Player p = GameWorld.myPlayer;		
		if (p == null)	return;	
		_uiHandler.close(); 
		if(MILESTONE_PATH_FIND_NPC==_tempmm.findpathtype) {//跳到三
			SpriteGuide.doSpriteGuideAutoMove(_tempmm.mapId,_tempmm.npcId,p);	
		} else if(MILESTONE_PATH_FIND_MISSION==_tempmm.findpathtype) {
			Mission.doMissionAutoPathMsg(_tempmm.mapId);//跳到二
		}
	}
	
	/**
	 * The open state adds no suffix and keeps the yellow 0xFFFF00. The other two states add a tag
	 * and their own color. Reward lines appear only for positive amounts. Item lines appear only
	 * when hasrewardItem is set, and getPartDetailInfo builds vMissionItem in that case.
	 */
	public String getPartDetailsInfo() {
		String result = "";
		int color = 0xFFFF00;
		switch (misState) {
			case Milestone.MILESTONE_MISSION_STATE_NOTOPEN :
				result = "[Ch\u01b0a m\u1edf]";
				color = 0xB0A67A;
			break;
			case Milestone.MILESTONE_MISSION_STATE_FINISH:
				result = "[Xong]";
				color = 0x00FF00;
			break;
		}
		String mName = PowerString.makeColorString(missionName + result,
				color);
		String itemR = "";
		if (missonRewardMoney2 > 0) {
			itemR = itemR + Model.getMoneyText(12) + ( int)missonRewardMoney2 + "\n";
		}
		if (missonRewardMoney3 > 0) {
			itemR = itemR + Model.getMoneyText(13) + ( int)missonRewardMoney3 + "\n";
		}
		if (missionRewardExp > 0) {
			itemR = itemR + "EXP"+ missionRewardExp + "\n";
		}
		if (this.hasrewardItem) {
			for (int i = 0; i < this.vMissionItem.size(); i++) {
				Item item = (Item) vMissionItem.elementAt(i);
				if (item == null)
					continue;
				itemR = itemR + item.getNameInfo() + "\n";
			}
		}
		String info = "%U\nNhi\u1ec7m v\u1ee5: %U\nTh\u01b0\u1edfng: %U";
		// The three %U markers are filled in order: description, colored mission name, reward
		// lines. The "" + concatenation hands a String even when misDescri is null.
		info = Utilities.manageString(info, new String[] {"" + misDescri,mName,itemR});
		return info;
	}
	
	/**
	 * The countdown line appears only while rTime is above 0 and the chapter is not yet open. For
	 * example, rewardMoney 50 with no other rewards gives the single line of money text 11
	 * followed by 50.
	 */
	public String getRewardInfo() {
		String info = "";
			String itemR = "";
			if(rTime>0&&!chapterOpen) {
				itemR = itemR+Utilities.manageString("/c00FF00Trong %U m\u1edf nh\u1eadn th\u00eam th\u01b0\u1edfng~/p\n",Utilities.getTimeStrByMin(rTime, false));
			}
			if (rewardMoney > 0) {
				itemR = itemR + Model.getMoneyText(11) + ( int)rewardMoney + "\n";
			}
			if (rewardMoney2 > 0) {
				itemR = itemR + Model.getMoneyText(12) + ( int)rewardMoney2 + "\n";
			}
			if (rewardMoney3 > 0) {
				itemR = itemR + Model.getMoneyText(13) + ( int)rewardMoney3 + "\n";
			}
			if (this.haveReward) {
				for (int i = 0; i < this.vRewardItem.size(); i++) {
					Item item = (Item) vRewardItem.elementAt(i);
					if (item == null)
						continue;
					itemR = itemR + item.getNameInfo() + "\n";
				}
			}
			info = info + itemR;
		return info;
	}
	
	//点击领取里程碑奖励
	public static void doSeeRewardMenu(Milestone _mt, UIHandler _uiHandler) {
		// Only chapters with a positive countdown show the window. The claim option's payload is
		// the chapter entry itself, so doGetReWard receives its chapterId.
		if(GameWorld.myPlayer==null||_uiHandler==null||_mt==null||_mt.rTime<=0) return;
		Vector vTemp = new Vector();
		Vector vTemp2 = new Vector();
		Tool.addChoiceMenu(vTemp, GameText.getText(4), vTemp2, -1);//关闭
		vTemp.addElement(GameText.getText(67));//领取
		vTemp2.addElement(_mt);
		UIHandler.createAreaMessageWin(_mt.getRewardInfo(), Tool.getStringArrayByVector(vTemp), vTemp2, UIAction.getUIActionInstance(), (byte) 70, _uiHandler);
	}
	
	//领取里程碑奖励
	public static void doGetReWard(Milestone _mt,UIHandler _uiHandler){
		if (_mt == null || _uiHandler == null)	return;
		Player p = GameWorld.myPlayer;		
		if (p == null)	return;
		Message msg = new Message(14559);
		msg.putByte(_mt.chapterId);
		if(MsgHandler.waitForRequest(msg)){
			Message msgR = MsgHandler.getReceiveMsg();
			if (msgR!=null){
				byte result = msgR.getByte();
				if (result < 0) {
					String info = msgR.getString();
					UIHandler.alertMessage(info);
					return;
				} else if(msgR.getByte()!=0) {
					byte bagSpace = msgR.getByte();//物品栏空间
					if(bagSpace>0) {
						MsgHandler.processAddItemMsg(msgR, 2);
					}
					p.money1 = msgR.getInt();	
					p.money2 = msgR.getInt();
					p.money3 = msgR.getInt();
					UIObject uiobj = (UIObject) _uiHandler.getUIObject();//重新刷新UI里程碑数据
					if(uiobj!=null) {
						// doMilestoneEnter can return null, and that null is stored on the UI
						// object unchanged.
						uiobj.setMilestone(Milestone.doMilestoneEnter());
						UIHandler.updteDataToMilestone(_uiHandler);
					}
					UIHandler.alertMessage("Nh\u1eadn th\u01b0\u1edfng th\u00e0nh c\u00f4ng!");//领取成功
				}
			}
		}
	}
	
	
	/**
	 * 根据下标取当前Vector中的项,不是chapterId
	 */
	public Milestone doGetChapterFromV(int _i){
		// Returns null for a missing or empty list or an index out of range.
		if (vChapterMilestone==null||vChapterMilestone.isEmpty()||Tool.isArrayIndexOutOfBounds(_i,vChapterMilestone)) return null;
		return (Milestone) vChapterMilestone.elementAt(_i);
	}
	
	/**
	 * 根据chapterId取当前Vector中的章节
	 */
	public Milestone doGetChapterById(int _i){
		Milestone f = null;
		if (vChapterMilestone==null||vChapterMilestone.isEmpty()) return f;
		for (int i = 0; i < vChapterMilestone.size(); i++){
			f = (Milestone) vChapterMilestone.elementAt(i);
			if (f != null && f.chapterId == _i) return f;
		}
		f = null;
		return f;
	}
	
	/*
	 * 读取并丢弃消息内容
	 */
	public static void doMilestOn(Message msgR){
		msgR.getByte();
		msgR.getByte();
		msgR.getString();
	}
	
	/*
	 * 读取并丢弃消息内容
	 */
	public static void doMilestAb(Message msgR){
		msgR.getByte();
		msgR.getByte();
		msgR.getString();
	}
}
