/*
 * Client side of a player guide feature: applying to be featured, paging through featured players
 * filtered by job, and viewing a featured player's details and pet. Each request builds a numbered
 * Message, blocks in MsgHandler.waitForRequest and reads the reply in a fixed field order. The
 * list reply fills playerraiders and vPraidersList on the passed instance, and
 * doGetMountRaidersfromV later indexes that list. Job filtering runs through jobSortIDTable:
 * pjobindex is a menu position, getJobEvent maps it to a job ID (-1 for all) and
 * getSortJobMenuList builds the matching labels. In the list, detail and pet replies, a negative
 * leading int means an error, and the text that follows is shown in an alert.
 */
package com.hz.core;

import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class PlayerRaiders {
	/**
	 * @Title: PlayerRaiders.java
	 * @Package com.hz.core
	 * @Description: 攻略
	 */
	public int pid;
	public int picon1;
	public int pcommentcount;
	public String pname;
	public byte pjob;// 当前攻略的职业
	public byte pjobindex;// 职业界面的选项下标
	public byte plevel;// 玩家职业等级
	public byte plevel2;// 评论等级
	public String pdesc;
	/**
	 * Filled from the first record of each successful list reply, ahead of the list entries.
	 */
	public PlayerRaiders playerraiders;
	/**
	 * Null until the first successful list fetch; each fetch replaces it with a new Vector.
	 */
	public Vector vPraidersList;
	// 职业界面各选项对应的职业ID，-1 表示全部
	byte[] jobSortIDTable = { -1, 1, 2, 3, 4, 5, 6, 10 };

	/**
	 * @Description 申请攻略，输入修炼方向后发送给服务器
	 */
	public static void doApplyPlayerRaiders() {
		// Nothing is sent if the form returns null.
		GameForm gform = GameForm
				.createInputForm(
						65,
						"Yêu cầu công lược nghề",
						"Nhập hướng tu luyện của nhân vật, "
								+ "vd: Bạo Lực Xuất Thủ (Không quá 7 từ).", "",
						100, 0);
		GameForm.appendString(
				gform,
				"Bất luận là môn phái nào, chỉ cần đủ mạnh và tự nguyện đề cử, sẽ"
						+ " có cơ hội trở thành \"Ngôi Sao Đề Cử\", được vạn người yêu mến.\n"
						+ "Chú ý: sau khi GM đề cử, người chơi khác có thể xem tình hình học skill và điểm của bạn."
						+ "Giới hạn TOP50 người chơi tự đề cử trong BXH lịch sử thuộc tính chiến đấu.");
		Message m = (Message) GameForm.waitForGameForm(gform);
		if (m != null) {
			// 输入的修炼方向
			String light = m.getString();
			// 发送申请攻略指令
			Message ml = new Message(16012);
			// The direction text is trimmed before it is sent under request 16012.
			ml.putString(light.trim());

			if (MsgHandler.waitForRequest(ml)) {
				Message mlback = MsgHandler.getReceiveMsg();
				if (mlback != null) {
					// The leading status byte is skipped, so the server's text is shown whether or
					// not the application succeeded.
					mlback.getByte();
					String actionStr = mlback.getString();
					UIHandler.alertMessage(actionStr);
				}
			}

		}
	}

	/**
	 * @Description 获取攻略列表数据
	 * @param p
	 * @param page
	 * @param playerRaiderId
	 * @return 攻略列表和总数，出错时为 null
	 */
	public static Object[] doGetPlayerRaidersData(PlayerRaiders p, int page,
			int playerRaiderId) {
		if (p != null) {

			// Request field order is the job ID byte, the page as a short, then the guide ID int;
			// the server reads them in this order.
			Message msg = new Message(16011);
			// 把选项下标转化成对应职业id
			msg.putByte(p.getJobEvent(p.pjobindex));
			// 页码
			msg.putShort((short) page);
			msg.putInt(playerRaiderId);

			// 请求数据
			if (MsgHandler.waitForRequest(msg)) {
				Message mr = MsgHandler.getReceiveMsg();
				if (mr != null) {

					// A negative value means an error string follows. Otherwise the value is
					// returned as the second element next to the list.
					int pagesize = mr.getInt();
					// 检测合法性
					if (pagesize < 0) {
						String reportStr = mr.getString();
						UIHandler.alertMessage(reportStr);

						return null;

					} else {
						// 获得进攻略玩家的信息
						p.playerraiders = getPlayerRaidersfromBytes(mr);
						// 玩家攻略列表信息
						p.vPraidersList = new Vector();
						// The entry count is a signed byte, so the loop reads at most 127 records.
						byte size = mr.getByte();
						for (int i = 0; i < size; i++) {
							PlayerRaiders plrfb = getPlayerRaidersfromBytes(mr);
							if (plrfb != null) {
								p.vPraidersList.addElement(plrfb);
							}
						}

						// Result shape is { Vector of PlayerRaiders, Integer }; callers cast by
						// position.
						return new Object[] { p.vPraidersList,
								new Integer(pagesize) };
					}
				}

			}

		}

		return null;

	}

	/**
	 * Reads eight fields in a fixed order that must match the server's layout. A short message
	 * throws from the getters, because nothing is caught here. Returns null only when mr is null.
	 */
	public static PlayerRaiders getPlayerRaidersfromBytes(Message mr) {
		if (mr == null) {
			return null;
		}
		PlayerRaiders pRaiders = new PlayerRaiders();
		// 玩家等级
		pRaiders.plevel = mr.getByte();
		// 评论数
		pRaiders.pcommentcount = mr.getInt();
		// 攻略宣言
		pRaiders.pdesc = mr.getString();
		// 玩家职业
		pRaiders.pjob = mr.getByte();
		// 玩家头像
		pRaiders.picon1 = mr.getInt();
		// 评论等级
		pRaiders.plevel2 = mr.getByte();
		// world id
		pRaiders.pid = mr.getInt();
		// 玩家名称
		pRaiders.pname = mr.getString();

		return pRaiders;
	}

	/**
	 * @Description 得到对应下标的攻略详细玩家数据
	 * @param index
	 * @return
	 */
	public PlayerRaiders doGetMountRaidersfromV(int index) {
		// Returns null when no list has been fetched, the list is empty or the index is out of
		// range.
		if (vPraidersList != null && !vPraidersList.isEmpty()) {
			if (!Tool.isArrayIndexOutOfBounds(index, vPraidersList)) {
				return (PlayerRaiders) vPraidersList.elementAt(index);
			}
		}

		return null;
	}

	/**
	 * One label per table entry, in table order, so the menu position equals the pjobindex value.
	 * For example, position 0 (-1) gives "Tất cả" and position 7 gives the name of job 10.
	 */
	public Vector getSortJobMenuList() {
		Vector viector = new Vector();
		for (int i = 0; i < jobSortIDTable.length; i++) {

			byte jobEvent = getJobEvent(i);

			if (jobEvent < 0) {
				viector.addElement("Tất cả");

			} else {
				viector
						.addElement(Define.getJobString(jobEvent));
			}

		}

		return viector;
	}

	/**
	 * @return
	 * @Description 当前选中选项的职业名称
	 */
	public String getJobStr() {
		Vector androidList = getSortJobMenuList();
		// pjobindex is compared against the label list, so any index outside 0 to 7 gives an empty
		// string.
		if (Tool.isArrayIndexOutOfBounds(pjobindex, androidList)) {
			return "";
		} else {
			return (String) androidList.elementAt(pjobindex);
		}
	}

	/**
	 * @param event
	 * @return
	 * @Description 把职业选项下标转化成职业ID，越界时为 -1
	 */
	public byte getJobEvent(int event) {

		// For example, 0 gives -1 (all), 3 gives 3, 7 gives 10, and 8 is out of range and gives
		// -1.
		if (Tool.isArrayIndexOutOfBounds(event, jobSortIDTable)) {
			return -1;
		}
		return jobSortIDTable[event];
	}

	/**
	 * @param result
	 * @param p
	 * @param widget
	 * @Description 选择职业的下拉菜单
	 */
	public static void doPlayerraidersSelectJob(UIHandler result,
			PlayerRaiders p, GWidget widget) {
		if (p == null) {
			return;
		}
		Vector viector = p.getSortJobMenuList();
		Vector menuIndex = new Vector();
		Vector menuType = new Vector();

		String[] list = (String[]) Tool.getStringArrayByVector(viector);
		for (int i = 0; i < p.jobSortIDTable.length; i++) {
			menuIndex.addElement(new Integer(p.jobSortIDTable[i]));
			menuType.addElement(new Integer(-1));
		}

		// Menu width is the widest label plus 40, and the menu uses code 52. The menu frame is
		// then moved so it opens just under the widget, 5 pixels up from the widget's bottom edge.
		UIHandler menuresult1 = UIHandler.createChoiceMenu(list, viector,
				Utilities.getMenuWidth(list) + 40, UIAction
						.getUIActionInstance(),
				(short) 52, result, -1);
		if (menuresult1 != null) {

			GContainer frameCt = menuresult1.getFrameContainer();
			if (frameCt != null && widget != null) {
				frameCt.setPos(widget.getXX(), widget.getYY() + widget.getH()
						- 5);
			}

		}
	}

	/**
	 * @Description 通过菜单查看指定pid的游戏对象
	 * @param job
	 * @param pid
	 */
	public static void doSeePlayerInfo(byte job, int pid) {

		// Request 16015 carries the job byte followed by the player ID.
		Message msgUser = new Message(16015);
		msgUser.putByte(job);
		msgUser.putInt(pid);
		if (MsgHandler.waitForRequest(msgUser)) {
			Message m2 = MsgHandler.getReceiveMsg();
			if (m2 != null) {
				int er = m2.getInt();
				// 出错时提示，否则拆包
				if (er < 0) {
					String alertStr = m2.getString();
					UIHandler.alertMessage(alertStr);

				} else {
					// The reply is decoded into a new Player in order: details, then bag items,
					// then skills. Each step reads from where the previous one stopped, so this
					// order must match the server's.
					Player player = new Player();
					MsgHandler.processDataPlayerDetail(m2, player);

					Vector vecBag = MsgHandler.processDataPlayerItemMsg(m2);
					// The bag is created on first use; either way it is filled from the decoded
					// items.
					if (player.bag == null) {
						player.bag = new PlayerBag(player);
						player.bag.initBagItem(vecBag);
					} else {
						player.bag.initBagItem(vecBag);
					}

					// Equipment suits are worked out from the filled bag before the info UI is
					// built.
					GameWorld.doGetItemSuit(player.getBagAllEquip());
					player.skillList = MsgHandler.processDataPlayerSkillMsg(
							m2, true);

					// The info UI is built, and the widget with event type 34 on it is then
					// hidden.
					UIHandler result = UIHandler.createRaidersPlayerInfoUI(
							player, -1);
					if (result != null) {
						GWidget wid = result
								.getGWidgetByEventType(34);
						if (wid != null) {
							wid.setShow(false);
						}
					}

				}

			}
		}
	}

	/**
	 * @Description 对player界面中的申请攻略进行显示宠物
	 * @param player
	 * @param result
	 */
	public static void doSeePlayerRaidersPet(Player player, UIHandler result) {
		if (player == null || result == null) {
			return;
		}

		// Request 16016 carries the player's job byte and ID, matching the layout of request
		// 16015.
		Message msgUser = new Message(16016);
		msgUser.putByte(player.getJob());
		msgUser.putInt(player.getId());
		if (MsgHandler.waitForRequest(msgUser)) {
			Message m2 = MsgHandler.getReceiveMsg();
			if (m2 != null) {
				int er = m2.getInt();
				// 出错时提示，否则拆包
				if (er < 0) {
					String alertStr = m2.getString();
					UIHandler.alertMessage(alertStr);

				} else {
					// The pet is tied to the given player, and its world sprite is refreshed
					// before the info UI shows it.
					MyPet pet = new MyPet(player);
					MyPet.fromBytesDetail(m2, pet);

					pet.refreshWorldSprite();
					UIHandler.createPetInfoUI(pet, result,
							(byte) 6);
				}

			}
		}
	}

	/**
	 * @Description 玩家攻略介绍职业菜单点击
	 * @param result
	 * @param p
	 * @param wid
	 */
	public static void doPlayerraidersKeyMenu(UIHandler result,
			PlayerRaiders p, GWidget wid) {

		// With a widget, a hot menu opens to the widget's right edge using codes 12523 and 12524
		// and menu code 54. Without one, a plain menu opens with a first entry from GameText and
		// codes 12509 and 12510, under menu code 53.
		Vector only = new Vector();
		Vector menuIndex = new Vector();
		Vector menuType = new Vector();

		String[] list = { "Điểm", "Thuộc tính" };

		int[] menuId = Tool.getIntArrayByVector(menuIndex);
		int[] menuSelectId = Tool.getIntArrayByVector(menuType);

		if (wid != null) {

			Tool.addChoiceMenu(only, "Điểm", menuIndex,
					12523);
			Tool.addChoiceMenu(only, "Thuộc tính", menuIndex,
					12524);

			UIHandler.createHotChoiceMenu(list, menuId,
					menuSelectId, (int) (wid.getAbsX() + wid.getW()), wid
							.getAbsY(), (byte) 54, result,
					UIAction.getUIActionInstance(), menuIndex);

		} else {
			Tool.addChoiceMenu(only, GameText.getText(4), menuIndex,
					-1);
			Tool.addChoiceMenu(only, "Điểm", menuIndex,
					12509);
			Tool.addChoiceMenu(only, "Thuộc tính", menuIndex,
					12510);
			list = (String[]) Tool.getStringArrayByVector(only);

			UIHandler.createChoiceMenu(list, menuIndex, -1,
					UIAction.getUIActionInstance(),
					(short) 53, result);

		}
	}
}
