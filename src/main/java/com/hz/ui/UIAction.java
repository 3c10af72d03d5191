/*
 * UIAction is a single shared dispatcher for the game's screens. processLayerAction receives a
 * screen and an action code. A page-load action fills a paged list; for any other action the
 * screen's type picks a processX method. Most of those methods end in the large doMenuButton
 * switch, which turns a button id into a game call; ids it does not list are tried as item
 * operations and then as the close button. Choice menus are built as parallel text and id vectors,
 * and the ones opened here name this listener and a MENU_ subtype, so the chosen row comes back
 * through type 16 to processChoiceLayer. The state these methods share is GameWorld.myPlayer,
 * GameCanvas.gAction (the character slot picked) and the UIObject each screen carries.
 */
package com.hz.ui;

import com.hz.actor.ListPlayer;
import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Achieve;
import com.hz.core.ActivityData;
import com.hz.core.ActorLoginReward;
import com.hz.core.Advertisement;
import com.hz.core.AutoSellItem;
import com.hz.core.Authentication;
import com.hz.core.Boss;
import com.hz.core.ChargeActivity;
import com.hz.core.ChatUp;
import com.hz.core.City;
import com.hz.core.ColorBox;
import com.hz.core.CostReward;
import com.hz.core.SkyArena;
import com.hz.core.MountGuide;
import com.hz.core.MountRaiders;
import com.hz.core.PlayerRaiders;
import com.hz.core.PlayerRaidersComment;
import com.hz.core.Raiders;
import com.hz.core.PetGuide;
import com.hz.core.PetEvolve;
import com.hz.core.PayInfo;
import com.hz.core.OnLineReWard;
import com.hz.core.NewArenaReward;
import com.hz.core.NewArenaRank;
import com.hz.core.CountryWar;
import com.hz.core.Country;
import com.hz.core.WarCommand;
import com.hz.core.WarArmy;
import com.hz.core.WarBuild;
import com.hz.core.CreatPlayer;
import com.hz.core.Define;
import com.hz.core.Enchant;
import com.hz.core.Escort;
import com.hz.core.GuessGame;
import com.hz.core.InfoData;
import com.hz.core.Item;
import com.hz.core.LoginLotteryDraw;
import com.hz.core.LotteryDraw;
import com.hz.core.Mail;
import com.hz.core.Marry;
import com.hz.core.Milestone;
import com.hz.core.Mission;
import com.hz.core.NewArena;
import com.hz.core.NewEscort;
import com.hz.core.NewEscortPoint;
import com.hz.core.ObjectData;
import com.hz.core.PayDescribe;
import com.hz.core.PetComposite;
import com.hz.core.PetSeal;
import com.hz.core.Photo;
import com.hz.core.PlayerCard;
import com.hz.core.PlayerTurnMonster;
import com.hz.core.ShopItem;
import com.hz.core.Skill;
import com.hz.core.SpriteGuide;
import com.hz.core.TeamBoss;
import com.hz.core.UseByOneKey;
import com.hz.core.Vitality;
import com.hz.core.WaterPipeGame;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.ChatMsg;
import com.hz.main.GameCanvas;
import com.hz.main.GameForm;
import com.hz.main.GameStore;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.main.ServerInfo;
import com.hz.main.WorldMap;
import com.hz.net.Message;

import java.util.Vector;

/**
 * Default listener of the screens: it turns a screen's event (the fired widget's event id, or the
 * row chosen in a list window) into the call of the game method that does the work. Screens with
 * their own listener (PlayerInfoUIAction, GameForm, BattlePanel, WorldMap) pass the shared menu
 * ids on to doMenuButton.
 */
public class UIAction implements UIListener {

	/**
	 * Created on first use by getUIActionInstance. The object keeps no fields of its own: every
	 * handler below is static, so one instance is enough for all screens and menus.
	 */
	private static UIAction instance;

	/** choice-menu subtypes opened here: the player menu, the escort menu, events and world menu */
	public static final short MENU_PLAYER = 0;
	/**
	 * The event list's rows carry the ObjectData of each stored request instead of an id, so
	 * processChoiceLayer reads the row object, not getSelectId.
	 */
	public static final short MENU_EVENT_LIST = 19;
	/**
	 * Used both by the world menu and by sub-menus that reuse it (the guides and the mixed-server
	 * sign-up), so any positive row id is run through doMenuButton with no screen and no target.
	 */
	public static final short MENU_WORLD = 20;
	/**
	 * Also opened by KeyUIAction.gotoEscortMenu; the chosen id is passed to
	 * NewEscort.doEventNewEscort together with the escort of GameCanvas.
	 */
	public static final short MENU_ESCORT = 26;
	/** the account's menu before login (main menu 5007) and the settings (world menu 11226) */
	public static final short MENU_ACCOUNT = 27;
	/**
	 * A row id in this menu is itself the setting bit to flip, taken from SETTING_BITS.
	 */
	public static final short MENU_SETTING = 28;
	/**
	 * Rows carry the mail type masks of MAIL_BOXES, plus 4700 to write a mail and 11010 to mail
	 * the GM.
	 */
	public static final short MENU_MAIL = 29;
	/** the country screen's menus: running it, what to donate, what to exchange */
	public static final short MENU_COUNTRY = 79;
	/**
	 * Its first rows carry kind ids 10301-10305; after a kind is chosen the menu is rebuilt with
	 * int[] rows, which doCountryMenu then donates.
	 */
	public static final short MENU_COUNTRY_DONATE = 80;
	/**
	 * Like the donate menu: resource ids 10303-10305 first, then int[] exchange rows.
	 */
	public static final short MENU_COUNTRY_RESOURCE = 81;
	/** the country missions: those to publish, to appoint members to, and the members for one */
	public static final short MENU_COUNTRY_PUBLISH = 82;
	/**
	 * Rows carry each mission's ObjectData; choosing one leads to the member menu of
	 * MENU_COUNTRY_ASSIGN.
	 */
	public static final short MENU_COUNTRY_APPOINT = 83;
	/**
	 * Rows carry the member Models, plus 7924, which confirms the appointment; the mission id
	 * waits in the country screen's intValue2.
	 */
	public static final short MENU_COUNTRY_ASSIGN = 84;
	/** an army of a war building's list (WarArmy.getMenuAndEvent: 30062 take off, 30063 station, 30064 out, 30051 see) */
	public static final short MENU_WAR_ARMY = 85;
	/** a member of one's war union, or a country asking to join it (14111 accept, 14112 refuse, 14113 put out, 14114 make owner, 14115 ask for help) */
	public static final short MENU_UNION = 86;

	/**
	 * The first call creates the object and later calls return the same one, so every screen and
	 * menu given this listener shares a single dispatcher.
	 */
	public static UIAction getUIActionInstance() {
		if (instance == null) {
			instance = new UIAction();
		}
		return instance;
	}

	/**
	 * Action 0 means a widget fired and 1 means back; the area, player list and create screens
	 * also treat 4 and 5 as focus moves. Each processor reads the fired widget or the focused row
	 * from the handler itself.
	 */
	public void processLayerAction(UIHandler handler, int action) {
		// A null handler is ignored, so the processors below can assume one.
		if (handler == null) {
			return;
		}
		// A page request is answered before the type switch and returns early, so the sprite guide
		// clearing at the end does not run for it.
		if (action == UIObject.ACTION_PAGE_LOAD) {
			loadPage(handler);
			return;
		}
		// Types that have no case fall through to processScreenLayer, which picks its game class
		// from the objects the screen and the fired row hold.
		switch (handler.getType()) {
		case 14:
			processTwiceSureLayer(handler, action);
			break;
		case 15:
			processAreaLayer(handler, action);
			break;
		case 16:
			processChoiceLayer(handler, action);
			break;
		case 37:
			processPlayerMissionListLayer(handler, action, null);
			break;
		case 46:
			processMissionLayer(handler, action);
			break;
		case 90:
		case 111:
			processEscortLayer(handler, action);
			break;
		case 96:
			processBagOperateLayer(handler, action, null);
			break;
		case 68:
		case 207:
			processGoodsLayer(handler, action);
			break;
		// Type 211 acts only on a fired widget. An Advertisement widget opens its URL through the
		// platform; any other widget's event id runs as a menu button with no screen and no
		// target, the same way as from the HUD.
		case 211:
			if (action == 0) {
				GWidget w = handler.getActionGWidget();
				if (w != null && w.getObj() instanceof Advertisement) {
					Tool.platformRequest(((Advertisement) w.getObj()).adUrl);
				} else if (w != null) {
					doMenuButton(null, w.getEventType(), null);
				}
			}
			break;
		case 213:
			processMainMenuLayer(handler, action);
			break;
		case 215:
			processServerListLayer(handler, action);
			break;
		case 216:
			processPlayerListLayer(handler, action);
			break;
		case 217:
			processTouristLayer(handler, action);
			break;
		case 300:
			processCreatePlayerLayer(handler, action);
			break;
		default:
			processScreenLayer(handler, action);
			break;
		}
		// Runs after each dispatched action, including one a processor has closed its screen on.
		SpriteGuide.clearSriteGuide(handler);
	}

	/**
	 * Only type 12 goes through doLeaveHud; that method closes the screen itself and returns true
	 * for subtypes 107 and 108 alone, so every other screen is closed here.
	 */
	public void processLayerClose(UIHandler handler) {
		if (handler.getType() != 12 || !doLeaveHud(handler)) {
			handler.close();
		}
	}

	/** A page of a paged screen from the server: friends (60) and mail (44, mail type in intValue1). */
	private static void loadPage(UIHandler handler) {
		// num is kept at least 1 so the division cannot fail when no page size is set. Example:
		// loadStart 16 with loadNum 8 asks for page 2.
		UIObject uio = UIObject.getUIObj(handler);
		int num = Math.max(1, uio.getLoadNum());
		int page = uio.getLoadStart() / num;
		Object[] result = null;
		// Only mail (44) and friends (60) are loaded here; any other type leaves result null, and
		// the page is not marked loaded.
		switch (handler.getType()) {
		case 44:
			result = Mail.doMailListMsg(uio.intValue1, page, num);
			break;
		case 60:
			result = ListPlayer.doRelationListMsg(handler, page, num);
			break;
		}
		// result[0] is the Vector of rows for the page and result[1] the Integer total of all
		// rows, which drives the page count.
		if (result != null) {
			uio.setPageObjList((Vector) result[0]);
			uio.setTotalNum(((Integer) result[1]).intValue());
			uio.setPageLoad(true);
		}
	}

	// ------------------------------------------------------------------
	// list windows

	/** The list window (event 2) of an area window or a choice menu. */
	private static GWindow getListWindow(UIHandler handler) {
		return handler.getGWindowByEventType(2);
	}

	/** Element focusIndex of the data the list window holds (Vector, Object[] or int[]). */
	private static Object getSelectData(UIHandler handler) {
		GWindow win = getListWindow(handler);
		if (win == null) {
			return null;
		}
		// focusIndex is -1 when nothing is focused; getDataAt then returns null.
		return getDataAt(win.getObj(), win.focusIndex);
	}

	/**
	 * Out-of-range indexes and holder types other than the three listed give null instead of
	 * throwing. An int[] value is boxed as an Integer, so getSelectId reads it the same way as a
	 * Vector row.
	 */
	private static Object getDataAt(Object data, int index) {
		if (index < 0) {
			return null;
		}
		if (data instanceof Vector) {
			Vector v = (Vector) data;
			return index < v.size() ? v.elementAt(index) : null;
		}
		if (data instanceof Object[]) {
			Object[] a = (Object[]) data;
			return index < a.length ? a[index] : null;
		}
		if (data instanceof int[]) {
			int[] a = (int[]) data;
			return index < a.length ? new Integer(a[index]) : null;
		}
		return null;
	}

	/** The chosen row's value as an id; -1 when the row carries no Integer (cancel). */
	private static int getSelectId(UIHandler handler) {
		// A row carrying any other object (an Item, an ObjectData, a Model) also gives -1, just
		// like the cancel row that Tool.addChoiceMenu stores as -1.
		Object o = getSelectData(handler);
		return (o instanceof Integer) ? ((Integer) o).intValue() : -1;
	}

	/** The text of the chosen row. */
	private static String getSelectText(UIHandler handler) {
		GWindow win = getListWindow(handler);
		// Only a focused GLabel has text; the area subtypes compare this text with GameText
		// entries, so a focused non-label matches none of them.
		if (win != null && win.focusWidget instanceof GLabel) {
			return ((GLabel) win.focusWidget).getText();
		}
		return "";
	}

	/** The whole data the list window holds (for windows that carry one payload). */
	private static Object[] getWindowData(UIHandler handler) {
		// When there is no window or no array payload, the fallback is an array of eight nulls.
		// The subtypes can then index all[0] to all[4] without an array fault, but they receive
		// null entries.
		GWindow win = getListWindow(handler);
		if (win != null && win.getObj() instanceof Object[]) {
			return (Object[]) win.getObj();
		}
		return new Object[8];
	}

	/**
	 * -1 when the screen has no list window; subtype 72 treats that like the first row and closes.
	 */
	private static int getFocusIndex(UIHandler handler) {
		GWindow win = getListWindow(handler);
		return win != null ? win.focusIndex : -1;
	}

	/**
	 * -1 when no widget fired, which matches none of the ids tested by the callers.
	 */
	private static int getActionEvent(UIHandler handler) {
		GWidget w = handler.getActionGWidget();
		return w != null ? w.getEventType() : -1;
	}

	// ------------------------------------------------------------------
	// login, server line, character list

	private static void processMainMenuLayer(UIHandler handler, int action) {
		// Actions 31 and 32 carry no widget and start logins of modes 0 and 1 directly; action 0
		// reads the fired main menu button, 5001-5007.
		switch (action) {
		case 31:
			GameWorld.doLoginServer((byte) 0);
			break;
		case 32:
			GameWorld.doLoginServer((byte) 1);
			break;
		case 0:
			switch (getActionEvent(handler)) {
			case 5001:
				GameForm.createLoginForm(GameWorld.username, GameWorld.password).setUI(handler);
				break;
			case 5002:
				GameWorld.doRegisterFormControl(handler);
				break;
			case 5003:
				UIHandler.createTouristUI();
				break;
			case 5004:
				// The remembered username and password are copied to the temp fields before the
				// mode 2 login starts.
				GameWorld.tempUsername = GameWorld.username;
				GameWorld.tempPassword = GameWorld.password;
				GameWorld.doLoginServer((byte) 2);
				break;
			case 5005:
				GameWorld.doVesionCheck();
				break;
			case 5006:
				GameWorld.doQuitGame();
				break;
			case 5007:
				doAccountMenu();
				break;
			}
			break;
		}
	}

