/*
 * Builds the game's text-entry screens and turns what the player types into a Message for the
 * game. Each static create method builds one Form, tags it with a TYPE_ constant and then, through
 * setListener or by hand, attaches its commands and makes it the current screen. The constructor
 * also replaces the shared static inputMsg with a fresh Message of that type. A command press is
 * only stored by commandAction; logic() later consumes it and dispatches on type to a handler that
 * reads the fields, checks them, appends values to inputMsg and leaves through okToGame or
 * backToGame. Those exits return the display to the game canvas, set the close bit and notify the
 * attached UIHandler, and waitForGameForm with getInputMsg lets a caller block until then and read
 * the packed message, which is null after Back.
 */
package com.hz.main;

import com.hz.GameMIDlet;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Authentication;
import com.hz.core.Country;
import com.hz.core.Define;
import com.hz.core.Mission;
import com.hz.core.Photo;
import com.hz.gui.GWindow;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;
import com.hz.ui.UIObject;
import com.belteria.app.PipActivity;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Implements UIListener so the face, mission and bag pickers opened from the chat form report back
 * into processLayerAction; it is its own CommandListener, and item state changes are ignored.
 */
public class GameForm extends Form implements UIListener, CommandListener, ItemStateListener {

	/**
	 * Form type tags. Each factory passes one to the constructor, logic() switches on it to choose
	 * a handler, and getInputMsg matches it against the shared message. Types without their own
	 * case, such as TYPE_PET_CHANGE_NAME, TYPE_CREATE_UNION or the safe-lock set, remove and
	 * verify forms, fall through to logicInputStringForm and yield one string.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_REGISTER = 2;
	public static final int TYPE_PLAYER_NAME = 3;
	public static final int TYPE_CHAT = 4;
	public static final int TYPE_MAIL_REQMONEY = 6;
	public static final int TYPE_MAIL_MONEY = 7;
	public static final int TYPE_MAIL_CONTENT = 8;
	public static final int TYPE_MAIL_NAME = 9;
	public static final int TYPE_MAIL_GM_SEND = 10;
	public static final int TYPE_CITY_NAME = 11;
	public static final int TYPE_CITY_SIGN = 12;
	public static final int TYPE_PLAYER_SHOP_SELL = 13;
	public static final int TYPE_PLAYER_SHOP_BUY = 14;
	public static final int TYPE_PLAYER_SHOP_PRICE = 15;
	public static final int TYPE_PLAYER_SHOP_NAME = 16;
	public static final int TYPE_GOODS_NAME = 17;
	public static final int TYPE_GOODS_HAND_SELL = 18;
	public static final int TYPE_GOODS_AUTO_PROVIDE = 19;
	public static final int TYPE_GOODS_PURCHASE = 20;
	public static final int TYPE_COUNTRY_NAME = 21;
	public static final int TYPE_PET_CHANGE_NAME = 22; // 宠物改名
	public static final int TYPE_COUNTRY_AFFICHE = 23;
	public static final int TYPE_COUNTRY_taxRate = 24;
	public static final int TYPE_COUNTRY_enterRate = 25;
	public static final int TYPE_GOODS_PROVIDE = 26;// 物品供应
	public static final int TYPE_PHOTO_COMMENT = 27;// 输入相片注释
	public static final int TYPE_PLAYER_CARD_SIGN = 28;// 输入玩家名片签名
	public static final int TYPE_PHOTO_ALBUMS_SEARCH = 29;// 搜索相册
	public static final int TYPE_COUNTRY_STORE_PUT = 30;// 国家仓库存储
	public static final int TYPE_MAIL_ATTACH_ITEM = 31; // 邮件发送物品
	public static final int TYPE_WAR_DECLARE = 32;// 国家发起战争
	public static final int TYPE_WIN_ACTION_WARN = 33; // 胜利方警告失败方
	public static final int TYPE_CREATE_UNION = 34; // 联盟创建
	public static final int TYPE_WIN_ACTION_DO = 35; // 胜利方执行行为
	public static final int TYPE_ADD_FRIEND = 36;// 发起添加朋友
	public static final int TYPE_INTEGRAL_BUY = 37;// 积分购买
	public static final int TYPE_SPECIAL_CODE = 40;
	public static final int TYPE_BILL = 41;
	public static final int TYPE_MODIFY_ACTOR = 42; // 修改人物
	public static final int TYPE_MODIFY_PLAYER = 43; // 修改玩家信息
	public static final int TYPE_BIND_PHONE = 44; // 绑定手机
	public static final int TYPE_RESET_PASSWORD = 45;
	public static final int TYPE_FIND_PASSWORD = 46;
	public static final int TYPE_CANCEL_BIND = 47; // 取消绑定
	public static final int TYPE_LOCK_USER = 48; // 锁定账号
	public static final int TYPE_CHANGE_PASSWORD = 49; // 修改密码

	public static final int TYPE_PHOTO_PREVIEW = 50; // 预览相片
	public static final int TYPE_ACTOR_SELL = 51;
	public static final int TYPE_SAFELOCK_SET = 52; // 安全锁设定
	public static final int TYPE_SAFELOCK_MODIFY = 53; // 安全锁修改
	public static final int TYPE_SAFELOCK_REMOVE = 54; // 安全锁取消
	public static final int TYPE_SAFELOCK_VERIFY = 56; // 安全锁确认
	public static final int TYPE_ACTOR_SELL_SEARCH = 57; // 角色的搜索

	public static final int TYPE_BIND_MAIL = 58; // 绑定邮箱
	public static final int TYPE_MASTER_ACCEPT = 59; // 接受拜师邀请
	public static final int TYPE_CHANGE_JOB = 60; // 转职
	public static final int TYPE_BECOME_KING = 61;
	public static final int TYPE_ARMY_LAND = 62;
	public static final int TYPE_KING_CMD = 63; // 用王令
	public static final int TYPE_IMG_CHECK = 64; // 验证码
	public static final int TYPE_PLAYER_RAIDERS = 65; // 玩家攻略
	public static final int TYPE_PRAIDERS_COM = 66; // 评论攻略
	public static final int TYPE_FRIEND_REMARDS = 67; // 给朋友写备注

	public static final int TYPE_BIND_IDCARD = 68; // 绑定身份证
	public static final int TYPE_REGISTER_INVITE = 69; // 新注册页面输入邀请码
	public static final int TYPE_REGISTER_INVITE_IDCARD = 70; // 带有实名认证和邀请的注册

	public static final int TYPE_PLAYER_IDENTIFY = 71; // 玩家认证信息
	public static final int TYPE_QQ_SAFELOCK_QUESTION = 72; // qq绑定
	public static final int TYPE_MOBILE_TRAFFIC_CARD = 73; // 移动流量卡
	public static final int TYPE_LUCKMONEY = 75; // 福利活动红包系统
	public static final int TYPE_CHOICE_LUCKMONEY = 76;
	public static final int TYPE_COUNTRY_LIST_SEARCH = 77; // 国家列表搜索

	/**
	 * Maximum TextField sizes used by the factories; they only limit what the device lets the user
	 * type, and the handlers do their own range checks where they need them.
	 */
	public static final int MAX_NAME_LENGTH = 12; // 游戏名长度限制
	public static final int MAX_USERNAME_LENGTH = 32; // 账号名的长度限制
	public static final int MAX_BIND_PHONE = 12; // 绑定手机的长度限制
	public static final int MAX_CITY_NAME_LEN = 20; // 城池名称长度
	public static final int MAX_CITY_SIGN_LEN = 100; // 城池签名长度
	public static final int MAX_PET_NAME_LEN = 12; // 宠物名称长度
	public static final int MAX_COUNTRY_NAME_LEN = 12;// 国家名称长度
	public static final int MAX_COUNTRY_AFFICHE_LEN = 100;// 国家公告长度
	public static final int MAX_PHOTO_COMMENT = 50;// 相片注释
	public static final int MAX_PLAYER_CARD_SIGN_COMMENT = 50;// 玩家名片签名
	public static final int MAX_SPECIAL_CODE_LEN = 30; // 特殊码的最大限制
	public static final int MAX_MAIL_CONTENT_LEN = 100; // 邮件内容大小
	public static final int MAX_LUCKMONEY_LEN = 5;// 红包金额输入长度
	public static final int MAX_LUCKMONEY_COUNT_LEN = 2;// 红包个数输入长度
	public static final int MAX_CHAT_LEN = 120; // 输入聊天最大字符数限制
	public static final int MAX_SAFELOCK_PWD_LEN = 6;// 安全锁密码长度
	public static final int MAX_FRIEND_REMARDS = 14; // 给朋友写备注

	public static final int MAX_ACTOR_PRICE_MAX = 6;// 人物最多可输入的金币最大位数
	public static final int MAX_OTHER_PRICE_MAX = 8; // 其他东西的可输入的最大位数

	public static final int MAX_MASTER_MANIFESTO = 100;

	/**
	 * Form most recently shown through setCurrentForm; okToGame and backToGame set it back to
	 * null, and showing another form marks the previous one closed.
	 */
	public static GameForm currentForm = null;
	/**
	 * Output of whichever form was built last: the constructor replaces it, handlers append to it,
	 * backToGame clears it, and getInputMsg hands it out only when its type matches the requested
	 * form type.
	 */
	private static Message inputMsg = null;

	/**
	 * Chat channel remembered across chat forms, so createChatForm(-1, ...) reopens the last used
	 * channel; luck-money sending also reads it as the target channel.
	 */
	static int chatChannelType = 2;// 当前聊天频道
	/**
	 * Luck-money settings carried from the amount form to the passphrase form: luckMoneyType is
	 * the 1-based choice (1 to 3), and amount and count are reset to 0 each time the amount form
	 * opens.
	 */
	static int luckMoneyType = 1;
	static int luckMoney = 0;
	static int luckMoneyCount = 0;
	/**
	 * Unsent chat text saved when a chat form is left with Back, restored into the next chat form
	 * and cleared after a successful send.
	 */
	static String chatTempString = "";

	public int type;

	/**
	 * Bits kept in status: the close bit ends waitForGameForm, while the back and refresh bits let
	 * the caller of the captcha form tell why it closed.
	 */
	private static final int STATUS_IS_CLOSE = 1 << 0;
	public static final int STATUS_IS_BACK = 1 << 1;
	public static final int STATUS_IS_REFLASH = 1 << 2;// 刷新验证码

	/**
	 * Handlers compare commands by identity, so each check only matches the instance that was
	 * added to this same form.
	 */
	Command cmdOK = new Command(GameText.getText(23), Command.STOP, 1);
	Command cmdMenu = new Command("Bảng", Command.STOP, 1);
	Command cmdCancel = new Command("Hủy", Command.BACK, 1);
	Command cmdBack = new Command(GameText.getText(4), Command.SCREEN, 1);
	Command cmdSend = new Command("Gửi", Command.STOP, 1);
	Command cmdFace = new Command("Thêm icon ", Command.SCREEN, 2);
	Command cmdAddItem = new Command("Thêm Item", Command.SCREEN, 2);
	Command cmdAddMission = new Command("Thêm nhiệm vụ", Command.SCREEN, 2);
	Command cmdAddLuckMoney = new Command("Bỏ lì xì", Command.SCREEN, 2);
	Command cmdAddCountry = new Command("Thêm quốc gia", Command.SCREEN, 2);
	Command cmdRefresh = new Command("Làm mới", Command.SCREEN, 2);
	Command cmdUpload = new Command("Tải lên", Command.STOP, 1);
	GameForm oldForm;
	TextField chatField;
	Model chatPrivateModel;
	/**
	 * Last command pressed, stored by commandAction and consumed once by logic().
	 */
	Command actionCmd;
	/**
	 * Flag set built from the STATUS_ bits through Tool.setBit and Tool.isBit.
	 */
	int status;
	/**
	 * Layer notified with an action code when the form quits; see notifyFormQuit.
	 */
	UIHandler ui;
	ChoiceGroup aChoiceGroup = null;
	/**
	 * Context object read by handlers: the previewed Photo for the preview form, and optionally a
	 * ServerInfo for the special-code form.
	 */
	Object obj;

	// 频道号转为频道列表中的下标
	private static final int getFormSelectIndexByChannel(int channel) {
		// Maps a channel number to its position in getChatChannelList, e.g. channel 7 gives 4 and
		// channel 8 gives 5; channel 1 and any unknown channel give 0, the first entry.
		switch (channel) {
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		case 7:
			return 4;
		case 8:
			return 5;
		}
		return 0;
	}

