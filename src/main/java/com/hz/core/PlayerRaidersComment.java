/*
 * Handles comments on a featured player's guide: fetching a page of them, decoding each entry,
 * posting a new one and offering the comment menu. The instance carries the target's actorjob and
 * actorid, which both the page request and the post send. It keeps the last fetched page in
 * vRaidersCommentList together with the GM's comment. After a successful post, the current screen
 * and its parent reload their page data.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class PlayerRaidersComment {
	/**
	 * @Title: PlayerRaidersComment.java
	 * @Package com.hz.core
	 * @Description: 留言的对象
	 */
	public String publishname, conent, id, gmcomment;
	public int publisherid, actorid;
	public String actorname;
	public byte actorjob;
	/**
	 * Null until the first successful page fetch; each fetch replaces it.
	 */
	Vector vRaidersCommentList;

	public static Object[] doPlayerRaidersCommentGetData(
			PlayerRaidersComment play, int page, int id) {
		if (play != null) {
			// Request 16014 field order is the page as a short, the id int, the job byte, then the
			// actor ID int.
			Message msg = new Message(16014);
			// 页码
			msg.putShort((short) page);
			msg.putInt(id);
			// 所选职业
			msg.putByte(play.actorjob);
			// id
			msg.putInt(play.actorid);
			// 请求数据
			if (MsgHandler.waitForRequest(msg)) {
				Message mr = MsgHandler.getReceiveMsg();
				if (mr != null) {

					// A negative value means an error string follows. Otherwise the value is
					// returned next to the list.
					int pagesize = mr.getInt();
					// 检测合法性
					if (pagesize < 0) {
						String reportStr = mr.getString();
						UIHandler.alertMessage(reportStr);

						return null;

					} else {
						// GM评论
						play.gmcomment = mr.getString();
						// 玩家评论
						play.vRaidersCommentList = new Vector();
						byte size = mr.getByte();
						for (int i = 0; i < size; i++) {
							PlayerRaidersComment plrfb = getPlayerRaidersComfromBytes(mr);
							if (plrfb != null) {
								play.vRaidersCommentList.addElement(plrfb);
							}
						}

						return new Object[] { play.vRaidersCommentList,
								new Integer(pagesize) };
					}
				}

			}

		}
		return null;

	}

	public static PlayerRaidersComment getPlayerRaidersComfromBytes(Message mr) {

		if (mr == null) {
			return null;
		}
		// Only four fields are read per entry; actorid, actorjob, actorname and gmcomment keep
		// their defaults.
		PlayerRaidersComment pCOmment = new PlayerRaidersComment();
		// 评论回复者名字
		pCOmment.publishname = mr.getString();
		// 评论内容
		pCOmment.conent = mr.getString();
		// id
		pCOmment.id = mr.getString();
		// 玩家ID
		pCOmment.publisherid = mr.getInt();

		return pCOmment;

	}

	/**
	 * @param result
	 * @Description 攻略评论
	 */
	public void doCommentPlayer(UIHandler result) {
		// A null result returns before any form is shown, because the refresh after posting needs
		// it.
		if (result == null) {
			return;
		}

		GameForm gform = GameForm.createInputForm(
				61,
				GameText.getText(15), "<Nội dung>", "",
				100, 0);
		Message m = (Message) GameForm.waitForGameForm(gform);
		if (m != null) {
			// 内容
			String conetnt = m.getString();
			// 合法性检测
			if (Tool.isNullText(conetnt)) {
				return;
			}

			Message msg = new Message(
					16013);
			// 评论的内容
			msg.putString(conetnt);
			// 所选职业
			msg.putByte(actorjob);
			// id
			msg.putInt(actorid);
			if (MsgHandler.waitForRequest(msg)) {
				Message mr = MsgHandler.getReceiveMsg();
				if (mr != null) {
					// 检测合法性
					byte sucess = mr.getByte();
					String reportStr = mr.getString();
					UIHandler.alertMessage(reportStr);
					// 刷新页面的留言列表
					if (sucess >= 0) {
						// 刷新当前页面的留言列表
						UIObject obj = result.getUIObject();
						if (obj != null) {

							obj.getPageData();
						}
						// 刷新父界面的
						UIHandler parentresult = result.getParent();
						if (parentresult != null) {

							UIObject parentobj = parentresult.getUIObject();
							parentobj.getPageData();
						}
					}
				}

			}

		}
	}

	/**
	 * @param index
	 * @return
	 * @Description 取得对应下标，评论列表的评论对象
	 */
	public PlayerRaidersComment doGetRaidersCommentfromV(int index) {
		// Returns null when no page has been fetched, the page is empty or the index is out of
		// range.
		if (vRaidersCommentList != null && !vRaidersCommentList.isEmpty()) {
			if (Tool.isArrayIndexOutOfBounds(index, vRaidersCommentList)) {
				return null;
			}
			return (PlayerRaidersComment) vRaidersCommentList
					.elementAt(index);
		}
		return null;
	}

	/**
	 * @param result
	 * @Description 评论界面的菜单
	 */
	public static void doCommentKeyMenu(UIHandler result) {

		// Three entries under menu code 55: one from GameText with value -1, then the player
		// comment (12605) and the GM comment (12604).
		Vector only = new Vector();
		Vector menuIndex = new Vector();
		Vector menuType = new Vector();
		Tool.addChoiceMenu(only, GameText.getText(4), menuIndex,
				-1);
		Tool.addChoiceMenu(only, "Bình luận", menuIndex,
				12605);
		Tool.addChoiceMenu(only, "GM bình luận", menuIndex,
				12604);

		String[] list = (String[]) Tool.getStringArrayByVector(only);

		UIHandler.createChoiceMenu(list, menuIndex, -1,
				UIAction.getUIActionInstance(),
				(short) 55, result);

	}
}