	/** The account before login: its recovery (5009-5012) and the third-party login (16017). */
	private static void doAccountMenu() {
		// The rows are added in parallel to texts and ids; the last row's -1 is the cancel. The
		// choice comes back as MENU_ACCOUNT to doAccountButton, and -1 matches none of its cases,
		// so the menu just closes.
		Vector texts = new Vector();
		Vector ids = new Vector();
		Tool.addChoiceMenu(texts, "Cài lại mật mã", ids, 5009);
		Tool.addChoiceMenu(texts, "Tìm lại tài khoản", ids, 5010);
		Tool.addChoiceMenu(texts, "Hủy đăng kí", ids, 5011);
		Tool.addChoiceMenu(texts, "Đóng băng tài khoản", ids, 5012);
		Tool.addChoiceMenu(texts, "Đăng nhập liên kết", ids, 16017);
		Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
		UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, getUIActionInstance(), MENU_ACCOUNT, null);
	}

	private static void doAccountButton(int id) {
		switch (id) {
		case 5009:
			GameWorld.doResetPassword();
			break;
		case 5010:
			GameWorld.doFindPassword();
			break;
		case 5011:
			GameWorld.doCancelBind();
			break;
		case 5012:
			GameWorld.doLockUser(true);
			break;
		case 16017:
			// openLoginServer is tried only when the login connection is not open yet. The SSO
			// link request is sent only if one of the two reports true.
			if (MsgHandler.isOpenLoginConn() || MsgHandler.openLoginServer()) {
				GameWorld.doTradePlatSSOLink();
			}
			break;
		}
	}

	/** The player's settings that the map and its sprites read: each row turns one on or off. */
	private static final int[] SETTING_BITS = { 16777216, 2097152, 524288, 67108864, 268435456 };
	/**
	 * Index-aligned with SETTING_BITS: row i shows SETTING_TEXTS[i] and carries SETTING_BITS[i] as
	 * its id.
	 */
	private static final String[] SETTING_TEXTS = { "Ẩn người chơi khác", "Ẩn tên người chơi", "Tắt bản đồ nhỏ",
			"Tắt hình bản đồ", "Chế độ hình nhỏ" };

	/**
	 * Each row's label shows the bit's present state from isSettingBit, so rebuilding the menu
	 * after a change flips the label that was picked.
	 */
	private static void doSettingMenu(Player player) {
		Vector texts = new Vector();
		Vector ids = new Vector();
		for (int i = 0; i < SETTING_BITS.length; i++) {
			Tool.addChoiceMenu(texts, SETTING_TEXTS[i] + (player.isSettingBit(SETTING_BITS[i]) ? ": Bật" : ": Tắt"), ids,
					SETTING_BITS[i]);
		}
		Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
		UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, getUIActionInstance(), MENU_SETTING, null);
	}

	/** The server takes the new settings (11006), then the game keeps its copy (GameStore, "sjol"). */
	private static void doChangeSetting(Player player, int bit) {
		// XOR flips only the chosen bit. Example: setting 0x200000 with bit 16777216 (0x1000000)
		// gives 0x1200000, and choosing the same row again clears it.
		int setting = player.getSetting() ^ bit;
		// The player's copy changes only after the server accepts. The saved copy and the reopened
		// menu follow from that, and on failure nothing changes and no menu reopens.
		if (MsgHandler.waitForRequest(MsgHandler.createChangeSettingMessgae(setting))) {
			player.setSetting(setting);
			GameStore.saveSetting();
			doSettingMenu(player);
		}
	}

	private static void processTouristLayer(UIHandler handler, int action) {
		if (action == 1) {
			handler.close();
		} else if (action == 0) {
			// 998 is the close button; 5101-5104 are the four tourist buttons.
			int e = getActionEvent(handler);
			if (e == 998) {
				handler.close();
			} else if (e >= 5101 && e <= 5104) {
				// The offset from 5101 encodes sex in its upper half and style in its parity: 5101
				// gives 0/0, 5102 0/1, 5103 1/0 and 5104 1/1.
				GameWorld.toursex = (e - 5101) / 2;
				GameWorld.tourstyle = (e - 5101) % 2;
				GameWorld.doTourist(GameWorld.toursex, GameWorld.tourstyle);
			}
		}
	}

	/**
	 * Server list: list window 2, a line row's object is the line (ServerInfo without lineList).
	 * A line that needs a special code asks for it first; the code form sends action 35.
	 */
	private static void processServerListLayer(UIHandler handler, int action) {
		// Back, or the close button 998, leaves the server list for the main menu stage.
		if (action == 1 || (action == 0 && getActionEvent(handler) == 998)) {
			GameWorld.changeStage(GameCanvas.STAGE_MAIN_MENU);
			return;
		}
		if (action != 0 && action != 35) {
			return;
		}
		GWindow win = getListWindow(handler);
		// Only a focused row whose object is a ServerInfo can be entered; focus on anything else
		// does nothing.
		if (win == null || win.focusWidget == null || !(win.focusWidget.getObj() instanceof ServerInfo)) {
			return;
		}
		ServerInfo line = (ServerInfo) win.focusWidget.getObj();
		// A row whose ServerInfo has a lineList is a server group, not a line, so firing it does
		// nothing here.
		if (line.lineList != null) {
			return;
		}
		// The code form keeps this screen as its UI and the line as its object; its submit returns
		// here as action 35 with the same row still focused.
		if (line.isNeedSpecialCode) {
			GameForm form = GameForm.createSpecialCodeForm("Nhập mã kích hoạt server");
			form.setUI(handler);
			form.setObj(line);
		} else {
			doPlayerListMsg(handler, line, true);
		}
	}

	/**
	 * Connects to the chosen game line, enters it with the session of the login server (1) and
	 * asks its character list (10001). With openList the character list stage opens.
	 */
	public static boolean doPlayerListMsg(UIHandler parent, ServerInfo line, boolean openList) {
		// Three steps run in order: open the line's HTTP and socket addresses, send the first game
		// server message, and ask for the character list. The first one that fails returns false;
		// only a failed connection shows an alert here.
		if (line == null) {
			return false;
		}
		if (!MsgHandler.openConnect(line.httpUrl, line.sockUrl)) {
			UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
			return false;
		}
		if (!MsgHandler.waitForRequest(MsgHandler.createFirstGameServerMsg())) {
			return false;
		}
		// The line is recorded and saved as soon as the first message succeeds, before the list
		// request, so it is remembered even when the list then fails.
		ServerInfo.lastLoginLineId = line.id;
		GameStore.saveSystem();
		if (!MsgHandler.waitForRequest(MsgHandler.createPLayerListMsg())) {
			return false;
		}
		if (openList) {
			GameWorld.changeStage(GameCanvas.STAGE_CHAR_LIST);
		}
		return true;
	}

	/** Asks the character list again on the open line and reopens the character list stage. */
	public static void doPlayerListUIMsg() {
		// All screens are closed before the request, whether or not the request then succeeds.
		UIHandler.closeAllUI();
		if (MsgHandler.waitForRequest(MsgHandler.createPLayerListMsg())) {
			if (GameCanvas.gStage == GameCanvas.STAGE_CHAR_LIST) {
				// a change to the stage it is in is ignored: the list is built again in place
				GameCanvas.instance.doCharList(GameCanvas.INIT, 0);
			} else {
				GameWorld.changeStage(GameCanvas.STAGE_CHAR_LIST);
			}
		}
	}

	/** Makes the chosen character the player and waits for the world (stage 11 sends 2). */
	public static void doPlayerListEnterGame(ListPlayer player) {
		// A null character (an empty slot) is ignored.
		if (player == null) {
			return;
		}
		GameWorld.createMyPlayer(player.getId());
		GameWorld.changeStage(GameCanvas.STAGE_LOGIN_WAIT);
	}

	/** Opens the create-character screen for slot index of the current page. */
	public static void doPlayerListCreate(int index) {
		// The slot index is kept in GameCanvas.gAction, the same field the character list uses as
		// the slot picked.
		GameCanvas.gAction = index;
		UIHandler ui = UIHandler.createUIFromXML(300);
		if (ui == null) {
			return;
		}
		ui.setDefaultListener();
		ui.show();
		UIHandler.addUI(ui);
		// The new screen starts from a random character; its UIObject holds that ListPlayer, and
		// processCreatePlayerLayer edits it until it is sent.
		ListPlayer player = ListPlayer.getRandomCreatePlayer();
		UIObject.getUIObj(ui).setPlayer(player);
		CreatPlayer.updateDataToCreatePlayerUI(ui, player);
	}

	private static void processCreatePlayerLayer(UIHandler handler, int action) {
		ListPlayer player = (ListPlayer) UIObject.getUIObj(handler).getPlayer();
		if (action == 1) {
			handler.close();
			return;
		}
		GWidget w = handler.getActionGWidget();
		if (player == null || w == null) {
			return;
		}
		GWindow parent = w.getParentWindow();
		int e = w.getEventType();
		// Window 30001 is tested before the fire-only check, so a focus move (4 or 5) inside it
		// applies the choice at once, just as a fire does.
		if (parent != null && parent.getEventType() == 30001 && (action == 0 || action == 4 || action == 5)) {
			CreatPlayer.doCreatePlayerAction(handler, player, 30001, parent.focusIndex);
		} else if (action != 0) {
			return;
		} else if (e == 30003 || e == 30004) {
			CreatPlayer.doCreatePlayerAction(handler, player, 0, 0);
		} else if (e == 30006) {
			// The name form blocks until it is submitted; its message body starts with the name.
			// On success the create screen closes and the list screen (216) is redrawn with the
			// new character.
			Message msg = GameForm.waitForGameForm(GameForm.createPlayerNameForm(""));
			if (msg != null) {
				player.setName(msg.getString());
				if (MsgHandler.waitForRequest(MsgHandler.createAddPlayerMsg(player))) {
					handler.close();
					UIHandler.updateDataToPlayerListUI(UIHandler.getUIByType(216));
				}
			}
		} else if (e == 998) {
			handler.close();
		}
	}

	/**
	 * Back drops the socket to the game line along with leaving for the main menu.
	 */
	private static void processPlayerListLayer(UIHandler handler, int action) {
		if (action == 1) {
			MsgHandler.closeSocketConnection();
			GameWorld.changeStage(GameCanvas.STAGE_MAIN_MENU);
			return;
		}
		int e = getActionEvent(handler);
		// Moving the focus onto a slot button (21601-21603) only records it as the slot picked.
		if ((action == 4 || action == 5) && e >= 21601 && e <= 21603) {
			GameCanvas.gAction = e - 21601;
			return;
		}
		if (action != 0) {
			return;
		}
		// Firing a slot: an empty slot opens character creation, firing the slot already picked
		// enters the game, and firing another slot only picks it. Example: focus onto 21602 sets
		// gAction 1, then firing 21602 enters with that character.
		if (e >= 21601 && e <= 21603) {
			int index = e - 21601;
			if (GameCanvas.getCharListPlayer(index) == null) {
				doPlayerListCreate(index);
			} else if (GameCanvas.gAction == index) {
				doPlayerListEnterGame(GameCanvas.getCharListPlayer(index));
			} else {
				GameCanvas.gAction = index;
				UIHandler.updateDataToPlayerListUI(handler);
			}
			return;
		}
		// The other buttons act on the picked slot's character, which is null for an empty slot;
		// 21604 then does nothing because doPlayerListEnterGame ignores null.
		ListPlayer player = GameCanvas.getCharListPlayer(GameCanvas.gAction);
		switch (e) {
		case 21604:
			doPlayerListEnterGame(player);
			break;
		case 21605:
			// The first of the page's three slots that is empty gets the new character; with all
			// three taken an alert asks for the next page.
			for (int i = 0; i < 3; i++) {
				if (GameCanvas.getCharListPlayer(i) == null) {
					doPlayerListCreate(i);
					return;
				}
			}
			UIHandler.alertMessage("Trang này đã đầy, hãy sang trang sau!");
			break;
		case 21606:
			// The character is deleted only when the confirm dialog returns 10 and the server
			// accepts; the whole list is then asked for again.
			if (player != null
					&& UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities.manageString("Xóa nhân vật %U?", player.getName()), 3) == 10
					&& MsgHandler.waitForRequest(MsgHandler.createDelPlayerMsg(player.getId()))) {
				doPlayerListUIMsg();
			}
			break;
		case 21607:
			if (player != null && MsgHandler.waitForRequest(MsgHandler.createCancelDelPlayerMsg(player.getId()))) {
				doPlayerListUIMsg();
			}
			break;
		case 21608:
			// The screen is redrawn only when prevPlayerListPage reports that the page changed,
			// and the same holds for next below.
			if (GameCanvas.prevPlayerListPage()) {
				UIHandler.updateDataToPlayerListUI(handler);
			}
			break;
		case 21609:
			if (GameCanvas.nextPlayerListPage()) {
				UIHandler.updateDataToPlayerListUI(handler);
			}
			break;
		case 998:
			MsgHandler.closeSocketConnection();
			GameWorld.changeStage(GameCanvas.STAGE_MAIN_MENU);
			break;
		}
	}

	// ------------------------------------------------------------------
	// type 14: two-button dialogs without their own listener (requests of other players, login
	// reward). Event 2 is OK and 3 cancel; the dialog's object is the request id.

	private static void processTwiceSureLayer(UIHandler handler, int action) {
		// Back closes without sending any answer.
		if (action == 1) {
			handler.close();
			return;
		}
		if (action != 0) {
			return;
		}
		int e = getActionEvent(handler);
		// Only the OK and cancel buttons answer the dialog; other widgets leave it open.
		if (e != 2 && e != 3) {
			return;
		}
		boolean ok = e == 2;
		switch (handler.getSubType()) {
		case 2:
		case 3:
		case 4:
		case 5:
			if (handler.getObj() instanceof Integer) {
				int id = ((Integer) handler.getObj()).intValue();
				// When the dialog has status flag 512, OK first asks for the safe lock; a failed
				// check returns without sending or closing, so the dialog stays up. Cancel skips
				// the check.
				if (ok && handler.isStatusFlag(512) && !SafeLock.doSafeLockVerify()) {
					return;
				}
				// The answer is sent without waiting for a reply; the stored request is dropped
				// and the world icon's count updated at once.
				MsgHandler.sendRequest(MsgHandler.createPlayerEvent(id, (byte) (ok ? 1 : 0)));
				GameWorld.removePlayerEvent(id);
				UIHandler.updateWorldIconPoint();
			}
			break;
		case 7:
			// OK on subtype 7 opens the mission list on tab 14 and returns after closing; cancel
			// falls through to the close below.
			if (ok) {
				handler.close();
				UIHandler.createPlayerMissionListUI((byte) 0, 14);
				return;
			}
			break;
		}
		// Every other dialog closes after its button, including subtypes 2-5 whose object is not
		// an Integer.
		handler.close();
	}

	// ------------------------------------------------------------------
	// type 15: area windows

	private static void processAreaLayer(UIHandler handler, int action) {
		if (action == 1) {
			handler.close();
			return;
		}
		int sub = handler.getSubType();
		// A focus move only changes the area's text box; nothing is chosen.
		if (action == 4 || action == 5) {
			processAreaFocus(handler, sub);
			return;
		}
		if (action != 0) {
			return;
		}
		// Every value the subtypes use is read up front: the parent screen, the focused row, its
		// text, the window's whole payload and the screen's UIObject.
		UIHandler parent = handler.getParent();
		Object data = getSelectData(handler);
		String text = getSelectText(handler);
		Object[] all = getWindowData(handler);
		UIObject uio = UIObject.getUIObj(handler);
		Player player = GameWorld.myPlayer;
		switch (sub) {
		case 0:
			handler.close();
			if (text.equals(GameText.getText(23))) {
				// Subtype 0 picks by the row's text. all[0] is the item, and all[1] an int[] whose
				// element 2 is passed on separately along with the whole array.
				ShopItem.getGoodsProvideInfo(parent, (Item) all[0], ((int[]) all[1])[2], (int[]) all[1]);
			} else if (text.equals(GameText.getText(125))) {
				GameForm.createGoodsHandSellForm(((Item) all[0]).quantity).setUI(parent).setItem((Item) all[0]);
			}
			break;
		case 1:
			if (data instanceof Item) {
				StringBuffer sb = new StringBuffer();
				// A gem is socketed into the item the window holds; on success the window closes,
				// the parent gets action 50, and the text the call put into sb is shown. On
				// failure the window stays open.
				if (GameWorld.doWorldAttachItemAction(player, (Item) handler.getObj(), (Item) data, sb)) {
					handler.close();
					if (parent != null) {
						parent.notifyLayerAction(50);
					}
					UIHandler.alertMessage(sb.toString());
				}
			} else {
				handler.close();
			}
			break;
		case 10:
			handler.close();
			// The row value is the escort event id passed on for the escort of GameCanvas.
			if (data instanceof Integer) {
				Escort.doEscortEventMsg(GameCanvas.getEscort(), ((Integer) data).intValue());
			}
			break;
		case 13:
			if (data instanceof Item) {
				Item item = (Item) data;
				// Choosing a pet item shows the pet and keeps the list open; choosing another item
				// does nothing, and only a non-item row (the cancel) closes.
				if (item.isPetType()) {
					ChatMsg.doPetSee(item, uio.intValue1);
				}
			} else {
				handler.close();
			}
			break;
		case 14:
			// A mission row keeps the window open (its details show on focus); any other row
			// closes it.
			if (!(data instanceof Mission)) {
				handler.close();
			}
			break;
		case 20:
			switch (getSelectId(handler)) {
			case 30100:
				// Viewing a war country's info keeps the window open, unlike the agree and refuse
				// rows.
				Country.doViewWarCountryInfo(uio.intValue1);
				break;
			case 30101:
				handler.close();
				Country.doWarDeclareAsk(Country.WAR_DECLARE_ASK_AGREE);
				break;
			case 30102:
				handler.close();
				Country.doWarDeclareAsk(Country.WAR_DECLARE_ASK_REFUSE);
				break;
			default:
				handler.close();
			}
			break;
		case 22:
			handler.close();
			if (getSelectId(handler) == 30106) {
				Country.doWinActionDo(uio.getCountry());
			}
			break;
		case 25:
			handler.close();
			if (getSelectId(handler) == 11182) {
				GameWorld.doItemIntegral_2(parent);
			}
			break;
		case 26:
			handler.close();
			if (getSelectId(handler) == 11184) {
				GameWorld.doItemCombin_3(parent, null);
			} else if (getSelectId(handler) == 11517) {
				// Row 11517 asks for a count first; zero or less cancels the one-key combine.
				int count = UseByOneKey.creatInputNumUI();
				if (count > 0) {
					GameWorld.doItemCombinByOneKey_3(parent, null, count);
				}
			}
			break;
		case 27:
			handler.close();
			if (data instanceof Item) {
				GameWorld.doItemCombin_2_2(parent, uio.getShopItem(), (Item) data);
			}
			break;
		case 28:
			// Rows 11185-11189 get this window passed on and are left open for the callee; any
			// other row closes it.
			switch (getSelectId(handler)) {
			case 11185:
				GameWorld.doItemCombin_3(parent, handler);
				break;
			case 11186:
				GameWorld.doItemCombin_5(parent, handler, (byte) 1);
				break;
			case 11188:
				GameWorld.doItemCombin_5(parent, handler, (byte) 2);
				break;
			case 11189:
				GameWorld.doItemCombin_5(parent, handler, (byte) 3);
				break;
			default:
				handler.close();
			}
			break;
		case 29:
			handler.close();
			if (getSelectId(handler) > 0) {
				// The row id is narrowed to a byte for the partner type.
				GameWorld.doPartnerAdd((byte) getSelectId(handler));
			}
			break;
		case 30:
		case 31:
			handler.close();
			if (parent != null) {
				// The boss fight reads the team boss and the boss from the parent screen's
				// UIObject; both 30201 and 30202 start the same second step.
				UIObject bossObj = UIObject.getUIObj(parent);
				if (getSelectId(handler) == 30201 || getSelectId(handler) == 30202) {
					TeamBoss.doFight_2(bossObj.getTeamBoss(), (Boss) bossObj.object);
				} else if (getSelectId(handler) == 30203) {
					TeamBoss.doQuitFight();
				}
			}
			break;
		case 33:
			if (data instanceof int[]) {
				ListPlayer.vipSelect(handler, (int[]) data);
			} else {
				handler.close();
			}
			break;
		case 34:
			handler.close();
			if (getSelectId(handler) >= 0) {
				// Any row id of 0 or more is an answer; only the cancel row's -1 skips it.
				ListPlayer.answerSelect(getSelectId(handler));
			}
			break;
		case 35:
			handler.close();
			ListPlayer.doMasterListAccept(parent, getSelectId(handler));
			break;
		case 36: // a draw keeps the window, shown anew (doLotteryDraw reads the lottery from its parent)
			if (getSelectId(handler) > 0) {
				LotteryDraw.doLotteryDraw(handler, getSelectId(handler));
			} else {
				handler.close();
			}
			break;
		case 41:
			handler.close();
			if (getSelectId(handler) >= 0) {
				ActivityData.doSelectPollList(parent, getSelectId(handler));
			}
			break;
		case 43:
			handler.close();
			// Row 0 fetches the card of the model in all[0]; row 1 generates the card held in
			// all[1] and shows its text on success.
			if (getFocusIndex(handler) == 0) {
				PlayerCard card = PlayerCard.doGetPlayerCard((Model) all[0]);
				if (card != null) {
					UIHandler.alertMessage(card.getDesc());
				}
			} else if (getFocusIndex(handler) == 1 && ((PlayerCard) all[1]).doPlayerCardGenerate()) {
				UIHandler.alertMessage(((PlayerCard) all[1]).getDesc());
			}
			break;
		case 44:
			// The callee gets the window and the row text, and decides itself whether to close.
			Skill.doPlayerSkillDropSelect((Player) all[0], (Skill) all[1], handler, text);
			break;
		case 45:
			GameWorld.doSelectPetAddSkillMenu((Item) all[0], text, handler, (MyPet) all[1], (Vector) all[2], (Vector) all[3], (Item) all[4]);
			break;
		case 46:
			handler.close();
			GameWorld.doSelectPetAddSkillMenu2(text, (MyPet) all[0], (Item) all[1]);
			break;
		case 47:
			handler.close();
			if (getSelectId(handler) == 11313 && parent != null) { // the day's reward, the row picked
				GWindow days = parent.getGWindowByEventType(1);
				Object day = days == null || days.focusWidget == null ? null : days.focusWidget.getObj();
				if (day instanceof ActorLoginReward) {
					ActorLoginReward.doActorLoginRewardGet(parent, (ActorLoginReward) day);
				}
			}
			break;
		case 48:
			// The callee acts first; only row 0 then closes the window, while other rows leave it
			// to be used again.
			GameWorld.doPetUseResetItemMenuSelect((MyPet) all[0], (Item) all[1], text);
			if (getFocusIndex(handler) == 0) {
				handler.close();
			}
			break;
		case 49:
			GameWorld.doItemStarMenuSelect(handler, (Item) all[0], text, (Player) all[1]);
			if (getFocusIndex(handler) == 0) {
				handler.close();
			}
			break;
		case 50:
			if (data instanceof Item) {
				GameWorld.doWorldAttachChangeGemSelect((Item) data, (Item) handler.getObj(), handler);
			} else {
				handler.close();
			}
			break;
		case 51:
			handler.close();
			if (getFocusIndex(handler) == 1) {
				// On subtype 51 the list window's object is the Achieve itself, not an array of
				// rows.
				Achieve achieve = (Achieve) getListWindow(handler).getObj();
				if (text.equals(GameText.getText(67))) {
					Achieve.doSeePayAchieveItemSelect(parent, achieve);
				} else {
					PayDescribe.doPayDesList(null);
				}
			}
			break;
		case 55:
			handler.close();
			if (data instanceof PetComposite) {
				PetComposite.doPetCompositeSelect(parent, (PetComposite) data);
			}
			break;
		case 61:
			handler.close();
			if (getSelectId(handler) == 11198) {
				Enchant.doItemEnChant(parent, Enchant.ENCHANT_TYPE_SURE);
			}
			break;
		case 62:
			handler.close();
			if (getSelectId(handler) == 11237 && player != null) {
				Skill.doSetDefaultFormation(player, player.formationSkill);
			}
			break;
		case 63:
			if (data instanceof Enchant) {
				Enchant esh = (Enchant) data;
				// When the entry's item is its shop item, the entry is only described and the
				// window stays; otherwise it is bought and the window closes.
				if (esh.item == esh.enchantshopitem) {
					UIHandler.alertMessage(esh.item.getNameInfo(), esh.item.getDesc(null), 20, true);
				} else {
					handler.close();
					Enchant.doEnchantShopBuy(esh, parent);
				}
			} else {
				handler.close();
			}
			break;
		case 64:
			handler.close();
			if (getSelectId(handler) == 16909 && parent != null) { // the reward row picked, at its place in the panel
				Vitality panel = UIObject.getUIObj(parent).getVitality();
				GWindow rows = parent.getGWindowByEventType(1);
				Object reward = rows == null || rows.focusWidget == null ? null : rows.focusWidget.getObj();
				// indexOf gives -1 when the row is not in the panel's list, and that -1 is what
				// doGetReward receives.
				if (panel != null && reward instanceof Vitality && panel.vItemVitality != null) {
					Vitality.doGetReward((Vitality) reward, parent, panel.vItemVitality.indexOf(reward));
				}
			}
			break;
		case 66:
			handler.close();
			if (getSelectId(handler) > 0) {
				Vitality.doSeeInfoSelect(getSelectId(handler), parent);
			}
			break;
		case 69:
			handler.close();
			if (data instanceof Milestone) {
				Milestone.doSeePartDetailsMenuSelect((Milestone) data, parent);
			}
			break;
		case 70:
			handler.close();
			if (data instanceof Milestone) {
				Milestone.doGetReWard((Milestone) data, parent);
			}
			break;
		case 71:
			handler.close();
			if (getFocusIndex(handler) == 1) {
				PlayerTurnMonster.doCancelTurnMonsterCard();
			}
			break;
		case 72:
			// Rows 0 and -1 close. Row 1 identifies with status flag 524288 cleared and row 2 with
			// it set, and the window stays open for further use.
			if (getFocusIndex(handler) <= 0) {
				handler.close();
			} else {
				handler.setStatusFlag(getFocusIndex(handler) == 2, 524288);
				GameWorld.doWorldIdentifyItemAction(handler, uio.getPlayer(), uio.getItem(), parent, false);
			}
			break;
		case 73:
			if (data instanceof PetSeal) {
				MyPet.doGetPetSealSelect((PetSeal) data, parent, handler);
			} else {
				handler.close();
			}
			break;
		case 74:
			GameWorld.doItemUpgradeStarMenuSelect(handler, (Item) all[0], text, (Player) all[1]);
			if (getFocusIndex(handler) == 0) {
				handler.close();
			}
			break;
		case 75:
			GameWorld.doItemStar(handler, (Item) all[0], text, (Player) all[1]);
			if (getFocusIndex(handler) == 0) {
				handler.close();
			}
			break;
		case 78:
			// The window stays open only when doPlayMenuSelect returns true and row 0 was chosen.
			if (!LoginLotteryDraw.doPlayMenuSelect(handler, text) || getFocusIndex(handler) != 0) {
				handler.close();
			}
			break;
		case 79:
			if (data instanceof int[]) {
				ListPlayer.vipLevelUpSelect(handler, (int[]) data);
			} else {
				handler.close();
			}
			break;
		default:
			// windows whose rows carry menu ids (tourist changes 15/16, raiders 57/58 ...)
			handler.close();
			if (getSelectId(handler) > 0) {
				doMenuButton(parent, getSelectId(handler), null);
			}
			break;
		}
	}

	/** Moving the focus in a list of items or missions shows the focused entry's text. */
	private static void processAreaFocus(UIHandler handler, int sub) {
		Object data = getSelectData(handler);
		// The text box shows name and description for subtype 13, mission details for 14, the
		// combine info for 27, and the bare description for 1 and 50.
		if (sub == 13 && data instanceof Item) {
			Item item = (Item) data;
			UIHandler.updateAreaMessageTextAreaInfo(handler, item.getNameInfo() + "\n" + item.getDesc(null));
		} else if (sub == 14 && data instanceof Mission) {
			UIHandler.updateAreaMessageTextAreaInfo(handler, ((Mission) data).getDetails(false));
		} else if (sub == 27 && data instanceof Item) {
			UIHandler parent = handler.getParent();
			// The second argument is true only when the parent screen's subtype is 6.
			UIHandler.updateAreaMessageTextAreaInfo(handler, GameWorld.getItemCombinSelectItemInfo((Item) data,
					parent != null && parent.getSubType() == 6));
		} else if ((sub == 1 || sub == 50) && data instanceof Item) {
			UIHandler.updateAreaMessageTextAreaInfo(handler, ((Item) data).getDesc(null));
		}
	}

	// ------------------------------------------------------------------
	// type 16: choice menus

	private static void processChoiceLayer(UIHandler handler, int action) {
		if (action != 0) {
			if (action == 1) {
				handler.close();
			}
			return;
		}
		// Row, id and index are read before the menu closes; the subtype and the menu's own
		// UIObject are read after the close, from the same handler.
		UIHandler parent = handler.getParent();
		UIObject pio = parent != null ? UIObject.getUIObj(parent) : null;
		Object data = getSelectData(handler);
		int id = getSelectId(handler);
		int index = getFocusIndex(handler);
		handler.close();
		switch (handler.getSubType()) {
		case MENU_PLAYER:
			// The model the player menu was opened for is kept in the menu's UIObject; a Model
			// that is not a Player is wrapped by asPlayer so that doMenuButton gets a target.
			Model model = UIObject.getUIObj(handler).getModel();
			if (id > 0) {
				doMenuButton(parent, id, model instanceof Player ? (Player) model : asPlayer(model));
			}
			break;
		case MENU_EVENT_LIST:
			if (data instanceof ObjectData) {
				doPlayerEvent((ObjectData) data);
			}
			break;
		case MENU_WORLD:
			if (id > 0) {
				doMenuButton(null, id, null);
			}
			break;
		case MENU_ESCORT:
			if (id > 0) {
				NewEscort.doEventNewEscort(id, (NewEscort) GameCanvas.getEscort(), null);
			}
			break;
		case MENU_ACCOUNT:
			doAccountButton(id);
			break;
		case MENU_SETTING:
			if (id > 0 && GameWorld.myPlayer != null) {
				doChangeSetting(GameWorld.myPlayer, id);
			}
			break;
		case MENU_WAR_ARMY:
			// The army was attached to the menu's UIObject by the war building screen (type 132);
			// 30063 stations it at the building in the parent's intValue1.
			WarArmy army = (WarArmy) UIObject.getUIObj(handler).object;
			if (id == 30062) {
				CountryWar.doRemoveArmy(parent, army);
			} else if (id == 30063) {
				CountryWar.doInsertArmy(parent, UIObject.getUIObj(parent).intValue1, army);
			} else if (id == 30064) {
				CountryWar.doDeleteArmy(parent, army);
			} else if (id == 30051) {
				// The info text is the army's own line, then one line for each player in the army.
				StringBuffer sb = new StringBuffer(army.getArmyInfo1());
				for (int i = 0; i < army.getArmyPlayerNum(); i++) {
					sb.append('\n').append(army.getModelInfo(i));
				}
				UIHandler.alertMessage(sb.toString());
			}
			break;
		case MENU_UNION:
			// The country was attached by the union screen (type 85); the parent's country is
			// one's own, and the row's country is the member or the applicant.
			Country member = (Country) UIObject.getUIObj(handler).object;
			if (id == 14111 || id == 14112) {
				Country.doDealApplyUnion(pio.getCountry(), member, id == 14111, parent);
			} else if (id == 14113) {
				Country.doUnionDelMember(pio.getCountry(), member, parent);
			} else if (id == 14114) {
				Country.doUnionChange(pio.getCountry(), member, parent);
			} else if (id == 14115) {
				Country.doUnionApplyHelp(member);
			}
			break;
		case MENU_COUNTRY:
		case MENU_COUNTRY_DONATE:
		case MENU_COUNTRY_RESOURCE:
		case MENU_COUNTRY_PUBLISH:
		case MENU_COUNTRY_APPOINT:
		case MENU_COUNTRY_ASSIGN:
			// A country menu choice goes on when it carries a positive id or a non-Integer object
			// (an ObjectData, a Model or an int[] row); the cancel row's -1 and a menu with no
			// parent stop here.
			if (parent != null && (id > 0 || data != null && !(data instanceof Integer))) {
				doCountryMenu(parent, handler.getSubType(), data);
			}
			break;
		case 21:
			// A title row is an Object[] of an Integer id and a String title; the open card takes
			// them only if the server call returns true.
			if (data instanceof Object[] && Achieve.doAchieveUseTitleMsg((Object[]) data) && pio != null) {
				PlayerCard card = pio.getPlayerCard();
				if (card != null) {
					card.titleID = (short) ((Integer) ((Object[]) data)[0]).intValue();
					card.title = (String) ((Object[]) data)[1];
					parent.notifyLayerAction(50);
				}
			}
			break;
		case 22:
		case 24:
			// Subtype 22 stores the row id as the card's background; 24 stores id + 1 as its
			// style, so row 0 gives style 1.
			if (id >= 0 && pio != null && pio.getPlayerCard() != null) {
				if (handler.getSubType() == 22) {
					pio.getPlayerCard().background = (byte) id;
				} else {
					pio.getPlayerCard().style = (byte) (id + 1);
				}
				parent.notifyLayerAction(50);
			}
			break;
		case 23:
			if (id >= 0) {
				Country.doCountryAdjustJob(parent, UIObject.getUIObj(handler).getModel(), id);
			}
			break;
		case 25:
		case 37:
		case 58:
			if (id > 0) {
				if (handler.getSubType() == 37) {
					SafeLock.handlerLockMenuAction(id);
				} else if (handler.getSubType() == 58) {
					Authentication.handlerLockMenuAction(id);
				} else {
					doMenuButton(parent, id, null);
				}
			}
			break;
		case 35:
		case 36:
			// The row index becomes the filter of the InfoData list (type for 35, subtype for 36),
			// and its paging restarts from the first page.
			if (pio != null && pio.object instanceof InfoData && index >= 0) {
				InfoData info = (InfoData) pio.object;
				if (handler.getSubType() == 35) {
					info.setTypeIndex((byte) index);
				} else {
					info.subTypeIndex = (byte) index;
				}
				pio.doResetPageData();
			}
			break;
		case 38:
		case 39:
		case 40:
		case 44:
		case 45:
			// The index is stored on the trader list's ListPlayer as a job, sex, sort or master
			// filter, and the list is paged again from the start.
			if (pio != null && pio.getPlayer() instanceof ListPlayer && index >= 0) {
				ListPlayer trader = (ListPlayer) pio.getPlayer();
				switch (handler.getSubType()) {
				case 38:
					trader.actorBuyJobIndex = (byte) index;
					break;
				case 39:
					trader.actorBuySexIndex = (byte) index;
					break;
				case 40:
					trader.actorBuySortIndex = (byte) index;
					break;
				case 44:
					trader.actorMasterJobIndex = (byte) index;
					break;
				case 45:
					trader.actorMasterStatusIndex = (byte) index;
					break;
				}
				pio.doResetPageData();
			}
			break;
		case 55:
		case 53:
		case 54:
			// These subtypes' rows carry menu ids run on the parent screen with no target.
			if (id > 0) {
				doMenuButton(parent, id, null);
			}
			break;
		case 56:
			if (id > 0) {
				Enchant.doChangeShopType(parent, id);
			}
			break;
		case MENU_MAIL:
			// The writing and GM rows are matched by id first, because their indexes lie past the
			// mail boxes.
			if (id == 4700) {
				UIHandler.createMailSendUI("", (byte) 2);
			} else if (id == 11010) {
				Mail.doMailSendGM();
			} else if (index >= 0 && index < MAIL_BOXES.length) {
				UIHandler.createMailListUI((byte) 0, id, MAIL_BOX_NAMES[index], null);
			}
			break;
		case 50: // the job of the pet guides, the level of the mount guides, the job of the player guides
		case 51:
		case 52:
			if (pio != null && index >= 0) {
				// Whichever guide list the parent holds takes the index as its filter.
				if (pio.object instanceof Raiders) {
					((Raiders) pio.object).petJobIndex = (byte) index;
				} else if (pio.object instanceof MountRaiders) {
					((MountRaiders) pio.object).mountIndex = (byte) index;
				} else if (pio.object instanceof PlayerRaiders) {
					((PlayerRaiders) pio.object).pjobindex = (byte) index;
				}
				pio.doResetPageData();
			}
			break;
		case 57:
			// The index becomes the rank list's search type and the list is paged again.
			if (pio != null && pio.object instanceof NewArenaRank && index >= 0) {
				((NewArenaRank) pio.object).searchIndex = index;
				pio.doResetPageData();
			}
			break;
		default:
			break;
		}
	}

	/** Another player of the map (a Model) as the player the menu's commands take: his id, name, level and team. */
	private static Player asPlayer(Model model) {
		// A new ListPlayer that copies only id, name, level and leader id; any other Player field
		// keeps its default.
		if (model == null) {
			return null;
		}
		ListPlayer p = new ListPlayer();
		p.setId(model.getId());
		p.setName(model.getName());
		p.setLevel(model.getLevel());
		p.setLeaderID(model.getLeaderID());
		return p;
	}

	/** Asks again about a stored request of another player (the event list of the world menu). */
	private static void doPlayerEvent(ObjectData data) {
		// A request with byte0 101 is a tourist change and goes to doModifyTourist instead of a
		// dialog.
		if (data.byte0 == 101) {
			GameWorld.doModifyTourist(true, false);
			return;
		}
		UIHandler alert = UIHandler.createTwiceSureUI(data.str0, data.str1, data.str2, data.str3, data.long0,
				new Integer(data.int0));
		if (alert != null) {
			// Subtype 2 routes the answer to processTwiceSureLayer's request branch.
			alert.setSubType((short) 2);
		}
	}

	/** The events other players sent (team, PK, country, master ...), newest first. */
	private static void doPlayerEventList() {
		// The list is refreshed before it is read, so the menu shows the current requests.
		GameWorld.refreshPlayerEvent();
		Vector texts = new Vector();
		Vector values = new Vector();
		for (int i = 0; i < GameWorld.playerEventList.size(); i++) {
			ObjectData data = (ObjectData) GameWorld.playerEventList.elementAt(i);
			// Each row is first added with the id 0 and then has that id replaced by the
			// ObjectData, so the row carries the request itself.
			Tool.addChoiceMenu(texts, data.str0 + ": " + data.str1, values, 0);
			values.setElementAt(data, values.size() - 1);
		}
		// With no requests, an alert is shown and no menu opens.
		if (texts.isEmpty()) {
			UIHandler.alertMessage("Không có sự kiện nào!");
			return;
		}
		Tool.addChoiceMenu(texts, GameText.getText(4), values, -1);
		UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), values, -1, getUIActionInstance(),
				MENU_EVENT_LIST, null);
	}

	// ------------------------------------------------------------------
	// type 46: mission window of createMissionUI (NPC dialog 1, offline missions 2, task mail 14,
	// helper 15, a mission's details 5-13). The rows are in window 6; its object holds the ids.

	private static void processMissionLayer(UIHandler handler, int action) {
		if (action == 1) {
			handler.close();
			return;
		}
		if (action != 0) {
			return;
		}
		// Without window 6 there is nothing to choose and the screen stays open.
		GWindow win = handler.getGWindowByEventType(6);
		if (win == null) {
			return;
		}
		Object value = getDataAt(win.getObj(), win.focusIndex);
		UIObject uio = UIObject.getUIObj(handler);
		// No row, or the -1 cancel row, closes the window.
		if (value == null || (value instanceof Integer && ((Integer) value).intValue() == -1)) {
			handler.close();
			return;
		}
		switch (handler.getSubType()) {
		case 1:
			handler.close();
			// A Mission row is handled by the NPC. A Short row is a shop id: one whose skill-shop
			// type is not 2 opens the skill shop, and the rest browse as a plain shop.
			if (value instanceof Mission) {
				NPC.handleChoiceMissionAction((Mission) value, uio.getNpc());
			} else if (value instanceof Short && Define.getTypeBySkillShopID(((Short) value).shortValue()) != 2) {
				GameWorld.openShopSkill(((Short) value).shortValue());
			} else if (value instanceof Short) {
				GameWorld.doBrowseShop(((Short) value).shortValue(), uio.getNpc());
			}
			break;
		case 2:
			// The offline mission window closes only when the mission call returns true.
			if (value instanceof Mission && Mission.doMenuButton(handler, uio.getNpc(), null, 11094, (Mission) value)) {
				handler.close();
			}
			break;
		case 14:
			// On subtypes 14 and 15 the rows carry Integer ids, which the task mail or the helper
			// act on with the window.
			Mail.doMenuButton(handler, (Mail) uio.object, ((Integer) value).intValue());
			break;
		case 15:
			SpriteGuide.doMenuButton(handler, uio.getSpriteguide(), ((Integer) value).intValue());
			break;
		default:
			// a reward picked (an Item row of a mission to hand in) hands the mission in with it
			Item pick = value instanceof Item ? (Item) value : null;
			if (Mission.doMenuButton(handler, uio.getNpc(), pick, pick != null ? 11026 : ((Integer) value).intValue(), null)) {
				handler.close();
				// A finished mission action also ends the mission-action guide step, if that step
				// is the current one.
				if (GameWorld.guideType == GameWorld.GUIDE_MISSION_ACTION) {
					GameWorld.cleanGuide();
				}
			}
			break;
		}
	}

	// ------------------------------------------------------------------
	// escort HUDs (90 old escort, 111 new escort)

	private static void processEscortLayer(UIHandler handler, int action) {
		// Only a fired widget counts; back does nothing on these screens.
		if (action != 0) {
			return;
		}
		int e = getActionEvent(handler);
		Escort escort = (Escort) UIObject.getUIObj(handler).getEscort();
		if (handler.getType() == 111) {
			NewEscort.doEventNewEscort(e, (NewEscort) escort, null);
		} else {
			GWindow win = handler.getGWindowByEventType(9001);
			// The old escort also gets the focused row of window 9001, or -1 when that window is
			// missing.
			Escort.doEventEscort(e, escort, win != null ? win.focusIndex : -1);
		}
	}

	/** The escort rob list (createEscortRobListUI): rows hold the escorts, buttons 8902/8904/11202/11204. */
	private static void processEscortRobListLayer(UIHandler handler, int e) {
		GWindow win = getListWindow(handler);
		Object escort = win != null && win.focusWidget != null ? win.focusWidget.getObj() : null;
		// The NewEscort test comes first, so a new escort goes to its own handler and not to the
		// old escort's.
		if (escort instanceof NewEscort) {
			NewEscort.doEventEscortRobList(e, (Escort) escort);
		} else if (escort instanceof Escort) {
			Escort.doEventEscortRobList(e, (Escort) escort);
		}
	}

	// ------------------------------------------------------------------
	// mission list (37) and the bag picker (96), also used by the chat form with its own listener

	/**
	 * Mission list: tab bar 54 with tabs 12 (my missions), 14 (login reward), 15 (vitality),
	 * 19 (main story); list window 1 whose rows (GContainer, object = Mission) hold the detail
	 * button 9. Opened from the chat form (form != null) a fired mission is put into the chat.
	 */
	public static void processPlayerMissionListLayer(UIHandler du, int action, GameForm form) {
		if (action == 1) {
			du.close();
			if (form != null) {
				form.setCurrentForm();
			}
			return;
		}
		if (action != 0) {
			return;
		}
		GWidget w = du.getActionGWidget();
		if (w == null) {
			return;
		}
		Mission mission = getFocusMission(du);
		// From the chat form only a focused mission is inserted, and the list then closes; with no
		// mission focused nothing happens.
		if (form != null) {
			if (mission != null) {
				du.close();
				form.doInsertMission(mission);
			}
			return;
		}
		// A detail button carries no object, so the focused row of list window 1 stands in for it.
		Object row = w.getObj();
		if (row == null) {
			GWindow win = du.getGWindowByEventType(1);
			row = win != null && win.focusWidget != null ? win.focusWidget.getObj() : null;
		}
		doPlayerMissionListEvent(du, w.getEventType(), row);
	}

	private static Mission getFocusMission(UIHandler du) {
		GWindow win = du.getGWindowByEventType(1);
		if (win != null && win.focusWidget != null && win.focusWidget.getObj() instanceof Mission) {
			return (Mission) win.focusWidget.getObj();
		}
		return null;
	}

	/** One event of the mission list (also sent by Mission after a random mission is accepted). */
	public static void doPlayerMissionListEvent(UIHandler parent, int event, Object obj) {
		if (parent == null) {
			return;
		}
		Player player = GameWorld.myPlayer;
		UIObject uio = UIObject.getUIObj(parent);
		// A Mission passed in wins; otherwise the list's focused mission is used, which may be
		// null.
		Mission mission = obj instanceof Mission ? (Mission) obj : getFocusMission(parent);
		switch (event) {
		case 9:
			if (mission != null) {
				NPC.doMissionInfoView(player, mission, null, (byte) 6, parent);
				// Opening the details while the list guide is running ends that flag and moves the
				// guide to the mission-action step.
				if (GameWorld.isLoginSetting(GameWorld.IS_GUIDE_MISSION_LIST_DOING)) {
					GameWorld.setLoginSetting(false, GameWorld.IS_GUIDE_MISSION_LIST_DOING);
					GameWorld.setGuide(GameWorld.GUIDE_MISSION_ACTION);
				}
			}
			break;
		case 11024:
		case 11025:
			if (mission != null) {
				// The player and mission are stored on the screen before the mission call, and the
				// screen then gets action 110.
				uio.setPlayer(player);
				uio.setMission(mission);
				Mission.doMenuButton(parent, null, null, event, mission);
				parent.notifyLayerAction(110);
			}
			break;
		case 12:
			// The list is closed and opened again on tab 12, so it is built afresh.
			parent.close();
			UIHandler.createPlayerMissionListUI((byte) 0, 12);
			break;
		case 14:
			// Tabs 14, 15 and 19 load their data from the server into the UIObject and redraw the
			// same screen.
			uio.setActorloginreward(ActorLoginReward.doActorLoginRewardList());
			UIHandler.updteDataToActorLoginReward(parent);
			break;
		case 15:
			uio.setVitality(Vitality.doEnter());
			UIHandler.updteDataToVitality(parent);
			break;
		case 19:
			uio.setMilestone(Milestone.doMilestoneEnter());
			UIHandler.updteDataToMilestone(parent);
			break;
		case 3701:
			// Events 3701-3705 cast obj to the row type of their tab.
			ActorLoginReward.doActorLoginRewardMenu((ActorLoginReward) obj, parent);
			break;
		case 3702:
			Vitality.doSeeCon((Vitality) obj, parent);
			break;
		case 3703:
			Vitality.doSeeReward((Vitality) obj, parent);
			break;
		case 3704:
			Milestone.doSeePartDetailsMenu((Milestone) obj, parent);
			break;
		case 3705:
			Milestone.doSeeRewardMenu((Milestone) obj, parent);
			break;
		case 3706:
			if (obj instanceof Milestone) {
				Milestone.doSeeChapter(((Milestone) obj).chapterId, parent);
			}
			break;
		case 998:
			parent.close();
			break;
		default:
			// Any other event is a plain menu button, with the own player as its target.
			doMenuButton(parent, event, player);
			break;
		}
	}

	/**
	 * Bag picker (createBagOperateUI): package window 34, each slot's object is the Item. Opened
	 * from the chat form the fired item is put into the chat; opened from a shop's Bán (mode 1) it
	 * is sold there; opened from a mail being written (mode 3) it is attached; opened for selling
	 * goods (mode 4, from the market's Treo bán) the item goes to the provide flow.
	 */
	public static void processBagOperateLayer(UIHandler du, int action, GameForm form) {
		if (action == 17 && form == null) { // the hand-sell form: the item picked goes up on the market
			Message sell = GameForm.getInputMsg(GameForm.TYPE_GOODS_HAND_SELL);
			Item picked = UIObject.getUIObj(du).getItem();
			if (sell != null && picked != null) {
				// The form's body holds money1, money3 and the count, read in that order; the
				// count is narrowed to a byte.
				int money1 = sell.getInt(), money3 = sell.getInt(), count = sell.getInt();
				if (ShopItem.doGoodsSellSubmitMsg(GameWorld.myPlayer, picked, (byte) count, money1, money3)) {
					UIHandler.updateDataToMyPlayerBag(du, GameWorld.myPlayer);
				}
			}
			return;
		}
		if (action == 1) {
			du.close();
			if (form != null) {
				form.setCurrentForm();
			}
			return;
		}
		if (action != 0) {
			return;
		}
		GWidget w = du.getActionGWidget();
		if (w == null) {
			return;
		}
		// The close button returns to the chat form when one opened the picker.
		if (w.getEventType() == 998) {
			du.close();
			if (form != null) {
				form.setCurrentForm();
			}
			return;
		}
		GWindow win = du.getGWindowByEventType(34);
		Item item = (win != null && win.focusWidget != null && win.focusWidget.getObj() instanceof Item) ? (Item) win.focusWidget.getObj() : null;
		if (item == null) {
			return;
		}
		// The checks run in order: the chat form, the shop's sell mode 1, the sell-goods mode 4, a
		// parent holding a Mail, and finally a menu button on the picker.
		if (form != null) {
			du.close();
			form.doInsertItem(item);
		} else if (du.getSubType() == 1) {
			du.close();
			// The whole stack (its quantity) is sold, and the shop screen gets action 150 only on
			// success.
			if (ShopItem.doItemshopSellMsg(GameWorld.myPlayer, item, item.quantity) && du.getParent() != null) {
				du.getParent().notifyLayerAction(150);
			}
		} else if (du.getSubType() == 4) {
			ShopItem.getGoodsProvideInfo(du, item); // to the buy orders, or up on the market
		} else if (du.getParent() != null && du.getParent().getObj() instanceof Mail) {
			du.close(); // an attachment of the mail being written
			Mail.doMenuButton(du.getParent(), (Mail) du.getParent().getObj(), item, 4704);
		} else {
			doMenuButton(du, w.getEventType(), GameWorld.myPlayer);
		}
	}

	// ------------------------------------------------------------------
	// menu buttons: world HUD and world menu, the player menu, item operations, NPC functions
	// 11201-11500 (GameWorld.doSpecialShop)

	public static void doMenuButton(int eventId) {
		// The HUD form, with no screen and no target.
		doMenuButton(null, eventId, null);
	}

	/** The world menu (HUD button 11209): the entries that have no button of their own. */
	private static void doWorldMenu() {
		Vector texts = new Vector();
		Vector ids = new Vector();
		Tool.addChoiceMenu(texts, "Kỹ năng", ids, 11210);
		Tool.addChoiceMenu(texts, "Lính đánh thuê", ids, 11212);
		Tool.addChoiceMenu(texts, "Quốc gia", ids, 11213);
		Tool.addChoiceMenu(texts, "Bản đồ thế giới", ids, 11214);
		Tool.addChoiceMenu(texts, "Sự kiện", ids, 11216);
		Tool.addChoiceMenu(texts, "Hoạt động", ids, 11217);
		Tool.addChoiceMenu(texts, "Chủ tuyến", ids, 11219);
		Tool.addChoiceMenu(texts, "Sôi nổi", ids, 11220);
		Tool.addChoiceMenu(texts, "Trận hình", ids, 11238);
		Tool.addChoiceMenu(texts, "Trợ thủ", ids, 11230);
		Tool.addChoiceMenu(texts, "Thiên địch", ids, 11231);
		Tool.addChoiceMenu(texts, "Thám bảo mỗi ngày", ids, 11344);
		Tool.addChoiceMenu(texts, "Bán tự động", ids, 11234);
		Tool.addChoiceMenu(texts, "Báo danh đấu trường", ids, 11223);
		Tool.addChoiceMenu(texts, "Nạp thẻ", ids, 11224);
		Tool.addChoiceMenu(texts, "VIP", ids, 11225);
		Tool.addChoiceMenu(texts, "Hoạt động nạp", ids, 11235);
		Tool.addChoiceMenu(texts, "Thưởng tiêu phí", ids, 11236);
		Tool.addChoiceMenu(texts, "Cài đặt", ids, 11226);
		Tool.addChoiceMenu(texts, "Khóa an toàn", ids, 11227);
		Tool.addChoiceMenu(texts, "Xác thực", ids, 11228);
		Tool.addChoiceMenu(texts, "Quản lý tài khoản", ids, 11229);
		Tool.addChoiceMenu(texts, "Trạng thái", ids, 11244);
		Tool.addChoiceMenu(texts, "Đổi nhân vật", ids, 11239);
		Tool.addChoiceMenu(texts, "Đăng xuất", ids, 11240);
		Tool.addChoiceMenu(texts, "Thoát game", ids, 11243);
		Tool.addChoiceMenu(texts, "Xếp hạng", ids, 11266);
		Tool.addChoiceMenu(texts, "Đồ giám", ids, 11267);
		Tool.addChoiceMenu(texts, "Công lược", ids, 11268);
		Tool.addChoiceMenu(texts, "Thành tựu", ids, 11275);
		Tool.addChoiceMenu(texts, "Thành tựu nạp", ids, 11276);
		Tool.addChoiceMenu(texts, "Thưởng mời", ids, 11277);
		// The resolve and absorb rows are added only when their checks allow them.
		if (GameWorld.isShowResolveMenu()) {
			Tool.addChoiceMenu(texts, "Phân giải", ids, 11181);
		}
		if (Enchant.isOepn()) {
			Tool.addChoiceMenu(texts, "Hấp thụ", ids, 11197);
		}
		// This row's label is the name of the one-key HP item.
		Tool.addChoiceMenu(texts, Item.getOneKeyQuickHP().name, ids, 11269);
		Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
		// Choices come back as MENU_WORLD and run through doMenuButton with no screen.
		UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, getUIActionInstance(), MENU_WORLD, null);
	}

	/** The mail boxes (HUD Thư), each with its new mail (11031); writing a mail; mail to the GM. */
	private static void doMailBoxMenu() {
		// The Mail object is made only to load the new mail counts through newMailNoticeAction.
		Mail box = new Mail();
		box.newMailNoticeAction();
		Vector texts = new Vector();
		Vector ids = new Vector();
		for (int i = 0; i < MAIL_BOXES.length; i++) {
			// newMailNum covers the first five boxes, so the sent box always shows no count.
			// Example: 3 new player mails label the first row "Thư người chơi (3)".
			int n = i < 5 ? box.newMailNum[i] : 0;
			Tool.addChoiceMenu(texts, MAIL_BOX_NAMES[i] + (n > 0 ? " (" + n + ")" : ""), ids, MAIL_BOXES[i]);
		}
		Tool.addChoiceMenu(texts, "Viết thư", ids, 4700);
		Tool.addChoiceMenu(texts, "Liên hệ CS", ids, 11010);
		Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
		UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, getUIActionInstance(), MENU_MAIL, null);
	}

	/** the boxes in the order of Mail.newMailNum, then the sent mail */
	private static final int[] MAIL_BOXES = { Mail.MAIL_TYPE_PLAYER, Mail.MAIL_TYPE_TASK, Mail.MAIL_TYPE_MONEY,
			Mail.MAIL_TYPE_SERVICE | Mail.MAIL_TYPE_SYSTEM, Mail.MAIL_TYPE_BACK | Mail.MAIL_TYPE_RECEIPT, Mail.MAIL_TYPE_SEND };
	/**
	 * Index-aligned with MAIL_BOXES. The masks joined by | open two mail types as one box.
	 */
	private static final String[] MAIL_BOX_NAMES = { "Thư người chơi", "Thư nhiệm vụ", "Thư giao dịch", "Thư hệ thống",
			"Biên nhận/Thư trả về", "Thư giao dịch đã gửi" };

	/**
	 * A command by its button id. h is the screen of the button (null for the HUD and NPC
	 * functions); target the player the command is about (player menu) or the owner of the
	 * screen's item.
	 */
	public static void doMenuButton(UIHandler h, int eventId, Player target) {
		// Nothing runs before a character is in the world.
		Player player = GameWorld.myPlayer;
		if (player == null) {
			return;
		}
		// uio is null for HUD calls, so the cases that use it check it first.
		UIObject uio = h != null ? UIObject.getUIObj(h) : null;
		switch (eventId) {
		// ---- world HUD
		case 944:
			UIHandler info = UIHandler.createWorldPlayerInfoUI(player, -1);
			if (info != null && GameWorld.isLoginSetting(GameWorld.IS_GUIDE_ADD_POINT_TIPS)) { // set as step 20 ends
				GameWorld.setLoginSetting(false, GameWorld.IS_GUIDE_ADD_POINT_TIPS);
				info.setStatusFlag(true, 128);
				GameWorld.setGuide(GameWorld.GUIDE_ADD_POINT_TIPS);
			}
			break;
		case 11203:
			GameWorld.doWorldTouristFiveLevel();
			break;
		case 939:
			WorldMap.doEnterWorldMap();
			break;
		case 948: // the chat place: the chat room, whose 950 writes a line
			UIHandler.createChatMsgUI(-1);
			break;
		case 950:
		case 951:
			GameForm.createChatForm(-1, false);
			break;
		case 11204:
			doMailBoxMenu();
			break;
		case 11205:
			// Friends are paged 8 at a time, and the first page is asked for before the screen is
			// shown.
			UIHandler friends = UIHandler.createUIFromXML(60);
			if (friends != null) {
				friends.setDefaultListener();
				UIHandler.addUI(friends);
				UIObject.getUIObj(friends).setPageDisplayNum(8);
				UIObject.getUIObj(friends).getPageData();
				friends.show();
			}
			break;
		case 11206:
			MyPet pet = GameWorld.getPlayerPet();
			if (pet == null) {
				UIHandler.alertMessage("Mi chưa có trân thú xuất chiến!");
			} else {
				UIHandler.createPetInfoUI(pet, null);
			}
			break;
		case 11207:
			UIHandler.createPlayerMissionListUI((byte) 0, 12);
			if (GameWorld.isLoginSetting(GameWorld.IS_GUIDE_MISSION_LIST_DOING)) { // set as the guide's step 3 ends
				GameWorld.setGuide(GameWorld.GUIDE_MISSION_DETAIL);
			}
			break;
		case 11208:
			UIHandler.createWorldEquipUI(player, 0);
			// Opening the bag during the bag-open guide step moves the guide on to choosing
			// equipment.
			if (GameWorld.guideType == GameWorld.GUIDE_BAG_UI_OPEN) {
				GameWorld.setGuide(GameWorld.GUIDE_BAG_EQUIP_SELECT);
			}
			break;
		case 11209:
			doWorldMenu();
			break;
		// ---- world menu
		case 11210:
			UIHandler.createWorldPlayerInfoUI(player, 31);
			break;
		case 11212:
			UIHandler.createMercenaryListUI(player, (byte) 1);
			break;
		case 11213:
			Country.doViewCountryStatus(player.getCountryId());
			break;
		case 11214:
			WorldMap.doEnterWorldMap();
			break;
		case 11216:
			doPlayerEventList();
			break;
		case 11217:
			// The activity list is loaded from the server before the screen is shown.
			UIHandler activity = UIHandler.createUIFromXML(81);
			if (activity != null) {
				activity.setDefaultListener();
				UIHandler.addUI(activity);
				UIHandler.updateDataToActivityListUI(activity, ActivityData.doBrowseActivityList());
				activity.show();
			}
			break;
		case 13544: // the mixed-server activity's sign-up (the activities' Liên server)
			ActivityData.doMixServerActivityActorJoin();
			break;
		case 13545:
			ActivityData.doMixServerActivityActorCancel();
			break;
		case 13546:
			ActivityData.doMixServerActivityCountryJoin();
			break;
		case 13547:
			ActivityData.doMixServerActivityCountryCancel();
			break;
		case 11219:
			UIHandler.createPlayerMissionListUI((byte) 0, 19);
			break;
		case 11220:
			UIHandler.createPlayerMissionListUI((byte) 0, 15);
			break;
		case 11223:
			NewArena.doActive();
			break;
		case 11263: // an NPC's door to the sky arena
			SkyArena.doEnterSkyArena(null, true);
			break;
		case 11224:
			PayDescribe.doPayDesList(null);
			break;
		case 11225:
			ListPlayer.getVipInfo();
			break;
		case 11226:
			doSettingMenu(player);
			break;
		case 11227:
			SafeLock.createSafeLockChooiceMenu();
			break;
		case 11228:
			Authentication.createIdentifyChooiceMenu();
			break;
		case 11229:
			GameWorld.doPlayerManage();
			break;
		case 11230:
			SpriteGuide.doSpriteGuide((byte) 2, null, new SpriteGuide());
			break;
		case 11181: // the bag as the resolve's slot (tab 2), or the absorb's (3)
		case 11197:
			// 11181 opens the bag on tab 2 and 11197 on tab 3.
			UIHandler.createWorldEquipUI(player, eventId == 11181 ? 2 : 3);
			break;
		case 11269:
			GameWorld.doQuickAddHP(player);
			break;
		case 11231:
			ChatUp.doSeeChatUpLists();
			break;
		// rankings, the monster book and the guides (lists of UIHandler.createPagedListUI)
		case 11266:
			InfoData rank = InfoData.doGetRankList();
			// The rank list opens only when the rank request returns data.
			if (rank != null) {
				UIHandler.createPagedListUI(163, "Bảng xếp hạng", rank, 0);
			}
			break;
		case 11267:
			UIHandler.createPagedListUI(164, "Đồ giám", null, ListPlayer.MONSTER_BOOK_ALL_OPEN);
			break;
		case 11268:
			// The guides sub-menu reuses MENU_WORLD, so its choices 12500, 12300 and 12400 come
			// back through this switch.
			Vector guides = new Vector();
			Vector guideIds = new Vector();
			Tool.addChoiceMenu(guides, "Nhân vật", guideIds, 12500);
			Tool.addChoiceMenu(guides, "Trân thú", guideIds, 12300);
			Tool.addChoiceMenu(guides, "Thú cưỡi", guideIds, 12400);
			Tool.addChoiceMenu(guides, GameText.getText(4), guideIds, -1);
			UIHandler.createChoiceMenu(Tool.getStringArrayByVector(guides), guideIds, -1, getUIActionInstance(), MENU_WORLD, null);
			break;
		case 12500:
			UIHandler.createPagedListUI(125, "Công lược nhân vật", new PlayerRaiders(), 0);
			break;
		case 11275:
			UIHandler.createAchieveUI(Achieve.doAchieveManageMsg());
			break;
		case 11276:
			UIHandler.createPagedListUI(95, "Thành tựu nạp", new Achieve(), 0);
			break;
		case 11277:
			GameWorld.doGetInvite();
			break;
		case 11329: // the pet panel's guide
		case 12300:
			UIHandler.createPagedListUI(123, "Công lược trân thú", new Raiders(), 0);
			break;
		case 12400:
			UIHandler.createPagedListUI(124, "Công lược thú cưỡi", new MountRaiders(), 0);
			break;
		case 12306: // a pet guide's pet, 12406 a mount guide's mount (the area windows 57 / 58 of the lists)
		case 12406:
			// Without a screen there is no focused row and nothing is shown.
			Object guide = h != null ? getFocusRow(h) : null;
			if (guide instanceof Raiders && ((Raiders) guide).pet != null) {
				UIHandler.createPetInfoUI(((Raiders) guide).pet, h);
			} else if (guide instanceof MountRaiders) {
				Item mount = ((MountRaiders) guide).item;
				UIHandler.alertMessage(mount.getNameInfo(), mount.getDesc(null), 20, true);
			}
			break;
		case 12509: // a player guide's points or attributes (PlayerRaiders.doPlayerraidersKeyMenu)
		case 12510:
		case 12523:
		case 12524:
			Object pr = h != null ? getFocusRow(h) : null;
			if (pr instanceof PlayerRaiders) {
				PlayerRaiders.doSeePlayerInfo(((PlayerRaiders) pr).pjob, ((PlayerRaiders) pr).pid);
			}
			break;
		case 12604: // the comments (PlayerRaidersComment.doCommentKeyMenu): the GM's, or one's own
		case 12605:
			if (uio != null && uio.object instanceof PlayerRaidersComment) {
				PlayerRaidersComment comments = (PlayerRaidersComment) uio.object;
				// 12605 lets the player comment; 12604 shows the GM's comment, or a stock line
				// when it is empty.
				if (eventId == 12605) {
					comments.doCommentPlayer(h);
				} else {
					UIHandler.alertMessage(GameText.getText(15), Tool.isNullText(comments.gmcomment) ? "Chưa có bình luận của GM."
							: comments.gmcomment, 20, true);
				}
			}
			break;
		case 11232:
			UIHandler.createWorldItemListUI(player, (byte) 0, null, null, null);
			break;
		case 11234:
			AutoSellItem.doGetItemLists();
			break;
		// ---- NPC functions 11201-11500 (GameWorld.doSpecialShop): the stall, the market, the buy orders
		case 11211:
			UIHandler.createWorldEquipUI(player, 1);
			break;
		case 11256:
			UIHandler.createGoodsUI(68);
			break;
		case 11257:
			UIHandler.createGoodsUI(207);
			break;
		// ---- the stall set up from the bag (screen 2, subType 1)
		case 11118:
			GameWorld.doStallStart(h);
			break;
		case 11119:
			GameWorld.doStallEnd(h);
			break;
		case 11215:
			GameWorld.doStallRecord();
			break;
		case 11218:
			Enchant.doChangeShopTypeMenu(h, h.getActionGWidget());
			break;
		case 11235:
			ChargeActivity.doGetChargeActivityLists();
			break;
		case 11236:
			CostReward.getCostRewardLists();
			break;
		case 11238:
			if (player.formationSkill != null) { // the world menu lists it before a formation is in force
				Skill.doWorldSeeFormation();
			}
			break;
		case 11239:
			GameWorld.doLogOutMsg((byte) 1, true);
			break;
		case 11240:
			GameWorld.doLogOutMsg((byte) 3, true);
			break;
		case 11243:
			GameWorld.doQuitGame();
			break;
		case 11244:
			// Under a monster transformation, the buff text is shown by PlayerTurnMonster;
			// otherwise it is shown in a plain alert.
			if (player.playerTurnMonster != null) {
				PlayerTurnMonster.doSeeTurnMonsterInfo(GameWorld.doViewMyPlayerBuffInfo());
			} else {
				UIHandler.alertMessage(GameText.getText(15), GameWorld.doViewMyPlayerBuffInfo(), 20, true);
			}
			break;
		case 11245:
			GameWorld.doBrowseShop((short) 4, null);
			break;
		case 11247:
			UIHandler.createOnLineRewardUI();
			break;
		case 11249:
			LoginLotteryDraw.doEnter();
			break;
		case 11254:
			GameWorld.doModifyActorName();
			break;
		case 11255:
			GameWorld.doModifyPlayerName();
			break;
		case 11270:
			GameWorld.doChangePassword();
			break;
		case 11271:
		case 11272:
			GameWorld.doBindTelephone(eventId == 11271);
			break;
		case 11273:
			GameWorld.doBindIDCard();
			break;
		case 11344:
			LotteryDraw lottery = new LotteryDraw();
			UIHandler lotteryUI = UIHandler.createUIFromXML(209);
			// The lottery screen opens only when both the screen and the first list request
			// succeed; the list is loaded into the new LotteryDraw before the view is drawn.
			if (lotteryUI != null && LotteryDraw.doActorLotteryDrawListNow(lottery, 0, 0) != null) {
				lotteryUI.setDefaultListener();
				UIObject.getUIObj(lotteryUI).setLotteryDraw(lottery);
				UIHandler.addUI(lotteryUI);
				lotteryUI.show();
				lottery.doLotteryDrawView(lotteryUI, false);
			}
			break;
		case 11364:
			UIHandler.createPayInfoListUI();
			break;
		// ---- the player menu (ListPlayer.doShowPlayerMenu); target is the player chosen
		case 11246:
		case 11038:
			if (target != null) {
				ListPlayer see = new ListPlayer();
				// The other player's data is read into a new ListPlayer; 11038 opens the info
				// screen on tab 34 and 11246 on the default tab.
				if (ListPlayer.doSeePlayerMsg(target, see)) {
					UIHandler.createWorldPlayerInfoUI(see, eventId == 11038 ? 34 : -1);
				}
			}
			break;
		case 11000:
		case 11002:
			// Only the friends screen's own add button (type 60, fired id 11000) adds by what is
			// typed. A player menu's 11000 adds the target as relation 0, and 11002 adds it as
			// relation 1.
			if (eventId == 11000 && h != null && h.getType() == 60 && h.getActionGWidget() != null
					&& h.getActionGWidget().getEventType() == 11000) {
				GameWorld.doAddFriend(h); // the friends screen's add button: a typed name or id
			} else if (target != null) {
				ListPlayer.doRelationAddMsg((byte) (eventId == 11000 ? 0 : 1), (byte) 1, new Integer(target.getId()));
			}
			break;
		case 11001:
			if (target != null) {
				UIHandler.createMailSendUI(target.getName(), (byte) 2);
			}
			break;
		case 11003:
			if (target != null) {
				MsgHandler.waitForRequest(MsgHandler.createPKAskMsg(target.getId()));
			}
			break;
		case 11004:
			if (target != null) {
				MsgHandler.waitForRequest(MsgHandler.createCountryInvite(target.getId()));
			}
			break;
		case 11005:
			if (target != null) {
				City city = City.doViewCityInfo(target.getId());
				if (city != null) {
					// The city is marked as someone else's unless the target is the own player.
					city.isOtherPlayer = target.getId() != player.getId();
					UIHandler.createCityInfoUI(city);
				}
			}
			break;
		case 11007:
			if (target != null) {
				ShopItem.doPlayerShopListMsg(target);
			}
			break;
		case 11008:
			ListPlayer.doInviteTeamMsg(player, target);
			break;
		case 11009:
			ListPlayer.doJoinTeamMsg(player, target);
			break;
		case 11010:
			if (target != null) {
				GameForm.createPrivateChatForm(target, true);
			}
			break;
		case 11011:
			// The relation list to delete from follows the friends screen's tab; on success the
			// page is loaded again.
			if (target != null && ListPlayer.doRelationDelMsg(getRelationType(h), target.getId()) && uio != null) {
				uio.getPageData();
			}
			break;
		case 11018:
			Country.doCountryDelMem(h, target);
			break;
		case 11161:
			Country.doCountryAdjustJob(h, target);
			break;
		case 11162:
			Country.doCountryBecomeKing(h, target);
			break;
		case 11036:
			PlayerCard card = PlayerCard.doGetPlayerCard(target);
			if (card != null) {
				UIHandler.alertMessage(card.getDesc());
			}
			break;
		case 11041:
		case 11250:
		case 11251:
			// The chat line comes from the chat screen's UIObject, stored there before the player
			// menu opened.
			ChatMsg cm = uio != null ? uio.getChatMsg() : null;
			if (cm != null) {
				if (eventId == 11041) {
					cm.doGetLuckMoney();
				} else if (eventId == 11250) {
					cm.doViewChatItem(target);
				} else {
					cm.doViewChatMission(target);
				}
			}
			break;
		case 11248:
			GameWorld.doRelationFlyAction(target);
			break;
		case 11252:
			ListPlayer.doRelationAddMaster(target);
			break;
		case 11253:
			ListPlayer.doRelationDelMaster(target);
			break;
		case 11258: // a chat line's pet: the sender's pet in battle
			if (target != null) {
				ListPlayer.doSeePlayerPet(target, null, h);
			}
			break;
		case 11241: // report a chat line: a mail to the customer service
			Mail.doMailSendGM();
			break;
		case 11242: // answer a chat line: a private chat with its sender
			if (target != null) {
				GameForm.createPrivateChatForm(target, true);
			}
			break;
		// the team, on a team mate's menu
		case 11259:
			ListPlayer.doKickTeamerMsg(player, target);
			break;
		case 11260:
			ListPlayer.doChangeLeaderMsg(player, target);
			break;
		case 11261:
			ListPlayer.doDelTeamMsg(player);
			break;
		case 11262:
			ListPlayer.doLeaveTeamMsg(player);
			break;
		// NPC functions: the master board, the wedding cards
		case 11233:
			UIHandler.createMasterListUI();
			break;
		case 11264:
		case 11265:
			Marry.doMarryInvitationCard(eventId == 11264 ? Marry.WEDDING_CARD_TYPE_ORDINARY : Marry.WEDDING_CARD_TYPE_LUXURY);
			break;
		case 11280:
			if (target != null) {
				GameWorld.doBattleSeeInter(target.getId());
			}
			break;
		case 11286:
		case 11297:
			// 11286 with a target shows the target's country; 11297, and 11286 without a target,
			// show the sale character's view 8.
			if (target != null && eventId == 11286) {
				Country.doViewCountryInfo(target.getCountryId());
			} else {
				ListPlayer.doSeeSellActorInfo(target, (byte) 8, null);
			}
			break;
		case 11290: // see the achievements of another, or of a character on sale (11291)
		case 11291:
			if (target != null) {
				Achieve see = new Achieve();
				see.setId(target.getId());
				see.setPlayType(eventId == 11290 ? Achieve.PLAYER_TYPE_NORMAL : Achieve.PLAYER_TYPE_SHOP);
				// Only the first page of 10 is asked for; the loop stops at the first missing
				// entry and writes one line per achievement, as "name (points): description".
				Object[] page = Achieve.doSeeAchieveListMsg(see, 0, 10);
				if (page != null) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; see.getSeeAchieveInfoData(i) != null; i++) {
						Achieve a = see.getSeeAchieveInfoData(i);
						sb.append(a.getName() + " (" + a.getPoint() + "): " + a.getSimpleDesc() + "\n");
					}
					UIHandler.alertMessage(target.getName(), sb.toString());
				}
			}
			break;
		case 11346:
			if (target != null) {
				ChatUp.doChatUp(target.getId());
			}
			break;
		case 11336:
			ListPlayer.doChangeFriendRemards(target);
			break;
		case 30104:
			Country.doSoldierDelete(target, h);
			break;
		// character market (valueMenu 15): what the seller's character carries
		case 11289:
			ListPlayer.doSeeSellActorInfo(target, (byte) 1, null);
			break;
		case 11292:
			ListPlayer.doSeeSellActorInfo(target, (byte) 2, null);
			break;
		case 11293:
			ListPlayer.doSeeSellActorInfo(target, (byte) 3, null);
			break;
		case 11294:
			ListPlayer.doSeeSellActorInfo(target, (byte) 4, null);
			break;
		case 11295:
			if (target != null && target.getPet() instanceof MyPet) {
				ListPlayer.doSeeSellActorInfo(target, (byte) 5, (MyPet) target.getPet());
			}
			break;
		case 11296:
			ListPlayer.doSeeSellActorInfo(target, (byte) 7, null);
			break;
		case 11315:
			ListPlayer.doSeeSellActorInfo(target, (byte) 9, null);
			break;
		case 11299:
			if (uio != null && uio.getPlayer() instanceof ListPlayer && target instanceof ListPlayer) {
				ListPlayer trader = (ListPlayer) uio.getPlayer();
				// The target's place in the trader's list is found by id and bought by that index;
				// the search stops at the first match, and the page is reloaded after a purchase.
				for (int i = 0; trader.getListPlayerInfoData(i) != null; i++) {
					if (trader.getListPlayerInfoData(i).getId() == target.getId()) {
						if (trader.doActorSellBuy(i)) {
							uio.doResetPageData();
						}
						break;
					}
				}
			}
			break;
		// own character market list (ListPlayer.doActorSellMyMenuAction)
		case 11190:
		case 11191:
			ListPlayer.doActorSellMyMenuAction(h, target, eventId);
			break;
		case 11304:
			ListPlayer.doMasterListAcceptInfo(h);
			break;
		// city screen
		case 11140:
		case 11141:
		case 11142:
		case 11143:
			// The screen's City is used when there is one; otherwise the own city is fetched by
			// player id.
			City.doCityMenuButton(eventId, uio != null && uio.object instanceof City ? (City) uio.object
					: City.doViewCityInfo(player.getId()), h);
			break;
		// battle: cancel auto fight is a command of the battle screen
		default:
			// Item operations need a screen; the owner is the target, or else the own player. Ids
			// that no case takes and that are not 998 do nothing.
			if (h != null && doItemButton(h, eventId, target != null ? target : player)) {
				return;
			}
			if (h != null && eventId == 998) {
				h.close();
			}
			break;
		}
	}

	/**
	 * Storage (36, subType = mode 0 own, 1 country, 2 country system, 3 other's, 4 VIP, 6 high VIP):
	 * 38 takes the focused row of window 3600 out, 11356 puts the focused bag row (34) in.
	 */
	private static void doStorageButton(UIHandler h, int e) {
		// 38 takes the focused row of the storage window 3600 out; 11356 puts the focused bag row
		// (34) in.
		GWindow win = h.getGWindowByEventType(e == 38 ? 3600 : 34);
		if (win == null || win.focusWidget == null || !(win.focusWidget.getObj() instanceof Item)) {
			return;
		}
		Item item = (Item) win.focusWidget.getObj();
		Player player = GameWorld.myPlayer;
		Country country = UIObject.getUIObj(h).getCountry();
		// ope 0 is taking out and 1 putting in, for the own, VIP and high VIP storages.
		int ope = e == 38 ? 0 : 1;
		boolean done;
		switch (h.getSubType()) {
		case 1:
		case 2:
			done = e == 38 ? Country.doCountryStoreGet(country, item) : Country.doCountryStoragePut(country, player, item);
			break;
		case 4:
			done = GameWorld.doVIPStorageOpeAction(player, item, ope);
			break;
		case 6:
			done = GameWorld.doHightVIPStorageOpeAction(player, item, ope);
			break;
		default:
			done = GameWorld.doStorageOpeAction(player, item, ope);
			break;
		}
		// The screen gets action 50 only after a change that succeeded.
		if (done) {
			h.notifyLayerAction(50);
		}
	}

	/** The object of the focused row of a screen's list window 2. */
	private static Object getFocusRow(UIHandler h) {
		GWindow win = getListWindow(h);
		return win != null && win.focusWidget != null ? win.focusWidget.getObj() : null;
	}

	/** The relation list (0 friends, 1 blacklist, 3 master, 7 close friends) of the friends screen's tab 240. */
	private static byte getRelationType(UIHandler h) {
		// The focused tab's label is compared with GameText 131 (1) and 150 (3) and with a fixed
		// label (7); any other label, or no tab window, gives 0.
		GWindow tabs = h != null ? h.getGWindowByEventType(240) : null;
		if (tabs != null && tabs.focusWidget instanceof GLabel) {
			String key = ((GLabel) tabs.focusWidget).getText();
			if (GameText.getText(131).equals(key)) {
				return 1;
			} else if (GameText.getText(150).equals(key)) {
				return 3;
			} else if ("BạnThân".equals(key)) {
				return 7;
			}
		}
		return 0;
	}

	/** The stall's entry (GameWorld.shopList) for the bag item of its slot; the item if none. */
	private static Item getStallItem(Item item) {
		// Matched by slotPos; with no shopList, or no match, the bag item itself is returned.
		for (int i = 0; GameWorld.shopList != null && i < GameWorld.shopList.size(); i++) {
			Item entry = (Item) GameWorld.shopList.elementAt(i);
			if (entry.slotPos == item.slotPos) {
				return entry;
			}
		}
		return item;
	}

	/** The item of an item screen: its UIObject item, else the focused slot of the bag window 34. */
	private static Item getScreenItem(UIHandler h) {
		// The UIObject item wins over the bag focus, so an item window opened for one item ignores
		// the bag behind it.
		Item item = UIObject.getUIObj(h).getItem();
		if (item == null) {
			GWindow win = h.getGWindowByEventType(34);
			if (win != null && win.focusWidget != null && win.focusWidget.getObj() instanceof Item) {
				item = (Item) win.focusWidget.getObj();
			}
		}
		return item;
	}

	/**
	 * Item operations of the bag, equipment and item screens: 11096 equip, 11098 VIP sell, 11100 unequip,
	 * 11101 use, 11102 drop, 11103 identify, 11104 socket a gem, 11106 change a gem, 11107 bind,
	 * 11108 star up, 11109 advanced star, 11112 use many, 11113 details, 11114/11115/11116
	 * stall put up / take down / price. Returns false for other ids.
	 */
	private static boolean doItemButton(UIHandler h, int eventId, Player owner) {
		// Ids 11096-11116 are claimed except 11097, 11105, 11110 and 11111; anything else returns
		// false for doMenuButton to handle.
		if ((eventId < 11096 || eventId > 11116) || eventId == 11097 || eventId == 11105 || eventId == 11110 || eventId == 11111) {
			return false;
		}
		Item item = getScreenItem(h);
		// With no item the id is still claimed, so doMenuButton stops there.
		if (item == null) {
			return true;
		}
		boolean done = false;
		switch (eventId) {
		case 11096:
			done = GameWorld.doEquipAction(owner, item);
			if (done && GameWorld.guideType == GameWorld.GUIDE_BAG_DO_EQUIP) {
				GameWorld.setGuide(GameWorld.GUIDE_BAG_MESSAGE_SHOW);
			}
			break;
		case 11100:
			done = GameWorld.doUnEquipAction(owner, item);
			break;
		case 11098:
			done = GameWorld.doVIPSellEquipAction(owner, item);
			break;
		case 11101:
			// the flows the item's type has its own request for; the rest use it plainly
			if (item.isColorBox()) {
				ColorBox.doColorBoxLookUp(item, owner);
			} else if (item.power1 == 179) {
				PetGuide.doPetGuideList(item);
			} else if (item.power1 == 180) {
				MountGuide.doGetMountGuideItemList(item);
			} else if (item.power1 == 181) {
				Enchant.doEnchantGetLists(item, false, h);
			} else if (item.power1 == 182) {
				Skill.doUseFormationBookItem(item, h);
			} else if (item.power1 == 185) {
				PlayerTurnMonster.doUseTurnMonsterCard(item);
			} else if (item.isPetType()) {
				MyPet.doGetPetSealDetails(MyPet.itemChangePet(item, owner), h);
			} else if (item.isPetSealSkillBook()) {
				// On a pet screen (type 35 holding a MyPet), the seal book is used on that pet
				// with the pet's item taken from the screen's UIObject.
				boolean onPet = h.getType() == 35 && h.getObj() instanceof MyPet;
				done = Skill.doUsePetSealItemLearnSkill(h, item, onPet, onPet ? (MyPet) h.getObj() : null,
						onPet ? (Item) UIObject.getUIObj(h).object : null);
			} else if (item.isSkillBook() && !item.isPetSkillBook()) {
				done = Skill.doUseLearnSkillItem(h, item, false, null, null);
			} else if (h.getType() == 35 && h.getObj() instanceof MyPet) {
				done = GameWorld.doWorldUseItemAction(owner, item, true, (Item) UIObject.getUIObj(h).object, (MyPet) h.getObj());
			} else {
				done = GameWorld.doWorldUseItemAction(owner, item, true);
			}
			break;
		case 11102:
			done = GameWorld.doDelEquipAction(owner, item); // it asks the user first
			break;
		case 11103:
			GameWorld.doWorldIdentifyItemSelect(h, owner, item);
			break;
		case 11104:
			GameWorld.doWorldAttachItemMenu(owner, item, h);
			break;
		case 11106:
			GameWorld.doWorldAttachChangeGemMenu(item, h);
			break;
		case 11107:
			done = GameWorld.doWorldItemBind(owner, item);
			break;
		case 11108:
			GameWorld.doItemStarMenu(h, item, (byte) 1, true, false);
			break;
		case 11109:
			GameWorld.doItemUpgradeStarMenu(h, item, (byte) 1, true);
			break;
		case 11112:
			int count = UseByOneKey.creatInputNumUI();
			if (count > 0) {
				// The count from the input screen is used in one request; zero or less does
				// nothing.
				done = GameWorld.doWorldUseItemAction(owner, item, true, null, null, count, true);
			}
			break;
		case 11113:
			item.doViewItem();
			break;
		case 11114:
			// Put up from an item window (type 4) with a parent, the stall goes through that
			// parent.
			done = GameWorld.doStallUpItem(item, h.getType() == 4 && h.getParent() != null ? h.getParent() : h);
			break;
		case 11115:
			done = GameWorld.doStallDownItem(getStallItem(item));
			break;
		case 11116:
			done = GameWorld.doStallChangePrice(getStallItem(item));
			break;
		}
		// After a change the equipment screen (type 2) is redrawn, and the acting screen gets
		// action 50 unless it is the equipment screen itself.
		if (done) {
			UIHandler.updateDataToPlayerEquipUI(UIHandler.getUIByType(2), owner, false);
			if (h.getType() != 2) {
				h.notifyLayerAction(50);
			}
		}
		return true;
	}

	/** Buttons of the pet (52) and mercenary (62) panels; h.getObj() is the MyPet or Mercenary. */
	public static void doMerPetMenuButton(Player owner, UIHandler h, int eventType) {
		Player player = GameWorld.myPlayer;
		if (h == null || player == null) {
			return;
		}
		if (eventType == 998) {
			h.close();
			return;
		}
		Object obj = h.getObj();
		// A Mercenary: 11131 sets it to fight and 11132 to sleep; 11134 dismisses it with action
		// 112 instead of 107; 11136 buys it.
		if (obj instanceof Mercenary) {
			Mercenary mer = (Mercenary) obj;
			boolean done = false;
			switch (eventType) {
			case 11131:
				done = Mercenary.doMercenarySetStatus(mer, Mercenary.SOLDIER_STATE_FIGHT);
				break;
			case 11132:
				done = Mercenary.doMercenarySetStatus(mer, Mercenary.SOLDIER_STATE_SLEEP);
				break;
			case 11134:
				if (Mercenary.doMercenaryDelMsg(mer)) {
					h.notifyLayerAction(112);
				}
				break;
			case 11136:
				done = Mercenary.doMercenaryBuyMsg(mer, h);
				break;
			}
			if (done) {
				h.notifyLayerAction(107);
			}
			return;
		}
		if (!(obj instanceof MyPet)) {
			return;
		}
		MyPet pet = (MyPet) obj;
		boolean done = false;
		// The pet's commands act on its petItem: 11131 and 11132 equip and unequip it, and
		// 11135-11139 open item lists in modes 5, 4, 3 and 1.
		switch (eventType) {
		case 11130:
			done = MyPet.doPetChangeNameMsg(pet, h);
			break;
		case 11131:
			done = GameWorld.doEquipAction(player, pet.petItem);
			break;
		case 11132:
			done = GameWorld.doUnEquipAction(player, pet.petItem);
			break;
		case 11134:
			// Releasing needs a confirm result of 10 and the item's deletion; only then does the
			// panel get action 112.
			if (UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities.manageString("Mi đồng ý phóng sinh %U không?", pet.getName()), 3) == 10
					&& GameWorld.doDelEquipAction(player, pet.petItem)) {
				h.notifyLayerAction(112);
			}
			break;
		case 11135:
			UIHandler.createWorldItemListUI(player, (byte) 5, pet.petItem, pet, h);
			break;
		case 11137:
			UIHandler.createWorldItemListUI(player, (byte) 4, pet.petItem, pet, h);
			break;
		case 11138:
			UIHandler.createWorldItemListUI(player, (byte) 3, pet.petItem, pet, h);
			break;
		case 11139:
			UIHandler.createWorldItemListUI(player, (byte) 1, pet.petItem, pet, h);
			break;
		case 11327:
			PetComposite.doPetCompositeImmediately(h, pet);
			break;
		case 11328:
			PetComposite.doPetCompositeSelectMenu(h, PetComposite.doPetCompositeSelectPetData(pet));
			break;
		}
		// Any other successful pet command gives the panel action 107.
		if (done) {
			h.notifyLayerAction(107);
		}
	}

	/**
	 * Country status screen (79): tabs of window 7442 (7443 state, 7444 missions, 7445 buildings,
	 * 7446 commands, 7447 members, 7448 the countries), a row of the tab's list (2) and the tab's
	 * commands (7901 running the country, 7932 take a building down, 7951-7954 the members'
	 * filter and the applications, 7961 apply, 7971 the war command's declaration, 7972 and 7973
	 * declaring war and a drill), and 11143
	 * enter the own territory; other buttons are menu buttons.
	 */
	public static void doCountryStatusEvent(int eventId, UIHandler h, Object obj) {
		if (h == null) {
			return;
		}
		Country country = UIObject.getUIObj(h).getCountry();
		GWindow tabs = h.getGWindowByEventType(7442);
		// With no tab focused, the state tab 7443 is assumed.
		int tab = tabs != null && tabs.focusWidget != null ? tabs.focusWidget.getEventType() : 7443;
		switch (eventId) {
		case 7443:
		case 7444:
		case 7445:
		case 7446:
		case 7447:
		case 7448:
			if (country != null) {
				// The missions, buildings and commands tabs load their data before the redraw; the
				// state, members and countries tabs only redraw.
				if (eventId == 7444) {
					Country.getCountryValidMission(country);
					Country.getCountryMainMenu(country, true);
				} else if (eventId == 7445) {
					Country.getCountryBuildingInfo(country);
				} else if (eventId == 7446) {
					Country.getCountryInfo(country, Country.INFO_COMMAND);
				}
				UIHandler.updateCountryInfoUI(h, country, true);
			}
			break;
		case 2:
			// The checks run in order: a war target on subtype 3, a country mission row, a
			// building upgrade on the buildings tab, a command on the commands tab, a member's
			// menu, and another country's info.
			if (h.getSubType() == 3 && obj instanceof Country) {
				country.doCommandCreateWarDeclare((Country) obj);
			} else if (obj instanceof ObjectData && ((ObjectData) obj).getCountryMission() != null) {
				Country.handleCountryMissionAction(((ObjectData) obj).getCountryMission(), null, h);
			} else if (tab == 7445 && obj instanceof Integer && country.doCountryBuildingUpgrade(((Integer) obj).intValue())) {
				UIHandler.updateCountryInfoUI(h, country, false);
			} else if (tab == 7446 && obj instanceof Integer) {
				doCountryCommand(h, country, ((Integer) obj).intValue());
			} else if (obj instanceof Model && country.searchMemberStatus != 3) {
				ListPlayer.doShowPlayerMenu(h, (Model) obj, ListPlayer.UI_INTO_COUNTRY_MEM);
			} else if (obj instanceof Country) {
				Country.doViewCountryInfo(((Country) obj).id);
			}
			break;
		case 7901:
			Vector texts = new Vector();
			Vector ids = new Vector();
			Tool.addChoiceMenu(texts, "Thuế suất", ids, 7911);
			Tool.addChoiceMenu(texts, "Phí vào nước", ids, 7912);
			Tool.addChoiceMenu(texts, "Thông báo", ids, 7913);
			// The labels show the opposite of the present recruit and notify states; the activate
			// row appears only while the country is inactive.
			Tool.addChoiceMenu(texts, country.isOpenRecruit ? "Đóng chiêu mộ" : "Mở chiêu mộ", ids, 7914);
			Tool.addChoiceMenu(texts, country.onlineNotify ? "Tắt báo online" : "Báo khi online", ids, 7915);
			if (country.getStatus() == Country.STATUS_INACTIVE) {
				Tool.addChoiceMenu(texts, "Kích hoạt quốc gia", ids, 7916);
			}
			Tool.addChoiceMenu(texts, "Quyên góp", ids, 7917);
			Tool.addChoiceMenu(texts, "Đổi tài nguyên", ids, 7918);
			Tool.addChoiceMenu(texts, "Tuyên chiến", ids, 7920);
			Tool.addChoiceMenu(texts, "Rời quốc gia", ids, 7919);
			Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
			UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, getUIActionInstance(), MENU_COUNTRY, h);
			break;
		case 7921:
			// The full mission list is loaded before the publish menu opens with no choice made
			// yet.
			country.doCountryMissionList(Country.COUNTRY_MISSION_LEVEL_ALL);
			doCountryMenu(h, MENU_COUNTRY_PUBLISH, null);
			break;
		case 7922:
			country.doCountryMissionAppointList();
			doCountryMenu(h, MENU_COUNTRY_APPOINT, null);
			break;
		case 7932:
			if (obj instanceof Integer && country.doCountryBuildingRemove(((Integer) obj).intValue())) {
				UIHandler.updateCountryInfoUI(h, country, false);
			}
			break;
		case 7951:
			// The member filter cycles 0, 1, 2, 3 and back to 0.
			country.searchMemberStatus = (byte) ((country.searchMemberStatus + 1) % 4);
			UIHandler.updateCountryInfoUI(h, country, true);
			break;
		case 7952:
		case 7953:
			if (obj instanceof ListPlayer) {
				Country.doCountryApplyDeal(h, country, (ListPlayer) obj, eventId == 7952);
			}
			break;
		case 7954:
			Country.doCountryApplyAllDeal(h, country, true);
			break;
		case 7961:
			if (obj instanceof Country) {
				((Country) obj).doCountryApply();
			}
			break;
		case 7971:
			if (obj instanceof Country) {
				country.doCommandCreateWarDeclare((Country) obj);
			}
			break;
		case 7972:
		case 7973:
			if (obj instanceof Country) {
				Country.doWarDeclare((Country) obj, eventId == 7973);
			}
			break;
		case 11143:
			City.doCityMenuButton(11143, City.doViewCityInfo(GameWorld.getPlayerID()), h);
			break;
		default:
			doMenuButton(h, eventId, obj instanceof Player ? (Player) obj : null);
			break;
		}
	}

	/** The members to appoint to a country mission, those appointed marked, on the country screen h. */
	private static void doCountryAssignMenu(UIHandler h, Country country, int missionId) {
		// Only the first 20 members are listed. The mission id is kept in the screen's intValue2
		// for the choices that follow.
		Object[] page = Country.doCountryAssignMemList(0, 20, missionId, country);
		if (page == null) {
			return;
		}
		UIObject.getUIObj(h).intValue2 = missionId;
		Vector members = (Vector) page[0];
		Vector texts = new Vector();
		Vector ids = new Vector();
		for (int i = 0; i < members.size(); i++) {
			Model m = (Model) members.elementAt(i);
			// Members already appointed are marked, and each row carries its Model so a choice
			// toggles that member.
			texts.addElement((country.isAssignMem(m) ? "√ " : "") + m.getName());
			ids.addElement(m);
		}
		Tool.addChoiceMenu(texts, "Ủy thác", ids, 7924);
		Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
		UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, getUIActionInstance(), MENU_COUNTRY_ASSIGN, h);
	}

	/** A command of the commands tab (Define.countryBooks) on the country screen h. */
	private static void doCountryCommand(UIHandler h, Country country, int type) {
		boolean done;
		switch (type) {
		case 1:
			done = country.doCountryChangeName((byte) type);
			break;
		case 3:
			// Type 3 opens the resource exchange as if 7918 had been chosen, and skips the redraw.
			doCountryMenu(h, MENU_COUNTRY, new Integer(7918));
			return;
		case 9:
			done = country.doCountryKingCommand((byte) type);
			break;
		case 10:
			done = country.doCountryCreateWarCommand((byte) type);
			break;
		default:
			done = country.doCountryBookUse((byte) type);
			break;
		}
		if (done) {
			UIHandler.updateCountryInfoUI(h, country, false);
		}
	}

	/**
	 * A choice of the country screen h's menus: running it (MENU_COUNTRY, ids 7911-7919), what to
	 * donate (MENU_COUNTRY_DONATE: a kind 10301-10305, then an amount) and the exchange
	 * (MENU_COUNTRY_RESOURCE: a resource 10303-10305, then a row).
	 */
	private static void doCountryMenu(UIHandler h, int menu, Object data) {
		Country country = UIObject.getUIObj(h).getCountry();
		if (country == null) {
			return;
		}
		// Any data that is not an Integer gives id -1, so only the id-based branches below are
		// skipped.
		int id = data instanceof Integer ? ((Integer) data).intValue() : -1;
		boolean done = false;
		Vector texts = new Vector();
		Vector ids = new Vector();
		String[][] rows = null;
		int[][] values = null;
		if (menu == MENU_COUNTRY_PUBLISH || menu == MENU_COUNTRY_APPOINT) {
			if (data instanceof ObjectData && menu == MENU_COUNTRY_PUBLISH) {
				ObjectData mission = (ObjectData) data;
				// Publishing toggles the mission's select flag and then falls through to rebuild
				// the menu, so the mark flips and the menu reopens.
				mission.setStatus(!mission.isStatus(ObjectData.STATUS_IS_SELECT), ObjectData.STATUS_IS_SELECT);
			} else if (data instanceof ObjectData) {
				country.clearLoadAssign();
				doCountryAssignMenu(h, country, ((ObjectData) data).getCountryMission().getId());
				return;
			} else if (id == 7923) {
				// 7923 publishes the missions that are marked, and on success reloads the missions
				// tab through 7444.
				if (Country.doCountryPublishMission(Country.COUNTRY_MISSION_LEVEL_ALL, country)) {
					doCountryStatusEvent(7444, h, null);
				}
				return;
			}
			for (int i = 0; i < country.missionPublicList.size(); i++) {
				ObjectData mission = (ObjectData) country.missionPublicList.elementAt(i);
				boolean on = menu == MENU_COUNTRY_PUBLISH && mission.isStatus(ObjectData.STATUS_IS_SELECT);
				texts.addElement((on ? "√ " : "") + mission.getCountryMission().name + " ("
						+ (menu == MENU_COUNTRY_PUBLISH ? mission.getCountryRightNum() + " người" : mission.getUpperBoundDesc()) + ")");
				ids.addElement(mission);
			}
			if (menu == MENU_COUNTRY_PUBLISH) {
				Tool.addChoiceMenu(texts, "Phát nhiệm vụ", ids, 7923);
			}
			Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
			UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, getUIActionInstance(), (short) menu, h);
			return;
		} else if (menu == MENU_COUNTRY_ASSIGN) {
			int missionId = UIObject.getUIObj(h).intValue2;
			if (data instanceof Model) {
				Model m = (Model) data;
				// A member already appointed is removed from assignModelList, and any other is
				// added, keyed by its Integer id; the menu is then rebuilt.
				if (country.isAssignMem(m)) {
					country.assignModelList.remove(new Integer(m.getId()));
				} else if (country.assignModelList != null) {
					country.assignModelList.put(new Integer(m.getId()), m);
				}
				doCountryAssignMenu(h, country, missionId);
			} else if (id == 7924 && Country.doCountryAssignMission(missionId, country)) {
				doCountryStatusEvent(7444, h, null);
			}
			return;
		} else if (data instanceof int[]) {
			int[] row = (int[]) data;
			done = menu == MENU_COUNTRY_DONATE ? Country.doCountryPeopleDonateAction(country, row)
					: Country.doCountryResourseAction(country, row);
		} else if (menu == MENU_COUNTRY_DONATE) {
			// The donate data is loaded before the rows for the kind chosen are read.
			country.getLoadDonateData();
			rows = country.getCountryDonateText(id);
			values = country.getCountryDonateObj(id);
		} else if (menu == MENU_COUNTRY_RESOURCE) {
			rows = country.getCountryResourseText(id);
			values = country.getCountryResourseObj(id);
		} else {
			switch (id) {
			case 7911:
				done = country.doCountryTaxRateModify();
				break;
			case 7912:
				done = country.doCountryEnterRateModify();
				break;
			case 7913:
				done = country.doCountryAfficheModify();
				break;
			case 7914:
				done = country.doCountryRecruit(!country.isOpenRecruit);
				break;
			case 7915:
				done = country.doCountrySetOnlineNotify(!country.onlineNotify);
				break;
			case 7916:
				done = Country.doCountryActive(country.id, country);
				break;
			case 7917:
				String[] kinds = { "Bạc", "KNB", "Gỗ", "Đá", "Sắt" };
				for (int i = 0; i < kinds.length; i++) {
					Tool.addChoiceMenu(texts, kinds[i], ids, 10301 + i);
				}
				Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
				UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, getUIActionInstance(),
						MENU_COUNTRY_DONATE, h);
				return;
			case 7918:
				country.getLoadResourseData();
				String[] kinds2 = { "Gỗ", "Đá", "Sắt" };
				for (int i = 0; i < kinds2.length; i++) {
					Tool.addChoiceMenu(texts, kinds2[i], ids, 10303 + i);
				}
				Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
				UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, getUIActionInstance(),
						MENU_COUNTRY_RESOURCE, h);
				return;
			case 7919:
				Country.doLeaveCountry(country);
				return;
			case 7920:
				UIHandler.createCountryStatusUI(new Country(country.id), (byte) 4);
				return;
			}
		}
		// Each row reads "a → b" and carries its int[] value, which comes back here as the second
		// step.
		if (rows != null && values != null) {
			for (int i = 0; i < rows.length && i < values.length; i++) {
				texts.addElement(rows[i][0] + " → " + rows[i][1]);
				ids.addElement(values[i]);
			}
			Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
			UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, getUIActionInstance(), (short) menu, h);
		}
		// Only a change that succeeded redraws the country screen.
		if (done) {
			UIHandler.updateCountryInfoUI(h, country, false);
		}
	}

	// ------------------------------------------------------------------
	// the other screens: the object the fired row or the screen holds picks the game class

	private static void processScreenLayer(UIHandler h, int action) {
		if (action == 1) {
			// Back goes through doLeaveHud, so the war, arena and boss HUDs leave their place
			// instead of only closing.
			if (!doLeaveHud(h)) {
				h.close();
			}
			return;
		}
		if (action != 0) {
			return;
		}
		GWidget w = h.getActionGWidget();
		if (w == null) {
			return;
		}
		int e = w.getEventType();
		if (e == 998) {
			if (!doLeaveHud(h)) {
				h.close();
			}
			return;
		}
		// The row is the fired widget's object; failing that, the focused row of the widget's
		// window, and failing that, the focused row of list window 2.
		Object row = w.getObj();
		if (row == null) {
			GWindow win = w.getParentWindow();
			if (win == null || win.focusWidget == null || win.focusWidget.getObj() == null) {
				win = getListWindow(h); // a button's row: the list's focused one
			}
			if (win != null && win.focusWidget != null) {
				row = win.focusWidget.getObj();
			}
		}
		// Screens with their own buttons are handled first; the tests below pick a game class by
		// the objects held.
		if (processFeatureScreen(h, e, w, row)) {
			return;
		}
		Object obj = h.getObj();
		UIObject uio = UIObject.getUIObj(h);
		// The screen's Mail wins over the row; after it come a Mail row, the screen's City, then
		// the row's type.
		if (obj instanceof Mail) {
			Mail.doMenuButton(h, (Mail) obj, row instanceof Item ? (Item) row : null, e);
		} else if (row instanceof Mail) {
			Mail.doMailDetailMsg((Mail) row);
		} else if (obj instanceof City || uio.object instanceof City) {
			City.doCityMenuButton(e, (City) (obj instanceof City ? obj : uio.object), h);
		} else if (row instanceof Escort) {
			processEscortRobListLayer(h, e);
		} else if (row instanceof Achieve) {
			Achieve.doEventAchieveList(e, (Achieve) row, h);
		} else if (row instanceof ShopItem && e >= 11092 && e <= 11124) {
			ShopItem.doGoodMenuButton(h, (Item) row, e);
		} else if (row instanceof Model && h.getType() == 60 && e < 11000) {
			byte type = getRelationType(h);
			ListPlayer.doShowPlayerMenu(h, (Model) row, type == 1 ? ListPlayer.UI_INTO_BLACK_LIST
					: type == 3 ? ListPlayer.UI_INTO_MASTER_LIST : type == 7 ? ListPlayer.UI_INTO_CLOSEFRIEND_LIST
					: ListPlayer.UI_INTO_FRIEND_LIST);
		} else {
			doMenuButton(h, e, row instanceof Player ? (Player) row : null);
		}
	}

	/**
	 * The consignment market (68) and the buy orders (207): a goods class (6801) shows its page,
	 * Tìm tên (6803) asks a name (form 16) and finds it in every class; 6805 one's own list or the
	 * others'; 6807 puts up an item from the bag (68, the picker's mode 4) or lists the items of the
	 * class to order (207); the order form (19) orders the focused item. The row buttons go on to
	 * ShopItem.doGoodMenuButton.
	 */
	private static void processGoodsLayer(UIHandler h, int action) {
		UIObject uio = UIObject.getUIObj(h);
		GWidget w = h.getActionGWidget();
		// The fired id and its window are read only for action 0; actions 16 and 19 come from
		// forms.
		int e = action == 0 && w != null ? w.getEventType() : -1;
		GWindow parent = action == 0 && w != null ? w.getParentWindow() : null;
		if (action == 16) {
			Message name = GameForm.getInputMsg(GameForm.TYPE_GOODS_NAME);
			if (name != null) {
				UIHandler.updateGoodsUI(h, 0, name.getString());
			}
		} else if (action == 19) {
			GWindow list = getListWindow(h);
			if (list != null && list.focusWidget != null && ShopItem.doGoodPublishOrder(list.focusWidget.getObj(), h)) {
				UIHandler.updateGoodsUI(h, 1, null);
			}
		} else if (parent != null && parent.getEventType() == 6801) {
			// Choosing a class keeps the order mode (2) and otherwise shows the market (0).
			UIHandler.updateGoodsUI(h, uio.intValue1 == 2 ? 2 : 0, "");
		} else if (e == 6803) {
			GameForm.createGoodsNameForm("").setUI(h);
		} else if (e == 6805) {
			// 6805 switches between one's own list (1) and the others' (0).
			UIHandler.updateGoodsUI(h, uio.intValue1 == 1 ? 0 : 1, null);
		} else if (e == 6807 && h.getType() == 68) {
			UIHandler.createBagOperateUI((byte) 4, null, h);
		} else if (e == 6807) {
			UIHandler.updateGoodsUI(h, 2, null);
		} else {
			processScreenLayer(h, action);
		}
	}

	/** Back on the HUDs drawn by their owner (not on the stack) leaves the place. */
	private static boolean doLeaveHud(UIHandler h) {
		// Returns true when the screen's place was left here, so the caller does not close it
		// again.
		switch (h.getType()) {
		case 12: // the mini-games' results: 108 a round's (the next round), 107 the game's (leaving it)
			if (h.getSubType() != 107 && h.getSubType() != 108) {
				return false;
			}
			h.close();
			if (h.getSubType() == 108) {
				GuessGame.doShowResultInfo();
			} else {
				GuessGame.doGuessGameExit(true);
			}
			return true;
		case 160: // the login lottery: back to the world
			h.close();
			GameCanvas.loginLotteryDraw = null;
			GameWorld.changeStage(20);
			return true;
		// The country war, arena, sky arena and team boss screens hand back to their game class,
		// which leaves the place.
		case 130:
			CountryWar.doQuitCountryWar(GameCanvas.countryWar);
			return true;
		case 173:
			NewArena.doExit();
			return true;
		case 117:
			SkyArena.doSkyArenaExit();
			return true;
		case 200:
			TeamBoss.doTeamBossQuit();
			return true;
		}
		return false;
	}

	/** The screens whose buttons call one game method each (layouts of ui-screens.txt). */
	private static boolean processFeatureScreen(UIHandler h, int e, GWidget w, Object row) {
		// Returning true ends processScreenLayer. Some types handle only a few ids and return
		// false for the rest, so those fall to the generic dispatch.
		UIObject uio = UIObject.getUIObj(h);
		Object obj = h.getObj();
		Player player = GameWorld.myPlayer;
		switch (h.getType()) {
		case 163:
			InfoData rank = (InfoData) uio.object;
			// The ranking buttons change the rank type and subtype or show one's own rank; a rank
			// row shows the player at the focused index.
			if (e == 16301) {
				InfoData.doRankSelectType(h, rank, w);
			} else if (e == 16302) {
				InfoData.doRankSelectSubType(h, rank, w);
			} else if (e == 16303) {
				InfoData.doSeeMyRank(rank);
			} else if (row instanceof InfoData) {
				InfoData.doSeeRankPlayer(h, rank, getFocusIndex(h));
			}
			return true;
		case 164:
			if (row instanceof ListPlayer && ListPlayer.doMonsterBookDetailMsg((ListPlayer) row)) {
				ListPlayer monster = (ListPlayer) row;
				UIHandler.alertMessage(monster.getName(), monster.getTitle() + "\n" + monster.getInfo(), 20, true);
			}
			return true;
		case 123:
			if (e == 12301) {
				Raiders.doPetRaidersSelectJob(h, (Raiders) uio.object, w);
			} else if (row instanceof Raiders && ((Raiders) row).pet != null) {
				Raiders.doSeePetKeyMenu(h, ((Raiders) row).pet.petraidersinfo);
			}
			return true;
		case 124:
			if (e == 12401) {
				MountRaiders.doMountRaidersSelectLevel(h, (MountRaiders) uio.object, w);
			} else if (row instanceof MountRaiders) {
				MountRaiders.doSeeMountKeyMenu(h, ((MountRaiders) row).strInfo);
			}
			return true;
		case 125:
			// 12503 opens the comments of the focused guide's player as a list whose parent is
			// this screen.
			PlayerRaiders guides = (PlayerRaiders) uio.object;
			if (e == 12501) {
				PlayerRaiders.doPlayerraidersSelectJob(h, guides, w);
			} else if (e == 12502) {
				PlayerRaiders.doApplyPlayerRaiders();
				uio.getPageData();
			} else if (e == 12503 && getFocusRow(h) instanceof PlayerRaiders) {
				PlayerRaiders p = (PlayerRaiders) getFocusRow(h);
				PlayerRaidersComment comments = new PlayerRaidersComment();
				comments.actorid = p.pid;
				comments.actorjob = p.pjob;
				comments.actorname = p.pname;
				UIHandler.createPagedListUI(126, "Bình luận: " + p.pname, comments, 0).setParent(h);
			} else if (row instanceof PlayerRaiders) {
				PlayerRaiders.doPlayerraidersKeyMenu(h, (PlayerRaiders) row, null);
			}
			return true;
		case 126:
			if (e == 12605) {
				doMenuButton(h, e, null);
			} else if (row instanceof PlayerRaidersComment) {
				PlayerRaidersComment.doCommentKeyMenu(h);
			}
			return true;
		case 44:
			// On the mail list only 4401 is handled here: it takes every attachment of the page's
			// mail of the box type in intValue1.
			if (e == 4401) {
				Mail.doAllAttach(uio.getPageList(), uio.intValue1);
				return true;
			}
			return false;
		case 36:
			if (e == 38 || e == 11356) {
				doStorageButton(h, e);
				return true;
			}
			// && binds tighter than ||, so this is 3601, or 3600 on a pet row of subtype 2 or
			// lower.
			if (e == 3601 || e == 3600 && h.getSubType() <= 2 && row instanceof ShopItem && ((Item) row).isPetType()) {
				GWindow store = h.getGWindowByEventType(3600);
				Object stored = store != null && store.focusWidget != null ? store.focusWidget.getObj() : null;
				if (e == 3600) {
					Country.doSeeCountryStoragePet((Item) row); // a pet in the country's storage
				} else if (stored instanceof Item && Country.doCountryStoreDel(uio.getCountry(), (Item) stored)) {
					h.notifyLayerAction(50);
				}
				return true;
			}
			return false;
		case 61:
			if (e == 2 && row instanceof Mercenary) {
				UIHandler.createMercenaryInfoUI((Mercenary) row, h);
				return true;
			}
			return false;
		case 40:
			if (e == 11020 && row instanceof Skill) {
				if (Skill.doLearnSkill(h, player, (Skill) row) != null) {
					h.notifyLayerAction(109); // the row offers the next level
				}
				return true;
			}
			return false;
		case 41:
			if (e == 11125 && row instanceof ShopItem) {
				// The buy button goes to the combine flow on subtypes 0, 5 and 6, and to the
				// integral shop on 1-3; other subtypes do nothing.
				switch (h.getSubType()) {
				case 0:
				case 5:
				case 6:
					GameWorld.doItemCombin_2(h, (ShopItem) row);
					break;
				case 1:
				case 2:
				case 3:
					GameWorld.doIntegralBuy(h, (ShopItem) row);
					break;
				}
				return true;
			}
			if (e == 11125 && row instanceof PetComposite) {
				PetComposite.doPetCompositeSelectMenu(h, (PetComposite) row);
				return true;
			}
			return false;
		case 42:
			if (e == 2 && h.getSubType() == 1 && row instanceof Item && ((Item) row).isPetType()) {
				return GameWorld.doStallPetDetail((Item) row, h); // a pet in a player's stall: its details
			}
			if (e == 11125 && row instanceof ShopItem) {
				if (h.getSubType() == 1) {
					GameWorld.doStallBuy((ShopItem) row, h);
				} else if (h.getSubType() == 3) {
					Enchant.doEnchantGetLists((ShopItem) row, true, h); // the enchant stall's charm: on which item
				} else if (ShopItem.doItemShopBuyMsg(player, (ShopItem) row, 1, h)) {
					h.notifyLayerAction(150); // the money it cost
				}
				return true;
			}
			if (e == 11126) {
				// With no item held, the bag picker opens in sell mode 1; with an item, the whole
				// stack is sold at once.
				Item item = getScreenItem(h);
				if (item == null) {
					UIHandler.createBagOperateUI((byte) 1, null, h); // the item to sell is picked from the bag
				} else if (ShopItem.doItemshopSellMsg(player, item, item.quantity)) {
					h.notifyLayerAction(50);
				}
				return true;
			}
			return false;
		case 43:
			if (e == 11127 && obj instanceof AutoSellItem) {
				((AutoSellItem) obj).doSellItem();
				return true;
			}
			return false;
		case 92:
			ListPlayer trader = (ListPlayer) uio.getPlayer();
			// 9201-9203 set the trader list's job, sex and sort filters from the widget.
			if (e == 9201 || e == 9202 || e == 9203) {
				if (e == 9201) {
					ListPlayer.doActorSelectJob(h, trader, w);
				} else if (e == 9202) {
					ListPlayer.doActorSelectSex(h, trader, w);
				} else {
					ListPlayer.doActorSelectSort(h, trader, w);
				}
				return true;
			}
			// A sale character's row opens its player menu; ids of 11000 and above fall through to
			// the generic dispatch.
			if (row instanceof ListPlayer && e < 11000) {
				ListPlayer.doShowPlayerMenu(h, (ListPlayer) row, ListPlayer.UI_INTO_ACTOR_SELL_LIST);
				return true;
			}
			return false;
		case 91:
			ListPlayer board = (ListPlayer) uio.getPlayer();
			if (e == 9101 || e == 9102) {
				if (e == 9101) {
					ListPlayer.doMasterSelectJob(h, board, w);
				} else {
					ListPlayer.doMasterSelectStatus(h, board, w);
				}
				return true;
			}
			if (row instanceof ListPlayer && e < 11000) {
				ListPlayer.doSeeMasterInfo(h, board, getFocusIndex(h));
				return true;
			}
			return false;
		case 93:
			if (e == 11124 && row instanceof Enchant) {
				Enchant.doEnchantShopBuy((Enchant) row, h);
				return true;
			}
			if (e == 11124 && row instanceof Item && obj instanceof Enchant) {
				Enchant.doEnchantItemUse(((Enchant) obj).item, (Item) row, h);
				return true;
			}
			return false;
		case 2:
			if (e == 11117) {
				GameWorld.doSortBag(h);
				return true;
			} else if (e == 11181) {
				GameWorld.doItemIntegral_1(h);
				return true;
			} else if (e == 11197) {
				Enchant.doItemEnChant(h, Enchant.ENCHANT_TYPE_SEE);
				return true;
			}
			return false;
		case 64:
			if (row instanceof ChatMsg && e != 950) { // 950 writes a line
				ChatMsg cm = (ChatMsg) row;
				// The sender is built from the chat line, so the player menu acts on that sender;
				// the line itself is kept for 11041, 11250 and 11251.
				ListPlayer sender = new ListPlayer();
				sender.setId(cm.getSenderId());
				sender.setName(cm.getName());
				sender.setCountryId(cm.countryID); // a linked country: Xem quốc gia (11286) shows it
				uio.setChatMsg(cm);
				ListPlayer.doShowPlayerMenu(h, sender, ListPlayer.UI_INTO_TYPE_CHAT);
				return true;
			}
			return false;
		case 81:
			if (e == 8104) { // Liên server: the mixed-server activity's sign-up (13544-13547 in doMenuButton)
				Vector texts = new Vector();
				Vector ids = new Vector();
				Tool.addChoiceMenu(texts, "Báo danh", ids, 13544);
				Tool.addChoiceMenu(texts, "Hủy báo danh", ids, 13545);
				Tool.addChoiceMenu(texts, "Quốc gia báo danh", ids, 13546);
				Tool.addChoiceMenu(texts, "Quốc gia hủy báo danh", ids, 13547);
				Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
				UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, getUIActionInstance(), MENU_WORLD, h);
				return true;
			}
			if (e == 8103) { // Đến nơi: the activity focused, to its shop or (a VIP) its map
				GWindow acts = h.getGWindowByEventType(8102);
				Object act = acts == null || acts.focusWidget == null ? null : acts.focusWidget.getObj();
				if (act instanceof ActivityData) {
					((ActivityData) act).doJumpMap();
				}
				return true;
			}
			// A help row replaces the list with its help text; an activity row shows its poll
			// list.
			if (row instanceof InfoData) {
				Object[] help = ((InfoData) row).doViewGameHelp();
				if (help != null) {
					UIHandler.updateDataToActivityListUI(h, (Vector) help[0]);
				}
				return true;
			}
			if (row instanceof ActivityData) {
				ActivityData.doPollList((ActivityData) row, h);
				return true;
			}
			return false;
		case 79:
			doCountryStatusEvent(e, h, row);
			return true;
		case 131:
			if (row instanceof WarCommand) {
				CountryWar.doUseCommand((WarCommand) row);
				return true;
			}
			return false;
		case 132:
			CountryWar cw = uio.getCountryWar();
			if (e == 13201) {
				CountryWar.doAddArmy(h, cw, uio.intValue1);
			} else if (e == 13202) {
				// 13202 switches intValue2 between 13111 and 13112, and WarArmy.getMenuAndEvent
				// reads that value to pick the army menu's commands.
				uio.intValue2 = uio.intValue2 == 13111 ? 13112 : 13111;
				h.notifyLayerAction(121);
			} else if (row instanceof WarArmy) {
				Vector texts = new Vector();
				Vector ids = new Vector();
				WarArmy.getMenuAndEvent((WarArmy) row, texts, ids, uio.intValue2, true);
				Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
				// The army is attached to the new menu's UIObject, and the MENU_WAR_ARMY branch
				// reads it back from there.
				UIObject.getUIObj(UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1,
						getUIActionInstance(), MENU_WAR_ARMY, h)).object = row;
			}
			return true;
		case 85:
			Country union = row instanceof Country && ((Country) row).countryName1 == null ? (Country) row : null; // not a war
			// 14105 creates and 14106 quits a union for one's own country.
			if (e == 14105) {
				Country.doCreateUnion(uio.getCountry(), h);
			} else if (e == 14106) {
				Country.doQuitUnion(uio.getCountry(), h);
			} else if (union != null && union.isTemp()) { // a union of the list: ask to join it
				Country.doAddUnion(union, uio.getCountry());
			} else if (union != null) { // a member of one's union, or a country asking to join it
				Vector texts = new Vector();
				Vector ids = new Vector();
				if (union.isApplyUnion()) {
					Tool.addChoiceMenu(texts, "Đồng ý", ids, 14111);
					Tool.addChoiceMenu(texts, GameText.getText(66), ids, 14112);
				} else {
					Tool.addChoiceMenu(texts, "Kích khỏi thế lực", ids, 14113);
					Tool.addChoiceMenu(texts, "Chuyển minh chủ", ids, 14114);
					Tool.addChoiceMenu(texts, "Yêu cầu viện quân", ids, 14115);
				}
				Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
				UIObject.getUIObj(UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1,
						getUIActionInstance(), MENU_UNION, h)).object = union;
			}
			return true;
		case 84:
			Country camp = uio.getCountry();
			if ((e == 8411 || e == 8412) && row instanceof Model) { // those asking to be soldiers: one answered
				Country.doSoldierDealApply(camp, (Model) row, e == 8411, h);
			} else if (e == 8413) {
				Country.doSoldierDealApply(camp, true, h);
			} else if (e == 8414 && row instanceof WarBuild) {
				Country.doBuildUpdateLevel(camp, (WarBuild) row, h);
			} else if (e == 8415) {
				Country.doSoldierApply();
			} else if (e == 8416) {
				UIHandler.createWarTopUI(camp);
			} else {
				return false; // Trục xuất (30104)
			}
			return true;
		case 140:
			if (row instanceof ListPlayer) {
				ListPlayer.doShowPlayerMenu(h, (ListPlayer) row, ListPlayer.UI_INTO_WARTOP_LIST);
			}
			return true;
		case 86:
			if (row instanceof ObjectData && ((ObjectData) row).getCountryMission() != null) {
				Country.handleCountryMissionAction(((ObjectData) row).getCountryMission(), null, h);
				return true;
			}
			return false;
		case 174:
			if (!(uio.object instanceof Authentication)) {
				return false;
			}
			Authentication auth = (Authentication) uio.object;
			if (e == 17401) {
				// The card type cycles through identifyCard; with three types, index 2 goes back
				// to 0.
				auth.selectindex = (byte) ((auth.selectindex + 1) % Authentication.identifyCard.length);
				UIHandler.updateDataToIdentifyUI(h);
			} else if (e == 17402) {
				// The form blocks until submit; its body holds the card number and then the date.
				Message m = GameForm.waitForGameForm(GameForm.createIdentifyForm(auth));
				if (m != null) {
					auth.cardNum = m.getString();
					auth.cardDate = m.getString();
					UIHandler.updateDataToIdentifyUI(h);
				}
			} else if (e == 17403) {
				Photo.enterCamera(Photo.PHOTO_TYPE_IDENTIFY);
			} else {
				return false;
			}
			return true;
		case 122: // the login ad (stage 64): on to the world connection
			// Any button closes the ad and goes on to the world connection; only 12203 opens the
			// ad's URL first.
			if (e == 12203 && uio.object instanceof Advertisement) {
				Tool.platformRequest(((Advertisement) uio.object).adUrl);
			}
			h.close();
			GameCanvas.advertisement = null;
			GameWorld.changeStage(GameCanvas.STAGE_CONN_WORLD_CHECK);
			return true;
		case 94: // the achievements: a type's tab, or Achieve's own events (9203 details, 9206 take, 9202 take all)
			if (Achieve.getTabTypeByTabEvent(e) > 0) {
				uio.intValue3 = Achieve.getTabTypeByTabEvent(e);
				uio.doResetPageData();
			} else {
				Achieve.doEventAchieveList(e, row instanceof Achieve ? (Achieve) row : null, h);
			}
			return true;
		case 95: // the paid achievements: a row shows one (9501 its reward alone)
			if (row instanceof Achieve) {
				((Achieve) row).doSeePayAchieveItem(h, e == 9501);
			}
			return true;
		case 130:
			CountryWar war = GameCanvas.countryWar;
			GWindow builds = w.getParentWindow();
			if (builds != null && builds.getEventType() == 13010) {
				// A building button's id minus 1 is the building passed to the war.
				CountryWar.doUIOpeTouchBuild(h, war, e - 1);
			} else if (e == 13004 && war != null) {
				war.clearWarStatusParam();
				CountryWar.doGetViewArmyList(war);
				UIHandler.createCountryWarStatusUI(war, war.viewArmyList);
			} else if (e == 13005 && CountryWar.doCommandList(war)) {
				Vector commands = new Vector();
				// The two command lists are joined in order. Example: sizes 2 and 3 give rows 0-1
				// from command1List and rows 2-4 from command2List at i - 2.
				for (int i = 0; i < war.command1List.size() + war.command2List.size(); i++) {
					commands.addElement(i < war.command1List.size() ? war.command1List.elementAt(i)
							: war.command2List.elementAt(i - war.command1List.size()));
				}
				UIHandler.createCountryWarStatusUI(war, commands);
			} else if (e == 13006 && war != null) {
				war.clearWarStatusParam();
				CountryWar.doGetReportList(war);
				UIHandler.createCountryWarStatusUI(war, war.reportList);
			} else if (e == 13007) {
				CountryWar.doQuitCountryWar(war);
			}
			return true;
		case 117:
			if (e == 11701) {
				SkyArena.doSkyArenaPK();
			} else if (e == 11702) {
				SkyArena.doSkyArenaWatchInfo(SkyArena.SKYARENA_WATCH_TYPE_PLAN);
			} else if (e == 11703) {
				SkyArena.doSkyArenaExit();
			}
			return true;
		case 173:
			GWindow rivals = h.getGWindowByEventType(17307);
			// Challenge takes the rival focused in window 17307, in place of the row found for the
			// button.
			if (e == 17301 && rivals != null && rivals.focusWidget != null) {
				row = rivals.focusWidget.getObj(); // the rival picked last
			}
			switch (e) {
			case 17301:
				if (row instanceof NewArena) {
					NewArena.doChallenge((NewArena) row, uio.getNewArena().firstCost);
				} else {
					UIHandler.alertMessage("Hãy chọn đối thủ khiêu chiến!");
				}
				break;
			case 17302:
				NewArena.doRefresh(h);
				break;
			case 17303:
				NewArena.doClearInterval(h);
				break;
			case 17304:
				NewArena.doAddSurplus(h);
				break;
			case 17305:
				NewArenaRank.doGetRankSearchType();
				break;
			case 17306:
				NewArena.doExit();
				break;
			case 17312:
				NewArenaReward.checkScoreReward(h);
				break;
			case 17313:
				NewArena.doSeeState();
				break;
			case 17314:
				NewArena.doSaveAdjust();
				break;
			default:
				if (row instanceof NewArena) { // a rival's row
					NewArena.doChallenge((NewArena) row, uio.getNewArena().firstCost);
				}
				break;
			}
			return true;
		case 175:
			if (e == 17502) {
				NewArenaRank.doNewArenaSelectType(h, (NewArenaRank) uio.object, w);
			} else if (e == 17503) {
				NewArenaRank.doSeeMyRank();
			}
			return true;
		case 176:
			GWindow rewards = getListWindow(h);
			if (e == 17605 && rewards != null && rewards.focusWidget != null
					&& rewards.focusWidget.getObj() instanceof NewArenaReward) {
				((NewArenaReward) rewards.focusWidget.getObj()).doGetScoreReward(h, rewards.focusWidget);
			}
			return true;
		case 200:
			if (e == 20013 && uio.getTeamBoss() != null) {
				UIHandler.alertMessage("Thông tin", uio.getTeamBoss().getIntegralInfo());
			} else if (row instanceof Boss) {
				uio.object = row;
				TeamBoss.doFight_1(h, (Boss) row);
			}
			return true;
		case 160:
			if (e == 16004 && !LoginLotteryDraw.isRun) { // Quay: a free turn; none left, the server offers a paid one
				LoginLotteryDraw.doPlay(LoginLotteryDraw.FREE_LOTTERY);
			}
			return true;
		case 183:
			GuessGame guess = GameCanvas.guessGame;
			GWindow choices = w.getParentWindow();
			if (guess != null && choices != null && choices.getEventType() == 18306) { // a choice: onto the card picked
				GWindow cards = h.getGWindowByEventType(18309);
				GuessGame round = guess.getGuessFromViewByIndex(guess.nowindex);
				int at = cards == null ? -1 : Math.max(cards.getFocusIndex(), 0); // the card focused (tapped), else the first
				GuessGame card = round == null || at < 0 ? null : round.getGuessFromVByIndex(at);
				GuessGame choice = guess.getGuessFromChoiceByIndex(choices.getFocusIndex());
				// A choice is placed only while no window is shown, no question is pending, and
				// the game is not over.
				if (card != null && choice != null && !guess.isshowwindow && !guess.isInAsk && !guess.isGameOver) {
					card.iconindexsel = choice.iconindex;
					card.iconcolorindexsel = choice.iconcolorindex;
					// Focus moves on to the next card and wraps around: with 4 cards, the last
					// goes back to the first.
					cards.setFocus((at + 1) % round.vGuessGame.size());
					UIHandler.updateDatatoGuessGame(h, false);
				}
			} else if (guess != null && e == 18308) {
				guess.doGuessGameFinish(false, true);
			}
			return true;
		case 185:
			WaterPipeGame pipes = GameCanvas.waterPipeGame;
			GWindow grid = w.getParentWindow();
			if (pipes != null && grid != null && grid.getEventType() == 18508) { // a cell: the piece picked goes there
				GWindow pieces = h.getGWindowByEventType(18509);
				WaterPipeGame piece = pieces == null ? null : pipes.getVWaterPipeGameByIndex(pieces.getFocusIndex());
				int cell = grid.getFocusIndex();
				// A piece goes only onto an empty cell, and it leaves the pieces list as it is
				// placed.
				if (piece != null && !pipes.isGameOver && pipes.getVWaterPipeGameByArrayIndex(cell) == null) {
					pipes.vWaterPipeGame.removeElement(piece);
					pipes.setVWaterPipeGameByArrayIndex(cell, piece);
					UIHandler.updateDatatoWaterPipeGameUI(h, false);
				}
			} else if (pipes != null && e == 18507) {
				pipes.doWaterPipeGameExit(true);
			}
			return true;
		case 209:
			LotteryDraw lottery = uio.getLotteryDraw();
			if (e == 20903 && lottery != null) {
				lottery.doLotteryDrawView(h, false);
			} else if (e == 20904 && lottery != null) { // the winners
				if (LotteryDraw.doActorLotteryDrawWinningList(lottery, 0, 0) != null) {
					LotteryDraw.doSeeLotteryDrawHistoryPlayerInfo(h, lottery, 0);
				}
			} else if (row instanceof ListPlayer && lottery != null) {
				GWindow list = h.getGWindowByEventType(20901);
				// The winner list's row is the focused index of window 20901, or 0 when that
				// window is missing.
				LotteryDraw.doSeeLotteryDrawNowPlayerInfo(h, lottery, list != null ? list.focusIndex : 0);
			}
			return true;
		case 162:
			if (e == 16201 && uio.object instanceof OnLineReWard) {
				((OnLineReWard) uio.object).doGetReward();
			}
			return true;
		case 180:
			if (e == 18001 && row instanceof ChargeActivity && uio.object instanceof ChargeActivity) { // Nhận: the step picked
				// The step taken is the focused row of list window 2, narrowed to a byte, or 0
				// without that window.
				GWindow steps = getListWindow(h);
				((ChargeActivity) uio.object).doGetChargeActivityItem(h, 0, (byte) (steps == null ? 0 : steps.focusIndex));
			}
			return true;
		case 182:
			if (e == 18201 && obj instanceof ColorBox // Nhận: the box is opened for the day's gift and leaves the bag, with its screens
					&& GameWorld.doWorldUseItemAction(((ColorBox) obj).player, ((ColorBox) obj).item, true)) {
				h.close();
				UIHandler.notifyUIAction(4, 50); // the item window closes, the bag redraws
			}
			return true;
		case 184:
			if (e == 18401 && row instanceof CostReward && uio.getCostReward() != null) {
				uio.getCostReward().doGetReward((CostReward) row);
			}
			return true;
		case 181:
			if (row instanceof PayInfo) {
				((PayInfo) row).doMenuAction();
			}
			return true;
		case 187:
			if (e == 18701) {
				ListPlayer.doOpenVIP(null, h);
			}
			return true;
		case 165:
			if (e == 16501 && obj instanceof PetEvolve) {
				// The evolve confirm gets the pet's slot and the cost kept on the PetEvolve.
				PetEvolve.doGetPetEvolveSure(h, ((PetEvolve) obj).petsoltpos, ((PetEvolve) obj).costmoney);
			}
			return true;
		case 188:
			if (e == 18801 && obj instanceof PetGuide && row instanceof MyPet) {
				PetGuide guide = (PetGuide) obj;
				// The guide item's slot and id, and the chosen pet's id, are passed on; the mount
				// guide below does the same with the chosen mount item's id.
				PetGuide.doPetGuideSelect(guide.itemslotPos, guide.itemid, ((MyPet) row).getId());
			}
			return true;
		case 189:
			if (e == 18901 && obj instanceof MountGuide && row instanceof Item) {
				MountGuide guide = (MountGuide) obj;
				MountGuide.doMountGuideSelect(guide.itemslotPos, guide.itemid, ((Item) row).id);
			}
			return true;
		}
		return false;
	}
}