	/**
	 * Reverse of the channel list: returns the channel for a list label by exact string match,
	 * e.g. "Đội" gives 4. An unknown label yields 2, the same as "K.Vực".
	 */
	public static final short getChatChannel(String s) {
		short channel = 2;
		if (s.equals("Liên SV")) {
			channel = 8;
		} else if (s.equals("T.Giới")) {
			channel = 1;
		} else if (s.equals("K.Vực")) {
			channel = 2;
		} else if (s.equals("Quốc gia")) {
			channel = 3;
		} else if (s.equals("Đội")) {
			channel = 4;
		} else if (s.equals("Liên minh")) {
			channel = 7;
		}
		return channel;
	}

	/**
	 * Returns a new array on each call; its order must stay in step with
	 * getFormSelectIndexByChannel, whose results index into it.
	 */
	public static final String[] getChatChannelList() {
		String show[] = { "T.Giới", "K.Vực", "Quốc gia", "Đội", "Liên minh",
				"Liên SV" };
		return show;
	}

	public int getType() {
		return type;
	}

	/**
	 * Sets flag n in status when b is true and clears it otherwise, through Tool.setBit.
	 */
	void setStatus(boolean b, int n) {
		status = Tool.setBit(b, n, status);
	}

	public boolean isStatus(int n) {
		return Tool.isBit(n, status);
	}

	/**
	 * Stores the layer to notify on quit and returns its UIObject, or null when du is null.
	 */
	public UIObject setUI(UIHandler du) {
		ui = du;
		return du != null ? du.getUIObject() : null;
	}

	public void setObj(Object o) {
		this.obj = o;
	}

	/**
	 * Returns the shared message only while it still belongs to a form of this type, after calling
	 * reset() on it. It is null after Back, since backToGame clears it, and building a form of
	 * another type in between makes the types mismatch.
	 */
	public static Message getInputMsg(int formType) {
		Message msg = null;
		if (inputMsg != null && inputMsg.getType() == formType) {
			inputMsg.reset();
			msg = inputMsg;
		}
		return msg;
	}

	private static final void setChatChannel(int type) {
		chatChannelType = type;
	}

	private static final void setLuckMoneyType(int type) {
		luckMoneyType = type;
	}

	public GameForm(int type) {
		this(type, "");
	}

	/**
	 * Every construction replaces the static inputMsg, so building any form discards a message
	 * still held for an earlier one.
	 */
	public GameForm(int type, String title) {
		super(title);
		this.type = type;
		inputMsg = new Message(type);
	}

	/**
	 * Usual finish for factories: adds OK and Back, routes commands to this form and shows it.
	 * Forms with other command sets, such as chat and photo preview, do these steps by hand.
	 */
	public void setListener() {
		addCommand(cmdOK);
		addCommand(cmdBack);
		this.setCommandListener(this);
		setCurrentForm();
	}

	/**
	 * Blocks the calling thread until form is closed. It clears pending key and pointer input,
	 * then repeatedly runs one GameCanvas logic step and sleeps 50 ms. The loop ends only when the
	 * close bit is set, by okToGame, backToGame or another form becoming current, and then returns
	 * getInputMsg for the form's type, which is null after Back. A null form returns null at once.
	 */
	public static Message waitForGameForm(GameForm form) {
		if (form != null) {
			GameCanvas.cleanKey();
			GameCanvas.cleanPointerKey();
			while (true) {
				GameCanvas.instance.logic();
				if (form.isStatus(STATUS_IS_CLOSE)) {
					break;
				}
				Tool.sleep(50);
			}
			return getInputMsg(form.getType());
		}
		return null;
	}

	/**
	 * One numeric field of at most 2 digits, prefilled with 1; logic() reads it through
	 * logicInputIntForm with default 0.
	 */
	public static GameForm createIntegralBuyForm() {
		GameForm infoForm = new GameForm(TYPE_INTEGRAL_BUY, "Đổi tích điểm");
		infoForm.append(new TextField("Hãy nhập số lượng mua: ", "1",
				2, TextField.NUMERIC));
		infoForm.setListener();
		return infoForm;
	}

	// 添加朋友
	public static GameForm createAddFriend() {
		// Value 0 is the friend text and value 1 the ID/Name choice, with Name (index 1)
		// preselected.
		GameForm infoForm = new GameForm(TYPE_ADD_FRIEND, "Thêm bạn");
		infoForm.append(new TextField(null, "",
				20,
				TextField.ANY));
		ChoiceGroup cg = new ChoiceGroup("Nhập tên bạn hoặc id: ",
				ChoiceGroup.EXCLUSIVE);
		cg.append("ID", null);
		int m_index = cg.append("Tên", null);
		cg.setSelectedIndex(m_index, true);
		infoForm.append(cg);
		infoForm.setListener();
		return infoForm;
	}

	private void logicAddFriend(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				String friend = a[0];
				// Choice index plus one gives the mode byte: ID gives 1 and Name gives 2.
				byte index = (byte) (Tool.parseInt(a[1], 0) + 1);
				// 1 表示按ID添加
				if (index == 1 && !Define.checkID(friend)) {
					Utilities.alertForm("Không có ID này", this);
				} else {
					inputMsg.putByte(index);
					inputMsg.putString(friend);
					okToGame();
				}
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createWinActionDo(Country country) {
		GameForm infoForm = new GameForm(TYPE_WIN_ACTION_DO,
				"Thực hiện trừng phạt ");
		// 建筑列表
		ChoiceGroup build_cg = new ChoiceGroup("Chọn giáng cấp kiến trúc 1 cấp: ",
				ChoiceGroup.EXCLUSIVE);
		// Building entries are byte pairs of building index and level, shown as text plus
		// "(level)"; null entries are skipped.
		for (int i = 0; i < country.buildingList.size(); i++) {
			byte[] b = (byte[]) (byte[]) (country.buildingList.elementAt(i));
			if (b != null) {
				byte idx = b[0];
				byte level = b[1];
				build_cg.append(Define.getBuildingText(idx) + "("
						+ level + ")", null);
			}
		}
		// Selecting index 0 in both groups expects each list to hold at least one entry.
		build_cg.setSelectedIndex(0, true);
		infoForm.append(build_cg);
		// 警告列表
		ChoiceGroup warn_cg = new ChoiceGroup("Chọn cảnh cáo đối phương 1 câu: ",
				ChoiceGroup.EXCLUSIVE);
		for (int i = 0; i < country.warnInfoList.size(); i++) {
			// Each warning entry is an Object array whose element 1 is the text shown.
			Object[] warn = (Object[]) (Object[]) country.warnInfoList.elementAt(i);
			warn_cg.append((String) (warn[1]), null);
		}
		warn_cg.setSelectedIndex(0, true);
		infoForm.append(warn_cg);
		infoForm.setListener();
		return infoForm;
	}

	/**
	 * Sends the selected building index and then the selected warning index as ints, each 0 when
	 * its value cannot be parsed.
	 */
	private void logicWinActionDo(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				inputMsg.putInt(Tool.parseInt(a[0], 0));
				inputMsg.putInt(Tool.parseInt(a[1], 0));
				okToGame();
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	/**
	 * One 20-character name field; with no own case in logic() it is read by logicInputStringForm.
	 */
	public static GameForm createUnionCreate() {
		GameForm infoForm = new GameForm(GameForm.TYPE_CREATE_UNION,
				"Tạo thế lực");
		infoForm.append(new TextField("Tên thế lực: ", "",
				20,
				TextField.ANY));
		infoForm.setListener();
		return infoForm;
	}

	/**
	 * Warning text up to MAX_COUNTRY_AFFICHE_LEN characters; handled by the default string
	 * handler.
	 */
	public static GameForm createWarWinWarn() {
		GameForm infoForm = new GameForm(TYPE_WIN_ACTION_WARN,
				"Trừng phạt quốc chiến-Cảnh cáo");
		infoForm.append(new TextField("Cảnh cáo đối phương: ", "",
				GameForm.MAX_COUNTRY_AFFICHE_LEN, TextField.ANY));
		infoForm.setListener();
		return infoForm;
	}

	public static GameForm createWarDeclare() {
		// Two numeric fields, KNB first and silver second, each up to MAX_NAME_LENGTH digits and
		// prefilled with "0"; explanatory notes follow as StringItems.
		GameForm infoForm = new GameForm(TYPE_WAR_DECLARE, "Tiền quốc chiến");
		infoForm.append(new TextField("KNB", "0", GameForm.MAX_NAME_LENGTH,
				TextField.NUMERIC));
		infoForm.append(new TextField("Bạc", "0", GameForm.MAX_NAME_LENGTH,
				TextField.NUMERIC));
		appendString(
				infoForm,
				"Chú ý: Nhập tiền quốc chiến, đối phương sẽ phải chi tiền quốc chiến bằng mi. (Nếu đối phương từ chối, chiến bại sẽ bị trừng phạt）");
		appendString(infoForm,
				"Tiền quốc chiến do hệ thống khấu trừ, sau khi kết thúc quốc chiến, bên thắng sẽ nhận toàn bộ.");
		infoForm.setListener();
		return infoForm;
	}

	private void logicWarDeclare(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				String m = a[0];
				String num = a[1];
				// Cleared fields parse to 0, so emptying both sends two zero amounts.
				inputMsg.putInt(Tool.parseInt(m, 0));// KNB
				inputMsg.putInt(Tool.parseInt(num, 0));// 银两
				okToGame();
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 重置密码
	public static GameForm createResetPassword(byte type, String phone) {
		// Both variants build exactly two fields, account then phone-or-email or email alone,
		// because logicResetPassword requires two values; for a type other than 1 the phone
		// argument is only shown as a note.
		GameForm infoForm = new GameForm(GameForm.TYPE_RESET_PASSWORD,
				"Cài lại mật mã");
		infoForm.append(new TextField("Nhập tài khoản ", "", GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		if (type == 1) {
			infoForm.append(new TextField("Nhập số điện thoại hoặc email đăng kí ", "", 100, TextField.ANY));
			appendString(
					infoForm,
					"Hệ thống sẽ kiểm tra thông tin tài khoản và số điện thoại hoặc email đăng kí, sau khi kiểm chứng sẽ gửi mật mã mới tới điện thoại hoặc email ");
			appendString(
					infoForm,
					"Hãy xác nhận tài khoản đã đăng kí điện thoại hoặc email ");
		} else {
			infoForm.append(new TextField("Nhập email",
					"", MAX_MAIL_CONTENT_LEN, TextField.ANY));
			appendString(infoForm,
					"Hệ thống sẽ kiểm tra tài khoản và email, sau khi nhập đúng hệ thống sẽ gửi mật mã mới vào email.");
			appendString(infoForm, phone);
		}
		infoForm.setListener();
		return infoForm;
	}

	/**
	 * Sends account then contact text as typed, with no local checks.
	 */
	private void logicResetPassword(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				String user = a[0];
				String phone = a[1];
				inputMsg.putString(user);
				inputMsg.putString(phone);
				okToGame();
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// ================================================================================找回账号
	public static GameForm createFindPassword(byte type, String phone) {
		GameForm infoForm = new GameForm(GameForm.TYPE_FIND_PASSWORD,
				"Tìm lại tài khoản ");// Find account
		// Type 1 asks for phone or email, any other type for email; either way there is one field,
		// which logicFindPassword requires.
		if (type == 1) {
			infoForm.append(new TextField("Nhập số điện thoại hoặc email đăng kí ", "", 100, TextField.ANY));
			appendString(
					infoForm,
					"Hệ thống sẽ dùng SMS hoặc email để gửi tài khoản vào số điện thoại hoặc email đăng kí ");
			appendString(
					infoForm,
					"Hãy xác nhận tài khoản đã đăng kí điện thoại hoặc email ");
		} else {
			infoForm.append(new TextField("Nhập email",
					"", MAX_MAIL_CONTENT_LEN, TextField.ANY));
			appendString(infoForm,
					"Hệ thống sẽ dùng email để gửi thông tin tài khoản vào email đăng kí của bạn.");
			appendString(infoForm, phone);
		}
		infoForm.setListener();
		return infoForm;
	}

	private void logicFindPassword(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 1) {
				String phone = a[0];
				inputMsg.putString(phone);
				okToGame();
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 修改密码
	public static GameForm createChangePassword() {
		// Four fields in fixed order: account, current password, new password and confirmation;
		// logicChangePassword reads them by position.
		GameForm infoForm = new GameForm(GameForm.TYPE_CHANGE_PASSWORD,
				"Sửa mật mã");
		infoForm.append(new TextField("Nhập tài khoản ",
				"", GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		infoForm.append(new TextField("Nhập mật mã", "",
				GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		infoForm.append(new TextField("Nhập mật mã mới", "",
				GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		infoForm.append(new TextField(
				"Vui lòng nhập mật khẩu mới của bạn một lần nữa", "",
				GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		infoForm.setListener();
		return infoForm;
	}

	private void logicChangePassword(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 4) {
				String user = a[0];
				String name = a[1];
				String password = a[2];
				String confirm = a[3];
				// Checks run in order and the first failure shows an alert and keeps the form
				// open: no blank account, current or new password; account and current password
				// must equal those stored in GameWorld at login; new password 6 to 32 characters;
				// confirmation equal; new differs from current. E.g. a new password "abc12" fails
				// the length check.
				if (Tool.isNullText(user)
						|| Tool.isNullText(name)
						|| Tool.isNullText(password)) {
					Utilities.alertForm("Số tài khoản, mật khẩu không thể để trống", this);
				} else if (!user.equals(GameWorld.tempUsername)
						|| !name.equals(GameWorld.tempPassword)) {
					Utilities.alertForm(
							"Vui lòng nhập tên người dùng và mật khẩu chính xác",
							this);
				} else if (password.length() < 6 || password.length() > 32) {
					Utilities.alertForm("Nhập mật mã (6~32 kí tự)", this);
				} else if (!password.equals(confirm)) {
					Utilities.alertForm("2 lần mật khẩu nhập vào không phù hợp", this);
				} else if (password.equals(name)) {
					Utilities.alertForm("Vui lòng nhập mật khẩu khác", this);
				} else {
					// Sends account, current and new password; the confirmation is not sent.
					inputMsg.putString(user);
					inputMsg.putString(name);
					inputMsg.putString(password);
					okToGame();
				}
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////取消绑定
	public static GameForm createCancelBind(byte type, String phone) {
		GameForm infoForm = new GameForm(GameForm.TYPE_CANCEL_BIND, "Hủy đăng kí ");
		// Two fields, account and password; the type only changes the notes, and for types other
		// than 1 the phone argument is shown as a note.
		infoForm.append(new TextField("Nhập tài khoản ", "",
				GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		infoForm.append(new TextField("Nhập mật mã", "",
				GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		if (type == 1) {
			appendString(
					infoForm,
					"Hệ thống kiểm tra tài khoản và thông tin mật mã. Sau khi kiểm tra xong sẽ gửi thông tin hủy đăng kí tới số điện thoại hoặc email đăng kí, hãy căn cứ nội dung sms hoặc email để thao tác ");
			appendString(infoForm,
					"Hãy xác nhận tài khoản đã đăng kí điện thoại hoặc email ");
		} else {
			appendString(
					infoForm,
					"Hệ thống sẽ kiểm tra tài khoản và thông tin mật mã. Sau khi kiểm trả sẽ gửi thông tin hủy đăng kí tới email của bạn, hãy căn cứ nội dung thư để thao tác ");
			appendString(infoForm, phone);
		}
		infoForm.setListener();
		return infoForm;
	}

	private void logicCancelBind(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				String user = a[0];
				String name = a[1];
				inputMsg.putString(user);
				inputMsg.putString(name);
				okToGame();
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////锁定帐号
	public static GameForm createLockUser() {
		GameForm infoForm = new GameForm(GameForm.TYPE_LOCK_USER, "Đóng băng tài khoản");
		// Account and a numeric phone field of up to MAX_BIND_PHONE digits.
		infoForm.append(new TextField("Nhập tài khoản ", "",
				GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		infoForm.append(new TextField("Nhập số điện thoại đăng kí ", "",
				MAX_BIND_PHONE, TextField.NUMERIC));
		appendString(
				infoForm,
				"Hệ thống kiểm tra tài khoản và số đăng kí, sau khi kiểm tra xong sẽ gửi thông tin tới số điện thoại đăng kí, hãy căn cứ nội dung tin nhắn để thao tác.");
		appendString(infoForm, "Hãy xác nhận tài khoản này đã đăng kí số điện thoại.");
		infoForm.setListener();
		return infoForm;
	}

	private void logicLockUser(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				String user = a[0];
				String phone = a[1];
				inputMsg.putString(user);
				inputMsg.putString(phone);
				okToGame();
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 绑定手机或邮箱
	public static GameForm createBindPhone(String phone, boolean isPhone) {
		String name = "Đăng kí số điện thoại ";
		String hit = "Hãy nhập số điện thoại ";
		int type = TYPE_BIND_PHONE;
		// isPhone picks between the phone and the email variants, which differ only in texts and
		// form type; both are read by logicBindPhone.
		if (!isPhone) {
			name = "Đăng kí email ";
			hit = "Hãy nhập email ";
			type = TYPE_BIND_MAIL;
		}
		GameForm infoForm = new GameForm(type, name);
		infoForm.append(new TextField(hit, phone, 100,
				TextField.ANY));
		infoForm.setListener();
		return infoForm;
	}

	private void logicBindPhone(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 1) {
				String name = a[0];
				StringBuffer em = new StringBuffer();
				// Only the phone variant is checked: Tool.isPhoneString fills em with the text
				// shown in the alert. Email text is passed on without checks.
				if (type == TYPE_BIND_PHONE && !Tool.isPhoneString(name, em)) {
					Utilities.alertForm(em.toString(), this);// 输入电话的格式错误
				} else {
					inputMsg.putString(name);
					okToGame();
				}
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createModifyActorName(String name) {
		// Names longer than MAX_NAME_LENGTH are cut to MAX_NAME_LENGTH - 1 characters before being
		// used as the default, e.g. a 15-character name keeps its first 11.
		if (!Tool.isNullText(name) && name.length() > MAX_NAME_LENGTH) {
			name = name.substring(0, MAX_NAME_LENGTH - 1);
		}
		GameForm infoForm = new GameForm(TYPE_MODIFY_ACTOR, "Sửa thông tin nhân vật");
		infoForm.append(new TextField("Hãy nhập tên nhân vật (2~12 kí tự) ", name,
				GameForm.MAX_NAME_LENGTH, TextField.ANY));
		infoForm.setListener();
		return infoForm;
	}

	private void logicModifyActorName(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 1) {
				String name = a[0];
				// Names that GameWorld.isTouristActorName accepts are refused with an alert and
				// the form stays open.
				if (GameWorld.isTouristActorName(name)) {
					Utilities.alertForm("Tên nhân vật không đúng quy tắc ", this);
				} else {
					inputMsg.putString(name);
					okToGame();
				}
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createModifyPlayerName(String playerName,
			String password) {
		GameForm infoForm = new GameForm(TYPE_MODIFY_PLAYER, "Sửa thông tin tài khoản ");
		infoForm.append(new TextField("Hãy nhập tên tài khoản (6~32 kí tự) ", playerName,
				GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		// 提示信息
		if (!Tool.isNullText(GameWorld.tempChangeNameInfo)) {
			infoForm.append(GameWorld.tempChangeNameInfo);
			GameWorld.tempChangeNameInfo = "";
		}
		infoForm.append(new TextField("Hãy nhập mật mã (6~32 kí tự)", password,
				GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		infoForm.setListener();
		return infoForm;
	}

	private void logicSendLuckMoney(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			// Expects three values: amount, count and the type choice.
			if (a != null && a.length == 3) {
				String luck = a[0];
				String count = a[1];
				try {
					// Integer.parseInt throws on blank or non-numeric text, which the catch turns
					// into closing the form and an alert.
					int temLuck = Integer.parseInt(luck);
					int temCount = Integer.parseInt(count);
					// Amount must be 0 to 10000 and count 0 to 20; e.g. 25 packets closes the form
					// with the count alert.
					if (temLuck < 0 || temLuck > 10000) {
						backToGame();
						UIHandler.alertMessage("Tiền tối đa 10000");
					} else if (temCount < 0 || temCount > 20) {
						backToGame();
						UIHandler.alertMessage("Tối đa 20 bao lì xì");
					} else {
						luckMoney = temLuck;
						luckMoneyCount = temCount;
						// The type is the choice index plus one, read from item 2, so the three
						// options give 1, 2 and 3.
						setLuckMoneyType(((ChoiceGroup) this.get(2))
								.getSelectedIndex() + 1);
						// 口令红包需再输入口令
						if (2 == luckMoneyType) {
							// This form neither closes nor notifies here; the new form's
							// setCurrentForm marks it closed and the new constructor replaces
							// inputMsg.
							creatChoiceLuckMoneyType();
						} else {
							// Blocks until the reply arrives; a negative leading byte means
							// failure followed by a message string, otherwise an int follows and
							// replaces the player's money1.
							if (MsgHandler.waitForRequest(MsgHandler
									.createSendLuckMoney(luckMoney,
											luckMoneyCount, chatChannelType,
											luckMoneyType, "123"))) {
								Message msg = MsgHandler.getReceiveMsg();
								if (msg != null) {
									if (msg.getByte() < 0) {
										UIHandler.errorMessage(msg.getString());
										okToGame();
									} else {
										int lastRes = msg.getInt();
										GameWorld.myPlayer.money1 = lastRes;
										backToGame();
									}
								}

							}
						}
					}
				} catch (Exception e) {
					backToGame();
					UIHandler.alertMessage("Nhập số chính xác");
				}
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	private void logicChoiceRKLTYpe(Command cmd) {
		// Reads and trims the passphrase before checking the command. A blank passphrase, a failed
		// request or a missing reply leaves the form open; otherwise the reply is handled as in
		// logicSendLuckMoney, except that both outcomes close through okToGame.
		String a[] = Utilities.getForm(this);
		if (a != null && a.length == 1) {
			String str = a[0];
			String m = a[0];
			if (m != null) {
				m = m.trim();
				if (cmd == cmdOK) {
					if (!m.equals("")
							&& MsgHandler.waitForRequest(MsgHandler
									.createSendLuckMoney(luckMoney,
											luckMoneyCount, chatChannelType,
											luckMoneyType, m))) {
						Message msg = MsgHandler.getReceiveMsg();
						if (msg != null) {
							if (msg.getByte() < 0) {
								UIHandler.alertMessage(msg.getString());
								okToGame();
							} else {
								int lastRes = msg.getInt();
								GameWorld.myPlayer.money1 = lastRes;
								okToGame();
							}
						}
					}
				} else if (cmd == cmdBack) {
					backToGame();
				}
			}
		}
	}

	private void logicModifyPlayerName(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				String playerName = a[0];
				String password = a[1];
				// Account names that GameWorld.isTouristPlayerName accepts are refused; otherwise
				// account then password are sent.
				if (GameWorld.isTouristPlayerName(playerName)) {
					Utilities.alertForm("Nhập tài khoản khách không hợp lệ ", this);
				} else {
					inputMsg.putString(playerName);
					inputMsg.putString(password);
					okToGame();
				}
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 充值类别
	public static GameForm createBillForm(String billType, String billName,
			String billNote) {
		// The title is built from billName through Utilities.manageString; both card fields allow
		// 32 characters, the same size the other overload takes from MAX_USERNAME_LENGTH.
		GameForm infoForm = new GameForm(TYPE_BILL,
				Utilities.manageString("Nạp %U", "-" + billName));
		infoForm.append(new TextField("Nhập số thẻ: ", "", 32, TextField.ANY));
		infoForm.append(new TextField("Nhập mật mã thẻ: ", "", 32, TextField.ANY));
		if (!Tool.isNullText(billNote)) {
			appendString(infoForm, billNote);
		}
		infoForm.setListener();
		return infoForm;
	}

	public static GameForm createBillForm(String type, String note) {
		GameForm infoForm = null;
		String title = Utilities.manageString("Nạp %U", "-" + type);
		// Same layout as the other overload, with the title built from type.
		infoForm = new GameForm(TYPE_BILL, title);
		infoForm.append(new TextField("Nhập số thẻ: ", "", GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		infoForm.append(new TextField("Nhập mật mã thẻ: ", "", GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		if (!Tool.isNullText(note)) {
			appendString(infoForm, note);
		}
		infoForm.setListener();
		return infoForm;
	}

	private void logicBill(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				String num = a[0];
				String pwd = a[1];
				// Sends card number then card password as typed.
				inputMsg.putString(num);
				inputMsg.putString(pwd);
				okToGame();
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 按屏幕宽度拆分文字，每两行组成一个StringItem（标签+内容）
	public static final void appendString(GameForm f, String s) {
		if (f != null) {
			// Breaks s into lines that fit SCREEN_WIDTH in Utilities.FONT, then appends one
			// StringItem per pair of lines, the first as label and the second as text. E.g. five
			// lines give three items, the last with empty text. A null form or a null split result
			// appends nothing.
			String[] str = Utilities.splitString(s, Utilities.FONT,
					GameCanvas.SCREEN_WIDTH);
			if (str != null) {
				int i = 0;
				while (i < str.length) {
					String txt = "";
					String hit = "";
					if (i < str.length) {
						hit = str[i];
						i++;
					}
					if (i < str.length) {
						txt = str[i];
						i++;
					}
					StringItem stringItem = new StringItem(hit, txt);
					f.append(stringItem);
				}
			}
		}
	}

	// 邮件交易物品
	public static GameForm createMailAttachItem(int maxCount) {
		// Count field of at most 2 digits, prefilled with maxCount; logicMailAttachItem sends
		// unparsable text as 1.
		GameForm infoForm = new GameForm(TYPE_MAIL_ATTACH_ITEM, "Số lượng vật phẩm đính kèm");
		infoForm.append(new TextField("Nhập số lượng vật phẩm: ",
				String.valueOf(maxCount), 2, TextField.NUMERIC));
		infoForm.setListener();
		return infoForm;
	}

	private void logicMailAttachItem(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 1) {
				int count = Tool.parseInt(a[0], 1);
				inputMsg.putInt(count);
				okToGame();
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 存入国家仓库
	public static GameForm createCountryStorePut(int maxCkk) {
		// Item count of 2 digits prefilled with maxCkk, then contribution points of 5 digits
		// prefilled with 1; the handler sends both as ints, with 0 for unparsable text.
		GameForm infoForm = new GameForm(TYPE_COUNTRY_STORE_PUT, "Đặt vào kho quốc gia");
		infoForm.append(new TextField("Nhập số lượng vật phẩm: ",
				String.valueOf(maxCkk), 2, TextField.NUMERIC));
		infoForm.append(new TextField("Nhập điểm cống hiến trao đổi: ", "1",
				5, TextField.NUMERIC));
		infoForm.setListener();
		return infoForm;
	}

	private void logicCountryStorePut(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				inputMsg.putInt(Tool.parseInt(a[0], 0));
				inputMsg.putInt(Tool.parseInt(a[1], 0));
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 添加搜索条件
	public static GameForm createCountrySearch() {
		GameForm infoForm = new GameForm(TYPE_COUNTRY_LIST_SEARCH,
				"Nhập tên QG tìm kiếm");
		infoForm.append(new TextField("", "", GameForm.MAX_NAME_LENGTH,
				TextField.ANY));
		infoForm.setListener();
		return infoForm;
	}

	private void logicCountrySearch(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a == null) {
				backToGame();
			} else {
				// Sends the search text and closes with action code 152 instead of the default 30.
				inputMsg.putString(a[0]);
				okToGame(152);
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 角色的搜索
	public static GameForm createActorSellSearch() {
		// Choice order is Name then ID, the reverse of the add-friend form, with ID preselected.
		GameForm infoForm = new GameForm(TYPE_ACTOR_SELL_SEARCH, "Tìm nhân vật bán ra ");
		infoForm.append(new TextField("", "", 20, TextField.ANY));
		ChoiceGroup cg = new ChoiceGroup("Nhập tên hoặc Id nhân vật: ",
				ChoiceGroup.EXCLUSIVE);
		cg.append("Tên", null);
		int m_index = cg.append("ID", null);
		cg.setSelectedIndex(m_index, true);
		infoForm.append(cg);
		infoForm.setListener();
		return infoForm;
	}

	private void logicActorSellSearch(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				// Choice index plus two becomes the mode byte: Name gives 2 and ID gives 3; the
				// text follows.
				int index = Tool.parseInt(a[1], 0);
				index += 2;
				byte index1 = (byte) index;
				inputMsg.putByte(index1);
				inputMsg.putString(a[0]);
				okToGame();
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 搜索相册
	public static GameForm createSearchAlbums() {
		// Name/ID choice with Name preselected; the handler turns it into a search type.
		GameForm infoForm = new GameForm(TYPE_PHOTO_ALBUMS_SEARCH, "Tìm album ");
		infoForm.append(new TextField("Nhập chủ nhân album: ", "",
				20, TextField.ANY));
		ChoiceGroup cg = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE);
		int m_index = cg.append("Tên", null);
		cg.append("ID", null);
		cg.setSelectedIndex(m_index, true);
		infoForm.append(cg);
		infoForm.setListener();
		return infoForm;
	}

	private void logicSearchAlbums(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				int searchType = 2;
				String owner = a[0];// 搜索的人
				// A blank owner or choice returns without closing, so the form stays open.
				if (owner == null || owner.equals("")) {
					return;
				}

				String searchBy = a[1];// 搜索的类别
				if (searchBy == null || searchBy.equals("")) {
					return;
				}
				int stype = Tool.parseInt(searchBy, 0);
				// Choice 0 (name) gives search type 2; choice 1 (ID) gives 1 and rewrites owner
				// through Define.getIdByAreaID with the player's ID; any other value is sent as
				// is. Type is sent before owner.
				switch (stype) {
				case 0:
					searchType = 2;
					break;
				case 1:
					searchType = 1;
					owner = (new StringBuilder()).append(
							Define.getIdByAreaID(owner, GameWorld.getPlayerID()))
							.toString();
					break;
				default:
					searchType = stype;
				}
				inputMsg.putInt(searchType);
				inputMsg.putString(owner);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 改宠物名字
	public static GameForm createPetChangeNameForm(String sourceName) {
		// Built with the generic one-field builder; with no own case in logic() the new name comes
		// back as a string.
		return createInputForm(GameForm.TYPE_PET_CHANGE_NAME, "Sửa tên trân thú",
				"Nhập tên trân thú mới ", sourceName,
				GameForm.MAX_NAME_LENGTH, TextField.ANY);
	}

	public static GameForm createGoodsPurchaseForm() {
		// Returns null without building a form when the safe-lock check fails, so callers must
		// handle null; inputMsg then stays as it was.
		if (!SafeLock.doSafeLockVerify()) {
			return null;
		}
		GameForm infoForm = new GameForm(TYPE_GOODS_PURCHASE, "Purchase");
		infoForm.append("Nhập đơn giá: ");
		infoForm.append(new TextField(Model.getMoneyText(11)
				+ ":", "", 8, TextField.NUMERIC));
		infoForm.append(new TextField(Model.getMoneyText(13)
				+ ":", "", 8, TextField.NUMERIC));
		infoForm.append(new TextField("Nhập số lượng mua: ", "1", 3, TextField.NUMERIC));
		infoForm.setListener();
		return infoForm;
	}

	private void logicGoodsPurchase(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 3) {
				// Unit prices in the first and second currency, blank as 0, then the count, blank
				// as 1; closes with action code 19.
				int price1 = Tool.parseInt(a[0], 0);
				int price2 = Tool.parseInt(a[1], 0);
				int count = Tool.parseInt(a[2], 1);
				inputMsg.putInt(price1);// 第一货币的价格
				inputMsg.putInt(price2);// 第二货币
				inputMsg.putInt(count);
				okToGame(19);
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createGoodsProvideForm(int maxKK, int index,
			int tempMoneyType) {
		// index becomes the form type and so picks the handler (TYPE_GOODS_PROVIDE and
		// TYPE_GOODS_AUTO_PROVIDE read one int with default 1), while tempMoneyType is passed as
		// the field's maximum size.
		return createInputForm(
				index,
				"Sở G.Dịch",
				"Nhập số lượng vật phẩm cung ứng (Hệ thống tự động bán theo mức gia cao nhất)",
				String.valueOf(maxKK), tempMoneyType, TextField.NUMERIC);
	}

	public static GameForm createGoodsHandSellForm(int maxCount) {
		if (!SafeLock.doSafeLockVerify()) {
			return null;
		}
		GameForm infoForm = new GameForm(TYPE_GOODS_HAND_SELL, "Bảng treo bán (Nhập tổng giá)");
		infoForm.append(new TextField(Model.getMoneyText(11)
				+ "(Nhập tổng giá): ", "", 8, TextField.NUMERIC));
		infoForm.append(new TextField(Model.getMoneyText(13)
				+ "(Nhập tổng giá): ", "", 8, TextField.NUMERIC));
		// The count field is added only for more than one item, so logicGoodsHandSell sees three
		// values instead of two.
		if (maxCount > 1) {
			infoForm.append(new TextField(Utilities.manageString(
					"Nhập số lượng vật phẩm (Nhiều nhất %U cái): ",
					maxCount + ""), maxCount + "", 2, TextField.NUMERIC));
		}
		infoForm.append("Chú ý: Giá treo bán là tổng giá đạo cụ, không phải đơn giá, nhập thận trọng!");
		infoForm.setListener();
		return infoForm;
	}

	private void logicGoodsHandSell(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length >= 2) {
				// Both prices are totals; the count is 1 when its field is absent or unparsable,
				// and the form closes with action code 17.
				int money1 = Tool.parseInt(a[0], 0);
				int money2 = Tool.parseInt(a[1], 0);
				int count = 1;
				if (a.length == 3) {
					count = Tool.parseInt(a[2], 1);
				}
				inputMsg.putInt(money1);
				inputMsg.putInt(money2);
				inputMsg.putInt(count);
				okToGame(17);
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 搜索交易物品
	public static GameForm createGoodsNameForm(String name) {
		return createInputForm(GameForm.TYPE_GOODS_NAME, "Sở G.Dịch",
				"Nhập từ khóa vật phẩm cần tìm ", name,
				20, TextField.ANY);
	}

	private void logicGoodsName(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 1) {
				String name = a[0];
				// Sends the keyword, even when empty, and closes with action code 16.
				inputMsg.putString(name);
				okToGame(16);
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 摊位名字

	public static GameForm createPlayerShopNameForm(String name) {
		// Routed to logicInputStringForm, which keeps the form open on an empty name.
		return createInputForm(GameForm.TYPE_PLAYER_SHOP_NAME, "Bày bán",
				"Hãy nhập tên bày bán", name, GameForm.MAX_USERNAME_LENGTH,
				TextField.ANY);
	}

	// 摆摊卖
	public static GameForm createPlayerShopSellForm(int price, int count, boolean hasPotion, short potionValue) {
		// Fields are unit price, a currency choice with the first currency preselected, a count
		// field when more than one item is available, and a cost note when hasPotion is set.
		GameForm infoForm = new GameForm(TYPE_PLAYER_SHOP_SELL, "Bảng bày bán bán ra");
		infoForm.append(new TextField("Nhập đơn giá: ", price + "", 8,
				TextField.NUMERIC));
		ChoiceGroup cg = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE);
		int m_index = cg.append(Model.getMoneyText(11), null);
		cg.append(Model.getMoneyText(13), null);
		cg.setSelectedIndex(m_index, true);
		infoForm.append(cg);
		if (count > 1) {
			infoForm.append(new TextField(Utilities.manageString(
					"Nhập số lượng vật phẩm (Tối đa %U cái): ",
					count + ""), count + "", 2, TextField.NUMERIC));
		}
		if (hasPotion) {
			appendString(infoForm, Utilities.manageString(
							"Mỗi vật phẩm tốn điểm Phụ Ma: %U", potionValue + ""));
		}
		infoForm.setListener();
		return infoForm;
	}

	private final void logicPlayerShopSellForm(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length >= 2) {

				// A blank currency choice returns without closing.
				String m = a[1];
				if (m == null || m.equals("")) {
					return;
				}
				int money = Integer.parseInt(m);
				// Maps the currency choice to money code 11 or 13, the same codes whose names
				// label the choices.
				switch (money) {
				case 0:
					money = 11;
					break;
				case 1:
					money = 13;
					break;
				}

				int price = Tool.parseInt(a[0], 0);
				// Nothing is sent, and the form stays, when the price is not positive or a present
				// count is zero, negative or unparsable. E.g. price 500 in the second currency
				// with count 3 sends 13, 500, 3.
				if (price > 0) {
					int count = 1;
					if (a.length == 3) {
						count = Tool.parseInt(a[2], 0);
						if (count <= 0) {
							return;
						}
					}
					inputMsg.putInt(money);
					inputMsg.putInt(price);
					inputMsg.putInt(count);
					okToGame();
				}
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createPlayerShopBuyForm(String paramName,
			int maxCount) {
		GameForm infoForm = new GameForm(TYPE_PLAYER_SHOP_BUY, "Bảng vật phẩm tiệm mua vào ");
		infoForm.append(new TextField(Utilities.manageString(
				"Nhập số lượng vật phẩm mua [%U] (Tối đa %U cái): ",
				new String[] { paramName, maxCount + "" }), maxCount + "", 2,
				TextField.NUMERIC));
		infoForm.setListener();
		return infoForm;
	}

	/**
	 * A blank count keeps the form open; non-numeric text is sent as 1.
	 */
	private final void logicPlayerShopBuyForm(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 1) {
				String count = a[0];// 数量
				if (count == null || count.equals("")) {
					return;
				}
				int num = Tool.parseInt(count, 1);
				inputMsg.putInt(num);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createPlayerShopPriceForm(int moneyType, int price) {
		GameForm infoForm = new GameForm(TYPE_PLAYER_SHOP_PRICE, "Sửa đơn giá");
		infoForm.append(new TextField("Nhập đơn giá: ", price + "", 8, TextField.NUMERIC));
		ChoiceGroup cg = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE);
		cg.append(Model.getMoneyText(11), null);
		cg.append(Model.getMoneyText(13), null);
		// Any positive moneyType preselects the second currency; zero or negative selects the
		// first.
		int index = (moneyType > 0) ? 1 : 0;
		cg.setSelectedIndex(index, true);
		infoForm.append(cg);
		infoForm.setListener();
		return infoForm;
	}

	private final void logicPlayerShopPriceForm(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			// Same currency mapping as the sell form; sends money code then price, where
			// unparsable price text is sent as 1 and a blank price keeps the form open.
			if (a != null && a.length == 2) {
				String m = a[1];
				if (m == null || m.equals("")) {
					return;
				}
				int money = Integer.parseInt(m);
				switch (money) {
				case 0:
					money = 11;
					break;
				case 1:
					money = 13;
					break;
				}
				String price = a[0];
				if (price == null || price.trim().equals("")) {
					return;
				}
				inputMsg.putInt(money);
				inputMsg.putInt(Tool.parseInt(price, 1));
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	private final void chatFormTitleUpdate(int channel) {
		// Builds the title from the channel; for private chat (5) it shows the partner's remark
		// when set, otherwise the name, and an unknown channel leaves the name empty.
		String name = "";
		switch (channel) {
			case 1:// 世界
			name = "T.Giới";
			break;
			case 2:// 跨服
			name = "K.Vực";
			break;
			case 3:// 国家
			name = "Quốc gia";
			break;
			case 7:// 联盟
			name = "Liên minh";
			break;
			case 4:
			name = "Đội";
			break;
			case 8:
			name = "Liên SV";
			break;
			case 5:// 私聊
			name = "";
			if (chatPrivateModel != null) {
				name = chatPrivateModel.getName();
				if (!Tool.isNullText(chatPrivateModel.getRemark())) {
					name = chatPrivateModel.getRemark();
				}
			}
			break;
		}
		setTitle(Utilities.manageString("Gửi chat %U", "-" + name));
	}

	public static GameForm createPrivateChatForm(Model player,
			boolean isCloseAll) {
		// Returns null for a null partner; otherwise opens channel 5 for that partner.
		if (player == null) {
			return null;
		}
		return createChatForm(5, player, isCloseAll);
	}

	public static GameForm createChatForm(int channel, boolean isCloseAll) {
		// Channel 5 with pending private talks opens private chat with the first pending partner.
		if (channel == 5
				&& ChatMsg.tempTalkMsgList.size() > 0) {
			return createPrivateChatForm(
					(Model) ChatMsg.tempTalkMsgList.elementAt(0), isCloseAll);
		} else {
			// Otherwise -1 means the remembered channel, and 5 without a pending partner or 6 open
			// as channel 2, so this path never builds a private form.
			if (channel == -1) {
				channel = chatChannelType;
			}
			return createChatForm(channel == 6
					|| channel == 5 ? 2
					: channel, null, isCloseAll);
		}
	}

	private static final GameForm createChatForm(int channel,
			Model chatPrivateModel, boolean isCloseAll) {
		// Built by hand instead of through setListener because it offers Send in place of OK.
		if (isCloseAll) {
			UIHandler.closeAllUI();
		}
		GameForm form = new GameForm(TYPE_CHAT);
		setChatChannel(channel);
		form.chatPrivateModel = chatPrivateModel;
		form.chatFormTitleUpdate(channel);
		String tempString = GameForm.chatTempString;
		// 如果输入已满，直接清空
		if (tempString != null && tempString.length() >= MAX_CHAT_LEN) {
			tempString = "";
		}
		// Item 0 is the message text and item 1 the channel or partner choice; logicChatForm reads
		// get(1) by that position.
		form.chatField = new TextField("Nhập", tempString, MAX_CHAT_LEN,
				TextField.ANY);
		form.append(form.chatField);
		form.addCommand(form.cmdSend);

		ChoiceGroup cg;
		int m_index = 0;
		if (channel != 5) {
			 String m_options[] = GameForm.getChatChannelList();
			
			 cg = new ChoiceGroup("Chọn kênh chat: ", ChoiceGroup.EXCLUSIVE,
			 m_options, null);
			 // Preselects the remembered channel, falling back to index 0 if the mapping points
			 // past the list.
			 m_index = GameForm.getFormSelectIndexByChannel(chatChannelType);
			 if (m_index >= m_options.length) {
			 m_index = 0;
			 }
		} else {
			if (chatPrivateModel == null) {
				return null;
			}
			// Private chat lists recent partners as remark(name) when a remark exists, and
			// ChatMsg.chatPrivateSelect gives the index of the current partner.
			Vector v = ChatMsg.chatPrivateList(chatPrivateModel);
			cg = new ChoiceGroup("Chọn đối tượng PM: ", ChoiceGroup.EXCLUSIVE);
			for (int i = 0; i < v.size(); i++) {
				Model p = (Model) v.elementAt(i);
				String name = p.getName();
				if (!Tool.isNullText(p.getRemark())) {
					name = p.getRemark() + "(" + p.getName() + ")";
				}
				cg.append(name, null);
			}
			m_index = ChatMsg.chatPrivateSelect(chatPrivateModel, v);
		}
		cg.setSelectedIndex(m_index, true);
		form.append(cg);
		form.addCommand(form.cmdFace);
		form.addCommand(form.cmdAddItem);
		form.addCommand(form.cmdAddMission);
		form.addCommand(form.cmdAddLuckMoney);
		// The country command is offered only to a player whose country ID is above 0.
		if (GameWorld.myPlayer != null && GameWorld.myPlayer.getCountryId() > 0) {
			form.addCommand(form.cmdAddCountry);
		}
		form.addCommand(form.cmdBack);
		form.setCommandListener(form);
		form.setCurrentForm();
		return form;
	}

	private static final GameForm createLuckMoneyForm(int channel) {
		GameForm form = null;
		// Opens only after the safe-lock check passes, closing all UI layers first, and returns
		// null otherwise.
		if (SafeLock.doSafeLockVerify()) {
			UIHandler.closeAllUI();
			form = new GameForm(TYPE_LUCKMONEY, "Phát lì xì");
			setChatChannel(channel);
			form.append(new TextField("Nhập số tiền lì xì", "",
					MAX_LUCKMONEY_LEN, TextField.ANY));
			form.append(new TextField("Nhập số lượng lì xì", "",
					MAX_LUCKMONEY_COUNT_LEN, TextField.ANY));
			String[] cont = new String[] { "Vận may", "Khẩu lệnh",
					"Điểm Tr.Bình",
			};
			ChoiceGroup group = new ChoiceGroup("Chọn kiểu phát Lì Xì",
					ChoiceGroup.EXCLUSIVE, cont, null);
			// Preselects the last chosen type, e.g. type 1 gives index 0.
			group.setSelectedIndex(luckMoneyType - 1, true);
			form.append(group);
			// Amount and count start at 0 on every opening and are set again when the form is
			// confirmed.
			luckMoney = 0;
			luckMoneyCount = 0;
			form.setListener();
		}
		return form;
	}

	private static final GameForm creatChoiceLuckMoneyType() {
		// Closes all layers and opens a one-field passphrase form of TYPE_CHOICE_LUCKMONEY, which
		// logicChoiceRKLTYpe handles.
		UIHandler.closeAllUI();
		return createInputForm(GameForm.TYPE_CHOICE_LUCKMONEY, "Tạo nhân vật",
				"Nhập hiệu lệnh", "", GameForm.MAX_CHAT_LEN, TextField.ANY);
	}

	public static GameForm createInputForm(int type, String formTitle,
			String labels[], String texts[], int size[], int inputType[]) {
		GameForm form = null;
		// Builds one TextField per index of the four parallel arrays; returns null without
		// building anything when an array is null or the lengths differ, e.g. two labels with one
		// size.
		if (labels != null && texts != null && size != null && inputType != null) {
			if (labels.length == texts.length && labels.length == size.length
					&& labels.length == inputType.length) {
				form = new GameForm(type, formTitle);
				for (int i = 0; i < labels.length; i++) {
					form.append(new TextField(labels[i], texts[i], size[i],
							inputType[i]));
				}
				form.setListener();
			}
		}
		return form;
	}

	public static GameForm createInputForm(int type, String formTitle,
			String label, String text, int size, int inputType) {
		// Wraps the single field into one-element arrays for the array version.
		return createInputForm(type, formTitle, new String[] { label },
				new String[] { text }, new int[] { size },
				new int[] { inputType });
	}

	private void logicChatForm(Command cmd) {
		try {
			if (cmd == cmdSend) {
				String a[] = Utilities.getForm(this);
				// Send needs two values and non-blank text.
				if (a != null && a.length == 2) {
					String sendMsg = a[0];
					if (sendMsg != null && !sendMsg.trim().equals("")) {
						ChoiceGroup cg = (ChoiceGroup) this.get(1);
						// The selected string is a partner name on private chat, resolved through
						// ChatMsg to the partner's ID, or a channel label turned into
						// chatChannelType.
						String name = cg.getString(cg.getSelectedIndex());
						int chatIndex = -1;
						Model model = null;
						if (chatChannelType == 5
								&& chatPrivateModel != null) {
							model = ChatMsg.chatPrivateModel(chatPrivateModel,
									name);
							if (model != null) {
								chatIndex = model.getId();
							}
						} else {
							chatChannelType = getChatChannel(name);
						}
						Player player = GameWorld.myPlayer;
						// Nothing is sent when GameWorld.myPlayer is null.
						if (player != null) {
							// Clears one player setting bit per channel, e.g. channel 3 clears
							// mask 32 and channel 8 the sign bit; a private send also keeps the
							// partner as a recent talk.
							switch (chatChannelType) {
							case 1:
								player.clearSettingBit(8);
								break;
							case 2:
								player.clearSettingBit(16);
								break;
							case 3:
								player.clearSettingBit(32);
								break;
							case 4:
								player.clearSettingBit(64);
								break;
							case 5:// 私聊
								player.clearSettingBit(128);
								ChatMsg.addTempTalkModel(model);
								break;
							case 7:// 联盟
								player.clearSettingBit(65536);
								break;
							case 8:
								player.clearSettingBit(Integer.MIN_VALUE);
								break;
							}
							// Hands the message to MsgHandler.addSyncMessage, then drops the saved
							// text and closes the form.
							MsgHandler.addSyncMessage(MsgHandler.createChatMsg(
									chatChannelType, sendMsg, chatIndex));
							chatTempString = "";
							okToGame();
						}
					}
				}
			} else if (cmd == cmdAddCountry) {
				doInsertCountry();
			} else if (cmd == cmdAddItem) {
				// Item, mission and face pickers get this form as listener and the form closes;
				// the chosen entry returns through processLayerAction, which inserts a tag and
				// shows this form again.
				UIHandler node = UIHandler.createBagOperateUI(
						(byte) 2, null, null);
				if (node != null) {
					node.setListener(this);
				}
				okToGame();
			} else if (cmd == cmdAddMission) {
				UIHandler node = UIHandler.createPlayerMissionListUI(
						(byte) 1, 12);
				if (node != null) {
					node.setListener(this);
				}
				okToGame();
			} else if (cmd == cmdAddLuckMoney) {
				// Takes the currently selected channel so the luck money goes to it.
				ChoiceGroup cg = (ChoiceGroup) this.get(1);
				String name = cg.getString(cg.getSelectedIndex());
				chatChannelType = getChatChannel(name);
				createLuckMoneyForm(getChatChannel(name));
			} else if (cmd == cmdFace) {
				UIHandler node = UIHandler.createFaceUI();
				if (node != null) {
					node.setListener(this);
				}
				okToGame();
			} else if (cmd == cmdBack) {
				// Back keeps the typed text for the next chat form.
				if (chatField != null) {
					chatTempString = chatField.getString();
				}
				backToGame();
			}

		} catch (Exception ex) {
			return;
		}
	}

	public static GameForm createCountryTaxRate(int taxRate) {
		// Tax rate field of up to 3 digits prefilled with the current rate; with no own case in
		// logic() the value comes back as a string.
		GameForm infoForm = new GameForm(TYPE_COUNTRY_taxRate, "Sửa thuế suất");
		infoForm.append(new TextField("Thuế suất quốc gia (0-100)", taxRate + "", 3,
				TextField.NUMERIC));
		appendString(
				infoForm,
				"Giá tiêu phí quốc gia:  Giá cũ+Giá cũ×Thuế quốc gia×Chiết khấu=Tổng giá\n"
						+ "Ví dụ:  Thuế quốc gia 80%, đạo cụ quý tộc mua giá cũ 100 thì 100 (Giá cũ)+100 (Giá cũ)×80%(Thuế)×50%(Chiết khấu) =140 (Tổng giá) Trong đó 40 là thuế nộp vào quốc khố \n"
						+ "Chiết khấu các giai cấp:  \n"
						+ "Không là bá tánh 100%\n"
						+ "Bá tánh thường 75%\n"
						+ "Quý tộc 50%\n"
						+ "Lãnh chủ 20%\n"
						+ "Tử tước 15%\n"
						+ "Bá tước 10%\n"
						+ "Tướng quân và các giai cấp cao hơn chỉ cần trả giá gốc");
		infoForm.setListener();
		return infoForm;
	}

	private void logicSpecialCodeForm(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length >= 1) {
				String text = a[0];
				// A blank code keeps the form open.
				if (text == null || text.equals("")) {
					return;
				}
				// Closes first with code -1, then runs the code through GameWorld.doSpecialCode;
				// on success a ServerInfo context is told no special code is needed and the layer
				// gets a second notification with code 35.
				okToGame(-1);
				if (GameWorld.doSpecialCode(text)) {
					if (obj != null && obj instanceof ServerInfo) {
						((ServerInfo) obj).isNeedSpecialCode = false;
					}
					notifyFormQuit(35);
				}
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	private void logicInputStringForm(Command cmd) {
		// Generic one-string handler, also used by the default case; a blank first value keeps the
		// form open.
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length >= 1) {
				String text = a[0];
				if (text == null || text.equals("")) {
					return;
				}
				inputMsg.putString(text);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	private void logicInputIntForm(Command cmd, int def) {
		// Sends the single value as an int, with def for blank or non-numeric text.
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 1) {
				int num = Tool.parseInt(a[0], def);
				inputMsg.putInt(num);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createkingCommandForm() {
		GameForm infoForm = createInputForm(
				GameForm.TYPE_KING_CMD,
				"Dùng Chỉ Lệnh Thư",
				"Nhập số lượng Chỉ Lệnh Thư (Số)",
				"",
				12, TextField.NUMERIC);
		// The note is appended after createInputForm has already shown the form.
		appendString(
				infoForm,
				"Quốc gia thông qua nhiệm vụ có thể nhận độ Phồn Vinh, sẽ căn cứ vào số lượng Chỉ Lệnh Thư mà mi nhập vào để tăng lên, tối đa có thể tăng 200%. Hiệu ứng tăng duy trì 24 giờ.");
		return infoForm;

	}

	public static GameForm createPlayerNameForm(String actorName) {
		return createInputForm(TYPE_PLAYER_NAME, "Tạo nhân vật",
				"Hãy nhập tên nhân vật (2~12 kí tự) ", actorName,
				MAX_NAME_LENGTH, TextField.ANY);
	}

	// 建立国家名
	public static GameForm createCountryNameForm(String pMsg, String pName) {
		// pMsg becomes the title and a null name becomes empty.
		return createInputForm(TYPE_COUNTRY_NAME, pMsg,
				"Nhập tên quốc gia", (pName == null ? "" : pName),
				MAX_NAME_LENGTH, TextField.ANY);
	}

	private void logicCountryName(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 1) {
				String name = a[0];
				String m = a[0];
				// Blank names do nothing; names refused by Utilities.checkName raise an alert.
				if (m != null && !m.trim().equals("")) {
					if (!Utilities.checkName(m)) {
						Utilities.alertForm("Không nhập kí tự không hợp lệ", this);
					} else {
						inputMsg.putString(m);
						okToGame();
					}
				}
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createSpecialCodeForm(String msg) {
		return createInputForm(TYPE_SPECIAL_CODE, "Nhập", msg, "", MAX_SPECIAL_CODE_LEN, TextField.ANY);
	}

	private void logicPlayerName(Command cmd) {
		// Reads and trims the name before checking the command; OK requires a non-blank name that
		// Utilities.checkName accepts.
		String a[] = Utilities.getForm(this);
		if (a != null && a.length == 1) {
			String name = a[0];
			String m = a[0];
			if (m != null) {
				m = m.trim();
				if (cmd == cmdOK) {
					if (m.equals("") || !Utilities.checkName(m)) {
						Utilities.alertForm("Không nhập kí tự không hợp lệ", this);
						return;
					}
					inputMsg.putString(m);
					okToGame();
				} else if (cmd == cmdBack) {
					inputMsg.putString(m);
					backToGame();
				}
			}
		}
	}

	public static GameForm createLoginForm(String name, String pass) {
		// Account and password fields prefilled by the caller.
		GameForm infoForm = new GameForm(TYPE_LOGIN, "Đăng nhập");
		infoForm.append(new TextField("Tên user", name,
				MAX_USERNAME_LENGTH, TextField.ANY));
		infoForm.append(new TextField("Mật mã", pass, MAX_USERNAME_LENGTH,
				TextField.ANY));
		infoForm.setListener();
		return infoForm;
	}

	private void logicLogin(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				// Stores the trimmed account and password in GameWorld instead of inputMsg,
				// alerting on either blank; the change-password form later compares against these
				// values.
				GameWorld.tempUsername = a[0].trim();
				if (Tool.isNullText(GameWorld.tempUsername)) {
					Utilities.alertForm("Nội dung nhập không thể trống", this);
					return;
				}
				GameWorld.tempPassword = a[1].trim();
				if (Tool.isNullText(GameWorld.tempPassword)) {
					Utilities.alertForm("Nội dung nhập không thể trống", this);
					return;
				}
				// Closes with action code 31.
				okToGame(31);
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createSendGMMail() {
		// Subject text and a category choice of four, the first preselected.
		GameForm infoForm = new GameForm(TYPE_MAIL_GM_SEND, "Liên hệ CS");
		infoForm.append(new TextField("Nhãn vấn đề: ", "", 100, TextField.ANY));
		ChoiceGroup group = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE);
		int m_index = group.append("Hỏi", null);
		group.append("Khiếu nại", null);
		group.append("Lỗi nạp", null);
		group.append("Ý kiến", null);
		group.setSelectedIndex(m_index, true);
		infoForm.append(group);
		infoForm.setListener();
		return infoForm;
	}

	private void logicMailGM(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			// Sends the category index as an int, then the text; blank text raises an alert and
			// keeps the form open.
			if (a != null && a.length == 2) {
				String qt = a[1];
				if (qt == null || qt.equals("")) {
					return;
				}
				int ide = Tool.parseInt(qt, 0);
				String name = a[0];
				if (name == null || name.equals("")) {
					Utilities.alertForm("Nội dung không để trống!", this);
					return;
				}
				inputMsg.putInt(ide);
				inputMsg.putString(name);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 收件人：按名字或ID
	public static GameForm createSendMailName(String pName, int type) {
		GameForm infoForm = new GameForm(TYPE_MAIL_NAME, "Người nhận");
		infoForm.append(new TextField("Nhập người nhận: ", pName, 20, TextField.ANY));
		ChoiceGroup group = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE);
		int m_index = group.append("Tên", null);
		group.append("ID", null);
		// type 3 preselects ID, matching the code logicMailName sends for an ID.
		if (type == 3) {
			m_index = 1;
		}
		group.setSelectedIndex(m_index, true);
		infoForm.append(group);
		infoForm.setListener();
		return infoForm;
	}

	private void logicMailName(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				String name = a[0];
				int m_index = Tool.parseInt(a[1], 0);
				int type = 2;
				// Name choice 0 gives type 2; ID choice 1 gives 3 after Define.checkID; other
				// indices are sent as is. Recipient is sent before type.
				switch (m_index) {
				case 0:
					type = 2;
					break;
				case 1:
					type = 3;
					if (!Define.checkID(name)) {
						Utilities.alertForm("Không có ID này", this);
						return;
					}
					break;
				default:
					type = m_index;
				}
				inputMsg.putString(name);
				inputMsg.putInt(type);
				okToGame();
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createSendMailContent(String content) {
		return createInputForm(TYPE_MAIL_CONTENT, "Nội dung thư", "Nhập nội dung: ", content, MAX_MAIL_CONTENT_LEN, TextField.ANY);
	}

	private void logicMailContent(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 1) {
				String name = a[0];
				inputMsg.putString(name);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createSendMailMoney(int money1, int money2) {
		// Two numeric fields of 20 characters prefilled with the current amounts, first currency
		// then second.
		return createInputForm(
				TYPE_MAIL_MONEY,
				"Tặng tiền",
				new String[] {
						Utilities.manageString("Nhập %U",
								Model.getMoneyText(11)
										+ ":"),
						Utilities.manageString("Nhập %U",
								Model.getMoneyText(13)
										+ ":") },
				new String[] { money1 + "", money2 + "" },
				new int[] { 20, 20 }, new int[] { TextField.NUMERIC,
						TextField.NUMERIC });
	}

	private void logicMailMoney(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				// Blank or non-numeric fields are sent as 0.
				int gold = Tool.parseInt(a[0], 0);
				int bindGold = Tool.parseInt(a[1], 0);
				inputMsg.putInt(gold);
				inputMsg.putInt(bindGold);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createSendMailReqMoney(int gold, int bindGold) {
		return createInputForm(
				TYPE_MAIL_REQMONEY,
				"Tiền trả phí",
				new String[] {
						Utilities.manageString("Nhập %U",
								Model.getMoneyText(11)
										+ ":"),
						Utilities.manageString("Nhập %U",
								Model.getMoneyText(13)
										+ ":") },
				new String[] { gold + "", bindGold + "", },
				new int[] { 20, 20 }, new int[] { TextField.NUMERIC,
						TextField.NUMERIC });
	}

	private void logicMailReqMoney(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				// Same layout and handling as the money mail, under its own type.
				int gold = Tool.parseInt(a[0], 0);
				int bindGold = Tool.parseInt(a[1], 0);
				inputMsg.putInt(gold);
				inputMsg.putInt(bindGold);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createPhotoPreviewForm(Photo photo) {
		// With no photo the title shows "null" and no image is added.
		GameForm infoForm = new GameForm(TYPE_PHOTO_PREVIEW);
		if (photo == null) {
			infoForm.setTitle(Utilities.manageString(
					"Xem trước hình (%U)", "null"));
		} else {
			Image image = photo.viewImage;
			int size = photo.getDataLength();
			// Size shown in K with one decimal digit: 2560 bytes give 2560/1024 = 2 and (2560 %
			// 1024)/100 = 5, so "2.5K".
			String title = image.getWidth() + "x" + image.getHeight() + ","
					+ size / 1024 + "." + (size % 1024) / 100 + "K";
			infoForm.setTitle(Utilities.manageString(
					"Xem trước hình (%U)", title));
			// 按屏幕相对 320x480 的整数倍缩放
			int widths = PipActivity.displayWidth;
			int heights = PipActivity.displayHeight;
			int widthG = 320;
			int heightG = 480;
			int width = image.getWidth();
			int height = image.getHeight();
			// Scale factors are integer quotients of the display against 320x480, e.g. on 720x1280
			// both are 2 and a 100x50 photo is shown at 200x100.
			int widthD = widths/widthG;
			int heightD = heights / heightG;
			int wZoom = width*widthD;
			int hZoom = height*heightD;
			infoForm.append(new ImageItem(
					"",
					Utilities.zoomImage(image,wZoom ,hZoom
							, true), ImageItem.LAYOUT_DEFAULT,
					"(Trống)"));
		}
		// Offers Upload and Back instead of OK, so this form is set up by hand.
		infoForm.addCommand(infoForm.cmdUpload);
		infoForm.addCommand(infoForm.cmdBack);
		infoForm.setCommandListener(infoForm);
		infoForm.setCurrentForm();
		return infoForm;
	}

	private void logicPhotoForm(Command cmd) {
		// obj must be the previewed Photo set through setObj; the form closes before the upload,
		// and the static Photo.phototype picks an ordinary upload (0) or an identity upload (1).
		if (cmd == cmdUpload) {
			okToGame();
			Photo photo = (Photo) obj;
			if (Photo.phototype == 0) {

				photo.doUploadPhoto();
			} else if (1 == Photo.phototype) {
				Authentication.doUploadIdentify(photo.getImgData(),
						photo.imgType);
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createRegisterForm() {
		// Prefilled with the account and password kept in GameWorld, so a failed attempt can be
		// retried.
		GameForm infoForm = new GameForm(TYPE_REGISTER, "Đăng kí");
		infoForm.append(new TextField("Nhập tên user (6~32 kí tự)",
				GameWorld.tempUsername, GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		infoForm.append(new TextField("Nhập mật mã (6~32 kí tự)", GameWorld.tempPassword,
				GameForm.MAX_USERNAME_LENGTH, TextField.ANY));
		infoForm.setListener();
		return infoForm;
	}

	private void logicRegister(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			// Shared by the three register types; account and password are trimmed into GameWorld,
			// alerting when either is blank.
			if (a != null && a.length >= 2) {
				GameWorld.tempUsername = a[0].trim();
				if (Tool.isNullText(GameWorld.tempUsername)) {
					Utilities.alertForm("Nội dung nhập không thể trống", this);
					return;
				}
				GameWorld.tempPassword = a[1].trim();
				if (Tool.isNullText(GameWorld.tempPassword)) {
					Utilities.alertForm("Nội dung nhập không thể trống", this);
					return;
				}
				// Four or more values add real name and ID card from positions 2 and 3.
				if (a.length >= 4) {
					GameWorld.tempRealName = a[2].trim();
					GameWorld.tempIDCard = a[3].trim();
				}
				// The invite code comes from position 2 for TYPE_REGISTER_INVITE, from position 4
				// for the ID-card variant when present, otherwise 0; blank text also gives 0.
				GameWorld.tempInvite = type == TYPE_REGISTER_INVITE ? Tool.parseInt(a[2].trim(), 0)
						: (type == TYPE_REGISTER_INVITE_IDCARD && a.length >= 5) ? Tool.parseInt(a[4].trim(), 0) : 0;
				// Closes with action code 32 without writing inputMsg.
				okToGame(32);
			} else {
				backToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	// 入境系数修改
	public static GameForm createCountryEnterRateModify(int type1, int type2) {
		// Two 10-digit fields prefilled with the current values; the labels show 100 and 100000 as
		// maxima.
		return createInputForm(
				TYPE_COUNTRY_enterRate,
				"Sửa thuế nhập cảnh ",
				new String[] {
						Utilities.manageString("%U (Tối đa %U): ",
								new String[] {
										Model.getMoneyText(11),
										"100" }),
						Utilities.manageString("%U (Tối đa %U): ",
								new String[] {
										Model.getMoneyText(13),
										"100000" }) },
				new String[] { type1 + "", type2 + "" }, new int[] { 10, 10 },
				new int[] { TextField.NUMERIC, TextField.NUMERIC });
	}

	private void logicCountryEnterRateModify(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 2) {
				// Both values are sent as strings without range checks.
				String gold = a[0];
				String bindGold = a[1];
				inputMsg.putString(gold);
				inputMsg.putString(bindGold);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createSafeLockSetForm() {
		// One numeric password field of MAX_SAFELOCK_PWD_LEN digits, handled by the default string
		// handler.
		GameForm form = new GameForm(TYPE_SAFELOCK_SET, "Cài khóa an toàn");
		form.append(new TextField("Hãy nhập mật mã khóa an toàn (4~6 số)",
				"", MAX_SAFELOCK_PWD_LEN, TextField.NUMERIC));
		appendString(form, "Cài mã an toàn cần đăng kí số điện thoại hoặc email trước \nKhóa an toàn có tác dụng với mọi nhân vật trong tài khoản.\nMỗi lần đăng nhập tài khoản đều phải nhập khóa an toàn mới có thể tiến hành các thao tác quan trọng với nhân vật và tài sản.\nVí dụ:  Trước khi nhập khóa an toàn, không thể vứt bỏ trang bị hoặc dùng Vàng để giao dịch.\n");
		form.setListener();
		return form;
	}

	public static GameForm createUseByOneKayForm() {
		// Same type as the safe-lock set form, with an empty title, so it is handled the same way.
		GameForm form = new GameForm(TYPE_SAFELOCK_SET, "");
		form.append(new TextField("SL: ", "", MAX_SAFELOCK_PWD_LEN,
				TextField.NUMERIC));
		form.setListener();
		return form;
	}

	public static GameForm createSafeLockModifForm() {
		// Old then new password, in the order logicSafeLockModifyForm reads them.
		GameForm form = new GameForm(TYPE_SAFELOCK_MODIFY, "Sửa khóa an toàn");
		form.append(new TextField("Nhập mật mã khóa an toàn cũ ",
				"", MAX_SAFELOCK_PWD_LEN, TextField.NUMERIC));
		form.append(new TextField("Nhập mật mã khóa an toàn mới (4~6 số)",
				"", MAX_SAFELOCK_PWD_LEN, TextField.NUMERIC));
		appendString(form, "Khóa an toàn có tác dụng với mọi nhân vật trong tài khoản.\nMỗi lần đăng nhập tài khoản đều phải nhập khóa an toàn mới có thể tiến hành các thao tác quan trọng với nhân vật và tài sản.\nVí dụ:  Trước khi nhập khóa an toàn, không thể vứt bỏ trang bị hoặc dùng Vàng để giao dịch.\n");
		form.setListener();
		return form;
	}

	// 新旧密码
	private void logicSafeLockModifyForm(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			// Sends old then new password as typed; no length check is done here.
			if (a != null && a.length >= 2) {
				String oldPaw = a[0];
				String newPaw = a[1];
				inputMsg.putString(oldPaw);
				inputMsg.putString(newPaw);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static GameForm createSafeLockRemoveForm() {
		// Remove and verify forms have no own case in logic(), so the password comes back as a
		// string.
		GameForm form = new GameForm(TYPE_SAFELOCK_REMOVE, "Hủy khóa an toàn ");
		form.append(new TextField("Nhập mật mã khóa an toàn", "",
				MAX_SAFELOCK_PWD_LEN, TextField.NUMERIC));
		appendString(
				form,
				"Sau khi hủy khóa an toàn, các nhân vật tiến hành mọi thao tác đều không bị khóa an toàn hạn chế.");
		form.setListener();
		return form;
	}

	public static GameForm createSafeLockVerifyForm() {
		GameForm form = new GameForm(TYPE_SAFELOCK_VERIFY, "Khóa an toàn");
		form.append(new TextField("Nhập mật mã khóa an toàn",
				"", MAX_SAFELOCK_PWD_LEN, TextField.NUMERIC));

		appendString(form,
				"Tài khoản đã cài khóa an toàn, phải nhập mã an toàn mới có thể tiếp tục thao tác.\nChú ý: Tài khoản hủy đăng kí số điện thoại hoặc email sẽ tự động hủy khóa an toàn.");

		form.setListener();
		return form;
	}

	// 验证码
	public static GameForm createImgCheckLoginForm(byte[] imgData,
			byte retryType) {
		GameForm form = new GameForm(TYPE_IMG_CHECK, "Kiểm chứng Mã Kiểm Chứng");
		// Decodes the captcha image and scales it by integer display factors against 320x480, as
		// the photo preview does.
		Image img = Utilities.loadColorImage(imgData, null);
		// 按屏幕相对 320x480 的整数倍缩放
		int widths = PipActivity.displayWidth;
		int heights = PipActivity.displayHeight;
		int widthG = 320;
		int heightG = 480;
		int width = img.getWidth();
		int height = img.getHeight();
		int widthD = widths/widthG;
		int heightD = heights / heightG;
		int wZoom = width*widthD;
		int hZoom = height*heightD;
		form.append(new ImageItem("", Utilities.zoomImage(img,wZoom ,hZoom,
						true), ImageItem.LAYOUT_DEFAULT, "(Trống)"));
		form.append(new TextField("Hãy nhập Mã Kiểm Chứng:", "", 30,
				TextField.ANY));
		// Adds Refresh next to OK and Back.
		form.addCommand(form.cmdRefresh);
		form.setListener();
		return form;
	}

	private void logicImgCheckLoginForm(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 1) {
				String pass = a[0];
				inputMsg.putString(pass);
				okToGame();
			}
		} else if (cmd == cmdRefresh) {// 刷新
			backToGame();
			setStatus(true, STATUS_IS_REFLASH);
		} else if (cmd == cmdBack) {
			backToGame();
			setStatus(true, STATUS_IS_BACK);
		}
	}

	// 添加备注
	public static GameForm createFriendsRemards() {
		// logicFriendsRemards sends the text even when blank.
		GameForm infoForm = createInputForm(GameForm.TYPE_FRIEND_REMARDS,
				"Ghi chú hảo hữu", "Nhập ghi chú, tối đa 14 ký tự", "",
				GameForm.MAX_FRIEND_REMARDS, TextField.ANY);
		appendString(infoForm, "Xóa ghi chép tức là không có ghi chú cho người này.");
		return infoForm;
	}

	public void logicFriendsRemards(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			if (a != null && a.length == 1) {
				String name = a[0];
				inputMsg.putString(name);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public void logicIdentity(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			// Both fields must be non-blank; they are sent in field order.
			if (a != null && a.length == 2) {
				String real_name = a[0];
				String id_card = a[1];
				if (Tool.isNullText(real_name)) {
					Utilities.alertForm("Nội dung nhập không thể trống", this);
					return;
				}
				if (Tool.isNullText(id_card)) {
					Utilities.alertForm("Nội dung nhập không thể trống", this);
					return;
				}
				inputMsg.putString(real_name);
				inputMsg.putString(id_card);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public void logic() {
		// Takes the stored command and clears it so each press is handled once; with no press cmd
		// is null and the handlers send nothing.
		Command cmd = actionCmd;
		actionCmd = null;
		switch (type) {
		case GameForm.TYPE_LOGIN:
			logicLogin(cmd);
			break;
		case GameForm.TYPE_REGISTER:
		case TYPE_REGISTER_INVITE:
		case TYPE_REGISTER_INVITE_IDCARD:
			logicRegister(cmd);
			break;
		case GameForm.TYPE_PLAYER_NAME:
			logicPlayerName(cmd);
			break;
		case GameForm.TYPE_CHAT:
			logicChatForm(cmd);
			break;
		case GameForm.TYPE_MAIL_REQMONEY:
			logicMailReqMoney(cmd);
			break;
		case GameForm.TYPE_MAIL_MONEY:
			logicMailMoney(cmd);
			break;
		case GameForm.TYPE_MAIL_CONTENT:
			logicMailContent(cmd);
			break;
		case GameForm.TYPE_MAIL_NAME:
			logicMailName(cmd);
			break;
		case GameForm.TYPE_MAIL_GM_SEND:
			logicMailGM(cmd);
			break;
		case TYPE_PLAYER_SHOP_SELL:
			logicPlayerShopSellForm(cmd);
			break;
		case TYPE_PLAYER_SHOP_BUY:
			logicPlayerShopBuyForm(cmd);
			break;
		case TYPE_PLAYER_SHOP_PRICE:
			logicPlayerShopPriceForm(cmd);
			break;
		case TYPE_PLAYER_SHOP_NAME:
			logicInputStringForm(cmd);
			break;
		case TYPE_GOODS_HAND_SELL:
			logicGoodsHandSell(cmd);
			break;
		case TYPE_GOODS_AUTO_PROVIDE:
		case TYPE_GOODS_PROVIDE:
			logicInputIntForm(cmd, 1);
			break;
		case TYPE_GOODS_PURCHASE:
			logicGoodsPurchase(cmd);
			break;
		case TYPE_GOODS_NAME:
			logicGoodsName(cmd);
			break;
		case TYPE_COUNTRY_NAME:
			logicCountryName(cmd);
			break;
		case TYPE_COUNTRY_enterRate:
			logicCountryEnterRateModify(cmd);
			break;
		case TYPE_LUCKMONEY:
			logicSendLuckMoney(cmd);
			break;
		case TYPE_CHOICE_LUCKMONEY:
			logicChoiceRKLTYpe(cmd);
			break;
		case TYPE_COUNTRY_LIST_SEARCH:
			logicCountrySearch(cmd);
			break;
		case TYPE_PHOTO_COMMENT:
		case TYPE_PLAYER_CARD_SIGN:
			logicInputStringForm(cmd);
			break;
		case TYPE_FRIEND_REMARDS:
			logicFriendsRemards(cmd);
			break;
		case TYPE_PHOTO_ALBUMS_SEARCH:
			logicSearchAlbums(cmd);
			break;
		case TYPE_COUNTRY_STORE_PUT:
			logicCountryStorePut(cmd);
			break;
		case TYPE_MAIL_ATTACH_ITEM:
			logicMailAttachItem(cmd);
			break;
		case TYPE_WAR_DECLARE:
			logicWarDeclare(cmd);
			break;
		case TYPE_WIN_ACTION_DO:
			logicWinActionDo(cmd);
			break;
		case TYPE_ADD_FRIEND:
			logicAddFriend(cmd);
			break;
		case TYPE_INTEGRAL_BUY:
			logicInputIntForm(cmd, 0);
			break;
		case TYPE_KING_CMD:
			logicInputIntForm(cmd, 0);
			break;
		case TYPE_SPECIAL_CODE:
			logicSpecialCodeForm(cmd);
			break;
		case TYPE_BILL:
			logicBill(cmd);
			break;
		case TYPE_MODIFY_ACTOR:
			logicModifyActorName(cmd);
			break;
		case TYPE_MODIFY_PLAYER:
			logicModifyPlayerName(cmd);
			break;
		case TYPE_BIND_PHONE:
			logicBindPhone(cmd);
			break;
		case TYPE_RESET_PASSWORD:
			logicResetPassword(cmd);
			break;
		case TYPE_FIND_PASSWORD:
			logicFindPassword(cmd);
			break;
		case TYPE_CANCEL_BIND:
			logicCancelBind(cmd);
			break;
		case TYPE_LOCK_USER:
			logicLockUser(cmd);
			break;
		case TYPE_CHANGE_PASSWORD:
			logicChangePassword(cmd);
			break;
		case TYPE_PHOTO_PREVIEW:
			logicPhotoForm(cmd);
			break;
		case TYPE_ACTOR_SELL:
			logicInputIntForm(cmd, 0);
			break;
		case TYPE_SAFELOCK_MODIFY:
			logicSafeLockModifyForm(cmd);
			break;
		case TYPE_BIND_MAIL:
			logicBindPhone(cmd);
			break;
		case TYPE_BIND_IDCARD:
			logicBindIDCard(cmd);
			break;
		case TYPE_ACTOR_SELL_SEARCH:
			logicActorSellSearch(cmd);
			break;
		case TYPE_IMG_CHECK:
			logicImgCheckLoginForm(cmd);// 处理验证码的页面
			break;
		case TYPE_PLAYER_IDENTIFY:
			logicIdentity(cmd);
			break;
		default:
			logicInputStringForm(cmd);
			break;
		}

	}

	/**
	 * Cancel path: shows the game canvas, sets the close bit, clears inputMsg so waiters get null,
	 * and notifies code 29.
	 */
	protected void backToGame() {
		GameMIDlet.display.setCurrent(GameCanvas.instance);
		setStatus(true, STATUS_IS_CLOSE);
		currentForm = null;
		inputMsg = null;
		notifyFormQuit(29);
	}

	/**
	 * Confirm path: like backToGame but keeps inputMsg for getInputMsg and passes pMID to the
	 * layer.
	 */
	protected void okToGame(int pMID) {
		GameMIDlet.display.setCurrent(GameCanvas.instance);
		setStatus(true, STATUS_IS_CLOSE);
		currentForm = null;
		notifyFormQuit(pMID);
	}

	protected void okToGame() {
		// Default confirm code is 30.
		okToGame(30);
	}

	private void notifyFormQuit(int pMID) {
		// Does nothing when no layer was attached through setUI.
		if (ui != null) {
			ui.notifyLayerAction(pMID);
		}
	}

	public void commandAction(Command c, Displayable d) {
		// Only records the press; logic() handles it later.
		actionCmd = c;
	}

	public void itemStateChanged(Item item) {
	}

	private final void insertChatMsg(String msg, boolean isCover) {
		// Appends msg only while the result stays under MAX_CHAT_LEN: with 100 characters typed a
		// 20-character tag is refused (100 < 100 fails) and a 19-character one fits. isCover sets
		// the text through the second Tool helper instead of setString.
		if (!Tool.isNullText(msg) && chatField != null) {
			String s = chatField.getString();
			if (s.length() < (MAX_CHAT_LEN - msg.length())) {
				if (isCover) {
					com.belteria.common.Tool.setTextField(chatField, (s + msg));
				} else {
					chatField.setString(s + msg);
				}
			}
		}
	}

	public void setCurrentForm() {
		// Marks any other current form closed, which ends a waitForGameForm on it, then makes this
		// form current and visible.
		if (currentForm != null && currentForm != this) {
			currentForm.setStatus(true, STATUS_IS_CLOSE);
		}
		currentForm = this;
		GameMIDlet.display.setCurrent(this);
	}

	/**
	 * Insert methods show this form again because opening the picker closed it through okToGame.
	 */
	public void doInsertMission(Mission mis) {
		if (mis != null) {
			insertChatMsg(PowerString.makeMissionString(mis.getId()), false);
			setCurrentForm();
		}
	}

	public void doInsertItem(com.hz.core.Item item) {
		// A null item only raises an alert and leaves the display as it is.
		if (item == null) {
			UIHandler.alertMessage("Bạn chưa chọn vật phẩm thao tác!");
		} else {
			insertChatMsg(
					PowerString.makeBagString(item.slotPos), false);
			setCurrentForm();
		}
	}

	public void doInsertFace(int index) {
		insertChatMsg(PowerString.makeFaceString(index), false);
		setCurrentForm();
	}

	public void doInsertCountry() {
		// Not followed by setCurrentForm, since it runs from the chat form's own command while the
		// form is still shown.
		insertChatMsg(PowerString.makeCountryString(), true);
	}

	private final void processFaceLayer(UIHandler du, int action) {
		// Action 1 closes the picker and returns to the form; action 0 inserts the face focused in
		// the picker window found by event type, when that window exists.
		if (action == 1) {
			du.close();
			setCurrentForm();
		} else if (action == 0) {
			GWindow win = (GWindow) du.getGWidgetByEventType(10601);
			if (win != null) {
				du.close();
				doInsertFace(win.focusIndex);
			}
		}
	}

	public void processLayerAction(UIHandler du, int action) {
		// Routes picker results by layer type; other types are ignored.
		switch (du.getType()) {
		case 106:// 表情
			processFaceLayer(du, action);
			break;
		case 37:// 任务列表
			UIAction.processPlayerMissionListLayer(du, action, this);
			break;
		case 96:// 背包
			UIAction.processBagOperateLayer(du, action, this);
			break;
		}
	}

	public void processLayerClose(UIHandler du) {
		du.close();
	}

	public static GameForm createBindIDCard() {
		// Prefilled from GameWorld, so data typed during registration carries over.
		GameForm infoForm = new GameForm(TYPE_BIND_IDCARD, "Xác thực CMND");
		infoForm.append(new TextField("Nhập tên thật",
				GameWorld.tempRealName, 100, TextField.ANY));
		infoForm.append(new TextField("Nhập số CMND",
				GameWorld.tempIDCard, 18, TextField.ANY));
		appendString(infoForm,
				"Hãy xác thực MCMN để đòi lại tài khoản bị mất hoặc hack. Hãy nhập số CMND chính xác,sau khi xác thực CMND không thể hủy bỏ.");
		infoForm.setListener();
		return infoForm;
	}

	public void logicBindIDCard(Command cmd) {
		if (cmd == cmdOK) {
			String a[] = Utilities.getForm(this);
			// Both fields must be non-blank; sends real name then ID card.
			if (a != null && a.length == 2) {
				String real_name = a[0];
				String id_card = a[1];
				if (Tool.isNullText(real_name)) {
					Utilities.alertForm("Nội dung nhập không thể trống", this);
					return;
				}
				if (Tool.isNullText(id_card)) {
					Utilities.alertForm("Nội dung nhập không thể trống", this);
					return;
				}
				inputMsg.putString(real_name);
				inputMsg.putString(id_card);
				okToGame();
			}
		} else if (cmd == cmdBack) {
			backToGame();
		}
	}

	public static final GameForm createIdentifyForm(Authentication auth) {
		GameForm infoForm;
		// Title depends on auth.isUpdate; fields are prefilled with the stored card number and
		// date.
		if (auth.isUpdate) {
			infoForm = new GameForm(TYPE_PLAYER_IDENTIFY, "Sửa thông tin");
		} else {
			infoForm = new GameForm(TYPE_PLAYER_IDENTIFY, "Kiểm tra thông tin");
		}
		infoForm.append(new TextField("Nhập ID chứng nhận", auth.cardNum,
				100, TextField.ANY));
		infoForm.append(new TextField("Nhập xác thực có thời hạn",
				auth.cardDate, 100, TextField.ANY));
		appendString(infoForm, "Chú ý: Hiệu lực xác thực có dạng yyyy-mm-dd");
		infoForm.setListener();
		return infoForm;
	}

	public static GameForm createRegisterInviteForm(String inviteLabel) {
		GameForm infoForm = new GameForm(TYPE_REGISTER_INVITE, "Đăng kí");
		infoForm.append(new TextField("Hãy nhập tài khoản Nova Play (4-12 chữ hoặc số)",
				GameWorld.tempUsername, 12, TextField.ANY));
		// 提示信息
		if (!Tool.isNullText(GameWorld.tempRegisterInfo)) {
			infoForm.append(GameWorld.tempRegisterInfo);
			GameWorld.tempRegisterInfo = "";
		}
		infoForm.append(new TextField("Nhập mật mã (6~32 kí tự)",
				GameWorld.tempPassword, 12, TextField.ANY));
		// Numeric invite field of up to 9 digits, read by logicRegister from position 2.
		infoForm.append(new TextField(inviteLabel, "", 9, TextField.NUMERIC));
		appendString(infoForm,
				"Cần nhập thông tin chính xác để đăng ký thành người dùng Nova Play!");
		appendString(infoForm,
				"Nếu nhận được lời mời người chơi khác, nhập code mời để nhận thưởng.\n(Chú ý: Nhập sai code mời đăng ký thất bại, nếu không có code đừng nhập hoặc điền 0)");
		infoForm.setListener();
		return infoForm;
	}

	public static GameForm createRegisterForm2(String realNameLabel,
			String idCardLabel) {
		// Uses TYPE_REGISTER, so logicRegister takes real name and ID card but no invite code.
		GameForm infoForm = new GameForm(TYPE_REGISTER, "Đăng kí");
		infoForm.append(new TextField("Hãy nhập tài khoản Nova Play (4-12 chữ hoặc số)",
				GameWorld.tempUsername, 12, TextField.ANY));
		// 提示信息
		if (!Tool.isNullText(GameWorld.tempRegisterInfo)) {
			infoForm.append(GameWorld.tempRegisterInfo);
			GameWorld.tempRegisterInfo = "";
		}
		infoForm.append(new TextField("Nhập mật mã (6~32 kí tự)",
				GameWorld.tempPassword, 12, TextField.ANY));
		infoForm.append(new TextField(realNameLabel, GameWorld.tempRealName,
				100, TextField.ANY));
		infoForm.append(new TextField(idCardLabel, GameWorld.tempIDCard, 18,
				TextField.ANY));
		appendString(infoForm,
				"Cần nhập thông tin chính xác để đăng ký thành người dùng Nova Play!");
		infoForm.setListener();
		return infoForm;
	}

	public static GameForm createRegisterInviteForm2(String realNameLabel,
			String idCardLabel, String inviteLabel) {
		// ID-card and invite variant; logicRegister reads the invite code from position 4.
		GameForm infoForm = new GameForm(TYPE_REGISTER_INVITE_IDCARD, "Đăng kí");
		infoForm.append(new TextField("Hãy nhập tài khoản Nova Play (4-12 chữ hoặc số)",
				GameWorld.tempUsername, 12, TextField.ANY));
		// 提示信息
		if (!Tool.isNullText(GameWorld.tempRegisterInfo)) {
			infoForm.append(GameWorld.tempRegisterInfo);
			GameWorld.tempRegisterInfo = "";
		}
		infoForm.append(new TextField("Nhập mật mã (6~32 kí tự)",
				GameWorld.tempPassword, 12, TextField.ANY));
		infoForm.append(new TextField(realNameLabel, GameWorld.tempRealName,
				100, TextField.ANY));
		infoForm.append(new TextField(idCardLabel, GameWorld.tempIDCard, 18,
				TextField.ANY));
		infoForm.append(new TextField(inviteLabel, "", 9, TextField.NUMERIC));
		appendString(infoForm,
				"Cần nhập thông tin chính xác để đăng ký thành người dùng Nova Play!");
		appendString(infoForm,
				"Nếu nhận được lời mời người chơi khác, nhập code mời để nhận thưởng.\n(Chú ý: Nhập sai code mời đăng ký thất bại, nếu không có code đừng nhập hoặc điền 0)");
		infoForm.setListener();
		return infoForm;
	}
}
